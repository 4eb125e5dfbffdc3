/*
 * Turns numbered messages into UI and sync steps for MainActivity. Codes 11 and 12 report a scan
 * or reconnect failure, and 13 marks the band as bound. Code 14 finishes a sync by running
 * SyncTask on the collected records. Code 21 stops scanning and arms the sync timeout, and 22
 * reconnects. Code 23 aborts a sync, and 24 drops the connection as a user action.
 */
package com.selmemex.max.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.SyncHelper;
import com.selmemex.max.task.SyncTask;

class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 11:
			Toast.makeText(activity, activity.getString(2131230858),
					Toast.LENGTH_SHORT).show();
			DialogHelper.dismissDialog(activity.scanDialog);
			activity.keepScreenOn(false);
			break;
		case 12:
			// Unlike 11, a reconnect failure is also broadcast; both codes dismiss the scan dialog
			// and let the screen sleep.
			activity.sendBroadcast(new Intent("com.selmemex.wristband.ACTION_RECONNECT_FAIL"));
			Toast.makeText(activity, activity.getString(2131230859),
					Toast.LENGTH_SHORT).show();
			DialogHelper.dismissDialog(activity.scanDialog);
			activity.keepScreenOn(false);
			break;
		case 13:
			activity.updateSettingBound(true);
			DialogHelper.dismissDialog(activity.scanDialog);
			break;
		case 14:
			DialogHelper.dismissDialog(activity.scanDialog);
			// The activity timer is cancelled before the sync task starts, so its timeout cannot fire
			// during the sync.
			SyncHelper.cancelTimer(activity.activityTimer);
			new SyncTask(activity, activity.activityList, activity.profileId, activity.syncDialog, 2).execute(null, null, null);
			// isSyncing is cleared as soon as SyncTask starts, not when it ends, so later activity
			// broadcasts are ignored while the task still runs.
			activity.isSyncing = false;
			activity.updateSettingDeviceId();
			// lastSyncTime is stamped on success here, on abort in 23 and on a user cancel alike.
			activity.lastSyncTime = System.currentTimeMillis();
			break;
		case 21:
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
			activity.startSyncTimeout();
			break;
		case 22:
			activity.reconnect(false);
			break;
		case 23:
			DialogHelper.dismissDialog(activity.scanDialog);
			DialogHelper.dismissDialog(activity.syncDialog);
			// An aborted sync cancels the activity timer and clears isSyncing as success does, but
			// runs no SyncTask.
			SyncHelper.cancelTimer(activity.activityTimer);
			activity.isSyncing = false;
			activity.lastSyncTime = System.currentTimeMillis();
			Toast.makeText(activity, activity.getString(2131230869),
					Toast.LENGTH_SHORT).show();
			break;
		case 24:
			// Unlike 21, this code calls mService without a null check, so it needs a bound
			// service.
			MyApp.getIntance().mService.scan(false);
			MyApp.getIntance().mService.disconnect();
			// isClickByUser is already true when resetConnection runs.
			activity.isClickByUser = true;
			activity.resetConnection();
			Toast.makeText(activity, activity.getString(2131230850),
					Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(message);
	}
}
