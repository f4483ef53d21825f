package com.talredex.Mirivex.Library.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Library.Model.Contact;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The library's contact information, one group of lines per SECTION of the contact feed (the "Url"
 * extra, or the module's library contact feed): name, title, address lines (which open the place
 * on the campus map when the section has coordinates), phones (dial), e-mails (send) and links
 * (a link shown as an http(s) address opens itself, any other the section's LINKADDRESS).
 */
public class LibraryContact extends LibraryFeedActivity {

	private ContactParser parser = new ContactParser();
	private LinearLayout contactLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_contact_main);
		contactLayout = (LinearLayout) findViewById(R.id.library_contact_main_contactlayout);
		retreiveFeed();
	}

	@Override
	protected int getFeed() {
		return R.string.libraryContactFeed;
	}

	@Override
	protected String getCacheName() {
		return "Library_Contact_";
	}

	@Override
	protected DefaultHandler newParser() {
		return parser = new ContactParser();
	}

	@Override
	protected boolean isEmpty() {
		return parser.getData().isEmpty();
	}

	@Override
	protected void setList() {
		contactLayout.removeAllViews();
		for (final Contact contact : parser.getData()) {
			addLine(contact.getName(), null);
			addLine(contact.getContactTitle(), null);

			View.OnClickListener map = null;
			if (contact.getLatitude().length() > 0 && contact.getLongitude().length() > 0) {
				map = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(LibraryContact.this, CampusMap.class);
						i.putExtra("Latitude", contact.getLatitude());
						i.putExtra("Longitude", contact.getLongitude());
						i.putExtra("LocationName", contact.getContactTitle());
						startActivity(i);
					}
				};
			}
			addLine(contact.getAddress1(), map);
			addLine(contact.getAddress2(), map);
			addLine(contact.getAddress3(), map);

			for (Contact.Phones phone : contact.getPhones()) {
				final String number = phone.getNumbers();
				addLine(number, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					}
				});
			}
			for (Contact.Emails email : contact.getEmails()) {
				final String address = email.getEmail();
				addLine(address, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
						send.setType("message/rfc822");
						startActivity(Intent.createChooser(send, getResources().getString(R.string.sendemail)));
					}
				});
			}
			for (Contact.Links link : contact.getLinks()) {
				final String shown = link.getLinks();
				addLine(shown, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent web = new Intent(LibraryContact.this, URLWebView.class);
						web.putExtra("Link", URLUtil.isNetworkUrl(shown) ? shown
								: contact.getLinkAddress());
						web.putExtra("Title", getActivityTitle().toString());
						startActivity(web);
					}
				});
			}
			// a gap before the next section
			contactLayout.addView(new View(this), new LinearLayout.LayoutParams(1, Utils.dipConverter(this, 16)));
		}
	}

	private void addLine(String text, View.OnClickListener listener) {
		if (TextUtils.isEmpty(text))
			return;
		TextView line = (TextView) getLayoutInflater().inflate(R.layout.library_contact_row, contactLayout, false);
		line.setText(text);
		if (listener != null)
			line.setOnClickListener(listener);
		contactLayout.addView(line);
	}
}
