/*
 * Robolectric tests of ShareDtCommonImpl. They cover receiving a shared desktop through
 * AvcHardDecoder with the KEY and P frames from VideoTest, dropping oversized frames, reporting a
 * failed decoder configure, passing send calls to the engine, and forwarding received audio. setUp
 * resets the SDK and points the module's handler at a Recorder whose message whats the tests
 * inspect.
 */
package com.prirozo.conference;

import static com.prirozo.conference.VideoTest.KEY;
import static com.prirozo.conference.VideoTest.P;
import static org.junit.Assert.*;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.confctrl.jni.EngineCalls;
import com.prirozo.conference.shareDt.AvcHardDecoder;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class DesktopShareTest {
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private ShareDtCommonImpl share;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		share = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
		share.setHandler(h);
	}

	@Test
	public void receivedDesktopIsDecoded() {
		ConferenceCommonImpl conference = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
		conference.setHandler(new SdkTestSupport.Recorder());
		conference.initSDK();
		// Set before joining to show that the join clears the shared flag.
		share.setShared(true);
		conference.joinConference(SdkJoinTest.joinConfig("42", "alice", "1"));
		assertFalse(share.isShared());

		share.onRecieveData_Browser(KEY, KEY.length, 0);
		share.setShow(true);
		assertEquals(0, share.setIsReceive(true, VideoTest.view()));
		assertArrayEquals(new Object[] {true}, EngineCalls.last("setIsReceive"));
		share.onInitialize_Browser(0, 0);
		// With 0 for both sizes, the module reports 1280 by 720.
		assertEquals(1280, share.getDT_WIDTH());
		assertEquals(720, share.getDT_HEIGHT());
		share.onAsChannelStateChange(2);
		// State 2 and then 1 leave the desktop marked as shared.
		share.onAsChannelStateChange(1);
		assertTrue(share.isShared());
		share.onRecieveData_Browser(P, P.length, 0);
		// The first P frame after the channel comes up yields no what-11 message.
		assertNull(h.last(11));
		share.onRecieveData_Browser(KEY, KEY.length, 0);
		share.onRecieveData_Browser(P, P.length, 0);
		share.subscribeWithMode(1);
		share.onRecieveData_Browser(P, P.length, 0);
		share.subscribeWithMode(0);
		assertArrayEquals(new Object[] {0}, EngineCalls.last("subscribeWithMode"));
		share.onRecieveData_Browser(P, P.length, 0);
		share.setShow(true);
		assertEquals(true, h.last(8).obj);
		share.onASStopShare();
		assertFalse(share.isShared());
		share.setIsReceive(false);
		share.subscribeWithMode(0);
		share.onRecieveData_Browser(KEY, KEY.length, 0);

		assertEquals(0, share.setIsReceive(false, VideoTest.view()));
		assertArrayEquals(new Object[] {false}, EngineCalls.last("setIsReceive"));
		share.onRecieveData_Browser(KEY, KEY.length, 0);
		share.setShow(true);
		// The whole list is compared in order, so frames fed while not receiving must add nothing
		// beyond these six messages.
		assertEquals(Arrays.asList(1, 3, 11, 11, 8, 5), h.whats());
	}

	@Test
	public void oversizedFramesAreDroppedAndDecodingGoesOn() {
		assertEquals(0, share.setIsReceive(true, VideoTest.view()));
		// Arrays.copyOf pads KEY with zeros to 600 bytes. Ten such frames give no what-11 message,
		// yet the next normal P frame gives one, so decoding goes on after the drops.
		byte[] big = Arrays.copyOf(KEY, 600);
		for (int i = 0; i < 10; i++) share.onRecieveData_Browser(big, big.length, 0);
		assertNull(h.last(11));
		share.onRecieveData_Browser(P, P.length, 0);
		assertNotNull(h.last(11));
	}

	@Test
	public void failedConfigureIsReportedAndTheDecoderCanRetry() {
		VideoTest.failAvcConfigure();
		// With VideoTest.failAvcConfigure in effect, setIsReceive returns -1 and posts what 7. A
		// fresh decoder then fails initDecoder, but after ShadowMediaCodec.clearCodecs the same
		// object initializes and decodes KEY.
		assertEquals(-1, share.setIsReceive(true, VideoTest.view()));
		assertNotNull(h.last(7));
		AvcHardDecoder decoder = new AvcHardDecoder();
		assertFalse(decoder.initDecoder(VideoTest.view()));
		ShadowMediaCodec.clearCodecs();
		assertTrue(decoder.initDecoder(VideoTest.view()));
		assertEquals(AvcHardDecoder.AVC_DECODE_STATE_TRUE, decoder.decodeFrame(KEY, KEY.length));
	}

	@Test
	public void desktopIsSentThroughTheEngine() {
		byte[] data = {1, 2, 3};
		assertEquals(0, share.startDesktopShare(15, 80));
		assertArrayEquals(new Object[] {15, 80}, EngineCalls.last("startDesktopShare"));
		share.setScreenInfo(1280, 720, 32);
		assertArrayEquals(new Object[] {1280, 720, 32}, EngineCalls.last("setScreenInfo"));
		share.sendScreenData(1280, 720, 32, data, 3, true, false);
		// The engine records the same array reference and every argument unchanged.
		assertArrayEquals(new Object[] {1280, 720, 32, data, 3, true, false}, EngineCalls.last("sendScreenData"));
		share.sendAudioData(data, 2, 1);
		assertArrayEquals(new Object[] {data, 2, 1}, EngineCalls.last("sendAudioData"));
		assertEquals(0, share.stopDesktopShare());
		assertNotNull(EngineCalls.last("stopDesktopShare"));

		share.onReceiveData_Audio(data, 3);
		assertSame(data, h.last(333).obj);
		assertEquals(3, h.last(333).arg1);
		// With the handler set to null, received audio posts nothing and does not throw, so the
		// count stays at the one earlier what-333 message.
		share.setHandler(null);
		share.onReceiveData_Audio(data, 3);
		assertEquals(1, h.whats().size());
	}
}
