/*
 * Locates a QR symbol in a binarized image and resamples it into a square grid of modules. decode
 * takes an optional point callback from the hints, runs FinderPatternFinder to get the three
 * finder centers, and hands them to processFinderPatternInfo. That method estimates the module
 * size by walking black-white-black runs between finder centers. It then derives the grid
 * dimension and searches windows of growing size for an alignment pattern near the bottom-right.
 * Last, it builds a perspective transform from grid to image coordinates and samples the grid. The
 * callback is kept in a field between decode and the alignment search, so decode must run first
 * for the callback to reach AlignmentPatternFinder.
 */
package com.alvabex.qrcode.core.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.qrcode.decoder.Version;

import java.util.Map;

public class QRCodeDetector {

    private final BitMatrix image;
    /**
     * Set by decode from the hints and null when there are no hints or no callback; it is passed
     * to both the finder-pattern and alignment-pattern searches.
     */
    private ResultPointCallback resultPointCallback;

    public QRCodeDetector(BitMatrix image) {
        this.image = image;
    }

    public final DetectorResult decode(Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException {
        resultPointCallback = hints == null ? null :
                (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        FinderPatternFinder finder = new FinderPatternFinder(image, resultPointCallback);
        FinderPatternInfo info = finder.find(hints);

        return processFinderPatternInfo(info);
    }

    protected final DetectorResult processFinderPatternInfo(FinderPatternInfo info)
            throws NotFoundException, FormatException {

        QRFinderPattern topLeft = info.getTopLeft();
        QRFinderPattern topRight = info.getTopRight();
        QRFinderPattern bottomLeft = info.getBottomLeft();

        // A module narrower than one pixel cannot be sampled, so detection stops here.
        float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
        if (moduleSize < 1.0f) {
            throw NotFoundException.getNotFoundInstance();
        }
        int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
        Version provisionalVersion = Version.getProvisionalVersionForDimension(dimension);
        // Finder centers sit 3.5 modules in from each edge, so this is the center-to-center
        // distance in modules; for a 25-module symbol it is 18.
        int modulesBetweenFPCenters = provisionalVersion.getDimensionForVersion() - 7;

        AlignmentPattern alignmentPattern = null;
        // Only versions with alignment pattern centers have an alignment pattern
        if (provisionalVersion.getAlignmentPatternCenters().length > 0) {

            // Guess where a "bottom right" finder pattern would have been
            float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
            float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

            // Estimate that alignment pattern is closer by 3 modules
            // from "bottom right" to known top left location
            float correctionToTopLeft = 1.0f - 3.0f / modulesBetweenFPCenters;
            // With 18 modules between centers the factor is 1 - 3/18 ≈ 0.83, so the estimate lands
            // about five sixths of the way from top-left toward the guessed bottom-right corner.
            int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
            int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

            // Kind of arbitrary -- expand search radius before giving up
            for (int i = 4; i <= 16; i <<= 1) {
                // Radii of 4, 8 and 16 module sizes are tried in turn; if all three throw,
                // alignmentPattern stays null and the transform uses the three finder centers
                // alone.
                try {
                    alignmentPattern = findAlignmentPattern(
                            moduleSize, estAlignmentX, estAlignmentY, (float) i);
                    break;
                } catch (NotFoundException re) {
                    // try next round
                }
            }
        }

        PerspectiveTransform transform =
                createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);
        BitMatrix bits = sampleBitMatrix(image, transform, dimension);
        ResultPoint[] points;
        if (alignmentPattern == null) {
            // Points go out in bottom-left, top-left, top-right order, with the alignment pattern
            // appended only when one was found.
            points = new ResultPoint[]{bottomLeft, topLeft, topRight};
        } else {
            points = new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
        }
        return new DetectorResult(bits, points);
    }

    /**
     * Builds the mapping from module-grid coordinates to image pixels by pinning four grid points
     * to four image points.
     */
    private static PerspectiveTransform createTransform(ResultPoint topLeft,
                                                        ResultPoint topRight,
                                                        ResultPoint bottomLeft,
                                                        ResultPoint alignmentPattern,
                                                        int dimension) {
        // Holds dimension - 3.5, the grid coordinate of a finder center on the far side; for
        // dimension 25 it is 21.5.
        float dimMinusThree = (float) dimension - 3.5f;
        float bottomRightX;
        float bottomRightY;
        float sourceBottomRightX;
        float sourceBottomRightY;
        if (alignmentPattern != null) {
            bottomRightX = alignmentPattern.getX();
            bottomRightY = alignmentPattern.getY();
            // The alignment pattern lies three modules further in than a fourth finder center
            // would, so its grid point is dimension - 6.5, which is 18.5 for a 25-module symbol.
            sourceBottomRightX = dimMinusThree - 3.0f;
            sourceBottomRightY = sourceBottomRightX;
        } else {
            // Don't have an alignment pattern, just make up the bottom-right point
            bottomRightX = (topRight.getX() - topLeft.getX()) + bottomLeft.getX();
            bottomRightY = (topRight.getY() - topLeft.getY()) + bottomLeft.getY();
            sourceBottomRightX = dimMinusThree;
            sourceBottomRightY = dimMinusThree;
        }

        // Grid corners are listed top-left, top-right, bottom-right, bottom-left, in the same
        // order as the image points that follow.
        return PerspectiveTransform.quadrilateralToQuadrilateral(
                3.5f,
                3.5f,
                dimMinusThree,
                3.5f,
                sourceBottomRightX,
                sourceBottomRightY,
                3.5f,
                dimMinusThree,
                topLeft.getX(),
                topLeft.getY(),
                topRight.getX(),
                topRight.getY(),
                bottomRightX,
                bottomRightY,
                bottomLeft.getX(),
                bottomLeft.getY());
    }

    private static BitMatrix sampleBitMatrix(BitMatrix image,
                                             PerspectiveTransform transform,
                                             int dimension) throws NotFoundException {
        return GridSampler.getInstance().sampleGrid(image, dimension, dimension, transform);
    }

    /**
     * Converts finder-center distances into a module count and snaps it to a size a QR symbol can
     * have.
     */
    private static int computeDimension(ResultPoint topLeft,
                                        ResultPoint topRight,
                                        ResultPoint bottomLeft,
                                        float moduleSize) throws NotFoundException {
        int tltrCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, topRight) / moduleSize);
        int tlblCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, bottomLeft) / moduleSize);
        // Adding 7 accounts for the 3.5 modules between each outer finder center and the symbol
        // edge.
        int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
        // QR sizes are 17 + 4 × version, always 1 mod 4. A count off by one is nudged to the
        // nearest such size, while 3 mod 4 is equally far from two sizes and is rejected. For
        // example, 40 and 43 modules average to 41; adding 7 gives 48, which becomes 49.
        switch (dimension & 0x03) { // mod 4
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;
            case 3:
                throw NotFoundException.getNotFoundInstance();
        }
        return dimension;
    }

    /**
     * Averages the module sizes measured along the top edge (top-left to top-right) and the left
     * edge (top-left to bottom-left).
     */
    protected final float calculateModuleSize(ResultPoint topLeft,
                                              ResultPoint topRight,
                                              ResultPoint bottomLeft) {
        return (measureModuleSize(topLeft, topRight) + measureModuleSize(topLeft, bottomLeft)) / 2.0f;
    }

    /**
     * Measures from each end toward the other. Each one-way result spans a whole 7-module finder
     * pattern, so a single result is divided by 7 and the sum of two by 14; runs of 70 and 72
     * pixels give about 10.1. If one direction is NaN, the other is used alone.
     */
    private float measureModuleSize(ResultPoint pattern, ResultPoint pattern2) {
        float moduleSize1 = calculateModuleSizeOneWay((int) pattern.getX(), (int) pattern.getY(),
                (int) pattern2.getX(), (int) pattern2.getY());
        float moduleSize2 = calculateModuleSizeOneWay((int) pattern2.getX(), (int) pattern2.getY(),
                (int) pattern.getX(), (int) pattern.getY());
        return Float.isNaN(moduleSize1) ? moduleSize2 / 7.0f : Float.isNaN(moduleSize2) ? moduleSize1 / 7.0f : (moduleSize1 + moduleSize2) / 14.0f;
    }

    /**
     * Adds the run from the center toward the other pattern to the run in the opposite direction,
     * which together cross the whole finder pattern; the starting pixel is counted in both, hence
     * the minus one.
     */
    private float calculateModuleSizeOneWay(int fromX, int fromY, int toX, int toY) {
        float fromXtoYdistance = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

        // Also measure in the opposite direction, clamped to the image
        int dx = fromX - (toX - fromX);
        float scale;
        // When the mirrored point falls off the image, scale shortens the opposite ray so it ends
        // on the border in the same direction. For example, going from x=10 toward x=50 mirrors to
        // -30, so scale becomes 10/40 = 0.25 and x is clamped to 0.
        if (dx < 0) {
            scale = (float) fromX / (float) (fromX - dx);
            dx = 0;
        } else if (dx >= image.getWidth()) {
            scale = (float) (image.getWidth() - 1 - fromX) / (float) (dx - fromX);
            dx = image.getWidth() - 1;
        } else {
            scale = 1.0f;
        }

        // dy uses the x scale so the shortened ray stays on the same line; the y check may shorten
        // it again and the end x is recomputed with the final scale.
        int dy = (int) (fromY - scale * (toY - fromY));
        // Stays 0 when dy is negative, pinning the end to the top row.
        int clampedY = 0;
        if (dy < 0) {
            scale = (float) fromY / (float) (fromY - dy);
        } else if (dy >= image.getHeight()) {
            scale = (float) (image.getHeight() - 1 - fromY) / (float) (dy - fromY);
            clampedY = image.getHeight() - 1;
        } else {
            clampedY = dy;
            scale = 1.0f;
        }

        // If either run found no black-white-black pattern the sum is NaN, which measureModuleSize
        // handles.
        return sizeOfBlackWhiteBlackRun(fromX, fromY, (int) (scale * (dx - fromX) + fromX), clampedY)
                + fromXtoYdistance - 1.0f;
    }

    /**
     * Walks pixels from one point toward another and returns the distance travelled up to the
     * second black-to-white edge, i.e. across black, white, black; NaN if that pattern never
     * completes.
     */
    private float sizeOfBlackWhiteBlackRun(int fromX,
                                           int fromY,
                                           int toX,
                                           int toY) {
        // Mild variant of Bresenham's algorithm
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // Swapping axes on steep lines lets the loop always step one unit along x, with y advanced
        // by the error term.
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        int state = 0; // In black pixels, looking for white, first or second time
        int xLimit = toX + xstep;
        for (int x = fromX, y = fromY; x != xLimit; x += xstep) {

            // Coordinates are swapped back only for the image lookup; distances are computed in
            // the swapped frame, which gives the same length.
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // True on a white pixel in states 0 and 2 and on a black pixel in state 1, so each hit
            // marks the next edge of the black-white-black run.
            if (state == 1 == image.get(realX, realY)) { // Black/white boundary
                if (state == 2) {
                    return MathUtils.distance(x, y, fromX, fromY);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                // Stops once y has reached toY and would step again, so the walk never passes the
                // end on the minor axis.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
        // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
        // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
        if (state == 2) {
            return MathUtils.distance(toX + xstep, toY, fromX, fromY);
        }
        // else we didn't find even black-white-black; no estimate is really possible
        return Float.NaN;
    }

    /**
     * Searches a square window of half-width allowanceFactor module sizes around the estimate,
     * clamped to the image; module size 4 and factor 8 give a 32-pixel allowance. A window under 3
     * modules wide or tall after clamping cannot hold the pattern, so it throws and the caller
     * widens the radius.
     */
    protected final AlignmentPattern findAlignmentPattern(float overallEstModuleSize,
                                                          int estAlignmentX,
                                                          int estAlignmentY,
                                                          float allowanceFactor) throws NotFoundException {
        // Look for an alignment pattern (3 modules in size) around where it
        // should be
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(image.getWidth() - 1, estAlignmentX + allowance);
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY = Math.min(image.getHeight() - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The finder searches only the clamped window, given as its origin, width and height.
        AlignmentPatternFinder alignmentFinder =
                new AlignmentPatternFinder(
                        image,
                        alignmentAreaLeftX,
                        alignmentAreaTopY,
                        alignmentAreaRightX - alignmentAreaLeftX,
                        alignmentAreaBottomY - alignmentAreaTopY,
                        overallEstModuleSize,
                        resultPointCallback);
        return alignmentFinder.find();
    }
}
