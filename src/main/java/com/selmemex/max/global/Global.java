package com.selmemex.max.global;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * App-wide constants: the band's name prefix, number and date formats, and the wheel contents.
 */
public class Global {

	/** Every band advertises a name that starts with this. */
	public static final String DEVICE_NAME = "Wristband";

	/** Two digits, so 1 gives "01". */
	public static final DecimalFormat df_1 = new DecimalFormat("00");
	public static final DecimalFormat df_3 = new DecimalFormat("0.00");
	/** Whole numbers only: the height and weight fields it fills are parsed as int. */
	public static final DecimalFormat df_1_1 = new DecimalFormat("0");

	public static final SimpleDateFormat sdf_HH = new SimpleDateFormat("HH");
	/** Chart labels show this from index 5 on, i.e. "MM-dd". */
	public static final SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");

	/** The first entry is R.string.default_language. */
	public static final String[] ARRAY_LANGUAGE = { "English", "中文" };

	public static final String[] ARRAY_MINUTE = new String[60];

	public static final String[] ARRAY_DURATION = { "5mins", "10mins", "15mins", "20mins", "30mins" };

	public static final String[] ARRAY_MINUTE_ONE = { "00" };

	static {
		for (int i = 0; i < ARRAY_MINUTE.length; i++) {
			ARRAY_MINUTE[i] = df_1.format(i);
		}
	}
}
