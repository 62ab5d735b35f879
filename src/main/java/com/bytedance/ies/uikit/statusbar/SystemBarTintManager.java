/*
 * Decides once, in the constructor, whether the activity's window has a translucent status bar;
 * only then does it add a tint view to the decor view and set the translucent bit in the inherited
 * flags. The visibility and colour setters act on that view and do nothing when it was never made.
 */
package com.bytedance.ies.uikit.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an immersive (translucent status bar) window by laying a view of the
 * bar's height at the top of the decor view.
 */
public class SystemBarTintManager extends SystemBarTintState {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // Read before the window check, so the height is known even when there is no window.
        mStatusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Flags are read at construction only; a window made translucent later gets no tint view
        // and keeps mFlags at 0.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            mFlags |= FLAG_TRANSLUCENT_STATUS;
            ViewGroup decor = (ViewGroup) window.getDecorView();
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mStatusBarHeight);
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            decor.addView(mStatusBarTintView);
        }
    }

    public int getTintFlags() {
        return mFlags;
    }

    public void setStatusBarVisibility(int visibility) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(visibility);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }
}
