/*
 * Carries one conference's join configuration: an error code and message, then meeting fields
 * prefixed confInfo_, the user's fields prefixed userInfo_, the user's ids prefixed m_userID_, and
 * a few more. Each field is a plain value with a getter and setter and no checks. The example
 * reads getConfInfo_m_confName and getErrorCode from the result of initConfig.
 */
package com.prirozo.conference.domain;

/** The join configuration the portal returns for a conference, with its error code and message. */
public class ConfigBean {

	/**
	 * Kept as text, so callers compare it with equals rather than as a number; the example prints
	 * it next to the meeting name.
	 */
	private String errorCode;
	private String errorMessage;
	private String confInfo_m_chairName;
	/**
	 * A long, as is confInfo_m_startTime. Nothing here fixes the unit of either, so callers must
	 * not assume seconds or milliseconds.
	 */
	private long confInfo_m_durationTime;
	private String confInfo_m_confPassword;
	private int confInfo_m_confFlag;
	private int confInfo_m_serviceType;
	private int userInfo_m_securityFlag;
	/**
	 * A plain int count, zero until set.
	 */
	private int confInfo_m_numberAttendee;
	private String confInfo_m_clusterID;
	/**
	 * The conference id as a String, the same type LoginBean.conferenceId uses. The example sets
	 * that id on the login before asking for this configuration.
	 */
	private String m_confID;
	/**
	 * The role as text, whereas UserBean keeps role as an int that its comparator ranks in the
	 * order 6, 1, 2, 4, then the rest; moving a role between the two needs a parse.
	 */
	private String userInfo_m_dwRole;
	private String confInfo_m_confName;
	/**
	 * An int user id, the same type as UserBean.uid, so it can be copied across directly.
	 */
	private int m_userID_dwUserID;
	private String confInfo_m_confArea;
	/**
	 * A 64-bit value; storing it in an int would drop the high 32 bits.
	 */
	private long userInfo_m_dwPrivilege;
	private String courseNum;
	private String userInfo_m_keyWord;
	/**
	 * The site id as an int, next to the int domain id below.
	 */
	private int confInfo_m_confSiteID;
	private int m_userID_dwDomainID;
	private String userName;
	private String m_webExtendData;
	private String controllers;
	private String userInfo_m_userArea;
	private long confInfo_m_startTime;
	/**
	 * The host key and the token below are kept exactly as given; nothing here checks or formats
	 * them.
	 */
	private String confInfo_m_hostKey;
	private String confInfo_m_token;
	private int m_IntergrateValue;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getConfInfo_m_chairName() {
		return confInfo_m_chairName;
	}

	public void setConfInfo_m_chairName(String confInfo_m_chairName) {
		this.confInfo_m_chairName = confInfo_m_chairName;
	}

	public long getConfInfo_m_durationTime() {
		return confInfo_m_durationTime;
	}

	public void setConfInfo_m_durationTime(long confInfo_m_durationTime) {
		this.confInfo_m_durationTime = confInfo_m_durationTime;
	}

	public String getConfInfo_m_confPassword() {
		return confInfo_m_confPassword;
	}

	public void setConfInfo_m_confPassword(String confInfo_m_confPassword) {
		this.confInfo_m_confPassword = confInfo_m_confPassword;
	}

	public int getConfInfo_m_confFlag() {
		return confInfo_m_confFlag;
	}

	public void setConfInfo_m_confFlag(int confInfo_m_confFlag) {
		this.confInfo_m_confFlag = confInfo_m_confFlag;
	}

	public int getConfInfo_m_serviceType() {
		return confInfo_m_serviceType;
	}

	public void setConfInfo_m_serviceType(int confInfo_m_serviceType) {
		this.confInfo_m_serviceType = confInfo_m_serviceType;
	}

	public int getUserInfo_m_securityFlag() {
		return userInfo_m_securityFlag;
	}

	public void setUserInfo_m_securityFlag(int userInfo_m_securityFlag) {
		this.userInfo_m_securityFlag = userInfo_m_securityFlag;
	}

	public int getConfInfo_m_numberAttendee() {
		return confInfo_m_numberAttendee;
	}

	public void setConfInfo_m_numberAttendee(int confInfo_m_numberAttendee) {
		this.confInfo_m_numberAttendee = confInfo_m_numberAttendee;
	}

	public String getConfInfo_m_clusterID() {
		return confInfo_m_clusterID;
	}

	public void setConfInfo_m_clusterID(String confInfo_m_clusterID) {
		this.confInfo_m_clusterID = confInfo_m_clusterID;
	}

	public String getM_confID() {
		return m_confID;
	}

	public void setM_confID(String m_confID) {
		this.m_confID = m_confID;
	}

	public String getUserInfo_m_dwRole() {
		return userInfo_m_dwRole;
	}

	public void setUserInfo_m_dwRole(String userInfo_m_dwRole) {
		this.userInfo_m_dwRole = userInfo_m_dwRole;
	}

	public String getConfInfo_m_confName() {
		return confInfo_m_confName;
	}

	public void setConfInfo_m_confName(String confInfo_m_confName) {
		this.confInfo_m_confName = confInfo_m_confName;
	}

	public int getM_userID_dwUserID() {
		return m_userID_dwUserID;
	}

	public void setM_userID_dwUserID(int m_userID_dwUserID) {
		this.m_userID_dwUserID = m_userID_dwUserID;
	}

	public String getConfInfo_m_confArea() {
		return confInfo_m_confArea;
	}

	public void setConfInfo_m_confArea(String confInfo_m_confArea) {
		this.confInfo_m_confArea = confInfo_m_confArea;
	}

	public long getUserInfo_m_dwPrivilege() {
		return userInfo_m_dwPrivilege;
	}

	public void setUserInfo_m_dwPrivilege(long userInfo_m_dwPrivilege) {
		this.userInfo_m_dwPrivilege = userInfo_m_dwPrivilege;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getUserInfo_m_keyWord() {
		return userInfo_m_keyWord;
	}

	public void setUserInfo_m_keyWord(String userInfo_m_keyWord) {
		this.userInfo_m_keyWord = userInfo_m_keyWord;
	}

	public int getConfInfo_m_confSiteID() {
		return confInfo_m_confSiteID;
	}

	public void setConfInfo_m_confSiteID(int confInfo_m_confSiteID) {
		this.confInfo_m_confSiteID = confInfo_m_confSiteID;
	}

	public int getM_userID_dwDomainID() {
		return m_userID_dwDomainID;
	}

	public void setM_userID_dwDomainID(int m_userID_dwDomainID) {
		this.m_userID_dwDomainID = m_userID_dwDomainID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getM_webExtendData() {
		return m_webExtendData;
	}

	public void setM_webExtendData(String m_webExtendData) {
		this.m_webExtendData = m_webExtendData;
	}

	public String getControllers() {
		return controllers;
	}

	public void setControllers(String controllers) {
		this.controllers = controllers;
	}

	public String getUserInfo_m_userArea() {
		return userInfo_m_userArea;
	}

	public void setUserInfo_m_userArea(String userInfo_m_userArea) {
		this.userInfo_m_userArea = userInfo_m_userArea;
	}

	public long getConfInfo_m_startTime() {
		return confInfo_m_startTime;
	}

	public void setConfInfo_m_startTime(long confInfo_m_startTime) {
		this.confInfo_m_startTime = confInfo_m_startTime;
	}

	public String getConfInfo_m_hostKey() {
		return confInfo_m_hostKey;
	}

	public void setConfInfo_m_hostKey(String confInfo_m_hostKey) {
		this.confInfo_m_hostKey = confInfo_m_hostKey;
	}

	public String getConfInfo_m_token() {
		return confInfo_m_token;
	}

	public void setConfInfo_m_token(String confInfo_m_token) {
		this.confInfo_m_token = confInfo_m_token;
	}

	public int getM_IntergrateValue() {
		return m_IntergrateValue;
	}

	public void setM_IntergrateValue(int m_IntergrateValue) {
		this.m_IntergrateValue = m_IntergrateValue;
	}
}
