package com.talredex.Mirivex.Groups.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Sign-in form of the private groups module. It only collects the e-mail and password: Groups
 * posts them to the u360 login and comes back here with "isLoginFailed" when they are refused.
 * Unless dontStoreCredentials is set, the credentials are kept in u360prefs so that the next
 * visit opens the group list directly.
 */
public class GroupLogin extends BaseFrameActivity {

	private EditText editTextEmail;
	private EditText editTextPassword;
	private SharedPreferences prefs;
	private boolean dontStoreCredentials;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groups_grouplogin_main);

		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(R.string.Group);

		prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);

		editTextEmail = (EditText) findViewById(R.id.groups_login_email);
		editTextPassword = (EditText) findViewById(R.id.groups_login_password);
		TextView message = (TextView) findViewById(R.id.groups_login_message);

		findViewById(R.id.groups_login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		if (getIntent().getBooleanExtra("isLoginFailed", false)) {
			// The stored credentials were refused, so they are dropped and the form is shown.
			prefs.edit().remove("groups_username").remove("groups_password").apply();
			message.setText("Unable to login, Please try again!");
			message.setVisibility(View.VISIBLE);
		} else {
			String username = prefs.getString("groups_username", null);
			String password = prefs.getString("groups_password", null);
			if (username != null && password != null) {
				goToGroups(username, password);
			}
		}
	}

	private void submit() {
		String username = editTextEmail.getText().toString().trim();
		String password = editTextPassword.getText().toString();
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
			return;
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);

		if (!dontStoreCredentials) {
			prefs.edit().putString("groups_username", username).putString("groups_password", password).apply();
		}
		goToGroups(username, password);
	}

	private void goToGroups(String username, String password) {
		Intent i = new Intent(this, Groups.class);
		i.putExtra("username", username);
		i.putExtra("password", password);
		i.putExtra("isAlreadyLoggedIn", false);
		startActivity(i);
		finish();
	}
}
