package com.prirozo.conference.common.impl;

/**
 * File module: keeps the file upload and download privileges of the own user.
 */
public class FileCommonImpl extends BaseCommon {
	/**
	 * Both privileges start false and change only through the setters.
	 */
	private boolean fileUpPriviledge = false;
	private boolean fileDownPriviledge = false;

	public void setFileUpPriviledge(boolean fileUpPriviledge) {
		this.fileUpPriviledge = fileUpPriviledge;
	}

	public void setFileDownPriviledge(boolean fileDownPriviledge) {
		this.fileDownPriviledge = fileDownPriviledge;
	}

	public boolean isFileUpPriviledge() {
		return fileUpPriviledge;
	}

	public boolean isFileDownPriviledge() {
		return fileDownPriviledge;
	}
}
