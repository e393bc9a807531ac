/*
 * Builds a tiling pattern that paints one ImageObjectIF. The image is either repeated at four
 * times its pixel size times the scale, or stretched over a target rectangle. The constructor
 * fills the inherited bBox, xStep, yStep and matrix. writeDictionary4PS turns these, plus the
 * translate offsets and the image's own data, into a PostScript PatternType 1 dictionary.
 * writeStream4PDF only refers to the image by index. getRecycleIdx lets a caller reuse an earlier
 * pattern that has the same file, fitting flag and bBox.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class ImageTilingPattern extends TilingPattern {

  public final static String cvsid = "$Revision: 5.0 $";

  Rectangle2D.Double targetRect;

  public ImageObjectIF image;

  int imageWidth;

  int imageHeight;

  double translatex = 0.0;

  double translatey = 0.0;

  boolean fitting;

  boolean forText;

  /**
   * Hex delimiters are for BITMAP data, which writeBitmapImageData returns as hex text.
   */
  String hex_sep_1= "<";
  String hex_sep_2= ">";

  /**
   * Default ASCII85 delimiters for the GraphicUtility.ASCII85Encode output of the other types.
   */
  String sep_1= "<~";
  String sep_2= "~>";

  public ImageTilingPattern (Rectangle2D.Double targetRect,
    ImageObjectIF image, boolean fitting, boolean forText, int index,
    double scale, double originY, double offsetX, double offsetY) {
    this.targetRect = targetRect;
    this.image      = image;
    this.imageWidth  = image.getWidth  ();
    this.imageHeight = image.getHeight ();
    this.fitting     = fitting;
    this.forText     = forText;
    this.bBox.setRect (0, 0, imageWidth, imageHeight);
    this.xStep = this.imageWidth;
    this.yStep = this.imageHeight;
    this.index = index;
    if (!fitting) {
      // Without fitting, the tile is the image at four times its pixel size. For example, a 100×50
      // image at scale 0.5 gives an imageScale of 2, matrix scales of 200 and ±100, and a bBox and
      // steps of 400×200. The offsets are scaled and the y offset is subtracted from originY.
      double imageScale = scale * 4;
      if ( image.getType().equals("BITMAP")) {
        // Only BITMAP gets a negative y scale, which flips the tile vertically; the other types
        // keep a positive y scale.
        matrix.setTransform (this.imageWidth * imageScale, 0, 0, -this.imageHeight * imageScale, offsetX   * scale, originY  -offsetY   * scale);
        imageWidth  = ( imageWidth * 4);
        imageHeight = (imageHeight * 4);     
        this.bBox.setRect (0, 0, imageWidth, imageHeight);
        this.xStep = this.imageWidth;
        this.yStep = this.imageHeight;
      }
      else {
        matrix.setTransform (this.imageWidth * imageScale, 0, 0, this.imageHeight * imageScale, offsetX   * scale, originY  -offsetY   * scale);
        imageWidth  = ( imageWidth * 4);
        imageHeight = (imageHeight * 4);     
        this.bBox.setRect (0, 0, imageWidth, imageHeight);
        this.xStep = this.imageWidth;
        this.yStep = this.imageHeight;
      }
    }
    else {
      // With fitting, one tile covers targetRect exactly. For types other than BITMAP the origin
      // moves to the rectangle's far y edge. The rectangle corner is also kept as translatex and
      // translatey for the PostScript paint procedure.
      if ( image.getType().equals("BITMAP")) {
        matrix.setTransform (targetRect.width, 0, 0, targetRect.height, targetRect.x, targetRect.y);
      }
      else {
        matrix.setTransform (targetRect.width, 0, 0, targetRect.height, targetRect.x, targetRect.y + targetRect.height);
      }
      this.bBox.setRect (targetRect.x, targetRect.y, targetRect.width, targetRect.height);
      this.xStep = targetRect.width;
      this.yStep = targetRect.height;
      this.translatex = targetRect.x;
      this.translatey = targetRect.y;
    }
    // Maps (x, y) to (x, 1 − y) inside the unit tile before the existing matrix applies.
    if( forText ) {
      this.matrix.concatenate (new AffineTransform (1, 0, 0, -1, 0, 1));
    }
  }

  public boolean isLineTiling () { return false; }
  public boolean isImageTiling () { return true; }

  /**
   * Refers to the image XObject by the image's index only; the string holds no image data.
   */
  public String writeStream4PDF () {
    String expression = new String();

    expression += "/Image" + this.image.getIndex () + " Do\n";
    return expression;
  }

  /**
   * The paint procedure translates to the stored offset, scales by the bBox size and draws the
   * image once. ImageMatrix maps the image's pixel grid onto the unit square. The three Decode
   * pairs mean three color components at a fixed 8 bits each.
   */
  public String writeDictionary4PS () {
    String expression = new String ();

    expression += "<< " + "/PatternType 1\n";
    expression += "/PaintType "   + this.paintType + "\n";
    expression += "/TilingType "  + this.tilingType + "\n";
    expression += "/BBox ["
      + this.bBox.x                       + " "
      + this.bBox.y                       + " "
      + (this.bBox.x + this.bBox.width)   + " "
      + (this.bBox.y + this.bBox.height)
      + "]\n";
    expression += "/XStep "       + this.xStep   + "\n";
    expression += "/YStep "       + this.yStep   + "\n";
    expression += "/PaintProc\n";
    
    expression += "{ begin\n";
    expression += "/DeviceRGB setcolorspace\n";
    
    expression += "gsave\n";
    expression += this.translatex + " " + this.translatey + " translate\n";
    expression += this.bBox.width + " " + this.bBox.height + " scale\n";
    expression += "<< \n";
    expression += "/ImageType 1\n";
    expression += "/Width "            + this.image.getWidth()   +"\n";
    expression += "/Height "           + this.image.getHeight()  +"\n";
    expression += "/BitsPerComponent 8 \n";
    expression += "/Decode [0 1 0 1 0 1] \n";
    expression += "/ImageMatrix [" + this.image.getWidth () + " 0 0 "
      + this.image.getHeight() + " 0 0] \n";
    // Switching the delimiters writes the fields themselves, so they stay hex for later calls on
    // this object.
    if (this.image.getType ().equals ("BITMAP")) {
	  	sep_1= hex_sep_1;
	  	sep_2= hex_sep_2;
    }
    expression += "/DataSource \n "    + sep_1;
    expression += this.image.writeImageData() + sep_2 +"\n";
    // Only JPEG data is a DCT stream; PNG and the other types are written as plain pixel bytes.
    if(this.image.getType().equals("JPEG") ) {
      expression += "/DCTDecode filter \n ";
    }
    expression += ">>\n";
    expression += "image\n";
    expression += "grestore\n";
    expression += "end\n";
    expression += "}bind\n";
    expression += ">>\n";
    return expression;
  }

  /**
   * Returns the index of an earlier image pattern with the same file, fitting flag and bBox, or -1
   * if none. A pattern built from a BitmapImage has a null file and is never matched.
   */
  @Override
  public int getRecycleIdx (Vector patternVect) {
    int accordIdx = -1;
    int nbOfPatt = patternVect.size ();
    for (int i= 0; i < nbOfPatt; i++) {
      if (patternVect.elementAt (i) instanceof ImageTilingPattern) {
        ImageTilingPattern _imageTilePatt =
          (ImageTilingPattern) patternVect.elementAt (i);
        if (   this.image.getFile () != null
            && this.image.getFile ().equals (_imageTilePatt.image.getFile ())
            && _imageTilePatt.fitting == this.fitting
            && _imageTilePatt.bBox.equals (this.bBox)) {
          accordIdx = _imageTilePatt.index;
          return accordIdx;
        }
      }
    }
    return accordIdx;
  }
}
