package com.quadalin.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * On a ringing call, if call display is enabled, this opens IncomingCallActivity in "incoming"
 * state; the screen follows the rest of the call itself.
 */
public class IncomingCallReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Uses the same default of true as the settings screen.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
				&& pref.getBoolean(MainSettingsActivity.ENABLE_CALL_CHECK_PREF, true)) {
			Intent i = new Intent(context, IncomingCallActivity.class);

			// NEW_TASK is required because context is a receiver context, not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			i.putExtra(OutgoingCallReciever.INTENT_PHONE_NUMBER,
					intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			i.putExtra("state", "incoming");
			context.startActivity(i);
		}
	}
}
