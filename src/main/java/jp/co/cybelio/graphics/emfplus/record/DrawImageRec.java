package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusDrawImage: draws the source rectangle (pixels) of image object imageId into the
 * destination rectangle {x, y, width, height}.
 */
public class DrawImageRec extends EmfPlusRecord {

  private final byte attributesId;
  private final float[] src;
  private final float[] dst;

  public DrawImageRec(byte imageId, byte attributesId, float[] src, float[] dst) {
    super(DRAW_IMAGE, imageId & 0xFF);
    this.attributesId = attributesId;
    this.src = src;
    this.dst = dst;
  }

  protected void writeData(EmfPlusData d) {
    // Ids are masked so that values above 127 are written unsigned.
    d.int32(attributesId & 0xFF).int32(UNIT_PIXEL);
    // src and dst each need four values: x, y, width, height.
    for (int i = 0; i < 4; i++) {
      d.float32(src[i]);
    }
    for (int i = 0; i < 4; i++) {
      d.float32(dst[i]);
    }
  }
}
