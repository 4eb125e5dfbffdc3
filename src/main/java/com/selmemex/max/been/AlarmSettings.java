/*
 * Holds one alarm as plain int fields that ProfileDatabase copies column by column to and from the
 * alarm table. The setters store any value without checks, so only the callers keep hours, minutes
 * and the 0/1 flags in range.
 */
package com.selmemex.max.been;

/**
 * The alarm of one profile. Status and each weekday use 0 for on and 1 for off; duration is in
 * minutes.
 */
public class AlarmSettings {

	/**
	 * Defaults to 1, so a new instance describes an alarm that is switched off until a caller sets
	 * 0.
	 */
	private int status = 1;
	private int hour;
	private int minute;
	private int duration;
	/**
	 * Every weekday also starts at 1 (off), so a fresh alarm marks no day as on even after its
	 * status is set to 0.
	 */
	private int monday = 1, tuesday = 1, wednesday = 1, thursday = 1, friday = 1, saturday = 1, sunday = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThursday() {
		return thursday;
	}

	public void setThursday(int thursday) {
		this.thursday = thursday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}
}
