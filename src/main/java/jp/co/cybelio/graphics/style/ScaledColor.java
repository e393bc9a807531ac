package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Palette colour brought toward white by a rate (area style 1).
 */
public class ScaledColor implements Serializable {

  public IndexColor color = new IndexColor(1);

  /** Percent toward white (0: the colour itself) */
  public int scale = 0;

  public boolean equals(Object obj) {
    if (!(obj instanceof ScaledColor)) {
      return false;
    }
    ScaledColor c = (ScaledColor)obj;
    // Equal when the palette number and the scale both match. The hash is the scale alone.
    return StyleBean.same(color, c.color) && scale == c.scale;
  }

  public int hashCode() {
    return scale;
  }
}
