/*
 * Checks that a SharedPrefHelper collects put calls and writes them only on commit. Values are
 * then read back with their types through a fresh helper on the same file name. Putting null and
 * committing removes a key. saveBoolean writes at once.
 */
package com.bytedance.ies.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefHelperTest {

    @Test
    public void gatheredPutsAreWrittenOnlyOnCommitAndReadBackTyped() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper helper = SharedPrefHelper.from(context, "test_prefs");
        helper.put("id", Long.valueOf(42L)).put("name", (Object) "joe").put("on", Boolean.TRUE);
        // Before commit, a second helper on the same file still returns the default -1, which
        // shows that put alone writes nothing.
        assertEquals(-1L, SharedPrefHelper.from(context, "test_prefs").getLong("id", -1L));
        helper.commit();
        SharedPrefHelper reread = SharedPrefHelper.from(context, "test_prefs");
        assertEquals(42L, reread.getLong("id", -1L));
        assertEquals("joe", reread.getString("name", ""));
        assertTrue(reread.getBoolean("on", false));
        // After a null put is committed, "name" is absent, so the other helper returns the
        // caller's default "none".
        helper.put("name", null).commit();
        assertEquals("none", reread.getString("name", "none"));
        // Unlike put, saveBoolean needs no commit; the value is readable straight after.
        reread.saveBoolean("flag", true);
        assertTrue(reread.getBoolean("flag", false));
        assertFalse(reread.getBoolean("missing", false));
    }
}
