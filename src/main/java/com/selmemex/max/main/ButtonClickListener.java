/*
 * Opens the add-goal screen when the share text is tapped and clears newStartUp, so the setting
 * tab later shows its normal page; other ids are ignored.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

class ButtonClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ButtonClickListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_share:
			MainActivity.newStartUp = false;
			activity.navigator.showAddGoal();
			break;
		default:
			break;
		}
	}
}
