/*
 * Fills the provider with one contact and two inbox messages, one from that contact's number and
 * one from an unknown number, then checks the message list. A known number must show as the
 * contact's name and an unknown one as the number itself, with one-line bodies. Tapping a row
 * opens a dialog with the header and full body, and its converse button must start an SMS to the
 * sender.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	/**
	 * Fixed millisecond timestamp for both messages, so the expected date text can be formatted
	 * from the same value.
	 */
	static final long WHEN = 1700000000000L;

	@Test
	public void showsTheInboxWithSenderNamesAndATapOpensTheMessageWithConverse() throws Exception {
		PhoneData.register();
		PhoneData.contact("Alice", "5551234");
		PhoneData.sms("5551234", WHEN, "Hello there\nsecond line");
		PhoneData.sms("5550000", WHEN, "From a stranger");

		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// Waits for the screen's asyn task, then runs what it posted to the main looper, so the
		// list is filled before it is read.
		messages.asyn.get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = messages.findViewById(R.id.SMSList);
		assertEquals(2, list.getAdapter().getCount());
		TextView known = list.getAdapter().getView(0, null, list).findViewById(R.id.name_num);
		TextView unknown = list.getAdapter().getView(1, null, list).findViewById(R.id.name_num);
		assertEquals("Alice", known.getText().toString());
		assertEquals("5550000", unknown.getText().toString());
		TextView line = list.getAdapter().getView(0, null, list).findViewById(R.id.msg_body);
		assertEquals(1, line.getMaxLines());

		// Formatted with the test machine's default time zone and locale, the same way the
		// dialog's date text is expected to be built.
		String date = new SimpleDateFormat("dd-MM-yyyy \n hh:mm aa").format(new Date(WHEN));
		list.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An unknown sender's header is the number and then the date, with no name line; a known
		// sender below adds the name as the first line.
		assertEquals("5550000\n" + date + "\n", ((TextView) dialog.findViewById(R.id.msg_name_num)).getText().toString());

		list.performItemClick(null, 0, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Alice\n5551234\n" + date + "\n", ((TextView) dialog.findViewById(R.id.msg_name_num)).getText().toString());
		assertEquals("Hello there\nsecond line", ((TextView) dialog.findViewById(R.id.msg_main_body)).getText().toString());
		dialog.findViewById(R.id.converse).performClick();
		Intent sms = shadowOf(messages).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:5551234", sms.getDataString());
	}
}
