package com.ralrovio.conversationenglish.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class Utils {

	/**
	 * An alert whose one button dismisses it, shown on the activity's main thread from any caller.
	 */
	public static void showAlert(final Activity activity, final String title, final String message, final String button) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(button, null).show();
			}
		});
	}
}
