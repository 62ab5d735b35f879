package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.app.Activity;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.im.factory.ImShareHandler;
import com.ss.android.essay.base.share.base.dispatch.WeixinShareInfo;
import com.ss.android.sdk.share.core.ShareAction;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.sdk.share.core.ShareExecutor;
import com.ss.android.sdk.share.impl.ShareManager;
import com.ss.android.sdk.share.impl.handler.DefaultShareHandler;
import com.ss.android.sdk.share.impl.handler.QQShareHandler;
import com.ss.android.sdk.share.impl.handler.QZoneShareHandler;
import com.ss.android.sdk.share.impl.handler.ShareHandler;
import com.ss.android.sdk.share.impl.handler.WeixinShareHandler;
import com.ss.android.sdk.share.impl.handler.WeixinTimelineShareHandler;
import com.ss.android.sdk.share.model.ShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 多渠道分享 -- 分发
 */
public class ChannelShareDispatcher {

    public static ChangeQuickRedirect changeRedirect;
    /**
     * One map is shared by every dispatcher instance.
     */
    private static final Map<ShareChannel, ShareHandler<? extends ShareAction>> channelHandlers = new HashMap<>();

    private static Map<ShareChannel, ShareHandler<? extends ShareAction>> buildHandlers() {
        Map<ShareChannel, ShareHandler<? extends ShareAction>> res = null;
        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 1394, new Class[0], Map.class)) {
            res = (Map<ShareChannel, ShareHandler<? extends ShareAction>>) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 1394, new Class[0], Map.class);
        } else {
            // Every call puts the same six keys again, replacing the previous handler instances,
            // and returns this shared map itself.
            channelHandlers.put(ShareChannels.imChannel, new ImShareHandler());
            channelHandlers.put(ShareChannel.WEIXIN, new WeixinShareHandler());
            channelHandlers.put(ShareChannel.WEIXIN_TIMELINE, new WeixinTimelineShareHandler());
            channelHandlers.put(ShareChannel.QQ, new QQShareHandler());
            channelHandlers.put(ShareChannel.QZONE, new QZoneShareHandler());
            channelHandlers.put(ShareChannel.DEFAULT, new DefaultShareHandler());
            res = channelHandlers;
        }
        return res;
    }

    public boolean dispatch(Activity activity, ShareChannel channel, ShareContent shareHandler, Handler handler) {
        boolean res = false;
        if (PatchProxy.isSupport(new Object[]{activity, channel, shareHandler, handler}, this, changeRedirect, false, 1396, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{activity, channel, shareHandler, handler}, this, changeRedirect, false, 1396, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE);
        } else if (activity != null) {
            ShareExecutor shareChannel = new ShareManager(WeixinShareInfo.getInstance(activity), buildHandlers()).getExecutor(channel);
            // A channel with no executor returns false.
            if (shareChannel != null) {
                // handler is passed through unchanged; SnapshotShareController passes null.
                res = shareChannel.execute(shareHandler, handler);
            }
        }
        return res;
    }
}
