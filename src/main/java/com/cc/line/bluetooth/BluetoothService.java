package com.cc.line.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth SPP client link to the receipt printer (a plain object, not an Android Service). One
 * instance is kept in mService and shared by the screens that print. The handler gets what 1 with
 * the new state in arg1 on every state change, and what 4 with "device_name" once connected.
 */
public class BluetoothService {
	public static BluetoothService mService;
	public static BluetoothAdapter mBluetoothAdapter;

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final String DEVICE_NAME = "device_name";

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
	private static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOut;
	private Thread mThread;

	public BluetoothService(Context context, Handler handler) {
		mHandler = handler;
		if (mBluetoothAdapter == null) mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any current link and connects to the device on a worker thread. */
	public synchronized void connect(final BluetoothDevice device) {
		closeSocket();
		setState(STATE_CONNECTING);
		mThread = new Thread("BluetoothConnect") {
			@Override
			public void run() {
				runConnection(this, device);
			}
		};
		mThread.start();
	}

	private void runConnection(Thread self, BluetoothDevice device) {
		BluetoothSocket socket = null;
		InputStream in;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			if (mBluetoothAdapter != null) mBluetoothAdapter.cancelDiscovery();
			socket.connect();
			in = socket.getInputStream();
			synchronized (this) {
				if (mThread != self) { // stopped or replaced meanwhile
					socket.close();
					return;
				}
				mSocket = socket;
				mOut = socket.getOutputStream();
			}
		} catch (IOException | SecurityException e) {
			close(socket);
			failed(self);
			return;
		}

		String name;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			name = null;
		}
		Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(DEVICE_NAME, name != null ? name : device.getAddress());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);

		// Reads (and drops) whatever the printer sends, so a lost link is noticed.
		byte[] buffer = new byte[256];
		try {
			while (in.read(buffer) >= 0) {
				// nothing to do with printer replies
			}
		} catch (IOException e) {
			// link lost or closed
		}
		failed(self);
	}

	private synchronized void failed(Thread self) {
		if (mThread != self) return; // stop() or a new connect() already took over
		closeSocket();
		mThread = null;
		setState(STATE_NONE);
	}

	/** Sends the bytes; when bold they are wrapped in ESC E 1 / ESC E 0. Ignored unless connected. */
	public void write(byte[] data, boolean bold) {
		OutputStream out;
		synchronized (this) {
			if (mState != STATE_CONNECTED || mOut == null) return;
			out = mOut;
		}
		try {
			synchronized (out) {
				if (bold) out.write(BOLD_ON);
				out.write(data);
				if (bold) out.write(BOLD_OFF);
				out.flush();
			}
		} catch (IOException e) {
			// the reading thread notices the lost link and reports it
		}
	}

	/** Closes the link; state becomes none. */
	public synchronized void stop() {
		mThread = null;
		closeSocket();
		setState(STATE_NONE);
	}

	private void closeSocket() {
		close(mSocket);
		mSocket = null;
		mOut = null;
	}

	private static void close(BluetoothSocket socket) {
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
