package com.ralrovio.conversationenglish.facebook;

/**
 * Stand-in for the Facebook client's sign-in dialog error; the stand-in never raises it.
 */
public class DialogError extends RuntimeException {
}
