/*
 * Carries no data; the hint value 4 is passed to the base constructor.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetTextRenderingHint: TextRenderingHintAntiAlias.
 */
public class SetTextRenderingHintRec extends EmfPlusRecord {

  public SetTextRenderingHintRec() {
    super(SET_TEXT_RENDERING_HINT, 4);
  }
}
