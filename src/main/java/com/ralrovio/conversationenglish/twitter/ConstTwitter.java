/*
 * Holds the strings for a Twitter OAuth sign-in: the names of the token and verifier parameters,
 * the consumer key and secret, the preference file name and the keys under which the token, the
 * secret and a login flag are saved, and the callback URL.
 */
package com.ralrovio.conversationenglish.twitter;

public class ConstTwitter {

	// Twitter oauth urls
	public static final String URL_TWITTER_AUTH = "auth_url";
	public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	public static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	public static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	public static String PREFERENCE_NAME = "twitter_oauth";
	public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";

	public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	public static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	public static final String TWITTER_CALLBACK_URL = "oauth://OverQuad";
}
