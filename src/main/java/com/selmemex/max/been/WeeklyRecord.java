package com.selmemex.max.been;

/**
 * One day's totals for the week and month charts: the steps of the day and its average sleep
 * reading over the hours that have one (0 when none).
 */
public class WeeklyRecord {

	private final int steps;
	private final int sleep;

	public WeeklyRecord(int steps, int sleep) {
		this.steps = steps;
		this.sleep = sleep;
	}

	public int getSteps() {
		return steps;
	}

	public int getSleep() {
		return sleep;
	}
}
