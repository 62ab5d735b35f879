package com.ss.android.ies.live.sdk.diamond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The diamond page's honor row counts in ten-thousands from 10000 on, one decimal, a whole number without it. */
@RunWith(RobolectricTestRunner.class)
public class DiamondAdapterTest {

    @Test
    public void largeCountsShowInTenThousands() {
        assertEquals("9999", DiamondAdapter.formatCount(9999));
        assertEquals("2.5", DiamondAdapter.formatCount(25000));
        assertEquals("3w", DiamondAdapter.formatCount(30000, "w"));
    }
}
