/*
 * Plain bean with one getter and setter per field and no logic. ConferenceControlTest shows which
 * fields three types fill: onSubtitles posts type 2 with bShow and strText, onFirstJoin posts type
 * 3 with frist, and onUserViewState posts type 7 with layType.
 */
package com.prirozo.conference.util;

/** The sticky EventBus event the modules post; type says which fields are filled. */
public class MessageEvent {

	/**
	 * Fields that a type does not fill keep Java defaults (0, false or null), so readers check
	 * type before trusting them.
	 */
	private int type;
	private int userID;
	private int channelID;
	private int curSpeakerId;
	private boolean frist;
	private int layType;
	private int localChannelID;
	private int loopNum;
	private String strText;
	/**
	 * Its accessors are isbShow and setbShow, named as they stand.
	 */
	private boolean bShow;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public int getCurSpeakerId() {
		return curSpeakerId;
	}

	public void setCurSpeakerId(int curSpeakerId) {
		this.curSpeakerId = curSpeakerId;
	}

	public boolean isFrist() {
		return frist;
	}

	public void setFrist(boolean frist) {
		this.frist = frist;
	}

	public int getLayType() {
		return layType;
	}

	public void setLayType(int layType) {
		this.layType = layType;
	}

	public int getLocalChannelID() {
		return localChannelID;
	}

	public void setLocalChannelID(int localChannelID) {
		this.localChannelID = localChannelID;
	}

	public int getLoopNum() {
		return loopNum;
	}

	public void setLoopNum(int loopNum) {
		this.loopNum = loopNum;
	}

	public String getStrText() {
		return strText;
	}

	public void setStrText(String strText) {
		this.strText = strText;
	}

	public boolean isbShow() {
		return bShow;
	}

	public void setbShow(boolean bShow) {
		this.bShow = bShow;
	}
}
