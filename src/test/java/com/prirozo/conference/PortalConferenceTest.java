/*
 * Runs Config's conference list, lookup, creation and attendee calls over HTTP against the
 * PortalStub server started by PortalLoginTest.resetPortal, then checks ConferenceBean JSON
 * parsing and ordering. Conferences are made through newConf, so each test here also relies on
 * creation working. tearDown stops the server after each test.
 */
package com.prirozo.conference;

import static com.prirozo.conference.PortalLoginTest.daysAhead;
import static com.prirozo.conference.PortalLoginTest.login;
import static com.prirozo.conference.PortalLoginTest.newConf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.ContactBean;
import com.prirozo.conference.transfer.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Conference lists, lookup, creation, attendees and conference JSON against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalConferenceTest {
	private ConferenceCommonImpl conference;
	private final SdkTestSupport.Recorder handler = new SdkTestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		conference = PortalLoginTest.resetPortal();
	}

	@After
	public void tearDown() {
		PortalStub.stop();
	}

	/**
	 * Keeps list order, so assertions on ids also check how lists are sorted.
	 */
	private static List<String> ids(List<ConferenceBean> list) {
		List<String> ids = new ArrayList<>();
		for (ConferenceBean c : list) ids.add(c.getId());
		return ids;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsPutInProgressFirst() {
		// Three conferences: one by uid 7 scheduled for tomorrow, one by uid 7 running now, and
		// one by uid 8 in two days.
		String later = newConf(7, "Later", "", daysAhead(1));
		String now = newConf(7, "Now", "", "");
		String bobs = newConf(8, "Bobs", "", daysAhead(2));
		Config.getConfsList(login("alice", "pw1", 7, null), handler);
		Message m = handler.last(0);
		Map<String, List<ConferenceBean>> map = (Map<String, List<ConferenceBean>>) m.obj;
		// The public list puts the running conference first, then the others by start; the "my"
		// list holds only uid 7's.
		assertEquals(Arrays.asList(now, later, bobs), ids(map.get("pub")));
		assertEquals(Arrays.asList(now, later), ids(map.get("my")));
		assertEquals(1, m.arg1);
		assertEquals(1, m.arg2);
		// An empty login still returns a map, with an empty "my" list.
		Config.getConfsList(login("", "", 0, null), handler);
		assertEquals(0, ((Map<String, List<ConferenceBean>>) handler.last(0).obj).get("my").size());

		Config.getMyConfsList(login("alice", "pw1", 7, null), handler);
		m = handler.last(1);
		assertEquals(Arrays.asList(now, later), ids((List<ConferenceBean>) m.obj));
		assertEquals(1, m.arg1);
		assertEquals(1, m.arg2);
		// getConferenceList also returns its list directly; for uid 8 it holds only that user's
		// conference.
		List<ConferenceBean> mine = Config.getConferenceList(login("bob", "b&b pw", 8, null), handler, 0, Config.MEETING);
		assertEquals(Arrays.asList(bobs), ids(mine));
		// The live list is checked only through the debug log, which must show the request going
		// to the /live/ path under Site_URL.
		Config.getConferenceList(login("bob", "b&b pw", 8, null), handler, 0, Config.LIVE);
		String live = "Config.setConfList: url=" + Config.Site_URL + "/live/";
		assertTrue(ShadowLog.getLogsForTag("InfowareLab.Debug").stream().anyMatch(l -> l.msg.startsWith(live)));

		List<ConferenceBean> pub = map.get("pub");
		// getConfById searches the lists set on the module and returns the stored instances, so
		// later is found in the "my" list and bobs in the public one; "" and an unknown id give
		// null.
		conference.setConfList(pub);
		conference.setOpenConfList(new ArrayList<>());
		conference.setMyConfList(map.get("my"));
		assertSame(map.get("my").get(1), conference.getConfById(later));
		assertSame(pub.get(2), conference.getConfById(bobs));
		assertNull(conference.getConfById(""));
		assertNull(conference.getConfById("1"));
	}

	@Test
	public void lookupByNumber() {
		String id = newConf(7, "Now", "cp", "");
		ConferenceBean c = Config.getConferenceByNumber(id);
		assertEquals("Now", c.getName());
		assertEquals("cp", c.getConfPassword());
		assertEquals("7", c.getHostID());
		assertEquals(Config.MEETING, c.getType());
		assertNotNull(c.getStartDate());
		assertEquals("Now", conference.getConferenceByID(id).getName());
		// A name with & comes back intact through the portal's response.
		assertEquals("R&D review", Config.getConferenceByNumber(newConf(7, "R&D review", "", "")).getName());
		assertNull(Config.getConferenceByNumber("999"));
		assertNull(conference.getConferenceByID("x1"));

		// getConferenceBean parses the response XML directly: status 2 maps to type LIVE, and a
		// non-zero return code gives null.
		String xml = "<Result><return>0</return><message><confId>4</confId><subject>Live</subject><status>2</status></message></Result>";
		assertEquals(Config.LIVE, Config.getConferenceBean(xml).getType());
		assertNull(Config.getConferenceBean(xml.replace("<return>0", "<return>1002")));
	}

	@Test
	public void createdConferencesShowInLists() {
		ConferenceBean bean = new ConferenceBean();
		bean.setName("New");
		bean.setDuration("30");
		// The bean is reused: the first two calls create instant conferences and, once startTime
		// is set, the last two create scheduled ones; each returns "0:" followed by the new id.
		String a = Config.getConfId(7, "alice", "1", bean);
		String b = Config.getConfIdCovert(7, "alice", "1", bean, "8", "bob", "bob@x.org");
		bean.setStartTime(daysAhead(1));
		String c = Config.getFixedConfId(7, "alice", "1", bean);
		String d = Config.getFixedConfIdCovert(7, "alice", "1", bean, "8", "bob", "bob@x.org");
		for (String r : new String[] {a, b, c, d}) assertTrue(r, r.matches("0:\\d+"));
		List<ConferenceBean> mine = Config.getConferenceList(login("alice", "pw1", 7, null), handler, 0, Config.MEETING);
		// All four appear in uid 7's list in creation order, and the third reports status "0".
		assertEquals(Arrays.asList(a.substring(2), b.substring(2), c.substring(2), d.substring(2)), ids(mine));
		assertEquals("0", mine.get(2).getStatus());
		// Adding a path the server does not serve makes the creation calls fail with "-1".
		Config.Site_URL += "/gone";
		assertEquals("-1", Config.getConfId(7, "alice", "1", bean));
		assertEquals("-1", Config.getFixedConfIdCovert(7, "alice", "1", bean, "8", "bob", "bob@x.org"));
	}

	@Test
	public void attendeesBecomeRecentContacts() {
		Context app = RuntimeEnvironment.getApplication();
		// createAttendees reads userid and siteId from these preferences and copies siteId into
		// Config.SiteId.
		app.getSharedPreferences("Conference", Context.MODE_PRIVATE).edit().putInt("userid", 7).putString("siteId", "1").commit();
		Config.confId = newConf(7, "Now", "", "");
		// Names, emails, phones and ids are comma-separated and paired by position.
		assertEquals("0", Config.createAttendees(app, "bob,carol", "bob@x.org,carol@x.org", "138-0013-8000,12345", "8,9"));
		assertEquals("1", Config.SiteId);
		List<ContactBean> contacts = Config.getRecentContacts(app);
		assertEquals(2, contacts.size());
		assertEquals("bob", contacts.get(0).getName());
		assertEquals("8", contacts.get(0).getId());
		// The display key is the phone when one is kept, otherwise the email; carol's "12345" ends
		// up as an empty phone number, so her email is shown.
		assertEquals("138-0013-8000", contacts.get(0).getDisplayKey());
		assertEquals("carol@x.org", contacts.get(1).getDisplayKey());
		assertEquals("", contacts.get(1).getPhoneNumber());
		Config.confId = "999";
		// An unknown conference id makes attendee creation fail.
		assertNotEquals("0", Config.createAttendees(app, "dan", "dan@x.org", "", "10"));
	}

	@Test
	public void conferenceJson() throws Exception {
		JSONObject json = new JSONObject("{\"ConfID\":\"5\",\"ConfName\":\"A\",\"HostPassword\":\"h\",\"NeedLogin\":\"1\"}");
		assertEquals("A", ConferenceBean.fromJson(json).getName());
		// A missing HostName reads as "", and NeedLogin "1" becomes the int 1.
		assertEquals("", ConferenceBean.fromJson(json).getHostName());
		ConferenceBean detail = ConferenceBean.fromJsonDetail(json);
		assertEquals("h", detail.getHostPwd());
		assertEquals(1, detail.getNeedLogin());
		assertEquals(1, ConferenceBean.fromJsonDetail(json.toString()).getNeedLogin());
		json.remove("ConfID");
		// Without ConfID the JSONObject forms return null, while the String form returns a bean
		// with a null id, even for text that is not JSON.
		assertNull(ConferenceBean.fromJson(json));
		assertNull(ConferenceBean.fromJsonDetail(json));
		assertNull(ConferenceBean.fromJsonDetail(json.toString()).getId());
		assertNull(ConferenceBean.fromJsonDetail("not json").getId());

		List<ConferenceBean> list = new ArrayList<>();
		for (long t : new long[] {2000, 3000, 1000}) {
			ConferenceBean c = new ConferenceBean();
			c.setId("" + t);
			c.setStartDate(new Date(t));
			list.add(c);
		}
		// Sorting is by start date, latest first: 3000, 2000, 1000; compareTo(null) returns 1.
		Collections.sort(list);
		assertEquals(Arrays.asList("3000", "2000", "1000"), ids(list));
		assertEquals(1, list.get(0).compareTo(null));
	}
}
