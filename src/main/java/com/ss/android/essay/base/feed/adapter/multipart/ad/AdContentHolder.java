/*
 * Shows an ad's display text in a feed row and collapses the row when there is nothing to show.
 * The constructor sets the click listener and finds the text view through bindViews, unless
 * isAdHidden says otherwise; bind then fills or hides the row for each ad.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;

public class AdContentHolder extends PlainFeedViewHolder {

    public static ChangeQuickRedirect quickRedirect;
    protected View adView;
    protected TextView adText;
    private Context context;
    private AdClickListener clickListener;

    public AdContentHolder(Context context, View view, AdClickListener clickListener) {
        super(view);
        this.context = context;
        this.adView = view;
        this.clickListener = clickListener;
        // isAdHidden returns false here, so the views are found; an override returning true leaves
        // adText unset, and bind then needs an ad with no display text.
        if (isAdHidden()) {
            return;
        }

        bindViews();
    }

    public void bindViews() {
    	// When PatchProxy finds a replacement registered in quickRedirect, the call goes to it and
    	// the body below is skipped; every guarded method in these files works this way.
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3831, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3831, new Class[0], Void.TYPE);
    		return;
    	}
        adView.setOnClickListener(clickListener);
        adText = (TextView) adView.findViewById(R.id.ad_content);
    }

    public void bind(EssayAd essayAd, int textSize) {
    	if(PatchProxy.isSupport(new Object[]{essayAd, Integer.valueOf(textSize)}, this, quickRedirect,
    			false, 3832, new Class[]{EssayAd.class,int.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{essayAd, Integer.valueOf(textSize)}, this, quickRedirect,
        			false, 3832, new Class[]{EssayAd.class,int.class}, Void.TYPE);
    		return;
    	}
        // A null ad or an empty display string sets the row to GONE; otherwise the text is set and
        // sized in dip, so textSize 16 gives 16dp text.
        if (essayAd == null || TextUtils.isEmpty(essayAd.mAdDisplayInfo)) {
            this.adView.setVisibility(View.GONE);
        } else {
            this.adView.setVisibility(View.VISIBLE);
            this.adText.setText(essayAd.mAdDisplayInfo);
            this.adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    public boolean isAdHidden() {
        return false;
    }

}
