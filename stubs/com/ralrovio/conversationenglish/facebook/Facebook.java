package com.ralrovio.conversationenglish.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook client (a sign-in and sharing service, not rebuilt): no Facebook
 * server is reached here. authorize opens a session at once and reports it to the listener;
 * logout ends it.
 */
public class Facebook {

	private final String appId;
	private volatile String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	String getAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void logout(Context context) {
		accessToken = null;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
