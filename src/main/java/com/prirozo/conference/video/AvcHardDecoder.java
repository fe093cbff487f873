/*
 * Feeds H.264 Annex B frames into an Android MediaCodec hardware decoder that draws straight onto
 * a Surface. A caller runs initDecoder, then passes frames to decodeFrame, and ends with
 * releaseDecoder. After each Surface or SurfaceView init, decodeFrame refuses frames until
 * isKeyFrame accepts one, because isNeedSps is set. In synchronous mode decodeFrame pushes the
 * frame itself and drains every ready output buffer to the surface. In asynchronous mode it only
 * copies the frame into mFrameBufferQueue, which mCodecCallback or DecoderRunnable's loop empties
 * into the codec, with isDecoderClose, isNeedSps and mErrorCount as shared state.
 */
package com.prirozo.conference.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class AvcHardDecoder {
	private boolean isWriteFile = false;
	private File _fr = null;
	private FileOutputStream _out = null;

	private String TAG = "VideoSdk.Decoder";
	private static final String MIME_TYPE = "video/avc"; // H.264 AVC video
	private static final int TIME_INTERNAL = 30;
	/**
	 * A zero timeout makes the dequeue calls return at once, with a negative index when nothing is
	 * ready, so decoding never blocks the caller's thread.
	 */
	private static final long timeoutUs = 0; // no sleeping
	private static final long timeoutUsForPFrame = 0;
	private MediaCodec mCodec = null;
	private int mErrorCount = 0;

	/**
	 * Set by a successful initDecoder and cleared by the first key frame decodeFrame sees; while
	 * it is set, non-key frames are refused with AVC_DECODE_STATE_FALSE.
	 */
	private boolean isNeedSps = false;
	/**
	 * Set by releaseDecoder and cleared by initDecoder; while set, decodeFrame returns at once and
	 * DecoderRunnable's loop ends.
	 */
	private boolean isDecoderClose = false;
	private boolean isNeedKeyFrame = true;

	private SurfaceView _surfaceView = null;
	private Surface _surface = null;

	public static final int AVC_DECODE_STATE_TRUE = 0;
	public static final int AVC_DECODE_STATE_FALSE = 1;

	private int width = 640;
	private int height = 360;
	private int defaultWidth = 640;
	private int defaultheight = 360;
	
	public void setWidth(int width){
		this.width = width;
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	private long mPts = 0;
	// 帧缓冲
	private ConcurrentLinkedQueue<byte[]> mFrameBufferQueue = new ConcurrentLinkedQueue<byte[]>();
	/**
	 * Used only on the asynchronous path: once the queue holds this many frames, decodeFrame
	 * evicts one non-key frame before adding the new one.
	 */
	private final int MAX_FRAME_BUFFER_SIZE = 30; // 30帧
	private boolean debugMode = false;
	/**
	 * Chooses the path in decodeFrame; initDecoder installs mCodecCallback only when this is true
	 * and the platform is Lollipop or newer.
	 */
	private boolean mAsyncCodec = false;
	private boolean checkFrameInterval = false;
	private long lastCheckTime = 0;
	private Thread mDecoderExecutor;
	private Handler mDecoderHandler;

	/**
	 * Asynchronous driver: each free input slot takes the oldest queued frame, and each decoded
	 * output is released with render set to true so it is drawn on the configured surface.
	 */
	@SuppressLint("NewApi")
	private MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
		@Override
		public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
			if(mFrameBufferQueue.isEmpty()) {
				try {
					ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);

					inputBuffer.clear();

					// With no frame waiting, an empty buffer is queued so the slot goes back to
					// the codec instead of being held.
					mediaCodec.queueInputBuffer(index, 0, 0, 0, 0);
				} catch (IllegalStateException e) {
					Log.d(TAG, "onInputBufferAvailable: " + e.getMessage());
				}
			} else {
				try {
					ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
					byte[] data = mFrameBufferQueue.poll();
					inputBuffer.clear();
					inputBuffer.put(data, 0, data.length);
					mediaCodec.queueInputBuffer(index, 0, data.length, 0, 0);
				} catch (IllegalStateException e) {
					Log.d(TAG, "onInputBufferAvailable: " + e.getMessage());
				}
			}
		}

		@Override
		public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
			mediaCodec.releaseOutputBuffer(index, true);
		}

		@Override
		public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
			Log.d(TAG, "onError: " + e.getMessage());
		}

		@Override
		public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {

		}
	};

	/**
	 * Polling loop that moves queued frames into the codec and renders ready output until
	 * isDecoderClose is set; each pass holds the mCodec lock, the same lock releaseDecoder takes
	 * for teardown.
	 */
	public class DecoderRunnable implements Runnable {

		int width;
		int height;

		public DecoderRunnable(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			// 待优化
			while(!isDecoderClose) {
				synchronized (mCodec) {
					if(!mFrameBufferQueue.isEmpty() && mCodec != null) {
						try {
							ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
							int inputBufferIndex = mCodec.dequeueInputBuffer(timeoutUs);
							if (inputBufferIndex >= 0) {
								byte[] frameData = mFrameBufferQueue.poll();
								ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
								inputBuffer.clear();
								inputBuffer.put(frameData, 0, frameData.length);
								mCodec.queueInputBuffer(inputBufferIndex, 0, frameData.length, 0, 0);
							}

							// Get output buffer index
							MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
							int index = mCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
							if (index >= 0) {
								while (index >= 0) {
									mCodec.releaseOutputBuffer(index, true); // 渲染显示到SurfaceView
									index = mCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
								}
							}
						} catch (IllegalStateException e) {
							Log.d(TAG, "IllegalStateException: " + e.getMessage());
						}
					}
				}
			}
		}

	}

	/**
	 * Creates, configures and starts a codec only when none exists; otherwise it just records the
	 * surface and returns true. The surface is kept in _surface so decodeFrame can rebuild the
	 * decoder after repeated errors. The format uses the 640x360 default fields; if configure
	 * fails the codec is released and nulled.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public boolean initDecoder(Surface surface) {

		_surface = surface;
		// create the media format
		if (null == mCodec) {
			mErrorCount = 0;
			isDecoderClose = false;
			try {
				mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (mAsyncCodec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mCodec.setCallback(mCodecCallback);
			}
			try {

				MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, defaultWidth, defaultheight);
				format.setInteger("dec-error-level", 0);
				format.setInteger("vendor.low-latency.enable", 1);
				Log.d(TAG, ">>>>>> vendor.low-latency.enable => 1");

				mCodec.configure(format, surface, null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				mCodec.release();
				mCodec = null;
				return false;
			}

			// The Mi-4c model gets plain scale-to-fit; every other model scales with cropping to
			// fill the surface.
			if(android.os.Build.MODEL.equalsIgnoreCase("Mi-4c") || android.os.Build.MODEL.equalsIgnoreCase("Mi4c")){
					mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			}else{
					mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			}


			mFrameBufferQueue.clear();
			mPts = 0;


			try {
				mCodec.start();
			} catch (IllegalStateException e) {
				Log.d(TAG, "Start MediaCodec decoder failed: " + e.getMessage());
				return false;
			}
			// A fresh codec needs parameter sets first, so decodeFrame waits for a key frame
			// again.
			isNeedSps = true;
			isNeedKeyFrame = true;
			lastCheckTime = 0;
		}
		
		return true;
	}

	/**
	 * Unlike the Surface overload, this creates a new codec even when one exists, and takes the
	 * surface from the view's holder. It leaves _surface untouched, so the error restart in
	 * decodeFrame depends on an earlier Surface-based init.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public boolean initDecoder(SurfaceView surfaceView) {

		_surfaceView = surfaceView;
		// 快速创建
		mErrorCount = 0;
		isDecoderClose = false;
		try {
			mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (mAsyncCodec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mCodec.setCallback(mCodecCallback);
		}
		try {

			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, defaultWidth, defaultheight);
			format.setInteger("dec-error-level", 0);
			format.setInteger("vendor.low-latency.enable", 1);
			Log.d(TAG, ">>>>>> vendor.low-latency.enable => 1");

			mCodec.configure(format, surfaceView.getHolder().getSurface(), null, 0);
		} catch (Exception e) {
			Log.d(TAG, "Decoder configure failed: " + e.getMessage());
			e.printStackTrace();
			mCodec.release();
			mCodec = null;
			return false;
		}

		if(android.os.Build.MODEL.equalsIgnoreCase("Mi-4c") || android.os.Build.MODEL.equalsIgnoreCase("Mi4c")){
				mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		}else{
				mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		}


		mFrameBufferQueue.clear();
		mPts = 0;

		try {
			mCodec.start();
		} catch (IllegalStateException e) {
			Log.d(TAG, "Start decoder failed: " + e.getMessage());
			return false;
		}
		isNeedSps = true;
		isNeedKeyFrame = true;
		lastCheckTime = 0;
		
		return true;
	}

	/**
	 * Tears down in the order MediaCodec requires (flush, stop, release) while holding the codec
	 * lock. It sets isDecoderClose first so decodeFrame and the polling loop stop using the codec.
	 * Whatever throws, the finally block nulls mCodec so a later initDecoder(Surface) builds a new
	 * one.
	 */
	public void releaseDecoder() {
		if (mCodec == null) {
			return;
		}
		synchronized (mCodec) {
			if (null != mCodec) {
				mErrorCount = 0;
				isDecoderClose = true;
				try {
					mCodec.flush();
					Log.d(TAG, "releaseDecoder success stop");

					mCodec.stop();
					Log.d(TAG, "releaseDecoder success release");
					mCodec.release();
					Log.d(TAG, "releaseDecoder success release end");

					mFrameBufferQueue.clear();
					mPts = 0; 

				} catch (Exception e) {
					Log.d(TAG, "releaseDecoder error:" + e.getMessage());

					e.printStackTrace();


				} finally {
					mCodec = null;

					mErrorCount = 0;
					isNeedSps = false;
					isNeedKeyFrame = true;
				}

			}
		}
	}

	/**
	 * Accepts a four-byte (00 00 00 01) or three-byte (00 00 01) start code, then checks the low
	 * five bits of the next NAL header for type 7 (SPS), 5 (IDR slice) or 8 (PPS). Example: 00 00
	 * 00 01 67 gives 0x67 & 0x1F = 7, so true; 00 00 00 01 41 gives 1, so false. Only the first
	 * NAL unit is examined, and arrays shorter than five bytes are rejected.
	 */
	public static boolean isKeyFrame(byte[] data){
		if (data.length < 5) {
			return false;
		} else {
			if (data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x00 && data[3] == 0x01
					&& ((data[4] & 0x1F) == 0x07 || (data[4] & 0x1F) == 0x05 || (data[4] & 0x1F) == 0x08))
				return true;
			if (data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x01
					&& ((data[3] & 0x1F) == 0x07 || (data[3] & 0x1F) == 0x05 || (data[3] & 0x1F) == 0x08))
				return true;
			return false;
		}
	}
	
	/**
	 * Returns two lowercase hex digits; the mask after the shift removes sign extension, so
	 * (byte)0xA5 gives high 10 and low 5, which is "a5".
	 */
	public String byteTo16(byte bt) {
		String[] strHex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
		int low = bt & 0x0f;
		int high = (bt >> 4) & 0x0f;
		return strHex[high] + strHex[low];
	}

	/**
	 * Returns AVC_DECODE_STATE_TRUE when the frame was queued and output was rendered. It returns
	 * AVC_DECODE_STATE_FALSE when the decoder is closed, a key frame is still awaited, no input or
	 * output buffer was ready, or the codec threw. With no codec it logs and returns TRUE; in
	 * asynchronous mode it returns TRUE after buffering a copy.
	 */
	public int decodeFrame(byte[] buf, int len) {
		if(isDecoderClose) {
			return AVC_DECODE_STATE_FALSE;
		}
		
		if (mCodec == null) {
			Log.d(TAG, "decodeFrame Error: mCodec = NULL");
			return AVC_DECODE_STATE_TRUE;
		}
		
		boolean isKeyFrame = isKeyFrame(buf);

		// Logs the frame type, its length and the first 22 bytes in hex; the len > 21 guard keeps
		// buf[21] in range.
		if (debugMode) {
			if (len > 21) {
				String showInfo = "";
				if (isKeyFrame) {
					showInfo = "decodeFrame =>!Key frame length = " + len + "; ";
				} else {
					showInfo = "decodeFrame =>P frame length = " + len + "; ";
				}
				for (int i = 0; i <= 21; i++) {
					if (isKeyFrame) {
						showInfo += byteTo16(buf[i]);
						if (i < 21) {
							showInfo += ",";
						}
					} else {
						showInfo += byteTo16(buf[i]);
						if (i < 21) {
							showInfo += ",";
						}
					}
				}
				Log.d(TAG, showInfo);
			}
		}

		if (isNeedSps) {
			if (isKeyFrame) {
				Log.d(TAG, "decodeFrame got the key frame!");
				isNeedSps = false;
			} else {
				// Skip the error data
				Log.d(TAG, "decodeFrame waiting for the keyFrame(PPS_SPS)");
				return AVC_DECODE_STATE_FALSE;
			}
		}

		int ret = AVC_DECODE_STATE_TRUE;

		if (!mAsyncCodec) {
			try {
				ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
				int inputBufferIndex = -1;
				if (isKeyFrame) {
					inputBufferIndex = mCodec.dequeueInputBuffer(timeoutUs);
				} else {
					inputBufferIndex = mCodec.dequeueInputBuffer(timeoutUsForPFrame);
				}
				// With no free input slot the frame is dropped, not retried, and the call reports
				// FALSE; output is still drained below.
				if (inputBufferIndex >= 0) {
					boolean bCanInput = true;
					if (bCanInput) {
						ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
						inputBuffer.clear();

						inputBuffer.put(buf, 0, len);
						// Queue input buffer
						mCodec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);

						if (debugMode && inputBufferIndex >= 0) {
							Log.d(TAG, "===> decodeFrame queueInputBuffer: Index=" + inputBufferIndex);
						}

					}
				} else {
					ret = AVC_DECODE_STATE_FALSE;
				}

				// Get output buffer index
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int index = mCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
				if (index >= 0) {
					if (debugMode) {
						Log.d(TAG, "===> decodeFrame output: index = " + index);
					}
					// Drains every output buffer that is ready now and renders each one, so
					// decoded frames do not pile up inside the codec; any output resets the error
					// count.
					while (index >= 0) {
						mCodec.releaseOutputBuffer(index, true); // 渲染显示到SurfaceView
						index = mCodec.dequeueOutputBuffer(bufferInfo, 0);
						if (debugMode && index >= 0) {
							Log.d(TAG, "===> decodeFrame output: index = " + index);
						}
					}
					mErrorCount = 0;

				} else {
					if (debugMode) {
						Log.d(TAG, "decodeFrame warning: No output buffer available(AVC_DECODE_STATE_FALSE)!");
					}
					ret = AVC_DECODE_STATE_FALSE;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				ret = AVC_DECODE_STATE_FALSE;
				Log.d(TAG, "decodeFrame Error: hardware decoder throw IllegalStateException!");
				mErrorCount++;
				// After more than 100 failures with no rendered output in between, the decoder is
				// rebuilt on the last recorded Surface; with no Surface recorded, the count keeps
				// rising.
				if (mErrorCount > 100 && _surface != null) {
					releaseDecoder();
					initDecoder(_surface);
					mErrorCount = 0;
					Log.d(TAG, "decodeFrame Error: restart decoder!");
				}
			} catch (Exception e) {
				ret = AVC_DECODE_STATE_FALSE;
				Log.d(TAG, "decodeFrame Error: hardware decoder throw exception!");
				mErrorCount++;
				if (mErrorCount > 100 && _surface != null) {
					releaseDecoder();
					initDecoder(_surface);
					mErrorCount = 0;
					Log.d(TAG, "decodeFrame Error: restart decoder!");
				}
			}
		} else {
			// Buffer full: drop the first non-key frame
			if (!mFrameBufferQueue.isEmpty() && mFrameBufferQueue.size() >= MAX_FRAME_BUFFER_SIZE) {
				// Eviction walks from the oldest frame, skips key frames (counting them in i for
				// the log) and removes the first non-key frame. Example: with 30 queued and the
				// first two being key frames, the third is removed, leaving 29 before the new
				// frame is added; if all 30 are key frames nothing is removed and the queue grows
				// to 31.
				int i = 0;
				for (byte[] data: mFrameBufferQueue) {
					if (isKeyFrame(data)) {
						i++;
					} else {
						Log.d(TAG, "AvcHardDecoder: remove frame from buffer: index = " + i);
						mFrameBufferQueue.remove(data);
						break;
					}
				}
			}
			// A copy is queued so the caller may reuse buf; the whole array is copied, not just
			// len bytes.
			byte[] tempData = new byte[buf.length];
			System.arraycopy(buf, 0, tempData, 0, buf.length);
			mFrameBufferQueue.offer(tempData);
		}
		
		return ret;
	}

}
