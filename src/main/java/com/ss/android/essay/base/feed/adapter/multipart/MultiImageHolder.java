/*
 * Feed view holder for posts with several images. bindItem hides the row, then shows it only for
 * essays marked mIsMultiImage. It sets the top padding according to whether the item has content,
 * and hands the thumbnail and large image lists to the MultiImageGrid. It also attaches two click
 * listeners that call back into this holder. The accepted item is kept in the item field, which
 * MultiImageClickListener and canShare read later. openDetail logs a detail event under fromPage
 * and delegates to the FeedAdapterHost.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.adapter.FeedItemBinder;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.view.FeedShareView;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.image.ImageInfo;

import java.util.ArrayList;

/**
 * 图片集合的holder。
 */
public final class MultiImageHolder extends PlainFeedViewHolder  implements FeedItemBinder, FeedShareView {

  public static ChangeQuickRedirect patchRedirect;
  private final MultiImageGrid imageGrid;
  private final ColorFilter colorFilter;
  private final View rootView;
  final String fromPage;
  final Context context;
  private final FeedAdapterHost callback;
  /**
   * Last item accepted by bindItem. It is null until the first multi-image bind, and it keeps its
   * previous value when bindItem returns early.
   */
  FeedItem item;
  /**
   * Looked up once from the layout and may be null, so each use below checks it first.
   */
  private View emptyView;


  public MultiImageHolder(final Context context, final View rootView,
      final ColorFilter colorFilter,
      final String fromPage,
      final FeedAdapterHost callback
  ) {
    super(rootView);
    if (context == null) {
      throw new IllegalArgumentException("context is null!");
    }
    if (rootView == null) {
      throw new IllegalArgumentException("root view is null!");
    }
    this.rootView = rootView;
    this.context = context;
    this.emptyView = rootView.findViewById(R.id.empty_view);
    imageGrid = (MultiImageGrid) rootView.findViewById(R.id.multi_image_grid);
    this.colorFilter = colorFilter;
    this.fromPage = fromPage;
    this.callback = callback;
    imageGrid.setPaddingAndSpacing(0, (int) context.getResources().getDimension(R.dimen.multi_image_view_holder));
  }

  @Override
  public void bind(FeedItem item) {
    bindItem(item);
  }

  @Override
  public void bindItem(final FeedItem fitem) {
    if (PatchProxy.isSupport(new Object[]{fitem}, this, patchRedirect, false, 3692, new Class[]{FeedItem.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{fitem}, this, patchRedirect, false, 3692, new Class[]{FeedItem.class}, Void.TYPE);
      return;
    }
    // Both views start hidden, so a recycled row disappears when the new item is null, has no
    // essay, or is not multi-image.
    rootView.setVisibility(View.GONE);
    imageGrid.setVisibility(View.GONE);
    if (fitem == null || fitem.essay == null || !fitem.essay.mIsMultiImage) {
      return;
    }
    imageGrid.setVisibility(View.VISIBLE);

    rootView.setVisibility(View.VISIBLE);
    //padding
    int leftpadding =
        (int) UIUtils.dip2Px(context, 0);
    int toppadding =
        (int) UIUtils.dip2Px(context, 5);
    // Top padding is 5dp, raised to 10dp when hasContent reports no content; at density 2.0 that
    // is 10 or 20 pixels.
    if (!EssayAdUtils.hasContent(fitem)) {
      toppadding = (int) UIUtils.dip2Px(context, 10.0F/*顶部留10dp的间隙*/);
    }
    rootView.setPadding(leftpadding, toppadding, leftpadding, 0);
    final Essay essay = fitem.essay;
    // Stored only after the early return, so item always has a non-null essay once set.
    this.item = fitem;
    final ArrayList<ImageInfo>
        multiImageThumbImageList = essay.mMultiImageThumbImageList;
    final ArrayList<ImageInfo>
        multiImageLargeImageList = essay.mMultiImageLargeImageList;
    // New listeners are made on every bind, so the item listener captures this essay and its large
    // image list rather than those of a previously bound post.
    imageGrid.setOnClickListener(new MultiImageClickListener(this));
    imageGrid.setMultiImageItemOnClickListener(
        new MultiImageItemClickListener(this, essay,
            multiImageLargeImageList
        )
    );
    int pref = AppData.inst().getLoadImagePref();
    imageGrid.bindImages(multiImageThumbImageList, multiImageLargeImageList,
        colorFilter, 1, 1, pref);
    // The activity window is compared in seconds with exclusive bounds: with start 100 and end
    // 200, only 101 through 199 count as active.
    long curTime = System.currentTimeMillis() / 1000;
    if (essay.mIsActivity > 0
        && curTime > essay.mActivityStartTime && curTime < essay.mActivityEndTime
        && (context instanceof EssayTabActivity)) {
      // The empty view is hidden only while an activity essay is inside its window and the context
      // is an EssayTabActivity; in every other case it is shown.
      if (emptyView != null) {
        emptyView.setVisibility(View.GONE);
      }
    } else if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reads the item from the last successful bind, and throws NullPointerException if no bind has
   * stored one yet.
   */
  final boolean canShare() {
    return item.essay.mCanShare;
  }

  /**
   * Does nothing unless the item has an essay and a FeedAdapterHost was supplied. Otherwise it
   * logs the detail event under fromPage, then asks the host to open the detail page with false as
   * the second argument.
   */
  final void openDetail(FeedItem item) {
    if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3693, new Class[]{FeedItem.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3693, new Class[]{FeedItem.class}, Void.TYPE);
      return;
    }
    if (item != null && item.essay != null && callback != null) {
      EventTracker.getInstance().onEvent(context, this.fromPage, "detail");
      callback.openDetail(item, false);
    }
  }
}
