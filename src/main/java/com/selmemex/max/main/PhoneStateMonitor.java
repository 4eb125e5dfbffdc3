package com.selmemex.max.main;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selmemex.max.been.MyApp;

/**
 * Turns call state changes into band messages. callRinging marks a call that rang;
 * callAnswered marks one answered while ringing.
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
				if (activity.callRinging&&!activity.callAnswered) {
					Log.i(MainActivity.TAG, "来电终止");
					activity.sendCallTermination(activity, MyApp.getIntance().mService, incomingNumber);
				}
				// Both are cleared on every idle, so the next call starts without them.
				activity.callRinging = false;
				activity.callAnswered = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(MainActivity.TAG, "phone 来电 " + incomingNumber);
				// Each ringing callback writes a reminder for the incoming number.
				activity.writeCallReminder(activity, MyApp.getIntance().mService, incomingNumber);
				activity.callRinging = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(MainActivity.TAG, "phone 通话中");
				if (activity.callRinging) {
					Log.i(MainActivity.TAG, "phone 接通来电");
					activity.sendCallTermination(activity, MyApp.getIntance().mService, incomingNumber);
					activity.callAnswered = true;
				}
				break;
			default:
				break;
			}
		}
	}
}
