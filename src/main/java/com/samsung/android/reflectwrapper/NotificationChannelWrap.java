/*
 * Reads channel settings by reflection in two hops: callClassAndMethod calls the object's
 * no-argument getChannel, then calls a getter on the returned channel. Both must be public on the
 * runtime classes. suppressAlertingDueToGrouping instead goes through ReflectUtil on a
 * Notification.
 */
package com.samsung.android.reflectwrapper;

import android.app.Notification;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationChannelWrap {
    private static final String TAG = "NotificationChannelWrap";

    public static Uri getSound(Object clazz) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {
        return (Uri) callClassAndMethod(callClassAndMethod(clazz, "getChannel"), "getSound");
    }

    public static boolean shouldVibrate(Object clazz) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {
        return (boolean) callClassAndMethod(callClassAndMethod(clazz, "getChannel"), "shouldVibrate");
    }

    public static int getImportance(Object clazz) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {
        return (int) callClassAndMethod(callClassAndMethod(clazz, "getChannel"), "getImportance");
    }

    /**
     * Looks the method up on the runtime class with no parameter types, so only public no-argument
     * methods match; a missing one throws NoSuchMethodException, and an exception from the method
     * itself arrives wrapped in InvocationTargetException.
     */
    public static Object callClassAndMethod(Object clazz, String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, Exception {
        Method method = clazz.getClass().getMethod(methodName);
        Log.d(TAG, "Call class : " + clazz.getClass().getName() + " / method : " + methodName);
        return method.invoke(clazz);
    }

    public static boolean suppressAlertingDueToGrouping(Notification clazz) throws Exception {
        return (boolean) ReflectUtil.callMethod(clazz, "suppressAlertingDueToGrouping");
    }
}
