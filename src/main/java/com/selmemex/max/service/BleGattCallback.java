/*
 * Turns the GATT callbacks of one BLEService connection into app broadcasts and keeps the
 * service's connection state in step with them. A successful connect stores STATE_CONNECTED,
 * broadcasts, and starts service discovery, whose result comes back through onServicesDiscovered.
 * A disconnect broadcasts and then closes the service. Incoming notifications and confirmed writes
 * are sorted by the first byte of the characteristic value, and remote RSSI readings go to
 * BLEService.updateRssi.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selmemex.max.helper.UnitConverter;

/**
 * Forwards the GATT events of {@link BLEService} as broadcasts.
 */
class BleGattCallback extends BluetoothGattCallback {

    /**
     * The owning service supplies TAG, the GATT handle, the connection state field and the
     * broadcast helpers that every callback here uses.
     */
    final BLEService service;

    BleGattCallback(final BLEService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        // Expects at least one byte. The values tested below are above 127, which a signed Java
        // byte cannot hold, so the type byte goes through UnitConverter.toUnsigned first; a byte
        // of 0xD1, for example, reaches the 209 branch.
        int resultType = UnitConverter.toUnsigned(value[0]);

        // Each branch forwards the whole value, type byte included, with the key UPADTEDATA. A
        // type that matches none of the branches is dropped with no broadcast and no log.
        if (resultType == 144) {
            Log.i(service.TAG, "*****广播 activity count");
            service.sendBroadcastData("com.selmemex.wristbandACTION_RETURN_ACTIVITY_COUNT",
                    "UPADTEDATA", value);
        } else if (resultType == 147) {
            Log.i(service.TAG, "*****广播 activity");
            service.sendBroadcastData("com.selmemex.wristbandACTION_RETURN_ACTIVITY",
                    "UPADTEDATA", value);
        } else if (resultType == 209) {
            Log.i(service.TAG, "*****广播 press key");
            service.sendBroadcastData("com.selmemex.wristbandACTION_RETURN_PRESS_KEY",
                    "UPADTEDATA", value);
            // Type 209 is sent twice: once on its own action and once on the general receive-data
            // action that type 208 also uses.
            service.sendBroadcastData("com.selmemex.wristband.bluetooth.le.ACTION_RECEIVE_DATA",
                    "UPADTEDATA", value);
        } else if (resultType == 193) {
            Log.i(service.TAG, "*****广播 beacon zoon");
            service.sendBroadcastData("com.selmemex.wristbandACTION_RETURN_BEACON_ZOON",
                    "UPADTEDATA", value);
        } else if (resultType == 208) {
            service.sendBroadcastData("com.selmemex.wristband.bluetooth.le.ACTION_RECEIVE_DATA",
                    "UPADTEDATA", value);
        } else if (resultType == 240) {
            Log.i(service.TAG, "*****广播 version");
            service.sendBroadcastData("com.selmemex.wristbandbluetooth.le.ACTION_RETURN_VERSION_RESULT",
                    "UPADTEDATA", value);
        }
    }

    /**
     * Read results are ignored, so nothing is broadcast for them.
     */
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic, final int status) {
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic, final int status) {

        // Failed writes are dropped silently. On success the characteristic holds the value just
        // written, so its first byte names the command that completed.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            System.out.println("GATT_SUCCESS");
            byte[] data = characteristic.getValue();
            int writeType = UnitConverter.toUnsigned(data[0]);

            if (writeType == 1) {
                // Only type 1 raises a broadcast; every other listed type is just logged.
                BLEService.broadcast(service, "com.selmemex.wristbandACTION_WRITE_DATE_TIME_SUCCESS");
                System.out.println("ACTION_WRITE_DATE_TIME_SUCCESS");
            } else if (writeType == 2) {
                Log.i(service.TAG, "write day mode success");
            } else if (writeType == 3) {
                Log.i(service.TAG, "write alarm success");
            } else if (writeType == 10) {
                Log.i(service.TAG, "write language success");
            } else if (writeType == 11) {
                Log.i(service.TAG, "write target success");
            } else if (writeType == 12) {
                Log.i(service.TAG, "write body success");
            } else if (writeType == 19) {
                Log.i(service.TAG, "write activity success");
            } else if (writeType == 16) {
                Log.i(service.TAG, "write activity_count success");
            } else if (writeType == 96) {
                Log.i(service.TAG, "write sensor success");
            } else if (writeType == 97) {
                Log.i(service.TAG, "write sensor_value success");
            } else if (writeType == 112) {
                Log.i(service.TAG, "write get version code success");
            } else if (writeType == 13) {
                Log.i(service.TAG, "write time format success");
            } else if (writeType == 82) {
                Log.i(service.TAG, "write hv success");
            } else if (writeType == 84) {
                Log.i(service.TAG, "write touch vibration success");
            }
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt,
            final int status, final int newState) {
        String intentAction;
        // Only the connected and disconnected states are handled; connecting and disconnecting
        // transitions have no effect here.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Connecting with any status but success counts as failure and is torn down.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                intentAction = "com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED";
                Log.i(service.TAG, "Connected to GATT server.");
                service.connectionState = BluetoothProfile.STATE_CONNECTED;
                BLEService.broadcast(service, intentAction);
                // discoverServices only starts discovery. Its boolean is logged here, and the
                // outcome arrives later in onServicesDiscovered.
                Log.i(service.TAG, "Attempting to start service discovery:"
                        + service.bluetoothGatt.discoverServices());
            } else {
                service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                service.disconnect();
                intentAction = "com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL";
                BLEService.broadcast(service, intentAction);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            intentAction = "com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED";
            Log.i(service.TAG, "Disconnected from GATT server.");
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            BLEService.broadcast(service, intentAction);
            // The service is closed only after a reported disconnect; the failed-connect branch
            // above calls disconnect instead.
            service.close();
        }
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt,
            final BluetoothGattDescriptor descriptor, final int status) {
        // Failed descriptor writes send nothing, so a listener waiting on WRITE_DESCRIPTOR gets no
        // failure event.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BLEService.broadcast(service, "com.selmemex.wristband.bluetooth.le.WRITE_DESCRIPTOR");
        }
    }

    @Override
    public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi,
            final int status) {
        // The RSSI is passed on whatever the status, so a failed read still reaches updateRssi.
        BLEService.updateRssi(service, rssi);
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        Log.i(service.TAG, "onServicesDiscovered received: " + status);
        // Only success is broadcast; a failed discovery is logged and sends listeners no event.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BLEService.broadcast(service,
                    "com.selmemex.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        } else {
            Log.w(service.TAG, "onServicesDiscovered received: " + status);
        }
    }
}
