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
        SharedPrefHelper helper = SharedPrefHelper.a(context, "test_prefs");
        helper.a("id", Long.valueOf(42L)).a("name", (Object) "joe").a("on", Boolean.TRUE);
        assertEquals(-1L, SharedPrefHelper.from(context, "test_prefs").getLong("id", -1L));
        helper.a();
        SharedPrefHelper reread = SharedPrefHelper.from(context, "test_prefs");
        assertEquals(42L, reread.a("id", -1L));
        assertEquals("joe", reread.a("name", ""));
        assertTrue(reread.a("on", false));
        helper.put("name", null).commit();
        assertEquals("none", reread.getString("name", "none"));
        reread.b("flag", true);
        assertTrue(reread.getBoolean("flag", false));
        assertFalse(reread.getBoolean("missing", false));
    }
}
