/*
 * A launch activity that reads its starting intent, resolves one URI, records analytics, hands off
 * to another activity and then finishes itself. onCreate takes the URI from the open_url extra or
 * from the intent data. It logs notification and push clicks, copies host and path into fields,
 * and then asks startCommonActivity to start this package's launch intent; if that fails, it calls
 * the subclass hook launchFallback. The static helpers openUrl, startAppForUrl and
 * buildBrowserIntent map a URL to a browser, in-app or external intent for other callers.
 * onDestroy reports a launch timing measurement.
 */
package com.ss.android.newmedia.appbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.message.MessageManager;
import com.ss.android.newmedia.message.SchemeUtils;
import com.ss.android.pushmanager.app.PushMessageHandler;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.launchlog.LaunchLogger;

import java.net.URLDecoder;

public abstract class AdsAppBaseActivity extends AbsActivity {
    /**
     * Every method with a body, apart from the constructor, checks this through PatchProxy and
     * runs the replacement when one is present.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected AccountManager session;
    /**
     * host and path are filled by extractUriParts from openUri; createCommonIntent reads host to
     * choose between the package launch intent and launchFallback.
     */
    protected String host;
    protected String path;
    /**
     * Taken from the open_url extra when the action has the SDK prefix, otherwise from the intent
     * data; when it stays null, onCreate finishes without routing.
     */
    protected Uri openUri;
    /**
     * Read from the is_from_self extra; when true, startCommonActivity does not add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean fromSelf = false;
    protected boolean fromNotification = false;
    protected String notificationSource = null;
    /**
     * Both keep -1 unless the launch came from a notification carrying msg_from and msg_id extras.
     */
    protected int messageFrom = -1;
    protected int messageId = -1;

    public AdsAppBaseActivity() {
    }

    public static boolean startAppForUrl(Context applicationContext, Intent intent, String openUrl, String downloadUrl) {
        if (PatchProxy.isSupport(new Object[]{applicationContext, intent, openUrl, downloadUrl}, (Object) null, changeQuickRedirect, true, 12122, new Class[]{Context.class, Intent.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{applicationContext, intent, openUrl, downloadUrl}, (Object) null, changeQuickRedirect, true, 12122, new Class[]{Context.class, Intent.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        } else {
            boolean started;
            if (!StringUtils.isEmpty(openUrl)) {
                Uri intentRet = Uri.parse(openUrl);
                String sDownloadIntent = intentRet.getScheme();
                // The caller's intent gets open_url and is_from_self, matching what onCreate reads
                // when the action starts with the SDK prefix.
                if (SchemeUtils.isAppScheme(sDownloadIntent)) {
                    intent.putExtra("open_url", openUrl);
                    intent.setAction("com.ss.android.sdk.");
                    intent.putExtra("is_from_self", true);
                    applicationContext.startActivity(intent);
                    return true;
                }

                Intent sIntent = new Intent("com.ss.android.sdk." + sDownloadIntent);
                if (DownloadFileUtils.isIntentAvailable(applicationContext, sIntent)) {
                    sIntent.putExtra("open_url", openUrl);
                    applicationContext.startActivity(sIntent);
                    return true;
                }

                // This intent has data but no action, and it is started only if DownloadFileUtils
                // reports that something can handle it.
                Intent intentRet1 = new Intent();
                intentRet1.setData(Uri.parse(openUrl));
                if (DownloadFileUtils.isIntentAvailable(applicationContext, intentRet1)) {
                    intentRet1.putExtra("open_url", openUrl);
                    applicationContext.startActivity(intentRet1);
                    return true;
                }
            }

            if (!StringUtils.isEmpty(downloadUrl) && DownloadFileUtils.isInstalledApp(applicationContext, downloadUrl)) {
                applicationContext.startActivity(DownloadFileUtils.getLaunchIntentForPackage(applicationContext, downloadUrl));
                started = true;
            } else {
                started = false;
            }

            return started;
        }
    }

    /**
     * Routes a URL with the first rule that matches. An http URL goes to the browser activity, and
     * an app-scheme URL with host "webview" goes through buildBrowserIntent. Any other app-scheme
     * URL goes to the ads app activity, and anything else goes to a resolvable VIEW intent. After
     * these come an SDK-scheme action and, finally, the installed package named by downloadUrl.
     * Returns false for a null context or when nothing applies.
     */
    public static boolean openUrl(Context applicationContext, String openUrl, String downloadUrl) {
        if (PatchProxy.isSupport(new Object[]{applicationContext, openUrl, downloadUrl}, (Object) null, changeQuickRedirect, true, 12123, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{applicationContext, openUrl, downloadUrl}, (Object) null, changeQuickRedirect, true, 12123, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        } else if (applicationContext == null) {
            return false;
        } else {
            // once a target has been chosen, a failure while starting it still counts as handled
            boolean launchChosen = false;
            try {
                if (!StringUtils.isEmpty(openUrl)) {
                    Uri intentRet = Uri.parse(openUrl);
                    if (AppDownloadUtils.isHttpUrl(openUrl)) {
                        launchChosen = true;
                        Intent scheme = new Intent(applicationContext, BaseAppData.inst().getIESBrowserAcitivtyClass());
                        scheme.setData(intentRet);
                        // swipe_mode 2 is put on both browser paths here and in the webview branch
                        // below.
                        scheme.putExtra("swipe_mode", 2);
                        applicationContext.startActivity(scheme);
                        return true;
                    }

                    String scheme1 = intentRet.getScheme();
                    // In the lines below, the boolean host tells whether the scheme is an app
                    // scheme, and the string intent holds the URI host.
                    boolean host = SchemeUtils.isAppScheme(scheme1);
                    String intent = intentRet.getHost();
                    if (host && "webview".equals(intent)) {
                        launchChosen = true;
                        Intent innerIntent = buildBrowserIntent(applicationContext, intentRet);
                        // If buildBrowserIntent returns null, for example because the URI has no
                        // url parameter, nothing starts but the method still returns true.
                        if (innerIntent != null) {
                            innerIntent.putExtra("swipe_mode", 2);
                            applicationContext.startActivity(innerIntent);
                        }

                        return true;
                    }

                    Class appActivity;
                    Intent innerIntent1;
                    if (host) {
                        launchChosen = true;
                        appActivity = BaseAppData.inst().getAdsAppActivity();
                        // When BaseAppData supplies no activity class, nothing starts but the URL
                        // still counts as handled.
                        if (appActivity != null) {
                            innerIntent1 = new Intent(applicationContext, appActivity);
                            innerIntent1.setData(intentRet);
                            innerIntent1.putExtra("is_from_self", true);
                            applicationContext.startActivity(innerIntent1);
                        }

                        return true;
                    }

                    innerIntent1 = new Intent("android.intent.action.VIEW");
                    innerIntent1.setData(intentRet);
                    if (DownloadFileUtils.isIntentAvailable(applicationContext, innerIntent1)) {
                        launchChosen = true;
                        innerIntent1.putExtra("open_url", openUrl);
                        applicationContext.startActivity(innerIntent1);
                        return true;
                    }

                    // This branch is reached only when no VIEW handler resolved; the SDK action is
                    // the scheme appended to the prefix.
                    if (SchemeUtils.isSdkScheme(scheme1)) {
                        Intent intentRet1 = new Intent("com.ss.android.sdk." + scheme1);
                        if (DownloadFileUtils.isIntentAvailable(applicationContext, intentRet1)) {
                            launchChosen = true;
                            intentRet1.putExtra("open_url", openUrl);
                            applicationContext.startActivity(intentRet1);
                            return true;
                        }
                    }
                }

                // downloadUrl is checked as an installed package name even when openUrl was
                // present but matched no rule.
                if (!StringUtils.isEmpty(downloadUrl) && DownloadFileUtils.isInstalledApp(applicationContext, downloadUrl)) {
                    launchChosen = true;
                    applicationContext.startActivity(DownloadFileUtils.getLaunchIntentForPackage(applicationContext, downloadUrl));
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return launchChosen;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only adds debug logging of the task id on top of the superclass behaviour.
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 12124, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 12124, new Class[]{Intent.class}, Void.TYPE);
        } else {
            super.onNewIntent(intent);
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onNewIntent start task_id = " + this.getTaskId());
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12125, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12125, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onCreate start task_id = " + this.getTaskId());
            }

            this.session = AccountManager.getInstance();
            Intent intent = this.getIntent();
            // Without an intent there is nothing to route, so the activity closes at once.
            if (intent == null) {
                if (!this.isFinishing()) {
                    this.finish();
                }

            } else {
                String action = intent.getAction();
                this.fromSelf = intent.getBooleanExtra("is_from_self", false);
                String openUrl;
                // open_url is read only when the action begins with the SDK prefix, which is the
                // action startAppForUrl sets; for other actions the intent data is used.
                if (!StringUtils.isEmpty(action) && action.indexOf("com.ss.android.sdk.") == 0) {
                    openUrl = intent.getStringExtra("open_url");
                    if (!StringUtils.isEmpty(openUrl)) {
                        this.openUri = Uri.parse(openUrl);
                    }
                }

                if (this.openUri == null) {
                    this.openUri = intent.getData();
                }

                // With no URI from either source, the activity finishes, and the logging,
                // analytics and routing steps below do not run.
                if (this.openUri == null) {
                    if (!this.isFinishing()) {
                        this.finish();
                    }

                } else {
                    LaunchLogger.getInstance(this).logLaunchUri(this.openUri);
                    this.fromNotification = intent.getBooleanExtra("from_notification", false);
                    if (this.fromNotification) {
                        // The source query parameter is passed on later by startCommonActivity as
                        // the notification_source extra.
                        this.notificationSource = this.getQueryParam("source");

                        // Failures in the message and analytics calls are swallowed, so a bad
                        // extra never stops the routing steps that follow.
                        try {
                            this.messageFrom = intent.getIntExtra("msg_from", -1);
                            this.messageId = intent.getIntExtra("msg_id", -1);
                            MessageManager.getInstance(this).onMessageOpened(this.messageId);
                            // msg_from 1 logs a notify view and a click_apn launch_from event, 2
                            // logs an alert view, and other values log nothing.
                            switch(this.messageFrom) {
                            case 1:
                                MobClickCombiner.onEvent(this, "apn", "news_notify_view", (long)this.messageId, -1L);
                                MobClickCombiner.onEvent(this, "launch_from", "click_apn");
                                break;
                            case 2:
                                MobClickCombiner.onEvent(this, "apn", "news_alert_view", (long)this.messageId, -1L);
                            }

                            int pushFrom = intent.getIntExtra("message_from", -1);
                            // openUrl is reused here to hold message_extra; the push handler is
                            // called only when both message_from and this extra are present.
                            openUrl = intent.getStringExtra("message_extra");
                            if (pushFrom != -1 && !StringUtils.isEmpty(openUrl)) {
                                PushMessageHandler.getInstance().handleClickPush(this.getApplicationContext(), pushFrom, openUrl);
                            }
                        } catch (Exception ignored) {
                            ;
                        }
                    }

                    // extractUriParts must run before startMainOrFinish, because
                    // createCommonIntent decides from host.
                    this.extractUriParts();
                    this.trackLaunchFrom();
                    this.startMainOrFinish();
                    if (Logger.debug()) {
                        Logger.d("AdsAppBaseActivity", "onCreate end");
                    }

                    MessageManager.getInstance(this.getApplicationContext()).onLaunch();
                    // The activity finishes after every routed launch, so it stays only briefly
                    // while it hands off to the target.
                    this.finish();
                }
            }
        }
    }

    private void reportLaunchMonitor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12126, new Class[0], Void.TYPE);
        } else {
            // Reports the time from EssayMonitor.getLaunchAdsAppTime under the
            // application_to_router key; it is called from onDestroy.
            EssayMonitor.onLaunchMonitor("application_to_router", EssayMonitor.getLaunchAdsAppTime());
        }
    }

    private void extractUriParts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12127, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12127, new Class[0], Void.TYPE);
        } else {
            // openUri is non-null here, because onCreate calls this only after confirming that.
            this.host = this.openUri.getHost();
            this.path = this.openUri.getPath();
        }
    }

    private void trackLaunchFrom() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12128, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12128, new Class[0], Void.TYPE);
        } else {
            // Notification launches skip this, since they record their own launch_from event in
            // onCreate; an empty gd_label logs nothing.
            if (!this.fromNotification && this.openUri != null) {
                String launchFrom = this.openUri.getQueryParameter("gd_label");
                if (!TextUtils.isEmpty(launchFrom)) {
                    MobClickCombiner.onEvent(this, "launch_from", launchFrom);
                }
            }

        }
    }

    private void startMainOrFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12129, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12129, new Class[0], Void.TYPE);
        } else if (!this.startCommonActivity()) {
            this.launchFallback();
        }

    }

    private boolean startCommonActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12130, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12130, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "startCommonActivity start");
            }

            Intent intentRet = this.createCommonIntent();
            if (intentRet != null) {
                // Notification origin and source are copied onto the target intent so that the
                // started activity can see them.
                if (this.fromNotification) {
                    intentRet.putExtra("from_notification", true);
                    if (!StringUtils.isEmpty(this.notificationSource)) {
                        intentRet.putExtra("notification_source", this.notificationSource);
                    }
                }

                try {
                    if (!this.fromSelf) {
                        // Launches that did not come from this app's own helpers start the target
                        // in a new task.
                        intentRet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    this.startActivity(intentRet);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Called when startCommonActivity returns false, that is when the URI has a host or the start
     * failed.
     */
    public abstract void launchFallback();

    private Intent createCommonIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12131, new Class[0], Intent.class)) {
            return (Intent)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12131, new Class[0], Intent.class);
        } else {
            Intent intentRet = null;
            if (StringUtils.isEmpty(this.host)) {
                intentRet = DownloadFileUtils.getLaunchIntentForPackage(this, this.getPackageName());
            }

            return intentRet;
        }
    }

    /**
     * Builds a browser intent from the query parameters of an app URI. It returns null when the
     * URI is null, the url parameter is empty, or any step throws. The url value is URL-decoded as
     * UTF-8, passed through BaseAppData.wrapUrl and given a click_app_push from parameter before
     * it becomes the intent data. Flags, title, labels, headers and ad id are copied as extras.
     */
    public static Intent buildBrowserIntent(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, (Object) null, changeQuickRedirect, true, 12132, new Class[]{Context.class, Uri.class}, Intent.class)) {
            return (Intent)PatchProxy.accessDispatch(new Object[]{context, uri}, (Object) null, changeQuickRedirect, true, 12132, new Class[]{Context.class, Uri.class}, Intent.class);
        } else if (uri == null) {
            return null;
        } else {
            Intent intentRet = null;

            try {
                intentRet = new Intent(context, BaseAppData.inst().getIESBrowserAcitivtyClass());
                String encodedUrl = uri.getQueryParameter("url");
                if (StringUtils.isEmpty(encodedUrl)) {
                    return null;
                }

                long showShareIcon;
                try {
                    // showShareIcon holds the essence_id; a missing or non-numeric value becomes 0
                    // and logs no go_detail event.
                    showShareIcon = Long.parseLong(uri.getQueryParameter("essence_id"));
                } catch (Exception ex) {
                    showShareIcon = 0L;
                }

                if (showShareIcon != 0L) {
                    MobClickCombiner.onEvent(context, "go_detail", "click_apn", showShareIcon, 0L);
                }

                // parseFlag makes these true only for the exact value "1". canHWAcc holds no_hw
                // and showShareIcon1 holds hide_bar.
                boolean rotationenable = uri == null ? false : parseFlag(uri.getQueryParameter("rotate"));
                boolean canHWAcc = uri == null ? false : parseFlag(uri.getQueryParameter("no_hw"));
                boolean hideMore = uri == null ? false : parseFlag(uri.getQueryParameter("hide_more"));
                boolean showShareIcon1 = uri == null ? false : parseFlag(uri.getQueryParameter("hide_bar"));
                if (showShareIcon1) {
                    intentRet.putExtra("webview_full_screen_show_back", true);
                }

                // Unlike the flags above, load_no_cache also accepts "true".
                Boolean loadNoCache = getBooleanParam(uri, "load_no_cache", false);
                if (loadNoCache.booleanValue()) {
                    intentRet.putExtra("bundle_load_no_cache", true);
                }

                String adId = uri.getQueryParameter("ad_id");
                if (!StringUtils.isEmpty(adId)) {
                    try {
                        // A numeric ad_id such as "123" becomes a long extra; a non-numeric value
                        // is skipped without failing the whole intent.
                        intentRet.putExtra("ad_id", Long.parseLong(adId));
                    } catch (Exception ex) {
                        ;
                    }
                }

                String url = URLDecoder.decode(encodedUrl, "UTF-8");
                url = AppDownloadUtils.appendFromParam(BaseAppData.inst().wrapUrl(url), "click_app_push");
                intentRet.setData(Uri.parse(url));
                intentRet.putExtra("show_toolbar", true);
                if (rotationenable) {
                    intentRet.putExtra("orientation", 0);
                }

                if (canHWAcc) {
                    intentRet.putExtra("bundle_no_hw_acceleration", canHWAcc);
                }

                if (hideMore) {
                    intentRet.putExtra("hide_more", hideMore);
                }

                String title = uri.getQueryParameter("title");
                if (!StringUtils.isEmpty(title)) {
                    intentRet.putExtra("title", title);
                }

                String label = uri.getQueryParameter("gd_label");
                if (!StringUtils.isEmpty(label)) {
                    intentRet.putExtra("gd_label", label);
                }

                String extraJson = uri.getQueryParameter("gd_ext_json");
                if (!StringUtils.isEmpty(extraJson)) {
                    intentRet.putExtra("gd_ext_json", extraJson);
                }

                String trackKey = uri.getQueryParameter("webview_track_key");
                if (!StringUtils.isEmpty(trackKey)) {
                    intentRet.putExtra("webview_track_key", trackKey);
                }

                String wapHeaders = uri.getQueryParameter("wap_headers");
                if (!StringUtils.isEmpty(wapHeaders)) {
                    intentRet.putExtra("wap_headers", wapHeaders);
                }

                String msgId = uri.getQueryParameter("push_id");
                if (!StringUtils.isEmpty(msgId)) {
                    try {
                        long msgId1 = Long.parseLong(msgId);
                        // Only a parseable push_id of 0 or more logs an open_push event; parse
                        // errors are ignored.
                        if (msgId1 >= 0L) {
                            MobClickCombiner.onEvent(context, "open_push", "url", msgId1, 0L);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            return intentRet;
        }
    }

    public String getQueryParam(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 12133, new Class[]{String.class}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 12133, new Class[]{String.class}, String.class);
        } else {
            try {
                // Returns null when the key is absent; an exception, including one from a null
                // openUri, gives an empty string instead.
                return this.openUri.getQueryParameter(key);
            } catch (Exception ex) {
                return "";
            }
        }
    }

    public static boolean parseFlag(String value) {
        // Only the exact string "1" counts as true, so "true", "yes" and null all give false.
        return PatchProxy.isSupport(new Object[]{value}, (Object) null, changeQuickRedirect, true, 12134, new Class[]{String.class}, Boolean.TYPE) ? ((Boolean)PatchProxy.accessDispatch(new Object[]{value}, (Object) null, changeQuickRedirect, true, 12134, new Class[]{String.class}, Boolean.TYPE)).booleanValue() : StringUtils.isEmpty(value) ? false : "1".equals(value);
    }

    /**
     * Returns defaultValue only when uri is null, key is empty, or the lookup throws. Otherwise
     * the result is true for "1" or "true" in any letter case, so a missing key yields false.
     */
    public static Boolean getBooleanParam(Uri uri, String key, boolean defaultValue) {
        if (PatchProxy.isSupport(new Object[]{uri, key, new Byte((byte)(defaultValue?1:0))}, (Object) null, changeQuickRedirect, true, 12135, new Class[]{Uri.class, String.class, Boolean.TYPE}, Boolean.class)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{uri, key, new Byte((byte)(defaultValue?1:0))}, (Object) null, changeQuickRedirect, true, 12135, new Class[]{Uri.class, String.class, Boolean.TYPE}, Boolean.class);
        } else if (uri != null && !TextUtils.isEmpty(key)) {
            boolean ret = defaultValue;
            try {
                String strVal = uri.getQueryParameter(key);
                ret = "1".equals(strVal) || Boolean.parseBoolean(strVal);
            } catch (Exception ex) {
                ;
            }

            return ret;
        } else {
            return defaultValue;
        }
    }

    @Override
    public void onPause() {
        // Only adds debug logging of the task id.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12136, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12136, new Class[0], Void.TYPE);
        } else {
            super.onPause();
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onPause start task_id = " + this.getTaskId());
            }

        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12137, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12137, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            // The launch timing is reported after the superclass teardown, once per destroyed
            // instance.
            this.reportLaunchMonitor();
        }
    }
}
