/*
 * Drives MainActivity under Robolectric through its settings screens by clicking widgets and
 * typing into them. Each test calls start to build the activity on its settings tab, then uses
 * open to go from the settings list to one screen by row id and fragment tag. After each action
 * the main looper is idled. The field view always holds the fragment last checked by screen, so
 * the helpers find ids only inside that screen. With a band connected, results are read from the
 * BandStandIn fields filled by the commands it received, polled with AppTest.waitFor because those
 * writes arrive later.
 */
package com.selmemex.max.main.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.max.AppTest;
import com.selmemex.max.BandStandIn;
import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;
import com.selmemex.max.lock.service.StarLockService;
import com.selmemex.max.main.MainActivity;
import com.way.pattern.CreateGesturePasswordActivity;
import com.way.pattern.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import kankan.wheel.widget.WheelView;

/** The settings screens, opened from the settings tab and used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * The shared application; the Settings.System writes and the preference and receiver checks
	 * all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BandStandIn band;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Set only by start and screen; a lookup for an id that is not on this screen returns null,
	 * and the cast or click on it throws.
	 */
	private View view; // the screen on show

	@Test
	public void profileSavedInMetricReachesTheBandAndReloadsConvertedInImperial() throws Exception {
		start(false, true);
		SettingsProfileFragment profile = (SettingsProfileFragment) open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		click(R.id.btn_expandable_name_edit);
		answer("Ann");
		profile.heightEdit.setText("178");
		profile.weightEdit.setText("75");
		click(R.id.main_btn_save);
		// The unit command sets band.unit, and metric saves send 0. body keeps the first byte,
		// then height and weight each rebuilt from two bytes, so 178 and 75 arrive unchanged.
		AppTest.waitFor(() -> band.unit == 0, 2000);
		assertArrayEquals(new int[] { 1, 178, 75 }, band.body);

		// Reopening rebuilds the fragment, so the fields now come from storage rather than from
		// what was typed.
		profile = (SettingsProfileFragment) open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		assertEquals("Ann 178 75", text(profile));
		click(R.id.radio_units_imperial);
		// Switching units converts the fields on screen: 178 cm / 2.54 = 70.08, shown as 70 in,
		// and 75 kg × 2.2046 = 165.3, shown as 165 lb.
		assertEquals("Ann 70 165", text(profile));
		click(R.id.main_btn_save);
		AppTest.waitFor(() -> band.unit == 1, 2000);

		profile = (SettingsProfileFragment) open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		assertTrue(checked(R.id.radio_units_imperial));
		// After reload the stored imperial values show as saved, not converted a second time.
		assertEquals("Ann 70 165", text(profile));
	}

	@Test
	public void profileKeepsItsScreenOnBadInput() throws Exception {
		// Nothing here reaches the band, so no connection is made.
		start(false, false);
		SettingsProfileFragment profile = (SettingsProfileFragment) open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		click(R.id.btn_expandable_name_edit);
		// The empty name is rejected, and the dialog stays open for another try.
		AlertDialog dialog = answer("");
		assertTrue(dialog.isShowing());
		assertToast(R.string.name_required);

		click(R.id.tv_end_hour);
		((WheelView) view.findViewById(R.id.sport_hour)).setCurrentItem(5); // ends at 06:00, begins at 09:00
		click(R.id.wheel_btn_ok);
		assertToast(R.string.time_valid);
		// The rejected end time leaves the earlier value in place, and the picker stays open.
		assertEquals("21:00", ((TextView) view.findViewById(R.id.tv_end_hour)).getText().toString());
		assertTrue(view.findViewById(R.id.wheel_hour_container).isShown());

		profile.heightEdit.setText("999"); // held to 255 cm as typed, so the 300 cm check on saving never fails
		assertEquals("255", profile.heightEdit.getText().toString());
	}

	@Test
	public void twelveHourProfileKeepsANoonEndAndThePickedLanguage() throws Exception {
		// Written before start so the app reads 12-hour format when the screens are built.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		start(false, false);
		open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		click(R.id.btn_expandable_name_edit);
		answer("Ann");
		click(R.id.img_expandable_language_edit);
		// Wheel index 1 must match Global.ARRAY_LANGUAGE[1], which the check below expects after
		// reload.
		wheel(R.id.wheel_language).setCurrentItem(1);
		click(R.id.g_language_wheel_confirm_button);
		click(R.id.tv_end_hour);
		wheel(R.id.sport_hour).setCurrentItem(11); // noon
		click(R.id.wheel_btn_ok);
		click(R.id.main_btn_save);
		open(R.id.row_profile, "FRAGMENT_SETTINGS_PROFILE");
		// Noon must come back as 12:00PM after save and reload, not as an AM hour.
		assertEquals("12:00PM " + Global.ARRAY_LANGUAGE[1], text(R.id.tv_end_hour) + " " + text(R.id.tv_setting_language));
	}

	@Test
	public void goalSavedIsWhatTheBandGets() throws Exception {
		start(false, true);
		open(R.id.row_goal, "FRAGMENT_SETTINGS_GOAL");
		EditText goal = (EditText) view.findViewById(R.id.edit_goal);
		// A goal of 0 is refused with a toast and the screen stays open.
		goal.setText("0");
		click(R.id.headerOkButton);
		assertToast(R.string.goal_invalid);
		goal.setText("12000");
		click(R.id.headerOkButton);
		// The band rebuilds the goal from three big-endian bytes; 12000 is 0x002EE0, so it fits.
		AppTest.waitFor(() -> band.goal == 12000, 2000);
		open(R.id.row_goal, "FRAGMENT_SETTINGS_GOAL");
		assertEquals("12000", ((EditText) view.findViewById(R.id.edit_goal)).getText().toString());
	}

	@Test
	public void firstStartGoesFromProfileToGoalToAlarmToSettings() throws Exception {
		// firstStart puts KEY_IS_NEW_START_UP in the launch intent, which opens the profile screen
		// first.
		start(true, false);
		screen("FRAGMENT_SETTINGS_PROFILE");
		// On first start, saving moves on to the next screen instead of back to the list.
		click(R.id.main_btn_save);
		screen("FRAGMENT_SETTINGS_GOAL");
		click(R.id.headerOkButton);
		screen("FRAGMENT_SETTINGS_ALARM");
		click(R.id.headerOkButton);
		screen("FRAGMENT_SETTINGS");
		// The flag is cleared both in MainActivity's static state and in the KEY_WRISTBAND
		// preferences.
		assertFalse(MainActivity.getIsNewStartup());
		assertFalse(app.getSharedPreferences("KEY_WRISTBAND", 0).getBoolean("KEY_IS_NEW_START_UP", true));
	}

	@Test
	public void alarmSavedWithDaysAndTimeReloadsTheSameAndReachesTheBand() throws Exception {
		start(false, true);
		open(R.id.row_alarm, "FRAGMENT_SETTINGS_ALARM");
		click(R.id.alarmSwitch);
		click(R.id.MondayToggle);
		click(R.id.fridayToggle);
		click(R.id.timeText);
		// Hour item 7 gives 07 and minute item 45 gives 45; duration item 2 is shown below as
		// 15mins.
		wheel(R.id.hourWheel).setCurrentItem(7);
		wheel(R.id.minuteWheel).setCurrentItem(45);
		click(R.id.hourOkButton);
		click(R.id.durationText);
		wheel(R.id.durationWheel).setCurrentItem(2);
		click(R.id.durationOkButton);
		click(R.id.headerOkButton);
		AppTest.waitFor(() -> band.alarm != null, 2000);
		// The day mask 0b10001 has exactly two bits set, four positions apart, just as Monday and
		// Friday are four days apart.
		assertArrayEquals(new int[] { 0, 7, 45, 15, 0b10001 }, band.alarm);

		open(R.id.row_alarm, "FRAGMENT_SETTINGS_ALARM");
		assertEquals("07:45 15mins", text(R.id.timeText) + " " + text(R.id.durationText));
		assertTrue(checked(R.id.alarmSwitch) && checked(R.id.MondayToggle) && checked(R.id.fridayToggle));
		// A sample of the untouched days, to show that only the clicked toggles were saved.
		assertFalse(checked(R.id.tuesdayToggle) || checked(R.id.sundayToggle));
	}

	@Test
	public void twelveHourAlarmTakesAmOrPmFromTheTurnedWheel() throws Exception {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		start(false, false);
		open(R.id.row_alarm, "FRAGMENT_SETTINGS_ALARM");
		// The alarm starts at 08:00AM before any change.
		assertEquals("08:00AM", text(R.id.timeText));
		click(R.id.timeText);
		WheelView hour = wheel(R.id.hourWheel);
		hour.setCurrentItem(11);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // a tap below: one item on
			// Touching at y = 1000, below the wheel's middle, turns it one item on from 11;
			// passing into the twelfth hour switches its unit label to PM.
			hour.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 1000, 0));
		}
		assertEquals("PM", hour.getUnit());
		click(R.id.hourOkButton);
		assertEquals("12:00PM", text(R.id.timeText));
		click(R.id.headerOkButton);
		// The stored hour is 12 on the 24-hour scale, so noon is not saved as 0 or 24.
		assertEquals(12, ProfileDatabase.getAlarm(main, MainActivity.initProfileID(main)).getHour());
		open(R.id.row_alarm, "FRAGMENT_SETTINGS_ALARM");
		assertEquals("12:00PM", text(R.id.timeText));
	}

	@Test
	public void lockSwitchRunsTheServiceAndASavedPatternIsAskedBeforeClearing() throws Exception {
		start(false, false);
		open(R.id.row_lock, "FRAGMENT_SETTINGS_LOCK");
		// With no saved pattern, the setup row offers to set one.
		assertEquals(app.getString(R.string.set_password), text(R.id.lockSetupText));
		// Emptied so that the next started service read below is the one started by the toggle.
		shadowOf(app).clearStartedServices();
		click(R.id.lockToggle);
		assertEquals(StarLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		click(R.id.lockSetupRow);
		assertEquals(CreateGesturePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Saved directly, which stands for a user completing the pattern screen.
		MyApp.getIntance().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 1, 2, 5));
		// Pausing and resuming makes the screen check the saved pattern again, changing the label
		// to update_password.
		controller.pause().resume();
		assertEquals(app.getString(R.string.update_password), text(R.id.lockSetupText));
		Robolectric.buildService(StarLockService.class).create(); // as Android runs it; the screen then goes off
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(c.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With a pattern saved, switching the lock off stops the service and asks for the pattern,
		// tagging the request TYPE_CLEAR_PASSWORD.
		click(R.id.lockToggle);
		assertEquals(StarLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(c.class.getName(), ask.getComponent().getClassName());
		assertEquals(SettingsLockFragment.TYPE_CLEAR_PASSWORD, ask.getIntExtra(SettingsLockFragment.LOCK_TYPE, 0));
		// Returning RESULT_OK for that request is what clears the pattern and resets the label.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		idle();
		assertFalse(MyApp.getIntance().getLockPatternUtils().savedPatternExists());
		assertEquals(app.getString(R.string.set_password), text(R.id.lockSetupText));
	}

	@Test
	public void bandStatusShowsSignalThenDisconnection() throws Exception {
		start(false, false);
		BleStatusFragment status = (BleStatusFragment) open(R.id.row_band_status, "FRAGMENT_BLE_STATUS");
		app.sendBroadcast(new Intent("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI").putExtra("KEY_RSSI_VALUE", -70));
		idle();
		assertTrue(status.signalView.isShown());
		// An RSSI of -70 shows as progress 3 on the signal bar.
		assertEquals(3, ((ProgressBar) status.signalView).getProgress());
		app.sendBroadcast(new Intent("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED"));
		idle();
		assertEquals(2130837627, shadowOf(status.statusIcon.getDrawable()).getCreatedFromResId());
		assertEquals(app.getString(2131230822), status.statusText.getText().toString());
		// After the disconnect the signal bar is hidden.
		assertFalse(status.signalView.isShown());
		click(R.id.headerBackButton);
		screen("FRAGMENT_SETTINGS");
		// Leaving the screen must unregister its BleEventReceiver.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof BleEventReceiver));
	}

	/** Starts the main screen on its settings tab; with a band, binds and syncs it first. */
	private void start(boolean firstStart, boolean withBand) throws InterruptedException {
		// A band is attached in every test, with one day of 24 hourly {steps, sleep} pairs, all
		// zero; it only connects when withBand is set.
		band = new BandStandIn(Collections.singletonList(new int[24][2])).attach();
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("KEY_IS_NEW_START_UP", firstStart)).setup();
		main = controller.get();
		view = main.getWindow().getDecorView();
		click(R.id.radio_setting);
		if (withBand) {
			// Reset before connecting, because the wait below needs the sync that follows the bind
			// to run.
			MainActivity.isSyncing = false;
			click(R.id.switch_bluetooth);
			band.advertise(-60);
			// Sync is done once the history table has a row; this waits up to 10 s.
			AppTest.waitFor(() -> !ProfileDatabase.getHistoryAfter(main, 1, 0).isEmpty(), 10000);
			// Clears whatever the sync sent, so later checks see only what the test's own actions
			// send.
			band.alarm = band.body = null;
			band.goal = band.unit = -1;
		}
	}

	private Fragment screen(String tag) {
		Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
		// The tag is the failure message, naming the screen that was expected.
		assertTrue(tag, fragment != null && fragment.isVisible());
		view = fragment.getView();
		return fragment;
	}

	private Fragment open(int row, String tag) {
		// open needs the settings list visible first; the row id is looked up there.
		screen("FRAGMENT_SETTINGS");
		click(row);
		return screen(tag);
	}

	private void click(int id) {
		view.findViewById(id).performClick();
		// Lets posted fragment transactions and band answers run before the caller checks
		// anything.
		idle();
	}

	private AlertDialog answer(String text) {
		// Takes the most recent dialog; its custom view is expected to be an EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Returned so the caller can check whether the dialog stayed open.
		return dialog;
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(SettingsProfileFragment p) {
		// Joins name, height and weight with single spaces, e.g. "Ann 178 75".
		return p.nameText.getText() + " " + p.heightEdit.getText() + " " + p.weightEdit.getText();
	}

	private boolean checked(int id) {
		return ((CompoundButton) view.findViewById(id)).isChecked();
	}

	private WheelView wheel(int id) {
		return (WheelView) view.findViewById(id);
	}

	private void assertToast(int message) {
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, which include the band's answers posted
		// through its Handler.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
