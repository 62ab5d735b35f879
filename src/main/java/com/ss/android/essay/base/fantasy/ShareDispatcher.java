/*
 * Sends one share payload to one channel through the share core's action router. Each constructor
 * fixes both the payload kind and the action type its router builds: text data pairs with
 * DataShareAction, and a FantasyShareItem pairs with ItemShareAction. dispatch asks the router for
 * the channel's action, casts it to the matching type and calls share. All routers draw their
 * per-channel factories from one static map filled at class load.
 */
package com.ss.android.essay.base.fantasy;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_f.FantasyShareItem;
import com.ss.android.essay.module_f.TextOnlyShareData;
import com.ss.android.share.core.api.DataShareAction;
import com.ss.android.share.core.api.ItemShareAction;
import com.ss.android.share.core.api.ShareAction;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.router.ShareActionRouter;
import com.ss.android.share.sdk.provider.ShareConfig;
import com.ss.android.share.core.router.factory.QqActionFactory;
import com.ss.android.share.core.router.factory.QzoneActionFactory;
import com.ss.android.share.core.router.factory.ShareActionFactory;
import com.ss.android.share.core.router.factory.WeiboActionFactory;
import com.ss.android.share.core.router.factory.WeixinActionFactory;
import com.ss.android.share.core.router.factory.WeixinMomentsActionFactory;
import com.ss.android.ugc.live.core.ui.share.ShareChannels;
import com.ss.android.ugc.live.core.ui.share.ShareParams;

import java.util.HashMap;
import java.util.Map;

public class ShareDispatcher {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Built in the constructor together with the payload, so its action type matches whichever
     * payload field is set.
     */
    private final ChannelRouter channelRouter;

    /**
     * Exactly one of these is non-null after construction, unless the constructor was given null.
     */
    private TextOnlyShareData shareContent;
    private FantasyShareItem sharePanel;

    public ShareDispatcher(Activity activity, TextOnlyShareData content) {
        this.channelRouter = new ChannelRouter(new ShareParams().withActivity(activity)) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public ShareAction getAction(ShareChannel channel) {
                return resolveAction(channel);
            }

            // Casts the router's created action to DataShareAction. The single-argument
            // ChannelRouter constructor requests that type, so the cast matches.
            public DataShareAction resolveAction(ShareChannel channel) {
                if (PatchProxy.isSupport(new Object[]{channel}, this, patchRedirect, false, 4860, new Class[]{ShareChannel.class}, DataShareAction.class)) {
                    return (DataShareAction) PatchProxy.accessDispatch(new Object[]{channel}, this, patchRedirect, false, 4860, new Class[]{ShareChannel.class}, DataShareAction.class);
                }
                return (DataShareAction) createAction(channel);
            }
        };
        this.shareContent = content;
        this.sharePanel = null;
    }

    public ShareDispatcher(Activity activity, FantasyShareItem panel) {
        // Passing ItemShareAction.class makes this router build item actions from the same channel
        // factories.
        this.channelRouter = new ChannelRouter(new ShareParams().withActivity(activity), ItemShareAction.class) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public ShareAction getAction(ShareChannel channel) {
                return resolveAction(channel);
            }

            public ItemShareAction resolveAction(ShareChannel channel) {
                if (PatchProxy.isSupport(new Object[]{channel}, this, patchRedirect, false, 4843, new Class[]{ShareChannel.class}, ItemShareAction.class)) {
                    return (ItemShareAction) PatchProxy.accessDispatch(new Object[]{channel}, this, patchRedirect, false, 4843, new Class[]{ShareChannel.class}, ItemShareAction.class);
                }
                return (ItemShareAction) createAction(channel);
            }
        };
        this.sharePanel = panel;
        this.shareContent = null;
    }

    public boolean dispatch(ShareChannel channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, patchRedirect, false, 4844, new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, patchRedirect, false, 4844, new Class[]{ShareChannel.class}, Boolean.TYPE)).booleanValue();
        } else if (this.shareContent != null) {
            return ((DataShareAction) this.channelRouter.getAction(channel)).share(this.shareContent, null);
        } else {
            if (this.sharePanel != null) {
                return ((ItemShareAction) this.channelRouter.getAction(channel)).share(this.sharePanel, null);
            }
            return false;
        }
    }

    private static abstract class ChannelRouter extends ShareActionRouter {
        // Share action factory for each supported channel.
        private static final Map<ShareChannel, ShareActionFactory<? extends ShareAction>> channelMap = new HashMap<>();

        static {
            // Filled once when the class initializes; every router instance shares these five
            // channel factories.
            channelMap.put(ShareChannels.weixin, new WeixinActionFactory());
            channelMap.put(ShareChannels.weixinMoments, new WeixinMomentsActionFactory());
            channelMap.put(ShareChannels.mobileQq, new QqActionFactory());
            channelMap.put(ShareChannels.qzone, new QzoneActionFactory());
            channelMap.put(ShareChannels.weibo, new WeiboActionFactory());
        }

        public ChannelRouter(ShareConfig goucheBundle) {
            // Defaults to DataShareAction, the type the text-data constructor relies on.
            this(goucheBundle, DataShareAction.class);
        }

        public ChannelRouter(ShareConfig goucheBundle, Class<? extends ShareAction> actionType) {
            super(goucheBundle, actionType, channelMap);
        }
    }
}
