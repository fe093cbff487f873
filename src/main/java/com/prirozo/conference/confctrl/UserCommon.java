package com.prirozo.conference.confctrl;

import com.prirozo.conference.domain.UserBean;

public interface UserCommon {

	/**
	 * Role flags: the high bits 0x80000000 to 0x08000000 carry the main roles, and the low bits
	 * 0x02 to 0x40 carry endpoint kinds. Each is one bit, so a role word can combine them.
	 * RT_ROLE_HOST is negative as an int.
	 */
	static final int RT_ROLE_HOST = 0x80000000;
	static final int RT_ROLE_PRESENTOR = 0x40000000;// 发言者
	static final int RT_ROLE_ASSISTANT = 0x20000000;// 辅讲
	static final int RT_ROLE_ATTENDEE = 0x10000000;// 普通方Normal
	static final int RT_ROLE_ANDROID = 0x08000000; // android 角色
	
	static final int RT_ROLE_AUDIENCE = 0x00000002; // audience
	static final int RT_ROLE_H323 = 0x00000004; // h323
	static final int RT_ROLE_TELEPHONE = 0x00000008;
	static final int RT_ROLE_DVR = 0x00000010;
	static final int RT_ROLE_SIP = 0x00000020;
	static final int RT_ROLE_HIDEATTENDEE = 0x00000040; // 不显示普通参会人

	// ux type
	static final int RT_DEVICE_OTHER = 0x00000000;
	/**
	 * Each device bit is distinct, and the trailing comments pair it with the role bit it goes
	 * with.
	 */
	static final int RT_DEVICE_HOST = 0x00000001; // Allocated to RT_ROLE_HOST
	static final int RT_DEVICE_SPEAKER = 0x00000004; // Allocated to
														// RT_ROLE_PRESENTOR
	static final int RT_DEVICE_ASSISTANT = 0x00000010; // Allocated to
														// RT_ROLE_ASSISTANT
	static final int RT_DEVICE_MOBILE = 0x00000100; // Allocated to
													// RT_ROLE_ATTENDEE
	static final int RT_DEVICE_PC = 0x00000200; // Allocated to RT_ROLE_ATTENDEE
	static final int RT_DEVICE_SUPERVISOR = 0x00000400; // Allocated to
														// RT_ROLE_ATTENDEE
	static final int RT_DEVICE_SITTERIN = 0x00000800; // Allocated to
														// RT_ROLE_ATTENDEE
	static final int RT_DEVICE_FLASH = 0x00001000; // Allocated to
													// RT_ROLE_ATTENDEE
	static final int RT_DEVICE_AUDIENCE = 0x00002000; // Allocated to
														// RT_ROLE_ATTENDEE
	static final int RT_DEVICE_H323 = 0x00004000; // Allocated to RT_ROLE_H323
	static final int RT_DEVICE_TELEPHONE = 0x00008000; // Allocated to
														// RT_ROLE_TELEPHONE
	static final int RT_DEVICE_DVR = 0x00010000; // Allocated to RT_ROLE_DVR
	static final int RT_DEVICE_SIP = 0x00020000; // Allocated to RT_ROLE_SIP
	static final int RT_DEVICE_HIDEATTENDEE = 0x00040000; // Allocated to
															// RT_ROLE_HIDEATTENDEE
	static final int RT_DEVICE_MEETINGBOX = 0x00100000;
	static final int RT_DEVICE_SUPERVISOR_MOBILEPC = 0x00200000;
	static final int RT_DEVICE_CLOUDRECORD = 0x00400000; //云录制
	static final int CONF_ROLE_APPLET = 0x00800000;  

	// client type
	static final int DEVICE_MOBILE = RT_DEVICE_MOBILE; // Allocated to
														// RT_ROLE_ATTENDEE
	static final int DEVICE_PC = RT_DEVICE_PC; // Allocated to RT_ROLE_ATTENDEE
	static final int DEVICE_SUPERVISOR = RT_DEVICE_SUPERVISOR; // Allocated to
																// RT_ROLE_ATTENDEE
	static final int DEVICE_SITTERIN = RT_DEVICE_SITTERIN; // Allocated to
															// RT_ROLE_ATTENDEE
	static final int DEVICE_FLASH = RT_DEVICE_FLASH; // Allocated to
														// RT_ROLE_ATTENDEE
	static final int DEVICE_AUDIENCE = RT_DEVICE_AUDIENCE; // Allocated to
															// RT_ROLE_ATTENDEE
	static final int DEVICE_H323 = RT_DEVICE_H323; // Allocated to RT_ROLE_H323
	static final int DEVICE_TELEPHONE = RT_DEVICE_TELEPHONE; // Allocated to
																// RT_ROLE_TELEPHONE
	static final int DEVICE_DVR = RT_DEVICE_DVR; // Allocated to RT_ROLE_DVR
	static final int DEVICE_SIP = RT_DEVICE_SIP; // Allocated to RT_ROLE_SIP
	static final int DEVICE_HIDEATTENDEE = RT_DEVICE_HIDEATTENDEE; // Allocated
																	// to
																	// RT_ROLE_HIDEATTENDEE
	static final int DEVICE_MEETINGBOX = RT_DEVICE_MEETINGBOX;
	static final int DEVICE_SUPERVISOR_MOBILEPC = RT_DEVICE_SUPERVISOR_MOBILEPC;
	static final int DEVICE_CLOUDRECORD = RT_DEVICE_CLOUDRECORD;
	static final int DEVICE_APPLET = CONF_ROLE_APPLET;                              

	static final int CHANGE_ROLE = 10010;
	// 自己的角色常量
	static final int ROLE_OTHERS = 0; // 普通方
	static final int ROLE_HOST = 1; // 主讲
	static final int ROLE_SPEAKER = 2; // 发言者
	static final int ROLE_SELF = 3; // 操作者
	static final int ROLE_ASSISTANT = 4; // 辅讲

	// 全员标示
	static final int ALL_USER_ID = 0;

	/**
	 * CHAT_RECEIVE (3003) shares its number with BEGINRECORDFAILED in ConferenceCommon.
	 */
	static final int CHAT_RECEIVE = 3003; // 聊天信息
	static final int CHAT_PRIVATE_ON = 3100;// 禁言
	static final int CHAT_PRIVATE_OFF = 3101;// 解禁
	static final int CHAT_PUBLIC_ON = 3102; // 公聊功能取消
	static final int CHAT_PUBLIC_OFF = 3103; // 公聊功能恢复
	// 权限相关
	public static final int PUBLIC_CHAT_PRIVILIGE = 1;
	public static final int PRIVATE_CHAT_PRIVILIGE = 2;
	public static final int AUDIO_PRIVILIGE = 3;
	public static final int VIDEO_PRIVILIGE = 4;
	public static final int ANNOTATION_PRIVILIGE = 5;
	public static final int DOCSHARE_PRIVILIGE = 6;
	public static final int FILEUP_PRIVILIGE = 9;
	public static final int FILEDOWN_PRIVILIGE = 10;
	/**
	 * actionType values for onRosterInfoUpdate: add, remove or modify.
	 */
	static final int ACTION_USER_ADD = 0;
	static final int ACTION_USER_REMOVE = 1;
	static final int ACTION_USER_MODIFY = 2;

	/**
	 * ROLEUPDATE has the same value as RECONNECTING in ConferenceCommon.
	 */
	static final int ROLEUPDATE = 3006;

	public void onRosterInfoUpdate(UserBean user, int actionType);

	public void onChangeUserRole(int userId, int role);

	public void onUpdateUserPriviledge(int type, boolean result);

	public void onChangeAudioState(int userId, boolean state, boolean isspeak);

	public void onChangeVideoState(int userId, boolean state);

	public void isHaveVideo(int uid, boolean isRemove);

	public int getOwnID();

	public void setUser2Host(int userId);
}
