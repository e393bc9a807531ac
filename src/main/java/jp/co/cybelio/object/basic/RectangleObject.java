/*
 * Models an axis-aligned rectangle whose geometry lives in a shared RectangleProperties object as
 * centre (cx, cy) plus width and height, with edges read back through getX1Value..getY2Value.
 * setShape turns those edges into a closed GeneralPath and clears the cached exact bound.
 * getMouseHandles lists eight resize handles, plus two gradient handles when the fill uses a
 * linear or radial gradient, and handleDragged applies a drag of one handle using the same index
 * numbering. Containment tests and static helpers shift or clip a rectangle so that it fits inside
 * a limit rectangle, optionally widened by per-side margins. Most mutators rewrite prop and then
 * call setGraphicData.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.graphics.style.GradientPattern;
import jp.co.cybelio.graphics.style.RadialGradient;
import jp.co.cybelio.graphics.style.SimpleGradient;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * Rectangle graphic that supports mouse handle editing, with its geometry held in prop.
 */
public class RectangleObject
    extends GraphicObject
    implements MouseEditing
{
  /**
   * Transient, so Java serialization skips it; every constructor sets it and the properties object
   * is linked back to this instance.
   */
  transient RectangleProperties prop = null;

  public RectangleObject() {
    this(new RectangleProperties());
  }

  /**
   * The line and area styles are copied by reference, so later changes to prop.lineStyle's or
   * prop.areaStyle's contents are seen through this object too.
   */
  public RectangleObject(RectangleProperties prop) {
    this.prop = prop;
    prop.setGraphicObject(this);
    lineStyle = prop.lineStyle;
    areaStyle = prop.areaStyle;
  }

  public GraphicProperties getGraphicProperties() {
    return prop;
  }

  /**
   * Lazily computed cache; setShape sets exactBound to null, so the next call recomputes it from
   * the current properties.
   */
  public Rectangle2D.Float getExactBound() {
    if (exactBound == null) {
      exactBound = prop.calcuExactBound();
    }
    return exactBound;
  }

  /**
   * Converts two corners into centre and size, e.g. x1=10, x2=50 gives cx=30 and width=40; the
   * corners are not sorted, so x2 < x1 stores a negative width, which isValidData then reports as
   * invalid.
   */
  public void setLocation(float x1, float y1, float x2, float y2) {
    prop.cx = (x1 + x2) / 2;
    prop.cy = (y1 + y2) / 2;
    prop.width = x2 - x1;
    prop.height = y2 - y1;

    setShape();
  }

  /**
   *  形状を設定します。
   */
  public void setShape() {
    // Traces the outline counter-clockwise in screen terms: top-left, bottom-left, bottom-right,
    // top-right, then closes it.
    float x1 = prop.getX1Value(), y1 = prop.getY1Value(),
        x2 = prop.getX2Value(), y2 = prop.getY2Value();
    GeneralPath path = new GeneralPath();
    path.moveTo(x1, y1);
    path.lineTo(x1, y2);
    path.lineTo(x2, y2);
    path.lineTo(x2, y1);
    path.closePath();
    shapePath = path;
    // The shape changed, so the old bound is dropped and getExactBound rebuilds it on demand.
    exactBound = null;
  }

  /**
   * Builds the same path as setShape, but from any properties object and without touching this
   * instance's state.
   */
  public static GeneralPath createShape(RectangleProperties prop) {
    return createShape(prop.getX1Value(), prop.getY1Value(),
                       prop.getX2Value(), prop.getY2Value());
  }

  /**
   * Point order matches setShape, so both produce identical paths for the same corners.
   */
  public static GeneralPath createShape(float x1, float y1,
                                        float x2, float y2) {
    GeneralPath path = new GeneralPath();
    path.moveTo(x1, y1);
    path.lineTo(x1, y2);
    path.lineTo(x2, y2);
    path.lineTo(x2, y1);
    path.closePath();
    return path;
  }

  /**
   * Handle indices 0-7 are the four corners and four edge midpoints; handleDragged relies on
   * exactly this numbering, so the two methods must change together.
   */
  public MouseHandle[] getMouseHandles() {
    MouseHandle[] handles = null;
    List<MouseHandle> list = new ArrayList<MouseHandle> ();
    float x1 = prop.getX1Value(), y1 = prop.getY1Value(),
        x2 = prop.getX2Value(), y2 = prop.getY2Value();
    Point2D.Float p1 = new Point2D.Float(x1, y1), p2 = new Point2D.Float(x1, y2),
        p3 = new Point2D.Float(x2, y1), p4 = new Point2D.Float(x2, y2);
    list.add(new MouseHandle(0, 6, p1)); // 左上
    list.add(new MouseHandle(1, 7, p2)); // 左下
    list.add(new MouseHandle(2, 7, p3)); // 右上
    list.add(new MouseHandle(3, 6, p4)); // 右下
    list.add(new MouseHandle(4, 5, (p1.x + p3.x) / 2,
                             (p1.y + p3.y) / 2)); // 上
    list.add(new MouseHandle(5, 5, (p2.x + p4.x) / 2,
                             (p2.y + p4.y) / 2)); // 下
    list.add(new MouseHandle(6, 4, (p1.x + p2.x) / 2,
                             (p1.y + p2.y) / 2)); // 左
    list.add(new MouseHandle(7, 4, (p3.x + p4.x) / 2,
                             (p3.y + p4.y) / 2)); // 右
    // The gradient handles therefore always start at index 8, matching base in handleDragged.
    int i = list.size();        // ハンドル番号のベース値
    // Only area style 5 with a GradientPattern adds handles: pattern 0 with SimpleGradient gives
    // its two end points, and pattern 3 with RadialGradient gives its centre and a point on the
    // circle.
    switch (areaStyle.style) {
      case 5: // グラデーション
        if (areaStyle.option instanceof GradientPattern) {
          GradientPattern grad = (GradientPattern)areaStyle.option;
          switch (grad.pattern) {
            case 0:
              if (grad.option instanceof SimpleGradient) {
                SimpleGradient param = (SimpleGradient)grad.option;
                list.add(new MouseHandle(i, 27, param.x1, param.y1));
                list.add(new MouseHandle(i + 1, 27, param.x2, param.y2));
              }
              break;
            case 3:
              if (grad.option instanceof RadialGradient) {
                RadialGradient param = (RadialGradient)grad.option;
                list.add(new MouseHandle(i, 28, param.cx, param.cy));
                // The radius handle sits at distance radius to the right of the centre, which is
                // why handleDragged adds radius to dx before measuring.
                list.add(new MouseHandle(i + 1, 52, param.cx + param.radius, param.cy));
              }
              break;
          }
        }
        break;
    }
    handles = new MouseHandle[list.size()];
    if (list.size() > 0) {
      list.toArray(handles);
    }

    return handles;
  }

  /**
   * Applies a drag delta (dx, dy) to handle handleIndex; option bit 1 keeps the aspect ratio and
   * bit 2 keeps the centre fixed, and false means nothing was changed.
   */
  public boolean handleDragged(int handleIndex, float dx, float dy,
                               int option) {
    boolean center = (option & 2) != 0,
        proportion = (option & 1) != 0; // ハンドルドラッグのオプション
    float x1, y1, x2, y2, width = 0, height = 0,
        newX = 0, newY = 0, newCX = 0, newCY = 0;
    // Must equal the number of resize handles added first in getMouseHandles.
    int base = 8;

    if (handleIndex >= base) {     // グラデーションのハンドル
      switch (areaStyle.style) {
        case 5:
          if (areaStyle.option instanceof GradientPattern) {
            GradientPattern grad = (GradientPattern)areaStyle.option;
            switch (grad.pattern) {
              case 0:
                if (grad.option instanceof SimpleGradient) {
                  SimpleGradient param = (SimpleGradient)grad.option;
                  // Linear gradient handles move their end point by the delta; indices beyond the
                  // two known handles are rejected.
                  switch (handleIndex - base) {
                    case 0:
                      param.x1 += dx;
                      param.y1 += dy;
                      break;
                    case 1:
                      param.x2 += dx;
                      param.y2 += dy;
                      break;
                    default:
                      return false;
                  }
                  setGraphicData();
                  return true;
                }
                break;
              case 3:
                if (grad.option instanceof RadialGradient) {
                  RadialGradient param = (RadialGradient)grad.option;
                  switch (handleIndex - base) {
                    case 0:
                      param.cx += dx;
                      param.cy += dy;
                      break;
                    case 1:
                      // The handle starts at (radius, 0) from the centre, so after the drag it
                      // sits at (radius + dx, dy); e.g. radius 10, dx=-4, dy=8 gives sqrt(36 + 64)
                      // = 10.
                      dx += param.radius;
                      param.radius = (float)Math.sqrt(dx * dx + dy * dy);
                      break;
                    default:
                      return false;
                  }
                  setGraphicData();
                  return true;
                }
                break;
            }
          }
          break;
      }
      return false;
    }

    // Proportional scaling divides by the current width and height below, so a zero-sized side is
    // refused before any division.
    if (proportion && (prop.width == 0 || prop.height == 0)) {
      return false;
    }

    // 変更前の値
    x1 = prop.getX1Value();
    y1 = prop.getY1Value();
    x2 = prop.getX2Value();
    y2 = prop.getY2Value();

    // 変更後の値
    width = prop.width;
    height = prop.height;
    switch (handleIndex) {
      case 0: // 左上
        // newX/newY is the dragged corner's new position; in centre mode it may not reach or cross
        // the centre, otherwise the size would collapse or invert.
        newX = x1 + dx;
        newY = y1 + dy;
        if (center && (newX >= prop.cx || newY >= prop.cy)) {
          return false;
        }
        if (!center) {
          // Dragging the left edge right shrinks the width; e.g. width 100 and dx=30 gives 70,
          // while dx=130 gives |100-130| = 30 because the edge crossed the opposite side.
          width = Math.abs(prop.width - dx);
          height = Math.abs(prop.height - dy);
        }
        break;
      case 1: // 左下
        newX = x1 + dx;
        newY = y2 + dy;
        if (center && (newX >= prop.cx || newY <= prop.cy)) {
          return false;
        }
        if (!center) {
          width = Math.abs(prop.width - dx);
          height = Math.abs(prop.height + dy);
        }
        break;
      case 2: // 右上
        newX = x2 + dx;
        newY = y1 + dy;
        if (center && (newX <= prop.cx || newY >= prop.cy)) {
          return false;
        }
        if (!center) {
          width = Math.abs(prop.width + dx);
          height = Math.abs(prop.height - dy);
        }
        break;
      case 3: // 右下
        newX = x2 + dx;
        newY = y2 + dy;
        if (center && (newX <= prop.cx || newY <= prop.cy)) {
          return false;
        }
        if (!center) {
          width = Math.abs(prop.width + dx);
          height = Math.abs(prop.height + dy);
        }
        break;
      case 4: // 上
        // Edge handles are refused outright when the aspect ratio is fixed.
        if (proportion) {
          return false;
        }
        newY = y1 + dy;
        if (center && newY >= prop.cy) {
          return false;
        }
        if (!center) {
          height = Math.abs(prop.height - dy);
        }
        break;
      case 5: // 下
        if (proportion) {
          return false;
        }
        newY = y2 + dy;
        if (center && newY <= prop.cy) {
          return false;
        }
        if (!center) {
          height = Math.abs(prop.height + dy);
        }
        break;
      case 6: // 左
        if (proportion) {
          return false;
        }
        newX = x1 + dx;
        if (center && newX >= prop.cx) {
          return false;
        }
        if (!center) {
          width = Math.abs(prop.width - dx);
        }
        break;
      case 7: // 右
        if (proportion) {
          return false;
        }
        newX = x2 + dx;
        if (center && newX <= prop.cx) {
          return false;
        }
        if (!center) {
          width = Math.abs(prop.width + dx);
        }
        break;
    }

    // With the centre fixed, each moved axis gets twice the distance from the handle to the
    // centre; e.g. cx=50 and newX=20 gives width 60.
    if (center) {
      if ((handleIndex >= 0 && handleIndex <= 3) ||
          (handleIndex == 6 || handleIndex == 7)) {
        // x についての中心
        width = Math.abs(newX - prop.cx) * 2;
      }
      if ((handleIndex >= 0 && handleIndex <= 3) ||
          (handleIndex == 4 || handleIndex == 5)) {
        // y についての中心
        height = Math.abs(newY - prop.cy) * 2;
      }
    }
    // A zero width or height would make a degenerate rectangle and later ratios undefined, so the
    // drag is rejected.
    if (width == 0 || height == 0) {
      return false;
    }

    // width, height
    if (proportion) {
      // Ratios compare the proposed size with the current one; for a corner the smaller ratio
      // wins, e.g. 100x50 proposed as 150x60 gives 1.5 and 1.2, so width becomes 120 and height
      // stays 60.
      float wratio = width / prop.width;
      float hratio = height / prop.height;
      if (handleIndex >= 0 && handleIndex <= 3) {
        if (wratio > hratio) {
          width = prop.width * hratio;
        }
        else {
          height = prop.height * wratio;
        }
      }
      else if (handleIndex == 4 || handleIndex == 5) {
        width = prop.width * hratio;
      }
      else if (handleIndex == 6 || handleIndex == 7) {
        height = prop.height * wratio;
      }
    }

    // 座標計算
    if (center) {
      // In centre mode the top-left is derived from the unchanged centre and the new size.
      newCX = prop.cx;
      newCY = prop.cy;
      newX = prop.cx - width / 2;
      newY = prop.cy - height / 2;
    }
    else {
      switch (handleIndex) {
        case 0: // 左上
          // If the dragged left edge is still left of the fixed right edge, the rectangle ends at
          // x2; if it crossed over, the old right edge becomes the new left edge. The same rule
          // applies on the y axis against y2.
          if (newX <= x2) {
            newX = x2 - width;
          }
          else {
            newX = x2;
          }
          if (newY <= y2) {
            newY = y2 - height;
          }
          else {
            newY = y2;
          }
          break;
        case 1: // 左下
          if (newX <= x2) {
            newX = x2 - width;
          }
          else {
            newX = x2;
          }
          if (newY >= y1) {
            newY = y1;
          }
          else {
            newY = y1 - height;
          }
          break;
        case 2: // 右上
          if (newX >= x1) {
            newX = x1;
          }
          else {
            newX = x1 - width;
          }
          if (newY <= y2) {
            newY = y2 - height;
          }
          else {
            newY = y2;
          }
          break;
        case 3: // 右下
          if (newX >= x1) {
            newX = x1;
          }
          else {
            newX = x1 - width;
          }
          if (newY >= y1) {
            newY = y1;
          }
          else {
            newY = y1 - height;
          }
          break;
        case 4: // 上
          // While the dragged top stays above the bottom its position is the new top; otherwise
          // the old bottom becomes the top. The width is unchanged on edge drags, so x is
          // recentred on cx.
          if (newY <= y2) {
            newY = newY;
          }
          else {
            newY = y2;
          }
          newX = prop.cx - width / 2;
          break;
        case 5: // 下
          if (newY <= y1) {
            newY = newY;
          }
          else {
            newY = y1;
          }
          newX = prop.cx - width / 2;
          break;
        case 6: // 左
          if (newX <= x2) {
            newX = newX;
          }
          else {
            newX = x2;
          }
          newY = prop.cy - height / 2;
          break;
        case 7: // 右
          if (newX <= x1) {
            newX = newX;
          }
          else {
            newX = x1;
          }
          newY = prop.cy - height / 2;
          break;
      }
      // The properties keep centre and size rather than corners, so the new centre is derived from
      // the new top-left.
      newCX = newX + width / 2;
      newCY = newY + height / 2;
    }
    // prop is updated only after every rejection check, so a refused drag leaves the rectangle
    // untouched.
    prop.width = width;
    prop.height = height;
    prop.cx = newCX;
    prop.cy = newCY;
    setGraphicData();

    return true;
  }

  public void magnifyEx(float scale, float x, float y) {
    prop.magnifyEx(scale, x, y);
  }

  /**
   * Always reports success; the move is delegated to the properties object and then setGraphicData
   * is called.
   */
  public boolean translate(float dx, float dy) {
    prop.translate(dx, dy);
    setGraphicData();
    return true;
  }

  /**
   *  矩形内にこの矩形が含まれているかどうかの判定
   *  @param obj 矩形
   *  @return 判定結果（true の場合含まれている）
   */
  public boolean contains(RectangleObject obj) {
    float x1 = prop.getX1Value(), y1 = prop.getY1Value(),
        x2 = prop.getX2Value(), y2 = prop.getY2Value();
    RectangleProperties prop1 = (RectangleProperties)obj.getProperties();
    float ox1 = prop1.getX1Value(), oy1 = prop1.getY1Value(),
        ox2 = prop1.getX2Value(), oy2 = prop1.getY2Value();
    // Edges are inclusive: a rectangle sharing a border with this one still counts as contained.
    if (ox1 < x1 || ox2 > x2 || oy1 < y1 || oy2 > y2) {
      return false;
    }
    return true;
  }

  /**
   *  矩形内に円が含まれているかどうかの判定
   *  @param obj 円
   *  @return 判定結果（true の場合含まれている）
   */
  public boolean contains(CircleObject obj) {
    float x1 = prop.getX1Value(), y1 = prop.getY1Value(),
        x2 = prop.getX2Value(), y2 = prop.getY2Value();
    CircleProperties prop1 = (CircleProperties)obj.getProperties();
    // The circle is tested through its bounding square, cx ± radius and cy ± radius, against this
    // rectangle's edges.
    if (prop1.cx - prop1.radius < x1 || prop1.cx + prop1.radius > x2
        || prop1.cy - prop1.radius < y1 || prop1.cy + prop1.radius > y2) {
      return false;
    }
    return true;
  }

  /**
   *  点が矩形に含まれているかどうかの判定
   *  @param x float
   *  @param y float
   *  @return boolean
   */
  public boolean contains(float x, float y) {
    // Same as the widened test with all four margins zero, so points on the border count as
    // inside.
    return contains(x, y, 0, 0, 0, 0);
  }

  /**
   *  点が拡張された矩形に含まれているかどうかの判定
   *  @param x float
   *  @param y float
   *  @param left float 左側の拡張サイズ
   *  @param right float 右側の拡張サイズ
   *  @param top float 上側の拡張サイズ
   *  @param bottom float 下側の拡張サイズ
   *  @return boolean
   */
  public boolean contains(float x, float y, float left, float right, float top,
                          float bottom) {
    // Each margin pushes its own side outward; e.g. left=5 moves the left edge from 10 to 5, and a
    // negative margin pulls that side inward.
    float
        x1 = prop.getX1Value() - left,
        y1 = prop.getY1Value() - top,
        x2 = prop.getX2Value() + right,
        y2 = prop.getY2Value() + bottom;
    return x >= x1 && x <= x2 && y >= y1 && y <= y2;
  }

  /**
   *  矩形内に 2 点が含まれているかどうかの判定
   *  @param x1 x 座標値
   *  @param y1 y 座標値
   *  @param x2 x 座標値
   *  @param y2 y 座標値
   *  @return true の場合、矩形内に 2 点が含まれている
   */
  public boolean contains(float x1, float y1, float x2, float y2) {
    float sx1 = prop.getX1Value(), sy1 = prop.getY1Value(),
        sx2 = prop.getX2Value(), sy2 = prop.getY2Value();
    // Both points must lie inside, edges included; the box they span is then inside as well.
    return x1 >= sx1 && x1 <= sx2 && y1 >= sy1 && y1 <= sy2
        && x2 >= sx1 && x2 <= sx2 && y2 >= sy1 && y2 <= sy2;
  }

  /**
   *  指定した制限矩形内に収まるようにこの矩形を平行移動させる
   *  @param limit RectangleObject
   *  @return 座標が変更された場合は true、制限矩形外に出る場合は false
   */
  public boolean adjustLocationForContains(RectangleObject limit,
                                           Point2D.Float offset) {
    return adjustLocationForContains(limit, 0, 0, 0, 0, offset);
  }

  /**
   *  指定した制限矩形内に収まるようにこの矩形を平行移動させる
   *  @param limit RectangleObject
   *  @return 座標が変更された場合は true、制限矩形外に出る場合は false
   */
  public boolean adjustLocationForContains(RectangleObject limit) {
    return adjustLocationForContains(limit, 0, 0, 0, 0, null);
  }

  /**
   *  指定した制限矩形内に収まるようにこの矩形を拡張・平行移動させる
   *  @param limit RectangleObject
   *  @param left float 左側の拡張サイズ
   *  @param right float 右側の拡張サイズ
   *  @param top float 上側の拡張サイズ
   *  @param bottom float 下側の拡張サイズ
   *  @param offset Point2D.Float
   *  @return l 座標が変更された場合は true、制限矩形外に出る場合は false
   */
  public boolean adjustLocationForContains(RectangleObject limit,
                                           float left, float right,
                                           float top, float bottom,
                                           Point2D.Float offset) {
    // The rectangle starts at this object's top-left with its stored size; only its position can
    // change here.
    Rectangle2D.Float rect = new Rectangle2D.Float(
        prop.getX1Value(), prop.getY1Value(),
        prop.width, prop.height);
    Rectangle2D.Float rect1
        = adjustRectangleForContains(rect, limit, left, right, top, bottom);
    if (rect1 == null) {
      return false;
    }
    // The shift is the difference between the adjusted and the original top-left, and it is
    // applied with prop.translate so the size is kept.
    float dx = rect1.x - rect.x, dy = rect1.y - rect.y;
    prop.translate(dx, dy);
    setGraphicData();
    // offset is an optional output; when supplied it receives the applied shift, including a zero
    // shift.
    if (offset != null) {
      offset.x = dx;
      offset.y = dy;
    }
    return true;
  }

  /**
   *  指定した制限矩形内に収まるようにこの矩形を拡張・平行移動させる
   *  @param limit RectangleObject
   *  @param left float 左側の拡張サイズ
   *  @param right float 右側の拡張サイズ
   *  @param top float 上側の拡張サイズ
   *  @param bottom float 下側の拡張サイズ
   *  @return l 座標が変更された場合は true、制限矩形外に出る場合は false
   */
  public boolean adjustLocationForContains(RectangleObject limit,
                                           float left, float right,
                                           float top, float bottom) {
    return adjustLocationForContains(limit, left, right, top, bottom, null);
  }

  /**
   * 制限矩形内に評価対象の矩形が収まるように調整した Rectangle2D を
   * 生成する static メソッド
   * @param rect 評価対象の矩形
   * @param limit 制限矩形
   * @param left margin to left
   * @param right margin to right
   * @param top margin to top
   * @param bottom margin to bottom
   * @return 調整後のRectangle2D.Float、null は調整不可能
   */
  public static Rectangle2D.Float
      adjustRectangleForContains(Rectangle2D.Float rect,
                                 RectangleObject limit, float left,
                                 float right, float top, float bottom) {
    // Builds the edges from x, y, width and height, then widens them by the margins so the check
    // includes the surrounding space.
    float
        x1 = rect.x, y1 = rect.y,
        x2 = x1 + rect.width, y2 = y1 + rect.height; // 計算値も含む
    // マージン付きオブジェクトの矩形
    float
        mx1 = x1 - left,
        my1 = y1 - top,
        mx2 = x2 + right,
        my2 = y2 + bottom;
    // raw 値の座標に戻す
    float tx = mx1, ty = my1;
    // Swaps the coordinates when a negative size or margin leaves them reversed, so mx1 <= mx2 and
    // my1 <= my2.
    mx1 = Math.min(tx, mx2);
    my1 = Math.min(ty, my2);
    mx2 = Math.max(tx, mx2);
    my2 = Math.max(ty, my2);

    // 制限矩形の座標
    RectangleProperties prop = (RectangleProperties)limit.getProperties();
    float
        lx1 = prop.getX1Value(), ly1 = prop.getY1Value(),
        lx2 = prop.getX2Value(), ly2 = prop.getY2Value();

    // 矩形の辺が制限矩形内に均等位置にない場合の判定
    boolean
        wleft = mx1 < lx1, // left が制限矩形外
        wright = mx2 > lx2, // right が制限矩形外
        wtop = my1 < ly1, // top が制限矩形外
        wbottom = my2 > ly2; // bottom が制限矩形外

    // 移動もしくは拡張が不可能の場合
    if (wleft && wright && wtop && wbottom) {
      // Only when all four sides overflow is the fit impossible, and null tells callers to change
      // nothing.
      return null;
    }

    Rectangle2D.Float rect1 = new Rectangle2D.Float(
        rect.x, rect.y, rect.width, rect.height);
    // When both left and right overflow, x is left as it is; otherwise the rectangle shifts by the
    // overflow, e.g. limit 0..100 with right edge at 110 moves x back by 10.
    if (!wleft || !wright) {
      // 左右外はいずれか一方のみ存在
      if (wleft) {
        rect1.x += lx1 - mx1;
      }
      if (wright) {
        rect1.x -= mx2 - lx2;
      }
    }
    // The vertical axis follows the same rule as the horizontal one, using the top and bottom
    // overflow.
    if (!wtop || !wbottom) {
      // 上下外はいずれか一方のみ存在
      if (wtop) {
        rect1.y += ly1 - my1;
      }
      if (wbottom) {
        rect1.y -= my2 - ly2;
      }
    }
    return rect1;
  }

  /**
   *  ハンドルドラッグした場合の矩形サイズを制限矩形内に収まるように調整する
   *  @param limit RectangleObject 制限矩形
   *  @param base RectangleObject 拡張・縮小前のオブジェクト
   *  @param handle int ハンドル番号（0～7）
   *  @param option int Option for handle dragging（1: proportion, 2: center）
   *  @return l 調整した場合は true、調整不可能の場合は false
   */
  public boolean adjustRectangleForHandleDrag(RectangleObject limit,
                                              RectangleObject base,
                                              int handle,
                                              int option) {
    return adjustRectangleForHandleDrag(limit, base, handle, option,
                                        0, 0, 0, 0);
  }

  /**
   *  ハンドルドラッグした場合の矩形サイズを制限矩形内に収まるように調整する
   *  @param limit RectangleObject 制限矩形
   *  @param base RectangleObject 拡張・縮小前のオブジェクト
   *  @param handle int ハンドル番号（0～7）
   *  @param option int Option for handle dragging（1: proportion, 2: center）
   *  @param left float 左側の拡張サイズ
   *  @param right float 右側の拡張サイズ
   *  @param top float 上側の拡張サイズ
   *  @param bottom float 下側の拡張サイズ
   *  @return l 調整した場合は true、調整不可能の場合は false
   */
  public boolean adjustRectangleForHandleDrag(RectangleObject limit,
                                              RectangleObject base,
                                              int handle,
                                              int option,
                                              float left, float right,
                                              float top, float bottom) {
    // rect is the current, already dragged size of this object; rect1 is the size before the drag,
    // used only for aspect ratios.
    Rectangle2D.Float rect = new Rectangle2D.Float(
        prop.getX1Value(), prop.getY1Value(),
        prop.width, prop.height);
    // This local prop hides the field, so the field is written below through this.prop.
    RectangleProperties prop = (RectangleProperties)base.getProperties();
    Rectangle2D.Float rect1 = new Rectangle2D.Float(
        prop.getX1Value(), prop.getY1Value(),
        prop.width, prop.height);
    Rectangle2D.Float rect2
        = adjustRectangleForHandle(rect, limit, rect1,
                                   handle, option, left, right, top, bottom);
    if (rect2 == null) {
      return false;
    }

    // In centre mode the helper keeps the rectangle symmetric about the old centre, so only the
    // size is written and cx, cy stay put.
    boolean center = (option & 2) != 0;
    // 中心点を計算するため width, height の調整後にサイズ変更する
    this.prop.width = rect2.width;
    this.prop.height = rect2.height;
    if (!center) {
      this.prop.cx = rect2.x + rect2.width / 2;
      this.prop.cy = rect2.y + rect2.height / 2;
    }
    setGraphicData();
    return true;
  }

  /**
   *  制限矩形内のハンドルドラッグした場合のサイズを計算する static メソッド
   *  @param rect Rectangle2D.Float 評価対象の矩形
   *  @param limit RectangleObject 制限矩形
   *  @param base Rectangle2D.Float 拡張・縮小前の矩形
   *  @param handle int ハンドル番号（0～7）
   *  @param option int Option for handle dragging（1: proportion, 2: center）
   *  @param left float 左側の拡張サイズ
   *  @param right float 右側の拡張サイズ
   *  @param top float 上側の拡張サイズ
   *  @param bottom float 下側の拡張サイズ
   *  @return 調整後の Rectangle2D.Float
   */
  public static Rectangle2D.Float
      adjustRectangleForHandle(Rectangle2D.Float rect,
                               RectangleObject limit,
                               Rectangle2D.Float base,
                               int handle,
                               int option,
                               float left, float right, float top, float bottom) {
    // Unlike adjustRectangleForContains, this clips the size instead of only moving the rectangle,
    // and it never returns null.
    boolean
        center = (option & 2) != 0, // 指定ハンドルの対角位置を中心として固定させる
        proportion = (option & 1) != 0; // アスペクト比を固定
    float
        x1 = rect.x, y1 = rect.y,
        x2 = x1 + rect.width, y2 = y1 + rect.height; // 計算値も含む

    // マージン付きオブジェクトの矩形
    float
        mx1 = x1 - left,
        my1 = y1 - top,
        mx2 = x2 + right,
        my2 = y2 + bottom;
    // raw 値の座標に戻す
    float tx = mx1, ty = my1;
    // Reversed edges are normalised to min/max, as in adjustRectangleForContains.
    mx1 = Math.min(tx, mx2);
    my1 = Math.min(ty, my2);
    mx2 = Math.max(tx, mx2);
    my2 = Math.max(ty, my2);

    // 制限矩形の座標
    RectangleProperties prop = (RectangleProperties)limit.getProperties();
    float
        lx1 = prop.getX1Value(), ly1 = prop.getY1Value(),
        lx2 = prop.getX2Value(), ly2 = prop.getY2Value();

    // 矩形の辺が制限矩形内に均等位置にない場合の判定
    boolean
        wleft = mx1 < lx1, // left が制限矩形外
        wright = mx2 > lx2, // right が制限矩形外
        wtop = my1 < ly1, // top が制限矩形外
        wbottom = my2 > ly2; // bottom が制限矩形外

    Rectangle2D.Float rect1 = new Rectangle2D.Float(
        rect.x, rect.y, rect.width, rect.height);
    // アスペクト比固定で辺のハンドルの場合はなにもしない
    if (proportion && handle >= 4 && handle <= 7) { // 上下左右ハンドル
      // A fixed-ratio drag on an edge handle is returned unclipped.
      return rect1;
    }

    // 両方ともはみ出す場合は中心点に近い方をはみ出させる
    if (wleft && wright && center) {
      // With the centre fixed, clipping one side also clips the other by the same amount, so only
      // the side with the larger overflow is clipped; e.g. overflows of 10 left and 4 right shrink
      // the width by 20.
      if (lx1 - mx1 > mx2 - lx2) {
        wright = false;         // 平行移動させるためこちらを優先
      }
      else {
        wleft = false;
      }
    }
    // The left edge moves right by the overflow and the width shrinks with it; in centre mode the
    // width shrinks again so the right side moves in equally.
    if (wleft) {
      rect1.x += lx1 - mx1;
      rect1.width -= lx1 - mx1;
      if (center) {
        rect1.width -= lx1 - mx1;
      }
    }
    // The right overflow only cuts the width; in centre mode x also moves right by the same amount
    // so both sides shrink alike.
    if (wright) {
      rect1.width -= mx2 - lx2;
      if (center) {
        rect1.x += mx2 - lx2;
        rect1.width -= mx2 - lx2;
      }
    }

    if (wtop && wbottom && center) {
      if (ly1 - my1 > my2 - ly2) {
        wbottom = false;
      }
      else {
        wtop = false;
      }
    }
    if (wtop) {
      rect1.y += ly1 - my1;
      rect1.height -= ly1 - my1;
      if (center) {
        rect1.height -= ly1 - my1;
      }
    }
    if (wbottom) {
      rect1.height -= my2 - ly2;
      if (center) {
        rect1.y += my2 - ly2;
        rect1.height -= my2 - ly2;
      }
    }

    // アスペクト比
    if (proportion) {
      // The ratios are measured against the size before the drag, and a corner drag keeps the
      // smaller ratio so the result still fits the clipped box.
      float wratio = rect1.width / base.width, hratio = rect1.height / base.height;
      if (handle >= 0 && handle <= 3) {
        if (wratio > hratio) {
          rect1.width = base.width * hratio;
        }
        else {
          rect1.height = base.height * wratio;
        }
        // (bx, by) is the corner of the pre-drag rectangle opposite the dragged handle: handles 0
        // and 1 anchor on its right edge, handles 0 and 2 on its bottom edge.
        float bx = base.x, by = base.y;
        if (handle == 0 || handle == 1) {
          bx += base.width;
        }
        if (handle == 0 || handle == 2) {
          by += base.height;
        }
        // base 上のハンドル位置に近い方から大きくする
        if ((x1 + x2) / 2 < bx) {
          // When the rectangle's centre lies left of or above the anchor, it is placed to end at
          // the anchor so that the fixed corner does not move.
          rect1.x = bx - rect1.width;
        }
        if ((y1 + y2) / 2 < by) {
          rect1.y = by - rect1.height;
        }
      }
      else if (handle == 4 || handle == 5) { // 上下ハンドル
        rect1.width = base.width * hratio;
      }
      else if (handle == 6 || handle == 7) {
        rect1.height = base.height * wratio;
      }
    }

    return rect1;
  }

  /**
   *  幅と高さがともに正の場合に有効と判定する。
   *  true（有効）、false（無効）。
   */
  public boolean isValidData() {
    // A negative size from unsorted corners or a zero size after a drag both count as invalid.
    return prop.width > 0 && prop.height > 0;
  }

}
