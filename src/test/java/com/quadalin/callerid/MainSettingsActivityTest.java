/*
 * Runs the settings screen under Robolectric in one test. Each of the four check boxes must start
 * at its default, flip on a click and write the flipped value to the default shared preferences. A
 * second instance of the screen must then show the saved states. The test also picks both
 * time-format choices from the dialog and checks which activity each editor button starts.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

	@Test
	public void checkBoxesTimeFormatAndEditorButtonsSaveAndOpenAtOnce() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		// The three arrays run in parallel: index i pairs a box id, its preference key and the
		// value that box starts with.
		int[] boxes = { R.id.enable_call_chk, R.id.text_msg_chk, R.id.hide_text_msg, R.id.hide_contact_num };
		String[] keys = { MainSettingsActivity.ENABLE_CALL_CHECK_PREF, MainSettingsActivity.TEXT_MSG_CHK_PREF,
				MainSettingsActivity.HIDE_TEXT_MSG_PREF, MainSettingsActivity.HIDE_CONTACT_NUM_PREF };
		boolean[] defaults = { true, true, false, false };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = settings.findViewById(boxes[i]);
			assertEquals(defaults[i], box.isChecked());
			box.performClick();
			// The fallback passed to getBoolean is the starting value, so this passes only if the
			// click really wrote the key; for the first box, true must become false.
			assertEquals(!defaults[i], prefs.getBoolean(keys[i], defaults[i]));
		}
		// A freshly built activity must show the flipped states, so the boxes are read back from
		// preferences when the screen is built.
		MainSettingsActivity reopened = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		for (int i = 0; i < boxes.length; i++)
			assertEquals(!defaults[i], ((CheckBox) reopened.findViewById(boxes[i])).isChecked());

		settings.findViewById(R.id.time_format_settings).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The time-format dialog shows only two choices; its third row is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_text3).getVisibility());
		dialog.findViewById(R.id.dialog_text2).performClick();
		// Choosing dialog_text2 must store true; with false as the fallback, a missing key fails
		// the check. dialog_text1 below must store false.
		assertTrue(prefs.getBoolean(MainSettingsActivity.TIME_FORMAT_PREF, false));
		settings.findViewById(R.id.time_format_settings).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text1).performClick();
		assertFalse(prefs.getBoolean(MainSettingsActivity.TIME_FORMAT_PREF, true));

		settings.findViewById(R.id.call_interface_settings).performClick();
		// getNextStartedActivity removes the intent it returns, so each button's check sees only
		// its own launch.
		assertEquals(EditDisplayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.msg_interface_settings).performClick();
		assertEquals(EditMessageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
