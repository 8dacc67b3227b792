/*
 * Sends debug and error messages to android.util.Log under one fixed tag, and drops them when
 * BuildConfig.DEBUG is false.
 */
package com.ralrovio.conversationenglish.utils;

import com.ralrovio.conversationenglish.BuildConfig;

/**
 * Logging through android.util.Log, only in debug builds.
 */
public class Log {
	private static final String TAG = "ConversationEnglish";

	public static void print(String msg) {
		print(TAG, msg);
	}

	public static void print(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// Joining the message with "" turns a null message into the text "null".
			android.util.Log.d(tag, "" + msg);
		}
	}

	public static void error(String msg, Exception e) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(TAG, "" + msg, e);
		}
	}
}
