/*
 * Wraps a FantasyShareContent as the share library's LinkShareItem, the form FantasyShareAdapter
 * uses for shareable content. It never reports image-only, and its share URL is taken from the
 * content.
 */
package com.ss.android.essay.module_f;

import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.item.LinkShareItem;

public class FantasyShareItem extends FantasyShareData implements LinkShareItem {
    public static ChangeQuickRedirect quickRedirect;

    public FantasyShareItem(FantasyShareContent shareContent) {
        super(shareContent);
    }

    @Override
    public boolean isImageOnly() {
        return false;
    }

    @Override
    public String getShareUrl() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6481, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6481, new Class[0], String.class);
        }
        // Reads the shareContent inherited from FantasyShareData and returns its getImageUrl()
        // value as the share URL.
        return this.shareContent.getImageUrl();
    }
}
