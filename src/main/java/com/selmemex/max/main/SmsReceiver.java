/*
 * Sends the sender of an incoming SMS to the band as a reminder when SMS reminders are on. Only
 * the first message part from the intent is read, and an empty array returns early.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.SmsHelper;

class SmsReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	SmsReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// remindSmsEnabled is checked first, so while reminders are off the action is never
		// compared.
		if (activity.remindSmsEnabled
				&& (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))) {
			SmsMessage[] smsMessages = SmsHelper.getMessagesFromIntent(intent);
			if (smsMessages.length == 0) {
				return;
			}
			SmsMessage smsMessage = smsMessages[0];
			Log.i(MainActivity.TAG, smsMessage.getOriginatingAddress() + " : "
					+ smsMessage.getDisplayOriginatingAddress() + " : "
					+ smsMessage.getDisplayMessageBody() + " : "
					+ smsMessage.getTimestampMillis());
			// The originating address, not the display address, is what reaches the band.
			activity.sendSmsReminder(activity, MyApp.getIntance().mService,
					smsMessage.getOriginatingAddress());
		}
	}
}
