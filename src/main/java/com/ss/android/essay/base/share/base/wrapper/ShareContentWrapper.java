/*
 * Overrides the text and description of a wrapped share model with content from
 * ShareContentProvider when the wrapped object implements it. Otherwise it defers to the wrapped
 * model, as its parent does for every other field.
 */
package com.ss.android.essay.base.share.base.wrapper;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.essay.ShareContentProvider;
import com.ss.android.share.core.model.ShareModel;

public class ShareContentWrapper extends ShareInfoWrapper {
    /**
     * Kept separate from the parent's static patchRedirect, so patches for these two overrides are
     * looked up apart from the inherited getters.
     */
    public static ChangeQuickRedirect contentPatchRedirect;

    public ShareContentWrapper(ShareModel info) {
        super(info);
    }

    // Prefers the provider's own text and falls back to the wrapped value when it is empty
    @Override
    public String getText() {
        if (PatchProxy.isSupport(new Object[0], this, contentPatchRedirect, false, 4966, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, contentPatchRedirect, false, 4966, new Class[0], String.class);
        }
        String text = null;
        if (this.wrapped instanceof ShareContentProvider) {
            text = ((ShareContentProvider) this.wrapped).getContentText();
        }
        // TextUtils.isEmpty treats null and "" alike, so a wrapped model that is not a provider
        // also falls back here.
        if (TextUtils.isEmpty(text)) {
            return this.wrapped.getText();
        }
        return text;
    }

    @Override
    public String getDescription() {
        if (PatchProxy.isSupport(new Object[0], this, contentPatchRedirect, false, 4967, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, contentPatchRedirect, false, 4967, new Class[0], String.class);
        }
        // Uses the provider's share text requested with the argument true; an empty result, or a
        // wrapped object that is not a provider, falls back to the wrapped description.
        String content = null;
        if (this.wrapped instanceof ShareContentProvider) {
            content = ((ShareContentProvider) this.wrapped).getShareText(true);
        }
        if (TextUtils.isEmpty(content)) {
            return this.wrapped.getDescription();
        }
        return content;
    }
}
