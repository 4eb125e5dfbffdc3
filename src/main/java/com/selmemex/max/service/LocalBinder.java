package com.selmemex.max.service;

import android.os.Binder;

/**
 * Hands the running BLEService to the activity that binds it.
 */
public class LocalBinder extends Binder {

	private final BLEService service;

	LocalBinder(BLEService service) {
		this.service = service;
	}

	public BLEService getService() {
		return service;
	}
}
