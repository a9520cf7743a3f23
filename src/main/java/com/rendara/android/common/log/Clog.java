/*
 * Static entry points that turn events and activity resume and pause into text records for
 * LogAgent.log, and look up string settings with a fallback default.
 */
package com.rendara.android.common.log;

import android.content.Context;

/**
 * 统计入口: 事件与页面记录交给LogAgent (a stand-in that writes to the Android log),
 * 在线参数读自SharedPreferences "clog_config"
 *
 */
public class Clog {

	public static void logEvent(Context context, String event) {
		LogAgent.log(event);
	}

	public static void logEvent(Context context, String event, String value) {
		LogAgent.log(event + " " + value);
	}

	public static void onResume(Context context) {
		// The record uses the runtime class name, which is the exact text the settings tests
		// count.
		LogAgent.log("resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		LogAgent.log("pause " + context.getClass().getName());
	}

	public static String getConfigParam(Context context, String key, String defaultValue) {
		// Returns defaultValue when the key was never stored; mode 0 is private.
		return context.getSharedPreferences("clog_config", 0).getString(key, defaultValue);
	}
}
