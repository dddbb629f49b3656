package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.util.Log;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The list of sources that may be read aloud, each with its on/off state from Util
 * (preference_vn_app_enable): incoming and missed calls, the text-message app, alarm and
 * calendar, then the phone's launchable apps by name. The list is built once, on a background
 * thread started by the first getInstance; the screens poll isListCreated until it is there.
 */
public class VoiceNotificationUtil {
    private static final String TAG = "Beans_VoiceNotificationUtil";
    /** The name MainService checks missed calls under. */
    private static final String MISSED_CALL_NAME = "missed call";

    private static VoiceNotificationUtil sInstance = null;

    private final Context mContext;
    private volatile ArrayList<VoiceNotificationApp> mAppList = new ArrayList<VoiceNotificationApp>();
    private volatile boolean mListCreated = false;
    private volatile boolean mDestroyed = false;

    private VoiceNotificationUtil(Context context) {
        mContext = context;
    }

    public static synchronized VoiceNotificationUtil getInstance(Context context) {
        if (sInstance == null) {
            final VoiceNotificationUtil util = new VoiceNotificationUtil(context.getApplicationContext());
            sInstance = util;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    util.createList();
                }
            }, TAG).start();
        }
        return sInstance;
    }

    public static synchronized boolean hasInstance() {
        return sInstance != null;
    }

    public boolean isListCreated() {
        return mListCreated;
    }

    /** Off the main thread this waits for the list; on it, the list is empty until it is built. */
    public ArrayList<VoiceNotificationApp> getNotificationAppList(Context context) {
        if (!mListCreated && Looper.myLooper() != Looper.getMainLooper()) {
            createList();
        }
        return mAppList;
    }

    /** Names the rows of the given list and of the kept one again, in the current language. */
    public void updateAppNameApp(Context context, ArrayList<VoiceNotificationApp> list) {
        ArrayList<VoiceNotificationApp> apps = new ArrayList<VoiceNotificationApp>(list);
        apps.addAll(mAppList);
        for (VoiceNotificationApp app : apps) {
            app.setAppName(getLabel(app.getPackageName()));
        }
    }

    /** Tells the open list screens to show the kept list again, without building it anew. */
    public void notifyOnlyListUpdated(Context context) {
        context.sendBroadcast(new Intent(Constants.ACTION_NOTIFICATION_LIST_UPDATE).setPackage(context.getPackageName()));
    }

    public void destroy() {
        synchronized (VoiceNotificationUtil.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mDestroyed = true;
        mListCreated = false;
        mAppList = new ArrayList<VoiceNotificationApp>();
    }

    private synchronized void createList() {
        if (mListCreated || mDestroyed) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        ArrayList<String> packages = new ArrayList<String>();
        packages.add(Constants.INCOMING_CALL_NAME);
        packages.add(MISSED_CALL_NAME);
        String sms = Telephony.Sms.getDefaultSmsPackage(mContext);
        if (sms != null) {
            packages.add(Constants.MESSAGE_NAME);
        }
        packages.add(Constants.ALARM_NAME);
        packages.add(Constants.CALENDAR_NAME);
        int special = packages.size();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!packages.contains(pkg) && !pkg.equals(sms) && !pkg.equals(mContext.getPackageName())) {
                packages.add(pkg);
            }
        }

        ArrayList<VoiceNotificationApp> list = new ArrayList<VoiceNotificationApp>();
        for (String pkg : packages) {
            if (mDestroyed) {
                return;
            }
            list.add(new VoiceNotificationApp(Util.isAppNotificationEnabled(mContext, pkg), getIcon(pkg), getLabel(pkg), pkg));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(list.subList(special, list.size()), new Comparator<VoiceNotificationApp>() {
            @Override
            public int compare(VoiceNotificationApp a, VoiceNotificationApp b) {
                return collator.compare(a.getAppName(), b.getAppName());
            }
        });
        Log.d(TAG, "createList : " + list.size());
        mAppList = list;
        mListCreated = true;
    }

    private String getLabel(String pkg) {
        if (Constants.INCOMING_CALL_NAME.equals(pkg)) {
            return mContext.getString(R.string.notification_incoming_call);
        } else if (MISSED_CALL_NAME.equals(pkg)) {
            return mContext.getString(R.string.notification_missed_call);
        } else if (Constants.ALARM_NAME.equals(pkg)) {
            return mContext.getString(R.string.notification_alarm);
        } else if (Constants.CALENDAR_NAME.equals(pkg)) {
            return mContext.getString(R.string.notification_calendar);
        }
        PackageManager pm = mContext.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(getRealPackage(pkg), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private Drawable getIcon(String pkg) {
        PackageManager pm = mContext.getPackageManager();
        try {
            return pm.getApplicationIcon(getRealPackage(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /** The app that stands behind a row: the phone app for calls, the text-message app for messages. */
    private String getRealPackage(String pkg) {
        if (Constants.INCOMING_CALL_NAME.equals(pkg) || MISSED_CALL_NAME.equals(pkg)) {
            TelecomManager telecom = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            String dialer = telecom == null ? null : telecom.getDefaultDialerPackage();
            return dialer == null ? pkg : dialer;
        } else if (Constants.MESSAGE_NAME.equals(pkg)) {
            String sms = Telephony.Sms.getDefaultSmsPackage(mContext);
            return sms == null ? pkg : sms;
        }
        return pkg;
    }
}
