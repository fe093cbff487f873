package com.prirozo.conference;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.confctrl.jni.EngineCalls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared by the tests: a fresh SDK for each test, and a Handler that keeps what it gets. */
public final class SdkTestSupport {
	private SdkTestSupport() {
	}

	/** Drops the modules, the service and the engine's state, as at the app's first start. */
	public static void resetSdk() throws Exception {
		CommonFactory factory = CommonFactory.getInstance();
		// These must match CommonFactory's private field names. A renamed field makes
		// getDeclaredField throw, and every test then fails in its @Before.
		for (String module : new String[] {"conferenceCommon", "userCommon", "audioCommon", "videoCommon", "docCommon", "sdCommon"}) {
			set(factory, CommonFactory.class, module, null);
		}
		set(null, ConfCtrlService.class, "instance", null);
		set(null, ConfCtrlJni.class, "selfId", 0);
		// Static flags outlive a test in the same JVM, so they go back to false here.
		CallbackManager.IS_LEAVED = false;
		CallbackManager.IS_RECORDING = false;
		EngineCalls.clear();
	}

	public static void set(Object target, Class<?> type, String name, Object value) throws Exception {
		// Sees only fields declared on type itself. For a static field, target is null.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		// Runs only tasks already due; delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A main-looper Handler that keeps a copy of each message it handles. */
	public static class Recorder extends Handler {
		public final List<Message> messages = new ArrayList<>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles msg once handleMessage returns, clearing its fields, so a copy
			// is kept.
			messages.add(Message.obtain(msg));
		}

		/** The message codes handled so far, after running the queue. */
		public List<Integer> whats() {
			idle();
			List<Integer> whats = new ArrayList<>();
			for (Message m : messages) {
				whats.add(m.what);
			}
			return whats;
		}

		/** The latest message with that code, after running the queue; null when none came. */
		public Message last(int what) {
			idle();
			// Scans from the end so the latest match wins.
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).what == what) {
					return messages.get(i);
				}
			}
			return null;
		}
	}
}
