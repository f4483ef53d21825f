package com.talredex.Mirivex.Settings.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Settings.Push.PushSettingsDialog;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.util.ArrayList;

/**
 * Settings (module 18): push notifications on or off, and the push segments to receive. Both are
 * kept in u360prefs ("isPushEnabled", "pushSegments"), and each change registers again.
 */
public class SettingActivity extends BaseFrameActivity
{
	private CheckBox pushCheckBox;
	private TextView segmentsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.settings_settingactivity_main);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.settingsheading));

		pushCheckBox = (CheckBox) findViewById(R.id.settings_push_checkbox);
		segmentsView = (TextView) findViewById(R.id.settings_push_segments);
		pushCheckBox.setChecked(mPrefs.getBoolean("isPushEnabled", false));
		pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPrefs.edit().putBoolean("isPushEnabled", isChecked).putBoolean("isPushSetToForget", true).apply();
				showSegments();
				register();
			}
		});
		segmentsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushSettingsDialog dialog = new PushSettingsDialog(SettingActivity.this);
				dialog.setData(getSegments());
				String stored = mPrefs.getString("pushSegments", "");
				if (!TextUtils.isEmpty(stored))
					dialog.setSelected(stored);
				dialog.setDialogListener(new PushSettingsDialog.PushSettingsListener() {
					@Override
					public void onItemClicked(DialogInterface d, ArrayList<String> selectedSegments) {
						mPrefs.edit().putString("pushSegments", TextUtils.join(",", selectedSegments)).apply();
						register();
					}
				});
				dialog.showDialog();
			}
		});
		showSegments();
	}

	private ArrayList<com.talredex.Mirivex.Config.Model.Segment> getSegments() {
		Config config = configFeedParser != null ? configFeedParser.getParsedData() : null;
		return config != null ? config.getSegments() : new ArrayList<com.talredex.Mirivex.Config.Model.Segment>();
	}

	private void showSegments() {
		segmentsView.setVisibility(pushCheckBox.isChecked() && !getSegments().isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void register() {
		ApplicationController.isPushCheckDone = false;
		MirivexFCMInstanceIDService.doPushRegistration();
	}
}
