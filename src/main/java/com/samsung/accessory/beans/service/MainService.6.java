package com.samsung.accessory.beans.service;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.util.byteUtil;
import com.samsung.android.reflectwrapper.BluetoothA2dpWrap;
import com.samsung.android.reflectwrapper.BluetoothHeadsetWrap;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Queue;
import java.util.Set;

import braladex.BralaDexUtil;

import sep.android.bluetooth.BluetoothDeviceManager;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {

	private SppDataTransfer mSppDataTransfer = null;
	private SppConnector mSppConnector = null;

    private String mWearingDetectStatus;
	private int mBTDeviceBatLvL = 0;
	private int mBTDeviceBatLvR = 0;

	private static String deviceSWVer = "null";
	private static String deviceHWVer = "null";

	public static BluetoothHeadset mBTHeadset;
	public static BluetoothA2dp mBTA2dp;
	public static BluetoothAdapter mBTAdapter;
	private static BluetoothDevice mConnectedDevice;
	private static String mTriathlonBTAddress;

    private static boolean mCallVnStarted;
	private Thread mAlarmTTSTh = null;
	private Thread mCallTTSTh = null;

	/**
	 * Holds the type byte followed by the six address bytes.
	 */
	protected byte[] btAddr  = new byte[7];;

	private MediaPathManager mMediaPathManager;

	private boolean mOtherDeviceConnection = false;

    private static final byte[] MANUFACTURE_DATA = {0x16, (byte)0xff, 0x00, 0x75, 0x01, 0x00, 0x02, 0x00, 0x01, 0x01, 0x0c, 0x77, 0x61, 0x74, 0x63, 0x68, 0x6d, 0x61, 0x6e, 0x61, 0x67, 0x65, 0x72};

	private final Queue<Byte> mRxBuffer;
	private final Object syncRxBuffer;
	private int mParsedBufferCntr;
	byte[] mParsedBuffer;

	private long connectionStartTime;
	private long connectionEndTime;

	private Handler mServiceHandler;
	private final Handler mSppMessageActor;

	private void broadcastSppStatus(int status) {
		Intent intent = new Intent("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
		intent.putExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", status);
		// Only receivers holding this signature permission get the status.
		this.sendBroadcast(
				intent,
				"com.samsung.accessory.beansmgr.permission.SIGNATURE");
	}

	public void runThread() {
		if (mRxBuffer != null) {
			String data = "";
			Byte prevRxByte = null;
			while (true) {
				Byte rxByte = null;
				try {
					if (!mRxBuffer.isEmpty()) {
						synchronized (syncRxBuffer) {
							rxByte = mRxBuffer.poll();
						}
					}
				} catch (Exception e) {
					SLog.d("Beans_MainService", "SPP runThread() Exception - " + e.getMessage());
					e.printStackTrace();
				}

				// The loop drains the queue and returns once it is empty.
				if (rxByte == null) {
					SLog.d("Beans_MainService", "Rx Buffer for SPP is empty");
					return;
				}
				data += String.format("%02x ", rxByte);

				// 0xef opens a frame only as the first byte taken in this call, because prevRxByte
				// is local; a later 0xef is stored as payload. mParsedBufferCntr is a field, so a
				// partly received frame carries over to the next call.
				if (rxByte == (byte) 0xef && prevRxByte == null) {
					mParsedBufferCntr = 0;
					mParsedBuffer[mParsedBufferCntr++] = rxByte;
				} else if (rxByte == (byte) 0xee) {
					// An 0xee before any start marker is dropped.
					if (mParsedBufferCntr > 0) {
						mParsedBuffer[mParsedBufferCntr++] = rxByte;

						int len = 0;
						if (SppMessage.isExtendedMsg(mParsedBuffer[2], 1)) {
							byte[] sizeBuffer = new byte[2];
							System.arraycopy(mParsedBuffer, 4, sizeBuffer,
									0, 2);
							// Extended frames read a two-byte size at offsets 4 and 5 and add 5,
							// so a size of 20 expects 25 bytes.
							len = byteUtil.byteBufferToShort(sizeBuffer)
									+ 4 + 1;
						} else {
							if (mParsedBuffer[2] == (byte) 0xAA) {
								// With 0xAA in the third byte, byte[3] counts two-byte units and
								// the expected total is count*2+4. A count of 3 means a 10-byte
								// frame, markers included.
								len = (mParsedBuffer[3] & 0xFF) * 2 + 5 - 1;
							} else {
								// Plain frames expect a 3-byte header, the length byte, the
								// payload and the end marker. A length byte of 6 gives 3+1+6+1 =
								// 11.
								len = (3 + 1 + mParsedBuffer[3]) + 1;
							}
						}

						// An 0xee whose count does not match the header length stays in the buffer
						// as payload. The frame keeps growing until a later 0xee lands on the
						// right count.
						if (mParsedBufferCntr == len) {

							SLog.d("Beans_MainService", "packet : " + mParsedBufferCntr
									+ " : " + data);

							SppMessage receivedMessage = new SppMessage(
									mParsedBuffer, mParsedBufferCntr);
							if (receivedMessage.decodeToMessage()) {
								Message msg = new Message();
								msg.obj = receivedMessage;
								if (mSppMessageActor != null) {
									mSppMessageActor.sendMessage(msg);
									// The buffer is cleared only after the message has been handed
									// to the actor.
									mParsedBufferCntr = 0;
									Arrays.fill(mParsedBuffer, (byte) 0);
								}
							} else {
								SLog.d("Beans_MainService", "invalid spp message format");
							}
							data = "";
						}
					}
				} else {
					// Past 511 bytes the partial frame is discarded by resetting the count. The
					// old bytes are overwritten by the next frame.
					if (mParsedBufferCntr < 511) {
						mParsedBuffer[mParsedBufferCntr++] = rxByte;
					} else {
						SLog.d("Beans_MainService", "Over the MAX_BUFFER_SIZE");
						mParsedBufferCntr = 0;
					}
				}

				if (mParsedBufferCntr >= mParsedBuffer.length)
					return;
				prevRxByte = rxByte;
			}
		}
	}

	private boolean isMusicPlaying() {
		final AudioManager mAm;

		mAm = (AudioManager) getSystemService(AUDIO_SERVICE);

		return mAm.isMusicActive();
	}

	protected void getBTAdress(String deviceId) {
		SLog.d("Beans_MainService", "getBTAdress()" + deviceId);

		byte[] ID = null;
		byte[] idHex = null;
		byte[] result = new byte[7];
		byte idType = 0;
		// Type 0 marks this phone's own adapter address; type 1 marks an address passed in.
		if (deviceId == null) {
			mTriathlonBTAddress = mBTAdapter.getAddress();
			deviceId = mTriathlonBTAddress;
			idType = 0;
		} else {
			idType = 1;
		}
		// Expects 12 hex digits, e.g. "00:1A:7D:DA:71:13" becomes {idType, 0x00, 0x1A, 0x7D, 0xDA,
		// 0x71, 0x13}. Fewer than 12 digits throw ArrayIndexOutOfBoundsException below.
		ID = deviceId.replaceAll(":", "").getBytes();
		idHex = new byte[ID.length];
		result[0] = idType;

		for (int i = 0; i < ID.length; i++) {
			if (0x30 <= ID[i] && ID[i] <= 0x39) { /* '0' to '9' */
				idHex[i] = (byte) (ID[i] - 0x30);
			} else if (0x41 <= ID[i] && ID[i] <= 0x5A) { /* 'A' to 'Z' */
				idHex[i] = (byte) (ID[i] - 0x41 + 10);
			} else if (0x61 <= ID[i] && ID[i] <= 0x7A) { /* 'a' to 'z' */
				idHex[i] = (byte) (ID[i] - 0x61 + 10);
			}
		}

		result[1] = (byte) ((idHex[0] & 0x0F) << 4 | (idHex[1] & 0x0F) << 0);
		result[2] = (byte) ((idHex[2] & 0x0F) << 4 | (idHex[3] & 0x0F) << 0);
		result[3] = (byte) ((idHex[4] & 0x0F) << 4 | (idHex[5] & 0x0F) << 0);
		result[4] = (byte) ((idHex[6] & 0x0F) << 4 | (idHex[7] & 0x0F) << 0);
		result[5] = (byte) ((idHex[8] & 0x0F) << 4 | (idHex[9] & 0x0F) << 0);
		result[6] = (byte) ((idHex[10] & 0x0F) << 4 | (idHex[11] & 0x0F) << 0);

		for (int i = 0; i < 7; i++) {
			btAddr[i] = result[i];
		}
	}

	protected void sendBTAddress(String deviceId) {
		Log.d("Beans_MainService", "sendBTAddress()" + deviceId);

		byte[] ID = null;
		byte[] idHex = null;
		byte[] result = new byte[7];
		byte idType = 0;
		if (deviceId == null) {
			mTriathlonBTAddress = mBTAdapter.getAddress();
			deviceId = mTriathlonBTAddress;
			idType = 0;
		} else {
			idType = 1;
		}
		// Same conversion as getBTAdress. btAddr ends up holding the type byte and six address
		// bytes.
		ID = deviceId.replaceAll(":", "").getBytes();
		idHex = new byte[ID.length];
		result[0] = idType;

		for (int i = 0; i < ID.length; i++) {
			if (0x30 <= ID[i] && ID[i] <= 0x39) { /* '0' to '9' */
				idHex[i] = (byte) (ID[i] - 0x30);
			} else if (0x41 <= ID[i] && ID[i] <= 0x5A) { /* 'A' to 'Z' */
				idHex[i] = (byte) (ID[i] - 0x41 + 10);
			} else if (0x61 <= ID[i] && ID[i] <= 0x7A) { /* 'a' to 'z' */
				idHex[i] = (byte) (ID[i] - 0x61 + 10);
			}
		}

		result[1] = (byte) ((idHex[0] & 0x0F) << 4 | (idHex[1] & 0x0F) << 0);
		result[2] = (byte) ((idHex[2] & 0x0F) << 4 | (idHex[3] & 0x0F) << 0);
		result[3] = (byte) ((idHex[4] & 0x0F) << 4 | (idHex[5] & 0x0F) << 0);
		result[4] = (byte) ((idHex[6] & 0x0F) << 4 | (idHex[7] & 0x0F) << 0);
		result[5] = (byte) ((idHex[8] & 0x0F) << 4 | (idHex[9] & 0x0F) << 0);
		result[6] = (byte) ((idHex[10] & 0x0F) << 4 | (idHex[11] & 0x0F) << 0);

		for (int i = 0; i < 7; i++) {
			btAddr[i] = result[i];
		}

	}

	private boolean isA2dpPlaying() {
		boolean isA2dpPlaying = false;
		if (mBTA2dp != null && mConnectedDevice != null) {
			isA2dpPlaying = mBTA2dp.isA2dpPlaying(mConnectedDevice);
		}
		return isA2dpPlaying;
	}

	@Override
	public void VoiceNotificationSpeakStarted(int messageType) {
		Log.d("Beans_MainService", "VoiceNotificationSpeakStarted() : " + messageType);

		// 4866 only sets the call flag. Every other type sends SPP message -79 with 1.
		if (4866 == messageType) {
			Log.d("Beans_MainService", "inband ringtone set started()");
			mCallVnStarted = true;
		} else {
			if (mSppDataTransfer != null) {
				mSppDataTransfer.send_SPP_Message(
						(byte) -79, (byte) 0x01);
			}
		}
	}

	/**
	 * @see VoiceNotificationSpeakListener#VoiceNotificationSpeakCompleted(int,
	 *      boolean)
	 */
	@Override
	public void VoiceNotificationSpeakCompleted(int messageType,
			boolean bStateOK) {
		Log.d("Beans_MainService", "VoiceNotificationSpeakCompleted() : " + messageType);

		if (4864 == messageType
				&& mAlarmTTSTh != null) {
			mAlarmTTSTh = null;
		} else if (4866 == messageType
				&& mCallTTSTh != null) {
			mCallVnStarted = false;
			mCallTTSTh = null;
		}

		// The closing 0 is sent for any type, but only when bStateOK is true.
		if (mSppDataTransfer != null && bStateOK) {
			Log.d("Beans_MainService", "Completed, send spp!!");
			mSppDataTransfer.send_SPP_Message(
					(byte) -79, (byte) 0x00);
		}
	}

	protected boolean disconnect(String deviceId){
		boolean isResult = false;
		Set<BluetoothDevice> pairedDevice;
		pairedDevice = MainService.mBTAdapter.getBondedDevices();
		if (pairedDevice != null && pairedDevice.size() > 0) {
			for (BluetoothDevice device : pairedDevice) {
				Log.d("Beans_MainService", "disconnectHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				SLog.d("Beans_MainService", "mBluetoothHeadset:" + mBTHeadset);
				SLog.d("Beans_MainService", "deviceID:" + deviceId);
				// deviceId must be non-null. Nothing is disconnected unless both profile proxies
				// are bound.
				if (deviceId.equals(device.getAddress()) && mBTHeadset != null && mBTA2dp != null){
						Log.d("Beans_MainService", "disconnect HFP getConnectionState = " + mBTHeadset.getConnectionState(device));
						Log.d("Beans_MainService", "disconnect A2DP getConnectionState = " + mBTA2dp.getConnectionState(device));
						if (mBTHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED) {
							isResult = BluetoothHeadsetWrap.disconnect(mBTHeadset, device);
							Log.d("Beans_MainService", "mBTHeadset disconnection request is "+isResult);
						}
						if (mBTA2dp.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED) {
							// When both profiles are connected, this result replaces the headset
							// one, so the return value reflects the A2DP request.
							isResult = BluetoothA2dpWrap.disconnect(mBTA2dp, device);
							Log.d("Beans_MainService", "A2DP disconnection request is "+isResult);
						}
					}
				}
			}
		return isResult;
	}

	/**
	 * check COD with get/set ManufacturerData
	 * @param device the connecting device
	 * @return true if static manufacturer data and class were forced on the device
	 */
	protected boolean CheckCODwithManufacturerData(BluetoothDevice device){
		Log.d("Beans_MainService", "Check COD with ManufacturerData");
		byte[] manufacturerData = null;
		boolean result = false;

		try {
			int semPlatformVersion = BralaDexUtil.getSemPlatformVersion();
			Log.d("Beans_MainService", "semPlatformVersion_" + semPlatformVersion);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && semPlatformVersion != -1) {
				manufacturerData = BluetoothDeviceManager.getManufacturerData(device);
				Log.d("Beans_MainService", "manufacturerData : " + Arrays.toString(manufacturerData));

				if (manufacturerData == null) {
					Log.d("Beans_MainService", "startDescovery for manufacturer data");
					mBTAdapter.startDiscovery();

					Log.d("Beans_MainService", "stopDescovery for manufacturer data");
					mBTAdapter.cancelDiscovery();
				} else {
					for (int i = 0; i < manufacturerData.length; i++) {
						Log.d("Beans_MainService", "manufacturerData : " + byteUtil.byteToString(manufacturerData[i]));
					}
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		int cod = 0x1F00;
		if (Util.isSamsungDevice()) {
			try {
				// BluetoothClass.hashCode() returns the raw class value. With no class, the
				// NullPointerException is caught and cod keeps 0x1F00, which counts as no class
				// below.
				cod = device.getBluetoothClass().hashCode();
				Log.d("Beans_MainService", "[COD] - " + Integer.toHexString(cod));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// manufacturerData is also null when the lookup above was skipped (before N or with
			// SEP version -1). On those phones this branch is entered whatever the class is.
			if (Util.isSamsungDevice() && ((cod == 0x1F00) || (manufacturerData == null))) {
				Log.d("Beans_MainService", "[COD] device does not have COD values");
				int semPlatformVersion = BralaDexUtil.getSemPlatformVersion();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && semPlatformVersion >= 80100) {
					Log.d("Beans_MainService", "[COD] set force static value upper N OS and SEP 8.1 : " + semPlatformVersion);

					try {
						if (BluetoothDeviceManager.setManufacturerData(device, MANUFACTURE_DATA)) {
							Log.d("Beans_MainService", "setManufacturerData");
						}

						if (BluetoothDeviceManager.setBluetoothClass(device, 0x240404)) {
							Log.d("Beans_MainService", "setBluetoothClass");
						}

						// Reported true once both setters return without throwing, even if either
						// returned false.
						result = true;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("Beans_MainService", "[COD] do discovery below M OS or SEP 8.0");
				}
			}
		}
		return result;
	}

	@Override
	public synchronized void dump(FileDescriptor fd, PrintWriter writer,
			String[] args) {
		try {
            writer.println("Device status");
            writer.println("  SWVersion : " + deviceSWVer);
            writer.println("  HWVersion : " + deviceHWVer);

			writer.println("  Wearing status : " + mWearingDetectStatus);
			// Once filled in here, the end time is kept, so later dumps report the same duration.
			if (connectionEndTime == 0) {
				connectionEndTime = System.currentTimeMillis();
			}

			// The hour field wraps at 24, so 26 hours shows as 02. An uptime of 3,723,000 ms
			// prints 01:02:03.
			long uptime = connectionEndTime - connectionStartTime;
			writer.println("  Connection time : "
					+ String.format("%02d:%02d:%02d",
							(uptime / (1000 * 60 * 60)) % 24,
							(uptime / (1000 * 60)) % 60, (uptime / 1000) % 60));
			writer.println("  LeftBattery : " + mBTDeviceBatLvL
                    + "  RightBattery : " + mBTDeviceBatLvR);

			writer.println("SPP packet log");
			writer.println(SLog.dumpBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean connectToHFP(String deviceId) {
		Log.d("Beans_MainService", "===   connectToHFP   ===");

        Util.setBTAddressPerf(this, deviceId);

		Set<BluetoothDevice> pairedDevice;
		BluetoothAdapter mBluetoothAdapter = null;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isResult = false;
		pairedDevice = mBluetoothAdapter.getBondedDevices();

		// Returns false after starting profile setup; the connection is not retried here.
		if(mBTHeadset == null || mBTA2dp == null || pairedDevice == null) {
			Log.d("Beans_MainService", "BT profile is null");
			initBTProfile();
			return isResult;
		}

		Log.d("Beans_MainService", "connectToHFP pairedDevice.size() = " + pairedDevice.size());
        if (pairedDevice != null && pairedDevice.size() > 0) {
            for (BluetoothDevice device : pairedDevice) {
                // A null entry stops the whole search and returns false.
                if (device == null) return false;

                SLog.d("Beans_MainService", "My Device ID :" + deviceId);
                SLog.d("Beans_MainService", "paired Device ID :" + device.getAddress());
                if (deviceId.equals(device.getAddress())) {
                    SLog.d("Beans_MainService", "My Device name : " + device.getName());

                    Log.d("Beans_MainService", "mBTHeadset Connection State : " + mBTHeadset.getConnectionState(device));
                    Log.d("Beans_MainService", "mBTA2dp Connection State : " + mBTA2dp.getConnectionState(device));

					Log.d("Beans_MainService", "[COD] = " + CheckCODwithManufacturerData(device));

					// State 3 is treated as connected. A live SPP link to a different address is
					// asked to close by broadcast, and mOtherDeviceConnection records that.
					if (mSppConnector != null &&
							mSppConnector.getState() == 3){
						Log.d("Beans_MainService", "SPP is already connected");
						if(!SppConnector.deviceID.equals(device.getAddress())) {
							SLog.d("Beans_MainService", "already curent Spp Connection ID : " + SppConnector.deviceID);
							SLog.d("Beans_MainService", "connect device : " + device.getAddress());
							Intent intentSPP = new Intent("com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION");
							sendBroadcast(intentSPP);
							mOtherDeviceConnection = true;
							SLog.d("Beans_MainService", "mOtherDeviceConnection:"+mOtherDeviceConnection);
							Log.d("Beans_MainService", "Send broadcast close spp connection");
						}
					}
          Log.d("Beans_MainService", "priority: " + BluetoothA2dpWrap.getPriority(mBTA2dp, device));

				// A2DP is requested only when it is not already connected and the media path
				// setting is 1. isResult reflects only this request.
				if (mBTA2dp.getConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                        && mMediaPathManager.getDeviceMediaPathSetting() == 1) {
					mMediaPathManager.notifyA2dpChangeToMediaPathManager(true);
					isResult = BluetoothA2dpWrap.connect(mBTA2dp, device);
					Log.d("Beans_MainService", "A2DP connection request " + isResult);
                }

                // delayed SPP connect request for this device
                Message msg = mServiceHandler.obtainMessage(0xF003, device);
                // Queued for every matching bonded device, whether or not A2DP was requested.
                mServiceHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }
		return isResult;
	}

	protected void DisconnectToSPP() {
		SLog.d("Beans_MainService", "===   DisconnectSPP   ===");
		// The enable flag is cleared before stopping and stays cleared even when no SPP link was
		// open.
		Util.setDeviceEnable(this, false);
		if (mSppConnector != null &&
				mSppConnector.getState() != 0){
			SLog.e("Beans_MainService", "mSppConnector" + mSppConnector + ", Util.isDeviceEnable(getApplicationContext())=" + Util.isDeviceEnable(getApplicationContext()));
			mSppConnector.stop();
		}
	}

}
