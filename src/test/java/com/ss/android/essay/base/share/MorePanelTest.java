/*
 * Drives the home feed end to end against the stub server held by the base class's app. A second
 * account signs in and posts over its own HTTP client, so the post arrives as someone else's
 * unless the test writes that account's sign-in into the app. The main screen is built and polled
 * until the post heads the recommended tab. The more panel is then opened from the row or from the
 * post's page. Helpers read the tab's items by reflection and find grid cells by their label text,
 * so renaming that field or those strings breaks them. Every activity built goes into screens, so
 * the @After method can tear it down.
 */
package com.ss.android.essay.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.ui.MixFeedFragment;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.joke.wxapi.WXEntryActivity;
import com.ss.android.essay.joke.wxapi.WXPayEntryActivityTest;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.sdk.app.AccountManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A post's more panel from the home tab: under someone else's post the row's panel offers report
 * (the report screen opens on the post); under one's own post, the post's page (opened from its row)
 * offers delete, which asks first, then takes the post out and closes the page. A share to WeChat from
 * the row's panel goes to WeChat's app, whose answer to it is told as shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MorePanelTest extends StartedAppBase {
    /**
     * Holds every controller a test builds, in order of creation, so that none outlives the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Runs before the base class puts the server away. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            // Steps each activity through the lifecycle in device order, rather than destroying a
            // resumed activity directly.
            screen.pause().stop().destroy();
        }
    }

    /** Bob posts the text from his own phone (none of the app's cookies). */
    private void bobPosts(String text) throws Exception {
        // A new OkHttpClient has no cookie jar, so this sign-in leaves the app's session alone.
        // The session key from the reply is sent as a form field instead.
        OkHttpClient elsewhere = new OkHttpClient();
        // Parses the login reply as JSON and reads data.session_key. A missing key throws
        // JSONException and fails the test here.
        String session = new JSONObject(post(elsewhere, "/passport/user/login/", "mobile=13800000002&password=bob-pass"))
                .getJSONObject("data").getString("session_key");
        // The text is URL-encoded as UTF-8 because the body is a form. For example, spaces become
        // plus signs and an apostrophe becomes %27.
        post(elsewhere, "/2/essay/zone/ugc/post/v2", "session_key=" + session + "&category_id=1&text="
                + URLEncoder.encode(text, "UTF-8"));
    }

    private String post(OkHttpClient client, String path, String form) throws Exception {
        // Builds the URL from the stub server's base URL plus the path, and sends the form string
        // unchanged as a form-encoded body.
        Request request = new Request.Builder().url(app.server().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        // try-with-resources closes the response even when the status assertion below fails.
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            // Reads the whole body as a string, which can be done only once per response.
            return response.body().string();
        }
    }

    /** The main screen, once its home tab shows the post with the text as its first item. */
    private MixFeedFragment homeShowing(String text) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible. It is
        // recorded at once, so teardown covers it even if the wait below times out.
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        screens.add(main);
        // Polls for up to 2000 rounds of StartedApp.idle(10); a round that misses idles once at
        // the end.
        for (int i = 0; i < 2000; i++) {
            // Fetches the tab anew each round, because it may be null until the main screen has
            // made it.
            MixFeedFragment feed = StartedApp.recommendedTab(main.get());
            // Requires all of the following: a tab exists, it has items, its first item carries an
            // essay whose content equals the text, and the list has laid out at least one child
            // for inFirstRow to search.
            if (feed != null && !items(feed).isEmpty() && items(feed).get(0).essay != null
                    && text.equals(items(feed).get(0).essay.mContent) && list(feed).getChildCount() > 0) {
                StartedApp.idle(50);
                // After a match it idles once more and insists on the same tab instance, so a tab
                // replaced in between is not returned.
                if (StartedApp.recommendedTab(main.get()) == feed) {
                    return feed;
                }
            }
            StartedApp.idle(10);
        }
        // Turns a timeout into a test failure instead of a null return.
        throw new AssertionError("the home tab never showed the post");
    }

    /** The tab's items (held by the list screens' base, in its own package). */
    private static List<FeedItem> items(MixFeedFragment feed) {
        // Reads the private field "items" by reflection. Field access returns the object itself,
        // so later checks (such as the deletion check) see changes made to the list.
        return ReflectionHelpers.getField(feed, "items");
    }

    private static ListView list(MixFeedFragment feed) {
        // Assumes the fragment's view already exists; getView() is null before that.
        return (ListView) feed.getView().findViewById(R.id.listview);
    }

    /** The first item's row view with the id. */
    private static View inFirstRow(MixFeedFragment feed, int id) {
        // Searches the visible children in order and returns the first one holding the id. Since
        // the post is the tab's first item, that is taken to be its row.
        ListView list = list(feed);
        for (int c = 0; c < list.getChildCount(); c++) {
            View view = list.getChildAt(c).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Returns null when no visible row has the view; callers then fail with a
        // NullPointerException.
        return null;
    }

    /** The panel's action with the text's words, or -1. */
    private static int action(Dialog panel, String words) {
        return cell((GridView) panel.findViewById(R.id.action_grid_view), words);
    }

    /** The grid's cell with the text's words, or -1. */
    private static int cell(GridView grid, String words) {
        // Builds each cell fresh from the adapter, with no view to reuse, only to read its label.
        // The cell is never attached to the grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // The label must equal the words exactly; one extra character gives -1.
            if (words.equals(String.valueOf(((TextView) cell.findViewById(R.id.text)).getText()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the more panel by its button and taps the action with the offered words; the words not
     * offered are not among its actions.
     */
    private static void tapInPanel(View more, String offered, String notOffered) {
        // Clicking the more button shows the panel. ShadowDialog.getLatestDialog returns the
        // dialog shown most recently, which is taken to be that panel.
        more.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Checks that the forbidden action is absent before anything is tapped.
        assertEquals(-1, action(panel, notOffered));
        int index = action(panel, offered);
        assertTrue("the panel offers no " + offered, index >= 0);
        GridView actions = (GridView) panel.findViewById(R.id.action_grid_view);
        // Passes a view built for the index to the grid's item-click handling, with the index as
        // both the position and the id.
        actions.performItemClick(actions.getAdapter().getView(index, null, actions), index, index);
    }

    @Test
    public void underSomeoneElsesPostTheRowsPanelReportsItAndOffersNoDelete() throws Exception {
        // Each test posts its own text, so homeShowing matches that test's post and no other.
        String text = "My umbrella has trust issues with the weather.";
        bobPosts(text);
        MixFeedFragment feed = homeShowing(text);
        // Captures the item before the tap, so its id can be compared with the report intent's
        // extra.
        FeedItem item = items(feed).get(0);
        Application context = RuntimeEnvironment.getApplication();

        // The post was made by the second account, so report must be offered and delete must not
        // be.
        tapInPanel(inFirstRow(feed, R.id.more_action_layout), context.getString(R.string.action_report),
                context.getString(R.string.action_del));
        // Robolectric does not launch the report screen; getNextStartedActivity pops the intent
        // the feed's activity started.
        Intent started = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        // The report intent must carry the post's item id in bundle_id. The default of 0 makes a
        // missing extra fail.
        assertEquals(item.essay.mItemId, started.getLongExtra("bundle_id", 0L));
    }

    @Test
    public void onesOwnPostIsDeletedFromItsPagesMorePanelAfterAsking() throws Exception {
        // Bob signed in, as the app reads it at start (no sign-in event: the IM module stays out)
        Application context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the sign-in state is on disk before the account
        // manager is initialised below.
        SharedPreferences prefs = context.getSharedPreferences("com.ss.spipe_setting", 0);
        prefs.edit().putBoolean("is_login", true).putLong("user_id", 102L).commit();
        // Re-initialising the account manager after the write makes it start from the state just
        // written.
        AccountManager.getInstance().init(context);
        try {
            String text = "I told my plant a joke. It did not photosynthesize that.";
            bobPosts(text);
            MixFeedFragment feed = homeShowing(text);
            FeedItem item = items(feed).get(0);
            // The post's owner must be the user id written above; that ownership is what this test
            // expects to bring up delete.
            assertEquals(102L, item.essay.mUserId);

            // Tapping the row's top bar starts the post's page. The intent is caught and replayed
            // into a controller, because Robolectric does not launch it.
            inFirstRow(feed, R.id.list_item_top_bar).performClick();
            Intent started = shadowOf(feed.getActivity()).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, started).setup();
            screens.add(detail);
            DetailActivity page = detail.get();
            // the title bar's more button acts on the post once the bar has it
            Object titleBar = ReflectionHelpers.getField(page, "titleBarHelper");
            // Compares by reference, as does the assertSame below, so a copy of the item would not
            // end the wait.
            for (int i = 0; i < 2000 && ReflectionHelpers.getField(titleBar, "essayData") != item; i++) {
                StartedApp.idle(10);
            }
            assertSame(item, ReflectionHelpers.getField(titleBar, "essayData"));

            // On one's own post, delete must be offered and report must not.
            tapInPanel(page.findViewById(R.id.more), context.getString(R.string.action_del),
                    context.getString(R.string.action_report));
            // Delete does not act at once: the latest dialog is the question, and the page stays
            // open until its positive button is clicked.
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertFalse(page.isFinishing());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles so the delete and its callbacks can run before the toast, the page's finishing
            // and the feed list are checked.
            StartedApp.idle(50);
            assertEquals(context.getString(R.string.ugc_toast_delete_success), ShadowToast.getTextOfLatestToast());
            assertTrue(page.isFinishing());
            // Because items() returns the tab's own list, the removal shows up here without
            // reloading the feed.
            assertFalse(items(feed).contains(item));
        } finally {
            // clear() removes every key in this prefs file, not just the two written. Running it
            // in finally also undoes the sign-in when an assertion fails.
            prefs.edit().clear().commit();
            AccountManager.getInstance().init(context);
        }
    }

    @Test
    public void aShareToWeChatFromTheRowsPanelIsToldSharedWhenWeChatAnswersIt() throws Exception {
        // WeChat on the phone, signed as the WeChat SDK checks it
        Application context = RuntimeEnvironment.getApplication();
        // Installs a package under the SDK's expected name, signed with the SDK's own
        // WX_APP_SIGNATURE constant read by reflection, so the SDK's check sees the app as
        // present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(
                (String) ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                        "WX_APP_SIGNATURE"))};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        String text = "The calendar's days are numbered.";
        bobPosts(text);
        MixFeedFragment feed = homeShowing(text);

        // The row's more button opens the share panel; idling lets the panel's pages fill before
        // the grid is read.
        inFirstRow(feed, R.id.more_action_layout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        StartedApp.idle(50);
        // Reads the channels from the first child of the view pager, so the WeChat cell must be on
        // the panel's first page.
        GridView channels = (GridView) ((ViewGroup) panel.findViewById(R.id.view_pager)).getChildAt(0)
                .findViewById(R.id.grid_view);
        int weChatCell = cell(channels, context.getString(R.string.action_weixin_share));
        channels.performItemClick(channels.getAdapter().getView(weChatCell, null, channels), weChatCell, weChatCell);
        // Reads the started intent from the application's shadow rather than the feed activity's.
        Intent toWeChat = shadowOf(context).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat answers the share's request: sent
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        // The answer reuses the transaction from the request, rebuilt from the intent's extras, so
        // it matches the share that was sent.
        answer.transaction = new SendMessageToWX.Req(toWeChat.getExtras()).transaction;
        // Building WXEntryActivity with the answer plays WeChat's reply into the app. It goes into
        // screens so it is destroyed after the test, and the toast is checked after its setup.
        screens.add(Robolectric.buildActivity(WXEntryActivity.class, WXPayEntryActivityTest.weChatAnswer(
                WXEntryActivity.class, answer, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).setup());
        assertEquals(context.getString(R.string.ss_send_success), ShadowToast.getTextOfLatestToast());
    }
}
