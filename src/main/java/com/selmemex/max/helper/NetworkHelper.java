package com.selmemex.max.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.main.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The account on the server (login, registration, password change) and the upload and download
 * of the hourly history. Each request runs on its own thread and ends in an app broadcast; a
 * network error sends the request's FAIL action. The account's ID, name and password are kept in
 * the KEY_WRISTBAND preferences.
 *
 * Wire format: POST to base URL + command, form-encoded (UTF-8). The answer is plain text whose
 * first line is "FAIL" or "OK", followed by a value ("OK id", "OK lastUpdateMillis"); history
 * travels as lines "time,steps,sleep" (time in milliseconds, the hour's start).
 */
public class NetworkHelper {

	private static final String TAG = "NetworkHelper";

	/** Base URL ending in "/"; null reads R.string.server_url. Tests point it at their server. */
	static String serverUrl = null;

	// ---------------- stored account ----------------

	public static String getID() {
		return get("KEY_NETWORK_ID");
	}

	public static void setID(String id) {
		put("KEY_NETWORK_ID", id);
	}

	public static String getName() {
		return get("KEY_NETWORK_NAME");
	}

	public static void setName(String name) {
		put("KEY_NETWORK_NAME", name);
	}

	public static String getPassword() {
		return get("KEY_NETWORK_PASSWORD");
	}

	public static void setPassword(String password) {
		put("KEY_NETWORK_PASSWORD", password);
	}

	private static String get(String key) {
		return MyApp.getIntance().getSharedPreferences().getString(key, null);
	}

	/** null removes the key. */
	private static void put(String key, String value) {
		SharedPreferences.Editor editor = MyApp.getIntance().getSharedPreferences().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	// ---------------- requests ----------------

	public static void loginUser(Activity activity, final String name, final String password) {
		new Request(activity, "ACTION_NETWORK_LOGIN_FAIL") {
			@Override
			String send() throws IOException {
				return signIn(post("login", "name", name, "password", password), name, password,
						"ACTION_NETWORK_LOGIN_SUCCESS");
			}
		}.start();
	}

	/** Registers a new account; the server refuses a name already taken. */
	public static void registerUser(Activity activity, final String name, final String password,
			final String height, final String weight, final String gender) {
		new Request(activity, "ACTION_NETWORK_REGISTER_FAIL") {
			@Override
			String send() throws IOException {
				return signIn(post("register", "name", name, "password", password, "height", height,
						"weight", weight, "gender", gender), name, password, "ACTION_NETWORK_REGISTER_SUCCESS");
			}
		}.start();
	}

	/** Changes the stored account's password; a refusal or an error sends nothing. */
	public static void resetPassword(Activity activity, final String newPassword) {
		final String id = getID(), password = getPassword();
		new Request(activity, null) {
			@Override
			String send() throws IOException {
				String[] answer = post("password", "id", id, "password", password, "new", newPassword);
				return isOk(answer) ? "ACTION_NETWORK_RESET_PASSWORD_SUCCESS" : null;
			}
		}.start();
	}

	/** Uploads the history stored after the account's last upload, as the server reports it. */
	public static void uploadHistory(final Activity activity) {
		final String id = getID(), password = getPassword();
		final int profileId = MainActivity.initProfileID(activity);
		new Request(activity, "ACTION_NETWORK_UPLOAD_FAIL") {
			@Override
			String send() throws IOException {
				String[] answer = post("lastupdate", "id", id, "password", password);
				if (!isOk(answer)) {
					return failAction;
				}
				long last = Long.parseLong(answer[0].substring(3));
				StringBuilder data = new StringBuilder();
				for (DailyRecord r : ProfileDatabase.getHistoryAfter(activity, profileId, last)) {
					data.append(r.getDate().getTimeInMillis()).append(',').append(r.getSteps())
							.append(',').append(r.getSleep()).append('\n');
				}
				// nothing newer: the server is up to date
				if (data.length() > 0 && !isOk(post("upload", "id", id, "password", password,
						"data", data.toString()))) {
					return failAction;
				}
				return "ACTION_NETWORK_UPLOAD_SUCCESS";
			}
		}.start();
	}

	/** Stores the account's history held by the server into the local history. */
	public static void downloadHistory(final Activity activity) {
		final String id = getID(), password = getPassword();
		final int profileId = MainActivity.initProfileID(activity);
		new Request(activity, "ACTION_NETWORK_DOWNLOAD_FAIL") {
			@Override
			String send() throws IOException {
				String[] answer = post("download", "id", id, "password", password);
				if (!isOk(answer)) {
					return failAction;
				}
				if (answer.length == 1) {
					return "ACTION_NETWORK_NO_DATA";
				}
				List<DailyRecord> records = new ArrayList<DailyRecord>();
				for (int i = 1; i < answer.length; i++) {
					String[] fields = answer[i].split(",");
					Calendar date = Calendar.getInstance();
					date.setTimeInMillis(Long.parseLong(fields[0]));
					records.add(new DailyRecord(date, Integer.parseInt(fields[1]),
							Integer.parseInt(fields[2])));
				}
				ProfileDatabase.saveHistory(activity, records, profileId);
				return "ACTION_NETWORK_DOWNLOAD_SUCCESS";
			}
		}.start();
	}

	/** On "OK id" stores the account and returns the success action; otherwise the failure. */
	private static String signIn(String[] answer, String name, String password, String success) {
		if (!isOk(answer) || answer[0].length() < 4) {
			return null;
		}
		setID(answer[0].substring(3));
		setName(name);
		setPassword(password);
		return success;
	}

	private static boolean isOk(String[] answer) {
		return answer[0].startsWith("OK");
	}

	/**
	 * A request on its own thread. send() returns the action to broadcast, null for the failure
	 * action; an error (network, malformed answer) also sends the failure action, if any.
	 */
	private abstract static class Request extends Thread {
		final Activity activity;
		final String failAction;
		final String base;

		Request(Activity activity, String failAction) {
			this.activity = activity;
			this.failAction = failAction;
			base = serverUrl != null ? serverUrl : activity.getString(R.string.server_url);
		}

		abstract String send() throws IOException;

		@Override
		public void run() {
			String action;
			try {
				action = send();
			} catch (IOException | RuntimeException e) {
				Log.w(TAG, e);
				action = null;
			}
			if (action == null) {
				action = failAction;
			}
			if (action != null) {
				activity.sendBroadcast(new Intent(action));
			}
		}

		/** Posts name/value pairs (null sent as empty) to a command; returns the answer's lines. */
		String[] post(String command, String... params) throws IOException {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				String value = params[i + 1] == null ? "" : params[i + 1];
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(base + command).openConnection();
			try {
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException(command + ": HTTP " + connection.getResponseCode());
				}
				BufferedReader in = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "UTF-8"));
				List<String> lines = new ArrayList<String>();
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
				in.close();
				if (lines.isEmpty()) {
					throw new IOException(command + ": empty answer");
				}
				return lines.toArray(new String[0]);
			} finally {
				connection.disconnect();
			}
		}
	}
}
