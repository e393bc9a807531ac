package jp.co.cybelio.graphics.emfplus.object.image;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusBitmap of type compressed: the bytes of an image file (PNG, JPEG, GIF, BMP, ...).
 */
public class CompressedImageData extends StructureObject {

  private final byte[] bytes;

  public CompressedImageData(byte[] bytes) {
    this.bytes = bytes;
  }

  public void write(EmfPlusData d) {
    // Width and height stay 0 when ImageIO has no reader for the bytes or reading fails.
    int w = 0;
    int h = 0;
    try {
      BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bytes));
      if (bi != null) {
        w = bi.getWidth();
        h = bi.getHeight();
      }
    } catch (Exception e) {
      // readers take the size from the file itself
    }
    d.int32(w).int32(h).int32(0).int32(0).int32(1); // stride and pixel format unused; compressed
    // The file bytes follow the header unchanged.
    d.bytes(bytes);
  }
}
