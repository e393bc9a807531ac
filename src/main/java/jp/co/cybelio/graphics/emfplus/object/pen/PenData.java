/*
 * Writes pen data as the optional-data flags, a zero unit word, the width, and then the optional
 * values. Flags and values both come from one PenOptionalData, so they agree.
 */
package jp.co.cybelio.graphics.emfplus.object.pen;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusPenData: width in world units and the optional data.
 */
public class PenData extends StructureObject {

  private final float width;
  private final PenOptionalData optional;

  public PenData(float width, PenOptionalData optional) {
    this.width = width;
    this.optional = optional;
  }

  public PenData(float width) {
    // With empty optional data the flags are 0 and nothing follows the width.
    this(width, new PenOptionalData());
  }

  public void write(EmfPlusData d) {
    d.int32(optional.flags()).int32(0).float32(width); // UnitWorld
    optional.write(d);
  }
}
