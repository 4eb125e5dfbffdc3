package com.selmemex.max.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clamps the height field to 0..255, or 0..100 when unitMode is 1, and keeps the cursor at the
 * end.
 */
class FirstFieldRangeWatcher implements TextWatcher {

	final SettingsProfileFragment owner;

	FirstFieldRangeWatcher(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		owner.heightEdit.setSelection(owner.heightEdit.length());
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		owner.heightEdit.setSelection(owner.heightEdit.length());
	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {
		if (start >= 0) {
			int maxLen = 255;
			if (owner.unitMode == 1) {
				maxLen = 100;
			}

			if (!seq.toString().equalsIgnoreCase("")) {
				int len = Integer.parseInt(seq.toString());
				if (len > maxLen) {
					// setText fires this watcher again. The clamped value is in range, so the
					// second pass changes nothing.
					owner.heightEdit.setText(String.valueOf(maxLen));
				} else if (len < 0) {
					owner.heightEdit.setText(String.valueOf(0));
				}
			}
		}

	}
}
