/*
 * Tests the video module after a joined conference, with host alice (42) and remote user bob (7).
 * Each test drives the module in two ways: through engine callbacks taken from the callback
 * manager, and through the public video calls. It then checks three things: the video handler's
 * message codes, the engine calls logged in EngineCalls, and the sticky EventBus events.
 * Robolectric's MediaCodec and codec-list shadows decide whether decoder set-up and hardware
 * encoding succeed.
 */
package com.prirozo.conference;

import static org.junit.Assert.*;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceView;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.confctrl.jni.EngineCalls;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.video.AvcHardDecoder;
import com.prirozo.conference.video.VideoCommon;
import com.prirozo.conference.video.callback.VideoCallback;

import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Both frames begin with the four-byte 0,0,0,1 prefix and differ only in the byte after it.
	 * KEY is sent where decoding has to start, and P for the frames that follow.
	 */
	static final byte[] KEY = {0, 0, 0, 1, 0x67, 1, 2}, P = {0, 0, 0, 1, 0x41, 1, 2};
	/**
	 * Only the video module reports here; the conference module gets its own Recorder, so count
	 * and last see video messages alone.
	 */
	private final SdkTestSupport.Recorder h = new SdkTestSupport.Recorder();
	private ConferenceCommonImpl conference;
	private UserCommonImpl users;
	private VideoCommonImpl video;
	private VideoCallback cb;

	@Before
	public void join() throws Exception {
		SdkTestSupport.resetSdk();
		// This static is not cleared by resetSdk. Setting -3 lets the local-video test see it
		// change to 1 when uid 42 reports channel 1.
		VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID = -3;
		CommonFactory f = CommonFactory.getInstance();
		conference = (ConferenceCommonImpl) f.getConferenceCommon();
		users = (UserCommonImpl) f.getUserCommon();
		conference.setHandler(new SdkTestSupport.Recorder());
		conference.initSDK();
		conference.joinConference(SdkJoinTest.joinConfig("42", "alice", "1"));
		// Adds bob as uid 7, the remote owner of most channels below.
		ConfCtrlJni.getCallbackManager().getConfCallback().onRosterUpdate(0, 7, "bob", 0x100);
		cb = ConfCtrlJni.getCallbackManager().getVideoCallback();
		video = (VideoCommonImpl) f.getVideoCommon();
		video.setHandler(h);
	}

	static SurfaceView view() {
		return new SurfaceView(RuntimeEnvironment.getApplication());
	}

	/** Makes every AVC codec created from now on fail its configure, until clearCodecs. */
	static void failAvcConfigure() {
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512,
				new ShadowMediaCodec.CodecConfig.Codec() {
					@Override
					public void process(ByteBuffer in, ByteBuffer out) {
					}

					@Override
					public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
						// Throwing here makes MediaCodec.configure fail, which is the failure
						// AvcHardDecoder.initDecoder must report as false.
						throw new IllegalArgumentException("unsupported format");
					}
				}));
	}

	/**
	 * Describes one AVC codec with no profile levels and only the surface colour format. The
	 * encoder flag decides whether it is listed as an encoder or a decoder, and the hardware-codec
	 * check reads that flag.
	 */
	static MediaCodecInfo avc(String name, boolean encoder) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
		return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
						.setIsEncoder(encoder).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
						.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
				.build();
	}

	/**
	 * Counts the video messages with that code so far; h.whats() first runs the main looper, so
	 * posted messages are included.
	 */
	private int count(int what) {
		int n = 0;
		for (int w : h.whats()) {
			n += w == what ? 1 : 0;
		}
		return n;
	}

	@Test
	public void remoteVideoIsDecodedOnTheHardwareDecoder() {
		// A device update maps channel 3 to uid 7. It sends 5006 with the channel in arg2 and
		// posts a sticky event of type 1.
		cb.onDeviceUpdate(7, 3, false, "cam", 0);
		assertEquals(3, h.last(5006).arg2);
		assertEquals(Integer.valueOf(7), video.getDeviceMap().get(3));
		MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
		assertEquals(1, event.getType());
		assertEquals(3, event.getChannelID());
		cb.onNewVideo(7, 3);
		assertEquals(7, h.last(5001).arg1);
		assertTrue(users.getUser(7).isShareVideo());

		// With hardware decoding on, opening logs setHardDecoder(3, true) and then openVideo(3).
		video.openVideo(3, view());
		assertArrayEquals(new Object[] {3, true}, EngineCalls.last("setHardDecoder"));
		assertArrayEquals(new Object[] {3}, EngineCalls.last("openVideo"));
		// A P frame before any KEY, then the KEY itself, yield no 5010. After the two later P
		// frames there is exactly one 5010, with channel 3 in arg1.
		cb.onVideoData(P, P.length, 3);
		cb.onVideoData(KEY, KEY.length, 3);
		assertEquals(0, count(5010));
		cb.onVideoData(P, P.length, 3);
		cb.onVideoData(P, P.length, 3);
		assertEquals(1, count(5010));
		assertEquals(3, h.last(5010).arg1);

		video.closeVideo(3);
		assertArrayEquals(new Object[] {3}, EngineCalls.last("closeVideo"));
		// Data on a closed channel adds no 5010; after reopening, KEY then P give the second one.
		cb.onVideoData(KEY, KEY.length, 3);
		assertEquals(1, count(5010));
		video.openVideo(3, view());
		cb.onVideoData(KEY, KEY.length, 3);
		cb.onVideoData(P, P.length, 3);
		assertEquals(2, count(5010));

		// A repeated close sends no second 5002; the one 5002 carries uid 7 in arg2 and clears
		// bob's sharing flag.
		cb.onVideoClose(3);
		cb.onVideoClose(3);
		assertEquals(1, count(5002));
		assertEquals(7, h.last(5002).arg2);
		assertFalse(users.getUser(7).isShareVideo());
	}

	@Test
	public void decoderRetriesAfterAFailedConfigure() {
		Surface surface = view().getHolder().getSurface();
		AvcHardDecoder decoder = new AvcHardDecoder();
		failAvcConfigure();
		// The same decoder object must accept a second initDecoder once clearCodecs has removed
		// the failing configuration.
		assertFalse(decoder.initDecoder(surface));
		ShadowMediaCodec.clearCodecs();
		assertTrue(decoder.initDecoder(surface));
		decoder.decodeFrame(KEY, KEY.length);
		assertEquals(AvcHardDecoder.AVC_DECODE_STATE_TRUE, decoder.decodeFrame(P, P.length));
	}

	@Test
	public void leavingReleasesOpenChannels() throws Exception {
		video.openVideo(3, view());
		HandlerThread thread = new HandlerThread("surface");
		thread.start();
		// Leaving with channel 3 open must quit this surface thread; join waits up to 2 s for
		// that.
		video.addSurfaceHanlder(thread, new SdkTestSupport.Recorder(), 3);
		conference.leaveConference();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void channelCapHoldsASlotForTheOwnVideo() {
		// A cap of 2 lets only one remote channel in, leaving the other slot for the own video.
		video.setMaxChannelCount(2);
		cb.onNewVideo(7, 3);
		cb.onNewVideo(7, 4);
		assertEquals(1, count(5001));
		video.setMaxChannelCount(3);
		// After raising the cap to 3, these three calls are expected to bring the total to three
		// 5001 messages and three sync-map entries.
		cb.onNewVideo(42, 1);
		cb.onNewVideo(7, 4);
		cb.onNewVideo(7, 5);
		assertEquals(3, count(5001));
		assertEquals(3, video.getSyncMap().size());
	}

	@Test
	public void softwareDecodeQueuesFramesToTheSurfaceHandler() throws Exception {
		video.setHardDecode(false);
		// Soft decoding with no view and no surface handler yet: a frame gives no 5010.
		video.openVideo(6, (SurfaceView) null);
		cb.onVideoData(KEY, KEY.length, 6);
		assertEquals(0, count(5010));

		SdkTestSupport.Recorder surface = new SdkTestSupport.Recorder();
		HandlerThread thread = new HandlerThread("surface");
		thread.start();
		video.addSurfaceHanlder(thread, surface, 6);
		cb.onVideoData(P, P.length, 6);
		assertEquals(6, h.last(5010).arg1);
		// The surface handler gets message 8888 holding a copy of the frame bytes, not the same
		// array, with the length in arg1.
		Message frame = surface.last(8888);
		assertArrayEquals(P, (byte[]) frame.obj);
		assertNotSame(P, frame.obj);
		assertEquals(P.length, frame.arg1);

		// Closing the soft-decoded channel must also quit its surface thread.
		video.closeVideo(6);
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void localVideoOpensAndFollowsTheEncoder() {
		// Resolution index 0 is sent to the engine as 352x288 at 30.
		video.setResolution(0, 0);
		assertArrayEquals(new Object[] {352, 288, 30}, EngineCalls.last("initializeMyVideo"));
		video.openMyVideo();
		assertEquals(true, h.last(5003).obj);
		assertEquals(42, h.last(5003).arg1);
		assertTrue(users.getSelf().isVideoOpen());

		// A device update from the own uid 42 sets the local channel to 1.
		cb.onDeviceUpdate(42, 1, false, "cam", 0);
		assertEquals(1, VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID);
		// The same resolution twice sends only one 5008.
		cb.onResolutionChanged(1, 1280, 720);
		cb.onResolutionChanged(1, 1280, 720);
		assertEquals(1, count(5008));
		assertEquals(1280, video.getWidth());

		// Switching to soft encoding sends 5009 with arg1 1 and drops the size to 640x480.
		cb.onSwitchToSoftEncode(true);
		assertEquals(1, h.last(5009).arg1);
		assertEquals(640, video.getWidth());
		assertEquals(480, video.getHeight());
		// With only an AVC decoder listed, switching back leaves hardware coding off; once an
		// encoder is listed, it turns on and 5009 carries 0.
		ShadowMediaCodecList.reset();
		ShadowMediaCodecList.addCodec(avc("dec", false));
		cb.onSwitchToSoftEncode(false);
		assertFalse(video.isHardCodec());
		ShadowMediaCodecList.reset();
		ShadowMediaCodecList.addCodec(avc("enc", true));
		cb.onSwitchToSoftEncode(false);
		assertTrue(video.isHardCodec());
		assertEquals(0, h.last(5009).arg1);

		video.sendMyVideoData(KEY, KEY.length, true, 640, 480, true);
		// The frame array is handed to the engine as the same object, with no copy made.
		assertSame(KEY, EngineCalls.last("sendMyVideoData")[0]);
		conference.leaveConference();
		assertEquals(false, h.last(5003).obj);
		// The log is cleared, so the null below can only mean that nothing was sent after leaving.
		EngineCalls.clear();
		video.sendMyVideoData(KEY, KEY.length, true, 640, 480, true);
		assertNull(EngineCalls.last("sendMyVideoData"));
	}

	@Test
	public void layoutSyncAndFullScreen() {
		cb.onDeviceUpdate(7, 3, false, "cam", 0);
		video.setSyncVedio(3, true);
		assertArrayEquals(new Object[] {3, true}, EngineCalls.last("setVideoSync"));
		assertTrue(users.getUser(7).isVideoOpen());
		// Channel 9 has no device owner. Both it and -1 change the own user's video-open flag in
		// this test.
		video.setSyncVedio(9, true);
		assertTrue(users.getSelf().isVideoOpen());
		video.setSyncVedio(-1, false);
		assertFalse(users.getSelf().isVideoOpen());

		// -1 gives voice layout, a user id gives speaker layout with 5018 and a type 4 event
		// naming that speaker, and 0 gives plain layout.
		cb.onSyncLayout(-1);
		assertEquals(VideoCommon.LayoutMode.MODE_VOICE, video.getSyncLayout());
		cb.onSyncLayout(7);
		assertEquals(VideoCommon.LayoutMode.MODE_SPEAKER, video.getSyncLayout());
		assertEquals(7, h.last(5018).arg1);
		MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
		assertEquals(4, event.getType());
		assertEquals(7, event.getCurSpeakerId());
		cb.onSyncLayout(0);
		assertEquals(VideoCommon.LayoutMode.MODE_PLAIN, video.getSyncLayout());

		cb.onFullScreen(3, true);
		// Runs the queue between the two identical calls, so the repeat arrives after the first
		// was handled and still adds no 5019.
		h.whats();
		cb.onFullScreen(3, true);
		assertEquals(1, count(5019));
		assertEquals(3, video.getSingleChannel());
		// Leaving full screen on channel 0 while channel 3 is single adds no 5019; leaving on 3
		// adds it and resets the single channel to 0.
		cb.onFullScreen(0, false);
		cb.onFullScreen(3, false);
		assertEquals(2, count(5019));
		assertEquals(0, video.getSingleChannel());

		// Two calls with different values leave one 5020 in all, carrying 2 in arg2.
		cb.onPTZ(3, 1);
		cb.onPTZ(3, 2);
		assertEquals(1, count(5020));
		assertEquals(2, h.last(5020).arg2);
	}

	@Test
	public void svcAndRecording() {
		// At 1280x720 the engine gets false; at 960x540 it gets true.
		video.setChannelSvc(3, true, 1280, 720);
		assertArrayEquals(new Object[] {3, false, 1280, 720}, EngineCalls.last("setChannelSvc"));
		video.setChannelSvc(3, true, 960, 540);
		assertArrayEquals(new Object[] {3, true, 960, 540}, EngineCalls.last("setChannelSvc"));
		// The level is multiplied by the two factors: 320 gives 320×2.5 = 800 and 320×1.5 = 480.
		// Level 0 gives 400x240, the same factors applied to 160.
		video.changeSvcLevel(3, 0, 2.5, 1.5);
		assertArrayEquals(new Object[] {3, true, 400, 240}, EngineCalls.last("setChannelSvc"));
		video.changeSvcLevel(3, 320, 2.5, 1.5);
		assertArrayEquals(new Object[] {3, true, 800, 480}, EngineCalls.last("setChannelSvc"));

		cb.onDeviceUpdate(7, 3, false, "cam", 0);
		// Channel 5 has no device owner; only channel 3 ends up with a true record state and the
		// 4000 message.
		cb.onChannelLiveUpdate(5, true);
		cb.onChannelLiveUpdate(3, true);
		assertEquals(true, h.last(4000).obj);
		assertEquals(3, h.last(4000).arg1);
		assertTrue(video.getRecordState(3));
		assertFalse(video.getRecordState(5));

		// Cloud record calls reach the engine only while IS_RECORDING is true; resetSdk sets it
		// back to false before each test.
		video.enableCloudRecord(3);
		video.disableCloudRecord(3);
		assertNull(EngineCalls.last("enableCloudRecord"));
		assertNull(EngineCalls.last("disableCloudRecord"));
		CallbackManager.IS_RECORDING = true;
		video.enableCloudRecord(3);
		video.disableCloudRecord(3);
		assertArrayEquals(new Object[] {3}, EngineCalls.last("enableCloudRecord"));
		assertArrayEquals(new Object[] {3}, EngineCalls.last("disableCloudRecord"));
	}
}
