/*
 * Holds the state common to tiling patterns (paint and tiling type codes, bounding box, x and y
 * step, placement matrix and index) and returns it through the TilingPatternIF getters. The
 * constructor creates an empty bBox and an identity matrix, which subclasses then change in place.
 * Subclasses supply isLineTiling and isImageTiling.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public abstract class TilingPattern implements TilingPatternIF {
  public final static String cvsid = "$Revision: 5.0 $";
  public int paintType = 1; // coloredTiling
  public int tilingType = 1;
  public Rectangle2D.Double bBox;
  public double xStep = 0;
  public double yStep = 0;
  public AffineTransform matrix;
  public int index;

  public TilingPattern() {
    bBox = new Rectangle2D.Double();
    matrix = new AffineTransform();
  }

  public int getIndex() {
    return index;
  }

  public int getPaintType() {
    return paintType;
  }

  public int getTilingType() {
    return tilingType;
  }

  public Rectangle2D.Double getBBox() {
    return bBox;
  }

  public double getXStep() {
    return xStep;
  }

  public double getYStep() {
    return yStep;
  }

  public AffineTransform getMatrix() {
    return matrix;
  }

  /**
   * Returns -1 whatever the Vector holds; a subclass can override it.
   */
  public int getRecycleIdx(Vector vParam) {
    return -1;
  }
}
