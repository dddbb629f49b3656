package com.samsung.android.reflectwrapper;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method, hidden platform methods included, by its name on the target's class. The
 * method is chosen by name and number of arguments, each argument fitting its parameter; callers
 * pass primitives boxed (an Integer for an int parameter).
 */
public class ReflectUtil {
    private static final String TAG = "Beans_ReflectUtil";

    /**
     * Returns the method's result, boxed, or null for a void method and on any failure, which is
     * logged.
     */
    public static Object callMethod(Object target, String methodName, Object... args) {
        try {
            return callMethodThrowsException(target, methodName, args);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "callMethod : " + e);
            return null;
        }
    }

    /**
     * As callMethod, but a method that is not there throws NoSuchMethodException.
     */
    public static Object callMethodThrowsException(Object target, String methodName, Object... args) throws NoSuchMethodException {
        Method method = findMethod(target.getClass(), methodName, args);
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            Log.e(TAG, "callMethod " + methodName + " : " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName + " with " + args.length + " arguments");
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !boxed(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** The wrapper class of a primitive type (int gives Integer), other types as they are. */
    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
