package com.talredex.Mirivex.Common.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Login form for secured modules. The credentials are posted (form-encoded) to the config's
 * security link for the kind of module being opened: private, group or, otherwise, protected.
 * Only the parameters the config lists are sent (username, password, i = instance name). A reply
 * of "1" or "true" is a successful login. Stored credentials of the login type are loaded into
 * username and password; "Null" means none are stored.
 */
public abstract class BaseLoginActivity extends BaseFrameActivity {

	public enum LoginType {
		DIRECTORY_LOGIN, CONTACT_LOGIN, GROUP_LOGIN
	}

	private static final int LOGIN_REQUEST = 1;

	protected static String username = "Null";
	protected static String password = "Null";

	protected SharedPreferences prefsLoginDetails;
	protected boolean dontStoreCredentials = false;
	protected EditText editTextUsername;
	protected EditText editTextPassword;
	protected View submitButton;
	protected ProgressBar submitProgress;
	protected TextView tvLoginMesage1;
	protected TextView tvLoginMesage2;
	protected TextView helpText;
	protected TextView needhelpText;
	protected ImageView loginlogo;
	protected View loginLayout;

	private AsyncRequestTask loginTask;

	public abstract LoginType getLoginType();

	public abstract String getLoginTitle();

	public abstract void loginSuccess();

	public abstract void loginFailed();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_baselogin_main);
		setActivityTitle(getLoginTitle());

		prefsLoginDetails = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		loadCredentials();

		loginLayout = findViewById(R.id.common_baselogin_layout);
		loginlogo = (ImageView) findViewById(R.id.common_baselogin_logo);
		tvLoginMesage1 = (TextView) findViewById(R.id.common_baselogin_message1);
		tvLoginMesage2 = (TextView) findViewById(R.id.common_baselogin_message2);
		editTextUsername = (EditText) findViewById(R.id.common_baselogin_username);
		editTextPassword = (EditText) findViewById(R.id.common_baselogin_password);
		submitButton = findViewById(R.id.common_baselogin_submit);
		submitProgress = (ProgressBar) findViewById(R.id.common_baselogin_progress);
		needhelpText = (TextView) findViewById(R.id.common_baselogin_needhelp);
		helpText = (TextView) findViewById(R.id.common_baselogin_help);

		// The module's title heads the form, e.g. "DIRECTORY" over "LOGIN".
		String title = getIntent().getStringExtra("Title");
		if (title != null && title.length() > 0) {
			((TextView) findViewById(R.id.tv_directory_label)).setText(title.toUpperCase());
		}

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitLogin();
			}
		});

		Security security = getSecurity();
		if (security != null && security.getProtectedReqLink() != null && security.getProtectedReqLink().length() > 0) {
			helpText.setVisibility(View.VISIBLE);
			needhelpText.setVisibility(View.VISIBLE);
		}
		helpText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Security sec = getSecurity();
				if (sec == null) {
					return;
				}
				Intent intent = new Intent(BaseLoginActivity.this, CommonReqPassActivity.class);
				intent.putExtra("Security", sec);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	/**
	 * Reads the stored credentials of this login type into username and password.
	 */
	private void loadCredentials() {
		username = "Null";
		password = "Null";
		if (dontStoreCredentials) {
			return;
		}
		String prefix;
		switch (getLoginType()) {
		case CONTACT_LOGIN:
			prefix = "contact_";
			break;
		case GROUP_LOGIN:
			prefix = "group_";
			break;
		default:
			prefix = "directory_";
			break;
		}
		username = prefsLoginDetails.getString(prefix + "username", "Null");
		password = prefsLoginDetails.getString(prefix + "password", "Null");
	}

	private Security getSecurity() {
		if (configFeedParser == null || configFeedParser.getParsedData() == null) {
			return null;
		}
		return configFeedParser.getParsedData().getSecurity();
	}

	private void submitLogin() {
		String user = editTextUsername.getText().toString().trim();
		String pass = editTextPassword.getText().toString();
		if (user.length() == 0 || pass.trim().length() == 0) {
			Toast.makeText(this, "Please enter your username and password", Toast.LENGTH_SHORT).show();
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);

		Security security = getSecurity();
		String link = null;
		List<String> params = null;
		if (security != null) {
			if (ActivityPicker.isPrivate()) {
				link = security.getPrivateLink();
				params = security.getPrivateParams();
			} else if (ActivityPicker.isGroup()) {
				link = security.getGroupSubmitLink();
				params = security.getGroupsubmitParams();
			} else {
				link = security.getProtectedSubmitLink();
				params = security.getProtectedSubParams();
			}
		}
		if (link == null || link.length() == 0) {
			Toast.makeText(this, "Login is not available", Toast.LENGTH_SHORT).show();
			loginFailed();
			return;
		}

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String name : params) {
				String key = name.trim();
				if (key.equals("username")) {
					parameters.add(new BasicNameValuePair(key, user));
				} else if (key.equals("password")) {
					parameters.add(new BasicNameValuePair(key, pass));
				} else if (key.equals("i")) {
					parameters.add(new BasicNameValuePair(key, getResources().getString(R.string.instanceName)));
				}
			}
		}

		submitButton.setVisibility(View.INVISIBLE);
		submitProgress.setVisibility(View.VISIBLE);
		loginTask = new AsyncRequestTask(this, LOGIN_REQUEST, link, Utils.encodePostBody(parameters).getBytes(),
				new OnDataReceivedListener() {
					public void onDataReceived(int requestCode, String response) {
						submitProgress.setVisibility(View.INVISIBLE);
						if (response != null && (response.trim().equals("1") || response.trim().equalsIgnoreCase("true"))) {
							submitButton.setVisibility(View.VISIBLE);
							loginSuccess();
						} else {
							Toast.makeText(BaseLoginActivity.this, "Invalid username or password", Toast.LENGTH_SHORT).show();
							loginFailed();
						}
					}

					public void onDataReceiveError(int requestCode, int statusCode, String response) {
						submitProgress.setVisibility(View.INVISIBLE);
						Toast.makeText(BaseLoginActivity.this, "Unable to log in, please try again", Toast.LENGTH_SHORT).show();
						loginFailed();
					}
				});
		loginTask.execute();
	}
}
