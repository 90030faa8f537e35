/*
 * Sends SMS_RECEIVED broadcasts built from hand-made PDUs to the application and checks what the
 * app starts. A popup must show the sender's contact name, the number and the joined body. Tapping
 * it opens the full message with a converse button. Settings can hide the body or stop the popup
 * entirely. Before each test the provider is registered and a contact Alice at 5551234 is added,
 * so that number resolves to a name.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsInterfaceActivityTest {

	Application app;

	@Before
	public void phoneWithAlice() {
		app = RuntimeEnvironment.getApplication();
		PhoneData.register();
		PhoneData.contact("Alice", "5551234");
	}

	/** A GSM SMS-DELIVER PDU with no service centre, the sender's number and a UCS-2 body. */
	static byte[] deliverPdu(String number, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		// The address length counts digits, not bytes.
		pdu.write(number.length());
		pdu.write(0x81);
		// Digits are packed two per byte with the second digit in the high nibble, and an odd
		// count is padded with F. So 5551234 becomes 5551234F and is written as 0x55, 0x15, 0x32,
		// 0xF4.
		String digits = number.length() % 2 == 1 ? number + "F" : number;
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		pdu.write(0x00);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00 });
		// The length byte counts bytes of the UTF-16BE text, two per character here, so noon?
		// gives 10.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		return pdu.toByteArray();
	}

	/** One broadcast with a PDU for each part of the body. */
	Intent receive(String number, String... parts) {
		// Each part becomes its own PDU in the pdus extra, so the popup must join Lunch at and
		// noon? into one body.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = deliverPdu(number, parts[i]);
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus));
		// Idling the main looper delivers the broadcast. getNextStartedActivity then returns what
		// the receiver started, or null if it started nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void receivedSmsOpensThePopupAndItsFullMessageWithConverse() {
		Intent popup = receive("5551234", "Lunch at ", "noon?");
		assertEquals(SmsInterfaceActivity.class.getName(), popup.getComponent().getClassName());
		// Building the popup from the captured intent gives it the extras the receiver put there.
		SmsInterfaceActivity screen = Robolectric.buildActivity(SmsInterfaceActivity.class, popup).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("Alice", text(root, R.id.msg_name));
		assertEquals("5551234", text(root, R.id.msg_phoneno));
		assertEquals("Lunch at noon?", text(root, R.id.msg_recv_body));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_recv_body).getVisibility());

		// Tapping the popup opens the full-message dialog, whose header here holds name and number
		// with no date line.
		screen.findViewById(R.id.msg_popup_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Alice\n5551234\n", text(dialog.getWindow().getDecorView(), R.id.msg_name_num));
		assertEquals("Lunch at noon?", text(dialog.getWindow().getDecorView(), R.id.msg_main_body));
		dialog.findViewById(R.id.converse).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:5551234", sms.getDataString());
		// Converse must also finish the popup screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void settingsTurnThePopupOffOrHideTheBody() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(MainSettingsActivity.HIDE_TEXT_MSG_PREF, true).commit();
		SmsInterfaceActivity screen = Robolectric.buildActivity(SmsInterfaceActivity.class, receive("5550000", "Hidden"))
				.setup().get();
		// With HIDE_TEXT_MSG_PREF set the body is gone, and the unknown number 5550000 leaves the
		// name field empty.
		assertEquals(View.GONE, screen.findViewById(R.id.msg_recv_body).getVisibility());
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.msg_name));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(MainSettingsActivity.TEXT_MSG_CHK_PREF, false).commit();
		// With TEXT_MSG_CHK_PREF false the receiver starts no activity, so receive returns null.
		assertNull(receive("5551234", "Not shown"));
	}
}
