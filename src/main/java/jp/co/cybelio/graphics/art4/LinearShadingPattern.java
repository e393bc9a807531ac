/*
 * Renders a two-color linear gradient into an RGB byte raster sampled over rect. Each sample's
 * color comes from its projection onto the line from (x1, y1) to (x2, y2). Without fCyclic the
 * gradient is clamped at both ends; with it the gradient reflects back and forth.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;


public class LinearShadingPattern extends ShadingPattern{

  public final static String cvsid = "$Revision: 5.0 $";

  Color color1;
  Color color2;
  boolean fCyclic;

   public LinearShadingPattern(double x1, double y1, Color color1,
     double x2, double y2, Color color2,
     Rectangle2D.Double rect, boolean fCyclic, int index) {
     this.index = index;
     this.x1 = x1;
     this.y1 = y1;
     this.x2 = x2;
     this.y2 = y2;
     this.color1 = color1;
     this.color2 = color2;
     this.fCyclic = fCyclic;
     this.rect = rect;
   }

  /**
   * Returns width × height × 3 bytes, starting from the last row index. Samples span rect
   * inclusively at both ends, so the first and last columns fall exactly on rect.x and rect.x +
   * rect.width.
   */
  public byte[] getDataSourceByte(int width, int height) {
    double r1 = color1.getRed();
    double g1 = color1.getGreen();
    double b1 = color1.getBlue();
    double r2 = color2.getRed();
    double g2 = color2.getGreen();
    double b2 = color2.getBlue();
    byte[] dataSourceByte = new byte[width * height * 3];
    int[] colorSet = new int[3];
    double x = 0;
    double t = 0;
    int idxTemp = 0;
    int idx = 0;
    double ty = 0;
    double len = (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1);

    for (int i=height-1; i>=0; i--) {
      ty = rect.y + ( (rect.height * i) / ((double)(height-1)) );
      for (int j=0; j<width; j++) {
        x = rect.x + ( (rect.width * j) / ((double)(width-1)) );
        if (len > 0) {
          // t is 0 at the first point and 1 at the second. For a line from (0,0) to (10,0), a
          // point at x = 5 gives t = 0.5.
          t = ( (x-x1)*(x2-x1) + (ty-y1)*(y2-y1) ) / len;
          if (fCyclic == false) {
            if (t < 0.0) t = 0.0;
            if (t > 1.0) t = 1.0;
          }
          // Reflects in cyclic mode. For t = 1.3, floor gives 1, the fraction is 0.3, and the odd
          // index makes t 0.7. For t = −0.3, floor gives −1, the fraction is 0.7, and −1 % 2 is
          // nonzero, so t becomes 0.3.
          idxTemp = (int)Math.floor(t);
          t -= (double)idxTemp;
          if ((idxTemp%2)!=0) t = 1.0 - t;
          colorSet[0] = (int)(r1+(r2-r1)*t);
          colorSet[1] = (int)(g1+(g2-g1)*t);
          colorSet[2] = (int)(b1+(b2-b1)*t);
        }
        else {
          colorSet[0] = (int)r1;
          colorSet[1] = (int)g1;
          colorSet[2] = (int)b1;
        }

        // Values of 128 or more are stored as value − 256, which is the same byte bits.
        for (int k=0; k<3; k++) {
          if (colorSet[k] < 128) dataSourceByte[idx++] = (byte)colorSet[k];
          else dataSourceByte[idx++] =  (byte)(colorSet[k]-256);
        }
      }
    }
    return dataSourceByte;
  }
}
