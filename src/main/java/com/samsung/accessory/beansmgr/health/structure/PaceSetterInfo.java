/*
 * Holds one pace setter's summary fields and its list of phases, set only through a constructor
 * and read back through getters; there are no setters. The shorter constructor serves presets and
 * hands a null uuid to the full one, so presets and custom setters share one initialisation path.
 * getPaceElement returns the stored list itself, so a caller that changes that list changes what
 * this object holds.
 */
package com.samsung.accessory.beansmgr.health.structure;

import java.util.ArrayList;

/**
 * One pace setter: a preset from the asset (index 0..9 in file order within its gender, no uuid)
 * or a custom one from the health app (index -1, with its datauuid). Distance is in metres and
 * duration in seconds; gender is "M" or "F".
 */
public class PaceSetterInfo {
    private int index;
    private String uuid;
    private String name;
    private String gender;
    private float distance;
    private int duration;
    private int grade;
    private int level;
    private int infoId;
    private int paceType;
    private int paceGoalType;
    private int activityType;
    /**
     * Phases in the order the caller supplied them; the constructor stores the caller's list as
     * given, not a copy, so both sides share one list.
     */
    private ArrayList<PaceElementInfo> paceElement;

    public PaceSetterInfo(int index, String name, String gender, float distance, int duration, int grade, int level,
                          int infoId, int paceType, int paceGoalType, int activityType, ArrayList<PaceElementInfo> paceElement) {
        // Presets carry no uuid, so null is passed on; getUuid then returns null for a preset,
        // alongside its index of 0..9.
        this(index, null, name, gender, distance, duration, grade, level, infoId, paceType, paceGoalType, activityType, paceElement);
    }

    public PaceSetterInfo(int index, String uuid, String name, String gender, float distance, int duration, int grade,
                          int level, int infoId, int paceType, int paceGoalType, int activityType,
                          ArrayList<PaceElementInfo> paceElement) {
        this.index = index;
        this.uuid = uuid;
        this.name = name;
        this.gender = gender;
        this.distance = distance;
        this.duration = duration;
        this.grade = grade;
        this.level = level;
        this.infoId = infoId;
        this.paceType = paceType;
        this.paceGoalType = paceGoalType;
        this.activityType = activityType;
        this.paceElement = paceElement;
    }

    public int getIndex() {
        return index;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public float getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getGrade() {
        return grade;
    }

    public int getLevel() {
        return level;
    }

    public int getInfoId() {
        return infoId;
    }

    public int getPaceType() {
        return paceType;
    }

    public int getpaceGoalType() {
        return paceGoalType;
    }

    public int getActivityType() {
        return activityType;
    }

    /**
     * Returns the field itself, so adding or removing elements here alters this pace setter.
     */
    public ArrayList<PaceElementInfo> getPaceElement() {
        return paceElement;
    }

    @Override
    public String toString() {
        // Prints only the identifying fields; distance, duration, grade, level, goal type,
        // activity type and the phases are left out.
        return "PaceSetterInfo[index=" + index + ", uuid=" + uuid + ", name=" + name + ", gender=" + gender
                + ", infoId=" + infoId + ", paceType=" + paceType + "]";
    }
}
