package com.selmemex.max.been;

/**
 * One month's totals for the year chart: its steps, the number of days with sleep data and the
 * sum of those days' sleep values.
 */
public class YearlyRecord {

	private final int steps;
	private final int sleepDays;
	private final int sleepTotal;

	public YearlyRecord(int steps, int sleepDays, int sleepTotal) {
		this.steps = steps;
		this.sleepDays = sleepDays;
		this.sleepTotal = sleepTotal;
	}

	public int getSteps() {
		return steps;
	}

	public int getSleepDays() {
		return sleepDays;
	}

	public int getSleepTotal() {
		return sleepTotal;
	}
}
