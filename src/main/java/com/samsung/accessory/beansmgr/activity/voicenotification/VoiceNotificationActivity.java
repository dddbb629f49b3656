/*
 * Runs the voice-notification settings screen: a master switch, an option row with its own switch,
 * and a row that opens the per-app management screen. onActivityCreated finds the views, wires
 * click and check listeners, then calls initDisplay, which decides the master state and pushes it
 * through isVnSwitchOn. That method enables or greys out the dependent rows and writes the state
 * and related call settings through Util. The option switch is stored inverted, and while the
 * device has no lock screen, as read by reflection in isLockNone, it is held on. onResume
 * re-checks notification access and the screen-reader setting each time the screen returns.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.util.CustomDialog;
import com.samsung.accessory.beansmgr.util.TalkbackUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import braladex.android.os.UserHandle;

public class VoiceNotificationActivity extends BaseFragment {
    private static final String TAG = "Beans_VoiceNotificationActivity";
    protected Context mContext;
    /**
     * Set true in onPause and false in onActivityCreated and onResume, so onResume scrolls to the
     * top only on the first display after creation, not when returning from a pause.
     */
    private boolean mPause = false;
    private boolean isOKButtonClick = false;
    private CustomDialog mNotice = null;
    private RelativeLayout mSwitchLayout;
    private Switch mSwitch = null;
    private LinearLayout mIgnoreEnableLayout;
    private Switch mIgnoreSwitch;
    private TextView mIgnoreText;
    private TextView mIgnoreTextDesc;
    private TextView onOffTextView;
    private LinearLayout mManagerNoticiationLayout;
    private TextView mManagerNotificaitonTitle;
    private TextView mManagerNotificationDesc;
    private CustomDialog mNotificationAccessDialog = null;
    private CustomDialog mlimitNotiDialog = null;
    private ScrollView mScrollView;
    private TalkbackUtils talkback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onCreate()::savedInstanceState =" + savedInstanceState);
        mContext = getActivity();
        mPause = false;

        mSwitchLayout = getActivity().findViewById(R.id.Linear_MSwitch);
        mSwitch = getActivity().findViewById(R.id.masterSwitch);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        drawable.clearColorFilter();
        mSwitch.setThumbDrawable(drawable);
        // Tapping anywhere on the row flips the switch; the change then reaches the checked-change
        // listener below, which does the actual work.
        mSwitchLayout.setOnClickListener (new View.OnClickListener () {
             @Override
             public void onClick (View v) {
                 boolean value = mSwitch.isChecked();
                 mSwitch.setChecked(!value);
             }
         }
        );

          // Any change of the master switch, from a tap or from code, runs isVnSwitchOn.
          // isVnSwitchOn sets the switch to the same value again, and CompoundButton notifies only
          // on a real change, so this does not loop.
          mSwitch.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
              @Override
              public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                  isVnSwitchOn(isChecked);
              }
          }
        );

        mIgnoreText = getActivity().findViewById(R.id.ignore_enable_text);
        mIgnoreSwitch = getActivity().findViewById(R.id.ignore_enable_switch);
        Drawable drawable2 = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        drawable.clearColorFilter();
        mIgnoreSwitch.setThumbDrawable(drawable2);
        // The switch shows the inverse of the stored ignore flag: checked means the flag is false,
        // e.g. a stored true gives an unchecked switch.
        if(isLockNone() && !Util.isVnIgnoreEnable(mContext)){
            Log.d(TAG, "no lock screen");
            mIgnoreSwitch.setChecked(true);
            Util.setVnIgnoreEnable(mContext, false);
        }else {
            mIgnoreSwitch.setChecked(!Util.isVnIgnoreEnable(mContext));
        }
        // The option switch stays disabled until voice notification is enabled; isVnSwitchOn
        // updates it again later.
        mIgnoreSwitch.setEnabled(Util.getVoiceNotifcationEnable(mContext));

        onOffTextView = getActivity().findViewById(R.id.TextView_switch);
        mIgnoreTextDesc = getActivity().findViewById(R.id.ignore_enable_text_desc);
        mIgnoreEnableLayout = getActivity().findViewById(R.id.ignore_notification_settingLayout);
        mIgnoreEnableLayout.setEnabled(Util.getVoiceNotifcationEnable(mContext));
        mIgnoreEnableLayout.setFocusable(true);
        mIgnoreEnableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mIgnoreEnablePanel.onClick");
                boolean SwitchOn = mIgnoreSwitch.isChecked();
                mIgnoreSwitch.setChecked(!SwitchOn);
                // Logs the tap through GsimLoggerUtil with the second NOTIFICATION_MENU entry; the
                // management row logs the first.
                new GsimLoggerUtil.Builder("NC01G")
                        .setExtra(GsimFeatureList.NOTIFICATION_MENU[1])
                        .buildAndSend();
            }
        });
        mIgnoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no lock screen, unchecking is refused: setChecked(true) re-enters this
                // listener with isChecked true, which stores the ignore flag as false, and only
                // then does the limit dialog appear.
                if(isLockNone() && isChecked == false){
                    mIgnoreSwitch.setChecked(true);
                    limitNotiDialog();
                }else {
                    onClickIgnoreEnable(isChecked);
                }
            }
        });
        mScrollView = getActivity().findViewById(R.id.notification_scrollview);
        // Records whether notifications for the incoming-call package are enabled; isVnSwitchOn
        // reads this back to decide whether to turn on caller-name speech.
        Util.setPreIncomingCallStatus(getActivity() ,Util.isAppNotificationEnabled(getActivity(), "com.android.incoming"));
        // Must run last, because isVnSwitchOn, called from initDisplay, touches every view field
        // found above.
        initDisplay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        return inflater.inflate(R.layout.activity_settings_voicenotification, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    private void initDisplay(){
        mManagerNoticiationLayout = getActivity().findViewById(R.id.manager_notification_layout);
        mManagerNotificaitonTitle = getActivity().findViewById(R.id.manage_notification_text);
        mManagerNotificationDesc =  getActivity().findViewById(R.id.manage_notification_desc);
        // The master switch starts on only when notification access (isAccessibilityON) and the
        // saved enable flag are both true; otherwise it is forced off, which also saves false.
        if( Util.isAccessibilityON(mContext) && Util.getVoiceNotifcationEnable(getActivity())){
            isVnSwitchOn(true);
        }else{
            isVnSwitchOn(false);
            }
        mManagerNoticiationLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Log.d(TAG, "ManagerNoticiationLayout is clicked.");
                // Opens the per-app management screen by passing its class name as the "class"
                // extra to SecondFragmentActivity.
                Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                intent.putExtra("class",VoiceNotificationManageActivity.class.getName());
                startActivity(intent);
                new GsimLoggerUtil.Builder("NC01G")
                        .setExtra(GsimFeatureList.NOTIFICATION_MENU[0])
                        .buildAndSend();
            }
        });
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.notifications);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        if (!mPause) {
            mScrollView.smoothScrollTo(0, 0);
        }
        mPause = false;

        // Refreshed on every resume from the stored count of selected apps.
        if(mManagerNotificationDesc != null){
            mManagerNotificationDesc.setText
            (getActivity().getResources().getString(R.string.apps_selected, Util.getNotiCheckCountPrefs(mContext)));
        }

        // If access is no longer granted when the screen returns, the master switch is turned off
        // and that state saved.
        if(mSwitch.isChecked() && !Util.isAccessibilityON(mContext)){
          isVnSwitchOn(false);
        }

        // Re-applies the rule that the option stays on while there is no lock screen; the change
        // runs the option listener, which saves the ignore flag as false.
        if(isLockNone() && !mIgnoreSwitch.isChecked()){
            Log.d(TAG, "onResume - no lock screen");
            mIgnoreSwitch.setChecked(true);
        }

        // With the screen reader on, the switches take no focus or clicks, which leaves the
        // enclosing rows, whose click listeners toggle the switches, as the targets.
        if(Util.isTalkBackEnabled()){
            mIgnoreSwitch.setFocusable(false);
            mIgnoreSwitch.setClickable(false);
            mSwitch.setFocusable(false);
            mSwitch.setClickable(false);
        }else{
            mIgnoreSwitch.setFocusable(true);
            mIgnoreSwitch.setClickable(true);
            mSwitch.setFocusable(true);
            mSwitch.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        mPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // mNotice is dismissed and cleared only while it is showing.
        if (mNotice != null) {
            if (mNotice.isShowing()) {
                mNotice.dismiss();
                mNotice = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Applies the master state everywhere: it enables or disables the option and management rows,
     * saves the flag, and sets the in-band ringtone for the saved Bluetooth address. Turning on
     * without notification access either enables the service directly or asks the user through a
     * dialog.
     */
    private void isVnSwitchOn(boolean isOn) {
        Log.d(TAG, "isVnSwitchOn::" + isOn);
        mIgnoreText.setEnabled(isOn);
        mIgnoreTextDesc.setEnabled(isOn);
        mIgnoreEnableLayout.setEnabled(isOn);
        mIgnoreSwitch.setEnabled(isOn);
        mManagerNoticiationLayout.setEnabled(isOn);
        mManagerNotificaitonTitle.setEnabled(isOn);
        mManagerNotificationDesc.setEnabled(isOn);
        Util.setVoiceNotificationEnable(getActivity(), isOn);

        // The ringtone is on only when both hold, e.g. isOn true with incoming-call notifications
        // off gives false.
        if(Util.isAppNotificationEnabled(mContext, "com.android.incoming")
                && isOn){
            Util.setInbandRingtone(mContext, Util.getBTAddressPerf(mContext), true);
        }else{
            Util.setInbandRingtone(mContext, Util.getBTAddressPerf(mContext), false);
        }

        // The off path also stores the current incoming-call setting and sets caller-name speech
        // to 0.
        if (!isOn) {
            //off
            mSwitch.setChecked(false);
            onOffTextView.setText(R.string.off);
            Util.setPreIncomingCallStatus(getActivity() ,Util.isAppNotificationEnabled(getActivity(), "com.android.incoming"));
            Util.setSpeakCallerName(0);
        } else {
            if (!Util.isAccessibilityON(mContext)) {
                // When Util.isSamsungDevice() holds and the SDK is below 27, the service is
                // enabled directly; otherwise the user must grant access in system settings
                // through the dialog.
                if(Util.isSamsungDevice() && Util.getSDKVer() < 27) {
                    Util.enableNotificationService(mContext, true);
                } else {
                    showEnableNotificationAccessDialog();
                }
            }
            mSwitch.setChecked(true);
            onOffTextView.setText(R.string.on);
            // Caller-name speech is set to 1 only if the recorded incoming-call setting was
            // enabled; otherwise it is left unchanged.
            if(Util.getPreIncomingCallStatus(getActivity())) {
                Util.setSpeakCallerName(1);
            }
        }
    }

    /**
     * Stores the inverse of the switch, so checked means ignoring is off.
     */
    public void onClickIgnoreEnable(boolean isChecked) {
        SLog.d(TAG,"onClickIgnoreEnable" + isChecked);
        Util.setVnIgnoreEnable(mContext,!isChecked);
    }

    private void showEnableNotificationAccessDialog() {
        Log.d(TAG, "showEnableNotificationAccessDialog()");
        // A dialog is built and shown only when none exists, so while the field is non-null
        // further calls do nothing. Each handler clears the field so that the next call builds a
        // fresh dialog.
        if (mNotificationAccessDialog == null) {
            mNotificationAccessDialog = new CustomDialog(getActivity(), 15);
            mNotificationAccessDialog.setTitleText(
                   getString(R.string.turn_on_notifications_dialog_title, getString(R.string.app_name_2018)));
            mNotificationAccessDialog.setMessageText(
                   getString(R.string.turn_on_notifications_dialog_content, getString(R.string.app_name_2018)));
            mNotificationAccessDialog.setEnableHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                // The dialog is closed before going to settings and the master switch stays on;
                // onResume turns it off if access was still not granted.
                if (mNotificationAccessDialog != null) {
                    if (mNotificationAccessDialog.isShowing()) {
                      mNotificationAccessDialog.dismiss();
                      mNotificationAccessDialog = null;
                    }
                }
                Intent intent = new Intent();
                // SDK 17 opens the accessibility settings; every other version opens the
                // notification-listener settings.
                if (Util.getSDKVer() == 17) {
                  intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                } else {
                  intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from startActivity, such as no screen handling the action, is
                // printed and ignored.
                try {
                  startActivity(intent);
                } catch (Exception ex) {
                  ex.printStackTrace();
                 }
                }
            });
       mNotificationAccessDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
            // Declining turns voice notification back off unless access was granted in the
            // meantime.
            if (mSwitch.isChecked() && !Util.isAccessibilityON(mContext)) {
              isVnSwitchOn(false);
            }
            mNotificationAccessDialog.dismiss();
            mNotificationAccessDialog = null;
           }
        });
       mNotificationAccessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            if (mSwitch.isChecked() && !Util.isAccessibilityON(mContext)) {
              isVnSwitchOn(false);
            }
            // Only the reference is cleared here, because the dialog is already closing through
            // cancel.
            mNotificationAccessDialog = null;
            }
         });
       mNotificationAccessDialog.show();
     }
  }

   private void limitNotiDialog(){
       // A previous dialog that is still showing is closed first, so at most one is on screen; a
       // new dialog is built on every call.
       if(mlimitNotiDialog != null && mlimitNotiDialog.isShowing()) {
           mlimitNotiDialog.dismiss();
       }
       mlimitNotiDialog = new CustomDialog(getActivity(), 8);
       mlimitNotiDialog.setTitleText(getResources().getString(R.string.voice_notification_ignore_screen_on));
       mlimitNotiDialog.setMessageText(getResources().getString(R.string.limit_notification_dialog_desc));
       mlimitNotiDialog.setOkHandler(new Handler() {
           @Override
           public void handleMessage(Message message) {
               mlimitNotiDialog.dismiss();
           }
       });
       mlimitNotiDialog.show();
   }

   private boolean isLockNone(){
       // Reads the platform's lock-screen-disabled setting by reflection on the internal
       // LockPatternUtils. On M and later the method takes the current user id; older versions
       // take no argument.
       LockPatternUtils lockPatternUtils = new LockPatternUtils(getActivity());
       Method method = null;
       try {
           if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
               method = lockPatternUtils.getClass().getMethod("isLockScreenDisabled" ,new Class[]{int.class});
           }else{
               method = lockPatternUtils.getClass().getMethod("isLockScreenDisabled");
           }
       } catch (NoSuchMethodException e) {
           e.printStackTrace();
       }
       // Any lookup or invocation failure leaves this false, so the device is then treated as
       // having a lock screen and the option switch is not held on.
       boolean isDisabled = false;
       if(method != null){
           try {
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                   isDisabled = (boolean) method.invoke(lockPatternUtils, UserHandle.myUserId());
               }else{
                   isDisabled = (boolean) method.invoke(lockPatternUtils);
               }
           } catch (IllegalAccessException e) {
               e.printStackTrace();
           } catch (IllegalArgumentException e) {
               e.printStackTrace();
           } catch (InvocationTargetException e) {
               e.printStackTrace();
           } catch (SecurityException e) {
               e.printStackTrace();
           }
       }
       Log.d(TAG, "isLockNone : " + isDisabled);
       return isDisabled;
   }
}
