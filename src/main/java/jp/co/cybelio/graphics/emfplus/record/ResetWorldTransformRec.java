/*
 * Carries no data; the constructor only sets the record type with a zero value.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusResetWorldTransform: back to the identity.
 */
public class ResetWorldTransformRec extends EmfPlusRecord {

  public ResetWorldTransformRec() {
    super(RESET_WORLD_TRANSFORM, 0);
  }
}
