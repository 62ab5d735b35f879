/*
 * Connects a WebView page's JavaScript calls to native app actions. It does this by adding
 * function names to the lists the base bridge keeps and by routing each incoming call in
 * handleJsCall to a private handler, which writes its reply into the data object or falls through
 * to the base class. App-ad downloads follow a two-step path: an AsyncTask queries
 * DownloadManagerWrapper by download_url in the background, then its onPostExecute either reports
 * a status object to the page with sendEventMsg or calls startDownload, which registers
 * downloadListener and records the ad JSON in pendingDownloads under the download id. The listener
 * pushes progress to the page and drops downloads it no longer needs to watch, onResume re-checks
 * recorded downloads, and onDestroy unregisters them all. Share calls depend on shareInfo, which
 * registerShareInfo must set first.
 */
package com.ss.android.essay.base.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.library.LibraryLoadHelper;
import com.bytedance.ies.sm.ServiceManager;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.alvabex.feature.fantasy.feature.share.InviteShareLauncher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DeviceRegistrationManager;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.listener.DownloadEventConfig;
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
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.sdk.data.ShareInfo;
import com.ss.android.share.core.channel.ShareChannel;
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
 * JsBridge between js and Java
 *
 */
public class EssayJsBridge extends GeolocationPromptDialog {
    /**
     * Passed to every PatchProxy.isSupport guard in the outer class. Nothing in this class assigns
     * it.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Maps a platform name sent by the page to the ShareChannel used by shareToPlatform. Keys must
     * match exactly, and a platform with no entry makes shareToPlatform do nothing. The map is
     * static and is filled once when the class loads.
     */
    private static final Map<String, ShareChannel> shareIconMap = new HashMap<String, ShareChannel>();
    /**
     * Stays null until registerShareInfo runs. shareToPlatform will not share without it, and
     * prepareShareThumb reads its image info.
     */
    private ShareInfo shareInfo;
    /**
     * Set only by the four-argument constructor. handleSpamAction reports true to it after a
     * successful unblock and false on cancel, and checks it for null first because the other
     * constructor leaves it unset.
     */
    private LoginResultListener antiSpamCallback;
    /**
     * Held weakly so the bridge does not keep the dialog alive. The dialog may already be
     * collected, so get() is checked for null before dismiss.
     */
    private WeakReference<AntiSpamDialog> spamDialogRef;
    /**
     * The app ad the page was opened for (with adLogExtra of the base). Nothing in the app hands
     * one to the bridge, so adId stays 0 and the ad paths below stay idle.
     */
    protected long adId;
    /**
     * Read by downloadTipApp, where an empty value makes the whole method do nothing, and copied
     * into the browser intents as bundle_download_url.
     */
    protected String adDownloadUrl;
    /**
     * Package that downloadTipApp tries to open before it falls back to downloading.
     */
    protected String adPackageName;
    /**
     * Display name passed to AppDownloadUtils.downloadApp when downloadTipApp starts a new
     * download.
     */
    protected String adAppName;
    /**
     * When non-null, downloadTipApp acts on this existing download record through
     * handleStatusClick instead of starting a new download.
     */
    protected DownloadManagerWrapper.DownloadTask2 adDownloadInfo;
    /**
     * Flipped once by initTfcc so the library loader is installed a single time per bridge,
     * however many encrypt or decrypt calls arrive.
     */
    private final AtomicBoolean tfccInited = new AtomicBoolean();
    /**
     * Maps a download id to the ad JSON it was started for. startDownload adds entries,
     * cancelDownload removes them, unregisterDownloadListeners clears them, and both
     * downloadListener and RestoreDownloadsTask look ad objects up here by id.
     */
    private LongSparseArray<JSONObject> pendingDownloads = new LongSparseArray<JSONObject>();
    static {
        shareIconMap.put("weixin", ShareChannel.WEIXIN);
        shareIconMap.put("weixin_moments",ShareChannel.WEIXIN_MOMENTS);
        shareIconMap.put("",ShareChannel.QQ);
        shareIconMap.put("qzone",ShareChannel.QZONE);
        shareIconMap.put("ic_login_weibo",ShareChannel.WEIBO);
    }

    /**
     * Passes the download event config straight to the base class and leaves antiSpamCallback and
     * spamDialogRef unset.
     */
    public EssayJsBridge(AppData appData, Context context, com.ss.android.download.DownloadEvent.DownloadEventConfig downloadEventConfig) {
        super(appData, context, downloadEventConfig);
    }

    /**
     * Used by the anti-spam flow. The base gets no download config, the result listener is kept
     * strongly, and the dialog is kept weakly.
     */
    public EssayJsBridge(AppData appData, Context context, LoginResultListener loginResultListener, AntiSpamDialog antiSpamDialog) {
       super(appData, context, null);
       antiSpamCallback = loginResultListener;
        spamDialogRef = new WeakReference<AntiSpamDialog>(antiSpamDialog);
    }

    /**
     * Returns the last ShareInfo built by registerShareInfo, or null if the page has not
     * registered one.
     */
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public void addJsFunctions(List<String> result) {
        // When PatchProxy.isSupport reports a redirect for this method's index and signature,
        // accessDispatch runs with the same arguments and the body is skipped. Most methods in
        // this class open with the same guard, each with its own index.
        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1214, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1214, new Class[]{List.class}, void.class);
            return;
        }
        // The base names go in first, and the names this bridge handles are appended after them.
        // handleJsCall also matches names not appended here, such as subscribe_app_ad,
        // share_to_platform and gamePopup.
        super.addJsFunctions(result);
        result.add("get_request_parameters");
        result.add("");
        result.add("open_offline_webview");
        result.add("send_app_log");
        result.add("download_app");
        result.add("open_third_app");
        result.add("registerShareInfo");
        result.add("open_share_board");
        result.add("goto_detail_page");
        result.add("goto_category_page");
        result.add("goto_user_page");
        result.add("page_state_change");
        result.add("openHotsoon");
        result.add("download_tipapp");
        result.add("send_spam_action_info");
        result.add("");
        result.add("charge");
        result.add("openEssay");
        result.add("encrypt");
        result.add("decrypt");
        result.add("deviceInfo");
    }

    /**
     * Appends two more names. handleJsCall handles both in its fallback chain.
     */
    @Override
    public void addExtraJsFunctions(List<String> result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1215, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1215, new Class[]{List.class}, void.class);
            return;
        }
        super.addExtraJsFunctions(result);
        result.add("shareToFriends");
        result.add("sendEventWithParams");
    }

    /**
     * Fixed app name returned to the base bridge.
     */
    @Override
    public String getAppName() {
        return "JokeEssay";
    }

    /**
     * Returns true when the call counts as handled. Names in the first chain run their handler,
     * set ret and skip the base class. openHotsoon returns what openHotsoonLive reports. Names in
     * the final else run a local handler and then let super.handleJsCall decide the result, except
     * gamePopup, encrypt and decrypt, which return true at once, and shareToFriends, which returns
     * false without asking the base. Handlers put reply fields into data.
     */
    @Override
    public boolean handleJsCall(JsMessage task, JSONObject data) throws Exception {
        if (PatchProxy.isSupport(new Object[]{task, data}, this, quickRedirect, false, 1216, new Class[]{JsMessage.class, JSONObject.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{task, data}, this, quickRedirect, false, 1216, new Class[]{JsMessage.class, JSONObject.class}, boolean.class);
        }
        // Debug log of the function name with its params appended.
        Logger.d("TTAndroidObject", task.func + task.params);
        boolean ret = false;
        if ("download_app".equals(task.func)) {
            downloadApp(task.params, data);
            ret = true;
        } else if ("subscribe_app_ad".equals(task.func)) {
            subscribeAppAd(task.params.getJSONObject("data"), data);
            ret = true;
        } else if ("unsubscribe_app_ad".equals(task.func)) {
            unsubscribeAppAd(task.params.getJSONObject("data"), data);
            ret = true;
        } else if ("download_app_ad".equals(task.func)) {
            downloadAppAd(task.params.getJSONObject("data"), data);
            ret = true;
        } else if ("cancel_download_app_ad".equals(task.func)) {
            cancelDownloadAppAd(task.params.getJSONObject("data"), data);
            ret = true;
        } else if ("open_third_app".equals(task.func)) {
            checkThirdAppInstalled(task.params, data);
            ret = true;
        } else if ("get_request_parameters".equals(task.func)) {
            fillDeviceInfo(data);
            ret = true;
        } else if ("goto_detail_page".equals(task.func)) {
            gotoDetailPage(task.params);
            ret = true;
        } else if ("goto_category_page".equals(task.func)) {
            gotoCategoryPage(task.params);
            ret = true;
        } else if ("goto_user_page".equals(task.func)) {
            gotoUserPage(task.params);
            ret = true;
        } else if ("registerShareInfo".equals(task.func)) {
            registerShareInfo(task.params, data);
            ret = true;
        } else if ("".equals(task.func)) {
            openBrowser(task.params);
            ret = true;
        } else if ("open_offline_webview".equals(task.func)) {
            openOfflineWebview(task.params);
            ret = true;
        } else if ("open_share_board".equals(task.func)) {
            openShareBoard();
            ret = true;
        } else if ("page_state_change".equals(task.func)) {
            onPageStateChange(task.params);
            ret = true;
        } else if ("send_app_log".equals(task.func)) {
            sendAppLog(task.params);
            ret = true;
        } else if ("share_to_platform".equals(task.func)) {
            shareToPlatform(task.params);
            ret = true;
        } else if ("openHotsoon".equals(task.func)) {
            // There is no fallback to the base here, so a missing LiveFeedBridge service makes the
            // call report false.
            return openHotsoonLive(task.params);
        } else {
            // Each handler in this chain still falls through to super.handleJsCall at the end,
            // unless its branch returns first.
            if ("download_tipapp".equals(task.func)) {
                downloadTipApp(data, task.params);
            } else if ("send_spam_action_info".equals(task.func)) {
                handleSpamAction(task.params);
            } else if ("".equals(task.func)) {
                closeActivity();
            } else if ("charge".equals(task.func)) {
                openLiveRoom(task.params);
            } else if("openEssay".equals(task.func)){
                openEssay();
            } else if ("gamePopup".equals(task.func)) {
                // Answers the page's callbackId directly. getPendingProfileData clears the stored
                // data as it reads it.
                sendCallbackMsg(task.callbackId, getPendingProfileData());
                return true;
            } else if ("encrypt".equals(task.func)) {
                // optString turns a missing data or token into an empty string. The outcome is
                // written into data as code plus a wrapped value.
                encrypt(task.params.optString("data"), task.params.optString("token"), data);
                return true;
            } else if ("decrypt".equals(task.func)) {
                decrypt(task.params.optString("data"), task.params.optString("token"), data);
                return true;
            } else if ("shareToFriends".equals(task.func)) {
                // The invite dialog needs an Activity, so a plain Context or a collected reference
                // opens nothing. ret is still false here, so the page sees the call as unhandled.
                Context context = contextRef.get();
                if (context instanceof Activity) {
                    InviteShareLauncher.showInviteDialog((Activity) context, task.params);
                }
                return ret;
            } else if ("sendEventWithParams".equals(task.func) && task.params != null) {
                String tag = task.params.optString("tag");
                if (!TextUtils.isEmpty(tag)) {
                    JSONObject extra = task.params.optJSONObject("extra");
                    EventTracker.getInstance().onEvent(tag, extra);
                }
            }
            ret = super.handleJsCall(task, data);
        }
        return ret;
    }

    /**
     * Finishes the host activity returned by getActivity.
     */
    private void closeActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1217, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1217, new Class[0], void.class);
            return;
        }
        getActivity().finish();
    }

    /**
     * Starts a payment through LiveService using the args object. If args is missing, the
     * JSONException is printed and nothing happens. If no LiveService is registered, nothing
     * happens either.
     */
    private void openLiveRoom(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1218, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1218, new Class[]{JSONObject.class}, void.class);
            return;
        }
        JSONObject live_info = null;
        try {
            live_info = data.getJSONObject("args");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (live_info != null) {
            LiveService liveService = ServiceManager.getService(LiveService.class);
            if (liveService != null) {
                // The callback gets this bridge so the payment result can come back to the page.
                LiveChargeCallback chargeCallback = new LiveChargeCallback(this);
                liveService.handleWechatPay(live_info, getActivity(), getWebView(), chargeCallback);
            }
        }
    }

    /**
     * Installs a LibraryLoader loader that loads native libraries through LibraryLoadHelper.
     * encrypt and decrypt call this before every Tfcc call.
     */
    private void initTfcc() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1219, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1219, new Class[0], void.class);
            return;
        }
        // getAndSet makes the check-and-mark a single atomic step, so even concurrent first calls
        // install the loader only once.
        if (!tfccInited.getAndSet(true)) {
            LibraryLoader.setLoader(new LibraryLoader.Loader() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void loadLibrary(String libName) {
                    if (PatchProxy.isSupport(new Object[]{libName}, this, quickRedirect, false, 1213, new Class[]{String.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{libName}, this, quickRedirect, false, 1213, new Class[]{String.class}, void.class);
                        return;
                    }
                    // Reads contextRef when a library is actually loaded, not when the loader is
                    // installed.
                    LibraryLoadHelper.loadLibrary(contextRef.get(), libName);
                }
            });
        }
    }

    /**
     * Maps the Tfcc outcome to code: error 0 with a non-empty result gives 1, error 0 with an
     * empty or null result gives -1, and any non-zero error gives 0. For example, errors[0] = 3
     * with a non-empty string still gives code 0. The value is always placed under data.value. If
     * JSONObject.put is given null, that key is left absent. handleJsCall ignores the boolean this
     * method returns.
     */
    private boolean encrypt(String data, String token, JSONObject resultObject) {
        if (PatchProxy.isSupport(new Object[]{data, token, resultObject}, this, quickRedirect, false, 1220, new Class[]{String.class, String.class, JSONObject.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{data, token, resultObject}, this, quickRedirect, false, 1220, new Class[]{String.class, String.class, JSONObject.class}, boolean.class);
        }
        initTfcc();
        // One-element array used as an out-parameter that Tfcc.encrypt fills with its error code.
        int[] errors = new int[1];
        String encoded = Tfcc.encrypt(token, data, errors);
        try {
            if (errors[0] == 0 && !TextUtils.isEmpty(encoded)) {
                resultObject.put("code", 1);
            } else if (errors[0] == 0 && TextUtils.isEmpty(encoded)) {
                resultObject.put("code", -1);
            } else {
                resultObject.put("code", 0);
            }
            JSONObject wrappedValue = new JSONObject();
            wrappedValue.put("value", encoded);
            resultObject.put("data", wrappedValue);
            return true;
        } catch (JSONException e) {
            // ignore
        }
        return false;
    }

    /**
     * Mirrors encrypt with Tfcc.decrypt: the same code mapping (1, -1 or 0) and the same
     * data.value wrapper for the result.
     */
    private boolean decrypt(String data, String token, JSONObject resultObject) {
        if (PatchProxy.isSupport(new Object[]{data, token, resultObject}, this, quickRedirect, false, 1221, new Class[]{String.class, String.class, JSONObject.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{data, token, resultObject}, this, quickRedirect, false, 1221, new Class[]{String.class, String.class, JSONObject.class}, boolean.class);
        }
        initTfcc();
        // One-element out-parameter for the decrypt error code.
        int[] errors = new int[1];
        String decoded = Tfcc.decrypt(token, data, errors);
        try {
            if (errors[0] == 0 && !TextUtils.isEmpty(decoded)) {
                resultObject.put("code", 1);
            } else if (errors[0] == 0 && TextUtils.isEmpty(decoded)){
                resultObject.put("code", -1);
            } else {
                resultObject.put("code", 0);
            }
            JSONObject wrappedValue = new JSONObject();
            wrappedValue.put("value", decoded);
            resultObject.put("data", wrappedValue);
            return true;
        } catch (JSONException e) {
            // ignore
        }
        return false;
    }

    /**
     * Handles two actions from the anti-spam page. unblock with status 1 reports success, logs
     * anti_spam/input and dismisses the dialog. unblock with any other status, including a missing
     * one that defaults to -1, does nothing. cancel reports failure, logs anti_spam/delete and
     * dismisses. Any other action is ignored.
     */
    private void handleSpamAction(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1223, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1223, new Class[]{JSONObject.class}, void.class);
            return;
        }

        if (data == null) {
            return;
        }
        String action = data.optString("action", "");
        if ("unblock".equals(action)) {
            int status = data.optInt("status", -1);
            if (status == 1) {
                if (antiSpamCallback != null) {
                    antiSpamCallback.onResult(true);
                }
                EventTracker.getInstance().onEvent(contextRef.get(), "anti_spam", "input");
                AntiSpamDialog spamDialog = spamDialogRef.get();
                if (spamDialog != null) {
                    spamDialog.dismiss();
                }
            }
        } else if ("cancel".equals(action)) {
            if (antiSpamCallback != null) {
                antiSpamCallback.onResult(false);
            }
            EventTracker.getInstance().onEvent(contextRef.get(), "anti_spam", "delete");
            AntiSpamDialog spamDialog = spamDialogRef.get();
            if (spamDialog != null) {
                spamDialog.dismiss();
            }
        }
    }

    /**
     * Looks up the ad's download state off the main thread. The reply does not go into result:
     * AppAdInfoTask later sends it to the page as an app_ad_event.
     */
    private void subscribeAppAd(JSONObject data, JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1224, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1224, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        AsyncTaskUtils.executeAsyncTask(new AppAdInfoTask(contextRef.get()), new JSONObject[]{data});
    }

    /**
     * Does nothing, but handleJsCall still reports unsubscribe_app_ad as handled.
     */
    private void unsubscribeAppAd(JSONObject data, JSONObject result) throws Exception {
    }

    /**
     * DownloadAppTask decides whether to launch, start, pause, resume or install. Like
     * subscribeAppAd, its reply reaches the page as an event rather than through result.
     */
    private void downloadAppAd(JSONObject data, JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1225, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1225, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        AsyncTaskUtils.executeAsyncTask(new DownloadAppTask(contextRef.get()), new JSONObject[]{data});
    }

    /**
     * Asks the user to confirm first. Only the positive button starts CancelDownloadTask; the
     * negative button has a null listener and just closes the dialog. data is final so the click
     * listener can capture it.
     */
    private void cancelDownloadAppAd(final JSONObject data, JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1226, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1226, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(contextRef.get());
        builder.setMessage(R.string.cancel_download_confirm);
        builder.setNegativeButton(R.string.label_cancel, null);
        builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 1147, new Class[]{DialogInterface.class, Integer.TYPE}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 1147, new Class[]{DialogInterface.class, Integer.TYPE}, void.class);
                    return;
                }
                try {
                    // The task removes the download in the background and tells the page in
                    // onPostExecute. Errors raised while starting it are printed and swallowed.
                    AsyncTaskUtils.executeAsyncTask(new CancelDownloadTask(contextRef.get()), new JSONObject[]{data});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Plain app download, separate from the ad flow. Missing params give code 0. Otherwise code is
     * 1 only for a positive download id; for example, a returned id of -1 gives code 0. No
     * listener is registered, so the page gets no progress events for it.
     */
    private void downloadApp(JSONObject data, JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1227, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1227, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (data == null) {
            result.put("code", 0);
        } else {
            String name = data.optString("app_name");
            long downloadId = AppDownloadUtils.startDownloadWithExtra(data.optString("download_url"), name, contextRef.get(), true, null);
            result.put("code", downloadId > 0 ? 1 : 0);
        }
    }

    /**
     * Opens or downloads the app ad described by the ad fields. It runs only when adDownloadUrl is
     * non-empty and the context is still alive.
     */
    private void downloadTipApp(JSONObject result, JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{result, data}, this, quickRedirect, false, 1228, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result, data}, this, quickRedirect, false, 1228, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (!TextUtils.isEmpty(adDownloadUrl) && contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            // Copies adId into a final local so the same id goes into every event logged below.
            final long id = adId;
            JSONObject logExtra = null;
            // logExtra carries log_extra and is_ad_event only when the base's adLogExtra is
            // non-empty; otherwise it stays empty. Any failure sets it to null.
            try {
                logExtra = new JSONObject();
                if (!StringUtils.isEmpty(this.adLogExtra)) {
                    logExtra.put("log_extra", this.adLogExtra);
                    logExtra.put("is_ad_event", "1");
                }
            } catch (Exception e) {
                logExtra = null;
            }

            // eventExtra is attached to the listener registrations below, so download events carry
            // the ad id and log extra.
            JSONObject eventExtra = AdLinkInfo.buildEventParams(id, 2, logExtra, null, null);
            // try to open the installed app, otherwise download it
            if (AppDownloadUtils.openUrlSchemeWithPackage(context, null, adPackageName)) {
                // Opening succeeded, so an AdDownloadEvent with the current time is posted.
                // click_open is logged only if the package also checks as installed.
                EventBus.getDefault().post(new AdDownloadEvent(System.currentTimeMillis()));
                if (EssayAppUtils.isPackageInstalled(context, adPackageName)) {
                    EventTracker.getInstance().onEvent(context, "detail_download_ad",
                        "click_open", id, 0, logExtra);
                }
            } else {
                // An existing download record is driven through handleStatusClick with its own
                // status and id. The listener is added only when that id is not negative.
                if (adDownloadInfo != null) {
                    DownloadManagerWrapper.handleStatusClick(context, adDownloadInfo.status, adDownloadInfo.id);
                    final long pkgDownloadId = adDownloadInfo.id;
                    if (pkgDownloadId >= 0) {
                        DownloadManagerWrapper.inst(context).addListener(Long.valueOf(pkgDownloadId), downloadListener, eventExtra);
                    }
                } else {
                    // Without a record, a new download starts and the listener is registered under
                    // whatever id downloadApp returns. Unlike startDownload, these registrations
                    // are not recorded in pendingDownloads, so cancelDownload and
                    // unregisterDownloadListeners, which act only on recorded ids, leave them in
                    // place.
                    long downloadId = AppDownloadUtils.downloadApp(adDownloadUrl, adAppName, context, true);
                    DownloadManagerWrapper.inst(context).addListener(Long.valueOf(downloadId), downloadListener, eventExtra);
                }
                // The action tag comes from the download record, which may be null. The category
                // is detail_ad for a fresh download and detail_download_ad when a record existed.
                String actionTag = EssayAppUtils.getDownloadActionTag(context, adDownloadInfo, 0);
                String categoryTag = (adDownloadInfo == null)? "detail_ad" : "detail_download_ad";
                EventTracker.getInstance().onEvent(context, categoryTag, actionTag, id, 0, logExtra);
            }
        }
    }

    /**
     * Tries to open the app named by pkg_name and pkg_class. code is 1 when openThirdApp returns
     * true and 0 otherwise. Missing params also give code 0.
     */
    private void checkThirdAppInstalled(JSONObject data, JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1229, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1229, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        if (data == null) {
            result.put("code", "0");
        } else {
            String data_package = data.optString("pkg_name");
            String data_class = data.optString("pkg_class");
            boolean code = AppDownloadUtils.openThirdApp(contextRef.get(), data_package, data_class);
            result.put("code", code ? 1 : 0);
        }
    }

    /**
     * Writes screen width, device ids, network type, app channel, name and version, and OS details
     * into result. Optional values are added only when non-empty, so the page must handle absent
     * keys.
     */
    private void fillDeviceInfo(JSONObject result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1230, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1230, new Class[]{JSONObject.class}, void.class);
            return;
        }
        result.put("screen_width",  UIUtils.getScreenWidth(getActivity()));
        Map<String, String> didInfo = new HashMap<String, String>();
        // Fills the local map with the install_id, device_id and openudid keys read below.
        DeviceRegistrationManager.fillDeviceIds(getActivity(), didInfo);
        String inst_id = didInfo.get("install_id");
        if (!StringUtils.isEmpty(inst_id)){
            result.put("", inst_id);
        }

        String dev_id = didInfo.get("device_id");
        if (!StringUtils.isEmpty(dev_id)){
            result.put("device_id", dev_id);
        }


        String net = NetworkUtils.getNetworkAccessType(getActivity());

        if (!StringUtils.isEmpty(net)) {
            result.put("", net);
        }
        result.put("channel", AppData.inst().getAppContext().getChannel());
        result.put("", AppData.inst().getAppContext().getAppId());
        result.put("app_name", AppData.inst().getAppContext().getAppName());
        result.put("version_code", AppData.inst().getAppContext().getVersionCode());
        result.put("device_platform", "android");
        result.put("device_type", android.os.Build.MODEL);
        result.put("os_api", String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Release strings longer than 10 characters are cut to their first 10. For example,
        // "4.4.4-custom-build" becomes "4.4.4-cust".
        String osVersion = Build.VERSION.RELEASE;
        if (osVersion != null && osVersion.length() > 10) {
            osVersion = Build.VERSION.RELEASE.substring(0, 10);
        }
        result.put("os_version", osVersion);

        String uuid = AppData.inst().getAppContext().getUuid();
        // The uuid is sent only when AppLog.isBadId rejects it as bad, that is, when it returns
        // false.
        if (!AppLog.isBadId(uuid)) {
            result.put("uuid", uuid);
        }

        String openUdId = didInfo.get("openudid");
        if (!StringUtils.isEmpty(openUdId)) {
            result.put("openudid", openUdId);
        }
    }

    /**
     * Opens ChannelActivity for category_id. A missing id defaults to -1 and opens nothing, while
     * 0 and above are accepted. The WebView tag names the hosting fragment and chooses which
     * enter_bar event is logged. refer stays an empty string on every path.
     */
    private void gotoCategoryPage(JSONObject data) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1231, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1231, new Class[]{JSONObject.class}, void.class);
            return;
        }

        int categoryId = data.optInt("category_id", -1);
        if (categoryId >=0 ) {
            String refer = "";
            WebView webView = getWebView();
            if (null != webView) {
                String tag = (String) webView.getTag();
                // Search host logs enter_bar/search. Feed and tab-browser hosts log
                // enter_bar/subscription with the category id. Any other tag logs nothing.
                if ((SearchFragment.class.getSimpleName()).equals(tag)) {
                    EventTracker.getInstance().onEvent(getActivity(), "enter_bar", "search");
                    refer = "";
                } else
                if ((FeedFragment.class.getSimpleName()).equals(tag) || (TabBrowserFragment.class.getSimpleName()).equals(tag)) {
                    EventTracker.getInstance().onEvent(getActivity(), "enter_bar", "subscription", categoryId, 0);
                }
            }
            ChannelActivity.start(getActivity(), categoryId, refer);
        }
    }

    /**
     * Opens the detail page through DetailModuleService when one is registered. group_id is sent
     * as a string. An empty one returns early, but a non-numeric one makes Long.parseLong throw,
     * and that error leaves handleJsCall. Only positive ids open anything.
     */
    private void gotoDetailPage(JSONObject data) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1232, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1232, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String group_id = data.optString("group_id");
        if (TextUtils.isEmpty(group_id)) {
            return;
        }

        long detailId = Long.parseLong(group_id);
        // scroll_to_comment equal to 1 becomes the view_comments extra. Any other value, or a
        // missing one, gives false.
        boolean scrollToComment = data.optInt("scroll_to_comment") == 1;
        if (detailId > 0) {
            DetailModuleService detailService = ServiceManager.getService(DetailModuleService.class);
            if (detailService != null) {
                String mixEvent = "";
                // The Intent is used only to build the extras; openDetail receives just its
                // Bundle.
                Intent intent = new Intent();
                intent.putExtra("get_detail_by_id", true);
                intent.putExtra("detail_id", detailId);
                intent.putExtra("view_comments", scrollToComment);
                intent.putExtra("mix_event", mixEvent);
                detailService.openDetail(getActivity(), intent.getExtras());
            }
        }
    }

    /**
     * Opens ProfileActivity for a positive user_id. Unlike gotoDetailPage there is no empty check,
     * so a missing or non-numeric user_id reaches Long.parseLong, and the NumberFormatException
     * leaves handleJsCall.
     */
    private void gotoUserPage(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1233, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1233, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String data_user_id = data.optString("user_id", "");
        long userId = Long.parseLong(data_user_id);
        if (userId > 0) {
            ProfileActivity.start(getActivity(), userId);
        }
    }

    /**
     * Opens the url in SimpleBrowserActivity, with the title extra only when one was given. The ad
     * extras are added only when adId is positive.
     */
    private void openBrowser(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1234, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1234, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String data_url = data.optString("url");
        String data_title = data.optString("title");
        if (!StringUtils.isEmpty(data_url)) {
            Intent intent = new Intent(getActivity(), SimpleBrowserActivity.class);
            intent.setData(Uri.parse(data_url));
            if (!StringUtils.isEmpty(data_title)) {
                intent.putExtra("title", data_title);
            }
            if (adId > 0) {
                intent.putExtra("bundle_is_from_app_ad", true);
                intent.putExtra("hide_more", false);
                intent.putExtra("bundle_download_url", adDownloadUrl);
                intent.putExtra("", adId);
                intent.putExtra("bundle_app_ad_from", 2);
                intent.putExtra("bundle_download_app_log_extra", this.adLogExtra);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens the url in IESSimpleBrowserActivity. The toolbar is shown unless hideFooter is true.
     */
    private void openOfflineWebview(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1235, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1235, new Class[]{JSONObject.class}, void.class);
            return;
        }
        String data_url = data.optString("url");
        String title = data.optString("title");
        boolean hideFooter = data.optBoolean("hideFooter", false);

        if (!StringUtils.isEmpty(data_url)) {
            Intent intent = new Intent(getActivity(), IESSimpleBrowserActivity.class);
            intent.putExtra("show_toolbar", !hideFooter);
            intent.setData(Uri.parse(data_url));

            // With no title from the page, the bundle_user_webview_title flag is set instead.
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            } else {
                intent.putExtra("bundle_user_webview_title", true);
            }
            // Same ad extras as openBrowser, added only for a positive adId.
            if (adId > 0) {
                intent.putExtra("bundle_is_from_app_ad", true);
                intent.putExtra("hide_more", false);
                intent.putExtra("bundle_download_url", adDownloadUrl);
                intent.putExtra("", adId);
                intent.putExtra("bundle_app_ad_from", 2);
                intent.putExtra("bundle_download_app_log_extra", this.adLogExtra);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Warms the share thumbnail, then posts CommentAction(null) on the default EventBus for its
     * subscribers.
     */
    private void openShareBoard() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1236, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1236, new Class[0], void.class);
            return;
        }
        prepareShareThumb();
        EventBus.getDefault().post(new CommentAction(null));
    }

    /**
     * Posts OpenEssayEvent on the default EventBus. The bridge itself does nothing else.
     */
    private void openEssay() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1237, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1237, new Class[0], void.class);
            return;
        }
        EventBus.getDefault().post(new OpenEssayEvent());
    }

    /**
     * Reacts only to the user_action:subscribe and user_action:unsubscribe types; any other type
     * returns early. When the channel is known, its subscribed flag and time are updated (the
     * current millis on subscribe, 0 on unsubscribe), saved through ChannelManager, and announced
     * with the channel. An unknown id still sends a change notice, with null.
     */
    private void onPageStateChange(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1238, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1238, new Class[]{JSONObject.class}, void.class);
            return;
        }
        int id = data.optInt("");
        String type = data.optString("type");
        boolean subscribe = false;
        if ("user_action:subscribe".equals(type)) {
            subscribe = true;
        } else if (!"user_action:unsubscribe".equals(type)) {
            return;
        }

        DiscoveryListManager events = DiscoveryListManager.getInstance(null);
        ChannelItem channel = events.getChannelItem(id);
        if (channel != null) {
            // The in-memory item is changed before saveSubscribeState, so listeners notified
            // afterwards see the same state that was stored.
            channel.is_subscribed = subscribe;
            channel.subscribe_time = subscribe ? System.currentTimeMillis() : 0;
            ChannelManager.getInstance((Context) null).saveSubscribeState(channel.id, channel.is_subscribed,
                    channel.subscribe_time);
            events.notifySubscribeChanged(channel, true);
        } else {
            events.notifySubscribeChanged(null, true);
        }
    }

    /**
     * Replaces any earlier shareInfo with one built from the page's fields. Missing strings become
     * empty through optString, and a missing isVideo becomes false. The thumbnail is then fetched
     * so a later share can use it.
     */
    private void registerShareInfo(JSONObject data, JSONObject result) {
        if (PatchProxy.isSupport(new Object[]{data, result}, this, quickRedirect, false, 1239, new Class[]{JSONObject.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, result}, this, quickRedirect, false, 1239, new Class[]{JSONObject.class, JSONObject.class}, void.class);
            return;
        }
        String title = data.optString("title");
        String desc = data.optString("desc");
        String imageUrl = data.optString("image");
        String targetUrl = data.optString("url");
        boolean isVideo = data.optBoolean("isVideo");
        String openUrl = data.optString("in_app_url");
        shareInfo = new ShareInfo(title, desc, imageUrl, targetUrl, isVideo);
        shareInfo.setInAppUrl(openUrl);
        prepareShareThumb();
    }

    /**
     * Starts a background download of the share image only when image info exists, the context is
     * alive and the cache file for the image key is missing. A cached image means nothing happens.
     * Each call that finds the file missing starts its own thread.
     */
    private void prepareShareThumb()
    {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1240, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1240, new Class[0], void.class);
            return;
        }
        final ImageInfo imageInfo = shareInfo.getImageInfo();
        Context context = contextRef == null?null:contextRef.get();
        if(imageInfo != null && context != null)
        {
            final ImageCacheManager cacheManager = new ImageCacheManager(context);
            if(!(new File(cacheManager.getCachePath(imageInfo.mKey))).exists())
            {
                final Context thumbContext = context;
                (new ThreadPlus(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1258, new Class[0], void.class)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1258, new Class[0], void.class);
                            return;
                        }
                        // Runs on the download-thumb thread, so the cache fill does not block the
                        // caller.
                        ImageCacheManager.ensureImageCached(thumbContext, imageInfo, cacheManager, true);
                    }

                }, "download-thumb", true)).start();
            }
        }
    }


    /**
     * Shares only when platform has an entry in shareIconMap, the context is alive and shareInfo
     * is registered. For example, qzone maps to ShareChannel.QZONE, while a name absent from the
     * map does nothing. The context is cast to Activity for ShareAction.
     */
    private void shareToPlatform(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1241, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1241, new Class[]{JSONObject.class}, void.class);
            return;
        }

        String platform = data.optString("platform");
        Context context = contextRef == null?null:contextRef.get();
        if(!StringUtils.isEmpty(platform) && shareIconMap.get(platform) != null && context != null && shareInfo != null)
        {
            // Called again here so a thumbnail missing since registration is fetched before
            // sharing.
            prepareShareThumb();
            (new ShareAction((Activity)context, shareInfo, "")).share(shareIconMap.get(platform));
        }
    }

    /**
     * Forwards an analytics event from the page. group_id, value and ext_value become longs only
     * when they are all digits; otherwise they stay 0. A non-empty value then replaces the group
     * id. For example, group_id "55" with value "7" logs id 7, and with no value it logs 55. A
     * digits-only string beyond the long range still reaches Long.parseLong and throws.
     */
    private void sendAppLog(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1242, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1242, new Class[]{JSONObject.class}, void.class);
            return;
        }

        Logger.d("TTAndroidObject", "sendAppLog " + data.toString());
        String data_group_id = data.optString("group_id", "");
        long dataGroupId = 0l;
        if (!TextUtils.isEmpty(data_group_id) && TextUtils.isDigitsOnly(data_group_id)) {
            dataGroupId = Long.parseLong(data_group_id);
        }
        String event = data.optString("event");
        String label = data.optString("label");
        String data_value = data.optString("value", "");
        String data_extra = data.optString("ext_value", "");
        JSONObject obj = data.optJSONObject("");

        // When an extra object is present, its log_extra string is rewritten through
        // EssayAd.formatLogExtra. A JSONException on put leaves the original string.
        if (null != obj) {
           String log_extra = obj.optString("log_extra", "");
           if (!TextUtils.isEmpty(log_extra)) {
               try {
                   obj.put("log_extra", EssayAd.formatLogExtra(log_extra));
               } catch (JSONException e) {

               }
           }
        }

        long value = 0l;
        long extValue = 0l;
        if (!TextUtils.isEmpty(data_value) && TextUtils.isDigitsOnly(data_value)) {
            value = Long.parseLong(data_value);
        }

        if (!TextUtils.isEmpty(data_extra) && TextUtils.isDigitsOnly(data_extra)) {
            extValue = Long.parseLong(data_extra);
        }

        if (!TextUtils.isEmpty(data_value)) {
           dataGroupId = value;
        }
        EventTracker.getInstance().onEvent(getActivity(), event, label, dataGroupId, extValue, obj);
    }

    /**
     * Returns true only when a LiveFeedBridge service exists and its tryOpenLive accepts the data.
     */
    private boolean openHotsoonLive(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1243, new Class[]{JSONObject.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1243, new Class[]{JSONObject.class}, boolean.class);
        }
        LiveFeedBridge liveFeedBridge = ServiceManager.getService(LiveFeedBridge.class);
        return liveFeedBridge != null && liveFeedBridge.tryOpenLive(getActivity(), data);
    }

    /**
     * Runs the base teardown first, then detaches downloadListener from every recorded download.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1244, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1244, new Class[0], void.class);
            return;
        }
        super.onDestroy();
        unregisterDownloadListeners();
    }

    /**
     * Runs the base resume first, then re-checks the recorded downloads in the background.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1245, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1245, new Class[0], void.class);
            return;
        }
        super.onResume();
        restoreDownloads();
    }

    /**
     * Removes the listener for each recorded id, then clears the map. After this, listener
     * callbacks for these ids stop reaching the page.
     */
    private void unregisterDownloadListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1246, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1246, new Class[0], void.class);
            return;
        }
        DownloadManagerWrapper manager = DownloadManagerWrapper.inst(contextRef.get());
        // N is read once, which is safe because nothing is removed inside the loop.
        for (int i = 0, N = pendingDownloads.size(); i < N; ++i) {
            manager.removeListener(pendingDownloads.keyAt(i), downloadListener);
        }
        pendingDownloads.clear();
    }

    /**
     * Stops watching one download. It acts only when the id is recorded, removes the listener and
     * then drops the entry. The download itself stays in the manager; CancelDownloadTask removes
     * it with removeDownload.
     */
    private void cancelDownload(long downloadId) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(downloadId)}, this, quickRedirect, false, 1247, new Class[]{Long.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(downloadId)}, this, quickRedirect, false, 1247, new Class[]{Long.TYPE}, void.class);
            return;
        }
        if (pendingDownloads.get(downloadId) != null) {
            DownloadManagerWrapper.inst(contextRef.get()).removeListener(downloadId, downloadListener);
            pendingDownloads.remove(downloadId);
        }
    }

    /**
     * Starts watching a download for an ad. The ad's extra goes in as log_extra, and the event
     * parameters carry the ad's pkg_name. The ad JSON is recorded only after addListener succeeds.
     * Any exception is ignored and leaves the entry unrecorded.
     */
    private void startDownload(long downloadId, final JSONObject adObject) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(downloadId), adObject}, this, quickRedirect, false, 1248, new Class[]{Long.TYPE, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(downloadId), adObject}, this, quickRedirect, false, 1248, new Class[]{Long.TYPE, JSONObject.class}, void.class);
            return;
        }
        try {
            JSONObject logExtra = new JSONObject();
            logExtra.putOpt("log_extra", ExtraJsonUtils.getExtra(adObject));
            JSONObject eventExtra = AdLinkInfo.buildEventParams(adObject.optLong(""),
                    9, logExtra, " ", adObject.optString("pkg_name"));
            DownloadManagerWrapper.inst(contextRef.get()).addListener(Long.valueOf(downloadId), downloadListener, eventExtra);
            pendingDownloads.put(downloadId, adObject);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Runs the restore check with the context current at resume time.
     */
    private void restoreDownloads() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1249, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1249, new Class[0], void.class);
            return;
        }
        AsyncTaskUtils.executeAsyncTask(new RestoreDownloadsTask(contextRef.get()), new Void[0]);
    }

    /**
     * Looks in the background for recorded downloads with status 8 whose package is now installed
     * or whose file is gone. On the main thread it then stops watching each one it found and sends
     * its status to the page.
     */
    private class RestoreDownloadsTask extends AsyncTask<Void, Object, Void> {
        public static ChangeQuickRedirect quickRedirect;
        private Context context;
        /**
         * Kept parallel with downloadIds: the entry at index i describes the download at index i.
         */
        private List<JSONObject> adObjects;
        /**
         * Ids to stop watching in onPostExecute, in the same order as adObjects.
         */
        private List<Long> downloadIds;

        RestoreDownloadsTask(Context context) {
            this.context = context;
            adObjects = new ArrayList<JSONObject>();
            downloadIds = new ArrayList<Long>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 1209, new Class[]{Void[].class}, Void.class)) {
                return (Void) PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, 1209, new Class[]{Void[].class}, Void.class);
            }
            try {
                DownloadManagerWrapper manager = DownloadManagerWrapper.inst(context);
                for (int i = 0, N = pendingDownloads.size(); i < N; ++i) {
                    final JSONObject adObject = pendingDownloads.valueAt(i);
                    DownloadManagerWrapper.DownloadTask2 task = manager.queryDownloadInfo(adObject.optString("download_url"));
                    if (task == null) {
                        break;
                    }
                    switch (task.status) {
                        case 8:
                            // An installed package is reported with the record, which
                            // buildAppAdStatus turns into installed. A missing file is reported
                            // without a record, which becomes idle.
                            if (isPackageInstalled(context, adObject.getString("pkg_name"), "")) {
                                downloadIds.add(task.id);
                                JSONObject appAdInfo = buildAppAdStatus(context, adObject, task);
                                adObjects.add(appAdInfo);
                            } else if (DownloadManagerWrapper.inst(context).isDownloadFileMissing(task) ) {
                                downloadIds.add(task.id);
                                JSONObject appAdInfo = buildAppAdStatus(context, adObject, null);
                                adObjects.add(appAdInfo);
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
        protected void onPostExecute(Void arg) {
            if (PatchProxy.isSupport(new Object[]{arg}, this, quickRedirect, false, 1210, new Class[]{Void.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{arg}, this, quickRedirect, false, 1210, new Class[]{Void.class}, void.class);
                return;
            }
            super.onPostExecute(arg);
            try {
                // Runs on the main thread. Each found download is removed from tracking before its
                // status is sent.
                for (int i = 0, N = downloadIds.size(); i < N; ++i) {
                    cancelDownload(downloadIds.get(i));
                    sendEventMsg("app_ad_event", adObjects.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A single listener instance shared by every registration in this class. Callbacks carry the
     * download id, which selects the ad object recorded in pendingDownloads.
     */
    private DownloadEventConfig downloadListener = new DownloadEventConfig() {
        public static ChangeQuickRedirect quickRedirect;

        // One flag for the whole listener, never reset once set.
        boolean finishReported = false;

        // Download start is not reported to the page.
        @Override
        public void onDownloadStart(long freeSpace) {
        }

        @Override
        public void onDownloadUpdate(DownloadManagerWrapper.DownloadTask update, int _unused, long idleSpaceBytes, long totalBytes, long currentBytes) {
            if (PatchProxy.isSupport(new Object[]{update, Integer.valueOf(_unused), Long.valueOf(idleSpaceBytes), Long.valueOf(totalBytes), Long.valueOf(currentBytes)}, this, quickRedirect, false, 1154, new Class[]{DownloadManagerWrapper.DownloadTask.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{update, Integer.valueOf(_unused), Long.valueOf(idleSpaceBytes), Long.valueOf(totalBytes), Long.valueOf(currentBytes)}, this, quickRedirect, false, 1154, new Class[]{DownloadManagerWrapper.DownloadTask.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, void.class);
                return;
            }
            // The wrapper hands over its records (DownloadTask2).
            DownloadManagerWrapper.DownloadTask2 task = (DownloadManagerWrapper.DownloadTask2) update;
            try {
                JSONObject jsObject = buildAppAdStatus(contextRef.get(), pendingDownloads.get(task.id), task);
                // Sent through dispatchAppAdEvent so sendEventMsg runs on the WebView's thread.
                dispatchAppAdEvent("app_ad_event", jsObject);
                switch (task.status) {
                    case 4:
                    case 16:
                        cancelDownload(task.id);
                        break;
                    case 8:
                        // the finish event is logged only once
                        if (!finishReported) {
                            JSONObject downloadInfo = pendingDownloads.get(task.id);
                            AppLog.onEvent(contextRef.get(), "umeng", downloadInfo.optString("source") + "_app_ad", "download_finish", downloadInfo.optLong(""), 0, ExtraJsonUtils.getExtra(downloadInfo));
                        }
                        finishReported = true;
                        // A finished download that is neither installed nor missing stays watched,
                        // so a later update can still report its install.
                        if (DownloadFileUtils.isDownloadedApkInstalled(contextRef.get(), task.filePath)) {
                            cancelDownload(task.id);
                        } else {
                            if (DownloadManagerWrapper.inst(contextRef.get()).isDownloadFileMissing(task)) {
                                cancelDownload(task.id);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a click on an ad's download button. No record plus an installed package launches the
     * app. No record otherwise starts a download and logs click events. An existing record goes
     * through handleStatusClick, and its status chooses which click event is logged. onPostExecute
     * registers the listener for any non-negative downloadId.
     */
    private class DownloadAppTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect quickRedirect;
        private Context context;
        private JSONObject adObject;
        /**
         * -1 means there is nothing to watch; only paths that reach a real download set it.
         */
        private long downloadId = -1;
        private long pendingDownloadId = -1;

        DownloadAppTask(Context context) throws Exception {
            this.context = context;
        }


        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 1133, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, 1133, new Class[]{JSONObject[].class}, JSONObject.class);
            }
            adObject = params[0];
            try {
                String name = adObject.optString("name");
                String downloadUrl = adObject.optString("download_url");
                DownloadManagerWrapper.DownloadTask2 task = DownloadManagerWrapper.inst(context).queryDownloadInfo(downloadUrl);
                String pkgName = adObject.getString("pkg_name");
                long appId = adObject.optLong("");
                String appIdFrom = adObject.optString("source");
                if (task == null && isPackageInstalled(context, pkgName, "")) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a
                    // Context that may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (task == null) {
                    // The returned id is kept even when negative; onPostExecute's >= 0 check
                    // filters that case out.
                    downloadId = AppDownloadUtils.startDownloadWithExtra(downloadUrl, name, context, true, null);
                    JSONObject eventPayload = new JSONObject();
                    eventPayload.putOpt("", appId).putOpt("url"
                            , adObject.optString("download_url"));
                    AppLog.onEvent(context, "", "app_download"
                            , appIdFrom + "_app_ad", 0, 0, eventPayload);
                    JSONObject logExtra = new JSONObject();
                    logExtra.put("extra", ExtraJsonUtils.getExtra(adObject));
                    AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                            , "click", appId, 0, logExtra);
                    AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                            , "click_start", appId, 0, logExtra);
                } else {
                    DownloadManagerWrapper.handleStatusClick(context, task.status, task.id);
                    JSONObject logExtra = new JSONObject();
                    logExtra.put("extra", ExtraJsonUtils.getExtra(adObject));
                    switch (task.status) {
                        case 1:
                        case 2:
                            AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                                    , "click_pause", appId, 0, logExtra);
                            // The local record is set to 4 so the status returned to the page
                            // reflects the pause click just logged, not the queried state.
                            // downloadId stays -1 on this path, so onPostExecute registers
                            // nothing.
                            task.status = 4;
                            return buildAppAdStatus(context, adObject, task);
                        case 4:
                        case 16:
                            // Resuming reuses the existing id, so onPostExecute starts watching it
                            // again.
                            downloadId = task.id;
                            AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                                    , "click_continue", appId, 0, logExtra);
                            break;
                        case 8:
                            if (isPackageInstalled(context, pkgName, "")) {
                                AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                                        , "click_open", appId, 0, logExtra);
                            } else {
                                AppLog.onEvent(context, "umeng", appIdFrom + "_app_ad"
                                        , "click_install", appId, 0, logExtra);
                            }
                            // A finished download is watched too, which lets the listener report
                            // and stop tracking it once installed.
                            downloadId = task.id;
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
        protected void onPostExecute(JSONObject arg) {
            if (PatchProxy.isSupport(new Object[]{arg}, this, quickRedirect, false, 1134, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{arg}, this, quickRedirect, false, 1134, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(arg);
            try {
                if (arg != null && pendingDownloadId >= 0) {
                    cancelDownload(pendingDownloadId);
                    sendEventMsg("app_ad_event", arg);
                } else if (downloadId >= 0) {
                    startDownload(downloadId, adObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports an ad's current download state to the page and starts watching downloads with status
     * 1, 2 or 8. A record whose file is missing is removed from the manager and treated as no
     * record.
     */
    private class AppAdInfoTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect quickRedirect;
        private Context context;
        /**
         * Set only at the end of a successful doInBackground, so after an exception it stays null
         * and onPostExecute registers nothing.
         */
        private DownloadManagerWrapper.DownloadTask2 downloadInfo;
        private JSONObject adObject;

        AppAdInfoTask(Context context) {
            this.context = context;
        }


        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 1254, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, 1254, new Class[]{JSONObject[].class}, JSONObject.class);
            }
            JSONObject adObject = params[0];
            JSONObject appAdInfo = null;
            try {
                String downloadUrl = adObject.optString("download_url");
                DownloadManagerWrapper.DownloadTask2 task = DownloadManagerWrapper.inst(context).queryDownloadInfo(downloadUrl);
                if (task != null && DownloadManagerWrapper.inst(context).isDownloadFileMissing(task)) {
                    DownloadManagerWrapper.inst(context).removeDownload(task.id);
                    task = null;
                }
                appAdInfo = buildAppAdStatus(context, adObject, task);
                // With no record neither byte field exists yet, so total_bytes takes the default 1
                // and current_bytes then copies it, giving 1 of 1 for an installed app.
                if (task == null && isPackageInstalled(context, adObject.getString("pkg_name"), "")) {
                    appAdInfo.put("status", "installed");
                    appAdInfo.put("total_bytes", appAdInfo.optLong("current_bytes", 1));
                    appAdInfo.put("current_bytes", appAdInfo.optLong("total_bytes"));
                }
                downloadInfo = task;
                this.adObject = adObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appAdInfo;
        }

        @Override
        protected void onPostExecute(JSONObject arg) {
            if (PatchProxy.isSupport(new Object[]{arg}, this, quickRedirect, false, 1255, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{arg}, this, quickRedirect, false, 1255, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(arg);
            try {
                // The status goes out first. Only records with status 1, 2 or 8 are then watched;
                // statuses 4 and 16 are reported but not tracked.
                sendEventMsg("app_ad_event", arg);
                if (downloadInfo != null) {
                    switch (downloadInfo.status) {
                        case 1:
                        case 2:
                        case 8:
                            startDownload(downloadInfo.id, adObject);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the ad's download record in the background and returns a cancel_download reply. With
     * no record it returns null and the page gets no event.
     */
    private class CancelDownloadTask extends AsyncTask<JSONObject, Object, JSONObject> {
        public static ChangeQuickRedirect quickRedirect;
        private Context context;
        private JSONObject adObject;
        /**
         * Stays -1 unless a record was removed, and onPostExecute returns early in that case.
         */
        private long downloadId = -1;

        CancelDownloadTask(Context context) throws Exception {
            this.context = context;
        }


        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 1105, new Class[]{JSONObject[].class}, JSONObject.class)) {
                return (JSONObject) PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, 1105, new Class[]{JSONObject[].class}, JSONObject.class);
            }
            adObject = params[0];
            try {
                String downloadUrl = adObject.optString("download_url");
                DownloadManagerWrapper.DownloadTask2 task = DownloadManagerWrapper.inst(context).queryDownloadInfo(downloadUrl);
                if (task != null) {
                    DownloadManagerWrapper.inst(context).removeDownload(task.id);
                    JSONObject data = new JSONObject();
                    data.put("appad", adObject);
                    data.put("status", "cancel_download");
                    data.put("message", "success");
                    downloadId = task.id;
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject arg) {
            if (PatchProxy.isSupport(new Object[]{arg}, this, quickRedirect, false, 1104, new Class[]{JSONObject.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{arg}, this, quickRedirect, false, 1104, new Class[]{JSONObject.class}, void.class);
                return;
            }
            super.onPostExecute(arg);
            if (arg == null || downloadId < 0) {
                return;
            }
            sendEventMsg("app_ad_event", arg);
            // The reply is sent before tracking stops, so the page learns of the cancel even
            // though the listener is detached right after.
            cancelDownload(downloadId);
        }
    }

    /**
     * Posts sendEventMsg to the WebView's message queue, so download callbacks arriving on other
     * threads reach the page from the UI thread.
     */
    private void dispatchAppAdEvent(final String event, final JSONObject result) {
        if (PatchProxy.isSupport(new Object[]{event, result}, this, quickRedirect, false, 1250, new Class[]{String.class, JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{event, result}, this, quickRedirect, false, 1250, new Class[]{String.class, JSONObject.class}, void.class);
            return;
        }
        webViewRef.get().post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1256, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1256, new Class[0], void.class);
                    return;
                }
                sendEventMsg(event, result);
            }
        });
    }

    /**
     * Static pass-through to AppDownloadUtils.isAppInstalled, so the static buildAppAdStatus and
     * the tasks can share it.
     */
    private static boolean isPackageInstalled(Context context, final String packageName, String token) {
        if (PatchProxy.isSupport(new Object[]{context, packageName, token}, null, quickRedirect, true, 1251, new Class[]{Context.class, String.class, String.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, packageName, token}, null, quickRedirect, true, 1251, new Class[]{Context.class, String.class, String.class}, boolean.class);
        }
        return (AppDownloadUtils.isAppInstalled(context, packageName, token));
    }

    /**
     * Builds the app_ad_event payload. With a record it holds the ad, a status string chosen by
     * task.status, message success and both byte counts. Status 8 becomes installed or
     * download_finished depending on the package check. Without a record it holds the ad with
     * status idle and no byte fields.
     */
    private static JSONObject buildAppAdStatus(Context context, JSONObject adObject, DownloadManagerWrapper.DownloadTask2 task) throws Exception {
        if (PatchProxy.isSupport(new Object[]{context, adObject, task}, null, quickRedirect, true, 1252, new Class[]{Context.class, JSONObject.class, DownloadManagerWrapper.DownloadTask2.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context, adObject, task}, null, quickRedirect, true, 1252, new Class[]{Context.class, JSONObject.class, DownloadManagerWrapper.DownloadTask2.class}, JSONObject.class);
        }
        JSONObject appAdInfo = new JSONObject();
        if (task != null) {
            String status;
            switch (task.status) {
                case 1:
                case 2:
                    status = "";
                    break;
                case 4:
                    status = "";
                    break;
                case 8:
                    if (isPackageInstalled(context, adObject.getString("pkg_name"), "")) {
                        status = "installed";
                    } else {
                        status = "download_finished";
                    }
                    break;
                case 16:
                    status = "";
                    break;
                default:
                    status = "";
                    break;
            }
            appAdInfo.put("appad", adObject);
            appAdInfo.put("status", status);
            appAdInfo.put("message", "success");
            appAdInfo.put("total_bytes", task.totalBytes);
            appAdInfo.put("current_bytes", task.currentBytes);
        } else {
            appAdInfo.put("appad", adObject);
            appAdInfo.put("status", "idle");
            appAdInfo.put("message", "success");
        }

        return appAdInfo;
    }

    /**
     * Reads GameRemindManager's pending data, then sets it to null.
     */
    public JSONObject getPendingProfileData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1253, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1253, new Class[0], JSONObject.class);
        }
        JSONObject result = GameRemindManager.getInstance().getPendingData(); // the pending data is handed out only once
        GameRemindManager.getInstance().setPendingData(null);
        return result;
    }
}
