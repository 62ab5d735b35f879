/*
 * Receives playback errors from the video engine and reports their message text as a failure to
 * the shared link selector reporter; a patch hook can take over the handler first.
 */
package com.ss.android.essay.module_ttvideoplay.engine;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.linkselector.LinkSelectorReporter;
import com.ss.ttvideoengine.VideoEngineListener;

/**
 * Passes non-empty engine error messages on to the link selector.
 */
public class EngineListener implements VideoEngineListener {
    /**
     * When set, lets PatchProxy route calls to a patched implementation.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final PlayerHost host;

    EngineListener(PlayerHost host) {
        this.host = host;
    }

    @Override
    public void onError(com.ss.ttvideoengine.e.VideoEngineError error, String message) {
        // If a patch supports this method, the patched handler runs in its place and the original
        // body is skipped.
        if (PatchProxy.isSupport(new Object[]{error, message}, this, changeQuickRedirect, false, 5132, new Class[]{com.ss.ttvideoengine.e.VideoEngineError.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error, message}, this, changeQuickRedirect, false, 5132, new Class[]{com.ss.ttvideoengine.e.VideoEngineError.class, String.class}, Void.TYPE);
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so neither is reported.
        if (!TextUtils.isEmpty(message)) {
            // Only the message text is reported; the error object is not passed on.
            LinkSelectorReporter.getInstance().reportFailure(message, null);
        }
    }
}
