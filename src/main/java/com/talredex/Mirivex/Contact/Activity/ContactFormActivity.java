package com.talredex.Mirivex.Contact.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Contact.Model.ContactLayout;
import com.talredex.Mirivex.Contact.Parser.ContactLayoutParser;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

/**
 * A contact / inquiry form built from the contact form feed (ContactLayoutParser): info lines
 * (tap to call, mail or open the link), then the fields, grouped under their group names.
 * Field types: 1 text, 2 multi-line text, 3 choice list (picked in ItemSelectionActivity; any
 * field with items is one), 4 email, 5 phone, 6 number. Required fields are marked with the
 * feed's prefix and checked before the form is posted (fieldname=value, plus mid, smid, i and
 * the username/password of a contact login).
 *
 * Extras: ModuleID (int or String), SubModuleID, Title, optional username and password.
 */
public class ContactFormActivity extends BaseFrameActivity implements OnFeedRetreivedListener, OnDataReceivedListener {

	private static final int TYPE_MULTILINE = 2;
	private static final int TYPE_CHOICE = 3;
	private static final int TYPE_EMAIL = 4;
	private static final int TYPE_PHONE = 5;
	private static final int TYPE_NUMBER = 6;
	private static final int SUBMIT_REQUEST = 1;

	private String moduleID;
	private int subModuleID;
	private String username;
	private String password;
	private final ContactLayoutParser parser = new ContactLayoutParser();
	private ContactLayout contactLayout;
	/** The input view of each field, in field order (EditText or, for choices, TextView). */
	private final ArrayList<TextView> inputs = new ArrayList<TextView>();
	private LinearLayout container;
	private View submitButton;
	private int textColor = Color.BLACK;
	private DownloadOrRetrieveTask downloadTask;
	private AsyncRequestTask submitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.contact_contactform_main);

		Bundle extras = getIntent().getExtras();
		Object mid = extras != null ? extras.get("ModuleID") : null;
		moduleID = mid != null ? String.valueOf(mid) : "1008";
		subModuleID = getIntent().getIntExtra("SubModuleID", 0);
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.contactFormTitle));

		container = (LinearLayout) findViewById(R.id.contact_form_container);
		submitButton = findViewById(R.id.contact_form_submit);
		submitButton.setOnClickListener(v -> submitForm());
		submitButton.setVisibility(View.GONE);
		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", moduleID));
		if (subModuleID > 0)
			params.add(new BasicNameValuePair("smid", "" + subModuleID));
		String url = Utils.buildFeedUrl(this, R.string.contactFormFeed, params);
		downloadTask = new DownloadOrRetrieveTask(this, "contact_" + moduleID + "_" + subModuleID, null, url, parser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
		} else if (parser.getLayoutData() == null) {
			showDialog(0);
		} else {
			contactLayout = parser.getLayoutData();
			buildForm();
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	private void buildForm() {
		container.removeAllViews();
		inputs.clear();
		if (!TextUtils.isEmpty(contactLayout.getTextColor())) {
			try {
				textColor = Color.parseColor(contactLayout.getTextColor());
			} catch (IllegalArgumentException e) {
				textColor = Color.BLACK;
			}
		}
		int padding = Utils.dipConverter(this, 6f);

		for (final ContactLayout.Line line : contactLayout.getLines()) {
			TextView lineView = newText(line.getDisplay(), padding);
			if (!TextUtils.isEmpty(line.getLink())) {
				lineView.setTextColor(Color.BLUE);
				lineView.setOnClickListener(v -> openLine(line));
			}
			container.addView(lineView);
		}

		String group = null;
		for (int i = 0; i < contactLayout.getFields().size(); i++) {
			final ContactLayout.Field field = contactLayout.getFields().get(i);
			if (!TextUtils.isEmpty(field.getGroupName()) && !field.getGroupName().equals(group)) {
				group = field.getGroupName();
				TextView groupView = newText(group, padding);
				groupView.setTypeface(null, android.graphics.Typeface.BOLD);
				groupView.setTextSize(17);
				container.addView(groupView);
			}
			String prefix = field.getRequired() == 1 && !TextUtils.isEmpty(contactLayout.getReqPrefix()) ? contactLayout.getReqPrefix() + " " : "";
			container.addView(newText(prefix + field.getTitle(), padding));

			TextView input;
			if (field.hasItems() || field.getType() == TYPE_CHOICE) {
				input = newText("", padding);
				input.setHint(TextUtils.isEmpty(field.getPlaceHolder()) ? getString(R.string.contactFormChoose) : field.getPlaceHolder());
				input.setBackgroundResource(android.R.drawable.edit_text);
				final int requestCode = SUBMIT_REQUEST + 1 + i;
				input.setOnClickListener(v -> {
					Intent picker = new Intent(this, ItemSelectionActivity.class);
					picker.putStringArrayListExtra("items", field.getItems());
					picker.putExtra("Title", field.getTitle());
					startActivityForResult(picker, requestCode);
				});
			} else {
				EditText edit = new EditText(this);
				edit.setTextColor(textColor);
				edit.setHint(field.getPlaceHolder());
				switch (field.getType()) {
				case TYPE_MULTILINE:
					edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					edit.setMinLines(3);
					break;
				case TYPE_EMAIL:
					edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
				case TYPE_PHONE:
					edit.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case TYPE_NUMBER:
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				default:
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				}
				input = edit;
			}
			container.addView(input);
			inputs.add(input);
		}

		if (!TextUtils.isEmpty(contactLayout.getReqNote()))
			container.addView(newText(contactLayout.getReqNote(), padding));
		submitButton.setVisibility(contactLayout.getFields().isEmpty() ? View.GONE : View.VISIBLE);
	}

	private TextView newText(String text, int padding) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(textColor);
		view.setPadding(padding, padding, padding, padding / 2);
		return view;
	}

	private void openLine(ContactLayout.Line line) {
		String link = line.getLink();
		String type = line.getLinkType() != null ? line.getLinkType() : "";
		Intent intent;
		if (type.equalsIgnoreCase("phone") || link.startsWith("tel:")) {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link.startsWith("tel:") ? link : "tel:" + link));
		} else if (type.equalsIgnoreCase("email") || link.startsWith("mailto:")) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(link.startsWith("mailto:") ? link : "mailto:" + link));
		} else {
			intent = new Intent(this, URLWebView.class);
			intent.putExtra("Link", link);
			intent.putExtra("Title", line.getDisplay());
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.contactFormNoApp, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index = requestCode - SUBMIT_REQUEST - 1;
		if (resultCode == RESULT_OK && data != null && index >= 0 && index < inputs.size()) {
			inputs.get(index).setText(data.getStringExtra("selected_item"));
		}
	}

	private void submitForm() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < inputs.size(); i++) {
			ContactLayout.Field field = contactLayout.getFields().get(i);
			String value = inputs.get(i).getText().toString().trim();
			if (field.getRequired() == 1 && value.length() == 0) {
				Toast.makeText(this, getString(R.string.contactFormRequired, field.getTitle()), Toast.LENGTH_SHORT).show();
				return;
			}
			if (field.getType() == TYPE_EMAIL && value.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
				Toast.makeText(this, getString(R.string.contactFormBadEmail, field.getTitle()), Toast.LENGTH_SHORT).show();
				return;
			}
			params.add(new BasicNameValuePair(field.getFieldname(), value));
		}
		params.add(new BasicNameValuePair("mid", moduleID));
		params.add(new BasicNameValuePair("smid", "" + subModuleID));
		params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
		if (username != null && !username.equalsIgnoreCase("null"))
			params.add(new BasicNameValuePair("username", username));
		if (password != null && !password.equalsIgnoreCase("null"))
			params.add(new BasicNameValuePair("password", password));

		submitButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		submitTask = new AsyncRequestTask(this, SUBMIT_REQUEST, Utils.buildFeedUrl(this, R.string.contactFormSubmit),
				Utils.encodePostBody(params).getBytes(), this);
		submitTask.execute();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		progressBar.setVisibility(View.GONE);
		submitButton.setEnabled(true);
		Toast.makeText(this, R.string.contactFormSent, Toast.LENGTH_LONG).show();
		ApplicationController.sendTrackerEvent("Contact", "Contact Form Sent", getActivityTitle(), 0);
		finish();
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode, String msg) {
		progressBar.setVisibility(View.GONE);
		submitButton.setEnabled(true);
		Toast.makeText(this, R.string.contactFormNotSent, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
		if (submitTask != null)
			submitTask.cancel(true);
	}
}
