/*
 * Finds the app's own process in ActivityManager's list of running processes and checks its
 * importance to tell whether the app is in the foreground.
 */
package com.selmemex.max.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundHelper {

	/** True unless the app's process is the foreground one. */
	public static boolean isInBackground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// A null list, or no entry for this package, counts as background.
		return true;
	}
}
