/*
 * Shows the band settings page and routes each row's click. Some rows open sub-fragments through
 * FragmentNavigator, some write a preference or the profile's SettingBean and then broadcast a
 * success action, and the rest call interfaces the hosting activity must implement:
 * SettingsListener, SyncListener and ScreenListener. The static helpers read and write the bound
 * band's address and zone without needing the fragment. The update methods need onCreateView to
 * have run first, because they write to views whose fields are null before it.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.camera.CameraActivity;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.DisplayHelper;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.main.settings.BleStatusFragment;
import com.selmemex.max.main.settings.ScreenListener;
import com.selmemex.max.main.settings.SettingsAlarmFragment;
import com.selmemex.max.main.settings.SettingsListener;
import com.selmemex.max.main.settings.SettingsLockFragment;
import com.selmemex.max.main.settings.SettingsProfileFragment;
import com.selmemex.max.view.MySeekBar;

/**
 * The settings tab: the band's connection and binding, sync, the settings screens, the camera
 * remote, anti-lost, reminders and the band's screen. The bound band's address and zone are kept
 * in the KEY_WRISTBAND preferences.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	private CompoundButton bluetoothSwitch;
	private TextView connectStateText, boundStateText, deviceIdText;
	private MySeekBar vibrationBar;
	private FragmentNavigator navigator;

	/**
	 * The bound address, zone and lost-mode flags all share this one private file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
	}

	/** Null while no band is bound. */
	public static String getBoundDeviceAddress(Context context) {
		return prefs(context).getString("KEY_BOUND_ADDRESS", null);
	}

	public static void saveBandAddress(Context context, String address) {
		// Passing null removes the key, so getBoundDeviceAddress returns null again and the band
		// counts as unbound.
		prefs(context).edit().putString("KEY_BOUND_ADDRESS", address).commit();
	}

	/** Null while no band is bound. */
	public static String getDeviceZoon(Context context) {
		return prefs(context).getString("KEY_BOUND_ZOON", null);
	}

	public static void saveBoundDeviceZoon(Context context, String zoon) {
		// commit writes synchronously on the calling thread; null removes the key, like the
		// address.
		prefs(context).edit().putString("KEY_BOUND_ZOON", zoon).commit();
	}

	/** Whether the last Bluetooth switch change came from the user. */
	public static void setClickByUser(boolean byUser) {
		MyApp.getIntance().getSharedPreferences().edit().putBoolean("KEY_CLICK_BY_USER", byUser).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		navigator = new FragmentNavigator(getActivity());
		// Each id must exist in the layout, or findViewById returns null and setting the listener
		// throws.
		int[] rows = { R.id.switch_bluetooth, R.id.row_sync, R.id.row_profile, R.id.row_goal, R.id.row_alarm,
				R.id.row_lock, R.id.row_band_status, R.id.row_camera, R.id.switch_lost_band, R.id.switch_lost_phone,
				R.id.switch_call_remind, R.id.switch_sms_remind, R.id.switch_screen_vertical,
				R.id.switch_touch_vibration, R.id.seek_touch_vibration };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}
		bluetoothSwitch = view.findViewById(R.id.switch_bluetooth);
		connectStateText = view.findViewById(R.id.text_connect_state);
		boundStateText = view.findViewById(R.id.text_bound_state);
		deviceIdText = view.findViewById(R.id.text_device_id);
		vibrationBar = view.findViewById(R.id.seek_touch_vibration);

		SharedPreferences prefs = prefs(getActivity());
		SettingBean setting = setting();
		check(view, R.id.switch_lost_band, prefs.getBoolean("KEY_LOST_MODE_BAND", false));
		check(view, R.id.switch_lost_phone, prefs.getBoolean("KEY_LOST_MODE_PHONE", false));
		// A stored 0 means the reminder is on, so the switch is checked only for 0; onClick writes
		// the same mapping back.
		check(view, R.id.switch_call_remind, setting.getCallRemind() == 0);
		check(view, R.id.switch_sms_remind, setting.getSmsRemind() == 0);
		// Direction 1 is shown as the vertical switch being on; any other value leaves it off.
		check(view, R.id.switch_screen_vertical, DisplayHelper.getScreenDirection(getActivity()) == 1);
		check(view, R.id.switch_touch_vibration, DisplayHelper.isTouchVibrationOn(getActivity()));
		// The seek bar holds the vibration time minus 30: a stored 80 shows as 50, and onClick
		// adds the 30 back.
		vibrationBar.setProgress(DisplayHelper.getTouchVibrationTime(getActivity()) - 30);

		// A missing service counts as disconnected, like any state other than STATE_CONNECTED.
		updateConnectState(MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED);
		// The band counts as bound whenever an address is saved.
		updateBoundState(getBoundDeviceAddress(getActivity()) != null);
		updateDeviceId();
		return view;
	}

	private static void check(View view, int id, boolean checked) {
		((CompoundButton) view.findViewById(id)).setChecked(checked);
	}

	private SettingBean setting() {
		// Read fresh on each call; when the profile has no saved setting, a default bean is used
		// instead.
		SettingBean setting = ProfileDatabase.getSettingByProfileId(getActivity(), MainActivity.initProfileID(getActivity()));
		return setting != null ? setting : new SettingBean();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_bluetooth:
			// The flag is stored before the host activity is told of the switch's new state.
			setClickByUser(true);
			((SettingsListener) getActivity()).onSwitchChanged(bluetoothSwitch.isChecked(), true);
			break;
		case R.id.row_sync:
			((SyncListener) getActivity()).onClickSync();
			break;
		case R.id.row_profile:
			navigator.addFragment(getFragmentManager(), new SettingsProfileFragment(), "FRAGMENT_SETTINGS_PROFILE");
			break;
		case R.id.row_goal:
			navigator.showAddGoal();
			break;
		case R.id.row_alarm:
			navigator.addFragment(getFragmentManager(), new SettingsAlarmFragment(), "FRAGMENT_SETTINGS_ALARM");
			break;
		case R.id.row_lock:
			navigator.addFragment(getFragmentManager(), new SettingsLockFragment(), "FRAGMENT_SETTINGS_LOCK");
			break;
		case R.id.row_band_status:
			navigator.addFragment(getFragmentManager(), new BleStatusFragment(), "FRAGMENT_BLE_STATUS");
			break;
		case R.id.row_camera:
			startActivity(new Intent(getActivity(), CameraActivity.class));
			break;
		case R.id.switch_lost_band:
		case R.id.switch_lost_phone:
			// Both lost-mode switches share this branch; the key is picked by the view's id and
			// the value is the switch's state after the click.
			prefs(getActivity()).edit()
					.putBoolean(v.getId() == R.id.switch_lost_band ? "KEY_LOST_MODE_BAND" : "KEY_LOST_MODE_PHONE",
							((CompoundButton) v).isChecked()).commit();
			getActivity().sendBroadcast(new Intent("com.selmemex.wristband.ACTION_SET_LOST_MODE_SUCCESS"));
			break;
		case R.id.switch_call_remind:
		case R.id.switch_sms_remind:
			SettingBean setting = setting();
			// Checked becomes 0 (remind on) and unchecked becomes 1, the reverse of the reading in
			// onCreateView.
			int remind = ((CompoundButton) v).isChecked() ? 0 : 1;
			if (v.getId() == R.id.switch_call_remind) {
				setting.setCallRemind(remind);
			} else {
				setting.setSmsRemind(remind);
			}
			// The whole bean is saved for the current profile; with no earlier setting, it is the
			// default bean with this one change.
			ProfileDatabase.saveSetting(getActivity(), MainActivity.initProfileID(getActivity()), setting);
			getActivity().sendBroadcast(new Intent("com.selmemex.wristband.ACTION_SET_REMIND_SUCCESS"));
			break;
		case R.id.switch_screen_vertical:
			DisplayHelper.setScreenDirection(getActivity(), ((CompoundButton) v).isChecked() ? 1 : 0);
			((ScreenListener) getActivity()).onScreenUpdate();
			break;
		case R.id.switch_touch_vibration:
		// Both the switch and the seek bar lead here, and either one saves the on state and the
		// time together: progress 20 saves 50.
		case R.id.seek_touch_vibration:
			// The switch is found through getView, since v may be the seek bar.
			boolean on = ((CompoundButton) getView().findViewById(R.id.switch_touch_vibration)).isChecked();
			DisplayHelper.setTouchVibration(getActivity(), on, vibrationBar.getProgress() + 30);
			((ScreenListener) getActivity()).onTouchVibrationUpdate();
			break;
		}
	}

	public void updateConnectState(boolean online) {
		// setChecked does not fire the click listener, so showing the link state here does not
		// start a user-driven switch change.
		bluetoothSwitch.setChecked(online);
		connectStateText.setText(online ? R.string.state_connected : R.string.state_disconnected);
	}

	public void updateBoundState(boolean bound) {
		boundStateText.setText(bound ? R.string.state_bound : R.string.state_not_bound);
	}

	/** Shows the bound band's zone. */
	public void updateDeviceId() {
		String zoon = getDeviceZoon(getActivity());
		// Shows "-" while no zone is saved, which is the case while no band is bound.
		deviceIdText.setText(zoon != null ? zoon : "-");
	}
}
