package com.selmemex.max.helper;

import android.content.Context;

import com.selmemex.max.been.DailyRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataConverter {

	/**
	 * Turns the hours parsed from the band's activity answers ({days ago, hour, steps, sleep})
	 * into dated hourly records.
	 */
	public static List convertActivityList(Context context, List activities) {
		List<DailyRecord> records = new ArrayList<>();
		for (Object item : activities) {
			int[] hour = (int[]) item;
			Calendar date = Calendar.getInstance();
			date.add(Calendar.DAY_OF_MONTH, -hour[0]);
			date.set(Calendar.HOUR_OF_DAY, hour[1]);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
			records.add(new DailyRecord(date, hour[2], hour[3]));
		}
		return records;
	}
}
