/*
 * Forwards conference commands from Java callers to the native ConfCtrlJni layer through one
 * shared instance, turning strings into byte arrays and passing their byte length with each native
 * call. initSDK must run before the session calls. It creates the CallbackManager handed to native
 * code and sets isConfInit. The string-taking leave and close methods clear that flag after
 * confExit, so a later initSDK initializes again. The no-argument leave and close skip confExit
 * and leave the flag set.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class ConfCtrlService {
	/**
	 * Created on the first getInstance call and returned from then on; the private constructor
	 * makes getInstance the only way to obtain the object.
	 */
	private static ConfCtrlService instance;
	private CallbackManager callback;
	private boolean isConfInit = false;
	/**
	 * Its bytes are the configuration passed to confInit in initSDK; the leave and close methods
	 * send their own argument to confExit instead.
	 */
	private String config = "aaa";

	private ConfCtrlService() {
	}

	public static ConfCtrlService getInstance() {
		if (instance == null) {
			instance = new ConfCtrlService();
		}
		return instance;
	}

	/**
	 * 以入会参数串加入会议
	 */
	public void joinConf(String configString) throws InterruptedException {
		// A null string is ignored and no native join happens.
		if(configString == null){
			return;
		}
		// getBytes() uses the platform default charset; the native side receives the byte count,
		// not the character count.
		byte[] configByte = configString.getBytes();
		
		ConfCtrlJni.joinConf(configByte, configByte.length);
	}

	/*********************** 视频布局 type:0 更改视频布局 style:0 左上角小窗口 1 右边小窗口 2 顶部小窗口 3 video列表 4 主区域无视频 5 主区域视频 ***************************/
	public void setLayout(int type, int style) {
		ConfCtrlJni.setLayout(type, style);
	}

	public void ctrl_Leave_Conference(String config) {
		ConfCtrlJni.leaveConf();
		// Exit follows leave; clearing the flag afterward lets the next initSDK run confInit and
		// onInitSDK again.
		ConfCtrlJni.confExit(config.getBytes(), config.getBytes().length);
		isConfInit = false;
	}

	public void ctrl_Close_Conference(String config) {
		ConfCtrlJni.closeConference();
		ConfCtrlJni.confExit(config.getBytes(), config.getBytes().length);
		isConfInit = false;
	}

	public void ctrl_Leave_Conference() {
		ConfCtrlJni.leaveConf();
	}

	public void ctrl_Close_Conference() {
		ConfCtrlJni.closeConference();
	}

	public int getSelfID() {
		return ConfCtrlJni.getSelfID();
	}

	/**
	 * The isConfInit guard skips the native init and the onInitSDK(0) notification whenever the
	 * flag is true: from the first init until confExit. The callback manager is created once and
	 * reused across calls.
	 */
	public void initSDK() {

		if (!isConfInit) {
			System.out.println("initSDK()");
			if (callback == null) {
				callback = new CallbackManager();
			}
			ConfCtrlJni.confInit(callback, config.getBytes(), config.getBytes().length);
			isConfInit = true;
			CommonFactory.getInstance().getConferenceCommon().onInitSDK(0);
		}
	}

	public void setLogPath(String logPath) {
		ConfCtrlJni.setLogPath(logPath);
	}

	public void kickUser(int uid) {
		ConfCtrlJni.kickUser(uid);
	}

	public void setUserName(int userid, String name) {
		byte[] nameBytes = null;

		try {
			// Java's "unicode" charset produces UTF-16; when isBigendian() reports true the
			// remaining bytes are swapped pairwise, so a pair 00 41 becomes 41 00.
			nameBytes = StringUtil.removeUnicodeByteTitle(name.getBytes("unicode"));
			if (StringUtil.isBigendian()) {
				nameBytes = changeBytes(nameBytes);
			}


		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConfCtrlJni.setUserName(userid, nameBytes, nameBytes.length);
	}

	public int beginRecord(boolean state) {

		return ConfCtrlJni.beginRecord(state);
	}

	public void cancelInvitePhone(String number, int state) {
		byte[] numberByte = null;
	
		try {
			numberByte = number.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		ConfCtrlJni.cancelInvitePhone(numberByte, numberByte.length);

	}

	public void invitePhones(String number, int timeout, String name, int userId) {
		byte[] numberByte = null;
		byte[] nameByte = null;
	
		try {
			numberByte = number.getBytes("utf-8");
			// The name is encoded as in setUserName but without the big-endian byte swap, while
			// the number is sent as UTF-8.
			nameByte = StringUtil.removeUnicodeByteTitle(name.getBytes("unicode"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		ConfCtrlJni.invitePhones(numberByte, numberByte.length, nameByte, nameByte.length);
	}

	public void callReson(int uid, int btResonCode) {

		// The first native argument is always true here.
		ConfCtrlJni.callReson(true, uid, btResonCode);

	}

	public void userRole2Host(int uid) {
		ConfCtrlJni.userRole2Host(uid);

	}

	public void userRole2Attendee() {
		ConfCtrlJni.userRole2Attendee();
	}

	public boolean IsSupportSvc() {
		return ConfCtrlJni.IsSupportSvc();
	}
	
	public void transparentSendUserData(String data){
		byte[] transData = null;
		
		try {
			transData = data.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		ConfCtrlJni.transparentSendUserData(transData, transData.length);
	}

	public boolean IsSupportCloudRecord() {
		return ConfCtrlJni.IsSupportCloudRecord();
	}
	
	public void beginCloudRecord(int screenscaling, int screenBackgroundType, int screenTransparency, int screenLayoutType) {
		ConfCtrlJni.beginCloudRecord(screenscaling, screenBackgroundType, screenTransparency, screenLayoutType);
	}

	public void stopCloudRecord() {
		
		ConfCtrlJni.stopCloudRecord();
	}
	
	public void setMeetingBox() {
		ConfCtrlJni.setMeetingBox();
	}

	public void setMixVideo() {
		
		ConfCtrlJni.setMixVideo();
	}
	
	// 交换每对相邻字节（UTF-16 字节序转换）
	public static byte[] changeBytes(byte[] unicodeBytes) {

		// Reverses each two-byte pair; the length should be even, since the loop reads index i + 1
		// for every even i.
		byte[] swapped = new byte[unicodeBytes.length];
		for (int i = 0; i < swapped.length; i = i + 2) {
			swapped[i] = unicodeBytes[i + 1];
			swapped[i + 1] = unicodeBytes[i];

		}
		return swapped;
	}
	
	public void getUserViewState(int user) {
		ConfCtrlJni.getUserViewState(user);
	}
}
