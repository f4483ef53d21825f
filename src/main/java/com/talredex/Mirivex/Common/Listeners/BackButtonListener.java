package com.talredex.Mirivex.Common.Listeners;

import android.app.Activity;
import android.content.Intent;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Utils.Utils;

/**
 * Leaving a screen that was opened from a push notification (it carries the item's guid) goes back
 * to the app's main screen instead of out of the app.
 */
public class BackButtonListener {

	public void finish(ApplicationController app, Activity activity, String guid) {
		if (guid != null && guid.length() > 0) {
			Intent intent = Utils.switchMainScreen(app, activity, ApplicationController.isInPrimaryUI());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
