package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.ActivityHelper;
import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.NetworkHelper;
import com.selmemex.max.helper.NetworkStatusChecker;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.helper.WheelHelper;
import com.selmemex.max.main.MainActivity;

import java.util.List;
import java.util.Timer;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Settings screen for the local profile (name, gender, height, weight, units, language, day-time
 * window) and for account login, registration and data sync. The host activity must implement
 * OnUpdateListener.
 */
public class SettingsProfileFragment extends Fragment {
	// control panel
	private RadioButton radioGenderMale;
	private RadioButton radioGenderFemale;
	private ImageView ivHeightEdit;
	private ImageView ivWeightEdit;
	/**
	 * Hold the text in whichever unit is displayed; saveProfile converts it to metric only when
	 * the imperial radio is checked.
	 */
	EditText heightEdit, weightEdit;
	TextView nameText;
	TextView infoText;
	private TextView languageText;
	
	private View languageWheelContainer;
	private View hourWheelContainer;
	/**
	 * Static, so every instance shares the labels built by the latest initHourAdapters call;
	 * confirmTime reads the label at the wheel's current position.
	 */
	public static String[] ARRAY_HOUR_BEGIN = null;
	/**
	 * Item i holds hour i + 1, so the end wheel position is always one less than the end hour it
	 * shows.
	 */
	public static String[] ARRAY_HOUR_END = null;
	
	private WheelView languageWheel;
	private WheelView hourWheel;
	private ArrayWheelAdapter languageAdapter;
	private ArrayWheelAdapter hourBeginAdapter;
	private ArrayWheelAdapter hourEndAdapter;
	
	TextView heightLabel, weightLabel;
	private TextView beginTimeText;
	private TextView endTimeText;
	private Button loginButton;
	private Button registerButton;
	/**
	 * loadProfile sets these four together so both unit forms are on hand, truncated to whole
	 * numbers by the int casts.
	 */
	int heightCm;
	int weightKg;
	int heightUnitValue;
	int weightUnitValue;
	
	// controller
	private FragmentNavigator navigator;
	private RadioButton radioUnitMetric;
	private RadioButton radioUnitImperial;
	
	/**
	 * Value of the system TIME_12_24 setting; only the exact string "12" selects AM/PM labels, and
	 * null or any other value means 24-hour text.
	 */
	String timeFormat;
	
	// interface
	private OnUpdateListener profileUpdateListener;
	
	// cached data
	EditText dialogEdit;
	// db
	private double savedHeight, savedWeight;
	/**
	 * Formatted with Global.df_1_1; saveProfile compares the typed text with these to tell an
	 * untouched field, and then reuses the unrounded saved value instead of parsing the formatted
	 * string.
	 */
	private String displayHeight, displayWeight;

	private final String TAG = "SettingsProfileFragment";

	/**
	 * 0 for metric, 1 for imperial, mirroring ProfileHelper.getUnit().
	 */
	int unitMode = 0; // metric by default

	// Preferences
	private SharedPreferences prefs = null;

	// Preferences items
	private String profileName = null;

	// network info
	String pendingPassword = null;

	/**
	 * loginUser and registerUser do nothing while this is null, and registerUser also requires at
	 * least 6 characters.
	 */
	String password = null;

	/**
	 * At most one progress dialog is kept; each network action dismisses the previous one before
	 * creating the next.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * 1 selects the begin-hour wheel and 2 the end-hour wheel; with any other value showTimeWheel
	 * and confirmTime leave the wheel contents untouched.
	 */
	int wheelType = 0;

    private View.OnClickListener clickListener = new ProfileClickListener(this);

    private BroadcastReceiver networkReceiver = new NetworkResultReceiver(this);

    private TextWatcher heightWatcher = new FirstFieldRangeWatcher(this);

    private TextWatcher weightWatcher = new SecondFieldRangeWatcher(this);

    private CompoundButton.OnCheckedChangeListener unitCheckListener = new UnitToggleListener(this);



    /**
     * Must run after bindViews, since the radios are null before then; because the unit listener
     * is already attached, setChecked here also fires it when the state changes. Unit values other
     * than 0 and 1 leave both radios unchanged.
     */
    private void selectUnitRadio() {
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE);
		}

		switch (ProfileHelper.getUnit()) {
		case 0:
			radioUnitMetric.setChecked(true);
			break;
		case 1:
			radioUnitImperial.setChecked(true);
			break;
		}
	}

	/**
	 * Finds every control in the inflated layout and attaches the shared listeners; it must run
	 * before selectUnitRadio and loadProfile, which write into these views.
	 */
	private void bindViews(View view) {
		// metric or imperial units
		radioUnitMetric = view.findViewById(R.id.radio_units_metric);
		radioUnitMetric.setOnCheckedChangeListener(unitCheckListener);
		radioUnitImperial = view.findViewById(R.id.radio_units_imperial);
		radioUnitImperial.setOnCheckedChangeListener(unitCheckListener);
		
		ImageView backBtn = view.findViewById(R.id.main_btn_back);
		backBtn.setOnClickListener(clickListener);
		
		ImageView saveBtn = view.findViewById(R.id.main_btn_save);
		saveBtn.setOnClickListener(clickListener);
		
		// gender
		radioGenderMale = view.findViewById(R.id.radio_gender_male);
		// Default only; loadProfile overrides it from the stored profile.
		radioGenderMale.setChecked(true); // by default
		radioGenderFemale = view.findViewById(R.id.radio_gender_female);

		// height and weight edit buttons
		ivHeightEdit = view.findViewById(R.id.img_expandable_height_edit);
		ivHeightEdit.setOnClickListener(clickListener);
		ivWeightEdit = view.findViewById(R.id.img_expandable_weight_edit);
		ivWeightEdit.setOnClickListener(clickListener);

		// expandable settings
		heightEdit = view.findViewById(R.id.et_settings_height);
		heightEdit.addTextChangedListener(heightWatcher);
		weightEdit = view.findViewById(R.id.et_settings_weight);
		weightEdit.addTextChangedListener(weightWatcher);
		
		nameText = view.findViewById(R.id.tv_settings_name);

		languageText = view.findViewById(R.id.tv_setting_language);

		view.findViewById(R.id.btn_expandable_name_edit).setOnClickListener(clickListener);
		view.findViewById(R.id.img_expandable_language_edit).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_settings_begin_hour_edit).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_settings_end_hour_edit).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_register_reset_password).setOnClickListener(clickListener);
		
		languageWheelContainer = view.findViewById(R.id.wheel_language_container);
		languageWheel = view.findViewById(R.id.wheel_language);
		view.findViewById(R.id.g_language_wheel_confirm_button).setOnClickListener(clickListener);
		// Built here but only set on the wheel in showLanguageWheel.
		languageAdapter = new ArrayWheelAdapter(
				getActivity(), Global.ARRAY_LANGUAGE);
		// Wheel container refers to the settings wheel
		hourWheelContainer = view.findViewById(R.id.wheel_hour_container);
		// A single OK button serves the hour wheel for both begin and end; confirmTime decides
		// which through wheelType.
		Button btnWheelOk = view.findViewById(R.id.wheel_btn_ok);
		btnWheelOk.setOnClickListener(clickListener);
		
		// day time
		hourWheel = view.findViewById(R.id.sport_hour);
		heightLabel = view.findViewById(R.id.tv_expandable_height);
		weightLabel = view.findViewById(R.id.tv_expandable_weight);
		beginTimeText = view.findViewById(R.id.tv_begin_hour);
		beginTimeText.setOnClickListener(clickListener);
		endTimeText = view.findViewById(R.id.tv_end_hour);
		endTimeText.setOnClickListener(clickListener);
		infoText = view.findViewById(R.id.tv_settings_synchronize_text);
		
		loginButton = view.findViewById(R.id.btn_log_in);
		loginButton.setOnClickListener(clickListener);
		registerButton = view.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(clickListener);
		view.findViewById(R.id.g_network_info_password_layout).setOnClickListener(clickListener);
		view.findViewById(R.id.g_profile_download_layout).setOnClickListener(clickListener);
		view.findViewById(R.id.g_profile_download_data_layout).setOnClickListener(clickListener);
		view.findViewById(R.id.g_profile_home_button).setOnClickListener(clickListener);
	}
	
	final void navigateBack() {
		navigator.goBack(getActivity(), this);
	}

	/**
	 * Validates and saves the form: times must pass checkDatatime and height and weight must fall
	 * within 0 to 300 after conversion to metric. On success it inserts or updates the row for the
	 * entered name, stores name and unit in ProfileHelper, navigates onward, broadcasts success
	 * and notifies the host. On failure one toast is shown, checking height first, then weight,
	 * then time.
	 */
	final void saveProfile() {
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		int unitValueInDisplay = 0;
		if (radioUnitImperial.isChecked()) {
			unitValueInDisplay = 1;
		}

		// An empty field leaves its value at 0 and still counts as valid.
		double height = 0, weight = 0;

		// height and weight will be saved as centimeters and kilograms
		boolean isHeightValid = true, isWeightValid = true;
		
		String time_begin = beginTimeText.getText().toString();
		String time_end = endTimeText.getText().toString();
		boolean isTime_valid = checkDatatime(getActivity(), time_begin, time_end);
		String heightStr = heightEdit.getText().toString(), weightStr = weightEdit
				.getText().toString();
		Log.i(TAG, "height database = " + savedHeight + "   weight database = "
				+ savedWeight);
		Log.i(TAG, "height show = " + displayHeight + "   weight show = "
				+ displayWeight);
		Log.i(TAG, "heightStr = " + heightStr + "   weightStr = " + weightStr);
		Log.i(TAG, " is h = " + heightStr.equalsIgnoreCase(displayHeight)
				+ "  is w = " + weightStr.equalsIgnoreCase(displayWeight));

		// -- Check if they have been modified --
		// if height is not modified
		if (heightStr.equalsIgnoreCase(displayHeight)) {
			if (unitValueInDisplay == 1) {
				height = UnitConverter.toMetricHeight(savedHeight);
			} else {
				height = savedHeight;
			}
		} else {
			if (heightStr != null && !heightStr.equals("")) {
				height = Double.parseDouble(heightStr);
				if (unitValueInDisplay == 1) {
					height = UnitConverter.toMetricHeight(height);
				}
				// The range test applies to the metric value, so imperial input is checked after
				// conversion to centimetres.
				isHeightValid = !(height > 300 || height < 0);
			}
		}

		// if weight is not modified
		if (weightStr.equalsIgnoreCase(displayWeight)) {
			if (unitValueInDisplay == 1) {
				weight = UnitConverter.toMetricWeight(savedWeight);
			} else {
				weight = savedWeight;
			}
		} else {
			if (weightStr != null && !weightStr.equals("")) {
				weight = Double.parseDouble(weightStr);
				if (unitValueInDisplay == 1) {
					weight = UnitConverter.toMetricWeight(weight);
				}
				isWeightValid = !(weight > 300 || weight < 0);
			}
		}

		Log.i(TAG, "   height = " + height + "      weight = " + weight);

		if (isTime_valid && isHeightValid && isWeightValid) {
			UserProfile up = new UserProfile();

			// Male is stored as 1 and female as 0; with neither checked the gender keeps whatever
			// UserProfile starts with.
			if (radioGenderMale.isChecked()) {
				up.setGender(1);
			} else if (radioGenderFemale.isChecked()) {
				up.setGender(0);
			}

			String name = nameText.getText().toString();
			// Both the localized placeholder name and "NAME" are stored as "NAME"; loadProfile
			// maps "NAME" back to the placeholder for display.
			if (name.equalsIgnoreCase(getString(R.string.default_name))) {
				name = "NAME";
			}
			if (name.equalsIgnoreCase("NAME")) {
				name = "NAME";
			}
			up.setName(name);
			up.setLanguage(languageText.getText().toString());
			up.setHeight(height);
			up.setWeight(weight);
			
			Log.i("daytime", "time_begin = " + time_begin);
			// Reads the first two characters as the hour, so the text must start with two digits.
			// Begin maps 12 AM to 0 and adds 12 to PM hours except 12: "12:00" AM gives 0, "09:00"
			// PM gives 21, and a 24-hour "21:00" stays 21.
			if(time_begin != null && !time_begin.equals("")){
	            int hour =Integer.parseInt((time_begin.substring(0, 2)));
	            if(time_begin.contains(getString(R.string.format_am))){
	                if( hour == 12)
	                    hour = 0;
	            }else if(time_begin.contains(getString(R.string.format_pm))){
	                if( hour != 12)
	                    hour = hour + 12;
	            }
	            up.setDayTimeBegin(hour);
	        }
			// End differs from begin only at midnight: "12:00" AM gives 24, the end of the day,
			// while "12:00" PM gives 12.
			if(time_end != null && !time_end.equals("")){
	            int hour =Integer.parseInt((time_end.substring(0, 2)));
	            if(time_end.contains(getString(R.string.format_am))){
	                if( hour == 12)
	                    hour = 24;
	            }else if(time_end.contains(getString(R.string.format_pm))){
	                if( hour != 12)
	                    hour = hour + 12;
	            }
	            up.setDayTimeEnd(hour);
	        }

			// Looked up by the entered name, so a renamed profile is inserted as a new row and the
			// row under the old name stays.
			UserProfile existingProfile = ProfileDatabase.getProfile(getActivity(), name);
			Log.i(TAG, "text name:" + nameText.getText().toString());

			if (existingProfile == null) {
				Log.i(TAG, "insert");
				ProfileDatabase.insertProfile(getActivity(), up);
			} else {
				Log.i(TAG, "update");
				ProfileDatabase.updateProfile(getActivity(), name, up);
			}

			if (prefs == null) {
				prefs = getActivity().getSharedPreferences(
						"KEY_WRISTBAND", Context.MODE_PRIVATE);
			}

			// Stored after the database write so that the next loadProfile looks up this name and
			// shows this unit.
			ProfileHelper.setProfileName(name);
			ProfileHelper.setUnit(unitValueInDisplay);

			Log.i(TAG,
					"profile ID = " + MainActivity.initProfileID(getActivity()));

			// on first startup continue with the goal settings
			if (MainActivity.getIsNewStartup()) {
				FragmentManager fm = getActivity().getFragmentManager();
				navigator.removeFragment(fm, this);
				navigator.addFragment(fm, new SettingsGoalFragment(), "FRAGMENT_SETTINGS_GOAL");
			} else {
				Toast.makeText(getActivity(), getString(R.string.settings_save_profile), Toast.LENGTH_SHORT).show();
				navigator.goBack(getActivity(), this);
			}
			Intent tempIntent = new Intent("com.selmemex.wristband.ACTION_SET_PROFILE_SUCCESS");
			getActivity().sendBroadcast(tempIntent);
			
			// Never null here, because onAttach throws unless the host implements
			// OnUpdateListener.
			profileUpdateListener.onProfileUpdate();
		}
		else if(!isHeightValid){
			Toast.makeText(getActivity(), getString(R.string.settings_height_valid), Toast.LENGTH_SHORT).show();
		}
		else if(!isWeightValid){
			Toast.makeText(getActivity(), getString(R.string.settings_weight_valid), Toast.LENGTH_SHORT).show();
		}
		else if(!isTime_valid){
			Toast.makeText(getActivity(), getString(R.string.time_valid), Toast.LENGTH_SHORT).show();			
		}
	}
	
	/**
	 * Returns true only when both strings are non-null and the end hour is strictly later than the
	 * begin hour on a 0 to 24 scale, built the same way saveProfile builds it. Example: "09:00" AM
	 * (9) to "09:00" PM (21) is valid; "10:00" PM (22) to "09:00" AM (9) is not, and equal hours
	 * are also rejected. Text without an AM or PM marker is taken as a 24-hour value.
	 */
	public static boolean checkDatatime(Context context, String  startTime, String endTime){
		boolean valid = false;
		if(startTime != null && endTime != null){
			String sHour = startTime.substring(0, 2);
			String eHour = endTime.substring(0, 2);
			int starthour = Integer.parseInt(sHour);
			int everhour = Integer.parseInt(eHour);
			if(startTime.contains(context.getString(R.string.format_pm))){
				if(starthour != 12)
					starthour += 12;
			}else if(startTime.contains(context.getString(R.string.format_am))){
				if(starthour == 12){
					starthour = 0;
				}
			}
			if(endTime.contains(context.getString(R.string.format_pm))){
				if(everhour != 12)
					everhour += 12;
			}else if(endTime.contains(context.getString(R.string.format_am))){
				if(everhour == 12)
					everhour = 24;
			}
			if(everhour > starthour){
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Opens a dialog with a focusable edit text for the profile name; OK and Cancel are handled by
	 * listeners built with this fragment.
	 */
	final void showNameDialog() {
		dialogEdit = new EditText(getActivity());
		dialogEdit.setFocusable(true);
		dialogEdit.setFocusableInTouchMode(true);
		dialogEdit.requestFocus();

		new AlertDialog.Builder(getActivity()).setTitle(R.string.title_edit_name)
			.setView(dialogEdit)
			.setPositiveButton(R.string.ok, new NameDialogOkListener(this))
			.setNegativeButton(R.string.cancel, new NameDialogCancelListener(this))
			.show();

		// auto focus on edit text
		Timer timer = new Timer();
		// java.util.Timer runs the task on its own thread after 400 ms, once the dialog has been
		// shown; the task then cancels the timer, ending that thread.
		timer.schedule(new ShowKeyboardTask(this, timer), 400);
	}

	/**
	 * The input type masks the typed characters; the OK listener receives this edit text so it can
	 * read the entry.
	 */
	final void showPasswordDialog() {
		System.out.println("click password");

		final EditText passwordEdit = new EditText(getActivity());
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tv_profile_set_password))
			.setView(passwordEdit)
			.setPositiveButton(R.string.ok, new PasswordDialogOkListener(this, passwordEdit))
			.setNegativeButton(R.string.cancel, new CloseDialogListener(this)).show();
	}

	/**
	 * Hides the height and weight fields and the language wheel, then loads the adapter for the
	 * wheel picked by wheelType and moves it to the hour currently shown. The hour before ":" is
	 * parsed, so unpadded hours work as well.
	 */
	final void showTimeWheel() {
		heightEdit.setVisibility(View.INVISIBLE);
		weightEdit.setVisibility(View.INVISIBLE);
		hideWheel(languageWheelContainer);

		// Begin wheel positions equal the hour of day 0 to 23: "12:00" AM goes to 0, "03:00" PM to
		// 15, "12:00" PM to 12.
		if (wheelType == 1) {
			hourWheel.setViewAdapter(hourBeginAdapter);
			String text_begin = beginTimeText.getText().toString();
			int tempBegin = Integer.parseInt(text_begin.split(":")[0]);
			if (text_begin.contains(getString(R.string.format_am))) {
				int tempHour = tempBegin == 12?0 : tempBegin;
				hourWheel.setCurrentItem(tempHour);
			} else if (text_begin.contains(getString(R.string.format_pm))) {
				hourWheel
						.setCurrentItem(tempBegin == 12 ? tempBegin : tempBegin + 12);
			} else {
				hourWheel.setCurrentItem(tempBegin);
			}

			// set unit string
			if (timeFormat != null && timeFormat.equals("12")) {
				if (hourWheel.getCurrentItem() > 11) {
					hourWheel.setUnit(getString(R.string.format_pm));
				} else {
					hourWheel.setUnit(getString(R.string.format_am));
				}
			} else {
				hourWheel.setUnit("");
			}
		} else if (wheelType == 2) {
			// End wheel positions are the hour minus one: "09:00" PM (21) goes to 20, "12:00" PM
			// (12) to 11, and "12:00" AM (24) to 23.
			hourWheel.setViewAdapter(hourEndAdapter);
			String text_end = endTimeText.getText().toString();
			int tempEnd = Integer.parseInt(text_end.split(":")[0]);
			if (text_end.contains(getString(R.string.format_am))) {
				hourWheel
						.setCurrentItem((tempEnd == 12 ? 24 : tempEnd) - 1);
			} else if (text_end.contains(getString(R.string.format_pm))) {
				if (tempEnd == 12)
					hourWheel.setCurrentItem(tempEnd - 1);
				else
					hourWheel.setCurrentItem(tempEnd + 11);
			} else {
				hourWheel.setCurrentItem(tempEnd - 1);
			}

			// set unit string
			if (timeFormat != null && timeFormat.equals("12")) {
				int item_end = hourWheel.getCurrentItem();

				// Positions 0 to 10 (hours 1 to 11) are AM, 11 to 22 (hours 12 to 23) are PM, and
				// 23 (midnight, hour 24) is AM again.
				if (item_end > 10) {
					if (item_end == 23)
						hourWheel.setUnit(getString(R.string.format_am));
					else
						hourWheel.setUnit(getString(R.string.format_pm));
				} else {
					hourWheel.setUnit(getString(R.string.format_am));
				}
			} else {
				hourWheel.setUnit("");
			}
		}

		// Shown only after adapter, position and label are set, so the wheel opens on the current
		// value.
		showWheel(hourWheelContainer);
	}

	final void showLanguageWheel() {
		hideWheel(hourWheelContainer);
		languageWheel.setViewAdapter(languageAdapter);
		// Moves the wheel to the language currently shown, using WheelHelper against
		// Global.ARRAY_LANGUAGE.
		WheelHelper.selectItem(languageText.getText().toString(), Global.ARRAY_LANGUAGE, languageWheel);
		showWheel(languageWheelContainer);
	}

	/**
	 * Only updates the displayed text; nothing is stored until saveProfile reads languageText.
	 */
	final void confirmLanguage() {
		hideWheel(languageWheelContainer);
		String language = Global.ARRAY_LANGUAGE[languageWheel.getCurrentItem()];
		languageText.setText(language);
	}

	// Hide Wheel
	public static void hideWheel(View wheel) {
		if (wheel != null && wheel.isShown()) {
			wheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds "hour:00" plus the wheel's AM/PM label and checks it against the other end of the
	 * window. If it is valid the text is updated and the wheel closes; if not, a toast appears and
	 * the wheel stays open. The height and weight fields are shown again either way. Example: in
	 * 12-hour mode begin position 21 holds the label for 9, so with the PM label checkDatatime
	 * reads it as 21.
	 */
	final void confirmTime() {
		heightEdit.setVisibility(View.VISIBLE);
		weightEdit.setVisibility(View.VISIBLE);
		Log.i("daytime", "type == " + wheelType);
		if (wheelType == 1) {
			String hour = ARRAY_HOUR_BEGIN[hourWheel.getCurrentItem()];
			String time_begin = hour + ":00" + hourWheel.getUnit();
			String time_end = endTimeText.getText().toString();
			if(checkDatatime(getActivity(), time_begin, time_end)){
				beginTimeText.setText(time_begin);
				hideWheel(hourWheelContainer);
			}else{
				Toast.makeText(getActivity(), getString(R.string.time_valid), Toast.LENGTH_SHORT).show();
			}
			
			Log.i("daytime", "time_begin = " + time_begin);

		} else if (wheelType == 2) {
			String hour = ARRAY_HOUR_END[hourWheel.getCurrentItem()];
			String time_begin = beginTimeText.getText().toString();
			String time_end = hour + ":00" + hourWheel.getUnit();
			if(checkDatatime(getActivity(), time_begin, time_end)){
				endTimeText.setText(time_end);	
				hideWheel(hourWheelContainer);
			}else{
				Toast.makeText(getActivity(), getString(R.string.time_valid), Toast.LENGTH_SHORT).show();
			}
			

			Log.i("daytime", "time_end = " + time_end);
		}
	}

	// ------------------ network related -------------------
	final void fetchLastUpdateTime() {
		String ID = NetworkHelper.getID();

		System.out.println("id = " + ID);

		if (ID != null) {
			// when id is valid
			if (NetworkStatusChecker.isNetworkAvailable(getActivity())) {
				DialogHelper.dismissDialog(progressDialog);

				progressDialog = DialogHelper.createProgressDialog(getActivity(),
						getString(R.string.network_get_lastupdate_time));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				NetworkHelper.uploadHistory(getActivity());
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_tip_check_network), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_tip_please_login_first), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same checks and progress handling as fetchLastUpdateTime, but it starts a history download
	 * instead of an upload.
	 */
	final void downloadData() {
		String ID = NetworkHelper.getID();
		System.out.println("id = " + ID);

		if (ID != null) {
			if (NetworkStatusChecker.isNetworkAvailable(getActivity())) {
				DialogHelper.dismissDialog(progressDialog);

				// show progress
				progressDialog = DialogHelper
						.createProgressDialog(getActivity(), getString(R.string.network_download_data));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				// start downloading
				NetworkHelper.downloadHistory(getActivity());
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_tip_check_network), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_tip_please_login_first), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Logs in only when no ID, name or password is stored, using the profile name field and the
	 * password field. If any of the three is already stored it offers a logout confirmation
	 * instead.
	 */
	final void loginUser() {
		System.out.println("click login");

		// get action according to current status
		if (NetworkHelper.getID() == null && NetworkHelper.getName() == null
				&& NetworkHelper.getPassword() == null) {
			String name = nameText.getText().toString();
			// when name is invalid
			if (name.equalsIgnoreCase(getString(R.string.default_name)) || name.equalsIgnoreCase("NAME")) {
				name = null;
			}

			System.out.println("name ===== " + name);

			if (name == null || password == null) {
				Toast.makeText(getActivity(), getString(R.string.network_tip_login_alert), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (NetworkStatusChecker.isNetworkAvailable(getActivity())) {
					DialogHelper.dismissDialog(progressDialog);

					// show progress
					progressDialog = DialogHelper.createProgressDialog(getActivity(),
							getString(R.string.network_prepare_login));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					NetworkHelper.loginUser(getActivity(), name, password);
				} else {
					Toast.makeText(getActivity(), getString(R.string.network_tip_check_network),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_logout))
				.setMessage(getString(R.string.network_logout_alert, NetworkHelper.getName()))
				.setPositiveButton(R.string.ok, new LogoutDialogListener(this))
				.setNegativeButton(R.string.cancel, new NoOpDialogListener(this)).show();
		}
	}

	/**
	 * Refuses if any account value is already stored, the complement of loginUser's login
	 * condition. Empty height and weight default to "175.0" and "70.0", and the values are sent
	 * exactly as typed, in whichever unit is displayed.
	 */
	final void registerUser() {
		// check if already login
		if (NetworkHelper.getID() != null || NetworkHelper.getName() != null
				|| NetworkHelper.getPassword() != null) {
			Toast.makeText(getActivity(), getString(R.string.network_tip_already_login), Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("click register");

			String name = nameText.getText().toString();
			String heightStr = heightEdit.getText().toString();
			String weightStr = weightEdit.getText().toString();

			if (heightStr.equalsIgnoreCase("")) {
				heightStr = String.valueOf(175.0);
			}
			if (weightStr.equalsIgnoreCase("")) {
				weightStr = String.valueOf(70.0);
			}

			// Stays null if neither gender radio is checked, and is then passed on as null.
			String gender = null;

			if (radioGenderMale.isChecked()) {
				gender = String.valueOf(1);
			} else if (radioGenderFemale.isChecked()) {
				gender = String.valueOf(0);
			}

			if (name.equalsIgnoreCase(getString(R.string.default_name))) {
				name = null;
			} else if (name.equalsIgnoreCase("NAME")) {
				name = null;
			}

			if ((name == null || password == null)) {
				Toast.makeText(getActivity(), getString(R.string.network_tip_login_alert), Toast.LENGTH_SHORT).show();
			} else {
				if (password.length() < 6) {
					Toast.makeText(getActivity(), getString(R.string.network_password_too_short), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (NetworkStatusChecker.isNetworkAvailable(getActivity())) {
						DialogHelper.dismissDialog(progressDialog);

						progressDialog = DialogHelper.createProgressDialog(getActivity(),
								getString(R.string.network_prepare_register));
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();

						NetworkHelper.registerUser(getActivity(),
								name, password, heightStr, weightStr, gender);
					} else {
						Toast.makeText(getActivity(),getString(R.string.network_tip_check_network), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Opens the change-password dialog only for a logged-in user with an available network;
	 * otherwise a toast explains which condition failed.
	 */
	final void resetPassword() {
		System.out.println("click reset password");
		String id = NetworkHelper.getID();
		if (id == null) {
			Toast.makeText(getActivity(), getString(R.string.network_tip_please_login_first), Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkStatusChecker.isNetworkAvailable(getActivity())) {
				showResetPasswordDialog();
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_tip_check_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// -------------------- end --------------------------

	private void loadProfile() {
		String name = profileName;
		UserProfile profile = ProfileDatabase.getProfile(getActivity(), name);
		if (profile != null) {
			Log.i(TAG,
					profile.getId() + "," + profile.getName() + ", " + profile.getGender()
							+ ", " + profile.getHeight() + ", " + profile.getWeight());
			String text = profile.getName();
			if (text.equalsIgnoreCase("NAME")
					|| text.equalsIgnoreCase(getString(R.string.default_name))) {
				nameText.setText(getString(R.string.default_name));
			} else {
				nameText.setText(text);
			}

			languageText.setText(profile.getLanguage());
			if (profile.getGender() == 1) {
				radioGenderMale.setChecked(true);
			} else {
				radioGenderFemale.setChecked(true);
			}

			double height = profile.getHeight(), weight = profile.getWeight();

			if (prefs == null) {
				prefs = getActivity().getSharedPreferences(
						"KEY_WRISTBAND",
						Context.MODE_PRIVATE);
			}

			// For an imperial profile the stored metric values are converted for display, and
			// heightCm and weightKg are derived back from those imperial values.
			switch (ProfileHelper.getUnit()) {
			case 0:
				unitMode = 0;
				
				radioUnitMetric.setChecked(true);
				
				heightLabel.setText(getString(R.string.placeholder_height));
				weightLabel.setText(getString(R.string.placeholder_weight));
				
				// The casts truncate, so a stored 175.9 becomes 175.
				heightCm = (int) height;
				weightKg = (int) weight;
				
				heightUnitValue = (int) UnitConverter.toImperialHeight(height);
				weightUnitValue = (int) UnitConverter.toImperialWeight(weight);

				break;
			case 1:
				unitMode = 1;
				
				radioUnitImperial.setChecked(true);
				
				heightLabel.setText(getString(R.string.placeholder_imperial_height));
				weightLabel.setText(getString(R.string.placeholder_imperial_weight));
				
				heightEdit.setHint(getString(R.string.default_height_imperial));
				weightEdit.setHint(getString(R.string.default_weight_imperial));

				height = UnitConverter.toImperialHeight(height);
				weight = UnitConverter.toImperialWeight(weight);

				heightUnitValue = (int) height;
				weightUnitValue = (int) weight;
				
				heightCm = (int) UnitConverter.toMetricHeight(height);
				weightKg = (int) UnitConverter.toMetricWeight(weight);
				
				break;
			}

			// Saved in the displayed unit; saveProfile converts them back to metric when the text
			// is left unchanged.
			savedHeight = height;
			savedWeight = weight;

			displayHeight = Global.df_1_1.format(height);
			displayWeight = Global.df_1_1.format(weight);

			Log.i(TAG, "show height = " + displayHeight + "   weight = "
					+ displayWeight);
			Log.i(TAG, "init height = " + height + "   weight = " + weight);

			// A zero value leaves the field empty so its hint shows instead.
			if (height != 0) {
				heightEdit.setText(displayHeight);
			}

			if (weight != 0) {
				weightEdit.setText(displayWeight);
			}

			int dayTimeBegin = profile.getDayTimeBegin();
			int dayTimeEnd = profile.getDayTimeEnd();

			Log.i("daytime", "hourBegin = " + dayTimeBegin);

			// set time value
			if (timeFormat != null && timeFormat.equals("12")) {
				if (dayTimeBegin >= 12) {
					int tempHour = dayTimeBegin;
					if (dayTimeBegin != 12)
						tempHour = dayTimeBegin - 12;
					beginTimeText.setText(Global.df_1.format(tempHour) + ":"
							+ Global.ARRAY_MINUTE_ONE[0] + getString(R.string.format_pm));
				} else {
					int tempHour = dayTimeBegin;
					if (dayTimeBegin == 0)
						tempHour = 12;
					beginTimeText.setText(Global.df_1.format(tempHour) + ":"
							+ Global.ARRAY_MINUTE_ONE[0] + getString(R.string.format_am));
				}

				// End hours 12–23 show as PM (12 is noon, 12 PM); 24 (midnight) shows as 12 AM.
				if (dayTimeEnd >= 12 && dayTimeEnd < 24) {
					endTimeText.setText(Global.df_1.format(dayTimeEnd == 12 ? 12 : dayTimeEnd - 12) + ":"
							+ Global.ARRAY_MINUTE_ONE[0] + getString(R.string.format_pm));
				} else {
					int endHour = dayTimeEnd;
					if (dayTimeEnd == 24)
						endHour = 12;
					endTimeText.setText(Global.df_1.format(endHour) + ":" + Global.ARRAY_MINUTE_ONE[0]
							+ getString(R.string.format_am));
				}
			} else {
				beginTimeText.setText(Global.df_1.format(dayTimeBegin) + ":"
						+ Global.ARRAY_MINUTE_ONE[0]);
				endTimeText.setText(Global.df_1.format(dayTimeEnd) + ":"
						+ Global.ARRAY_MINUTE_ONE[0]);
			}

		} else {
			if (prefs == null) {
				prefs = getActivity().getSharedPreferences(
						"KEY_WRISTBAND",
						Context.MODE_PRIVATE);
			}

			switch (ProfileHelper.getUnit()) {
			case 0:
				radioUnitMetric.setChecked(true);
				
				heightLabel.setText(getString(R.string.placeholder_height));
				weightLabel.setText(getString(R.string.placeholder_weight));
				
				// These string resources must hold plain integers, or parseInt throws.
				heightCm = Integer.parseInt(getString(R.string.default_height));
				weightKg = Integer.parseInt(getString(R.string.default_weight));
				
				heightUnitValue = Integer.parseInt(getString(R.string.default_height_imperial));
				weightUnitValue = Integer.parseInt(getString(R.string.default_weight_imperial));
				
				break;
			case 1:
				radioUnitImperial.setChecked(true);
				
				heightLabel.setText(getString(R.string.placeholder_imperial_height));
				weightLabel.setText(getString(R.string.placeholder_imperial_weight));
				
				heightEdit.setHint(getString(R.string.default_height_imperial));
				weightEdit.setHint(getString(R.string.default_weight_imperial));
				
				heightCm = Integer.parseInt(getString(R.string.default_height));
				weightKg = Integer.parseInt(getString(R.string.default_weight));
				
				heightUnitValue = Integer.parseInt(getString(R.string.default_height_imperial));
				weightUnitValue = Integer.parseInt(getString(R.string.default_weight_imperial));
				
				break;
			}

			nameText.setText(getString(R.string.default_name));
			languageText.setText(getString(R.string.default_language));

			radioGenderMale.setChecked(true);

			heightEdit.setText("");
			weightEdit.setText("");

			Log.i("daytime", "hourBegin = " + 9);
			// set time value
			if (timeFormat != null && timeFormat.equals("12")) {
				beginTimeText.setText(Global.df_1.format(9) + ":" + Global.ARRAY_MINUTE_ONE[0]
						+ getString(R.string.format_am));
				endTimeText.setText(Global.df_1.format(9) + ":" + Global.ARRAY_MINUTE_ONE[0]
						+ getString(R.string.format_pm));
			} else {
				int hourEnd = 21;
				beginTimeText.setText(Global.df_1.format(9) + ":" + Global.ARRAY_MINUTE_ONE[0]);
				endTimeText.setText(Global.df_1.format(hourEnd) + ":" + Global.ARRAY_MINUTE_ONE[0]);
			}
		}

		// Logs every stored profile for diagnostics; the form is not affected.
		List<UserProfile> profiles = ProfileDatabase.getAllProfiles(getActivity());

		for (UserProfile item : profiles) {
			Log.i(TAG, item.getId() + "," + item.getName() + "==");
		}
	}

	/**
	 * Registered on the host activity for login, registration, upload, download, no-data and
	 * password-reset results; onDestroy unregisters the same receiver.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("ACTION_NETWORK_LOGIN_SUCCESS");
		filter.addAction("ACTION_NETWORK_LOGIN_FAIL");
		filter.addAction("ACTION_NETWORK_REGISTER_SUCCESS");
		filter.addAction("ACTION_NETWORK_REGISTER_FAIL");
		filter.addAction("ACTION_NETWORK_UPLOAD_SUCCESS");
		filter.addAction("ACTION_NETWORK_UPLOAD_FAIL");
		filter.addAction("ACTION_NETWORK_DOWNLOAD_SUCCESS");
		filter.addAction("ACTION_NETWORK_DOWNLOAD_FAIL");
		filter.addAction("ACTION_NETWORK_NO_DATA");
		filter.addAction("ACTION_NETWORK_RESET_PASSWORD_SUCCESS");

		getActivity().registerReceiver(networkReceiver, filter);
	}

	/**
	 * Rebuilds both hour label arrays for the current timeFormat and makes the begin adapter
	 * current. In 12-hour mode begin labels run 12, 1 to 11, then 12, 1 to 11, and end labels run
	 * 1 to 12 twice; in 24-hour mode begin runs 0 to 23 and end 1 to 24.
	 */
	private void initHourAdapters() {
		ARRAY_HOUR_BEGIN = new String[24];

		if (timeFormat != null && timeFormat.equals("12")) {
			for (int i = 0; i < ARRAY_HOUR_BEGIN.length / 2; i++) {
				ARRAY_HOUR_BEGIN[i] = Global.df_1.format(i);
				ARRAY_HOUR_BEGIN[ARRAY_HOUR_BEGIN.length / 2 + i] = Global.df_1
						.format(i);
			}
			ARRAY_HOUR_BEGIN[0] = "12";
			ARRAY_HOUR_BEGIN[12] = "12";
		} else {
			for (int i = 0; i < ARRAY_HOUR_BEGIN.length; i++) {
				ARRAY_HOUR_BEGIN[i] = Global.df_1.format(i);
			}
		}

		ARRAY_HOUR_END = new String[24];

		if (timeFormat != null && timeFormat.equals("12")) {
			for (int i = 0; i < ARRAY_HOUR_END.length / 2; i++) {
				ARRAY_HOUR_END[i] = Global.df_1.format(i + 1);
				ARRAY_HOUR_END[ARRAY_HOUR_END.length / 2 + i] = Global.df_1
						.format(i + 1);
			}
		} else {
			for (int i = 0; i < ARRAY_HOUR_END.length; i++) {
				ARRAY_HOUR_END[i] = Global.df_1.format(i + 1);
			}
		}

		hourBeginAdapter = new ArrayWheelAdapter(
				getActivity(), ARRAY_HOUR_BEGIN);
		hourEndAdapter = new ArrayWheelAdapter(
				getActivity(), ARRAY_HOUR_END);
		hourWheel.setViewAdapter(hourBeginAdapter);
		hourWheel.addScrollingListener(new HourWheelListener(this));
	}

    /**
     * Sets the container visible only when it is not already shown.
     */
    public static void showWheel(View wheel) {
        if (wheel != null) {

            if (!wheel.isShown()) {
                wheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Besides showing the container, resets both given wheels to their first item, but only when
     * the container was not already shown.
     */
    public static void showWheel(View wheel, WheelView start,
                                 WheelView end) {
        if (wheel != null) {
            if (!wheel.isShown()) {
                wheel.setVisibility(View.VISIBLE);
                start.setCurrentItem(0);
                end.setCurrentItem(0);
            }
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnUpdateListener. saveProfile calls it after
			// every successful save, so a host without it fails here on attach.
			profileUpdateListener = (OnUpdateListener) activity;
		} catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
					+ " must implement OnUpdateListener");
        }
	}

	// -- Override methods --
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// prefs, profileName, navigator and timeFormat are set before bindViews and loadProfile,
		// because loadProfile reads profileName and timeFormat to fill the form.
		View view = inflater.inflate(R.layout.fragment_profile, container, false);

		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		profileName = ProfileHelper.getProfileName();

		System.out.println("save name: " + profileName);

		navigator = new FragmentNavigator(getActivity());

		timeFormat = Settings.System.getString(getActivity().getContentResolver(),
				Settings.System.TIME_12_24);

		bindViews(view);
		selectUnitRadio();

		System.out.println("TAG = " + TAG);

		loadProfile();
		registerNetworkReceiver();

		return view;
	}

	@Override
	public void onDestroy() {
		Log.i("test", "ondestory profile");
		// Pairs with the registration made in onCreateView; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Read again on each resume so the hour wheels follow a change to the system 12/24-hour
		// setting made while the fragment was paused.
		timeFormat = Settings.System.getString(getActivity().getContentResolver(),
				Settings.System.TIME_12_24);
		initHourAdapters();
		super.onResume();
	}

	@Override
	public void onStop() {
		// Hides the soft keyboard for both numeric fields when the screen is no longer visible.
		ActivityHelper.hideKeyboard(getActivity(), heightEdit);
		ActivityHelper.hideKeyboard(getActivity(), weightEdit);
		super.onStop();
	}
	
	/**
	 * Inflates a layout with the old password, the new one and its confirmation and hands all
	 * three fields to the OK listener; login and network checks happen in resetPassword before
	 * this is called.
	 */
	public void showResetPasswordDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_profile_reset_password, null);
        final EditText originalText = (EditText) view
                .findViewById(R.id.reset_original_password);
        final EditText newText = (EditText) view
                .findViewById(R.id.reset_new_password);
        final EditText confirmText = (EditText) view
                .findViewById(R.id.reset_new_password2);
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_reset_password))
                .setView(view)
                .setPositiveButton(R.string.ok, new PasswordChangeListener(this, originalText, newText, confirmText))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
    }
    // --- Override methods end ---

}
