/*
 * Checks that StickerApi.fetchStickers lists exactly what the local server's store holds. Each
 * test points NetworkUtils at a new server and afterwards restores or clears the server property,
 * so other tests see the setting they started with. The test first sees an empty list, then puts a
 * file and a sticker pointing at it straight into the store and reads them back through the API.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.broadcast.sticker.api.StickerApi;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The broadcaster's sticker list as StickerApi reads it: the stickers the server holds, with their files. */
@RunWith(RobolectricTestRunner.class)
public class LiveStickerRouteTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // The previous value is kept so tearDown can restore it; when there was none, the property
        // is cleared instead of being set to null.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theHeldStickersAreListedWithTheirFiles() throws Exception {
        // A fresh store holds no stickers, so the first fetch is empty.
        assertTrue(StickerApi.fetchStickers().isEmpty());
        Store store = server.store();
        // The file and the sticker that points to it are added under the store's monitor, which is
        // the same lock roundStarted in LocalServerTest takes when it changes the store.
        synchronized (store) {
            String file = store.putFile("sticker", "application/zip", "a face effect".getBytes(StandardCharsets.UTF_8));
            // The path putFile returns serves as both the icon and the file, so the listed
            // sticker's file URL points under /file/sticker/.
            store.liveStickers.add(Map.of("id", 3L, "type", 1L, "icon", file, "file", file));
        }
        List<Sticker> stickers = StickerApi.fetchStickers();
        assertEquals(1, stickers.size());
        assertEquals(3, stickers.get(0).id);
        assertTrue(stickers.get(0).file.getUrls().get(0).contains("/file/sticker/"));
    }
}
