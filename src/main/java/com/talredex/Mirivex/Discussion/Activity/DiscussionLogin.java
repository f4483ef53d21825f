package com.talredex.Mirivex.Discussion.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Sign-in to the discussion forums with email and password. The forum list (DiscussionList)
 * checks them with the server and comes back here with "isLoginFailed" when they are refused.
 * Credentials are remembered ("u360prefs" discussion_username/password, unless
 * dontStoreCredentials), so a later visit goes straight to the forums.
 */
public class DiscussionLogin extends BaseFrameActivity {

	private EditText emailText;
	private EditText passwordText;
	private SharedPreferences prefs;
	private boolean dontStoreCredentials;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.discussion_login_main);
		setActivityTitle(getString(R.string.discussion1));
		prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);

		emailText = (EditText) findViewById(R.id.discussion_login_email);
		passwordText = (EditText) findViewById(R.id.discussion_login_password);
		TextView message = (TextView) findViewById(R.id.discussion_login_message);
		findViewById(R.id.discussion_login_submit).setOnClickListener(v -> submit());

		if (getIntent().getBooleanExtra("isLoginFailed", false)) {
			// the remembered credentials were refused
			prefs.edit().remove("discussion_username").remove("discussion_password").apply();
			message.setText(R.string.discussionLoginFailed);
			message.setVisibility(View.VISIBLE);
			return;
		}
		String storedUser = prefs.getString("discussion_username", null);
		String storedPassword = prefs.getString("discussion_password", null);
		if (storedUser != null && storedPassword != null) {
			openForums(storedUser, storedPassword);
		}
	}

	private void submit() {
		String email = emailText.getText().toString().trim();
		String pwd = passwordText.getText().toString();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches() || pwd.length() == 0) {
			Toast.makeText(this, R.string.discussionLoginMissing, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!dontStoreCredentials) {
			prefs.edit().putString("discussion_username", email).putString("discussion_password", pwd).apply();
		}
		openForums(email, pwd);
	}

	private void openForums(String email, String pwd) {
		Intent forums = new Intent(this, DiscussionList.class);
		forums.putExtra("username", email);
		forums.putExtra("password", pwd);
		startActivity(forums);
		finish();
	}
}
