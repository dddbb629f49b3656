package com.samsung.accessory.beans.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceElementInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDB;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.util.byteUtil;
import com.samsung.android.reflectwrapper.BluetoothDeviceWrap;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Queue;

public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {
    
    /**
     * These static fields are shared by every instance of the service.
     */
    private static BluetoothDevice mConnectedDevice;
    private static HealthConnectivityManager mHealthConnectivityManager = null;
    private static boolean mCoupledDeviceStatus = false;
    private final Handler mMainHandler;
    private SppDataTransfer mSppDataTransfer = null;
    private FileTransferManager  mFileTransferManager;
    private BTFileTransferManager mBTFileTransferManager;
    private OTGFileTransferManager mOTGFileTransferManager;
    int[] mReadoutOrder;
    boolean[] mReadoutValue;
    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();
    public static ArrayList<PaceSetterInfo> mPaceSetterInfo;
    private final Object syncObj = new Object();

    private ArrayList<LiveDataInfo> mLiveDataInfo;
    private ArrayList<LiveDataInternalInfo> mLiveDataInternalInfo;
    private ArrayList<ExerciseInfo> mExerciseInfo;
    private int mExerciseEarbud = -1;
    
    /**
     * mPaceSetterInfo must already be loaded by updatePaceData, and index must be a valid position
     * in it.
     */
    public void setExerciseCoachData(int index) {
        Log.d("Beans_MainService","setExerciseCoachData :  index " + index);
        byte[] data = null;
        
        int datalength = 0;
        int gender = SHealthSharedpreferences.loadProfileGender(getApplicationContext(), 1);       
        // The name is sent as UTF-16LE, so each character takes two bytes. "Run" becomes 6 bytes,
        // and paceDataLength becomes 31.
        byte[] result_name = mPaceSetterInfo.get(index).getName().getBytes(Charset.forName("UTF-16LE"));
        int paceDataLength = 25 + result_name.length;
        SLog.d("Beans_MainService", "result_name:" + new String(result_name, Charset.forName("UTF-16LE")));
        int elementCount = 0 ;
        // Pace type 1 always sends 3 elements and every other type sends 8. getPaceElement() must
        // hold at least that many entries, or the loop below throws IndexOutOfBoundsException.
        if(mPaceSetterInfo.get(index).getPaceType() == 1){
            elementCount =3;
        }else{
            elementCount = 8;
        }
        
        SLog.d("Beans_MainService","index : " + index + ", gender : " + gender + "elementCount:" + elementCount + ", paceDataLength :" + paceDataLength );
        byte [] value_InfoId;
        byte [] value_Distance;
        byte [] value_Duration;
        byte [] value_Speed;
        byte [] value_PaceInfoId;
        byte [] value_ActivityType;
        byte [] value_Phase;            
        
        // Layout: a 12-byte header, then 28 bytes per pace element, then a 25-byte trailer and the
        // name. With pace type 1 and a 6-byte name this is 3*28 + 12 + 31 = 127 bytes.
        datalength = (28 * elementCount) + 12 + paceDataLength;
        data = new byte[datalength];
        SLog.d("Beans_MainService","data.length:"+data.length);
        
        byte[] byteBuf = byteUtil.shortToBytes((short) datalength);
        data[0] = byteBuf[0];
        data[1] = byteBuf[1];        
        data[2] = 0;
        // The element count in byte 3 has to match elementCount above, or the receiver will split
        // the elements wrongly.
        if(mPaceSetterInfo.get(index).getPaceType() == 1){
            data[3] = 3;
        }else{
            data[3] = 8;
        }
        long milliSeconds = System.currentTimeMillis();
        byte [] value_CurrentTime = byteUtil.longToBytebuffer(milliSeconds);
        SLog.d("Beans_MainService","current_time:" + milliSeconds);
        for (int i = 0; i < 8; i++) {
            SLog.d("Beans_MainService","value_currentTime:" + value_CurrentTime[i]);
        }
        // Bytes 4 to 11 carry the send time in milliseconds.
        System.arraycopy(value_CurrentTime, 0, data, 4, 8);

        
        for(int i = 0 ; i<elementCount ; i++){     
            
            value_InfoId = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getInfoId());
            value_Distance = byteUtil.floatToBytes(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getDistance());
            value_Duration = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getDuration());
            value_Speed =  byteUtil.floatToBytes(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getSpeed());
            value_PaceInfoId = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getPaceInfoId());
            value_ActivityType = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getActivityType());
            value_Phase = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getPhase());
            // Within each element the field order differs from the getter order above: InfoId,
            // PaceInfoId, ActivityType, Distance, Duration, Speed, Phase.
            int offset = 12+(i*28);
            System.arraycopy(value_InfoId, 0, data, offset, 4);
            System.arraycopy(value_PaceInfoId, 0, data, offset+4, 4);
            System.arraycopy(value_ActivityType, 0, data, offset+8, 4);
            System.arraycopy(value_Distance, 0, data, offset+12, 4);
            System.arraycopy(value_Duration, 0, data, offset+16, 4);
            System.arraycopy(value_Speed, 0, data, offset+20, 4);
            System.arraycopy(value_Phase, 0, data, offset+24, 4);
        }
        
        byte [] value_SetId = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getInfoId());      
        byte [] value_ExerciseType = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getActivityType());
        byte [] value_GoalType   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getpaceGoalType());
        byte [] value_PaceType   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getPaceType());
        byte [] value_TotalDuration   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getDuration());
        byte [] value_TotalDistance   = byteUtil.floatToBytes(mPaceSetterInfo.get(index).getDistance());
        // The trailer starts right after the last element and puts total distance before total
        // duration.
        int offsetsetid = 12+(elementCount*28);        

        System.arraycopy(value_SetId, 0, data, offsetsetid, 4);
        System.arraycopy(value_ExerciseType, 0, data, offsetsetid+4, 4);
        System.arraycopy(value_GoalType, 0, data, offsetsetid+8, 4);
        System.arraycopy(value_PaceType, 0, data, offsetsetid+12, 4);
        System.arraycopy(value_TotalDistance, 0, data, offsetsetid+16, 4);
        System.arraycopy(value_TotalDuration, 0, data, offsetsetid+20, 4);
        
        // The name length takes one byte at offset 24 of the trailer, and the name bytes start at
        // offset 25.
        data[offsetsetid+24] = (byte) result_name.length;
        offsetsetid+=25;
        System.arraycopy(result_name, 0, data, offsetsetid, result_name.length);        
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message((byte) -54, data);
        }
        
    }

    public boolean IsOnTransferring() { //on transferring -> return true
        Log.d("Beans_MainService","IsOnTransferring()");
        // Returns true while the file transfer manager is still sending.
        return mFileTransferManager.isOnSending();

    }
    
    public int getExerciseEarbud() {
        Log.d("Beans_MainService","getExerciseEarbud() : " + mExerciseEarbud);
        return mExerciseEarbud;
    }
    
    public boolean getCoupledDeviceStatus() {
        Log.d("Beans_MainService","getCoupledDeviceStatus() : " + mCoupledDeviceStatus);
        return mCoupledDeviceStatus;
    }
    
    public void sendExerciseSettings(boolean start, int earbud, boolean hrm, boolean pace) {
        SLog.d("Beans_MainService", "sendExerciseSettings ");
        byte[] data = new byte[4];
        if(start)
            data[0] = 1;
        else
            data[0] = 0;
        // An earbud value other than 0 or 1 leaves data[1] at its default of 0.
        switch(earbud){
        case 0:
            data[1] = 0;
            break;
        case 1:
            data[1] = 1;
            break;
        }
        if(hrm)
            data[2] = 1;
        else
            data[2] = 0;
        if(pace)
            data[3] = 1;
        else
            data[3] = 0;     
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message((byte) -55, data);
        }
        
    }

    public void setShealthExerciseStatus(String status) {        
        byte exercise_staus = 0;

        // A status string not listed here sends 0, the same as "stopped". A null status throws
        // NullPointerException.
        if (status.equals("stopped")) {
            exercise_staus = 0;
        } else if (status.equals("running")) {
            exercise_staus = 1;
        } else if (status.equals("start")) {
            exercise_staus = 2;
        } else if (status.equals("end")) {
            exercise_staus = 3;
        }
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -66, exercise_staus);
        }        
    }
    
    private void clearPaceSetterDB(){
        Log.d("Beans_MainService","clearPaceSetterDB() :");
        
        // Removes every custom pacer row, then resets the stored coach selection to match.
        PaceSetterDB paceSetterDB = PaceSetterDB.newConnect(this, true);
        paceSetterDB.execSQL("DELETE FROM custom_pacer;");
        paceSetterDB.disconnect();
        
        Util.setSelectedCoachDataType(this, true);
        Util.setSelectedCoachName(this, null);
        Util.setSelectedCoachDataIndex(this, 4);
        Util.setSelectedCoachUUID (this, null);
        Util.setSelectedCoachIndex (this, 4);
        
    }
    
    public void setReadOutset(boolean on_off, byte voice_command, byte start_wo, byte wo_status, byte ambient_sound, byte lock_touchpad) {
        SLog.d("Beans_MainService", " setReadOutset - voice_command :" + voice_command + ", start_wo : " + start_wo + ", wo_status : " + wo_status + ", ambient_sound : " + ambient_sound + ", lock_touchpad : " + lock_touchpad);
        // mSize must be at least 4, or the writes to data[1..4] go out of bounds. lock_touchpad is
        // only sent when mSize is exactly 5.
        byte[] data = new byte[mSize+1];
        if(on_off)
            data[0] = 1;
        else
            data[0] = 0;
        
        data[1] = voice_command;
        data[2] = start_wo;
        data[3] = wo_status;
        data[4] = ambient_sound;
        if(mSize == 5){
            data[5] = lock_touchpad;
        }
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message((byte) -91, data);
        }
    }
    
    public String getBTDeviceName() {
        String deviceName = null;
        // The alias is preferred. The method falls back to the Bluetooth name when the alias is
        // null or empty, and returns null when no device is connected.
        if (Util.isDeviceEnable(getApplicationContext()) && mConnectedDevice != null) {
                deviceName = BluetoothDeviceWrap.getAliasName(mConnectedDevice);
        } else{
            deviceName = null;
        }
        if (deviceName == null || deviceName.equals("")) {
            if (mConnectedDevice != null) {
                deviceName = mConnectedDevice.getName();
            }
        }

        return deviceName;
        
    }
    
    public static void sendUpdatedDBInfo(Context context) {
        // The static list is reloaded before the broadcast, so receivers see the new data.
        updatePaceData(context);
        sendBroadcastOnChangedPaceSetterDB(context);
    }
    
    //update pacer data from DB
    public static void updatePaceData(Context context) {
        
        SLog.d("Beans_MainService"," updatePaceData :");
        // This replaces the shared static list. The second argument is the default gender when
        // none is stored.
        mPaceSetterInfo = PaceSetterDataManager.getInstance(context).getAllPacerData(SHealthSharedpreferences.loadProfileGender(context, 1));
        
        // look up the selected pace set in the loaded data
        PaceSetterDataManager.getInstance(context).findSelectedUuid(context, mPaceSetterInfo);
    }
    
    
    
    public static void sendBroadcastOnChangedPaceSetterDB(Context context) {
        Log.d("Beans_MainService","sendBroadcastOnChangedPaceSetterDB() : " + context);

        // Only receivers holding the signature permission get this broadcast.
        context.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_PACE_SETTER_DB"), "com.samsung.accessory.beansmgr.permission.SIGNATURE");

        Log.i("Beans_MainService", "ACTION_ON_CHANGED_PACE_SETTER_DB");
    }
    
    public static void setRegisterDeviceStatus(String address, int event){
        SLog.d("Beans_MainService","setRegisterDeviceStatus" + mHealthConnectivityManager);
        HealthConnectivityManager.updateRegisterDeviceStatus(address, event);
        
        return;
    }
    
    public void setShelathInstalled(boolean value) {
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(
                    (byte) -72, value == true ? (byte) 1 : (byte) 0);
        }
                
        // Once installed, the wearable setting is pushed first, then the payload-free -76 message.
        // Both are skipped when there is no SPP link.
        if (value) {
            updateWorkoutDetectionWearable(
                    Util.getWorkoutDetectionWearable(this));

            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        (byte) -76);
            }
        }
    }
    
    public void sendSyncDataCheckResult(int result) {

        byte sync_status = 0;

        switch (result) {
            case 0:
                sync_status = 0;
                break;
            case 1:
                sync_status = 1;
                break;
            // Case 2 falls through to default. That is harmless because sync_status is already
            // set. Any other result sends 0.
            case 2:
                sync_status = 2;
            default:
                break;
        }
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -71, sync_status);
        }
     
        if (result == 1) {
            synchronized (syncObj) {
                // beginBroadcast and finishBroadcast must always be paired. syncObj keeps two
                // threads from overlapping broadcasts on the shared list.
                final int count = callBacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callBacks.getBroadcastItem(i).handleServiceCommand(40980, 0,0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callBacks.finishBroadcast();
            }
        }
        
    }
    
     
    public void updateWorkoutDetectionWearable(int wearable_device) {
        
        SLog.d("Beans_MainService", "updateWorkoutDetectionWearable - wearable_device: " + wearable_device);

        // Any non-zero value is sent as 1.
        int value = wearable_device == 0 ? 0 : 1;
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -56, (byte) value);
        }
        // The broadcast goes out even when there is no SPP link to send on.
        sendBroadcastOnChangedWearableDeviceConnected(this);
    }
    
    FileTransferManager getFileTransferManager() {
        // OTG transfer takes priority over Bluetooth whenever OTG is connected.
        if (isOTGConnected())
            return mOTGFileTransferManager;
        else
            return mBTFileTransferManager;
    }
    
    private void setExerciseEarbudChange(int ear_status) {
        Log.d("Beans_MainService","setExerciseEarbudChange()");
        byte convertedValue = 0;
        // Any value other than 0 or 1 is sent as 0.
        switch(ear_status) {
            case 0:
                convertedValue = 0;
                break;
            case 1:
                convertedValue = 1;
                break;
            default:
                convertedValue = 0;
        }
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -82, convertedValue);
        }
        
        // The three live-data lists are created on first use and always emptied. After this call
        // they are non-null and empty.
        if(mLiveDataInfo == null) {
            mLiveDataInfo = new ArrayList<LiveDataInfo>();
        }
        mLiveDataInfo.clear();
        if(mLiveDataInternalInfo == null) {
            mLiveDataInternalInfo = new ArrayList<LiveDataInternalInfo>();
        }
        mLiveDataInternalInfo.clear();
        if(mExerciseInfo == null) {
            mExerciseInfo = new ArrayList<ExerciseInfo>();
        }
        mExerciseInfo.clear();
    }
    
    public Handler getMainHandler() {
        return mMainHandler;
    }
    
    public void updateDefaultVoiceRecognition(int voiceRecognaer) {
        
        // Only the low 8 bits are sent. For example, 257 is sent as 1.
        byte value = (byte) voiceRecognaer;
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -57, value);
        }
        
    }
 
    
    public static void sendBroadcastOnChangedWearableDeviceConnected(Context context) {
        Log.d("Beans_MainService","sendBroadcastOnChangedWearableDeviceConnected() : " + context);

        // Only receivers holding the signature permission get this broadcast.
        context.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS"), "com.samsung.accessory.beansmgr.permission.SIGNATURE");

        Log.i("Beans_MainService", "ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS");
    }
    
    public void initMenuReadoutArray() {
        initMenuReadoutConfig(this);
        // Both arrays are replaced and take their length from mSize at this point, so earlier
        // readout settings are dropped.
        mReadoutValue = new boolean[mSize];
        mReadoutOrder = new int[mSize];
    }
    
 
    private final Queue<Byte> mRxBuffer;
    private final Object syncRxBuffer;
    private int mParsedBufferCntr =0 ;
    private int mSize = 0;

    // true when nothing is queued and nothing is being parsed
    private boolean isRxBufferEmpty() {
        // The queue and the counter are read under one lock so the pair is checked together.
        synchronized (syncRxBuffer) {
            if (mRxBuffer.isEmpty() && mParsedBufferCntr == 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public void InitDolbyAtmos() {
        Log.d("Beans_MainService","InitDolbyAtmos()");
        
        final byte LG_MODEL_EQ_OFFSET = 5;
        
        byte[] data = new byte[2];
        boolean onOff = Util.getEqualizerEnablePrefs(this);
        int eqIndex = Util.getEqualizerTypePrefs(this);
        
        if(onOff)
            data[0] = 1;
        else
            data[0] = 0;

        // The Dolby flag is written back to match the current Atmos state before the index is
        // sent.
        if(!Util.isDolbyAtmosEnabled(this)){
            Util.setDolbySoundEnabled(this, false);
            // With Dolby Atmos off, the stored index is shifted into a second range. For example,
            // stored index 2 is sent as 7.
            eqIndex += LG_MODEL_EQ_OFFSET;
        }
        else {
            Util.setDolbySoundEnabled(this, true);
        }
            
        data[1] = (byte) eqIndex;
        Log.d("Beans_MainService","Init EQ value >> onOff : " + onOff + ", index : " + eqIndex);
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message((byte) -37, data);
        }
    }
    
   
}
