/*
 * Shows a settings screen where the user turns menu readout on or off, enables individual readout
 * items and drags them into a new order, then pushes that setup to a remote service.
 * updateSubMenuContentList builds the displayed list from stored preferences and hands it to
 * MenuReorderAdapter. Each switch change, item tap or drop calls sendReadOutMessage, which maps
 * the list back to per-feature position and state, packs them into bytes and calls setReadOutset
 * on a background thread. The fields size and defaultInfo are shared: updateSubMenuContentList
 * sets them and getMenuIndex and sendReadOutMessage read them, so the list must be built before
 * any message is sent. onActivityCreated wires views and listeners, onResume rebuilds the list and
 * reapplies the switch state, and onDestroy releases them.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;

/**
 * Extends SettingsBaseFragment, from which it takes mActionBarHelper and getRemoteService.
 */
public class SettingsReadoutMenuOptionsActivity extends SettingsBaseFragment {

    private static final String TAG =
            "Beans_SettingsReadoutMenuOptionsActivity";

    ImageView mImageView;
    TextView mOnOffTextView;
    Switch mOnOffSwitch;
    LinearLayout mOnOffSwitchLayout;

    ScrollView mScrollView;
    ChangeOrderListView mListView;
    private MenuReorderAdapter mAdapter;

    /**
     * Stays false while onActivityCreated applies the saved switch state, so the logger event in
     * the switch listener is sent only for changes made after setup.
     */
    private boolean mIsActivityCreated = false;
    /**
     * Preferred app info from Util: 0 selects the voice command string arrays, and any other value
     * selects the alternative arrays. It is also passed to updateDefaultVoiceRecognition.
     */
    private int defaultInfo = 0;
    /**
     * Number of readout items. The string arrays are chosen only for 4 or 5, and 5 adds the lock
     * touchpad item at feature index 4.
     */
    private int size = 0;

    private AnimationDrawable frameAnimation;

    private String versionName;

    RelativeLayout mMenuReadoutDescLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_settings_menu_readout,
                container, false);
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_menu_readout);
    }

    /**
     * Title index is the feature's fixed index, and subFeatureSavedOrder[i] is the display slot of
     * feature i. Example: a saved order of {2,0,1,3} puts feature 0 in slot 2, feature 1 in slot
     * 0, feature 2 in slot 1 and feature 3 in slot 3.
     */
    private ArrayList<SettingMenuContent> updateSubMenuContentList(Context context) {
        SLog.d(TAG, "featureIndexList()");

        // Also updates the shared field that getMenuIndex later uses to pick the same string
        // arrays.
        defaultInfo = Util.getPreferredAppInfo(context);

        size = Util.checkSizeOfReadoutArray(context, Util.getVersionOfMR(context));

        int[] subFeatureSavedOrder = Util.getMenuReadoutSubFeatureOrderPrefs(context);

        String[] title_list = new String[size];
        String[] subtext_list = new String[size];

        // Title and subtext arrays must match by index, because both are read at the same feature
        // index below.
        if(defaultInfo == 0) {
            if(size == 4) {
                title_list = getResources().getStringArray(R.array.menu_readout_voice_command_list);
                subtext_list = getResources().getStringArray(R.array.menu_readout_voice_command_list_subtext);
            } else if(size == 5) {
                title_list = getResources().getStringArray(R.array.menu_readout_lock_touchpad_voice_command_list);
                subtext_list = getResources().getStringArray(R.array.menu_readout_lock_touchpad_voice_command_list_subtext);
            }
        } else {
            if(size == 4) {
                title_list = getResources().getStringArray(R.array.menu_readout_bixby_voice_list);
                subtext_list = getResources().getStringArray(R.array.menu_readout_bixby_voice_list_subtext);
            } else if(size == 5) {
                title_list = getResources().getStringArray(R.array.menu_readout_lock_touchpad_bixby_voice_list);
                subtext_list = getResources().getStringArray(R.array.menu_readout_lock_touchpad_bixby_voice_list_subtext);
            }
        }

        // Enable flags are stored per feature index, not per display slot, like the saved order.
        boolean[] subFeatureSavedState = Util.getMenuReadoutSubFeatureEnablePrefs(getActivity());

        SettingMenuContent[] sortList = new SettingMenuContent[size];

        // Placeholders keep every slot non-null. If two features share a saved slot, the later one
        // overwrites it and the other slot keeps its placeholder.
        for (int i = 0; i < sortList.length; i++) {
            sortList[i] = createSettingMenuContent("error", "error", false);
        }

        for (int i = 0; i < subFeatureSavedOrder.length; i++) {
            SLog.d(TAG, i + "  " + subFeatureSavedOrder[i]
                    + "  " + title_list[i] + " "
                    + subFeatureSavedState[i]);
            sortList[subFeatureSavedOrder[i]] =
                    createSettingMenuContent(title_list[i], subtext_list[i], subFeatureSavedState[i]);
        }

        ArrayList<SettingMenuContent> subList = new ArrayList<SettingMenuContent>();

        // The returned list has as many entries as the saved order array, in display order.
        for (int i = 0; i < subFeatureSavedOrder.length; i++) {
            SLog.d(TAG, i + "  " + sortList[i].toString());
            subList.add(sortList[i]);
        }

        return subList;
    }

    private SettingMenuContent createSettingMenuContent(
            String title,
            String subtitle,
            boolean state) {
        return new SettingMenuContent(title, subtitle, state);
    }

    /**
     * Inverse of the title lookup in updateSubMenuContentList: finds a display title's fixed
     * feature index by searching the array chosen from size and defaultInfo. Returns -1 when no
     * title matches.
     */
    private int getMenuIndex(Context context, String title) {
        int output_index = -1;

        String[] title_list = new String[size];

        if(size == 5) {
            if (defaultInfo == 0) {
                title_list = context.getResources().getStringArray(
                        R.array.menu_readout_lock_touchpad_voice_command_list);
            } else {
                title_list = context.getResources().getStringArray(
                        R.array.menu_readout_lock_touchpad_bixby_voice_list);
            }
        }else if(size == 4){
            if(defaultInfo == 0){
                title_list = context.getResources().getStringArray(
                        R.array.menu_readout_voice_command_list);
            } else {
                title_list = context.getResources().getStringArray(
                        R.array.menu_readout_bixby_voice_list);
            }
        }

        for (int i = 0; i < title_list.length; i++) {
            if (title_list[i].equals(title)) {
                output_index = i;
                break;
            }
        }

        return output_index;
    }

    /**
     * Inverts the display list into per-feature arrays: featureIndexList[feature] holds the
     * display position and featureValues[feature] holds the checked flag. Example: if feature 2 is
     * shown first and checked, featureIndexList[2] is 0 and featureValues[2] is true. saveSetting
     * controls whether these arrays are also written back to preferences.
     */
    private void sendReadOutMessage(Context context,
                                    ArrayList<SettingMenuContent> list,
                                    boolean saveSetting) {
        SLog.i(TAG, " sendReadOutMessage : " + saveSetting);

        // A new thread is started for each call, so the lookup, the remote call and the preference
        // writes run off the UI thread.
        Thread finder = new Thread (new Runnable() {
            public void run() {
                SLog.d(TAG, "run()");

                for (int i = 0; i < list.size(); i++) {
                    SLog.i(TAG, list.get(i).toString());
                }

                int[] featureIndexList = new int[list.size()];
                boolean[] featureValues = new boolean[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    SettingMenuContent smc = list.get(i);
                    SLog.d(TAG, smc.toString());

                    int idx = getMenuIndex(context, smc.title);
                    SLog.d(TAG, i + " : " + smc.title + " , " + idx);
                    // A title with no match is skipped, so that feature keeps position 0 and
                    // disabled in the arrays.
                    if (idx >= 0) {
                        SLog.d(TAG, "update : array");
                        featureIndexList[idx] = i;
                        featureValues[idx] = smc.isChecked;
                    }
                }

                for (int i = 0; i < list.size(); i++) {
                    SLog.d(TAG, " sendReadOutMessage - featureValues["+i+"]" + featureValues[i]);
                    SLog.d(TAG, " sendReadOutMessage - featureIndexList["+i+"]" + featureIndexList[i]);
                }

                // Each byte holds the display position in the high nibble and the enabled flag in
                // bit 0. Example: position 2 and checked gives (2 << 4) | 1 = 0x21. Feature 2
                // feeds start_wo and feature 1 feeds wo_status, matching the argument order of
                // setReadOutset.
                byte voice_command = (byte) (((featureIndexList[0] & 0x0F) << 4) | (featureValues[0] ? 1 : 0));
                byte start_wo = (byte) (((featureIndexList[2] & 0x0F) << 4) | (featureValues[2] ? 1 : 0));
                byte wo_status = (byte) (((featureIndexList[1] & 0x0F) << 4) | (featureValues[1] ? 1 : 0));
                byte ambient_sound = (byte) (((featureIndexList[3] & 0x0F) << 4) | (featureValues[3] ? 1 : 0));
                // Stays 0 when only four items exist.
                byte lock_touchpad = 0x00;

                if (size == 5) {
                    lock_touchpad = (byte) (((featureIndexList[4] & 0x0F) << 4) | (featureValues[4] ? 1 : 0));

                    SLog.d(TAG, " sendReadOutMessage - voice_command :" + voice_command
                            + ", start_wo : " + start_wo
                            + ", wo_status : " + wo_status
                            + ", ambient_sound : " + ambient_sound
                            + ", lock_touchpad : " + lock_touchpad);
                } else if (size == 4) {
                    SLog.d(TAG, " sendReadOutMessage - voice_command :" + voice_command
                            + ", start_wo : " + start_wo
                            + ", wo_status : " + wo_status
                            + ", ambient_sound : " + ambient_sound);
                }

                if (getRemoteService() != null) {
                    try {
                        // The first argument is the master switch state, so every message carries
                        // it together with the item bytes.
                        getRemoteService().setReadOutset(mOnOffSwitch.isChecked(), voice_command, start_wo, wo_status, ambient_sound, lock_touchpad);
                    } catch (RemoteException e) {
                        Log.d(TAG, "getRemoteService() != null");
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        SLog.d(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                // Saved in the same per-feature form that updateSubMenuContentList reads back, so
                // the order survives a rebuild. The master switch path passes false because the
                // list itself has not changed.
                if (saveSetting) {
                    Util.setMenuReadoutSubFeatureEnablePrefs(context, featureValues);
                    Util.setMenuReadoutSubFeatureOrderPrefs(context, featureIndexList);
                }
            }
        });

        finder.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        size = Util.checkSizeOfReadoutArray(getActivity(), Util.getVersionOfMR(getActivity()));
        ArrayList<SettingMenuContent> list = updateSubMenuContentList(getActivity());

        for(int i = 0; i < list.size(); i++){
            SLog.i(TAG, "### " + i + " , " + list.get(i).title+ " , "+list.get(i).isChecked);
        }

        // Views are looked up only after onCreateView has inflated the layout, which is why this
        // work is done here.
        mImageView = (ImageView) getView().findViewById(R.id.imageView1);
        mScrollView = (ScrollView) getView().findViewById(R.id.menu_readout_scroll);

        mMenuReadoutDescLayout = (RelativeLayout)getView().findViewById(R.id.menu_readout_desc_layout);
        mMenuReadoutDescLayout.setFocusable(true);

        // The image's drawable must be an AnimationDrawable, or this cast throws.
        frameAnimation = (AnimationDrawable) mImageView.getDrawable();
        frameAnimation.start();

        TextView mDescriptionTextView = (TextView) getView().findViewById(R.id.textView1);
        mDescriptionTextView.setText(R.string.settings_menu_readout_description);

        mOnOffTextView = (TextView) getView().findViewById(R.id.on_off_text);
        mOnOffSwitch = (Switch) getView().findViewById(R.id.on_off_checkbox);

        Drawable thumbDrawable = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumbDrawable.clearColorFilter();
        mOnOffSwitch.setThumbDrawable(thumbDrawable);

        mOnOffSwitchLayout = (LinearLayout) getView().findViewById(R.id.on_off_layout);
        // Tapping anywhere on the row flips the switch, which then runs the change listener below.
        mOnOffSwitchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean onoff = mOnOffSwitch.isChecked();
                mOnOffSwitch.setChecked(!onoff);

            }
        });

        mOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.i(TAG, " onCheckedChanged : " + isChecked);

                // Enabling or disabling the list, the image animation and the stored master flag
                // all follow the switch state in both branches.
                if (isChecked) {
                    mOnOffTextView.setText(R.string.on);
                    setEnabledMenuReorderItem(mListView, true);

                    setEnabledWithChildren(mImageView, true);
                    frameAnimation.start();
                    Util.setMenuReadoutEnablePrefs(getActivity(), true);
                } else {
                    mOnOffTextView.setText(R.string.off);
                    setEnabledMenuReorderItem(mListView, false);

                    setEnabledWithChildren(mImageView, false);
                    frameAnimation.stop();
                    Util.setMenuReadoutEnablePrefs(getActivity(), false);
                }
                // Uses mAdapter, which is assigned below before the saved state is applied to the
                // switch.
                sendReadOutMessage(getActivity(), mAdapter.getArrayList(), false);

                if (mIsActivityCreated) {
                    GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("RO01G");
                    builder.buildAndSend();
                }
            }
        });

        // The adapter keeps this ArrayList, which the drop and click handlers later change in
        // place through getArrayList.
        mAdapter = new MenuReorderAdapter(getActivity(), mListView, list);
        mListView = (ChangeOrderListView) getView().findViewById(R.id.menu_readout_list);
        mListView.setAdapter(mAdapter);

        // Posting defers the height calculation to a later turn of the main looper, after the
        // adapter is attached. This lets the list inside the ScrollView show all its rows.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                setListViewHeightBasedOnChildren(mListView);
            }
        };

        handler.post(r);

        mListView.setOnDropListener(new OnDropListener() {
            @Override
            public void onDrop(int before, int current) {
                SLog.i(TAG, " onDrop : " + before + " , " + current);
                // Moves the item from before to current. Example: [A,B,C,D] dropped from 0 to 2
                // becomes [B,C,A,D]. The new order is then sent and saved.
                if (before != current) {
                    ArrayList<SettingMenuContent> list = mAdapter.getArrayList();

                    SettingMenuContent item = list.remove(before);
                    list.add(current, item);
                    mAdapter.setArrayList(list);
                    mAdapter.notifyDataSetChanged();

                    sendReadOutMessage(getActivity(), mAdapter.getArrayList(), true);
                    GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("RO03G");
                    builder.buildAndSend();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View view, int position, long id) {
                // The title is read only for logging. The flip uses the checkbox's current state
                // at the clicked position.
                TextView tv = (TextView) view.findViewById(R.id.single_settings_list_title);
                String title = (String) tv.getText();

                CheckBox cb = (CheckBox) view.findViewById(R.id.single_settings_list_checkbox);
                final boolean checked = cb.isChecked();

                SLog.i(TAG, " onItemClick : " + position + " , " + title + " , " + checked);

                mAdapter.getArrayList().get(position).isChecked = !checked;
                mAdapter.notifyDataSetChanged();

                sendReadOutMessage(getActivity(), mAdapter.getArrayList(), true);
            }
        });

        // While an item is being dragged, stops the enclosing ScrollView from taking the move
        // events. Returning false lets the list still handle every touch.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ChangeOrderListView listView = (ChangeOrderListView) v;
                if (listView.isOnDragging()) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);

                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        boolean onoff_fromSave = Util.getMenuReadoutEnablePrefs(getActivity());
        // setChecked runs the listener only when the value differs from the current one. The
        // list's enabled state is reapplied in any case by onResume's delayed runnable.
        mOnOffSwitch.setChecked(onoff_fromSave);

        // Set only after the initial setChecked, so that call sends no logger event.
        mIsActivityCreated = true;

        // Informs the remote service of the preferred app info read while building the list.
        if (getRemoteService() != null) {
            try {
                getRemoteService().updateDefaultVoiceRecognition(defaultInfo);
                SLog.d(TAG, "updateSubMenuContentList() :: defaultInfo  " + defaultInfo);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLog.d(TAG, "updateSubMenuContentList() ::   getRemoteService is null");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the animation and drops view and adapter references. The delayed runnable in
        // onResume checks mOnOffSwitch for null for this reason.
        mListView.unregisterOnDropListener();
        frameAnimation.stop();

        frameAnimation = null;

        mListView = null;
        mImageView = null;

        mOnOffTextView = null;
        mOnOffSwitch = null;
        mOnOffSwitchLayout = null;

        mAdapter = null;
        mIsActivityCreated = false;
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // With TalkBack on, the switch itself is neither focusable nor clickable, so taps and
        // focus go through the row layout's click listener.
        if(Util.isTalkBackEnabled())
        {
            mOnOffSwitch.setFocusable(false);
            mOnOffSwitch.setClickable(false);
        }
        else
        {
            mOnOffSwitch.setFocusable(true);
            mOnOffSwitch.setClickable(true);
        }

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run()
            {
                if(mOnOffSwitch != null)
                {
                    if (mOnOffSwitch.isChecked())
                    {
                        mOnOffTextView.setText(R.string.on);
                        setEnabledMenuReorderItem(mListView, true);
                        setEnabledWithChildren(mImageView, true);
                        frameAnimation.start();
                    }
                    else
                    {
                        mOnOffTextView.setText(R.string.off);
                        setEnabledMenuReorderItem(mListView, false);

                        setEnabledWithChildren(mImageView, false);
                        frameAnimation.stop();
                    }
                }
            }
        };
        // Runs 50 ms later and reapplies the on/off text, list enabled state and animation from
        // the switch.
        handler.postDelayed(r,50);

        // Rebuilding from preferences picks up saved order and state each time the screen resumes,
        // then refreshes the shared size and defaultInfo.
        ArrayList<SettingMenuContent> list = updateSubMenuContentList(getActivity());
        mAdapter.setArrayList(list);
        mAdapter.notifyDataSetChanged();

        if (getRemoteService() != null) {
            try {
                getRemoteService().updateDefaultVoiceRecognition(defaultInfo);
                SLog.d(TAG, "updateSubMenuContentList() :: defaultInfo  " + defaultInfo);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLog.d(TAG, "updateSubMenuContentList() ::   getRemoteService is null");
        }
    }

    /**
     * Sums the measured height of a freshly built view for every row, plus the dividers between
     * rows, and sets that as the list's height. measure(0, 0) passes UNSPECIFIED specs, so each
     * row reports its natural height. Example: four rows of 100 px with a 2 px divider give 400 +
     * 2 * 3 = 406.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        MenuReorderAdapter adapter = (MenuReorderAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        int totalDividersHeight = listView.getDividerHeight() *
                (adapter.getCount() - 1);

        params.height = totalHeight + totalDividersHeight;

        SLog.d(TAG, "params.height=" + params.height);

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Disables both the list and the adapter's rows, then notifies the adapter so the rows redraw
     * in the new enabled state.
     */
    private void setEnabledMenuReorderItem(ListView lv, boolean enabled) {
        lv.setEnabled(enabled);
        MenuReorderAdapter adapter = (MenuReorderAdapter) lv.getAdapter();
        adapter.setEnabled(enabled);
        adapter.notifyDataSetChanged();
    }
}
