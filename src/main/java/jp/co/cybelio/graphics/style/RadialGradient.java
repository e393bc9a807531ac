/*
 * Centre, radius and two palette colours of a circular gradient, compared field by field.
 */
package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Circular gradient (gradient patterns 3 and 4).
 */
public class RadialGradient implements Serializable {

  public float cx = 0.0f;
  public float cy = 0.0f;
  public float radius = 100.0f;
  public IndexColor centerColor = new IndexColor(1);
  public IndexColor edgeColor = new IndexColor(1);

  public boolean equals(Object obj) {
    if (!(obj instanceof RadialGradient)) {
      return false;
    }
    RadialGradient g = (RadialGradient)obj;
    return cx == g.cx && cy == g.cy && radius == g.radius
        && StyleBean.same(centerColor, g.centerColor) && StyleBean.same(edgeColor, g.edgeColor);
  }

  public int hashCode() {
    // Truncated radius: 100.7 gives 100. Equal objects share a radius, so this agrees with equals.
    return (int)radius;
  }
}
