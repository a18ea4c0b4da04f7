/*
 * Sends the outcome of a permission request to the host's annotated methods. The request counts as
 * granted only when grantResults is non-empty and every entry is PERMISSION_GRANTED; then each
 * @PermissionSuccess method with the request code runs, otherwise each @PermissionFail one.
 * Methods are looked up on the host's class and on every superclass below Object, so handlers
 * declared in a base screen run too.
 */
package com.raltalix.qsapp.permissionhelp;

import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands a permission request's result to the host's @PermissionSuccess or @PermissionFail method
 * of the same request code. BaseActivity, BaseFragment and BaseDialogFragment call it from
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty array, as when the request was cancelled, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (granted ? isFor(method.getAnnotation(PermissionSuccess.class), requestCode)
                        : isFor(method.getAnnotation(PermissionFail.class), requestCode)) {
                    invoke(host, method);
                }
            }
        }
    }

    private static boolean isFor(PermissionSuccess a, int requestCode) {
        return a != null && a.value() == requestCode;
    }

    private static boolean isFor(PermissionFail a, int requestCode) {
        return a != null && a.value() == requestCode;
    }

    private static void invoke(Object host, Method method) {
        try {
            // setAccessible lets private handler methods be called, and the handler is invoked
            // with no arguments.
            method.setAccessible(true);
            method.invoke(host);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // A RuntimeException thrown by the handler is rethrown unchanged; any other throwable
            // is wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
