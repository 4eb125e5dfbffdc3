package com.selmemex.max.helper;

import android.content.Context;

import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;

/**
 * Unit conversions (cm/in, kg/lb), unsigned bytes, and calories from steps.
 */
public class UnitConverter {

	private static final double CM_PER_INCH = 2.54;
	private static final double KG_PER_POUND = 0.45359237;

	public static int toUnsigned(byte value) {
		return value & 0xFF;
	}

	/** Inches to cm. */
	public static double toMetricHeight(double height) {
		return height * CM_PER_INCH;
	}

	/** Pounds to kg. */
	public static double toMetricWeight(double weight) {
		return weight * KG_PER_POUND;
	}

	/** Cm to inches. */
	public static double toImperialHeight(double height) {
		return height / CM_PER_INCH;
	}

	/** Kg to pounds. */
	public static double toImperialWeight(double weight) {
		return weight / KG_PER_POUND;
	}

	/**
	 * The chart's calorie formula with the current profile's height and weight (175 cm and 70 kg
	 * when missing), rounded to two decimals; never below 0, and 0 for no steps.
	 */
	public static double stepsToCalories(Context context, int steps) {
		if (steps == 0) {
			return 0;
		}
		double height = 175.0d, weight = 70.0d;
		UserProfile profile = ProfileDatabase.getProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			if (profile.getHeight() != 0)
				height = profile.getHeight();
			if (profile.getWeight() != 0)
				weight = profile.getWeight();
		}
		double calories = Double.parseDouble(Global.df_3.format(weight * 0.58 + height * 0.53 + 0.04 * steps - 135)
				.replace(",", "."));
		return Math.max(0, calories);
	}
}
