package com.talredex.Mirivex.FaithService.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Prayer;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * One prayer: its image, title and text (HTML). Extras: prayer (Prayer), Title.
 */
public class PrayerDetails extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_prayer_details);
		CharSequence title = getIntent().getCharSequenceExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.prayers_heading));

		Prayer prayer = getIntent().getParcelableExtra("prayer");
		if (prayer == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.faithservice_prayer_title)).setText(prayer.getTitle());
		ImageView image = (ImageView) findViewById(R.id.faithservice_prayer_image);
		if (!TextUtils.isEmpty(prayer.getImageurl())) {
			Utils.displayImage(prayer.getImageurl(), this, image, null);
		} else {
			image.setVisibility(View.GONE);
		}
		WebView text = (WebView) findViewById(R.id.faithservice_prayer_text);
		text.loadDataWithBaseURL(null, prayer.getPrayerText() != null ? prayer.getPrayerText() : "", "text/html", "utf-8", null);
	}
}
