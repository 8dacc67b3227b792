/*
 * Settings screen with a sound switch stored in Pref, buttons that share through Facebook and
 * Twitter, and a banner ad. Twitter uses OAuth: loginToTwitter fetches a request token on a
 * background thread and opens its authentication URL. The returning intent reaches onNewIntent,
 * which keeps its uri, and onResume trades the verifier for an access token saved in the "MyPref"
 * preferences before posting with updateTwitterStatus. Once logged in, each onResume posts the
 * status again. Facebook either authorizes, or, with a valid session, asks whether to disconnect
 * or to share through FacebookShareProcess.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrovio.conversationenglish.facebook.DialogError;
import com.ralrovio.conversationenglish.facebook.Facebook;
import com.ralrovio.conversationenglish.facebook.FacebookError;
import com.ralrovio.conversationenglish.facebook.SessionStore;
import com.ralrovio.conversationenglish.process.FacebookShareProcess;
import com.ralrovio.conversationenglish.twitter.AlertDialogManager;
import com.ralrovio.conversationenglish.twitter.ConnectionDetector;
import com.ralrovio.conversationenglish.twitter.ConstTwitter;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Pref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class Settings extends Activity implements View.OnClickListener {

	/**
	 * Checked means sound off, the reverse of the stored setting.
	 */
	private ToggleButton tgl_sound;
	LinearLayout ll_facebook;
	LinearLayout ll_twitter;
	
	ImageView img_facebook;
	ImageView img_twitter;
	TextView txt_facebook;
	TextView txt_twitter;
	
	private Uri uri;

	Facebook authenticatedFacebook = null;

	String FB_SHARE = "FB_SHARE";
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream" };
	/**
	 * Static, so the Facebook session object is shared by every instance of this activity.
	 */
	public static Facebook mFacebook = new Facebook(APP_ID);

	// Progress Dialog
	ProgressDialog pDialog;
	// Twitter
	private static Twitter twitter;
	/**
	 * Static, so the client and request token set by loginToTwitter are still there when onResume
	 * exchanges them after the browser round trip.
	 */
	private static RequestToken requestToken;

	// Connection detector
	private ConnectionDetector cd;
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	// Shared Preferences
	public static SharedPreferences mSharedPreferences;


	private boolean TwitterCheck = false;

	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		tgl_sound = (ToggleButton) findViewById(R.id.tgl_setting_sound);
		System.out.println("onCreate Value :: "+ Pref.getValue(Settings.this, Const.SettingSoundOnOff, String.valueOf(true)));
		// A stored "true", or no value, leaves the toggle unchecked, and any other value checks
		// it. The state is set before the listener is attached, so this does not write the
		// preference back.
		if (Pref.getValue(this, Const.SettingSoundOnOff, String.valueOf(true)).equals(String.valueOf(true))) {
			tgl_sound.setChecked(false);
		}
		else
		{
			tgl_sound.setChecked(true);
		}

		
		tgl_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking stores "false" (sound off) and unchecking stores "true". Popup reads
				// this value before playing.
				if (isChecked) {					
					
					Pref.setValue(Settings.this, Const.SettingSoundOnOff, String.valueOf(false));
					System.out.println("isChecked : "+isChecked +":Pref Value :"+Pref.getValue(Settings.this, Const.SettingSoundOnOff, String.valueOf(false)));

				} else {					
					Pref.setValue(Settings.this, Const.SettingSoundOnOff, String.valueOf(true));
					System.out.println("isChecked : "+isChecked +":Pref Value :"+Pref.getValue(Settings.this, Const.SettingSoundOnOff, String.valueOf(false)));
					
				}

			}
		});
		
		ll_facebook = (LinearLayout)findViewById(R.id.ll_Facebook);
		ll_twitter = (LinearLayout)findViewById(R.id.ll_twitter);
		img_facebook = (ImageView)findViewById(R.id.img_Facebook);
		img_twitter = (ImageView)findViewById(R.id.img_twitter);
		txt_facebook = (TextView)findViewById(R.id.txt_Facebook);
		txt_twitter = (TextView)findViewById(R.id.txt_twitter);
		
		ll_facebook.setOnClickListener(this);
		ll_twitter.setOnClickListener(this);
		img_facebook.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		txt_facebook.setOnClickListener(this);
		txt_twitter.setOnClickListener(this);
		
		// Check if Internet present
		cd = new ConnectionDetector(getApplicationContext());
		// This check and the key check below only show an alert. The screen still loads and the
		// buttons stay active.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(Settings.this, "Internet Connection Error", "Please connect to working Internet connection", false);

		}
		// Check if twitter keys are set
		if (ConstTwitter.TWITTER_CONSUMER_KEY.trim().length() == 0 || ConstTwitter.TWITTER_CONSUMER_SECRET.trim().length() == 0) {
			// Keys that are empty or contain only spaces count as unset.
			alert.showAlertDialog(Settings.this, "Twitter oAuth tokens", "Please set your twitter oauth tokens first!", false);

		}	
		// Holds the Twitter token, secret and login flag. isTwitterLoggedInAlready opens it too if
		// it is still null.
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		
		
		adView =(AdView)findViewById(R.id.ads_setting);
		AdRequest adRequest = new AdRequest.Builder()
		        .build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		// The cases fall through, so the layout, icon and label of each network share one handler.
		switch (v.getId()) {
		case R.id.ll_Facebook:

		case R.id.img_Facebook:

		case R.id.txt_Facebook:
			onFacebookClick();
			break;

		case R.id.ll_twitter:

		case R.id.img_twitter:

		case R.id.txt_twitter:
			loginToTwitter();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onResume() {		
		super.onResume();		
		Log.print("**isTwitterLoggedInAlready() :: " + isTwitterLoggedInAlready());
		// When the callback intent arrives, onNewIntent runs before onResume, so uri is already
		// set here.
		if (!isTwitterLoggedInAlready()) {			
			Log.print("**isTwitterLoggedInAlready() :OnResume in: "+ isTwitterLoggedInAlready());
			Log.print("uri :: " + uri);
			// Only an intent whose data starts with the callback address used in loginToTwitter is
			// handled. Other resumes while logged out do nothing.
			if (uri != null && uri.toString().startsWith("oauth://callback.example")) {
				// oAuth verifier
				final String verifier = uri.getQueryParameter(ConstTwitter.URL_TWITTER_OAUTH_VERIFIER);
				// The access token is fetched off the UI thread, which may not use the network.
				new Thread() {
					@Override
					public void run() {
						// Uses the static twitter and requestToken from loginToTwitter. If they
						// were never set, the resulting exception is caught below and only logged.
						try {
							// Get the access token
							AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
							// Shared Preferences
							SharedPreferences.Editor e = mSharedPreferences.edit();
							// After getting access token, access token secret
							// store them in application preferences
							e.putString(ConstTwitter.PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
							e.putString(ConstTwitter.PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
							// Store login status - true
							e.putBoolean(ConstTwitter.PREF_KEY_TWITTER_LOGIN, true);
							// commit writes at once. With the login flag now true, later resumes
							// take the else branch and post directly.
							e.commit(); // save changes

							Log.print("Twitter OAuth Token received");
							final String status = " Twitter Tweet";
							// An AsyncTask must be started on the UI thread, so the post is handed
							// back to it.
							runOnUiThread(new Runnable() {
								public void run() {
									new updateTwitterStatus().execute(status);
								}
							});
						} catch (Exception e) {
							// Check log for login errors
							Log.print("Twitter Login Error> " + e.getMessage());
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		else
		{
			// While logged in, every resume posts this same text.
			String status = " Twitter Tweet";
			new updateTwitterStatus().execute(status);
		}		
	}
	private void loginToTwitter() {
		if (!isTwitterLoggedInAlready()) {
			// The client gets only the consumer key and secret here. The user's tokens come after
			// the callback.
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(ConstTwitter.TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(ConstTwitter.TWITTER_CONSUMER_SECRET);
			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
			// The request token is fetched off the UI thread, which may not use the network.
			new Thread() {
				@Override
				public void run() {
					try {
						// This callback address must match the prefix checked in onResume.
						requestToken = twitter.getOAuthRequestToken("oauth://callback.example");
						// The authentication page is opened with ACTION_VIEW. A TwitterException
						// is only printed, and then nothing opens.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
						startActivity(intent);
					} catch (TwitterException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "Already Logged into twitter", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Removes the stored token, secret and login flag and clears uri, so onResume treats the user
	 * as logged out and does not reuse an old callback.
	 */
	private void logoutFromTwitter() {
		Log.print("*******************   Logout");
		// Clear the shared preferences
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.remove(ConstTwitter.PREF_KEY_OAUTH_TOKEN);
		e.remove(ConstTwitter.PREF_KEY_OAUTH_SECRET);
		e.remove(ConstTwitter.PREF_KEY_TWITTER_LOGIN);
		e.commit();
		uri = null;
	}
	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		if (mSharedPreferences == null) {
			mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		}
		// A missing login flag counts as logged out.
		return mSharedPreferences.getBoolean(ConstTwitter.PREF_KEY_TWITTER_LOGIN, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept for onResume. It is null when the intent has no data.
		uri = intent.getData();
		Log.print("Forum", "Valor URI " + uri);
		Log.print("intent :: " + intent.getData());
	}
	// ////// FaceBook Sharing //////////////////////
	private void onFacebookClick() {
		// With a valid session, Yes disconnects and No shares. Without one, authorize starts the
		// login, and FbLoginDialogListener shares once it succeeds.
		if (mFacebook.isSessionValid()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
			builder.setMessage("Delete current Facebook connection?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					fbLogout();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					new FacebookShareProcess(Settings.this, mFacebook).execute();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			mFacebook.authorize(this, PERMISSIONS, -1, new FbLoginDialogListener());
		}
	}
	private void fbLogout() {
		new Thread() {
			@Override
			public void run() {
				// The saved session is cleared before logout, so it is gone even if logout throws.
				SessionStore.clear(Settings.this);
				try {
					mFacebook.logout(Settings.this);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();	
	}
	private final class FbLoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(final Bundle values) {					
			// The session is saved first, and sharing starts only if it is valid.
			SessionStore.save(mFacebook, Settings.this);
			if (mFacebook.isSessionValid()) {
				new FacebookShareProcess(Settings.this, mFacebook).execute();
			}
		}

		@Override
		public void onFacebookError(final FacebookError fe) {
			// Both error callbacks show the same toast. onCancel does nothing, so the screen stays
			// as it was.
			Toast.makeText(Settings.this, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(final DialogError e) {
			Toast.makeText(Settings.this, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	}
	// Tweet Class
	class updateTwitterStatus extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			pDialog = new ProgressDialog(Settings.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posts the given status to twitter
		 * */
		@Override
		protected String doInBackground(String... args) {
			Log.print("Tweet Text", "> " + args[0]);
			String status = args[0];
			try {
				// A new client is built for each post from the stored tokens, independent of the
				// static twitter field.
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(ConstTwitter.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(ConstTwitter.TWITTER_CONSUMER_SECRET);

				// Access Token
				String access_token = mSharedPreferences.getString(ConstTwitter.PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = mSharedPreferences.getString(ConstTwitter.PREF_KEY_OAUTH_SECRET, "");

				// Tokens are read from mSharedPreferences, where onResume stored them, with empty strings
				// as defaults.
				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				// Update status
				twitter4j.Status response = twitter.updateStatus(status);

				// The posted text is returned. A TwitterException is logged, and the task returns null.
				Log.print("Status", "> " + response.getText());
				return response.getText();
			} catch (TwitterException e) {
				// Error in updating status
				Log.print("Twitter Update Error", e.getMessage());
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog and show
		 * the result in UI
		 * **/
		@Override
		protected void onPostExecute(final String tweetedText) {
			// dismiss the dialog
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {
					// A null result, from a failed update, selects the failure message.
					Toast.makeText(getApplicationContext(), tweetedText != null ? "Status tweeted successfully" : "Status could not be tweeted", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
