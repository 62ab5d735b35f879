/*
 * Fetches ads through the Umeng FeedsManager SDK and reports shows and clicks on them, with one
 * FeedsManager cached per slot id. sendAdData starts an asynchronous fetch and only times it.
 * getAdData later takes the fetched Feed, picks one promoter at random, stores the Feed in mFeed
 * and the choice in mIndex, and passes that promoter's JSON to the listener. onAdShow, onAdClick
 * and getTaoBaoAdType act on that stored Feed and index, whatever slotId they are given, so they
 * refer to the most recent getAdData call. The expected order is sendAdData, then getAdData, then
 * show and click reports.
 */
package com.ss.android.newmedia.ad.impl;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.util.Logger;
import com.ss.android.newmedia.ad.ITaoBaoAdAdapter;
import com.ss.android.newmedia.ad.ITaoBaoAdDataRequestListener;
import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.feed.Feed;
import com.umeng.newxp.view.feed.FeedsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaoBaoAdAdapter implements ITaoBaoAdAdapter {

    private static final String TAG = "TaoBaoAdAdapter";

    /**
     * Timing of the asynchronous fetch: start_time is set just before the request and end_time in
     * the completion listener, and they are only used for a debug log of the cost.
     */
    long start_time;
    long end_time;

    /**
     * One FeedsManager per slot id, created on first use by getFeedManager and never removed.
     */
    Map<String, FeedsManager> mFeedManagerMap = new HashMap<String, FeedsManager>();

    /**
     * Feed and promoter index from the most recent getAdData. mIndex is -1 after a failed fetch,
     * which makes the range checks in onAdShow and onAdClick skip reporting.
     */
    Feed mFeed;
    int mIndex = 0;

    Context mContext;

    @Override
    public void sendAdData(Context context, ITaoBaoAdDataRequestListener listener, String slotId, String licence) {
        // With a null context nothing is requested, and the stored context is just null.
        mContext = context;

        if (mContext != null) {
            if (Logger.debug())
                Logger.d(TAG, "sendAdData");

            FeedsManager feedsManager = getFeedManager(context, slotId);

            // Only status 1 records an end time, so other statuses leave nothing logged.
            FeedsManager.IncubatedListener incubatedListener = new FeedsManager.IncubatedListener() {

                @Override
                public void onComplete(int status, Feed feedGot, String prid) {
                    if (status == 1) {
                        end_time = System.currentTimeMillis();
                        if (Logger.debug())
                            Logger.d("TaoBaoAd", "cost " + (end_time - start_time) + "ms");
                    }
                }
            };

            // Taken before addMaterial and incubate, so the logged cost covers the whole
            // asynchronous fetch.
            start_time = System.currentTimeMillis();

            //添加加载自定义
            feedsManager.addMaterial(slotId, licence);

            //调用incubate()，异步获取所请求的数据
            feedsManager.incubate();
            feedsManager.setIncubatedListener(incubatedListener);
        }
    }

    /**
     * The context is used only when a slot's manager is first created, so later calls for the same
     * slot reuse that first context.
     */
    private FeedsManager getFeedManager(Context context, String slotId) {
        FeedsManager feedsManager = null;
        if (!mFeedManagerMap.containsKey(slotId)) {
            feedsManager = new FeedsManager(context);
            mFeedManagerMap.put(slotId, feedsManager);
        } else {
            feedsManager = mFeedManagerMap.get(slotId);
        }
        return feedsManager;
    }

    @Override
    public void onAdShow(Context context, String promoterJson, String slotId) {
        try {

            if (Logger.debug())
                Logger.d(TAG, "onAdShow");

            if (Logger.debug())
                Logger.d(TAG, "mFeed == null === " + String.valueOf(mFeed == null));

            // Nothing is reported unless a Feed is stored, its data service exists and mIndex
            // falls inside the promoter list.
            if (mFeed != null) {
                // 构造参数可以是Context,也可以是Activity
                ExchangeDataService exchangeDataService = mFeed.getDataService(context);

                if (Logger.debug())
                    Logger.d(TAG, "exchangeDataService == null :" + String.valueOf(exchangeDataService == null));

                if (exchangeDataService != null) {
                    List<Promoter> promoters = mFeed.getPromoters();

                    if (promoters != null && mIndex >= 0 && promoters.size() > mIndex) {
                        Promoter promoter = promoters.get(mIndex);
                        // promoter 为此次请求返回的广告商品中的一个实例。

                        if (promoterJson == null || promoterJson.equals(promoter.toJson().toString())) {
                            exchangeDataService.reportImpression(promoter);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller never sees it.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClick(Activity activity, String promoterJson, String slotId, boolean bDriectDownload) {
        try {

            if (Logger.debug())
                Logger.d(TAG, "onAdClick");

            if (Logger.debug())
                Logger.d(TAG, "mFeed == null === " + String.valueOf(mFeed == null));

            // Same guards as onAdShow, but the Activity is passed to the data service and the
            // click call so a download can be started from it.
            if (mFeed != null) {
                ExchangeDataService exchangeDataService = mFeed.getDataService(activity);

                if (Logger.debug())
                    Logger.d(TAG, "exchangeDataService == null :" + String.valueOf(exchangeDataService == null));

                if (exchangeDataService != null) {
                    List<Promoter> promoters = mFeed.getPromoters();

                    if (promoters != null && mIndex >= 0 && promoters.size() > mIndex) {
                        Promoter promoter = promoters.get(mIndex);
                        // promoter 为此次请求返回的广告商品中的一个实例。

                        if (promoterJson == null || promoterJson.equals(promoter.toJson().toString())) {
                            exchangeDataService.clickOnPromoter(activity, promoter, bDriectDownload);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when there is no Feed or no listener. An empty or null promoter list
     * still returns true, but the listener is not called and mIndex keeps its previous value.
     */
    @Override
    public boolean getAdData(Context context, ITaoBaoAdDataRequestListener listener, String slotId) {
        boolean bIsOk = true;
        FeedsManager feedsManager = getFeedManager(context, slotId);

        // mFeed is overwritten on every call, even with null, which also resets what onAdShow and
        // onAdClick act on.
        mFeed = feedsManager.getProduct(slotId);
        if (Logger.debug())
            Logger.d(TAG, "getAdData");

        if (Logger.debug())
            Logger.d(TAG, "mFeed == null === " + String.valueOf(mFeed == null));

        if (mFeed == null || listener == null) {
            mIndex = -1;
            bIsOk = false;
        } else {
            // getPromoters()方法即可返回一个存放Promoter对象的集合。
            List<Promoter> promoters = mFeed.getPromoters();

            if (promoters != null && promoters.size() > 0 && listener != null) {
                if (Logger.debug()) {
                    int i = 0;

                    for (Promoter promoter : promoters) {
                        Logger.d(TAG, "index = " + i + " : " + promoter.toJson());

                        i++;
                    }
                }

                // Math.random() is in [0,1), so the truncated index is 0..size-1. For example,
                // size 3 and random 0.7 give 2.1, so the index is 2.
                double value = Math.random() * promoters.size();
                mIndex = (int) value;

                Promoter promoter = promoters.get(mIndex);
                listener.onDataReceived(promoter.toJson().toString());

            }
        }

        return bIsOk;
    }

    @Override
    public int getTaoBaoAdType(String promoterJson, String slotId) {
        // -1 means no Feed is stored or its style is not one of the four mapped below.
        int iAdType = -1;
        if (Logger.debug())
            Logger.d(TAG, "getTaoBaoAdType");

        if (mFeed != null) {
            Feed.STYLE style = mFeed.getStyle();
            switch (style) {
                case SINGLE_BIGIMG:
                    iAdType = 0;
                    break;
                case CUSTOM_STYLE_TB:
                    iAdType = 1;
                    break;
                case SINGLE_APP:
                    iAdType = 2;
                    break;
                case CUSTOM_STYLE_APP:
                    iAdType = 3;
                    break;
                default:

                    break;
            }
        }

        return iAdType;
    }
}
