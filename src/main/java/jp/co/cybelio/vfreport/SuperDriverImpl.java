/*
 * Drives a form-based report that lays data out one record at a time. Callers set field values
 * with VrsOut or VrsOutn, end each record with VrEndRecord, and finish with VrPrint or flush. In
 * direct mode each record goes straight to recordOutput. Spool mode is chosen at initialize when
 * sorting or summaries need all the data first; then VrEndRecord writes field values and sort keys
 * to temporary record files. VrPrint then sorts the index, can make a first pass that stores
 * per-group sums in one temporary file per break level, and replays the records through
 * recordOutput in sorted order. recordOutput lays each record out one call late, so a break is
 * found by comparing it with the record that follows. Flags such as suppress, pageFirstRecord,
 * groupBreakLevel and recalc are shared across these layout helpers and carry from one record to
 * the next.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import jp.co.cybelio.calculate.FloatDecimal;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.io.RecordAccessFile;
import jp.co.cybelio.io.SortRecordAccess;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;

/**
 * Super driver implementation.
 *
 */
public class SuperDriverImpl extends PrintDriverWrapper implements SortRecordAccess {
    public static final String cvsid = "$Revision: 8.7 $";

    /**
     * Set when VrSetForm gets reclen 3; it stops simple and grand totals outside total records
     * from forcing spool mode in isDataSpoolMode.
     */
    private boolean dataDirect = false;
    /**
     * Set for reclen 5 or 7; VrPrint then sorts the spooled index by every sort field, and
     * isDataSpoolMode needs at least one sort field for this flag alone to force spooling.
     */
    private boolean dataSorting = false;
    /**
     * Set for reclen 6 or 7; it forces spool mode on its own.
     */
    private boolean dataSummary = false;
    /**
     * Guards initialize() so per-form setup runs once; VrSetForm resets it to false so the next
     * output call rebuilds everything for the new form.
     */
    private boolean initialize = false;
    /**
     * True until the first record is laid out on the current page; with a non-zero auto link mode,
     * isForceOutput forces output only while this is true.
     */
    private boolean pageFirstRecord = true;
    /**
     * Set by outputBreakHeaders once a break header pass has already checked space for the data
     * records, so outputOrCheckDataRecords does not check again; outputDataRecords clears it.
     */
    private boolean dataSpaceChecked = false;
    /**
     * Set by pageControls when a modified field asks for a new line; its negation is passed on the
     * retry inside outputAndFormFeed, and it is cleared after each record is output.
     */
    private boolean newLine = false;
    /**
     * Suppress state carried from the last output record to the next: outputAndFormFeed leaves it
     * at that record's isSuppresable value, and isSuppress returns it unless the record must be
     * forced out.
     */
    private boolean suppress = false;
    /**
     * Raised when clearing or reading sums changed a field, so recalculate reruns formulas only
     * when something really changed.
     */
    private boolean recalc = false;
    /**
     * Set by each successful VrEndRecord so that VrPrint does work only when records arrived since
     * the last print.
     */
    private boolean execVrPrint = false;
    /**
     * Break level found at the previous record; headers from this level down are printed before
     * the next data record, and -1 means no break.
     */
    private int groupBreakLevel = 0;
    /**
     * Number of recordOutput calls so far; the first call only calculates and saves, so each
     * record is laid out by the call for the record after it, using previous values through
     * setPrevious(1).
     */
    private int processRecords = 0;
    /**
     * Position of the record on the current page, used as the chart data index; doEndPage2 resets
     * it to 0.
     */
    private int recordIndex = 0;
    private SubFormObject subforms[] = new SubFormObject[0];
    private RecordObject records[] = new RecordObject[0];
    private FieldObject fields[] = new FieldObject[0];
    /**
     * Fields with a header record, a total record or a non-zero sort order, ordered by absolute
     * sort order; filled by setupBreakFields.
     */
    private FieldObject sorts[] = new FieldObject[0];
    /**
     * Leading part of sorts that ends at the last field with a header, total, new line or new
     * page; only these levels produce group breaks.
     */
    private FieldObject breaks[] = new FieldObject[0];
    /**
     * Count of data records in the form; with zero, every record closes a page and the detail
     * count field sits on the form itself.
     */
    private int numberOfDataRecords = 0;
    /**
     * Holds every field value of each record in arrival order; it and dataIndex are non-null only
     * in spool mode.
     */
    private RecordAccessFile dataSpool = null;
    /**
     * Holds the sort key values of each record, one entry per spooled record, sorted in VrPrint to
     * give the replay order.
     */
    private RecordAccessFile dataIndex = null;
    /**
     * One temporary file per break level plus one, holding group sums written during the first
     * pass of VrPrint; sumDatas are the open streams on the same files by index.
     */
    private File sumFiles[] = new File[0];
    private RandomAccessFile sumDatas[] = new RandomAccessFile[0];
    /**
     * True once VrPrint has precomputed the sums; clearGroupSums then reads the next group's sums
     * from sumDatas instead of clearing them.
     */
    private boolean sumCalcs = false;
    /**
     * Comparator for String sort keys taken from the string builder; when null, compareSortKeys
     * falls back to natural String order.
     */
    private Comparator<String> sorter;

    /**
     * Constructor.
     *
     * @param vrw
     *            VRW string
     * @param vr32port
     *            VR32 compatibility driver
     * @param prProp
     *            configuration property
     * @param vldList
     *            VLD hash table
     */
    public SuperDriverImpl(Vrw0 vrw, VR32MAIN vr32port, FileProperties prProp, Hashtable vldList) {
        super(vrw, vr32port, prProp, vldList);
        // The comparator is taken only when the compatibility driver supplies a builder; otherwise
        // sorter stays null.
        ClusteredStringBuilder csb = vr32port.getClusteredStringBuilder();
        if (csb != null) {
            sorter = csb.getStringSortComparator();
        }
    }

    /**
     * Closes the summary streams, deletes the summary files, then closes the spool and index
     * files; close errors are ignored and every slot is nulled, so calling this again does
     * nothing.
     */
    private void deleteTemporaryFiles() {
        for (int i = 0; i < sumDatas.length; i++) {
            if (sumDatas[i] != null) {
                try {
                    sumDatas[i].close();
                } catch (Exception ex) {
                }
                sumDatas[i] = null;
            }
        }
        // The streams above are closed first, so the files are no longer held open when they are
        // deleted.
        for (int i = 0; i < sumFiles.length; i++) {
            if (sumFiles[i] != null) {
                sumFiles[i].delete();
                sumFiles[i] = null;
            }
        }
        if (dataIndex != null) {
            try {
                dataIndex.close();
            } catch (Exception ex) {
            }
            dataIndex = null;
        }
        if (dataSpool != null) {
            try {
                dataSpool.close();
            } catch (Exception ex) {
            }
            dataSpool = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int flush() {
        // VrPrint runs first so that spooled records are laid out before the temporary files are
        // removed and the base flush runs; VrPrint's result is what flush returns.
        int ret = VrPrint();
        deleteTemporaryFiles();
        super.flush();
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // Temporary files are removed even when VrPrint was never called.
        deleteTemporaryFiles();
        super.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int VrSetForm(String filename, int reclen) {
        // reclen only picks the mode here: 3 is direct, 5 sorting, 6 summary, 7 sorting plus
        // summary, and any other value leaves all three off; for example 7 sets dataSorting and
        // dataSummary.
        dataDirect = false;
        dataSorting = false;
        dataSummary = false;
        switch (reclen) {
        case 3:
            dataDirect = true;
            break;
        case 5:
            dataSorting = true;
            break;
        case 6:
            dataSummary = true;
            break;
        case 7:
            dataSorting = true;
            dataSummary = true;
            break;
        default:
            break;
        }
        // The base form loader receives 5 whatever reclen was, so the mode lives only in the three
        // flags above.
        int err = super.VrSetForm(filename, 5);
        if (err >= 0) {
            // Subforms, records and fields are cached here and used by every later layout step;
            // initialize is cleared so the next output call rebuilds break and page setup for this
            // form.
            subforms = getFormObject().getSubFormObjects();
            records = getFormObject().getAllRecordObjects();
            fields = getFormObject().getAllFieldObjects();
            initialize = false;
            numberOfDataRecords = 0;
            for (int i = 0; i < records.length; i++) {
                if (records[i].isData()) {
                    numberOfDataRecords++;
                }
            }
            // When attribute formulas refer to global variables, detail count mode is switched on
            // with value 2 so each record gets a count.
            if (isRefGvarForAttrFormula() && !isDetailCountMode()) {
                setDetailCountMode(2);
            }
            // A detail count field goes on each data record, or on the form when there are none,
            // matching what getDetailCountObjects returns later.
            if (isDetailCountMode()) {
                if (numberOfDataRecords > 0) {
                    for (int i = 0; i < records.length; i++) {
                        if (records[i].isData()) {
                            getFormObject().createAndSetDetailCountField(records[i]);
                        }
                    }
                } else {
                    getFormObject().createAndSetDetailCountField(getFormObject());
                }
            }
        }
        return err;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int initialize() {
        int err = 0;
        // Runs once per form; all per-run layout state is reset before the break fields and page
        // control are built.
        if (!initialize) {
            initialize = true;
            pageFirstRecord = true;
            dataSpaceChecked = false;
            newLine = false;
            suppress = false;
            recalc = false;
            execVrPrint = false;
            sumCalcs = false;
            groupBreakLevel = 0;
            processRecords = 0;
            recordIndex = 0;
            setupBreakFields();
            setupPageControl();
            err = super.initialize();
            // Break counters are set up only after the base initialize and the form reset, because
            // they attach to the header and total records that setupBreakFields chose.
            getFormObject().reset(true);
            setupBreakCounters();
            // Spool files exist only when isDataSpoolMode finds that sorting or summaries need the
            // whole data set first.
            if (isDataSpoolMode()) {
                try {
                    // One summary file per break level plus one; for example two break fields give
                    // three files, indexed like sumFiles.
                    sumFiles = new File[breaks.length + 1];
                    sumDatas = new RandomAccessFile[sumFiles.length];
                    for (int i = 0; i < sumFiles.length; i++) {
                        sumFiles[i] = TemporaryFile.createTempFile("svf_data_sum_" + i + "_", ".tmp");
                        sumDatas[i] = new RandomAccessFile(sumFiles[i], "rw");
                    }
                    dataSpool = new RecordAccessFile("svf_data_spool_", ".tmp", true);
                    dataIndex = new RecordAccessFile("svf_data_index_", ".tmp", true);
                    warningOutput(null, "start of data spool mode.");
                } catch (Exception ex) {
                    // On any failure the files made so far are removed and -530 is returned from
                    // this call.
                    warningOutput(ex, "temporary file create error.");
                    deleteTemporaryFiles();
                    err = -530;
                }
            }
        }
        return err;
    }

    /**
     * Builds sorts, breaks and each field's summary key; each candidate field is inserted before
     * the first entry with a larger absolute sort order, so equal orders keep field order, for
     * example orders 2, -1, 2 become -1, 2, 2.
     */
    private void setupBreakFields() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            boolean flag = false;
            if (field.getHeaderRecord() != null) {
                flag = true;
                // A field that owns a header record prepares it as a break header before ordering.
                field.getHeaderRecord().setupBreakHeader();
            } else if (field.getTotalRecord() != null) {
                flag = true;
            } else if (field.getSortOrder() != 0) {
                flag = true;
            }
            if (flag) {
                int order = Math.abs(field.getSortOrder());
                for (int j = 0; j < list.size(); j++) {
                    if (order < Math.abs(((FieldObject) list.get(j)).getSortOrder())) {
                        list.add(j, field);
                        field = null;
                        break;
                    }
                }
                if (field != null) {
                    list.add(field);
                }
            }
        }
        sorts = new FieldObject[list.size()];
        list.toArray(sorts);
        // count becomes one past the last sort field that actually breaks; for example sorts A
        // (header), B (plain), C (new page), D (plain) give count 3 and breaks A, B, C.
        int count = 0;
        for (int i = 0; i < sorts.length; i++) {
            FieldObject field = sorts[i];
            if (field.getHeaderRecord() != null || field.getTotalRecord() != null || field.isNewLine()
                    || field.isNewPage()) {
                count = i + 1;
            }
        }
        breaks = new FieldObject[count];
        System.arraycopy(sorts, 0, breaks, 0, breaks.length);
        // Walks from the deepest key upward; when a key owns a header or total record, shallower
        // keys pointing to the same record drop it, so a shared record stays only with the deepest
        // key that uses it.
        for (int i = sorts.length; --i >= 0;) {
            FieldObject field = sorts[i];
            RecordObject rechead = field.getHeaderRecord();
            RecordObject rectoto = field.getTotalRecord();
            if (rechead != null || rectoto != null) {
                for (int j = i; --j >= 0;) {
                    field = sorts[j];
                    if (field.getHeaderRecord() == rechead) {
                        field.setHeaderRecord(null);
                    }
                    if (field.getTotalRecord() == rectoto) {
                        field.setTotalRecord(null);
                    }
                }
            }
        }
        // Pool of non-grand records that still need a summary key; break headers and totals leave
        // it first.
        ArrayList records = new ArrayList();
        for (int i = 0; i < this.records.length; i++) {
            if (!this.records[i].isGrand()) {
                records.add(this.records[i]);
            }
        }
        for (int i = 0; i < breaks.length; i++) {
            FieldObject field = breaks[i];
            list.add(field.getName());
            RecordObject rechead = field.getHeaderRecord();
            RecordObject rectoto = field.getTotalRecord();
            // Header and total records of break i, and all their fields, get the key path of level
            // i.
            if (rechead != null) {
                records.remove(rechead);
                setupKeyInfo(rechead.getFieldObjects(), i);
            }
            if (rectoto != null) {
                records.remove(rectoto);
                setupKeyInfo(rectoto.getFieldObjects(), i);
            }
        }
        // The deepest break field that sits on a data record or on no record gives the level for
        // the remaining data records; with none, i stays -1 and setupKeyInfo leaves those keys
        // unchanged.
        int i = -1;
        for (int j = breaks.length; --j >= 0;) {
            RecordObject rec = breaks[j].getRecordObject();
            if (rec == null || rec.isData()) {
                i = j;
                break;
            }
        }
        for (int j = records.size(); --j >= 0;) {
            RecordObject rec = (RecordObject) records.get(j);
            if (rec.isData()) {
                records.remove(j);
                setupKeyInfo(rec.getFieldObjects(), i);
            }
        }
        // Records still in the pool and all subform-level fields get the level of the deepest
        // break field not placed on any record.
        i = -1;
        for (int j = breaks.length; --j >= 0;) {
            if (breaks[j].getRecordObject() == null) {
                i = j;
                break;
            }
        }
        for (int j = 0, c = records.size(); j < c; j++) {
            RecordObject rec = (RecordObject) records.get(j);
            setupKeyInfo(rec.getFieldObjects(), i);
        }

        for (int j = 0; j < subforms.length; j++) {
            SubFormObject object = subforms[j];
            setupKeyInfo(object.getFieldObjects(), i);
        }
        // Form-level fields get the level of the deepest break field that belongs to neither a
        // record nor a subform.
        i = -1;
        for (int j = breaks.length; --j >= 0;) {
            RecordObject rec = breaks[j].getRecordObject();
            SubFormObject sub = breaks[j].getSubFormObject();
            if (rec == null && sub == null) {
                i = j;
                break;
            }
        }
        setupKeyInfo(getFormObject().getFieldObjects(), i);
    }

    /**
     * Only hidden one-record headers and totals get a counter, bound to their break field and its
     * level.
     */
    private void setupBreakCounters() {
        for (int i = 0; i < breaks.length; i++) {
            FieldObject field = breaks[i];
            RecordObject head = field.getHeaderRecord();
            RecordObject foot = field.getTotalRecord();
            if (head != null && head.isHiddenOneRecord()) {
                head.setupCounter(field, i);
            }
            if (foot != null && foot.isHiddenOneRecord()) {
                foot.setupCounter(field, i);
            }
        }
    }

    private void setupKeyInfo(FieldObject fieldObjects[], int keyIndex) {
        // A negative level leaves the fields' summary keys as they were.
        if (keyIndex >= 0) {
            String keyinfo = createKeyName(keyIndex);
            for (int i = 0; i < fieldObjects.length; i++) {
                fieldObjects[i].setSummaryKey(keyinfo);
            }
        }
    }

    @Override
    protected String createKeyName(String field) {
        // Builds the tab-prefixed path of sort field names up to the named key, matched
        // case-insensitively; for example sorts A, B, C and "b" give "\tA\tB", null gives null,
        // and an unknown name throws IllegalArgumentException.
        if (field != null) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < sorts.length; i++) {
                buf.append('\t').append(sorts[i].getName());
                if (sorts[i].getName().equalsIgnoreCase(field)) {
                    return buf.toString();
                }
            }
            throw new IllegalArgumentException("[" + field + "] is not a key field");
        }
        return null;
    }

    private String createKeyName(int index) {
        // A level past the end is clipped to the last sort field; for example index 1 with sorts
        // A, B, C gives "\tA\tB", and index 5 gives "\tA\tB\tC".
        if (index >= sorts.length) {
            index = sorts.length - 1;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i <= index; i++) {
            buf.append('\t').append(sorts[i].getName());
        }
        return buf.toString();
    }

    /**
     * Promotion happens only after the whole scan, because a single end-of-page field anywhere
     * must leave every field untouched.
     */
    private void setupPageControl() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (field.isEndOfPage()) {
                return; // 最終ページ指定が一つでもあるなら設定不要
            }
            if (field.isNewPage()) {
                list.add(field);
            }
        }
        for (int i = 0, c = list.size(); i < c; i++) {
            FieldObject field = (FieldObject) list.get(i);
            // 最終ページが無指定なら改ページ指定のフィールドを最終ページに昇格する。
            field.setEndOfPage();
        }
    }

    private boolean isDataSpoolMode() {
        // Summary mode alone forces spooling, while sorting forces it only when at least one sort
        // field exists.
        if ((dataSorting && sorts.length > 0) || dataSummary) {
            // ソートかサマリーが必要
            return true;
        }
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            RecordObject rec = field.getRecordObject();
            // Summary type bit 0x2 needs spooling in a reverse-total subform in any mode, and
            // outside a total record when the mode is not direct.
            if ((field.getCalcSummaryTypes() & 2) != 0) {
                SubFormObject sub = field.getSubFormObject();
                if (sub != null && sub.isReverseTotal()) {
                    return true;
                }
                if (!dataDirect && (rec == null || !rec.isTotal())) {
                    // 単純トータルが必要
                    return true;
                }
            }
            // Summary type bit 0x20 needs spooling outside a grand record unless the mode is
            // direct.
            if ((field.getCalcSummaryTypes() & 0x20) != 0) {
                if (!dataDirect && (rec == null || !rec.isGrand())) {
                    // 合計トータルが必要
                    return true;
                }
            }
        }
        // A hidden one-record total in a reverse-total subform also needs the data spooled first.
        for (int i = 0; i < breaks.length; i++) {
            RecordObject rec = breaks[i].getTotalRecord();
            if (rec != null && rec.isHiddenOneRecord()) {
                SubFormObject sub = rec.getSubFormObject();
                if (sub != null && sub.isReverseTotal()) {
                    // 差分トータルが必要
                    return true;
                }
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int VrEndSubPage() {
        // Page ends are driven internally by doEndPage2 while records are laid out, so this call
        // does nothing and reports success.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int VrEndPage() {
        // Same as VrEndSubPage: page ends come from record layout, not from the caller.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int VrsOut(String fldnm, String data) {
        // Output calls trigger the one-time initialize, so a failure there is returned from the
        // first VrsOut.
        int err = initialize();
        if (err < 0) {
            return err;
        }
        // Variable names are stored as variables, and also in the attribute formula map when
        // formulas refer to global variables, before any field lookup.
        if (isVariable(fldnm)) {
            if (isRefGvarForAttrFormula()) {
                setRefGvarForAttrFormula(fldnm, data);
            }
            setVariable(fldnm, data);
            return 0; // 変数出力
        }
        if ((err = getGlobalError()) < 0) {
            return err; // グローバルエラー
        }
        FieldObject field = findFieldObject(fldnm);
        if (isInvalidField(field)) {
            return -505; // wrong field name
        }
        // In meta mode a search field keeps the raw input before attributes are split off.
        if (metaMode && field.isSearchField()) {
            field.setOriginalValueAt(data, 0);
        }

        // _attrs is a shared buffer, so it is cleared on every call before attributes are parsed
        // out of the data.
        _attrs.clear();
        if (fAttrWithData != 0) {
            data = parseDataAndAttr(data, _attrs);
        }
        // Numeric data is normalised through FloatDecimal unless the field skips empty data and
        // feeds a chart; text is cut to the field length and right-trimmed, and a cut triggers
        // message -560.
        if (field.isNumber(0)) {
            if (field.getSkipEmptyData() && field.getFieldBaseData().refChart) {
                // 空データ無視
            } else {
                data = new FloatDecimal(data).toString();
            }
        } else {
            String old = data;
            data = adjustDataLength(data, field, 0);
            if (data.length() != old.length()) {
                driver.debugPrint(0, -2, 10, -560L, new Object[] { field.getName() });
            }
            data = trimRightSpace(data, field, 0);
        }
        // Attributes are applied before the value is stored.
        field.setAttr(_attrs);
        field.setValue(data);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int VrsOutn(String fldnm, int column, String data) {
        // Works like VrsOut for one array element, but variable names are not accepted here.
        int err = initialize();
        if (err < 0) {
            return err;
        }
        if ((err = getGlobalError()) < 0) {
            return err; // グローバルエラー
        }
        FieldObject field = findFieldObject(fldnm);
        if (isInvalidField(field)) {
            return -505; // wrong field name
        }
        int index;
        // checkIndex turns the caller's column into an internal index; a negative result means the
        // column is out of range and -501 is returned.
        if ((index = field.checkIndex(column)) < 0) {
            return -501; // index over
        }
        if (metaMode && field.isSearchField()) {
            field.setOriginalValueAt(data, index);
        }

        _attrs.clear();
        if (fAttrWithData != 0) {
            data = parseDataAndAttr(data, _attrs);
        }
        if (field.isNumber(index)) {
            if (field.getSkipEmptyData() && field.getFieldBaseData().refChart) {
                // 空データ無視
            } else {
                data = new FloatDecimal(data).toString();
            }
        } else {
            String old = data;
            data = adjustDataLength(data, field, index);
            if (data.length() != old.length()) {
                warningOutput(null, driver.getErrorString(-560, new Object[] { field.getName() }));
            }
            data = trimRightSpace(data, field, index);
        }
        field.setAttrAt(_attrs, index);
        field.setValueAt(data, index);
        return 0;
    }

    /**
     * Applies parsed attributes to one field and returns the field's result code.
     */
    private int VrAttribute(FieldObject field, ArrayList attr) {
        return field.setAttr(attr);
    }

    /** {@inheritDoc} */
    @Override
    public int VrAttribute(String fldnm, String attr) {
        int err = 0;
        if ((err = getGlobalError()) < 0) {
            return err; // グローバルエラー
        }
        _attrs.clear();
        // When the name matches no field, each parsed attribute is applied to a record of that
        // name or to the whole form instead.
        parseAttributes(attr, _attrs);
        FieldObject field = findFieldObject(fldnm);
        if (field != null) {
            return VrAttribute(field, _attrs);
        }
        // The loop does not stop on errors; only the last error code set is returned, or 0.
        for (int i = 0, s = _attrs.size(); i < s; i++) {
            attr = (String) _attrs.get(i);
            String value = "";
            int p = attr.indexOf('=');
            if (p >= 0) {
                // The value after '=' is empty when '=' is the last character; for example
                // "PRINT=" gives value "" and name "PRINT".
                value = (p + 1 < attr.length()) ? attr.substring(p + 1) : "";
                attr = attr.substring(0, p);
            }
            attr = attr.trim().toUpperCase();
            String val = value.trim();
            if (attr.equals("PRINT")) {
                RecordObject rec = getFormObject().findRecordObjectAll(fldnm);
                if (rec != null) {
                    // The record is hidden exactly when the value converts to 0, so "PRINT=0"
                    // hides it and "PRINT=1" shows it.
                    rec.setHidden(NumberString.toInt(val) == 0);
                } else {
                    err = -120;
                }
            } else if (attr.equals("ORDER")) {
                // ORDER is accepted only for "*", and then it clears the sort order of every
                // field.
                if (fldnm.equals("*")) {
                    for (int j = 0; j < fields.length; j++) {
                        fields[j].setSortOrder(0, 0);
                    }
                } else {
                    err = -120;
                }
            } else {
                err = -121;
            }
        }
        return err;
    }

    /**
     * Converts the column with checkIndex and returns -501 when it is out of range, otherwise the
     * field's own result.
     */
    private int VrAttributen(FieldObject field, int column, ArrayList attr) {
        int index;
        if ((index = field.checkIndex(column)) < 0) {
            return -501; // index over
        }
        return field.setAttrAt(attr, index);
    }

    /**
     * Returns the old previous-values setting so that callers can restore it afterwards.
     */
    private int setPrevious(int prev) {
        return getFormObject().setPreviousValues(prev);
    }

    private int getPrevious() {
        return getFormObject().getPreviousValues();
    }

    /** {@inheritDoc} */
    @Override
    public int VrAttributen(String fldnm, int column, String attr) {
        // Unlike VrAttribute, there is no fallback to records here; an unknown name gives -120.
        int err = 0;
        if ((err = getGlobalError()) < 0) {
            return err; // グローバルエラー
        }
        FieldObject field = findFieldObject(fldnm);
        if (field == null) {
            return -120; // フィールド名=fldnmがありません
        }
        _attrs.clear();
        return VrAttributen(field, column, parseAttributes(attr, _attrs));
    }

    /**
     * prev is clipped so it never reaches further back than the records already processed; for
     * example with processRecords 1, prev 2 becomes 1.
     */
    private void doEndPage2(boolean flag, boolean footer, int prev, boolean number) throws DriverErrorException {
        if (prev > processRecords) {
            prev = processRecords;
        }
        // The previous-values setting is swapped only around doEndPage and restored before the
        // page sums are cleared.
        int old = setPrevious(prev);
        int err = doEndPage(flag, footer);
        setPrevious(old);
        clearPageSums(number);
        // Suppression carries over into the new page only for footer page ends with suppress mode
        // 4.
        if (!footer || !isSuppressMode(4)) {
            suppress = false;
        }
        pageFirstRecord = true;
        recordIndex = 0;
        // The error is thrown only after the page state is reset, so the driver is consistent when
        // recordOutput catches it.
        if (err < 0) {
            throw new DriverErrorException(err);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void pageOutput() {
        // With no data records, chart data is cleared after each page so that the next page starts
        // empty.
        getFormObject().outputAll();
        if (numberOfDataRecords == 0) {
            for (int i = 0, l = getChartDataCount(); i < l; i++) {
                setChartData(i, null);
                setChartRefData(i, null);
            }
        }
    }

    /**
     * Non-data records that must be forced out: names starting with "@" under suppress mode 1,
     * totals under mode 8, and headers under mode 16.
     */
    private boolean isNewRecordSuppress(RecordObject rec) {
        boolean b = false;
        if (!rec.isData()) {
            if (isSuppressMode(1) && rec.getName().startsWith("@")) {
                b = true;
            } else if (rec.isTotal() && isSuppressMode(8)) {
                b = true;
            } else if (rec.isHeader() && isSuppressMode(16)) {
                b = true;
            }
        }
        return b;
    }

    private boolean isSuppresable(RecordObject rec) {
        return rec.isData() || isNewRecordSuppress(rec);
    }

    /**
     * Forced records are never suppressed; under mode 2 a record that is not the current one of
     * its subform is not suppressed either.
     */
    private boolean isSuppress(RecordObject rec) {
        if (isNewRecordSuppress(rec)) {
            return false; // 強制出力
        }
        if (isSuppressMode(2)) {
            SubFormObject s = rec.getSubFormObject();
            if (s != null && s.getCurrent() != rec) {
                return false;
            }
        }
        return suppress;
    }

    /**
     * With auto link mode 0 the caller's flag forces output; with any other mode only the first
     * record of a page is forced.
     */
    private boolean isForceOutput(boolean flag) {
        return getAutoLinkMode() == 0 && flag || getAutoLinkMode() != 0 && pageFirstRecord;
    }

    /**
     * Outputs a record and, when it does not fit, ends the page and retries until it fits, becomes
     * invalid, or fails; returns true when at least one page end happened.
     */
    private boolean outputAndFormFeed(RecordObject rec, boolean footer, boolean flag, boolean check)
            throws DriverErrorException {
        boolean newPage = false;
        boolean nospc = isSuppresable(rec);
        suppress = isSuppress(rec);
        if (rec.output(isForceOutput(flag) || flag && !rec.isAutoLinkRecord(), suppress, nospc, check, false) < 0) {
            // 出力できるまで改ページを繰り返す
            while (true) {
                // Header processing is kept on during the forced page end, and the caller's
                // setting is restored afterwards.
                boolean k = keepHeaderProcess;
                keepHeaderProcess = true;
                // Footer records end the page with the current previous setting; others go one
                // step further back, which doEndPage2 clips to processRecords.
                doEndPage2(false, true, (footer) ? getPrevious() : getPrevious() + 1, footer);
                keepHeaderProcess = k;
                newPage = true;
                recalculate();
                // When the caller forced output, page headers are not repeated on the new page;
                // otherwise they are printed, flagged as overflow when a data record overflows.
                if (flag) {
                    startOfPage = false;
                } else {
                    boolean isover = rec.isData() && rec.isOverflows();
                    outputPageHeaders(isover);
                }
                if (!rec.isValid(!rec.isData(), true)) {
                    break;
                }
                // The retry never checks space, and it gets the negated newLine as its last
                // argument.
                int err = rec.output(isForceOutput(false), suppress, nospc, false, !newLine);
                if (err >= 0) {
                    break;
                }
                // Only an overflowing record with code -133 keeps looping; any other error becomes
                // the global error and stops layout.
                if (!rec.isOverflows() || err != -133) {
                    setGlobalError(err);
                    throw new DriverErrorException(err);
                }
            }
        }
        pageFirstRecord = false;
        // The suppress state for the next record is whether this record is suppressable.
        suppress = nospc;
        newLine = false;
        setChartData(recordIndex, rec);
        setChartRefData(recordIndex, rec);
        return newPage;
    }

    private void outputPageHeaders(boolean flag) throws DriverErrorException {
        if (startOfPage) {
            // When compatibility bit 4096 is off and auto link is on, only the first header of
            // each subform checks space.
            boolean headerFlag = !isCompatible(4096) && getAutoLinkMode() > 0;
            startOfPage = false;
            for (int i = 0; i < subforms.length; i++) {
                SubFormObject sub = subforms[i];
                RecordObject[] list = sub.getRecordObjects();
                boolean check = true;
                for (int j = 0; j < list.length; j++) {
                    RecordObject rec = list[j];
                    // Normal headers print when they are page headers or on sub page 0; group
                    // headers print under the same rule, or always with compatibility bit 2.
                    if (rec.isNormalHeader() && (rec.isPageHeader() || getSubPage() == 0) && rec.isValid()) {
                        outputAndFormFeed(rec, false, check, false);
                        if (headerFlag) {
                            check = false;
                        }
                    }
                }
                for (int j = 0; j < list.length; j++) {
                    RecordObject r = list[j];
                    if (r.isGroupHeader() && (r.isPageHeader() || getSubPage() == 0 || isCompatible(2))
                            && r.isValid()) {
                        outputAndFormFeed(r, false, check, false);
                        if (headerFlag) {
                            check = false;
                        }
                    }
                }
                // On later sub pages break headers are repeated above the break level: up to
                // groupBreakLevel, or for overflow up to the first break whose value changed
                // against the current record.
                if (getSubPage() > 0) {
                    int level1 = groupBreakLevel;
                    if (flag) {
                        int old = setPrevious(0);
                        for (int level2 = 0; level2 < breaks.length; level2++) {
                            if (breaks[level2].isModified()) {
                                level1 = level2;
                                break;
                            }
                        }
                        setPrevious(old);
                    }
                    // With break header mode on, or no level found, every break header is
                    // repeated; for example 3 breaks with the first change at level 1 print only
                    // level 0 otherwise.
                    if (getBreakHeaderMode() != 0 || level1 < 0)
                        level1 = breaks.length;
                    for (int j = 0; j < level1; j++) {
                        RecordObject r = breaks[j].getHeaderRecord();
                        if (r != null && r.getSubFormObject() == sub && r.isPageHeader() && r.isValid(false)) {
                            outputAndFormFeed(r, false, check, false);
                            if (headerFlag) {
                                check = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With flag false, checks space for the group headers, break headers from level down,
     * reverse-subform totals and data records; with flag true, outputs the headers; returns true
     * when at least one header qualified.
     */
    private boolean outputOrCheckBreakHeaders(SubFormObject sub, int level, boolean flag) throws DriverErrorException {
        RecordObject[] list = sub.getRecordObjects();
        boolean check = true;
        for (int j = 0; j < list.length; j++) {
            RecordObject r = list[j];
            if (r.isGroupHeader() && r.isValid()) {
                if (flag) {
                    outputAndFormFeed(r, false, false, check);
                } else if (!check && !isForceOutput(false)) {
                    r.checkSpace(true);
                }
                check = false;
            }
        }
        for (int j = level; j < breaks.length; j++) {
            RecordObject r = breaks[j].getHeaderRecord();
            if (r != null && r.getSubFormObject() == sub && r.isValid()) {
                if (flag) {
                    outputAndFormFeed(r, false, false, check);
                } else if (!check && !isForceOutput(false)) {
                    r.checkSpace(true);
                }
                check = false;
            }
            if (sub.isReverseTotal()) {
                r = breaks[j].getTotalRecord();
                if (r != null && r.getSubFormObject() == sub && r.isValid()) {
                    if (flag) {
                        outputAndFormFeed(r, false, false, check);
                    } else if (!check && !isForceOutput(false)) {
                        r.checkSpace(true);
                    }
                    check = false;
                }
            }
        }
        if (!flag && !check) {
            for (int j = 0; j < list.length; j++) {
                RecordObject r = list[j];
                if (r.isData() && r.isValid() && !isForceOutput(false)) {
                    // With auto link mode above 1 only the first valid data record is checked for
                    // space.
                    if (getAutoLinkMode() > 1) {
                        r.checkSpace();
                        break;
                    } else {
                        r.checkSpace();
                    }
                }
            }
            return true; // 切れる可能性あり
        }
        return false; // 切れない
    }

    /**
     * For each subform a check pass runs first, and headers are output only when it found some;
     * the data space is then marked as already checked.
     */
    private void outputBreakHeaders(int level) throws DriverErrorException {
        if (level >= 0) {
            for (int i = 0; i < subforms.length; i++) {
                SubFormObject sub = subforms[i];
                if (outputOrCheckBreakHeaders(sub, level, false)) {
                    outputOrCheckBreakHeaders(sub, level, true);
                    dataSpaceChecked = true;
                }
            }
        }
    }

    /**
     * Outputs totals, comment records and blank records of each subform from the deepest break up
     * to level; reverse-total subforms are skipped here, their totals go out with the headers.
     */
    private void outputBreakRecords(int level) throws DriverErrorException {
        if (level >= 0) {
            boolean check = getAutoLinkMode() <= 2;
            boolean flag = false;
            for (int i = 0; i < subforms.length; i++) {
                SubFormObject sub = subforms[i];
                if (sub.isReverseTotal()) {
                    continue;
                }
                for (int j = breaks.length; --j >= level;) {
                    RecordObject r = breaks[j].getTotalRecord();
                    if (r != null && r.getSubFormObject() == sub && r.isValid()) {
                        if (outputAndFormFeed(r, true, false, check)) {
                            flag = true;
                        }
                    }
                    r = breaks[j].getCommentRecord(0);
                    if (r != null && r.getSubFormObject() == sub && r.isValid()) {
                        if (outputAndFormFeed(r, true, false, check)) {
                            flag = true;
                        }
                    }
                    // Blank records are output only while no page feed has happened in this call,
                    // and never force a page end themselves.
                    if (flag == false) {
                        r = breaks[j].getBlankRecord(0);
                        if (r != null && r.getSubFormObject() == sub && r.isValid()) {
                            r.output(false, false, false, check, false);
                        }
                    }
                }
            }
            // Once the totals are out, the group sums for this level and deeper are cleared, grand
            // sums included.
            clearSums(getCGroupSummaryNames(createKeyName(level)), true);
        }
    }

    /**
     * In check mode, checks space for data records after the first unless already checked; in
     * output mode, outputs every valid data record; a fully masked record counts as output and
     * marks the form as output.
     */
    private boolean outputOrCheckDataRecords(SubFormObject sub, boolean flag, boolean spc) throws DriverErrorException {
        boolean blank = true;
        boolean masks = false;
        RecordObject[] list = sub.getRecordObjects();
        for (int j = 0; j < list.length; j++) {
            RecordObject r = list[j];
            if (r.isData()) {
                if (r.isValid()) {
                    if (flag) {
                        // Each data record starts from the suppress state that the caller read
                        // before the pass.
                        suppress = spc;
                        outputAndFormFeed(r, false, false, false);
                    } else if (!blank && !dataSpaceChecked) {
                        r.checkSpace();
                    }
                    blank = false;
                } else if (r.isMaskAll()) {
                    if (flag) {
                        getFormObject().setRecordOutputed(true);
                    }
                    masks = true;
                }
            }
        }
        return !blank || masks; // 出力可能ならtrue
    }

    private void outputDataRecords() throws DriverErrorException {
        for (int i = 0; i < subforms.length; i++) {
            if (outputOrCheckDataRecords(subforms[i], false, suppress)) {
                outputOrCheckDataRecords(subforms[i], true, suppress);
            }
        }
        // The next record must check its own space again.
        dataSpaceChecked = false;
    }

    private void outputGrandRecords() throws DriverErrorException {
        boolean newp = false;
        int type = getGrandTotalMode();
        for (int i = 0; i < subforms.length; i++) {
            RecordObject[] list = subforms[i].getRecordObjects();
            for (int j = 0; j < list.length; j++) {
                RecordObject r = list[j];
                if (r.isGrand() && r.isValid()) {
                    if (!newp) {
                        newp = true;
                        String name = r.getName();
                        // Before the first valid grand record, a name starting with "!" or grand
                        // mode 1 ends the page as the last page, and "#" or mode 2 ends it as a
                        // footer page.
                        if (name.startsWith("!") || type == 1) {
                            doEndPage2(true, false, 1, true);
                        } else if (name.startsWith("#") || type == 2) {
                            doEndPage2(false, true, 1, true);
                        } else {
                            // With neither, no page end happens and newp is reset, so the next
                            // grand record is tested again.
                            newp = false;
                        }
                    }
                    outputAndFormFeed(r, true, false, false);
                }
            }
        }
    }

    /**
     * Scans modified fields: a new page ends the page, new page plus end of page also marks it
     * last and takes the banner form (the last non-null one wins), new line resets suppression,
     * and summary clear resets the running sums.
     */
    private void pageControls(boolean endOfPage, boolean isLastRecord) throws DriverErrorException {
        boolean newp = endOfPage;
        boolean lastp = isLastRecord;
        boolean clear = false;
        String bform = null;
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (field.isModified()) {
                if (field.isNewPage()) {
                    newp = true;
                    if (field.isEndOfPage()) {
                        lastp = true;
                        String form = field.getBannerForm(0);
                        if (form != null) {
                            bform = form;
                        }
                    }
                }
                if (field.isNewLine()) {
                    newLine = true;
                    suppress = false;
                }
                if (field.isSummaryClear()) {
                    clear = true;
                }
            }
        }
        if (newp) {
            setBannerInfo(bform);
            doEndPage2(lastp, false, 1, endOfPage);
        }
        // Running sums are cleared after the page end so the finished page still shows them.
        if (clear)
            clearAccumSums();
        recalculate();
    }

    private void clearAccumSums() {
        clearSums(getAccumulateSummaryNames(" "), false);
    }

    private void clearAccumSums(int index) {
        clearSums(getAccumulateSummaryNames(createKeyName(index)), false);
    }

    private void clearPageSums(boolean flag) {
        clearSums(getPageSummaryNames(), flag);
    }

    /**
     * A break level refills its group sums, from the precomputed files once sumCalcs is set, or
     * clears them; a plain sort level past the breaks clears only the running sums.
     */
    private void clearGroupSums(int index) {
        if (index < breaks.length) {
            String keys[] = getGroupSummaryNames(createKeyName(index));
            if (sumCalcs) {
                try {
                    for (int i = 0; i < fields.length; i++) {
                        // Each readSums call fetches the next stored group for these keys, so
                        // calls must follow the same group order as the first pass.
                        if (fields[i].readSums(sumDatas, keys)) {
                            recalc = true;
                        }
                    }
                } catch (Exception ex) {
                    warningOutput(ex, "summary data read error.");
                }
            } else {
                clearSums(keys, false);
            }
        }
        clearAccumSums(index);
    }

    private void clearSums(String keys[], boolean grands) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].clearSums(keys, grands)) {
                recalc = true;
            }
        }
    }

    /**
     * Reruns every formula once per previous-values step from the current one down to 0, for
     * example old 1 gives passes 1 then 0, then restores the setting.
     */
    private void recalculate() {
        if (recalc) {
            recalc = false;
            int old = getPrevious();
            for (int i = old; i >= 0; i--) {
                setPrevious(i);
                for (int j = 0; j < fields.length; j++) {
                    fields[j].setCalcState(0, false);
                }
                for (int j = 0; j < fields.length; j++) {
                    fields[j].doCalcFormula();
                }
            }
            setPrevious(old);
        }
    }

    private void saveAndClearData() {
        // Values are cleared on save only on a form without data records when compatibility bit 32
        // is off.
        boolean clear = numberOfDataRecords == 0 && !isCompatible(32);
        for (int i = 0; i < fields.length; i++) {
            fields[i].save(clear);
        }
        for (int i = 0; i < records.length; i++) {
            // Internal fields of records and detail count fields are saved together with form
            // fields, in the same set the spool writes.
            FieldObject field = records[i].getInternalField();
            if (field != null) {
                field.save(clear);
            }
        }
        BaseObject objs[] = getDetailCountObjects();
        for (int i = 0; i < objs.length; i++) {
            FieldObject field = objs[i].getDetailCountField();
            if (field != null) {
                field.save(clear);
            }
        }
    }

    /**
     * Finds the first sort field whose value changed; its group sums are cleared and formulas
     * rerun, and its index is returned only when it is a break, for example a change in plain sort
     * field C past breaks A, B gives -1.
     */
    private int getBreakLevel() {
        for (int i = 0; i < sorts.length; i++) {
            if (sorts[i].isModified()) {
                clearGroupSums(i);
                recalculate();
                if (i < breaks.length) {
                    endOfGroup = true;
                    return i;
                }
                break;
            }
        }
        endOfGroup = false;
        return -1;
    }

    /**
     * Detail counts belong to the data records, or to the form when none exist.
     */
    private BaseObject[] getDetailCountObjects() {
        return (numberOfDataRecords > 0) ? records : new BaseObject[] { getFormObject() };
    }

    private int recordOutput(boolean last) {
        int err = getGlobalError();
        if (err < 0) {
            return err; // グローバルエラー
        }
        err = 0;
        getFormObject().enableRecords();
        // Formulas run on every call, and the first call counts as the start of a group.
        doCalculate(!last, processRecords == 0);
        if (processRecords > 0) {
            try {
                // Without data records each record closes its own page, the last one as the last
                // page.
                if (numberOfDataRecords == 0) {
                    getBreakLevel();
                    pageControls(true, last);
                } else if (last) {
                    // On the last call the pending record is printed with previous values, then
                    // all break totals and grand records, and the final page is ended only if
                    // something was printed or compatibility bit 1 is set.
                    endOfGroup = true;
                    setPrevious(1);
                    outputPageHeaders(false);
                    outputBreakHeaders(groupBreakLevel);
                    outputDataRecords();

                    if (getPageHeaderMode() != 0) {
                        groupBreakLevel = 0;
                    }
                    // Compatibility bit 256 moves the closing break totals inside the
                    // printed-anything check.
                    if (!isCompatible(256)) {
                        outputBreakRecords(0);
                    }
                    if (getPageCount() > 0 || getFormObject().isRecordOutputed() || isCompatible(1)) {
                        if (isCompatible(256)) {
                            outputBreakRecords(0);
                        }
                        outputGrandRecords();
                        doEndPage2(true, false, 1, true);
                    }
                    setPrevious(0);
                } else {
                    // The break is found before the pending record is printed, by comparing the
                    // new values with the pending ones.
                    int break_ = getBreakLevel();

                    setPrevious(1);
                    outputPageHeaders(false);
                    outputBreakHeaders(groupBreakLevel);
                    outputDataRecords();
                    setPrevious(0);

                    // Totals for the group just ended are printed under previous values, and the
                    // level is kept so that the next call prints headers from it.
                    groupBreakLevel = break_;
                    setPrevious(1);
                    outputBreakRecords(groupBreakLevel);
                    setPrevious(0);

                    pageControls(false, false);
                }
                recordIndex++;
            } catch (DriverErrorException ex) {
                err = ex.getError();
            }
        }
        // The last call saves nothing, because no record follows it.
        if (!last) {
            saveAndClearData();
        }
        processRecords++;
        return err;
    }

    /**
     * doAttribute false runs only attribute handling; true also links data, runs formulas, finds
     * changed fields, tracks form-break values and spreads level suppression.
     */
    private void doCalculate(boolean doAttribute, boolean isGroupFirst) {
        getFormBreakFields().clear();
        if (!doAttribute) {
            for (int i = 0; i < fields.length; i++) {
                fields[i].setCalcState(-1, true);
            }
            if (attrManager != null)
                attrManager.processAttribute();
        } else {
            for (int i = 0; i < fields.length; i++) {
                fields[i].processAttribute();
            }
            if (attrManager != null)
                attrManager.processAttribute();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setupDataLink();
            }
            for (int i = 0; i < fields.length; i++) {
                FieldObject field = fields[i];
                field.execCalcFormula();
                field.checkModified(!isGroupFirst);
                if (isGroupFirst || field.isModified()) {
                    if (field.isNewPage() && field.isEndOfPage()) {
                        String name = field.getName();
                        getFormBreakFields().put(name, field);
                        // Each form-break field keeps a pair of current and previous edited
                        // values; the first time the pair starts empty, and masks are recorded
                        // from the first value.
                        String arg[] = (String[]) getFormBreakValues().get(name);
                        String result = cutAttr(field.execEditFormula(false, false, false, null)[0]);
                        if (arg == null) {
                            getFormBreakValues().put(name, arg = new String[] { "", "",});
                            if (field.isMasks()) {
                                setFormBreakMaskValues(name, result);
                            }
                        }
                        arg[1] = arg[0];
                        arg[0] = result;
                    }
                }
            }
            if (attrManager != null)
                attrManager.processAttribute();
            // After the first changed sort field, deeper sort fields in level-suppress subforms
            // are also marked changed, so their groups restart too.
            for (int i = 0; i < sorts.length; i++) {
                if (sorts[i].isModified()) {
                    for (int j = i + 1; j < sorts.length; j++) {
                        SubFormObject sub = sorts[j].getSubFormObject();
                        if (sub != null && sub.isLevelSuppress()) {
                            sorts[j].setModified(true);
                        }
                    }
                    break;
                }
            }
            for (int i = 0; i < fields.length; i++) {
                fields[i].setDataLinkBreak();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int VrEndRecord() {
        int err = initialize();
        if (err < 0) {
            return err;
        }
        if (attrManager != null)
            attrManager.incRecCount();
        if (isDetailCountMode()) {
            incrementDetailCount();
            applyDetailCountField(getDetailCountObjects());
        }
        // Without a spool the record is laid out right away, one record late.
        if (dataSpool == null) {
            err = recordOutput(false);
        } else {
            try {
                // Values are written in a fixed order: form fields, record internal fields, then
                // detail count fields; VrPrint reads them back in the same order.
                dataSpool.add();
                for (int i = 0; i < fields.length; i++) {
                    fields[i].writeValue(dataSpool);
                }
                for (int i = 0; i < records.length; i++) {
                    FieldObject field = records[i].getInternalField();
                    if (field != null) {
                        field.writeValue(dataSpool);
                    }
                }
                BaseObject objs[] = getDetailCountObjects();
                for (int i = 0; i < objs.length; i++) {
                    FieldObject field = objs[i].getDetailCountField();
                    if (field != null) {
                        field.writeValue(dataSpool);
                    }
                }
            } catch (Throwable th) {
                warningOutput(th, "sort data write error");
                err = getExceptionCode(th);
            }
            if (err >= 0) {
                // Formulas run so that computed sort keys can be written to the index, one entry
                // per spooled record.
                doCalculate(true, true);
                try {
                    dataIndex.add();
                    for (int i = 0; i < sorts.length; i++) {
                        sorts[i].writeIndex(dataIndex);
                    }
                } catch (Throwable th) {
                    warningOutput(th, "sort index write error");
                    err = getExceptionCode(th);
                }
            }
            // Field values are cleared so that the next record starts empty in spool mode.
            for (int i = 0; i < fields.length; i++) {
                fields[i].clear(false);
            }
            for (int i = 0; i < records.length; i++) {
                FieldObject field = records[i].getInternalField();
                if (field != null) {
                    field.clear(false);
                }
            }
            BaseObject objs[] = getDetailCountObjects();
            for (int i = 0; i < objs.length; i++) {
                FieldObject field = objs[i].getDetailCountField();
                if (field != null) {
                    field.clear(false);
                }
            }
        }
        if (err >= 0) {
            execVrPrint = true;
        }
        return err;
    }

    /** {@inheritDoc} */
    @Override
    public int VrPrint() {
        // Returns a result only through getDriverError; spooled data is first sorted, then laid
        // out record by record.
        int err = getGlobalError();
        if (err >= 0) {
            err = 0;
            if (execVrPrint) {
                execVrPrint = false;
                if (dataSpool == null) {
                    err = recordOutput(true);
                } else {
                    long start = System.currentTimeMillis();
                    // With sorting off the index is sorted on zero keys; a null result means the
                    // sort failed and -531 is returned.
                    int index[] = dataIndex.sort(this, dataSorting ? sorts.length : 0);
                    long time = System.currentTimeMillis() - start;
                    if (index == null) {
                        warningOutput(null, "sort data count = " + dataSpool.count() + ", error.");
                        err = -531;
                    } else {
                        warningOutput(null, "sort data count = " + dataSpool.count() + ", time = " + time + " ms");
                        int calc = 0;
                        try {
                            for (int i = 0; i < fields.length; i++) {
                                fields[i].clearSums(null, true);
                                calc |= fields[i].getExecSummaryTypes();
                            }
                            // Summary type bits 0x2 or 0x20 on any field trigger a first pass that
                            // computes all group sums before anything is printed.
                            if ((calc & 0x22) != 0) {
                                long now = System.currentTimeMillis();
                                for (int i = 0; i < fields.length; i++) {
                                    fields[i].clear(true);
                                    fields[i].setCalcState(-1, false);
                                }
                                for (int i = 0; i < records.length; i++) {
                                    FieldObject field = records[i].getInternalField();
                                    if (field != null) {
                                        field.clear(true);
                                        field.setCalcState(-1, false);
                                    }
                                }
                                BaseObject objs[] = getDetailCountObjects();
                                for (int i = 0; i < objs.length; i++) {
                                    FieldObject field = objs[i].getDetailCountField();
                                    if (field != null) {
                                        field.clear(true);
                                        field.setCalcState(-1, false);
                                    }
                                }
                                // First pass: records are read in sorted order; at each break, the
                                // sums for that break level are written to the files before the
                                // group restarts.
                                for (int i = 0; i < dataSpool.count(); i++) {
                                    dataSpool.seek(index[i]);
                                    for (int j = 0; j < fields.length; j++) {
                                        fields[j].readValue(dataSpool);
                                    }
                                    for (int j = 0; j < records.length; j++) {
                                        FieldObject field = records[j].getInternalField();
                                        if (field != null) {
                                            field.readValue(dataSpool);
                                        }
                                    }
                                    for (int j = 0; j < objs.length; j++) {
                                        FieldObject field = objs[j].getDetailCountField();
                                        if (field != null) {
                                            field.readValue(dataSpool);
                                        }
                                    }
                                    doCalculate(true, i == 0);
                                    for (int j = 0; j < sorts.length; j++) {
                                        if (sorts[j].isModified()) {
                                            if (j < breaks.length) {
                                                String keys[] = getGroupSummaryNames(createKeyName(j));
                                                for (int k = 0; k < fields.length; k++) {
                                                    fields[k].writeSums(sumDatas, keys);
                                                }
                                            }
                                            clearGroupSums(j);
                                            // recalc is dropped here because the first pass prints
                                            // nothing.
                                            recalc = false;
                                            break;
                                        }
                                    }
                                    saveAndClearData();
                                }
                                // After the last record the remaining group sums are written,
                                // grand sums locked, and sums cleared for the printing pass.
                                for (int i = 0; i < fields.length; i++) {
                                    FieldObject field = fields[i];
                                    field.writeSums(sumDatas, getGroupSummaryNames(null));
                                    field.lockSums(getGrandSummaryNames());
                                    field.clearSums(null, true);
                                }
                                // The files are rewound so the printing pass reads the groups back
                                // in the order they were written, starting with the first group.
                                for (int i = 0; i < sumDatas.length; i++) {
                                    sumDatas[i].seek(0);
                                }
                                for (int i = 0; i < fields.length; i++) {
                                    fields[i].readSums(sumDatas, getGroupSummaryNames(null));
                                }
                                time = System.currentTimeMillis() - now;
                                warningOutput(null, "sums data count = " + dataSpool.count() + ", time = " + time
                                        + " ms");
                                sumCalcs = true;
                            }
                            getFormBreakValues().clear();
                            for (int i = 0; i < fields.length; i++) {
                                fields[i].clear(true);
                                fields[i].setCalcState(-1, false);
                            }
                            for (int i = 0; i < records.length; i++) {
                                FieldObject field = records[i].getInternalField();
                                if (field != null) {
                                    field.clear(true);
                                    field.setCalcState(-1, false);
                                }
                            }
                            BaseObject objs[] = getDetailCountObjects();
                            for (int i = 0; i < objs.length; i++) {
                                FieldObject field = objs[i].getDetailCountField();
                                if (field != null) {
                                    field.clear(true);
                                    field.setCalcState(-1, false);
                                }
                            }
                            // Second pass: each record is read again in sorted order and laid out;
                            // the final recordOutput(true) flushes the pending record and totals.
                            for (int i = 0; i < dataSpool.count(); i++) {
                                dataSpool.seek(index[i]);
                                for (int j = 0; j < fields.length; j++) {
                                    fields[j].readValue(dataSpool);
                                }
                                for (int j = 0; j < records.length; j++) {
                                    FieldObject field = records[j].getInternalField();
                                    if (field != null) {
                                        field.readValue(dataSpool);
                                    }
                                }
                                for (int j = 0; j < objs.length; j++) {
                                    FieldObject field = objs[j].getDetailCountField();
                                    if (field != null) {
                                        field.readValue(dataSpool);
                                    }
                                }
                                if ((err = recordOutput(false)) < 0) {
                                    break;
                                }
                            }
                            if (err >= 0) {
                                err = recordOutput(true);
                            }
                        } catch (Throwable th) {
                            warningOutput(th, "data output error");
                            err = getExceptionCode(th);
                        }
                    }
                }
            }
        }
        return getDriverError(err);
    }

    /** {@inheritDoc} */
    @Override
    public int VrTest() {
        // Writes 30 test records; every 5 records the buffer is refilled with the next digit, for
        // example records 0 to 4 use '0' and 25 to 29 use '5'.
        int err = 0;
        char buff[] = new char[256];
        String value = "";
        for (int count = 0; count < 30; count++) {
            char c;
            if (count % 5 == 0) {
                c = "0123456789".charAt((count / 5) % 10);
                for (int j = 0; j < buff.length; j++) {
                    buff[j] = c;
                }
                value = new String(buff);
            }
            for (int i = 0; i < fields.length; i++) {
                FieldObject field = fields[i];
                if (field.isArray()) {
                    for (int j = 0; j < field.getArraySize(); j++) {
                        // Numeric fields get just one digit, text fields the full 256-character
                        // string, and array fields every element.
                        String v = (field.isNumber(j)) ? value.substring(0, 1) : value;
                        VrsOutn(field.getName(), j + 1, v);
                    }
                } else {
                    String v = (field.isNumber(0)) ? value.substring(0, 1) : value;
                    VrsOut(field.getName(), v);
                }
            }
            // The run stops at the first VrEndRecord error and returns it.
            if ((err = VrEndRecord()) < 0) {
                break;
            }
        }
        return err;
    }

    /** {@inheritDoc} */
    @Override
    public int VrSetSubForm(String formid) {
        // Not supported by this driver; the call returns -7474.
        return -7474;
    }

    /** {@inheritDoc} */
    @Override
    public int VrSetRecord(String recid, int idx) {
        // Not supported by this driver; the call returns -7474.
        return -7474;
    }

    /** {@inheritDoc} */
    @Override
    public int VrCheckSpace(String formid) {
        // Not supported by this driver; the call returns -7474.
        return -7474;
    }

    /** {@inheritDoc} */
    @Override
    public int VrSetColumn(String fieldid, int column) {
        // Not supported by this driver; the call returns -7474.
        return -7474;
    }

    /** {@inheritDoc} */
    @Override
    public int VrCheckColumn(String fieldid) {
        // Not supported by this driver; the call returns -7474.
        return -7474;
    }

    /** {@inheritDoc} */
    @Override
    public void readSortKeys(RecordAccessFile file, Object[] keys) throws IOException {
        // Reads one key per sort field, in the order VrEndRecord wrote them with writeIndex; a
        // read error is logged and rethrown.
        try {
            for (int i = 0; i < sorts.length; i++) {
                Object o = sorts[i].readIndex(file);
                keys[i] = o;
            }
        } catch (IOException ex) {
            warningOutput(ex, "sort index read error");
            throw ex;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int compareSortKeys(Object[] obj1, Object[] obj2) {
        // Keys are compared in sort order and the first difference decides; a negative sort order
        // reverses it.
        for (int i = 0; i < sorts.length; i++) {
            boolean asca = (sorts[i].getSortOrder() >= 0);
            Object o1 = obj1[i];
            Object o2 = obj2[i];
            if (o1 instanceof String) {
                int r = (sorter == null) ? ((String) o1).compareTo((String) o2) : sorter.compare((String) o1,
                        (String) o2);
                if (r != 0)
                    return (asca) ? r : -r;
            } else if (o1 instanceof byte[]) {
                byte[] b1 = (byte[]) o1;
                byte[] b2 = (byte[]) o2;
                int min = Math.min(b1.length, b2.length);
                for (int j = 0; j < min; j++) {
                    // Bytes compare unsigned, then the shorter array comes first; for example
                    // {0x01, 0xFF} ascends after {0x01, 0x7F} and after {0x01}.
                    int r = (b1[j] & 0xff) - (b2[j] & 0xff);
                    if (r != 0)
                        return (asca) ? r : -r;
                }
                int r = b1.length - b2.length;
                if (r != 0)
                    return (asca) ? r : -r;
            } else if (o1 instanceof double[]) {
                // Only the first element of a double array is compared.
                double d = ((double[]) o1)[0] - ((double[]) o2)[0];
                if (d < 0.0)
                    return (asca) ? -1 : 1;
                else if (d > 0.0)
                    return (asca) ? 1 : -1;
            } else if (o1 instanceof FloatDecimal) {
                int r = ((FloatDecimal) o1).compareTo(o2);
                if (r != 0)
                    return (asca) ? r : -r;
            }
        }
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public Object count(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        // Fields on a grand record use the grand count; others use the base count; sum, avg, min,
        // max and rank below split the same way.
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.count(noeditf, field, args, digit) : gcount(noeditf, field,
                args, digit);
    }

    /** {@inheritDoc} */
    @Override
    public Object sum(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.sum(noeditf, field, args, digit) : gsum(noeditf, field, args,
                digit);
    }

    /** {@inheritDoc} */
    @Override
    public Object avg(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.avg(noeditf, field, args, digit) : gavg(noeditf, field, args,
                digit);
    }

    /** {@inheritDoc} */
    @Override
    public Object min(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.min(noeditf, field, args, digit) : gmin(noeditf, field, args,
                digit);
    }

    /** {@inheritDoc} */
    @Override
    public Object max(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.max(noeditf, field, args, digit) : gmax(noeditf, field, args,
                digit);
    }

    /** {@inheritDoc} */
    @Override
    public Object rank(boolean noeditf, FieldObject field, Operand[] args, String digit) {
        RecordObject rec = field.getRecordObject();
        return (rec == null || !rec.isGrand()) ? super.rank(noeditf, field, args, digit) : grank(noeditf, field, args,
                digit);
    }

    /**
     * attribute_formulaモード用のグローバル変数値を設定する。<br>
     *
     * @param varName グローバル変数名
     * @param orgval 元になる値(originalValueでない、確定後の値(null対応))
     */
    private void setRefGvarForAttrFormula(String varName, String orgval) {
        // Uses the given value when non-null, else the variable's current value; the key comes
        // from decideGvarKey in super mode, so it points at the next record's detail count.
        if (varName != null && 0 < varName.length()) {

            try {
                String value = getVariable(varName.toUpperCase());
                if (orgval != null) {
                    value = orgval;
                }
                AttrFormulaManager afm = driver.driver.getAttrFormulaManager();
                FormInfo info = (FormInfo) afm.getCurForm();
                boolean isSubForm = info.nSubFormCnt > 0;
                boolean isFormCopy = info.nFormCopyCnt > 0;

                Map refGvars = afm.getRefGvars4SuperMode(false);
                String key = decideGvarKey(varName, true, isSubForm, isFormCopy, true);
                if (key != null && 0 < key.length())
                    refGvars.put(key, value);

            } catch (Exception e) {
                // Failures are only reported, so output goes on.
                warningOutput(e, 1);
            }
        }
    }

    /**
     * ソートモードを判定します。
     * @return ソートモードならtrue
     */
    @Override
    public boolean isSortMode() {
        return dataSorting;
    }

    /**
     * Carries a negative driver code out of the nested layout helpers up to recordOutput, which
     * returns it.
     */
    private static class DriverErrorException extends Exception {
        private int code = 0;

        public DriverErrorException(int code) {
            this.code = code;
        }

        public int getError() {
            return code;
        }
    }

    public String decideGvarKey(String varName, boolean isSuperMode, boolean isSubFormCnt, boolean isFormCopy,
            boolean superRefGvar) {
        // Key is the upper-cased name, a tab, then the detail count; with super mode and
        // superRefGvar the count plus one is used, for example "abc" at count 4 gives "ABC\t5".
        StringBuilder keybuf = new StringBuilder();
        if (varName == null)
            return keybuf.toString();
        try {
            String datastr = null;
            keybuf.append(varName.toUpperCase());
            keybuf.append('\t');

            String rawDatastr = getDetailCountStr();
            if (isSuperMode) {
                if (superRefGvar)
                    datastr = String.valueOf(getDetailCount() + 1); // 既出IndexをIncrementしたのものを使う。

                else
                    datastr = rawDatastr;
            } else {
                datastr = rawDatastr;
            }
            keybuf.append(datastr);
        } catch (Exception e) {
            // Any failure gives an empty key, which setRefGvarForAttrFormula then does not store.
            warningOutput(e, 1);
            return "";
        }
        return keybuf.toString();
    }

    private boolean isRefGvarForAttrFormula() {
        try {
            // Any failure while asking the formula manager is reported and treated as no
            // reference.
            return driver.driver.getAttrFormulaManager().hasRefGvar();
        } catch (Exception e) {
            warningOutput(e, 1);
        }
        return false;
    }
}
