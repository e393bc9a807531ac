/*
 * Records which optional pen settings were given, with null meaning absent, and writes a flags
 * word and the matching values. write() emits the values in the same order as the bits flags()
 * sets, lowest bit first, so the two must be changed together.
 */
package jp.co.cybelio.graphics.emfplus.object.pen;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * Optional data of EmfPlusPenData: line caps, join, miter limit and a custom dash (lengths in
 * units of the pen width).
 */
public class PenOptionalData {

  private Integer startCap = null;
  private Integer endCap = null;
  private Integer join = null;
  private Float miterLimit = null;
  private int dashSize = 0;
  /**
   * Kept by reference, not copied, so later changes to the array show in the output.
   */
  private float[] dash = null;

  public void setStartCap(int cap) {
    startCap = Integer.valueOf(cap);
  }

  public void setEndCap(int cap) {
    endCap = Integer.valueOf(cap);
  }

  public void setJoin(int join) {
    this.join = Integer.valueOf(join);
  }

  public void setMiterLimit(float limit) {
    miterLimit = Float.valueOf(limit);
  }

  public void setDashedLineDataSize(int size) {
    dashSize = size;
  }

  public void setDashedLineData(float[] dash) {
    this.dash = dash;
  }

  /** PenDataFlags for the data present */
  int flags() {
    int f = 0;
    if (startCap != null) f |= 0x02;
    if (endCap != null) f |= 0x04;
    if (join != null) f |= 0x08;
    if (miterLimit != null) f |= 0x10;
    // A dash array sets both bits, giving 0x120 for this part.
    if (dash != null) f |= 0x20 | 0x100; // LineStyle (custom) and DashedLine
    return f;
  }

  void write(EmfPlusData d) {
    if (startCap != null) d.int32(startCap.intValue());
    if (endCap != null) d.int32(endCap.intValue());
    if (join != null) d.int32(join.intValue());
    if (miterLimit != null) d.float32(miterLimit.floatValue());
    if (dash != null) {
      d.int32(5); // LineStyleCustom
      // Writes the smaller of the set size and the array length: size 4 with a 2-element array
      // writes 2 values. If the size was never set it is 0, and only the count follows the style.
      int n = Math.min(dashSize, dash.length);
      d.int32(n);
      for (int i = 0; i < n; i++) {
        d.float32(dash[i]);
      }
    }
  }
}
