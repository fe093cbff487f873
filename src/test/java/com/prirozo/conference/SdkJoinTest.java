/*
 * Tests SDK start-up and joining through the factory-made conference and user modules. Each test
 * begins from a reset SDK, with a recording handler on each module, and the SDK already started.
 * Joins take an XML join configuration built by joinConfig. The tests then check the handler
 * message codes and the user list that the join fills in.
 */
package com.prirozo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.UserBean;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SDK start and join, through CommonFactory as an app does it. */
@RunWith(RobolectricTestRunner.class)
public class SdkJoinTest {
	/**
	 * Set as the conference module's handler before initSDK, so the start-up message is caught as
	 * the first entry.
	 */
	private final SdkTestSupport.Recorder conferenceHandler = new SdkTestSupport.Recorder();
	private final SdkTestSupport.Recorder userHandler = new SdkTestSupport.Recorder();
	private ConferenceCommonImpl conference;
	private UserCommonImpl users;

	@Before
	public void startSdk() throws Exception {
		// Clears the factory's cached modules first; otherwise getConferenceCommon would hand back
		// the previous test's module, which still holds its old handler and join state.
		SdkTestSupport.resetSdk();
		conference = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
		users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
		conference.setHandler(conferenceHandler);
		users.setHandler(userHandler);
		conference.initSDK();
	}

	/**
	 * Builds a join answer with return 0 and k/v pairs: joinConfig("42", "alice", "1") gives
	 * meeting 1001, user 42, name alice and role 1. A null userId leaves that pair out. Values are
	 * pasted in as they are, so they must be plain text with no XML markup.
	 */
	static String joinConfig(String userId, String name, String role) {
		return "<Result><return>0</return><message><ps>"
				+ "<p><k>meetingNo</k><v>1001</v></p>"
				+ (userId == null ? "" : "<p><k>userId</k><v>" + userId + "</v></p>")
				+ "<p><k>userInfoName</k><v>" + name + "</v></p>"
				+ "<p><k>userRole</k><v>" + role + "</v></p>"
				+ "</ps></message></Result>";
	}

	@Test
	public void initThenJoinMakesTheUserSelf() {
		// 101 comes from the initSDK call in startSdk, which ran before this test.
		assertEquals(Integer.valueOf(101), conferenceHandler.whats().get(0));

		conference.joinConference(joinConfig("42", "alice", "1"));

		// Code 0 reports a joined conference; the failing join below reports 1 instead.
		assertTrue(conferenceHandler.whats().contains(0));
		UserBean self = users.getSelf();
		assertEquals(42, self.getUid());
		assertEquals("alice", self.getUsername());
		assertEquals(1, self.getRole());
		assertEquals(42, users.getOwnID());
		assertTrue(users.isHost());
		assertEquals(self, users.getHost());
	}

	@Test
	public void sdkStartsOnceUntilItExits() {
		// A second initSDK while the SDK is already started must send no further 101, as the exact
		// list two lines down shows.
		conference.initSDK();
		conference.joinConference(joinConfig("42", "alice", "1"));
		assertEquals(Arrays.asList(101, 0), conferenceHandler.whats());
		// Leaving lets the next initSDK start the SDK again, which gives the second 101.
		conference.leaveConference();
		conference.initSDK();
		assertEquals(2, Collections.frequency(conferenceHandler.whats(), 101));
	}

	@Test
	public void attendeeJoinIsNotHost() {
		conference.joinConference(joinConfig("7", "bob", "0"));

		assertEquals(7, users.getSelf().getUid());
		assertEquals(0, users.getSelf().getRole());
		assertTrue(!users.isHost());
	}

	@Test
	public void configWithoutUserIdFailsAndAddsNobody() {
		conference.joinConference(joinConfig(null, "nobody", "0"));

		assertTrue(conferenceHandler.whats().contains(1));
		assertNull(users.getSelf());
		assertEquals(0, users.existRemoteUsers());
		// Even with no self and no remote users, the list is expected to hold one entry.
		assertEquals(1, users.getUsersList().size());
	}
}
