/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view;

import android.app.Activity;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

/** Puts the SDK's ad entries on screen; with no ads, an entry view only passes its clicks on. */
public class ExchangeViewManager {
    private final Activity activity;
    private final ExchangeDataService service;
    private View entry;
    private XpListenersCenter.EntryOnClickListener entryListener;

    public ExchangeViewManager(Activity activity, ExchangeDataService service) {
        this.activity = activity;
        this.service = service;
    }

    /** type is the SDK's layout kind (7 = the ad wall); entry is the view that opens it, or null. */
    public void addView(int type, View entry) {
        this.entry = entry;
        if (entry != null) {
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entryListener != null) {
                        entryListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setEntryOnClickListener(XpListenersCenter.EntryOnClickListener listener) {
        entryListener = listener;
    }
}
