/*
 * Exercises the call screen and the receivers that open it, driving the call state through
 * Robolectric's telephony shadow. Each test starts with a contact Alice at 5551234, so the screen
 * can show a name for that number. opened builds the screen with a number and a state extra, as a
 * receiver would. setCallState then drives the rest of the call, and because its listeners run
 * during that call, checks follow it without idling the looper.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

	Application app;
	ShadowTelephonyManager phone;

	@Before
	public void phoneWithAlice() {
		app = RuntimeEnvironment.getApplication();
		phone = shadowOf(app.getSystemService(TelephonyManager.class));
		PhoneData.register();
		PhoneData.contact("Alice", "5551234");
	}

	ActivityController<IncomingCallActivity> opened(String state) {
		Intent intent = new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234").putExtra("state", state);
		// setup takes the screen through create, start and resume, so its views are filled before
		// the test reads them.
		return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
	}

	IncomingCallActivity screen(String state) {
		return opened(state).get();
	}

	static String text(IncomingCallActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	Intent nextStarted() {
		// Reads from the application, because the receivers start the screen from their own
		// context rather than from an activity.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void outgoingAndRingingBroadcastsOpenTheScreenWhenCallDisplayIsOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
		// The outgoing screen does not start at once: nothing is queued after idling, but after
		// one second of looper time it is.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent outgoing = nextStarted();
		assertEquals(IncomingCallActivity.class.getName(), outgoing.getComponent().getClassName());
		assertEquals("outgoing", outgoing.getStringExtra("state"));
		assertEquals("5551234", outgoing.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234");
		// An idle state starts nothing; only ringing opens the screen, and in a state other than
		// outgoing.
		app.sendBroadcast(new Intent(phoneState).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
		app.sendBroadcast(new Intent(phoneState).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		Intent ringing = nextStarted();
		assertEquals(IncomingCallActivity.class.getName(), ringing.getComponent().getClassName());
		// The number must travel under Intent.EXTRA_PHONE_NUMBER, the same key that opened uses.
		assertFalse("outgoing".equals(ringing.getStringExtra("state")));
		assertEquals("5551234", ringing.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(MainSettingsActivity.ENABLE_CALL_CHECK_PREF, false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
		app.sendBroadcast(new Intent(phoneState).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		// With call display off, neither broadcast may open the screen, even after twice the
		// outgoing delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(nextStarted());
	}

	@Test
	public void outgoingCallShowsTimerSpeakerAndDialPadAndClosesWhenItEnds() {
		// The phone is off-hook before the screen is built, as it is during a real outgoing call.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
		IncomingCallActivity screen = screen("outgoing");
		assertEquals("Outgoing call", text(screen, R.id.call_type));
		assertEquals("Alice", text(screen, R.id.incoming_name));
		assertEquals("5551234", text(screen, R.id.incoming_phoneno));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chronometer).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.recvcall_btn_layout).getVisibility());

		AudioManager audio = app.getSystemService(AudioManager.class);
		// Each tap flips the speakerphone, so two taps must turn it back off.
		screen.findViewById(R.id.speaker_btn).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		screen.findViewById(R.id.speaker_btn).performClick();
		assertFalse(audio.isSpeakerphoneOn());

		screen.findViewById(R.id.dialer_btn).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());

		// Going idle must finish the screen without any idling of the looper.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void answeredIncomingCallShowsCallerThenTimerAndClosesWhenItEnds() {
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		ActivityController<IncomingCallActivity> opened = opened("incoming");
		IncomingCallActivity screen = opened.get();
		assertEquals("Incoming call", text(screen, R.id.call_type));
		assertEquals("Alice", text(screen, R.id.incoming_name));
		assertEquals(View.GONE, screen.findViewById(R.id.chronometer).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.recvcall_btn_layout).getVisibility());

		// Answering hides the call type line and shows the timer while the screen stays open.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
		assertEquals(View.GONE, screen.findViewById(R.id.call_type).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chronometer).getVisibility());
		assertFalse(screen.isFinishing());

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
		assertTrue(screen.isFinishing());
		// Once the screen is destroyed, later calls no longer reach it.
		opened.destroy();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertNotEquals("Incoming call", text(screen, R.id.call_type));
	}

	@Test
	public void unansweredCallBecomesMissedCallThatCallsBackAndOpensTheCallLog() {
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		IncomingCallActivity screen = screen("incoming");
		// Ringing straight to idle with no off-hook means the call was not answered, so the screen
		// stays open as a missed call instead of finishing.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
		assertFalse(screen.isFinishing());
		assertEquals("Missed call", text(screen, R.id.call_type));
		assertEquals("Alice", text(screen, R.id.incoming_name));
		assertEquals(View.GONE, screen.findViewById(R.id.endcall_btn_layout).getVisibility());

		// On a missed call the answer button calls the number back.
		screen.findViewById(R.id.recvcall_btn).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());

		// Tapping the text area opens the call log.
		screen.findViewById(R.id.textlayout).performClick();
		assertEquals(CallLogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void numberIsHiddenWhenTheSettingIsOn() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(MainSettingsActivity.HIDE_CONTACT_NUM_PREF, true).commit();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		IncomingCallActivity screen = screen("incoming");
		// Only the number line is hidden; the name still shows.
		assertEquals(View.GONE, screen.findViewById(R.id.incoming_phoneno).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.incoming_name).getVisibility());
	}

	@Test
	public void callThatWentOffHookBringsTheLauncherActivityBackWhenIdle() {
		// StartActivity is built first; an idle state with no earlier off-hook must start nothing,
		// while off-hook followed by idle must bring it back.
		Robolectric.buildActivity(StartActivity.class).setup();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(nextStarted());
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
