/*
 * Checks that the controller class named by VideoControllerManager.SDK_CONTROLLER can be built
 * reflectively and reports the same player version as a fresh SdkMediaPlayerManager. It also
 * checks that a video whose preload task has a handle plays with isUsePreload set, until
 * cancelAllActions clears it. Robolectric's ShadowMediaPlayer serves the media, so setUp registers
 * media info for URL before any test plays it, and config() supplies the settings the preload
 * service reads.
 */
package com.ss.android.essay.module_videoplay.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_ttvideoplay.manager.SdkMediaPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;

/**
 * The video SDK's player, as the play-control manager loads it when the settings enable it, and
 * its use of the SDK's preloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayerTest {
    static final String URL = "https://v.video.example/seed/sdk.mp4";

    @Before
    public void setUp() {
        // Shadow media info is static, so clearing it keeps one test's registrations out of the
        // next.
        ShadowMediaPlayer.resetStaticState();
        // Without an entry for URL the shadow player has nothing to open for it; this entry gives
        // a 5000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    /**
     * A dynamic proxy answers every IVideoPlayConfig method. Primitive boolean getters return true
     * only for isEnableVideoPreload and isEnableTTplayer, int and long getters return zero, and
     * every other return type, including reference types and void, gets null.
     */
    private static IVideoPlayConfig config() {
        return (IVideoPlayConfig) Proxy.newProxyInstance(IVideoPlayConfig.class.getClassLoader(),
                new Class<?>[]{IVideoPlayConfig.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return method.getName().equals("isEnableVideoPreload") || method.getName().equals("isEnableTTplayer");
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
    }

    @Test
    public void theSdkControllerTheManagerLoadsPlaysThroughTheSdkPlayer() throws Exception {
        // The public no-argument constructor is required; a missing class or constructor throws
        // and fails the test.
        Object controller = Class.forName(VideoControllerManager.SDK_CONTROLLER).getConstructor().newInstance();
        assertTrue(controller instanceof BaseVideoPlayController);
        // Comparing with a new manager's version ties the loaded controller to
        // SdkMediaPlayerManager without reading its fields.
        assertEquals(new SdkMediaPlayerManager().getTTPlayerVersion(),
                ((BaseVideoPlayController) controller).getTTPlayerVersion());
    }

    @Test
    public void aPreloadedVideoKeepsItsCacheWhilePlaying() throws Exception {
        // The config passed here is the one with preloading enabled, so the service accepts the
        // task below.
        IVideoPreloadService preload = ServiceLocator.getService(IVideoPreloadService.class,
                RuntimeEnvironment.getApplication(), config());
        preload.addTask("v_301", URL, 1);
        // Polls every 10 ms for at most 2000 rounds (about 20 s) until the handle for resolution 1
        // is positive. If it never is, the loop simply ends and the assertions below fail instead.
        for (int i = 0; i < 2000 && preload.getTaskHandle("v_301", 1) <= 0; i++) {
            Thread.sleep(10);
        }
        // Uses the same video id, URL and resolution as the addTask call, so the player can match
        // this video to that task.
        PlayingInfo info = new PlayingInfo.Builder().videoId("v_301").path(URL).preloadResolution(1).build();
        SdkMediaPlayerManager player = new SdkMediaPlayerManager();

        player.play(info, null, false, 0);
        assertTrue(player.isUsePreload());
        assertTrue(player.isOpPlayer());

        // Cancelling is expected to drop the preload flag that play set.
        player.cancelAllActions(0);
        assertFalse(player.isUsePreload());
    }
}
