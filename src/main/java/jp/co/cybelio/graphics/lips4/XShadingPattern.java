/*
 * Renders a two-colour gradient over the rectangle from (x1,y1) to (x2,y2) as packed RGB bytes,
 * with the shape of the blend chosen by type. getDataSourceByte samples a width-by-height grid
 * that includes both corners. It turns each point into a blend factor d measured from the
 * rectangle's centre, then writes one byte per channel, row by row, for 3*width*height bytes in
 * all.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class XShadingPattern extends ShadingPattern {
  public final static String cvsid = "$Revision: 5.0 $";
  Color color1;
  Color color2;
  int type;

  public XShadingPattern(double x1, double y1, double x2, double y2,
    Color color1, Color color2, int type, int idx) {
    super();
    this.index = idx;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    this.color1 = color1;
    this.color2 = color2;
    this.type = type;
    this.rect = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
  }

  public byte[] getDataSourceByte(int width, int height) {
    double d = 0.0;
    double c1r, c1g, c1b, c2r, c2g, c2b;
    c1r = (double)color1.getRed();
    c1g = (double)color1.getGreen();
    c1b = (double)color1.getBlue();
    c2r = (double)color2.getRed();
    c2g = (double)color2.getGreen();
    c2b = (double)color2.getBlue();

    double sx, sy; // center of the area
    sx = (x1 + x2) / 2;
    sy = (y1 + y2) / 2;
    double dx, dy;
    dx = Math.abs(x2 - x1);
    dy = Math.abs(y2 - y1);
    double d2;
    d2 = 1.0;
    // Only type 1 divides by the diagonal; every other type leaves d2 at 1.
    if (type == 1) {
       d2 = Math.sqrt(dy * dy + dx * dx);
   }

    int wichromatic = 3;
    byte[] bytes = new byte[wichromatic * width * height];
    int[] cc = new int[wichromatic];
    int i = 0;

    for (int ih = 0; ih < height; ++ih) {
      double rowPitch = (y2 - y1) * (double)ih / (double)(height - 1);

      double y = y1 + rowPitch;
      for (int iw = 0; iw < width; ++iw) {
        double colPitch = (x2 - x1) * (double)iw / (double)(width - 1);
        double x = x1 + colPitch;
       // A zero-width or zero-height rectangle gives d = 0 everywhere, so the whole pattern is
       // color1; so does a type outside 0 to 3, because no case sets d.
       if (dx > 0 && dy > 0) {
         switch (type) {
          case 0:
            // Zero on both diagonals and 1 at the middle of each edge: for a 4-by-2 box at the
            // origin, the point (2,0) gives 2*|4*1 - 2*0|/8 = 1.
            d = 2 * Math.abs(dx * Math.abs(y - sy) - dy * Math.abs(x - sx)) /
                (dx * dy);
            break;
          case 1:
            // Diamond-shaped contours; a corner of a 2-by-2 box gives 2/2.83, about 0.71.
            d = (Math.abs(x - sx) + Math.abs(y - sy)) / d2;
            break;
          case 2:
            // Zero along the two centre lines and 1 at the corners.
            d = Math.min(Math.abs(x - sx) / dx, Math.abs(y - sy) / dy) * 2;
            break;
          case 3:
            // Square contours: 0 at the centre and 1 on the border.
            d = Math.max(Math.abs(x - sx) / dx, Math.abs(y - sy) / dy) * 2;
            break;
        }
       }else{
        d=0.0;
       }
        cc[0] = (int) (c1r + (c2r - c1r) * d);
        cc[1] = (int) (c1g + (c2g - c1g) * d);
        cc[2] = (int) (c1b + (c2b - c1b) * d);

        for (int ic = 0; ic < wichromatic; ++ic) {
          // Channel values from 128 to 255 are stored as their signed byte equivalents, so 200
          // becomes -56 and keeps the same bit pattern.
          if (cc[ic] < 128) {
            bytes[i++] = (byte) cc[ic];
          }
          else {
            bytes[i++] = (byte) (cc[ic] - 256);
          }
        }
      }
    }
    return bytes;
  }
}
