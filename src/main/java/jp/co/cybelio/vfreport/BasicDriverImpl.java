/*
 * Print driver for forms without subforms or records: subform, record and column calls return
 * -7474, and the page aggregates delegate to the array aggregates. VrsOut and VrsOutn set field
 * values and record every non-empty value in printDatas, keyed by field name or name[index].
 * doEndPage uses that map to skip a page break when nothing was printed, and the setup and
 * teardown calls clear it. Array indexes given by callers start at indexStart; in paging mode, an
 * index one past the array ends the subpage and shifts indexStart.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.util.FileProperties;

public class BasicDriverImpl extends PrintDriverWrapper {
    public static final String cvsid = "$Revision: 8.3 $";

    private static final int INDEX_START_NO = 1;	//ユーザに見せるインデックスの開始番号

    /**
     * The index callers use for the first element of the current subpage. checkIndex subtracts it,
     * and it grows by the array size at each automatic subpage break.
     */
    private int indexStart = INDEX_START_NO;
    /**
     * True only while checkIndex is running VrEndSubPage, so pageOutput can tell an automatic
     * break from an explicit one.
     */
    private boolean autoEndPage = false;
    private FieldObject[] fields = new FieldObject[0];
    /**
     * Holds the non-empty values written since the last page end; its size decides whether
     * doEndPage actually breaks the page.
     */
    private Hashtable printDatas = new Hashtable();
    
    public BasicDriverImpl(Vrw0 vrw, VR32MAIN vr32, FileProperties prop,
        Hashtable env) {
        super(vrw, vr32, prop, env);
    }
    
    public int VrSetForm(String fname, int nFormIndex) {
        int ret = super.VrSetForm(fname, nFormIndex);
        if (ret >= 0) {
            // The result of initialize replaces the parent's non-negative result. The field cache,
            // index base and print map are then reset for the new form.
            ret = initialize();

            fields = getFormObject().getAllFieldObjects();

            indexStart = INDEX_START_NO;
            printDatas.clear();

            if (isDetailCountMode()) {
                getFormObject().createAndSetDetailCountField(getFormObject());
            }
        }
        return ret;
    }
    
    public long VrSetPrinter(String printername, String filename,
        OutputStream os) throws IOException {
        // Clearing here keeps data left over from an earlier job from counting toward the next
        // page end.
        printDatas.clear();
        return super.VrSetPrinter(printername, filename, os);
    }

    public long VrEndDoc(OutputStream os) throws IOException {
        printDatas.clear();
        return super.VrEndDoc(os);
    }

    public int VrTest() {
        printDatas.clear();
        return super.VrTest();
    }

    public int VrTestPalette() {
        printDatas.clear();
        return super.VrTestPalette();
    }

    public int doEndPage(boolean auto, boolean lastcount) {
        // Forced output, or a true result from the compatibility check with 16, makes every
        // end-page call break the page.
        boolean bforce = isForceOut() || isCompatible(16);
        boolean bput = printDatas.size() > 0;
        // The map is emptied before the decision, so even when the break is skipped, the next page
        // starts with no pending data.
        printDatas.clear();
        if (bforce || bput) {
            return super.doEndPage(auto, lastcount);
        } else {
            //印字がなければ改頁しない
            return -35;
        }
    }

    public int initialize() {
        return super.initialize();
    }

    public void pageOutput() {
        // With subforms present the parent class handles output, so none of these steps run here.
        if (existsSubform) {
            return;
        }

        for (int i = 0; i < fields.length; i++) {
            fields[i].processAttribute();
        }
        if (attrManager != null) {
            attrManager.processAttribute();
        }

        if (isDetailCountMode()) {
            incrementDetailCount();
            applyDetailCountField(getFormObject());
        }

        // Data links and formulas run after attributes and the detail count are applied and before
        // output, so the printed values include their results.
        for (int i = 0; i < fields.length; i++) {
            fields[i].setupDataLink();
        }

        for (int i = 0; i < fields.length; i++) {
            fields[i].execCalcFormula();
        }

        output(null, fields);

        // グラフをクリア
        int chartCount = getChartDataCount();
        // Chart data and chart reference data are cleared slot by slot after output, so the next
        // page starts with empty charts.
        for (int i = 0; i < chartCount; i++) {
            setChartData(i, null);
            setChartRefData(i, null);
        }
        if (attrManager != null) {
            attrManager.processAttribute();
        }

        for (int i = 0; i < fields.length; i++) {
            FieldObject f = fields[i];
            // During an automatic subpage break, non-array fields get false and array fields get
            // true; after an explicit break, every field gets true.
            f.clear(!autoEndPage || f.isArray());
            // Sums are cleared, and the index base returned to its start, only on the last
            // subpage, so sums carry across the subpages of one page.
            if (isLastSubPage()) {
                f.clearSums(null, true);
            }
        }
        if (isLastSubPage()) {
            indexStart = INDEX_START_NO;
        }
    }

    public int VrsOut(String strName, String strToken) {
        // Names that are variables are stored before the error check and never reach a field or
        // the print map.
        if (isVariable(strName)) {
            setVariable(strName, strToken);
            return 0;
        }
        int ret = getGlobalError(); //エラーチェック
        if (ret < 0) {
            return ret;
        }
        // In sequential mode the token is redirected to VrSeqOut unless isSeqOut is set.
        if (!isSeqOut() && isSequentialMode()) {
            return VrSeqOut(strToken);
        }
        ret = 0;
        FieldObject field = findFieldObject(strName);
        if (isInvalidField(field)) {
            return -21;
        }
        if (existsSubform) {
            return super.VrsOut(strName, strToken);
        }
        if (metaMode && field.isSearchField()) {
            field.setOriginalValueAt(strToken, 0);
        }
        //属性・データの取り出し
        _attrs.clear();
        // When fAttrWithData is non-zero, attributes embedded in the token are split out into
        // _attrs, and only the data part is stored.
        if (fAttrWithData != 0) {
            strToken = parseDataAndAttr(strToken, _attrs);
        }
        VrAttribute(field, _attrs);
        field.setValue(strToken);

        String key = field.getName();
        // An empty token removes the entry, so clearing every printed field leaves nothing pending
        // and lets doEndPage skip the break.
        if (strToken.length() > 0) {
            printDatas.put(key, strToken);
        } else {
            printDatas.remove(key);
        }

        return ret;
    }

    public int VrsOutn(String strName, int index, String strToken) {
        int ret = getGlobalError(); //エラーチェック
        if (ret < 0) {
            return ret;
        }
        if (!isSeqOut() && isSequentialMode()) {
            return VrSeqOut(strToken);
        }
        FieldObject field = findFieldObject(strName);
        if (isInvalidField(field)) {
            return -21;
        }
        // On success ret is the zero-based slot; this call may end the current subpage first.
        if ((ret = checkIndex(field, index)) < 0) {
            return ret;
        }
        if (existsSubform) {
            // The parent takes a 1-based index, so the slot is converted back by adding one.
            return super.VrsOutn(field.getName(), ret + 1, strToken);
        }
        if (metaMode && field.isSearchField()) {
            field.setOriginalValueAt(strToken, ret);
        }
        //属性・データの取り出し
        _attrs.clear();
        if (fAttrWithData != 0) {
            strToken = parseDataAndAttr(strToken, _attrs);
        }
        // Adding indexStart back undoes the subtraction in checkIndex, which runs again inside the
        // private VrAttributen. Example: with indexStart at 6 after a break and ret 0, this passes
        // 6, which maps back to slot 0 without a second break.
        VrAttributen(field, ret + indexStart, _attrs);
        field.setValueAt(strToken, ret);

        // Keys use the 1-based position within the subpage; a field named F written at slot 0
        // gives the key F[1].
        String key = field.getName() + "[" + (ret + 1) + "]";
        if (strToken.length() > 0) {
            printDatas.put(key, strToken);
        } else {
            printDatas.remove(key);
        }

        return 0;
    }

    public int VrAttribute(String strName, String attributes) {
        if (isVariable(strName)) {
            return -120;	//未定義属性名
        }
        int ret = getGlobalError(); //エラーチェック
        if (ret < 0) {
            return ret;
        }
        if (!isSeqAttr() && isSequentialMode()) {
            return VrSeqAttr(attributes);
        }
        FieldObject field = findFieldObject(strName);
        if (field == null) {
            return -120;		//未定義属性名
        }
        _attrs.clear();
        return VrAttribute(field, parseAttributes(attributes, _attrs));
    }

    //指定されたプロパティの属性情報の設定値の確認を行います。
    private int VrAttribute(FieldObject field, ArrayList attrs) {
        int ret = 0;
        int sz = attrs.size();
        // Every attribute is checked even after a failure; the result is the last negative code in
        // list order, or 0 if none failed.
        for (int i = 0; i < sz; i++) {
            int rtn = field.checkAttributeAt(String.valueOf(attrs.get(i)), 0);
            if (rtn < 0) {
                ret = rtn;
            }
        }
        return ret;
    }

    public int VrAttributen(String strName, int index, String attributes) {
        if (isVariable(strName)) {
            return -120;	//未定義属性名
        }
        int ret = getGlobalError(); //エラーチェック
        if (ret < 0) {
            return ret;
        }
        if (!isSeqAttr() && isSequentialMode()) {
            return VrSeqAttr(attributes);
        }
        FieldObject field = findFieldObject(strName);
        if (field == null) {
            return -120;		//未定義属性名
        }
        _attrs.clear();
        return VrAttributen(field, index, parseAttributes(attributes, _attrs));
    }

    //指定されたインデックスの属性情報の設定値の確認を行います。
    private int VrAttributen(FieldObject field, int index, ArrayList attrs) {
        int ret = 0;
        int idx;
        // An invalid index stops here, before any attribute is checked.
        if ((idx = checkIndex(field, index)) < 0) {
            return idx;
        }
        int sz = attrs.size();
        for (int i = 0; i < sz; i++) {
            int rtn = field.checkAttributeAt(String.valueOf(attrs.get(i)), idx);
            if (rtn < 0) {
                ret = rtn;
            }
        }
        return ret;
    }

    //インデックスが有効かどうかをチェック
    private int checkIndex(FieldObject field, int index) {
        int sz = field.getArraySize();
        index -= indexStart;
        // In paging mode the valid range is 0 through sz, where sz (one past the last slot)
        // triggers a subpage break; otherwise the range is 0 through sz - 1.
        if (!field.isArray() || index < 0
            || index >= (getFormObject().isPagingMode() ? sz + 1 : sz)) {
            return -22;
        }
        // Example: with sz 5 and indexStart 1, caller index 6 gives 5, so VrEndSubPage runs,
        // indexStart becomes 6 and slot 0 is returned. Caller index 7 then gives slot 1.
        if (index == sz) {
            int ret;
            try {
                autoEndPage = true;
                ret = VrEndSubPage();
            } finally {
                autoEndPage = false;
            }
            // A rejected page counts as success here, so indexing continues on the new subpage;
            // any other negative result is returned as is.
            if (!isPageRejected(ret) && ret < 0) {
                return ret;
            } else {
                indexStart += sz;
                index = 0;
            }
        }
        return index;
    }

    public int VrSetSubForm(String arg1) {
        return -7474;		// 無効な関数
    }

    public int VrSetRecord(String arg1, int arg2) {
        return -7474;		// 無効な関数
    }

    public int VrCheckSpace(String arg1) {
        return -7474;		// 無効な関数
    }

    public int VrSetColumn(String arg1, int arg2) {
        return -7474;		// 無効な関数
    }

    public int VrCheckColumn(String arg1) {
        return -7474;		// 無効な関数
    }

    public Object pcount(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        // Each page aggregate forwards to the array aggregate of the same kind with identical
        // arguments.
        return acount(exec, field, ops, opt);
    }

    public Object psum(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        return asum(exec, field, ops, opt);
    }

    public Object pavg(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        return aavg(exec, field, ops, opt);
    }

    public Object pmin(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        return amin(exec, field, ops, opt);
    }

    public Object pmax(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        return amax(exec, field, ops, opt);
    }

    public Object prank(boolean exec,
        FieldObject field, Operand[] ops, String opt) {
        return arank(exec, field, ops, opt);
    }

}
