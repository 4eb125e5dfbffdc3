package com.selmemex.wristband.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Where WeChat returns after a share: frees the shared image and closes.
 */
public class WXEntryActivity extends Activity {

	private static Bitmap shareBitmap;

	public static void setShareBitmap(Bitmap bitmap) {
		shareBitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		finish();
	}
}
