/*
 * Backs a list of pace setters, inflating one row per entry and filling its name, pace-type and
 * minutes text, icon, graph and radio button. Each row's child views are cached in a holder that
 * is stored as the view's tag, so recycled rows are rebound without new lookups. The adapter holds
 * two pieces of state, the chosen position and an enabled flag, which are set through setters and
 * applied when a row is next bound. Taps on the radio button or on the row body are passed to the
 * listener with the row's position.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.exercise.PacemakerData;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SetupWizardExerciseCoachAdapter : list adapter showing the selectable pace setters.
 *
 */
public class SetupWizardExerciseCoachAdapter extends BaseAdapter {

    /**
     * Log tag for the debug messages written from the constructor and getView.
     */
    private final static String TAG = "SetupWizardMainNotificationAdapter";

    /**
     * Callback for row taps; both methods receive the adapter position of the tapped row.
     */
    public interface ICheckedNotificationApp {
        void onClickContent(int position);
        void onClickRadioButton(int position);
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag and read back when the view
     * is recycled.
     */
    public static class MainViewHolder {
        public RelativeLayout rootLayout;
        public RadioButton radioButton;
        public ImageView pacerImage;
        public TextView pacerName;
        public TextView pacerInfo;
        public LinearLayout graph;
    }

    private Context mContext;
    /**
     * Held by reference and returned as the same object from getList, so the caller and the
     * adapter share one list.
     */
    private final ArrayList<PaceSetterInfo> mPaceSetterData;
    private Activity mActivity;

    private LayoutInflater mInflater;
    /**
     * Gains one weak entry each time a new row view is inflated, so listing a holder here does not
     * keep it alive.
     */
    private List<WeakReference<MainViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<MainViewHolder>>();
    private ICheckedNotificationApp mListener;
    /**
     * Row whose radio button is shown checked; it starts at 0, so the first row is checked until
     * setChoicePosition is called.
     */
    private int choicePosition = 0;
    /**
     * When false, getView dims every row, disables its controls and clears its graph.
     */
    private boolean enable = true;

    public SetupWizardExerciseCoachAdapter(Context context, ArrayList<PaceSetterInfo> pSetterData,
            ICheckedNotificationApp checkedAppListener) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity)context;
        mPaceSetterData = pSetterData;
        mContext = context;
        mListener = checkedAppListener;
        Log.d(TAG, "Start SetupWizardMainNotificationAdapter");
    }

    public ArrayList<PaceSetterInfo> getList() {
        return mPaceSetterData;
    }

    @Override
    public int getCount() {
        // A null list is reported as an empty list rather than failing.
        int count = 0;
        if (mPaceSetterData != null) {
            count = mPaceSetterData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so a null list or an out-of-range position throws.
        return mPaceSetterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = mActivity.getLayoutInflater();

            // Final copy of the position, captured by the click listeners created below.
            final int pos = position;
            MainViewHolder holder = null;
            View v = convertView;

            Log.d(TAG, "Create App list");
            // A row view is inflated only when none is offered for recycling; the new holder is
            // attached as its tag.
            if (v == null) {
                v = mInflater.inflate(R.layout.setupwizard_coach_listview, parent, false);
                holder = new MainViewHolder();
                holder.rootLayout = (RelativeLayout) v.findViewById(R.id.root);
                holder.radioButton = (RadioButton) v.findViewById(R.id.radioButton);
                holder.pacerImage = (ImageView) v.findViewById(R.id.exercise_pacer_ic_img);

                holder.pacerName = (TextView) v.findViewById(R.id.exercise_coach_pacer_name_txt);
                holder.pacerInfo = (TextView) v.findViewById(R.id.exercise_coach_pacer_info_txt);
                holder.graph = (LinearLayout) v.findViewById(R.id.pace_setter_graph);
                v.setTag(holder);
                mRecycleHolderList.add(new WeakReference<MainViewHolder>(holder));
            } else {
                holder = (MainViewHolder) v.getTag();
            }

            // Preset entries take their title from their index and draw the graph by that index;
            // custom entries use their stored name and draw the graph by row position.
            boolean preset = ConvertUtil.checkPreset(mPaceSetterData.get(position).getInfoId());
            if (preset) {
                holder.pacerName.setText(ConvertUtil.convertTitle(mPaceSetterData.get(position).getIndex()));
                PacemakerData.setGraph(holder.graph, mPaceSetterData.get(position).getIndex(),
                                       ConvertUtil.convertGender(mPaceSetterData.get(position).getGender()),
                                       preset, ConvertUtil.getElementCnt(mPaceSetterData.get(position).getPaceType()), mPaceSetterData.get(position));
            } else {
                holder.pacerName.setText(mPaceSetterData.get(position).getName());
                PacemakerData.setGraph(holder.graph, position,
                                       ConvertUtil.convertGender(mPaceSetterData.get(position).getGender()),
                                       preset, ConvertUtil.getElementCnt(mPaceSetterData.get(position).getPaceType()), mPaceSetterData.get(position));
            }
            // Builds the pace-type label, a separator and whole minutes, for example a duration of
            // 1800 gives 1800 / 60 = 30, so the text is the type label, " | 30 " and the minutes
            // label; integer division truncates, so 90 gives 1.
            StringBuffer contentDescription = new StringBuffer();
            contentDescription.append(mContext.getString(ConvertUtil.convertPaceType(mPaceSetterData.get(position).getPaceType()))
                                      + " | ")
            .append(mPaceSetterData.get(position).getDuration() / 60 + " ").append(mContext.getString(R.string.health_card_mins));
            holder.pacerInfo.setText(contentDescription);

            holder.pacerImage.setImageResource(ConvertUtil.convertIcon(mPaceSetterData.get(position).getInfoId()));
            // Set on every bind so that a recycled row does not keep the checked state of the
            // entry it showed before.
            holder.radioButton.setChecked((position == choicePosition) ? true : false);
            // Listeners are replaced on each bind so that a recycled view reports its current
            // position and not an old one.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickRadioButton(pos);
                    }
                }
            });
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickContent(pos);
                    }
                }
            });

            // Each branch sets the same enabled and alpha values for the row's views, so a
            // recycled row never shows a stale state; the disabled branch also empties the graph
            // and gives it a fixed background color.
            if (enable) {
                holder.radioButton.setEnabled(true);
                holder.pacerName.setEnabled(true);
                holder.pacerInfo.setEnabled(true);
                holder.rootLayout.setEnabled(true);
                holder.pacerName.setAlpha(1.0f);
                holder.pacerInfo.setAlpha(1.0f);
                holder.pacerImage.setAlpha(1.0f);
            } else {
                holder.radioButton.setEnabled(false);
                holder.pacerName.setEnabled(false);
                holder.pacerInfo.setEnabled(false);
                holder.rootLayout.setEnabled(false);
                holder.graph.removeAllViews();
                holder.graph.setBackgroundColor(Color.parseColor("#d4d4d4"));
                holder.pacerName.setAlpha(0.4f);
                holder.pacerInfo.setAlpha(0.4f);
                holder.pacerImage.setAlpha(0.4f);
            }

            // With TalkBack on, the radio button can be neither focused nor clicked on its own, so
            // the row's click listener is the one that receives the tap.
            if (Util.isTalkBackEnabled()) {
                holder.radioButton.setFocusable(false);
                holder.radioButton.setClickable(false);
            } else {
                holder.radioButton.setFocusable(true);
                holder.radioButton.setClickable(true);
            }

            return v;
    }

    /**
     * Takes effect for rows bound after the call.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Takes effect for rows bound after the call; only the row at this index is shown checked.
     */
    public void setChoicePosition(int choicePosition) {
        this.choicePosition = choicePosition;
    }

    private int calcMaxWidthForAppName() {
        // Screen width in pixels minus 114 dp.
        int maxWidth = mActivity.getApplicationContext().getResources().getDisplayMetrics().widthPixels
                       - convertDipToPixels(114);
        return maxWidth;
    }

    private int convertDipToPixels(float dip) {
        Resources r = mActivity.getResources();
        // Adds 0.5 before truncating so the result is rounded, for example 114 dp at density 2.625
        // gives 299.25, then 299.75, then 299 px.
        int px = (int)(dip * r.getDisplayMetrics().density + 0.5f);
        return px;
    }
}
