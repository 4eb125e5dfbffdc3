package com.selmemex.max.main;

import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.global.Global;

/**
 * While dragging, shows the value for the selected hour on the chart, and clears it on release.
 */
class ChartTouchListener implements View.OnTouchListener {
	
	final MainActivity2 fragment;
	
	ChartTouchListener (MainActivity2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The touched hour becomes the selected one before its label is built.
			int x = (int) event.getX();
			float markerX = fragment.selectHourAt(x, fragment.chartWidth);
			int hour = fragment.selectedHour;
			// This is the 24-hour label, kept only when timeFormat is "24". For example, hour 14
			// gives 14:00.
			String time = Global.df_1.format(hour) + ":00";
			// 12-hour clock with suffix unless the 24-hour format is set
			if (fragment.timeFormat == null || !fragment.timeFormat.equals("24")) {
				if (fragment.selectedHour < 12) {
					// Midnight shows as 12. For example, hour 0 becomes 12:00 with the first
					// suffix.
					int displayHour = fragment.selectedHour == 0 ? 12 : fragment.selectedHour;
					time = Global.df_1.format(displayHour) + ":00" + fragment.getString(2131230778);
				} else {
					// Hours after noon drop by 12, so 15 becomes 3:00. Hour 12 stays 12.
					int displayHour = fragment.selectedHour > 12 ? fragment.selectedHour - 12 : hour;
					time = Global.df_1.format(displayHour) + ":00" + fragment.getString(2131230779);
				}
			}
			// chartMode picks the value shown: 0 is steps, 1 is calories, 2 is sleep. Any other
			// mode leaves the marker unchanged.
			if (fragment.chartMode == 0) {
				String str = Global.df_3.format(fragment.getStepsAt(
						fragment.records, fragment.selectedHour));
				fragment.chartView.setDrawData(markerX, str, time);
			} else if (fragment.chartMode == 1) {
				String str = String
						.valueOf(fragment.getCaloriesAt(
								fragment.records,
								fragment.selectedHour));
				fragment.chartView.setDrawData(markerX, str, time);
			} else if (fragment.chartMode == 2) {
				String str = String
						.valueOf(fragment.getSleepAt(fragment.records,
								fragment.selectedHour));
				fragment.chartView.setDrawData(markerX, str, time);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A zero position and empty strings clear the marker.
			fragment.chartView.setDrawData(0.0F, "", "");
			break;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
