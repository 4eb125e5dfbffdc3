/*
 * Passes the captured bitmap and the chosen item index to the fragment's share callback, skips the
 * callback for a null bitmap, and marks the fragment as shared either way.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class ShareClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity2 fragment;
	private final Bitmap bitmap;
	
	ShareClickListener (MainActivity2 fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (bitmap != null) {
			fragment.shareCallback.OnShare(bitmap, which);
		}
		fragment.shared = true;
	}
}
