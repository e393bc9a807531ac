/*
 * (4 << 1) | 1 is 9: bit 0 turns anti-aliasing on, and the bits above hold mode 4.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetAntiAliasMode: anti-aliasing on with SmoothingModeAntiAlias.
 */
public class SetAntiAliasModeRec extends EmfPlusRecord {

  public SetAntiAliasModeRec() {
    super(SET_ANTI_ALIAS_MODE, (4 << 1) | 1);
  }
}
