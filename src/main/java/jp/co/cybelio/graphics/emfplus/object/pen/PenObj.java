/*
 * Writes a pen object as a 32-bit zero, then the pen data, then the brush written inline by
 * writeBrush, so the brush is embedded rather than referenced by an id.
 */
package jp.co.cybelio.graphics.emfplus.object.pen;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;
import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;

/**
 * EmfPlusPen object: pen data and the brush that paints the line.
 */
public class PenObj extends EmfPlusObjectRec {

  private final PenData data;
  private final BrushObj brush;

  public PenObj(PenData data, BrushObj brush, byte objId) {
    super(PEN, objId);
    this.data = data;
    this.brush = brush;
  }

  protected void writeObject(EmfPlusData d) {
    d.int32(0);
    data.write(d);
    brush.writeBrush(d);
  }
}
