package com.selmemex.max.main;

import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.global.Global;

/**
 * While dragging, shows the value for the selected hour on the chart, and clears it on release.
 */
class ChartTouchListener implements View.OnTouchListener {
	
	final MainActivity2 activity;
	
	ChartTouchListener (MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The touched hour becomes the selected one before its label is built.
			int pos = (int) event.getX();
			float stop = activity.getHourStop(pos, activity.chartWidth);
			int value = activity.selectedHour;
			// This is the 24-hour label, kept only when timeFormat is "24". For example, hour 14
			// gives 14:00.
			String time = Global.df_1.format(value) + ":00";
			// 12-hour clock with suffix unless the 24-hour format is set
			if (activity.timeFormat == null || !activity.timeFormat.equals("24")) {
				if (activity.selectedHour < 12) {
					// Midnight shows as 12. For example, hour 0 becomes 12:00 with the first
					// suffix.
					int t = activity.selectedHour == 0 ? 12 : activity.selectedHour;
					time = Global.df_1.format(t) + ":00" + activity.getString(2131230778);
				} else {
					// Hours after noon drop by 12, so 15 becomes 3:00. Hour 12 stays 12.
					int t = activity.selectedHour > 12 ? activity.selectedHour - 12 : value;
					time = Global.df_1.format(t) + ":00" + activity.getString(2131230779);
				}
			}
			// chartMode picks the value shown: 0 is count, 1 is calories, 2 is valueAt. Any other
			// mode leaves the marker unchanged.
			if (activity.chartMode == 0) {
				String str = Global.df_3.format(activity.getCountAt(
						activity.records, activity.selectedHour));
				activity.chartView.setDrawData(stop, str, time);
			} else if (activity.chartMode == 1) {
				String str = String
						.valueOf(activity.getCaloriesAt(
								activity.records,
								activity.selectedHour));
				activity.chartView.setDrawData(stop, str, time);
			} else if (activity.chartMode == 2) {
				String str = String
						.valueOf(activity.valueAt(activity.records,
								activity.selectedHour));
				activity.chartView.setDrawData(stop, str, time);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A zero position and empty strings clear the marker.
			activity.chartView.setDrawData(0.0F, "", "");
			break;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
