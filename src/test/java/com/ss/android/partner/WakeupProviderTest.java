/*
 * Registers WakeupProvider under the authority com.ss.android.essay.joke.wakeup and queries its
 * wake path through the application's ContentResolver, with no projection, selection or sort
 * order. It expects a cursor of exactly one row whose first column holds the string "true", then
 * closes the cursor.
 */
package com.ss.android.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeupProviderTest {
    @Test
    public void anotherAppsQueryIsAnsweredWithOneTrueRow() {
        Robolectric.setupContentProvider(WakeupProvider.class, "com.ss.android.essay.joke.wakeup");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.ss.android.essay.joke.wakeup/wake"), null, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("true", c.getString(0));
        c.close();
    }
}
