/*
 * Shows the voice notification settings of one app. packageName comes from the hosting activity's
 * intent and selects the entry in VoiceNotificationUtil's list; that entry's label and icon fill
 * the header. Util supplies and stores three settings: the enable flag, the read-out style and the
 * incoming-call repeat flag. The allow switch and its row both write the enable flag and call
 * setSubHide, which shows or hides the read-out row and, for com.android.incoming only, the repeat
 * row. Two popup menus each store one setting and update their subtext, and isPause keeps onStart
 * from rebuilding any of this after a pause.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class VoiceNotificationDetailActivity extends BaseFragment {
    private static final String TAG = "beans_VoiceNotificationDetailActivity";
    /**
     * Set once in onCreate and used as the key for every Util read and write on this screen, so
     * onCreate must run before onStart.
     */
    private String packageName = null;
    private String appLabel = null;
    private Drawable appIcon = null;
    private ArrayList<VoiceNotificationApp> mNotificationAppList;
    private Switch mAllowSwitch;
    /**
     * Holds the enable flag as read in onStart; later switch changes write to Util but leave this
     * field unchanged.
     */
    private boolean isCheked = false;
    /**
     * True from onPause until onResume; because a returning fragment runs onStart before onResume,
     * onStart still sees true then.
     */
    private boolean isPause = false;
    private TextView mReadoutNewNoticiationText;
    private TextView mIncomingcallSettingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // Not attached here (false); onStart looks views up through the activity, so it relies on
        // this layout being in the activity's view tree by then.
        return inflater.inflate(R.layout.activity_notification_detail, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity intent rather than fragment arguments, so every fragment shown by
        // that activity sees the same extra.
        packageName = getActivity().getIntent().getStringExtra("appPackageName");
        Log.d(TAG, "pn = " + packageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");

        // After a pause, the whole setup below is skipped, so views, listeners and switch state
        // stay as set on first start; e.g., coming back from the system app-details screen shows
        // the values from before leaving.
        if (isPause) {
            return;
        }

        mNotificationAppList = VoiceNotificationUtil.getInstance(getActivity()).getNotificationAppList(getActivity());

        // Takes the first entry whose package name matches; if none does, label and icon stay null
        // and the header keeps its layout defaults.
        for (int i = 0; i < mNotificationAppList.size(); i++) {
            VoiceNotificationApp appInfo = mNotificationAppList.get(i);
            if (appInfo.getPackageName().equals(packageName)) {
                appLabel = appInfo.getAppName();
                appIcon = appInfo.getAppIconImg();
                break;
            }
        }

        isCheked = Util.isAppNotificationEnabled(getActivity(), packageName);

        // The header is only changed when both label and icon were found.
        if (appIcon != null && appLabel != null) {
            ((ImageView) getActivity().findViewById(R.id.app_icon_image)).setImageDrawable(appIcon);
            ((TextView) getActivity().findViewById(R.id.app_icon_text)).setText(appLabel);
        }

        getActivity().findViewById(R.id.app_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system app-details screen for this package through a "package:" URI;
                // request code 0 has no onActivityResult handler here.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 0);
            }
        });

        mAllowSwitch = (Switch) getActivity().findViewById(R.id.allow_notifications_switch);
        Drawable thumb = getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        mAllowSwitch.setThumbDrawable(thumb);
        // The state is restored before the listener is attached, so this call does not write the
        // flag back to Util.
        mAllowSwitch.setChecked(isCheked);
        mAllowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stores the flag as the string "on" or "off", then updates the sub rows to match.
                Util.setNotiEnabledApplication(getActivity(), packageName, isChecked ? "on" : "off");

                if (isChecked) {
                    setSubHide(View.VISIBLE);
                } else {
                    setSubHide(View.INVISIBLE);
                }
            }
        });

        // Initial visibility follows the stored flag; e.g., a stored "off" hides the read-out row,
        // its divider, the repeat row and its divider.
        if (isCheked) {
            setSubHide(View.VISIBLE);
        } else {
            setSubHide(View.INVISIBLE);
        }

        getActivity().findViewById(R.id.allow_notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Visibility is set from the value the switch is about to take. The setChecked
                // toggle below also fires the switch listener, which stores the flag and sets
                // visibility, and then the same value is stored again.
                if (!mAllowSwitch.isChecked()) {
                    setSubHide(View.VISIBLE);
                } else {
                    setSubHide(View.INVISIBLE);
                }
                mAllowSwitch.setChecked(!mAllowSwitch.isChecked());
                Util.setNotiEnabledApplication(getActivity(), packageName,
                        mAllowSwitch.isChecked() ? "on" : "off");
            }
        });

        mReadoutNewNoticiationText = ((TextView) getActivity().findViewById(R.id.read_out_content_subtext));
        // Shows details01 only when the stored detail type equals TYPE_NAME; any other stored
        // value shows details02.
        mReadoutNewNoticiationText.setText(Util.getAppNotificationDetails(getActivity(), packageName)
                .equals(VoiceNotificationListAdapter.TYPE_NAME) ? getResources().getString(
                R.string.voice_notification_details01) : getResources().getString(
                R.string.voice_notification_details02));
        getActivity().findViewById(R.id.read_out_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // A new popup is built on each tap; a focusable, outside-touchable window with a
                // background drawable (here a transparent one) closes on a touch outside it.
                View popupView = inflater.inflate(R.layout.readout_new_notification_menu, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));

                // Each option updates the subtext directly, stores its type (TYPE_NAME here,
                // TYPE_DESCRIPTION for the second) and closes the popup.
                popupView.findViewById(R.id.readout_new_notification_text1).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mReadoutNewNoticiationText.setText(R.string.voice_notification_details01);
                                Util.setAppNotificationDetails(getActivity(), packageName,
                                        VoiceNotificationListAdapter.TYPE_NAME);
                                popupWindow.dismiss();
                            }
                        });

                popupView.findViewById(R.id.readout_new_notification_text2).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mReadoutNewNoticiationText.setText(R.string.voice_notification_details02);
                                Util.setAppNotificationDetails(getActivity(), packageName,
                                        VoiceNotificationListAdapter.TYPE_DESCRIPTION);
                                popupWindow.dismiss();
                            }
                        });
                // Anchored below the tapped row, shifted by margin_start to the right and by
                // margin_top minus the row height down; e.g., margin_top 10px and row height 60px
                // give -50, so the menu's top is 10px below the row's top.
                popupWindow.showAsDropDown(v, (int) getResources().getDimension(R.dimen.popupmenu_margin_start),
                        (int) getResources().getDimension(R.dimen.popupmenu_margin_top)
                                - getActivity().findViewById(R.id.read_out_content_layout).getHeight(),
                        Gravity.LEFT);
            }
        });

        mIncomingcallSettingText = ((TextView) getActivity().findViewById(R.id.repeat_settings_subtext));
        // A true repeat flag shows repeat_once; false shows do_not_repeat.
        mIncomingcallSettingText.setText(Util.getIncomingCallRepeat(getActivity()) ? getResources().getString(
                R.string.repeat_once) : getResources().getString(R.string.do_not_repeat));
        getActivity().findViewById(R.id.repeat_settings_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.incomingcall_notifications_menu, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));

                // The options store true and false respectively, updating the subtext and closing
                // the popup as in the read-out menu.
                popupView.findViewById(R.id.incomingcall_notification_text1).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIncomingcallSettingText.setText(R.string.repeat_once);
                                Util.setIncomingCallRepeat(getActivity(), true);
                                popupWindow.dismiss();
                            }
                        });

                popupView.findViewById(R.id.incomingcall_notification_text2).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIncomingcallSettingText.setText(R.string.do_not_repeat);
                                Util.setIncomingCallRepeat(getActivity(), false);
                                popupWindow.dismiss();
                            }
                        });
                popupWindow.showAsDropDown(v, (int) getResources().getDimension(R.dimen.popupmenu_margin_start),
                        (int) getResources().getDimension(R.dimen.popupmenu_margin_top)
                                - getActivity().findViewById(R.id.read_out_content_layout).getHeight(),
                        Gravity.LEFT);
            }
        });

        // Same rule as setSubHide for the repeat row: visible only when enabled and the package is
        // com.android.incoming. setSubHide has already applied it above, so this gives the same
        // result.
        if (isCheked && packageName.equals("com.android.incoming")) {
            getActivity().findViewById(R.id.repeat_settings_layout).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.notification_detail_divider2).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.repeat_settings_layout).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.notification_detail_divider2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden rows keep their space. The read-out row and its
     * divider take the given state, while the repeat row and its divider follow VISIBLE only for
     * com.android.incoming and are otherwise INVISIBLE.
     */
    public void setSubHide(int state) {
        getActivity().findViewById(R.id.read_out_content_layout).setVisibility(state);
        getActivity().findViewById(R.id.notification_detail_divider1).setVisibility(state);

        if (state == View.VISIBLE && packageName.equals("com.android.incoming")) {
            getActivity().findViewById(R.id.repeat_settings_layout).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.notification_detail_divider2).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.repeat_settings_layout).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.notification_detail_divider2).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Cleared here, after onStart, so only a start that follows a pause skips setup.
        isPause = false;

        // With TalkBack on, the switch can be neither focused nor clicked, so toggling goes
        // through the allow row's click listener.
        if (Util.isTalkBackEnabled()) {
            mAllowSwitch.setFocusable(false);
            mAllowSwitch.setClickable(false);
        } else {
            mAllowSwitch.setFocusable(true);
            mAllowSwitch.setClickable(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected void customizeActionBar() {
        Log.d(TAG, "customizeActionBar()");
        // Removes all action bar buttons before setting the title.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.vn_manage_notifications);
    }
}
