package com.prirozo.conference.confctrl.callback;

/**
 * Receives conference events from the SDK; every method must be implemented, and an empty body is
 * how an implementation ignores an event.
 */
public interface ConfCallback {
	
	/**
	 * 连接群的通知
	 * @param status
	 */
	public void onJoinConference(int status);
	
	/**
	 * 离开会议的通知
	 * @param reason
	 */
	public void onConferenceLeave(int reason);


	/**
	 * 成员列表结构通知
	 * @param eventType
	 * @param attendeeID
	 * @param attendeeName
	 * @param priviledges
	 */
	public void onRosterUpdate(int eventType, int attendeeID, String attendeeName, int priviledges);
	
	/**
	 * 用户角色更改
	 * @param attendeeID
	 * @param role
	 */
	public void onUserRole(int attendeeID, int role);

	/**
	 * 权限变更通知
	 * @param type
	 * @param impact
	 */
	public void onUpdateUserPriviledge(int type, boolean impact);

	/**
	 * 删除用户通知
	 * @param reason
	 * @param kicker
	 */
	public void onRemoveUser(int reason, int kicker);

	/**
	 * 开始录制失败的通知
	 */
	public void onBeginRecordFailed( boolean begin );

	/**
	 *  开始录制或结束录制的通知
	 * @param isBegin
	 */
	public void onRecordNotify(boolean isBegin);

	/**
	 *  服务器返回电话呼叫信息
	 * @param phone
	 * @param success
	 */
	public void onInvitePhoneConfirm(String phone,Boolean success);

	/**
	 * 主席征求与会者回复 响应
	 * @param timeOut
	 * @param status
	 * @param answerId
	 */
	public void onCallAtt(boolean timeOut , int status,int answerId);

	/**
	 * 透传数据回调，所有与会者都可接口
	 * @param pLoadData
	 * @param nLoadDataLen
	 */
	public void onTransparentRecvData(byte [] pLoadData,int nLoadDataLen);

	/**
	 * 录像状态回调
	 * @param status
	 * @param result
	 */
	public void onRecordStateResponse(int status,boolean result);

	/**
	 * 录像停止通知
	 * @param srcuserid
	 * @param dstuserid
     */
	public void onRecordStopRequest(long srcuserid, long dstuserid);

	/**
	 * 云录制中字幕显示状态回调
	 * @param status
	 * @param text
	 */
	public void onSubtitles(boolean status, String text);

	/**
	 * 云录制中提示是否需要第一次进入房间的回调
	 * @param firstin
     */
	public void onFirstJoin(boolean firstin);

	/**
	 * 邀请H.323终端返回
	 * @param rejected
	 * @param e164
	 * @param dialResultReason
     * @param ip
     */
	public void onInviteH323Response(int rejected,String e164 ,String dialResultReason ,String ip);

    /**
     * 设置H.323是否支持邀入
     * @param supportInvite
     * @param autoInvite
     * @param h323Ip
     * @param h323Capability
     * @param picquality
     * @param pictype
     */
    public void onConferenceSupportH323(boolean supportInvite, int autoInvite, int h323Ip, int h323Capability, int picquality, int pictype);

    /**
     * 设置H.323是否支持邀入
     * @param supportInvite
     * @param h323Capability
     */
    public void onConferenceSupportH323(boolean supportInvite, int h323Capability);

	/**
	 * 邀请H.323与会者返回
	 * @param rejected
	 */
	public void onInviteH323Response(int rejected);

	/**视频状态
	 * @param nCmdType 状态
	 */
	public void onUserViewState(int nCmdType);

	/**
	 * 直播状态通知
	 * @param nCmdType
     */
	public void OnLiveState(int nCmdType);

	/**
	 * 版式通知
	 * @param nCmdType
     */
	public void onUserLayout(int nCmdType);

	/**
	 * 标注权限状态
	 * @param support
	 */
	public void onAsPriviledge(boolean support);
}
