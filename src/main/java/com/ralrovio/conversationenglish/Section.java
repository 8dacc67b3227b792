/*
 * Lists the conversation sections returned by SectionBLL, with one inflated row per section.
 * Tapping a row opens Conversation after storing the section's name in Pref and passing its sid as
 * an extra. GenerateUI builds the rows once from onCreate, and a banner ad is loaded afterwards.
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

import com.ralrovio.conversationenglish.bean.SectionBean;
import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.uc.Header;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Pref;
import com.ralrovio.conversationenglish.utils.Storage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Section extends Activity {

	Header header;
	LinearLayout ll_section;
	ArrayList<SectionBean> arrSection = new ArrayList<SectionBean>();
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);

		header = (Header) findViewById(R.id.Header_section);
		header.txt_header_title.setText("Conversation Section");
		ll_section = (LinearLayout) findViewById(R.id.ll_section);
		GenerateUI();
		
		adView =(AdView)findViewById(R.id.ads_section);
		AdRequest adRequest = new AdRequest.Builder()
		        .build();
		adView.loadAd(adRequest);
	}

	private void GenerateUI() {
		try {

			SectionBLL sectionBLL = new SectionBLL(this);
			if (arrSection != null) {
				arrSection = null;
			}
			arrSection = new ArrayList<SectionBean>();
			arrSection = sectionBLL.selectSection();
			// Clearing the old rows first keeps a repeated call from adding duplicates.
			ll_section.removeAllViews();
			// A null or empty result shows a toast instead of rows.
			if (arrSection != null && arrSection.size() > 0) {
				Storage.veirfyUserDataPath();

				View row = null;
				SectionRow holder = null;
				int i = 0;
				for (final SectionBean objTable : arrSection) {
					holder = new SectionRow();
					row = LayoutInflater.from(this).inflate(R.layout.activity_section_row, null, true);
					holder.txt_sectionTitle = (TextView) row.findViewById(R.id.txt_sectionrow_title);
				
				
					holder.txt_sectionTitle.setText(objTable.Name);
					
					// The tag holds the row's position as text, which the click handler parses
					// back to index arrSection: the third row's tag is "2".
					row.setTag(String.valueOf(i));
					row.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setAlpha(2.0f);
							// The name is stored before Conversation starts, and the same tag
							// lookup supplies the sid.
							Pref.setValue(Section.this, Const.sectionName, arrSection.get(Integer.parseInt(v.getTag().toString())).Name);
							Intent intent = new Intent(Section.this, Conversation.class);
							intent.putExtra(Const.sectionId, arrSection.get(Integer.parseInt(v.getTag().toString())).sid);
							startActivity(intent);

							
						}
					});

					
					ll_section.addView(row);
					i++;
				}
				
			} else {				
				Toast.makeText(this, "No Records Found.", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			// Any exception stops the build, leaving the rows added so far, and is logged.
			e.printStackTrace();
			Log.error("" + getClass(), e);
		}
	}

	/**
	 * Holder for one row's title view. A new one is made for each row and is not kept.
	 */
	private class SectionRow {
		public TextView txt_sectionTitle = null;
	

	}

}
