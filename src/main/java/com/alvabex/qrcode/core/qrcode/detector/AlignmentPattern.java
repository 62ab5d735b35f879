package com.alvabex.qrcode.core.qrcode.detector;

import com.google.zxing.ResultPoint;

/** The center of an alignment pattern, with the module size seen there. */
public final class AlignmentPattern extends ResultPoint {

    private final float estimatedModuleSize;

    AlignmentPattern(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    public float getEstimatedModuleSize() {
        return estimatedModuleSize;
    }
}
