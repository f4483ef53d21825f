package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * The slide screen for Instagram photos: like Slide, plus the photo's caption ("captions") and a
 * link that opens the post ("links") outside the app.
 */
public class InstagramSlide extends Slide {

	private ArrayList<String> captions;
	private ArrayList<String> links;
	private TextView captionView;
	private TextView linkView;
	private int current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		captions = getIntent().getStringArrayListExtra("captions");
		links = getIntent().getStringArrayListExtra("links");

		LinearLayout info = new LinearLayout(this);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setBackgroundColor(0xAA000000);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		info.setPadding(padding, padding, padding, padding);
		captionView = new TextView(this);
		captionView.setTextColor(Color.WHITE);
		linkView = new TextView(this);
		linkView.setTextColor(Color.CYAN);
		linkView.setText("View on Instagram");
		linkView.setPadding(0, padding, 0, 0);
		linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = get(links, current);
				if (!TextUtils.isEmpty(link))
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
		info.addView(captionView);
		info.addView(linkView);

		RelativeLayout bottombar = (RelativeLayout) findViewById(R.id.layout_bottombar);
		bottombar.addView(info, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		bottombar.setVisibility(View.VISIBLE);

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showInfo(position);
			}
		});
		showInfo(getIntent().getIntExtra("position", 0));
	}

	private void showInfo(int position) {
		current = position;
		captionView.setText(get(captions, position));
		linkView.setVisibility(TextUtils.isEmpty(get(links, position)) ? View.GONE : View.VISIBLE);
	}

	private static String get(ArrayList<String> list, int position) {
		return list != null && position >= 0 && position < list.size() ? list.get(position) : "";
	}
}
