package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.accessory.beans.utils.SLog;

/**
 * One announcement to read aloud through the earbuds: an alarm (type 4864, time as HHmm), an
 * incoming call (4866), a calendar reminder (4867), a missed call (4869), an app notification
 * (NotificationService.TYPE_APP_NOTIFICATION) or the "all" marker (4873). The producers send it to
 * MainService as the Parcelable extra "vn_extra_msg" of UPDATE_VN_EVENT.
 */
public class VoiceNotificationMessage implements Parcelable {

    private static final String TAG = "Beans_VoiceNotificationMessage";

    private final int mType;
    private final String mPackageName;
    private final String mAppName;
    private final String mSender;
    private final String mMain;
    private final long mTime;

    /**
     * @param sender the caller's number or the notification's title, null when not read
     * @param main the text: alarm name, reminder title or notification text
     * @param time HHmm for alarms, else epoch milliseconds; 0 means the time is not read
     */
    public VoiceNotificationMessage(int type, String packageName, String appName, String sender, String main,
            long time) {
        mType = type;
        mPackageName = packageName;
        mAppName = appName;
        mSender = sender;
        mMain = main;
        mTime = time;
    }

    protected VoiceNotificationMessage(Parcel in) {
        // The read order must match writeToParcel.
        mType = in.readInt();
        mPackageName = in.readString();
        mAppName = in.readString();
        mSender = in.readString();
        mMain = in.readString();
        mTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mPackageName);
        dest.writeString(mAppName);
        dest.writeString(mSender);
        dest.writeString(mMain);
        dest.writeLong(mTime);
    }

    public int getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getSender() {
        return mSender;
    }

    public String getMain() {
        return mMain;
    }

    public long getTime() {
        return mTime;
    }

    /** Through SLog: the sender may be a phone number. */
    public void log() {
        SLog.d(TAG, toString());
    }

    @Override
    public String toString() {
        return "VoiceNotificationMessage [type=" + mType + ", packageName=" + mPackageName + ", appName="
                + mAppName + ", sender=" + mSender + ", main=" + mMain + ", time=" + mTime + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceNotificationMessage> CREATOR = new Creator<VoiceNotificationMessage>() {
        @Override
        public VoiceNotificationMessage createFromParcel(Parcel in) {
            return new VoiceNotificationMessage(in);
        }

        @Override
        public VoiceNotificationMessage[] newArray(int size) {
            return new VoiceNotificationMessage[size];
        }
    };
}
