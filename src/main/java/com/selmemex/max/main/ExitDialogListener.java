package com.selmemex.max.main;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	private final int requestCode;
	
	ExitDialogListener(MainActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only request code 4 finishes the activity. skipStopCheck is set before finish() is
		// called.
		if(this.requestCode==4){
			activity.skipStopCheck = true;
			activity.finish();
		}
	}
}
