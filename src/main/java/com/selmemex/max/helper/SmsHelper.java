package com.selmemex.max.helper;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsHelper {

	/** The messages of an SMS_RECEIVED intent; never null. */
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		return messages != null ? messages : new SmsMessage[0];
	}
}
