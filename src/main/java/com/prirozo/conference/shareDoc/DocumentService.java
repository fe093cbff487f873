/*
 * Wraps a native document-sharing library behind a lazily created single instance, turning
 * documents, pages and annotation beans into the primitive arguments the native calls expect. Most
 * methods pass bean fields straight through and return the native result. The annotation builders
 * first flatten the point list into an x,y int array. The pointer annotation also encodes the user
 * label as UTF-16 bytes in the platform's byte order.
 */
package com.prirozo.conference.shareDoc;

import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.domain.Point;
import com.prirozo.conference.shareDoc.jni.DSCtrlJni;
import com.prirozo.conference.util.ColorUtil;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 文档共享Service,管理文档、文档页面以及批注操作
 */
public class DocumentService {

	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged
	 * afterwards.
	 */
	private static DocumentService instance;

	private DocumentService() {

	}

	public static DocumentService getInstance() {
		if (instance == null) {
			instance = new DocumentService();
		}
		return instance;
	}

	/**
	 * Only the title and page count go to the native side; the returned int is whatever the native
	 * call reports.
	 */
	public int shareDoc(DocBean document) {
		return DSCtrlJni.shareDoc(document.getTitle(),
				document.getPageCount());
	}

	public int newBoard(String title) {
		return DSCtrlJni.newBoard(title);
	}

	/**
	 * Sends the page's size together with its raw content bytes and their length, so getLength
	 * must describe getRawDate.
	 */
	public int newPage(PageBean page) {
		return DSCtrlJni.newPage(page.getDocID(), page.getPageID(),
				page.getWidth(), page.getHeight(), page.getRawDate(),
				page.getLength());
	}

	/**
	 * A board page carries no content, only its document id and size.
	 */
	public int newBoardPage(PageBean page) {
		return DSCtrlJni.newBoardPage(page.getDocID(), page.getWidth(),
				page.getHeight());
	}

	public boolean switchDoc(int docId) {
		return DSCtrlJni.switchDoc(docId);
	}

	/**
	 * The second id names the document the native side switches to after closing the first.
	 */
	public boolean closeDoc(int docId,int nextdocId) {
		return DSCtrlJni.closeDoc(docId,nextdocId);
	}
	public boolean switchPage(int docId, int pageId) {
		return DSCtrlJni.switchPage(docId, pageId);
	}

	/**
	 * 文档同步
	 * 
	 * @param docId
	 * @param pageId
	 * @param stepID
	 * @return
	 */
	public boolean switchPageStep(int docId, int pageId, long stepID) {
		return DSCtrlJni.switchPageStep(docId, pageId, stepID);
	}

	/**
	 * 创建指针批注
	 * 
	 * @param annt
	 */
	public int createPointerAnnt(AnnotationBean annt) {
		// The label travels as UTF-16 bytes, and the points as a flat x,y int array whose length,
		// not the point count, is passed as pointsCount.
		int pointsCount = 0;
		int points[] = getPointsArray(annt.getPoints());
		pointsCount = points.length;
		byte bArr[] = null;
		try {
			// Java's "unicode" charset yields big-endian UTF-16 with a byte-order mark, and the
			// helper's result is what is sent.
			bArr = StringUtil.removeUnicodeByteTitle(annt.getRoleOrname()
					.getBytes("unicode"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Swaps each byte pair in place, so the character 'A' as bytes 00 41 becomes 41 00; an odd
		// trailing byte is left as it is.
		if (StringUtil.isBigendian()) {
			for (int i = 0; i < bArr.length / 2; i++) {
				byte b0 = bArr[2 * i];
				bArr[2 * i] = bArr[2 * i + 1];
				bArr[2 * i + 1] = b0;
			}
		}

		// The two literal zeros and the bitmap id fill native arguments the bean has no other
		// value for; the byte count is the array length, so two characters give 4.
		return DSCtrlJni.createPointerAnnt(annt.getDocID(), annt.getPageID(),
				0, annt.getBmpId(), 0, bArr, bArr.length, pointsCount, points);
	}

	/**
	 * 创建线批注
	 * 
	 * @param annt
	 */
	public int createLineAnnt(AnnotationBean annt) {

		return 0;
	}

	/**
	 * 创建折线批注
	 * 
	 * @param annt
	 */
	public int createPolyLineAnnt(AnnotationBean annt) {
		// pointsCount is twice the number of points, because each point takes two ints; three
		// points give 6.
		int pointsCount = 0;
		int points[] = getPointsArray(annt.getPoints());
		pointsCount = points.length;

		// The bean's color is converted before the native call, which receives the converted int
		// and not the raw value.
		int color = ColorUtil.changeColor(annt.getColor());

		return DSCtrlJni.createPolyLineAnnt(annt.getDocID(), annt.getPageID(),
				color, annt.getLineWidth(), points, pointsCount);
	}

	/**
	 * 创建矩形批注
	 * 
	 * @param annt
	 */
	public int createRectAnnt(AnnotationBean annt) {

		return 0;
	}

	/**
	 * 创建椭圆批注
	 * 
	 * @param annt
	 */
	public int createEllipseAnnt(AnnotationBean annt) {

		return 0;
	}

	/**
	 * 创建高亮批注
	 * 
	 * @param annt
	 */
	public int createHilightAnnt(AnnotationBean annt) {

		return 0;
	}

	/**
	 * 创建勾叉批注
	 * 
	 * @param annt
	 * @param checkType
	 */
	public int createCheckAnnt(AnnotationBean annt, int checkType) {

		return 0;
	}

	/**
	 * 创建多边形批注
	 * 
	 * @param annt
	 */
	public int createPolygonAnnt(AnnotationBean annt) {
		int pointsCount = 0;
		int points[] = getPointsArray(annt.getPoints());
		pointsCount = points.length;

		int color = ColorUtil.changeColor(annt.getColor());
		return DSCtrlJni.createPolygonAnnt(annt.getDocID(), annt.getPageID(),
				color, annt.getLineWidth(), points, pointsCount);
	}

	/**
	 * 删除指定批注
	 * 
	 * @param annt
	 */
	public boolean removeAnnotation(AnnotationBean annt) {
		return DSCtrlJni.removeAntByObjectId(annt.getDocID(),
				annt.getPageID(), annt.getAnnotationID());
	}
 
	/**
	 * 删除指定用户的批注
	 * 
	 * @param page
	 * @param userId 
	 * @return
	 */
	public boolean removeAnnotationByUid(PageBean page, int userId) {
		// A null page makes no native call and reports false.
		if (page != null) {
			return DSCtrlJni.removeAntByUserId(page.getDocID(), page.getPageID(), userId);
		}
		return false;
	}
	
	/**
	 * 删除页面所有批注
	 * 
	 * @param page
	 * @return
	 */
	public boolean removeAllAnnotation(PageBean page) {
		return DSCtrlJni.removeAllAnt(page.getDocID(), page.getPageID());
	}

	/**
	 * Flattens points into x0,y0,x1,y1…, casting each coordinate to int, which truncates toward
	 * zero: (1.7, 2.2) and (3, 4) become [1, 2, 3, 4].
	 */
	private int[] getPointsArray(List<Point> points) {
		int[] ps = new int[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			ps[2 * i] = (int) (points.get(i).getX());
			ps[2 * i + 1] = (int) (points.get(i).getY());
		}
		return ps;

	}

	/**
	 * 文档录制
	 * @param docId
	 * @param pageId
	 */
	public void cloudRecord(int docId, int pageId) {
		// Passes the document and page ids to the native recording call and returns nothing.
		DSCtrlJni.cloudRecord(docId, pageId);
	}
}
