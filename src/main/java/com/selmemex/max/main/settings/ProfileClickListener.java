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

		case R.id.main_btn_back:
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


		case R.id.btn_expandable_name_edit:
			fragment.showNameDialog();
			break;

		case R.id.btn_settings_begin_hour_edit:
		case R.id.tv_begin_hour:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			// The begin and end hour editors share one time wheel, and wheelType tells it which one
			// is open. HourWheelListener reads 1 and 2 to pick its labels.
			fragment.wheelType = 1;
			fragment.showTimeWheel();
			break;

		case R.id.g_network_info_password_layout:
			fragment.showPasswordDialog();
			break;

		case R.id.btn_settings_end_hour_edit:
		case R.id.tv_end_hour:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			// This is the same wheel as for the begin hour, switched to the end hour by wheelType
			// 2.
			fragment.wheelType = 2;
			fragment.showTimeWheel();
			break;

		case R.id.img_expandable_language_edit:
			ActivityHelper.hideKeyboard(fragment.getActivity());
			fragment.showLanguageWheel();
			break;

		case R.id.main_btn_save:
			fragment.saveProfile();
			break;

		case R.id.btn_register:
			fragment.registerUser();
			break;

		case R.id.btn_log_in:
			fragment.loginUser();
			break;

		case R.id.btn_register_reset_password:
			fragment.resetPassword();
			break;

			/* language wheel */
		case R.id.g_language_wheel_confirm_button:
			fragment.confirmLanguage();
			break;

			/* time wheel */
		case R.id.wheel_btn_ok:
			fragment.confirmTime();
			break;

		default:
			break;
		}		
	}

}
