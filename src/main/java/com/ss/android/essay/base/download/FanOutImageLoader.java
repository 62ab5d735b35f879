/*
 * Extends the app's image load options with a set of ImageLoadCallback listeners and relays load
 * and bind events to every registered listener. Callers register through addCallback and
 * unregister through removeCallback. notifyImageLoaded and notifyImageBound walk the current set
 * and pass their arguments through unchanged. Both callback flags are constant true, so with an
 * empty set the notify methods simply do nothing.
 */
package com.ss.android.essay.base.download;

import android.content.Context;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.baseview.feed.media.ImageLoadable;
import com.ss.android.essay.baseview.feed.media.ImageLoadable.ImageLoadCallback;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageLoadOptions;

import java.util.HashSet;
import java.util.Set;

public class FanOutImageLoader extends ImageLoadOptions implements ImageLoadable {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * HashSet relies on the callbacks' equals and hashCode: adding the same callback twice
     * registers it once, removing an unregistered one does nothing, and notification order is
     * unspecified.
     */
    private Set<ImageLoadCallback> listeners = new HashSet<ImageLoadable.ImageLoadCallback>();

    /**
     * All arguments are handed straight to ImageLoadOptions, and this subclass always adds a
     * trailing true.
     */
    public FanOutImageLoader(Context context, ImageCache imageCache, int queueSize, int threadCount, int retryCount, ImageConfig imageConfig,
            int maxWidth, int maxHeight, int placeholderRes) {
        super(context, imageCache, queueSize, threadCount, retryCount, imageConfig, maxWidth, maxHeight, placeholderRes, true);
    }

    @Override
    public void addCallback(ImageLoadCallback callback) {
        // Same PatchProxy dispatch guard as the other classes; the boxed argument array and the
        // Class array must match this method's signature.
        if (PatchProxy.isSupport(new Object[] { callback }, this, quickRedirect, false, 4222, new Class[] { ImageLoadCallback.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { callback }, this, quickRedirect, false, 4222, new Class[] { ImageLoadCallback.class }, Void.TYPE);
            return;
        }
        listeners.add(callback);
    }

    @Override
    public void removeCallback(ImageLoadCallback callback) {
        if (PatchProxy.isSupport(new Object[] { callback }, this, quickRedirect, false, 4223, new Class[] { ImageLoadCallback.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { callback }, this, quickRedirect, false, 4223, new Class[] { ImageLoadCallback.class }, Void.TYPE);
            return;
        }
        listeners.remove(callback);
    }

    @Override
    public void notifyImageLoaded(ImageView imageView, String url, int position) {
        if (PatchProxy.isSupport(new Object[] { imageView, url, new Integer(position) }, this, quickRedirect, false, 4224, new Class[] { ImageView.class, String.class, int.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { imageView, url, new Integer(position) }, this, quickRedirect, false, 4224, new Class[] { ImageView.class, String.class, int.class }, Void.TYPE);
            return;
        }
        // Callbacks must not add or remove listeners from inside onImageLoaded, because the set is
        // being iterated here and HashSet's fail-fast iterator can then throw
        // ConcurrentModificationException.
        for (ImageLoadCallback callback : listeners) {
            callback.onImageLoaded(imageView, url, position);
        }
    }

    /**
     * The result does not depend on whether any listener is registered.
     */
    @Override
    public boolean isLoadCallbackEnabled() {
        return true;
    }

    @Override
    public boolean isBindCallbackEnabled() {
        return true;
    }

    @Override
    public void notifyImageBound(String key, ImageView imageView, String url) {
        if (PatchProxy.isSupport(new Object[] { key, imageView, url }, this, quickRedirect, false, 4225, new Class[] { String.class, ImageView.class, String.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { key, imageView, url }, this, quickRedirect, false, 4225, new Class[] { String.class, ImageView.class, String.class }, Void.TYPE);
            return;
        }
        // Follows the same iteration rule as notifyImageLoaded; key, imageView and url reach each
        // callback untouched, including when they are null.
        for (ImageLoadCallback callback : listeners) {
            callback.onImageBound(key, imageView, url);
        }
    }


}
