package com.selmemex.max.main.settings;

import android.content.Intent;
import android.widget.CompoundButton;

import com.selmemex.max.been.MyApp;

/**
 * Applies the lock switch. Turning it off while a pattern is saved asks for that pattern; the
 * answer comes back to the fragment's onActivityResult.
 */
class LockCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsLockFragment fragment;

	LockCheckedListener(SettingsLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		fragment.applyLockState();
		if (!checked && MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
			Intent intent = new Intent(fragment.getActivity(), com.way.pattern.c.class);
			intent.putExtra(SettingsLockFragment.LOCK_TYPE, SettingsLockFragment.TYPE_CLEAR_PASSWORD);
			fragment.startActivityForResult(intent, SettingsLockFragment.TYPE_CLEAR_PASSWORD);
		}
	}
}
