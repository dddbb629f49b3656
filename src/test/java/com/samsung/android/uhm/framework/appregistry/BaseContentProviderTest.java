/*
 * Drives the device table of BaseContentProvider through a ContentResolver, in the upsert pattern
 * the tests' comments describe, and checks how rows and change notifications come out. The first
 * test proves that the package_name key keeps a single row. The second counts observer callbacks
 * for insert, update and delete, running the main looper after each write so that queued callbacks
 * are delivered.
 */
package com.samsung.android.uhm.framework.appregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider as declared in the manifest, driven with the calls RegistryDbManager makes
 * (RegistryDbManager itself comes into the build with Util, which DeviceRegistryData.getBTName needs).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseContentProviderTest {
    /**
     * Every row is written with this package_name, so the upsert below always matches the same row
     * once one exists.
     */
    private static final String PKG = "com.samsung.accessory.beansmgr";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues device(String name, String btId) {
        ContentValues values = new ContentValues();
        values.put("device_name", name);
        values.put("bt_id", btId);
        values.put("package_name", PKG);
        values.put("last_launch", 1);
        return values;
    }

    /** addDeviceRegistryData: update keyed by package_name, insert only when that matched nothing. */
    private Uri upsert(ContentValues values) {
        // update returns the number of matched rows; 0 means there is no row yet, so the insert
        // path runs.
        int count = resolver.update(BaseContentProvider.DEVICE_CONTENT_URI, values, "package_name = ?", new String[]{PKG});
        if (count == 0) {
            // connected is set only when inserting, so a later upsert leaves its value as it was.
            values.put("connected", 1);
            return resolver.insert(BaseContentProvider.DEVICE_CONTENT_URI, values);
        }
        return null;
    }

    @Test
    public void upsertInsertsOnceThenUpdatesThatRow() {
        Uri inserted = upsert(device("Buds", "AA:BB:CC:DD:EE:01"));
        assertNotNull(inserted);
        // The second upsert matches by package_name, so it updates instead of inserting and
        // returns null.
        assertEquals(null, upsert(device("Buds renamed", "AA:BB:CC:DD:EE:02")));

        Cursor cursor = resolver.query(BaseContentProvider.DEVICE_CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The one row left keeps the _id from the insert while taking the new name and bt_id.
        assertEquals(ContentUris.parseId(inserted), cursor.getLong(cursor.getColumnIndex("_id")));
        assertEquals("Buds renamed", cursor.getString(cursor.getColumnIndex("device_name")));
        assertEquals("AA:BB:CC:DD:EE:02", cursor.getString(cursor.getColumnIndex("bt_id")));
        // The connected state is written on insert only, as RegistryDbManager expects.
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("connected")));
        cursor.close();
    }

    /** BaseActivity observes DEVICE_CONTENT_URI to rebuild its device list after each change. */
    @Test
    public void deviceWritesNotifyObservers() {
        // A one-element array gives the anonymous observer a counter it can change.
        final int[] changes = {0};
        resolver.registerContentObserver(BaseContentProvider.DEVICE_CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });

        upsert(device("Buds", "AA:BB:CC:DD:EE:01"));
        // The observer's Handler is on the main looper, so onChange runs only once that looper is
        // idled; without this the count would stay at 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);

        ContentValues connected = new ContentValues();
        connected.put("connected", 2);
        assertEquals(1, resolver.update(BaseContentProvider.DEVICE_CONTENT_URI, connected, "bt_id = ?", new String[]{"AA:BB:CC:DD:EE:01"}));
        shadowOf(Looper.getMainLooper()).idle();
        // Each single-row write is expected to cause exactly one notification: 1 after the insert,
        // 2 after the update, 3 after the delete.
        assertEquals(2, changes[0]);

        assertEquals(1, resolver.delete(BaseContentProvider.DEVICE_CONTENT_URI, "bt_id=?", new String[]{"AA:BB:CC:DD:EE:01"}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, changes[0]);
    }
}
