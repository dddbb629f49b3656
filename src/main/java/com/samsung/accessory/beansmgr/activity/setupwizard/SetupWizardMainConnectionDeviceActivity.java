/*
 * Fragment for a setup wizard step where the user picks which earbud is the main connection
 * device: row 0 (left) or row 1 (right), saved through Util's exercise-earbud preference. Tapping
 * a row writes the preference at once and redraws the list, so the radio buttons and the earbud
 * image follow oldSelect. While a switch is in progress, a progress dialog runs alongside a
 * 20-second timeout on mHandler. A service broadcast that the change stopped or failed closes the
 * dialog; if none arrives, the timeout replaces it with a no-response dialog. The receiver and
 * mCMHandler are registered in onActivityCreated and removed in onDestroyView.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class SetupWizardMainConnectionDeviceActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsMainConnectionDeviceActivity";

    private CustomDialog mProgressDialog = null;
    private CustomDialog mChangeDialog = null;
    private CustomDialog mNoResponseDialog = null;
    /**
     * Milliseconds (20 s) before mMainConnectionTimeOut fires, unless a stop or fail broadcast
     * closes the progress dialog first.
     */
    private static final int MAIN_DEVICE_SWITCING_DELAY = 20000;
    private Handler mHandler;
    /**
     * Index of the chosen row, 0 or 1; getView checks each row's radio button against it, and the
     * receiver uses it to uncheck the previously chosen row.
     */
    int oldSelect;
    ArrayAdapter<String> adapter;
    ListView mListView;
    ImageView mImageView;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_main_connection_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_setupwizard_main_connection_device, container, false);
        return mView;
    }

    private void showDialog(final int newPosition) {
        Log.d(TAG, "showDialog()");
        if (mChangeDialog != null && mChangeDialog.isShowing()) {
            Log.d(TAG, "Dialog is showing.");
            return;
        }
        String deviceLeft = getResources().getString(R.string.device_left);
        String deviceRight = getResources().getString(R.string.device_right);

        mChangeDialog = new CustomDialog(getActivity(), 13);
        mChangeDialog.setTitleText(getResources().getString(R.string.settings_main_connection_device_dialog_title));
        mChangeDialog.setMessageText(getString(R.string.settings_main_connection_device_dialog_message2,
                newPosition == 0 ? deviceRight : deviceLeft, getString(R.string.Gear_IconX_ABB), getString(R.string.Gear_IconX_ABB)));
        mChangeDialog.setMessageImage(newPosition == 0 ? R.drawable.quick_tutorial_help_earbud_01_popup
                                            : R.drawable.quick_tutorial_help_earbud_03_popup);

        mChangeDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showProgressDialog();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (getRemoteService() != null) {
                            try {
                                getRemoteService().setExerciseEarbudChange(newPosition);
                                SLog.d(TAG, " main device: " + newPosition);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                thread.start();
                mChangeDialog.dismiss();
            }
        });

        mChangeDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    mChangeDialog.dismiss();
                } else if (msg.what == 0) {
                    mChangeDialog.dismiss();
                }
            }
        });

        mChangeDialog.show();
    }

    /**
     * Shown when the switch timed out; only one instance is shown at a time, and OK calls
     * MainTabActivity's startNewDeviceActivity(false) before dismissing.
     */
    private void showNoResponseDialog() {
        Log.d(TAG, "showNoResponseDialog()");
        if (mNoResponseDialog != null && mNoResponseDialog.isShowing()) {
            Log.d(TAG, "No response Dialog is showing.");
            return;
        }
        mNoResponseDialog = new CustomDialog(getActivity(), 8);
        mNoResponseDialog.setTitleText(getResources().getString(R.string.settings_main_connection_device_no_response_dialog_title));
        mNoResponseDialog.setMessageText(getString(R.string.settings_main_connection_device_dialog_message4, getString(R.string.Gear_IconX_ABB), getString(R.string.Gear_IconX_ABB)));

        mNoResponseDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MainTabActivity.getInstance().startNewDeviceActivity(false);
                mNoResponseDialog.dismiss();
            }
        });

        mNoResponseDialog.show();
    }

    /**
     * Handles the two service actions registered in onActivityCreated. A stop action means the
     * switch finished, so the saved preference is read back and applied to the radios. A fail
     * action only closes the progress dialog and leaves the selection as it was.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d(TAG, "onReceive : " + intent.getAction());

            if (intent.getAction().equals("com.samsung.accessory.beans.service.action_stop_change_main_device")) {
                closeProgressDialog();
                int main_device = Util.getExerciseEarbudPrefs(getActivity());
                SLog.d(TAG, "onExerciseDeviceChanged : " + main_device);

                // Only 0 and 1 map to list rows; any other stored value, such as 2, leaves the
                // radios untouched, so getChildAt is never indexed past the two rows.
                if (main_device >= 0 && main_device < 2) {
                    ((RadioButton)mListView.getChildAt(oldSelect).findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                    ((RadioButton)mListView.getChildAt(main_device).findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                    oldSelect = main_device;
                    // Row 0 shows earbud image 03 and row 1 shows image 01, the same mapping
                    // getView uses with its popup variants.
                    if (oldSelect == 0) {
                        mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_03_s);
                    } else {
                        mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_01_s);
                    }
                }
            } else if (intent.getAction().equals("com.samsung.accessory.beans.service.action_fail_change_main_device")) {
                closeProgressDialog();
            }
        }
    };

    /**
     * Arms the timeout before showing the dialog. A pending timeout is removed first, so repeated
     * calls restart the 20 s window instead of stacking callbacks. The dialog is reused while its
     * reference is non-null, and back presses or outside touches do not close it.
     */
    private void showProgressDialog() {
        SLog.i(TAG, "showProgressDialog");

        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            try {
                mHandler.removeCallbacks(mMainConnectionTimeOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHandler.postDelayed(mMainConnectionTimeOut, MAIN_DEVICE_SWITCING_DELAY);

        if (mProgressDialog == null) {
            mProgressDialog = new CustomDialog(getActivity(), 10);
        }
        mProgressDialog.setMessageText(getActivity().getResources().getString(R.string.settings_main_connection_device_dialog_processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Any dismissal cancels the pending timeout and clears mHandler, so the next
        // showProgressDialog creates a fresh Handler.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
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

    /**
     * Runs when no stop or fail broadcast arrived within MAIN_DEVICE_SWITCING_DELAY, and swaps the
     * progress dialog for the no-response dialog.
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
     * Dismisses only if the host activity is alive and the dialog is showing, but always clears
     * the reference, so showProgressDialog builds a new dialog next time.
     */
    private void closeProgressDialog() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        mProgressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.i(TAG, "onResume : " + mProgressDialog);

        // If the stored status says a main-device change is still running, an existing but hidden
        // progress dialog is shown again, which also restarts the timeout; when mProgressDialog is
        // null, nothing is shown.
        if (Util.getStatusOfChangeMainDevicePrefs(getActivity())) {
            if (mProgressDialog != null) {
                SLog.i(TAG, "mProgressDialog.isShowing : " + mProgressDialog.isShowing());
                if (!mProgressDialog.isShowing()) {
                    showProgressDialog();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed and dropped only if it is showing; a dialog that is not showing
        // keeps its reference.
        if (mChangeDialog != null && mChangeDialog.isShowing()) {
            mChangeDialog.dismiss();
            mChangeDialog = null;
        }
        if (mNoResponseDialog != null && mNoResponseDialog.isShowing()) {
            mNoResponseDialog.dismiss();
            mNoResponseDialog = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SLog.d(TAG, "onActivityCreated");
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The next button finishes the wizard activity directly; its arrow drawable is
        // auto-mirrored so it flips in right-to-left layouts.
        Button nextButton = (Button)getActivity().findViewById(R.id.buttonright);
        ImageView nextImageView = (ImageView)getActivity().findViewById(R.id.nextImage);
         Drawable d = nextImageView.getDrawable();
         d.setAutoMirrored(true);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mImageView = (ImageView)getActivity().findViewById(R.id.imageView1);

        MainTabActivity.getInstance().addCMHandler(mCMHandler);

        // A stored value of 2 has no row of its own, so it starts with row 0 selected; any other
        // value is used directly as the row index.
        if (Util.getExerciseEarbudPrefs(getActivity()) == 2) {
            oldSelect = 0;
        } else {
            oldSelect = Util.getExerciseEarbudPrefs(getActivity());
        }
        mListView = ((ListView) getView().findViewById(R.id.main_connection_device_list));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String[] valueArr = {getResources().getString(R.string.device_left), getResources().getString(R.string.device_right)};

        // Each redraw applies the radio drawable and sets the earbud image from oldSelect: row 0
        // gives image 03, anything else gives 01. It then checks only the row whose position
        // equals oldSelect. The notifyDataSetChanged call after a tap triggers this redraw.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_settings_radio, R.id.single_settings_list_title, valueArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.manager_radio_btn_los);
                drawable.clearColorFilter();
                ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setButtonDrawable(drawable);
                if (oldSelect == 0) {
                    mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_03_popup);
                } else {
                    mImageView.setImageResource(R.drawable.quick_tutorial_help_earbud_01_popup);
                }
                areAllItemsEnabled();
                if (position == oldSelect) {
                    ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                }
                ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setEnabled(true);
                return view;
            }
        };
        mListView.setAdapter(adapter);
        // A tap saves the position as the new preference immediately and redraws; for example,
        // tapping row 1 saves 1, sets oldSelect to 1 and shows image 01.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SLog.i(TAG, "onItemClick : " + oldSelect + " , " + position);
                Util.setExerciseEarbudPrefs(getActivity(), position);
                oldSelect = position;
                adapter.notifyDataSetChanged();
            }
        });

        // The receiver is registered with the signature permission, so only broadcasters holding
        // it reach mReceiver; onDestroyView unregisters it.
        super.onActivityCreated(savedInstanceState);
        IntentFilter spFilter = new IntentFilter();
        spFilter.addAction("com.samsung.accessory.beans.service.action_fail_change_main_device");
        spFilter.addAction("com.samsung.accessory.beans.service.action_stop_change_main_device");
        getActivity().registerReceiver(mReceiver, spFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.i(TAG, "onDestroyView");
        // Closes the dialog and cancels any pending timeout, so mMainConnectionTimeOut cannot fire
        // after the view is gone; mCMHandler is removed only if a MainTabActivity instance exists.
        closeProgressDialog();
        if (mHandler != null) {
            mHandler.removeCallbacks(mMainConnectionTimeOut);
            mHandler = null;
        }
        if(MainTabActivity.getInstance() != null){
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Receives callbacks forwarded through MainTabActivity. On wearing detection, the wizard
     * activity finishes if getBTDeviceBatLvL or getBTDeviceBatLvR returns anything other than -1.
     * A RemoteException, or a NullPointerException such as from a null getRemoteService, is only
     * logged.
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG , "Beans_SettingsMainConnectionDeviceActivity, mCMHandler, msg=" + msg.what);
            switch (msg.what) {
                // wearing detection callback
                case ServiceCallBack.CB_WEARING_DETECTION:
                    SLog.d(TAG, "mCMHandler CB_WEARING_DETECTION");
                    try {
                        if (getRemoteService().getBTDeviceBatLvL() != -1 || getRemoteService().getBTDeviceBatLvR() != -1) {
                            getActivity().finish();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
