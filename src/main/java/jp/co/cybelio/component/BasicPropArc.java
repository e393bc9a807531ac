/*
 * Holds the geometry and styling of a rotatable elliptic arc: its center, size, rotation, start
 * and end angles, and its line, arrow, fill and gradient settings. The angles in angle_start and
 * angle_end are measured from the center. initializeOtherItems (also run by maintainConsistency)
 * turns them into the Arc2D angles angle_start_mod and angle_extent_mod, and places the bounding
 * box x, y from the center. translate and magnify move the geometry and the gradient anchors
 * together, and magnify keeps both angle pairs in step. toGeneralPath, modifyForArrow and the two
 * arrow builders read those derived values to draw the arc and its arrowheads.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;

public class BasicPropArc extends AbstractBasicProperties
    implements Serializable {
  public static final String cvsid = "$Revision: 5.0 $";
  public String name; //objectの名前
  public double x;
  public double y;
  /**
   * The center, not x and y, is the reference point: initializeOtherItems and magnify rebuild x
   * and y from it as cx - width / 2 and cy - height / 2.
   */
  public double cx; //長円の中心点(座標系：実寸)
  public double cy;
  public double direction; //長円の回転した角度　
  public double width; //幅
  public double height; //高さ
  public double angle_start; // 開始角
  public double angle_end; // 　終了角
  /**
   * angle_start_mod and angle_extent_mod are derived Arc2D angles, rewritten by
   * initializeOtherItems and magnify; the extent is kept in [0, 360) by wrapping negative results.
   */
  public double angle_start_mod;
  public double angle_extent_mod;
  /**
   * Passed straight to Arc2D as its closure type; the default is Arc2D.OPEN.
   */
  public int arcType;
  public int lineWidth;
  public int lineWidthDot;
  public int lineType;
  public int arrowPos; //両方とも矢印であるのかを判定する
  public int arrowSide;
  public int arrowType;
  public double arrowAngle;
  public double arrowSize;
  public int curvePattern;
  public int curveTileType;
  public double curveTileLineWidth;
  public double curveTileLineDist;
  public int curveGradientI;
  public String curveColor1; //線の色　０，０，０
  public String curveColor2; //線の色
  public int fillingType;
  public boolean fillingOutline = true;

  public int grayScaleType;
  public int lineTileType;
  public double tileLineWidth;
  public double tileLineDistance;
  public String tileImageFilePath;
  public boolean tileImageFitting;
  public double gradientX1;
  public double gradientY1;
  public double gradientX2;
  public double gradientY2;
  public boolean gradientCyclic;
  public int gradientI;
  public int gradientX;
  public double roundGradientX;
  public double roundGradientY;
  public double roundGradientRadius;
  public String interiorBgColor;
  public String gradientColor1;
  public String gradientColor2;

  /**
   * The default angles 0 and 180 already agree with their derived values, because atan2 maps 0 and
   * 180 to themselves for any positive width and height.
   */
  public BasicPropArc() {
    name = "";
    x = 0.0;
    y = 0.0;
    cx = 0.0;
    cy = 0.0;
    direction = 0.0;
    width = 0.0;
    height = 0.0;
    angle_start = 0.0;
    angle_end = 180.0;

    angle_start_mod = 0.0;
    angle_extent_mod = 180.0;

    arcType = Arc2D.OPEN;
    lineWidth = 0; //線　の　太さ
    lineWidthDot = 1;
    lineType = 0;

    arrowPos = 0;
    arrowSide = 0;
    arrowType = 0;
    arrowAngle = 30;
    arrowSize = 80;

    curvePattern = 0;
    curveTileType = 0;
    curveTileLineWidth = 4;
    curveTileLineDist = 64;
    curveGradientI = 0;
    curveColor1 = "0,0,0";
    curveColor2 = "255,255,255";

    /**
     * 塗り潰しの形
     */
    fillingType = 0;

    /**
     * 境界の曲線を描くか否か
     */
    fillingOutline = true;

    grayScaleType = 0;
    lineTileType = 0;
    tileLineWidth = 4;
    tileLineDistance = 64;
    tileImageFilePath = "";
    tileImageFitting = false;
    gradientX1 = 0;
    gradientY1 = 0;
    gradientX2 = 100;
    gradientY2 = 0;
    gradientCyclic = false;
    gradientI = 0;
    gradientX = 0;

    // The radial gradient default is centered at 1000,1000 with radius 2000, in the same real-size
    // coordinates that translate and magnify shift.
    roundGradientX = 1000;
    roundGradientY = 1000;
    roundGradientRadius = 2000;
    interiorBgColor = "255,255,255";
    gradientColor1 = "255,255,192";
    gradientColor2 = "192,192,255";
  }

  @Override
public void copyProperties(AbstractBasicProperties abstractBasicProperties) {

    // The cast throws ClassCastException if a different properties type is passed. The name gets a
    // new String, which throws on a null name; the other strings share references, which is
    // harmless for immutable strings. prevDirection is not copied and keeps this object's value.
    BasicPropArc rect = (BasicPropArc) abstractBasicProperties;
    name = new String(rect.name); //名前
    x = rect.x;
    y = rect.y;
    cx = rect.cx;
    cy = rect.cy;
    direction = rect.direction;
    width = rect.width;
    height = rect.height;
    angle_start = rect.angle_start;
    angle_end = rect.angle_end;
    angle_start_mod = rect.angle_start_mod;
    angle_extent_mod = rect.angle_extent_mod;


    arcType = rect.arcType;
    lineWidth = rect.lineWidth; //線　の　太さ
    lineWidthDot = rect.lineWidthDot;
    lineType = rect.lineType;  //線の種類

    arrowPos = rect.arrowPos; //両方とも矢印であるのかを判定する
    arrowSide = rect.arrowSide;
    arrowType = rect.arrowType;
    arrowAngle = rect.arrowAngle;
    arrowSize = rect.arrowSize;

    curvePattern = rect.curvePattern;
    curveTileType = rect.curveTileType;
    curveTileLineWidth = rect.curveTileLineWidth;
    curveTileLineDist = rect.curveTileLineDist;
    curveGradientI = rect.curveGradientI;
    curveColor1 = rect.curveColor1;
    curveColor2 = rect.curveColor2;


    fillingType = rect.fillingType;
    fillingOutline = rect.fillingOutline;

    grayScaleType = rect.grayScaleType;
    lineTileType = rect.lineTileType;
    tileLineWidth = rect.tileLineWidth;
    tileLineDistance = rect.tileLineDistance;
    tileImageFilePath = rect.tileImageFilePath;
    tileImageFitting = rect.tileImageFitting;
    gradientX1 = rect.gradientX1;
    gradientY1 = rect.gradientY1;
    gradientX2 = rect.gradientX2;
    gradientY2 = rect.gradientY2;
    gradientCyclic = rect.gradientCyclic;
    gradientI = rect.gradientI;
    gradientX = rect.gradientX;

    roundGradientX = rect.roundGradientX;
    roundGradientY = rect.roundGradientY;
    roundGradientRadius = rect.roundGradientRadius;
    interiorBgColor = rect.interiorBgColor;
    gradientColor1 = rect.gradientColor1;
    gradientColor2 = rect.gradientColor2;
  }

  @Override
public void initializeOtherItems() {
    // The bounding box is centered on cx, cy. Any x or y set directly through setSpecificItem is
    // overwritten here.
    x = cx - width / 2;
    y = cy - height / 2;

    double startRad = Math.toRadians(angle_start);
    double endRad = Math.toRadians(angle_end);

    // Converts an angle seen from the center into the parametric angle Arc2D expects, using tan t
    // = (width / height) tan θ. Example: width 200, height 100, angle_start 45 gives
    // atan2(0.707*200, 0.707*100) = atan2(2, 1) ≈ 63.43 degrees.
    angle_start_mod = Math.toDegrees(Math.atan2(Math.sin(startRad) * width,
                                                Math.cos(startRad) * height));

    angle_extent_mod = Math.toDegrees(Math.atan2(Math.sin(endRad) * width,
                                                 Math.cos(endRad) * height))
        - angle_start_mod;

    // atan2 returns values in (-180, 180], so the difference can be negative. Example: start 180
    // and end 90 give 90 - 180 = -90, which wraps to 270, going counter-clockwise from start to
    // end.
    if (angle_extent_mod < 0.0) {
      angle_extent_mod += 360.0;
    }
  }

  /**
   * 実寸で位置移動
   */
  @Override
public void translate(double x, double y) {
    // The gradient anchors move with the shape so fills stay attached to it. roundGradientRadius
    // is a distance, so it is not changed.
    this.x += x;
    this.y += y;
    cx += x;
    cy += y;
    gradientX1 += x;
    gradientY1 += y;
    gradientX2 += x;
    gradientY2 += y;
    roundGradientX += x;
    roundGradientY += y;
  }

   /**
    * The rotation in radians left by the last magnify call, negated like direction. Only magnify
    * writes it, and it hands it to Geometry.magnifyOval on the next call.
    */
   double prevDirection =0.0;
  @Override
public void magnify(double basePointX, double basePointY, double scaleX,
                      double scaleY) {
    // A zero scale on either axis would collapse the ellipse and make the angle conversions below
    // meaningless, so the call does nothing.
    if (scaleX == 0 || scaleY == 0) {
      return;
    }

    Point2D.Double pt = new Point2D.Double();
    // The rotation is negated on the way in and on the way out. The new width and height come back
    // in pt, and the returned radians become the new direction.
    double directionRad = Geometry.magnifyOval(width, height,
                                               -Math.toRadians(direction),
                                               scaleX, scaleY, pt,prevDirection);
    width = pt.x;
    height = pt.y;
    direction = -Math.toDegrees(directionRad);

    // Only the center is scaled about the base point; the bounding box is then rebuilt around it
    // from the new size.
    cx = basePointX + (cx - basePointX) * scaleX;
    cy = basePointY + (cy - basePointY) * scaleY;
    x = cx - width / 2;
    y = cy - height / 2;

    gradientX1 = (gradientX1 - basePointX) * scaleX + basePointX;
    gradientY1 = (gradientY1 - basePointY) * scaleY + basePointY;
    gradientX2 = (gradientX2 - basePointX) * scaleX + basePointX;
    gradientY2 = (gradientY2 - basePointY) * scaleY + basePointY;
    roundGradientX = (roundGradientX - basePointX) * scaleX + basePointX;
    roundGradientY = (roundGradientY - basePointY) * scaleY + basePointY;
    // The radius is scaled by the geometric mean of the two factors. Example: scaleX 4, scaleY 1
    // doubles it, while 2 and 0.5 leave it unchanged.
    roundGradientRadius *= Math.sqrt(Math.abs(scaleX * scaleY));

    // The stored angles are negated so that cos and sin are in y-down coordinates, where each axis
    // can be scaled on its own. The following atan2 negates the sine back.
    double startRad = -Math.toRadians(angle_start_mod);
    double endRad = -Math.toRadians(angle_start_mod + angle_extent_mod);

    double startCos = Math.cos(startRad) * scaleX;
    double startSin = Math.sin(startRad) * scaleY;
    double endCos = Math.cos(endRad) * scaleX;
    double endSin = Math.sin(endRad) * scaleY;

    // The new parametric angles come from the scaled unit-circle point. For a mirror with scaleX
    // -1 and scaleY 1, a start of 30 gives startCos -0.866 and startSin -0.5, so atan2(0.5,
    // -0.866) = 150 degrees.
    angle_start_mod = Math.toDegrees(Math.atan2( -startSin, startCos));
    angle_extent_mod = Math.toDegrees(Math.atan2( -endSin, endCos)) -
        angle_start_mod;

    if (angle_extent_mod < 0.0) {
      angle_extent_mod += 360.0;
    }

    // Multiplying the parametric cos and sin by the new width and height turns them back into
    // angles seen from the center, so angle_start and angle_end agree with the updated mod angles.
    // angle_end is not wrapped and stays in (-180, 180].
    double startCosMod = startCos * width;
    double startSinMod = startSin * height;

    double endCosMod = endCos * width;
    double endSinMod = endSin * height;

    angle_start = Math.toDegrees(Math.atan2( -startSinMod, startCosMod));
    angle_end = Math.toDegrees(Math.atan2( -endSinMod, endCosMod));
    // Stored after direction has been updated, so the next magnify starts from this result.
    prevDirection = -Math.toRadians(direction);
  }

  @Override
public String getName(){
    return "Arc";
  }

  public int getCurvePattern(){
      return curvePattern;
  }

  public int getFillingType(){
      return fillingType;
  }

  @Override
public String toString() {
    return "Elliptic Arc";
  }

  /**
   * 素材であるかないかの判別
   */
  public boolean isTextComponent(){ return false; }
  public boolean isImageComponent(){ return false;}
  public boolean isGraphicComponent(){ return true;}

public boolean isRotated() {
    // This returns true when direction is not exactly 0.0.
    return direction != 0.0;
  }

public double getRotationAngle() {
    return direction;
  }

/**
 * Builds the unrotated arc inside the box x, y, width, height and then rotates it about the center
 * by -direction. The result is right only while x and y match the center, as initializeOtherItems
 * and magnify leave them.
 */
public GeneralPath toGeneralPath() {
    Arc2D.Double arc = new Arc2D.Double(x, y, width, height,
                                        angle_start_mod, angle_extent_mod, arcType);
    GeneralPath path = new GeneralPath(arc);
    path.transform(AffineTransform.getRotateInstance( -Math.toRadians(direction),
        cx, cy));
    return path;
  }

  public GeneralPath getStartArrow(double x0, double y0, Point2D.Double pt,
                                   double directionRad) {
    // The arrow path is built before arrowPos is checked. It is returned only when arrowPos is 2
    // or 3, which are the values that also make modifyForArrow trim the start.
    GeneralPath arrow = Arrow.createArrowPath(arrowType, arrowSide, (float)
                                              arrowSize, arrowAngle, (float) getLineWidth());
    if (arrowPos == 2 ||
        arrowPos == 3) {
      double vivoX = 0, vivoY = 0;
      boolean out = true;
      // For the start end, arrowSide 1 or 4 sets out to false; getEndArrow uses 1 or 3 instead.
      if (arrowSide == 1 || arrowSide == 4) {
        out = false;
      }
      // For arrowType 0 or 1 the direction is the ellipse tangent at (x0, y0): (-dy * width /
      // height, dx * height / width), where dx and dy are offsets from the center. Other types
      // point from pt to (x0, y0) instead.
      if (arrowType <= 1) {
        vivoX = -(y0 - cy) * width / height;
        vivoY = (x0 - cx) * height / width;
      } else {
        vivoX = x0 - pt.x;
        vivoY = y0 - pt.y;
      }
      // The point is given in the unrotated frame, so both the point and the direction vector are
      // turned by directionRad before the arrow is placed.
      Point2D.Double vivo2 = Geometry.rotate(cx, cy, directionRad, x0, y0);
      Point2D.Double vivo_vect = Geometry.rotate(directionRad, vivoX, vivoY);
      Geometry.setArrow(arrow, vivo2.x, vivo2.y, vivo_vect.x, vivo_vect.y,
                        Arrow.isSolid(arrowType), out, null);
    } else {
      return null;
    }
    return arrow;
  }

  public GeneralPath getEndArrow(double x1, double y1, Point2D.Double pt,
                                 double directionRad) {
    // Same as getStartArrow, but for arrowPos 1 or 3. The tangent has the opposite sign, so the
    // arrow faces the other way along the curve.
    GeneralPath arrow = Arrow.createArrowPath(arrowType, arrowSide, (float)
                                              arrowSize, arrowAngle, (float) getLineWidth());

    if (arrowPos == 1 || arrowPos == 3) {
      double vivoX = 0, vivoY = 0;
      boolean out = true;
      if (arrowSide == 1 || arrowSide == 3) {
        out = false;
      }

      // At (x1, y1) the tangent is (dy * width / height, -dx * height / width), the negation of
      // the start case.
      if (arrowType <= 1) {
        vivoX = (y1 - cy) * width / height;
        vivoY = -(x1 - cx) * height / width;
      } else {
        vivoX = x1 - pt.x;
        vivoY = y1 - pt.y;

      }
      Point2D.Double vivo2 = Geometry.rotate(cx, cy, directionRad, x1, y1);
      Point2D.Double vivo_vect = Geometry.rotate(directionRad, vivoX, vivoY);
      Geometry.setArrow(arrow, vivo2.x, vivo2.y, vivo_vect.x, vivo_vect.y,
                        Arrow.isSolid(arrowType), out, null);
    } else {
      return null;
    }
    return arrow;
  }

  public Arc2D.Double modifyForArrow(double startX0, double startY0,
                                     double endX0, double endY0,
                                     Point2D.Double startPoint,
                                     Point2D.Double endPoint) {
    double startCutAngle = 0.0, endCutAngle = 0.0;
    // The cut size depends on the arrow shape and the line width. cutArcEnd turns it into an
    // angle, in degrees, to trim from that end.
    double cutOffSize = Arrow.getCutOffSize(arrowType, arrowSize, arrowAngle,
                                            lineWidth);

    if (arrowPos == 2 || arrowPos == 3) {
      startCutAngle = Geometry.cutArcEnd(startX0 - cx, startY0 - cy, width,
                                         height,
                                         cutOffSize);
    }
    if (arrowPos == 1 || arrowPos == 3) {
      endCutAngle = Geometry.cutArcEnd(endX0 - cx, endY0 - cy, width, height,
                                       cutOffSize);
    }

    // 両端の切り取り角が弧の範囲を超える場合は均等に減らす
    if (startCutAngle + endCutAngle > angle_extent_mod) {
      // Example: extent 40 with cuts 30 and 20 leaves an excess of 10, so each cut drops by 5 to
      // 25 and 15, and the remaining extent is 0.
      double margin = (startCutAngle + endCutAngle - angle_extent_mod) / 2.0;
      startCutAngle -= margin;
      endCutAngle -= margin;
    }

    // The trimmed end angles are negated so that the cos and sin below give y-down points on the
    // unrotated ellipse.
    double startRad = -Math.toRadians(angle_start_mod + startCutAngle);
    double endRad = -Math.toRadians( (angle_start_mod + angle_extent_mod) -
                                    endCutAngle);

    // Each point is filled only when the caller passes one in. The points are in the unrotated
    // frame, like the returned arc, so the caller must apply direction itself.
    if (startPoint != null) {
      startPoint.setLocation(cx + width * Math.cos(startRad) * 0.5,
                             cy + height * Math.sin(startRad) * 0.5);
    }
    if (endPoint != null) {
      endPoint.setLocation(cx + width * Math.cos(endRad) * 0.5,
                           cy + height * Math.sin(endRad) * 0.5);
    }

    return new Arc2D.Double(x, y, width, height, angle_start_mod +
                            startCutAngle,
                            (angle_extent_mod - startCutAngle) - endCutAngle,
                            arcType);
  }

  @Override
  protected boolean setSpecificItem(String fieldName, String fieldVal) throws
          IllegalAccessException {

    // The superclass gets the first chance at each field name; only names it does not handle reach
    // the chain below. An unknown name leaves flag false.
    boolean flag = super.setSpecificItem(fieldName, fieldVal);
    if (flag == true) {
      return flag;
    }

flag=false;
           // Numeric values go through Integer.parseInt or Double.parseDouble, which throw
           // NumberFormatException on bad text. name, direction, fillingType, height, lineType,
           // lineWidth, width, x and y set no flag.
           if ( "name".equals( fieldName ) ) {
            name = fieldVal;
            flag = true;
        } else
            if ( "curveColor1".equals( fieldName ) ) {
            curveColor1 = fieldVal;
            setFlag( 2L );
            flag = true;
        } else
            if ( "curveColor2".equals( fieldName ) ) {
            curveColor2 = fieldVal;
            setFlag( 131074L );
            flag = true;
        } else
            if ( "curveGradientI".equals( fieldName ) ) {
            // Each setFlag call passes a fixed mask for the kind of change. The chain keeps these
            // masks as given, and different fields share some of them.
            curveGradientI = Integer.parseInt( fieldVal );
            setFlag( 6L );
            flag = true;
        } else
            if ( "curvePattern".equals( fieldName ) ) {
            curvePattern = Integer.parseInt( fieldVal );
            setFlag( 2L );
            flag = true;
        } else
            if ( "curveTileLineDist".equals( fieldName ) ) {
            curveTileLineDist = Double.parseDouble( fieldVal );
            setFlag( 16L );
            flag = true;
        } else
            if ( "curveTileLineWidth".equals( fieldName ) ) {
            curveTileLineWidth = Double.parseDouble( fieldVal );
            setFlag( 16L );
            flag = true;
        } else
            if ( "curveTileType".equals( fieldName ) ) {
            curveTileType = Integer.parseInt( fieldVal );
            setFlag( 16L );
            flag = true;
        } else
            if ( "cx".equals( fieldName ) ) {
            cx = Double.parseDouble( fieldVal );
            setFlag( 1034L );
            flag = true;
        } else
            if ( "cy".equals( fieldName ) ) {
            cy= Double.parseDouble( fieldVal );
            setFlag( 1034L );
            flag = true;
        } else


    if ("direction".equals(fieldName)) {
      direction = Double.parseDouble(fieldVal);
 flag = true;
    }

     else
            if ( "fillingOutline".equals( fieldName ) ) {
           // Boolean.valueOf gives true only for "true" in any case, and false for anything else.
           // The flag is set only when the outline is switched off.
           fillingOutline = Boolean.valueOf( fieldVal );
            if (fillingOutline == false) {
                setFlag( 524288L );
       }
 flag = true;
        } else
            if ( "fillingType".equals( fieldName ) ) {
            fillingType = Integer.parseInt( fieldVal );
            flag = true;
        } else
    if ("gradientColor1".equals(fieldName)) {
      gradientColor1 = fieldVal;
      setFlag( 10L );
      flag = true;
    } else
            if ( "gradientColor2".equals( fieldName ) ) {
            gradientColor2 = fieldVal;
            setFlag( 10L );
            flag = true;
        } else
            if ( "gradientCyclic".equals( fieldName ) ) {
            gradientCyclic = Boolean.valueOf(fieldVal);
            setFlag( 10L );
            flag = true;
        } else
            if ( "gradientI".equals( fieldName ) ) {
            gradientI = Integer.parseInt( fieldVal );
            setFlag( 10L );
            flag = true;
        } else
            if ( "gradientX".equals( fieldName ) ) {
            gradientX = Integer.parseInt( fieldVal );
            setFlag( 522L );
            flag = true;
        } else
            if ( "gradientX1".equals( fieldName ) ) {
            gradientX1 =Double.parseDouble(fieldVal);
            setFlag( 138L );
            flag = true;
        } else
            if ( "gradientX2".equals( fieldName ) ) {
      gradientX2 = Double.parseDouble(fieldVal);
            setFlag( 138L );
            flag = true;
        } else
            if ( "gradientY1".equals( fieldName ) ) {
            gradientY1 = Double.parseDouble(fieldVal);
            setFlag( 138L );
            flag = true;
        } else
            if ( "gradientY2".equals( fieldName ) ) {
           gradientY2 = Double.parseDouble(fieldVal);
            setFlag( 138L );
 flag = true;
        } else
            if ( "grayScaleType".equals( fieldName ) ) {
            grayScaleType = Integer.parseInt( fieldVal );
            setFlag( 64L );
            flag = true;
        } else
    if ("height".equals(fieldName)) {
      // Setting width or height here does not recompute the bounding box or the derived angles;
      // maintainConsistency does that by calling initializeOtherItems.
      height = Double.parseDouble(fieldVal);
      flag = true;
    } else
            if ( "interiorBgColor".equals( fieldName ) ) {
           interiorBgColor = fieldVal;
            setFlag( 262146L );
           flag = true;
        } else
            if ( "lineTileType".equals( fieldName ) ) {
            lineTileType = Integer.parseInt( fieldVal );
            setFlag( 32L );
            flag = true;
        } else
            if ( "lineType".equals( fieldName ) ) {
            lineType = Integer.parseInt( fieldVal );
            flag = true;
        } else
    if ("lineWidth".equals(fieldName)) {
      lineWidth = Integer.parseInt(fieldVal);
      flag = true;
    } else
            if ( "lineWidthDot".equals( fieldName ) ) {
            lineWidthDot = Integer.parseInt( fieldVal );
            setFlag( 4096L );
            flag = true;
        } else
            if ( "roundGradientRadius".equals( fieldName ) ) {
            roundGradientRadius = Double.parseDouble(fieldVal);
            setFlag( 2058L );
           flag = true;
        } else
            if ( "roundGradientX".equals( fieldName ) ) {
            roundGradientX =Double.parseDouble(fieldVal);
            setFlag( 1034L );
            flag = true;
        } else
            if ( "roundGradientY".equals( fieldName ) ) {
            roundGradientY = Double.parseDouble(fieldVal);
            setFlag( 1034L );
          flag = true;
        } else
            if ( "tileImageFilePath".equals( fieldName ) ) {
            tileImageFilePath = fieldVal;
            setFlag( 65536L );
            flag = true;
        } else
            if ( "tileImageFitting".equals( fieldName ) ) {
            tileImageFitting = Boolean.valueOf( fieldVal );
            setFlag( 65536L );
            flag = true;
        } else
            if ( "tileLineDistance".equals( fieldName ) ) {
            tileLineDistance = Double.parseDouble( fieldVal );
           setFlag( 32L );
           flag = true;
        } else
            if ( "tileLineWidth".equals( fieldName ) ) {
            tileLineWidth = Double.parseDouble( fieldVal );
            setFlag( 32L );
            flag = true;
        } else
            if ( "width".equals( fieldName ) ) {
           width= Double.parseDouble( fieldVal );
            flag = true;
        } else
            if ( "x".equals( fieldName ) ) {
           x= Double.parseDouble( fieldVal );
           flag = true;
        } else
            if ( "y".equals( fieldName ) ) {
            y = Double.parseDouble( fieldVal );
            flag = true;
          }

  return flag;
  }

  @Override
  public int checkAttrConsistent() {

    // The checks run in order: superclass, then line, filling and arrow. The first non-zero code
    // is returned and later checks are skipped, so 0 means every check passed.
    int nReturnValue_500 = super.checkAttrConsistent();
    if (nReturnValue_500 != 0) {
      return nReturnValue_500;
    }

    nReturnValue_500 = checkLineConsistent(fillingOutline, curvePattern,
                                           lineWidth);
    if (nReturnValue_500 != 0) {
      return nReturnValue_500;
    }

    nReturnValue_500 = checkFillingConsistent(fillingType);
    if (nReturnValue_500 != 0) {
      return nReturnValue_500;
    }

    return checkArrowConsistent(arrowPos, arrowSize);
  }

  @Override
  protected void maintainConsistency() {
    // Rebuilds x, y and the derived Arc2D angles from the center, size and raw angles after fields
    // have been changed.
    initializeOtherItems();
  }
 }
