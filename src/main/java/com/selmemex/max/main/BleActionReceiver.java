/*
 * Routes BLE service broadcasts, the system Bluetooth state and the band's replies to MainActivity
 * methods. Connection events drive scanning and reconnecting. A GATT connection stops the timers
 * and the scan, and a failed connect or a disconnect goes to the activity's reconnect paths.
 * Discovered services lead to enabling notifications, and the descriptor write then reports
 * success. Sync steps are chained: a date-time write success asks the band for its activity count.
 * The count and each activity record are passed on only while isSyncing is set.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.ParserHelper;

class BleActionReceiver extends BroadcastReceiver{
	
	final MainActivity activity;
	
	BleActionReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context,Intent intent){
		// getAction() is used without a null check, so every delivered intent must carry an
		// action.
		String action = intent.getAction();
		if (action.equals("com.selmemex.wristband.ACTION_SHOW_PROGRESS")) {
			activity.bandRadio.setChecked(true);
		}  else if (action.equals("com.selmemex.wristband.ACTION_SHOW_ACTIVITY")) {
			activity.phoneRadio.setChecked(true);
			// The KEY_TAB extra is kept in tabAction and reused as the action of a relayed
			// broadcast.
			activity.tabAction = intent.getStringExtra("KEY_TAB");
			Log.i(MainActivity.TAG, "send " + activity.tabAction);
			// The stored action is rebroadcast at once, and again later on the finish broadcast.
			activity.sendBroadcast(new Intent(activity.tabAction));
		} else if (action.equals("com.selmemex.wristband.ACTION_SHOW_ACTIVITY_FINISH")) {
			// Before any show-activity broadcast has arrived, tabAction is null and nothing is
			// sent.
			if (activity.tabAction != null) {
				Log.i(MainActivity.TAG, "send " + activity.tabAction);
				activity.sendBroadcast(new Intent(activity.tabAction));
			}
		}  else if (action.equals("com.selmemex.wristband.ACTION_SET_REMIND_SUCCESS")) {
			// Remind flags are reloaded once the band confirms a remind setting.
			activity.loadRemindFlags();
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED")) {
			// Once a GATT connection exists, the reconnect timers and the scan stop; mService may
			// be null while the service is unbound.
			activity.cancelAllTimers();
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
		}  else if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			activity.onDisconnected();
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			activity.resetConnection();
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_DEVICE_FOUND")) {
			activity.onDeviceFound(intent);
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			activity.enableNotify();
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.WRITE_DESCRIPTOR")) {
			activity.onConnectSuccess();
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			activity.onBluetoothStateChanged(intent);
		} else if (action
				.equals("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI")) {
			// A missing KEY_RSSI_VALUE extra yields 0.
			int rssi = intent.getIntExtra("KEY_RSSI_VALUE", 0);
			activity.onRSSIChanged(rssi);
		}else if(action.equals("com.selmemex.wristband.ACTION_SET_LOST_MODE_SUCCESS")){
			activity.applyLostMode();
		} else if (action
				.equals("com.selmemex.wristbandACTION_WRITE_DATE_TIME_SUCCESS")) {
			// Outside a sync this acknowledgement is ignored; inside one it is the step that
			// requests the activity count.
			if (activity.isSyncing) {
				if( MyApp.getIntance().mService != null){
					MyApp.getIntance().mService.get_activity_count();
				}
			}
		} else if (action
				.equals("com.selmemex.wristbandACTION_RETURN_ACTIVITY_COUNT")) {
			if (activity.isSyncing) {
				// The payload is null if the extra is absent, and it is passed on as it is.
				byte[] data = intent.getByteArrayExtra("UPADTEDATA");
				activity.onActivityCountReceived(data);
			}
		}  else if (action
				.equals("com.selmemex.wristbandACTION_RETURN_ACTIVITY")) {
			System.out.println("received activity broadcast");
			if (activity.isSyncing) {
				byte[] data = intent.getByteArrayExtra("UPADTEDATA");
				activity.onActivityReceived(data);
			}
		} else if (action
				.equals("com.selmemex.wristbandACTION_RETURN_BEACON_ZOON")) {
			// Beacon data is forwarded whether or not a sync is running.
			byte[] data = intent.getByteArrayExtra("UPADTEDATA");
			activity.onBeaconReceived(data);
		}else if (action
				.equals("com.selmemex.wristbandbluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
			// The parsed band version is stored in prefs under KEY_VERSION_WATCH with a
			// synchronous commit.
			String version = ParserHelper.parseVersion(intent.getByteArrayExtra("UPADTEDATA"));
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("KEY_VERSION_WATCH", version);
			editor.commit();
		}
	}
}
