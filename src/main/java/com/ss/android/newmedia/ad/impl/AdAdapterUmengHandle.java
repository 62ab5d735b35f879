/*
 * Shows Umeng exchange ad views for an activity. Each call builds a new ExchangeDataService and
 * ExchangeViewManager, using the slot id from AdAdapterFactoryImpl or the no-argument service when
 * that id is empty, then adds a view. A method returns true only when every step ran without an
 * Exception; a failure is printed and reported as false. Each call also sets the library-wide
 * ONLY_CHINESE flag to false first.
 */
package com.ss.android.newmedia.ad.impl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.common.util.StringUtils;
import com.ss.android.newmedia.ad.IAdUmengHandle;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

public class AdAdapterUmengHandle implements IAdUmengHandle {
    /**
     * Supplied at construction and used for every view manager this handle builds.
     */
    private Activity mActivity;

    public AdAdapterUmengHandle(Activity act) {
        mActivity = act;
    }

    @Override
    public boolean openUmengHandle() {
        boolean uiShow = false;
        try {
            ExchangeConstants.ONLY_CHINESE = false;
            // Uses the Umeng slot id, while both EWall methods use the EWall slot id.
            String slotId = AdAdapterFactoryImpl.getUmengSlotId();

            ExchangeDataService dataService = StringUtils.isEmpty(slotId) ? new ExchangeDataService()
                    : new ExchangeDataService(slotId);

            ExchangeViewManager viewManager = new ExchangeViewManager(
                    mActivity, dataService);

            viewManager.addView(7, null);
            uiShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uiShow;
    }


    @Override
    public boolean initEWallHandle(ImageView imageView,
            final View.OnClickListener listener) {
        boolean uiShow = false;
        try {
            ExchangeConstants.ONLY_CHINESE = false;
            String slotId = AdAdapterFactoryImpl.getEWallSlotid();

            ExchangeDataService dataService = StringUtils.isEmpty(slotId) ? new ExchangeDataService()
                    : new ExchangeDataService(slotId);

            ExchangeViewManager viewManager = new ExchangeViewManager(
                    mActivity, dataService);

            // Passes the caller's ImageView, unlike the two open methods, which pass null.
            viewManager.addView(7, imageView);
            {
                // Forwards entry clicks to the caller's listener; a null listener is allowed, and
                // clicks then do nothing here.
                viewManager
                        .setEntryOnClickListener(new XpListenersCenter.EntryOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onClick(v);
                            }
                        });
            }
            uiShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uiShow;
    }

    @Override
    public boolean openEWallHandle() {
        boolean uiShow = false;
        try {
            ExchangeConstants.ONLY_CHINESE = false;
            String slotId = AdAdapterFactoryImpl.getEWallSlotid();

            ExchangeDataService dataService = StringUtils.isEmpty(slotId) ? new ExchangeDataService()
                    : new ExchangeDataService(slotId);

            ExchangeViewManager viewManager = new ExchangeViewManager(
                    mActivity, dataService);
            {
                viewManager.addView(7, null);
            }
            uiShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uiShow;
    }
}
