/*
 * A settings screen that lets the user pick which earbud, left (row 0) or right (row 1), acts as
 * the exercise earbud, using a two-row radio list and a matching picture. Tapping the row that is
 * not selected opens a confirmation dialog. On confirm, both battery levels are checked, a
 * progress dialog with a 20-second timeout is shown, and the change is requested from the remote
 * service on a background thread. Service broadcasts close the progress dialog and, on success,
 * move the check mark. If the timeout fires first, a no-response dialog appears instead. Callbacks
 * through mCMHandler can finish the activity while this screen is open.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class SettingsMainConnectionDeviceActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsMainConnectionDeviceActivity";

    /**
     * 20 * 1000 = 20000 ms: how long showProgressDialog waits before mMainConnectionTimeOut runs,
     * unless the progress dialog is dismissed first.
     */
    private final static int MAIN_DEVICE_SWITCING_DELAY = 20 * 1000;

    ListView mListView;

    /**
     * Row index currently shown as checked: 0 for left and 1 for right, matching the order of
     * arrValue. onActivityCreated sets it from preferences, and only the stop broadcast changes it
     * afterwards. Both getView and onItemClick read it.
     */
    int oldSelect;
    ImageView mImageView;

    /* create variable for change main device dialog */
    private CustomDialog mProgressDialog = null;
    private CustomDialog mChangeDialog = null;
    private CustomDialog mExerciseDataProcessRunningDialog = null;
    private CustomDialog mNoResponseDialog = null;
    /**
     * Created lazily by showProgressDialog and set back to null when the progress dialog is
     * dismissed or the view is destroyed. While not null, it may hold the pending timeout
     * callback.
     */
    private Handler mHandler;

    /**
     * Posted by showProgressDialog. Replaces the still-open progress dialog with the no-response
     * dialog when no broadcast has arrived within 20 seconds.
     */
    Runnable mMainConnectionTimeOut = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, "mMainConnectionTimeOut run");
            closeProgressDialog();
            showNoResponseDialog();
        }
    };

    /**
     * Registered in onActivityCreated for start, stop and fail actions. The start action has no
     * branch here, so it is only logged.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            SLog.d(TAG,"onReceive : " + intent.getAction());

            if (intent.getAction().equals("com.samsung.accessory.beans.service.action_stop_change_main_device")) {
                closeProgressDialog();

                // The new earbud is read back from preferences, not from the intent. The range
                // check skips the update for values outside 0 and 1, such as 2, which
                // onActivityCreated maps to left.
                int num = Util.getExerciseEarbudPrefs(getActivity());
                SLog.d(TAG,"onMainConnectionDeviceChanged : " + num);
                if (num >= 0 && num < 2) {
                    ((RadioButton) mListView.getChildAt(oldSelect).findViewById(R.id.single_settings_list_radiobutton))
                            .setChecked(false);
                    ((RadioButton) mListView.getChildAt(num).findViewById(R.id.single_settings_list_radiobutton))
                            .setChecked(true);
                    oldSelect = num;

                    // Index 0 uses the _03 image and any other index uses the _01 image, the same
                    // mapping used by getView and the dialog pictures.
                    if (oldSelect == 0) {
                        mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_03_s);
                    } else {
                        mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_01_s);
                    }
                }

            } else if (intent.getAction().equals("com.samsung.accessory.beans.service.action_fail_change_main_device")) {
                // On failure only the progress dialog closes. oldSelect and the radios keep the
                // previous selection.
                closeProgressDialog();
            }
        }
    };

    /**
     * which is the target row index. The two guards stop a second confirmation dialog from opening
     * over one that is already showing.
     */
    private void showDialog(final int which) {
        Log.d(TAG, "showDialog()");

        if (mChangeDialog != null && mChangeDialog.isShowing()) {
            Log.d(TAG,"Dialog is showing.");
            return;
        }

        if (mExerciseDataProcessRunningDialog != null && mExerciseDataProcessRunningDialog.isShowing()) {
            Log.d(TAG,"mExerciseDataProcessRunningDialog is showing");
            return;
        }

        final String left = getResources().getString(R.string.device_left);
        final String right = getResources().getString(R.string.device_right);

        mChangeDialog = new CustomDialog(getActivity(), 13);

        mChangeDialog.setTitleText(getResources().getString(R.string.settings_exercise_earbud_dialog_title));

        // The message is formatted with the target side's name: "left" when which is 0, and
        // "right" otherwise.
        mChangeDialog.setMessageText(getString(R.string.settings_exercise_earbud_dialog_description, (which == 0) ? left : right));
        if (which == 0)
            mChangeDialog.setMessageImage(R.drawable.quick_tutorial_help_earbud_03_popup);
        else
            mChangeDialog.setMessageImage(R.drawable.quick_tutorial_help_earbud_01_popup);

        mChangeDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A nonzero value replaces the confirmation dialog with a warning dialog. That
                // dialog's OK button runs the same battery check and switch request as the else
                // branch.
                int isExercise = Util.getExerciseDataProcessIsRunning();
                Log.d(TAG,"ExerciseDataProcessIsRunning : " + isExercise);
                if (isExercise != 0) {
                    mChangeDialog.dismiss();

                    // show exercise data process running dialog
                    final String left = getResources().getString(R.string.device_left);
                    final String right = getResources().getString(R.string.device_right);
                    mExerciseDataProcessRunningDialog = new CustomDialog(getActivity(), 13);
                    mExerciseDataProcessRunningDialog.setTitleText(getResources().getString(R.string.settings_exercise_earbud_dialog_title));
                    mExerciseDataProcessRunningDialog.setMessageText(getString(R.string.settings_exercise_process_dialog_description,(which == 0) ? left : right, (which == 0) ? left : right));
                    if (which == 0)
                        mExerciseDataProcessRunningDialog.setMessageImage(R.drawable.quick_tutorial_help_earbud_03_popup);
                    else
                        mExerciseDataProcessRunningDialog.setMessageImage(R.drawable.quick_tutorial_help_earbud_01_popup);

                    // ok
                    mExerciseDataProcessRunningDialog.setOkHandler(new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            try {
                                // The switch is refused if either earbud reports a level below 2.
                                // A RemoteException is only logged, and the switch then goes
                                // ahead.
                                if (getRemoteService().getBTDeviceBatLvL() < 2 || getRemoteService().getBTDeviceBatLvR() < 2) {
                                    Toast.makeText(getActivity(), getString(R.string.settings_exercise_earbud_dialog_charge_fail), Toast.LENGTH_SHORT).show();
                                    mExerciseDataProcessRunningDialog.dismiss();
                                    return;
                                }
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }

                            // The progress dialog, and with it the timeout, is armed before the
                            // request thread starts. This way a reply broadcast always finds
                            // something to close.
                            showProgressDialog();

                            // The remote call runs off the UI thread. Its outcome arrives later
                            // through mReceiver, not as a return value.
                            new Thread(new Runnable() {
                                public void run() {
                                    if (getRemoteService() != null) {
                                        try {
                                            getRemoteService().setExerciseEarbudChange(which);

                                            SLog.d(TAG," main device: " + which);

                                            // The logging event is sent only after
                                            // setExerciseEarbudChange returns without a
                                            // RemoteException.
                                            new GsimLoggerUtil.Builder("EC09G").buildAndSend();
                                        } catch (RemoteException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }).start();

                            mExerciseDataProcessRunningDialog.dismiss();
                        }

                    });
                    // cancel
                    mExerciseDataProcessRunningDialog.setCancelHandler(new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            mExerciseDataProcessRunningDialog.dismiss();
                        }
                    });
                    mExerciseDataProcessRunningDialog.show();
                }
                else {
                    // The direct path, used when no exercise data process is running. Its steps
                    // and order match the warning dialog's OK handler.
                    try {
                        if (getRemoteService().getBTDeviceBatLvL() < 2 || getRemoteService().getBTDeviceBatLvR() < 2) {
                            Toast.makeText(getActivity(), getString(R.string.settings_exercise_earbud_dialog_charge_fail), Toast.LENGTH_SHORT).show();
                            mChangeDialog.dismiss();
                            return;
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }

                    showProgressDialog();

                    new Thread(new Runnable() {
                        public void run() {
                            if (getRemoteService() != null) {
                                try {
                                    getRemoteService().setExerciseEarbudChange(which);

                                    SLog.d(TAG," main device: " + which);

                                    new GsimLoggerUtil.Builder("EC09G").buildAndSend();
                                } catch (RemoteException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }).start();

                    mChangeDialog.dismiss();
                }
            }
        });

        mChangeDialog.setCancelHandler(new Handler() {
            public void handleMessage(android.os.Message msg) {

                // Only message codes -1 and 0 dismiss the dialog. Any other code leaves it open.
                if (msg.what == -1) {
                    mChangeDialog.dismiss();

                } else if (msg.what == 0) {
                    mChangeDialog.dismiss();
                }
            }
        });

        mChangeDialog.show();
    }

    private void showNoResponseDialog() {
        Log.d(TAG, "showNoResponseDialog()");

        // Ignores repeated timeouts while a no-response dialog is already visible.
        if (mNoResponseDialog != null && mNoResponseDialog.isShowing()) {
            Log.d(TAG,"No response Dialog is showing.");
            return;
        }

        mNoResponseDialog = new CustomDialog(getActivity(), 8);

        mNoResponseDialog.setTitleText(getResources().getString(R.string.settings_main_connection_device_no_response_dialog_title));

        mNoResponseDialog.setMessageText(getString(R.string.settings_exercise_earbud_dialog_fail));

        mNoResponseDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mNoResponseDialog.dismiss();
            }
        });
        mNoResponseDialog.show();
    }

    private void showProgressDialog() {

        SLog.i(TAG, "showProgressDialog");

        // The timeout is restarted rather than stacked. If this is called at 0 s and again at 5 s,
        // mMainConnectionTimeOut runs once, at 25 s.
        if ( mHandler == null ) {
            mHandler = new Handler();
        }
        else
            try {
                mHandler.removeCallbacks(mMainConnectionTimeOut);

            } catch ( Exception e ) {
                e.printStackTrace();
            }
        mHandler.postDelayed(mMainConnectionTimeOut, MAIN_DEVICE_SWITCING_DELAY);

        // The existing dialog object is reused. closeProgressDialog sets the field to null, so the
        // next switch builds a new one.
        if ( mProgressDialog == null ) {
            mProgressDialog = new CustomDialog(getActivity(), 10);
        }

        mProgressDialog.setMessageText(getActivity().getResources().getString(R.string.settings_main_connection_device_dialog_processing));

        // The user cannot dismiss the dialog by back or outside touch. Only broadcasts, the
        // timeout, service callbacks or view teardown close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Dismissal cancels the pending timeout, so a stop or fail broadcast that closes the
        // dialog keeps the no-response dialog from appearing. Setting mHandler to null makes the
        // next showProgressDialog create a fresh handler.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                SLog.i(TAG, "ProgressDialog onDismiss");

                try {
                    mHandler.removeCallbacks(mMainConnectionTimeOut);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mHandler = null;
                }
            }
        });

        mProgressDialog.show();
    }

    private void closeProgressDialog() {

        // The dismiss is skipped when the activity is gone, but the reference is always cleared.
        // mCMHandler and onResume treat a null mProgressDialog as "no switch pending".
        if(getActivity() != null && !getActivity().isDestroyed() && mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
    @Override
    protected void customizeActionBar() {
        // Sets the action bar title through the helper provided by the base fragment.
        mActionBarHelper.setActionBarTitle(R.string.settings_exercise_earbud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_main_connection_device, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        SLog.i(TAG, "onResume : " + mProgressDialog);

        // If preferences say a change is still in progress and the dialog object exists but is
        // hidden, it is shown again. This also restarts the full 20-second timeout. When
        // mProgressDialog is null, nothing is shown.
        if(Util.getStatusOfChangeMainDevicePrefs(getActivity())) {

           if(mProgressDialog != null) {

               SLog.i(TAG, "mProgressDialog.isShowing : " + mProgressDialog.isShowing());
               if(!mProgressDialog.isShowing())
                   showProgressDialog();
           }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dialogs are dismissed only if showing. The progress dialog and timeout are handled
        // earlier, in onDestroyView.
        if (mChangeDialog != null && mChangeDialog.isShowing()) {
            mChangeDialog.dismiss();
            mChangeDialog = null;
        }
        if (mExerciseDataProcessRunningDialog != null && mExerciseDataProcessRunningDialog.isShowing()) {
            mExerciseDataProcessRunningDialog.dismiss();
            mExerciseDataProcessRunningDialog = null;
        }

        if (mNoResponseDialog != null && mNoResponseDialog.isShowing()) {
            mNoResponseDialog.dismiss();
            mNoResponseDialog = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SLog.d(TAG, "onActivityCreated");
        // The image is looked up in the activity's views, while the list below comes from this
        // fragment's view.
        mImageView = (ImageView) getActivity().findViewById(R.id.imageView1);
        // Pairs with removeCMHandler in onDestroyView, so mCMHandler receives service callbacks
        // only while the view exists.
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
        // A stored value of 2 is shown as row 0 (left). Any other value is used directly as the
        // row index.
        if(Util.getExerciseEarbudPrefs(getActivity()) == 2)
            oldSelect = 0;
        else
            oldSelect = Util.getExerciseEarbudPrefs(getActivity());

        mListView = (ListView) getView().findViewById(R.id.main_connection_device_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final String[] arrValue = {
                getResources().getString(R.string.device_left),
                getResources().getString(R.string.device_right)
        };

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_settings_radio, R.id.single_settings_list_title , arrValue) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each call resets the picture from oldSelect, so redrawing either row keeps the
                // image in step with the selection.
                View currentView = super.getView(position, convertView, parent);

                Drawable mImageDrawable = getActivity().getResources().getDrawable(R.drawable.manager_radio_btn_los);
                mImageDrawable.clearColorFilter();
                ((RadioButton)currentView.findViewById(R.id.single_settings_list_radiobutton)).setButtonDrawable(mImageDrawable);

                if(oldSelect == 0) {
                    mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_03_s);
                } else {
                    mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_01_s);
                }
                areAllItemsEnabled();
                // Radio state is driven by oldSelect, not by the ListView's own choice state. A
                // tap alone therefore never moves the check.
                if (position == oldSelect) {
                    ((RadioButton) currentView.findViewById(R.id.single_settings_list_radiobutton))
                            .setChecked(true);
                } else {
                    ((RadioButton) currentView.findViewById(R.id.single_settings_list_radiobutton))
                            .setChecked(false);

                }
                ((RadioButton) currentView.findViewById(R.id.single_settings_list_radiobutton))
                        .setEnabled(true);

                return currentView;
            }
        };

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                SLog.i(TAG, "onItemClick : " + oldSelect + " , " + i);

                // A tap on the already selected row does nothing. Otherwise the confirmation
                // dialog opens, and oldSelect stays unchanged until the stop broadcast arrives.
                if(i == oldSelect)
                    return;

                showDialog(i);
            }
        });

        // The base class's onActivityCreated runs only after the list and its listeners are in
        // place.
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.beans.service.action_start_change_main_device");
        intentFilter.addAction("com.samsung.accessory.beans.service.action_stop_change_main_device");
        intentFilter.addAction("com.samsung.accessory.beans.service.action_fail_change_main_device");

        // Only senders holding the given permission can deliver these actions to mReceiver. The
        // receiver is unregistered in onDestroyView.
        getActivity().registerReceiver(mReceiver, intentFilter,
                "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.i(TAG, "onDestroyView");

        // Closing the dialog triggers its dismiss listener, which also cancels the timeout.
        closeProgressDialog();

        // The timeout is removed again here in case the dialog was not showing, so it cannot fire
        // after the view is gone.
        if(mHandler != null) {
            mHandler.removeCallbacks(mMainConnectionTimeOut);
            mHandler = null;
        }

        if(MainTabActivity.getInstance() != null)
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);

        // Pairs with registerReceiver in onActivityCreated. This assumes that registration ran for
        // this view.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Receives service callbacks on the main thread while registered with MainTabActivity. Every
     * case that ends the screen closes the progress dialog first, except wearing detection.
     */
    private final Handler mCMHandler = new Handler() {

        public void handleMessage(Message msg) {

            Log.d(TAG, "Beans_SettingsMainConnectionDeviceActivity, mCMHandler, msg=" + msg.what);

            switch (msg.what) {
                case ServiceCallBack.CB_CALL_STATE:
                SLog.d(TAG, "mCMHandler CB_CALLING");
                // A zero arg1 is ignored. Any other value closes the progress dialog and finishes
                // the activity.
                if(msg.arg1 != 0) {
                    SLog.d(TAG, "mCMHandler CB_CALLING : " + msg.arg1);

                    closeProgressDialog();
                    getActivity().finish();
                }
                break;

                case ServiceCallBack.CB_SPP_NONE:
                SLog.d(TAG, "mCMHandler CB_SPP_NONE");
                closeProgressDialog();
                getActivity().finish();
                break;

                case ServiceCallBack.CB_WORKOUT_CHANGE:
                SLog.d(TAG, "mCMHandler CB_WORKOUT_CHANGE");
                // Finishes only when a switch is pending, that is, when a progress dialog object
                // exists. Otherwise the callback is just logged.
                if(mProgressDialog != null) {
                    closeProgressDialog();
                    getActivity().finish();
                }
                break;
                case ServiceCallBack.CB_WEARING_DETECTION:
                SLog.d(TAG, "mCMHandler CB_WEARING_DETECTION");
                try {
                    // A reading of 0 from either earbud finishes the activity. A
                    // NullPointerException, for example from a null remote service, is caught and
                    // only logged.
                    if (getRemoteService().getBTDeviceBatLvL() == 0 || getRemoteService().getBTDeviceBatLvR() == 0) {
                        SLog.d(TAG, "wearing detection activity finish");
                        getActivity().finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    };
}
