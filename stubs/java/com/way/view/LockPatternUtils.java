// Stand-in for the com.way lock-pattern library's LockPatternUtils (not served by any registry): saves and checks the
// unlock pattern (cell indexes 0..8) in the app's own SharedPreferences file "lock_pattern".
package com.way.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class LockPatternUtils {
	private static final String KEY = "pattern";
	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	public boolean savedPatternExists() {
		return !prefs.getString(KEY, "").isEmpty();
	}

	/** Saves the pattern; null or an empty list clears it. */
	public void saveLockPattern(List<Integer> pattern) {
		if (pattern == null || pattern.isEmpty()) {
			prefs.edit().remove(KEY).apply();
		} else {
			prefs.edit().putString(KEY, encode(pattern)).apply();
		}
	}

	/** True when a pattern is saved and the given one matches it. */
	public boolean checkPattern(List<Integer> pattern) {
		return pattern != null && !pattern.isEmpty() && encode(pattern).equals(prefs.getString(KEY, ""));
	}

	private static String encode(List<Integer> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Integer cell : pattern) {
			sb.append(cell);
		}
		return sb.toString();
	}
}
