package com.prirozo.conference.callback;

import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.callback.ConfCallbackImpl;
import com.prirozo.conference.video.callback.VideoCallback;
import com.prirozo.conference.video.callback.VideoCallbackImpl;

/**
 * Handed to the engine at init: it delivers conference and video events through the callbacks
 * kept here. The flags tell whether the conference was left and whether cloud recording runs.
 */
public class CallbackManager {
	/**
	 * Static, so shared by every CallbackManager. Both start false and change only when some
	 * caller assigns them.
	 */
	public static boolean IS_LEAVED = false;
	public static boolean IS_RECORDING = false;

	private ConfCallback confCallback;
	private VideoCallback videoCallback;

	/**
	 * Each manager makes its own callback objects, and the getters return those same objects for
	 * its whole life.
	 */
	public CallbackManager() {
		confCallback = new ConfCallbackImpl();
		videoCallback = new VideoCallbackImpl();
	}

	public ConfCallback getConfCallback() {
		return confCallback;
	}

	public VideoCallback getVideoCallback() {
		return videoCallback;
	}
}
