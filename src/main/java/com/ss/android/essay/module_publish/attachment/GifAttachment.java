/*
 * Validates a picture attachment in two stages: it runs the parent class's validate first, then
 * requires that FileUtils.isGif accept the file at the first path. Each method starts by asking
 * PatchProxy, through the static redirector field, whether the call should be handed off instead
 * of running the body.
 */
package com.ss.android.essay.module_publish.attachment;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.MediaItem;
import com.ss.android.essay.module_publish.R;

import java.io.File;

/**
 * An attachment that passes only when its files exist and its first path is a GIF file.
 */
public class GifAttachment extends PicPublishTask {
    /**
     * Static hook shared by all instances. PatchProxy checks it at the top of each method to
     * decide whether to dispatch the call elsewhere.
     */
    public static ChangeQuickRedirect redirector;

    public GifAttachment(String label, MediaItem mediaItem, int height, String path, int width, int kind) {
        super(label, mediaItem, height, path, width, kind);
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, 5574, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, 5574, new Class[]{Context.class}, Pair.class);
        }
        // A result that fails is returned unchanged. The GIF check runs only when the parent
        // validation passes.
        Pair<Boolean, String> validate = super.validate(context);
        if (!validate.first.booleanValue()) {
            return validate;
        }
        // Only the path at index 0 is checked, so with several paths only the first one has to be
        // a GIF.
        if (isGif(getPathAt(0))) {
            return Pair.create(Boolean.valueOf(true), "");
        }
        // A failure carries the localized toast_publish_no_gif text, while a success carries an
        // empty string.
        return Pair.create(Boolean.valueOf(false), context.getString(R.string.toast_publish_no_gif));
    }

    private boolean isGif(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, redirector, false, 5575, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path}, this, redirector, false, 5575, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        return FileUtils.isGif(new File(path));
    }
}
