/*
 * Mutable holder. The constructor sets channelID and the initial decState; the hardware decoder
 * and the software path's Handler and HandlerThread arrive later through setters and are null
 * until then.
 */
package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Decoding state of one remote video channel: its hardware decoder, or the surface handler and
 * thread of the software path.
 */
public class DecoderBean {
    private int channelID;
    /**
     * Stored as given; nothing here checks its range.
     */
    private int decState;
    private AvcHardDecoder mCodec;
    private Handler surfaceHandler;
    /**
     * Only references are kept. Nothing here starts or quits the thread or ties the handler to it,
     * so whoever sets them manages both.
     */
    private HandlerThread surfaceThread;

    public DecoderBean(int channelID, int decState) {
        this.channelID = channelID;
        this.decState = decState;
    }

    public AvcHardDecoder getmCodec() {
        return mCodec;
    }

    public void setmCodec(AvcHardDecoder mCodec) {
        this.mCodec = mCodec;
    }

    public int getDecState() {
        return decState;
    }

    public void setDecState(int decState) {
        this.decState = decState;
    }

    public Handler getSurfaceHandler() {
        return surfaceHandler;
    }

    public void setSurfaceHandler(Handler surfaceHandler) {
        this.surfaceHandler = surfaceHandler;
    }

    public HandlerThread getSurfaceThread() {
        return surfaceThread;
    }

    public void setSurfaceThread(HandlerThread surfaceThread) {
        this.surfaceThread = surfaceThread;
    }
}
