/*
 * Builds report metadata as two XML trees and writes them to temporary XML files. The index tree
 * lists forms and pages. The data tree holds each page's form copies, subforms, records and
 * fields, with their values and areas. A caller moves a cursor through the pages: setForm picks
 * the form, nextPage opens a page, and setSubForm, setRecord and setField move the insertion
 * point. setFieldValue and setFieldArea then fill the element kept for the current field in
 * fieldTable. Elements start invalid and become valid once a field is registered beneath them,
 * data pages are bundled into files of PageBundleCount pages, complete writes the index, and close
 * deletes generated files.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropSearchField;
import jp.co.cybelio.component.XmlProperties;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * All methods share the current-* cursor fields, so calls must follow document order: setForm
 * first, then nextPage, then containers and fields, because subforms, records and fields attach to
 * currentDataPage, which only nextPage sets.
 */
public class MetaDataManager {
    public static final String cvsid = "$Revision: 8.55 $";

    /** 様式IDの接頭辞 */
    private static final String FORM_ID_PREFIX = "F";
    /** ページIDの接頭辞 */
    private static final String PAGE_ID_PREFIX = "P";

    /** デバッグ情報出力 : エリア */
    private static final int META_DEBUG_RECTANGLE = 1;
    /** レイヤ番号 : デバッグ */
    public static final int META_DEBUG_LAYER = 36;

    /** 様式ID */
    private int nFormID;
    /** 様式ID最終値 */
    private int nLastID;
    /** ページID */
    private int nPageID;
    /** ページをまとめる数 */
    private int nPageBundleCount;

    /** インデックス : メタデータ(ルート要素) */
    private MetaXMLElement currentIndex;
    /** インデックス : 様式一覧(メタデータ) */
    private MetaXMLElement currentIndexForms;
    /** インデックス : ページ一覧(メタデータ) */
    private MetaXMLElement currentIndexPages;
    /** インデックス : ページ(メタデータ) */
    private MetaXMLElement currentIndexPage;
    /** データ : メタデータ(ルート要素) */
    private MetaXMLElement currentData;
    /** データ : ページ一覧 */
    private MetaXMLElement currentDataPages;
    /** データ : ページ */
    private MetaXMLElement currentDataPage;
    /** 様式 */
    private MetaXMLElement currentForm;
    /** 複写の数 */
    private int formCopyCnt;
    /** 複写の印字中の順番 */
    private int formCopyIdx;
    /** 複写 */
    private MetaXMLElement currentFormCopy;
    /** SubForm */
    private MetaXMLElement currentSubForm;
    /** レコード */
    private MetaXMLElement currentRecord;
    /** 現在のフィールド */
    private FieldData currentField;

    /** インデックスファイル */
    private MetaDataFile indexFile;
    /** データファイル */
    private MetaDataFile dataFile;
    /** メタデータ出力有効フラグ */
    private boolean active;
    /** メタデータ出力有効フラグ履歴 */
    private boolean activeOnce;

    /** 様式帳票上の項目と実際の親要素との対応マップ */
    private HashMap<FieldData, MetaXMLElement> fieldParents;
    /** 子項目と親項目の関連マップ */
    private HashMap<FieldData, FieldData> linkTable;
    /** 指定のフィールド名が最初に出てきたときの要素と現在の要素との対応マップ */
    private HashMap<String, FieldData> firstTable;
    /** 様式上の項目と実際の要素との対応マップ */
    private HashMap<FieldData, MetaXMLElement> fieldTable;
    /** ファイルリスト */
    private ArrayList<MetaDataFile> generatedList;
    /** 使用ファイル保持フラグ */
    private boolean keepFiles;
    /** 様式対応マップ */
    private HashMap<File, MetaXMLElement> formTable;

    /** ClusteredString ファクトリ */
    private ClusteredStringBuilder sbuilder;

    /** 現在のRpIndex */
    private int currentRpIndex;
    /** 複写位置 : x */
    private int nFormCopyX;
    /** 複写位置 : y */
    private int nFormCopyY;
    /** デバッグ情報出力有効化フラグ */
    private int debug;
    /** 現在の様式の情報 */
    private FormInfoWrapper info;
    /** X方向オフセット */
    private int nAdjustX;
    /** Y方向オフセット */
    private int nAdjustY;
    /** フィールドのシフトを許可する場合に true */
    private boolean acceptOffset;
    /** 現在の印刷ページ位置 */
    private int currentPrint;
    /** 現在のレコード毎の autolink 出力フェーズ */
    private int[] autoLinkPhase;
    /** 現在の SubForm のインデックス */
    private int[] subForms;
    /** レコード名、レコードインデックス対応マップ */
    private HashMap<String, Integer> recNames;
    /** 現在のレコード(Fieldが所属するレコード)のインデックス*/
    private int currentRecIdx;

    /**
     * メタデータ出力用 コンポーネント クラス
     * @param props 設定
     * @param sbuilder ClusteredStringファクトリ
     */
    public MetaDataManager(FileProperties props, ClusteredStringBuilder sbuilder) throws IOException {
        // Settings come from the MetaData section; PageBundleCount (default 100) is the divisor
        // nextPage uses to start a new data file, so a zero value makes that modulo throw
        // ArithmeticException.
        nPageBundleCount = props.getProperty("MetaData", "PageBundleCount", 100);
        keepFiles = props.getProperty("MetaData", "KeepFiles", false);
        debug = props.getProperty("MetaData", "Debug", 0);

        // The index tree gets a Forms list and a Pages list, the data tree only a Pages list,
        // which clear later reads as the root's first sub element.
        currentIndex = MetaXMLElement.newDocument(this);
        currentIndexForms = currentIndex.addSubElement("Forms");
        currentIndexPages = currentIndex.addSubElement("Pages");
        currentData = MetaXMLElement.newDocument(this);
        currentDataPages = currentData.addSubElement("Pages");
        // The index file is created as a temporary file at once and listed in generatedList so
        // close can delete it; data files are created later by nextPage.
        indexFile = new MetaDataFile("index");
        generatedList = new ArrayList<MetaDataFile>();
        generatedList.add(indexFile);
        formTable = new HashMap<File, MetaXMLElement>();
        nPageID = 0;
        nFormID = 0;
        active = true;
        this.sbuilder = sbuilder;
    }
    /**
     * 様式を設定する
     * @param xmlInfo 様式情報
     * @param formPathStr 様式名
     * @param info 様式付加情報
     * @param formCompatibility 互換性フラグ
     */
    public void setForm(XmlFormInfo xmlInfo, String formPathStr, FormInfoWrapper info, boolean formCompatibility) {
        this.info = info;
        File formPath = new File(formPathStr);
        // Forms are keyed by their path as a File, so a form used again reuses its Form element
        // and ID instead of adding a duplicate; nLastID only grows, while nFormID follows
        // whichever form is current.
        MetaXMLElement existing = formTable.get(formPath);
        if (existing == null) {
            nLastID++;
            nFormID = nLastID;
            currentForm = currentIndexForms.addSubElement("Form");
            currentForm.addAttribute("id", getFormID());
            currentForm.addAttribute("path", formPathStr);
            currentForm.addSubProps(xmlInfo.originalProps);
            currentForm.printCount = xmlInfo.FormInfo.nPrintCnt;
            formTable.put(formPath, currentForm);
        }
        else {
            currentForm = existing;
            // Recovers the number from the stored id attribute, e.g. "F3" gives 3.
            nFormID = getFormIDValue(currentForm.getAttribute("id"));
        }
        this.formCopyCnt = xmlInfo.nFormCopyCnt;
        // Cursors from the previous form are dropped so new records and fields cannot attach to
        // its elements.
        currentRecord = null;
        currentSubForm = null;
        currentFormCopy = null;
        currentField = null;
        // The origin offset combines form and printer adjustments; setCurrentArea and
        // setFormCopyPos add it, setDebugBox subtracts it to draw in form coordinates.
        int[] printerAdjusts = info.getPrinterAdjust();
        nAdjustX = xmlInfo.FormInfo.nAdjustX + printerAdjusts[0];
        nAdjustY = xmlInfo.FormInfo.nAdjustY + printerAdjusts[1];
        // Starting one below printCount makes the next nextPage call reach printCount and open a
        // fresh Page instead of cloning the previous one.
        currentPrint = this.currentForm.printCount - 1;
        // In debug mode a compatibility form has frmCompatible cleared on the passed XmlFormInfo.
        if (formCompatibility) {
            if (debug != 0) {
                xmlInfo.frmCompatible = false;
            }
        }
        // Resets the AutoLink phase and subform tables to this form's records.
        registerRecordNames(xmlInfo.Records, xmlInfo.nRecordBaseCnt);
    }

    /**
     * SubForm を設定する
     * @param name SubForm 名
     */
    public void setSubForm(String name) {
        // SubForms go under the current form copy when there is one, otherwise directly under the
        // page.
        MetaXMLElement parent = currentFormCopy != null ? currentFormCopy : currentDataPage;
        currentSubForm = parent.addSubElementWithUniqueName("SubForm", name);
        // Stays invalid until registerField adds a field under it and walks up the parent chain.
        currentSubForm.invalid = true;
        currentRecord = null;
        currentField = null;
    }

    /**
     * SubForm の領域を設定する
     * @param area SubForm の領域
     */
    public void setSubFormArea(RectPoint area) {
        setCurrentArea(currentSubForm, new int[] {area.left, area.top, area.right, area.bottom}, true, false);
    }

    /**
     * レコード名を設定する
     * @param name レコード名
     */
    public void setRecord(String name) {
        // Records nest under the innermost open container: subform, then form copy, then page.
        MetaXMLElement parent = (currentSubForm != null ? currentSubForm : (currentFormCopy != null ? currentFormCopy : currentDataPage));
        currentRecord = parent.addSubElementWithUniqueName("Record", name);
        currentRecord.invalid = true;
        currentField = null;
    }

    /**
     * レコードの領域を設定する
     * @param area レコードの領域
     */
    public void setRecordArea(int[] area) {
        setCurrentArea(currentRecord, area, true, false);
    }

    /**
     * 現在のフィールドを設定する
     * @param field フィールド
     */
    public void setField(FieldData field) {
        currentField = field;
        // currentRecIdx is the index registerRecordNames gave the field's record, or -1 for a
        // field outside a record or with an unregistered record name; applyFieldValue uses it to
        // read autoLinkPhase.
        currentRecIdx = -1;
        if (field.parent instanceof RecordData) {
            RecordData rec = (RecordData) field.parent;
            Integer idx = recNames.get(rec.strName);
            currentRecIdx = (idx != null) ? idx.intValue() : -1;
        }
    }

    /**
     * デバッグ用矩形を生成する
     * @return 生成した矩形
     */
    private BoxData generateBox() {
        // The box is an unpainted outline of width 2 on the debug layer, added to the form through
        // info so it is drawn with the page.
        BoxData rect = new BoxData(info.getFormInfo(), true);
        rect.Base.Attr.nPaint = 0;
        rect.Base.Attr.fOutline = 1;
        rect.Base.Attr.nWidth = 2;
        rect.fValid = 1;
        rect.layerNumber = META_DEBUG_LAYER;
        // The copy flag string limits the box to the printing copy now in progress.
        rect.Base.strCpy = getCopyFlagString();
        info.addBox(rect);
        return rect;
    }

    /**
     * ページ位置を表す文字列を取得する
     * @return ページ位置を表す文字列
     */
    private String getCopyFlagString() {
        // One character per printing copy, '1' only at currentPrint; with printCount 3 and
        // currentPrint 1 this gives "010".
        StringBuilder sb = new StringBuilder(0);
        for (int i = 0; i < currentForm.printCount; i++) {
            sb.append(i == currentPrint ? "1" : "0");
        }
        return sb.toString();
    }

    /**
     * デバッグ用表示の矩形をメタデータの要素と関連づける。
     * リンクしている場合は既存の矩形を広げる。
     */
    private void setDebugBox(MetaXMLElement elem, int[] rp, boolean isParentLinked) {
        if (elem.invalid) return;
        // A new box is started unless the element belongs to a linked field that already has one;
        // the offset is removed because the box is drawn in form coordinates.
        if (!isParentLinked || elem.rectangle == null) {
            elem.rectangle = generateBox();
            elem.rectangle.Start.nX = rp[0] - nAdjustX;
            elem.rectangle.Start.nY = rp[1] - nAdjustY;
        }
        // For a linked field the box only widens to the right, while its bottom follows the latest
        // segment, so it grows to cover every linked part.
        if (elem.rectangle.End.nX < rp[2] - nAdjustX) elem.rectangle.End.nX = rp[2] - nAdjustX;
        elem.rectangle.End.nY = rp[3] - nAdjustY;
    }

    /** デバッグモードかどうかを返す */
    public boolean isDebugMode() {
        return debug != 0;
    }

    /** フィールドを入れ替える */
    public void replaceField(FieldData nField, FieldData oField) {
        // Keeps the cursor and the element mapping pointing at the replacement field; the old key
        // also stays in fieldTable.
        if (currentField == oField) currentField = nField;
        MetaXMLElement elem = fieldTable.get(oField);
        if (elem != null) {
            fieldTable.put(nField, elem);
        }
    }

    /** フィールドのテーブルを縮小する */
    public void reduceFieldTable(FieldData[] nFields, int nCnt) {
        // Builds a new map holding only those of the first nCnt fields that are non-null and
        // already have an element; entries for any other fields are dropped.
        HashMap<FieldData, MetaXMLElement> tb = new HashMap<FieldData, MetaXMLElement>();
        for (int i = 0; i < nCnt; i++) {
            FieldData nfield = nFields[i];
            if (nfield!= null) {
                MetaXMLElement elem = fieldTable.get(nfield);
                if (elem != null) {
                    tb.put(nfield, elem);
                }
            }
        }
        fieldTable.clear();
        fieldTable = tb;
    }

    /** メタデータの要素を入れ替える */
    public void replaceMetaElement(MetaXMLElement nv, MetaXMLElement ov) {
        // Only the first entry whose element is ov is redirected to nv, and iteration stops there;
        // putting on an existing key does not change the map's structure mid-iteration.
        if (fieldTable != null) {
            Iterator<Map.Entry<FieldData, MetaXMLElement>> it = fieldTable.entrySet().iterator();
            boolean replaced = false;
            while (!replaced && it.hasNext()) {
                Map.Entry<FieldData, MetaXMLElement> entry = it.next();
                if (entry.getValue() == ov) {
                    replaced = true;
                    fieldTable.put(entry.getKey(), nv);
                }
            }
        }
    }

    /** 移動もとのフィールドと移動先のフィールドを関連づける。
     * @param fmFld 移動もとのフィールド
     * @param toFld 移動先のフィールド
     */
    public void setLinkField(FieldData fmFld, FieldData toFld, boolean linkToSame) {
        // firstTable is created lazily and remembers, per field name, the field object that
        // carried a nonzero copy reason.
        if (firstTable == null) {
            firstTable = new HashMap<String, FieldData>();
        }
        // A field with copy reason 0 is swapped for the remembered field of the same name, which
        // is null if none was stored yet, and that value becomes the link parent.
        if (fmFld.fCopyReason == 0) {
            fmFld = firstTable.get(fmFld.Base.strFieldName);
        }
        else {
            firstTable.put(fmFld.Base.strFieldName, fmFld);
        }
        // setField makes toFld current, so the following setFieldValue call finds it in linkTable.
        setField(toFld);
        if (linkTable == null) {
            linkTable = new HashMap<FieldData, FieldData>();
        }
        linkTable.put(toFld, fmFld);
    }

    /**
     * フィールドのメタデータ中の値を設定する
     * @param text テキスト文字列
     * @param rp 繰返しのインデックス
     * @param mode モード (0:表示、1:計算、2:子供のリンク用の親、-1:親リンク用の子)
     */
    public void setFieldValue(String text, int rp, int mode) {
        // Wraps the plain string with the shared builder so getPartialValue can check character
        // widths.
        setFieldValue(sbuilder.getClusteredString(text), rp, mode);
    }

    /**
     * フィールドのメタデータ中の値を設定する
     * @param text テキスト文字列
     * @param rp 繰返しのインデックス
     * @param mode モード (0:表示、1:計算、2:子供のリンク用の親、-1:親リンク用の子)
     */
    public void setFieldValue(ClusteredString text, int rp, int mode) {
        MetaXMLElement parent = null;
        boolean isChild = false;
        // The parent element follows the kind of container the field belongs to, using the cursor
        // that setRecord, setSubForm or nextFormCopy last set.
        if (currentField.parent instanceof RecordData) {
            parent = currentRecord;
        }
        else if (currentField.parent instanceof SubForm) {
            parent = currentSubForm;
        }
        else if (currentField.parent instanceof FormCopyData) {
            parent = currentFormCopy;
        }
        else {
            parent = currentDataPage;
        }
        // A linked child writes into its parent's element, taking as container the one recorded
        // for the parent in mode 2, or the current record if none. The parent's element is mapped
        // to this field too and flagged linked, so areas and display text extend it instead of
        // replacing it.
        if (linkTable != null) {
            FieldData link = linkTable.get(currentField);
            if (link != null) {
                isChild = true;
                parent = fieldParents.get(link);
                if (parent == null) {
                    parent = currentRecord;
                }

                MetaXMLElement copy = fieldTable.get(link);
                if (copy != null) {
                    copy.linked = true;
                    fieldTable.put(currentField, copy);
                }
            }
        }
        // Mode 2 creates the element for a parent field and records its container; a linked child
        // in mode 2 adds nothing because it shares its parent's element, and all other modes fill
        // an existing element.
        if (mode == 2) {
            if (!isChild) {
                fieldParents.put(currentField, parent);
                registerField(parent, rp, text, false);
            }
        }
        else {
            applyFieldValue(text, rp, mode, isChild);
        }
        // Remembering rp lets setFieldArea and setFieldInvalid pick the same repeat row
        // afterwards.
        currentRpIndex = rp;
    }

    /**
     * 繰返し番号を設定する
     * @param rp 繰返し番号
     */
    public void setRpIndex(int rp) {
        currentRpIndex = rp;
    }

    /**
     * フィールドをメタデータに追加してテーブルに登録する
     * @param parent 親要素
     * @param rp 繰返しのインデックス
     * @param text 表示文字列
     * @param linked 親とリンクするフィールドの場合に true
     */
    private void registerField(MetaXMLElement parent, int rp, ClusteredString text, boolean linked) {
        String metaTag = null;
        // nType 0 and 1 become Field, 2 becomes Barcode for kinds up to 23 and GS1DataBar above,
        // and any other type InvalidField.
        switch (currentField.Base.nType) {
            case 0:
            case 1:
                metaTag = "Field";
                break;
            case 2:
                if (currentField.Base.Attr.nKind <= 23) {
                    metaTag = "Barcode";
                }
                else {
                    // GS1
                    metaTag = "GS1DataBar";
                }
                break;
            default:
                metaTag = "InvalidField";
        }
        // Registering any field makes the page, the form copy and both output files valid, so
        // writeLastPage and complete will write them.
        currentIndexPage.invalid = false;
        currentDataPage.invalid = false;
        indexFile.valid = true;
        dataFile.valid = true;
        if (currentFormCopy != null) currentFormCopy.invalid = false;
        if (fieldTable == null) fieldTable = new HashMap<FieldData, MetaXMLElement>();
        // The element is unique by its name attribute within the parent and is flagged only for
        // the printing copies marked in strCpy.
        MetaXMLElement field = parent.addSubElementWithUniqueName(metaTag, "name", currentField.Base.strFieldName);
        field.setPageFlags(XmlFormInfo.getCopyFlagArray(currentField.Base.strCpy));
        field.isField = true;
        fieldTable.put(currentField, field);
        // Each search column of each record in the field's original definition becomes a
        // SearchField child carrying its column range; a field without an original definition gets
        // no children.
        if (metaTag != null && currentField.original != null) {
            XmlProperties searches = currentField.original.subProperties;
            int cntRec = searches.size();
            for (int i = 0; i < cntRec; i++) {
                AbstractBasicProperties rec = (AbstractBasicProperties) searches.get(i);
                int cntColumn = rec.subProperties.size();
                for (int j = 0;j < cntColumn; j++) {
                    BasicPropSearchField search = (BasicPropSearchField) rec.subProperties.get(j);
                    MetaXMLElement grid;
                    // Repeating fields put each SearchField under a Row whose no attribute is the
                    // one-based repeat number, e.g. rp 0 gives Row no="1".
                    if (currentField.nRpCnt == 0) {
                        grid = field.addSubElementWithUniqueName("SearchField", "name", search.name);
                    }
                    else {
                        grid = field.addSubElementWithUniqueName("Row", "no", Integer.toString(rp + 1))
                             .addSubElementWithUniqueName("SearchField", "name", search.name);
                    }
                    grid.segmentation = search.segmentation;
                    grid.startIndex = search.startIndex;
                    grid.endIndex = search.endIndex;
                    ClusteredString src = null;
                    // The source text is cut to the column's range only for unlinked fields;
                    // dataDisp starts empty and is filled by applyFieldValue in mode 0.
                    if (grid.segmentation && !linked) {
                        src = getPartialValue(text, grid, false);
                    }
                    else {
                        src = text;
                    }
                    grid.addAttribute("dataSrc", src.getFullString());
                    grid.addAttribute("dataDisp", "");
                }
            }
        }
        // 無効な親要素を有効にする
        while (parent != null && parent.invalid) {
            parent.invalid = false;
            parent = parent.getParent();
        }
    }

    /**
     * フィールド名に対する名前、値を割り当てる
     * @param text テキスト文字列
     * @param rp 繰返しのインデックス
     * @param mode モード (0:表示、1:計算、2:子供のリンク用の親、-1:親リンク用の子)
     * @param linked 親とリンクするフィールドの場合に true
     */
    private void applyFieldValue(ClusteredString text, int rp, int mode, boolean linked) {
        // Nothing is written when the current field has no element, e.g. when mode 2 never ran for
        // it.
        MetaXMLElement field = fieldTable.get(currentField);
        if (field != null) {
            // For a repeating field the rp-th sub element is the Row built by registerField; a
            // missing row ends the call without changes.
            if (currentField.Base.nRpCnt > 0) {
                field = field.getSubElement(rp);
                if (field == null) return;
            }
            // The element and each SearchField are made valid again, undoing any earlier
            // setFieldInvalid.
            field.invalid = false;
            for (int i = 0, cnt = field.getSubElementCount(); i < cnt; i++) {
                MetaXMLElement grid = field.getSubElement(i);
                grid.invalid = false;
                ClusteredString str = null;
                if (grid.segmentation) {
                    str = getPartialValue(text, grid, true);
                }
                else {
                    str = text;
                }
                if (mode == 0) {
                    String src = str.getFullString();
                    // A linked child appends its text to what the parent already displayed, so
                    // linked parts build one combined value.
                    if (!linked) {
                        grid.addAttribute("dataDisp", src);
                    }
                    else {
                        // リンクの場合は加算
                        grid.addAttribute("dataDisp", grid.getAttribute("dataDisp") + src);
                    }
                    // For a numeric field (nType 1) a blank display with empty source and a
                    // calculated "0" drops that zero, leaving dataCalc empty.
                    if (currentField.Base.nType == 1 && "".equals(src.trim())
                        && "".equals(grid.getAttribute("dataSrc")) && "0".equals(grid.getAttribute("dataCalc")))
                    {
                        grid.addAttribute("dataCalc", "");
                    }
                }
                else if (mode == 1) {
                    String src = str.getFullString();
                    // In calculation mode an empty numeric result is stored as "0".
                    if (currentField.Base.nType == 1 && "".equals(src)) {
                        src = "0";
                    }
                    grid.addAttribute("dataCalc", src);
                }
                else {
                    // for AUTOLINK
                    if (currentRecIdx >= 0 && (autoLinkPhase[currentRecIdx] == 1 || autoLinkPhase[currentRecIdx] == 2)) {
                        grid.addAttribute("dataDispSrc", str.toString());
                    }
                }
            }
        }
        if (mode == 0) {
            // After display, the element is hidden when the field's copy flag for the current
            // printing copy is '0', e.g. strCpy "10" with currentPrint 1.
            if (field != null && currentField.Base.strCpy.charAt(currentPrint) == '0') {
                field.invalid = true;
            }
        }
    }

    /**
     * 文字列の部分を取り出す
     * @param text 元の文字列
     * @param elem MetaXMLElement
     * @param enabled elemのstartPos, endPosを保存する場合は true
     * @return 取り出された文字列。 範囲が文字列全体の場合は文字の変更なし
     */
    private ClusteredString getPartialValue(ClusteredString text, MetaXMLElement elem, boolean enabled) {
        // startIndex and endIndex count display columns, one-based and inclusive, with half-width
        // characters one column wide and others two; start becomes zero-based here.
        int start = elem.startIndex;
        int end = elem.endIndex;
        start--;
        ClusteredString workText = text;
        int copylength = text.length();
        // Without a cut the saved positions stay at the raw column bounds.
        if (enabled) {
            elem.startPos = start;
            elem.endPos = end;
        }
        // A cut happens only when the range starts after the first column or ends before the
        // character count; otherwise the original text is returned unchanged.
        if (start > 0 || end < copylength) {
            ClusteredString calc = sbuilder.getClusteredString("");
            int count = 0;
            int idx = 0;
            // Skips characters until start columns are passed; idx then marks the first kept
            // character.
            while (count < start && idx < copylength) {
                count += (text.isHalfWidth(idx) ? 1 : 2);
                idx++;
            }
            if (enabled) elem.startPos = idx;
            // Example: "AB", a full-width character and "C" with range 2..4 skips "A", keeps "B"
            // (count 2) and the full-width character (count 4), giving startPos 1 and endPos 3;
            // with range 2..3 the full-width character would overrun column 3, so it is left out
            // though idx still passes it.
            while (count < end && idx < copylength) {
                int width = (text.isHalfWidth(idx) ? 1 : 2);
                if (count+width <= end) {
                    calc.append(text.subSequence(idx, idx+1));
                }
                count += width;
                idx++;
            }
            if (enabled) elem.endPos = idx;
            workText = calc;
        }
        return workText;
    }

    /**
     * フィールドの領域を設定する
     * @param area フィールドの表示領域
     */
    public void setFieldArea(int[] area) {
        setFieldArea(area, null);
    }

    /**
     *
     * フイールドの領域を設定する
     * @param area フィールドの表示エリア
     * @param positions 文字位置
     */
    public void setFieldArea(int[] area, Position[] positions) {
        // Areas go to every SearchField of the current field, or of row currentRpIndex when the
        // field repeats.
        MetaXMLElement fld = fieldTable.get(currentField);
        if (fld != null) {
            if (currentField.Base.nRpCnt > 0) {
                fld = fld.getSubElement(currentRpIndex);
                if (fld == null) return;
            }
            for (int i = 0, cnt = fld.getSubElementCount(); i < cnt; i++) {
                MetaXMLElement grid = fld.getSubElement(i);
                int[] rp = area;
                // With character positions, a segmented column narrows the area to its own
                // characters along the text direction: nDir 0 moves left and right by x, any other
                // value moves top and bottom by y, using startPos and endPos saved by
                // getPartialValue.
                if (positions != null && grid.segmentation) {
                    rp = area.clone();
                    if (grid.startPos > 0 && grid.startPos < positions.length) {
                        if (currentField.Base.Attr.nDir == 0) {
                            rp[0] = positions[grid.startPos].getX();
                        }
                        else {
                            rp[1] = positions[grid.startPos].getY();
                        }
                    }
                    else if (grid.startPos >= positions.length) {
                        if (currentField.Base.Attr.nDir == 0) {
                            rp[0] = area[2];
                        }
                        else {
                            rp[1] = area[3];
                        }
                    }
                    if (grid.endPos > 0 && grid.endPos < positions.length) {
                        if (currentField.Base.Attr.nDir == 0) {
                            rp[2] = positions[grid.endPos].getX();
                        }
                        else {
                            rp[3] = positions[grid.endPos].getY();
                        }
                    }
                    else if (grid.endPos <= 0) {
                        if (currentField.Base.Attr.nDir == 0) {
                            rp[2] = area[0];
                        }
                        else {
                            rp[3] = area[1];
                        }
                    }
                }
                // Field areas are stored without adding the offset, unlike subform and record
                // areas, and a linked element extends its existing area.
                setCurrentArea(grid, rp, false, fld.linked);
                // Bit 1 of the Debug setting adds a visible box for each area.
                if ((debug & META_DEBUG_RECTANGLE) != 0) {
                    setDebugBox(grid, rp, fld.linked);
                }
            }
        }
    }

    /**
     * 抑制状態のフィールドを設定する
     * @param field 抑制されているフィールド
     * @param text 元の文字列
     */
    public void setSuppressedField(FieldData field, ClusteredString text) {
        // Only non-repeating fields are handled, and only text fields (nType 0) store the original
        // text as dataDispSrc; a null text is stored as an empty string.
        MetaXMLElement fld = fieldTable.get(field);
        if (fld != null) {
            if (field.Base.nRpCnt > 0) return;
            for (int i = 0, cnt = fld.getSubElementCount(); i < cnt; i++) {
                MetaXMLElement grid = fld.getSubElement(i);
                // set original string for search
                if (field.Base.nType == 0) {
                    grid.addAttribute("dataDispSrc", (text != null ? text.toString() : ""));
                }
            }
        }
    }

    /**
     * 非表示に指定されたフィールドを無効化する
     */
    public void setFieldInvalid() {
        // The field element, or its current row, and all its SearchField children are marked
        // invalid, and their debug boxes are switched off.
        MetaXMLElement field = fieldTable.get(currentField);
        if (field != null) {
            if (currentField.Base.nRpCnt > 0) {
                field = field.getSubElement(currentRpIndex);
                if (field == null) return;
            }
            field.invalid = true;
            int cnt = field.getSubElementCount();
            for (int i = 0; i < cnt; i++) {
                MetaXMLElement grid = field.getSubElement(i);
                if (grid != null) {
                    grid.invalid = true;
                    if (grid.rectangle != null) {
                        grid.rectangle.fValid = 0;
                    }
                }
            }
        }
    }

    /**
     * acceptOffset フラグを設定する
     */
    public void enableOffset(boolean offset) {
        acceptOffset = offset;
    }

    /**
     * Dataエクステントのオフセットカウントを設定する
     * @param cnt オフセットカウント
     */
    public void setFieldOffsetCount(int cnt) {
        // Offsets are stored only after enableOffset(true), and only on the field's top element,
        // not per row.
        if (acceptOffset) {
            MetaXMLElement fld = fieldTable.get(currentField);
            if (fld != null) {
                fld.offsetCount = cnt;
            }
        }
    }

    /**
     * Dataエクステントのオフセット幅を設定する
     * @param length オフセット幅
     */
    public void setFieldOffsetLength(int length) {
        if (acceptOffset) {
            MetaXMLElement fld = fieldTable.get(currentField);
            if (fld != null) {
                fld.offsetLength = length;
            }
        }
    }

    /**
     * Dataエクステントのオフセットカウントを取得する
     * @return オフセットカウント
     */
    public int getFieldOffsetCount() {
        // Returns 0 when the current field has no element; getFieldOffsetLength below behaves the
        // same.
        int value = 0;
        MetaXMLElement fld = fieldTable.get(currentField);
        if (fld != null) {
            value = fld.offsetCount;
        }
        return value;
    }

    /**
     * Dataエクステントのオフセット幅を取得する
     * @return オフセット幅
     */
    public int getFieldOffsetLength() {
        int value = 0;
        MetaXMLElement fld = fieldTable.get(currentField);
        if (fld != null) {
            value = fld.offsetLength;
        }
        return value;
    }

    /**
     * 与えられた範囲を要素に設定する
     * @param elem 対象の要素
     * @param pos 範囲指定 (0,1,2,3)==(left,top,right,bottom)
     * @param applyAdjust 描画原点による調整
     * @param isParentLinked 親フィールドがリンクフィールドの場合はtrue
     */
    private void setCurrentArea(MetaXMLElement elem, int[] pos, boolean applyAdjust, boolean isParentLinked) {
        // A null element or an array with fewer than four entries is ignored.
        if (elem != null && pos.length > 3) {
            // For a linked element the width only grows, and once y exists the height is stretched
            // from that y to the new bottom while x and y stay at the first segment; e.g. y 100
            // with bottom 180 gives height 80.
            if (isParentLinked) {
                String wstr = elem.getAttribute("width");
                if (wstr != null && Integer.parseInt(wstr) < pos[2] - pos[0]) {
                    elem.removeAttribute("width");
                    elem.addAttribute("width", Integer.toString(pos[2] - pos[0]));
                }
                String ts = elem.getAttribute("y");
                if (ts != null) {
                    int ti = Integer.parseInt(ts);
                    elem.addAttribute("height", Integer.toString(pos[3] - ti));
                    return;
                }
            }
            // Subform and record areas pass applyAdjust true and get the form and printer offset
            // added; field areas are stored as given.
            if (applyAdjust) {
                elem.addAttribute("x", Integer.toString(pos[0] + nAdjustX));
                elem.addAttribute("y", Integer.toString(pos[1] + nAdjustY));
            }
            else {
                elem.addAttribute("x", Integer.toString(pos[0]));
                elem.addAttribute("y", Integer.toString(pos[1]));
            }
            elem.addAttribute("width", Integer.toString(pos[2] - pos[0]));
            elem.addAttribute("height", Integer.toString(pos[3] - pos[1]));
        }
    }

    /**
     * 最新ページをファイルに出力する
     * @param autoLinkExist AutoLinkを使用しているフィールドが存在する場合にtrue
     * @return 出力した（出力内容がある場合）場合データファイル名、出力がない場合は null
     * @throws IOException データファイルのファイル操作エラー
     */
    public String writeLastPage(boolean autoLinkExist) throws IOException {
        String lastDataFile = null;
        if (dataFile != null) {
            // A valid file receives the whole data tree and its path is returned; clear then trims
            // the old tree, a fresh data tree starts, and dataFile becomes null so nextPage opens
            // the next file.
            if (dataFile.valid) {
                dataFile.write(currentData);
                lastDataFile = dataFile.getPath();
                dataFile = null;
                if (currentData != null) clear(autoLinkExist);
                currentData = MetaXMLElement.newDocument(this);
                currentDataPages = currentData.addSubElement("Pages");
            }
            else {
                // An invalid file had no registered field, so it is removed instead of written and
                // the data tree is kept.
                if (dataFile.exists()) {
                    dataFile.delete();
                }
            }
        }
        else {
            // With no open data file, the latest Page entry of the index is removed instead.
            currentIndexPages.removeLastElement();
        }
        return lastDataFile;
    }

    /**
     * 現在保持しているデータを削除する
     */
    private void clear(boolean autoLinkExist) {
        // With AutoLink the field and link maps are emptied, so later fields need a new mode 2
        // registration; otherwise the maps are kept across the file boundary.
        if (autoLinkExist) {
            if (fieldTable != null) {
                fieldTable.clear();
            }
            if (linkTable != null) {
                linkTable.clear();
            }
        }
        // The root's first sub element is its Pages list; all but the last printCount pages are
        // cleared, e.g. 5 pages with printCount 2 clears the first 3, leaving currentDataPage
        // intact for nextPage to clone.
        MetaXMLElement form = currentData.getSubElement(0);
        int clearCount = form.getSubElementCount() - currentForm.printCount;
        if (clearCount < 0) clearCount = 0;
        for (int i = 0; i < clearCount; i++) {
            form.getSubElement(i).clear();
        }
    }

    /**
     * 直前ページのデータを削除する
     */
    public void clearSuspend() {
        // Always empties the field and link maps as well, as with AutoLink.
        clear(true);
    }

    /**
     * 新規にFormCopyを作成する
     */
    public void nextFormCopy() {
        // The copy is added under the current page; nextPage resets formCopyIdx first, so
        // numbering restarts at 1 on each page.
        currentFormCopy = currentDataPage.addSubElement("FormCopy");
        formCopyIdx++;
        currentFormCopy.addAttribute("no", Integer.toString(formCopyIdx));
        // The position comes from setFormCopyPos and moveFormCopy, and the copy stays invalid
        // until a field is registered in it.
        currentFormCopy.addAttribute("x", Integer.toString(nFormCopyX));
        currentFormCopy.addAttribute("y", Integer.toString(nFormCopyY));
        currentFormCopy.invalid = true;
    }

    /**
     * FormCopyの位置を指定する
     */
    public void setFormCopyPos(int x, int y) {
        // Stores an absolute position including the form and printer offset, so setForm must run
        // first for the offsets to be current.
        nFormCopyX = x + nAdjustX;
        nFormCopyY = y + nAdjustY;
    }

    /**
     * FormCopyの位置を動かす
     */
    public void moveFormCopy(int dx, int dy) {
        nFormCopyX += dx;
        nFormCopyY += dy;
    }

    /**
     * 新規ページ作成時 ページ構成を設定する
     * @param autoLinkExist AutoLinkを使用しているフィールドが存在する場合にtrue
     * @return ファイル出力があった場合はファイル名、なかった場合は null
     * @throws IOException ファイルに対する IO があった場合
     */
    public String nextPage(boolean autoLinkExist) throws IOException {
        String lastDataFile = null;
        // A page whose index and data elements are both still invalid received no fields; then the
        // page ID is not advanced, no file is written or opened, and the next Page gets the same
        // ID.
        boolean invalid = currentIndexPage != null && currentIndexPage.invalid
                && currentDataPage != null && currentDataPage.invalid;
        if (!invalid) {
            // Every PageBundleCount pages a new data file starts; with 100, pages P1 to P100 go
            // into the first file, and the call that makes P101 writes that file first and opens
            // the next.
            boolean newDataFile = (nPageID % nPageBundleCount == 0);
            if (newDataFile && dataFile != null) {
                lastDataFile = writeLastPage(autoLinkExist);
            }
            nPageID++;
            if (newDataFile) {
                dataFile = new MetaDataFile("data");
                generatedList.add(dataFile);
            }
            // Containers recorded by mode 2 are reset for each counted page, so links do not reach
            // into an earlier page.
            fieldParents = new HashMap<FieldData, MetaXMLElement>();
        }
        // currentPrint cycles through the form's printing copies; reaching printCount opens new
        // Page elements in both trees, otherwise the previous page is cloned under the current ID
        // for the next copy.
        currentPrint++;
        if (currentPrint == currentForm.printCount) {
            // The new page stays invalid until a field is registered or setPageValid is called,
            // and its data Page holds a Form element naming the current form ID.
            currentIndexPage = currentIndexPages.addSubElement("Page");
            currentIndexPage.addAttribute("id", getPageID());
            currentIndexPage.addAttribute("formID", getFormID());
            currentIndexPage.invalid = true;
            currentDataPage = currentDataPages.addSubElement("Page");
            currentDataPage.addAttribute("id", getPageID());
            currentDataPage.invalid = true;
            MetaXMLElement fid = currentDataPage.addSubElement("Form");
            fid.addAttribute("id", getFormID());
            currentPrint = 0;
        }
        else {
            // Clones are valid at once and carry the previous copy's content; setPrintCount
            // receives the copy number, and the data file is marked valid so the copy gets
            // written.
            currentIndexPage = currentIndexPage.clone();
            currentIndexPage.addAttribute("id", getPageID());
            currentIndexPage.invalid = false;
            currentDataPage = currentDataPage.clone();
            currentDataPage.addAttribute("id", getPageID());
            currentDataPage.invalid = false;
            currentDataPage.setParent(currentDataPages);
            currentDataPage.setPrintCount(this.currentPrint);
            if (dataFile != null) dataFile.valid = true;
        }
        // Form copies restart at 1 on each page, and the first one is opened immediately when the
        // form has copies.
        formCopyIdx = 0;
        if (formCopyCnt > 0) {
            nextFormCopy();
        }
        // Cursors are cleared so the next subform, record or field attaches under the new page.
        currentRecord = null;
        currentSubForm = null;
        currentField = null;
        return lastDataFile;
    }

    /**
     * インデックスをファイルに出力する
     * @throws IOException ファイルへの IO エラーの場合
     */
    public String complete() throws IOException {
        String indexFilePath = null;
        // The index is written only if at least one field was registered; otherwise any existing
        // temporary file is removed and null is returned.
        if (indexFile.valid) {
            indexFilePath = indexFile.getPath();
            indexFile.write(currentIndex);
        }
        else if (indexFile.exists()) {
            indexFile.delete();
        }
        return indexFilePath;
    }

    /**
     * 中間ファイルを削除する。
     * 無効なファイルは削除し、保持指定がなければ生成したファイルをすべて削除する。
     */
    public void close() {
        // Files still invalid are removed first; unless KeepFiles is set every generated file is
        // then deleted, including those whose paths complete and writeLastPage returned, so those
        // paths must be read before close.
        if (indexFile != null && !indexFile.valid) {
            indexFile.delete();
        }
        if (dataFile != null && !dataFile.valid) {
            dataFile.delete();
        }
        if (!keepFiles) {
            for (int i = 0, cnt = generatedList.size(); i < cnt; i++) {
                generatedList.get(i).delete();
            }
        }
    }

    /**
     * 様式IDを取得する
     * @return 様式ID
     */
    public String getFormID() {
        // IDs are the prefix plus the number, e.g. form 3 gives "F3" and, in getPageID, page 12
        // gives "P12".
        return FORM_ID_PREFIX + nFormID;
    }

    /**
     * 様式IDを数値にして取り出す
     * @return 様式ID の数値。 接頭辞がなければ -1
     */
    public static int getFormIDValue(String strFormID) {
        // Reverses getFormID: "F3" gives 3, a string without the prefix gives -1, and a
        // non-numeric suffix makes parseInt throw NumberFormatException.
        int nId = -1;
        if (strFormID.startsWith(FORM_ID_PREFIX)) {
            nId = Integer.parseInt(strFormID.substring(FORM_ID_PREFIX.length()));
        }
        return nId;
    }

    /**
     * ページIDを取得する
     * @return ページID
     */
    public String getPageID() {
        return PAGE_ID_PREFIX + nPageID;
    }

    /**
     * 各種の項目の出力制御をする
     * @param active アクティブ(出力有効)にする場合は true
     */
    public void setActive(boolean active) {
        this.active = active;
        // activeOnce is never reset, so wasActive stays true after the first activation even if
        // output is later turned off.
        if (this.active) activeOnce = true;
    }

    /**
     * 有効な状態かどうかを調べる
     * @return 有効の場合は true
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * 一度でも有効になったかどうかを調べる
     * @return 有効になったことがある場合は true
     */
    public boolean wasActive() {
        return activeOnce;
    }

    /**
     * ページの有効設定を行う
     */
    public void setPageValid() {
        // Needs a page opened by nextPage; it marks only the page elements, not the output files.
        currentIndexPage.invalid = false;
        currentDataPage.invalid = false;
    }

    /**
     * AutoLinkで利用するレコードを登録する
     */
    public void registerRecordNames(RecordData[] recs, int nCnt) {
        // All three tables are sized by nCnt and indexed by record position; each record starts in
        // phase 0 with no subform (-1), recs must hold at least nCnt entries, and a repeated name
        // keeps the later index.
        autoLinkPhase = new int[nCnt];
        for (int i = 0; i < nCnt; i++) {
            autoLinkPhase[i] = 0;
        }
        recNames = new HashMap<String, Integer>();
        for (int i = 0; i < nCnt; i++) {
            recNames.put(recs[i].strName, i);
        }
        subForms = new int[nCnt];
        for (int i = 0; i < nCnt; i++) {
            subForms[i] = -1;
        }
    }

    /**
     * AutoLink出力のフェーズを設定する
     * @param phase フェーズ設定
     * @param name レコード名
     * @param nSf Output する SubForm の登録番号
     */
    public void setAutolinkPhase(int phase, String name, int nSf) {
        // Unknown record names are ignored.
        Integer idx = recNames.get(name);
        if (idx != null) {
            setAutoLinkPhase(phase, idx.intValue(), nSf);
        }
    }

    /**
     * AutoLink出力のフェーズを設定する
     * @param phase フェーズ設定
     * @param nIdxf register されたレコードのインデックス
     * @param nSf Output する SubForm の登録番号
     */
    public void setAutoLinkPhase(int phase, int nIdxf, int nSf) {
        // From phase 0 or 3 any phase but 2 is taken; from 1 any phase is taken, and moving to 3
        // within the same subform first removes the current record's display sources; from 2 only
        // a move to 3 within the same subform, or with none recorded, is taken.
        switch (autoLinkPhase[nIdxf]) {
            case 0:
                if (phase != 2) autoLinkPhase[nIdxf] = phase;
                break;
            case 1:
                if (phase == 3 && subForms[nIdxf] == nSf) {
                    // remove first
                    currentRecord.removeDispSrc();
                }
                autoLinkPhase[nIdxf] = phase;
                break;
            case 2:
                if (phase == 3 && (subForms[nIdxf] == nSf || subForms[nIdxf] < 0)) {
                    autoLinkPhase[nIdxf] = phase;
                }
                break;
            case 3:
                if (phase != 2) autoLinkPhase[nIdxf] = phase;
                break;
        }
        // The subform is recorded on phase 1, kept on phase 2 and cleared otherwise, even when the
        // phase was refused; e.g. phase 1 with nSf 4, then phase 3 with nSf 4, removes the display
        // sources and ends in phase 3 with subform -1.
        if (phase == 1) {
            subForms[nIdxf] = nSf;
        }
        else if (phase != 2) {
            subForms[nIdxf] = -1;
        }
    }

    /**
     * メタデータ保持用ファイル
     */
    private static class MetaDataFile {
        /** ファイルプリフィックス */
        private String prefix;
        /** 内部ファイル */
        private File file;
        /** ファイルの有効状態を保持するフラグ */
        boolean valid;

        /**
         *  コンストラクタ
         * @param prefix ファイルのプリフィックス
         * @throws IOException ファイルの作成に失敗した場合
         */
        MetaDataFile(String prefix) throws IOException {
            // The temporary file is created at once with the given prefix and an .xml suffix, and
            // counts as invalid until the manager marks it.
            this.prefix = prefix;
            file = TemporaryFile.createTempFile(this.prefix, ".xml");
            valid = false;
        }

        /**
         * ファイルのパスを取得する
         * @return ファイルのパスの絶対パス
         */
        String getPath() {
            return file.getAbsolutePath();
        }

        /**
         * ファイルに要素を書き込む
         * @param elem 出力する要素
         * @throws IOException 書込みエラー またはエンコーディングエラー
         */
        void write(MetaXMLElement elem) throws IOException {
            // Each write replaces the file's contents with a UTF-8 XML declaration ending in CRLF
            // followed by the element tree; the writer is closed in finally, so the file handle is
            // released even when writing fails.
            Writer out = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8");
            try {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                elem.write(out, 0);
            }
            finally {
                out.close();
            }
        }

        /**
         * 保持ファイルを削除する
         */
        void delete() {
            // A file that is already gone is skipped, so close can call delete on files that were
            // removed before.
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        /**
         * 保持ファイルの有無を調べる
         * @return ファイルが存在する場合は true
         */
        boolean exists() {
            return file.exists();
        }
    }

}
