/*
 * A list adapter that shows pace setter entries and forwards taps on each row's select button to a
 * ListBtnClickListener. addSetterItem must run first: it loads every entry for the stored profile
 * gender into a static list, and until then the list is empty. getView binds one PaceSetterInfo to
 * a row. A preset entry, decided by ConvertUtil.checkPreset on its info id, takes its title, graph
 * and description from its index. Any other entry uses its own name and its list position. The
 * icon, pace type, grade, fire level and distance/duration text are filled the same way for both
 * kinds.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;

import java.util.ArrayList;

public class PaceSetterAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "Beans_PaceSetterAdapter";

    /**
     * These fields point at the views of whichever row getView bound last; setFireLevel writes
     * through them, so it only changes that row.
     */
    public ImageView mLevel1Img;
    public ImageView mLevel2Img;
    public ImageView mLevel3Img;
    public ImageView mLevel4Img;
    public ImageView mLevel5Img;
    public Button mSelectButton;
    public RelativeLayout mPaceSetterName;
    public RelativeLayout mPaceSetterInfo;
    public RelativeLayout mPaceSetterDesc;
    public RelativeLayout mPaceSetterChart;

    /**
     * Static, so every adapter instance shares one list; addSetterItem replaces it as a whole
     * rather than adding to it.
     */
    private static ArrayList<PaceSetterInfo> mPaceSetterData = new ArrayList<>();

    /* callback for the select button of a list item */
    public interface ListBtnClickListener {
        /**
         * Receives the row position that getView stored in the select button's tag.
         */
        void onListBtnClick(int position);
    }

    private ListBtnClickListener listBtnClickListener;
    public Context mContext;

    /**
     * The listener may be null; onClick checks for that and then ignores the click.
     */
    public PaceSetterAdapter(ListBtnClickListener clickListener, Context context) {
        listBtnClickListener = clickListener;
        mContext = context;
    }

    /* load all pace setter data items */
    public void addSetterItem() {
        Log.d(TAG, "addSetterItem");
        PaceSetterDataManager manager = PaceSetterDataManager.getInstance(mContext);
        int gender = SHealthSharedpreferences.loadProfileGender(mContext, 1);
        // The shared list is swapped for whatever the manager returns for this gender, dropping
        // any earlier entries.
        mPaceSetterData = manager.getAllPacerData(gender);
        // Runs after the swap, so it works on the newly loaded entries.
        PaceSetterDataManager.findSelectedUuid(mContext, mPaceSetterData);
    }

    /* get data count */
    public int getCount() {
        // Zero until addSetterItem has filled the shared list.
        return mPaceSetterData.size();
    }

    public PaceSetterInfo getItem(int position) {
        // Plain ArrayList access, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return mPaceSetterData.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot be used to tell rows apart.
        return 0;
    }

    /* create and bind data to view */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");

        // A recycled row keeps its earlier text and images; each is overwritten below, except the
        // distance text in the unit case noted further down.
        View releasedView = convertView;
        final Context context = parent.getContext();

        if (releasedView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the inflater does not apply layout params from the row's
            // root element for a parent.
            releasedView = inflater.inflate(R.layout.item_pace_setter, null);
        }

        TextView nameText = (TextView) releasedView
                .findViewById(R.id.pace_setter_info_name);
        ImageView trackerImg = (ImageView) releasedView
                .findViewById(R.id.pace_setter_tracker_img);
        TextView paceText = (TextView) releasedView
                .findViewById(R.id.pace_setter_pace_type);
        TextView gradeText = (TextView) releasedView
                .findViewById(R.id.pace_setter_grade);
        TextView durationText = (TextView) releasedView
                .findViewById(R.id.pace_setter_duration_distance);
        mLevel1Img = (ImageView) releasedView
                .findViewById(R.id.pace_setter_level_1_img);
        mLevel2Img = (ImageView) releasedView
                .findViewById(R.id.pace_setter_level_2_img);
        mLevel3Img = (ImageView) releasedView
                .findViewById(R.id.pace_setter_level_3_img);
        mLevel4Img = (ImageView) releasedView
                .findViewById(R.id.pace_setter_level_4_img);
        mLevel5Img = (ImageView) releasedView
                .findViewById(R.id.pace_setter_level_5_img);
        TextView detailDescText = (TextView) releasedView
                .findViewById(R.id.pace_setter_detail_desc);
        LinearLayout graphLayout = (LinearLayout) releasedView
                .findViewById(R.id.pace_setter_graph);
        TextView workoutTitle = (TextView) releasedView
                .findViewById(R.id.pace_setter_workout);
        TextView warmupTitle = (TextView) releasedView
                .findViewById(R.id.pace_setter_warm_up);
        TextView cooldownTitle = (TextView) releasedView
                .findViewById(R.id.pace_setter_cool_down);

        PaceSetterInfo setterdata = getItem(position);

        // add listener for select button
        Button selectButton = (Button) releasedView.findViewById(R.id.pace_select_button);
        // The position is written again on every bind, so a recycled button always reports the row
        // it currently shows.
        selectButton.setTag(position);
        selectButton.setOnClickListener(this);

        Log.d(TAG, "mPaceSetterType " + setterdata.getPaceType());

        // Presets use their index for the title, graph and workout minutes; custom entries pass
        // the list position instead, with the preset flag set to false.
        if (ConvertUtil.checkPreset(setterdata.getInfoId())) {
            // convert values to resource ids
            int titleIntent = setterdata.getIndex();
            // The gender is converted once here and reused for the graph, while the description
            // call converts it again itself.
            int genderIntent = ConvertUtil.convertGender(setterdata.getGender());
            int descIntent = ConvertUtil.convertPresetDesc(setterdata.getIndex(), ConvertUtil.convertGender(setterdata.getGender()));

            nameText.setText(ConvertUtil.convertTitle(titleIntent));
            PacemakerData.setGraph(graphLayout, titleIntent, genderIntent, true, ConvertUtil.getElementCnt(setterdata.getPaceType()), setterdata);
            // "%1.0f" rounds the workout minutes to a whole number, e.g. 27.6 becomes "28" and
            // 27.4 becomes "27".
            workoutTitle.setText(mContext.getString(R.string.music_tab_workout) + "\n"
                    + String.format("%1.0f", PacemakerData.getWorkoutMins(titleIntent, true, ConvertUtil.getElementCnt(setterdata.getPaceType()), setterdata)) + " "
                    + mContext.getString(R.string.pace_setter_min));
            // descIntent is a string resource whose format argument receives the converted
            // duration.
            detailDescText.setText(mContext.getString(descIntent
                    , ConvertUtil.convertDuration(setterdata.getDuration())));
        } else {
            nameText.setText(setterdata.getName());
            PacemakerData.setGraph(graphLayout, position, ConvertUtil.convertGender(setterdata.getGender()), false, ConvertUtil.getElementCnt(setterdata.getPaceType()), setterdata);
            workoutTitle.setText(mContext.getString(R.string.music_tab_workout) + "\n"
                    + String.format("%1.0f", PacemakerData.getWorkoutMins(position, false, ConvertUtil.getElementCnt(setterdata.getPaceType()), setterdata)) + " "
                    + mContext.getResources().getString(R.string.pace_setter_min));

            // convert values to resource ids
            int genderIntent = ConvertUtil.convertGender(setterdata.getGender());
            // For custom entries the description resource is picked from gender, duration and
            // distance, not from an index.
            int descIntent = ConvertUtil.convertCustomDesc(genderIntent
                    , setterdata.getDuration(), setterdata.getDistance());

            detailDescText.setText(mContext.getString(descIntent
                    , ConvertUtil.convertDuration(setterdata.getDuration())));
        }
        // Warm-up and cool-down always read 5 minutes, whatever the entry holds.
        warmupTitle.setText(mContext.getString(R.string.pace_setter_warm_up) + "\n5 "
                + mContext.getString(R.string.pace_setter_min));

        cooldownTitle.setText(mContext.getString(R.string.pace_setter_cool_down) + "\n5 "
                + mContext.getString(R.string.pace_setter_min));

        // convert values to resource ids
        int trackerIconFile = ConvertUtil.convertIcon(setterdata.getInfoId());
        int typeIntent = ConvertUtil.convertPaceType(setterdata.getPaceType());
        int gradeIntent = ConvertUtil.convertGrade(setterdata.getGrade());
        int level = setterdata.getLevel();

        trackerImg.setImageResource(trackerIconFile);
        paceText.setText(typeIntent);
        gradeText.setText(gradeIntent);
        // Must come after the level image fields were reassigned above, or the fire icons would be
        // drawn on a different row.
        setFireLevel(level);

        // 0: km, 1: mile
        int distanceUnit = SHealthSharedpreferences.loadProfileDistanceUnit(mContext, 0);
        // A unit other than 0 or 1 leaves durationText as it was, so a recycled row keeps the
        // previous entry's text.
        if (distanceUnit == 0) {
            durationText.setText(mContext.getString(R.string.pace_setter_distance_duration
                    , ConvertUtil.convertDistance(setterdata.getDistance()) + " " + mContext.getString(R.string.pace_setter_km)
                    , ConvertUtil.convertDuration(setterdata.getDuration()) + " " + mContext.getString(R.string.pace_setter_min)));
        } else if (distanceUnit == 1) {
            durationText.setText(mContext.getString(R.string.pace_setter_distance_duration
                    , ConvertUtil.convertDistance(setterdata.getDistance()) + " " + mContext.getString(R.string.pace_setter_mile)
                    , ConvertUtil.convertDuration(setterdata.getDuration()) + " " + mContext.getString(R.string.pace_setter_min)));
        }

        // Made focusable on every bind; each field ends up holding only the last bound row's
        // layout.
        mPaceSetterName = (RelativeLayout) releasedView.findViewById(R.id.pace_setter_name);
        mPaceSetterName.setFocusable(true);
        mPaceSetterInfo = (RelativeLayout) releasedView.findViewById(R.id.pace_setter_pace_info_layout);
        mPaceSetterInfo.setFocusable(true);
        mPaceSetterDesc = (RelativeLayout) releasedView.findViewById(R.id.pace_setter_detail_desc_layout);
        mPaceSetterDesc.setFocusable(true);
        mPaceSetterChart = (RelativeLayout) releasedView.findViewById(R.id.pace_setter_chart_layout);
        mPaceSetterChart.setFocusable(true);

        return releasedView;
    }

    /* display fire icon by level */
    public void setFireLevel(int level) {
        Log.d(TAG, "setFireLevel" + level);

        // Level n turns the first n icons into the burn drawable and the rest into the plain one,
        // e.g. level 3 gives burn, burn, burn, plain, plain. Any level outside 1..5 changes no
        // icon, so a recycled row keeps its old icons.
        switch (level) {
            case 1:
                mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                break;
            case 2:
                mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                break;
            case 3:
                mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                break;
            case 4:
                mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
                break;
            case 5:
                mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
                break;
        }
    }

    /* forward select button clicks to the listener */
    public void onClick(View view) {
        if (listBtnClickListener != null) {
            // The tag is the Integer stored in getView, unboxed here to the row position.
            listBtnClickListener.onListBtnClick((Integer) view.getTag());
        }
    }
}
