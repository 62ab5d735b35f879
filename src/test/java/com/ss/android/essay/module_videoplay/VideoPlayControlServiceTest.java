/*
 * Plays feed videos through IVideoPlayControlService on Robolectric's ShadowMediaPlayer. The tests
 * check play state, listener callbacks, the video log, full-screen and float-window handling, the
 * seek bar, and the statistics reports. setUp registers both URLs as 5000 ms clips with a 100 ms
 * prepare delay, builds an activity whose content is a FrameLayout holding a 400×300 cover view,
 * configures VideoControllerManager with Settings, and sets up the service's environment on that
 * root. Time passes only through idle(), which advances the main looper's clock; idle(200) reaches
 * the started state and idle(6000) passes the clip's end.
 */
package com.ss.android.essay.module_videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.mi_videoplay.callback.IPlayListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoLogService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_videoplay.controller.VideoControllerManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A video of the feed played through the play-control service (the system MediaPlayer controller
 * that VideoPlayModule provides), on Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayControlServiceTest {
    /**
     * Both URLs are registered with media info in setUp; that registration is what lets the shadow
     * player open them.
     */
    static final String URL = "https://v.video.example/seed/clip.mp4";
    static final String BACKUP_URL = "https://v2.video.example/seed/clip.mp4";

    private Activity activity;
    private FrameLayout root;
    private View cover;
    private IVideoPlayControlService service;
    /**
     * Collects listener callbacks in the order they arrive.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * A plain object used only for its identity as the play's tag.
     */
    private final Object essay = new Object();

    @Before
    public void setUp() {
        // The shadow's media info and exceptions are static and would otherwise carry over between
        // tests.
        ShadowMediaPlayer.resetStaticState();
        // MediaInfo(5000, 100): a 5000 ms clip whose prepare completes 100 ms after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BACKUP_URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        cover = new View(activity);
        root.addView(cover, new FrameLayout.LayoutParams(400, 300));
        VideoControllerManager.configure(new Settings(), null, null, null);
        service = ServiceLocator.getService(IVideoPlayControlService.class, activity);
        service.setUpEnv(activity, root);
    }

    /**
     * contextName must match the screen's simple class name for the play to go ahead, as
     * aRequestForAnotherScreenIsIgnored shows; the cover is the view the player is pinned to.
     */
    private PlayingConfig config(String contextName) {
        return new PlayingConfig.Builder().pinnedView(cover).tag(essay).contextName(contextName)
                .playListener(new IPlayListener() {
                    @Override
                    public void onPrepare() {
                        events.add("prepare");
                    }

                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onRelease() {
                        events.add("release");
                    }
                }).build();
    }

    /**
     * idleFor moves the looper clock forward by ms and runs everything due, including the shadow
     * player's scheduled prepare and completion.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesAndCompletesAFeedVideo() {
        assertTrue(service.isEnvSetUp(activity));
        service.play(new PlayingInfo.Builder().videoId("v1").path(URL).fallBackPath(BACKUP_URL).build(),
                config(activity.getClass().getSimpleName()));
        // 200 ms is past the 100 ms prepare delay, so the player has started.
        idle(200);

        assertTrue(service.isPlaying());
        assertTrue(service.hasBind(essay));
        assertSame(essay, service.getTag());
        assertEquals(5000, service.getDuration());
        assertEquals("[prepare, start]", events.toString());

        service.pause();
        assertFalse(service.isPlaying());
        service.resume();
        assertTrue(service.isPlaying());

        // 6000 ms more passes the 5000 ms duration, so the clip completes.
        idle(6000);
        assertFalse(service.isPlaying());
        String log = ServiceLocator.getService(IVideoLogService.class).getVideoLogStr();
        assertTrue(log, log.contains("onComplete"));
    }

    @Test
    public void aFailingUrlFallsBackToTheBackupUrl() {
        // Setting this URL as a data source now throws IOException, so a successful play can only
        // come from the backup URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));
        service.play(new PlayingInfo.Builder().videoId("v2").path(URL).fallBackPath(BACKUP_URL).build(),
                config(activity.getClass().getSimpleName()));
        idle(200);

        assertTrue(service.isPlaying());
        String log = ServiceLocator.getService(IVideoLogService.class).getVideoLogStr();
        assertTrue(log, log.contains("onStart"));
    }

    @Test
    public void aRequestForAnotherScreenIsIgnored() {
        // The name differs from the activity's simple class name.
        service.play(new PlayingInfo.Builder().videoId("v3").path(URL).build(), config("SomeOtherActivity"));
        idle(200);

        assertFalse(service.isPlaying());
        assertFalse(service.hasBind(essay));
        assertTrue(events.isEmpty());
    }

    @Test
    public void cleaningTheEnvironmentStopsThePlay() {
        service.play(new PlayingInfo.Builder().videoId("v4").path(URL).build(),
                config(activity.getClass().getSimpleName()));
        idle(200);
        assertTrue(service.isPlaying());

        service.cleanEnv(activity);
        assertFalse(service.isEnvSetUp(activity));
        assertFalse(service.isPlaying());
        assertNotNull(events);
        assertTrue(events.toString(), events.contains("release"));
    }

    @Test
    public void backLeavesFullScreenAndTheFloatWindowBeforeTheScreen() {
        service.play(new PlayingInfo.Builder().videoId("v6").path(URL).build(),
                config(activity.getClass().getSimpleName()));
        idle(200);

        // Back presses unwind one level at a time: full screen first, then the float window. Once
        // neither is active, onBackPressed returns false and leaves the press to the screen.
        service.enterFullScreen(false);
        assertTrue(service.isFullScreen());
        assertTrue(service.onBackPressed());
        assertFalse(service.isFullScreen());
        assertTrue(service.isPlaying());

        // Top-right corner, offsets 0 and 0, a 200×120 window.
        service.enterFloatMode(android.view.Gravity.TOP | android.view.Gravity.RIGHT, 0, 0, 200, 120);
        assertTrue(service.isFloatMode());
        assertTrue(service.onBackPressed());
        assertFalse(service.isFloatMode());
        assertFalse(service.onBackPressed());
    }

    @Test
    public void theFloatWindowKeepsItsPlaceWhenThePositionIsSynced() {
        service.play(new PlayingInfo.Builder().videoId("v7").path(URL).build(),
                config(activity.getClass().getSimpleName()));
        idle(200);
        service.enterFloatMode(android.view.Gravity.TOP | android.view.Gravity.RIGHT, 0, 0, 200, 120);
        service.syncPosition();

        // Takes the last child added to root as the float window; its width must still be the 200
        // requested.
        View window = root.getChildAt(root.getChildCount() - 1);
        assertEquals(200, window.getLayoutParams().width);
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    @Test
    public void aFinishedVideoPlayedAgainPausesAndResumes() {
        PlayingInfo clip = new PlayingInfo.Builder().videoId("v8").path(URL).build();
        PlayingConfig config = config(activity.getClass().getSimpleName());
        service.play(clip, config);
        idle(6000);
        assertFalse(service.isPlaying());

        // The same clip and config are played again after completion.
        service.play(clip, config);
        idle(200);
        service.pause();
        service.resume();
        assertTrue(service.isPlaying());
    }

    @Test
    public void aTouchOnTheSeekBarThatMovesNothingKeepsThePlace() {
        service.play(new PlayingInfo.Builder().videoId("v9").path(URL).build(),
                config(activity.getClass().getSimpleName()));
        // After 2000 ms the position is about 2000; a touch that starts and stops without moving
        // must not reset it, and the 1500 bound leaves slack for timing.
        idle(2000);
        android.widget.SeekBar bar = root.findViewById(R.id.play_seekbar);
        android.widget.SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(bar);
        touch.onStopTrackingTouch(bar);
        idle(10);

        assertTrue(String.valueOf(service.getCurrentPosition()), service.getCurrentPosition() >= 1500);
    }

    @Test
    public void aReplayFromTheListLetsTheSeekBarMoveAgain() {
        // Here the fourth argument is PlayingVideoHolder.INSTANCE, the holder whose onListReplay
        // is called below.
        VideoControllerManager.configure(null, null, null, PlayingVideoHolder.INSTANCE);
        service.play(new PlayingInfo.Builder().videoId("v10").path(URL).build(),
                config(activity.getClass().getSimpleName()));
        idle(6000);
        View bar = root.findViewById(R.id.play_seekbar);
        // At completion the seek bar is disabled until the replay.
        assertFalse(bar.isEnabled());

        PlayingVideoHolder.INSTANCE.onListReplay();
        assertTrue(bar.isEnabled());
    }

    @Test
    public void eachStepOfAPlayIsReportedToTheStatistics() {
        final List<String> reported = new ArrayList<String>();
        // Records each reporter method's name; boolean methods answer FALSE and all others null.
        IVideoEventReporter reporter = (IVideoEventReporter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IVideoEventReporter.class}, (proxy, method, args) -> {
                    reported.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        VideoControllerManager.configure(null, null, reporter, null);
        try {
            service.play(new PlayingInfo.Builder().videoId("v5").path(URL).build(),
                    config(activity.getClass().getSimpleName()));
            idle(200);
            service.pause();
            service.resume();
            idle(6000);
        } finally {
            // Runs even on failure and installs a reporter that records nothing, so later tests do
            // not append to this test's list.
            VideoControllerManager.configure(null, null, (IVideoEventReporter) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{IVideoEventReporter.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null), null);
        }

        // Prepare must be reported before start, and start before complete.
        assertTrue(reported.toString(), reported.indexOf("onPrepareEvent") < reported.indexOf("onStartEvent"));
        assertTrue(reported.toString(), reported.contains("sendVideoPlayEvent"));
        assertTrue(reported.toString(), reported.contains("onPauseEvent"));
        assertTrue(reported.toString(), reported.contains("onResumeEvent"));
        assertTrue(reported.toString(), reported.indexOf("onStartEvent") < reported.indexOf("onCompleteEvent"));
    }

    /** The app's video settings as the player reads them. */
    static class Settings implements IVideoPlayConfig {
        boolean shownNetworkChange;

        @Override
        public void saveHasShowNetWorkChangeWilePlayVideo(boolean has) {
            shownNetworkChange = has;
        }

        @Override
        public boolean getHasShowNetworkChangeWhilePlayVideo() {
            return shownNetworkChange;
        }

        @Override
        public boolean getEnableQQEntrance() {
            return true;
        }

        @Override
        public boolean isEnableTTplayer() {
            return false;
        }

        @Override
        public boolean isEnableTTplayerIP() {
            return false;
        }

        @Override
        public boolean isEnableTTplayerForGif() {
            return false;
        }

        @Override
        public boolean isEnableTTplayerForGifIP() {
            return false;
        }

        @Override
        public boolean isEnableVideoPreload() {
            return false;
        }

        @Override
        public boolean getAutoPlayVideo() {
            return false;
        }

        @Override
        public boolean isMobile(Context context) {
            return false;
        }

        @Override
        public boolean isEnablePlayerH265() {
            return false;
        }

        @Override
        public boolean isEnableHardWareDecode() {
            return false;
        }
    }
}
