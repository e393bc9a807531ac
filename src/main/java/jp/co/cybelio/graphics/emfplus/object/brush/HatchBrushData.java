/*
 * Hatch brush data: a style code and two colours, written for BrushObj.
 */
package jp.co.cybelio.graphics.emfplus.object.brush;

import java.awt.Color;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;

/**
 * EmfPlusHatchBrushData: a HatchStyle pattern in the fore colour over the back colour.
 */
public class HatchBrushData extends StructureObject {

  private final int style;
  private final Color foreColor;
  private final Color backColor;

  public HatchBrushData(int style, Color foreColor, Color backColor) {
    this.style = style;
    this.foreColor = foreColor;
    this.backColor = backColor;
  }

  public int type() {
    // Type 1 marks the brush data as hatch data; BrushObj writes it just before the style.
    return 1;
  }

  public void write(EmfPlusData d) {
    // Twelve bytes in all: style, fore colour, back colour.
    d.int32(style).argb(foreColor).argb(backColor);
  }
}
