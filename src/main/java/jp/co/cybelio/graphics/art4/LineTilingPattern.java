/*
 * Holds the settings of a line-fill tiling pattern: line type, width, spacing and colors. The tile
 * and both steps are a square of side lineDist. The matrix translates by the offset plus half the
 * spacing, so lineDist 64 with offset (10, 20) gives a translation of (42, 52).
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;

public class LineTilingPattern extends TilingPattern {

  public final static String cvsid = "$Revision: 5.0 $";

  int lineType = 0;

  double lineWidth = 1;

  double lineDist = 8*8;

  Color bgColor = null;

  Color lineColor = null;

  public LineTilingPattern (int lineType, double lineWidth, double lineDist,
    double offsetX, double offsetY, Color bgColor, Color lineColor, int index) {
    this.lineType  = lineType;
    this.lineWidth = lineWidth;
    this.lineDist  = lineDist;
    this.bBox.setRect (0, 0, lineDist,lineDist);
    this.xStep = lineDist;
    this.yStep = lineDist;
    this.matrix.setTransform (1, 0, 0, 1, offsetX + (lineDist)/2, offsetY + (lineDist)/2);
    this.index = index;
    this.bgColor = bgColor;
    this.lineColor = lineColor;
  }

  public boolean isLineTiling () { return true; }
  public boolean isImageTiling () { return false; }
}
