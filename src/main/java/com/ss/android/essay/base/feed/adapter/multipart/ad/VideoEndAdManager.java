/*
 * Fetches one end-of-video ad per essay in the background, keeps it in a process-wide singleton,
 * and hands it to a VideoEndView when playback ends. startFetch records the essay id, clears the
 * old ad and launches AdFetchTask. The task requests the ad list in the background, then checks
 * the first item on the main thread and writes it into endAd before clearing fetching.
 * attachEndAdView and bindEndAdView show the ad only for the essay it was fetched for, and both
 * mark it as shown so a later startFetch for that essay fetches again. When the view finishes,
 * AdCompleteListener tells the player service.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.baseview.feed.contract.FeedRefreshListener;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.EssayMonitor;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放结束广告管理类
 * 单例
 */
public class VideoEndAdManager {
    /**
     * Read by every PatchProxy.isSupport check in this class; when a check passes, the method uses
     * PatchProxy.accessDispatch instead of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance; AdFetchTask writes its results straight into this instance.
     */
    private static VideoEndAdManager instance;
    private AdFetchTask adFetchTask;
    /**
     * One view reused by every attachEndAdView call, built on first use with the application
     * context.
     */
    private VideoEndView endAdView;
    private Rect endAdBounds;
    /**
     * Essay the current or last fetch was started for; isAdForEssay compares callers' ids against
     * it.
     */
    private long essayId;
    /**
     * Ad from the last completed fetch; null before any fetch, while a fetch runs, and after an
     * empty or rejected response.
     */
    private EssayAd endAd;
    /**
     * Set once the ad is handed to a view; with a changed essay id, this is what lets startFetch
     * begin again.
     */
    private boolean adShown;
    /**
     * True from startFetch until handleAdResponse ends, so at most one AdFetchTask runs at a time.
     */
    private boolean fetching = false;

    private VideoEndAdManager() {
    }

    public static VideoEndAdManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3784, new Class[0], VideoEndAdManager.class)) {
            return (VideoEndAdManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3784, new Class[0], VideoEndAdManager.class);
        }
        if (instance == null) {
            synchronized (VideoEndAdManager.class) {
                if (instance == null) {
                    instance = new VideoEndAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the stored ad to a caller's view at the given size. adShown is set first, so even a
     * null view or another essay's id counts as shown and allows a refetch. Returns true only if
     * the essay matches, an ad exists and bindAd accepts it; the && keeps bindAd from running
     * otherwise.
     */
    public boolean bindEndAdView(VideoEndView videoEndView, long essayId, Rect videoSize) {
        if (PatchProxy.isSupport(new Object[]{videoEndView, new Long(essayId), videoSize}, this, changeQuickRedirect, false, 3787, new Class[]{VideoEndView.class, Long.TYPE, Rect.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{videoEndView, new Long(essayId), videoSize}, this, changeQuickRedirect, false, 3787, new Class[]{VideoEndView.class, Long.TYPE, Rect.class}, Boolean.TYPE)).booleanValue();
        }
        this.adShown = true;
        if (videoEndView == null) {
            return false;
        } else {
            return isAdForEssay(essayId) && videoEndView.bindAd(this.endAd, videoSize);
        }
    }

    /**
     * Returns false and leaves the player untouched unless the service exists, the essay matches
     * the fetched ad and createEndAdView returns a bound view.
     */
    public boolean attachEndAdView(Context context, long essayId, IVideoPlayControlService playControlService) {
        View adView;
        if (PatchProxy.isSupport(new Object[]{context, new Long(essayId), playControlService}, this, changeQuickRedirect, false, 3786, new Class[]{Context.class, Long.TYPE, IVideoPlayControlService.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(essayId), playControlService}, this, changeQuickRedirect, false, 3786, new Class[]{Context.class, Long.TYPE, IVideoPlayControlService.class}, Boolean.TYPE)).booleanValue();
        } else if (playControlService == null || !isAdForEssay(essayId) || (adView = createEndAdView(context, playControlService)) == null) {
            return false;
        } else {
            playControlService.addVideoEndAdView(adView);
            return true;
        }
    }

    /**
     * False while a fetch runs, since startFetch clears endAd, and false for any essay other than
     * the one last fetched for.
     */
    private boolean isAdForEssay(long essayId) {
        return essayId == this.essayId && this.endAd != null;
    }

    /**
     * Returns the shared view bound to the current ad, or null when bindAd refuses it.
     */
    private View createEndAdView(Context context, IVideoPlayControlService playControlService) {
        if (PatchProxy.isSupport(new Object[]{context, playControlService}, this, changeQuickRedirect, false, 3788, new Class[]{Context.class, IVideoPlayControlService.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context, playControlService}, this, changeQuickRedirect, false, 3788, new Class[]{Context.class, IVideoPlayControlService.class}, View.class);
        }
        // The finish listener is set only here, so it keeps the service from the first call; later
        // calls with another service reuse it.
        if (this.endAdView == null) {
            this.endAdView = new VideoEndView(context.getApplicationContext());
            this.endAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.endAdView.setOnFinishListener(new AdCompleteListener(playControlService));
            this.endAdBounds = new Rect();
        }
        // The bounds are refilled on each call so the ad is laid out for the current player's end
        // size.
        playControlService.getEndSize(this.endAdBounds);
        // Marked shown before binding, so a failed bind still allows a refetch for this essay.
        this.adShown = true;
        if (this.endAdView.bindAd(this.endAd, this.endAdBounds)) {
            return this.endAdView;
        }
        return null;
    }

    /**
     * Nothing happens while a fetch runs. Otherwise a new fetch needs another essay or a shown ad:
     * after a fetch for essay 42 completes, startFetch(42) is ignored until that ad is attached or
     * bound, while startFetch(43) starts at once.
     */
    public void startFetch(Context context, long essayId, long groupId, String category2, int videoWidth, int videoHeight, int videoDuration, int videoPosition, boolean detailPage, String deviceId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(essayId), new Long(groupId), category2, new Integer(videoWidth), new Integer(videoHeight), new Integer(videoDuration), new Integer(videoPosition), new Byte(detailPage ? (byte) 1 : 0), deviceId}, this, changeQuickRedirect, false, 3785, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(essayId), new Long(groupId), category2, new Integer(videoWidth), new Integer(videoHeight), new Integer(videoDuration), new Integer(videoPosition), new Byte(detailPage ? (byte) 1 : 0), deviceId}, this, changeQuickRedirect, false, 3785, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE);
        } else if (!this.fetching && (this.essayId != essayId || this.adShown)) {
            this.fetching = true;
            // Reset before the task starts so the old ad can't be matched and the result belongs
            // to this essay.
            this.essayId = essayId;
            this.endAd = null;
            this.adShown = false;
            this.adFetchTask = new AdFetchTask(context, essayId, groupId, category2, videoWidth, videoHeight, videoDuration, videoPosition, detailPage, deviceId);
            AsyncTaskUtils.executeAsyncTask(this.adFetchTask, new Void[0]);
        }
    }

    /**
     * Holds the player service weakly so the view cached by the singleton does not keep it
     * reachable; onFinish does nothing once the service is gone.
     */
    private static class AdCompleteListener implements VideoEndView.OnFinishListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<IVideoPlayControlService> serviceRef;

        private AdCompleteListener(IVideoPlayControlService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onFinish() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3783, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3783, new Class[0], Void.TYPE);
                return;
            }
            IVideoPlayControlService service = this.serviceRef.get();
            if (service != null) {
                service.onAdComplete();
            }
        }
    }

    /**
     * One request for the end ad: fetchAd runs in the background with the values given to
     * startFetch, and handleAdResponse runs on the main thread and stores the result in the
     * singleton.
     */
    private static class AdFetchTask extends AsyncTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private String deviceId;
        private boolean detailPage;
        private long essayId;
        private String category;
        private long groupId;
        private int videoDuration;
        private int videoHeight;
        private int videoPosition;
        private int videoWidth;

        @Override
        public Object doInBackground(Object[] params) {
            return fetchAd((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleAdResponse((JSONArray) result);
        }

        private AdFetchTask(Context context, long essayId, long groupId, String category, int videoWidth, int videoHeight, int videoDuration, int videoPosition, boolean detailPage, String deviceId) {
            this.context = context;
            this.essayId = essayId;
            this.groupId = groupId;
            this.category = category;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoDuration = videoDuration;
            this.detailPage = detailPage;
            this.videoPosition = videoPosition;
            this.deviceId = deviceId;
        }

        /**
         * Returns the "ad_item" array of a response whose "message" is "success", or null
         * otherwise.
         */
        public JSONArray fetchAd(Void... voids) {
            if (PatchProxy.isSupport(new Object[]{voids}, this, changeQuickRedirect, false, 3779, new Class[]{Void[].class}, JSONArray.class)) {
                return (JSONArray) PatchProxy.accessDispatch(new Object[]{voids}, this, changeQuickRedirect, false, 3779, new Class[]{Void[].class}, JSONArray.class);
            }
            try {
                reportEvent("ad_resp");
                // ad_from is "textlink" on the detail page and "feed" elsewhere; the other values
                // are appended as given.
                StringBuffer adUrl = new StringBuffer("https://ad.example/api/ad/post_patch/joke_essay/v1/");
                adUrl.append("?ad_from=").append(this.detailPage ? "textlink" : "feed");
                adUrl.append("&group_id=").append(this.groupId);
                adUrl.append("&item_id=").append(this.essayId);
                adUrl.append("&category=").append(this.category);
                adUrl.append("&video_duration=").append(this.videoDuration);
                adUrl.append("&video_position=").append(this.videoPosition);
                adUrl.append("&video_width=").append(this.videoWidth);
                adUrl.append("&video_height=").append(this.videoHeight);
                adUrl.append("&device_id=").append(this.deviceId);
                String response = NetworkUtils.executeGet(204800, adUrl.toString());
                JSONObject jsonObj = new JSONObject(response);
                if (!"success".equals(jsonObj.getString("message"))) {
                    return null;
                }
                JSONObject data = jsonObj.optJSONObject("data");
                return data.optJSONArray("ad_item");
            } catch (Throwable tr) {
                tr.printStackTrace();
                return null;
            }
        }

        /**
         * Only the first item is used. A null or empty array is reported as "ad_resp_nodata"; a
         * parse error or an ad failing isAdValid is reported as "ad_resp_failed" and leaves the ad
         * null.
         */
        public void handleAdResponse(JSONArray data) {
            EssayAd ad;
            if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3780, new Class[]{JSONArray.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 3780, new Class[]{JSONArray.class}, Void.TYPE);
                return;
            }
            super.onPostExecute(data);
            if (data == null || data.length() == 0) {
                reportEvent("ad_resp_nodata");
                ad = null;
            } else {
                try {
                    JSONObject ad_item = (JSONObject) data.get(0);
                    // Items without "ad_id" get -1, which isAdValid rejects.
                    long adId = ad_item.optLong("ad_id", -1);
                    ad = new EssayAd(adId);
                    ad.extractFields(ad_item);
                    ad.mAdId = adId;
                } catch (Exception e) {
                    reportEvent("ad_resp_failed");
                    ad = null;
                }
                if (ad != null && !isAdValid(ad)) {
                    reportEvent("ad_resp_failed");
                    ad = null;
                }
            }
            // Stored even when null, and fetching is cleared only after the result is in place.
            VideoEndAdManager.getInstance().endAd = ad;
            if (ad != null) {
                EssayMonitor.monitorStatusRate("essay_video_end_ad", 1, null);
            }
            VideoEndAdManager.getInstance().fetching = false;
        }

        /**
         * Requires a positive id, a positive display time, and a first image with positive width
         * and height and a non-empty url.
         */
        private static boolean isAdValid(EssayAd ad) {
            if (PatchProxy.isSupport(new Object[]{ad}, null, changeQuickRedirect, true, 3781, new Class[]{EssayAd.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{ad}, null, changeQuickRedirect, true, 3781, new Class[]{EssayAd.class}, Boolean.TYPE)).booleanValue();
            } else if (ad.mAdId <= 0) {
                return false;
            } else {
                if (ad.mAdDisplayTime <= 0) {
                    return false;
                }
                return !CollectionUtils.isEmpty(ad.mAdImageList) && ad.mAdImageList.get(0).height > 0 && ad.mAdImageList.get(0).width > 0 && !TextUtils.isEmpty(ad.mAdImageList.get(0).url);
            }
        }

        /**
         * Sends a "back_embeded_ad" event with this label and the essay id, carrying duration and
         * video size; "trigger_position" is added only for "ad_resp". If building the JSON throws,
         * the event goes out with no extra.
         */
        private void reportEvent(String label) {
            JSONObject extra;
            if (PatchProxy.isSupport(new Object[]{label}, this, changeQuickRedirect, false, 3782, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{label}, this, changeQuickRedirect, false, 3782, new Class[]{String.class}, Void.TYPE);
                return;
            }
            try {
                extra = new JSONObject();
                extra.put("duration", this.videoDuration);
                extra.put("video_width", this.videoWidth);
                extra.put("video_height", this.videoHeight);
                if ("ad_resp".equals(label)) {
                    extra.put("trigger_position", this.detailPage ? "detail" : "feed");
                }
            } catch (Exception e) {
                extra = null;
            }
            EventTracker.getInstance().onEvent(this.context, "back_embeded_ad", label, this.essayId, 0, extra);
        }
    }

    /**
     * Any context that doesn't implement FeedRefreshListener returns false.
     */
    public static boolean canShowEndAd(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 3789, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 3789, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else if ((context instanceof FeedRefreshListener) && ((FeedRefreshListener) context).canShowEndAd()) {
            return true;
        } else {
            return false;
        }
    }
}
