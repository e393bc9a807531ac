/*
 * Writes texture brush data in a fixed order: a flags word, the wrap mode, the six values of the
 * transform, and then the image embedded inline through writeImage. type() reports code 2.
 */
package jp.co.cybelio.graphics.emfplus.object.brush;

import java.awt.geom.AffineTransform;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;
import jp.co.cybelio.graphics.emfplus.object.image.ImageObj;

/**
 * EmfPlusTextureBrushData: an image repeated from the origin of its transform.
 */
public class TextureBrushData extends StructureObject {

  private final ImageObj image;
  private final AffineTransform transform;

  public TextureBrushData(ImageObj image, AffineTransform transform) {
    this.image = image;
    this.transform = transform;
  }

  public int type() {
    return 2;
  }

  public void write(EmfPlusData d) {
    d.int32(0x02).int32(0); // BrushDataTransform; WrapModeTile
    double[] m = new double[6];
    // getMatrix fills m00, m10, m01, m11, m02, m12, so translate(10, 20) gives 1, 0, 0, 1, 10, 20.
    // Each value is narrowed to float.
    transform.getMatrix(m);
    for (int i = 0; i < 6; i++) {
      d.float32((float)m[i]);
    }
    image.writeImage(d);
  }
}
