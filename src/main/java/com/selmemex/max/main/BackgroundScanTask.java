package com.selmemex.max.main;

import java.util.TimerTask;

/**
 * Runs 3 s after a scan started in the background and scans again (message 22).
 */
class BackgroundScanTask extends TimerTask {

	final MainActivity activity;

	BackgroundScanTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(22);
	}
}
