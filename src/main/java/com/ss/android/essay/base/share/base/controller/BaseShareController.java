/*
 * Builds the list of share entries shown for a piece of content and routes a chosen channel to the
 * subclass's doShare. Four static arrays of six entries each are aligned by index and give every
 * entry its channel, type code, title and icon. Static maps and sets decide which channels count
 * as supported, direct or image shareable. Availability depends on the shareHandler and
 * shareCallback fields, so those should be assigned before buildShareItems runs. handleShare wraps
 * the handler and callback through wrapHandler and wrapCallback, then hands off to doShare, which
 * sees the wrapped objects.
 */
package com.ss.android.essay.base.share.base.controller;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.handler.ShareCallback;
import com.ss.android.share.core.handler.ShareHandler;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.share.base.dispatch.ShareDispatcher;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.wrapper.ShareContentWrapper;
import com.ss.android.essay.base.share.base.wrapper.ShareInfoWrapper;
import com.ss.android.essay.base.share.base.wrapper.UtmShareWrapper;
import com.ss.android.essay.base.share.im.ImShareWrapper;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分享控制器基类，按渠道构建分享项并处理分享
 */
public abstract class BaseShareController implements ShareDataSource{

    /**
     * Hot-patch hook from the Robust library: each method below first asks PatchProxy whether a
     * patch for its numeric index is installed here and, if so, returns the patch's result instead
     * of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Subclasses can clear this to hide the IM entry; buildShareItems also requires the app-wide
     * IM group switch to be on before IM is listed.
     */
    protected boolean imEnabled = true;
    /**
     * Index i here lines up with index i of channelOrder, titleResIds and iconResIds; reordering
     * one array without the others gives entries the wrong type, title or icon.
     */
    private static final ShareChannel[] sShareChannels = new ShareChannel[]{
            ShareChannels.imChannel, ShareChannel.WEIXIN, ShareChannel.WEIXIN_MOMENTS,
            ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.WEIBO,
    };

    // 5 为 IM，3 为微博
    private static final int[] channelOrder = new int[]{
            5, 0,
        1, 2,
        4, 3
    };

    private static final int[] titleResIds = new int[] {
        R.string.action_im_share, R.string.action_weixin_share, R.string.action_weixin_timeline,
        R.string.action_qq_share, R.string.action_qzone_share, R.string.action_weibo_share
    };

    private static final int[] iconResIds = new int[] {
        R.drawable.im_popover, R.drawable.weixin_popover, R.drawable.weinxinpengyou_popover,
        R.drawable.qq_popover, R.drawable.qzone_popover, R.drawable.weibo_popover};

    /**
     * Channels with an id here are the ones isSupported accepts; a channel absent from the map
     * gets -1 from getChannelId.
     */
    private static final Map<ShareChannel, Integer> channelIds = new HashMap<ShareChannel, Integer>();

    static {
        channelIds.put(ShareChannels.imChannel, 22);
        channelIds.put(ShareChannel.WEIXIN, 11);
        channelIds.put(ShareChannel.WEIXIN_MOMENTS, 12);
        channelIds.put(ShareChannel.QQ, 15);
        channelIds.put(ShareChannel.QZONE, 17);
        channelIds.put(ShareChannel.WEIBO, 13);
    }

    /**
     * Per-channel name returned by getPopName; a channel not in the map gives null.
     */
    private static final Map<ShareChannel, String> channelPopNames = new HashMap<ShareChannel, String>();
    static {
        channelPopNames.put(ShareChannels.imChannel, "im_pop");
        channelPopNames.put(ShareChannel.WEIXIN, "weixin_pop");
        channelPopNames.put(ShareChannel.WEIXIN_MOMENTS, "weixin_moments_pop");
        channelPopNames.put(ShareChannel.QQ, "qq_pop");
        channelPopNames.put(ShareChannel.QZONE, "qzone_pop");
        channelPopNames.put(ShareChannel.WEIBO, "sina_weibo_pop");
    }

    /**
     * Channels that can share through shareHandler; isDirectShareable also needs that handler to
     * be non-null.
     */
    private final static Set<ShareChannel> directShareChannels = new HashSet<ShareChannel>();

    static {
        directShareChannels.add(ShareChannel.WEIXIN) ;
        directShareChannels.add(ShareChannel.WEIXIN_MOMENTS) ;
        directShareChannels.add(ShareChannel.WEIBO) ;
    }

    /**
     * Channels that can share through shareCallback. QQ, QZone and IM appear only in this set, so
     * their availability depends on the callback alone.
     */
    private final static Set<ShareChannel> sharableChannels = new HashSet<ShareChannel>();

    static {
        sharableChannels.add(ShareChannels.imChannel);
        sharableChannels.add(ShareChannel.WEIXIN);
        sharableChannels.add(ShareChannel.WEIXIN_MOMENTS);
        sharableChannels.add(ShareChannel.QQ);
        sharableChannels.add(ShareChannel.QZONE);
        sharableChannels.add(ShareChannel.WEIBO);
    }

    /**
     * Assigned from outside; handleShare may replace it with a wrapped version, and the next call
     * recognises that version through wrappedShareCallback.
     */
    public ShareCallback shareCallback;
    protected ShareHandler shareHandler;
    /**
     * The base fields keep the last unwrapped objects and the wrapped fields the last results of
     * wrapping, so handleShare can tell a fresh assignment from its own earlier wrapper.
     */
    private ShareHandler baseShareHandler;
    private ShareHandler wrappedShareHandler;
    private ShareCallback baseShareCallback;
    private ShareCallback wrappedShareCallback;
    public final Activity activity;
    public ShareDispatcher statsHelper;

    public Activity getActivity() {
        return activity;
    }

    public BaseShareController (final Activity activity) {
        this.activity = activity;
        // Each controller gets its own dispatcher, reachable by subclasses through the public
        // field.
        statsHelper = new ShareDispatcher();
    }

    public boolean isSupported(final ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4937,
                new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4937, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        }
        return channelIds.get(channel) != null;
    }

    public int getChannelId(final ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4938,
                new Class[]{ShareChannel.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4938, new Class[]{ShareChannel.class}, Integer.TYPE)).intValue();
        }
        Integer id = channelIds.get(channel);
        return  id == null ?  -1 :  id.intValue();
    }

    public String getPopName(final ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4939,
                new Class[]{ShareChannel.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4939, new Class[]{ShareChannel.class}, String.class);
        }
        return channelPopNames.get(channel);
    }

    /**
     * 构建可用的分享项
     * @return 分享项列表
     */
    @Override
    public List<ShareItem> buildShareItems(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4940,
                new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    4940, new Class[0], List.class);
        }
        // Walks all six slots in array order and keeps each one whose channel is available and
        // whose switches allow it; the type stored is the code from channelOrder, not the index.
        // Items that fail the checks are dropped.
        List<ShareItem> list = new ArrayList<ShareItem>();
        for (int i = 0; i< channelOrder.length; i++) {
            ShareItem item = new ShareItem();
            item.channel = sShareChannels[i];
            // && binds tighter than ||, so the third test reads (IM switch on and imEnabled) or
            // the entry is not IM. Example: at i = 5 the channel is WEIBO with type 3, kept only
            // when the weibo entrance switch is on and isAvailable is true; at i = 0 IM with type
            // 5 needs both IM switches.
            if (isAvailable(item.channel) &&
                    (BaseAppData.inst().getEnableWeiboEntrance() || channelOrder[i] != 3) &&
                    (BaseAppData.inst().getEnableImGroup() && imEnabled || channelOrder[i] != 5)){
                item.type = channelOrder[i];
                item.iconResId = iconResIds[i];
                item.titleResId = titleResIds[i];
                list.add(item);
            }
        }
        return list;
    }

    public boolean isAvailable(ShareChannel channel){
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4941,
                new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4941, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        }
        // Direct sharing is checked first and image sharing is the fallback, so a channel passes
        // if either its handler path or its callback path is usable.
        boolean directable = isDirectShareable(channel);
        if (directable) {
            return true;
        }

        return isImageShareable(channel);
    }

    /**
     * 分享
     * @param channel 分享渠道
     * @return true if share event is handled, otherwise false
     */
    @Override
    public final boolean handleShare(final ShareChannel channel){
        // 使用装饰者模式，对shareHandler和shareCallback增强
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4942,
                new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4942, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        }
        // The wrapped handler and callback replace the fields before doShare runs, so the subclass
        // sees the wrapped versions. Each share wraps the original, unwrapped objects, and a null
        // result from a wrap method keeps the original object.
        if(shareHandler != null) {
            // Equality with the last wrapper means no new handler was assigned since the previous
            // share, so baseShareHandler is kept and wrapped again. Example: the first share
            // stores H as base and sets W1; a second share finds W1, still wraps H and gets W2
            // instead of a wrapper around W1; assigning H2 afterwards makes H2 the new base.
            if (shareHandler != wrappedShareHandler) {
                baseShareHandler = shareHandler;
            }
            ShareHandler handler = wrapHandler(channel, baseShareHandler);
            // wrapHandler in this class returns null, so unless a subclass overrides it the
            // handler stays unwrapped.
            shareHandler = handler != null ? handler : baseShareHandler;
            wrappedShareHandler = shareHandler;
        }

        if (shareCallback != null) {
            if (shareCallback != wrappedShareCallback) {
                baseShareCallback = shareCallback;
            }
            ShareCallback callback = wrapCallback(channel, baseShareCallback);
            shareCallback = callback != null ? callback : baseShareCallback;
            wrappedShareCallback = shareCallback;
        }

        // doShare's result is passed straight back as whether the share was handled.
        return doShare(channel);
    }

    /**
     * 子类重载此方法
     */
    public abstract boolean doShare(final ShareChannel channel);

    public ShareCallback wrapCallback(ShareChannel channel, ShareCallback callback) {
        if (PatchProxy.isSupport(new Object[]{channel, callback}, this, changeQuickRedirect,
                false, 4943, new Class[]{ShareChannel.class, ShareCallback.class}, ShareCallback.class)) {
            return (ShareCallback) PatchProxy.accessDispatch(new Object[]{channel, callback},
                    this, changeQuickRedirect, false, 4943,
                    new Class[]{ShareChannel.class, ShareCallback.class}, ShareCallback.class);
        }
        // IM shares get the callback unchanged. Every other channel gets a content wrapper, WEIBO
        // gets an extra ImShareWrapper layer around it, and the outermost layer is a
        // UtmShareWrapper given the channel.
        if (ShareChannels.imChannel == channel)
            return callback;
        ShareContentWrapper wrapper = new ShareContentWrapper(callback);
        ShareInfoWrapper infoWrapper = ShareChannel.WEIBO == channel ?
                new ImShareWrapper(wrapper) : wrapper;
        return new UtmShareWrapper(infoWrapper, channel);
    }

    public ShareHandler wrapHandler(final ShareChannel channel, final ShareHandler handler) {
        // Adds no wrapping by default; handleShare reads the null as "keep the original handler".
        return null;
    }

    public boolean isDirectShareable(ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4944,
                new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4944, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        }
        return directShareChannels.contains(channel) && shareHandler != null;
    }

    public boolean isImageShareable(ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 4945,
                new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this,
                    changeQuickRedirect, false, 4945, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        }
        return sharableChannels.contains(channel) && shareCallback != null;
    }
}
