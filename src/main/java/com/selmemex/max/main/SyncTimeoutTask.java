package com.selmemex.max.main;

import java.util.TimerTask;

/**
 * Fires 10 s after a sync started; message 23 ends it when it is still running.
 */
class SyncTimeoutTask extends TimerTask {

	final MainActivity activity;

	SyncTimeoutTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (MainActivity.isSyncing) {
			activity.handler.sendEmptyMessage(23);
		}
	}
}
