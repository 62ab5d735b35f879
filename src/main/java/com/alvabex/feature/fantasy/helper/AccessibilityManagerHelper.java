/*
 * Registers one accessibility state listener on the application's AccessibilityManager. Whenever
 * accessibility is or becomes enabled, the listener calls the manager's hidden state setter
 * through reflection with 0. registerStateListener does nothing until FantasyHost has an
 * application, so it can safely be called again later. Failures of the reflective call are only
 * printed and logged, never thrown.
 */
package com.alvabex.feature.fantasy.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.host.FantasyHost;

import java.lang.reflect.Method;

public class AccessibilityManagerHelper {
    /**
     * Non-null once a listener is registered, which stops a second registration. The static
     * reference also keeps the listener reachable for the life of the process.
     */
    private static Object accessibilityListener = null;

    public static void registerStateListener() {
        if (accessibilityListener == null && FantasyHost.getApplication() != null
                && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final AccessibilityManager accessibilityManager =
                    (AccessibilityManager) FantasyHost.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null) {
                accessibilityListener = new AccessibilityManager.AccessibilityStateChangeListener() {
                    public void onAccessibilityStateChanged(final boolean b) {
                        if (Logger.debug()) {
                            Logger.d("AccessibilityManagerHelper", "WebViewTweaker.onAccessibilityStateChanged:" + b);
                        }
                        // Only a change to enabled triggers the reset; a change to disabled is
                        // ignored.
                        if (b) {
                            setAccessibilityState(accessibilityManager);
                        }
                    }
                };
                accessibilityManager.addAccessibilityStateChangeListener((AccessibilityManager.AccessibilityStateChangeListener) accessibilityListener);
                // Covers the case where accessibility was already enabled before the listener was
                // added.
                if (accessibilityManager.isEnabled()) {
                    setAccessibilityState(accessibilityManager);
                }
            }
        }
    }

    // Resets the manager's internal state to 0 through the hidden setter
    static void setAccessibilityState(final AccessibilityManager targetManager) {
        try {
            Method method;
            // The hidden method is looked up by name according to API level: setStateLocked from
            // Lollipop on, setState before that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                method = AccessibilityManager.class.getDeclaredMethod("setStateLocked", Integer.TYPE);
            } else {
                method = AccessibilityManager.class.getDeclaredMethod("setState", Integer.TYPE);
            }
            if (method != null) {
                // Needed because the method is not public.
                method.setAccessible(true);
                method.invoke(targetManager, 0);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
            if (Logger.debug()) {
                Logger.d("AccessibilityManagerHelper", "WebViewTweaker.setAccessibilityState:" + Log.getStackTraceString(throwable));
            }
        }
    }
}
