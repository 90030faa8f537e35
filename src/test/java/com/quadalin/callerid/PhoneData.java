/*
 * Helpers that route the contacts, call-log and SMS authorities to one PhoneDataProvider and
 * insert rows through the application's content resolver. register must run first in each test,
 * because the other helpers insert through the resolver and need a provider under those
 * authorities. Each helper writes the column names that the provider's tables use.
 */
package com.quadalin.callerid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import phonedata.PhoneDataProvider;

/**
 * Registers the phone's data stand-in under the system authorities, as the phone would have
 * them, and puts rows into it.
 */
class PhoneData {

	static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	static ContentResolver register() {
		// setupContentProvider creates the provider and registers it under the contacts authority.
		// The same instance is then registered for call_log and sms, so all three share one
		// database.
		PhoneDataProvider provider = Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
		ShadowContentResolver.registerProviderInternal("sms", provider);
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A contact with the number, or without any number when it is null; returns its id. */
	static long contact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		// has_phone_number is 1 only when a number is given; a null number gives a contact with no
		// phones row.
		contact.put("has_phone_number", number == null ? 0 : 1);
		// The provider appends the new row id to the URI, so the last path segment parses back to
		// that id, which then links the phones row through contact_id.
		long id = Long.parseLong(resolver().insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment());
		if (number != null) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("data1", number);
			// Phone.CONTENT_URI ends in phones, so the row goes to the table that the phone_lookup
			// join reads.
			resolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
		return id;
	}

	static void call(String name, String number, int type, long date, int duration) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.CACHED_NAME, name);
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.DURATION, duration);
		// CallLog.Calls.CONTENT_URI ends in calls, so the row goes to the calls table.
		resolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	static void sms(String address, long date, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("date", date);
		sms.put("body", body);
		resolver().insert(SMS_INBOX, sms);
	}
}
