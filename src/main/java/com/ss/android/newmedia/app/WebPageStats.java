/*
 * Gathers what a WebView client reports during one page session into counters and URLs, then turns
 * them into analytics events. The load hooks only update fields. The three senders each start from
 * buildExtra (log extra plus track key), add their own fields and post one event through
 * MobClickCombiner. The track key must be set before a send for that send to carry it, and release
 * stops sendStats.
 */
package com.ss.android.newmedia.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.common.lib.MobClickCombiner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts what happens while a page is open in the in-app browser (loads, redirects, errors, visited
 * pages, stay time) and reports it as "wap_stat" events for the ad or track key the page was opened with.
 */
public class WebPageStats {
    private static final String EVENT = "wap_stat";

    /**
     * Added to every event's extra as track_key, but only when it is not empty.
     */
    private String trackKey;
    /**
     * Written once, by the first onPageStarted; later starts leave it alone.
     */
    private String firstUrl;
    private String lastUrl;
    private int startCount;
    private int finishCount;
    private int redirectCount;
    private int errorCount;
    private int lastErrorCode;
    private int historyCount;
    /**
     * Time of the pending start. It is 0 once a finish has turned it into loadTime or release has
     * cleared it.
     */
    private long startTime;
    /**
     * Span of the latest start-to-finish pair: a start at 1000 ms and a finish at 1800 ms give
     * 800.
     */
    private long loadTime;
    private boolean released;

    /** The "webview_track_key" query value of the url, or null. */
    public static String extractTrackKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // getQueryParameter throws on a non-hierarchical uri such as mailto:x, which ends in the
        // catch and gives null.
        try {
            return Uri.parse(url).getQueryParameter("webview_track_key");
        } catch (Exception e) {
            return null;
        }
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public void onPageStarted(WebView view, String url, boolean countStart, String pageUrl) {
        if (firstUrl == null) {
            // The page's own url, when given, is preferred over the loading url for the first_url
            // record.
            firstUrl = pageUrl != null ? pageUrl : url;
        }
        lastUrl = url;
        // Only starts the caller counts add to start_count, but the timer restarts on every start.
        if (countStart) {
            startCount++;
        }
        startTime = System.currentTimeMillis();
    }

    public void onPageFinished(WebView view, String url) {
        finishCount++;
        lastUrl = url;
        // A finish with no pending start, such as a second finish after one start, leaves loadTime
        // as it was.
        if (startTime > 0) {
            loadTime = System.currentTimeMillis() - startTime;
            startTime = 0;
        }
    }

    public void onOverrideUrl(WebView view, String url) {
        redirectCount++;
        lastUrl = url;
    }

    public void onReceivedError(WebView view, int errorCode, String failingUrl) {
        errorCount++;
        lastErrorCode = errorCode;
        lastUrl = failingUrl;
    }

    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reloads are not counted as newly visited pages.
        if (!isReload) {
            historyCount++;
        }
    }

    public void onStayPage(Context context, long adId, long duration, String gdLabel, String logExtra) {
        if (context == null) {
            return;
        }
        JSONObject extra = buildExtra(logExtra);
        // With no label given, the event is labelled stay_page.
        MobClickCombiner.onEvent(context, EVENT, TextUtils.isEmpty(gdLabel) ? "stay_page" : gdLabel,
                adId, duration, extra);
    }

    public void onPageExit(WebView view, long adId, String gdLabel, String logExtra) {
        if (view == null) {
            return;
        }
        JSONObject extra = buildExtra(logExtra);
        try {
            extra.put("history_count", historyCount);
            extra.put("can_go_back", view.canGoBack());
        } catch (JSONException ignored) {
        }
        MobClickCombiner.onEvent(view.getContext(), EVENT, "exit_page", adId, 0, extra);
    }

    public void sendStats(Context context, long adId, String logExtra) {
        // After release, no load stats are sent for this session.
        if (context == null || released) {
            return;
        }
        JSONObject extra = buildExtra(logExtra);
        try {
            extra.put("start_count", startCount);
            extra.put("finish_count", finishCount);
            extra.put("redirect_count", redirectCount);
            extra.put("error_count", errorCount);
            // error_code appears only when at least one error was seen, and it holds the latest
            // code.
            if (errorCount > 0) {
                extra.put("error_code", lastErrorCode);
            }
            extra.put("load_time", loadTime);
            extra.put("first_url", firstUrl);
            extra.put("last_url", lastUrl);
        } catch (JSONException ignored) {
        }
        MobClickCombiner.onEvent(context, EVENT, "load_stats", adId, 0, extra);
    }

    public void release(Context context, long adId, String logExtra) {
        // Clearing the pending start keeps a finish that arrives late from setting loadTime.
        released = true;
        startTime = 0;
    }

    private JSONObject buildExtra(String logExtra) {
        JSONObject extra = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logExtra)) {
                extra.put("log_extra", logExtra);
            }
            if (!TextUtils.isEmpty(trackKey)) {
                extra.put("track_key", trackKey);
            }
        } catch (JSONException ignored) {
        }
        return extra;
    }
}
