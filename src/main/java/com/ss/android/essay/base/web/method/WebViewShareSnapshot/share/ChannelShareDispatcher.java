/*
 * Routes a share of ready-made content to a sharer for one channel. dispatch builds a
 * ContentSharerProvider from the WeixinShareInfo instance and the shared channel-to-factory map
 * that buildHandlers fills. It asks that provider for the requested channel's sharer and returns
 * the sharer's shareContent result. Six channels are mapped. A null activity, or a channel with no
 * sharer, yields false without sharing.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.app.Activity;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.im.factory.ImShareHandler;
import com.ss.android.essay.base.share.base.dispatch.WeixinShareInfo;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.sdk.provider.ContentSharerProvider;
import com.ss.android.share.sdk.factory.SystemSharerFactory;
import com.ss.android.share.sdk.factory.QqSharerFactory;
import com.ss.android.share.sdk.factory.QzoneSharerFactory;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;
import com.ss.android.share.sdk.factory.WeixinMomentsSharerFactory;
import com.ss.android.share.core.content.ShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 多渠道分享 -- 分发
 */
public class ChannelShareDispatcher {

    public static ChangeQuickRedirect changeRedirect;
    /**
     * Static, so every dispatcher instance shares it; buildHandlers writes into it and returns
     * this same map rather than a copy.
     */
    private static final Map<ShareChannel, SharerFactory<? extends Sharer>> channelHandlers = new HashMap<>();

    /**
     * Each call puts fresh factory instances under the same six keys, so repeated calls replace
     * the earlier values instead of growing the map.
     */
    private static Map<ShareChannel, SharerFactory<? extends Sharer>> buildHandlers() {
        Map<ShareChannel, SharerFactory<? extends Sharer>> res = null;
        // When PatchProxy.isSupport reports a redirect for this method, the map comes from
        // PatchProxy.accessDispatch and the static map is left untouched.
        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 1394, new Class[0], Map.class)) {
            res = (Map<ShareChannel, SharerFactory<? extends Sharer>>) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 1394, new Class[0], Map.class);
        } else {
            channelHandlers.put(ShareChannels.imChannel, new ImShareHandler());
            channelHandlers.put(ShareChannel.WEIXIN, new WeixinSharerFactory());
            channelHandlers.put(ShareChannel.WEIXIN_TIMELINE, new WeixinMomentsSharerFactory());
            channelHandlers.put(ShareChannel.QQ, new QqSharerFactory());
            channelHandlers.put(ShareChannel.QZONE, new QzoneSharerFactory());
            channelHandlers.put(ShareChannel.DEFAULT, new SystemSharerFactory());
            res = channelHandlers;
        }
        return res;
    }

    /**
     * Returns false unless activity is non-null and the provider yields a sharer for channel.
     * Otherwise it returns what shareContent reports for the given content and Handler;
     * SnapshotShareController passes null as the Handler.
     */
    public boolean dispatch(Activity activity, ShareChannel channel, ShareContent shareHandler, Handler handler) {
        boolean res = false;
        if (PatchProxy.isSupport(new Object[]{activity, channel, shareHandler, handler}, this, changeRedirect, false, 1396, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{activity, channel, shareHandler, handler}, this, changeRedirect, false, 1396, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE);
        } else if (activity != null) {
            ContentSharer shareChannel = new ContentSharerProvider(WeixinShareInfo.getInstance(activity), buildHandlers()).getSharer(channel);
            if (shareChannel != null) {
                res = shareChannel.shareContent(shareHandler, handler);
            }
        }
        return res;
    }
}
