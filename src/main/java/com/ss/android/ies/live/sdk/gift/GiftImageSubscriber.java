/*
 * Receives a decoded bitmap for one gift from an image pipeline data source and stores it in the
 * gift manager's two caches, one keyed by gift id and one by image URL. Each cache gets its own
 * cloned reference, and the reference taken from the data source is closed in the finally block. A
 * failed load leaves both caches unchanged.
 */
package com.ss.android.ies.live.sdk.gift;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

public class GiftImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableBitmap>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final GiftManager manager;
    final Gift gift;
    /**
     * Image URL that was requested; it is the key used in the manager's URL cache.
     */
    final String key;

    GiftImageSubscriber(GiftManager manager, Gift gift, String url) {
        this.manager = manager;
        this.gift = gift;
        this.key = url;
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
        if (PatchProxy.isSupport(new Object[]{dataSource}, this, changeQuickRedirect, false, 7855, new Class[]{DataSource.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dataSource}, this, changeQuickRedirect, false, 7855, new Class[]{DataSource.class}, Void.TYPE);
            return;
        }
        if (!dataSource.isFinished()) {
        }
        CloseableReference<CloseableBitmap> closeableBitmapCloseableReference = dataSource.getResult();
        if (closeableBitmapCloseableReference != null) {
            try {
                // Nothing is cached when get() is null; either way the reference is closed below.
                if (closeableBitmapCloseableReference.get() != null) {
                    // Each clone adds one owner to the shared bitmap, so each map holds a
                    // reference that stays valid after the original is closed below. Two caches
                    // means two clones.
                    this.manager.bitmaps.append(this.gift.getId(), closeableBitmapCloseableReference.clone());
                    this.manager.bitmapsByUrl.put(this.key, closeableBitmapCloseableReference.clone());
                }
            } catch (NullPointerException e) {
                // The finally block still runs on this return, so the reference is closed here
                // too.
                return;
            } finally {
                closeableBitmapCloseableReference.close();
            }
        }
    }

    /**
     * Failures are ignored, so the gift simply has no cached bitmap.
     */
    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
    }
}
