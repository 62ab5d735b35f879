package com.ss.android.essay.base.feed.adapter.multipart.ad;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed ad's download button: the query of the ad's download behind it. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadHelper2Test {

    @Test
    public void aQueryWithoutAnAddressFindsNoDownload() {
        AdDownloadHelper2 helper = new AdDownloadHelper2(RuntimeEnvironment.getApplication(), null, 1);
        assertNull(helper.new QueryDownloadTask(null, 1L).queryInfo());
    }
}
