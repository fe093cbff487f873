/*
 * Holds one user listed under a ConferenceOrg node. Every field, userId and userLevel included, is
 * a String, unlike UserBean, where uid and role are ints; copying between the two needs parsing.
 * Plain getters and setters with no checks.
 */
package com.prirozo.conference.domain;

/** A user of an organisation node. */
public class OrgUserBean {

	private String userId;
	private String userRealname;
	private String userName;
	private String userEmail;
	private String userLevel;
	private String phone;
	private String extension;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserRealname() {
		return userRealname;
	}

	public void setUserRealname(String userRealname) {
		this.userRealname = userRealname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
