/*
 * Adapts the native VideoService to the app: commands such as opening, syncing, SVC and recording
 * are forwarded to the service, while its callbacks become Messages on the inherited handler,
 * sticky EventBus events and user video-state updates. onVideoInfo records device channels in
 * videoDevideMap with their owner and name, and onNewVideo records received channels in
 * videoSyncMap. For each displayed channel, openVideo creates a DecoderBean, with an
 * AvcHardDecoder when hardware decoding is on. addSurfaceHanlder attaches a render thread for the
 * software path, and onVideoData feeds frames to one path or the other. closeVideo, releaseDecoder
 * and clearMap tear the decoders down again.
 */
package com.prirozo.conference.common.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.video.AvcHardDecoder;
import com.prirozo.conference.video.AvcHardEncoder;
import com.prirozo.conference.video.DecoderBean;
import com.prirozo.conference.video.VideoCommon;
import com.prirozo.conference.video.VideoService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class VideoCommonImpl extends BaseCommon implements VideoCommon {
    /**
     * Singleton obtained in the constructor; every command this class sends to the video layer
     * goes through it.
     */
    private VideoService videoService;
    private ConcurrentHashMap<Integer, Integer> videoDevideMap;// key channelID, value userID
    private ConcurrentHashMap<Integer, String> videoDevideNameMap;// key channelID, value name
    /**
     * Channels whose video is being received, filled by onNewVideo and emptied by onVideoClose or
     * clearMap; its size is what maxChannelCount limits.
     */
    private ConcurrentHashMap<Integer, Integer> videoSyncMap; // key channelID, value userID
    private UserCommonImpl userCommon;
    /**
     * Channel of the local camera as last reported by onVideoInfo for the own user; -3 at start
     * and again after clearVideo. Being static, it is shared by all instances.
     */
    public static int LOCAL_VIDEO_CHANNEL_ID = -3;
    /**
     * True after onOpenMyVideo reported success, false after a failure.
     */
    private boolean isHaveOpenVideo = false;
    private static final int VIDEO_SYNC = 8888;
    /**
     * Local capture size, -1 until setResolution, the setters, onVideoResolutionChanged or
     * onSwitchToSoftEncode fill it.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    /**
     * Live-recording flag per channel, written by updateRecordMap and read by getRecordState.
     */
    private ConcurrentHashMap<Integer, Boolean> videoRecordMap;
    /**
     * Whether the local encoder is hardware. It starts from the device's hardware-encode support
     * and is turned off by onSwitchToSoftEncode(true); while it is false, that method caps the
     * capture size to 640x480.
     */
    private boolean isHardCodec = true;
    /**
     * Selects the decode path in onVideoData and whether openVideo builds an AvcHardDecoder.
     */
    private boolean isHardDecode = true;

    //启用视频预览
    private boolean videoPreviewPriviledge = false;

    public void setHardDecode(boolean isHardDecode){
        this.isHardDecode = isHardDecode;
    }
    /**
     * Per-channel decoder state keyed by channel ID; openVideo creates an entry and only
     * releaseDecoder removes it. decState is -2 once closeVideo stops the channel (onVideoData
     * then skips decoding), -1 right after a hardware codec is attached, and 1 once VIDEO_READY
     * has been posted for the channel.
     */
    private ConcurrentHashMap<Integer, DecoderBean> decoders;

    /**
     * Layout reported by the last onSyncLayout; plain until the first call.
     */
    private LayoutMode curLayoutMode = LayoutMode.MODE_PLAIN;

    /**
     * Channel shown alone in full screen, 0 when none; onFullScreen compares against it so
     * repeated requests send no new message.
     */
    private int curSingleChannel = 0;

    private String TAG = "VideoCommon";
    /**
     * When true, onVideoData appends each buffer on the hardware path to frameFile, which is
     * created on first use.
     */
    private boolean dumpFrame = false;
    private File frameFile = null;

    /**
     * Upper bound on videoSyncMap entries checked by onNewVideo; setMaxChannelCount changes it.
     */
    private int maxChannelCount = 100;

    public VideoCommonImpl() {
        this.videoService = VideoService.getInstance();
        this.videoDevideMap = new ConcurrentHashMap<Integer, Integer>();
        this.videoDevideNameMap = new ConcurrentHashMap<Integer, String>();
        this.videoSyncMap = new ConcurrentHashMap<Integer, Integer>();
        // The cast requires the factory to return a UserCommonImpl here; any other implementation
        // fails with ClassCastException at construction.
        this.userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        this.videoRecordMap = new ConcurrentHashMap<>();
        isHardCodec = AvcHardEncoder.IsSupportHardEncode();
        // This overrides the field's initial value, so setHardDecode only has an effect when
        // called after construction.
        isHardDecode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        decoders = new ConcurrentHashMap<>();
    }
    /**
     * Stores the local capture size and reinitializes local video at 30 fps through
     * initializeMyVideo, which does nothing after leaving. A zero in either dimension selects
     * 352x288 for both, so 0x720 becomes 352x288, not 352x720. Both codec branches store the size
     * unchanged.
     */
    public void setResolution(int width , int height ){
        Log.d("InfowareLab.SDK" , "VideoCommon.setResolution: "+width+"x"+height);
        if(width == 0 || height == 0){
            width = 352;
            height = 288;
        }
        if(isHardCodec) {
            mWidth = width;
            mHeight = height;
        } else{
            mWidth = width ;
            mHeight = height;
        }
        initializeMyVideo(mWidth, mHeight, 30);
    }
    /**
     * Changes only the stored width; unlike setResolution, it does not reinitialize local video.
     */
    public void setWidth(int width){
        Log.d("InfowareLab.SDK" , ">>>>>VideoCommon.setWidth: "+width);
        this.mWidth = width;
    }
    public void setHeight(int height){
        Log.d("InfowareLab.SDK" , ">>>>>VideoCommon.setHeight: "+height);
        this.mHeight = height;
    }
    @Override
    public void setVideoSyncAll(boolean isSyncAll) {
        videoService.setVideoSyncAll(isSyncAll);
    }

    @Override
    public void createLocalChannel() {
        videoService.createLocalChannel();
    }

    @Override
    public void removeLocalChannel(int channelid) {
        videoService.removeLocalChannel(channelid);
    }

    @Override
    public void sendMyVideoData(byte[] data, int length, boolean isKeyFrame, int width, int height, boolean isHardEncode) {
        if(!CallbackManager.IS_LEAVED)
            videoService.sendVideoData(data, length, isKeyFrame, width, height, isHardEncode);

    }

    @Override
    public void openVideo(int channelID, Surface renderView) {

        Log.d("InfowareLab.SDK", "VideoCommon.openVideo: channelID="+channelID);
        if(!decoders.containsKey(channelID)){

            Log.d("InfowareLab.SDK", "VideoCommon.openVideo: NEW & Add the channelID: surface="+renderView);
            decoders.put(channelID, new DecoderBean(channelID, -2));

            if (isHardDecode) {
                if (null != renderView) {

                    Log.d("InfowareLab.SDK", "VideoCommon.openVideo: NEW & Create Decoder channelID：："+channelID);
                    AvcHardDecoder codec = new AvcHardDecoder();
                    // The service learns that the channel is hardware decoded, and the codec is
                    // bound to the surface, before videoService.openVideo. This way the codec is
                    // attached when frames arrive, since onVideoData drops frames for an entry
                    // without a codec.
                    videoService.setHardDecoder(channelID, true);
                    codec.initDecoder(renderView);
                    if(decoders.get(channelID) != null){
                        decoders.get(channelID).setmCodec(codec);
                        // -1 marks a fresh codec that has not produced a frame yet, so onVideoData
                        // posts VIDEO_READY after its first successful decode.
                        decoders.get(channelID).setDecState(-1);
                    }else{
                        Log.d("InfowareLab.SDK", "Error: decoders.get(channelID) = NULL : "+channelID);
                    }
                    Log.d("InfowareLab.SDK", "VideoCommon.openVideo decoder is READY: channelID="+channelID);

                    videoService.openVideo(channelID);
                }

            }

        }else {

            if (isHardDecode) {
                // An existing entry without a codec, such as one made by an earlier call with a
                // null view, gets its codec attached now.
                if (null == decoders.get(channelID).getmCodec()) {
                    if (null != renderView) {
                        Log.d("InfowareLab.SDK", "VideoCommon.openVideo: Exist & Create Decoder channelID：："+channelID);
                        AvcHardDecoder codec = new AvcHardDecoder();
                        videoService.setHardDecoder(channelID, true);
                        codec.initDecoder(renderView);
                        if(decoders.get(channelID) != null){
                            decoders.get(channelID).setmCodec(codec);
                            decoders.get(channelID).setDecState(-1);
                        }
                        Log.d("InfowareLab.SDK", "VideoCommon.openVideo decoder is READY: channelID="+channelID);

                        videoService.openVideo(channelID);
                    }
                }
            }

        }
    }

    @Override
    public void openVideo(int channelID, Surface renderView, int width, int height) {
        Log.d("InfowareLab.SDK", "VideoCommon.openVideo(2): channelID="+channelID);
        if(!decoders.containsKey(channelID)){

            decoders.put(channelID, new DecoderBean(channelID, -2));
            if (isHardDecode) {
                if (null != renderView) {

                    AvcHardDecoder codec = new AvcHardDecoder();
                    codec.setWidth(width);
                    codec.setHeight(height);
                    videoService.setHardDecoder(channelID, true);
                    codec.initDecoder(renderView);
                    decoders.get(channelID).setmCodec(codec);
                    decoders.get(channelID).setDecState(-1);
                    videoService.openVideo(channelID);
                }

            }
        }else{

            if (isHardDecode) {
                if (null == decoders.get(channelID).getmCodec()) {
                    if (null != renderView) {
                        AvcHardDecoder codec = new AvcHardDecoder();
                        codec.setWidth(width);
                        codec.setHeight(height);
                        videoService.setHardDecoder(channelID, true);
                        codec.initDecoder(renderView);
                        decoders.get(channelID).setmCodec(codec);
                        decoders.get(channelID).setDecState(-1);
                        videoService.openVideo(channelID);
                    }
                }
            }

        }

    }

    @Override
    public void openVideo(int channelID, SurfaceView renderView) {

        Log.d("InfowareLab.SDK", "VideoCommon.openVideo: channelID="+channelID);
        if(!decoders.containsKey(channelID)){

            Log.d("InfowareLab.SDK", "VideoCommon.openVideo: NEW & Add the channelID: surface="+renderView);
            decoders.put(channelID, new DecoderBean(channelID, -2));

            if (isHardDecode) {
                if (null != renderView) {

                    Log.d("InfowareLab.SDK", "VideoCommon.openVideo: NEW & Create Decoder channelID：："+channelID);
                    AvcHardDecoder codec = new AvcHardDecoder();
                    videoService.setHardDecoder(channelID, true);
                    codec.initDecoder(renderView);
                    decoders.get(channelID).setmCodec(codec);
                    decoders.get(channelID).setDecState(-1);
                    Log.d("InfowareLab.SDK", "VideoCommon.openVideo decoder is READY: channelID="+channelID);

                    videoService.openVideo(channelID);
                }

            }

        }else{
            if (isHardDecode) {
                if (null == decoders.get(channelID).getmCodec()) {
                    if (null != renderView) {

                        Log.d("InfowareLab.SDK", "VideoCommon.openVideo: Exist & Create Decoder channelID：："+channelID);
                        AvcHardDecoder codec = new AvcHardDecoder();
                        videoService.setHardDecoder(channelID, true);
                        codec.initDecoder(renderView);
                        decoders.get(channelID).setmCodec(codec);
                        decoders.get(channelID).setDecState(-1);
                        Log.d("InfowareLab.SDK", "VideoCommon.openVideo decoder is READY: channelID="+channelID);
                        videoService.openVideo(channelID);
                    }
                }
            }

        }

    }

    @Override
    public synchronized void openVideo(int channelID, SurfaceView renderView, int width, int height) {

        Log.d("InfowareLab.SDK", "VideoCommon.openVideo(2): channelID="+channelID);
        if(!decoders.containsKey(channelID)){

            decoders.put(channelID, new DecoderBean(channelID, -2));
            if (isHardDecode) {
                if (null != renderView) {

                    AvcHardDecoder codec = new AvcHardDecoder();
                    codec.setWidth(width);
                    codec.setHeight(height);
                    videoService.setHardDecoder(channelID, true);
                    codec.initDecoder(renderView);
                    decoders.get(channelID).setmCodec(codec);
                    decoders.get(channelID).setDecState(-1);
                    videoService.openVideo(channelID);
                }

            }
        }else{

            if (isHardDecode) {
                if (null == decoders.get(channelID).getmCodec()) {
                    if (null != renderView) {
                        AvcHardDecoder codec = new AvcHardDecoder();
                        codec.setWidth(width);
                        codec.setHeight(height);
                        videoService.setHardDecoder(channelID, true);
                        codec.initDecoder(renderView);
                        decoders.get(channelID).setmCodec(codec);
                        decoders.get(channelID).setDecState(-1);
                        videoService.openVideo(channelID);
                    }
                }
            }

        }

    }


    @Override
    public synchronized void closeVideo(int channelID) {

        if(CallbackManager.IS_LEAVED){
            return;
        }
        Log.d("InfowareLab.SDK", "VideoCommon.closeVideo: channelID="+channelID);
        if(decoders.containsKey(channelID)){
            decoders.get(channelID).setDecState(-2);
            Log.d("InfowareLab.SDK", "VideoCommon.closeVideo: setDecState=-2");
        }
        videoService.closeVideo(channelID);

        releaseDecoder(channelID);
    }

    @Override
    public synchronized void onVideoData(byte[] buffer, int length, int channelID) {
        if (isHardDecode) {
            try {
                // The dump file is created only when dumpFrame is on; with it off, neither dump
                // block runs.
                if(frameFile == null && dumpFrame){
                    frameFile = new File("/sdcard/input.h264");
                }
                // Together with the next block, every buffer is appended in arrival order, key
                // frame or not; the two blocks differ only in the log line. Each write opens the
                // file in append mode and closes it again.
                if(dumpFrame && frameFile != null && AvcHardDecoder.isKeyFrame(buffer)){
                    try {
                        FileOutputStream out = new FileOutputStream(frameFile, true);
                        out.write(buffer);
                        out.close();
                        Log.d("InfowareLab.Dump","dumped key frame");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(dumpFrame && frameFile != null && !AvcHardDecoder.isKeyFrame(buffer)){
                    try {
                        FileOutputStream out = new FileOutputStream(frameFile, true);
                        out.write(buffer);
                        out.close();
                        Log.d("InfowareLab.Dump","dumped P frame");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Frames for a channel with no entry, or no codec yet, are dropped; openVideo must
                // have attached a codec first.
                if(!decoders.containsKey(channelID)){
                    return;
                }
                if (null == decoders.get(channelID).getmCodec()) {
                    return;
                }
                // Decoding stops once closeVideo has set -2; states -1 and 1 both decode.
                if (decoders.get(channelID).getDecState() > -2) {
                    int decodeState = decoders.get(channelID).getmCodec().decodeFrame(buffer, length);
                    if (null != handler) {

                        // Only the first successful decode posts VIDEO_READY, because setting
                        // state 1 makes this test fail for later frames. A decode that does not
                        // return AVC_DECODE_STATE_TRUE leaves the state unchanged, so the next
                        // frame tries again.
                        if (decodeState == AvcHardDecoder.AVC_DECODE_STATE_TRUE && decoders.get(channelID) != null && decoders.get(channelID).getDecState() != 1) {
                            Log.d(TAG, ">>>>>>onVideoData: decodeFrame ready: channelID="+channelID);
                            Message msg = handler.obtainMessage(VIDEO_READY);
                            msg.arg1 = channelID;
                            handler.sendMessage(msg);
                            decoders.get(channelID).setDecState(1);

                        }
                    }
                } else {
                    Log.d(TAG, ">>>>>>onVideoData: Stopped!!: channelID="+channelID);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // When memory runs out, the channel's pending VIDEO_SYNC messages are removed,
                // discarding their queued frame copies.
                decoders.get(channelID).getSurfaceHandler().removeMessages(VIDEO_SYNC);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {

            // The software path needs the surface handler set by addSurfaceHanlder; until then,
            // frames are dropped and no VIDEO_READY is posted.
            if(!decoders.containsKey(channelID) || null == decoders.get(channelID).getSurfaceHandler()){
                return;
            }

            if (null != handler) {

                // first frame of the channel
                if (decoders.get(channelID).getDecState() != 1) {
                    Message msg = handler.obtainMessage(VIDEO_READY);
                    msg.arg1 = channelID;
                    handler.sendMessage(msg);
                    decoders.get(channelID).setDecState(1);

                }
            }
            try {
                // Checked again right before queuing, since clearMap, which is not synchronized,
                // can remove the entry through releaseDecoder in the meantime.
                if(null == decoders.get(channelID) || null == decoders.get(channelID).getSurfaceHandler()){
                    return;
                }
                // The copy gives the queued message its own array of exactly length bytes, so the
                // frame stays intact while the surface thread is behind, whatever later happens to
                // buffer.
                byte[] buf = new byte[length];
                System.arraycopy(buffer, 0, buf, 0, length);
                if (null != buf) {
                    // The surface thread reads the frame from obj, its length from arg1 and the
                    // channel from arg2.
                    Message msg = decoders.get(channelID).getSurfaceHandler().obtainMessage(VIDEO_SYNC, buf);
                    msg.arg1 = length;
                    msg.arg2 = channelID;
                    msg.sendToTarget();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                decoders.get(channelID).getSurfaceHandler().removeMessages(VIDEO_SYNC);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNewVideo(int userID, int channelID) {
        Log.d("InfowareLab.SDK", "onNewVideo: userID=" + userID + " channelID=" + channelID);
        synchronized (videoSyncMap) {
            boolean existMyChannel = false;
            for (Map.Entry<Integer, Integer> entry : videoSyncMap.entrySet()) {
                int eUserID = entry.getValue();
                if (eUserID == userCommon.getSelf().getUid()) {
                    existMyChannel = true;
                    break;
                }
            }
            // One slot is held back while no received channel belongs to the own user. With
            // maxChannelCount 100, no own entry and 99 entries, the limit is 99 and the new
            // channel is refused; with an own entry, refusal starts at 100 entries.
            int realMaxChannelCount = maxChannelCount;
            if (!existMyChannel) {
                realMaxChannelCount -= 1;
            }

            if(realMaxChannelCount <=videoSyncMap.size()){
                Log.d("InfowareLab.Debug","onNewVideo: over the max channel count: "+maxChannelCount);
                return;
            }
        }

        UserBean userBean = userCommon.getUser(userID);
        if(userBean != null && userBean.getUid() != userCommon.getSelf().getUid()){
            Log.d("InfowareLab.SDK", "onNewVideo(Remote): userID=" + userID + " channelID=" + channelID);
            userBean.setShareVideo(true);

            synchronized (videoSyncMap) {
                videoSyncMap.put(channelID, userID);
            }
            if(null != handler) {
                Message msg = handler.obtainMessage(VIDEO_ADD_CHANNEL);
                msg.arg1 = userID;
                msg.arg2 = channelID;
                handler.sendMessage(msg);
            }else{
                Log.d("Infoware.Debug", "onNewVideo video handler = null" + userID + " channelID = " + channelID);
            }
            CommonFactory.getInstance().getUserCommon().onChangeVideoState(userID, true);
        }else if(userBean != null){
            Log.d("InfowareLab.SDK", "onNewVideo(Local): userID=" + userID + " channelID=" + channelID);
            userBean.setShareVideo(true);
            synchronized (videoSyncMap) {
                videoSyncMap.put(channelID, userID);
            }
            if(null != handler) {
                Message msg = handler.obtainMessage(VIDEO_ADD_CHANNEL);
                msg.arg1 = userID;
                msg.arg2 = channelID;
                handler.sendMessage(msg);
            }else{
                Log.d("InfowareLab.SDK", "onNewVideo video handler = null" + userID + " channelID = " + channelID);
            }
            CommonFactory.getInstance().getUserCommon().onChangeVideoState(userID, true);
        }
    }

    /**
     * Registers channelID as a device of userID: it marks the user as having video, adds the
     * channel to the user, and stores owner and name together under the videoDevideMap lock so
     * both maps stay in step. Returns false, changing nothing, for an unknown user.
     */
    private boolean checkUser(int userID, int channelID, String deviceName) {
        UserBean userBean = userCommon.getUser(userID);
        if (userBean != null) {
            userBean.setHaveVideo(true);
            userBean.addChannel(channelID);
            Log.d("InfowareLab.VideoCommon", "VideoCommon.checkUser: add to videoDevideMap: " + channelID + "/" + deviceName);
            synchronized (videoDevideMap) {
                videoDevideMap.put(channelID, userID);
                videoDevideNameMap.put(channelID, deviceName);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onVideoResolutionChanged(int channelID, int width, int height) {
        // The comparison is with the local capture size for every channel, so an equal report is
        // ignored even from a remote channel: with local 640x480, a remote report of 640x480 sends
        // no VIDEO_RESET_SIZE.
        if(mWidth == width && mHeight == height){
            Log.d("InfowareLab.SDK", ">>>>>VideoCommon.onVideoResolutionChanged(Ignored!)");
            return;
        }
        Log.d("InfowareLab.SDK", ">>>>>VideoCommon.onVideoResolutionChanged: "+width+"x"+height);
        // Without a handler, mWidth and mHeight also stay unchanged.
        if (null != handler) {

            if (videoDevideMap.containsKey(channelID) && userCommon.getSelf().getUid() == videoDevideMap.get(channelID) && (mWidth!=width ||mHeight!=height)) {
                mWidth = width;
                mHeight = height;
                Log.d("InfowareLab.SDK", "VideoCommon.sendMessage VIDEO_LOCAL_RESTART: "+mWidth+"x"+mHeight);
                Message msg = handler.obtainMessage();
                msg.what = VIDEO_LOCAL_RESTART;
                msg.arg1 = channelID;
                handler.sendMessage(msg);
            }else if (videoDevideMap.containsKey(channelID) && userCommon.getSelf().getUid() != videoDevideMap.get(channelID) && (height !=0)) {
                Message msg = handler.obtainMessage();
                msg.what = VIDEO_RESET_SIZE;
                msg.arg1 = channelID;
                msg.obj = new int[]{width, height};
                handler.sendMessage(msg);

            }

        }
    }

    @Override
    public void onDecoderResolutionChanged(int channelID, int width, int height) {
        Log.d("InfowareLab.SDK", "onDecoderResolutionChanged: " + channelID + "=>resolution=" + width + "x" + height);

        if (null != this.handler) {
            if (videoDevideMap.containsKey(channelID) && userCommon.getSelf().getUid() != videoDevideMap.get(channelID) && (height !=0)) {
                Message msg = handler.obtainMessage();
                msg.what = VIDEO_DECODER_SIZE;
                msg.arg1 = channelID;
                msg.obj = new int[]{width, height};
                handler.sendMessage(msg);
            }

        }

    }

    /**
     * Returns a HashMap snapshot copied under the map lock, so callers can iterate it while
     * channels come and go.
     */
    public Map<Integer, Integer> getSyncMap() {
        if(null == videoSyncMap)
            return null;

        synchronized (videoSyncMap){
            return new HashMap<>(videoSyncMap);
        }
    }

    public Map<Integer, Integer> getDeviceMap() {
        synchronized (videoDevideMap) {
            return new HashMap<>(videoDevideMap);
        }
    }

    /**
     * Falls back to "unknown", the same default onVideoInfo stores for a null device name.
     */
    public String getDeviceName(int channelID) {
        synchronized (videoDevideNameMap) {
            if (null == videoDevideNameMap || !videoDevideNameMap.containsKey(channelID))
                return "unknown";
            return videoDevideNameMap.get(channelID);
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Resets video state: closes local capture, then clearMap empties the channel maps and
     * releases every decoder, and LOCAL_VIDEO_CHANNEL_ID returns to its start value -3.
     */
    public void clearVideo() {
        closeMyVideo();

        clearMap();
        LOCAL_VIDEO_CHANNEL_ID = -3;
    }

    public void clearMap(){
        Log.d("InfowareLab.SDK" ,"VideoCommon.clearMap");
        // Each decoder is released and its surface looper stopped, as closeVideo does.
        if (!videoSyncMap.isEmpty() && 0 != videoSyncMap.size()) {
            videoSyncMap.clear();
        }
        synchronized (videoDevideMap) {
            if (!videoDevideMap.isEmpty() && 0 != videoDevideMap.size()) {
                videoDevideMap.clear();
            }
        }
        if (!decoders.isEmpty() && 0 != decoders.size()) {
            // Removing entries through releaseDecoder while iterating keySet works, because
            // ConcurrentHashMap iterators are weakly consistent and never throw
            // ConcurrentModificationException.
            for (Integer channelID : decoders.keySet()) {
                releaseDecoder(channelID);
            }
        }
    }

    @Override
    public void openMyVideo() {
        videoService.openMyVideo();
    }

    @Override
    public void closeMyVideo() {

        videoService.closeMyVideo();
    }

    @Override
    public void initializeMyVideo(int width, int height, int fps) {
        if(!CallbackManager.IS_LEAVED)
            videoService.initializeMyVideo(width, height, fps);
    }

    @Override
    public void onVideoInfo(int userID, int channelID, boolean isExit, String deviceName, int deviceType) {
        this.userCommon.isHaveVideo(userID, isExit);
        UserBean userBean = this.userCommon.getUser(userID);
        if (userBean != null && UserCommon.DEVICE_DVR == userBean.getDevice()) {
            return;
        }
        if (null == deviceName) {
            deviceName = "unknown";
        }

        if (userBean != null) {
            if (isExit) {
                Log.d("InfowareLab.VideoCommon", "VideoCommon.onVideoInfo: remove "+channelID+"/"+deviceName);
                userBean.removeChannel(channelID);
                synchronized (videoDevideMap) {
                    this.videoDevideMap.remove(channelID);
                    this.videoDevideNameMap.remove(channelID);
                }
                if (null != handler) {
                    Message msg = handler.obtainMessage(VIDEO_REMOVE_DEVICE);
                    msg.arg1 = userID;
                    msg.arg2 = channelID;
                    handler.sendMessage(msg);
                }

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(1);
                messageEvent.setUserID(userID);
                messageEvent.setChannelID(channelID);
                EventBus.getDefault().postSticky(messageEvent);
            } else {
                Log.d("InfowareLab.SDK", "VideoCommon.onVideoInfo: add "+channelID+"/"+deviceName+"/"+userBean.getDevice());
                checkUser(userID, channelID, deviceName);
                if (null != handler) {
                    Message msg = handler.obtainMessage(VIDEO_ADD_DEVICE);
                    msg.arg1 = userID;
                    msg.arg2 = channelID;
                    handler.sendMessage(msg);
                }

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(1);
                messageEvent.setUserID(userID);
                messageEvent.setChannelID(channelID);
                EventBus.getDefault().postSticky(messageEvent);
            }
            // For the own user, LOCAL_VIDEO_CHANNEL_ID takes this channel on removal as well as on
            // add, and a sticky type-9 event carries it. After an add, checkUser has filled
            // videoDevideMap, so VIDEO_LOCAL_CHANNELID is sent; after a removal, it is sent only
            // if other device channels remain.
            if (userID == userCommon.getOwnID()) {

                LOCAL_VIDEO_CHANNEL_ID = channelID;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(9);
                messageEvent.setLocalChannelID(channelID);
                EventBus.getDefault().postSticky(messageEvent);

                if (videoDevideMap.size() > 0) {

                    LOCAL_VIDEO_CHANNEL_ID = channelID;
                    if (null != handler) {
                        Log.d("InfowareLab.SDK", "VideoCommon.onVideoInfo(local): send VIDEO_LOCAL_CHANNELID="+channelID);
                        Message msg = handler.obtainMessage(VIDEO_LOCAL_CHANNELID);
                        msg.arg1 = channelID;
                        handler.sendMessage(msg);
                    }
                }
            }

        }
    }

    @Override
    public void onOpenMyVideo(boolean isSuccess) {
        Log.d("InfowareLab.SDK", "VideoCommon.onOpenMyVideo: "+isSuccess);
        UserBean userBean = userCommon.getSelf();
        if (isSuccess) {
            isHaveOpenVideo = true;
            userCommon.onChangeVideoState(userBean.getUid(), true);
        } else {
            isHaveOpenVideo = false;
            userCommon.onChangeVideoState(userBean.getUid(), false);
        }
        if (null != handler) {
            Message msg = handler.obtainMessage();
            msg.what = VIDEO_LOCAL_CHANNEL;
            msg.obj = isSuccess;
            msg.arg1 = userBean.getUid();
            handler.sendMessage(msg);
            Log.d("InfowareLab.SDK", "VideoCommon.sendMessage: VIDEO_LOCAL_CHANNEL= "+msg.obj);
        }
    }

    @Override
    public void setSyncVedio(int channelID, boolean isSync) {

        Log.d("InfowareLab.SDK" , "VideoCommon.setSyncVideo channelID = "+channelID+" isSync = "+isSync);
        videoService.setVideoSync(channelID, isSync);

        if (channelID != -1) {
            Integer userID = null;
            if (null != userCommon && null != videoDevideMap) {
                synchronized (videoDevideMap) {
                    userID = videoDevideMap.get(channelID);
                }
                if (null != userID){
                    userCommon.onChangeVideoState(userID, isSync);
                }else if (null != userCommon) {
                    userCommon.onChangeVideoState(userCommon.getSelf().getUid() , isSync);
                }
            }
        }else {
            if (null != userCommon){
                userCommon.onChangeVideoState(userCommon.getSelf().getUid(), isSync); //将数据存进UserCommonImpl的videoState
            }
        }

    }

    @Override
    public void onVideoClose(int channelID) {
        Log.d("InfowareLab.SDK", "onVideoClose channelID = " + channelID);
        if (videoSyncMap.containsKey(channelID)) {
            synchronized (videoSyncMap) {
                // The map lookup above and this removal are not atomic together, so a channel that
                // another thread removed meanwhile is skipped.
                Integer userID = videoSyncMap.remove(channelID);
                if (null == userID) return;

                UserBean userBean = userCommon.getUser(userID);
                userBean.setShareVideo(false);
                if (null != handler) {
                    Message msg = handler.obtainMessage();
                    msg.what = VIDEO_REMOVE_CHANNEL;
                    msg.arg1 = channelID;
                    msg.arg2 = userID;
                    handler.sendMessage(msg);
                }
                CommonFactory.getInstance().getUserCommon().onChangeVideoState(userID, false);
            }
        }
    }

    @Override
    public void exChange(int width, int height) {
        videoService.exChange(width, height);
    }

    /**
     * Frees a channel's decoder resources: the hardware codec only when isHardDecode is on, then
     * the surface thread's looper. The entry is then removed, so a later openVideo builds a fresh
     * one. A missing entry makes this a no-op.
     */
    public void releaseDecoder(int channelID) {

        if(decoders.containsKey(channelID)) {
            if (isHardDecode) {
                if (null != decoders.get(channelID).getmCodec()) {
                    decoders.get(channelID).getmCodec().releaseDecoder();
                }
            }
            if(null != decoders.get(channelID).getSurfaceThread()){
                // Quitting the looper ends the surface HandlerThread without processing its
                // still-queued VIDEO_SYNC frames.
                decoders.get(channelID).getSurfaceThread().getLooper().quit();
            }

            decoders.remove(channelID);
        }
    }

    @Override
    public void addSurfaceHanlder(HandlerThread handlerThread, Handler handler, int channelID) {

        if(decoders.containsKey(channelID)) {
            decoders.get(channelID).setSurfaceHandler(handler);
            decoders.get(channelID).setSurfaceThread(handlerThread);
        }
    }

    public boolean isHardDecode() {
        return isHardDecode;
    }

    //录制开关
    @Override
    public void setLiveVideo(int channelID, boolean state) {
        Log.i("VideoCommonImpl","setLiveVideo:channelID="+channelID+";isLive="+state);
        videoService.setLiveVideo(channelID, state);
    }

    @Override
    public void onChannelLiveUpdate(int channelID, boolean isLive) {
        Log.i("VideoCommonImpl", "onChannelLiveUpdate:channelID="+channelID+";isLive="+isLive);
        updateRecordMap(channelID, isLive);
        Message message = handler.obtainMessage();
        message.what = VIDEO_RECORD;
        message.obj = isLive;
        message.arg1 = channelID;
        handler.sendMessage(message);
    }

    /**
     * Before storing the new flag, drops recording entries for channels no longer in
     * videoDevideMap, checked against a snapshot taken under that map's lock. The given channel is
     * stored even when it is not a device channel.
     */
    private void updateRecordMap(int channelID, boolean isLive){
        synchronized (videoDevideMap){
            Map<Integer, Integer> tmpMap = new HashMap<>(videoDevideMap);
            for(Integer key: videoRecordMap.keySet()){
                if(!tmpMap.containsKey(key))
                    videoRecordMap.remove(key);
            }
            videoRecordMap.put(channelID, isLive);
        }
    }

    //是否处于录制状态
    public boolean getRecordState(int channelID) {
        if(videoRecordMap !=null && videoRecordMap.size()>=1 && videoRecordMap.containsKey(channelID)){
            return videoRecordMap.get(channelID);
        }
        return false;
    }

    public void onErrMsg(int type) {
        // Type 1 posts empty message 5011 and every other type posts 5012.
        if (type == 1) { //camera error
            if (null != handler) {
                handler.sendEmptyMessage(5011);
            }

        } else { //encoder or decoder error
            if (null != handler) {
                handler.sendEmptyMessage(5012);
            }
        }
    }

    @Override
    public void onSwitchToSoftEncode(boolean isSwitch) {
        if(isSwitch) {
            isHardCodec = false;
            // Soft encoding is capped by area: 1280x720 (921600 pixels) exceeds 640x480 (307200)
            // and becomes 640x480, while 800x360 (288000) is kept.
            if (!isHardCodec && mWidth * mHeight > 640 * 480) {
                mWidth = 640;
                mHeight = 480;
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            msg.what = VIDEO_LOCAL_RESTART_SWITCHENCODE;
            handler.sendMessage(msg);
        }else{
            // Going back re-checks hardware support, and the same cap applies if support is
            // missing; a size capped earlier is not restored.
            isHardCodec = AvcHardEncoder.IsSupportHardEncode();
            if (!isHardCodec && mWidth * mHeight > 640 * 480) {
                mWidth = 640;
                mHeight = 480;
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = 0;
            msg.what = VIDEO_LOCAL_RESTART_SWITCHENCODE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Stores whether preview is allowed, read back through isVideoPreviewPriviledge, and notifies
     * the UI with VIDEO_PREVIEW_PRIVILEDGE.
     */
    public void onEnablePreview(boolean isEnable) {
        videoPreviewPriviledge = isEnable;
        if (null != handler) {
            handler.sendEmptyMessage(VIDEO_PREVIEW_PRIVILEDGE);
        }
    }

    @Override
    public void onEnrollCompleted() {
    }
    public boolean isVideoPreviewPriviledge(){
        return videoPreviewPriviledge;
    }

    public void onEnableShareDoc(boolean isEnable){
        if (null != handler) {
            handler.sendEmptyMessage(isEnable ? VIDEO_DOCSHARE_ENABLE : VIDEO_DOCSHARE_DISABLE);
        }
    }
    @Override
    public void onForceKeyFrame() {
        // Removing a pending VIDEO_KEYFRAME before sending a new one 50 ms later collapses a burst
        // of requests into one message, sent 50 ms after the last request.
        if (null != handler) {
            handler.removeMessages(VIDEO_KEYFRAME);
            Message msg = new Message();
            msg.what = VIDEO_KEYFRAME;
            handler.sendMessageDelayed(msg,50);
        }
    }

    @Override
    public void onSyncLayout(int speakerID) {
        //speakerID为0，则表示画廊模式
        if(speakerID ==0){
            curLayoutMode = LayoutMode.MODE_PLAIN;
            Log.d("InfowareLab.SDK", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_PLAIN");
        }else if(speakerID == -1){
            curLayoutMode = LayoutMode.MODE_VOICE;
            Log.d("InfowareLab.SDK", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_VOICE");

        }else{
            curLayoutMode =LayoutMode.MODE_SPEAKER;
            Log.d("InfowareLab.SDK", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_SPEAKER");

        }
        if (null != handler) {
            Message msg = new Message();
            msg.what = VIDEO_MODE_LAYOUT;
            msg.arg1 = speakerID;
            handler.sendMessage(msg);
        }
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType(4);
        messageEvent.setCurSpeakerId(speakerID);
        EventBus.getDefault().postSticky(messageEvent);
    }

    @Override
    public void onLoopVideo(int loopNum) {
        // The loop count goes out only as a sticky type-5 event; no handler message is sent.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType(5);
        messageEvent.setLoopNum(loopNum);
        EventBus.getDefault().postSticky(messageEvent);
    }

    @Override
    public void onPTZ(int channelID, int action) {
        // Only the newest camera-control request waits in the queue, because a pending
        // VIDEO_VIDEO_PTZ is removed before the new one is sent.
        if (null != handler) {
            handler.removeMessages(VIDEO_VIDEO_PTZ);
            Message msg = new Message();
            msg.what = VIDEO_VIDEO_PTZ;
            msg.arg1 = channelID;
            msg.arg2 = action;
            handler.sendMessage(msg);

        }
    }


    @Override
    public void onFullScreen(int channel, boolean enable) {

        boolean changed = false;
        if (channel>0 && enable) {
            if(curSingleChannel != channel){
                curSingleChannel = channel;
                changed = true;
            }
        } else if(curSingleChannel>0) {
            curSingleChannel = 0;
            changed = true;
        }

        if(handler!=null&&changed) {
            handler.removeMessages(VIDEO_VIDEO_SINGLE);
            Message msg = new Message();
            msg.what = VIDEO_VIDEO_SINGLE;
            msg.obj = enable;
            msg.arg1 = channel;
            handler.sendMessage(msg);
        }
    }

    @Override
    public LayoutMode getSyncLayout() {
        return curLayoutMode;
    }

    public void setCurLayoutMode(LayoutMode curLayoutMode) {
        this.curLayoutMode = curLayoutMode;
    }

    @Override
    public int getSingleChannel() {
        return curSingleChannel;
    }

    @Override
    public void enableSvc(boolean enable,int width,int height) {
        videoService.enableSvc(enable,width,height);
    }

    @Override
    public boolean isSvcEnable(int channelID) {
       return videoService.isSvcEnable(channelID);
    }

    @Override
    public void setChannelSvc(int channelID, boolean enable, int width, int height) {
        //720P及以上不用svc
        Log.d("InfowareLab.SDK", "VideoCommonImpl.setChannelSvc: width="+width+"x"+height);
        // For heights of 720 and up, SVC is always disabled whatever enable says, so 1280x720
        // sends false; lower heights pass the request through.
        if(height >=720){
            Log.d("InfowareLab.SDK", "VideoCommonImpl.setChannelSvc: DISABLE");
            videoService.setChannelSvc(channelID,false,width,height);
        }else {
            videoService.setChannelSvc(channelID, enable, width, height);
        }
    }

    @Override
    public long getChannelSvcLevel(int channelID) {
        return videoService.getChannelSvcLevel(channelID);
    }

    @Override
    public void onNeedChangeSvcLevel(boolean isLocal, int reason, int type) {
        // Posts VIDEO_CHANGE_SVC with reason in arg1 and type in arg2; isLocal is not carried in
        // the message.
        if (null != handler ) {
            Message msg = handler.obtainMessage();
            msg.arg1 = reason;
            msg.arg2 = type;
            msg.what = VIDEO_CHANGE_SVC;
            handler.sendMessage(msg);
        }
    }
    /**
     * Converts a physical display size to pixels and requests SVC for it. 2.5 x 4.4 inches at 320
     * ppi gives 800x1408, which is 720 or more high, so setChannelSvc disables SVC. The int casts
     * truncate fractions.
     */
    public void changeSvcLevel(int channel, int ppi, double inchesW, double inchesH) {
        if(ppi>0) {
            setChannelSvc(channel, true, (int) (inchesW * ppi), (int) (inchesH * ppi));
        }else{
            // Without a ppi, 160 is used. For example, 2.5 inches gives 400.
            setChannelSvc(channel, true, (int) (inchesW * 160), (int) (inchesH * 160));
        }
    }
    public void reStartCam(){
        // Posts VIDEO_LOCAL_RESTART without a channel, so arg1 stays 0.
        Message msg = handler.obtainMessage();
        msg.what = VIDEO_LOCAL_RESTART;
        handler.sendMessage(msg);
    }

    public boolean isHardCodec(){
        return isHardCodec;
    }

    @Override
    public void enableCloudRecord(int channelID) {
        // Forwarded only while CallbackManager.IS_RECORDING is set, and otherwise ignored;
        // disableCloudRecord follows the same rule.
        if(CallbackManager.IS_RECORDING)
    videoService.enableCloudRecord(channelID);
    }
    @Override
    public void disableCloudRecord(int channelID) {
        if(CallbackManager.IS_RECORDING)
      videoService.disableCloudRecord(channelID);
    }

    @Override
    public void onReceiveVideoData(int channel) {
        // Tells the UI that data has started arriving on a channel, as VIDEO_OPEN_SUCCESS with the
        // channel in arg1.
        if (null != handler) {
            Message message = handler.obtainMessage();
            message.what = VIDEO_OPEN_SUCCESS;
            message.arg1 = channel;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onSyncAllVideo(boolean isSync) {
        if (null != handler) {
            Message msg = handler.obtainMessage();
            msg.what = SYNC_SUCCESS;
            msg.obj = isSync;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onAllVideoOpen(boolean isOpen) {
        if (null != handler) {
            Message msg = handler.obtainMessage();
            msg.what = TOTAL_VIDEO_OPEN_SUCCESS;
            msg.obj = isOpen;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void setVideoLayout(int layout) {
        videoService.setVideoLayout(layout);
    }

    @Override
    public void disableSVC() {
        videoService.disableSVC();
    }

    public boolean isHaveOpenVideo() {
        return isHaveOpenVideo;
    }


    public void setMaxChannelCount(int maxChannelCount){
        // Takes effect on the next onNewVideo; channels already received stay when the limit is
        // lowered.
        this.maxChannelCount = maxChannelCount;
    }

}
