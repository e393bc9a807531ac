/*
 * Shared state for shading patterns: an index, corner coordinates and a bounding rect that
 * subclasses set, along with their own getDataSourceByte.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public abstract class ShadingPattern implements ShadingPatternIF {
  public final static String cvsid = "$Revision: 5.0 $";
  public int index;
  int shadingType = 1;
  Color[] colors = null;
  public double x1, y1, x2, y2;
  public Rectangle2D.Double rect;

  public int getIndex() {
    return index;
  }
}
