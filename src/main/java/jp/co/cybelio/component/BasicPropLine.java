/*
 * Describes a straight segment from (x1,y1) to (x2,y2) with width, line type, arrowhead and
 * tile-pattern attributes. setSpecificItem fills fields from name/value strings: it asks the
 * superclass first, then looks the name up in the static LineAttributes table and switches on the
 * number found, raising flags through setFlag. translate and magnify move the endpoints, while
 * toGeneralPath, getStartArrow, getEndArrow and modifyForArrow derive drawing geometry, the last
 * shortening the segment so arrowheads fit. checkAttrConsistent runs the base, line and arrow
 * checks in turn and returns the first nonzero result.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Hashtable;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;

/**
 * 直線
 * 
 */
public class BasicPropLine extends AbstractBasicProperties implements Serializable {
    /** CVS version */
    static public final String cvsid = "$Revision: 5.0 $";

    // Mask
    static final protected long ATTR_GRADIENT   = 4L;
    /**
     * Flag raised by setSpecificItem whenever curveTileLineDist, curveTileLineWidth or
     * curveTileType is parsed.
     */
    static final protected long ATTR_PATTERN    = 16L;

    public String name = "";  // 名前

    /**
     * Endpoints: translate, magnify, toGeneralPath and all the arrow methods read these four
     * values.
     */
    public double x1 = 0;
    public double y1 = 0;
    public double x2 = 0;
    public double y2 = 0;

    public int    lineWidth = 0;            //!< 線幅
    public int    lineWidthDot = 1;         //!< 線幅(DOTP単位)
    public int    lineType = 0;             //!< 線種
    /**
     * Codes as used by the arrow methods: 1 puts an arrow at (x2,y2), 2 at (x1,y1), 3 at both, and
     * any other value, such as the default 0, at neither.
     */
    public int    arrowPos = 0;             //!< 矢印の位置
    /**
     * Decides the inout flag passed on to Geometry.setArrow: at the start it is true for sides 1
     * and 4, at the end for sides 1 and 3, and setArrow receives its negation.
     */
    public int    arrowSide = 0;            //!< 矢印の方向
    public int    arrowType = 0;            //!< 矢印のタイプ
    public double arrowAngle = 30.0;        //!< 矢印の傾き角度
    public double arrowSize = 80.00;        //!< 矢印のサイズ

    public int    curvePattern = 0;         //!< パターン属性
    public int    curveTileType = 0;        //!< タイルタイプ
    public double curveTileLineWidth = 4.0; //!< タイルのラインの線幅
    public double curveTileLineDist = 64.0; //!< ラインとラインの間隔
    public String curveColor1 = "0,0,0";    //!< 曲線の描画色1 "R,G,B"表記
    public String curveColor2 = "255,255,255"; //!< 曲線の描画色2 "R,G,B"表記

    //For Setting Only
    public boolean hvOnly = false;          //!< 水平垂直のみの描画か否か
    /** 方向指定 */
    public int direction;

    /**
     * constructor
     */
    public BasicPropLine() {
        // Both frm flags are on from construction.
        this.frmCompatible = true;
        this.frmComvertible = true;
    }

    /**
     * 指定されたプロパティの各プロパティをからコピーする
     * 
     */
    public void copyProperties(AbstractBasicProperties src) {
        // The argument named src is held as dst; another type throws ClassCastException, and
        // hvOnly and direction are not copied, so they keep this instance's values.
        BasicPropLine dst = (BasicPropLine)src;
        name = dst.name;
        x1 = dst.x1;
        y1 = dst.y1;
        x2 = dst.x2;
        y2 = dst.y2;
        
        lineWidth = dst.lineWidth;
        lineWidthDot = dst.lineWidthDot;
        lineType = dst.lineType;
        arrowPos = dst.arrowPos;
        arrowSide = dst.arrowSide;
        arrowType = dst.arrowType;
        arrowAngle = dst.arrowAngle;
        arrowSize = dst.arrowSize;
        curvePattern = dst.curvePattern;
        curveTileType = dst.curveTileType;
        curveTileLineWidth = dst.curveTileLineWidth;
        curveTileLineDist = dst.curveTileLineDist;
        curveColor1 = dst.curveColor1;
        curveColor2 = dst.curveColor2;
    }

    /**
     * このメソッドは何もしません
     */
    public void initializeOtherItems() {
    }

    /**
     * Shifts both endpoints by the same offset, keeping length and angle: (0,0)-(10,0) moved by
     * (5,2) becomes (5,2)-(15,2).
     */
    public void translate(double dx, double dy) {
        this.x1 += dx;
        this.y1 += dy;
        this.x2 += dx;
        this.y2 += dy;
    }

    /**
     * Scales each endpoint about the fixed point (fx,fy) by tx horizontally and ty vertically:
     * with fx = 10 and tx = 0.5, x1 = 30 becomes (30 - 10) * 0.5 + 10 = 20.
     */
    public void magnify(double fx, double fy, double tx, double ty) {
        // A zero factor leaves the line untouched, so it never collapses onto the fixed point.
        if (tx == 0.0 || ty == 0.0)
            return;
        x1 = (x1 - fx) * tx + fx;
        y1 = (y1 - fy) * ty + fy;
        x2 = (x2 - fx) * tx + fx;
        y2 = (y2 - fy) * ty + fy;
    }

    public String getName() {
        return "Line";
    }

    /**
     * パターン属性を取得する
     * 
     * @return パターン属性
     */
    public int getCurvePattern() {
        return this.curvePattern;
    }

    public String toString() {
        return "Line";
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
    
    /*
     * 回転可能かどうか
     */
    public boolean isRotated() {
        return false;
    }
        
    /*
     * 色付け可否
     */
    public boolean isColorsUsed() {
        return true;
    }

    /**
     * The path runs the full original segment, unshortened for arrows, with coordinates narrowed
     * to float.
     */
    public GeneralPath toGeneralPath() {
        GeneralPath path = new GeneralPath();

        path.moveTo((float)x1, (float)y1);
        path.lineTo((float)x2, (float)y2);

        return path;
    }

    /**
     * Returns null unless arrowPos is 2 or 3; otherwise it builds the arrowhead shape from type,
     * side, size, angle and line width and places it at (x1,y1).
     */
    public GeneralPath getStartArrow() {
        if (!(arrowPos == 2 || arrowPos == 3)) {
            return null;
        }

        GeneralPath path = Arrow.createArrowPath(arrowType, arrowSide, (float) arrowSize, arrowAngle, (float) getLineWidth());
        // Direction points from (x2,y2) toward (x1,y1): for (0,0)-(10,0) it is dx = -10, dy = 0,
        // away from the line's body.
        double x = x1, y = y1, dx = x1 - x2, dy = y1 - y2;
        boolean solid = Arrow.isSolid(arrowType);
        boolean inout = arrowSide == 1 || arrowSide == 4;
        Geometry.setArrow(path, x, y, dx, dy, solid, !inout, null);
        return path;
    }

    /**
     * Mirror of getStartArrow: null unless arrowPos is 1 or 3, placed at (x2,y2) and pointing from
     * (x1,y1) toward it.
     */
    public GeneralPath getEndArrow() {
        if (!(arrowPos == 1 || arrowPos == 3)) {
            return null;
        }

        GeneralPath path = Arrow.createArrowPath(arrowType, arrowSide, (float) arrowSize, arrowAngle, (float) getLineWidth());
        double x = x2, y = y2, dx = x2 - x1, dy = y2 - y1;
        boolean solid = Arrow.isSolid(arrowType);
        boolean inout = arrowSide == 1 || arrowSide == 3;
        Geometry.setArrow(path, x, y, dx, dy, solid, !inout, null);
        return path;
    }

    /**
     * Returns a new segment with each arrowed end trimmed by the arrow's cut-off size, leaving the
     * fields untouched.
     */
    public Line2D.Double modifyForArrow() {
        // These locals shadow the fields; both cuts below read the unmodified this.x1 to this.y2,
        // so trimming the head does not shift where the tail cut is measured.
        double x1 = this.x1, y1 = this.y1, x2 = this.x2, y2 = this.y2;

        // Uses the lineWidth field directly, while the arrow shapes use getLineWidth().
        double d = Arrow.getCutOffSize(arrowType, arrowSize, arrowAngle, lineWidth);

        // the cut-off never exceeds the line length
        double l = Point2D.distance(this.x1, this.y1, this.x2, this.y2);
        // Example: l = 100 and d = 60 keeps d = 60 for a single arrow but gives d = 50 when
        // arrowPos is 3.
        if (d > l)
            d = l;

        // with arrows at both ends, each end gets at most half the length
        if (arrowPos == 3 && (d * 2) > l)
            d = l / 2;

        // Trims the head only for the same codes that make getStartArrow return a path.
        if (arrowPos == 2 || arrowPos == 3) {
            Point2D.Double pq = Geometry.cutLineHead(this.x1, this.y1, this.x2, this.y2, d);
            x1 = pq.x;
            y1 = pq.y;
        }
        // Trims the tail only for the codes that make getEndArrow return a path.
        if (arrowPos == 1 || arrowPos == 3) {
            Point2D.Double pq = Geometry.cutLineTail(this.x1, this.y1, this.x2, this.y2, d);
            x2 = pq.x;
            y2 = pq.y;
        }

        // With arrowPos 0 no cut is applied, so the result equals the stored endpoints.
        return new Line2D.Double(x1, y1, x2, y2);
    }

    /**
     * 矢印のタイプを取得する
     * 
     * @return 矢印のタイプ
     */
    public int getArrowType() {
        return this.arrowType;
    }

    /**
     * Returns the tile line width, not the tile type.
     */
    public double getTile() {
        return curveTileLineWidth;
    }

    /**
     * Returns true when this class or its superclass recognised the item; an unknown name returns
     * false and changes nothing, while a malformed number throws NumberFormatException from the
     * parse call.
     */
    protected boolean setSpecificItem(String item, String value)
        throws IllegalAccessException {
        boolean result = super.setSpecificItem(item, value);

        // The superclass gets first claim, so a name it handles never reaches the switch below.
        if (!result) {
            Integer order = (Integer)fieldTable.get(item);
            if (order != null) {
                result = true;
                switch (order.intValue()) {
                case LineAttributes.name:
                    this.name = value;
                    break;
                case LineAttributes.arrowAngle:
                    arrowAngle = Double.parseDouble(value);
                    // Each arrow attribute raises 8192, but arrowPos and arrowSize do so only when
                    // their new value is nonzero.
                    setFlag(8192L);
                    break;
                case LineAttributes.arrowPos:
                    arrowPos = Integer.parseInt(value);
                    if (arrowPos != 0) {
                        setFlag(8192L);
                    }
                    break;
                case LineAttributes.arrowSide:
                    arrowSide = Integer.parseInt(value);
                    setFlag(8192L);
                    break;
                case LineAttributes.arrowSize:
                    arrowSize = Double.parseDouble(value);
                    if (arrowSize != 0) {
                        setFlag(8192L);
                    }
                    break;
                case LineAttributes.arrowType:
                    arrowType = Integer.parseInt(value);
                    setFlag(8192L);
                    break;
                case LineAttributes.curveColor1:
                    setFlag(2L);
                    curveColor1 = value;
                    break;
                case LineAttributes.curveColor2:
                    curveColor2 = value;
                    // 131074 is 131072 plus 2, so curveColor2 raises the same 2 bit as curveColor1
                    // and curvePattern plus one more.
                    setFlag(131074L);
                    break;
                case LineAttributes.curvePattern:
                    curvePattern = Integer.parseInt(value);
                    setFlag(2L);
                    break;
                case LineAttributes.curveTileLineDist:
                    curveTileLineDist = Double.parseDouble(value);
                    setFlag(ATTR_PATTERN);
                    break;
                case LineAttributes.curveTileLineWidth:
                    curveTileLineWidth = Double.parseDouble(value);
                    setFlag(ATTR_PATTERN);
                    break;
                case LineAttributes.curveTileType:
                    curveTileType = Integer.parseInt(value);
                    setFlag(ATTR_PATTERN);
                    break;
                case LineAttributes.direction:
                    this.direction = Integer.parseInt(value);
                    break;
                case LineAttributes.hvOnly:
                    // Boolean.valueOf yields true only for "true" in any case; any other text,
                    // including null, sets false.
                    hvOnly = Boolean.valueOf(value).booleanValue();
                    break;
                // lineType, lineWidth, direction, hvOnly, name and the coordinates set their field
                // without raising any flag.
                case LineAttributes.lineType:
                    lineType = Integer.parseInt(value);
                    break;
                case LineAttributes.lineWidth:
                    lineWidth = Integer.parseInt(value);
                    break;
                case LineAttributes.lineWidthDot:
                    lineWidthDot = Integer.parseInt(value);
                    setFlag(4096L);
                    break;
                case LineAttributes.x1:
                    x1 = Double.parseDouble(value);
                    break;
                case LineAttributes.y1:
                    y1 = Double.parseDouble(value);
                    break;
                case LineAttributes.x2:
                    x2 = Double.parseDouble(value);
                    break;
                case LineAttributes.y2:
                    y2 = Double.parseDouble(value);
                    break;
                default:
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so a base-class error hides
     * any line or arrow problem.
     */
    public int checkAttrConsistent() {
        int result = super.checkAttrConsistent();

        if (result != 0) {
            return result;
        }

        result = checkLineConsistent(true, curvePattern, lineWidth);
        if (result != 0) {
            return result;
        }
        

        result = checkArrowConsistent(arrowPos, arrowSize);
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * One table, built when the class loads, is shared by every instance and maps attribute names
     * to the switch numbers.
     */
    private static LineAttributes fieldTable = new LineAttributes();

    /**
     * Adding an attribute needs three matching pieces: a constant here, a put in the constructor
     * and a case in setSpecificItem; a name missing from the table is never set.
     */
    private static class LineAttributes extends Hashtable {
        static final long serialVersionUID = 0L;

        /**
         * These values serve only as switch labels and must stay distinct compile-time constants.
         */
        static final int name = 1;
        static final int arrowAngle = 2;
        static final int arrowPos = 3;
        static final int arrowSide = 4;
        static final int arrowSize = 5;
        static final int arrowType = 6;
        static final int curveColor1 = 7;
        static final int curveColor2 = 8;
        static final int curvePattern = 9;
        static final int curveTileLineDist = 10;
        static final int curveTileLineWidth = 11;
        static final int curveTileType = 12;
        static final int direction = 13;
        static final int hvOnly = 14;
        static final int lineType = 15;
        static final int lineWidth = 16;
        static final int lineWidthDot = 17;
        static final int x1 = 18;
        static final int y1 = 19;
        static final int x2 = 20;
        static final int y2 = 21;

        LineAttributes() {
            super();

            // Values are stored as Integer objects because setSpecificItem casts each looked-up
            // value to Integer.
            put("name", new Integer(name));
            put("arrowAngle", new Integer(arrowAngle));
            put("arrowPos", new Integer(arrowPos));
            put("arrowSide", new Integer(arrowSide));
            put("arrowSize", new Integer(arrowSize));
            put("arrowType", new Integer(arrowType));
            put("curveColor1", new Integer(curveColor1));
            put("curveColor2", new Integer(curveColor2));
            put("curvePattern", new Integer(curvePattern));
            put("curveTileLineDist", new Integer(curveTileLineDist));
            put("curveTileLineWidth", new Integer(curveTileLineWidth));
            put("curveTileType", new Integer(curveTileType));
            put("direction", new Integer(direction));
            put("hvOnly", new Integer(hvOnly));
            put("lineType", new Integer(lineType));
            put("lineWidth", new Integer(lineWidth));
            put("lineWidthDot", new Integer(lineWidthDot));
            put("x1", new Integer(x1));
            put("y1", new Integer(y1));
            put("x2", new Integer(x2));
            put("y2", new Integer(y2));
            
        }
    }
}
