package com.prirozo.conference.util;

import android.content.Context;

/** Shared-preference helpers. */
public class FileUtil {

	/** The string stored under key in the named preferences, "" when absent. */
	public static String readSharedPreferences(Context context, String name, String key) {
		// A non-string value stored under key makes getString throw ClassCastException.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}
}
