/*
 * Polygon item that stores vertex coordinates in two parallel arrays and reads its attributes
 * through a PolygonBaseData. That base data is either created by this instance or assigned later.
 * Coordinates can be rescaled to a requested dpi. Color numbers are resolved into palette entries
 * of the item's FormInfo, with a missing color falling back to black. Items can be chained through
 * nextObj.
 */
package jp.co.cybelio.vfreport;

/**
 * ポリゴンのデータブロックを表します。
 */
public class PolygonData extends ItemData implements PolygonDataAccess {

    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 頂点のX座標値を含みます。
     */
    int nXpoints[];

    /**
     * 頂点のY座標値を含みます。
     */
    int nYpoints[];

    /**
     * 属性などの共通データ
     */
    PolygonBaseData Base;

    /**
     * 共通データをこのインスタンスで生成したかどうか。
     */
    boolean fMakeBaseData;

    /**
     * 次のオブジェクト
     */
    Object nextObj;

    /**
     * デフォルトコンストラクター
     * @param anCopy 共通データを生成するかどうか
     */
    PolygonData(boolean anCopy) {
        // A null form is passed on to ItemData; whether Base is created still depends only on
        // anCopy.
        this(null, anCopy);
    }
    /**
     * フォーム情報を指定して構築します。
     * @param anForm フォーム情報
     * @param anCopy 共通データを生成するかどうか
     */
    PolygonData(FormInfo anForm, boolean anCopy) {
        super(anForm);
        // When anCopy is false, Base stays null and must be assigned before any attribute, color,
        // getCpy or isValid call, because each of them dereferences it.
        fMakeBaseData = anCopy;
        if (anCopy)
            Base = new PolygonBaseData();
    }

    /**
     * X座標値を取得します（データがベースになる解像度単位です）。
     * @return int[] X座標値配列。
     */
    public int[] getXpoints() {
        // Returns the stored array itself, not a copy, so changes made by the caller alter this
        // item's vertices.
        return nXpoints;
    }

    /**
     * Y座標値を取得します（データがベースになる解像度単位です）。
     * @return int[] Y座標値配列。
     */
    public int[] getYpoints() {
        return nYpoints;
    }

    /**
     * X座標値を取得します。
     * @param anResolution dpi 単位の解像度。
     * @return int[] X座標値配列。
     */
    public int[] getXpoints(int anResolution) {
        // Builds a new array of the same length and converts each value from this item's own
        // getResolution() to anResolution; the stored coordinates are left unchanged.
        int[] xPoint = new int[nXpoints.length];
        for (int nP=0 ; nP < nXpoints.length; nP++){
            xPoint[nP] = UnitConverter.convertDpi(nXpoints[nP], 
                                        (this).getResolution(), 
                                        anResolution);
        }
        return xPoint;
    }

    /**
     * Y座標値を取得します。
     * @param anResolution dpi 単位の解像度。
     * @return int[] Y座標値配列。
     */
    public int[] getYpoints(int anResolution) {
        int[] yPoint = new int[nYpoints.length];
        for (int nP=0 ; nP < nYpoints.length; nP++){
            yPoint[nP] = UnitConverter.convertDpi(nYpoints[nP],
                                        (this).getResolution(),
                                        anResolution);
        }
        return yPoint;
    }

    /**
     * ラインカラー色コードを取得
     * @param index インデックス
     * @return 色コード（未指定のときは -1）
     */
    public int getLineColorNo(int index) {
        byte[] nLineColor = Base.Attr.nLineColor;
        // A null color array means no color was given and yields -1; otherwise index must lie
        // inside the array, and the byte is widened to int.
        return ( nLineColor == null)?-1:(int)nLineColor[index];
    }
    public PaletteColorRGBAccess getLineColor(int index) {
        // Any -1 result, whether from a missing array or a stored -1, maps to the form's
        // PaletteBlack. Other values index PaletteRGBs directly, so they must be valid indexes
        // there, and getFormInfo() must not return null.
        int nColor = this.getLineColorNo(index);
        PaletteColorRGB PColor;

        // 色コードが -1 のときは黒を使用します。
        if (nColor == -1){ PColor = this.getFormInfo().PaletteBlack;
        }else{             PColor = this.getFormInfo().PaletteRGBs[nColor];
        }
        return PColor;
    }

    /**
     * ペイントカラー色コードを取得
     * @param index インデックス
     * @return 色コード（未指定のときは -1）
     */
    public int getPaintColorNo(int index) {
        byte[] nPaintColor = Base.Attr.nPaintColor;
        return ( nPaintColor == null)?-1:(int)nPaintColor[index];
    }
    public PaletteColorRGBAccess getPaintColor(int index) {
        // Same resolution as getLineColor, but based on the paint color numbers.
        int nColor = this.getPaintColorNo(index);
        PaletteColorRGB PColor;

        // 色コードが -1 のときは黒を使用します。
        if (nColor == -1){ PColor = this.getFormInfo().PaletteBlack;
        }else{             PColor = this.getFormInfo().PaletteRGBs[nColor];
        }
        return PColor;
    }

    /**
     * 有効・無効を表す文字列の取得
     */
    public String getCpy() {
        return Base.strCpy;
    }
    /**
     * 線の太さを取得
     */
    public int getWidth() {
        return Base.Attr.nWidth;
    }
    /**
     * 種類を取得
     */
    public int getType() {
        return (int)Base.Attr.nType;
    }

    /**
     * 枠線の有無を取得
     */
    public int getOutline() {
        return Base.Attr.fOutline;
    }
    /**
     * グレーレベルを取得
     */
    public int getGrayLevel() {
        return Base.Attr.nGrayLevel;
    }
    /**
     * 塗りつぶしを取得
     */
    public int getPaint() {
        return Base.Attr.nPaint;
    }

    /**
     * このインデックス位置が有効かどうか。文字 '0' のとき無効です。
     * @return true: 有効 false: 無効
     */
    public boolean isValid(int index) {
        // Only the character '0' means invalid. For example, with strCpy "101", index 1 is invalid
        // and indexes 0 and 2 are valid; an index past the string's end throws
        // StringIndexOutOfBoundsException.
        return getCpy().charAt(index) != '0';
    }
    /**
     * 次のオブジェクトを取得します。
     */
    public Object getNextObject() {
        // Returns the link to the next item in a chain, or null if nothing was assigned.
        return nextObj;
    }

    /**
     * 座標を変換します。何もしません。
     */
    public void translate(int anDX, int anDY){
    }

}
