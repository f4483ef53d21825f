package com.talredex.Mirivex.Directory.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.ContactAdder.ContactAPI;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

/**
 * One person of the directory: photo, name, job title and department, grade and class, then a line for each
 * phone (tap to dial, unless marked do-not-dial), email (tap to write), address (tap for the
 * map), web site and child; "Add to contacts" stores the person in the phone's address book.
 * Extras: contact (Contact), Title.
 */
public class DirectoryDetails extends BaseFrameActivity {

	private static final int CONTACTS_PERMISSION = 21;
	private Contact contact;
	private LinearLayout actions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.directory_details_main);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.directoryheader));
		contact = getIntent().getParcelableExtra("contact");
		if (contact == null) {
			finish();
			return;
		}

		((TextView) findViewById(R.id.directory_details_name)).setText(contact.getFullName());
		String job = contact.getJobTitle();
		if (contact.getDepartment().length() > 0)
			job = job.length() > 0 ? job + "\n" + contact.getDepartment() : contact.getDepartment();
		TextView jobView = (TextView) findViewById(R.id.directory_details_job);
		jobView.setText(job);
		jobView.setVisibility(job.length() > 0 ? View.VISIBLE : View.GONE);
		ImageView photo = (ImageView) findViewById(R.id.directory_details_photo);
		if (contact.getImageURL().length() > 0) {
			Utils.displayImage(contact.getImageURL(), this, photo, null);
		} else {
			photo.setVisibility(View.GONE);
		}

		actions = (LinearLayout) findViewById(R.id.directory_details_actions);
		addAction(getString(R.string.directoryGradeLabel), contact.getGrade(), null);
		addAction(getString(R.string.directoryClassLabel), contact.getClasses(), null);
		for (final Contact.Phone phone : contact.getPhones()) {
			String shown = phone.getDisplayNumber().length() > 0 ? phone.getDisplayNumber() : phone.getNumber();
			if (phone.getExt().length() > 0)
				shown = shown + " " + getString(R.string.directoryExt) + " " + phone.getExt();
			final String dial = phone.getCallNumber().length() > 0 ? phone.getCallNumber() : phone.getNumber();
			addAction(phone.getType(), shown, phone.isDoNotDial() ? null
					: new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dial)));
		}
		for (Contact.Email email : contact.getEmails()) {
			addAction(email.getType(), email.getEmailAddress(),
					new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.getEmailAddress())));
		}
		for (Contact.Address address : contact.getAddress()) {
			String text = (address.getStreet1() + " " + address.getStreet2()).trim() + "\n"
					+ (address.getCity() + " " + address.getState() + " " + address.getZipCode()).trim();
			addAction(address.getType(), text.trim(),
					new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(text.replace('\n', ' ')))));
		}
		if (contact.getWebsite().length() > 0) {
			Intent web = new Intent(this, URLWebView.class);
			web.putExtra("Link", contact.getWebsite());
			web.putExtra("Title", contact.getFullName());
			addAction(getString(R.string.directoryWebsite), contact.getWebsite(), web);
		}
		for (Contact.Child child : contact.getChilds()) {
			String text = child.getChildname();
			if (child.getChildGrade().length() > 0)
				text = text + ", " + getString(R.string.directoryGrade) + " " + child.getChildGrade();
			if (child.getChildclass().length() > 0)
				text = text + ", " + getString(R.string.directoryClass) + " " + child.getChildclass();
			addAction(getString(R.string.directoryChild), text, null);
		}
		if (contact.getNote().length() > 0)
			addAction(null, contact.getNote(), null);

		findViewById(R.id.directory_details_addcontact).setOnClickListener(v -> addToContacts());
	}

	private void addAction(String label, String text, final Intent intent) {
		if (TextUtils.isEmpty(text))
			return;
		View row = getLayoutInflater().inflate(R.layout.directory_details_row, actions, false);
		TextView labelView = (TextView) row.findViewById(R.id.directory_details_row_label);
		labelView.setText(label);
		labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		TextView valueView = (TextView) row.findViewById(R.id.directory_details_row_value);
		valueView.setText(text);
		if (intent != null) {
			valueView.setTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
			row.setOnClickListener(v -> {
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.directoryNoApp, Toast.LENGTH_SHORT).show();
				}
			});
		}
		actions.addView(row);
	}

	private void addToContacts() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, CONTACTS_PERMISSION);
			return;
		}
		boolean added = ContactAPI.getAPI().insertContact(getContentResolver(), contact);
		Toast.makeText(this, added ? R.string.directoryContactAdded : R.string.directoryContactNotAdded, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			addToContacts();
	}
}
