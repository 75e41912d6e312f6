/*
 * Tests AztecWriter by a round trip: the encoded BitMatrix is painted into ARGB pixels and read
 * back with ZXing's AztecReader. Further tests check the minimum size, scaling with blank margins,
 * and that other barcode formats are refused.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecWriterTest {
    private static String decode(BitMatrix matrix) throws Exception {
        int w = matrix.getWidth(), h = matrix.getHeight();
        // Set modules become opaque black and clear ones opaque white, in row-major order, so the
        // luminance source sees a two-tone image.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new AztecReader().decode(bitmap).getText();
    }

    @Test
    public void encodedTextReadsBackThroughZxingDecoder() throws Exception {
        // The symbol is scaled up to the requested 200 by 200.
        BitMatrix matrix = new AztecWriter().encode("Step by step 123", BarcodeFormat.AZTEC, 200, 200);
        assertEquals(200, matrix.getWidth());
        assertEquals("Step by step 123", decode(matrix));
    }

    @Test
    public void symbolIsNeverShrunkBelowItsModulesAndIsCentred() {
        BitMatrix matrix = new AztecWriter().encode("x", BarcodeFormat.AZTEC, 1, 1);
        BitMatrix big = new AztecWriter().encode("x", BarcodeFormat.AZTEC, 100, 80);
        // a bare symbol is its own size; the scaled one keeps a blank border on each side
        assertTrue(matrix.getWidth() > 1);
        assertEquals(100, big.getWidth());
        assertEquals(80, big.getHeight());
        // Both opposite corners, (0,0) and (99,79), are unset, which shows the margin at the
        // top-left and the bottom-right.
        assertTrue(!big.get(0, 0) && !big.get(99, 79));
    }

    @Test
    public void otherFormatsAreRefused() {
        // Only AZTEC is accepted; QR_CODE throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10));
    }
}
