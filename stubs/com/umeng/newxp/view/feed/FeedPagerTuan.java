/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.widget.TextView;

import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;

/** A group-buy promoter's page: shows its title. */
public class FeedPagerTuan extends TextView {
    public Promoter promoter;
    private ExchangeDataService service;

    public FeedPagerTuan(Context context, Promoter promoter) {
        super(context);
        this.promoter = promoter;
        setText(promoter != null ? promoter.title : null);
    }

    public void setService(ExchangeDataService service) {
        this.service = service;
    }
}
