/*
 * Checks that resolvePath maps a page to its offline file by the page's own path, "page", even
 * when its query holds another link that matches the offline patterns. The manager is built on
 * root "/offline" with the app's patterns.
 */
package com.bytedance.ies.weboffline;

import static org.junit.Assert.assertEquals;

import com.ss.android.essay.module.web.WebOfflineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourceManagerTest {

    @Test
    public void aPageWithAnOfflineLinkInItsQueryIsServedItsOwnFile() {
        OfflineResourceManager manager = OfflineResourceManager.create("/offline")
                .setPatterns(WebOfflineManager.getInstance().getOfflinePatterns());

        assertEquals("page", manager.resolvePath("https://i.snssdk.com/falcon/page/?back=https://i.snssdk.com/falcon/home/"));
    }
}
