/*
 * Runs the phone-music picker against a fake MediaStore provider, waits for its list to fill,
 * picks the only listed track and presses OK, then checks the broadcast the screen sends and that
 * the screen closes. The provider returns two tracks and only one should be listed. The shadow
 * media player is told about the song's URI so the picked track can be played, and the receiver is
 * registered before the screen opens so the result is caught.
 */
package com.ss.android.essay.media.music.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.ss.android.essay.media.R;
import com.ss.android.newmedia.TestAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking a track of the phone's music for a clip: the list shows the music (tracks under two
 * seconds left out), OK waits for a pick, and the pick goes back as a local broadcast with the
 * track's path and start point.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicSelectActivityTest {

    /** The phone's music store, as MediaStore answers the screen's query. */
    public static class PhoneMusic extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as started and usable.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are whatever the screen's projection asks for, and addRow throws unless
            // each row has exactly that many values, placed in that order.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{11L, 5L, "/sdcard/Music/song.mp3", "A band", 185000L, "A song", 3000000L});
            // 900 sits where the song has 185000, which is under two seconds, so this row should
            // be left out of the list.
            c.addRow(new Object[]{12L, 5L, "/sdcard/Music/beep.mp3", "A phone", 900L, "A beep", 1000L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides exist only because ContentProvider requires them, since the
            // screen only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedTrackGoesBackWithItsPathAndStartPoint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // what the app's start does: app data
        TestAppData.install().loadData(RuntimeEnvironment.getApplication());
        // Registering under MediaStore's authority sends the screen's MediaStore queries to
        // PhoneMusic.
        Robolectric.setupContentProvider(PhoneMusic.class, MediaStore.AUTHORITY);
        // The URI of row id 11, matching the song's first column.
        Uri song = android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 11);
        // MediaInfo(185000, 0) gives a duration of 185000 ms and no preparation delay. The shadow
        // player needs info registered for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(185000, 0));
        final List<Intent> results = new ArrayList<>();
        // Registered before the screen exists, so the broadcast sent on OK cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.ss.android.media.result"));

        // The clip's length and path, as a caller of the picker passes them.
        Intent open = new Intent(app, LocalMusicSelectActivity.class).putExtra("duration", 15000).putExtra("path", "/sdcard/clip.mp4");
        LocalMusicSelectActivity screen = Robolectric.buildActivity(LocalMusicSelectActivity.class, open).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.list_view);
        // Loading finishes later, so this polls until the list has an adapter and a laid-out
        // child. Each round idles the main looper to deliver posted work and measures and lays out
        // by hand, because nothing draws in a test. The cap is 1000 rounds of 20 ms, about 20
        // seconds.
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
        }
        // Only the song is listed; the 900 ms beep is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        // OK stays disabled until a track is picked.
        assertFalse(screen.findViewById(R.id.ok_btn).isEnabled());

        list.getChildAt(0).performClick();
        // Idling lets the work posted by the click run before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.ok_btn).isEnabled());
        screen.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(1, results.size());
        assertEquals("/sdcard/Music/song.mp3", results.get(0).getStringExtra("path"));
        // -1 as the default makes a missing extra fail instead of passing as 0.
        assertEquals(0, results.get(0).getIntExtra("start_point", -1));
    }
}
