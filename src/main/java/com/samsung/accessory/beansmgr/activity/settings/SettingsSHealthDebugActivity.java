/*
 * Debug screen for marking the paired accessory as connected or disconnected and for sending a
 * made-up health sync over a chosen time range with chosen metrics. customizeActionBar adds two
 * action bar buttons: a connect/disconnect toggle, whose next action is held in connectFlag, and a
 * sync button that reads every form field and passes the values to setDebugSync on the remote
 * service. The sync button is enabled only while the toggle is in its connected state, through a
 * delayed handler message. onActivityCreated fills the form with profile values and a default
 * ten-minute window starting now. updateDeviceRegistryConnectionState writes each state change to
 * both the device registry and the remote service, and onDestroyView resets them to the real
 * connection state when the view goes away.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;

import java.util.Calendar;

public class SettingsSHealthDebugActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsSHealthDebugActivity";
    ActionBarButton actionBtnSync = null;
    ActionBarButton actionbtnConnect = null;
    /**
     * True means the next press of the first button connects; false means it disconnects.
     * customizeActionBar sets it to false at start when the remote service already reports the
     * device as connected.
     */
    boolean connectFlag = true;
    /**
     * Message 1 enables action bar button index 1, the sync button. The connect branch posts it
     * 500 ms after a press, and the disconnect branch removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    mActionBarHelper.enableActionBarButton(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void customizeActionBar() {
        // Set the title.
        mActionBarHelper.setActionBarTitle(R.string.health_debug_title);

        actionbtnConnect = new ActionBarButton(Menu.NONE,
                R.string.popupmenu_connect, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connect branch: state 2 is the value this class also writes in onDestroyView
                // when the remote service reports a live connection, and setDebugInit gets 0 here
                // but 1 on disconnect.
                if (connectFlag) {
                    connectFlag = false;
                    Toast.makeText(getActivity(), "start CONNECT", Toast.LENGTH_LONG)
                            .show();
                    updateDeviceRegistryConnectionState(getActivity(), 2);
                    try {
                        getRemoteService().setDebugInit(0);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                    ((ActionBarButtonView)mActionBarHelper.getActionBarButtonContainer().getChildAt(0)).setText(getResources()
                            .getString(R.string.wearable_disconnection));
                    // The sync button is enabled only after this delay, through the handler's
                    // message 1, rather than at once.
                    handler.sendEmptyMessageDelayed(1, 500);

                } else {
                    connectFlag = true;
                    Toast.makeText(getActivity(), "start DISCONNECT", Toast.LENGTH_LONG)
                            .show();
                    updateDeviceRegistryConnectionState(getActivity(), 1);
                    try {
                        getRemoteService().setDebugInit(1);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                    ((ActionBarButtonView)mActionBarHelper.getActionBarButtonContainer().getChildAt(0)).setText(getResources()
                            .getString(R.string.popupmenu_connect));
                    // Dropping the pending enable stops a connect followed by a quick disconnect
                    // (within 500 ms) from turning the sync button back on after it is disabled on
                    // the next line.
                    handler.removeMessages(1);
                    mActionBarHelper.disableActionBarButton(1);
                }
            }
        });
        mActionBarHelper.addActionButton(actionbtnConnect);

        actionBtnSync = new ActionBarButton(Menu.NONE, R.string.sync, 0,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int startyear, startmonth, startday, starthour, startmin, endyear, endmonth, endday, endhour, endmin;

                            float maxHeartRate, minHeartRate, meanHeartRate, calories, distance;

                            // All fields are parsed before anything is sent, so one bad field
                            // stops the whole sync.
                            startyear = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.startyear))
                                            .getText().toString());
                            // The form shows months from 1 to 12, but Calendar counts them from 0,
                            // so 1 is subtracted: "3" (March) becomes 2.
                            startmonth = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.startmonth))
                                            .getText().toString()) - 1;

                            startday = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.startday))
                                            .getText().toString());
                            starthour = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.starthour))
                                            .getText().toString());
                            startmin = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.startmin))
                                            .getText().toString());

                            endyear = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.endyear))
                                            .getText().toString());
                            endmonth = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.endmonth))
                                            .getText().toString()) - 1;
                            endday = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.endday))
                                            .getText().toString());
                            endhour = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.endhour))
                                            .getText().toString());
                            endmin = Integer
                                    .parseInt(((EditText)getActivity().findViewById(R.id.endmin))
                                            .getText().toString());

                            // Metrics are parsed as whole numbers and then widened to float, so
                            // decimal text such as "72.5" throws NumberFormatException and gets
                            // the toast below.
                            maxHeartRate = Long
                                    .parseLong(((EditText)getActivity().findViewById(
                                            R.id.max_heartrate)).getText().toString());
                            minHeartRate = Long
                                    .parseLong(((EditText)getActivity().findViewById(
                                            R.id.min_heartrate)).getText().toString());
                            meanHeartRate = Long
                                    .parseLong(((EditText)getActivity().findViewById(
                                            R.id.mean_heartrate)).getText().toString());
                            calories = Long.parseLong(((EditText)getActivity().findViewById(
                                    R.id.calorie)).getText().toString());
                            distance = Long
                                    .parseLong(((EditText)getActivity().findViewById(
                                            R.id.distance)).getText().toString());

                            try {
                                getRemoteService().setDebugSync(startyear, startmonth,
                                        startday, starthour, startmin, endyear, endmonth,
                                        endday, endhour, endmin, maxHeartRate, minHeartRate,
                                        meanHeartRate, calories, distance);

                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        } catch (NumberFormatException e) {
                            // An empty field or any field that is not an integer ends up here, and
                            // setDebugSync is not called.
                            Toast.makeText(getActivity(), "Invalid data format!",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });
        mActionBarHelper.addActionButton(actionBtnSync);

        try {
            // Sets the starting state: if the device is connected, the first button is relabelled
            // to disconnect and connectFlag is cleared; if not, the sync button starts disabled. A
            // RemoteException leaves the default labels and flag.
            if (MainTabActivity.getInstance().remoteService.isConnected(Util.getBTAddressPerf(getActivity()))) {
                ((ActionBarButtonView)mActionBarHelper.getActionBarButtonContainer().getChildAt(0)).setText(getResources().getString(
                        R.string.wearable_disconnection));
                connectFlag = false;
            } else {
                mActionBarHelper.disableActionBarButton(1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_settings_shealth_debug,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)getActivity().findViewById(R.id.gender)).setText(SHealthSharedpreferences.loadProfileGender(
                getActivity(), 1) == 1 ? "M" : "F");
        ((TextView)getActivity().findViewById(R.id.height)).setText(SHealthSharedpreferences.loadProfileHeight(
                getActivity(), 170) + "");
        ((TextView)getActivity().findViewById(R.id.weight)).setText(SHealthSharedpreferences.loadProfileGender(
                getActivity(), 65) + "");


        // One Calendar snapshot fills both the start and end fields, so they hold the same moment
        // apart from the ten-minute offset below. Months are shown as 1 to 12. Gender shows "M"
        // for stored value 1 and "F" otherwise, with 1 as the default.
        Calendar cal = Calendar.getInstance();

        ((EditText)getActivity().findViewById(R.id.startyear)).setText(cal.get(Calendar.YEAR) + "");
        ((EditText)getActivity().findViewById(R.id.startmonth)).setText(1 + cal.get(Calendar.MONTH)
                + "");
        ((EditText)getActivity().findViewById(R.id.startday)).setText(cal.get(Calendar.DAY_OF_MONTH)
                + "");
        ((EditText)getActivity().findViewById(R.id.starthour)).setText(cal.get(Calendar.HOUR_OF_DAY)
                + "");
        ((EditText)getActivity().findViewById(R.id.startmin)).setText(cal.get(Calendar.MINUTE)
                + "");

        ((EditText)getActivity().findViewById(R.id.endyear)).setText(cal
                .get(Calendar.YEAR) + "");
        ((EditText)getActivity().findViewById(R.id.endmonth)).setText(1 + cal.get(Calendar.MONTH)
                + "");
        ((EditText)getActivity().findViewById(R.id.endday)).setText(cal.get(Calendar.DAY_OF_MONTH)
                + "");

        // The end time is the start time plus ten minutes. When the minutes pass 59, the hour goes
        // up by one and 60 is taken off the minutes, so 14:55 gives an end of 15:05 and 14:30
        // gives 14:40.
        if (10 + cal.get(Calendar.MINUTE) >= 60) {
            ((EditText)getActivity().findViewById(R.id.endhour)).setText(1 + cal.get(Calendar.HOUR_OF_DAY)
                    + "");
            ((EditText)getActivity().findViewById(R.id.endmin)).setText(cal.get(Calendar.MINUTE) + 10
                    - 60 + "");
        } else {
            ((EditText)getActivity().findViewById(R.id.endhour)).setText(cal.get(Calendar.HOUR_OF_DAY)
                    + "");
            ((EditText)getActivity().findViewById(R.id.endmin)).setText(cal.get(Calendar.MINUTE)
                    + 10 + "");
        }

        ((EditText)getActivity().findViewById(R.id.distance)).setText("600");
        ((EditText)getActivity().findViewById(R.id.calorie)).setText("10000");

        ((EditText)getActivity().findViewById(R.id.max_heartrate)).setText("110");
        ((EditText)getActivity().findViewById(R.id.min_heartrate)).setText("72");
        ((EditText)getActivity().findViewById(R.id.mean_heartrate)).setText("96");

    }


    /**
     * On leaving the screen, the registry and remote service are reset to the real connection
     * state. When the device is not connected, debug mode is also reset with setDebugInit(1), the
     * same call the disconnect button makes. This runs before super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        try {
            if (MainTabActivity.getInstance().remoteService.isConnected(Util.getBTAddressPerf(getActivity()))) {
                SLog.d(TAG, "connection is true");
                updateDeviceRegistryConnectionState(getActivity(), 2);
            } else {
                SLog.d(TAG, "connection is false");
                updateDeviceRegistryConnectionState(getActivity(), 1);
                try {
                    getRemoteService().setDebugInit(1);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    // Updates the connection state in the device registry and reports it to the remote service
    private void updateDeviceRegistryConnectionState(Context context, int deviceState) {

        // The address comes from preferences. When it is null, neither the registry nor the remote
        // service is updated and only a log line is written.
        String btAddress = Util.getBTAddressPerf(context);

        if (btAddress != null) {
            // The returned row count is only logged; a count of zero does not stop the
            // remote-service update.
            int updateCount = RegistryDbManager.updateDeviceConnectionState(btAddress,
                    deviceState, context);
            // The registry write above still happens when there is no remote service.
            if (getRemoteService() != null) {
                try {
                    getRemoteService().setConnectionDeviceStatus(btAddress, deviceState);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "updateDeviceRegistryConnectionState Id(preference) : " + btAddress
                    + " state : " + deviceState + " count : " + updateCount);
        } else {
            Log.d(TAG, "BT Address is null! Please fix me");
        }

    }
}
