/*
 * Exercises the profile screen's account features: register, log in, log out, password change, and
 * history upload and download. They run against an HTTP server compiled from
 * stubs/server/AccountServer.java once per class and started through its static start(int). Before
 * each test, NetworkHelper.serverUrl is pointed at that server, a real BLEService binder is handed
 * to bindService, and MainActivity opens as a new start-up. The helpers work the screen through
 * clicks and dialogs, and idle() runs the main looper after every click and OK. awaitMessage polls
 * until a dialog shows the expected string.
 */
package com.selmemex.max.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * The profile screen's account features against stubs/server/AccountServer.java, started in-process
 * once; its accounts outlive each test (so each test has its own names), the app does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static HttpServer server;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server source compiles into a fresh temp directory; run returns 0 on success, and
		// any other value fails the class.
		Path classes = Files.createTempDirectory("account-server");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", classes.toString(), "stubs/server/AccountServer.java"));
		// With the system class loader as parent, the server's HttpServer is the same class the
		// test casts to.
		URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() },
				ClassLoader.getSystemClassLoader());
		// Port 0 lets the system pick a free port, which setup reads from the returned server.
		server = (HttpServer) loader.loadClass("AccountServer").getMethod("start", int.class).invoke(null, 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void openProfileScreen() {
		// Set before every test because unreachableServerFailsTheRequest points it elsewhere.
		NetworkHelper.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// what Android hands to bindService: the app's Bluetooth service
		Application app = RuntimeEnvironment.getApplication();
		// The service is created directly and its own onBind result is returned to MainActivity's
		// bindService call.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.buildService(BLEService.class).create().get().onBind(null));
		// KEY_IS_NEW_START_UP opens the profile screen, which the assertion below finds by its
		// fragment tag.
		Intent intent = new Intent(app, MainActivity.class).putExtra("KEY_IS_NEW_START_UP", true);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		assertNotNull(activity.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_PROFILE"));
	}

	@Test
	public void registerStoresTheAccountAndRefusesATakenName() throws Exception {
		register("ann", "secret1");
		awaitMessage(R.string.network_register_success);
		assertNotNull(NetworkHelper.getID());
		assertEquals("ann", NetworkHelper.getName());
		assertEquals("secret1", NetworkHelper.getPassword());

		logOut();
		// After logging out, the same name must be refused even with a different password.
		register("ann", "other12");
		awaitMessage(R.string.network_register_fail);
		assertNull(NetworkHelper.getID());
	}

	@Test
	public void logInChecksThePassword() throws Exception {
		register("bob", "secret2");
		awaitMessage(R.string.network_register_success);
		String id = NetworkHelper.getID();
		logOut();

		// Only the password is typed; the name registered above stays in its row and is used for
		// the log-in.
		logIn("wrong22");
		awaitMessage(R.string.network_login_fail);
		assertNull(NetworkHelper.getID());
		logIn("secret2");
		awaitMessage(R.string.network_login_success);
		assertEquals(id, NetworkHelper.getID());
	}

	@Test
	public void resetPasswordNeedsTheOldOneAndChangesItOnTheServer() throws Exception {
		register("cid", "secret3");
		awaitMessage(R.string.network_register_success);
		changePassword("wrong33", "newpass3", "newpass3");
		awaitMessage(R.string.network_old_password_wrong);
		// The old-password check is case sensitive.
		changePassword("SECRET3", "newpass3", "newpass3");
		awaitMessage(R.string.network_old_password_wrong);
		// Mismatched new passwords are refused before anything changes, so the stored password is
		// still secret3.
		changePassword("secret3", "newpass3", "NEWPASS3");
		awaitMessage(R.string.network_passwords_differ);
		assertEquals("secret3", NetworkHelper.getPassword());

		changePassword("secret3", "newpass3", "newpass3");
		awaitMessage(R.string.network_reset_password_success);
		assertEquals("newpass3", NetworkHelper.getPassword());
		logOut();
		// The old password no longer logs in, which shows the server changed too, not only the
		// app.
		logIn("secret3");
		awaitMessage(R.string.network_login_fail);
		logIn("newpass3");
		awaitMessage(R.string.network_login_success);
	}

	@Test
	public void uploadThenDownloadRestoresTheHistory() throws Exception {
		register("dora", "secret4");
		awaitMessage(R.string.network_register_success);
		save(hour(8, 120, 101), hour(9, 3400, 40));
		// g_profile_download_layout uploads and g_profile_download_data_layout downloads, as the
		// awaited messages show.
		click(R.id.g_profile_download_layout);
		awaitMessage(R.string.network_upload_success);
		// the next upload sends only the hours after the newest one uploaded
		save(hour(9, 999, 101), hour(23, 0, 40));
		click(R.id.g_profile_download_layout);
		awaitMessage(R.string.network_upload_success);

		clearHistory();
		click(R.id.g_profile_download_data_layout);
		awaitMessage(R.string.network_download_success);
		// Hour 9 returns with 3400 steps, not the 999 saved later, because the second upload sent
		// only hour 23.
		assertEquals(text(Arrays.asList(hour(8, 120, 101), hour(9, 3400, 40), hour(23, 0, 40))),
				text(ProfileDatabase.getHistoryAfter(activity, profile(), 0)));
	}

	@Test
	public void downloadWithNothingUploadedSaysNoData() throws Exception {
		register("fay", "secret6");
		awaitMessage(R.string.network_register_success);
		click(R.id.g_profile_download_data_layout);
		awaitMessage(R.string.network_no_data);
	}

	@Test
	public void unreachableServerFailsTheRequest() throws Exception {
		// A port that was bound and then closed has nothing listening, so the request cannot
		// connect.
		ServerSocket socket = new ServerSocket(0);
		NetworkHelper.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		register("gus", "secret7");
		awaitMessage(R.string.network_register_fail);
		assertNull(NetworkHelper.getID());
	}

	private void register(String name, String password) {
		// The name row and the password row each open a one-field dialog, and both are filled
		// before Register.
		click(R.id.btn_expandable_name_edit);
		answer(name);
		click(R.id.g_network_info_password_layout);
		answer(password);
		click(R.id.btn_register);
	}

	/** Types the password into its row, then presses Log in. */
	private void logIn(String password) {
		click(R.id.g_network_info_password_layout);
		answer(password);
		click(R.id.btn_log_in);
	}

	/** Log in, while logged in, asks to log out. */
	private void logOut() {
		click(R.id.btn_log_in);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(NetworkHelper.getID());
	}

	private void changePassword(String old, String fresh, String again) {
		click(R.id.btn_register_reset_password);
		// The dialog holds three fields: the old password, the new one, and the new one again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.reset_original_password)).setText(old);
		((EditText) dialog.findViewById(R.id.reset_new_password)).setText(fresh);
		((EditText) dialog.findViewById(R.id.reset_new_password2)).setText(again);
		ok(dialog);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Types into the latest dialog's text field and presses OK. */
	private void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		ok(dialog);
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs the main looper until a dialog shows the message, then closes it. */
	private void awaitMessage(int message) throws InterruptedException {
		String text = activity.getString(message);
		// Gives up after 5000 ms, polling every 20 ms; each pass runs the main looper so work
		// posted since the last pass is handled.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			CharSequence shown = dialog == null ? null : shadowOf(dialog).getMessage();
			// A closed dialog, or one showing another message, does not count; a matching one is
			// closed with OK so the next wait starts afresh.
			if (shown != null && dialog.isShowing() && text.equals(shown.toString())) {
				ok(dialog);
				return;
			}
			assertTrue("no dialog \"" + text + "\"; latest: " + shown, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------- history ----------------

	private int profile() {
		// The same profile id the screen uploads from and downloads into.
		return MainActivity.initProfileID(activity);
	}

	private void save(DailyRecord... records) {
		ProfileDatabase.saveHistory(activity, Arrays.asList(records), profile());
	}

	private static DailyRecord hour(int hour, int steps, int sleep) {
		Calendar date = Calendar.getInstance();
		date.clear();
		// All rows fall on one fixed day and differ only in the hour.
		date.set(2024, Calendar.MARCH, 1, hour, 0);
		return new DailyRecord(date, steps, sleep);
	}

	private static String text(List<DailyRecord> records) {
		StringBuilder text = new StringBuilder();
		for (DailyRecord r : records) {
			// One line per record (time, steps, sleep), so a failed comparison shows every row.
			text.append(r.getDate().getTime()).append(' ').append(r.getSteps()).append(' ')
					.append(r.getSleep()).append('\n');
		}
		return text.toString();
	}

	/** Empties the local history, as on a new phone. */
	private void clearHistory() {
		// Only the history table of wristband.db is emptied; profiles and the logged-in account
		// stay.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("wristband.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("history", null, null);
		db.close();
		assertTrue(ProfileDatabase.getHistoryAfter(activity, profile(), 0).isEmpty());
	}
}
