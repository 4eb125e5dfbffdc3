/*
 * When a time wheel stops scrolling, sets its unit label from the fragment's timeFormat and
 * wheelType: empty for "24", and for "12" one of two string resources picked by the selected item.
 */
package com.selmemex.max.main.settings;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class HourWheelListener implements OnWheelScrollListener {

	final SettingsProfileFragment owner;

	HourWheelListener(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// getString and getResources need the fragment attached.
		if (owner.isAdded()) {
			int counts = wheel.getCurrentItem();
			if (null != owner.timeFormat && owner.timeFormat.equals("24")) {
				wheel.setUnit("");
			} else if (null != owner.timeFormat && owner.timeFormat.equals("12")) {
				// Item 11 gets different labels on the two wheels. On wheelType 1 items 12 to 23
				// take one label. On wheelType 2 that label goes to items 11 to 22, and item 23
				// takes the other.
				if (owner.wheelType == 1) {
					if (counts > 11) {
						wheel.setUnit(owner.getString(2131230779));
					} else {
						wheel.setUnit(owner.getResources().getString(2131230778));
					}
				} else if (owner.wheelType == 2) {
					if (counts > 10) {
						if (counts == 23) {
							wheel.setUnit(owner.getResources().getString(
									2131230778));
						} else {
							wheel.setUnit(owner.getString(2131230779));
						}
					} else {
						wheel.setUnit(owner.getResources().getString(
								2131230778));
					}
				}
			}
		}
	}

}
