/*
 * Holds one colour and writes it as a single ARGB value; type() reports code 0 for this kind of
 * brush data.
 */
package jp.co.cybelio.graphics.emfplus.object.brush;

import java.awt.Color;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusSolidBrushData: one colour.
 */
public class SolidBrushData extends StructureObject {

  private final Color color;

  public SolidBrushData(Color color) {
    this.color = color;
  }

  /**
   * java.awt.Color rejects components outside 0..255 and gives the colour an alpha of 255.
   */
  public SolidBrushData(int red, int green, int blue) {
    this(new Color(red, green, blue));
  }

  public int type() {
    return 0;
  }

  public void write(EmfPlusData d) {
    d.argb(color);
  }
}
