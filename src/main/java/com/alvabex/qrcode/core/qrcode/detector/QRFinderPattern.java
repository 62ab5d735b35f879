/*
 * Holds a finder-pattern center with an estimated module size and the number of sightings merged
 * into it. isNear decides whether a new sighting belongs to this center, and combineWith folds the
 * sighting in by a weighted mean, returning a new instance.
 */
package com.alvabex.qrcode.core.qrcode.detector;

import com.google.zxing.ResultPoint;

public final class QRFinderPattern extends ResultPoint {

  private final float estimatedModuleSize;
    private final int count;

    QRFinderPattern(float posX, float posY, float estimatedModuleSize) {
    this(posX, posY, estimatedModuleSize, 1);
  }

  private QRFinderPattern(float posX, float posY, float estimatedModuleSize, int count) {
    super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
  }

  public float getEstimatedModuleSize() {
    return estimatedModuleSize;
  }

  int getCount() {
    return count;
  }

  /**
   * Arguments are module size i, y j and x v. It is true when the point lies within i of the
   * center on both axes and i differs from the estimate by at most 1 or by at most the estimate
   * itself.
   */
  boolean isNear(float i, float j, float v) {
        return Math.abs(j - getY()) <= i && Math.abs(
                v - getX()) <= i && (
                Math.abs(i - estimatedModuleSize) <= 1 || Math.abs(i - estimatedModuleSize) <= estimatedModuleSize);
    }

    /**
     * A center at x=10 seen twice, combined with x=13, moves to (2·10+13)/3 = 11.
     */
    QRFinderPattern combineWith(float j, float v, float moduleSize) {
    int count = this.count + 1;
    float x = (this.count * getX() + v) / count;
    float y = (this.count * getY() + j) / count;
    float newModuleSize = (this.count * estimatedModuleSize + moduleSize) / count;
    return new QRFinderPattern(x, y, newModuleSize, count);
  }

}
