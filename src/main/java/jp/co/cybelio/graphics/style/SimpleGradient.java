/*
 * End points, palette colours and repeat flag of a linear gradient; by default it runs left to
 * right from (0,0) to (100,0).
 */
package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Linear gradient between two points (gradient pattern 0).
 */
public class SimpleGradient implements Serializable {

  public float x1 = 0.0f;
  public float y1 = 0.0f;
  public float x2 = 100.0f;
  public float y2 = 0.0f;
  public IndexColor color1 = new IndexColor(1);
  public IndexColor color2 = new IndexColor(1);
  /** Whether the gradient repeats beyond the two points */
  public boolean cyclic = false;

  public boolean equals(Object obj) {
    if (!(obj instanceof SimpleGradient)) {
      return false;
    }
    SimpleGradient g = (SimpleGradient)obj;
    return x1 == g.x1 && y1 == g.y1 && x2 == g.x2 && y2 == g.y2 && cyclic == g.cyclic
        && StyleBean.same(color1, g.color1) && StyleBean.same(color2, g.color2);
  }

  public int hashCode() {
    // Truncated sum of the first point: x1 0.5 and y1 0.6 give 1. Equal gradients share x1 and y1,
    // so this agrees with equals.
    return (int)(x1 + y1);
  }
}
