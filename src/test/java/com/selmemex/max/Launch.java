/*
 * Drives one first start of the app under Robolectric and prints each screen's visible view tree
 * to standard output; it asserts nothing. launch builds three days of hourly band data and
 * attaches BandStandIn. It then resolves the launcher activity and follows each activity the
 * previous one starts, using next() and start(). click presses a view by id, and show prints the
 * window depth-first through print. The band part needs the Bluetooth switch clicked before
 * advertise. Its wait ends once a zone is stored, no sync runs and at least one hour of history is
 * saved.
 */
package com.selmemex.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the home screen does and walks a first start as a user would, printing each
 * screen: splash, guide, profile, goal, alarm, settings; then binds and syncs the band stand-in
 * and shows the band tab. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		List<int[][]> days = new ArrayList<>();
		for (int d = 0; d < 3; d++) {
			int[][] hours = new int[24][];
			for (int h = 0; h < 24; h++) {
				// Each day has 24 rows of {steps, sleep}: steps only from 08:00 to 21:59 and sleep
				// only before 07:00. For day 1, hour 10 gives 200 + 370 + 100 = 670 steps; hour 3
				// gives 0 steps and 60 + 15 = 75 sleep.
				hours[h] = new int[] { h >= 8 && h < 22 ? 200 + 37 * h + 100 * d : 0, h < 7 ? 60 + 5 * h : 0 };
			}
			days.add(hours);
		}
		BandStandIn band = new BandStandIn(days).attach();

		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity listed for MAIN/LAUNCHER in this package is the entry point; get(0)
		// throws if none is declared.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0).get(0);
		// The component is set explicitly because start() loads the class named by getComponent().
		Activity activity = start(new Intent(home).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		System.out.println("=== application " + RuntimeEnvironment.getApplication().getClass().getName());

		// next() collects the intent the previous activity started, and start() builds that
		// activity.
		activity = start(next());
		((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
		show(activity, "guide, page 3");
		click(activity, R.id.splash_view_pager_enter);
		// The cast fails if the enter button starts any activity other than MainActivity.
		MainActivity main = (MainActivity) start(next());

		click(main, R.id.main_btn_save);
		show(main, "goal");
		click(main, R.id.headerOkButton);
		show(main, "alarm");
		click(main, R.id.headerOkButton);
		show(main, "settings");

		click(main, R.id.switch_bluetooth);
		band.advertise(-60);
		// Bound and synced means a zone is stored, the static syncing flag is clear and profile 1
		// has at least one saved hour.
		AppTest.waitFor(() -> SettingsFragment.getDeviceZoon(main) != null && !MainActivity.isSyncing
				&& !ProfileDatabase.getHistoryAfter(main, 1, 0).isEmpty(), 10000);
		System.out.println("=== band bound: address " + SettingsFragment.getBoundDeviceAddress(main) + ", zone "
				+ SettingsFragment.getDeviceZoon(main) + "; hours saved: " + ProfileDatabase.getHistoryAfter(main, 1, 0).size());
		click(main, R.id.radio_band);
		show(main, "band tab");
	}

	private static Intent next() throws InterruptedException {
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local, so the one-element array carries the intent out;
		// getNextStartedActivity removes what it returns, so each started activity is taken once.
		AppTest.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private static Activity start(Intent intent) throws Exception {
		// The intent must carry an explicit component; setup() takes the activity through create,
		// start, resume and visible before it is printed.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		show(activity, intent.getComponent().getShortClassName() + " " + intent.getExtras());
		return activity;
	}

	private static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		AppTest.waitFor(() -> true, 0);
	}

	private static void show(Activity activity, String what) {
		System.out.println("=== " + what);
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without a positive id, such as View.NO_ID, print no #name.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof GraphicalView) {
			XYMultipleSeriesDataset dataset = ((GraphicalView) view).getDataset();
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				XYSeries series = dataset.getSeriesAt(i);
				StringBuilder points = new StringBuilder();
				for (int p = 0; p < series.getItemCount(); p++) {
					// Each y is rounded to two decimals: 3.14159 becomes Math.round(314.159) =
					// 314, then 3.14.
					points.append(p == 0 ? "" : " ").append(Math.round(series.getY(p) * 100) / 100.0);
				}
				text += " " + series.getTitle() + ": " + points;
			}
		}
		// Only views with an id or text get a line, but children are walked either way, so a bare
		// layout still adds one level of indent.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
