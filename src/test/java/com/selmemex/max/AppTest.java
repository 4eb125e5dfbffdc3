/*
 * Runs under Robolectric and checks three things: the app starts with MyApp as its Application,
 * MyApp.getIntance returns that instance, and resource ids the app uses as plain numbers still
 * resolve to the expected names. waitFor is a public polling helper.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selmemex.max.been.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The app as Android starts it: its Application, and the resources its code names by number. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Runs the main thread's work until the condition holds (background threads go on meanwhile). */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// The deadline is fixed once. The do-while still makes one pass when millis is 0.
		long end = System.currentTimeMillis() + millis;
		do {
			// Running the queued main-thread tasks first lets posted work finish before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The pause gives background threads time to progress between checks.
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// Throwing AssertionError fails the calling test.
		throw new AssertionError("timed out");
	}

	@Test
	public void myAppIsTheApplicationAndNumberedResourcesResolve() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApp);
		assertEquals(app, MyApp.getIntance());
		// Each id pairs by index with the entry in names, so both arrays must keep the same length
		// and order.
		int[] ids = { 2131230778, 2131230779, 2131230822, 2131230850, 2131230851, 2131230852, 2131230858, 2131230859,
				2131230869, 2131231024, 2131231027, 2131231028, 2131231031, 2131231035, 2131231039, 2131231044, 2131231045,
				2131231050, 2131231051, 2131231052, 2131231053, 2131231054, 2131231055, 2131231056 };
		String[] names = { "am", "pm", "status_disconnected", "string_bind_failed", "toast_scan_cancelled",
				"toast_sync_cancelled", "toast_no_band_found", "toast_bound_band_not_found", "toast_sync_timeout",
				"network_info_logged_out", "network_upload_success", "network_no_data", "network_download_success",
				"network_login_success", "password_tooshort", "network_register_fail", "network_register_success",
				"network_reset_password_success", "network_resetting_password", "network_old_password_wrong",
				"network_passwords_differ", "network_fail_title", "network_success_title", "network_login_fail" };
		for (int i = 0; i < ids.length; i++) {
			// Looks each name up with getIdentifier and compares the resolved strings of the two
			// ids.
			assertEquals(app.getString(app.getResources().getIdentifier(names[i], "string", app.getPackageName())),
					app.getString(ids[i]));
		}
		// The drawable id is checked by its entry name, since it is not a string.
		assertEquals("ic_band_disconnected", app.getResources().getResourceEntryName(2130837627));
	}
}
