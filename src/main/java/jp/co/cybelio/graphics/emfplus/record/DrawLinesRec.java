/*
 * Writes one line: the pen id goes to the base constructor, and the data is the count 2 followed
 * by x1, y1, x2, y2.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusDrawLines: one line with pen object penId.
 */
public class DrawLinesRec extends EmfPlusRecord {

  private final float[] points;

  public DrawLinesRec(byte penId, float x1, float y1, float x2, float y2) {
    // The mask keeps ids 128..255 positive when the byte widens to int.
    super(DRAW_LINES, penId & 0xFF);
    points = new float[] {x1, y1, x2, y2};
  }

  protected void writeData(EmfPlusData d) {
    d.int32(2);
    for (int i = 0; i < points.length; i++) {
      d.float32(points[i]);
    }
  }
}
