package com.prirozo.conference.common.impl;

import android.os.Handler;

/**
 * Base of every module: the app's Handler that receives the module's messages.
 */
public class BaseCommon {
	/**
	 * Null until setHandler is called. Each call replaces the previous handler.
	 */
	protected Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
