/*
 * Maps wristband BLE broadcasts and adapter state changes onto one CameraActivity. It closes the
 * connect or sync dialog, connects to devices found by a scan, turns on notifications and camera
 * mode once services and descriptors are ready, and hands received packets to onDataReceived.
 */
package com.selmemex.max.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogHelper;

//蓝牙接收器
class BleEventReceiver extends BroadcastReceiver {
    /**
     * Owner whose dialogs, logTag and package-private methods this receiver drives; that activity
     * registers and unregisters the receiver.
     */
    final CameraActivity activity;

    BleEventReceiver(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED")) {
            DialogHelper.dismissDialog(activity.connectDialog);// 连接信息
        } else if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
            DialogHelper.dismissDialog(activity.connectDialog);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_connect_fail), Toast.LENGTH_SHORT)
                    .show();

        } else if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
            // A disconnect closes only the sync dialog; the connect dialog is left as it is.
            DialogHelper.dismissDialog(activity.syncDialog);// 同步信息

        } else if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_DEVICE_FOUND")) {
            Bundle bundle = intent.getExtras();
            BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            // connectToBLEDevice returns without effect when the service, the device or its name
            // is null, or when a link is already up or pending.
            CameraActivity.connectToBLEDevice(activity.getApplicationContext(), device, MyApp.getIntance().mService);

        } else if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
            // The sync dialog shown here stays until onDataReceived sees a packet whose first byte
            // is 0xD0.
            activity.showSyncDialog();
            if (MyApp.getIntance().mService != null) {
                MyApp.getIntance().mService.set_notify_true(true);
            }
        } else if (action.equals("com.selmemex.wristband.bluetooth.le.WRITE_DESCRIPTOR")) {
            MyApp.getIntance().mService.write_camera(0);

        } else if (action.equals("com.selmemex.wristband.bluetooth.le.ACTION_RECEIVE_DATA")) {
            byte[] data = intent.getByteArrayExtra("UPADTEDATA");
            activity.onDataReceived(data);

        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            Log.i(activity.logTag, "bluetooth state change");
            // A missing extra defaults to STATE_OFF, which only logs. STATE_ON reruns syncDevice,
            // which starts a scan if no device is connected.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {

                Log.i(activity.logTag, "bluetooth enable");
                activity.syncDevice();

            } else if (state == BluetoothAdapter.STATE_OFF) {
                Log.i(activity.logTag, "bluetooth disable");

            }

        }

    }

}
