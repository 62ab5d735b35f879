/*
 * Opens the short-video screens' video chooser with a single-video select intent. A MediaStore
 * content provider from PublishFromMainScreenTest.Gallery lists one file that the test writes. The
 * test checks the title, finds that file's grid position and clicks it, and expects
 * UgcPublishEssayActivity to start with the file's absolute path as "media_path". App data,
 * Fresco, MediaManager, the provider and the permissions are all set before the activity is built,
 * because the grid is read right after setup() without idling. tearDown clears Gallery's video
 * list and MediaManager's resources, static state that would otherwise carry into later tests.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.base.R;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.module_publish.PublishFromMainScreenTest;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * The short-video screens' own video chooser, started directly (nothing in the first commit opens
 * it: the recorder's gallery button opens media.chooser's chooser): a short video picked from the
 * phone's videos goes straight to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserActivityTest {
    /**
     * Null unless built; tearDown checks before destroying.
     */
    private ActivityController<MediaChooserActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Gallery.videos is static and shared with other tests, so it is emptied after each one.
        PublishFromMainScreenTest.Gallery.videos.clear();
        MediaManager.instance().clearResource();
    }

    @Test
    public void aShortVideoPickedGoesToThePublishScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        Fresco.initialize(app);
        // what the recorder does before its gallery button
        MediaManager.init(app);
        File clip = new File(app.getCacheDir(), "short.mp4");
        Files.write(clip.toPath(), "a six-second clip".getBytes());
        PublishFromMainScreenTest.Gallery.videos.add(clip);
        // Registering Gallery under MediaStore.AUTHORITY routes the chooser's media queries to the
        // test's one-file list.
        Robolectric.setupContentProvider(PublishFromMainScreenTest.Gallery.class, MediaStore.AUTHORITY);
        // Granted up front so the chooser's permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        controller = Robolectric.buildActivity(MediaChooserActivity.class,
                MediaChooserActivity.createSelectIntent(app, MediaChooser.TYPE_VIDEO, MediaChooser.SELECT_SINGLE, 1, null)).setup();
        MediaChooserActivity screen = controller.get();
        assertEquals(app.getString(R.string.media_video_chooser),
                ((TextView) screen.findViewById(R.id.title_view)).getText().toString());
        GridView grid = screen.findViewById(com.ss.android.essay.media.chooser.R.id.media_grid);
        // A negative result means the clip is not in the grid, which the next assertion reports.
        int video = PublishFromMainScreenTest.galleryVideoPosition(grid);
        assertTrue("the phone's video was not listed", video >= 0);
        // The grid itself is passed as the clicked view, with the same index used for both
        // position and id.
        grid.performItemClick(grid, video, video);

        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(UgcPublishEssayActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), publish.getStringExtra("media_path"));
    }
}
