/*
 * A debug settings screen that asks the remote Bluetooth service for debug status, serial numbers
 * and RSSI, and can send a test voice-guide request built from typed-in values. Each button sends
 * its request, then posts a delayed Handler message that reads the result back from the service
 * 1.5 s later and writes it into a TextView. The first action-bar press switches the HR sensor on,
 * and onDestroyView switches it off and drops any pending reads. The RSSI section is shown only
 * when the device software version compares as 1 or 2 against a fixed reference version.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;

public class SettingsDebugActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsSHealthDebugActivity";
    /**
     * These fields are static, so the last debug text, RSSI text and serial numbers outlive the
     * fragment instance. finalDebug is not static and starts as "no data" for each new instance.
     */
    private static String debugMessage = "no data";
    /**
     * Reference software version that is compared with the device version to decide whether the
     * RSSI controls are shown.
     */
    private static String rssiDeviceVer = "R140XXUAQL2";
    private static String rssiMessage = "no data";
    private static String serialNumber = "no data";
    ActionBarButton actionbtnConnect = null;
    private String finalDebug = "no data";
    private String deviceVersion = null;

    private EditText editText_duration;
    private EditText editText_distance;
    private EditText editText_calories;
    private EditText editText_speed;
    private EditText editText_msg;
    /**
     * Last values parsed by the send button. They are overwritten one at a time, so a parse
     * failure partway through leaves the earlier fields already updated.
     */
    long duration ;
    float distance ;
    int calories ;
    float speed ;
    int msg;
    private Button mRssiRequestBtn;
    private LinearLayout mRssiLayout;

    boolean HRsensorEnable = false;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * created the fragment, where the TextView updates below take place.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mActionBarHelper.enableActionBarButton(1);
                    break;
                case 2:
                    try {
                        // Message 2 reads the results of the debug and serial-number requests sent
                        // by the action-bar button; if a remote call throws, finalDebug keeps its
                        // previous text.
                        debugMessage = getRemoteService().getDebug();
                        serialNumber = "\n[Serial Number Left] : " + getRemoteService().getSerialNumberLeft()
                            + "\n[Serial Number Right] : " + getRemoteService().getSerialNumberRight();
                        finalDebug = debugMessage + serialNumber;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    TextView tv = (TextView) getActivity().findViewById(R.id.textView1);
                    tv.setText(finalDebug);
                    break;
                case 3:
                    try {
                        // Message 3 reads the reply to BtRssiRequest; on RemoteException the
                        // previous rssiMessage is shown again.
                        rssiMessage = getRemoteService().getRssi();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    TextView rssi_text = (TextView) getActivity().findViewById(R.id.textView2);
                    rssi_text.setText(rssiMessage);
                    break;
            }
        }
    };

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.debug_title);
        actionbtnConnect =
            new ActionBarButton(0, R.string.request, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The HR sensor is enabled on the first press after the view is created.
                        // onDestroyView turns it off again.
                        if (!HRsensorEnable) {
                            getRemoteService().enableHRsensor(true);
                            HRsensorEnable = true;
                        }
                        getRemoteService().getDebugStatus();
                        getRemoteService().getSerialNumberRequest();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Posted even when the remote calls threw, so the read still runs 1.5 s later
                    // and may show the older text.
                    handler.sendEmptyMessageDelayed(2, 1500);
                }
            });
        mActionBarHelper.addActionButton(actionbtnConnect);

        try {
            // Connection state here comes from MainTabActivity's service reference rather than the
            // inherited one. When connected, the first action-bar button gets its label; otherwise
            // button 1 is disabled.
            if (MainTabActivity.getInstance().remoteService.isConnected(Util.getBTAddressPerf(getActivity()))) {
                ActionBarButtonView a = (ActionBarButtonView) mActionBarHelper.getActionBarButtonContainer().getChildAt(0);
                a.setText(getResources().getString(R.string.request));
            } else {
                mActionBarHelper.disableActionBarButton(1);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_settings_debug, container, false);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prefers the live device version and falls back to the version Util last saved when no
        // service is bound yet. If the remote call throws, deviceVersion stays null for the
        // comparison.
        if (getRemoteService() != null) {
            try {
                deviceVersion = getRemoteService().getDeviceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            deviceVersion = Util.getLastDeviceSwVersion(getActivity());
        }

        int versionCheckState = DeviceStubUtil.compareSWVersion(rssiDeviceVer, deviceVersion);
        SLog.d(TAG, "versionCheckState : " + versionCheckState);

        mRssiLayout = (LinearLayout) getActivity().findViewById(R.id.RSSI_layout);
        // Only the results 1 and 2 from compareSWVersion show the RSSI section; any other result
        // hides it.
        if (versionCheckState == 1 ||
            versionCheckState == 2) {
            mRssiLayout.setVisibility(View.VISIBLE);
        } else {
            mRssiLayout.setVisibility(View.GONE);
        }

        mRssiRequestBtn = (Button) getActivity().findViewById(R.id.rssi_requst_btn);

        TextView tv = (TextView) getActivity().findViewById(R.id.textView1);
        // Shows the last composed debug text, which a rebuilt view of the same fragment instance
        // keeps.
        tv.setText(finalDebug);
        
        editText_duration = (EditText)getActivity().findViewById(R.id.duration);
        editText_distance = (EditText)getActivity().findViewById(R.id.distance);
        editText_calories = (EditText)getActivity().findViewById(R.id.calories);
        editText_speed = (EditText)getActivity().findViewById(R.id.speed);
        editText_msg = (EditText)getActivity().findViewById(R.id.msg);

        Button sendButton = (Button) getActivity().findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.d(TAG,"send button");
                
                try
                {
                    SLog.d(TAG,"duration : "+editText_duration.getText().toString() + "_distance : "+editText_distance.getText().toString() + "_calories : "+editText_calories.getText().toString() + "_speed : "+editText_speed.getText().toString()  + "_msg : "+editText_msg.getText().toString() );


                    // Any malformed number, including an empty field, throws
                    // NumberFormatException, which aborts the send with a toast.
                    duration = Long.parseLong(editText_duration.getText().toString());
                    distance = Float.parseFloat(editText_distance.getText().toString());
                    // Truncates toward zero to one decimal place: 3.47 becomes 34.7, then 34, then
                    // 3.4, and -3.47 gives -3.4.
                    distance = (float) (((int)(distance*10.0f))*0.1);
                    calories = Integer.parseInt(editText_calories.getText().toString());
                    speed = Float.parseFloat(editText_speed.getText().toString());
                    speed = (float) (((int)(speed*10.0f))*0.1);

                    msg = Integer.parseInt(editText_msg.getText().toString());

                    SLog.d(TAG,"duration : "+duration + "_distance : "+distance + "_calories : "+calories + "_speed : "+speed + "_msg : "+msg );
                }catch(NumberFormatException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Check the number format.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Upper limits: duration below 36,000,000, distance, speed and calories below
                // 10000, and msg at most 1,600,000.
                if(duration < 10000*3600 && !(distance >= 10000) && calories < 10000 && !(speed >= 10000) && msg < 400*4000+1) {

                    SLog.d(TAG, "duration : " + duration * 1000 + ", distance : " + distance + ", calories : " + calories + ", speed : " + speed + "_msg : " + msg);

                    try {
                        // Duration is multiplied by 1000 on the way out, so 90 is sent as 90000.
                        // The product is a long, so it cannot overflow within the limit.
                        getRemoteService().debugVoiceGuide(duration * 1000, distance, calories, speed, msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    Toast.makeText(getActivity(), "value error : 10000 or 10000(h) under possibility", Toast.LENGTH_SHORT).show();
                }



            }
        });
        
        mRssiRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.d(TAG,"send Rssi Request button");

                if (getRemoteService() != null) {
                    try {
                        getRemoteService().BtRssiRequest();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The RSSI reply is read after 1.5 s, only when a request was sent.
                    handler.sendEmptyMessageDelayed(3, 1500);
                }
            }
        });


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (getRemoteService() != null) {
                // Turns the HR sensor off whenever a service is available, whether or not it was
                // switched on.
                getRemoteService().enableHRsensor(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reset so that the first request press on a rebuilt view enables the sensor again.
        HRsensorEnable = false;
        if (handler != null) {
            // Cancels pending debug and RSSI reads so they do not look up TextViews after the view
            // is gone.
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }


}
