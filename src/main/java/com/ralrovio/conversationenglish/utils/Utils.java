package com.ralrovio.conversationenglish.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class Utils {

	/**
	 * An alert whose one button dismisses it.
	 */
	public static void showAlert(Activity activity, String title, String message, String button) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}
}
