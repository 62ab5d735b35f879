/*
 * Watches ad app downloads until the downloaded package shows up as installed, then logs an
 * install_finish event. It also opens an ad's deep link when that ad's app is opened.
 * trackDownload reads the ad data stored with a download, registers an AdLinkInfo keyed by package
 * name, and polls on a background thread. Pending items are persisted in shared preferences, so
 * init can check them again on the next start. handledPackages ensures install_finish fires at
 * most once per package per process, whichever path sees the install first. init must run before
 * the other methods because they use the stored context.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪广告应用是否已安装完成
 */
public class AdInstallTracker {

    private static AdInstallTracker instance;
    private Context context;
    /**
     * Pending installs keyed by package name. Every add or remove is followed by saveItems, so the
     * preference copy tracks the map.
     */
    private ConcurrentHashMap<String, AdLinkInfo> items = new ConcurrentHashMap<>();
    /**
     * Set by setCurrentItem and consumed once by onAppOpened. It is volatile so a value written on
     * one thread is visible on another.
     */
    private volatile AdLinkInfo currentItem;
    /**
     * Packages already reported. Nothing in this class removes entries, so a package is reported
     * at most once while the process lives.
     */
    private Vector<String> handledPackages = new Vector<>();

    private AdInstallTracker() {
    }

    public static AdInstallTracker getInstance() {
        if (instance == null) {
            synchronized (AdInstallTracker.class) {
                if (instance == null) {
                    instance = new AdInstallTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Restoring immediately lets installs that finished while the app was not running be
        // reported.
        this.context = context.getApplicationContext();
        restoreItems();
    }

    public void setCurrentItem(String packageName, long adId, String openUrl, String logExtra, int from) {
        // Only one deep-link target is held at a time; a new call replaces any earlier one.
        currentItem = new AdLinkInfo(adId, openUrl, packageName, logExtra, from);
    }

    public void clearCurrentItem() {
        currentItem = null;
    }

    public void removeItem(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            items.remove(packageName);
            saveItems();
        }
    }

    /**
     * Synchronized so the check and the add happen together. Only the first caller for a package
     * gets true, which is how reportInstallFinish avoids duplicate events.
     */
    public synchronized boolean markHandled(String packageName) {
        if (!handledPackages.contains(packageName)) {
            handledPackages.add(packageName);
            return true;
        }
        return false;
    }

    public void trackDownload(final long downloadId) {
        JSONObject extra = null;
        // There are two download backends. With the app downloader off, the extra comes from
        // DownloadManagerWrapper. Otherwise it is parsed from the Downloader's DownloadInfo, and
        // an id of 0 or a missing or empty extra ends tracking.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            extra = DownloadManagerWrapper.getInstance(context)
                    .getDownloadExtra(downloadId);
        } else {
            if (downloadId == 0) {
                return;
            }
            DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo((int) downloadId);
            if (downloadInfo != null && !StringUtils.isEmpty(downloadInfo.getExtra())) {
                try {
                    extra = new JSONObject(downloadInfo.getExtra());
                } catch (JSONException e) {
                    // A parse failure leaves extra null, so the check below stops tracking.
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        if (extra == null) {
            return;
        }
        final JSONObject info = extra;
        // Runs on its own thread because the loop below sleeps for minutes at a time.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // Falls back to -1 when the extra has no ad id.
                long adId = info.optLong("ad_id", -1);
                String packageName = info.optString("package_name");
                String logExtra = info.optString("log_extra");
                // display_position becomes the item's from value, which reportInstallFinish uses
                // to pick the event tag.
                int pos = info.optInt("display_position");
                // When the extra has no package name, it is read from the downloaded APK itself,
                // located through whichever backend is active.
                if (TextUtils.isEmpty(packageName)) {
                    String path = null;
                    if (!BaseAppData.inst().isAppDownloaderEnable()) {
                        Cursor cursor = DownloadManagerWrapper.getInstance(context)
                                .query(new DownloadManagerWrapper.DownloadQuery().setFilterById(new long[]{downloadId}));
                        try {
                            // No row for the id means the download record is gone; the finally
                            // block still closes the cursor.
                            if (cursor.moveToFirst()) {
                                path = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"));
                            } else {
                                return;
                            }
                        } finally {
                            cursor.close();
                        }
                    } else {
                        long id =  downloadId;
                        if (id == 0) {
                            return;
                        }
                        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo((int) id);
                        if (downloadInfo == null) {
                            return;
                        }
                        path = downloadInfo.getTargetFilePath();
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            packageName = packageInfo.packageName;
                        }
                    }
                }

                // An empty package name yields null here, which ends tracking because installation
                // can't be checked without one.
                AdLinkInfo item = getOrCreateItem(packageName, adId, logExtra, pos);
                if (item == null) {
                    return;
                }
                long duration = 0;
                // Polls every 20 seconds for up to five minutes: checks run at 0, 20, … 280
                // seconds, so there are at most 15. An interrupted sleep still counts as 20
                // seconds.
                while (duration < 5 * 60 * 1000) {
                    // Another path has already reported this package, for example the restore
                    // check or another tracker, so only the pending item is dropped.
                    if (handledPackages.contains(packageName)) {
                        removeItem(packageName);
                        return;
                    }
                    if (!StringUtils.isEmpty(packageName)) {
                        if (DownloadFileUtils.isAppInstalled(context, packageName)) {
                            // A deltaTime of 0 marks a report found by live polling;
                            // checkInstalledItems passes 1.
                            reportInstallFinish(item, 0);
                            removeItem(packageName);
                            return;
                        }
                    }
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    duration += 20 * 1000;
                }
            }
        }, "ad_install_detector", false).start();
    }

    public void onAppOpened(String packageName) {
        // The link fires only when the opened package equals the current item's and that item has
        // both an open url and a package name. After one attempt the current item is cleared,
        // whatever the result.
        if (currentItem != null && !TextUtils.isEmpty(packageName)) {
            if (!TextUtils.isEmpty(currentItem.openUrl)
                    && !TextUtils.isEmpty(currentItem.packageName)
                    && packageName.equals(currentItem.packageName)) {
                // 请求打开 scheme
                boolean success = AdIntentLauncher
                        .openSchemeUrl(context, currentItem.openUrl, currentItem.id,
                                currentItem.logExtra);
                reportDeepLinkResult(currentItem, success);
                clearCurrentItem();
            }
        }
    }

    /**
     * Always returns the newly built item, even when the map already holds one for the package.
     * The stored entry stays the first one registered, and a save happens only when it is newly
     * added.
     */
    private AdLinkInfo getOrCreateItem(String packageName, long adId, String logExtra, int pos) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        AdLinkInfo item = new AdLinkInfo(adId, null, packageName, logExtra, pos);
        if (!items.containsKey(packageName)) {
            items.put(packageName, item);
            saveItems();
        }
        return item;
    }

    private void restoreItems() {
        String json = readSavedJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                long saveTime = obj.optLong("time", 0);
                // Saved data older than a week is dropped without any install check. Because
                // saveItems rewrites the time on every write, the week counts from the last save.
                if (System.currentTimeMillis() - saveTime > DateUtils.WEEK_IN_MILLIS) {
                    clearSavedItems();
                    return;
                }
                JSONArray array = obj.optJSONArray("items");
                // A missing items array is treated as zero items.
                int count = array != null ? array.length() : 0;
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObj = array.getJSONObject(i);
                    AdLinkInfo item = new AdLinkInfo();
                    item.parseJson(jsonObj);
                    // Entries without a package name are skipped because the map is keyed by it.
                    if (!TextUtils.isEmpty(item.packageName)) {
                        items.put(item.packageName, item);
                    }
                }
            } catch (JSONException e) {
                // Items parsed before the bad entry stay in the map; only the stored string is
                // removed.
                clearSavedItems();
            }

            if (!items.isEmpty()) {
                // The install check runs on a background thread so init does not wait for the
                // package lookups.
                new ThreadPlus(new Runnable() {
                    @Override
                    public void run() {
                        checkInstalledItems();
                    }
                }, "ad_install_detector_init", false).start();
            }
        }
    }

    private void saveItems() {
        // An empty map removes the key instead of writing an empty list, so restoreItems later
        // finds nothing to load.
        if (items.size() > 0) {
            JSONObject json = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (AdLinkInfo item : items.values()) {
                    array.put(item.toJson());
                }

                json.put("items", array);
                json.put("time", System.currentTimeMillis());
                writeToPrefs(json.toString());
            } catch (JSONException e) {
                // do nothing
            }
        } else {
            clearSavedItems();
        }
    }

    private void writeToPrefs(String json) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("ad_install", json);
        PrefsUtil.apply(editor);
    }

    private String readSavedJson() {
        return getPrefs().getString("ad_install", "");
    }

    private void clearSavedItems() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("ad_install");
        PrefsUtil.apply(editor);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("ad_install_cache", Context.MODE_PRIVATE);
    }

    private void checkInstalledItems() {
        // Calling removeItem inside this loop is allowed because ConcurrentHashMap iterators
        // tolerate concurrent changes.
        for (AdLinkInfo item : items.values()) {
            String pkg = item.packageName;
            if (!StringUtils.isEmpty(pkg)) {
                if (DownloadFileUtils.isAppInstalled(context, pkg)) {
                    reportInstallFinish(item, 1);
                    removeItem(pkg);
                }
            }
        }
    }

    private void reportInstallFinish(AdLinkInfo item, long deltaTime) {
        // markHandled gates the event, so polling and the restore check cannot both report the
        // same package.
        if (markHandled(item.packageName)) {
            String refer = AdEventTag.forPosition(item.from);
            JSONObject extra = null;
            try {
                extra = new JSONObject();
                if (!StringUtils.isEmpty(item.logExtra)) {
                    extra.put("log_extra", item.logExtra);
                }
                // is_ad_event is always set; log_extra is added only when it is non-empty.
                extra.put("is_ad_event", "1");
            } catch (Exception e) {
                // do nothing
            }
            MobClickCombiner
                    .onEvent(context, refer, "install_finish", item.id, deltaTime,
                            extra);
        }
    }

    private void reportDeepLinkResult(AdLinkInfo item, boolean success) {
        JSONObject extra = null;
        try {
            extra = new JSONObject();
            if (!StringUtils.isEmpty(item.logExtra)) {
                extra.put("log_extra", item.logExtra);
            }
            extra.put("is_ad_event", "1");
        } catch (Exception e) {
            // do nothing
        }
        // Logs success or failure under embeded_ad. A success also logs deeplink_url_app and
        // open_url_app with the same extra.
        String tag = success ? "deeplink_open_success" : "deeplink_open_fail";
        MobClickCombiner.onEvent(context, "embeded_ad", tag, item.id, 0,
                extra);
        if (success) {
            MobClickCombiner.onEvent(context, "embeded_ad", "deeplink_url_app", item.id, 0,
                    extra);
            MobClickCombiner.onEvent(context, "embeded_ad", "open_url_app", item.id, 0,
                    extra);
        }
    }


}
