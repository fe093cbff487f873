/*
 * Process-wide facade over the native video engine. Each method passes its arguments unchanged to
 * the matching static VideoJni call and returns that call's result. The class holds no state of
 * its own apart from the single instance, which callers obtain through getInstance. That instance
 * is created on first use without any locking.
 */
package com.prirozo.conference.video;

import android.util.Log;

import com.prirozo.conference.video.jni.VideoJni;

public class VideoService {
    private static VideoService instance = null;

    /**
     * The first call creates the instance; the private constructor makes this the only way to
     * obtain one.
     */
    public static VideoService getInstance() {
        if(instance == null) {
            instance = new VideoService();
        }
        return instance;
    }

    private VideoService(){}

    public void setVideoSyncAll(boolean isSyncAll) {
        VideoJni.setVideoSyncAll(isSyncAll);
    }

    public void createLocalChannel(){
        VideoJni.createLocalChannel();
    }

    public void removeLocalChannel(int channelid) {
        VideoJni.removeLocalChannel(channelid);
    }

    public void sendVideoData(byte[] data, int dataLength, boolean bKeyFrame, int width, int height, boolean bHardEncode) {
        VideoJni.sendMyVideoData(data, dataLength, bKeyFrame, width, height, bHardEncode);
    }

    /**
     * Logs the channel id under the VideoSdk.Debug tag before handing the request to native code.
     */
    public void openVideo(int channelId){
        Log.d("VideoSdk.Debug", ">>>>>>openVideo" + channelId);
        VideoJni.openVideo(channelId);
    }

    /**
     * Passes the per-channel mediaCodecEnable flag to native code unchanged.
     */
    public void setHardDecoder(int channelID, boolean mediaCodecEnable){
        VideoJni.setHardDecoder(channelID, mediaCodecEnable);
    }

    /**
     * Logs the channel id under the same debug tag as openVideo before forwarding the close.
     */
    public void closeVideo(int channelId){
        Log.d("VideoSdk.Debug", ">>>>>>closeVideo" + channelId);
        VideoJni.closeVideo(channelId);
    }

    public void initializeMyVideo(int width, int height, int fps){
        VideoJni.initializeMyVideo(width, height, fps);
    }

    public void openMyVideo(){
        VideoJni.openMyVideo();
    }

    public void closeMyVideo(){
        VideoJni.closeMyVideo();
    }

    public void setVideoSync(int channelID, boolean enable){
        VideoJni.setVideoSync(channelID, enable);
    }

    public void exChange(int Flag, int Displayer){
        VideoJni.eXchange(Flag, Displayer);
    }

    public void setLiveVideo(int index, boolean Flag) {
        VideoJni.setLiveVideo(index, Flag);
    }

    public void enableSvc(boolean enabled, int minLevel, int maxLevel){
        VideoJni.enableSvc(enabled, minLevel, maxLevel);
    }

    public boolean isSvcEnable(int channelID){
        return VideoJni.isSvcEnable(channelID);
    }

    /**
     * The two int values go to VideoJni.setChannelSvc as its third and fourth arguments, in the
     * same order.
     */
    public void setChannelSvc(int channelID, boolean enable, int minLevel, int maxLevel){
        VideoJni.setChannelSvc(channelID, enable, minLevel, maxLevel);
    }

    public long getChannelSvcLevel(int channelID) {
        return VideoJni.getChannelSvcLevel(channelID);
    }

    public void enableCloudRecord(int channelID) {
        VideoJni.enableCloudRecord(channelID);
    }

    public void disableCloudRecord(int channelID) {
        VideoJni.disableCloudRecord(channelID);
    }

    public void setVideoLayout(int layout) {
        VideoJni.setVideoLayout(layout);
    }

    public void disableSVC() {
        VideoJni.disableSVC();
    }
}
