/*
 * Reacts to the band, phone and setting tab radios by swapping tab images and asking the navigator
 * for the matching screen. Every change, whether checked or unchecked, first runs
 * ActivityHelper.prepareTabSwitch. The band and phone tabs clear newStartUp when chosen. The
 * setting tab reads newStartUp and, on a new start-up, shows the profile settings fragment instead
 * of the usual settings screen; only this tab shows the share text.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityHelper;
import com.selmemex.max.main.settings.SettingsProfileFragment;

class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final MainActivity activity;
	
	TabCheckedListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		ActivityHelper.prepareTabSwitch(activity);
		switch (buttonView.getId()) {
		case R.id.radio_band:
			if (isChecked) {
				MainActivity.newStartUp = false;
				activity.switchImage(activity.bandRadio);
				activity.navigator.showBand();
			} else {
				activity.resetImage(activity.bandRadio);
			}
			break;
		case R.id.radio_phone:
			if (isChecked) {
				MainActivity.newStartUp = false;
				activity.switchImage(activity.phoneRadio);
				activity.navigator.showPhone();
			} else {
				activity.resetImage(activity.phoneRadio);
			}
			break;
		case R.id.radio_setting:
			if (isChecked) {
				activity.switchImage(activity.settingRadio);
				activity.shareText.setVisibility(View.VISIBLE);
				if (MainActivity.newStartUp) {
					// The profile fragment is looked up by tag so that later visits reuse the
					// existing instance instead of adding a second one.
					Fragment fragment = activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
					if (fragment == null) {
						activity.navigator.addFragment(activity.fragmentManager, new SettingsProfileFragment(),
								"FRAGMENT_SETTINGS_PROFILE");
					} else
						activity.navigator.showFragment(activity.fragmentManager, fragment);
				} else {
					activity.navigator.showSetting();
				}
			} else {
				activity.resetImage(activity.settingRadio);
				// The share text is hidden again whenever the setting tab loses its check.
				activity.shareText.setVisibility(View.GONE);
			}
			break;
		}
	}
}
