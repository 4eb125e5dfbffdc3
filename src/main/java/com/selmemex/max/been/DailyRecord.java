package com.selmemex.max.been;

import java.util.Calendar;

/**
 * One hour of band history: its start, the steps walked and the sleep reading (0–100; above 100
 * means no data).
 */
public class DailyRecord {

	private Calendar date;
	private int steps;
	private int sleep;

	public DailyRecord(Calendar date, int steps, int sleep) {
		this.date = date;
		this.steps = steps;
		this.sleep = sleep;
	}

	public Calendar getDate() {
		return date;
	}

	public int getSteps() {
		return steps;
	}

	public int getSleep() {
		return sleep;
	}
}
