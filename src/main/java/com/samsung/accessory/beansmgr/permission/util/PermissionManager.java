/*
 * Decides between the system permission dialog and the settings dialog by combining the platform's
 * grant check with a private SharedPreferences file that holds, per permission name, the "don't
 * ask again" flag. The flag is written only through setPermissionNeverAskAgain; nothing here sets
 * it on its own. isBasicPermissionGranted and isSystemDialogEnable let a caller choose between a
 * system request and showPermissionSettingsDialog. Every check and the dialog's list work only on
 * the permissions not yet granted, which getDeniedPermissions filters from the given array.
 */
package com.samsung.accessory.beansmgr.permission.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;

/**
 * Runtime permission checks. The screens ask for the app's permissions with the system dialog
 * until one is refused with "don't ask again"; from then on only the app's details in Settings
 * can grant it, and showPermissionSettingsDialog leads the user there.
 */
public class PermissionManager {
    private static final String TAG = "Beans_PermissionManager";
    /** Per permission name: true once it was refused with "don't ask again". */
    private static final String PREFERENCE_NEVER_ASK_AGAIN = "preference_permission_never_ask_again";

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot create two
     * instances; the instance holds no state of its own.
     */
    private static PermissionManager sInstance = null;

    public interface DialogListener {
        void onRequestPositiveAction();

        void onRequestNegativeAction();

        void onRequestDismissAction();
    }

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public static void setPermissionNeverAskAgain(Context context, String permission, boolean value) {
        Log.d(TAG, "setPermissionNeverAskAgain : " + permission + " " + value);
        // The permission name itself is the key, so the file holds one boolean per permission.
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // later isSystemDialogEnable sees it.
        getPrefs(context).edit().putBoolean(permission, value).apply();
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isBasicPermissionGranted(Context context, String[] permissions) {
        // Also true for an empty array, as nothing can then be denied.
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    /** Whether the system dialog can still ask for every missing permission. */
    public boolean isSystemDialogEnable(Activity activity, String[] permissions) {
        SharedPreferences prefs = getPrefs(activity);
        // Only denied permissions are checked, so a flag still true for a permission granted later
        // in Settings does not block. Example: with CAMERA granted and flagged and LOCATION denied
        // but not flagged, the result is true.
        for (String permission : getDeniedPermissions(activity, permissions)) {
            // A missing key reads as false, so a permission never marked counts as still askable
            // through the system dialog.
            if (prefs.getBoolean(permission, false)) {
                return false;
            }
        }
        return true;
    }

    /** Shows and returns a dialog naming the missing permissions, with a button to the app's settings. */
    public AlertDialog showPermissionSettingsDialog(Activity activity, String appName, String[] permissions,
            final DialogListener listener) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder labels = new StringBuilder();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            CharSequence label = permission;
            try {
                // If the package manager does not know the name, the raw permission string set
                // above stays as the label.
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "no label for " + permission);
            }
            // Each label goes on its own line after "- "; when every permission is granted the
            // list comes out empty.
            labels.append("\n- ").append(label);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(activity.getString(R.string.permission_dialog_message, appName, labels))
                .setPositiveButton(R.string.permission_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The listener must not be null: each button and the dismiss callback call
                        // it unguarded.
                        listener.onRequestPositiveAction();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onRequestNegativeAction();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // AlertDialog also dismisses itself after a button press, so this follows
                        // onRequestPositiveAction or onRequestNegativeAction as well as a back
                        // press or outside touch.
                        listener.onRequestDismissAction();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Keeps the input order of the permissions that are not granted.
     */
    private ArrayList<String> getDeniedPermissions(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NEVER_ASK_AGAIN, Context.MODE_PRIVATE);
    }
}
