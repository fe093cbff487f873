/*
 * Decodes an H.264 desktop-sharing stream in hardware with Android MediaCodec, rendering each
 * decoded frame straight onto the surface of a SurfaceView. initDecoder must run before
 * decodeFrame does any work. decodeFrame discards input until a frame whose start NAL is SPS, PPS
 * or IDR arrives, then queues each frame and drains every ready output buffer to the surface.
 * releaseDecoder marks the decoder closed, so later frames return AVC_DECODE_STATE_FALSE until
 * initDecoder runs again. If MediaCodec throws IllegalStateException, the decoder is released and
 * rebuilt on the saved surface.
 */
package com.prirozo.conference.shareDt;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 共享桌面硬解码
 */
public class AvcHardDecoder {
    private static final String TAG = "InfowareLab.Debug";
    private MediaCodec mCodec = null; // MediaCodec instance, used to do the actual decoding
    private int mCount = 0;
    private boolean isNeedSps = false; // true if need SPS
    private boolean isDecoderClose = false; // true if decoder is closed
    private boolean isRender = false; // current can render or not
    private boolean isNeedKeyFrame = true;
    /**
     * Kept so decodeFrame can rebuild the decoder on the same surface after a codec error.
     */
    private SurfaceView _surfaceView = null; // the surface view passed from client

    /**
     * Return codes of decodeFrame: 0 means the frame was queued or needed no work, 1 means it was
     * dropped or the decoder is closed or failed.
     */
    public static final int AVC_DECODE_STATE_TRUE = 0;
    public static final int AVC_DECODE_STATE_FALSE = 1;

    /**
     * Only the size given in the initial MediaFormat; the stream's actual dimensions come from its
     * SPS.
     */
    public static final int MAX_VIDEO_WIDTH = 640;
    public static final int MAX_VIDEO_HEIGHT = 480;

    private final static String MIME_TYPE = "video/avc"; // H.264 Avc type
    private final static long timeoutUs = 100;
    private final static int TIME_INTERNAL = 30;

    private boolean debugMode = false; //debug info

    public AvcHardDecoder() {
        super();
    }

    /*
     * To initiate decoder by giving surface view.
     */
    public boolean initDecoder(SurfaceView surface) {
        // With a codec already present nothing is reconfigured and the new surface is ignored, yet
        // true is still returned.
        if (null == mCodec) {
            isDecoderClose = false;
            _surfaceView = surface;
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            try {
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, MAX_VIDEO_WIDTH, MAX_VIDEO_HEIGHT);
                //设置容错级别
                mediaFormat.setInteger("dec-error-level", 0);
                // Passing the surface means output buffers are rendered by
                // releaseOutputBuffer(index, true) and not copied out.
                mCodec.configure(mediaFormat, surface.getHolder().getSurface(), null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AvcHardDecoder", "initDecoder failed");
                // A codec that failed to configure is released and cleared so a later initDecoder
                // can try again from scratch.
                mCodec.release();
                mCodec = null;
                return false;
            }

            // Two device model strings get plain scale-to-fit, and all other devices scale with
            // cropping.
            String model = Build.MODEL;
            if(model.equalsIgnoreCase("Mi-4c") || model.equalsIgnoreCase("Mi4c")) {
            	mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            else {
            	mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
         
            mCodec.start();

            Log.d("AvcHardDecoder", "encoder is started");
            // A new codec cannot decode until it has parameter sets, so decodeFrame drops frames
            // until a key frame arrives.
            isNeedSps = true;
            isNeedKeyFrame = true;
        }
        Log.d("AvcHardDecoder", "ShareDt: initDecoder success");
        return true;
    }

    /*
     * To release decoder
     */
    public synchronized void releaseDecoder() {
        // The finally block clears the codec and resets the flags even if stop or release throws,
        // so initDecoder can create a new one.
        if (null != mCodec) {
            isDecoderClose = true;

            try {
                Log.d("AvcHardDecoder", "releaseDecoder success stop");
                mCodec.stop();
                Log.d("AvcHardDecoder", "releaseDecoder success release");
                mCodec.release();
                Log.d("AvcHardDecoder", "releaseDecoder success release end");
            } catch (Exception ex) {
                Log.d("AvcHardDecoder", "releaseDecoder error:" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                mCodec = null;
                mCount = 0;
                isNeedSps = false;
                isNeedKeyFrame = true;
            }
        }
    }

    /*
     * To tell caller if it is key frame
     */
    public static boolean isKeyFrame(byte[] nalu_arr) {
        // Arrays shorter than 5 bytes are never key frames, even one with a 3-byte start code; 00
        // 00 00 01 67 gives 0x67 & 0x1f = 7, which is an SPS, so true, while 00 00 01 41 gives
        // type 1, so false.
        if (nalu_arr.length < 5) {
            return false;
        }

        if (nalu_arr[0] == 0 && nalu_arr[1] == 0 && nalu_arr[2] == 0 && nalu_arr[3] == 1) {
            int nal_unit_type = nalu_arr[4] & 0x1f;
            if (nal_unit_type == 7  // SPS
                    || nal_unit_type == 5   // IDR
                    || nal_unit_type == 8) {// PPS
                return true;
            }
        }
        if (nalu_arr[0] == 0 && nalu_arr[1] == 0 && nalu_arr[2] == 1) {
            int nal_unit_type = nalu_arr[3] & 0x1f;
            if (nal_unit_type == 7  // SPS
                    || nal_unit_type == 5   // IDR
                    || nal_unit_type == 8) {// PPS
                return true;
            }
        }
        return false;
    }

    /**
     * The mask after the shift removes sign extension: for byte 0xA5 (−91), b >> 4 is 0xFA, and &
     * 0xf leaves 0xA, giving "a5".
     */
    public String byteTo16(byte b) {
        String[] strHex = new String[]{"0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "a", "b", "c", "d", "e", "f",};
        int nLow = b & 0xf;
        int nHigh = ((b >> 4) & 0xf);
        return strHex[nHigh] + strHex[nLow];
    }

    /*
     * To decode frame
     */
    public int decodeFrame(byte[] input, int length) {
        int state = AVC_DECODE_STATE_TRUE;

        // After releaseDecoder this stays true until initDecoder succeeds, so frames are refused,
        // not silently accepted.
        if (isDecoderClose) {
            return AVC_DECODE_STATE_FALSE;
        }

        // A missing codec while not closed counts as success, so the caller is not told the frame
        // failed.
        if (mCodec == null) {
            Log.d(TAG, "AS.decodeFrame mCodec = NULL, mCount=" + mCount);
            return AVC_DECODE_STATE_TRUE;
        }

        // for debug
        boolean keyFrame = isKeyFrame(input);
        // Logs the first 22 bytes in hex only when frames are longer than 21 bytes; shorter ones
        // log just their length.
        if (debugMode) {
            if (length > 21) {
                String showInfo = "";
                if (keyFrame) {
                    showInfo = "AS.decodeFrame =>!Key frame length = " + length + "; ";
                } else {
                    showInfo = "AS.decodeFrame =>P frame length = " + length + "; ";
                }
                for (int count = 0; count <= 21; count++) {
                    if (keyFrame) {
                        showInfo += byteTo16(input[count]);
                        if (count < 21) {
                            showInfo += ",";
                        }
                    } else {
                        showInfo += byteTo16(input[count]);
                        if (count < 21) {
                            showInfo += ",";
                        }
                    }
                }
                Log.d(TAG, showInfo);
            } else {
                Log.d(TAG, ">>>>>AS.decodeFrame =>" + length);
            }
        }
        // The first frame that passes isKeyFrame clears the gate for all later frames.
        if (isNeedSps) {
            if (!isKeyFrame(input)) {
                Log.d(TAG, "AS.decodeFrame Need SPS, mCount=" + mCount);
                return AVC_DECODE_STATE_FALSE;
            } else {
                isNeedSps = false;
            }
        }
        try {
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            // A zero timeout means no waiting: if no input buffer is free, this frame is lost and
            // FALSE is returned.
            int inputBufferIndex = mCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                boolean bCanInput = length <= inputBuffers[inputBufferIndex].capacity();
                if (bCanInput) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(input, 0, length);
                    // Presentation time and flags are always 0, so frames are rendered in queue
                    // order.
                    mCodec.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);
                } else {
                    // A frame larger than the input buffer is dropped; the buffer goes back empty.
                    mCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                    state = AVC_DECODE_STATE_FALSE;
                }
            } else {
                state = AVC_DECODE_STATE_FALSE;
            }

            // Get output buffers from the decoder and render them
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Drains every ready output buffer without waiting and renders each one; negative
            // codes such as try-again or format-changed end the loop.
            int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex < 0) {
                Log.d(TAG, "AS.decodeFrame No output buffer available!, mCount=" + mCount);
            }
            while (outputBufferIndex >= 0) {
                mCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (IllegalStateException e) {
            // Recovers by rebuilding the codec on the saved surface; the new codec again needs a
            // key frame before accepting data.
            e.printStackTrace();
            releaseDecoder();
            initDecoder(_surfaceView);
            state = AVC_DECODE_STATE_FALSE;
            Log.d(TAG, "decodeFrame hardware decoder throw exception!, mCount=" + mCount);
        }

        return state;
    }

    public boolean isRender() {
        return isRender;
    }

    /**
     * The flag is only stored and returned here; decoding does not read it.
     */
    public void setRender(boolean isRender) {
        this.isRender = isRender;
    }

}
