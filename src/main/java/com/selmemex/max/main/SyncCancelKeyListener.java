/*
 * Cancels a running sync when back is released on the sync dialog. It stops both sync timers,
 * clears the static isSyncing flag, shows a toast and stamps lastSyncTime.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.max.helper.SyncHelper;

class SyncCancelKeyListener implements DialogInterface.OnKeyListener {
	
	final MainActivity activity;
	
	SyncCancelKeyListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts when back is released.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			SyncHelper.cancelTimer(activity.activityTimer);
			SyncHelper.cancelTimer(activity.idTimer);
			// With isSyncing cleared, the activity receiver ignores any count or record replies
			// that still arrive.
			MainActivity.isSyncing = false;
			Toast.makeText(activity, activity.getString(2131230852), Toast.LENGTH_SHORT).show();
			
			activity.lastSyncTime = System.currentTimeMillis();
		}
		// Returning false leaves the key to the dialog's default handling.
		return false;	
	}
}
