/*
 * Dialog key listener that gives up on connecting when back is pressed down. It stops every timer,
 * broadcasts a reconnect failure, stops scanning and disconnects, shows a toast and lets the
 * screen turn off again.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.max.been.MyApp;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final MainActivity activity;
	
	BackKeyListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Only the down event acts, so the up event of the same press does nothing and the work
		// runs once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.cancelAllTimers();
			activity.sendBroadcast(new Intent("com.selmemex.wristband.ACTION_RECONNECT_FAIL"));
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			Toast.makeText(activity, activity.getString(2131230851),
					Toast.LENGTH_SHORT).show();
			activity.keepScreenOn(false);
		}
		Log.i(MainActivity.TAG, "TURNTURND ");
		// Returning false leaves the key to the dialog's default handling.
		return false;
	}
}
