/*
 * Drives the pre-download, install and launch of the promoted apps attached to one feed item, and
 * reports their clicks, impressions and analytics events. The constructor keeps the item's app
 * list and registers the context with DownloadTracker. downloadDiversionApps queues quiet
 * downloads on Wi-Fi, while launchOrInstallApp opens an installed app, installs a matching APK
 * found in the public Downloads folder, or starts or continues a download. The static
 * pendingDownloadUrls map is shared by every instance and keeps the first download URL seen per
 * package, so later calls reuse it. Four AsyncTask subclasses read the download state in the
 * background and act on it in onPostExecute; which pair runs depends on
 * BaseAppData.inst().isAppDownloaderEnable().
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.action.DiversionDownloadUrlThread;
import com.ss.android.essay.base.feed.action.DiversionReportThread;
import com.ss.android.essay.basemodel.essay.feed.data.DiversionInfo;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiversionHelper {


	private static final String logTag = DiversionHelper.class.getSimpleName();
	/**
	 * Handed to each PatchProxy.isSupport/accessDispatch guard in the outer class; nothing in this
	 * class assigns it.
	 */
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Static, so it is shared by all helpers: package name to the first download URL recorded for
	 * it. An entry is written before a download task is queued, and only forgetPendingDownload
	 * removes one.
	 */
	private static Map<String, String> pendingDownloadUrls = new HashMap<String, String>();
	/**
	 * Used only as the non-null value stored in impressionRecords, so that reportImpression's null
	 * check sees an id as already reported.
	 */
	private Object lock = new Object();
	public boolean checked = false;

	private Context context;
	private File downloadDir;
	private PackageManager packageManager;
	/**
	 * Keys are String.valueOf(DiversionData.mId). A present key means this helper instance has
	 * already sent the valid-impression report for that item.
	 */
	public Map<String, Object> impressionRecords;
	private DiversionInfo essayData;

	/**
	 * Resolves the public Downloads folder once, and getApkPath depends on it. A null folder makes
	 * getApkPath return null. DownloadTracker.listen is called on every construction, with the
	 * context given here.
	 */
	public DiversionHelper(Context context,
			DiversionInfo essayData) {
		this.context = context;
		this.essayData = essayData;
		this.downloadDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		this.packageManager = context.getPackageManager();
		this.impressionRecords = new HashMap<String, Object>();
		DownloadTracker.getInstance().listen(context);
	}

	/** An app of the list got installed: its cached download address is dropped. */
	static void forgetPendingDownload(String packageName) {
		// After removal, the next downloadDiversionApps or launchOrInstallApp call for this
		// package stores the URL from its own DiversionData again.
		pendingDownloadUrls.remove(packageName);
	}

	/**
	 * Runs only on Wi-Fi and only when the item has a non-empty list. Only the first five entries
	 * are looked at. Example: with seven entries, i stops at 4, so entries 5 and 6 are never
	 * downloaded here. Each entry that survives the installed, file and map checks gets its URL
	 * recorded and a query task queued.
	 */
	public void downloadDiversionApps() {
        // When PatchProxy.isSupport reports a replacement for this method id, the call goes
        // through accessDispatch and the body below is skipped. The other guarded methods and
        // tasks below follow the same pattern under their own ids.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3845, new Class[0],
                Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[0], this, patchRedirect, false, 3845, new Class[0],
                            Void.TYPE);
            return;
        }
        if (NetworkUtils.isWifi(this.context) && this.essayData != null
                && this.essayData.diversionList != null && this.essayData.diversionList.size() > 0) {
            // pre-download at most the first five apps that are not installed yet
            for (int i = 0; i < this.essayData.diversionList.size() && i < 5; i++) {
                // An empty package name cannot be checked for installation, so such an entry
                // counts as not installed and still goes through the file and map checks.
                if (TextUtils.isEmpty(this.essayData.diversionList.get(i).mAppPkgName)
                        || !AppDownloadUtils
                                .isAppInstalled(this.context, this.essayData.diversionList.get(i).mAppPkgName, null)) {
                    // getApkPath returns null when there is no Downloads folder, when the display
                    // name is empty, or when the path leaves the folder. In those cases the file
                    // check is skipped and the download may still be queued.
                    String path = getApkPath(this.essayData.diversionList.get(i).mAppDisplayName);
                    if (path != null) {
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            // An APK under this display name is already in Downloads, so no
                            // download is queued. The match is by display name only, not by
                            // package.
                            continue;
                        }
                    }
                    String tempDownloadUrl = pendingDownloadUrls
                            .get(this.essayData.diversionList.get(i).mAppPkgName);
                    // Recording the URL before the task runs means a second call for the same
                    // package skips it, from this or any other helper, even while the first task
                    // is still queued.
                    if (tempDownloadUrl == null) {
                        pendingDownloadUrls.put(this.essayData.diversionList.get(i).mAppPkgName,
                                this.essayData.diversionList.get(i).mDownloadUrl);
                        // With the app downloader disabled, the DownloadManagerWrapper-based
                        // AppDownloadResumeTask is used; otherwise the AppDownloaderHolder-based
                        // AppDownloadRestartTask is used. Both run on AsyncTask.SERIAL_EXECUTOR,
                        // so queued queries finish one at a time, in the order they were queued.
                        if (!BaseAppData.inst().isAppDownloaderEnable()) {
                            (new AppDownloadResumeTask(this.essayData.diversionList.get(i), this.context))
                                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                        } else {
                            (new AppDownloadRestartTask(this.essayData.diversionList.get(i), this.context))
                                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on one app entry and tries three outcomes in order, stopping at the first that
     * succeeds: launch the installed app, open the installer on a matching APK in Downloads, or
     * queue a download task. A null data does nothing beyond the guard.
     */
    public void launchOrInstallApp(DiversionData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 3846,
                new Class[]{DiversionData.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{data}, this, patchRedirect, false, 3846,
                            new Class[]{DiversionData.class},
                            Void.TYPE);
        } else if (data != null) {
            if (!TextUtils.isEmpty(data.mAppPkgName) && AppDownloadUtils
                    .isAppInstalled(this.context, data.mAppPkgName, null)) {
                // Any Throwable from building or starting the launch intent is swallowed,
                // including one from a null launch intent. The code then falls through to the
                // install/download path, as if the app were absent.
                Intent intent = this.packageManager.getLaunchIntentForPackage(data.mAppPkgName);
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    return;
                } catch (Throwable ignored) {
                }
            }

            (new DiversionDownloadUrlThread(this.context, null, data)).start();
            // By this point a DiversionDownloadUrlThread has been started for data, whatever
            // happens below. The APK is then looked up by display name with the same rules as
            // downloadDiversionApps.
            String path = getApkPath(data.mAppDisplayName);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    // Reads the archive's package info. A null result, such as from a file that
                    // cannot be parsed, leaves the file in place and falls through to the download
                    // branch.
                    PackageInfo packageInfo = this.packageManager
                            .getPackageArchiveInfo(file.getAbsolutePath(), 1);
                    if (packageInfo != null) {
                        // A file whose package is missing or differs from the expected one is
                        // deleted instead of installed, and the flow goes on to download. Example:
                        // Downloads/Foo.apk holding package a while data expects package b is
                        // deleted.
                        if (packageInfo.packageName == null || !packageInfo.packageName
                                .equals(data.mAppPkgName)) {
                            Logger.w(logTag, "VideoContentViewHolder packageName diff packageInfo" +
                                    ".packageName = " + packageInfo.packageName +
                                    " diversionData.mAppPkgName = " + data.mAppPkgName);
                            file.delete();
                        } else {
                            // A VIEW intent with the APK MIME type opens the system package
                            // installer on the file. The package is also passed to DownloadTracker
                            // before returning.
                            Intent installIntent = new Intent();
                            installIntent.setAction("android.intent.action.VIEW");
                            installIntent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            this.context.startActivity(installIntent);
                            DownloadTracker.getInstance().addPackage(data.mAppPkgName);
                            return;
                        }
                    }
                }
            }

            // A URL already stored for this package wins over the one in data, because
            // data.mDownloadUrl is overwritten with it. Example: the first tap stores u1; if the
            // feed later delivers u2 for the same package, the next tap rewrites data.mDownloadUrl
            // to u1, so the task queries the same download.
            String oldUrl = pendingDownloadUrls.get(data.mAppPkgName);
            // With the downloader disabled, AppDownloadStatusTask (DownloadManagerWrapper) is
            // queued; otherwise AppDownloadInfoTask (AppDownloaderHolder) is queued. Within each
            // pair the two branches differ only in whether the map is written or data's URL is
            // replaced.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                if (oldUrl == null) {
                    pendingDownloadUrls.put(data.mAppPkgName, data.mDownloadUrl);
                    (new AppDownloadStatusTask(data, this.context)).executeOnExecutor(
                            AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                } else {
                    data.mDownloadUrl = oldUrl;
                    (new AppDownloadStatusTask(data, this.context)).executeOnExecutor(
                            AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                }
            } else if (oldUrl == null) {
                pendingDownloadUrls.put(data.mAppPkgName, data.mDownloadUrl);
                (new AppDownloadInfoTask(data, this.context))
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            } else {
                data.mDownloadUrl = oldUrl;
                (new AppDownloadInfoTask(data, this.context))
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

            // Reached whenever a download task was queued; as in the install branch, the package
            // name is handed to DownloadTracker.
            DownloadTracker.getInstance().addPackage(data.mAppPkgName);
        }
    }

    /**
     * Builds <Downloads>/appname and adds ".apk" unless the name already contains ".apk" anywhere.
     * Examples: "Game" gives <Downloads>/Game.apk; "Game.apk" is kept as is; "my.apk.tool" gets no
     * suffix at all.
     */
    public String getApkPath(String appname) {
        if (PatchProxy.isSupport(new Object[]{appname}, this, patchRedirect, false, 3847,
                new Class[]{String.class}, String.class)) {
            return (String) PatchProxy
                    .accessDispatch(new Object[]{appname}, this, patchRedirect, false, 3847,
                            new Class[]{String.class}, String.class);
        }
        if (this.downloadDir == null || TextUtils.isEmpty(appname)) {
            return null;
        }
        String postfix = appname.contains(".apk") ? "" : ".apk";
        String path = this.downloadDir.getPath() + File.separator + appname + postfix;
        // The result is accepted only if it resolves inside the folder. For example, "../Other"
        // gives <Downloads>/../Other.apk, whose canonical path lies in the parent folder, so null
        // is returned.
        if (!isInDirectory(this.downloadDir, new File(path))) {
            return null;
        }
        return path;
    }

    /**
     * Static counterpart of getApkPath. It resolves the Downloads folder on each call, applies the
     * same suffix and containment rules, and deletes the file only if it exists inside the folder.
     * The result of delete is not checked.
     */
    public static void deleteApk(String appname) {
        if (PatchProxy.isSupport(new Object[]{appname}, null, patchRedirect, true, 3848,
                new Class[]{String.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{appname}, null, patchRedirect, true, 3848,
                            new Class[]{String.class}, Void.TYPE);
            return;
        }
        File downloadDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null && !TextUtils.isEmpty(appname)) {
            String postfix = appname.contains(".apk") ? "" : ".apk";
            File apkFile = new File(downloadDir.getPath() + File.separator + appname + postfix);
            if (isInDirectory(downloadDir, apkFile) && apkFile.exists()) {
                apkFile.delete();
            }

        }
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved before the prefix
     * test. A separator is appended to the base so that a sibling such as <Downloads>2/x.apk does
     * not pass as inside <Downloads>. The folder itself also fails, since its canonical path lacks
     * the trailing separator. Any IOException from resolving a path counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

	/**
	 * Starts a new DiversionReportThread with data.mAckClick on every call. Unlike impressions,
	 * clicks are not de-duplicated.
	 */
	public void reportClick(DiversionData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 3849,
                new Class[]{DiversionData.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{data}, this, patchRedirect, false, 3849,
                            new Class[]{DiversionData.class},
                            Void.TYPE);
        } else if (data != null) {
            (new DiversionReportThread(data.mAckClick)).start();
        }
    }

    /**
     * Sends data.mAckValidImpr at most once per mId for this helper instance. Separate helpers
     * keep separate records, so another instance reports the same id again. Example: two calls
     * with id 42 start one thread.
     */
    public void reportImpression(DiversionData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 3850,
                new Class[]{DiversionData.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{data}, this, patchRedirect, false, 3850,
                            new Class[]{DiversionData.class},
                            Void.TYPE);
        } else if (data != null && this.impressionRecords.get(String.valueOf(data.mId)) == null) {
            Logger.i("Diversion", "postImpre onece");
            // The id is marked before the report thread starts, so a repeat call, even while the
            // first report is running, finds the key and sends nothing.
            this.impressionRecords.put(String.valueOf(data.mId), this.lock);
            (new DiversionReportThread(data.mAckValidImpr)).start();
        }
    }

    /**
     * Builds a flat string map describing the device and the item, turns it into JSON with
     * mapToJson and passes it to EventTracker under eventName. Nothing is logged when essayData is
     * null. context is dereferenced, so it must be non-null in that case.
     */
    public static void logDiversionEvent(String eventName, Context context,
            DiversionInfo essayData) {
        if (PatchProxy.isSupport(
                new Object[]{eventName, context, essayData}, null, patchRedirect, true, 3851,
                new Class[]{String.class, Context.class,
                        DiversionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventName, context, essayData}, null,
                    patchRedirect, true, 3851,
                    new Class[]{String.class, Context.class,
                            DiversionInfo.class},
                    Void.TYPE);
            return;
        }
        if (essayData != null) {
            Map<String, String> maps = new HashMap<String, String>();

            maps.put("os_name", "android");

            String devicename;
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the operator name from TelephonyManager; it is stored as "network_carrier"
            // below.
            devicename = mTelephonyManager.getNetworkOperatorName();

            String netWorkType = null;
            // Only 2G, 3G, 4G and Wi-Fi map to a label. Any other type leaves netWorkType null,
            // and org.json's put with a null value removes the key, so "network_type" is then
            // absent from the event.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            if (networkType == NetworkUtils.NetworkType.MOBILE_2G) {
                netWorkType = "2g";
            } else if (networkType == NetworkUtils.NetworkType.MOBILE_3G) {
                netWorkType = "3g";
            } else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
                netWorkType = "4g";
            } else if (networkType == NetworkUtils.NetworkType.WIFI) {
                netWorkType = "wifi";
            }

            maps.put("network_type", netWorkType);
            maps.put("network_carrier", devicename);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width then height in pixels, as reported by the current display metrics, for example
            // "1080*1920".
            maps.put("screen_resolution", dm.widthPixels + "*" + dm.heightPixels);

            // The numeric item fields are sent as strings through String.valueOf.
            maps.put("parent_group_id", String.valueOf(essayData.groupId));
            maps.put("parent_rid", String.valueOf(essayData.parentRid));

            maps.put("site_id", String.valueOf(essayData.siteId));

            maps.put("traffic_type", "app");
            maps.put("page_type", "video");

            Logger.i(logTag, "log3 event = " + eventName);
            EventTracker.getInstance().logEvent(eventName, mapToJson(maps));
        }
    }

    /**
     * A null map gives null, and an empty map gives an empty JSONObject. Each entry is copied as a
     * string value. An entry that JSONObject.put rejects is skipped, and the remaining entries are
     * still copied.
     */
    public static JSONObject mapToJson(Map<String, String> maps) {
        if (PatchProxy.isSupport(new Object[]{maps}, null, patchRedirect, true, 3852,
                new Class[]{Map.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy
                    .accessDispatch(new Object[]{maps}, null, patchRedirect, true, 3852,
                            new Class[]{Map.class}, JSONObject.class);
        }
        if (maps == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        if (maps.size() > 0) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException ignored) {
                } // ignored
            }
        }
        return json;
    }

	/**
	 * Queued by launchOrInstallApp when the app downloader is enabled. It looks up the
	 * AppDownloaderHolder DownloadInfo for diversion.mDownloadUrl in the background, then starts
	 * or resumes a download on the main thread. The context is held weakly; once it has been
	 * collected, both steps return early and do nothing.
	 */
	public class AppDownloadInfoTask extends AsyncTask<Void, DownloadInfo, DownloadInfo> {

		private DiversionData diversion;
		private WeakReference<Context> contextRef;

		public AppDownloadInfoTask(DiversionData diversion, Context context) {
			this.diversion = diversion;
			this.contextRef = new WeakReference(context);
		}

		public static ChangeQuickRedirect patchRedirect;

		private Context getContext() {
            if (PatchProxy
                    .isSupport(new Object[0], this, patchRedirect, false, 3835, new Class[0],
                            Context.class)) {
                return (Context) PatchProxy
                        .accessDispatch(new Object[0], this, patchRedirect, false, 3835,
                                new Class[0], Context.class);
            }
            return this.contextRef != null ? this.contextRef.get() : null;
        }

        @Override
        protected DownloadInfo doInBackground(Void[] voids) {
            return queryDownloadInfo(voids);
        }

        /**
         * Runs on the AsyncTask worker thread. It returns null when the context is gone or
         * diversion is null; handleDownloadInfo starts a download for that null only when
         * diversion is non-null.
         */
        public DownloadInfo queryDownloadInfo(Void[] params) {
            if (PatchProxy
                    .isSupport(new Object[]{params}, this, patchRedirect, false, 3836,
                            new Class[]{Void[].class}, DownloadInfo.class)) {
                return (DownloadInfo) PatchProxy
                        .accessDispatch(new Object[]{params}, this, patchRedirect, false, 3836,
                                new Class[]{Void[].class}, DownloadInfo.class);
            }
            if (getContext() == null) {
                return null;
            }
            if (diversion != null) {
                return AppDownloaderHolder.getInstance()
                        .getDownloadInfo(getContext(), diversion.mDownloadUrl);
            }
            return null;
        }

        /**
         * onPostExecute runs on the main thread, where the toast and the download calls in
         * handleDownloadInfo are made.
         */
        @Override
        protected void onPostExecute(DownloadInfo downloadInfo) {
            handleDownloadInfo(downloadInfo);
        }

        /**
         * With no record, a new download named after the display name is started. Statuses -4, -1,
         * 1 to 5 and -3 all issue the same start request again, with the first argument true.
         * Status -2 shows a toast and resumes the existing id. Any other status does nothing.
         */
        public void handleDownloadInfo(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 3837,
                    new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy
                        .accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false,
                                3837, new Class[]{DownloadInfo.class}, Void.TYPE);
                return;
            }
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(downloadInfo);
            if (getContext() == null) {
                return;
            }
            if (downloadInfo == null) {
                if (diversion != null) {
                    AppDownloadUtils.startAppDownloadTaskWithPermission(true, null,
                            new AppDownloadRequest(getContext(), diversion.mDownloadUrl).setName(
                                    diversion.mAppDisplayName));
                }
            } else {
                switch (downloadInfo.getStatus()) {
                    case -4:
                    case -1:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        AppDownloadUtils.startAppDownloadTaskWithPermission(true, null,
                                new AppDownloadRequest(getContext(), diversion.mDownloadUrl).setName(
                                        diversion.mAppDisplayName));
                        break;
                    case -3:
                        AppDownloadUtils.startAppDownloadTaskWithPermission(true, null,
                                new AppDownloadRequest(getContext(), diversion.mDownloadUrl).setName(
                                        diversion.mAppDisplayName));
                        break;
                    // The only status that reuses the existing record: it is resumed by id through
                    // Downloader instead of a new request being sent.
                    case -2:
                        UIUtils.displayToastWithIcon(getContext(),
                                R.drawable.doneicon_popup_textpage, R.string.toast_download_app_diversion);
                        Downloader.getInstance(getContext()).resume(downloadInfo.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Queued by downloadDiversionApps when the app downloader is enabled. It reads the same
     * DownloadInfo as AppDownloadInfoTask but acts more quietly on the main thread. The context is
     * held weakly, as in the other tasks.
     */
    public class AppDownloadRestartTask extends AsyncTask<Void, DownloadInfo, DownloadInfo> {

        private DiversionData diversion;
        private WeakReference<Context> contextRef;

        public static ChangeQuickRedirect patchRedirect;

        public AppDownloadRestartTask(DiversionData diversion, Context context) {
            this.diversion = diversion;
            this.contextRef = new WeakReference(context);
        }

        private Context getContext() {
            if (PatchProxy
                    .isSupport(new Object[0], this, patchRedirect, false, 3684, new Class[0],
                            Context.class)) {
                return (Context) PatchProxy
                        .accessDispatch(new Object[0], this, patchRedirect, false, 3684,
                                new Class[0], Context.class);
            }
            return this.contextRef != null ? this.contextRef.get() : null;
        }

        @Override
        protected DownloadInfo doInBackground(Void[] voids) {
            return queryDownloadInfo(voids);
        }

        public DownloadInfo queryDownloadInfo(Void[] voids) {
            if (PatchProxy
                    .isSupport(new Object[]{voids}, this, patchRedirect, false, 3685,
                            new Class[]{Void[].class}, DownloadInfo.class)) {
                return (DownloadInfo) PatchProxy
                        .accessDispatch(new Object[]{voids}, this, patchRedirect, false, 3685,
                                new Class[]{Void[].class}, DownloadInfo.class);
            }
            if (getContext() == null) {
                return null;
            }
            if (diversion != null) {
                return AppDownloaderHolder.getInstance()
                        .getDownloadInfo(getContext(), diversion.mDownloadUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadInfo downloadInfo) {
            handleDownloadInfo(downloadInfo);
        }

        /**
         * A missing record starts a Wi-Fi-only download with no notification and the first
         * argument false. An existing record is restarted by id only when it is STATUS_FAILED or
         * STATUS_CANCELED; any other state is left alone.
         */
        public void handleDownloadInfo(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 3686,
                    new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy
                        .accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false,
                                3686, new Class[]{DownloadInfo.class}, Void.TYPE);
                return;
            }
            super.onPostExecute(downloadInfo);
            if (getContext() == null) {
                return;
            }
            if (downloadInfo == null) {
                if (diversion != null) {
                    AppDownloadUtils.startAppDownloadTaskWithPermission(false, null,
                            new AppDownloadRequest(getContext(), diversion.mDownloadUrl)
                                    .setName(diversion.mAppDisplayName).onlyWifi(true).showNotification(false));
                }
            } else {
                if (downloadInfo.getStatus() == DownloadInfo.STATUS_FAILED
                        || downloadInfo.getStatus() == DownloadInfo.STATUS_CANCELED) {
                    Downloader.getInstance(getContext()).restart(downloadInfo.getId());
                }
            }

        }

    }

	/**
	 * Queued by downloadDiversionApps when the app downloader is disabled. It looks up the
	 * DownloadManagerWrapper task for diversion.mDownloadUrl in the background and acts on it on
	 * the main thread, with the context held weakly.
	 */
	public class AppDownloadResumeTask
			extends
				AsyncTask<Void, DownloadManagerWrapper.DownloadTask2, DownloadManagerWrapper.DownloadTask2> {

		private DiversionData diversion;
		private WeakReference<Context> contextRef;

		public static ChangeQuickRedirect patchRedirect;

		public AppDownloadResumeTask(DiversionData diversion, Context context) {
			this.diversion = diversion;
			this.contextRef = new WeakReference(context);
		}

		private Context getContext() {
            if (PatchProxy
                    .isSupport(new Object[0], this, patchRedirect, false, 3681, new Class[0],
                            Context.class)) {
                return (Context) PatchProxy
                        .accessDispatch(new Object[0], this, patchRedirect, false, 3681,
                                new Class[0], Context.class);
            }
            return this.contextRef != null ? this.contextRef.get() : null;
        }

        @Override
        protected DownloadManagerWrapper.DownloadTask2 doInBackground(Void[] voids) {
            return queryDownloadResult(voids);
        }

        public DownloadManagerWrapper.DownloadTask2 queryDownloadResult(Void[] params) {
            if (PatchProxy
                    .isSupport(new Object[]{params}, this, patchRedirect, false, 3682,
                            new Class[]{Void[].class}, DownloadManagerWrapper.DownloadTask2.class)) {
                return (DownloadManagerWrapper.DownloadTask2) PatchProxy
                        .accessDispatch(new Object[]{params}, this, patchRedirect, false, 3682,
                                new Class[]{Void[].class},
                                DownloadManagerWrapper.DownloadTask2.class);
            }
            if (getContext() == null) {
                return null;
            }
            if (diversion != null) {
                return DownloadManagerWrapper.getInstance(getContext())
                        .getDownloadTask(diversion.mDownloadUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadManagerWrapper.DownloadTask2 downloadTask) {
            handleDownloadResult(downloadTask);
        }

        /**
         * With no task, any APK at the display-name path is deleted and a fresh download is
         * started with the last two arguments false and true, the reverse of
         * AppDownloadStatusTask. With status 16, the task is restarted; every other status is left
         * as is.
         */
        public void handleDownloadResult(DownloadManagerWrapper.DownloadTask2 downloadTask) {
            if (PatchProxy
                    .isSupport(new Object[]{downloadTask}, this, patchRedirect, false, 3683,
                            new Class[]{DownloadManagerWrapper.DownloadTask2.class}, Void.TYPE)) {
                PatchProxy
                        .accessDispatch(new Object[]{downloadTask}, this, patchRedirect, false,
                                3683, new Class[]{DownloadManagerWrapper.DownloadTask2.class},
                                Void.TYPE);
                return;
            }
            super.onPostExecute(downloadTask);
            if (getContext() == null) {
                return;
            }
            if (downloadTask == null) {
                if (diversion != null) {
                    // 当前task 不存在，重新进行下载
                    deleteApk(diversion.mAppDisplayName);
                    AppDownloadUtils.startDownloadWithPermissionCheck(diversion.mDownloadUrl,
                            diversion.mAppDisplayName, true, getContext(), false, true);
                }
            } else {
                switch (downloadTask.status) {
                    case 16:
                        // The restart is called only with a non-negative id, so a status-16 task
                        // with id -1 is left untouched.
                        if (downloadTask.id >= 0L) {
                            DownloadManagerWrapper.getInstance(getContext())
                                    .restartDownload(2,
                                            new long[]{downloadTask.id});
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/**
	 * Queued by launchOrInstallApp when the app downloader is disabled. It reads the same
	 * DownloadManagerWrapper task as AppDownloadResumeTask but handles more statuses, and holds
	 * the context weakly.
	 */
	public class AppDownloadStatusTask
			extends
				AsyncTask<Void, DownloadManagerWrapper.DownloadTask2, DownloadManagerWrapper.DownloadTask2> {

		private DiversionData diversion;
		private WeakReference<Context> contextRef;

		public static ChangeQuickRedirect patchRedirect;

		public AppDownloadStatusTask(DiversionData diversion, Context context) {
			super();
			this.diversion = diversion;
			this.contextRef = new WeakReference(context);
		}

		private Context getContext() {
            if (PatchProxy
                    .isSupport(new Object[0], this, patchRedirect, false, 4085, new Class[0],
                            Context.class)) {
                return (Context) PatchProxy
                        .accessDispatch(new Object[0], this, patchRedirect, false, 4085,
                                new Class[0], Context.class);
            }
            return this.contextRef != null ? this.contextRef.get() : null;
        }

        @Override
        protected DownloadManagerWrapper.DownloadTask2 doInBackground(Void[] voids) {
            return queryDownloadResult(voids);
        }

        public DownloadManagerWrapper.DownloadTask2 queryDownloadResult(Void[] params) {
            if (PatchProxy
                    .isSupport(new Object[]{params}, this, patchRedirect, false, 4086,
                            new Class[]{Void[].class}, DownloadManagerWrapper.DownloadTask2.class)) {
                return (DownloadManagerWrapper.DownloadTask2) PatchProxy
                        .accessDispatch(new Object[]{params}, this, patchRedirect, false, 4086,
                                new Class[]{Void[].class},
                                DownloadManagerWrapper.DownloadTask2.class);
            }
            if (getContext() == null) {
                return null;
            }
            if (diversion != null) {
                return DownloadManagerWrapper.getInstance(getContext())
                        .getDownloadTask(diversion.mDownloadUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadManagerWrapper.DownloadTask2 downloadTask) {
            handleDownloadResult(downloadTask);
        }

        /**
         * With no task, the APK is deleted and a download is started with the last two arguments
         * true and false. Status 4 with a valid id shows a toast and resumes it. Statuses 1, 2 and
         * 16 and status 8 start over, as detailed below. Any other status does nothing.
         */
        public void handleDownloadResult(DownloadManagerWrapper.DownloadTask2 downloadTask) {
            if (PatchProxy
                    .isSupport(new Object[]{downloadTask}, this, patchRedirect, false, 4087,
                            new Class[]{DownloadManagerWrapper.DownloadTask2.class}, Void.TYPE)) {
                PatchProxy
                        .accessDispatch(new Object[]{downloadTask}, this, patchRedirect, false,
                                4087, new Class[]{DownloadManagerWrapper.DownloadTask2.class},
                                Void.TYPE);
                return;
            }
            super.onPostExecute(downloadTask);
            if (getContext() == null) {
                return;
            }
            if (downloadTask == null) {
                if (diversion != null) {
                    // 当前task 不存在，重新进行下载
                    deleteApk(diversion.mAppDisplayName);
                    AppDownloadUtils.startDownloadWithPermissionCheck(diversion.mDownloadUrl,
                            diversion.mAppDisplayName, true, getContext(), true, false);
                }
            } else {
                switch (downloadTask.status) {
                    case 1:
                    case 2:
                    case 16:
                        // For these three statuses the old record is removed and the file deleted
                        // before the start call, the same restart as when no task exists.
                        DownloadManagerWrapper.getInstance(getContext())
                                .removeDownload(downloadTask.id);
                        deleteApk(diversion.mAppDisplayName);
                        AppDownloadUtils
                                .startDownloadWithPermissionCheck(diversion.mDownloadUrl,
                                        diversion.mAppDisplayName, true, getContext(), true, false);
                        break;
                    case 4:
                        // A negative id skips both the toast and the resume, so status 4 with id
                        // -1 has no visible effect.
                        if (downloadTask.id >= 0L) {
                            UIUtils.displayToastWithIcon(getContext(),
                                    R.drawable.doneicon_popup_textpage,
                                    R.string.toast_download_app_diversion);
                            DownloadManagerWrapper.getInstance(getContext())
                                    .resumeDownload(new long[]{downloadTask.id});
                        }
                        break;
                    // Only the start call is issued again; unlike statuses 1, 2 and 16, the
                    // existing record and file are kept.
                    case 8:
                        AppDownloadUtils
                                .startDownloadWithPermissionCheck(diversion.mDownloadUrl,
                                        diversion.mAppDisplayName, true, getContext(), true, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
