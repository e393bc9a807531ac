/*
 * Declares what a tiling pattern reports: whether it tiles lines or an image, its index, paint and
 * tiling type codes, bounding box, x and y step and transform matrix, and a recycle index worked
 * out from a parameter Vector.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public interface TilingPatternIF {
  public final static String cvsid = "$Revision: 5.0 $";

  public boolean isLineTiling();

  public boolean isImageTiling();

  public int getIndex();

  public int getPaintType();

  public int getTilingType();

  public Rectangle2D.Double getBBox();

  public double getXStep();

  public double getYStep();

  public AffineTransform getMatrix();

  /**
   *
   * @param vParam Vector
   * @return int
   */
  public int getRecycleIdx(Vector vParam);

}
