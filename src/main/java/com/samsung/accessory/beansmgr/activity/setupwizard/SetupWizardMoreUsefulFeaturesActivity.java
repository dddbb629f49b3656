/*
 * Setup-wizard screen that summarises notification reading, exercise earbud and exercise coach
 * settings, lets each row open its own wizard sub-screen, and moves on with a next button.
 * onActivityCreated starts a worker thread that counts checked notification apps, stores the count
 * in prefs and posts to handler, which rewrites the notification status text. onStart binds the
 * views and click listeners; onResume then fills every status line from prefs, so view binding
 * must come first. Sub-screens open through SetupWizardFragmentActivity with a "class" extra, and
 * a result code of 2 from any of them finishes this screen's host as well.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationApp;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationUtil;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.util.CustomDialog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class SetupWizardMoreUsefulFeaturesActivity extends BaseFragment {

    private static final String TAG = "Beans_SetupWizardMoreUsefulFeaturesActivity";

    /**
     * Status lines for the notification, exercise earbud and exercise coach rows, assigned in
     * onStart and written by onResume and handler.
     */
    private TextView ppNotificationTextView;
    private TextView ppExercieEarbudTextView;
    private TextView ppExercieCoachTextView;

    /**
     * Clickable rows wired in init; each opens a different wizard sub-screen.
     */
    private LinearLayout subText1;
    private LinearLayout subText2;
    private LinearLayout subText3;
    private LinearLayout subText4;

    private TextView mCheckedNotificationDescriptionTextView;

    /**
     * Kept so onDestroy and the dialog's own handlers can dismiss it; it stays null until the next
     * button shows it.
     */
    private CustomDialog mNotificationAccessDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.activity_setupwizard_more_useful_features,
                container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading the notification app list runs on a worker thread so the main thread is not
        // blocked. The thread then posts message 0 to handler, which updates the view on the main
        // thread. The context is taken here, as the fragment may be detached when the thread runs.
        final Context context = getActivity().getApplicationContext();
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                VoiceNotificationUtil mgr = VoiceNotificationUtil.getInstance(context);
                ArrayList<VoiceNotificationApp> appList = mgr.getNotificationAppList(context);
                getCheckedCount(appList);
                handler.sendEmptyMessage(0);
            }
        });
        t.start();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The status bar flag is applied again on every start, so it holds whenever the screen
        // comes back to the front.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Looked up through the activity window, so these resolve whether they sit in the host
        // layout or in this fragment's inflated view.
        Button btnRight = (Button) getActivity().findViewById(R.id.buttonright);
        ImageView mForwardImage = (ImageView) getActivity().findViewById(R.id.nextImage);
        // Auto-mirroring flips the forward arrow in right-to-left layouts.
        mForwardImage.getDrawable().setAutoMirrored(true);
        btnRight.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Turned on by every tap of the next button, before any branch is taken.
                Util.setDownloadUpdateAutomatically(true);
                // When isAccessibilityON is false, a Samsung device below O_MR1 gets the
                // notification service enabled directly and proceeds. Any other device only sees
                // the access dialog and stays on this screen.
                if(!Util.isAccessibilityON(getActivity())) {
                    if(Util.isSamsungDevice() && Util.getSDKVer() < Build.VERSION_CODES.O_MR1) {
                        Util.enableNotificationService(getActivity(), true);
                        Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                        intent.putExtra("class", SetupWizardCompleteActivity.class.getName());
                        startActivityForResult(intent, 0);
                        // Both paths that reach the complete screen log the same OOBE_MENU[3]
                        // entry.
                        sendGSIMLoggingData(GsimFeatureList.OOBE_MENU[3]);
                    } else {
                        showEnableNotificationAccessDialog();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                    intent.putExtra("class", SetupWizardCompleteActivity.class.getName());
                    startActivityForResult(intent, 0);
                    sendGSIMLoggingData(GsimFeatureList.OOBE_MENU[3]);
                }

                Log.d(TAG,"Broadcast:");
                // Sent on every tap, including the branch that only shows the access dialog.
                Intent setupWizardIntent  = new Intent("com.samsung.accessory.beans.service.action.ACTION_SETUPWIZARD_COMPLETE");
                getActivity().sendBroadcast(setupWizardIntent);
                Log.d(TAG,"Broadcast:");

            }
        });

        ppNotificationTextView = (TextView) getActivity().findViewById(R.id.checked_notification_status);
        ppExercieEarbudTextView = (TextView) getActivity().findViewById(R.id.checked_exercise_earbud_status);
        ppExercieCoachTextView = (TextView) getActivity().findViewById(R.id.checked_audio_guiance_status);
        mCheckedNotificationDescriptionTextView = (TextView) getActivity().findViewById(R.id.checked_notification_description);

        subText1 = (LinearLayout) getActivity().findViewById(R.id.linear_layout_subtext1);
        subText2 = (LinearLayout) getActivity().findViewById(R.id.linear_layout_subtext2);
        subText3 = (LinearLayout) getActivity().findViewById(R.id.linear_layout_subtext3);
        subText4 = (LinearLayout) getActivity().findViewById(R.id.linear_layout_subtext4);

        // Must run after the row fields above are assigned, because init attaches listeners to
        // them.
        init();

    }

    /**
     * Runs on the worker thread started in onActivityCreated. It counts entries whose isChecked is
     * true; an empty list gives 0. For example, three apps with two checked store 2.
     */
    public void getCheckedCount(ArrayList<VoiceNotificationApp> appList) {
        int checkedCount = 0;
        for(int i = 0; i < appList.size(); i++) {
            if(appList.get(i).isChecked()) {
                checkedCount = checkedCount + 1;
            }
        }

        Log.d(TAG, "checked cnt = "+checkedCount);

        // The fragment can be detached by the time the worker finishes, so the count is stored
        // only while a context is still available.
        if(getContext() != null){
            Util.setNotiCheckCountPrefs(getContext(), checkedCount);
        }
    }


    private final Handler handler_loading = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            try {

                Resources res = getResources();
                String voiceMemoString = (Util.getVoiceNotifcationEnable(getActivity()) ?
                        res.getString(R.string.on) : res.getString(R.string.off)) + ", " +
                        Util.getNotiCheckCountPrefs(getActivity()) + " enable";


                SpannableStringBuilder voiceMemoSSB = new SpannableStringBuilder(voiceMemoString);
                voiceMemoSSB.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                        intent.putExtra("class", SetupWizardNotificationManageActivity.class.getName());
                        startActivityForResult(intent, 0);
                        ppNotificationTextView.setHighlightColor(Color.TRANSPARENT);
                        ppNotificationTextView.invalidate();

                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.card_button_color));
                        ds.setUnderlineText(true);
                    }
                }, 0, voiceMemoString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ppNotificationTextView.setText(voiceMemoSSB);
                ppNotificationTextView.setMovementMethod(LinkMovementMethod.getInstance());

                String tv2String;

                if(Util.getExerciseEarbudPrefs(getActivity()) == 0){
                    tv2String = res.getString(R.string.device_left);
                }else{
                    tv2String = res.getString(R.string.device_right);
                }

                SpannableStringBuilder bt_dvice_name = new SpannableStringBuilder(tv2String);
                bt_dvice_name.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                        intent.putExtra("class", SetupWizardMainConnectionDeviceActivity.class.getName());
                        startActivityForResult(intent, 0);
                        ppExercieEarbudTextView.setHighlightColor(Color.TRANSPARENT);
                        ppExercieEarbudTextView.invalidate();

                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.card_button_color));
                        ds.setUnderlineText(true);
                    }
                }, 0, tv2String.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ppExercieEarbudTextView.setText(bt_dvice_name);
                ppExercieEarbudTextView.setMovementMethod(LinkMovementMethod.getInstance());

                String description_string = res.getString(R.string.tips_description);
                SpannableStringBuilder description = new SpannableStringBuilder(description_string);
                description.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                        intent.putExtra("class", SetupWizardMainDeviceDescription.class.getName());
                        startActivityForResult(intent, 0);
                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.description_text_normal_color));
                        ds.setUnderlineText(true);
                    }
                }, 0, description_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }catch(NullPointerException e){
                Log.e(TAG, "tv or tv2 or voiceMemoTextView Exception");
                e.printStackTrace();
            }
        }

    };


    private void init(){

        // Row 1 opens notification management and logs OOBE_MENU[0].
        subText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                intent.putExtra("class", SetupWizardNotificationManageActivity.class.getName());
                startActivityForResult(intent, 0);

                sendGSIMLoggingData(GsimFeatureList.OOBE_MENU[0]);
            }
        });

        subText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                intent.putExtra("class", SetupWizardMainConnectionDeviceActivity.class.getName());
                startActivityForResult(intent, 0);
                sendGSIMLoggingData(GsimFeatureList.OOBE_MENU[1]);
            }
        });

        // Row 3 opens the exercise coach screen and sends no logging event, unlike the other rows.
        subText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                intent.putExtra("class", SetupWizardExerciseCoachActivity.class.getName());
                startActivityForResult(intent, 0);
            }
        });

        subText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                intent.putExtra("class", SetupWizardMainDeviceDescription.class.getName());
                startActivityForResult(intent, 0);
                sendGSIMLoggingData(GsimFeatureList.OOBE_MENU[2]);
            }
        });
    }

    /**
     * Every event uses the same "OO01G" builder key and differs only by the extra, which is one of
     * the OOBE_MENU entries.
     */
    private void sendGSIMLoggingData(String extra) {
        new GsimLoggerUtil.Builder("OO01G")
                .setExtra(extra)
                .buildAndSend();
    }

    /**
     * A result of 2 from any screen started here is passed on as this host's own result, and the
     * host finishes. For example, the complete screen returning 2 closes this screen too, and its
     * caller receives 2 in turn.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "[onActivityResult] => requestCode:" + requestCode + ",  resultCode:" + resultCode);
        if (resultCode == 2) {
            getActivity().setResult(2);
            getActivity().finish();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        String prefsVoiceMemo;
        if(Util.getVoiceNotifcationEnable(getActivity())){
            prefsVoiceMemo = getResources().getString(R.string.on);
        }else {
            prefsVoiceMemo = getResources().getString(R.string.off);
        }

        int notiCheckCountPrefs = Util.getNotiCheckCountPrefs(getActivity());
        Log.d(TAG,"notiCheckConut = "+ notiCheckCountPrefs);
        // -1 means no count has been stored yet, so only On or Off is shown. Otherwise the count
        // is appended: 1 uses the singular string, and any other value, including 0, goes through
        // the formatted string. For example, 3 gives "On, " followed by notification_subtext with
        // 3.
        if(notiCheckCountPrefs == -1 ){
            ppNotificationTextView.setText(prefsVoiceMemo);

        }else {
            String voiceMemoSubText = prefsVoiceMemo + ", "
                    + ((notiCheckCountPrefs == 1)? getString(R.string.notification_subtext_only) :getString(R.string.notification_subtext, notiCheckCountPrefs));

            ppNotificationTextView.setText(voiceMemoSubText);
        }

        String prefsEarbud;
        // Only 0 maps to the left earbud; every other stored value shows right.
        if(Util.getExerciseEarbudPrefs(getActivity()) == 0){
            prefsEarbud = getResources().getString(R.string.device_left);
        }else {
            prefsEarbud = getResources().getString(R.string.device_right);
        }

        ppExercieEarbudTextView.setText(prefsEarbud);

        int selectedCoachData = Util.getSelectedCoachDataIndex(getActivity());
        int selectedPaceType = Util.getLastUpdatedPaceType(getActivity());

        int isCoachOn = Util.getExerciseCoachTypePrefs(getActivity());
        StringBuilder exerciseGuiance;
        exerciseGuiance = new StringBuilder();
        // Coach details are appended only when the stored type is exactly 1, giving "On,
        // <title>-<pace>". Any other value shows just Off.
        exerciseGuiance.append(isCoachOn == 1 ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
        if(isCoachOn == 1 ){
            exerciseGuiance.append(", ");
            exerciseGuiance.append(getString(ConvertUtil.convertTitle(selectedCoachData)));
            exerciseGuiance.append("-");
            exerciseGuiance.append(getString(ConvertUtil.convertPaceType(selectedPaceType)));
        }
        ppExercieCoachTextView.setText(exerciseGuiance);

        // When isAccessibilityON reports false, the no-support description is shown in the accent
        // colour instead of the normal description colour.
        if(!Util.isAccessibilityON(getActivity())) {
            mCheckedNotificationDescriptionTextView.setText(R.string.more_useful_features_notification_no_support_description);
            mCheckedNotificationDescriptionTextView.setTextColor(getResources().getColor(R.color.app_color_ed5604));
        } else {
            mCheckedNotificationDescriptionTextView.setText(R.string.more_useful_features_notification_description);
            mCheckedNotificationDescriptionTextView.setTextColor(getResources().getColor(R.color.description_text_normal_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the fragment goes away keeps its window
        // from outliving the activity.
        if (mNotificationAccessDialog != null && mNotificationAccessDialog.isShowing()) {
            mNotificationAccessDialog.dismiss();
            mNotificationAccessDialog = null;
        }
    }

    /**
     * Shown only from the next button when isAccessibilityON is false and the device is not a
     * Samsung device below O_MR1. The enable action opens the system settings page, and cancel
     * dismisses the dialog and clears the field.
     */
    private void showEnableNotificationAccessDialog(){
        Log.d(TAG, "showEnableNotificationAccessDialog()");
        // The second argument selects the CustomDialog variant; its meaning is defined inside
        // CustomDialog.
        mNotificationAccessDialog = new CustomDialog(getActivity(), 15);
        mNotificationAccessDialog.setTitleText(getString(R.string.turn_on_notifications_dialog_title, getString(R.string.app_name_2018)));
        mNotificationAccessDialog.setMessageText(getString(R.string.turn_on_notifications_dialog_content, getString(R.string.app_name_2018)));

        mNotificationAccessDialog.setEnableHandler(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // The field is checked for null because the cancel handler or onDestroy may
                // already have cleared it.
                if (mNotificationAccessDialog != null && mNotificationAccessDialog.isShowing()) {
                    mNotificationAccessDialog.dismiss();
                }
                final Intent intent = new Intent();
                // On JELLY_BEAN_MR1 this opens accessibility settings; on every other SDK level it
                // opens the notification listener settings.
                if(Util.getSDKVer() == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent.setAction(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                } else {
                    intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                // NEW_TASK lets the settings screen start as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from startActivity, such as no activity handling the settings
                // action, is caught and printed, so the tap does nothing instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mNotificationAccessDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                mNotificationAccessDialog.dismiss();
                mNotificationAccessDialog = null;
            }
        });

        mNotificationAccessDialog.show();
    }

    /**
     * Created with no looper argument, so it runs on the thread that created the fragment and may
     * touch views. It receives only the message posted by the worker thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The worker thread may finish after the user has left, so the update is skipped once
            // the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The worker stored this count just before posting, so the text reflects the fresh
            // list. The 1-versus-other rule matches onResume, but there is no -1 branch here.
            int count = Util.getNotiCheckCountPrefs(getActivity());
            String prefsVoiceMemo = (Util.getVoiceNotifcationEnable(getActivity()) ?
                    getResources().getString(R.string.on) : getResources().getString(R.string.off)) + ", " +
                    ((count == 1)? getString(R.string.notification_subtext_only) :getString(R.string.notification_subtext, count));

            ppNotificationTextView.setText(prefsVoiceMemo);
        }
    };
}
