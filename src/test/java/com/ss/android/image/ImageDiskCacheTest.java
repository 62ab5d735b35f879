/*
 * Writes sized image files where ImageConfig places them, with set modification times, and checks
 * that ImageDiskCache sums their size, trims the oldest first and empties the cache. The static
 * ImageConfig.cacheDir is nulled before each test and restored after, so the config built here
 * picks its own folder.
 */
package com.ss.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageDiskCacheTest {
    private String cacheDirBefore;

    @Before
    public void setUp() {
        // the image folder is fixed once per process, from the first app that asks: this app's start fixes its own
        cacheDirBefore = ImageConfig.cacheDir;
        ImageConfig.cacheDir = null;
    }

    @After
    public void tearDown() {
        ImageConfig.cacheDir = cacheDirBefore;
    }

    /**
     * Writes size zero bytes at the key's path, creating parent folders, then sets the
     * modification time that orders the trim.
     */
    private static File put(ImageConfig config, String key, int size, long modified) throws IOException {
        File f = new File(config.getImagePath(key));
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void trimDropsTheOldestImagesFirstAndClearEmptiesTheCache() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ImageDiskCache cache = new ImageDiskCache(context);
        ImageConfig config = new ImageConfig(context);
        File oldest = put(config, "aa01", 100, 1000000L);
        File middle = put(config, "bb02", 100, 2000000L);
        File newest = put(config, "cc03", 100, 3000000L);
        assertEquals(300, cache.calcCacheSize());

        // 300 bytes against a limit of 250: removing the oldest 100 leaves 200, and the other two
        // stay.
        cache.clearCache(250, 10);
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());

        // At 200 bytes, under the 1000 limit, the middle file still goes and the newest stays.
        cache.clearCache(1000, 1);
        assertFalse(middle.exists());
        assertTrue(newest.exists());

        cache.clearDiskCache();
        assertEquals(0, cache.calcCacheSize());
    }
}
