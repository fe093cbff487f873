/*
 * Serializable bean of one user's seven string fields. Each getter and setter stores or returns
 * the value as given, with no checks, so any field may be null.
 */
package com.prirozo.conference.transfer;

import java.io.Serializable;

/** A user listed under a department. */
public class DepartmentUser implements Serializable {

	/**
	 * None of the fields is transient, so default serialization writes all seven.
	 */
	private String userId;
	private String userName;
	private String realName;
	private String nickName;
	private String email;
	/**
	 * level and phone are kept as strings; nothing here parses or validates them.
	 */
	private String level;
	private String phone;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
