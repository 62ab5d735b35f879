/*
 * Scans image rows iSkip apart with a five-state counter of alternating black and white runs. Each
 * run that matches the finder ratio goes to ZXing's inherited handlePossibleCenter, which checks
 * it and adds it to, or merges it with, the list of possible centres. After the scan,
 * selectBestPatterns keeps the candidates seen at least twice and takes the three whose module
 * sizes are closest to their average. ResultPoint.orderBestPatterns then puts those three in
 * bottom-left, top-left, top-right order. They are copied into QRFinderPattern objects for
 * FinderPatternInfo.
 */
package com.alvabex.qrcode.core.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Finds the three finder patterns of a QR symbol: every scanned row is looked at for the 1:1:3:1:1
 * black/white run (ZXing's cross check confirms each candidate), and the three candidates seen at
 * least twice whose module sizes agree best are taken.
 */
public class FinderPatternFinder extends com.google.zxing.qrcode.detector.FinderPatternFinder {

    /**
     * A candidate's count rises each time another scanned row merges into it, so 2 requires a hit
     * on at least two rows.
     */
    private static final int CENTER_QUORUM = 2;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback callback) {
        super(image, callback);
    }

    public FinderPatternInfo find(Map<DecodeHintType, ?> hints) throws NotFoundException {
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        BitMatrix image = getImage();
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        // The row step scales with image height; TRY_HARDER, or a step below MIN_SKIP, makes every
        // MIN_SKIP-th row count.
        int iSkip = (3 * maxI) / (4 * MAX_MODULES);
        if (iSkip < MIN_SKIP || tryHarder) {
            iSkip = MIN_SKIP;
        }
        int[] stateCount = new int[5];
        // The first scanned row is iSkip - 1; for example, a step of 3 scans rows 2, 5, 8 and so
        // on.
        for (int i = iSkip - 1; i < maxI; i += iSkip) {
            clearCounts(stateCount);
            // Even states (0, 2, 4) count black runs and odd states (1, 3) count white runs.
            int currentState = 0;
            for (int j = 0; j < maxJ; j++) {
                if (image.get(j, i)) {
                    // A black pixel after a white run moves on to the next black state.
                    if ((currentState & 1) == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                } else if ((currentState & 1) == 0) {
                    // A white pixel after the last black run ends a full five-run candidate at
                    // column j.
                    if (currentState == 4) {
                        if (foundPatternCross(stateCount) && handlePossibleCenter(stateCount, i, j)) {
                            // Once a centre is accepted, counting restarts from nothing.
                            currentState = 0;
                            clearCounts(stateCount);
                        } else {
                            // Otherwise the last black, white, black runs become the first three,
                            // so a pattern that begins at the second black run is still found;
                            // state 3 counts the white run now being seen.
                            shiftCounts2(stateCount);
                            currentState = 3;
                        }
                    } else {
                        stateCount[++currentState]++;
                    }
                } else {
                    stateCount[currentState]++;
                }
            }
            // A pattern that touches the right edge has no white pixel after it, so it is checked
            // after the row ends, with maxJ as its end column.
            if (foundPatternCross(stateCount)) {
                handlePossibleCenter(stateCount, i, maxJ);
            }
        }
        FinderPattern[] best = selectBestPatterns();
        // Puts the three patterns in bottom-left, top-left, top-right order, which
        // FinderPatternInfo's constructor relies on.
        ResultPoint.orderBestPatterns(best);
        QRFinderPattern[] patterns = new QRFinderPattern[3];
        for (int k = 0; k < 3; k++) {
            patterns[k] = new QRFinderPattern(best[k].getX(), best[k].getY(), best[k].getEstimatedModuleSize());
        }
        return new FinderPatternInfo(patterns);
    }

    /** The three confirmed candidates whose module sizes are closest to their average. */
    private FinderPattern[] selectBestPatterns() throws NotFoundException {
        List<FinderPattern> confirmed = new ArrayList<FinderPattern>();
        for (FinderPattern pattern : getPossibleCenters()) {
            if (pattern.getCount() >= CENTER_QUORUM) {
                confirmed.add(pattern);
            }
        }
        // Fewer than three confirmed candidates means no symbol can be formed.
        if (confirmed.size() < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        float total = 0;
        for (FinderPattern pattern : confirmed) {
            total += pattern.getEstimatedModuleSize();
        }
        final float average = total / confirmed.size();
        // Sorting by distance from the average drops outliers; for example, sizes 4.0, 4.2, 3.9
        // and 8.0 average 5.025, so 4.2, 4.0 and 3.9 are kept.
        Collections.sort(confirmed, (a, b) -> Float.compare(Math.abs(a.getEstimatedModuleSize() - average),
                Math.abs(b.getEstimatedModuleSize() - average)));
        return new FinderPattern[] {confirmed.get(0), confirmed.get(1), confirmed.get(2)};
    }
}
