/*
 * Declares the integer codes that identify service callback events. Every constant has a distinct
 * value between 0xA003 and 0xA021, so a switch over them can tell each event apart.
 * CB_SETTINGS_AMBIENTSOUND_MODE, 0xA015, is listed out of numeric order. The values 0xA009 to
 * 0xA00F and 0xA013 are not used, so a new code must avoid every value already taken.
 */
package com.samsung.accessory.beans.service;

public interface ServiceCallBack {
	public static final int CB_EARTYPE = 0xA003;
	public static final int CB_BATT_LV = 0xA004;
	public static final int CB_BT_RETRY = 0xA005;
	public static final int CB_VOL_LV = 0xA006;
	public static final int CB_SA_MODE = 0xA007;
	public static final int CB_SA_RESET = 0xA008;
	public static final int CB_SPP_NONE = 0xA010;
	public static final int CB_SPP_CONNECTED = 0xA011;
	public static final int CB_PROFILE_FAIL = 0xA012;
	public static final int CB_HEALTH_DATA_RECEIVE = 0xA014;
	public static final int CB_STORAGE_STATUS_RESPONSE = 0xA016;
	public static final int CB_CHANGE_DEVICE_ADDRESS = 0xA017;
	public static final int CB_WEARING_DETECTION = 0xA018;
	public static final int CB_DEBUG_STATUS = 0xA019;	
	public static final int CB_CHANGE_COUPLED_STATUS = 0xA01A;
	public static final int CB_SETTINGS_AMBIENTSOUND_MODE = 0xA015;
	public static final int CB_WORKOUT_CHANGE = 0xA01B;
	public static final int CB_MUTE_EARBUD_STATE = 0xA01C;
	public static final int CB_STOP_FIND_MY_GEAR = 0xA01D;
	public static final int CB_CALL_STATE = 0xA01E;
	public static final int CB_LOCK_TOUCHPAD_STATUS = 0xA01F;
	public static final int CB_UPDATE_AMBIENT = 0xA020;
	public static final int CB_CONNECTED_MR2 = 0xA021;
	
	

}
