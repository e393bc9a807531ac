/*
 * Holds the geometry and style of a balloon-shaped oval. The geometry is an ellipse box
 * (x1,y1)-(x2,y2), a tip point (x,y) and a text position kept as an offset from (x1,y1).
 * initialize lays out a default shape inside a rectangle, translate and magnify move or scale
 * every point together, and toGeneralPath builds the outline from the current values on each call.
 * setSpecificItem applies named string values after the superclass has had its turn and raises
 * flag bits that checkAttrConsistent later tests.
 */
package jp.co.cybelio.component;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * 吹き出し楕円の基本プロパティ情報。
 */
public class BasicPropBOOval extends AbstractBasicProperties
        implements Serializable {
    public static final String cvsid = "$Revision: 5.0 $";

    public String name = "";

    /** 楕円の始点 */
    public double x1 = 0;

    /** 楕円の始点 */
    public double y1 = 0;

    /** 楕円の終点 */
    public double x2 = 0;

    /** 楕円の終点 */
    public double y2 = 0;

    /** 吹き出しの先端。 */
    public double x = 0;

    /**
     * Y of the balloon tip, paired with x above and moved and scaled with it.
     */
    public double y = 0;

    /** テキスト表示位置(x1からのオフセット) */
    public double textX = 0;

    /** テキスト表示位置(y1からのオフセット) */
    public double textY = 0;

    /** 線の太さ */
    public int lineWidth = 0;

    /**
     * 線の線種。
     */
    public int lineWidthDot = 1;

    /** 色 */
    public String curveColor = "0,0,0";

    /** false:塗りつぶし */
    public boolean transparency = true;

    public String interiorBgColor = "255,255,255";

    /**
     * コンストラクタ
     */
    public BasicPropBOOval() {
        subProperties = new XmlProperties();
    }

    /**
     * The cast throws ClassCastException unless src is a BasicPropBOOval; the color strings are
     * assigned by reference, while name goes through new String.
     */
    public void copyProperties(AbstractBasicProperties src) {
        BasicPropBOOval fromProp = (BasicPropBOOval)src;
        name = new String(fromProp.name);
        x1 = fromProp.x1;
        y1 = fromProp.y1;
        x2 = fromProp.x2;
        y2 = fromProp.y2;
        x = fromProp.x;
        y = fromProp.y;
        textX = fromProp.textX;
        textY = fromProp.textY;
        lineWidth = fromProp.lineWidth;
        lineWidthDot = fromProp.lineWidthDot;
        curveColor = fromProp.curveColor;
        transparency = fromProp.transparency;
        interiorBgColor = fromProp.interiorBgColor;
        // サブプロパティもコピーする
        copySubProperties(fromProp);
    }

    public void initializeOtherItems() {
    }

    /**
     * textX and textY are left alone because they are offsets from x1 and y1, so the text moves
     * with the oval without being changed.
     */
    public void translate(double x, double y) {
        this.x1 += x;
        this.y1 += y;
        this.x2 += x;
        this.y2 += y;
        this.x += x;
        this.y += y;
        translateSubProperties(x, y);
    }

    /**
     * A zero scale factor leaves every value unchanged. Otherwise each point moves relative to the
     * origin, for example ox=0, sx=2 turns x1=10 into 20.
     */
    public void magnify(double ox, double oy, double sx, double sy) {
        if(sx == 0.0 || sy == 0.0)
            return;

        x1 = ox + sx * (x1 - ox);
        y1 = oy + sy * (y1 - oy);
        x2 = ox + sx * (x2 - ox);
        y2 = oy + sy * (y2 - oy);
        x = ox + sx * (x - ox);
        y = oy + sy * (y - oy);
        // The text offsets have no origin of their own, so they are only multiplied, for example
        // textX=5 with sx=2 becomes 10.
        textX *= sx;
        textY *= sy;
        magnifySubProperties(ox, oy, sx, sy);
    }

    public String getName() {
        return "BOOval";
    }

    /**
     * Returns 2 when transparency is false (filled) and 0 when it is true.
     */
    public int getFillingType() {
        if (!transparency)
            return 2;
        else
            return 0;
    }

    public String toString() {
        return "Blow out oval";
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

    public boolean isRotated() {
        return false;
    }

    public void initialize(double left, double top, double width, double height) {
        // 楕円は右寄せで幅4分の3、高さ3分の2。吹き出しの先端は左下
        this.x1 = left + width / 4.0;
        this.y1 = top;
        this.x2 = left + width;
        this.y2 = top + height * 2.0 / 3.0;
        this.textX = (x2 - x1) / 4.0;
        this.textY = (y2 - y1) / 3.0;
        this.x = left;
        this.y = top + height;
    }

    public double getTextX() {
        return x1 + textX;
    }

    public double getTextY() {
        return y1 + textY;
    }

    public GeneralPath toGeneralPath() {
        double width = x2 - x1;
        double height = y2 - y1;
        double cx = (x1 + x2) / 2;
        double cy = (y1 + y2) / 2;
        // A zero-sized box or a tip at the exact center gives no direction to open the balloon
        // toward, so an empty path is returned.
        if (width == 0 || height == 0 || (x == cx && y == cy)) {
            return new GeneralPath();
        }
        // The tip offset is divided by the box size because Arc2D measures angles against its
        // framing rectangle, with 45 degrees on the corner diagonal. Y is negated because Arc2D
        // angles run counterclockwise while screen y grows downward.
        double angle = Math.toDegrees(Math.atan2(-(y - cy) / height, 
                (x - cx) / width));
        // Starting 15 degrees past the tip direction and sweeping 330 degrees leaves a 30-degree
        // gap centered on the tip. For box (0,0)-(100,50) and tip (100,75) the angle is about
        // -63.4, so the gap runs from about -78.4 to -48.4.
        double arcAngle = 330;
        double startAngle = angle + 15;
        Arc2D arc = new Arc2D.Double(x1, y1, width, height, startAngle,
                arcAngle, Arc2D.OPEN);
        GeneralPath path = new GeneralPath(arc);
        // The line to the tip and closePath form the two sides of the pointer: one from the arc's
        // end to the tip, and one back to the arc's start.
        path.lineTo((float)x, (float)y);
        path.closePath();
        return path;
    }

    protected boolean setSpecificItem(String name, String value)
            throws IllegalAccessException {
        // The superclass is asked first, and only names it did not accept are matched here; a name
        // matched by neither leaves the result false.
        boolean res = super.setSpecificItem(name, value);
        if (res == false) {
            if ("name".equals(name)) {
                this.name = value;
                res = true;
            } else if ("curveColor".equals(name)) {
                setFlag(2L);
                this.curveColor = value;
                res = true;
            } else if ("interiorBgColor".equals(name)) {
                setFlag(294914L);
                this.interiorBgColor = value;
                res = true;
            } else if ("lineWidth".equals(name)) {
                // Numeric values go through Integer.parseInt or Double.parseDouble, which throw
                // NumberFormatException on bad text before any field changes.
                this.lineWidth = Integer.parseInt(value);
                res = true;
            } else if ("lineWidthDot".equals(name)) {
                this.lineWidthDot = Integer.parseInt(value);
                setFlag(4096L);
                res = true;
            } else if ("x1".equals(name)) {
                this.x1 = Double.parseDouble(value);
                res = true;
            } else if ("y1".equals(name)) {
                this.y1 = Double.parseDouble(value);
                res = true;
            } else if ("x2".equals(name)) {
                this.x2 = Double.parseDouble(value);
                res = true;
            } else if ("y2".equals(name)) {
                this.y2 = Double.parseDouble(value);
                res = true;
            }
        }
        return res;
    }

    public int checkAttrConsistent() {
        // The first nonzero code wins: superclass checks, then the line-width check, then the fill
        // test below.
        int ret = super.checkAttrConsistent();
        if (ret != 0)
            return ret;

        ret = checkLineConsistent(true, 0, lineWidth);
        if (ret != 0)
            return ret;

        // 透過指定と内部背景色の指定は矛盾する
        if (isSet(32768L) && transparency)
        {
            ret = -22;
        }
        return ret;
    }
}
