/*
 * Describes a flowchart marker made of two horizontal lines, the top and bottom edges of a box
 * given by centre and size, with a line width, dot setting and colour. translate moves the centre
 * and forwards the offset to the inherited sub-properties, and magnify scales centre and size
 * about a pivot. toGeneralPath produces the two open lines. setSpecificItem records string-named
 * style changes with flags, and checkAttrConsistent runs the base and line checks.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

//Flowchart component: Parallel mode
public class BasicPropFCParallel extends AbstractBasicProperties implements Serializable {
  public static final String cvsid = "$Revision: 5.0 $";
  public String name = "";
  public double cx = 0.0;
  public double cy = 0.0;
  public double width = 0.0;
  public double height = 0.0;

  public int lineWidth = 0;
  public int lineWidthDot = 1;
  public String curveColor = "0,0,0";

  public BasicPropFCParallel(){
  }
  public void copyProperties(AbstractBasicProperties src_p) {
    // A source of another component type raises ClassCastException.
    BasicPropFCParallel src = (BasicPropFCParallel)src_p;
    this.name = new String(src.name);
    this.cx = src.cx; this.cy = src.cy;
    this.width = src.width; this.height = src.height;
    this.lineWidth = src.lineWidth; this.lineWidthDot = src.lineWidthDot;
    this.curveColor = src.curveColor;
  }
  public void initializeOtherItems() {}

  public void translate(double hdif, double vdif) {
    this.cx += hdif; this.cy += vdif;
    this.translateSubProperties(hdif, vdif);
  }
  public void magnify
    (double cx, double cy, double horizontal, double vertical) {
    // Zero factors are ignored, so a zero factor never collapses the shape.
    if (horizontal == 0 || vertical == 0) return;
    // Pivot 10, centre 30 and factor 2 move the centre to 50.
    this.cx = (this.cx - cx) * horizontal + cx;
    this.cy = (this.cy - cy) * vertical + cy;
    this.width *= horizontal; this.height *= vertical;
  }

  public String getName() {
    return("FCParallel");
  }

  public String toString() {
    return("Parallel mode");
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
  public GeneralPath toGeneralPath() {
    GeneralPath gp = new GeneralPath();
    float x1 = (float)(this.cx - this.width / 2.0);
    float y1 = (float)(this.cy - this.height / 2.0);
    float x2 = (float)(this.cx + this.width / 2.0);
    float y2 = (float)(this.cy + this.height / 2.0);
    // Each edge starts with its own moveTo, so the two lines stay separate and no closePath joins
    // them; cx 50, cy 20, width 100 and height 40 give (0,0)-(100,0) and (0,40)-(100,40).
    gp.moveTo(x1, y1); gp.lineTo(x2, y1);
    gp.moveTo(x1, y2); gp.lineTo(x2, y2);
    return(gp);
  }

  public int checkAttrConsistent() {
    int error_code = super.checkAttrConsistent();
    if(error_code != 0) { return(error_code); }
    // Returns the base class's error first; otherwise the line-width check decides.
    error_code = checkLineConsistent(true, 0, this.lineWidth);
    return(error_code);
  }
 protected boolean setSpecificItem(String item, String value) throws IllegalAccessException {
    // Only items the base class rejects reach the branches below; unknown names return false.
    boolean result = super.setSpecificItem(item, value);
    if(result) { return(result); }
    if("curveColor".equals(item)) {
      this.curveColor = value;
      this.setFlag(2L);
      result = true;
    } else if("lineWidthDot".equals(item)) {
      // A non-integer value throws NumberFormatException before the flag is set.
      this.lineWidthDot = Integer.parseInt(value);
      this.setFlag(4096L);
      result = true;
    }
    return(result);
  }
}
