package com.selmemex.max.splash;

import java.util.TimerTask;

/**
 * Leaves the splash screen once the splash delay has passed.
 */
 class SplashTimerTask extends TimerTask {
	private final boolean newStartUp;
	final SplashActivity activity;
	SplashTimerTask(SplashActivity activity, boolean newStartUp){
		this.activity = activity;
		this.newStartUp = newStartUp;
	}
	@Override
	public void run() {
		if (newStartUp) {
			// goto intro page
		    activity.handleStage(2);
		} else {
			// goto main activity
			activity.handleStage(3);
		}
		// The splash finishes after starting the next screen, so Back does not return to it.
		activity.finish();
	}
}
