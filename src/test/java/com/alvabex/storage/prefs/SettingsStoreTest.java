/*
 * Exercises a SettingsStore subclass with three registered settings: it checks a default value,
 * checks that updateValue reports whether the value changed, and checks that applyJson applies
 * only settings that are flagged mergeable and matches them by their JSON key. A second store
 * opened under the same name must read the saved values, which shows that both updates and merges
 * are persisted.
 */
package com.alvabex.storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvabex.storage.prefs.setting.IntSetting;
import com.alvabex.storage.prefs.setting.StringSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    static class Store extends SettingsStore {
        IntSetting count;
        StringSetting name;
        IntSetting local;

        Store(Context context) {
            // Both Store instances use the name "store_test", so the reloaded one reads what the
            // first one wrote.
            super(context, "store_test", false);
        }

        @Override
        protected void defineSettings() {
            // Defaults to 3 and is flagged true, which lets applyJson set it: "count":7 replaces
            // the 5 set earlier.
            count = register(new IntSetting("count", 3, true, 0));
            // Read from the JSON key "server_name", not "name", and defaults to "none".
            name = register(new StringSetting("name", "server_name", "none", 0));
            // Flagged false, so "local":9 in the JSON is ignored and the value stays at its
            // default of 0.
            local = register(new IntSetting("local", 0, false, 0));
        }

        @Override
        protected void defineGroups() {
        }
    }

    @Test
    public void updatesAreSavedAndJsonMergesOnlyMergeableSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store store = new Store(context);
        assertEquals(Integer.valueOf(3), store.count.getValue());
        // The change from 3 to 5 returns true; setting 5 again is no change and returns false.
        assertTrue(store.count.updateValue(5));
        assertFalse(store.count.updateValue(5));

        store.applyJson(new JSONObject("{\"server_name\":\"joe\",\"local\":9,\"count\":7}"));
        assertEquals("joe", store.name.getValue());
        assertEquals(Integer.valueOf(0), store.local.getValue());

        Store reloaded = new Store(context);
        // 7, not 5: the merged JSON value was saved, not just held in memory.
        assertEquals(Integer.valueOf(7), reloaded.count.getValue());
        assertEquals("joe", reloaded.name.getValue());
    }
}
