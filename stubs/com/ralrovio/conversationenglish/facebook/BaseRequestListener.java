package com.ralrovio.conversationenglish.facebook;

/**
 * Stand-in for the Facebook client's request listener: told the service's answer.
 */
public abstract class BaseRequestListener {

	public abstract void onComplete(String response);
}
