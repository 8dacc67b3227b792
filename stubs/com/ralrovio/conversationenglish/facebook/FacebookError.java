package com.ralrovio.conversationenglish.facebook;

/**
 * Stand-in for the Facebook client's error from the service; the stand-in never raises it.
 */
public class FacebookError extends RuntimeException {
}
