/*
 * Saves a Contact through the legacy People contacts provider. It first creates a starred person
 * in the My Contacts group, then inserts one row per phone, email and postal address under that
 * person's URI. Types work, work_fax and campus map to a work type, and home and home_fax map to a
 * home type. Any other type leaves the type column unset. If any step throws, the partly created
 * person is deleted and the method returns false; otherwise it returns true.
 */
package com.talredex.Mirivex.Directory.ContactAdder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.util.Log;

import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Model.Contact.Address;
import com.talredex.Mirivex.Directory.Model.Contact.Email;
import com.talredex.Mirivex.Directory.Model.Contact.Phone;

import java.util.Iterator;

@SuppressWarnings("deprecation")
public class ContactAPISdk3 extends ContactAPI {
  
	@Override
  public boolean insertContact(ContentResolver cr, Contact contact) {
    // Declared outside the try so the catch block can delete a person that was created before a
    // later insert failed.
    Uri person = null;
    try {
      ContentValues values = new ContentValues();
      values.put(People.NAME, contact.getFullName());
      values.put(People.STARRED, 1); 
      /* NOTE: This creates it in "My Contact" group */ 
      person = People.createPersonInMyContactsGroup(cr, values);

      Uri newPersonUri;
      // Each phone becomes its own row under the person's phones directory.
      if(!contact.getPhones().isEmpty()) {
      	Iterator<Phone> iterator = contact.getPhones().iterator();
      	while(iterator.hasNext()){
      		Phone currPhone = iterator.next();
      		ContentValues phoneValue = new ContentValues();
          // A phone with a null type throws here, which sends the whole insert to the rollback in
          // the catch block.
          if(currPhone.getType().equalsIgnoreCase("work") || currPhone.getType().equalsIgnoreCase("work_fax") || currPhone.getType().equalsIgnoreCase("campus")){
          	phoneValue.put(People.Phones.TYPE, People.Phones.TYPE_WORK);
          }else if(currPhone.getType().equalsIgnoreCase("home") || currPhone.getType().equalsIgnoreCase("home_fax") ){
          	phoneValue.put(People.Phones.TYPE, People.Phones.TYPE_HOME);
          }
          newPersonUri = Uri.withAppendedPath(person, People.Phones.CONTENT_DIRECTORY);
          phoneValue.put(People.NUMBER, currPhone.getNumber()); 
          cr.insert(newPersonUri, phoneValue);
      		
      	}
      
      }

      Uri newEmailUri;
      // Emails are inserted under the contact-methods directory and told apart from addresses by
      // the kind column, using the same work/home grouping.
      if(!contact.getEmails().isEmpty()) {
    		Iterator<Email> iterator = contact.getEmails().iterator();

      	while(iterator.hasNext()){
      		Email currEmail = iterator.next();
        	ContentValues emailValue = new ContentValues();
        	if(currEmail.getType().equalsIgnoreCase("work") || currEmail.getType().equalsIgnoreCase("work_fax") || currEmail.getType().equalsIgnoreCase("campus")){
        		emailValue.put(People.Phones.TYPE, 2);
        	}else if(currEmail.getType().equalsIgnoreCase("home") || currEmail.getType().equalsIgnoreCase("home_fax")){
        			emailValue.put(People.Phones.TYPE, 1);
        	}
      	newEmailUri = Uri.withAppendedPath(person, People.ContactMethods.CONTENT_DIRECTORY);
      	emailValue.put("kind", Contacts.KIND_EMAIL); 
			emailValue.put("data", currEmail.getEmailAddress()); 
			cr.insert(newEmailUri, emailValue);
      		
      	}

      }

      Uri newAddressUri;
      // Addresses are stored as one postal contact-method row each, with the same type grouping
      // and the same null-type failure as phones.
      if(!contact.getAddress().isEmpty()){
      	Iterator<Address> iterator = contact.getAddress().iterator();

      	while(iterator.hasNext()){
      		Address currAddress = iterator.next();
      		ContentValues addressValue = new ContentValues();
      		
      		if(currAddress.getType().equalsIgnoreCase("work") || currAddress.getType().equalsIgnoreCase("work_fax") || currAddress.getType().equalsIgnoreCase("campus")){
      			addressValue.put(People.Phones.TYPE, 2);
      		}else if(currAddress.getType().equalsIgnoreCase("home") || currAddress.getType().equalsIgnoreCase("home_fax")){
          			addressValue.put(People.Phones.TYPE, 1);
      		}
      		
      		newAddressUri = Uri.withAppendedPath(person, People.ContactMethods.CONTENT_DIRECTORY);
      		addressValue.put("kind", Contacts.KIND_POSTAL); 
      		// The text is street1 and street2 on one line, then city, state and zip on the next. A
      		// null part shows up as the text "null" through string concatenation.
      		addressValue.put("data", currAddress.getStreet1()+" "+currAddress.getStreet2()+"\n" +currAddress.getCity()+" "+currAddress.getState()+" "+currAddress.getZipCode()); 
      		cr.insert(newAddressUri, addressValue);
      	}
      }
      return true;
    } catch (Exception e) {
      Log.e("ContactAPISdk3", "insertContact failed", e);
      if (person != null) {
        try {
          // Deleting the person removes the rows already inserted under it, so a failed insert
          // leaves no half-built contact.
          cr.delete(person, null, null);
        } catch (Exception deleteError) {
          // A failed cleanup is only logged; the method still reports failure.
          Log.e("ContactAPISdk3", "could not remove partial contact", deleteError);
        }
      }
      return false;
    }
  }
}
