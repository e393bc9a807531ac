package jp.co.cybelio.graphics.emfplus.object.brush;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusBrush object: Version, Type, brush data.
 */
public class BrushObj extends EmfPlusObjectRec {

  private final StructureObject data;

  public BrushObj(StructureObject data, byte objId) {
    super(BRUSH, objId);
    this.data = data;
  }

  /** Brush embedded in a pen (not an object of its own) */
  public BrushObj(StructureObject data) {
    // The id is not used when the brush is written through writeBrush.
    this(data, (byte)0);
  }

  protected void writeObject(EmfPlusData d) {
    // The type code comes before the data, so data.type() must match the structure that follows.
    d.int32(data.type());
    data.write(d);
  }

  /** Writes the brush as embedded in a pen or texture (with its Version field) */
  public void writeBrush(EmfPlusData d) {
    d.int32(EmfPlusRecord.VERSION);
    writeObject(d);
  }
}
