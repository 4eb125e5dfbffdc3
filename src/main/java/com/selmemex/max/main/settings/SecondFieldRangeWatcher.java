/*
 * Keeps the fragment's weightEdit text within range while the user types, and moves the cursor to
 * the end before and after each change.
 */
package com.selmemex.max.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

class SecondFieldRangeWatcher implements TextWatcher {

	final SettingsProfileFragment owner;

	SecondFieldRangeWatcher(SettingsProfileFragment fragment) {
		owner=fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.weightEdit.setSelection(owner.weightEdit.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		owner.weightEdit.setSelection(owner.weightEdit.length());
	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {
		if (start >= 0) {
			// The upper limit is 255, or 562 when unitMode is 1. For example, 600 becomes 562 with
			// unitMode 1, and 300 becomes 255 otherwise.
			int maxValue = 255;
			if (owner.unitMode == 1) {
				maxValue = 562;
			}

			// Empty text is skipped, so Integer.parseInt never gets an empty string.
			if (!seq.toString().equalsIgnoreCase("")) {
				int value = Integer.parseInt(seq.toString());
				if (value > maxValue) {
					// setText fires this watcher again, but the clamped value passes, so it stops
					// after one round.
					owner.weightEdit.setText(String.valueOf(maxValue));
				} else if (value < 0) {
					owner.weightEdit.setText(String.valueOf(0));
				}
			}
		}
	}
}
