package com.selmemex.max.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	private final int keyCode;
	
	ExitDialogListener(MainActivity activity, int keyCode) {
		this.activity = activity;
		this.keyCode = keyCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the back key finishes the activity. skipStopCheck is set before finish() is
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.skipStopCheck = true;
			activity.finish();
		}
	}
}
