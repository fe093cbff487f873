/*
 * Declares the video events a conference engine reports for a user, a channel or the whole
 * session: raw frame data, channel open, close and liveness, resolution changes, encoder switches,
 * layout, full-screen and camera control. VideoCallbackImpl implements the set by handing each
 * event to VideoCommon.
 */
package com.prirozo.conference.video.callback;

public interface VideoCallback {

    /**
     * The array and len travel together, unchanged, to VideoCommon.onVideoData, so any limit on
     * how much of the array is used is left to that receiver.
     */
    void onVideoData(byte[] videoData, int len, int channelId);

    void onNewVideo(int userId, int channelId);

    void onVideoClose(int channelId);

    void onResolutionChanged(int channelId, int newWidth, int newHeigth);

    /**
     * Kept apart from onResolutionChanged: the implementation logs this one and routes it to
     * VideoCommon.onDecoderResolutionChanged. The other goes to onVideoResolutionChanged.
     */
    void onDecoderResolutionChanged(int channelId, int newWidth, int newHeigth);

    void onDeviceUpdate(int userId, int channelId, boolean isRemove, String mediaId, int info);

    void onOpenVideo(boolean isOpen);

    void onSwitchToSoftDecode(int mediaMode, boolean isAuto);

    void onSwitchToSoftEncode(boolean isSoftMode);

    void onChannelLiveUpdate(int channelId, boolean isLive);

    void onEnrollCompleted();

    void onNeedChangeSvcLevel(boolean isAutoIndicate, int svcLevel, int lowBitrate);

    void onForceKeyFrame(int channelId);

    void onSyncLayout(int layout);

    void onLoopVideo(int timeOver);

    void onPTZ(int channelId, int command);

    void onFullScreen(int fullscreenChannel, boolean fullScreen);

    void onReceiveVideoData(int channelID);

    void onSyncAllVideo(boolean sync);

    void onAllVideoOpen(boolean open);
}
