/*
 * Builds the pace-setter lists shown to the user by merging preset coaches read from the bundled
 * PaceData.json asset with custom coaches stored in PaceSetterDB, and records which coach is
 * selected through Util preferences. Presets are parsed once into static per-gender caches, sorted
 * by grade, and handed out as copies. getAllPacerData puts custom entries ahead of those presets.
 * The static selection helpers save a choice as a preset index or a custom uuid, then later map
 * that saved choice back to a position in such a list.
 */
package com.samsung.accessory.beansmgr.health.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.health.structure.PaceElementInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaceSetterDataManager {
    private static final String TAG = "Beans_PaceSetterDataManager";
    public Context mContext;
    /**
     * Static caches shared by every instance; getPresetPacerData fills them only while one of the
     * two is empty.
     */
    private static ArrayList<PaceSetterInfo> mMalePresetPaceSetterInfo = new ArrayList<PaceSetterInfo>();
    private static ArrayList<PaceSetterInfo> mFemalePresetPaceSetterInfo = new ArrayList<PaceSetterInfo>();
    static PaceSetterDataManager mInstance;
    private static ArrayList<PaceSetterInfo> mPaceSetterInfo = new ArrayList<PaceSetterInfo>();
    /**
     * Scratch buffer that collects one preset's elements before they are copied out and cleared.
     */
    private static ArrayList<PaceElementInfo> mPresetPaceElementInfo = new ArrayList<PaceElementInfo>();
    private static ArrayList<PaceElementInfo> mPaceElementInfo = new ArrayList<PaceElementInfo>();

    public PaceSetterDataManager(Context context) {
        mContext = context;
        SLog.d(TAG, "context : " + mContext);
    }

    public PaceSetterDataManager() {
    }

    /**
     * Locks on the class so concurrent callers get one instance, and keeps only the application
     * context so the singleton does not hold on to an Activity. The public constructors can still
     * create separate instances; the no-argument one leaves mContext null.
     */
    public static PaceSetterDataManager getInstance(Context applicationContext) {
        synchronized (PaceSetterDataManager.class) {
            if(mInstance==null) {
                mInstance = new PaceSetterDataManager(applicationContext.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Orders by grade only, so equal grades compare as 0 and Collections.sort, being stable, keeps
     * their load order.
     */
    static class Ascending implements Comparator<PaceSetterInfo> {
        @Override
        public int compare(PaceSetterInfo info1, PaceSetterInfo info2) {
            if (info1.getGrade() < info2.getGrade())
                return -1;
            if (info1.getGrade() > info2.getGrade())
                return 1;
            return 0;
        }
    }

    /**
     * Returns a shallow copy of the sorted male list when gender equals SHealthDefines.GENDER_MAN
     * and of the female list otherwise, so callers can add to or clear the result without touching
     * the cache. A JSONException during parsing is logged and leaves whatever entries were already
     * added.
     */
    public ArrayList<PaceSetterInfo> getPresetPacerData(int gender) throws JSONException {
        SLog.d(TAG, "getPresetPacerData ::mFemalePresetPaceSetterInfo : "+ mFemalePresetPaceSetterInfo +", mMalePresetPaceSetterInfo : "+ mMalePresetPaceSetterInfo);
        if (mFemalePresetPaceSetterInfo.isEmpty() || mMalePresetPaceSetterInfo.isEmpty()) {
            String jsonStringFile = null;
            try {
                jsonStringFile = assetJSONFile("PaceData.json",mContext);
            }
            catch(IOException ex) {
                ex.printStackTrace();
            }
            try {
                JSONArray paceListArray = new JSONObject(jsonStringFile).getJSONArray("PaceList");

                SLog.d(TAG, " array length:" + paceListArray.length());

                int loopIndex = 0;
                // first pass reads the male presets, the second pass starts 10 entries later for the female ones
                int startIndex = 0;

                // With 20 entries in PaceList, each pass reads length/2 = 10 entries: j runs 0..9
                // on the male pass and 10..19 on the female pass.
                for (int i = 0; i < 2; i++) {
                    // Reset per pass so each gender's presets get indexes 0 to 9, which
                    // getListIndex later matches against the saved preset index.
                    loopIndex = -1;
                    for (int j = startIndex; j < (paceListArray.length() / 2) + startIndex; j++) {
                        loopIndex++;
                        JSONObject paceJSONObject = (JSONObject) paceListArray.get(j);
                        String name = paceJSONObject.getString("name");
                        double distance = paceJSONObject.getDouble("distance");
                        int infoId = paceJSONObject.getInt("infoId");
                        int duration = paceJSONObject.getInt("duration");
                        int level = paceJSONObject.getInt("level");
                        int grade = paceJSONObject.getInt("grade");
                        int activityType = paceJSONObject.getInt("activityType");
                        int paceGoalType = paceJSONObject.getInt("paceGoalType");
                        int paceType = paceJSONObject.getInt("paceType");
                        String jsonGender = paceJSONObject.getString("gender");

                        JSONArray paceElementArray = paceJSONObject.getJSONArray("paceElementList");
                        int paceElementArrayLength = 0;

                        // Only a fixed number of elements is read: 3 when paceType is 1, otherwise
                        // 8, whatever the length of paceElementList.
                        if (paceType == 1) {
                            paceElementArrayLength = 3;
                        } else {
                            paceElementArrayLength = 8;
                        }

                        for (int k = 0; k < paceElementArrayLength; k++) {
                            JSONObject paceElementJSONObject = paceElementArray.getJSONObject(k);
                            double elementDistance = paceElementJSONObject.getDouble("distance");
                            int elementDuration = paceElementJSONObject.getInt("duration");
                            // The element's infoId value is passed in the constructor slot named
                            // for the activity type.
                            int elementActivityType = paceElementJSONObject.getInt("infoId");
                            int elementPhase = paceElementJSONObject.getInt("phase");

                            PaceElementInfo info = new PaceElementInfo((float) elementDistance, elementActivityType, elementPhase, elementDuration);
                            mPresetPaceElementInfo.add(info);
                        }
                        // The clone gives this preset its own element list; clearing the buffer
                        // afterwards stops the next preset from inheriting these elements.
                        ArrayList<PaceElementInfo> element = (ArrayList<PaceElementInfo>) mPresetPaceElementInfo.clone();
                        mPresetPaceElementInfo.clear();

                        PaceSetterInfo presetPaceSetterInfo = new PaceSetterInfo(loopIndex, name, jsonGender, (float) distance, duration, grade, level, infoId, paceType, paceGoalType, activityType, element);
                        // startIndex is 0 only on the first pass, which picks the male list.
                        if (startIndex == 0) {
                            mMalePresetPaceSetterInfo.add(presetPaceSetterInfo);
                        } else {
                            mFemalePresetPaceSetterInfo.add(presetPaceSetterInfo);
                        }
                    }
                    startIndex += 10;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sorting runs on every call, cached or not, so both lists are always returned in
        // ascending grade order.
        Collections.sort(mMalePresetPaceSetterInfo, new Ascending());
        Collections.sort(mFemalePresetPaceSetterInfo, new Ascending());
        if (gender == SHealthDefines.GENDER_MAN) {
            return (ArrayList<PaceSetterInfo>) mMalePresetPaceSetterInfo.clone();
        } else {
            return (ArrayList<PaceSetterInfo>) mFemalePresetPaceSetterInfo.clone();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes the bytes with
     * the platform default charset.
     */
    public String assetJSONFile(String filename,Context mContext) throws IOException {
        AssetManager manager = mContext.getAssets();
        InputStream file = manager.open(filename);
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();

        return new String(formArray);
    }

    /**
     * Maps one database row, given as JSON, to a custom PaceSetterInfo with list index -1. Fields
     * are read in order, so if a key is missing the remaining fields keep their defaults (null or
     * -1), and the object is still built and returned.
     */
    public PaceSetterInfo getCustomPacerData(JSONObject queryResult) throws JSONException {
        SLog.d(TAG, "getCustomPacerData");
        String name = null, gender = null, uuid = null;
        ArrayList<PaceElementInfo> element = null;
        double distance = -1;
        int duration = -1, level = -1, grade = -1, paceType = -1, paceGoalType = -1, activityType = -1, infoId = -1;

        try {
            uuid = queryResult.getString("datauuid");
            name = queryResult.getString("name");
            gender = queryResult.getString("gender");
            distance = queryResult.getDouble("distance");
            duration = queryResult.getInt("duration");
            grade = queryResult.getInt("grade");
            level = queryResult.getInt("level");
            paceType = queryResult.getInt("pace_type");
            paceGoalType = queryResult.getInt("pace_goal_type");
            infoId = queryResult.getInt("info_id");
            activityType = queryResult.getInt("activity_type");

            // pace_element holds a JSON array serialized as a string, so it is parsed a second
            // time here.
            String jsonArray = queryResult.getString("pace_element");
            JSONArray values = new JSONArray(jsonArray);
            SLog.d(TAG, " values : " + values);
            element = getElementJSONArray(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PaceSetterInfo info = new PaceSetterInfo(-1, uuid, name, gender, (float) distance, duration, grade, level, infoId, paceType, paceGoalType, activityType, element);
        return info;
    }

    /**
     * Uses the static mPaceElementInfo as a scratch list, clearing it before and after and
     * returning a copy. Only NoSuchElementException stops the loop early; a JSONException from a
     * missing key propagates to the caller.
     */
    public ArrayList<PaceElementInfo> getElementJSONArray(JSONArray values) throws JSONException {
        mPaceElementInfo.clear();
        for (int i = 0; i < values.length(); i++) {
            try {
                JSONObject elementJSONObject = values.getJSONObject(i);
                int id = elementJSONObject.getInt("id");
                int paceInfoId = elementJSONObject.getInt("paceInfoId");
                int activityType = elementJSONObject.getInt("activity_type");
                int time = elementJSONObject.getInt("time");
                int phase = elementJSONObject.getInt("phase");
                int speed = elementJSONObject.getInt("speed");
                double distance =  elementJSONObject.getDouble("distance");
                PaceElementInfo info = new PaceElementInfo((float) distance, id, paceInfoId, activityType, speed, phase, time);

                mPaceElementInfo.add(info);
                SLog.d(TAG, " id : " + id + ", activity_type :" + activityType + ", time :" + time + ", phase :" + phase + ",speed  :" + speed + ", distance :" + distance);
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }
        ArrayList<PaceElementInfo> element = (ArrayList<PaceElementInfo>) mPaceElementInfo.clone();
        mPaceElementInfo.clear();
        return element;
    }

    /**
     * Reads records 1 through dbCount inside a transaction and inserts each at the front of the
     * given list, so the last record read ends up first. The list passed in is changed in place
     * and also returned.
     */
    public ArrayList<PaceSetterInfo> test(ArrayList<PaceSetterInfo> paceArrayList) {

        PaceSetterDB paceSetterDB = PaceSetterDB.newConnect(mContext, true);
        paceSetterDB.getSQLiteDatabase().beginTransaction();

        int dbCount = paceSetterDB.getCount();
        SLog.d(TAG, "onActivityCreated dbCount : " + dbCount);
        for (int i = 1; i <= dbCount; i++) {
            String result = paceSetterDB.getPacerData(i);
            try {
                PaceSetterInfo customPaceInfo = getCustomPacerData(new JSONObject(result));
                paceArrayList.add(0, customPaceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        paceSetterDB.getSQLiteDatabase().setTransactionSuccessful();
        paceSetterDB.getSQLiteDatabase().endTransaction();
        paceSetterDB.disconnect();

        return paceArrayList;
    }

    /**
     * Returns presets for the gender with custom database records placed ahead of them. Each
     * record is inserted at position 0, so records read as r0, r1 give r1, r0, then the presets.
     * The record count is also stored through Util.setCustomPaceDataCount.
     */
    public ArrayList<PaceSetterInfo> getAllPacerData(int gender) {
        try {
            // The field is replaced by the fresh copy from getPresetPacerData, so adding custom
            // entries never alters the preset caches.
            mPaceSetterInfo = getPresetPacerData(gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PaceSetterDB paceSetterDB = PaceSetterDB.newConnect(mContext, true);
        paceSetterDB.getSQLiteDatabase().beginTransaction();
        int dbCount = paceSetterDB.getCount();
        Util.setCustomPaceDataCount(mContext, dbCount);
        SLog.d(TAG, "getAllPaceData dbCount : " + dbCount);

        // Reads records 0 through dbCount-1, while test reads 1 through dbCount.
        for (int i = 0; i < dbCount; i++) {
            String result = paceSetterDB.getPacerData(i);
            SLog.d(TAG, "getAllPaceData result : " + result);
            try {
                PaceSetterInfo customPaceInfo = getCustomPacerData(new JSONObject(result));

                mPaceSetterInfo.add(0, customPaceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        paceSetterDB.getSQLiteDatabase().setTransactionSuccessful();
        paceSetterDB.getSQLiteDatabase().endTransaction();
        paceSetterDB.disconnect();

        // Returns a copy and clears the field so the next call starts from a fresh preset list.
        ArrayList<PaceSetterInfo> paceSetterInfo = (ArrayList<PaceSetterInfo>) mPaceSetterInfo.clone();
        mPaceSetterInfo.clear();

        return paceSetterInfo;
    }

    /**
     * Stores the list position and name, plus either the preset's index (type flag true) or the
     * custom coach's uuid (type flag false). findSelectedUuid and isLastUpdatedCoachData read the
     * same flag to tell which key applies.
     */
    public static void saveSelectedPaceInfo(Context context, int index,PaceSetterInfo SetterInfo)
    {
        SLog.d(TAG,"saveSelectedPaceInfo : ");
        Util.setSelectedCoachIndex(context, index);
        if(isPresetData(SetterInfo.getInfoId())) {
            Util.setSelectedCoachDataIndex(context, SetterInfo.getIndex());
            Util.setSelectedCoachDataType(context, true);
        } else {
            Util.setSelectedCoachUUID(context, SetterInfo.getUuid());
            Util.setSelectedCoachDataType(context, false);
        }
        Util.setSelectedCoachName(context, SetterInfo.getName());
    }

    /**
     * Turns the saved selection back into a list position and saves that position and the coach
     * name. A missing preset index falls back to position 4 directly. A missing custom uuid
     * rewrites the saved selection to preset index 4 and looks that index up.
     */
    public static void findSelectedUuid(Context context, ArrayList<PaceSetterInfo> paceArray)
    {
        SLog.d(TAG,"findSelectedUuid : ");
        int selectedIndex = 0;
        
        if(Util.getSelectedCoachDataType(context)) {
            selectedIndex = getListIndex(Util.getSelectedCoachDataIndex(context),paceArray);
            if(selectedIndex <0) {
                selectedIndex = 4;
            }
        }else{
            selectedIndex = getListIndex(Util.getSelectedCoachUUID(context),paceArray);
            if(selectedIndex < 0)
            {
                Util.setSelectedCoachDataType(context, true);
                Util.setSelectedCoachDataIndex(context,4);
                selectedIndex = getListIndex(4,paceArray);
            }
        }
        Util.setSelectedCoachIndex(context,selectedIndex);
        Util.setSelectedCoachName(context, paceArray.get(selectedIndex).getName());
    }

    /**
     * The preset check is delegated to ConvertUtil.checkPreset on the info id.
     */
    public static boolean isPresetData(int infoId){
        return ConvertUtil.checkPreset(infoId);
    }

    /**
     * Linear search that returns the first position whose index matches, or -1 when none does or
     * the list is empty.
     */
    public static int getListIndex(int dataIndex,ArrayList<PaceSetterInfo> exercisePlayArray) {
        int findIndex =-1;
        for (int i = 0; i < exercisePlayArray.size(); i++) {
            if (exercisePlayArray.get(i).getIndex() == dataIndex) {
                findIndex = i;
                break;
            }
        }
        Log.d(TAG,"getListIndex - preset : "+findIndex);
        return findIndex;
    }

    /**
     * Matches uuids case-insensitively and skips entries whose uuid is null. Returns the first
     * match, or -1.
     */
    public static int getListIndex(String uuid,ArrayList<PaceSetterInfo> exercisePlayArray) {
        int findIndex =-1;
        for (int i = 0; i < exercisePlayArray.size(); i++) {
            if (exercisePlayArray.get(i).getUuid() != null && exercisePlayArray.get(i).getUuid().equalsIgnoreCase(uuid)) {
                Log.d(TAG,"getListIndex : "+i);
                findIndex = i;
                break;
            }
        }
        Log.d(TAG,"getListIndex - preset : "+findIndex);
        return findIndex;
    }

    /**
     * Compares the last-updated key with the selected key of the same kind: indexes when the saved
     * type is preset, uuids otherwise. A null last uuid counts as not matching.
     */
    public static boolean isLastUpdatedCoachData (Context context){
        boolean selectedType = Util.getSelectedCoachDataType(context);
        boolean lastUpdatedCoachData =false;
        if(selectedType) {
            if(Util.getLastUpdatedCoachDataIndex(context) == Util.getSelectedCoachDataIndex(context))
            {
                lastUpdatedCoachData = true;
            }
        }else{
            String lastUuid = Util.getLastUpdatedCoachDatauuid(context);
            if(lastUuid != null && lastUuid.equalsIgnoreCase(Util.getSelectedCoachUUID(context)))
            {
                lastUpdatedCoachData = true;
            }
        }
        return lastUpdatedCoachData;
    }
}
