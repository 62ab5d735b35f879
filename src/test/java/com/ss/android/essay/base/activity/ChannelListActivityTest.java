package com.ss.android.essay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.fragment.ChannelListFragment;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.joke.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older version's channel square screens (nothing in the program opens them), started directly:
 * each lists the server's channels through ChannelListFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {
    private AppUnderTest env;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        // the process's channel list asks again, as in a new process (an earlier test's answer may
        // have gone with that test's looper, or come less than ten seconds ago)
        DiscoveryListManager manager = DiscoveryListManager.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(manager, "loading", false);
        ReflectionHelpers.setField(manager, "lastRequestTime", 0L);
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    /** Opens the screen and waits until its list shows the seed's channel "Office life". */
    private Activity showsTheChannels(Class<? extends Activity> screen) throws Exception {
        Activity opened = env.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
        AppUnderTest.waitUntil(() -> StartedApp.showsText(opened.getWindow().getDecorView(), "Office life"));
        assertTrue("the channel list never showed \"Office life\"",
                StartedApp.showsText(opened.getWindow().getDecorView(), "Office life"));
        return opened;
    }

    @Test
    public void theBarSquareListsTheChannels() throws Exception {
        Activity square = showsTheChannels(ChannelListActivity.class);
        assertEquals(square.getString(R.string.bar_square), ((TextView) square.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theMeizuDiscoveryPageListsTheChannels() throws Exception {
        showsTheChannels(Discovery4MeizuActivity.class);
    }

    @Test
    public void theMeizuDiscoveryPageKeepsOneListWhenMadeAgain() throws Exception {
        ActivityController<Discovery4MeizuActivity> page = Robolectric.buildActivity(Discovery4MeizuActivity.class).setup();
        // a rotation makes the screen again from its saved state
        page.recreate();
        int lists = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof ChannelListFragment ? 1 : 0;
        }
        page.pause().stop().destroy();
        assertEquals(1, lists);
    }
}
