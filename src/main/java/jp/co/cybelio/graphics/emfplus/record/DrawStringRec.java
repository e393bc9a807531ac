package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusDrawString: text in font object fontId, brush object brushId and string format
 * formatId, laid out in {x, y, width, height} (a zero size does not bound the text).
 */
public class DrawStringRec extends EmfPlusRecord {

  private final byte brushId;
  private final byte formatId;
  private final int length;
  private final float[] rect;
  private final String text;

  public DrawStringRec(byte fontId, byte brushId, byte formatId, int length, float[] rect, String text) {
    super(DRAW_STRING, fontId & 0xFF);
    this.brushId = brushId;
    this.formatId = formatId;
    this.length = length;
    this.rect = rect;
    this.text = text;
  }

  protected void writeData(EmfPlusData d) {
    d.int32(brushId & 0xFF).int32(formatId & 0xFF).int32(length);
    for (int i = 0; i < 4; i++) {
      d.float32(rect[i]);
    }
    // length must not exceed the text length, or substring throws; the count above matches the
    // characters written.
    d.utf16(text.substring(0, length));
  }
}
