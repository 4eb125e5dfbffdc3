/*
 * Draws the current profile's hourly records for one day as an achartengine line chart, and shows
 * today's steps against the goal. Chart buttons do not redraw here; they broadcast a request to
 * the main screen, and this fragment listens for those and other actions through a receiver
 * registered for the life of its view. selectHourAt maps a touch x to an hour, and the get...At
 * methods read that hour's steps, calories or sleep from records. chartMode records which of those
 * three values applies.
 */
package com.selmemex.max.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.ChartHelper;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.view.ChartView;

import org.achartengine.ChartFactory;

import java.util.Calendar;
import java.util.List;

/**
 * The phone tab: today's hours as a steps, calories or sleep chart, the step goal reached so far,
 * and sharing the chart.
 */
public class MainActivity2 extends Fragment implements View.OnClickListener {

	final String TAG = "MainActivity2";
	View contentView;
	/**
	 * Reloaded by refreshData; selectHourAt and the get...At methods index into it, so valid hours
	 * run from 0 to size minus 1.
	 */
	List<DailyRecord> records;
	Calendar date = Calendar.getInstance();
	int profileId;
	/**
	 * Set only by selectHourAt, which clamps it to the range of records.
	 */
	int selectedHour;
	String timeFormat;
	/**
	 * Zero until the first layout pass; then kept equal to the chart's width by the listener in
	 * onCreateView.
	 */
	int chartWidth;
	/** What the touch marker shows: 0 steps, 1 calories, 2 sleep. */
	int chartMode;
	ChartView chartView;
	ShareListener shareCallback;
	boolean shared;
	private final MainActionReceiver receiver = new MainActionReceiver(this);

	/** Back to this tab. */
	public static void openHome(Activity activity) {
		((MainActivity) activity).phoneRadio.setChecked(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement ShareListener, or this cast throws
		// ClassCastException.
		shareCallback = (ShareListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_activity, container, false);
		chartView = contentView.findViewById(R.id.chart_view);
		chartView.setOnTouchListener(new ChartTouchListener(this));
		// Right minus left is the chart's laid-out width, updated after every layout pass.
		chartView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> chartWidth = r - l);
		for (int id : new int[] { R.id.btn_show_step, R.id.btn_show_burn, R.id.btn_show_sleep, R.id.btn_share,
				R.id.goal_indicate }) {
			contentView.findViewById(id).setOnClickListener(this);
		}
		// Text size is set from the screen width before any chart is built, so the first chart
		// already uses it.
		ChartHelper.setTextSize(getResources().getDisplayMetrics().widthPixels);
		// Must run first: it sets profileId and records, which the chart and the goal indicator
		// both read.
		refreshData();
		addStepViews(records, date);
		// Code 2 means steps both here and in showChart, so the steps button is marked to match
		// the chart just drawn.
		switchView(records, 2);
		setGoalIndicate(contentView);

		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "ACTION_SET_GOAL_SUCCESS", "ACTION_RECEIVE_HISTORY_DATA", "ACTION_SHOW_STEP",
				"ACTION_SHOW_SLEEP", "ACTION_SHOW_BURN", "ACTION_SET_PROFILE_SUCCESS", "ACTION_UNIT_CHANGE" }) {
			// Every action gets the same prefix, so a sender must use the full prefixed name to
			// reach this receiver.
			filter.addAction("com.selmemex.wristband." + action);
		}
		// Registered once per created view and unregistered in onDestroyView, so the two calls
		// stay paired.
		getActivity().registerReceiver(receiver, filter);
		// The chart chosen before this screen existed is relayed again now that it can be shown.
		getActivity().sendBroadcast(new Intent("com.selmemex.wristband.ACTION_SHOW_ACTIVITY_FINISH"));
		return contentView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refreshData();
			// Turns chartMode back into a chart code, the reverse of switchView: 0 gives 2
			// (steps), 1 gives 1 (calories), 2 gives 3 (sleep).
			showChart(records, chartMode == 0 ? 2 : chartMode == 1 ? 1 : 3);
			setGoalIndicate(contentView);
		}
	}

	/** Reloads today's hours of the current profile. */
	void refreshData() {
		// Read again on every refresh, so a profile changed while the tab was hidden is picked up
		// when it is shown.
		profileId = MainActivity.initProfileID(getActivity());
		timeFormat = ProfileHelper.getTimeDisplay(getActivity());
		records = ProfileDatabase.getDayRecords(getActivity(), profileId, date);
	}

	/** Today's steps against the goal. */
	void setGoalIndicate(View view) {
		int steps = 0;
		// Sums every hour of the day from a fresh query; eight hours of 500 steps show 4000
		// against the goal.
		for (DailyRecord record : ProfileDatabase.getDayRecords(getActivity(), profileId, date)) {
			steps += record.getSteps();
		}
		SettingBean setting = ProfileDatabase.getSettingByProfileId(getActivity(), profileId);
		// With no saved setting for the profile, a default SettingBean supplies the goal.
		int goal = (setting != null ? setting : new SettingBean()).getGoal();
		((TextView) view.findViewById(R.id.text_goal)).setText(getString(R.string.goal_progress, steps, goal));
		ProgressBar bar = view.findViewById(R.id.progress_goal);
		// The max is set before the progress because ProgressBar clamps progress to its current
		// max; steps above the goal show a full bar.
		bar.setMax(goal);
		bar.setProgress(steps);
	}

	void addStepViews(List<DailyRecord> records, Calendar date) {
		showChart(records, 2);
	}

	void addBurnViews(List<DailyRecord> records, Calendar date) {
		showChart(records, 1);
	}

	void addSleepViews(List<DailyRecord> records, Calendar date) {
		showChart(records, 3);
	}

	private void showChart(List<DailyRecord> records, int what) {
		// Dataset and renderer are built from the same records and code, and the renderer gets the
		// hour count as its number of points.
		chartView.setChart(ChartFactory.getLineChartView(getActivity(),
				ChartHelper.setDataset_chart_activity(getActivity(), records, what),
				ChartHelper.setRenderer_chart_activity(getActivity(), records, Typeface.DEFAULT, records.size(), what)));
	}

	/** Marks the chosen chart (1 calories, 2 steps, 3 sleep) for its button and the touch marker. */
	void switchView(List<DailyRecord> records, int what) {
		// 2 becomes 0 and 1 stays 1; any other code, such as 3, becomes 2 (sleep).
		chartMode = what == 2 ? 0 : what == 1 ? 1 : 2;
		contentView.findViewById(R.id.btn_show_burn).setSelected(what == 1);
		contentView.findViewById(R.id.btn_show_step).setSelected(what == 2);
		contentView.findViewById(R.id.btn_show_sleep).setSelected(what == 3);
	}

	/** The x of the hour nearest to x, which becomes the selected hour. */
	float selectHourAt(int x, int chartWidth) {
		float left = ChartHelper.LEFT;
		// The plot width between the margins is split evenly among the hours: 960 px for 24 hours
		// gives a step of 40, and x = LEFT + 100 rounds 2.5 up to hour 3.
		float step = (chartWidth - ChartHelper.LEFT - ChartHelper.RIGHT) / (float) records.size();
		// Touches in the margins or past the ends pick the first or last hour.
		selectedHour = Math.max(0, Math.min(records.size() - 1, Math.round((x - left) / step)));
		return left + selectedHour * step;
	}

	int getStepsAt(List<DailyRecord> records, int hour) {
		return records.get(hour).getSteps();
	}

	double getCaloriesAt(List<DailyRecord> records, int hour) {
		// Calories are not stored; they are derived from the hour's steps with the current
		// profile's height and weight.
		return UnitConverter.stepsToCalories(getActivity(), records.get(hour).getSteps());
	}

	int getSleepAt(List<DailyRecord> records, int hour) {
		int sleep = records.get(hour).getSleep();
		// Sleep values above 100 are shown as 0, so the shown value stays within 0 to 100.
		return sleep > 100 ? 0 : sleep;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_step:
			showActivity("ACTION_SHOW_STEP");
			break;
		case R.id.btn_show_burn:
			showActivity("ACTION_SHOW_BURN");
			break;
		case R.id.btn_show_sleep:
			showActivity("ACTION_SHOW_SLEEP");
			break;
		case R.id.goal_indicate:
			getActivity().sendBroadcast(new Intent("com.selmemex.wristband.ACTION_SHOW_PROGRESS"));
			break;
		case R.id.btn_share:
			Bitmap bitmap = null;
			// createBitmap throws for a zero width or height, so before layout the bitmap stays
			// null and ShareClickListener gets null.
			if (chartView.getWidth() > 0 && chartView.getHeight() > 0) {
				bitmap = Bitmap.createBitmap(chartView.getWidth(), chartView.getHeight(), Bitmap.Config.ARGB_8888);
				chartView.draw(new Canvas(bitmap));
			}
			new AlertDialog.Builder(getActivity()).setTitle(R.string.share)
					.setItems(R.array.share_targets, new ShareClickListener(this, bitmap)).show();
			break;
		}
	}

	/** Asks the main screen to show this tab with the given chart. */
	private void showActivity(String chart) {
		Intent intent = new Intent("com.selmemex.wristband.ACTION_SHOW_ACTIVITY");
		// KEY_TAB carries the full prefixed action name, the same form ProgressFragment sends.
		intent.putExtra("KEY_TAB", "com.selmemex.wristband." + chart);
		getActivity().sendBroadcast(intent);
	}
}
