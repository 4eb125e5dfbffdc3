package com.selmemex.max.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.selmemex.max.been.MyApp;

/**
 * The current profile's name and unit (0 metric, 1 imperial), kept in the KEY_WRISTBAND
 * preferences, and the phone's clock format.
 */
public class ProfileHelper {

	public static String getProfileName() {
		return MyApp.getIntance().getSharedPreferences().getString("KEY_PROFILE_NAME", null);
	}

	public static void setProfileName(String name) {
		MyApp.getIntance().getSharedPreferences().edit().putString("KEY_PROFILE_NAME", name).commit();
	}

	public static int getUnit() {
		return MyApp.getIntance().getSharedPreferences().getInt("KEY_UNIT", 0);
	}

	public static void setUnit(int unit) {
		MyApp.getIntance().getSharedPreferences().edit().putInt("KEY_UNIT", unit).commit();
	}

	/** "24" or "12". */
	public static String getTimeDisplay(Context context) {
		return DateFormat.is24HourFormat(context) ? "24" : "12";
	}
}
