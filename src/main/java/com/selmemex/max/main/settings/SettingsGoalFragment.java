/*
 * Edits the current profile's step goal and stores it in ProfileDatabase. The goal is announced by
 * a broadcast and by a GoalListener call on the host activity. On first start the screen sits in a
 * chain: OK moves on to the alarm screen and back returns to the profile screen, each by replacing
 * this fragment. Otherwise both buttons return through goBack.
 */
package com.selmemex.max.main.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.main.MainActivity;

/**
 * The daily step goal of the current profile. On first start it leads on to the alarm screen.
 */
public class SettingsGoalFragment extends Fragment implements View.OnClickListener {

	private EditText goalEdit;
	private FragmentNavigator navigator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_goal, container, false);
		navigator = new FragmentNavigator(getActivity());
		view.findViewById(R.id.headerBackButton).setOnClickListener(this);
		view.findViewById(R.id.headerOkButton).setOnClickListener(this);
		goalEdit = view.findViewById(R.id.edit_goal);
		goalEdit.setText(String.valueOf(setting().getGoal()));
		return view;
	}

	/**
	 * Reads the database again on each call. When the profile has no stored setting it falls back
	 * to a new SettingBean, so the field shows that bean's default goal.
	 */
	private SettingBean setting() {
		SettingBean setting = ProfileDatabase.getSettingByProfileId(getActivity(), MainActivity.initProfileID(getActivity()));
		return setting != null ? setting : new SettingBean();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		if (v.getId() == R.id.headerOkButton) {
			String text = goalEdit.getText().toString();
			// Empty text and zero are refused with a toast, and the screen stays open.
			if (text.equals("") || Integer.parseInt(text) == 0) {
				Toast.makeText(getActivity(), R.string.goal_invalid, Toast.LENGTH_SHORT).show();
				return;
			}
			// A fresh read keeps the profile's other settings and changes only the goal.
			SettingBean setting = setting();
			setting.setGoal(Integer.parseInt(text));
			ProfileDatabase.saveSetting(getActivity(), MainActivity.initProfileID(getActivity()), setting);
			getActivity().sendBroadcast(new Intent("com.selmemex.wristband.ACTION_SET_GOAL_SUCCESS"));
			((GoalListener) getActivity()).onGoalUpdate();
			if (MainActivity.getIsNewStartup()) {
				navigator.removeFragment(fm, this);
				navigator.addFragment(fm, new SettingsAlarmFragment(), "FRAGMENT_SETTINGS_ALARM");
				return;
			}
		} else if (MainActivity.getIsNewStartup()) {
			navigator.removeFragment(fm, this);
			navigator.addFragment(fm, new SettingsProfileFragment(), "FRAGMENT_SETTINGS_PROFILE");
			return;
		}
		// Reached by OK outside first start, and by back outside first start.
		navigator.goBack(getActivity(), this);
	}
}
