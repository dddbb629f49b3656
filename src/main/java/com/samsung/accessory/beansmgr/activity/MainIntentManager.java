/*
 * Builds intents that open MainTabActivity, optionally naming a follow-up screen in the "activity"
 * extra. onNewIntent starts that screen only if it is one of two allowed classes.
 */
package com.samsung.accessory.beansmgr.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicTransferModeSelectActivity;

public class MainIntentManager {
    private static final String ACTIVITY = "activity";

    public static Intent getMainIntent(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // 603979776 is 0x24000000, which is FLAG_ACTIVITY_CLEAR_TOP plus FLAG_ACTIVITY_SINGLE_TOP.
        // An existing MainTabActivity is reused and the activities above it are cleared.
        intent.addFlags(603979776);
        return intent;
    }

    public static Intent getMusicSettingIntent(Context context) {
        Intent intent = getMainIntent(context);
        intent.putExtra("activity", MusicSettingActivity.class.getName());
        return intent;
    }

    public static Intent getTransferSelectMethodIntent(Context context) {
        Intent intent = getMainIntent(context);
        intent.putExtra("activity", MusicTransferModeSelectActivity.class.getName());
        return intent;
    }

    public static void onNewIntent(Context context, Intent intent) {
        String activityName = intent.getStringExtra("activity");
        // An allow-list check: a missing or empty extra, or any class name other than the two
        // listed, is ignored without starting anything.
        if (!TextUtils.isEmpty(activityName) && isLaunchableActivity(activityName)) {
            try {
                Intent newIntent = new Intent(context, Class.forName(activityName));
                // All extras are copied over, including the "activity" key itself. getExtras is
                // non-null here because a non-empty string extra was just read.
                newIntent.putExtras(intent.getExtras());
                context.startActivity(newIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLaunchableActivity(String activityName) {
        return MusicSettingActivity.class.getName().equals(activityName)
                || MusicTransferModeSelectActivity.class.getName().equals(activityName);
    }
}
