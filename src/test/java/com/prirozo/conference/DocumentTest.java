/*
 * Exercises DocCommonImpl, the document module, in two directions: it calls the module's
 * engine-event callbacks (onShareDoc, onPageData, onReceiveAnno and the rest) directly and checks
 * the Messages posted to its handler, and it calls the module's command methods and checks the
 * arguments EngineCalls recorded. Every test starts from resetSdk with the module's static size
 * and whiteboard fields cleared. The module comes from CommonFactory, so the privilege test can
 * reach it through conference callbacks. Helpers build PNG page data, shared DocBeans and filtered
 * lists of engine calls.
 */
package com.prirozo.conference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.confctrl.jni.EngineCalls;
import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.domain.Point;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Documents, whiteboards and annotations: engine events into DocCommonImpl, commands to the engine. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
	/**
	 * Collects every Message the module posts; last(what) gives the latest one with that what, or
	 * null when there is none, as the whiteboard test shows.
	 */
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private DocCommonImpl docs;

	@Before
	public void setUp() throws Exception {
		// mWidth, mHeight and isWhiteBoard are static, so a value set in one test (mWidth = 1000
		// below) would otherwise carry into the next.
		SdkTestSupport.resetSdk();
		DocCommonImpl.mWidth = 0;
		DocCommonImpl.mHeight = 0;
		DocCommonImpl.isWhiteBoard = false;
		docs = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
		docs.setHandler(h);
	}

	/**
	 * With noise the plain red fill is overwritten by opaque random pixels seeded by size, giving
	 * large but repeatable image data; OR-ing in 0xFF000000 forces full alpha on each pixel.
	 */
	private static byte[] png(int size, boolean noise) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		if (noise) {
			int[] px = new int[size * size];
			Random r = new Random(size);
			for (int i = 0; i < px.length; i++) px[i] = r.nextInt() | 0xFF000000;
			b.setPixels(px, 0, size, 0, 0, size, size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * With null data, raw data and length stay unset, which onPageData treats as an empty page:
	 * the test shows the length becoming 1 and whiteboard mode switching on.
	 */
	private static PageBean page(int docId, int pageId, byte[] data) {
		PageBean p = new PageBean();
		p.setDocID(docId);
		p.setPageID(pageId);
		if (data != null) {
			p.setRawDate(data);
			p.setLength(data.length);
		}
		return p;
	}

	/**
	 * Feeds onShareDoc as the engine would and returns the bean, so callers can check identity
	 * with assertSame.
	 */
	private DocBean share(int id, String title, int type) {
		DocBean d = new DocBean();
		d.setDocID(id);
		d.setTitle(title);
		d.setType(type);
		docs.onShareDoc(d);
		return d;
	}

	private int count(int what) {
		return Collections.frequency(h.whats(), what);
	}

	/**
	 * Reads the private static CALLS list by reflection to get every recorded call with this name,
	 * not just the last, with the name element dropped; it is needed where one command produces
	 * several engine calls.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object[]> calls(String name) throws Exception {
		Field f = EngineCalls.class.getDeclaredField("CALLS");
		f.setAccessible(true);
		List<Object[]> out = new ArrayList<>();
		for (Object[] c : (List<Object[]>) f.get(null)) {
			if (c[0].equals(name)) out.add(Arrays.copyOfRange(c, 1, c.length));
		}
		return out;
	}

	@Test
	public void sharingAndPages() {
		DocBean a = share(1, "a.ppt", 6);
		// A repeat share of id 1 still posts 1002, but the message carries the bean stored first,
		// a, not the new one.
		share(1, "a.ppt", 6);
		assertSame(a, h.last(1002).obj);
		// The type 1 share is announced too (three 1002s in all), yet the doc map keeps only id 1.
		share(2, "x.EMF", 1);
		assertEquals(3, count(1002));
		assertEquals(Arrays.asList(1), new ArrayList<>(docs.getDocMap().keySet()));

		docs.onNewPageStep(1, 1, 0, 0, 5);
		// The later, smaller step count 3 does not replace 5, so the page ends with 5 steps.
		docs.onNewPageStep(1, 1, 0, 0, 3);
		PageBean p = page(1, 1, png(64, false));
		// onPageData decodes the raw PNG into a bitmap, posts 1001 with doc id 1 and makes this
		// page the current doc's page.
		docs.onPageData(p);
		assertEquals(1, h.last(1001).obj);
		assertEquals(64, p.getData().getWidth());
		assertEquals(5, p.getStepCount());
		assertSame(p, docs.getCurrentDoc().getPage());
		// With mWidth still 0, noisy pages come back scaled: 400 wide becomes 200 and 1100 becomes
		// 275.
		for (int[] c : new int[][] {{400, 200}, {1100, 275}}) {
			p = page(1, 1, png(c[0], true));
			docs.onPageData(p);
			assertEquals(c[1], p.getData().getWidth());
		}
		// A page without data is still accepted and makes the fourth 1001: 64, 400, 1100, then
		// this one.
		PageBean empty = page(1, 2, null);
		docs.onPageData(empty);
		assertTrue(DocCommonImpl.isWhiteBoard);
		assertEquals(1, empty.getLength());
		assertEquals(4, count(1001));
		// Doc 9 was never shared, so its page is dropped without a message.
		docs.onPageData(page(9, 1, png(8, false)));
		assertEquals(4, count(1001));

		p = page(1, 3, png(128, false));
		// While mWidth is 0, onPageStepData decodes nothing and posts nothing; with 100 the
		// 128-wide image comes back 64 wide, and with 1000 the noisy 400 becomes 200, each posting
		// 1001 for a total of 6.
		docs.onPageStepData(p);
		assertNull(p.getData());
		assertEquals(4, count(1001));
		DocCommonImpl.mWidth = 100;
		docs.onPageStepData(p);
		assertEquals(64, p.getData().getWidth());
		DocCommonImpl.mWidth = 1000;
		p = page(1, 3, png(400, true));
		docs.onPageStepData(p);
		assertEquals(200, p.getData().getWidth());
		assertEquals(6, count(1001));

		// Only the known doc posts 1004, with doc id in arg1 and page count in arg2; doc 9 is
		// ignored.
		docs.onNewPage(1, 7, 0, 0);
		docs.onNewPage(9, 8, 0, 0);
		Message m = h.last(1004);
		assertEquals(1, m.arg1);
		assertEquals(7, m.arg2);
		assertEquals(7, docs.getPageCount(1));
		assertEquals(1, count(1004));

		DocBean d = new DocBean();
		d.setTitle("b.doc");
		d.setPageCount(3);
		docs.shareDoc(d);
		docs.switchDoc(1);
		docs.switchPage(1, 2);
		docs.switchPageStep(1, 2, 9L);
		// Each command passes its arguments to the engine unchanged; shareDoc sends the title and
		// page count.
		assertArrayEquals(new Object[] {"b.doc", 3}, EngineCalls.last("shareDoc"));
		assertArrayEquals(new Object[] {1}, EngineCalls.last("switchDoc"));
		assertArrayEquals(new Object[] {1, 2}, EngineCalls.last("switchPage"));
		assertArrayEquals(new Object[] {1, 2, 9L}, EngineCalls.last("switchPageStep"));
	}

	@Test
	public void closingHandsTheEngineTheNextDocument() {
		share(11, "a", 1);
		share(12, "b", 1);
		share(13, "c", 1);
		// closeDoc only sends the command and names the doc to show next; the map shrinks on
		// onCloseDoc, so 13 still counts as open here.
		docs.closeDoc(11);
		assertArrayEquals(new Object[] {11, 12}, EngineCalls.last("closeDoc"));
		docs.closeDoc(13);
		assertArrayEquals(new Object[] {13, 12}, EngineCalls.last("closeDoc"));
		docs.onCloseDoc(13);
		// Every onCloseDoc posts 1003, even for id 99, which was never shared, giving three.
		docs.onCloseDoc(99);
		docs.onCloseDoc(11);
		assertEquals(3, count(1003));
		docs.closeDoc(12);
		// With 12 the only doc left, the next doc sent is 0.
		assertArrayEquals(new Object[] {12, 0}, EngineCalls.last("closeDoc"));

		docs.onPageData(page(12, 1, png(8, false)));
		docs.onEnableAnnotation(true);
		// clearDocs empties the map, drops the current doc and resets the annotation privilege set
		// just before.
		docs.clearDocs();
		assertTrue(docs.getDocMap().isEmpty());
		assertNull(docs.getCurrentDoc());
		assertFalse(docs.getPrivateAnnoPriviledge());
	}

	@Test
	public void whiteboardsAreNumbered() {
		docs.newBoard();
		// The second board is titled 白板2, gets a 4200 by 5940 page that becomes current, turns
		// whiteboard mode on and posts 1001 with the board id.
		int b2 = docs.newBoard();
		assertEquals("白板2", docs.getDoc(b2).getTitle());
		assertArrayEquals(new Object[] {"白板2"}, EngineCalls.last("newBoard"));
		assertArrayEquals(new Object[] {b2, 4200, 5940}, EngineCalls.last("newBoardPage"));
		PageBean p = docs.getCurrentDoc().getPage();
		assertEquals(b2, p.getDocID());
		assertEquals(4200, p.getWidth());
		assertEquals(5940, p.getHeight());
		assertTrue(DocCommonImpl.isWhiteBoard);
		assertEquals(b2, h.last(1001).obj);

		int b3 = docs.newBoard();
		// Numbering follows the boards still open: with board 1 left, the next board is 白板3 again,
		// and once all are closed it restarts at 白板1.
		docs.onCloseDoc(b2);
		docs.onCloseDoc(b3);
		int b3again = docs.newBoard();
		assertEquals("白板3", docs.getDoc(b3again).getTitle());
		for (DocBean d : docs.getDocMapList()) docs.onCloseDoc(d.getDocID());
		assertEquals("白板1", docs.getDoc(docs.newBoard()).getTitle());

		// Shared type 5 docs titled 白板N raise the numbering (白板7 leads to 白板8), while a
		// non-numeric suffix does not stop it; onNewPage for a board keeps one page and posts no
		// 1004.
		share(50, "白板7", 5);
		share(51, "白板x", 5);
		docs.onNewPage(50, 4, 800, 600);
		assertEquals(1, docs.getPageCount(50));
		assertNull(h.last(1004));
		assertEquals("白板8", docs.getDoc(docs.newBoard()).getTitle());
	}

	@Test
	public void annotations() throws Exception {
		share(21, "a.pdf", 1);
		PageBean p = page(21, 1, png(8, false));
		// Received annotations take this page width, as the check on in[0] shows.
		p.setWidth(640);
		docs.onPageData(p);

		AnnotationBean a = new AnnotationBean();
		a.setDocID(21);
		a.setPageID(1);
		a.setColor(0xFF112233);
		a.setLineWidth(3);
		a.setPoints(Arrays.asList(new Point(1.9f, 2f), new Point(3f, -4.5f)));
		// Points are flattened to ints by truncation toward zero (1.9 to 1, -4.5 to -4), and the
		// count 4 is the number of ints; colour 0xFF112233 goes out as 0x332211, with alpha
		// dropped and the red and blue bytes swapped.
		int id = docs.sendAnno(a);
		assertArrayEquals(new Object[] {21, 1, 0x332211, 3, new int[] {1, 2, 3, -4}, 4}, EngineCalls.last("createPolyLineAnnt"));
		// Each create call returns the next id: sendAnno gives id, createPolyLine id + 1 and
		// createPointerAnnt id + 2.
		assertEquals(id + 1, docs.createPolyLine(a));
		a.setRoleOrname("张三");
		a.setBmpId(7);
		assertEquals(id + 2, docs.createPointerAnnt(a));
		Object[] c = EngineCalls.last("createPointerAnnt");
		byte[] name = (byte[]) c[5];
		// The name is sent as UTF-16 bytes, and either byte order is accepted.
		assertTrue(Arrays.equals("张三".getBytes(StandardCharsets.UTF_16BE), name)
				|| Arrays.equals("张三".getBytes(StandardCharsets.UTF_16LE), name));
		assertArrayEquals(new Object[] {21, 1, 0, 7, 0, name, 4, 4, new int[] {1, 2, 3, -4}}, c);

		AnnotationBean[] in = new AnnotationBean[4];
		for (int i = 0; i < in.length; i++) {
			in[i] = new AnnotationBean();
			in[i].setAnnotationID(5 + i);
			in[i].setUserId(i < 2 ? 8 : 9);
			in[i].setLineWidth(2);
			// Ids 5 to 8, users 8, 8, 9 and 9; only the three sent to page 1 (the loaded page p)
			// are stored and post what 1.
			docs.onReceiveAnno(in[i], 21, i < 3 ? 1 : 2);
		}
		assertSame(in[2], h.last(1).obj);
		assertEquals(3, count(1));
		assertEquals(Arrays.asList(in[0], in[1], in[2]), p.getAnnotations());
		assertEquals(640, in[0].getWidth());
		assertEquals(2, in[0].getLineWidth());
		// Page 2 holds none of these annotations; on page 1, id 5 removes in[0].
		docs.onRemoveAnno(21, 2, 5);
		docs.onRemoveAnno(21, 1, 5);
		assertEquals(Arrays.asList(in[1], in[2]), p.getAnnotations());
		// The last argument is matched as a user id: it removes in[1] (user 8, id 6), not id 8,
		// which lives on page 2.
		docs.onRemoveOneAnno(21, 1, 8);
		assertEquals(Arrays.asList(in[2]), p.getAnnotations());
		// The whole page is cleared although the doc id given is 0; three of these four removal
		// calls post what 2.
		docs.onRemoveAllAnnotation(0, 1);
		assertTrue(p.getAnnotations().isEmpty());
		assertEquals(3, count(2));

		assertFalse(docs.removeOneAnno(null));
		a.setAnnotationID(id);
		assertTrue(docs.removeOneAnno(a));
		assertArrayEquals(new Object[] {21, 1, id}, EngineCalls.last("removeAntByObjectId"));
		DocBean other = new DocBean();
		other.setDocID(22);
		other.setTitle("b.pdf");
		other.setPage(page(22, 3, null));
		docs.onShareDoc(other);
		// removeAnnotation sends one removeAntByUserId per shared doc, each for that doc's current
		// page: 21/1 and 22/3.
		docs.removeAnnotation(8);
		assertArrayEquals(new Object[][] {{21, 1, 8}, {22, 3, 8}}, calls("removeAntByUserId").toArray());

		int board = docs.newBoard();
		AnnotationBean w = new AnnotationBean();
		w.setLineWidth(2);
		docs.onReceiveAnno(w, board, 1);
		// On a whiteboard the received line width is scaled: 2 becomes 14.
		assertEquals(14, w.getLineWidth());
	}

	@Test
	public void privilegesFromTheConference() {
		ConferenceCommonImpl conf = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
		conf.setHandler(new SdkTestSupport.Recorder());
		conf.initSDK();
		// Joining a conference makes the ConfCallback available, and privilege updates then reach
		// this module; clearing h drops the messages posted during the join.
		conf.joinConference(SdkJoinTest.joinConfig("7", "bob", "0"));
		h.whats();
		h.messages.clear();
		ConfCallback cb = ConfCtrlJni.getCallbackManager().getConfCallback();
		cb.onUpdateUserPriviledge(5, false);
		cb.onUpdateUserPriviledge(5, true);
		cb.onUpdateUserPriviledge(6, true);
		assertTrue(docs.getPrivateShareDocPriviledge());
		cb.onUpdateUserPriviledge(6, false);
		// Privilege 5 drives annotation (1007 when off, 1006 when on) and 6 drives document
		// sharing (4002 on, 4001 off), in call order.
		assertEquals(Arrays.asList(1007, 1006, 4002, 4001), h.whats());
		assertTrue(docs.getPrivateAnnoPriviledge());
		assertFalse(docs.getPrivateShareDocPriviledge());

		docs.onEnableAnnotation(false);
		docs.showAnnotationButton();
		// After showAnnotationButton the sixth message is 1006 and the annotation privilege reads
		// true again.
		assertEquals(1006, (int) h.whats().get(5));
		assertTrue(docs.getPrivateAnnoPriviledge());
		// With no handler the flags still change, so state updates do not depend on a handler
		// being set.
		docs.setHandler(null);
		docs.onEnableAnnotation(false);
		docs.onEnableShareDoc(true);
		assertFalse(docs.getPrivateAnnoPriviledge());
		assertTrue(docs.getPrivateShareDocPriviledge());
	}
}
