/*
 * Static helpers that read and write two provider tables, app rows at APP_CONTENT_URI and device
 * rows at DEVICE_CONTENT_URI, always through the given Context's ContentResolver; the class keeps
 * no state besides its log tag. Adds use update-then-insert keyed on package_name, so at most one
 * write reaches the provider per add. The connection-state helpers first read the current device
 * row through the query methods, which lets them skip writes that change nothing and send a
 * broadcast only when a row really changed. Most write paths end by logging a whole table through
 * printAllAppData or printAllDeviceData, which reuse the query-all methods. The provider
 * exceptions each method catches become a null, 0, -1 or empty-list result instead of reaching the
 * caller.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers pass a Context into each method and no instance is ever
 * needed.
 */
public class RegistryDbManager {
    /**
     * Tag shared by every log line below, so the whole class can be filtered in logcat with one
     * tag.
     */
    private static final String TAG = "Beans_RegistryDbManager";

    /**
     * Returns the inserted row's Uri only when a new app row is created; when an existing row was
     * updated, or input was rejected, the result is null, so callers cannot use null alone to
     * detect failure.
     */
    public static Uri addAppRegistryData(AppRegistryData data, Context context) {
        Log.d(TAG, "addAppRegistryData : " + data);

        // Both deviceId and packagename must be non-empty, otherwise nothing is written; the row
        // is keyed on package_name, and bt_id is only stored as a column.
        if (!TextUtils.isEmpty(data.deviceId) && !TextUtils.isEmpty(data.packagename)) {
            // Starts at -1 so that an update which throws leaves a value other than 0, and the
            // insert below is then skipped.
            int updated = -1;

            ContentValues contentValue = new ContentValues();
            contentValue.put("package_name", data.packagename);
            contentValue.put("app_name", data.appName);
            contentValue.put("version", data.version);
            contentValue.put("bt_id", data.deviceId);


            try {
                Log.d(TAG, "update()");
                // The selection matches on package_name only, so an existing app row is
                // overwritten with the new name, version and bt_id even if it belonged to another
                // device.
                updated = context.getContentResolver()
                        .update(BaseContentProvider.APP_CONTENT_URI, contentValue,
                                "package_name = ?", new String[]{data.packagename});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "addAppRegistryData: update count is " + updated);

            Uri result = null;

            // Insert only when the update matched nothing; for example a new package gives updated
            // = 0 and an insert, while a known package gives updated = 1 and result stays null.
            if (updated == 0) {
                try {
                    Log.d(TAG, "insert Data");
                    result = context.getContentResolver().insert(BaseContentProvider.APP_CONTENT_URI, contentValue);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // Runs a full app-table query just for logging, so each add costs one more provider
            // round trip.
            printAllAppData("addAppRegistryData", context);
            Log.d(TAG, "addAppRegistryData, result = " + result);

            return result;
        }
        Log.d(TAG, "addAppRegistryData: device not valid");
        return null;
    }

    /**
     * Same update-then-insert flow as addAppRegistryData, but for device rows, also keyed on
     * package_name rather than on bt_id.
     */
    public static Uri addDeviceRegistryData(DeviceRegistryData data, Context context) {
        Log.d(TAG, "addDeviceRegistryData: " + data);

        // deviceBtID must be non-null, since isEmpty is called on it directly; a null deviceName
        // or an empty id makes the method return null without touching the provider.
        if (data.deviceName != null && !data.deviceBtID.isEmpty()) {
            int count = -1;

            ContentValues contentValue = new ContentValues();
            contentValue.put("device_name", data.deviceName);
            // Leaving the key out when the fixed name is null means an update keeps whatever fixed
            // name the row already had, instead of writing null over it.
            if (data.deviceFixedName != null) {
                contentValue.put("device_fixed_name", data.deviceFixedName);
            }
            contentValue.put("bt_id", data.deviceBtID);
            contentValue.put("package_name", data.packagename);
            contentValue.put("last_launch", data.lastLaunch);
            // The auto-connection flag is stored as a string column, the same form
            // updateDeviceFeatureTriathlonAutoConnection writes.
            contentValue.put("necklet_auto_connection", data.triathlonAutoConnection);
            Log.d(TAG, "addDeviceRegistryData: try to do update, if it's faled then let's do insert");

            try {
                count = context.getContentResolver()
                        .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                                "package_name = ?", new String[] {data.packagename});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "addDeviceRegistryData: update count is " + count);

            Uri result = null;
            // count stays -1 if the update threw, so the insert runs only when the update
            // succeeded and matched no row.
            if (count == 0) {
                // connected is added only for the insert, so updating an existing device never
                // changes its stored connection state; that is left to the connection-state
                // helpers.
                contentValue.put("connected", data.isConnected);
                try {
                    result = context.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI,
                            contentValue);
                } catch (Exception e) {
                    Log.e(TAG, "error addDeviceRegistryData");
                }
            }

            printAllDeviceData("addDeviceRegistryData", context);
            Log.d(TAG, "addDeviceRegistryData, result = " + result);
            return result;
        }
        Log.d(TAG, "addDeviceRegistryData: device not valid");
        return null;
    }

    /**
     * Stores the icon as PNG bytes in the image column of the app row for packagename and returns
     * the number of rows changed; 0 means no app row exists, and no row is inserted in that case.
     */
    public static int updateAppRegistryImageData(String packagename, Drawable value, Context context) {
        Log.d(TAG, "updateAppRegistryImageData:" + packagename);
        // The cast needs a BitmapDrawable; any other Drawable type throws ClassCastException here,
        // before the provider is reached.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) value;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes; the blob is read
        // back by queryAppRegistryImageData through BitmapFactory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] byteArray = stream.toByteArray();

        ContentValues contentValue = new ContentValues();
        contentValue.put("image", byteArray);

        int count = 0;

        try {
            count = context.getContentResolver()
                    .update(BaseContentProvider.APP_CONTENT_URI, contentValue,
                            "package_name = ?", new String[]{packagename});
            Log.d(TAG, "updateAppRegistryImageData, count:" + count);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Updates the device row whose bt_id equals data.deviceBtID, writing its name, last_launch and
     * connected values; the returned count is 0 when no row matches or the update threw.
     */
    public static int updateDeviceNameRegistryData(DeviceRegistryData data, Context context) {
        Log.d(TAG, "updateDeviceNameRegistryData : " + data);

        int count = 0;

        ContentValues contentValue = new ContentValues();
        contentValue.put("device_name", data.deviceName);
        // package_name is written only when present, so a null packagename keeps the row's
        // existing owner package.
        if (data.packagename != null) {
            contentValue.put("package_name", data.packagename);
        }
        contentValue.put("last_launch", data.lastLaunch);
        contentValue.put("connected", data.isConnected);

        try {
            count = context.getContentResolver()
                    .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                            "bt_id = ?", new String[]{data.deviceBtID});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        printAllDeviceData("updateDeviceNameRegistryData", context);
        Log.d(TAG, "updateDeviceNameRegistryData, count:" + count);

        return count;
    }

    /**
     * Returns -1 when no row has this bt_id, 0 when the stored state already equals connected, and
     * otherwise the number of rows the update changed.
     */
    public static int updateDeviceConnectionState(String id, int connected, Context context) {
        Log.d(TAG, "updateDeviceConnectionState:" + id + "  connected:" + connected);

        // The current row is read first so that an unchanged state causes no write and no
        // broadcast.
        List<DeviceRegistryData> listDeviceRegistryData = queryDevicebyDeviceIdRegistryData(id, context);

        if (listDeviceRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return -1;
        }

        // Only the first matching row is compared; the update below still applies to every row
        // with this bt_id.
        DeviceRegistryData deviceRegistryData = listDeviceRegistryData.get(0);
        // Example: a stored connected = 1 and a call with 1 returns 0 at once, while a call with 2
        // goes on to write 2 and broadcast.
        if (deviceRegistryData != null && deviceRegistryData.isConnected == connected) {
            Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
            return 0;
        } else {
            int updated = 0;

            ContentValues contentValue = new ContentValues();
            contentValue.put("connected", connected);

            try {
                updated = context.getContentResolver()
                        .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                                "bt_id = ?", new String[]{id});
                Log.d(TAG, "updateDeviceConnectionState: count is " + updated);
                // The broadcast goes out only when at least one row changed, so listeners never
                // hear about a failed or empty update.
                if (updated > 0) {
                    Log.d(TAG, "updateDeviceConnectionState: updated. SendBroadcast!");
                    Intent intent = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");

                    Bundle bundle = new Bundle();
                    bundle.putString("deviceId", id);
                    // Receivers read the new state under this exact key, spelled as written,
                    // together with deviceId.
                    bundle.putInt("conntected", connected);

                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
                printAllDeviceData("updateDeviceConnectionState", context);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return updated;
        }
    }

    /**
     * Rebinds the device row of packagename to a new bt_id and name; returns 0 when the package
     * has no device row or the update fails, else the changed-row count.
     */
    public static int updateDeviceId(String packagename, String deviceId,
                                     String deviceName, int connectState, Context context) {
        Log.d(TAG, "updateDeviceID:" + deviceId + "  pakagename:" + packagename);

        // This lookup serves only as an existence check; its rows are not compared to the new
        // values.
        List<DeviceRegistryData> listDeviceRegistryData =
                queryDevicebyPackageNameRegistryData(packagename, context);

        if (listDeviceRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceId() : queryDevicebyPackageNameRegistryData has 0 value");
            return 0;
        } else {
            int updated = 0;

            ContentValues contentValue = new ContentValues();
            contentValue.put("bt_id", deviceId);
            contentValue.put("device_name", deviceName);
            // The fixed name is derived from the new id through DeviceRegistryData.getBTName, so
            // it changes together with bt_id.
            contentValue.put("device_fixed_name", DeviceRegistryData.getBTName(deviceId, true));

            try {
                updated = context.getContentResolver()
                        .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                                "package_name = ?", new String[]{packagename});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "updateDeviceId: count is " + updated);
            if (updated > 0) {
                Log.d(TAG, "updateDeviceId: updated. SendBroadcast!");
                Intent intent = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");

                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                // The broadcast state comes from the caller's connectState argument, not from the
                // stored row, since this update does not write connected.
                bundle.putInt("conntected", connectState);

                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
            printAllDeviceData(  "updateDeviceId", context);

            return updated;
        }
    }

    /**
     * Same check-then-update logic as updateDeviceConnectionState but keyed on package_name; here
     * "no row" and "state unchanged" both return 0, and no broadcast or table dump follows.
     */
    public static int updateDeviceConnectionByPackageName(String packageName, int connected, Context context) {
        Log.d(TAG, "updateDeviceConnectionByPackageName: " + packageName + "  connected:" + connected);

        List<DeviceRegistryData> listDeviceRegistryData = queryDevicebyPackageNameRegistryData(packageName, context);

        if (listDeviceRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionByPackageName() :" +
                    " getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }

        // Only the first row for the package is compared, while the update below covers all rows
        // with that package_name.
        DeviceRegistryData deviceRegistryData = listDeviceRegistryData.get(0);
        if (deviceRegistryData != null && deviceRegistryData.isConnected == connected) {
            Log.e(TAG, "updateDeviceConnectionByPackageName() : connection state is same.");
            return 0;
        } else {
            int updated = 0;

            ContentValues contentValue = new ContentValues();
            contentValue.put("connected", connected);

            try {
                updated = context.getContentResolver()
                        .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                                "package_name = ?", new String[]{packageName});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "updateDeviceConnectionByPackageName updated count : " + updated);
            return updated;
        }
    }

    /**
     * Writes the auto-connection value for every row with this bt_id and returns the changed-row
     * count, 0 if none match or the update throws.
     */
    public static int updateDeviceFeatureTriathlonAutoConnection(String deviceId, String value, Context context) {
        Log.d(TAG, "updateDeviceFeatureTriathlonAutoConnection:" + deviceId + "  isAvailable:" + value);
        int updated = 0;

        ContentValues contentValue = new ContentValues();
        contentValue.put("necklet_auto_connection", value);

        try {
            updated = context.getContentResolver()
                    .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                            "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("updateDeviceFeatureTriathlonAutoConnection", context);
        Log.d(TAG, "updateDeviceFeatureTriathlonAutoConnection, count:" + updated);

        return updated;
    }

    // Clears the last-launch flag on all devices, then sets it on the given device.
    public static int updateDeviceLastLaunchRegistryData(String deviceId, Context context) {
        Log.d(TAG, "updateDeviceLastLaunchRegistryData:" + deviceId);

        ContentValues contentValue = new ContentValues();
        // Example: devices A (last_launch = 1) and B (0), called for B; this step sets A to 0 and
        // count = 1, and the second step sets B to 1 and returns 1.
        contentValue.put("last_launch", 0);

        int count = 0;

        try {
            count = context.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI,
                    contentValue, "last_launch = 1", null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "updateDeviceLastLaunchRegistryData_1, count:" + count);

        // The ContentValues object is reused, so it is cleared before the second update.
        contentValue.clear();
        contentValue.put("last_launch", 1);

        int updated = 0;

        try {
            updated = context.getContentResolver()
                    .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue,
                            "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("updateDeviceLastLaunchRegistryData", context);

        Log.d(TAG, "updateDeviceLastLaunchRegistryData_2, count:" + updated);

        return updated;
    }

    /**
     * Returns every app row whose package_name equals data.packagename; the list is empty when
     * nothing matches or the query threw IllegalArgumentException.
     */
    public static List<AppRegistryData> queryAppRegistryData(AppRegistryData data, Context context) {
        Log.d(TAG, "queryAppRegistryData : " + data);
        List<AppRegistryData> appRegistryData = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.APP_CONTENT_URI, null,
                            "package_name = ?", new String[]{data.packagename}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        // The AppRegistryData constructor takes package, app name, version, then
                        // bt_id, which is a different order from the columns' use in
                        // addAppRegistryData.
                        appRegistryData.add(new AppRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("app_name")),
                                cursor.getString(cursor.getColumnIndex("version")),
                                cursor.getString(cursor.getColumnIndex("bt_id"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The cursor is closed after the try block so that it is also released when reading rows
        // threw the caught exception.
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryAppRegistryData, size = " + appRegistryData.size());

        return appRegistryData;
    }

    /**
     * Returns a drawable built from the image blob of the first row for packagename; null when no
     * row exists or the row has no image.
     */
    public static Drawable queryAppRegistryImageData(String packagename, Context context) {
        Log.d(TAG, "queryAppRegistryImageData, packageName: " + packagename);
        Cursor cursor = null;

        Bitmap bitmap;
        BitmapDrawable drawable = null;

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.APP_CONTENT_URI, null,
                            "package_name = ?", new String[]{packagename}, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] byteArray = cursor.getBlob(cursor.getColumnIndex("image"));

                if (byteArray != null) {
                    // Decoding goes through an in-memory stream over the stored PNG bytes written
                    // by updateAppRegistryImageData.
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryAppRegistryImageData, drawable = " + drawable);

        return drawable;
    }

    /**
     * Returns device_fixed_name of the first row with this bt_id, or null when none exists; the
     * query applies no filter on the connection state.
     */
    public static String queryDisconnectedDeviceFixedNameRegistryData(String id, Context context) {
        Log.e(TAG, "queryDevicebyDeviceIdRegistryData Id : " + id);

        Cursor cursor = null;
        String returnValue = null;

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                            "bt_id = ?", new String[]{id}, null);

            if (cursor != null && cursor.moveToFirst()) {
                returnValue = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
            }
            // The close sits inside the try, so a cursor whose read threw IllegalArgumentException
            // is not closed on that path.
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Reads all app rows; retryCount 1 allows one more attempt when the provider returns a null
     * cursor, and the retry passes 0, so at most two queries run.
     */
    public static List<AppRegistryData> queryAllAppRegistryData(Context context, int retryCount) {
        Log.d(TAG, "queryAllAppRegistryData");

        Cursor cursor = null;
        List<AppRegistryData> appRegistryData = new ArrayList<>();

        try {
            // The projection names only the four columns read below, so the image blob is not
            // loaded for a full listing.
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.APP_CONTENT_URI,
                            new String[]{"package_name", "app_name",
                                    "bt_id", "version"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        appRegistryData.add(new AppRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("app_name")),
                                cursor.getString(cursor.getColumnIndex("version")),
                                cursor.getString(cursor.getColumnIndex("bt_id"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            } else if (cursor == null) {
                Log.e(TAG, "queryAllAppRegistryData, cursor is NULL");
                if (retryCount == 1) {
                    appRegistryData = queryAllAppRegistryData(context, 0);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }

        Log.d(TAG, "queryAllAppRegistryData, size = " + appRegistryData.size());
        return appRegistryData;
    }

    /**
     * Returns all device rows whose device_name equals data.deviceName; the six-argument
     * constructor used here leaves out device_fixed_name.
     */
    public static List<DeviceRegistryData> queryDevicebyDeviceNameRegistryData(DeviceRegistryData data, Context context) {
        Log.d(TAG, "queryDevicebyDeviceNameRegistryData : " + data);
        Cursor cursor = null;
        List<DeviceRegistryData> deviceRegistryData = new ArrayList<>();

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                            "device_name = ?", new String[]{data.deviceName}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        deviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryDevicebyDeviceNameRegistryData, size = " + deviceRegistryData.size());
        return deviceRegistryData;
    }

    /**
     * Returns all device rows for packageName; updateDeviceId and
     * updateDeviceConnectionByPackageName call it to check that a row exists before writing.
     */
    public static List<DeviceRegistryData> queryDevicebyPackageNameRegistryData(String packageName, Context context) {
        Log.d(TAG, "queryDevicebyPackageNameRegistryData, packageName = " + packageName);
        Cursor cursor = null;
        List<DeviceRegistryData> deviceRegistryData = new ArrayList<>();

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                            "package_name = ?", new String[]{packageName}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        deviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryDevicebyPackageNameRegistryData, size = " + deviceRegistryData.size());
        return deviceRegistryData;
    }

    /**
     * Returns all device rows with bt_id = id, and it is the only device query here that also
     * reads device_fixed_name, through the seven-argument constructor.
     */
    public static List<DeviceRegistryData> queryDevicebyDeviceIdRegistryData(String id, Context context) {
        Log.e(TAG, "queryDevicebyDeviceIdRegistryData Id : " + id);

        Cursor cursor = null;
        List<DeviceRegistryData> returnValues = new ArrayList<>();

        try {
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                            "bt_id = ?", new String[]{id}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        DeviceRegistryData data = new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                cursor.getString(cursor.getColumnIndex("device_fixed_name")));
                        returnValues.add(data);
                        Log.d(TAG, "DeviceRegistryData : " + data);
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryDevicebyDeviceIdRegistryData, size = " + returnValues.size());

        return returnValues;
    }

    /**
     * Reads every device row without a selection; printAllDeviceData uses it, so most write paths
     * in this class end with a full device-table read.
     */
    public static List<DeviceRegistryData> queryAllDeviceRegistryData(Context context) {
        Log.d(TAG, "queryAllDeviceRegistryData");

        Cursor cursor = null;
        List<DeviceRegistryData> deviceRegistryData = new ArrayList<>();

        try {
            cursor = context.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        deviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryAllDeviceRegistryData, size = " + deviceRegistryData.size());

        return deviceRegistryData;
    }

    /**
     * The six-argument query overload with a CancellationSignal arrived in API 16, which is why
     * this method is marked for that level; the last null means no cancellation.
     */
    @TargetApi(16)
    public static List<DeviceRegistryData> queryLastLaunchDeviceRegistryData(Context context) {
        Log.d(TAG, "queryLastLaunchDeviceRegistryData");

        Cursor cursor = null;
        List<DeviceRegistryData> deviceRegistryData = new ArrayList<>();

        try {
            // Usually returns at most one row, because updateDeviceLastLaunchRegistryData clears
            // the flag on every row before setting it on one device.
            cursor = context.getContentResolver()
                    .query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                            "last_launch = 1", null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor != null) {
                        deviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection"))));
                    }
                } while (cursor != null && cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "queryLastLaunchDeviceRegistryData, size = " + deviceRegistryData.size());


        return deviceRegistryData;
    }

    /**
     * Deletes device rows by bt_id, although its log lines use the deleteAppRegistryData label;
     * returns the deleted-row count, 0 on a caught error.
     */
    public static int deleteDeviceIdRegistryData(String id, Context context) {
        Log.d(TAG, "deleteAppRegistryData:" + id);

        int rowsDeleted = 0;
        // The one-element array is filled with id so that it binds to the single placeholder in
        // the selection.
        String[] where = {""};
        where[0] = id;

        try {
            rowsDeleted = context.getContentResolver()
                    .delete(BaseContentProvider.DEVICE_CONTENT_URI, "bt_id=?", where);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("deleteAppRegistryData", context);

        Log.d(TAG, "deleteAppRegistryData, rowsDeleted:" + rowsDeleted);

        return rowsDeleted;
    }

    /**
     * Removes the package's device rows first and then its app row; the returned count comes from
     * the second delete only, so device rows removed here are not counted.
     */
    public static int deleteAppRegistryData(String packagename, Context context) {
        Log.d(TAG, "deleteAppRegistryData:" + packagename);

        int rowsDeleted = 0;
        String[] where = {""};
        where[0] = packagename;

        try {
            // If this first delete throws, the app-row delete below is skipped, and the method
            // returns 0.
            rowsDeleted = context.getContentResolver()
                    .delete(BaseContentProvider.DEVICE_CONTENT_URI, "package_name=?", where);
            rowsDeleted = context.getContentResolver()
                    .delete(BaseContentProvider.APP_CONTENT_URI, "package_name=?", where);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("deleteAppRegistryData", context);

        Log.d(TAG, "deleteAppRegistryData, rowsDeleted:" + rowsDeleted);

        return rowsDeleted;
    }

    /**
     * Deletes only the device rows of packagename and leaves its app row in place; the dump and
     * log run only when the delete did not throw.
     */
    public static int deleteDeviceRegistryData(String packagename, Context context) {
        Log.d(TAG, "deleteDeviceRegistryData:" + packagename);

        String[] where = {""};
        int rowsDeleted = 0;
        where[0] = packagename;

        try {
            rowsDeleted = context.getContentResolver()
                    .delete(BaseContentProvider.DEVICE_CONTENT_URI,
                            "package_name=?", where);
            printAllDeviceData("deleteDeviceRegistryData", context);
            Log.d(TAG, "deleteDeviceRegistryData, rowsDeleted:" + rowsDeleted);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return rowsDeleted;
    }

    /**
     * A null selection deletes every device row; app rows are not touched.
     */
    public static int deleteAllDeviceRegistryData(Context context) {
        Log.d(TAG, "deleteAllDeviceRegistryData:");

        int rowsDeleted = 0;
        try {
            rowsDeleted = context.getContentResolver()
                    .delete(BaseContentProvider.DEVICE_CONTENT_URI, null, null);
            printAllDeviceData("deleteAllDeviceRegistryData", context);
            Log.d(TAG, "deleteAllDeviceRegistryData, rowsDeleted:" + rowsDeleted);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return rowsDeleted;
    }

    /**
     * Sets connected to 1 on every device row without reading it first, so no broadcast is sent;
     * returns the number of rows changed.
     */
    public static int initializeDeviceRegistryConnectionState(Context context) {
        Log.d(TAG, "initializeDeviceRegistryConnectionState");
        int count = 0;

        ContentValues contentValue = new ContentValues();

        try {
            // 1 = disconnected
            contentValue.put("connected", 1);
            count = context.getContentResolver()
                    .update(BaseContentProvider.DEVICE_CONTENT_URI, contentValue, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException while updateDeviceRegistryConnectionState");
            e.printStackTrace();
        }
        Log.d(TAG, "initializeDeviceRegistryConnectionState, count:" + count);
        return count;
    }

    /**
     * Disconnected is state 1, the same value the initialize method writes to all rows.
     */
    public static int updateDeviceRegistryDisconnected(Context context, String deviceID) {
        return updateDeviceRegistryConnectionState(context, deviceID, 1);
    }

    /**
     * Connected is state 2; like the disconnected wrapper it reuses updateDeviceConnectionState,
     * so -1, 0 and broadcast behaviour are the same.
     */
    public static int updateDeviceRegistryConnected(Context context, String deviceID) {
        return updateDeviceRegistryConnectionState(context, deviceID, 2);
    }

    /**
     * Thin adapter that takes the Context first and forwards to the id-based update, keeping its
     * return codes unchanged.
     */
    public static int updateDeviceRegistryConnectionState(
            Context context, String deviceID, int connectionState) {
        Log.d(TAG, "updateDeviceRegistryConnectionState:" + deviceID +
                ", connectionState = " + connectionState);

        return updateDeviceConnectionState(deviceID, connectionState, context);
    }

    /**
     * Forwards to updateDeviceConnectionByPackageName, so there is no broadcast, and 0 means no
     * row, no change or a failed update.
     */
    public static int updateDeviceRegistryConnectionByPackageName(Context context, String packageName, int connectionState) {
        Log.d(TAG, "updateDeviceRegistryConnectionByPackageName:" + packageName +
                ", connectionState = " + connectionState);
        return updateDeviceConnectionByPackageName(packageName, connectionState, context);
    }

    /**
     * Passes retryCount 1, so a null cursor triggers one retry before the app list is logged.
     */
    public static void printAllAppData(String caller, Context context) {
        List<AppRegistryData> appRegstryDatas = queryAllAppRegistryData(context, 1);
        // queryAllAppRegistryData returns a list on every path, so the list is never null here and
        // the header lines are logged even for an empty table.
        if (appRegstryDatas != null) {
            Log.d(TAG, "DB:: called from " + caller);
            Log.d(TAG, "DB:: App list!!");
            for (AppRegistryData data : appRegstryDatas) {
                Log.d(TAG, "DB:: " + data);
            }
        }
    }

    /**
     * Logs the caller's name and each device row; it runs a full query each time, so its cost
     * grows with the size of the device table.
     */
    public static void printAllDeviceData(String caller, Context context) {
        Log.d(TAG, "printAllDeviceData()");

        List<DeviceRegistryData> deviceRegistryDatas = queryAllDeviceRegistryData(context);
        if (deviceRegistryDatas != null) {
            Log.d(TAG, "DB:: called from " + caller);
            Log.d(TAG, "DB:: Device list!!");
            for (DeviceRegistryData data : deviceRegistryDatas) {
                Log.d(TAG, "DB:: " + data);
            }
        }
    }
}
