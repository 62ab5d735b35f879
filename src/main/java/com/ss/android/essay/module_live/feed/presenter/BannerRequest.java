/*
 * Wraps a single banner fetch for a callback owner. load starts BannerApi.loadBanners with message
 * code 0 unless a fetch is already running. handleMsg is called through the WeakHandler with the
 * result; it clears the loading flag and forwards either the Exception or the banner list to the
 * Callback.
 */
package com.ss.android.essay.module_live.feed.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_live.feed.model.BannerApi;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.List;

public class BannerRequest implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect quickRedirect;
    private WeakHandler handler;
    private Callback callback;
    private boolean loading;
    /**
     * Default only; the constructor overwrites it with its argument.
     */
    private String type = "recommend";

    public BannerRequest(Callback callback, String type) {
        this.callback = callback;
        this.handler = new WeakHandler(this);
        this.type = type;
        this.loading = false;
    }

    public void load() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6634, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6634, new Class[0], Void.TYPE);
        } else if (!this.loading) {
            this.loading = true;
            BannerApi.loadBanners(this.type, this.handler, 0);
        }
    }

    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 6635, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 6635, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        this.loading = false;
        if (message.obj instanceof Exception) {
            this.callback.onError((Exception) message.obj);
        } else if (message.what == 0) {
            this.callback.onBanners((List) message.obj);
        }
    }

    public interface Callback {
        void onBanners(List<Banner> list);

        void onError(Exception exc);
    }
}
