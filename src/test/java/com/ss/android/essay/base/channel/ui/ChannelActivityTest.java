/*
 * Drives ChannelActivity the way a category link reaches it. AdsAppActivity is started with an
 * sslocal category URI, the intent it starts is captured, and that intent builds the channel page.
 * The page is then polled until posts appear in its list. The helpers collect post texts by
 * walking the list's view tree and read channel 1's subscriber count straight from the server's
 * discovery endpoint. Tests share the page field so tearDown can close whichever page was opened.
 * The subscribe test restores the process-wide channel flag it changes.
 */
package com.ss.android.essay.base.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A channel's page (the app's data holder and the local server as AppUnderTest sets them up): a
 * category link opens it with the channel's posts, and its ranking avatars open the channel's ranking page;
 * a signed-in user subscribes to it from its header.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /** The seed's posts of channel 1 ("Office life"); the others are in channel 0. */
    private static final List<String> OFFICE_POSTS = Arrays.asList(
            "My boss asked why I was late. I said the stairs were on strike.",
            "The office cat has taken my chair.",
            "Meeting notes: we agreed to have another meeting.");
    /**
     * Started fresh for each test; stopped in tearDown only after the page is closed.
     */
    private AppUnderTest env;
    /**
     * Set by openChannelOne or by the no-channel test; null means there is no page to close.
     */
    private ActivityController<ChannelActivity> page;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new instance for each test, so page starts null and stays null if a test
        // fails before building it.
        if (page != null) {
            page.pause().stop().destroy();
        }
        env.stop();
    }

    /** The channel page that the app's category link opens, once its posts have come. */
    private ChannelActivity openChannelOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the link to the app's own package.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://category?category_id=1"));
        link.setPackage(app.getPackageName());
        // The intent the link leads to is read from the application's shadow, not from the built
        // AdsAppActivity.
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        page = Robolectric.buildActivity(ChannelActivity.class, opened).setup();
        // Waits up to 20 seconds, sleeping 50 ms and idling the main looper each turn so work
        // posted back to the main thread runs; a timeout leaves the list empty, and the calling
        // test's own checks report it.
        long end = System.currentTimeMillis() + 20000;
        while (shownPosts().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.get();
    }

    private List<String> shownPosts() {
        List<String> texts = new ArrayList<>();
        // Post texts are the TextViews with id content anywhere under the listview.
        collect(page.get().findViewById(R.id.listview), texts);
        return texts;
    }

    /**
     * Depth-first walk in child order, so texts come out in display order; a null view adds
     * nothing, which makes shownPosts empty before the list exists.
     */
    private static void collect(View v, List<String> texts) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.content && v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aCategoryLinkOpensTheChannelWithItsPosts() throws Exception {
        openChannelOne();

        List<String> shown = shownPosts();
        assertFalse("the channel showed no posts", shown.isEmpty());
        // containsAll only proves that every shown text belongs to channel 1, so a channel-0 post
        // fails it; it does not require all three to be shown.
        assertTrue(shown + " are not all channel 1's", OFFICE_POSTS.containsAll(shown));
    }

    @Test
    public void theRankingAvatarsOpenTheChannelsRankingPage() throws Exception {
        ChannelActivity channel = openChannelOne();
        // The ranking_list view is the bar of ranking avatars that gets tapped.
        channel.findViewById(R.id.ranking_list).performClick();
        Intent ranking = shadowOf(channel).getNextStartedActivity();
        assertNotNull("the ranking bar opened nothing", ranking);
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());

        ActivityController<RankingListActivity> shown = Robolectric.buildActivity(RankingListActivity.class, ranking).setup();
        // One idle lets the ranking page's posted work run before the WebView's last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) shown.get().findViewById(R.id.ss_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertNotNull(loaded);
        // Only the path and category_id are checked, so the host and any other query parameters
        // may vary.
        assertEquals("/neihan/category/activity_ranking_list/", Uri.parse(loaded).getPath());
        assertEquals("1", Uri.parse(loaded).getQueryParameter("category_id"));
        shown.pause().stop().destroy();
    }

    @Test
    public void theChannelsHeaderShowsItsTopicAsTheServerNamesIt() throws Exception {
        ChannelActivity channel = openChannelOne();
        TextView name = (TextView) channel.findViewById(R.id.topic_name);
        // The header may still be unfilled when the posts appear, so this polls up to 2000 times
        // at 10 ms for the topic name.
        for (int i = 0; i < 2000 && !"Office life".contentEquals(name.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Office life", name.getText().toString());
        assertTrue(channel.findViewById(R.id.topic_content).isShown());
        assertTrue(channel.findViewById(R.id.topic_pic).isShown());
        assertEquals("Stories from the office", ((TextView) channel.findViewById(R.id.topic)).getText().toString());
        // Only the leading digit is checked, so the count text may carry other characters after
        // it; no one has subscribed yet in this test.
        assertTrue(((TextView) channel.findViewById(R.id.topic_number)).getText().toString().startsWith("0"));
    }

    /** The subscribers of channel 1 as the server lists the channels to another phone. */
    private int serverSubscribers() throws Exception {
        // Uses a separate HTTP GET rather than the app's own client, so the count reflects the
        // server's state; -1 means channel 1 was not listed.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(
                env.server().baseUrl() + "/2/essay/discovery/v3").openConnection();
        try (java.io.InputStream in = get.getInputStream()) {
            org.json.JSONArray channels = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"))
                    .getJSONObject("data").getJSONObject("categories").getJSONArray("category_list");
            for (int i = 0; i < channels.length(); i++) {
                if (channels.getJSONObject(i).getLong("id") == 1) {
                    return channels.getJSONObject(i).getInt("subscribe_count");
                }
            }
            return -1;
        }
    }

    @Test
    public void aSignedInUserSubscribesToTheChannelFromItsHeader() throws Exception {
        env.signIn("13800000001", "alice-pass", 101L);
        // the process's channel list (DiscoveryListManager) keeps a channel's state: put back after
        ChannelItem listed = DiscoveryListManager.getInstance(RuntimeEnvironment.getApplication()).getChannelItem(1);
        boolean wasSubscribed = listed != null && listed.is_subscribed;
        try {
            ChannelActivity channel = openChannelOne();
            TextView subscribe = (TextView) channel.findViewById(R.id.subscribe_btn);
            String subscribed = channel.getString(R.string.already_subscribed);
            // Zero before the tap, so the later count of 1 comes only from this tap.
            assertEquals(0, serverSubscribers());
            assertEquals(channel.getString(R.string.discovery_subscribe), subscribe.getText().toString());

            subscribe.performClick();
            // Polls up to 2000 times at 10 ms until the button reads the already-subscribed
            // string.
            for (int i = 0; i < 2000 && !subscribed.contentEquals(subscribe.getText()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(subscribed, subscribe.getText().toString());
            assertTrue(subscribe.isEnabled());
            assertEquals(1, serverSubscribers());
        } finally {
            // Restores is_subscribed on the same shared item, so later tests in the process see
            // its earlier value.
            if (listed != null) {
                listed.is_subscribed = wasSubscribed;
            }
        }
    }

    @Test
    public void aPageWithoutAChannelCloses() {
        // Channel id 0 with an empty source string.
        Intent noChannel = ChannelActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "");
        page = Robolectric.buildActivity(ChannelActivity.class, noChannel).setup();

        // isFinishing is checked right after setup, so the page must have called finish during its
        // start-up.
        assertTrue(page.get().isFinishing());
    }
}
