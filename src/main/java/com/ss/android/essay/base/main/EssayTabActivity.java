/*
 * Runs the app's main tabbed screen: four tabs (home feed, a web discovery page, messages and the
 * user's own page), a floating publish button and a floating activity entrance over the feed.
 * Counts from the follow/fans data, the IM module, the private-message manager and two social
 * counters are merged into dots and numeric badges on the tab indicators. EventBus events received
 * between onResume and onStop drive the home refresh indicator, the entrance and the mine-tab dot,
 * while a WeakHandler routes delayed and background results back into handleMsg. onCreate must run
 * first, since it builds the fields, views and listeners the other methods read. Most methods open
 * with a PatchProxy check that can hand the call elsewhere and skip the body.
 */
package com.ss.android.essay.base.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;
import cn.tongdun.android.shell.inter.FMCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.ActivityMonitor;
import com.bytedance.ies.uikit.base.BaseTabActivity;
import com.bytedance.ies.uikit.base.PageNameProvider;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.widget.DialogController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.StatusBarHelper;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.activity.ActivityHelper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.activitystack.ActivityStackManager;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.antispam.DeviceInfoUploader;
import com.ss.android.essay.base.app.AlertManager;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.AppQuitHelper;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.LoginStateListener;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.app.SimpleAdActivity;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.discovery.WebDiscoveryFragment;
import com.ss.android.essay.base.event.AgreementRefusedEvent;
import com.ss.android.essay.base.event.FeedRefreshEvent;
import com.ss.android.essay.base.event.HideFeedTipEvent;
import com.ss.android.essay.base.event.LoadMoreEvent;
import com.ss.android.essay.base.event.MessageCountEvent;
import com.ss.android.essay.base.event.PostEvent;
import com.ss.android.essay.base.feed.adapter.multipart.MultipartFeedManager;
import com.ss.android.essay.base.feed.ui.FeedController;
import com.ss.android.essay.base.followFans.data.FollowFansData;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.core.FollowFansPoller;
import com.ss.android.essay.base.main.score.ScoreQuery;
import com.ss.android.essay.base.main.score.ScoreQueryThread;
import com.ss.android.essay.base.main.widget.RefreshCallback;
import com.ss.android.essay.base.message.BaseCountLoader;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.base.message.MessageTabFragment;
import com.ss.android.essay.base.pm.listener.UnreadCountListener;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.base.profile.task.ProfileLoader;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.remote.request.SettingsFetchThread;
import com.ss.android.essay.base.uikit.PopupNotificationManager;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.baseview.feed.contract.FeedPageListener;
import com.ss.android.essay.baseview.feed.contract.FeedRefreshListener;
import com.ss.android.essay.baseview.feed.contract.FeedTabListener;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.uikit.CenterAlignedDialog;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.mi_im.contract.ImUiCallback;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.ad.SplashAdActivity;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.SignInReminder;
import com.ss.android.newmedia.message.MessageManager;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The activity is itself the listener for many sources (AccountManager, RegisteredAppData,
 * FollowFansData, PrivateMessageManager, the feed contracts), so their callbacks arrive as methods
 * on this one instance and share its fields; handleMsg serves the WeakHandler kept in handler.
 */
public class EssayTabActivity extends BaseTabActivity implements WeakHandler.IHandler, AppData.BooleanCallback, FollowFansData.Listener, TabBarHost, RefreshCallback, UnreadCountListener, FeedPageListener, FeedTabListener, FeedRefreshListener, BaseAppData.AppHintListener, AppHost {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static, so it outlives one activity instance: the "enter_launch" event in onCreate is sent
     * only for the first instance created in the process.
     */
    private static boolean isFirstLaunch = true;
    private static String imageAssetsFolder = "";
    /**
     * Static timestamp of the last back press, kept across instances; onBackPressed compares
     * against it with a 2000 ms window.
     */
    private static long lastBackPressTime = 0L;
    /**
     * The FollowFansHelper singleton; its data object is cached in followFansData, and
     * onAccountRefresh clears it on logout.
     */
    private FollowFansHelper followFansManager;
    /**
     * The FollowFansPoller built in onCreate with the shared handler; onResume starts it when
     * logged in, and message 10008, an invalid view in handleMsg, or onDestroy stops it.
     */
    private FollowFansPoller followFansHelper;
    /**
     * Holds the onCreate timestamp until reportLaunchTime turns it into an elapsed duration,
     * reports it and resets it to 0.
     */
    private long launchStartTime;
    private View emptyDivideView;
    /**
     * Feed ids for which a FeedRefreshEvent asked to show the home refresh indicator and whose
     * request has not yet finished; onTabShown and onTabHidden consult it to restore or drop the
     * indicator.
     */
    private Set<Integer> visibleFeedIds;
    private FrameLayout popupContainer;
    private SimpleDraweeView activityEntranceView;
    /**
     * Setting read in onCreate; when true, updateRefreshState also shows a red dot on the home tab
     * while a refresh is shown.
     */
    private boolean neihanTabRedBadge;
    /**
     * True while showHomeTabCount shows its count on the home tab; updateRefreshState leaves the
     * home dot alone in that state so the count is not replaced.
     */
    private boolean homeCountShown;
    private FeedItemCallback feedTipController;
    /**
     * The FollowFansData.changeCount last seen while the mine tab was current; refreshFollowFans
     * compares against it to decide on the mine dot.
     */
    private int lastFollowCount;
    private long startTimeMillis;
    /**
     * Badge inputs: messageBadgeCount, followCount and friendCount are summed into the numeric
     * message badge, while groupMessageCount and groupMessageFlag only yield a plain dot when that
     * sum is 0.
     */
    private int messageBadgeCount;
    private int followCount;
    private int friendCount;
    private int groupMessageCount;
    private boolean groupMessageFlag;
    /**
     * Time of the last SettingsFetchThread start; onResume starts another only after 300000 ms
     * (five minutes).
     */
    private long lastRecommendTime;
    /**
     * True from the end of onResume until onPause; LoadMoreEvent is ignored while it is false.
     */
    private boolean isResumed;
    private IVideoPlayControlService videoPlayService;
    /**
     * Filled by hasFeedActivity from the activity-entrance JSON; activityImageUrl is the image
     * loaded into activityEntranceView.
     */
    private String activityImageUrl;
    String activitySchema;
    private String activityName;
    AppQuitHelper mainMenu;
    RegisteredAppData appSettings;
    AccountManager userSession;
    SignInReminder newMediaAppHelper;
    /**
     * Whether the home tab indicator currently shows the refresh icon and text instead of its
     * Lottie icon; updateRefreshState changes views only when this value changes.
     */
    private boolean isRefreshing;
    /**
     * Weak so the pending message 10003 does not keep the score dialog alive; handleMsg dismisses
     * it only if it is still reachable.
     */
    private WeakReference<AlertDialog> alertDialogRef;
    private View refreshButton;
    private View refreshBackground;
    private ImageView publishButton;
    private PopupWindow popupWindow;
    /**
     * Two counters built with the arguments 10 and 11; both report to socialCountListener, are
     * refreshed in onResume and are read by updateFollowCounts.
     */
    private MessageCountLoader mineSocialCounter;
    private MessageCountLoader messageSocialCounter;
    private BaseCountLoader.CountListener socialCountListener;
    private DialogController themeManager;
    private Animation refreshStartAnim;
    private Animation refreshStopAnim;
    private FollowFansData followFansData;
    /**
     * Messages sent through this handler, by this class or by the loaders and threads given it,
     * reach handleMsg; it also runs the delayed Runnables posted in onResume and initAntiSpam.
     */
    WeakHandler handler = new WeakHandler(this);
    /**
     * Tab tag requested by a new intent; applied at once in onNewIntent when the activity is
     * active, otherwise in onResumeFragments, and set to null once applied.
     */
    private String pendingTabName;
    /**
     * Sub-tab value from the "mine_tab_name" extra; -1 means none, and consumeMineTabName hands it
     * out once.
     */
    private int pendingMineTabName = -1;
    /**
     * Seconds before message 1 shows the home count; -1 until onCreate reads the setting, and
     * scheduleTipDismiss posts nothing unless it is above 0.
     */
    private int tipDelaySeconds = -1;
    /**
     * Set to false in onCreate when StatusBarHelper cannot apply a light status bar;
     * updateStatusBarColor then always uses bg_status_bar.
     */
    private boolean useDefaultStatusBar = true;
    private RemindHelper launchTaskHelper = new RemindHelper();
    /**
     * Only the first onResume defers the source-question fetch by 5000 ms; later resumes fetch at
     * once.
     */
    private boolean firstResume = true;
    private PublishService publishService = ServiceLocator.getService(PublishService.class);
    /**
     * Starts at SHOW to match the untranslated view, so animateEntrance(SHOW) does nothing until a
     * COLLAPSE has been applied.
     */
    private ActivityEntranceState entranceState = ActivityEntranceState.SHOW;
    /**
     * Registered with ImModuleService in onCreate; each callback stores its counts in the badge
     * fields and redraws the message badge.
     */
    private ImUiCallback imCallback = new ImUiCallback() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onUnreadChanged(int count) {
            // When PatchProxy reports a replacement for this method, the replacement runs instead
            // and the body is skipped; the same guard opens most methods in this class.
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(count)}, this, patchRedirect, false, 4707, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(count)}, this, patchRedirect, false, 4707, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            Log.i("", "IMsgCountNotifyCallback updateMessageBadge count = " + count);
            // The IM unread count joins followCount and friendCount in the numeric badge sum.
            EssayTabActivity.this.messageBadgeCount = count;
            EssayTabActivity.this.updateMessageBadge();
        }

        @Override
        public void onMuteChanged(int count, boolean flag) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(count), Byte.valueOf(flag ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4708, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(count), Byte.valueOf(flag ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4708, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            Log.i("", "IMsgCountNotifyCallback updateGroupMessageBadge count = " + count);
            // Group counts never add to the number; they only light a plain dot when the numeric
            // sum is 0.
            EssayTabActivity.this.groupMessageCount = count;
            EssayTabActivity.this.groupMessageFlag = flag;
            EssayTabActivity.this.updateMessageBadge();
        }
    };

    // Entry points for the listener classes of this package that reach the private handlers below.
    static void dispatchFollowCountChange(EssayTabActivity activity, int count) {
        activity.updateFollowCounts(count);
    }

    static void dispatchTabClick(EssayTabActivity activity, View view) {
        activity.onTabClick(view);
    }

    /**
     * The FeedController built in onCreate; null before onCreate has run.
     */
    public FeedItemCallback getFeedTipController() {
        return this.feedTipController;
    }

    @Override
    public boolean useImmerseMode() {
        return false;
    }

    /**
     * Order matters here: launch event, message start and timestamps, then super.onCreate, layout,
     * views and listeners, tab setup, and only then the follow/fans refresh, which needs both the
     * tab views and followFansData to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4783, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4783, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // isFirstLaunch is cleared right away, so later instances in the same process skip this
        // event.
        if (isFirstLaunch) {
            EventTracker.getInstance().onEvent(this, "launch_from", "enter_launch");
            isFirstLaunch = false;
        }
        MessageManager.getInstance(getApplicationContext()).start();
        // The live service is resumed only when both the media library and the live plugin are
        // loaded.
        if (PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()) {
            LiveService liveService = ServiceLocator.getService(LiveService.class);
            if (liveService != null) {
                liveService.onResume();
            }
        }
        // Both fields take the same moment; reportLaunchTime turns launchStartTime into the launch
        // duration on the first onResume.
        this.startTimeMillis = System.currentTimeMillis();
        this.launchStartTime = System.currentTimeMillis();
        this.appSettings = RegisteredAppData.onComplete();
        // This list is built but not used afterwards.
        ArrayList<Integer> pathList = new ArrayList<>(4);
        pathList.add(10);
        pathList.add(11);
        pathList.add(12);
        // The monitor callback may be unset; when set, it learns of this activity before the base
        // class is created.
        ActivityMonitor.Callback monitor = ActivityMonitor.getCallback();
        if (monitor != null) {
            monitor.onActivityCreate(this);
        }
        // Added to the activity stack before super.onCreate, so the stack holds this instance even
        // while the base class initialises.
        ActivityStackManager.getInstance().add(this);
        this.followFansManager = FollowFansHelper.getInstance();
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays above it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.main_activity);
        initImmersion(null, false);
        this.refreshButton = findViewById(R.id.refresh);
        this.refreshBackground = findViewById(R.id.bg_refresh);
        this.activityEntranceView = (SimpleDraweeView) findViewById(R.id.activity_entrance);
        this.activityEntranceView.setOnClickListener(new FeedItemClickListener(this));
        this.emptyDivideView = findViewById(R.id.empty_view_divide);
        this.userSession = AccountManager.getInstance();
        // Account changes arrive in onAccountRefresh through this registration.
        this.userSession.addAccountListener((AppHost) this);
        this.appSettings.addThemeChangedListener(this);
        this.appSettings.getMessageListManager(this, 4);
        this.appSettings.getMessageListManager(this, 5);
        this.appSettings.getMessageListManager(this, 6);
        // The alert manager may be absent; when present, it is switched on here.
        AlertManager alertManager = this.appSettings.getAlertManager();
        if (alertManager != null) {
            alertManager.setActive(true);
        }
        // The poller shares this activity's handler; handleMsg passes messages 1053 and 1065 back
        // to it.
        this.followFansHelper = new FollowFansPoller(this, this.handler, this.userSession, this.followFansManager, "EssayTabActivity");
        PrivateMessageManager.getInstance().loadUnreadCount();
        this.themeManager = new CenterAlignedDialog(this);
        this.appSettings.addAppHintListener(this);
        this.mainMenu = new AppQuitHelper(this);
        this.mainMenu.init();
        // Both counters report to one listener; updateFollowCounts copies their current counts
        // into followFansData.
        this.mineSocialCounter = this.appSettings.getMYSocialUpdateCountHelper(this, false, 10);
        this.messageSocialCounter = this.appSettings.getMYSocialUpdateCountHelper(this, false, 11);
        this.socialCountListener = new TabMessageListener(this);
        this.mineSocialCounter.setCountListener(this.socialCountListener);
        this.messageSocialCounter.setCountListener(this.socialCountListener);
        this.newMediaAppHelper = new SignInReminder(this);
        // SignInReminder follows this activity's lifecycle through the base class's monitor
        // registration.
        registerLifeCycleMonitor(this.newMediaAppHelper);
        // initTabs must run before refreshFollowFans below, since badge updates look up the tab
        // views it creates.
        initTabs();
        this.followFansData = this.followFansManager.getData();
        // Registers for onMineMessageCount; onDestroy removes this listener again.
        this.followFansData.listeners.add(this);
        refreshFollowFans(null);
        MediaManager.instance().registerContentObserver();
        this.refreshStartAnim = AnimationUtils.loadAnimation(this, R.anim.refresh);
        this.refreshStopAnim = AnimationUtils.loadAnimation(this, R.anim.refresh);
        // Created before EventBus registration in onResume, so FeedRefreshEvent, onTabShown and
        // onTabHidden never find it null.
        this.visibleFeedIds = new HashSet<>();
        this.popupContainer = (FrameLayout) findViewById(R.id.fl_popup);
        // The popup container is inset to sit between the large title bar and the tab bar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.popupContainer.getLayoutParams();
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height_large);
        int tabHeightSize = getResources().getDimensionPixelSize(R.dimen.tab_height);
        params.topMargin = titleHeight;
        params.bottomMargin = tabHeightSize;
        this.popupContainer.setLayoutParams(params);
        // Sum of four reminder dimensions (box height, triangle height, triangle top margin and
        // distance), handed to FeedController as the height its tips need.
        float avatarHeight = getResources().getDimension(R.dimen.remind_follow_height) + getResources().getDimension(R.dimen.remind_follow_triangle_height) + getResources().getDimension(R.dimen.remind_follow_triangle_margin_top) + getResources().getDimension(R.dimen.remind_follow_distance);
        this.feedTipController = new FeedController(this, this.popupContainer, avatarHeight);
        this.appSettings.setMainActivity(this);
        // Both tab-hint settings are read only here, so later changes to the settings are not
        // picked up by this instance.
        this.tipDelaySeconds = this.appSettings.getNeihanMainTabTipDelay();
        this.neihanTabRedBadge = this.appSettings.getNeihanMainTabRedBadge();
        // Video preloading starts with the screen when the service is registered.
        IVideoPreloadService videoPreloadService = ServiceLocator.getService(IVideoPreloadService.class);
        if (videoPreloadService != null) {
            videoPreloadService.start();
        }
        // When the light status bar cannot be set, the default color is applied instead: through
        // the tint manager when getRootViewId is non-negative (it returns android.R.id.tabhost),
        // otherwise directly on the window from Lollipop on.
        if (!StatusBarHelper.setLightStatusBar(this)) {
            this.useDefaultStatusBar = false;
            if (getRootViewId() >= 0) {
                if (this.mTintManager != null) {
                    this.mTintManager.setStatusBarTintColor(getDefaultStatusBarColor());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getDefaultStatusBarColor());
            }
        }
        // The screen opens on home, so the home color is applied now; tab switches recolor it
        // later.
        updateStatusBarColor("home");
        if (this.userSession != null) {
            // Loads the current user's profile, reporting to the shared handler.
            new ProfileLoader(this, this.userSession.getUserId(), "", this.handler).start();
        }
        MultipartFeedManager.getInstance().init();
        // Posts the anti-spam setup 3000 ms later rather than doing it during creation.
        initAntiSpam();
        // Tells the IM module the app is in the foreground and registers imCallback for badge
        // counts; onDestroy reports background.
        ImModuleService imService = ServiceLocator.getService(ImModuleService.class);
        if (imService != null) {
            imService.onAppForeground();
            imService.registerUiCallback(this.imCallback);
        }
        LiveService liveService2 = ServiceLocator.getService(LiveService.class);
        if (liveService2 != null) {
            liveService2.refresh();
        }
    }

    public int getDefaultStatusBarColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4784, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4784, new Class[0], Integer.TYPE)).intValue();
        }
        return getResources().getColor(R.color.bg_status_bar);
    }

    /**
     * Declares the four tabs in the order home, discovery, message, mine, then routes each
     * indicator's clicks to TabClickListener. The mine tab's bundle is a snapshot of the account
     * taken at this moment (id, name, gender, avatar, description) and is not updated when the
     * account changes later.
     */
    private void initTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4785, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4785, new Class[0], Void.TYPE);
            return;
        }
        ArrayList<BaseTabActivity.TabSpec> tabs = new ArrayList<>();
        tabs.add(new BaseTabActivity.TabSpec("home", R.string.tab_home, -1, MainFragment.class, null));
        Bundle discoverBundle = new Bundle();
        // the tab's web view (an SSWebView, which the loaders leave as it is) is pointed at the server here, as the others are there
        discoverBundle.putString("bundle_url", ActivityHelper.getInstance(this).processUrl("https://h5.example/falcon/neihan_app_falcon/page/discovery/main/index.html"));
        tabs.add(new BaseTabActivity.TabSpec("discovery", R.string.tab_discovery, -1, WebDiscoveryFragment.class, discoverBundle));
        tabs.add(new BaseTabActivity.TabSpec("message", R.string.title_message, -1, MessageTabFragment.class, null));
        // The account values are read once here, when the tabs are built.
        AccountManager accountManager = AccountManager.getInstance();
        Bundle detailBundle = new Bundle();
        detailBundle.putLong("user_id", accountManager.getUserId());
        detailBundle.putString("user_name", accountManager.getUserName());
        detailBundle.putInt("user_gender", accountManager.getGender());
        detailBundle.putString("user_avatar_url", accountManager.getAvatarUrl());
        detailBundle.putString("user_description", accountManager.getDescription());
        tabs.add(new BaseTabActivity.TabSpec("mine", R.string.tab_mine, -1, MyFragment.class, detailBundle));
        setupTabs(null, tabs);
        // Each indicator gets its own tag string as its view tag, which onTabClick reads back to
        // learn the target tab.
        TabClickListener tabClickListener = new TabClickListener(this);
        View v = getTabView("home");
        if (v != null) {
            v.setTag("home");
            v.setOnClickListener(tabClickListener);
        }
        v = getTabView("message");
        if (v != null) {
            v.setTag("message");
            v.setOnClickListener(tabClickListener);
        }
        v = getTabView("discovery");
        if (v != null) {
            v.setTag("discovery");
            v.setOnClickListener(tabClickListener);
        }
        v = getTabView("mine");
        if (v != null) {
            v.setTag("mine");
            v.setOnClickListener(tabClickListener);
        }
        // The publish button lives outside the tab widget and is wired separately.
        this.publishButton = (ImageView) findViewById(R.id.publish);
        this.publishButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Opens the publish screen, marked as coming from the bottom publish button on home, with live
     * allowed; device info is uploaded for "publish" even when no PublishService is registered.
     */
    public void onPublishClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4786, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4786, new Class[0], Void.TYPE);
            return;
        }
        if (this.publishService != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_reference", "home");
            bundle.putBoolean("should_show_live", true);
            bundle.putString("from", "bottom_publish");
            this.publishService.startPublishActivity(this, bundle);
        }
        AntiSpamManager.getInstance().uploadDeviceInfo(this, "publish");
    }

    /**
     * Handles a click on a tab indicator. It logs per tab, sets whether the feed tip controller
     * counts as refreshing (true only for home), and plays the target's Lottie icon. It then
     * either switches tab or, on a click of the tab already current, refreshes the home feed or
     * prompts login again for messages. The activity entrance is re-evaluated at the end.
     */
    void onTabClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4787, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4787, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The tag string set in initTabs: "home", "discovery", "message" or "mine".
        String targetTab = (String) v.getTag();
        // Both feed ids are read before any switch, so events report the feed shown at the moment
        // of the click.
        int value1 = this.appSettings.getCurrentVisibleFeedId();
        int value2 = this.appSettings.getEssayShowCurrentVisibleFeedId();
        if ("discovery".equals(targetTab)) {
            EventTracker.getInstance().onEvent(this, "click_find", "bottom");
            this.feedTipController.setRefreshing(false);
        } else if ("mine".equals(targetTab)) {
            this.feedTipController.setRefreshing(false);
            showMineTabDot(false);
            EventTracker.getInstance().onEvent(this, "click_myprofile", "bottom");
        } else if ("message".equals(targetTab)) {
            EventTracker.getInstance().onEvent(this, "message_tab", "click");
        } else {
            this.feedTipController.setRefreshing(true);
        }
        // Other tabs' icons are cancelled and rewound to frame 0; the target's own animation is
        // cancelled and returned, so it restarts from here.
        LottieAnimationView targetLottie = stopOtherTabAnimations(targetTab);
        if (targetLottie != null) {
            targetLottie.playAnimation();
        }
        String curTab = tabHost.getCurrentTabTag();
        // A different tab was clicked, so the tab switches. Otherwise the click lands on the
        // current tab and acts as a refresh or login prompt below.
        if (!curTab.equals(targetTab)) {
            tabHost.setCurrentTabByTag(targetTab);
            if ("home".equals(targetTab)) {
                EventTracker.getInstance().onEvent(this, "click_homepage", "bottom", value1, 0L);
                // Returning to home always brings the collapsed entrance back.
                animateEntrance(ActivityEntranceState.SHOW, true);
            } else if ("message".equals(targetTab)) {
                // The tab still switches when logged out; the login screen opens on top and is
                // told which tab the user came from.
                if (!this.userSession.isLogin()) {
                    Intent intent = new Intent(this, EssayLoginActivity.class);
                    intent.putExtra("from", "message");
                    intent.putExtra("from_tab", curTab);
                    startActivity(intent);
                }
                this.activityEntranceView.setVisibility(View.GONE);
            }
            updateStatusBarColor(targetTab);
        } else if ("home".equals(curTab)) {
            // Clicking home while on home refreshes the current feed; an extra event is logged
            // when the refresh indicator is showing.
            Fragment fg = getCurrentFragment();
            EventTracker.getInstance().onEvent(this, "click_homepage", "refresh", value1, 0L);
            if (this.isRefreshing) {
                EventTracker.getInstance().onEvent(this, "refresh_bottom", "click_refresh_bottom", value1, 0L);
            }
            // refreshCurrentFeed runs only when the current fragment is a MainFragment.
            if (fg != null && (fg instanceof MainFragment)) {
                ((MainFragment) fg).refreshCurrentFeed("refresh_tab");
            }
        } else if ("message".equals(curTab)) {
            // Clicking message while on message only logs and, when logged out, opens login again.
            getCurrentFragment();
            EventTracker.getInstance().onEvent(this, "click_message", "refresh", value2, 0L);
            if (!this.userSession.isLogin()) {
                Intent loginIntent = new Intent(this, EssayLoginActivity.class);
                loginIntent.putExtra("from", "message");
                loginIntent.putExtra("from_tab", curTab);
                startActivity(loginIntent);
            }
        }
        // Runs after every click. The entrance is hidden for two particular selected category ids.
        // It is shown, with its image reloaded and set to autoplay, only on home with an active
        // activity config, and hidden otherwise. hasFeedActivity refreshes activityImageUrl before
        // it is used here.
        if (CategoryManager.getInstance(this).getSelectedCategoryId() == -10002 || CategoryManager.getInstance(this).getSelectedCategoryId() == -20003) {
            this.activityEntranceView.setVisibility(View.GONE);
        } else if (isCurrentTab("home") && hasFeedActivity()) {
            this.activityEntranceView.setVisibility(View.VISIBLE);
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(this.activityImageUrl).setAutoPlayAnimations(true).build();
            this.activityEntranceView.setController(controller);
        } else {
            this.activityEntranceView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the status bar color for a tab. With the light status bar in effect, mine uses
     * getStatusBarBgColor and every other tab uses navigation_background; without it, all tabs use
     * bg_status_bar. The color goes through the tint manager when there is one, otherwise to the
     * window on Lollipop and later.
     */
    private void updateStatusBarColor(String targetTab) {
        if (PatchProxy.isSupport(new Object[]{targetTab}, this, patchRedirect, false, 4788, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{targetTab}, this, patchRedirect, false, 4788, new Class[]{String.class}, Void.TYPE);
            return;
        }
        int statusBarBgColor;
        if (this.useDefaultStatusBar) {
            if ("mine".equals(targetTab)) {
                statusBarBgColor = getStatusBarBgColor();
            } else {
                statusBarBgColor = getResources().getColor(R.color.navigation_background);
            }
        } else {
            statusBarBgColor = getDefaultStatusBarColor();
        }
        if (getRootViewId() >= 0) {
            if (this.mTintManager != null) {
                this.mTintManager.setStatusBarTintColor(statusBarBgColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarBgColor);
        }
    }

    /**
     * True only when the current fragment is a MainFragment; a null fragment gives false.
     */
    public boolean isHomeTabShowing() {
        boolean showing = true;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4789, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4789, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Fragment fg = getCurrentFragment();
        if (fg == null || !(fg instanceof MainFragment)) {
            showing = false;
        }
        return showing;
    }

    /**
     * Entering mine refreshes the follow/fans state. Fragments that implement LoginStateListener
     * are told when they are left and entered, each passed itself; the new tab's Lottie icon then
     * plays while the others are reset.
     */
    @Override
    public void onTabChanged(String tabName, Fragment from, Fragment to) {
        if (PatchProxy.isSupport(new Object[]{tabName, from, to}, this, patchRedirect, false, 4791, new Class[]{String.class, Fragment.class, Fragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tabName, from, to}, this, patchRedirect, false, 4791, new Class[]{String.class, Fragment.class, Fragment.class}, Void.TYPE);
            return;
        }
        if (StringUtils.equal(tabName, "mine")) {
            refreshFollowFans(null);
        }
        super.onTabChanged(tabName, from, to);
        // A null fragment fails instanceof, so it gets no call.
        if (from instanceof LoginStateListener) {
            LoginStateListener fromFragment = (LoginStateListener) from;
            fromFragment.onTabLeave(fromFragment);
        }
        if (to instanceof LoginStateListener) {
            LoginStateListener toFragment = (LoginStateListener) to;
            toFragment.onTabEnter(toFragment);
        }
        LottieAnimationView targetLottie = stopOtherTabAnimations(tabName);
        if (targetLottie != null) {
            targetLottie.playAnimation();
        }
    }

    /**
     * Page name of the current fragment when it implements PageNameProvider, otherwise "", which
     * includes the case of no fragment.
     */
    public String getCurrentPageName() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4792, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4792, new Class[0], String.class);
        }
        String result = "";
        Fragment fg = getCurrentFragment();
        if (fg instanceof PageNameProvider) {
            return ((PageNameProvider) fg).getPageName();
        }
        return result;
    }

    /**
     * Logs label under the current page name, so the same label is reported against whichever tab
     * is showing.
     */
    public void onEvent(String label) {
        if (PatchProxy.isSupport(new Object[]{label}, this, patchRedirect, false, 4793, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label}, this, patchRedirect, false, 4793, new Class[]{String.class}, Void.TYPE);
        } else {
            EventTracker.getInstance().onEvent(this, getCurrentPageName(), label);
        }
    }

    /**
     * Negative counts are clamped to 0 before being stored. The two social counters' current
     * values are copied in at the same time, then the badges and mine dot are recomputed from
     * followFansData.
     */
    private void updateFollowCounts(int newFollowCount) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(newFollowCount)}, this, patchRedirect, false, 4794, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(newFollowCount)}, this, patchRedirect, false, 4794, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (newFollowCount < 0) {
            newFollowCount = 0;
        }
        this.followFansData.newFollowCount = newFollowCount;
        this.followFansData.setMineUpdateCount(this.mineSocialCounter.getCount());
        this.followFansData.setMessageUpdateCount(this.messageSocialCounter.getCount());
        refreshFollowFans(null);
    }

    /**
     * Missing extras give a null tab name and -1. When the activity is active, the tab switches
     * now; otherwise pendingTabName stays set and onResumeFragments applies it. pendingMineTabName
     * is stored in both cases for consumeMineTabName.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        if (PatchProxy.isSupport(new Object[]{newIntent}, this, patchRedirect, false, 4795, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newIntent}, this, patchRedirect, false, 4795, new Class[]{Intent.class}, Void.TYPE);
        } else if (newIntent != null && this.tabHost != null) {
            this.pendingTabName = newIntent.getStringExtra("tab_name");
            this.pendingMineTabName = newIntent.getIntExtra("mine_tab_name", -1);
            if (isActive() && !StringUtils.isEmpty(this.pendingTabName)) {
                // Opening mine or home clears that tab's dot; opening message hides the activity
                // entrance.
                if ("mine".equals(this.pendingTabName)) {
                    showMineTabDot(false);
                } else if ("home".equals(this.pendingTabName)) {
                    showHomeTabDot(false);
                }
                if ("message".equals(this.pendingTabName)) {
                    this.activityEntranceView.setVisibility(View.GONE);
                }
                tabHost.setCurrentTabByTag(this.pendingTabName);
                updateStatusBarColor(this.pendingTabName);
                this.pendingTabName = null;
            }
        }
    }

    /**
     * Returns the pending sub-tab once: with a stored 2, the first call gives 2 and a second call
     * gives -1.
     */
    public int consumeMineTabName() {
        int n = this.pendingMineTabName;
        this.pendingMineTabName = -1;
        return n;
    }

    /**
     * Builds one tab indicator from tab_indicator: sets the label and picks a Lottie asset per
     * tag, played at 1.3x speed without looping. The message tab gets a 45 dp left margin and
     * discovery a 45 dp right margin, which puts 90 dp between those two neighbouring tabs.
     */
    @Override
    public View createTabIndicator(String tag, int labelResId, int iconResId) {
        if (PatchProxy.isSupport(new Object[]{tag, Integer.valueOf(labelResId), Integer.valueOf(iconResId)}, this, patchRedirect, false, 4796, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{tag, Integer.valueOf(labelResId), Integer.valueOf(iconResId)}, this, patchRedirect, false, 4796, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, View.class);
        }
        int layoutId = R.layout.tab_indicator;
        String label = getString(labelResId);
        View view = this.inflater.inflate(layoutId, this.tabWidget, false);
        TextView title = (TextView) view.findViewById(R.id.indicator_title);
        if (title != null) {
            title.setText(label);
        }
        LottieAnimationView lottieView = (LottieAnimationView) view.findViewById(R.id.indicator_lottie_icon);
        if (lottieView != null) {
            lottieView.setImageAssetsFolder(imageAssetsFolder);
            lottieView.setSpeed(1.3f);
            lottieView.loop(false);
            if ("discovery".equals(tag)) {
                lottieView.setAnimation("discovery.json");
            } else if ("message".equals(tag)) {
                lottieView.setAnimation("message.json");
            } else if ("home".equals(tag)) {
                // Progress 1.0 makes the home icon show its last frame before any animation plays.
                lottieView.setAnimation("main.json");
                lottieView.setProgress(1.0f);
            } else if ("mine".equals(tag)) {
                // Both fantasy settings must be on for the mine tab to show the static entrance
                // drawable instead of its animation.
                if (AppData.inst().fantasyOpen() && AppData.inst().fantasyProfileShow()) {
                    lottieView.setImageResource(R.drawable.icon_millionaire_entrance_tab);
                } else {
                    lottieView.setAnimation("my.json");
                }
            }
        }
        if ("message".equals(tag)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = (int) UIUtils.dip2Px(this, 45.0f);
        } else if ("discovery".equals(tag)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = (int) UIUtils.dip2Px(this, 45.0f);
        }
        return view;
    }

    /**
     * Applies a tab saved by onNewIntent once fragments have resumed, with the same dot, entrance
     * and status bar steps as the immediate path in onNewIntent.
     */
    @Override
    public void onResumeFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4797, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4797, new Class[0], Void.TYPE);
            return;
        }
        // super runs first so the fragments are resumed before the tab switch.
        super.onResumeFragments();
        if (!StringUtils.isEmpty(this.pendingTabName)) {
            if ("mine".equals(this.pendingTabName)) {
                showMineTabDot(false);
            } else if ("home".equals(this.pendingTabName)) {
                showHomeTabDot(false);
            }
            if ("message".equals(this.pendingTabName)) {
                this.activityEntranceView.setVisibility(View.GONE);
            }
            tabHost.setCurrentTabByTag(this.pendingTabName);
            updateStatusBarColor(this.pendingTabName);
            this.pendingTabName = null;
        }
    }

    /**
     * Undoes what onCreate set up: IM background, menu resources, the dialog controller, the
     * follow/fans listener and poller, the popup window, and the media content observer. The
     * enter-back listener set in onResume is cleared last; EventBus and the unread listener are
     * dropped in onStop and onPause instead.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4798, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4798, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        ImModuleService imModuleService = ServiceLocator.getService(ImModuleService.class);
        if (imModuleService != null) {
            imModuleService.onAppBackground();
        }
        if (this.mainMenu != null) {
            this.mainMenu.releaseResources();
        }
        if (this.themeManager != null) {
            this.themeManager.release();
            this.themeManager = null;
        }
        this.followFansData.listeners.remove(this);
        this.followFansHelper.stop();
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            this.popupWindow = null;
        }
        // Same media teardown as the logout path in onAccountRefresh.
        MediaManager.instance().clearResource();
        MediaManager.instance().unRegisterContentObserver();
        this.appSettings.setOnEnterBackListener(null);
    }

    /**
     * Back is offered in turn to the popup manager and the video service. If the ad-install exit
     * dialog is shown, nothing else happens. With back-to-refresh enabled, a press more than 2000
     * ms after the previous one clicks the visible title view to refresh first; the press then
     * still goes to mainMenu.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4799, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4799, new Class[0], Void.TYPE);
        } else if (!PopupNotificationManager.getInstance().onBackPressed(this) && (this.videoPlayService == null || !this.videoPlayService.onBackPressed())) {
            // maybeShowExitDialog returning true consumes the press.
            if (AppData.inst().isAdInstallDialogShow() && AdInstallManager.getInstance(getApplicationContext()).maybeShowExitDialog(this)) {
                return;
            }
            if (AppData.inst().getBackToRefresh()) {
                // Example: presses at 10.0 s and 11.5 s; the first refreshes, and the second is
                // within 2000 ms and does not. The timestamp is updated on every press either way.
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    View refreshButton = getTitleView();
                    if (refreshButton != null && refreshButton.getVisibility() == View.VISIBLE) {
                        refreshButton.performClick();
                        EventTracker.getInstance().onEvent(this, "exit_app", "refresh");
                    }
                }
                lastBackPressTime = System.currentTimeMillis();
            }
            // mainMenu is built in onCreate, so the plain super behaviour is reached only if that
            // never happened.
            if (this.mainMenu != null) {
                this.mainMenu.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Skipped unless the activity is active and its views are valid; a null argument means the
     * cached followFansData. The mine dot is raised when changeCount moved or a game remind is
     * pending, but not while the mine tab itself is current.
     */
    public void refreshFollowFans(FollowFansData followFansData) {
        if (PatchProxy.isSupport(new Object[]{followFansData}, this, patchRedirect, false, 4800, new Class[]{FollowFansData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{followFansData}, this, patchRedirect, false, 4800, new Class[]{FollowFansData.class}, Void.TYPE);
        } else if (isActive() && isViewValid()) {
            if (followFansData == null) {
                followFansData = this.followFansData;
            }
            if (followFansData != null) {
                boolean curInMineTab = this.tabHost != null && (this.tabHost.getCurrentFragment() instanceof MyFragment);
                boolean updatedUi = false;
                // lastFollowCount only advances while on mine, so the dot keeps returning until
                // the user visits it. Example: with last 3 and changeCount 5 on home, the dot
                // shows and 3 is kept; the next call on mine stores 5 and shows no dot.
                if (this.lastFollowCount != followFansData.changeCount) {
                    if (curInMineTab) {
                        this.lastFollowCount = followFansData.changeCount;
                    }
                    updatedUi = true;
                }
                // Follow and friend counts feed the numeric message badge; the follow count is
                // also passed to the IM module.
                this.followCount = followFansData.getFollowCount();
                this.friendCount = followFansData.getFriendCount();
                notifyImMessageCount(this.followCount);
                updateMessageBadge();
                if (GameRemindManager.getInstance().hasNewRemind()) {
                    updatedUi = true;
                }
                // On mine, the pending game remind is marked as shown instead of lighting a dot.
                if (curInMineTab && GameRemindManager.getInstance().hasNewRemind()) {
                    GameRemindManager.getInstance().setShowRemind(this, false);
                }
                // The mine dot is paired with BaseAppData's message-tips flag.
                if (!curInMineTab && updatedUi) {
                    showMineTabDot(true);
                    BaseAppData.inst().setShowMsgTips(true);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4801, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4801, new Class[0], Void.TYPE);
        } else if (!isDestroyed2()) {
            // BaseAppData's hint listeners are told through onRefresh (the name shared with
            // RefreshCallback): the hint work is onAppHint.
            onAppHint();
        }
    }

    /**
     * Handles the handler's messages only while the views are valid; otherwise any message stops
     * the poller. Unknown codes are ignored.
     */
    @Override
    @SuppressLint({"InflateParams"})
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 4802, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 4802, new Class[]{Message.class}, Void.TYPE);
        } else if (isViewValid()) {
            Point point;
            switch (msg.what) {
                // Posted by scheduleTipDismiss after tipDelaySeconds; shows the count on the home
                // tab.
                case 1:
                    showHomeTabCount(true);
                    return;
                // A follow count reply is handled only when logged in, and only when the Point's y
                // equals the poller's current request id, so replies to older requests are
                // dropped. x, arg1 and arg2 go to the poller together with followFansData.
                case 1053:
                    if ((msg.obj instanceof Point) && this.userSession.isLogin()) {
                        point = (Point) msg.obj;
                        if (point.y == this.followFansHelper.getRequestId()) {
                            this.followFansHelper.onCountResult(point.x, msg.arg1, msg.arg2, this.followFansData);
                            return;
                        }
                        return;
                    }
                    return;
                // Passes arg1 to the poller's follow-result handling while logged in.
                case 1065:
                    if (this.userSession.isLogin()) {
                        this.followFansHelper.onFollowResult(this.followFansData, msg.arg1);
                        return;
                    }
                    return;
                // Score result from ScoreQueryThread, which onAccountRefresh starts with this
                // handler. Only a result for the current user, and only a gain, is shown.
                case 10001:
                    if (this.userSession.isLogin() && (msg.obj instanceof ScoreQuery)) {
                        ScoreQuery queryResult = (ScoreQuery) msg.obj;
                        if (queryResult.userId == this.userSession.getUserId()) {
                            int oldPoint = this.userSession.getPoint();
                            // Example: with stored point 120 and result 150, the point becomes 150
                            // and the dialog shows "+30". An equal or lower result changes
                            // nothing.
                            if (queryResult.point - oldPoint > 0) {
                                Logger.e("score", "user point set to " + queryResult.point);
                                this.userSession.setPoint(queryResult.point);
                                AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
                                View view = LayoutInflater.from(this).inflate(R.layout.integral_dlg, null);
                                ((TextView) view.findViewById(R.id.integral_number)).setText("+" + String.valueOf(queryResult.point - oldPoint));
                                builder.setView(view);
                                AlertDialog dialog = builder.show();
                                // The dialog is stretched to full width and its panel background
                                // made transparent, so only the inflated layout shows.
                                Window window = dialog.getWindow();
                                if (window != null) {
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    View parent = window.findViewById(R.id.parentPanel);
                                    if (parent != null) {
                                        parent.setBackgroundResource(R.color.transparent);
                                    }
                                }
                                // The dialog closes itself 1500 ms later through message 10003.
                                this.alertDialogRef = new WeakReference<>(dialog);
                                this.handler.sendEmptyMessageDelayed(10003, 1500L);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                // The weak reference may already be cleared; then there is nothing to dismiss.
                case 10003:
                    if (!(this.alertDialogRef == null || this.alertDialogRef.get() == null)) {
                        this.alertDialogRef.get().dismiss();
                    }
                    return;
                // Posted 60000 ms after onPause and removed in onResume, so the poller stops only
                // after a minute in the background.
                case 10008:
                    this.followFansHelper.stop();
                    return;
                default:
                    return;
            }
        } else {
            this.followFansHelper.stop();
        }
    }

    /**
     * Logged in: the score is queried at most once per RegisteredAppData, settings refresh and
     * media preload run only when islogin is true, the profile reloads and the live service is
     * torn down. Logged out: follow/fans data and media resources are cleared and the media
     * observer is unregistered.
     */
    @Override
    public void onAccountRefresh(boolean islogin, int type) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(islogin ? (byte) 1 : (byte) 0), Integer.valueOf(type)}, this, patchRedirect, false, 4803, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(islogin ? (byte) 1 : (byte) 0), Integer.valueOf(type)}, this, patchRedirect, false, 4803, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (isViewValid()) {
            if (this.userSession.isLogin()) {
                // mHasQueryPoint is set before the thread starts, so a second refresh while the
                // query runs does not start another.
                if (!this.appSettings.mHasQueryPoint) {
                    this.appSettings.mHasQueryPoint = true;
                    new ScoreQueryThread(this, this.handler, new ScoreQuery(this.userSession.getUserId(), 1L)).start();
                }
                if (islogin) {
                    this.appSettings.refreshUserSettings();
                    MediaManager.instance().tryPreLoadMedia(new int[]{1, 4});
                }
                new ProfileLoader(this, this.userSession.getUserId(), "", this.handler).start();
                LiveService liveService = ServiceLocator.getService(LiveService.class);
                if (liveService != null) {
                    liveService.onPause();
                    liveService.onDestroy();
                    liveService.release();
                }
            } else {
                this.followFansManager.clear();
                MediaManager.instance().clearResource();
                MediaManager.instance().unRegisterContentObserver();
            }
        }
    }

    /**
     * reportLaunchTime runs before super.onResume, so the launch time excludes the work below. The
     * method registers with EventBus, applies any tab_name from the launch intent, runs the splash
     * check, refreshes the counters, restarts the poller when logged in and schedules reminders;
     * isResumed is set only at the very end.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4804, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4804, new Class[0], Void.TYPE);
            return;
        }
        reportLaunchTime();
        super.onResume();
        PopupNotificationManager.getInstance().register(this);
        // greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // check; onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.appSettings.tryRefreshSettings(this);
        this.appSettings.tryRefreshUserSettings();
        boolean isFromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromNotification = intent.getBooleanExtra("from_notification", false);
            String tabName = intent.getStringExtra("tab_name");
            // The extra is blanked after it is read, so later resumes with the same intent do not
            // switch tabs again.
            intent.putExtra("tab_name", "");
            if (!StringUtils.isEmpty(tabName)) {
                tabHost.setCurrentTabByTag(tabName);
                updateStatusBarColor(tabName);
                stopOtherTabAnimations(tabName);
            }
        }
        // The splash ad check is told whether this launch came from a notification.
        SplashAdActivity.startSplashIfNeeded(this, SimpleAdActivity.class, isFromNotification);
        if (this.mineSocialCounter != null) {
            this.mineSocialCounter.refresh();
        }
        if (this.messageSocialCounter != null) {
            this.messageSocialCounter.refresh();
        }
        // Added here and removed in onPause, so unread counts arrive only while resumed.
        PrivateMessageManager.getInstance().addUnreadListener((UnreadCountListener) this);
        // Cancels the delayed poller stop queued by onPause.
        this.handler.removeMessages(10008);
        if (this.userSession.isLogin()) {
            this.followFansHelper.start();
        }
        CategoryManager.getInstance(this).requestCategories();
        DiscoveryListManager.getInstance(this).refreshIfNeeded();
        setUpVideoEnv();
        refreshFollowFans(null);
        this.appSettings.setOnEnterBackListener(new AppDataTabListener(this));
        scheduleTipDismiss();
        // The publish reminder click goes to ReloadClickListener; the source questions report to
        // the shared handler.
        if (this.launchTaskHelper.shouldRemindPublish()) {
            this.launchTaskHelper.showPublishRemind(this, new ReloadClickListener(this));
        }
        if (this.launchTaskHelper.shouldShowSource()) {
            if (this.firstResume) {
                this.handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4762, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4762, new Class[0], Void.TYPE);
                        } else {
                            EssayTabActivity.this.launchTaskHelper.fetchSourceQuestions(EssayTabActivity.this, EssayTabActivity.this.handler);
                        }
                    }
                }, 5000L);
            } else {
                this.launchTaskHelper.fetchSourceQuestions(this, this.handler);
            }
        }
        // Cleared after the check above, so only the first resume gets the 5000 ms delay.
        this.firstResume = false;
        // The live reminder appears 500 ms later; its click opens publish through onPublishClick.
        if (this.launchTaskHelper.shouldRemindLive()) {
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4609, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4609, new Class[0], Void.TYPE);
                    } else {
                        EssayTabActivity.this.launchTaskHelper.showLiveRemind(EssayTabActivity.this, new View.OnClickListener() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4774, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4774, new Class[]{View.class}, Void.TYPE);
                                } else {
                                    EssayTabActivity.this.onPublishClick();
                                }
                            }
                        });
                    }
                }
            }, 500L);
        }
        MultipartFeedManager.getInstance().onResume(this);
        // Same entrance rule as at the end of onTabClick.
        if (CategoryManager.getInstance(this).getSelectedCategoryId() == -10002 || CategoryManager.getInstance(this).getSelectedCategoryId() == -20003) {
            this.activityEntranceView.setVisibility(View.GONE);
        } else if (isCurrentTab("home") && hasFeedActivity()) {
            this.activityEntranceView.setVisibility(View.VISIBLE);
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(this.activityImageUrl).setAutoPlayAnimations(true).build();
            this.activityEntranceView.setController(controller);
        } else {
            this.activityEntranceView.setVisibility(View.GONE);
        }
        // At most one settings fetch every 300000 ms (five minutes) across resumes of this
        // instance.
        if (System.currentTimeMillis() - this.lastRecommendTime > 300000L) {
            this.lastRecommendTime = System.currentTimeMillis();
            new SettingsFetchThread().start();
        }
        this.isResumed = true;
    }

    /**
     * Posts message 1, which shows the home count, after tipDelaySeconds: with 8, the delay is
     * 8000 ms. Nothing is posted for 0 or -1.
     */
    private void scheduleTipDismiss() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4805, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4805, new Class[0], Void.TYPE);
        } else if (this.tipDelaySeconds > 0) {
            this.handler.sendEmptyMessageDelayed(1, this.tipDelaySeconds * 1000L);
        }
    }

    /**
     * Shows the mine tab dot sized to message_tab_dot on both sides, or hides it with GONE.
     */
    private void showMineTabDot(boolean show) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4806, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4806, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        View v = getTabView("mine");
        if (v != null) {
            View newIndicator = v.findViewById(R.id.indicator_new);
            if (show && newIndicator != null) {
                newIndicator.setVisibility(View.VISIBLE);
                int size = getResources().getDimensionPixelSize(R.dimen.message_tab_dot);
                newIndicator.getLayoutParams().width = size;
                newIndicator.getLayoutParams().height = size;
                return;
            }
            newIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the message tab badge. The number is followCount + messageBadgeCount + friendCount,
     * capped as "99+": 3 + 100 + 0 gives "99+", and 2 + 3 + 0 gives "5". With a sum of 0, any
     * group count or the group flag shows an empty dot; otherwise the badge is hidden. A
     * MessageCountEvent with all five values is posted on each call where the tab view exists.
     */
    private void updateMessageBadge() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4807, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4807, new Class[0], Void.TYPE);
            return;
        }
        View v = getTabView("message");
        if (v != null) {
            int unreadCount = this.followCount + this.messageBadgeCount + this.friendCount;
            TextView newIndicator = (TextView) v.findViewById(R.id.indicator_new);
            if (unreadCount > 0) {
                newIndicator.setVisibility(View.VISIBLE);
                // Wrap size lets the number fit; the dot branch below resets to the fixed dot
                // size, so both looks reuse one view.
                newIndicator.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                newIndicator.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                newIndicator.requestLayout();
                newIndicator.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else if (this.groupMessageCount > 0 || this.groupMessageFlag) {
                newIndicator.setVisibility(View.VISIBLE);
                int size = getResources().getDimensionPixelSize(R.dimen.message_tab_dot);
                newIndicator.getLayoutParams().width = size;
                newIndicator.getLayoutParams().height = size;
                newIndicator.requestLayout();
                newIndicator.setText("");
            } else {
                newIndicator.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new MessageCountEvent(this.followCount, this.messageBadgeCount, this.friendCount, this.groupMessageCount, this.groupMessageFlag));
        }
    }

    /**
     * Forwards the count to the IM module's setTabIndex when that module is registered;
     * refreshFollowFans passes the follow count.
     */
    void notifyImMessageCount(int messageCount) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(messageCount)}, this, patchRedirect, false, 4808, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(messageCount)}, this, patchRedirect, false, 4808, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        ImModuleService imModuleService = ServiceLocator.getService(ImModuleService.class);
        if (imModuleService != null) {
            imModuleService.setTabIndex(messageCount);
        }
    }

    /**
     * Dot on the home tab, sized like the message dot. It is hidden with INVISIBLE rather than
     * GONE, so the view keeps its place in the layout.
     */
    private void showHomeTabDot(boolean show) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4809, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4809, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        View v = getTabView("home");
        if (v != null) {
            TextView newIndicator = (TextView) v.findViewById(R.id.indicator_new);
            if (show && newIndicator != null) {
                newIndicator.setVisibility(View.VISIBLE);
                int size = getResources().getDimensionPixelSize(R.dimen.message_tab_dot);
                newIndicator.getLayoutParams().width = size;
                newIndicator.getLayoutParams().height = size;
                newIndicator.setText("");
                return;
            }
            newIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the fixed text "20" at wrap size on the home tab and sets homeCountShown, or hides it
     * and clears the flag; onAppHint hides it again.
     */
    private void showHomeTabCount(boolean show) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4810, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4810, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        View v = getTabView("home");
        if (v != null) {
            TextView newCount = (TextView) v.findViewById(R.id.indicator_new);
            if (show && newCount != null) {
                newCount.setText("20");
                ViewGroup.LayoutParams lp = newCount.getLayoutParams();
                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                newCount.setLayoutParams(lp);
                newCount.setVisibility(View.VISIBLE);
                this.homeCountShown = true;
                return;
            }
            newCount.setVisibility(View.INVISIBLE);
            this.homeCountShown = false;
        }
    }

    /**
     * isResumed drops right after super.onPause, so LoadMoreEvent stops moving the entrance. The
     * poller is stopped only if the activity stays paused for 60000 ms (message 10008).
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4811, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4811, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        this.isResumed = false;
        PopupNotificationManager.getInstance().unregister(this);
        // Starts the private-message manager when logged in, before this activity stops listening
        // for its unread counts.
        PrivateMessageManager.getInstance().startIfLoggedIn();
        PrivateMessageManager.getInstance().removeUnreadListener(this);
        this.handler.sendEmptyMessageDelayed(10008, 60000L);
        MultipartFeedManager.getInstance().onPause();
    }

    /**
     * The video environment is cleaned and EventBus unregistered, so events posted while stopped
     * are not received here. Publish tasks are cleared only on a normal quit.
     */
    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4812, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4812, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        if (this.videoPlayService != null) {
            this.videoPlayService.cleanEnv(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.appSettings.getIsNormalQuit() && this.publishService != null) {
            this.publishService.clearPublishTasks();
        }
        // the stop tasks (the update offer, the image cache clean, the batch actions, the ad refresh)
        this.mainMenu.onStop();
    }

    /**
     * Reports the time from onCreate to this resume as "main", and the application-to-main total
     * from EssayMonitor; the timer metric is sent only when that total is positive.
     */
    private void reportLaunchTime() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4813, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4813, new Class[0], Void.TYPE);
            return;
        }
        // Example: onCreate at 1000 ms and this call at 1800 ms report 800 as "main", and the
        // field then becomes 0.
        this.launchStartTime = System.currentTimeMillis() - this.launchStartTime;
        EssayMonitor.onLaunchMonitor("main", this.launchStartTime);
        this.launchStartTime = 0L;
        long appCreateTime = EssayMonitor.getLaucnTotalTime();
        EssayMonitor.onLaunchMonitor("application_to_main", appCreateTime);
        if (appCreateTime > 0L) {
            EssayMonitor.monitorDirectOnTimer("essay_launch", "home_duration", appCreateTime);
        }
    }

    /**
     * Lets the posted action act on this activity.
     */
    public void onEvent(ContextAction contextAction) {
        if (PatchProxy.isSupport(new Object[]{contextAction}, this, patchRedirect, false, 4814, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{contextAction}, this, patchRedirect, false, 4814, new Class[]{ContextAction.class}, Void.TYPE);
        } else {
            contextAction.perform(this);
        }
    }

    @Override
    public boolean enableInitHook() {
        return false;
    }

    @Override
    public void onResult(boolean isNightMode) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(isNightMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4815, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(isNightMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4815, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        setTheme(R.style.DayNightTheme);
    }

    /**
     * Compares the current tab tag with tag, ignoring case, so "Home" matches "home".
     */
    public boolean isCurrentTab(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, patchRedirect, false, 4816, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{tag}, this, patchRedirect, false, 4816, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if (tabHost.getCurrentTabTag().equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    /**
     * Redraws from the cached followFansData through refreshFollowFans while the views are valid.
     */
    @Override
    public void onMineMessageCount(FollowFansData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4817, new Class[]{FollowFansData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4817, new Class[]{FollowFansData.class}, Void.TYPE);
        } else if (isViewValid()) {
            refreshFollowFans(null);
        }
    }

    /**
     * The unread count is always stored; listeners are notified only while the views are valid.
     */
    @Override
    public void updateUnreadCount(int newUnreadCount) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(newUnreadCount)}, this, patchRedirect, false, 4818, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(newUnreadCount)}, this, patchRedirect, false, 4818, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.followFansData.unreadCount = newUnreadCount;
        if (isViewValid()) {
            this.followFansData.notifyChanged();
        }
    }

    public void onEvent(DiscoveryListManager.ChannelListChangedEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4819, new Class[]{DiscoveryListManager.ChannelListChangedEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4819, new Class[]{DiscoveryListManager.ChannelListChangedEvent.class}, Void.TYPE);
        } else if (isViewValid()) {
        }
    }

    /**
     * When the FlagHolder flag is set, the tab bar, publish button, divider and activity entrance
     * are hidden. When it is clear they return, with the entrance shown only for an active
     * activity config.
     */
    public void onEvent(FlagHolder holder) {
        // 8 is View.GONE and 0 is View.VISIBLE; the top background gets 0 only on a MainFragment
        // with the flag clear and the refresh button untagged.
        int i = 8;
        if (PatchProxy.isSupport(new Object[]{holder}, this, patchRedirect, false, 4820, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, patchRedirect, false, 4820, new Class[]{FlagHolder.class}, Void.TYPE);
            return;
        }
        boolean showTopbarLine = (this.tabHost.getCurrentFragment() instanceof MainFragment) && !holder.getFlag() && !EssayAdUtils.hasTag(this.refreshButton);
        View view = this.refreshBackground;
        if (showTopbarLine) {
            i = 0;
        }
        view.setVisibility(i);
        if (holder.getFlag()) {
            this.tabWidget.setVisibility(View.GONE);
            this.publishButton.setVisibility(View.GONE);
            this.emptyDivideView.setVisibility(View.GONE);
            this.activityEntranceView.setVisibility(View.GONE);
            return;
        }
        this.tabWidget.setVisibility(View.VISIBLE);
        this.publishButton.setVisibility(View.VISIBLE);
        this.emptyDivideView.setVisibility(View.VISIBLE);
        if (hasFeedActivity()) {
            this.activityEntranceView.setVisibility(View.VISIBLE);
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(this.activityImageUrl).setAutoPlayAnimations(true).build();
            this.activityEntranceView.setController(controller);
            return;
        }
        this.activityEntranceView.setVisibility(View.GONE);
    }

    /**
     * Shows or collapses the entrance with animation, only while resumed and when the view exists.
     */
    public void onEvent(LoadMoreEvent e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 4821, new Class[]{LoadMoreEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 4821, new Class[]{LoadMoreEvent.class}, Void.TYPE);
        } else if (e != null && this.activityEntranceView != null && this.isResumed) {
            animateEntrance(e.shouldShow() ? ActivityEntranceState.SHOW : ActivityEntranceState.COLLAPSE, true);
        }
    }

    /**
     * Moves the entrance between SHOW (in place, opaque, clickable) and COLLAPSE (mostly off the
     * right edge, 0.8 alpha, not clickable) over 200 ms, or at once when animate is false. A
     * request for the current state does nothing; any running animation is cancelled first.
     */
    private void animateEntrance(ActivityEntranceState state, boolean animate) {
        if (PatchProxy.isSupport(new Object[]{state, Byte.valueOf(animate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4822, new Class[]{ActivityEntranceState.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, Byte.valueOf(animate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4822, new Class[]{ActivityEntranceState.class, Boolean.TYPE}, Void.TYPE);
        } else if (state == ActivityEntranceState.SHOW && state != this.entranceState) {
            this.entranceState = state;
            this.activityEntranceView.animate().cancel();
            if (animate) {
                this.activityEntranceView.animate().translationX(0.0f).alpha(1.0f).setDuration(200L).start();
            } else {
                this.activityEntranceView.setTranslationX(0.0f);
                this.activityEntranceView.setAlpha(1.0f);
            }
            this.activityEntranceView.setEnabled(true);
        } else if (state == ActivityEntranceState.COLLAPSE && state != this.entranceState) {
            this.entranceState = state;
            this.activityEntranceView.animate().cancel();
            // Slide the entrance mostly off the right edge, leaving 30% of it visible.
            float targetTranslationX = 0.7f * this.activityEntranceView.getWidth() + (this.tabHost.getWidth() - this.activityEntranceView.getRight());
            // Example: an entrance 100 px wide with its right edge at 1060 in a 1080 px tab host
            // gives 70 + 20 = 90, moving it to 1050..1150, so 30 px stays on screen.
            if (animate) {
                this.activityEntranceView.animate().translationX(targetTranslationX).alpha(0.8f).setDuration(200L).start();
            } else {
                this.activityEntranceView.setTranslationX(targetTranslationX);
                this.activityEntranceView.setAlpha(0.8f);
            }
            this.activityEntranceView.setEnabled(false);
        }
    }

    /**
     * A request to show the refresh indicator counts only for the currently visible feed, and its
     * feed id is recorded; a request to hide it is applied for any feed.
     */
    public void onEvent(FeedRefreshEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4823, new Class[]{FeedRefreshEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4823, new Class[]{FeedRefreshEvent.class}, Void.TYPE);
        } else if ((event.showRefresh && this.appSettings.getCurrentVisibleFeedId() == event.feedId) || !event.showRefresh) {
            updateRefreshState(event.showRefresh);
            if (event.showRefresh) {
                this.visibleFeedIds.add(event.feedId);
            }
        }
    }

    /**
     * A new game remind while on mine is marked as shown; elsewhere it lights the mine dot and the
     * message-tips flag. An event with show false does nothing here.
     */
    public void onEvent(GameRemindManager.RemindEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4824, new Class[]{GameRemindManager.RemindEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4824, new Class[]{GameRemindManager.RemindEvent.class}, Void.TYPE);
            return;
        }
        boolean curInMineTab;
        if (this.tabHost == null || !(this.tabHost.getCurrentFragment() instanceof MyFragment)) {
            curInMineTab = false;
        } else {
            curInMineTab = true;
        }
        if (event.show) {
            if (curInMineTab) {
                GameRemindManager.getInstance().setShowRemind(this, false);
                return;
            }
            showMineTabDot(true);
            BaseAppData.inst().setShowMsgTips(true);
        }
    }

    /**
     * Swaps the home indicator between its Lottie icon and the refresh icon with the refresh
     * label, only on a real change, so repeated true or false calls leave the views as they are.
     * The home dot follows the refresh state when neihanTabRedBadge is set, unless the
     * showHomeTabCount count is showing.
     */
    private void updateRefreshState(boolean isRefreshing) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(isRefreshing ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4825, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(isRefreshing ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4825, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isActive()) {
            View v = getTabView("home");
            if (v != null) {
                ImageView indicator = (ImageView) v.findViewById(R.id.refresh_indicator);
                TextView txtView = (TextView) v.findViewById(R.id.indicator_title);
                LottieAnimationView lottieView = (LottieAnimationView) v.findViewById(R.id.indicator_lottie_icon);
                if (isRefreshing && !this.isRefreshing) {
                    lottieView.setVisibility(View.INVISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    EventTracker.getInstance().onEvent(this, "refresh_bottom", "show_refresh_bottom");
                    txtView.setText(R.string.tab_home_refresh);
                }
                if (!isRefreshing && this.isRefreshing) {
                    lottieView.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.INVISIBLE);
                    txtView.setText(R.string.tab_home);
                }
                this.isRefreshing = isRefreshing;
            }
            if (!this.homeCountShown) {
                showHomeTabDot(isRefreshing && this.neihanTabRedBadge);
            }
        }
    }

    /**
     * Walks every tab view in tabViews. Other tabs' Lottie icons are cancelled and rewound to
     * frame 0; the target's icon is only cancelled, then returned so the caller can play it.
     * Returns null when targetTab is not among the keys.
     */
    private LottieAnimationView stopOtherTabAnimations(String targetTab) {
        if (PatchProxy.isSupport(new Object[]{targetTab}, this, patchRedirect, false, 4826, new Class[]{String.class}, LottieAnimationView.class)) {
            return (LottieAnimationView) PatchProxy.accessDispatch(new Object[]{targetTab}, this, patchRedirect, false, 4826, new Class[]{String.class}, LottieAnimationView.class);
        }
        LottieAnimationView curLottieView = null;
        for (Map.Entry<String, WeakReference<View>> entry : this.tabViews.entrySet()) {
            String tab = entry.getKey();
            if (!tab.equals(targetTab)) {
                LottieAnimationView tmpLottieView = (LottieAnimationView) getTabView(tab).findViewById(R.id.indicator_lottie_icon);
                if (tmpLottieView != null && tmpLottieView.isAnimating()) {
                    tmpLottieView.cancelAnimation();
                }
                ((LottieAnimationView) getTabView(tab).findViewById(R.id.indicator_lottie_icon)).setProgress(0.0f);
            } else {
                curLottieView = (LottieAnimationView) getTabView(tab).findViewById(R.id.indicator_lottie_icon);
                if (curLottieView != null && curLottieView.isAnimating()) {
                    curLottieView.cancelAnimation();
                }
            }
        }
        return curLottieView;
    }

    /**
     * The refresh background serves as the title view; onBackPressed clicks it for
     * back-to-refresh.
     */
    @Override
    public View getTitleView() {
        return this.refreshBackground;
    }

    @Override
    public void setTopBarVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(visibility)}, this, patchRedirect, false, 4827, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(visibility)}, this, patchRedirect, false, 4827, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            this.refreshBackground.setVisibility(visibility);
        }
    }

    /**
     * Applies visibility to the activity entrance only; the tab widget itself is not touched. On
     * home with an active config, the image is reloaded first.
     */
    @Override
    public void setTabBarVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(visibility)}, this, patchRedirect, false, 4828, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(visibility)}, this, patchRedirect, false, 4828, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (isCurrentTab("home") && hasFeedActivity()) {
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(this.activityImageUrl).setAutoPlayAnimations(true).build();
            this.activityEntranceView.setController(controller);
        }
        this.activityEntranceView.setVisibility(visibility);
    }

    /**
     * Looks up the video service on every resume, and sets up its environment in top_video_holder
     * only when it is not already set up for this activity.
     */
    private void setUpVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4829, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4829, new Class[0], Void.TYPE);
            return;
        }
        this.videoPlayService = ServiceLocator.getService(IVideoPlayControlService.class);
        if (this.videoPlayService != null && !this.videoPlayService.isEnvSetUp(this)) {
            this.videoPlayService.setUpEnv(this, (FrameLayout) findViewById(R.id.top_video_holder));
        }
    }

    /**
     * Starting a request (show true with the refresh button untagged) disables the refresh button
     * and plays its animation. Any other call re-enables it, stops the animation and clears the
     * home refresh indicator.
     */
    @Override
    public void setRequesting(boolean show) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4830, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4830, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (!show || EssayAdUtils.hasTag(this.refreshButton)) {
            this.refreshButton.setEnabled(true);
            this.refreshButton.clearAnimation();
            updateRefreshState(false);
        } else {
            this.refreshButton.setEnabled(false);
            this.refreshButton.clearAnimation();
            this.refreshButton.startAnimation(this.refreshStartAnim);
            View v = getTabView("home");
            if (v != null) {
                View indicator = v.findViewById(R.id.refresh_indicator);
                if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
                }
            }
        }
    }

    /**
     * The feed's request is done, so switching back to it no longer restores the refresh
     * indicator.
     */
    @Override
    public void onRequestFinished(int feedId, boolean canFling) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(feedId), Byte.valueOf(canFling ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4831, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(feedId), Byte.valueOf(canFling ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4831, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            this.visibleFeedIds.remove(Integer.valueOf(feedId));
        }
    }

    @Override
    public int getRootViewId() {
        return android.R.id.tabhost;
    }

    /**
     * Restores the refresh indicator when returning to a feed whose request is still recorded.
     */
    @Override
    public void onTabShown(int feedId) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(feedId)}, this, patchRedirect, false, 4832, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(feedId)}, this, patchRedirect, false, 4832, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.visibleFeedIds.contains(feedId) && !this.isRefreshing) {
            updateRefreshState(true);
        }
    }

    /**
     * Hides the indicator when leaving a feed whose request is still recorded; onTabShown can
     * bring it back.
     */
    @Override
    public void onTabHidden(int feedId) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(feedId)}, this, patchRedirect, false, 4833, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(feedId)}, this, patchRedirect, false, 4833, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.visibleFeedIds.contains(feedId) && this.isRefreshing) {
            updateRefreshState(false);
        }
    }

    /**
     * Cancels a pending message 1, hides the home count and schedules it again, so the count
     * reappears tipDelaySeconds after the latest hint.
     */
    public void onAppHint() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4834, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4834, new Class[0], Void.TYPE);
            return;
        }
        this.handler.removeMessages(1);
        showHomeTabCount(false);
        scheduleTipDismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, patchRedirect, false, 4835, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, patchRedirect, false, 4835, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Status bar color that updateStatusBarColor uses for the mine tab.
     */
    @Override
    public int getStatusBarBgColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4836, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4836, new Class[0], Integer.TYPE)).intValue();
        }
        return getResources().getColor(R.color.title_bar_bg_day);
    }

    /**
     * The end-of-video ad of a feed video shows only while the home tab (the feed) is the one shown.
     */
    @Override
    public boolean canShowEndAd() {
        return isHomeTabShowing();
    }

    @Override
    public boolean isTabActivity() {
        return true;
    }

    /**
     * A post shows the mine dot unless mine is already current.
     */
    public void onEvent(PostEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4837, new Class[]{PostEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4837, new Class[]{PostEvent.class}, Void.TYPE);
        } else if (!"mine".equals(this.tabHost.getCurrentTabTag())) {
            showMineTabDot(true);
        }
    }

    /**
     * A refused agreement shows the mine dot unless mine is already current.
     */
    public void onEvent(AgreementRefusedEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4838, new Class[]{AgreementRefusedEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4838, new Class[]{AgreementRefusedEvent.class}, Void.TYPE);
        } else if (!"mine".equals(this.tabHost.getCurrentTabTag())) {
            showMineTabDot(true);
        }
    }

    /**
     * Stops the feed tip controller's refreshing state; nothing happens before onCreate builds the
     * controller.
     */
    public void onEvent(HideFeedTipEvent pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, patchRedirect, false, 4839, new Class[]{HideFeedTipEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, patchRedirect, false, 4839, new Class[]{HideFeedTipEvent.class}, Void.TYPE);
        } else if (this.feedTipController != null) {
            this.feedTipController.setRefreshing(false);
        }
    }

    /**
     * Whether an activity entrance config is active now. The new setting is parsed first, and the
     * feed activity button setting only if that parse fails; if both are empty, it returns false
     * at once. When active, the image URL, schema and name are stored and the schema is copied to
     * appSettings; any parse error returns false.
     */
    private boolean hasFeedActivity() {
        String str = "";
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4840, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4840, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (TextUtils.isEmpty(AppData.inst().getNewSetting()) && TextUtils.isEmpty(AppData.inst().geFeedActivityButton())) {
            return false;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(AppData.inst().getNewSetting());
        } catch (Exception e) {
        }
        try {
            if (obj == null) {
                obj = new JSONObject(AppData.inst().geFeedActivityButton());
            }
            if (obj == null) {
                return false;
            }
            // Dividing the millisecond clock by 1000 matches the JSON's seconds, and both bounds
            // are exclusive: with start_time 1000 and end_time 2000, 1500 is active while 1000 and
            // 2000 are not.
            if (System.currentTimeMillis() / 1000L <= obj.optLong("start_time") || System.currentTimeMillis() / 1000L >= obj.optLong("end_time")) {
                this.activityName = str;
                return false;
            }
            this.activityImageUrl = obj.optString("image_url");
            this.activitySchema = obj.optString("schema");
            this.appSettings.mActivitySchema = this.activitySchema;
            this.activityName = obj.optString("name", str);
            // A fantasy schema counts only while fantasy is open; the show event is logged once,
            // guarded by AppData's mFantasyFloatShowed.
            if (this.activitySchema.startsWith("sslocal://fantasy")) {
                boolean isFantasyOpen = AppData.inst().fantasyOpen();
                if (isFantasyOpen && !AppData.inst().mFantasyFloatShowed) {
                    EventTracker.getInstance().onEvent(this, "million_pound_entrance_show", "click_feed_mini_window");
                    AppData.inst().mFantasyFloatShowed = true;
                }
                return isFantasyOpen;
            }
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * After 3000 ms on the main thread, and only if the setting enables it, FMAgent is initialised
     * on a background ThreadPlus in the production environment. A non-empty result string from its
     * callback is uploaded with DeviceInfoUploader; an FMException is only printed.
     */
    private void initAntiSpam() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4841, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4841, new Class[0], Void.TYPE);
        } else {
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4625, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4625, new Class[0], Void.TYPE);
                    } else if (AppData.inst().isEnableTongdun()) {
                        new ThreadPlus(new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4709, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4709, new Class[0], Void.TYPE);
                                    return;
                                }
                                try {
                                    FMAgent.initWithCallback(EssayTabActivity.this, FMAgent.ENV_PRODUCTION, new FMCallback() {
                                        public static ChangeQuickRedirect patchRedirect;

                                        @Override
                                        public void onEvent(String blackBox) {
                                            if (PatchProxy.isSupport(new Object[]{blackBox}, this, patchRedirect, false, 4623, new Class[]{String.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{blackBox}, this, patchRedirect, false, 4623, new Class[]{String.class}, Void.TYPE);
                                            } else if (!TextUtils.isEmpty(blackBox)) {
                                                new DeviceInfoUploader(blackBox).start();
                                            }
                                        }
                                    });
                                } catch (FMException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, "remove-db-list-item-thread", true).start();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * The two positions of the floating activity entrance that animateEntrance moves between.
     */
    private enum ActivityEntranceState {
        SHOW,
        COLLAPSE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
