package com.prirozo.conference.audio.jni;

import android.content.Context;

import com.prirozo.conference.confctrl.jni.EngineCalls;

/**
 * Stand-in for the vendor's native voice engine (not the product): it records each call in
 * EngineCalls and returns 0, the engine's success.
 */
public class AudioJni {

    public static int createVoe(Context context) {
        EngineCalls.record("createVoe", context);
        return 0;
    }

    public static int destroyVoe() {
        EngineCalls.record("destroyVoe");
        return 0;
    }

    public static int startSend(int channel) {
        EngineCalls.record("startSend", channel);
        return 0;
    }

    public static int stopSend() {
        EngineCalls.record("stopSend");
        return 0;
    }

    public static int startReceive() {
        EngineCalls.record("startReceive");
        return 0;
    }

    public static int stopReceive() {
        EngineCalls.record("stopReceive");
        return 0;
    }

    public static int setSpeakerVolume(int level) {
        EngineCalls.record("setSpeakerVolume", level);
        return 0;
    }

    public static int openAudio(int uid) {
        EngineCalls.record("openAudio", uid);
        return 0;
    }

    public static int closeAudio(int uid) {
        EngineCalls.record("closeAudio", uid);
        return 0;
    }

    public static void subscribeLocalPCMData(boolean subAll0Uns1) {
        EngineCalls.record("subscribeLocalPCMData", subAll0Uns1);
    }
}
