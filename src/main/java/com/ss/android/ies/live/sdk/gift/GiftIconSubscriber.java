/*
 * Receives a decoded gift icon from the image pipeline and stores it in two manager caches, one
 * keyed by gift id and one by URL. A failed load writes nothing, so neither cache gains an entry
 * for that gift.
 */
package com.ss.android.ies.live.sdk.gift;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

public class GiftIconSubscriber extends BaseDataSubscriber<CloseableReference<CloseableBitmap>> {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;
    final Gift gift;
    final String url;

    GiftIconSubscriber(GiftManager manager, Gift gift, String url) {
        this.manager = manager;
        this.gift = gift;
        this.url = url;
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
        if (PatchProxy.isSupport(new Object[]{dataSource}, this, patchRedirect, false, 7457, new Class[]{DataSource.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dataSource}, this, patchRedirect, false, 7457, new Class[]{DataSource.class}, Void.TYPE);
            return;
        }
        if (!dataSource.isFinished()) {
        }
        // The reference from getResult belongs to this subscriber, so the finally block closes it
        // whether or not caching succeeds.
        CloseableReference<CloseableBitmap> result = dataSource.getResult();
        if (result != null) {
            try {
                CloseableBitmap closeableBitmap = (CloseableBitmap) result.get();
                if (closeableBitmap != null) {
                    // Each cache gets its own clone, so closing result below releases only this
                    // subscriber's reference and the bitmap stays alive for both maps; cloneOrNull
                    // yields null if the reference is no longer valid.
                    this.manager.bitmapsById.append(this.gift.getId(), result.cloneOrNull());
                    this.manager.bitmapsByUrl.put(this.url, result.cloneOrNull());
                }
            } finally {
                result.close();
            }
        }
    }

    /**
     * Failures are dropped silently; later lookups by this gift id or URL find no cached bitmap.
     */
    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
    }
}
