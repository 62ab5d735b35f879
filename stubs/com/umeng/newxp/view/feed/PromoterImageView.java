/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;

/** A promoter's big image page. */
public class PromoterImageView extends ImageView {
    public Promoter promoter;
    /** The page's outer margin (px). */
    public int margin;
    private ExchangeDataService service;

    public PromoterImageView(Context context, Promoter promoter) {
        super(context);
        this.promoter = promoter;
    }

    public void setService(ExchangeDataService service) {
        this.service = service;
    }
}
