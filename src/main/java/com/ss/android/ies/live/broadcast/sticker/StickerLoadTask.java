/*
 * Callable that fetches the sticker list through StickerApi and returns it as an untyped Object;
 * any exception from the fetch propagates to whoever runs the task.
 */
package com.ss.android.ies.live.broadcast.sticker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.sticker.api.StickerApi;

import java.util.concurrent.Callable;

public class StickerLoadTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final StickerManager manager;

    StickerLoadTask(StickerManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        // An installed patch supplies the result instead of the API call.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6240, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6240, new Class[0], Object.class);
        }
        return StickerApi.fetchStickers();
    }
}
