/*
 * Lazy singleton whose methods each pass their arguments unchanged to the matching static
 * ShareDtJni method. Where the native call has an int status, that status is returned; the class
 * keeps no state besides the instance.
 */
package com.prirozo.conference.shareDt;

import com.prirozo.conference.shareDt.jni.ShareDtJni;

/**
 * Thin pass-through to ShareDtJni, the desktop-share engine.
 */
public class ShareDtService {
    private static ShareDtService instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShareDtService getInstance() {
        if(instance == null) {
            instance = new ShareDtService();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ShareDtService(){}

    public int setIsReceive(boolean isReceive) {
        return ShareDtJni.setIsReceive(isReceive);
    }

    public void subscribeWithMode(int subMode) {
        ShareDtJni.subscribeWithMode(subMode);
    }

    public int startDesktopShare(int fps, int quality) {
        return ShareDtJni.startDesktopShare(fps, quality);
    }

    public int stopDesktopShare() {
        return ShareDtJni.stopDesktopShare();
    }

    public void setScreenInfo(int width, int height, int bits) {
        ShareDtJni.setScreenInfo(width, height, bits);
    }

    public void sendScreenData(int width, int height, int bits, byte[] data, int length, boolean isHardEncode, boolean isKeyFrame) {
        ShareDtJni.sendScreenData(width, height, bits, data, length, isHardEncode, isKeyFrame);
    }

    public void sendAudioData(byte[] data, int len, int type) {
        ShareDtJni.sendAudioData(data, len, type);
    }
}
