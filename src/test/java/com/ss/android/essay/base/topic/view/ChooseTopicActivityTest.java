/*
 * Before each test, starts a LocalServer on a free port and points the app at it through a system
 * property; afterwards it restores the previous value and stops the server. One test drives the
 * chooser activity against that server and reads its result intent. The other calls the static
 * accepts filter directly with bit-combined rules.
 */
package com.ss.android.essay.base.topic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Choosing the channel of a post on the publish screen: the chooser lists the server's channels
 * and hands the one tapped back to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTopicActivityTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        // start(0) lets the system pick a free port; baseUrl() then reports the address used.
        server = new LocalServer().start(0);
        // Saves the previous value so that tearDown restores it rather than leaving this server's
        // URL for later tests.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // System.setProperty throws on a null value, so a property that was absent is cleared
        // instead.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theTappedChannelGoesBackToThePublishScreen() throws Exception {
        Intent intent = new Intent().putExtra(ChooseTopicActivity.EXTRA_PUBLISH_TYPE, 1);
        ActivityController<ChooseTopicActivity> controller =
                Robolectric.buildActivity(ChooseTopicActivity.class, intent).setup();
        ChooseTopicActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.choose_topic_list);
        // Waits up to 100 rounds of 100 ms (about ten seconds) for the server's channels to fill
        // the list, idling the main looper each round.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getCount() > 0);
        String name = (String) list.getAdapter().getItem(0);

        // Passes the list itself as the item view, with 0 as both the position and the id.
        list.performItemClick(list, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen channel comes back as a Serializable extra named "channel".
        ChannelItem chosen = (ChannelItem) shadowOf(activity).getResultIntent().getSerializableExtra("channel");
        assertEquals(name, chosen.name);
        assertTrue(chosen.id > 0);
    }

    @Test
    public void aChannelThatTakesNoVideoIsNotOfferedForAVideo() {
        ChannelItem pictures = new ChannelItem(2);
        // 2 | 4 is 6. Per the asserts below, kind 8 and kind 1 share no bit with 6 and are
        // refused, while 6 is accepted.
        pictures.rule_id = 2 | 4;
        assertFalse(ChooseTopicActivity.accepts(pictures, 8));
        assertTrue(ChooseTopicActivity.accepts(pictures, 6));
        assertFalse(ChooseTopicActivity.accepts(pictures, 1));
        // a channel that names no kind takes none (the publish screen would refuse the post)
        ChannelItem none = new ChannelItem(3);
        // A rule of 0 shares no bit with any kind, so even kind 1 is refused.
        none.rule_id = 0;
        assertFalse(ChooseTopicActivity.accepts(none, 1));
    }
}
