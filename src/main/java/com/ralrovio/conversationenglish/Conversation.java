/*
 * Lists the conversations of one section as tappable rows and sends each tap either to the detail
 * screen or to the store. onCreate only reads the section id and sets up the header and ad.
 * GenerateUI rebuilds the rows on every onResume, so returning from the detail screen or the store
 * redraws the lock and favorite icons from current data. Each row's tag holds its list index as a
 * string, and the click handler turns that back into a position in the static arrConversation
 * filled by the latest rebuild.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Conversation extends Activity {

	LinearLayout ll_conversation;
	Header header;
	private int sid;
	/**
	 * Static, so it is shared by every instance and outlives this screen; GenerateUI replaces it
	 * on each rebuild, and click handlers read whatever it holds at click time.
	 */
	public static ArrayList<ConversationBean> arrConversation = new ArrayList<ConversationBean>();
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);

		header = (Header) findViewById(R.id.Header_conversation);
		// A missing extra gives section id 0, which is passed to the query unchanged.
		sid = getIntent().getIntExtra(Const.sectionId, 0);
		header.txt_header_title.setText("Conversation -"
				+ Pref.getValue(this, Const.sectionName, ""));
		ll_conversation = (LinearLayout) findViewById(R.id.ll_conversation);
		adView = (AdView) findViewById(R.id.ads_conversation);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Queries the section's conversations, clears the container and inflates one row per result. A
	 * null or empty result shows a toast instead. Any exception is caught and logged, so a failure
	 * part-way leaves only the rows added so far.
	 */
	private void GenerateUI() {
		try {
			SectionBLL sectionBLL = new SectionBLL(this);
			if (arrConversation != null) {
				arrConversation = null;
			}
			arrConversation = new ArrayList<ConversationBean>();
			arrConversation = sectionBLL.selectConversation(sid);
			ll_conversation.removeAllViews();
			if (arrConversation != null && arrConversation.size() > 0) {
				Storage.veirfyUserDataPath();				

				int index = 0;
				for (ConversationBean conversationBean : arrConversation) {
					conversationRow conversarionRow = new conversationRow();
					View inflateView = LayoutInflater.from(this).inflate(
							R.layout.activity_conversation_row, null, true);

					conversarionRow.txt_conversationTitle = (TextView) inflateView
							.findViewById(R.id.txt_convrow_title);
					conversarionRow.img_lock = (ImageView) inflateView
							.findViewById(R.id.img_convrow_lock);
					conversarionRow.img_favorite = (ImageView) inflateView
							.findViewById(R.id.img_convrow_favorite);
					
					

					// Only the first conversation is free unless everything has been upgraded
					if (index != 0&& !Pref.getValue(this, Const.allUpgrade, String.valueOf(false)).equals(String.valueOf(true))) {
						conversarionRow.img_lock
								.setVisibility(View.VISIBLE);
					} else {
						conversarionRow.img_lock.setVisibility(View.GONE);
					}

					// Only the exact value "1", after trimming, shows the favorite star; any other
					// value hides it.
					if (conversationBean.cFavorite.trim().equals("1")) {
						conversarionRow.img_favorite
								.setVisibility(View.VISIBLE);
					} else {
						conversarionRow.img_favorite.setVisibility(View.GONE);
					}
					conversarionRow.txt_conversationTitle
							.setText(conversationBean.cTitle);

					// The tag carries the index, for example "2" for the third row, which the
					// listener parses back to look up the bean.
					inflateView.setTag(String.valueOf(index));
					inflateView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							
							// Same rule as the lock icon, rechecked at click time: tapping the
							// third row (tag "2") while allUpgrade is not "true" opens the store
							// for this section, while row 0 always opens the details.
							if (Integer
									.parseInt(v
											.getTag()
											.toString()) != 0 && !Pref.getValue(Conversation.this, Const.allUpgrade, String.valueOf(false)).equals(String.valueOf(true))) {
								
								Intent i = new Intent(Conversation.this, Store.class);
								i.putExtra(Const.StoreFlag, Const.ConversationStore);
								i.putExtra(Const.sectionId, sid);
								startActivity(i);
							}else{
							
							
							Intent intent = new Intent(
									Conversation.this,
									ConversationDetails.class);
							System.out.println("arrConversation : Id :: "
									+ arrConversation.get(Integer
											.parseInt(v.getTag()
													.toString())).cId);
							// ConversationDetails reads these three extras with getStringExtra,
							// parsing the id as an integer and falling back to id 0 when that
							// fails.
							intent.putExtra(
									Const.conversationID,
									arrConversation.get(
											Integer.parseInt(v.getTag()
													.toString())).cId);
							intent.putExtra(
									Const.conversationTitle,
									arrConversation.get(
											Integer.parseInt(v.getTag()
													.toString())).cTitle);
							intent.putExtra(
									Const.conversationFavoriteFlag,
									arrConversation.get(
											Integer.parseInt(v.getTag()
													.toString())).cFavorite);
							
							
							startActivity(intent);
							}
						}
					});
					ll_conversation.addView(inflateView);
					index++;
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

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here rather than in onCreate keeps the rows in step with favorite and upgrade
		// changes made on other screens.
		GenerateUI();
	}

	/**
	 * Holds the views found in one inflated row while it is filled in.
	 */
	private class conversationRow {
		public TextView txt_conversationTitle = null;
		public ImageView img_lock;
		public ImageView img_favorite;
	}
}
