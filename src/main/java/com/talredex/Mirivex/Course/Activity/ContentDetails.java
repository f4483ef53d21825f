/*
 * Shows one named item with an HTML body. onCreate only reads the "name", "content" and "Title"
 * extras and sets the screen title; the text views are filled later by setDetails, each time the
 * window gains focus.
 */
package com.talredex.Mirivex.Course.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class ContentDetails extends BaseFrameActivity {

	private String content, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);

		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("content");

		String title = getIntent().getStringExtra("Title");

		if (title == null) {
			setActivityTitle("Details");
		} else {
			setActivityTitle(title);
		}

	}

	public void setDetails() {

		TextView nameTV = (TextView) findViewById(R.id.content_details_title);
		nameTV.setText(name);

		TextView contentTV = (TextView) findViewById(R.id.content_details_desc);

		// Html.fromHtml turns the markup into styled text, so tags in the content show as
		// formatting rather than as literal text.
		contentTV.setText(Html.fromHtml(content));

		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, nameTV);
			Utils.enableFocus(context, contentTV);
			setFocusFlowRightToBB(contentTV, R.id.content_details_desc);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain, not once, so coming back from another window writes the
		// same values into the views again.
		if (hasFocus) {
			setDetails();
		}

	}

}
