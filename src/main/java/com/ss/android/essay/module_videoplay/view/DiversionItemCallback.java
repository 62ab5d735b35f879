/*
 * Relays diversion-item events from a DiversionLayout to the owning VideoControllerView's
 * mDiversionCallback, tagging each one with the owner's mDiversionFromTag. Clicks are forwarded
 * whenever a callback is set. Display events also require the owner's list-end view to be on
 * screen. Each method first asks PatchProxy whether to redirect the call, and runs its own body
 * only when the call is not redirected.
 */
package com.ss.android.essay.module_videoplay.view;

import android.graphics.Rect;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.widget.DiversionLayout;
import com.ss.android.essay.mi_videoplay.model.DiversionData;

public class DiversionItemCallback implements DiversionLayout.OnItemListener {

    /**
     * Static slot that every PatchProxy check in this class receives.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    DiversionItemCallback(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(DiversionData data, DiversionData.DiversionConfig diversionConfig) {
        if (PatchProxy.isSupport(new Object[]{data, diversionConfig}, this, changeQuickRedirect, false, 5447, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, diversionConfig}, this, changeQuickRedirect, false, 5447, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE);
        } else if (owner.mDiversionCallback != null) {
            owner.mDiversionCallback.onDiversionClicked(data, diversionConfig, owner.mDiversionFromTag);
        }
    }

    @Override
    public void onItemDisplay(DiversionData data, DiversionData.DiversionConfig diversionConfig) {
        if (PatchProxy.isSupport(new Object[]{data, diversionConfig}, this, changeQuickRedirect, false, 5448, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, diversionConfig}, this, changeQuickRedirect, false, 5448, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE);
        } else if (owner.mDiversionCallback != null && owner.mListEndView != null && owner.mListEndView.getLocalVisibleRect(new Rect())) {
            owner.mDiversionCallback.onDiversionDispaly(data, diversionConfig, owner.mDiversionFromTag);
        }
    }
}
