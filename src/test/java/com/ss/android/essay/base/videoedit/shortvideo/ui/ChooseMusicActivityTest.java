/*
 * Drives the recorder's music chooser from start to finish. The chooser's collection list is
 * filled from a ServedMusic instance that setUp creates fresh for each test, and the test polls
 * until that list has rows. It clicks the only collection, then builds MusicListActivity from the
 * exact intent the chooser started for a result. There it takes a track and feeds the list's
 * result code and intent back to the chooser through receiveResult, so the chooser's own result
 * can be checked. tearDown destroys the list before the chooser, skipping any that is null, then
 * stops the server.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.ServedMusic;
import com.ss.android.essay.base.videoedit.music.ui.MusicListActivity;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The music chooser of the recorder: its library tab lists the server's music collections, a
 * collection opens its music list, and the track taken there becomes the chooser's own result.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMusicActivityTest {
    private ServedMusic server;
    /**
     * Both controllers stay null until the test builds them, so tearDown's null checks let a test
     * that fails early still clean up.
     */
    private ActivityController<ChooseMusicActivity> chooser;
    private ActivityController<MusicListActivity> musicList;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        server = new ServedMusic();
    }

    @After
    public void tearDown() {
        if (musicList != null) {
            musicList.pause().stop().destroy();
        }
        if (chooser != null) {
            chooser.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void aTrackTakenFromALibraryCollectionIsTheChoosersResult() throws Exception {
        chooser = Robolectric.buildActivity(ChooseMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseMusicActivity.class)).setup().visible();
        ChooseMusicActivity screen = chooser.get();
        ListView collections = screen.findViewById(R.id.music_collection_list);
        // Polls up to 2000 times. Each pass sleeps 10 ms of real time so background loading can
        // progress, then runs 10 ms of main-looper time so its posted results land, which gives
        // about 20 s before the count assertion decides.
        for (int i = 0; i < 2000 && collections.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(1, collections.getCount());
        assertEquals("Summer hits", collections.getItemAtPosition(0));

        collections.performItemClick(collections.getChildAt(0), 0, 0);
        // Robolectric records startActivityForResult instead of launching anything. The recorded
        // intent is reused both to build the list screen and as the key for receiveResult.
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MusicListActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("7", open.intent.getStringExtra("mc_id"));

        // the music list opened by the chooser: its first track taken
        musicList = Robolectric.buildActivity(MusicListActivity.class, open.intent).setup();
        MusicListActivity list = musicList.get();
        ListView tracks = list.findViewById(R.id.listView);
        // Waits for at least two rows because the click below goes to position 1, not 0.
        for (int i = 0; i < 2000 && tracks.getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // getView with a null convertView builds a fresh row from the adapter instead of reading a
        // laid-out child, and clicking its use button triggers the row's listener.
        tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.tv_music_use).performClick();
        for (int i = 0; i < 2000 && !list.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(list.isFinishing());

        // Passing open.intent matches this result to the pending request, so the chooser's
        // onActivityResult gets the list's code and intent.
        shadowOf(screen).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Sunny road", shadowOf(screen).getResultIntent()
                .getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT"));
    }
}
