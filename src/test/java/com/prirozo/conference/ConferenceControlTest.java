/*
 * Robolectric tests that drive ConferenceCommonImpl from both sides. Engine events are fired
 * through the ConfCallback taken from ConfCtrlJni after initSDK, and commands are checked through
 * the arguments EngineCalls recorded. setUp resets the SDK, the sticky EventBus events and the
 * static local video channel, then joins as bob. The three tests cover callback delivery to
 * handler and EventBus, argument encoding of commands, and the three ways of leaving.
 */
package com.prirozo.conference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.confctrl.jni.EngineCalls;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.util.MessageEvent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConferenceControlTest {
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private ConferenceCommonImpl conference;
	private UserCommonImpl users;
	private ConfCallback cb;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		EventBus.getDefault().removeAllStickyEvents();
		// LOCAL_VIDEO_CHANNEL_ID is static. -3 is also the value leaveConference restores, which
		// the leave test asserts after setting it to 4.
		VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID = -3;
		conference = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
		users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
		conference.setHandler(h);
		conference.initSDK();
		// Taken after initSDK, so the tests can call the callbacks directly instead of going
		// through the engine.
		cb = ConfCtrlJni.getCallbackManager().getConfCallback();
		join();
	}

	private void join() {
		// Replaces the user handler on every join, including the rejoins in the leave test.
		users.setHandler(new SdkTestSupport.Recorder());
		conference.joinConference(SdkJoinTest.joinConfig("7", "bob", "0"));
	}

	private static MessageEvent sticky() {
		return EventBus.getDefault().getStickyEvent(MessageEvent.class);
	}

	private static Object arg(String call, int i) {
		return EngineCalls.last(call)[i];
	}

	/**
	 * Polls every 50 ms, up to 60 times (about 3 s), for work done on another thread, then asserts
	 * once more so that a timeout fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void conferenceEventsReachHandlerAndEventBus() {
		cb.onRecordNotify(true);
		assertTrue(h.whats().contains(3004) && conference.isRecording());
		cb.onRecordNotify(false);
		assertTrue(h.whats().contains(3002) && !conference.isRecording());
		cb.onRecordStateResponse(0, true);
		assertEquals(true, h.last(3009).obj);
		// Posts what 3009 with obj true and sets both the static IS_RECORDING and the
		// cloud-recording flag.
		assertTrue(CallbackManager.IS_RECORDING && conference.isCloudRecording());
		cb.onInvitePhoneConfirm("139", true);
		assertEquals("139", h.last(3000).obj);
		// The boolean confirmation arrives as arg1 1.
		assertEquals(1, h.last(3000).arg1);
		cb.onCallAtt(true, 5, 6);
		Message m = h.last(3007);
		assertEquals(Arrays.asList(true, 5, 6), Arrays.asList(m.obj, m.arg1, m.arg2));

		// Empty text reaches no engine call. "hi" is sent as UTF-8 bytes and also becomes the last
		// received data.
		conference.transparentSendUserData("");
		assertNull(EngineCalls.last("transparentSendUserData"));
		conference.transparentSendUserData("hi");
		assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), (byte[]) arg("transparentSendUserData", 0));
		assertEquals("hi", conference.getLastRecvData());
		// "héllo" is six UTF-8 bytes for five chars, so the check proves the received bytes are
		// decoded as UTF-8.
		byte[] data = "h\u00e9llo".getBytes(StandardCharsets.UTF_8);
		cb.onTransparentRecvData(data, data.length);
		assertEquals("h\u00e9llo", h.last(3008).obj);
		assertEquals("h\u00e9llo", conference.getLastRecvData());

		cb.onSubtitles(true, "sub");
		// Each callback replaces the single sticky MessageEvent, so every read sees only the
		// latest post.
		assertEquals(Arrays.asList(2, true, "sub"), Arrays.asList(sticky().getType(), sticky().isbShow(), sticky().getStrText()));
		cb.onFirstJoin(true);
		assertEquals(3, sticky().getType());
		assertTrue(sticky().isFrist());
		cb.onUserViewState(4);
		assertEquals(Arrays.asList(7, 4), Arrays.asList(sticky().getType(), sticky().getLayType()));

		h.messages.clear();
		// Layouts 0 to 5 each post a what equal to the layout, and 6 posts nothing; the what-5
		// message carries 5 in arg1.
		for (int lt = 0; lt <= 6; lt++) {
			cb.onUserLayout(lt);
		}
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), h.whats());
		assertEquals(5, h.last(5).arg1);

		// Only the first leave callback posts 3005, with reason 2 in both obj and arg1, and it
		// clears IS_RECORDING.
		cb.onConferenceLeave(2);
		cb.onConferenceLeave(3);
		assertEquals(1, Collections.frequency(h.whats(), 3005));
		assertEquals(2, h.last(3005).obj);
		assertEquals(2, h.last(3005).arg1);
		assertFalse(CallbackManager.IS_RECORDING);
		h.messages.clear();
		// Once left, these callbacks post nothing. User 9 is not added, so the list keeps its 2
		// entries; recording stays off, and the sticky layout stays 4.
		cb.onUserLayout(1);
		cb.onRosterUpdate(0, 9, "late", 0x100);
		cb.onRecordStateResponse(0, true);
		cb.onUserViewState(2);
		assertTrue(h.whats().isEmpty());
		assertEquals(2, users.getUsersList().size());
		assertFalse(CallbackManager.IS_RECORDING);
		assertEquals(4, sticky().getLayType());
		// A new join callback clears IS_LEAVED.
		cb.onJoinConference(0);
		assertFalse(CallbackManager.IS_LEAVED);
	}

	@Test
	public void commandsReachTheEngine() {
		EngineCalls.clear();
		// A null config sends no joinConf.
		conference.joinConference(null);
		assertNull(EngineCalls.last("joinConf"));
		users.setUserName(7, "A\u00e9");
		// Names go out as UTF-16BE bytes plus their byte length: "Aé" is 4 bytes.
		assertArrayEquals("A\u00e9".getBytes(StandardCharsets.UTF_16BE), (byte[]) arg("setUserName", 1));
		assertEquals(4, arg("setUserName", 2));
		// changeBytes swaps each byte pair, turning big-endian 00 41 00 E9 into 41 00 E9 00.
		assertArrayEquals(new byte[] {0x41, 0, (byte) 0xE9, 0}, ConfCtrlService.changeBytes(new byte[] {0, 0x41, 0, (byte) 0xE9}));
		users.kickUser(9);
		assertArrayEquals(new Object[] {9}, EngineCalls.last("kickUser"));
		conference.invitePhones("139", 3, "Bo", 2);
		// The phone number is sent as UTF-8; the display name is sent as UTF-16BE.
		assertArrayEquals("139".getBytes(StandardCharsets.UTF_8), (byte[]) arg("invitePhones", 0));
		assertArrayEquals("Bo".getBytes(StandardCharsets.UTF_16BE), (byte[]) arg("invitePhones", 2));
		conference.cancelInvitePhone("139", 3);
		assertArrayEquals("139".getBytes(StandardCharsets.UTF_8), (byte[]) arg("cancelInvitePhone", 0));
		conference.callReson(5, 2);
		assertArrayEquals(new Object[] {true, 5, 2}, EngineCalls.last("callReson"));
		users.setUser2Host(9);
		assertArrayEquals(new Object[] {9}, EngineCalls.last("userRole2Host"));
		conference.userRole2Attendee();
		conference.setLayout(0, 3);
		assertArrayEquals(new Object[] {0, 3}, EngineCalls.last("setLayout"));
		conference.beginRecord(true);
		assertArrayEquals(new Object[] {true}, EngineCalls.last("beginRecord"));
		conference.beginCloudRecord();
		// beginCloudRecord takes no arguments but sends the fixed values 1, 0, 50, 1.
		assertArrayEquals(new Object[] {1, 0, 50, 1}, EngineCalls.last("beginCloudRecord"));
		conference.stopCloudRecord();
		conference.setMeetingBox();
		conference.setMixVideo();
		conference.getUserViewState(7);
		assertArrayEquals(new Object[] {7}, EngineCalls.last("getUserViewState"));
		// Calls whose arguments go unchecked must at least reach the engine.
		for (String call : new String[] {"userRole2Attendee", "stopCloudRecord", "setMeetingBox", "setMixVideo"}) {
			assertNotNull(call, EngineCalls.last(call));
		}
	}

	@Test
	public void leavingCleansUpNowOrAfterTheTimer() throws Exception {
		DocCommonImpl docs = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
		// Builds state for leaveConference to tear down: an extra user 9, one document, local
		// channel 4 and cloud recording on. Afterwards, cloud recording is stopped, channel and
		// documents are reset, one user remains with a count of 0, and confExit and leaveConf are
		// sent.
		cb.onRosterUpdate(0, 9, "hana", 0x100);
		docs.getDocMap().put(1, new DocBean());
		VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID = 4;
		cb.onRecordStateResponse(0, true);
		conference.leaveConference();
		assertNotNull(EngineCalls.last("stopCloudRecord"));
		assertTrue(CallbackManager.IS_LEAVED && !CallbackManager.IS_RECORDING);
		assertEquals(-3, VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID);
		assertTrue(docs.getDocMap().isEmpty());
		assertEquals(1, users.getUsersList().size());
		assertEquals(0, users.getUserCount());
		assertArrayEquals("ccc".getBytes(), (byte[]) arg("confExit", 0));
		assertNotNull(EngineCalls.last("leaveConf"));

		join();
		EngineCalls.clear();
		// closeConference works on a timer: nothing reaches the engine at once, and after the wait
		// IS_LEAVED is set. Cloud recording was off after the rejoin, so no stop is sent.
		conference.closeConference();
		assertNull(EngineCalls.last("closeConference"));
		await(() -> CallbackManager.IS_LEAVED);
		assertNotNull(EngineCalls.last("closeConference"));
		assertNull(EngineCalls.last("stopCloudRecord"));
		assertEquals(1, users.getUsersList().size());

		join();
		cb.onRecordStateResponse(0, true);
		EngineCalls.clear();
		// This leave keeps both users until the delayed leaveConf arrives. It never stops cloud
		// recording, and it leaves IS_LEAVED false and IS_RECORDING true.
		conference.leaveConferenceNotDestroySDK();
		assertEquals(2, users.getUsersList().size());
		await(() -> EngineCalls.last("leaveConf") != null);
		assertEquals(1, users.getUsersList().size());
		assertNull(EngineCalls.last("stopCloudRecord"));
		assertTrue(!CallbackManager.IS_LEAVED && CallbackManager.IS_RECORDING);

		LoginBean login = new LoginBean();
		login.setUid(42);
		// Logging out without a login bean must not throw; with one, logout resets uid 42 to 0.
		conference.logout();
		conference.initConfig().setLoginBean(login);
		conference.logout();
		assertEquals(0, login.getUid());
	}
}
