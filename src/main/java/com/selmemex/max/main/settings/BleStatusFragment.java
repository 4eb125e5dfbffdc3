/*
 * Shows whether the band is connected and, once readings arrive, how strong its signal is.
 * onCreateView sets the starting icon and text from the bound BLEService's state, hides the signal
 * bar and registers the receiver. onDestroyView unregisters that receiver, so the two calls must
 * stay paired. updateRssi switches the view to connected and fills the bar for one reading.
 */
package com.selmemex.max.main.settings;

import android.app.Fragment;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.FragmentNavigator;

/**
 * The band's connection status and signal strength, kept current by BleEventReceiver.
 */
public class BleStatusFragment extends Fragment implements View.OnClickListener {

	/**
	 * Package-visible so that the static updateRssi, which is handed the fragment, can set them.
	 */
	ImageView statusIcon;
	TextView statusText;
	View signalView;
	private final BroadcastReceiver receiver = new BleEventReceiver(this);

	/** Shows the signal as 0 to 4 bars, from -100 dBm (none) to -60 dBm and above (full). */
	static void updateRssi(BleStatusFragment fragment, int rssi) {
		// A reading means a link exists, so the icon turns to connected. Example: -75 dBm gives
		// (-75 + 100) / 10 = 2 bars, -105 gives 0, and -40 gives 6, clamped to 4.
		fragment.statusIcon.setImageResource(R.drawable.ic_band_connected);
		fragment.statusText.setText(fragment.getString(R.string.status_signal, rssi));
		fragment.signalView.setVisibility(View.VISIBLE);
		((ProgressBar) fragment.signalView).setProgress(Math.max(0, Math.min(4, (rssi + 100) / 10)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ble_status, container, false);
		view.findViewById(R.id.headerBackButton).setOnClickListener(this);
		statusIcon = view.findViewById(R.id.status_icon);
		statusText = view.findViewById(R.id.status_text);
		signalView = view.findViewById(R.id.signal_level);
		// A missing service counts as disconnected rather than failing.
		boolean connected = MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED;
		statusIcon.setImageResource(connected ? R.drawable.ic_band_connected : R.drawable.ic_band_disconnected);
		statusText.setText(connected ? R.string.state_connected : R.string.status_disconnected);
		// Kept hidden until a reading arrives, since the connection state says nothing about
		// strength.
		signalView.setVisibility(View.INVISIBLE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.wristband.bluetooth.le.ACTION_GATT_DISCONNECTED");
		// The same action that BLEService.updateRssi sends, with the reading under KEY_RSSI_VALUE.
		filter.addAction("com.selmemex.wristband.bluetooth.le.READ_REMOVE_RSSI");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		new FragmentNavigator(getActivity()).goBack(getActivity(), this);
	}
}
