package com.prirozo.conference.video.jni;

import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.confctrl.jni.EngineCalls;

/**
 * Stand-in for the vendor's native video engine (not the product): it records each call in
 * EngineCalls and answers opening and closing the own camera through the video callback.
 */
public class VideoJni {

    public static void setVideoSyncAll(boolean isSyncAll) {
        EngineCalls.record("setVideoSyncAll", isSyncAll);
    }

    public static void createLocalChannel() {
        EngineCalls.record("createLocalChannel");
    }

    public static void removeLocalChannel(int channelId) {
        EngineCalls.record("removeLocalChannel", channelId);
    }

    public static void sendMyVideoData(byte[] data, int dataLength, boolean bKeyFrame, int width, int height, boolean bHardEncode) {
        EngineCalls.record("sendMyVideoData", data, dataLength, bKeyFrame, width, height, bHardEncode);
    }

    public static void openVideo(int channelId) {
        EngineCalls.record("openVideo", channelId);
    }

    public static void setHardDecoder(int channelId, boolean mediaCodecEnable) {
        EngineCalls.record("setHardDecoder", channelId, mediaCodecEnable);
    }

    public static void closeVideo(int channelId) {
        EngineCalls.record("closeVideo", channelId);
    }

    public static void initializeMyVideo(int width, int height, int fps) {
        EngineCalls.record("initializeMyVideo", width, height, fps);
    }

    public static void openMyVideo() {
        EngineCalls.record("openMyVideo");
        ConfCtrlJni.getCallbackManager().getVideoCallback().onOpenVideo(true);
    }

    public static void closeMyVideo() {
        EngineCalls.record("closeMyVideo");
        ConfCtrlJni.getCallbackManager().getVideoCallback().onOpenVideo(false);
    }

    public static void setVideoSync(int channelId, boolean enable) {
        EngineCalls.record("setVideoSync", channelId, enable);
    }

    public static void eXchange(int flag, int displayer) {
        EngineCalls.record("eXchange", flag, displayer);
    }

    public static void setLiveVideo(int index, boolean flag) {
        EngineCalls.record("setLiveVideo", index, flag);
    }

    public static void enableSvc(boolean enabled, int minLevel, int maxLevel) {
        EngineCalls.record("enableSvc", enabled, minLevel, maxLevel);
    }

    public static boolean isSvcEnable(int channelId) {
        return false;
    }

    public static void setChannelSvc(int channelId, boolean enable, int minLevel, int maxLevel) {
        EngineCalls.record("setChannelSvc", channelId, enable, minLevel, maxLevel);
    }

    public static long getChannelSvcLevel(int channelId) {
        return 0;
    }

    public static void enableCloudRecord(int channelId) {
        EngineCalls.record("enableCloudRecord", channelId);
    }

    public static void disableCloudRecord(int channelId) {
        EngineCalls.record("disableCloudRecord", channelId);
    }

    public static void setVideoLayout(int flag) {
        EngineCalls.record("setVideoLayout", flag);
    }

    public static void disableSVC() {
        EngineCalls.record("disableSVC");
    }
}
