package com.ss.android.newmedia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.webview.UserAgentUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.helper.ActivityHelper;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadChecker;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.TrackUrlMonitor;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageTrafficStats;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.message.SchemeUtils;
import com.ss.android.newmedia.ui.webview.SSWebView;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.PermissionUtils;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.sdk.app.HttpURLSpan;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一些通用工具方法
 */
public class AppDownloadUtils {
    /**
     * Slot read by every PatchProxy.isSupport and accessDispatch call in the static methods. While
     * it holds no replacement for a method's number, that method runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Fallback context for downloadImageList when its caller passes null. It stays null until
     * setAppContext runs, and in that case the network checks and sampling there are skipped.
     */
    private static Context appContext = null;
    /**
     * Cached User-Agent shared by all getUserAgent calls. Any non-empty string read from a WebView
     * overwrites it.
     */
    private static String userAgent = null;
    /**
     * Set before the one attempt in getUserAgent to build a throwaway WebView, so that costly step
     * runs at most once per process, even if it fails.
     */
    private static boolean userAgentRequested = false;

    /**
     * Stores the context that downloadImageList uses when it is given none. Call it early, before
     * images are fetched without a context.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * True only for 13, 14 and 15, which getErrorStringRes maps to the connect-timeout,
     * network-timeout and network-error strings. Code 12, the no-connection result, is not counted
     * here.
     */
    public static boolean isNetworkErrorCode(int errorCode) {
        return errorCode == 13 ||
                errorCode == 14 ||
                errorCode == 15;
    }

    /**
     * Maps a throwable to one of the int codes that getErrorStringRes turns into a message. For
     * example, a SocketTimeoutException gives 14; if ctx is non-null and NetworkUtils reports no
     * network, 12 is returned instead. Codes 21 and 18 fall to the unknown-error string there.
     */
    public static int toErrorCode(Context ctx, Throwable error) {
        int code;
        // PatchProxy.isSupport asks whether a replacement for method number 11912 is registered in
        // changeRedirect. If one is, accessDispatch runs it with the boxed arguments and the code
        // below is skipped. The same guard, each with its own number, opens most methods in this
        // class.
        if (PatchProxy.isSupport(new Object[]{ctx, error}, null, changeRedirect, true, 11912, new Class[]{Context.class, Throwable.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{ctx, error}, null, changeRedirect, true, 11912, new Class[]{Context.class, Throwable.class}, Integer.TYPE)).intValue();
        }
        // Order matters: SocketException and SSLPeerUnverifiedException are both IOException
        // subtypes. They must be tested before the generic IOException branch, or they would
        // collapse into code 15.
        if (error instanceof ConnectTimeoutException) {
            code = 13;
        } else if (error instanceof SocketTimeoutException) {
            code = 14;
        } else if (error instanceof SocketException) {
            Logger.v("AppUtil", "api socket exception: " + error);
            code = 15;
        } else if (error instanceof SSLPeerUnverifiedException) {
            code = 21;
            Logger.v("AppUtil", "api ssl exception: " + error);
        } else if (error instanceof HttpResponseException) {
            // Only a 503 status is split out (19, service unavailable). Every other
            // HttpResponseException is a generic server error (16).
            if (((HttpResponseException) error).getStatusCode() == 503) {
                code = 19;
            } else {
                code = 16;
            }
            Logger.w("AppUtil", "server error: " + error);
        } else if (error instanceof IOException) {
            Logger.v("AppUtil", "api io exception: " + error);
            code = 15;
        } else {
            code = 18;
            Logger.w("AppUtil", "api exception: " + error);
        }
        // Socket-level failures (15) and read timeouts (14) are reported as 12 (no connection)
        // when the device is offline. A connect timeout (13) is never rewritten this way.
        if (ctx != null && (code == 15 || code == 14)) {
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                return 12;
            }
        }
        return code;
    }

    /**
     * Resolves a code from toErrorCode or isNetworkErrorCode to a string resource. Codes with no
     * case of their own, such as 18 and 21, use ss_error_unknown.
     */
    public static int getErrorStringRes(int errorCode) {
        int errorRes;
        switch (errorCode) {
            case 12:
                errorRes = R.string.ss_error_no_connections;
                break;
            case 13:
                errorRes = R.string.ss_error_connect_timeout;
                break;
            case 14:
                errorRes = R.string.ss_error_network_timeout;
                break;
            case 15:
                errorRes = R.string.ss_error_network_error;
                break;
            case 16:
                errorRes = R.string.ss_error_server_error;
                break;
            case 17:
                errorRes = R.string.ss_error_api_error;
                break;
            case 19:
                errorRes = R.string.ss_error_service_unavailable;
                break;
            // Also catches 17 and 19's neighbours outside the listed set, so any unexpected int
            // still yields a displayable message.
            default:
                errorRes = R.string.ss_error_unknown;
                break;
        }
        return errorRes;
    }

    /**
     * Checks one hard-coded package through the package manager. A missing package makes
     * getPackageInfo throw, and that is caught and reported as false.
     */
    public static boolean isWeixinInstalled(Context activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeRedirect, true, 11913, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeRedirect, true, 11913, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = true;
        // Any exception, including a null context, ends in false rather than propagating.
        try {
            if (activity.getPackageManager().getPackageInfo("com.tencent.mm", 0) == null) {
                result = false;
            }
        } catch (Exception e) {
            Logger.d("AppUtil", "check weixin install exceptin: " + e);
            result = false;
        }
        return result;
    }

    /**
     * Same check as isWeixinInstalled for another hard-coded package. Exceptions are swallowed
     * without logging and give false.
     */
    public static boolean isWeiboInstalled(Context activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeRedirect, true, 11914, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeRedirect, true, 11914, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = true;
        try {
            if (activity.getPackageManager().getPackageInfo("com.sina.weibo", 0) == null) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * True only when a running process of importance 100 (the platform's foreground level) lists
     * pkg among its packages and appData also reports a current activity. An empty pkg gives false
     * at once.
     */
    public static boolean isAppInForeground(Context ctx, String pkg, BaseAppData appData) {
        if (PatchProxy.isSupport(new Object[]{ctx, pkg, appData}, null, changeRedirect, true, 11916, new Class[]{Context.class, String.class, BaseAppData.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ctx, pkg, appData}, null, changeRedirect, true, 11916, new Class[]{Context.class, String.class, BaseAppData.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(pkg)) {
            return false;
        } else {
            try {
                // A null process list or any exception, including a null appData dereference
                // inside the loop, yields false.
                List<ActivityManager.RunningAppProcessInfo> info = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (info == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo appInfo : info) {
                    if (appInfo.importance == 100 && appInfo.pkgList != null && appInfo.pkgList.length != 0) {
                        for (String s : appInfo.pkgList) {
                            // Both conditions are needed: the package being in a foreground
                            // process is not enough without a live current activity in appData.
                            if (pkg.equals(s) && appData.getCurrentActivity() != null) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d("ToolUtils", "check task foreground exception " + e);
            }
            return false;
        }
    }

    /**
     * Sends non-click track URLs with trackType 0 by going through sendTrackUrlsWithFlag.
     */
    public static void sendTrackUrls(List<String> trackUrls, Context ctx) {
        if (PatchProxy.isSupport(new Object[]{trackUrls, ctx}, null, changeRedirect, true, 11918, new Class[]{List.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackUrls, ctx}, null, changeRedirect, true, 11918, new Class[]{List.class, Context.class}, Void.TYPE);
            return;
        }
        sendTrackUrlsWithFlag(trackUrls, ctx, false);
    }

    /**
     * Passes the click flag on and fixes trackType at 0, so macro substitution in TrackUrlTask
     * stays on.
     */
    public static void sendTrackUrlsWithFlag(List<String> trackUrls, Context ctx, boolean clickTrack) {
        if (PatchProxy.isSupport(new Object[]{trackUrls, ctx, new Byte(clickTrack ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11919, new Class[]{List.class, Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackUrls, ctx, new Byte(clickTrack ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11919, new Class[]{List.class, Context.class, Boolean.TYPE}, Void.TYPE);
        } else {
            sendTrackUrlsWithType(trackUrls, ctx, clickTrack, 0);
        }
    }

    /**
     * Entry point that actually schedules the work. The request is dropped silently when ctx is
     * null, the list is null or empty, or there is no network; nothing is queued for later.
     */
    public static void sendTrackUrlsWithType(List<String> trackUrls, Context ctx, boolean clickTrack, int trackType) {
        if (PatchProxy.isSupport(new Object[]{trackUrls, ctx, new Byte(clickTrack ? (byte) 1 : (byte) 0), new Integer(trackType)}, null, changeRedirect, true, 11920, new Class[]{List.class, Context.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackUrls, ctx, new Byte(clickTrack ? (byte) 1 : (byte) 0), new Integer(trackType)}, null, changeRedirect, true, 11920, new Class[]{List.class, Context.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (ctx != null && trackUrls != null && !trackUrls.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(ctx)) {
                // The task copies trackUrls, so later changes to the caller's list do not affect
                // URLs already scheduled.
                TrackUrlTask trackUrlTask = new TrackUrlTask(trackUrls, clickTrack);
                trackUrlTask.trackType = trackType;
                // The empty array is the AsyncTask parameter list; sendUrls reads the URLs stored
                // in the task, not these parameters.
                trackUrlTask.execute(new String[0]);
            }
        }
    }

    /**
     * Records deeplink data for the app in BaseAppData before starting the download, but only when
     * modelId is non-empty. The download then starts with showToast set to true, whatever the
     * deeplink step did.
     */
    public static long startDownloadWithDeeplink(long groupId, String modelId, String appName, String pkg, int versionCode, String downloadUrl, String referer, Context ctx, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), modelId, appName, pkg, new Integer(versionCode), downloadUrl, referer, ctx, extra}, null, changeRedirect, true, 11921, new Class[]{Long.TYPE, String.class, String.class, String.class, Integer.TYPE, String.class, String.class, Context.class, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{new Long(groupId), modelId, appName, pkg, new Integer(versionCode), downloadUrl, referer, ctx, extra}, null, changeRedirect, true, 11921, new Class[]{Long.TYPE, String.class, String.class, String.class, Integer.TYPE, String.class, String.class, Context.class, JSONObject.class}, Long.TYPE)).longValue();
        }
        if (!TextUtils.isEmpty(modelId)) {
            BaseAppData.inst().attachDeeplink(appName, groupId, modelId, pkg, versionCode);
        }
        return startDownload(downloadUrl, referer, ctx, true, extra);
    }

    /**
     * Convenience overload with no extra JSON; the call goes on to the five-argument
     * startDownload.
     */
    public static long startDownload(String url, String referer, Context ctx, boolean showToast) {
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11922, new Class[]{String.class, String.class, Context.class, Boolean.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11922, new Class[]{String.class, String.class, Context.class, Boolean.TYPE}, Long.TYPE)).longValue();
        }
        return startDownload(url, referer, ctx, showToast, null);
    }

    /**
     * Adds no mime type and no headers, then delegates to startDownloadWithHeaders.
     */
    public static long startDownload(String url, String referer, Context ctx, boolean showToast, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11923, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11923, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, JSONObject.class}, Long.TYPE)).longValue();
        }
        return startDownloadWithHeaders(url, referer, ctx, showToast, null, null, extra);
    }

    /**
     * Passes its three later flags on by position as showDefaultToast, autoResume and
     * dialogWhenMobile of startDownloadWithPermission, with no mime type or headers.
     */
    public static long startDownloadWithOptions(String url, String referer, Context ctx, boolean showToast, boolean showBanned, boolean allowCellular, boolean allowInternal, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), new Byte(showBanned ? (byte) 1 : (byte) 0), new Byte(allowCellular ? (byte) 1 : (byte) 0), new Byte(allowInternal ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11924, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), new Byte(showBanned ? (byte) 1 : (byte) 0), new Byte(allowCellular ? (byte) 1 : (byte) 0), new Byte(allowInternal ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11924, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, JSONObject.class}, Long.TYPE)).longValue();
        }
        return startDownloadWithPermission(url, referer, ctx, showToast, null, null, showBanned, allowCellular, allowInternal, false, extra);
    }

    /**
     * Delegates with the toast argument fixed at true.
     */
    public static long startDownloadWithHeaders(String url, String referer, Context ctx, boolean showToast, String mimeType, List<Header> headers, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), mimeType, headers, extra}, null, changeRedirect, true, 11926, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), mimeType, headers, extra}, null, changeRedirect, true, 11926, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, JSONObject.class}, Long.TYPE)).longValue();
        }
        return startDownloadWithHeadersToast(url, referer, ctx, showToast, mimeType, headers, true, extra);
    }

    /**
     * Forwards to startDownloadWithPermission with showToast as isApp and with the later flags
     * fixed at true, true, false, false.
     */
    public static long startDownloadWithHeadersToast(String url, String referer, Context ctx, boolean showToast, String mimeType, List<Header> headers, boolean showDefaultToast, JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), mimeType, headers, new Byte(showDefaultToast ? (byte) 1 : (byte) 0), jsonObject}, null, changeRedirect, true, 11927, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, Boolean.TYPE, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(showToast ? (byte) 1 : (byte) 0), mimeType, headers, new Byte(showDefaultToast ? (byte) 1 : (byte) 0), jsonObject}, null, changeRedirect, true, 11927, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, Boolean.TYPE, JSONObject.class}, Long.TYPE)).longValue();
        }
        return startDownloadWithPermission(url, referer, ctx, showToast, mimeType, headers, true, true, false, false, jsonObject);
    }

    /**
     * Central file-download path. Returns the id from DownloadManagerWrapper.startDownload, or -1
     * when the url is empty, ctx is null or the permission is missing.
     */
    public static long startDownloadWithPermission(String url, String referer, Context ctx, boolean isApp, String mimeType, List<Header> headers, boolean showDefaultToast, boolean autoResume, boolean dialogWhenMobile, boolean restricted, JSONObject extra) {
        long id = -1;
        if (PatchProxy.isSupport(new Object[]{url, referer, ctx, new Byte(isApp ? (byte) 1 : (byte) 0), mimeType, headers, new Byte(showDefaultToast ? (byte) 1 : (byte) 0), new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(dialogWhenMobile ? (byte) 1 : (byte) 0), new Byte(restricted ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11928, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, ctx, new Byte(isApp ? (byte) 1 : (byte) 0), mimeType, headers, new Byte(showDefaultToast ? (byte) 1 : (byte) 0), new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(dialogWhenMobile ? (byte) 1 : (byte) 0), new Byte(restricted ? (byte) 1 : (byte) 0), extra}, null, changeRedirect, true, 11928, new Class[]{String.class, String.class, Context.class, Boolean.TYPE, String.class, List.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, JSONObject.class}, Long.TYPE)).longValue();
        }
        if (StringUtils.isEmpty(url) || ctx == null) {
            return -1;
        }
        // Only with the storage permission already granted is the event reported and the download
        // started; the event is logged before the download is enqueued.
        if (PermissionUtils.isGranted(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            reportDownloadEvent(ctx, extra);
            // The last argument is the negation of BaseAppData's getAllowInsideDownloadManager
            // setting.
            id = DownloadManagerWrapper.startDownload(url, referer, isApp, ctx, mimeType, headers, autoResume, dialogWhenMobile, !BaseAppData.inst().getAllowInsideDownloadManager());
            // The toast is shown whether or not the returned id is valid.
            if (showDefaultToast) {
                UIUtils.displayToastWithIcon(ctx, R.drawable.doneicon_popup_textpage, R.string.toast_download_app);
            }
        } else {
            // Without the permission, a request dialog can only be raised from an Activity
            // context. Other contexts just get -1, and no download starts later from this call.
            Activity activity = null;
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
            }
            if (activity != null) {
                PermissionHelper.newRequest(activity).request(new NoOpPermissionListener(), "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        return id;
    }

    /**
     * Older download path that goes through addDownloadTask instead of
     * DownloadManagerWrapper.startDownload, and reports no download event. Its showDefaultToast
     * value is passed to addDownloadTask as dialogWhenMobile.
     */
    public static long startDownloadWithPermissionCheck(String url, String referer, boolean isApp, Context ctx, boolean autoResume, boolean showDefaultToast) {
        long id = -1;
        if (PatchProxy.isSupport(new Object[]{url, referer, new Byte(isApp ? (byte) 1 : (byte) 0), ctx, new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(showDefaultToast ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11929, new Class[]{String.class, String.class, Boolean.TYPE, Context.class, Boolean.TYPE, Boolean.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, new Byte(isApp ? (byte) 1 : (byte) 0), ctx, new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(showDefaultToast ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11929, new Class[]{String.class, String.class, Boolean.TYPE, Context.class, Boolean.TYPE, Boolean.TYPE}, Long.TYPE)).longValue();
        } else if (PermissionUtils.isGranted(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (!StringUtils.isEmpty(url) && ctx != null) {
                id = addDownloadTask(url, referer, isApp, ctx, null, null, autoResume, showDefaultToast);
                // The done toast here follows autoResume and is shown even if addDownloadTask
                // returned -1.
                if (autoResume) {
                    UIUtils.displayToastWithIcon(ctx, R.drawable.doneicon_popup_textpage, R.string.toast_download_app);
                }
            }
            return id;
        } else {
            // The callbacks below are empty, so granting the permission does not restart the
            // download; the caller has to call again after the grant.
            Activity activity = null;
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
            }
            if (activity != null) {
                PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            return -1;
        }
    }

    /**
     * App-downloader counterpart of startDownloadWithDeeplink: it attaches deeplink data when
     * modelId is non-empty, then starts the request's download through the permission check.
     */
    public static int startAppDownloadTask(long groupId, String modelId, String appName, String pkg, int versionCode, boolean smallVerCheck, JSONObject extra, AppDownloadRequest request) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), modelId, appName, pkg, new Integer(versionCode), new Byte(smallVerCheck ? (byte) 1 : (byte) 0), extra, request}, null, changeRedirect, true, 11930, new Class[]{Long.TYPE, String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Long(groupId), modelId, appName, pkg, new Integer(versionCode), new Byte(smallVerCheck ? (byte) 1 : (byte) 0), extra, request}, null, changeRedirect, true, 11930, new Class[]{Long.TYPE, String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)).intValue();
        }
        // The deeplink is recorded even if the download then fails or the permission is missing.
        if (!TextUtils.isEmpty(modelId)) {
            BaseAppData.inst().attachDeeplink(appName, groupId, modelId, pkg, versionCode);
        }
        return startAppDownloadTaskWithPermission(smallVerCheck, extra, request);
    }

    /**
     * Returns the id from AppDownloaderHolder, or 0 when the request, its url or its context is
     * missing, or when the permission is not yet granted.
     */
    public static int startAppDownloadTaskWithPermission(boolean smallVerCheck, JSONObject extra, AppDownloadRequest request) {
        int result = 0;
        if (PatchProxy.isSupport(new Object[]{new Byte(smallVerCheck ? (byte) 1 : (byte) 0), extra, request}, null, changeRedirect, true, 11931, new Class[]{Boolean.TYPE, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Byte(smallVerCheck ? (byte) 1 : (byte) 0), extra, request}, null, changeRedirect, true, 11931, new Class[]{Boolean.TYPE, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)).intValue();
        } else if (request == null || StringUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            return 0;
        } else {
            // Same rule as startDownloadWithPermission: the event is reported before the task is
            // added, and only when storage access is granted.
            if (PermissionUtils.isGranted(request.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                reportDownloadEvent(request.getContext(), extra);
                result = AppDownloaderHolder.getInstance().addDownloadTask(request);
                // smallVerCheck only decides whether the done toast is shown; the toast does not
                // depend on the returned id.
                if (smallVerCheck) {
                    UIUtils.displayToastWithIcon(request.getContext(), R.drawable.doneicon_popup_textpage, R.string.toast_download_app);
                }
            } else {
                Activity activity = null;
                if (request.getContext() instanceof Activity) {
                    activity = (Activity) request.getContext();
                }
                if (activity != null) {
                    // The empty callbacks mean a later grant does not enqueue this request; 0 is
                    // returned at once.
                    PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                        }

                        @Override
                        public void onDenied(String... permissions) {
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
            return result;
        }
    }

    /**
     * Builds and enqueues a DownloadManagerWrapper.Request directly and returns its id. It returns
     * -1 when ctx is null, no manager is available, no file name can be found, or anything throws.
     */
    public static long addDownloadTask(String url, String referer, boolean isApp, Context ctx, String mimeType, List<Header> headers, boolean autoResume, boolean dialogWhenMobile) {
        if (PatchProxy.isSupport(new Object[]{url, referer, new Byte(isApp ? (byte) 1 : (byte) 0), ctx, mimeType, headers, new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(dialogWhenMobile ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11932, new Class[]{String.class, String.class, Boolean.TYPE, Context.class, String.class, List.class, Boolean.TYPE, Boolean.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{url, referer, new Byte(isApp ? (byte) 1 : (byte) 0), ctx, mimeType, headers, new Byte(autoResume ? (byte) 1 : (byte) 0), new Byte(dialogWhenMobile ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11932, new Class[]{String.class, String.class, Boolean.TYPE, Context.class, String.class, List.class, Boolean.TYPE, Boolean.TYPE}, Long.TYPE)).longValue();
        } else if (ctx == null) {
            return -1;
        } else {
            DownloadManagerWrapper downloadManager;
            try {
                // getInstance may throw or return null; both give -1 before any request is built.
                downloadManager = DownloadManagerWrapper.getInstance(ctx);
                if (downloadManager == null) {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
            long downloadId = -1;
            try {
                Uri downloadUri = Uri.parse(url);
                String fileName = downloadUri.getLastPathSegment();
                if (!StringUtils.isEmpty(referer)) {
                    fileName = referer;
                }
                if (isApp && StringUtils.isEmpty(fileName)) {
                    fileName = "default.apk";
                }
                if (StringUtils.isEmpty(fileName)) {
                    return -1;
                }
                // With no referer, the file name doubles as the notification title set by setTitle
                // further down.
                if (StringUtils.isEmpty(referer)) {
                    referer = fileName;
                }
                DownloadManagerWrapper.Request request = new DownloadManagerWrapper.Request(downloadUri);
                if (headers != null) {
                    for (Header header : headers) {
                        request.addRequestHeader(header.getName(), header.getValue());
                    }
                }
                // Apps always end in .apk, and any .apk name, app or not, forces the
                // package-archive mime type over the caller's mimeType.
                if (isApp && !fileName.endsWith(".apk")) {
                    fileName = fileName + ".apk";
                }
                if (isApp || fileName.endsWith(".apk")) {
                    mimeType = "application/vnd.android.package-archive";
                }
                if (!StringUtils.isEmpty(mimeType)) {
                    request.setMimeType(mimeType);
                }
                request.setTitle(referer);
                // The request is enqueued only if the public Downloads directory is null, already
                // exists or can be created. If mkdirs fails, the method returns -1 without
                // enqueueing.
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (downloadDir == null || downloadDir.exists() || downloadDir.mkdirs()) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    // autoResume picks notification visibility value 1, otherwise 2; the meaning
                    // of these values lies in DownloadManagerWrapper.
                    if (autoResume) {
                        request.setNotificationVisibility(1);
                    } else {
                        request.setNotificationVisibility(2);
                    }
                    request.setVisibleInDownloadsUi(false);
                    // When dialogWhenMobile is set, the allowed network types are limited to value
                    // 2 of DownloadManagerWrapper.
                    if (dialogWhenMobile) {
                        request.setAllowedNetworkTypes(2);
                    }
                    downloadId = downloadManager.enqueue(request);
                }
                return downloadId;
            } catch (Throwable th) {
                // Any throwable, including a malformed url from Uri.parse or an enqueue failure,
                // is logged and turned into -1.
                Logger.d("MyDownloadManager", "add download task error:" + th);
                return -1;
            }
        }
    }

    public static boolean isHttpUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeRedirect, true, 11933, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, null, changeRedirect, true, 11933, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        return (StringUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) ? false : true;
    }

    /**
     * Loads with no explicit referer and with the default referer allowed.
     */
    public static void loadUrl(String url, WebView webView) {
        if (PatchProxy.isSupport(new Object[]{url, webView}, null, changeRedirect, true, 11934, new Class[]{String.class, WebView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, webView}, null, changeRedirect, true, 11934, new Class[]{String.class, WebView.class}, Void.TYPE);
            return;
        }
        loadUrlWithReferer(url, webView, null, true);
    }

    /**
     * Chooses the Referer header, then hands off to loadUrlWithHeaders. Null webView or empty url
     * does nothing.
     */
    public static void loadUrlWithReferer(String url, WebView webView, String referer, boolean useDefaultReferer) {
        if (PatchProxy.isSupport(new Object[]{url, webView, referer, new Byte(useDefaultReferer ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11935, new Class[]{String.class, WebView.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, webView, referer, new Byte(useDefaultReferer ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11935, new Class[]{String.class, WebView.class, String.class, Boolean.TYPE}, Void.TYPE);
        } else if (webView != null && !StringUtils.isEmpty(url)) {
            boolean isHttpUrl = isHttpUrl(url);
            // The app-wide default referer from BaseAppData fills in only for http(s) urls when
            // useDefaultReferer is set and none was given.
            if (isHttpUrl && useDefaultReferer && StringUtils.isEmpty(referer)) {
                referer = BaseAppData.inst().getHttpReferer();
            }
            // Non-http urls, such as javascript: or custom schemes, never carry a Referer, even
            // one passed in by the caller.
            if (!isHttpUrl) {
                referer = null;
            }
            HashMap<String, String> headers = new HashMap<>();
            if (!StringUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            loadUrlWithHeaders(url, webView, headers);
        }
    }

    /**
     * Final WebView load step; it also rewrites http(s) urls for plain WebViews.
     */
    public static void loadUrlWithHeaders(String url, WebView webView, HashMap<String, String> headers) {
        if (PatchProxy.isSupport(new Object[]{url, webView, headers}, null, changeRedirect, true, 11936, new Class[]{String.class, WebView.class, HashMap.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, webView, headers}, null, changeRedirect, true, 11936, new Class[]{String.class, WebView.class, HashMap.class}, Void.TYPE);
        } else if (webView != null && !StringUtils.isEmpty(url)) {
            boolean isHttpUrl = isHttpUrl(url);
            Context context = webView.getContext();
            // SSWebView instances skip ActivityHelper.processUrl; only other WebViews with an
            // http(s) url and a context have their url processed.
            if (!(webView instanceof SSWebView) && isHttpUrl && context != null) {
                url = ActivityHelper.getInstance(context).processUrl(url);
            }
            // With no headers, loading goes through WebViewLoader.loadUrl; otherwise the WebView's
            // own two-argument loadUrl sends them.
            if (headers == null || headers.isEmpty()) {
                WebViewLoader.loadUrl(webView, url);
            } else {
                webView.loadUrl(url, headers);
            }
        }
    }

    /**
     * Single-step variant of the two methods above that also accepts extra headers. It applies the
     * same url processing and referer rules, and always loads through webView.loadUrl with a map.
     */
    public static void loadUrlWithRefererAndHeaders(String url, WebView webView, String referer, boolean useDefaultReferer, Map<String, String> headers) {
        if (PatchProxy.isSupport(new Object[]{url, webView, referer, new Byte(useDefaultReferer ? (byte) 1 : (byte) 0), headers}, null, changeRedirect, true, 11937, new Class[]{String.class, WebView.class, String.class, Boolean.TYPE, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, webView, referer, new Byte(useDefaultReferer ? (byte) 1 : (byte) 0), headers}, null, changeRedirect, true, 11937, new Class[]{String.class, WebView.class, String.class, Boolean.TYPE, Map.class}, Void.TYPE);
        } else if (webView != null && !StringUtils.isEmpty(url)) {
            boolean isHttpUrl = isHttpUrl(url);
            Context context = webView.getContext();
            if (!(webView instanceof SSWebView) && isHttpUrl && context != null) {
                url = ActivityHelper.getInstance(context).processUrl(url);
            }
            if (isHttpUrl && useDefaultReferer && StringUtils.isEmpty(referer)) {
                referer = BaseAppData.inst().getHttpReferer();
            }
            if (!isHttpUrl) {
                referer = null;
            }
            // The Referer is put into the caller's own map when one is given, so that map is
            // changed and any existing Referer in it is overwritten.
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (!StringUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Copies every non-empty key and value pair of extra into headers, then adds the User-Agent. A
     * null headers map does nothing.
     */
    public static void fillHeaders(HashMap<String, String> headers, String ua, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{headers, ua, extra}, null, changeRedirect, true, 11939, new Class[]{HashMap.class, String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{headers, ua, extra}, null, changeRedirect, true, 11939, new Class[]{HashMap.class, String.class, JSONObject.class}, Void.TYPE);
        } else if (headers != null) {
            if (extra != null) {
                Iterator<String> it = extra.keys();
                while (it != null && it.hasNext()) {
                    try {
                        String key = it.next();
                        String value = extra.optString(key);
                        // Pairs with an empty key or an empty optString value are skipped. Per-key
                        // exceptions are ignored, so one bad entry does not stop the loop.
                        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                            headers.put(key, value);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The User-Agent is put after extra's pairs, so a non-empty ua overrides any
            // User-Agent key taken from extra.
            if (!StringUtils.isEmpty(ua)) {
                headers.put("User-Agent", ua);
            }
        }
    }

    /**
     * Finds a User-Agent in this order: the given WebView's settings, the static cache,
     * UserAgentUtils' default, and finally a temporary WebView built once. Each non-empty result
     * found on the way is cached.
     */
    public static String getUserAgent(Context context, WebView webView) {
        if (PatchProxy.isSupport(new Object[]{context, webView}, null, changeRedirect, true, 11940, new Class[]{Context.class, WebView.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, webView}, null, changeRedirect, true, 11940, new Class[]{Context.class, WebView.class}, String.class);
        }
        // A live WebView's string is preferred over the cache and also refreshes the cache.
        if (webView != null) {
            String ua = webView.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(ua)) {
                userAgent = ua;
                return ua;
            }
        }
        // After the first success, later calls without a WebView return the cached value without
        // touching the platform.
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // This overwrites the cache, so the cache is null or empty whenever control goes past the
        // check below.
        userAgent = UserAgentUtils.getDefaultUserAgent(context);
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // The temporary WebView is built only when none was passed, the context is an Activity,
        // and no earlier call has tried. Otherwise the possibly empty cache is returned.
        if (userAgentRequested || webView != null || context == null || !(context instanceof Activity)) {
            return userAgent;
        }
        // The flag is set before the attempt, so a throwing constructor is not retried on later
        // calls.
        userAgentRequested = true;
        try {
            WebView webView2 = new WebView(context);
            userAgent = webView2.getSettings().getUserAgentString();
            // The temporary view is destroyed right after its settings are read; only its string
            // is kept.
            webView2.destroy();
            return userAgent;
        } catch (Throwable th) {
            return userAgent;
        }
    }

    /**
     * For whitelisted urls the download starts at once and null is returned; otherwise an unshown
     * dialog is returned, and the download starts only when its confirm button is pressed. The new
     * id is written to outDownloadId[0] only when that happens, so a caller that gets a dialog
     * back must read the id later, not right after this returns.
     */
    public static AlertDialog createDownloadConfirmDialog(final Context context, BaseAppData inst, final String url, final String mimeType, final String guessFileName, final String contentDisposition, final long contentLength, final JSONObject extra, final long[] outDownloadId) {
        if (PatchProxy.isSupport(new Object[]{context, inst, url, mimeType, guessFileName, contentDisposition, new Long(contentLength), extra, outDownloadId}, null, changeRedirect, true, 11942, new Class[]{Context.class, BaseAppData.class, String.class, String.class, String.class, String.class, Long.TYPE, JSONObject.class, long[].class}, AlertDialog.class)) {
            return (AlertDialog) PatchProxy.accessDispatch(new Object[]{context, inst, url, mimeType, guessFileName, contentDisposition, new Long(contentLength), extra, outDownloadId}, null, changeRedirect, true, 11942, new Class[]{Context.class, BaseAppData.class, String.class, String.class, String.class, String.class, Long.TYPE, JSONObject.class, long[].class}, AlertDialog.class);
        } else if (context == null || inst == null || StringUtils.isEmpty(url)) {
            return null;
        } else {
            // BaseAppData's download white list decides whether the confirmation is skipped.
            if (inst.isInDownloadWhiteList(url)) {
                long downloadId = startDownloadWithRefererHeader(context, url, mimeType, guessFileName, contentDisposition, contentLength, extra);
                // The id is copied only into a non-empty array; a null or zero-length array just
                // discards it.
                if (outDownloadId != null && outDownloadId.length > 0) {
                    outDownloadId[0] = downloadId;
                }
                return null;
            }
            // The dialog shows the url as its title and a fixed confirm message; cancel has no
            // listener and simply dismisses.
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
            builder.setTitle(url).setMessage(R.string.file_download_confirm);
            builder.setNegativeButton(R.string.label_cancel, null);
            // The listener captures the same arguments and array as the whitelist path, so both
            // paths start the same download.
            builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeRedirect, false, 11518, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeRedirect, false, 11518, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    long downloadId = AppDownloadUtils.startDownloadWithRefererHeader(context, url, mimeType, guessFileName, contentDisposition, contentLength, extra);
                    if (outDownloadId != null && outDownloadId.length > 0) {
                        outDownloadId[0] = downloadId;
                    }
                }
            });
            // The dialog is returned unshown; the caller decides when to show it.
            return builder.create();
        }
    }

    /**
     * Wraps guessFileName, when non-empty, in a one-element header list and starts the download
     * without a referer, with isApp off and the default toast on, through
     * startDownloadWithHeadersToast. contentDisposition goes into that method's mimeType position.
     */
    private static long startDownloadWithRefererHeader(Context context, String url, String guessFileName, String mimeType, String contentDisposition, long jContentLength, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{context, url, guessFileName, mimeType, contentDisposition, new Long(jContentLength), extra}, null, changeRedirect, true, 11943, new Class[]{Context.class, String.class, String.class, String.class, String.class, Long.TYPE, JSONObject.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{context, url, guessFileName, mimeType, contentDisposition, new Long(jContentLength), extra}, null, changeRedirect, true, 11943, new Class[]{Context.class, String.class, String.class, String.class, String.class, Long.TYPE, JSONObject.class}, Long.TYPE)).longValue();
        }
        List<Header> headers = null;
        if (!StringUtils.isEmpty(guessFileName)) {
            headers = new ArrayList<>();
            headers.add(new BasicHeader("", guessFileName));
        }
        return startDownloadWithHeadersToast(url, null, context, false, contentDisposition, headers, true, extra);
    }

    /**
     * Same whitelist-or-dialog flow as createDownloadConfirmDialog, but for AppDownloadRequest.
     * The whitelist is checked against request.getUrl(), while url is used only as the referer
     * header.
     */
    public static AlertDialog createAppDownloadConfirmDialog(BaseAppData inst, final String url, final JSONObject extra, final AppDownloadRequest request, final int[] outDownloadId) {
        if (PatchProxy.isSupport(new Object[]{inst, url, extra, request, outDownloadId}, null, changeRedirect, true, 11944, new Class[]{BaseAppData.class, String.class, JSONObject.class, AppDownloadRequest.class, int[].class}, AlertDialog.class)) {
            return (AlertDialog) PatchProxy.accessDispatch(new Object[]{inst, url, extra, request, outDownloadId}, null, changeRedirect, true, 11944, new Class[]{BaseAppData.class, String.class, JSONObject.class, AppDownloadRequest.class, int[].class}, AlertDialog.class);
        } else if (request == null || inst == null || request.getContext() == null || StringUtils.isEmpty(request.getUrl())) {
            return null;
        } else {
            // Returns null in both whitelist cases; the id lands in outDownloadId[0] only when
            // that array is non-empty.
            if (inst.isInDownloadWhiteList(request.getUrl())) {
                int downloadId = startAppDownloadWithReferer(url, extra, request);
                if (outDownloadId == null || outDownloadId.length <= 0) {
                    return null;
                }
                outDownloadId[0] = downloadId;
                return null;
            }
            // The themed builder and title both come from the request rather than from the url
            // argument.
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(request.getContext());
            builder.setTitle(request.getUrl()).setMessage(R.string.file_download_confirm);
            builder.setNegativeButton(R.string.label_cancel, null);
            builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeRedirect, false, 11779, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeRedirect, false, 11779, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Pressing confirm runs the same start as the whitelist path and writes the id
                    // afterwards.
                    int downloadId = AppDownloadUtils.startAppDownloadWithReferer(url, extra, request);
                    if (outDownloadId != null && outDownloadId.length > 0) {
                        outDownloadId[0] = downloadId;
                    }
                }
            });
            return builder.create();
        }
    }

    /**
     * When referer is non-empty, the request's headers are set to a one-element list carrying it.
     * The request is then started with smallVerCheck true, so the done toast follows a granted
     * permission.
     */
    private static int startAppDownloadWithReferer(String referer, JSONObject extra, AppDownloadRequest request) {
        if (PatchProxy.isSupport(new Object[]{referer, extra, request}, null, changeRedirect, true, 11945, new Class[]{String.class, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{referer, extra, request}, null, changeRedirect, true, 11945, new Class[]{String.class, JSONObject.class, AppDownloadRequest.class}, Integer.TYPE)).intValue();
        }
        // An empty referer leaves whatever headers the request already had.
        if (!StringUtils.isEmpty(referer)) {
            List<Header> headers = new ArrayList<>();
            headers.add(new BasicHeader("", referer));
            request.setHeaders(headers);
        }
        return startAppDownloadTaskWithPermission(true, extra, request);
    }

    /**
     * Asks for the storage permission and opens the gallery only once it is granted. A denial does
     * nothing, and no toast or callback reaches the caller.
     */
    public static void pickImageWithPermission(final Activity activity, final Fragment fragment, final int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, new Integer(requestCode)}, null, changeRedirect, true, 11947, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, new Integer(requestCode)}, null, changeRedirect, true, 11947, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE);
        } else {
            PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                public static ChangeQuickRedirect changeRedirect;

                @Override
                public void onGranted(String... permissions) {
                    if (PatchProxy.isSupport(new Object[]{permissions}, this, changeRedirect, false, 11516, new Class[]{String[].class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{permissions}, this, changeRedirect, false, 11516, new Class[]{String[].class}, Void.TYPE);
                    } else {
                        // The fragment, if any, is preferred in openImageGallery, so the result
                        // arrives in that fragment's onActivityResult.
                        AppDownloadUtils.openImageGallery(activity, fragment, requestCode);
                    }
                }

                @Override
                public void onDenied(String... permissions) {
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static void openImageGallery(Activity activity, Fragment fragment, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, new Integer(requestCode)}, null, changeRedirect, true, 11948, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, new Integer(requestCode)}, null, changeRedirect, true, 11948, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE);
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                // Starting the picker can throw when no app handles the intent; the error is shown
                // as a toast instead.
                UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_gallery);
            }
        } else {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
        }
    }

    /**
     * Requests both CAMERA and WRITE_EXTERNAL_STORAGE and opens the camera only on grant. A null
     * activity does nothing at all.
     */
    public static void captureImageWithPermission(final Activity activity, final Fragment fragment, final int requestCode, final String imageDir, final String imageName) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, new Integer(requestCode), imageDir, imageName}, null, changeRedirect, true, 11949, new Class[]{Activity.class, Fragment.class, Integer.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, new Integer(requestCode), imageDir, imageName}, null, changeRedirect, true, 11949, new Class[]{Activity.class, Fragment.class, Integer.TYPE, String.class, String.class}, Void.TYPE);
        } else if (activity != null) {
            PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                public static ChangeQuickRedirect changeRedirect;

                @Override
                public void onGranted(String... permissions) {
                    if (PatchProxy.isSupport(new Object[]{permissions}, this, changeRedirect, false, 11783, new Class[]{String[].class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{permissions}, this, changeRedirect, false, 11783, new Class[]{String[].class}, Void.TYPE);
                    } else {
                        AppDownloadUtils.openCamera(activity, fragment, requestCode, imageDir, imageName);
                    }
                }

                @Override
                public void onDenied(String... permissions) {
                }
            }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Launches an image-capture intent that writes the photo to imageDir/imageName, returning to
     * the fragment or activity under requestCode.
     */
    private static void openCamera(Activity activity, Fragment fragment, int requestCode, String imageDir, String imageName) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, new Integer(requestCode), imageDir, imageName}, null, changeRedirect, true, 11950, new Class[]{Activity.class, Fragment.class, Integer.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, new Integer(requestCode), imageDir, imageName}, null, changeRedirect, true, 11950, new Class[]{Activity.class, Fragment.class, Integer.TYPE, String.class, String.class}, Void.TYPE);
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The directory is created when missing; the result of mkdirs is not checked, so a
            // failure shows up only later, when the camera app writes.
            File dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // "output" is the key of the platform's MediaStore.EXTRA_OUTPUT, telling the camera
            // app where to save the full image.
            intent.putExtra("output", Uri.fromFile(new File(dir, imageName)));
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
            }
        } else {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
        }
    }

    /**
     * Forwards to downloadImageFromContentWithName, passing extension in both the extension and
     * the fileName position.
     */
    public static boolean downloadImageFromContent(Context context, int maxBytes, String image, String apiUrlBase, String fileType, String filePrefix, String extension, DownloadChecker<String> checker, ImageCache imageCache) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(maxBytes), image, apiUrlBase, fileType, filePrefix, extension, checker, imageCache}, null, changeRedirect, true, 11951, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class, DownloadChecker.class, ImageCache.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Integer(maxBytes), image, apiUrlBase, fileType, filePrefix, extension, checker, imageCache}, null, changeRedirect, true, 11951, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class, DownloadChecker.class, ImageCache.class}, Boolean.TYPE)).booleanValue();
        }
        // Every argument keeps its position; only the ninth is filled from extension.
        return downloadImageFromContentWithName(context, maxBytes, image, apiUrlBase, fileType, filePrefix, extension, checker, extension, imageCache);
    }

    /**
     * Extracts image url candidates from content with ImageInfo.extractImageUrlList, using
     * apiUrlBase, and tries them through downloadImageList. content also becomes the apiUrl shown
     * in debug logs.
     */
    public static boolean downloadImageFromContentWithName(Context context, int patternId, String content, String apiUrlBase, String fileType, String filePrefix, String extension, DownloadChecker<String> checker, String fileName, ImageCache imageCache) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(patternId), content, apiUrlBase, fileType, filePrefix, extension, checker, fileName, imageCache}, null, changeRedirect, true, 11952, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class, DownloadChecker.class, String.class, ImageCache.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Integer(patternId), content, apiUrlBase, fileType, filePrefix, extension, checker, fileName, imageCache}, null, changeRedirect, true, 11952, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, String.class, DownloadChecker.class, String.class, ImageCache.class}, Boolean.TYPE)).booleanValue();
        }
        return downloadImageList(context, patternId, content, ImageInfo.extractImageUrlList(content, apiUrlBase), fileType, filePrefix, extension, checker, fileName, imageCache);
    }

    /**
     * Tries the image urls one after another (at most three) until one is downloaded.
     */
    public static boolean downloadImageList(Context context, int maxBytes, String apiUrl, List<ImageUrlInfo> imageList, String downloadPath, String fileName, String tempPath, DownloadChecker<String> checker, String imageKey, ImageCache imageCache) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(maxBytes), apiUrl, imageList, downloadPath, fileName, tempPath, checker, imageKey, imageCache}, null, changeRedirect, true, 11953, new Class[]{Context.class, Integer.TYPE, String.class, List.class, String.class, String.class, String.class, DownloadChecker.class, String.class, ImageCache.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Integer(maxBytes), apiUrl, imageList, downloadPath, fileName, tempPath, checker, imageKey, imageCache}, null, changeRedirect, true, 11953, new Class[]{Context.class, Integer.TYPE, String.class, List.class, String.class, String.class, String.class, DownloadChecker.class, String.class, ImageCache.class}, Boolean.TYPE)).booleanValue();
        }
        // A non-positive limit becomes 20971520 bytes, which is 20 × 1024 × 1024, or 20 MiB.
        if (maxBytes <= 0) {
            maxBytes = 20971520;
        }
        if (imageList == null || imageList.isEmpty()) {
            return false;
        }
        // Falls back to the static context from setAppContext. If that is also null, the network
        // checks, failure counting and sampling below are skipped.
        if (context == null) {
            context = appContext;
        }
        // count rises only for non-null entries with a non-empty url. Skipped entries do not use
        // up an attempt, and a fourth real url returns false before trying it.
        int count = 0;
        for (ImageUrlInfo info : imageList) {
            if (info == null) {
                continue;
            }
            String url = info.url;
            if (StringUtils.isEmpty(url)) {
                continue;
            }
            count++;
            if (count > 3) {
                return false;
            }
            if (Logger.debug()) {
                Logger.v("AppUtil", "try image: " + apiUrl + " " + url);
            }
            String[] status = new String[1];
            int[] bytes = new int[1];
            long start = System.currentTimeMillis();
            try {
                // Going offline between attempts ends the whole method with false, not just the
                // current try.
                if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                    return false;
                }
                // status and bytes are one-element out arrays that downloadFile fills; their
                // values feed the reports on success and on failure.
                boolean saved = NetworkUtils.downloadFile(maxBytes, url, downloadPath, fileName, tempPath, checker, imageKey, imageCache, info.extra, status, bytes);
                long delay = System.currentTimeMillis() - start;
                // A false result without an exception ends the list: the next url is not tried.
                // The failure is reported with status 1 unless the ImageCache says the load was
                // cancelled.
                if (!saved) {
                    if (imageCache == null || !imageCache.isCancelled()) {
                        AppLog.reportImageLoad(url, delay, bytes[0], 1, status[0], null);
                    }
                    return false;
                }
                // The saved file at downloadPath/tempPath is measured to update the global byte
                // counter. Any error while measuring is ignored, because the download already
                // succeeded.
                try {
                    File cachedFile = new File(downloadPath, tempPath);
                    if (cachedFile.isFile()) {
                        long downloadSize = cachedFile.length();
                        if (downloadSize > 0) {
                            ImageTrafficStats.totalBytes.addAndGet(downloadSize);
                            // The file size replaces a missing byte count only if it fits in an
                            // int, so it must be below 2147483647, which is Integer.MAX_VALUE.
                            if (bytes[0] <= 0 && downloadSize < 2147483647L) {
                                bytes[0] = (int) downloadSize;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                AppLog.reportImageLoad(url, delay, bytes[0], 200, status[0], null);
                AppLog.incImageSuccess();
                // Without a context, success is returned before sampling, since the network type
                // cannot be read.
                if (context == null) {
                    return true;
                }
                // nextInt(10) yields 0 to 9, and values 0, 1 and 2 pass, so about 3 in 10
                // successes are sampled with their network type and delay. A network code of 0 is
                // not reported.
                if (new Random().nextInt(10) < 3) {
                    int networkCode = NetworkUtils.getNetworkType(context).getValue();
                    if (networkCode != 0) {
                        AppLog.reportImageSample(url, networkCode, delay);
                    }
                }
                return true;
            } catch (Throwable th) {
                long delay = System.currentTimeMillis() - start;
                // AppLog.getErrorStatus gives a status code for the throwable and may fill
                // status[0]; both go into the load report.
                int statusCode = AppLog.getErrorStatus(th, status);
                AppLog.reportImageLoad(url, delay, bytes[0], statusCode, status[0], th);
                if (AppLog.isImageReportEnabled()) {
                    AppLog.reportException(th, url, "image_report");
                }
                // Only network-type failures let the loop try the next url. Any other throwable is
                // rethrown to the caller after being reported.
                if (!(th instanceof SocketException) && !(th instanceof IOException) && !(th instanceof SocketTimeoutException) && !(th instanceof HttpResponseException)) {
                    throw th;
                }
                // With no context, a network failure ends the method with false and is not counted
                // as an image failure.
                if (context == null) {
                    return false;
                }
                // Counted failures stop here when offline; otherwise the failure is reported with
                // the current network type and the loop moves on.
                AppLog.incImageFailure();
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return false;
                }
                // A null or NONE network type is reported as 0.
                NetworkUtils.NetworkType nt = NetworkUtils.getNetworkType(context);
                int networkCode = 0;
                if (nt != null && nt != NetworkUtils.NetworkType.NONE) {
                    networkCode = nt.getValue();
                }
                AppLog.reportImageFailure(url, networkCode, statusCode);
                Logger.v("AppUtil", "failed to load image: " + url + " " + th);
            }
        }
        return false;
    }

    /**
     * Looks up the media-store image whose data column equals path and returns its content uri. It
     * returns null for an empty path, no matching row, or any error.
     */
    public static Uri getImageUriFromPath(Context context, String path) {
        if (PatchProxy.isSupport(new Object[]{context, path}, null, changeRedirect, true, 11956, new Class[]{Context.class, String.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{context, path}, null, changeRedirect, true, 11956, new Class[]{Context.class, String.class}, Uri.class);
        }
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{""}, "_data= ?", new String[]{path}, null);
            // The first column of the first row is parsed as the numeric row id; a non-numeric
            // value throws and is caught below, leaving uri null.
            if (cursor.moveToFirst()) {
                String imageId = cursor.getString(0);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imageId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Resolves a Uri to a file path or string. A null Uri gives null, and a content Uri that
     * cannot be resolved gives an empty string, not null.
     */
    public static String getPathFromUri(Context context, Uri filepath) {
        if (PatchProxy.isSupport(new Object[]{context, filepath}, null, changeRedirect, true, 11960, new Class[]{Context.class, Uri.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, filepath}, null, changeRedirect, true, 11960, new Class[]{Context.class, Uri.class}, String.class);
        } else if (filepath == null) {
            return null;
        } else {
            String selection;
            String scheme = filepath.getScheme();
            // No scheme or file: returns the path part as is, without checking that the file
            // exists.
            if (StringUtils.isEmpty(scheme) || "file".equals(scheme)) {
                return filepath.getPath();
            }
            // Only the exact scheme http returns the whole Uri string; any other non-content
            // scheme, https included, returns null on the next check.
            if ("http".equals(scheme)) {
                return filepath.toString();
            }
            if (!"content".equals(scheme)) {
                return null;
            }
            String[] cols = new String[]{"_data"};
            Cursor cursor = null;
            // Starts as an empty string, so the content path returns "" when both lookups fail.
            String filename = "";
            try {
                // First try: read the _data column from the content Uri itself. A null cursor or a
                // query error is caught and leads to the fallback below.
                cursor = context.getContentResolver().query(filepath, cols, null, null, null);
                if (cursor.moveToFirst()) {
                    filename = cursor.getString(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            // The fallback searches the media-store images table, keyed on the Uri's last path
            // segment.
            if (StringUtils.isEmpty(filename)) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String urlPath = filepath.getLastPathSegment();
                    // From KitKat on, a segment containing ':' keeps only the part after the first
                    // colon. For example, image:42 becomes 42; older versions, or segments without
                    // a colon, use the segment whole.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(urlPath) && urlPath.contains(":")) {
                        selection = urlPath.split(":")[1];
                    } else {
                        selection = urlPath;
                    }
                    cursor = resolver.query(photoUri, cols, "", new String[]{selection}, null);
                    if (cursor.moveToFirst()) {
                        filename = cursor.getString(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Either path's result, or the initial empty string, is returned as is.
            return filename;
        }
    }

    /**
     * Tries three ways in turn and returns true at the first that starts something: opening the
     * app named by appScheme, an intent whose action is derived from the url's scheme, and finally
     * a plain intent carrying the url as data.
     */
    public static boolean openSchemeOrUrl(Context ctx, String appScheme, String urlScheme) {
        if (PatchProxy.isSupport(new Object[]{ctx, appScheme, urlScheme}, null, changeRedirect, true, 11961, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ctx, appScheme, urlScheme}, null, changeRedirect, true, 11961, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // An empty appScheme, or one that DownloadFileUtils.openApp cannot open, moves on to
        // urlScheme.
        if (!StringUtils.isEmpty(appScheme)) {
            if (DownloadFileUtils.openApp(ctx, appScheme)) {
                return true;
            }
        }
        if (StringUtils.isEmpty(urlScheme)) {
            return false;
        }
        Uri uri = Uri.parse(urlScheme);
        String scheme = uri.getScheme();
        if (DownloadFileUtils.startActivitySafely(ctx, new Intent("com.ss.android.sdk." + scheme))) {
            return true;
        }
        Intent intent = new Intent();
        // Schemes that SchemeUtils recognises as the app's own are tagged with is_from_self, so
        // the receiving screen can tell the link came from inside the app.
        if (SchemeUtils.isAppScheme(scheme)) {
            intent.putExtra("is_from_self", true);
        }
        intent.setData(uri);
        return DownloadFileUtils.startActivitySafely(ctx, intent);
    }

    /**
     * Sets the text and turns each http(s) url found in it into a clickable HttpURLSpan, whose
     * target gets a from parameter holding postfixUrl.
     */
    public static void setTextWithLinks(TextView tv, String oldContent, final String postfixUrl) {
        if (PatchProxy.isSupport(new Object[]{tv, oldContent, postfixUrl}, null, changeRedirect, true, 11962, new Class[]{TextView.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv, oldContent, postfixUrl}, null, changeRedirect, true, 11962, new Class[]{TextView.class, String.class, String.class}, Void.TYPE);
        } else if (StringUtils.isEmpty(oldContent) || oldContent.indexOf("http") < 0) {
            tv.setText(oldContent);
        } else {
            ArrayList<LinkSpan> links = new ArrayList<>();
            Pattern pattern = Patterns.WEB_URL;
            Linkify.MatchFilter matchFilter = Linkify.sUrlMatchFilter;
            Matcher matcher = pattern.matcher(oldContent);
            // lastEnd marks the end of the last accepted region. Matches that start before it are
            // treated as overlapping, and the scan stops there.
            int lastEnd = 0;
            int urlLength = oldContent.length();
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // The scan breaks, rather than skips, on an overlapping, empty or out-of-range
                // match, so no later url gets a span.
                if (start < lastEnd || start >= end || end > urlLength) {
                    break;
                }
                // Linkify's platform url filter rejects matches such as the tail of an e-mail
                // address; rejected and non-http matches only move lastEnd forward.
                if (matchFilter.acceptMatch(oldContent, start, end)) {
                    String url = matcher.group(0);
                    if (isHttpUrl(url)) {
                        // A '/' right after the match joins the span only if the whole text has no
                        // '?'. For example, a match at 4 to 16 followed by '/' gives a span from 4
                        // to 17.
                        if (end < urlLength && oldContent.charAt(end) == '/' && oldContent.indexOf("?") < 0) {
                            lastEnd = end + 1;
                        } else {
                            lastEnd = end;
                        }
                        LinkSpan span = new LinkSpan();
                        span.url = url;
                        span.start = start;
                        span.end = lastEnd;
                        links.add(span);
                        continue;
                    }
                }
                // Reached only for matches that are not turned into links; accepted links already
                // set lastEnd and continue.
                lastEnd = end;
            }
            // If no accepted http url was found, the original string is used and the TextView's
            // movement method stays unchanged.
            if (links.isEmpty()) {
                tv.setText(oldContent);
                return;
            }
            // The span target is the url with the from parameter, while the displayed text stays
            // unchanged.
            SpannableString s = new SpannableString(oldContent);
            for (LinkSpan span : links) {
                s.setSpan(new HttpURLSpan(appendFromParam(span.url, postfixUrl)), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(s);
            // LinkMovementMethod makes the spans react to taps; without it the links would only be
            // styled.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Delegates to AdsAppBaseActivity.openUrl with no package restriction.
     */
    public static boolean openUrlScheme(Context context, String urlScheme) {
        return PatchProxy.isSupport(new Object[]{context, urlScheme}, null, changeRedirect, true, 11963, new Class[]{Context.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, urlScheme}, null, changeRedirect, true, 11963, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue() : AdsAppBaseActivity.openUrl(context, urlScheme, null);
    }

    /**
     * Same as openUrlScheme, but passes pkg on to AdsAppBaseActivity.openUrl.
     */
    public static boolean openUrlSchemeWithPackage(Context context, String urlScheme, String pkg) {
        return PatchProxy.isSupport(new Object[]{context, urlScheme, pkg}, null, changeRedirect, true, 11964, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, urlScheme, pkg}, null, changeRedirect, true, 11964, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue() : AdsAppBaseActivity.openUrl(context, urlScheme, pkg);
    }

    public static boolean isSameUrlPath(String url1, String url2) {
        boolean z = true;
        if (PatchProxy.isSupport(new Object[]{url1, url2}, null, changeRedirect, true, 11965, new Class[]{String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url1, url2}, null, changeRedirect, true, 11965, new Class[]{String.class, String.class}, Boolean.TYPE)).booleanValue();
        } else if (url1 == null || url2 == null) {
            return false;
        } else {
            if (url1.equals(url2)) {
                return true;
            }
            // 35 is the char code of '#'. A '#' at index 0 is kept, so #a and #b still compare as
            // different.
            int i = url1.indexOf(35);
            if (i > 0) {
                url1 = url1.substring(0, i);
            }
            i = url2.indexOf(35);
            if (i > 0) {
                url2 = url2.substring(0, i);
            }
            if (!url1.equals(url2)) {
                z = false;
            }
            return z;
        }
    }

    /**
     * Gate for logBackForwardList; it returns false, so that method logs nothing.
     */
    public static boolean isBackForwardDebugEnabled() {
        return false;
    }

    /**
     * Logs the WebView history position, size and back/forward abilities, then each entry's url,
     * when the debug gate allows it.
     */
    public static void logBackForwardList(WebView webView, String tag, String label) {
        if (PatchProxy.isSupport(new Object[]{webView, tag, label}, null, changeRedirect, true, 11966, new Class[]{WebView.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{webView, tag, label}, null, changeRedirect, true, 11966, new Class[]{WebView.class, String.class, String.class}, Void.TYPE);
        } else if (isBackForwardDebugEnabled() && webView != null) {
            // copyBackForwardList returns a snapshot, so logging it does not interfere with
            // navigation.
            WebBackForwardList history = webView.copyBackForwardList();
            if (history != null) {
                Logger.v(tag, "BackForwardList " + label + " " + history.getCurrentIndex() + " " + history.getSize() + " " + webView.canGoBack() + " " + webView.canGoBackOrForward(-1) + " " + webView.canGoBackOrForward(-2));
                for (int j = 0; j < history.getSize(); j++) {
                    WebHistoryItem item = history.getItemAtIndex(j);
                    Logger.v(tag, "history " + j + " " + (item != null ? item.getUrl() : null));
                }
            }
        }
    }

    /**
     * Starts an explicit activity by package and class name. It returns false for missing
     * arguments or when startActivity throws, for example because the class is not found.
     */
    public static boolean startActivityByClassName(Context context, String packageName, String clsName) {
        if (PatchProxy.isSupport(new Object[]{context, packageName, clsName}, null, changeRedirect, true, 11967, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, packageName, clsName}, null, changeRedirect, true, 11967, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        } else if (context == null || StringUtils.isEmpty(packageName) || StringUtils.isEmpty(clsName)) {
            return false;
        } else {
            Intent intent = new Intent();
            intent.setClassName(packageName, clsName);
            // NEW_TASK is always added, so this also works from a non-Activity context, where the
            // platform requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Logs the app_download event with the label from extra. Nothing is logged without a context,
     * an extra or a non-empty label; errors are swallowed.
     */
    private static void reportDownloadEvent(Context context, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{context, extra}, null, changeRedirect, true, 11973, new Class[]{Context.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, extra}, null, changeRedirect, true, 11973, new Class[]{Context.class, JSONObject.class}, Void.TYPE);
        } else if (context != null && extra != null) {
            try {
                String label = extra.optString("label");
                JSONObject v3extra = extra.optJSONObject("");
                // An empty label suppresses the event entirely, so a download started without a
                // label leaves no event.
                if (!StringUtils.isEmpty(label)) {
                    MobClickCombiner.onEvent(context, "", "app_download", label, 0, 0, v3extra);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as reportDownloadEvent but with the app_download_banned event; it is public, for
     * callers outside this class.
     */
    public static void reportDownloadBannedEvent(Context context, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{context, extra}, null, changeRedirect, true, 11974, new Class[]{Context.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, extra}, null, changeRedirect, true, 11974, new Class[]{Context.class, JSONObject.class}, Void.TYPE);
        } else if (context != null && extra != null) {
            try {
                String label = extra.optString("label");
                JSONObject v3extra = extra.optJSONObject("");
                if (!StringUtils.isEmpty(label)) {
                    MobClickCombiner.onEvent(context, "", "app_download_banned", label, 0, 0, v3extra);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends AppLog's common parameters without forcing a '?' separator.
     */
    public static void appendAppLogParams(StringBuilder sb) {
        if (PatchProxy.isSupport(new Object[]{sb}, null, changeRedirect, true, 11975, new Class[]{StringBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sb}, null, changeRedirect, true, 11975, new Class[]{StringBuilder.class}, Void.TYPE);
        } else {
            appendAppLogParamsWithFlag(sb, false);
        }
    }

    /**
     * forceQuestion is passed straight to AppLog.appendCommonParams, which decides how it affects
     * the separator.
     */
    public static void appendAppLogParamsWithFlag(StringBuilder sb, boolean forceQuestion) {
        if (PatchProxy.isSupport(new Object[]{sb, new Byte(forceQuestion ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11976, new Class[]{StringBuilder.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sb, new Byte(forceQuestion ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11976, new Class[]{StringBuilder.class, Boolean.TYPE}, Void.TYPE);
        } else {
            AppLog.appendCommonParams(sb, forceQuestion);
        }
    }

    /**
     * Returns url with AppLog's common parameters added, forceQuestion false.
     */
    public static String addCommonParams(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeRedirect, true, 11977, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, null, changeRedirect, true, 11977, new Class[]{String.class}, String.class);
        }
        return addCommonParamsWithFlag(url, false);
    }

    /**
     * Thin pass-through to AppLog.addCommonParams; the returned string is a new value, and the url
     * argument is not modified.
     */
    public static String addCommonParamsWithFlag(String url, boolean forceQuestion) {
        if (PatchProxy.isSupport(new Object[]{url, new Byte(forceQuestion ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11978, new Class[]{String.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, new Byte(forceQuestion ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 11978, new Class[]{String.class, Boolean.TYPE}, String.class);
        }
        return AppLog.addCommonParams(url, forceQuestion);
    }

    public static String appendFromParam(String url, String from) {
        if (PatchProxy.isSupport(new Object[]{url, from}, null, changeRedirect, true, 11980, new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, from}, null, changeRedirect, true, 11980, new Class[]{String.class, String.class}, String.class);
        } else if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // An existing from parameter is not replaced; appendQueryParameter adds another.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (builder != null) {
                builder.appendQueryParameter("from", from);
                url = builder.build().toString();
            }
            return url;
        }
    }

    /**
     * Requests each track url in the background, retrying once on timeouts.
     */
    private static class TrackUrlTask extends AsyncTask {
        /**
         * Slot for this task's own PatchProxy replacements, separate from the outer class's field.
         */
        public static ChangeQuickRedirect changeRedirect;
        /**
         * Private copy of the caller's urls, or null when none were given; sendUrls then returns
         * at once.
         */
        private List<String> urls = null;
        /**
         * Set by sendTrackUrlsWithType after construction. Zero enables macro substitution and
         * monitor reporting; any other value sends the urls as given.
         */
        public int trackType = 0;
        /**
         * When set, each url also goes through StringUtils.handleAdClickTrackUrl before sending.
         */
        private boolean clickTrack;

        /**
         * Runs on the AsyncTask worker thread, so the blocking requests in sendUrls do not block
         * the UI thread.
         */
        @Override
        public Object doInBackground(Object[] params) {
            return sendUrls((String[]) params);
        }

        /**
         * Copies the list into a new ArrayList, so later changes to trackUrls do not alter what is
         * sent.
         */
        public TrackUrlTask(List<String> trackUrls, boolean clickTrack) {
            if (trackUrls != null && !trackUrls.isEmpty()) {
                urls = new ArrayList<>();
                urls.addAll(trackUrls);
                if (Logger.debug()) {
                    Logger.d("AppUtil", "urls = " + trackUrls.toString());
                }
            } else if (Logger.debug()) {
                Logger.d("AppUtil", "urls is empty");
            }
            // Stored even for an empty list, although nothing will be sent then.
            this.clickTrack = clickTrack;
        }

        // Fills the timestamp and user id placeholders of a track url.
        private String replaceMacros(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeRedirect, false, 11549, new Class[]{String.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeRedirect, false, 11549, new Class[]{String.class}, String.class);
            }
            // Null or empty urls are returned unchanged.
            if (StringUtils.isEmpty(url)) {
                return url;
            }
            String result;
            try {
                // Any non-zero trackType returns the url untouched and also skips the user-id
                // replacement.
                if (trackType != 0) {
                    return url;
                }
                if (!url.contains("") && !url.contains("")) {
                    result = url;
                } else {
                    long timestamp = System.currentTimeMillis();
                    result = url.replace("", String.valueOf(timestamp));
                    result = result.replace("", String.valueOf(timestamp));
                }
            } catch (Exception e) {
                return url;
            }
            try {
                String userId = AppLog.getUserId();
                // Both {UID} and __UID__ spellings are replaced; errors here keep whatever result
                // had been reached.
                if ((result.contains("{UID}") || result.contains("__UID__")) && !StringUtils.isEmpty(userId)) {
                    result = result.replace("{UID}", userId);
                    result = result.replace("__UID__", userId);
                }
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Sends a GET for each http(s) url in the stored list, one after another. It always
         * returns 0, so callers cannot tell success from failure.
         */
        public Integer sendUrls(String... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, changeRedirect, false, 11550, new Class[]{String[].class}, Integer.class)) {
                return (Integer) PatchProxy.accessDispatch(new Object[]{params}, this, changeRedirect, false, 11550, new Class[]{String[].class}, Integer.class);
            }
            // Nothing is sent when the constructor received no urls.
            if (urls == null || urls.isEmpty()) {
                return 0;
            }
            for (String url : urls) {
                // Urls that fail the case-sensitive http(s) prefix check are skipped silently.
                if (AppDownloadUtils.isHttpUrl(url)) {
                    String trackUrl = replaceMacros(url);
                    // Click handling runs after macro substitution, so it sees the url with the
                    // timestamp and user id filled in.
                    if (clickTrack) {
                        trackUrl = StringUtils.handleAdClickTrackUrl(trackUrl);
                    }
                    // Only type-0 urls are reported to TrackUrlMonitor, and only when it is
                    // enabled; reporting errors do not stop the send.
                    if (trackType == 0) {
                        try {
                            if (TrackUrlMonitor.getInstance().isEnabled()) {
                                JSONObject trackInfo = new JSONObject();
                                trackInfo.put("TrackUrl", trackUrl);
                                TrackUrlMonitor.getInstance().report(trackInfo);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // At most two attempts. A second attempt happens only after a connect or
                    // socket timeout; any other exception gives up on that url after one try.
                    int retry = 0;
                    while (retry < 2) {
                        try {
                            List<Header> headers = new ArrayList<>(1);
                            headers.add(new BasicHeader("", ""));
                            // The response is not read; only whether the call throws decides
                            // whether to retry.
                            NetworkUtils.executeGet(40960, trackUrl, false, false, headers, null, true);
                            break;
                        } catch (Exception e) {
                            Logger.d("AdsStats", "error=" + e.toString());
                            // Retries only these two timeout types; other errors, including HTTP
                            // failures, move straight on to the next url.
                            if (!(e instanceof ConnectTimeoutException) && !(e instanceof SocketTimeoutException)) {
                                break;
                            }
                            retry++;
                        }
                    }
                }
            }
            // The loop does not stop at a failed url; every url in the list gets its attempts.
            return 0;
        }
    }

    /**
     * One link found by setTextWithLinks: the matched url and its [start, end) range in the text,
     * where end may include one extra '/'.
     */
    static class LinkSpan {
        public String url;
        public int start;
        public int end;
    }

    /** Downloads an app's file, naming the app in the download's extra data. */
    public static long startDownloadWithExtra(String url, String appName, Context ctx, boolean showToast, JSONObject extra) {
        // When the caller passes extra, that same object is changed and gets app_name; otherwise a
        // new object is used.
        JSONObject data = extra != null ? extra : new JSONObject();
        try {
            // A null appName leaves extra unchanged; a JSONException is swallowed, and the
            // download still starts.
            if (appName != null) {
                data.put("app_name", appName);
            }
        } catch (JSONException e) {
            // the name stays out
        }
        // Goes through startDownloadWithHeaders with the package-archive mime type and no referer,
        // so showToast there becomes isApp in startDownloadWithPermission.
        return startDownloadWithHeaders(url, null, ctx, showToast, "application/vnd.android.package-archive", null, data);
    }

    /** The link with the source of the click ("source=...") added. */
    public static String appendSource(String url, String source) {
        // An empty url or source returns url unchanged.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(source)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "source=" + android.net.Uri.encode(source);
    }

    /** Downloads an app's file (appName names it in the download). */
    public static long downloadApp(String url, String appName, Context ctx, boolean showToast) {
        // Same as the five-argument downloadApp with no extra, so only app_name is added to a new
        // object.
        return startDownloadWithExtra(url, appName, ctx, showToast, null);
    }

    /**
     * Adds app_name to the given extra, which is changed in place, and starts the download.
     */
    public static long downloadApp(String url, String appName, Context ctx, boolean showToast, JSONObject extra) {
        return startDownloadWithExtra(url, appName, ctx, showToast, extra);
    }

    /** Downloads an app through the app downloader, as the request describes it. */
    public static int downloadApp(boolean smallVerCheck, JSONObject extra, AppDownloadRequest request) {
        // Direct alias of startAppDownloadTaskWithPermission; it has the same return values and
        // permission rules.
        return startAppDownloadTaskWithPermission(smallVerCheck, extra, request);
    }

    /**
     * Identical to downloadApp with an AppDownloadRequest, with the same delegation and results.
     */
    public static int downloadWithRequest(boolean smallVerCheck, JSONObject extra, AppDownloadRequest request) {
        return startAppDownloadTaskWithPermission(smallVerCheck, extra, request);
    }

    /** Whether the app of the package is installed (the third value is not needed for the check). */
    public static boolean isAppInstalled(Context context, String packageName, String extra) {
        // A null context or empty package gives false before DownloadFileUtils is asked.
        return context != null && !StringUtils.isEmpty(packageName)
                && DownloadFileUtils.isInstalledApp(context, packageName);
    }

    /** Opens another app: its named screen, or its launch screen; false when it cannot be opened. */
    public static boolean openThirdApp(Context context, String packageName, String className) {
        // A null context or empty package name gives false before any intent is built.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        android.content.Intent intent;
        // A non-empty className targets that exact activity. Otherwise the package's launch intent
        // from DownloadFileUtils is used, which may be null.
        if (!StringUtils.isEmpty(className)) {
            intent = new android.content.Intent();
            intent.setClassName(packageName, className);
        } else {
            intent = DownloadFileUtils.getLaunchIntentForPackage(context, packageName);
        }
        // The intent must resolve through DownloadFileUtils.isIntentAvailable, so an uninstalled
        // app or unknown class gives false without an exception.
        if (intent == null || !DownloadFileUtils.isIntentAvailable(context, intent)) {
            return false;
        }
        // The platform requires NEW_TASK when an activity is started from a non-Activity context;
        // Activity callers keep the new screen in their own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Even a resolvable intent can fail to start, for example when the target is not exported;
        // that is caught and reported as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
