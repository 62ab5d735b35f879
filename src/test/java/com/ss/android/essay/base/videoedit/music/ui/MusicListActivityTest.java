/*
 * Tests the music list screen against the local server ServedMusic starts for each test, opening
 * the screen with a collection's id and name. The first test waits for the adapter to fill, checks
 * both tracks, presses Use on the first row and waits for the screen to finish with the downloaded
 * file, name and cover as its result. The second stops the server first and expects the no-network
 * toast, an empty list and a screen still open. tearDown destroys the screen and puts the server
 * setting back.
 */
package com.ss.android.essay.base.videoedit.music.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.ServedMusic;
import com.ss.android.essay.base.videoedit.music.model.MusicModel;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The short-video music list (opened with a collection's id and name): it loads the collection from
 * the server, and a track taken with "Use" is downloaded and handed back as the screen's result
 * (local path, name and cover).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
    private ServedMusic server;
    private ActivityController<MusicListActivity> controller;

    @Before
    public void setUp() throws Exception {
        // App data goes in first; ServedMusic then points the server setting at a fresh local
        // server and keeps the old value.
        TestAppData.install();
        server = new ServedMusic();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Puts the server setting back even after halt() in the second test.
        server.stop();
    }

    @Test
    public void theCollectionLoadsAndATakenTrackComesBackDownloaded() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class)
                .putExtra("mc_id", "7").putExtra("mc_name", "Summer hits");
        controller = Robolectric.buildActivity(MusicListActivity.class, open).setup();
        MusicListActivity screen = controller.get();
        // The name comes from the mc_name extra, so it shows before any load.
        assertEquals("Summer hits", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        ListView list = screen.findViewById(R.id.listView);
        // The adapter stays empty until the load answers: up to 2000 rounds of a 10 ms sleep and a
        // looper idle.
        for (int i = 0; i < 2000 && screen.musicAdapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, screen.musicAdapter.getCount());
        assertEquals(3, list.getCount()); // the header row and the two tracks
        MusicModel first = screen.musicAdapter.getItem(0);
        assertEquals("Sunny road", first.getName());
        assertEquals(30000, first.getDuration());
        assertEquals(MusicModel.MusicType.ONLINE, first.getMusicType());
        assertEquals(MusicModel.MusicType.BAIDU, screen.musicAdapter.getItem(1).getMusicType());
        // The second track's path is kept as the seed gives it, with nothing downloaded.
        assertEquals("877", screen.musicAdapter.getItem(1).getPath());

        // The row is made straight from the adapter with no convertView, so it does not wait on
        // the ListView laying out its children; its Use button acts on the first track.
        View row = screen.musicAdapter.getView(0, null, list);
        row.findViewById(R.id.tv_music_use).performClick();
        // idleFor moves the looper clock, so delayed steps of the download run too.
        for (int i = 0; i < 2000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        String path = result.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH");
        // The result path must point at a local file holding the seeded tune's bytes.
        assertArrayEquals(ServedMusic.TUNE, Files.readAllBytes(Paths.get(path)));
        assertEquals("Sunny road", result.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT"));
        // Only the end of the cover address is compared, as its start comes from the local
        // server's address.
        assertTrue(result.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC")
                .endsWith("/file/image/seed/cat.png"));
    }

    @Test
    public void aCollectionThatCannotBeLoadedLeavesTheListEmptyAndSaysSo() throws Exception {
        // Stopped before the screen opens, so the first load already fails while the setting still
        // names the server.
        server.halt();
        controller = Robolectric.buildActivity(MusicListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MusicListActivity.class).putExtra("mc_id", "7").putExtra("mc_name", "Summer hits")).setup();
        MusicListActivity screen = controller.get();
        String noNetwork = screen.getString(R.string.music_list_no_network);
        // Until a toast exists its text is null, which equals() handles; the loop ends on the
        // no-network text.
        for (int i = 0; i < 2000 && !noNetwork.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.musicAdapter.getCount());
        // The failed load leaves the screen open.
        assertTrue(!screen.isFinishing());
    }
}
