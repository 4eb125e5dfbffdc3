/*
 * Screen for the screen-lock settings. applyLockState stores the toggle state through
 * DisplayHelper and starts or stops StarLockService to match. openLockSetup opens a pattern
 * activity chosen by the current status label. onResume refreshes the toggle and label from stored
 * state. The two listener objects receive this fragment, which makes its package-level methods
 * reachable from them.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DisplayHelper;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.lock.service.StarLockService;
import com.way.pattern.CreateGesturePasswordActivity;

public class SettingsLockFragment extends Fragment {

	private ToggleButton lockSwitch;
	private TextView lockStatusText;
	
	FragmentNavigator navigator;

	public static final String LOCK_TYPE = "lockType";
	/**
	 * These type values are also used as request codes for startActivityForResult, and they are
	 * passed in the LOCK_TYPE extra.
	 */
	public static final int TYPE_CLEAR_PASSWORD = 101;
	public static final int TYPE_SET_PASSWORD = 102;
	public static final int TYPE_UPDATE_PASSWORD = 103;
	public static final int REQUEST_CODE_ADD_DEVICE_ADMIN = 111;
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new LockCheckedListener(this);	
	private View.OnClickListener clickListener = new LockClickListener(this);
	
	private void bindViews(View rootView) {
		rootView.findViewById(R.id.headerBackButton).setOnClickListener(clickListener);
		rootView.findViewById(R.id.headerCancelButton).setOnClickListener(clickListener);
		
		lockSwitch = rootView.findViewById(R.id.lockToggle);
		lockSwitch.setOnCheckedChangeListener(checkedListener);
		
		rootView.findViewById(R.id.lockSetupRow).setOnClickListener(clickListener);
		lockStatusText = rootView.findViewById(R.id.lockSetupText);
	}
	
	/**
	 * The switch is the only source of truth here. Checked starts the service and unchecked stops
	 * it, whatever was running before.
	 */
	final void applyLockState() {
		DisplayHelper.setLockEnabled(getActivity(), lockSwitch.isChecked());
		
		Intent service = new Intent(getActivity(), StarLockService.class);
		if(lockSwitch.isChecked()) {
			getActivity().startService(service);
		} else {
			getActivity().stopService(service);
		}
	}
	
	final void openLockSetup() {
		// Picks the activity by comparing the label with localized strings, so the text written in
		// refreshLockState decides the target. A label matching neither string opens nothing.
		if (lockStatusText.getText().equals(getString(R.string.set_password))) {
			Intent intent = new Intent(getActivity(), CreateGesturePasswordActivity.class);
			intent.putExtra(LOCK_TYPE, TYPE_SET_PASSWORD);
			startActivityForResult(intent, TYPE_SET_PASSWORD);
		}
		else if (lockStatusText.getText().equals(getString(R.string.update_password))) {
			Intent intent = new Intent(getActivity(), com.way.pattern.c.class);
			intent.putExtra(LOCK_TYPE, TYPE_UPDATE_PASSWORD);
			startActivityForResult(intent, TYPE_UPDATE_PASSWORD);
		}
	}
	
	private void refreshLockState() {
		lockSwitch.setChecked(DisplayHelper.isLockEnabled(getActivity()));
		
		// The label offers setting a pattern when none is saved, and updating it otherwise.
		if(!MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
			lockStatusText.setText(getString(R.string.set_password));
		} else {
			lockStatusText.setText(getString(R.string.update_password));
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Only the clear-password request is handled. On OK the switch turns off, the saved
		// pattern is cleared and the label returns to the set text. Any other result turns the
		// switch back on.
		if (requestCode == TYPE_CLEAR_PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {
				lockSwitch.setChecked(false);
				MyApp.getIntance().getLockPatternUtils().saveLockPattern(null);
				lockStatusText.setText(getString(R.string.set_password));
			} else {
				lockSwitch.setChecked(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_lock, container, false);
		
		navigator = new FragmentNavigator(getActivity());

		bindViews(rootView);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		refreshLockState();
		super.onResume();
	}

}
