package com.quadalin.callerid;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

/**
 * Turns incoming SMS broadcasts into the full-screen popup. The popup shows unless the user clears
 * text_msg_chk_pref, which defaults to true.
 */
public class SmsBroadCastReciever extends BroadcastReceiver {

	ContentResolver cr;
	String address;
	String body;
	public static final String SMS_EXTRA_NAME = "pdus";
	/**
	 * These extra keys are read back as string literals in SmsInterfaceActivity, so their spelling
	 * must stay identical.
	 */
	public static final String SMS_RECIEVED_BODY = "sms_reieved_body";
	public static final String SMS_SENDER_NUMBER = "sms_sender_number";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (extras != null && preferences.getBoolean("text_msg_chk_pref", true)) {

			// ---retrieve the SMS message received---
			Object[] smsExtra = (Object[]) extras.get(SMS_EXTRA_NAME);
			cr = context.getContentResolver();

			// A long message arrives as several PDUs from one sender: their texts are joined in
			// order into body, and address is the sender of each.
			for (int i = 0; i < smsExtra.length; i++) {
				SmsMessage sms = SmsMessage
						.createFromPdu((byte[]) smsExtra[i]);

				String mbody = sms.getMessageBody();
				String maddress = sms.getOriginatingAddress();

				body = i == 0 ? mbody : body + mbody;
				address = maddress;
			}

			// show the received message in the popup activity
			Intent intent2 = new Intent(context, SmsInterfaceActivity.class);
			intent2.putExtra(SMS_SENDER_NUMBER, address);
			intent2.putExtra(SMS_RECIEVED_BODY, body);
			// NEW_TASK is required because a receiver's context is not an activity.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent2);
			Toast.makeText(context, "Message Recieved", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
