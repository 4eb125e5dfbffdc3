/*
 * Reads and writes a few values in one private SharedPreferences file; each getter returns a
 * default when its key was never written. The setters use commit, which writes synchronously, so
 * the value is saved by the time the call returns.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Band display settings and the app lock switch, kept in the KEY_WRISTBAND preferences.
 */
public class DisplayHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
	}

	/** 0 horizontal, 1 vertical. */
	public static int getScreenDirection(Context context) {
		return prefs(context).getInt("KEY_SCREEN_DIRECTION", 0);
	}

	public static void setScreenDirection(Context context, int direction) {
		prefs(context).edit().putInt("KEY_SCREEN_DIRECTION", direction).commit();
	}

	public static boolean isTouchVibrationOn(Context context) {
		return prefs(context).getBoolean("KEY_TOUCH_VIBRATION", false);
	}

	/** Vibration length in ms. */
	public static int getTouchVibrationTime(Context context) {
		// The 30 ms default applies until setTouchVibration stores a time.
		return prefs(context).getInt("KEY_TOUCH_VIBRATION_TIME", 30);
	}

	public static void setTouchVibration(Context context, boolean on, int time) {
		// Both keys go in one commit, so the switch and its time are saved together.
		prefs(context).edit().putBoolean("KEY_TOUCH_VIBRATION", on).putInt("KEY_TOUCH_VIBRATION_TIME", time).commit();
	}

	public static boolean isLockEnabled(Context context) {
		return prefs(context).getBoolean("KEY_LOCK", false);
	}

	public static void setLockEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("KEY_LOCK", enabled).commit();
	}
}
