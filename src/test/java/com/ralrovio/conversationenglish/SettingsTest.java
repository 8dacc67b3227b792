/*
 * Robolectric tests of the settings screen: the sound toggle saved in preferences and honoured by
 * conversation lines and the popup, and the Facebook sign-in, post and disconnect prompts. It also
 * covers the Twitter OAuth login that tweets a status. Twitter calls go to a local TwitterServer
 * started once for the class. logInToTwitter points twitter4j's URL system properties at that
 * server, and forgetTwitter clears them after each test. A wrapping ProxySelector records every
 * request path chosen on the test's main thread, and the Twitter test expects that record to stay
 * empty.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ToggleButton;

import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Pref;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import twitterserver.TwitterServer;

/** J9, J10, J11: the sound setting, sharing on Facebook and tweeting, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Dashboard dashboard;

	@Before
	public void start() throws Exception {
		dashboard = AppTestSupport.startAtDashboard();
	}

	/**
	 * Each call taps the dashboard button and opens a new Settings screen, which reads the stored
	 * settings again.
	 */
	private Settings openSettings() {
		dashboard.findViewById(R.id.img_dashboard_setting).performClick();
		return AppTestSupport.opened(dashboard, Settings.class);
	}

	@Test
	public void soundOffIsStoredAndSilencesLinesAndPopup() {
		ToggleButton sound = openSettings().findViewById(R.id.tgl_setting_sound);
		// The toggle starts unchecked. One tap stores "false" under SettingSoundOnOff, and a new
		// Settings then shows the toggle checked.
		assertFalse(sound.isChecked());
		sound.performClick();
		assertEquals("false", Pref.getValue(dashboard, Const.SettingSoundOnOff, ""));
		assertTrue(((ToggleButton) openSettings().findViewById(R.id.tgl_setting_sound)).isChecked());

		// With the stored value "false", neither the automatic lines, nor replay, nor the Example
		// popup gives its player a data source.
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 0, 0);
		SoundTest.idle(2000);
		assertNull(shadowOf(details.mp).getDataSource());
		details.findViewById(R.id.img_convdetails_replay).performClick();
		SoundTest.idle(2000);
		assertNull(shadowOf(details.mp).getDataSource());
		details.findViewById(R.id.img_convdetails_example).performClick();
		Popup popup = AppTestSupport.opened(details, Popup.class);
		assertEquals("Example", SoundTest.text(popup, R.id.txt_popup_title));
		assertNull(shadowOf(popup.mp).getDataSource());

		// A second tap stores "true" again.
		sound.performClick();
		assertEquals("true", Pref.getValue(dashboard, Const.SettingSoundOnOff, ""));
	}

	@Test
	public void facebookSignsInPostsWarnsOfflineAndOffersToDeleteTheConnection() throws Exception {
		Settings settings = openSettings();
		// One tap here ends with a valid session, an access token saved under "facebook-session",
		// a progress dialog, and the "Posted to Facebook " toast once the post completes.
		settings.findViewById(R.id.ll_Facebook).performClick();
		assertTrue(Settings.mFacebook.isSessionValid());
		assertNotNull(settings.getSharedPreferences("facebook-session", 0).getString("access_token", null));
		assertEquals("Posted to Facebook..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		AppTestSupport.waitForToast("Posted to Facebook ");

		// Clearing toasts first lets the next wait match only a new toast.
		ShadowToast.reset();
		settings.findViewById(R.id.img_Facebook).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete current Facebook connection?", shadowOf(ask).getMessage().toString());
		// Answering no to deleting the connection posts again with the existing session.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitForToast("Posted to Facebook ");

		ShadowToast.reset();
		// With no active network, the same answer shows the internet alert with an Ok button
		// instead of posting, so no toast appears.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.img_Facebook).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitFor(() -> "Please connect to working Internet connection".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
		assertEquals("Ok", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Answering yes to the prompt from the text label ends the session and removes the saved
		// token.
		settings.findViewById(R.id.txt_Facebook).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> !Settings.mFacebook.isSessionValid(), 10000);
		assertNull(settings.getSharedPreferences("facebook-session", 0).getString("access_token", null));
	}

	/** One for the class: twitter4j keeps the first authentication address it is given. */
	private static TwitterServer server;
	/**
	 * Pairs of twitter4j property suffix and server path: even indexes name the property, and the
	 * following odd index is the path it points to.
	 */
	private final String[] urls = { "oauth.requestTokenURL", "/oauth/request_token", "oauth.accessTokenURL",
			"/oauth/access_token", "oauth.authenticationURL", "/oauth/authenticate" };
	/** The paths asked for on the main thread, which a phone refuses to let use the network. */
	private final List<String> onMainThread = new CopyOnWriteArrayList<String>();
	/**
	 * The selector in place before the test. It is restored afterwards and still makes the actual
	 * proxy choice.
	 */
	private final ProxySelector direct = ProxySelector.getDefault();

	@BeforeClass
	public static void startTwitter() throws IOException {
		server = new TwitterServer();
	}

	@AfterClass
	public static void stopTwitter() {
		server.stop();
	}

	/**
	 * Restores the selector and clears each property that logInToTwitter set, so later tests see
	 * twitter4j's defaults.
	 */
	@After
	public void forgetTwitter() {
		ProxySelector.setDefault(direct);
		for (int i = 0; i < urls.length; i += 2) {
			System.clearProperty("twitter4j." + urls[i]);
		}
		System.clearProperty("twitter4j.restBaseURL");
	}

	/** Taps Twitter, lets the browser authorize, and returns to Settings through the callback. */
	private Settings logInToTwitter(String restBase) throws Exception {
		// For example, twitter4j.oauth.requestTokenURL becomes the server address followed by
		// /oauth/request_token.
		for (int i = 0; i < urls.length; i += 2) {
			System.setProperty("twitter4j." + urls[i], server.url() + urls[i + 1]);
		}
		// restBase decides where the status is posted; a path the server does not serve makes the
		// tweet fail.
		System.setProperty("twitter4j.restBaseURL", server.url() + restBase);
		final Thread main = Thread.currentThread();
		// The wrapper only records paths; the connection is still routed by the original selector.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					onMainThread.add(uri.getPath());
				}
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		dashboard.findViewById(R.id.img_dashboard_setting).performClick();
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class,
				shadowOf(dashboard).getNextStartedActivity()).setup();
		Settings settings = controller.get();
		// The tap asks for a request token and then starts a browser intent for the authentication
		// page. The wait runs the main looper until that intent appears.
		settings.findViewById(R.id.ll_twitter).performClick();

		// The browser's part: the authentication page sends it back to the callback.
		AppTestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000);
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The test fetches the page itself with no proxy, so the request is not recorded. It stops
		// at the 302 response, whose Location is the app's callback address.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection(Proxy.NO_PROXY);
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
		// The callback address must resolve to Settings through the package manager.
		assertEquals(Settings.class.getName(),
				settings.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// Delivers the callback as a phone does to a running screen: Settings is paused and
		// stopped while the browser shows, then receives the new intent and comes back.
		controller.pause().stop().newIntent(callback).restart().resume();
		return settings;
	}

	@Test
	public void twitterLogsInThroughTheBrowserAndPostsTheStatus() throws Exception {
		// Waits for the access token saved in "MyPref", then for the server to hold a status under
		// that token, whose text is " Twitter Tweet".
		Settings settings = logInToTwitter("/1.1/");
		SharedPreferences preferences = settings.getSharedPreferences("MyPref", 0);
		AppTestSupport.waitFor(() -> preferences.getString("oauth_token", null) != null, 10000);
		String token = preferences.getString("oauth_token", null);
		AppTestSupport.waitFor(() -> !server.statusesOf(token).isEmpty(), 10000);
		assertEquals(" Twitter Tweet", server.statusesOf(token).get(0));
		AppTestSupport.waitForToast("Status tweeted successfully");
		// No request path was recorded on the main thread during login and posting.
		assertEquals("[]", onMainThread.toString());

		// A second tap with a saved token only shows a toast.
		settings.findViewById(R.id.img_twitter).performClick();
		assertEquals("Already Logged into twitter", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTweetThatFailsIsReportedAsFailed() throws Exception {
		// Login succeeds, but the status goes to a path the server does not serve, so the failure
		// toast appears.
		logInToTwitter("/no-such-api/");
		AppTestSupport.waitForToast("Status could not be tweeted");
	}

	@Test
	public void noNetworkWarnsWhenSettingsOpens() {
		// Removing the network before Settings opens makes the alert appear at once, without any
		// waiting.
		shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openSettings();
		assertEquals("Please connect to working Internet connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
