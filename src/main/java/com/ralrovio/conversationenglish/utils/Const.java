/*
 * Holds shared constants: the database and preference file names, paths under external storage,
 * the session cookie name, location state, a purchase request code, and key strings for passing
 * values between screens.
 */
package com.ralrovio.conversationenglish.utils;

import android.os.Environment;

public class Const {

	// Database
	public static String DB_NAME = "conversation.db";

	// Preference names
	public static String PREF_FILE = "conversation_PREF";

	/**
	 * Computed once when the class loads, e.g. a storage root of /storage/emulated/0 gives
	 * /storage/emulated/0/conversation. LOG_DIR, LOG_ZIP and USER_DATA read it during the same
	 * initialization, so it must stay declared above them.
	 */
	public static String APP_HOME = Environment.getExternalStorageDirectory()
			.getPath() + "/conversation";

	public static String LOG_DIR = APP_HOME + "/Log";
	public static String LOG_ZIP = APP_HOME + "/conversation.zip";
	// application data path
	public static String USER_DATA = APP_HOME;

	/**
	 * Serves both as the cookie name and as the preference key under which WebInterface saves the
	 * session id.
	 */
	public static String JSESSIONID = "JSESSIONID";

	public static boolean IS_LOCATION_AVAILABLE = false;
	public static long LAST_READING = 0;
	public static String LONGITUDE = null;
	public static String LATITUDE = null;

	public static final int REQUEST_PURCHASE = 2012;

	public static String sectionId = "sectionId";
	public static String sectionName = "sectionName";

	public static String conversationID = "conversationID";
	public static String conversationTitle = "conversationTitle";
	public static String conversationFavoriteFlag = "conversationFavoriteFlag";

	public static String exampleFlag = "exampleFlag";

	public static String popup = "popup";

	public static String SettingSoundOnOff = "SettingSoundOnOff";
	
	public static String allUpgrade="allUpgrade";
	
	public static String StoreFlag="StoreFlag";
	
	public static String ConversationStore="ConversationStore";
	
	public static String DashbordStore="dashboardStore";
}
