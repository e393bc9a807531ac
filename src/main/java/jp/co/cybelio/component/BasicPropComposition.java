/*
 * Represents a group of child property objects with its own position, size and origin point.
 * copyProperties rebuilds the child list by creating a fresh instance of each child's class and
 * copying into it, so the copy shares no child objects with the source. translate and magnify
 * first update the group's own box and origin and then forward the same move or scale to every
 * child, which keeps the group and its parts aligned.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.Vector;

public class BasicPropComposition extends AbstractBasicProperties
  implements Serializable {

  public static final String cvsid = "$Revision: 5.0 $";
  // context attributes
  public String name = "";
  public String compositionName = "";
  public double x = 0;
  public double y = 0;
  public double width = 0;
  public double height = 0;
  /**
   * Elements are AbstractBasicProperties; translate, magnify and copyProperties cast every element
   * to that type.
   */
  public Vector parts;
  public double orgX = 0;
  public double orgY = 0;

  //-------------------------------------------------------------
  // methods:
  //-------------------------------------------------------------
  // init
  public BasicPropComposition() {
    parts = new Vector();
  }

  //----------------------------------------------------
  // copy all properties.
  public void copyProperties(AbstractBasicProperties base) {
    BasicPropComposition prop = (BasicPropComposition) base;
    compositionName = new String(prop.compositionName);
    name = new String(prop.name);
    x = prop.x;
    y = prop.y;
    orgX = prop.orgX;
    orgY = prop.orgY;
    width = prop.width;
    height = prop.height;
    // whRatioFixed comes from the base class.
    whRatioFixed = prop.whRatioFixed;
    //--- parts
    parts.removeAllElements();
    int size = prop.parts.size();
    for (int i=0; i<size; ++i) {
      AbstractBasicProperties part = 
        (AbstractBasicProperties) prop.parts.get(i);
      Class clss = part.getClass();
      AbstractBasicProperties contr = null;
      try {
        //--- clone properties instance
        contr = (AbstractBasicProperties) clss.newInstance();
        contr.copyProperties(part);
        // Children take this object's print driver and form info, not those of the source.
        contr.setPrintDriver(printDriver);
        contr.formInfo = formInfo;
        parts.add(contr);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  //----------------------------------------------------
  public void initializeOtherItems() {
  }

  //----------------------------------------------------
  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
    orgX += dx;
    orgY += dy;
    int size = parts.size();
    for (int i=0; i<size; ++i) {
      AbstractBasicProperties elm = (AbstractBasicProperties) parts.get(i);
      elm.translate(dx, dy);
    }
  }

  //----------------------------------------------------
  // magnify 
  //----------------------------------------------------
  public void magnify(double ox, double oy, double scaleX, double scaleY) {
    // A zero factor leaves the group and all its children untouched.
    if ((scaleX == 0) || (scaleY == 0)) return;
    x = ox + (x - ox) * scaleX;
    y = oy + (y - oy) * scaleY;
    orgX = ox + (orgX - ox) * scaleX;
    orgY = oy + (orgY - oy) * scaleY;
    // Width and height are lengths, so they scale without the origin offset.
    width = width * scaleX;
    height = height * scaleY;
    int size = parts.size();
    for (int i=0; i<size; ++i) {
      AbstractBasicProperties elm = (AbstractBasicProperties) parts.get(i);
      elm.magnify(ox, oy, scaleX, scaleY);
    }
  }

  //----------------------------------------------------
  public String getName() {
    return "Composition";
  }

  public String toString() {
    return "Composition";
  }

  public boolean isTextComponent() {
    return false;
  }

  public boolean isImageComponent() {
    return false;
  }

  public boolean isGraphicComponent() {
    return true;
  }

  //----------------------------------------------------
  public boolean isRotated() {
    return false;
  }

  public double getRotationAngle() {
    return 0;
  }

}
