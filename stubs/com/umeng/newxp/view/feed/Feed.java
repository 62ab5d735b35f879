/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;

import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One ad answer of a slot: its promoters and how they are shown. */
public class Feed {
    public enum STYLE {
        SINGLE_BIGIMG, SINGLE_TUAN, SINGLE_APP, GROUP_ICON_TB, GROUP_ICON_APP, CUSTOM_STYLE_TB, CUSTOM_STYLE_APP
    }

    /** Pager/strip positions whose impression was reported. */
    public final Set<Integer> reportedPositions = new HashSet<Integer>();
    private final String slotId;
    private final List<Promoter> promoters = new ArrayList<Promoter>();
    private final STYLE style;
    private ExchangeDataService service;

    public Feed(String slotId, STYLE style, List<Promoter> promoters) {
        this.slotId = slotId;
        this.style = style;
        if (promoters != null) {
            this.promoters.addAll(promoters);
        }
    }

    public List<Promoter> getPromoters() {
        return promoters;
    }

    public STYLE getStyle() {
        return style;
    }

    public boolean isScrollAble() {
        return promoters.size() > 1;
    }

    public ExchangeDataService getDataService(Context context) {
        if (service == null) {
            service = new ExchangeDataService(slotId);
        }
        return service;
    }

    /** Forgets the reported impressions, so a new view of this feed reports them again. */
    public void cleanReportFlag() {
        reportedPositions.clear();
    }
}
