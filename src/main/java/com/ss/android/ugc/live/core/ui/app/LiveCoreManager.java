/*
 * Connects the host app to the live SDK, the broadcast module and the wallet, and filters API
 * request URLs. The host first hands over credentials, callbacks, services and flags through the
 * static setters, then calls initialize once. initialize builds the singleton, whose constructor
 * installs AppSettings and registers it as the ApiRequest hook, and then configureLiveSdk and
 * configureWallet read the static fields. Player and broadcast flags take effect only when
 * applyPlayerSettings runs. The instance also keeps session state shared with RoomEnterHelper: the
 * mapped entry source of the last room intent and a pending room id.
 */
package com.ss.android.ugc.live.core.ui.app;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.ApiHook;
import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ugc.wallet.sdk.WalletContext;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.ss.android.common.HostConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.service.LiveCallback;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.bytedance.ugc.wallet.sdk.WalletListener;
import com.ss.android.essay.mi_upload.UploadService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_applog.IAppLogService;
import com.ss.android.http.legacy.client.utils.URIUtils;
import com.ss.android.ies.live.broadcast.BroadcastContext;
import com.ss.android.ies.live.broadcast.host.callback.BroadcastCallback;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.AliPayWithDrawGuideActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;
import com.ss.android.ies.live.sdk.app.AppSettings;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.adapter.AppLogAdapter;
import com.ss.android.ugc.live.core.ui.adapter.AppStateAdapter;
import com.ss.android.ugc.live.core.ui.adapter.DefaultLiveAdapter;
import com.ss.android.ugc.live.core.ui.adapter.FollowPresenterFactory;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.android.ugc.live.core.ui.adapter.StatsAdapter;
import com.ss.android.ugc.live.core.ui.adapter.ToastAdapter;
import com.ss.android.ugc.live.core.ui.adapter.UriHandlerAdapter;
import com.ss.android.ugc.live.core.ui.adapter.WalletFragmentAdapter;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;
import com.ss.android.ugc.live.core.ui.pay.PayDialogFactory;
import com.ss.android.ugc.live.core.ui.permission.RoomPermissionChecker;
import com.ss.android.ugc.live.core.ui.record.LiveRecordActivity;
import com.ss.android.ugc.live.core.ui.share.dialog.ShareDialogFactory;

import java.net.URI;

@SuppressWarnings({"unused", "UnusedDeclaration"}) public class LiveCoreManager implements ApiHook {
  private static LiveCoreManager instance;
  private static HostConfig hostConfig;
  private static String appId;
  private static String appKey;
  private static String appSecret;
  private static String aid;
  private static String appName;
  private static String appChannel;
  private static LiveCallback liveCallback;
  private static LiveEventListener2 loginHelper;
  private static WalletListener walletCallback;
  private static AppUtils appUtils;
  private static Class mainActivity;
  private static Class browserActivity;
  private static IAppLogService moduleAppLog;
  private static UploadService uploadService;
  private static IVideoPlayControlService videoPlayControlService;
  private static boolean debugViewOpen;
  private static boolean useTtPlayer;
  private static boolean useTtPlayerFallback;
  private static boolean broadcastFlagOne;
  private static boolean broadcastFlagTwo;

  // Copied from AppSettings on each refreshLiveState call.
  private int liveState;
  // Zero until setPendingRoomId stores a room id.
  private long pendingRoomId = 0;
  // Holds a value already mapped by RoomEnterHelper.mapEntrySource, so -1 means the request source
  // had no mapping.
  protected int mLiveEntryFrom;

  // Needs hostConfig to be set already, because it reads the context from it. It then replaces the
  // global AppSettings and installs this object as the request hook.
  private LiveCoreManager() {
    AppSettings.setInst(new AppSettings(hostConfig.getContext()));
    ApiRequest.setHook(this);
  }

  // Only the first call with a non-null config has any effect; later calls return at once. Every
  // setter for credentials, aid, callbacks and services must run before this, because the
  // configure methods read the static fields now, and values set afterwards are not forwarded.
  public static void initialize(HostConfig hostConfig) {
    if (LiveCoreManager.hostConfig != null) {
      return;
    }

    LiveCoreManager.hostConfig = hostConfig;
    instance = new LiveCoreManager();
    configureLiveSdk();
    configureWallet();
  }

  // Lazy double-checked creation for callers that arrive after initialize; the constructor still
  // reads hostConfig, so a config must already be stored.
  public static LiveCoreManager inst() {
    if (instance == null) {
      synchronized (LiveCoreManager.class) {
        if (instance == null) {
          instance = new LiveCoreManager();
        }
      }
    }
    return instance;
  }

  // The state is read right after refresh returns, so the cached value is whatever AppSettings
  // holds at that moment.
  public void refreshLiveState() {
    AppSettings.inst().refresh();
    liveState = AppSettings.inst().getLiveState();
  }

  public void pauseLive() {
    AppSettings.inst().pause();
  }

  // True while ConnectionManager holds a current room, which RoomEnterHelper sets whenever it
  // builds a room intent.
  public boolean hasActiveRoom() {
    return ConnectionManager.inst().getCurrentRoom() != null;
  }

  // After logout the web socket is reconnected, subject to the same device id check as
  // connectWebSocket.
  public void logoutLive() {
    AppSettings.inst().logout();
    connectWebSocket();
  }

  public int getLiveEntryFrom() {
    return mLiveEntryFrom;
  }

  public void setLiveEntryFrom(int entryFrom) {
    this.mLiveEntryFrom = entryFrom;
  }

  // ApiHook entry point for request URLs; the response hook below does nothing.
  @Override public String filterRequestUrl(String url) {
    return filterUrl(url);
  }

  @Override public void onResponse(String url) {

  }

  // While AppLog has no device id, no connection is attempted and only an error is logged.
  public void connectWebSocket() {
    if (!StringUtils.isEmpty(AppLog.getDeviceId())) {
      WebSocketManager.getInstance().connect();
    } else {
      Logger.e("ws", "device id is empty!");
    }
  }

  // The SDK version is always appended first. Only in the test sandbox is the first hotsoon in the
  // path then replaced by sandbox, keeping scheme, host, port, query and fragment. Example:
  // /hotsoon/feed/?a=1 becomes /sandbox/feed/?a=1&live_sdk_version=260.
  private static String filterUrl(String url) {
    url = addLiveSDKVersion(url);

    // in the test sandbox, requests go to the sandbox path instead of hotsoon
    if (SharePrefCache.inst().isTestSandbox()) {
      try {
        URI uri = URI.create(url);
        String path = uri.getPath();
        path = path.replaceFirst("hotsoon", "sandbox");
        url = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), path, uri.getQuery(),
            uri.getFragment()).toString();
      } catch (Exception e) {
        // If parsing or rebuilding fails, the URL is returned with the version parameter but
        // without the sandbox rewrite.
        Logger.d("api", "rewrite uri failed");
        return url;
      }
    }
    return url;
  }

  // The separator depends on whether a question mark appears after the first character: /a?b=1
  // gets &live_sdk_version=260, and /a gets ?live_sdk_version=260.
  private static String addLiveSDKVersion(String url) {
    int i = url.indexOf("?");
    return url + (i > 0 ? "&" : "?") + "live_sdk_version=" + 260;
  }

  public boolean isLiveEnabled() {
    return AppSettings.inst().isLiveEnabled();
  }

  public long getPendingRoomId() {
    return pendingRoomId;
  }

  public void setPendingRoomId(long pendingRoomId) {
    this.pendingRoomId = pendingRoomId;
  }

  // Credentials are only stored here; they reach the SDK and the wallet when initialize runs.
  public static void setAppCredentials(String id, String key, String secret) {
    appId = id;
    appKey = key;
    appSecret = secret;
  }

  public static void setAid(String aid) {
    LiveCoreManager.aid = aid;
  }

  public static void setLiveCallback(LiveCallback callback) {
    liveCallback = callback;
  }

  public static LiveCallback getLiveCallback() {
    return liveCallback;
  }

  public static void setLoginHelper2(LiveEventListener2 helper) {
    loginHelper = helper;
  }

  public static void setWalletCallback(WalletListener walletCallback) {
    LiveCoreManager.walletCallback = walletCallback;
  }

  public static void setAppUtils(AppUtils appUtils) {
    LiveCoreManager.appUtils = appUtils;
  }

  public static void setBrowserActivity2(Class clazz) {
    browserActivity = clazz;
  }

  public static void setMainActivity2(Class pMainActivity) {
    mainActivity = pMainActivity;
  }

  public static void setModuleAppLog(IAppLogService moduleAppLog) {
    LiveCoreManager.moduleAppLog = moduleAppLog;
  }

  public static void setUploadService(UploadService uploadService) {
    LiveCoreManager.uploadService = uploadService;
  }

  public static void setVideoPlayControlService(IVideoPlayControlService videoPlayControlService) {
    LiveCoreManager.videoPlayControlService = videoPlayControlService;
  }

  public static void setDebugViewOpen2(boolean debugViewOpen) {
    LiveCoreManager.debugViewOpen = debugViewOpen;
  }

  // The player and broadcast flags are only stored; applyPlayerSettings forwards them.
  public static void setUseTtPlayer(boolean useTtPlayer) {
    LiveCoreManager.useTtPlayer = useTtPlayer;
  }

  public static void setUseTtPlayerFallback(boolean useTtPlayerFallback) {
    LiveCoreManager.useTtPlayerFallback = useTtPlayerFallback;
  }

  public static void setBroadcastFlagOne(boolean broadcastFlagOne) {
    LiveCoreManager.broadcastFlagOne = broadcastFlagOne;
  }

  public static void setBroadcastFlagTwo(boolean broadcastFlagTwo) {
    LiveCoreManager.broadcastFlagTwo = broadcastFlagTwo;
  }

  public static void setAppName(String appName) {
    LiveCoreManager.appName = appName;
  }

  public static void setAppChannel(String appChannel) {
    LiveCoreManager.appChannel = appChannel;
  }

  // LiveSDKContext is installed with setInst before any inst() call in this method, so each later
  // setter configures the new instance.
  private static void configureLiveSdk() {
    LiveRouteRegistrar.registerRoutes(hostConfig.getContext());
    LiveSdkConfig.register(hostConfig.getContext(), appId, appKey, appSecret);
    // aid must hold a decimal integer string set through setAid beforehand; Integer.parseInt
    // throws NumberFormatException on null or non-numeric text, which aborts initialize.
    LiveSDKContext.setInst(new LiveSDKContext(hostConfig.getContext(), appSecret, Integer.parseInt(aid)));
    LiveSDKContext.inst().init();
    LiveSDKContext.inst().setPayDialogCreatorFactory(new PayDialogFactory());
    LiveSDKContext.inst().setAppLog(new AppLogAdapter());
    LiveSDKContext.inst().setDebugViewOpen(debugViewOpen);
    LiveSDKContext.inst().setFollowPresenterFactory(new FollowPresenterFactory());
    LiveSDKContext.inst().setMobClick(new StatsAdapter());
    LiveSDKContext.inst().setLoginHelper(loginHelper);
    LiveSDKContext.inst().setShareDialogCreatorFactory(new ShareDialogFactory());
    LiveSDKContext.inst().setProfileManager(new ProfileAdapter());
    LiveSDKContext.inst().setUpgradeHelper(new AppStateAdapter());
    LiveSDKContext.inst().setLoginDialogHelper(new ToastAdapter());
    LiveSDKContext.inst().setUserVerify(new UserVerifyHelper());
    LiveSDKContext.inst().setIAppUtils(appUtils);
    LiveSDKContext.inst().setBrowserActivity(browserActivity);
    LiveSDKContext.inst().setMainActivity(mainActivity);
    LiveSDKContext.inst().setCheckPushUtils(new DefaultLiveAdapter());
    LiveSDKContext.inst().setShowNoticeAfterFollow(true);
    LiveSDKContext.inst().setSchemaHandler(new UriHandlerAdapter());
    LiveSDKContext.inst().setShowNoticeAfterFollow(false);

    // The broadcast module gets the same app utils, name, channel and services that were stored
    // through the static setters.
    BroadcastContext broadcastContext = BroadcastContext.inst();
    broadcastContext.setPermissionChecker(new RoomPermissionChecker());
    broadcastContext.setBroadcastCallback(new BroadcastCallback());
    broadcastContext.setAppUtils(appUtils);
    broadcastContext.setAppName(appName);
    broadcastContext.setAppChannel(appChannel);
    broadcastContext.setAppLogService(moduleAppLog);
    broadcastContext.setUploadService(uploadService);

    // Router action 3 is the room screen that RoomEnterHelper.buildRoomIntent launches.
    UIRouter.getInstance().registerAction(3, EssayLiveActivity.class);
    UIRouter.getInstance().registerAction(21, LiveRecordActivity.class);
    UIRouter.getInstance().registerAction(22, AliPayWithDrawGuideActivity.class);
    UIRouter.getInstance().registerAction(23, WalletAndDiamondActivity.class);
    UIRouter.getInstance().registerAction(24, ChargeDealActivity.class);
    UIRouter.getInstance().registerAction(25, VerifyActivity.class);

    // The play control service is passed on as stored, so it is null if setVideoPlayControlService
    // was not called first.
    FloatLiveManager.getInstance().attachPlayControlService(videoPlayControlService);
  }

  // Builds a new WalletContext from appSecret and attaches the wallet listener, pay statistics,
  // shared settings cache and fragment provider.
  private static void configureWallet() {
    WalletContext.setInstance(new WalletContext(appSecret));
    WalletContext.getInstance().setListener(walletCallback);
    WalletContext.getInstance().setPayCallback(new StatsAdapter());
    WalletContext.getInstance().setSettingsCache(SharePrefCache.inst());
    WalletContext.getInstance().setFragmentProvider(new WalletFragmentAdapter());
  }

  // Call this after initialize and after the flag setters, because it reads LiveSDKContext.inst()
  // and BroadcastContext.inst() and pushes the stored flags into them.
  public static void applyPlayerSettings() {
    LiveSDKContext.inst().setUseTTplayer(useTtPlayer, useTtPlayerFallback);
    BroadcastContext.inst().setBroadcastFlagOne(broadcastFlagOne);
    BroadcastContext.inst().setBroadcastFlagTwo(broadcastFlagTwo);
  }
}
