/*
 * Round-trips text through ZXing's QRCodeWriter, the QRCodeDetector under test, and ZXing's
 * Decoder. The writer renders a square BitMatrix, the detector finds the symbol and samples its
 * grid, and the decoder must give back the original text. A blank matrix must fail with
 * NotFoundException.
 */
package com.alvabex.qrcode.core.qrcode.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.Decoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeDetectorTest {

    private static String detectAndDecode(String text, int size) throws Exception {
        BitMatrix image = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // Null hints are passed, so detection runs with no hints.
        DetectorResult result = new QRCodeDetector(image).decode(null);
        // The detector returns the three finder pattern centres and may add an alignment pattern
        // point, so at least three points are expected.
        assertTrue(result.getPoints().length >= 3);
        return new Decoder().decode(result.getBits()).getText();
    }

    @Test
    public void aTeamCodeIsFoundSampledAndReadBack() throws Exception {
        assertEquals("fantasy-team-1234", detectAndDecode("fantasy-team-1234", 200));
    }

    @Test
    public void aLargerSymbolUsesItsAlignmentPattern() throws Exception {
        // This text is long enough to need a symbol version of 2 or higher, and by the QR standard
        // those versions carry an alignment pattern that the detector has to locate.
        String text = "https://h5.example/fantasy/team/join?code=ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        assertEquals(text, detectAndDecode(text, 300));
    }

    @Test(expected = NotFoundException.class)
    public void anEmptyImageHasNoSymbol() throws Exception {
        // An all-white 120 by 120 matrix has no finder patterns to find.
        new QRCodeDetector(new BitMatrix(120, 120)).decode(null);
    }
}
