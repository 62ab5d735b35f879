/*
 * Checks that the list adapter times how long each row item is shown, using a stub adapter with an
 * impression recorder attached. The recorder's callback collects the key of each item whose timing
 * ends. Robolectric's shadow clock is advanced by hand, so the recorded durations are exact.
 * Rebinding one holder to a new item must close the old item's time and open the new one's.
 * Stopping tracking closes the rest, and collectJson reports each item's duration under its id.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The impression base of the comment list: rows are timed while the list shows them, each item under its own key. */
@RunWith(RobolectricTestRunner.class)
public class BaseFeedAdapterTest {

    /**
     * Adapter with no rows of its own; only the impression logic inherited from BaseFeedAdapter is
     * exercised, so these members just satisfy the abstract contract.
     */
    static class Rows extends BaseFeedAdapter {
        @Override public int getCount() { return 0; }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return position; }
        @Override public View getView(int position, View convertView, ViewGroup parent) { return convertView; }
    }

    @Test
    public void aHolderBoundAgainClosesTheTimeOfItsFormerItem() throws Exception {
        List<String> paused = new ArrayList<>();
        // Only end events that carry an item are kept, so paused lists the keys whose timing was
        // closed.
        ImpressionRecorder recorder = new ImpressionRecorder(2, "comments", "", (start, item) -> {
            if (!start && item != null) {
                paused.add(item.key);
            }
        });
        Rows rows = new Rows();
        rows.impressionListener = recorder;
        ImpressionItem holder = new ImpressionItem();
        // The holder's key joins both arguments with an underscore, as the later assertion on
        // "20_7" shows.
        holder.initImpression(20, "7");
        assertFalse("a hidden list records nothing", rows.isImpressionNeeded(0, holder));

        // Once the list counts as visible to the user, the same holder needs an impression.
        rows.isVisibleToUser = true;
        assertTrue(rows.isImpressionNeeded(0, holder));
        rows.recordImpression(holder);
        long start = SystemClock.elapsedRealtime();
        // The shadow clock moves only when advanced, so the first item's shown time is exactly
        // 1500 ms.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1500));

        // Rebinding the holder to item 8 and recording again ends item 7's timing, which the
        // callback reports, and starts item 8's at the current clock.
        holder.initImpression(20, "8");
        rows.recordImpression(holder);
        assertEquals("[20_7]", paused.toString());

        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
        // After another 500 ms, stopping tracking closes item 8's open time, giving the 500 ms
        // asserted below.
        rows.stopTracking();
        assertTrue(SystemClock.elapsedRealtime() > start);

        JSONArray json = recorder.collectJson();
        // Durations are keyed by the item id alone, e.g. "7" rather than the "20_7" key.
        Map<String, Long> durations = new HashMap<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = json.getJSONObject(i);
            durations.put(o.getString("id"), o.optLong("duration"));
        }
        assertEquals(Long.valueOf(1500), durations.get("7"));
        assertEquals(Long.valueOf(500), durations.get("8"));
    }
}
