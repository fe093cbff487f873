/*
 * Declares the document module in two halves. The on-prefixed methods take events about shared
 * documents, whiteboards, pages, page steps and annotations. The rest issue actions: sharing,
 * switching and closing documents, opening whiteboards and pages, and sending or removing
 * annotations. Pages and annotations travel as PageBean and AnnotationBean; documents, pages and
 * users are otherwise named by int ids, and step ids are longs. The example calls newBoard and
 * prints its int result.
 */
package com.prirozo.conference.shareDoc;

import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;

/**
 * Document module: shared documents, whiteboards, pages and annotations.
 */
public interface DocCommon {
	void onShareDoc(DocBean doc);
	void onPageData(PageBean page);
	void onPageStepData(PageBean page);
	void onCloseDoc(int docID);
	void onReceiveAnno(AnnotationBean annotationBean, int docID, int pageID);
	void onMovePage(int docId, int pageId, int w, int h, int x, int y);
	void onSwitchDoc(int docId);
	void onPageClose(int docID, int pageID);
	void onNewWhiteBoard(PageBean page);
	void onCloseWhiteBoard(int docID, int pageID);
	void onSwitchPage(int docID, int pageID);
	void onSwitchPageStep(int docID, int pageID, long stepID);
	void onSwitchWhiteBoard(int docID, int pageID);
	void onRemoveAnno(int docID, int pageID, int annID);
	void onRemoveAllAnnotation(int docID, int pageID);
	void onRemoveOneAnno(int docID, int pageID, int userID);
	int sendAnno(AnnotationBean annotation);
	boolean removeOneAnno(AnnotationBean annotation);
	boolean removeAnnotation(int userId);
	boolean removeAllAnno();
	void onNewPage(int docID, int pageID, int pageWidth, int pageHeight);
	void onNewPageStep(int docID, int pageID, int pageWidth, int pageHeight, long stepID);
	void switchDoc(int docId);
	void switchPage(int docId, int pageId);
	void switchPageStep(int docId, int pageId, long stepID);
	void closeDoc(int docId);
	int shareDoc(DocBean doc);
	int newBoard();
	int newPage(PageBean page);
	int newBoardPage(PageBean page);
	int createPointerAnnt(AnnotationBean annotation);
	int createPolyLine(AnnotationBean annotation);
	void cloudRecord(int docId, int pageId);
}
