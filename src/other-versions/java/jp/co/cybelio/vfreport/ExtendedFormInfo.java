package jp.co.cybelio.vfreport;

import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;

/**
 * Base for form definitions that can also be driven by the property-object model; subclasses
 * supply all conversion between the old item data and the new properties.
 */
public abstract class ExtendedFormInfo extends FormInfo {

    public final static String cvsid = "$Revision: 5.5 $";
    //VFReportの起動時にフィールドに定義された属性を保持するためのものです
    public Vector props;
    //VFReportの起動時にフィールドに定義された属性のデフォルトを格納します。
    public boolean[] defaultCopy;
    /**
     * Starts false on every instance; nothing in this class sets it, so subclasses are expected to
     * raise it once reading ends.
     */
    public boolean readComplete = false;
    /* テキストフレームの情報を保持 */
    public TextFrameData[] TextFrames;
    /**
     * Number of entries of TextFrames in use; the array itself may be longer.
     */
    public int nTextFrameCnt;
    public int nTextFrameBaseCnt;
    /*	フォーム複写の繰り返し数を保持 */
    public int nFormCopyRepeatCount = 0;
    /* フォーム単位で無条件にフォームから座標固定のアイテムを取得させるためのアイテムデータ */
    protected static FormCopyData fixcoord = new FormCopyData(null);
    /**
     * Returns the shared static instance, never a fresh copy.
     */
    public static ItemData getCoordFixer() {
        return fixcoord;
    }
    /**
     * Starts true and lastRecord starts at -1 so that the first record read never matches a
     * previous record number.
     */
    public boolean newRecord = true;
    public int lastRecord = -1;
    /*読込中のレコード番号を保持 */
    public int recordNumber;
    //文字枠切り替えが指定されたことを保持するためのフラグ
    public boolean attrChanged = false;

    public ExtendedFormInfo(String name, String locale, GlobalVariable globalVariable) throws Exception {
        super(name, locale, globalVariable);
    }

    /**
     * オブジェクトグラフィックの一部コピー
     *
     * @param sour コピー元フォーム情報
     * @param dest コピー先フォーム情報
     * @param sx コピー元原点位置(横)
     * @param sy コピー元原点位置(縦)
     * @param sw コピー元原サイズ(横)
     * @param sh コピー元原サイズ(縦)
     * @param dx コピー先原点位置(横)
     * @param dy コピー先原点位置(縦)
     * @param dw コピー先原サイズ(横)
     * @param dh コピー先原サイズ(縦)
     * @param wtr 印刷を行うWriter
     *
     */
    public abstract void copyGraphicParts(ItemData sour, ItemData dest,
            int sx, int sy, int sw, int sh,
            int dx, int dy, int dw, int dh,
            ReportWriter wtr,
            int baseRow, int baseCol,
            VfrPrintDriver pd);

    /**
     * フォームオブジェクトの属性のデフォルト登録
     *
     * @param prop plafonrのプロパティオブジェクト
     *
     */
    public abstract void addProperties(AbstractBasicProperties prop);

    /**
     * フォームオブジェクトの属性のデフォルト登録
     *
     * @param prop plafonrのプロパティオブジェクト
     * @param himse 自フォーム情報
     *
     */
    public abstract void addProperties(AbstractBasicProperties prop, Vector himse);

    /**
     * 文字枠等一括指定属性取得
     *
     * @param attr 属性
     * @param sb 設定値(戻り値)
     * @return 処理結果
     */
    public abstract int getAttr(String attr, StringBuffer sb);

    /**
     * プロパティに文字枠等一括指定属性設定
     *
     * @param attr 属性
     * @param value 設定値
     * @param fo 該当フィールド
     * @return 処理結果
     */
    public abstract int checkSingleAttr(String attr, String value, FieldObject fo);

    /**
     * 新様式フィールドデータプロパティ設定
     *
     * @param fd アイテムデータ
     * @param prop プロパティ
     * @param fontChange 文字枠変更フラグ
     */
    public abstract void setFieldDataAsNewStyle(FieldData fd,
            AbstractBasicProperties prop,
            boolean fontChange);
    /**
     * 旧様式フィールドアイテムセット
     *
     * @param fp AbstractBasicPropertiesのインスタンス
     * @param fd フィールドデータ
     */
    public abstract void setFieldAsOldStyle(BasicPropField fp, FieldData fd);

    /**
     * 旧様式バーコードアイテムセット
     *
     * @param bp AbstractBasicPropertiesのインスタンス
     * @param fd フィールドデータ
     */
    public abstract void setBarcodeAsOldStyle(BasicPropBarcode bp, FieldData fd);

    /**
     * 旧様式ビットマップイメージアイテムセット
     *
     * @param bp AbstractBasicPropertiesのインスタンス
     * @param fd フィールドデータ
     */
    public abstract void setBitmapAsOldStyle(BasicPropBitmap bp, FieldData fd);

    /**
     * 新様式アイテムデータプロパティ設定
     *
     * @param id アイテムデータ
     * @param prop プロパティ
     * @param defaultGraphic プロパティデフォルト登録フラグ
     */
    public abstract void setItemDataAsNewStyle(ItemData id,
            AbstractBasicProperties prop,
            boolean defaultGraphic);

    public abstract void setTextAsOldStyle(BasicPropText bp2, TextData td);

    public abstract void setBoxAsOldStyle(BasicPropBox bp2, BoxData bd);

    public abstract void setBoxAsOldStyle(BasicPropBox bp2, FormBox fb);

    public abstract void setPropertyAsOldStyle(AbstractBasicProperties prop, ItemData id);

    public abstract void checkAttribute(AbstractBasicProperties props);

    /**
     * プロパティに文字枠等一括指定属性設定
     *
     * @param name 属性
     * @param i 初期値
     * @param value 設定値
     * @param x X指定時値
     * @param y Y指定時値
     * @param fo フィールドオブジェクト
     */
    public abstract int setSingleAttrAt(String name, int i, String value,
            int x, int y, FieldObject fo);

    public abstract void setAttrManager(FieldObject fo);

    /**
     * VFReportファイルの定義情報をプロパティにセット
     *
     * @param name 変数名
     * @param value 設定値
     * @param arg 引数
     */
    public abstract void setGlobalAttribute(String name, String value, boolean arg);
    
    public abstract void applyGlobalVariableInitValues();
    
    /**
     * フィールド属性セット
     *
     * @param fa FieldAttribute
     * @param ni FieldObjectIndex
     * @param fi FieldAttrIndex
     *
     */
    public abstract void setFieldAttribute(FieldAttribute fa, int ni, int fi);
    
    public abstract void processAttribute();
    
    public abstract void forceFrmCompatible(boolean b);
    
    public abstract void resetGraphicObjects();
    
    public abstract void activateLayer(int layer);
    
    public abstract AbstractBasicProperties getVirtualLayer();

    public abstract void getOuterMostField(String[] str);

    /**
     * グラフィックアイテム出力可否状態の設定・戻し
     *
     * @param graphicAcceptable グラフィックアイテム出力可否状態。出力可ならtrue
     */
    public abstract boolean setGraphicAcceptable(boolean graphicAcceptable);

    public abstract ReportBoxDef convertBoxToOldReportBoxDef(AbstractBasicProperties prop, ItemData id);

    /**
     * True only for a BasicPropBox whose forSubFormOrRecord flag is set; any other property type,
     * including null, gives false.
     */
    public static boolean isRecordFrameBox(AbstractBasicProperties prop) {
        boolean result = false;
        if (prop instanceof jp.co.cybelio.component.BasicPropBox) {
            result = ((jp.co.cybelio.component.BasicPropBox) prop).forSubFormOrRecord;
        }
        return result;
    }

    public abstract void setDataRecordNumber(PrintDriverWrapper pd, int rno);

    public abstract String getRnoFieldName(String rno);

    public abstract int getRnoFieldValue(String rno);

    public abstract boolean isRnoField(String rno);

    /**
     * BoxDataへのPlafOnRクラスでの処理結果の設定
     *
     * @param bd 新様式プロパティ設定後のBoxData
     * @param prop プロパティ
     */
    public abstract void setBoxExtendData(final BoxData bd, AbstractBasicProperties prop);

    /**
     * 線アイテムデータからの線矩形の作成
     *
     * @param ret 線矩形(戻り値)
     * @param prop プロパティ
     * @param minimumsize 最小線幅
     */
    public abstract void getNewLineFromNewBox(LineData ret, AbstractBasicProperties prop, int minimumsize);

    public abstract ItemData convertLineToOldStyle(AbstractBasicProperties prop);

    public abstract ItemData convertBoxToOldStyle(AbstractBasicProperties prop);

    /**
     * 新様式プロパティからアイテムデータを生成
     *
     * @return アイテムデータ
     *
     */
    public abstract ItemData convertTextToOldStyle(AbstractBasicProperties prop);

    /**
     * アイテムデータとプロパティの整合取り
     *
     * @param id アイテムデータ
     * @param prop プロパティ
     */
    public abstract void checkConsistency(ItemData id, AbstractBasicProperties prop);

    /**
     * Grows the text frame storage by inc entries for appended frames; the counts above track how
     * much of it is filled.
     */
    public abstract void TextFrameAlloc4Append(int inc);
}
