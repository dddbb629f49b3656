package com.samsung.accessory.beans.service;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.accessory.beans.spp.FOTATransferManager;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.utils.ParsingException;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.util.byteUtil;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainService extends Service implements
        VoiceNotificationSpeakListener, ServiceCallBack {
	private SppDataTransfer mSppDataTransfer = null;
	private DeviceStateManager mDeviceStateManager;
	private FOTATransferManager mFOTATransferManager;
	private FileTransferManager mFileTransferManager;
	private MediaPathManager mMediaPathManager;
	private MusicListManager mMusicListManager;
	private GSIMLoggerManager mGSIMLoggerManager;
	private static HealthConnectivityManager mHealthConnectivityManager;
	static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();
	private final Object syncObj = new Object();
	private static boolean mCoupledDeviceStatus = false;
	private int mBTDeviceBatLvL = 0;
	private int mBTDeviceBatLvR = 0;
	private static boolean mSoundThroughEnable = false;
	private static boolean mReadOutEnable = false;
	private boolean mAutoExerciseEnable = false;
	private int mAudioGuideNotiInterval = 0;
	private boolean[] mAudioGuideNotiInfo = new boolean[4];
	private static boolean mAudioGuideEnable = true;
	private int mVolumeMode = 1;
	private int mSAVolumeLevel = 0;
	private int mA2DPVolumeLevel = 0;
	private int mHFPVolumeLevel = 0;

	private static VoiceNotificationCore mTTSCore;
	private static String debugStatus = "Not connected!!!";
	private static String rssiValue = "no data";

	private int mMainConnectionStatus = -1;
	private int mExerciseEarbud = -1;
	private int mMusicControlFeedback = 0;
	private static String deviceSWVer = "null";
	private static String deviceHWVer = "null";
	private int mSequenceNumer = 0;
	private static boolean mExistedExerciseData = false;
	private ArrayList<ExerciseInfo> mExerciseInfo;
	private ArrayList<LiveDataInfo> mLiveDataInfo;
	private ArrayList<LiveDataInternalInfo> mLiveDataInternalInfo;
	private boolean mIsSentPacerSetterData;
	private int mExerciseCoach = 0;
	private int mLeftEarbudMute = 0;
	private int mRightEarbudMute = 0;

	boolean[] mReadoutValue;
	int[] mReadoutOrder;

	private boolean mWelecomeMessage = false;
	private boolean mLockTouchpadStatus = false;
	private int mAmbientSoundMode = 0;
	private boolean mWorkoutDetectAlert = false;
	private int mSize = 0;
	private String mWearingDetectStatus;
	private boolean isFirstConnection;

	private String mSerialNumberLeft;
	private String mSerialNumberRight;

	String[] str_SWVer;
	String[] str_SWYear;
	String[] str_SWMonth;
	String[] str_SWRelVer;

	private void handleSPPMessage(SppMessage spp_msg) {
		if (null != spp_msg) {
			Log.d("Beans_MainService", "handleSPPMessage : "
					+ Integer.toHexString(spp_msg.getMessageID() & 0xff));
			mFOTATransferManager.handleSPPMessage(spp_msg);
			mFileTransferManager.handleSPPMessage(spp_msg);
			mGSIMLoggerManager.handleSPPMessage(spp_msg);
			switch (spp_msg.getMessageID()) {
			case -3:
				Log.d("Beans_MainService", "spp_general_rsp");
				if (mSppDataTransfer != null) {
					mSppDataTransfer.stopReSending((byte) -3);
				}
				if (isFirstConnection) {
					isFirstConnection = false;
				}
				if (spp_msg.getParameters()[1] == 0) {
					if (spp_msg.getParameters()[0] == -82) {
						Log.d("Beans_MainService",
								"Workout Change : "
										+ spp_msg.getParameters()[2]);
						if (spp_msg.getParameters()[2] == 0) {
							Util.setExerciseEarbudPrefs(this, 0);
							mExerciseEarbud = 0;
						} else {
							Util.setExerciseEarbudPrefs(this, 1);
							mExerciseEarbud = 1;
						}
						Log.d("Beans_MainService", "sleep : start");
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.d("Beans_MainService", "sleep : end");
						synchronized (syncObj) {
							final int N = callBacks.beginBroadcast();
							for (int i = 0; i < N; i++) {
								try {
									callBacks
											.getBroadcastItem(i)
											.handleServiceCommand(
													40987,
													0, 0);
								} catch (RemoteException ex) {
									ex.printStackTrace();
								}
							}
							callBacks.finishBroadcast();
						}
						int gender = SHealthSharedpreferences.loadProfileGender(
								this, 1);
						int height = SHealthSharedpreferences.loadProfileHeight(
								this, 170);
						int weight = SHealthSharedpreferences.loadProfileWeight(
								this, 65);
						int distance = SHealthSharedpreferences
								.loadProfileDistanceUnit(this, 0);
						int age = makeAgeForHealth(SHealthSharedpreferences
								.loadProfileBirthDate(this, "19800101"));
						setUpdateProfile(gender, height, weight, distance, age);
						sendExerciseSettings(
								Util.getAutoExerciseEnablePrefs(this),
								Util.getExerciseCoachTypePrefs(this),
								Util.getWelcomeMessageEnablePrefs(this),
								Util.getWorkoutAlertsEnablePrefs(this));
						if (Util.getExerciseCoachTypePrefs(this) == 1) {
							int index = Util.getSelectedCoachDataIndex(this);
							setExerciseCoachData(index);
						}
						setUpdateTime();
						setShealthExerciseStatus(Util
								.getShealthExerciseStatus(this));
						byte isReceiving = 0;
						if (Util.IsInstalledSHealthPackage(this)
								&& Util.isAvailableShealthVersion(this)) {
							isReceiving = 1;
						} else {
							isReceiving = 0;
						}

						if (mSppDataTransfer != null) {
							mSppDataTransfer.send_SPP_Message(
									(byte) -72,
									isReceiving);
						}
						updateWorkoutDetectionWearable(Util
								.getWorkoutDetectionWearable(this));
					} else if (spp_msg.getParameters()[0] == -84) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_success_reset_device");
						sendBroadcast(dlgIntent);
						resetDevice();
					}
				} else {
					Log.d("Beans_MainService", "spp_general_rsp : failed" + (spp_msg.getParameters()[0]));
					if (spp_msg.getParameters()[0] == -82) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_fail_change_main_device");
						sendBroadcast(dlgIntent);
					} else if (spp_msg.getParameters()[0] == -84) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_fail_reset_device");
						sendBroadcast(dlgIntent);
					}
				}
				break;
			case -95: {
				Log.d("Beans_MainService", "spp_hf_status.");
				if (null == mSppDataTransfer) {
					Log.e("Beans_MainService", "mSppDataTransfer == null");
					return;
				}
				mSppDataTransfer.send_SPP_RESP(spp_msg, 6);

				mBTDeviceBatLvL = (spp_msg.getParameters()[1] & 0xf0) >> 4;
				mBTDeviceBatLvR = (spp_msg.getParameters()[1] & 0xf);
				if (mBTDeviceBatLvL > 0 || mBTDeviceBatLvR > 0) {
					Util.setBatteryLevelLeftPref(this, mBTDeviceBatLvL);
					Util.setBatteryLevelRightPref(this, mBTDeviceBatLvR);
					Log.e("Beans_MainService", "Battery level-L : " + mBTDeviceBatLvL
							+ "Battery level-R : " + mBTDeviceBatLvR);
				}

				byte coupled_status = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "coupled_satus : " + coupled_status);
				switch (coupled_status) {
				case 0:
					mCoupledDeviceStatus = false;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case 1:
					mCoupledDeviceStatus = true;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Coupled device Test code.");
					break;
				}
				byte exerciseEarbud = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "exercise earbud : " + exerciseEarbud);
				switch (exerciseEarbud) {
				case 0:
					mExerciseEarbud = 0;
					Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
					break;
				case 1:
					mExerciseEarbud = 1;
					Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				byte wearingDetectStatus = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "wearing_connection(17 : both, 1 : master, 16 : slave, 0 : none) : " + wearingDetectStatus);
			        switch (wearingDetectStatus) {
			            case 0:
			                mWearingDetectStatus = "none_wearing";
			                break;
			            case 16:
			                mWearingDetectStatus = "left_wearing";
			                break;
			            case 1:
			                mWearingDetectStatus = "right_wearing";
			                break;
			            case 17:
			                mWearingDetectStatus = "both_wearing";
			                break;
			            case -1:
					Log.d("Beans_MainService", "Wearing Detection Test code.");
			                break;
			        }
			        Util.setWearingDetectionPrefs(this, mWearingDetectStatus);

				byte mainConnectionStatus = spp_msg.getParameters()[5];
				Log.e("Beans_MainService", "main_connection : " + mainConnectionStatus);
				switch (mainConnectionStatus) {
				case 0:
					mMainConnectionStatus = 0;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case 1:
					mMainConnectionStatus = 1;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i)
									.handleServiceCommand(
											40964,
											mBTDeviceBatLvL, mBTDeviceBatLvR);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40984,
											0, 0);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40986,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			}
			case -78:
				Log.d("Beans_MainService", "stop TTS by touch");
				if (mTTSCore != null) {
					mTTSCore.stopTTS(false);
				}
				break;
			case -90:
				mVolumeMode = spp_msg.getParameters()[0];
				int volumeLevel = spp_msg.getParameters()[1];
				Log.e("Beans_MainService", "mVolumeMode : " + mVolumeMode + ", volumeLevel : " + volumeLevel);
				switch (mVolumeMode) {
				case 0:
					mSAVolumeLevel = volumeLevel;
					Util.setSAVolumeLevelPrefs(this, mSAVolumeLevel);
					break;
				case 1:
					mA2DPVolumeLevel = volumeLevel;
					Util.setA2DPVolumeLevelPrefs(this, mA2DPVolumeLevel);
					break;
				case 2:
					mHFPVolumeLevel = volumeLevel;
					Util.setHFPVolumeLevelPrefs(this, mHFPVolumeLevel);
					break;
				case -1:
					Log.d("Beans_MainService", "Vol status Test code.");
					break;
				}

				Log.d("Beans_MainService", "SppMessage.spp_a2dp_vol_status : " + volumeLevel);
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									40966,
									mA2DPVolumeLevel, mHFPVolumeLevel);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case -81: {
				Log.d("Beans_MainService", "spp_ambientSound_status");
				byte ambientSoundStatus = spp_msg.getParameters()[0];
				Log.e("Beans_MainService", "soundThrough : " + ambientSoundStatus);
				switch (ambientSoundStatus) {
				case 0:
					mSoundThroughEnable = false;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case 1:
					mSoundThroughEnable = true;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "ambientSound Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									40981, 0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			}
			case -67: {
				Log.d("Beans_MainService", "spp_triathlon_exercise_status");
				byte exerciseStatus = spp_msg.getParameters()[0];
				SLog.d("Beans_MainService", "exerciseStatus : " + exerciseStatus);
				String exerciseStatusName;
				if (exerciseStatus == 0) {
					exerciseStatusName = "stopped";
				} else if (exerciseStatus == 1) {
					exerciseStatusName = "running";
				} else if (exerciseStatus == 2) {
					exerciseStatusName = "start";
				} else if (exerciseStatus == 3) {
					exerciseStatusName = "end";
				} else {
					exerciseStatusName = "";
				}
				if (Util.IsInstalledSHealthPackage(getApplicationContext())) {
					Util.setTriathlonExerciseStatusPref(getApplicationContext(), exerciseStatusName);
					mSequenceNumer = Util.getSequenceNumberForSyncManager(getApplicationContext());
					mSequenceNumer++;
					Util.setSequenceNumberForSyncManager(
							getApplicationContext(), mSequenceNumer);
					try {
						// stopped/running go as a status request, start/end as an action request
						if (exerciseStatus < 2) {
							mHealthConnectivityManager.sendMessageForExercisingStatusRequest(
									exerciseStatusName, mSequenceNumer);
						} else {
							mHealthConnectivityManager.sendMessageForActionRequest(
									exerciseStatusName, mSequenceNumer);
						}
					} catch (ParsingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case -65: {
				Log.d("Beans_MainService", "spp_gatt_connected_status: ");
				List<BluetoothDevice> connectedDevices = ((BluetoothManager) getApplicationContext()
						.getSystemService(Context.BLUETOOTH_SERVICE)).getConnectedDevices(BluetoothProfile.GATT);
				SLog.d("Beans_MainService", "device size : " + connectedDevices.size());
				for (BluetoothDevice device : connectedDevices) {
					if (device == null) {
						SLog.d("Beans_MainService", "item is null");
						continue;
					}
					if (Util.getBTAddressPerf(getApplicationContext()).equals(device.getAddress())) {
						SLog.d("Beans_MainService", "address : " + device.getAddress());
						SLog.d("Beans_MainService", "type : " + device.getType());
						SLog.d("Beans_MainService", "name : " + device.getName());
						if (mSppDataTransfer != null) {
							mSppDataTransfer.send_SPP_Message((byte) -65);
						}
					} else {
						SLog.d("Beans_MainService", "bd address is not matched");
						SLog.d("Beans_MainService", "address : " + device.getAddress());
						SLog.d("Beans_MainService", "type : " + device.getType());
						SLog.d("Beans_MainService", "name : " + device.getName());
					}
				}
				break;
			}
			case 99:

				Log.d("Beans_MainService", "spp_debugmode_device_status");
				if (spp_msg.getParameters().length < 45) {
					Log.e("Beans_MainService", "spp_debugmode_device_status: parameters too short");
					break;
				}

				int hw_data1_1 = (spp_msg.getParameters()[0] & 0xf0) >> 4;
				int hw_data1_2 = (spp_msg.getParameters()[0] & 0xf);

				String hw_version1 = String.format("%X", hw_data1_1);
				String hw_version2 = String.format("%X", hw_data1_2);

				byte sw_ver_major_status = spp_msg.getParameters()[1];

				int year = (spp_msg.getParameters()[2] & 0xf0) >> 4;
				int month = (spp_msg.getParameters()[2] & 0xf);

				String sw_major_name = lookupVersionName(str_SWVer, sw_ver_major_status,
						String.format("%X", sw_ver_major_status & 0xff));
				String sw_year_name = lookupVersionName(str_SWYear, year, String.format("%X", year));
				String sw_month_name = lookupVersionName(str_SWMonth, month, String.format("%X", month));

				byte rel = spp_msg.getParameters()[3];
				String rel_status;
				if (rel <= 0xf) {
					rel_status = String.format("%X", rel & 0xff);
				} else {
					rel_status = lookupVersionName(str_SWRelVer, rel - 0x10,
							String.format("%X", rel & 0xff));
				}

				String bt_left_bat = String.format("%x ", mBTDeviceBatLvL);
				String bt_right_bat = String.format("%x ", mBTDeviceBatLvR);

				byte[] left_acc_x_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_x_temp[i] = spp_msg.getParameters()[i + 4];
				}
				short left_acc_x = byteUtil.byteBufferToShort(left_acc_x_temp);

				byte[] left_acc_y_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_y_temp[i] = spp_msg.getParameters()[i + 6];
				}
				short left_acc_y = byteUtil.byteBufferToShort(left_acc_y_temp);

				byte[] left_acc_z_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_z_temp[i] = spp_msg.getParameters()[i + 8];
				}
				short left_acc_z = byteUtil.byteBufferToShort(left_acc_z_temp);

				String left_acc_x_status = String.format("%s ", left_acc_x);
				String left_acc_y_status = String.format("%s ", left_acc_y);
				String left_acc_z_status = String.format("%s ", left_acc_z);

				byte[] right_acc_x_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_x_temp[i] = spp_msg.getParameters()[i + 10];
				}
				short right_acc_x = byteUtil.byteBufferToShort(right_acc_x_temp);

				byte[] right_acc_y_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_y_temp[i] = spp_msg.getParameters()[i + 12];
				}
				short right_acc_y = byteUtil.byteBufferToShort(right_acc_y_temp);

				byte[] right_acc_z_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_z_temp[i] = spp_msg.getParameters()[i + 14];
				}
				short right_acc_z = byteUtil.byteBufferToShort(right_acc_z_temp);

				String right_acc_x_status = String.format("%s ", right_acc_x);
				String right_acc_y_status = String.format("%s ", right_acc_y);
				String right_acc_z_status = String.format("%s ", right_acc_z);

				byte[] left_thermistor_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_thermistor_temp[i] = spp_msg.getParameters()[i + 16];
				}
				short left_thermistor = byteUtil
						.byteBufferToShort(left_thermistor_temp);

				byte[] right_thermistor_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_thermistor_temp[i] = spp_msg.getParameters()[i + 18];
				}
				short right_thermistor = byteUtil
						.byteBufferToShort(right_thermistor_temp);

				String left_thermistor_status = String.format("%s ",
						left_thermistor);
				String right_thermistor_status = String.format("%s ",
						right_thermistor);

				byte[] left_battery_temp = new byte[4];
				for (int i = 0; i < 4; ++i) {
					left_battery_temp[i] = spp_msg.getParameters()[i + 20];
				}
				float left_battery = ByteBuffer.wrap(left_battery_temp).order(ByteOrder.LITTLE_ENDIAN).getFloat();

				byte[] right_battery_temp = new byte[4];
				for (int i = 0; i < 4; ++i) {
					right_battery_temp[i] = spp_msg.getParameters()[i + 24];
				}
				float right_battery = ByteBuffer.wrap(right_battery_temp).order(ByteOrder.LITTLE_ENDIAN).getFloat();

				String left_battery_status = String.format("%f ", left_battery);
				String right_battery_status = String.format("%f ", right_battery);

				String heart_rate = String
						.format("%f ", (float) (spp_msg.getParameters()[28] & 0xff));

				StringBuilder bt_address_left_sb = new StringBuilder();
				String bt_address_left = null;
				for (int i = 0; i < 6; i++) {
					if (i != 6) {
						bt_address_left_sb.append(":");
					}
					int four_bytes = spp_msg.getParameters()[i + 29] & 0xF;
					int eight_bytes = (spp_msg.getParameters()[i + 29] & 0xF0) >> 4;
					bt_address_left_sb.append(Integer
							.toHexString(eight_bytes));
					bt_address_left_sb.append(Integer
							.toHexString(four_bytes));
					bt_address_left = bt_address_left_sb.toString().toUpperCase();
				}
				StringBuilder bt_address_right_sb = new StringBuilder();
				String bt_address_right = null;
				for (int i = 0; i < 6; i++) {
					if (i != 6) {
						bt_address_right_sb.append(":");
					}
					int four_bytes = spp_msg.getParameters()[i + 35] & 0xF;
					int eight_bytes = (spp_msg.getParameters()[i + 35] & 0xF0) >> 4;
					bt_address_right_sb.append(Integer
							.toHexString(eight_bytes));
					bt_address_right_sb.append(Integer
							.toHexString(four_bytes));
					bt_address_right = bt_address_right_sb.toString().toUpperCase();
				}
				byte[] proximity_left_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					proximity_left_temp[i] = spp_msg.getParameters()[i + 41];
				}
				short proximity_left = byteUtil
						.byteBufferToShort(proximity_left_temp);

				byte[] proximity_right_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					proximity_right_temp[i] = spp_msg.getParameters()[i + 43];
				}
				short proximity_right = byteUtil
						.byteBufferToShort(proximity_right_temp);

				deviceSWVer = "R140" + "XX" + sw_major_name
						+ "A" + sw_year_name + (sw_month_name)
						+ rel_status;
				deviceHWVer = hw_version1 + "." + hw_version2;
				Util.setLastDeviceSwVersion(this, deviceSWVer);

				if (bt_address_right == null && bt_address_left == null) {
					debugStatus = "Not connected!!!";
				} else {
					debugStatus = "[HW version] :"
							+ hw_version1
							+ "."
							+ hw_version2
							+ "\n[SW version] : "
							+ "R140"
							+ "XX"
							+ sw_major_name
							+ "A"
							+ sw_year_name
							+ (sw_month_name)
							+ rel_status
							+ "\n[BT address Left] : "
							+ bt_address_left
							+ "\n[BT address Right] : "
							+ bt_address_right
							+ "\n[Battery Left] : "
							+ bt_left_bat
							+ "\n[Battery Right] : "
							+ bt_right_bat
							+ "\n[L Accelerator - X] : "
							+ left_acc_x_status
							+ "\n[L Accelerator - Y] : "
							+ left_acc_y_status
							+ "\n[L Accelerator - Z] : "
							+ left_acc_z_status
							+ "\n[R Accelerator - X] : "
							+ right_acc_x_status
							+ "\n[R Accelerator - Y] : "
							+ right_acc_y_status
							+ "\n[R Accelerator - Z] : "
							+ right_acc_z_status
							+ "\n[Thermistor - L] : "
							+ left_thermistor_status
							+ "\n[Thermistor - R] : "
							+ right_thermistor_status
							+ "\n[Battery ADC - L] : "
							+ left_battery_status
							+ "\n[Battery ADC - R] : "
							+ right_battery_status + "\n[L Proxymity ] : "
							+ proximity_left + "\n[R Proxymity ] : "
							+ proximity_right;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40985,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				SLog.d("Beans_MainService", "------------------<debug mode value>------------------------");
				SLog.d("Beans_MainService", "        [HW version] :" + hw_version1 + "." + hw_version2);
				SLog.d("Beans_MainService", "        [SW version] : R140" + "XX"
						+ sw_major_name + "A"
						+ sw_year_name
						+ sw_month_name
						+ rel_status);
				SLog.d("Beans_MainService", "        [BT address Left] : " + bt_address_left);
				SLog.d("Beans_MainService", "        [BT address Right] : " + bt_address_right);
				SLog.d("Beans_MainService", "        [Battery Left] : " + bt_left_bat);
				SLog.d("Beans_MainService", "        [Battery Right] : " + bt_right_bat);
				SLog.d("Beans_MainService", "        [L Accelerator - X] : " + left_acc_x_status);
				SLog.d("Beans_MainService", "        [L Accelerator - Y] : " + left_acc_x_status);
				SLog.d("Beans_MainService", "        [L Accelerator - Z] : " + left_acc_z_status);
				SLog.d("Beans_MainService", "        [R Accelerator - X] : " + right_acc_x_status);
				SLog.d("Beans_MainService", "        [R Accelerator - Y] : " + right_acc_x_status);
				SLog.d("Beans_MainService", "        [R Accelerator - Z] : " + right_acc_z_status);
				SLog.d("Beans_MainService", "        [Thermistor - L] : " + left_thermistor_status);
				SLog.d("Beans_MainService", "        [Thermistor - R] : " + right_thermistor_status);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + right_battery);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery_status);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery_status);
				SLog.d("Beans_MainService", "        [Heart Rate ] : " + heart_rate);
				SLog.d("Beans_MainService", "        [L Proxymity ] : " + proximity_left);
				SLog.d("Beans_MainService", "        [R Proxymity ] : " + proximity_right);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");

				FOTAMainManager.getInstance().runBackgroundFOTAUpdate();
				break;
			case 98:
				Log.d("Beans_MainService", "spp_debugmode_bt_rssi_status");
				String side_status;
				if (spp_msg.getParameters()[0] == 0) {
					side_status = "Left Device";
				} else {
					side_status = "Right Device";
				}
				short bt_rssi_st = spp_msg.getParameters()[1];
				short le_rssi_st = spp_msg.getParameters()[2];
				String bt_rssi_status = String.format("%s", bt_rssi_st);
				String le_rssi_status = String.format("%s", le_rssi_st);

				if (isConnected(Util
						.getBTAddressPerf(getApplicationContext()))) {
					rssiValue = side_status + "\nBT RSSI : " + bt_rssi_status
							+ "\nLE RSSI : " + le_rssi_status;
				} else {
					rssiValue = "Not connected!!!";
				}
				SLog.d("Beans_MainService", "------------------<debug mode value>------------------------");
				SLog.d("Beans_MainService", "" + side_status);
				SLog.d("Beans_MainService", "        BT RSSI : " + bt_rssi_status);
				SLog.d("Beans_MainService", "        LE RSSI : " + le_rssi_status);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");
				break;
			case -76:
				Log.i("Beans_MainService", "echo message = 0x"
						+ byteUtil.byteToString(spp_msg.getParameters()[0]));
				break;
			case 103:
				byte[] sn_left_temp = new byte[11];
				for (int i = 0; i < 11; i++) {
				  sn_left_temp[i] = spp_msg.getParameters()[i];
				}
				String sn_left = new String(sn_left_temp);
				byte[] sn_right_temp = new byte[11];
				for (int i = 0; i < 11; i++) {
				  sn_right_temp[i] = spp_msg.getParameters()[i+11];
				}
				String sn_right = new String(sn_right_temp);
				SLog.d("Beans_MainService", "spp_serialnumber_res - Left : " + sn_left + " Right : " + sn_right);
				mSerialNumberLeft = sn_left;
				mSerialNumberRight = sn_right;
				break;
			case -53:
				Log.d("Beans_MainService", "spp_exercise_status : "
						+ spp_msg.getParameters()[0]);
				Util.setExerciseDataProcessIsRunning(spp_msg.getParameters()[0]);
				break;
			case -75:
				Log.d("Beans_MainService", "spp_sync_exercise_res");
				boolean isDataRunning = false;
				if (spp_msg.getParameters()[0] == 1) {
					isDataRunning = true;
				}
				Log.d("Beans_MainService", "exerciseData Running : " + isDataRunning);
				if (isDataRunning == false) {
					if (mExistedExerciseData == false) {
						mSequenceNumer = Util.getSequenceNumberForSyncManager(getApplicationContext());
						mSequenceNumer++;
						Util.setSequenceNumberForSyncManager(
								getApplicationContext(), mSequenceNumer);
						mHealthConnectivityManager.sendMessageForSyncData(
								"SM-R140",
								SHealthSharedpreferences
										.loadLastSyncTime(getApplicationContext()),
								mSequenceNumer, true, mExerciseInfo, null);
					} else {
						Log.d("Beans_MainService", "spp_sync_exercise_res :: no sending data");
						mExistedExerciseData = false;
					}
				} else {
					mExistedExerciseData = true;
					Log.d("Beans_MainService", "spp_sync_exercise_res :: sending data");
				}
				mSppDataTransfer.stopReSending((byte) -71);
				break;
			case -74:
				Log.d("Beans_MainService", "spp_sync_exercise_data_live");
				mSppDataTransfer.stopReSending((byte) -71);

				long startTime_live;
				byte[] startTime_live_temp = new byte[8];
				for (int i = 0; i < 8; i++) {
					startTime_live_temp[i] = spp_msg.getParameters()[i];
				}
				startTime_live = byteUtil.byteBufferToLong(startTime_live_temp);

				float meanSpeed_live;
				byte[] meanSpeed_live_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed_live_temp[i] = spp_msg.getParameters()[i + 8];
				}

				meanSpeed_live = byteUtil.byteBufferToFloat(meanSpeed_live_temp);
				meanSpeed_live /= 60000.0F;

				float heartRate_live;
				heartRate_live = spp_msg.getParameters()[12] & 0xff;

				long elapsedTime_live;
				byte[] elapsedTime_live_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					elapsedTime_live_temp[i] = spp_msg.getParameters()[i + 13];
				}
				elapsedTime_live = byteUtil.byteBufferToLong(elapsedTime_live_temp);

				int segment_live;
				byte[] segment_live_temp = new byte[2];
				for (int i = 0; i < 2; i++) {
					segment_live_temp[i] = spp_msg.getParameters()[i + 17];
				}
				segment_live = byteUtil.byteBufferToInt(segment_live_temp);

				SLog.d("Beans_MainService", "---------------------------<Live data>-------------------------------");
				SLog.d("Beans_MainService", "        [startTimeLive] : " + startTime_live);
				SLog.d("Beans_MainService", "        [meanSpeedLive] : " + meanSpeed_live);
				SLog.d("Beans_MainService", "        [heartRateLive] : " + heartRate_live);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");
				SLog.d("Beans_MainService", "---------------------------<Live data internal>-------------------------------");
				SLog.d("Beans_MainService", "        [elapsedTimeLive] : " + elapsedTime_live);
				SLog.d("Beans_MainService", "        [segmentLive] : " + segment_live);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");

				LiveDataInfo livedata = new LiveDataInfo(startTime_live, heartRate_live, meanSpeed_live);
				if (mLiveDataInfo == null) {
					mLiveDataInfo = new ArrayList<LiveDataInfo>();
				}
				mLiveDataInfo.add(livedata);

				LiveDataInternalInfo mLiveDataInternal = new LiveDataInternalInfo(elapsedTime_live, segment_live, startTime_live);
				if (mLiveDataInternalInfo == null) {
					mLiveDataInternalInfo = new ArrayList<LiveDataInternalInfo>();
				}
				mLiveDataInternalInfo.add(mLiveDataInternal);
				break;
			case -73:
				Log.d("Beans_MainService", "spp_sync_exercise_data_total");
				if (spp_msg.getParameters().length < 48) {
					Log.e("Beans_MainService", "spp_sync_exercise_data_total: parameters too short");
					break;
				}

				if (mLiveDataInfo == null) {
					mLiveDataInfo = new ArrayList<LiveDataInfo>();
				}

				long startTime_total;
				byte[] startTime_temp = new byte[8];
				int parameterlength = spp_msg.getParametersLen();
				for (int i = 0; i < 8; i++) {
					startTime_temp[i] = spp_msg.getParameters()[i];
				}
				startTime_total = byteUtil.byteBufferToLong(startTime_temp);

				long endTime_total;
				byte[] endTime_temp = new byte[8];
				for (int i = 0; i < 8; i++) {
					endTime_temp[i] = spp_msg.getParameters()[i + 8];
				}
				endTime_total = byteUtil.byteBufferToLong(endTime_temp);

				long TZ_offset;
				byte[] TZ_offset_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					TZ_offset_temp[i] = spp_msg.getParameters()[i + 16];
				}
				TZ_offset = byteUtil.byteBufferToLong(TZ_offset_temp);

				long durationExercise;
				byte[] duration_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					duration_temp[i] = spp_msg.getParameters()[i + 20];
				}
				durationExercise = byteUtil.byteBufferToLong(duration_temp);

				float calorieExercise;
				byte[] calorie_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					calorie_temp[i] = spp_msg.getParameters()[i + 24];
				}
				calorieExercise = byteUtil.byteBufferToFloat(calorie_temp);
				calorieExercise /= 1000.0F;

				float distanceExercise;
				byte[] distance_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					distance_temp[i] = spp_msg.getParameters()[i + 28];
				}
				distanceExercise = byteUtil.byteBufferToFloat(distance_temp);
				distanceExercise /= 1000.0F;

				float maxSpeedExercise;
				byte[] meanSpeed_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed_temp[i] = spp_msg.getParameters()[i + 32];
				}
				maxSpeedExercise = byteUtil.byteBufferToFloat(meanSpeed_temp);
				maxSpeedExercise /= 60000.0F;

				float meanSpeedExercise;
				byte[] meanSpeed__temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed__temp[i] = spp_msg.getParameters()[i + 36];
				}
				meanSpeedExercise = byteUtil.byteBufferToFloat(meanSpeed__temp);
				meanSpeedExercise /= 60000.0F;

				float maxHR;
				maxHR = spp_msg.getParameters()[40] & 0xff;

				float minHR;
				minHR = spp_msg.getParameters()[41] & 0xff;

				float meanHR;
				meanHR = spp_msg.getParameters()[42] & 0xff;

				int data_source_status = (spp_msg.getParameters()[43] & 0xf0) >> 4;
				int exercise_type_status = (spp_msg.getParameters()[43] & 0xf);

				int typeOfExercise = -1;
				switch (exercise_type_status) {
				case 3:
					typeOfExercise = 1001;
					break;
				case 4:
					typeOfExercise = 1002;
					break;
				default :
					break;
				}

				int source_type = -1;
				switch (data_source_status) {
				case 0:
					source_type = 1;
					break;
				case 1:
					source_type = 4;
					break;
				default :
					break;
				}

				byte[] liveDataIndex_temp = new byte[2];
				for (int i = 0; i < 2; i++) {
					liveDataIndex_temp[i] = spp_msg.getParameters()[i + 44];
				}
				int liveDataIndex = byteUtil.byteBufferToInt(liveDataIndex_temp);

				byte[] uuid_data_temp = new byte[10];
				System.arraycopy(startTime_temp, 0, uuid_data_temp, 0, 8);
				for (int i = 0; i < 2; i++) {
					uuid_data_temp[i + 8] = spp_msg.getParameters()[i + 46];
				}

				SLog.d("Beans_MainService", "liveDataNumber : " + liveDataIndex);
				SLog.d("Beans_MainService", "mLiveDataInfo.size() : " + mLiveDataInfo.size());
				SLog.d("Beans_MainService", "spp_msg.getParametersLen() : " + spp_msg.getParametersLen());
				int resultPaceInfoId = 0;
				String resultedName = null;
				int resultPaceType = 0;
				if (parameterlength > 48 && spp_msg.getParameters().length > 52) { // triathlon with pacer setter

					byte[] pacerId_temp = new byte[4];
					for (int i = 0; i < 4; i++) {
						pacerId_temp[i] = spp_msg.getParameters()[i + 48];
					}
					resultPaceInfoId = byteUtil.byteBufferToInt(pacerId_temp);
					SLog.d("Beans_MainService", "paceInfoId : " + resultPaceInfoId);

					if (resultPaceInfoId == 0) {
						resultPaceType = 0;
					} else {
						resultPaceType = 4;
					}
					byte name_size_temp = spp_msg.getParameters()[52];
					SLog.d("Beans_MainService", "nameLength : " + name_size_temp);
					int name_length = Math.max(0, Math.min(name_size_temp & 0xff,
							spp_msg.getParameters().length - 53));
					byte[] name_temp = new byte[name_length];
					for (int i = 0; i < name_length; i++) {
						name_temp[i] = spp_msg.getParameters()[i+ 53];
					}
					resultedName = new String(name_temp, Charset.forName("UTF-16LE"));
					SLog.d("Beans_MainService", "result_name :  " + resultedName);
				}

				if (liveDataIndex == mLiveDataInfo.size()) {
					SLog.d("Beans_MainService", "correct data ");
					ArrayList<LiveDataInfo> livecontainer = (ArrayList<LiveDataInfo>)mLiveDataInfo.clone();
					ArrayList<LiveDataInternalInfo> internalLivecontainer = (ArrayList<LiveDataInternalInfo>)mLiveDataInternalInfo.clone();

					String dataUuid = makeDatauuidOfExercise(uuid_data_temp);
					ExerciseInfo exData = new ExerciseInfo(
							"SM-R140", getPackageName(), dataUuid,
							startTime_total, startTime_total, startTime_total,
							endTime_total, TZ_offset,
							calorieExercise, durationExercise, distanceExercise,
							typeOfExercise, source_type,
							maxSpeedExercise, meanSpeedExercise, maxHR, minHR,
							meanHR, resultPaceType, resultPaceInfoId, livecontainer, internalLivecontainer);
					if (mExerciseInfo == null) {
						mExerciseInfo = new ArrayList<ExerciseInfo>();
					}
					mExerciseInfo.add(exData);

					ArrayList<ExerciseInfo> exdatacontainer = (ArrayList<ExerciseInfo>)mExerciseInfo.clone();
					/* Clear array data */
					mLiveDataInfo.clear();
					mLiveDataInternalInfo.clear();
					mExerciseInfo.clear();

					SLog.d("Beans_MainService", "---------------------------<Total data>-------------------------------");
					SLog.d("Beans_MainService", "        [liveDataIndex] : " + liveDataIndex);
					SLog.d("Beans_MainService", "        [startTimeLive] : " + startTime_total);
					SLog.d("Beans_MainService", "        [endTimeLive] : " + endTime_total);
					SLog.d("Beans_MainService", "        [timezoneoffset] : " + TZ_offset);
					SLog.d("Beans_MainService", "        [durationExercise] : " + durationExercise);
					SLog.d("Beans_MainService", "        [calorieExercise] : " + calorieExercise);
					SLog.d("Beans_MainService", "        [distanceExercise] : " + distanceExercise);
					SLog.d("Beans_MainService", "        [maxSpeedExercise] : " + maxSpeedExercise);
					SLog.d("Beans_MainService", "        [meanSpeedExercise] : " + meanSpeedExercise);
					SLog.d("Beans_MainService", "        [maxHeartRateExercise] : " + maxHR);
					SLog.d("Beans_MainService", "        [minHeartRateExercise] : " + minHR);
					SLog.d("Beans_MainService", "        [meanHeartRateExercise] : " + meanHR);
					SLog.d("Beans_MainService", "        [typeOfExercise] : " + typeOfExercise);
					SLog.d("Beans_MainService", "        [source_type] : " + source_type);
					SLog.d("Beans_MainService", "        [mission_type] : " + resultPaceType);
					SLog.d("Beans_MainService", "        [mission_value] : " + resultPaceInfoId);
					SLog.d("Beans_MainService", "----------------------------------------------------------------------");

					mSequenceNumer = Util
							.getSequenceNumberForSyncManager(getApplicationContext());
					mSequenceNumer++;
					Util.setSequenceNumberForSyncManager(
							getApplicationContext(), mSequenceNumer);
					mHealthConnectivityManager.sendMessageForSyncData("SM-R140",
							SHealthSharedpreferences.loadLastSyncTime(getApplicationContext()),
							mSequenceNumer, true, exdatacontainer, resultedName);
				} else {
					mSppDataTransfer.send_SPP_Message((byte) -71, (byte) 0);
					/* Clear array data */
					mLiveDataInfo.clear();
					mLiveDataInternalInfo.clear();
					break;
				}
				break;
			case -58:
				Log.d("Beans_MainService", "spp_check_default_voice_recognition");
				int preferredApp = Util.getPreferredAppInfo(this);
				updateDefaultVoiceRecognition(preferredApp);
				break;
			case -83:
				Log.d("Beans_MainService", "spp_connection_release_res");
				break;
			case -63:
				String recv_data = "";
				for (int i = 0; i < spp_msg.getParametersLen(); ++i) {
				  recv_data += String.format(Locale.US, "%02X ", spp_msg.getParameters()[i]);
				}
				Log.d("Beans_MainService", "spp_storage_status_rsp: " + recv_data);
				Util.setLastStorageInfoLog(this, recv_data);

				if (spp_msg.getParametersLen()==18) {
					byte[] totalSize_temp = new byte[8];
					byte[] availSize_temp = new byte[8];
					byte[] tracks_temp = new byte[2];

					for (int i = 0; i < 8; i++) {
						totalSize_temp[i] = spp_msg.getParameters()[i];
					}

					for (int i = 0; i < 8; i++) {
						availSize_temp[i] = spp_msg.getParameters()[8 + i];
					}

					for (int i = 0; i < 2; i++) {
						tracks_temp[i] = spp_msg.getParameters()[16 + i];
					}

					BigInteger totalSize = byteUtil.byteBufferToUnsignedLong(totalSize_temp);
					BigInteger availSize = byteUtil.byteBufferToUnsignedLong(availSize_temp);
					int tracks = byteUtil.byteBufferToInt(tracks_temp);
					Util.setLastStorageTotalSize(this, totalSize.longValue());
					Util.setLastStorageAvailSize(this, availSize.longValue());
					Util.setLastStorageTracks(this, tracks);
					Log.d("Beans_MainService",
						"spp_storage_status_rsp: "
							+ "- totalSize: " + totalSize.longValue()
							+ ", availSize: " + availSize.longValue()
							+ ", tracks: " + tracks
						);
				}
				else {
					Log.e("Beans_MainService", "spp_storage_status_rsp: getParametersLen is wrong");
				}

				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									40982, 0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}

				Intent intent = new Intent("com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS");
				sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");

				break;
			case -77:
				Log.d("Beans_MainService", "spp_triathlon_status_res.");
				if (null == mSppDataTransfer) {
					Log.e("Beans_MainService", "mSppDataTransfer == null");
					return;
				}
				int return_status_length = spp_msg.getParametersLen();
				mSppDataTransfer.send_SPP_RESP(spp_msg, return_status_length);

				mSize = Util.checkSizeOfReadoutArray(this, Util.getVersionOfMR(this));
				if (mSize < 5) {
					initMenuReadoutArray();
				} else {
					mReadoutValue = Util.getMenuReadoutSubFeatureEnablePrefs(this);
					mReadoutOrder = Util.getMenuReadoutSubFeatureOrderPrefs(this);
				}

				mBTDeviceBatLvL = (spp_msg.getParameters()[1] & 0xf0) >> 4;
				mBTDeviceBatLvR = (spp_msg.getParameters()[1] & 0xf);
				SLog.d("Beans_MainService", "receive : " + "mBTDeviceBatLvL_" + mBTDeviceBatLvL + "_"
						+ "mBTDeviceBatLvR_" + mBTDeviceBatLvR);
				if (mBTDeviceBatLvL > 0 || mBTDeviceBatLvR > 0) {
					Util.setBatteryLevelLeftPref(this, mBTDeviceBatLvL);
					Util.setBatteryLevelRightPref(this, mBTDeviceBatLvR);
					SLog.e("Beans_MainService", "Battery level - Left : " + mBTDeviceBatLvL);
					SLog.e("Beans_MainService", "Battery level - Right : " + mBTDeviceBatLvR);
				}

				byte TWSStatus = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "twsStatus : " + TWSStatus);
				switch (TWSStatus) {
				case 0:
					mCoupledDeviceStatus = false;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case 1:
					mCoupledDeviceStatus = true;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Coupled device Test code.");
					break;
				}
				byte exerciseEarbud = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "exerciseEarbud : " + exerciseEarbud);
				if (Util.getIsOobeSettingsEnd(this)) {
					switch (exerciseEarbud) {
					case 0:
						mExerciseEarbud = 0;
						Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
						break;
					case 1:
						mExerciseEarbud = 1;
						Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
						break;
					case -1:
						Log.d("Beans_MainService", "Main Connection Test code.");
						break;
					}
				} else {
					Log.d("Beans_MainService", "Oobe settings are not finish");
				}
				byte wearingDetectStatus = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "wearing_connection(17 : both, 1 : master, 16 : slave, 0 : none) : " + wearingDetectStatus);
			        switch (wearingDetectStatus) {
			            case 0:
			                mWearingDetectStatus = "none_wearing";
			                break;
				    case 16:
				        mWearingDetectStatus = "left_wearing";
				        break;
				    case 1:
				        mWearingDetectStatus = "right_wearing";
				        break;
			            case 17:
				        mWearingDetectStatus = "both_wearing";
				        break;
			            case -1:
					Log.d("Beans_MainService", "Wearing Detection Test code.");
			                break;
			        }
			        Util.setWearingDetectionPrefs(this, mWearingDetectStatus);
				// the SA volume byte at index 5 is only present in longer messages
				int index = 4;
				if (spp_msg.getParametersLen() >= 23) {
					mSAVolumeLevel = spp_msg.getParameters()[++index];
					Log.e("Beans_MainService", "mSAVolumeLevel : " + mSAVolumeLevel);
					Util.setSAVolumeLevelPrefs(this, mSAVolumeLevel);
				}
				mA2DPVolumeLevel = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mA2DPVolumeLevel : " + mA2DPVolumeLevel);
				Util.setA2DPVolumeLevelPrefs(this, mA2DPVolumeLevel);
				mHFPVolumeLevel = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mHFPVolumeLevel : " + mHFPVolumeLevel);
				Util.setHFPVolumeLevelPrefs(this, mHFPVolumeLevel);
				byte autoExercise = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "autoExercise : " + autoExercise);
				switch (autoExercise) {
				case 0:
					mAutoExerciseEnable = false;
					Util.setAutoExerciseEnablePrefs(this, mAutoExerciseEnable);
					break;
				case 1:
					mAutoExerciseEnable = true;
					Util.setAutoExerciseEnablePrefs(this, mAutoExerciseEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "autoExercise Test code.");
					break;
				}
				byte exerciseCoach = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "exerciseCoach : " + exerciseCoach);
				if (Util.getIsOobeSettingsEnd(this)) {
					switch (exerciseCoach) {
					case 0:
						mExerciseCoach = 0;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case 1:
						mExerciseCoach = 1;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case 2:
						mExerciseCoach = 2;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case -1:
						Log.d("Beans_MainService", "exercise Coach Test code.");
						break;
					}
				} else {
					mExerciseCoach = Util.getExerciseCoachTypePrefs(this);
					Log.d("Beans_MainService", "Oobe settings are not finish");
				}
				byte audioGuide_status = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "audioGuide_enable : " + audioGuide_status);
				mAudioGuideEnable = (audioGuide_status == 1) ? true : false;
				byte noti_interval = spp_msg.getParameters()[++index];
				byte audioGuideNotiInfo = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "noti_interval : " + noti_interval);
				Log.e("Beans_MainService", "noti_info : " + audioGuideNotiInfo);
				if (noti_interval == 0) {
					mAudioGuideNotiInterval = 0;
				} else if (noti_interval == 1) {
					mAudioGuideNotiInterval = 1;
				} else if (noti_interval == 2) {
					mAudioGuideNotiInterval = 2;
				} else if (noti_interval == 3) {
					mAudioGuideNotiInterval = 3;
				} else if (noti_interval == 4) {
					mAudioGuideNotiInterval = 4;
				} else if (noti_interval == 5) {
					mAudioGuideNotiInterval = 5;
				} else if (noti_interval == 6) {
					mAudioGuideNotiInterval = 6;
				} else {
					Log.d("Beans_MainService", "audio guide noti interval Test code.");
				}
				for(int bit = 0; bit < 4; bit++ ) {
					if( ((audioGuideNotiInfo & 0xFF & (1 << bit)) >> bit) == 1) {
						mAudioGuideNotiInfo[bit]  = true;
					} else {
						mAudioGuideNotiInfo[bit] = false;
					}
				}
				Util.setAudioGuideEnablePrefs(this, mAudioGuideEnable);
				Util.setAudioGuideNotiIntervalPrefs(this, mAudioGuideNotiInterval);
				Util.setAudioGuideNotiInfoPrefs(this, mAudioGuideNotiInfo);
				byte soundThrough = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "sound_through : " + soundThrough);
				switch (soundThrough) {
				case 0:
					mSoundThroughEnable = false;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case 1:
					mSoundThroughEnable = true;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "SoundThrough Test code.");
					break;
				}
				byte enableReadout = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "enable_readout : " + enableReadout);
				switch (enableReadout) {
				case 0:
					mReadOutEnable = false;
					Util.setMenuReadoutEnablePrefs(this, mReadOutEnable);
					break;
				case 1:
					mReadOutEnable = true;
					Util.setMenuReadoutEnablePrefs(this, mReadOutEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "Readout Enable Test code.");
					break;
				}
				// each readout byte holds the order in the high nibble and the on/off value in the low nibble
				byte command_readout = spp_msg.getParameters()[++index];
				int voice_command_order = (command_readout & 0xf0) >> 4;
				int voice_command_status = (command_readout & 0xf);
				Log.e("Beans_MainService", "voice_command - order : " + voice_command_order + " value : " + voice_command_status);
				mReadoutOrder[0] = voice_command_order;
				if (voice_command_status == 1) {
					mReadoutValue[0] = true;
				} else {
					mReadoutValue[0] = false;
				}
				byte startworkout_readout = spp_msg.getParameters()[++index];
				int start_workout_order = (startworkout_readout & 0xf0) >> 4;
				int start_workout_status = (startworkout_readout & 0xf);
				Log.e("Beans_MainService", "start_workout - order : " + start_workout_order + " value : " + start_workout_status);
				mReadoutOrder[2] = start_workout_order;
				if (start_workout_status == 1) {
					mReadoutValue[2] = true;
				} else {
					mReadoutValue[2] = false;
				}
				byte workoutstatus_readout = spp_msg.getParameters()[++index];
				int workout_status_order = (workoutstatus_readout & 0xf0) >> 4;
				int workout_status = (workoutstatus_readout & 0xf);
				Log.e("Beans_MainService", "workout_status - order : " + workout_status_order + " value : " + workout_status);
				mReadoutOrder[1] = workout_status_order;
				if (workout_status == 1) {
					mReadoutValue[1] = true;
				} else {
					mReadoutValue[1] = false;
				}
				byte ambientsound_readout = spp_msg.getParameters()[++index];
				int ambientsound_order = (ambientsound_readout & 0xf0) >> 4;
				int ambientsound_status = (ambientsound_readout & 0xf);
				Log.e("Beans_MainService", "ambient_sound - order : " + ambientsound_order + " value : " + ambientsound_status);
				mReadoutOrder[3] = ambientsound_order;
				if (ambientsound_status == 1) {
					mReadoutValue[3] = true;
				} else {
					mReadoutValue[3] = false;
				}
				Util.setMenuReadoutSubFeatureEnablePrefs(this, mReadoutValue);
				Util.setMenuReadoutSubFeatureOrderPrefs(this, mReadoutOrder);

				byte musicControlFeedback = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "music_control : " + musicControlFeedback);
				switch (musicControlFeedback) {
				case 0:
					mMusicControlFeedback = 0;
					Util.setMusicControlFeedbackPref(this, mMusicControlFeedback);
					break;
				case 1:
					mMusicControlFeedback = 1;
					Util.setMusicControlFeedbackPref(this, mMusicControlFeedback);
					break;
				case -1:
					Log.d("Beans_MainService", "Music Control Feedback Test code.");
					break;
				}
				byte mobileMusicControlFeedback = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mobile_music_control : "
						+ mobileMusicControlFeedback);
				mMediaPathManager.setMediaPathSettingFromStatus(mobileMusicControlFeedback);

				byte mainConnectionStatus = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mainConnection : " + mainConnectionStatus);
				switch (mainConnectionStatus) {
				case 0:
					mMainConnectionStatus = 0;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case 1:
					mMainConnectionStatus = 1;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				byte welcomeMessageStatus = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "WelcomeMessage : " + welcomeMessageStatus);
				switch (welcomeMessageStatus) {
				case 0:
					mWelecomeMessage = false;
					Util.setWelcomeMessageEnablePrefs(this, mWelecomeMessage);
					break;
				case 1:
					mWelecomeMessage = true;
					Util.setWelcomeMessageEnablePrefs(this, mWelecomeMessage);
					break;
				case -1:
					Log.d("Beans_MainService", "Welecome Message Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40964,
											mBTDeviceBatLvL, mBTDeviceBatLvR);
							callBacks.getBroadcastItem(i).handleServiceCommand(40966, mA2DPVolumeLevel, mHFPVolumeLevel);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40984,
											0, 0);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40986,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				SLog.d("Beans_MainService", "spp_triathlon_status_res, TWSConnectedStatus= " + TWSStatus);
				if (!Util.getIsOobeSettingsEnd(this)) {
					setExerciseEarbudChange(Util.getExerciseEarbudPrefs(this));
					sendExerciseSettings(
							Util.getAutoExerciseEnablePrefs(this), mExerciseCoach,
							Util.getWelcomeMessageEnablePrefs(this),
							Util.getWorkoutAlertsEnablePrefs(this));
					Util.setIsOobeSettingsEnd(this, true);
				}

				int gender = SHealthSharedpreferences.loadProfileGender(this, 1);
				int height = SHealthSharedpreferences.loadProfileHeight(this,
						170);
				int weight = SHealthSharedpreferences.loadProfileWeight(this,
						65);
				int distance = SHealthSharedpreferences.loadProfileDistanceUnit(
						this, 0);
				int age = makeAgeForHealth(SHealthSharedpreferences
						.loadProfileBirthDate(this, "19800101"));
				setUpdateProfile(gender, height, weight, distance, age);

				float[] stepPerMinFactor = SHealthSharedpreferences
						.loadProfileScaleFactors(this, 0.0F);
				float stepHeightFactor = SHealthSharedpreferences
						.loadProfileScaleHash(this, 170.0F);
				setUpdateScaleFactor(stepPerMinFactor, stepHeightFactor);

				if (mExerciseCoach == 1) {
					index = Util.getSelectedCoachIndex(this);
					setExerciseCoachData(index);
					mIsSentPacerSetterData = true;
				}
				break;
			case -21:
				Log.d("Beans_MainService", "spp_touchpad_status");
				byte lockTouchpadStatus = spp_msg.getParameters()[0];
				switch (lockTouchpadStatus) {
				case 0:
					mLockTouchpadStatus = false;
					Util.setTouchpadEnablePrefs(this, mLockTouchpadStatus);
					break;
				case 1:
					mLockTouchpadStatus = true;
					Util.setTouchpadEnablePrefs(this, mLockTouchpadStatus);
					break;
				default :
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									40991, 0,
									0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case -31:
				Log.d("Beans_MainService", "spp_find_mygear_stop  ");
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40989,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case -23:
				Log.d("Beans_MainService", "spp_mute_earbud_status  ");
				mLeftEarbudMute = spp_msg.getParameters()[0];
				mRightEarbudMute = spp_msg.getParameters()[1];
				Log.d("Beans_MainService", "mLeftEarbudMute :  " + mLeftEarbudMute + ", mRightEarbudMute: " + mRightEarbudMute);
				Util.setLeftMuteState(this, mLeftEarbudMute);
				Util.setRightMuteState(this, mRightEarbudMute);
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											40988,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case -50:
				Log.d("Beans_MainService", "spp_ambient_equalizer_set " + spp_msg.getParameters()[0]);
				Util.setAmbientSoundTypePrefs(this, spp_msg.getParameters()[0]);
				break;
			case -51:
				Log.d("Beans_MainService", "spp_ambient_vol_set " + spp_msg.getParameters()[0]);
				Util.setAmbientSoundVolumePrefs(this, spp_msg.getParameters()[0]);
				break;
			case -49:
				int version = spp_msg.getParameters()[7];
				Util.setVersionOfMR(this, version);
				synchronized (syncObj) {
                                    final int N = callBacks.beginBroadcast();
                                    for (int i = 0; i < N; i++) {
                                        try {
                                            callBacks
                                                    .getBroadcastItem(i)
                                                    .handleServiceCommand(
                                                            40993,
                                                            0, 0);
                                        } catch (RemoteException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    callBacks.finishBroadcast();
                                }
                                mSize = Util.checkSizeOfReadoutArray(this, version);
				initMenuReadoutArray();
				int lock_touchpad = (spp_msg.getParameters()[0] & 0xf0) >> 4;
				int touchpad_status = (spp_msg.getParameters()[0] & 0xf);
				Log.e("Beans_MainService", "lock_touchpad - order : " + lock_touchpad + " value : " + touchpad_status);
				mReadoutOrder[4] = lock_touchpad;
				if (touchpad_status == 1) {
					mReadoutValue[4] = true;
				} else {
					mReadoutValue[4] = false;
				}
				Util.setMenuReadoutSubFeatureEnablePrefs(this, mReadoutValue);
				Util.setMenuReadoutSubFeatureOrderPrefs(this, mReadoutOrder);
				byte ambientSoundModeEnable = spp_msg.getParameters()[1];
				Log.e("Beans_MainService", "Ambient Sound Mode : " + ambientSoundModeEnable);
				switch (ambientSoundModeEnable) {
				case 0:
					mAmbientSoundMode = 0;
					Util.setAmbientSoundTypePrefs(this, mAmbientSoundMode);
					break;
				case 1:
					mAmbientSoundMode = 1;
					Util.setAmbientSoundTypePrefs(this, mAmbientSoundMode);
					break;
				case -1:
					Log.d("Beans_MainService", "Ambient sound mode Test code.");
					break;
				}
				byte ambientVolume = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "Ambient Sound Vol : " + ambientVolume);
				Util.setAmbientSoundVolumePrefs(this, ambientVolume);
				byte soundEQ_OnOffStatus = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "Sound EQ onoff : " + soundEQ_OnOffStatus);
				switch (soundEQ_OnOffStatus) {
				case 1:
					Util.setEqualizerEnablePrefs(this, true);
					break;
				case 0:
					Util.setEqualizerEnablePrefs(this, false);
					break;
				default :
					break;
				}
				int soundEQ = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "Sound EQ : " + soundEQ);
				// values of 5 and above are folded back onto the base equalizer types
				if (soundEQ >= 5) {
					soundEQ = soundEQ - 5;
				}
				Util.setEqualizerTypePrefs(this, soundEQ);
                                InitDolbyAtmos();
				int lock_touchpad_status = (spp_msg.getParameters()[5] & 0xf0) >> 4;
				int lock_touchpad_auto = (spp_msg.getParameters()[5] & 0xf);
				Log.e("Beans_MainService", "lock_touchpad_status : " + lock_touchpad_status);
				Log.e("Beans_MainService", "lock_touchpad_auto : " + lock_touchpad_auto);
				if (lock_touchpad_status == 0x0)
					Util.setTouchpadEnablePrefs(this, false);
				else
					Util.setTouchpadEnablePrefs(this, true);
				Util.setAutoLockPrefs(this, lock_touchpad_auto);

				byte workoutDetectAlerts = spp_msg.getParameters()[6];
				Log.e("Beans_MainService", "workout Detects Alert : " + workoutDetectAlerts);
				switch (workoutDetectAlerts) {
				case 0:
					mWorkoutDetectAlert = false;
					break;
				case 1:
					mWorkoutDetectAlert = true;
					break;
				case -1:
					Log.d("Beans_MainService", "Workout detects alert Test code.");
					break;
				}
				Util.setWorkoutAlertsEnablePrefs(this, mWorkoutDetectAlert);
				SLog.d("Beans_MainService", "final index_1 : " + 6);
				break;
			default :
				if (mMediaPathManager.handleSppMessage(spp_msg) ||
						mDeviceStateManager.handleSppMessage(spp_msg)) {
					break;
				}
				mMusicListManager.handleSppMessage(spp_msg);
				break;
			}
		} else {
			Log.e("Beans_MainService", "spp_msg is null!!");
		}
	}

	private static String lookupVersionName(String[] table, int index, String fallback) {
		if (table == null || index < 0 || index >= table.length) {
			return fallback;
		}
		return table[index];
	}

}
