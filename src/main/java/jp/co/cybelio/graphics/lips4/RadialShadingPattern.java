package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class RadialShadingPattern extends ShadingPattern {
  public final static String cvsid = "$Revision: 5.0 $";
  Color color1;
  Color color2;
  double cx, cy;
  double R1, R2;

  /**
   *
   * @param x1 double 中心座標x
   * @param y1 double 中心座標y
   * @param R1 double 内部円半径
   * @param x2 double 外部円中心座標x
   * @param y2 double 外部円中心座標y
   * @param R2 double 外部円半径
   * @param color1 Color
   * @param color2 Color
   * @param idx int
   */
  public RadialShadingPattern(double x1, double y1, double R1,
    double x2, double y2, double R2, Color color1, Color color2, int idx) {
    super();
    this.index = idx;
    this.cx = x1;
    this.cy = y1;
    this.x1 = x1 - R2;
    this.y1 = y1 - R2;
    this.R1 = R1;
    this.x2 = x2;
    this.y2 = y2;
    this.R2 = R2;
    this.color1 = color1;
    this.color2 = color2;
    // The bounding square is centred on the inner centre (x1, y1) with side 2*R2, so it covers the
    // outer circle only when both centres coincide.
    this.rect = new Rectangle2D.Double(x1 - R2, y1 - R2, 2 * R2, 2 * R2);

  }

  /**
   *
   * @param cx double
   * @param cy double
   * @param R1 double
   * @param x2 double
   * @param y2 double
   * @param R2 double
   * @param color1 Color
   * @param color2 Color
   * @param idx int
   * @param rect Rectangle2D
   */
  public RadialShadingPattern(double cx, double cy, double R1,
    double x2, double y2, double R2, Color color1, Color color2, int idx,
    Rectangle2D.Double rect) {
    super();
    this.index = idx;
    this.cx = cx;
    this.cy = cy;
    // In this form x1/y1 take the rectangle corner, not the centre, because sampling starts from
    // x1/y1 while distance is measured from cx/cy.
    this.x1 = rect.x;
    this.y1 = rect.y;
    this.R1 = R1;
    this.x2 = x2;
    this.y2 = y2;
    this.R2 = R2;
    this.color1 = color1;
    this.color2 = color2;
    this.rect = rect;
  }

  /**
   * Returns width*height RGB triples, row by row, from color1 at the centre to color2 at distance
   * R2 and beyond.
   */
  public byte[] getDataSourceByte(int width, int height) {
    double d = 0.0;
    double c1r, c1g, c1b, c2r, c2g, c2b;
    c1r = (double)color1.getRed();
    c1g = (double)color1.getGreen();
    c1b = (double)color1.getBlue();
    c2r = (double)color2.getRed();
    c2g = (double)color2.getGreen();
    c2b = (double)color2.getBlue();

    int wichromatic = 3;
    byte[] bytes = new byte[wichromatic * width * height];
    int[] cc = new int[wichromatic];
    int i = 0;
    double dx, dy;
    dx = Math.abs(rect.width);
    dy = Math.abs(rect.height);
    for (int ih = 0; ih < height; ++ih) {
      // Dividing by height-1 makes the last row land on the far edge; a height of 1 divides by
      // zero and gives NaN for row 0.
      double rowPitch = dy * (double)ih / (double)(height - 1);

      double y = y1 + rowPitch;
      for (int iw = 0; iw < width; ++iw) {
        double colPitch = dx * (double)iw / (double)(width - 1);
        double x = x1 + colPitch;
        if (dx > 0 && dy > 0) {
          // Distance is clamped to 1, so every pixel outside radius R2 takes color2. R1 plays no
          // part here.
          d = Math.min(
            Math.sqrt(Math.abs(x - cx) * Math.abs(x - cx) +
                      Math.abs(y - cy) * Math.abs(y - cy)) / R2, 1);
        }
        else {
          d = 0.0;
        }
        cc[0] = (int) (c1r + (c2r - c1r) * d);
        cc[1] = (int) (c1g + (c2g - c1g) * d);
        cc[2] = (int) (c1b + (c2b - c1b) * d);

        for (int ic = 0; ic < wichromatic; ++ic) {
          // Values of 128..255 are shifted down by 256 so the signed byte keeps the same bit
          // pattern, e.g. 200 becomes -56.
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
