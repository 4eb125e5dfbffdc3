package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

/**
 * Starts the LE scan off the UI thread.
 */
class ScanTask extends Thread {

	final MainActivity activity;

	ScanTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(true);
		}
	}
}
