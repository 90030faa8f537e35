package com.quadalin.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/**
 * Reacts to an outgoing-call broadcast by showing the app's call screen. onReceive finds the
 * dialled number and stores it, together with the context, in fields. When the enable-call
 * preference is on, callHandler posts a delayed task that reads those fields to start
 * IncomingCallActivity with state set to outgoing.
 */
public class OutgoingCallReciever extends BroadcastReceiver {

	static final String INTENT_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";
	static final String INTENT_CONTACT_NAME = "android.intent.extra.CONTACT_NAME";
	String phoneNumber;
	Context ctx;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		
		Log.d("check", "OutgoingBroadcastReciever In onReceive()");
		ctx = context;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		phoneNumber = intent.getDataString();
		Log.d("check", "Phone no from data  " + phoneNumber);
		// Reads the extras bundle directly, so the broadcast must carry extras.
		String callmode = intent.getExtras().getString("callmode");
		Log.d("check",
				"OutgoingBroadcastReciever "
						+ intent.getAction().equals(Intent.ACTION_CALL)
						+ " "
						+ pref.getBoolean(
								MainSettingsActivity.ENABLE_CALL_CHECK_PREF,
								true) + " callmode " + callmode);
		
		// When the intent carries no data URI, the number comes from the PHONE_NUMBER extra
		// instead.
		if ((phoneNumber == null) || phoneNumber.equals("")) {
			phoneNumber = intent.getExtras().getString(INTENT_PHONE_NUMBER);
			Log.d("check", INTENT_PHONE_NUMBER+" " + phoneNumber);
		}
		dumpIntent(intent);
		// The preference defaults to true, so the call screen is shown until the user unticks it
		// in settings.
		if (pref.getBoolean(
				MainSettingsActivity.ENABLE_CALL_CHECK_PREF, true)) {
			callHandler();
		}

	}

	void callHandler() {
		// The Handler binds to the looper of the thread that runs onReceive, and the runnable
		// fires there after 1000 ms.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d("check", "OutgoingBroadcastReciever IncomingCallActivity called ");
				Intent i = new Intent(ctx, IncomingCallActivity.class);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK is needed because the activity is started from a receiver's context
				// rather than from an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.putExtra(INTENT_PHONE_NUMBER, phoneNumber);
				i.putExtra("state", "outgoing");
				ctx.startActivity(i);
			}
		}, 1000);
	}

	/**
	 * Logs each extra as a [key=value] line between start and end markers; without extras, nothing
	 * is logged.
	 */
	public void dumpIntent(Intent i) {
		Bundle bundle = i.getExtras();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			Log.e("check", "Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				Log.e("check", "[" + key + "=" + bundle.get(key) + "]");
			}
			Log.e("check", "Dumping Intent end");
		}
	}

}
