package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityHelper;
import com.selmemex.max.main.MainActivity2;

/**
 * Routes clicks from the profile and account views to the owning fragment by view id; unknown ids
 * do nothing.
 */
class ProfileClickListener implements View.OnClickListener {

	final SettingsProfileFragment fragment;
	
	ProfileClickListener(SettingsProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.g_profile_back_layout:
			fragment.navigateBack();
			break;

		case R.id.g_profile_download_layout:
			fragment.fetchLastUpdateTime();
			break;

		case R.id.g_profile_download_data_layout:
			fragment.downloadData();
			break;

		case R.id.g_profile_home_button:
			MainActivity2.openHome(fragment.getActivity());
			break;


		case R.id.g_profile_name_edit_layout:
			fragment.showNameDialog();
			break;

		case R.id.g_profile_birthday_edit_layout:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			// The birthday and goal editors share one time wheel, and wheelType tells it which one
			// is open. HourWheelListener reads 1 and 2 to pick its labels.
			fragment.wheelType = 1;
			fragment.showTimeWheel();
			break;

		case R.id.g_network_info_password_layout:
			fragment.showPasswordDialog();
			break;

		case R.id.g_profile_goal_edit_layout:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			// This is the same wheel as for the birthday, switched to goal behaviour by wheelType
			// 2.
			fragment.wheelType = 2;
			fragment.showTimeWheel();
			break;

		case R.id.g_profile_language_edit_button:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			fragment.showLanguageWheel();
			break;

		case R.id.g_profile_save_layout:
			fragment.saveProfile();
			break;

		case R.id.g_network_info_register_button:
			fragment.registerUser();
			break;

		case R.id.g_network_info_login_button:
			fragment.loginUser();
			break;

		case R.id.g_network_info_reset_password_button:
			fragment.resetPassword();
			break;

			/* language wheel */
		case R.id.g_language_wheel_confirm_button:
			fragment.confirmLanguage();
			break;

			/* time wheel */
		case R.id.g_time_wheel_confirm_button:
			fragment.confirmTime();
			break;

		default:
			break;
		}		
	}

}
