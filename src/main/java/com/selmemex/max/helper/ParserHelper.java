package com.selmemex.max.helper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the band's answer packets (see BLEService for the layout).
 */
public class ParserHelper {

	/** 0x90: the number of days the band keeps. */
	public static int parseActivityCount(byte[] data) {
		return UnitConverter.toUnsigned(data[1]);
	}

	/** 0x90: the slot that holds today. */
	public static int parseActivitySn(byte[] data) {
		return UnitConverter.toUnsigned(data[2]);
	}

	/**
	 * 0x93: six hours, each as {days ago, hour of day, steps, sleep}; null for any other packet.
	 */
	public static List<int[]> parseActivity(byte[] data) {
		if (data == null || data.length != 20 || UnitConverter.toUnsigned(data[0]) != 0x93) {
			return null;
		}
		int daysAgo = UnitConverter.toUnsigned(data[1]) >> 2;
		int firstHour = (data[1] & 3) * 6;
		List<int[]> hours = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			int steps = UnitConverter.toUnsigned(data[2 + i * 3]) << 8 | UnitConverter.toUnsigned(data[3 + i * 3]);
			hours.add(new int[] { daysAgo, firstHour + i, steps, UnitConverter.toUnsigned(data[4 + i * 3]) });
		}
		return hours;
	}

	/** 0xC1: the zone the band keeps; "" when it keeps none. */
	public static String parseZoon(byte[] data) {
		return text(data);
	}

	/** 0xF0: the band's version. */
	public static String parseVersion(byte[] data) {
		return text(data);
	}

	private static String text(byte[] data) {
		int length = Math.min(UnitConverter.toUnsigned(data[1]), data.length - 2);
		return new String(data, 2, length, StandardCharsets.US_ASCII);
	}
}
