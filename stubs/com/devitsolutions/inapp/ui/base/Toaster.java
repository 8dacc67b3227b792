package com.devitsolutions.inapp.ui.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the in-app billing library's message helper: shows the text as a toast.
 */
public class Toaster {

	private final Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void popBurntToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
