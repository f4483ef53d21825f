package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.R;

/**
 * Login gate for modules whose security is "group": every module opened in group mode comes
 * here (ActivityPicker). The user signs in against the config's group link; then the real module
 * (extra BaseModuleID, with dup_mid, Url, Title, Param, isDistrict, SubModuleID) is opened.
 * Stored group credentials, or a user forwarded by CommonLogin, skip the form.
 */
public class CommonGroupLogin extends BaseLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		// CommonLogin forwards here with the user it has let in (checked against the group link while
		// ActivityPicker is in group mode), so the form is not asked a second time.
		if (getIntent().getStringExtra("username") != null
				|| (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null"))) {
			openModule();
		}
	}

	@Override
	public LoginType getLoginType() {
		return LoginType.GROUP_LOGIN;
	}

	@Override
	public String getLoginTitle() {
		return getResources().getString(R.string.directoryLoginTitle);
	}

	@Override
	public void loginSuccess() {
		if (!dontStoreCredentials) {
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("group_username", editTextUsername.getText().toString().trim());
			editor.putString("group_password", editTextPassword.getText().toString());
			editor.apply();
		}
		openModule();
	}

	@Override
	public void loginFailed() {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves group mode and opens the module this login was standing in for.
	 */
	private void openModule() {
		Intent incoming = getIntent();
		int baseModuleID = incoming.getIntExtra("BaseModuleID", incoming.getIntExtra("ModuleID", 0));
		ActivityPicker.setGroup(false);
		Intent module = ActivityPicker.pickActivity(this, baseModuleID, incoming.getIntExtra("dup_mid", ActivityPicker.NOT_VALID),
				incoming.getStringExtra("Url"), incoming.getStringExtra("Title"), incoming.getStringExtra("Param"),
				incoming.getBooleanExtra("isDistrict", false));
		if (module != null) {
			if (incoming.hasExtra("SubModuleID"))
				module.putExtra("SubModuleID", incoming.getIntExtra("SubModuleID", 0));
			startActivity(module);
		}
		finish();
	}
}
