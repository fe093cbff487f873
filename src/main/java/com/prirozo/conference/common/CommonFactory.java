/*
 * Hands out the SDK's modules from one process-wide factory. Each getter builds its implementation
 * on the first call and returns that same object afterwards, so a handler set on a module by one
 * caller is the one later callers get. The file module differs: it is built together with the
 * factory, and its getter returns the concrete FileCommonImpl. The other getters return interface
 * types, so reaching implementation methods such as setHandler needs a cast, as the example does.
 */
package com.prirozo.conference.common;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.FileCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.shareDt.ShareDtCommon;
import com.prirozo.conference.video.VideoCommon;

/**
 * Entry point of the SDK: hands out each module, created once on first call.
 */
public class CommonFactory {
	/**
	 * Null until the first getInstance call, then the one factory for the process.
	 */
	private static CommonFactory instance;

	private ConferenceCommon conferenceCommon;
	private UserCommon userCommon;
	private AudioCommon audioCommon;
	private VideoCommon videoCommon;
	private DocCommon docCommon;
	private ShareDtCommon sdCommon;
	/**
	 * Built eagerly with the factory, so getFileCommon never needs a null check and always returns
	 * this same object.
	 */
	private FileCommonImpl fileCommon = new FileCommonImpl();

	private CommonFactory() {
	}

	public static CommonFactory getInstance() {
		if (instance == null) {
			instance = new CommonFactory();
		}
		return instance;
	}

	public ConferenceCommon getConferenceCommon() {
		// Null means not yet built. After the first call the same ConferenceCommonImpl comes back
		// each time, so its handler and other state persist.
		if (conferenceCommon == null) {
			conferenceCommon = new ConferenceCommonImpl();
		}
		return conferenceCommon;
	}

	public UserCommon getUserCommon() {
		if (userCommon == null) {
			userCommon = new UserCommonImpl();
		}
		return userCommon;
	}

	public AudioCommon getAudioCommon() {
		if (audioCommon == null) {
			audioCommon = new AudioCommonImpl();
		}
		return audioCommon;
	}

	public VideoCommon getVideoCommon() {
		if (videoCommon == null) {
			videoCommon = new VideoCommonImpl();
		}
		return videoCommon;
	}

	public DocCommon getDocCommon() {
		if (docCommon == null) {
			docCommon = new DocCommonImpl();
		}
		return docCommon;
	}

	public ShareDtCommon getSdCommon() {
		if (sdCommon == null) {
			sdCommon = new ShareDtCommonImpl();
		}
		return sdCommon;
	}

	public FileCommonImpl getFileCommon() {
		return fileCommon;
	}
}
