/*
 * Produces report output from records that callers build one at a time: values are set with VrsOut
 * or VrsOutn, each record is closed with VrEndRecord, and VrPrint (also run by flush) finishes the
 * job. VrSetForm picks a data mode from its patch argument and caches the form's subforms, records
 * and fields. The first initialize call after it orders the sort and break fields and gives every
 * field a summary key. Records are then either output at once through recordOutput, or spooled
 * with their sort keys to temporary files, sorted through the SortRecordAccess callbacks,
 * optionally pre-summed, and replayed through recordOutput. recordOutput compares each record with
 * the one before it to detect group breaks, then emits page headers, break headers, data, totals
 * and grand totals, ending pages along the way.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.calculate.FloatDecimal;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.io.RecordAccessFile;
import jp.co.cybelio.io.SortRecordAccess;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;

/**
 * The index file's sort calls back into readSortKeys and compareSortKeys, which read and order the
 * keys VrEndRecord wrote for each spooled record.
 */
public class SuperDriverImpl extends PrintDriverWrapper implements SortRecordAccess {

    public final static String cvsid =
        "$Revision: 5.6 $";

        /** for data printing mode */
    private boolean dataDirect;
    /**
     * Set for patch 5 or 7; together with a non-empty sorts array it selects spool mode, and
     * VrPrint then sorts by every sort field instead of passing zero keys.
     */
    private boolean dataSorting;
    /**
     * Set for patch 6 or 7; it selects spool mode on its own, even when the form has no sort
     * fields.
     */
    private boolean dataSummary;

        /** each record status */
    private boolean initialize;
    /**
     * True until a record has been output on the current page; when the auto-link mode is not 0,
     * isForceOutput forces output of that first record.
     */
    private boolean pageFirstRecord;
    /**
     * Set by outputBreakHeaders once it has checked space for the headers together with the data
     * records, so outputOrCheckDataRecords skips its own check once; outputDataRecords clears it
     * again.
     */
    private boolean dataSpaceChecked;
    /**
     * Set by pageControls when a modified field asks for a new line; after a page overflow its
     * negation goes to the retried output, and every finished output clears it.
     */
    private boolean newLine;
    /**
     * Suppression state handed to RecordObject.output; after each output it becomes whether that
     * record was suppressible, and page ends or new-line breaks reset it.
     */
    private boolean suppress;
    /**
     * Raised whenever clearing or loading sums changed a field, so that recalculate reruns the
     * formulas exactly once and lowers it.
     */
    private boolean recalc;
    /**
     * Set by a successful VrEndRecord; VrPrint does the final output only while it is set and
     * clears it first, so a second VrPrint does not repeat the output.
     */
    private boolean execVrPrint;

        /** for current status */
    private int groupBreakLevel;
    /**
     * Number of recordOutput calls so far; the first call only calculates and saves, and
     * doEndPage2 never looks back more value levels than this count.
     */
    private int processRecords;
    /**
     * Position of the current record on its page, used as the chart-data slot in
     * outputAndFormFeed; every page end sets it back to 0.
     */
    private int recordIndex;

        /** for break fields */
    private SubFormObject[] subforms;
    /**
     * Every record object of the form, including grand records.
     */
    private RecordObject[] records;
    /**
     * Every field of the form; most loops in this class run over this array.
     */
    private FieldObject[] fields;
    /**
     * Fields with a header record, a total record or a non-zero sort order, ordered by absolute
     * sort order; built in setupBreakFields and used for sort keys and summary key names.
     */
    private FieldObject[] sorts;
    /**
     * Leading part of sorts up to the last field that has a header or total record or a new-line
     * or new-page flag; only these levels produce break output.
     */
    private FieldObject[] breaks;

        /** data sort */
    private int numberOfDataRecords;
    /**
     * Spooled field values, one entry per VrEndRecord; it is non-null only in spool mode, and
     * VrEndRecord and VrPrint test it to choose between direct and spooled output.
     */
    private RecordAccessFile dataSpool;
    /**
     * Sort keys of each spooled record, added in step with dataSpool; its sort returns the spool
     * record numbers in output order.
     */
    private RecordAccessFile dataIndex;

        /** summary datas */
    private File[] sumFiles;
    /**
     * One random-access file per break level plus one, paired with sumFiles; VrPrint writes group
     * sums into them in a pre-pass and clearGroupSums reads them back during output.
     */
    private RandomAccessFile[] sumDatas;
    /**
     * Becomes true once the pre-pass has filled sumDatas; from then on clearGroupSums loads stored
     * sums instead of zeroing them.
     */
    private boolean sumCalcs;

    /**
     * Starts with all mode flags off, empty object arrays and no temporary files; VrSetForm and
     * initialize fill these in.
     */
    public SuperDriverImpl(Vrw0 vrw, VR32MAIN vrp,
        FileProperties param, Hashtable jobop) {

        super(vrw, vrp, param, jobop);

        dataDirect = false;
        dataSorting = false;
        dataSummary = false;

            /** each record status */
        initialize = false;
        pageFirstRecord = true;
        dataSpaceChecked = false;
        newLine = false;
        suppress = false;
        recalc = false;
        execVrPrint = false;

            /** for current status */
        groupBreakLevel = 0;
        processRecords = 0;
        recordIndex = 0;

            /** for break fields */
        subforms = new SubFormObject[0];
        records = new RecordObject[0];
        fields = new FieldObject[0];
        sorts = new FieldObject[0];
        breaks = new FieldObject[0];

            /** data sort */
        numberOfDataRecords = 0;
        dataSpool = null;
        dataIndex = null;

            /** summary datas */
        sumFiles = new File[0];
        sumDatas = new RandomAccessFile[0];
        sumCalcs = false;
    }

    /**
     * Closes each sum file before deleting it, then closes the index and spool files; close errors
     * are ignored and every slot is nulled, so a second call finds nothing to do and dataSpool
     * being null again means direct mode.
     */
    private void deleteTemporaryFiles() {
        for (int i = 0; i < sumDatas.length; i ++) {
            if (sumDatas[i] != null) {
                try { sumDatas[i].close(); } catch (Exception e) {}
                sumDatas[i] = null;
            }
        }
        for (int i = 0; i < sumFiles.length; i ++) {
            if (sumFiles[i] != null) {
                sumFiles[i].delete();
                sumFiles[i] = null;
            }
        }
        if (dataIndex != null) {
            try { dataIndex.close(); } catch (Exception e) {}
            dataIndex = null;
        }
        if (dataSpool != null) {
            try { dataSpool.close(); } catch (Exception e) {}
            dataSpool = null;
        }
    }

    /**
     * VrPrint runs first so the held or spooled records are output while the temporary files still
     * exist; its result, not the parent's, is returned.
     */
    public int flush() {
        int ret = VrPrint();
        deleteTemporaryFiles();
        super.flush();
        return ret;
    }

    /**
     * Unlike flush, removes the temporary files without printing any pending record.
     */
    public void close() {
        deleteTemporaryFiles();
        super.close();
    }

    /**
     * The patch value only picks the data mode here: 3 direct, 5 sorting, 6 summary, 7 sorting and
     * summary, any other value none of them; the parent is always called with 5.
     */
    public int VrSetForm(String name, int patch) {
        dataDirect = false;
        dataSorting = false;
        dataSummary = false;

        switch (patch) {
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
            dataSummary = true;
            dataSorting = true;
            break;
        default:
            break;
        }
        int ret = super.VrSetForm(name, 5);

        // On success the object arrays are refreshed and initialize is cleared, so the next
        // VrsOut, VrsOutn or VrEndRecord rebuilds the break set-up for this form.
        if (ret >= 0) {
            subforms = getFormObject().getSubFormObjects();
            records = getFormObject().getAllRecordObjects();
            fields = getFormObject().getAllFieldObjects();

                /** calculate number of data records */
            initialize = false;
            numberOfDataRecords = 0;
            for (int i = 0; i < records.length; i++) {
                if (records[i].isData()) {
                    numberOfDataRecords++;
                }
            }
            // In detail-count mode each data record gets its own detail-count field; a form
            // without data records gets one on the form object instead, which is what
            // getDetailCountObjects returns in that case.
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
        return ret;
    }

    /**
     * Runs its body once per form, guarded by the initialize flag: it resets per-record state,
     * builds sorts and breaks and the page flags before the parent initializes, then resets the
     * form and sets up break counters. In spool mode it also creates the sum, spool and index
     * files; any failure there logs a warning, removes what was made and returns -530.
     */
    public int initialize() {
        int ret = 0;

        if (!initialize) {
            initialize = true;
            pageFirstRecord = true;
            dataSpaceChecked = false;
            newLine = false;
            suppress = false;
            recalc = false;
            execVrPrint = false;

            groupBreakLevel = 0;
            processRecords = 0;
            recordIndex = 0;

            setupBreakFields();
            setupPageControl();

            ret = super.initialize();

            getFormObject().reset();

            setupBreakCounters();

            // isDataSpoolMode reads sorts and breaks, so it can only be asked after
            // setupBreakFields has run.
            if (isDataSpoolMode()) {
                try {
                    // One sum file per break level plus one extra, e.g. three break fields give
                    // four files named with indexes 0 to 3.
                    sumFiles = new File[breaks.length + 1];
                    sumDatas = new RandomAccessFile[sumFiles.length];
                    for (int i = 0; i < sumFiles.length; i++) {
                        sumFiles[i] = TemporaryFile.createTempFile(
                            "svf_data_sum_" + i + "_", ".tmp");
                        sumDatas[i] = new RandomAccessFile(sumFiles[i], "rw");
                    }
                    dataSpool = new RecordAccessFile(
                        "svf_data_spool_", ".tmp", true);
                    dataIndex = new RecordAccessFile(
                        "svf_data_index_", ".tmp", true);
                    warningOutput(null, "start of data spool mode.");
                } catch (Exception e) {
                    warningOutput(e, "temporary file create error.");
                    deleteTemporaryFiles();
                    ret = -530;
                }
            }
        }
        return ret;
    }

    /**
     * Builds sorts and breaks from the field definitions, leaves each header or total record on
     * only its deepest break field, and gives every field a summary key that names the sort fields
     * its level covers.
     */
    private void setupBreakFields() {
        ArrayList tempBrakes = new ArrayList();

        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            boolean add = false;

            // A field qualifies through a header record, a total record or a sort order; header
            // records are also prepared as break headers here.
            if (field.getHeaderRecord() != null) {
                add = true;
                field.getHeaderRecord().setupBreakHeader();
            } else if (field.getTotalRecord() != null) {
                add = true;
            } else if (field.getSortOrder() != 0) {
                add = true;
            }
            if (add) {
                // Insertion by absolute sort order: a field goes before the first entry with a
                // larger order, so equal orders keep field order. Example: orders -2, 1, 2 arrive
                // in that order and end up as 1, -2, 2; a field with only a header record has
                // order 0 and sorts first.
                int order = Math.abs(field.getSortOrder());
                for (int j = 0; j < tempBrakes.size(); j++) {
                    if (order <
                        Math.abs(((FieldObject)tempBrakes.get(j)).getSortOrder())) {
                        tempBrakes.add(j, field);
                        field = null;
                        break;
                    }
                }
                if (field != null) {
                    tempBrakes.add(field);
                }
            }
        }
        sorts = new FieldObject[tempBrakes.size()];
        tempBrakes.toArray(sorts);

        // count ends one past the last field that causes break output; e.g. sorts A, B, C where
        // only B has a total record give count 2, so breaks holds A and B and C stays a pure sort
        // key.
        int count = 0;
        for (int i = 0; i < sorts.length; i++) {
            FieldObject field = sorts[i];
            if (field.getHeaderRecord() != null ||
                field.getTotalRecord() != null ||
                field.isNewLine() ||
                field.isNewPage()) {
                count = i + 1;
            }
        }
        breaks = new FieldObject[count];
        System.arraycopy(sorts, 0, breaks, 0, breaks.length);

        // Walking from the deepest field upward, a header or total record also held by a shallower
        // field is taken from that field, so each record belongs to the deepest level that names
        // it.
        for (int i = sorts.length; --i >= 0; ) {
            FieldObject field = sorts[i];
            RecordObject hdr = field.getHeaderRecord();
            RecordObject tot = field.getTotalRecord();
            if (hdr == null && tot == null) {
                continue;
            }
            for (int j = i; --j >= 0; ) {
                field = sorts[j];
                if (field.getHeaderRecord() == hdr) {
                    field.setHeaderRecord(null);
                }
                if (field.getTotalRecord() == tot) {
                    field.setTotalRecord(null);
                }
            }
        }

        // Starts with every non-grand record; records claimed by a break level are removed, and
        // the remainder is keyed at the data or grand level below.
        ArrayList recsList = new ArrayList();

        for (int i = 0; i < records.length; i++) {
            if (!records[i].isGrand()) {
                recsList.add(records[i]);
            }
        }

        for (int i = 0; i < breaks.length; i++) {
            FieldObject field = breaks[i];
            tempBrakes.add(field.getName());

            RecordObject hdr = field.getHeaderRecord();
            RecordObject tot = field.getTotalRecord();
            if (hdr != null) {
                recsList.remove(hdr);
                // Fields of a header or total record at break level i get the key of sort fields 0
                // to i.
                setupKeyInfo(hdr.getFieldObjects(), i);
            }
            if (tot != null) {
                recsList.remove(tot);
                setupKeyInfo(tot.getFieldObjects(), i);
            }
        }

        // lvDATA is the deepest break field that has no record or belongs to a data record;
        // unclaimed data records get that level's key, and none at all when it stays -1.
        int lvDATA = -1;
        for (int i = breaks.length; --i >= 0; ) {
            RecordObject rec = breaks[i].getRecordObject();
            if (rec == null || rec.isData()) {
                lvDATA = i;
                break;
            }
        }

        for (int i = recsList.size(); --i >= 0; ) {
            RecordObject rec = (RecordObject) recsList.get(i);
            if (rec.isData()) {
                recsList.remove(i);
                setupKeyInfo(rec.getFieldObjects(), lvDATA);
            }
        }

        // lvGRAND is the deepest break field outside any record; the remaining non-data records
        // and every subform's own fields are keyed at that level.
        int lvGRAND = -1;
        for (int i = breaks.length; --i >= 0; ) {
            if (breaks[i].getRecordObject() == null) {
                lvGRAND = i;
                break;
            }
        }

        for (int i = 0, n = recsList.size(); i < n; i++) {
            RecordObject rec = (RecordObject) recsList.get(i);
            setupKeyInfo(rec.getFieldObjects(), lvGRAND);
        }

        for (int i = 0; i < subforms.length; i++) {
            setupKeyInfo(subforms[i].getFieldObjects(), lvGRAND);
        }

        // lvFORM is the deepest break field outside both record and subform, and keys the form's
        // own fields.
        int lvFORM = -1;
        for (int i = breaks.length; --i >= 0; ) {
            RecordObject rec = breaks[i].getRecordObject();
            SubFormObject sub = breaks[i].getSubFormObject();
            if (rec == null && sub == null) {
                lvFORM = i;
                break;
            }
        }
        setupKeyInfo(getFormObject().getFieldObjects(), lvFORM);
    }

    /**
     * For header or total records flagged hidden-one-record, registers the break field and its
     * level with the record; it runs after the form reset in initialize.
     */
    private void setupBreakCounters() {
        for (int i = 0; i < breaks.length; i++) {
            FieldObject field = breaks[i];
            RecordObject hdr = field.getHeaderRecord();
            RecordObject tot = field.getTotalRecord();
            if (hdr != null && hdr.isHiddenOneRecord()) {
                hdr.setupCounter(field, i);
            }
            if (tot != null && tot.isHiddenOneRecord()) {
                tot.setupCounter(field, i);
            }
        }
    }

    /**
     * A negative level means no break field qualified, and the fields keep whatever summary key
     * they had.
     */
    private void setupKeyInfo(FieldObject[] fields, int level) {
        if (level >= 0) {
            String key = createKeyName(level);
            for (int i = 0; i < fields.length; i++) {
                fields[i].setSummaryKey(key);
            }
        }
    }

    /**
     * Builds a key from each sort name preceded by a tab, up to and including the named field,
     * matched without case; e.g. sorts A, B, C and name "b" give tab A tab B. A null name gives
     * null, and a name not among the sort fields throws IllegalArgumentException.
     */
    protected String createKeyName(String fname) {
        if (fname != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sorts.length; i++) {
                sb.append('\t').append(sorts[i].getName());
                if (sorts[i].getName().equalsIgnoreCase(fname)) {
                    return sb.toString();
                }
            }
            throw new IllegalArgumentException("[" + fname + "] is not a key field");
        }
        return null;
    }

    /**
     * Same key format chosen by level; a level at or past the end is clamped to the last sort
     * field, e.g. with three sort fields level 5 becomes 2 and the key covers all three.
     */
    private String createKeyName(int level) {
        if (level >= sorts.length) {
            level = sorts.length - 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= level; i++) {
            sb.append('\t').append(sorts[i].getName());
        }
        return sb.toString();
    }

    /**
     * If any field already has end-of-page set, nothing changes; otherwise every new-page field is
     * also made end-of-page.
     */
    private void setupPageControl() {
        ArrayList pflds = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];

            if (field.isEndOfPage()) {
                return; // set manual
            }

            if (field.isNewPage()) {
                pflds.add(field);
            }
        }
        for (int i = 0, n = pflds.size(); i < n; i++) {
            ((FieldObject)pflds.get(i)).setEndOfPage();
        }
    }

    /**
     * Spool mode is needed when sorting with sort fields or summarising; when a field uses summary
     * type bit 0x2 in a reverse-total subform, or outside direct mode on anything but a total
     * record; when bit 0x20 is used outside direct mode off grand records; or when a
     * hidden-one-record total sits in a reverse-total subform.
     */
    private boolean isDataSpoolMode() {
        if ((dataSorting && sorts.length > 0) || dataSummary) {
            return true;
        }
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            RecordObject rec = field.getRecordObject();
            if ((field.getCalcSummaryTypes() & 2) != 0) {
                SubFormObject sub = field.getSubFormObject();
                if (sub != null && sub.isReverseTotal()) {
                    return true;
                }
                if (!dataDirect && (rec == null || !rec.isTotal())) {
                    return true;
                }
            }
            if ((field.getCalcSummaryTypes() & 0x20) != 0) {
                if (!dataDirect && (rec == null || !rec.isGrand())) {
                    return true;
                }
            }
        }
        for (int i = 0; i < breaks.length; i++) {
            RecordObject rec = breaks[i].getTotalRecord();
            if (rec != null && rec.isHiddenOneRecord()) {
                SubFormObject sub = rec.getSubFormObject();
                if (sub != null && sub.isReverseTotal()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Page ends come from the break logic in this driver, so an explicit sub-page end is accepted
     * and ignored.
     */
    public int VrEndSubPage() {
        return 0;
    }

    /**
     * Explicit page ends are likewise ignored; doEndPage2 is the only path that ends a page.
     */
    public int VrEndPage() {
        return 0;
    }

    /**
     * Initializes on first use and sends variable names to setVariable; otherwise stores the value
     * on the field. An unknown or invalid field returns -505 before anything changes.
     */
    public int VrsOut(String formname, String value) {
        int ret = initialize();
        if (ret < 0) {
            return ret;
        }

        if (isVariable(formname)) { // formname is Variable.
            setVariable(formname, value);
            return 0;
        }

        ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        FieldObject field = findFieldObject(formname);
        if (isInvalidField(field)) {
            return -505;
        }

        // _attrs is a shared buffer, emptied before each parse; parseDataAndAttr returns the data
        // part and collects the attributes, which are then applied to the field.
        _attrs.setSize(0);
        value = parseDataAndAttr(value, _attrs);
        // Numbers are normalised through FloatDecimal unless the field skips empty data and is
        // referenced by a chart; text is cut to the field length, warning with -560 when it was
        // cut, and then right-trimmed.
        if (field.isNumber(0)) {
            if (!field.getSkipEmptyData() ||
                    !field.getFieldBaseData().refChart) {
                value = new FloatDecimal(value).toString();
            }
        } else {
            String temp = adjustDataLength(value, field, 0);
            if (temp.length() != value.length()) {
                warningOutput(null, getErrorString(-560),
                        new Object[] { field.getName() });
                value = temp;
            }
            value = trimRightSpace(value, field, 0);
        }
        field.setAttr(_attrs);
        field.setValue(value);
        return 0;
    }

    /**
     * Same as VrsOut for one element of an array field, except that variables are not handled;
     * checkIndex converts the caller's index (VrTest passes 1-based ones) and a negative result
     * returns -501.
     */
    public int VrsOutn(String formname, int index, String value) {
        int ret = initialize();
        if (ret < 0) {
            return ret;
        }
        ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        FieldObject field = findFieldObject(formname);
        if (isInvalidField(field)) {
            return -505;
        }
        if ((index = field.checkIndex(index)) < 0) {
            return -501;
        }

        _attrs.setSize(0);
        value = parseDataAndAttr(value, _attrs);
        if (field.isNumber(index)) {
            if (!field.getSkipEmptyData() ||
                    !field.getFieldBaseData().refChart) {
                value = new FloatDecimal(value).toString();
            }
        } else {
            String temp = adjustDataLength(value, field, index);
            if (temp.length() != value.length()) {
                warningOutput(null, getErrorString(-560),
                        new Object[] { field.getName() });
                value = temp;
            }
            value = trimRightSpace(value, field, index);
        }
        field.setAttrAt(_attrs, index);
        field.setValueAt(value, index);

        return 0;
    }

    private int VrAttribute(FieldObject field, Vector attrs) {
        return field.setAttr(attrs);
    }

    /**
     * When formname names a field the parsed attributes go to that field. Otherwise each
     * NAME=value entry acts on a record or the form: PRINT hides the named record when its value
     * is 0, ORDER with formname "*" clears every field's sort order. Errors do not stop the loop
     * and a later success does not reset them, so the last error is returned.
     */
    public int VrAttribute(String formname, String attrdef) {
        int ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        _attrs.setSize(0);
        parseAttributes(attrdef, _attrs);

        FieldObject field = findFieldObject(formname);
        if (field != null) { // field
            return VrAttribute(field, _attrs);
        }

        ret = 0;
        for (int i = 0, n = _attrs.size(); i < n; i++) {
            String def = (String)_attrs.elementAt(i);
            String value = "";

            // An entry without '=' or with nothing after it has an empty value; e.g. " print = 0 "
            // yields name PRINT and value 0.
            int pos = def.indexOf('=');
            if (pos >= 0) {
                if (pos + 1 < def.length()) {
                    value = def.substring(pos + 1);
                } else {
                    value = "";
                }
                def = def.substring(0, pos);
            }
            String name = def.trim().toUpperCase();
            value = value.trim();

            if (name.equals("PRINT")) {
                RecordObject record = getFormObject().findRecordObjectAll(formname);
                if (record != null) {
                    record.setHidden(NumberString.toInt(value) == 0);
                } else {
                    ret = -120;
                }
            } else if (name.equals("ORDER")) {
                if (formname.equals("*")) {
                    for (int j = 0; j < fields.length; j++) {
                        fields[j].setSortOrder(0, 0);
                    }
                } else {
                    ret = -120;
                }
            } else {
                ret = -121;
            }
        }
        return ret;
    }

    /**
     * Rejects an index that checkIndex maps to a negative value with -501 before applying the
     * attributes to that element.
     */
    private int VrAttributen(FieldObject field, int index, Vector attrs) {
        if ((index = field.checkIndex(index)) < 0) {
            return -501;
        }

        return field.setAttrAt(attrs, index);
    }

    /**
     * Switches the form to a stored value level and returns the level active before, which callers
     * pass back to restore it, as doEndPage2 and recalculate do.
     */
    private int setPrevious(int level) {
        return getFormObject().setPreviousValues(level);
    }

    private int getPrevious() {
        return getFormObject().getPreviousValues();
    }

    /**
     * An unknown field returns -120 here, where VrsOutn returns -505.
     */
    public int VrAttributen(String formname, int index, String attrdef) {
        int ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        FieldObject field = findFieldObject(formname);
        if (field == null) {
            return -120;
        }
        _attrs.setSize(0);
        return VrAttributen(field, index, parseAttributes(attrdef, _attrs));
    }

    /**
     * Carries a negative driver code out of nested output calls; recordOutput catches it and
     * returns the code.
     */
    private static class DriverErrorException extends Exception {
        private int error = 0;
        public DriverErrorException(int error) {
            this.error = error;
        }
        public int getError() {
            return error;
        }
    }

    /**
     * ends the current page and resets the page status.
     */
    private void doEndPage2(boolean skippage, boolean autoclose, int prev,
            boolean clear) throws DriverErrorException {

        // prev is clamped to processRecords, and the value level is switched only for doEndPage
        // and restored right after it.
        if (prev > processRecords) {
            prev = processRecords;
        }
        int stat = setPrevious(prev);
        int ret = doEndPage(skippage, autoclose);
        setPrevious(stat);
        // Page sums are cleared only after the page has ended; clear is passed on as the on-page
        // flag of clearSums.
        clearPageSums(clear);

        // Suppression survives an automatic page break only under suppress mode 4; any other page
        // end resets it.
        if (!autoclose || !isSuppressMode(4)) {
            suppress = false;
        }
        // The page state is reset even when doEndPage failed; the error is thrown afterwards.
        pageFirstRecord = true;
        recordIndex = 0;

        if (ret < 0) {
            throw new DriverErrorException(ret);
        }
    }

    /**
     * With no data records, every chart data slot is cleared after the form has been output.
     */
    public void pageOutput() {
        getFormObject().outputAll();

        if (numberOfDataRecords == 0) {
            int level = getChartDataCount();
            for (int i = 0; i < level; i++) {
                setChartData(i, null);
            }
        }
    }

    /**
     * Only non-data records can match: names starting with '@' under suppress mode 1, total
     * records under mode 8, header records under mode 16.
     */
    private boolean isNewRecordSuppress(RecordObject rec) {
        boolean ret = false;
        if (!rec.isData()) {
            if (isSuppressMode(1) && rec.getName().startsWith("@")) {
                ret = true;
            } else if (rec.isTotal() && isSuppressMode(8)) {
                ret = true;
            } else if (rec.isHeader() && isSuppressMode(16)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Data records are always suppressible; other records only when isNewRecordSuppress matches
     * them.
     */
    private boolean isSuppresable(RecordObject rec) {
        return rec.isData() || isNewRecordSuppress(rec);
    }

    /**
     * A record matched by isNewRecordSuppress is never suppressed itself, and under mode 2 neither
     * is a record that is not its subform's current one; otherwise the carried suppress flag
     * decides.
     */
    private boolean isSuppress(RecordObject rec) {
        if (isNewRecordSuppress(rec)) {
            return false;
        }
        if (isSuppressMode(2)) {
            SubFormObject sub = rec.getSubFormObject();
            if (sub != null && sub.getCurrent() != rec) {
                return false;
            }
        }
        return suppress;
    }

    /**
     * With auto-link mode 0 the caller's force flag decides; with any other mode only the first
     * record of a page is forced.
     */
    private boolean isForceOutput(boolean force) {
        return ((getAutoLinkMode() == 0 && force) ||
                (getAutoLinkMode() != 0 && pageFirstRecord));
    }

    /**
     * Outputs one record; on a negative result it ends the page, recalculates, re-emits page
     * headers and retries until the output succeeds or the record is no longer valid. Returns
     * whether a page break happened, which outputBreakRecords uses to stop printing blank records.
     */
    private boolean outputAndFormFeed(RecordObject rec, boolean checkOVF,
            boolean force, boolean reserve) throws DriverErrorException {
        boolean skippage = false;

        boolean suppresable = isSuppresable(rec);
        suppress = isSuppress(rec);
        int ret = rec.output(isForceOutput(force) ||
            (force && !rec.isAutoLinkRecord()), suppress, suppresable,
                reserve, false);
        if (ret < 0) {
            do {
                // With checkOVF the page ends at the current value level and page sums are cleared
                // on it; without it the page is ended one level further back.
                doEndPage2(false, true,
                    checkOVF ? getPrevious() : getPrevious() + 1, checkOVF);
                skippage = true;

                recalculate();

                if (force) {
                    // Only outputPageHeaders calls this with force set, so instead of calling it
                    // again the start-of-page flag is just cleared.
                    startOfPage = false;
                } else {
                    outputPageHeaders(rec.isData() && rec.isOverflows());
                }
                // A record that is no longer valid on the new page ends the retries without an
                // error, even though ret is still negative.
                if (!rec.isValid(!rec.isData(), true)) {
                    break;
                }

                ret = rec.output(isForceOutput(false), suppress,
                    suppresable, false, !newLine);
                if (ret < 0) {
                    if (rec.isOverflows() && ret == -133) {
                        // need other record outputs.
                    } else {
                        // Any other failure on a fresh page becomes the global error, so later API
                        // calls return early through getGlobalError.
                        setGlobalError(ret);
                        throw new DriverErrorException(ret);
                    }
                }
            } while (ret < 0);
        }

        // After output, the next record is no longer first on its page, and the suppress flag now
        // holds whether this record was suppressible.
        pageFirstRecord = false;
        suppress = suppresable;
        newLine = false;
        setChartData(recordIndex, rec);

        return skippage;
    }

    /**
     * Runs once per page, guarded by startOfPage; for each subform it outputs normal headers, then
     * group headers, then on later subpages the break header records of that subform that are
     * flagged as page headers.
     */
    private void outputPageHeaders(boolean overflow)
            throws DriverErrorException {
        if (startOfPage) {
            startOfPage = false;

            for (int i = 0; i < subforms.length; i++) {
                SubFormObject sub = subforms[i];
                RecordObject[] recs = sub.getRecordObjects();

                for (int j = 0; j < recs.length; j++) {
                    RecordObject rec = recs[j];
                    if (rec.isNormalHeader() &&
                        (rec.isPageHeader() || getSubPage() == 0) &&
                        rec.isValid()) {
                        outputAndFormFeed(rec, false, true, false);
                    }
                }
                for (int j = 0; j < recs.length; j++) {
                    RecordObject rec = recs[j];
                    if (rec.isGroupHeader() &&
                        (rec.isPageHeader() || getSubPage() == 0 ||
                            isCompatible(2)) &&
                        rec.isValid()) {
                        outputAndFormFeed(rec, false, true, false);
                    }
                }

                // For an overflowing data record the level is taken from the current values (level
                // 0) as the first modified break field. Break header mode 0 repeats only headers
                // above that level, e.g. breaks A, B, C with B modified repeat just A's header;
                // any other mode repeats all of them.
                if (getSubPage() > 0) {
                    int level = groupBreakLevel;
                    if (overflow) {
                        int stat = setPrevious(0);
                        for (int j = 0; j < breaks.length; j++) {
                            if (breaks[j].isModified()) {
                                level = j;
                                break;
                            }
                        }
                        setPrevious(stat);
                    }
                    int n = getBreakHeaderMode() == 0 && level >= 0 ?
                        level : breaks.length;
                    for (int j = 0; j < n; j++) {
                        RecordObject rec = breaks[j].getHeaderRecord();
                        if (rec != null && rec.getSubFormObject() == sub &&
                            rec.isPageHeader() && rec.isValid(false)) {
                            outputAndFormFeed(rec, false, true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called twice per subform, first with output false and then with output true. The check pass
     * skips the first group or break header and checks space for each later one; the output pass
     * gives reserve only to the first header it outputs. The check pass's result tells
     * outputBreakHeaders whether any header exists.
     */
    private boolean outputOrCheckBreakHeaders(SubFormObject sub, int level,
            boolean output) throws DriverErrorException {

        boolean outOK = true;
        RecordObject[] recs = sub.getRecordObjects();

        for (int j = 0; j < recs.length; j++) {
            RecordObject rec = recs[j];
            if (rec.isGroupHeader() && rec.isValid()) {
                if (output) {
                    outputAndFormFeed(rec, false, false, outOK);
                } else if (!outOK && !isForceOutput(false)) {
                    rec.checkSpace(true);
                }
                outOK = false;
            }
        }

        for (int j = level; j < breaks.length; j++) {
            RecordObject rec = breaks[j].getHeaderRecord();
            if (rec != null && rec.getSubFormObject() == sub &&
                rec.isValid()) {
                if (output) {
                    outputAndFormFeed(rec, false, false, outOK);
                } else if (!outOK && !isForceOutput(false)) {
                    rec.checkSpace(true);
                }
                outOK = false;
            }
            // In a reverse-total subform the total records go out here together with the headers,
            // ahead of the data.
            if (sub.isReverseTotal()) {
                rec = breaks[j].getTotalRecord();
                if (rec != null && rec.getSubFormObject() == sub &&
                    rec.isValid()) {
                    if (output) {
                        outputAndFormFeed(rec, false, false, outOK);
                    } else if (!outOK && !isForceOutput(false)) {
                        rec.checkSpace(true);
                    }
                    outOK = false;
                }
            }
        }

        // When a header was found the data records are space-checked as well, only the first valid
        // one when the auto-link mode is above 1; the result is true either way.
        if (!output && !outOK) {
            for (int j = 0; j < recs.length; j++) {
                RecordObject rec = recs[j];
                if (rec.isData() && rec.isValid() && !isForceOutput(false)) {
                    rec.checkSpace();
                    if (getAutoLinkMode() > 1) {
                        return true;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A negative level outputs nothing; setting dataSpaceChecked tells outputDataRecords that
     * space for the next data record was already checked.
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
     * From the deepest break field down to level, outputs the subform's total and comment records;
     * reverse-total subforms are skipped because their totals went out with the headers. Once any
     * of these outputs caused a page break, blank records are no longer output. Finally the
     * C-group sums keyed at level are cleared.
     */
    private void outputBreakRecords(int level)
            throws DriverErrorException {
        if (level >= 0) {
            // Space is reserved while the auto-link mode is 2 or below.
            boolean reserve = getAutoLinkMode() <= 2;
            boolean outOK = false;

            for (int i = 0; i < subforms.length; i++) {
                SubFormObject sub = subforms[i];

                if (sub.isReverseTotal()) {
                    continue;
                }
                for (int j = breaks.length; --j >= level; ) {
                    RecordObject rec = breaks[j].getTotalRecord();

                    if (rec != null && rec.getSubFormObject() == sub &&
                        rec.isValid()) {
                        if (outputAndFormFeed(rec, true, false, reserve)) {
                            outOK = true;
                        }
                    }
                    rec = breaks[j].getCommentRecord(0);
                    if (rec != null && rec.getSubFormObject() == sub &&
                        rec.isValid()) {
                        if (outputAndFormFeed(rec, true, false, reserve)) {
                            outOK = true;
                        }
                    }
                    if (!outOK) {
                        rec = breaks[j].getBlankRecord(0);
                        if (rec != null && rec.getSubFormObject() == sub &&
                            rec.isValid()) {
                            rec.output(false, false, false, reserve, false);
                        }
                    }
                }
            }

            String key = createKeyName(level);
            clearSums(getCGroupSummaryNames(key), true); // C Summary
        }
    }

    /**
     * The check pass space-checks each valid data record after the first unless the headers
     * already did; the output pass outputs every valid data record with the given suppress flag.
     * Returns whether any valid data record or mask-all record exists; mask-all records print
     * nothing but mark the form as having output.
     */
    private boolean outputOrCheckDataRecords(SubFormObject sub,
            boolean output, boolean suppress) throws DriverErrorException {
        boolean outOK = true;
        boolean hasAO = false;
        RecordObject[] recs = sub.getRecordObjects();

        for (int i = 0; i < recs.length; i++) {
            RecordObject rec = recs[i];
            if (rec.isData()) {
                if (rec.isValid()) {
                    if (output) {
                        // Reset before each record because outputAndFormFeed overwrites
                        // this.suppress after every output.
                        this.suppress = suppress;
                        outputAndFormFeed(rec, false, false, false);
                    } else if (!outOK && !dataSpaceChecked) {
                        rec.checkSpace();
                    }
                    outOK = false;
                } else if (rec.isMaskAll()) {
                    if (output) {
                        getFormObject().setRecordOutputed(true);
                    }
                    hasAO = true;
                }
            }
        }
        return !outOK || hasAO;
    }

    /**
     * The check pass runs first so space is tested before anything is output; dataSpaceChecked
     * covers a single record and is cleared here.
     */
    private void outputDataRecords() throws DriverErrorException {
        for (int i = 0; i < subforms.length; i++) {
            SubFormObject sub = subforms[i];
            if (outputOrCheckDataRecords(sub, false, suppress)) {
                outputOrCheckDataRecords(sub, true, suppress);
            }
        }
        dataSpaceChecked = false;
    }

    /**
     * Before a valid grand record, a name starting with '!' or grand-total mode 1 ends the page
     * with doEndPage2(true, false, ...), a name starting with '#' or mode 2 ends it with automatic
     * close; at most one such page end happens, and other grand records print on the current page.
     */
    private void outputGrandRecords()
            throws DriverErrorException {
        boolean isPageFF = false;

        int grand = getGrandTotalMode();
        for (int i = 0; i < subforms.length; i++) {
            RecordObject[] recs = subforms[i].getRecordObjects();
            for (int j = 0; j < recs.length; j++) {
                RecordObject rec = recs[j];
                if (rec.isGrand() && rec.isValid()) {
                    if (!isPageFF) {
                        String name = rec.getName();
                        if (name.startsWith("!") || grand == 1) {
                            isPageFF = true;
                            doEndPage2(true, false, 1, true);
                        } else if (name.startsWith("#") || grand == 2) {
                            isPageFF = true;
                            doEndPage2(false, true, 1, true);
                        }
                    }
                    outputAndFormFeed(rec, true, false, false);
                }
            }
        }
    }

    /**
     * Scans the modified fields after a record: new-page fields request a page end, end-of-page
     * ones also mark it as such and supply a banner form, the last one found winning. New-line
     * fields set newLine and clear suppress, and summary-clear fields reset the accumulated sums;
     * formulas are recalculated at the end.
     */
    private void pageControls(boolean force, boolean eop)
            throws DriverErrorException {
        boolean doNewPage = force;
        boolean isEngOfPage = eop;
        boolean resetTotal = false;

        String bannerForm = null;
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (field.isModified()) {
                if (field.isNewPage()) {
                    doNewPage = true;
                    if (field.isEndOfPage()) {
                        isEngOfPage = true;
                        String banner = field.getBannerForm(0);
                        if (banner != null) {
                            bannerForm = banner;
                        }
                    }
                }
                if (field.isNewLine()) {
                    newLine = true;
                    suppress = false;
                }
                if (field.isSummaryClear()) {
                    resetTotal = true;
                }
            }
        }
        if (doNewPage) {
            setBannerInfo(bannerForm);
            // force also serves as the clear flag for the page sums.
            doEndPage2(isEngOfPage, false, 1, force);
        }
        if (resetTotal) {
            clearAccumSums();
        }
        recalculate();
    }

    /**
     * Clears the accumulated sums selected by a single-space key, where the level overload below
     * uses the break key.
     */
    private void clearAccumSums() {
        clearSums(getAccumulateSummaryNames(" "), false); // Accum Summary
    }

    private void clearAccumSums(int level) {
        String key = createKeyName(level);
        clearSums(getAccumulateSummaryNames(key), false); // Accum Summary
    }

    private void clearPageSums(boolean clear) {
        clearSums(getPageSummaryNames(), clear); // Page Summary
    }

    /**
     * At a break at level, the group sums of that level are zeroed, or after VrPrint's pre-pass
     * loaded from sumDatas as that pass wrote them. Levels at or past breaks.length skip group
     * sums, but accumulated sums of the level are cleared in every case.
     */
    private void clearGroupSums(int level) {
        if (level < breaks.length) {
            String key = createKeyName(level);
            String[] names = getGroupSummaryNames(key); // Group Summary
            if (sumCalcs) {
                try {
                    for (int i = 0; i < fields.length; i++) {
                        FieldObject field = fields[i];
                        if (field.readSums(sumDatas, names)) {
                            recalc = true;
                        }
                    }
                } catch (Exception e) {
                    warningOutput(e, "summary data read error.");
                }
            } else {
                clearSums(names, false);
            }
        }
        clearAccumSums(level); // Accum Summary
    }

    /**
     * recalc is raised if clearing changed any field.
     */
    private void clearSums(String[] names, boolean onPage) {
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (field.clearSums(names, onPage)) {
                recalc = true;
            }
        }
    }

    /**
     * Reruns every formula for each value level from the current one down to 0, resetting calc
     * state before each, then restores the level; e.g. at level 1 it computes level 1 and then
     * level 0.
     */
    private void recalculate() {
        if (recalc) {
            recalc = false;
            int stat = getPrevious();
            for (int i = stat; i >= 0; i--) {
                setPrevious(i);
                for (int j = 0; j < fields.length; j++) {
                    FieldObject field = fields[j];
                    field.setCalcState(0, false);
                }
                for (int j = 0; j < fields.length; j++) {
                    FieldObject field = fields[j];
                    field.doCalcFormula();
                }
            }
            setPrevious(stat);
        }
    }

    /**
     * Saves every field, every internal record field and every detail-count field once a record
     * has been processed; hidden is true for forms without data records unless compatibility flag
     * 32 is set.
     */
    private void saveAndClearData() {
        boolean hidden = numberOfDataRecords == 0 &&
                !isCompatible(32);
        for (int i = 0; i < fields.length; i++) {
            fields[i].save(hidden);
        }
        for (int i = 0; i < records.length; i++) {
            FieldObject field = records[i].getInternalField();
            if (field != null) {
                field.save(hidden);
            }
        }
        BaseObject[] objs = getDetailCountObjects();
        for (int i = 0; i < objs.length; i++) {
            FieldObject field = objs[i].getDetailCountField();
            if (field != null) {
                field.save(hidden);
            }
        }
    }

    /**
     * Finds the first modified sort field, clears its group sums and recalculates. Returns its
     * index and sets endOfGroup when it is a break field, else -1 with endOfGroup false; e.g.
     * sorts A, B, C with breaks A, B and only C changed return -1, and only C's accumulated sums
     * are cleared.
     */
    private int getBreakLevel() {
        for (int i = 0; i < sorts.length; i++) {
            if (!sorts[i].isModified()) {
                continue;
            }

            clearGroupSums(i);
            recalculate();

            if (i < breaks.length) {
                endOfGroup = true;
                return i;
            }
            break;
        }
        endOfGroup = false;
        return -1;
    }

    /**
     * Uses the same rule as VrSetForm: data records when there are any, otherwise the form itself.
     */
    private BaseObject[] getDetailCountObjects() {
        return numberOfDataRecords > 0 ? (BaseObject[]) records :
                new BaseObject[] { getFormObject() };
    }

    /**
     * Works one record behind: it calculates the new record's values and breaks, then outputs the
     * record saved on the previous call at value level 1. The end pass (isEnd) outputs the last
     * saved record, its totals from level 0, the grand records and the final page end. Output
     * errors come back as their code.
     */
    private int recordOutput(boolean isEnd) {
        int errno = 0;
        int ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        getFormObject().enableRecords();

        boolean dataPass = !isEnd;
        boolean isFirst = processRecords == 0;
        doCalculate(dataPass, isFirst);

        // The first call only calculates and saves, since there is no earlier record to output
        // yet.
        if (processRecords > 0) {
            try {
                // Without data records every record is a page of its own: breaks are evaluated and
                // a page end is forced.
                if (numberOfDataRecords == 0) {
                    getBreakLevel();
                    pageControls(true, isEnd);
                } else if (isEnd) {
                    endOfGroup = true;
                    setPrevious(1);

                    outputPageHeaders(false);
                    outputBreakHeaders(groupBreakLevel);
                    outputDataRecords();

                    if (getPageHeaderMode() != 0) {
                        groupBreakLevel = 0;
                    }
                    // Compatibility flag 256 moves the final totals inside the test below, so they
                    // print only if something was produced.
                    if (!isCompatible(256)) {
                        outputBreakRecords(0);
                    }

                    // Grand records and the closing page end follow only if a page was produced,
                    // some record was output, or compatibility flag 1 is set.
                    if (getPageCount() > 0 || getFormObject().isRecordOutputed() ||
                            isCompatible(1)) {

                        if (isCompatible(256)) {
                            outputBreakRecords(0);
                        }
                        outputGrandRecords();
                        doEndPage2(true, false, 1, true);
                    }
                    setPrevious(0);
                } else {
                    // level is the break between the saved record and the new one; the saved
                    // record goes out with the headers of the break found one call earlier, then
                    // totals for the groups closed at level.
                    int level = getBreakLevel();

                    setPrevious(1);
                    outputPageHeaders(false);
                    outputBreakHeaders(groupBreakLevel);
                    outputDataRecords();
                    setPrevious(0);

                    groupBreakLevel = level;
                    setPrevious(1);
                    outputBreakRecords(groupBreakLevel);
                    setPrevious(0);
                    pageControls(false, false);
                }
                recordIndex ++;
            } catch (DriverErrorException e) {
                errno = e.getError(); // data output error
            }
        }
        // The end pass saves nothing, but processRecords still counts it.
        if (dataPass) {
            saveAndClearData();
        }
        processRecords ++;
        return errno;
    }

    /**
     * The end pass only marks every field's calc state and lets the attribute manager run. The
     * data pass applies attributes, links data, runs formulas and marks fields modified against
     * the previous record (never on the first), keeps form-break values for new-page end-of-page
     * fields, and passes a break down to deeper level-suppressed sort fields.
     */
    private void doCalculate(boolean dataPass, boolean isFirst) {
        getFormBreakFields().clear();

        if (!dataPass) {
            for (int i = 0; i < fields.length; i++) {
                FieldObject field = fields[i];
                field.setCalcState(-1, true);
            }
            if (attrManager != null) {
                attrManager.processAttribute();
            }
            return;
        }

        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            field.processAttribute();
        }
        if (attrManager != null) {
            attrManager.processAttribute();
        }
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            field.setupDataLink();
        }
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            field.execCalcFormula();
            field.checkModified(!isFirst);
            if ((isFirst || field.isModified()) &&
                field.isNewPage() && field.isEndOfPage()) {
                String name = field.getName();
                getFormBreakFields().put(name, field);

                // Each entry holds the current and the previous edited value; on first sight it
                // starts as two empty strings and, for masked fields, the mask values are set.
                String values[] = (String[]) getFormBreakValues().get(name);
                String value = cutAttr(
                    field.execEditFormula(false, false, false, null)[0]);
                if (values == null) {
                    values = new String[] { "", "" };
                    getFormBreakValues().put(name, values);
                    if (field.isMasks()) {
                        setFormBreakMaskValues(name, value);
                    }
                }
                values[1] = values[0];
                values[0] = value;
            }
        }

        if (attrManager != null) {
            attrManager.processAttribute();
        }
        // Only the first modified sort field counts: deeper sort fields in level-suppress subforms
        // are marked modified too, e.g. sorts A, B, C with A modified and C in such a subform also
        // mark C.
        for (int i = 0; i < sorts.length; i++) {
            if (!sorts[i].isModified()) {
                continue;
            }
            for (int j = i + 1; j < sorts.length; j++) {
                SubFormObject sub = sorts[j].getSubFormObject();
                if (sub != null && sub.isLevelSuppress()) {
                    sorts[j].setModified(true);
                }
            }
            break;
        }
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            field.setDataLinkBreak();
        }
    }

    /**
     * Direct mode hands the record to recordOutput. Spool mode appends all field, internal-field
     * and detail-count values to dataSpool, computes the sort fields and writes their keys to
     * dataIndex, then clears those fields for the next record, even when writing failed.
     */
    public int VrEndRecord() {
        int ret = initialize();
        if (ret < 0) {
            return ret;
        }
        if (attrManager != null) {
            attrManager.incRecCount();
        }

        // The detail count is applied before the values are output or spooled, so the count
        // travels with the record.
        if (isDetailCountMode()) {
            incrementDetailCount();
            applyDetailCountField(getDetailCountObjects());
        }

        if (dataSpool == null) {
            ret = recordOutput(false);
        } else {
            try {
                dataSpool.add();
                for (int i = 0; i < fields.length; i++) {
                    FieldObject field = fields[i];
                    field.writeValue(dataSpool);
                }
                for (int i = 0; i < records.length; i++) {
                    FieldObject field = records[i].getInternalField();
                    if (field != null) {
                        field.writeValue(dataSpool);
                    }
                }
                BaseObject[] objs = getDetailCountObjects();
                for (int i = 0; i < objs.length; i++) {
                    FieldObject field = objs[i].getDetailCountField();
                    if (field != null) {
                        field.writeValue(dataSpool);
                    }
                }
            } catch (Throwable e) {
                warningOutput(e, "sort data write error");
                ret = getExceptionCode(e);
            }
            if (ret >= 0) {
                // isFirst keeps checkModified from flagging breaks; the calculation is needed so
                // calculated sort fields hold values before their keys are written.
                doCalculate(true, true); // set all breakfields

                try {
                    dataIndex.add();
                    for (int i = 0; i < sorts.length; i++) {
                        FieldObject field = sorts[i];
                        field.writeIndex(dataIndex);
                    }
                } catch (Throwable e) {
                    warningOutput(e, "sort index write error");
                    ret = getExceptionCode(e);
                }
            }
            for (int i = 0; i < fields.length; i++) {
                FieldObject field = fields[i];
                field.clear(false);
            }
            for (int i = 0; i < records.length; i++) {
                FieldObject field = records[i].getInternalField();
                if (field != null) {
                    field.clear(false);
                }
            }
            BaseObject[] objs = getDetailCountObjects();
            for (int i = 0; i < objs.length; i++) {
                FieldObject field = objs[i].getDetailCountField();
                if (field != null) {
                    field.clear(false);
                }
            }
        }
        // Only a successful record arms VrPrint.
        if (ret >= 0) {
            execVrPrint = true;
        }
        return ret;
    }

    /**
     * Direct mode runs the end pass of recordOutput for the saved last record. Spool mode sorts
     * the index, with zero keys when sorting is off; if any field uses summary type bits 0x22 a
     * pre-pass replays the sorted records to store group sums in sumDatas, then the main pass
     * replays them through recordOutput followed by the end pass. Every result goes through
     * getDriverError.
     */
    public int VrPrint() {
        int ret = getGlobalError();
        if (ret >= 0) {
            ret = 0;
            if (execVrPrint) {
                execVrPrint = false;
                if (dataSpool == null) {
                    ret = recordOutput(true);
                } else {
                    long timems = System.currentTimeMillis();
                    int[] recnos = dataIndex.sort(
                        this, dataSorting ? sorts.length : 0);
                    timems = System.currentTimeMillis() - timems;
                    if (recnos == null) {
                        warningOutput(null, "sort data count = " +
                            dataSpool.count() + ", error.");
                        ret = -531; // sort data handle fail
                    } else {
                        warningOutput(null, "sort data count = " +
                            dataSpool.count() + ", time = " + timems + " ms");

                        // calc gathers the summary types of all fields while every sum is reset
                        // for the passes below.
                        int calc = 0;
                        int i = 0;
                        try {
                            for (i = 0; i < fields.length; i++) {
                                FieldObject field = fields[i];
                                field.clearSums(null, true);
                                calc |= field.getExecSummaryTypes();
                            }
                            if ((calc & 0x22) != 0) {
                                timems = System.currentTimeMillis();
                                // Every value is cleared before the pre-pass so its first record
                                // starts from an empty state.
                                for (int j = 0; j < fields.length; j++) {
                                    FieldObject field = fields[j];
                                    field.clear(true);
                                    field.setCalcState(-1, false);
                                }
                                for (int j = 0; j < records.length; j++) {
                                    FieldObject field = records[j].getInternalField();
                                    if (field != null) {
                                        field.clear(true);
                                        field.setCalcState(-1, false);
                                    }
                                }
                                BaseObject[] objs = getDetailCountObjects();
                                for (int j = 0; j < objs.length; j++) {
                                    FieldObject field = objs[j].getDetailCountField();
                                    if (field != null) {
                                        field.clear(true);
                                        field.setCalcState(-1, false);
                                    }
                                }
                                for (int j = 0; j < dataSpool.count(); j++) {
                                    dataSpool.seek(recnos[j]);
                                    for (int k = 0; k < fields.length; k++) {
                                        FieldObject field = fields[k];
                                        field.readValue(dataSpool);
                                    }
                                    for (int k = 0; k < records.length; k++) {
                                        FieldObject field = records[k].getInternalField();
                                        if (field != null) {
                                            field.readValue(dataSpool);
                                        }
                                    }
                                    for (int k = 0; k < objs.length; k++) {
                                        FieldObject field = objs[k].getDetailCountField();
                                        if (field != null) {
                                            field.readValue(dataSpool);
                                        }
                                    }
                                    // j == 0 keeps the first sorted record from counting as a
                                    // break.
                                    doCalculate(true, j == 0);
                                    // At the first modified sort field the finished group's sums
                                    // are written for break levels and the group sums reset;
                                    // recalc is dropped because the pre-pass prints nothing.
                                    for (int k = 0; k < sorts.length; k++) {
                                        if (!sorts[k].isModified()) {
                                            continue;
                                        }
                                        if (k < breaks.length) {
                                            String key = createKeyName(k);
                                            String[] names = getGroupSummaryNames(key);
                                            for (int m = 0; m < fields.length; m++) {
                                                FieldObject field = fields[m];
                                                field.writeSums(sumDatas, names);
                                            }
                                        }
                                        clearGroupSums(k);
                                        recalc = false;
                                        break;
                                    }
                                    saveAndClearData();
                                }
                                // After the last record the final group's sums are written, grand
                                // summaries go to lockSums and the sums are cleared; every sum
                                // file is rewound so the main pass reads from the start.
                                for (int j = 0; j < fields.length; j++) {
                                    FieldObject field = fields[j];
                                    field.writeSums(sumDatas, getGroupSummaryNames(null));
                                    field.lockSums(getGrandSummaryNames());
                                    field.clearSums(null, true);
                                }
                                for (int j = 0; j < sumDatas.length; j++) {
                                    sumDatas[j].seek(0);
                                }
                                for (int j = 0; j < fields.length; j++) {
                                    FieldObject field = fields[j];
                                    field.readSums(sumDatas, getGroupSummaryNames(null));
                                }
                                timems = System.currentTimeMillis() - timems;
                                warningOutput(null, "sums data count = " +
                                    dataSpool.count() + ", time = " + timems + " ms");

                                // From here clearGroupSums reads stored sums instead of zeroing
                                // them.
                                sumCalcs = true;
                            }
                            // The main pass starts again from cleared fields and form-break values
                            // so the pre-pass leaves no values behind.
                            getFormBreakValues().clear();
                            for (int j = 0; j < fields.length; j++) {
                                FieldObject field = fields[j];
                                field.clear(true);
                                field.setCalcState(-1, false);
                            }
                            for (int j = 0; j < records.length; j++) {
                                FieldObject field = records[j].getInternalField();
                                if (field != null) {
                                    field.clear(true);
                                    field.setCalcState(-1, false);
                                }
                            }
                            BaseObject[] objs = getDetailCountObjects();
                            for (int j = 0; j < objs.length; j++) {
                                FieldObject field = objs[j].getDetailCountField();
                                if (field != null) {
                                    field.clear(true);
                                    field.setCalcState(-1, false);
                                }
                            }
                            for (int j = 0; j < dataSpool.count(); j++) {
                                dataSpool.seek(recnos[j]);
                                for (int k = 0; k < fields.length; k++) {
                                    FieldObject field = fields[k];
                                    field.readValue(dataSpool);
                                }
                                for (int k = 0; k < records.length; k++) {
                                    FieldObject field = records[k].getInternalField();
                                    if (field != null) {
                                        field.readValue(dataSpool);
                                    }
                                }
                                for (int k = 0; k < objs.length; k++) {
                                    FieldObject field = objs[k].getDetailCountField();
                                    if (field != null) {
                                        field.readValue(dataSpool);
                                    }
                                }
                                // The first negative result stops the replay, and the end pass
                                // then does not run.
                                ret = recordOutput(false);
                                if (ret < 0) {
                                    break;
                                }
                            }
                            if (ret >= 0) {
                                ret = recordOutput(true);
                            }
                        } catch (Throwable e) {
                            warningOutput(e, "data output error");
                            ret = getExceptionCode(e);
                        }
                    }
                }
            }
        }

        return getDriverError(ret);
    }

    /**
     * Every fifth record switches the fill to the next digit, so records 0 to 4 use '0', 5 to 9
     * use '1' and so on; numeric fields get just that one digit. Results of VrsOut and VrsOutn are
     * ignored, and the first VrEndRecord error stops the loop.
     */
    public int VrTest() { // fills every field with dummy data for 30 records
        char[] data = new char[256];
        String dt = "";

        int ret = 0;
        for (int j = 0; j < 30; j++) {
            if (j % 5 == 0) {
                char ch = ("0123456789").charAt((j / 5) % 10);
                for (int i = 0; i < data.length; i++) {
                    data[i] = ch;
                }
                dt = new String(data);
            }

            for (int i = 0; i < fields.length; i++) {
                FieldObject field = fields[i];
                if (field.isArray()) {
                    for (int k = 0; k < field.getArraySize(); k++) {
                        String value = field.isNumber(k) ?
                            dt.substring(0, 1) : dt;
                        VrsOutn(field.getName(), k + 1, value);
                    }
                } else {
                    String value = field.isNumber(0) ? dt.substring(0, 1) : dt;
                    VrsOut(field.getName(), value);
                }
            }

            if ((ret = VrEndRecord()) < 0) {
                break;
            }

        }
        return ret;
    }

    /**
     * Explicit subform, record and column control is not offered by this driver; this call and the
     * four below always return -7474.
     */
    public int VrSetSubForm(String subname) {
        return -7474;
    }

    public int VrSetRecord(String recname, int mode) {
        return -7474;
    }

    public int VrCheckSpace(String recname) {
        return -7474;
    }

    public int VrSetColumn(String colname, int length) {
        return -7474;
    }

    public int VrCheckColumn(String colname) {
        return -7474;
    }

    /**
     * Reads one key per sort field in sorts order, the same order VrEndRecord wrote them with
     * writeIndex; read errors are logged and rethrown to the sort.
     */
    public void readSortKeys(RecordAccessFile log, Object[] keys) throws IOException {
        try {
            for (int i = 0; i < sorts.length; i++) {
                FieldObject field = sorts[i];
                keys[i] = field.readIndex(log);
            }
        } catch (IOException e) {
            warningOutput(e, "sort index read error");
            throw e;
        }
    }

    /**
     * Compares level by level and returns at the first difference, reversed for negative sort
     * orders. Strings use compareTo, byte arrays compare as unsigned bytes and then by length
     * (e.g. {1} sorts before {1, 0}), double arrays by their first element, FloatDecimal by
     * compareTo; other key types count as equal.
     */
    public int compareSortKeys(Object[] k1, Object[] k2) {
        for (int i = 0; i < sorts.length; i++) {
            FieldObject field = sorts[i];
            boolean asc = field.getSortOrder() >= 0;
            Object o1 = k1[i];
            Object o2 = k2[i];
            if (o1 instanceof String) {
                int ret = ((String) o1).compareTo((String)o2);
                if (ret != 0) {
                    return asc ? ret : -ret;
                }
            } else if (o1 instanceof byte[]) {
                byte[] f1 = (byte[])o1;
                byte[] f2 = (byte[])o2;
                int len = Math.min(f1.length, f2.length);
                for (int j = 0; j < len; j++) {
                    int diff = (f1[j] & 0xff) - (f2[j] & 0xff);
                    if (diff != 0) {
                        return asc ? diff : -diff;
                    }
                }
                int diff = f1.length - f2.length;
                if (diff != 0) {
                    return asc ? diff : -diff;
                }
            } else if (o1 instanceof double[]) {
                double[] d1 = (double[])o1;
                double[] d2 = (double[])o2;
                double diff = d1[0] - d2[0];
                if (diff < 0) {
                    return asc ? -1 : 1;
                } else if (diff > 0) {
                    return asc ? 1 : -1;
                }
            } else if (o1 instanceof FloatDecimal) {
                FloatDecimal f1 = (FloatDecimal)o1;
                int ret = f1.compareTo(o2);
                if (ret != 0) {
                    return asc ? ret : -ret;
                }
            }
        }
        return 0;
    }

    /**
     * Fields on grand records are sent to the g-prefixed aggregate, all others to the inherited
     * one; sum, avg, min, max and rank below route the same way.
     */
    public Object count(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return gcount(flag, field, ope, y);
        }
        return super.count(flag, field, ope, y);
    }

    public Object sum(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return gsum(flag, field, ope, y);
        }
        return super.sum(flag, field, ope, y);
    }

    public Object avg(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return gavg(flag, field, ope, y);
        }
        return super.avg(flag, field, ope, y);
    }

    public Object min(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return gmin(flag, field, ope, y);
        }
        return super.min(flag, field, ope, y);
    }

    public Object max(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return gmax(flag, field, ope, y);
        }
        return super.max(flag, field, ope, y);
    }

    public Object rank(boolean flag, FieldObject field, Operand[] ope, String y) {
        RecordObject rec = field.getRecordObject();
        if (rec != null && rec.isGrand()) {
            return grank(flag, field, ope, y);
        }
        return super.rank(flag, field, ope, y);
    }
}
