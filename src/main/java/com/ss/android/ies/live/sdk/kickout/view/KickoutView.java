/*
 * Lets a kicked-out list screen implement only its own five callbacks: each TipsPanel method is a
 * default that forwards its arguments unchanged to its counterpart, so a caller that holds the
 * screen as a TipsPanel reaches them. A screen that overrides a TipsPanel method itself skips that
 * forward.
 */
package com.ss.android.ies.live.sdk.kickout.view;

import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;

/** The kicked-out list screens, written against their own names; KickoutHandler's names reach them. */
public interface KickoutView extends TipsPanel {
    void onKickOutSuccess(boolean isKick);

    void onKickOutFailed(boolean isKick, Exception exception);

    void onKickOutListLoaded(KickoutResult result, Exception exception);

    void onLoadStart();

    void onLoadFinish();

    /**
     * The block flag arrives as isKick: true for a kick-out, false for its undoing.
     */
    @Override
    default void onBlockSucceed(boolean block) {
        onKickOutSuccess(block);
    }

    @Override
    default void onBlockFailed(boolean block, Exception exception) {
        onKickOutFailed(block, exception);
    }

    @Override
    default void onListLoaded(KickoutResult result, Exception exception) {
        onKickOutListLoaded(result, exception);
    }

    @Override
    default void showLoading() {
        onLoadStart();
    }

    @Override
    default void hideLoading() {
        onLoadFinish();
    }
}
