/*
 * Describes a flowchart box drawn as a rectangle with two extra vertical lines inset from its left
 * and right sides, storing centre, size, inset and text offset as public fields plus styling
 * attributes. translate and magnify move and scale these fields and forward the change to the
 * inherited sub-properties. toGeneralPath builds the rectangle and the two inner lines in one
 * path. setSpecificItem applies string-named style updates and raises flags, which
 * checkAttrConsistent checks against transparency.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

//Flowchart component: Pre-defined process
public class BasicPropFCPreProcess extends AbstractBasicProperties implements Serializable {
  public static final String cvsid = "$Revision: 5.0 $";
  public String name = "";
  public double cx = 0.0;
  public double cy = 0.0;
  public double width = 0.0;
  public double height = 0.0;
  /**
   * Distance of each inner vertical line from the nearest side, capped at a quarter of the width
   * when the shape is drawn.
   */
  public double xShift = 0.0;
  /**
   * Text position measured from the box's top-left corner.
   */
  public double textX = 0.0;
  public double textY = 0.0;

  public int lineWidth = 0;
  public int lineWidthDot = 1;
  public String curveColor = "0,0,0";
  public boolean transparency = true;
  public String interiorBgColor = "255,255,255";

  public BasicPropFCPreProcess(){
    subProperties = new XmlProperties();
  }
  public void copyProperties(AbstractBasicProperties src_p) {
    // ClassCastException results if the source is another component type.
    BasicPropFCPreProcess src = (BasicPropFCPreProcess)src_p;
    this.name = new String(src.name);
    this.cx = src.cx; this.cy = src.cy;
    this.width = src.width; this.height = src.height; this.xShift = src.xShift;
    this.textX = src.textX; this.textY = src.textY;
    this.lineWidth = src.lineWidth; this.lineWidthDot = src.lineWidthDot;
    this.curveColor = src.curveColor;
    this.transparency = src.transparency; this.interiorBgColor = src.interiorBgColor;
    this.copySubProperties(src);
  }
  public void initializeOtherItems() {}

  public void translate(double hdif, double vdif) {
    this.cx += hdif; this.cy += vdif;
    this.translateSubProperties(hdif, vdif);
  }
  public void magnify
    (double cx, double cy, double horizontal, double vertical) {
    // A zero factor returns early and leaves every field unchanged.
    if (horizontal == 0 || vertical == 0) return;
    // Centre 30 scaled by 2 about pivot 10 becomes 50.
    this.cx = (this.cx - cx) * horizontal + cx;
    this.cy = (this.cy - cy) * vertical + cy;
    // xShift follows the width, so the inner lines keep their relative place.
    this.width *= horizontal; this.height *= vertical; this.xShift *= horizontal;
    this.textX *= horizontal; this.textY *= vertical;
    this.magnifySubProperties(cx, cy, horizontal, vertical);
  }

  public String getName() {
    return("FCPreProcess");
  }
  public int getFillingType() {
    // 2 means an opaque fill and 0 a transparent one.
    if(!this.transparency) {
      return(2);
    }
    return(0);
  }

  public String toString() {
    return("Predefined Process");
  }
  public boolean isTextComponent() {
    return(false);
  }
  public boolean isImageComponent() {
    return(false);
  }
  public boolean isGraphicComponent() {
    return(true);
  }
  public boolean isRotated() {
    return(false);
  }
  public double getTextX() {
    return((this.cx - this.width / 2.0) + this.textX);
  }
  public double getTextY() {
    // cy 20, height 40 and textY 6 give an absolute y of 6.
    return((this.cy - this.height / 2.0) + this.textY);
  }
  public GeneralPath toGeneralPath() {
    GeneralPath gp = new GeneralPath();
    // The cap runs before the inner x values are derived because x1i and x2i read xShift, and it
    // stays stored in the field: width 100 and xShift 30 give 120 > 100, so xShift becomes 25.
    if ((this.xShift * 4) > this.width) {
      this.xShift = this.width / 4.0;
    }
    float x1 = (float)(this.cx - this.width / 2.0);
    float y1 = (float)(this.cy - this.height / 2.0);
    float x2 = (float)(this.cx + this.width / 2.0);
    float y2 = (float)(this.cy + this.height / 2.0);
    float x1i = (float)(this.cx - this.width / 2.0 + this.xShift);
    float x2i = (float)(this.cx + this.width / 2.0 - this.xShift);
    // The outer rectangle is closed as its own subpath before the inner lines start.
    gp.moveTo(x1, y1); gp.lineTo(x1, y2); gp.lineTo(x2, y2); gp.lineTo(x2, y1); 
    gp.closePath();
    // With cx 50, width 100 and xShift 25 the inner lines sit at x 25 and x 75, each an open
    // segment spanning the full height.
    gp.moveTo(x1i, (float)(this.cy - this.height / 2.0));
    gp.lineTo(x1i, (float)(this.cy + this.height / 2.0));
    gp.moveTo(x2i, (float)(this.cy - this.height / 2.0));
    gp.lineTo(x2i, (float)(this.cy + this.height / 2.0));
    return(gp);
  }

  public int checkAttrConsistent() {
    int error_code = super.checkAttrConsistent();
    if(error_code != 0) { return(error_code); }
    // The first nonzero code is returned: base checks first, then line width.
    error_code = checkLineConsistent(true, 0, this.lineWidth);
    if(error_code != 0) { return(error_code); }
    // Flag 32768 with transparency true gives -22.
    if(this.isSet(32768L) && this.transparency) {
      error_code = -22;
    }
    return(error_code);
  }
 protected boolean setSpecificItem(String item, String value) throws IllegalAccessException {
    // Base-class items take precedence; unknown names end with false.
    boolean result = super.setSpecificItem(item, value);
    if(result) { return(result); }
    if("interiorBgColor".equals(item)) {
      this.interiorBgColor = value;
      this.setFlag(294914L);
      result = true;
    } else if("curveColor".equals(item)) {
      this.curveColor = value;
      this.setFlag(2L);
      result = true;
    } else if("lineWidthDot".equals(item)) {
      // A non-integer value throws NumberFormatException and leaves the field and the flag
      // untouched.
      this.lineWidthDot = Integer.parseInt(value);
      this.setFlag(4096L);
      result = true;
    }
    return(result);
  }
}
