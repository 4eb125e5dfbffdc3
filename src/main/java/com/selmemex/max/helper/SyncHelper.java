package com.selmemex.max.helper;

import java.util.Timer;

public class SyncHelper {

	/** Cancels a timer; null is ignored. */
	public static void cancelTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}
}
