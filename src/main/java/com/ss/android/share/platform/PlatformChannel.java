package com.ss.android.share.platform;

import android.os.Handler;

import com.ss.android.share.channel.ContentShareChannel;
import com.ss.android.share.channel.ShareChannel;
import com.ss.android.share.core.api.DataShareAction;
import com.ss.android.share.core.api.ItemShareAction;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.core.model.ShareData;
import com.ss.android.share.core.model.ShareItem;
import com.ss.android.share.core.model.ShareModel;
import com.ss.android.share.core.model.TextShareModel;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.sdk.channel.LinkSharer;
import com.ss.android.share.sdk.model.ShareLink;

/**
 * A platform target: contents, links, data and items all go out through send, and only while the target
 * is available. The answer is returned at once; the handler is not used.
 */
public abstract class PlatformChannel implements ShareChannel, ContentShareChannel, ContentSharer, LinkSharer,
        DataShareAction, ItemShareAction {

    /** Hands the model to the platform; true when the platform took it. */
    protected abstract boolean send(ShareModel model);

    private boolean shareModel(ShareModel model) {
        if (model == null || !model.isShareEnabled() || !isAvailable()) {
            return false;
        }
        return send(model);
    }

    @Override
    public boolean share(ShareContent content, Handler handler) {
        return shareModel(content);
    }

    @Override
    public boolean shareContent(ShareContent content, Handler handler) {
        return shareModel(content);
    }

    @Override
    public boolean shareLink(ShareLink link, Handler handler) {
        return shareModel(link);
    }

    @Override
    public boolean share(ShareData data, Handler handler) {
        return shareModel(data);
    }

    @Override
    public boolean share(ShareItem item, Handler handler) {
        return shareModel(item);
    }

    /**
     * The text of a plain-text share, as the friend reads it: the text (the title when the model gives
     * no text), the description and then the link (a text share's link is its subtitle), each when present.
     */
    protected static String plainText(ShareModel model) {
        String text = model.getText() != null && model.getText().length() > 0 ? model.getText() : model.getTitle();
        String link = model instanceof TextShareModel ? ((TextShareModel) model).getSubtitle() : model.getShareUrl();
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{text, model.getDescription(), link}) {
            if (part != null && part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
