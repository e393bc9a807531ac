/*
 * Draws a straight segment between two endpoints kept in the properties object and lets the mouse
 * drag either end or the whole line. The constructor links the properties back to this object, and
 * setLineStyle keeps both copies of the style in step. The path and bounds are cached: paint
 * builds the path on first use, and setLocation clears the bounds and rebuilds the path, while
 * translate and handleDragged move the endpoints and then call setGraphicData.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

public class LineObject extends GraphicObject implements MouseEditing {
  transient LineProperties prop = null;



  public LineObject() {
    this(new LineProperties());
  }





  public LineObject(LineProperties prop) {
    this.prop = prop;
    prop.setGraphicObject(this);
    lineStyle = prop.lineStyle;
  }





  public GraphicProperties getGraphicProperties() {
    return prop;
  }





  public boolean setLineStyle(LineStyle newStyle) {
    prop.setLineStyle(newStyle);
    lineStyle = newStyle;
    return true;
  }





  public void paint(FGraphics pg, int w) {
    if (shapePath == null) {
      setShape();
    }





    // A null style or a style value of 0 draws nothing at all.
    if ((lineStyle != null) && (lineStyle.style != 0)) {
      pg.setStroke(lineStyle, w);
      pg.setPaint(lineStyle, exactBound);
      pg.draw(shapePath);
    } 
  }





  public Rectangle2D.Float getExactBound() {
    if (exactBound == null) {
      // Starts as an empty box at the first endpoint and grows to hold the second; for (5,5) to
      // (1,9) this gives x=1, y=5, width 4, height 4.
      exactBound = new Rectangle2D.Float(prop.x1, prop.y1, 0, 0);
      exactBound.add(prop.x2, prop.y2);
    } 
    return exactBound;
  }





  public void setLocation(float x1, float y1, float x2, float y2) {
    prop.x1 = x1;
    prop.y1 = y1;
    prop.x2 = x2;
    prop.y2 = y2;
    exactBound = null;
    setShape();
  }





  public void setShape() {
    GeneralPath path = new GeneralPath();
    path.moveTo(prop.x1, prop.y1);
    path.lineTo(prop.x2, prop.y2);
    shapePath = path;
  }





  public boolean translate(float dx, float dy) {
    prop.x1 += dx;
    prop.y1 += dy;
    prop.x2 += dx;
    prop.y2 += dy;
    setGraphicData();
    return true;
  }





  public MouseHandle[] getMouseHandles() {
    MouseHandle mh[] = new MouseHandle[2];
    // Handle ids 0 and 1 match the hIndex values that handleDragged checks.
    mh[0] = new MouseHandle(0, 1, prop.x1, prop.y1);





    mh[1] = new MouseHandle(1, 1, prop.x2, prop.y2);

    return mh;
  }





  public boolean handleDragged(int hIndex, float dx, float dy, int vertex) {
    // Any index other than 0 moves the second endpoint, and the vertex argument is not used.
    if (hIndex == 0) {
      prop.x1 += dx;
      prop.y1 += dy;
    } else {
      prop.x2 += dx;
      prop.y2 += dy;
    } 
    setGraphicData();
    return true;
  }
}
