/*
 * Relays engine video events into the one VideoCommon taken from CommonFactory at construction,
 * and drops them once CallbackManager.IS_LEAVED is set. Each forwarding handler checks that flag
 * at call time, so events that arrive after leaving change nothing. A few handlers write a debug
 * log first, and that log runs even for events that are then dropped.
 */
package com.prirozo.conference.video.callback;

import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.video.VideoCommon;

public class VideoCallbackImpl implements VideoCallback {
    /**
     * Looked up once in the constructor and shared by every handler; a VideoCommon that the
     * factory hands out later is never seen by this object.
     */
    private VideoCommon videoCommon;

    public VideoCallbackImpl() {
        videoCommon = CommonFactory.getInstance().getVideoCommon();
    }

    @Override
    public void onVideoData(byte[] videoData, int len, int channelId) {
        // IS_LEAVED is read on every call rather than cached, so a leave that happens between two
        // events stops delivery from the next one on.
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onVideoData(videoData, len, channelId);
        }
    }

    @Override
    public void onNewVideo(int userId, int channelId) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onNewVideo(userId, channelId);
        }
    }

    @Override
    public void onResolutionChanged(int channelId, int newWidth, int newHeigth) {
        if (!CallbackManager.IS_LEAVED) {
            // Mapped to a differently named receiver, VideoCommon.onVideoResolutionChanged, with
            // the arguments in the same order.
            videoCommon.onVideoResolutionChanged(channelId, newWidth, newHeigth);
        }
    }

    @Override
    public void onDecoderResolutionChanged(int channelId, int newWidth, int newHeigth) {
        // Logged before the IS_LEAVED check, so this line appears even when the event is then
        // ignored.
        Log.d("InfowareLab.SDK", "callback onDecoderResolutionChanged channelId = " + channelId + " newWidth = " + newWidth + " newHeigth = " + newHeigth);
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onDecoderResolutionChanged(channelId, newWidth, newHeigth);
        }
    }

    @Override
    public void onDeviceUpdate(int userId, int channelId, boolean isRemove, String mediaId, int info) {
        if (!CallbackManager.IS_LEAVED) {
            // Device updates reach VideoCommon as onVideoInfo, passing all five arguments through
            // in their received order.
            videoCommon.onVideoInfo(userId, channelId, isRemove, mediaId, info);
        }
    }

    @Override
    public void onOpenVideo(boolean isOpen) {
        // Refers to the local user's own video, which is why it maps to onOpenMyVideo rather than
        // to a channel handler.
        Log.d("InfowareLab.SDK", "callback onOpenVideo(local) isOpen = " + isOpen);
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onOpenMyVideo(isOpen);
        }
    }

    @Override
    public void onVideoClose(int channelId) {
        Log.d("InfowareLab.SDK", "callback onVideoClose channelID = " + channelId);
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onVideoClose(channelId);
        }
    }

    @Override
    public void onChannelLiveUpdate(int channelId, boolean isLive) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onChannelLiveUpdate(channelId, isLive);
        }
    }

    @Override
    public void onSwitchToSoftDecode(int mediaMode, boolean isAuto) {

    }

    @Override
    public void onSwitchToSoftEncode(boolean isSoftMode) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onSwitchToSoftEncode(isSoftMode);
        }
    }

    @Override
    public void onEnrollCompleted() {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onEnrollCompleted();
        }
    }

    @Override
    public void onNeedChangeSvcLevel(boolean isAutoIndicate, int svcLevel, int lowBitrate) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onNeedChangeSvcLevel(isAutoIndicate, svcLevel, lowBitrate);
        }
    }

    @Override
    public void onForceKeyFrame(int channelId) {
        if (!CallbackManager.IS_LEAVED) {
            // VideoCommon.onForceKeyFrame takes no arguments, so the channelId received here goes
            // no further.
            videoCommon.onForceKeyFrame();
        }
    }

    @Override
    public void onSyncLayout(int layout) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onSyncLayout(layout);
        }
    }

    @Override
    public void onLoopVideo(int timeOver) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onLoopVideo(timeOver);
        }
    }

    @Override
    public void onPTZ(int channelId, int command) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onPTZ(channelId, command);
        }
    }

    @Override
    public void onFullScreen(int fullscreenChannel, boolean fullScreen) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onFullScreen(fullscreenChannel, fullScreen);
        }
    }

    @Override
    public void onReceiveVideoData(int channelID) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onReceiveVideoData(channelID);
        }
    }

    @Override
    public void onSyncAllVideo(boolean sync) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onSyncAllVideo(sync);
        }
    }

    @Override
    public void onAllVideoOpen(boolean open) {
        if (!CallbackManager.IS_LEAVED) {
            videoCommon.onAllVideoOpen(open);
        }
    }
}
