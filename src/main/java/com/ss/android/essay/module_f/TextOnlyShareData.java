/*
 * Text-only variant of FantasyShareData: adds a subtitle from the wrapped share content and
 * reports itself as neither an image nor a local share, with an empty extra payload.
 */
package com.ss.android.essay.module_f;

import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.model.TextShareModel;

public class TextOnlyShareData extends FantasyShareData implements TextShareModel {

    /**
     * Checked by getSubtitle instead of the inherited changeRedirect.
     */
    public static ChangeQuickRedirect changeRedirect9;

    public TextOnlyShareData(FantasyShareContent shareContent) {

        super(shareContent);
    }

    @Override
    public String getSubtitle() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect9, false, 6483, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect9, false, 6483, new Class[0], String.class);
        }
        return shareContent.getSubtitle();
    }

    @Override
    public boolean isImageShare() {

        return false;
    }

    @Override
    public boolean isLocalShare() {

        return false;
    }

    /**
     * Returns an empty array rather than null, so callers can always read its length.
     */
    @Override
    public byte[] getExtraBytes() {

        return new byte[0];
    }
}
