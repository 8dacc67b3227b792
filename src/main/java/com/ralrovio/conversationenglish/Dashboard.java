/*
 * Home screen that sizes its four menu images from the display size and opens the section list,
 * favorites, store or settings when one is tapped. screensize must run before the size arithmetic
 * in onCreate, because it fills the width and height fields that arithmetic reads. The
 * conversation and favorites images are made larger and the store and settings images smaller.
 * Each image gets its own layout params before its height and width are set.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Dashboard extends Activity implements View.OnClickListener {

	ImageView img_conversation;
	ImageView img_myfavorite;
	ImageView img_store;
	ImageView img_setting;
	AdView adView;

	/**
	 * Display size in pixels, set by screensize.
	 */
	int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		screensize();

		img_conversation = (ImageView) findViewById(R.id.img_dashboard_conversation);
		img_myfavorite = (ImageView) findViewById(R.id.img_dashboard_myfavorite);
		img_store = (ImageView) findViewById(R.id.img_dashboard_store);
		img_setting = (ImageView) findViewById(R.id.img_dashboard_setting);

		adView = (AdView) findViewById(R.id.ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Integer arithmetic on the display size: with height 800 and width 480, btn_Height is
		// (800 - 400) / 4 = 100 and btn_width is 480 * 45 / 100 = 216.
		int btn_Height = (height - ((height * 50) / 100)) / 4;
		int btn_width = (width * 45) / 100;

		LinearLayout.LayoutParams position1_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so each image gets a 5 px top margin.
		position1_params.setMargins(0, 5, 0, 0);

		System.out.println("btn_Height :before set : " + btn_Height);

		// This image uses position1_params itself, so its size is written into that object before
		// the others are copied from it.
		img_conversation.setLayoutParams(position1_params);
		// The two larger images are 75 percent taller than btn_Height: 100 + 75 = 175 in the
		// example above.
		img_conversation.getLayoutParams().height = btn_Height
				+ (((btn_Height * 75) / 100));
		img_conversation.getLayoutParams().width = btn_width;
		

		System.out.println("img_conversation.getLayoutParams().height :: "
				+ img_conversation.getLayoutParams().height);

		// Each other image gets its own copy, so setting its height and width below does not
		// change the first image's params.
		img_myfavorite.setLayoutParams(new LinearLayout.LayoutParams(position1_params));
		img_myfavorite.getLayoutParams().height = btn_Height
				+ (((btn_Height * 75) / 100));
		img_myfavorite.getLayoutParams().width = btn_width;

		img_store.setLayoutParams(new LinearLayout.LayoutParams(position1_params));
		// The two smaller images lose a quarter in both directions: 100 - 25 = 75 high and 216 -
		// 54 = 162 wide in the example.
		img_store.getLayoutParams().height = btn_Height
				- (((btn_Height * 25) / 100));
		img_store.getLayoutParams().width = btn_width
				- (((btn_width * 25) / 100));

		img_setting.setLayoutParams(new LinearLayout.LayoutParams(position1_params));
		img_setting.getLayoutParams().height = btn_Height
				- (((btn_Height * 25) / 100));
		img_setting.getLayoutParams().width = btn_width
				- (((btn_width * 25) / 100));

		img_conversation.setOnClickListener(this);
		img_myfavorite.setOnClickListener(this);
		img_store.setOnClickListener(this);
		img_setting.setOnClickListener(this);

		System.out.println("(btn_Height * 75) :: " + (btn_Height * 75));
		System.out.println("((btn_Height * 75) / 100) :: "
				+ ((btn_Height * 75) / 100));
		System.out.println("ConverSation :: "
				+ (btn_Height + (((btn_Height * 75) / 100))));

		System.out.println("btn_Height" + " : : " + btn_Height);
		System.out.println("btn_width" + " : : " + btn_width);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_dashboard_conversation:
			startActivity(new Intent(this, Section.class));
			break;

		case R.id.img_dashboard_myfavorite:

			startActivity(new Intent(this, MyFavorite.class));
			break;

		case R.id.img_dashboard_store:
			Intent i = new Intent(this, Store.class);
			// Store receives DashbordStore from here, while Conversation passes ConversationStore
			// together with a section id.
			i.putExtra(Const.StoreFlag, Const.DashbordStore);
			startActivity(i);
			break;

		case R.id.img_dashboard_setting:
			startActivity(new Intent(this, Settings.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the default display's size in pixels through the window manager and logs both values.
	 */
	public void screensize() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		width = display.getWidth();
		height = display.getHeight();
		Log.print("TAG", "height" + height);
		Log.print("TAG", "width" + width);
		
	}
}
