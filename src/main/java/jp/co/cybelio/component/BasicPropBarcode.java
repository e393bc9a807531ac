/*
 * Holds a barcode's position, size, kind, text point size and print-control options for a report
 * form. Only translate changes the geometry, and it moves just the top-left corner; magnify leaves
 * everything as it is, so scaling never resizes a barcode. setSpecificItem handles the name and
 * point attributes on top of the superclass. Setting point raises the ATTR_TEXT flag, which
 * checkAttrConsistent then rejects when human-readable characters are turned off.
 */
package jp.co.cybelio.component;

import jp.co.cybelio.vfreport.BarElmOption;

/**
 * バーコードの基本プロパティ情報。
 */
public class BasicPropBarcode extends AbstractBasicProperties {
    public static final String cvsid = "$Revision: 5.1 $";

    // 固有属性
    /** 文字のポイント */
    protected static final int ATTR_TEXT = 0x100000;

    /** 変数名 */
    public String name = "";

    /** バーコード左上コーナー座標 */
    public double x = 0;

    public double y = 0;

    /** 幅 */
    public double width = 0;

    /** 高さ */
    public double height = 0;

    /** 文字のポイント */
    public double point = 10.8;

    /** バーコード種類 */
    public int nKind = 0;

    /** 桁数 */
    public int nKeta = 0;

    /** 印字方向 */
    public int nDir = 0;

    /**
     * 文字の有無
     * true:印字する 
     * false:印字しない
     */
    public boolean humanChar = false;

    /** 文字のピッチ(全角時) */
    public int nZenPitch = 0;

    /** バーコードコメント */
    public String strComment = "";

    /** 演算式 */
    public String strCalcFormula = "";

    /** 編集式 */
    public String strEditFormula = "";

    /** キー番号 */
    public int keyNum = 0;

    /** 降順フラグ */
    public boolean isDescending = false;

    /** 改ページフラグ */
    public boolean pageFeed = false;

    /** ヘッダレコード名 */
    public String strHeaderRecName = "";

    /** トータルレコード名 */
    public String strTotalRecName = "";

    /** マスク印字指定 */
    public boolean maskFlag = false;

    /** 初回ページ限定印字 */
    public boolean onlyFirstPage = false;

    /** 終頁限定印字 */
    public boolean onlyLastPage = false;

    /** 上位キーグループの最後行限定印字 */
    public boolean printLastOfGroup = false;

    /** 同一キー重印字抑止 */
    public boolean groupSuppress = false;

    /** 同一キーデータ（バーコード印字範囲以外）重印字抑止 */
    public boolean groupSuppressFree = false;

    /** 重印字時のバーコード値センタリング */
    public boolean centeringOnDuplicated = false;

    /** 重印字時の線印字抑止 */
    public boolean suppressLineOnDuplicated = false;

    /** ブレイク時の蓄積クリアオプション */
    public boolean clearAccumulateCount = false;

    /**
     * ブレイク時の頁番号クリアオプション 
     * true:クリアする 
     * false:クリアしない
     */
    public boolean clearPageCount = false;

    /** 文字前景色 */
    public String strHighlightFgColor = null;

    /** 文字背景色 */
    public String strHighlightBgColor = null;

    /** バーエレメント(バー・スペースの幅)の指定。なければnull */
    public BarElmOption barElment = null;

    /**
     * コンストラクタ。
     */
    public BasicPropBarcode() {
        // Both inherited flags start true for every new barcode.
        this.frmCompatible = true;
        this.frmComvertible = true;
    }

    /**
     * プロパティのコピー。
     *
     * @param obj コピー元。
     */
    public void copyProperties(AbstractBasicProperties obj) {
        // The cast throws ClassCastException for any other property type. Strings that default to
        // "" are copied through new String, which would throw on a null source. The highlight
        // colors, which default to null, are assigned directly. barElment is assigned by
        // reference, so both objects then share one BarElmOption.
        BasicPropBarcode fromProp = (BasicPropBarcode)obj;

        this.name = new String(fromProp.name);
        this.x = fromProp.x;
        this.y = fromProp.y;
        this.width = fromProp.width;
        this.height = fromProp.height;
        this.point = fromProp.point;
        this.nKind = fromProp.nKind;
        this.nKeta = fromProp.nKeta;
        this.nDir = fromProp.nDir;
        this.humanChar = fromProp.humanChar;
        this.nZenPitch = fromProp.nZenPitch;
        this.strComment = new String(fromProp.strComment);
        this.strCalcFormula = new String(fromProp.strCalcFormula);
        this.strEditFormula = new String(fromProp.strEditFormula);
        this.keyNum = fromProp.keyNum;
        this.isDescending = fromProp.isDescending;
        this.pageFeed = fromProp.pageFeed;
        this.strHeaderRecName = new String(fromProp.strHeaderRecName);
        this.strTotalRecName = new String(fromProp.strTotalRecName);
        this.maskFlag = fromProp.maskFlag;
        this.onlyFirstPage = fromProp.onlyFirstPage;
        this.onlyLastPage = fromProp.onlyLastPage;
        this.printLastOfGroup = fromProp.printLastOfGroup;
        this.groupSuppress = fromProp.groupSuppress;
        this.groupSuppressFree = fromProp.groupSuppressFree;
        this.centeringOnDuplicated = fromProp.centeringOnDuplicated;
        this.suppressLineOnDuplicated = fromProp.suppressLineOnDuplicated;
        this.clearAccumulateCount = fromProp.clearAccumulateCount;
        this.clearPageCount = fromProp.clearPageCount;
        this.strHighlightFgColor = fromProp.strHighlightFgColor;
        this.strHighlightBgColor = fromProp.strHighlightBgColor;
        this.barElment = fromProp.barElment;
    }

    /**
     * 固有の初期化。なにもしない。
     */
    public void initializeOtherItems() {
    }

    /**
     * 移動変換。
     * 
     * @param xoff
     *            x軸移動量
     * @param yoff
     *            y軸移動量
     */
    public void translate(double xoff, double yoff) {
        // Width and height stay as they are; only the top-left corner moves.
        this.x += xoff;
        this.y += yoff;
    }

    /**
     * 倍率変換。なにもしない。
     * 
     * @param xs
     *            x軸基点
     * @param ys
     *            y軸基点
     * @param x
     *            x軸倍率
     * @param y
     *            y軸倍率
     */
    public void magnify(double xs, double ys, double x, double y) {
    }

    /**
     * 部品名を返す。
     * 
     * @return 部品名。
     */
    public String getName() {
        return "Barcode";
    }

    /**
     * 部品のラベルを返す。
     * 
     * @return 部品のラベル。
     */
    public String toString() {
        return "Barcode";
    }

    /**
     * テキスト枠であるか否かを返す。
     * 
     */
    public boolean isTextComponent() {
        // Of the three kind tests, only this one returns true for a barcode.
        return true;
    }

    /**
     * イメージ枠であるか否かを返す。
     * 
     */
    public boolean isImageComponent() {
        return false;
    }

    /**
     * 図形であるか否かを返す。
     * 
     */
    public boolean isGraphicComponent() {
        return false;
    }

    /**
     * 回転しているかどうか。
     * 
     * @return true:回転している。
     */
    public boolean isRotated() {
        return false;
    }

    /**
     * 色指定を使用するかどうか。
     * 
     * @return true:色指定を使用する。
     */
    public boolean isColorsUsed() {
        // Always true, which pairs with the highlight foreground and background color fields.
        return true;
    }

    /**
     * 他プロパティの属性値を設定する。
     * 
     * @param name 属性名
     * @param value　属性値
     */
    protected boolean setSpecificItem(String name, String value)
            throws IllegalAccessException {
        // The superclass gets the first chance; the names below are tried only when it returns
        // false.
        boolean res = super.setSpecificItem(name, value);
        if (res == false) {
            if ("name".equals(name)) {
                this.name = value;
                res = true;
            } else if ("point".equals(name)) {
                // The point value is parsed before the flag is set, so a NumberFormatException
                // leaves both the field and the flag unchanged.
                this.point = Double.parseDouble(value);
                setFlag(ATTR_TEXT);
                res = true;
            }
        }
        return res;
    }

    /**
     * 属性値の組み合わせの論理的妥当性をチェックする。
     * 
     * @return エラーのコード。エラーが無い場合0を返す。
     */
    public int checkAttrConsistent() {
        // A nonzero code from the superclass is returned as is, so its errors take precedence over
        // the check here.
        int code = super.checkAttrConsistent();
        if (code != 0)
            return code;

        if (code == 0) {
            // Returns -22 when a character point size was given but humanChar is false, that is,
            // the characters are not to be printed.
            if (isSet(ATTR_TEXT) && humanChar == false) {
                return -22;
            }
        }
        return 0;
    }
}
