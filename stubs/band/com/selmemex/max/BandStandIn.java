// Stand-in for the wristband (a device, so not rebuilt): under Robolectric it advertises to the
// app's LE scan, accepts its GATT connection, decodes every command the app writes into its own
// state, and answers from that state as the band does (see BLEService for the packet layout).
package com.selmemex.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.max.global.Global;
import com.selmemex.max.service.BLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BandStandIn {

	public final String address = "C0:FF:EE:00:00:01";
	public String version = "WB01-1.0";
	/** Answers the zone request with an empty zone, refusing the bind. */
	public boolean refuseZone;
	/** The slot of the ring that holds today. */
	public int todaySlot = 1;

	// What the app has told the band.
	public volatile int[] dateTime, dayMode, alarm, body, touchVibration;
	public volatile int goal = -1, timeFormat = -1, unit = -1, lostMode = -1, cameraMode = -1, screenDirection = -1, callEnds;
	public volatile String zone, call, sms;
	public final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());

	/** Hourly {steps, sleep} per day: days.get(0) is today, then yesterday, ... */
	private final List<int[][]> days;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;

	public BandStandIn(List<int[][]> days) {
		this.days = days;
	}

	/**
	 * Switches Bluetooth on and puts the band in range, named Global.DEVICE_NAME + "-01"; and, as
	 * Android would, runs the app's BLEService when the app binds it.
	 */
	public BandStandIn attach() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.buildService(BLEService.class).create().get().onBind(null));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(Global.DEVICE_NAME + "-01");
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		return this;
	}

	/** One advertisement, heard by every LE scan the phone runs. */
	public void advertise(int rssi) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(adapter.getRemoteDevice(address), rssi, new byte[0]);
		}
	}

	/** The signal strength the phone reads next. */
	public void setRssi(int rssi) {
		shadowOf(gatt).setRssi(rssi);
	}

	public void pressCameraKey() {
		answer(0xD1, 0, 1);
	}

	private void accept(BluetoothGatt gatt) {
		this.gatt = gatt;
		BluetoothGattService service = new BluetoothGattService(BLEService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(BLEService.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(BLEService.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(BLEService.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
				app.onReadRemoteRssi(g, rssi, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				byte[] packet = characteristic.getValue().clone();
				app.onCharacteristicWrite(g, characteristic, status);
				written.add(packet);
				receive(packet);
			}
		});
		handler.post(() -> shadowOf(gatt).notifyConnection(address));
	}

	private void receive(byte[] p) {
		int[] v = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			v[i] = p[i] & 0xFF;
		}
		switch (v[0]) {
		case 1: dateTime = Arrays.copyOfRange(v, 1, 7); break;
		case 2: dayMode = Arrays.copyOfRange(v, 1, 3); break;
		case 3: alarm = Arrays.copyOfRange(v, 1, 6); break;
		case 11: goal = v[1] << 16 | v[2] << 8 | v[3]; break;
		case 12: body = new int[] { v[1], v[2] << 8 | v[3], v[4] << 8 | v[5] }; break;
		case 13: timeFormat = v[1]; break;
		case 14: unit = v[1]; break;
		case 16: answer(0x90, days.size(), todaySlot); break;
		case 19: activity(v[1], v[2]); break;
		case 32: lostMode = v[1]; break;
		case 48: call = text(p); break;
		case 49: callEnds++; break;
		case 50: sms = text(p); break;
		case 65:
			zone = text(p);
			answerText(0xC1, refuseZone ? "" : zone);
			break;
		case 80:
			cameraMode = v[1];
			answer(0xD0, v[1]);
			break;
		case 82: screenDirection = v[1]; break;
		case 84: touchVibration = new int[] { v[1], v[2] << 8 | v[3] }; break;
		case 112: answerText(0xF0, version); break;
		}
	}

	/** Six hours of the day in slot sn, from the given hour on. */
	private void activity(int sn, int hour) {
		int daysAgo = (todaySlot - sn + days.size()) % days.size();
		int[] packet = new int[20];
		packet[0] = 0x93;
		packet[1] = daysAgo << 2 | hour / 6;
		for (int i = 0; i < 6; i++) {
			int[] h = days.get(daysAgo)[hour + i];
			packet[2 + i * 3] = h[0] >> 8;
			packet[3 + i * 3] = h[0];
			packet[4 + i * 3] = h[1];
		}
		answer(packet);
	}

	private static String text(byte[] p) {
		int end = 1;
		while (end < p.length && p[end] != 0) {
			end++;
		}
		return new String(p, 1, end - 1, StandardCharsets.US_ASCII);
	}

	private void answerText(int code, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		int[] packet = new int[2 + bytes.length];
		packet[0] = code;
		packet[1] = bytes.length;
		for (int i = 0; i < bytes.length; i++) {
			packet[2 + i] = bytes[i];
		}
		answer(packet);
	}

	/** A 20-byte notification, delivered on the main thread as the phone's stack does. */
	private void answer(int... values) {
		byte[] packet = new byte[20];
		for (int i = 0; i < values.length; i++) {
			packet[i] = (byte) values[i];
		}
		handler.post(() -> {
			notify.setValue(packet);
			app.onCharacteristicChanged(gatt, notify);
		});
	}
}
