package com.rendara.android.common.log;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics upload: there is no analytics server here,
 * so every record is written to the Android log under the tag "LogAgent".
 *
 */
public class LogAgent {
	static final String TAG = "LogAgent";

	public static void init(Context context, String appKey) {
		log("init " + context.getPackageName());
	}

	static void log(String record) {
		Log.i(TAG, record);
	}
}
