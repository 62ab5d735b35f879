/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.controller;

import android.app.Activity;

import com.umeng.newxp.Promoter;

import java.util.ArrayList;
import java.util.List;

/** An ad slot's data service: records the impressions and clicks it is told of (nothing is sent). */
public class ExchangeDataService {
    public final String slotId;
    public final List<Promoter> impressions = new ArrayList<Promoter>();
    public final List<Promoter> clicks = new ArrayList<Promoter>();

    public ExchangeDataService() {
        this(null);
    }

    public ExchangeDataService(String slotId) {
        this.slotId = slotId;
    }

    public void reportImpression(Promoter... promoters) {
        for (Promoter p : promoters) {
            impressions.add(p);
        }
    }

    public void clickOnPromoter(Activity activity, Promoter promoter) {
        clickOnPromoter(activity, promoter, false);
    }

    public void clickOnPromoter(Activity activity, Promoter promoter, boolean directDownload) {
        clicks.add(promoter);
    }
}
