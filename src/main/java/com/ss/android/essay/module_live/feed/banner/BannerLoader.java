/*
 * Fetches banners for one tab and reports through a BannerCallback from the WeakHandler.
 * requestBanners starts BannerFetcher.fetchBanners with the handler and what code 0 unless a fetch
 * is already running; handleMsg clears the loading flag and turns the reply into onError or
 * onBannersLoaded.
 */
package com.ss.android.essay.module_live.feed.banner;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.essay.module_live.feed.model.BannerFetcher;

import java.util.List;

public class BannerLoader implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;
    private com.bytedance.common.utility.collection.WeakHandler handler;
    private BannerCallback callback;
    /**
     * Prevents overlapping fetches: a requestBanners call made while this is true is ignored and
     * gets no callback of its own.
     */
    private boolean loading;
    private String tabType = "recommend";

    public BannerLoader(BannerCallback callback, String tabType) {
        this.callback = callback;
        handler = new com.bytedance.common.utility.collection.WeakHandler(this);

        this.tabType = tabType;
        loading = false;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5851,new Class[]{Message.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5851,new Class[]{Message.class},void.class);
            return;
        }
        loading = false;
        // An Exception in obj takes priority over what. Any other message is delivered only when
        // what is 0, the code passed to fetchBanners, and its obj is then treated as the banner
        // list. Other messages clear loading without a callback.
        if (msg.obj instanceof Exception) {
            callback.onError((Exception) msg.obj);
        } else if (msg.what == 0) {
            callback.onBannersLoaded((List<Banner>) msg.obj);
        }
    }

    public void requestBanners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5850,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5850,new Class[0],void.class);
            return;
        }
        if (!loading) {
            loading = true;
            BannerFetcher.fetchBanners(tabType, handler, 0);
        }
    }

    public interface BannerCallback {
        void onBannersLoaded(List<Banner> banners);

        void onError(Exception e);
    }
}
