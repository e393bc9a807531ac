/*
 * Extends the form wrapper for XML-defined forms. It folds the property objects of layered and
 * merged forms into this form's property lists, and scales, saves, restores and shifts them
 * alongside the base wrapper's own work. It also rewrites the paper adjust offsets in the form
 * file and builds a chart data table for each chart component. Chart input arrives through
 * setChartRowData and setChartRefFieldData, and the save...4FormCopy methods push the current set
 * onto per-copy lists. setupPage merges those lists, setupPrintPage turns them into ChartData, and
 * restorePrintPage and restorePage clear everything again. State saved by mergeForm and
 * saveFormSize is undone by restorePrintPage and restoreFormSize.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.cybelio.chart.ChartDataTable;
import jp.co.cybelio.chart.ChartReference;
import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropGridSetting;
import jp.co.cybelio.component.BasicPropMask;
import jp.co.cybelio.component.BasicPropPaper;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.HashedArray;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Keeps its own typed reference to the XmlFormInfo passed to the superclass, so the XML-only lists
 * (props, unconvertedProps, Records, Fields, Texts) can be reached directly.
 */
public class XmlFormInfoWrapper extends ExtendedFormInfoWrapper {

    public static final String cvsid = "$Revision: 5.9 $";

    /**
     * マージされたグラフィックスコンポーネントの保存用です。<br>
     * restorePrintPage()にて参照されてリストから除去されます。<br>
     */
    private ArrayList mergedProps;

    /**
     * 保存されたフォームサイズの設定用です。<br>
     * restoreFormSize()にて使用されます。<br>
     */
    private Hashtable savedProps;

    /**
     * Three-state copy of form.frmCompatible taken by mergeForm: -1 means nothing is saved, 0
     * means false and 1 means true. restorePrintPage writes it back and resets it to -1.
     */
    private int savedFrmCompatible = -1;

    /**
     * チャートデータ用の行データです。
     */
    private Hashtable chartRowDatas;

    /**
     * チャートデータ用の行データの保存用です。(帳票複製用)
     */
    private Vector chartRowDatas4FormCopy;

    /**
     * グラフの参照フィールドのデータ (グラフ番号ごと) と、その帳票複製用の保存です。
     */
    private Hashtable chartRefFieldDatas;
    /**
     * Holds one Hashtable per saved form copy, appended by saveChartRefFieldDatas4FormCopy. An
     * empty table is appended when nothing was set, so list positions still follow the order in
     * which copies were saved.
     */
    private Vector chartRefFieldDatas4FormCopy;

    /**
     * チャートデータ用の行データの保存用です。(レコード用）
     */
    private jp.co.cybelio.util.HashedArray chartRowDatas4Record;

    /**
     * Value of Chart.EmptyChartOutputMode, default 0. At 0, a chart with no rows gets null from
     * createChartData and setupPrintPage hides it with a warning. Any other value builds a table
     * of empty rows instead.
     */
    private int emptyChartOutputMode;
    /**
     * Value of Chart.EmptyRowOutputMode, default 0. At 0, a new non-subform row is appended in
     * arrival order. Otherwise the row is placed at index rowNo, and every gap below it is filled
     * with an empty Hashtable.
     */
    private int emptyRowOutputMode;
    /**
     * Value of Chart.DebugChartData. When it is true, each chart's finished table is written to a
     * temporary text file by debugChartData.
     */
    private boolean debugChartData;

    /**
     * 他ラッパーとのマージ対象となるXMLフォーム情報用
     */
    private XmlFormInfo form;

    /**
     * 設定値へのアクセス用です。
     */
    private GlobalVariable global;

    /**
     * Key of a one-row table in chartRowDatas. Every field value received by setChartRowData is
     * merged into that row. Charts with oneRandomSeries read their data from this table.
     */
    private static final String FIX_TABLE_NAME = "$FIX$";

    /**
     * The three chart options are read once, here, from global.props. A change to those properties
     * only takes effect for wrappers built afterwards.
     */
    public XmlFormInfoWrapper(XmlFormInfo form, DriverProperties props,
            GlobalVariable global) {
        super(form, props, global);
        this.form = form;
        this.global = global;
        this.emptyChartOutputMode = global.props.getProperty(
                "Chart.EmptyChartOutputMode", 0);
        this.emptyRowOutputMode = global.props.getProperty(
                "Chart.EmptyRowOutputMode", 0);
        this.debugChartData = global.props.getProperty("Chart.DebugChartData",
                false);
    }

    public int getTextFrameCount() {
        return form.nTextFrameCnt;
    }

    /**
     * Indexes into form.props. setupPage appends layered sub-properties to this list, so the count
     * and the items depend on whether setupPage has run.
     */
    public Object getGraphicComponent(int index) {
        return form.props.elementAt(index);
    }

    public int getGraphicComponentCount() {
        return form.props.size();
    }

    /**
     * レイヤー/バージョン系の機能でBasicPropXXXが含まれている場合の対応です。
     * 
     */
    public void setupPage() {

        // ----------------------------------------
        // レイヤー/バージョン系の対応
        // ----------------------------------------
        for (int i = 0; i < form.nRecordCnt; i++) {
            // Each record's original property holds sub-properties. Those with copyReason 1 are
            // lifted out of the record and appended to the form-level property list.
            Vector subs = form.Records[i].original.subProperties;
            // The size is read once. The first pass only appends to form.props and does not change
            // subs, so the count stays valid for both passes.
            int subsize = subs.size();
            for (int j = 0; j < subsize; j++) {
                AbstractBasicProperties bp = (AbstractBasicProperties) subs
                        .get(j);
                if (bp != null) {
                    if (bp.copyReason == 1) {
                        form.props.add(bp);
                    }
                }
            }
            // Removal runs from the end so that removing index j does not shift the entries still
            // to be visited. Removing inside the first loop would skip the entry that follows each
            // removed one.
            for (int j = subsize - 1; j >= 0; j--) {
                AbstractBasicProperties bp = (AbstractBasicProperties) subs
                        .get(j);
                if (bp != null) {
                    if (bp.copyReason == 1) {
                        subs.remove(j);
                    }
                }
            }
        }

        // ----------------------------------------
        // ラッパーのsetupPage()を実施
        // ----------------------------------------
        super.setupPage();

        // ----------------------------------------
        // チャートデータ行データマージ(帳票複製用)
        // ----------------------------------------
        if (chartRowDatas4FormCopy != null) {
            // Per-copy row data exists only if saveChartRowDatas4FormCopy was called since the
            // last restore. Here the saved copies are combined into a single chartRowDatas that
            // charts without a form-copy parent read from.
            mergeChartRowDatas4FormCopy();
        }
    }

    /**
     * @see jp.co.cybelio.vfreport.ExtendedFormInfoWrapper#restorePage()
     */
    public void restorePage() {
        // The base restore runs first. After it, the row tables, the per-copy list and the
        // per-record store are all dropped, so the next page starts collecting chart data from
        // nothing.
        super.restorePage();
        clearChartRowDatas();
    }

    /**
     * chart componentsへのサンプルデータの設定
     * 
     * @see jp.co.cybelio.vfreport.FormInfoWrapper#setupPrintPage(int,
     *      jp.co.cybelio.vfreport.VfrPrintDriver, int)
     */
    public void setupPrintPage(int formcopyno, VfrPrintDriver driver, int pageCount) {
        // The base print setup runs before any chart data is built. Each chart then takes its data
        // from one source: its fixed sample, the rows of its record, the rows saved for its form
        // copy, or the shared row tables.
        super.setupPrintPage(formcopyno, driver, pageCount);

        ChartData chartData;
        int formItemCnt = getGraphicComponentCount();
        for(int i = 0; i < formItemCnt; ++i){
            AbstractBasicProperties component = ((AbstractBasicProperties)getGraphicComponent(i));
            if(component instanceof BasicChartProperties){
                BasicChartProperties basicChart = (BasicChartProperties)component;
                chartData = null;
                try{
                    // For a chart with fixed sample data and no sample file name, the chart keeps
                    // its own data. With a file name, the file is read and parsed as CSV.
                    if(basicChart.useFixedSampleData()){
                        String sampleFileName = basicChart.getSampleDataName();
                        if(sampleFileName == null || sampleFileName.length() <= 0)
                            chartData = basicChart.getChartData();
                        else
                            chartData = createChartData(basicChart, sampleFileName);
                    } else if ((Object) component.parentProp instanceof BasicPropRecord){
                        if (chartRowDatas4Record != null){
                            Integer recordKey = new Integer((component).getRecordItemNumber());
                            // Passing true for fromRecord makes record-field column titles come
                            // from the first of these rows, not from a search of the per-record
                            // store.
                            chartData = createChartData(basicChart, (Vector)chartRowDatas4Record.get(recordKey), true);
                        }
                    } else if(component.parentProp instanceof BasicPropFormCopy){
                        // A chart inside a form copy uses the table at index formCopyNo in the
                        // saved list. That index must match the order in which
                        // saveChartRowDatas4FormCopy was called.
                        if(chartRowDatas4FormCopy != null){
                            chartData = createChartData(basicChart,
                                    (Hashtable)chartRowDatas4FormCopy.get(component.formCopyNo), false);
                        }
                    } else {
                        // Every other chart reads the shared tables, which setupPage may have
                        // merged from all form copies.
                        chartData = createChartData(basicChart, chartRowDatas, false);
                    }
                    // Only mode 0 treats missing data as a reason to hide the chart. The warning
                    // names the component by its XML name.
                    if(chartData == null && emptyChartOutputMode == 0){
                        driver.warningPrint("chart data is empty: " + component.getXmlName());
                        component.visible = false;
                    }
                } catch (Exception exc){
                    driver.warningPrint("chart data setup error: " + component.getXmlName());
                    driver.warningPrint(exc);
                    component.visible = false;
                }
                // A null result is retried with no rows. In mode 0 this gives null again. In other
                // modes it gives a table of chartReference.height empty rows.
                if(chartData == null)
                    chartData = createChartData(basicChart, (Hashtable)null, false);
                
                // Every chart component is given a value here, possibly null. restorePrintPage
                // clears it again for charts without fixed sample data.
                basicChart.setChartData(chartData);
                if(debugChartData) debugChartData(basicChart);
            }
        }
    }

    /**
     * 保存されたページプロパティのリストア<br>
     */
    public void restorePrintPage() {
        super.restorePrintPage();

        // マージした要素を除去
        if (mergedProps != null) {
            // Removes from form.unconvertedProps, via removeElement, each property that mergeForm
            // appended. The list is then discarded, so the next merge records its additions
            // afresh.
            int mpsize = mergedProps.size();
            for (int i = 0; i < mpsize; i++) {
                AbstractBasicProperties bp = (AbstractBasicProperties) mergedProps
                        .get(i);
                form.unconvertedProps.removeElement(bp);
            }
            mergedProps.clear();
            mergedProps = null;
        }

        // A value of -1 means mergeForm has not run since the last restore. Otherwise the flag
        // saved before merging is written back.
        if (savedFrmCompatible != -1) {
            form.frmCompatible = (savedFrmCompatible != 0);
            savedFrmCompatible = -1;
        }
        
        
        // チャートデータを削除
        int formItemCnt = getGraphicComponentCount();
        // Charts using fixed sample data keep their table across pages. All other charts are
        // cleared, so setupPrintPage must build their data again for the next page.
        for(int i = 0; i < formItemCnt; ++i){
            AbstractBasicProperties component = ((AbstractBasicProperties)getGraphicComponent(i));
            if(component instanceof BasicChartProperties){
                BasicChartProperties basicChart = (BasicChartProperties)component;
                if(!basicChart.useFixedSampleData()){
                    basicChart.setChartData(null);
                }
            }
        }
    }

    /**
     * 指定されたフォームを現在のフォームにマージします。
     * 
     * @param no
     *            フォームコピー番号
     * @param hdl_infos
     *            マージ元フォームのラッパー一覧
     */
    protected void mergeForm(int no, ArrayList hdl_infos) {
        // modec is 0 when old colour or graphic merging counts as compatible. When it is non-zero,
        // the copy loops below recompute the Extend colour indexes even when a colour array
        // already has the right length.
        int modec = isMergeFormCompatible(MERGE_OLD_COLOR_OR_GRAPHIC) ? 0 : 1;

        // ----------------------------------------
        // フォームレベルの要素をマージ
        // ----------------------------------------
        savedFrmCompatible = form.frmCompatible ? 1 : 0;
        // The frmCompatible flag was saved just above because this loop may set it to false.
        // restorePrintPage puts the saved value back.
        int size = hdl_infos.size();
        for (int i = 0; i < size; i++) {
            FormInfoWrapper fiw = (FormInfoWrapper) hdl_infos.get(i);
            FormInfo fi = fiw.getFormInfo();
            // Only XML forms contribute property objects. Forms of other kinds only pass through
            // the compatibility step after this block and the graphic merge below.
            if (fi instanceof XmlFormInfo) {
                XmlFormInfo xfi = (XmlFormInfo) fi;
                int admode = fiw.getAddFormMode();
                // Every merged property goes to the topmost active layer, whose index is the layer
                // count minus one. For example, 4 layers put the properties on layer 3.
                int li = form.fActiveLayers.length - 1;
                int psize = xfi.unconvertedProps.size();
                for (int j = 0; j < psize; j++) {
                    AbstractBasicProperties bp = (AbstractBasicProperties) xfi.unconvertedProps
                            .elementAt(j);

                    // Property types that are handled as converted form elements are skipped, and
                    // so is a bitmap whose file name is empty. Only the remaining graphic
                    // properties are moved into this form.
                    if (bp instanceof BasicPropField
                            || bp instanceof BasicPropBarcode
                            || (bp instanceof BasicPropBitmap && ((BasicPropBitmap) bp).strFileName
                                    .length() == 0)
                            || bp instanceof BasicPropQRCode
                            || bp instanceof BasicPropSubForm
                            || (Object) bp instanceof BasicPropRecord
                            || bp instanceof BasicPropRepeat
                            || bp instanceof BasicPropMask
                            || bp instanceof BasicPropFormCopy
                            || bp instanceof BasicPropPaper
                            || bp instanceof BasicPropGridSetting
                            || bp instanceof BasicPropChart
                            || bp instanceof BasicPropTextFrame) {
                        // 変換フォーム要素用のプロパティにより実装された要素は除外
                        continue;
                    }
                    // The property objects are reused, not copied. They are pointed at this form
                    // and this layer, so the source form's objects now belong here.
                    bp.formInfo = form;
                    bp.layerNumber = li;
                    // A property shown on every page is turned into explicit per-page flags, one
                    // true entry for each print page, so it can be sized like any other property
                    // below.
                    if (bp.commonPage) {
                        bp.commonPage = false;
                        bp.pageFlags = new boolean[form.FormInfo.nPrintCnt];
                        for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                            bp.pageFlags[k] = true;
                        }
                    }
                    // The flags are fitted to this form's print count. Extra entries are dropped
                    // and missing ones become false; for example, [true,false] with a count of 3
                    // gives [true,false,false].
                    if (bp.pageFlags.length != form.FormInfo.nPrintCnt) {
                        boolean prevflg[] = bp.pageFlags;
                        bp.pageFlags = new boolean[form.FormInfo.nPrintCnt];
                        for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                            bp.pageFlags[k] = k < prevflg.length ? prevflg[k]
                                    : false;
                        }
                    }
                    // Colour indexes are fitted to the print count in the same way, with missing
                    // entries padded with 0.
                    if (bp.colorIndexes != null
                            && bp.colorIndexes.length != form.FormInfo.nPrintCnt) {
                        int prevflg[] = bp.colorIndexes;
                        bp.colorIndexes = new int[form.FormInfo.nPrintCnt];
                        for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                            bp.colorIndexes[k] = k < prevflg.length ? prevflg[k]
                                    : 0;
                        }
                    }
                    // Fill colour indexes get the same fitting as the line and text colours above.
                    if (bp.paintColorIndexes != null
                            && bp.paintColorIndexes.length != form.FormInfo.nPrintCnt) {
                        int prevflg[] = bp.paintColorIndexes;
                        bp.paintColorIndexes = new int[form.FormInfo.nPrintCnt];
                        for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                            bp.paintColorIndexes[k] = k < prevflg.length ? prevflg[k]
                                    : 0;
                        }
                    }
                    // 先頭ページの設定を指定フォームコピー番号へ複写
                    if (admode == 1
                            && no > 0) {
                        // With add mode 1 and a copy number above 0, page 0's visibility and
                        // colours are copied into slot no. The value of no must be below nPrintCnt
                        // for this indexing to work.
                        bp.pageFlags[no] = bp.pageFlags[0];
                        if (bp.colorIndexes != null)
                            bp.colorIndexes[no] = bp.colorIndexes[0];
                        if (bp.paintColorIndexes != null)
                            bp.paintColorIndexes[no] = bp.paintColorIndexes[0];
                    }

                    // Each merged property is also recorded in mergedProps, so restorePrintPage
                    // can take it back out of unconvertedProps.
                    form.unconvertedProps.addElement(bp);
                    if (mergedProps == null) {
                        mergedProps = new ArrayList();
                    }
                    mergedProps.add(bp);
                    // 互換性のないフォームに変換
                    form.frmCompatible = false;
                }
            }
            // When old colour merging is not compatible, an incompatible source makes this form
            // incompatible too. The source then takes on this form's colour-info setting.
            if (!isMergeFormCompatible(MERGE_OLD_COLOR_OR_GRAPHIC)) {
                // 互換性のないフォームに変換
                if (!fi.frmCompatible) {
                    form.frmCompatible = false;
                }
                fi.fUseColorInfo = form.fUseColorInfo;
                if (fi.FormInfo != null) {
                    // The colour-info flag is stored as a byte: 1 when colour info is used and 0
                    // when it is not.
                    fi.FormInfo.nColorInfo = (byte) (form.fUseColorInfo ? 1
                            : 0);
                }
            }
        }

        // ----------------------------------------
        // 図形要素をマージ
        // ----------------------------------------
        for (int i = 0; i < size; i++) {
            FormInfoWrapper fiw = (FormInfoWrapper) hdl_infos.get(i);
            FormInfo fi = fiw.getFormInfo();
            int admode = fiw.getAddFormMode();
            // li stays -1 unless the form has layers and meets one of three conditions: it is
            // incompatible, it has more than 51 layers, or hasForme is set. In those cases every
            // graphic goes to the top layer.
            int li = -1;
            if (form.fActiveLayers != null
                    && (!form.frmCompatible || form.fActiveLayers.length > 51 || form.hasForme)) {
                li = form.fActiveLayers.length - 1;
            }
            // 全ページへのフラグ設定は1か0の2値としてOK
            final String s = "111111111111111111111111111111";
            // pflgs holds one '1' for each print page; for example, nPrintCnt 3 gives "111". The
            // substring requires nPrintCnt to be at most the length of s.
            String pflgs = s.substring(0, form.FormInfo.nPrintCnt);
            // Form lines are converted to LineData. Their Extend page flags are set to every page,
            // and their colour indexes are derived from the line colours.
            for (int j = 0; j < fi.nFormLineCnt; j++) {
                FormLine fline = fi.FormLines[j];
                LineData line = toLineData(fline);
                line.layerNumber = li;
                line.original = fline.original;
                line.Extend = fline.Extend;
                if (line.Extend != null) {
                    line.Extend.pageFlags = toExtendPageFlags(pflgs);
                    if (line.Base.Attr.nColor != null)
                        line.Extend.colorIndexes = toExtendColorIndexes(line.Base.Attr.nColor);
                }
                // Each converted item is registered with form.setPropertyAsOldStyle against its
                // original and then appended to the inherited lines list.
                form.setPropertyAsOldStyle(line.original, line);
                lines.add(line);
            }
            // Form boxes are converted the same way as lines, but they get both line and paint
            // colour indexes.
            for (int j = 0; j < fi.nFormBoxCnt; j++) {
                FormBox fbox = fi.FormBoxes[j];
                BoxData box = toBoxData(fbox);
                box.layerNumber = li;
                box.original = fbox.original;
                box.Extend = fbox.Extend;
                if (box.Extend != null) {
                    box.Extend.pageFlags = toExtendPageFlags(pflgs);
                    if (box.Base.Attr.nLineColor != null)
                        box.Extend.colorIndexes = toExtendColorIndexes(box.Base.Attr.nLineColor);
                    if (box.Base.Attr.nPaintColor != null)
                        box.Extend.paintColorIndexes = toExtendColorIndexes(box.Base.Attr.nPaintColor);
                }
                form.setPropertyAsOldStyle(box.original, box);
                boxes.add(box);
            }
            // Form texts are converted the same way and take their indexes from the text colour.
            for (int j = 0; j < fi.nFormTextCnt; j++) {
                FormText ftext = fi.FormTexts[j];
                TextData text = toTextData(ftext);
                text.layerNumber = li;
                text.original = ftext.original;
                text.Extend = ftext.Extend;
                if (text.Extend != null) {
                    text.Extend.pageFlags = toExtendPageFlags(pflgs);
                    if (text.Base.Attr.nColor != null)
                        text.Extend.colorIndexes = toExtendColorIndexes(text.Base.Attr.nColor);
                }
                form.setPropertyAsOldStyle(text.original, text);
                texts.add(text);
            }
            // Lines that were already converted are adjusted in place. The strCpy page string is
            // padded with '0' or cut to nPrintCnt; for example, "11" with a count of 4 gives
            // "1100". The Extend flags are then rebuilt from the result.
            for (int j = 0; j < fi.nLineCnt; j++) {
                LineData line = fi.Lines[j];
                line.layerNumber = li;
                // バージョン/レイヤー関連の情報補正
                if (line.Base.strCpy.length() != form.FormInfo.nPrintCnt) {
                    StringBuilder sb = new StringBuilder(line.Base.strCpy);
                    for (int k = sb.length(); k < form.FormInfo.nPrintCnt; k++) {
                        sb.append('0');
                    }
                    // setLength cuts a string that is too long. The loop above only pads one that
                    // is too short.
                    sb.setLength(form.FormInfo.nPrintCnt);
                    line.Base.strCpy = sb.toString();
                    if (line.Extend != null)
                        line.Extend.pageFlags = toExtendPageFlags(line.Base.strCpy);
                }
                // The colour bytes are resized to the print count, with 0 used for new slots, and
                // the Extend indexes are rebuilt from them.
                if (line.Base.Attr.nColor != null
                        && line.Base.Attr.nColor.length != form.FormInfo.nPrintCnt) {
                    byte ncolor[] = new byte[form.FormInfo.nPrintCnt];
                    for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                        ncolor[k] = k < line.Base.Attr.nColor.length ? line.Base.Attr.nColor[k]
                                : 0;
                    }
                    line.Base.Attr.nColor = ncolor;
                    if (line.Extend != null)
                        line.Extend.colorIndexes = toExtendColorIndexes(line.Base.Attr.nColor);
                } else {
                    // When no resizing was needed, the Extend indexes are recomputed only if modec
                    // is non-zero. That is exactly the case where toExtendColorIndexes shifts each
                    // value by one.
                    if (line.Extend != null && modec != 0)
                        line.Extend.colorIndexes = toExtendColorIndexes(line.Base.Attr.nColor);
                }
                // 先頭ページの設定を指定フォームコピー番号へ複写
                if (admode == 1 && no > 0) {
                    // Character 0 of strCpy is copied into position no, and then page 0's colour
                    // is copied as well. This mirrors the property case in the first loop.
                    StringBuilder sb = new StringBuilder(line.Base.strCpy);
                    sb.setCharAt(no, line.Base.strCpy.charAt(0));
                    line.Base.strCpy = sb.toString();
                    if (line.Extend != null)
                        line.Extend.pageFlags = toExtendPageFlags(line.Base.strCpy);
                    if (line.Base.Attr.nColor != null) {
                        line.Base.Attr.nColor[no] = line.Base.Attr.nColor[0];
                        if (line.Extend != null)
                            line.Extend.colorIndexes = toExtendColorIndexes(line.Base.Attr.nColor);
                    }
                }

                form.setPropertyAsOldStyle(line.original, line);
                lines.add(line);
            }
            // Boxes repeat the line steps for both their line colour and their paint colour.
            for (int j = 0; j < fi.nBoxCnt; j++) {
                BoxData box = fi.Boxes[j];
                box.layerNumber = li;
                // バージョン/レイヤー関連の情報補正
                if (box.Base.strCpy.length() != form.FormInfo.nPrintCnt) {
                    StringBuilder sb = new StringBuilder(box.Base.strCpy);
                    for (int k = sb.length(); k < form.FormInfo.nPrintCnt; k++) {
                        sb.append('0');
                    }
                    sb.setLength(form.FormInfo.nPrintCnt);
                    box.Base.strCpy = sb.toString();
                    if (box.Extend != null)
                        box.Extend.pageFlags = toExtendPageFlags(box.Base.strCpy);
                }
                if (box.Base.Attr.nLineColor != null
                        && box.Base.Attr.nLineColor.length != form.FormInfo.nPrintCnt) {
                    byte ncolor[] = new byte[form.FormInfo.nPrintCnt];
                    for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                        ncolor[k] = k < box.Base.Attr.nLineColor.length ? box.Base.Attr.nLineColor[k]
                                : 0;
                    }
                    box.Base.Attr.nLineColor = ncolor;
                    if (box.Extend != null)
                        box.Extend.colorIndexes = toExtendColorIndexes(box.Base.Attr.nLineColor);
                } else {
                    if (box.Extend != null && modec != 0)
                        box.Extend.colorIndexes = toExtendColorIndexes(box.Base.Attr.nLineColor);
                }
                // The paint colour is fitted independently of the line colour, so the two arrays
                // can start with different lengths.
                if (box.Base.Attr.nPaintColor != null
                        && box.Base.Attr.nPaintColor.length != form.FormInfo.nPrintCnt) {
                    byte ncolor[] = new byte[form.FormInfo.nPrintCnt];
                    for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                        ncolor[k] = k < box.Base.Attr.nPaintColor.length ? box.Base.Attr.nPaintColor[k]
                                : 0;
                    }
                    box.Base.Attr.nPaintColor = ncolor;
                    if (box.Extend != null)
                        box.Extend.paintColorIndexes = toExtendColorIndexes(box.Base.Attr.nPaintColor);
                } else {
                    if (box.Extend != null && modec != 0)
                        box.Extend.paintColorIndexes = toExtendColorIndexes(box.Base.Attr.nPaintColor);
                }
                // 先頭ページの設定を指定フォームコピー番号へ複写
                if (admode == 1 && no > 0) {
                    StringBuilder sb = new StringBuilder(box.Base.strCpy);
                    sb.setCharAt(no, box.Base.strCpy.charAt(0));
                    box.Base.strCpy = sb.toString();
                    if (box.Extend != null)
                        box.Extend.pageFlags = toExtendPageFlags(box.Base.strCpy);
                    if (box.Base.Attr.nLineColor != null) {
                        box.Base.Attr.nLineColor[no] = box.Base.Attr.nLineColor[0];
                        if (box.Extend != null)
                            box.Extend.colorIndexes = toExtendColorIndexes(box.Base.Attr.nLineColor);
                    }
                    if (box.Base.Attr.nPaintColor != null) {
                        box.Base.Attr.nPaintColor[no] = box.Base.Attr.nPaintColor[0];
                        if (box.Extend != null)
                            box.Extend.paintColorIndexes = toExtendColorIndexes(box.Base.Attr.nPaintColor);
                    }
                }
                form.setPropertyAsOldStyle(box.original, box);
                boxes.add(box);
            }
            // Texts follow the same fitting and copying steps as lines, using the text colour.
            for (int j = 0; j < fi.nTextCnt; j++) {
                TextData text = fi.Texts[j];
                text.layerNumber = li;
                // バージョン/レイヤー関連の情報補正
                if (text.Base.strCpy.length() != form.FormInfo.nPrintCnt) {
                    StringBuilder sb = new StringBuilder(text.Base.strCpy);
                    for (int k = sb.length(); k < form.FormInfo.nPrintCnt; k++) {
                        sb.append('0');
                    }
                    sb.setLength(form.FormInfo.nPrintCnt);
                    text.Base.strCpy = sb.toString();
                    if (text.Extend != null)
                        text.Extend.pageFlags = toExtendPageFlags(text.Base.strCpy);
                }
                if (text.Base.Attr.nColor != null
                        && text.Base.Attr.nColor.length != form.FormInfo.nPrintCnt) {
                    byte ncolor[] = new byte[form.FormInfo.nPrintCnt];
                    for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                        ncolor[k] = k < text.Base.Attr.nColor.length ? text.Base.Attr.nColor[k]
                                : 0;
                    }
                    text.Base.Attr.nColor = ncolor;
                    if (text.Extend != null)
                        text.Extend.colorIndexes = toExtendColorIndexes(text.Base.Attr.nColor);
                } else {
                    if (text.Extend != null && modec != 0)
                        text.Extend.colorIndexes = toExtendColorIndexes(text.Base.Attr.nColor);
                }
                // 先頭ページの設定を指定フォームコピー番号へ複写
                if (admode == 1 && no > 0) {
                    StringBuilder sb = new StringBuilder(text.Base.strCpy);
                    sb.setCharAt(no, text.Base.strCpy.charAt(0));
                    text.Base.strCpy = sb.toString();
                    if (text.Extend != null)
                        text.Extend.pageFlags = toExtendPageFlags(text.Base.strCpy);
                    if (text.Base.Attr.nColor != null) {
                        text.Base.Attr.nColor[no] = text.Base.Attr.nColor[0];
                        if (text.Extend != null)
                            text.Extend.colorIndexes = toExtendColorIndexes(text.Base.Attr.nColor);
                    }
                }
                form.setPropertyAsOldStyle(text.original, text);
                texts.add(text);
            }
            // Bitmaps marked commonPage are first given all-page flags, with strCpy set to pflgs.
            // After that they go through the same fitting as the other graphics.
            for (int j = 0; j < fi.nBitmapCnt; j++) {
                BmpData bmp = fi.Bitmaps[j];
                if (bmp.Extend != null && bmp.Extend.commonPage) {
                    bmp.Extend.commonPage = false;
                    bmp.Extend.pageFlags = toExtendPageFlags(pflgs);
                    bmp.Base.strCpy = pflgs;
                }
                bmp.layerNumber = li;
                // バージョン/レイヤー関連の情報補正
                if (bmp.Base.strCpy.length() != form.FormInfo.nPrintCnt) {
                    StringBuilder sb = new StringBuilder(bmp.Base.strCpy);
                    for (int k = sb.length(); k < form.FormInfo.nPrintCnt; k++) {
                        sb.append('0');
                    }
                    sb.setLength(form.FormInfo.nPrintCnt);
                    bmp.Base.strCpy = sb.toString();
                    if (bmp.Extend != null)
                        bmp.Extend.pageFlags = toExtendPageFlags(bmp.Base.strCpy);
                }
                // A bitmap's colours are kept in Base.nColor rather than in an Attr object.
                if (bmp.Base.nColor != null
                        && bmp.Base.nColor.length != form.FormInfo.nPrintCnt) {
                    byte ncolor[] = new byte[form.FormInfo.nPrintCnt];
                    for (int k = 0; k < form.FormInfo.nPrintCnt; k++) {
                        ncolor[k] = k < bmp.Base.nColor.length ? bmp.Base.nColor[k]
                                : 0;
                    }
                    bmp.Base.nColor = ncolor;
                    if (bmp.Extend != null)
                        bmp.Extend.colorIndexes = toExtendColorIndexes(bmp.Base.nColor);
                } else {
                    if (bmp.Extend != null && modec != 0)
                        bmp.Extend.colorIndexes = toExtendColorIndexes(bmp.Base.nColor);
                }
                // 先頭ページの設定を指定フォームコピー番号へ複写
                if (admode == 1 && no > 0) {
                    StringBuilder sb = new StringBuilder(bmp.Base.strCpy);
                    sb.setCharAt(no, bmp.Base.strCpy.charAt(0));
                    bmp.Base.strCpy = sb.toString();
                    if (bmp.Extend != null)
                        bmp.Extend.pageFlags = toExtendPageFlags(bmp.Base.strCpy);
                    if (bmp.Base.nColor != null) {
                        bmp.Base.nColor[no] = bmp.Base.nColor[0];
                        if (bmp.Extend != null)
                            bmp.Extend.colorIndexes = toExtendColorIndexes(bmp.Base.nColor);
                    }
                }
                form.setPropertyAsOldStyle(bmp.original, bmp);
                bitmaps.add(bmp);
            }
        }
    }

    /**
     * Any character other than '0' counts as shown. For example, "101" gives [true,false,true].
     */
    private static boolean[] toExtendPageFlags(String chars) {
        int len = chars.length();
        boolean result[] = new boolean[len];
        for (int i = 0; i < len; i++) {
            result[i] = (chars.charAt(i) != '0');
        }
        return result;
    }

    /**
     * When merging is compatible, the byte values are kept as they are. Otherwise each value is
     * raised by one; for example, [0,2] gives [1,3].
     */
    private int[] toExtendColorIndexes(byte[] nums) {
        int result[] = new int[nums.length];
        if (isMergeFormCompatible(MERGE_OLD_COLOR_OR_GRAPHIC)) {
            for (int i = 0; i < nums.length; i++)
                result[i] = nums[i];
        } else {
            for (int i = 0; i < nums.length; i++)
                result[i] = nums[i] + 1;
        }
        return result;
    }

    /**
     * フォームサイズの縮小を実施<br>
     * 
     * @param width 縮小率
     */
    public void reduceFormSize(double width, int edmode, int edopt,
            int graphopt, double imgWidth, double imgHeight, double sw,
            double sh) {

        // ----------------------------------------
        // ラッパーのreduceFormSizeを実行
        // ----------------------------------------
        super.reduceFormSize(width, edmode, edopt, graphopt, imgWidth,
                imgHeight, sw, sh);

        // 縮小なしの場合終了
        if (width == 1.0) {
            // A factor of exactly 1.0 means no scaling. The base reduction has already run by this
            // point.
            return;
        }

        // reduced records the objects already scaled, so an object that is both a property and
        // another property's repeat is scaled only once. The contains check compares with equals.
        ArrayList reduced = new ArrayList();
        int size = form.props.size();
        for (int i = 0; i < size; i++) {
            AbstractBasicProperties bp = (AbstractBasicProperties) form.props
                    .elementAt(i);
            // Properties with frmComvertible set are skipped entirely, and so are their repeats.
            if (bp.frmComvertible) {
                continue;
            }

            // Text properties keep their size, but their repeats are still scaled. magnify is
            // called with origin 0,0 and the same factor on both axes.
            if (!reduced.contains(bp) && !(bp instanceof BasicPropText)) {
                // テキストは除外して縮小
                bp.magnify(0, 0, width, width);
                reduced.add(bp);
            }
            if (bp.repeat != null) {
                for (int j = 0; j < bp.repeat.length; j++) {
                    if (!reduced.contains(bp.repeat[j])) {
                        bp.repeat[j].magnify(0, 0, width, width);
                        reduced.add(bp.repeat[j]);
                    }
                }
            }
        }

    }

    /**
     * 現在のフォーム情報の保存<br>
     */
    protected void saveFormSize() {
        // ----------------------------------------
        // ラッパーのsaveFormSizeを実行
        // ----------------------------------------
        super.saveFormSize();

        // ----------------------------------------
        // プロパティの保存を実施
        // ----------------------------------------
        int size = form.props.size();
        // For each property without frmComvertible set, a new object of the same class is filled
        // through copyProperties. It is kept in savedProps, keyed by the live object, and each
        // repeat is saved the same way.
        for (int i = 0; i < size; i++) {
            AbstractBasicProperties bp = (AbstractBasicProperties) form.props
                    .elementAt(i);
            if (bp.frmComvertible) {
                continue;
            }
            try {
                AbstractBasicProperties newbp = (AbstractBasicProperties) bp
                        .getClass().newInstance();
                newbp.copyProperties(bp, true);
                if (savedProps == null) {
                    savedProps = new Hashtable();
                }
                savedProps.put(bp, newbp);
                if (bp.repeat != null) {
                    for (int j = 0; j < bp.repeat.length; j++) {
                        AbstractBasicProperties newbp4r = (AbstractBasicProperties) bp.repeat[j]
                                .getClass().newInstance();
                        newbp4r.copyProperties(bp.repeat[j], true);
                        savedProps.put(bp.repeat[j], newbp4r);
                    }
                }
            } catch (Exception e) {
                // IllegalAccessException
                // InstantiationException
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存されたフォームサイズのリストア<br>
     */
    protected void restoreFormSize() {
        // ----------------------------------------
        // ラッパーのrestoreFormSizeを実行
        // ----------------------------------------
        super.restoreFormSize();

        // ----------------------------------------
        // プロパティの復帰を実施
        // ----------------------------------------
        if (savedProps == null) {
            // With nothing saved there is nothing to restore, for example when saveFormSize was
            // not called since the last restore.
            return;
        }

        int size = form.props.size();
        for (int i = 0; i < size; i++) {
            AbstractBasicProperties bp = (AbstractBasicProperties) form.props
                    .elementAt(i);
            if (bp.frmComvertible) {
                continue;
            }
            // The lookup uses the live object as its key. copyProperties writes the saved values
            // back into that same object, so references held elsewhere keep pointing at it.
            AbstractBasicProperties newbp = (AbstractBasicProperties) savedProps
                    .get(bp);
            if (newbp != null) {
                bp.copyProperties(newbp, true);
            }
            if (bp.repeat != null) {
                for (int j = 0; j < bp.repeat.length; j++) {
                    newbp = (AbstractBasicProperties) savedProps
                            .get(bp.repeat[j]);
                    if (newbp != null) {
                        bp.repeat[j].copyProperties(newbp, true);
                    }
                }
            }
        }
        // The saved copies are discarded, so each restore needs a new save before it.
        savedProps.clear();
        savedProps = null;
    }

    /**
     * フォームのシフトを実施<br>
     * 
     * @param sx
     * @param sy
     */
    protected void shiftForm(int sx, int sy) {
        // ----------------------------------------
        // ラッパーのshiftFormを実行
        // ----------------------------------------
        super.shiftForm(sx, sy);

        // ----------------------------------------
        // プロパティのシフトを実施
        // ----------------------------------------
        int size = form.unconvertedProps.size();
        // Only unconvertedProps are moved here, including any that mergeForm added, by sx
        // horizontally and sy vertically.
        for (int i = 0; i < size; i++) {
            AbstractBasicProperties bp = (AbstractBasicProperties) form.unconvertedProps
                    .elementAt(i);
            bp.translate(sx, sy);
        }
    }

    /**
     * フォーム側の印字位置をカスタマイズ<br>
     * 
     * @param xadjust
     * @param yadjust
     * @return ローカルファイルでない場合false
     * @throws IOException
     */
    public boolean writeAdjust(int xadjust, int yadjust) throws IOException {
        // The adjust values are set first. The XML is written later from form.FormInfo.nAdjustX
        // and nAdjustY.
        setAdjust(xadjust, yadjust);

        String strFrm = form.strFormFileName;
        FileLocator fl = new FileLocator(strFrm);
        // Only a local file can be rewritten. For anything else the method returns false, even
        // though setAdjust has already run.
        if (!fl.isLocalFile()) {
            // ローカルファイルでない場合はfalseを返却
            return false;
        }

        File orgf = new File(strFrm);
        File bakf = null;
        // The backup name replaces everything from the last dot onward with the fixed suffix. A
        // name without a dot has the suffix appended instead.
        int ereloc = strFrm.lastIndexOf('.');
        if (ereloc >= 0) {
            bakf = new File(strFrm.substring(0, ereloc) + ".)#(");
        } else {
            bakf = new File(strFrm + ".)#(");
        }

        // The whole form file is copied to the backup before it is overwritten. The backup is
        // deleted only after the rewrite succeeds, so after a failure it stays on disk.
        OutputStream bos = new BufferedOutputStream(new FileOutputStream(bakf));
        try {
            InputStream fis = new BufferedInputStream(new FileInputStream(orgf));
            int cnt;
            try {
                byte buf[] = new byte[65536];
                // read returns -1 at end of stream. The loop also stops if it gets 0.
                while ((cnt = fis.read(buf)) > 0) {
                    bos.write(buf, 0, cnt);
                }
            } finally {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }

        // Paper要素のadjustX/adjustY属性を書き換える
        try {
            // The parser factory is configured from the global properties. The file is parsed
            // through its URL string.
            javax.xml.parsers.DocumentBuilderFactory dbf = VfrDocumentBuilderFactory
                    .newInstance(global.props);
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(orgf.toURL().toString()));

            Element rootEl = doc.getDocumentElement();

            // Only the first Paper child of the root is changed. Both the adjustX and adjustY
            // attributes must already exist on it.
            for (Node child = rootEl.getFirstChild(); child != null; child = child
                    .getNextSibling()) {
                if (child.getNodeName().equals("Paper")) {
                    NamedNodeMap nodeMap = child.getAttributes();
                    nodeMap.getNamedItem("adjustX")
                            .setNodeValue(String.valueOf(form.FormInfo.nAdjustX));
                    nodeMap.getNamedItem("adjustY")
                            .setNodeValue(String.valueOf(form.FormInfo.nAdjustY));
                    break;
                }
            }

            DOMSource controllerSource = new DOMSource(doc);

            StreamResult result = null;

            // The DOM is written back over the original file by a Transformer with default output
            // settings.
            FileOutputStream fos = new FileOutputStream(orgf);
            try {
                result = new StreamResult(fos);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();

                transformer.transform(controllerSource, result);
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

            // 正常に終了したので一時ファイルを削除
            bakf.delete();

            return true;
        } catch (Exception e) {
            // Any parse or write error, including an IOException, is rethrown as a new IOException
            // that carries only the text of the original.
            throw new IOException(e.toString());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.cybelio.vfreport.FormInfoWrapper#canExecuteLiteMode(jp.co.cybelio.vfreport.VfrPrintDriver)
     */
    public boolean canExecuteLiteMode(VfrPrintDriver driver) {
        // 親クラスで判定
        if (!super.canExecuteLiteMode(driver))
            return false;
        
        // LiteMode未対応のオブジェクトが存在しないか判定
        int i = 0;
        // Each loop breaks at the first item that cannot be expressed in the old style. After the
        // loop, an i below the count means such an item was found.
        for (i = 0; i < this.form.nFormTextCnt; ++i) {
            // 旧スタイルに変換できない場合、LiteMode非対応
            if (!this.form.FormTexts[i].isOldStyleCompatible()){
                break;
            }
        }
        if (i < form.nFormTextCnt) {
            return false;
        }

        for (i = 0; i < this.form.nTextCnt; ++i) {
            // 旧スタイルに変換できない場合、LiteMode非対応
            if (!this.form.Texts[i].isOldStyleCompatible()){
                break;
            }
        }
        if (i < form.nTextCnt) {
            return false;
        }

        for (i = 0; i < this.form.nFieldCnt; ++i) {
            // 旧スタイルに変換できない場合、LiteMode非対応
            if (!this.form.Fields[i].isOldStyleCompatible()){
                break;
            }
        }
        if (i < form.nFieldCnt) {
            return false;
        }

        // 未変換のPropsにBasicProp（Text）が含まれていないか判定
        int size = this.form.unconvertedProps.size();
        // An unconverted property that is a BasicPropText, or contains one at any depth, rules out
        // lite mode.
        for (i = 0; i < size; i++) {
            if (isBasicPropTextIncluded((AbstractBasicProperties) form.unconvertedProps
                    .elementAt(i))) {
                // 見つかれば非対応
                break;
            }
        }
        if (i < size) {
            return false;
        }

        // 至ったらOK
        return true;
    }

    /**
     * BasicPropText の存在をチェック
     * 
     * @param abp
     */
    private static boolean isBasicPropTextIncluded(AbstractBasicProperties abp) {
        // Searches depth-first through subProperties and stops at the first BasicPropText it
        // finds.
        boolean result = false;
        if (abp instanceof BasicPropText) {
            result = true;
        } else if (abp.subProperties != null) {
            // SubPropertiesも含めてループ
            for (int i = 0, isize = abp.subProperties.size(); i < isize; i++) {
                if (isBasicPropTextIncluded((AbstractBasicProperties) abp.subProperties
                        .elementAt(i))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * データ保持クラス用
     * 
     * @param rowNo
     * @param rowData
     * @return 処理結果(常に0)
     */
    public int setChartRowData(int rowNo, Hashtable rowData) {
        // Tables are created lazily. Each key names a subform or repeat and maps to a Vector of
        // row Hashtables.
        if (chartRowDatas == null) {
            chartRowDatas = new Hashtable();
        }

        // 関連するサブフォームごとにデータの設定を実施
        ArrayList targetNames = new ArrayList();
        // Each field in the row is mapped to its owning table. A record field maps to its record's
        // parent subform, and any other field maps to its repeat name. Fields with neither are
        // kept only in the $FIX$ table.
        Enumeration keys = rowData.keys();
        while (keys.hasMoreElements()) {
            String parentName = null;
            String fieldName = (String) keys.nextElement();
            String recordName = getParentRecordName(fieldName);

            // 親のレコード名からサブフォーム名を取得
            if (recordName != null) {
                parentName = getParentSubFormName(recordName);
            } else {
                parentName = getParentRepeatName(fieldName);
            }

            if (parentName != null) {
                // Each name is collected once, so a row that touches several fields of one subform
                // is stored only once.
                if (!targetNames.contains(parentName)) {
                    targetNames.add(parentName);
                }
            }
        }

        // INDEX値の設定
        rowData.put("$INDEX$", new Integer(rowNo));

        // The row number has been written into rowData itself under $INDEX$. The caller's table is
        // therefore changed, and the clones made below carry the index too.
        int tnsize = targetNames.size();
        for (int i = 0; i < tnsize; i++) {
            String targetTableName = (String) targetNames.get(i);
            Vector targetTable = (Vector) chartRowDatas.get(targetTableName);
            if (targetTable == null) {
                targetTable = new Vector();
                chartRowDatas.put(targetTableName, targetTable);
            }

            // 同じINDEX値のデータがないか検索
            Hashtable sameRowData = null;
            // A stored row with the same $INDEX$ receives the new values, so several calls for one
            // row number build a single row. For example, two calls for row 2 with fields A and B
            // give one row holding both A and B.
            int ttsize = targetTable.size();
            for (int j = 0; j < ttsize; j++) {
                Hashtable rd = (Hashtable) targetTable.elementAt(j);
                Integer idx = (Integer) rd.get("$INDEX$");
                if (idx != null) {
                    if (idx.intValue() == rowNo) {
                        sameRowData = rd;
                        break;
                    }
                }
            }

            if (sameRowData != null) {
                // 既存リストにマージ
                sameRowData.putAll(rowData);
            } else {
                // A new subform row is kept only when the previous record, at nRecordIndex - 1,
                // has bit 2 of nFlag1 set. Otherwise the data is dropped for this table.
                if (isSubForm(targetTableName)) {
                    // サブフォームの場合
                    // *subForm(n)に続かないRecordDataの場合はデータ無視
                    if ((form.nRecordIndex > 0)
                            && (form.Records[form.nRecordIndex - 1].nFlag1 & 2) != 0) {
                        // A shallow clone is stored, so keys added later to the caller's table do
                        // not reach this row. The values themselves are shared.
                        targetTable.addElement(rowData.clone());
                    }
                } else {
                    // SubForm以外の場合
                    if (emptyRowOutputMode == 0) {
                        // 未終了のものに単純に追加
                        targetTable.addElement(rowData.clone());
                    } else {
                        // The Vector grows to rowNo + 1 and the row is placed at index rowNo. For
                        // example, rowNo 3 in an empty table gives three empty Hashtables followed
                        // by the row. This branch stores rowData itself, not a clone.
                        if (rowNo + 1 > targetTable.size()) {
                            targetTable.setSize(rowNo + 1);
                        }
                        targetTable.setElementAt(rowData, rowNo);

                        // 穴をHashtableで埋める
                        int ttsize2 = targetTable.size();
                        for (int ittemp = 0; ittemp < ttsize2; ittemp++) {
                            if (targetTable.elementAt(ittemp) == null) {
                                targetTable.setElementAt(new Hashtable(),
                                        ittemp);
                            }
                        }
                    }
                }
            }
        }

        // 固定データとして$FIX$表に保存
        Vector fixtable = (Vector) chartRowDatas.get(FIX_TABLE_NAME);
        // After this step $FIX$ holds exactly one Hashtable, into which every row is merged. A
        // later row therefore overwrites earlier values of the same field.
        if (fixtable == null) {
            fixtable = new Vector();
            chartRowDatas.put(FIX_TABLE_NAME, fixtable);
        }
        if (fixtable.size() == 0) {
            fixtable.add(new Hashtable());
        }
        ((Hashtable) fixtable.get(0)).putAll(rowData);

        // While a record is active, rows are also stored under the record output count
        // nRecordPutCount. The first row there is cloned and given $RECORDINDEX$ = nRecordIndex -
        // 1, and later rows are merged into it.
        if (form.nRecordIndex > 0) {
            if (chartRowDatas4Record == null) {
                chartRowDatas4Record = new jp.co.cybelio.util.HashedArray();
            }

            Integer key = new Integer(form.nRecordPutCount);
            Vector data = (Vector) chartRowDatas4Record.get(key);
            if (data == null) {
                data = new Vector();
                chartRowDatas4Record.add(key, data);
            }

            if (data.size() > 0) {
                ((Hashtable) data.get(0)).putAll(rowData);
            } else {
                Hashtable clone = (Hashtable) rowData.clone();
                clone.put("$RECORDINDEX$", new Integer(form.nRecordIndex - 1));
                data.add(clone);
            }
        }

        // The result is always 0 and carries no status.
        return 0;
    }

    /**
     * 指定フィールド名の親データ要素名を取得します
     * 
     * @param fieldName
     *            フィールド名
     * @return データ要素名
     */
    private String getParentRepeatName(String fieldName) {
        String result = null;
        FieldData fd = null;
        // Uses a case-insensitive linear search in which the first matching field wins. The result
        // is null when nothing matches or the field has no Extend.
        for (int i = 0; i < form.nFieldCnt; i++) {
            FieldData tmp = form.Fields[i];
            if (tmp.Base.strFieldName.equalsIgnoreCase(fieldName)) {
                fd = tmp;
                break;
            }
        }

        if ((fd != null) && (fd.Extend != null)) {
            result = fd.Extend.repeatName;
        }

        return result;
    }

    /**
     * 指定フィールド名の親データ要素名を取得します
     * 
     * @param fieldName
     *            フィールド名
     * @return データ要素名
     */
    private String getParentRecordName(String fieldName) {
        String result = null;
        FieldData fd = null;
        for (int i = 0; i < form.nFieldCnt; i++) {
            FieldData tmp = form.Fields[i];
            if (tmp.Base.strFieldName.equalsIgnoreCase(fieldName)) {
                fd = tmp;
                break;
            }
        }

        // Only a field whose parent is a RecordData yields a name. Any other field gives null.
        if ((fd != null) && (fd.parent != null)
                && (fd.parent instanceof RecordData)) {
            result = ((RecordData) fd.parent).strName;
        }

        return result;
    }

    /**
     * 指定レコード名の親サブフォーム名を取得します
     * 
     * @param recordName
     *            レコード名
     * @return サブフォーム名
     */
    private String getParentSubFormName(String recordName) {
        String result = null;
        RecordData rd = null;
        // Uses a case-insensitive search of the records. The result is null unless the first
        // record with that name has a SubForm as its parent.
        for (int i = 0; i < form.nRecordCnt; i++) {
            RecordData tmp = form.Records[i];
            if (tmp.strName.equalsIgnoreCase(recordName)) {
                rd = tmp;
                break;
            }
        }

        if ((rd != null) && (rd.parent != null) && (rd.parent instanceof SubForm)) {
            result = ((SubForm) rd.parent).strName;
        }

        return result;
    }

    /**
     * 指定名がサブフォーム名かどうか判定します。
     * 
     * @param targetName
     *            サブフォーム名
     * @return サブフォームの場合true
     */
    private boolean isSubForm(String targetName) {
        SubForm sf = null;
        // Compares case-insensitively against every subform name of the form.
        for (int i = 0; i < form.nSubFormCnt; i++) {
            SubForm tmp = form.SubForms[i];
            if (tmp.strName.equalsIgnoreCase(targetName)) {
                sf = tmp;
                break;
            }
        }

        return sf != null;
    }

    /**
     * グラフの参照フィールドのデータ (凡例など) をグラフ番号ごとに保持します。
     *
     * @param level グラフ番号
     * @param tags 参照データ
     * @return 0
     */
    public int setChartRefFieldData(int level, String[] tags) {
        if (chartRefFieldDatas == null) {
            chartRefFieldDatas = new Hashtable();
        }
        // A later call for the same level replaces the earlier tags. The array is stored as it was
        // passed in.
        chartRefFieldDatas.put(new Integer(level), tags);
        return 0;
    }

    /**
     * グラフの参照フィールドのデータを帳票複製用に保存します。
     */
    public void saveChartRefFieldDatas4FormCopy() {
        if (chartRefFieldDatas4FormCopy == null)
            chartRefFieldDatas4FormCopy = new Vector();
        // The current map is moved into the list, not copied, and the field is cleared so the next
        // form copy starts empty.
        chartRefFieldDatas4FormCopy.add(chartRefFieldDatas != null ? chartRefFieldDatas : new Hashtable());
        chartRefFieldDatas = null;
    }

    /**
     * 現状のチャートデータ用行データを保存します
     */
    public void saveChartRowDatas4FormCopy() {
        // The current tables are moved into the list in the same way, with an empty table added
        // when there are none. The list index becomes the formCopyNo that setupPrintPage uses.
        if (chartRowDatas4FormCopy == null)
            chartRowDatas4FormCopy = new Vector();
        if (chartRowDatas != null) {
            chartRowDatas4FormCopy.add(chartRowDatas);
        } else {
            chartRowDatas4FormCopy.add(new Hashtable());
        }
        chartRowDatas = null;
    }

    private void mergeChartRowDatas4FormCopy() {
        // Rows not yet saved are pushed first as one more copy, so they are not lost when
        // chartRowDatas is replaced below.
        if (chartRowDatas != null) {
            saveChartRowDatas4FormCopy();
        }
        chartRowDatas = new Hashtable();

        // Tables with the same name from all copies are joined in copy order. For example, copy 0
        // with 2 rows and copy 1 with 3 rows in subform S give S 5 rows.
        int cnt = chartRowDatas4FormCopy.size();
        for (int idx = 0; idx < cnt; idx++) {
            Hashtable data = (Hashtable) chartRowDatas4FormCopy.get(idx);
            Enumeration keys = data.keys();
            while (keys.hasMoreElements()) {
                String sfName = (String) keys.nextElement();
                Vector target = (Vector) chartRowDatas.get(sfName);
                if (target == null) {
                    target = new Vector();
                    chartRowDatas.put(sfName, target);
                }
                Vector source = (Vector) data.get(sfName);
                if (source != null) {
                    // $FIX$ stays a single row. The first non-empty copy's row is cloned, and
                    // later copies are merged into it, with later values winning.
                    if (sfName.equals(FIX_TABLE_NAME)) {
                        if ((target.size() == 0) && (source.size() > 0)) {
                            target.add(((Hashtable) source.get(0)).clone());
                        } else if ((target.size() > 0) && (source.size() > 0)) {
                            ((Hashtable) target.get(0)).putAll(((Hashtable) source
                                    .get(0)));
                        }
                    } else {
                        // addAll shares the row Hashtables with the saved copies rather than
                        // cloning them.
                        target.addAll(source);
                    }
                }
            }
        }
    }

    /**
     * Reads the sample file line by line in the form's encoding and parses it as CSV. The table is
     * then trimmed to the chart's height in rows and its width in data columns.
     */
    private ChartData createChartData(BasicChartProperties basicChart, String sampleName) throws Exception {
        ChartReference chartReference = basicChart.getChartReference();

        ChartDataTable chartDataTable = new ChartDataTable();
        chartDataTable.setSeriesDirection(chartReference.seriesOrientation);

        ArrayList destSampleList = new ArrayList();
        // The sample file is decoded with the same encoding that the form declares.
        BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(sampleName), this.form.strFormEncoding));
        try{
            String temp = null;
            while ((temp = bReader.readLine()) != null)
                destSampleList.add(temp);
        } finally {
            bReader.close();
        }
        // Only trailing blank lines are removed. The scan stops at the last non-blank line, so
        // blank lines in the middle stay.
        for(int idx = destSampleList.size() - 1; idx >= 0; --idx){
            if(((String)destSampleList.get(idx)).trim().length() == 0)
                destSampleList.remove(idx);
            else
                break;
        }
        String[] sampleData = new String[destSampleList.size()];
        int tempDestSize = destSampleList.size();
        for(int sdidx = 0; sdidx < tempDestSize; ++sdidx){
            sampleData[sdidx] = (String)destSampleList.get(sdidx);
        }

        chartDataTable.readCSVSampleData(sampleData);
        // 余分なデータは削除
        if(chartDataTable.numberOfRows > chartReference.height){
            for(int i=chartDataTable.numberOfRows-1; i>=chartReference.height; --i)
                chartDataTable.rows.remove(i);
        }
        int temprows = chartDataTable.rows.size();
        for (int row = 0; row < temprows; ++row) {
            ArrayList rowdata = (ArrayList)chartDataTable.rows.get(row);
            // Each row keeps width + 1 cells because cell 0 holds the row title. For example, a
            // width of 3 keeps 4 cells.
            int newColSize = chartReference.width + 1;  // 見出し列用に+1
            if(rowdata.size() > newColSize){
                for(int i=rowdata.size()-1; i>=newColSize; --i)
                 rowdata.remove(i);
            }
        }
        // Column titles have no title cell, so they are cut to exactly width entries.
        if(chartDataTable.columnTitles.size() > chartReference.width){
            for(int i=chartDataTable.columnTitles.size()-1; i>=chartReference.width; --i)
                chartDataTable.columnTitles.remove(i);
        }
        // Called after the trimming, once the row and title lists have their final size.
        chartDataTable.updateRowColumnCounts();
        
        return chartDataTable;
    }
    
    /**
     * 行データ表からのチャートデータセットアップ
     * @param basicChart
     * @param rowDatas
     * @param fromRecord true:レコードから取得
     * @return
     */
    private ChartData createChartData(BasicChartProperties basicChart, Hashtable rowDatas, boolean fromRecord) {
        // Chooses the row list. A oneRandomSeries chart uses $FIX$. Otherwise the table of the
        // subform owning the record named rowPropName is used, or rowPropName itself when there is
        // no such subform. A null map gives a null list.
        Vector rowlist = null;
        if(rowDatas != null){
            ChartReference chartReference = basicChart.getChartReference();
            String name = null;

            if(chartReference.oneRandomSeries){
                name = FIX_TABLE_NAME;
            } else {
                name = getParentSubFormName(chartReference.rowPropName); 
                if(name == null)
                    name = chartReference.rowPropName;
            }
            rowlist = (Vector)rowDatas.get(name);
        }
        return createChartData(basicChart, rowlist, fromRecord);
    }
    
    /**
     * チャートデータセットアップ
     * @param basicChart
     * @param rowlist
     * @return
     */
    private ChartData createChartData(BasicChartProperties basicChart, Vector rowlist, boolean fromRecord) {
        // In mode 0, an absent or empty list returns null, which setupPrintPage treats as an empty
        // chart.
        if(emptyChartOutputMode == 0 && (rowlist == null || rowlist.size() <= 0)){
            return null;
        }

        ChartReference chartReference = basicChart.getChartReference();

        ChartDataTable chartDataTable = new ChartDataTable();
        chartDataTable.setSeriesDirection(chartReference.seriesOrientation);

        if(rowlist == null)
            rowlist = new Vector();
        // The row count is the smaller of the height and the rows available. With no rows, height
        // empty rows are built. For example, height 5 with 3 rows gives 3 rows, and height 5 with
        // no rows gives 5.
        int tempHeight = Math.min(chartReference.height, rowlist.size());
        // データが無い場合は、空データを出力
        if(tempHeight == 0)
            tempHeight = chartReference.height;
        final int tempWidth = chartReference.width;

        ArrayList rows = chartDataTable.getRows();
        Vector tempRowList = rowlist;
        // For oneRandomSeries with seriesOrientation 1, the first row is repeated height times, so
        // every chart row reads the same field values.
        if(chartReference.oneRandomSeries
                && chartReference.seriesOrientation == 1){
            if(tempRowList != null && tempRowList.size() > 0){
                // 先頭のものをコピーして使う
                Hashtable tempRow = (Hashtable)tempRowList.get(0);
                tempRowList = new Vector();
                for(int i=0; i<chartReference.height; ++i){
                    tempRowList.add(tempRow);
                }
                tempHeight = chartReference.height;
            }
        }
        String temp = null;
        for (int i = 0; i < tempHeight; ++i) {
            ArrayList rowData = new ArrayList();

            // データ行の作成
            Hashtable row = null;
            // A missing row becomes an empty Hashtable, so its title and cells resolve to empty
            // strings.
            if(tempRowList == null || i >= tempRowList.size())
                row = new Hashtable();
            else
                row = (Hashtable)tempRowList.get(i);
            // 見出し行
            temp = null;
            // The row title comes from one of three sources: a fixed name from rowTitleNames, the
            // row's value for the field rowTitle, or a rowTitleNames entry. Such an entry is read
            // from the row when it names a field, and otherwise as a named text.
            if(chartReference.rowTitleFixed){
                temp = (String)chartReference.rowTitleNames.get(i);
            } else if(chartReference.rowTitleInRowProp){
                temp = (String)row.get(chartReference.rowTitle);
            } else {
                temp = (String)chartReference.rowTitleNames.get(i);
                if(isField(temp)){
                    temp = (String)row.get(temp);
                } else {
                    temp = getTextDataString(temp);
                }
            }
            rowData.add(temp == null ? "" : temp);

            for(int idx = 0; idx < tempWidth; ++idx){
                // Each cell takes the field named at cellNames[idx]. A value that parses as a
                // BigDecimal is kept, and an empty or missing value becomes an empty string.
                // Anything else becomes "0"; for example "12.5" stays and "abc" gives "0".
                String tempo = (String)row.get((String)chartReference.cellNames.get(idx));
                try{
                    new BigDecimal(tempo);
                } catch (Exception exc){
                    if(tempo != null){
                        if(tempo.equals(""))
                            tempo = "";
                        else
                            tempo = "0";    // 空以外はゼロに置き換え
                    } else
                        tempo = "";
                }
                rowData.add(tempo);
            }
            rows.add(rowData);
        }

        ArrayList columnData = chartDataTable.getColumnTitles();
        // 列見出し行の設定
        Vector tempValues = null;
        // Column titles are used as is when fixed. Otherwise a name that is a field is looked up
        // in the data, and any other name is resolved as a named text.
        for(int i = 0; i < tempWidth; ++i){
            String tempo = null;
            if(chartReference.columnTitleFixed){
                tempo = (String)chartReference.columnTitleNames.get(i);
            } else {
                tempo = (String)chartReference.columnTitleNames.get(i);
                if(isField(tempo)){
                    String parentName = getParentRecordName(tempo);
                    // A record field is read from the first row when the chart comes from a
                    // record. Otherwise it is read from the per-record store.
                    if(parentName != null){
                        if(fromRecord){
                            tempo = (tempRowList != null && tempRowList.size() > 0) ? 
                                    (String)((Hashtable)tempRowList.get(0)).get(tempo) : null;
                        } else {
                            String fieldName = tempo;
                            tempo = null;
                            // When the chart is not built from a record, the title is taken from
                            // the stored record data of the record named by the field's parent
                            // record. With no stored record data the title stays empty.
                            int recLen = chartRowDatas4Record != null ? chartRowDatas4Record.size() : 0;
                            // The store is walked by position, reading row 0 of each entry. Its
                            // $RECORDINDEX$ picks the record in form.Records whose name is
                            // compared case-insensitively.
                            for(int idx = 0; idx < recLen; ++idx){
                                tempValues = (Vector)chartRowDatas4Record.get(idx);
                                if(tempValues != null && tempValues.size() > 0){
                                    Hashtable tempRow = (Hashtable)tempValues.elementAt(0);
                                    int irecs = ((Integer)tempRow.get("$RECORDINDEX$")).intValue();
                                    if(form.Records[irecs].strName.equalsIgnoreCase(parentName)){
                                        tempo = (String)tempRow.get(fieldName);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A field outside any record is read from the first row, if there is one.
                        tempo = (tempRowList != null && tempRowList.size() > 0) ? 
                                (String)((Hashtable)tempRowList.get(0)).get(tempo) : null;
                    }
                } else {
                    tempo = getTextDataString(tempo);
                }
            }
            columnData.add(tempo == null ? "" : tempo);
        }
        // Chart.PackEmptyData, default true, is passed to the count update for the finished table.
        chartDataTable.updateRowColumnCounts(global.props.getProperty("Chart.PackEmptyData", true));
        return chartDataTable;
    }
    
    private boolean isField(String fieldName) {
        FieldData field = null;
        // Compares case-insensitively with the form's field names and returns true on the first
        // match.
        for(int idx = 0; idx < form.nFieldCnt; ++idx){
            FieldData temp = form.Fields[idx];
            if(temp.Base.strFieldName.equalsIgnoreCase(fieldName)){
                field = temp;
                break;
            }
        }
        return field != null;
    }

    /**
     * テキストデータの取得
     * @param dataName
     * @return
     */
    private String getTextDataString(String dataName) {
        String result = null;

        // Form texts are searched first and then valid text data. A match among the text data
        // overwrites an earlier result, so text data wins. The result is null when nothing matches
        // or the matched text has no image.
        for(int idx = 0; idx < form.nFormTextCnt; ++idx){
            FormText temp = form.FormTexts[idx];
            if(temp.Extend != null && temp.Extend.name.equalsIgnoreCase(dataName)){
                result = temp.strImage != null ? temp.strImage.getFullString() : null;
                break;
            }
        }

        // テキストデータに同名があればそちらを優先
        for(int idx = 0; idx < form.nTextCnt; ++idx){
            TextData temp = form.Texts[idx];
            if(temp.fValid != 0 && temp.Extend != null && temp.Extend.name.equalsIgnoreCase(dataName)){
                result = temp.Base.strImage != null ? temp.Base.strImage.getFullString() : null;
                break;
            }
        }

        return result;
    }

    /**
     * チャート関連の保存データを削除します
     */
    private void clearChartRowDatas() {
        // Clears and drops the row tables, the per-copy list and the per-record store. The
        // reference-field maps are left as they are.
        if (chartRowDatas != null) {
            chartRowDatas.clear();
            chartRowDatas = null;
        }

        if (chartRowDatas4FormCopy != null) {
            chartRowDatas4FormCopy.clear();
            chartRowDatas4FormCopy = null;
        }

        if (chartRowDatas4Record != null) {
            chartRowDatas4Record.clear();
            chartRowDatas4Record = null;
        }

    }

    private void debugChartData(BasicChartProperties basicChart) {
        // The cast requires the chart's data to be a ChartDataTable. A chart with null data writes
        // nothing.
        ChartDataTable chartDataTable = (ChartDataTable)basicChart.getChartData();
        if(chartDataTable != null){
            try{
                // The file goes to the temporary directory, and its name carries the component's
                // XML name.
                File tempFile = TemporaryFile.createTempFile("svf_chart_"
                        + ((AbstractBasicProperties)basicChart).getXmlName() + "_", ".txt", 
                        TemporaryFile.getTempDir());
                BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), this.form.strFormEncoding));
                try{
                    AbstractBasicProperties bprop = (AbstractBasicProperties)basicChart;
                    // The header lists the name, form copy number, record number, row property,
                    // sample name, series direction and oneRandomSeries, followed by a blank line.
                    bwriter.write("name = " + bprop.getXmlName() + " (formCopyNo=" + bprop.formCopyNo 
                            + " recordNo=" + bprop.getRecordItemNumber() + ")");
                    bwriter.newLine();
                    bwriter.write("rowPropName = " + basicChart.getChartReference().rowPropName);
                    bwriter.newLine();
                    bwriter.write("sampleName = " + basicChart.getSampleDataName());
                    bwriter.newLine();
                    bwriter.write("seriesDirection = " + chartDataTable.getSeriesDirection());
                    bwriter.newLine();
                    bwriter.write("oneRandomSeries = " + basicChart.getChartReference().oneRandomSeries);
                    bwriter.newLine();
                    bwriter.newLine();
                    
                    ArrayList columnData = chartDataTable.getColumnTitles();
                    for(int idx=0, inum=columnData.size(); idx < inum; ++idx){
                        String data = (String)columnData.get(idx);
                        // The column title line starts with an empty quoted cell so it lines up
                        // with the row-title column of the data rows.
                        if(idx == 0){
                            bwriter.write("\"\"");
                        }
                        bwriter.write(",");
                        bwriter.write("\"" + data + "\"");
                    }
                    bwriter.newLine();
                    
                    ArrayList rows = chartDataTable.getRows();
                    for(int ridx=0, rnum=rows.size(); ridx < rnum; ++ridx){
                        ArrayList row = (ArrayList)rows.get(ridx);
                        for(int cidx=0, cnum=row.size(); cidx < cnum; ++cidx){
                            Object data = row.get(cidx);
                            if(cidx > 0) bwriter.write(",");
                            bwriter.write("\"" + data + "\"");
                        }
                        bwriter.newLine();
                    }
                } finally {
                    bwriter.close();
                }
                
            } catch (Exception exc){
                // Failures while writing are only printed, so the chart data already set is
                // unaffected.
                exc.printStackTrace();
            }
        }
    }

}
