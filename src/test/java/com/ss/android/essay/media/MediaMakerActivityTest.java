/*
 * Drives MediaMakerActivity through its steps. Each step is a fragment tagged with its class name.
 * A start without extras resumes RecordFragment. Recordings are made by clicking the record button
 * on and off around idleFor on the main looper. tapOnto clicks a button, idles the looper and
 * asserts that the target fragment is resumed. Intents with open_type 1 and 3 name a prepared
 * video file. setUp and tearDown restore the FFmpegManager instance and the Config sizes, null the
 * StickerManager and BgmDownloader instances, and register, then unregister, StatFs figures for
 * external storage.
 */
package com.ss.android.essay.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.essay.media.music.BgmDownloader;
import com.ss.android.essay.media.stickers.StickerManager;
import com.ss.android.essay.media.utils.MediaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The media maker, started directly (no file opens it): its default page is the record step; a
 * recording made there goes on to the edit step with Next, and from there to the cover step (or to the
 * advanced step's frame strip and back); one
 * shorter than a video may be stays. Opened with a video: the preview step shows its first frame and
 * plays it; the cut step says when the engine makes no cut. A music of the app's folder tapped in the
 * edit step's list is the video's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMakerActivityTest {
    private ActivityController<MediaMakerActivity> controller;
    /**
     * Config's static sizes are captured when the test instance is made, before setUp or the
     * screen runs, and written back in tearDown; JUnit makes a new instance for each test, so each
     * test saves its own values.
     */
    private final int[] configSizes = {Config.frameWidth, Config.screenWidth, Config.screenHeight};
    private Object ffmpegManager;

    @Before
    public void setUp() throws Exception {
        // Read before installEngineLibrary calls FFmpegManager.getInstance, so tearDown restores
        // the value held before this test, even null.
        ffmpegManager = ReflectionHelpers.getStaticField(FFmpegManager.class, "sInstance");
        installEngineLibrary();
        // Gives external storage 200000 blocks, 100000 free and 100000 available in ShadowStatFs,
        // so free-space queries on it get non-zero answers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before building the screen; otherwise the
        // activity is taken through pause, stop and destroy so it does not outlive the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowStatFs.unregisterStats(Environment.getExternalStorageDirectory());
        // Set to null rather than restored, so any instance made during this test is dropped.
        ReflectionHelpers.setStaticField(StickerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BgmDownloader.class, "instance", null);
        ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", ffmpegManager);
        Config.frameWidth = configSizes[0];
        Config.screenWidth = configSizes[1];
        Config.screenHeight = configSizes[2];
    }

    @Test
    public void opensOnTheRecordStepAndNextTakesTheRecordingToTheEditStep() {
        MediaMakerActivity screen = startOnTheRecordStep();
        record(screen, 5);
        // A 5 s recording is expected to leave segment_0.yuv under the temp dir's record folder.
        File segment = new File(MediaUtil.getTempDir(screen), "record/segment_0.yuv");
        assertTrue(segment.isFile());

        tapOnto(screen, R.id.video_record_next_btn, EditFragment.class);
        // 5000 ms matches the 5 seconds that record passed to idleFor.
        assertEquals(5000, screen.getMediaFile().getDuration());
    }

    @Test
    public void theEditStepsNextShowsTheCoverStep() {
        MediaMakerActivity screen = onTheEditStep();

        tapOnto(screen, R.id.video_preview_finish_btn, CoverFragment.class);
        assertNotNull(screen.findViewById(R.id.video_cover_frames_view));
    }

    @Test
    public void theEditStepsAdvancedButtonOpensTheFrameStripAndItsDoneGoesBack() {
        MediaMakerActivity screen = onTheEditStep();

        tapOnto(screen, R.id.video_preview_senior_btn, SeniorEditFragment.class);
        assertNotNull(screen.findViewById(R.id.video_senior_frames_view));

        tapOnto(screen, R.id.video_senior_finish_btn, EditFragment.class);
    }

    @Test
    public void aBackgroundMusicInTheAppsFolderTappedInTheEditStepIsTheVideosMusic() throws Exception {
        // The music file is written before the screen is built, in this test and the next one.
        File funny = bundledMusic();
        MediaMakerActivity screen = onTheEditStep();

        com.ss.android.essay.media.widget.BGMListView musics = (com.ss.android.essay.media.widget.BGMListView)
                screen.findViewById(R.id.video_preview_music_choose_list_view);
        android.view.View row = bundledMusicRow(screen);
        row.performClick();
        // Idling runs the work the click posted before the music path and the title's selection
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(funny.getPath(), musics.getBgmPath());
        assertTrue(((android.widget.TextView) row.findViewById(R.id.bgm_title)).isSelected());
    }

    @Test
    public void aMusicTakenOffBackFromTheCoverStepIsNoLongerTheVideosMusic() throws Exception {
        bundledMusic();
        MediaMakerActivity screen = onTheEditStep();
        bundledMusicRow(screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapOnto(screen, R.id.video_preview_finish_btn, CoverFragment.class);
        // With the music chosen, the cover step's media file has a dub file; after going back and
        // clicking bgm_swither, the next visit to the cover step finds it null.
        assertNotNull(screen.getMediaFile().getDubFile());

        tapOnto(screen, R.id.video_cover_cancel_btn, EditFragment.class);
        screen.findViewById(R.id.bgm_swither).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapOnto(screen, R.id.video_preview_finish_btn, CoverFragment.class);
        assertNull(screen.getMediaFile().getDubFile());
    }

    /** The bundled "funny" music, downloaded to the app's music folder. */
    private static File bundledMusic() throws Exception {
        File funny = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bgm"), "funny.mp3");
        // mkdirs is needed because Files.write does not create missing parent folders.
        funny.getParentFile().mkdirs();
        Files.write(funny.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        return funny;
    }

    private static android.view.View bundledMusicRow(MediaMakerActivity screen) {
        android.view.ViewGroup musics = screen.findViewById(R.id.video_preview_music_choose_list_view);
        android.view.View row = null;
        // Rows without a bgm_title view are skipped; a title matches when its text equals the
        // localized bgm_comical string, and the last matching row is kept.
        for (int i = 0; i < musics.getChildCount(); i++) {
            android.widget.TextView title = (android.widget.TextView) musics.getChildAt(i).findViewById(R.id.bgm_title);
            if (title != null && screen.getString(R.string.bgm_comical).contentEquals(title.getText())) {
                row = musics.getChildAt(i);
            }
        }
        assertNotNull("the bundled music is not listed", row);
        return row;
    }

    @Test
    public void aRecordingShorterThanTheShortestVideoStaysOnTheRecordStep() {
        MediaMakerActivity screen = startOnTheRecordStep();
        record(screen, 2);

        // Clicked directly rather than through tapOnto, which would assert that the edit step is
        // shown.
        screen.findViewById(R.id.video_record_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.select_media_time_is_min), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(EditFragment.class.getName()));
    }

    @Test
    public void aVideoOpenedForPreviewShowsItsFirstFrameAndPlaysOnTap() throws Exception {
        // Open type 1 starts on PreviewFragment, with the video's metadata and frame at time 0
        // supplied by ShadowMediaMetadataRetriever.
        MediaMakerActivity screen = startWithAVideo(1);
        Fragment preview = screen.getSupportFragmentManager().findFragmentByTag(PreviewFragment.class.getName());
        assertTrue(preview != null && preview.isResumed());
        // the cover is the video's first frame
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.video_own_cover_view)).getDrawable());

        screen.findViewById(R.id.video_own_play_button).performClick();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.video_own_play_button).getVisibility());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.video_own_video_view).getVisibility());
    }

    @Test
    public void aVideoOpenedForCuttingSaysSoWhenTheCutCannotBeMade() throws Exception {
        MediaMakerActivity screen = startWithAVideo(3);
        Fragment cut = screen.getSupportFragmentManager().findFragmentByTag(CutFragment.class.getName());
        assertTrue(cut != null && cut.isResumed());

        // the engine (a stand-in here) makes no cut: the step says so and stays
        screen.findViewById(R.id.video_cut_next_button).performClick();
        // Advancing one second lets the cut's delayed and posted work run before the toast and the
        // fragments are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.media_cut_fail_msg), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(EditFragment.class.getName()));
    }

    @Test
    public void aCutThatCannotBeMadeTakesItsProgressDialogAway() throws Exception {
        MediaMakerActivity screen = startWithAVideo(3);

        screen.findViewById(R.id.video_cut_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cut's progress dialog is the latest dialog created; after the failed cut it still
        // exists but is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.ss.android.essay.media.widget.MuxProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen opened with a 9 s video of the phone (open type 1: preview, 3: cut), as a caller names it. */
    private MediaMakerActivity startWithAVideo(int openType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A short file is written; its 9000 ms duration, its 320x480 size and a 32x48 frame at
        // time 0 are registered against its absolute path, which must be the same string passed as
        // video_file_path.
        File video = new File(app.getCacheDir(), "maker.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        String path = video.getAbsolutePath();
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, 0,
                android.graphics.Bitmap.createBitmap(32, 48, android.graphics.Bitmap.Config.ARGB_8888));
        // open_type chooses the first step and video_file_path names the file; the looper is idled
        // afterwards so the step's pending work has run before the caller checks it.
        controller = Robolectric.buildActivity(MediaMakerActivity.class, new Intent(app, MediaMakerActivity.class)
                .putExtra("open_type", openType).putExtra("video_file_path", path)).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Puts the engine library's stand-in (the tests' native folder) where the screen looks for the
     * downloaded engine (FFmpegManager.getMMLibDir: the ffmpeg manager may be an earlier test's),
     * as the ffmpeg download would.
     */
    private static void installEngineLibrary() throws Exception {
        // The target is libnhmm_sf.so inside FFmpegManager's ffmpeg file path, taken from the
        // instance for the application.
        File target = new File(FFmpegManager.getInstance(RuntimeEnvironment.getApplication()).getFFmpegFilePath(),
                "libnhmm_sf.so");
        // Every java.library.path entry is searched; each folder holding the library copies it
        // over the target, so the last match wins, and with no match nothing is copied.
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File built = new File(dir, "libnhmm_sf.so");
            if (built.isFile()) {
                // Files.copy does not create the target's folder, so it is made first.
                target.getParentFile().mkdirs();
                Files.copy(built.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private MediaMakerActivity startOnTheRecordStep() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MediaMakerActivity.class, new Intent(app, MediaMakerActivity.class))
                .setup().visible();
        MediaMakerActivity screen = controller.get();
        // Idling lets the pending fragment transaction commit, so RecordFragment can be found by
        // its class-name tag and checked as resumed.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment record = screen.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
        assertTrue(record != null && record.isResumed());
        return screen;
    }

    /** The screen on the edit step: a 5 s recording made on the record step, then its Next. */
    private MediaMakerActivity onTheEditStep() {
        MediaMakerActivity screen = startOnTheRecordStep();
        record(screen, 5);
        tapOnto(screen, R.id.video_record_next_btn, EditFragment.class);
        return screen;
    }

    /** Taps the step's button and sees the next step shown. */
    private static void tapOnto(MediaMakerActivity screen, int button, Class<? extends Fragment> step) {
        screen.findViewById(button).performClick();
        // Idling lets the button's fragment transaction run before the lookup; the tag searched
        // for is the step's full class name.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(step.getName());
        assertTrue(step.getSimpleName() + " is not shown", shown != null && shown.isResumed());
    }

    /** Records for the seconds: the record button on, the time passing, the button off. */
    private static void record(MediaMakerActivity screen, int seconds) {
        screen.findViewById(R.id.video_record_button).performClick();
        // idleFor advances Robolectric's clock and runs tasks as they fall due, so 5 seconds gives
        // a 5000 ms recording and 2 seconds gives one that Next refuses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        screen.findViewById(R.id.video_record_button).performClick();
    }
}
