/*
 * Checks the call log screen against three calls added through PhoneData: row order, type icons,
 * name and number lines, time and duration text, the call-back tap, and the 24-hour time setting.
 * The open helper waits for the screen's background load and then drains the main looper, so the
 * list is read only after its adapter is filled.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

	/**
	 * Millisecond timestamps one hour apart; NEWEST is the latest, so the newest-first list puts
	 * its call at row 0 and OLD's call at row 2.
	 */
	static final long OLD = 1700000000000L, NEW = OLD + 3600000L, NEWEST = OLD + 7200000L;

	static ListView open(CallLogActivity log) throws Exception {
		// Blocks until the background load finishes; idling the main looper afterwards lets any
		// queued result run before the list is read.
		log.async.get();
		shadowOf(Looper.getMainLooper()).idle();
		return log.findViewById(R.id.listView1);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCallLogNewestFirstInTheChosenTimeFormatAndATapCallsBack() throws Exception {
		PhoneData.register();
		PhoneData.call(null, "5550001", CallLog.Calls.INCOMING_TYPE, OLD, 36307);
		PhoneData.call("Dave", "5550002", CallLog.Calls.OUTGOING_TYPE, NEW, 125);
		PhoneData.call("Erin", "5550003", CallLog.Calls.MISSED_TYPE, NEWEST, 0);

		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		ListView list = open(log);
		assertEquals(3, list.getAdapter().getCount());
		// Expected top-left colours of the type icon for rows 0 to 2, that is, for the missed,
		// outgoing and incoming calls in that order.
		int[] icons = { 0xFFC62828, 0xFF1565C0, 0xFF2E7D32 };
		for (int i = 0; i < 3; i++) {
			ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.Call_Type);
			assertEquals(icons[i], ContactActivityTest.pixel(icon));
		}
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Erin", text(newest, R.id.Caller_Names));
		assertEquals(new SimpleDateFormat("dd-MM-yyyy \n hh:mm aa").format(new Date(NEWEST)), text(newest, R.id.Call_Time));
		assertEquals("00 : 00", text(newest, R.id.Call_Duration));
		assertEquals("02 : 05", text(list.getAdapter().getView(1, null, list), R.id.Call_Duration));
		// Without a cached name the number takes the first line and the second is hidden.
		View oldest = list.getAdapter().getView(2, null, list);
		assertEquals("5550001", text(oldest, R.id.Caller_Names));
		assertEquals(View.GONE, oldest.findViewById(R.id.Caller_Numbers).getVisibility());
		// 36307 s is 10 h (36000 s), 5 min (300 s) and 7 s; the hours field shows only here, while
		// the 125 s call reads 02 : 05 and the 0 s call 00 : 00.
		assertEquals("10:05 : 07", text(oldest, R.id.Call_Duration));
		// That row, reused for a named call, shows the number again.
		View reused = list.getAdapter().getView(1, oldest, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.Caller_Numbers).getVisibility());
		assertEquals("5550002", text(reused, R.id.Caller_Numbers));

		// Position 1 is Dave's outgoing call; the tap must start a direct ACTION_CALL to his
		// number and finish the log.
		list.performItemClick(null, 1, 1);
		Intent call = shadowOf(log).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550002", call.getDataString());
		assertTrue(log.isFinishing());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(MainSettingsActivity.TIME_FORMAT_PREF, true).commit();
		// The setting is written before a fresh screen is built, and that screen's row 0 must use
		// the 24-hour pattern.
		list = open(Robolectric.buildActivity(CallLogActivity.class).setup().get());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd \n HH:mm").format(new Date(NEWEST)),
				text(list.getAdapter().getView(0, null, list), R.id.Call_Time));
	}
}
