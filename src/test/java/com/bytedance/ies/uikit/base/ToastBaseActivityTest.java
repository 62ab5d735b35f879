/*
 * Robolectric tests for a screen's custom toast. The first checks that the toast's text is added
 * as a window through the activity's window manager and that this window's layout is centred. The
 * second makes two screens and lets the first screen's toast expire. Just as it does, the first
 * screen stops and the second shows its own toast. The test then checks that this second toast
 * appears and is still removed on schedule. findText and showsText find a toast by its text among
 * all views that Robolectric's window manager shadow records.
 */
package com.bytedance.ies.uikit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.ies.uikit.toast.ToastManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastBaseActivityTest {

    /**
     * Depth-first search that returns the view itself if it is a TextView, else the first TextView
     * found among its descendants. It returns null for a plain View or a ViewGroup whose subtree
     * holds no TextView.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aScreenShowsItsToastInTheCentredSystemLayout() {
        ToastBaseActivity activity = Robolectric.buildActivity(ToastBaseActivity.class).setup().get();

        activity.showCustomToast("saved");
        // Runs pending main-looper tasks, so a toast that is posted rather than added at once is
        // already in the window list when it is read.
        ShadowLooper.idleMainLooper();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The shadow records every view added to a window, so the toast's window can be found
        // without the test holding a handle to it.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        TextView text = null;
        // If several windows show the same text, the last match is kept.
        for (View v : views) {
            TextView t = findText(v);
            if (t != null && "saved".contentEquals(t.getText())) {
                text = t;
            }
        }
        assertTrue(text != null);
        // Gravity is read from the root view's WindowManager.LayoutParams, which are the toast
        // window's own parameters, not from the TextView's layout.
        assertEquals(android.view.Gravity.CENTER, ((WindowManager.LayoutParams) text.getRootView().getLayoutParams()).gravity);
    }

    /**
     * Returns true when the first TextView of any recorded window has exactly this text. A second
     * TextView in the same window is never compared. contentEquals also matches a styled
     * CharSequence whose characters are equal.
     */
    private static boolean showsText(ToastBaseActivity activity, String text) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView t = findText(v);
            if (t != null && text.contentEquals(t.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aToastShownWhileTheLastScreensToastFadesOutGoesAwayInItsTime() {
        // a fresh toast queue: the manager is one per process
        ReflectionHelpers.setStaticField(ToastManager.class, "instance", null);
        // Both screens are fully set up before any toast is shown, so the second screen already
        // exists when the first one stops.
        final ActivityController<ToastBaseActivity> first = Robolectric.buildActivity(ToastBaseActivity.class).setup();
        final ActivityController<ToastBaseActivity> next = Robolectric.buildActivity(ToastBaseActivity.class).setup();
        first.get().showCustomToast("saved");
        // its time is over (2.5 s) and it fades out (300 ms); meanwhile the first screen stops and the next shows a toast
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                first.pause().stop();
                next.get().showCustomToast("sent");
            }
        }, 2600);
        // Advancing 2650 ms runs the task posted at 2600 ms and leaves 50 ms more, so the second
        // toast has only just been shown when it is checked.
        ShadowLooper.idleMainLooper(2650, TimeUnit.MILLISECONDS);
        assertTrue(showsText(next.get(), "sent"));

        // After 4000 ms more the clock is at 6650 ms. The second toast, shown at 2600 ms with 2.5
        // s on screen and a 300 ms fade, should be gone by 5400 ms, so its text must no longer be
        // in any window.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertFalse(showsText(next.get(), "sent"));
    }
}
