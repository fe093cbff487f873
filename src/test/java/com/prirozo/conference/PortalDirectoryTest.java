/*
 * Checks the organisation directory, recording history and live stream address calls of Config
 * against the PortalStub server, using the two accounts set up by PortalLoginTest.resetPortal.
 * Each test stops the server in tearDown.
 */
package com.prirozo.conference;

import static com.prirozo.conference.PortalLoginTest.daysAhead;
import static com.prirozo.conference.PortalLoginTest.login;
import static com.prirozo.conference.PortalLoginTest.newConf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.ConferenceOrg;
import com.prirozo.conference.domain.LiveServiceBean;
import com.prirozo.conference.transfer.Config;
import com.prirozo.conference.transfer.Department;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Organisation directory, recording history and live against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalDirectoryTest {
	private ConferenceCommonImpl conference;

	@Before
	public void setUp() throws Exception {
		conference = PortalLoginTest.resetPortal();
	}

	@After
	public void tearDown() {
		PortalStub.stop();
	}

	@Test
	public void organisationDirectory() {
		PortalStub.addOrg("10", "S", "Sales", null);
		PortalStub.addOrg("11", "E", "East", "10");
		PortalStub.addUser("carol", "pw", 9, "10");
		// With org id "", the top level lists Sales as the only child and the two accounts added
		// without an org.
		ConferenceOrg top = Config.getConferenceOrg(login("alice", "pw1", 7, null), "");
		assertEquals(1, top.getChildren().size());
		assertEquals("Sales", top.getChildren().get(0).getOrgName());
		assertEquals(2, top.getUsers().size());
		// Org 10 lists East with parent 10, and carol as its user.
		ConferenceOrg sales = Config.getConferenceOrg(login("alice", "pw1", 7, null), "10");
		assertEquals("11", sales.getChildren().get(0).getOrgId());
		assertEquals("10", sales.getChildren().get(0).getOrgParentId());
		assertEquals("carol", sales.getUsers().get(0).getUserName());

		// Department parses the raw getSiteOrgnization XML: East has sequence 1 and carol's id is
		// 9.
		Department d = Department.getDepartmentFromXml(Config.getSiteOrgnization(7, "1", "10"));
		assertEquals("East", d.getOrgs().get("11").getOrgName());
		assertEquals(1, d.getOrgs().get("11").getOrgSequence());
		assertEquals("9", d.getUsers().get(0).getUserId());
		// getNextFromXML merges the root level into the same Department: Sales appears, and d then
		// holds 2 users.
		Department.getNextFromXML(Config.getSiteOrgnization(7, "1", ""), d);
		assertEquals("Sales", d.getOrgs().get("10").getOrgName());
		assertEquals(2, d.getUsers().size());
		// A non-zero return gives null, while the failure string "-1" gives a Department whose
		// orgs are null.
		assertNull(Department.getDepartmentFromXml("<Result><return>1</return></Result>"));
		assertNull(Department.getDepartmentFromXml("-1").getOrgs());
		// The unserved path makes getSiteOrgnization return "-1".
		Config.Site_URL += "/gone";
		assertEquals("-1", Config.getSiteOrgnization(7, "1", ""));
	}

	@Test
	public void recordingHistory() throws Exception {
		String start = daysAhead(-1);
		String id = newConf(7, "Past", "", start);
		newConf(8, "Bobs", "", start);
		newConf(7, "Future", "", daysAhead(1));
		// History holds only uid 7's conference that has already started: uid 8's is excluded and
		// so is tomorrow's.
		List<ConferenceBean> files = Config.getHistoryConferenceList(login("alice", "pw1", 7, null), null, 0);
		assertEquals(1, files.size());
		assertEquals(id, files.get(0).getId());
		assertEquals("Past", files.get(0).getName());
		// The start date parses back to the same instant in LOCAL format, which requires both
		// sides to use local time.
		assertEquals(new SimpleDateFormat(PortalLoginTest.LOCAL).parse(start), files.get(0).getStartDate());
		assertEquals("1", files.get(0).getStatus());
		assertTrue(files.get(0).getViewUrl().endsWith(id));
		// A wrong password gives an empty list, not null.
		assertEquals(0, Config.getHistoryConferenceList(login("alice", "pw2", 7, null), null, 0).size());
	}

	@Test
	public void liveAddresses() {
		String id = newConf(7, "Now", "", "");
		String rtmp = "rtmp://127.0.0.1/live/" + id;
		// Both lookups build the address from the server host, the /live/ path and the conference
		// id.
		assertEquals(rtmp, Config.getRtmpUrlByNumber(id, "alice", "pw1"));
		assertEquals(rtmp, Config.getRtmpUrlByNumberEx(id, "alice", "pw1"));
		// getLiveServiceInfo depends on the login stored by initConfig; after initConfig with a
		// wrong password it returns null.
		conference.initConfig(login("alice", "pw1", 7, id));
		LiveServiceBean live = Config.getLiveServiceInfo(id);
		assertEquals(rtmp, live.getRtmpUrl());
		assertEquals("alice", live.getNickname());
		conference.initConfig(login("alice", "pw2", 7, id));
		assertNull(Config.getLiveServiceInfo(id));

		String base = Config.Site_URL;
		assertTrue(Config.getRtmpPublishUrl(base).contains("\"invalid\":1"));
		// Updating the state moves the reported invalid value from 1 to 2, and a later read sees
		// 2; an unreachable base gives "".
		assertTrue(Config.updateRtmpUrlState(base, "V1516086847131", true).contains("\"invalid\":2"));
		assertTrue(Config.getRtmpPublishUrl(base).contains("\"invalid\":2"));
		assertEquals("", Config.getRtmpPublishUrl(base + "/gone"));
	}
}
