/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;

import java.util.List;

/** Icon views (IconPromoterView) of the promoters, each itemWidth wide. */
public class StripAdapter extends BaseAdapter {
    private final List<Promoter> promoters;
    private final int itemWidth;
    private final ExchangeDataService service;

    public StripAdapter(List<Promoter> promoters, int itemWidth, ExchangeDataService service) {
        this(promoters, itemWidth, service, false);
    }

    /**
     * The app flag is ignored, so app and non-app promoters get the same icon view.
     */
    public StripAdapter(List<Promoter> promoters, int itemWidth, ExchangeDataService service, boolean app) {
        this.promoters = promoters;
        this.itemWidth = itemWidth;
        this.service = service;
    }

    @Override
    public int getCount() {
        return promoters == null ? 0 : promoters.size();
    }

    @Override
    public Object getItem(int position) {
        return promoters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconPromoterView view = new IconPromoterView(parent.getContext(), promoters.get(position));
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
