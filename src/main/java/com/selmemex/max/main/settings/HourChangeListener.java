package com.selmemex.max.main.settings;

import com.selmemex.max.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Keeps the alarm hour wheel's am/pm unit in step with its item in 12-hour mode.
 */
class HourChangeListener implements OnWheelScrollListener {

	final SettingsAlarmFragment fragment;

	HourChangeListener(SettingsAlarmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (fragment.isAdded()) {
			if (fragment.timeFormat != null && fragment.timeFormat.equals("12")) {
				wheel.setUnit(fragment.getString(wheel.getCurrentItem() > 11 ? R.string.pm : R.string.am));
			} else {
				wheel.setUnit("");
			}
		}
	}
}
