/*
 * Receives goal, history, profile, unit and tab broadcasts for MainActivity2 and refreshes its
 * views. Goal, history, profile and unit events redraw the goal indicator on contentView. The
 * three show-tab events rebuild the step, sleep or burn views from the current records and date,
 * then switch to the view with the matching index.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MainActionReceiver extends BroadcastReceiver {
	final MainActivity2 fragment;

	MainActionReceiver(MainActivity2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context,
			Intent intent) {
		String action = intent.getAction();

		if (action
				.equals("com.selmemex.wristband.ACTION_SET_GOAL_SUCCESS")) {
			Log.i(fragment.TAG, "receive com.selmemex.wristband.ACTION_SET_GOAL_SUCCESS");
			// Data is refreshed before the indicator is redrawn.
			fragment.refreshData();
			fragment.setGoalIndicate(fragment.contentView);
		} else if (action.equals("com.selmemex.wristband.ACTION_RECEIVE_HISTORY_DATA")) {
			fragment.setGoalIndicate(fragment.contentView);
		} else if (action.equals("com.selmemex.wristband.ACTION_SHOW_STEP")) {
			Log.i(fragment.TAG, "receive com.selmemex.wristband.ACTION_SHOW_STEP");
			fragment.addStepViews(fragment.records, fragment.date);
			// The index passed to switchView is 2 for steps, 3 for sleep and 1 for burn, each
			// after that tab's views are added.
			fragment.switchView(fragment.records, 2);
		} else if (action.equals("com.selmemex.wristband.ACTION_SHOW_SLEEP")) {
			Log.i(fragment.TAG, "receive com.selmemex.wristband.ACTION_SHOW_SLEEP");
			fragment.addSleepViews(fragment.records, fragment.date);
			fragment.switchView(fragment.records, 3);
		} else if (action.equals("com.selmemex.wristband.ACTION_SHOW_BURN")) {
			Log.i(fragment.TAG, "receive com.selmemex.wristband.ACTION_SHOW_BURN");
			fragment.addBurnViews(fragment.records, fragment.date);
			fragment.switchView(fragment.records, 1);
		} else if (action.equals("com.selmemex.wristband.ACTION_SET_PROFILE_SUCCESS")) {
			// The profile id is read again from the host activity before the indicator is redrawn,
			// so the redraw uses the new profile.
			fragment.profileId = MainActivity.initProfileID(fragment.getActivity());
			fragment.setGoalIndicate(fragment.contentView);
		}else if (action.equals("com.selmemex.wristband.ACTION_UNIT_CHANGE")) {
			fragment.setGoalIndicate(fragment.contentView);
		}
	}
}
