/*
 * Holds one contact: id, name, email, phone number, a display key and a readyDel flag, each with a
 * getter and setter and no checks.
 */
package com.prirozo.conference.domain;

/** A recent invitee. */
public class ContactBean {

	private String id;
	private String name;
	private String email;
	private String phoneNumber;
	private String displayKey;
	/**
	 * False for a new bean until setReadyDel changes it.
	 */
	private boolean readyDel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDisplayKey() {
		return displayKey;
	}

	public void setDisplayKey(String displayKey) {
		this.displayKey = displayKey;
	}

	public boolean isReadyDel() {
		return readyDel;
	}

	public void setReadyDel(boolean readyDel) {
		this.readyDel = readyDel;
	}
}
