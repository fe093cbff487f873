package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * Event codes and callbacks shared by the video layer; 4xxx are session states, 5xxx channel and
 * control events, and 6xxx open-completion notices.
 */
public interface VideoCommon {
    // 视频会话的状态
     int VIDEO_RECORD = 4000;    //录像会话
     int VIDEO_OPEN = 4001;    // 端视频开启
     int VIDEO_CLOSE = 4002;
     int VIDEO_NOT_SUPPORT = 4003; // 无权限
     int VIDEO_RESET_SIZE = 4004; // 视频尺寸改变
     int VIDEO_DECODER_SIZE = 4005; // 解码尺寸改变
     int VIDEO_ADD_CHANNEL = 5001; // 插入通道
     int VIDEO_REMOVE_CHANNEL = 5002;   // 移除通道
     int VIDEO_LOCAL_CHANNEL = 5003; // 创建本地通道
     int VIDEO_LOCALVIDEO_DATA = 5004; // 发送本地视频数据
     int VIDEO_LOCAL_CHANNELID = 5005; // 创建本地的通道id
     int VIDEO_ADD_DEVICE = 5006; // 插入一个设备到通道
     int VIDEO_REMOVE_DEVICE = 5007; // 从通道中移除
     int VIDEO_LOCAL_RESTART = 5008; // 本地摄像头重新启动
     int VIDEO_LOCAL_RESTART_SWITCHENCODE = 5009; // 本地摄像头重启(切换编码方式)
     int VIDEO_READY = 5010; // 视频准备就绪
     int VIDEO_NOPERMISSION = 5011; //没有权限
     int VIDEO_PERMISSION = 5012; //有权限
     int VIDEO_PREVIEW_PRIVILEDGE = 5013;    //设置预览权限
     int VIDEO_CHANGE_SVC = 5014; //变更SVC等级
     int VIDEO_KEYFRAME = 5015; //请求关键帧
     int VIDEO_DOCSHARE_ENABLE = 5016; //文档共享开始
     int VIDEO_DOCSHARE_DISABLE = 5017; //文档共享结束
     int VIDEO_MODE_LAYOUT = 5018; //视频选看
     int VIDEO_VIDEO_SINGLE = 5019; //视频单看
    int VIDEO_VIDEO_PTZ = 5020; //视频云台
	int REFRESH_FACILITY = 5021; //视频设备刷新
    int VIDEO_OPEN_SUCCESS = 6000; //视频已经成功打开
    int SYNC_SUCCESS = 6001; //当前所有的视频已打开
    int TOTAL_VIDEO_OPEN_SUCCESS = 6002; //视频初始化已完成
    /**
     * Sits in the 41xx range, apart from the 4000..4005 session states.
     */
    int VIEDO_DATA = 4100;

    /**
     * Lower bound for the video network-speed check; readings below it count as too slow.
     */
    int MIN_VIDEO_NET_SPEED = 30; // 视频网络监测最低值
     /**
      * The ordinal order MODE_PLAIN, MODE_VOICE, MODE_SPEAKER may be relied on when a layout
      * arrives as an int, so keep it unchanged.
      */
     enum LayoutMode {  //视频布局模式
        MODE_PLAIN,    // 贴图模式

        MODE_VOICE,    // 选看模式

        MODE_SPEAKER    // 演讲模式
    }

    /**
     * 设置是否同步所有的视频(用户进入会议)
     * @param isSyncAll true 同步所有的视频
     */
     void setVideoSyncAll(boolean isSyncAll);

    /**
     * 创建本地通道
     */
     void createLocalChannel();

    /**
     * 移除本地通道
     * @param channelId 通道 id
     */
     void removeLocalChannel(int channelId);

    /**
     * 发送本地视频数据
     * @param buf 需要发送的数据
     * @param len 数据长度
     * @param isKeyFrame 是否为关键帧
     * @param width 数据的宽(分辨率)
     * @param height 数据的高(分辨率)
     */
     void sendMyVideoData(byte[] buf, int len, boolean isKeyFrame, int width, int height, boolean isHardEncode);

    /**
     * 打开通道对应的远方视频，
     * @param channelId 通道号
     * @param surface 显示的 surface
     */
     void openVideo(int channelId, final Surface surface);

    /**
     * 打开通道对应的远方视频
     * @param channelId 通道号
     * @param surfaceView 显示的surfaceview
     */
     void openVideo(int channelId, final SurfaceView surfaceView);

    /**
     * 打开通道对应的远方视频(已知surfaceview的宽高)
     * @param channelId 通道号
     * @param surfaceView 显示的surfaceview
     * @param width surface 的宽
     * @param height surfacde 的高
     */
     void openVideo(int channelId, final SurfaceView surfaceView, int width,  int height);

    /**
     * 打开远端的视频
     * @param channelId 通道 id
     * @param width 视频的宽
     * @param height 视频的 高
     */
     void openVideo(int channelId, final Surface surface, int width,  int height);

    /**
     * 关闭视频
     * @param channelId 通道号
     */
     void closeVideo(int channelId);

    /**
     * 收到视频数据
     * @param data 视频数据
     * @param len 数据长度
     * @param channelId 通道 id
     */
     void onVideoData(byte[] data, int len, int channelId);

    /**
     * 新通道事件
     * @param userID 用户 id
     * @param channelID 新增的通道 id
     */
     void onNewVideo(int userID, int channelID);

    /**
     * 视频分辨率发生改变
     * @param channelID 通道 id
     * @param width 新的宽
     * @param height 新的高
     */
     void onVideoResolutionChanged(int channelID, int width, int height);

    /**
     * 解码器分辨率改变
     * @param channelID 通道 id
     * @param width 宽
     * @param height 高
     */
     void onDecoderResolutionChanged(int channelID, int width, int height);

    /**
     * 启动本地摄像头(摄像头三次采集之后开启编码发送)
     */
     void openMyVideo();

    /**
     * 关闭本地视频
     */
     void closeMyVideo();

    /**
     * 初始化本地摄像头
     * @param w 视频宽
     * @param h 视频高
     * @param fps 帧率
     */
     void initializeMyVideo(int w,  int h,  int fps);

    /**
     * 视频状态信息
     * @param userID 用户 id
     * @param channelID 视频通道号
     * @param isExit 设备是否移除
     * @param deviceName 设备名称
     * @param mediaID 用户id
     */
     void onVideoInfo(int userID, int channelID, boolean isExit, String deviceName, final int mediaID);

    /**
     * 是否允许本地摄像头传送视频数据
     * @param isSend true 启动编码
     */
     void onOpenMyVideo(boolean isSend);

    /**
     * 设置同步视频
     * @param videoChannelID 视频通道
     * @param syncOrunSync true 进行同步
     */
     void setSyncVedio(int videoChannelID, boolean syncOrunSync);

    /**
     * 关闭某个通道
     * @param channelId 通道 id
     */
     void onVideoClose(int channelId);

    /**
     * 横竖屏切换时发生
     * @param width 宽
     * @param height 高
     */
     void exChange(int width, int height);

    /**
     * 获取到当前的 surface
     * @param handlerThread handler 线程
     * @param handler 消息处理
     */
     void addSurfaceHanlder(HandlerThread handlerThread, Handler handler, final int channelId);

    /**
     * 设置视频状态
     * @param channelID 通道 id
     * @param isFocus 是否置顶
     */
     void setLiveVideo(int channelID, boolean isFocus);

    /**
     * 视频状态更新时事件
     * @param channelID 更新的通道 id
     * @param isLive 通道是否在直播
     */
     void onChannelLiveUpdate(int channelID, boolean isLive);

    /**
     * 切换到软编码
     * @param isSwitchSoft 是否切换到软编码
     */
     void onSwitchToSoftEncode(boolean isSwitchSoft);

    /**
     * 是否允许SVC(可分级视频编码)
     * @param enable 是否允许
     * @param minLevel 最小的等级 (LEVEL_320x192 0   LEVEL_640x368) 1
     * @param maxLevel 最大的等级
     */
     void enableSvc(boolean enable, int minLevel, int maxLevel);

    /**
     * 某个通道是否上SVC
     * @param channelID 通道 id
     * @return 是否存在
     */
     boolean isSvcEnable(int channelID);

    /**
     * 设置通道的SVC
     * @param channelID 通道 id
     * @param enable 是否启用
     * @param width 视频宽
     * @param height 视频高
     */
     void setChannelSvc(int channelID, boolean enable, int width, int height);

    /**
     * 获取通道等级
     * @param channelID 通道 id
     * @return 当权的等级
     */
     long getChannelSvcLevel(int channelID);

    /**
     * 更新SVC等级
     * @param enable 视频会话中是否有SVC
     * @param channelID 通道 id
     * @param svcLevel 当前的SVC等级
     */
     void onNeedChangeSvcLevel(boolean enable, int channelID, int svcLevel);

    /**
     * 聚合注册成功
     */
     void onEnrollCompleted();

    /**
     * 在选看模式下不同通道申请关键帧通知
     */
     void onForceKeyFrame();

    /**
     * 同步其它端当前的布局(服务端分发视频)
     * @param layout 同步的布局格式
     */
     void onSyncLayout(int layout);

    /**
     * 视频轮询
     * @param channelID 通道 id
     */
     void onLoopVideo(int channelID);

    /**
     * 云台发送
     * @param channelID 通道 id
     * @param command 控制命令
     */
     void onPTZ(int channelID, int command);

    /**
     * 视频全屏、退出
     * @param channelID 通道 id
     * @param isFullscreen 是否全屏
     */
     void onFullScreen(int channelID, boolean isFullscreen);

    /**
     * 获取当前 RTC 模式
     * @return 当前的视频布局模式
     */
     LayoutMode getSyncLayout();

    /**
     * 单看某个通道
     */
     int getSingleChannel();

    /**
     *  云端录制
     * @param channelID 通道 id
     */
     void enableCloudRecord(int channelID);

    /**
     * 无云端录制
     * @param channelID 通道 id
     */
     void disableCloudRecord(int channelID);

    /**
     * 收到视频数据
     * @param channelID 通道 id
     */
     void onReceiveVideoData(int channelID);

    /**
     * 设置同步所有视频
     */
     void onSyncAllVideo(boolean enable);

    /**
     * 打开所有的视频
     * @param enable 是否允许打开
     */
     void onAllVideoOpen(boolean enable);

    /**
     * 设置视频布局
     * @param layoutFormat 布局格式
     */
     void setVideoLayout(int layoutFormat);

    /**
     * 关闭SVC
     */
     void disableSVC();
}
