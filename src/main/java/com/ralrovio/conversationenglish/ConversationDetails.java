/*
 * Shows the lines of one conversation and plays their sounds one after another, with controls to
 * replay, mute, mark as favorite and open example or explanation popups. The conversation id,
 * title and favorite flag arrive as string extras. GenerateUI then loads the lines, builds a row
 * for each and, if the sound setting is on, starts playback at row 0. Play posts a delayed
 * runnable per row through the shared handler, and each row's completion listener starts the next
 * one, so stopMp must run before a new chain begins. Lifecycle callbacks stop and reset the
 * player, and onDestroy also clears pending callbacks and releases it.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrovio.conversationenglish.bean.ConversationBean;
import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.uc.Header;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Pref;
import com.ralrovio.conversationenglish.utils.Storage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ConversationDetails extends Activity implements View.OnClickListener {

	private LinearLayout ll_conversationDetails;
	/**
	 * Lines of the current conversation in display order; Play indexes into this list.
	 */
	ArrayList<ConversationBean> arrConversationDetails = new ArrayList<ConversationBean>();
	ImageView img_replay;
	ImageView img_example;
	ImageView img_explanation;
	ToggleButton tgl_sound_onoff;
	ToggleButton tgl_favorite;
	AdView adView;
	/**
	 * Play replaces this with a new player for each row, so other code must go through the field
	 * and not keep its own reference.
	 */
	MediaPlayer mp = new MediaPlayer();
	/**
	 * Created while the activity is constructed on the main thread, so the posted playback
	 * runnables run on that thread too.
	 */
	Handler handler = new Handler();
	int cId;
	String cTitle;
	String cFavorite;
	TextView txt_convDetails_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_details);
		// SoundOn is static and shared by all instances, so it is reset to audible each time
		// this screen is created.
		SoundOn = true;
		Header header = (Header) findViewById(R.id.Header_conversationDetails);
		// Leaving by the arrow stops the sound and cancels the pending row before finishing, so no
		// queued row starts after the screen closes.
		header.ll_header_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMp();
				finish();
			}
		});
		header.txt_header_title.setText("Conversation -"
				+ Pref.getValue(ConversationDetails.this, Const.sectionName,
						""));

		try {
			// A missing id extra makes parseInt throw, which sends all three fields to their
			// defaults: id 0 and an empty title and favorite flag.
			cId = Integer.parseInt(getIntent()
					.getStringExtra(Const.conversationID));
			cTitle = getIntent().getStringExtra(Const.conversationTitle);
			cFavorite = getIntent().getStringExtra(
					Const.conversationFavoriteFlag);
		} catch (Exception e) {
			cId = 0;
			cTitle = "";
			cFavorite = "";
		}

		System.out.println("cId :: " + cId);

		txt_convDetails_title = (TextView) findViewById(R.id.txt_convDetails_title);

		ll_conversationDetails = (LinearLayout) findViewById(R.id.ll_conversationDetails);
		img_replay = (ImageView) findViewById(R.id.img_convdetails_replay);
		img_replay.setOnClickListener(this);

		img_example = (ImageView) findViewById(R.id.img_convdetails_example);
		img_example.setOnClickListener(this);

		img_explanation = (ImageView) findViewById(R.id.img_convdetails_explanation);
		img_explanation.setOnClickListener(this);

		tgl_sound_onoff = (ToggleButton) findViewById(R.id.tgl_convdetails_sound);
		tgl_sound_onoff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A checked toggle silences playback. SoundOn false maps to volume 0,
						// both here and in Play.
						if (isChecked == true) {
							SoundOn = false;
							mp.setVolume(0, 0);
						} else {
							SoundOn = true;
							mp.setVolume(1, 1);
						}

					}
				});

		tgl_favorite = (ToggleButton) findViewById(R.id.tgl_convdetails_favorite);
		// Checked stores 1 and unchecked stores 0 for this conversation id. The listener is
		// attached before the toggle is set from cFavorite below, so that setChecked call writes
		// the flag back whenever it changes the toggle's state.
		tgl_favorite
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean check) {
						if (check == true) {
							new SectionBLL(ConversationDetails.this)
									.UpdateFavorite(cId, 1);
						} else {
							new SectionBLL(ConversationDetails.this)
									.UpdateFavorite(cId, 0);
						}
					}
				});

		if (cFavorite.equals("1")) {
			tgl_favorite.setChecked(true);
		} else {
			tgl_favorite.setChecked(false);
		}

		// Titles may carry HTML markup, which fromHtml renders as styled text.
		txt_convDetails_title.setText(Html
				.fromHtml("" + cTitle));
		GenerateUI();

		adView = (AdView) findViewById(R.id.ads_conversationDetails);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Loads the lines for cId, rebuilds the list and starts playback automatically. A null or
	 * empty result shows a toast and plays nothing, and any exception is logged.
	 */
	private void GenerateUI() {

		try {
			SectionBLL sectionBLL = new SectionBLL(this);
			if (arrConversationDetails != null) {
				arrConversationDetails = null;
			}
			arrConversationDetails = new ArrayList<ConversationBean>();

			arrConversationDetails = sectionBLL.selectConversationDetails(cId);
			ll_conversationDetails.removeAllViews();

			if (arrConversationDetails != null
					&& arrConversationDetails.size() > 0) {
				Storage.veirfyUserDataPath();
				int index = 0;
				for (ConversationBean conversationBean : arrConversationDetails) {
					conversationDetailsRow ConversationRow = new conversationDetailsRow();
					View inflateView = LayoutInflater
							.from(ConversationDetails.this).inflate(
									R.layout.activity_conversation_details_row,
									null, true);

					ConversationRow.txt_conversation_title = (TextView) inflateView
							.findViewById(R.id.txt_convDetailRow_title);
					ConversationRow.txt_conversation_subTitle = (TextView) inflateView
							.findViewById(R.id.txt_convDetailRow_subTitle);

					System.out.println("conversationBean.cdTitle :: "
							+ conversationBean.cdTitle);
					System.out.println("CDTITLT :: "
							+ Html.fromHtml(conversationBean.cdSubTitle
									.toString()));

					ConversationRow.txt_conversation_title
							.setText("" + conversationBean.cdTitle);
					// The subtitle is parsed as HTML, so tags in cdSubTitle show as formatting
					// rather than raw text.
					ConversationRow.txt_conversation_subTitle.setText(Html
							.fromHtml(conversationBean.cdSubTitle.toString()));

					inflateView.setTag(String.valueOf(index));
					// Rows accept clicks, but the listener does nothing; replaying goes through
					// the replay button.
					inflateView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					ll_conversationDetails.addView(inflateView);
					index++;
				}

				// A missing sound setting counts as "true", so playback starts on a fresh install.
				// stopMp runs first so that a chain left from earlier does not overlap the new
				// one.
				if (Pref.getValue(ConversationDetails.this,
						Const.SettingSoundOnOff, String.valueOf(true))
						.equals(String.valueOf(true))) {
					stopMp();
					Play(0, arrConversationDetails);
				}
			} else {
				Toast.makeText(this, "No Records Found.", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("" + getClass(), e);
		}
	}

	private class conversationDetailsRow {

		public TextView txt_conversation_title = null;
		public TextView txt_conversation_subTitle = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	/**
	 * Leaves the current player stopped and reset, and drops the row waiting to start. It runs
	 * before replay and when leaving through the header arrow.
	 */
	public void stopMp() {
		// A null token removes every pending runnable on this handler, which is how the delayed
		// start of the next row is cancelled.
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	@Override
	protected void onDestroy() {
		// Unlike onPause and onStop, this also releases the player, since the screen will not use
		// it again.
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.stop();
			mp.reset();
			mp.release();
		}
	}

	// Plays the sound of row i after a short delay, then chains to the next row on completion
	private void Play(final int i,
			final ArrayList<ConversationBean> objArray) {
		// The bounds check ends the chain: once i reaches the list size, nothing is posted. With
		// three rows whose sounds are a, empty and c, a starts 500 ms after Play(0). Its
		// completion calls Play(1), whose empty sound calls Play(2) at once, so c starts another
		// 500 ms later. When c completes, j is 3 and the chain stops.
		if (i < objArray.size()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String soundName = objArray.get(i).cdSound;

					// A row with an empty cdSound plays nothing, and the next row follows.
					if (!soundName.equals("")) {
						// The sound name is used as a raw resource name inside this package, so
						// cdSound must name a raw resource of the app.
						Uri uri = Uri
								.parse("android.resource://com.ralrovio.conversationenglish//raw/"
										+ soundName);

						System.out.println("Sound :: " + soundName);

						// The previous row's player is released before the next one is made.
						if (mp != null) {
							mp.release();
						}
						// MediaPlayer.create returns a prepared player, or null when the resource
						// cannot be loaded.
						mp = MediaPlayer.create(ConversationDetails.this, uri);
						if (mp != null) {
							mp.start();
							mp.getDuration();
						}
					} else {
						Play(i + 1, objArray);
						return;
					}

					// If mp is null, the sound is missing and the screen closes.
					if (mp != null) {
						// The completion listener belongs to this row's player only, so each row
						// that finishes starts the next one.
						mp.start();
						mp.getDuration();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								int j = i + 1;

								if (j < objArray.size() && j > i) {
									Play(j, objArray);
								}
							}
						});

					} else {
						finish();
						return;
					}

					// Applied after start, so a mute chosen during an earlier row carries over to
					// this one.
					if (SoundOn == false) {
						mp.setVolume(0, 0);
					} else {
						mp.setVolume(1, 1);
					}
				}
			}, 500);
		}
	}

	/**
	 * Shared across instances.
	 */
	private static boolean SoundOn = true;

	/**
	 * Replay follows the same sound setting as auto-play and restarts from row 0 after stopping
	 * the current chain. Example and explanation open the same popup screen with exampleFlag 1 or
	 * 2 and the conversation id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_convdetails_replay:
			if (Pref.getValue(ConversationDetails.this,
					Const.SettingSoundOnOff, String.valueOf(true)).equals(
					String.valueOf(true))) {
				stopMp();
				Play(0, arrConversationDetails);
			}
			break;
		case R.id.img_convdetails_example:
			Intent i = new Intent(this, Popup.class);
			i.putExtra(Const.exampleFlag, 1);
			i.putExtra(Const.popup, cId);
			startActivity(i);
			break;
		case R.id.img_convdetails_explanation:
			Intent intent = new Intent(this, Popup.class);
			intent.putExtra(Const.exampleFlag, 2);
			intent.putExtra(Const.popup, cId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
