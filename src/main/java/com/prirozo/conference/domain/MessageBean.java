/*
 * Holds a chat message's details: the sender uid, whether it is public, the time text, and flags
 * for read, incoming and whether to show the time. Plain getters and setters only.
 */
package com.prirozo.conference.domain;

/** A chat message; date is the "HH:mm" time text. */
public class MessageBean {

	private int uid;
	/**
	 * The accessors are isPublic and setPublic, the usual bean form for a boolean field with this
	 * name.
	 */
	private boolean isPublic;
	private String date;
	/**
	 * Starts false, as do comeMeg and showTime, until set.
	 */
	private boolean readed;
	private boolean comeMeg;
	private boolean showTime;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isComeMeg() {
		return comeMeg;
	}

	public void setComeMeg(boolean comeMeg) {
		this.comeMeg = comeMeg;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
