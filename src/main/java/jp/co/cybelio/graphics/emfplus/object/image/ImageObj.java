package jp.co.cybelio.graphics.emfplus.object.image;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusImage object holding a bitmap (pixel data or a compressed image file).
 */
public class ImageObj extends EmfPlusObjectRec {

  private final StructureObject data;

  public ImageObj(StructureObject data, byte objId) {
    super(IMAGE, objId);
    this.data = data;
  }

  protected void writeObject(EmfPlusData d) {
    // data.type() is not consulted; every image is written as the bitmap type.
    d.int32(1); // ImageDataTypeBitmap
    data.write(d);
  }

  /** Writes the image as embedded in a texture brush (with its Version field) */
  public void writeImage(EmfPlusData d) {
    // Only the embedded form starts with Version; writeObject alone starts at the data type.
    d.int32(EmfPlusRecord.VERSION);
    writeObject(d);
  }
}
