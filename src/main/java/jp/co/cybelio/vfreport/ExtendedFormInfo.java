/*
 * Abstract base for form-information classes that extends FormInfo with state shared by the
 * extended drivers and a set of abstract hooks that concrete subclasses implement. The hooks
 * convert in both directions between the component property classes (field, text, box, bitmap,
 * barcode, paper) and the report item types such as FieldData, TextData, BoxData and LineData.
 * They also parse and check extended attributes, handle layers and record numbers, and load format
 * parameters. The public fields hold per-form progress: whether settings were read, text frame
 * storage and counts, the form-copy repeat state, and the current and last record numbers. Apart
 * from the constructor, only the static coordinate-fixer accessor, the record-frame test and a
 * default embed-error check have bodies here.
 */
package jp.co.cybelio.vfreport;

import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropPaper;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.util.FileProperties;

/**
 * 拡張フォーム情報の基本クラス
 */
abstract public class ExtendedFormInfo extends FormInfo {

    public static final String cvsid = "$Revision: 8.7 $";

    /** 内部的に保持するオプショナルプロパティ */
    public Vector props = null;

    /** 帳票設定が読み込まれたかどうかを表す真偽値 */
    public boolean readComplete = false;

    /** 帳票内で使用されているデフォルトの複写枚数を保持する */
    public boolean[] defaultCopy;

    /** テキストフレームのリスト */
    public TextFrameData[] TextFrames;

    /** テキストフレームの数 */
    public int nTextFrameCnt;

    /** テキストフレームの初期値 */
    public int nTextFrameBaseCnt;

    /**
     * setFormCopyRepeatの実施状態。<br>
     * 0の場合は、setFormCopyRepeat未実施
     * 1の場合は、1回目予約実施状態（まだ有効化されていない）
     * 2の場合は2回目以降予約実施状態（まだ有効化されていない）
     */
    public int nFormCopyRepeatCount = 0;

    /** 座標補正用のデータ */
    protected static FormCopyData fixcoord = new FormCopyData(null);
    /** 新レコード（またはフォーム開始直後）だったかどうかのフラグ */
    public boolean newRecord = true;
    /** 最後に処理したレコードの番号。 */
    public int lastRecord = -1;
    /** dataframeタグを処理した後のレコード番号 */
    public int recordNumber;
    /**　ファイルから属性情報をロードした際に行属性の変更が行われたことを表すフラグ */
    public boolean attrChanged = false;
    /** 枠や罫線の角を削除する場合に真 */
    public boolean fReduceCorner;

    /**
     * 座標補正用のデータを返す。
     */
    public static ItemData getCoordFixer() {
        // fixcoord is static and built once with a null argument when the class loads, so every
        // instance and subclass receives the same FormCopyData object, typed as ItemData, and any
        // change made through it is seen by all of them.
        return fixcoord;
    }

    /**
     * コンストラクタ。
     * @param inifile  INIファイル
     * @param inpfile  帳票設定ファイル
     */
    public ExtendedFormInfo(String inifile, String inpfile, GlobalVariable gvars)
        throws Exception {
        // All loading of the INI file and form settings file is left to FormInfo, and any
        // exception it throws propagates to the caller; this class's field initializers
        // (readComplete false, newRecord true, lastRecord -1, nFormCopyRepeatCount 0) run only
        // after this call returns.
        super(inifile, inpfile, gvars);
    }

    /**
     * 図形の再配置処理
     *
     * @param sCopy 複写元アイテム
     * @param eCopy 複写先アイテム
     * @param xofs 横方向のオフセット位置
     * @param yofs 縦方向のオフセット位置
     * @param dotwidth 罫線の濃さ
     * @param color 線色
     * @param areaStart 図形の配置領域の開始位置
     * @param areaEnd 図形の配置領域の終了位置
     * @param apos 複写の開始位置(複写元基準)
     * @param lpos 複写終了位置(最終複写データ位置)
     * @param ww 複写する際の1複写当たりの重複幅
     * @param hh 複写する際の1複写当たりの重複高さ
     */
    abstract public void copyGraphicParts(
        ItemData sCopy,
        ItemData eCopy,
        int xofs,
        int yofs,
        int dotwidth,
        int color,
        int areaStart,
        int areaEnd,
        int apos,
        int lpos,
        ReportWriter w4papersize,
        int ww,
        int hh,
        VfrPrintDriver mDriver);

    /**
     *　オプションのプロパティを追加する
     */
    public abstract void addProperties(AbstractBasicProperties addObj);

    /**
     *　オプションのプロパティを追加する
     */
    public abstract void addProperties(
        AbstractBasicProperties addObj,
        Vector srcProperties);

    /**
     *　拡張属性が指定されたタグで読み込まれたかどうかを調べる
     */
    public abstract int getAttr(String p1, StringBuffer sb);

    /**
     *　指定された拡張属性の値が適切でない場合にエラーコードを返す
     */
    public abstract int checkSingleAttr(String p1, String p2, FieldObject fld);

    /**
     *　フィールドデータのパラメータを変換する
     */
    public abstract void setFieldDataAsNewStyle(
        FieldData item,
        AbstractBasicProperties prop,
        boolean isReduce);

    /**
     *　フィールドのデータを変換する
     */
    abstract public void setFieldAsOldStyle(
        BasicPropField item,
        FieldData prop);

    /**
     *　バーコードデータの変換
     */
    abstract public void setBarcodeAsOldStyle(
        BasicPropBarcode item,
        FieldData prop);

    /**
     *　ビットマップデータの変換
     */
    abstract public void setBitmapAsOldStyle(
        BasicPropBitmap item,
        FieldData prop);

    /**
     *　ビットマップデータの変換
     */
    abstract public void setBitmapAsOldStyle(BasicPropBitmap item, BmpData bmp);

    /**
     *　アイテムデータのパラメータを変換する
     */
    abstract public void setItemDataAsNewStyle(
        ItemData new_item,
        AbstractBasicProperties prop,
        boolean isReduce);

    /**
     *　テキストデータの変換
     */
    abstract public void setTextAsOldStyle(BasicPropText item, TextData txt);

    /**
     *　矩形データの変換
     */
    abstract public void setBoxAsOldStyle(BasicPropBox item, BoxData box);

    /**
     *　各レイヤーごとに出力される矩形の変換
     */
    abstract public void setBoxAsOldStyle(BasicPropBox item, FormBox box);

    /**
     *　プロパティの変換(読み込み)
     */
    abstract public void setPropertyAsOldStyle(
        AbstractBasicProperties item,
        ItemData prop);
    /**
     * Declared without a body, like most members here, so the checks applied to a property object
     * come entirely from the subclass.
     */
    abstract public void checkAttribute(AbstractBasicProperties prop);

    /**
     *　指定された属性を解析して設定する
     */
    abstract public int setSingleAttrAt(
        String sAttr,
        int span,
        String sAttrName,
        int lp,
        int startOfAttr,
        FieldObject fieldObject);

    /**
     *　属性管理データに情報を設定
     */
    abstract public void setAttrManager(FieldObject fld);
    /**
     *　各ドライバーでの私用グローバル変数マクロの内部名を登録する
     */
    abstract public void setGlobalAttribute(
        String def,
        String val,
        boolean printable);
    /**
     *　各ドライバーでの私用グローバル変数マクロの値をそれぞれ設定する。
     */
    abstract public void applyGlobalVariableInitValues();

    /**
     * 各ドライバーオプション用の拡張属性の設定
     * @param acm マクロ定義
     * @param line 行位置
     * @param ecol カラム位置で定義
     */
    abstract public void setFieldAttribute(FieldAttribute acm,
        int line,
        int ecol);

    /** 拡張属性を処理する */
    abstract public void processAttribute();
    /**
     * フォームモードのバージョンによりEnterframeも無いとみなす
     */
    abstract public void forceFrmCompatible(boolean isCompDriver);

    abstract public void resetGraphicObjects();
    /**
     * 有効化されたレイヤーを記録し、必要なら図形を後で削除するようマークする。
     */
    abstract public void activateLayer(int off);
    /**
     * The returned property object comes from the subclass; nothing in this class creates or
     * caches it.
     */
    abstract public AbstractBasicProperties getVirtualLayer();

    /**
     *　現在処理中のレコード名を、矩形・線とも最外の物を採用する
     */
    abstract public void getOuterMostField(String[] FieldName);

    /** plain_xyオプションの許可設定
     * @param status true:許可 false:禁止
     * @return 現在の許可状態
     */
    abstract public boolean setGraphicAcceptable(boolean status);

    /**
     * 拡張プロパティを持つBasicPropBoxから、旧来のReportBoxDefクラスへ変換を行う
     *
     * @param bb BasicPropBoxオブジェクト
     * @param parent 現在処理対象となっているサブフォームに対する定義。
     */
    abstract public ReportBoxDef convertBoxToOldReportBoxDef(
        AbstractBasicProperties bb,
        ItemData parent);

    /**
     * 指定したオブジェクトが、レコードフレームボックスまたは
     * サブフォームフレームボックスであるかどうか。
     */
    public static boolean isRecordFrameBox(AbstractBasicProperties prop) {
        // rv starts false, so a null argument or any property that is not a BasicPropBox yields
        // false, since instanceof is false for null.
        boolean rv = false;
        if (prop instanceof BasicPropBox) {
            // For a box the answer is exactly its forSubFormOrRecord flag, so a box with that flag
            // unset is not treated as a record or subform frame.
            rv = ((BasicPropBox) prop).forSubFormOrRecord;
        }
        return rv;
    }

    /**
     * 内部レコード番号を設定する。
     */
    public abstract void setDataRecordNumber(
        PrintDriverWrapper mDriver,
        int rowPos);

    /**
     * These three Rno helpers have no base implementation; each subclass defines how the name, the
     * value and the test are derived from the given string.
     */
    abstract public String getRnoFieldName(String tmp);
    abstract public int getRnoFieldValue(String attr);
    abstract public boolean isRnoField(String variable);

    /**
     * boxタグ、またはrecordタグの範囲を設定する。
     */
    abstract public void setBoxExtendData(BoxData box, AbstractBasicProperties b);

    /**
     * 矩形から罫線をLineDataとして取得する。
     * @param line 出力先 LineData
     * @param prop 入力元となる数値群
     */
    abstract public void getNewLineFromNewBox(
        LineData line,
        AbstractBasicProperties prop,
        int segmentCount);

    /**
     * BasicPropLine をComponentPrintDriverのLineDataに変換する
     */
    abstract public ItemData convertLineToOldStyle(AbstractBasicProperties bb);

    /**
     * BasicPropBoxをComponentPrintDriverのBoxDataに変換する
     */
    abstract public ItemData convertBoxToOldStyle(AbstractBasicProperties bb);
    /**
     * BasicPropTextをComponentPrintDriverのTextDataに変換する
     */
    abstract public ItemData convertTextToOldStyle(AbstractBasicProperties bd);
    /**
     * アイテムとプロパティの整合性を確認する。
     */
    abstract public void checkConsistency(
        ItemData box,
        AbstractBasicProperties prop);

    /**TextFrameDataの領域を再取得
     */
    abstract public void TextFrameAlloc4Append(int nRowCount);

    /**
     * Layer merging is abstract; callers pass a boolean array and the subclass decides how its
     * entries are read.
     */
    abstract public void mergeLayers(boolean mergeInfo[]);

    /** 書き出しデータに埋め込みエラーがあったかどうかを返す */
    public boolean hasEmbedError() {
        // Base default: no embedded error is reported unless a subclass overrides this method.
        return false;
    }
    /**
     * Both format-parameter methods are abstract, taking paper properties here and file properties
     * below; the subclass decides what is stored and when it becomes active.
     */
    public abstract void loadFormatParams(BasicPropPaper prop);

    /**
     *ローカルのフォーム情報をアクティベートし、帳票適用用のパラメータにセットする。
     * @param     prop : 帳票設定用のフォーマット情報
     */
    public abstract void activateFormFormatParams(FileProperties prop);
}
