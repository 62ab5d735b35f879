/*
 * One listener is made per bound grid, holding its holder, essay and large pictures. On a tap it
 * reads the holder's current item. Unpublished posts get a toast, and items without large pictures
 * open their detail page. All other taps log the click and post an ImageCommentEvent on the
 * default bus, whose perform shows the preview.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.ImageCommentEvent;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.image.ImageInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A tap on one picture of a feed item's picture grid: the item's large pictures show from the one
 * tapped (a post not yet published only says so).
 */
public class MultiImageItemClickListener implements MultiImageGrid.OnMultiImageClickListener {
    final MultiImageHolder holder;
    final Essay essay;
    final List<ImageInfo> largeImages;

    MultiImageItemClickListener(MultiImageHolder holder, Essay essay, List<ImageInfo> largeImages) {
        this.holder = holder;
        this.essay = essay;
        this.largeImages = largeImages;
    }

    @Override
    public void onItemClick(int position) {
        // The item is read from the holder at tap time, so a holder with no item ignores taps.
        if (holder.item == null) {
            return;
        }
        if (holder.item.isFakePost) {
            ToastHelper.show(holder.context, 2, R.string.fake_post_click);
            return;
        }
        if (largeImages == null || largeImages.isEmpty()) {
            holder.openDetail(holder.item);
            return;
        }
        // position serves both as the logged value and as the start index, which ImageCommentEvent
        // clamps into the list's range. The picture is shown without thumbnails first and with no
        // comment attached.
        EventTracker.getInstance().onEvent(holder.context, "multi_image", "click_image", essay != null ? essay.mGroupId : 0, position);
        EventBus.getDefault().post(new ImageCommentEvent(holder.item, largeImages, position, false, null));
    }
}
