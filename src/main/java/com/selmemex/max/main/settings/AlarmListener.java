/*
 * A one-method callback through which alarm changes reach its implementer.
 */
package com.selmemex.max.main.settings;

public interface AlarmListener {

	void onAlarmUpdate();
}
