package com.ss.android.essay.base.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.DiggBuryController;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.favorite.FavoriteManager;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.adapter.MultiPartViewAdapter;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.module_im.ui.chat.ConversationChooseActivity;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.essay.stubserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The home feed: the main screen's first tab (MixFeedFragment, the recommended mix) loads the
 * local server's posts through FeedLoadThread and shows them; a pull down brings newer posts, a
 * fling to the end brings the next page; without the server the tab shows its empty picture until a
 * pull loads; a digg from a post's bar reaches the server and shows on the bar; the row's share
 * panel shares to a platform and to the IM conversation chooser and copies the post's link; a tap on
 * a video row plays it, and the player's controls take it full screen; the picture rows (a still
 * picture, a GIF with its badge, a grid of several); the author's avatar opens their profile and the
 * comment count the post with its comments, its channel tag the channel's page; a video saved from
 * its row's more panel is kept in the app's folder; an admin takes a post offline from its row's more
 * panel; a picture taller than the giant limit is a still picture in its row and the giant picture view on
 * its page; a channel empty at the server shows the empty-list picture; a switch to mobile data while a row
 * plays pauses it and warns once; on mobile data a clip's page
 * warns before it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class HomeFeedTest extends StartedAppBase {
    private LocalServer server;
    private String bobSession;
    /** Another phone's client: it keeps no cookies and shares nothing with the app's HTTP layer. */
    private final OkHttpClient elsewhere = new OkHttpClient();

    /** The screens the tests open, destroyed after each test (the main screen is on the event bus while shown). */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Runs before the base class puts the server away. */
    @org.junit.After
    public void destroyScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private static <T extends android.app.Activity> T opened(org.robolectric.android.controller.ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    @Before
    public void setUp() throws Exception {
        server = app.server();
        JSONObject login = new JSONObject(post("/passport/user/login/",
                "mobile=13800000002&password=bob-pass"));
        bobSession = login.getJSONObject("data").getString("session_key");
    }

    /** A request to the server from elsewhere (another user's phone): none of the app's cookies. */
    private String post(String path, String form) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        try (Response response = elsewhere.newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private void bobPosts(String text) throws Exception {
        post("/2/essay/zone/ugc/post/v2", "session_key=" + bobSession + "&category_id=1&text="
                + URLEncoder.encode(text, "UTF-8"));
    }

    private static void idle(long millis) throws InterruptedException {
        StartedApp.idle(millis);
    }

    /**
     * Waits until the shown recommended tab holds an item whose post has the given text and has
     * laid its rows out (the home pager makes its pages anew when the server's tab list arrives)
     * and returns that tab.
     */
    private static MixFeedFragment waitForItem(EssayTabActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            MixFeedFragment feed = recommendedTab(activity);
            if (feed != null && indexOf(feed, text) >= 0 && listOf(feed).getChildCount() > 0) {
                idle(50);
                if (recommendedTab(activity) == feed && listOf(feed).getChildCount() > 0) {
                    return feed;
                }
            }
            idle(10);
        }
        return null;
    }

    private static int indexOf(MixFeedFragment feed, String text) {
        for (int i = 0; i < feed.items.size(); i++) {
            FeedItem item = feed.items.get(i);
            if (item.essay != null && text.equals(item.essay.mContent)) {
                return i;
            }
        }
        return -1;
    }

    private static MixFeedFragment recommendedTab(EssayTabActivity activity) {
        return StartedApp.recommendedTab(activity);
    }

    private static ListView listOf(MixFeedFragment feed) {
        return (ListView) feed.getView().findViewById(R.id.listview);
    }

    @Test
    public void theHomeTabShowsTheServersPostsAndAPullBringsNewerOnes() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());

        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        assertNotNull(feed);
        assertEquals(0, indexOf(feed, "The cat learned to open the fridge. We are negotiating."));
        assertTrue(StartedApp.showsText(listOf(feed), "The cat learned to open the fridge. We are negotiating."));
        // the seed's posts are there too, below the newest
        assertTrue(indexOf(feed, "My boss asked why I was late. I said the stairs were on strike.") > 0);

        // someone posts; pulling the list down brings it to the top
        bobPosts("Update: the cat has unionised.");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        pull.onRefresh();

        feed = waitForItem(activity, "Update: the cat has unionised.");
        assertNotNull(feed);
        assertEquals(0, indexOf(feed, "Update: the cat has unionised."));
        assertTrue(indexOf(feed, "The cat learned to open the fridge. We are negotiating.") > 0);
        assertTrue(StartedApp.showsText(listOf(feed), "Update: the cat has unionised."));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void flingingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 35; i++) {
            bobPosts("Shower thought number " + i);
        }
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "Shower thought number 35");
        assertNotNull(feed);
        // the first page stops before the seed's posts
        assertEquals(-1, indexOf(feed, "My boss asked why I was late. I said the stairs were on strike."));
        int firstPage = feed.items.size();

        ListView list = listOf(feed);
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        list.setSelection(list.getAdapter().getCount() - 1);

        feed = waitForItem(activity, "My boss asked why I was late. I said the stairs were on strike.");
        assertNotNull(feed);
        assertTrue(feed.items.size() > firstPage);
        assertTrue(indexOf(feed, "Shower thought number 1") < indexOf(feed,
                "My boss asked why I was late. I said the stairs were on strike."));
    }

    @Test
    public void withoutTheServerTheTabShowsItsEmptyPictureUntilAPullLoads() throws Exception {
        server.stop();
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = recommendedTab(activity);
        ImageView empty = (ImageView) feed.getView().findViewById(R.id.empty_list);
        for (int i = 0; i < 2000 && (feed.requesting || empty.getVisibility() != View.VISIBLE); i++) {
            idle(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.ugc_tip_timeout, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertTrue(feed.items.isEmpty());

        server = app.serverAgain();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();

        feed = waitForItem(activity, "My boss asked why I was late. I said the stairs were on strike.");
        assertNotNull(feed);
        assertEquals(View.GONE, ((ImageView) feed.getView().findViewById(R.id.empty_list)).getVisibility());
    }

    @Test
    public void aChannelWhoseListIsEmptyAtTheServerShowsTheEmptyListPicture() throws Exception {
        // an admin takes the office channel's posts offline: its list at the server is empty
        String alice = new JSONObject(post("/passport/user/login/", "mobile=13800000001&password=alice-pass"))
                .getJSONObject("data").getString("session_key");
        Request office = new Request.Builder().url(server.baseUrl() + "/neihan/stream/mix/v1/?category_id=1&count=50").build();
        try (Response response = elsewhere.newCall(office).execute()) {
            JSONArray items = new JSONObject(response.body().string()).getJSONObject("data").getJSONArray("data");
            assertTrue(items.length() > 0);
            for (int i = 0; i < items.length(); i++) {
                post("/2/user/operation/", "session_key=" + alice + "&operation_type=set_offline&group_id="
                        + items.getJSONObject(i).getJSONObject("group").getLong("group_id"));
            }
        }
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        // the home tab shows a post of another channel (the office ones are offline: a wait for one ran to its end)
        assertNotNull(waitForItem(activity, "Why did the scarecrow get a prize? He was outstanding in his field."));
        // the user pages the home tab to the office channel
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                ((com.ss.android.essay.base.main.MainFragment) activity.getCurrentFragment()).getView().findViewById(R.id.view_pager);
        int page = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("Office life".equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                page = i;
            }
        }
        assertTrue(page >= 0);
        int shown = pager.getCurrentItem();
        com.ss.android.essay.base.channel.CategoryManager categories =
                com.ss.android.essay.base.channel.CategoryManager.getInstance(activity);
        int selected = categories.getSelectedCategoryId();
        try {
            pager.setCurrentItem(page);
            MixFeedFragment channel = null;
            ImageView empty = null;
            for (int i = 0; i < 2000 && (empty == null || channel.requesting || empty.getVisibility() != View.VISIBLE); i++) {
                idle(10);
                channel = channelTab(activity, 1);
                empty = channel == null ? null : (ImageView) channel.getView().findViewById(R.id.empty_list);
            }
            assertNotNull("the office channel never showed", channel);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(R.drawable.ugc_tip_empty_list, shadowOf(empty.getDrawable()).getCreatedFromResId());
            assertTrue(channel.items.isEmpty());
        } finally {
            // back to the channel shown before: the process keeps the selected channel for later screens
            pager.setCurrentItem(shown);
            idle(50);
            categories.setSelectedCategoryId(selected);
        }
    }

    /** The home tab's shown page of the channel with the given mix type, or null. */
    private static MixFeedFragment channelTab(EssayTabActivity activity, int mixType) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ss.android.essay.base.main.MainFragment) {
                for (android.support.v4.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof MixFeedFragment && ((MixFeedFragment) page).getMixType() == mixType
                            && page.getView() != null && page.getActivity() != null) {
                        return (MixFeedFragment) page;
                    }
                }
            }
        }
        return null;
    }

    /** The server's digg count of the newest post with the given text, as the feed endpoint gives it. */
    private int serverDiggs(String text) throws Exception {
        return serverCount(text, "digg_count");
    }

    /** A count of the newest post with the given text, as the feed endpoint gives it. */
    private int serverCount(String text, String key) throws Exception {
        return serverCount(text, key, server.baseUrl() + "/neihan/stream/mix/v1/?category_id=-101&count=50&device_id=another-phone");
    }

    /** The same as the feed at the url gives it (-1: not in it). */
    private int serverCount(String text, String key, String feedUrl) throws Exception {
        Request request = new Request.Builder().url(feedUrl).build();
        try (Response response = elsewhere.newCall(request).execute()) {
            JSONArray items = new JSONObject(response.body().string()).getJSONObject("data").getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject group = items.getJSONObject(i).getJSONObject("group");
                if (text.equals(group.getString("text"))) {
                    return group.getInt(key);
                }
            }
            return -1;
        }
    }

    /** The digg button of the bar under the list's first post. */
    private static TextView firstDiggButton(ListView list) {
        for (int c = 0; c < list.getChildCount(); c++) {
            View digg = list.getChildAt(c).findViewById(R.id.digg);
            if (digg != null) {
                return (TextView) digg;
            }
        }
        return null;
    }

    @Test
    public void aDiggFromTheItemsBarReachesTheServerAndShows() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        TextView digg = firstDiggButton(listOf(feed));
        assertNotNull(digg);
        assertEquals("0", String.valueOf(digg.getText()));
        assertEquals(0, serverDiggs("The cat learned to open the fridge. We are negotiating."));

        digg.performClick();
        for (int i = 0; i < 2000 && serverDiggs("The cat learned to open the fridge. We are negotiating.") < 1; i++) {
            idle(10);
        }
        idle(100);
        assertEquals(1, serverDiggs("The cat learned to open the fridge. We are negotiating."));
        assertEquals("1", String.valueOf(digg.getText()));
        assertTrue(feed.items.get(0).essay.mUserDigg);
    }

    @Test
    public void aDiggOfAnItemWhoseIdIsNotItsGroupsCountsForItsGroup() throws Exception {
        String text = "My boss asked why I was late. I said the stairs were on strike.";
        Essay essay = new Essay(201L);
        essay.mItemId = 9201L;
        new DiggBuryController(RuntimeEnvironment.getApplication(), AppData.inst()).sendItemAction(1, essay);
        for (int i = 0; i < 2000 && serverDiggs(text) < 1; i++) {
            idle(10);
        }
        assertEquals(1, serverDiggs(text));
    }

    /** The view showing exactly the given text, or null. */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first of the list's rows that holds a view with the given id, or null. */
    public static View firstInRows(ListView list, int id) {
        for (int c = 0; c < list.getChildCount(); c++) {
            View view = list.getChildAt(c).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aTapOnAPostsRowOpensItsDetailWithItsCommentBar() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        View row = firstInRows(listOf(feed), R.id.list_item_top_bar);
        assertNotNull(row);

        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());

        DetailActivity detail = opened(Robolectric.buildActivity(DetailActivity.class, started).setup());
        View page = detail.getWindow().getDecorView();
        for (int i = 0; i < 2000 && !StartedApp.showsText(page, "The cat learned to open the fridge. We are negotiating."); i++) {
            idle(10);
        }
        assertTrue(StartedApp.showsText(page, "The cat learned to open the fridge. We are negotiating."));
        // a text post's page has the comment bar: the comment box, and no share or like that nothing answers
        View bar = detail.findViewById(R.id.tool_bar_novideo);
        assertTrue(bar.isShown());
        assertTrue(bar.findViewById(R.id.rl_comment).isShown());
        assertEquals(null, bar.findViewById(R.id.tv_share));
        assertEquals(null, bar.findViewById(R.id.tv_digg));
    }

    /** The app's account before a sign-in; the IM module's network receiver was registered with an earlier test's application. */
    private static AccountManager accountBeforeSignIn() {
        ReflectionHelpers.setField(com.ss.android.essay.module_im.manager.ImManager.getInstance(), "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        return account;
    }

    /** Ann signs in through WeChat (the platform's sign-in stand-in) as the app's sign-in does; signOut after. */
    private static AccountManager annSignsIn() throws InterruptedException {
        AccountManager account = accountBeforeSignIn();
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        for (int i = 0; i < 2000 && !account.isLogin(); i++) {
            idle(10);
        }
        assertTrue(account.isLogin());
        return account;
    }

    /** Signs out; the IM module's sign-out finishes on this test's looper, not on a later test's. */
    private static void signOut(AccountManager account) throws InterruptedException {
        account.logout();
        Object im = com.ss.android.essay.module_im.manager.ImManager.getInstance();
        for (int i = 0; i < 2000 && (Boolean) ReflectionHelpers.getField(im, "receiverRegistered"); i++) {
            idle(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aFavoriteFromTheRowsMorePanelReachesTheServer() throws Exception {
        AccountManager account = annSignsIn();
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        FeedItem item = feed.items.get(0);
        Set<Long> favored = ReflectionHelpers.getField(FavoriteManager.getInstance(), "favoredIds");
        try {
            assertFalse(item.essay.mUserRepin);
            firstInRows(listOf(feed), R.id.more_action_layout).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            GridView actions = (GridView) panel.findViewById(R.id.action_grid_view);
            int favorite = -1;
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                View cell = actions.getAdapter().getView(i, null, actions);
                if (activity.getString(R.string.action_favorite).equals(
                        String.valueOf(((TextView) cell.findViewById(R.id.text)).getText()))) {
                    favorite = i;
                    actions.performItemClick(cell, i, i);
                }
            }
            assertTrue(favorite >= 0);
            for (int i = 0; i < 2000 && serverCount("The cat learned to open the fridge. We are negotiating.",
                    "repin_count") < 1; i++) {
                idle(10);
            }
            assertEquals(1, serverCount("The cat learned to open the fridge. We are negotiating.", "repin_count"));
            assertTrue(item.essay.mUserRepin);
            assertTrue(FavoriteManager.getInstance().isRepin(item.essay.mItemId));
            assertFalse(panel.isShowing());
        } finally {
            favored.remove(item.essay.mItemId);
            signOut(account);
        }
    }

    /** Whether the server recorded an admin's set_offline of the post. */
    private boolean operated(long groupId) {
        for (java.util.Map<String, Object> event : server.events()) {
            if ("operation".equals(event.get("kind")) && "set_offline".equals(event.get("operation_type"))
                    && event.get("group_id") instanceof Number && ((Number) event.get("group_id")).longValue() == groupId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAdminTakesAPostOfflineFromTheRowsMorePanel() throws Exception {
        String text = "Our printer only works when nobody needs it.";
        bobPosts(text);
        AccountManager account = accountBeforeSignIn();
        // Alice, an admin at the server, signs in with her phone and password
        JSONObject login = new JSONObject(com.ss.android.common.util.NetworkUtils.executePost(0,
                "https://i.passport.example/passport/user/login/", java.util.Arrays.asList(
                        new com.ss.android.http.legacy.message.BasicNameValuePair("mobile", "13800000001"),
                        new com.ss.android.http.legacy.message.BasicNameValuePair("password", "alice-pass"))));
        com.ss.android.essay.base.mobile.MobileFlowHelper.handleLogin(
                com.ss.android.sdk.app.AccountData.UserInfo.fromJson(login.getJSONObject("data")));
        assertTrue(account.isAdmin());
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, text);
        try {
            assertEquals(0, indexOf(feed, text));
            FeedItem item = feed.items.get(0);
            firstInRows(listOf(feed), R.id.more_action_layout).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            View offline = panel.findViewById(R.id.btn_admin_operation_set_offline);
            assertNotNull("the more panel has no admin row", offline);
            assertTrue(offline.isShown());
            offline.performClick();
            android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.admin_operation_dialog_title,
                    activity.getString(R.string.admin_operation_set_offline)), String.valueOf(shadowOf(confirm).getTitle()));
            confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // a collection while the answer is out (the weak handler's callback is the dialog's to keep)
            System.gc();
            for (int i = 0; i < 2000 && !operated(item.essay.mGroupId); i++) {
                idle(10);
            }
            assertTrue("the operation never reached the server", operated(item.essay.mGroupId));
            for (int i = 0; i < 2000 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
                idle(10);
            }
            assertEquals(activity.getString(R.string.admin_operation_success),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // the server took the post out of the feeds
            assertEquals(-1, serverCount(text, "digg_count"));
        } finally {
            signOut(account);
        }
    }

    @Test
    public void aBuryFromTheItemsBarReachesTheServerAndShows() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        TextView bury = (TextView) firstInRows(listOf(feed), R.id.bury);
        assertNotNull(bury);
        assertEquals(0, serverCount("The cat learned to open the fridge. We are negotiating.", "bury_count"));

        bury.performClick();
        for (int i = 0; i < 2000 && serverCount("The cat learned to open the fridge. We are negotiating.",
                "bury_count") < 1; i++) {
            idle(10);
        }
        idle(100);
        assertEquals(1, serverCount("The cat learned to open the fridge. We are negotiating.", "bury_count"));
        assertEquals("1", String.valueOf(bury.getText()));
        assertTrue(feed.items.get(0).essay.mUserBury);
    }

    @Test
    public void aDislikedPostLeavesTheListAndTheServerKeepsItAwayFromThisPhone() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        firstInRows(listOf(feed), R.id.dislike_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof FeedStateManager && ask.isShowing());
        boolean firstDislike = AppData.inst().isFirstDislikeShow();
        try {
            viewWithText(ask.getWindow().getDecorView(), activity.getString(R.string.dislike_dialog_confirm)).performClick();
            idle(50);
        } finally {
            // the app's memory of a first dislike is the JVM's: put back for later tests
            AppData.inst().setFirstDislikeShow(firstDislike);
        }
        assertEquals(-1, indexOf(feed, "The cat learned to open the fridge. We are negotiating."));
        // the dislike goes to the server on its own thread: the pull below must not overtake it
        String thisPhone = com.ss.android.common.applog.AppLog.addCommonParams(
                server.baseUrl() + "/neihan/stream/mix/v1/?category_id=-101&count=50", false);
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && serverCount(
                "The cat learned to open the fridge. We are negotiating.", "bury_count", thisPhone) != -1; ) {
            idle(10);
        }

        // a pull brings the newer post but not the disliked one, which others still get
        bobPosts("Update: the cat has unionised.");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        feed = waitForItem(activity, "Update: the cat has unionised.");
        assertNotNull(feed);
        assertEquals(-1, indexOf(feed, "The cat learned to open the fridge. We are negotiating."));
        assertEquals(0, serverCount("The cat learned to open the fridge. We are negotiating.", "bury_count"));
    }

    /** The share channels' grid of the panel (the page of its pager), or null. */
    public static GridView shareGrid(View view) {
        if (view instanceof GridView && view.getId() != R.id.action_grid_view) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = shareGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aShareToQqFromTheRowsPanelIsCountedByTheServer() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        // the phone has QQ
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        assertEquals(0, serverCount("The cat learned to open the fridge. We are negotiating.", "share_count"));

        firstInRows(listOf(feed), R.id.more_action_layout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        idle(50);
        GridView channels = shareGrid(panel.getWindow().getDecorView());
        assertNotNull(channels);
        int onQq = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (((ShareItem) channels.getAdapter().getItem(i)).channel == ShareChannel.QQ) {
                onQq = i;
            }
        }
        assertTrue(onQq >= 0);
        channels.performItemClick(channels.getAdapter().getView(onQq, null, channels), onQq, onQq);
        for (int i = 0; i < 2000 && serverCount("The cat learned to open the fridge. We are negotiating.",
                "share_count") < 1; i++) {
            idle(10);
        }
        assertEquals(1, serverCount("The cat learned to open the fridge. We are negotiating.", "share_count"));
    }

    @Test
    public void aShareToImFromTheRowsPanelOpensTheConversationChooserWithThePost() throws Exception {
        AccountManager account = annSignsIn();
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        try {
            MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
            FeedItem item = feed.items.get(0);
            firstInRows(listOf(feed), R.id.more_action_layout).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            idle(50);
            GridView channels = shareGrid(panel.getWindow().getDecorView());
            int onIm = -1;
            for (int i = 0; i < channels.getAdapter().getCount(); i++) {
                if (((ShareItem) channels.getAdapter().getItem(i)).channel == ShareChannels.imChannel) {
                    onIm = i;
                }
            }
            assertTrue(onIm >= 0);
            // what the app started before: the chooser is the next one
            while (shadowOf(activity).getNextStartedActivity() != null) {
            }
            channels.performItemClick(channels.getAdapter().getView(onIm, null, channels), onIm, onIm);
            idle(50);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chooser);
            assertEquals(ConversationChooseActivity.class.getName(), chooser.getComponent().getClassName());
            assertEquals("action_share", chooser.getStringExtra("extra_action"));
            assertEquals(item.essay.mItemId, chooser.getLongExtra("extra_share_essay_id", 0));
            assertFalse(panel.isShowing());
        } finally {
            signOut(account);
        }
    }

    /**
     * On the given network type (ConnectivityManager's TYPE_WIFI; on TYPE_MOBILE the row asks first),
     * the view with the given id in the row of the server's clip (a seeded post), which the system
     * player finds at the address the server gives.
     */
    private static View videoRowOn(EssayTabActivity activity, int id, int networkType) throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        MixFeedFragment feed = waitForItem(activity, "A very short clip.");
        assertNotNull(feed);
        FeedItem item = feed.items.get(indexOf(feed, "A very short clip."));
        ShadowMediaPlayer.resetStaticState();
        for (VideoInfo video : new VideoInfo[]{item.essay.m360PVideoInfo, item.essay.m480PVideoInfo,
                item.essay.m720PVideoInfo}) {
            for (int i = 0; video != null && video.mUrlList != null && i < video.mUrlList.size(); i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.mUrlList.get(i)),
                        new ShadowMediaPlayer.MediaInfo(3000, 0));
            }
        }
        // the rows' taps are held back 300 ms after the last one, process-wide: an earlier test's tap
        // is not this user's
        ReflectionHelpers.setStaticField(com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder.class,
                "sequenceTimestamp", 0L);
        ListView list = listOf(feed);
        View view = firstInRows(list, id);
        for (int i = 0; view == null && i < list.getCount(); i++) {
            list.setSelection(i);
            idle(30);
            view = firstInRows(list, id);
        }
        assertNotNull("no video row", view);
        return view;
    }

    /** The player's controller overlay shown in the view tree, or null. */
    private static com.ss.android.essay.module_videoplay.view.VideoControllerView controllerIn(View view) {
        if (view instanceof com.ss.android.essay.module_videoplay.view.VideoControllerView) {
            return (com.ss.android.essay.module_videoplay.view.VideoControllerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.ss.android.essay.module_videoplay.view.VideoControllerView found = controllerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The app data is the process's: this user counts as never warned of mobile data; the mark it
     * held is given back, to be put back after.
     */
    private static boolean neverWarned() {
        boolean held = AppData.inst().getHasShowNetworkChangeWhilePlayVideo();
        AppData.inst().saveHasShowNetWorkChangeWilePlayVideo(false);
        return held;
    }

    /** The main screen, the clip's row on a network, and the player without its last play (put back by endPlay). */
    private static final class VideoRow {
        final EssayTabActivity activity;
        /** The row's picture: a tap on it plays the clip. */
        final View overlay;
        final IVideoPlayControlService player;
        final StartedApp.LastPlay lastPlay;

        private VideoRow(EssayTabActivity activity, View overlay) {
            this.activity = activity;
            this.overlay = overlay;
            this.player = ServiceLocator.getService(IVideoPlayControlService.class);
            this.lastPlay = StartedApp.forgetLastPlay(player);
        }
    }

    /**
     * The main screen opened with the clip's row on the given network type (videoRowOn), and the
     * player as a new process has it: the opening of each play test.
     */
    private static VideoRow openVideoRow(int networkType) throws Exception {
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        return new VideoRow(activity, videoRowOn(activity, R.id.image_overlay, networkType));
    }

    /** A tap on the row's picture plays its clip in the row. */
    private static void playFromRow(VideoRow row) throws InterruptedException {
        row.overlay.performClick();
        for (int i = 0; i < 2000 && !row.player.isPlaying(); i++) {
            idle(10);
        }
        assertTrue(row.player.isPlaying());
    }

    /** A test's play ends: the player leaves the screen and holds its last play again, the clips are forgotten. */
    private static void endPlay(VideoRow row) {
        row.player.cleanEnv(row.activity);
        row.lastPlay.putBack();
        PlayingVideoHolder.INSTANCE.setHolder(null, null);
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * The mobile-data warning stands over the screen, with the text the app's setting picks, and the
     * clip waits; going on takes the warning away and plays the clip, and the user counts as warned.
     */
    private static void warnedThenGoesOn(Context context, View screen, IVideoPlayControlService player)
            throws InterruptedException {
        View goOn = screen.findViewById(R.id.neu_button);
        assertNotNull("no mobile-data warning", goOn);
        assertEquals(context.getString(AppData.inst().isShowPurchaseNetwork() ? R.string.play_video_mobile_network_notice_buy
                : R.string.play_video_mobile_network_notice_normal),
                String.valueOf(((TextView) screen.findViewById(R.id.message)).getText()));
        assertFalse(player.isPlaying());

        goOn.performClick();
        assertEquals(null, screen.findViewById(R.id.neu_button));
        for (int i = 0; i < 2000 && !player.isPlaying(); i++) {
            idle(10);
        }
        assertTrue("the clip did not play", player.isPlaying());
        assertTrue(AppData.inst().getHasShowNetworkChangeWhilePlayVideo());
    }

    @Test
    public void thePlayersFullScreenButtonPlaysTheClipFullScreenAndBackReturnsToTheRow() throws Exception {
        // the app data is the process's: after two opens of the app (earlier start tests) the main
        // screen shows the once-a-month publish reminder, which takes the back press first; this
        // user was reminded just now
        long reminded = AppData.inst().getLastRemindTime();
        AppData.inst().setLastRemindTime(System.currentTimeMillis());
        VideoRow row = openVideoRow(ConnectivityManager.TYPE_WIFI);
        try {
            playFromRow(row);
            assertFalse(row.player.isFullScreen());
            // the controller over the playing row: its full-screen button
            com.ss.android.essay.module_videoplay.view.VideoControllerView controller =
                    controllerIn(row.activity.getWindow().getDecorView());
            assertNotNull("no player controls over the row", controller);
            controller.findViewById(R.id.full_screen).performClick();
            assertTrue(row.player.isFullScreen());
            // the tab bar hides and the list is laid out anew: the clip plays on
            idle(300);
            assertTrue(row.player.isFullScreen());
            assertTrue("full screen paused the clip", row.player.isPlaying());
            // back leaves the full screen first; the clip plays on in its row, the main screen stays
            row.activity.onBackPressed();
            idle(300);
            assertFalse(row.player.isFullScreen());
            assertTrue("leaving full screen paused the clip", row.player.isPlaying());
            assertFalse(row.activity.isFinishing());
        } finally {
            endPlay(row);
            AppData.inst().setLastRemindTime(reminded);
        }
    }

    @Test
    public void aTapOnAVideoRowPlaysItInTheRowThroughTheSystemPlayer() throws Exception {
        VideoRow row = openVideoRow(ConnectivityManager.TYPE_WIFI);
        try {
            playFromRow(row);
            assertEquals(3000, row.player.getDuration());
            // the play is reported: the app log's videoplay event of the post (under the list's event) reaches the server
            long post = recommendedTab(row.activity).items.get(indexOf(recommendedTab(row.activity), "A very short clip.")).essay.mItemId;
            assertTrue("the play never reached the server's log", app.waitLogged("videoplay", null, post));
        } finally {
            endPlay(row);
        }
    }

    @Test
    public void aSwitchToMobileDataWhileARowPlaysPausesTheClipAndWarnsOnceThenItPlaysOn() throws Exception {
        boolean warned = neverWarned();
        VideoRow row = openVideoRow(ConnectivityManager.TYPE_WIFI);
        try {
            playFromRow(row);
            View screen = row.activity.getWindow().getDecorView();
            assertEquals(null, screen.findViewById(R.id.neu_button));

            // the phone leaves Wi-Fi for mobile data: the system tells the app
            ConnectivityManager network = (ConnectivityManager) row.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            row.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(100);
            assertFalse("the clip played on over mobile data", row.player.isPlaying());
            warnedThenGoesOn(row.activity, screen, row.player);
            // once warned, a further change does not stop the play again
            row.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(100);
            assertTrue(row.player.isPlaying());
            assertEquals(null, screen.findViewById(R.id.neu_button));
        } finally {
            endPlay(row);
            AppData.inst().saveHasShowNetWorkChangeWilePlayVideo(warned);
        }
    }

    @Test
    public void onMobileDataTheClipsPageWarnsBeforeItPlaysAndPlaysOnceTheUserGoesOn() throws Exception {
        boolean warned = neverWarned();
        VideoRow row = openVideoRow(ConnectivityManager.TYPE_MOBILE);
        org.robolectric.android.controller.ActivityController<DetailActivity> page = null;
        try {
            // the clip's page, opened from its row (on mobile data it does not start on its own)
            shownIn(rowsOf(recommendedTab(row.activity), "A very short clip."), R.id.list_item_top_bar).performClick();
            Intent started = null;
            for (Intent next; (next = shadowOf(row.activity).getNextStartedActivity()) != null; ) {
                started = next;
            }
            assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
            page = Robolectric.buildActivity(DetailActivity.class, started).setup();
            DetailActivity detail = page.get();
            View screen = detail.getWindow().getDecorView();
            View play = null;
            for (int i = 0; i < 2000 && (play == null || !play.isShown()); i++) {
                idle(10);
                play = screen.findViewById(R.id.full_screen);
            }
            // the page's full-screen button would play the clip: on mobile data the warning comes first
            assertFalse(row.player.isPlaying());
            play.performClick();
            idle(100);
            warnedThenGoesOn(detail, screen, row.player);
        } finally {
            if (page != null) {
                row.player.cleanEnv(page.get());
                page.pause().stop().destroy();
            }
            endPlay(row);
            AppData.inst().saveHasShowNetWorkChangeWilePlayVideo(warned);
        }
    }

    @Test
    public void aSaveFromTheVideoRowsMorePanelKeepsTheClipInTheAppsFolder() throws Exception {
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        videoRowOn(activity, R.id.image_overlay, ConnectivityManager.TYPE_WIFI);
        // the phone's card is in; the save asks for the storage first, the user allows it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(android.os.Environment.getExternalStorageDirectory(),
                AppData.inst().getAppContext().getAppName());
        try {
            shownIn(rowsOf(recommendedTab(activity), "A very short clip."), R.id.more_action_layout).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            GridView actions = (GridView) panel.findViewById(R.id.action_grid_view);
            int save = -1;
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                View cell = actions.getAdapter().getView(i, null, actions);
                if (activity.getString(R.string.action_save_video).equals(
                        String.valueOf(((TextView) cell.findViewById(R.id.text)).getText()))) {
                    save = i;
                    actions.performItemClick(cell, i, i);
                }
            }
            assertTrue(save >= 0);
            for (int i = 0; i < 2000 && (saved(folder) == null || saved(folder).length() == 0); i++) {
                idle(10);
            }
            File clip = saved(folder);
            assertNotNull("the clip was not saved", clip);
            assertTrue(java.util.Arrays.equals(serverFile("/file/video/seed/clip.mp4"), java.nio.file.Files.readAllBytes(clip.toPath())));
            assertFalse(panel.isShowing());
        } finally {
            for (int i = 0; i < 2000 && (Boolean) ReflectionHelpers.getStaticField(
                    com.ss.android.essay.base.download.MediaDownloader.class, "downloading"); i++) {
                idle(10);
            }
            com.ss.android.essay.baseview.feed.uikit.ToastHelper.getInstance().pauseToast();
        }
    }

    /** The .mp4 file kept in the folder, or null. */
    private static File saved(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /** A file as the server serves it. */
    private byte[] serverFile(String path) throws Exception {
        try (Response response = elsewhere.newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    @Test
    public void aCopyFromTheRowsMorePanelPutsThePostAndItsLinkOnTheClipboard() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        FeedItem item = feed.items.get(0);
        firstInRows(listOf(feed), R.id.more_action_layout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        GridView actions = (GridView) panel.findViewById(R.id.action_grid_view);
        int copy = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            View cell = actions.getAdapter().getView(i, null, actions);
            if (activity.getString(R.string.action_copy).equals(
                    String.valueOf(((TextView) cell.findViewById(R.id.text)).getText()))) {
                copy = i;
                actions.performItemClick(cell, i, i);
            }
        }
        assertTrue(copy >= 0);
        idle(50);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.contains("The cat learned to open the fridge. We are negotiating."));
        assertTrue(copied, item.essay.mShareUrl != null && !item.essay.mShareUrl.isEmpty()
                && copied.contains(item.essay.mShareUrl));
        assertTrue(copied, copied.contains("utm_source=copy_link"));
        assertFalse(panel.isShowing());
    }
    /** A picture of the given format and size, as a phone's gallery holds it. */
    private static byte[] picture(String format, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** Bob uploads a picture from his phone; the material id the server names it by. */
    private long bobUploads(byte[] picture) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image", "picture",
                RequestBody.create(MediaType.parse("application/octet-stream"), picture)).build();
        Request request = new Request.Builder().url(server.baseUrl() + "/neihan/file/upload/v1/image?session_key="
                + bobSession).post(body).build();
        try (Response response = elsewhere.newCall(request).execute()) {
            assertEquals(200, response.code());
            return new JSONObject(response.body().string()).getJSONObject("data").getLong("material_id");
        }
    }

    /** Bob posts his uploaded pictures with a text. */
    private void bobPostsPictures(String text, long... materials) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (long id : materials) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        post("/2/essay/zone/ugc/post/v2", "session_key=" + bobSession + "&category_id=1&material_id=" + ids
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The views the list draws for the rows of the post with the given text. */
    private static java.util.List<View> rowsOf(MixFeedFragment feed, String text) {
        ListView list = listOf(feed);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        MultiPartViewAdapter<?> parts = (MultiPartViewAdapter<?>) adapter;
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int r = 0; r < parts.getCount(); r++) {
            Object item = parts.getDataItem(parts.getItemStartPosition(r));
            if (item instanceof FeedItem && ((FeedItem) item).essay != null
                    && text.equals(((FeedItem) item).essay.mContent)) {
                rows.add(parts.getView(r, null, list));
            }
        }
        return rows;
    }

    /** The first view with the given id among the rows that is shown (its row shown too), or null. */
    private static View shownIn(java.util.List<View> rows, int id) {
        for (View row : rows) {
            View view = row.findViewById(id);
            if (row.getVisibility() == View.VISIBLE && view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void thePictureRowsShowAStillPictureAGifWithItsBadgeAndSeveralInAGrid() throws Exception {
        bobPostsPictures("Three cats, one sofa.", bobUploads(picture("png", 60, 40)),
                bobUploads(picture("png", 40, 60)), bobUploads(picture("png", 50, 50)));
        bobPostsPictures("The cat, animated.", bobUploads(picture("gif", 48, 32)));
        bobPostsPictures("The cat, still.", bobUploads(picture("png", 80, 60)));
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat, still.");
        assertNotNull(feed);

        // a still picture: the picture, no GIF badge
        Essay still = feed.items.get(indexOf(feed, "The cat, still.")).essay;
        assertTrue(still.isSingleImage() && !still.mIsGif);
        java.util.List<View> rows = rowsOf(feed, "The cat, still.");
        assertNotNull(shownIn(rows, R.id.image));
        assertEquals(null, shownIn(rows, R.id.gif_icon));
        // a GIF: its picture with the GIF badge (the feed does not play it by itself)
        assertTrue(feed.items.get(indexOf(feed, "The cat, animated.")).essay.mIsGif);
        rows = rowsOf(feed, "The cat, animated.");
        assertNotNull(shownIn(rows, R.id.image));
        assertNotNull(shownIn(rows, R.id.gif_icon));
        // several pictures: a grid of them
        Essay several = feed.items.get(indexOf(feed, "Three cats, one sofa.")).essay;
        assertTrue(several.mIsMultiImage);
        assertEquals(3, several.mMultiImageThumbImageList.size());
        ViewGroup grid = (ViewGroup) shownIn(rowsOf(feed, "Three cats, one sofa."), R.id.multi_image_grid);
        assertNotNull(grid);
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void aPictureTallerThanTheGiantLimitIsAStillPictureInTheFeedAndTheGiantViewOnItsPage() throws Exception {
        bobPostsPictures("The whole receipt.", bobUploads(picture("png", 20, 2100)));
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The whole receipt.");
        assertNotNull(feed);
        Essay tall = feed.items.get(indexOf(feed, "The whole receipt.")).essay;
        assertTrue(tall.isSingleImage() && com.ss.android.essay.baseview.feed.widget.GiantImageView.isGiantImage(tall.mLargeImage));
        java.util.List<View> rows = rowsOf(feed, "The whole receipt.");
        assertNotNull(shownIn(rows, R.id.image));
        assertEquals(null, shownIn(rows, R.id.long_pic_tip));

        shownIn(rows, R.id.list_item_top_bar).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<DetailActivity> page =
                Robolectric.buildActivity(DetailActivity.class, opened).setup();
        try {
            View screen = page.get().getWindow().getDecorView();
            View giant = null;
            for (int i = 0; i < 2000 && (giant == null || !giant.isShown()); i++) {
                idle(10);
                giant = screen.findViewById(R.id.giant_image);
            }
            assertNotNull("no giant picture view on the post's page", giant);
            assertTrue("the post's page does not show the giant picture view", giant.isShown());
        } finally {
            page.pause().stop().destroy();
        }
    }

    /** Whether the detail's page of the post lists a comment with the given text. */
    private static boolean hasComment(DetailActivity detail, String text) {
        ViewGroup pager = (ViewGroup) detail.findViewById(R.id.pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof com.ss.android.essay.module_detail.comment.DetailCommentController) {
                com.ss.android.essay.mi_comment.CommentListAdapter comments =
                        ((com.ss.android.essay.module_detail.comment.DetailCommentController) tag).getCommentAdapter();
                for (int c = 0; comments != null && c < ((android.widget.BaseAdapter) comments).getCount(); c++) {
                    if (comments.getComment(c) != null && text.equals(comments.getComment(c).mContent)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void aTapOnTheAuthorOpensTheirProfileAndOnTheCommentCountThePostWithItsComments() throws Exception {
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        // the seed's post with comments, by its user 101
        String text = "My boss asked why I was late. I said the stairs were on strike.";
        MixFeedFragment feed = waitForItem(activity, text);
        assertNotNull(feed);
        FeedItem item = feed.items.get(indexOf(feed, text));
        java.util.List<View> rows = rowsOf(feed, text);

        shownIn(rows, R.id.avatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(item.essay.mUserId, profile.getLongExtra("user_id", 0));
        assertEquals(101L, item.essay.mUserId);

        TextView count = (TextView) shownIn(rows, R.id.comment_count);
        assertNotNull(count);
        assertEquals(String.valueOf(item.essay.mCommentCount), String.valueOf(count.getText()));
        shownIn(rows, R.id.comment_count_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        DetailActivity detail = opened(Robolectric.buildActivity(DetailActivity.class, started).setup());
        for (int i = 0; i < 2000 && !hasComment(detail, "Ha, the stairs again."); i++) {
            idle(10);
        }
        // the post's page, with its comments from the server (only this seeded post has comments)
        assertTrue(hasComment(detail, "Ha, the stairs again."));
        assertTrue(hasComment(detail, "Classic."));
    }

    @Test
    public void aTapOnTheCommentCountOpensTheDetailAtTheComments() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        firstInRows(listOf(feed), R.id.comment_count_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("view_comments", false));
    }

    @Test
    public void aPostsGodCommentShowsUnderItsRowAndItsShareOpensTheHotCommentShare() throws Exception {
        // Bob diggs Carol's comment on the seed's post 201: it becomes the post's god comment
        post("/2/data/comment_action/", "session_key=" + bobSession + "&comment_id=302&action=digg");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        String text = "My boss asked why I was late. I said the stairs were on strike.";
        MixFeedFragment feed = waitForItem(activity, text);
        assertNotNull(feed);
        java.util.List<View> rows = rowsOf(feed, text);
        View share = shownIn(rows, R.id.share_comment);
        assertNotNull("the post's row shows no god comment", share);
        assertEquals("Classic.", String.valueOf(((TextView) ((View) share.getParent()).findViewById(R.id.content)).getText()));

        share.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the share opened nothing", started);
        assertEquals(ShareHotCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(201L, started.getLongExtra("group_id", 0));
        assertEquals(302L, started.getLongExtra("comment_id", 0));
    }

    @Test
    public void aGodCommentRowReboundToACommentWithoutANameShowsNoEarlierName() throws Exception {
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        HotCommentLayout layout = new HotCommentLayout(activity);
        com.ss.android.sdk.data.CommentItem carol = new com.ss.android.sdk.data.CommentItem();
        carol.mUserName = "Carol";
        carol.mAvatar = "";
        layout.bindComments(0, new Essay(201L), java.util.Arrays.asList(carol), "feed");
        com.ss.android.sdk.data.CommentItem nameless = new com.ss.android.sdk.data.CommentItem();
        nameless.mUserName = "";
        nameless.mAvatar = "";
        layout.bindComments(0, new Essay(202L), java.util.Arrays.asList(nameless), "feed");
        assertEquals("", String.valueOf(((TextView) layout.findViewById(R.id.name)).getText()));
    }

    @Test
    public void aPostsChannelTagOpensItsChannel() throws Exception {
        bobPosts("The cat learned to open the fridge. We are negotiating.");
        EssayTabActivity activity = opened(Robolectric.buildActivity(EssayTabActivity.class).setup());
        MixFeedFragment feed = waitForItem(activity, "The cat learned to open the fridge. We are negotiating.");
        assertNotNull(feed);
        // the post's text row leads with its channel, as the server names it (seed channel 1)
        TextView content = (TextView) shownIn(rowsOf(feed, "The cat learned to open the fridge. We are negotiating."),
                R.id.content);
        assertNotNull(content);
        CharSequence text = content.getText();
        assertTrue(String.valueOf(text), String.valueOf(text).startsWith("#Office life#"));
        android.text.style.ClickableSpan[] tag = ((android.text.Spanned) text).getSpans(0, 1,
                android.text.style.ClickableSpan.class);
        assertEquals(1, tag.length);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started before
        }

        tag[0].onClick(content);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertNotNull(channel);
        assertEquals(com.ss.android.essay.base.channel.ui.ChannelActivity.class.getName(),
                channel.getComponent().getClassName());
        assertEquals(1L, channel.getLongExtra("category_id", 0));
        assertEquals("bar_feed", channel.getStringExtra("category_source"));
    }
}
