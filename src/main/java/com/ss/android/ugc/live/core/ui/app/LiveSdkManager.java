/*
 * Connects the host app to the live-streaming and wallet SDKs and filters their HTTP requests.
 * Hosts call the static setters first, then call initialize once with an AppContext. That creates
 * the singleton, whose constructor installs LiveSettingsManager and registers it as a request
 * filter; initLiveSdk and initWalletSdk then copy the stored fields into the SDK singletons. Every
 * URL that passes the filter gains a live_sdk_version parameter, and in the test sandbox its path
 * is also rewritten. applyPlayerSettings pushes the player and broadcast flags separately, each
 * time it is called.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.RequestFilter;
import com.bytedance.ies.api.RequestFilters;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.LiveDataSource;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.http.legacy.client.utils.URIUtils;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.provider.FragmentProvider;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivity;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyNavigator;
import com.ss.android.ies.live.broadcast.wallet.ui.AliPayWithDrawGuideActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.app.UserVerify;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.analytics.AnalyticsEventSink;
import com.ss.android.ugc.live.core.ui.adapter.AppLogAdapter;
import com.ss.android.ugc.live.core.ui.adapter.DefaultLiveAdapter;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.ss.android.ugc.live.core.ui.adapter.LoginDialogHelperAdapter;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.android.ugc.live.core.ui.adapter.UriHandlerAdapter;
import com.ss.android.ugc.live.core.ui.adapter.AppStateAdapter;
import com.ss.android.ugc.live.core.ui.adapter.WalletFragmentAdapter;
import com.ss.android.ugc.live.core.ui.permission.RoomPermissionChecker;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;
import com.ss.android.ugc.live.core.ui.pay.PayDialogFactory;
import com.ss.android.ugc.live.core.ui.record.LiveRecordActivity;
import com.ss.android.ugc.live.core.ui.share.dialog.ShareDialogFactory;

import java.net.URI;

public class LiveSdkManager implements RequestFilter {

  /**
   * Set once by initialize and never cleared. Its null state is what limits initialize to the
   * first call, and the constructor reads it.
   */
  private static AppContext appContext;
  private static Class browserActivity;
  private static Class mainActivity;
  private static LiveDataSource liveDataSource;
  private static LiveSdkManager instance;
  /**
   * These flags are only stored here; initLiveSdk reads debugViewOpen, and applyPlayerSettings
   * reads the other four.
   */
  private static boolean debugViewOpen;
  private static boolean useTtPlayer;
  private static boolean useTtPlayerFlag;
  private static boolean broadcastEnabled;
  private static boolean broadcastPaused;
  private static LiveEventListener2 loginHelper;
  private static LiveDialogListener loginAdapter;
  private static IVideoPlayControlService videoPlayService;
  private static AppUtils appUtils;
  private static AppLogger appLogCallback;
  private static UploadManager uploadCallback;
  /**
   * initLiveSdk and initWalletSdk read these strings, so they must be set before initialize; later
   * changes never reach the SDKs.
   */
  private static String broadcastSecret;
  private static String broadcastToken;
  private static String partnerId;
  private static String partnerKey;
  private static String appKey;
  private static String appId;
  /**
   * Cached from the settings by initLiveSession; nothing in this class reads it.
   */
  private int liveRoomType;
  protected int mLiveEntryFrom;

  private long lastSyncTime = 0L;

  /**
   * Needs appContext already set, because it reads the context for the settings manager.
   * Registering this object with RequestFilters sends request URLs through filterRequestUrl.
   */
  private LiveSdkManager() {
    LiveSettingsManager.setInstance(new LiveSettingsManager(appContext.getContext()));
    RequestFilters.register(this);
  }

  /**
   * Only the first call made while appContext is null does any work, and it must come after the
   * static setters. initLiveSdk parses appId with Integer.parseInt, so a missing or non-numeric
   * appId throws NumberFormatException here.
   */
  public static void initialize(AppContext context) {
    if (appContext == null) {
      appContext = context;
      instance = new LiveSdkManager();
      initLiveSdk();
      initWalletSdk();
    }
  }

  /**
   * Builds the singleton lazily under a class lock, checking twice so the lock is taken only while
   * instance is null. Normally initialize has already set it, because the constructor needs
   * appContext.
   */
  public static LiveSdkManager inst() {
    if (instance == null) {
      synchronized (LiveSdkManager.class) {
        if (instance == null) {
          instance = new LiveSdkManager();
        }
      }
    }

    return instance;
  }

  /**
   * Settings are reloaded from preferences before the icon type is read, so liveRoomType reflects
   * the stored value; releaseLiveSession writes the settings back.
   */
  public void initLiveSession() {
    LiveSettingsManager.getInstance().loadFromPrefs();
    this.liveRoomType = LiveSettingsManager.getInstance().getFeedLiveIconType();
  }

  public void releaseLiveSession() {
    LiveSettingsManager.getInstance().saveToPrefs();
  }

  public boolean hasActiveUser() {
    return RoomHolder.getInstance().getRoom() != null;
  }

  public void finishLogin() {
    LiveSettingsManager.getInstance().refreshIfStale();
    this.checkDeviceId();
  }

  /** True while the broadcast screen is on the air. */
  public boolean isBroadcasting() {
    return LiveBroadcastManager.getInstance().isBroadcasting();
  }

  public static LiveBroadcastManager getBroadcastController() {
    return LiveBroadcastManager.getInstance();
  }

  public int getLiveEntryFrom() {
    return this.mLiveEntryFrom;
  }

  public void setLiveEntryFrom(int liveEntryFrom) {
    this.mLiveEntryFrom = liveEntryFrom;
  }

  @Override
  public String filterRequestUrl(String url) {
    return filterUrl(url);
  }

  // In the test sandbox the "hotsoon" path prefix is swapped for "sandbox".
  private static String filterUrl(String url) {
    url = addLiveSDKVersion(url);
    if (SharePrefCache.inst().isTestSandbox()) {
      try {
        URI uri = URI.create(url);
        String path = uri.getPath().replaceFirst("hotsoon", "sandbox");
        url = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), path, uri.getQuery(),
            uri.getFragment()).toString();
      } catch (Exception e) {
        Logger.d("api", "rewrite uri failed");
      }
    }

    return url;
  }

  /**
   * Uses & when a ? appears after the first character and ? otherwise. So a/b?x=1 becomes
   * a/b?x=1&live_sdk_version=260, and a/b becomes a/b?live_sdk_version=260. A ? at index 0 counts
   * as absent.
   */
  private static String addLiveSDKVersion(String url) {
    StringBuilder builder = new StringBuilder(url);
    String separator;
    if (url.indexOf("?") > 0) {
      separator = "&";
    } else {
      separator = "?";
    }

    builder.append(separator);
    builder.append("live_sdk_version=");
    builder.append("260");
    return builder.toString();
  }

  @Override
  public void onResponse(String response) {
  }

  /**
   * The web socket connects only when AppLog already has a device id. Otherwise this just logs, so
   * it must be called again once the id exists.
   */
  public void checkDeviceId() {
    if (!StringUtils.isEmpty(AppLog.getDeviceId())) {
      WebSocketManager.getInstance().connect();
    } else {
      Logger.e("", "device id is empty!");
    }
  }

  public boolean isLiveEnabled() {
    return !LiveSettingsManager.getInstance().isLiveForceUpgrade();
  }

  public long getLastSyncTime() {
    return this.lastSyncTime;
  }

  public void setLastSyncTime(long lastSyncTime) {
    this.lastSyncTime = lastSyncTime;
  }

  /**
   * appKey goes to both the live SDK context and the wallet SDK; partnerId and partnerKey go only
   * to LiveSdkConfig.
   */
  public static void setAppCredentials(String partnerId_, String partnerKey_, String appKey_) {
    partnerId = partnerId_;
    partnerKey = partnerKey_;
    appKey = appKey_;
  }

  public static void setAppId(String appId_) {
    appId = appId_;
  }

  public static void setLiveCallback(LiveDataSource dataSource) {
    liveDataSource = dataSource;
  }

  public static LiveDataSource getLiveCallback() {
    return liveDataSource;
  }

  public static void setLoginHelper2(LiveEventListener2 loginHelper_) {
    loginHelper = loginHelper_;
  }

  public static void setLoginAdapter(LiveDialogListener loginAdapter_) {
    loginAdapter = loginAdapter_;
  }

  public static void setAppUtils(AppUtils appUtils_) {
    appUtils = appUtils_;
  }

  public static void setBrowserActivity2(Class activityClass) {
    browserActivity = activityClass;
  }

  public static void setMainActivity2(Class activityClass) {
    mainActivity = activityClass;
  }

  public static void setAppLogCallback(AppLogger appLogCallback_) {
    appLogCallback = appLogCallback_;
  }

  public static void setUploadCallback(UploadManager uploadCallback_) {
    uploadCallback = uploadCallback_;
  }

  public static void setVideoPlayService(IVideoPlayControlService videoPlayService_) {
    videoPlayService = videoPlayService_;
  }

  public static void setDebugViewOpen2(boolean open) {
    debugViewOpen = open;
  }

  public static void setUseTtPlayer(boolean enabled) {
    useTtPlayer = enabled;
  }

  public static void setUseTtPlayerFlag(boolean enabled) {
    useTtPlayerFlag = enabled;
  }

  /**
   * Stored only; applyPlayerSettings passes it to LiveBroadcastManager.setEnabled.
   */
  public static void setBroadcastFlagOne(boolean enabled) {
    broadcastEnabled = enabled;
  }

  /**
   * Stored only; applyPlayerSettings passes it to LiveBroadcastManager.setPaused.
   */
  public static void setBroadcastFlagTwo(boolean paused) {
    broadcastPaused = paused;
  }

  /**
   * initLiveSdk passes broadcastSecret to the broadcast manager's setPushUrl and broadcastToken to
   * its setServerUrl.
   */
  public static void setBroadcastSecret(String broadcastSecret_) {
    broadcastSecret = broadcastSecret_;
  }

  public static void setBroadcastToken(String broadcastToken_) {
    broadcastToken = broadcastToken_;
  }

  /**
   * Order matters here. LiveSDKContext.setInst must run before every LiveSDKContext.inst() call
   * below, and init runs before any helpers are attached. Fields still unset at this point, such
   * as loginHelper or appUtils, are passed on as null.
   */
  private static void initLiveSdk() {
    LiveRouteRegistrar.registerRoutes(appContext.getContext());
    LiveSdkConfig.register(appContext.getContext(), partnerId, partnerKey, appKey);
    LiveSDKContext.setInst(new LiveSDKContext(appContext.getContext(), appKey, Integer.parseInt(appId)));
    LiveSDKContext.inst().init();
    LiveSDKContext.inst().setPayDialogCreatorFactory(new PayDialogFactory());
    LiveSDKContext.inst().setAppLog(new AppLogAdapter());
    LiveSDKContext.inst().setDebugViewOpen(debugViewOpen);
    LiveSDKContext.inst().setFollowPresenterFactory(new FollowPresenterFactory());
    LiveSDKContext.inst().setMobClick(new AnalyticsEventSink());
    LiveSDKContext.inst().setLoginHelper(loginHelper);
    LiveSDKContext.inst().setShareDialogCreatorFactory(new ShareDialogFactory());
    LiveSDKContext.inst().setProfileManager(new ProfileAdapter());
    LiveSDKContext.inst().setUpgradeHelper(new AppStateAdapter());
    LiveSDKContext.inst().setLoginDialogHelper(new LoginDialogHelperAdapter());
    // When the SDK asks for verification, the verify screen opens through VerifyNavigator with the
    // caller's context.
    LiveSDKContext.inst().setUserVerify(new UserVerify() {
      @Override
      public void startVerify(Context context) {
        VerifyNavigator.startVerifyActivity(context);
      }
    });
    LiveSDKContext.inst().setIAppUtils(appUtils);
    LiveSDKContext.inst().setBrowserActivity(browserActivity);
    LiveSDKContext.inst().setMainActivity(mainActivity);
    // a user's page, as the room's end dialog and links open it
    LiveSDKContext.inst().setUserProfileActivity(ProfileActivity.class);
    LiveSDKContext.inst().setCheckPushUtils(new DefaultLiveAdapter());
    LiveSDKContext.inst().setShowNoticeAfterFollow(true);
    LiveSDKContext.inst().setSchemaHandler(new UriHandlerAdapter());
    LiveSDKContext.inst().setShowNoticeAfterFollow(false);
    LiveBroadcastManager broadcastManager = LiveBroadcastManager.getInstance();
    // A single RoomPermissionChecker acts as both the permission checker and the state listener.
    RoomPermissionChecker broadcastAdapter = new RoomPermissionChecker();
    broadcastManager.setPermissionChecker(broadcastAdapter);
    broadcastManager.setStateListener(broadcastAdapter);
    broadcastManager.setBroadcastService(new FragmentProvider());
    // The appUtils object given to LiveSDKContext above also receives the broadcast live events.
    broadcastManager.setLiveListener(appUtils);
    broadcastManager.setPushUrl(broadcastSecret);
    broadcastManager.setServerUrl(broadcastToken);
    broadcastManager.setAppLogger(appLogCallback);
    broadcastManager.setUploadManager(uploadCallback);
    // Each registration binds an action id to the activity class the router opens for it.
    UIRouter.getInstance().registerAction(3, EssayLiveActivity.class);
    UIRouter.getInstance().registerAction(21, LiveRecordActivity.class);
    UIRouter.getInstance().registerAction(22, AliPayWithDrawGuideActivity.class);
    UIRouter.getInstance().registerAction(23, WalletAndDiamondActivity.class);
    UIRouter.getInstance().registerAction(24, ChargeDealActivity.class);
    UIRouter.getInstance().registerAction(25, VerifyActivity.class);
    // the user pages the live screens open (the user card, profile links): 4 another's, 14 one's own
    UIRouter.getInstance().registerAction(4, ProfileActivity.class);
    UIRouter.getInstance().registerAction(14, ProfileActivity.class);
    // The floating live window attaches to the service from setVideoPlayService, which is still
    // null if that setter was never called.
    FloatLiveManager.getInstance().attach(videoPlayService);
    LiveSDKContext.inst().initGiftResources(appContext.getContext());
  }

  /**
   * Runs after initLiveSdk. The wallet context is built with the same appKey; loginAdapter becomes
   * its manager and SharePrefCache supplies its user info.
   */
  private static void initWalletSdk() {
    WalletSdkContext.init(new WalletSdkContext(appKey));
    WalletSdkContext.getInstance().setManager(loginAdapter);
    WalletSdkContext.getInstance().setListener(new AnalyticsEventSink());
    WalletSdkContext.getInstance().setUserInfo(SharePrefCache.inst());
    WalletSdkContext.getInstance().setSession(new WalletFragmentAdapter());
  }

  /**
   * Reads the four flags at the moment it runs, so setter calls made afterwards take effect only
   * when it runs again. It relies on the LiveSDKContext that initialize installs.
   */
  public static void applyPlayerSettings() {
    LiveSDKContext.inst().setUseTTplayer(useTtPlayer, useTtPlayerFlag);
    LiveBroadcastManager.getInstance().setEnabled(broadcastEnabled);
    LiveBroadcastManager.getInstance().setPaused(broadcastPaused);
  }
}
