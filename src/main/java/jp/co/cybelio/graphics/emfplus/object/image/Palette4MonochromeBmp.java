package jp.co.cybelio.graphics.emfplus.object.image;

import java.awt.Color;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * EmfPlusPalette of a 1-bit bitmap: entry 0 transparent, entry 1 the colour of the set pixels.
 */
public class Palette4MonochromeBmp {

  private Color color = Color.BLACK;

  public void setBmpColor(int red, int green, int blue) {
    color = new Color(red, green, blue);
  }

  public byte[] buildData() {
    EmfPlusData d = new EmfPlusData();
    d.int32(0x01).int32(2); // PaletteStyleHasAlpha, two entries
    // Entry 0 has alpha 0, so clear bits show what lies beneath; entry 1 is black unless set.
    d.argb(new Color(255, 255, 255, 0)).argb(color);
    return d.toByteArray();
  }
}
