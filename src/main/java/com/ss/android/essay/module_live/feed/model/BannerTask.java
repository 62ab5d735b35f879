/*
 * Callable that performs the banner GET for a URL prepared by BannerFetcher. The response goes
 * through BannerParser.
 */
package com.ss.android.essay.module_live.feed.model;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;

import java.util.concurrent.Callable;

public final class BannerTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final UrlBuilder request;

    BannerTask(UrlBuilder request) {
        this.request = request;
    }

    @Override
    public Object call() throws Exception {
        // The builder is turned into a string only at call time, so its parameters must not change
        // after the task is queued.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5836, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5836, new Class[0], Object.class) : ApiRequest.get(request.toString(), new BannerParser());
    }
}
