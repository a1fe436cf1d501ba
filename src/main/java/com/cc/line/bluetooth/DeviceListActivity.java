/*
 * Lets the user pick a Bluetooth device. Bonded devices fill the first list at start. A scan,
 * started once from the button, fills the second list as ACTION_FOUND broadcasts arrive. Both
 * lists share one click listener, which cuts the address out of the tapped row's text and ends the
 * activity. The receiver registered in onCreate is unregistered in onDestroy, which also stops any
 * scan still running.
 */
package com.cc.line.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.ui.R;

import java.util.Set;

/**
 * Lists paired devices and, after a scan, discovered ones. Picking a row returns RESULT_OK with
 * the device's MAC address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	/**
	 * Kept as a field because the broadcast receiver adds discovered rows to it after onCreate has
	 * returned.
	 */
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Cancelled unless a device is picked.
		setResult(Activity.RESULT_CANCELED);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				// Hiding the button means a scan can be started only once per opening of this
				// screen.
				v.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any scan can start, so no discovery broadcast is missed; onDestroy
		// must unregister it.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = null;
		try {
			// Without Bluetooth permission this throws; then, as with no adapter or no bonded
			// devices, only the none-paired row is shown.
			if (mBtAdapter != null) pairedDevices = mBtAdapter.getBondedDevices();
		} catch (SecurityException e) {
			pairedDevices = null;
		}
		if (pairedDevices != null && pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				// The click listener depends on this name, newline, address form of each row.
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			pairedDevicesArrayAdapter.add(getResources().getText(R.string.none_paired).toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDiscovery();
		// Cancelling first keeps a scan from running on after the screen is gone.
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		if (mBtAdapter == null) return;
		try {
			// A scan already in progress is cancelled so that discovery starts over from the
			// beginning.
			if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();
			mBtAdapter.startDiscovery();
		} catch (SecurityException e) {
			// With no scan permission the title says nothing was found, and the new-devices list
			// stays empty.
			setTitle(R.string.none_found);
		}
	}

	private void cancelDiscovery() {
		try {
			if (mBtAdapter != null) mBtAdapter.cancelDiscovery();
		} catch (SecurityException e) {
			// no scan permission, so no scan is running
		}
	}

	private final OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			cancelDiscovery();
			// Rows are "name\naddress"; the address is the last 17 characters. The
			// "none paired/found" row has no address and is ignored.
			String info = ((TextView) v).getText().toString();
			// Example: "Printer\n00:11:22:33:44:55" is 25 characters long and has a newline, so
			// substring(8) yields the 17-character address. The none rows have no newline, so a
			// tap on them is ignored.
			if (info.length() < 17 || info.indexOf('\n') < 0) return;
			String address = info.substring(info.length() - 17);

			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are already listed.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					String row = device.getName() + "\n" + device.getAddress();
					// The same device can be reported more than once during a scan; this check
					// keeps it to one row.
					if (mNewDevicesArrayAdapter.getPosition(row) < 0) mNewDevicesArrayAdapter.add(row);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// The none-found row is added only when the scan found nothing. It has no newline,
				// so taps on it do nothing.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add(getResources().getText(R.string.none_found).toString());
				}
			}
		}
	};
}
