/*
 * Shows one tip overlay, an UpdateView, on top of an activity's content and tracks it through a
 * weak reference, so the manager never keeps a detached view alive. showTip shows caller-worded
 * text at most once per instance, and showUpdateTip shows the fixed update wording without that
 * limit. isShowing and dismiss act on whichever view was attached last, and isTipEnabled reads two
 * settings to decide whether the update tip applies.
 */
package com.alvabex.feature.fantasy.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.widget.UpdateView;

import java.lang.ref.WeakReference;

public class FantasyTipManager {
    private static FantasyTipManager sInstance;
    /**
     * Raised only after showTip attaches a tip successfully, and nothing resets it, so once it
     * reaches 1 every later showTip returns at once.
     */
    private int mShowCount = 0;
    private WeakReference<UpdateView> mTipView;

    public static FantasyTipManager getInstance() {
        if (sInstance == null) {
            sInstance = new FantasyTipManager();
        }
        return sInstance;
    }

    private FantasyTipManager() {
    }

    public void showTip(Activity activity, boolean showContinueWatch, String title, String tip, String confirm) {
        if (activity != null && FantasyHost.getHostBridge().canShowTip()) {
            if (this.mShowCount >= 1) {
                return;
            }
            // Detaches any earlier tip first, so only the newest tip sits in the content view.
            if (this.mTipView != null) {
                UIUtils.detachFromParent(this.mTipView.get());
            }
            UpdateView view = new UpdateView(activity);
            try {
                ViewGroup rootView = (ViewGroup) activity.findViewById(16908290);
                UIUtils.setViewVisibility(view, View.GONE);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                rootView.addView(view);
                view.show(title, tip, confirm);
                view.setContinueWatchVisible(showContinueWatch);
                view.bringToFront();
                this.mTipView = new WeakReference<>(view);
                // Counted only here, after every step has succeeded; if anything above throws, the
                // exception is swallowed and a later call may try again.
                this.mShowCount++;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike showTip, this skips the host's canShowTip check, does not count toward the one-show
     * limit, always shows continue-watch and does not bring the view to the front.
     */
    public void showUpdateTip(Activity activity) {
        if (activity != null) {
            if (this.mTipView != null) {
                UIUtils.detachFromParent(this.mTipView.get());
            }
            UpdateView view = new UpdateView(activity);
            try {
                ViewGroup rootView = (ViewGroup) activity.findViewById(16908290);
                UIUtils.setViewVisibility(view, View.GONE);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                rootView.addView(view);
                view.show(activity.getString(R.string.fantasy_update_version), activity.getString(R.string.fantasy_update_buffer_drawcash), activity.getString(R.string.fantasy_update_right_now));
                view.setContinueWatchVisible(true);
                this.mTipView = new WeakReference<>(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only while the last tip is still reachable and VISIBLE; a dismissed or
     * garbage-collected view reports false.
     */
    public boolean isShowing() {
        boolean showing = false;
        if (this.mTipView == null) {
            return false;
        }
        View tip = this.mTipView.get();
        if (tip != null && tip.getVisibility() == View.VISIBLE) {
            showing = true;
        }
        return showing;
    }

    /**
     * Hides the tip but leaves it attached; the next show call detaches it.
     */
    public void dismiss() {
        if (this.mTipView != null) {
            UIUtils.setViewVisibility(this.mTipView.get(), View.GONE);
        }
    }

    /**
     * For example, lowestSdkVersion "5" gives true, "4" gives false, and a non-number falls back
     * to 1 and gives false. Every case gives false when updateVersionShow is not positive.
     */
    public boolean isTipEnabled() {
        boolean enabled = false;
        boolean showUpdate = FantasySettings.getInstance().updateVersionShow.isPositive();
        if (!showUpdate) {
            return false;
        }
        int sdk;
        try {
            sdk = Integer.valueOf(FantasySettings.getInstance().lowestSdkVersion.getValue()).intValue();
        } catch (Exception e) {
            sdk = 1;
        }
        // Enabled only when the configured version is above 4
        if (4 < sdk) {
            enabled = true;
        } else if (4 >= sdk) {
            enabled = false;
        }
        return enabled;
    }
}
