/*
 * Counts BADGE_COUNT_UPDATE broadcasts the application has sent, before and after two updateBadge
 * calls: one while RedBadgeManager has badge showing off, and one after it is switched on. The
 * test expects the count of badge broadcasts to grow, and the last broadcast overall to be the
 * allowed update carrying count 4.
 */
package com.ss.android.newmedia.redbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** A red-badge push message sets the launcher badge, but only while the server lets it show. */
@RunWith(RobolectricTestRunner.class)
public class RedBadgeHelperTest {

    /**
     * Counts every badge broadcast recorded for the application, not just this test's, which is
     * why the test compares against a count taken before the updates.
     */
    private static int badgeBroadcasts(Application app) {
        int n = 0;
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aBadgeMessageUpdatesTheLauncherBadgeWhenAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        RedBadgeManager manager = RedBadgeManager.getInstance(app);
        manager.setBadgeShow(false);
        int before = badgeBroadcasts(app);
        RedBadgeHelper.getInstance(app).updateBadge("{\"badge\":3}");
        manager.setBadgeShow(true);
        RedBadgeHelper.getInstance(app).updateBadge("{\"badge\":4}");
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast overall must be the badge update from the second call; any later
        // unrelated broadcast would make the next assertions fail.
        Intent last = sent.get(sent.size() - 1);
        assertTrue(badgeBroadcasts(app) > before);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(4, last.getIntExtra("badge_count", -1));
    }
}
