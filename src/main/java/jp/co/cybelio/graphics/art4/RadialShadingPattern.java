/*
 * Renders a two-color radial gradient into an RGB byte raster sampled over rect. The color depends
 * only on a sample's distance from the center (cx, cy) divided by R2, capped at 1. Color1 is at
 * the center and color2 is at radius R2 and beyond. The first constructor derives rect as the
 * square around the center with side 2 × r2. The second takes rect from the caller. In both, x1
 * and y1 hold the rect corner that sampling starts from.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class RadialShadingPattern extends ShadingPattern {

  public final static String cvsid = "$Revision: 5.0 $";

  /**
   * Radius values; only R2 is read when rendering, as the distance at which color2 is reached.
   */
  double R1;
  double R2;

  /**
   * Center of the gradient, kept apart from x1 and y1, which both constructors set to the rect
   * corner.
   */
  double cx;
  double cy;

  Color color1;
  Color color2;

  public RadialShadingPattern(double x1, double y1, double r, double x2,
    double y2, double r2, Color color1, Color color2, int index) {
    this.index = index;
    this.cx = x1;
    this.cy = y1;
    this.x1 = x1 - r2;
    this.y1 = y1 - r2;
    this.R1 = r;
    this.x2 = x2;
    this.y2 = y2;
    this.R2 = r2;
    this.color1 = color1;
    this.color2 = color2;
    // This form takes x1,y1 as the center. cx and cy hold it, while x1 and y1 hold the rect corner.
    this.rect = new Rectangle2D.Double (x1 - r2, y1 -r2, r2*2, r2*2);
  }

  /**
   * Keeps the given rect and its corner, while the gradient center stays at (x1, y1).
   */
  public RadialShadingPattern(double x1, double y1, double r1, double x2, double y2, double r2
                             ,Color color1, Color color2, int index, Rectangle2D.Double rect) {
    this.index = index;

    this.cx = x1;
    this.cy = y1;

    this.x1 = rect.x;
    this.y1 = rect.y;
    this.R1 = r1;
    this.x2 = x2;
    this.y2 = y2;
    this.R2 = r2;
    this.color1 = color1;
    this.color2 = color2;
    this.rect = rect;
  }
  
  public byte[] getDataSourceByte(int width, int height) {
    double r1 = color1.getRed();
    double g1 = color1.getGreen();
    double b1 = color1.getBlue();
    double r2 = color2.getRed();
    double g2 = color2.getGreen();
    double b2 = color2.getBlue();

    byte[] dataSourceByte = new byte[width * height * 3];
    int[] colorSet = new int[3];
    double x = 0.0;
    double y = 0.0;
    double t = 0.0;
    int    idx = 0;
    // Absolute values keep the sampling extents non-negative even for a rect with negative width
    // or height.
    double lx = Math.abs(rect.width);
    double ly = Math.abs(rect.height);

    idx = 0;
    for (int i=height-1; i>=0; i--) {
      // Rows run from the last index down to 0, and y spans y1 to y1 + ly inclusively.
      y = (this.y1 + ( (ly * i) / (height-1) ));
      for (int j=0; j<width; j++) {
        x = (this.x1 + ( (lx * j) / (width-1) ));
        if ((lx > 0) && (ly > 0)) {
          double dx = Math.abs(x-this.cx);
          double dy = Math.abs(y-this.cy);
          // For example, with R2 = 10 a sample 5 units from the center gives t = 0.5, halfway
          // between the colors; samples 10 or more units away give color2.
          t = Math.min(Math.sqrt(dx*dx + dy*dy)/R2, 1.0);
        }
        else {
          // A zero-width or zero-height rect gives solid color1.
          t = 0.0;
        }
        colorSet[0] = (int)(r1+(r2-r1)*t);
        colorSet[1] = (int)(g1+(g2-g1)*t);
        colorSet[2] = (int)(b1+(b2-b1)*t);

        for (int k=0; k<3; k++) {
          if (colorSet[k] < 128) dataSourceByte[idx++] = (byte)colorSet[k];
          else dataSourceByte[idx++] = (byte)(colorSet[k] - 256);
        }
      }
    }

    return dataSourceByte;
  }

}
