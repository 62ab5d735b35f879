/*
 * Draft holding text and a single video entry, plus a cover delay value that DraftStore writes as
 * video_cover_delay. Validation passes only when the entry is present and its origin path exists
 * as a file. getValidMedia also clears the entry when its file is gone, so after that getMediaPath
 * returns "" and validate fails.
 */
package com.ss.android.essay.module_publish.draft;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.module_publish.R;

import java.io.File;

public class VideoPublishItem extends TextPublishItem {
    public static ChangeQuickRedirect changeQuickRedirect = null;

    /**
     * May be null, either from the constructor or after getValidMedia clears it.
     */
    private ChannelSummary media;

    /**
     * Stored and returned as given; nothing here interprets it.
     */
    private int videoCoverDelay;

    public VideoPublishItem(
            String text, ChannelSummary media, int videoCoverDelay,
            int channelId, String channelName, int ruleId, int topicType) {
        super(text, channelId, channelName, ruleId, topicType);
        this.media = media;
        this.videoCoverDelay = videoCoverDelay;
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5555, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5555, new Class[]{Context.class}, Pair.class);
        }
        // The text is not checked here, because TextPublishItem.validate is never called.
        return media != null && fileExists(media.originPath)
                ? Pair.create(true, "")
                : Pair.create(false, context.getString(R.string.toast_publish_no_video));
    }

    public ChannelSummary getMedia() {
        return media;
    }

    /**
     * Returns the entry only if its file exists. Otherwise it also sets the field to null, so the
     * loss persists for getMedia, getMediaPath and validate.
     */
    public ChannelSummary getValidMedia() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5556, new Class[0], ChannelSummary.class)) {
            return (ChannelSummary) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5556, new Class[0], ChannelSummary.class);
        }
        ChannelSummary media;
        if (this.media != null && FileUtils.exists(this.media.originPath)) {
            media = this.media;
        } else {
            media = null;
            this.media = null;
        }
        return media;
    }

    /**
     * Returns "" rather than null when there is no entry.
     */
    public String getMediaPath() {
        return media != null
                ? media.originPath
                : "";
    }

    /**
     * Plain File.exists, while getValidMedia uses FileUtils.exists.
     */
    private boolean fileExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5557, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5557, new Class[]{String.class}, Boolean.TYPE);
        }
        return new File(path).exists();
    }

    public int getVideoCoverDelay() {
        return videoCoverDelay;
    }
}
