/*
 * Keeps the night-mode overlay fitted to an activity window after configuration changes.
 * NightModeUtils registers it when night mode is enabled. On each change it uses the decor view's
 * tag to see whether an overlay was added, then finds the overlay by id. It swaps the overlay's
 * width and height if they contradict the new orientation, then raises the overlay above its
 * siblings.
 */
package com.ss.android.baseapp;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.newmedia.R;

public final class ActivityConfigListener implements ComponentCallbacks {
    final Activity activity;

    ActivityConfigListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Intentionally does nothing; only configuration changes matter here.
     */
    @Override
    public void onLowMemory() {
    }

    // On rotation, swap the overlay's width and height so it still covers the window.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        Object tagObj = decorView.getTag(R.id.tag_night_view);
        if (tagObj != null) {
            View view = decorView.findViewById(R.id.tag_night_view);
            if (view != null) {
                ViewGroup.LayoutParams desLp = view.getLayoutParams();
                // Example: an overlay of 1080x1920 under a landscape configuration has width below
                // height, so it becomes 1920x1080; dimensions that already match the orientation
                // are left as they are.
                boolean rotated = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && desLp.width < desLp.height)
                        || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && desLp.width > desLp.height);
                if (rotated) {
                    int height = desLp.width;
                    desLp.width = desLp.height;
                    desLp.height = height;
                    view.setLayoutParams(desLp);
                }
                // Runs even without a swap, keeping the overlay above any children added after it.
                view.bringToFront();
            }
        }
    }
}
