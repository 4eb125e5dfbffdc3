/*
 * Tests MainActivity with BandStandIn: binding on first contact, the hourly sync, a refused zone,
 * signal-driven lost modes, and call and SMS forwarding. setUp fills three days of hourly data,
 * attaches the band, clears the static isSyncing flag and opens the settings tab. findBand turns
 * Bluetooth on, makes the band advertise at -60, and waits for the sync dialog to close. The other
 * tests take that as the point where the band is bound and synced.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.selmemex.max.AppTest;
import com.selmemex.max.BandStandIn;
import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.database.ProfileDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** MainActivity with the band: bind, sync, anti-lost and reminders. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

	private final List<int[][]> days = new ArrayList<>();
	private BandStandIn band;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws InterruptedException {
		for (int d = 0; d < 3; d++) {
			int[][] hours = new int[24][];
			for (int h = 0; h < 24; h++) {
				// Day d, hour h holds 1000 * d + 10 * h steps, plus sleep 50 + d before 06:00. Day
				// 2, hour 5 gives 2050 steps and 52 sleep, so a row stored under the wrong day or
				// hour fails.
				hours[h] = new int[] { 1000 * d + 10 * h, h < 6 ? 50 + d : 0 };
			}
			days.add(hours);
		}
		band = new BandStandIn(days).attach();
		// isSyncing is static and survives between tests, so it is cleared before each one.
		MainActivity.isSyncing = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.settingRadio.performClick();
		AppTest.waitFor(() -> true, 0);
	}

	/** The user turns Bluetooth on in the settings tab and the band comes into range. */
	private void findBand() throws InterruptedException {
		activity.findViewById(R.id.switch_bluetooth).performClick();
		band.advertise(-60);
		// A dialog that exists but is no longer showing means the sync started and finished.
		AppTest.waitFor(() -> activity.syncDialog != null && !activity.syncDialog.isShowing(), 10000);
	}

	@Test
	public void firstConnectionBindsThenSyncsTheBandsHours() throws InterruptedException {
		findBand();
		assertEquals(band.zone, SettingsFragment.getDeviceZoon(activity));
		assertEquals(band.address, SettingsFragment.getBoundDeviceAddress(activity));
		assertEquals(band.version, activity.prefs.getString("KEY_VERSION_WATCH", null));
		assertEquals(activity.getString(R.string.toast_data_transform_complete), ShadowToast.getTextOfLatestToast());
		// Day d of the band's data lands d days before today, so day 0 is today.
		for (int d = 0; d < days.size(); d++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -d);
			List<DailyRecord> hours = ProfileDatabase.getDayRecords(activity, 1, day);
			for (int h = 0; h < 24; h++) {
				assertEquals(days.get(d)[h][0], hours.get(h).getSteps());
				assertEquals(days.get(d)[h][1], hours.get(h).getSleep());
			}
		}
		Calendar now = Calendar.getInstance();
		// Index 2 of the time the sync sent to the band must be today's day of month.
		assertEquals(now.get(Calendar.DAY_OF_MONTH), band.dateTime[2]);
		// With no goal saved, the sync sends the band 10000 and unit 0.
		assertEquals(10000, band.goal);
		assertEquals(0, band.unit);
	}

	@Test
	public void anEmptyZoneAnswerFailsTheBind() throws InterruptedException {
		// The band answers the zone request empty; no address or zone may be stored and no sync
		// may start.
		band.refuseZone = true;
		activity.findViewById(R.id.switch_bluetooth).performClick();
		band.advertise(-60);
		AppTest.waitFor(() -> activity.getString(R.string.string_bind_failed).equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(SettingsFragment.getBoundDeviceAddress(activity));
		assertNull(SettingsFragment.getDeviceZoon(activity));
		assertFalse(MainActivity.isSyncing);
	}

	@Test
	public void signalStrengthDrivesTheLostModesOfBandAndPhone() throws InterruptedException {
		findBand();
		activity.findViewById(R.id.switch_lost_band).performClick();
		activity.findViewById(R.id.switch_lost_phone).performClick();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Each pair is {rssi, expected band lost mode}: -70 gives 0, -95 gives 1, -105 gives 2,
		// and a return to -70 resets to 0.
		int[][] steps = { { -70, 0 }, { -95, 1 }, { -105, 2 }, { -70, 0 } };
		for (int[] step : steps) {
			band.setRssi(step[0]);
			// Waiting for both the band's mode and MainActivity's last reading means the vibrator
			// check sees the handled reading; it vibrates only at or below -90.
			AppTest.waitFor(() -> band.lostMode == step[1] && MainActivity.rssiResult == step[0], 10000);
			assertEquals(step[0] <= -90, shadowOf(vibrator).isVibrating());
		}
	}

	@Test
	public void callsAndMessagesReachTheBand() throws InterruptedException {
		findBand();
		activity.findViewById(R.id.switch_call_remind).performClick();
		activity.findViewById(R.id.switch_sms_remind).performClick();
		// Both switches must have taken effect before the phone state changes.
		AppTest.waitFor(() -> activity.remindCallEnabled && activity.remindSmsEnabled, 1000);

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
		// 5550000 goes off-hook without ringing. The band still receives only 5551234's number and
		// a single call end.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550000");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550000");
		AppTest.waitFor(() -> true, 0);
		assertEquals("5551234", band.call);
		assertEquals(1, band.callEnds);

		// An SMS-DELIVER from 5551234 saying "Hi".
		byte[] pdu = { 0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0x00, 0x00, 0x62, 0x21, 0x61, 0x21,
				0x00, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34 };
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// "pdus" holds the raw PDUs and "format" names their encoding, as in the platform's
		// SMS_RECEIVED broadcast.
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		activity.sendBroadcast(sms);
		AppTest.waitFor(() -> "5551234".equals(band.sms), 2000);
		// After destroy, a new ringing call must leave callRinging false.
		controller.destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5559999");
		assertFalse(activity.callRinging);
	}
}
