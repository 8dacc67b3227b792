/*
 * Reads and writes string values in the private preferences file named by Const.PREF_FILE,
 * fetching the preferences from the context on each call.
 */
package com.ralrovio.conversationenglish.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the Const.PREF_FILE preferences.
 */
public class Pref {

	public static String getValue(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes before returning, so a getValue right after setValue sees the new value.
		editor.commit();
	}
}
