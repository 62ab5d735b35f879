/*
 * Exercises the night-mode helpers on plain activities and views. ThemeConfig toggles announce a
 * theme change, while dialogs, framed panels and activities get a dimming overlay view tagged with
 * R.id.tag_night_view. The status-bar helper sets and clears the light icon flag. The toggle is
 * process-wide state, so tearDown resets it to false after every test.
 */
package com.ss.android.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.callback.center.TypeTag;
import com.ss.android.common.event.EventNotifier;
import com.ss.android.newmedia.EventTypes;
import com.ss.android.newmedia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @After
    public void tearDown() {
        ThemeConfig.setNightModeToggled(false);
    }

    @Test
    public void aDialogShownInNightModeGetsTheOverlayAndLosesItInDayMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> heard = new ArrayList<>();
        // The listener records each event's first argument; toggling to true twice must yield a
        // single event carrying true, so a repeat toggle to the same value announces nothing.
        EventNotifier.Listener listener = (TypeTag type, Object... args) -> heard.add(args[0]);
        EventNotifier.addListener(EventTypes.TYPE_THEME_CHANGED, listener);
        ThemeConfig.setNightModeToggled(true);
        ThemeConfig.setNightModeToggled(true);
        EventNotifier.removeListener(EventTypes.TYPE_THEME_CHANGED, listener);
        assertEquals(List.of(true), heard);

        BaseDialog2 dialog = new BaseDialog2(activity);
        dialog.setContentView(new TextView(activity));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay is marked in two places: a Boolean tag on the content view and a child view
        // whose id is the same resource id, expected here at alpha 0.75.
        ViewGroup content = dialog.getWindow().findViewById(android.R.id.content);
        assertEquals(Boolean.TRUE, content.getTag(R.id.tag_night_view));
        View overlay = content.findViewById(R.id.tag_night_view);
        assertNotNull(overlay);
        assertEquals(0.75f, overlay.getAlpha(), 0.001f);

        // After switching the toggle off, applyDialogNightMode must remove both the tag and the
        // overlay child.
        ThemeConfig.setNightModeToggled(false);
        NightModeHelper.applyDialogNightMode(dialog);
        assertNull(content.getTag(R.id.tag_night_view));
        assertNull(content.findViewById(R.id.tag_night_view));
    }

    @Test
    public void aDialogPanelInsideAFrameLosesTheOverlayItsFrameGot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel sits inside a frame and its overlay is looked up from that frame, while the
        // tag is checked on the panel itself.
        FrameLayout frame = new FrameLayout(activity);
        LinearLayout panel = new LinearLayout(activity);
        frame.addView(panel, new FrameLayout.LayoutParams(100, 100));
        NightModeHelper.setNightModeOverlay(panel, true);
        assertNotNull(frame.findViewById(R.id.tag_night_view));
        NightModeHelper.setNightModeOverlay(panel, false);
        assertNull(frame.findViewById(R.id.tag_night_view));
        assertNull(panel.getTag(R.id.tag_night_view));

        // NightModeUtils is held to the same behaviour as NightModeHelper on the same panel.
        NightModeUtils.setNightModeOverlay(panel, true);
        assertNotNull(frame.findViewById(R.id.tag_night_view));
        NightModeUtils.setNightModeOverlay(panel, false);
        assertNull(frame.findViewById(R.id.tag_night_view));
        assertNull(panel.getTag(R.id.tag_night_view));
    }

    @Test
    public void anActivityInNightModeIsCoveredOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeConfig.setNightModeToggled(true);
        // After the helper runs, a fresh layout pass is forced and the looper idled again; the
        // decor must still hold exactly one child with the overlay id.
        NightModeHelper.applyNightMode(activity);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(Boolean.TRUE, decor.getTag(R.id.tag_night_view));
        int overlays = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getId() == R.id.tag_night_view) {
                overlays++;
            }
        }
        assertEquals(1, overlays);
        assertTrue(decor instanceof FrameLayout);
    }

    @Test
    public void theLightStatusBarFlagIsSetAndCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Both calls must return true; the flag is checked as one bit of the decor's system UI
        // visibility.
        assertTrue(StatusBarHelper.setLightStatusBar(activity));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue(StatusBarHelper.setLightStatusBarFlag(activity, false));
        assertFalse((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
