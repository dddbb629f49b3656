/*
 * Static pass-throughs to the remote service interface held by ApplicationClass, each guarded so
 * callers never see a RemoteException. When no binding exists or the call fails, getters return 0
 * or false and void calls do nothing. As a result, a caller cannot tell "unbound" apart from a
 * real zero or false.
 */
package com.samsung.accessory.beansmgr;

import android.os.RemoteException;

public class ServiceWrapper {

    /**
     * Dropped silently when the service is not yet bound or the binder call fails.
     */
    public static void performSend() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                ApplicationClass.getRemoteService().performSend();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for an actual level of 0 as well as when unbound or failed; getBTDeviceBatLvR
     * follows the same rule.
     */
    public static int getBTDeviceBatLvL() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().getBTDeviceBatLvL();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }


    public static int getBTDeviceBatLvR() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().getBTDeviceBatLvR();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Forwards the address unchanged; false covers both a disconnected device and a missing
     * service.
     */
    public static boolean isConnected(String address) {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().isConnected(address);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean getCoupledDeviceStatus() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().getCoupledDeviceStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isOTGConnected() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().isOTGConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isOnTransferring() {
        if (ApplicationClass.getRemoteService() != null) {
            try {

                return ApplicationClass.getRemoteService().isOnTransferring();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * A 0 result may be a reported state of 0, no binding, or a failed call.
     */
    public static int getOTGState() {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                return ApplicationClass.getRemoteService().getOTGState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * The message code is passed through untouched; with no binding it is lost, not queued.
     */
    public static void sendMessageToFileTransferManager(int message) {
        if (ApplicationClass.getRemoteService() != null) {
            try {
                ApplicationClass.getRemoteService().sendMessageToFileTransferManager(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
