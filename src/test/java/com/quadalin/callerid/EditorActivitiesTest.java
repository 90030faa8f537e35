/*
 * Checks the two text editors, one for the call screen and one for the message screen, by picking
 * a font, a colour and a size through their menus. choose performs the picks and assertChosen
 * reads them back from the views. edit ties these to the saved preferences and to a freshly built
 * editor, which must show the same choices.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivitiesTest {

	/**
	 * The test and the editors it builds share the default preferences, so values an editor writes
	 * can be read here.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Taps the view, then the row of the Font Style / Font Color / Font Size menu. */
	static void menu(Activity editor, int view, int row) {
		if (view != 0) {
			editor.findViewById(view).performClick();
			ShadowDialog.getLatestDialog().findViewById(row).performClick();
		} else {
			// With no view to tap, the menu dialog is opened directly by id, 1 to 3 for rows text1
			// to text3.
			editor.showDialog(row == R.id.dialog_text1 ? 1 : row == R.id.dialog_text2 ? 2 : 3);
		}
	}

	/**
	 * Walks depth-first in child order, so the bars come out in layout order; choose takes them as
	 * red, green and blue.
	 */
	static void collectSeekBars(View view, List<SeekBar> bars) {
		if (view instanceof SeekBar)
			bars.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectSeekBars(((ViewGroup) view).getChildAt(i), bars);
	}

	/** Bold style (the first font) on one view, a picked colour on another, size on a third. */
	void choose(Activity editor, int styleView, int colorView, int sizeView) {
		menu(editor, styleView, R.id.dialog_text1);
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = fonts.findViewById(R.id.listView1);
		// Twelve fonts are offered; the first is the bold one, and choosing it must close the
		// list.
		assertEquals(12, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertFalse(fonts.isShowing());

		menu(editor, colorView, R.id.dialog_text2);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = new ArrayList<>();
		collectSeekBars(picker.getWindow().getDecorView(), bars);
		bars.get(0).setProgress(200);
		bars.get(1).setProgress(10);
		bars.get(2).setProgress(20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper after OK, so any work queued by the picker is done before the
		// next menu opens.
		shadowOf(Looper.getMainLooper()).idle();

		menu(editor, sizeView, R.id.dialog_text3);
		SeekBar size = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_size);
		// A progress of 4 must give the tapped view a 10 px text size; 60 then gives the 60 px
		// that assertChosen checks.
		size.setProgress(4);
		if (sizeView != 0)
			assertEquals(10f, ((TextView) editor.findViewById(sizeView)).getTextSize(), 0.01);
		size.setProgress(60);
	}

	void assertChosen(Activity editor, int styleView, int colorView, int sizeView) {
		assertTrue(((TextView) editor.findViewById(styleView)).getTypeface().isBold());
		assertEquals(Color.rgb(200, 10, 20), ((TextView) editor.findViewById(colorView)).getCurrentTextColor());
		assertEquals(60f, ((TextView) editor.findViewById(sizeView)).getTextSize(), 0.01);
	}

	/** The choices land on the tapped views and under their keys, and a reopened editor shows them. */
	<T extends Activity> T edit(Class<T> editorClass, int styleView, String styleKey, int colorView, String colorKey,
			int sizeView, String sizeKey) {
		T editor = Robolectric.buildActivity(editorClass).setup().get();
		assertFalse(((TextView) editor.findViewById(styleView)).getTypeface().isBold());
		choose(editor, styleView, colorView, sizeView);
		assertChosen(editor, styleView, colorView, sizeView);
		assertEquals("After Cheret Bold.ttf", prefs.getString(styleKey, null));
		assertEquals(Color.rgb(200, 10, 20), prefs.getInt(colorKey, 0));
		assertEquals(60, prefs.getInt(sizeKey, 0));
		// A second editor built after the choices must show them too, read back from the
		// preferences.
		assertChosen(Robolectric.buildActivity(editorClass).setup().get(), styleView, colorView, sizeView);
		return editor;
	}

	@Test
	public void callScreenEditorSavesStyleColourAndSizeOfTheTappedView() {
		prefs.edit().putInt(ThemesSelectionActivity.CALL_THEME_BACKGROIND, R.drawable.background_3).commit();
		EditDisplayActivity editor = Robolectric.buildActivity(EditDisplayActivity.class).setup().get();
		// The background preference written above decides the colour of the caller picture.
		assertEquals(0xFFE1BEE7, ContactActivityTest.pixel((ImageView) editor.findViewById(R.id.caller_image)));
		choose(editor, 0, 0, 0);
		// With no view tapped, no choice may be saved: the only key is the background written
		// above.
		assertEquals(1, prefs.getAll().size());

		editor = edit(EditDisplayActivity.class, R.id.incoming_name, EditDisplayActivity.NAME_STYLE_PREF,
				R.id.incoming_phoneno, EditDisplayActivity.NUMBER_COLOR_PREF, R.id.call_type, EditDisplayActivity.CALL_TYPE_SIZE_PREF);
		editor.findViewById(R.id.endcall_btn).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void messageScreenEditorSavesStyleColourAndSizeOfTheTappedView() {
		// The message editor has other view ids and keys but goes through the same flow.
		edit(EditMessageActivity.class, R.id.msg_recv_body, EditMessageActivity.MSG_BODY_STYLE_PREF,
				R.id.msg_name, EditMessageActivity.MSG_NAME_COLOR_PREF, R.id.msg_phoneno, EditMessageActivity.MSG_NUMBER_SIZE_PREF);
	}
}
