/*
 * Turns pacesetter values into Android string and drawable resource ids and into numbers ready to
 * show. Several methods decode a packed int paceInfoId. getPacesetterType takes the part above the
 * seventh digit, and getPacesetterIndex takes the last two digits. checkPreset and convertIcon use
 * these to pick a preset flag or an icon. convertCustomDesc combines a speed band, chosen by pace
 * type, with a duration threshold from checkDuration to pick a description string. The lookups
 * return 0, which is not a valid resource id, for input they don't match. The exceptions are
 * convertIcon, which falls back to its first icon, and convertCustomDesc, whose level always hits
 * a case.
 */
package com.samsung.accessory.beansmgr.health.utils;

import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beansmgr.R;

public class ConvertUtil
{
    private static final String TAG = "Beans_PacerConvertUtil";
    /**
     * Type codes compared against getPacesetterType. They are set in the static block and are not
     * final, so each comparison in checkPreset and convertIcon reads their current value.
     */
    public static int PACESETTER_TYPE_PRESET;
    public static int PACESETTER_TYPE_CUSTOM;

    static {
        ConvertUtil.PACESETTER_TYPE_PRESET = 10;
        ConvertUtil.PACESETTER_TYPE_CUSTOM = 90;
    }

    /**
     * Grades 1 to 3 map to grade strings, and any other grade gives 0. A caller must not pass that
     * 0 to a resource lookup.
     */
    public static int convertGrade(final int grade) {
        Log.d("Beans_PacerConvertUtil", "convertGrade : " + grade);
        switch (grade) {
            case 1: {
                return R.string.pace_setter_grade_1;
            }
            case 2: {
                return R.string.pace_setter_grade_2;
            }
            case 3: {
                return R.string.pace_setter_grade_3;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Converts metres to kilometres with two decimals, e.g. 1234.0 becomes "1.23". String.format
     * uses the default locale, so the decimal separator can be a comma.
     */
    public static String convertDistance(final float distance) {
        return String.format("%.2f", distance / 1000.0f);
    }

    /**
     * Integer division drops the leftover seconds, e.g. 119 gives 1, and negative values are
     * rounded toward zero.
     */
    public static int convertDuration(final int seconds) {
        return seconds / 60;
    }

    // Picks a description from the pace level (speed in km/h) and the duration in minutes
    public static int convertCustomDesc(final int paceType, final int duration, final float distance) {
        // The distance is in metres and the duration in seconds, so this is km/h. For example,
        // 3000 m over 1800 s is 3.0 / 0.5 = 6.0. A duration of 0 gives Infinity, which lands in
        // level 4, or NaN when the distance is also 0.
        final float speed = (distance / 1000.0f) / (duration / 3600.0f);
        // Upper bounds are inclusive. For paceType 1 the bands end at 5.5, 6.0, 6.5 and 7.5, and
        // for paceType 2 at 4.5, 5.5, 6.0 and 6.5. So a speed of 6.0 is level 1 for type 1 but
        // level 2 for type 2. Any other paceType is level 0.
        final int level;
        if (paceType == 1) {
            if (speed <= 5.5) {
                level = 0;
            }
            else if (speed > 5.5 && speed <= 6.0) {
                level = 1;
            }
            else if (speed > 6.0 && speed <= 6.5) {
                level = 2;
            }
            else if (speed > 6.5 && speed <= 7.5) {
                level = 3;
            }
            else if (speed > 7.5) {
                level = 4;
            }
            else {
                level = 0;
            }
        }
        else if (paceType == 2) {
            if (speed <= 4.5) {
                level = 0;
            }
            else if (speed > 4.5 && speed <= 5.5) {
                level = 1;
            }
            else if (speed > 5.5 && speed <= 6.0) {
                level = 2;
            }
            else if (speed > 6.0 && speed <= 6.5) {
                level = 3;
            }
            else if (speed > 6.5) {
                level = 4;
            }
            else {
                level = 0;
            }
        }
        else {
            level = 0;
        }
        // Only whole minutes count, e.g. 2399 s becomes 39 min, which is below level 2's 40-minute
        // threshold, while 2400 s reaches it.
        final int checkDuration = checkDuration(duration / 60, level);
        int descId = 0;
        // A short duration (checkDuration 0) picks the first id of each pair and a long one picks
        // the second. Example: paceType 1, 3000 m in 1800 s gives speed 6.0 and level 1. 30
        // minutes is not over 50, so the result is description_preset_03.
        switch (level) {
            case 1: {
                descId = ((checkDuration == 0) ? R.string.description_preset_03 : R.string.description_preset_04);
                break;
            }
            case 0: {
                descId = ((checkDuration == 0) ? R.string.description_preset_01 : R.string.description_preset_02);
                break;
            }
            case 2: {
                descId = ((checkDuration == 0) ? R.string.description_preset_15 : R.string.description_preset_16);
                break;
            }
            case 3: {
                descId = ((checkDuration == 0) ? R.string.description_preset_18 : R.string.description_preset_17);
                break;
            }
            case 4: {
                descId = ((checkDuration == 0) ? R.string.description_preset_19 : R.string.description_preset_20);
                break;
            }
        }
        return descId;
    }

    /**
     * Returns false only when the type equals PACESETTER_TYPE_CUSTOM. Any other type, known or
     * not, gives true, e.g. 900000002 (type 90) is false and 5 (type 0) is true.
     */
    public static boolean checkPreset(final int paceInfoId) {
        Log.d("Beans_PacerConvertUtil", "checkPreset : " + paceInfoId);
        final int pacesetterType = getPacesetterType(paceInfoId);
        return pacesetterType == ConvertUtil.PACESETTER_TYPE_PRESET || pacesetterType != ConvertUtil.PACESETTER_TYPE_CUSTOM;
    }

    /**
     * Integer division by 10000000, e.g. 100000003 gives 10 and 900000001 gives 90. Any id below
     * 10000000 gives 0.
     */
    public static int getPacesetterType(final int paceInfoId) {
        return paceInfoId / 10000000;
    }

    /**
     * Indexes 0 to 9 map to titles 1 to 10, and any other index gives 0.
     */
    public static int convertTitle(final int index) {
        Log.d("Beans_PacerConvertUtil", "getTitle()::" + index);
        int titleId = 0;
        switch (index) {
            case 0: {
                titleId = R.string.tracker_sport_pacer_1;
                break;
            }
            case 1: {
                titleId = R.string.tracker_sport_pacer_2;
                break;
            }
            case 2: {
                titleId = R.string.tracker_sport_pacer_3;
                break;
            }
            case 3: {
                titleId = R.string.tracker_sport_pacer_4;
                break;
            }
            case 4: {
                titleId = R.string.tracker_sport_pacer_5;
                break;
            }
            case 5: {
                titleId = R.string.tracker_sport_pacer_6;
                break;
            }
            case 6: {
                titleId = R.string.tracker_sport_pacer_7;
                break;
            }
            case 7: {
                titleId = R.string.tracker_sport_pacer_8;
                break;
            }
            case 8: {
                titleId = R.string.tracker_sport_pacer_9;
                break;
            }
            case 9: {
                titleId = R.string.tracker_sport_pacer_10;
                break;
            }
        }
        return titleId;
    }

    /**
     * Preset ids use their last two digits directly as the 1-based image number. Custom ids use
     * their last digit plus 1, e.g. 900000007 gives 8 and 900000009 gives 10. A preset index of 0
     * or above 10, and any unknown type (index 0), fall to the default icon.
     */
    public static int convertIcon(final int paceInfoId) {
        final int pacesetterType = getPacesetterType(paceInfoId);
        int pacesetterIndex;
        if (pacesetterType == ConvertUtil.PACESETTER_TYPE_PRESET) {
            pacesetterIndex = getPacesetterIndex(paceInfoId);
        }
        else if (pacesetterType == ConvertUtil.PACESETTER_TYPE_CUSTOM) {
            pacesetterIndex = paceInfoId % 10 + 1;
        }
        else {
            pacesetterIndex = 0;
        }
        SLog.d("Beans_PacerConvertUtil", "Pacesetter paceInfoId : " + paceInfoId + ", pacesetterType :" + pacesetterType);
        SLog.d("Beans_PacerConvertUtil", "Pacesetter image sequence : " + pacesetterIndex);
        int iconId = 0;
        switch (pacesetterIndex) {
            case 1: {
                iconId = R.drawable.tracker_sport_pacer_ic_alice_slowturtle;
                break;
            }
            case 2: {
                iconId = R.drawable.tracker_sport_pacer_ic_bob_steadywalker;
                break;
            }
            case 3: {
                iconId = R.drawable.tracker_sport_pacer_ic_ellen_powerwalker;
                break;
            }
            case 4: {
                iconId = R.drawable.tracker_sport_pacer_ic_frank_fatburner;
                break;
            }
            case 5: {
                iconId = R.drawable.tracker_sport_pacer_ic_carol_the_stroller;
                break;
            }
            case 6: {
                iconId = R.drawable.tracker_sport_pacer_ic_grace_strongleg;
                break;
            }
            case 7: {
                iconId = R.drawable.tracker_sport_pacer_ic_dave_ironwill;
                break;
            }
            case 8: {
                iconId = R.drawable.tracker_sport_pacer_ic_harry_the_endurer;
                break;
            }
            case 9: {
                iconId = R.drawable.tracker_sport_pacer_ic_irene_superspeed;
                break;
            }
            case 10: {
                iconId = R.drawable.tracker_sport_pacer_ic_jack_rocketeer;
                break;
            }
            default: {
                iconId = R.drawable.tracker_sport_pacer_ic_alice_slowturtle;
                break;
            }
        }
        return iconId;
    }

    /**
     * Each modulus divides the one before it, so the chain equals paceInfoId % 100, e.g. 100000003
     * gives 3.
     */
    public static int getPacesetterIndex(final int paceInfoId) {
        return paceInfoId % 10000000 % 10000 % 100;
    }

    /**
     * Returns 2 only for "F" in either case. "M" and every other string give 1. A null gender
     * throws NullPointerException from equalsIgnoreCase.
     */
    public static int convertGender(final String gender) {
        int result = 1;
        if (!gender.equalsIgnoreCase("M")) {
            result = 1;
            if (gender.equalsIgnoreCase("F")) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * Returns 1 once the minutes reach the level's threshold: over 40, over 50, at least 40, at
     * least 45 and at least 55 for levels 0 to 4. So 40 minutes is short at level 0 but long at
     * level 2. Levels outside 0 to 4 give 0.
     */
    private static int checkDuration(final int minutes, final int level) {
        boolean longDuration = false;
        switch (level) {
            case 0: {
                longDuration = (minutes > 40);
                break;
            }
            case 1: {
                longDuration = (minutes > 50);
                break;
            }
            case 2: {
                longDuration = (minutes >= 40);
                break;
            }
            case 3: {
                longDuration = (minutes >= 45);
                break;
            }
            case 4: {
                longDuration = (minutes >= 55);
                break;
            }
        }
        return longDuration ? 1 : 0;
    }

    /**
     * Only pace types 1 and 2 have a label, and any other type gives 0.
     */
    public static int convertPaceType(final int paceType) {
        int paceTypeId = 0;
        switch (paceType) {
            case 1: {
                paceTypeId = R.string.pace_setter_pace_type_burn;
                break;
            }
            case 2: {
                paceTypeId = R.string.pace_setter_pace_type_cardio;
                break;
            }
        }
        return paceTypeId;
    }

    /**
     * For paceType 1, index n maps to description n+1 (01 to 10). For paceType 2, indexes 0 and 2
     * share 01, indexes 1 and 3 share 02, 8 gives 08 and 9 gives 07. Unknown types or indexes give
     * 0.
     */
    public static int convertPresetDesc(final int index, final int paceType) {
        int descId = 0;
        if (paceType == 1) {
            switch (index) {
                case 0: {
                    descId = R.string.description_preset_01;
                    break;
                }
                case 1: {
                    descId = R.string.description_preset_02;
                    break;
                }
                case 2: {
                    descId = R.string.description_preset_03;
                    break;
                }
                case 3: {
                    descId = R.string.description_preset_04;
                    break;
                }
                case 4: {
                    descId = R.string.description_preset_05;
                    break;
                }
                case 6: {
                    descId = R.string.description_preset_07;
                    break;
                }
                case 5: {
                    descId = R.string.description_preset_06;
                    break;
                }
                case 7: {
                    descId = R.string.description_preset_08;
                    break;
                }
                case 8: {
                    descId = R.string.description_preset_09;
                    break;
                }
                case 9: {
                    descId = R.string.description_preset_10;
                    break;
                }
            }
        }
        else if (paceType == 2) {
            switch (index) {
                case 0:
                case 2: {
                    descId = R.string.description_preset_01;
                    break;
                }
                case 1:
                case 3: {
                    descId = R.string.description_preset_02;
                    break;
                }
                case 4: {
                    descId = R.string.description_preset_03;
                    break;
                }
                case 5: {
                    descId = R.string.description_preset_04;
                    break;
                }
                case 6: {
                    descId = R.string.description_preset_05;
                    break;
                }
                case 7: {
                    descId = R.string.description_preset_06;
                    break;
                }
                case 8: {
                    descId = R.string.description_preset_08;
                    break;
                }
                case 9: {
                    descId = R.string.description_preset_07;
                    break;
                }
            }
        }
        return descId;
    }

    /**
     * Returns 3 for pace type 1, 8 for type 2 and 0 for any other type.
     */
    public static int getElementCnt(final int paceType) {
        int count = 0;
        if (paceType == 1) {
            count = 3;
        }
        else if (paceType == 2) {
            count = 8;
        }
        return count;
    }
}
