package com.selmemex.max.main;

import android.graphics.Bitmap;

public interface ShareListener {

	/** type: the index of the chosen share target. */
	void OnShare(Bitmap bitmap, int type);
}
