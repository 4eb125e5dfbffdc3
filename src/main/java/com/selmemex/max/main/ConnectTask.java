/*
 * Timer task that stops the current scan and asks MainActivity to connect to a device from
 * deviceMap.
 */
package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

import java.util.TimerTask;

class ConnectTask extends TimerTask {
	
	final MainActivity activity;
	
	ConnectTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// mService is used without a null check, so the service must be bound when this runs.
		MyApp.getIntance().mService.scan(false);
		MainActivity.connectToBLEDevice(activity, activity.handler, activity.deviceMap, MyApp.getIntance().mService);
	}
}
