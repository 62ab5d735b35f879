/*
 * Toasts are read as views added to the activity's window manager through Robolectric's shadow.
 * windows returns the current list, so counts taken before and after each call show adds and
 * removals. A typed toast holds its text in R.id.content and a plain one in R.id.text.
 * showApplicationToast goes through the system Toast and is checked with ShadowToast.
 */
package com.ss.android.essay.baseview.feed.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.android.essay.baseview.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The feed's toasts: a typed strip or a plain centred toast, one at a time, gone after a while. */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    /**
     * The shadow's list holds the views added to this window manager and not yet removed.
     */
    private static List<View> windows(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews();
    }

    private static TextView find(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    @Test
    public void aTypedToastIsAStripAndAPlainOneReplacesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's own windows are already in the list, so the later counts are taken
        // against this baseline.
        int before = windows(activity).size();

        ToastHelper.showToast(activity, ToastHelper.TYPE_NEGATIVE, R.string.ss_error_unknown);
        List<View> shown = windows(activity);
        assertEquals(before + 1, shown.size());
        TextView strip = find(shown.get(shown.size() - 1), R.id.content);
        assertNotNull(strip);
        assertEquals(activity.getString(R.string.ss_error_unknown), strip.getText().toString());

        // A first int that is no type (1 to 3) is the text, the second the icon.
        ToastHelper.showToast(activity, R.string.ss_loading, R.drawable.image_reload_placeholder);
        shown = windows(activity);
        // The count stays at before + 1, so the plain toast replaced the strip instead of stacking
        // on it.
        assertEquals(before + 1, shown.size());
        TextView plain = find(shown.get(shown.size() - 1), R.id.text);
        assertNotNull(plain);
        assertEquals(activity.getString(R.string.ss_loading), plain.getText().toString());

        // After three seconds of looper time the toast's window is gone and the count is back to
        // the baseline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, windows(activity).size());
    }

    @Test
    public void withoutAnActivityTheSystemToastIsUsed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastHelper.showApplicationToast(activity, R.string.ss_loading);

        // Only the text is matched; no window of the activity is checked here.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ss_loading)));
    }

}
