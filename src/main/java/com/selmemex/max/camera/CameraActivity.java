/*
 * Runs a camera screen that the wristband drives remotely. onCreate binds views, initializes the
 * BLE service and registers BleEventReceiver, which feeds connection events and 20-byte packets
 * back into this activity. A key-press packet triggers Camera.takePicture, and the picture
 * callback writes the bytes into MediaStore, appends the Uri to photoUris and refreshes the
 * gallery adapter that reads that same list. In this code the camera field is set only by the
 * front/back switch through CameraHelper. onDestroy stops scanning, unregisters the receiver and
 * sensor listener, and releases the camera.
 */
package com.selmemex.max.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.CameraHelper;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.service.BLEService;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 照相类 1. 连接后要调用service的set_notify_true以及write_camera(0)方法
 * 2. 用户点击返回时调用方法write_camera(1)
 */
public class CameraActivity extends Activity {
    String logTag = "CameraActivity";

    /**
     * Null until the front/back switch opens a camera through CameraHelper; onDataReceived takes
     * no picture while it is null, and onDestroy releases it.
     */
    Camera camera;
    private SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private Gallery gallery;
    private TextView actionButton;
    private ToggleButton cameraSwitch;

    private SensorManager sensorManager;

    /**
     * Created on the first showSyncDialog call and reused; BleEventReceiver dismisses it on
     * disconnect, and onDataReceived dismisses it on a 0xD0 packet.
     */
    ProgressDialog syncDialog;

    /**
     * Created on the first showConnectDialog call and reused; it is closed when the GATT link
     * connects or fails.
     */
    ProgressDialog connectDialog;

    int counter = 0;
    int densityDpi;// 屏幕密度

    /**
     * Times of the current and previous shutter key presses, in milliseconds, used by
     * onDataReceived to ignore presses that come too close together.
     */
    private long lastPressTime = 0;
    private long previousPressTime = 0;

    /**
     * 控件点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.camera_action:
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 图片的id数组
     */
    public int[] MyImageIds;

    /**
     * SurfaceView监听事件
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    };

    /**
     * 回调函数,用来保存图片
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // 把照片写入相册
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                // try-with-resources closes the stream before the Uri is recorded, so the gallery
                // lists the photo only after the write has finished.
                try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                    outputStream.write(data);
                }

                // The Uri is appended before notifyDataSetChanged so getCount already includes the
                // new photo.
                photoUris.add(uri);
                /** 刷新画廊 */
                galleryAdapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), getString(R.string.toast_camera_take_pic), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // Any exception is only printed; the photo is then not listed, and the preview
                // restart below still runs.
                e.printStackTrace();
            }

            // Camera.takePicture stops the preview, so it is restarted here to allow the next
            // shot.
            camera.startPreview();
        }
    };

    /**
     * 快门回调函数
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            CameraHelper.vibrate(CameraActivity.this);
        }
    };

    /**
     * Built with this activity at field initialization; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver bleReceiver = new BleEventReceiver(this);

    /**
     * 照相的返回值
     */
    final void onDataReceived(byte[] data) {
        int value;
        // Only packets of exactly 20 bytes are handled. Byte 0 is read unsigned as the command
        // code, and codes other than 0xD0 and 0xD1 fall to the empty default.
        if (data != null && data.length == 20) {
            value = UnitConverter.toUnsigned(data[0]);
            System.out.println("title value: 0x" + Integer.toHexString(value));

            switch (value) {
                case 0xD0:
                    Log.i(logTag, "receive write set screen back");
                    DialogHelper.dismissDialog(syncDialog);
                    break;
                case 0xD1:
                    Log.i(logTag, "receive press key back");
                    // A 0xD1 packet takes a picture only when byte 2 is 0x01 and a camera is open.
                    if (UnitConverter.toUnsigned(data[2]) == 0x01) {
                        if (camera != null) {
                            lastPressTime = System.currentTimeMillis();
                            // A press that comes 1200 ms or less after the previous one only shows
                            // a toast. Example: with the previous press at 10000, a press at 10800
                            // gives 800 and is refused, while a press at 11300 would instead give
                            // 1300 and shoot.
                            if (lastPressTime - previousPressTime > 1200) {
                                camera.takePicture(shutterCallback, null, pictureCallback);// 获取相片
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.toast_camera_taking), Toast.LENGTH_SHORT).show();
                            }
                            // Updated for refused presses too, so the 1200 ms gap is measured from
                            // the last press, not from the last picture.
                            previousPressTime = lastPressTime;
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 同步数据，connect->获取数据
     */
    final void syncDevice() {
        // if bluetooth connected, sync data
        // else if not bluetooth not connected, connect bluetooth
        int state = MyApp.getIntance().mService.getConnectionState();
        // When connected, this only logs. When disconnected it starts a scan and shows the
        // connect dialog. Any other state is ignored.
        if (state == BluetoothProfile.STATE_CONNECTED) {

            Log.i(logTag, "connected to device, begin to sync");// 同步数据

        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i(logTag, "no connected device, begin to scan");
            // Found devices come back as ACTION_DEVICE_FOUND broadcasts, which BleEventReceiver
            // passes to connectToBLEDevice.
            MyApp.getIntance().mService.scan(true);
            showConnectDialog();
        }

    }

    /**
     * 链接手环
     */
    public static void connectToBLEDevice(Context context, BluetoothDevice device, BLEService mService) {
        // Does nothing without a service, or while a link is connected or connecting, so repeated
        // scan results cannot start a second connection.
        if (mService == null) {
            return;
        }
        // 已连接或正在连接时不再连接
        if (mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED || mService.getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
            return;
        }

        // Devices without a name are skipped before the Global.DEVICE_NAME prefix test.
        if (device == null || device.getName() == null) {
            return;
        }
        String deviceName = device.getName();
        if (deviceName.startsWith(Global.DEVICE_NAME)) {
            // With no bound address, the first matching device is connected and its address saved,
            // so later scans accept only that address. When a different address is bound, this
            // device is ignored.
            String address = SettingsFragment.getBoundDeviceAddress(context);
            if (address == null) {
                // Scanning is stopped before each connect attempt.
                mService.scan(false);
                mService.connect(device.getAddress(), false);
                SettingsFragment.saveBandAddress(context, device.getAddress());
            } else {
                if (address.equals(device.getAddress())) {
                    mService.scan(false);
                    mService.connect(device.getAddress(), false);
                }
            }

        }

    }

    private void showConnectDialog() {
        // Both dialog helpers create their dialog once and show the same instance on later calls.
        if (connectDialog == null) {
            connectDialog = DialogHelper.createProgressDialog(this, getString(R.string.dialog_connecting));
            connectDialog.show();
        } else {
            connectDialog.show();
        }
    }

    /**
     * 显示同步dialog
     */
    final void showSyncDialog() {
        if (syncDialog == null) {
            syncDialog = DialogHelper.createProgressDialog(this, getString(R.string.dialog_camera_screen_syncdata));
            syncDialog.show();
        } else {
            syncDialog.show();
        }
    }

    /**
     * 注册广播事件
     */
    private void registerBleReceiver() {
        // The filter lists exactly the eight actions BleEventReceiver tests for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_DEVICE_FOUND");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.WRITE_DESCRIPTOR");
        intentFilter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_RECEIVE_DATA");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // From Android 13 on, the receiver is registered as not exported, so only this app and the
        // system can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bleReceiver, intentFilter);
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        surfaceView = findViewById(R.id.camera_surface);
        surfaceHolder = surfaceView.getHolder();
        // Keeps the display on while the preview surface is shown.
        surfaceHolder.setKeepScreenOn(true);// 保持屏幕
        surfaceHolder.addCallback(surfaceCallback);

        gallery = findViewById(R.id.picture_gallery);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(itemClickListener);
        gallery.setOnItemLongClickListener(itemLongClickListener);

        actionButton = findViewById(R.id.camera_action);
        actionButton.setOnClickListener(clickListener);

        cameraSwitch = findViewById(R.id.camera_switch);
        cameraSwitch.setOnCheckedChangeListener(checkedListener);
        int numberOfCameras = Camera.getNumberOfCameras();
        // With fewer than two cameras the switch is hidden, as there is no other camera to change
        // to.
        if (numberOfCameras < 2) {
            cameraSwitch.setVisibility(View.GONE);
        }

    }

    /**
     * 获取屏幕密度
     */
    public static int getDensityDpi(Activity context) {
        // Reads the default display's metrics; the dpi is later passed to
        // CameraHelper.startCameraById.
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.densityDpi;
    }

    /**
     * 点击返回，通知手环退出照相
     */
    @Override
    public void onBackPressed() {
        if (MyApp.getIntance().mService != null) {
            // Sent before super.onBackPressed finishes the activity, and skipped when the service
            // is null.
            MyApp.getIntance().mService.write_camera(1);
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        this.densityDpi = getDensityDpi(this);// 获取屏幕的密度
        bindViews();
        // Dereferences the service without a null check, so MyApp's mService must be set before
        // this activity starts.
        MyApp.getIntance().mService.initBluetooth_manual(this);// 初始化bluetooth（蓝牙管理员）
        registerBleReceiver();// 注册广播事件

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The same static listener object is unregistered in onDestroy.
        sensorManager.registerListener(CameraHelper.mySensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyApp.getIntance().mService != null) {
            // Stops any scan started by syncDevice so it does not outlive the screen.
            MyApp.getIntance().mService.scan(false);
        }
        System.out.println("onDestroy");
        unregisterReceiver(bleReceiver);
        sensorManager.unregisterListener(CameraHelper.mySensorEventListener);
        if (camera != null) {
            camera.stopPreview();
            // The camera is released and the field cleared, so the null check in onDataReceived
            // sees no camera afterwards.
            camera.release();
            camera = null;
        }
    }

    static int retryCount;
    static int maxRetries;
    /**
     * Uris of photos taken in this activity instance. The gallery adapter and click handlers read
     * it, and onResume and long clicks prune it.
     */
    List<Uri> photoUris = new ArrayList<>();
    /**
     * 设置照片缩略图显示的BaseAdapter
     */
    BaseAdapter galleryAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is built on every call, sized 180 by 200 pixels, and loads its image
            // from the Uri at that position.
            ImageView imageView = new ImageView(CameraActivity.this);
            Uri uri = photoUris.get(position);
            imageView.setImageURI(uri);
            imageView.setLayoutParams(new Gallery.LayoutParams(180, 200));

            return imageView;
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they shift when an earlier photo is removed.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return photoUris.get(position);
        }

        @Override
        public int getCount() {
            return photoUris.size();
        }
    };

    /**
     * 设置转换摄像头事件
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            try {
                if (isChecked) {
                    // Checked opens the front camera and unchecked the back one. objects[0] holds
                    // the Camera, and a null result leaves the previous camera field unchanged.
                    Object[] objects = CameraHelper.startCameraById(Camera.CameraInfo.CAMERA_FACING_FRONT, surfaceHolder, densityDpi);
                    if (objects != null) {
                        camera = (Camera) objects[0];
                    }

                } else {
                    Object[] objects = CameraHelper.startCameraById(Camera.CameraInfo.CAMERA_FACING_BACK, surfaceHolder, densityDpi);
                    if (objects != null) {
                        camera = (Camera) objects[0];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Vibrates after every toggle, even when opening the camera threw.
            CameraHelper.vibrate(CameraActivity.this);
        }
    };

    /**
     * 点击事件，用来显示原图
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = photoUris.get(position);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);

        }
    };

    /**
     * 长按事件，用来删除照片
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Uri uri = photoUris.get(position);
            // The Uri is removed from the list before its MediaStore row is deleted and the
            // adapter refreshed. Returning false leaves the long click unconsumed.
            photoUris.remove(position);
            getContentResolver().delete(uri, null, null);// 删除
            galleryAdapter.notifyDataSetChanged();// 刷新list
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //检查图片是否被删除
        for (int i = 0; i < photoUris.size(); i++) {
            Uri uri = photoUris.get(i);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A row whose query finds nothing is dropped from the list.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (!cursor.moveToFirst()) {
                photoUris.remove(i);
                // Stepping i back rechecks the index after a removal. Example: for [a, b, c] with
                // b deleted, b is removed at i = 1, i falls to 0, and the loop then checks c at
                // index 1.
                i--;
            }
            cursor.close();
        }
        //重画
        galleryAdapter.notifyDataSetChanged();
    }

}
