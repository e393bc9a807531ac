/*
 * Describes a flowchart shape whose box has its top-left corner lowered, holding centre, size,
 * slant and text offset as public fields plus a few styling attributes. translate and magnify move
 * and scale these fields and pass the same change on to the inherited sub-properties.
 * toGeneralPath turns the fields into a closed outline. setSpecificItem applies string-named style
 * updates and sets flags through the base class, and checkAttrConsistent later checks those flags
 * against the transparency setting.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

//Flowchart component: Manual input
public class BasicPropFCManInput extends AbstractBasicProperties implements Serializable {
  public static final String cvsid = "$Revision: 5.0 $";
  public String name = "";
  public double cx = 0.0;
  public double cy = 0.0;
  public double width = 0.0;
  public double height = 0.0;
  /**
   * Vertical distance the left end of the top edge sits below the box's top; toGeneralPath caps it
   * at a quarter of the height.
   */
  public double yShift = 0.0;
  /**
   * Text position as offsets from the box's top-left corner; getTextX and getTextY turn it into
   * absolute coordinates.
   */
  public double textX = 0.0;
  public double textY = 0.0;

  public int lineWidth = 0;
  public int lineWidthDot = 1;
  public String curveColor = "0,0,0";
  public boolean transparency = true;
  public String interiorBgColor = "255,255,255";

  public BasicPropFCManInput(){
    subProperties = new XmlProperties();
  }
  public void copyProperties(AbstractBasicProperties src_p) {
    // The cast throws ClassCastException when the source is another component type.
    BasicPropFCManInput src = (BasicPropFCManInput)src_p;
    this.name = new String(src.name);
    this.cx = src.cx; this.cy = src.cy;
    this.width = src.width; this.height = src.height; this.yShift = src.yShift;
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
    // A zero factor would collapse the shape, so the call returns early and nothing changes.
    if (horizontal == 0 || vertical == 0) return;
    // Scales the centre's distance from the pivot: centre x 30, pivot 10 and factor 2 give
    // (30-10)*2+10 = 50.
    this.cx = (this.cx - cx) * horizontal + cx;
    this.cy = (this.cy - cy) * vertical + cy;
    this.width *= horizontal; this.height *= vertical; this.yShift *= vertical;
    this.textX *= horizontal; this.textY *= vertical;
    this.magnifySubProperties(cx, cy, horizontal, vertical);
  }

  public String getName() {
    return("FCManInput");
  }
  public int getFillingType() {
    // Reports 2 for an opaque shape and 0 when it is transparent.
    if(!this.transparency) {
      return(2);
    }
    return(0);
  }

  public String toString() {
    return("Manual Input");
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
    // Adds the stored offset to the box's left edge: cx 50, width 100 and textX 5 give 5.
    return((this.cx - this.width / 2.0) + this.textX);
  }
  public double getTextY() {
    return((this.cy - this.height / 2.0) + this.textY);
  }
  public GeneralPath toGeneralPath() {
    GeneralPath gp = new GeneralPath();
    float x1 = (float)(this.cx - this.width / 2.0);
    float y1 = (float)(this.cy - this.height / 2.0);
    float x2 = (float)(this.cx + this.width / 2.0);
    float y2 = (float)(this.cy + this.height / 2.0);
    // The cap is written back to the field, so it persists after drawing: height 40 and yShift 15
    // give 60 > 40, so yShift becomes 10.
    if ((this.yShift * 4) > this.height) {
      this.yShift = this.height / 4.0;
    }
    // With cx 50, cy 20, width 100, height 40 and yShift 8 the outline runs (0,8), (0,40),
    // (100,40), (100,0) and closes back to (0,8), which gives the slanted top.
    gp.moveTo(x1, y1 + (float)this.yShift);
    gp.lineTo(x1, y2); gp.lineTo(x2, y2); gp.lineTo(x2, y1);
    gp.closePath();
    return(gp);
  }

  public int checkAttrConsistent() {
    int error_code = super.checkAttrConsistent();
    if(error_code != 0) { return(error_code); }
    // Each check returns at the first nonzero code, so a base-class error wins over the line
    // check.
    error_code = checkLineConsistent(true, 0, this.lineWidth);
    if(error_code != 0) { return(error_code); }
    // Flag 32768 set while transparency is still true is reported as -22.
    if(this.isSet(32768L) && this.transparency) {
      error_code = -22;
    }
    return(error_code);
  }
 protected boolean setSpecificItem(String item, String value) throws IllegalAccessException {
    // The base class gets the first chance at every item; only items it does not handle reach the
    // branches below, and unknown names return false.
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
      // A non-integer value throws NumberFormatException before the assignment, so the field and
      // the flag stay unchanged.
      this.lineWidthDot = Integer.parseInt(value);
      this.setFlag(4096L);
      result = true;
    }
    return(result);
  }
}
