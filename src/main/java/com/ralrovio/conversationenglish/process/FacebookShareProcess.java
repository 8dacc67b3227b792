/*
 * Posts a fixed title, caption and the launcher icon to the user's feed through an
 * AsyncFacebookRunner, with a cancelable progress dialog shown around the work. onPreExecute must
 * run first, since it creates the dialog that onPostExecute dismisses. The background step starts
 * the request only when the device is online and the Facebook session is valid. Success is
 * reported separately by WallPostListener, while onPostExecute reports only an exception thrown
 * while the request was built or started.
 */
package com.ralrovio.conversationenglish.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ralrovio.conversationenglish.R;
import com.ralrovio.conversationenglish.facebook.AsyncFacebookRunner;
import com.ralrovio.conversationenglish.facebook.BaseRequestListener;
import com.ralrovio.conversationenglish.facebook.Facebook;
import com.ralrovio.conversationenglish.utils.Utils;
import com.ralrovio.conversationenglish.utils.WebInterface;

import java.io.ByteArrayOutputStream;

/**
 * Shows a progress dialog while a wall post carrying the app icon is sent through the given
 * Facebook session. The task's result is 0, or 1 when building or sending the post failed.
 */
public class FacebookShareProcess extends AsyncTask<Void, Void, Integer> {

	public Activity caller;
	private Handler handler;

	ProgressDialog pDialog;

	Facebook mFacebook;

	public FacebookShareProcess(Activity caller, Facebook mFacebook) {
		this.caller = caller;
		this.mFacebook = mFacebook;
	}

	protected void onPreExecute() {

		mProgressDialog = new ProgressDialog(caller);
		mProgressDialog.setMessage("Posted to Facebook..");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);

		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays 0 when the device is offline or the session is invalid, so neither case shows the
		// failure toast.
		int result = 0;
		try {
			if (!WebInterface.isOnline(caller)) {
				Utils.showAlert(caller, "Internet Connection Error",
						"Please connect to working Internet connection", "Ok");
			}
			else {
				onFacebookClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		return result;
	}

	protected void onPostExecute(Integer result) {
		mProgressDialog.dismiss();
		if (result != 0) {
			Toast.makeText(caller, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}
	}

	private void onFacebookClick() {
		if (mFacebook.isSessionValid()) {
			postToFacebook();
		}
	}

	private void postToFacebook() {
		AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
		Bundle params = new Bundle();
		params.putString(
				"name",
				" Learn English Conversation With Implied Statement");
		params.putString("caption", "Learn English Conversation");
		params.putString("link", "");
		params.putString("description", "");

		Bitmap bitmap = BitmapFactory.decodeResource(caller.getResources(),
				R.drawable.ic_launcher);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality, and the compressed bytes become the "picture"
		// parameter of the post.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitMapData = stream.toByteArray();

		params.putByteArray("picture", bitMapData);
		// The outcome of the post reaches WallPostListener, whose onComplete shows the success
		// toast.
		mAsyncFbRunner.request("me/feed", params, "POST",
				new WallPostListener());
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute; this is the dialog actually shown on
	 * screen.
	 */
	private ProgressDialog mProgressDialog;

	private final class WallPostListener extends BaseRequestListener {
		public void onComplete(final String response) {
			Toast.makeText(caller, "Posted to Facebook ", Toast.LENGTH_SHORT)
					.show();

		}
	}

}
