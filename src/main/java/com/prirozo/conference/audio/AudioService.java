/*
 * Wraps the static AudioJni calls in one lazily created object. Each method forwards its arguments
 * as given and returns the engine's int result unchanged, so callers hold a single service instead
 * of calling the native layer themselves.
 */
package com.prirozo.conference.audio;

import android.content.Context;

import com.prirozo.conference.audio.jni.AudioJni;

/**
 * Thin pass-through to AudioJni, the voice engine.
 */
public class AudioService {
    /**
     * Set by the first getInstance call and returned by every later one; the private constructor
     * keeps other code from making more.
     */
    private static AudioService instance = null;

    public static AudioService getInstance() {
        if(instance == null) {
            instance = new AudioService();
        }
        return instance;
    }

    private AudioService(){}

    public int createVoe(Context context) {
        return AudioJni.createVoe(context);
    }

    public int destroyVoe() {
        return AudioJni.destroyVoe();
    }

    /**
     * Unlike startSend in AudioCommon, this takes a channel and passes it straight to the engine.
     */
    public int startSend(int channel) {
        return AudioJni.startSend(channel);
    }

    public int stopSend() {
        return AudioJni.stopSend();
    }

    public int startReceive() {
        return AudioJni.startReceive();
    }

    public int stopReceive() {
        return AudioJni.stopReceive();
    }

    public int setSpeakerVolume(int level) {
        return AudioJni.setSpeakerVolume(level);
    }

    public int openAudio(int uid) {
        return AudioJni.openAudio(uid);
    }

    public int closeAudio(int uid) {
        return AudioJni.closeAudio(uid);
    }

    /**
     * The only void call here, so no engine result reaches the caller.
     */
    public void subscribeLocalPCMData(boolean subAll0Uns1) {
        AudioJni.subscribeLocalPCMData(subAll0Uns1);
    }
}
