/*
 * Keeps a Binder connection to IBTRemoteService for the settings screens that extend it. Each
 * start binds, and onDestroy unbinds. The service reference is first taken from ApplicationClass.
 * It is then replaced by the proxy delivered to onServiceConnected and cleared on disconnect, so
 * subclasses must read it through getRemoteService and allow for null. mIsBind records whether
 * bindService succeeded and stops repeated onStart calls from binding twice.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class SettingsBaseFragment extends BaseFragment implements ServiceConnection {

    private static String TAG = "Beans_SettingsBaseFragment";
    private IBTRemoteService mRemoteService;
    /**
     * True only from the time bindService returns true until unbindService succeeds; it guards
     * both binding and unbinding.
     */
    private boolean mIsBind = false;

    protected IBTRemoteService getRemoteService() {
        return mRemoteService;
    }

    @Override
    public void onStart() {
        super.onStart();
        bindRemoteService();
    }

    protected boolean isConnected() {

        try {
            // Returns false when there is no service yet, when the service reports no link to the
            // saved Bluetooth address, or when the remote call throws.
            if (mRemoteService != null && mRemoteService.isConnected(Util.getBTAddressPerf(getActivity())))
                return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean isRemoteServiceConnected() {
        return mRemoteService != null;
    }

    private void bindRemoteService() {
        SLog.d(TAG, "bindRemoteService() : " + mRemoteService + " , mIsBind: " + mIsBind);
        // Refreshed on every call, even when already bound, so a start after a disconnect picks up
        // the reference held by ApplicationClass.
        mRemoteService = ApplicationClass.getRemoteService();
        if (!mIsBind) {
            Intent i = new Intent(IBTRemoteService.class.getName());
            i.setPackage(this.getActivity().getPackageName());
            mIsBind = this.getActivity().bindService(i, this, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        }
    }

    protected void unbindRemoteService() {
        SLog.d(TAG, "unbindRemoteService() : " + mRemoteService + " , mIsBind: " + mIsBind);
        if (mIsBind) {
            try {
                this.getActivity().unbindService(this);
                // If unbindService throws, the flag stays set, so a later call tries to unbind
                // again.
                mIsBind = false;
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SLog.d(TAG, "onServiceConnected()");
        mRemoteService = IBTRemoteService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SLog.d(TAG, "onServiceDisconnected()");
        mRemoteService = null;
        // mIsBind is still true at this point, so this call only reloads the ApplicationClass
        // reference and does not call bindService again.
        bindRemoteService();
    }

    protected void setEnabledWithChildren(View view, boolean enabled) {

        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            for (int i = 0; i < vg.getChildCount(); i++) {
                // Recurses depth-first, so every descendant gets the same enabled state as the
                // root view.
                setEnabledWithChildren(vg.getChildAt(i), enabled);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        unbindRemoteService();
        super.onDestroy();
    }

}
