package com.selmemex.max.helper;

import kankan.wheel.widget.WheelView;

public class WheelHelper {

	/** Selects the wheel item whose text equals the given one; no match leaves the wheel as it is. */
	public static void selectItem(String text, String[] items, WheelView wheel) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(text)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
	}
}
