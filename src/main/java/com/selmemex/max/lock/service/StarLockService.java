/*
 * Registers a screen-off receiver in onCreate and removes it in onDestroy, so it listens only
 * while the service lives. On each screen-off it starts the activity class c, but only when the
 * lock setting is on and a saved pattern exists. START_STICKY asks the system to recreate the
 * service after it is killed, which registers the receiver again.
 */
package com.selmemex.max.lock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DisplayHelper;

/**
 * While the lock is on, shows the pattern screen each time the screen goes off, so the phone
 * opens on it.
 */
public class StarLockService extends Service {

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both conditions are read on every broadcast, so turning the lock off or clearing the
			// pattern takes effect without stopping the service.
			if (DisplayHelper.isLockEnabled(context) && MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
				Intent lock = new Intent(context, com.way.pattern.c.class);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
