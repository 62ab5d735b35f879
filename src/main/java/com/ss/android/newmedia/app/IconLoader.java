package com.ss.android.newmedia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.android.common.util.TaskInfo;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads small icons (e.g. a profile's medals) into image views, at their own size, and tells the
 * callback which icon (the tag given with it) has been shown.
 */
public class IconLoader extends ImageLoader {

    /** Told on the main thread when an icon has been set on its view. */
    public interface Callback {
        void onIconLoaded(ImageView view, Object tag, Bitmap icon);
    }

    private final Map<ImageView, Object> tags = new WeakHashMap<>();
    private Callback callback;

    /**
     * @param taskInfo    the screen's cancel token handed to every download
     * @param threadCount loader threads
     */
    public IconLoader(Context context, TaskInfo taskInfo, ImageConfig imageConfig, int threadCount) {
        super(context, taskInfo, imageConfig, 16, threadCount, 1, 0, 0, 0, false, 0, true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Shows the icon at the url in the view; the tag comes back to the callback with it. */
    public void loadIcon(ImageView view, String url, Object tag) {
        if (view == null) {
            return;
        }
        synchronized (tags) {
            tags.put(view, tag);
        }
        if (TextUtils.isEmpty(url)) {
            unbindImage(view);
            return;
        }
        ImageInfo info = new ImageInfo(url, url);
        bind(view, info.mKey, info, true);
    }

    @Override
    protected void onImageBound(ImageView view, ImageInfo info, Bitmap bitmap) {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        Object tag;
        synchronized (tags) {
            tag = tags.get(view);
        }
        cb.onIconLoaded(view, tag, bitmap);
    }
}
