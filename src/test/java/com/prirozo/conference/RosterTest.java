/*
 * Drives UserCommonImpl through ConfCallback events after initSDK and checks roster order, user
 * counts, host tracking, role-driven privilege changes across the audio, doc and video modules,
 * and unread chat counts. All modules come from the shared CommonFactory, so a role event on the
 * user module reaches the handlers of the others. Most events only take effect after join:
 * onUserRole before joining posts nothing.
 */
package com.prirozo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.FileCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private final CommonFactory factory = CommonFactory.getInstance();
	private UserCommonImpl users;
	private ConfCallback cb;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		ConferenceCommonImpl conference = (ConferenceCommonImpl) factory.getConferenceCommon();
		conference.setHandler(new SdkTestSupport.Recorder());
		users = (UserCommonImpl) factory.getUserCommon();
		users.setHandler(h);
		conference.initSDK();
		cb = ConfCtrlJni.getCallbackManager().getConfCallback();
	}

	/**
	 * Joins as uid 7, which becomes the self user at the end of the list.
	 */
	private void join() {
		((ConferenceCommonImpl) factory.getConferenceCommon()).joinConference(SdkJoinTest.joinConfig("7", "bob", "0"));
	}

	private List<Integer> uids() {
		List<Integer> out = new ArrayList<>();
		for (UserBean u : users.getUsersList()) {
			out.add(u.getUid());
		}
		return out;
	}

	@Test
	public void rosterEventsKeepListCountsAndHost() {
		join();
		// The last argument splits into role and device: 0x201 gives role 1 and device 0x200,
		// 0x104 role 2, 0x110 role 4; uid 8 with 0x10000 never enters the list.
		cb.onRosterUpdate(0, 9, "hana", 0x201);
		cb.onRosterUpdate(0, 5, "sam", 0x104);
		cb.onRosterUpdate(0, 3, "asa", 0x110);
		cb.onRosterUpdate(0, 8, "dvr", 0x10000);
		// Entry 0 comes first and self last, with the others ordered by role: 9 (role 1), 5 (role
		// 2), 3 (role 4).
		assertEquals(Arrays.asList(0, 9, 5, 3, 7), uids());
		assertEquals(Arrays.asList(1, 2, 4, 0), Arrays.asList(users.getUser(9).getRole(), users.getUser(5).getRole(),
				users.getUser(3).getRole(), users.getSelf().getRole()));
		assertEquals(0x200, users.getUser(9).getDevice());
		assertEquals(256, users.getSelf().getDevice());
		assertFalse(users.isHost());
		// The count covers 9, 5, 3 and self; existRemoteUsers leaves self out, giving 3; the last
		// what 0 carries uid 3, the latest added.
		assertEquals(4, users.getUserCount());
		assertEquals(3, users.existRemoteUsers());
		assertEquals(9, users.getHost().getUid());
		assertSame(users.getUser(3), h.last(0).obj);

		cb.onRosterUpdate(2, 5, "samuel", 0x104);
		assertEquals("samuel", users.getUser(5).getUsername());
		assertEquals(4, users.getUserCount());
		// The role change from 0x104 to 0x100 moves 5 behind 3 without changing the count.
		cb.onRosterUpdate(2, 5, "samuel", 0x100); // speaker to attendee: counted once, list re-sorted
		assertEquals(Arrays.asList(0, 9, 3, 5, 7), uids());
		assertEquals(4, users.getUserCount());
		// An update for an unknown uid adds nobody.
		cb.onRosterUpdate(2, 888, "ghost", 0x100);
		assertEquals(4, users.getUserCount());
		cb.onUserRole(9, 0); // the role maps still hold 9 as host
		// When 9 leaves, the host falls back to entry 0, and what 1 carries the departed bean.
		cb.onRosterUpdate(1, 9, "hana", 0x200);
		assertEquals(Arrays.asList(0, 3, 5, 7), uids());
		assertEquals(3, users.getUserCount());
		assertEquals(0, users.getHost().getUid());
		assertEquals(9, ((UserBean) h.last(1).obj).getUid());

		users.setMaxUserCount(3);
		// At the maximum of 3 the new user is refused, so list and count stay unchanged.
		cb.onRosterUpdate(0, 11, "late", 0x100);
		assertEquals(Arrays.asList(0, 3, 5, 7), uids());
		assertEquals(3, users.getUserCount());
		assertEquals(Arrays.asList(0, 0, 0, 0, 2, 2, 2, 3006, 1), h.whats());
	}

	@Test
	public void roleChangesGrantThenReapplyStoredPrivileges() {
		SdkTestSupport.Recorder audio = new SdkTestSupport.Recorder(), doc = new SdkTestSupport.Recorder(),
				video = new SdkTestSupport.Recorder();
		AudioCommonImpl audioModule = (AudioCommonImpl) factory.getAudioCommon();
		VideoCommonImpl videoModule = (VideoCommonImpl) factory.getVideoCommon();
		FileCommonImpl file = factory.getFileCommon();
		audioModule.setHandler(audio);
		((DocCommonImpl) factory.getDocCommon()).setHandler(doc);
		videoModule.setHandler(video);
		// Before joining, a role event posts nothing at all.
		cb.onUserRole(7, 1);
		assertTrue(h.whats().isEmpty());

		join();
		cb.onUpdateUserPriviledge(4, false);
		cb.onUpdateUserPriviledge(9, true);
		cb.onUpdateUserPriviledge(10, false);
		// Privilege 9 on grants file upload, and 10 off denies file download.
		assertTrue(file.isFileUpPriviledge());
		assertFalse(file.isFileDownPriviledge());
		// Becoming host posts 10010 with uid and role, sends 3100, 3102 and 3006 to the user
		// handler, 52 then 51 to audio, 1006 and 4002 to doc and 5016 to video; afterwards
		// privilege 10 off no longer denies download.
		cb.onUserRole(7, 1);
		Message m = h.last(10010);
		assertEquals(7, m.arg1);
		assertEquals(1, m.arg2);
		assertTrue(users.isHost());
		assertTrue(users.isHost1());
		assertTrue(h.whats().containsAll(Arrays.asList(3100, 3102, 3006)));
		assertEquals(Arrays.asList(52, 51), audio.whats());
		assertTrue(doc.whats().containsAll(Arrays.asList(1006, 4002)));
		assertTrue(video.whats().contains(5016));
		cb.onUpdateUserPriviledge(10, false);
		assertTrue(file.isFileDownPriviledge());

		video.messages.clear();
		// Dropping to role 0 posts 5013 to video and reapplies the stored privileges: preview off,
		// MIC on, private chat on.
		cb.onUserRole(7, 0);
		assertEquals(0, h.last(10010).arg2);
		assertFalse(users.isHost());
		assertFalse(users.isHost1());
		assertTrue(video.whats().contains(5013));
		assertFalse(videoModule.isVideoPreviewPriviledge());
		assertTrue(audioModule.isMICWork());
		assertTrue(users.getPrivateChatPriviledge());

		cb.onUpdateUserPriviledge(4, true);
		cb.onUpdateUserPriviledge(3, false);
		// Stored values are read again at each role event, so after changing 4 and 3, a repeated
		// role 0 turns preview on and MIC off.
		cb.onUserRole(7, 0);
		assertTrue(videoModule.isVideoPreviewPriviledge());
		assertFalse(audioModule.isMICWork());
	}

	private static MessageBean msg(int uid, boolean pub, String date, boolean incoming) {
		MessageBean m = new MessageBean();
		m.setUid(uid);
		m.setPublic(pub);
		m.setDate(date);
		m.setComeMeg(incoming);
		return m;
	}

	@Test
	public void chatCountsUnreadAndShowsTimeAtGaps() {
		join();
		cb.onRosterUpdate(0, 9, "hana", 0x100);
		// Four public messages from uid 9 are stored under key 0; the 10:08 one is outgoing.
		for (String[] t : new String[][] {{"10:00", "1"}, {"10:02", "1"}, {"10:05", "1"}, {"10:08", "0"}}) {
			users.receiveMessage(msg(9, true, t[0], t[1].equals("1")));
		}
		List<Boolean> shown = new ArrayList<>();
		for (MessageBean m : users.getMessageMap().get(0)) {
			shown.add(m.isShowTime());
		}
		// A time shows when a message is far enough from the last shown time: 10:05 is five
		// minutes after 10:00 and shows, while 10:02 and 10:08 are two and three minutes after
		// theirs and do not.
		assertEquals(Arrays.asList(true, false, true, false), shown);
		assertFalse(users.getUser(0).isReadedMsg());
		// Only the three incoming messages count as unread; getLastNotReadedMessage gives 4 here.
		assertEquals(3, users.getNotReadedMessage(0));
		assertEquals(4, users.getLastNotReadedMessage(0));
		users.setReadAllMessage(0);
		assertEquals(0, users.getNotReadedMessage(0));

		MessageBean priv = msg(9, false, "11:00", true);
		// A private message is counted under its sender, uid 9, apart from the public count, and
		// posts 3003 carrying the bean.
		users.receiveMessage(priv);
		assertFalse(users.getUser(9).isReadedMsg());
		assertEquals(1, users.getLastNotReadedMessage(9));
		assertEquals(1, users.getNotReadedMessage(9));
		assertEquals(0, users.getNotReadedMessage(0));
		assertSame(priv, h.last(3003).obj);
		// A message from a uid not in the roster is still counted.
		users.receiveMessage(msg(99, false, "11:01", true)); // the sender has just left
		assertEquals(1, users.getNotReadedMessage(99));
	}
}
