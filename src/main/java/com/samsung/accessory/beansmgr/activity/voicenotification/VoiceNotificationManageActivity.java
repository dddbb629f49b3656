/*
 * Shows the list of apps whose notifications can be spoken, with a header switch that turns every
 * app on or off and a text with the selected count. onCreate registers a broadcast receiver and,
 * from Lollipop on, a Do Not Disturb observer; onActivityCreated builds the header, attaches it to
 * the list and calls initAppList. If VoiceNotificationUtil has not finished building the list, a
 * dialog is shown and RetrievingTask polls until it is ready, then posts to RetrieveHandler, which
 * reruns initAppList on the UI thread. Broadcasts for list updates and locale changes go through
 * the same handler, and mIsRefresh keeps code-driven switch changes from reaching the select-all
 * listener.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.util.CustomDialog;

import java.util.ArrayList;

/**
 * Displays a list view including notification app list.
 */

public class VoiceNotificationManageActivity extends SettingsBaseFragment {
    private final static String TAG = "Beans_VoiceNotificationManagerActivity";

    /**
     * Message codes for RetrieveHandler: list-complete comes from RetrievingTask, list-update from
     * mListUpdateReceiver, and appname-update from both the receiver and initAppList when the
     * stored locale differs from the current one.
     */
    private static final int MSG_RETRIEVE_CHANGE_STATE = 0;
    private static final int MSG_RETRIEVE_LIST_COMPLETE = 1;
    private static final int MSG_RETRIEVE_LIST_UPDATE = 2;
    private static final int MSG_RETRIEVE_APPNAME_UPDATE = 3;

    protected Context mContext;
    private RetrieveHandler retrieveHandler;
    /**
     * Set in onPause and cleared at the end of onResume; while set, initAppList returns early, and
     * onResume uses it to tell a return from pause apart from the first resume.
     */
    private boolean mPause = false;
    /**
     * True only while code itself sets mSelectAllCB, so its change listener returns instead of
     * rewriting every app's state.
     */
    private boolean mIsRefresh = false;

    /**
     * Stays null until initAppList finds the list created; refeshList and onPause skip their work
     * while it is null.
     */
    private VoiceNotificationListAdapter mNotificationAppAdapter = null;
    private ListView mNotificationAppListView;
    private Switch mSelectAllCB;
    private TextView mAppConutText;

    /**
     * Inflated once in onActivityCreated and added as the list header; holds the select-all switch
     * and the count text.
     */
    private View header;

    private String deviceId;

    /**
     * Created on the first showRetrieveDialog call and reused afterwards; dismissed when
     * MSG_RETRIEVE_LIST_COMPLETE arrives.
     */
    private CustomDialog retrieveDialog = null;

    /**
     * A separate ArrayList holding the same element references that mNotificationAppList held when
     * it was loaded, so later changes to an element's checked state show in both lists.
     */
    ArrayList<VoiceNotificationApp> mUnchangedNotificationAppList;
    /**
     * Shared with the adapter; the select-all listener changes its elements directly and the
     * adapter callback indexes it by position.
     */
    ArrayList<VoiceNotificationApp> mNotificationAppList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()" + "::savedInstanceState =" + savedInstanceState);

        // The host activity, kept so the handler, task and observer can reach resources and
        // preferences.
        this.mContext = getActivity();

        mPause = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Registered here and unregistered in onDestroy, so the receiver stays active across pause
        // and resume; its messages need retrieveHandler, which exists only after
        // onActivityCreated, hence the null checks in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        getActivity().registerReceiver(mListUpdateReceiver, filter);

        deviceId  = Util.getBTAddressPerf(mContext);

        // The zen mode observer is used only above KITKAT_WATCH; onDestroy unregisters it under
        // the same condition so the two calls stay paired.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Uri uri = Settings.Global.getUriFor(Constants.ZEN_MODE);
            getActivity().getContentResolver().registerContentObserver(uri, false, interruptionsModeObserver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_settings_voicenotification_list, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Created on the UI thread, so its messages are handled there; it must exist before
        // initAppList, which may post MSG_RETRIEVE_APPNAME_UPDATE.
        retrieveHandler = new RetrieveHandler();
        header = getActivity().getLayoutInflater().inflate(R.layout.activity_settings_voicenotification_list_header,
                null);
        mSelectAllCB = (Switch) header.findViewById(R.id.all_switch);

        Drawable mSwitchDrawable = mContext.getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        mSelectAllCB.setThumbDrawable(mSwitchDrawable);

        mAppConutText = (TextView) header.findViewById(R.id.textView1);

        // Adds the header before initAppList calls setAdapter; ListView on older platform versions
        // rejects addHeaderView after an adapter is set.
        onListDisplay();

        // Brings the stored state of the incoming call entry in line with the speak caller name
        // setting before the list is read.
        if (Util.isSupportSpeakCallerName()) {
            Util.setNotiEnabledApplication(getActivity(), "com.android.incoming",
                    Util.getSpeakCallerName() ? "on" : "off");
        }

        initAppList();

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    private void onListDisplay() {
        // Looked up through the activity, so the fragment's view must already be attached, which
        // holds by onActivityCreated.
        mNotificationAppListView = (ListView) getActivity().findViewById(R.id.notifiation_menu_list);
        mNotificationAppListView.setDivider(null);

        mNotificationAppListView.addHeaderView(header);
    }

    private void initAppList() {
        Log.d(TAG, "initAppList()" + ":");
        // The handler cases clear mPause before calling this, so queued messages still rebuild the
        // list.
        if (mPause == true) {
            Log.d(TAG, "after pause, do not init Applist");
            return;
        }

        // When the list is not ready, nothing is bound yet; the dialog starts polling and the list
        // is built later from MSG_RETRIEVE_LIST_COMPLETE.
        if (VoiceNotificationUtil.getInstance(mContext).isListCreated() == false) {
            Log.d(TAG, "initAppList not yet!");

            showRetrieveDialog();
        } else {
            mNotificationAppList = VoiceNotificationUtil.getInstance(mContext).getNotificationAppList(mContext);

            mUnchangedNotificationAppList = new ArrayList<VoiceNotificationApp>();
            mUnchangedNotificationAppList.addAll(mNotificationAppList);

            mNotificationAppAdapter = new VoiceNotificationListAdapter(mContext, mNotificationAppList,
                    new VoiceNotificationListAdapter.ICheckedNotificationApp() {
                @Override
                public void setCheckedApp(int position) {
                    Log.d(TAG, "updateTitleCount(mNotificationTitle)");
                    refreshSelectAllCheckBox(mNotificationAppList.get(position));
                }

                @Override
                public void onClickAppSettingDetail(VoiceNotificationApp notificationApp) {
                    Log.d(TAG, "onClickAppSettingDetail()");

                    // The incoming call entry is toggled in place rather than opening a detail
                    // screen: a checked entry is stored as off and speak caller name as 0, an
                    // unchecked one as on and 1.
                    if (Util.isSupportSpeakCallerName()
                            && notificationApp.getPackageName().equals(Constants.INCOMING_CALL_NAME)) {
                        Util.setNotiEnabledApplication(getActivity(), notificationApp.getPackageName(),
                                notificationApp.isChecked() ? "off" : "on");
                        Util.setSpeakCallerName(notificationApp.isChecked() ? 0 : 1);
                        mNotificationAppAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Other apps open their detail screen in SecondFragmentActivity; request code
                    // 123 is matched in onActivityResult to redraw the rows.
                    final Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                    intent.putExtra("class", VoiceNotificationDetailActivity.class.getName());
                    intent.putExtra("appPackageName", notificationApp.getPackageName());
                    startActivityForResult(intent, 123);
                }

            }, deviceId);

            mNotificationAppListView.setAdapter(mNotificationAppAdapter);

            String mCurLocale = mContext.getResources().getConfiguration().locale.toString();
            Log.d(TAG, "Util.getConfigChange(getActivity()):" + Util.getConfigChange(mContext) + ":");
            Log.d(TAG, "mCurLocale:" + mCurLocale + ":");
            // If the locale saved through Util.setConfigChange differs from the current one, for
            // example en_US saved and ko_KR now, the handler stores the new locale, refreshes app
            // names and calls initAppList again; on that pass the locales match, so no further
            // message is sent.
            if (!(mCurLocale.equals(Util.getConfigChange(mContext)))) {
                if (retrieveHandler != null) {
                    Log.d(TAG, "handle MSG_RETRIEVE_APPNAME_UPDATE");
                    retrieveHandler.sendMessage(MSG_RETRIEVE_APPNAME_UPDATE);
                }
            }
            refeshList();
        }
    }

    private void setListViewHight() {
        if (mNotificationAppAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < mNotificationAppAdapter.getCount(); i++) {
            View listItem = mNotificationAppAdapter.getView(i, null, mNotificationAppListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mNotificationAppListView.getLayoutParams();
        params.height = totalHeight
                + (mNotificationAppListView.getDividerHeight() * (mNotificationAppListView.getCount() - 1));
        mNotificationAppListView.setLayoutParams(params);
        mNotificationAppListView.requestLayout();
    }

    /**
     * The switch is on only when every app is checked; with 4 of 5 checked it is turned off.
     * mIsRefresh keeps this setChecked from reaching the select-all listener.
     */
    private void refeshList() {
        if (mNotificationAppAdapter != null) {
            mIsRefresh = true;
            mSelectAllCB.setChecked(mNotificationAppAdapter.getCheckedCount() == mNotificationAppAdapter.getCount());
            mAppConutText.setText(mContext.getString(R.string.apps_selected,
                    mNotificationAppAdapter.getCheckedCount()));
            mIsRefresh = false;
        }
    }


    @Override
    protected void customizeActionBar() {
        Log.d(TAG, "customizeActionBar()");

        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.vn_manage_notifications);
    }

    /**
     * Called from the adapter after it changes an app's checked state; stores that state, updates
     * the header and, for the incoming call entry, the ringtone and speak caller name settings.
     */
    private void refreshSelectAllCheckBox(VoiceNotificationApp app) {
        Log.d(TAG, "refreshSelectAllCheckBox()  " + app.getPackageName() + " " + app.isChecked() );
        app.setChecked(app.isChecked());

        // Stays true until the end of the method so the switch update does not turn every app on
        // or off.
        mIsRefresh = true;
        mSelectAllCB.setChecked(mNotificationAppAdapter.getCheckedCount() == mNotificationAppAdapter.getCount());
        mAppConutText.setText(getString(R.string.apps_selected, mNotificationAppAdapter.getCheckedCount()));

        // Saves the app's new state as the string on or off under its package name.
        Util.setNotiEnabledApplication(getActivity(), app.getPackageName(), app.isChecked() ? "on" : "off");
        if (app.getPackageName().equals("com.android.incoming")) {
            // Whether voice control for incoming calls is enabled on the phone
            boolean sat = false;
            try {
                // Before M the flag is read from Settings.System; from M on it comes from the call
                // settings provider through ContentResolver.call. A null bundle leaves sat false,
                // and sat becomes true only when the value is 1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sat = (Settings.System.getInt(mContext.getContentResolver(),
                            "voice_input_control_incomming_calls") == 1);
                } else {
                    Bundle bundle = mContext.getContentResolver().call(
                            Uri.parse("content://com.android.phone.callsettings"), "get_voice_control_incoming",
                            null, null);
                    if (bundle != null) {
                        sat = (bundle.getInt("voice_control_incoming") != 0
                                && bundle.getInt("voice_control_incoming") == 1);
                    }
                }

            } catch (Settings.SettingNotFoundException e) {
                // A missing system setting counts as voice control being off.
                sat = false;
                e.printStackTrace();
            }
            SLog.d("Beans_VoiceNotificationManagerActivity", "sat = " + sat);
            // Turning the entry off while voice control for incoming calls is on leaves the
            // in-band ringtone as it is; in every other case the ringtone follows the checked
            // state, e.g. checked gives true.
            if (app.isChecked() == false && sat == true) {
                SLog.d("Beans_VoiceNotificationManagerActivity", "want to off, but already on for Voice Control");
            } else {
                Util.setInbandRingtone(mContext, Util.getBTAddressPerf(mContext), app.isChecked());
            }

        }

        if (app.getPackageName().equals("com.android.incoming")) {
            Util.setSpeakCallerName(app.isChecked() ? 1 : 0);
        }
        mIsRefresh = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);

        // 123 is the detail screen request; rows are redrawn because that screen may have changed
        // the app's settings.
        if (requestCode == 123) {
            mNotificationAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // Only on a return from pause: the speak caller name setting may have changed elsewhere,
        // so the incoming call entry and header are synced again.
        if (mPause == true && Util.isSupportSpeakCallerName()) {
            Util.setNotiEnabledApplication(getActivity(), "com.android.incoming",
                    Util.getSpeakCallerName() ? "on" : "off");
            if (mNotificationAppAdapter != null) {
                mNotificationAppAdapter.notifyDataSetChanged();
            }
            refeshList();
        }

        // Set on each resume, replacing the previous listener; refeshList above ran with
        // mIsRefresh set, so it did not trigger this.
        mSelectAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onResume()" + "::select all click." + buttonView.getTag());
                if (mIsRefresh) {
                    return;
                }

                // Writes every app's state into the preference file under the key from
                // Util.swtichPackageName; commit writes synchronously before the count and rows
                // are redrawn.
                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences(
                        "preference_vn_app_enable", Context.MODE_MULTI_PROCESS).edit();
                for (int i = 0; i < mNotificationAppList.size(); i++) {
                    mNotificationAppList.get(i).setChecked(isChecked);
                    editor.putString(Util.swtichPackageName(mNotificationAppList.get(i).getPackageName()),
                            isChecked ? "on" : "off");
                }
                editor.commit();

                // Speak caller name follows the select-all state, 1 for on and 0 for off.
                Util.setSpeakCallerName(isChecked ? 1 : 0);

                mAppConutText.setText(getString(R.string.apps_selected, mNotificationAppAdapter.getCheckedCount()));
                mNotificationAppAdapter.notifyDataSetChanged();

                // Sends a log event with the switch's new state.
                new GsimLoggerUtil.Builder("NC03S").
                        setOnOffValue(mSelectAllCB.isChecked()).buildAndSend();
            }
        });

        // Tapping anywhere on the header row flips the switch, which runs the change listener
        // above.
        header.findViewById(R.id.all_switch_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectAllCB.setChecked(!mSelectAllCB.isChecked());
            }
        });

        // With TalkBack on, the switch itself takes no focus or clicks, so the header row receives
        // them and flips it.
        if (Util.isTalkBackEnabled()) {
            mSelectAllCB.setFocusable(false);
            mSelectAllCB.setClickable(false);
        } else {
            mSelectAllCB.setFocusable(true);
            mSelectAllCB.setClickable(true);
        }

        // Cleared last, after the check above has used the pause state.
        mPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        mPause = true;

        // Stores the current checked count so other parts can read it while this screen is not
        // shown.
        if (mNotificationAppAdapter != null) {
            Util.setNotiCheckCountPrefs(mContext, mNotificationAppAdapter.getCheckedCount());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Pairs with registerReceiver in onCreate.
        getActivity().unregisterReceiver(mListUpdateReceiver);

        if (retrieveHandler != null) {
            // Pending messages and the handler are dropped, so a polling task that finishes later
            // sends nothing and initAppList is not called after the fragment is destroyed.
            retrieveHandler.removeCallbacksAndMessages(null);
            retrieveHandler = null;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            getActivity().getContentResolver().unregisterContentObserver(interruptionsModeObserver);
        }
    }

    private final class RetrieveHandler extends Handler {

        /**
         * Wraps a bare message code in a Message bound to this handler and queues it.
         */
        public void sendMessage(int mode) {
            sendMessage(Message.obtain(this, mode));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Builds the list now that it exists, then closes the waiting dialog.
            case MSG_RETRIEVE_LIST_COMPLETE:
                Log.d(TAG, "MSG_RETRIEVE_LIST_COMPLETE");
                mPause = false;
                initAppList();

                if (retrieveDialog != null && retrieveDialog.isShowing()) {
                    SLog.d(TAG, "retrieveDialog = isShowing() && not null -> dismiss");
                    retrieveDialog.dismiss();
                }
                break;
            case MSG_RETRIEVE_LIST_UPDATE:
                Log.d(TAG, "MSG_RETRIEVE_LIST_UPDATE");
                mPause = false;
                initAppList();
                break;
            case MSG_RETRIEVE_APPNAME_UPDATE:
                // Skipped once the fragment is detached, since getResources and getActivity need
                // an attached activity.
                if (getActivity() == null) {
                    return;
                }
                if (VoiceNotificationUtil.getInstance(mContext) != null) {
                    Log.d(TAG, "MSG_RETRIEVE_APPNAME_UPDATE");
                    String curLocale = getResources().getConfiguration().locale.toString();
                    // Stores the current locale first, so the comparison in the following
                    // initAppList matches and no further name update is queued.
                    Util.setConfigChange(getActivity(), curLocale);
                    if (mNotificationAppList != null) {
                        VoiceNotificationUtil.getInstance(mContext).updateAppNameApp(mContext, mNotificationAppList);
                    }
                }
                mPause = false;
                initAppList();
                break;
            case MSG_RETRIEVE_CHANGE_STATE:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Broadcasts with a null action or any other action are ignored.
     */
    private BroadcastReceiver mListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE")) {
                    SLog.d(TAG, "ACTION_NOTIFICATION_LIST_UPDATE");
                    if (retrieveHandler != null) {
                        retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_UPDATE);
                    }
                } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                    SLog.d(TAG, "ACTION_LOCALE_CHANGED");
                    if (retrieveHandler != null) {
                        retrieveHandler.sendMessage(MSG_RETRIEVE_APPNAME_UPDATE);
                    }
                }
            }
        }
    };

    /**
     * The first call creates and shows the dialog; if it is already showing, the method returns
     * without starting another task, otherwise it shows the dialog again. A task is started each
     * time the dialog is newly shown.
     */
    private void showRetrieveDialog() {
        if (retrieveDialog == null) {
            destroyDialog(retrieveDialog);
            retrieveDialog = new CustomDialog(getActivity(), 10);
            retrieveDialog.setCanceledOnTouchOutside(false);
            retrieveDialog.setMessageText(getString(R.string.retrieve_dialog_desc));
            retrieveDialog.show();
        } else if (retrieveDialog.isShowing()) {
            return;
        } else {
            retrieveDialog.show();
        }

        new RetrievingTask().execute();
    }

    private void destroyDialog(CustomDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class RetrievingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            // Poll once a second until the app list has been created
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!VoiceNotificationUtil.getInstance(mContext).isListCreated());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread; the handler is null if the view was never set
            // up or the fragment has been destroyed.
            if (retrieveHandler != null) {
                retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_COMPLETE);
            }
        }
    }

    /**
     * The observer's Handler is created when the fragment is constructed and uses that thread's
     * looper. On a zen mode change, VoiceNotificationUtil is asked to notify that the list was
     * updated.
     */
    private final ContentObserver interruptionsModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "after L, if interruption mode changed, App list have to update");
            VoiceNotificationUtil.getInstance(mContext).notifyOnlyListUpdated(mContext);
        }
    };

}
