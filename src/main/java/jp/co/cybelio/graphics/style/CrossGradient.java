package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Gradient from the middle toward both sides (gradient pattern 2).
 */
public class CrossGradient implements Serializable {

  public IndexColor color1 = new IndexColor(1);
  public IndexColor color2 = new IndexColor(1);
  /** Direction of the gradient */
  public int type = 0;

  /**
   * Equal when the direction and both palette numbers match. The hash uses type alone, which
   * equals also compares.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof CrossGradient)) {
      return false;
    }
    CrossGradient g = (CrossGradient)obj;
    return type == g.type && StyleBean.same(color1, g.color1) && StyleBean.same(color2, g.color2);
  }

  public int hashCode() {
    return type;
  }
}
