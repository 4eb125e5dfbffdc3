/*
 * A plain profile record that ProfileDatabase fills from one profile row and writes back. Its id
 * comes from the table's autoincrement key and is never written by profileValues.
 */
package com.selmemex.max.been;

/**
 * One user's profile: height in cm, weight in kg, gender 1 male / 0 female, and the day window
 * (begin 0–23, end 1–24) the band treats as awake time.
 */
public class UserProfile {

	/**
	 * Stays 0 until the profile is read from the database; inserting a profile lets SQLite assign
	 * it.
	 */
	private int id;
	private String name;
	/**
	 * Defaults to male (1).
	 */
	private int gender = 1;
	private double height;
	private double weight;
	private String language;
	/**
	 * The defaults make the window 9 to 21, which is twelve hours.
	 */
	private int dayTimeBegin = 9;
	private int dayTimeEnd = 21;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getDayTimeBegin() {
		return dayTimeBegin;
	}

	public void setDayTimeBegin(int dayTimeBegin) {
		this.dayTimeBegin = dayTimeBegin;
	}

	public int getDayTimeEnd() {
		return dayTimeEnd;
	}

	public void setDayTimeEnd(int dayTimeEnd) {
		this.dayTimeEnd = dayTimeEnd;
	}
}
