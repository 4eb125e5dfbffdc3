/*
 * Stores the bound BLE service in the app-wide MyApp instance and clears it again on disconnect.
 * If the newly bound service has no connected device, a reconnect starts at once.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.service.LocalBinder;

class BleServiceConnection implements ServiceConnection {
	
	final MainActivity activity;
	
	BleServiceConnection (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name,
			IBinder binder) {
		Log.i("test", "onServiceConnected");
		// The binder is cast to LocalBinder, so a binder of any other type throws
		// ClassCastException here.
		MyApp.getIntance().mService = ((LocalBinder) binder).getService();
		if (MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			Log.i(MainActivity.TAG, "connected to device");
		} else {
			Log.i(MainActivity.TAG, "disconnected to device");
			activity.reconnect(false);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("test", "**** onServiceDisconnected");
		// Clearing mService makes the null checks in the other listeners skip their service calls.
		MyApp.getIntance().mService = null;
	}
}
