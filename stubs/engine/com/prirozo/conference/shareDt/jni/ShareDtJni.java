package com.prirozo.conference.shareDt.jni;

import com.prirozo.conference.confctrl.jni.EngineCalls;

/**
 * Stand-in for the vendor's native desktop-share engine (not the product): it records each call
 * in EngineCalls and returns 0, the engine's success.
 */
public class ShareDtJni {

    public static int setIsReceive(boolean isReceive) {
        EngineCalls.record("setIsReceive", isReceive);
        return 0;
    }

    public static void subscribeWithMode(int subMode) {
        EngineCalls.record("subscribeWithMode", subMode);
    }

    public static int startDesktopShare(int fps, int quality) {
        EngineCalls.record("startDesktopShare", fps, quality);
        return 0;
    }

    public static int stopDesktopShare() {
        EngineCalls.record("stopDesktopShare");
        return 0;
    }

    public static void setScreenInfo(int width, int height, int bits) {
        EngineCalls.record("setScreenInfo", width, height, bits);
    }

    public static void sendScreenData(int width, int height, int bits, byte[] data, int length, boolean isHardEncode, boolean isKeyFrame) {
        EngineCalls.record("sendScreenData", width, height, bits, data, length, isHardEncode, isKeyFrame);
    }

    public static void sendAudioData(byte[] data, int len, int type) {
        EngineCalls.record("sendAudioData", data, len, type);
    }
}
