/*
 * Collects usage counts reported by the connected device over SPP, plus many of the app's current
 * settings, and sends each one as a GSIM log event through GsimLoggerUtil.Builder.
 * handleSPPMessage joins the fragments of a usage report into a text buffer. It queues each
 * finished report in mCompletedGSIMData and starts a worker thread, and that thread removes the
 * oldest report, parses it as a JSON object of feature names to counts, classifies each key and
 * sends it. sendCurrentFOTAStatusFeature starts a worker thread that reads stored preferences and
 * sends one status event per setting. Both entry points do nothing unless
 * Util.getDiagnosticLoggingInfo() is true, and the fragment buffer and queue are accessed only
 * under the instance lock.
 */
package com.samsung.accessory.beans.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.MediaPathManager;
import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicPlaylistDB;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.util.byteUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GSIMLoggerManager {
    private static final String TAG = "Beans_GSIMLoggerManager";
    /**
     * Classification results for a usage-report key; UNKNOWN_FEATURE keys are logged and never
     * sent.
     */
    private static final int GENERAL_FEATURE = 0;
    private static final int STATUS_FEATURE = 1;
    private static final int EXTENDED_FEATURE = 2;
    private static final int UNKNOWN_FEATURE = -1;
    /**
     * Modes passed to GSIMDataSendingThread, choosing between parsing a device report and sending
     * the current settings.
     */
    private static final int SEND_DEVICE_DATA = 1;
    private static final int SEND_STATUS_DATA = 2;
    /**
     * A usage-report fragment starts with a 2-byte length field followed by a 1-byte flag that
     * tells whether more fragments follow.
     */
    private static final int FRAGMENT_LENGTH = 2; // in bytes
    private static final int FRAGMENT_CHECK_LENGTH = 1; // in bytes

    /**
     * Decoded text of the fragments received so far for the report being assembled; reset to empty
     * after each complete or rejected report.
     */
    private String mReceivedGSIMData = "";
    /**
     * Counts fragments that had a nonzero flag since the last complete report; reset whenever the
     * buffer is reset.
     */
    private int mFragmentedCount = 0;
    /**
     * FIFO of fully assembled report strings; handleSPPMessage appends under the lock and each
     * parsing thread removes exactly one entry under the same lock.
     */
    private final List<String> mCompletedGSIMData = new ArrayList<String>();
    /**
     * Function to send the latest data after connection
     */
    public void sendCurrentFOTAStatusFeature() {
        // The settings dump can issue dozens of builder calls and preference reads, so it runs on
        // its own thread instead of the caller's.
        if(Util.getDiagnosticLoggingInfo() == true) {
            Log.d(TAG, "sendCurrentFOTAStatusFeature()");
            new GSIMLoggerManager.GSIMDataSendingThread(SEND_STATUS_DATA).start();
        }
    }
    /**
     * Function to check and handle incoming SPP message
     * @param sppMessage received SPP message
     */
    public synchronized void handleSPPMessage(SppMessage sppMessage) {
        // The whole method holds the instance lock, so fragments from concurrent calls cannot
        // interleave in mReceivedGSIMData; every message other than a usage-report response is
        // ignored.
        if(Util.getDiagnosticLoggingInfo() == false) {
            return;
        }
        if(sppMessage.getMessageID() == SppMessage.spp_usage_report_res) {
            Log.d(TAG, "SppMessage.spp_usage_report_res");
            // Drops leftover text when no pending fragment is counted, so the incoming fragment
            // starts a fresh buffer.
            if(mFragmentedCount == 0 && !"".equals(mReceivedGSIMData)) {
                //exceptional case , clear the existing data
                Log.d(TAG, "exceptional case - GSIM data was not completely received before!! , mFragmentedCount: " + mFragmentedCount);
                mFragmentedCount = 0;
                mReceivedGSIMData = "";
            }
            byte[] parameters = sppMessage.getParameters();
            // Three bytes is the smallest valid fragment (length field plus flag); a null or
            // shorter payload discards the whole partial report, not just this fragment.
            if(parameters == null || parameters.length < FRAGMENT_LENGTH + FRAGMENT_CHECK_LENGTH) {
                Log.e(TAG, "invalid GSIM fragment, parameters too short");
                mFragmentedCount = 0;
                mReceivedGSIMData = "";
                return;
            }
            byte[] byteTempData = new byte[FRAGMENT_LENGTH];
            // Bytes 0 and 1 are decoded by byteUtil.byteBufferToShort into the fragment length.
            System.arraycopy(parameters, 0, byteTempData, 0, FRAGMENT_LENGTH); // Fragment Length in bytes
            short totalFragmentedDataLength = byteUtil.byteBufferToShort(byteTempData);
            byteTempData = new byte[FRAGMENT_LENGTH];
            // Only the single flag byte at offset 2 is copied into the first slot of a fresh
            // 2-byte array, with the second slot left zero, and the decoded short is later tested
            // against zero.
            System.arraycopy(parameters, FRAGMENT_LENGTH, byteTempData, 0, FRAGMENT_CHECK_LENGTH); // check Fragmentation in bytes
            short fragmentationCheck = byteUtil.byteBufferToShort(byteTempData);
            // the last byte of the fragment is not part of the data
            int dataLength = totalFragmentedDataLength - FRAGMENT_LENGTH - FRAGMENT_CHECK_LENGTH - 1;
            // Rejects a length below 4 (negative payload) or a payload that would run past the
            // array, e.g. with 10 parameter bytes at most 7 data bytes fit; either way the partial
            // report is discarded.
            if(dataLength < 0 || dataLength > parameters.length - FRAGMENT_LENGTH - FRAGMENT_CHECK_LENGTH) {
                Log.e(TAG, "invalid GSIM fragment length: " + totalFragmentedDataLength + " , parameters length: " + parameters.length);
                mFragmentedCount = 0;
                mReceivedGSIMData = "";
                return;
            }
            byte[] byteData = new byte[dataLength];
            System.arraycopy(parameters, FRAGMENT_LENGTH + FRAGMENT_CHECK_LENGTH, byteData, 0, dataLength); // get data
            // Each fragment's bytes are decoded as UTF-8 on their own and appended as text to the
            // running buffer.
            String receivedSppData = new String(byteData, Charset.forName("UTF-8"));
            mReceivedGSIMData = mReceivedGSIMData + receivedSppData;
            Log.d(TAG, "fragmented: " + fragmentationCheck + " , fragmentLength: " + totalFragmentedDataLength + " dataContent: " + receivedSppData);
            // A zero flag marks the last fragment: the joined text is queued, the state is reset
            // for the next report and one worker thread is started per completed report.
            if(fragmentationCheck == 0) {
                Log.d(TAG, "received all GSIM data!!");
                mCompletedGSIMData.add(mReceivedGSIMData);
                mReceivedGSIMData = "";
                mFragmentedCount = 0;
                // parsing data and send gsim request
                new GSIMLoggerManager.GSIMDataSendingThread(SEND_DEVICE_DATA).start();

            } else {
                // Nonzero flag: keep the buffer and wait for the next fragment.
                mFragmentedCount++;
            }
        }
    }
    /**
     * Function to parse incoming GSIM data from the device
     * and send the data
     */
    private void parseGSIMUsageData() {
        String receivedGSIMData;
        // Only the queue removal holds the lock, so JSON parsing and sending do not block
        // handleSPPMessage; an empty queue yields "" and the method does nothing.
        synchronized(this) {
            receivedGSIMData = mCompletedGSIMData.isEmpty() ? "" : mCompletedGSIMData.remove(0);
        }
        if(!"".equals(receivedGSIMData)) {
            try {
                // The report must be a JSON object; a JSONException from parsing or from any value
                // that getLong cannot convert ends the method.
                JSONObject jsonObject = new JSONObject(receivedGSIMData);
                Log.d(TAG, "jsonObject Length: " + jsonObject.length());
                List<String> featureName = new ArrayList<String>();
                List<Long> featureData = new ArrayList<Long>();
                Iterator keys = jsonObject.keys();
                while(keys.hasNext()) {
                    featureName.add(keys.next().toString());
                }
                // All values are converted before anything is sent, so one non-numeric value stops
                // the whole report before its first event.
                for(int i = 0; i < featureName.size(); i++) {
                    featureData.add(jsonObject.getLong(featureName.get(i)));
                    Log.d(TAG, "featureName["+ i + "]: " + featureName.get(i) + " , featureData["+ i + "]: " + featureData.get(i));
                }

                // Each key is classified in turn; its value is used as the count when the event is
                // sent.
                for(int i = 0; i < featureName.size(); i++) {
                    // check if this is proper feature
                    String currentFeatureName = featureName.get(i);
                    String currentExtraData = "";
                    // Starts as general, so an exact-length name that matches no status entry is
                    // sent as a general feature.
                    int featureType = GENERAL_FEATURE;
                    Label_IsProperFeature:
                    for(int j = 0; j < GsimFeatureList.DEVICE_STATUS_FEATURE.length; j++) {
                        // Exact-length names are compared against every status entry until one
                        // matches.
                        if(currentFeatureName.length() == GsimFeatureList.FEATURE_NAME_LENGTH) {
                            if(currentFeatureName.equals(GsimFeatureList.DEVICE_STATUS_FEATURE[j])) {
                                featureType = STATUS_FEATURE;
                                break Label_IsProperFeature;
                            }
                        } else if(currentFeatureName.length() != GsimFeatureList.FEATURE_NAME_LENGTH ) {
                            // can be extended feature
                            if(currentFeatureName.length() < GsimFeatureList.FEATURE_NAME_LENGTH) {
                                // Names shorter than the fixed length cannot carry a suffix and
                                // are reported as unknown.
                                featureType = UNKNOWN_FEATURE;
                                break Label_IsProperFeature;
                            }
                            int extendedValue;
                            try {
                                // The text after the fixed-length prefix must parse as an int,
                                // e.g. a prefix followed by "12" yields 12; a suffix such as "-1"
                                // parses but fails the range checks below.
                                extendedValue = Integer.parseInt(currentFeatureName.substring(GsimFeatureList.FEATURE_NAME_LENGTH, currentFeatureName.length()));
                            } catch(NumberFormatException e) {
                                featureType = UNKNOWN_FEATURE;
                                break Label_IsProperFeature;
                            }
                            String extendedName = currentFeatureName.substring(0, GsimFeatureList.FEATURE_NAME_LENGTH);
                            // From here the event is named by the prefix alone, and the suffix
                            // number selects the extra text from a lookup table.
                            currentFeatureName = extendedName;
                            // The first two extended prefixes share the playlist table.
                            if((extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[0]) ||
                                    (extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[1])) {
                                featureType = EXTENDED_FEATURE;
                                // An index outside the table still counts as extended but sends an
                                // empty extra.
                                if(extendedValue >= 0 && extendedValue < GsimFeatureList.DEVICE_PLAYLIST.length) {
                                    currentExtraData = GsimFeatureList.DEVICE_PLAYLIST[extendedValue];
                                } else {
                                    currentExtraData = "";
                                }
                            } else if((extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[2])) {
                                featureType = EXTENDED_FEATURE;
                                if(extendedValue >= 0 && extendedValue < GsimFeatureList.DEVICE_WORKOUT_TYPE.length ) {
                                    currentExtraData = GsimFeatureList.DEVICE_WORKOUT_TYPE[extendedValue];
                                } else {
                                    currentExtraData = "";
                                }
                            } else if((extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[3])) {
                                featureType = EXTENDED_FEATURE;
                                if(extendedValue >= 0 && extendedValue < GsimFeatureList.DEVICE_LOW_BATTERY.length) {
                                    currentExtraData = GsimFeatureList.DEVICE_LOW_BATTERY[extendedValue];
                                } else {
                                    currentExtraData = "";
                                }
                            } else if((extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[4])) {
                                featureType = EXTENDED_FEATURE;
                                // Only values up to length minus 3 are accepted, and 4 and 5 are
                                // shifted up by two, so this prefix never selects entries 4 and 5:
                                // a suffix of 5 sends entry 7, which needs a table of at least 8
                                // entries to pass the check.
                                if(extendedValue >= 0 && extendedValue < GsimFeatureList.DEVICE_READ_ALOUD_MENU_TYPE.length - 2) {
                                    if(extendedValue == 4 || extendedValue == 5) {
                                        extendedValue = extendedValue + 2; // maps [4~5] to [6~7]
                                    }
                                    currentExtraData = GsimFeatureList.DEVICE_READ_ALOUD_MENU_TYPE[extendedValue];
                                } else {
                                    currentExtraData = "";
                                }
                            } else if((extendedName).equals(GsimFeatureList.DEVICE_EXTENDED_FEATURE[5])) {
                                featureType = EXTENDED_FEATURE;
                                // This prefix indexes the same read-aloud table directly across
                                // its full length.
                                if(extendedValue >= 0 && extendedValue < GsimFeatureList.DEVICE_READ_ALOUD_MENU_TYPE.length) {
                                    currentExtraData = GsimFeatureList.DEVICE_READ_ALOUD_MENU_TYPE[extendedValue];
                                } else {
                                    currentExtraData = "";
                                }
                            } else {
                                featureType = UNKNOWN_FEATURE;
                                break Label_IsProperFeature;
                            }
                            // Every extended prefix ends classification after the first pass of
                            // the loop.
                            break Label_IsProperFeature;
                        }
                    }

                    long count = featureData.get(i);
                    switch(featureType) {
                        case STATUS_FEATURE:
                            // Status features go out once with an "S" suffix and the count as
                            // their extra.
                            currentFeatureName = currentFeatureName + "S";
                            GSIMLoggerManager.sendGSIMData(currentFeatureName, String.valueOf(count));
                            break;
                        case EXTENDED_FEATURE:
                            // Extended features go out once per counted occurrence, each with the
                            // same extra; a count of 3 sends three identical events, and zero or
                            // negative sends none.
                            currentFeatureName = currentFeatureName + "G";
                            for(int j = 0; j < count; j++) {
                                GSIMLoggerManager.sendGSIMData(currentFeatureName, currentExtraData);
                            }
                            break;
                        case GENERAL_FEATURE:
                            // General features go out once with a "G" suffix and the count as
                            // their extra.
                            currentFeatureName = currentFeatureName + "G";
                            GSIMLoggerManager.sendGSIMData(currentFeatureName, String.valueOf(count));
                            break;
                        default:
                            // Unknown keys are only logged; nothing is sent for them.
                            Log.e(TAG, "Unknown feature - featureName: "+ currentFeatureName);
                    }

                }

            } catch(JSONException e) {
                // The report was already removed from the queue, so a parse failure drops it for
                // good.
                e.printStackTrace();
            }
        }
    }
    /**
     * Function to send GSIM data
     * @param featureName feature name in string, take a look at GsimFeatureList
     */
    public void sendGSIMData(String featureName) {
        // Sends the feature with no extra value; a null name is ignored.
        if(featureName != null ) {
            new GsimLoggerUtil.Builder(featureName)
                    .buildAndSend();
        }
    }
    /**
     * Function to send GSIM data
     * @param featureName feature name in string, take a look at GsimFeatureList
     * @param extra extra data sent with the feature
     */
    private static void sendGSIMData(String featureName, String extra) {
        // Both arguments must be non-null to send; an empty extra is still sent.
        if(featureName != null && extra != null ) {
            new GsimLoggerUtil.Builder(featureName)
                    .setExtra(extra)
                    .buildAndSend();
        }
    }
    /**
     * Function to send the current status of device(gear), you need to consider on/off or any operation mode
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void currentGSIMLoggingStatusFeatures() {
        // Reads each setting from stored preferences and sends it in a fixed order, one event per
        // setting except where noted; it is called only from the status worker thread.
        Context context = ApplicationClass.getContext();
        //music control related
        int shuffleStatus = MusicListManager.getCurrentShuffle(context);
        // Shuffle is reported on only when the stored value is exactly 1.
        boolean isShuffleOn = (shuffleStatus == 1) ? true : false;
        GsimLoggerUtil.Builder builder= new GsimLoggerUtil.Builder("MC01S");
        builder.setOnOffValue(isShuffleOn).buildAndSend();

        //sort by
        String sortByValue = "";
        int sortByOrder = MusicFwPreference.getFileManagerSortByOrder(context);
        int sortByType = MusicFwPreference.getFileManagerSortByType(context);
        // Type and order are folded into one table index, e.g. type 1 with order 0 gives index 2;
        // getValidFeatureIndex turns any index outside the table into "OutOfBounds".
        int sortBy = (sortByType * 2) + sortByOrder;
        sortByValue = getValidFeatureIndex(GsimFeatureList.MUSIC_TRANSFER_SORT_BY, sortBy);
        GsimLoggerUtil.Builder builderMusicTransferSortBy = new GsimLoggerUtil.Builder("MT14S");
        builderMusicTransferSortBy.setExtra(sortByValue).buildAndSend();

        //feedback
        int feedback = Util.getMusicControlFeedbackPrefs(context);
        String feedbackValue = getValidFeatureIndex(GsimFeatureList.MUSIC_CONTROL_FEEDBACK, feedback);
        builder = new GsimLoggerUtil.Builder("MC02S");
        builder.setExtra(feedbackValue).buildAndSend();

        //ambient sound enable
        boolean isAmbientEnabled = Util.getAmbientSoundEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("ST04S");
        builder.setOnOffValue(isAmbientEnabled).buildAndSend();

        //voice feedback lang
        String voiceFeedbackValue = "";
        int voiceFeedbackID = Util.getVoiceFeedbackLanguage(context);
        voiceFeedbackValue = getValidFeatureIndex(GsimFeatureList.VOICE_LANGUAGE, voiceFeedbackID);
        builder = new GsimLoggerUtil.Builder("ST10S");
        builder.setExtra(voiceFeedbackValue).buildAndSend();

        //voice notification enable
        boolean isVoiceNotiEnabled = Util.getVoiceNotifcationEnable(context);
        builder = new GsimLoggerUtil.Builder("NC02S");
        builder.setOnOffValue(isVoiceNotiEnabled).buildAndSend();

        //exercise coach type setting
        int coachType = Util.getExerciseCoachTypePrefs(context);
        String coachTypeValue = getValidFeatureIndex(GsimFeatureList.COACH_SETTING, coachType);
        builder = new GsimLoggerUtil.Builder("EC02S");
        builder.setExtra(coachTypeValue).buildAndSend();

        //exercise coach pace setting
        int paceIndex = Util.getSelectedCoachIndex(context);
        // A negative selection index means no pace is chosen, and EC03S is not sent at all.
        if(paceIndex > -1) {
            int customPaceDataCount = Util.getCustomPaceDataCount(context);
            if(customPaceDataCount > 0) {
                // Indices below the custom-pace count are user-defined entries and map to the
                // table's last slot; higher indices are shifted past the custom entries, e.g. with
                // 2 custom paces index 5 becomes 3 and index 1 becomes the last slot.
                if(paceIndex < customPaceDataCount) {
                    // means isUserDefine
                    paceIndex = GsimFeatureList.PACE_SETTER_SETTING.length - 1;
                } else {
                    paceIndex = paceIndex - customPaceDataCount;
                    if(paceIndex < 0) {
                        paceIndex = 0;
                    }
                }
            }
            String paceSetterValue = getValidFeatureIndex(GsimFeatureList.PACE_SETTER_SETTING, paceIndex);
            builder = new GsimLoggerUtil.Builder("EC03S");
            builder.setExtra(paceSetterValue).buildAndSend();
        }
        // audio guide enable
        boolean isAudioGuideEnabled = Util.getAudioGuideEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("EC05S");
        builder.setOnOffValue(isAudioGuideEnabled).buildAndSend();

        //audio guide interval
        int audioGuideIntervalID = Util.getAudioGuideNotiIntervalPrefs(context);
        String audioGuideIntervalValue = "";
        // Unit 0 (also the default passed in) selects the kilometre interval table; any other unit
        // selects the miles table.
        if(SHealthSharedpreferences.loadProfileDistanceUnit(context, 0) == 0) {
            // km unit
            audioGuideIntervalValue = getValidFeatureIndex(GsimFeatureList.EXERCISE_AUDIO_GUIDE_INTERVAL_KM, audioGuideIntervalID);
        } else {
            // miles unit
            audioGuideIntervalValue = getValidFeatureIndex(GsimFeatureList.EXERCISE_AUDIO_GUIDE_INTERVAL_MI, audioGuideIntervalID);
        }
        builder = new GsimLoggerUtil.Builder("EC07S");
        builder.setExtra(audioGuideIntervalValue).buildAndSend();
        //audio guide info
        boolean[] audioGuideInfo = Util.getAudioGuideNotiInfoPrefs(context);
        // Each enabled info flag sends its own EC08S event with the table entry at the same index.
        for(int j = 0; j < audioGuideInfo.length; j++) {
            if(audioGuideInfo[j]) {
                GSIMLoggerManager.sendGSIMData("EC08S", GsimFeatureList.EXERCISE_AUDIO_GUIDE_INFO[j]);
            }
        }
        //select main earbud
        String selectMainEarbudValue = "";
        int selectMainEarbudID = Util.getExerciseEarbudPrefs(context);
        // ID 2 is counted as 0 for GSIM
        if(selectMainEarbudID == 2) {
            selectMainEarbudID = 0;
        }
        selectMainEarbudValue = getValidFeatureIndex(GsimFeatureList.SELECT_MAIN_EARBUD, selectMainEarbudID);
        builder = new GsimLoggerUtil.Builder("EC10S");
        builder.setExtra(selectMainEarbudValue).buildAndSend();

        // auto exercise enable
        boolean isAutoExerciseEnabled = Util.getAutoExerciseEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("EC11S");
        builder.setOnOffValue(isAutoExerciseEnabled).buildAndSend();

        //welcome message enable
        boolean isWelcomeMsgEnabled = Util.getWelcomeMessageEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("EC12S");
        builder.setOnOffValue(isWelcomeMsgEnabled).buildAndSend();

        // Samsung Health version
        String sHealthVersion = GSIMLoggerManager.getSamsungHealthVersion(context);
        builder = new GsimLoggerUtil.Builder("EC19S");
        builder.setExtra(sHealthVersion).buildAndSend();

        //menu read out enable
        boolean menuReadOutEnabled = Util.getMenuReadoutEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("RO02S");
        builder.setOnOffValue(menuReadOutEnabled).buildAndSend();

        //readout options
        boolean[] featureValues = Util.getMenuReadoutSubFeatureEnablePrefs(context);
        int[] featureIndexList = Util.getMenuReadoutSubFeatureOrderPrefs(context);
        // featureValues[i] says whether option i is enabled and featureIndexList[i] gives its
        // display position; each enabled option is also sent as RO04S, and extraData is filled by
        // position with the option name or the "none" entry, the table's last one.
        if(featureValues.length == featureIndexList.length) {
            String[] extraData = new String[featureValues.length];
            String[] RO_FEATURE = {"RO05S", "RO06S", "RO07S", "RO08S", "RO09S"};
            int none_index = GsimFeatureList.READOUT_OPTION.length - 1;
            int menuReadOutEnableCount = 0;
            boolean exceptionOccured = false;
            Label_getReadOutOptions:
            for(int i = 0; i < featureValues.length; i++) {
                // A position not below the array length aborts the per-position events.
                if(featureIndexList[i] < featureValues.length) {
                    if(featureValues[i]) {
                        String readoutOption = GsimFeatureList.READOUT_OPTION[i];
                        GSIMLoggerManager.sendGSIMData("RO04S", readoutOption);
                        extraData[featureIndexList[i]] = readoutOption;
                        menuReadOutEnableCount ++;
                    } else {
                        extraData[featureIndexList[i]] =  GsimFeatureList.READOUT_OPTION[none_index];
                    }
                } else {
                    Log.e(TAG, "featureIndexList["+ i + "]:" + featureIndexList[i] + " <= featureValues.length:" + featureValues.length);
                    exceptionOccured = true;
                    break Label_getReadOutOptions;
                }
            }
            //data sanitization check
            if(exceptionOccured == false) {
                // A null slot remains only when two options claim the same position, and in that
                // case no RO05S to RO09S events are sent.
                Label_CheckExtraData:
                for(int i = 0; i < featureValues.length; i++) {
                    if(extraData[i] == null) {
                        Log.e(TAG, "extra data is null");
                        exceptionOccured = true;
                        break Label_CheckExtraData;
                    }
                }
            }
            // Enabled options take RO_FEATURE slots from 0 upward in display order and "none"
            // entries take the slots after them, e.g. with options enabled at positions 1 and 3 of
            // 5, positions 1 and 3 go to RO05S and RO06S and positions 0, 2 and 4 go to RO07S,
            // RO08S and RO09S.
            if(exceptionOccured == false) {
                int index = 0;
                for(int i = 0; i < featureValues.length; i++) {
                    if(!extraData[i].equals(GsimFeatureList.READOUT_OPTION[none_index])) {
                        GSIMLoggerManager.sendGSIMData(RO_FEATURE[index++], extraData[i]);
                    } else {
                        GSIMLoggerManager.sendGSIMData(RO_FEATURE[menuReadOutEnableCount], extraData[i]);
                        menuReadOutEnableCount ++;
                    }
                }
            }
        }
        // info tab card
        int[] cardOrders = Util.getCardOrderPref();
        boolean safeArrayCheck = true;
        Label_CardOrderArrayCheck:
        for(int i = 0; i < cardOrders.length; i++) {
            // Card IDs must lie in 2 to 7 because they index INFO_TAB_CARD at ID minus 2; a single
            // ID out of range suppresses every card event.
            if(cardOrders[i] < 2 || cardOrders[i] > 7) {
                safeArrayCheck = false;
                break Label_CardOrderArrayCheck;
            }
        }
        if(safeArrayCheck == true) {
            String[] GSIM_INFO_TAB_FEATURES = {"IT11S", "IT12S", "IT13S", "IT14S", "IT15S", "IT17S"};
            // The i-th card in display order is sent under the i-th info-tab feature name.
            for(int i = 0; i < cardOrders.length; i++) {
                int index = cardOrders[i];
                String cardName = GsimFeatureList.INFO_TAB_CARD[index - 2];
                sendGSIMData(GSIM_INFO_TAB_FEATURES[i], cardName);
            }
        }
        // feature device from
        boolean isDeviceMediaState = false;
        // Without a remote service, or after a RemoteException, the media source stays at index 0.
        IBTRemoteService mRemoteService = ApplicationClass.getRemoteService();
        if(mRemoteService != null) {
            try {
                if(mRemoteService.getDeviceMediaPathState() == MediaPathManager.A2DP_PATH) {
                    isDeviceMediaState = true;
                } else {
                    isDeviceMediaState = false;
                }
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
        // Index 1 is reported only when the remote service says the media path is A2DP.
        String mediaFromValue = GsimFeatureList.PLAY_MUSIC_FROM[(isDeviceMediaState == true) ? 1 : 0];
        GsimLoggerUtil.Builder playMusicFromBuilder = new GsimLoggerUtil.Builder("MC04S");
        playMusicFromBuilder.setExtra(mediaFromValue).buildAndSend();
        // playlist status
        sendPlaylistStatusInfo(context);
        // music transfer view as
        int viewAsType = MusicFwPreference.getFileManagerListType(context);
        String viewAsValue = getValidFeatureIndex(GsimFeatureList.MUSIC_TRANSFER_VIEW_AS, viewAsType);
        builder = new GsimLoggerUtil.Builder("MT11S");
        builder.setExtra(viewAsValue).buildAndSend();
        //Notification Check status
        sendNotificationStatusInfo(context);
        // Device SW version
        String deviceSwVersion = Util.getLastDeviceSwVersion(context);
        // A missing version, stored either as null or as the literal text "null", sends no FU07S
        // event.
        if(deviceSwVersion != null && !"null".equals(deviceSwVersion)) {
            GsimLoggerUtil.Builder deviceVersionBuilder = new GsimLoggerUtil.Builder("FU07S");
            deviceVersionBuilder.setExtra(deviceSwVersion).buildAndSend();
        }
        // FOTA Operation Mode
        String fotaMode;
        // Automatic update downloads report entry 1 and manual downloads entry 0.
        if(Util.getDownloadUpdateAutomatically()) {
            fotaMode = GsimFeatureList.FOTA_OPERATION_MODE[1];
        } else {
            fotaMode = GsimFeatureList.FOTA_OPERATION_MODE[0];
        }
        GsimLoggerUtil.Builder fotaOperationModeBuilder = new GsimLoggerUtil.Builder("FU09S");
        fotaOperationModeBuilder.setExtra(fotaMode).buildAndSend();
        // Sound EQ
        int eqTypeIndex = 0;
        // Index 0 stands for equalizer off, or a type outside the table; otherwise the type is
        // shifted up one, e.g. type 2 is reported as index 3.
        if(Util.getEqualizerEnablePrefs(context)) {
            int eqType = Util.getEqualizerTypePrefs(context);
            if(eqType >= 0 && eqType < GsimFeatureList.SOUND_EQ.length) {
                // shifted by one, index 0 is used when the equalizer is off
                eqTypeIndex = eqType + 1;
            }
        }
        String soundEQ = getValidFeatureIndex(GsimFeatureList.SOUND_EQ, eqTypeIndex);
        GsimLoggerUtil.Builder soundEQBuilder = new GsimLoggerUtil.Builder("IT16S");
        soundEQBuilder.setExtra(soundEQ).buildAndSend();
        // Ambient Sound Type, sent as "on" when the type is 1
        isAmbientEnabled = (Util.getAmbientSoundTypePrefs(context) == 1) ? true : false;
        builder = new GsimLoggerUtil.Builder("ST14S");
        builder.setOnOffValue(isAmbientEnabled).buildAndSend();
        // Ambient Sound Volume
        int ambientSoundVolume = Util.getAmbientSoundVolumePrefs(context);
        builder = new GsimLoggerUtil.Builder("ST18S");
        // The volume level is sent as its decimal text.
        builder.setExtra(Integer.toString(ambientSoundVolume)).buildAndSend();
        // Touchpad Enable Prefs
        boolean isTouchpadEnabled = Util.getTouchpadEnablePrefs(context);
        builder = new GsimLoggerUtil.Builder("ST15S");
        builder.setOnOffValue(isTouchpadEnabled).buildAndSend();
        // auto lock touchpad mode
        int autoLockTouchpadIndex = Util.getAutoLockPrefs(context);
        // Any lock mode outside 0 to 2 is reported as mode 0.
        if(autoLockTouchpadIndex < 0 || autoLockTouchpadIndex > 2) {
            autoLockTouchpadIndex = 0;
        }
        String lockModeString = getValidFeatureIndex(GsimFeatureList.TOUCHPAD_LOCK_OPERATION_MODE, autoLockTouchpadIndex);
        builder = new GsimLoggerUtil.Builder("ST16S");
        builder.setExtra(lockModeString).buildAndSend();
        // marketing agree
        boolean isMarketingEnabled = PepperMintManager.getMarketingAgree(context);
        builder = new GsimLoggerUtil.Builder("ST17S");
        builder.setOnOffValue(isMarketingEnabled).buildAndSend();
    }
    /**
     * To check if getting feature value array index is not out of bounds.
     * @param feature the array of the feature
     * @param index specified value
     * @return valid string value
     */
    private static String getValidFeatureIndex(String[] feature, int index) {
        // Returns the entry at index, or "OutOfBounds" for a negative or too-large index, e.g.
        // index 3 of a 3-entry table.
        String value = "";
        if(index >= 0 && index < feature.length) {
            value = feature[index];
        } else {
            Log.d(TAG, "getValidFeatureIndex(OUT_OF_BOUNDS) - length:" + feature.length + " , index:" + index);
            value = "OutOfBounds";
        }
        return value;
    }
    /**
     * Function to send Notification status information
     * @param context context of activity
     */
    private static void sendNotificationStatusInfo(Context context) {
        // Negative counts are treated as 0.
        int notificationCheckCount = Util.getNotiCheckCountPrefs(context);
        if(notificationCheckCount <= 0) {
            notificationCheckCount = 0;
        }
        String notiCountString;
        // Counts up to 20 are sent exactly and larger ones are bucketed by tens, e.g. 25 becomes
        // "21to30" and 75 becomes "51over".
        if(notificationCheckCount <= 20) {
            // directly send the exact value
            notiCountString = Integer.toString(notificationCheckCount);
        } else if(notificationCheckCount <= 30) {
            // 21 to 30
            notiCountString = "21to30";
        } else if(notificationCheckCount <= 40) {
            // 31 to 40
            notiCountString = "31to40";
        } else if(notificationCheckCount <= 50) {
            // 41 to 50
            notiCountString = "41to50";
        } else {
            // 51over
            notiCountString = "51over";
        }
        GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("NC04S");
        builder.setExtra(notiCountString).buildAndSend();
        // Each key whose stored value is the string "on" is sent as its own NC05S event, named by
        // the key.
        SharedPreferences appPrefs = context.getSharedPreferences("preference_vn_app_enable",
                Context.MODE_MULTI_PROCESS);
        Map<String, ?> map = appPrefs.getAll();
        boolean isCurrentNotificationStatusOn = true;
        for(String key : map.keySet()) {
            if("on".equals(map.get(key))) {
                GSIMLoggerManager.sendGSIMData("NC05S", key);
            }
        }
        // The overall status is on only when the number of stored entries, whatever their values,
        // equals the check count, e.g. 5 entries and a count of 5.
        if(map.size() == notificationCheckCount) {
            // currentAllowedNotifications == currentAppNotifications , means really on
            isCurrentNotificationStatusOn = true;
        } else {
            isCurrentNotificationStatusOn = false;
        }
        builder = new GsimLoggerUtil.Builder("NC03S");
        builder.setOnOffValue(isCurrentNotificationStatusOn).buildAndSend();
    }
    /**
     * Function to send Playlist status information
     * @param context context of activity
     */
    private static void sendPlaylistStatusInfo(Context context) {
        // Playlists 0 to 2 each send their track count as decimal text under the matching feature
        // name.
        String[] PLAYLIST_FEATURES = {"MG13S", "MG14S", "MG15S"};
        for(int i = 0; i < PLAYLIST_FEATURES.length; i++) {
            String currentPlaylistCount = Integer.toString(MusicPlaylistDB.getPlaylistMusicCount(context, i));
            GSIMLoggerManager.sendGSIMData(PLAYLIST_FEATURES[i], currentPlaylistCount);
        }
    }
    /**
     * Function to get the Samsung Health version
     * @param context context of activity
     */
    private static String getSamsungHealthVersion(Context context) {
        // Reports "None" when the health app is not installed; otherwise its version is turned
        // into text by string concatenation.
        String sHealthVersion = "None";
        if(Util.IsInstalledSHealthPackage(context)) {
            // samsung health is installed
            sHealthVersion = Util.getSamsungHealthVersion(context) + "";
        }
        return sHealthVersion;
    }
    /**
     * Inner thread class to process the GSIM work
     */
    private class GSIMDataSendingThread extends Thread {
        /**
         * Selects the work done by run(); any value other than the two send modes does nothing.
         */
        private int mSendMode;

        /**
         * As an inner class the thread can call parseGSIMUsageData on the manager that started it.
         */
        private GSIMDataSendingThread(int mode) {
            mSendMode = mode;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void run() {
            Log.d(TAG, "Start SendFOTADataThread mSendMode: " + mSendMode);
            // The device-data path consumes one queued report from the owning instance, while the
            // status path is static and reads only stored preferences.
            switch(mSendMode) {
                case SEND_DEVICE_DATA:
                    parseGSIMUsageData();
                    break;
                case SEND_STATUS_DATA:
                    GSIMLoggerManager.currentGSIMLoggingStatusFeatures();
                    break;
                default:
                    break;
            }
            Log.d(TAG, "End SendFOTADataThread Thread");
        }
    }
}
