/*
 * Two palette colours and a direction number for a gradient laid over the bounds. It holds no
 * coordinates, so AreaStyle.magnify and translate leave it unchanged.
 */
package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Gradient over the bounds in one of the fixed directions (gradient pattern 1).
 */
public class RectGradient implements Serializable {

  public IndexColor color1 = new IndexColor(1);
  public IndexColor color2 = new IndexColor(1);
  /** Direction of the gradient */
  public int direction = 0;

  /**
   * These setters only replace the field; a new colour is linked to its parent when
   * AreaStyle.initialize runs.
   */
  public void setColor1(IndexColor color) {
    color1 = color;
  }

  public void setColor2(IndexColor color) {
    color2 = color;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof RectGradient)) {
      return false;
    }
    RectGradient g = (RectGradient)obj;
    return direction == g.direction && StyleBean.same(color1, g.color1) && StyleBean.same(color2, g.color2);
  }

  public int hashCode() {
    return direction;
  }
}
