/*
 * Shows the splash layout, prepares the app database through DataBaseHelper, and opens Dashboard
 * after about three seconds.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.ralrovio.conversationenglish.utils.DataBaseHelper;

import java.io.IOException;

public class Splash extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		// The timer starts before the database setup. After 3000 ms the handler opens Dashboard
		// and closes the splash, unless the splash was closed before.
		new WaitProc().start();
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);

		try {

			myDbHelper.createDataBase();
			myDbHelper.getWritableDatabase();

		} catch (IOException ioe) {

			// An IOException becomes an Error, which nothing here catches.
			throw new Error("Unable to create database");

		}

		try {

			// The database is opened once and closed again right after.
			myDbHelper.openDataBase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		myDbHelper.close();
	}
	private class WaitProc extends Thread {
		/**
		 * Created when WaitProc is constructed in onCreate, on the UI thread, so handleMessage
		 * runs there and may start activities.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// If the splash is already finishing, for example after Back, Dashboard is not
				// opened.
				if (!isFinishing()) {
					startActivity(new Intent(Splash.this, Dashboard.class));	
					finish();				
				}
			}
		};

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}
}
