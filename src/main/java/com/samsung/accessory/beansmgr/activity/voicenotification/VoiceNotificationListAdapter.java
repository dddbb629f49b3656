/*
 * Feeds a list of voice-notification apps to a ListView. Each row shows an icon, a name, a
 * read-out-style subtext and a switch whose state is read from Util on every bind. Flipping a
 * switch, directly or through its switch area, sets the app's checked flag and calls the
 * ICheckedNotificationApp listener with the position; tapping the row asks the listener to open
 * that app's detail. Rows are recycled through a ViewHolder stored as the view tag. Binding also
 * records the enable and detail state of the incoming call, message and alarm entries in
 * three-slot arrays.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.util.TalkbackUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoiceNotificationListAdapter extends BaseAdapter {
    private static final String TAG = "Beans_VoiceNotificationListAdapter";

    /**
     * Held by reference, so getList returns the caller's own list and the caller's changes show up
     * on the next bind.
     */
    private final ArrayList<VoiceNotificationApp> mAppList;
    private final ICheckedNotificationApp mListener;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean descriptionVisibility;
    /**
     * One weak reference per inflated row, so this list does not keep recycled rows alive.
     */
    private List<WeakReference<ViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<ViewHolder>>();

    /**
     * Util stores the detail type as one of these strings; code here treats any stored value other
     * than TYPE_NAME as description.
     */
    public static final String TYPE_DESCRIPTION = "full_description";
    public static final int TYPE_INT_DESCRIPTION = 0;
    public static final String TYPE_NAME = "app_name";
    public static final int TYPE_INT_NAME = 1;
    /**
     * Slot 0 is the incoming call entry, 1 is message and 2 is alarm. They default to true and
     * TYPE_NAME until a row for that entry is bound in getView.
     */
    private boolean[] mPreCheckBtnStatus = { true, true, true };
    private String[] mPreDescrptionStatus = { TYPE_NAME, TYPE_NAME, TYPE_NAME };
    /**
     * Checked count taken in the constructor from the model flags as they stood then, before any
     * bind has synced them from Util.
     */
    private int mPreCheckedTotalAppListCount;
    private TalkbackUtils talkback;

    public static class ViewHolder {
        public View listlayout;
        public View switchlayout;
        public View switccDivider;
        public Switch selectApp;
        public ImageView appIcon;
        public TextView appName;
        public TextView appDescription;
        public ImageView settingBtn;
    }

    public interface ICheckedNotificationApp {
        public void setCheckedApp(int position);

        public void onClickAppSettingDetail(VoiceNotificationApp voiceNotificationApp);
    }

    public VoiceNotificationListAdapter(Context context, ArrayList<VoiceNotificationApp> appList,
            ICheckedNotificationApp listener, String searchString) {
        super();
        // The cast requires the passed context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        mAppList = appList;
        mListener = listener;
        mContext = context;
        descriptionVisibility = true;
        talkback = new TalkbackUtils(context);
        mPreCheckedTotalAppListCount = getCheckedCount();
    }

    public ArrayList<VoiceNotificationApp> getList() {
        return mAppList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem has no such check.
        if (mAppList != null) {
            return mAppList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDescriptionVisibility(boolean visibility) {
        descriptionVisibility = visibility;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mInflater = mActivity.getLayoutInflater();
        ViewHolder viewHolder = null;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_checkbox_with_settingbtn, null);

            viewHolder = new ViewHolder();

            viewHolder.listlayout = (RelativeLayout) convertView.findViewById(R.id.notifiation_list);

            viewHolder.switchlayout = (LinearLayout) convertView.findViewById(R.id.switch_layout);
            viewHolder.switccDivider = convertView.findViewById(R.id.switch_divider);
            viewHolder.selectApp = (Switch) convertView.findViewById(R.id.noti_listview_cb);
            Drawable thumb = mContext.getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
            viewHolder.selectApp.setThumbDrawable(thumb);
            viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.listview_iconimg);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.appName.setSelected(true);
            viewHolder.appDescription = (TextView) convertView.findViewById(R.id.textview2_second);
            viewHolder.appDescription.setSelected(true);

            // Caps the name width from the screen width; see calcMaxWidthForAppName.
            int maxWidth = calcMaxWidthForAppName();
            viewHolder.appName.setMaxWidth(maxWidth);

            convertView.setTag(viewHolder);
            mRecycleHolderList.add(new WeakReference(viewHolder));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because the incoming-call branch may have hidden these on a recycled
        // row.
        viewHolder.appDescription.setVisibility(View.VISIBLE);
        viewHolder.switccDivider.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, so a recycled row reports its current position.
        viewHolder.listlayout.setOnClickListener(new selectSettingBtnClickListener(position,
                viewHolder));

        if (mAppList.get(position) != null) {
            viewHolder.appIcon.setImageDrawable(mAppList.get(position).getAppIconImg());
            viewHolder.appName.setText(mAppList.get(position).getAppName());

            // The incoming call entry is recognised by display name; its subtext joins the
            // read-out style and the repeat setting, e.g. details01 text + ", " + repeat_once
            // text.
            if (mAppList
                    .get(position)
                    .getAppName()
                    .equals(mContext
                            .getString(com.samsung.accessory.beansmgr.R.string.notification_incoming_call))) {
                String subDescription = "";
                if (Util.getAppNotificationDetails(mActivity.getApplicationContext(), mAppList.get(position).getPackageName())
                        .equals(TYPE_NAME)) {
                    subDescription = mContext
                            .getString(com.samsung.accessory.beansmgr.R.string.voice_notification_details01)
                            + ", ";
                } else {
                    subDescription = mContext
                            .getString(com.samsung.accessory.beansmgr.R.string.voice_notification_details02)
                            + ", ";
                }
                if (Util.getIncomingCallRepeat(mContext)) {
                    subDescription += mContext
                            .getString(com.samsung.accessory.beansmgr.R.string.repeat_once);
                } else {
                    subDescription += mContext
                            .getString(com.samsung.accessory.beansmgr.R.string.do_not_repeat);
                }
                viewHolder.appDescription.setText(subDescription);
                // When caller-name speaking is supported, this row's subtext is removed from
                // layout and its divider hidden.
                if (Util.isSupportSpeakCallerName()) {
                    viewHolder.appDescription.setVisibility(View.GONE);
                    viewHolder.switccDivider.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.appDescription
                        .setText(Util.getAppNotificationDetails(mActivity.getApplicationContext(), mAppList.get(position).getPackageName())
                                .equals(TYPE_NAME) ? com.samsung.accessory.beansmgr.R.string.voice_notification_details01
                                : com.samsung.accessory.beansmgr.R.string.voice_notification_details02);
            }

            // The listener is cleared before setChecked, so restoring the state of a recycled row
            // does not call setCheckedApp; the listener for this position is set afterwards.
            viewHolder.selectApp.setOnCheckedChangeListener(null);
            String packageName = mAppList.get(position).getPackageName();
            boolean isAppNotiEnabled = Util.isAppNotificationEnabled(mActivity.getApplicationContext(), packageName);

            viewHolder.selectApp.setChecked(isAppNotiEnabled);
            viewHolder.selectApp
                    .setOnCheckedChangeListener(new selectAppCheckedChangeListener(position, viewHolder));
            // The model flag is synced from the stored value on each bind, so getCheckedCount
            // after binding reflects what Util holds.
            mAppList.get(position).setChecked(isAppNotiEnabled);

            // With TalkBack on, the switch itself takes no focus or clicks and is toggled through
            // switchlayout.
            if (Util.isTalkBackEnabled()) {
                viewHolder.selectApp.setFocusable(false);
                viewHolder.selectApp.setClickable(false);
            } else {
                viewHolder.selectApp.setFocusable(true);
                viewHolder.selectApp.setClickable(true);
            }

            final ViewHolder viewHolder2 = viewHolder;
            viewHolder.switchlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Flipping the switch fires selectAppCheckedChangeListener just like a direct
                    // tap.
                    viewHolder2.selectApp.setChecked(!viewHolder2.selectApp.isChecked());
                }
            });

            SLog.d(TAG, "getView() : mAppList :: position =" + position +
                    " packageName = " + packageName +
                    " isAppNotificationEnabled() = " + isAppNotiEnabled +
                    " Desc. Setting = "
                    + viewHolder.appDescription.getText().toString());
            // Maps the three tracked package names to their slots; any other package leaves idx at
            // -1 and the arrays unchanged.
            int idx = -1;
            if (packageName.equals(Constants.INCOMING_CALL_NAME)) {
                idx = 0;
            } else if (packageName.equals(Constants.MESSAGE_NAME)) {
                idx = 1;
            } else if (packageName.equals(Constants.ALARM_NAME)) {
                idx = 2;
            }
            if (idx >= 0) {
                mPreCheckBtnStatus[idx] = isAppNotiEnabled;
                // Reduces the stored detail type to one of the two constants; any value other than
                // TYPE_NAME becomes TYPE_DESCRIPTION.
                mPreDescrptionStatus[idx] = Util
                        .getAppNotificationDetails(mContext, packageName).equals(TYPE_NAME) ? TYPE_NAME
                        : TYPE_DESCRIPTION;
            }
        }
        viewHolder.appIcon.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Screen width minus 114dp; e.g., 1080px wide at density 3.0 gives 1080 - 342 = 738px.
     */
    private int calcMaxWidthForAppName() {
        int maxWidth = 0;
        DisplayMetrics displayMetrics = mActivity.getApplicationContext().getResources().getDisplayMetrics();
        maxWidth = displayMetrics.widthPixels - convertDipToPixels(114f);
        return maxWidth;
    }

    private int convertDipToPixels(float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel; e.g., 114 × 2.625 = 299.25
        // gives 299.
        return (int) ((dip * mActivity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Counts entries whose model flag is set; the bound comes from getCount, so a null list gives
     * 0.
     */
    public int getCheckedCount() {

        Log.d(TAG, "getCheckedCount()");

        int checked = 0;

        for (int i = 0; i < getCount(); i++) {
            if (mAppList.get(i).isChecked()) {
                checked++;
            }
        }
        return checked;
    }

    private class selectSettingBtnClickListener implements View.OnClickListener {
        private final int mPosition;
        private final TextView textDescrption;
        private final ViewHolder mViewHolder;

        public selectSettingBtnClickListener(int position, ViewHolder viewHolder) {
            mPosition = position;
            textDescrption = viewHolder.appDescription;
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the entry at the position captured at bind time.
            mListener.onClickAppSettingDetail(mAppList.get(mPosition));
        }
    }

    /**
     * Writes only the model flag and notifies the listener; storing the setting in Util is left to
     * the listener. If the list has shrunk since the bind, the IndexOutOfBoundsException is caught
     * and printed.
     */
    private class selectAppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final int mPosition;
        private final Switch checkBox;
        private final ViewHolder viewHolder;

        public selectAppCheckedChangeListener(int position, ViewHolder viewHolder2) {
            mPosition = position;
            checkBox = viewHolder2.selectApp;
            viewHolder = viewHolder2;
        }

        @Override
        public void onCheckedChanged(CompoundButton btn, boolean on) {
            Log.d(TAG, "list clicked." + mPosition);
            try {
                mAppList.get(mPosition).setChecked(on);

                if (null != mListener) {
                    mListener.setCheckedApp(mPosition);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
