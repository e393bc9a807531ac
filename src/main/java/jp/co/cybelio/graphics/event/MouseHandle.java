package jp.co.cybelio.graphics.event;

import java.awt.geom.Point2D;

/**
 * Handle of an edited object: its number, its kind (the cursor shown over it) and its position.
 */
public class MouseHandle {

  /** Handle number, passed back to MouseEditing.handleDragged */
  public int index;

  /** Kind of the handle */
  public int type;

  public float x;

  public float y;

  public MouseHandle(int index, int type, float x, float y) {
    this.index = index;
    this.type = type;
    this.x = x;
    this.y = y;
  }

  /**
   * Only the point's x and y are copied, so moving p later does not move the handle.
   */
  public MouseHandle(int index, int type, Point2D.Float p) {
    this(index, type, p.x, p.y);
  }
}
