// Stand-in implementation of the old WeChat SDK's IWXAPI (the SDK is not served by any registry): checks that WeChat is
// installed and hands the share to it with a plain ACTION_SEND intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WXApiImpl implements IWXAPI {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		if (req == null || !isWXAppInstalled()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WECHAT_PACKAGE);
		intent.setType("image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WXMediaMessage msg = req.message;
		if (msg != null) {
			if (msg.mediaObject != null) {
				intent.putExtra("wx_image_data", msg.mediaObject.imageData);
			}
			intent.putExtra("wx_thumb_data", msg.thumbData);
			intent.putExtra("wx_title", msg.title);
		}
		intent.putExtra("wx_scene", req.scene);
		intent.putExtra("wx_transaction", req.transaction);
		intent.putExtra("wx_app_id", appId);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
