/*
 * Runs the whole app on its home screen and waits for the recommended feed tab. It then hands the
 * feed a video ad that plays in its detail and follows the intent this starts into
 * AdVideoDetailActivity. There a click on the video overlay must start the player service on the
 * clip registered with ShadowMediaPlayer, and the stub server must log the play under the ad's id.
 * The player's last play, the playing holder and the media player registry are restored in
 * finally, before the page and then the home screen are torn down.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.base.feed.ui.MixFeedFragment;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.stubserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;


/**
 * A video ad that plays on its own page: the feed (a tap on an embedded video ad that plays in its
 * detail, EmbeddedVideoAdHolder.interceptItemClick) opens AdVideoDetailActivity through
 * setItemSinglePage; a tap on the ad's video there plays it through the system player, and the play
 * reaches the server's log as the ad page's play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class AdVideoDetailActivityTest extends StartedAppBase {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = app.server();
    }

    /**
     * Runs the app's own idle for the given number of milliseconds, between polls.
     */
    private static void idle(long millis) throws InterruptedException {
        StartedApp.idle(millis);
    }

    private static MixFeedFragment recommendedTab(EssayTabActivity activity) {
        return StartedApp.recommendedTab(activity);
    }

    @Test
    public void aVideoAdOpenedFromTheFeedPlaysOnItsPageAndThePlayIsLogged() throws Exception {
        // setup brings the home screen to resumed; the feed tab appears only later, so it is
        // polled for below.
        ActivityController<EssayTabActivity> home = Robolectric.buildActivity(EssayTabActivity.class).setup();
        EssayTabActivity activity = home.get();
        // Reports connected Wi-Fi before the feed and the video page are used.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MixFeedFragment feed = null;
        // Polls up to 2000 times at 10 ms, about 20 seconds, and stops at the first non-null tab.
        for (int i = 0; feed == null && i < 2000; i++) {
            idle(10);
            feed = recommendedTab(activity);
        }
        assertNotNull(feed);

        // a video ad whose landing page holds its video (as the ad answer carries it)
        String clip = "https://video.example/ads/bakery-77.mp4";
        EssayAd ad = new EssayAd(77L);
        // video_play_in_detail set to true is what routes a tap to the detail page; video_info
        // supplies the clip, its 640 by 360 size and a 3-second duration.
        ad.extractFields(new JSONObject()
                .put("id", 77L)
                .put("type", "web")
                .put("display_type", EssayAd.TYPE_VIDEO)
                .put("display_info", "Fresh bread every morning")
                .put("source", "Corner Bakery")
                .put("web_url", "https://ads.example/bakery")
                .put("video_play_in_detail", true)
                .put("video_info", new JSONObject().put("video_url", clip)
                        .put("cover_url", "https://img.example/bakery-77.png")
                        .put("width", 640).put("height", 360).put("video_duration", 3)));
        // Cleared first so media info from another test cannot answer for this clip; the clip is
        // then registered as 3000 ms long with no preparation delay, matching the ad's 3 seconds.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Taken with false as the second argument, the feed must start the ad's own page rather
        // than play the video in place.
        feed.setItemSinglePage(new FeedItem("77", ad, null), false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdVideoDetailActivity.class.getName(), started.getComponent().getClassName());

        // Built with the started intent, so the page receives the ad exactly as the feed packed
        // it.
        ActivityController<AdVideoDetailActivity> page = Robolectric.buildActivity(AdVideoDetailActivity.class, started).setup();
        IVideoPlayControlService player = ServiceLocator.getService(IVideoPlayControlService.class);
        // Saves the player's last-play state so putBack in finally can restore it for later tests.
        StartedApp.LastPlay lastPlay = StartedApp.forgetLastPlay(player);
        try {
            // The overlay is looked up inside fl_content, where the page places its video.
            View overlay = page.get().findViewById(R.id.fl_content).findViewById(R.id.image_overlay);
            assertNotNull(overlay);
            // Lets the page finish posted setup work before the click.
            idle(50);
            overlay.performClick();
            // Polls for up to about 20 seconds until the player reports that it is playing.
            for (int i = 0; i < 2000 && !player.isPlaying(); i++) {
                idle(10);
            }
            assertTrue(player.isPlaying());
            // 3000 is the duration registered for the clip above, so this shows the player opened
            // that clip.
            assertEquals(3000, player.getDuration());
            // the play is reported as the ad page's (its landing page's) play of this ad
            assertTrue("the ad's play never reached the server's log", app.waitLogged("detail_landingpage", "detail_play", 77L));
        } finally {
            // The player is cleaned against this page before the page is destroyed below.
            player.cleanEnv(page.get());
            lastPlay.putBack();
            // Clears the global playing holder so later tests do not see this page's video.
            PlayingVideoHolder.INSTANCE.setHolder(null, null);
            ShadowMediaPlayer.resetStaticState();
            page.pause().stop().destroy();
            home.pause().stop().destroy();
        }
    }
}
