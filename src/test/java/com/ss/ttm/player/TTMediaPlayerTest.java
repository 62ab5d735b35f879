/*
 * Drives TTMediaPlayer over Robolectric's shadow of the platform MediaPlayer, where create picks
 * the platform player. Preparing completes when the main looper is idled, and the callback
 * receives the wrapper itself. TTPlayerConfiger values read back only with their stored type.
 */
package com.ss.ttm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TTMediaPlayerTest {

    @Test
    public void withoutTheNativeEngineThePlatformPlayerPlaysAndEventsCarryTheWrapper() {
        String url = "https://live.example/stream/1.flv";
        // Registers media info for the source with the shadow player: a 5000 ms duration and no
        // preparation delay, which is where the duration asserted below comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));

        final TTMediaPlayer player = TTMediaPlayer.create(RuntimeEnvironment.getApplication());
        assertTrue(player.isOSPlayer());
        assertEquals(MediaPlayer.PLAYER_TYPE_OS, player.getPlayerType());

        final List<MediaPlayer> prepared = new ArrayList<MediaPlayer>();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared.add(mp);
                mp.start();
            }
        });
        player.setDataSource(url);
        assertEquals(url, player.getDataSource());
        player.prepareAsync();
        // Running the main looper's queued work delivers the prepared event; the listener starts
        // playback inside it, so isPlaying is true once this returns.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prepared.size());
        assertSame(player, prepared.get(0));
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getDuration());

        player.setIntOption(35, 7);
        assertEquals(7, player.getIntOption(35, -1));
        // Option 36 was never set, so the supplied default -1 comes back.
        assertEquals(-1, player.getIntOption(36, -1));
        player.setIsMute(true);
        assertTrue(player.isMute());
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void configValuesKeepTheirTypeAndFallBackToTheDefault() {
        TTPlayerConfiger.setValue(7, true);
        assertTrue(TTPlayerConfiger.getValue(7, false));
        // Key 7 holds a boolean, so an int lookup yields the default instead of a converted value.
        assertEquals(-1, TTPlayerConfiger.getValue(7, -1));
        assertEquals("none", TTPlayerConfiger.getValue(23, "none"));
    }
}
