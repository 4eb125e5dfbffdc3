/*
 * Receives Bluetooth LE broadcasts for a BleStatusFragment and writes the result straight into
 * that fragment's views. A disconnect closes the shared service connection, if one exists, and
 * switches the icon, text and signal view to their disconnected state. An RSSI broadcast hands its
 * value to BleStatusFragment.updateRssi.
 */
package com.selmemex.max.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selmemex.max.been.MyApp;

class BleEventReceiver extends BroadcastReceiver {

	final BleStatusFragment owner;

	BleEventReceiver(BleStatusFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.disconnect();
			}

			/* set icon and text to disconnected */
			owner.statusIcon.setImageResource(2130837627);
			owner.statusText.setText(owner.getString(2131230822));
			owner.signalView.setVisibility(View.INVISIBLE);

		} 
		else if (action.equals("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI")) {

			System.out.println("receiver rssi remove");

			// A missing extra reads as 0 and is still passed on.
			int rssi = intent.getIntExtra("KEY_RSSI_VALUE",
					0);
			BleStatusFragment.updateRssi(owner, rssi);
		}
	}

}
