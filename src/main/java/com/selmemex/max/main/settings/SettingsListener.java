package com.selmemex.max.main.settings;

public interface SettingsListener {

	/** The Bluetooth switch of the settings screen. */
	void onSwitchChanged(boolean checked, boolean fromBackground);
}
