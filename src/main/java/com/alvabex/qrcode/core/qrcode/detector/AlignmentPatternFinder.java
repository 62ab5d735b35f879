/*
 * Subclasses ZXing's Detector privately to reach its protected region search, then runs that
 * search once from the centre of the window given to the constructor. find turns ZXing's result
 * into this package's AlignmentPattern and records the module size it was given rather than a new
 * estimate. The callback argument is not stored.
 */
package com.alvabex.qrcode.core.qrcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.Detector;

/**
 * Looks for the alignment pattern inside a window of the image (ZXing's region search, centred on
 * the window, reaching its edges).
 */
final class AlignmentPatternFinder {

    private final Region region;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    private final float moduleSize;

    /** ZXing's detector, for its region search. */
    private static final class Region extends Detector {
        Region(BitMatrix image) {
            super(image);
        }

        com.google.zxing.qrcode.detector.AlignmentPattern search(float moduleSize, int x, int y, float allowance)
                throws NotFoundException {
            // Throws NotFoundException when no alignment pattern is found in the region; find lets
            // it propagate.
            return findAlignmentInRegion(moduleSize, x, y, allowance);
        }
    }

    AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize,
            ResultPointCallback callback) {
        this.region = new Region(image);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
    }

    AlignmentPattern find() throws NotFoundException {
        // Integer division; for example, startX 100 and width 41 give a centre at x 120.
        int centerX = startX + width / 2;
        int centerY = startY + height / 2;
        // The allowance is in modules, as ZXing multiplies it back by the module size; for
        // example, a 40 by 30 window with module size 4 gives 20 / 4 = 5, so the search reaches 20
        // px from the centre, the window's far edge.
        float allowance = Math.max(width, height) / 2f / moduleSize;
        com.google.zxing.qrcode.detector.AlignmentPattern found =
                region.search(moduleSize, centerX, centerY, allowance);
        // The estimated size is the moduleSize passed in, not a value measured at the found point.
        return new AlignmentPattern(found.getX(), found.getY(), moduleSize);
    }
}
