/*
 * Runs one session under Robolectric against PortalStub. It registers one user, points
 * Config.Site_URL at the portal, then uses the modules from CommonFactory to log in, create and
 * list a conference, fetch the join configuration, start the SDK, join, open a whiteboard and
 * leave. Each module gets a Handler on the main looper that prints message codes. The calls must
 * keep this order: the login supplies the uid used to create the conference, and the new id is set
 * on that login before initConfig and the join.
 */
package com.prirozo.conference;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.transfer.Config;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: an app that uses the SDK against the portal and engine stand-ins,
 * printing each step and each handler message.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceExample {

	/**
	 * Builds a Handler on the main looper that prints the module label and msg.what of each
	 * message it gets; under Robolectric these run only when the main looper is idled.
	 */
	private static Handler printer(final String module) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("  " + module + " message " + msg.what);
			}
		};
	}

	private static void step(String text) {
		// Idling first runs every message already queued on the main looper, so handler output
		// caused by the step just finished prints before that step's line.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(text);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		// Must come before anything that reads Config.Site_URL, such as getSiteName here and the
		// portal calls below.
		Config.Site_URL = PortalStub.start();
		PortalStub.addUser("alice", "secret1", 1001, "");
		step("portal " + Config.Site_URL + ", site " + Config.getSiteName(Config.Site_URL));

		CommonFactory factory = CommonFactory.getInstance();
		// The casts reach setHandler on the implementation classes; the same module objects come
		// back from later factory calls, so the handlers stay attached.
		ConferenceCommonImpl conference = (ConferenceCommonImpl) factory.getConferenceCommon();
		conference.setHandler(printer("conference"));
		((UserCommonImpl) factory.getUserCommon()).setHandler(printer("user"));
		DocCommonImpl documents = (DocCommonImpl) factory.getDocCommon();
		documents.setHandler(printer("document"));

		LoginBean account = new LoginBean();
		account.setUsername("alice");
		account.setPassword("secret1");
		// The returned bean, not account, is used from here on, since it carries the uid that
		// creating, listing and joining need.
		LoginBean login = conference.checkUser(account);
		step("logged in: uid " + login.getUid() + ", name " + login.getRealname());

		ConferenceBean meeting = new ConferenceBean();
		meeting.setName("Weekly");
		meeting.setConfPassword("123");
		meeting.setDuration("60");
		meeting.setConfType("0");
		String created = Config.getConfId(login.getUid(), login.getUsername(), Config.SiteId, meeting);
		// Keeps everything after the first ':' of the answer: a hypothetical "ok:42" gives "42".
		// With no ':' indexOf returns -1, substring(0) keeps the whole answer, and that is used as
		// the id.
		String confId = created.substring(created.indexOf(':') + 1);
		step("created conference " + confId + " (answer " + created + ")");

		// The list arrives as msg.obj of a posted message, so it prints when the next step idles
		// the looper, just before "listed conferences".
		Config.getConfsList(login, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				for (ConferenceBean conf : ((Map<String, List<ConferenceBean>>) msg.obj).get("my")) {
					System.out.println("  my conference " + conf.getId() + " " + conf.getName() + ", status " + conf.getStatus());
				}
			}
		});
		step("listed conferences");

		// Sets the conference to join on the login before initConfig and getParam read the login.
		login.setConferenceId(confId);
		Config config = conference.initConfig(login);
		step("join configuration: meeting " + config.getConfigBean().getConfInfo_m_confName() + ", code " + config.getConfigBean().getErrorCode());

		// Starts the engine before joinConference is called.
		conference.initSDK();
		step("SDK started");
		conference.joinConference(conference.getParam(login));
		step("joined as " + ((UserCommonImpl) factory.getUserCommon()).getSelf().getUsername());

		step("opened whiteboard " + documents.newBoard());

		// Leaves the conference before the portal is stopped, while the portal is still running.
		conference.leaveConference();
		step("left the conference");
		PortalStub.stop();
	}
}
