package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;

/**
 * Routes the alarm screen's clicks: header buttons, the time and duration texts, and the OK
 * buttons of their wheels.
 */
class AlarmClickListener implements View.OnClickListener {

	final SettingsAlarmFragment fragment;

	AlarmClickListener(SettingsAlarmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerBackButton:
		case R.id.headerCancelButton:
			fragment.leaveWithoutSaving();
			break;
		case R.id.headerOkButton:
			fragment.finishSetup();
			break;
		case R.id.timeText:
			fragment.loadHourWheelFromText();
			break;
		case R.id.durationText:
			fragment.showDurationPicker();
			break;
		case R.id.hourOkButton:
			fragment.onHourSelected();
			break;
		case R.id.durationOkButton:
			fragment.onDurationSelected();
			break;
		default:
			break;
		}
	}
}
