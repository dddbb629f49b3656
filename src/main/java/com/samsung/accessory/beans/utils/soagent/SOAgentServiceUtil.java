/*
 * Uploads the earbuds' serial numbers and Bluetooth address to a sell-out agent service once for
 * each earbud set. When the network is available, checkSellOutInfoUpdate asks the remote service
 * for serial numbers. About 1.5 seconds later it reads both serials, screens them and compares
 * them with the pair saved after the last successful upload. If nothing was uploaded yet or either
 * serial differs, SOAgentServiceTask sends the right and then the left earbud on a background
 * thread, and on success saves the status, addresses and serials through Util. The static running
 * flag lets callers see whether a check is in progress.
 */
package com.samsung.accessory.beans.utils.soagent;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;

public class SOAgentServiceUtil {
    private static final String TAG = "Beans_SOAgentServiceUtil";
    /**
     * Set true when a check starts. It is cleared when the check stops early, when the delayed
     * check finishes, and again when an upload task posts its result, so the delayed check can
     * clear it while a task it started is still running.
     */
    private static boolean mIsSelloutTaskRunning = false;
    /**
     * This field is read when the class loads and read again at the start of each check. If it
     * is null then, that check stops early.
     */
    private static IBTRemoteService mRemoteService = ApplicationClass.getRemoteService();

    /**
     * Takes four strings in the order right serial, right address, left serial, left address, and
     * returns true only if both sends succeed.
     */
    private static class SOAgentServiceTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Index 0 holds the right earbud's value and index 1 the left's, which matches how
         * checkSellOutInfoUpdate compares the saved serials.
         */
        String[] deviceSerialNumber = new String[2];
        String[] deviceBTAddress = new String[2];

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            // send Right Earbud
            for (int i = 0; i < 3; i++) {
                // Assume Model number is fixed in SO Agent.
                result = SOAgentService.getInstance().sendAccessoryInfo("SM-R140", params[0], params[1]);
                if (result) {
                    break;
                }
            }
            // send Log
            if (result) {
                // send Left Earbud
                for (int i = 0; i < 3; i++) {
                    // Assume Model number is fixed in SO Agent.
                    result = SOAgentService.getInstance().sendAccessoryInfo("SM-R140", params[2], params[3]);
                    if (result) {
                        break;
                    }
                }
            } else {
                return false;
            }

            // These are filled even when the left send failed, but onPostExecute saves them only
            // when the result is true.
            deviceSerialNumber[0] = params[0];
            deviceSerialNumber[1] = params[2];
            deviceBTAddress[0] = params[1];
            deviceBTAddress[1] = params[3];

            return result;
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "SOAgentServiceTask Start");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d(TAG, "SOAgentServiceTask End - result: " + result);
            if (result) {
                Util.setSellOutLoggingStatus(true);
                Util.setBTAddressForSO(deviceBTAddress);
                Util.setSerialNumberForSO(deviceSerialNumber);
            }

            super.onPostExecute(result);
            mIsSelloutTaskRunning = false;
        }
    }

    public static boolean getSOTaskRunning() {
        return mIsSelloutTaskRunning;
    }

    /**
     * Rejects a serial that contains any character with code 31 or lower, such as a tab (9) or a
     * newline (10). An empty string passes.
     */
    private static boolean checkSNValidation(String SN) {
        char[] inputCharArray = SN.toCharArray();
        for (int i = 0; i < inputCharArray.length; i++) {
            if (inputCharArray[i] <= 31) {
                Log.d(TAG, "SN has wrong character - inputCharArray[" + i + "]: " + inputCharArray[i]);
                return false;
            }
        }

        return true;
    }

    synchronized public static void checkSellOutInfoUpdate() {
        // A negative connectivity status means there is no network, so no serials are requested.
        int connectionState = Util.getConnectivityStatus();

        // check Network Connectivity
        if (connectionState < 0) {
            Log.d(TAG, "<<checkSellOutInfoUpdate>> Network is not available");
            mIsSelloutTaskRunning = false;
            return;
        }

        mIsSelloutTaskRunning = true;
        mRemoteService = ApplicationClass.getRemoteService();
        if (mRemoteService != null) {
            try {
                Log.d(TAG, "request device serial numbers");
                // A RemoteException here is only printed, and the delayed check still runs and
                // reads whatever serials the service holds.
                mRemoteService.getSerialNumberRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            mIsSelloutTaskRunning = false;
            return;
        }

        // The 1500 ms delay gives the remote service time to answer the request before the serials
        // are read. The Handler binds to the calling thread's Looper, so the caller must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mRemoteService == null) {
                        Log.d(TAG, "mRemoteService is null");
                        return;
                    }

                    String leftSN = mRemoteService.getSerialNumberLeft();
                    String rightSN = mRemoteService.getSerialNumberRight();
                    if (leftSN == null || rightSN == null) {
                        Log.d(TAG, "SN is null");
                        return;
                    }

                    // Check SN characters
                    // If SN contains a control character, don't execute Seller Out Agent
                    if (!checkSNValidation(leftSN) || !checkSNValidation(rightSN)) {
                        return;
                    }

                    // Check the devices are ERB or Test devices
                    // If an SN is all zeros, don't execute Seller Out Agent
                    if (leftSN.equals("00000000000") || rightSN.equals("00000000000")) {
                        Log.d(TAG, "You are using test devices!!");
                        return;
                    }

                    // Both earbuds are reported with the same address
                    String leftBTAddress = Util.getBTAddressPerf(ApplicationClass.getContext());
                    String rightBTAddress = leftBTAddress;

                    String[] btAddressForSO = Util.getBTAddressForSO();
                    String[] serialNumberForSO = Util.getSerialNumberForSO();

                    Log.d(TAG, "rightBTAddress: " + rightBTAddress + " , leftBTAddress: " + leftBTAddress);
                    Log.d(TAG, "btAddressForSO[0]: " + btAddressForSO[0] + " , btAddressForSO[1]: " + btAddressForSO[1]);
                    Log.d(TAG, "serialNOForSO[0]: " + serialNumberForSO[0] + " , serialNOForSO[1]: " + serialNumberForSO[1]);

                    // check left and right earbuds
                    if (leftBTAddress.length() > 12 && leftSN.length() >= 6 && rightSN.length() >= 6) {
                        Log.d(TAG, "Device - leftSN: " + leftSN.substring(6) + " , rightSN: " + rightSN.substring(6) + "\n" +
                                "Device - leftBTAddress: " + leftBTAddress.substring(12) + " , rightBTAddress: " + leftBTAddress.substring(12));
                    }

                    if (btAddressForSO[0].length() > 12 && btAddressForSO[1].length() > 12
                            && serialNumberForSO[0].length() >= 6 && serialNumberForSO[1].length() >= 6) {
                        // Saved slot 1 holds the left earbud and slot 0 the right, so the left
                        // values are read from index 1.
                        Log.d(TAG, "SO - leftSN: " + serialNumberForSO[1].substring(6) + " , rightSN: " + serialNumberForSO[0].substring(6) + "\n" +
                                "SO - leftBTAddress: " + btAddressForSO[1].substring(12) + " , rightBTAddress: " + btAddressForSO[0].substring(12));
                    }

                    Log.d(TAG, "SellOutLoggingStatus: " + Util.getSellOutLoggingStatus());

                    if ("".equals(leftBTAddress) || "".equals(leftBTAddress)) {
                        Log.d(TAG, "Device information is not complete!");
                        return;
                    }

                    // Classify Log send ERB condition
                    // 1. In case of first time - send log
                    // 2. In case of different set from previous
                    //      : check Serial Numbers
                    //      : if there is one and more different between the devices and Utility SO, send log
                    if (!Util.getSellOutLoggingStatus()) {
                        // The arguments go right earbud first, matching the task's parameter order
                        // and its slot layout.
                        new SOAgentServiceTask().execute(rightSN, rightBTAddress, leftSN, leftBTAddress);
                    } else {
                        // A new upload starts when either saved serial differs from the current
                        // one. For example, replacing only the left earbud changes the value
                        // compared against slot 1, and that alone triggers a send.
                        if (!serialNumberForSO[0].equals(rightSN) ||
                                !serialNumberForSO[1].equals(leftSN)) {
                            Log.d(TAG, "Earbuds are changed!");
                            new SOAgentServiceTask().execute(rightSN, rightBTAddress, leftSN, leftBTAddress);
                        }
                    }

                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException: " + e);
                } finally {
                    Log.d(TAG, "Task is finished!!");
                    mIsSelloutTaskRunning = false;
                }
            }
        }, 1500);
    }


}
