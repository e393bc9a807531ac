/*
 * Holds an image frame's corners (x1,y1)-(x2,y2), rotation in degrees, file name, image kind and
 * draft marker, plus a transient center and size derived from them. initializeOtherItems derives
 * the center and size once the corners and rotation are in place. translate shifts the derived
 * values along with the corners, and magnify recomputes them after scaling and adjusts the
 * rotation. setFormGraphicMode passes through to the superclass only for non-draft images.
 */
package jp.co.cybelio.component;

import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.vfreport.ExtendedFormInfo;

public class BasicPropBitmap extends AbstractBasicProperties 
        implements Serializable {
    public static final String cvsid = "$Revision: 5.0 $";

    /** 帳票要素部品ID */
    public String name = "";

    /** 左上点のX座標 */
    public double x1 = 0;

    /** 左上点のY座標 */
    public double y1 = 0;

    /** 右下点のX座標 */
    public double x2 = 0;

    /** 右下点のY座標 */
    public double y2 = 0;

    /** サイズ固定指定 */
    public int fixSize = 0;

    /** 回転角(度) */
    public double rotation = 0;

    /** ファイル名 */
    public String strFileName = "";

    /** 画像の種類 */
    public int bmpKind;

    /** 下書き用イメージか否か。 */ 
    public boolean forDraftImage;

    /** 以下transient */
    /** 中心X座標 */
    public transient double cx = 0;

    /** 中心Y座標 */
    public transient double cy = 0;

    /** 幅 */
    public transient double width = 0;

    /** 高さ */
    public transient double height = 0;

    /** 強調表示前景色 */
    public String strHighlightFgColor = null;

    /** 強調表示背景色 */
    public String strHighlightBgColor = null;

    /**
     * コンストラクタ。
     */
    public BasicPropBitmap() {
        this.bmpKind = 1;
        this.frmCompatible = true;
        this.frmComvertible = true;
    }

    public void copyProperties(AbstractBasicProperties src) {
        // The transient center and size are copied too, so the copy matches without calling
        // initializeOtherItems. The cast throws ClassCastException for other types.
        BasicPropBitmap fromProp = (BasicPropBitmap)src;

        this.name = new String(fromProp.name);
        this.x1 = fromProp.x1;
        this.y1 = fromProp.y1;
        this.x2 = fromProp.x2;
        this.y2 = fromProp.y2;
        this.fixSize = fromProp.fixSize;
        this.rotation = fromProp.rotation;
        this.strFileName = new String(fromProp.strFileName);
        this.cx = fromProp.cx;
        this.cy = fromProp.cy;
        this.width = fromProp.width;
        this.height = fromProp.height;
        this.bmpKind = fromProp.bmpKind;
        this.forDraftImage = fromProp.forDraftImage;
        this.whRatioFixed = fromProp.whRatioFixed;
	this.strHighlightFgColor = fromProp.strHighlightFgColor;
	this.strHighlightBgColor = fromProp.strHighlightBgColor;
    }

    public void initializeOtherItems() {
        // 中心、幅、高さを求める。
        cx = (x1 + x2) / 2.0;
        cy = (y1 + y2) / 2.0;
        double rad = Math.toRadians(rotation);
        Point2D.Double p1 = Geometry.rotate(cx, cy, rad, x1, y1);
        Point2D.Double p2 = Geometry.rotate(cx, cy, rad, x2, y2);
        width = Math.abs(p2.x - p1.x);
        height = Math.abs(p2.y - p1.y);
    }

    /**
     * The center moves with the corners; size and rotation stay the same.
     */
    public void translate(double x, double y) {
        this.x1 += x;
        this.y1 += y;
        this.x2 += x;
        this.y2 += y;
        this.cx += x;
        this.cy += y;
    }

    public void magnify(double ox, double oy, double sx, double sy) {
        // A zero scale factor leaves every value, rotation included, unchanged.
        if (sx == 0.0 || sy == 0.0)
            return;
        // rad stays 0 for an unrotated image, so the projection below reduces to width=|dx| and
        // height=|dy|.
        double rad = 0;
        if (rotation != 0) {
            // The angle is negated going into Geometry.magnifiedDirection and negated again when
            // stored back in degrees.
            rad = Geometry.magnifiedDirection(sx, sy, -Math.toRadians(rotation));
            rotation = -Math.toDegrees(rad);
        }
        x1 = ox + sx * (x1 - ox);
        y1 = oy + sy * (y1 - oy);
        x2 = ox + sx * (x2 - ox);
        y2 = oy + sy * (y2 - oy);
        // With rotation 0, corners (10,10)-(30,20), origin (0,0), sx=2 and sy=3 give corners
        // (20,30)-(60,60), center (40,45), width 40 and height 30.
        cx = (x1 + x2) / 2;
        cy = (y1 + y2) / 2;
        double dx = x2 - x1;
        double dy = y2 - y1;
        double cosrad = Math.cos(rad);
        double sinrad = Math.sin(rad);
        // The diagonal is projected onto the rotated axes. Negative sizes, such as after
        // mirroring, are taken as their absolute value.
        double width = Math.abs(dx * cosrad + dy * sinrad);
        double height = Math.abs(-dx * sinrad + dy * cosrad);
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return "Bitmap";
    }

    public String toString() {
        return "Bitmap";
    }

    public boolean isTextComponent() {
        return false;
    }

    public boolean isImageComponent() {
        return true;
    }

    public boolean isGraphicComponent() {
        return true;
    }

    public boolean isRotated() {
        // Any nonzero angle counts as rotated, even a tiny one left by magnify.
        return this.rotation != 0.0;
    }

    public double getRotationAngle() {
        return this.rotation;
    }

    public boolean isColorsUsed() {
        return true;
    }

    /**
     * 下書き用イメージでない場合のみ、グラフィックモードを設定する。
     */
    protected void setFormGraphicMode(ExtendedFormInfo fmInfo) {
        if (!forDraftImage) {
            super.setFormGraphicMode(fmInfo); 
        }
    }
}
