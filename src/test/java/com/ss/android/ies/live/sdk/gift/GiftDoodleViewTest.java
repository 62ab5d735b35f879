/*
 * Tests GiftDoodleView's drag handling. Touch events along one horizontal line place gift entries
 * into getMoveActions, and each (count, diamonds) callback is recorded in changes. setUp installs
 * a fresh LiveSDKContext and a fresh LiveSettingsManager loaded from preferences. It first reads
 * the earlier settings singleton by reflection, so the @After method can put it back. Spacing is
 * 24 dp converted to pixels by the display density.
 */
package com.ss.android.ies.live.sdk.gift;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The doodle gift's canvas: a drag places the gift's icon at intervals, each costing its diamonds, up to the configured count. */
@RunWith(RobolectricTestRunner.class)
public class GiftDoodleViewTest {
    private GiftDoodleView view;
    /**
     * Each entry is {count, diamonds} in call order, so the last entry is the view's latest total.
     */
    private final List<int[]> changes = new ArrayList<>();

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    @Before
    public void setUp() {
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext.inst().init();
        // Read before it is replaced; this may be null if no settings were made yet.
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        // as the app's live start-up does, the settings are read from the preferences (their defaults here)
        LiveSettingsManager.getInstance().loadFromPrefs();
        view = new GiftDoodleView(RuntimeEnvironment.getApplication());
        view.setCallback((count, diamonds) -> changes.add(new int[]{count, diamonds}));
    }

    @org.junit.After
    public void putBackSettings() {
        // Restored only when one was held; otherwise the instance made here stays installed.
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
    }

    /**
     * Every event shares time t and y 100. Moves go from fromX plus step while x stays at or below
     * toX, and the up event lands at toX.
     */
    private void drag(float fromX, float toX, float step) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (float x = fromX + step; x <= toX; x += step) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void aDragPlacesTheGiftAtIntervalsAndCountsItsCost() {
        float spacing = 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Gift id 5 at 3 diamonds each, so five placements should total 15.
        view.setCurrentGift(5, 3, "http://gift/5.png");

        // a move shorter than the spacing places nothing more
        drag(0, spacing * 4, spacing / 2);

        // The down event at 0 plus the moves that reach 1, 2, 3 and 4 spacings give five entries.
        assertEquals(5, view.getMoveActions().size());
        assertEquals(5, view.getMoveActions().get(4).getGiftId());
        int[] last = changes.get(changes.size() - 1);
        assertEquals(5, last[0]);
        assertEquals(15, last[1]);
    }

    @Test
    public void noMoreThanTheConfiguredCountIsPlacedAndClearingStartsAgain() {
        // This comes from the preference defaults loaded in setUp; the test expects 100.
        int max = LiveSettingsManager.getInstance().getDoodleMaxCount();
        float spacing = 24 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        view.setCurrentGift(5, 1, "http://gift/5.png");

        // Steps of one spacing out to max plus 20 spacings offer more positions than the cap
        // allows.
        drag(0, spacing * (max + 20), spacing);
        assertEquals(100, max);
        assertEquals(max, view.getMoveActions().size());

        // Clearing empties the entries and reports a count and cost of 0.
        view.clear();
        assertEquals(0, view.getMoveActions().size());
        int[] last = changes.get(changes.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(0, last[1]);
    }

    @Test
    public void withNoGiftChosenNothingIsPlaced() {
        // No setCurrentGift call here, so a 500 px drag in 50 px steps should place nothing.
        drag(0, 500, 50);
        assertEquals(0, view.getMoveActions().size());
    }
}
