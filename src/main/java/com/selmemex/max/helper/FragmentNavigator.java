/*
 * Switches the main screen between fragments tracked by tag. Each change builds one transaction
 * that hides every known tab and sub-screen and then adds or shows the target, so only one of them
 * stays visible. Tabs are created on first show and reused after that, while a sub-screen is added
 * fresh and replaces any older instance. goBack and closeSubScreens remove sub-screens, and each
 * commit allows state loss so it can run after the activity has saved its state.
 */
package com.selmemex.max.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.max.R;
import com.selmemex.max.main.MainActivity2;
import com.selmemex.max.main.ProgressFragment;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.main.settings.SettingsGoalFragment;

/**
 * Shows the main screen's fragments, one at a time, in its fragment container: the three tabs
 * (band, phone, settings) and the settings sub-screens opened over the settings tab.
 */
public class FragmentNavigator {

	/**
	 * hideAll and closeSubScreens only know fragments under these tags, so a fragment added under
	 * any other tag would stay visible.
	 */
	private static final String[] TABS = { "FRAGMENT_BAND", "FRAGMENT_PHONE", "FRAGMENT_SETTINGS" };
	private static final String[] SUB_SCREENS = { "FRAGMENT_SETTINGS_PROFILE", "FRAGMENT_SETTINGS_GOAL",
			"FRAGMENT_SETTINGS_ALARM", "FRAGMENT_SETTINGS_LOCK", "FRAGMENT_BLE_STATUS" };

	private final Activity activity;

	public FragmentNavigator(Activity activity) {
		this.activity = activity;
	}

	public void showBand() {
		showTab("FRAGMENT_BAND");
	}

	public void showPhone() {
		showTab("FRAGMENT_PHONE");
	}

	public void showSetting() {
		showTab("FRAGMENT_SETTINGS");
	}

	public void showAddGoal() {
		addFragment(activity.getFragmentManager(), new SettingsGoalFragment(), "FRAGMENT_SETTINGS_GOAL");
	}

	private void showTab(String tag) {
		FragmentManager fm = activity.getFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			// Tags map to fragments: band is ProgressFragment, phone is MainActivity2, and any
			// other tag is SettingsFragment.
			addFragment(fm, tag.equals("FRAGMENT_BAND") ? new ProgressFragment()
					: tag.equals("FRAGMENT_PHONE") ? new MainActivity2() : new SettingsFragment(), tag);
		} else {
			showFragment(fm, fragment);
		}
	}

	/** Adds the fragment over the others, in place of one already under that tag. */
	public void addFragment(FragmentManager fm, Fragment fragment, String tag) {
		// The old fragment is looked up before the transaction; removing it in the same
		// transaction as the add leaves one fragment per tag.
		Fragment old = fm.findFragmentByTag(tag);
		FragmentTransaction transaction = fm.beginTransaction();
		hideAll(fm, transaction);
		if (old != null) {
			transaction.remove(old);
		}
		// commitAllowingStateLoss still runs after onSaveInstanceState, but the change can be lost
		// if the activity is restored.
		transaction.add(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
	}

	public void showFragment(FragmentManager fm, Fragment fragment) {
		FragmentTransaction transaction = fm.beginTransaction();
		hideAll(fm, transaction);
		transaction.show(fragment).commitAllowingStateLoss();
	}

	public void removeFragment(FragmentManager fm, Fragment fragment) {
		fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	/** Closes a settings sub-screen and goes back to the settings tab. */
	public void goBack(Activity activity, Fragment fragment) {
		removeFragment(activity.getFragmentManager(), fragment);
		showSetting();
	}

	/**
	 * Package-private for ActivityHelper.prepareTabSwitch; nothing is shown afterwards.
	 */
	static void closeSubScreens(FragmentManager fm) {
		FragmentTransaction transaction = fm.beginTransaction();
		for (String tag : SUB_SCREENS) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	private static void hideAll(FragmentManager fm, FragmentTransaction transaction) {
		for (String[] tags : new String[][] { TABS, SUB_SCREENS }) {
			for (String tag : tags) {
				Fragment fragment = fm.findFragmentByTag(tag);
				if (fragment != null) {
					transaction.hide(fragment);
				}
			}
		}
	}
}
