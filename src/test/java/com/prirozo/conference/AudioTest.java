/*
 * Robolectric tests of AudioCommonImpl against the recording engine stub. Before each test, the
 * SDK is reset, Recorder handlers are set on the audio and user modules, and the conference is
 * joined through SdkJoinTest.joinConfig("42", "alice", "1"). One test walks the voice engine
 * through create, send and stop; the other checks which handler messages audio events produce.
 */
package com.prirozo.conference;

import static org.junit.Assert.*;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.jni.EngineCalls;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private final SdkTestSupport.Recorder userH = new SdkTestSupport.Recorder();
	private AudioCommonImpl audio;
	private UserCommonImpl users;

	@Before
	public void join() throws Exception {
		SdkTestSupport.resetSdk();
		// isMICOn is static, so it is cleared here to keep a value set by an earlier test from
		// carrying over.
		AudioCommonImpl.isMICOn = false;
		CommonFactory f = CommonFactory.getInstance();
		ConferenceCommonImpl conference = (ConferenceCommonImpl) f.getConferenceCommon();
		users = (UserCommonImpl) f.getUserCommon();
		users.setHandler(userH);
		audio = (AudioCommonImpl) f.getAudioCommon();
		audio.setHandler(h);
		conference.setHandler(new SdkTestSupport.Recorder());
		conference.initSDK();
		conference.joinConference(SdkJoinTest.joinConfig("42", "alice", "1"));
	}

	@Test
	public void voiceEngineStartsAndSends() {
		audio.startSend();
		// Before createVoe, startSend only sets the recording flag. createVoe clears it again, and
		// the later startSend records argument 6 on the engine.
		assertTrue(audio.isRecording());
		assertEquals(0, audio.createVoe(RuntimeEnvironment.getApplication()));
		assertFalse(audio.isRecording());
		assertNotNull(EngineCalls.last("createVoe"));
		assertEquals(0, audio.startSend());
		assertTrue(audio.isRecording());
		assertArrayEquals(new Object[] {6}, EngineCalls.last("startSend"));
		assertEquals(0, audio.stopSend());
		assertFalse(audio.isRecording());
		assertNotNull(EngineCalls.last("stopSend"));
	}

	@Test
	public void audioEventsBecomeMessages() {
		audio.setMICWork(true);
		audio.setMICWork(true);
		audio.setMICWork(false);
		audio.onOpenAudioConfirm(true);
		audio.onOpenAudioConfirm(false);
		audio.onMaxVoice(42);
		audio.onErrMsg(2);
		audio.onErrMsg(1);
		// The list is compared whole and in order, so any extra, missing or reordered message
		// fails. The what-666 message carries the level 42 in arg1.
		assertEquals(Arrays.asList(52, 51, 51, 53, 50, 1, 0, 666, 101), h.whats());
		assertEquals(42, h.last(666).arg1);
		assertFalse(audio.isMICWork());

		// Cleared so that the what-2 checks see only the device-status message, which puts user 42
		// in arg1 and the closed audio as 0 in arg2.
		userH.messages.clear();
		audio.onUpdateDeviceStatus(42, true, false);
		assertEquals(42, userH.last(2).arg1);
		assertEquals(0, userH.last(2).arg2);
		assertTrue(users.getSelf().isHaveMic());
		assertFalse(users.getSelf().isAudioOpen());
	}
}
