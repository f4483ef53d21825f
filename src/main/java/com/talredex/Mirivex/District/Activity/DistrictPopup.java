/*
 * Shows a welcome popup with a sized logo and a themed message, offering two ways forward. One
 * button opens DistrictAddSchoolPopup with showAll set and closes the popup. The other closes it
 * and, only when ApplicationController.hasCategory is true, opens DistrictCategoryActivity. The
 * back key is ignored, so one of the buttons must be used.
 */
package com.talredex.Mirivex.District.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

public class DistrictPopup extends Activity {
	private Context context;
	private ImageView imgMainLogo;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.school_popup_main);

		// Message text comes from ThemeManager.getCustomText, keyed by the welcome string
		// resource.
		TextView welcomemessage = (TextView) findViewById(R.id.school_popup_text);
		welcomemessage
				.setText(ThemeManager.getCustomText(this,
						R.string.district_app_welcome_message));

		findViewById(R.id.school_popup_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DistrictAddSchoolPopup.class);
						intent.putExtra("showAll", true);
						startActivity(intent);
						// Ends the popup so returning from the add-school screen does not show it
						// again.
						finish();
					}
				});
		findViewById(R.id.school_popup_done_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finish() only marks this activity as finishing, so the category screen
						// can still be started afterwards.
						finish();
						if (ApplicationController.hasCategory) {
							startActivity(new Intent(context,
									DistrictCategoryActivity.class));
						}
					}
				});
		imgMainLogo = (ImageView) findViewById(R.id.school_popup_main_logo);

		// The cast requires the icon to be a bitmap drawable, and the later cast requires a
		// RelativeLayout parent.
		imgMainLogo.setImageBitmap(Utils.highlightImage(
				(BitmapDrawable) context.getResources().getDrawable(
						R.drawable.icon), context));
		imgMainLogo.setAdjustViewBounds(true);
		imgMainLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgMainLogo.getLayoutParams();
		imageParams.width = Utils.dipConverter(this, 100);
		imageParams.height = Utils.dipConverter(this, 100);
		imgMainLogo.setLayoutParams(imageParams);

	}

	/**
	 * Empty so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
