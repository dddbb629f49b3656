/*
 * Checks whether a Bluetooth music transfer may start. checkTransferPreCondition checks, in order,
 * for an ongoing call, then the device connection and coupling, then the battery. At the first
 * check that fails it shows a matching CustomDialog, and it returns true only when every check
 * passes. Each dialog sets handlers that dismiss it.
 */
package com.samsung.accessory.beansmgr.activity.music.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class BTTransferUtil {

    public static boolean hasEnoughBattery(){
        // Both the left and right levels must be at least 2; for example, left 5 and right 1 gives
        // false.
        return ((ServiceWrapper.getBTDeviceBatLvL() >= 2) && (ServiceWrapper.getBTDeviceBatLvR() >= 2));
    }

    /**
     * The order of checks decides which dialog is shown: during a call the calling alert appears
     * even if the device is also disconnected. At most one dialog is shown per call to this
     * method.
     */
    public static boolean checkTransferPreCondition(Context context) {
        boolean result = false;
        if(Util.isCalling(context)){
            showCallingAlertDialog(context);
        } else {
            //Check that the device is connected and coupled
            if ( ServiceWrapper.isConnected(Util.getBTAddressPerf(context)) &&
                    ServiceWrapper.getCoupledDeviceStatus()) {
                // Check battery
                if(hasEnoughBattery()) {
                    result = true;
                } else {
                    showLowBatteryAlertDialog(context);
                }
            } else {
                showConnectionCheckAlertDialog(context);
            }
        }
        return result;
    }

    public static void showCallingAlertDialog(Context context){
        // The OK and cancel handlers do the same thing and dismiss the dialog only while it is
        // still showing.
        final CustomDialog dialog = new CustomDialog(context, 23);
        dialog.setMessageText(context.getString(R.string.state_calling_alert));
        dialog.setOkHandler(new Handler() {
            public void handleMessage(Message msg) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelHandler(new Handler(){
            public void handleMessage(Message msg) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void showLowBatteryAlertDialog(Context context){
        final CustomDialog dialog = new CustomDialog(context, 20);
        dialog.setTitleText(R.string.reset_battery_low);
        // The literal 20 fills the placeholder in the low-battery message format.
        dialog.setMessageText(String.format(context.getString(R.string.music_transfer_low_battery_msg), 20));
        dialog.setCancelHandler(new Handler(){
            public void handleMessage(Message msg) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showConnectionCheckAlertDialog(Context context){
        final CustomDialog dialog = new CustomDialog(context, 19);
        dialog.setMessageText(context.getString(R.string.music_transfer_check_connection_msg));
        // Only a cancel handler is set, and it just dismisses this informational dialog.
        dialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
