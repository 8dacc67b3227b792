/*
 * Lists the conversations marked as favorite and opens the detail screen for a tapped row.
 * onResume rebuilds the list from selectFavorite, so a conversation unmarked on the detail screen
 * is gone on return. Each row carries its index as a string tag, which the click handler maps back
 * into the static arrFavorite filled by the latest rebuild.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovio.conversationenglish.bean.ConversationBean;
import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Storage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MyFavorite extends Activity {

	LinearLayout ll_favorite;
	/**
	 * Static and shared by all instances; the click handlers read whatever it holds at click time.
	 */
	public static ArrayList<ConversationBean> arrFavorite = new ArrayList<ConversationBean>();
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		adView = (AdView) findViewById(R.id.ads_favorite);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		ll_favorite = (LinearLayout) findViewById(R.id.ll_favorite);
	}

	/**
	 * Clears the container and inflates one titled row per favorite. A null or empty result gives
	 * a toast, and any exception is logged.
	 */
	private void GenerateUI() {
		try {
			SectionBLL sectionBLL = new SectionBLL(this);
			if (arrFavorite != null) {
				arrFavorite = null;
			}
			arrFavorite = new ArrayList<ConversationBean>();
			arrFavorite = sectionBLL.selectFavorite();
			ll_favorite.removeAllViews();
			if (arrFavorite != null && arrFavorite.size() > 0) {
				Storage.veirfyUserDataPath();
				int index = 0;
				for (ConversationBean conversationBean : arrFavorite) {
					FavoriteRow favoriteRow = new FavoriteRow();
					View inflateView = LayoutInflater.from(this).inflate(
							R.layout.activity_favorite_row, null, true);

					favoriteRow.txt_favoriteTitle = (TextView) inflateView
							.findViewById(R.id.txt_favrow_title);
					favoriteRow.txt_favoriteTitle
							.setText(conversationBean.cTitle);

					inflateView.setTag(String.valueOf(index));
					// Unlike the conversation list, there is no lock check here. Every favorite
					// opens its details directly, passing the same id, title and favorite extras
					// that ConversationDetails reads as strings.
					inflateView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									MyFavorite.this,
									ConversationDetails.class);
							System.out.println("arrConversation : Id :: "
									+ arrFavorite.get(Integer.parseInt(v
											.getTag().toString())).cId);
							intent.putExtra(
									Const.conversationID,
									arrFavorite
											.get(Integer.parseInt(v.getTag()
													.toString())).cId);
							intent.putExtra(
									Const.conversationTitle,
									arrFavorite
											.get(Integer.parseInt(v.getTag()
													.toString())).cTitle);
							intent.putExtra(
									Const.conversationFavoriteFlag,
									arrFavorite
											.get(Integer.parseInt(v.getTag()
													.toString())).cFavorite);

							startActivity(intent);
						}
					});
					ll_favorite.addView(inflateView);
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
		GenerateUI();
	}

	/**
	 * Holds the title view of one inflated row while it is filled in.
	 */
	private class FavoriteRow {
		public TextView txt_favoriteTitle = null;
	}

}
