/*
 * Static helpers for activities: they hide the soft keyboard and, before a tab change, also remove
 * the settings sub-screens through FragmentNavigator.
 */
package com.selmemex.max.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selmemex.max.main.MainActivity;

public class ActivityHelper {

	public static void hideKeyboard(Activity activity, EditText editText) {
		if (activity != null && editText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard of the view that has the focus. */
	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token to pass, so nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Closes any open settings sub-screen before another tab is shown. */
	public static void prepareTabSwitch(MainActivity activity) {
		hideKeyboard(activity);
		// Removes only the sub-screen tags listed in FragmentNavigator; the tab fragments stay as
		// they are and nothing new is shown.
		FragmentNavigator.closeSubScreens(activity.getFragmentManager());
	}
}
