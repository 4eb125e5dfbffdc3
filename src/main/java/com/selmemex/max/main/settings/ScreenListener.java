/*
 * Two callbacks that report screen and touch-vibration setting changes to the implementer.
 */
package com.selmemex.max.main.settings;

public interface ScreenListener {

	void onScreenUpdate();

	void onTouchVibrationUpdate();
}
