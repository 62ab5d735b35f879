/*
 * Supplies a ShareThumbHelper whose title comes from an image cache lookup; FantasyHostImpl
 * attaches one to each share it intercepts.
 */
package com.ss.android.essay.base.fantasy;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;

public class FantasyThumbHelper extends ShareThumbHelper {

    public static ChangeQuickRedirect patchRedirect;

    public FantasyThumbHelper(Context context, String shareUrl, ShareThumbHelper.AdditionIconType iconType) {
        super(context, shareUrl, iconType);
    }

    @Override
    public String getTitle() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4842, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4842, new Class[0], String.class);
        }
        // A new ImageCacheManager is built on every call and asked for the cached file named
        // fantasy.jpg; its answer is returned as the title.
        return new ImageCacheManager(getContext()).findCachedFile("fantasy.jpg");
    }
}
