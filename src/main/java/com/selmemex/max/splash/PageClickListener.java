package com.selmemex.max.splash;

import android.content.Intent;
import android.view.View;

import com.selmemex.max.main.MainActivity;

/**
 * The guide's Enter button: opens the main screen as a first start and closes the guide.
 */
class PageClickListener implements View.OnClickListener {

	final GuideActivity activity;

	PageClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("KEY_IS_NEW_START_UP", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
