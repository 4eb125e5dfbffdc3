package com.selmemex.max.main.settings;

/**
 * What the settings screens tell their host activity.
 */
public interface OnUpdateListener {

	void endNewStartUp();

	void onAlarmUpdate();

	void onProfileUpdate();
}
