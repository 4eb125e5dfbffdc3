package com.selmemex.max.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.been.AlarmSettings;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.main.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

/**
 * Talks to the band over Bluetooth LE: scanning, the GATT connection and the band's commands.
 *
 * Every packet is 20 bytes and byte 0 is the command; the band answers on the notify
 * characteristic with byte 0 = command + 0x80.
 * <pre>
 *   1 date/time      year-2000, month 1-12, day, hour, minute, second
 *   2 day mode       begin hour, end hour
 *   3 alarm          status (0 on), hour, minute, duration, weekdays (bit 0 Monday .. bit 6 Sunday set = on)
 *  11 target         step goal, 3 bytes big-endian
 *  12 body           gender, height cm (2 bytes), weight kg (2 bytes)
 *  13 time format    0 = 24 h, 1 = 12 h
 *  14 unit           0 metric, 1 imperial
 *  16 activity count                 answer 0x90: count of days kept, today's slot
 *  19 activity       slot, hour 0/6/12/18   answer 0x93: days ago * 4 + hour / 6, then six hours of
 *                                       steps (2 bytes) and sleep (1 byte)
 *  32 lost mode      0 near, 1 leaving, 2 lost
 *  48 call           caller's number, ASCII
 *  49 call end
 *  50 SMS            sender's number, ASCII
 *  65 zone           the binding zone, ASCII    answer 0xC1: length, the zone the band keeps
 *  80 camera         0 enter camera mode, 1 leave   answer 0xD0: mode; key presses come as 0xD1 0 1
 *  82 screen direction (HV)
 *  84 touch vibration on (1) / off (0), time in ms (2 bytes)
 * 112 version                         answer 0xF0: length, version, ASCII
 * </pre>
 */
public class BLEService extends Service {

	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	final String TAG = "BLEService";

	/** Disconnected, connecting or connected, as BluetoothProfile names them. */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	BluetoothGatt bluetoothGatt;
	private String deviceAddress;
	private final BleScanCallback scanCallback = new BleScanCallback(this);
	private final IBinder binder = new LocalBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * The phone's adapter. When it is off and the caller is an activity, asks the user to turn it
	 * on (request code 11).
	 */
	public BluetoothAdapter initBluetooth_manual(Context context) {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (!adapter.isEnabled() && context instanceof Activity) {
			((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
		}
		return adapter;
	}

	public void scan(boolean enable) {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (enable) {
			adapter.startLeScan(scanCallback);
		} else {
			adapter.stopLeScan(scanCallback);
		}
	}

	public void connect(String address, boolean autoConnect) {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		close();
		deviceAddress = address;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		bluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, autoConnect, new BleGattCallback(this));
	}

	public void disconnect() {
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		connectionState = BluetoothProfile.STATE_DISCONNECTED;
	}

	/** Asks for the signal strength; the answer arrives through updateRssi. */
	public void readRssi() {
		if (bluetoothGatt != null) {
			bluetoothGatt.readRemoteRssi();
		}
	}

	/** Turns the band's answers on, by the notify characteristic's client configuration. */
	public void set_notify_true(boolean enable) {
		BluetoothGattCharacteristic characteristic = characteristic(NOTIFY_UUID);
		if (characteristic == null) {
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		if (descriptor != null) {
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public void set_date_time() {
		Calendar now = Calendar.getInstance();
		write(1, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
	}

	public void set_day_mode(Context context) {
		UserProfile profile = ProfileDatabase.getProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			write(2, profile.getDayTimeBegin(), profile.getDayTimeEnd());
		}
	}

	public void set_alarm(Context context) {
		AlarmSettings alarm = ProfileDatabase.getAlarm(context, MainActivity.initProfileID(context));
		if (alarm == null) {
			return;
		}
		int[] days = { alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(),
				alarm.getFriday(), alarm.getSaturday(), alarm.getSunday() };
		int mask = 0;
		for (int i = 0; i < days.length; i++) {
			if (days[i] == 0) {
				mask |= 1 << i;
			}
		}
		write(3, alarm.getStatus(), alarm.getHour(), alarm.getMinute(), alarm.getDuration(), mask);
	}

	public void set_target(Context context) {
		SettingBean setting = ProfileDatabase.getSettingByProfileId(context, MainActivity.initProfileID(context));
		int goal = setting != null ? setting.getGoal() : new SettingBean().getGoal();
		write(11, goal >> 16, goal >> 8, goal);
	}

	public void set_profile(Context context) {
		UserProfile profile = ProfileDatabase.getProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			int height = (int) Math.round(profile.getHeight());
			int weight = (int) Math.round(profile.getWeight());
			write(12, profile.getGender(), height >> 8, height, weight >> 8, weight);
		}
	}

	public void set_time_format(Context context) {
		write(13, "24".equals(ProfileHelper.getTimeDisplay(context)) ? 0 : 1);
	}

	public void set_unit(int unit) {
		write(14, unit);
	}

	public void get_activity_count() {
		write(16);
	}

	public void get_activity_by_sn(int sn, int hour) {
		write(19, sn, hour);
	}

	public void set_lost_mode(int mode) {
		write(32, mode);
	}

	public void write_call_reminder(Context context, String number) {
		writeText(48, number);
	}

	public void write_call_termination() {
		write(49);
	}

	public void write_sms_reminder(String sender) {
		writeText(50, sender);
	}

	/** Binds the band to this phone with a new zone, which the band echoes. */
	public void write_beacon_zoon() {
		writeText(65, String.valueOf(100000 + new Random().nextInt(900000)));
	}

	public void write_camera(int mode) {
		write(80, mode);
	}

	public void setHV(int direction) {
		write(82, direction);
	}

	public void setTouchVibration(boolean on, int time) {
		write(84, on ? 1 : 0, time >> 8, time);
	}

	public void get_version_code() {
		write(112);
	}

	private void writeText(int command, String text) {
		byte[] bytes = (text != null ? text : "").getBytes(StandardCharsets.US_ASCII);
		int[] packet = new int[Math.min(bytes.length, 19) + 1];
		packet[0] = command;
		for (int i = 1; i < packet.length; i++) {
			packet[i] = bytes[i - 1];
		}
		write(packet);
	}

	private synchronized void write(int... values) {
		BluetoothGattCharacteristic characteristic = characteristic(WRITE_UUID);
		if (characteristic == null) {
			Log.w(TAG, "not connected, command " + values[0] + " dropped");
			return;
		}
		byte[] packet = new byte[20];
		for (int i = 0; i < values.length; i++) {
			packet[i] = (byte) values[i];
		}
		characteristic.setValue(packet);
		bluetoothGatt.writeCharacteristic(characteristic);
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		if (bluetoothGatt == null) {
			return null;
		}
		BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
		return service != null ? service.getCharacteristic(uuid) : null;
	}

	void sendBroadcastData(String action, String extraKey, byte[] data) {
		Intent intent = new Intent(action);
		intent.putExtra(extraKey, data);
		sendBroadcast(intent);
	}

	static void broadcast(BLEService service, String action) {
		service.sendBroadcast(new Intent(action));
	}

	static void updateRssi(BLEService service, int rssi) {
		Intent intent = new Intent("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI");
		intent.putExtra("KEY_RSSI_VALUE", rssi);
		service.sendBroadcast(intent);
	}
}
