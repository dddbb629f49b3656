/*
 * A setup-wizard screen that lists apps whose notifications can be read aloud and lets the user
 * switch each app, or all of them at once, on or off. onCreate registers a broadcast receiver and,
 * on newer platforms, a zen-mode content observer. onActivityCreated builds the header holding the
 * all-apps switch and then calls initAppList. When the list is not yet built, initAppList shows a
 * waiting dialog and starts a task that polls once a second and then posts a completion message to
 * RetrieveHandler, which calls initAppList again. The mPause flag stops list rebuilding while
 * paused, and isNoNeedChanged lets code move the all-apps switch without running its listener.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.annotation.SuppressLint;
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
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationApp;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationUtil;
import com.samsung.accessory.beansmgr.util.CustomDialog;

import java.util.ArrayList;

public class SetupWizardNotificationManageActivity extends SettingsBaseFragment{

    private final static String TAG = "Beans_VoiceNotificationManagerActivity";

    /**
     * Message codes handled by RetrieveHandler; code 0 is accepted and does nothing, and
     * handleMessage also handles a literal 4 that has no named constant.
     */
    private static final int MSG_RETRIEVE_CHANGE_STATE = 0;
    private static final int MSG_RETRIEVE_LIST_COMPLETE = 1;
    private static final int MSG_RETRIEVE_LIST_UPDATE = 2;
    private static final int MSG_RETRIEVE_APPNAME_UPDATE = 3;

    protected Context mContext;

    /**
     * Set in onPause and cleared in onResume or by any handler message that rebuilds the list;
     * initAppList returns at once while it is true, and onResume uses it to re-sync the
     * caller-name entry only after a real pause.
     */
    private boolean mPause = false;
    
    private Switch mAllappsSwitch;

    private View header;

    private ListView mNotificationAppListView;
    /**
     * The list the adapter shows and edits; mUnchangedNotificationAppList is a new ArrayList
     * filled from it in initAppList, so it holds the same element objects and a setChecked on one
     * element shows in both lists.
     */
    private ArrayList<VoiceNotificationApp> mNotificationAppList;
    private ArrayList<VoiceNotificationApp> mUnchangedNotificationAppList;
    private SetupWizardMainNotificationAdapter mNotificationAppAdapter = null;

    private TextView mNotificationSelectText;

    private RetrieveHandler retrieveHandler;
    private CustomDialog retrieveDialog = null;

    private CustomDialog mNotificationAccessDialog = null;
		
    private String deviceId;

    private RelativeLayout downlaout;
    private RelativeLayout nextlaout; 
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()::savedInstanceState =" + savedInstanceState );
        mContext = getActivity();
        mPause = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Notification app list update
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered on the activity here and unregistered on the activity in onDestroy, so the
        // two calls must stay paired across the fragment's lifetime.
        getActivity().registerReceiver(mListUpdateReceiver, filter);
        deviceId = Util.getBTAddressPerf(mContext);
        // The zen-mode observer is only used above KITKAT_WATCH; onDestroy checks the same
        // condition before unregistering, so both sides agree on every platform level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Uri settingUri = Settings.Global.getUriFor(Constants.ZEN_MODE);
            getActivity().getContentResolver().registerContentObserver(settingUri, false,
                    interruptionsModeObserver);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()" );      
        View v = inflater.inflate(R.layout.activity_setupwizard_voicenotification_list, container, false);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SLog.d(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // dialog
        retrieveHandler = new RetrieveHandler();

        // list
        header = getActivity().getLayoutInflater().inflate(R.layout.activity_settings_voicenotification_list_header, null);
        mNotificationSelectText = (TextView)header.findViewById(R.id.textView1);
        // The list view is looked up through the activity rather than the inflated fragment view,
        // so this must run after the fragment layout is attached, which is why it lives in
        // onActivityCreated and not onCreateView.
        mNotificationAppListView = (ListView)getActivity().findViewById(R.id.notifiation_menu_list);
        mNotificationAppListView.addHeaderView(header);
        mAllappsSwitch = (Switch) header.findViewById(R.id.all_switch);
        Drawable customSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        mAllappsSwitch.setThumbDrawable(customSwitch);

        mAllappsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onUpdateSellectAllCB raises this flag while it sets the switch from the
                // adapter's counts; returning here keeps that sync from rewriting every app's
                // preference and the caller-name setting.
                if (isNoNeedChanged) {
                    return;
                }
                // MODE_MULTI_PROCESS makes the preferences reload across processes, so the values
                // written below can be seen by other processes of the app.
                SharedPreferences allPrefs = getActivity().getApplicationContext().getSharedPreferences("preference_vn_app_enable", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor enabledApplication = allPrefs.edit();
                // Every row is set to the switch state and its key, passed through
                // Util.swtichPackageName, is stored as "on" or "off"; with five apps and the
                // switch turned on, five "on" entries go into one commit.
                for (int i = 0; i < mNotificationAppList.size(); i++) {
                    mNotificationAppList.get(i).setChecked(isChecked);
                    enabledApplication.putString(Util.swtichPackageName(mNotificationAppList.get(i).getPackageName()), isChecked ? "on" : "off");
                }
		 enabledApplication.commit();
		 // Speaking the caller name follows the all-apps switch, matching the per-row callback,
		 // where the incoming-call entry drives the same setting.
		 Util.setSpeakCallerName(isChecked ? 1 : 0);
                mNotificationSelectText.setText(getResources().getString(R.string.apps_selected,
                                                                mNotificationAppAdapter.getCheckedCount()));
                mNotificationAppAdapter.notifyDataSetChanged();
				
            }
        });
        // Tapping anywhere in the header row flips the switch, which then runs the listener above.
        header.findViewById(R.id.all_switch_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAllappsSwitch.setChecked(!mAllappsSwitch.isChecked());
            }
        });

        try {
            // getRemoteService can return null when the remote service is not bound, in which case
            // the in-band ringtone check is skipped.
            if (getRemoteService() != null) {
                getRemoteService().checkSupportInbandringtone();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
		
        // Copies the current caller-name setting into the per-app entry for "com.android.incoming"
        // so that row shows the right state when the list is built.
        if (Util.isSupportSpeakCallerName()) {
            Util.setNotiEnabledApplication(getActivity(),"com.android.incoming", Util.getSpeakCallerName()?"on":"off" );
        }		

        initAppList();

    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");        
    }

    /**
     * Called from onDestroy; voice notifications are only turned on if the app list was actually
     * loaded on this screen.
     */
    public void nextOperation(){
	if (mContext != null && mNotificationAppList != null){
            Util.setVoiceNotificationEnable(mContext,true);
	}
    }	
     
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()"); 

        // After a pause the caller-name setting may have changed on another screen, so the
        // incoming-call entry, the selected count and the all-apps switch are refreshed.
        if (mPause && Util.isSupportSpeakCallerName()) {
            Util.setNotiEnabledApplication(getActivity(),"com.android.incoming", Util.getSpeakCallerName()?"on":"off" );
            if (mNotificationAppAdapter != null) {
                mNotificationAppAdapter.notifyDataSetChanged();
                mNotificationSelectText.setText(getResources().getString(R.string.apps_selected,
                                                                mNotificationAppAdapter.getCheckedCount()));
                onUpdateSellectAllCB();
            }
        }
        mPause = false;
        // With TalkBack on, the switch itself takes no focus or clicks, so focus lands on the
        // header row, whose click handler flips it.
        if (Util.isTalkBackEnabled()) {
            mAllappsSwitch.setFocusable(false);
            mAllappsSwitch.setClickable(false);
        } else {
            mAllappsSwitch.setFocusable(true);
            mAllappsSwitch.setClickable(true);
        }

        // Runs on every resume; it does nothing while the adapter is null.
        onUpdateSellectAllCB();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");               
        if (mNotificationAppAdapter != null) {
            // Stores the checked count on every pause, so the stored value follows the user's
            // latest changes.
            Util.setNotiCheckCountPrefs(mContext, mNotificationAppAdapter.getCheckedCount());
        }
        mPause = true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()"); 
        // nextOperation runs before teardown, so leaving the screen in any way turns voice
        // notifications on once the list has loaded.
        nextOperation();
        getActivity().unregisterReceiver(mListUpdateReceiver);
        if (retrieveHandler != null) {
            // Drops queued messages and the handler, so a polling task that finishes later sends
            // nothing and initAppList does not run after destroy.
            retrieveHandler.removeCallbacksAndMessages(null);
            retrieveHandler = null;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            getActivity().getContentResolver().unregisterContentObserver(interruptionsModeObserver);
        }
        // Dialogs still showing are dismissed so they do not outlive the activity window they
        // belong to.
        if(retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
            retrieveDialog = null;
        }
        
        if (mNotificationAccessDialog != null && mNotificationAccessDialog.isShowing()) {
            mNotificationAccessDialog.dismiss();
            mNotificationAccessDialog = null;
        }
    }

    @Override
    protected void customizeActionBar() {
        Log.d(TAG, "customizeActionBar()");
        // Hide top tap menu/title layout
        mActionBarHelper.hideActionBar();
        // update drawable
        Drawable checkboxDrawable = getResources().getDrawable(R.drawable.manager_checkbox_selector);
        checkboxDrawable.clearColorFilter();
    }
     
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
	    Log.d("TAG","[onActivityResult] => requestCode:" + requestCode + ",  resultCode:" + resultCode);    
	
	
	    // A result code of 2 from a started activity is passed up to this activity's caller and
	    // this activity is finished, so the whole chain closes together.
	    if (resultCode == 2) {
	    	getActivity().setResult(2);
	        getActivity().finish();
	    }

	}

    private void initAppList() {
        Log.d(TAG, "initAppList()::");
        if (mPause) {
            Log.d(TAG, "after pause, do not init Applist");
            return;
        }

        // If not yet, show dialog for user's waiting
        if (!VoiceNotificationUtil.getInstance(mContext).isListCreated()) {
            Log.d(TAG, "initAppList not yet!");
            showRetrieveDialog();
            return;
        }

        mNotificationAppList = VoiceNotificationUtil.getInstance(mContext).getNotificationAppList(mContext);

        // Copy of the list as it was loaded.
        mUnchangedNotificationAppList = new ArrayList<VoiceNotificationApp>();
        mUnchangedNotificationAppList.addAll(mNotificationAppList);

        // The callback runs after a single row is toggled: it updates the selected count, stores
        // that app's "on"/"off" value, re-syncs the all-apps switch, and for the incoming-call
        // entry also sets the caller-name option.
        mNotificationAppAdapter = new SetupWizardMainNotificationAdapter(mContext, mNotificationAppList,
                new SetupWizardMainNotificationAdapter.ICheckedNotificationApp() {

                    @Override
                    public void setCheckedApp(int position) {
                        Log.d(TAG, "updateTitleCount(mNotificationTitle) "+mNotificationAppList.get(position).getPackageName());
                        mNotificationSelectText.setText(getResources().getString(R.string.apps_selected,
                                                                    mNotificationAppAdapter.getCheckedCount()));
                        Util.setNotiEnabledApplication(getActivity(),mNotificationAppList.get(position).getPackageName(),
                                                mNotificationAppList.get(position).isChecked()?"on":"off");
                        onUpdateSellectAllCB();
                        if (mNotificationAppList.get(position).getPackageName().equals("com.android.incoming")) {
                            Util.setSpeakCallerName(mNotificationAppList.get(position).isChecked() ? 1 : 0);

                        }
                    }
        }, deviceId);

        // Set adapter
        mNotificationAppListView.setAdapter(mNotificationAppAdapter);
        mNotificationAppListView.setDivider(null);
        mNotificationAppAdapter.notifyDataSetChanged();
        // Compares the current locale with the one stored by Util.setConfigChange; when they
        // differ, for example stored "en_US" against current "ko_KR", an app-name update is
        // posted, which stores the current locale before calling initAppList again, so the next
        // comparison uses that stored value.
        String mCurLocale = getResources().getConfiguration().locale.toString();
        Log.d(TAG, "Util.getConfigChange(mContext):" + Util.getConfigChange(mContext)+":");
                    
        Log.d(TAG, "mCurLocale:"+mCurLocale+":");
        if (Util.getConfigChange(mContext) != null 
            && !mCurLocale.equals(Util.getConfigChange(mContext))) {
            if (retrieveHandler != null) {
                Log.d(TAG, "handle MSG_RETRIEVE_APPNAME_UPDATE" );
                retrieveHandler.sendMessage(MSG_RETRIEVE_APPNAME_UPDATE);
            }
        }
        nextlaout= (RelativeLayout)getActivity().findViewById(R.id.notification_next_btn);
        final Button nextbutton = (Button)getActivity().findViewById(R.id.next_noti_buttonright);
        ImageView next =(ImageView)getActivity().findViewById(R.id.nextImage);
        final Drawable nextdrawble = next.getDrawable();
        // Auto-mirroring flips the next arrow in right-to-left layouts.
        nextdrawble.setAutoMirrored(true);
        // Next only finishes the activity; the host's onDestroy path then runs nextOperation.
        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {			
      		   
                getActivity().finish();           
            }
        });

        mNotificationSelectText.setText(getResources().getString(R.string.apps_selected,
                                                                mNotificationAppAdapter.getCheckedCount()));
        onUpdateSellectAllCB();
       
    }
    /**
     * NOTIFICATION_SETTTING_UPDATE is registered in onCreate but matches neither branch below, so
     * that broadcast is received and ignored; both handled actions are forwarded as handler
     * messages rather than acted on here.
     */
    private BroadcastReceiver mListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action  != null) {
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

    private boolean isNoNeedChanged = false;

    /**
     * The switch is on only when every row is checked: with 5 of 5 rows checked it turns on, and
     * with 4 of 5 it turns off. The flag around setChecked stops the switch's listener from
     * rewriting preferences.
     */
    public void onUpdateSellectAllCB() {
        if (mNotificationAppAdapter != null) {
            isNoNeedChanged = true;
            mAllappsSwitch.setChecked(mNotificationAppAdapter.getCheckedCount() == mNotificationAppAdapter.getCount());
            isNoNeedChanged = false;
        }
    }
    
    /**
     * Created with the no-argument constructor in onActivityCreated, so it uses the main thread's
     * looper and every message runs on the UI thread, where the views can be touched.
     */
    private final class RetrieveHandler extends Handler {
        
        public void sendMessage(int msg){

            // Message.obtain reuses a pooled message aimed at this handler with only what set.
            sendMessage(Message.obtain(this, msg));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            case MSG_RETRIEVE_CHANGE_STATE:
                break;
            case MSG_RETRIEVE_LIST_COMPLETE:
                Log.d(TAG, "MSG_RETRIEVE_LIST_COMPLETE");
                                                             
                           
                // Clears the pause flag so the list is built even if polling finished while the
                // screen was paused.
                mPause = false;
                //Continue to create list
                initAppList();
                
                if (retrieveDialog != null) {
                    if (retrieveDialog.isShowing()) {
                        SLog.d(TAG,"retrieveDialog = isShowing() && not null -> dismiss");
                        retrieveDialog.dismiss();
                    }
                }
                                   	
                break;
            case MSG_RETRIEVE_LIST_UPDATE:
                Log.d(TAG, "MSG_RETRIEVE_LIST_UPDATE");
                mPause = false;
                //Continue to create list
                initAppList();
                break;

            case MSG_RETRIEVE_APPNAME_UPDATE:
                // A message can arrive after the fragment is detached, and getResources would then
                // throw, so the update is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (VoiceNotificationUtil.getInstance(mContext) != null) {
                    Log.d(TAG, "MSG_RETRIEVE_APPNAME_UPDATE");
                    String mCurLocale = getResources().getConfiguration().locale.toString();
                                
                    Util.setConfigChange(mContext, mCurLocale);
                    if (mNotificationAppList != null) {
                        // Names are only refreshed when a list was already loaded; initAppList
                        // then rebuilds the adapter from VoiceNotificationUtil.
                        VoiceNotificationUtil.getInstance(mContext).updateAppNameApp(mContext,mNotificationAppList);
                    }
                }
                mPause = false;
                initAppList();
                break;
            case 4:
                Log.d(TAG,"Last Page !!");
                downlaout.setVisibility(View.GONE);
                nextlaout.setVisibility(View.VISIBLE);
                break;
            }
        }
        
    };
    
    private class RetrievingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground( 
                String... params ) {

            while(true) {                
                try {
                    // An interrupted sleep is logged and the loop keeps polling.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The loop ends only when VoiceNotificationUtil reports the list as created.
                if (VoiceNotificationUtil.getInstance(mContext).isListCreated()) {
                    break;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread; onDestroy nulls retrieveHandler, so a task
            // that finishes after destroy sends nothing.
            if (retrieveHandler != null) {
                retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_COMPLETE);
            }
        }
    }
    
    /**
     * The dialog is created once and reused; when it is already showing the method returns before
     * starting another task, so at most one poll starts each time the dialog is shown.
     */
    private void showRetrieveDialog() {
        if (retrieveDialog == null) {
            if (retrieveDialog != null && retrieveDialog.isShowing()) {
                retrieveDialog.dismiss();
                retrieveDialog = null;
            }
            
            retrieveDialog = new CustomDialog(getActivity(), 10);
            retrieveDialog.setMessageText(getString(R.string.retrieve_dialog_desc));
            // Touches outside the dialog do not close it, so it stays up until the completion
            // message dismisses it or the screen is destroyed.
            retrieveDialog.setCanceledOnTouchOutside(false);
            retrieveDialog.show();
        } else {
            if (retrieveDialog != null && retrieveDialog.isShowing()) {
                return;
            } else if (retrieveDialog != null) {
                retrieveDialog.show();
            }
        }
        new RetrievingTask().execute();
    }

    @SuppressWarnings("all")
    @SuppressLint("NewApi")
    private final ContentObserver interruptionsModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "after L, if interruption mode changed, App list have to update");
            // Each change to the zen-mode setting asks VoiceNotificationUtil to report a list
            // update, since that setting can change which apps the list should show.
            VoiceNotificationUtil.getInstance(mContext).notifyOnlyListUpdated(mContext);
        }
    };

    
}
