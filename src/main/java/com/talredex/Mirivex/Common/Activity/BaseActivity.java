package com.talredex.Mirivex.Common.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

/**
 * Base of every screen. It holds the config parser shared by all screens (loaded from the cached
 * config when a screen is opened before the main screen, e.g. from a notification), the app's
 * preferences, the default "no data" (0) and "network error" (1) dialogs, the rate-the-app dialog
 * and the analytics screen report.
 */
public class BaseActivity extends AppCompatActivity {

	private static final String TAG = "BaseActivity";
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;

	protected static ConfigFeedParser configFeedParser;

	protected BaseActivity context;
	protected SharedPreferences mPrefs;
	protected boolean isAccessibilityEnabled = false;

	/**
	 * ApplicationController's rate timer broadcasts "show-rate-dialog" when it runs out.
	 */
	private final BroadcastReceiver rateDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			showRateDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

		if (configFeedParser == null) {
			configFeedParser = new ConfigFeedParser(!getString(R.string.useContact).equals("true"));
		}
		if (configFeedParser.getParsedData() == null) {
			configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir,
					configFeedParser.getCacheFileName(), configFeedParser.getClass()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(rateDialogReceiver, new IntentFilter("show-rate-dialog"));
		// The timer may have run out while no screen was in front.
		if (ApplicationController.rateDialogStatus == 2) {
			showRateDialog();
		}
		ApplicationController.sendTrackerAppScreen(this, getActivityName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(rateDialogReceiver);
	}

	/**
	 * The name this screen is reported under in analytics.
	 */
	protected String getActivityName() {
		return getClass().getSimpleName();
	}

	/**
	 * Applies the custom theme to a list row and returns the row to show.
	 */
	public View getCustomRow(Context ctx, View row) {
		if (row == null || !(ctx instanceof Activity)) {
			return row;
		}
		try {
			return ThemeManager.changeTheme((Activity) ctx, row);
		} catch (Resources.NotFoundException e) {
			// A view id that is not a resource (e.g. set in code) has no style name.
			Log.d(TAG, "Row not themed: " + e.getMessage());
			return row;
		}
	}

	/**
	 * "Wed, 02 Oct 2002 08:00:00 EST" gives "Wed, 02 Oct 2002 ".
	 */
	public String getDateString(String date) {
		return Utils.getDateString(date);
	}

	/**
	 * "Wed, 02 Oct 2002 08:00:00 EST" gives "08:00:00".
	 */
	public String getTimeString(String date) {
		return Utils.getTimeString(date);
	}

	/**
	 * "14:30:00" gives "2:30 PM".
	 */
	public String getAmPmTimeString(String time) {
		return Utils.getAmPmTimeString(time, false);
	}

	/**
	 * The text with its HTML tags removed.
	 */
	public String getDesString(String description) {
		return Utils.getDesString(description);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dialog 0: no data, with Retry (onNoDataDialogOKClicked) and Cancel
	 * (onNoDataDialogCancelClicked). Dialog 1: network error; OK closes the screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_NO_DATA:
			return new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.noDataMessage))
					.setCancelable(false)
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onNoDataDialogOKClicked();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onNoDataDialogCancelClicked();
						}
					})
					.create();
		case DIALOG_NO_NET:
			return new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Retry of the no-data dialog. Screens that can load again override this.
	 */
	protected void onNoDataDialogOKClicked() {
		finish();
	}

	protected void onNoDataDialogCancelClicked() {
		finish();
	}

	/**
	 * Asks once per run to rate the app in the store.
	 */
	private void showRateDialog() {
		if (ApplicationController.rateDialogStatus != 2 || isFinishing()) {
			return;
		}
		// 3: asked, so no other screen asks again.
		ApplicationController.rateDialogStatus = 3;
		final String appId = (ApplicationController.AppratingId != null) ? ApplicationController.AppratingId : getPackageName();
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage("If you enjoy using " + getResources().getString(R.string.app_name)
						+ ", please take a moment to rate it.")
				.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
						}
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}
}
