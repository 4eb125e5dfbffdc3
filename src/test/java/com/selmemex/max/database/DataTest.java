/*
 * Tests ProfileDatabase and the helpers that read it, without opening any screen. profile() and
 * hour() build the rows. hour() clears the Calendar first, so minutes, seconds and milliseconds
 * are zero and rows match by the hour. One test stores a profile and an alarm and updates both in
 * place. Another saves hourly history for two profiles and reads it back by day, as a week of day
 * totals, and as month totals. The third checks the calorie chart against UnitConverter.
 */
package com.selmemex.max.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selmemex.max.been.AlarmSettings;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.been.WeeklyRecord;
import com.selmemex.max.been.YearlyRecord;
import com.selmemex.max.helper.CalendarRangeHelper;
import com.selmemex.max.helper.ChartHelper;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.helper.UnitConverter;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The data the screens and the sync keep, as they store and read it. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Each test gets a fresh Robolectric application, so the database starts empty, as the first
	 * assertNull needs.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static UserProfile profile(String name, double height, double weight, int end) {
		UserProfile profile = new UserProfile();
		profile.setName(name);
		profile.setHeight(height);
		profile.setWeight(weight);
		profile.setDayTimeEnd(end);
		return profile;
	}

	private static DailyRecord hour(int month, int day, int hour, int steps, int sleep) {
		Calendar date = Calendar.getInstance();
		// clear() drops the current time so only the fields set next count; months are 0-based, so
		// 2 is March.
		date.clear();
		date.set(2026, month, day, hour, 0);
		return new DailyRecord(date, steps, sleep);
	}

	@Test
	public void profileAndAlarmAreInsertedThenUpdated() {
		assertNull(ProfileDatabase.getProfile(context, "Ann"));
		ProfileDatabase.insertProfile(context, profile("Ann", 170, 60, 21));
		// The id is read back rather than assumed, then compared after the update to show the row
		// was changed and not replaced.
		int id = ProfileDatabase.getProfile(context, "Ann").getId();
		ProfileDatabase.updateProfile(context, "Ann", profile("Ann", 171, 61, 24));
		UserProfile stored = ProfileDatabase.getProfile(context, "Ann");
		assertEquals(id, stored.getId());
		assertEquals(171, stored.getHeight(), 0);
		assertEquals(24, stored.getDayTimeEnd());
		// Updating by name adds no row: there is still one profile.
		assertEquals(1, ProfileDatabase.getAllProfiles(context).size());

		AlarmSettings alarm = new AlarmSettings();
		alarm.setHour(7);
		ProfileDatabase.insertAlarm(context, id, alarm);
		alarm.setHour(6);
		alarm.setSunday(0);
		ProfileDatabase.updateAlarm(context, id, alarm);
		assertEquals(6, ProfileDatabase.getAlarm(context, id).getHour());
		assertEquals(0, ProfileDatabase.getAlarm(context, id).getSunday());
		// An id with no alarm stored gives null.
		assertNull(ProfileDatabase.getAlarm(context, id + 1));
	}

	@Test
	public void historyIsReadByDayAndSummedByWeekAndYear() {
		// Tuesday 10 and Wednesday 11 March 2026, and one hour in May; the second save of an hour
		// replaces the first, and a sleep reading above 100 is no data.
		ProfileDatabase.saveHistory(context, Arrays.asList(hour(2, 10, 8, 500, 0), hour(2, 10, 23, 0, 90),
				hour(2, 11, 9, 300, 0), hour(2, 11, 2, 0, 60), hour(2, 11, 3, 0, 200), hour(4, 2, 12, 1000, 0)), 1);
		// Same hour and profile as the first save, so 700 replaces 500.
		ProfileDatabase.saveHistory(context, Arrays.asList(hour(2, 10, 8, 700, 0)), 1);
		// Profile 2's 5000 steps at 09:00 must not show up for profile 1, so day.get(9) stays 0.
		ProfileDatabase.saveHistory(context, Arrays.asList(hour(2, 10, 9, 5000, 0)), 2);

		List<DailyRecord> day = ProfileDatabase.getDayRecords(context, 1, hour(2, 10, 15, 0, 0).getDate());
		// The day comes back as 24 rows indexed by hour; hour 9, which has no profile-1 data, is a
		// zero row that still carries its hour.
		assertEquals(24, day.size());
		assertEquals(700, day.get(8).getSteps());
		assertEquals(90, day.get(23).getSleep());
		assertEquals(0, day.get(9).getSteps());
		assertEquals(9, day.get(9).getDate().get(Calendar.HOUR_OF_DAY));

		// The week holding Wednesday the 11th starts on Monday the 9th, so index 1 is the 10th and
		// index 2 the 11th.
		Calendar[] week = CalendarRangeHelper.getWeekRange(hour(2, 11, 0, 0, 0).getDate());
		List<WeeklyRecord> days = ProfileDatabase.getDayTotals(context, 1, week[0],
				CalendarRangeHelper.getDayMap(week).size());
		assertEquals(7, days.size());
		assertEquals(9, week[0].get(Calendar.DAY_OF_MONTH));
		assertEquals(700, days.get(1).getSteps());
		assertEquals(90, days.get(1).getSleep());
		assertEquals(300, days.get(2).getSteps());
		// The 200 reading at 03:00 on the 11th is dropped, so that day sleeps only 60.
		assertEquals(60, days.get(2).getSleep());

		// Months are indexed 0 to 11. March steps are 700 + 300 = 1000, because profile 2 is
		// excluded. Sleep counts 2 days, 90 + 60 = 150. May is index 4.
		List<YearlyRecord> months = ProfileDatabase.getMonthTotals(context, 1, 2026);
		assertEquals(1000, months.get(2).getSteps());
		assertEquals(2, months.get(2).getSleepDays());
		assertEquals(150, months.get(2).getSleepTotal());
		assertEquals(1000, months.get(4).getSteps());
	}

	@Test
	public void caloriesFromStepsMatchTheDayChartAndPeakAtOne() {
		ProfileDatabase.insertProfile(context, profile("Bo", 180, 80, 21));
		// The profile saved just above becomes current, so calories use height 180 and weight 80.
		ProfileHelper.setProfileName("Bo");
		List<DailyRecord> records = new ArrayList<>();
		for (int h = 0; h < 24; h++) {
			records.add(hour(2, 10, h, h * 150, 0));
		}
		XYSeries calories = ChartHelper.setDataset_chart_activity(context, records, 1).getSeriesAt(0);
		XYSeries awake = ChartHelper.setDataset_chart_progress_day_awake(context, records).getSeriesAt(0);
		for (int h = 0; h < 24; h++) {
			assertEquals(calories.getY(h), UnitConverter.stepsToCalories(context, h * 150), 0);
		}
		// Zero steps must give 0 calories, although the formula's constant terms alone come to
		// 46.4 + 95.4 - 135 = 6.8.
		assertEquals(0, calories.getY(0), 0);
		// Hour 23 has 23 * 150 = 3450 steps: 46.4 + 95.4 + 138 - 135 = 144.8.
		assertEquals(80 * 0.58 + 180 * 0.53 + 0.04 * 3450 - 135, calories.getY(23), 0.005);
		// Hour 23 has the most steps, and its awake value is exactly 1.0.
		assertEquals(1.0, awake.getY(23), 0);
	}
}
