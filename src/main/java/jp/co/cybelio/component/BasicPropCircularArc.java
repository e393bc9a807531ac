/*
 * Holds the editable attributes of one circular arc (centre, radius, start and end angles, line,
 * arrow and fill settings) and turns them into drawing geometry. Attribute strings reach
 * setSpecificItem, which parses each value, stores it and, for most names, raises a change flag.
 * maintainConsistency calls initializeOtherItems to derive the normalized start angle and the
 * counter-clockwise extent. toGeneralPath, modifyForArrow and the arrow builders read those
 * derived angles, so initializeOtherItems must run after angle_start or angle_end change, or they
 * draw from stale values. translate and magnify move or scale the centre together with the
 * gradient anchors.
 */
package jp.co.cybelio.component;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;

public class BasicPropCircularArc extends AbstractBasicProperties
  implements Serializable {

  public static final String cvsid = "$Revision: 5.0 $";
  //--- context attributes
  public String name = "";
  public double cx = 0;
  public double cy = 0;
  public double radius = 0;
  public double angle_start = 0;
  /**
   * Angles are in degrees as Arc2D reads them: 0 at three o'clock, growing counter-clockwise on
   * screen; with the default start of 0 the arc is a half circle.
   */
  public double angle_end = 180;
  //--- other items (computed)
  public double angle_start_mod = 0;
  /**
   * Derived by initializeOtherItems; the extent is kept in 0..360. The defaults already match
   * start 0 and end 180, so a fresh object draws correctly before the first initialization.
   */
  public double angle_extent_mod = 180;

  //--- line attributes
  public int arcType = Arc2D.OPEN; // Open, Chord, Pie
  public int lineWidth = 0;
  public int lineWidthDot = 1;  // line pattern on display
  public int lineType = 0;
  /**
   * In the code below, 2 means start arrow only, 1 end arrow only, 3 both; any other value gives
   * no arrow, and modifyForArrow then cuts nothing.
   */
  public int arrowPos = 0;
  /**
   * Side 1 makes both heads point outward, 4 only the start head and 3 only the end head; every
   * other value keeps them internal.
   */
  public int arrowSide = 0;
  /**
   * Types up to 1 are aimed along the circle's tangent; larger types are aimed along the chord to
   * a nearby arc point.
   */
  public int arrowType = 0;
  public double arrowAngle = 30;   // in degree
  public double arrowSize = 80;
  public int curvePattern = 0; // line, tile or gradation
  // CURVE_PATTERN_TILE case
  public int curveTileType = 0;
  public double curveTileLineWidth = 4;
  public double curveTileLineDist = 64;
  // CURVE_PATTERN_GRADATION case
  public int curveGradientI = 0; 
  public String curveColor1 = "0,0,0";
  public String curveColor2 = "255,255,255"; 

  //--- filling attributes
  public int fillingType = 0;
  public boolean fillingOutline = true;  // frame is drawn
  public int grayScaleType = 0;
  // FILL_TYPE_TILE/GRADIENT
  public int lineTileType = 0;
  public double tileLineWidth = 4;
  public double tileLineDistance = 64;
  // FILL_TYPE_TILE_IMAGE
  public String tileImageFilePath = "";
  public boolean tileImageFitting = false;
  // FILL_TYPE_GRADIENT
  public double gradientX1 = 0;
  public double gradientY1 = 0;
  public double gradientX2 = 100;
  public double gradientY2 = 0;
  public boolean gradientCyclic = false;
  public int gradientI = 0;
  // FILL_TYPE_ROUND_GRADIENT
  public int gradientX = 0;
  public double roundGradientX = 1000;
  public double roundGradientY = 1000;
  public double roundGradientRadius = 2000;
  // FILL_TYPE_TILE/GRADIENT/TILE_IMG/ROUND_GRADIENT
  public String interiorBgColor = "255,255,255";
  public String gradientColor1 = "255,255,192";
  public String gradientColor2 = "192,192,255";

  //----------------------------------------------------
  // methods:
  //----------------------------------------------------
  // init
  public BasicPropCircularArc() {
  }

  //----------------------------------------------------
  // copy all properties.
  public void copyProperties(AbstractBasicProperties base) {
    // Throws ClassCastException if base is a different property class. Strings other than name are
    // shared, which is harmless because Java strings are immutable.
    BasicPropCircularArc prop = (BasicPropCircularArc) base;
    name = new String(prop.name);
    cx = prop.cx;
    cy = prop.cy;
    radius = prop.radius;
    angle_start = prop.angle_start;
    angle_end = prop.angle_end;
    // The derived angles are copied as well, so the copy draws correctly without running
    // initializeOtherItems again.
    angle_start_mod = prop.angle_start_mod;
    angle_extent_mod = prop.angle_extent_mod;
    //--- line attributes
    arcType = prop.arcType;
    lineWidth = prop.lineWidth;  
    lineWidthDot = prop.lineWidthDot;
    lineType = prop.lineType;   
    arrowPos = prop.arrowPos;  
    arrowSide = prop.arrowSide; 
    arrowType = prop.arrowType; 
    arrowAngle = prop.arrowAngle;
    arrowSize = prop.arrowSize;   
    curvePattern = prop.curvePattern;
    curveTileType = prop.curveTileType;
    curveTileLineWidth = prop.curveTileLineWidth;
    curveTileLineDist = prop.curveTileLineDist;
    curveGradientI = prop.curveGradientI;
    curveColor1 = prop.curveColor1;
    curveColor2 = prop.curveColor2;
    //--- filling attributes
    fillingType = prop.fillingType;
    fillingOutline = prop.fillingOutline;
    grayScaleType = prop.grayScaleType;
    lineTileType = prop.lineTileType;
    tileLineWidth = prop.tileLineWidth;
    tileLineDistance = prop.tileLineDistance;
    tileImageFilePath = prop.tileImageFilePath;
    tileImageFitting = prop.tileImageFitting;
    gradientX1 = prop.gradientX1;
    gradientY1 = prop.gradientY1;
    gradientX2 = prop.gradientX2;
    gradientY2 = prop.gradientY2;
    gradientCyclic = prop.gradientCyclic;
    gradientI = prop.gradientI;
    gradientX = prop.gradientX;
    roundGradientX = prop.roundGradientX;
    roundGradientY = prop.roundGradientY;
    roundGradientRadius = prop.roundGradientRadius;
    interiorBgColor = prop.interiorBgColor;
    gradientColor1 = prop.gradientColor1;
    gradientColor2 = prop.gradientColor2;
    
  }    

  //----------------------------------------------------
  // normalize start angle and compute extent (0 to 360).
  public void initializeOtherItems() {
    double sin, cos;
    // start angle
    sin = Math.sin(Math.toRadians(angle_start));
    cos = Math.cos(Math.toRadians(angle_start));
    // Going through sin, cos and atan2 maps any angle into -180..180, e.g. 450 becomes 90 and -270
    // also becomes 90.
    angle_start_mod = Math.toDegrees(Math.atan2(sin, cos));
    // end angle
    sin = Math.sin(Math.toRadians(angle_end));
    cos = Math.cos(Math.toRadians(angle_end));
    angle_extent_mod = Math.toDegrees(Math.atan2(sin, cos));
    // Extent is end minus start, wrapped into 0..360 so the arc always runs counter-clockwise.
    // Example: start 90 and end 0 give -90, then 270. Identical start and end give extent 0.
    angle_extent_mod -= angle_start_mod;
    if (angle_extent_mod<0) { 
      angle_extent_mod += 360; 
    }
  }
    
  //----------------------------------------------------
  // Translate
  //----------------------------------------------------
  public void translate(double dx, double dy) {
    // The gradient anchors move with the shape so the fill stays in place relative to it. Radius,
    // angles and roundGradientRadius are unchanged.
    cx += dx;
    cy += dy;
    gradientX1 += dx;
    gradientY1 += dy;
    gradientX2 += dx;
    gradientY2 += dy;
    roundGradientX += dx;
    roundGradientY += dy;
  }

  //----------------------------------------------------
  // magnify 
  // Note: in case of scaleX != scaleY, assume scaleX == scaleY (do not check)
  //----------------------------------------------------
  public void magnify(double x, double y, double scaleX, double scaleY) {
    // A zero factor would collapse the shape, so the whole call is ignored and nothing changes.
    if ((scaleX == 0) || (scaleY == 0)) return;
    // A circle cannot scale unevenly, so only scaleX is applied to the radius; the center and
    // the gradient points follow both factors.
    double scale = scaleX;

    // Scaling about (x, y): with x = 0, cx = 100 and scale 2 the centre moves to 200. The x
    // coordinate uses scaleX and the y coordinate uses scaleY.
    cx = x + (cx - x) * scale;
    cy = y + (cy - y) * scaleY;
    radius *= scale;

    //--- gradient fill
    gradientX1 = x + (gradientX1 - x) * scaleX;
    gradientY1 = y + (gradientY1 - y) * scaleY;
    gradientX2 = x + (gradientX2 - x) * scaleX;
    gradientY2 = y + (gradientY2 - y) * scaleY;
    
    roundGradientX = x + (roundGradientX - x) * scaleX;
    roundGradientY = y + (roundGradientY - y) * scaleY;
    // The radial gradient radius grows by the geometric mean of both factors: scaleX 2 and scaleY
    // 8 give sqrt(16) = 4. Math.abs keeps the root real when one factor is negative.
    roundGradientRadius *= Math.sqrt(Math.abs(scaleX * scaleY));
  }

  //----------------------------------------------------
  public String getName() {
    return "CircularArc";
  }

  public int getCurvePattern() {
    return curvePattern;
  }

  public int getFillingType() {
    return fillingType;
  }

  public String toString() {
    return "Circular Arc";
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

  //----------------------------------------------------
  // get GeneralPath of the arc.
  // No line width.
  //----------------------------------------------------  
  public GeneralPath toGeneralPath() {
    // The Arc2D bounding box is the square around the centre with the diameter as its side. The
    // derived angles are used, so initializeOtherItems must have run first.
    double len = radius * 2;
    Arc2D.Double arc = new Arc2D.Double(cx-radius, cy-radius, len, len,
        angle_start_mod, angle_extent_mod, arcType);
    return new GeneralPath(arc);
  }

  //----------------------------------------------------
  // return GeneralPath for displaying start arrow.
  // Arguments:
  //   ptS:  start point
  //   ptSC: point on Arc near start point
  //   angle: rotation angle
  // Returns arrow, or null if there is no start arrow
  //----------------------------------------------------
  public GeneralPath getStartArrow(double ptSx, double ptSy, 
      Point2D.Double ptSC, double angle) {

    // Builds the bare head shape from type, side, size, angle and the current line width.
    // Geometry.setArrow positions it further down.
    GeneralPath arw = Arrow.createArrowPath(
      arrowType, arrowSide, (float) arrowSize, arrowAngle, 
        (float) getLineWidth()); 
    boolean cursor = true;
    double x_adj = 0;
    double y_adj = 0;
    
    // Only positions 2 and 3 carry a start arrow.
    if ((arrowPos != 2) && (arrowPos != 3)) {
      return null;
    }

    // internal direction or external direction
    boolean internal = true;
    // Sides 1 and 4 turn the start head outward.
    if ((arrowSide == 1) || (arrowSide == 4)) {
      internal = false;
    }
    double arrx, arry;  // arrow direction vector
    if (arrowType <= 1) { 
      // normal arrow
      // extend tangent
      arrx = -(ptSy - cy); // vector for tangent line
      // Rotating the radius vector (ptSx-cx, ptSy-cy) by 90 degrees gives the tangent. For a start
      // point to the right of the centre, (r, 0) becomes (0, r), which points down the screen.
      // That is away from the arc body, because the arc leaves that point going upward.
      arry = ptSx-cx;
    }
    else {
      // curve arrow
      // extend chord
      arrx = (ptSx - ptSC.x);
      // The chord runs from the nearby arc point ptSC to the start point, so the head follows the
      // curve's local direction instead of the exact tangent.
      arry = (ptSy - ptSC.y);
    }

    // arrow coordinates (pos=(ptSx, ptSy), direction=(arrx, arry)
    Point2D.Double arwpos;
    Point2D.Double arwam;
    // The position is rotated about the arc centre and the direction vector is rotated by the same
    // angle, so the head follows a rotated arc.
    arwpos = Geometry.rotate(cx, cy, angle, ptSx, ptSy); // rotate around center
    arwam = Geometry.rotate(angle, arrx, arry);
    // add arrow
    Geometry.setArrow(
      arw, arwpos.x, arwpos.y, arwam.x, arwam.y, 
      Arrow.isSolid(arrowType), internal, null);
    
    return arw;
  }    
  
  //----------------------------------------------------
  // return GeneralPath for displaying end arrow.
  // Arguments:
  //   ptE:  end point
  //   ptEC: point on Arc near end point
  //   angle: rotation angle
  // Returns arrow, or null if there is no end arrow
  //----------------------------------------------------
  public GeneralPath getEndArrow(double ptEx, double ptEy, 
      Point2D.Double ptEC, double angle) {

    GeneralPath arw = Arrow.createArrowPath(
      arrowType, arrowSide, (float) arrowSize, arrowAngle, 
        (float) getLineWidth());
    boolean solid = true;
    boolean internal = true;
    double x_adj = 0;
    double y_adj = 0;
    
    // Only positions 1 and 3 carry an end arrow.
    if ((arrowPos != 1) && (arrowPos != 3)) {
      return null;
    }

    // internal direction or external direction
    internal = true;
    // Sides 1 and 3 turn the end head outward.
    if ((arrowSide == 1) || (arrowSide == 3)) {
      internal = false;
    }
    double arrx, arry;  // arrow direction vector
    if (arrowType <= 1) { 
      // normal arrow
      // extend tangent
      arrx = (ptEy - cy);
      // The tangent is rotated the opposite way from the start case. At an end point straight
      // above the centre, (0, -r) becomes (-r, 0): leftward, carrying on past the end in the
      // counter-clockwise direction.
      arry = -(ptEx-cx);
    }
    else {
      // curve arrow
      // extend chord
      arrx = (ptEx - ptEC.x);
      // Chord direction from the nearby arc point ptEC to the end point.
      arry = (ptEy - ptEC.y);
    }

    // arrow coordinates (pos=(ptEx, ptEy), direction=(arrx, arry)
    Point2D.Double arwpos;
    Point2D.Double arwam;
    // The same rotation as the start arrow keeps both heads consistent on a rotated arc.
    arwpos = Geometry.rotate(cx, cy, angle, ptEx, ptEy); // rotate around center
    arwam = Geometry.rotate(angle, arrx, arry);
    // add arrow
    Geometry.setArrow(
      arw, arwpos.x, arwpos.y, arwam.x, arwam.y, 
      Arrow.isSolid(arrowType), internal, null);

    return arw;
  }  
  
  //----------------------------------------------------
  // shorten the arc for its arrows.
  // Argument: arrow start and end points.
  // Returns: Arc2D.Double 
  // Note: new end points are returned in ptStart and ptEnd if not null
  //----------------------------------------------------  
  public Arc2D.Double modifyForArrow(double startx, double starty, 
      double endx, double endy, 
      Point2D.Double ptStart, Point2D.Double ptEnd) {
    double startModCut = 0;
    double endModCut = 0;
    
    // Points are passed to Geometry.cutArcEnd relative to the centre, with the diameter as both
    // axes. The result is added to degree angles below, so it is treated as degrees of arc to
    // remove at that end.
    double cutoffAngle = Arrow.getCutOffSize(
      arrowType, arrowSize, arrowAngle, lineWidth);
    double dmtr = radius * 2;
    
    // The start is only shortened when a start arrow exists (positions 2 or 3).
    if ((arrowPos == 2) || (arrowPos == 3)) {
      startModCut = Geometry.cutArcEnd( 
        startx - cx, starty - cy, dmtr, dmtr, cutoffAngle);
    }
    
    // The end is only shortened when an end arrow exists (positions 1 or 3).
    if ((arrowPos == 1) || (arrowPos == 3)) {
      endModCut = Geometry.cutArcEnd( 
        endx - cx, endy - cy, dmtr, dmtr, cutoffAngle);
    }

    // cut both end aqually if exceeded
    if ((startModCut + endModCut) > angle_extent_mod) {
      // If the two cuts together exceed the arc, the excess is taken half from each end. Example:
      // extent 60 with cuts 40 and 30 gives excess 10, so the cuts become 35 and 25 and the new
      // extent is 0 instead of negative.
      double adj = ((startModCut + endModCut) - angle_extent_mod) / 2.0;
      startModCut -= adj;
      endModCut -= adj;
    }
    
    // The angle is negated because Arc2D angles grow counter-clockwise on screen, where y points
    // down. Example: start 90, no cut, radius 10 gives -pi/2, which is (cx, cy-10), the top of the
    // circle.
    double angle = -Math.toRadians(angle_start_mod + startModCut);
    double ex = cx + radius * Math.cos(angle);
    double ey = cy + radius * Math.sin(angle);
    // Either output point may be null, and then it is simply not filled.
    if (ptStart != null) {
      ptStart.setLocation(ex, ey);
    }
        
    // The end point lies at start plus extent, pulled back by the end cut.
    angle = -Math.toRadians(angle_start_mod + angle_extent_mod - endModCut);
    ex = cx + radius * Math.cos(angle);
    ey = cy + radius * Math.sin(angle);
    if (ptEnd != null) {
      ptEnd.setLocation(ex, ey);
    }
    
    // The returned arc keeps the original bounds and arc type; only its start and extent shrink.
    double newStart = angle_start_mod + startModCut;
    double newExtent = angle_extent_mod - startModCut - endModCut;
    
    return new Arc2D.Double(
      cx-radius, cy-radius, dmtr, dmtr, newStart, newExtent, arcType);

  }

  //----------------------------------------------------
  // maintain consistency of all items.
  //----------------------------------------------------
  protected void maintainConsistency() {
    // Recomputes the derived angles from angle_start and angle_end.
    initializeOtherItems(); 
  }

  //----------------------------------------------------
  // return:
  //   true: the attribute accepted. 
  //   false: not accepted. 
  //----------------------------------------------------
  protected boolean setSpecificItem(String attr, String val) 
      throws IllegalAccessException {
    // The base class is tried first, and arc-specific names are checked only when it declines; an
    // unrecognized name returns false. A malformed number throws NumberFormatException and leaves
    // the field unchanged.
    boolean ret = super.setSpecificItem(attr, val);
    if (!ret) {
      if ("name".equals(attr)) {
        name = val; 
        ret = true; 
      }
      else if ("curveColor1".equals(attr)) {
        curveColor1 = val; 
        // Each branch passes a fixed mask to setFlag; these values are kept exactly as given, and
        // several attributes share the same mask.
        setFlag(2L); 
        ret = true; 
      }
      else if ("curveColor2".equals(attr)) {
        curveColor2 = val; 
        setFlag(131074L); 
        ret = true; 
      }
      else if ("curveGradientI".equals(attr)) {
        curveGradientI = Integer.parseInt(val); 
        setFlag(6L); 
        ret = true; 
      }
      else if ("curvePattern".equals(attr)) {
        curvePattern = Integer.parseInt(val); 
        setFlag(2L); 
        ret = true; 
      }
      else if ("curveTileLineDist".equals(attr)) {
        curveTileLineDist = Double.parseDouble(val); 
        setFlag(16L); 
        ret = true; 
      }
      else if ("curveTileLineWidth".equals(attr)) {
        curveTileLineWidth = Double.parseDouble(val); 
        setFlag(16L); 
        ret = true; 
      }
      else if ("curveTileType".equals(attr)) {
        curveTileType = Integer.parseInt(val); 
        setFlag(16L); 
        ret = true; 
      }
      else if ("cx".equals(attr)) {
        // The centre coordinates are stored without setting any flag.
        cx = Double.parseDouble(val); 
        ret = true; 
      }
      else if ("cy".equals(attr)) {
        cy = Double.parseDouble(val); 
        ret = true; 
      }
      else if ("fillingOutline".equals(attr)) {
        // Boolean.valueOf gives true only for "true" in any letter case, so any other text turns
        // the outline off.
        fillingOutline = Boolean.valueOf(val).booleanValue(); 
        // The flag is raised only when the outline is disabled, not when it is enabled.
        if (!fillingOutline) { setFlag(524288L); }
        ret = true; 
      }
      else if ("fillingType".equals(attr)) {
        // fillingType, lineType and lineWidth are stored without setting any flag.
        fillingType = Integer.parseInt(val);
        ret = true; 
      }
      else if ("gradientColor1".equals(attr)) {
        gradientColor1 = val; 
        setFlag(10L); 
        ret = true; 
      }
      else if ("gradientColor2".equals(attr)) {
        gradientColor2 = val; 
        setFlag(10L); 
        ret = true; 
      }
      else if ("gradientCyclic".equals(attr)) {
        gradientCyclic = Boolean.valueOf(val).booleanValue(); 
        setFlag(10L); 
        ret = true; 
      }
      else if ("gradientI".equals(attr)) {
        gradientI = Integer.parseInt(val); 
        setFlag(10L); 
        ret = true; 
      }
      else if ("gradientX".equals(attr)) {
        gradientX = Integer.parseInt(val); 
        setFlag(522L); 
        ret = true; 
      }
      else if ("gradientX1".equals(attr)) {
        gradientX1 = Double.parseDouble(val); 
        setFlag(138L); 
        ret = true; 
      }
      else if ("gradientX2".equals(attr)) {
        gradientX2 = Double.parseDouble(val); 
        setFlag(138L); 
        ret = true; 
      }
      else if ("gradientY1".equals(attr)) {
        gradientY1 = Double.parseDouble(val); 
        setFlag(138L); 
        ret = true; 
      }
      else if ("gradientY2".equals(attr)) {
        gradientY2 = Double.parseDouble(val); 
        setFlag(138L); 
        ret = true; 
      }
      else if ("grayScaleType".equals(attr)) {
        grayScaleType = Integer.parseInt(val); 
        setFlag(64L); 
        ret = true; 
      }
      else if ("interiorBgColor".equals(attr)) {
        interiorBgColor = val; 
        setFlag(262146L); 
        ret = true; 
      }
      else if ("lineTileType".equals(attr)) {
        lineTileType = Integer.parseInt(val); 
        setFlag(32L); 
        ret = true; 
      }
      else if ("lineType".equals(attr)) {
        lineType = Integer.parseInt(val); 
        ret = true; 
      }
      else if ("lineWidth".equals(attr)) {
        lineWidth = Integer.parseInt(val); 
        ret = true; 
      }
      else if ("lineWidthDot".equals(attr)) {
        lineWidthDot = Integer.parseInt(val); 
        ret = true; 
        setFlag(4096L);
      }
      else if ("roundGradientRadius".equals(attr)) {
        roundGradientRadius = Double.parseDouble(val); 
        setFlag(2058L); 
        ret = true; 
      }
      else if ("roundGradientX".equals(attr)) {
        roundGradientX = Double.parseDouble(val); 
        setFlag(1034L); 
        ret = true; 
      }
      else if ("roundGradientY".equals(attr)) {
        roundGradientY = Double.parseDouble(val); 
        setFlag(1034L); 
        ret = true; 
      }
      else if ("tileImageFilePath".equals(attr)) {
        tileImageFilePath = val;
        setFlag(65536L); 
        ret = true; 
      }
      else if ("tileImageFitting".equals(attr)) {
        tileImageFitting = Boolean.valueOf(val).booleanValue(); 
        setFlag(65536L); 
        ret = true; 
      }
      else if ("tileLineDistance".equals(attr)) {
        tileLineDistance = Double.parseDouble(val); 
        setFlag(32L); 
        ret = true; 
      }
      else if ("tileLineWidth".equals(attr)) {
        tileLineWidth = Double.parseDouble(val); 
        setFlag(32L); 
        ret = true; 
      }
      
      else if ("arrowAngle".equals(attr)) {
        arrowAngle = Double.parseDouble(val); 
        setFlag(8192L); 
        ret = true; 
      }
      else if ("arrowPos".equals(attr)) {
        arrowPos = Integer.parseInt(val); 
        // Setting the position to 0 (no arrow) raises no flag; the same holds for an arrow size of
        // 0 below.
        if (arrowPos != 0) {
          setFlag(8192L); 
        }
        ret = true; 
      }
      else if ("arrowSide".equals(attr)) {
        arrowSide = Integer.parseInt(val); 
        setFlag(8192L); 
        ret = true; 
      }
      else if ("arrowSize".equals(attr)) {
        arrowSize = Double.parseDouble(val); 
        if (arrowSize != 0) {
          setFlag(8192L); 
        }
        ret = true; 
      }
      else if ("arrowType".equals(attr)) {
        arrowType = Integer.parseInt(val); 
        setFlag(8192L); 
        ret = true; 
      }
      
      
    }
    // true only when the base class or one of the branches above accepted the name.
    return ret;
  }

  //----------------------------------------------------
  // return: 
  //   0: consistent
  //   otherwise the first line, filling or arrow inconsistency found
  //----------------------------------------------------
  public int checkAttrConsistent() {
    // Checks run in a fixed order: base, line, filling, arrow. The first non-zero code is returned
    // and the later checks are skipped.
    int ret = super.checkAttrConsistent();
    if (ret != 0) return ret;

    ret = checkLineConsistent(true, curvePattern, lineWidth);
    if (ret != 0) return ret;

    ret = checkFillingConsistent(fillingType);
    if (ret != 0) return ret;

    ret = checkArrowConsistent(arrowPos, arrowSize);
    if (ret != 0) return ret;

    return ret;
  }

}
