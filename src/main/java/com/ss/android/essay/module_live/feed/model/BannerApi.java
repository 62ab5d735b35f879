/*
 * Requests the banner list for a given type off the calling thread and delivers the result to a
 * caller-supplied Handler under a caller-chosen message code. The type goes into the URL as a
 * query parameter, TaskManager runs the Callable in the background, and BannerParser turns the
 * JSON response into a list of Banner objects.
 */
package com.ss.android.essay.module_live.feed.model;

import android.os.Handler;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;

import java.util.concurrent.Callable;

public class BannerApi {
    public static ChangeQuickRedirect quickRedirect;

    public BannerApi() {
    }

    public static void loadBanners(String type, Handler handler, int what) {
        if (PatchProxy.isSupport(new Object[]{type, handler, new Integer(what)}, null, quickRedirect, true, 6648, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, handler, new Integer(what)}, null, quickRedirect, true, 6648, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE);
        } else {
            UrlBuilder urlBuilder = new UrlBuilder("https://api.example/banner/");
            urlBuilder.addParam("type", type);
            // The result reaches handler as a Message carrying what; BannerRequest passes 0 and
            // checks message.obj for an Exception before treating it as a banner list.
            TaskManager.inst().commit(handler, new Callable() {
                public static ChangeQuickRedirect quickRedirect;

                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6643, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6643, new Class[0], Object.class) : ApiClient.executeGet(urlBuilder.toString(), new BannerParser());
                }
            }, what);
        }
    }
}
