/*
 * Single-media draft whose validation adds a GIF format check on top of the inherited image-list
 * check. It keeps its one entry through SingleImagePublishItem, and DraftStore saves it with
 * media_type 2.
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

public class GifPublishItem extends SingleImagePublishItem {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    public GifPublishItem(
            String text, ChannelSummary media, int channelId, String channelName,
            int ruleId, int topicType) {
        super(text, media, channelId, channelName, ruleId, topicType);
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5553, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5553, new Class[]{Context.class}, Pair.class);
        }
        // The GIF check below runs only when the inherited list check passes. Then only the first
        // path decides, and it must point to a GIF.
        Pair<Boolean, String> result = super.validate(context);
        if (!result.first) {
            return result;
        }
        // getMediaPath(0) would give "" for an empty list, but in that case the inherited check
        // has already returned a failure.
        result = fileExists(getMediaPath(0))
                ? Pair.create(true, "")
                : Pair.create(false, context.getString(R.string.toast_publish_no_gif));
        return result;
    }

    /**
     * Despite its name, this checks the file's format through FileUtils.isGif rather than checking
     * only that the file exists. The parent's method of the same name is private, so neither calls
     * the other.
     */
    private boolean fileExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5554, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5554, new Class[]{String.class}, Boolean.TYPE);
        }
        return FileUtils.isGif(new File(path));
    }
}
