package jp.co.cybelio.graphics.emfplus.object;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusObject record: defines object objId (0 to 63) of the given object type for the records
 * that follow.
 */
public abstract class EmfPlusObjectRec extends EmfPlusRecord {

  public static final int BRUSH = 1;
  public static final int PEN = 2;
  public static final int PATH = 3;
  public static final int IMAGE = 5;
  public static final int FONT = 6;
  public static final int STRING_FORMAT = 7;
  public static final int IMAGE_ATTRIBUTES = 8;

  private final byte objId;

  protected EmfPlusObjectRec(int objectType, byte objId) {
    // The object type goes in the high byte of Flags and the id in the low byte. For example, a
    // brush with id 3 gives 0x0103.
    super(OBJECT, (objectType << 8) | (objId & 0xFF));
    this.objId = objId;
  }

  public byte objId() {
    return objId;
  }

  protected void writeData(EmfPlusData d) {
    // Version comes first in every object, so subclasses write only what follows it.
    d.int32(VERSION);
    writeObject(d);
  }

  /** Writes the object data after its Version field */
  protected abstract void writeObject(EmfPlusData d);
}
