/*
 * Extends UserBean with details of the logged-in account: nickname, real name, createConfRole, the
 * id of the conference to join, and a type. In the example, username and password are filled, the
 * bean goes to checkUser, and conferenceId is set on the returned bean before initConfig.
 */
package com.prirozo.conference.domain;

import com.prirozo.conference.transfer.Config;

/** The logged-in user with the account details the portal returns and the conference to join. */
public class LoginBean extends UserBean {

	private String nickname;
	private String realname;
	private String createConfRole;
	private String conferenceId;
	/**
	 * Each new bean starts as Config.MEETING until setType changes it.
	 */
	private String type = Config.MEETING;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCreateConfRole() {
		return createConfRole;
	}

	public void setCreateConfRole(String createConfRole) {
		this.createConfRole = createConfRole;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
