/*
 * Feeds banner pages to a pager by recycling inflated views: setBanners replaces the list and
 * refreshes the pager, getView binds each page through a BannerView kept in the view's tag, and
 * destroyItem hands removed pages back to the inherited recycled pool. With two or more banners
 * getCount reports Integer.MAX_VALUE and getView wraps positions with a modulo, so paging never
 * runs out while only the listed banners are shown. Most methods first ask PatchProxy whether a
 * redirect is registered and, if so, return its result instead of running the body.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.viewpager.RecyclingPagerAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.banner.BannerView;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends RecyclingPagerAdapter {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Created empty in the constructor and only refilled in place by setBanners, so the adapter
   * keeps this same list object for its whole life.
   */
  private List<Banner> banners;
  /**
   * Passed to every BannerView this adapter creates.
   */
  private String source;

  public BannerPagerAdapter(Context context, LayoutInflater inflater, String source) {
    super(context, inflater);
    this.banners = new ArrayList();
    this.source = source;
  }

  public void setBanners(List<Banner> list) {
    if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 6697, new Class[]{List.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 6697, new Class[]{List.class}, Void.TYPE);
    } else {
      // Clearing and copying means later changes to the caller's list do not reach the pager; a
      // null argument fails in addAll.
      this.banners.clear();
      this.banners.addAll(list);
      notifyDataSetChanged();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BannerView bannerView;
    if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 6698, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
      convertView = (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 6698, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
    } else {
      // No recycled page is available, so a new one is inflated and its BannerView is stored in
      // the tag, letting a reused page get its holder back instead of building another.
      if (convertView == null) {
        convertView = this.inflater.inflate(R.layout.item_part_live_banner, parent, false);
        bannerView = new BannerView(convertView, parent.getContext(), this.source);
        convertView.setTag(bannerView);
      } else {
        bannerView = (BannerView) convertView.getTag();
      }

      if ((this.banners != null) && (!this.banners.isEmpty())) {
        // Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner; an empty list
        // skips binding and leaves the page as it was.
        bannerView.setBanner(this.banners.get(position % this.banners.size()));
      }
    }
    return convertView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6699, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6699, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
    } else if (object != null) {
      View view = (View) object;
      container.removeView(view);
      // The pool is capped at the banner count, so with 3 banners at most 3 views are kept and
      // extra ones are dropped; onViewRecycled still runs for every removed view.
      if (this.recycledViews.size() < this.banners.size()) {
        this.recycledViews.add(view);
      }
      onViewRecycled(view);
    }
  }

  @Override
  public int getCount() {
    int i = 0;
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6700, new Class[0], Integer.TYPE)) {
      i = ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6700, new Class[0], Integer.TYPE)).intValue();
    } else if (this.banners != null) {
      // with more than one banner the pager pretends to be endless so it can loop
      if (this.banners.size() > 1) {
        i = 2147483647;
      } else {
        // Exactly one banner gives a count of 1 with no looping, and an empty list gives an empty
        // pager.
        i = this.banners.size();
      }
    }
    return i;
  }

  // POSITION_NONE: pages are always rebuilt after notifyDataSetChanged
  @Override
  public int getItemPosition(Object object) {
    return -2;
  }
}
