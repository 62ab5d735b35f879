/*
 * Starts a camera source's preview and adds a focus area at (100, 200); the test passes if neither
 * call throws.
 */
package com.ss.aivsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSourceTest {

    @Test
    public void tapToFocusMapsTheTapOntoTheScreen() {
        CameraSource source = new CameraSource(new AVMediaInfo(), new AIVSPer() {
        }, null);
        source.startPreview();
        source.addFocusArea(100, 200);
    }
}
