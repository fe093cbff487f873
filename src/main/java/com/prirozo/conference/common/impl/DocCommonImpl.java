/*
 * Keeps the client-side state of a conference's shared documents and passes changes on to the UI.
 * Service callbacks such as share, page data, page step, annotation and close update three things:
 * an insertion-ordered docId-to-DocBean map, a docId/pageId step-count table and the current
 * document. Each update then posts a numbered message to the handler inherited from BaseCommon, so
 * the UI reacts on the handler's thread. Raw page bytes are decoded into downsampled bitmaps
 * before they are attached to a page. User actions (switch, close, share, new whiteboard,
 * annotate) are forwarded to DocumentService. Whiteboards are titled "白板" plus a number, and
 * boardSet and currentBoardCount track the numbers so newBoard can name the next board.
 */
package com.prirozo.conference.common.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.AnnotationType;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.EraserBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.shareDoc.DocumentService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocCommonImpl extends BaseCommon implements DocCommon {
    /**
     * Cached service used by sendAnno, createPolyLine, removeOneAnno, removeAnnotation and
     * cloudRecord; the other forwarding methods call getInstance each time.
     */
    private DocumentService documentService = DocumentService.getInstance();
    private static final String TAG = DocCommonImpl.class.getSimpleName();
    /**
     * Insertion order matters: getNextDocId walks this map to choose the document shown after a
     * close. onShareDoc never stores documents whose title ends in "emf".
     */
    private LinkedHashMap<Integer, DocBean> docMap = new LinkedHashMap<Integer, DocBean>();
    /**
     * docId -> (pageId -> highest stepID seen by onNewPageStep); onPageData and onPageStepData
     * copy it into the page, and getStepCount reads it.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, Long>> stepCounts = new LinkedHashMap<Integer, LinkedHashMap<Integer, Long>>();
    private AnnotationType annotation;
    private EraserBean eraser = new EraserBean();
    private DocBean currentDoc = null;
    private Bitmap bitmap = null;
    private SoftReference softRef = null;
    private int docCount = 0;
    /**
     * mWidth is the divisor in computeSampleSize, so it must hold a positive width before
     * onPageStepData decodes an image.
     */
    public static int mWidth = 0;
    public static int mHeight = 0;
    /**
     * Set to true by both page-data callbacks and by onSwitchDoc; only the setter clears it.
     */
    private boolean isStartToShowPage = false;
    /**
     * Written by onEnableAnnotation and showAnnotationButton, reset to false by clearDocs.
     */
    private boolean privateAnnoPriviledge = false;                 //本地标注权限
    private boolean privateShareDocPriviledge = false;             //本地共享教案权限

    public boolean getPrivateAnnoPriviledge() {
        return privateAnnoPriviledge;
    }

    public boolean getPrivateShareDocPriviledge() {

        return privateShareDocPriviledge;
    }

    public boolean isStartToShowPage() {
        return isStartToShowPage;
    }

    public void setStartToShowPage(boolean isStartToShowPage) {
        this.isStartToShowPage = isStartToShowPage;
    }

    public static boolean isAnimation = false;
    public static boolean isWhiteBoard = false;
    public static boolean isStartPointer = false;    // 是否画激光笔
    public static boolean isAnnotation = false;

    public void setAnnotation(AnnotationType annotation) {
        this.annotation = annotation;
    }

    /**
     * 共享文档类型
     */
    public enum DocType {
        DOC_TYPE_UNKNOWN,
        DOC_TYPE_EMFFILE,
        DOC_TYPE_BMPFILE,
        DOC_TYPE_JPEGFILE,
        DOC_TYPE_IMFFILE,
        DOC_TYPE_WB,
        DOC_TYPE_PPT,
        DOC_TYPE_WMFFILE,
        DOC_TYPE_PNGFILE,
        DOC_TYPE_SCREEHSHOT
    }

    /**
     * Highest whiteboard number believed in use; newBoard titles the next board currentBoardCount
     * + 1.
     */
    private int currentBoardCount = 0;
    private Set<Integer> boardSet = new HashSet<Integer>();

    @Override
    public void onShareDoc(DocBean doc) {
        Log.d("InfowareLab.DS", ">>>>>>onShareDoc: docTitle=" + doc.getTitle() + "; " + doc.getDocID());
        PageBean page = doc.getPage();
        if (page != null) {
            Log.d("InfowareLab.DS", ">>>>>>onShareDoc: page length = " + page.getLength());
            Log.d("InfowareLab.DS", ">>>>>>onShareDoc: page Id = " + page.getPageID());
        }

        try {
            // A whiteboard title without "白板" must parse as an integer, e.g. "白板3" adds 3 to
            // boardSet and lifts currentBoardCount to 3 if it was lower. A non-numeric title
            // throws NumberFormatException, which the empty catch ignores.
            if (doc.getType() == DocType.DOC_TYPE_WB.ordinal()) {
                String t = doc.getTitle();
                if (t != null) {
                    String tt = t.replace("白板", "");
                    int count = Integer.valueOf(tt);
                    boardSet.add(count);
                    currentBoardCount = count > currentBoardCount ? count
                            : currentBoardCount;

                }
            }
        } catch (Exception e) {
        }

        // EMF-titled documents reach the UI through message 1002 but are never stored, so their
        // later page callbacks find no entry and are dropped.
        if (doc.getTitle().toLowerCase().endsWith("emf")) {
            handler.sendMessage(handler.obtainMessage(1002, doc));
            return;
        } else {
            // The first share stores and counts the document. A repeat share, e.g. from
            // onSwitchDoc, swaps in the stored bean so its page and size fields carry into the
            // message.
            if (docMap.get(doc.getDocID()) == null) {
                docMap.put(doc.getDocID(), doc);
                docCount++;
            } else {
                doc = docMap.get(doc.getDocID());
            }
        }

        handler.sendMessage(handler.obtainMessage(1002, doc));
    }

    @Override
    public void onPageData(PageBean page) {

        isWhiteBoard = false;
        setStartToShowPage(true);
        // Every other document gives up its page, so only the document receiving data keeps a
        // decoded bitmap; the gc call is only a hint to reclaim the released ones.
        for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
            DocBean doc = entry.getValue();
            if (doc.getDocID() != page.getDocID()) {
                doc.removePage();

            }
        }
        System.gc();

        // Pages for documents not in docMap are ignored, so a document must be shared before its
        // pages arrive.
        DocBean doc = docMap.get(page.getDocID());
        if (doc == null) {
            return;
        }

        if (doc.getTitle().toLowerCase().endsWith("emf")) {
            docMap.remove(doc.getDocID());
            return;
        }

        // Applies any step count already recorded by onNewPageStep for this document and page.
        if (stepCounts.containsKey(doc.getDocID())) {
            if (stepCounts.get(doc.getDocID())
                    .containsKey(page.getPageID()))
            {
                long count = stepCounts.get(doc.getDocID()).get(
                        page.getPageID());
                page.setStepCount(count);
            }
        }

        doc.setPageWidth(page.getWidth());
        doc.setPageHeight(page.getHeight());

        doc.removePage();
        doc.setPage(page);
        InputStream input = null;
        BitmapFactory.Options options = null;
        try {

            // Decodes only when raw bytes exist and no bitmap is attached yet. The first pass,
            // with inJustDecodeBounds set, reads the header without allocating pixels.
            if (page.getLength() > 0 && page.getData() == null
                    && page.getRawDate() != null ) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeByteArray(page.getRawDate(), 0,
                        page.getLength(), options);
                // The sample size depends only on the byte count: above 3145728 bytes it is 4,
                // from 307200 bytes it is 2, otherwise 1. For example, 500 KB of raw data gives
                // inSampleSize 2, halving both dimensions.
                int scale = 1;

                if (page.getRawDate().length > 3 * 1024 * 1024) {
                    scale = scale + 3;
                } else if (page.getRawDate().length >= 300 * 1024) {
                    scale = scale + 1;
                }
                options.inSampleSize = scale;

                options.inJustDecodeBounds = false;
                input = new ByteArrayInputStream(page.getRawDate());
                // The soft reference is read back at once into the strong bitmap field and the
                // page, so the decoded image stays reachable while the page holds it.
                softRef = new SoftReference(BitmapFactory.decodeStream(input,
                        null, options));
                bitmap = (Bitmap) softRef.get();

                page.setData(bitmap);
            } else if (page.getLength() == 0) {
                // 空页面按白板处理
                isWhiteBoard = true;
                // With length 1 the same PageBean is no longer treated as empty if it is delivered
                // again.
                page.setLength(1);
                doc.removePage();
                doc.setPage(page);
            }
            // If decoding throws, the catch skips both the currentDoc update and message 1001, so
            // the UI keeps its previous page.
            currentDoc = doc;
            Message msg = handler.obtainMessage(1001, page
                    .getDocID());
            msg.sendToTarget();

        } catch (Exception e) {
        }
    }

    @Override
    public void onPageStepData(PageBean page) {

        isWhiteBoard = false;
        setStartToShowPage(true);
        for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
            DocBean doc = entry.getValue();
            if (doc.getDocID() != page.getDocID()) {
                doc.removePage();

            }
        }
        System.gc();

        DocBean doc = docMap.get(page.getDocID());
        if (doc == null) {
            return;
        }

        if (doc.getTitle().toLowerCase().endsWith("emf")) {
            docMap.remove(doc.getDocID());
            return;
        }

        if (stepCounts.containsKey(doc.getDocID())) {
            if (stepCounts.get(doc.getDocID())
                    .containsKey(page.getPageID())) {
                long count = stepCounts.get(doc.getDocID()).get(
                        page.getPageID());
                page.setStepCount(count);
            }
        }

        doc.setPageWidth(page.getWidth());
        doc.setPageHeight(page.getHeight());

        doc.removePage();
        doc.setPage(page);
        InputStream input = null;
        BitmapFactory.Options options = null;
        try {

            if (page.getData() == null && page.getRawDate() != null ) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(page.getRawDate(), 0,
                        page.getLength(), options);
                // The width ratio and the size bump add up: an image 2000 wide with mWidth 1080
                // gives 2000/1080 + 1 = 2, and 500 KB of raw data makes it 3.
                int scale = computeSampleSize(options);

                if (page.getRawDate().length > 3 * 1024 * 1024) {
                    scale = scale + 3;
                } else if (page.getRawDate().length >= 300 * 1024) {
                    scale = scale + 1;
                }
                options.inSampleSize = scale;

                options.inJustDecodeBounds = false;
                input = new ByteArrayInputStream(page.getRawDate());
                softRef = new SoftReference(BitmapFactory.decodeStream(
                        input, null, options));
                bitmap = (Bitmap) softRef.get();

                page.setData(bitmap);
            }
            currentDoc = doc;
            Message msg = handler.obtainMessage(1001, page
                    .getDocID());
            msg.sendToTarget();

        } catch (Exception e) {
        }
    }

    /**
     * Integer division plus one, so the result is at least 1; width 1000 with mWidth 1080 gives 1,
     * and width 2160 gives 3.
     */
    private int computeSampleSize(BitmapFactory.Options options) {
        return options.outWidth / mWidth + 1;
    }

    @Override
    public void onCloseDoc(int docID) {
        Log.d("InfowareLab.DS", ">>>>>>onCloseDoc: docID=" + docID);
        try {
            // Releases the whiteboard's number. With boards 1, 2 and 3 open and a counter of 3,
            // closing 3 drops the counter to 2, while closing 2 leaves it at 3, so the next board
            // is 4. An empty set resets the counter to 0. Whether this block succeeds or throws,
            // the removal, decrement and message 1003 below still run.
            if (docMap.get(docID).getType() == DocType.DOC_TYPE_WB.ordinal()) {
                String t = docMap.get(docID).getTitle();
                if (t != null) {
                    String tt = t.replace("白板", "");
                    int count = Integer.valueOf(tt);
                    boardSet.remove(count);

                    if (count > 0) {
                        if (count >= currentBoardCount) {
                            currentBoardCount = count - 1;
                        }
                    }
                    if (boardSet.size() < 1) {
                        currentBoardCount = 0;
                    }
                }
            }
        } catch (Exception e) {
        }
        docMap.remove(docID);
        docCount--;
        handler.sendEmptyMessage(1003);
    }

    /**
     * Posts 1006 to enable or 1007 to disable. The flag is stored even when there is no handler.
     */
    public void onEnableAnnotation(boolean bEnable) {
        if (bEnable) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1006));
            }
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1007));

            }
        }
        privateAnnoPriviledge = bEnable;

    }

    @Override
    public void onReceiveAnno(AnnotationBean annotationBean, int docID,
                              int pageID) {
        // Annotations for any document or page other than the one currently shown are discarded.
        if (currentDoc == null
                || currentDoc.getDocID() != docID
                || currentDoc.getPage() == null
                || currentDoc.getPage().getPageID() != pageID)
            return;
        if (currentDoc.getType() == DocType.DOC_TYPE_WB.ordinal()) {
            // Whiteboard line widths are multiplied by about 7.06 and truncated, e.g. width 3
            // becomes 21.
            annotationBean.setLineWidth((int) (annotationBean.getLineWidth()
                    * 0.35277777777777775 * 20));
        }

        // Each annotation is stamped with the current page's ids and size, stored on the page,
        // then sent to the UI as message 1.
        annotationBean.setDocID(docID);
        annotationBean.setPageID(currentDoc.getPage().getPageID());
        annotationBean.setWidth(currentDoc.getPage().getWidth());
        annotationBean.setHeight(currentDoc.getPage().getHeight());
        currentDoc.getPage().addAnnotation(annotationBean);

        Message msg = handler.obtainMessage(
                1, annotationBean);
        msg.sendToTarget();
    }

    @Override
    public void onMovePage(int docId, int pageId, int w, int h, int x, int y) {
        // Only the page on screen is moved. The x and y offsets travel in arg1/arg2 of message
        // 4003; w and h are only logged.
        if (currentDoc == null
                || currentDoc.getDocID() != docId
                || currentDoc.getPage() == null
                || currentDoc.getPage().getPageID() != pageId)
            return;
        Log.d("InfowareLab.DS", ">>>>>>onMovePage docId=" + docId + " pageId=" + pageId + " w=" + w + " h=" + h + " x=" + x + " y=" + y);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4003;
            msg.arg1 = x;
            msg.arg2 = y;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSwitchDoc(int docId) {
        Log.d("InfowareLab.DS", ">>>>>>onSwitchDoc docId=" + docId);
        // For a known document, onShareDoc runs again with the stored bean. That reposts 1002 and
        // re-adds its whiteboard number, which the set keeps once. Unknown ids are ignored.
        DocBean doc = docMap.get(docId);
        if (doc != null) {
            Log.d("InfowareLab.DS", ">>>>>>onSwitchDoc: " + doc.getTitle() + "; " + doc.getDocID());
            setStartToShowPage(true);
            onShareDoc(doc);
            currentDoc = doc;
        }
    }

    @Override
    public void onPageClose(int docID, int pageID) {
    }

    @Override
    public void onNewWhiteBoard(PageBean page) {
        Log.d("InfowareLab", ">>>>>>onNewWhiteBoard: pageID=" + page.getPageID());
    }

    @Override
    public void onCloseWhiteBoard(int docID, int pageID) {
        Log.d("InfowareLab", ">>>>>>onCloseWhiteBoard: pageID=" + pageID);
    }

    @Override
    public void onSwitchPage(int docID, int pageID) {
    }

    @Override
    public void onSwitchPageStep(int docID, int pageID, long stepID) {
    }

    @Override
    public void onSwitchWhiteBoard(int docID, int pageID) {
    }

    @Override
    public void onRemoveAnno(int docID, int pageID, int annID) {
        // Removes the first annotation with annID and posts message 2. Returning straight after
        // the removal keeps the for-each from continuing over the changed list. When nothing
        // matches, no message is sent.
        if (!checkPage(docID, pageID) || null == currentDoc || null == currentDoc.getPage())
            return;
        ArrayList<AnnotationBean> annotationBeans = currentDoc.getPage().getAnnotations();
        System.out.println("onRemoveAnnotation " + annotationBeans.size());
        for (AnnotationBean annotationBean : annotationBeans) {
            if (annotationBean.getAnnotationID() == annID) {
                annotationBeans.remove(annotationBean);
                Message msg = handler.obtainMessage(2);
                msg.sendToTarget();
                return;
            }
        }

    }

    @Override
    public void onRemoveAllAnnotation(int docID, int pageID) {
        // The match uses the page id alone; docID is not compared.
        if (currentDoc == null
                || currentDoc.getPage() == null
                || currentDoc.getPage().getPageID() != pageID)
            return;
        currentDoc.getPage().removeAllAnnotation();
        Message msg = handler.obtainMessage(2);
        msg.sendToTarget();
    }

    @Override
    public void onRemoveOneAnno(int docID, int pageID, int userID) {
        // Drops every annotation by userID through the iterator, which allows removal during
        // iteration. Message 2 is posted whenever checkPage passes, even if nothing was removed.
        if (checkPage(docID, pageID)) {
            if (null != currentDoc && null != currentDoc.getPage()) {
                ArrayList<AnnotationBean> annotationBeans = currentDoc
                        .getPage().getAnnotations();
                Iterator iterator = annotationBeans.iterator();
                while (iterator.hasNext()) {
                    AnnotationBean annotationBean = (AnnotationBean) iterator
                            .next();
                    if (annotationBean.getUserId() == userID) {
                        iterator.remove();
                    }
                }
            }
            Message msg = handler.obtainMessage(2);
            msg.sendToTarget();
        }

    }

    // 本地标注
    @Override
    public int sendAnno(AnnotationBean annotation) {
        return documentService.createPolyLineAnnt(annotation);
    }

    // 删除单条本地标注
    @Override
    public boolean removeOneAnno(AnnotationBean annotation) {
        if (annotation == null) {
            return false;
        }
        return documentService.removeAnnotation(annotation);
    }

    // 删除当前用户所有标注
    @Override
    public boolean removeAnnotation(int userId) {
        // Iterates a shallow clone of docMap, so changes to the map during the service calls do
        // not disturb the loop. Each document with a loaded page has userId's annotations removed
        // there; the result is false regardless.
        for (Map.Entry<Integer, DocBean> entry : ((HashMap<Integer, DocBean>) docMap
                .clone()).entrySet()) {
            DocBean doc = entry.getValue();
            if (null != doc && null != doc.getPage()) {
                documentService.removeAnnotationByUid(doc.getPage(), userId);
            }
        }
        return false;
    }

    @Override
    public boolean removeAllAnno() {
        // Does nothing and reports false.
        return false;
    }

    private boolean checkPage(int docID, int pageID) {
        // True only when a current document with a page matches both ids.
        if (currentDoc == null
                || currentDoc.getPage() == null
                || currentDoc.getDocID() != docID
                || currentDoc.getPage().getPageID() != pageID) {
            return false;
        }
        return true;
    }

    private boolean checkDoc(int docID) {
        if (currentDoc == null
                || currentDoc.getDocID() != docID) {
            return false;
        }
        return true;
    }

    public void dismissSeekbar() {
        // Posts message 3001 with no payload.
        Message msg = handler.obtainMessage(3001);
        msg.sendToTarget();
    }

    /**
     * 计算docMap中下一个docId，用于关闭文档后切换到其他文档
     *
     * @param docId
     * @return
     */
    private int getNextDocId(int docId) {
        // Example with map order 10, 20, 30. Closing 20 adds 10 and 20, sets index to 1, and
        // returns 30 on the next entry. Closing 30 finishes the loop and returns the
        // second-to-last id, 20. A single open document yields 0, and an id that is not in the map
        // also yields the second-to-last id.
        int index = 0;
        ArrayList<Integer> array = new ArrayList<Integer>();
        if (docMap.size() == 1) {
            return 0;
        } else {
            for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
                DocBean doc = entry.getValue();
                array.add(doc.getDocID());
                if (index == 1) {
                    return doc.getDocID();
                }
                if (doc.getDocID() == docId) {
                    index++;
                }
            }
            return array.get(array.size() - 2);
        }
    }

    public DocBean getDoc(int docId) {
        return docMap.get(docId);
    }

    public DocBean getCurrentDoc() {
        return currentDoc;
    }

    public void setCurrentDoc(DocBean doc) {
        this.currentDoc = doc;
    }

    public LinkedHashMap<Integer, DocBean> getDocMap() {
        // Returns the live map rather than a copy, recreating it only if setDocMap stored null.
        if (null != docMap) {
            return docMap;
        }
        docMap = new LinkedHashMap<Integer, DocBean>();
        return docMap;
    }

    public List<DocBean> getDocMapList() {
        // Builds a snapshot list in insertion order. It is the only method that locks on docMap,
        // and it locks whichever map is current after setDocMap.
        synchronized (docMap) {
            if (null != docMap && docMap.size() > 0) {
                List<DocBean> list = new ArrayList<DocBean>();
                for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
                    DocBean doc = entry.getValue();
                    list.add(doc);
                }
                return list;
            }
            return new ArrayList<DocBean>();
        }
    }

    public void setDocMap(LinkedHashMap<Integer, DocBean> docMap) {
        this.docMap = docMap;
    }

    public AnnotationType getAnnotation() {
        return annotation;
    }

    public EraserBean getEraser() {
        return eraser;
    }

    public synchronized void clearDocs() {
        Log.d("InfowareLab", ">>>>>>clearDocs");
        if (docMap != null) {
            docMap.clear();
        }
        // Clears documents, the current document, the annotation privilege and the whiteboard
        // counter.
        currentDoc = null;
        privateAnnoPriviledge = false;
        currentBoardCount = 0;
    }

    @Override
    public void onNewPage(int docID, int pageID, int pageWidth, int pageHeight) {
        Log.d("InfowareLab", ">>>>>>onNewPage: docID=" + docID + "; pageID=" + pageID);
        DocBean doc = docMap.get(docID);
        if (doc == null) {
            return;
        }
        // A whiteboard stores one page and the announced size, and posts no message. Any other
        // document's page count becomes the announced pageID, e.g. page 7 sets 7, and message 1004
        // carries docID in arg1 and pageID in arg2.
        if (doc.getType() == DocType.DOC_TYPE_WB.ordinal()) {
            docMap.get(docID).setPageCount(1);
            docMap.get(docID).setPageHeight(pageHeight);
            docMap.get(docID).setPageWidth(pageWidth);
            return;
        }
        docMap.get(docID).setPageCount(pageID);
        handler.sendMessage(handler.obtainMessage(1004, doc.getDocID(), pageID));
    }

    @Override
    public void onNewPageStep(int docID, int pageID, int pageWidth,
                              int pageHeight, long stepID) {
        Log.d("InfowareLab", ">>>>>>onNewPageStep: docID=" + docID + "; pageID=" + pageID);
        DocBean doc = docMap.get(docID);
        if (doc == null)
            return;
        // Keeps the largest stepID per document and page; steps 1, 3, 2 for one page leave 3.
        // Steps for documents not in docMap are ignored.
        if (stepCounts.containsKey(docID)) {
            if (stepCounts.get(docID).containsKey(pageID)) {
                long count = stepCounts.get(docID).get(pageID);
                if (count < stepID)
                    stepCounts.get(docID).put(pageID, stepID);
            } else {
                stepCounts.get(docID).put(pageID, stepID);
            }

        } else {
            LinkedHashMap<Integer, Long> l = new LinkedHashMap<Integer, Long>();
            l.put(pageID, stepID);
            stepCounts.put(docID, l);

        }
    }

    public void showAnnotationButton() {
        if (null != handler) {
            // Same effect as onEnableAnnotation(true).
            handler.sendMessage(handler.obtainMessage(1006));
        }
        privateAnnoPriviledge = true;
    }

    public int getPageCount(int docID) {
        Log.d("InfowareLab", ">>>>>>getPageCount: docID=" + docID);
        // Unknown documents report 0 pages.
        if (docMap.containsKey(docID) == false) {
            return 0;
        }
        return docMap.get(docID).getPageCount();
    }

    public long getStepCount(int docID, int pageID) {
        // Returns 0 when nothing is recorded. The clone is shallow, so the inner map read here is
        // the one stored in stepCounts.
        if (stepCounts.containsKey(docID)) {
            if (stepCounts.get(docID).containsKey(pageID)) {
                LinkedHashMap<Integer, LinkedHashMap<Integer, Long>> steps = (LinkedHashMap<Integer, LinkedHashMap<Integer, Long>>) stepCounts
                        .clone();
                LinkedHashMap<Integer, Long> pages = steps.get(docID);
                return pages.get(pageID);
            }
        }
        return 0;
    }

    /**
     * 显示白板页
     *
     * @param pageID
     */
    private void showWhiteBoard(int pageID, int width, int height) {
        // Does nothing without a current document. Otherwise it replaces the current page with a
        // blank white RGB_565 bitmap of the given size and posts 1001.
        System.gc();
        if (currentDoc != null) {
            PageBean page = new PageBean();
            page.setDocID(currentDoc.getDocID());
            page.setPageID(pageID);
            Bitmap bitmap = Bitmap
                    .createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            c.drawColor(Color.WHITE);
            page.setData(bitmap);

            currentDoc.removePage();
            currentDoc.setPage(page);

            handler.sendMessage(handler.obtainMessage(
                    1001, page.getDocID()));
        }
    }

    @Override
    public void switchDoc(int docId) {
        // switchDoc, switchPage and switchPageStep only forward to the service; none of them
        // changes docMap or currentDoc here.
        DocumentService.getInstance().switchDoc(docId);
    }

    @Override
    public void switchPage(int docId, int pageId) {
        DocumentService.getInstance().switchPage(docId, pageId);
    }

    @Override
    public void switchPageStep(int docId, int pageId, long stepID) {
        DocumentService.getInstance().switchPageStep(docId, pageId, stepID);
    }

    @Override
    public void closeDoc(int docId) {
        // The next id is computed before the service call, while docMap still holds docId, which
        // getNextDocId needs in order to find its neighbour.
        int nextDocId = getNextDocId(docId);
        DocumentService.getInstance().closeDoc(docId, nextDocId);
    }

    @Override
    public int shareDoc(DocBean doc) {
        return DocumentService.getInstance().shareDoc(doc);
    }

    @Override
    public int newBoard() {
        Log.d("InfowareLab", ">>>>>>newBoard");
        // With boards 1 and 2 open the new board is "白板3". onShareDoc runs before onPageData
        // because onPageData drops pages whose document is not yet in docMap. The fixed 4200x5940
        // first page is sent to the service and then shown locally.
        int id = DocumentService.getInstance().newBoard("白板" + (currentBoardCount + 1));
        DocBean docbean = new DocBean();
        docbean.setTitle("白板" + (currentBoardCount + 1));
        docbean.setPageCount(1);
        docbean.setDocID(id);
        docbean.setLocal(true);
        docbean.setType(DocType.DOC_TYPE_WB.ordinal());
        onShareDoc(docbean);
        PageBean page = new PageBean();
        page.setDocID(id);
        page.setWidth(4200);
        page.setHeight(5940);
        page.setPageID(1);
        newBoardPage(page);
        onPageData(page);
        return id;
    }

    @Override
    public int newPage(PageBean page) {
        return DocumentService.getInstance().newPage(page);
    }

    @Override
    public int newBoardPage(PageBean page) {
        Log.d("InfowareLab", ">>>>>>newBoardPage");
        return DocumentService.getInstance().newBoardPage(page);
    }

    @Override
    public int createPointerAnnt(AnnotationBean annotation) {
        return DocumentService.getInstance().createPointerAnnt(annotation);
    }

    @Override
    public int createPolyLine(AnnotationBean annotation) {
        return documentService.createPolyLineAnnt(annotation);
    }

    @Override
    public void cloudRecord(int docId, int pageId) {
        // Forwards only while CallbackManager.IS_RECORDING is set; otherwise the call is a no-op.
        if (CallbackManager.IS_RECORDING) {
            documentService.cloudRecord(docId, pageId);
        }
    }

    public void onEnableShareDoc(boolean state) {
        // The flag is stored first, then 4002 (enabled) or 4001 (disabled) is posted if a handler
        // exists.
        privateShareDocPriviledge = state;
        if (handler != null) {
            handler.sendEmptyMessage(state ? 4002 : 4001);
        }

    }

}
