/*
 * Shows one conversation's example or explanation in a full-screen box and plays its sound.
 * onCreate sizes the box from the screen, reads the id and flag from the intent, and wires the
 * mute toggle and close button. It then calls setData, which finds the conversation in the lists
 * held by Conversation and MyFavorite, fills the text, and starts playback if sound is on. The one
 * player in mp is shared by the toggle, the close button and the lifecycle methods.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrovio.conversationenglish.bean.ConversationBean;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Pref;

import java.util.ArrayList;

public class Popup extends Activity {

	Button btn_close;
	TextView txt_title,txt_subTitle;
	ToggleButton tgl_sound;
	RelativeLayout ll_popup;
	
	/**
	 * Starts as an idle player so stop and release have an object before a sound is chosen.
	 * setData releases it and stores the result of MediaPlayer.create, which can be null.
	 */
	MediaPlayer mp = new MediaPlayer();
	
	int width = 0;
	int height= 0;
	int cId = 0;
	/**
	 * 1 selects the example and 2 the explanation. Any other value sets no text and plays nothing.
	 */
	int exampleFlag = 0;	
	Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 	
		setContentView(R.layout.popup_activity);
		 
		screensize();

	    // Integer math: a 1080 by 1920 screen gives a box 1920*40/100 = 768 high and 1080*90/100 =
	    // 972 wide.
	    int btn_Height = height * 40 / 100;
	    int btn_width =  width * 90 / 100;
	
	    ll_popup = (RelativeLayout)findViewById(R.id.ll_popup);
	  
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 0); 
	    // The existing layout params are changed in place before the first layout pass, so the
	    // popup opens at this size.
	    ll_popup.getLayoutParams().height =btn_Height ;
        ll_popup.getLayoutParams().width = btn_width;
       
		txt_title = (TextView)findViewById(R.id.txt_popup_title);
		txt_subTitle = (TextView)findViewById(R.id.txt_popup_subTitle);
		tgl_sound = (ToggleButton)findViewById(R.id.tgl_popup_sound);
		btn_close = (Button)findViewById(R.id.btn_popup_close);
		
		try{
			// cId is the id of the conversation to show. setData finds it among the conversations
			// listed by Conversation and MyFavorite. It falls back to 0 when the extra is absent.
			cId = getIntent().getIntExtra(Const.popup, 0);
			exampleFlag = getIntent().getIntExtra(Const.exampleFlag, 0);
			
			
		}catch(Exception e)
		{
			cId = 0;
			exampleFlag = 0;
			
		}
		
		tgl_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked means muted. Playback continues at zero volume rather than stopping. With no
			// player (the sound is missing) there is nothing to mute.
			if (mp == null) {
				return;
			}
			if(isChecked){
				
				mp.setVolume(0.0f,0.0f);
			}
			else
			{
				mp.setVolume(1.0f,1.0f);	
			}
				
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				// Stopping first ends the sound at once, before finish.
				stopMp();
				finish();
				
			}
		});
		
		System.out.println("exampleFlag :: "+exampleFlag);
		setData();
	}

	private void setData() {
		// soundName stays empty unless a branch sets it, and an empty name skips playback below.
		String soundName = "";
		ConversationBean conversation = null;
		// Conversations are searched before favorites and the last match is kept, so a favorite
		// with the same id wins. Ids compare as text: 7 matches "7" but not "07".
		ArrayList<ConversationBean> listed = new ArrayList<ConversationBean>(Conversation.arrConversation);
		listed.addAll(MyFavorite.arrFavorite);
		for (ConversationBean bean : listed) {
			if (bean.cId.equals(String.valueOf(cId))) {
				conversation = bean;
			}
		}
		if(exampleFlag == 1){
			
			txt_title.setText("Example");
			txt_subTitle.setText(Html.fromHtml(""+conversation.cExample));
			soundName =conversation.cExampSound;
			  uri = Uri.parse("android.resource://com.ralrovio.conversationenglish//raw/" + soundName);
			
		}else if(exampleFlag == 2)
		{
			
			txt_title.setText("Explanation");
			txt_subTitle.setText(Html.fromHtml(""+conversation.cExplanation));
			soundName =conversation.cExpSound;
			  uri = Uri.parse("android.resource://com.ralrovio.conversationenglish//raw/" + soundName);
		}
		
		// The setting is the text "true" or "false" and defaults to "true", so sound plays until
		// it is turned off in Settings.
		if (Pref.getValue(this, Const.SettingSoundOnOff, String.valueOf(true)).equals(String.valueOf(true)) && !soundName.equals("")) {
			System.out.println("Sound :: "+soundName);
			mp.release();
			// create() returns an already prepared player, so start() needs no prepare() call. It
			// returns null when the sound is missing, and then nothing plays.
			mp = MediaPlayer.create(this, uri);
			if (mp != null) {
				mp.start();
				mp.getDuration();
			}
			
		}
		
		
	}
	
	/**
	 * Stop and reset leave the player idle. setData runs only from onCreate, so coming back to the
	 * popup does not replay the sound.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		if (mp!=null) {
			mp.stop();
			mp.reset();
		}
	}
	public void stopMp() {
		if (mp!=null) {
			mp.stop();
			mp.reset();
		}
	}
	@Override
	 protected void onStop() {
		super.onStop();
		if (mp!=null) {
			mp.stop();
			mp.reset();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp!=null) {
			mp.release();
		}
	}
	
	/**
	 * Reads the default display's full size in pixels into width and height.
	 */
	public void screensize() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		Log.print("TAG", "height" + height);
		Log.print("TAG", "width" + width);

	}
}
