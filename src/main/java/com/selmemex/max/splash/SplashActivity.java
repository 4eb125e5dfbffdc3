/*
 * Shows the splash screen, then after a short timer moves on to the intro pages or the main
 * screen. onCreate stores the screen density on MyApp and runs stage 1 to set the image and the
 * delay. It then reads the KEY_IS_NEW_START_UP flag, which defaults to true when never written.
 * Finally it schedules a SplashTimerTask that runs handleStage(2) or handleStage(3) and finishes
 * the activity, and onDestroy cancels the timer.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.camera.CameraActivity;
import com.selmemex.max.main.MainActivity;

import java.util.Timer;

public class SplashActivity extends Activity {

	private SharedPreferences preferences = null;
	private Timer timer;
	/**
	 * Milliseconds before the timer task runs. Stage 1 overwrites this value, so stage 1 must run
	 * before the task is scheduled.
	 */
	private int delayMillis = 20;									//延迟时间
	
	/**
	 * 1: shows or hides the splash image and sets the delay;
	 * 2: opens the intro pages (or the main screen);
	 * 3: opens the main screen.
	 * @param stageCode
	 */
	final void handleStage(int stageCode){
		if(stageCode == 1){
			ImageView spImgApr = findViewById(R.id.splash_img_apr);
			// These literals differ, so the else branch runs: the image is hidden and the delay is
			// 20 ms.
			if("com.selmemex.wristband".equals("com.selmemex.gofit")){
				spImgApr.setVisibility(View.VISIBLE);
				spImgApr.setBackgroundResource(R.drawable.splash_loading);
				delayMillis = 500;
			}else{
				spImgApr.setVisibility(View.GONE);
				delayMillis = 20;
			}
		}else if(stageCode == 2){
			String skipGuidePackages= "com.selmemex.gofit##com.selmemex.majestic";
			// The skip list does not contain this package string, so the intro pages open. In the
			// skip branch the flag is cleared so that later launches go to stage 3.
			if(skipGuidePackages.contains("com.selmemex.wristband")){
				//skip intro pages
				SharedPreferences preference = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				edit.putBoolean("KEY_IS_NEW_START_UP", false);
				edit.commit();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("KEY_IS_NEW_START_UP", true);
				startActivity(intent);
			}else{
				startActivity(new Intent(this, GuideActivity.class));
			}
		}else if(stageCode == 3){
			// Both branches start MainActivity.
			if("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.wristband")){
				startActivity(new Intent(this, MainActivity.class));
			}else{
				startActivity(new Intent(this, MainActivity.class));
			}
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		MyApp.getIntance().densityDPI = CameraActivity.getDensityDpi(this);
		handleStage(1);
		// This opens the same file that stage 2 writes.
		preferences = getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
		final boolean newStartUp = preferences.getBoolean("KEY_IS_NEW_START_UP", true);
		timer = new Timer();
		// The task runs on the Timer's own thread, so stages 2 and 3 execute off the main thread.
		timer.schedule(new SplashTimerTask(this, newStartUp), delayMillis);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
