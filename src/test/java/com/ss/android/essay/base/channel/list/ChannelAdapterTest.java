/*
 * Builds a single ChannelAdapter row for a channel parsed from JSON and checks its texts, the tap
 * that opens ChannelActivity, and the subscribe button. For the subscribe case it reads the local
 * server's count over HTTP before and after the click. Each test gets a fresh AppUnderTest
 * environment and a host activity in setUp, and tearDown closes them in reverse order.
 */
package com.ss.android.essay.base.channel.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The channel list at its own level: no screen of the first commit shows this adapter (no opener), so
 * its row is made by its own getView for a channel read from its JSON. The row shows the channel's
 * name, hot topic and recommended mark; a tap opens the channel and drops the mark, the row's button
 * subscribes at the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    /**
     * Started fresh for each test; signIn is called on it only in the subscribe case.
     */
    private AppUnderTest env;
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        host.destroy();
        env.stop();
    }

    /**
     * Gives the adapter one item and asks for row 0 with no recycled view; the new ListView serves
     * only as the parent passed to getView. The false and 0 constructor arguments are passed as
     * they stand.
     */
    private View rowOf(ChannelItem channel) {
        ChannelAdapter adapter = new ChannelAdapter(host.get(), false, 0);
        adapter.setItems(Collections.singletonList(channel));
        return adapter.getView(0, null, new ListView(host.get()));
    }

    /**
     * Id 1 is the id that serverSubscribers looks up and that createIntent is given in the tap
     * test; is_recommend true is why recommend_label starts visible.
     */
    private static ChannelItem channelOne() throws Exception {
        ChannelItem channel = new ChannelItem(1);
        channel.extractFileds(new JSONObject().put("name", "Jokes").put("hot_topic", "Office cats")
                .put("intro", "Short and funny").put("is_recommend", true));
        return channel;
    }

    @Test
    public void aRowShowsItsChannelAndATapOpensItAndDropsTheRecommendedMark() throws Exception {
        ChannelItem channel = channelOne();
        View row = rowOf(channel);
        assertEquals("Jokes", ((TextView) row.findViewById(R.id.channel_text)).getText().toString());
        assertEquals("Office cats", ((TextView) row.findViewById(R.id.channel_topic)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recommend_label).getVisibility());

        row.performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("the row opened nothing", opened);
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        // Compares the extras' string forms because a Bundle has no value equality; the expected
        // bundle comes from createIntent with channel 1 and "bar_feed".
        assertEquals(ChannelActivity.createIntent(host.get(), 1, "bar_feed").getExtras().toString(),
                opened.getExtras().toString());
        assertEquals(View.GONE, row.findViewById(R.id.recommend_label).getVisibility());
        assertTrue(channel.hasEnter);
    }

    @Test
    public void theRowsButtonSubscribesAtTheServer() throws Exception {
        env.signIn("13800000001", "alice-pass", 101L);
        ChannelItem channel = channelOne();
        View row = rowOf(channel);
        // Zero before the click, so the later count of 1 can only come from this click.
        assertEquals(0, serverSubscribers());
        row.findViewById(R.id.action_btn).performClick();
        // The progress bar is checked at once, while the request is still pending.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar).getVisibility());
        // Polls up to 2000 times at 10 ms, about 20 seconds, until isSubscribing clears, idling
        // the main looper each turn so callbacks posted to it run.
        for (int i = 0; i < 2000 && channel.isSubscribing; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, serverSubscribers());
    }

    /** Channel 1's subscribers as the server's discovery list gives them. */
    private int serverSubscribers() throws Exception {
        // Fetches the discovery list with a plain GET and walks data.categories.category_list for
        // the entry with id 1; a result of -1 means the channel was not listed and fails either
        // assertion.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(
                env.server().baseUrl() + "/2/essay/discovery/v3").openConnection();
        // The try-with-resources closes the stream even when parsing throws.
        try (java.io.InputStream in = get.getInputStream()) {
            org.json.JSONArray channels = new JSONObject(new String(in.readAllBytes(), "UTF-8"))
                    .getJSONObject("data").getJSONObject("categories").getJSONArray("category_list");
            for (int i = 0; i < channels.length(); i++) {
                if (channels.getJSONObject(i).getLong("id") == 1) {
                    return channels.getJSONObject(i).getInt("subscribe_count");
                }
            }
            return -1;
        }
    }
}
