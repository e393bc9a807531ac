/*
 * Draws a polyline or polygon through an ordered list of vertex points kept in the properties
 * object, with cached bounds, whole-shape translation and one mouse handle per vertex. setShape
 * picks one of three paths: createClosedShape for a closed shape with sub-area division, a path
 * broken at null-cut entries when the enclosing rectangle chart skips empty data, or a plain
 * vertex-to-vertex path. translate and handleDragged change the stored points in place and then
 * call setGraphicData.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

public class PolygonObject extends GraphicObject implements MouseEditing {
  public transient PolygonProperties prop = null;

  /**
   * Compared with the first element of each null-cut entry in setShape, so it picks which entries
   * apply to this shape.
   */
  public int count = 0;


  /**
   * When true and the shape is closed, setShape uses createClosedShape instead of the plain path.
   */
  private boolean divideSubArea = false;

  public PolygonObject() {
    this(new PolygonProperties());
  }





  public PolygonObject(PolygonProperties prop) {
    this.prop = prop;
    prop.setGraphicObject(this);

    lineStyle = prop.lineStyle;
    areaStyle = prop.areaStyle;
  }





  public GraphicProperties getGraphicProperties() {
    return prop;
  }





  public Rectangle2D.Float getExactBound() {
    if (exactBound == null) {
      float minX, minY, maxX, maxY;
      // Extremes start inverted so that the first vertex sets both the minimum and the maximum.
      minX = minY = Float.MAX_VALUE;
      maxX = maxY = -Float.MAX_VALUE;

      int len = prop.vertices.size();
      // With no vertices, a zero-size box at the origin is cached and returned.
      if (len == 0) {
        exactBound = new Rectangle2D.Float(0, 0, 0, 0);
        return exactBound;
      }

      Point2D.Float pt = null;
      for (int loop = 0; loop < len; loop++) {
        pt = ((Point2D.Float)prop.vertices.get(loop));
        if (pt.getX() < minX) {
          minX = pt.x;
        }
        if (pt.getX() > maxX) {
          maxX = pt.x;
        }

        if (pt.getY() < minY) {
          minY = pt.y;
        }
        if (pt.getY() > maxY) {
          maxY = pt.y;
        }
      } 
      exactBound = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
    } 
    return exactBound;
  }





  /**
   * The given point objects are stored as they are, so later translate or drag calls also move the
   * caller's points.
   */
  public void setLocation(Point2D.Float[] vt, boolean closed) {
    prop.vertices.clear();
    for (int loop = 0; loop < vt.length; loop++) {
      prop.vertices.add(vt[loop]);
    } 
    prop.closed = closed;
  }













  public void setShape() {

    GeneralPath path = null;
     if (prop.closed && divideSubArea) {
        path = createClosedShape();
     } else {

       path = new GeneralPath();

        int pos, len;


     len = prop.vertices.size();

        Vector nullCutList = prop.nullCutList;
        boolean nullCutFlg = prop.nullCutFlg;
        boolean isNullCutData;

        int[] nullCutData;
        boolean nh = false;
        boolean ph = false;

       boolean SkipEmptyData = false;
       // Looks three parent levels up; only a rectangle chart there can turn on empty-data
       // skipping.
       if (prop.getParentBean().getParentBean().getParentBean() instanceof RectangleChartProperties ) {
    	   RectangleChart rs = (RectangleChart) ((RectangleChartProperties)prop.getParentBean().getParentBean().getParentBean()).getGraphicObject();
    	   SkipEmptyData = rs.SkipEmptyData;
       }
        for (pos = 0; pos < len; pos++) {
          // Null-cut gaps apply only when cut entries exist and the chart skips empty data;
          // otherwise each vertex is joined in order.
          if ((nullCutList.size() != 0)&&SkipEmptyData) {
           isNullCutData = false;
           // A vertex matches an entry whose second element equals its position and whose first
           // element equals count.
           for (int cnt = 0; cnt < nullCutList.size(); cnt++) {
          nullCutData = (int[])nullCutList.get(cnt);
          if(pos == nullCutData[1]){
            if(count == nullCutData[0]){
            isNullCutData = true;

            break;
            }
      }
        }

      // A matched vertex is left out. nh marks a gap at the start and ph a gap later on, so the
      // next drawn vertex starts a new subpath; with a cut at position 2 of vertices 0 to 4, the
      // path runs 0 to 1, then moves to 3 and runs to 4.
      if((nullCutFlg) && isNullCutData){
           if(pos == 0){
               nh = true;
        continue;
          }else{
              ph = true;
              continue;
          }

          }else{
           Point2D.Float pt = ((Point2D.Float)prop.vertices.get(pos));
           if (pos == 0 || nh == true || (ph == true && nh == false)) {
            path.moveTo(pt.getX(), pt.getY());
            ph = false;
            nh = false;
          } else {
            path.lineTo(pt.getX(), pt.getY());
          }
        }
      } else {
       Point2D.Float pt = ((Point2D.Float)prop.vertices.get(pos));
       if (pos == 0) {
        path.moveTo(pt.getX(), pt.getY());
       } else {
        path.lineTo(pt.getX(), pt.getY());
      }

    }

      }
          // closePath joins the current subpath back to its last moveTo point, so after a null-cut
          // gap only the last piece is closed.
          if (prop.closed) {
            path.closePath();
          }
    }
    shapePath = path;
  }





  public boolean translate(float dx, float dy) {
    for (int loop = 0, len = prop.vertices.size(); loop < len; loop++) {
      Point2D.Float pt = (Point2D.Float)prop.vertices.get(loop);
      pt.setLocation(pt.getX() + dx, pt.getY() + dy);
    } 
    setGraphicData();
    return true;
  }





  public MouseHandle[] getMouseHandles() {
    int colsize = prop.vertices.size();

    MouseHandle ret[] = new MouseHandle[colsize];

     for (int loop = 0; loop < colsize; loop++) {
      Point2D.Float pt = (Point2D.Float)prop.vertices.get(loop);
      ret[loop] = new MouseHandle(loop, 
        1, pt);


    } 
    return ret;
  }





  public boolean handleDragged(int hIndex, float dx, float dy, int vertex) {
    // hIndex indexes the vertex list directly, matching the ids from getMouseHandles.
    Point2D.Float pt = (Point2D.Float)prop.vertices.get(hIndex);
    pt.setLocation(pt.getX() + dx, pt.getY() + dy);
    setGraphicData();
    return true;
  }

  public boolean isDivideSubArea() {
    return divideSubArea;
  }
  public void setDivideSubArea(boolean divideSubArea) {
    this.divideSubArea = divideSubArea;
  }

  /**
   * Needs at least one vertex. base is 0 when the first and last vertices share y, 1 when they
   * share x, and -1 otherwise, which turns off all skipping and yields one closed path.
   */
  public GeneralPath createClosedShape() {
    GeneralPath gp = new GeneralPath();

    int len = prop.vertices.size();

    Point2D.Float firstpath = (Point2D.Float)prop.vertices.get(0);
    Point2D.Float lastpath = (Point2D.Float)prop.vertices.get(len - 1);

    int base = -1;
    if (firstpath.x != lastpath.x && firstpath.y == lastpath.y) {
      base = 0;
    }
    else if (firstpath.x == lastpath.x && firstpath.y != lastpath.y) {
      base = 1;
    }

    Point2D.Float lineStart = null;

    boolean skip = false;
    boolean moved = false;
    Point2D.Float path;
    for (int i = 0; i < len; i++) {
      path = (Point2D.Float)prop.vertices.get(i);

      boolean linePath = true;

      // Runs of vertices on the baseline are not joined: the open area is closed once, and the
      // last baseline point is remembered. The next vertex off the line moves there, so each part
      // away from the baseline becomes its own area; for y-baseline 0 with
      // (0,0),(1,2),(2,0),(3,0),(4,3),(5,0), this gives areas 0-1-2 and 3-4-5.
      if (skip) {
        if ( (base == 0 && path.y == firstpath.y) ||
            (base == 1 && path.x == firstpath.x)) {
          linePath = false;
          if (moved == false) {
            gp.closePath();
            moved = true;
          }

          lineStart = path;

        }
        else if (lineStart != null) {
          gp.moveTo(lineStart.x, lineStart.y);
          moved = true;
          lineStart = null;
        }

      }

      if (linePath) {
        if (i == 0) {
          gp.moveTo(path.x, path.y);
          moved = true;
        }
        else {
          gp.lineTo(path.x, path.y);
          moved = false;
        }
      }

      // The flag takes effect at the next vertex and is set when the current vertex lies on the
      // baseline.
      boolean y_already = (base == 0 && path.y == firstpath.y);
      boolean x_already = (base == 1 && path.x == firstpath.x);
      skip = (y_already || x_already) ? true : false;

    }
    gp.closePath();

    return gp;
  }

}
