package com.ralrovio.conversationenglish.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook client's session store: keeps the session's token in
 * SharedPreferences.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString("access_token", session.getAccessToken()).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
