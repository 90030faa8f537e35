package com.quadalin.callerid;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Relaunches the app when a call that went off-hook returns to idle. The phoneCalling flag records
 * the off-hook state between callbacks. A ring that ends without being answered goes from ringing
 * to idle with the flag unset, so it does not relaunch the app.
 */
class PhoneCallStateListener extends PhoneStateListener {
	String TAG = "LOGGING PHONE CALL";
	Context context;
	private boolean phoneCalling = false;

	public PhoneCallStateListener(Context ctx) {
		super();
		this.context = ctx;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		if (TelephonyManager.CALL_STATE_RINGING == state) {
			// phone ringing
			Log.i(TAG, "RINGING, number: " + incomingNumber);
		}

		if (TelephonyManager.CALL_STATE_OFFHOOK == state) {

			Log.i(TAG, "OFFHOOK");
			phoneCalling = true;
		}

		if (TelephonyManager.CALL_STATE_IDLE == state) {
			// run when class initial and phone call ended, need detect flag
			// from CALL_STATE_OFFHOOK
			Log.i(TAG, "IDLE");

			if (phoneCalling) {

				Log.i(TAG, "restart app");

				// restart app
				Intent i = context.getPackageManager()
						.getLaunchIntentForPackage(
								context.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);

				// Clearing the flag stops later idle callbacks from relaunching again until
				// another call goes off-hook.
				phoneCalling = false;
			}

		}
	}
}
