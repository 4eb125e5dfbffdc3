/*
 * Keeps the fragment's heightEdit text within range while the user types, and moves the cursor to
 * the end before and after each change.
 */
package com.selmemex.max.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

class FirstFieldRangeWatcher implements TextWatcher {

	final SettingsProfileFragment owner;

	FirstFieldRangeWatcher(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.heightEdit.setSelection(owner.heightEdit.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		owner.heightEdit.setSelection(owner.heightEdit.length());
	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {
		if (start >= 0) {
			// The upper limit is 255, or 100 when unitMode is 1. For example, typing 300 with
			// unitMode 1 replaces the text with 100.
			int maxValue = 255;
			if (owner.unitMode == 1) {
				maxValue = 100;
			}

			// Empty text is skipped, so Integer.parseInt never gets an empty string.
			if (!seq.toString().equalsIgnoreCase("")) {
				int value = Integer.parseInt(seq.toString());
				if (value > maxValue) {
					// setText fires this watcher again, but the new value is in range, so it stops
					// after one round.
					owner.heightEdit.setText(String.valueOf(maxValue));
				} else if (value < 0) {
					owner.heightEdit.setText(String.valueOf(0));
				}
			}
		}

	}
}
