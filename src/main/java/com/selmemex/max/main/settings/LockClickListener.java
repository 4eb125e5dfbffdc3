/*
 * A click on the lock setup row opens lock setup. Any other view this listener is set on goes back
 * from the fragment.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;

class LockClickListener implements View.OnClickListener {

	final SettingsLockFragment fragment;

	LockClickListener(SettingsLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lockSetupRow) {
			fragment.openLockSetup();
		} else {
			fragment.navigator.goBack(fragment.getActivity(), fragment);
		}
	}
}
