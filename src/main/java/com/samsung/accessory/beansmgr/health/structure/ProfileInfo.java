package com.samsung.accessory.beansmgr.health.structure;

import java.util.Arrays;

/**
 * The user profile sent by the health app. gender: 1 male, 2 female; distanceUnit: 0 km, 1 mi;
 * -1 (or a null birth date, "yyyyMMdd") means the field was not sent. The step scale factors
 * and hash come from the step calibration; the hash is -1 when there is none.
 */
public class ProfileInfo {
    private int gender;
    private int height;
    private int weight;
    private int distanceUnit;
    private String birthDate;
    private float[] scaleFactors;
    private float scaleHash;

    public ProfileInfo(int gender, int height, int weight, int distanceUnit, String birthDate,
                       float[] scaleFactors, float scaleHash) {
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.distanceUnit = distanceUnit;
        this.birthDate = birthDate;
        this.scaleFactors = scaleFactors;
        this.scaleHash = scaleHash;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public float[] getScaleFactors() {
        return scaleFactors;
    }

    public float getScaleHash() {
        return scaleHash;
    }

    @Override
    public String toString() {
        return "ProfileInfo[gender=" + gender + ", height=" + height + ", weight=" + weight + ", distanceUnit="
                + distanceUnit + ", birthDate=" + birthDate + ", scaleHash=" + scaleHash
                + ", scaleFactors=" + Arrays.toString(scaleFactors) + "]";
    }
}
