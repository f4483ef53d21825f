package com.talredex.Mirivex.Dining.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Dining.LoginListener;
import com.talredex.Mirivex.Dining.Model.Balance;
import com.talredex.Mirivex.Dining.Parser.DiningBalanceParser;
import com.talredex.Mirivex.Dining.Tasks.LoginTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import org.xml.sax.ContentHandler;

/**
 * Sign-in to the meal plan. On success the credentials are kept (XOR-encrypted, "u360prefs"
 * usr/pwd with autoLogin) so the dining screen can refresh the balances later, and the dining
 * screen opens with the balances ("balancedata").
 */
public class DiningLogin extends BaseFrameActivity {

	private EditText usernameText;
	private EditText passwordText;
	private View loginButton;
	private final DiningBalanceParser balanceParser = new DiningBalanceParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.dining_login_main);
		setActivityTitle(getString(R.string.dining_title));

		usernameText = (EditText) findViewById(R.id.dining_login_username);
		passwordText = (EditText) findViewById(R.id.dining_login_password);
		loginButton = findViewById(R.id.dining_login_submit);
		loginButton.setOnClickListener(v -> login());
	}

	private void login() {
		final String user = usernameText.getText().toString().trim();
		final String pwd = passwordText.getText().toString();
		if (user.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, R.string.diningLoginMissing, Toast.LENGTH_SHORT).show();
			return;
		}
		loginButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		new LoginTask(balanceParser, new LoginListener() {
			@Override
			public void onLoginReterived(ContentHandler parser, int statusCode) {
				progressBar.setVisibility(View.GONE);
				loginButton.setEnabled(true);
				if (statusCode == 200) {
					saveCredentials(user, pwd);
					Intent landing = new Intent(DiningLogin.this, DiningLanding.class);
					landing.putExtra("balancedata", (Balance) balanceParser.getModelData());
					startActivity(landing);
					finish();
				} else {
					Toast.makeText(DiningLogin.this, "Login Failed", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute(getString(R.string.dining_login), user, pwd);
	}

	private void saveCredentials(String user, String pwd) {
		Utils.Encryptor.setXorKey(getString(R.string.dining_error));
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("u360prefs", MODE_PRIVATE).edit();
		editor.putString("usr", Utils.Encryptor.encryptString(user));
		editor.putString("pwd", Utils.Encryptor.encryptString(pwd));
		editor.putBoolean("autoLogin", true);
		editor.apply();
	}

	/**
	 * The dining screen closed itself to open this one, so leaving goes back to it.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, DiningLanding.class));
		finish();
	}
}
