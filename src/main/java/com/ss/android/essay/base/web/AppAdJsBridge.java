/*
 * Connects a web page's JavaScript to native actions: appendValidMethods and appendValidEvents add
 * to the names the base class accepts, and processJsMsg matches each message's func string to a
 * handler that opens screens, logs events, shares, encrypts or decrypts, or drives app downloads,
 * writing results into the reply JSONObject it is given. App-ad downloads are checked, started and
 * cancelled in AsyncTasks; when a download is active, its ad JSON is stored in pendingAdInfos
 * under the download id and downloadListener is attached. The listener's callbacks go through
 * onDownloadStatusChanged, which posts an "app_ad_event" back to the page through the base class's
 * handler. onPause detaches every pending listener and empties that map, and onResume starts a
 * background re-check of the map. Most methods first ask PatchProxy whether a replacement is
 * registered and, if so, run it in place of their own body.
 */
package com.ss.android.essay.base.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.load.LibraryLoadHelper;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.alvabex.feature.fantasy.feature.share.InviteShareLauncher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.CommonParamsUtils;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.event.OpenEssayEvent;
import com.ss.android.essay.base.extra.ExtraJsonUtils;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdDownloadEvent;
import com.ss.android.essay.base.main.FeedFragment;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.search.SearchFragment;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_live.support.JsEventSender;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.sdk.data.ShareInfo;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.tfcc.LibraryLoader;
import com.ss.android.tfcc.Tfcc;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要是处理日志和应用下载相关事件
 */
public class AppAdJsBridge extends TTAppDownloaderObject {

    /**
     * Hook read by every PatchProxy.isSupport call in this class; each inner class declares its
     * own. When isSupport accepts it together with the method's index, the method passes its
     * arguments to accessDispatch and returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * One listener shared by all downloads this bridge starts or re-attaches: downloadApp,
     * downloadTipApp, StartDownloadTask and addPendingAd. A listener passed to the three-argument
     * constructor goes only to the base class; this field is always a new DownloadStatusListener,
     * so its callbacks always reach onDownloadStatusChanged.
     */
    private IDownloadListener downloadListener = new DownloadStatusListener();
    /**
     * Null until the page calls registerShareInfo; after that each new call replaces it.
     * prepareShareThumb and shareToPlatform read it, and getShareInfo hands it to other code.
     */
    private ShareInfo shareInfo;

    /**
     * Flipped with getAndSet in initTfcc, so only the first caller installs the native library
     * loader, even when two calls overlap.
     */
    private final AtomicBoolean tfccInitialized = new AtomicBoolean();
    /**
     * Maps a download id to the ad JSON the page sent. Status callbacks carry only a DownloadInfo,
     * so this map is how onDownloadStatusChanged and RefreshDownloadsTask link a status back to
     * its ad. Entries are added by addPendingAd and StartDownloadTask, removed one at a time by
     * removePendingAd, and all cleared by cancelPendingDownloads.
     */
    private SparseArray<JSONObject> pendingAdInfos = new SparseArray<>();
    /**
     * Set only by the four-argument constructor. handleAntiSpamAction checks it for null, so a
     * bridge made with the other constructor skips the callback and still logs and dismisses.
     */
    private LoginResultListener antiSpamCallback;
    /**
     * A weak reference, so holding the bridge does not keep a closed dialog reachable;
     * handleAntiSpamAction checks the referent for null before dismissing it.
     */
    private WeakReference<AntiSpamDialog> spamDialogRef;
    /**
     * The app ad the page was opened for (with adLogExtra of the base). Nothing in the app hands
     * one to the bridge, so adId stays 0 and the ad paths below stay idle.
     */
    protected long adId;
    /**
     * downloadUrl, pkgName, appName and downloadInfo describe the ad app that downloadTipApp acts
     * on, and openBrowser and openOfflineWebview pass downloadUrl on. This class reads them but
     * never assigns them, and downloadTipApp returns at once while downloadUrl is empty.
     */
    protected String downloadUrl;
    protected String pkgName;
    protected String appName;
    /**
     * When null, downloadTipApp starts a new download. When set, downloadTipApp passes its current
     * status to the download manager and logs under a different label.
     */
    protected DownloadInfo downloadInfo;

    /**
     * Turns the platform string a page sends to share_to_platform into a ShareChannel. A platform
     * missing from this table makes shareToPlatform do nothing. The static block fills it once,
     * and after that it is only read.
     */
    private static final Map<String, ShareChannel> channelShareMap =
            new HashMap<String, ShareChannel>();

    static {
        channelShareMap.put("weixin", ShareChannel.WEIXIN);
        channelShareMap.put("weixin_moments", ShareChannel.WEIXIN_MOMENTS);
        channelShareMap.put("", ShareChannel.QQ);
        channelShareMap.put("qzone", ShareChannel.QZONE);
        channelShareMap.put("ic_login_weibo", ShareChannel.WEIBO);
    }

    /**
     * Returns null until the page has registered share data.
     */
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Bridge without anti-spam handling: the callback and dialog reference stay null. The given
     * listener is passed to the base class only.
     */
    public AppAdJsBridge(AppData appData, Context c, IDownloadListener downloadListener) {
        super(appData, c, downloadListener);
    }

    /**
     * Bridge used for the anti-spam page. The base class gets a null listener, and the callback
     * and dialog are kept for handleAntiSpamAction.
     */
    public AppAdJsBridge(AppData appData, Context c, LoginResultListener callback, AntiSpamDialog dialog) {
        super(appData, c, null);
        antiSpamCallback = callback;
        spamDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Calls super first so the base names stay in the list, then appends the names this bridge
     * accepts. processJsMsg also has branches for names not added here, such as subscribe_app_ad,
     * download_app_ad and gamePopup.
     */
    @Override
    public void appendValidMethods(List<String> validNames) {
        if (PatchProxy.isSupport(new Object[]{validNames}, this, patchRedirect, false, 1167, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{validNames}, this, patchRedirect, false, 1167, new Class[]{List.class}, void.class);
            return;
        }
        super.appendValidMethods(validNames);
        validNames.add("get_request_parameters");
        validNames.add("");
        validNames.add("open_offline_webview");
        validNames.add("send_app_log");
        validNames.add("download_app");
        validNames.add("open_third_app");

        validNames.add("registerShareInfo");
        validNames.add("open_share_board");

        validNames.add("goto_detail_page");
        validNames.add("goto_category_page");
        validNames.add("goto_user_page");
        validNames.add("page_state_change");
        validNames.add("openHotsoon");
        validNames.add("download_tipapp");
        validNames.add("send_spam_action_info");

        validNames.add("");
        validNames.add("charge");

        // add essay
        validNames.add("openEssay");

        // add tfcc
        validNames.add("encrypt");
        validNames.add("decrypt");
        validNames.add("deviceInfo");
    }


    /**
     * Adds two event names to the base list; processJsMsg has branches with the same two names,
     * shareToFriends and sendEventWithParams.
     */
    @Override
    public void appendValidEvents(List<String> validEvents) {
        if (PatchProxy.isSupport(new Object[]{validEvents}, this, patchRedirect, false, 1168, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{validEvents}, this, patchRedirect, false, 1168, new Class[]{List.class}, void.class);
            return;
        }
        super.appendValidEvents(validEvents);
        validEvents.add("shareToFriends");
        validEvents.add("sendEventWithParams");
    }

    @Override
    public String getBridgeName() {
        return "JokeEssay";
    }

    /**
     * Checks action.func against each supported name in turn and runs the first match. The second
     * parameter, despite its name, is the JSONObject reply that handlers fill with fields such as
     * code and data. Branches that return true mark the message handled. The names in the trailing
     * else-if chain that do not return, such as download_tipapp, send_spam_action_info, charge,
     * openEssay and sendEventWithParams, still reach super.processJsMsg after their handler runs,
     * as does any name that matches nothing.
     */
    @Override
    public boolean processJsMsg(JsMsg action, JSONObject webView) throws Exception {
        if (PatchProxy.isSupport(new Object[]{action, webView}, this, patchRedirect, false, 1169, new Class[]{TTAppDownloaderObject.JsMsg.class, JSONObject.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{action, webView}, this, patchRedirect, false, 1169, new Class[]{TTAppDownloaderObject.JsMsg.class, JSONObject.class}, boolean.class);
        }
        Logger.d("TTAndoridObjectWithAppDownloader", action.func);
        if ("download_app".equals(action.func)) {
            // download_app receives the whole params object, while the app-ad branches below
            // unwrap params.data first.
            this.downloadApp(action.params, webView);
            return true;
        }
        if ("subscribe_app_ad".equals(action.func)) {
            // getJSONObject throws JSONException when params has no data object; the method
            // declares throws Exception, so the error reaches the caller instead of being
            // swallowed.
            this.subscribeAppAd(action.params.getJSONObject("data"), webView);
            return true;
        }
        if ("unsubscribe_app_ad".equals(action.func)) {
            this.unsubscribeAppAd(action.params.getJSONObject("data"), webView);
            return true;
        }

        if ("download_app_ad".equals(action.func)) {
            JSONObject data = action.params.getJSONObject("data");
            this.downloadAppAd(data, webView);
            return true;
        }

        if ("cancel_download_app_ad".equals(action.func)) {
            JSONObject data = action.params.getJSONObject("data");
            this.cancelDownloadAppAd(data, webView);
            return true;
        }


        if ("open_third_app".equals(action.func)) {
            this.openThirdApp(action.params, webView);
            return true;
        }

        if ("get_request_parameters".equals(action.func)) {
            this.getRequestParameters(webView);
            return true;
        }

        if ("goto_detail_page".equals(action.func)) {
            this.gotoDetailPage(action.params);
            return true;
        }
        if ("goto_category_page".equals(action.func)) {
            this.gotoCategoryPage(action.params);
            return true;
        }
        if ("goto_user_page".equals(action.func)) {
            this.gotoUserPage(action.params);
            return true;
        }
        if ("registerShareInfo".equals(action.func)) {
            this.registerShareInfo(action.params, webView);
            return true;
        }
        if ("".equals(action.func)) {
            this.openBrowser(action.params);
            return true;
        }
        if ("open_offline_webview".equals(action.func)) {
            openOfflineWebview(action.params);
            return true;
        }
        if ("open_share_board".equals(action.func)) {
            this.openShareBoard();
            return true;
        }
        if ("page_state_change".equals(action.func)) {
            this.onPageStateChange(action.params);
            return true;
        }

        if ("send_app_log".equals(action.func)) {
            this.sendAppLog(action.params);
            return true;
        }

        if ("share_to_platform".equals(action.func)) {
            this.shareToPlatform(action.params);
            return true;
        }
        // The handled flag is whatever openHotsoonPage returns, so a false here goes straight back
        // to the caller and the base class is not asked.
        if("openHotsoon".equals(action.func)){
            return openHotsoonPage(action.params);
        }
        if ("download_tipapp".equals(action.func)) {
            // downloadTipApp reads neither argument. It works only from the bridge's own
            // downloadUrl, pkgName, appName and downloadInfo fields.
            this.downloadTipApp(webView, action.params);
        } else if ("send_spam_action_info".equals(action.func)) {
            this.handleAntiSpamAction(action.params);
        }else if ("".equals(action.func)) {
            finishActivity();
        }else if ("charge".equals(action.func)) {
            this.openLiveAction(action.params);
        } else if ("openEssay".equals(action.func)) {
            openEssayPage();
        } else if ("gamePopup".equals(action.func)) {
            // Takes the pending game data and clears it in the same step, then answers through
            // sendCallbackMsg with the message's callbackId rather than through the reply object.
            // A second gamePopup gets whatever is pending by then.
            JSONObject pendingProfileInfo = getPendingProfileData();
            sendCallbackMsg(action.callbackId, pendingProfileInfo);
            return true;
        } else if ("encrypt".equals(action.func)) {
            // encryptData writes code and data into the reply; its boolean result is dropped, and
            // the message counts as handled either way.
            encryptData(action.params.optString("data"), action.params.optString("token"), webView);
            return true;
        } else if ("decrypt".equals(action.func)) {
            decryptData(action.params.optString("data"), action.params.optString("token"), webView);
            return true;
        } else if ("shareToFriends".equals(action.func)){
            // The invite dialog opens only when the bridge's context is an Activity. This branch
            // returns false in every case and does not defer to the base class.
            Context context = contextRef.get();
            if (context instanceof Activity) {
                InviteShareLauncher.showInviteDialog((Activity) context, action.params);
            }
            return false;
        } else if ("sendEventWithParams".equals(action.func)){
            // Forwards the tag and the optional extra object to EventTracker. A missing or empty
            // tag logs nothing. Either way, control then goes on to the base implementation.
            if (action.params != null) {
                String tag = action.params.optString("tag");
                if (!TextUtils.isEmpty(tag)) {
                    JSONObject extraJsonObject = action.params.optJSONObject("extra");
                    EventTracker.getInstance().onEvent(tag, extraJsonObject);
                }
            }
        }
        // Names handled above without their own return, and every unknown name, go to the base
        // implementation.
        return super.processJsMsg(action, webView);
    }

    private void finishActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1170, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1170, new Class[0], void.class);
            return;
        }
        getActivity().finish();
    }

    /**
     * Pulls params.args out of the message; when it is missing, the JSONException is printed and
     * nothing else happens. LiveService is looked up at run time, and with none registered the
     * call does nothing. The anonymous JsEventSender lets the live service push payment results to
     * the page later, through sendEventMsg, after this method has returned.
     */
    private void openLiveAction(final JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 1171, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 1171, new Class[]{JSONObject.class}, void.class);
            return;
        }
        JSONObject args = null;
        try {
            args = json.getJSONObject("args");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (args != null) {
            LiveService liveService = ServiceLocator.getService(LiveService.class);
            if (liveService != null) {
                liveService.handleWechatPay(args, getActivity(), getWebView(), new JsEventSender() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void sendEvent(String callbackType, JSONObject result) {
                        if (PatchProxy.isSupport(new Object[]{callbackType, result}, this, patchRedirect, false, 1265, new Class[]{String.class, JSONObject.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{callbackType, result}, this, patchRedirect, false, 1265, new Class[]{String.class, JSONObject.class}, void.class);
                            return;
                        }
                        AppAdJsBridge.this.sendEventMsg(callbackType, result);
                    }
                });
            }
        }
    }

    /**
     * Installs a loader that loads the native libraries Tfcc asks for through LibraryLoadHelper,
     * using the bridge's context. It runs before every encrypt and decrypt call but acts only the
     * first time for each bridge instance. The loader reads contextRef when a library is loaded,
     * not when it is installed.
     */
    private void initTfcc() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1172, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1172, new Class[0], void.class);
            return;
        }
        if (!tfccInitialized.getAndSet(true)) {
            LibraryLoader.setLoader(new LibraryLoader.Loader() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void loadLibrary(String libname) {
                    if (PatchProxy.isSupport(new Object[]{libname}, this, patchRedirect, false, 1211, new Class[]{String.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{libname}, this, patchRedirect, false, 1211, new Class[]{String.class}, void.class);
                        return;
                    }
                    LibraryLoadHelper.loadLibrary(contextRef.get(), libname);
                }
            });
        }
    }

    /**
     * Tfcc.encrypt gets the key first and the data second, and writes its status into the
     * one-element array, which acts as an out-parameter. The reply code is 1 for status 0 with a
     * non-empty result, -1 for status 0 with a null or empty result, and 0 for any other status.
     * For example, status 0 with "abc" gives 1, and status 7 gives 0 whatever the result.
     * data.value carries the result; when the result is null, JSONObject.put drops the key and
     * data stays empty.
     */
    private boolean encryptData(String data, String key, JSONObject webView) {
        if (PatchProxy.isSupport(new Object[]{data, key, webView}, this, patchRedirect, false, 1173, new Class[]{String.class, String.class, JSONObject.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{data, key, webView}, this, patchRedirect, false, 1173, new Class[]{String.class, String.class, JSONObject.class}, boolean.class);
        }
        initTfcc();
        int[] status = new int[1];
        String result = Tfcc.encrypt(key, data, status);
        try {
            if (status[0] == 0 && !TextUtils.isEmpty(result)) {
                webView.put("code", 1);
            } else if (status[0] == 0 && TextUtils.isEmpty(result)) {
                webView.put("code", -1);
            } else {
                webView.put("code", 0);
            }
            JSONObject data1 = new JSONObject();
            data1.put("value", result);
            webView.put("data", data1);
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Uses the same code mapping and reply shape as encryptData, with Tfcc.decrypt in place of
     * encrypt. The key again goes first and the data second.
     */
    private boolean decryptData(String data, String key, JSONObject webView) {
        if (PatchProxy.isSupport(new Object[]{data, key, webView}, this, patchRedirect, false, 1174, new Class[]{String.class, String.class, JSONObject.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{data, key, webView}, this, patchRedirect, false, 1174, new Class[]{String.class, String.class, JSONObject.class}, boolean.class);
        }
        initTfcc();
        int[] status = new int[1];
        String result = Tfcc.decrypt(key, data, status);

        try {
            if (status[0] == 0 && !TextUtils.isEmpty(result)) {
                webView.put("code", 1);
            } else if (status[0] == 0 && TextUtils.isEmpty(result)) {
                webView.put("code", -1);
            } else {
                webView.put("code", 0);
            }
            JSONObject data1 = new JSONObject();
            data1.put("value", result);
            webView.put("data", data1);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * An "unblock" action counts only when status is 1; a missing status falls back to -1 and is
     * ignored. It then reports true to the callback, logs "input" and closes the dialog. A
     * "cancel" action needs no status: it reports false, logs "delete" and closes the dialog. Any
     * other action, or a null message, does nothing.
     */
    private void handleAntiSpamAction(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 1176, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 1176, new Class[]{JSONObject.class}, void.class);
            return;
        }
        if (data == null) {
            return;
        }
        if ("unblock".equals(data.optString("action", ""))) {
            if (data.optInt("status", -1) == 1) {
                if (antiSpamCallback != null) {
                    antiSpamCallback.onResult(true);
                }
                EventTracker.getInstance().onEvent(contextRef.get(), "anti_spam", "input");
                AntiSpamDialog dialog = spamDialogRef.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else if ("cancel".equals(data.optString("action", ""))) {
            if (antiSpamCallback != null) {
                antiSpamCallback.onResult(false);
            }
            EventTracker.getInstance().onEvent(contextRef.get(), "anti_spam", "delete");
            AntiSpamDialog dialog = spamDialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Looks up the ad's download state on a background thread; FetchAdInfoTask sends it to the
     * page as app_ad_event and starts tracking active downloads. The reply object is not written.
     */
    private void subscribeAppAd(final JSONObject specialJson, final JSONObject copiedJson) throws Exception {
        if (PatchProxy.isSupport(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1177, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1177, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        FetchAdInfoTask task = new FetchAdInfoTask(contextRef.get());
        AsyncTaskUtils.executeAsyncTask(task, new JSONObject[]{specialJson});
    }

    private void unsubscribeAppAd(JSONObject specialJson, JSONObject copiedJson) throws Exception {
    }

    /**
     * Runs StartDownloadTask in the background. Based on the existing download record and whether
     * the package is installed, it launches the app, starts a download, or passes the current
     * status to the download manager.
     */
    private void downloadAppAd(final JSONObject specialJson, final JSONObject copiedJson) throws Exception {
        if (PatchProxy.isSupport(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1178, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1178, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        StartDownloadTask task = new StartDownloadTask(contextRef.get());
        AsyncTaskUtils.executeAsyncTask(task, new JSONObject[]{specialJson});
    }


    /**
     * Nothing is cancelled until the user confirms in a themed dialog. The negative button has no
     * listener, so it only closes the dialog. specialJson is final so the confirm listener can
     * pass it to CancelDownloadTask.
     */
    private void cancelDownloadAppAd(final JSONObject specialJson, final JSONObject copiedJson)
            throws Exception {
        if (PatchProxy.isSupport(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1179, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{specialJson, copiedJson}, this, patchRedirect, false, 1179, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        AlertDialog.Builder builder = ThemeConfig
                .getThemedAlertDlgBuilder(contextRef.get());
        builder.setMessage(R.string.cancel_download_confirm);
        builder.setNegativeButton(R.string.label_cancel, null);
        builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, which}, this, patchRedirect, false, 1150, new Class[]{DialogInterface.class, int.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, which}, this, patchRedirect, false, 1150, new Class[]{DialogInterface.class, int.class}, void.class);
                    return;
                }
                // The try is needed because CancelDownloadTask's constructor declares throws
                // Exception, and onClick cannot throw it.
                try {
                    CancelDownloadTask task = new CancelDownloadTask(contextRef.get());
                    AsyncTaskUtils.executeAsyncTask(task, new JSONObject[]{specialJson});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * With null params the reply code is 0. Otherwise it starts a download from name and
     * download_url, with downloadListener and the event extra built by buildDownloadExtra. The
     * reply code is 1 when the returned id is non-zero and 0 when it is 0. Unlike
     * StartDownloadTask, this path does not record the id in pendingAdInfos.
     */
    private void downloadApp(final JSONObject appJson, final JSONObject jsWebView) throws Exception {
        if (PatchProxy.isSupport(new Object[]{appJson, jsWebView}, this, patchRedirect, false, 1180, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{appJson, jsWebView}, this, patchRedirect, false, 1180, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (appJson == null) {
            jsWebView.put("code", 0);
            return;
        }

        String mName = appJson.optString("name");
        String url = appJson.optString("download_url");
        String extra = buildDownloadExtra(appJson);

        int result = AppDownloadUtils.startAppDownloadTaskWithPermission(true,
                null, new AppDownloadRequest(contextRef.get(), url).setName(mName)
                        .setListener(downloadListener).setExtra(extra));
        jsWebView.put("code", result != 0 ? 1 : 0);
    }

    /**
     * Builds the tracking extra attached to a download request. The ad's log extra goes under
     * log_extra and is combined by AdLinkInfo.buildEventParams with an id taken from appJson and
     * its app_name. With null input, or when building throws, it returns the string form of an
     * empty JSONObject, "{}".
     */
    private String buildDownloadExtra(JSONObject appJson) {
        if (PatchProxy.isSupport(new Object[]{appJson}, this, patchRedirect, false, 1181, new Class[]{JSONObject.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{appJson}, this, patchRedirect, false, 1181, new Class[]{JSONObject.class}, String.class);
        }
        JSONObject params = new JSONObject();
        if (appJson != null) {
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.putOpt("log_extra", ExtraJsonUtils.getExtra(appJson));

                params = AdLinkInfo.buildEventParams(appJson.optLong(""), 9, extraJson
                        , " ", appJson.optString("app_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params.toString();
    }

    /**
     * Every DownloadStatusListener callback arrives here. It builds the status payload with the ad
     * JSON stored for this download id, which may be null, and posts it to the page. It then trims
     * pendingAdInfos by status: -4 and -1 drop the entry, -2 keeps it, and -3 logs a
     * download_finish event. Under -3 the entry is dropped once the APK is installed or its file
     * is gone; otherwise it stays, so a later install can still be reported. Exceptions, such as a
     * missing ad JSON under -3, are printed and swallowed.
     */
    private void onDownloadStatusChanged(DownloadInfo downloadInfo) {
        if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1182, new Class[]{DownloadInfo.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1182, new Class[]{DownloadInfo.class}, void.class);
            return;
        }
        try {
            JSONObject data = buildAppAdStatus(contextRef.get(),
                    pendingAdInfos.get(downloadInfo.getId()), downloadInfo);

            // The payload is built from pendingAdInfos before the switch may remove the entry.
            // Removing first would leave the final status without its ad JSON.
            postAppAdEvent("app_ad_event", data);
            switch (downloadInfo.getStatus()) {
                case -3:
                    JSONObject appJson = pendingAdInfos.get(downloadInfo.getId());
                    AppLog.onEvent(contextRef.get(), "umeng", appJson.optString("source") + "_app_ad"
                            , "download_finish", appJson.optLong(""), 0
                            , ExtraJsonUtils.getExtra(appJson));

                    if (DownloadFileUtils.isApkInstalled(contextRef.get(), downloadInfo.getTargetFilePath())) {
                        removePendingAd(downloadInfo.getId());
                    } else if (Downloader.getInstance(contextRef.get())
                            .isDownloadSuccessAndFileNotExist(downloadInfo)) {
                        // not install because apk is not exist,
                        // so remove the task
                        removePendingAd(downloadInfo.getId());
                    }
                    break;
                case -2:
                    break;
                case -4:
                case -1:
                    removePendingAd(downloadInfo.getId());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the listener path and the background tasks. With a DownloadInfo, the result holds
     * appad, a status string chosen from the numeric status, message, total_bytes and
     * current_bytes. Without one, it holds appad with status "idle" and no byte counts. Under
     * status -3 the label depends on whether the ad's package is installed: "installed" when it
     * is, "download_finished" when it is not.
     */
    public static JSONObject buildAppAdStatus(Context context, JSONObject adInfo
            , DownloadInfo downloadInfo) throws Exception {
        if (PatchProxy.isSupport(new Object[]{context, adInfo, downloadInfo}, null, patchRedirect, true, 1183, new Class[]{Context.class, JSONObject.class, DownloadInfo.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context, adInfo, downloadInfo}, null, patchRedirect, true, 1183, new Class[]{Context.class, JSONObject.class, DownloadInfo.class}, JSONObject.class);
        }
        JSONObject data = new JSONObject();

        String status = null;
        if (downloadInfo != null) {
            switch (downloadInfo.getStatus()) {
                case -2:
                    status = "";
                    break;
                case -3:
                    // getString throws when adInfo has no pkg_name, and a null adInfo throws
                    // NullPointerException; both leave through the declared throws Exception, and
                    // every caller catches them.
                    if (isAppInstalled(context, adInfo.getString("pkg_name"), "")) {
                        status = "installed";
                    } else {
                        status = "download_finished";
                    }
                    break;
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                    status = "";
                    break;
                case -1:
                    status = "";
                    break;
                case -4:
                    status = "";
                    break;
                default:
                    status = "";
                    break;
            }

            data.put("appad", adInfo);
            data.put("status", status);
            data.put("message", "success");
            data.put("total_bytes", downloadInfo.getTotalBytes());
            data.put("current_bytes", downloadInfo.getCurBytes());
        } else {
            data.put("appad", adInfo);
            data.put("status", "idle");
            data.put("message", "success");
        }
        return data;
    }

    /**
     * Returns early when downloadUrl is empty or the context is gone. It first tries to open the
     * ad's package. On success it posts an AdDownloadEvent and logs click_open if the package is
     * installed. Otherwise it either starts a new download or lets AppDownloaderHolder act on the
     * existing download's status, and it logs the click with an action tag derived from
     * downloadInfo.
     */
    private void downloadTipApp(final JSONObject appJson, final JSONObject jsWebView) {
        if (PatchProxy.isSupport(new Object[]{appJson, jsWebView}, this, patchRedirect, false, 1184, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{appJson, jsWebView}, this, patchRedirect, false, 1184, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (TextUtils.isEmpty(downloadUrl) || (contextRef == null || contextRef.get() == null)) {
            return;
        }
        Context context = contextRef.get();

        // extraJson carries log_extra and is_ad_event only when adLogExtra is set. If building it
        // throws, it becomes null and the tracking calls get no extra.
        JSONObject extraJson = null;
        try {
            extraJson = new JSONObject();
            if (!StringUtils.isEmpty(adLogExtra)) {
                extraJson.put("log_extra", adLogExtra);
                extraJson.put("is_ad_event", "1");
            }
        } catch (Exception e) {
            extraJson = null;
        }

        // Built once and used only as the extra string on a new download request.
        JSONObject params = AdLinkInfo.buildEventParams(adId, 2, extraJson, null, null);
        boolean openResult = AppDownloadUtils.openUrlSchemeWithPackage(context, null, pkgName);
        if (openResult) {
            EventBus.getDefault().post(new AdDownloadEvent(System.currentTimeMillis()));
            if (EssayAppUtils.isPackageInstalled(context, pkgName)) {
                EventTracker.getInstance().onEvent(context, "detail_download_ad", "click_open", adId, 0, extraJson);
            }
        } else {//下载包
            // A new download starts when there is no record, or when the record has not succeeded
            // and cannot be resumed. Otherwise the existing record is handled by its status and
            // downloadListener is re-attached to it.
            if (downloadInfo == null || (downloadInfo.getStatus() != DownloadInfo.STATUS_SUCCEEDED
                    && !Downloader.getInstance(context).canResume(downloadInfo.getId()))) {
                AppDownloadUtils.startAppDownloadTaskWithPermission(true,
                        null, new AppDownloadRequest(context, downloadUrl)
                                .setName(appName)
                                .setListener(downloadListener).setExtra(params.toString()));
            } else {
                AppDownloaderHolder.getInstance().handleStatusClick(context, downloadInfo.getId(), downloadInfo.getStatus());
                // Id 0 is treated as not a real download, so no listener is attached for it.
                if (downloadInfo.getId() != 0) {
                    Downloader.getInstance(context).setMainThreadListener(downloadInfo.getId(), downloadListener);
                }
            }
            String actionTag = EssayAppUtils.getDownloadInfoActionTag(context, downloadInfo, 0);
            // Neither downloadInfo nor any other field is updated here, so the label and action
            // tag reflect the state before this click.
            String label = downloadInfo == null ? "detail_ad" : "detail_download_ad";
            EventTracker.getInstance()
                    .onEvent(context, label, actionTag, adId, 0, extraJson);
        }
    }

    /**
     * A null request replies with code as the string "0", while the normal path writes the int 1
     * or 0, depending on whether startActivityByClassName could start pkg_class in pkg_name.
     */
    private void openThirdApp(JSONObject specialJson, final JSONObject jsWebView) throws Exception {
        if (PatchProxy.isSupport(new Object[]{specialJson, jsWebView}, this, patchRedirect, false, 1185, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{specialJson, jsWebView}, this, patchRedirect, false, 1185, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (specialJson == null) {
            jsWebView.put("code", "0");
            return;
        }
        String appId = specialJson.optString("pkg_name");
        String action = specialJson.optString("pkg_class");

        boolean result = AppDownloadUtils.startActivityByClassName(contextRef.get(),
                appId, action);
        jsWebView.put("code", result ? 1 : 0);

    }


    /**
     * Fills the reply with screen width, device and app identity, network type, channel, version
     * and OS details. Values taken from CommonParamsUtils and NetworkUtils are copied only when
     * non-empty, and the uuid only when AppLog does not flag it as a bad id.
     */
    private void getRequestParameters(JSONObject webView) throws Exception {
        if (PatchProxy.isSupport(new Object[]{webView}, this, patchRedirect, false, 1186, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{webView}, this, patchRedirect, false, 1186, new Class[]{JSONObject.class}, void.class);
            return;
        }

        webView.put("screen_width", UIUtils.getScreenWidth(getActivity()));

        // The map is only a container for CommonParamsUtils to fill; just install_id, device_id
        // and openudid are copied out of it.
        Map<String, String> params = new HashMap<String, String>();
        CommonParamsUtils.putCommonParams(getActivity(), params);

        String install_id = params.get("install_id");
        if (!StringUtils.isEmpty(install_id)) {
            webView.put("", install_id);
        }

        String device_id = params.get("device_id");
        if (!StringUtils.isEmpty(device_id)) {
            webView.put("device_id", device_id);
        }

        String network_access = NetworkUtils.getNetworkAccessType(getActivity());
        if (!StringUtils.isEmpty(network_access)) {
            webView.put("", network_access);
        }

        webView.put("channel", AppData.inst().getAppContext().getChannel());
        webView.put("", AppData.inst().getAppContext().getAppId());
        webView.put("app_name", AppData.inst().getAppContext().getAppName());
        webView.put("version_code", AppData.inst().getAppContext().getVersionCode());
        webView.put("device_platform", "android");
        webView.put("device_type", Build.MODEL);
        webView.put("os_api", String.valueOf(Build.VERSION.SDK_INT));

        String os_version = Build.VERSION.RELEASE;
        // Caps os_version at 10 characters: a 14-character release string keeps its first 10, and
        // one of 10 or fewer is sent as is.
        if (os_version != null && os_version.length() > 10) {
            os_version = os_version.substring(0, 10);
        }
        webView.put("os_version", os_version);

        String uuid = AppData.inst().getAppContext().getUuid();
        if (!AppLog.isBadId(uuid)) {
            webView.put("uuid", uuid);
        }

        String openudid = params.get("openudid");
        if (!StringUtils.isEmpty(openudid)) {
            webView.put("openudid", openudid);
        }
    }

    /**
     * A missing category_id defaults to -1, so only ids of 0 or more go on. The WebView's tag
     * names the fragment hosting the page and chooses which enter_bar event is logged; an unknown
     * tag or a missing WebView logs nothing. ChannelActivity opens in every case that passes the
     * id check.
     */
    private void gotoCategoryPage(JSONObject categoryInfo) throws Exception {
        if (PatchProxy.isSupport(new Object[]{categoryInfo}, this, patchRedirect, false, 1187, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{categoryInfo}, this, patchRedirect, false, 1187, new Class[]{JSONObject.class}, void.class);
            return;
        }
        int categoryId = categoryInfo.optInt("category_id", -1);
        String categoryName = "";
        if (categoryId < 0) {
            return;
        }
        WebView webview = getWebView();
        if (webview != null) {
            String tag = (String) webview.getTag();
            if (SearchFragment.class.getSimpleName().equals(tag)) {
                categoryName = "";
                EventTracker.getInstance().onEvent(getActivity(), "enter_bar", "search");
            } else if (FeedFragment.class.getSimpleName().equals(tag)
                    || TabBrowserFragment.class.getSimpleName().equals(tag)) {
                categoryName = "";
                EventTracker.getInstance().onEvent(getActivity(), "enter_bar", "subscription", categoryId, 0);
            }
        }
        ChannelActivity.start(getActivity(), categoryId, categoryName);
    }

    /**
     * group_id is read as a string: empty returns at once, a non-numeric value makes parseLong
     * throw out of processJsMsg, and an id of 0 or less is ignored. scroll_to_comment equal to 1
     * sets view_comments. The Intent only gathers extras; its Bundle goes to
     * DetailModuleService.openDetail, and with no such service registered nothing opens.
     */
    private void gotoDetailPage(final JSONObject detailInfo) throws Exception {
        if (PatchProxy.isSupport(new Object[]{detailInfo}, this, patchRedirect, false, 1188, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{detailInfo}, this, patchRedirect, false, 1188, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String groupIdStr = detailInfo.optString("group_id");
        if (TextUtils.isEmpty(groupIdStr)) {
            return;
        }
        long groupId = Long.parseLong(groupIdStr);
        boolean isComment = detailInfo.optInt("scroll_to_comment") == 1;
        if (groupId <= 0) {
            return;
        }
        DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
        if (service == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("get_detail_by_id", true);
        intent.putExtra("detail_id", groupId);
        intent.putExtra("view_comments", isComment);
        intent.putExtra("mix_event", "");
        service.openDetail(getActivity(), intent.getExtras());
    }

    /**
     * user_id goes straight to Long.parseLong, so an empty or non-numeric value throws and leaves
     * through processJsMsg; an id of 0 or less is ignored.
     */
    private void gotoUserPage(JSONObject userInfo) {
        if (PatchProxy.isSupport(new Object[]{userInfo}, this, patchRedirect, false, 1189, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{userInfo}, this, patchRedirect, false, 1189, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String userIdStr = userInfo.optString("user_id");
        long userId = Long.parseLong(userIdStr);
        if (userId <= 0) {
            return;
        }
        ProfileActivity.start(getActivity(), userId);
    }

    /**
     * Opens SimpleBrowserActivity only when url is non-empty; title is attached only when present.
     * When adId is positive, the intent also carries the ad's download URL, id, origin and log
     * extra.
     */
    private void openBrowser(JSONObject browerInfo) {
        if (PatchProxy.isSupport(new Object[]{browerInfo}, this, patchRedirect, false, 1190, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{browerInfo}, this, patchRedirect, false, 1190, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String url = browerInfo.optString("url");
        String title = browerInfo.optString("title");
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(),
                    SimpleBrowserActivity.class);
            intent.setData(Uri.parse(url));
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }

            if (this.adId > 0) {
                intent.putExtra("bundle_is_from_app_ad", true);
                intent.putExtra("hide_more", false);
                intent.putExtra("bundle_download_url", downloadUrl);
                intent.putExtra("", adId);
                intent.putExtra("bundle_app_ad_from", 2);
                intent.putExtra("bundle_download_app_log_extra", adLogExtra);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Like openBrowser, but it opens IESSimpleBrowserActivity. show_toolbar is the inverse of
     * hideFooter, which defaults to false, so the toolbar shows unless the page asks otherwise.
     * Without a title, the intent sets bundle_user_webview_title instead.
     */
    private void openOfflineWebview(JSONObject browerInfo) {
        if (PatchProxy.isSupport(new Object[]{browerInfo}, this, patchRedirect, false, 1191, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{browerInfo}, this, patchRedirect, false, 1191, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String url = browerInfo.optString("url");
        String title = browerInfo.optString("title");
        boolean hideFooter = browerInfo.optBoolean("hideFooter", false);

        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), IESSimpleBrowserActivity.class);
            intent.putExtra("show_toolbar", !hideFooter);
            intent.setData(Uri.parse(url));
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            } else {
                intent.putExtra("bundle_user_webview_title", true);
            }

            if (this.adId > 0) {
                intent.putExtra("bundle_is_from_app_ad", true);
                intent.putExtra("hide_more", false);
                intent.putExtra("bundle_download_url", downloadUrl);
                intent.putExtra("", adId);
                intent.putExtra("bundle_app_ad_from", 2);
                intent.putExtra("bundle_download_app_log_extra", adLogExtra);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Starts caching the share thumbnail, then posts a CommentAction built with null on the
     * default EventBus for its subscribers.
     */
    private void openShareBoard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1192, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1192, new Class[0], void.class);
            return;
        }
        prepareShareThumb();
        EventBus.getDefault().post(new CommentAction(null));
    }

    /**
     * Posts an OpenEssayEvent on the default EventBus; this bridge takes no further part.
     */
    private void openEssayPage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1193, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1193, new Class[0], void.class);
            return;
        }
        EventBus.getDefault().post(new OpenEssayEvent());
    }

    /**
     * Only the types user_action:subscribe and user_action:unsubscribe act; any other type
     * returns. A known channel gets its in-memory flag and time updated, saved through
     * ChannelManager, and announced. Unsubscribing stores time 0. An unknown channel id still
     * triggers notifySubscribeChanged, with a null item.
     */
    private void onPageStateChange(JSONObject cat) {
        if (PatchProxy.isSupport(new Object[]{cat}, this, patchRedirect, false, 1194, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{cat}, this, patchRedirect, false, 1194, new Class[]{JSONObject.class}, void.class);
            return;
        }
        int catId = cat.optInt("");
        String reason = cat.optString("type");
        boolean isSub;
        if ("user_action:subscribe".equals(reason)) {
            isSub = true;
        } else if ("user_action:unsubscribe".equals(reason)) {
            isSub = false;
        } else {
            return;
        }
        DiscoveryListManager events = DiscoveryListManager.getInstance(null);
        ChannelItem item = events.getChannelItem(catId);
        if (item != null) {
            item.is_subscribed = isSub;
            item.subscribe_time = isSub ? System.currentTimeMillis() : 0;
            ChannelManager.getInstance((Context) null)
                    .saveSubscribeState(item.id, isSub, item.subscribe_time);
            events.notifySubscribeChanged(item, true);
        } else {
            events.notifySubscribeChanged(null, true);
        }
    }

    // {"title":"...","desc":"...","image":"...","url":"...","isVideo":false}
    private void registerShareInfo(JSONObject shareJson, JSONObject jsWebView) {
        // Replaces any earlier share data with the fields from the page; missing fields fall back
        // to optString and optBoolean defaults. Thumbnail caching starts right away, so the image
        // may be ready by the time the user shares. The reply object is not written.
        if (PatchProxy.isSupport(new Object[]{shareJson, jsWebView}, this, patchRedirect, false, 1195, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{shareJson, jsWebView}, this, patchRedirect, false, 1195, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        String title = shareJson.optString("title");
        String desc = shareJson.optString("desc");
        String image = shareJson.optString("image");
        String url = shareJson.optString("url");
        boolean isVideo = shareJson.optBoolean("isVideo");
        String in_app_url = shareJson.optString("in_app_url");
        shareInfo = new ShareInfo(title, desc, image, url, isVideo);
        shareInfo.setInAppUrl(in_app_url);

        prepareShareThumb();
    }

    /**
     * Reads shareInfo without a null check; registerShareInfo sets it first, and shareToPlatform
     * checks it. Nothing happens without image info or a context, or when the image already sits
     * at its cache path. Otherwise it downloads the image on a background ThreadPlus named
     * download-thumb, so the calling thread does not wait.
     */
    private void prepareShareThumb() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1196, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1196, new Class[0], void.class);
            return;
        }
        final ImageInfo info = shareInfo.getImageInfo();
        final Context appContext = contextRef == null ? null : contextRef.get();
        if (info != null && appContext != null) {
            final ImageCacheManager manager = new ImageCacheManager(appContext);
            File target = new File(
                    manager.getCachePath(info.mKey));
            if (!target.exists()) {
                new ThreadPlus(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1257, new Class[0], void.class)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1257, new Class[0], void.class);
                            return;
                        }
                        ImageCacheManager.ensureImageCached(appContext, info, manager, true);
                    }
                }, "download-thumb", true).start();
            }
        }
    }

    /**
     * Shares only when the platform is non-empty and in channelShareMap, a context exists, and
     * share data was registered; in any other case the call does nothing. The context is used as
     * the Activity for ShareAction.
     */
    private void shareToPlatform(JSONObject shareChannelJson) {
        if (PatchProxy.isSupport(new Object[]{shareChannelJson}, this, patchRedirect, false, 1197, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{shareChannelJson}, this, patchRedirect, false, 1197, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String channel = shareChannelJson.optString("platform");
        Context context = contextRef == null ? null : contextRef.get();
        if (!StringUtils.isEmpty(channel) && channelShareMap.get(channel) != null
                && context != null && shareInfo != null) {
            prepareShareThumb();
            ShareAction action = new ShareAction((Activity) context, shareInfo, "");
            action.share(channelShareMap.get(channel));
        }
    }

    /**
     * group_id, value and ext_value are parsed only when they consist of digits alone; otherwise
     * each stays 0, so "-5" or "1.5" count as 0. With {"group_id":"42"} and no value, 42 is logged
     * as the value. With "value":"7", 7 is logged. With "value":"abc", value is not empty, so 0 is
     * logged rather than 42.
     */
    private void sendAppLog(JSONObject params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1198, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 1198, new Class[]{JSONObject.class}, void.class);
            return;
        }
        Logger.d("TTAndoridObjectWithAppDownloader", "sendAppLog " + params.toString());
        String id = "";
        long mId = 0;
        // id is reused, first for group_id and later for ext_value.
        if (!TextUtils.isEmpty(id = params.optString("group_id", "")) && TextUtils.isDigitsOnly(id)) {
            mId = Long.parseLong(id);
        }

        String tag = params.optString("event");
        String label = params.optString("label");
        String value = params.optString("value", "");
        long val = 0;
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            val = Long.parseLong(value);
        }
        long extValue = 0;
        if (!TextUtils.isEmpty(id = params.optString("ext_value", "")) && TextUtils.isDigitsOnly(id)) {
            extValue = Long.parseLong(id);
        }
        JSONObject extraObject = params.optJSONObject("");

        // When the extra object has a log_extra string, it is replaced in place, inside the page's
        // params, by EssayAd.formatLogExtra. If put fails, the original stays.
        if (extraObject != null) {
            String logExtra = extraObject.optString("log_extra", "");
            if (!TextUtils.isEmpty(logExtra)) {
                try {
                    extraObject.put("log_extra", EssayAd.formatLogExtra(logExtra));
                } catch (JSONException e) {

                }
            }
        }

        // without a "value" the group id is reported as the event value
        EventTracker.getInstance().onEvent(getActivity(),
                tag, label, TextUtils.isEmpty(value) ? mId : val,
                extValue, extraObject);
    }

    /**
     * Returns false when no LiveFeedBridge is registered; otherwise it returns what tryOpenLive
     * reports for the page's JSON.
     */
    private boolean openHotsoonPage(JSONObject json){
        boolean marked = false;
        if(PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 1199, new Class[]{JSONObject.class}, boolean.class)){
            return (boolean) PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 1199, new Class[]{JSONObject.class}, boolean.class);
        }
        LiveFeedBridge feedBridge = ServiceLocator.getService(LiveFeedBridge.class);
        if(feedBridge != null){
            marked = feedBridge.tryOpenLive(getActivity(), json);
        }
        return marked;
    }
    /**
     * After the base pause, every pending download's listener is detached and the map is emptied,
     * so no status callbacks for those downloads reach this bridge while it is paused.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1200, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1200, new Class[0], void.class);
            return;
        }
        super.onPause();
        cancelPendingDownloads();
    }

    /**
     * After the base resume, a background check of the remaining pending downloads runs; its
     * findings are sent to the page when it finishes.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1201, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1201, new Class[0], void.class);
            return;
        }
        super.onResume();
        refreshPendingDownloads();
    }

    /**
     * Walks the ids by index, detaching the main-thread listener for each, and clears the map only
     * after the loop, so the size read at the start stays valid.
     */
    private void cancelPendingDownloads() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1202, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1202, new Class[0], void.class);
            return;
        }
        for (int i = 0, cnt = pendingAdInfos.size(); i < cnt; i++) {
            Downloader.getInstance(contextRef.get())
                    .removeTaskMainListener(pendingAdInfos.keyAt(i));
        }
        pendingAdInfos.clear();
    }

    /**
     * Ids not in the map are ignored without calling Downloader; known ids lose their listener and
     * then their entry.
     */
    private void removePendingAd(int id) {
        if (PatchProxy.isSupport(new Object[]{id}, this, patchRedirect, false, 1203, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{id}, this, patchRedirect, false, 1203, new Class[]{int.class}, void.class);
            return;
        }
        if (pendingAdInfos.get(id) != null) {
            Downloader.getInstance(contextRef.get()).removeTaskMainListener(id);
            pendingAdInfos.remove(id);
        }
    }

    /**
     * The listener is attached before the entry is stored. If setMainThreadListener throws,
     * nothing is stored and the exception is dropped, so the map holds only ids whose listener was
     * attached. A repeated id replaces the stored ad JSON.
     */
    private void addPendingAd(int id, JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{id, json}, this, patchRedirect, false, 1204, new Class[]{int.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{id, json}, this, patchRedirect, false, 1204, new Class[]{int.class, JSONObject.class}, void.class);
            return;
        }
        try {
            Downloader
                    .getInstance(contextRef.get()).setMainThreadListener(id, downloadListener);
            pendingAdInfos.put(id, json);
        } catch (Exception e) {

        }
    }

    /**
     * The check runs off the main thread; RefreshDownloadsTask applies what it found in
     * onPostExecute.
     */
    private void refreshPendingDownloads() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1205, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1205, new Class[0], void.class);
            return;
        }
        RefreshDownloadsTask task = new RefreshDownloadsTask(contextRef.get());
        AsyncTaskUtils.executeAsyncTask(task, new Void[]{});
    }

    /**
     * Download callbacks arrive here from onDownloadStatusChanged; posting to the base class's
     * handler runs sendEventMsg on that handler's thread, in the order posted.
     */
    private void postAppAdEvent(final String method, final JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{method, data}, this, patchRedirect, false, 1206, new Class[]{String.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{method, data}, this, patchRedirect, false, 1206, new Class[]{String.class, JSONObject.class}, void.class);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1151, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1151, new Class[0], void.class);
                    return;
                }
                AppAdJsBridge.this.sendEventMsg(method, data);
            }
        });
    }

    /**
     * Delegates to AppDownloadUtils; kept static so the static buildAppAdStatus and the inner
     * tasks can share it.
     */
    private static boolean isAppInstalled(Context context, String pkgName, String pkgAction) {
        if (PatchProxy.isSupport(new Object[]{context, pkgName, pkgAction}, null, patchRedirect, true, 1207, new Class[]{Context.class, String.class, String.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context, pkgName, pkgAction}, null, patchRedirect, true, 1207, new Class[]{Context.class, String.class, String.class}, boolean.class);
        }
        return AppDownloadUtils.isAppInstalled(context, pkgName, pkgAction);
    }

    /**
     * Reports one ad's download state to the page. In the background it finds the download record
     * by download_url; a record whose download succeeded but whose file is missing counts as no
     * record. It builds the status payload and, when there is no record but the package is
     * installed, marks it installed. On the main thread it sends the payload. For statuses -3 and
     * 1 to 5 it also stores the ad as pending, so later callbacks get reported, while -4, -2 and
     * -1 are not tracked.
     */
    private class FetchAdInfoTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        private JSONObject adJson;
        private DownloadInfo downloadInfo;

        FetchAdInfoTask(Context context) {
            this.context = context;
        }

        @Override
        public JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1148, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 1148, new Class[]{JSONObject[].class}, JSONObject.class);
            }

            JSONObject data = params[0];
            JSONObject adInfo = null;
            try {
                String mDownloadUrl = data.optString("download_url");
                String pkgName = data.optString("pkg_name");
                DownloadInfo downloadInfo = AppDownloaderHolder.getInstance().getDownloadInfo
                        (AppAdJsBridge.this.contextRef.get(), mDownloadUrl);
                if (downloadInfo != null && Downloader.getInstance(contextRef.get())
                        .isDownloadSuccessAndFileNotExist(downloadInfo)) {
                    downloadInfo = null;
                }
                adInfo = AppAdJsBridge.buildAppAdStatus(
                        AppAdJsBridge.this.contextRef.get(), data, downloadInfo);

                if (downloadInfo == null && isAppInstalled(contextRef.get(), pkgName, "")) {
                    adInfo.put("status", "installed");
                    // Without a record, buildAppAdStatus wrote no byte counts, so total_bytes
                    // falls back to 1 and current_bytes then copies it: both become 1, and the
                    // ratio current/total reads 1.
                    adInfo.put("total_bytes", adInfo.optLong("current_bytes", 1L));
                    adInfo.put("current_bytes", adInfo.optLong("total_bytes"));
                }
                // Stored for onPostExecute. If anything above throws, these fields stay null and
                // no pending entry is added.
                this.downloadInfo = downloadInfo;
                this.adJson = data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adInfo;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1149, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, 1149, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(result);
            try {
                AppAdJsBridge.this.sendEventMsg("app_ad_event", result);
                if (downloadInfo != null) {
                    switch (downloadInfo.getStatus()) {
                        case -4:
                            break;
                        case -2:
                        case -1:
                            break;
                        case -3:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            AppAdJsBridge.this.addPendingAd(downloadInfo.getId(), adJson);
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a tap on an ad's download button. In the background: an installed app with no
     * download record is launched. With no record, or one that has not succeeded and cannot
     * resume, a new download starts, its id is stored as pending and click events are logged.
     * Otherwise AppDownloaderHolder acts on the current status and the matching click event is
     * logged. For statuses -3 and -2 the record's id is kept so onPostExecute can start tracking
     * it.
     */
    private class StartDownloadTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect patchRedirect;
        private int downloadId = 0;
        private JSONObject adJson;
        private Context context;
        private int shouldPostEvent = 0;

        StartDownloadTask(Context context) throws Exception {
            this.context = context;
        }

        @Override
        public JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1165, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 1165, new Class[]{JSONObject[].class}, JSONObject.class);
            }

            adJson = params[0];
            JSONObject data = adJson;
            try {
                String mName = data.optString("name");
                String mDownloadUrl = data.optString("download_url");

                String pkgName = adJson.getString("pkg_name");
                DownloadInfo downloadInfo = AppDownloaderHolder.getInstance()
                        .getDownloadInfo(AppAdJsBridge.this.contextRef.get(), mDownloadUrl);
                long adId = data.optLong("");
                String from = data.optString("source");

                if (downloadInfo == null && isAppInstalled(context, pkgName, "")) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    // The context may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK
                    // to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return null;
                }

                if (downloadInfo == null || (downloadInfo != null && downloadInfo.getStatus() != DownloadInfo.STATUS_SUCCEEDED
                        && !Downloader.getInstance(contextRef.get()).canResume(downloadInfo.getId()))) {
                    JSONObject extraJson = new JSONObject();
                    extraJson.putOpt("log_extra", ExtraJsonUtils.getExtra(data));

                    JSONObject eventParams = AdLinkInfo.buildEventParams(data.optLong("")
                            , 9, extraJson, " ", data.optString("pkg_name"));

                    int id = AppDownloadUtils.startAppDownloadTaskWithPermission
                            (true, null, new AppDownloadRequest
                                    (AppAdJsBridge.this.contextRef.get(), mDownloadUrl)
                                    .setName(mName).setListener(downloadListener).setExtra(eventParams.toString()));
                    if (id != 0) {
                        // Stored directly instead of through addPendingAd, because the request
                        // already carries downloadListener. Id 0 means nothing was started and
                        // nothing is stored.
                        AppAdJsBridge.this.pendingAdInfos.put(id, data);
                    }

                    JSONObject obj = new JSONObject();
                    obj.putOpt("", adId)
                            .putOpt("url", data.optString("download_url"));
                    AppLog.onEvent(context, "", "app_download", from + "_app_ad", 0, 0, obj);
                    obj = new JSONObject();
                    obj.put("extra", ExtraJsonUtils.getExtra(data));
                    AppLog.onEvent(context, "umeng", from + "_app_ad", "click", adId, 0, obj);
                    AppLog.onEvent(context, "umeng", from + "_app_ad", "click_start", adId, 0, obj);
                    return null;
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("extra", ExtraJsonUtils.getExtra(data));
                    AppDownloaderHolder.getInstance().handleStatusClick(AppAdJsBridge.this.contextRef.get()
                            , downloadInfo.getId(), downloadInfo.getStatus());
                    // Statuses 1 to 5 return a fresh status payload; -3 and -2 keep the id in
                    // downloadId for onPostExecute; -4 and -1 only log nothing and fall through to
                    // return null.
                    switch (downloadInfo.getStatus()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            AppLog.onEvent(context, "umeng", from + "_app_ad", "click_pause", adId, 0, obj);
                            return AppAdJsBridge.buildAppAdStatus(context, data, downloadInfo);
                        case -4:
                            break;
                        case -3:
                            if (isAppInstalled(context, pkgName, "")) {
                                AppLog.onEvent(context, "umeng", from + "_app_ad", "click_open", adId, 0, obj);
                            } else {
                                AppLog.onEvent(context, "umeng", from + "_app_ad", "click_install", adId, 0, obj);
                            }
                            downloadId = downloadInfo.getId();
                            break;
                        case -2:
                            downloadId = downloadInfo.getId();
                            AppLog.onEvent(context, "umeng", from + "_app_ad", "click_continue", adId, 0, obj);
                            break;
                        case -1:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1166, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, 1166, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(result);
            try {
                // shouldPostEvent starts at 0 and is not changed in this class, so with the code
                // as it stands only the downloadId branch can run, adding tracking for status -3
                // or -2 records.
                if (result != null && shouldPostEvent != 0) {
                    AppAdJsBridge.this.sendEventMsg("app_ad_event", result);
                } else if (downloadId != 0) {
                    AppAdJsBridge.this.addPendingAd(downloadId, adJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes an ad's download data once the user has confirmed. A payload is built only when a
     * record exists for download_url. onPostExecute sends cancel_download to the page and stops
     * tracking that id. With no record, or if clearing throws before downloadId is set, nothing is
     * sent.
     */
    private class CancelDownloadTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect patchRedirect;
        private int downloadId = 0;
        private JSONObject adJson;
        private Context context;

        CancelDownloadTask(Context context) throws Exception {
            this.context = context;
        }

        @Override
        public JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1117, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 1117, new Class[]{JSONObject[].class}, JSONObject.class);
            }

            adJson = params[0];
            JSONObject data = adJson;
            JSONObject adInfo = null;
            try {
                String mDownloadUrl = data.optString("download_url");
                DownloadInfo downloadInfo = AppDownloaderHolder.getInstance().getDownloadInfo
                        (AppAdJsBridge.this.contextRef.get(), mDownloadUrl);

                if (downloadInfo != null) {
                    Downloader.getInstance(AppAdJsBridge.this.contextRef.get())
                            .clearDownloadData(downloadInfo.getId());

                    adInfo = new JSONObject();
                    adInfo.put("appad", adJson);
                    adInfo.put("status", "cancel_download");
                    adInfo.put("message", "success");
                    downloadId = downloadInfo.getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adInfo;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1116, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, 1116, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(result);

            if (result == null || downloadId == 0) {
                return;
            }
            AppAdJsBridge.this.sendEventMsg("app_ad_event", result);
            AppAdJsBridge.this.removePendingAd(downloadId);
        }
    }

    /**
     * Every callback passes straight to onDownloadStatusChanged, which reads the status from the
     * DownloadInfo itself, so which callback fired does not change the payload. onFailed ignores
     * its exception.
     */
    private class DownloadStatusListener extends AbsDownloadListener {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onPrepare(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1090, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1090, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1091, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1091, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1092, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1092, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onPause(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1093, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1093, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onSuccessed(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1094, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1094, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, Exception e) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo, e}, this, patchRedirect, false, 1095, new Class[]{DownloadInfo.class, Exception.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo, e}, this, patchRedirect, false, 1095, new Class[]{DownloadInfo.class, Exception.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, patchRedirect, false, 1096, new Class[]{DownloadInfo.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, patchRedirect, false, 1096, new Class[]{DownloadInfo.class}, void.class);
                return;
            }
            AppAdJsBridge.this.onDownloadStatusChanged(downloadInfo);
        }
    }

    /**
     * Re-checks pending ads after resume. For each pending ad whose record has status -3, an
     * installed package is reported with the record, and a succeeded download whose file is gone
     * is reported as idle. Other statuses are left alone. Ids and payloads go into two lists at
     * the same index, so onPostExecute can stop tracking each id and send its payload as a pair.
     */
    private class RefreshDownloadsTask extends AsyncTask<Void, Object, Void> {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        private List<JSONObject> pendingInfos;
        private List<Integer> downloadIds;

        RefreshDownloadsTask(Context context) {
            this.context = context;
            pendingInfos = new ArrayList<>();
            downloadIds = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1152, new Class[]{Void[].class}, Void.class)) {
                return (Void) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 1152, new Class[]{Void[].class}, Void.class);
            }

            try {
                for (int i = 0, cnt = pendingAdInfos.size(); i < cnt; i++) {
                    JSONObject adInfo = pendingAdInfos.valueAt(i);

                    String mDownloadUrl = adInfo.optString("download_url");
                    String pkgName = adInfo.optString("pkg_name");
                    adInfo.optString("name");
                    DownloadInfo downloadInfo = AppDownloaderHolder.getInstance().getDownloadInfo
                            (contextRef.get(), mDownloadUrl);
                    if (downloadInfo == null) {
                        break;
                    }
                    switch (downloadInfo.getStatus()) {
                        case -3:
                            if (isAppInstalled(contextRef.get(), pkgName, "")) {
                                downloadIds.add(downloadInfo.getId());
                                JSONObject data = AppAdJsBridge.buildAppAdStatus(
                                        contextRef.get(), adInfo, downloadInfo);
                                pendingInfos.add(data);
                            } else if (Downloader.getInstance(contextRef.get())
                                    .isDownloadSuccessAndFileNotExist(downloadInfo)) {
                                downloadIds.add(downloadInfo.getId());
                                // Passing null makes buildAppAdStatus report status idle with no
                                // byte counts, so the page can offer a new download.
                                JSONObject data = AppAdJsBridge.buildAppAdStatus(
                                        contextRef.get(), adInfo, null);
                                pendingInfos.add(data);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (PatchProxy.isSupport(new Object[]{aVoid}, this, patchRedirect, false, 1153, new Class[]{Void.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{aVoid}, this, patchRedirect, false, 1153, new Class[]{Void.class}, void.class);
                return;
            }
            super.onPostExecute(aVoid);
            try {
                // Both lists grow together in each branch above, so index i in downloadIds matches
                // index i in pendingInfos.
                int cnt = downloadIds.size();
                for (int i = 0; i < cnt; i++) {
                    AppAdJsBridge.this.removePendingAd(
                            downloadIds.get(i));
                    AppAdJsBridge.this.sendEventMsg("app_ad_event",
                            pendingInfos.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the game remind manager's pending data and sets it to null right after, so gamePopup
     * hands each piece of pending data to the page only once.
     */
    public JSONObject getPendingProfileData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1208, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1208, new Class[0], JSONObject.class);
        }
        JSONObject data = GameRemindManager.getInstance().getPendingData();
        GameRemindManager.getInstance().setPendingData(null);
        return data;
    }

}
