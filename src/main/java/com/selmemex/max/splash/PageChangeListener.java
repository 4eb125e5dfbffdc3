package com.selmemex.max.splash;

import android.support.v4.view.ViewPager;

/**
 * Swiping on to the last page leaves the guide, as the Enter button does.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	PageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == activity.pages.size() - 1) {
			new PageClickListener(activity).onClick(null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
