/*
 * Runs the launch path SplashActivity → GuideActivity → MainActivity under Robolectric. Each
 * activity is built from the Intent the previous one started, which next reads from the
 * application's started-activity queue, polling for up to 5 s. The first test finishes the
 * first-start screens and then launches splash again to check that the guide is skipped. The
 * second test checks that swiping onto the last page leaves the guide.
 */
package com.selmemex.max.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selmemex.max.AppTest;
import com.selmemex.max.BandStandIn;
import com.selmemex.max.R;
import com.selmemex.max.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	private static Intent next() throws InterruptedException {
		Intent[] next = new Intent[1];
		// A one-slot array, because the lambda can only assign through an effectively final
		// holder.
		AppTest.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		AppTest.waitFor(() -> true, 0);
	}

	/** Splash, guide (4 pages), Enter, first start on the profile; once that flow ends, splash goes straight to main. */
	@Test
	public void firstStartWalksTheGuideAndTheNextLaunchSkipsIt() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = next();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		// Splash must close itself once it has handed over to the guide.
		AppTest.waitFor(splash::isFinishing, 1000);

		Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Page 2 is not the last of four, so nothing has been started yet.
		assertNull(shadowOf(guide).getNextStartedActivity());
		click(guide, R.id.splash_view_pager_enter);
		intent = next();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Leaving the guide marks this as the first start of MainActivity.
		assertTrue(intent.getBooleanExtra("KEY_IS_NEW_START_UP", false));
		assertTrue(guide.isFinishing());

		// Attached before MainActivity is built, because the activity binds BLEService while
		// starting.
		new BandStandIn(Collections.singletonList(new int[24][2])).attach();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppTest.waitFor(() -> true, 0);
		assertNotNull(main.findViewById(R.id.main_btn_save));
		// Save on the profile, then OK on goal and on alarm, which ends first start.
		click(main, R.id.main_btn_save);
		click(main, R.id.headerOkButton);
		click(main, R.id.headerOkButton);

		Robolectric.buildActivity(SplashActivity.class).setup();
		intent = next();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// On the next launch splash goes straight to main, and the intent no longer carries the
		// first-start extra.
		assertFalse(intent.hasExtra("KEY_IS_NEW_START_UP"));
	}

	/** Swiping onto the last page leaves the guide as Enter does. */
	@Test
	public void swipingOntoTheLastPageLeavesTheGuide() {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("KEY_IS_NEW_START_UP", false));
		assertTrue(guide.isFinishing());
	}
}
