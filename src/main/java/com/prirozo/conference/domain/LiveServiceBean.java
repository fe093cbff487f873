package com.prirozo.conference.domain;

import org.json.JSONObject;

/** The live server assigned for pushing a conference's stream. */
public class LiveServiceBean {

	private String rtmpUrl;
	private String nickname;

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Reads only rtmpUrl, which is "" when the key is missing. The nickname is not read from the
	 * JSON.
	 */
	public void initFromJson(JSONObject json) {
		rtmpUrl = json.optString("rtmpUrl");
	}
}
