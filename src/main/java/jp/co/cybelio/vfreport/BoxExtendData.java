/*
 * Holds the extended drawing settings of a box or line: per-edge widths and line types, corners,
 * page flags, line and paint colors, and curve, tile and gradient fill settings. copy and
 * shiftedCopy build a new instance field by field and move only the gradient coordinates by the
 * given offset. shift moves those same coordinates in place. BoxData.CopyWithoutBase duplicates
 * this data through shiftedCopy(0, 0).
 */
package jp.co.cybelio.vfreport;

/**
 * BoxData の Extend フィールドでもつ拡張データを管理します。
 */


public class BoxExtendData {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * Package-private flag that shiftedCopy copies; nothing else in this class reads it.
     */
    boolean newStyle = false;

    /** Box/Lineの描画線種 */
    public int frameKind;

    /** 天線の描画ON/OFF */
    public boolean topEdge;

    /** 下線の描画ON/OFF */
    public boolean bottomEdge;

    /** 左線の描画ON/OFF */
    public boolean leftEdge;

    /** 右線の描画ON/OFF */
    public boolean rightEdge;

    /**
     * These per-edge width and type values are copied unchanged by shiftedCopy.
     */
    public int lineWidthDot;
    public int lineWidthUP;
    public int lineWidthDN;
    public int lineWidthL;
    public int lineWidthR;
    public int lineWidthDotUP;
    public int lineWidthDotDN;
    public int lineWidthDotL;
    public int lineWidthDotR;
    public int lineTypeUP;
    public int lineTypeDN;
    public int lineTypeL;
    public int lineTypeR;

    public boolean leftUpperCorner;
    public boolean leftLowerCorner;
    public boolean rightUpperCorner;
    public boolean rightLowerCorner;

    public int cornerType;
    public double cornerRadius;

    public double direction;

    /** ページごとの有効フラグ */
    public boolean[] pageFlags;

    public int colorIndex;
    /**
     * Copies get their own colorIndexes array, while paintColorIndexes below is shared by
     * reference with the source.
     */
    public int[] colorIndexes;

    public int paintColorIndex;
    public int[] paintColorIndexes;

    /**
     * String fields start as "" and must stay non-null, because shiftedCopy wraps each one in new
     * String(...), which throws NullPointerException on null.
     */
    public String name = "";

    public int curvePattern;
    public int curveTileType;
    public double curveTileLineWidth;
    public double curveTileLineDist;
    public int curveGradientI;
    public String curveColor1 = "";
    public String curveColor2 = "";

    /** 塗りつぶしの種類 */
    public int fillingType;

    public boolean fillingOutline;

    public int lineTileType;
    public double tileLineWidth;
    public double tileLineDistance;
    public String tileImageFilePath = "";
    public boolean tileImageFitting;

    /**グラデーション開始座標 */
    public double gradientX1;
    public double gradientY1;

    /**グラデーション終了座標 */
    public double gradientX2;
    public double gradientY2;

    /** 連続 */
    public boolean gradientCyclic;

    public int gradientI;

    public int gradientX;

    /**放射・楕円グラデーションの中心座標 */
    public double roundGradientX;
    public double roundGradientY;

    /**放射・楕円グラデーションの半径 */
    public double roundGradientRadius;

    /**グラデーション内領域背景色*/
    public String interiorBgColor = "";

    /**グラデーションの開始色 */
    public String gradientColor1 = "";

    /**グラデーションの終点色 */
    public String gradientColor2 = "";

    public boolean forSubFormOrRecord;

    public int parentType;

    /**
     * Same as shiftedCopy with zero offsets.
     */
    public BoxExtendData copy() {
        return shiftedCopy(0, 0);
    }

    /**
     * Only gradientX1, gradientY1, gradientX2, gradientY2, roundGradientX and roundGradientY get
     * the shift added; for example, gradientX1 10 with shiftX 5 becomes 15. The radius, tile and
     * corner sizes are copied unchanged.
     */
    public BoxExtendData shiftedCopy(double shiftX, double shiftY) {
        BoxExtendData retval = new BoxExtendData();
        retval.newStyle = newStyle;
        retval.frameKind = frameKind;
        retval.topEdge = topEdge;
        retval.bottomEdge = bottomEdge;
        retval.leftEdge = leftEdge;
        retval.rightEdge = rightEdge;

        retval.lineWidthDot = lineWidthDot;
        retval.lineWidthUP = lineWidthUP;
        retval.lineWidthDN = lineWidthDN;
        retval.lineWidthL = lineWidthL;
        retval.lineWidthR = lineWidthR;

        retval.lineWidthDotUP = lineWidthDotUP;
        retval.lineWidthDotDN = lineWidthDotDN;
        retval.lineWidthDotL = lineWidthDotL;
        retval.lineWidthDotR = lineWidthDotR;

        retval.lineTypeUP = lineTypeUP;
        retval.lineTypeDN = lineTypeDN;
        retval.lineTypeL = lineTypeL;
        retval.lineTypeR = lineTypeR;

        retval.leftUpperCorner = leftUpperCorner;
        retval.leftLowerCorner = leftLowerCorner;
        retval.rightUpperCorner = rightUpperCorner;
        retval.rightLowerCorner = rightLowerCorner;
        retval.cornerType = cornerType;
        retval.cornerRadius = cornerRadius;
        retval.direction = direction;
        // pageFlags and colorIndexes must be non-null here, or the copy throws
        // NullPointerException; both are copied element by element.
        retval.pageFlags = new boolean[pageFlags.length];
        for (int i = 0; i < pageFlags.length; i++) {
            retval.pageFlags[i] = pageFlags[i];
        }
        retval.colorIndex = colorIndex;
        retval.colorIndexes = new int[colorIndexes.length];
        for (int i = 0; i < colorIndexes.length; i++) {
            retval.colorIndexes[i] = colorIndexes[i];
        }
        retval.paintColorIndex = paintColorIndex;
        // This array is assigned by reference, so a change to its elements shows in both the
        // source and the copy.
        retval.paintColorIndexes = paintColorIndexes;
        // new String makes a separate String object with the same text.
        retval.name = new String(name);

        retval.curvePattern = curvePattern;
        retval.curveTileType = curveTileType;
        retval.curveTileLineWidth = curveTileLineWidth;
        retval.curveTileLineDist = curveTileLineDist;
        retval.curveGradientI = curveGradientI;
        retval.curveColor1 = new String(curveColor1);
        retval.curveColor2 = new String(curveColor2);

        retval.fillingType = fillingType;
        retval.fillingOutline = fillingOutline;

        retval.lineTileType = lineTileType;
        retval.tileLineWidth = tileLineWidth;
        retval.tileLineDistance = tileLineDistance;
        retval.tileImageFilePath = new String(tileImageFilePath);
        retval.tileImageFitting = tileImageFitting;

        retval.gradientX1 = gradientX1 + shiftX;
        retval.gradientY1 = gradientY1 + shiftY;
        retval.gradientX2 = gradientX2 + shiftX;
        retval.gradientY2 = gradientY2 + shiftY;
        retval.gradientCyclic = gradientCyclic;
        retval.gradientI = gradientI;
        retval.gradientX = gradientX;
        retval.roundGradientX = roundGradientX + shiftX;
        retval.roundGradientY = roundGradientY + shiftY;
        retval.roundGradientRadius = roundGradientRadius;

        retval.interiorBgColor = new String(interiorBgColor);
        retval.gradientColor1 = new String(gradientColor1);
        retval.gradientColor2 = new String(gradientColor2);

        retval.forSubFormOrRecord = forSubFormOrRecord;
        retval.parentType = parentType;

        return retval;
    }

    /**
     * Moves the same six gradient coordinates as shiftedCopy, but in place; roundGradientRadius is
     * not changed.
     */
    public void shift(double ax, double ay) {
        gradientX1 += ax;
        gradientY1 += ay;
        gradientX2 += ax;
        gradientY2 += ay;
        roundGradientX += ax;
        roundGradientY += ay;
    }

}
