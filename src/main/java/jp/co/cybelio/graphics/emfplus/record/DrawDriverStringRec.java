package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusDrawDriverString: one glyph, given by its glyph index in font object fontId, with its
 * baseline origin at (x, y).
 */
public class DrawDriverStringRec extends EmfPlusRecord {

  private final byte brushId;
  private final float x;
  private final float y;
  private final char glyph;

  public DrawDriverStringRec(byte fontId, byte brushId, float x, float y, char glyph) {
    // The font id goes in the flags; masking keeps ids 128 to 255 from turning negative.
    super(DRAW_DRIVER_STRING, fontId & 0xFF);
    this.brushId = brushId;
    this.x = x;
    this.y = y;
    this.glyph = glyph;
  }

  protected void writeData(EmfPlusData d) {
    d.int32(brushId & 0xFF).int32(0).int32(0).int32(1); // glyph indices, no matrix, one glyph
    // One 16-bit glyph, then its position as a float pair.
    d.int16(glyph).float32(x).float32(y);
  }
}
