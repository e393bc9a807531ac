/*
 * Holds every attribute of a report field: position, font and character style, gradient fill, text
 * and formulas, sort keys, page and group control, and the move settings. setSpecificItem loads
 * one XML attribute at a time. It first offers the key to the superclass, then looks the name up
 * in the static FieldAttributes table to get an int code, and switches on that code to parse the
 * value into the matching public field. copyProperties duplicates another field, translate and
 * magnify move and scale it for group edits, and checkAttrConsistent validates the result through
 * the superclass and checkTextConsistent. The constructor sets defaults and turns on
 * frmCompatible, which adjustHanFontNum reads.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * フィールドオブジェクトの属性値などを格納するためのクラスです．
 * <p>
 * <hr>
 * @version 5.2 $Revision: 5.2 $
 */
public class BasicPropField extends AbstractBasicProperties
                            implements Serializable
{
    public static final String cvsid =
                                   "$Revision: 5.2 $";

    /*************************  パブリックフィールド **************************/

    /** フィールド名 */
    public String name;
    /** 属性で付けた下線 (Excel出力用、属性処理中のみ) */
    public java.util.List<jp.co.cybelio.vfreport.UnderlineInfo> underlines;
    /** 座標X */
    public double x;
    /** 座標Y */
    public double y;

    /** 文字サイズ(ポイント) */
    public double point;
    /** 文字ピッチ(mm) */
    public double pitch;
    /** 日本語フォントNo. */
    public int fontNum;
    /** 半角フォント番号 */
    public int hanFontNum;
    /** 太字か */
    public boolean bold;
    /** 斜体か */
    public boolean italic;

    /** 輪郭文字か */
    public boolean outline;

    /** 輪郭文字の線の太さ */
    public double outlineWidth = 1.0;

    /** 白文字か */
    public boolean whiteChar;
    /** 影か */
    public boolean shadow;
    /** フィールド文字列 */
    public String strText = "";
    /** プロポーション (横) */
    public double horzRatio;
    /** プロポーション (縦) */
    public double vertRatio;
    /** フィールドの回転角 */
    public double rotation;
    /** フィールドの向き */
    public int direction;

    /** フィールドのイメージ */
    public String strImage = "";
    /** 塗りつぶし設定時にグラデーションを用いるか */
    public boolean useGradientPaint = false;
    /** グラデーション用1つ目の色 */
    public String colorGradient1 = "0,0,0";
    /** グラデーション用2つ目の色 */
    public String colorGradient2 = "0,0,0";
    /** グラデーションの種別 */
    public int gradientKind = 0;

    /** 文字数 */
    public int charCount;
    /**
     * Loaded from its own charCountDisp key and copied alongside charCount; correctFieldStrImage
     * truncates by charCount, not by this value.
     */
    public int charCountDisp;
    /** 文字型． */
    public int charType = 0;
    /** フィールドバッファ仕様の文字列長 */
    public int bufferLen;
    /** 編集スタイル */
    public int editStyle;
    /** フォーマット(Formats . Edit)*/
    public String strEditFormula = "";
    /** フォーマット(Formats . Calc)*/
    public String strCalcFormula = "";

    /** フィールドの種別 */
    public int type;
    /** 入力とリンクするフィールド */
    public String strLinkFieldName = "";
    /** コピーフラグの文字列 */
    public String strCopyFlags = "";
    /** ロックフラグ */
    public boolean lockFlag;
    /** キーNo. */
    public int keyNum;
    /** ソートの並び順(昇順／降順) */
    public boolean isDescending;
    /** ページフィード指定 */
    public boolean pageFeed;
    /** ページヘッダレコード名 */
    public String strHeaderRecName = "";
    /** ページトータルレコード名 */
    public String strTotalRecName = "";
    /** コメント(注釈)のテキスト */
    public String strComment = "";

    /** マスク可能フラグ */
    public boolean maskFlag;

    /** 先頭ページのみに編集(印字) */
    public boolean onlyFirstPage;
    /** 最終ページのみに編集(印字) */
    public boolean onlyLastPage;
    /** 同じフィールドの値が連続した場合，２つは編集しない */
    public boolean groupSuppress;
    /** 同じフィールドの値が連続した場合，その次が廃されるフィールドでない限り，編集しない */
    public boolean groupSuppressFree;
    /** 最終フィールドのみの編集(印字) */
    public boolean printLastOfGroup;
    /** 値が重複した場合にセンタリングを行うか */
    public boolean centeringOnDuplicated;
    /** 同じフィールドの値が連続した場合，下線を引かない */
    public boolean suppressLineOnDuplicated;
    /** アキュムレートカウント数クリア */
    public boolean clearAccumulateCount;
    /** ページカウント数クリア */
    public boolean clearPageCount;

    /** 推奨サイズ */
    public double preferredWidth = 0;
    /**
     * No key in FieldAttributes maps to preferredWidth or preferredHeight, so they change only by
     * direct assignment or through copyProperties.
     */
    public double preferredHeight = 0;
    /** 領域に合わせたか */
    public boolean isAreaAdapted;
    /** 領域に合わせた幅(未設定時null) */
    public Double preferredWidthByArea;

    /** 注釈レベル */
    public int annotationLevel;

    // +*** 保持のみするステータス *****+

    /** バナーフィールドか否か */
    public boolean banner = false;
    /** FF排出するか否か */
    public boolean ffeject = false;
    /** 固定ピッチのフィールドか否か */
    public boolean fixPitch = false;

    /**
     * Starts as null, unlike the other string fields, which start as empty strings. No XML key
     * sets it, so only copyProperties or direct assignment changes it.
     */
    public String strFitCmd = null;

    /**
     * Both highlight colours start as null and have no XML key. Code that reads them must allow
     * for null.
     */
    public String strHighlightFgColor = null;
    public String strHighlightBgColor = null;

    /** 移動属性フィールドか */
    public boolean forMoveField;
    /** 移動属性フィールド名 */
    public String strMoveField = "";
    /** 移動開始文字位置 */
    public int moveStartPos;
    /** 移動文字数 */
    public int moveCharCount;

    /** XMLファイルの属性値名に対応する定数を設定 */
    private static FieldAttributes fieldTable = new FieldAttributes();

/********************************** コンストラクタ **********************************/

    /**
     * コンストラクタ
     */
    public BasicPropField() {
        super();
        name = "";
        y = 0;
        x = 0;
        // The default size is 10.8 points with unit proportions. pitch, hanFontNum and direction
        // keep the Java default of 0, so magnify scales pitch horizontally until a direction is
        // loaded.
        point = 10.8;

        fontNum = 0;

        strText = "";
        rotation = 0;
        vertRatio = 1.0;
        horzRatio = 1.0;
        shadow = false;
        whiteChar = false;

	outline = false;
        italic = false;
        bold = false;
        forMoveField = false;

        // Both inherited compatibility flags start as true. With frmCompatible on,
        // adjustHanFontNum may replace a half-width font number of 1.
        frmCompatible   = true;
        frmComvertible  = true;
    }

/********************************** 抽象メソッド **********************************/

    /**
     * フィールドに関するコピー
     */
    public void copyProperties(AbstractBasicProperties prop)
    {
	// Copies field by field; the cast throws ClassCastException if prop is not a BasicPropField.
	// String fields are assigned by reference, which is enough because Java strings are immutable.
	BasicPropField origin = (BasicPropField)prop; // テンポラリ変数生成

        name              = origin.name;
        x                 = origin.x;
        y                 = origin.y;
        point             = origin.point;
        pitch             = origin.pitch;

        fontNum           = origin.fontNum;
        hanFontNum        = origin.hanFontNum;
        bold              = origin.bold;
        italic            = origin.italic;
        outline           = origin.outline;
        whiteChar         = origin.whiteChar;
        shadow            = origin.shadow;

        strText         = origin.strText;
        horzRatio         = origin.horzRatio;
        vertRatio         = origin.vertRatio;
        rotation          = origin.rotation;
        direction         = origin.direction;
        strImage = origin.strImage;
        useGradientPaint  = origin.useGradientPaint;
        colorGradient1    = origin.colorGradient1;
	colorGradient2    = origin.colorGradient2;
        gradientKind      = origin.gradientKind;

        charType          = origin.charType;
        charCount       = origin.charCount;
        charCountDisp       = origin.charCountDisp;
        bufferLen         = origin.bufferLen;
        editStyle         = origin.editStyle;
        strEditFormula    = origin.strEditFormula;
        strCalcFormula    = origin.strCalcFormula;

        type              = origin.type;
        strLinkFieldName    = origin.strLinkFieldName;
        strCopyFlags     = origin.strCopyFlags;
        lockFlag          = origin.lockFlag;

        keyNum            = origin.keyNum;
        isDescending      = origin.isDescending;
        pageFeed          = origin.pageFeed;

        strHeaderRecName  = origin.strHeaderRecName;
        strTotalRecName   = origin.strTotalRecName;
        strComment          = origin.strComment;

        maskFlag          = origin.maskFlag;

        onlyFirstPage        = origin.onlyFirstPage;
        onlyLastPage         = origin.onlyLastPage;
        groupSuppress         = origin.groupSuppress;
        groupSuppressFree    = origin.groupSuppressFree;
        printLastOfGroup  = origin.printLastOfGroup;

        centeringOnDuplicated     = origin.centeringOnDuplicated;
        suppressLineOnDuplicated    = origin.suppressLineOnDuplicated;

        clearAccumulateCount    = origin.clearAccumulateCount;
        clearPageCount          = origin.clearPageCount;

        preferredWidth    = origin.preferredWidth;
        preferredHeight   = origin.preferredHeight;

        annotationLevel  = origin.annotationLevel;

        banner         = origin.banner;

        ffeject        = origin.ffeject;

        fixPitch       = origin.fixPitch;

        forMoveField   = origin.forMoveField;
        moveCharCount     = origin.moveCharCount;
        moveStartPos      = origin.moveStartPos;

        outlineWidth        = origin.outlineWidth;

        strMoveField   = origin.strMoveField;

        strFitCmd = origin.strFitCmd;

        strHighlightFgColor = origin.strHighlightFgColor;
        strHighlightBgColor = origin.strHighlightBgColor;
    }

    public void initializeOtherItems()
    {
    }

    public void translate(double dx, double dy)
    {
        // Moves only the anchor point; every other attribute is size or style and does not depend
        // on position.
        this.x += dx;
        this.y += dy;
    }

    /**
     * 文字列をフィールドの文字数(半角単位)に収まるよう切り詰めます。
     * @param op 属性処理
     * @param unicodeChar 全角半角判定用文字クラス
     * @param imgChar 対象文字列
     * @return 文字列
     */
    public String correctFieldStrImage(jp.co.cybelio.vfreport.AttrOperator op,
            jp.co.cybelio.util.UnicodeCharacter unicodeChar, String imgChar)
    {
        // Length is measured in half-width units by unicodeChar. A string within charCount is
        // returned unchanged, and a longer one is cut by getBytesSubstring to its first charCount
        // units; with charCount 4, a string measuring 6 keeps its first 4 units.
        if (unicodeChar.getBytesLength(imgChar) <= charCount) return imgChar;
        return unicodeChar.getBytesSubstring(imgChar, 0, charCount);
    }

    public void magnify(double baseX, double baseY, double rateX, double rateY)
    {
        // A zero rate in either axis would collapse the field, so the whole call is ignored and
        // position, size and pitch stay as they are.
        if ((rateX == 0) || (rateY == 0)) {
            return;
        }
        // The anchor is scaled about the base point; base (10,0) with rateX 2 moves x = 15 to 20.
        this.x = (x - baseX) * rateX + baseX;
        this.y = (y - baseY) * rateY + baseY;
        // Character size follows the vertical rate only; rateY 1.5 turns 10.8 points into 16.2.
        this.point *= rateY;
        // 向き0のときは横方向，それ以外は縦方向の倍率でピッチを変える
        if (direction == 0){
            this.pitch *= rateX;
        }else{
            this.pitch *= rateY;
        }
    }

    public String getName()
    {
        return "Field";
    }

    public String toString()
    {
        return "Field";
    }

    public boolean isTextComponent()
    {
        return true;
    }

    public boolean isImageComponent()
    {
        return(false);
    }

    public boolean isGraphicComponent()
    {
        return(false);
    }

    public boolean isRotated()
    {
        return(false);
    }

    public boolean isColorsUsed()
    {
        return true;
    }

    /*************************** XmlProperties インタフェース *************************/

    protected boolean setSpecificItem (String key, String val) throws IllegalAccessException
    {
        // The superclass gets the key first. Only keys it rejects are looked up in fieldTable, and
        // a name not in the table gives null, so the method returns false.
        boolean prop_set = super.setSpecificItem (key, val);
        if (prop_set == false) {
	    // fieldTable is a raw Hashtable, so get returns Object and the value must be cast back to
	    // the Integer that the table constructor stored.
	    Integer integer = (Integer)fieldTable.get(key);
	    if (integer != null) {
                prop_set = true;       // 以下すべて true
                // Each of the 58 codes stored in the table has a case here. default would reset
                // prop_set to false only for a code without a case.
                switch (integer.intValue ()) {
                case FieldAttributes.name:
                    name = val;
                    break;
                case FieldAttributes.type:
                    // Integer.parseInt and Double.parseDouble throw NumberFormatException on text
                    // that is not a number, so a bad value ends the method by exception instead of
                    // returning false.
                    type = Integer.parseInt (val);
                    break;
                case FieldAttributes.x:
                    x = Double.parseDouble (val);
                    break;
                case FieldAttributes.y:
                    y = Double.parseDouble (val);
                    break;
                case FieldAttributes.point:
                    point = Double.parseDouble (val);
                    break;
                case FieldAttributes.pitch:
                    pitch = Double.parseDouble (val);
                    break;
                case FieldAttributes.fontNum:
                    fontNum = Integer.parseInt (val);
                    break;
                case FieldAttributes.hanFontNum:
                    hanFontNum = Integer.parseInt (val);
                    break;
                case FieldAttributes.horzRatio:
                    horzRatio = Double.parseDouble (val);
                    break;
                case FieldAttributes.vertRatio:
                    vertRatio = Double.parseDouble (val);
                    break;
                case FieldAttributes.outline:
                    // Boolean.valueOf yields true only for the text true in any letter case. Any
                    // other value, including an empty string, silently sets false.
                    outline = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.italic:
                    italic = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.bold:
                    bold = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.whiteChar:
                    whiteChar = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.shadow:
                    shadow = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.rotation:
                    rotation = Double.parseDouble (val);
                    break;
                case FieldAttributes.direction:
                    direction = Integer.parseInt (val);
                    break;
                case FieldAttributes.fixPitch:
                    fixPitch = Boolean.valueOf (val).booleanValue ();
                    break;

                    // グラデーション関連情報
                case FieldAttributes.useGradientPaint:
                    // useGradientPaint sets no flag, while the two colours and the kind below each
                    // call setFlag when loaded.
                    useGradientPaint = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.colorGradient1:
                    colorGradient1 = val;
                    // Both gradient colours share mask 6L; gradientKind uses 4L.
                    setFlag (6L);
                    break;
                case FieldAttributes.colorGradient2:
                    colorGradient2 = val;
                    setFlag (6L);
                    break;
                case FieldAttributes.gradientKind:
                    gradientKind = Integer.parseInt (val);
                    setFlag (4L);
                    break;

// フィールドパラメータ
                case FieldAttributes.strImage:
                    strImage = val;
                    // strImage and outlineWidth call setFlag with the same mask, 16384L. Other
                    // text keys such as strText and the formulas set no flag.
                    setFlag(16384L);
                    break;
                case FieldAttributes.strText:
                    strText = val;
                    break;
                case FieldAttributes.strEditFormula:
                    strEditFormula = val;
                    break;
                case FieldAttributes.strCalcFormula:
                    strCalcFormula = val;
                    break;
                case FieldAttributes.charType:
                    charType = Integer.parseInt (val);
                    break;
                case FieldAttributes.charCount:
                    charCount = Integer.parseInt (val);
                    break;
                case FieldAttributes.charCountDisp:
                    charCountDisp = Integer.parseInt (val);
                    break;
                case FieldAttributes.bufferLen:
                    bufferLen = Integer.parseInt (val);
                    break;
                case FieldAttributes.editStyle:
                    editStyle = Integer.parseInt (val);
                    break;

// フィールド属性
                case FieldAttributes.strLinkFieldName:
                    strLinkFieldName = val;
                    break;
                case FieldAttributes.strCopyFlags:
                    strCopyFlags = val;
                    break;
                case FieldAttributes.groupSuppress:
                    groupSuppress = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.groupSuppressFree:
                    groupSuppressFree = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.suppressLineOnDuplicated:
                    suppressLineOnDuplicated = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.centeringOnDuplicated:
                    centeringOnDuplicated = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.clearAccumulateCount:
                    clearAccumulateCount = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.clearPageCount:
                    clearPageCount = Boolean.valueOf (val).booleanValue ();;
                    break;

// DeliveryParam
                case FieldAttributes.strHeaderRecName:
                    strHeaderRecName = val;
                    break;
                case FieldAttributes.strTotalRecName:
                    strTotalRecName = val;
                    break;
                case FieldAttributes.onlyFirstPage:
                    onlyFirstPage = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.onlyLastPage:
                    onlyLastPage = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.pageFeed:
                    pageFeed = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.printLastOfGroup:
                    printLastOfGroup = Boolean.valueOf (val).booleanValue ();;
                    break;
                case FieldAttributes.keyNum:
                    keyNum = Integer.parseInt (val);
                    break;
                case FieldAttributes.isDescending:
                    isDescending = Boolean.valueOf (val).booleanValue ();;
                    break;

// InputParam
                case FieldAttributes.maskFlag:
                    maskFlag = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.lockFlag:
                    lockFlag = Boolean.valueOf (val).booleanValue ();
                    break;

// フレームについて
                case FieldAttributes.banner:
                    banner = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.ffeject:
                    ffeject = Boolean.valueOf (val).booleanValue ();
                    break;

// 移動属性関連
                case FieldAttributes.forMoveField:
                    forMoveField = Boolean.valueOf (val).booleanValue ();
                    break;
                case FieldAttributes.strMoveField:
                    strMoveField = val;
                    break;
                case FieldAttributes.moveStartPos:
                    moveStartPos = Integer.parseInt (val);
                    break;
                case FieldAttributes.moveCharCount:
                    moveCharCount = Integer.parseInt (val);
                    break;

// 輪郭幅について
                case FieldAttributes.outlineWidth:
                    outlineWidth = Double.parseDouble (val);
                    // The width is parsed as a double, so fractional widths are kept; the default
                    // before any load is 1.0.
                    setFlag (16384L);
                    break;

// 注釈について
                case FieldAttributes.strComment:
                    strComment = val;
                    break;
		case FieldAttributes.annotationLevel:
                    // A non-numeric level throws NumberFormatException from parseInt, the same as
                    // the other integer keys.
                    annotationLevel = Integer.parseInt (val);
                    break;

                default:
                    prop_set = false;
                    break;
                }
            }
        }
        return prop_set;
    }

    // 属性値の整合性を調べ，エラーコード(0は正常)を返す
    public int checkAttrConsistent ()
    {
        // A non-zero superclass code is returned as is, and checkTextConsistent runs only when the
        // superclass reports 0.
        int result = super.checkAttrConsistent();
	if (result == 0) {
	    // The text check is given the gradient and outline flags, so its result depends on which
	    // of those styles are enabled.
	    result = checkTextConsistent(useGradientPaint, outline);
	}
        return result;
    }

    /**
     * フィールドの座標をセットする
     */
    public void setPosition(double newx, double newy){
      // Sets an absolute position, while translate adds an offset to the current one.
      x = newx;
      y = newy;
    }
    // 互換モードで半角フォント番号が1の場合，指定の番号に置き換える
    public void adjustHanFontNum(int fontNum){
        // The parameter fontNum hides the field of the same name, so the passed value is used. The
        // replacement happens only when frmCompatible is on and hanFontNum is exactly 1; for
        // example, 1 with an argument of 5 becomes 5, and 2 stays 2.
        if (frmCompatible && this.hanFontNum==1){
            this.hanFontNum = fontNum;
        }
    }
    //################################################################################################
    /**
     * XMLの属性値名と属性番号の対応表
     */
    private static class FieldAttributes extends Hashtable
    {
	/**
	 * Maps each XML attribute name to an Integer code. One static instance, built when the class
	 * loads, is shared by all fields. Inside this static nested class, names such as x or name
	 * refer to its own constants, not the outer instance fields. The constants are compile-time
	 * values, so using them before their declaration below is allowed.
	 */
	FieldAttributes ()
	{
            super();
	    // Keys are matched exactly, including letter case, so an XML attribute spelled differently
	    // is not found and setSpecificItem returns false.
	    put ("name", new Integer (name));
            put ("annotationLevel", new Integer (annotationLevel));
            put ("banner", new Integer (banner));
            put ("bold", new Integer (bold));
            put ("bufferLen", new Integer (bufferLen));
            put ("centeringOnDuplicated", new Integer (centeringOnDuplicated));
	    put ("charCount", new Integer (charCount));
            put ("charCountDisp", new Integer (charCountDisp));
	    put ("charType", new Integer (charType));
            put ("clearAccumulateCount", new Integer (clearAccumulateCount));
            put ("clearPageCount", new Integer (clearPageCount));
            put ("colorGradient1", new Integer (colorGradient1));
            put ("colorGradient2", new Integer (colorGradient2));
            put ("direction", new Integer (direction));
            put ("editStyle", new Integer (editStyle));
            put ("ffeject", new Integer (ffeject));
	    put ("fontNum", new Integer (fontNum));
            put ("forMoveField", new Integer (forMoveField));
            put ("gradientKind", new Integer (gradientKind));
	    put ("groupSuppress", new Integer (groupSuppress));
	    put ("groupSuppressFree", new Integer (groupSuppressFree));
            put ("hanFontNum", new Integer (hanFontNum));
            put ("horzRatio", new Integer (horzRatio));
	    put ("isDescending", new Integer (isDescending));
            put ("italic", new Integer (italic));
	    put ("keyNum", new Integer (keyNum));
	    put ("lockFlag", new Integer (lockFlag));
            put ("maskFlag", new Integer (maskFlag));
            put ("moveCharCount", new Integer (moveCharCount));
            put ("moveStartPos", new Integer (moveStartPos));
            put ("onlyFirstPage", new Integer (onlyFirstPage));
            put ("onlyLastPage", new Integer (onlyLastPage));
            put ("outline", new Integer (outline));
            put ("outlineWidth", new Integer (outlineWidth));
            put ("pageFeed", new Integer (pageFeed));
	    put ("pitch", new Integer (pitch));
	    put ("point", new Integer (point));
            put ("printLastOfGroup", new Integer (printLastOfGroup));
	    put ("rotation", new Integer (rotation));
            put ("shadow", new Integer (shadow));
	    put ("strCalcFormula", new Integer (strCalcFormula));
	    put ("strComment", new Integer (strComment));
	    put ("strCopyFlags", new Integer (strCopyFlags));
            put ("strEditFormula", new Integer (strEditFormula));
            put ("strHeaderRecName", new Integer (strHeaderRecName));
            put ("strImage", new Integer (strImage));
            put ("strLinkFieldName", new Integer (strLinkFieldName));
            put ("strMoveField", new Integer (strMoveField));
            put ("strText", new Integer (strText));
	    put ("strTotalRecName", new Integer (strTotalRecName));
            put ("suppressLineOnDuplicated", new Integer (suppressLineOnDuplicated));
	    put ("type", new Integer (type));
            put ("useGradientPaint", new Integer (useGradientPaint));
	    put ("vertRatio", new Integer (vertRatio));
	    put ("whiteChar", new Integer (whiteChar));
	    put ("x", new Integer (x));
	    put ("y", new Integer (y));
            put ("fixPitch", new Integer (fixPitch));
	}

	/**
	 * Codes run from 1 to 58 and must stay distinct, because they are case labels in
	 * setSpecificItem, where duplicates would not compile. A new attribute needs a constant here,
	 * a put in the constructor and a case in the switch.
	 */
	static final int name                           = 1;
	static final int annotationLevel                = 2;
	static final int banner                         = 3;
	static final int bold                           = 4;
        static final int bufferLen                      = 5;
        static final int centeringOnDuplicated          = 6;
	static final int charCount                     = 7;
	static final int charCountDisp                 = 8;
	static final int charType                       = 9;
        static final int clearAccumulateCount           = 10;
        static final int clearPageCount                 = 11;
        static final int colorGradient1                 = 12;
        static final int colorGradient2                 = 13;
        static final int direction                      = 14;
        static final int editStyle                      = 15;
        static final int ffeject                        = 16;
	static final int fontNum                        = 17;
        static final int forMoveField                   = 18;
        static final int gradientKind                   = 19;
	static final int groupSuppress                  = 20;
	static final int groupSuppressFree              = 21;
        static final int hanFontNum                     = 22;
        static final int horzRatio                      = 23;
	static final int isDescending                   = 24;
        static final int italic                         = 25;
	static final int keyNum                         = 26;
	static final int lockFlag                       = 27;
        static final int maskFlag                       = 28;
        static final int moveCharCount                  = 29;
        static final int moveStartPos                   = 30;
        static final int onlyFirstPage                  = 31;
        static final int onlyLastPage                   = 32;
        static final int outline                        = 33;
        static final int outlineWidth                   = 34;
        static final int pageFeed                       = 35;
	static final int pitch                          = 36;
	static final int point                          = 37;
        static final int printLastOfGroup               = 38;
	static final int rotation                       = 39;
        static final int shadow                         = 40;
	static final int strCalcFormula                 = 41;
	static final int strComment                     = 42;
	static final int strCopyFlags                   = 43;
        static final int strEditFormula                 = 44;
        static final int strHeaderRecName               = 45;
        static final int strImage                       = 46;
        static final int strLinkFieldName               = 47;
        static final int strMoveField                   = 48;
        static final int strText                        = 49;
	static final int strTotalRecName                = 50;
        static final int suppressLineOnDuplicated       = 51;
	static final int type                           = 52;
        static final int useGradientPaint               = 53;
	static final int vertRatio                      = 54;
	static final int whiteChar                      = 55;
	static final int x                              = 56;
	static final int y				= 57;
        static final int fixPitch                       = 58;

    }
}
