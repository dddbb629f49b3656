/*
 * Binds a list of notification apps to setup-wizard rows, each showing an icon, a name and a
 * switch. getView inflates or reuses a row through MainViewHolder, fills it from the caller's
 * VoiceNotificationApp list, and writes the shown switch state back into that list. Flipping a
 * switch, either directly or by tapping the row, runs selectAppClickListener. That listener
 * updates the item and, for the incoming-call entry, may change the in-band ringtone setting
 * before reporting the position to ICheckedNotificationApp. getList and getCheckedCount read the
 * same list object that was passed in, so they see every change made by binding and toggling.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetupWizardMainNotificationAdapter extends BaseAdapter {
    private static final String TAG = "Beans_SetupWizardMainNotificationAdapter";

    public static class MainViewHolder {
        public RelativeLayout rootLayout;
        public ImageView appIcon;
        public TextView appName;
        public Switch selectApp;
        public View listlayout;
    }

    private final ArrayList<VoiceNotificationApp> mAppList;
    private LayoutInflater inflater;
    private Activity mActivity;
    private Context mContext;

    private String mDeviceId;

    private ICheckedNotificationApp mListener;

    private List<WeakReference<MainViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<MainViewHolder>>();

    public SetupWizardMainNotificationAdapter(Context context, ArrayList<VoiceNotificationApp> appList,
            ICheckedNotificationApp listener, String deviceId) {
        super();
        // The cast requires the context to be an Activity, or construction throws
        // ClassCastException.
        mActivity = (Activity) context;
        this.mAppList = appList;
        mDeviceId = deviceId;
        mContext = context;
        mListener = listener;
        Log.d(TAG, "Start SetupWizardMainNotificationAdapter");
    }
    
    public ArrayList<VoiceNotificationApp> getList() {
        return mAppList;
    }

    public int getCount() {
        // A null list yields zero rows, so getView is not called in that case.
        return (null != mAppList) ? mAppList.size() : 0;
    }

    public Object getItem(int position) {
        return mAppList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = mActivity.getLayoutInflater();
        Log.d(TAG, "Create App list  " + position);
        MainViewHolder viewHolder = null;
        // A new row looks up its views once and stores the holder as the view tag, so reused rows
        // skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setupwizard_listview, parent, false);

            viewHolder = new MainViewHolder();
            viewHolder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.setup_listview_layout);
            viewHolder.listlayout = (RelativeLayout) convertView
                    .findViewById(R.id.main_notifiation_list);
            viewHolder.selectApp = (Switch) convertView
                    .findViewById(R.id.setup_listview_cb);
            Drawable newDrawable = mContext.getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
            viewHolder.selectApp.setThumbDrawable(newDrawable);
            viewHolder.appIcon = (ImageView) convertView
                    .findViewById(R.id.main_listview_iconimg);
            viewHolder.appName = (TextView) convertView
                    .findViewById(R.id.main_textview1);
            viewHolder.appName.setSelected(true);
            // The width limit is computed only when a row is inflated; reused rows keep the value
            // they were given then.
            int mMaxNameLength = calcMaxWidthForAppName();
            viewHolder.appName.setMaxWidth(mMaxNameLength);
            convertView.setTag(viewHolder);
            mRecycleHolderList.add(new WeakReference<MainViewHolder>(viewHolder));
        } else {
            viewHolder = (MainViewHolder) convertView.getTag();
        }

        // For a null item the icon and name are not set, so the row keeps whatever a recycled view
        // last showed.
        if (mAppList.get(position) != null) {
            viewHolder.appIcon.setImageDrawable(mAppList
                    .get(position).getAppIconImg());
            viewHolder.appName.setText(mAppList
                    .get(position).getAppName());
        }

        // The listener is cleared before setChecked below, so restoring the state of a recycled
        // row does not fire onCheckedChanged; the listener for this position is set afterwards.
        viewHolder.selectApp.setOnCheckedChangeListener(null);
        final MainViewHolder vHolder = viewHolder;
        // A row tap only flips the switch, which then fires the switch listener set below, so row
        // taps and direct switch taps share one path.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vHolder.selectApp.setChecked(!vHolder.selectApp.isChecked());
            }
        });
        // While TalkBack is on, the switch cannot take focus or clicks, which leaves the row as
        // the only target; toggling then happens through the row click handler.
        if (Util.isTalkBackEnabled()) {
            viewHolder.selectApp.setFocusable(false);
            viewHolder.selectApp.setClickable(false);
        } else {
            viewHolder.selectApp.setFocusable(true);
            viewHolder.selectApp.setClickable(true);
        }
        viewHolder.appIcon.setVisibility(View.VISIBLE);

        viewHolder.listlayout.setClickable(false);
        boolean isChecked = mAppList.get(position).isChecked();
        // When speak-caller-name is supported, the incoming-call entry takes its shown state from
        // the app notification setting instead of the stored flag.
        if (Util.isSupportSpeakCallerName() && mAppList.get(position).getPackageName().equals("com.android.incoming")) {
            isChecked = Util.isAppNotificationEnabled(mContext, "com.android.incoming");
        }
        viewHolder.selectApp.setChecked(isChecked);
        viewHolder.selectApp
                .setOnCheckedChangeListener(new selectAppClickListener(
                        position, viewHolder));
        // Storing the shown state keeps getCheckedCount consistent with what the user sees,
        // including the override for the incoming-call entry.
        mAppList.get(position).setChecked(isChecked);
        return convertView;
    }

    /**
     * The listener captures the position at bind time, and getView installs a fresh one on every
     * bind, so a recycled row reports its current position.
     */
    private class selectAppClickListener implements CompoundButton.OnCheckedChangeListener {

        private final int mPosition;
        private final Switch checkBox;

        public selectAppClickListener(int position, MainViewHolder holder) {
            this.mPosition = position;
            this.checkBox = holder.selectApp;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            Log.d(TAG, "list clicked.");
            try {
                // If the list has shrunk since binding, the IndexOutOfBoundsException is caught
                // below and mListener is still notified.
                VoiceNotificationApp mItem = mAppList.get(mPosition);
                mItem.setChecked(isChecked);
                if(mItem.getPackageName().equals("com.android.incoming")){
                    // Whether voice control for incoming calls is already enabled
                    boolean sat = false;
                    try {
                        // Below API 23 the flag comes from a system setting; from API 23 on it
                        // comes from a call on the call-settings content provider.
                        if (Build.VERSION.SDK_INT < 23) {
                            if (Settings.System.getInt(mActivity.getApplicationContext().getContentResolver(),
                                    "voice_input_control_incomming_calls") == 1) {
                                sat = true;
                            }
                        } else {
                            Uri mUriSet = Uri.parse("content://com.android.phone.callsettings");
                            Bundle bd = null;
                            bd = mContext.getContentResolver().call(mUriSet, "get_voice_control_incoming", null,
                                    null);
                            // Only a value of exactly 1 counts as enabled; a missing bundle or any
                            // other value leaves sat false.
                            if (bd != null && bd.getInt("voice_control_incoming") != 0) {
                                if (bd.getInt("voice_control_incoming") == 1) {
                                    sat = true;
                                }
                            }
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    SLog.d(TAG, "sat = " + sat);
                    // Turning the switch on always enables in-band ringtone. Turning it off
                    // disables it only if voice control for incoming calls is off. For example,
                    // unchecked with sat true skips the call and keeps the ringtone that voice
                    // control needs.
                    if(isChecked || !sat){
                        Util.setInbandRingtone(mActivity.getApplicationContext(), mDeviceId, isChecked);
                    } else {
                        SLog.d(TAG,"want to off, but already on for Voice Control");
                    }
                }
            } catch (IndexOutOfBoundsException e) {
               e.printStackTrace();
            }
            // This runs after any caught exception too, so the callback fires for every toggle.
            if(mListener != null){
                mListener.setCheckedApp(mPosition);
            }
        }
    }

    private int calcMaxWidthForAppName(){
        Context mainContext= mActivity.getApplicationContext();
        DisplayMetrics displayMetrics = mainContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // 114 dp is reserved for the rest of the row. For example, on a 1080 px wide screen at
        // density 3.0: 114 × 3.0 + 0.5 = 342.5, truncated to 342, which leaves 738 px for the
        // name.
        int mMaxNameLength = screenWidth - convertDipToPixels(114);
        return mMaxNameLength;
    }

    private int convertDipToPixels(float dp) {
        DisplayMetrics displayMetrics = mActivity.getResources()
                .getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 114 dp at density 2.625 gives 299.25 + 0.5 = 299.75, which becomes 299.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
    
    public int getCheckedCount() {
        Log.d(TAG, "getCheckedCount()");
        int count = 0;

        // This counts stored flags, so items whose rows were never bound count by their original
        // flag rather than any override applied in getView.
        for (int i = 0; i < getCount(); i++) {
            if (mAppList.get(i).isChecked()) {
                count ++;
            }
        }
        return count;
    }
 

    /**
     * Called with the list position of the row whose switch changed.
     */
    public interface ICheckedNotificationApp {
        void setCheckedApp(int position);
    }
}
