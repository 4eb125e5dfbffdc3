/*
 * Stores everything the app keeps in SQLite behind static methods that each take a Context and
 * reach one shared helper through db(). Profiles are looked up by name, while alarm, setting and
 * history rows are keyed by the profile's numeric id, so a caller reads the profile first to get
 * that id. Hourly history comes in through saveHistory, and the chart methods read it back:
 * getDayRecords fills the 24 hours of one day, getDayTotals aggregates one day per query, and
 * getMonthTotals builds each month out of getDayTotals.
 */
package com.selmemex.max.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmemex.max.been.AlarmSettings;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.been.WeeklyRecord;
import com.selmemex.max.been.YearlyRecord;
import com.selmemex.max.helper.CalendarRangeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one database: profiles by name; alarm and settings (reminders, step goal) by profile
 * id; the band's hourly history by profile id and hour; and the time of the last sync.
 */
public class ProfileDatabase extends SQLiteOpenHelper {

	/**
	 * Shared by every static method; db() replaces it when a different application context is
	 * passed.
	 */
	private static ProfileDatabase instance;
	private final Context appContext;

	/**
	 * Private, so only db() makes instances, and it passes the application context that appContext
	 * is later compared against.
	 */
	private ProfileDatabase(Context appContext) {
		super(appContext, "wristband.db", null, 1);
		this.appContext = appContext;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is UNIQUE, so inserting a second profile with an existing name fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		db.execSQL("CREATE TABLE profile (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, gender INTEGER,"
				+ " height REAL, weight REAL, language TEXT, day_begin INTEGER, day_end INTEGER)");
		// One alarm row per profile: insertAlarm fails if a row already exists for the profile,
		// and updateAlarm changes nothing if there is none.
		db.execSQL("CREATE TABLE alarm (profile_id INTEGER PRIMARY KEY, status INTEGER, hour INTEGER, minute INTEGER,"
				+ " duration INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER, sun INTEGER)");
		// Also one row per profile; saveSetting uses replace, which covers both the first save and
		// later ones.
		db.execSQL("CREATE TABLE setting (profile_id INTEGER PRIMARY KEY, call_remind INTEGER, sms_remind INTEGER, goal INTEGER)");
		// The composite key lets saveHistory's replace overwrite an hour already stored for the
		// profile; time is the hour's start in epoch milliseconds.
		db.execSQL("CREATE TABLE history (profile_id INTEGER, time INTEGER, steps INTEGER, sleep INTEGER,"
				+ " PRIMARY KEY (profile_id, time))");
		// Holds a single row with id 0, which saveSyncTime overwrites.
		db.execSQL("CREATE TABLE sync (id INTEGER PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized so that threads such as network requests share one helper; getWritableDatabase
	 * runs onCreate on first use to build the tables.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		// Contexts are compared by identity, so a different application context gets a new helper
		// over the same file.
		if (instance == null || instance.appContext != app) {
			instance = new ProfileDatabase(app);
		}
		return instance.getWritableDatabase();
	}

	// ---------------- profiles ----------------

	public static UserProfile getProfile(Context context, String name) {
		// A null bind argument makes rawQuery throw, so a null name is checked first.
		if (name == null) {
			return null;
		}
		Cursor c = db(context).rawQuery("SELECT id, name, gender, height, weight, language, day_begin, day_end"
				+ " FROM profile WHERE name = ?", new String[] { name });
		try {
			// Names are unique, so at most one row matches; no match gives null.
			return c.moveToFirst() ? readProfile(c) : null;
		} finally {
			c.close();
		}
	}

	public static List<UserProfile> getAllProfiles(Context context) {
		List<UserProfile> profiles = new ArrayList<>();
		Cursor c = db(context).rawQuery("SELECT id, name, gender, height, weight, language, day_begin, day_end"
				+ " FROM profile ORDER BY id", null);
		try {
			while (c.moveToNext()) {
				profiles.add(readProfile(c));
			}
		} finally {
			c.close();
		}
		return profiles;
	}

	public static void insertProfile(Context context, UserProfile profile) {
		// Any id set on the profile is ignored, because profileValues leaves it out.
		db(context).insert("profile", null, profileValues(profile));
	}

	/**
	 * The row is found by the old name, so passing a profile with a different name renames the
	 * row; a new name that is already taken violates UNIQUE.
	 */
	public static void updateProfile(Context context, String name, UserProfile profile) {
		db(context).update("profile", profileValues(profile), "name = ?", new String[] { name });
	}

	/**
	 * The column indexes follow the SELECT lists in getProfile and getAllProfiles, and both lists
	 * must keep this order.
	 */
	private static UserProfile readProfile(Cursor c) {
		UserProfile profile = new UserProfile();
		profile.setId(c.getInt(0));
		profile.setName(c.getString(1));
		profile.setGender(c.getInt(2));
		profile.setHeight(c.getDouble(3));
		profile.setWeight(c.getDouble(4));
		profile.setLanguage(c.getString(5));
		profile.setDayTimeBegin(c.getInt(6));
		profile.setDayTimeEnd(c.getInt(7));
		return profile;
	}

	/**
	 * Leaving id out means inserts get a new autoincrement id and updates keep the row's id.
	 */
	private static ContentValues profileValues(UserProfile profile) {
		ContentValues values = new ContentValues();
		values.put("name", profile.getName());
		values.put("gender", profile.getGender());
		values.put("height", profile.getHeight());
		values.put("weight", profile.getWeight());
		values.put("language", profile.getLanguage());
		values.put("day_begin", profile.getDayTimeBegin());
		values.put("day_end", profile.getDayTimeEnd());
		return values;
	}

	// ---------------- settings and alarm ----------------

	/** Null while the profile has no settings row. */
	public static SettingBean getSettingByProfileId(Context context, int profileId) {
		// A profile with no saved row gives null here, not a bean with SettingBean's defaults.
		Cursor c = db(context).rawQuery("SELECT call_remind, sms_remind, goal FROM setting WHERE profile_id = ?",
				new String[] { String.valueOf(profileId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SettingBean setting = new SettingBean();
			setting.setCallRemind(c.getInt(0));
			setting.setSmsRemind(c.getInt(1));
			setting.setGoal(c.getInt(2));
			return setting;
		} finally {
			c.close();
		}
	}

	public static void saveSetting(Context context, int profileId, SettingBean setting) {
		ContentValues values = new ContentValues();
		values.put("profile_id", profileId);
		values.put("call_remind", setting.getCallRemind());
		values.put("sms_remind", setting.getSmsRemind());
		values.put("goal", setting.getGoal());
		// replace deletes any row with this profile_id and inserts the new one, so this works the
		// same whether or not a row exists.
		db(context).replace("setting", null, values);
	}

	/**
	 * Returns null when the profile has no alarm row.
	 */
	public static AlarmSettings getAlarm(Context context, int profileId) {
		Cursor c = db(context).rawQuery("SELECT status, hour, minute, duration, mon, tue, wed, thu, fri, sat, sun"
				+ " FROM alarm WHERE profile_id = ?", new String[] { String.valueOf(profileId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AlarmSettings alarm = new AlarmSettings();
			// Indexes 0 to 10 follow the SELECT list: status, hour, minute, duration, then Monday
			// to Sunday.
			alarm.setStatus(c.getInt(0));
			alarm.setHour(c.getInt(1));
			alarm.setMinute(c.getInt(2));
			alarm.setDuration(c.getInt(3));
			alarm.setMonday(c.getInt(4));
			alarm.setTuesday(c.getInt(5));
			alarm.setWednesday(c.getInt(6));
			alarm.setThursday(c.getInt(7));
			alarm.setFriday(c.getInt(8));
			alarm.setSaturday(c.getInt(9));
			alarm.setSunday(c.getInt(10));
			return alarm;
		} finally {
			c.close();
		}
	}

	public static void insertAlarm(Context context, int profileId, AlarmSettings alarm) {
		// A plain insert that fails on the profile_id key if a row exists, so it fits only a
		// profile whose getAlarm returned null.
		db(context).insert("alarm", null, alarmValues(profileId, alarm));
	}

	public static void updateAlarm(Context context, int profileId, AlarmSettings alarm) {
		// Changes nothing when no row exists, so the first save has to go through insertAlarm.
		db(context).update("alarm", alarmValues(profileId, alarm), "profile_id = ?",
				new String[] { String.valueOf(profileId) });
	}

	private static ContentValues alarmValues(int profileId, AlarmSettings alarm) {
		ContentValues values = new ContentValues();
		values.put("profile_id", profileId);
		values.put("status", alarm.getStatus());
		values.put("hour", alarm.getHour());
		values.put("minute", alarm.getMinute());
		values.put("duration", alarm.getDuration());
		values.put("mon", alarm.getMonday());
		values.put("tue", alarm.getTuesday());
		values.put("wed", alarm.getWednesday());
		values.put("thu", alarm.getThursday());
		values.put("fri", alarm.getFriday());
		values.put("sat", alarm.getSaturday());
		values.put("sun", alarm.getSunday());
		return values;
	}

	// ---------------- history ----------------

	/** Stores hourly records; an hour already stored for the profile is replaced. */
	public static void saveHistory(Context context, List items, int profileId) {
		// All rows go in one transaction: either the whole batch is stored or, on an exception,
		// none of it is.
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			for (Object item : items) {
				// The list is raw, so an element that is not a DailyRecord throws
				// ClassCastException, and the transaction ends without being marked successful.
				DailyRecord record = (DailyRecord) item;
				ContentValues values = new ContentValues();
				values.put("profile_id", profileId);
				// Rows are keyed on the exact millisecond, so records must fall on an hour's start
				// to match the hours that getDayRecords looks up.
				values.put("time", record.getDate().getTimeInMillis());
				values.put("steps", record.getSteps());
				values.put("sleep", record.getSleep());
				db.replace("history", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void saveSyncTime(Context context, Calendar time) {
		ContentValues values = new ContentValues();
		// The fixed id 0 keeps the table at a single row.
		values.put("id", 0);
		values.put("time", time.getTimeInMillis());
		db(context).replace("sync", null, values);
	}

	/** The records stored after the given time, oldest first. */
	public static List<DailyRecord> getHistoryAfter(Context context, int profileId, long time) {
		List<DailyRecord> records = new ArrayList<>();
		// time > ? is strict, so a record at exactly the given time is left out; getDayRecords
		// passes midnight minus 1 ms so that midnight is included.
		Cursor c = db(context).rawQuery("SELECT time, steps, sleep FROM history WHERE profile_id = ? AND time > ? ORDER BY time",
				new String[] { String.valueOf(profileId), String.valueOf(time) });
		try {
			while (c.moveToNext()) {
				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(c.getLong(0));
				records.add(new DailyRecord(date, c.getInt(1), c.getInt(2)));
			}
		} finally {
			c.close();
		}
		return records;
	}

	/** The 24 hours of the day that holds the given time; hours with no data read as 0. */
	public static List<DailyRecord> getDayRecords(Context context, int profileId, Calendar day) {
		// Example: for 14:30 on some day, hour starts at 00:00 of that day and steps through to
		// 23:00.
		Calendar hour = CalendarRangeHelper.startOfDay(day);
		Map<Long, DailyRecord> stored = new HashMap<>();
		// This reads every stored hour from midnight on, including later days; those rows are
		// ignored because only this day's 24 keys are looked up.
		for (DailyRecord r : getHistoryAfter(context, profileId, hour.getTimeInMillis() - 1)) {
			stored.put(r.getDate().getTimeInMillis(), r);
		}
		List<DailyRecord> records = new ArrayList<>();
		for (int i = 0; i < 24; i++) {
			DailyRecord record = stored.get(hour.getTimeInMillis());
			// The clone fixes each placeholder's date while hour keeps advancing.
			records.add(record != null ? record : new DailyRecord((Calendar) hour.clone(), 0, 0));
			hour.add(Calendar.HOUR_OF_DAY, 1);
		}
		return records;
	}

	/** One record per day from the given day on: the day's steps and its average sleep reading. */
	public static List<WeeklyRecord> getDayTotals(Context context, int profileId, Calendar first, int days) {
		List<WeeklyRecord> records = new ArrayList<>();
		Calendar day = CalendarRangeHelper.startOfDay(first);
		for (int i = 0; i < days; i++) {
			Calendar next = (Calendar) day.clone();
			next.add(Calendar.DAY_OF_MONTH, 1);
			// TOTAL gives 0.0 rather than NULL when no rows match, so steps read 0. AVG counts
			// only sleep values from 1 to 100, which leaves out 0 and the no-data values above
			// 100; when no hour qualifies, the NULL result is read here as 0.
			Cursor c = db(context).rawQuery("SELECT TOTAL(steps), AVG(CASE WHEN sleep BETWEEN 1 AND 100 THEN sleep END)"
					+ " FROM history WHERE profile_id = ? AND time >= ? AND time < ?", new String[] {
					String.valueOf(profileId), String.valueOf(day.getTimeInMillis()), String.valueOf(next.getTimeInMillis()) });
			try {
				// An aggregate query without GROUP BY returns exactly one row, so moveToFirst
				// needs no check.
				c.moveToFirst();
				// Example: readings of 40 and 51 average 45.5, which rounds to 46. Steps are
				// summed as a double and cast back to int.
				records.add(new WeeklyRecord((int) c.getDouble(0), (int) Math.round(c.getDouble(1))));
			} finally {
				c.close();
			}
			// Adding a calendar day instead of 24 hours keeps every boundary at midnight across
			// daylight-saving changes.
			day = next;
		}
		return records;
	}

	/** One record per month of the given year. */
	public static List<YearlyRecord> getMonthTotals(Context context, int profileId, int year) {
		List<YearlyRecord> records = new ArrayList<>();
		// clear() zeroes the time fields, so month starts at exactly midnight on the 1st.
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(year, Calendar.JANUARY, 1);
		for (int m = 0; m < 12; m++) {
			int steps = 0, sleepDays = 0, sleepTotal = 0;
			// One query per day: a 31-day month runs 31 queries, and a whole year runs 365 or 366.
			for (WeeklyRecord day : getDayTotals(context, profileId, month, month.getActualMaximum(Calendar.DAY_OF_MONTH))) {
				steps += day.getSteps();
				// Only days with a rounded average above 0 are counted, so sleepTotal / sleepDays
				// gives the mean over the days that have data.
				if (day.getSleep() > 0) {
					sleepDays++;
					sleepTotal += day.getSleep();
				}
			}
			records.add(new YearlyRecord(steps, sleepDays, sleepTotal));
			// getDayTotals works on a copy, so month is still on the 1st and moves to the next
			// month's 1st.
			month.add(Calendar.MONTH, 1);
		}
		return records;
	}
}
