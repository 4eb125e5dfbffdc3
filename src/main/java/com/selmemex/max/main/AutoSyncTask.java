/*
 * Timer task that restarts fetching activity records from the band on each run, but only while the
 * activity has a handler and its remainCount is not zero.
 */
package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.task.ActivityDataTask;

import java.util.TimerTask;

class AutoSyncTask extends TimerTask {
	
	final MainActivity activity;
	
	AutoSyncTask (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.handler != null){
			if(activity.remainCount != 0){
				// Before the task starts, remainCount is reset to 4 and activityCount to 1.
				activity.remainCount = 4;
				activity.activityCount = 1;
				new ActivityDataTask(activity, MyApp.getIntance().mService, activity.activityCount,activity.activitySn).execute(null, null, null);
			}
		}
	}
}
