/*
 * Adds or removes a dimming overlay on an activity's decor view or a dialog's panel, depending on
 * ThemeConfig.isNightModeToggled. Each container marks that it carries an overlay by setting the
 * tag R.id.tag_night_view, and the overlay view itself uses the same id, so later calls find and
 * reuse or remove it. When night mode is on, the public entry points register global layout
 * listeners on the container. When it is off and the tag is present, they call setNightModeOverlay
 * with false directly. setActivityNightMode also registers component callbacks on the activity the
 * first time an overlay is added.
 */
package com.ss.android.baseapp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.newmedia.R;

/**
 * Applies night mode to activities and dialogs by overlaying a dimmed view.
 */
public class NightModeHelper {

    public static void applyNightMode(final android.app.Activity activity) {
        // The flag is read on every call, so callers must call again after toggling night mode for
        // the screen to follow.
        boolean nightMode = ThemeConfig.isNightModeToggled();
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        if (viewGroup != null) {
            Object nightView = viewGroup.getTag(R.id.tag_night_view);
            if (nightMode)
                viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new NightModeLayoutListener(activity, viewGroup));
            else if (nightView != null) {
                setActivityNightMode(activity, false);
            }
        }
    }

    public static void setActivityNightMode(final android.app.Activity activity, boolean enabled) {
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        // The tag is read before setNightModeOverlay because that call sets it to true; reading it
        // afterwards would always find a value and the callbacks would never be registered.
        Object nightView = viewGroup.getTag(R.id.tag_night_view);
        //add or remove the night mode overlay
        setNightModeOverlay(viewGroup, enabled);
        //is night mode enabled, and no view attached yet, register callbacks to keep night mode
        if (enabled && nightView == null) {
            registerNightModeCallbacks(activity);
        }
    }


    public static void applyAlertDialogNightMode(final AlertDialog alertDialog) {
        boolean nightMode = ThemeConfig.isNightModeToggled();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Dialogs without the uikit parentPanel fall back to the generic Dialog path, which
            // dims android.R.id.content instead.
            ViewGroup viewGroup = (ViewGroup) window.findViewById(R.id.parentPanel);
            if(null == viewGroup) {
                applyDialogNightMode(alertDialog);
            } else {
                Object nightView = viewGroup.getTag(R.id.tag_night_view);
                if (nightMode) {
                    // A listener is added only while no overlay is tagged, so repeated show()
                    // calls do not stack listeners on an already dimmed panel.
                    if (nightView == null)
                        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ContentNightModeLayoutListener(viewGroup));
                } else if (nightView != null) {
                    setNightModeOverlay(viewGroup, false);
                }
            }
        }
    }

    public static void applyDialogNightMode(final android.app.Dialog dialog) {
        boolean nightMode = ThemeConfig.isNightModeToggled();
        Window window = dialog.getWindow();
        if (window != null) {
            ViewGroup viewGroup = (ViewGroup) window.findViewById(android.R.id.content);
            if(null != viewGroup) {
                Object nightView = viewGroup.getTag(R.id.tag_night_view);
                if (nightMode) {
                    if (nightView == null)
                        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new DialogNightModeLayoutListener(viewGroup));
                } else if (nightView != null) {
                    setNightModeOverlay(viewGroup, false);
                }
            }
        }
    }

    /**
     * With enable true, reuses the tagged overlay or builds a new one at alpha 0.75, sizes it to
     * the container's current size, brings it to front and sets the tag. With false, removes the
     * overlay and clears the tag.
     */
    static void setNightModeOverlay(ViewGroup v, boolean enable) {
        if (enable) {
            View view;
            Object nightView = v.getTag(R.id.tag_night_view);
            Context context = v.getContext();
            if (nightView != null) {
                view = v.findViewById(R.id.tag_night_view);
            } else {
                view = new View(context);
                view.setId(R.id.tag_night_view);
                view.setBackgroundColor(context.getResources().getColor(R.color.default_nightmode_view));
                view.setAlpha(0.75f);
            }
            if (view != null) {
                // getWidth and getHeight return 0 before the first layout pass, which is why the
                // entry points defer to global layout listeners.
                int viewWidth = v.getWidth();
                int viewHeight = v.getHeight();

                if (v instanceof FrameLayout) {
                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                    view.setLayoutParams(layoutParams);
                    if (nightView == null) {
                        v.addView(view);
                    }
                } else if (v instanceof LinearLayout) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    if (parent instanceof FrameLayout) {
                        int paddingLeft = v.getPaddingLeft();
                        int paddingRight = v.getPaddingRight();
                        int paddingTop = v.getPaddingTop();
                        int paddingBottom = v.getPaddingBottom();

                        // For example, height 600 with top and bottom padding 20 gives an overlay
                        // height of 560, and a top margin of 10 gives the overlay a top margin of
                        // 30.
                        viewWidth = viewWidth - paddingLeft - paddingRight;
                        viewHeight = viewHeight - paddingTop - paddingBottom;

                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        int marginLeft = paddingLeft + layoutParams.leftMargin;
                        int marginRight = paddingRight + layoutParams.rightMargin;
                        int marginTop = paddingTop + layoutParams.topMargin;
                        int marginBottom = paddingBottom + layoutParams.bottomMargin;

                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight);
                        ((FrameLayout.LayoutParams) layoutParams).setMargins(marginLeft, marginTop, marginRight, marginBottom);
                        view.setLayoutParams(layoutParams);
                        if (nightView == null) {
                            parent.addView(view);
                        }
                    }
                }
                view.bringToFront();
                v.setTag(R.id.tag_night_view, true);
            }
        } else {
            // Searches the container first, then its parent, because the LinearLayout case adds
            // the overlay to the parent.
            View nightView = v.findViewById(R.id.tag_night_view);
            if (nightView == null && v.getParent() instanceof ViewGroup) {
                nightView = ((ViewGroup) v.getParent()).findViewById(R.id.tag_night_view);
            }
            if (nightView != null) {
                ((ViewGroup) nightView.getParent()).removeView(nightView);
                v.setTag(R.id.tag_night_view,null);
            }
        }
    }

    /**
     * Registers an ActivityConfigListener on the activity through registerComponentCallbacks.
     */
    private static void registerNightModeCallbacks(final Activity activity) {
        activity.registerComponentCallbacks(new ActivityConfigListener(activity));
    }
}
