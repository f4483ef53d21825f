package com.talredex.Mirivex.Directory.ContactAdder;

import android.content.ContentResolver;

import com.talredex.Mirivex.Directory.Model.Contact;

/**
 * Adds a directory contact to the phone's address book.
 */
public abstract class ContactAPI {

	private static ContactAPI api;

	/**
	 * @return the implementation for this platform
	 */
	public static ContactAPI getAPI() {
		if (api == null)
			api = new ContactAPISdk3();
		return api;
	}

	/**
	 * @return true when the contact was stored
	 */
	public abstract boolean insertContact(ContentResolver cr, Contact contact);
}
