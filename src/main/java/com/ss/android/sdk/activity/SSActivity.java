/*
 * Base activity that sends enter and exit animations through ActivityAnimHelper using
 * mActivityAnimType, in onCreate and in finish. It lazily builds one centred CustomToast that
 * every show method shares, and destroys it in onDestroy. It also records the first theme id it
 * accepts.
 */
package com.ss.android.sdk.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.bytedance.common.utility.CustomToastHost;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.toast.CustomToast;
import com.ss.android.sdk.ActivityAnimHelper;

public class SSActivity extends AbsActivity implements CustomToastHost {
    private CustomToast mCustomToast;
    private int mOriginTheme = -1;
    /**
     * Read after super.onCreate and again in finish, so a subclass must set it before calling
     * super.onCreate for the enter animation to use it.
     */
    protected int mActivityAnimType = 0;

    public boolean useImmerseMode() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAnimHelper.applyEnterAnim(this, this.mActivityAnimType);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.mCustomToast != null) {
            this.mCustomToast.destroy();
        }
    }

    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    // Ignored; transitions go through superOverridePendingTransition
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    public void finish() {
        super.finish();
        ActivityAnimHelper.applyExitAnim(this, this.mActivityAnimType);
    }

    public void showCustomToast(String text) {
        // Nothing is shown unless isViewValid() reports true; the toast is created only on first
        // use.
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.show(text);
        }
    }

    public void showCustomLongToast(int lastTime, String text) {
        if (isViewValid()) {
            ensureCustomToast();
            // lastTime is passed to setDuration before the text is shown.
            this.mCustomToast.setDuration(lastTime).show(text);
        }
    }

    public void showCustomToast(String text, int width, int height) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.show(text);
        }
    }

    public void showCustomToast(int drawableId, String text) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.show(text, drawableId);
        }
    }

    public void showCustomToast(int drawableId, String text, int width, int height) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.show(text, drawableId);
        }
    }

    private void ensureCustomToast() {
        if (this.mCustomToast == null) {
            this.mCustomToast = new CustomToast(this).setGravity(Gravity.CENTER);
        }
    }

    /**
     * Does nothing if no toast was ever created.
     */
    public void dismissCustomToast() {
        if (this.mCustomToast != null) {
            this.mCustomToast.dismiss();
        }
    }

    public int getOriginTheme() {
        return this.mOriginTheme;
    }

    /**
     * Negative ids are dropped entirely and never reach super.setTheme. mOriginTheme keeps the
     * first accepted id, with -1 meaning none yet: setTheme(A) then setTheme(B) leaves
     * getOriginTheme() at A.
     */
    public void setTheme(int resid) {
        if (resid >= 0) {
            if (this.mOriginTheme == -1) {
                this.mOriginTheme = resid;
            }
            super.setTheme(resid);
        }
    }
}
