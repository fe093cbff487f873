/*
 * Holds one attendee's state: uid, name, password, role, device, mic, audio and video flags, and
 * the channel ids the attendee holds. The class is also its own Comparator, so any instance can be
 * passed to a sort to order a roster by role rank and then by uid.
 */
package com.prirozo.conference.domain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A conference attendee; as a Comparator it orders the roster: the "all" entry (role 6), host (1),
 * speaker (2), assistant (4), then everyone else, each group by uid.
 */
public class UserBean implements Comparator<UserBean> {

	private int uid;
	private String username;
	private String password;
	private int role;
	private int device;
	private boolean haveMic;
	private boolean audioOpen;
	private boolean videoOpen;
	private boolean haveVideo;
	private boolean shareVideo;
	/**
	 * The only flag that starts true; the others start false.
	 */
	private boolean readedMsg = true;
	private List<Integer> channels = new ArrayList<Integer>();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public boolean isHaveMic() {
		return haveMic;
	}

	public void setHaveMic(boolean haveMic) {
		this.haveMic = haveMic;
	}

	public boolean isAudioOpen() {
		return audioOpen;
	}

	public void setAudioOpen(boolean audioOpen) {
		this.audioOpen = audioOpen;
	}

	public boolean isVideoOpen() {
		return videoOpen;
	}

	public void setVideoOpen(boolean videoOpen) {
		this.videoOpen = videoOpen;
	}

	public boolean isHaveVideo() {
		return haveVideo;
	}

	public void setHaveVideo(boolean haveVideo) {
		this.haveVideo = haveVideo;
	}

	public boolean isShareVideo() {
		return shareVideo;
	}

	public void setShareVideo(boolean shareVideo) {
		this.shareVideo = shareVideo;
	}

	public boolean isReadedMsg() {
		return readedMsg;
	}

	public void setReadedMsg(boolean readedMsg) {
		this.readedMsg = readedMsg;
	}

	public List<Integer> getChannels() {
		return channels;
	}

	/**
	 * Keeps channels free of duplicates: adding 3 to [3, 5] leaves [3, 5], while adding 7 gives
	 * [3, 5, 7].
	 */
	public void addChannel(int channelID) {
		if (!channels.contains(channelID)) {
			channels.add(channelID);
		}
	}

	public void removeChannel(int channelID) {
		// Integer.valueOf makes this remove(Object), not remove(int index): with [3, 5],
		// removeChannel(5) removes the value 5 instead of looking for index 5. An id that is not
		// held leaves the list unchanged.
		channels.remove(Integer.valueOf(channelID));
	}

	/**
	 * Maps a role to its sort key; any role other than 6, 1, 2 or 4, such as 0 or 3, gets 4 and
	 * sorts last.
	 */
	private static int rank(int role) {
		switch (role) {
		case 6:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 4:
			return 3;
		default:
			return 4;
		}
	}

	@Override
	public int compare(UserBean lhs, UserBean rhs) {
		// Example: a host with uid 9 (rank 1) against a role 3 user with uid 2 (rank 4) gives a
		// negative result, so the host comes first. Two role 3 users fall through to the uid
		// check, which puts uid 2 before uid 9.
		int byRole = Integer.compare(rank(lhs.getRole()), rank(rhs.getRole()));
		if (byRole != 0) {
			return byRole;
		}
		return Integer.compare(lhs.getUid(), rhs.getUid());
	}
}
