/*
 * Tests MainActivity's screens through their views and fragments: tab switching, the exit dialog,
 * the phone tab's day chart and touch readout, and the band tab's week, month and year charts. It
 * also covers sharing and two settings switches. start binds a real BLEService and builds the
 * activity. Data has to be saved before start, or before the tab that reads it is shown again.
 * save and put write one hour of history for profile 1, truncated to the hour. series reads a
 * chart's dataset from the first child of its container.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.max.AppTest;
import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.ChartHelper;
import com.selmemex.max.service.BLEService;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Collections;

/** The main screen: its tabs, the phone tab's day chart, the band tab's progress, share and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Test
	public void aTabShowsItsScreenUnchecksTheOthersAndClosesSubScreens() throws Exception {
		start();
		// The band tab is selected at start.
		assertTrue(main.bandRadio.isChecked());
		assertTrue(frag("FRAGMENT_BAND").isVisible());
		click(R.id.radio_phone);
		assertFalse(main.bandRadio.isChecked() || main.settingRadio.isChecked());
		assertTrue(frag("FRAGMENT_PHONE").isVisible());
		assertTrue(frag("FRAGMENT_BAND").isHidden());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.indicator_band).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator_phone).getVisibility());
		click(R.id.radio_setting);
		assertTrue(frag("FRAGMENT_SETTINGS").isVisible());
		assertFalse(main.phoneRadio.isChecked());
		click(R.id.text_share);
		assertTrue(frag("FRAGMENT_SETTINGS_GOAL").isVisible());
		click(R.id.radio_band);
		// Switching tabs removes the goal screen opened from settings instead of only hiding it.
		assertNull(frag("FRAGMENT_SETTINGS_GOAL"));
		assertTrue(frag("FRAGMENT_BAND").isVisible() && frag("FRAGMENT_SETTINGS").isHidden());
		assertEquals(View.GONE, main.shareText.getVisibility());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		start();
		// Back is sent as a down and up pair; the activity stays open until the dialog's positive
		// button is pressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.waitFor(main::isFinishing, 1000);
	}

	@Test
	public void phoneTabChartsTheDayAndMarksTheTouchedHour() throws Exception {
		// Today has 250 steps at 08:00 and 1000 at 14:00, 1250 in all, plus sleep 90 at 05:00 and
		// 40 at 06:00. Yesterday's 5000 steps must not count.
		save(0, 8, 250, 0);
		save(0, 14, 1000, 0);
		save(0, 5, 0, 90);
		save(0, 6, 0, 40);
		save(-1, 10, 5000, 0);
		SettingBean goal = new SettingBean();
		goal.setGoal(2000);
		ProfileDatabase.saveSetting(app, 1, goal);
		// TIME_12_24 set to "24" makes the touched time print as 14:00; it is switched to "12"
		// further down.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		start();
		click(R.id.radio_phone);
		MainActivity2 phone = (MainActivity2) frag("FRAGMENT_PHONE");
		assertEquals("1250 of 2000 steps", ((TextView) phone.contentView.findViewById(R.id.text_goal)).getText());
		ProgressBar bar = (ProgressBar) phone.contentView.findViewById(R.id.progress_goal);
		assertEquals(2000, bar.getMax());
		assertEquals(1250, bar.getProgress());
		XYSeries steps = series(phone.chartView, 0);
		assertEquals(24, steps.getItemCount());
		assertEquals(1000, steps.getY(14), 0);
		assertEquals(250, steps.getY(8), 0);
		assertEquals(0, steps.getY(10), 0);
		touch(phone, 14);
		// Step readouts show two decimals.
		assertEquals("1000.00", phone.chartView.getValue());
		assertEquals("14:00", phone.chartView.getTime());

		click(R.id.btn_show_burn);
		// 38.35 for 1000 steps and 8.35 for 250 differ by 30 over 750 steps, which is 0.04 per
		// step; both equal steps * 0.04 - 1.65.
		assertEquals(38.35, series(phone.chartView, 0).getY(14), 1e-9);
		assertEquals(8.35, series(phone.chartView, 0).getY(8), 1e-9);
		click(R.id.btn_show_sleep);
		XYSeries sleep = series(phone.chartView, 0);
		// Sleep readings become levels: 90 gives 2, 40 gives 1, and an hour with no sleep gives 0.
		assertEquals(2, sleep.getY(5), 0);
		assertEquals(1, sleep.getY(6), 0);
		assertEquals(0, sleep.getY(14), 0);

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		click(R.id.radio_band);
		// The hour is saved while another tab is showing, and returning to the phone tab picks it
		// up: 85 also gives level 2.
		save(0, 7, 0, 85);
		click(R.id.radio_phone);
		assertEquals(2, series(phone.chartView, 0).getY(7), 0);
		touch(phone, 6);
		// The sleep readout shows the raw reading, 40, without decimals.
		assertEquals("40", phone.chartView.getValue());
		assertEquals("06:00" + app.getString(R.string.am), phone.chartView.getTime());
		click(R.id.btn_show_step);
		touch(phone, 14);
		// In 12-hour mode, 14:00 prints as 02:00 followed by the PM string.
		assertEquals("02:00" + app.getString(R.string.pm), phone.chartView.getTime());
	}

	@Test
	public void progressChartsSumTheStoredDaysOfTheWeekMonthAndYear() throws Exception {
		start();
		int[] radios = { R.id.radio_week, R.id.radio_month, R.id.radio_year };
		for (int p = 0; p < 3; p++) {
			Calendar first = Calendar.getInstance();
			if (p == 0) {
				// (DAY_OF_WEEK + 5) % 7 is the number of days since Monday: Sunday (1) gives 6,
				// Monday (2) gives 0, Saturday (7) gives 5.
				first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			} else {
				first.set(p == 1 ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_YEAR, 1);
			}
			// At noon, adding one hour stays within the same day.
			first.set(Calendar.HOUR_OF_DAY, 12);
			// the first point: two hours of one day (week, month), two days of one month (year)
			Calendar[] hours = { first, (Calendar) first.clone(), (Calendar) first.clone() };
			// For week and month, the second hour is one hour later on the same day and the third
			// is the next day; for year, they are the next day and the next month.
			hours[1].add(p == 2 ? Calendar.DAY_OF_MONTH : Calendar.HOUR_OF_DAY, 1);
			hours[2].add(p == 2 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
			// The first point holds 100 + 200 = 300 and the second 600; y values 0.5 and 1 equal
			// 300 / 600 and 600 / 600.
			put(hours, 100, 200, 600);
			click(radios[p]);
			// Series 1 of the band tab's chart holds the steps.
			XYSeries steps = series(frag("FRAGMENT_BAND").getView().findViewById(R.id.chart_container), 1);
			// Points: 7 for the week, the number of days in the current month, and 12 for the
			// year.
			assertEquals(p == 2 ? 12 : p == 0 ? 7 : first.getActualMaximum(Calendar.DAY_OF_MONTH), steps.getItemCount());
			assertEquals(0.5, steps.getY(0), 0);
			assertEquals(1, steps.getY(1), 0);
			assertEquals(0, steps.getY(2), 0);
			// The same hours are zeroed so the next period does not count them.
			put(hours, 0, 0, 0);
		}
	}

	@Test
	public void shareSaysWhenTheTargetIsMissingAndSendsTheImageToAnInstalledOne() throws Exception {
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		// The stream registered for images row 1 catches the picture the share writes.
		shadowOf(app.getContentResolver()).registerOutputStream(uri, image);
		start();
		click(R.id.radio_phone);
		share(0);
		// Target 0 has no installed app, so only a toast appears.
		assertEquals(app.getString(R.string.string_facebook_not_installed), ShadowToast.getTextOfLatestToast());
		share(1);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(twitter.activityInfo.name, sent.getComponent().getClassName());
		assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(image.size() > 0);
	}

	@Test
	public void settingsTogglesStoreTheirValueAndTellTheApp() throws Exception {
		start();
		click(R.id.radio_setting);
		click(R.id.switch_lost_phone);
		// The lost-phone switch is stored in the KEY_WRISTBAND preferences and also broadcast.
		assertTrue(app.getSharedPreferences("KEY_WRISTBAND", 0).getBoolean("KEY_LOST_MODE_PHONE", false));
		assertTrue(sent("com.selmemex.wristband.ACTION_SET_LOST_MODE_SUCCESS"));
		click(R.id.switch_sms_remind);
		// After the click, profile 1's SMS remind setting reads 0.
		assertEquals(0, ProfileDatabase.getSettingByProfileId(app, 1).getSmsRemind());
		assertTrue(sent("com.selmemex.wristband.ACTION_SET_REMIND_SUCCESS"));
	}

	private void start() throws InterruptedException {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.buildService(BLEService.class).create().get().onBind(null));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTest.waitFor(() -> true, 0);
	}

	private void click(int id) throws InterruptedException {
		main.findViewById(id).performClick();
		AppTest.waitFor(() -> true, 0);
	}

	private Fragment frag(String tag) {
		return main.getFragmentManager().findFragmentByTag(tag);
	}

	private static XYSeries series(View container, int index) {
		return ((GraphicalView) ((android.view.ViewGroup) container).getChildAt(0)).getDataset().getSeriesAt(index);
	}

	/** One move at the hour's x. */
	private static void touch(MainActivity2 phone, int hour) {
		// The plot width, minus the left and right margins, is split into 24 slots, and the touch
		// lands at the left edge of the hour's slot. With width 1000 and margins 60 and 40, the
		// step is 37.5 and hour 14 sits at x 585.
		float step = (phone.chartWidth - ChartHelper.LEFT - ChartHelper.RIGHT) / 24f;
		// A single ACTION_MOVE at y 50 selects the hour, with no down event before it.
		phone.chartView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ChartHelper.LEFT + hour * step, 50, 0));
	}

	private void share(int target) throws InterruptedException {
		click(R.id.btn_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(target);
		AppTest.waitFor(() -> true, 0);
	}

	private boolean sent(String action) {
		// Searches every broadcast sent so far, not only the latest.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	private void save(int day, int hour, int steps, int sleep) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, day);
		time.set(Calendar.HOUR_OF_DAY, hour);
		put(time, steps, sleep);
	}

	private void put(Calendar time, int steps, int sleep) {
		// Working on a clone leaves the caller's Calendar untouched. put(Calendar[], ...) relies
		// on this when it writes to the same hours again.
		Calendar hour = (Calendar) time.clone();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		ProfileDatabase.saveHistory(app, Collections.singletonList(new DailyRecord(hour, steps, sleep)), 1);
	}

	private void put(Calendar[] hours, int... steps) {
		for (int i = 0; i < hours.length; i++) {
			put(hours[i], steps[i], 0);
		}
	}
}
