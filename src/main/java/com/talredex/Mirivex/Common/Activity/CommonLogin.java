/*
 * Gates a directory-style module behind a login, then forwards to the activity named by the
 * "activity_name" extra. onCreate skips the form when the static username and password are set or
 * a saved bearer token exists; otherwise the form stays, and loginSuccess continues the flow. When
 * "isInitialCategory" is set, the user id and password are kept in userid and passwd and a
 * category feed is downloaded. onFeedRetrevied then either launches the target directly or opens
 * CommonLoginCategoryList. Both routes finish this activity.
 */
package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class CommonLogin extends BaseLoginActivity implements OnFeedRetreivedListener {

	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();
	protected String userid, passwd;
	private DownloadOrRetrieveTask downloadTask;

	private String title;
	protected TextView tvHeading, tvLabel;
	private Class<?> targetActivity;
	protected int moduleID;

	/**
	 * Set from the "isInitialCategory" extra. When true, login continues through the category
	 * download instead of launching the target at once.
	 */
	private boolean useInitialCategory = false;

	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		useInitialCategory = getIntent().getBooleanExtra("isInitialCategory",
				false);

		tvLoginMesage1.setVisibility(View.VISIBLE);
		tvLoginMesage2.setVisibility(View.VISIBLE);

		// True unless the login preferences hold "expired" as true; a missing key counts as not
		// expired.
		boolean isNotExpired = !prefsLoginDetails.getBoolean("expired",false);
		dontStoreCredentials = this.getResources().getBoolean(R.bool.dontStoreCredentials);

		title = getIntent().getStringExtra("Title");

		tvHeading = (TextView) findViewById(R.id.tv_directory_label);
		tvLabel = (TextView) findViewById(R.id.tv_login_label);

		String targetActivityName = getIntent().getStringExtra("activity_name");
		try {
			// A missing or unknown class name lands in the catch and falls back to this activity's
			// own class, so launchActivity still has a target.
			targetActivity = Class.forName(targetActivityName);
		} catch (Exception e) {
			e.printStackTrace();
			targetActivity = this.getClass();
		}

		if (title != null) {
			// Only the first word of the upper-cased title is shown. A title over 16 characters
			// also sets both labels to size 27. For example, "Staff Directory" (15 characters)
			// shows "STAFF" at the default size, while "Corporate Directory" (19) shows
			// "CORPORATE" at 27.
			if(title.length()>16)
			{
				tvHeading.setTextSize(27);
				tvLabel.setTextSize(27);
				String[] splitValue=title.toUpperCase().split(" ");
				tvHeading.setText(splitValue[0]);
			}
			else
			{
				String[] splitValue=title.toUpperCase().split(" ");
				tvHeading.setText(splitValue[0]);
			}
		}

		moduleID = getIntent().getIntExtra("ModuleID", -1);

		// The literal string "Null" in either static field means no stored login. Both fields must
		// differ from it for the form to be skipped.
		if (!(CommonLogin.username.equalsIgnoreCase("Null"))  && !(CommonLogin.password.equalsIgnoreCase("Null"))) {
			if(!useInitialCategory) {
				launchActivity(CommonLogin.username, CommonLogin.password, null);
			}
			else {
				setActivityTitle("Directory");
				loginLayout.setVisibility(View.INVISIBLE);
				userid = CommonLogin.username;
				passwd = CommonLogin.password;
				getDirectoryCategory();
			}
		}
		else {
			// With no stored credentials, only a bearer token not marked "expired" forwards
			// straight to the target with no user (as DirectoryLogin does).
			if (isNotExpired && mPrefs.getString("bearerToken", null) != null)
				launchActivity(null, null, null);
		}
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
		// Credentials typed into the form are saved to the login preferences unless the
		// dontStoreCredentials resource is true. The username is trimmed, but the password is
		// stored as typed.
		if (!dontStoreCredentials) {
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("directory_username", editTextUsername.getText().toString().trim());
			editor.putString("directory_password", editTextPassword.getText().toString());
			editor.apply();
		}

		if(!useInitialCategory) {
			// Only the username is forwarded here. With a null password, launchActivity adds no
			// password extra.
			launchActivity(editTextUsername.getText().toString().trim(), null, null);
		}
		else {
			userid = editTextUsername.getText().toString().trim();
			passwd = editTextPassword.getText().toString();
			getDirectoryCategory();
		}
	}

	@Override
	public void loginFailed() {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	public void getDirectoryCategory() {

		// The download runs only when the parser holds no categories, so calling this again after
		// a successful download does nothing. Results arrive in onFeedRetrevied.
		if(categoryParser.getData()==null || categoryParser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);

			downloadTask = new DownloadOrRetrieveTask(this,"DirectoryCategory", null, getFilterURL(), categoryParser, false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}

	private String getFilterURL() {

		// The category feed is filtered by userid, so userid must be set before
		// getDirectoryCategory runs.
		NameValuePair nameValuePair = new BasicNameValuePair("username", userid);
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		arrayList.add(nameValuePair);

		return Utils.buildFeedUrl(this, R.string.directoryCategoryFeed, arrayList);
	}

	@Override
	public void onFeedRetrevied(int iResultCode) {
		if (iResultCode == 200) {
			// With result 200, the category count picks the route. No categories launches the
			// target without a tagname. Exactly one launches it with that category's tagname. Two
			// or more hand the whole list to CommonLoginCategoryList for the user to choose.
			if(categoryParser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				launchActivity(userid, passwd,null);
			}
			else if(categoryParser.getData().size() == 1) {
				launchActivity(userid, passwd, categoryParser.getData().get(0).getTagname());
			}
			else {
				Intent intent = new Intent(CommonLogin.this, CommonLoginCategoryList.class);
				intent.putExtra("username", userid);
				intent.putExtra("password", passwd);
				// the category list reads this extra as a class name string
				intent.putExtra("activity_name",targetActivity.getName());
				intent.putParcelableArrayListExtra("categories", (ArrayList) categoryParser.getData());
				startActivity(intent);
				CommonLogin.this.finish();
			}
		}
		else {
			// Any other result code shows dialog id 1 and leaves this screen open.
			showDialog(1);
		}
	}

	public void launchActivity(String username, String password,String tagname) {
		// The incoming intent is reused and redirected, so extras such as "isInitialCategory" and
		// "activity_name" reach the target along with the ones added here. A tagname or password
		// that is null or the string "null" is left out rather than sent.
		Intent intent = getIntent();
		intent.setClass(CommonLogin.this, targetActivity);
		intent.putExtra("username", username);

		if (tagname != null && !tagname.equalsIgnoreCase("null")) {
			intent.putExtra("tagname", tagname);
		}

		if (password != null && !password.equalsIgnoreCase("null")) {
			intent.putExtra("password", password);
		}

		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", title);
		startActivity(intent);
		CommonLogin.this.finish();
	}
}
