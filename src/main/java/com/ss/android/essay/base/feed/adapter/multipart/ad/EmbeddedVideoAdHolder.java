/*
 * A video feed row for an embedded ad: it reuses VideoContentViewHolder's player and swaps the
 * function button and click handling for ad content. getFuncIndex and getFuncText pick the icon
 * and label from the ad type and downloadCount. canAutoPlay limits Wi-Fi auto-play to ads that
 * enable it, and interceptItemClick opens eligible ads as a single page and logs a click through
 * adjustDurationLayout. currentEssay, feedItem, inDetail and feedCallback come from the base
 * holder; setAutoPlay and formatDuration set the state these methods read.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.image.ImageLoadOptions;

import org.json.JSONObject;

public class EmbeddedVideoAdHolder extends VideoContentViewHolder {

    public static ChangeQuickRedirect quickRedirect3;

    private View.OnClickListener clickListener;
    private int downloadCount;

    public EmbeddedVideoAdHolder(Context context, View view, String category, int categoryStatus, ColorFilter colorFilter, PowerManager.WakeLock wakeLock, ImageLoadOptions mImageLoadOptionsShort, FeedAdapterHost host, int source) {
        super(context, view, category, categoryStatus, colorFilter, wakeLock, mImageLoadOptionsShort, true, true, true, host);
        // source is a field of the base holder and takes the value given here.
        this.source = source;
    }

    @Override
    public void initViews() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3700, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3700, new Class[0], Void.TYPE);
    		return;
    	}
        super.initViews();
        // Runs after the base views are set up, then hides the video info view for ad rows.
        videoInfoView.setVisibility(View.GONE);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores fileSize as downloadCount; a value above 0 switches an app ad to the download icon
     * and download text.
     */
    public void formatDuration(int fileSize) {
        downloadCount = fileSize;
    }

    /**
     * Sets inDetail; when it is true, interceptItemClick leaves the click unhandled.
     */
    public void setAutoPlay(boolean inDetail) {
        this.inDetail = inDetail;
    }

    @Override
    public View.OnClickListener getFuncClickListener() {
        return clickListener;
    }

    @Override
    public int getFuncIndex() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3701, new Class[0], Integer.TYPE)) {
    		return (Integer)PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3701, new Class[0], Integer.TYPE);
    	}
        String adType = EssayAppUtils.getEssayAdType(currentEssay);
        // Example: an app-type ad with downloadCount 0 gets EssayAdUtils.getAdIconRes for its
        // type, while with 3 it gets ic_video_download.
        if (EssayAd.TYPE_APP.equals(adType) && downloadCount > 0) { // 应用下载广告
            return R.drawable.ic_video_download;
        } else {
            return EssayAdUtils.getAdIconRes(adType);
        }
    }

    @Override
    public String getFuncText() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3702, new Class[0], String.class)) {
    		return (String)PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3702, new Class[0], String.class);
    	}
        String adType = EssayAppUtils.getEssayAdType(currentEssay); // 广告的类型
        // Uses the same test as getFuncIndex, so icon and label always agree.
        if (EssayAd.TYPE_APP.equals(adType) && downloadCount > 0) {
            return EssayAdUtils.getDownloadButtonText(context, downloadCount);
        } else {
            return EssayAdUtils.getAdLabel(context, adType);
        }
    }

    /**
     * judge whether is auto play
     *
     * @return boolean
     */
    @Override
    public boolean canAutoPlay() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3703, new Class[0], boolean.class)) {
    		return (Boolean)PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3703, new Class[0], boolean.class);
    	}
        // Off Wi-Fi the base holder decides; on Wi-Fi only an EssayAd whose isVideoAutoPlay is
        // true plays, and any other item gets false.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        boolean ret = NetworkUtils.NetworkType.WIFI == networkType;
        if (!ret) {
            return super.canAutoPlay();
        } else {
            EssayAd essay = null;
            if (currentEssay instanceof EssayAd) {
                essay = (EssayAd) currentEssay;
            }
            return essay != null ? essay.isVideoAutoPlay() : false;
        }
    }

    /**
     * 广告需在详情页播放时处理点击并上报点击事件
     *
     * @return 是否已处理
     */
    @Override
    public boolean interceptItemClick() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3704, new Class[0], boolean.class)) {
    		return (Boolean)PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3704, new Class[0], boolean.class);
    	}
        // Only outside the detail page does an EssayAd with mVideoPlayInDetail and web-view mode
        // get opened through setItemSinglePage(feedItem, false) and a click logged, whatever
        // isVideoAutoPlay says; with no feedCallback or failed conditions, false leaves the click
        // to default handling.
        if (currentEssay instanceof EssayAd) {
            if (!inDetail) {
                EssayAd essayAd = (EssayAd) currentEssay;
                if (essayAd.isVideoAutoPlay() && essayAd.mVideoPlayInDetail && essayAd.isWebViewMode()) {
                    if (feedCallback != null) {
                        feedCallback.setItemSinglePage(feedItem, false);
                        adjustDurationLayout();
                        return true;
                    }
                } else if (!essayAd.isVideoAutoPlay() && essayAd.mVideoPlayInDetail && essayAd.isWebViewMode()) {//非自动播放
                    if (feedCallback != null) {
                        feedCallback.setItemSinglePage(feedItem, false);
                        adjustDurationLayout();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void adjustDurationLayout() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect3, false, 3705, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect3, false, 3705, new Class[0], Void.TYPE);
    		return;
    	}

            try {
                // The cast expects feedItem.essay to be an EssayAd; a failing cast or JSON error
                // is caught and no event is sent.
                EssayAd essayAd = (EssayAd) this.feedItem.essay;
                JSONObject jsonObj = new JSONObject();
                if (!StringUtils.isEmpty(essayAd.mLogExtra)) {
                    jsonObj.put("log_extra", essayAd.mLogExtra);
                }
                jsonObj.put("is_ad_event", "1");
                // attachAdExtra adds cached extras for this source and ad id to the log_extra and
                // is_ad_event parameters, and the result is logged as an embeded_ad click with
                // mAdId as the value.
                JSONObject jsonExt = AdEventCache.getInstance().attachAdExtra(playingConfig.getSource(), essayAd.mAdId, "embeded_ad", "click", jsonObj, false);
                EventTracker.getInstance().onEvent(context, "embeded_ad", "click", essayAd.mAdId, 0L, jsonExt);
            } catch (Exception e) {
            }
    }
}
