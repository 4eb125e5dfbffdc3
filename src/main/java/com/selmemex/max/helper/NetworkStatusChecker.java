package com.selmemex.max.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Network state, and the apps an image can be shared with.
 */
public class NetworkStatusChecker {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The installed activities that take an image, keyed by activity name; Facebook's also under
	 * "com.facebook".
	 */
	public static Map<String, ResolveInfo> getShareApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		Map<String, ResolveInfo> apps = new HashMap<>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			apps.put(info.activityInfo.name, info);
			if (info.activityInfo.packageName.startsWith("com.facebook")) {
				apps.put("com.facebook", info);
			}
		}
		return apps;
	}

	/** Sends the image, saved to the gallery, and the text to the given app. */
	public static void shareImage(ResolveInfo app, Activity activity, Bitmap bitmap, String text) {
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", text);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
		intent.setType("image/*");
		if (uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(intent);
	}
}
