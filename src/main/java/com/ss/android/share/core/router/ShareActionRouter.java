package com.ss.android.share.core.router;

import com.ss.android.share.core.api.ShareAction;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.router.factory.ShareActionFactory;
import com.ss.android.share.sdk.provider.ShareConfig;

import java.util.Map;

/**
 * Gives the share action of a channel: the channel's factory creates it for the config, and it
 * counts only when it is of the router's action type.
 */
public abstract class ShareActionRouter {

    private final ShareConfig config;
    private final Class<? extends ShareAction> actionType;
    private final Map<ShareChannel, ? extends ShareActionFactory<? extends ShareAction>> factories;

    public ShareActionRouter(ShareConfig config, Class<? extends ShareAction> actionType,
            Map<ShareChannel, ? extends ShareActionFactory<? extends ShareAction>> factories) {
        this.config = config;
        this.actionType = actionType;
        this.factories = factories;
    }

    public abstract ShareAction getAction(ShareChannel channel);

    /** The action of the channel, or null when it has no factory or its action is of another type. */
    protected ShareAction createAction(ShareChannel channel) {
        ShareActionFactory<? extends ShareAction> factory = factories == null ? null : factories.get(channel);
        if (factory == null) {
            return null;
        }
        ShareAction action = factory.create(config);
        return actionType.isInstance(action) ? action : null;
    }
}
