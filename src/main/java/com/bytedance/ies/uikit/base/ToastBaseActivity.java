/*
 * Base activity that shows custom toasts and reports its lifecycle to a shared toast manager and a
 * transition helper. Each show call checks that the view is valid and that toasts are not blocked,
 * then builds a new toast whose style depends on getToastMode. Creation and finish pass the page
 * id to the transition helper, while pause, stop, resume and activity results go to the toast
 * manager.
 */
package com.bytedance.ies.uikit.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.bytedance.common.utility.ActivityComponent;
import com.bytedance.ies.uikit.toast.CustomToast;
import com.bytedance.ies.uikit.toast.ToastAnimations;
import com.bytedance.ies.uikit.toast.ToastManager;
import com.bytedance.ugc.ui.resource.Layouts;

public class ToastBaseActivity extends AbsActivity implements ActivityComponent {
    /**
     * Static, so every instance shares one listener; it is called on each window focus change only
     * when it is non-null.
     */
    private static FocusListener focusListener;
    /**
     * Reset to false in onCreate and switched by disableCustomToast and enableCustomToast; while
     * it is true, all three show methods do nothing.
     */
    private boolean customToastBlocked;
    /**
     * Read in onCreate and finish, so the transition helper gets whatever value it holds at those
     * two points.
     */
    protected int pageId = 0;

    public interface FocusListener {
        void onFocusChanged(Activity activity, boolean z);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.customToastBlocked = false;
        ActivityTransitionHelper.onActivityCreated(this, this.pageId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onPause() {
        ToastManager.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // The toast manager is told of the resume before the result reaches super.
        ToastManager.getInstance().onActivityResume(this);
        super.onActivityResult(i, i2, intent);
    }

    public void applyTransition(int i, int i2) {
        super.overridePendingTransition(i, i2);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitionHelper.onActivityFinished(this, this.pageId);
    }

    @Override
    public void showCustomToast(String str) {
        if (isViewValid() && !this.customToastBlocked) {
            buildToast().show(str);
        }
    }

    @Override
    public void showCustomLongToast(int i, String str) {
        if (isViewValid() && !this.customToastBlocked) {
            buildToast().show(str, i);
        }
    }

    @Override
    public void showCustomToast(int i, String str, int i2, int i3) {
        if (isViewValid() && !this.customToastBlocked) {
            // Gravity is set after buildToast, so i3 replaces the mode's default gravity; i2 is
            // widened to a long duration.
            buildToast().setDuration((long) i2).setGravity(i3).show(str, i);
        }
    }

    /**
     * With the default mode 1 the else branch runs: a centered toast from the system-style layout
     * that fades in and out and ignores touch. Mode 0 gives a top-aligned, touch-dismissable toast
     * with a light theme, and mode 2 gives the same with a dark theme.
     */
    private CustomToast buildToast() {
        CustomToast customToast;
        if (getToastMode() == 0) {
            customToast = new CustomToast(this);
            customToast.setGravity(Gravity.TOP).setScaleEnabled(false).setDarkTheme(false).setTouchDismissable(true);
        } else if (getToastMode() == 2) {
            customToast = new CustomToast(this);
            customToast.setGravity(Gravity.TOP).setScaleEnabled(false).setDarkTheme(true).setTouchDismissable(true);
        } else {
            customToast = new CustomToast(this, Layouts.custom_system_toast_new);
            customToast.setGravity(Gravity.CENTER).setScaleEnabled(false).setTouchDismissable(false).setAnimators(ToastAnimations.fadeIn(customToast.getView()), ToastAnimations.fadeOut(customToast.getView()));
        }
        return customToast;
    }

    /**
     * Returns 1; an override returning 0 or 2 selects the top-aligned styles in buildToast.
     */
    public int getToastMode() {
        return 1;
    }

    public void disableCustomToast() {
        this.customToastBlocked = true;
    }

    public void enableCustomToast() {
        this.customToastBlocked = false;
    }

    // Transitions are only applied through applyTransition.
    @Override
    public void overridePendingTransition(int i, int i2) {
    }

    @Override
    public void onBackPressed() {
        // If super throws IllegalStateException, the stack trace is printed and finish() runs
        // instead, which also notifies the transition helper.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (focusListener != null) {
            focusListener.onFocusChanged(this, z);
        }
    }
}
