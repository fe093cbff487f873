/*
 * Tests site lookup, login, join configuration, starting as host, share links and terminal
 * registration against the PortalStub server. It also holds the shared fixtures (resetPortal,
 * login, newConf, daysAhead) that the other Portal tests import statically. Config keeps site,
 * conference and login state in static fields, so resetPortal resets those and starts a fresh
 * server before each test; tearDown stops it.
 */
package com.prirozo.conference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.jni.EngineCalls;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.ConfigBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.transfer.Config;
import com.prirozo.conference.util.StringCrypUtil;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Site, login, join configuration, start as host, share link and terminals against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {
	/**
	 * Used both to send start times to the server and to parse them back in assertions.
	 */
	static final String LOCAL = "yyyy-MM-dd HH:mm:ss";
	private ConferenceCommonImpl conference;

	/** Fresh SDK, portal and Config statics; accounts alice (7) and bob (8, a password with other characters). */
	static ConferenceCommonImpl resetPortal() throws Exception {
		SdkTestSupport.resetSdk();
		// Points every Config request at the server just started.
		Config.Site_URL = PortalStub.start();
		Config.SiteName = "box";
		Config.SiteId = "";
		Config.HAS_LIVE_SERVER = false;
		Config.confId = null;
		Config.setTimeGap(0);
		// Clears the private static loginBean by reflection so an earlier test's login is not
		// reused.
		SdkTestSupport.set(null, Config.class, "loginBean", null);
		PortalStub.addUser("alice", "pw1", 7, null);
		PortalStub.addUser("bob", "b&b pw", 8, null);
		return (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
	}

	static LoginBean login(String name, String password, int uid, String confId) {
		LoginBean login = new LoginBean();
		login.setUsername(name);
		login.setPassword(password);
		login.setUid(uid);
		login.setConferenceId(confId);
		return login;
	}

	/** A conference hosted by uid: instant when start is "", else scheduled at start; returns its id. */
	static String newConf(int uid, String name, String password, String start) {
		ConferenceBean bean = new ConferenceBean();
		bean.setName(name);
		bean.setConfPassword(password);
		bean.setStartTime(start);
		bean.setDuration("60");
		String host = uid == 7 ? "alice" : "bob";
		// Instant conferences use getConfId and scheduled ones getFixedConfId; both must return
		// "0:" plus the id, and the assert message shows the raw reply on failure.
		String r = start.isEmpty() ? Config.getConfId(uid, host, "1", bean) : Config.getFixedConfId(uid, host, "1", bean);
		assertTrue(r, r.matches("0:\\d+"));
		return r.substring(2);
	}

	static String daysAhead(int days) {
		// The long literal keeps days * 86400000L from overflowing int, which would happen from 25
		// days on.
		return new SimpleDateFormat(LOCAL).format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Before
	public void setUp() throws Exception {
		conference = resetPortal();
	}

	@After
	public void tearDown() {
		PortalStub.stop();
	}

	@Test
	public void siteNameSetsSiteId() {
		// getSiteName also sets Config.SiteId as a side effect.
		assertEquals("box", Config.getSiteName(Config.Site_URL));
		assertEquals("1", Config.SiteId);
		// An unreachable URL, a reply without a return code and a reply without a site name all
		// give "".
		assertEquals("", Config.getSiteName(Config.Site_URL + "/gone"));
		String servlet = Config.Site_URL + "/meeting/remoteServlet?funcName=";
		assertEquals("", Config.getSiteName(servlet + "getLiveUrl&confKey=5")); // no return
		assertEquals("", Config.getSiteName(servlet + "getConfListContainToday&x=")); // no siteName
	}

	@Test
	public void loginByGetAndByPost() {
		// checkUser fills uid, nickname and realname from the server and returns null on a wrong
		// password.
		LoginBean alice = conference.checkUser(login("alice", "pw1", 0, null));
		assertEquals(7, alice.getUid());
		assertEquals("alice", alice.getNickname());
		assertEquals("alice", alice.getRealname());
		// Uid 8's password contains & and a space, so it only matches if sent encoded; the prefix
		// "b&b" is rejected.
		assertEquals(8, conference.checkUser(login("bob", "b&b pw", 0, null)).getUid());
		assertNull(conference.checkUser(login("alice", "pw2", 0, null)));
		assertNull(conference.checkUser(login("bob", "b&b", 0, null)));
	}

	@Test
	public void joinConfigurationFillsBeanAndJoins() throws Exception {
		String start = "2031-03-04 10:20:30";
		String id = newConf(7, "Weekly", "cp", start);
		conference.initConfig(login("alice", "cp", 7, id));
		conference.logout();
		LoginBean bob = login("bob", "cp", 8, "999");
		// An unknown conference id gives error code "1002".
		assertEquals("1002", conference.initConfig(bob).getConfigBean().getErrorCode());
		bob.setConferenceId(id);
		ConfigBean cb = conference.initConfig(bob).getConfigBean();
		assertEquals("0", cb.getErrorCode());
		assertEquals(id, cb.getM_confID());
		assertEquals("Weekly", cb.getConfInfo_m_confName());
		assertEquals(8, cb.getM_userID_dwUserID());
		// Start time is held in milliseconds and must equal the local-time parse of the string
		// sent at creation.
		assertEquals(new SimpleDateFormat(LOCAL).parse(start).getTime(), cb.getConfInfo_m_startTime());
		assertFalse(cb.getConfInfo_m_hostKey().isEmpty());
		SdkTestSupport.Recorder joined = new SdkTestSupport.Recorder();
		conference.setHandler(joined);
		((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).setHandler(new SdkTestSupport.Recorder());
		conference.initSDK();
		assertTrue(conference.getParam(bob).contains("<k>meetingNo</k><v>" + id + "</v>"));
		// Joining with the parameter text posts what 0 to the conference handler and sets the user
		// module's self to uid 8.
		conference.joinConference(conference.getParam(bob));
		assertTrue(joined.whats().contains(0));
		assertEquals(8, ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).getSelf().getUid());
		// getParam returns the same instance on repeated calls.
		assertSame(conference.getParam(bob), conference.getParam(bob));
		conference.userRole2Host();
		assertArrayEquals(new Object[] {8}, EngineCalls.last("userRole2Host"));

		bob.setPassword("bad");
		// A bad password gives a non-zero error code; with the password restored, getConfig reads
		// code "0".
		assertNotEquals("0", conference.initConfig(bob).getConfigBean().getErrorCode());
		bob.setPassword("cp");
		assertEquals("0", conference.getConfig().getConfigBean().getErrorCode());
	}

	@Test
	public void startAsHostMakesChair() {
		ConferenceBean conf = new ConferenceBean();
		conf.setId(newConf(7, "Board", "cp", daysAhead(1)));
		conf.setConfPassword("cp");
		// Uid 7 hosts the conference, so starting it returns "0", while uid 8 is refused at the
		// end.
		assertEquals("0", Config.startConf(7, "alice", "1", conf));
		conference.initConfig();
		// With the true flag the account becomes chair with role "1", and the text carries the
		// conference id.
		String text = conference.getParam(login("alice", "pw1", 7, conf.getId()), true);
		ConfigBean cb = conference.getConfig().getConfigBean();
		assertEquals("alice", cb.getConfInfo_m_chairName());
		assertEquals("1", cb.getUserInfo_m_dwRole());
		assertEquals(conf.getId(), cb.getM_confID());
		assertTrue(text.contains("<v>" + conf.getId() + "</v>"));
		assertNotEquals("0", Config.startConf(8, "bob", "1", conf));
	}

	@Test
	public void shareLinkCarriesToken() throws Exception {
		String base = Config.Site_URL + "/mobileWebJoin?token=";
		// With no token, the link carries StringCrypUtil.encrypt of confKey and the site name; a
		// given token is used as is.
		assertEquals(base + StringCrypUtil.encrypt("confKey=5&site=box"), Config.getShortUrl("5", "k"));
		assertEquals(base + "tok", Config.getShortUrlByToken("5", "k", "tok"));
		// The string "null" counts as no token, and an empty SiteName falls back to site=mobile.
		assertEquals(Config.getShortUrl("5", "k"), Config.getShortUrlByToken("5", "k", "null"));
		Config.SiteName = "";
		assertEquals(base + StringCrypUtil.encrypt("confKey=5&site=mobile"), Config.getShortUrlByToken("5", "k", ""));
	}

	@Test
	public void terminalsRegisterAndListOthers() {
		// Registration returns "0" for a non-empty first argument and "1" for an empty one.
		assertEquals("0", Config.terminateRegist("aa:01", "Room1", 1, 0));
		assertEquals("0", Config.terminateRegist("aa:02", "Room2", 1, 0));
		assertEquals("1", Config.terminateRegist("", "Room3", 1, 0));
		// The invite list omits the terminal named in the request, Room1, and includes the other
		// one.
		String list = Config.getInviteList("1", "5", "1", "Room1");
		assertTrue(list, list.contains("<terminalName>Room2</terminalName>"));
		assertFalse(list.contains("Room1"));
		Config.Site_URL += "/gone";
		// With the server unreachable, registration returns "-1:error" and the invite list returns
		// "".
		assertEquals("-1:error", Config.terminateRegist("aa:03", "Room3", 1, 0));
		assertEquals("", Config.getInviteList("1", "5", "1", "Room1"));
	}
}
