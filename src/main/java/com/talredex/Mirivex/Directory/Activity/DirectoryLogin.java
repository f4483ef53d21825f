/*
 * Runs the directory login: it either opens the directory straight away, waits for the user to log
 * in, or first downloads the user's directory categories. Credentials come from the base login
 * flow, where "Null" means none were kept. The useDirectoryCategory resource flag decides between
 * going straight to Directory and fetching the category feed. When the feed is fetched,
 * onFeedRetrevied routes by how many categories came back. userid and passwd carry the credentials
 * from login to that callback, so they must be set before getDirectoryCategory runs.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.Common.Activity.BaseLoginActivity;
import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class DirectoryLogin extends BaseLoginActivity implements
		OnFeedRetreivedListener {

	/**
	 * Credentials captured before the category download; the feed callback reads them to pass on
	 * to the next screen.
	 */
	protected String userid, passwd;
	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();
	private DownloadOrRetrieveTask downloadTask;
	private boolean useDirectoryCategory = false;
	private String title;
	/**
	 * Stays -1 when the launching intent has no ModuleID extra; both goToDirectory variants then
	 * leave ModuleID out of their intent.
	 */
	protected int moduleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useDirectoryCategory = getResources().getBoolean(
				R.bool.useDirectoryCategory);
		tvLoginMesage1.setVisibility(View.VISIBLE);
		tvLoginMesage2.setVisibility(View.VISIBLE);
		loginlogo.setVisibility(View.GONE);
		 dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
				
				// The token and its expiry flag matter only on the "Null" credential path. A
				// missing "expired" entry defaults to false, so it counts as a valid token.
				String bToken = mPrefs.getString("bearerToken",
						null);
				boolean validToken = !prefsLoginDetails.getBoolean("expired", false);		
		title = getIntent().getStringExtra("Title");
		moduleID = getIntent().getIntExtra("ModuleID", -1);

		/*
		 * If the configuration is set to not store user credentials, then the
		 * credentials passed from the autologin activity will be "Null". In
		 * this case, the activity should display the UI to prompt the user to
		 * enter his/her credentials. If the configuration is set to store user
		 * credentials, then the credentials passed from the autologin activity
		 * will contain the username and password, or the user has just logged
		 * in and entered the username and password.
		 */
		if (username.equalsIgnoreCase("Null")
				|| password.equalsIgnoreCase("Null")) {
			// If there is no stored token or it is flagged expired, nothing happens here and the
			// login form stays on screen for manual entry.
			if(validToken && bToken !=null){
			goToDirectory();
			}
		} else {
			if (useDirectoryCategory == false) {
				goToDirectory(username, password, null);
			} else {
				setActivityTitle("Directory");
				// The form is hidden while the category feed downloads, because the result
				// navigates away from this screen.
				loginLayout.setVisibility(View.INVISIBLE);
				userid = username;
				passwd = password;
				this.getDirectoryCategory();
			}
		}

	}

	public void goToDirectory() {
		Intent directoryIntent = new Intent(DirectoryLogin.this,
				Directory.class);

		if (moduleID != -1
				&& moduleID != 15) {
			directoryIntent.putExtra("ModuleID", moduleID);
		}
		directoryIntent.putExtra("Title", title);
		startActivity(directoryIntent);
		finish();

	}

	@Override
	public LoginType getLoginType() {
		return LoginType.DIRECTORY_LOGIN;
	}

	@Override
	public String getLoginTitle() {
		return getResources().getString(R.string.directoryLoginTitle);
	}

	@Override
	public void loginSuccess() {
		// The username is saved trimmed and the password is saved exactly as typed, matching how
		// userid and passwd are captured below.
		if (!dontStoreCredentials) {
		SharedPreferences.Editor editor = prefsLoginDetails.edit();
		editor.putString("directory_username", editTextUsername.getText()
				.toString().trim());
		editor.putString("directory_password", editTextPassword.getText()
				.toString());
		editor.apply();
		}
		if (useDirectoryCategory == false) {
			userid = editTextUsername.getText().toString().trim();
			passwd = editTextPassword.getText().toString();
			goToDirectory(userid, passwd, null);
		} else {
			userid = editTextUsername.getText().toString().trim();
			passwd = editTextPassword.getText().toString();
			this.getDirectoryCategory();

		}
	}

	@Override
	public void loginFailed() {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	public void getDirectoryCategory() {
		// The download only starts when the parser holds no categories. If categories are already
		// loaded, this method returns without navigating anywhere.
		if (categoryParser.getData() == null
				|| categoryParser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			// This activity is both the context and the listener, so the parsed result comes back
			// through onFeedRetrevied.
			downloadTask = new DownloadOrRetrieveTask(this,
					"DirectoryCategory", null, getFilterURL(),
					categoryParser, false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}

	}

	/**
	 * Builds the category feed URL with the username as its only parameter, so userid must already
	 * be set.
	 */
	private String getFilterURL() {
		BasicNameValuePair usernamePair = new BasicNameValuePair(
				"username", userid);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(usernamePair);
		return Utils.buildFeedUrl(this, R.string.directoryCategoryFeed, params);
	}

	@Override
	public void onFeedRetrevied(int status_code) {
		// Routing by result: no categories opens Directory untagged, exactly one passes its tag
		// name, and two or more hand the list to DirectoryCategory for the user to pick. Any
		// status other than 200 shows dialog 1.
		if (status_code == 200) {
			if (categoryParser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				goToDirectory(userid, passwd, null);
			} else if (categoryParser.getData().size() == 1) {
				String tag_name = categoryParser.getData().get(0).getTagname();
				goToDirectory(userid, passwd, tag_name);
			} else {
				Intent i = new Intent(DirectoryLogin.this,
						DirectoryCategory.class);
				i.putExtra("username", userid);
				i.putExtra("password", passwd);
				// The cast holds because the parser's getData returns its ArrayList field.
				i.putParcelableArrayListExtra("categories",
						(ArrayList<Category>) categoryParser.getData());
				startActivity(i);
				finish();
			}
		} else {
			showDialog(1);
		}

	}

	/**
	 * The username is always forwarded. The tag name and password are added only when non-null and
	 * not the literal "null" in any case, so the "Null" placeholder never reaches Directory.
	 */
	public void goToDirectory(String username, String password, String tagname) {
		Intent i = new Intent(DirectoryLogin.this, Directory.class);
		i.putExtra("username", username);
		if (tagname != null && !tagname.equalsIgnoreCase("null")) {
			i.putExtra("tagname", tagname);
		}
		if (password != null
				&& !password.equalsIgnoreCase("null")) {
			i.putExtra("password", password);
		}
		if (moduleID != -1
				&& moduleID != 15) {
			i.putExtra("ModuleID", moduleID);
		}
		i.putExtra("Title", title);
		startActivity(i);
		finish();
	}
}
