/*
 * Turns download results into sticker events. On success or failure it reads the sticker id from
 * the download URL's sticker_id query parameter, clears that sticker's downloading flag in the
 * manager, and posts a StickerEvent on the default EventBus. Subscribers learn the outcome only
 * from the status code the event carries.
 */
package com.ss.android.ies.live.broadcast.sticker;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;
import com.ss.android.ies.live.sdk.download.HttpDownloader;

import de.greenrobot.event.EventBus;

public class StickerDownloadCallback implements HttpDownloader.DownloadCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final StickerManager manager;

    StickerDownloadCallback(StickerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String url) {
        // A patch installed for this method replaces the whole body, so no flag is cleared and no
        // event is posted here.
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 6241, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 6241, new Class[]{String.class}, void.class);
            return;
        }
        Uri uri = Uri.parse(url);
        String idStr = uri.getQueryParameter("sticker_id");
        // A URL without a numeric sticker_id makes parseInt throw, so the flag is not cleared and
        // no event is posted.
        int stickerId = Integer.parseInt(idStr);
        Sticker item = manager.findStickerById(stickerId);
        // An id the manager cannot find still gets its event; only the flag update is skipped.
        if (item != null) {
            item.downloading = false;
        }
        // status 2: download finished
        StickerEvent event = new StickerEvent(stickerId, 2);
        EventBus.getDefault().post(event);
    }

    /**
     * Progress is ignored; listeners hear only the final outcome.
     */
    @Override
    public void onProgress(String url, int progress) {

    }

    @Override
    public void onError(String url, Exception e) {
        if (PatchProxy.isSupport(new Object[]{url, e}, this, changeQuickRedirect, false, 6242, new Class[]{String.class, Exception.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url, e}, this, changeQuickRedirect, false, 6242, new Class[]{String.class, Exception.class}, void.class);
            return;
        }
        Uri uri = Uri.parse(url);
        String idStr = uri.getQueryParameter("sticker_id");
        int stickerId = Integer.parseInt(idStr);
        Sticker item = manager.findStickerById(stickerId);
        if (item != null) {
            item.downloading = false;
        }
        // status 3: download failed
        StickerEvent event = new StickerEvent(stickerId, 3);
        EventBus.getDefault().post(event);
    }
}
