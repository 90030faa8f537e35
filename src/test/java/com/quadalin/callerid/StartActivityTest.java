/*
 * Checks that the package's launch intent names StartActivity, that five home buttons each start
 * their own screen, that the more-apps button starts nothing, and that back finishes the home
 * activity.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherIntentOpensHomeWhoseButtonsOpenTheirScreensAndBackEndsTheApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest's launcher entry, so this also checks
		// the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

		// Parallel arrays: button i must start screens[i]. Each getNextStartedActivity call
		// removes the intent it returns, so every check sees only its own button's launch.
		int[] buttons = { R.id.contact_list_btn, R.id.themes_btn, R.id.settings_btn, R.id.message_List, R.id.call_log_btn };
		Class<?>[] screens = { ContactActivity.class, ThemesSelectionActivity.class, MainSettingsActivity.class,
				MessageListActivity.class, CallLogActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// More apps goes to the ad stand-ins, which show nothing.
		home.findViewById(R.id.moreapps_btn).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
