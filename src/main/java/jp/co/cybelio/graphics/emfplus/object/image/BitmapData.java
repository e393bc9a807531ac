package jp.co.cybelio.graphics.emfplus.object.image;

import java.util.Arrays;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusBitmap of 1 bit per pixel with a palette. The rows come bottom-up, as in a DIB, and are
 * written top-down.
 */
public class BitmapData extends StructureObject {

  /** PixelFormat1bppIndexed */
  private static final int PIXEL_FORMAT_1BPP_INDEXED = 0x00030101;

  private final int width;
  private final int height;
  private final int stride;
  private final byte[] palette;
  private final byte[] bits;

  public BitmapData(int width, int height, int stride, byte[] palette, byte[] bits) {
    this.width = width;
    this.height = height;
    this.stride = stride;
    this.palette = palette;
    this.bits = bits;
  }

  public void write(EmfPlusData d) {
    // The final 0 marks pixel data, where CompressedImageData writes 1.
    d.int32(width).int32(height).int32(stride).int32(PIXEL_FORMAT_1BPP_INDEXED).int32(0);
    d.bytes(palette);
    for (int y = height - 1; y >= 0; y--) {
      // Row y spans y*stride up to (y+1)*stride: with height 3 and stride 4, rows are taken from
      // offsets 8, 4, then 0.
      d.bytes(Arrays.copyOfRange(bits, y * stride, (y + 1) * stride));
    }
  }
}
