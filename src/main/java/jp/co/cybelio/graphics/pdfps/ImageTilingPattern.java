/*
 * Builds a tiling pattern whose single tile is an image, and sets its placement matrix, bounding
 * box and step sizes from a target rectangle. The main constructor branches on fittingType (0, 1
 * for stretch, 2 for proportional), then on whether the image type is "BITMAP", then on
 * fittingAlign, and at the end flips the tile vertically when forText is set. The shorter
 * constructor maps a snap flag onto the main one. The write methods turn the result into a PDF
 * paint call or a PostScript pattern dictionary.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class ImageTilingPattern extends TilingPattern {
  public final static String cvsid =
      "$Revision: 5.1 $";
  Rectangle2D.Double targetRect;
  public ImageObjectIF image;
  int imageWidth, imageHeight;
  /**
   * Pattern origin; only fittingType 1 and 2 set it, so it stays at 0 for type 0.
   */
  double translatex = 0.0, translatey = 0.0;
  int fittingType = 0; // 1:stretch 2:proportional
  int fittingAlign = 0; // alignment
  boolean forText;

  /**
   * @param targetRect Rectangle2D
   * @param img ImageObjectIF
   * @param snap boolean
   * @param forText boolean
   * @param idx int
   */
  public ImageTilingPattern(Rectangle2D.Double targetRect, ImageObjectIF img,
                            boolean snap, boolean forText, int idx,
                            double vMag, double curY, double vor, double bv) {
    // snap true selects fittingType 1 (stretch) and false selects 0; both arms of the second
    // conditional give fittingAlign 0.
    this(targetRect, img, ((snap) ? 1 : 0), ((snap) ? 0 : 0), forText,
         idx, vMag, curY, vor, bv);
  }

  /**
   *
   * @param targetRect Rectangle2D
   * @param img ImageObjectIF
   * @param fittingType int  1..stretch, 2..proportional
   * @param fittingAlign int
   * @param forText boolean
   * @param idx int
   */
  public ImageTilingPattern(Rectangle2D.Double targetRect, ImageObjectIF img,
                            int fittingType, int fittingAlign, boolean forText,
                            int idx, double vMag, double curY, double vor, double bv) {
    super();
    this.targetRect = targetRect;
    this.image = img;
    this.imageWidth = img.getWidth();
    this.imageHeight = img.getHeight();
    this.fittingType = fittingType;
    this.fittingAlign = fittingAlign;
    this.forText = forText;
    // Default tile: the image's own pixel size, stepped once per image.
    this.bBox.setRect(0, 0, imageWidth, imageHeight);
    this.xStep = imageWidth;
    this.yStep = imageHeight;
    this.index = idx;
    // For fittingType 0 this factor multiplies vMag in the matrix scale, and with fittingAlign 0
    // it also enlarges the stored size: an image 100 wide with vMag 0.5 gets an x scale of 200 and
    // a bBox 400 wide.
    float mag = 4;

    if (fittingType == 0) {
      double vMag4=vMag*mag;
      if (img.getType().equals("BITMAP")) {
        if (fittingAlign == 0) {
          // BITMAP images get a negative y scale; the translation is vor*vMag across and curY -
          // bv*vMag down.
          matrix.setTransform(imageWidth*vMag4, 0, 0, -imageHeight*vMag4, vor*vMag, -bv*vMag+curY);
          // Runs after the matrix is built, so the matrix uses the unscaled size; bBox and the
          // steps are then refreshed to the enlarged size.
          imageWidth *= 1* mag;
          imageHeight *= 1* mag;
          bBox.setRect(0, 0, imageWidth, imageHeight);
          xStep = imageWidth;
          yStep = imageHeight;
        }
        else {
          double tvx, tvy, dx, dy;
          tvx = imageWidth*vMag4;
          tvy = -imageHeight*vMag4;
          // Centres the scaled tile on the target: with target (0,0,100,50), a 10-by-10 image and
          // vMag 1, tvx is 40 and tvy is -40, so dx = 50 - 20 = 30 and dy = 25 + 20 = 45.
          dx = targetRect.x + targetRect.width / 2 - tvx / 2;
          dy = targetRect.y + targetRect.height / 2 - tvy / 2;
          matrix.setTransform(tvx, 0, 0, tvy, dx, dy);
        }
      }
      else {
        if (fittingAlign == 0) {
          // Same as the BITMAP branch except that the y scale is positive.
          matrix.setTransform(imageWidth*vMag4, 0, 0, imageHeight*vMag4, vor*vMag, -bv*vMag+curY);
          imageWidth *= 1*mag;
          imageHeight *= 1*mag;
          bBox.setRect(0, 0, imageWidth, imageHeight);
          xStep = imageWidth;
          yStep = imageHeight;
        }
        else {
          double tvx, tvy, dx, dy;
          tvx = imageWidth*vMag4;
          tvy = imageHeight*vMag4;
          dx = targetRect.x + targetRect.width / 2 - tvx / 2;
          // With a positive tvy the same example gives dy = 0 - 25 - 20 = -45.
          dy = targetRect.y - targetRect.height / 2 - tvy / 2;
          matrix.setTransform(tvx, 0, 0, tvy, dx, dy);
        }
      }
    }
    else if (fittingType == 1) {
      // Stretch: the unit tile maps onto the whole target, and for images other than BITMAP the
      // origin is moved to y + height.
      if (img.getType().equals("BITMAP")) {
        matrix.setTransform(targetRect.width, 0, 0, targetRect.height,
                            targetRect.x, targetRect.y);
      }
      else {
        matrix.setTransform(targetRect.width, 0, 0, targetRect.height,
                            targetRect.x, targetRect.y + targetRect.height);
      }
      // The bBox and steps equal the target rect, so a single tile covers it.
      bBox.setRect(targetRect.x, targetRect.y, targetRect.width,
                   targetRect.height);
      xStep = targetRect.width;
      yStep = targetRect.height;
      translatex = targetRect.x;
      translatey = targetRect.y;
    }
    else if (fittingType == 2) {
      if (imageWidth == 0 || imageHeight == 0) {
        // Zero scale at the target origin; an align case below replaces it.
        matrix.setTransform(imageWidth, 0, 0, imageHeight,
        targetRect.x, targetRect.y);
      }
      if (img.getType().equals("BITMAP")) {
        switch (fittingAlign) {
          // Fits the height and scales the width by the same ratio, anchored at the target's left
          // edge: a target 60 high and a 30-by-20 image give ratio 3, xStep 90 and yStep 60.
          case 2: {
            double ratio = Math.abs(targetRect.height) / imageHeight;
            matrix.setTransform(imageWidth * ratio, 0, 0, targetRect.height,
                                targetRect.x, targetRect.y);
            xStep = imageWidth * ratio;
            yStep = Math.abs(targetRect.height);
            translatex = targetRect.x;
            translatey = targetRect.y;
            bBox.setRect(targetRect.x, targetRect.y, xStep, yStep);
            break;
          }
          // Same scale, anchored at the target's right edge x + width.
          case 3: {
            double ratio = Math.abs(targetRect.height) / imageHeight;
            matrix.setTransform(imageWidth * ratio, 0, 0, targetRect.height,
                                targetRect.x + targetRect.width, targetRect.y);
            xStep = imageWidth * ratio;
            yStep = Math.abs(targetRect.height);
            translatex = targetRect.x + targetRect.width;
            translatey = targetRect.y;
            bBox.setRect(targetRect.x + targetRect.width, targetRect.y, xStep,
                         yStep);
            break;
          }
          // Fits the width: a target 200 wide and a 100-by-50 image give ratio 2 and yStep 100,
          // with a negative y scale.
          case 4: {
            double ratio = targetRect.width / imageWidth;
            matrix.setTransform(targetRect.width, 0, 0, -imageHeight * ratio,
                                targetRect.x, targetRect.y);
            xStep = targetRect.width;
            yStep = imageHeight * ratio;
            bBox.setRect(targetRect.x, targetRect.y, xStep, yStep);
            translatex = targetRect.x;
            translatey = targetRect.y;
            break;
          }
          // Same as case 4, anchored at y + height.
          case 5: {
            double ratio = targetRect.width / imageWidth;
            matrix.setTransform(targetRect.width, 0, 0, -imageHeight * ratio, targetRect.x,
                                targetRect.y +
                                targetRect.height);
            xStep = targetRect.width;
            yStep = imageHeight * ratio;
            bBox.setRect(targetRect.x, targetRect.y + targetRect.height, xStep,
                         yStep);
            translatex = targetRect.x;
            translatey = targetRect.y + targetRect.height;
            break;
          }
        }
      }
      else {
        // Same cases as for BITMAP, but with a positive y scale in cases 4 and 5; a fittingAlign
        // outside 2 to 5 leaves the matrix and the image-sized bBox and steps as they were.
        switch (fittingAlign) {
          case 2: {
            double ratio = Math.abs(targetRect.height) / imageHeight;
            matrix.setTransform(imageWidth * ratio, 0, 0, targetRect.height,
                                targetRect.x, targetRect.y);
            xStep = imageWidth * ratio;
            yStep = Math.abs(targetRect.height);
            bBox.setRect(targetRect.x, targetRect.y, xStep, yStep);
            translatex = targetRect.x;
            translatey = targetRect.y;
            break;
          }
          case 3: {
            double ratio = Math.abs(targetRect.height) / imageHeight;
            matrix.setTransform(imageWidth * ratio, 0, 0, targetRect.height,
                                targetRect.x + targetRect.width, targetRect.y);
            xStep = imageWidth * ratio;
            yStep = Math.abs(targetRect.height);
            translatex = targetRect.x + targetRect.width;
            translatey = targetRect.y;
            bBox.setRect(targetRect.x + targetRect.width, targetRect.y, xStep,
                         yStep);
            break;
          }
          case 4: {
            double ratio = targetRect.width / imageWidth;
            matrix.setTransform(targetRect.width, 0, 0, imageHeight * ratio,
                                targetRect.x, targetRect.y);
            xStep = targetRect.width;
            yStep = imageHeight * ratio;
            bBox.setRect(targetRect.x, targetRect.y, xStep, yStep);
            translatex = targetRect.x;
            translatey = targetRect.y;
            break;
          }
          case 5: {
            double ratio = targetRect.width / imageWidth;
            matrix.setTransform(targetRect.width, 0, 0, imageHeight * ratio, targetRect.x,
                                targetRect.y -
                                targetRect.height);
            xStep = targetRect.width;
            yStep = imageHeight * ratio;
            bBox.setRect(targetRect.x, targetRect.y + targetRect.height, xStep,
                         yStep);
            translatex = targetRect.x;
            translatey = targetRect.y + targetRect.height;
            break;
          }
        }
      }
    }
    if (forText) {
      // Applied before the existing matrix, maps unit-space y to 1 - y, so (0,0) lands at (0,1)
      // and the tile is mirrored vertically.
      matrix.concatenate(new AffineTransform(1, 0, 0, -1, 0, 1));
    }
  }

  /**
   *
   * @return boolean
   */
  public boolean isLineTiling() {
    return false;
  }

  /**
   *
   * @return boolean
   */
  public boolean isImageTiling() {
    return true;
  }

  /**
   *
   * @return String
   */
  public String writeStream4PDF() {
    // Paints the image XObject by name, so index 3 gives "/Image3 Do".
    return "/Image" + image.getIndex() + " Do\n";
  }

  /**
   *
   * @param paintProc String
   * @return String
   */
  public String writeDictionary4PS(String paintProc) {
    StringBuilder sb = new StringBuilder();
    sb.append("<< /PatternType 1\n");
    sb.append("/PaintType ");
    sb.append(this.paintType);
    sb.append("\n");
    sb.append("/TilingType ");
    sb.append(this.tilingType);
    sb.append("\n");
    // A fixed unit-square BBox and steps of 1 are written, not the bBox, xStep and yStep fields.
    sb.append("/BBox [0 0 1 1]\n");
    sb.append("/XStep 1\n");
    sb.append("/YStep 1\n");
    sb.append("/PaintProc\n");
    // PostScript passes the pattern dictionary to PaintProc on the operand stack; begin makes it
    // current while paintProc runs.
    sb.append("{ begin\n");
    sb.append(paintProc).append("\n");
    sb.append("end\n");
    sb.append("}bind\n");
    sb.append(">>\n");
    return sb.toString();
  }

}
