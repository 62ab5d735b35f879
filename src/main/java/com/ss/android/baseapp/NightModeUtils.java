/*
 * Dims an activity or dialog with a translucent dark overlay view, following ThemeConfig's
 * night-mode flag. Each apply method compares that flag with a tag stored on the target group.
 * When night mode is on but the tag is absent, the overlay is deferred to a one-shot global layout
 * listener so the group has a real size. When night mode is off but the tag is present, the
 * overlay is removed at once. setNightModeOverlay does the view work, setting the tag when adding
 * and clearing it when it removes a view.
 */
package com.ss.android.baseapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.newmedia.R;

public class NightModeUtils {
    public static void applyNightMode(Activity activity) {
        boolean isNightModeToggled = ThemeConfig.isNightModeToggled();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            Object tagObj = decorView.getTag(R.id.tag_night_view);
            // A set tag means an overlay was already added, so enabling again does nothing, and
            // disabling only acts when the tag is present.
            if (isNightModeToggled) {
                if (tagObj == null) {
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new NightModeLayoutListener(activity, decorView));
                    return;
                }
                return;
            }
            if (tagObj != null) {
                setNightMode(activity, false);
            }
        }
    }

    /**
     * Only enabling registers the ActivityConfigListener; disabling just removes the overlay.
     */
    public static void setNightMode(Activity activity, boolean enabled) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        setNightModeOverlay(decorView, enabled);
        if (enabled) {
            registerNightModeCallbacks(activity);
        }
    }

    public static void applyNightModeToDialog(AlertDialog dialog) {
        boolean isNightModeToggled = ThemeConfig.isNightModeToggled();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Targets the dialog's parentPanel first; if the window has none, the method falls back to
        // the content lookup in applyNightModeToDialogWindow.
        ViewGroup decorView = (ViewGroup) window.findViewById(R.id.parentPanel);
        if (decorView != null) {
            Object tagObj = decorView.getTag(R.id.tag_night_view);
            if (isNightModeToggled) {
                if (tagObj == null) {
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new DialogNightModeLayoutListener(decorView));
                    return;
                }
                return;
            }
            if (tagObj != null) {
                setNightModeOverlay(decorView, false);
                return;
            }
            return;
        }
        applyNightModeToDialogWindow(dialog);
    }

    public static void applyNightModeToDialogWindow(Dialog dialog) {
        boolean isNightModeToggled = ThemeConfig.isNightModeToggled();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Looks up the group by a fixed platform id and otherwise follows the same tag rules as
        // the parentPanel path.
        ViewGroup decorView = (ViewGroup) window.findViewById(16908290);
        if (decorView != null) {
            Object tagObj = decorView.getTag(R.id.tag_night_view);
            if (isNightModeToggled) {
                if (tagObj == null) {
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentNightModeLayoutListener(decorView));
                }
            } else if (tagObj != null) {
                setNightModeOverlay(decorView, false);
            }
        }
    }

    // Adds or removes a translucent dark overlay view over the given group.
    static void setNightModeOverlay(ViewGroup decorView, boolean enabled) {
        ViewGroup prev;
        Context ctx;
        if (enabled) {
            ctx = decorView.getContext();
            View nightModeView = new View(ctx);
            nightModeView.setId(R.id.tag_night_view);
            nightModeView.setBackgroundColor(ctx.getResources().getColor(R.color.default_nightmode_view));
            nightModeView.setAlpha(0.75f);
            int decorWidth = decorView.getWidth();
            int decorHeight = decorView.getHeight();
            // In a FrameLayout the overlay copies the group's current width and height, which are
            // 0 before layout; that is why the callers wait for a global layout.
            if (decorView instanceof FrameLayout) {
                nightModeView.setLayoutParams(new ViewGroup.LayoutParams(decorWidth, decorHeight));
                decorView.addView(nightModeView);
            } else if ((decorView instanceof LinearLayout) && ((prev = (ViewGroup) decorView.getParent()) instanceof FrameLayout)) {
                int paddingLeft = decorView.getPaddingLeft();
                int paddingRight = decorView.getPaddingRight();
                int paddingTop = decorView.getPaddingTop();
                int paddingBottom = decorView.getPaddingBottom();
                int horizontalPadding = paddingLeft + paddingRight;
                int backgroundWidth = decorWidth - horizontalPadding;
                // The cast holds because a FrameLayout child carries FrameLayout.LayoutParams,
                // which extend MarginLayoutParams.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) decorView.getLayoutParams();
                int left = paddingLeft + mlp.leftMargin;
                int right = paddingRight + mlp.rightMargin;
                // Example: paddingTop 16 and topMargin 24 give top 40; with height 600 and both
                // vertical paddings 16, the overlay height is 600 - 16 - 16 = 568.
                int top = paddingTop + mlp.topMargin;
                int bottom = paddingBottom + mlp.bottomMargin;
                int backgroundHeight = (decorHeight - paddingTop) - paddingBottom;
                FrameLayout.LayoutParams desLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, backgroundHeight);
                desLp.setMargins(left, top, right, bottom);
                nightModeView.setLayoutParams(desLp);
                prev.addView(nightModeView);
            }
            nightModeView.bringToFront();
            // Marks the group so later apply calls skip adding a second overlay and know to remove
            // it.
            decorView.setTag(R.id.tag_night_view, true);
            return;
        }
        View alReadyExistedView = decorView.findViewById(R.id.tag_night_view);
        // In the LinearLayout case the overlay was added to the parent, so the search moves there.
        if (alReadyExistedView == null && (decorView instanceof LinearLayout) && (decorView.getParent() instanceof FrameLayout)) {
            alReadyExistedView = ((ViewGroup) decorView.getParent()).findViewById(R.id.tag_night_view);
        }
        // The tag is cleared only when an overlay was actually found and detached.
        if (alReadyExistedView != null && alReadyExistedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) alReadyExistedView.getParent()).removeView(alReadyExistedView);
            decorView.setTag(R.id.tag_night_view, null);
        }
    }

    private static void registerNightModeCallbacks(Activity activity) {
        activity.registerComponentCallbacks(new ActivityConfigListener(activity));
    }
}
