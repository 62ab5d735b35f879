/*
 * Application class that loads two native libraries when the class is initialized and, in
 * onCreate, wires the app's services in a fixed order. Every process gets the account provider,
 * the base class start-up and Bugly crash reporting. Only the main process then sets up plugin
 * reporting, the cookie handler, the image pipeline, the video, message and draft modules, and
 * each optional module service found through ServiceLocator, skipping any lookup that returns
 * null. onAttachBaseContext runs before onCreate and tags the crash reports with the device and,
 * when logged in, the user.
 */
package com.ss.android.essay.joke;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.cookie.SsCookieManager;
import com.bytedance.frameworks.plugin.PluginReporter;
import com.bytedance.ies.common.push.account.BaseAccountProvider;
import com.bytedance.ies.utility.ContextHolder;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.base.video2.impls.VideoEventReporterImpl;
import com.ss.android.essay.base.video2.impls.VideoHelperListenerImpl;
import com.ss.android.essay.base.video2.impls.VideoPlayConfigImpl;
import com.ss.android.essay.module_videoplay.controller.VideoControllerManager;
import com.ss.android.essay.base.publish.PublishChannelDelegate;
import com.ss.android.essay.base.publish.LiveDelegate;
import com.ss.android.essay.base.publish.AppPublishDelegate;
import com.ss.android.essay.base.publish.SpamDialogDelegate;
import com.ss.android.essay.base.publish.PublishNavigator;
import com.ss.android.essay.base.publish.TopicDelegate;
import com.ss.android.essay.joke.plugin.reporter.PluginVersionReporter;
import com.ss.android.essay.module.plugin.MiraStatHelper;
import com.ss.android.essay.module.plugin.PluginManager;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_sysrecorder.InjectedServiceManager;
import com.ss.android.essay.base.medialib.MedialibConfigServiceImpl;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.comment.CommentActionsImpl;
import com.ss.android.essay.base.factory.ComponentFactory;
import com.ss.android.essay.base.factory.EssayFeedDataProvider;
import com.ss.android.essay.base.factory.EssayStoreProxy;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.base.fantasy.FantasyHostImpl;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AccountManager;
import com.bytedance.ies.sm.ServiceLocator;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import java.net.CookieHandler;

public class EssayApplication extends AppContext {
    protected boolean mainProcess;

    static {
        // Runs once when the class is initialized, before any instance exists; System.loadLibrary
        // throws UnsatisfiedLinkError if a library can't be found.
        System.loadLibrary("webp");
        System.loadLibrary("imagepipeline");
    }

    public EssayApplication() {
        super("joke_essay", "53", "essay-joke-android", 7);
    }

    @Override
    public void onCreate() {

        // This runs before the start time is taken, so its cost is not part of the reported launch
        // time.
        initBeforeCreate();
        long time = System.currentTimeMillis();

        // Kept in a field; the two main-process branches below read it.
        mainProcess = isMainProcess();

        if (mainProcess) {
            // The launch time is recorded only in the main process and only when this check also
            // holds; the same check gates the launch report further down.
            if (DownloadFileUtils.isInProcess(this, getPackageName())) {
                EssayMonitor.setLaunchTime(System.currentTimeMillis());
            }
        }

        // The account provider is set up before the base class's onCreate runs.
        new EssayAccountProvider().init(this);

        super.onCreate();

        // Bugly crash reporting is set up in every process, after super.onCreate().
        // Its reports go where every other host of the app goes: the server setting of the HTTP layer.
        CrashReport.setServerUrl(NetworkUtils.getServerBase() + "/bugly/rqd/async");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(getReleaseChannel());
        // The concatenation turns the int update version code into a string.
        strategy.setAppVersion("" + getUpdateVersionCode());
        // isDebuggable is hard-coded to false, so Bugly always starts with its debug flag off.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebuggable(), strategy);

        if (mainProcess) {
            initPluginMonitor();

            // The app's requests (HttpURLConnection, the upload client, OkHttp's cookie jar) read
            // their cookies from the process-wide handler: the app's cookie store, shared with
            // the web views.
            CookieHandler.setDefault(new SsCookieManager(this, android.webkit.CookieManager.getInstance(),
                    new SsCookieManager.Reporter() {
                        @Override
                        public void report(String event, String category, JSONObject payload) {
                            EssayMonitor.monitorCommonLog(category, payload);
                        }
                    }));
            // The drawee views of the feed, splash and profile screens need the image pipeline.
            Fresco.initialize(this);
            // The video player module gets the app's settings, helper, statistics and the
            // playing item's listener.
            VideoControllerManager.setAppContext(this);
            VideoControllerManager.configure(new VideoPlayConfigImpl(), new VideoHelperListenerImpl(),
                    new VideoEventReporterImpl(), PlayingVideoHolder.INSTANCE);

            PrivateMessageManager.init(this);
            FollowFansHelper.init(this);
            DraftStore.init(this);

            ImageCacheManager imageCacheManager = new ImageCacheManager(this);
            imageCacheManager.copyShareIcon(R.drawable.ic_app_icon_share, "JokeAppShareIcon.jpg");
            imageCacheManager.resolveIconPath(R.drawable.icon_millionaire_entrance_profile, "fantasy.jpg");
            ContextHolder.init(this);

            // Any exception from the check or the report is swallowed, so start-up goes on.
            try {
                if (DownloadFileUtils.isInProcess(this, getPackageName())) {

                    // dt spans from just after initBeforeCreate to here, covering super.onCreate,
                    // crash reporting and the main-process setup so far; the module-service wiring
                    // below is not counted.
                    long dt = System.currentTimeMillis() - time;
                    reportLaunchTime(dt);
                }
            } catch (Exception e) {
            }

            // Each ServiceLocator lookup can yield null; a service is set up only when it is
            // present, and a missing one is skipped without any message.
            PublishService service = ServiceLocator.getService(PublishService.class);

            if (service != null) {
                // Registers the app's delegates for publish callbacks, navigation, deletion,
                // upload, spam dialogs, status and publish state, together with fixed timeout,
                // chunk, concurrency, retry and polling values and debug turned off.
                service.registerCallbacks(new PublishConfig2.PublishConfigBuilder()
                        .withCallback(new PublishChannelDelegate())
                        .withFeedHandler(new PublishNavigator())
                        .withDeleteListener(new TopicDelegate())
                        .withUploadListener(new LiveDelegate())
                        .withSpamDialog(new SpamDialogDelegate())
                        .withConnectTimeout(6)
                        .withReadTimeout(1)
                        .withWriteTimeout(10)
                        .withChunkSize(2)
                        .withMaxConcurrency(65)
                        .withMaxRetry(3)
                        .withRetryDelay(2)
                        .withPollInterval(4)
                        .withDebugEnabled(false)
                        .withStatusListener(ModuleRouter.getInstance())
                        .withAppService(ModuleRouter.getInstance())
                        .withPublishState(new AppPublishDelegate()));
            }

            // The recorder module reads the app's media settings, events and routes through this holder.
            MedialibConfigServiceImpl medialibConfig = new MedialibConfigServiceImpl();
            InjectedServiceManager.MANAGER.setMedialibConfigService(medialibConfig);
            // The media chooser (publish, comments) reads the device's pictures and videos through the application.
            medialibConfig.initMediaChooserManager(this);

            // The comment and detail modules get the app's actions, logger, data and views.
            CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
            if (commentService != null) {
                // The same EventTracker instance is the logger for both the comment and the detail
                // modules.
                commentService.setAppLogger(new CommentActionsImpl(), EventTracker.getInstance());
            }
            DetailModuleService detailService = ServiceLocator.getService(DetailModuleService.class);
            if (detailService != null) {
                detailService.bindDetail(new EssayFeedDataProvider(), new EssayStoreProxy(), EventTracker.getInstance(), new ComponentFactory());
            }
            // The IM module gets the app's navigator and system-notice state, then starts.
            ImModuleService imService = ServiceLocator.getService(ImModuleService.class);
            if (imService != null) {
                // One ImHost object serves as both the navigator and the session state, and both
                // are registered before initImModule.
                ImHost imHost = new ImHost(this);
                imService.registerNavigator(imHost);
                imService.registerSessionState(imHost);
                imService.initImModule(this);
            }
            // The quiz game gets the app's side (user, login, shares, pages) and listens to its
            // channel; nothing else hands it FantasyHostImpl.
            FantasyService fantasyService = ServiceLocator.getService(FantasyService.class);
            if (fantasyService != null) {
                fantasyService.initialize(this, true, true, new FantasyHostImpl());
            }
            // The self-update module gets the app's name, version and device; until then its checks
            // (the main screen's quit, the settings row, the web page's checkUpdate) do nothing.
            UpdateService updateService = ServiceLocator.getService(UpdateService.class);
            if (updateService != null) {
                updateService.startUpdate(this, new AppUpdateHost(this));
            }
        }
    }

    /**
     * Sends the launch duration to both the analytics event and the monitor. The first-launch flag
     * is cleared on the first call, so only that call uses the first_ names: tag and label are
     * both first_application then, and every later call sends application for both.
     */
    private void reportLaunchTime(long dt) {

        String tag = "application";
        String label = "application";
        if (AppData.inst().isFirstLaunch()) {
            AppData.inst().setFirstLaunch(false); // mark as not first launch
            tag = "first_application";
            label = "first_" + label;
        }

        MobClickCombiner.onEvent(this, "launch_time", tag, dt, 0);
        EssayMonitor.onLaunchMonitor(label, dt);
    }

    /**
     * Attaches build, device and version keys to Crashlytics, plus the user name and id only for a
     * logged-in account; the device id also serves as the user identifier. An exception anywhere
     * is swallowed, so keys set before it stay and the rest are dropped.
     */
    private void setCrashlyticsKeys() {
        try {
            Crashlytics.setString("git_sha", "61c2b1c54");
            Crashlytics.setString("device_id", AppLog.getDeviceId());
            Crashlytics.setInt("version_code", getVersionCode());
            Crashlytics.setInt("update_version_code", getUpdateVersionCode());
            AccountManager am = AccountManager.getInstance();
            if (am.isLogin()) {
                Crashlytics.setUserName(am.getUserName());
                Crashlytics.setLong("user_id", am.getUserId());
            }

            Crashlytics.setUserIdentifier(AppLog.getDeviceId());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachBaseContext(Context context) {
        super.onAttachBaseContext(context);
        // Crash keys are set as soon as the base context is attached, before onCreate; the device
        // id also becomes Bugly's user id here, ahead of initCrashReport.
        setCrashlyticsKeys();

        CrashReport.setUserId(AppLog.getDeviceId());

    }

    @Override
    protected BaseAppData createAppConfig() {
        // Gives the base class its app data object, with EssayTabActivity as the activity class
        // passed in.
        return new RegisteredAppData(this, "/joke_essay", "YOUR_WECHAT_APP_ID", EssayTabActivity.class);
    }

    @Override
    public boolean isDebuggable() {
        // Hard-coded to false; the Bugly setup in onCreate passes this value on.
        return false;
    }

    @Override
    public String getChannel() {
        return super.getChannel();
    }

    @Override
    public String getDeviceKey() {
        return null;
    }

    private void initPluginMonitor() {
        // Plugin versions reach the crash reports through the plugin stat helper.
        MiraStatHelper.setListener(PluginVersionReporter.REPORTER);
        // Each plugin report becomes a one-field JSON object logged with the report's key as its
        // category; if put fails, for example on a null key, the empty object is still logged.
        PluginReporter.setCallback(new PluginReporter.Callback() {

            @Override
            public void onReport(String key, String value) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(key, value);
                } catch (Exception ex) {
                    //ignore
                }
                EssayMonitor.monitorCommonLog(key, jsonObject);
            }
        });
        // The plugin updater: the callbacks of its reports (a plugin process's broadcasts too),
        // then the check of the server's plugin list, which downloads and installs what it lists.
        PluginManager.registerCallbacks(this);
        PluginManager.setupSaveU(this);
        PluginManager.init(this);
    }

    public static class EssayAccountProvider extends BaseAccountProvider {

        @Override
        public String getProviderClassName() {
            return "com.ss.android.essay.joke.EssayAccountProvider";
        }
    }
}
