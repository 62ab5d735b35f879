/*
 * Implements ShareModel by forwarding each getter to the ShareModel given at construction, so a
 * subclass can override just the fields it changes and inherit the rest. Every getter first asks
 * PatchProxy whether a replacement is registered for it on patchRedirect and, if so, returns the
 * dispatched result instead of the forwarded one. No getter stores anything: each call reads the
 * wrapped model again, so changes in the wrapped object show through.
 */
package com.ss.android.essay.base.share.base.wrapper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.model.ShareModel;

public class ShareInfoWrapper implements ShareModel {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Protected so subclasses such as ShareContentWrapper can read the source model directly; set
     * once by the constructor and dereferenced by every getter, so it must not be null when a
     * getter runs.
     */
    protected ShareModel wrapped;

    public ShareInfoWrapper(ShareModel info) {
        this.wrapped = info;
    }

    @Override
    public String getShareUrl() {
        // Returns the wrapped URL as it is, with no tracking parameters added.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4991, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4991, new Class[0], String.class) : this.wrapped.getShareUrl();
    }

    @Override
    public boolean isShareEnabled() {
        // A dispatched result is cast to Boolean and unboxed, so a patch for this slot must return
        // a Boolean.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4992, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4992, new Class[0], Boolean.TYPE)).booleanValue() : this.wrapped.isShareEnabled();
    }

    @Override
    public boolean isImageShare() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4993, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4993, new Class[0], Boolean.TYPE)).booleanValue() : this.wrapped.isImageShare();
    }

    @Override
    public byte[] getThumbData() {
        // Forwards the wrapped model's array reference; this method makes no copy of its own.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4994, new Class[0], byte[].class) ? (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4994, new Class[0], byte[].class) : this.wrapped.getThumbData();
    }

    @Override
    public long getShareId() {
        // A dispatched result is cast to Long and unboxed with longValue, so a patch for this slot
        // must return a Long.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4995, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4995, new Class[0], Long.TYPE)).longValue() : this.wrapped.getShareId();
    }

    @Override
    public String getTitle() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4996, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4996, new Class[0], String.class) : this.wrapped.getTitle();
    }

    @Override
    public String getText() {
        // ShareContentWrapper overrides this and, when the provider text is empty, calls the
        // wrapped model directly rather than this method.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4997, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4997, new Class[0], String.class) : this.wrapped.getText();
    }

    @Override
    public String getDescription() {
        // Also overridden by ShareContentWrapper, whose fallback likewise reads the wrapped model
        // directly.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4998, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4998, new Class[0], String.class) : this.wrapped.getDescription();
    }

    @Override
    public byte[] getImageData() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4999, new Class[0], byte[].class) ? (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4999, new Class[0], byte[].class) : this.wrapped.getImageData();
    }

    @Override
    public String getImageUrl() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5000, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5000, new Class[0], String.class) : this.wrapped.getImageUrl();
    }

    @Override
    public String getImagePath() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5001, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5001, new Class[0], String.class) : this.wrapped.getImagePath();
    }

    @Override
    public String getThumbUrl() {
        // Like every getter here, adds nothing to the wrapped value.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5002, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5002, new Class[0], String.class) : this.wrapped.getThumbUrl();
    }
}
