/*
 * Shows an ad's display text in a detail view, on top of AdContentHolder. The ad view may begin as
 * a ViewStub, which bindViews inflates once before handing over to the superclass; hideAd hides
 * the view and clears the inflated flag. bind touches the views only while that flag is set,
 * choosing visibility from the display type and the line count from the detail style.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdContentHolder;
import com.ss.android.essay.base.feed.data.EssayAd;

public class AdTextHolder extends AdContentHolder {
  
  public static ChangeQuickRedirect quickRedirect2;
  /**
   * Set by bindViews and cleared by hideAd; bind does nothing while it is false.
   */
  private boolean inflated;

  public AdTextHolder(Context context, View adView, AdClickListener clickListener) {
    super(context, adView, clickListener);
  }
  
  @Override
  public void bindViews() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect2, false, 2554, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect2, false, 2554, new Class[0],
          void.class);
    } else if (!inflated) {
      inflated = true;
      // Replacing adView with the inflated view keeps a later bindViews after hideAd from
      // inflating the stub a second time, and lets super.bindViews work on the real layout.
      if (adView instanceof ViewStub) {
        adView = ((ViewStub)adView).inflate();
      }
      
      adView.setVisibility(View.VISIBLE);
      super.bindViews();
    }
  }

  public void hideAd() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect2, false, 2555, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect2, false, 2555, new Class[0],
          void.class);
    } else {
      inflated = false;
      adView.setVisibility(View.GONE);
    }
  }

  @Override
  public void bind(EssayAd essayAd, int viewStyle) {
    if (PatchProxy.isSupport(new Object[] { essayAd, Integer.valueOf(viewStyle)}, this,
        quickRedirect2, false, 2556, new Class[] { EssayAd.class, Integer.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { essayAd, Integer.valueOf(viewStyle)}, this,
          quickRedirect2, false, 2556, new Class[] { EssayAd.class, Integer.TYPE}, void.class);
    } else if (inflated) {
      // A missing ad or empty display text hides the view even though it is inflated.
      if (essayAd == null || TextUtils.isEmpty(essayAd.mAdDisplayInfo)) {
        adView.setVisibility(View.GONE);
      } else {
        // Multi-image and icon types show the view and the image type hides it; any other type
        // keeps whatever visibility the view already had.
        if ((essayAd.mAdDisplayType != EssayAd.TYPE_MULTI_IMAGE) && (essayAd.mAdDisplayType != EssayAd.TYPE_ICON)) {
          if (essayAd.mAdDisplayType == EssayAd.TYPE_IMAGE) {
            adView.setVisibility(View.GONE);
          }
        } else {
          adView.setVisibility(View.VISIBLE);
        }
        
        if (essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
          adText.setMaxLines(2);
        } else {
          adText.setMaxLines(1);
        }

        adText.setText(essayAd.mAdDisplayInfo);
        // The size is given in dp, so it scales with screen density and overrides any size set in
        // the layout.
        adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      }
    }
  }

  @Override
  public boolean isAdHidden() {
    return true;
  }

}
