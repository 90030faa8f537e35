/*
 * Checks the theme grid. It must hold eight themes with the fifth framed at first. A tap must
 * store that theme's four drawable ids under the theme keys and move the frame to it. The dialog
 * that opens then leads to the display editor.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesSelectionActivityTest {

	/**
	 * A theme counts as selected when its frame's background is a ColorDrawable. The view is built
	 * afresh from the adapter, so it shows the current selection.
	 */
	static boolean framed(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.theme_frame).getBackground() instanceof ColorDrawable;
	}

	@Test
	public void tappedThemeIsSavedFramedAndCanBePersonalized() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		ThemesSelectionActivity themes = Robolectric.buildActivity(ThemesSelectionActivity.class).setup().get();
		GridView grid = themes.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(framed(grid, 4));

		// Position 2 is the third theme, so the stored ids must be the _3 drawables. The key names
		// are used as they are spelled.
		grid.performItemClick(null, 2, 2);
		assertEquals(R.drawable.background_3, prefs.getInt(ThemesSelectionActivity.CALL_THEME_BACKGROIND, 0));
		assertEquals(R.drawable.call_btn_3, prefs.getInt(ThemesSelectionActivity.RECV_CALL_BTN_BACKGROIND, 0));
		assertEquals(R.drawable.cut_3, prefs.getInt(ThemesSelectionActivity.END_CALL_BTN_BACKGROIND, 0));
		assertEquals(R.drawable.background_3_thumb, prefs.getInt(ThemesSelectionActivity.CALLER_DEFAULT_PIC, 0));
		assertTrue(framed(grid, 2));
		assertFalse(framed(grid, 4));

		// The tap also opened a dialog whose first row must read Personalize Theme and start
		// EditDisplayActivity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView personalize = dialog.findViewById(R.id.dialog_text1);
		assertEquals("Personalize Theme", personalize.getText().toString());
		personalize.performClick();
		assertEquals(EditDisplayActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
	}
}
