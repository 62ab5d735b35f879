/*
 * Keeps per-tag maps from ad id to the last generated event id, so that a later event for the same
 * ad can refer back to the one that started it. attachAdExtra is the only entry point. It
 * normalizes the tag and builds a fresh event JSON. When the call is not a new tag, that JSON
 * carries the cached id as super_id. The JSON is attached under "ad_extra_data", and on a new tag
 * the new event id is stored. All callers share the one singleton and its concurrent maps.
 */
package com.ss.android.essay.module.ad;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.common.applog.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventCache {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile AdEventCache instance;

    private Map<Integer, Map<Long, String>> eventIdCache;

    private AdEventCache() {
        eventIdCache = new ConcurrentHashMap<>();
    }

    public static AdEventCache getInstance() {
        if (instance == null) {
            synchronized (AdEventCache.class) {
                if (instance == null) {
                    instance = new AdEventCache();
                }
            }
        }
        return instance;
    }

    private void trimEvents(int tag) {
        Map<Long, String> cache = eventIdCache.get(tag);
        // Clears the whole map for the tag rather than evicting one entry. Because this runs
        // before each store, a tag's map never holds more than six ids.
        if (cache != null && cache.size() > 5) {
            cache.clear();
        }
    }

    private void saveEventId(int tag, long adId, String refer, String category,
                             JSONObject adExtra, boolean isNewTag) {
        if (adExtra != null) {
            if (isNewTag) {
                trimEvents(tag);
            }
            Map<Long, String> cache = eventIdCache.get(tag);
            if (cache == null) {
                cache = new ConcurrentHashMap<>();
                eventIdCache.put(tag, cache);
            }
            // adExtra here is the event JSON that buildEventJson just produced, so this reads back
            // the newly generated id.
            String eventId = adExtra.optString("event_id");
            cache.put(adId, eventId);
        }
    }

    private JSONObject buildEventJson(long adId, String superId, String refer,
                                      String category, String logExtra) {
        // Including the current time makes each call produce a different digest, even for the same
        // ad, refer and category.
        String content = logExtra + adId + AppLog.getDeviceId() + System.currentTimeMillis()
                + category + refer;
        String eventId = DigestUtils.digest(content);
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("event_id", eventId);
            if (!TextUtils.isEmpty(superId)) {
                eventJson.put("super_id", superId);
            }
        } catch (JSONException e) {
            // nothing
        }
        return eventJson;
    }

    private String getEventId(int tag, long adId) {
        String eventId = null;
        Map<Long, String> cache = eventIdCache.get(tag);
        if (cache != null) {
            eventId = cache.get(adId);
        }
        return eventId;
    }

    public JSONObject attachAdExtra(int tag, long adId, String refer, String category,
                                    JSONObject adExtra, boolean isNewTag) {
        // tags 5 and 6 share the event ids of tag 1
        if (tag == 6 || tag == 5) {
            // For example, tag 5 with ad 42 and isNewTag true stores its id under tag 1. A later
            // tag 6 call for ad 42 with isNewTag false finds that id and sends it as super_id.
            tag = 1;
        }
        if (adExtra == null) {
            adExtra = new JSONObject();
        }
        // A new tag never links to an earlier event; only a follow-up call looks up the cached id.
        String eventId = isNewTag ? null : getEventId(tag, adId);
        JSONObject eventExtra = buildEventJson(adId, eventId, refer,
                category, adExtra.optString("log_extra"));
        // tags 2 and 10 carry no event extra
        if (tag != 2 && tag != 10) {
            try {
                adExtra.put("ad_extra_data", eventExtra);
            } catch (JSONException e) {
                // do nothing
            }
        }
        // The store happens after the attach step, so tags 2 and 10 still record an id even though
        // their adExtra receives no event data.
        if (isNewTag) {
            saveEventId(tag, adId, refer, category, eventExtra, isNewTag);
        }
        return adExtra;
    }
}
