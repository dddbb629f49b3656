/*
 * Finds the two USB storage volumes that hold the earbud music and orders them. The volume whose
 * system_info file says "Exercise device: Yes" comes first (MASTER, index 0), and the one that
 * says "No" comes second (SLAVE, index 1). The pair is cached while both system_info files still
 * exist. getMusicStoragePaths appends the music folder to each path, and the listing, sync-check,
 * unsynced-list and total-size methods compare the two music folders by file name and byte length.
 * The size getters read StatFs on the volumes, or fall back to Util's last stored sizes when fewer
 * than two volumes are found.
 */
package com.samsung.accessory.beansmgr.activity.music.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import braladex.android.os.SystemProperties;

public class DeviceStorageUtil {
    /**
     * Read once at class load; checkDevelopMode does nothing unless the ro.debuggable system
     * property is 1.
     */
    public static final boolean DEBUG = (SystemProperties.getInt("ro.debuggable", 0) == 1);
    /**
     * Set by checkDevelopMode when the OTG_TEST folder exists. getUsbStoragePaths then returns the
     * two folders under it, and the size getters measure external storage instead.
     */
    public static boolean DEVELOP_MODE = false;
    public static boolean DEVELOP_NON_SAMSUNG_MODE = false;
    public static final String MUSIC_FOLDER = "music";
    /**
     * Indexes into the two-element lists from getUsbStoragePaths and getMusicStoragePaths: the
     * exercise device is first and the other volume second.
     */
    public static final int MASTER = 0;
    public static final int SLAVE = 1;
    public static final String ACTION_SENDING_TRACKS_STARTED = "com.samsung.accessory.beans.service.action.SENDING_STARTED";
    public static final String ACTION_SENDING_TRACKS_FINISHED = "com.samsung.accessory.beans.service.action.SENDING_FINISHED";
    public static final String TAG = "Beans_DeviceStorageUtil";
    /**
     * Both paths are built once at class load from the external storage directory.
     */
    private static final String OTG_TEST_PATH = Environment.getExternalStorageDirectory() + "/OTG_TEST";
    private static final String NON_SAMSUNG_TEST_PATH = Environment.getExternalStorageDirectory() + "/NON_SAMSUNG_TEST";
    /**
     * Key:value text file read at the root of each USB volume; its presence also keeps the path
     * cache valid.
     */
    private static final String SYSTEM_INFO_FILENAME = "system_info";
    private static final String KEY_EXERCISE_DEVICE = "Exercise device";
    private static final String VALUE_YES = "Yes";
    private static final String VALUE_NO = "No";

    /**
     * Lowercase extensions without the dot; isMusicFile lowercases before the lookup, so
     * "Song.MP3" matches.
     */
    public static final HashSet<String> SUPPORTED_MUSIC_EXT_SET;
    static {
        SUPPORTED_MUSIC_EXT_SET = new HashSet<>();
        SUPPORTED_MUSIC_EXT_SET.add("mp3");
        SUPPORTED_MUSIC_EXT_SET.add("wav");
        SUPPORTED_MUSIC_EXT_SET.add("wma");
        SUPPORTED_MUSIC_EXT_SET.add("aac");
        SUPPORTED_MUSIC_EXT_SET.add("m4a");
        SUPPORTED_MUSIC_EXT_SET.add("asf");
        SUPPORTED_MUSIC_EXT_SET.add("mp4");
    }

    /**
     * Each flag only flips from false to true, so once a folder has been seen, later calls never
     * turn that mode off. On first detection it creates UsbDriveA/music and UsbDriveB/music, so
     * the develop-mode paths and their music folders exist before use.
     */
    public static void checkDevelopMode() {
        if (!DEBUG) return;
        if (!DEVELOP_MODE && new File(OTG_TEST_PATH).exists()) {
            Log.d(TAG, "DEVELOP_MODE = true");
            DEVELOP_MODE = true;
            new File(OTG_TEST_PATH + "/UsbDriveA/" + DeviceStorageUtil.getMusicFolderName()).mkdirs();
            new File(OTG_TEST_PATH + "/UsbDriveB/" + DeviceStorageUtil.getMusicFolderName()).mkdirs();
        }
        if (!DEVELOP_NON_SAMSUNG_MODE && new File(NON_SAMSUNG_TEST_PATH).exists()) {
            DEVELOP_NON_SAMSUNG_MODE = true;
        }
    }

    /**
     * Takes the text after the last dot, so "a.b.MP3" gives "mp3" and is accepted. A name with no
     * dot is rejected, and a name ending in a dot gives an empty extension, which is not in the
     * set. A null name throws.
     */
    public static boolean isMusicFile(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index != -1) {
            String extension =  fileName.substring(index + 1);
            return SUPPORTED_MUSIC_EXT_SET.contains(extension.toLowerCase(Locale.US));
        }
        return false;
    }

    /**
     * Shared by the listing methods so that only supported music names are compared between the
     * two volumes; a subfolder with a music-like name also passes.
     */
    private static FilenameFilter sMusicFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return isMusicFile(name);
        }
    };

    /**
     * Last ordered pair of volume paths. It is reused only while it holds exactly two entries and
     * both still contain system_info; otherwise it is cleared and rebuilt.
     */
    private static ArrayList<String> sUsbStoragePathsCache = null;

    /**
     * Outside develop mode it returns at most two paths: first the volume whose system_info says
     * Exercise device Yes, then the first that says No, compared ignoring case. Volumes with
     * neither value, or with no readable file, are dropped, so one missing answer leaves a single
     * path and isOTGConnected reports false.
     */
    public static ArrayList<String> getUsbStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // An empty list makes every caller treat the storage as disconnected.
        if (!Util.isSamsungDevice()) return paths;

        if (DEVELOP_MODE) {
            paths.add(OTG_TEST_PATH + "/UsbDriveA");
            paths.add(OTG_TEST_PATH + "/UsbDriveB");
        } else {
            // Both files are checked on each call, so the cache is dropped when a volume is
            // removed or swapped and the cached path no longer has system_info.
            if (sUsbStoragePathsCache != null && sUsbStoragePathsCache.size() == 2
                    && new File(sUsbStoragePathsCache.get(0) + "/" + SYSTEM_INFO_FILENAME).exists()
                    && new File(sUsbStoragePathsCache.get(1) + "/" + SYSTEM_INFO_FILENAME).exists()) {
                for (String p : sUsbStoragePathsCache) Log.d(TAG, "[Cached] getUsbStoragePaths() : " + p);
                return sUsbStoragePathsCache;
            }
            sUsbStoragePathsCache = null;

            // On Android P and later, each volume with a non-empty UUID maps to a /mnt/media_rw
            // path named after that UUID; volumes with a null or empty UUID are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                StorageManager sm = (StorageManager) ApplicationClass.getContext().getSystemService(Context.STORAGE_SERVICE);
                if (sm != null) {
                    List<StorageVolume> volumes = sm.getStorageVolumes();
                    for (StorageVolume vol : volumes) {
                        if (!TextUtils.isEmpty(vol.getUuid())) {
                            String path = "/mnt/media_rw/" + vol.getUuid();
                            paths.add(path);
                            Log.e(TAG, "add() : " + path);
                        }
                    }
                }
            } else {
                File storageFile = new File("/storage/");
                if (storageFile.isDirectory()) {
                    String[] fileList = storageFile.list();
                    if (fileList != null) {
                        for (String fileName : fileList) {
                            // Keeps entries whose lowercase name contains "usb", or whose name is
                            // four characters, a dash and four characters. For example "usbdisk1"
                            // and "ABCD-1234" are kept, while "emulated" and "self" are not.
                            if (fileName.toLowerCase(Locale.US).contains("usb") || fileName.matches("^....-....$")) {
                                String path = "/storage/" + fileName;
                                paths.add(path);
                                Log.d(TAG, "add() : " + path);
                            }
                        }
                    } else {
                        Log.e(TAG, "fileList != null !!");
                    }
                } else {
                    Log.e(TAG, "storageFile != null !!");
                }
            }
        }

        // Moves the exercise device out first. Removing it from paths keeps the second pass from
        // matching it again, and the break stops at the first match, so later entries never shift
        // under the loop index.
        ArrayList<String> sortedPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            HashMap<String, String> sysInfo = getDeviceSysInfo(path + "/" + SYSTEM_INFO_FILENAME);
            if (sysInfo != null && VALUE_YES.equalsIgnoreCase(sysInfo.get(KEY_EXERCISE_DEVICE))) {
                sortedPaths.add(path);
                paths.remove(i);
                Log.d(TAG, KEY_EXERCISE_DEVICE + " : " + path);
                break;
            }
        }
        // The second pass takes the first remaining volume marked No; a second Yes volume is not
        // picked here.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            HashMap<String, String> sysInfo = getDeviceSysInfo(path + "/" + SYSTEM_INFO_FILENAME);
            if (sysInfo != null && VALUE_NO.equalsIgnoreCase(sysInfo.get(KEY_EXERCISE_DEVICE))) {
                sortedPaths.add(path);
                paths.remove(i);
                Log.d(TAG, "Secondary device : " + path);
                break;
            }
        }
        // Only develop mode keeps unmatched entries, so develop folders without system_info still
        // come back as two paths.
        if (DEVELOP_MODE) sortedPaths.addAll(paths);
        // A partial result is not cached, so the next call scans again.
        if (sortedPaths.size() == 2) sUsbStoragePathsCache = sortedPaths;
        for (String p : sortedPaths) Log.d(TAG, "getUsbStoragePaths() : " + p);
        return sortedPaths;
    }

    /**
     * Empty unless two volumes are present; otherwise holds the music folder on each, in MASTER
     * then SLAVE order.
     */
    public static ArrayList<String> getMusicStoragePaths() {
        ArrayList<String> musicPaths = new ArrayList<>();
        ArrayList<String> usbPaths = getUsbStoragePaths();
        if (usbPaths.size() < 2) {
            return musicPaths;
        }
        musicPaths.add(usbPaths.get(0) + File.separator + MUSIC_FOLDER); // Master
        musicPaths.add(usbPaths.get(1) + File.separator + MUSIC_FOLDER); // Slave
        return musicPaths;
    }

    public static int getUsbStorageCount() {
        return getUsbStoragePaths().size();
    }

    public static void sendMediaScanRequest(Context context, String filePath) {
        if (context == null) return;
        Uri contentUri = Uri.parse("file://" + filePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the exercise volume's total bytes when two volumes are found. It returns -1 if the
     * second lookup no longer finds two volumes, since each call rescans. When not connected it
     * returns the last size stored by Util. Develop mode measures external storage instead.
     */
    public static long getOTGTotalSize() {
        if (isOTGConnected()) {
            if (DEVELOP_MODE) {
                return getTotalBlockSize(Environment.getExternalStorageDirectory().getAbsolutePath());
            } else {
                ArrayList<String> storagePaths = getUsbStoragePaths();
                if (storagePaths.size() < 2) {
                    return -1;
                }
                return getTotalBlockSize(storagePaths.get(MASTER));
            }
        } else {
            return Util.getLastStorageTotalSize();
        }
    }

    /**
     * Same branches as getOTGTotalSize, but with free bytes instead of total bytes.
     */
    public static long getOTGAvailableSize() {
        if (isOTGConnected()) {
            if (DEVELOP_MODE) {
                return getAvailableBlockSize(Environment.getExternalStorageDirectory().getAbsolutePath());
            } else {
                ArrayList<String> storagePaths = getUsbStoragePaths();
                if (storagePaths.size() < 2) {
                    return -1;
                }
                return getAvailableBlockSize(storagePaths.get(MASTER));
            }
        } else {
            return Util.getLastStorageAvailSize();
        }
    }

    /**
     * Free bytes on the second volume; the disconnected and develop branches return the same
     * values as getOTGAvailableSize.
     */
    public static long getOTGSlaveAvailableSize() {
        if (isOTGConnected()) {
            if (DEVELOP_MODE) {
                return getAvailableBlockSize(Environment.getExternalStorageDirectory().getAbsolutePath());
            } else {
                ArrayList<String> storagePaths = getUsbStoragePaths();
                if (storagePaths.size() < 2) {
                    return -1;
                }
                return getAvailableBlockSize(storagePaths.get(SLAVE));
            }
        } else {
            return Util.getLastStorageAvailSize();
        }
    }

    /**
     * Either negative result gives -1. For example, a 64 GB total with 10 GB free yields 54 GB
     * used. The two calls rescan the volumes separately.
     */
    public static long getOTGUsedSize() {
        long totalSize = getOTGTotalSize();
        if (totalSize < 0) {
            return -1;
        }
        long availableSize = getOTGAvailableSize();
        if (availableSize < 0) {
            return -1;
        }
        return totalSize - availableSize;
    }

    /**
     * Block size times block count, e.g. 4096-byte blocks x 1,000,000 blocks = 4,096,000,000
     * bytes.
     */
    private static long getTotalBlockSize(String usbPath){
        File file = new File(usbPath);
        StatFs stats = new StatFs(file.getPath());

        long blocks = stats.getBlockSizeLong();
        long number = stats.getBlockCountLong();

        return blocks * number;
    }

    /**
     * Counts only the blocks StatFs reports as available to applications, not every free block.
     */
    private static long getAvailableBlockSize(String usbPath){
        File file = new File(usbPath);
        StatFs stats = new StatFs(file.getPath());

        long blocks = stats.getBlockSizeLong();
        long number = stats.getAvailableBlocksLong();

        return blocks * number;
    }

    /**
     * Parses lines of the form key:value, splitting at the first colon and trimming both sides, so
     * "Exercise device : Yes" gives key "Exercise device" and value "Yes". Lines without a colon
     * or with an empty value are skipped, and a later duplicate key overwrites an earlier one.
     * Returns null only when the file cannot be opened; a read error returns whatever was parsed
     * so far.
     */
    private static HashMap<String, String> getDeviceSysInfo(String sysInfoFile) {
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new FileReader(sysInfoFile));
        } catch (FileNotFoundException e) {
            Log.w(TAG, "getDeviceSysInfo(): FileNotFound - " + sysInfoFile);
            return null;
        }

        HashMap<String, String> result = new HashMap<>();

        try {
            String line;
            while ((line = fileReader.readLine()) != null) {
                int index = line.indexOf(':');
                if (index != -1) {
                    String key = line.substring(0, index).trim();
                    String value = line.substring(index + 1, line.length()).trim();
                    if (value.length() > 0) result.put(key, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the reader is released even after a read error.
                fileReader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True with two or more volumes; outside develop mode the list never holds more than two.
     */
    public static boolean isOTGConnected() {
        return getUsbStorageCount() >= 2;
    }

    /**
     * Lists master music files that are non-empty, are not directories, and have a same-named
     * slave file of equal length. For example, a.mp3 at 5,000 bytes on both volumes is listed, but
     * 5,000 against 4,999 is not. The order follows listFiles, and the list is empty when the
     * master folder cannot be listed.
     */
    public static ArrayList<File> getMusicFileList() {
        ArrayList<File> resultList = new ArrayList<>();
        ArrayList<String> musicPaths = getMusicStoragePaths();
        if (musicPaths.size() < 2) {
            return resultList;
        }

        String masterPath = musicPaths.get(MASTER);
        String slavePath = musicPaths.get(SLAVE);

        File masterFileDir = new File(masterPath);
        File[] masterList = masterFileDir.listFiles(sMusicFileFilter);
        if (masterList == null) {
            return resultList;
        }

        for (File masterEntry : masterList) {
            if (!masterEntry.isDirectory() && masterEntry.length() != 0) {
                File slaveEntry = new File(slavePath + File.separator + masterEntry.getName());
                if (slaveEntry.exists() && slaveEntry.length() == masterEntry.length()) {
                    resultList.add(masterEntry);
                }
            }
        }
        return resultList;
    }

    /**
     * Unlike isMusicFile, a dot at index 0 yields "", so ".mp3" has no extension; the result keeps
     * its original case.
     */
    public static String getFileExtension(String fileName) {
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > 0) {
            return fileName.substring(lastDot + 1);
        } else {
            return "";
        }
    }

    public static String getMusicFolderName() {
        return MUSIC_FOLDER;
    }

    /**
     * True when the two music folders hold different sets of music file names, or when any shared
     * name differs in byte length. False when fewer than two volumes are present or either folder
     * cannot be listed.
     */
    public static boolean isNeedSyncEarbuds() {
        Log.d(TAG, "isNeedSyncEarbuds()");

        boolean result = false;

        ArrayList<String> musicPaths = getMusicStoragePaths();
        if (musicPaths.size() < 2) {
            Log.e(TAG, "isNeedSyncEarbuds() : musicPaths.size() < 2 !!!");
        } else {
            File musicFile0 = new File(musicPaths.get(MASTER));
            File musicFile1 = new File(musicPaths.get(SLAVE));
            String[] list0 = musicFile0.list(sMusicFileFilter);
            String[] list1 = musicFile1.list(sMusicFileFilter);
            if (list0 == null || list1 == null) {
                Log.e(TAG, "masterList = " + list0 + ", slaveList = " + list1);
            } else {
                Log.v(TAG, "isNeedSyncEarbuds() : masterList=" + Arrays.toString(list0));
                Log.v(TAG, "isNeedSyncEarbuds() : slaveList=" + Arrays.toString(list1));

                Set<String> fileNameSet0 = new HashSet<>(Arrays.asList(list0));
                Set<String> fileNameSet1 = new HashSet<>(Arrays.asList(list1));
                // The set comparison ignores listing order.
                result = !fileNameSet0.equals(fileNameSet1);
                if (!result) {
                    // Equal file names list
                    for (String fileName : list0) {
                        File tmpFile0 = new File(musicPaths.get(MASTER) + File.separator + fileName);
                        File tmpFile1 = new File(musicPaths.get(SLAVE) + File.separator + fileName);
                        long fileSize0 = tmpFile0.length();
                        long fileSize1 = tmpFile1.length();
                        if (fileSize0 != fileSize1) {
                            Log.e(TAG, String.format(Locale.US, "isNeedSyncEarbuds() : %s(%d) != %s(%d)",
                                    fileName, fileSize0, fileName, fileSize1));
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        Log.d(TAG, "isNeedSyncEarbuds() : " + result);
        return result;
    }

    /**
     * Returns names found only on master, then names found only on slave, then shared names whose
     * lengths differ. For example, master {a,b,c} and slave {b,c,d} with c differing gives a, d,
     * c. Order within each group follows HashSet iteration. The list is empty when two volumes or
     * their listings are unavailable.
     */
    public static ArrayList<String> getUnSyncedFileList() {
        Log.d(TAG, "getUnSyncedFileList()");

        ArrayList<String> unSyncedList = new ArrayList<>();

        ArrayList<String> musicPaths = getMusicStoragePaths();
        if (musicPaths.size() < 2) {
            Log.e(TAG, "getUnSyncedFileList() : musicPaths.size() < 2 !!!");
            return unSyncedList;
        }

        File musicFile0 = new File(musicPaths.get(MASTER));
        File musicFile1 = new File(musicPaths.get(SLAVE));
        String[] list0 = musicFile0.list(sMusicFileFilter);
        String[] list1 = musicFile1.list(sMusicFileFilter);
        if (list0 == null || list1 == null) {
            Log.e(TAG, "masterList = " + list0 + ", slaveList = " + list1);
            return unSyncedList;
        }
        Log.v(TAG, "getUnSyncedFileList() : masterList=" + Arrays.toString(list0));
        Log.v(TAG, "getUnSyncedFileList() : slaveList=" + Arrays.toString(list1));

        Set<String> fileNameSet0 = new HashSet<>(Arrays.asList(list0));
        Set<String> fileNameSet1 = new HashSet<>(Arrays.asList(list1));

        Set<String> sameFileNames = new HashSet<>(Arrays.asList(list0));
        sameFileNames.retainAll(fileNameSet1);
        Set<String> file0Only = new HashSet<>(Arrays.asList(list0));
        file0Only.removeAll(fileNameSet1);
        Set<String> file1Only = new HashSet<>(Arrays.asList(list1));
        file1Only.removeAll(fileNameSet0);

        unSyncedList.addAll(file0Only);
        unSyncedList.addAll(file1Only);

        for (String s : sameFileNames) {
            File fileM = new File(musicPaths.get(MASTER) + File.separator + s);
            File fileS = new File(musicPaths.get(SLAVE) + File.separator + s);
            long sizeM = fileM.length();
            long sizeS = fileS.length();
            if (sizeM != sizeS) {
                Log.d(TAG, String.format(Locale.US, "getUnSyncedFileList() : %s(%d) != %s(%d)", s, sizeM, s, sizeS));
                unSyncedList.add(s);
            }
        }

        Log.d(TAG, "getUnSyncedFileList() : " + unSyncedList.size());
        return unSyncedList;
    }

    /**
     * For each name, adds the larger length when the file exists in both folders, otherwise the
     * length of whichever copy exists; a name missing from both adds 0. For example, x.mp3 at 3 MB
     * and 2 MB plus y.mp3 only on slave at 1 MB gives 4 MB. Returns 0 with fewer than two volumes.
     */
    public static long getFileListTotalSize(ArrayList<String> fileList) {
        Log.d(TAG, "getFileListTotalSize()");

        long size = 0;
        ArrayList<String> musicPaths = DeviceStorageUtil.getMusicStoragePaths();
        if (musicPaths.size() < 2) {
            Log.e(TAG, "getFileListTotalSize() : musicPaths.size() < 2 !!!");
        } else {
            for (String fileName : fileList) {
                File f0 = new File(musicPaths.get(MASTER) + File.separator + fileName);
                File f1 = new File(musicPaths.get(SLAVE) + File.separator + fileName);
                if (f0.exists() && f1.exists()) {
                    size += (f0.length() > f1.length()) ? f0.length() : f1.length();
                } else if (f0.exists()) {
                    size += f0.length();
                } else if (f1.exists()) {
                    size += f1.length();
                }
            }
        }

        Log.d(TAG, "getFileListTotalSize() : result");
        return size;
    }

    /**
     * Renames the file to its absolute path plus ".bak", first deleting any existing .bak so the
     * rename has a free target. Failures are only logged, and a null or missing file does nothing.
     */
    public static void renameToBackupFile(File musicFile) {
        Log.d(TAG, "renameToBackupFile() : " + musicFile);
        if (musicFile != null && musicFile.exists()) {
            File musicBakFile = new File(musicFile.getAbsoluteFile() + ".bak");
            if (musicBakFile.exists() && (!musicBakFile.delete())) {
                Log.e(TAG, "renameToBackupFile() : delete() failed !!!");
            }
            if (!musicFile.renameTo(musicBakFile)) {
                Log.e(TAG, "renameToBackupFile() : renameTo() failed !!!");
            }
        }
    }
}
