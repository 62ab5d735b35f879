/*
 * Stores the three patterns in array order: index 0 bottom-left, 1 top-left, 2 top-right. This is
 * the order FinderPatternFinder produces. The array needs at least three elements.
 */
package com.alvabex.qrcode.core.qrcode.detector;

/** The three finder patterns of a symbol, ordered as bottom-left, top-left, top-right. */
public final class FinderPatternInfo {

    private final QRFinderPattern bottomLeft;
    private final QRFinderPattern topLeft;
    private final QRFinderPattern topRight;

    FinderPatternInfo(QRFinderPattern[] patterns) {
        this.bottomLeft = patterns[0];
        this.topLeft = patterns[1];
        this.topRight = patterns[2];
    }

    public QRFinderPattern getBottomLeft() {
        return bottomLeft;
    }

    public QRFinderPattern getTopLeft() {
        return topLeft;
    }

    public QRFinderPattern getTopRight() {
        return topRight;
    }
}
