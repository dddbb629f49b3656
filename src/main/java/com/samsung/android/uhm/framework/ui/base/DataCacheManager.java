/*
 * Lazily caches registry data read through RegistryDbManager: all apps, all devices, and device
 * lists keyed by package name or by device id. Each getter queries only when its cache holds
 * nothing usable, then returns the cached list object itself, so repeated callers share one
 * instance. The reset methods drop the caches, so the next getter call queries again. The keyed
 * maps are rebuilt when a reset has set them to null.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.util.Log;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.HashMap;

class DataCacheManager {
	private static String TAG = "Beans_DataCacheManager";
	
	/**
	 * Null means not loaded yet; resetCachedAppData clears this list and the device list together.
	 */
	private ArrayList<AppRegistryData> mCacheAllAppData = null;
	private ArrayList<DeviceRegistryData> mCacheAllDeviceData = null;
	/**
	 * The keyed maps only ever store non-empty lists. Their reset methods set them to null, and
	 * the getters handle that case.
	 */
	private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByPackageName = new HashMap<String, ArrayList<DeviceRegistryData>>();
	private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByDeviceId = new HashMap<String, ArrayList<DeviceRegistryData>>();

	public ArrayList<AppRegistryData> getCachedAllAppData(Context context) {
		Log.d(TAG, "getCachedAllAppData starts");

		// If the query returns null, the cache stays null and the next call queries again. An
		// empty list, by contrast, is kept and is not re-queried.
		if ( mCacheAllAppData == null ) {
			mCacheAllAppData = (ArrayList<AppRegistryData>)RegistryDbManager.queryAllAppRegistryData(context, 1 );
		}

		// A logged size of -1 means the result is null.
		Log.d(TAG, "getCachedAllAppData, size = " + (mCacheAllAppData == null ? -1 : mCacheAllAppData.size()));
		return mCacheAllAppData;
	}

	public ArrayList<DeviceRegistryData> getCachedAllDeviceData(Context context) {
		Log.d(TAG, "getCachedAllDeviceData starts");
		
		if( mCacheAllDeviceData == null ) {
			mCacheAllDeviceData = (ArrayList<DeviceRegistryData>)RegistryDbManager.queryAllDeviceRegistryData( context );
		}

		Log.d(TAG, "getCachedAllDeviceData, size = " + (mCacheAllDeviceData == null ? -1 : mCacheAllDeviceData.size()));
		return mCacheAllDeviceData;
	}

	public void resetCachedAppData() {
		Log.d(TAG, "resetCachedAppData starts");
		
		// One call refreshes both all-data lists. The keyed maps need their own reset calls.
		mCacheAllAppData = null;
		mCacheAllDeviceData = null;

		Log.d(TAG, "resetCachedAppData ends");
	}

	public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByPackageName(Context context, String packageName) {
		Log.d(TAG, "getCachedDeviceRegistryDataByPackageName starts, packageName [" + packageName + "]");
		
		// Required because resetCachedDeviceDataByPackageName leaves the map null.
		if( mDeviceByPackageName == null )
		{
			mDeviceByPackageName = new HashMap<String, ArrayList<DeviceRegistryData>>();
		}

		ArrayList<DeviceRegistryData> devices = mDeviceByPackageName.get( packageName );
		// An empty cached entry counts as a miss. Because only non-empty results are stored, a
		// package with no devices is queried again on every call.
		if( devices == null || devices.size() == 0 ) {
			Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, don't have this packageName in Cache, let's request from Provider");

			devices = (ArrayList<DeviceRegistryData>)RegistryDbManager.queryDevicebyPackageNameRegistryData( packageName, context );

			if( devices != null && devices.size() > 0 ) {
				mDeviceByPackageName.put(packageName, devices);
				Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, new value was added");
			}
		}

		Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, size = " + (devices == null ? -1 : devices.size()));
		return devices;
	}

	public void resetCachedDeviceDataByPackageName() {
		Log.d(TAG, "resetCachedDeviceDataByPackageName starts");

		if( mDeviceByPackageName != null )
		{
			mDeviceByPackageName.clear();
		}

		// The getter rebuilds an empty map on its next call.
		mDeviceByPackageName = null;

		Log.d(TAG, "resetCachedDeviceDataByPackageName ends");
	}

	/**
	 * Follows the same miss-and-store rules as the package-name lookup, keyed by device id
	 * instead.
	 */
	public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByDeviceId( Context context, String deviceId ) {
		Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId starts, deviceId [" + deviceId + "]");
		
		if( mDeviceByDeviceId == null ) {
			mDeviceByDeviceId = new HashMap<String, ArrayList<DeviceRegistryData>>();
		}

		ArrayList<DeviceRegistryData> devices = mDeviceByDeviceId.get( deviceId );
		// As with package names, a device id with no matching devices is never stored, so each
		// lookup for it goes back to RegistryDbManager.
		if( devices == null || devices.size() == 0 ) {
			Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId, don't have this deviceId in Cache, let's request from Provider");

			devices = (ArrayList<DeviceRegistryData>)RegistryDbManager.queryDevicebyDeviceIdRegistryData( deviceId, context );

			if( devices != null && devices.size() > 0 ) {
				mDeviceByDeviceId.put(deviceId, devices);
				Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId, new value was added");
			}
		}

		Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId, size = " + (devices == null ? -1 : devices.size()));
		return devices;
	}

	public void resetCachedDeviceDataByDeviceId() {
		Log.d(TAG, "resetCachedDeviceDataByDeviceId starts");
		
		if( mDeviceByDeviceId != null ) {
			mDeviceByDeviceId.clear();
		}

		mDeviceByDeviceId = null;

		Log.d(TAG, "resetCachedDeviceDataByDeviceId ends");
	}
}
