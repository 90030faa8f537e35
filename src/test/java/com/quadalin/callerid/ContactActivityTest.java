/*
 * Checks the contact list and the action dialog that a row tap opens. Only contacts with a number
 * are listed, in name order, each with a saved thumbnail or the default picture, and the dialog's
 * three rows call, message, or open the photo editor for the tapped contact. The pixel and
 * thumbnail helpers are shared with other tests.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * Reads the top-left pixel, so the view must hold a BitmapDrawable; any other drawable makes
	 * the cast throw.
	 */
	static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/**
	 * Writes a 10 x 10 single-colour PNG named <number>_thumb.png in the external caller id
	 * folder, where the list is expected to find a contact's picture.
	 */
	static void thumbnail(String number, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "caller id");
		dir.mkdirs();
		Bitmap thumb = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(dir, number + "_thumb.png"))) {
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void listsContactsWithANumberAndTheDialogCallsMessagesAndChangesPhoto() throws Exception {
		PhoneData.register();
		PhoneData.contact("Carol", "5559876");
		PhoneData.contact("Bob", null);
		PhoneData.contact("Alice", "5551234");
		thumbnail("5559876", Color.RED);

		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contacts.asyn.get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = contacts.findViewById(R.id.listView1);
		// Bob has no number, so of the three contacts only two rows remain.
		assertEquals(2, list.getAdapter().getCount());

		// Ordered by name; Alice shows the theme's default picture, Carol her saved thumbnail.
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.contact_names);
		assertEquals("Alice", name.getText().toString());
		assertEquals(0xFFBBDEFB, pixel(list.getAdapter().getView(0, null, list).findViewById(R.id.contact_photo)));
		assertEquals(Color.RED, pixel(list.getAdapter().getView(1, null, list).findViewById(R.id.contact_photo)));

		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Create Message", ((TextView) dialog.findViewById(R.id.dialog_text2)).getText().toString());
		// dialog_text2 is labelled Create Message and must open an SMS to the tapped contact's
		// number.
		dialog.findViewById(R.id.dialog_text2).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:5551234", sms.getDataString());

		// The dialog held from the first tap is used again; the test expects its actions to follow
		// the most recently tapped row, here Carol.
		list.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.dialog_text3).performClick();
		Intent photo = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChangeContactPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("5559876", photo.getStringExtra(ContactActivity.PHOTO_NUMBER));

		list.performItemClick(null, 0, 0);
		dialog.findViewById(R.id.dialog_text1).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
		// Each of the three taps must have started exactly one activity, so none is left queued.
		assertNull(shadowOf(contacts).getNextStartedActivity());
	}
}
