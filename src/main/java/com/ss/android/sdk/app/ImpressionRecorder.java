/*
 * Measures how long list items stay visible and turns the totals into a JSON report. Resuming an
 * ImpressionItem stamps its resumeTime; pausing it adds the elapsed time to an ImpressionState
 * kept in stateMap under the item's key, so repeated resume and pause cycles of one key
 * accumulate. resumeAll and pauseAll run the same step over every item an ImpressionProvider
 * supplies, and an optional ImpressionHook is told of each change. collectJson reads the
 * accumulated states and by default empties stateMap, so each interval is reported once.
 */
package com.ss.android.sdk.app;

import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报标签分发器 - 外部调用 pauseAll() resumeAll() 来调用
 * 上报标签循环
 * 
 * A instance of this object should not be shared by different instance of Base ListAdapter or Pagers.
 * 
 * A ImpressionRecorder#collectJson should call only once at a single ListAdapter life cycle.
 * If collectJson is called several times, only first time it will have value.
 * 
 * listView.setAdapter(listAdapter)  |
 * collectJson            <---- 1    |
 * collectJson     won't have value  |---- collectJson will only have value once.
 * collectJson     won't have value  |
 * listView.setAdapter(listAdapter)
 * collectJson            <---- 2
 * collectJson     won't have value
 *
 */
public class ImpressionRecorder implements ImpressionListener {

    /**
     * Totals per ImpressionItem.key; an entry is created on the first pause of a key and removed
     * only when collectJson clears the map.
     */
    private final Map<String, ImpressionState> stateMap = new HashMap<>();
    public final int type;
    public final String name;
    public String label;
    private final ImpressionHook hook;

    public interface ImpressionHook {
        void onImpressionChanged(boolean start, ImpressionItem item);
    }

    public ImpressionRecorder(int type, String name, String label, ImpressionHook hook) {
        this.type = type;
        this.name = name;
        this.hook = hook;
        this.label = label;
    }

    @Override
    public void resumeAll(ImpressionProvider extension) {
        applyToAll(extension, true);
    }

    @Override
    public void pauseAll(ImpressionProvider extension) {
        applyToAll(extension, false);
    }

    /**
     * Apply to all the ImpressionItem of the provider

     * @param extension The ImpressionProvider
     * @param isResume  true for resume, false for pause
     */
    private void applyToAll(ImpressionProvider extension, boolean isResume) {
        // Pausing is never gated by the provider, but resuming needs canResumeImpressions, so a
        // provider can block new timing while running items can still be closed.
        if (extension == null || (isResume && !extension.canResumeImpressions())) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("ImpressionRecorder",
                    (isResume ? "resume" : "pause") + "AllImpression " + name);
        }
        List<ImpressionItem> impressions = extension.getImpressionItems();
        if (impressions == null || impressions.isEmpty()) {
            return;
        }

        boolean dispatched = false;
        int size = impressions.size();
        for (int i = 0; i < size; i++) {
            ImpressionItem impression = impressions.get(i);
            if (impression == null) {
                continue;
            }
            // When resuming, only resume the impression if
            // shouldResumeImpression returns true
            if (isResume && !extension.shouldResumeImpression(i, impression)) {
                // With resumeTime cleared, a later pause of this item records nothing for it.
                impression.resumeTime = 0;
                continue;
            }

            if (isResume) {
                resumeRecord(impression, true);
            } else {
                pauseRecord(impression, true);
            }
            dispatched = true;
        }

        // Each handled item has already called the hook with itself; this adds one more call with
        // a null item after the loop, and only when at least one item was handled.
        if (dispatched && hook != null) {
            // just one entrance to invoke the hook
            hook.onImpressionChanged(isResume, null);
        }
    }

    @Override
    public void resumeImpression(ImpressionItem impression) {
        resumeRecord(impression, true);
    }

    private void resumeRecord(ImpressionItem impression, boolean invokeHook) {
        if (impression == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ImpressionRecorder", "resumeImpression " + impression.key + " "
                    + name + " invokeHook " + invokeHook);
        }

        long now = SystemClock.elapsedRealtime();
        // A repeat resume within 1000 ms is ignored: resumed at 5000 and again at 5400 keeps 5000,
        // but at 7000 the unpaused interval is dropped and timing restarts from 7000.
        if (impression.resumeTime > 0) {
            if (now >= impression.resumeTime && (now - impression.resumeTime < 1000L)) {
                return;
            }
            if (Logger.debug()) {
                Logger.v("ImpressionRecorder", "try to resume un-paused impression: " + impression.id + " " +
                        impression.type + " "+ impression.resumeTime);
            }
        }
        impression.resumeTime = now;

        if (invokeHook && hook != null) {
            hook.onImpressionChanged(true, impression);
        }
    }

    @Override
    public void pauseImpression(ImpressionItem impression) {
        pauseRecord(impression, true);
    }

    private void pauseRecord(ImpressionItem impression, boolean invokeHook) {
        if (impression == null) {
            return;
        }
        // Only an item that was resumed and not yet paused has a positive resumeTime, so a second
        // pause, or a pause with no resume, does nothing.
        if (impression.key == null || impression.resumeTime <= 0) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("ImpressionRecorder", "pauseImpression " + impression.key + " " + name);
        }
        long now = SystemClock.elapsedRealtime();
        ImpressionState state = stateMap.get(impression.key);
        if (state == null) {
            // startTime is the elapsed-realtime of the key's first pause, not its first resume;
            // collectJson converts it to wall-clock seconds.
            state = new ImpressionState();
            state.id = impression.id;
            state.type = impression.type;
            state.startTime = now;
            state.duration = 0;
            state.maxDuration = 0;
            state.value = impression.value;
            state.extraName = impression.extraName;
            state.extraLongValue = impression.extraLongValue;
            state.extraName2 = impression.extraName2;
            state.extraIntValue = impression.extraIntValue;
            stateMap.put(impression.key, state);
        }
        // Example: resumed at 1000 and paused at 4000 adds 3000; a later 5000 to 6000 cycle makes
        // duration 4000 while maxDuration stays 3000.
        long duration = now - impression.resumeTime;
        if (duration < 0) {
            duration = 0;
        }
        if (state.maxDuration < duration) {
            state.maxDuration = duration;
        }
        state.duration += duration;
        impression.resumeTime = 0;

        // The item keeps only its latest interval, while the state keeps the running total.
        impression.duration = duration;
        if (invokeHook && hook != null) {
            hook.onImpressionChanged(false, impression);
        }
    }

    public JSONArray collectJson() {
        return collectJson(true);
    }

    public JSONArray collectJson(boolean clear) {
        JSONArray jsonArray = new JSONArray();
        try {
            long now = SystemClock.elapsedRealtime();
            long time = System.currentTimeMillis();
            for (ImpressionState state : stateMap.values()) {
                if (state.startTime <= 0) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("id", state.id);
                json.put("type", state.type);
                if (now > state.startTime) {
                    // Shifts startTime from elapsed realtime to wall clock: with wall time
                    // 10,000,000 ms, now 100,000 and startTime 40,000 it writes (10,000,000 -
                    // 60,000) / 1000 = 9,940 seconds.
                    json.put("time", (time - (now - state.startTime)) / 1000);
                } else {
                    json.put("time", time / 1000);
                }
                if (state.duration > 0) {
                    json.put("duration", state.duration);
                }
                // After a single interval the maximum equals the total, so max_duration is written
                // only when the key had more than one non-empty interval.
                if (state.maxDuration > 0 && state.maxDuration != state.duration) {
                    json.put("max_duration", state.maxDuration);
                }
                if (state.value != null) {
                    json.put("value", state.value);
                }
                // Each extra name becomes a JSON key of its own holding the matching number.
                if (!StringUtils.isEmpty(state.extraName)) {
                    json.put(state.extraName, state.extraLongValue);
                }
                if (!StringUtils.isEmpty(state.extraName2)) {
                    json.put(state.extraName2, state.extraIntValue);
                }

                jsonArray.put(json);
            }
        } catch (Exception e) {
            // ignore
        }

        // An exception while building ends the loop and returns the entries built so far, yet
        // clear still empties stateMap, so the unbuilt states are gone too.
        if (clear) {
            stateMap.clear();
        }

        return jsonArray;
    }

    private static class ImpressionState {
        public String id;
        public int type;
        public long startTime;
        public long duration;
        public long maxDuration;
        public String value;
        public String extraName;
        public long extraLongValue;
        public String extraName2;
        public int extraIntValue;
    }
}
