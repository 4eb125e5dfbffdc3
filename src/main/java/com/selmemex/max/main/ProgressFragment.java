/*
 * Draws a progress line chart into chart_container from the current profile's database totals. Two
 * radio groups pick the data: the period (day, week, month or year) and the kind (awake or
 * asleep). The chart is rebuilt from scratch when the view is created, when either group changes,
 * and when received history data is broadcast. Tapping the chart broadcasts ACTION_SHOW_ACTIVITY
 * with the step tab for awake and the sleep tab otherwise.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.WeeklyRecord;
import com.selmemex.max.been.YearlyRecord;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.CalendarRangeHelper;
import com.selmemex.max.helper.ChartHelper;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Calendar;
import java.util.List;

/**
 * The band tab: progress over a day, week, month or year, awake (calories and steps) or asleep.
 * Tapping the chart opens the matching chart of today on the phone tab.
 */
public class ProgressFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private View view;
	/**
	 * The broadcast's contents are not read; the chart is simply redrawn from the database, which
	 * holds the new history.
	 */
	private final BroadcastReceiver historyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showChart();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_progress, container, false);
		((RadioGroup) view.findViewById(R.id.group_period)).setOnCheckedChangeListener(this);
		((RadioGroup) view.findViewById(R.id.group_kind)).setOnCheckedChangeListener(this);
		view.findViewById(R.id.chart_container).setOnClickListener(this);
		ChartHelper.setTextSize(getResources().getDisplayMetrics().widthPixels);
		showChart();
		// Registered after the first chart is drawn and removed in onDestroyView, so the receiver
		// never outlives the view it draws into.
		getActivity().registerReceiver(historyReceiver,
				new IntentFilter("com.selmemex.wristband.ACTION_RECEIVE_HISTORY_DATA"));
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(historyReceiver);
		super.onDestroyView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showChart();
	}

	@Override
	public void onClick(View v) {
		// Anything but radio_awake, including no checked button (-1), counts as asleep and asks
		// for the sleep tab.
		boolean awake = ((RadioGroup) view.findViewById(R.id.group_kind)).getCheckedRadioButtonId() == R.id.radio_awake;
		Intent intent = new Intent("com.selmemex.wristband.ACTION_SHOW_ACTIVITY");
		intent.putExtra("KEY_TAB", awake ? "com.selmemex.wristband.ACTION_SHOW_STEP" : "com.selmemex.wristband.ACTION_SHOW_SLEEP");
		getActivity().sendBroadcast(intent);
	}

	private void showChart() {
		Context context = getActivity();
		// Read on every redraw, so a changed profile shows on the next change of period or kind.
		int profileId = MainActivity.initProfileID(context);
		Calendar today = Calendar.getInstance();
		boolean awake = ((RadioGroup) view.findViewById(R.id.group_kind)).getCheckedRadioButtonId() == R.id.radio_awake;
		XYMultipleSeriesDataset dataset;
		XYMultipleSeriesRenderer renderer;
		int period = ((RadioGroup) view.findViewById(R.id.group_period)).getCheckedRadioButtonId();
		// Week and month take the same path through daily totals; they differ only in the date
		// range and the renderer.
		if (period == R.id.radio_week || period == R.id.radio_month) {
			Calendar[] range = period == R.id.radio_week ? CalendarRangeHelper.getWeekRange(today)
					: CalendarRangeHelper.getMonthRange(today);
			// The number of entries in the day map sizes both the query and the renderer's axis,
			// so a 30-day month gives 30 totals and 30 points.
			int days = CalendarRangeHelper.getDayMap(range).size();
			// Totals are read for that many consecutive days, starting at the range's first day.
			List<WeeklyRecord> list = ProfileDatabase.getDayTotals(context, profileId, range[0], days);
			dataset = awake ? ChartHelper.setDataset_chart_progress_week_awake(context, list)
					: ChartHelper.setDataset_chart_progress_week_asleep(context, list);
			if (period == R.id.radio_week) {
				renderer = awake ? ChartHelper.setRenderer_chart_progress_week_awake(context, Typeface.DEFAULT, days, today)
						: ChartHelper.setRenderer_chart_progress_week_asleep(context, Typeface.DEFAULT, days, today);
			} else {
				renderer = awake ? ChartHelper.setRenderer_chart_progress_month_awake(context, Typeface.DEFAULT, days, today)
						: ChartHelper.setRenderer_chart_progress_month_asleep(context, Typeface.DEFAULT, days, today);
			}
		} else if (period == R.id.radio_year) {
			// The year chart has one total per month of the current year, so the renderer is given
			// a fixed 12 points.
			List<YearlyRecord> list = ProfileDatabase.getMonthTotals(context, profileId, today.get(Calendar.YEAR));
			dataset = awake ? ChartHelper.setDataset_chart_progress_year_awake(context, list)
					: ChartHelper.setDataset_chart_progress_year_asleep(context, list);
			renderer = awake ? ChartHelper.setRenderer_chart_progress_year_awake(context, Typeface.DEFAULT, 12, today)
					: ChartHelper.setRenderer_chart_progress_year_asleep(context, Typeface.DEFAULT, 12, today);
		} else {
			// Reached for radio_day and for any other id, including no checked button, so the day
			// chart is the default.
			List<DailyRecord> list = ProfileDatabase.getDayRecords(context, profileId, today);
			dataset = awake ? ChartHelper.setDataset_chart_progress_day_awake(context, list)
					: ChartHelper.setDataset_chart_progress_day_asleep(context, list);
			// The renderer's point count comes from the list, so it always matches the dataset
			// built from the same list.
			renderer = awake ? ChartHelper.setRenderer_chart_progress_day_awake(context, list, Typeface.DEFAULT, list.size())
					: ChartHelper.setRenderer_chart_progress_day_asleep(context, list, Typeface.DEFAULT, list.size());
		}
		FrameLayout container = view.findViewById(R.id.chart_container);
		// Without this, every redraw would stack another chart on top of the old ones in the
		// FrameLayout.
		container.removeAllViews();
		container.addView(ChartFactory.getLineChartView(context, dataset, renderer));
	}
}
