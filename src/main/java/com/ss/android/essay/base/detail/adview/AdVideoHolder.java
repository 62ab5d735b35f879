/*
 * Adapts the embedded video ad holder to the ad slot of a detail view, laid out at full width.
 * initViews inflates the root ViewStub once and shows it, and hideVideo hides it. A shown flag
 * gates bind and onRecycle, so a hidden slot is neither bound nor recycled. Before the superclass
 * binds the item, bind also hides the ad label for ads with the new-tag detail style.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.ad.EmbeddedVideoAdHolder;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.image.ImageLoadOptions;

public class AdVideoHolder extends EmbeddedVideoAdHolder {
  
  public static ChangeQuickRedirect quickRedirect4;
  /**
   * Set by initViews and cleared by hideVideo; it also stops initViews from repeating its work on
   * back-to-back calls.
   */
  private boolean shown;

  public AdVideoHolder(Context context, View containerView, String area, int width,
      ColorFilter filter, PowerManager.WakeLock wakelock, ImageLoadOptions options,
      FeedAdapterHost host) {
    super(context, containerView, area, width, filter, wakelock, options, host, 2);
  }

  @Override
  public boolean usesFullWidth() {
    return true;
  }

  @Override
  public void initViews() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect4, false, 2557, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect4, false, 2557, new Class[0],
          void.class);
    } else if (!shown) {
      shown = true;
      // rootView is replaced by the inflated view because a ViewStub inflates only once, so an
      // initViews after hideVideo reuses the existing view.
      if (rootView instanceof ViewStub) {
        rootView = ((ViewStub)rootView).inflate();
      }
      
      rootView.setVisibility(View.VISIBLE);
      super.initViews();
    }
  }

  public void hideVideo() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect4, false, 2558, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect4, false, 2558, new Class[0],
          void.class);
    } else {
      // While the flag is false, bind and onRecycle do nothing until initViews runs
      // again.
      shown = false;
      rootView.setVisibility(View.GONE);
    }
  }

  @Override
  public void bind(FeedItem item, boolean callOnBind) {
    if (PatchProxy.isSupport(new Object[] { item, new Byte(callOnBind ? (byte) 1 : (byte) 0)}, this,
        quickRedirect4, false, 2559, new Class[] { FeedItem.class, Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { item, new Byte(callOnBind ? (byte) 1 : (byte) 0)}, this,
          quickRedirect4, false, 2559, new Class[] { FeedItem.class, Boolean.TYPE}, void.class);
    } else if (shown) {
      // The cast assumes item.data holds an EssayAd.
      EssayAd essayAd = (EssayAd)item.data;
      View adLabel = rootView.findViewById(R.id.ad_label);
      // If the layout has no label view, the lookup returns null and only the superclass binding
      // runs.
      if (adLabel != null) {
        if (essayAd.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
          adLabel.setVisibility(View.GONE);
        } else {
          adLabel.setVisibility(View.VISIBLE);
        }
      }
      super.bind(item, callOnBind);
    }
  }

  @Override
  public void onRecycle() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect4, false, 2560, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect4, false, 2560, new Class[0],
          void.class);
    } else if (shown) {
      super.onRecycle();
    }
  }

}
