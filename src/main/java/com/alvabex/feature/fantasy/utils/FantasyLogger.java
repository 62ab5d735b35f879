/*
 * Keeps two log channels: a debug-only logcat channel, and a recorded channel where recordInfo
 * timestamps each entry, caches it in a list bounded at 200 and sends it as a host event.
 * uploadLogs later drains that cache into one report. Every method that touches the cache is
 * synchronized on the class, so recording, reading and draining never interleave.
 */
package com.alvabex.feature.fantasy.utils;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.utils.collection.BoundedList;
import com.alvabex.feature.fantasy.utils.EventReporter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FantasyLogger {
    private static final List<String> logCache = new BoundedList<>(200);

    public static void log(String content) {
        if (Logger.debug()) {
            Logger.d("FantasyLiveManager", content);
        }
    }

    public static void logWithTag(String content, String tag) {
        if (Logger.debug()) {
            Logger.d(tag, content);
        }
    }

    public static synchronized void logWithPrefix(String info, String prefix) {
        recordInfo(prefix + " " + info);
    }

    /**
     * Null or empty content is dropped. For example, "load ok" is stored as "load ok; ct: "
     * followed by the current epoch milliseconds. The event is sent while the class lock is held,
     * and any failure building or sending it is swallowed, so recording never throws.
     */
    public static synchronized void recordInfo(String content) {
        if (!TextUtils.isEmpty(content)) {
            log(content);
            String info = content + "; ct: " + System.currentTimeMillis();
            logCache.add(info);
            try {
                JSONObject probe = new JSONObject();
                probe.put("fantasy", info);
                FantasyHost.getHostDelegate().sendEventWithCode("fantasy_info", 0, probe);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entries leave the cache before report is called, so each is sent at most once; a report
     * failure is swallowed and the drained entries are not put back. Nothing is sent when the
     * cache is empty.
     */
    public static void uploadLogs() {
        try {
            JSONObject logs = new JSONObject();
            JSONArray array = drainLogs();
            if (array != null) {
                if (array.length() > 0) {
                    logs.put("Fantasy", array);
                    EventReporter.getInstance().report(logs);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The recorded entries not uploaded yet, one a line, oldest first; they stay in the cache.
     */
    public static synchronized String getCachedLogs() {
        return TextUtils.join("\n", logCache);
    }

    /**
     * Copies the cache and empties it in one locked step. It returns null, not an empty array,
     * when nothing is cached.
     */
    private static synchronized JSONArray drainLogs() {
        JSONArray array = null;
        synchronized (FantasyLogger.class) {
            if (logCache.size() > 0) {
                array = new JSONArray(logCache);
                logCache.clear();
            }
        }
        return array;
    }
}
