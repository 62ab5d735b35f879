package com.ss.android.essay.module.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash ads of the app (cold start in SplashActivity, hot start in SplashAdActivity). The
 * list comes from the ad server (refresh), is kept in preferences and its images in the app's
 * files, so a start can show an ad without waiting for the network. An ad shows only inside its
 * time window, with its image on disk, and not within MIN_SHOW_INTERVAL of the last one. With no
 * such ad every start goes straight on.
 */
public class AdModule {

    static final String SPLASH_AD_URL = "https://api.example/2/essay/ad/splash/";
    static final String PREFS = "splash_ad";
    static final String KEY_ADS = "ads";
    static final String KEY_LAST_SHOW = "last_show_time";
    static final String KEY_LAST_REFRESH = "last_refresh_time";
    /** Hot-start ads show at most once in this many ms. */
    static final long MIN_SHOW_INTERVAL = 5 * 60 * 1000L;
    static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    private static AdModule sInstance;

    private final Context context;
    private final List<SplashAdConfig> ads = new ArrayList<SplashAdConfig>();
    private boolean loaded;
    private volatile boolean refreshing;

    /** One splash ad: what it shows, how long, and where a click leads. */
    public static class AdInfo {
        public long id;
        public long adId;
        /** 1 app download, 2 web page. */
        public int type;
        public String imageUrl;
        public String openUrl;
        public String webUrl;
        public String webTitle;
        public int orientation;
        public String packageName;
        public String downloadUrl;
        public String downloadAlert;
        public String appName;
        public String buttonText;
        public String logExtra;
        public int showClickButton;
        public int showSkipButton;
        /** Least time on screen, ms. */
        public int showTime;
        /** Time on screen, ms. */
        public int displayDuration;

        public boolean hasImage() {
            return !TextUtils.isEmpty(imageUrl);
        }

        public int getShowTime() {
            return showTime;
        }

        public int getDisplayTime() {
            return displayDuration;
        }

        void fromJson(JSONObject json) {
            id = json.optLong("id");
            adId = json.optLong("ad_id", id);
            type = json.optInt("type");
            imageUrl = json.optString("image_url", "");
            openUrl = json.optString("open_url", "");
            webUrl = json.optString("web_url", "");
            webTitle = json.optString("web_title", "");
            orientation = json.optInt("orientation");
            packageName = json.optString("package", "");
            downloadUrl = json.optString("download_url", "");
            downloadAlert = json.optString("download_alert", "");
            appName = json.optString("app_name", "");
            buttonText = json.optString("button_text", "");
            logExtra = json.optString("log_extra", "");
            showClickButton = json.optInt("show_click_button");
            showSkipButton = json.optInt("show_skip_button", 1);
            showTime = json.optInt("show_time", 1000);
            displayDuration = json.optInt("display_duration", 3000);
        }

    }

    /** A splash ad as the list gives it: the ad and its time window (epoch seconds, 0 = open). */
    public static class SplashAdConfig extends AdInfo {
        public long startTime;
        public long endTime;

        boolean isInWindow(long nowMillis) {
            long now = nowMillis / 1000;
            return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now < endTime);
        }

        @Override
        void fromJson(JSONObject json) {
            super.fromJson(json);
            startTime = json.optLong("start_time");
            endTime = json.optLong("end_time");
        }

    }

    public static synchronized AdModule getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdModule(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    AdModule(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored ad list (after AppData has loaded its own data). */
    public synchronized void init() {
        ads.clear();
        ads.addAll(parse(prefs().getString(KEY_ADS, "")));
        loaded = true;
    }

    /** Fetches the ad list again when the last fetch is older than REFRESH_INTERVAL. */
    public void resume() {
        if (System.currentTimeMillis() - prefs().getLong(KEY_LAST_REFRESH, 0) > REFRESH_INTERVAL) {
            refresh();
        }
    }

    /** Fetches the ad list and its images on a background thread. */
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        new Thread("splash-ad-refresh") {
            @Override
            public void run() {
                try {
                    String response = NetworkUtils.executeGet(-1, SPLASH_AD_URL);
                    JSONObject json = new JSONObject(response);
                    if ("success".equals(json.optString("message"))) {
                        JSONArray data = json.optJSONArray("data");
                        String stored = data != null ? data.toString() : "[]";
                        List<SplashAdConfig> fresh = parse(stored);
                        for (SplashAdConfig ad : fresh) {
                            downloadImage(ad);
                        }
                        prefs().edit().putString(KEY_ADS, stored)
                                .putLong(KEY_LAST_REFRESH, System.currentTimeMillis()).apply();
                        synchronized (AdModule.this) {
                            ads.clear();
                            ads.addAll(fresh);
                            loaded = true;
                        }
                    }
                } catch (Throwable t) {
                    // the stored list stays as it was
                } finally {
                    refreshing = false;
                }
            }
        }.start();
    }

    /** Forgets the ads held in memory (the app quits); the stored list stays. */
    public synchronized void release() {
        ads.clear();
        loaded = false;
    }

    /**
     * Whether a hot-start splash may show now: an ad is due and, unless ignoreInterval, the last
     * splash ad is older than MIN_SHOW_INTERVAL.
     */
    public boolean canShowSplashAd(boolean ignoreInterval) {
        if (!ignoreInterval && System.currentTimeMillis() - prefs().getLong(KEY_LAST_SHOW, 0) < MIN_SHOW_INTERVAL) {
            return false;
        }
        return getSplashAd() != null;
    }

    /** The first ad of the list that is inside its window and has its image on disk, or null. */
    public synchronized SplashAdConfig getSplashAd() {
        if (!loaded) {
            init();
        }
        long now = System.currentTimeMillis();
        for (SplashAdConfig ad : ads) {
            if (ad.isInWindow(now) && (!ad.hasImage() || imageFile(ad).exists())) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Puts the ad's image into splashView and records the show. Returns false when the image
     * cannot be read, so the caller goes on without the ad. The callback hears a() once the image
     * is on screen; shownRef[0] tells whether it was shown in full.
     */
    public boolean showSplashAd(Context activity, AdInfo ad, ImageView bannerView, FrameLayout bannerWrapper,
                                ImageView splashView, pl.droidsonroids.gif.h callback, Boolean[] shownRef) {
        if (ad == null || splashView == null) {
            return false;
        }
        if (ad.hasImage()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile(ad).getAbsolutePath());
            if (bitmap == null) {
                return false;
            }
            splashView.setImageBitmap(bitmap);
        }
        splashView.setVisibility(View.VISIBLE);
        if (bannerWrapper != null) {
            bannerWrapper.setVisibility(View.GONE);
        }
        prefs().edit().putLong(KEY_LAST_SHOW, System.currentTimeMillis()).apply();
        if (shownRef != null && shownRef.length > 0) {
            shownRef[0] = Boolean.TRUE;
        }
        if (callback != null) {
            callback.a();
        }
        return true;
    }

    File imageFile(AdInfo ad) {
        File dir = new File(context.getFilesDir(), "splash_ad");
        return new File(dir, String.valueOf(ad.imageUrl.hashCode() & 0x7fffffff));
    }

    private void downloadImage(AdInfo ad) {
        if (!ad.hasImage()) {
            return;
        }
        File file = imageFile(ad);
        File dir = file.getParentFile();
        if (file.exists() || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        try {
            NetworkUtils.downloadFile(0, ad.imageUrl, dir.getAbsolutePath(), null, file.getName(), null, null,
                    new ImageCache(), null, null, null);
        } catch (Throwable t) {
            // not on disk: the ad is not shown until a later refresh gets its image
        }
    }

    static List<SplashAdConfig> parse(String stored) {
        List<SplashAdConfig> list = new ArrayList<SplashAdConfig>();
        if (TextUtils.isEmpty(stored)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                SplashAdConfig ad = new SplashAdConfig();
                ad.fromJson(item);
                if (ad.id > 0) {
                    list.add(ad);
                }
            }
        } catch (Exception e) {
            // a damaged list counts as none
        }
        return list;
    }
}
