/*
 * Runs the main screen of a wristband companion app: it holds the tabs, binds the BLE service and
 * drives the band through scan, connect, bind, sync and RSSI tracking. These steps are entered
 * through package-visible methods such as onDeviceFound, onConnectSuccess, onBeaconReceived and
 * onRSSIChanged. Six Timer fields guard each waiting step with a timeout or a periodic poll. A
 * connected band with no stored ID is bound first by writing a beacon zoon request, while a known
 * band goes straight to syncing; both paths then start 500 ms RSSI polling that feeds a
 * four-sample moving average. That average sets the lost-mode level sent to the band and the
 * phone's vibration, and can start an automatic sync, while helper methods write call and SMS
 * reminders and share screenshots to apps chosen by locale.
 */
package com.selmemex.max.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.been.SettingBean;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.DisplayHelper;
import com.selmemex.max.helper.ForegroundHelper;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.NetworkStatusChecker;
import com.selmemex.max.helper.ParserHelper;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.helper.SyncHelper;
import com.selmemex.max.main.settings.AlarmListener;
import com.selmemex.max.main.settings.GoalListener;
import com.selmemex.max.main.settings.OnUpdateListener;
import com.selmemex.max.main.settings.ScreenListener;
import com.selmemex.max.main.settings.SettingsListener;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.task.SyncTask;
import com.selmemex.max.R;
import com.selmemex.wristband.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Device-setting callbacks from the settings listeners reach the band only while the service
 * reports STATE_CONNECTED.
 */
public class MainActivity extends Activity implements
		SyncListener,
		ShareListener,
		AlarmListener,
		SettingsListener,
		GoalListener,
		OnUpdateListener,
		ScreenListener {
	
	/**
	 * The three tab buttons share radioCheckListener, and switchImage unchecks the other two when
	 * one is selected.
	 */
	RadioButton bandRadio,
				phoneRadio,
				settingRadio;
	private ImageView 	bandIndicator,
						phoneIndicator,
						settingIndicator;
	TextView 			shareText; // 分享按钮
	/**
	 * Period in milliseconds of RssiPollTask, which startRssiPolling schedules with no initial
	 * delay.
	 */
	public static final int TIMES_GET_RSSI = 500; // 轮询rssi的间隔。
	/**
	 * Length of the RSSI moving-average window, and of both rssiBuffer and rssiHistory.
	 */
	public static final int SECOND_TIMES = 4;
	/**
	 * Substrings matched against Build.MODEL; a match selects the -80 dBm vibration threshold and
	 * the -80/-86 lost-mode bands instead of the defaults.
	 */
	public static final String[] PHONE_MODEL = {"M6", "iView-600"};
	/**
	 * Static, so every instance shares it; startSync sets it and resetConnection and
	 * onDisconnected clear it, and while it is true lost-mode writes and auto-sync are skipped.
	 */
	public static boolean isSyncing = false; // 是否正在同步
	/**
	 * Latest averaged RSSI in dBm; -999 marks no connection and is restored by resetConnection and
	 * onDisconnected.
	 */
	public static int rssiResult = -999;
	
	private BroadcastReceiver smsReceiver = new SmsReceiver(this); // 短信广播接收器
	boolean callRinging = false;
	boolean callAnswered = false;
	private IWXAPI weixinApi; // 微信分享
	private Bitmap shareBitmap; // 分享的bitmap
	private Map shareApps; // 分享的应用列表

	private PhoneStateListener phoneListener = new PhoneStateMonitor(this);
	private Vibrator vibrator; // 震动器

	private BroadcastReceiver bluetoothReceiver = new BleActionReceiver(this); // 蓝牙广播接收器
	/**
	 * Filled by findADevice with the latest RSSI per address; a repeated address overwrites its
	 * entry.
	 */
	Map deviceMap = new HashMap<String, Integer>(); // 搜索到的蓝牙设备，和设备对应的rssi
	private ServiceConnection serviceConnection = new BleServiceConnection(this); // 蓝牙服务连接
	@SuppressLint("HandlerLeak")
	Handler handler = new MainHandler(this);
	private Timer rssiTimer; // rssi轮询
	private Timer backgroundScanTimer; // 后台搜索设备
	private Timer syncTimer; // 同步超时
	Timer activityTimer; // 接收活动数据超时
	Timer idTimer; // 绑定ID超时
	private Timer connectTimer; // 扫描后连接超时

	/**
	 * Activities gathered across the packets of one download; cleared when a new count arrives.
	 */
	List activityList = new ArrayList<>(); // 活动记录存储
	int activityCount = 0;// 下载活动的时候，表示该包活动的个数
	int activitySn = 0;
	/**
	 * Packets still expected in the current download, counted down by onActivityReceived.
	 */
	int remainCount = 0;
	/**
	 * -1 after startScan resets it and 1 once a connect call has been issued, so onDeviceFound
	 * connects only once per scan.
	 */
	private int connectState = -1;
	private boolean vibrating = false;
	private final String BOUND_TAG = "bound";
	private long lastRssiTime = 0; // 收到rssi的时间
	long lastSyncTime = 0; // 最近一次同步的时间
	/**
	 * Scratch array for the shifted window; after the first full window rssiHistory refers to this
	 * same array.
	 */
	private int[] rssiBuffer = new int[SECOND_TIMES]; // 收到的rssi缓存
	private int[] rssiHistory = new int[SECOND_TIMES]; // 接收到的历史rssi
	public static String phoneModel = ""; // 手机型号
	/**
	 * True when the stored watch version contains SH07; selects the -95 dBm vibration threshold
	 * and the -95/-100 lost-mode bands.
	 */
	private boolean isSh07Watch = false;
	
	int profileId = -1; // 当前主用户ID
	SharedPreferences prefs = null;
	boolean remindCallEnabled = false;
	boolean remindSmsEnabled = false;
	FragmentNavigator navigator = new FragmentNavigator(this);
	FragmentManager fragmentManager = getFragmentManager();

	/**
	 * When true, disconnect handling skips both the failure toast and the automatic reconnect, and
	 * onResume does not rescan.
	 */
	public boolean isClickByUser = false; // 是否是用户主动下线的
	/**
	 * Set by onSwitchChanged; the next foreground startScan(true) consumes it and adds a connect
	 * timeout.
	 */
	private boolean fromBackground = false; // 是否从后台触发启动蓝牙| 重连功能
	static String TAG = "MainActivity";
	ProgressDialog syncDialog, scanDialog;
	/**
	 * Read from the launch intent in onCreate; initViews opens the settings tab while it is true,
	 * and endNewStartUp clears it.
	 */
	static boolean newStartUp; // 是否是新的启动
	/**
	 * Lets onStop skip its reconnect; onKeyDown resets it to false before showing the exit dialog.
	 */
	boolean skipStopCheck = false; // 为true时onStop不重新搜索

	String tabAction = null;

	private View.OnClickListener shareClickListener = new ButtonClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read before initViews runs, because initViews picks the starting tab from it.
		newStartUp = getIntent().getBooleanExtra(
				"KEY_IS_NEW_START_UP", false);
		Log.i(TAG, "is new start up:" + newStartUp);

		shareApps = NetworkStatusChecker.getShareApps(this);
		initViews();
		initWeixinApi();
		loadRemindFlags();
		registerSmsReceiver();
		registerPhoneListener();
		bindBleService();
		registerBroadcasts();
		// Sets vibrator, prefs, phoneModel and the SH07 flag, which the RSSI handlers read.
		initSettings();

	}

	private void initSettings() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		prefs = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		phoneModel = Build.MODEL;
		// A missing version string leaves isSh07Watch false.
		String versionName = prefs.getString("KEY_VERSION_WATCH", null);
		if (versionName != null && versionName.contains("SH07")) {
			isSh07Watch = true;
		} else {
			isSh07Watch = false;
		}
	}


	private CompoundButton.OnCheckedChangeListener radioCheckListener = new TabCheckedListener(
			this);

	private void registerSmsReceiver() {
		IntentFilter filter = new IntentFilter();
		// System SMS broadcast; onDestroy unregisters this receiver.
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	private void initViews() {
		bandRadio = findViewById(R.id.radio_band);
		bandRadio.setOnCheckedChangeListener(radioCheckListener);

		phoneRadio = findViewById(R.id.radio_phone);
		phoneRadio.setOnCheckedChangeListener(radioCheckListener);

		settingRadio = findViewById(R.id.radio_setting);
		settingRadio.setOnCheckedChangeListener(radioCheckListener);

		bandIndicator = findViewById(R.id.indicator_band);
		phoneIndicator = findViewById(R.id.indicator_phone);
		settingIndicator = findViewById(R.id.indicator_setting);

		shareText = findViewById(R.id.text_share);
		shareText.setOnClickListener(shareClickListener);
		shareText.setVisibility(View.GONE);

		// A fresh start opens the settings tab; otherwise the band tab opens.
		if (newStartUp) {
			settingRadio.setChecked(true);
		} else {
			bandRadio.setChecked(true);
		}

	}

	// 选中标签时显示其指示图，并取消其它标签
	void switchImage(RadioButton button) {
		if (button.getId() == R.id.radio_band) {
			bandIndicator.setVisibility(View.VISIBLE);
			phoneRadio.setChecked(false);
			settingRadio.setChecked(false);
		} else if (button.getId() == R.id.radio_phone) {
			phoneIndicator.setVisibility(View.VISIBLE);
			bandRadio.setChecked(false);
			settingRadio.setChecked(false);
		} else if (button.getId() == R.id.radio_setting) {
			settingIndicator.setVisibility(View.VISIBLE);
			bandRadio.setChecked(false);
			phoneRadio.setChecked(false);
		}
	}

	// 取消选中标签时隐藏其指示图
	void resetImage(RadioButton button) {
		if (button.getId() == R.id.radio_band) {
			bandIndicator.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radio_phone) {
			phoneIndicator.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radio_setting) {
			settingIndicator.setVisibility(View.INVISIBLE);
		}
	}

	// 重置连接状态
	final void resetConnection() {
		// Restores the no-connection sentinel before the link state is cleared.
		rssiResult = -999;
		updateSettingConnectState(false);
		cancelAllTimers();
		Log.i("test", "Disconnect isclickbyuser = " + isClickByUser);
		// A disconnect the user did not ask for drops the GATT link and, if a band is bound, goes
		// through reconnect(false) to scan for it again.
		if (!isClickByUser) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.disconnect();
			}

			final String address = SettingsFragment
					.getBoundDeviceAddress(this);
			if (address != null) {
				reconnect(false);
			}
		}

		SyncHelper.cancelTimer(rssiTimer);
		vibrator.cancel();
		vibrating = false;

		// Zeroing both windows makes the next onRSSIChanged see them as empty and average from
		// scratch.
		for (int i = 0; i < SECOND_TIMES; i++) {
			rssiBuffer[i] = 0;
			rssiHistory[i] = 0;
		}
		isSyncing = false;
		DialogHelper.dismissDialog(scanDialog);
		DialogHelper.dismissDialog(syncDialog);
	}

	// 绑定Ble手环服务
	private void bindBleService() {
		Intent serviceIntent = new Intent(this, BLEService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// 注册广播接收器，接收service传过来的广播
	private void registerBroadcasts() {
		// Actions for scan results, GATT state, bind ID, activity download, version and RSSI;
		// onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.wristband.ACTION_SHOW_PROGRESS");
		filter.addAction("com.selmemex.wristband.ACTION_SHOW_ACTIVITY");
		filter.addAction("com.selmemex.wristband.ACTION_SHOW_ACTIVITY_FINISH");
		filter.addAction("com.selmemex.wristband.ACTION_SET_REMIND_SUCCESS");
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.selmemex.wristband.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 蓝牙开启状态改变。
		filter.addAction("com.selmemex.wristband.ACTION_SET_LOST_MODE_SUCCESS");
		filter.addAction("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI");
		filter.addAction("com.selmemex.wristbandACTION_WRITE_DATE_TIME_SUCCESS");
		filter.addAction("com.selmemex.wristbandACTION_RETURN_ACTIVITY_COUNT");
		filter.addAction("com.selmemex.wristbandACTION_RETURN_ACTIVITY");
		filter.addAction("com.selmemex.wristbandACTION_RETURN_BEACON_ZOON");
		filter.addAction("com.selmemex.wristbandbluetooth.le.ACTION_RETURN_VERSION_RESULT");
		registerReceiver(bluetoothReceiver, filter);
	}

	private void initWeixinApi() {
		weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	public static void sendHistoryDataChangeBroadcast(Context context) {
		// Static, so it can be called with any Context.
		context.sendBroadcast(new Intent("com.selmemex.wristband.ACTION_RECEIVE_HISTORY_DATA"));
	}

	// 根据蓝牙系统开启状态，做相应处理
	void onBluetoothStateChanged(Intent intent) {
		Log.i(TAG, "main bluetooth state change");
		// A missing extra counts as STATE_OFF, which matches no branch and does nothing.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF);

		// Turning on resets isClickByUser so later drops reconnect; a bound band is scanned with
		// startScan(true), otherwise startScan(false) shows the scan dialog with a 10 s connect
		// timeout.
		if (state == BluetoothAdapter.STATE_ON) {
			Log.i(TAG, "bluetooth enable");
			isClickByUser = false;
			SettingsFragment fragment = (SettingsFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS");
			Log.i("test", "********************8 setting fragment = "
					+ fragment);
			if (SettingsFragment.getBoundDeviceAddress(MainActivity.this) != null) {
				startScan(true);
			} else {
				startScan(false);
			}

		} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
			Log.i(TAG, "bluetooth turning off");
			// Marks the coming drop as user-caused, so it brings neither a reconnect nor a failure
			// toast.
			isClickByUser = true;
			SettingsFragment fragment = (SettingsFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS");
			if (fragment != null) {
				fragment.updateConnectState(false);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
			Log.i(TAG, "bluetooth turning on");
		}

	}

	/**
	 * Acts only on lost-mode settings that are off: band off sends level 0 when connected, and
	 * phone off stops any vibration. Nothing is needed when they are on, because onRSSIChanged
	 * reads the same preferences on every sample.
	 */
	final void applyLostMode() {
		prefs = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		boolean openLostBand = prefs.getBoolean(
				"KEY_LOST_MODE_BAND", false);
		boolean openLostPhone = prefs.getBoolean(
				"KEY_LOST_MODE_PHONE", false);

		if (!openLostBand) {
			if (MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				MyApp.getIntance().mService.set_lost_mode(0);
			}
		}

		if (!openLostPhone) {
			vibrator.cancel();
			vibrating = false;
		}
	}

	void onActivityCountReceived(byte[] data) {
		activityCount = ParserHelper.parseActivityCount(data);
		activitySn = ParserHelper.parseActivitySn(data);
		// The code expects four packets per activity; for example, 3 activities mean 12 packets
		// before onActivityReceived posts message 14.
		remainCount = activityCount * 4;
		activityList.clear();
		System.out.println("start request activity");
		new SyncTask(this, MyApp.getIntance().mService, activityCount,
				activitySn, 1).execute(null, null, null);
	}

	void onActivityReceived(byte[] data) {
		// Every packet restarts the 10 s activity timer, so AutoSyncTask runs only after 10 s pass
		// with no packet.
		startActivityTimeout();
		List activities = ParserHelper.parseActivity(data);
		// A packet that parses to null still counts toward remainCount.
		if (activities != null) {
			activityList.addAll(activities);
		}

		Log.i(TAG, "receiveActivity return");
		remainCount--;
		Log.i("request_activity_by_sn", "***remain count:" + remainCount);
		// Only the exact step to zero posts completion; extra packets push the count negative and
		// post nothing.
		if (remainCount == 0) {
			handler.sendEmptyMessage(14);
		}
	}

	private void startActivityTimeout() {
		SyncHelper.cancelTimer(activityTimer);
		activityTimer = new Timer();
		activityTimer.schedule(new AutoSyncTask(this),
				10000L);
	}

	// 寻找蓝牙设备
	public static void findADevice(Map map, BluetoothDevice device, int rssi) {
		// Keeps only devices whose name starts with Global.DEVICE_NAME; unnamed devices or ones
		// without an address are skipped.
		if (device == null) {
			return;
		}

		String deviceName = device.getName();
		String address = device.getAddress();

		if (device != null && deviceName != null && address != null
				&& deviceName.startsWith(Global.DEVICE_NAME)) {
			Log.i("find device", address + ", " + rssi);
			map.put(address, rssi);
		}
	}

	public int getConnectState() {
		// Returns 0, the BluetoothProfile value for disconnected, while the service is not yet
		// bound.
		if (MyApp.getIntance().mService != null) {
			return MyApp.getIntance().mService.getConnectionState();
		} else {
			return 0;
		}
	}

	// 找到设备，开始连接
	public static void connectToBLEDevice(Context context, Handler handler,
			Map deviceMap, BLEService mService) {

		if (mService != null) {
			// Only posts a message: 11 when no band is bound, 12 otherwise. Nothing is sent with
			// no service or when connected.
			if (mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				String address = SettingsFragment
						.getBoundDeviceAddress(context);

				if (address == null) {
					if (handler != null) {
						handler.sendEmptyMessage(11);
					}

				} else {

					if (handler != null) {
						handler.sendEmptyMessage(12);
					}
				}
			}
		}
	}

	// 处理手环的rssi
	void onRSSIChanged(int rssi) {
		// Loads prefs if they are still null, so the lost-mode flags can be read.
		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		boolean openLostBand = prefs.getBoolean("KEY_LOST_MODE_BAND",
				false);
		boolean openLostPhone = prefs.getBoolean("KEY_LOST_MODE_PHONE",
				false);

		// This local shadows the static rssiResult; the static copy is written once averaging is
		// done.
		int rssiResult = 0;
		// While the window fills, the sample goes into the first zero slot and the filled slots
		// are averaged: from empty, -60 gives -60, then -70 gives (-60 + -70) / 2 = -65. A sample
		// of 0 counts as an empty slot.
		if (rssiHistory[SECOND_TIMES - 1] == 0) {
			int sum = 0;
			int counts = 0;
			for (int i = 0; i < SECOND_TIMES; i++) {
				if (rssiHistory[i] == 0) {
					rssiHistory[i] = rssi;
					counts = i + 1;
					sum += rssiHistory[i];
					break;
				} else {
					sum += (rssiHistory[i]);
					counts = i + 1;
				}
			}
			rssiResult = sum / counts;
		} else {
			// Once full, the window slides: slots 1 to 3 move down, the new sample goes last and
			// all four are averaged. Example: history -60, -70, -80, -90 with sample -100 becomes
			// -70, -80, -90, -100, giving -340 / 4 = -85. Integer division truncates toward zero.
			int sum = 0;
			for (int i = 0; i < SECOND_TIMES - 1; i++) {
				rssiBuffer[i] = rssiHistory[i + 1];
				sum += rssiBuffer[i];
			}
			rssiBuffer[SECOND_TIMES - 1] = rssi;
			sum += rssiBuffer[SECOND_TIMES - 1];
			// From here rssiHistory and rssiBuffer are one array; the shift above still works in
			// place because each slot is read before it is overwritten.
			rssiHistory = rssiBuffer;
			rssiResult = sum / SECOND_TIMES;
		}

		Log.i("lost", "rssi result = " + rssiResult);
		MainActivity.rssiResult = rssiResult;
		
		// rssi足够强时发送广播
		if (MainActivity.rssiResult > -90) {
			this.sendBroadcast(new Intent("com.selmemex.wristbandACTION_RSSI_OK"));
		}

		if (openLostBand) {
			updateLostMode(rssiResult);
		}
		if (openLostPhone) {
			vibrateForRssi(rssiResult);
		}
		
		// Auto-sync needs no sync running, the app in the foreground, a live connection, an
		// average above -70 dBm and more than 60 s since lastSyncTime.
		if (!isSyncing
				&& !ForegroundHelper.isInBackground(this)
				&& MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED
				&& rssiResult > -70) {

			lastRssiTime = System.currentTimeMillis();
			if (lastRssiTime - lastSyncTime > 60000L) {
				startSync(MyApp.getIntance().mService);
			}
		}
	}

	// 手机的蓝牙离开防丢区的时候提示
	private void vibrateForRssi(int rssi) {
		// Thresholds are -80 dBm for the listed phone models, otherwise -95 for an SH07 watch,
		// otherwise -90; at or below the threshold vibration starts, and above it vibration stops.
		// Example: on a default device -92 starts it and -88 cancels it. The vibrating flag keeps
		// the 500 ms samples from restarting the pattern.
		if (phoneModel.contains(PHONE_MODEL[0])
				|| phoneModel.contains(PHONE_MODEL[1])) {
			if (rssi <= -80) {
				if (!vibrating) {
					// The array holds off/on durations in ms; repeat index 2 loops the 1200 ms
					// pause and the 800 ms buzz until cancel().
					vibrator.vibrate(new long[] { 0, 800, 1200, 800 }, 2);
					vibrating = true;
				}
			} else {
				if (vibrating) {
					vibrator.cancel();
					vibrating = false;
				}
			}
		} else {
			if (isSh07Watch) {
				if (rssi <= -95) {
					if (!vibrating) {
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 }, 2);
						vibrating = true;
					}
				} else {
					if (vibrating) {
						vibrator.cancel();
						vibrating = false;
					}
				}
			} else {
				if (rssi <= -90) {
					if (!vibrating) {
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 }, 2);
						vibrating = true;
					}
				} else {
					if (vibrating) {
						vibrator.cancel();
						vibrating = false;
					}
				}
			}
		}
	}

	// 设置手环是否启用防丢模式
	private void updateLostMode(int rssi) {
		// Skipped while syncing or not connected. Level 0 is above the near threshold, 1 is the
		// middle band and 2 is at or below the far threshold; on a default device -95 gives 1 and
		// -101 gives 2. The level is written on every sample, even when it has not changed.
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED && !isSyncing) {

			if (phoneModel.contains(PHONE_MODEL[0])
					|| phoneModel.contains(PHONE_MODEL[1])) {
				if (rssi > -80) {
					MyApp.getIntance().mService.set_lost_mode(0);
				} else if (rssi > -86 && rssi <= -80) {
					MyApp.getIntance().mService.set_lost_mode(1);
				} else if (rssi <= -86) {
					MyApp.getIntance().mService.set_lost_mode(2);
				}
			} else {

				if (isSh07Watch) {
					if (rssi > -95) {
						MyApp.getIntance().mService.set_lost_mode(0);
					} else if (rssi > -100 && rssi <= -95) {
						MyApp.getIntance().mService.set_lost_mode(1);
					} else if (rssi <= -100) {
						MyApp.getIntance().mService.set_lost_mode(2);
					}
				} else {
					if (rssi > -90) {
						MyApp.getIntance().mService.set_lost_mode(0);
					} else if (rssi > -100 && rssi <= -90) {
						MyApp.getIntance().mService.set_lost_mode(1);
					} else if (rssi <= -100) {
						MyApp.getIntance().mService.set_lost_mode(2);
					}
				}
			}
		}
	}

	// 启动后台搜索蓝牙的定时器
	private void startBackgroundScan() {
		// Each start method cancels its previous timer first, so at most one task per timer field
		// is pending.
		SyncHelper.cancelTimer(backgroundScanTimer);
		backgroundScanTimer = new Timer();
		// BackgroundScanTask runs once, after 3 s.
		backgroundScanTimer.schedule(new BackgroundScanTask(this), 3000L);
	}

	// 绑定超时
	private void startBindTimeout() {
		SyncHelper.cancelTimer(idTimer);
		idTimer = new Timer();
		// IdTimeoutTask runs if no beacon zoon reply arrives within 10 s; onBeaconReceived cancels
		// it.
		idTimer.schedule(new IdTimeoutTask(this), 10000L);
	}

	// 收到Id，进行绑定
	void onBeaconReceived(byte[] data) {
		// Any reply cancels the bind timeout, even an empty one.
		SyncHelper.cancelTimer(idTimer);
		String zoon = ParserHelper.parseZoon(data);
		// A non-empty zoon completes binding; null or empty fails it.
		if (zoon != null && !zoon.equals("")) {

			Log.i(BOUND_TAG, ">> 收到手环ID，ID不为空  " + zoon);
			DialogHelper.dismissDialog(scanDialog);
			DialogHelper.dismissDialog(syncDialog);
			// Saved before updateSettingDeviceId refreshes the settings fragment.
			SettingsFragment.saveBoundDeviceZoon(this, zoon);
			updateSettingDeviceId(); // 跟新手环ID

			// The band address and the version request go out only while still connected.
			if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// 保存绑定设备的地址
				SettingsFragment.saveBandAddress(this,
						MyApp.getIntance().mService.getDeviceAddress());

				// 获取版本号
				MyApp.getIntance().mService.get_version_code();
				
			}

			if (handler != null) {
				handler.sendEmptyMessage(13);
			}

			try {
				// Pauses the calling thread 20 ms before the sync starts.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.i(BOUND_TAG, ">> 开始同步");
			// 同步历史数据
			startSync(MyApp.getIntance().mService);
			startRssiPolling();

		} else {
			Log.i(BOUND_TAG, ">> 收到手环ID，ID不为空，绑定失败");
			// isClickByUser is set before resetConnection so that it skips the automatic
			// reconnect.
			MyApp.getIntance().mService.scan(false);
			MyApp.getIntance().mService.disconnect();
			isClickByUser = true;
			resetConnection();
			Toast.makeText(this, this.getString(R.string.string_bind_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 开始同步历史数据
	private void startSync(BLEService service) {

		// A sync starts by writing date and time to the band; isSyncing then blocks lost-mode
		// writes and auto-sync until it is reset. When not connected only a toast appears.
		if (service != null
				&& service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			isSyncing = true;
			showSyncDialog();
			handler.sendEmptyMessage(21);
			service.set_date_time();
		} else {
			Toast.makeText(this, this.getString(R.string.string_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 主动同步数据
	@Override
	public void onClickSync() {
		startSync(MyApp.getIntance().mService);
	}

	// 跟新绑定状态
	public void updateSettingBound(boolean bounded) {
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.updateBoundState(bounded);
		}
	}

	// 更新IEEE_ID
	public void updateSettingDeviceId() {
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.updateDeviceId();
		}
	}

	final void onDisconnected() {
		// Unlike resetConnection this never rescans; an unexpected drop also stops scanning,
		// disconnects and shows a failure toast.
		rssiResult = -999;
		updateSettingConnectState(false);
		cancelAllTimers();

		if (!isClickByUser) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			Toast.makeText(this, this.getString(R.string.string_connect_failed),
					Toast.LENGTH_SHORT).show();
		}
		isSyncing = false;
		DialogHelper.dismissDialog(scanDialog);
		DialogHelper.dismissDialog(syncDialog);
	}

	// 设置蓝牙开关提示
	private void updateSettingConnectState(boolean onLine) {
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.updateConnectState(onLine);
		}
	}

	// 蓝牙连接成功的处理
	final void onConnectSuccess() {
		Log.i(BOUND_TAG, ">> 连接成功");
		updateSettingConnectState(true);
		sendBroadcast(new Intent("com.selmemex.wristband.ACTION_RECONNECT_SUCCESS"));
		// Cleared so a later unexpected drop reconnects.
		isClickByUser = false;

		String lastDeviceZoon = SettingsFragment
				.getDeviceZoon(MainActivity.this);

		// 手环ID为空时开始绑定，否则直接同步
		if (lastDeviceZoon == null) { // 设备ID为空
			// Pauses the calling thread 30 ms before writing the bind request.
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

				Log.i(BOUND_TAG, ">> 开始绑定 "
						+ MyApp.getIntance().mService.getDeviceAddress());
				// Binding goes on in onBeaconReceived when the band replies, or in IdTimeoutTask
				// after 10 s with no reply.
				MyApp.getIntance().mService.write_beacon_zoon();
				startBindTimeout();
			}

		} else {

			// A known band needs no bind step, so both dialogs close here and startSync opens the
			// sync dialog again.
			DialogHelper.dismissDialog(scanDialog);
			DialogHelper.dismissDialog(syncDialog);

			if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

				// 获取版本号
				MyApp.getIntance().mService.get_version_code();

			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 同步历史数据和rssi轮询
			startSync(MyApp.getIntance().mService);
			startRssiPolling();
		}
	}

	// 设置来电和短信提醒的标志
	final void loadRemindFlags() {

		// A stored value of 0 enables a reminder and any other value disables it; with no saved
		// setting both flags keep their earlier values, false at start.
		SettingBean setting = ProfileDatabase.getSettingByProfileId(MainActivity.this,
				initProfileID(MainActivity.this));
		if (setting != null) {
			if (setting.getCallRemind() == 0) {
				remindCallEnabled = true;
			} else {
				remindCallEnabled = false;
			}
			if (setting.getSmsRemind() == 0) {
				remindSmsEnabled = true;
			} else {
				remindSmsEnabled = false;
			}
		}
	}

	// 按返回键时弹出退出对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back key press (ACTION_DOWN) opens the exit dialog and is consumed; all other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Reset so the next onStop rescans.
			skipStopCheck = false;
			showExitDialog(this, keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出确认对话框
	private void showExitDialog(Context context, final int keyCode) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.string_find_band)
				.setMessage(getString(R.string.string_search_band_tip))
				.setPositiveButton(R.string.string_app_exit,
						new ExitDialogListener(this, keyCode))
				.setNegativeButton(R.string.string_cancle,
						null)
				.show().setCanceledOnTouchOutside(true);
	}

	// 注册来电状态监听
	private void registerPhoneListener() {
		TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only call-state changes are delivered; onDestroy switches the listener to LISTEN_NONE.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 扫描到设备后，连接已绑定的手环，或者在未绑定时连接可用的手环
	void onDeviceFound(Intent intent) {
		BluetoothDevice device = intent.getExtras()
				.getParcelable(BluetoothDevice.EXTRA_DEVICE);
		String boundAddress = SettingsFragment.getBoundDeviceAddress(this);
		Log.i(BOUND_TAG, ">> 已经绑定的手环：" + boundAddress);

		// Unbound: the first device whose name starts with Global.DEVICE_NAME is connected. Bound:
		// only the device whose address matches the bound one, ignoring case. In both cases timers
		// are cancelled and scanning stops before the connect call.
		if (boundAddress == null) {
			if (device != null) {
				String name = device.getName();
				if (name != null && name.startsWith(Global.DEVICE_NAME)) {
					String address = device.getAddress();
					if (address != null) {
						cancelAllTimers();
						if (MyApp.getIntance().mService != null) {
							MyApp.getIntance().mService.scan(false);
							if (connectState != 1) // 如果没有在连接中
							{
								// Set before connect, so further scan results during the attempt
								// are ignored until startScan resets it to -1.
								connectState = 1;
								Log.i(BOUND_TAG, ">> 开始连接设备：" + address);
								MyApp.getIntance().mService.connect(address, false);
							}
						}
					}
				}
			}
		} else if (device != null) {
			String address = device.getAddress();
			if (address != null && address.equalsIgnoreCase(boundAddress)) {
				cancelAllTimers();
				if (MyApp.getIntance().mService != null) {
					MyApp.getIntance().mService.scan(false);
					if (connectState != 1) // 如果没有在连接中
					{
						connectState = 1;
						Log.i(BOUND_TAG, ">> 开始连接新设备：" + address);
						MyApp.getIntance().mService.connect(address, false);
					}
				}
			}
		}

		// Stops any scan still running once the link is up.
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			MyApp.getIntance().mService.scan(false);
		}
	}

	// 同步超时
	final void startSyncTimeout() {
		// 取消原来的Timer
		SyncHelper.cancelTimer(syncTimer);
		syncTimer = new Timer();
		// SyncTimeoutTask runs once after 10 s unless cancelAllTimers or reconnect cancels it
		// first.
		syncTimer.schedule(new SyncTimeoutTask(this), 10000L);
	}

	// 启动Rssi轮询
	private void startRssiPolling() {
		SyncHelper.cancelTimer(rssiTimer);
		rssiTimer = new Timer();
		// First poll runs at once, then every TIMES_GET_RSSI ms until rssiTimer is cancelled.
		rssiTimer.schedule(new RssiPollTask(this),
				0, TIMES_GET_RSSI);
	}

	// 扫描蓝牙超时
	private void startConnectTimeout() {
		SyncHelper.cancelTimer(connectTimer);
		connectTimer = new Timer();
		// ConnectTask runs once after 10 s unless the timers are cancelled first, as onDeviceFound
		// does.
		connectTimer.schedule(new ConnectTask(this),
				10000L);
	}

	public static int initProfileID(Context context) {
		// Falls back to profile ID 1 when no profile matches the current profile name.
		int result = 1;
		UserProfile profile = ProfileDatabase.getProfile(context,
				ProfileHelper.getProfileName());
		if (profile != null) {
			result = profile.getId();
		}
		return result;
	}

	// 显示蓝牙搜索对话框
	private void showScanDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (scanDialog == null) {
			scanDialog = DialogHelper.createProgressDialog(MainActivity.this,
					getString(R.string.string_searching_band));
			scanDialog.setMessage(getString(R.string.string_searching_band));
			// Back key presses go to BackKeyListener, and touches outside do not dismiss the
			// dialog.
			scanDialog.setOnKeyListener(new BackKeyListener(this));
			scanDialog.setCanceledOnTouchOutside(false);
			scanDialog.show();
		} else {
			scanDialog.show();
		}
	}

	// 同步时显示对话框
	private void showSyncDialog() {
		if (syncDialog == null) {
			syncDialog = DialogHelper.createProgressDialog(MainActivity.this,
					getString(R.string.string_synchronization));
			// Back key presses during a sync go to SyncCancelKeyListener.
			syncDialog.setOnKeyListener(new SyncCancelKeyListener(this));
			syncDialog.setCanceledOnTouchOutside(false);
			syncDialog.show();
		} else {
			syncDialog.show();
		}
	}

	// 屏幕常亮，或重新允许休眠
	final void keepScreenOn(boolean keepOn) {
		if (keepOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static boolean getIsNewStartup() {
		return newStartUp;
	}

	@Override
	protected void onStart() {
		Log.i("test", "main onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i("test", "*****　main onStop");
		// Leaving the screen rescans for a bound band unless skipStopCheck is set; an unbound band
		// is not searched because force is false.
		if (!skipStopCheck) {
			reconnect(false);// 在后台的时候重新搜索
		}
		super.onStop();
	}

	// 从别的Activity重新回到MainActivity的时候，重新搜索蓝牙
	@Override
	protected void onResume() {
		Log.i("test", "main onResume, mService = " + MyApp.getIntance().mService);
		super.onResume();
		// The profile ID is refreshed on every resume.
		profileId = initProfileID(MainActivity.this);
		// No rescan when the user disconnected on purpose or the service is not yet bound.
		if (MyApp.getIntance().mService != null && !isClickByUser) {
			reconnect(false);
		}
	}

	// 释放资源
	@Override
	protected void onDestroy() {
		Log.i("test", "*****　main onDestroy");
		super.onDestroy();
		// Timers, vibration and the band link stop first, then the SMS receiver, phone listener,
		// service binding and BLE receiver from onCreate are released.
		cancelAllTimers();
		vibrator.cancel();
		vibrating = false;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.disconnect();
		}

		unregisterReceiver(smsReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		Log.i("test", "*****　main unbindService");
		unbindService(serviceConnection);

		Log.i("test", "*****　main unregisterReceiver");
		unregisterReceiver(bluetoothReceiver);

		// 取消对话框
		DialogHelper.dismissDialog(syncDialog);
		DialogHelper.dismissDialog(scanDialog);

		if ("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.wristband")) {
			System.exit(0);
		}
	}

	// 未连接时重新搜索手环
	void reconnect(boolean force) {
		// The pending sync timeout and background scan are dropped even when no scan follows.
		SyncHelper.cancelTimer(syncTimer);
		SyncHelper.cancelTimer(backgroundScanTimer);

		// Scans only when the service exists, is not connected and the adapter from
		// initBluetooth_manual is enabled; a bound band is searched with startScan(true), an
		// unbound one only when force is true, with startScan(false).
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			String address = SettingsFragment
					.getBoundDeviceAddress(MainActivity.this);

			if (address != null) {
				if (MyApp.getIntance().mService
						.initBluetooth_manual(MainActivity.this).isEnabled()) {
					startScan(true);
				}
			} else {
				if (force) {
					if (MyApp.getIntance().mService
							.initBluetooth_manual(MainActivity.this).isEnabled()) {
						startScan(false);
					}
				}
			}
		}
	}

	// 蓝牙开关状态改变
	@Override
	public void onSwitchChanged(boolean checked, boolean fromBackground) {
		// Switching on calls reconnect(true), so even an unbound band is searched for; switching
		// off stores fromBackground in isClickByUser, stops scanning and disconnects.
		cancelAllTimers();
		this.fromBackground = fromBackground;
		if (checked) {
			reconnect(true);
		} else {
			isClickByUser = fromBackground;
			System.out.println("blue switch unchecked");
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
		}
		// The fragment's own flag is cleared in both cases.
		SettingsFragment.setClickByUser(false);
	}

	final void sendCallTermination(Context context, BLEService service,
			String comment) {
		// As in writeCallReminder and sendSmsReminder below, the write goes out only while
		// connected; otherwise a not-connected toast appears.
		if (service != null && service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			service.write_call_termination();
		} else {
			Toast.makeText(context, context.getString(R.string.string_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void writeCallReminder(Context context, BLEService service,
			String number) {
		if (service != null && service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			service.write_call_reminder(context, number);
		} else {
			Toast.makeText(context, context.getString(R.string.string_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void sendSmsReminder(Context context, BLEService service,
			String sender) {
		if (service != null && service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			service.write_sms_reminder(sender);
		} else {
			Toast.makeText(context, context.getString(R.string.string_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 取消所有的定时器
	final void cancelAllTimers() {
		// Covers all six timers: rssiTimer stops the polling and the rest are one-shot timeouts.
		SyncHelper.cancelTimer(rssiTimer);
		SyncHelper.cancelTimer(backgroundScanTimer);
		SyncHelper.cancelTimer(connectTimer);
		SyncHelper.cancelTimer(syncTimer);
		SyncHelper.cancelTimer(activityTimer);
		SyncHelper.cancelTimer(idTimer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("lock", "***requestCode = " + requestCode + ",  resultCode = "
				+ resultCode);
		// Only request code 11 is handled: OK clears isClickByUser, while cancel tears down the
		// link and marks the disconnect as user-caused so no reconnect follows.
		if (resultCode == RESULT_OK && requestCode == 11) {
			isClickByUser = false;
		} else if (resultCode == RESULT_CANCELED && requestCode == 11) {
			cancelAllTimers();
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			updateSettingConnectState(false);
			isClickByUser = true;
		}
	}

	// 搜索手环
	private void startScan(boolean fromUser) {
		if (MyApp.getIntance().mService != null) {
			// Any running scan stops before a new ScanTask starts, and connectState returns to -1
			// so the next found device may be connected.
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				connectState = -1;
				Log.i(TAG, "no connected device, begin to scan");
				new ScanTask(this).start();
				Log.i(TAG, "************2");
				// With fromUser, a backgrounded app gets only the 3 s background scan timer; in
				// the foreground a set fromBackground flag is consumed and adds a 10 s connect
				// timeout to the dialog, otherwise the dialog shows alone. Without fromUser the
				// timeout and dialog both start.
				if (fromUser) {
					boolean fromBackground = ForegroundHelper.isInBackground(this);
					Log.i("test", "is in background = " + fromBackground);
					if (fromBackground) {
						startBackgroundScan();
					} else if (this.fromBackground) {
						this.fromBackground = false;
						Log.i(TAG, "************3");
						startConnectTimeout();
						showScanDialog();
					} else {
						showScanDialog();
					}
				} else {
					startConnectTimeout();
					showScanDialog();
				}
			}

		}

	}

	@Override
	public void OnShare(Bitmap bitmap, int type) {
		// Kept in a field because each share helper reads shareBitmap.
		shareBitmap = bitmap;
		this.shareByLocale(type);
		
		// 设置分享的bitmap
		WXEntryActivity.setShareBitmap(bitmap);
	}

	// 根据手机当前语言设置，判断要分享的软件
	private void shareByLocale(int type) {
		// Chinese locale: type 2 goes to Facebook and every other type to WeChat. Other locales: 0
		// is Facebook, 1 Twitter, 2 WhatsApp, and any other type shares nothing.
		if (Locale.getDefault().getLanguage().equals("zh")) {

			if (type == 2) {
				this.shareToFacebook();
			} else {
				this.shareToWeixin(type);
			}
		} else {
			if (type == 0) {
				this.shareToFacebook();
			} else if (type == 1) {
				this.shareToTwitter();
			} else if (type == 2) {
				this.shareToWhatsapp();
			}
		}

	}

	// 分享到微信
	private void shareToWeixin(int type) {
		if (weixinApi.isWXAppInstalled()) {

			if (shareBitmap != null) {

				WXImageObject imgObj = new WXImageObject(shareBitmap);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// A 90 x 150 thumbnail is encoded to bytes for the message.
				Bitmap thumbnail = Bitmap.createScaledBitmap(shareBitmap, 90,
						150, true);
				msg.thumbData = Util.bmpToByteArray(thumbnail, true);
				msg.title = "abc-title";
				final SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = makeTransactionId("img");
				req.message = msg;

				// Type 0 posts to the timeline and 1 to a chat; other types leave the request's
				// default scene.
				switch (type) {
				case 0:
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					break;
				case 1:
					req.scene = SendMessageToWX.Req.WXSceneSession;
					break;
				default:
					break;
				}
				weixinApi.sendReq(req);
			}
		} else {
			Toast.makeText(this, getString(R.string.string_weixin_not_installed),
					Toast.LENGTH_SHORT).show();
			// Without WeChat installed the bitmap is recycled after the toast.
			if (shareBitmap != null) {
				shareBitmap.recycle();
				Log.i(TAG, "recycle success");
			}

		}
	}

	// 分享到facebook
	public void shareToFacebook() {
		// Targets are looked up by key in shareApps; a null map does nothing and shows no toast,
		// while a missing entry or activity name shows the not-installed toast. Twitter and
		// WhatsApp below follow the same shape.
		if (shareApps != null) {
			ResolveInfo resolveInfo = (ResolveInfo) shareApps
					.get("com.facebook");
			if (resolveInfo != null) {
				if (resolveInfo.activityInfo.name != null) {
					NetworkStatusChecker.shareImage(resolveInfo, MainActivity.this,
							shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.string_facebook_not_installed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.string_facebook_not_installed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 分享到Twitter
	public void shareToTwitter() {
		if (shareApps != null) {
			ResolveInfo resolveInfo = (ResolveInfo) shareApps
					.get("com.twitter.android.composer.ComposerActivity");
			if (resolveInfo != null) {
				if (resolveInfo.activityInfo.name != null) {
					NetworkStatusChecker.shareImage(resolveInfo, MainActivity.this,
							shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.string_twitter_not_installed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.string_twitter_not_installed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 分享到what's app
	public void shareToWhatsapp() {
		if (shareApps != null) {
			ResolveInfo resolveInfo = (ResolveInfo) shareApps
					.get("com.whatsapp.ContactPicker");
			if (resolveInfo != null) {
				if (resolveInfo.activityInfo.name != null) {
					NetworkStatusChecker.shareImage(resolveInfo, MainActivity.this,
							shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.string_whatsapp_not_installed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.string_whatsapp_not_installed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String makeTransactionId(String type) {
		// A null type gives just the millisecond timestamp; otherwise the type is prefixed, for
		// example "img" followed by the digits.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void endNewStartUp() {
		newStartUp = false;
	}

	@Override
	public void onAlarmUpdate() {
		// Settings callbacks reach the band only while connected and are dropped silently
		// otherwise, unlike the reminder writers, which show a toast.
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			MyApp.getIntance().mService.set_alarm(this);
		}

	}

	@Override
	public void onGoalUpdate() {
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			MyApp.getIntance().mService.set_target(this);
		}
	}

	@Override
	public void onProfileUpdate() {
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			// The profile goes first, then the unit after a 50 ms pause on the calling thread.
			MyApp.getIntance().mService.set_profile(this);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());
		}
	}

	@Override
	public void onScreenUpdate() {
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			MyApp.getIntance().mService.setHV(DisplayHelper.getScreenDirection(this));

		}
	}

	@Override
	public void onTouchVibrationUpdate() {
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			boolean isOn = DisplayHelper.isTouchVibrationOn(this);
			int vibrationTime = DisplayHelper.getTouchVibrationTime(this);
			MyApp.getIntance().mService.setTouchVibration(isOn, vibrationTime);
		}
	}

	final void enableNotify() {
		if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			MyApp.getIntance().mService.set_notify_true(true);
		}
	}

}
