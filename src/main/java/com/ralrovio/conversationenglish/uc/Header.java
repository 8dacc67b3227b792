/*
 * Builds a custom header view that inflates R.layout.header into itself and closes the hosting
 * screen when the back arrow, the back text or the arrow container is tapped. All three views
 * share this view as their click listener, and its switch on the view id calls finish().
 */
package com.ralrovio.conversationenglish.uc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovio.conversationenglish.R;

public class Header extends RelativeLayout implements View.OnClickListener {
	private Context context;
	public ImageView img_header_back;
	public TextView txt_header_back;
	public TextView txt_header_title;
	public LinearLayout ll_header_arrow;
	private Activity activity;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// With this view as root and attachToRoot true, the layout's views become children of this
		// RelativeLayout, so the lookups below search inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.header, this,
				true);

		img_header_back = (ImageView) view.findViewById(R.id.img_header_back);
		txt_header_back = (TextView) view.findViewById(R.id.txt_header_back);
		txt_header_title = (TextView) view.findViewById(R.id.txt_header_title);
		ll_header_arrow = (LinearLayout) view
				.findViewById(R.id.ll_header_arrow);

		ll_header_arrow.setOnClickListener(this);
		txt_header_back.setOnClickListener(this);
		img_header_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_arrow:
		case R.id.img_header_back:
		case R.id.txt_header_back:
			((Activity) context).finish();
			break;

		default:
			break;
		}
	}
}
