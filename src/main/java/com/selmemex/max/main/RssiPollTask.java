package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

import java.util.TimerTask;

/**
 * Asks the band's signal strength on every tick.
 */
class RssiPollTask extends TimerTask {

	final MainActivity activity;

	RssiPollTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.readRssi();
		}
	}
}
