package jp.co.cybelio.graphics.emfplus.object;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * Data structure inside an EMF+ object (brush data, image data, pen data).
 */
public abstract class StructureObject {

  /** Type code of the structure where the container records one (brush or image type) */
  public int type() {
    // Zero is the default for structures whose container writes no type code.
    return 0;
  }

  public abstract void write(EmfPlusData d);
}
