/*
 * Static helpers for build and region checks, window flag changes and opening a fragment host
 * activity. Region checks read the sales code property on every call and compare it with fixed
 * code lists. The Japan check also reads the SIM country code, which needs the context that
 * ApplicationClass.onCreate stores. isTablet caches the characteristics property in a shared
 * static field. The status bar helper sets a window flag through reflection and picks the field by
 * SDK level.
 */
package com.samsung.accessory.beansmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;

import java.lang.reflect.Field;

import braladex.android.os.SystemProperties;

public final class Utilities {

    public static final String TAG = "Beans_Utilities";

    public static boolean isEngBuild() {
        Log.d(TAG, "Build.Type : " + Build.TYPE);
        // Compares the raw Build.TYPE string, so "userdebug" and "user" both give false.
        return "eng".equals(Build.TYPE);
    }

    /**
     * Wraps isEngBuild so that a NoSuchMethodError while reading the build type is logged and
     * becomes false.
     */
    public static boolean DEBUGGABLE() {
        boolean isdebuggable = false;
        try {
            isdebuggable = isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }

        return isdebuggable;
    }

    /**
     * Up to KitKat, it reads the static PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION
     * constant and ORs it into privateFlags. On later releases it updates the instance field
     * samsungFlags instead. setAttributes is called again so the window applies the changed
     * parameters, and a missing field or an access failure is logged and leaves the window
     * unchanged.
     */
    static public void enableStatusBarOpenByNotification(Window window) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (window == null) {
                Log.w(TAG, "enableStatusBarByNotification - _window is NULL");
                return;
            }
            try {
                final Field field =
                        WindowManager.LayoutParams.class.getField("PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
                if (field != null) {
                    // The field is static, so the object passed to getInt is ignored and the
                    // constant's value is read.
                    final int flag = field.getInt(field);
                    final WindowManager.LayoutParams lp = window.getAttributes();
                    lp.privateFlags = lp.privateFlags | flag;
                    window.setAttributes(lp);
                } else
                    Log.w(TAG, "enableStatusBarByNotification - field not exist");
            } catch (SecurityException e) {
                Log.w(TAG, "enableStatusBarByNotification - SecurityException");
            } catch (NoSuchFieldException e) {
                Log.w(TAG, "enableStatusBarByNotification - NoSuchFieldException");
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "enableStatusBarByNotification - IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.w(TAG, "enableStatusBarByNotification - IllegalAccessException");
            } catch (Exception e) {
                Log.w(TAG, "enableStatusBarByNotification - Unknown exception");
            }
        } else {
            Log.v(TAG, "enableStatusBarByNotification - SDK version > KITKAT");
            WindowManager.LayoutParams lp = window.getAttributes();
            Class c = lp.getClass();
            try {
                Field field = c.getDeclaredField("samsungFlags");
                if (field != null) {
                    int samsungFlag = field.getInt(lp);
                    // Samsung flag bit that lets the status bar open from a notification
                    field.setInt(lp, samsungFlag | 2);
                    window.setAttributes(lp);
                }
            } catch (NoSuchFieldException e) {
                Log.w(TAG, "enableStatusBarByNotification - NoSuchFieldException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.w(TAG, "enableStatusBarByNotification - IllegalAccessException");
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.w(TAG, "enableStatusBarByNotification - SecurityException");
                e.printStackTrace();
            }

        }
    }

    /**
     * An empty or null value does not count as cached, so the property is read again on the next
     * call.
     */
    public static String mDeviceType;

    /**
     * A value containing "tablet", such as "tablet" itself, gives true, and later calls answer
     * from the cached string.
     */
    public static boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        }

        mDeviceType = SystemProperties.get("ro.build.characteristics");
        return (mDeviceType != null && mDeviceType.contains("tablet"));
    }

    public static String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code");
    }

    public static final String MCC_OF_JAPAN = "440";

    /**
     * Operator strings are the country code followed by the network code, so the first three
     * characters are kept; for example, "12345" gives "123". A null string, or one of three
     * characters or fewer, gives "".
     */
    private static String getMcc() {
        TelephonyManager telephonyManager = (TelephonyManager) (ApplicationClass.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null && simOperator.length() > 3) {
            String mcc = simOperator.substring(0, 3);
            return mcc;
        }
        return "";
    }

    public static boolean isUSModel() {
        String csc = getSalesCode();
        Log.d(TAG, "Sales code = " + csc);
        // Exact, case-sensitive matches; isKoreaModel works the same way, while the China and
        // Japan checks ignore case.
        return ("AWS".equals(csc) || "CLW".equals(csc) || "DOB".equals(csc) || "TMB".equals(csc) || "USC".equals(csc)
                || "VZW".equals(csc));
    }

    public static boolean isKoreaModel() {
        String csc = getSalesCode();
        Log.d(TAG, "Sales code = " + csc);
        return ("SKT".equals(csc) || "SKC".equals(csc) || "SKO".equals(csc) || "KTT".equals(csc) || "KTC".equals(csc)
                || "KTO".equals(csc) || "LGT".equals(csc) || "LUC".equals(csc) || "LUO".equals(csc)
                || "ANY".equals(csc) || "KOO".equals(csc));
    }

    public static boolean isChinaModel() {
        String csc = getSalesCode();
        Log.d(TAG, "Sales code = " + csc);
        return (   csc.equalsIgnoreCase("CHN")   || csc.equalsIgnoreCase("CHM") ||
                csc.equalsIgnoreCase("CHU")   || csc.equalsIgnoreCase("CTC") ||
                csc.equalsIgnoreCase("CHC")   || csc.equalsIgnoreCase("CHZ"));
    }


    public static boolean isJapanModel() {
        String csc = getSalesCode();
        Log.d(TAG, "Sales code = " + csc);
        // Either condition suffices, so a SIM whose country code equals MCC_OF_JAPAN makes this
        // true whatever the sales code is.
        return (MCC_OF_JAPAN.equals(getMcc()) || csc.equalsIgnoreCase("DCM")
                || csc.equalsIgnoreCase("KDI") || csc.equalsIgnoreCase("KDDI")
                || csc.equalsIgnoreCase("SBM") || csc.equalsIgnoreCase("UQM")
                || csc.equalsIgnoreCase("JCO") || csc.equalsIgnoreCase("RKT")
                || csc.equalsIgnoreCase("XJP"));
    }

    /**
     * Passes the target class name in the "class" extra; NEW_TASK lets a non-activity context,
     * such as the application context, start the activity.
     */
    public static void addSecondFragment(Context context, Class<?> cls) {
        Log.d(TAG, "addSecondFragment()");
        Intent intent = new Intent(context, SecondFragmentActivity.class);
        intent.putExtra("class", cls.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
