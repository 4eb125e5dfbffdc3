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
		// 4 is KEYCODE_BACK and 1 is ACTION_UP, so this acts when back is released.
		if(keyCode==4&&event.getAction()==1){
			SyncHelper.cancelTimer(activity.bindTimer);
			SyncHelper.cancelTimer(activity.idTimer);
			MainActivity.isSyncing = false;
			Toast.makeText(activity, activity.getString(2131230852), Toast.LENGTH_SHORT).show();
			
			// lastSyncTime is stamped even when the sync is cancelled. Returning false keeps the
			// default key handling.
			activity.lastSyncTime = System.currentTimeMillis();
		}
		return false;	
	}
}
