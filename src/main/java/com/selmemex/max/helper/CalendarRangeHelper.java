package com.selmemex.max.helper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Date ranges for the progress charts. A range is {first day, last day}; the maps iterate in date
 * order and give each date its index in the chart.
 */
public class CalendarRangeHelper {

	/** Monday to Sunday of the week that holds the given date. */
	public static Calendar[] getWeekRange(Calendar calendar) {
		Calendar first = startOfDay(calendar);
		int offset = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		first.add(Calendar.DAY_OF_MONTH, -offset);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.DAY_OF_MONTH, 6);
		return new Calendar[] { first, last };
	}

	/** First to last day of the month that holds the given date. */
	public static Calendar[] getMonthRange(Calendar calendar) {
		Calendar first = startOfDay(calendar);
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = (Calendar) first.clone();
		last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new Calendar[] { first, last };
	}

	/** Every day of the range, in order. */
	public static Map<Calendar, Integer> getDayMap(Calendar[] range) {
		Map<Calendar, Integer> days = new LinkedHashMap<>();
		Calendar day = (Calendar) range[0].clone();
		for (int i = 0; !day.after(range[1]); i++) {
			days.put((Calendar) day.clone(), i);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** The first day of each month of the year that holds the given date, January first. */
	public static Map<Calendar, Integer> getYearMonthMap(Calendar calendar) {
		Map<Calendar, Integer> months = new LinkedHashMap<>();
		Calendar month = startOfDay(calendar);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.MONTH, Calendar.JANUARY);
		for (int i = 0; i < 12; i++) {
			months.put((Calendar) month.clone(), i);
			month.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/** Midnight at the start of the given date. */
	public static Calendar startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
