/*
 * Declares the contract between the conference controller and whatever implements it: commands
 * such as joining, leaving, recording and inviting phones, and on-prefixed callbacks that report
 * their outcomes, alongside shared int and String codes. ConfCtrlService reaches an implementation
 * through CommonFactory and calls onInitSDK(0) after a native init. Several code groups reuse the
 * same numbers, so a value only has meaning together with the method or message it arrives with.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.domain.ConferenceBean;

public interface ConferenceCommon {
	/**
	 * Values 0 to 5 match the style numbers documented on ConfCtrlService.setLayout.
	 */
	int RT_CONF_UI_TYPE_LEFT_TOP_VIDEO = 0; // 视频布局为左上角小窗口 参会人布局没有改变
	int RT_CONF_UI_TYPE_RIGHT_VIDEO = 1; // 视频布局为右边小窗口 参会人布局没有改变
	int RT_CONF_UI_TYPE_TOP_VIDEO = 2; // 视频布局为顶部小窗口 参会人布局没有改变
	int RT_CONF_UI_TYPE_LIST_VIDEO = 3; // 视频布局为视频列表
	int RT_CONF_UI_TYPE_FULLSCREEN_NORMAL = 4; // 视频布局为无视频（全屏显示content区域） 参会人布局没有改变
	int RT_CONF_UI_TYPE_FULLSCREEN_VIDEO = 5; // 视频布局为视频（全屏显示video区域） 参会人布局没有改变


	int COMPONENT_TYPE_AS = 2;
	int COMPONENT_TYPE_DS = 3;
	int COMPONENT_TYPE_VIDEO = 8;
	
	/**
	 * Error codes here are Strings, unlike the int RESULT_SUCCESS and RESULT_FAILURE below.
	 */
	static final String HTTP_ERROR = "100";
	static final String SPELL_ERROR = "101";
	static final String HOSt_ERROR = "102";
	static final int RESULT_SUCCESS = 0;
	static final int RESULT_FAILURE = 1;

	/**
	 * Message codes from 3000 to 3009; 3006 is also UserCommon.ROLEUPDATE and 3003 is also
	 * UserCommon.CHAT_RECEIVE.
	 */
	static final int LEAVE = 3005;
	static final int BEGINRECORDSUC = 3004;
	static final int BEGINRECORDFAILED = 3003;
	static final int ENDRECORDSUC = 3002;
	static final int ENDRECORDFAILED = 3001;
	static final int INVITEPHONE = 3000;
	static final int CALLATT = 3007;
	static final int TRANSCHANNEL = 3008;
	static final int CLOUDRECORD = 3009;
	static final int RECONNECTING = 3006;
	

	
	static final int FORCELEAVE = 40500;
	static final int BEYOUNGMAXCOUNT = 40400;
	static final int HOSTCLOSECONF = 40300;
	static final int BEYOUNGJIAMI = 40200;
	static final int LICENSE_ERR = 40203;

	static final int FINISH_LIST_AVCIVITY = 2;
	/**
	 * Join states; JOINING shares the value 2 with FINISH_LIST_AVCIVITY and
	 * RT_CONF_UI_TYPE_TOP_VIDEO.
	 */
	static final int JOINED = 0;
	static final int NOTJOIN = 1;
	static final int JOINING = 2;
	static final int ISSHARE = 60522;
	/**
	 * The RT_STATE flags each occupy one bit, from bit 31 down to bit 21, so several can be
	 * combined in one int with | and tested with &. This one is Integer.MIN_VALUE as an int, so a
	 * test must compare (state & flag) != 0 rather than > 0.
	 */
	static final int RT_STATE_RESOURCE_VIDEO = 0x80000000; // be able to
															// create
															// video
															// channel
	static final int RT_STATE_RESOURCE_AUDIO = 0x40000000; // be able to
															// create
															// audio
															// channel
	static final int RT_STATE_NEW_VIDEO = 0x20000000; // video is
														// exsisting
	static final int RT_STATE_NEW_VIDEO_RQ = 0x10000000; // video channel
															// is being
															// created
	static final int RT_STATE_NEW_AUDIO = 0x8000000; // audio is existing
	static final int RT_STATE_NEW_AUDIO_RQ = 0x4000000; // audio channel
														// is being
														// created
	static final int RT_STATE_NEW_AUDIO_MUTE = 0x2000000; // audio is
															// mute
	static final int RT_STATE_NEW_VIDEO_SYNC = 0x1000000; // Video
															// rendering
															// synced
	static final int RT_STATE_NEW_VIDEO_LOOP = 0x800000; // Video
															// rendering
															// enabled
	static final int RT_STATE_NEW_HAND = 0x400000; // Enable hand raising
													// feature
	static final int RT_STATE_NEW_SUB = 0x200000; // supervisor included

	
	void onLeaveConference(int reason);
	
	void joinConference(String config);

	void setLayout(int layoutType, int style);

	void leaveConference();
	
	void leaveConferenceNotDestroySDK();

	void onReconnectServer(int type);

	void onJoinConference(int type);

	/**
	 * ConfCtrlService.initSDK calls onInitSDK(0) only when it actually runs the native init, not
	 * on repeated calls before confExit.
	 */
	void initSDK();
	
	void onInitSDK(int ret);
	
	void closeConference();

	void logout();

	int beginRecord(boolean state);

	void onBeginRecordSuc();

	void onBeginRecordFailed(); // 本地录制开始失败

	void onEndRecordSuc();

	void onEndRecordFailed(); // 本地录制结束失败

	void cancelInvitePhone(String phone, int state);

	void invitePhones(String phone, int timeout, String username, int userid);

	void onInvitePhoneConfirm(String phone,Boolean success);


	void callReson(int uid, int result);

	void onCallAtt(boolean result, int type, int uid);

	void userRole2Host();

	void userRole2Attendee();

	void initConfig(String xml, ConferenceBean conf);
	
	boolean isSupportSvc();
	
	void transparentSendUserData(String data);
	
	void onTransparentRecvData(int dataLength, byte[] data);
	
	// 返回是否支持云录制
	boolean isSupportCloudRecord();                                                            
	
	void beginCloudRecord();

	/**
	 * The four-argument form carries the same parameters that ConfCtrlService.beginCloudRecord
	 * passes to native code.
	 */
	void beginCloudRecord(int screenscaling, int screenBackgroundType, int screenTransparency, int screenLayoutType);

	void stopCloudRecord();
	
	void setMeetingBox();

	void setMixVideo();

	boolean isCloudRecording();

	public void onRecordStateResponse(int type, boolean state);

	/**
	 * The ids are long here, unlike the int user ids used elsewhere in this interface.
	 */
	public void onRecordStopRequest(long uUiRecordSvrId, long uDwAskID);

	public void onSubtitles(boolean state, String title);
	
	void onFirstJoin(boolean firstJoin);
	
	/**
	 * 请求用户视图状态
	 * @param userId  用户Id
	 */
	void getUserViewState(int userId);
	
	/**
	 * 直播状态
	 * @param liveState 0：开启直播间 1：关闭直播间，2：进入直播间，3 离开直播间，4：开启个人直播，5：关闭个人直播
	 */
	void OnLiveState(int liveState);
	
	/**
	 * 用户发生布局
	 * @param layout 布局值
	 */
	void onUserLayout(int layout);

	/**
	 * 辅讲文件分享权限通知
	 * @param isPriviledge  辅讲是否有权限
	 */
	void onAsPriviledge(boolean isPriviledge);
	
	/**
	 * 辅讲用户界面通知
	 * @param viewState  0：正常状态 1：最大化，2：最小化
	 */
	void onUserViewState(int viewState);
}
