/*
 * Implements ZXing's Writer for Aztec symbols. encode reads optional hints for charset, error
 * correction and layer count, and encodeAztec turns the text into an Aztec symbol. renderMatrix
 * then scales that symbol into a centered matrix of the requested size.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Renders Aztec code symbols.
 *
 */
public final class AztecWriter implements Writer {

  /**
   * default constructor.
   */
  public AztecWriter() {
  }
  
  /**
   * Rejects any format other than AZTEC before encoding; the text is turned into bytes with the
   * chosen charset.
   */
  private static BitMatrix encodeAztec(String contents,
                                                 BarcodeFormat format,
                                                 int width,
                                                 int height,
                                                 Charset charset,
                                                 int errar,
                                                 int layer) {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    AztecCode qrCode = Encoder.encode(contents.getBytes(charset),errar,layer);

    return renderMatrix(qrCode,width,height);
  }
  /**
   * Scales each module by the largest whole factor that fits both dimensions and centers the
   * result. Example: a 15x15 symbol rendered into 100x80 gives multiple min(6, 5) = 5 and offsets
   * x1 = 12 and y1 = 2, and each dark module becomes a 5x5 block. A requested size below the
   * symbol size is raised to it, giving a multiple of 1.
   */
  private static BitMatrix renderMatrix(AztecCode input,
                                                  int width,
                                                  int height) {
    BitMatrix qrcode = input.getMatrix();
    if (qrcode == null) {
      throw new IllegalStateException();
    }
    int itemWidth = qrcode.getWidth();
    int itemHeight = qrcode.getHeight();
    width = Math.max(width, itemWidth);
    height = Math.max(height, itemHeight);
    int multiple = Math.min(width / itemWidth ,height / itemHeight);
    int x1 = (width - (itemWidth * multiple)) / 2;
    int y1 = (height - (itemHeight * multiple)) / 2;
    BitMatrix matrix = new BitMatrix(width,height);
    int j = y1;
    for(int i=0; i < itemHeight; i++){
      int l = x1;
      for(int k=0; k < itemWidth; k++){
        boolean value = qrcode.get(k,i);
        if(value){
          matrix.setRegion(l,j,multiple,multiple);
        }
        l += multiple;
      }
      j += multiple;
    }
    return matrix;
  }
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * The defaults are ISO-8859-1, error correction 33 and layer count 0. Hint values are read
   * through toString, so a non-numeric value throws NumberFormatException and an unknown charset
   * name throws from Charset.forName.
   */
  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    Charset charset = StandardCharsets.ISO_8859_1;
    int errorCorrection = 33;
    int aztecLayers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        aztecLayers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, errorCorrection, aztecLayers);
  }
}
