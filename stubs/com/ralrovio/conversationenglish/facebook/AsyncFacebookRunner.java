package com.ralrovio.conversationenglish.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook client's request runner: no Facebook server is reached here. A request
 * made with a session is taken as sent and answered on the main thread with the id of the new
 * object; one without a session is not answered.
 */
public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, final BaseRequestListener listener) {
		if (!facebook.isSessionValid()) {
			return;
		}
		final String response = "{\"id\":\"" + UUID.randomUUID() + "\"}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
