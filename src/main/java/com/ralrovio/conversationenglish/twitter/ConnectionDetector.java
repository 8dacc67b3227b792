/*
 * Answers whether the network is connected by passing the stored context to WebInterface.isOnline.
 */
package com.ralrovio.conversationenglish.twitter;

import android.content.Context;

import com.ralrovio.conversationenglish.utils.WebInterface;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		return WebInterface.isOnline(context);
	}
}
