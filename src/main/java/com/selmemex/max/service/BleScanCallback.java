/*
 * Relays each device found by a BLE scan as an ACTION_DEVICE_FOUND broadcast sent through the
 * owning BLEService. The device and its RSSI travel under the standard BluetoothDevice extra keys.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcasts every device found by a BLE scan together with its RSSI.
 */
class BleScanCallback implements BluetoothAdapter.LeScanCallback {
			
    final BLEService service;

    BleScanCallback(final BLEService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
            final byte[] scanRecord) {

        // The raw scan record is not forwarded; receivers get only the device and the RSSI.
        Bundle bundle = new Bundle();
        bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
        bundle.putInt(BluetoothDevice.EXTRA_RSSI, rssi);
        Intent intent = new Intent();		//记得添加Bundle
        intent.setAction("com.selmemex.wristband.bluetooth.le.ACTION_DEVICE_FOUND");
        intent.putExtras(bundle);
        service.sendBroadcast(intent);
    }
}
