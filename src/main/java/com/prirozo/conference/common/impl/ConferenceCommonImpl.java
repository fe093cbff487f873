/*
 * Holds the conference session state and sits between the app and ConfCtrlService: outgoing
 * requests such as join, leave, recording and phone invites are forwarded to the service, and its
 * callbacks are turned into handler messages or sticky EventBus MessageEvents. A Config built by
 * checkUser or initConfig validates the login and yields the join parameter text cached in param,
 * which leaving or closing resets to null so the next join rebuilds it. Leaving and closing also
 * tear down audio, video, documents and the user list through the CommonFactory singletons. Three
 * conference lists, filled by their setters, are searched by getConfById.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.transfer.Config;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.conference.video.VideoCommon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ConferenceCommonImpl extends BaseCommon implements ConferenceCommon {

	/**
	 * -1 means no user is bound yet; getParam binds the uid of the login it last built for.
	 */
	private int uid = -1; // 用户ID

	public String mSite = null;
	public String mUsername = null;
	public String mPassword = null;
	public String mNickName = null;
	public String mConfId = null;
	public String mConfPwd = null;//会议密码
	public boolean mCreateConf = false;
	public String mConfTopic = null;
	/**
	 * Starts as NOTJOIN; within this class only setJoinStatus changes it.
	 */
	private int joinStatus = NOTJOIN;
	/**
	 * Starts enabled and is updated by onEnablePublicChat.
	 */
	private boolean publicChatPriviledge = true;
	private boolean privateChatPriviledge = false;// 是否有私聊权限
	private static CommonFactory commonFactory = CommonFactory.getInstance();
	private ConfCtrlService confCtrlService = ConfCtrlService.getInstance();
	private Config config;
	/**
	 * The three lists start empty, and each setter stores the caller's list itself rather than a
	 * copy, so later changes to that list show up here.
	 */
	private List<ConferenceBean> confList = new ArrayList<ConferenceBean>();
	private List<ConferenceBean> openConfList = new ArrayList<ConferenceBean>();
	private List<ConferenceBean> myConfList = new ArrayList<ConferenceBean>();
	private String param;
	/**
	 * Local recording flag driven by onBeginRecordSuc and onEndRecordSuc; it is separate from
	 * CallbackManager.IS_RECORDING, which the cloud-record checks read.
	 */
	private boolean isRecording = false;
	private String TAG = ConferenceCommon.class.getSimpleName();

	UserCommonImpl userCommon;
	VideoCommon videoCommon;
	DocCommonImpl docCommon;
	public static boolean ISSHARE_AUTHORITY = false;

	public boolean isPublicChatPriviledge() {
		return publicChatPriviledge;
	}

	public boolean isPrivateChatPriviledge() {
		return privateChatPriviledge;
	}

	/**
	 * The param string is cached and rebuilt only when it is null or the login's uid differs from
	 * the bound uid; each rebuild binds the login's uid. Needs config to be non-null, so call
	 * checkUser or initConfig first.
	 */
	public String getParam(LoginBean loginBean) {
		if (param == null || uid != loginBean.getUid()) {
			uid = loginBean.getUid();
			param = config.getConfigString(loginBean);
		}
		return param;
	}

	/**
	 * Unlike the one-argument form, this builds a fresh string on each call and neither caches it
	 * nor binds the uid.
	 */
	public String getParam(LoginBean loginBean, boolean isStartConf) {
		return config.getConfigString(loginBean, isStartConf);
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public int getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(int joinStatus) {
		this.joinStatus = joinStatus;
	}

	@Override
	public void onLeaveConference(final int nLeaveType) {
		// The leave type is carried twice, as arg1 and boxed in obj.
		Message msg = handler.obtainMessage(LEAVE, nLeaveType, 0);
		msg.obj = nLeaveType;
		handler.sendMessage(msg);
	}

	@Override
	public void joinConference(String param) {
		try {
			// Sharing is marked off before the join request is sent.
			ShareDtCommonImpl shareDtCommon = (ShareDtCommonImpl) commonFactory.getSdCommon();
			if (null != shareDtCommon) {
				shareDtCommon.setShared(false);
			}
			confCtrlService.joinConf(param);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setLayout(int type, int style) {
		confCtrlService.setLayout(type, style);
	}

	public LoginBean checkUser(LoginBean loginBean) {
		if (config == null) {
			config = new Config();
		}
		return config.validateUser(loginBean);
	}

	@Override
	public void leaveConference() {
		Log.d("InfowareLab.Debug", "ConferenceCommon.leaveConference");

		// Cloud recording is stopped before anything else, and the shared flag is cleared so
		// isCloudRecording reads false.
		if (CallbackManager.IS_RECORDING) {
			confCtrlService.stopCloudRecord();
			CallbackManager.IS_RECORDING = false;
		}

		// Audio receive is stopped before the voice engine is destroyed, then video is cleared,
		// all before documents and users are dropped.
		commonFactory.getAudioCommon().stopReceive();
		commonFactory.getAudioCommon().destroyVoe();
		((VideoCommonImpl) commonFactory.getVideoCommon()).clearVideo();

		userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		videoCommon = commonFactory.getVideoCommon();
		docCommon = (DocCommonImpl) commonFactory.getDocCommon();

		if (null == userCommon.getSelf()) {
			Log.d("InfowareLab.Debug", "self is null!!!!");
		}
		docCommon.clearDocs();
		userCommon.cleanUserList();

		// The leave request goes out only after local state is cleared; param is then reset so the
		// next getParam rebuilds it.
		confCtrlService.ctrl_Leave_Conference("ccc");
		param = null;
		CallbackManager.IS_LEAVED = true;
	}

	@Override
	public void leaveConferenceNotDestroySDK() {//离开不退出SDK
		// Unlike leaveConference, this neither stops audio receive, stops cloud recording nor sets
		// CallbackManager.IS_LEAVED.
		commonFactory.getAudioCommon().destroyVoe();
		((VideoCommonImpl) commonFactory.getVideoCommon()).clearVideo();

		userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		videoCommon = commonFactory.getVideoCommon();
		// A daemon Timer runs the document and user cleanup and the leave request once, 1000 ms
		// later, off the calling thread; being a daemon it does not keep the process alive.
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				docCommon = (DocCommonImpl) commonFactory.getDocCommon();

				if (null == userCommon.getSelf()) {
					Log.d("InfowareLab.Debug", "self is null!!!!");
				}
				docCommon.clearDocs();
				userCommon.cleanUserList();

				confCtrlService.ctrl_Leave_Conference();
				param = null;
				timer.cancel(); // the single task has run: its thread ends

			}
		};
		timer.schedule(task, 1000);
	}

	@Override
	public void logout() {
		// Zeroing the uid stops initConfig(LoginBean) from carrying it over, since that copy only
		// happens for a non-zero uid.
		if (config != null && config.getLoginBean() != null) {
			config.getLoginBean().setUid(0);
		}
	}

	@Override
	public void onReconnectServer(int nStatus) {
		Log.d("InfowareLab.Debug", "onReconnectServer result = " + nStatus);

		// The reconnect status travels in arg1.
		Message msg = handler.obtainMessage(RECONNECTING);
		msg.arg1 = nStatus;
		handler.sendMessage(msg);
	}

	@Override
	public void onJoinConference(int res) {

		Log.d("InfowareLab.Debug", "onJoinConference result == " + res);

		// The join result code itself is used as the message what, for example a result of 0
		// arrives as message 0.
		handler.sendEmptyMessage(res);
	}

	public void onEnablePublicChat(boolean state) {
		Log.d("InfowareLab.Debug", "onEnablePublicChat state = " + state);
		if (state) {
			// Enabled sends 3102 and disabled sends 3103; the flag is stored after the message is
			// queued.
			handler.sendEmptyMessage(3102);
		} else {
			handler.sendEmptyMessage(3103);
		}
		publicChatPriviledge = state;
	}

	public Config initConfig() {
		if (config == null) {
			config = new Config();
		}

		return config;
	}

	public Config initConfig(LoginBean loginBean) {
		// A non-zero uid from the previous login is copied into the new bean before the config is
		// reset, so the uid given earlier is kept across re-validation.
		if (config != null && config.getLoginBean() != null) {
			if (config.getLoginBean().getUid() != 0) {
				loginBean.setUid(config.getLoginBean().getUid());
			}
		}

		if (config == null) {
			Log.d("InfowareLab.Debug", ">>>>>> initConfig: NEW config");
			config = new Config();
		}
		config.resetConfigBean(loginBean);
		param = null; // the join text of the configuration just fetched replaces the cached one
		param = getParam(loginBean);

		return config;
	}

	@Override
	public void initConfig(String xml, ConferenceBean conferenceBean) {
		// The xml builds a config only when none exists; an existing config is kept, but param
		// becomes the raw xml either way.
		if (config == null) {
			config = new Config(xml);
		}
		param = xml;
		config.setMyConferenceBean(conferenceBean);
	}

	public ConferenceBean isLogin(String conferenceId) {
		return getConfById(conferenceId);
	}

	public ConferenceBean getConferenceByID(String confNumber) {
		return Config.getConferenceByNumber(confNumber);
	}

	/**
	 * Null or empty ids give null. All three lists are scanned in full, confList, then
	 * openConfList, then myConfList, and the last match wins, so an id present in myConfList
	 * returns that entry over the others.
	 */
	public ConferenceBean getConfById(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		ConferenceBean conferenceBean = null;

		if (confList.size() == 0 || confList.isEmpty()) {

		} else {

			Iterator<ConferenceBean> confIterator = confList.iterator();

			while (confIterator.hasNext()) {

				ConferenceBean bean = confIterator.next();
				if (id.equals(bean.getId())) {
					conferenceBean = bean;
				}
			}
		}

		if (openConfList.size() == 0 || openConfList.isEmpty()) {

		} else {
			Iterator<ConferenceBean> openIterator = openConfList.iterator();

			while (openIterator.hasNext()) {
				ConferenceBean bean = openIterator.next();
				Log.d("InfowareLab.Debug", "conf id:" + bean.getId());
				if (id.equals(bean.getId())) {
					conferenceBean = bean;
				}
			}
		}

		if (myConfList.size() == 0 || myConfList.isEmpty()) {

		} else {
			Iterator<ConferenceBean> myIterator = myConfList.iterator();

			while (myIterator.hasNext()) {
				ConferenceBean bean = myIterator.next();
				Log.d("InfowareLab.Debug", "conf id:" + bean.getId());
				if (id.equals(bean.getId())) {
					conferenceBean = bean;
				}
			}
		}

		return conferenceBean;
	}

	public Config getConfig() {
		System.out.println("getConfig ");

		// A stored result whose error code is not "0" triggers re-validation through initConfig,
		// which also rebuilds param; with no login or config bean the config is returned as is.
		if (config != null && config.getLoginBean() != null && config.getConfigBean() != null && !"0".equals(config.getConfigBean().getErrorCode())) {
			//重新验证
			config = initConfig(config.getLoginBean());
		}
		return config;
	}

	public void setConfList(List<ConferenceBean> confList) {
		this.confList = confList;
	}

	public List<ConferenceBean> getConfList() {
		return confList;
	}

	public void setOpenConfList(List<ConferenceBean> otherConfList) {
		this.openConfList = otherConfList;
	}

	public void setMyConfList(List<ConferenceBean> myConfList) {
		this.myConfList = myConfList;
	}

	public List<ConferenceBean> getOpenConfList() {
		return openConfList;
	}

	public List<ConferenceBean> getMyConfList() {
		return myConfList;
	}

	/**
	 * Returns the static Config tag, not the cached param field that setParam writes.
	 */
	public String getParam() {
		return Config.getTag();
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public void initSDK() {
		confCtrlService.initSDK();
	}

	public void setLogPath(String path) {
		confCtrlService.setLogPath(path);
	}

	@Override
	public void onInitSDK(int result) {
		Log.d("InfowareLab.Debug", "onInitSDK " + result);
		if (null == handler) {
			return;
		}
		Message msg = handler.obtainMessage();
		// The result is shifted by 101 into the message code, for example a result of 0 sends 101
		// and 1 sends 102.
		msg.what = result + 101;

		handler.sendMessage(msg);
	}

	@Override
	public void closeConference() {
		// Same immediate teardown as leaveConference, but the document and user cleanup and the
		// close request are deferred 1000 ms on a daemon Timer, and IS_LEAVED is set only once
		// that task has run.
		if (CallbackManager.IS_RECORDING) {
			confCtrlService.stopCloudRecord();
			CallbackManager.IS_RECORDING = false;
		}

		commonFactory.getAudioCommon().stopReceive();
		commonFactory.getAudioCommon().destroyVoe();
		((VideoCommonImpl) commonFactory.getVideoCommon()).clearVideo();

		userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		videoCommon = commonFactory.getVideoCommon();

		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				docCommon = (DocCommonImpl) commonFactory.getDocCommon();

				if (null == userCommon.getSelf()) {
					Log.d("InfowareLab.Debug", "self is null!!!!");
				}
				docCommon.clearDocs();
				userCommon.cleanUserList();

				confCtrlService.ctrl_Close_Conference("ccc");
				param = null;
				CallbackManager.IS_LEAVED = true;
				timer.cancel(); // the single task has run: its thread ends
			}
		};

		timer.schedule(task, 1000);
	}


	@Override
	public int beginRecord(boolean isCloudSerRecord) {
		return confCtrlService.beginRecord(isCloudSerRecord);
	}

	@Override
	public void onBeginRecordSuc() {
		// Only the local flag changes; CallbackManager.IS_RECORDING is left alone.
		this.isRecording = true;
		handler.sendEmptyMessage(BEGINRECORDSUC);
	}

	@Override
	public void onBeginRecordFailed() {
		handler.sendEmptyMessage(BEGINRECORDFAILED);
	}

	@Override
	public void onEndRecordSuc() {
		// As on begin, only the local flag is cleared.
		this.isRecording = false;
		handler.sendEmptyMessage(ENDRECORDSUC);
	}

	@Override
	public void onEndRecordFailed() {
		handler.sendEmptyMessage(ENDRECORDFAILED);
	}

	@Override
	public void cancelInvitePhone(String phone, int state) {
		confCtrlService.cancelInvitePhone(phone, state);
	}

	@Override
	public void invitePhones(String phone, int timeout, String username, int userid) {
		confCtrlService.invitePhones(phone, timeout, username, userid);
	}

	@Override
	public void onInvitePhoneConfirm(String phones, Boolean success) {
		Message msg = handler.obtainMessage(INVITEPHONE);
		msg.obj = phones;
		// The outcome goes in arg1 as 1 or 0, and the phone text in obj.
		msg.arg1 = success ? 1 : 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onCallAtt(boolean only_once, int handle, int length) {
		Message msg = handler.obtainMessage(CALLATT);
		msg.obj = only_once;
		msg.arg1 = handle;
		msg.arg2 = length;
		handler.sendMessage(msg);
	}

	@Override
	public void userRole2Host() {
		// Uses the uid bound by getParam, so it is -1 if no parameter string has been built yet.
		confCtrlService.userRole2Host(uid);
	}

	@Override
	public void callReson(int uid, int result) {
		confCtrlService.callReson(uid, result);
	}

	@Override
	public void userRole2Attendee() {
		confCtrlService.userRole2Attendee();
	}

	@Override
	public boolean isSupportSvc() {
		// With no control service the answer defaults to true.
		if (null == confCtrlService) {
			return true;
		} else {
			return confCtrlService.IsSupportSvc();
		}
	}

	@Override
	public void transparentSendUserData(String strUserData) {
		// Null and empty text is not sent and leaves lastRecvData unchanged.
		if (null == strUserData || strUserData.equals("")) {
			return;
		}
		confCtrlService.transparentSendUserData(strUserData);
		// The sent text is recorded too, so getLastRecvData returns the latest text either sent or
		// received.
		lastRecvData = strUserData;
	}

	/**
	 * Holds the latest text sent through transparentSendUserData or received in
	 * onTransparentRecvData; starts empty.
	 */
	private String lastRecvData = "";
	@Override
	public void onTransparentRecvData(int dataLength, byte[] userData) {
		String recvData = null;
		try {
			// The whole array is decoded as UTF-8 and becomes both lastRecvData and the obj of a
			// TRANSCHANNEL message.
			recvData = new String(userData, "UTF-8");
			Log.i("always", "always onTransparentRecvData=" + recvData);
			lastRecvData = recvData;
			if (null != handler) {
				Message msg = handler.obtainMessage(TRANSCHANNEL);
				msg.obj = recvData;
				handler.sendMessage(msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSupportCloudRecord() {
		return confCtrlService.IsSupportCloudRecord();
	}

	@Override
	public void beginCloudRecord() {
		// Default arguments in order: compositeMode 1, ifeMode 0, opacity 50, presenterMode 1.
		confCtrlService.beginCloudRecord(1, 0, 50, 1);
	}


	@Override
	public void beginCloudRecord(int compositeMode, int ifeMode, int opacity, int presenterMode) {
		confCtrlService.beginCloudRecord(compositeMode, ifeMode, opacity, presenterMode);
	}

	@Override
	public void stopCloudRecord() {
		confCtrlService.stopCloudRecord();
	}

	@Override
	public void setMeetingBox() {
		confCtrlService.setMeetingBox();
	}

	@Override
	public void setMixVideo() {
		confCtrlService.setMixVideo();
	}

	@Override
	public boolean isCloudRecording() {
		// Reads the shared flag that leaveConference and closeConference clear, not the local
		// isRecording.
		return CallbackManager.IS_RECORDING;
	}

	@Override
	public void onRecordStateResponse(int result, boolean bAccepted) {
		if (null != handler) {
			Message msg = handler.obtainMessage(CLOUDRECORD);
			msg.obj = bAccepted;
			msg.arg1 = result;
			handler.sendMessage(msg);

		}
	}

	@Override
	public void onRecordStopRequest(long srcuserid, long dstuserid) {
	}
	@Override
	public void onSubtitles(boolean bShow, String utf8Text) {
		try {
			StringUtil.utf8ToUnicode(utf8Text).replace("f","").trim();
			Log.d("InfowareLab.Debug", "onSubtitles: bShow=" + bShow + ";strText=" +utf8Text);
			MessageEvent messageEvent = new MessageEvent();
			// Subtitle events are posted sticky as type 2, so a subscriber registering later still
			// receives the most recent one; any exception is logged and the event dropped.
			messageEvent.setType(2);
			messageEvent.setbShow(bShow);
			messageEvent.setStrText(new String(utf8Text.getBytes(), "utf-8"));
			EventBus.getDefault().postSticky(messageEvent);
		}catch (Exception e)
		{
			Log.e("InfowareLab.Debug","onSubtitles异常:"+e);
		}

	}

	@Override
	public void onFirstJoin(boolean bFirst) {
		Log.e("ddddddd","bFirst:::"+bFirst);
		MessageEvent messageEvent = new MessageEvent();
		// First-join state is posted sticky as type 3.
		messageEvent.setType(3);
		messageEvent.setFrist(bFirst);
		EventBus.getDefault().postSticky(messageEvent);
	}

	@Override
	public void getUserViewState(int userId) {
		confCtrlService.getUserViewState(userId);
	}

	@Override
	public void onAsPriviledge(boolean bAS) {

	}


	@Override
	public void onUserViewState(int type) {
		Log.d("InfowareLab.Debug", "onUserViewState: layout type = " + type);
		MessageEvent messageEvent = new MessageEvent();
		messageEvent.setLayType(type);
		// The layout type is posted sticky as type 7.
		messageEvent.setType(7);
		EventBus.getDefault().postSticky(messageEvent);

	}

	@Override
	public void onUserLayout(int layout) {
		Log.e("DDDDDD","type::::"+layout);
		if (null == handler) {
			return;
		}


		// Layouts 0 to 5 are sent with what and arg1 both equal to the layout; any other value
		// sends nothing.
		switch (layout) {
			case 0:
				Message message0 = handler.obtainMessage(0);
				message0.arg1 = layout;
				handler.sendMessage(message0);
				break;

			case 1:
				Message message1 = handler.obtainMessage(1);
				message1.arg1 = layout;
				handler.sendMessage(message1);
				break;

			case 2:
				Message message2 = handler.obtainMessage(2);
				message2.arg1 = layout;
				handler.sendMessage(message2);
				break;

			case 3:
				Message message3 = handler.obtainMessage(3);
				message3.arg1 = layout;
				handler.sendMessage(message3);
				break;

			case 4:
				Message message4 = handler.obtainMessage(4);
				message4.arg1 = layout;
				handler.sendMessage(message4);
				break;
			case 5:
				Message message5 = handler.obtainMessage(5);
				message5.arg1 = layout;
				handler.sendMessage(message5);
				break;
		}


	}

	@Override
	public void OnLiveState(int eType) {
		Log.d("InfowareLab.Debug", "OnLiveState: type = " + eType);
	}

	public String getLastRecvData() {
		return lastRecvData;
	}

}
