/*
 * Represents one SPP message and converts it to and from its byte frame: SOM, a header byte with
 * the type in the high nibble and the index in the low nibble, the message ID, a one-byte
 * parameter length, the parameters and EOM. Outgoing messages come from createReqMessage or
 * createRspMessage and are turned into bytes by encodeToByteBuffer. Incoming bytes enter through
 * the buffer constructor and are parsed by decodeToMessage, which records its outcome in the
 * result and error codes. IDs in two static sets use different length handling, and
 * spp_last_played_music counts its length in two-byte units when decoding.
 */
package com.samsung.accessory.beans.spp;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beansmgr.util.byteUtil;

import java.nio.charset.Charset;
import java.util.HashSet;

public class SppMessage {

    /**
     * Status bytes placed in a general response's parameters by SppDataTransfer.send_SPP_RESP;
     * they are distinct from the SUCCESS/FAIL result codes below.
     */
    public static final byte MSG_SUCCESS = 0x00;
    public static final byte MSG_FAIL = 0x01;

    /**
     * Values of mMessageType; encodeToByteBuffer shifts this into the header's high nibble, so a
     * response header reads 0x1_.
     */
    public static final int TYPE_REQUEST = 0x00;
    public static final int TYPE_RESPONSE = 0x01;

    private static final String TAG = "Beans_SPPMessage";
    private int mMessageIndex;
    private byte mMessageID;
    /**
     * Set only by the String factory; it makes encodeToByteBuffer write half the byte count as the
     * length.
     */
    private boolean mUnicodeString = false;
    private int mParameterLen;
    private byte[] mParameters;
    private byte[] mByteBuffer;
    /**
     * Number of meaningful bytes in mByteBuffer, which for received data may be fewer than the
     * array length.
     */
    private int mByteBuffer_len;
    private int mMessageType;
    private int mResultCode;
    private int mErrorCode;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int mFlagFirst;


    /**
     * Result codes for the last encode or decode, read through getResultCode; the error code stays
     * NONE on success.
     */
    public static final int SUCCESS = 0x01;
    public static final int FAIL = 0x02;
    public static final int NONE = 0x03;

    public static final int MSG_TYPE_REQ = 0;
    public static final int MSG_TYPE_RSP = 1;

    /**
     * Byte offsets in a frame. Offset 0 holds SOM and offset 1 the type/index header, so the
     * smallest frame, with no parameters, is 5 bytes.
     */
    public static final int INDEX_MESSAGE_ID = 2;
    public static final int INDEX_PARAMETER_LENGTH = 3;
    public static final int INDEX_PARAMETER_DATA = 4;

    public static final int ERROR_BAD_STATE = 0x04;
    public static final int ERROR_BAD_FORMAT = 0x05;
    public static final int ERROR_BAD_REQUEST = 0x06;


    public static final byte SOM = (byte)0xEF;
    public static final byte EOM = (byte)0xEE;

    public static final byte spp_fota_retransmit_req = (byte)0xE6;
    public static final byte spp_fota_binary_data = (byte)0xE4;
    public static final byte spp_fota_download_req = (byte)0xE3;
    public static final byte spp_fota_ready_ind = (byte)0xE2;
    public static final byte spp_find_mygear_start = (byte)0xE0;
    public static final byte spp_find_mygear_stop = (byte)0xE1;
    public static final byte spp_sync_exercise_pacer_data_req = (byte) 0xCA;
    public static final byte spp_sync_exercise_set_req = (byte) 0xC9;
    public static final byte spp_update_wearable_workout_detection = (byte) 0xC8;
    public static final byte spp_update_default_voice_recognition = (byte) 0xC7;
    public static final byte spp_check_default_voice_recognition = (byte) 0xC6;
    public static final byte spp_ambient_equalizer_set = (byte) 0xCE;
    public static final byte spp_ambient_vol_set = (byte) 0xCD;
    public static final byte spp_fota_result = (byte)0xE5;
    public static final byte spp_beans_status_res = (byte) 0xCF;
    public static final byte spp_triathlon_status_res = (byte) 0xB3;
    public static final byte spp_sync_exercise_res = (byte) 0xB5;
    public static final byte spp_sync_exercise_req = (byte) 0xB4;
    public static final byte spp_sync_exercise_data_live = (byte) 0xB6;
    public static final byte spp_sync_exercise_data_total = (byte) 0xB7;
    public static final byte spp_installed_shealth_req = (byte) 0xB8;
    public static final byte spp_update_language_req = (byte) 0xBC;
    public static final byte spp_update_profile_req = (byte) 0xBB;
    public static final byte spp_update_time_req = (byte) 0xBA;
    public static final byte spp_sync_data_check_result = (byte) 0xB9;
    public static final byte spp_exercise_status = (byte) 0xCB;


    public static final byte spp_touchpad_status = (byte) 0xEB;
    public static final byte spp_touchpad_set = (byte) 0xEA;

    public static final byte spp_device_eq_state_req = (byte) 0xDC;
    public static final byte spp_set_device_eq_req = (byte) 0xDB;

    public static final byte spp_voice_noti_stop_req = (byte) 0xB2;
    public static final byte spp_voice_noti_status_req = (byte) 0xB1;
    public static final byte spp_a2dp_vol_set = (byte) 0xA7;

    public static final byte spp_notification_info = (byte) 0xA8;
    public static final byte spp_ambientSound_status = (byte) 0xAF;
    public static final byte spp_hf_status = (byte) 0xA1;
    public static final byte spp_readouts_config_req = (byte) 0xA5;
    public static final byte spp_audioguide_config_req = (byte) 0xA3;
    public static final byte spp_autoanswer_config_req = (byte) 0xA4;
    public static final byte spp_general_rsp = (byte) 0xFD;

    public static final byte spp_soundthrough_config_req = (byte)0xAB;

    public static final byte spp_ft_session_fail_reason_complete = (byte)0x00;
    public static final byte spp_ft_session_fail_reason_not_enough_space = (byte)0x01;
    public static final byte spp_ft_session_fail_reason_connection_lost = (byte)0x02;
    public static final byte spp_ft_session_fail_reason_connection_timeout = (byte)0x03;
    public static final byte spp_ft_session_fail_reason_canceled_by_user = (byte)0x04;
    public static final byte spp_ft_session_fail_reason_internal_error = (byte)0x05;
    public static final byte spp_ft_session_fail_reason_duplicated = (byte)0x06;

    public static final byte spp_ft_session_start_req = (byte) 0x92;
    public static final byte spp_ft_session_start_res = (byte) 0x93;
    public static final byte spp_ft_session_open_req = (byte) 0x90;
    public static final byte spp_ft_session_open_res = (byte) 0x91;
    public static final byte spp_ft_check_exists_req = (byte) 0x99;
    public static final byte spp_ft_check_exists_res = (byte) 0x9A;
    public static final byte spp_ft_session_close_req = (byte) 0x98;
    public static final byte spp_ft_session_complete = (byte) 0x97;
    public static final byte spp_ft_session_progress = (byte) 0x96;
    public static final byte spp_ft_seek_req = (byte) 0x95;
    public static final byte spp_ft_session_data = (byte) 0x94;

    public static final byte spp_debugmode_bt_rssi_status = (byte) 0x62;
    public static final byte spp_debugmode_device_status = (byte) 0x63;
    public static final byte spp_debugmode_voiceGuide_req = (byte) 0x64;
    public static final byte spp_debugmode_enable_hr_req = (byte) 0x65;

    public static final byte spp_serialnumber_req = (byte) 0x66;
    public static final byte spp_serialnumber_res = (byte) 0x67;
    public static final byte spp_mainconn_change_req = (byte) 0xAE;
    public static final byte spp_a2dp_vol_status = (byte) 0xA6;

    public static final byte spp_mute_earbud = (byte) 0xE8;
    public static final byte spp_mute_earbud_status = (byte) 0xE9;
    public static final byte spp_connection_release_res = (byte) 0xAD;
    public static final byte spp_reset_triathlon_req = (byte) 0xAC;

    public static final byte spp_gatt_connected_status = (byte) 0xBF;

    public static final byte spp_storage_status_req = (byte) 0xC0;
    public static final byte spp_storage_status_rsp = (byte) 0xC1;
    public static final byte spp_exercise_data_pdc = (byte) 0xE7;

    public static final byte spp_usage_report_req = (byte) 0x69;
    public static final byte spp_usage_report_res = (byte) 0x6A;
    public static final byte spp_shealth_exercise_status = (byte) 0xBE;
    public static final byte spp_triathlon_exercise_status = (byte) 0xBD;
    public static final byte spp_musiccontrol_change_req = (byte) 0xA9;

    public static final byte spp_last_played_music = (byte) 0xAA;

    public static final byte ID_CURRENT_MUSIC_STATE = (byte) 0xD8;
    public static final byte ID_PLAY_CONTROL = (byte) 0xD7;
    public static final byte ID_CONFIG_PLAYLIST = (byte) 0xD6;
    public static final byte ID_PLAYLIST_STATE = (byte) 0xDA;
    public static final byte ID_OTG_MUSIC_SYNC_STATE = (byte) 0xD9;
    public static final byte ID_REORDER_PLAYLIST = (byte) 0xD3;
    public static final byte ID_ADD_FAVORITE = (byte) 0xD4;
    public static final byte ID_DELETE_FAVORITE = (byte) 0xD5;
    public static final byte ID_DELETE_MUSIC_FILES = (byte) 0xDE;

    public static final byte ID_GET_MUSIC_LIST = (byte) 0xD1;
    public static final byte ID_GET_PLAYLIST = (byte) 0xD2;

    public static final byte ID_GET_MUSIC_LIST_INFO = (byte) 0xD0;
    public static final byte ID_SPP_ROLE_STATE = (byte) 0xC4;
    public static final byte ID_MOBILE_MUSIC_CONTROL_IND = (byte) 0xC3;
    public static final byte ID_MOBILE_MUSIC_CONTROL = (byte) 0xC2;

    /**
     * IDs with extended length handling. Request IDs get 0xFF in the length byte when encoded, and
     * response IDs carry a two-byte length at the start of the parameters when decoded.
     */
    private static final HashSet<Byte> EXTENDED_REQUEST_MSG_ID_SET = new HashSet<Byte>();
    private static final HashSet<Byte> EXTENDED_RESPONSE_MSG_ID_SET = new HashSet<Byte>();

    static {
        EXTENDED_REQUEST_MSG_ID_SET.add(ID_REORDER_PLAYLIST);
        EXTENDED_REQUEST_MSG_ID_SET.add(spp_sync_exercise_pacer_data_req);

        EXTENDED_RESPONSE_MSG_ID_SET.add(ID_GET_MUSIC_LIST);
        EXTENDED_RESPONSE_MSG_ID_SET.add(ID_GET_PLAYLIST);
        EXTENDED_RESPONSE_MSG_ID_SET.add(ID_CURRENT_MUSIC_STATE);
        EXTENDED_RESPONSE_MSG_ID_SET.add(spp_usage_report_res);
    }

    /**
     * Any msgType other than MSG_TYPE_REQ or MSG_TYPE_RSP yields false.
     */
    public static boolean isExtendedMsg(byte msgId, int msgType) {
        switch(msgType) {
            case MSG_TYPE_REQ:
                return EXTENDED_REQUEST_MSG_ID_SET.contains(msgId);
            case MSG_TYPE_RSP:
                return EXTENDED_RESPONSE_MSG_ID_SET.contains(msgId);
            default:
                return false;
        }
    }

    /**
     * Drops the parameter array and the frame; the length fields keep their old values.
     */
    public void clear() {
        mParameters = null;
        mByteBuffer = null;
    }

    public SppMessage() {
        mResultCode = SUCCESS;
        mErrorCode = NONE;
    }

    /**
     * For received data, size is the count of valid bytes, and decodeToMessage checks it against
     * the array before any field is used.
     */
    public SppMessage(byte[] buffer, int size) {
        mByteBuffer = buffer;
        mByteBuffer_len = size;
        mResultCode = SUCCESS;
        mErrorCode = NONE;
    }

    private void setMessageType(int message_type) {
        mMessageType = message_type;
    }

    private void setMessageIndex(int message_index) {
        mMessageIndex = message_index;
    }

    private void setMessageID(byte message_id) {
        mMessageID = message_id;
    }

    private void setParameters(int length, byte[] parameter) {
        mParameterLen = length;
        mParameters = parameter;
    }

    public int getFlagField() {
        return mFlagFirst;
    }

    public void setFlagField(int flagFirst) {
        mFlagFirst = flagFirst;
    }

    public int getParametersLen() {
        return mParameterLen;
    }

    public byte[] getParameters() {
        return mParameters;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public int getMessageIndex() {
        return mMessageIndex;
    }

    public byte getMessageID() {
        return mMessageID;
    }

    public byte[] getByteBuffer() {
        return mByteBuffer;
    }

    public void setByteBuffer(byte[] byteBuffer, int size) {
        mByteBuffer = byteBuffer;
        mByteBuffer_len = size;
    }

    /**
     * The index always comes from getMessageIndexCount, which returns 0, so every request header
     * has a low nibble of 0. A null parameter array leaves the length at 0 and the parameters
     * null, which encodes to a bare five-byte frame.
     */
    public static SppMessage createReqMessage(byte msgId, byte[] parameter) {
        SppMessage message = new SppMessage();
        message.setMessageType(TYPE_REQUEST);
        message.setMessageIndex(getMessageIndexCount(msgId));
        message.setMessageID(msgId);
        if (parameter != null) {
            message.setParameters(parameter.length, parameter);
        }

        SLog.d(TAG, "msg_id :" +  String.format("%4x", msgId));
        return message;
    }

    public static SppMessage createReqMessage(byte msgId, String message) {
        // UTF-16LE uses two bytes per code unit, which is why the length field written for these
        // messages is half the parameter byte count.
        SppMessage message_obj = SppMessage.createReqMessage(msgId, Charset.forName("UTF-16LE").encode(message).array());
        message_obj.mUnicodeString = true;
        return message_obj;
    }

    /**
     * message_type is stored as the message ID. The index is supplied by the caller, so a reply
     * can carry the index of the message it answers.
     */
    public static SppMessage createRspMessage(byte message_type, int message_index, byte[] parameter) {
        SppMessage message = new SppMessage();
        message.setMessageType(TYPE_RESPONSE);
        message.setMessageIndex(message_index);
        message.setMessageID(message_type);
        if (parameter != null) {
            message.setParameters(parameter.length, parameter);
        }
        return message;
    }

    /**
     * Returns 0 for every ID.
     */
    public static synchronized int getMessageIndexCount(byte msgId) {
        return 0;
    }

    /**
     * Checks run in frame order, and the first failure sets FAIL with ERROR_BAD_FORMAT and returns
     * false. The opening check needs at least 5 valid bytes and no more than the array holds.
     */
    public boolean decodeToMessage() {
        if (mByteBuffer == null || mByteBuffer_len > mByteBuffer.length
                || mByteBuffer_len < INDEX_PARAMETER_DATA + 1) {
            mResultCode = FAIL;
            mErrorCode = ERROR_BAD_FORMAT;
            SLog.d(TAG, "++ decodeToMessage() - bad length ++");
            return false;
        }

        if (mByteBuffer[0] != SOM) {
            mResultCode = FAIL;
            mErrorCode = ERROR_BAD_FORMAT;
            SLog.d(TAG, "++ decodeToMessage() - invalid SOM ++");
            return false;
        }

        // Example: header 0x13 has high nibble 0x10, so it is a response with index 3; 0x23 is
        // rejected.
        if ((mByteBuffer[1] & 0xF0) == 0x00) {
            mMessageType = TYPE_REQUEST;
        } else if ((mByteBuffer[1] & 0xF0) == 0x10) {
            mMessageType = TYPE_RESPONSE;
        } else {
            mResultCode = FAIL;
            mErrorCode = ERROR_BAD_FORMAT;
            SLog.d(TAG, "++ decodeToMessage() - invalid message type ++ ");
            return false;
        }

        setMessageIndex(mByteBuffer[1] & 0x0F);
        setMessageID(mByteBuffer[INDEX_MESSAGE_ID]);
        int paramLen;
        // Always confirm message ID before assuming the length field
        if (isExtendedMsg(mByteBuffer[INDEX_MESSAGE_ID], MSG_TYPE_RSP)) {
            // The response set is consulted whatever type the header gave. An extended frame needs
            // at least 6 bytes so both length bytes exist. They are read at offset 4, and because
            // the parameter copy below also starts at offset 4, they stay at the front of the
            // parameters.
            if (mByteBuffer_len < INDEX_PARAMETER_DATA + 2) {
                mResultCode = FAIL;
                mErrorCode = ERROR_BAD_FORMAT;
                SLog.d(TAG, "++ decodeToMessage() - bad length ++");
                return false;
            }
            byte[] lenByteArray = new byte[2];
            System.arraycopy(mByteBuffer, INDEX_PARAMETER_DATA, lenByteArray, 0, 2);
            paramLen = byteUtil.byteBufferToShort(lenByteArray);
        } else if (mByteBuffer[INDEX_MESSAGE_ID] == spp_last_played_music) {
            // Length byte 3 means 5 parameter bytes; a length byte of 0 gives -1, which is
            // rejected below.
            paramLen = (mByteBuffer[INDEX_PARAMETER_LENGTH] & 0xFF) * 2 - 1;
        } else {
            // Masked with 0xFF so lengths 128 to 255 don't turn negative.
            paramLen = mByteBuffer[INDEX_PARAMETER_LENGTH] & 0xFF;
        }

        // Catches the -1 from spp_last_played_music and a negative two-byte length.
        if (paramLen < 0) {
            mResultCode = FAIL;
            mErrorCode = ERROR_BAD_FORMAT;
            SLog.d(TAG, "++ decodeToMessage() - bad length ++");
            return false;
        }

        // Expected frame size is 4 + paramLen + 1. A shorter buffer fails, and a longer one is cut
        // to the expected size with the trailing bytes discarded. Example: paramLen 2 needs 7
        // bytes, so 9 valid bytes are copied down to 7 and 6 fail.
        if (mByteBuffer_len != INDEX_PARAMETER_DATA + paramLen + 1) {
            if (INDEX_PARAMETER_DATA + paramLen + 1 >= mByteBuffer_len) {
                mResultCode = FAIL;
                mErrorCode = ERROR_BAD_FORMAT;
                SLog.d(TAG, "++ decodeToMessage() - bad length ++");
                return false;
            } else {
                byte[] change = new byte[INDEX_PARAMETER_DATA + paramLen + 1];
                System.arraycopy(mByteBuffer, 0, change, 0, INDEX_PARAMETER_DATA + paramLen + 1);
                mByteBuffer = change;
                mByteBuffer_len = INDEX_PARAMETER_DATA + paramLen + 1;
            }
        }

        // Parameters are stored before the EOM check, so a frame that fails on EOM still leaves
        // its parameters set.
        byte[] param = new byte[paramLen];
        System.arraycopy(mByteBuffer, INDEX_PARAMETER_DATA, param, 0, paramLen);
        setParameters(paramLen, param);

        if (mByteBuffer[INDEX_PARAMETER_DATA + paramLen] != EOM) {
            mResultCode = FAIL;
            mErrorCode = ERROR_BAD_FORMAT;
            SLog.d(TAG, "++ decodeToMessage() - invalid EOM ++");
            return false;
        }

        mResultCode = SUCCESS;
        mErrorCode = NONE;

        return true;
    }

    /**
     * Builds a new frame from the current fields, replacing any previous buffer. Example: a
     * request with ID spp_update_time_req, index 0 and two parameter bytes gives 7 bytes: SOM,
     * 0x00, 0xBA, 0x02, the two bytes and EOM.
     */
    public void encodeToByteBuffer() {
        mByteBuffer_len = INDEX_PARAMETER_DATA + mParameterLen + 1;
        mByteBuffer = new byte[mByteBuffer_len];
        mByteBuffer[0] = SOM;
        // Only the low nibbles of type and index are kept, so a response with index 3 gives 0x13.
        mByteBuffer[1] = (byte)(((mMessageType & 0x0F) << 4) | (mMessageIndex & 0x0F));
        mByteBuffer[INDEX_MESSAGE_ID] = mMessageID;
        if (mUnicodeString) {
            // For a 6-byte UTF-16LE parameter this writes 3.
            mByteBuffer[INDEX_PARAMETER_LENGTH] = (byte)(mParameterLen / 2);
        } else if (isExtendedMsg(mByteBuffer[INDEX_MESSAGE_ID], MSG_TYPE_REQ)) {
            // Simply ignore the 1-byte length field by filling it with 0xFF
            // At the Message level, the data length is delegated to the back-end parsers
            mByteBuffer[INDEX_PARAMETER_LENGTH] = (byte) 0xFF;
        } else {
            mByteBuffer[INDEX_PARAMETER_LENGTH] = (byte)mParameterLen;
        }
        // With no parameters mParameterLen is 0, so nothing is copied and EOM lands at offset 4.
        if (mParameters != null) {
            System.arraycopy(mParameters, 0, mByteBuffer, INDEX_PARAMETER_DATA, mParameterLen);
        }
        mByteBuffer[INDEX_PARAMETER_DATA + mParameterLen] = EOM;

        mResultCode = SUCCESS;
        mErrorCode = NONE;
    }

    /**
     * Reflect the last encodeToByteBuffer or decodeToMessage; a new message starts with SUCCESS
     * and NONE.
     */
    public int getResultCode() {
        return mResultCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
