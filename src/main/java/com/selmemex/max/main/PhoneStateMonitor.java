package com.selmemex.max.main;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selmemex.max.been.MyApp;

/**
 * Turns call state changes into band messages. weixinRegistered marks a call that rang;
 * pendingShare marks one answered while ringing.
 */
class PhoneStateMonitor extends PhoneStateListener {
	
	final MainActivity activity;
	
	PhoneStateMonitor (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		System.out.println("a call coming...." + incomingNumber);
		super.onCallStateChanged(state, incomingNumber);
		if (activity.remindCallEnabled) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(MainActivity.TAG, "phone 空闲");
				// A call that rang but was never answered gets its termination when the line goes
				// idle. An answered call already sent one at offhook.
				if (activity.weixinRegistered&&!activity.pendingShare) {
					Log.i(MainActivity.TAG, "来电终止");
					activity.sendCallTermination(activity, MyApp.getIntance().mService, incomingNumber);
				}
				// Both are cleared on every idle, so the next call starts without them.
				activity.weixinRegistered = false;
				activity.pendingShare = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(MainActivity.TAG, "phone 来电 " + incomingNumber);
				// Each ringing callback writes a reminder for the incoming number.
				activity.writeCallReminder(activity, MyApp.getIntance().mService, incomingNumber);
				activity.weixinRegistered = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(MainActivity.TAG, "phone 通话中");
				if (activity.weixinRegistered) {
					Log.i(MainActivity.TAG, "phone 接通来电");
					activity.sendCallTermination(activity, MyApp.getIntance().mService, incomingNumber);
					activity.pendingShare = true;
				}
				break;
			default:
				break;
			}
		}
	}
}
