/*
 * Holds workout pace profiles as parallel arrays of segment durations and speeds, either from a
 * fixed ten-entry preset table or built from user pace settings, and draws them as a row of
 * coloured bars. setGraph and getWorkoutMins each choose preset or custom data by the same flag,
 * and in custom mode they rebuild and store the profile in the shared static mData. Each segment's
 * duration sets its bar width, and getSpeedColor maps its speed to a fixed colour band.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;

public class PacemakerData {
    private static final String TAG = "Beans_PacemakerData";

    /**
     * These coach ids run 0x00 to 0x09 and match the order of PRESET_DATA, so an id can be used
     * directly as an index into that array.
     */
    public static final int  LIGHT_WALKING_COACH     = 0x00;
    public static final int  BRISK_WALKING_COACH     = 0x01;
    public static final int  LIGHT_JOGGING_COACH     = 0x02;
    public static final int  LIGHT_RUNNING_COACH     = 0x03;
    public static final int  POWER_WALKING_COACH     = 0x04;
    public static final int  CALORIE_BURNING_COACH   = 0x05;
    public static final int  ENDURANCE_JOGGING_COACH = 0x06;
    public static final int  ENDURANCE_RUNNING_COACH = 0x07;
    public static final int  SPEED_INCREASING_COACH  = 0x08;
    public static final int  SPEED_ENDURANCE_COACH   = 0x09;

    public static final int  GENDER_MALE   = 0x01;
    public static final int  GENDER_FEMALE = 0x02;

    /**
     * Each index is one segment, and the same index in a speed array gives that segment's speed,
     * so the speed arrays used must be at least as long as this one.
     */
    public float[] minuteData;
    public float[] speedData;
    public float[] maleSpeedData;
    public float[] FemaleSpeedData;

    /**
     * The two-array form is used for custom data and fills speedData only. The three-array form is
     * used for presets and fills the gendered arrays only. Fields a constructor does not set stay
     * null.
     */
    public PacemakerData() {
    }

    public PacemakerData(float[] minute, float[] speed) {
        super();
        minuteData = minute;
        speedData = speed;
    }

    public PacemakerData(float[] minute, float[] maleSpeed, float[] femaleSpeed) {
        super();
        minuteData = minute;
        maleSpeedData = maleSpeed;
        FemaleSpeedData = femaleSpeed;
    }

    /**
     * In every preset the first and last segments have speed 0 for both genders, and
     * getWorkoutMins leaves out those two segments when it adds up the time.
     */
    public static final PacemakerData[] PRESET_DATA = {
        new PacemakerData(new float[] { 5f, 20f, 5f },
                new float[] { 0f, 5.5f, 0f },
                new float[] { 0f, 4.5f, 0f }),

        new PacemakerData(new float[] { 5f, 40f, 5f },
                new float[] { 0f, 5.5f, 0f },
                new float[] { 0f, 4.5f, 0f }),

        new PacemakerData(new float[] { 5f, 30f, 5f },
                new float[] { 0f, 6.0f, 0f },
                new float[] { 0f, 5.5f, 0f }),

        new PacemakerData(new float[] { 5f, 50f, 5f },
                new float[] { 0f, 6.0f, 0f },
                new float[] { 0f, 5.5f, 0f }),

        new PacemakerData(new float[] { 5f, 6f, 3f, 3f, 7f, 0.5f, 0.5f, 5f },
                new float[] { 0f, 5.5f, 5.8f, 6.2f, 6.5f, 6.2f, 5.8f, 0f },
                new float[] { 0f, 4.5f, 5.0f, 5.5f, 6.0f, 5.5f, 5.0f, 0f }),

        new PacemakerData(new float[] { 5f, 12f, 6f, 6f, 14f, 1f, 1f, 5f },
                new float[] { 0f, 5.5f, 5.8f, 6.2f, 6.5f, 6.2f, 5.8f, 0f },
                new float[] { 0f, 4.5f, 5.0f, 5.5f, 6.0f, 5.5f, 5.0f, 0f }),

        new PacemakerData(new float[] { 5f, 6f, 3f, 3f, 7f, 0.5f, 0.5f, 5f },
                new float[] { 0f, 6.0f, 6.5f, 7.0f, 7.5f, 7.0f, 6.5f, 0f },
                new float[] { 0f, 5.5f, 5.8f, 6.2f, 6.5f, 6.2f, 5.8f, 0f }),

        new PacemakerData(new float[] { 5f, 15f, 7.5f, 7.5f, 17.5f, 1.25f, 1.25f, 5f },
                new float[] { 0f, 6.0f, 6.5f, 7.0f, 7.5f, 7.0f, 6.5f, 0f },
                new float[] { 0f, 5.5f, 5.8f, 6.2f, 6.5f, 6.2f, 5.8f, 0f }),

        new PacemakerData(new float[] { 5f, 9f, 4.5f, 4.5f, 10f, 1f, 1f, 5f },
                new float[] { 0f, 6.5f, 7.5f, 8.5f, 9.5f, 8.5f, 7.5f, 0f },
                new float[] { 0f, 6.0f, 6.5f, 7.0f, 7.5f, 7.0f, 6.5f, 0f }),

        new PacemakerData(new float[] { 5f, 18f, 9f, 9f, 21f, 1.5f, 1.5f, 5f },
                new float[] { 0f, 6.5f, 7.5f, 8.5f, 9.5f, 8.5f, 7.5f, 0f },
                new float[] { 0f, 6.0f, 6.5f, 7.0f, 7.5f, 7.0f, 6.5f, 0f })
    };


    /**
     * Shared across calls, and replaced whenever setGraph or getWorkoutMins runs with isPreset
     * false.
     */
    public static PacemakerData mData;

    public static void setGraph(LinearLayout layout, int preset_id, int gender, boolean isPreset, int tr_elemCount, PaceSetterInfo paceSetterInfo) {

        Log.d(TAG, "setGraph() : layout=" + layout +", id=" + preset_id + ", gender=" + gender + ", preset=" + isPreset);
        // Clearing first keeps repeated calls from adding a second set of bars after the first.
        layout.removeAllViews();
        float[] minute = null;
        float[] speed = null;
        if(isPreset) {
            minute = PRESET_DATA[preset_id].minuteData;
            // Any gender value other than GENDER_MALE, including an unknown one, uses the female
            // speeds.
            if(gender == GENDER_MALE) {
                speed = PRESET_DATA[preset_id].maleSpeedData;
            } else {
                speed = PRESET_DATA[preset_id].FemaleSpeedData;
            }
        } else {
            mData = getCustomData(tr_elemCount, paceSetterInfo);
            minute = mData.minuteData;
            speed  = mData.speedData;
        }

        for (int i = 0; i < minute.length; i++) {
            View view = new View(layout.getContext());
            view.setBackgroundColor(getSpeedColor(speed[i]));
            // Width 0 with the duration as the weight makes the bar widths proportional to time.
            // For example, preset 0 gives weights 5, 20 and 5, so the middle bar takes 20/30 of
            // the row.
            layout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, minute[i]));
        }
    }

    private static int getSpeedColor(float speed) {
        Log.d(TAG, "getSpeedColor : " + speed);
        // The bands are tested in rising order and each upper bound is inclusive. For example, 5.5
        // falls in the second band, 5.8 in the third because it is at most 6, and a speed of 0
        // falls in the first.
        if(speed <= 4f) {
            return Color.parseColor("#ffd800");
        } else if(speed <= 5.5f) {
            return Color.parseColor("#ffbe00");
        } else if(speed <= 6f) {
            return Color.parseColor("#ff9600");
        } else if(speed <= 6.5f) {
            return Color.parseColor("#ff6b00");
        } else if(speed <= 7f) {
            return Color.parseColor("#fc4300");
        } else if(speed <= 7.5f) {
            return Color.parseColor("#f02100");
        } else if(speed <= 9f) {
            return Color.parseColor("#c81400");
        } else if(speed <= 10.5f) {
            return Color.parseColor("#b40000");
        } else if(speed <= 12f) {
            return Color.parseColor("#910000");
        } else if(speed <= 16f) {
            return Color.parseColor("#710000");
        } else if(speed <= 20f) {
            return Color.parseColor("#500000");
        } else {
            return Color.parseColor("#370000");
        }
    }

    public static float getWorkoutMins(int preset_id, boolean isPreset, int tr_elemCount, PaceSetterInfo paceSetterInfo) {
        float[] minute = null;

        if(isPreset) {
            minute = PRESET_DATA[preset_id].minuteData;
        } else {
            mData = getCustomData(tr_elemCount, paceSetterInfo);
            minute = mData.minuteData;
        }

        float mins = 0;

        // Only the inner segments are added, leaving out the first and last. For example, preset 4
        // gives 6+3+3+7+0.5+0.5 = 20. With fewer than three segments the loop does not run and the
        // result is 0.
        for (int i = 1; i < minute.length - 1; i++) {
            mins += minute[i];
        }

        return mins;
    }

    /**
     * 사용자가 설정한 pace 값을 가져온다.
     */
    public static PacemakerData getCustomData(int tr_elemCount, PaceSetterInfo paceSetterInfo) {
        // A negative count throws NegativeArraySizeException. A count of 0 gives empty arrays, so
        // setGraph draws no bars.
        float[] customDuration = new float[tr_elemCount];
        float[] customSpeed    = new float[tr_elemCount];

        for(int i = 0; i < tr_elemCount; i++) {
            // Dividing by 60 turns the stored duration into minutes to match the preset
            // minuteData. For example, 300 becomes 5.0. The cast to float comes before the
            // division so fractions are kept.
            customDuration[i] = ((float) paceSetterInfo.getPaceElement().get(i).getDuration() / 60);
            customSpeed[i]    = paceSetterInfo.getPaceElement().get(i).getSpeed();
        }

        return new PacemakerData(customDuration, customSpeed);
    }
}
