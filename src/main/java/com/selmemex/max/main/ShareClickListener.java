package com.selmemex.max.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class ShareClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity2 activity;
	private final Bitmap bitmap;
	
	ShareClickListener (MainActivity2 activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null bitmap skips sharing, yet shared is still set to true.
		if (bitmap != null) {
			activity.shareCallback.OnShare(bitmap, which);
		}
		activity.shared = true;
	}
}
