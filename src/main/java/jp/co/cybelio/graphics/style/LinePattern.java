package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Hatching of an area (area style 3).
 */
public class LinePattern implements Serializable {

  /** Line direction: 0 horizontal, 1 vertical, 2 and 3 diagonal, 4 grid, 5 diagonal grid, 6 all */
  public int type = 0;

  /** Line width */
  public float lineWidth = 1.0f;

  /** Distance between the lines */
  public float blockSize = 64.0f;

  /** Whether the ground between the lines stays unpainted (else white) */
  public boolean transparent = true;

  /** Line colour */
  public IndexColor fgColor = new IndexColor(1);

  public boolean equals(Object obj) {
    if (!(obj instanceof LinePattern)) {
      return false;
    }
    LinePattern p = (LinePattern)obj;
    // Floats are compared exactly. The hash uses type only, which equals also checks, so equal
    // patterns hash alike.
    return type == p.type && lineWidth == p.lineWidth && blockSize == p.blockSize
        && transparent == p.transparent && StyleBean.same(fgColor, p.fgColor);
  }

  public int hashCode() {
    return type;
  }
}
