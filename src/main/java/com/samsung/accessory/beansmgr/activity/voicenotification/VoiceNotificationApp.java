/*
 * Holds one row of the voice-notification app list: a checked state, an enable state, an icon
 * given either as a resource id or as a Drawable, the app name and its package name. The class is
 * Parcelable. writeToParcel and readFromParcel must keep the same field order, and only the
 * checked state, icon resource id, name and package travel through a Parcel.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class VoiceNotificationApp implements Parcelable
{

    private static String TAG = "Beans_VoiceNotificationListItem";

    private boolean isChecked;
    /**
     * Set true by both value constructors. It is false after the no-arg constructor or after
     * unparceling, since it is not written to the Parcel.
     */
    private boolean isEnable;
    private int mAppIconResId;
    /**
     * Not parceled, so it is null after a round trip and an unparceled item carries only
     * mAppIconResId.
     */
    private Drawable mAppIcon;
    private String mAppName;
    private String mPackageName;

    public VoiceNotificationApp() {
    }

    protected VoiceNotificationApp(Parcel in) {
        readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Stored as one byte, 1 for checked and 0 otherwise; readFromParcel treats only 1 as true.
        dest.writeByte( (byte) (isChecked ? 1 : 0));
        dest.writeInt(mAppIconResId);
        dest.writeString(mAppName);
        dest.writeString(mPackageName);
    }

    /**
     * Reads in the exact write order: byte, int, string, string. Reordering either side would
     * shift every later value.
     */
    private void readFromParcel(Parcel in) {
        isChecked = in.readByte() == 1;
        mAppIconResId = in.readInt();
        mAppName = in.readString();
        mPackageName = in.readString();
    }

    public VoiceNotificationApp( boolean isChecked, int appIconResId, String appName,  String packageName ) {
        this.isChecked = isChecked;
        this.mAppIconResId = appIconResId;
        this.mAppName = appName;
        this.mPackageName = packageName;
        isEnable = true;
    }

    public VoiceNotificationApp( boolean isChecked, Drawable appIcon, String appName,  String packageName ) {
        this.isChecked = isChecked;
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mPackageName = packageName;
        isEnable = true;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getAppIconResId() {
        return mAppIconResId;
    }

    public void setAppIconResId(int appIconResId) {
        this.mAppIconResId = appIconResId;
    }

    public Drawable getAppIconImg() {
        return mAppIcon;
    }

    public void setAppIconImg(Drawable appIconImg) {
        this.mAppIcon = appIconImg;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework uses this to rebuild items and typed arrays; newArray returns an array
     * of the given size whose slots are all null.
     */
    public static final Creator<VoiceNotificationApp> CREATOR = new Creator<VoiceNotificationApp>() {
        @Override
        public VoiceNotificationApp createFromParcel(Parcel in) {
            return new VoiceNotificationApp(in);
        }

        @Override
        public VoiceNotificationApp[] newArray(int size) {
            return new VoiceNotificationApp[size];
        }
    };



}
