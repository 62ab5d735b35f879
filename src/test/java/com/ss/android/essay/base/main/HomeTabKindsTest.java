package com.ss.android.essay.base.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.feed.ui.DuanYouFragment;
import com.ss.android.essay.base.feed.ui.EssayBaseFragment;
import com.ss.android.essay.base.feed.ui.SameCityFragment;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.base.widget.UserAgreementDialog;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's channels of the other kinds the main screen knows (the local server's seed lists
 * one of each): a tap on the channel's title in the bar opens its page, which shows its content:
 * the same-city feed (type 5, list -302 in two-column mode), the fans' picks (type 3), the bar
 * (type 2) with the server's posts; a web channel (type 4) its page, the "Best" channel the
 * essence list's page; signed in, its refreshes bring the user agreement when the server asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class HomeTabKindsTest extends StartedAppBase {
    private static final String SEEDED = "My boss asked why I was late. I said the stairs were on strike.";
    private LocalServer server;
    private ActivityController<EssayTabActivity> main;
    /** What a change of channel writes to the process's memory (later main screens open there). */
    private int selectedBefore;
    private int lastTabBefore;
    private int visibleFeedBefore;
    private String tabEventBefore;
    private String statsTabBefore;

    @Before
    public void setUp() throws Exception {
        server = app.server();
        AppData data = AppData.inst();
        selectedBefore = CategoryManager.getInstance(RuntimeEnvironment.getApplication()).getSelectedCategoryId();
        lastTabBefore = data.getLastTabPosition();
        visibleFeedBefore = data.getCurrentVisibleFeedId();
        tabEventBefore = data.getMainPageCurrentTabEventId();
        statsTabBefore = EssayStatsManager.getInstance().getCurrentTabEventId();
        main = Robolectric.buildActivity(EssayTabActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        AppData data = AppData.inst();
        CategoryManager.getInstance(RuntimeEnvironment.getApplication()).setSelectedCategoryId(selectedBefore);
        data.saveLastTabPosition(lastTabBefore);
        data.setCurrentVisibleFeedId(visibleFeedBefore);
        data.setMainPageCurrentTabEventId(tabEventBefore);
        EssayStatsManager.getInstance().setCurrentTabEventId(statsTabBefore);
    }

    @Test
    public void theFeedChannelsOfEachKindShowTheServersPosts() throws Exception {
        assertTrue(texts(open("Nearby", SameCityFragment.class)).contains(SEEDED));
        assertTrue(texts(open("Fans' picks", DuanYouFragment.class)).contains(SEEDED));
        assertTrue(texts(open("Bar", EssayBaseFragment.class)).contains(SEEDED));
    }

    @Test
    public void theWebChannelsShowTheirPages() throws Exception {
        WebView page = open("Weekly picks", WebTabFragment.class).webView;
        assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/page/tab/weekly.html"));
        WebView best = open(main.get().getString(R.string.category_essence), FeedFragment.class).webView;
        assertEquals("https://web.example/page/essence/list/index.html", shadowOf(best).getLastLoadedUrl());
        // the server's page lists the posts, the most liked first, each as the link the app opens
        post(new OkHttpClient(), "/2/data/item_action/", "action=digg&group_id=204&device_id=42");
        String html = NetworkUtils.executeGet(0, shadowOf(best).getLastLoadedUrl());
        assertEquals(html, html.indexOf("sslocal://detail?groupid=204"), html.indexOf("sslocal://detail?groupid="));
        assertTrue(html, html.contains("sslocal://detail?groupid=201"));
        // a channel opened from a page of the app's site it links on to comes from the subscription
        best.loadUrl("https://jokecommunity.example/topic/index.html");
        com.ss.android.essay.module_detail.ServedApp.pageCalls(best, "openCategory", new JSONObject().put("category_id", 1));
        assertEquals("subscription", shadowOf(main.get()).getNextStartedActivity().getStringExtra("category_source"));
    }

    /**
     * Signed in, when the server asks for the user agreement (after two refreshes), the second tap
     * on the home tab over the "Best" channel shows the agreement; agreed, it does not come again.
     */
    @Test
    public void theBestChannelsSecondRefreshShowsTheUserAgreementOnce() throws Exception {
        AppData data = AppData.inst();
        boolean askBefore = data.shouldShowSyncDialog();
        int thresholdBefore = data.getAgreementDialogThreshold();
        boolean shownBefore = data.hasShowedAgreementDialog();
        data.setHasShowedAgreementDialog(false);
        // the server's word for this user, set from elsewhere (the user's own session)
        OkHttpClient elsewhere = new OkHttpClient();
        String session = new JSONObject(post(elsewhere, "/2/auth/login/", "platform=weixin&code=code-of-ann"))
                .getJSONObject("data").getString("session_key");
        post(elsewhere, "/user/update_setting/v1/", "session_key=" + session + "&key=should_show_agreement_dialog&value=true");
        post(elsewhere, "/user/update_setting/v1/", "session_key=" + session + "&key=show_agreement_threshold&value=2");
        Object im = ImManager.getInstance();
        ReflectionHelpers.setField(im, "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        try {
            FeedFragment best = open(main.get().getString(R.string.category_essence), FeedFragment.class);
            account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
            // signing in on the main screen fetches the user's settings
            for (int i = 0; i < 2000 && !(account.isLogin() && data.shouldShowSyncDialog()); i++) {
                idle();
            }
            assertTrue(data.shouldShowSyncDialog());
            assertEquals(2, data.getAgreementDialogThreshold());

            Dialog before = ShadowDialog.getLatestDialog();
            main.get().getTabView("home").performClick();
            idle();
            assertSame(before, ShadowDialog.getLatestDialog());
            main.get().getTabView("home").performClick();
            idle();
            Dialog agreement = ShadowDialog.getLatestDialog();
            assertTrue(agreement instanceof UserAgreementDialog);
            assertTrue(agreement.isShowing());
            assertTrue(best.isAdded());
            agreement.findViewById(R.id.concept).performClick();
            idle();
            assertFalse(agreement.isShowing());
            assertTrue(data.hasShowedAgreementDialog());
            main.get().getTabView("home").performClick();
            idle();
            assertSame(agreement, ShadowDialog.getLatestDialog());
        } finally {
            account.logout();
            // the IM module's sign-out finishes on this test's looper, not on a later test's
            for (int i = 0; i < 2000 && (Boolean) ReflectionHelpers.getField(im, "receiverRegistered"); i++) {
                idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            data.setShouldShowAgreementDialog(askBefore);
            data.setShowDialogThreshold(thresholdBefore);
            data.setHasShowedAgreementDialog(shownBefore);
        }
    }

    private String post(OkHttpClient client, String path, String form) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /**
     * Taps the channel's title in the home tab's bar once the server's channels are in and waits
     * until the page shown is of the given kind and has its content (a feed: the server's posts,
     * the newest shown in its row; a web page: a loaded address).
     */
    private <T extends Fragment> T open(String title, Class<T> kind) throws Exception {
        MainFragment home = (MainFragment) main.get().getCurrentFragment();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.view_pager);
        int index = -1;
        for (int i = 0; i < 2000 && index < 0; i++) {
            idle();
            for (int p = 0; pager.getAdapter() != null && p < pager.getAdapter().getCount(); p++) {
                if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(p)))) {
                    index = p;
                }
            }
        }
        assertTrue("the server's channels have no " + title, index >= 0);
        home.tabStrip.getTabView(index).performClick();
        assertEquals(index, pager.getCurrentItem());
        for (int i = 0; i < 2000; i++) {
            idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f != null && f.getClass() == kind && f.getView() != null && f.getUserVisibleHint()
                        && (f instanceof com.ss.android.essay.base.web.LoadFailedWebFragment
                        ? shadowOf(((com.ss.android.essay.base.web.LoadFailedWebFragment) f).webView).getLastLoadedUrl() != null
                        : !texts(f).isEmpty() && StartedApp.showsText(f.getView(), texts(f).get(0)))) {
                    return kind.cast(f);
                }
            }
        }
        throw new AssertionError(title + " never showed its content");
    }

    /** The texts of the posts a feed page holds, in its order. */
    private static List<String> texts(Fragment feed) {
        List<String> texts = new ArrayList<>();
        for (FeedItem item : ReflectionHelpers.<List<FeedItem>>getField(feed, "items")) {
            texts.add(item.essay == null ? null : item.essay.mContent);
        }
        return texts;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
