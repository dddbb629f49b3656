/*
 * Before each test the preference store is reset, the manufacturer is set and develop mode is
 * switched on. The MASTER and SLAVE paths from DeviceStorageUtil are then created as folders.
 * Tests write zero-filled files of chosen lengths into both folders, build
 * MusicFileManagerActivity and compare its file list by name. After each test develop mode is
 * switched off and the store is reset again, so the static flag and the saved sort settings don't
 * carry into other tests.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.SQLiteSharedPreference;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The earbuds' two storages are the app's own develop-mode drives under external storage; a track
 * is listed when both earbuds hold it with the same length.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicFileManagerActivityTest {
    private File mMaster;
    private File mSlave;

    @Before
    public void setUp() {
        // The preference store keeps its databases open across tests; each test starts its own.
        SQLiteSharedPreference.setResetSQLiteSharedPreference();
        ShadowBuild.setManufacturer("samsung");
        DeviceStorageUtil.DEVELOP_MODE = true;
        // getMusicStoragePaths is called only after DEVELOP_MODE is set, so the folders made here
        // are the develop-mode ones.
        ArrayList<String> paths = DeviceStorageUtil.getMusicStoragePaths();
        mMaster = new File(paths.get(DeviceStorageUtil.MASTER));
        mSlave = new File(paths.get(DeviceStorageUtil.SLAVE));
        mMaster.mkdirs();
        mSlave.mkdirs();
    }

    @After
    public void tearDown() {
        DeviceStorageUtil.DEVELOP_MODE = false;
        SQLiteSharedPreference.setResetSQLiteSharedPreference();
    }

    @Test
    public void opensWithTheTracksOfBothEarbudsListedByName() throws IOException {
        addTrack("b.mp3", 30);
        addTrack("A.wav", 10);
        addTrack("c.m4a", 20);
        // This file exists only in the master folder, which is why three rows are expected, not
        // four.
        writeFile(new File(mMaster, "only_left.mp3"), 10);

        MusicFileManagerActivity activity = Robolectric.buildActivity(MusicFileManagerActivity.class).setup().get();
        // Work posted to the main looper during setup runs here, so the list has child rows before
        // the first one is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Ascending by name gives A.wav, b.mp3, c.m4a.
        assertEquals(Arrays.asList("A.wav", "b.mp3", "c.m4a"), names(activity.getMusicFileList()));
        assertEquals("A.wav", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_1)).getText().toString());
    }

    @Test
    public void sortsByTheSavedTypeAndOrder() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        MusicFwPreference.setFileManagerSortByType(context, 3);   // size
        // With sizes of 30, 20 and 10 bytes, size descending gives b.mp3, c.m4a, A.wav. The reset
        // in tearDown keeps these saved values from outlasting the test.
        MusicFwPreference.setFileManagerSortByOrder(context, 1);  // descending
        addTrack("b.mp3", 30);
        addTrack("A.wav", 10);
        addTrack("c.m4a", 20);

        MusicFileManagerActivity activity = Robolectric.buildActivity(MusicFileManagerActivity.class).setup().get();

        assertEquals(Arrays.asList("b.mp3", "c.m4a", "A.wav"), names(activity.getMusicFileList()));
    }

    private void addTrack(String name, int length) throws IOException {
        writeFile(new File(mMaster, name), length);
        writeFile(new File(mSlave, name), length);
    }

    /**
     * Writes length zero bytes, so a file's size is exactly length, and the two copies of a track
     * match only when given the same length.
     */
    private static void writeFile(File file, int length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    /**
     * Keeps the list's order, so the asserts check the sort as well as the contents.
     */
    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }
}
