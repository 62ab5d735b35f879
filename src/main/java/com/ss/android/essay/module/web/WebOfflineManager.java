/*
 * Builds the OfflineResourceManager that BrowserFragment's WebClient uses to serve local copies of
 * pages, once per process. initOffline must run first: it stores the context, reads the on/off
 * switch from shared preferences, and configures the manager from this class's own
 * WebOfflineConfig answers. Until then getOfflineManager returns null. setOfflineEnabled also
 * needs the built manager; it changes the live manager and stores the switch.
 */
package com.ss.android.essay.module.web;

import android.content.Context;
import android.os.Environment;

import com.bytedance.ies.geckoclient.GeckoClientUtils;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.bytedance.ies.weboffline.OfflineResourceManager;
import com.bytedance.ies.weboffline.ResourceFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WebOfflineManager implements WebOfflineConfig {
    /**
     * Created eagerly, so getInstance never returns null and the config check in initOffline
     * always passes.
     */
    private static WebOfflineManager instance = new WebOfflineManager();
    private OfflineResourceManager offlineManager;


    public static String geckoAppId = "YOUR_GECKO_APP_ID";
    public static String geckoAppKey = "YOUR_GECKO_APP_KEY";
    public static String geckoChannel = "essay_gecko";

    private boolean initialized = false;

    private WebOfflineManager() {

    }

    public static WebOfflineManager getInstance() {
        return instance;
    }

    public OfflineResourceManager getOfflineManager() {
        return offlineManager;
    }

    private Context appContext;

    public void initOffline(Context appContext) {
        // Only the first call takes effect; contexts passed later are ignored.
        if (initialized) {
            return;
        }
        initialized = true;
        // The context must be stored before isOfflineSwitchOn, which reads preferences through it.
        this.appContext = appContext;
        boolean offlineEnabled = isOfflineSwitchOn();

        WebOfflineConfig config = WebOfflineManager.getInstance();
        if (config != null) {
            boolean isEnabled = config.isWebOfflineEnabled();
            // isWebOfflineEnabled always returns true in this class, so the manager is always
            // built here.
            if (!isEnabled) {
                return;
            }
            // The patterns choose which URLs can be served offline, the filter also asks
            // GeckoClientUtils about each URL, and the stored switch decides whether serving
            // starts on.
            this.offlineManager = OfflineResourceManager
                    .create(config.getOfflineDir(appContext))
                    .setPatterns(config.getOfflinePatterns())
                    .setFilter(new ResourceFilter() {
                        @Override
                        public boolean accept(String url) {
                            return GeckoClientUtils.acceptUrl(url);
                        }
                    })
            .setEnabled(offlineEnabled);
        }
    }

    @Override
    public boolean isWebOfflineEnabled() {
        return true;
    }

    @Override
    public String getOfflineDir(Context context) {
        // Resolves to the app's own folder under external storage, ending in /offline.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName()
                + "/offline";
    }

    @Override
    public List<Pattern> getOfflinePatterns() {
        List<Pattern> patternList = new ArrayList<Pattern>();
        // The leading .* lets any scheme or subdomain come before the matched host path.
        patternList.add(Pattern.compile(".*snssdk.com/falcon/"));
        return patternList;
    }

    public void setOfflineEnabled(boolean enabled) {
        offlineManager.setEnabled(enabled);
        // commit writes the switch synchronously, under the same key that isOfflineSwitchOn reads.
        SharedPrefHelper.from(appContext).put("enable_web_offline", Boolean.valueOf(enabled)).commit();
    }

    public boolean isOfflineSwitchOn() {
        // Defaults to on when the switch was never stored.
        return SharedPrefHelper.from(appContext).getBoolean("enable_web_offline", true);
    }
}
