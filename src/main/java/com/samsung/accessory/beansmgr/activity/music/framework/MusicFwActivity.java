/*
 * Base activity that locks phones to portrait, binds the app's remote service in onCreate and
 * unbinds it in onDestroy. Subclasses add actions to the two intent filters in
 * onCreateIntentFilter, which runs once at the end of onCreate. The shared receiver is registered
 * in onResume and removed in onPause, so onBroadcastReceive fires only while the activity is
 * resumed. Connection changes update mRemoteService and then call the no-argument hooks that
 * subclasses override.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.LaunchActivity;

public class MusicFwActivity extends FragmentActivity implements ServiceConnection {
    private static final String TAG = "Beans_MusicFwActivity";

    /**
     * First taken from the application-held instance, then replaced by the binder proxy on
     * connect; null after a disconnect or onDestroy.
     */
    private IBTRemoteService mRemoteService = null;
    /**
     * Registered with the signature permission, so only senders holding it are delivered;
     * mPublicIntentFilter is registered without any permission.
     */
    protected IntentFilter mIntentFilter = new IntentFilter();
    protected IntentFilter mPublicIntentFilter = new IntentFilter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bindRemoteService();
        // Runs after binding and before the first onResume registers the filters.
        onCreateIntentFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered with two filters; the single unregisterReceiver call in
        // onPause removes both registrations.
        registerReceiver(mBroadcastReceiver, mIntentFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
        registerReceiver(mBroadcastReceiver, mPublicIntentFilter);

        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onDestroy() {
        unbindRemoteService();

        super.onDestroy();
    }

    private void bindRemoteService() {
        Log.d(TAG, "bindRemoteService()");
        // Lets getRemoteService return a value before the asynchronous bind completes.
        mRemoteService = ApplicationClass.getRemoteService();

        Intent intent = new Intent(IBTRemoteService.class.getName());
        intent.setPackage(getPackageName());
        // The package restriction keeps the intent inside this app; BIND_AUTO_CREATE starts the
        // service if needed.
        bindService(intent, this, BIND_AUTO_CREATE | BIND_IMPORTANT);
    }

    private void unbindRemoteService() {
        Log.d(TAG, "unbindRemoteService()");
        unbindService(this);
        mRemoteService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d(TAG, "onServiceConnected()");

        mRemoteService = IBTRemoteService.Stub.asInterface(iBinder);
        onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "onServiceDisconnected()");

        mRemoteService = null;
        onServiceDisconnected();
        // Binds again with the same connection after clearing the reference and notifying the
        // subclass.
        bindRemoteService();
    }

    /**
     * Hook for subclasses, called after mRemoteService holds the new proxy.
     */
    public void onServiceConnected() {
    }

    /**
     * Hook for subclasses, called after mRemoteService is cleared.
     */
    public void onServiceDisconnected() {
    }

    public IBTRemoteService getRemoteService() {
        return mRemoteService;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicFwActivity.this.onBroadcastReceive(context, intent);
        }
    };

    protected void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive()");
    }

    protected void onCreateIntentFilter() {
    }

    /**
     * With no service, opens LaunchActivity without animation and finishes this activity; callers
     * continue running after it returns.
     */
    protected void checkRemoteService() {
        Log.d(TAG, "checkRemoteService()");

        if (getRemoteService() == null) {
            Log.e(TAG, "checkRemoteService() : getRemoteService() == null");
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }
}
