/*
 * Starts a request for the banners of one category. It builds the banner endpoint URL with the
 * category as its "type" parameter. It then commits a BannerTask for that URL to TaskManager,
 * along with the caller's handler and requestId.
 */
package com.ss.android.essay.module_live.feed.model;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;

public class BannerFetcher {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void fetchBanners(String category, Handler handler, int requestId) {
        if (PatchProxy.isSupport(new Object[]{category, handler, new Integer(requestId)}, null, changeQuickRedirect, true, 5837, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{category, handler, new Integer(requestId)}, null, changeQuickRedirect, true, 5837, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE);
        } else {
            UrlBuilder builder = new UrlBuilder("https://api.live.example/live/banner/");
            builder.addParam("type", category);
            // The GET itself happens in BannerTask.call(); this method only builds the URL and
            // queues the task.
            TaskManager.inst().commit(handler, new BannerTask(builder), requestId);
        }
    }
}
