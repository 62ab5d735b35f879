package com.ss.android.essay.baseview.feed.callback;

import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * A picture holder whose drawing is done by a replaceable callback (a plain picture, a GIF, an
 * ad's picture ...): it starts with its own default callback and hands each bind to the one set.
 */
public interface ImageCallbackHost {

    void setCallback(Callback callback);

    Callback getDefaultCallback();

    /** Draws a feed item's picture into the host's views. */
    interface Callback {
        void onBindItem(FeedItem item);

        void bindImage(Essay essay, int roundWidth, int roundHeight, View.OnClickListener clickListener);

        void bindGif(Essay essay, int roundWidth, int roundHeight, View.OnClickListener clickListener);
    }
}
