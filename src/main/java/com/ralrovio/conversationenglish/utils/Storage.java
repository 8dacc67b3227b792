package com.ralrovio.conversationenglish.utils;

import java.io.File;

public class Storage {

	/**
	 * Makes the application data folder when it is missing.
	 */
	public static void veirfyUserDataPath() {
		File dir = new File(Const.USER_DATA);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
