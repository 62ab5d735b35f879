/*
 * Places the panel's two player views above the topmost floating player and decides which of them
 * is shown. Nothing happens unless interactShown is set. Both views get the same bottom margin,
 * taken from the smallest Y among floatingPlayers, plus the panel's rightMargin. Visibility
 * follows playerVisible, linking and InteractPlayerHolder's value.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.View;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;

public class UpdateMarginsTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractPanel2 owner;

    UpdateMarginsTask(InteractPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7843, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7843, new Class[0], Void.TYPE);
        } else if (owner.interactShown) {

            // min starts at Integer.MAX_VALUE as a marker, and null players are skipped, so an
            // empty or all-null list leaves it unchanged.
            float min = Integer.MAX_VALUE;
            for (FloatingPlayer player : owner.floatingPlayers) {
                if (player != null && player.getY() < min) {
                    min = player.getY();
                }
            }

            int bottomMargin;
            // If no player was found, or the top one sits above Y 10, the default margin is used.
            // Otherwise, with screenHeight 1920, min 1200 and bottomOffset 20, the margin is 1920
            // - 1200 + 20 = 740.
            if (Integer.MAX_VALUE == min || min < 10) {
                bottomMargin = owner.defaultBottomMargin;
            } else {
                bottomMargin = (int) (owner.screenHeight - min + owner.bottomOffset);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.playerView.getLayoutParams();
            params.bottomMargin = bottomMargin;
            params.rightMargin = owner.rightMargin;
            owner.playerView.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) owner.playerViewAlt.getLayoutParams();
            params.bottomMargin = bottomMargin;
            params.rightMargin = owner.rightMargin;
            owner.playerViewAlt.setLayoutParams(params);

            boolean show = owner.playerVisible;
            // The alternate view needs playerVisible to be false while the main view needs it
            // true, so the two are never visible together. Both can be hidden when linking is set
            // or the holder's value is 2.
            boolean showAlt = !owner.linking && !owner.playerVisible && InteractPlayerHolder.inst().getData() != 2;
            owner.playerView.setVisibility(show ? View.VISIBLE : View.GONE);
            owner.playerViewAlt.setVisibility(showAlt ? View.VISIBLE : View.GONE);
        }
    }

}
