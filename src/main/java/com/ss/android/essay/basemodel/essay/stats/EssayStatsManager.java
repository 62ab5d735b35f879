package com.ss.android.essay.basemodel.essay.stats;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.sdk.SpipeItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures how long things stay on screen (a feed list, a category, a tab, a page, an item) and
 * reports the stay when they go away, and reports each item shown in a list once. Each "visible"
 * call starts a clock under its key; the "hidden" call for the same key sends the time since then
 * (ms). Nothing is sent while disabled (the app in the background).
 */
public class EssayStatsManager {
    public static final String EVENT_STAY_CATEGORY = "stay_category";
    public static final String EVENT_STAY_TAB = "stay_tab";
    public static final String EVENT_STAY_PAGE = "stay_page";
    public static final String EVENT_ITEM_SHOW = "item_show";

    private static final EssayStatsManager INSTANCE = new EssayStatsManager();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();
    private final Set<String> shownItems = new HashSet<String>();
    private boolean enabled = true;
    private String currentTabEventId = "";

    public static EssayStatsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            startTimes.clear();
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setCurrentTabEventId(String tabEventId) {
        this.currentTabEventId = tabEventId != null ? tabEventId : "";
    }

    public synchronized String getCurrentTabEventId() {
        return currentTabEventId;
    }

    /**
     * Starts (visible) or ends the clock under key. Returns the stay in ms when it ends, -1 when it
     * starts or nothing was running.
     */
    synchronized long mark(String key, boolean visible) {
        long now = SystemClock.elapsedRealtime();
        if (visible) {
            if (!startTimes.containsKey(key)) {
                startTimes.put(key, now);
            }
            return -1;
        }
        Long start = startTimes.remove(key);
        return start == null ? -1 : now - start;
    }

    private void send(Context context, String event, String label, long value, long ext, JSONObject extra) {
        if (context == null || !isEnabled()) {
            return;
        }
        MobClickCombiner.onEvent(context, event, label, value, ext, extra);
    }

    private static JSONObject json(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** A feed list (by id) comes into view or leaves it; label is its top bar name. */
    public void updateFeedState(Context context, int feedId, String label, boolean visible) {
        long stay = mark("feed:" + feedId, visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_CATEGORY, label != null ? label : String.valueOf(feedId), stay, feedId,
                    json("tab", getCurrentTabEventId()));
        }
    }

    /** A category page of the mixed feed comes into view or leaves it. */
    public void onCategoryVisibilityChanged(Context context, int mixType, String categoryName, boolean visible) {
        long stay = mark("category:" + mixType + ":" + categoryName, visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_CATEGORY, categoryName, stay, mixType, json("tab", getCurrentTabEventId()));
        }
    }

    /** A main tab comes into view or leaves it. */
    public void logTabVisibility(Context context, int tabType, String tabName, boolean visible) {
        long stay = mark("tab:" + tabType, visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_TAB, tabName, stay, tabType, null);
        }
    }

    /** A page about one thing (a comment) comes into view or leaves it. */
    public void setPageVisible(Context context, long id, boolean visible) {
        long stay = mark("page:" + (context != null ? context.getClass().getSimpleName() : "") + ":" + id, visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_PAGE, context != null ? context.getClass().getSimpleName() : "", stay, id, null);
        }
    }

    /** An essay's detail comes into view or leaves it; event names where it was opened from. */
    public void recordVisibility(Context context, Essay essay, String event, boolean visible) {
        if (essay == null) {
            return;
        }
        long stay = mark("item:" + essay.getItemKey(), visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_PAGE, event != null ? event : "detail", stay, essay.mGroupId,
                    json("item_id", String.valueOf(essay.mItemId)));
        }
    }

    /** The item a detail page shows comes into view or leaves it. */
    public void onItemVisibilityChanged(Context context, SpipeItem item, String categoryName, boolean visible) {
        if (item == null) {
            return;
        }
        long stay = mark("item:" + item.getItemKey(), visible);
        if (stay >= 0) {
            send(context, EVENT_STAY_PAGE, categoryName != null ? categoryName : "detail", stay, item.mGroupId,
                    json("item_id", String.valueOf(item.mItemId)));
        }
    }

    /**
     * An essay shown in a list (label: the list). Reported once per essay and list while the
     * process lives, unless force.
     */
    public void reportItemShow(Context context, Essay essay, String label, String source, int position, boolean force) {
        if (essay == null) {
            return;
        }
        String key = label + ":" + essay.getItemKey();
        synchronized (this) {
            if (!shownItems.add(key) && !force) {
                return;
            }
        }
        send(context, EVENT_ITEM_SHOW, label, essay.mGroupId, position,
                json("source", source != null ? source : "", "item_id", String.valueOf(essay.mItemId)));
    }

    public void reportEvent(Context context, Essay essay, String label, String source, int position, boolean force) {
        reportItemShow(context, essay, label, source, position, force);
    }
}
