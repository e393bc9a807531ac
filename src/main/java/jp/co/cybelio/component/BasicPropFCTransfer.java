/*
 * Holds the endpoints, symbol size, text offsets, line style and fill of a control transfer
 * element: a segment from (x1,y1) to (x2,y2) with a triangle at its midpoint. XML values arrive
 * through setSpecificItem, which lets the superclass try each key before handling the colour and
 * dash keys itself. checkAttrConsistent then validates the loaded values. Group edits move and
 * scale the element with translate and magnify. toGeneralPath builds the drawable symbol from the
 * current endpoints and mSize, and stores the triangle vertices in the package fields as it goes.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * コントロールモジュール・転送要素の座標やサイズ，スタイルなどの属性値を保持するクラスです．
 *
 * @version 5.0 $Revision: 5.0 $
 */
public class BasicPropFCTransfer extends AbstractBasicProperties
                                 implements Serializable {
    public static final String cvsid =
                                   "$Revision: 5.0 $";

  /*******************************  パブリックフィールド  *********************************/

    /** コンポーネント名 */
    public String  name = "";

    /** 座標X(mm) */
    public double  x1 = 0;
    /** 座標Y(mm) */
    public double  y1 = 0;
    /** 座標X(mm) */
    public double  x2 = 0;
    /** 座標Y(mm) */
    public double  y2 = 0;

    /** 転送要素のサイズ */
    public double  mSize = 0;

    // 転送要素シンボルの頂点座標
    double  xa;
    /**
     * Only toGeneralPath writes these vertex fields, and copyProperties does not copy them, so
     * they hold the triangle from the most recent path build.
     */
    double  ya;
    double  xb;
    double  yb;
    double  xc;
    double  yc;

    /** テキスト描画座標X(mm) */
    public double  textX = 0;
    /** テキスト描画座標Y(mm) */
    public double  textY = 0;

    /** 線幅(0.1mm単位) */
    public int  lineWidth = 0;
    /** ダッシュの幅 */
    public int  lineWidthDot = 1;
    /** 線色(r,g,b)*/
    public String  curveColor = "0,0,0";

    /** 透明フラグ */
    public boolean  transparency = true;

    /** 背景色情報(r,g,b)*/
    public String  interiorBgColor = "255,255,255";

/************************************ コンストラクタ **************************************/

    public BasicPropFCTransfer()
    {
        subProperties = new XmlProperties();
    }

/************************************** 抽象メソッド **************************************/

    /**
     * 【内部メソッド】<br>
     * 元のコンポーネントの属性値をこのコンポーネントに複写する．
     */
    public void copyProperties(AbstractBasicProperties prop)
    {
        // The cast throws ClassCastException if prop is another properties type.
        BasicPropFCTransfer origin = (BasicPropFCTransfer)prop;
        name = new String(origin.name);
        x1       = origin.x1;
        y1       = origin.y1;
        x2       = origin.x2;
        y2       = origin.y2;
        mSize    = origin.mSize;
        textX    = origin.textX;
        textY    = origin.textY;
        lineWidth = origin.lineWidth;
        lineWidthDot = origin.lineWidthDot;
        curveColor = origin.curveColor;
        transparency = origin.transparency;
        interiorBgColor = origin.interiorBgColor;
        copySubProperties(origin);
    }

    public void initializeOtherItems()
    {
    }

//******************************** 変形に関するメソッド ***********************************/

    /** 図形の移動(mm) (グループで使用) */
    public void translate(double dx, double dy)
    {
        this.x1 += dx;
        this.y1 += dy;
        this.x2 += dx;
        this.y2 += dy;

        // Text offsets are relative to the midpoint, so they need no change when both endpoints
        // shift.
        translateSubProperties(dx, dy);
    }

    /** 図形の拡大縮小 (グループで使用) 
     */
    public void magnify(double baseX, double baseY, double rateX, double rateY)
    {
        // A zero rate would collapse the element, so the call is ignored and nothing changes,
        // sub-properties included.
        if ((rateX == 0) || (rateY == 0)) {
            return;
        }

        // Each endpoint is scaled about the base point; with base (0,0) and rateX 2, x1 = 10
        // becomes 20.
        this.x1 = (x1 - baseX) * rateX + baseX;
        this.y1 = (y1 - baseY) * rateY + baseY;
        this.x2 = (x2 - baseX) * rateX + baseX;
        this.y2 = (y2 - baseY) * rateY + baseY;

        // mSize follows rateX only. textX and textY are offsets from the midpoint, so they are
        // scaled without the base point.
        this.mSize *= rateX;
        this.textX *= rateX;
        this.textY *= rateY;

        magnifySubProperties(baseX, baseY, rateX, rateY);
    }

    public String getName()
    {
        return "FCTransfer";
    }

    public int getFillingType()
    {
        if (transparency == false) {
            return 2;
        } else {
            return 0;
        }
    }

    public String toString()
    {
        return "Control Transfer";
    }

    public boolean isTextComponent()
    {
        return(false);
    }

    public boolean isImageComponent()
    {
        return(false);
    }

    public boolean isGraphicComponent()
    {
        return(true);
    }

    public boolean isRotated()
    {
        return(false);
    }

//***************************** このクラス固有のメソッド群 *****************************//

    /**
     * 始点と終点の中点を基準に，テキストの描画座標Xを返す．
     *
     * @return テキストの描画座標X
     */
    public double  getTextX()
    {
	// Starts at the segment midpoint, moves left by half of mSize, then adds the textX offset; x1
	// = 0, x2 = 10, mSize = 2, textX = 1 gives 5 - 1 + 1 = 5.
	return (x1 + x2)/2 - mSize/2 + textX;
    }

    public double getTextY()
    {
        return (y1 + y2)/2 + textY;
    }

    /**
     * 中点に三角形を置いた転送要素のシンボルをパスとして返す．
     */
    public GeneralPath toGeneralPath()
    {
        GeneralPath sym = new GeneralPath();

	double hypot = java.awt.geom.Point2D.distance (x1, y1, x2, y2);
	// Coincident endpoints have no direction, so an empty path is returned before any division by
	// zero. The vertex fields keep their earlier values.
	if (hypot == 0) {
	    return sym;
	}

	// 単位距離ベクトル (x2,y2)-(x1,y1)
	double unitX = (x2 - x1) / hypot;
	double unitY = (y2 - y1) / hypot;

	double midX = (x1 + x2) / 2;
	double midY = (y1 + y2) / 2;

	// 三角形の頂点座標の絶対座標
	xa = midX + unitX * mSize;
	ya = midY + unitY * mSize;

	// b and c are the unit vector rotated by +120 and -120 degrees. Together with a they form an
	// equilateral triangle centred on the midpoint, with radius mSize and apex pointing toward
	// (x2,y2); (0,0)-(10,0) with mSize 2 gives a (7,0), b (4,1.732), c (4,-1.732).
	double dx = -unitX * 0.5 - unitY * (Math.sqrt(3.0) / 2);
	double dy = unitX * (Math.sqrt(3.0) / 2) - unitY * 0.5;
	xb = midX + dx * mSize;
	yb = midY + dy * mSize;

	dx = -unitX * 0.5 + unitY * (Math.sqrt(3.0) / 2);
	dy = -unitX * (Math.sqrt(3.0) / 2) - unitY * 0.5;
	xc = midX + dx * mSize;
	yc = midY + dy * mSize;

	// 転送要素を描画
        sym.moveTo((float)xa, (float)ya);
        sym.lineTo((float)xb, (float)yb);
        sym.lineTo((float)xc, (float)yc);
        sym.closePath ();

        // The line is drawn in two pieces around the triangle: from (x1,y1) to the middle of base
        // bc, and from apex a to (x2,y2), here (0,0)-(4,0) and (7,0)-(10,0).
        sym.moveTo((float)x1, (float)y1);
        sym.lineTo((float)(xb + xc) / 2, (float)(yb + yc) / 2);

        sym.moveTo((float)xa, (float)ya);
        sym.lineTo((float)x2, (float)y2);

        return sym;
    }

    /*************************** XmlProperties インタフェース *************************/

    protected boolean setSpecificItem (String key, String val) throws IllegalAccessException
    {
        // Only keys the superclass rejects reach these branches. Each branch stores the value and
        // calls setFlag with its own mask; any other key returns false.
        boolean prop_set = super.setSpecificItem (key, val);
        if (prop_set == false) {
            if ("interiorBgColor".equals (key)) {
                interiorBgColor = val;
                setFlag(294914L);
                prop_set = true;
	    } else if ("curveColor".equals (key)) {
                curveColor = val;
                setFlag(2L);
                prop_set = true;
            } else if ("lineWidthDot".equals(key)) {
                // A non-numeric value makes parseInt throw NumberFormatException before the flag
                // is set.
                lineWidthDot = Integer.parseInt(val);
                setFlag(4096L);
                prop_set = true;
            }
        }
        return prop_set;
    }

    /**
     * 属性値の整合性を調べ，エラーコード(0は正常)を返す．
     */
    public int checkAttrConsistent()
    {
        // Checks stop at the first non-zero code: first the superclass, then the line check with
        // lineWidth, then -22 when isSet(32768L) is true while transparency is still true.
        int result = super.checkAttrConsistent();
        if (result == 0) {
            result = checkLineConsistent(true, 0, lineWidth);
            // 背景が設定されているのに透明
            if (result == 0) {
	        if (isSet(32768L) && (transparency == true)) {
                result = -22;
	        }
	    }
        }
        return result;
    }
}
