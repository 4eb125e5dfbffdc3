/*
 * Edits the alarm of one profile: an on/off switch, a time, a duration and seven weekday toggles,
 * stored through ProfileDatabase under the profile id taken from MainActivity. onCreateView binds
 * the views and loads the stored alarm. onResume reads the system 12/24-hour setting, rebuilds the
 * hour wheel and loads again, so the time text matches that format. The time lives only as text in
 * timeText: hour and minute joined by ':' and, in 12-hour mode, followed by the am or pm string.
 * saveAlarm and loadHourWheelFromText parse that text back into a 0-23 hour. finishSetup saves
 * before navigating; leaveWithoutSaving navigates without saving.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.AlarmSettings;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.WheelHelper;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsAlarmFragment extends Fragment {

	private ToggleButton mondayToggle, tuesdayToggle, wednesdayToggle,
			thursdayToggle, fridayToggle, saturdayToggle, sundayToggle,
			alarmSwitch;
	private TextView timeText, durationText;

	private View hourWheelPanel, durationPanel;
	private WheelView hourWheel, minuteWheel, durationWheel;

	private ArrayWheelAdapter minuteAdapter, hourAdapter,
			durationAdapter;

	/**
	 * Holds 24 hour labels whose index equals the 24-hour hour. It stays null until setupHourWheel
	 * runs in onResume, and onHourSelected indexes it by wheel position.
	 */
	public static String[] ARRAY_ALARM_HOUR = null;

	/**
	 * Holds the system TIME_12_24 value read in onResume. Only "12" selects 12-hour display; null
	 * or any other value means 24-hour.
	 */
	String timeFormat;

	private OnUpdateListener updateListener;
	private FragmentNavigator navigationHelper;

	/**
	 * -1 means no profile; loadAlarm and saveAlarm then leave the screen and the database
	 * untouched.
	 */
	private int profileId = -1;

	/**
	 * During first startup this fragment is replaced by the goal settings fragment; at other times
	 * it simply goes back. Nothing is saved either way.
	 */
	final void leaveWithoutSaving() {
		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			navigationHelper.removeFragment(fragmentManager, this);
			navigationHelper.addFragment(fragmentManager, new SettingsGoalFragment(), "FRAGMENT_SETTINGS_GOAL");
		} else {
			navigationHelper.goBack(getActivity(), this);
		}
	}
	
	/**
	 * One listener instance receives every click bound in bindViews and gets this fragment so it
	 * can call the package-level methods below.
	 */
	private View.OnClickListener clickListener = new AlarmClickListener(this);

	private void bindViews(View rootView) {
		rootView.findViewById(R.id.headerBackButton).setOnClickListener(clickListener);
		rootView.findViewById(R.id.headerOkButton).setOnClickListener(clickListener);
		rootView.findViewById(R.id.headerCancelButton).setOnClickListener(clickListener);
		
		timeText = rootView.findViewById(R.id.timeText);
		timeText.setOnClickListener(clickListener);
		durationText = rootView.findViewById(R.id.durationText);
		durationText.setOnClickListener(clickListener);

		mondayToggle = rootView.findViewById(R.id.MondayToggle);
		tuesdayToggle = rootView
				.findViewById(R.id.tuesdayToggle);
		wednesdayToggle = rootView
				.findViewById(R.id.wednesdayToggle);
		thursdayToggle = rootView
				.findViewById(R.id.thursdayToggle);
		fridayToggle = rootView.findViewById(R.id.fridayToggle);
		saturdayToggle = rootView
				.findViewById(R.id.saturdayToggle);
		sundayToggle = rootView.findViewById(R.id.sundayToggle);

		alarmSwitch = rootView.findViewById(R.id.alarmSwitch);

		hourWheelPanel = rootView.findViewById(R.id.hourSelector);
		durationPanel = rootView.findViewById(R.id.durationSelector);

		Button hourOkButton = (Button) rootView
				.findViewById(R.id.hourOkButton);
		hourOkButton.setOnClickListener(clickListener);
		Button durationOkButton = rootView.findViewById(R.id.durationOkButton);
		durationOkButton.setOnClickListener(clickListener);

		// Only the minute and duration wheels get adapters here. The hour labels depend on
		// timeFormat, which is not read until onResume.
		minuteAdapter = new ArrayWheelAdapter(
				getActivity(), Global.ARRAY_MINUTE);
		durationAdapter = new ArrayWheelAdapter(
				getActivity(), Global.ARRAY_DURATION);

		hourWheel = rootView.findViewById(R.id.hourWheel);
		minuteWheel = (WheelView) rootView
				.findViewById(R.id.minuteWheel);
		minuteWheel.setViewAdapter(minuteAdapter);

		durationWheel = rootView.findViewById(R.id.durationWheel);
		durationWheel.setViewAdapter(durationAdapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnUpdateListener. A failed cast is rethrown with a
			// message naming the activity.
			updateListener = (OnUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_alarm,
				container, false);

		profileId = MainActivity.initProfileID(getActivity());

		bindViews(rootView);
		// On first creation timeFormat is still null, so this load shows 24-hour text. The reload
		// in onResume applies the real format.
		loadAlarm();

		navigationHelper = new FragmentNavigator(getActivity());

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Saves first, so the database holds the new alarm before either navigation branch or
	 * onAlarmUpdate runs. onAlarmUpdate is called in both branches.
	 */
	final void finishSetup() {
		saveAlarm();

		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			navigationHelper.removeFragment(fragmentManager, this);
			navigationHelper.addFragment(fragmentManager, new SettingsFragment(), "FRAGMENT_SETTINGS");
			
			// Clearing the flag ends the first-startup flow for later launches.
			SharedPreferences sharedPrefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("KEY_IS_NEW_START_UP", false);
			// commit writes synchronously, so the flag is stored before endNewStartUp is called.
			editor.commit();
			
			updateListener.endNewStartUp();
		} else {
			navigationHelper.goBack(getActivity(), this);
			Toast.makeText(getActivity(), getString(R.string.profile_is_complete), Toast.LENGTH_SHORT).show();
		}
		updateListener.onAlarmUpdate();
	}

	private void saveAlarm() {
		AlarmSettings alarmModel = new AlarmSettings();

		// 0 means on, 1 means off
		if (alarmSwitch.isChecked()) {
			alarmModel.setStatus(0);
		} else {
			alarmModel.setStatus(1);
		}

		// Strips am/pm before splitting on ':'. The am/pm checks below test the unmodified text.
		// For example, "7:15" plus the pm string gives hour 19, "12:05" plus am gives 0, and text
		// with neither keeps the hour as typed.
		String time = timeText.getText().toString();
		time = time.replace(getString(R.string.am), "");
		time = time.replace(getString(R.string.pm), "");
		String[] timeArray = time.split(":");
		int hour = Integer.parseInt(timeArray[0]);

		if (timeText.getText().toString().contains(getString(R.string.am))) {
			if (hour == 12)
				hour = 0;
		} else if (timeText.getText().toString().contains(getString(R.string.pm))) {
			if (hour != 12)
				hour = hour + 12;
		}
		int minute = Integer.parseInt(timeArray[1]);

		alarmModel.setHour(hour);
		alarmModel.setMinute(minute);

		// The duration text must be an integer followed by "mins". Values come from ARRAY_DURATION
		// or from loadAlarm, so those entries must parse the same way after "mins" is removed.
		int duration = Integer.parseInt(durationText.getText().toString()
				.replaceAll("mins", ""));
		alarmModel.setDuration(duration);

		// Weekday flags use the same encoding as the status: 0 for a checked toggle, 1 for
		// unchecked.
		if (mondayToggle.isChecked()) {
			alarmModel.setMonday(0);
		} else {
			alarmModel.setMonday(1);
		}
		if (tuesdayToggle.isChecked()) {
			alarmModel.setTuesday(0);
		} else {
			alarmModel.setTuesday(1);
		}
		if (wednesdayToggle.isChecked()) {
			alarmModel.setWednesday(0);
		} else {
			alarmModel.setWednesday(1);
		}
		if (thursdayToggle.isChecked()) {
			alarmModel.setThursday(0);
		} else {
			alarmModel.setThursday(1);
		}
		if (fridayToggle.isChecked()) {
			alarmModel.setFriday(0);
		} else {
			alarmModel.setFriday(1);
		}
		if (saturdayToggle.isChecked()) {
			alarmModel.setSaturday(0);
		} else {
			alarmModel.setSaturday(1);
		}
		if (sundayToggle.isChecked()) {
			alarmModel.setSunday(0);
		} else {
			alarmModel.setSunday(1);
		}

		// Inserts when the profile has no alarm row yet and updates otherwise, so each profile
		// keeps at most one alarm through this path.
		if (profileId != -1) {
			AlarmSettings alarm = ProfileDatabase.getAlarm(getActivity(),
					profileId);
			if (alarm == null) {
				ProfileDatabase.insertAlarm(getActivity(), profileId, alarmModel);
			} else {
				ProfileDatabase.updateAlarm(getActivity(), profileId, alarmModel);
			}
		}
	}

	/**
	 * Builds the time text from the wheel positions: the hour label at that index, the minute
	 * entry, and whatever unit is currently set on hourWheel (am/pm in 12-hour mode, empty
	 * otherwise).
	 */
	final void onHourSelected() {
		SettingsProfileFragment.hideWheel(hourWheelPanel);
		String hour = ARRAY_ALARM_HOUR[hourWheel.getCurrentItem()];
		String minute = Global.ARRAY_MINUTE[minuteWheel.getCurrentItem()];

		timeText.setText(hour + ":" + minute
				+ hourWheel.getUnit());
	}

	final void onDurationSelected() {
		SettingsProfileFragment.hideWheel(durationPanel);
		String duration = Global.ARRAY_DURATION[durationWheel
				.getCurrentItem()];
		durationText.setText(duration);
	}

	/**
	 * Sets the wheels from the current time text, converting it to a 0-23 index. For example, "3"
	 * with pm gives 15, "12" with pm gives 12, and "12" with am gives 0. The duration panel is
	 * hidden first, so only one picker shows at a time.
	 */
	final void loadHourWheelFromText() {
		SettingsProfileFragment.hideWheel(durationPanel);

		String time = timeText.getText().toString();
		time = time.replace(getString(R.string.am), "");
		time = time.replace(getString(R.string.pm), "");
		String[] timeArray = time.split(":");
		String hour = timeArray[0];
		String minute = timeArray[1];

		int temp = Integer.parseInt(hour);
		if (timeText.getText().toString().contains(getString(R.string.am))) {
			if (temp == 12)
				temp = 0;
			hourWheel.setCurrentItem(temp);
		} else if (timeText.getText().toString().contains(getString(R.string.pm))) {
			if (temp == 12) {
				hourWheel.setCurrentItem(temp);
			} else {
				hourWheel.setCurrentItem(temp + 12);
			}
		} else {
			hourWheel.setCurrentItem(temp);
		}

		if (timeFormat != null && timeFormat.equals("12")) {
			// Indexes 12-23 are afternoon hours, so they take the pm unit; 0-11 take am.
			if (hourWheel.getCurrentItem() > 11) {
				hourWheel.setUnit(getString(R.string.pm));
			} else {
				hourWheel.setUnit(getString(R.string.am));
			}
		} else {
			hourWheel.setUnit("");
		}

		WheelHelper.selectItem(minute, Global.ARRAY_MINUTE, minuteWheel);

		SettingsProfileFragment.showWheel(hourWheelPanel);
	}

	final void showDurationPicker() {
		SettingsProfileFragment.hideWheel(hourWheelPanel);
		SettingsProfileFragment.showWheel(durationPanel);
	}

	/**
	 * A stored alarm fills every control from its 0/1 flags. Without a stored alarm the defaults
	 * are: off, no weekdays, 08:00, and the first duration entry.
	 */
	private void loadAlarm() {
		if (profileId != -1) {
			AlarmSettings alarm = ProfileDatabase.getAlarm(getActivity(),
					profileId);
			if (alarm != null) {
				int checked = alarm.getStatus();
				int hour = alarm.getHour();
				int minute = alarm.getMinute();
				int duration = alarm.getDuration();

				int mon = alarm.getMonday();
				int tue = alarm.getTuesday();
				int wed = alarm.getWednesday();
				int thu = alarm.getThursday();
				int fri = alarm.getFriday();
				int sat = alarm.getSaturday();
				int sun = alarm.getSunday();

				if (checked == 0) {
					alarmSwitch.setChecked(true);
				} else {
					alarmSwitch.setChecked(false);
				}

				timeText.setText(Global.df_1.format(hour) + ":"
						+ Global.df_1.format(minute));
				durationText.setText(duration + "mins");

				if (mon == 0) {
					mondayToggle.setChecked(true);
				} else {
					mondayToggle.setChecked(false);
				}
				if (tue == 0) {
					tuesdayToggle.setChecked(true);
				} else {
					tuesdayToggle.setChecked(false);
				}
				if (wed == 0) {
					wednesdayToggle.setChecked(true);
				} else {
					wednesdayToggle.setChecked(false);
				}
				if (thu == 0) {
					thursdayToggle.setChecked(true);
				} else {
					thursdayToggle.setChecked(false);
				}
				if (fri == 0) {
					fridayToggle.setChecked(true);
				} else {
					fridayToggle.setChecked(false);
				}
				if (sat == 0) {
					saturdayToggle.setChecked(true);
				} else {
					saturdayToggle.setChecked(false);
				}
				if (sun == 0) {
					sundayToggle.setChecked(true);
				} else {
					sundayToggle.setChecked(false);
				}

				// Converts the stored 24-hour value for display. For example, 0 becomes 12 am, 12
				// becomes 12 pm, and 13 becomes 1 pm.
				if (timeFormat != null && timeFormat.equals("12")) {
					if (hour > 11) {
						hour = hour - 12;
						if (hour == 0)
							hour = 12;
						timeText.setText(Global.df_1.format(hour) + ":"
								+ Global.df_1.format(minute) + getString(R.string.pm));
					} else {
						if (hour == 0)
							hour = 12;
						timeText.setText(Global.df_1.format(hour) + ":"
								+ Global.df_1.format(minute) + getString(R.string.am));
					}
				} else {
					timeText.setText(Global.df_1.format(hour) + ":"
							+ Global.df_1.format(minute));
				}
			} else {
				alarmSwitch.setChecked(false);
				mondayToggle.setChecked(false);
				tuesdayToggle.setChecked(false);
				wednesdayToggle.setChecked(false);
				thursdayToggle.setChecked(false);
				fridayToggle.setChecked(false);
				saturdayToggle.setChecked(false);
				sundayToggle.setChecked(false);

				if (timeFormat != null && timeFormat.equals("12")) {
					timeText.setText(Global.df_1.format(8) + ":"
							+ Global.df_1.format(0) + getString(R.string.am));
				} else {
					timeText.setText(Global.df_1.format(8) + ":"
							+ Global.df_1.format(0));
				}
				durationText.setText(Global.ARRAY_DURATION[0]);
			}
		}
	}

	/**
	 * In 12-hour mode both halves repeat the labels 0-11, with index 0 and 12 shown as "12". Index
	 * 13 therefore reads 1 while still equal to hour 13, so wheel positions always match 24-hour
	 * hours.
	 */
	private void setupHourWheel() {
		ARRAY_ALARM_HOUR = new String[24];
		if (timeFormat != null && timeFormat.equals("12")) {
			for (int h = 0; h < ARRAY_ALARM_HOUR.length / 2; h++) {
				ARRAY_ALARM_HOUR[h] = Global.df_1.format(h);
				ARRAY_ALARM_HOUR[ARRAY_ALARM_HOUR.length / 2 + h] = Global.df_1
						.format(h);
			}
			ARRAY_ALARM_HOUR[0] = "12";
			ARRAY_ALARM_HOUR[12] = "12";
		} else {
			for (int h = 0; h < ARRAY_ALARM_HOUR.length; h++) {
				ARRAY_ALARM_HOUR[h] = Global.df_1.format(h);
			}
		}
		hourAdapter = new ArrayWheelAdapter(
				getActivity(), ARRAY_ALARM_HOUR);
		hourWheel.setViewAdapter(hourAdapter);
		// Adds a HourChangeListener on each call; this runs on every resume.
		hourWheel.addScrollingListener(new HourChangeListener(this));
	}

	@Override
	public void onResume() {
		ContentResolver resolver = getActivity().getContentResolver();
		// Read on every resume, so a change to the system format made while this screen was paused
		// takes effect. The value may be null, which is treated as 24-hour.
		timeFormat = android.provider.Settings.System.getString(resolver,
				android.provider.Settings.System.TIME_12_24);

		// The hour labels and the loaded time text both depend on timeFormat, so it must be read
		// before these two calls.
		setupHourWheel();
		loadAlarm();
		super.onResume();
	}

}
