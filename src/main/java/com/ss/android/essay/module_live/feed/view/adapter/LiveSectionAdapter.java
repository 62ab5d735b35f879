/*
 * Turns feed items into the rows of a multi-part feed list and lets the host pause or resume the
 * live rows now on screen. setItems replaces the content, and buildParts maps each item by its
 * type to one banner row, one live cell built by LiveServiceImpl, or no row. The refresh listener
 * and fragment are handed to rows when they are built, so setRefreshListener should come before
 * rows are built. pauseVisibleHolders and resumeVisibleHolders need setRecyclerView to have been
 * called and act only on attached children whose holder is a FeedItemListener.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.adapter.MultiPartFeedAdapter;
import com.ss.android.essay.baseview.feed.adapter.MultiPartViewAdapter;
import com.ss.android.essay.baseview.feed.contract.FeedItemListener;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.module_live.feed.model.BannerFeedItem;
import com.ss.android.essay.module_live.service.LiveServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class LiveSectionAdapter extends MultiPartFeedAdapter<FeedItem> {
  public static ChangeQuickRedirect changeQuickRedirect;
  private Activity activity;
  private AbsFragment fragment;
  /**
   * Created per adapter and used only to build the live cells in buildParts.
   */
  private LiveServiceImpl liveService = new LiveServiceImpl();
  private String pageName;

  private int pageType;
  private RecyclerView recyclerView;
  private BannerSwipeRefreshLayout.OnBannerAttachListener refreshListener;

  public LiveSectionAdapter(Activity activity, AbsFragment fragment, String pageName, int pageType) {
    super(activity);
    this.activity = activity;
    this.pageName = pageName;
    this.pageType = pageType;
    this.fragment = fragment;
  }

  public void setRefreshListener(BannerSwipeRefreshLayout.OnBannerAttachListener pagerBinder) {
    this.refreshListener = pagerBinder;
  }

  public void setItems(List<FeedItem> items) {
    if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 6684, new Class[]{List.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, 6684, new Class[]{List.class}, Void.TYPE);
    } else {
      // Clearing first makes the new list replace the old content instead of being appended to it.
      clearItems();
      addItems(items);
    }
  }

  @Override
  public List<MultiPartViewAdapter.Row> buildParts(FeedItem feedItem) {
    List parts;
    if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 6685, new Class[]{FeedItem.class}, List.class)) {
      parts = (List) PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 6685, new Class[]{FeedItem.class}, List.class);
    } else {
      parts = new ArrayList();
      if (feedItem != null) {
        // Type 1002 yields a single banner row and returns at once; the row captures the
        // refreshListener and fragment current at this moment, so a listener set later does not
        // reach rows already built.
        if (feedItem.type == 1002) {
          parts.add(new BannerFeedItem(feedItem, this.refreshListener, this.fragment));
          return parts;
        }
        // Type 8 yields one live cell built from pageName, pageType and the fragment; any other
        // type, or a null item, returns an empty list, so that item shows no row.
        if (feedItem.type == 8) {
          parts.add(this.liveService.createCellItem(feedItem, this.pageName, this.pageType, this.fragment, 3));
        }
      }
    }
    return parts;
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  public void pauseVisibleHolders() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6686, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6686, new Class[0], Void.TYPE);
      return;
    }
    // Without a RecyclerView this is a no-op; getChildCount covers only views attached now, so
    // holders scrolled off screen are not stopped.
    if (this.recyclerView != null) {
      int i = this.recyclerView.getChildCount();
      for (int j = 0; j < i; j++) {
        View child = this.recyclerView.getChildAt(j);
        if (child != null) {
          RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(child);
          // Holders that do not implement FeedItemListener have nothing to stop and are skipped.
          if ((viewHolder instanceof FeedItemListener)) {
            ((FeedItemListener) viewHolder).onStop();
          }
        }
      }
    }
  }

  public void resumeVisibleHolders() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6687, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6687, new Class[0], Void.TYPE);
      return;
    }
    // Mirrors pauseVisibleHolders with onStart over the same attached children, so the two calls
    // pair up around the host pausing and resuming.
    if (this.recyclerView != null) {
      int i = this.recyclerView.getChildCount();
      for (int j = 0; j < i; j++) {
        View child = this.recyclerView.getChildAt(j);
        if (child != null) {
          RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(child);
          if ((viewHolder instanceof FeedItemListener)) {
            ((FeedItemListener) viewHolder).onStart();
          }
        }
      }
    }
  }
}
