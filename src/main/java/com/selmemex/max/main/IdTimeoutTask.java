package com.selmemex.max.main;

import java.util.TimerTask;

/**
 * Fires when the band has not answered the bind within 10 s (message 24).
 */
class IdTimeoutTask extends TimerTask {

	final MainActivity activity;

	IdTimeoutTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(24);
	}
}
