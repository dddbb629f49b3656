/*
 * Decides whether a firmware update for the accessory should be offered, and supplies helpers
 * around that decision. The version checks build a query URL for the firmware server and hand it,
 * with the caller's listener, to request objects. isLatestDeviceSWUpdated compares the server's
 * latest version string with the device's reported version and the values stored through Util, and
 * updates those stored values and the update-card flag as it goes. compareSWVersion orders two
 * version strings by their final three characters, and the remaining helpers format sizes, map a
 * Locale to a nation index, handle the downloaded binary and report roaming and free storage.
 */
package com.samsung.accessory.beansmgr.device.update.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.apk.update.util.StubRequest;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;

public class DeviceStubUtil {

    private static final String TAG = "Beans_" + DeviceStubUtil.class.getSimpleName();

    /**
     * Models accepted by checkDeviceSupported; DEVICE_NAME is listed here, so with these constants
     * both request methods always go ahead.
     */
    private static final String[] SUPPORTED_DEVICE = {"SM-R150",
                                                      "SM-R140"};
    public static final String DEVICE_NAME = "SM-R140";

    //Text for Version
    private static final int DEVICE_SW_VERSION_INFO_LENGTH = 3;
    /**
     * Expected length of a version string; compareSWVersion also accepts one character more by
     * ignoring the last one, and only the final DEVICE_SW_VERSION_INFO_LENGTH characters are
     * compared.
     */
    private static final int DEVICE_SW_VERSION_INFO_TOTAL_LENGTH = 11;

    //FOTA Binary
    private static final String FOTA_FW_NAME = "FOTA";

    //PD for cloud Server (FW file version check)
    private static final String DEVICE_SW_PD_TEST_PATH = Environment.getExternalStorageDirectory() + "/go_to_cassiopeia.test";

    /**
     * The presence of either marker file switches requests to the test server; this debug file
     * alone also forces a fixed latest version in isLatestDeviceSWUpdated.
     */
    private static final String FOTA_UPDATE_DEBUG_PATH = Environment.getExternalStorageDirectory() + "/go_to_cassiopeia.debug";

    private static final String LOCATION_INFO = "global";

    private static final String DEVICE_SW_VERSION_CHECK_URL_FOR_TEST = "http://firmware-test.example/common/support/firmware/downloadUrlList.do?";
    private static final String DEVICE_SW_VERSION_CHECK_URL_FOR_SALES = "https://www.firmware-portal.example/common/support/firmware/downloadUrlList.do?";
    /**
     * The firmware server's address is a setting: a base URL stored under this key in StubUtil's
     * preferences replaces the scheme and host of the version check, as the store's does.
     */
    public static final String SERVER_URL_KEY = "deviceStubServerURL";

    /**
     * Marker for "no version known", compared with equals against stored, device and server values
     * throughout.
     */
    private static final String DEVICE_INFO_IS_NULL = "";

    /**
     * Captured once when the class is loaded, so the application context must already exist before
     * any method here is first called.
     */
    private static Context mContext = ApplicationClass.getContext();

    private static boolean checkDeviceSupported(String deviceName){
        // Exact, case-sensitive match against each supported model name.
        for (String supportedDeviceName : SUPPORTED_DEVICE){
            if (deviceName.equals(supportedDeviceName)){
                return true;
            }
        }
        return false;
    }

    private static boolean getPdForDeviceSW(){
        return new File(DEVICE_SW_PD_TEST_PATH).exists() || new File(FOTA_UPDATE_DEBUG_PATH).exists();
    }

    public static boolean isEnabledFOTAUpdateDebugging(){
        return new File(FOTA_UPDATE_DEBUG_PATH).exists();
    }

    public static void checkLatestDeviceVersionInfo(DeviceStubListener deviceStubListener){
        String url;
        // Either marker file selects the test endpoint; without both, the sales endpoint is used.
        if (getPdForDeviceSW()){
            url = DEVICE_SW_VERSION_CHECK_URL_FOR_TEST;
        }else{
            url = DEVICE_SW_VERSION_CHECK_URL_FOR_SALES;
        }

        if (checkDeviceSupported(DEVICE_NAME)){
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // The model name gets the FOTA suffix, for example SM-R140 becomes SM-R140FOTA, and
            // the region is always the global constant.
            builder.appendQueryParameter("prd_mdl_name", DEVICE_NAME + FOTA_FW_NAME)
                   .appendQueryParameter("loc", LOCATION_INFO);
            DeviceSWVersionRequest clientSWVerRequest = new DeviceSWVersionRequest();
            // The stored server URL, empty by default, is passed to StubRequest.replaceServer
            // together with the built URL.
            clientSWVerRequest.setUrl(StubRequest.replaceServer(builder.toString(), mContext
                    .getSharedPreferences("StubUtil", Context.MODE_PRIVATE).getString(SERVER_URL_KEY, "")));
            clientSWVerRequest.setListener(deviceStubListener);
            // The request is started directly on the calling thread's call, and results reach the
            // caller only through the listener set just above.
            clientSWVerRequest.run();
        }
    }

    public static void checkLatestDeviceBinarySize(DeviceStubListener deviceStubListener, String binaryUrl){
        if (checkDeviceSupported(DEVICE_NAME)){
            DeviceSWInfoRequest clientSWInfoRequest = new DeviceSWInfoRequest();
            // The URL is used as given, typically the download URL returned by the version check;
            // the listener receives the binary's size information.
            clientSWInfoRequest.setUrl(binaryUrl);
            clientSWInfoRequest.setListener(deviceStubListener);
            clientSWInfoRequest.run();
        }
    }

    /**
     * Returns true when an update should be offered. It also persists a changed device version,
     * stores the first latest version seen, and clears the home update-card flag when the device
     * has caught up with or passed the server.
     */
    public static boolean isLatestDeviceSWUpdated(String latestDeviceVersionInfo){
        boolean isFirstCheck = false;

        // A server answer of 0.99 is rejected before any stored state is read or changed.
        if("0.99".equals(latestDeviceVersionInfo)) {
            Log.d(TAG, "FW is not an official version");
            return false;
        }

        IBTRemoteService iBTRemoteService = ApplicationClass.getRemoteService();

        String preLatestDeviceVersionInfo = Util.getLatestDeviceSWVersionInfo();
        String preDeviceVersionInfo = Util.getCurrentDeviceSWVersionInfo();
        boolean SWUpdateCardStatusInServer = Util.getHomeSwUpdateDNSValue();

        // Either stored value being empty means no earlier check completed, which later allows
        // falling back to stored values instead of giving up.
        if(DEVICE_INFO_IS_NULL.equals(preLatestDeviceVersionInfo) || DEVICE_INFO_IS_NULL.equals(preDeviceVersionInfo)){
            isFirstCheck = true;
        }
        Log.d(TAG, "isFirstCheck: " + isFirstCheck + " preLatestDeviceVersionInfo: " + preLatestDeviceVersionInfo + " preDeviceVersionInfo: " + preDeviceVersionInfo);
        Log.d(TAG, "SWUpdateCard - " + SWUpdateCardStatusInServer);

        // Stays empty when the remote service is not bound, which routes the check into the
        // empty-value branch further down.
        String deviceVersionInfo = DEVICE_INFO_IS_NULL;
        try {
            if (null != iBTRemoteService) {
                deviceVersionInfo = iBTRemoteService.getDeviceVersion();
                // The service may report null or the text "null"; the last version saved through
                // Util is used instead, and an absent one becomes the empty marker.
                if(deviceVersionInfo == null || "null".equals(deviceVersionInfo)){
                    deviceVersionInfo = Util.getLastDeviceSwVersion(mContext);
                    if (deviceVersionInfo == null)
                        deviceVersionInfo = DEVICE_INFO_IS_NULL;
                }
                Log.d(TAG, "currentDeviceVersionInfo: " + deviceVersionInfo + " preDeviceVersionInfo: " + preDeviceVersionInfo);
                // Saves the device version when it is known and either nothing was stored before
                // or it differs from the stored one; preDeviceVersionInfo follows so later logs
                // and fallbacks see the new value.
                if(!DEVICE_INFO_IS_NULL.equals(deviceVersionInfo) &&
                   !(!DEVICE_INFO_IS_NULL.equals(preDeviceVersionInfo) && deviceVersionInfo.equals(preDeviceVersionInfo))){
                    Log.d(TAG, "Device FW version is changed from " + preDeviceVersionInfo + " to " + deviceVersionInfo);
                    Util.setCurrentDeviceSWVersionInfo(deviceVersionInfo);
                    preDeviceVersionInfo = deviceVersionInfo;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (isEnabledFOTAUpdateDebugging()) {
            // With the debug file present, the server's answer is replaced by this fixed version
            // string.
            latestDeviceVersionInfo = "R140XXUAQL9";
        }

        // First latest version info check
        if(DEVICE_INFO_IS_NULL.equals(preLatestDeviceVersionInfo) && !DEVICE_INFO_IS_NULL.equals(latestDeviceVersionInfo)) {
            Log.d(TAG, "First time check: Latest SW Ver - " + latestDeviceVersionInfo + "(" + preLatestDeviceVersionInfo + ")");
            Util.setLatestDeviceSWVersionInfo(latestDeviceVersionInfo);
            Util.setCurDeviceSWVersionInfoInServer(latestDeviceVersionInfo);
            preLatestDeviceVersionInfo = latestDeviceVersionInfo;
        } else if(SWUpdateCardStatusInServer && DEVICE_INFO_IS_NULL.equals(latestDeviceVersionInfo)
                                            && isLatestSWVersion(preLatestDeviceVersionInfo,deviceVersionInfo)) {
            Log.d(TAG, "Exceptional Case: latestDeviceVersionInfo is not updated from server");
            latestDeviceVersionInfo = deviceVersionInfo;
        }

        // No decision is made, and false is returned, when Util reports a negative connectivity
        // status.
        if (Util.getConnectivityStatus() >= 0) {
            Log.d(TAG, "Server SW Ver - " + latestDeviceVersionInfo + "(" + preLatestDeviceVersionInfo + ") , Device SW ver - " + deviceVersionInfo + "(" + preDeviceVersionInfo + ")");
            // With a missing value, only a first check can still decide, by filling the gap with
            // the stored value; otherwise control falls through to return false.
            if(DEVICE_INFO_IS_NULL.equals(latestDeviceVersionInfo) || DEVICE_INFO_IS_NULL.equals(deviceVersionInfo)){
                 if(isFirstCheck) {
                     if(DEVICE_INFO_IS_NULL.equals(deviceVersionInfo)) deviceVersionInfo = preDeviceVersionInfo;
                     if(DEVICE_INFO_IS_NULL.equals(latestDeviceVersionInfo)) latestDeviceVersionInfo = preLatestDeviceVersionInfo;
                     // True when the latest version's last three characters order after the
                     // device's, for example device ABCDEFGHAB1 against latest ABCDEFGHAC0.
                     if (isLatestSWVersion(deviceVersionInfo,latestDeviceVersionInfo)) {
                         Log.d(TAG, "isFirstCheck=true, Latest version is released in server");
                         return true;
                     } else {
                         Log.d(TAG, "isFirstCheck=true, Already used latest version on your device");
                         return false;
                     }
                 }
            }else {
                // A new latest version differs from the stored one: it counts as an update only
                // when it is newer than the stored one and the device does not already run it.
                if(!preLatestDeviceVersionInfo.equals(latestDeviceVersionInfo)) {
                    if(isLatestSWVersion(preLatestDeviceVersionInfo, latestDeviceVersionInfo)) {
                        Log.d(TAG, "Latest version is released in server");
                        // The device already runs the newly announced version, so the card is
                        // cleared instead of shown.
                        if(latestDeviceVersionInfo.equals(deviceVersionInfo)){
                           if (SWUpdateCardStatusInServer) {
                               Util.setHomeSwUpdateDNSValue(false);
                               Log.d(TAG, "software update popup will be closed automatically");
                           }
                           return false;
                        }
                        return true;
                    }else{
                        // The server announced something not newer than what was stored, so the
                        // card is cleared and no update is offered.
                        Log.d(TAG, "Exceptional Case: Already updated latest version info from server");
                        if (SWUpdateCardStatusInServer) {
                            Util.setHomeSwUpdateDNSValue(false);
                        }
                        return false;
                    }
                }else if(preLatestDeviceVersionInfo.equals(latestDeviceVersionInfo)){
                    // The server repeats the known latest version, so the result depends only on
                    // whether it is newer than the device's current version.
                    if(isLatestSWVersion(deviceVersionInfo, latestDeviceVersionInfo)) {
                        Log.d(TAG, "Latest version is released in server");
                        return true;
                    }else{
                        Log.d(TAG, "Exceptional Case: Already updated latest version info from server");
                        if (SWUpdateCardStatusInServer) {
                            Util.setHomeSwUpdateDNSValue(false);
                        }
                        return false;
                    }
                }else if(latestDeviceVersionInfo.equals(deviceVersionInfo)){
                    if (SWUpdateCardStatusInServer) {
                        Util.setHomeSwUpdateDNSValue(false);
                        Log.d(TAG, "software update popup will be closed automatically");
                    }
                    return false;
                }else if(isFirstCheck && !latestDeviceVersionInfo.equals(deviceVersionInfo)){
                    if(isLatestSWVersion(deviceVersionInfo, latestDeviceVersionInfo)) {
                        Util.setLatestDeviceSWVersionInfo(latestDeviceVersionInfo);
                        Log.d(TAG, "first time sw update check - Latest version is released in server");
                        return true;
                    }else{
                        Log.d(TAG, "first time sw update check - Already used latest version on your device");
                        return false;
                    }
                }else if(SWUpdateCardStatusInServer && isLatestSWVersion(latestDeviceVersionInfo, deviceVersionInfo)){
                    Util.setHomeSwUpdateDNSValue(false);
                    Log.d(TAG, "Exceptional Case: Device FW version is higher than Server");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Despite its argument names, true means the second version is strictly newer than the first,
     * that is compareSWVersion returned NEW_VERSION.
     */
    public static boolean isLatestSWVersion(String deviceInfoStr, String serverInfoStr) {
        boolean isLatestSWVersion = false;
        if (compareSWVersion(deviceInfoStr, serverInfoStr) > Version_Result.SAME_VERSION) {
            isLatestSWVersion = true;
        }
        return isLatestSWVersion;
    }

    /**
     * Returns NEW_VERSION when serverInfoStr orders after deviceInfoStr, SAME_VERSION when their
     * compared characters match, and LOWER_VERSION otherwise, including for null, "null" or
     * unexpected lengths.
     */
    public static int compareSWVersion(String deviceInfoStr, String serverInfoStr){
        int result = Version_Result.LOWER_VERSION;

        if(deviceInfoStr == null || "null".equals(deviceInfoStr)){
            return result;
        }

        if(serverInfoStr == null || "null".equals(serverInfoStr)){
            return result;
        }

        int deviceVersionLength = deviceInfoStr.length();
        int serverVersionLength = serverInfoStr.length();
        // A 12-character string is treated as 11 characters, so its final character is left out of
        // the comparison.
        if(deviceVersionLength == DEVICE_SW_VERSION_INFO_TOTAL_LENGTH + 1){
            deviceVersionLength = deviceVersionLength - 1;
        }
        if(serverVersionLength == DEVICE_SW_VERSION_INFO_TOTAL_LENGTH + 1){
            serverVersionLength = serverVersionLength - 1;
        }
        if(deviceVersionLength == DEVICE_SW_VERSION_INFO_TOTAL_LENGTH
                && serverVersionLength == DEVICE_SW_VERSION_INFO_TOTAL_LENGTH){
            // Takes the last three characters of each 11-character prefix, for example AB1 from
            // ABCDEFGHAB1.
            char[] deviceInfo = deviceInfoStr.substring(deviceVersionLength - DEVICE_SW_VERSION_INFO_LENGTH, deviceVersionLength).toCharArray();
            char[] serverInfo = serverInfoStr.substring(serverVersionLength - DEVICE_SW_VERSION_INFO_LENGTH, serverVersionLength).toCharArray();
            Log.d(TAG, "VersionInfo1: " + deviceInfoStr.substring(deviceVersionLength - DEVICE_SW_VERSION_INFO_LENGTH, deviceVersionLength) + " VersionInfo2: " + serverInfoStr.substring(serverVersionLength - DEVICE_SW_VERSION_INFO_LENGTH, serverVersionLength));

            for(int countSWVerInfo = 0; countSWVerInfo < DEVICE_SW_VERSION_INFO_LENGTH; countSWVerInfo ++){
                // Characters rank by position in CHAR_ORDER, digits before capitals; a character
                // not in it, such as a lowercase letter, gets -1 and ranks below all of them. The
                // first differing position decides, for example B at 11 against C at 12 gives
                // NEW_VERSION.
                if((DeviceStubUtil.CHAR_ORDER.indexOf(deviceInfo[countSWVerInfo])) < (DeviceStubUtil.CHAR_ORDER.indexOf(serverInfo[countSWVerInfo]))){
                    result = Version_Result.NEW_VERSION;
                    break;
                }else if((DeviceStubUtil.CHAR_ORDER.indexOf(deviceInfo[countSWVerInfo])) > (DeviceStubUtil.CHAR_ORDER.indexOf(serverInfo[countSWVerInfo]))){
                    result = Version_Result.LOWER_VERSION;
                    break;
                }else{
                    // Only reached while positions match, so SAME_VERSION survives the loop only
                    // when all three characters are equal.
                    result = Version_Result.SAME_VERSION;
                }
            }
        }else{
            Log.d(TAG,"device version info length is wrong - " + deviceVersionLength + " , " + serverVersionLength);
        }
        return result;
    }

    /**
     * Ordered values, so a greater-than test against SAME_VERSION selects NEW_VERSION alone.
     */
    public interface Version_Result {
        int LOWER_VERSION = 0;
        int SAME_VERSION = 1;
        int NEW_VERSION = 2;
    }

    private final static String CHAR_ORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final int UNIT_BYTE = 0;
    private static final int UNIT_KB = 1;
    private static final int UNIT_MB = 2;

    private static final String UNIT_STRING[] = {"Bytes", "KB", "MB"};

    /**
     * Picks the largest unit the size reaches using powers of 1024: 1023 gives Bytes, 1536 gives
     * KB and 1048576 gives MB.
     */
    public static String getConvertedUnit(final long totalByte){
        String convertedUnit = "";

        if(totalByte < 1024) convertedUnit = UNIT_STRING[UNIT_BYTE];
        else if(totalByte < 1024*1024) convertedUnit = UNIT_STRING[UNIT_KB];
        else convertedUnit = UNIT_STRING[UNIT_MB];
        return convertedUnit;
    }

    /**
     * Expects a unit name from getConvertedUnit; for example KB with 1536 gives 1.50. An unknown
     * unit name leaves the result at "0", and Locale.US keeps the decimal point a period.
     */
    public static String getUnitConvertedSize(final String requestUnit, final long totalByte){
        String convertedUnitSize = "0";
        if(requestUnit.equals(UNIT_STRING[UNIT_KB])) convertedUnitSize = String.format(Locale.US, "%.2f", (double)totalByte/1024);    //show decimal point up to second
        else if(requestUnit.equals(UNIT_STRING[UNIT_MB])) convertedUnitSize = String.format(Locale.US, "%.2f", (double)totalByte/1024/1024);    //show decimal point up to second
        else if(requestUnit.equals(UNIT_STRING[UNIT_BYTE])) convertedUnitSize = String.format(Locale.US, "%d", totalByte);
        return convertedUnitSize;
    }

    /**
     * Maps a Locale to a Nation_Type value, which also indexes NATION_CODE. Language is checked
     * first, then country for Chinese and Taiwanese, then Spanish by country; anything unmatched
     * gives ENGLISH.
     */
    public static int getNationType(Locale lc) {
        //Get Language and Country
        String lang = "";
        String country = "";
        int nationType = Nation_Type.ENGLISH;

        try {
            // TODO: ISO6393B -> ISO6391 convert
            country = lc.getISO3Country();
            lang = lc.getISO3Language();
            Log.d(TAG, "lang: " + lc.getLanguage() + " , locale.toString(): " + lc.toString() + " , locale.getCountry(): " + lc.getCountry() + ", ISO3: " + lc.getISO3Country() + " , " + lc.getISO3Language());
        } catch (MissingResourceException e) {
            Log.d(TAG, "MissingResourceException: " + e);
            // Locales without three-letter ISO codes fall back to English.
            return Nation_Type.ENGLISH;
        }

        if ("kor".equals(lang)) {
            nationType = Nation_Type.KOREA;
        } else if ("eng".equals(lang)) {
            nationType = Nation_Type.ENGLISH;
        } else if ("deu".equals(lang)) {
            nationType = Nation_Type.GERMANY;
        } else if ("fra".equals(lang)) {
            nationType = Nation_Type.FRANCE;
        } else if ("jpn".equals(lang)) {
            nationType = Nation_Type.JAPAN;
        } else if ("vie".equals(lang)) {
            nationType = Nation_Type.VIETNAM;
        } else if ("ita".equals(lang)) {
            nationType = Nation_Type.ITALY;
        } else if ("por".equals(lang)) {
            nationType = Nation_Type.PORTUGAL;
        } else if ("nld".equals(lang)) {
            nationType = Nation_Type.NETHERLANDS;
        } else if ("rus".equals(lang)) {
            nationType = Nation_Type.RUSSIA;
        } else if ("tur".equals(lang)) {
            nationType = Nation_Type.TURKEY;
        } else if ("CHN".equals(country)) {
            nationType = Nation_Type.CHINA;
        } else if ("TWN".equals(country)) {
            nationType = Nation_Type.TAIWAN;
        } else if ("spa".equals(lang)) {
            // Spanish is split by country: es_ES gives SPAIN, while es_MX and any other
            // Spanish-speaking country give ESP_LAT.
            if ("ESP".equals(country)) {
                nationType = Nation_Type.SPAIN;
            } else {
                nationType = Nation_Type.ESP_LAT;
            }
        }
        return nationType;
    }

    interface Nation_Type {
        public final int KOREA = 0;
        public final int ENGLISH = 1;
        public final int CHINA = 2;
        public final int GERMANY = 3;
        public final int SPAIN = 4;
        public final int ESP_LAT = 5;
        public final int FRANCE = 6;
        public final int ITALY = 7;
        public final int JAPAN = 8;
        public final int NETHERLANDS = 9;
        public final int PORTUGAL = 10;
        public final int RUSSIA = 11;
        public final int TURKEY = 12;
        public final int TAIWAN = 13;
        public final int VIETNAM = 14;
    }

    public static final int TOTAL_SUPPORTED_LANGUAGE = 15;
    /**
     * Entries follow Nation_Type order, so each constant indexes its code, such as RUSSIA at 11
     * giving RUS; the count matches TOTAL_SUPPORTED_LANGUAGE.
     */
    static final String NATION_CODE[] = {"KOR", "ENG", "CHN", "DEU", "ESP", "ESP_LAT", "FRA", "ITA", "JPN", "NLD", "PRT", "RUS", "TUR", "TWN", "VNM"};

    public static boolean deleteFOTABinary(){
        boolean result = false;
        // The binary is looked up in the app's external Downloads folder, the same folder
        // getFOTABinaryPath returns.
        File filePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String fileName = getFOTABinaryName();
        Log.d(TAG, "filePath: " + filePath + ", fileName: " + fileName);
        if(!DEVICE_INFO_IS_NULL.equals(fileName)) {
            File file = new File(filePath, fileName);
            // Up to three delete attempts are made; true only once one succeeds, and false when no
            // download URL is stored.
            for (int i = 0; i < 3; i++) {
                if (file.delete()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The file name is whatever follows the last equals sign of the stored download URL, for
     * example abc.bin from a URL ending in file=abc.bin; a URL without one is returned whole, and
     * an empty URL stays empty.
     */
    public static String getFOTABinaryName(){
        String url = Util.getLatestSWVersionDownloadUrl();
        if(!DEVICE_INFO_IS_NULL.equals(url)) {
            String[] urlInfo = Util.getLatestSWVersionDownloadUrl().split("\\=");
            url = urlInfo[(urlInfo.length - 1)];
        }
        return url;
    }

    public static String getFOTABinaryPath(){
        return mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public static boolean isRoamingNetwork(){
        boolean isRoaming = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        Log.d(TAG, "isRoamingNetwork(): " + isRoaming);
        return isRoaming;
    }

    /**
     * Returns free bytes on the data partition as available blocks times block size. API 18 and
     * later use the long getters; older releases use the int ones, widened to long before
     * multiplying.
     */
    public static long getAvailableDeviceInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }else{
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        long availableSize = (availableBlocks * blockSize);
        Log.d(TAG, "Available Device Internal Memory Size: " + availableSize);
        return availableSize;
    }
}
