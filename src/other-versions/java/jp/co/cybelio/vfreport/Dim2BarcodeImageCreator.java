/*
 * Builds the text payload for a two-dimensional barcode or text frame item from a form's field
 * data, in one of four layouts picked by a subclass. getDataString runs the steps in a fixed
 * order: the subclass fills Option through option_store, fieldname_read checks repeat counts and
 * sizes the shared OutputData tables, f_buffer_read copies field buffers into fData,
 * Fdata_to_Farray merges same-named fields into fArray columns, and one formattype method joins
 * the cells into QROutputData. Formats 0, 1 and 3 read those tables, while format 2 reads the
 * buffers directly but still needs the column numbers fieldname_read assigns. Failures come back
 * as an Exception whose message ends with a negative code in parentheses.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Subclasses provide only option_store; the table building and text layout below are shared by
 * every subclass.
 */
public abstract class Dim2BarcodeImageCreator {
    /**
     * CVS ID 情報保持
     */
    static public final String cvsid =
            "$Revision: 5.4 $";

    //--- エラーメッセージ
    /** エラーメッセージ（QRCode作成失敗 データ作成失敗） */
    protected final String DATA_ERR_MSG = "QRCode data create error";
    /** エラーメッセージ（QRCode作成失敗 パターン作成失敗） */
    protected final String PATTERN_ERR_MSG = "QRCode pattern create error";

    /**
     * Negative codes appended in parentheses to DATA_ERR_MSG when getDataString throws.
     */
    public final int DATA_IS_EMPTY = -16;
    public final int REPEAT_IS_PLURAL = -17;
    public final int FIELD_NAME_READ_ERROR = -22;
    public final int FIELD_BUFF_READ_ERROR = -23;
    public final int ARRAY_CONVERT_ERROR = -24;
    public final int CELL_PITCH_CALC_ERROR = -27;

    //--- 配列の最大文字列長
    private final int MAX_STRLENGTH = 0; // チェックしない

    /**
     * Filled by the subclass in option_store at the start of every getDataString call.
     */
    protected Option option = new Option();
    /**
     * Form fields indexed by field number; fdReading and fbReading read through this array.
     */
    private FieldData[] fields;

    /**
     * Working tables shared by every step of one build; fieldname_read recreates its arrays, so
     * nothing sized for an earlier field set is reused.
     */
    private OutputData outputData1 = new OutputData();
    /**
     * Common repeat count of the repeating fields, as returned by getRpCnt; 0 when no field
     * repeats.
     */
    private int rep;
    /**
     * Total buffer slots over all fields, the sum of getRpCnt + 1 per field; the format methods
     * scan this many entries of fDataNumber2.
     */
    private int field_all;
    /**
     * Next free fArray row per column, starting at 1 because row 0 holds field names.
     */
    private int[] cnt_num;
    /**
     * Largest repeat count met in Fdata_to_Farray; the format methods compare it with repeatMax to
     * choose their first data row.
     */
    private int repeat_p;

    private int fld_num;
    /**
     * 1-based column numbers to output, in output order; every scan stops at the first negative
     * entry.
     */
    private int[] fieldIndex;
    /**
     * Last usable fArray row index, repeatMax - 1.
     */
    private int maxRepeatCnt;
    /**
     * -1 lets every row out; any other value is the single fArray row that met all onlyInRecord
     * conditions.
     */
    private int limit = -1;

    private boolean onlyInRecord;
    /**
     * Bit 1 requires the same form copy, bit 2 the same record number, bit 4 the same repeat
     * index; a cleared bit drops that condition.
     */
    private int limitLevel;

    private ItemData item;

    private boolean useXML;
    /**
     * Bit flags from the item's properties, tested with isCompatible.
     */
    private int compatible;

    /**
     * XML_REPEAT keeps the raw nRpCnt for extended forms; HEADER changes the first data row and
     * line-break rule of format 0.
     */
    private final int COMPATIBLE_XML_REPEAT = 0x0001;
    private final int COMPATIBLE_HEADER = 0x0002;


    /**
     * Only QRCodeData, MaxiCodeData, PDF417Data and TextFrameData supply fieldIndex, onlyInRecord
     * and limitLevel; any other item type leaves them at their field defaults.
     */
    public Dim2BarcodeImageCreator(FormInfo formInfo, ItemData item) {
        this.fields = formInfo.Fields;
        this.fld_num = formInfo.nFieldCnt;

        fieldIndex = fieldIndex;
        this.item = item;

        if (item instanceof QRCodeData) {
            QRCodeData qr = (QRCodeData) item;

            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            limitLevel = qr.Base.limitLevel;

        } else if (item instanceof MaxiCodeData) {
            MaxiCodeData maxi = (MaxiCodeData) item;

            fieldIndex = maxi.getFieldIndex();
            onlyInRecord = maxi.Base.onlyInRecord;
            limitLevel = maxi.Base.limitLevel;

        } else if (item instanceof PDF417Data) {
            PDF417Data  p417 = (PDF417Data) item;

            fieldIndex = p417.getFieldIndex();
            onlyInRecord = p417.Base.onlyInRecord;
            limitLevel = p417.Base.limitLevel;

        } else if (item instanceof TextFrameData) {
            TextFrameData txt = (TextFrameData) item;

            fieldIndex = txt.getFieldIndex();
            onlyInRecord = txt.Base.onlyInRecord;
            limitLevel = txt.Base.limitLevel;
        }

        // Extended forms count repeats differently; getRpCnt reads this flag.
        useXML = formInfo instanceof ExtendedFormInfo;

        // A missing property yields 0, which turns off both compatibility bits.
        compatible = item.getMainProperties().getProperty("Barcode.Dim2Barcode.Compatible", 0x0000);
    }

//--------------------------------------------------------------------------------
//  名称 ： getDataString
//  機能 ： 2 次元バーコードデータを返す。
//--------------------------------------------------------------------------------
    public String getDataString() throws Exception {

        //--- 配列のデータ取り出し
        init();

        // A repeat-count mismatch or any exception from fieldname_read ends the build with an
        // exception here, before any buffer is read.
        try {
            if (fieldname_read()) {
                if (check_err(REPEAT_IS_PLURAL)) {
                    throw new Exception(DATA_ERR_MSG + " (" + REPEAT_IS_PLURAL + ")");
                }
            }
        } catch (Exception e) {
            if (check_err(FIELD_NAME_READ_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + FIELD_NAME_READ_ERROR + ")");
            }
        }


        try {
            // Format 2 skips buffer copying and merging because formattype2 reads the field
            // buffers itself.
            if (option.format != 2) {
                f_buffer_read();
            }
        } catch (Exception e) {
            if (check_err(FIELD_BUFF_READ_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + FIELD_BUFF_READ_ERROR + ")");
            }
        }


        try {
            if (option.format != 2) {
                //---配列変換
                Fdata_to_Farray();
            }
        } catch (Exception e) {
            if (check_err(ARRAY_CONVERT_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + ARRAY_CONVERT_ERROR + ")");
            }
        }


        //--- 形式ごとのデータ出力
        if (option.format == 0) {
            // Any format value other than 0, 1 or 3, including 2, reaches formattype2 below.
            formattype0();
        } else if (option.format == 1) {
            formattype1();
        } else if (option.format == 3) {
            formattype3();
        } else {
            formattype2();
        }

        // An empty result is an error, so callers never receive an empty payload.
        if (check_err(DATA_IS_EMPTY)) {
            throw new Exception(DATA_ERR_MSG + " (" + DATA_IS_EMPTY + ")");
        }

        return outputData1.QROutputData;

    }

//--------------------------------------------------------------------------------
//  名称 ： init
//  機能 ： 出力データの初期化を行う。
//--------------------------------------------------------------------------------
    private void init() {
        //--- 各種オプション読み込み
        option_read();

        //---配列初期化
        maxRepeatCnt = 0;
        // Resetting these before fieldname_read runs keeps row counts from a previous call out of
        // this build.
        outputData1.repeatMax = 0; //RepeatMax : int

        //--- リピート数
        rep = 0;
        //--- QR格納データの初期化
        outputData1.QROutputData = "";
    }

//--------------------------------------------------------------------------------
//  名称 ： option_read
//  機能 ： 各種オプション読み込みを行う。
//--------------------------------------------------------------------------------
    private void option_read() {
        // Re-reading the options on each call means a subclass can change settings between builds.
        option_store();
    }

    /**
     * Must set format, header, delimiter, kakomimozi, endOfLine and endOfData; the format methods
     * concatenate them directly into the output.
     */
    protected abstract void option_store();

//--------------------------------------------------------------------------------
//  名称 ： fieldname_read
//  機能 ： フィールド名リード処理。
//--------------------------------------------------------------------------------
    private boolean fieldname_read() throws Exception {
        // Checks that all repeating fields share one repeat count, then sizes every OutputData
        // array and assigns each field a 1-based output column by name; returns true, leaving the
        // tables unbuilt, when repeat counts differ.
        int i, j;
        boolean isPlural = false;
        int rpCnt;

        //--- 複数フィールドの繰り返し数チェック
        rep = 0;
        // First pass: the first nonzero repeat count becomes rep and any other nonzero count
        // differing from it marks plural; counts 0, 2, 2 give rep 2, while 0, 2, 3 stop at the
        // third field.
        for (j = 0; j <= fld_num - 1; j++) {
            if (fld_num >= j + 1) {
                rpCnt = getRpCnt(fdReading(j));
                if (rpCnt > 0) {
                    if (rep == 0) {
                        rep = rpCnt;
                    } else if (rpCnt != rep) {
                        isPlural = true;
                    }
                }
                if (isPlural) {
                    break;
                }
            }
        }

        if (!isPlural) {
            // Row 0 holds names and rows 1..rep+1 hold the values of repeat slots 0..rep, so rep 2
            // gives 4 rows.
            outputData1.fDataRepeat = rep + 1 + 1;

            outputData1.fData = new String[outputData1.fDataRepeat][fld_num];
            for (i = 0; i < outputData1.fData.length; i++) {
                for (j = 0; j < outputData1.fData[i].length; j++) {
                    outputData1.fData[i][j] = "";
                }
            }
        } else {
            return isPlural;
        }


        int maxloop;
        int x;
        maxloop = 0;
        x = 0;
        field_all = 0;

        for (j = 0; j <= fld_num - 1; j++) {
            rpCnt = getRpCnt(fdReading(j));
            //--- QRCode 配列(ヘッダ読み込み用)に配置
            outputData1.fData[0][j] = fdReading(j).Base.strFieldName;

            // Adds rpCnt + 1 slots per field, so fields with repeat counts 0 and 2 add 4 slots to
            // field_all.
            for (i = 0; i <= rpCnt; i++) {
                field_all++;
            }

            //--- fDataにあるPCOLを調べ、重複しているものがあれば、いくつあるかを調べる。
            boolean str_dup = false;
            int str_loopcnt = 0;
            // maxloop becomes the largest number of earlier fields sharing one name; three fields
            // named alike give 2.
            for (i = 0; i <= j - 1; i++) {
                if (outputData1.fData[0][i].equals(outputData1.fData[0][j])) {
                    if (str_dup == false) {
                        str_dup = true;
                    }
                    str_loopcnt++;
                    if (str_loopcnt > maxloop) {
                        maxloop = str_loopcnt;
                    }
                }
            }

            // Set before x counts the current field, so it ends as the number of distinct names
            // seen before the last field, and fArrayFieldMax + 1 columns hold every name.
            outputData1.fArrayFieldMax = x;
            if (str_dup == false) {
                x++;
            }
        }

        //--- ヘッダ，rep繰り返し数分のデータを入れる配列を宣言
        outputData1.repeatMax = (rep + 1) * (maxloop + 1) + 1;

        //--- fDataNumberのサイズを宣言
        outputData1.fDataNumber = new int[fld_num]; //fDataNumber : int

        //--- fDataNumber2のサイズを宣言
        outputData1.fDataNumber2 = new int[field_all + 1]; //fDataNumber2 : int

        // --- fArrayRepeatのサイズを宣言
        outputData1.fArrayRepeat = new int[outputData1.fArrayFieldMax + 1]; //fArrayRepeat : int

        // --- cnt_numを宣言
        cnt_num = new int[fld_num]; //cnt_num : int

        //--- QR出力用配列
        outputData1.str = new String[outputData1.repeatMax]; //str : String

        // repeatMax, set above to (rep + 1) * (maxloop + 1) + 1, leaves room for the name row plus
        // rep + 1 rows per same-named field; rep 2 and maxloop 1 give 7 rows.
        for (i = 0; i < outputData1.str.length; i++) {
            outputData1.str[i] = "";
        }

        //--- QR格納配列(ヘッダ読み込み用)の宣言
        outputData1.fArray = new String[outputData1.repeatMax][outputData1.fArrayFieldMax + 1]; //fArray : String

        for (i = 0; i < outputData1.fArray.length; i++) {
            for (j = 0; j < outputData1.fArray[i].length; j++) {
                outputData1.fArray[i][j] = "";
            }
        }
        // Third pass restarts the column counter to assign output columns.
        x = 0;

        //--- 同じフィールド名は、同じフィールド番号に統合
        int count = 0;

        //--- 現時点のQRCode配列用カウンタ
        for (j = 0; j <= fld_num - 1; j++) {
            rpCnt = getRpCnt(fdReading(j));

            for (i = 0; i <= rpCnt; i++) {
                // Maps each buffer slot back to its field number; the format methods use it to go
                // from a slot to that field's column.
                outputData1.fDataNumber2[count] = j;
                count++;
            }

            boolean matched = false;

            // Compares with the names of the first x fields; on a match the field reuses column i
            // + 1 instead of claiming a new one.
            for (i = 0; i <= x - 1; i++) {
                if (outputData1.fData[0][i].equals(outputData1.fData[0][j])) {
                    matched = true;
                    outputData1.fDataNumber[j] = i + 1; //変数対応表
                    break;
                }
            }
            if (!matched) {
                // A new name takes column x, stores its repeat count in fArrayRepeat, and records
                // x + 1 as the field's 1-based column.
                outputData1.fArray[0][x] = fdReading(j).Base.strFieldName;
                outputData1.fArrayRepeat[x] = rpCnt; //繰り返し対応表
                x++;
                outputData1.fDataNumber[j] = x; //変数対応表
            }
        }

        return isPlural;
    }

//--------------------------------------------------------------------------------
//  名称 ： f_buffer_read
//  機能 ： バッファ処理。
//--------------------------------------------------------------------------------
    private void f_buffer_read() throws Exception {
        // Copies every repeat slot of every field into fData, slot k of field j going to row k +
        // 1, column j.
        int i, j;
        int cnt, actfieldcnt;
        FieldBuffer fBuff;
        String bufStr;
        int rpCnt;

        cnt = 0;
        i = 2;
        actfieldcnt = 0;

        for (j = 0; j <= fld_num - 1; j++) {
            rpCnt = getRpCnt(fdReading(j));
            if (i < rpCnt + 1) {
                i = rpCnt + 1;
            }
            for (int k = 0; k <= rpCnt; k++) {
                //--- リード
                fBuff = fbReading(j, k);
                bufStr = "";
                // A missing image becomes an empty string, so getBinaryData never receives null.
                if (fBuff.strImage != null) {
                    bufStr = fBuff.strImage;
                }
                // Only QR items pass values through the item's own getBinaryData conversion.
                if (item instanceof QRCodeData) {
                    bufStr = getBinaryData(bufStr);
                }
                outputData1.fData[k + 1][cnt] = bufStr;
            }
            cnt++;
        }
        fld_num = cnt;
    }
//--------------------------------------------------------------------------------
//  名称 ： Fdata_to_Farray
//  機能 ： 1次元の配列を2次元の配列に変換する。
//--------------------------------------------------------------------------------
    private void Fdata_to_Farray() {
        // Stacks values of same-named fields into one fArray column, each field below the
        // previous, and, when onlyInRecord is set, picks the single row that belongs to the
        // current item.
        int i, j, k;
        int maxcnt;
        int rpcntCur;
        int rpcntTmp;
        FieldData fData;

        maxcnt = 1;
        repeat_p = 0;
        // Repeat index of this item, compared with each slot when limitLevel bit 4 is set.
        rpcntCur = item.getRepeatIdx();

        //リピート回数の初期化
        for (i = 0; i <= fld_num - 1; i++) {
            cnt_num[i] = 1;
        }
        //1次元の配列に取り出したデータを2次元配列に変換　
        for (j = 0; j <= fld_num - 1; j++) {
            // Finds the first field i at or before j with the same name; its column receives j's
            // values and the break stops the search there.
            for (i = 0; i <= j; i++) {
                if (maxcnt < i) {
                    maxcnt = i;
                }
                if (outputData1.fData[0][j].equals(outputData1.fData[0][i])) {
                    fData = fdReading(j);
                    rpcntTmp = getRpCnt(fData);
                    //--- Rapeat数（最大値）の保持（QRCode用）
                    if (repeat_p < rpcntTmp) {
                        repeat_p = rpcntTmp;
                    }
                    for (k = 0; k <= rpcntTmp; k++) {
                        // Rows start at cnt_num[i], so a second same-named field with repeat count
                        // 2 after a first with count 2 fills rows 4 to 6.
                        int row = cnt_num[i] + k;
                        outputData1.fArray[row][i] =
                                outputData1.fData[k + 1][j];
                        // Only the first write sets a zero repeat entry, storing row - 1.
                        if (outputData1.fArrayRepeat[outputData1.fDataNumber2[i]] == 0) {
                            outputData1.fArrayRepeat[outputData1.fDataNumber2[i]] = row - 1;
                        }
                        // Row 1 is never a limit candidate; later rows are checked against the
                        // item's copy, record and repeat index.
                        if (onlyInRecord && row > 1) {
                            // ページ(1)・レコード(2)・リピート(4)の各条件がそろった行のみ出力対象とする
                            int lvl = 0;
                            // Each bit is set when its condition is switched off in limitLevel or
                            // matches; limitLevel 3 checks copy and record but lets any repeat
                            // index pass.
                            if ((limitLevel & 1) == 0
                                    || fData.formCopyNo == ((ItemData) item).formCopyNo) {
                                lvl |= 1;
                            }
                            if ((limitLevel & 2) == 0
                                    || fData.getRecordNumber() == item.getRecordNumber()) {
                                lvl |= 2;
                            }
                            if ((limitLevel & 4) == 0
                                    || k == rpcntCur) {
                                lvl |= 4;
                            }
                            // All three bits set means the row matches; a later matching row
                            // replaces an earlier one.
                            if (lvl == 7) {
                                limit = row;
                            }
                        }
                    }
                    // Moves the column's next free row past the slots just written.
                    cnt_num[i] = cnt_num[i] + 1 + rpcntTmp;
                    break;
                }
            }
        }
        // Clears the counters of columns beyond the largest index the search reached.
        for (i = maxcnt; i <= fld_num - 1; i++) {
            cnt_num[i] = 0;
        }
        maxRepeatCnt = outputData1.repeatMax - 1;
    }
//--------------------------------------------------------------------------------
//  名称 ： formattype0
//  機能 ： QR形式0で出力する。
//--------------------------------------------------------------------------------
    private void formattype0() {
        // Format 0: one delimited line per fArray row with every cell wrapped in kakomimozi,
        // preceded by an optional header line of names.
        int j, k;
        int rpCnt = 0;

        //--- ヘッダー情報の生成
        outputData1.header = "";
        int f;
        boolean bCheckRepeat = false;
        int nFieldIdx;

        f = 0;
        while (true) {
            // fieldIndex sets the output column order; a negative entry ends it.
            nFieldIdx = fiReading(f);
            if (nFieldIdx < 0) {
                break;
            }
            for (j = 0; j <= field_all - 1; j++) {
                // Uses the first buffer slot whose field maps to the wanted column; the break
                // below stops after one match.
                if (nFieldIdx == outputData1.fDataNumber[outputData1.fDataNumber2[j]]) {
                    int fieldColumnIdx = outputData1.fDataNumber[outputData1.fDataNumber2[j]];
                    rpCnt = getRpCnt(fdReading(outputData1.fDataNumber2[j]));

                    if (f == 0) {
                        // fDataNumber is 1-based, so column 3 reads fArray index 2.
                        outputData1.header = option.kakomimozi +
                            ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) + option.kakomimozi;
                    }
                    if (f != 0) {
                        outputData1.header = outputData1.header + option.delimiter +
                            option.kakomimozi + ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) +
                            option.kakomimozi;
                    }
                    // A repeating field anywhere lets the row loop emit more than one line.
                    if (rpCnt > 0) {
                        bCheckRepeat = true;
                    }
                    if (outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] > 0) {
                        bCheckRepeat = true;
                    }

                    //--- QR出力用配列に格納
                    for (k = 0; k <= maxRepeatCnt; k++) {
                        // Non-repeating columns copy row 1 into every later row, so single values
                        // appear on each repeated line.
                        if (k > 1 && outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] == 0) {
                            outputData1.fArray[k][fieldColumnIdx - 1] = outputData1.fArray[1][fieldColumnIdx - 1];
                        }
                        if (f == 0) {
                            // The first listed field starts each row string; later fields append
                            // with a delimiter.
                            outputData1.str[k] = option.kakomimozi +
                                ins_space(outputData1.fArray[k][fieldColumnIdx - 1]) + option.kakomimozi;
                        }
                        if (f != 0) {
                            outputData1.str[k] = outputData1.str[k] + option.delimiter +
                                option.kakomimozi + ins_space(outputData1.fArray[k][fieldColumnIdx - 1]) + option.kakomimozi;
                        }
                    }
                    break;
                }
            }
            f += 1;
        }
        if (option.header) {
            outputData1.QROutputData = outputData1.header;
        }

        //--- 行データの作成
        int startIdx = 1;
        // With repeatMax 7 and repeat_p 2, rows before 4 (before 3 with the HEADER flag) are
        // skipped.
        if (outputData1.repeatMax - 2 > repeat_p) {
            startIdx = repeat_p + (isCompatible(COMPATIBLE_HEADER) ? 1 : 2);
        }
        for (k = startIdx; k <= outputData1.repeatMax - 1; k++) {
            // When limit is set, only that row is emitted.
            if (limit < 0 || k == limit) {
                // Without a header, row 1 becomes the output with no leading line break.
                if (k == 1 && !option.header) {
                    if (!option.header) {
                        outputData1.QROutputData = outputData1.str[k];
                    }
                } else {
                    // Decides whether a line break precedes the row; without a header,
                    // onlyInRecord rows and the first row are appended directly.
                    final boolean compatible = isCompatible(COMPATIBLE_HEADER);
                    if ((compatible && k > startIdx && onlyInRecord && !option.header)
                            || (!compatible && k >= startIdx && onlyInRecord && !option.header)
                            || (!compatible && k == startIdx && !onlyInRecord && !option.header)) {
                        outputData1.QROutputData += outputData1.str[k];
                    } else {
                        outputData1.QROutputData += option.endOfLine + outputData1.str[k];
                    }
                }
                // Without repeating fields only the first emitted row is written.
                if (bCheckRepeat == false) {
                    break;
                }
            }
        }

        outputData1.QROutputData = outputData1.QROutputData + option.endOfData;
    }
//--------------------------------------------------------------------------------
//  名称 ： formattype1
//  機能 ： QR形式1で出力する。
//--------------------------------------------------------------------------------
    private void formattype1() {
        // Format 1: non-repeating fields form one header and one value line, repeating fields a
        // second header and one line per repeat row.
        int f;
        int fieldIdx;

        int fieldColumnIdx;
        int repeatMin;
        FieldData fData;

        // Two extra entries because fArray row r is stored at str[r + 2], with str[0..2] holding
        // the fixed lines.
        outputData1.str = new String[outputData1.repeatMax + 2];
        for (f = 0; f < outputData1.str.length; f++) {
            outputData1.str[f] = "";
        }

        f = 0;
        while (true) {
            fieldIdx = fiReading(f);
            if (fieldIdx < 0) {
                break;
            }
            for (int j = 0; j <= field_all - 1; j++) {
                if (fieldIdx == outputData1.fDataNumber[outputData1.fDataNumber2[j]]) {
                    fieldColumnIdx = outputData1.fDataNumber[outputData1.fDataNumber2[j]];

                    fData = fdReading(outputData1.fDataNumber2[j]);

                    // Non-repeating fields go to str[0] as names and str[1] as row 1 values.
                    if (outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] == 0) {
                        if (outputData1.str[0].length() > 0) {
                            outputData1.str[0] = outputData1.str[0] + option.delimiter;
                        }
                        outputData1.str[0] = outputData1.str[0] + option.kakomimozi +
                                ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) + option.kakomimozi;
                        if (outputData1.str[1].length() > 0) {
                            outputData1.str[1] = outputData1.str[1] + option.delimiter;
                        }
                        outputData1.str[1] = outputData1.str[1] + option.kakomimozi +
                                ins_space(outputData1.fArray[1][fieldColumnIdx - 1]) + option.kakomimozi;
                    } else if (outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] != 0) {
                        // Repeating fields skip rows up to repeat_p when repeatMax leaves room,
                        // the same rule formats 0 and 3 use.
                        repeatMin = 0;
                        if (outputData1.repeatMax - 2 > repeat_p) {
                            repeatMin = repeat_p + 1;
                        }
                        for (int k = repeatMin; k <= outputData1.repeatMax - 2; k++) {
                            if (k == repeatMin && outputData1.str[2].length() > 0) {
                                outputData1.str[2] = outputData1.str[2] + option.delimiter;
                            }
                            if (k == repeatMin) {
                                outputData1.str[2] = outputData1.str[2] + option.kakomimozi +
                                        ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) + option.kakomimozi;
                            }

                            if (k >= repeatMin) {
                                // str[k + 3] holds fArray row k + 1, so row 5 lands in str[7].
                                if (outputData1.str[k + 3].length() > 0) {
                                    outputData1.str[k + 3] = outputData1.str[k + 3] + option.delimiter;
                                }
                                outputData1.str[k + 3] = outputData1.str[k + 3] + option.kakomimozi +
                                        ins_space(outputData1.fArray[k + 1][fieldColumnIdx - 1]) + option.kakomimozi;
                            }
                        }
                    }
                    break;
                }
            }
            f += 1;
        }

        outputData1.QROutputData = "";
        // Emits the non-repeating part, with its header line only when headers are on.
        if (outputData1.str[0].length() > 0) {
            if (option.header) {
                outputData1.QROutputData = outputData1.str[0] + option.endOfLine;
            }
            outputData1.QROutputData = outputData1.QROutputData + outputData1.str[1];
        }

        //--- 行データの作成
        if (outputData1.str[2].length() > 0) {
            // Separates the repeating block from the non-repeating part when both exist.
            if (outputData1.str[0].length() > 0) {
                outputData1.QROutputData = outputData1.QROutputData + option.endOfLine;
            }
            if (option.header) {
                outputData1.QROutputData = outputData1.QROutputData +
                        outputData1.str[2] + option.endOfLine;
            }
            // Start index in str terms; repeat_p + 4 matches fArray row repeat_p + 2.
            repeatMin = 3;
            if (outputData1.repeatMax - 2 > repeat_p) {
                repeatMin = repeat_p + 4;
            }
            for (int k = repeatMin; k <= maxRepeatCnt + 2; k++) {
                // limit is an fArray row, so the +2 offset converts it to a str index.
                if (limit < 0 || k == limit + 2) {
                    // With onlyInRecord set, rows are joined without line breaks.
                    if (k > repeatMin && !onlyInRecord) {
                        outputData1.QROutputData += option.endOfLine;
                    }
                    outputData1.QROutputData += outputData1.str[k];
                }
            }
            outputData1.QROutputData = outputData1.QROutputData + option.endOfData;

        } else {
            // Output holds only the non-repeating part, or nothing, plus endOfData.
            outputData1.QROutputData = outputData1.QROutputData + option.endOfData;
        }
    }

//--------------------------------------------------------------------------------
//  名称 ： formattype2
//  機能 ： QR形式2で出力する。
//--------------------------------------------------------------------------------
    private void formattype2() throws Exception {
        // Format 2: one header line and one value line where every repeat slot of each selected
        // field is its own column, read straight from the field buffers.
        int i, k;
        int cnt;
        boolean fflag = false;
        FieldData tmpObj;
        int rpCnt;

        int fb;

        outputData1.line = "";
        outputData1.header = "";

        cnt = 0;

        // Columns follow field order, not fieldIndex order; fieldIndex only decides which fields
        // are included.
        for (int fld = 0; fld <= fld_num - 1; fld += 1) {
            tmpObj = fdReading(fld);
            rpCnt = getRpCnt(tmpObj);
            for (fb = 0; true; fb += 1) {
                i = fiReading(fb);
                if (i < 0) {
                    break;
                }
                // Includes the field when its column number appears in fieldIndex; the break keeps
                // each field to one pass.
                if (i == outputData1.fDataNumber[fld]) {
                    for (k = 0; k <= rpCnt; k++) {
                        FieldBuffer fBuff = fbReading(fld, k);
                        //----表題コードを追加----
                        if (fflag) {
                            outputData1.header = outputData1.header +
                                option.delimiter;
                            outputData1.line = outputData1.line + option.delimiter;
                        }
                        if (fflag == false) {
                            fflag = true;
                        }

                        outputData1.header = outputData1.header +
                            option.kakomimozi +
                            ins_space(tmpObj.Base.strFieldName) +
                            option.kakomimozi;
                        String bufStr = "";
                        if (fBuff.strImage != null) {
                            bufStr = fBuff.strImage;
                        }
                        // Same conversion rule as f_buffer_read, so QR values match across
                        // formats.
                        if (item instanceof QRCodeData) {
                            bufStr = getBinaryData(bufStr);
                        }
                        outputData1.line = outputData1.line + option.kakomimozi +
                                ins_space(bufStr) + option.kakomimozi;
                        cnt++;
                    }
                    break;
                }
            }
        }

        // QROutputData starts empty from init, so without a header the value line starts the
        // output.
        if (option.header) {
            outputData1.QROutputData = outputData1.header + option.endOfLine;
        }
        outputData1.QROutputData = outputData1.QROutputData + outputData1.line;
        outputData1.QROutputData = outputData1.QROutputData + option.endOfData;
    }

//--------------------------------------------------------------------------------
//  名称 ： formattype3
//  機能 ： QR形式3で出力する。
//--------------------------------------------------------------------------------
    private void formattype3() {
        // Format 3: like format 0, but each cell is written as name, option.eq, then the wrapped
        // value.
        int j, k;
        int rpCnt = 0;

        //--- ヘッダー情報の生成
        outputData1.header = "";

        int f;
        boolean bCheckRepeat = false;
        int nFieldIdx;

        f = 0;
        while (true) {
            nFieldIdx = fiReading(f);
            if (nFieldIdx < 0) {
                break;
            }
            for (j = 0; j <= field_all - 1; j++) {
                if (nFieldIdx == outputData1.fDataNumber[outputData1.fDataNumber2[j]]) {
                    int fieldColumnIdx = outputData1.fDataNumber[outputData1.fDataNumber2[j]];
                    rpCnt = getRpCnt(fdReading(outputData1.fDataNumber2[j]));

                    if (f == 0) {
                        outputData1.header = option.kakomimozi +
                            ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) + option.kakomimozi;
                    }
                    if (f != 0) {
                        outputData1.header = outputData1.header + option.delimiter +
                            option.kakomimozi + ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) +
                            option.kakomimozi;
                    }
                    if (rpCnt > 0) {
                        bCheckRepeat = true;
                    }
                    if (outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] > 0) {
                        bCheckRepeat = true;
                    }

                    //--- QR出力用配列に格納
                    for (k = 0; k <= maxRepeatCnt; k++) {
                        if (k > 1 && outputData1.fArrayRepeat[outputData1.fDataNumber2[j]] == 0) {
                            outputData1.fArray[k][fieldColumnIdx - 1] = outputData1.fArray[1][fieldColumnIdx - 1];
                        }
                        //--- フィールド名＝値の形式で格納
                        if (f == 0) {
                            // A name = value pair per cell; with eq "=" and kakomimozi a quote, a
                            // cell reads name="value".
                            outputData1.str[k] =
                                    ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) +
                                    option.eq + option.kakomimozi +
                                    ins_space(outputData1.fArray[k][fieldColumnIdx - 1]) +
                                    option.kakomimozi;
                        }
                        if (f != 0) {
                            outputData1.str[k] = outputData1.str[k] + option.delimiter +
                                ins_space(outputData1.fArray[0][fieldColumnIdx - 1]) +
                                option.eq + option.kakomimozi +
                                ins_space(outputData1.fArray[k][fieldColumnIdx - 1]) +
                                option.kakomimozi;
                        }
                    }
                    break;
                }
            }
            f += 1;
        }
        if (option.header) {
            outputData1.QROutputData = outputData1.header;
        }

        //--- 行データの作成
        int startIdx = 1;
        // One row earlier than format 0 without the HEADER flag: repeatMax 7 and repeat_p 2 start
        // at row 3.
        if (outputData1.repeatMax - 2 > repeat_p) {
            startIdx = 1 + repeat_p;
        }
        for (k = startIdx; k <= outputData1.repeatMax - 1; k++) {
            if (limit < 0 || k == limit) {
                if (k == 1 && !option.header) {
                    if (!option.header) {
                        outputData1.QROutputData = outputData1.str[k];
                    }
                } else {
                    // Every row after the first emitted one, or after the header, follows a line
                    // break.
                    outputData1.QROutputData =
                        outputData1.QROutputData + option.endOfLine + outputData1.str[k];
                }
                if (bCheckRepeat == false) {
                    break;
                }
            }
        }

        outputData1.QROutputData = outputData1.QROutputData + option.endOfData;
    }

//--------------------------------------------------------------------------------
//  名称 ： fiReading
//  機能 ： フィールドインデックスリード。
//--------------------------------------------------------------------------------
    private int fiReading(int idx) {
        // Throws when no negative entry ends the array before idx runs past it.
        return fieldIndex[idx];
    }

//--------------------------------------------------------------------------------
//  名称 ： fdReading
//  機能 ： フィールドデータリード。
//--------------------------------------------------------------------------------
    private FieldData fdReading(int idx) {
        return fields[idx];
    }


    /**
     * Returns the highest repeat slot index; extended forms, unless XML_REPEAT is set, count from
     * nRpCnt - 1 floored at 0, so nRpCnt 3 gives slots 0 to 2.
     */
    private int getRpCnt(FieldData rp) {
        int rpcnt;
        if (useXML) {
            if (isCompatible(COMPATIBLE_XML_REPEAT)) {
                rpcnt = rp.nRpCnt;
            } else {
                rpcnt = rp.nRpCnt - 1;
                if (rpcnt < 0) {
                    rpcnt = 0;
                }
            }
        } else {
            rpcnt = rp.nRpCnt;
        }
        return rpcnt;
    }


//--------------------------------------------------------------------------------
//  名称 ： fbReading
//  機能 ： フィールドバッファリード。
//--------------------------------------------------------------------------------
    private FieldBuffer fbReading(int num, int idx) {
        // idx must be at most getRpCnt for that field; callers loop from 0 to that value
        // inclusive.
        return fields[num].Buff[idx];
    }
//--------------------------------------------------------------------------------
//  名称 ： ins_space
//  機能 ： 空白挿入（現在は入力をそのまま返す）
//--------------------------------------------------------------------------------
    private String ins_space(String instr) {
        // Every cell and name in all four formats passes through here, so a change alters every
        // layout.
        return instr;

    }

//--------------------------------------------------------------------------------
//  名称 ： check_err
//  機能 ： エラーチェック。
//--------------------------------------------------------------------------------
    private boolean check_err(int errcode) {
        // DATA_IS_EMPTY fails on null or empty output; REPEAT_IS_PLURAL and the three read and
        // convert codes always report failure; other codes report none.
        boolean errflag = false;

        if (errcode == DATA_IS_EMPTY) {
            //データ作成エラーチェック
            if (outputData1.QROutputData == null) {
                errflag = true;
            } else if (outputData1.QROutputData.length() <= 0) {
                errflag = true;
            }
        } else if (errcode == REPEAT_IS_PLURAL) {
            errflag = true;
        } else if (errcode == FIELD_NAME_READ_ERROR) {
            errflag = true;
        } else if (errcode == FIELD_BUFF_READ_ERROR) {
            errflag = true;
        } else if (errcode == ARRAY_CONVERT_ERROR) {
            errflag = true;
        }

        return errflag;
    }


    /**
     * Calls the item's own getBinaryData(String) by reflection, so item classes need no shared
     * interface for it.
     */
    protected String getBinaryData(String bufStr) {
        // リフレクションでアイテムの getBinaryData を呼び出す
        final Class<?>[] types = {
            bufStr.getClass()
        };

        String data = null;

        try {
            // getDeclaredMethod finds only a method declared on the item's runtime class itself,
            // not one inherited.
            Method mtd = item.getClass().getDeclaredMethod("getBinaryData", types);
            final Object[] params = {
                bufStr
            };
            // The method's return value is cast to String.
            data = (String) mtd.invoke(item, params);


        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }

        // Null when the method is missing, not accessible or throws.
        return data;
    }


    /**
     * True when any bit of mode is set in the item's compatibility property.
     */
    private boolean isCompatible(int mode) {
        return (compatible & mode) != 0;
    }

//--------------------------------------------------------------------------------
//  名称 ： Option
//  機能 ： オプションの詳細定義。
//--------------------------------------------------------------------------------
    protected class Option {
        /**
         * 0, 1 and 3 select those layouts; any other value selects format 2.
         */
        public int format;
        /**
         * Placed between cells and between names.
         */
        public String delimiter;
        /**
         * Whether a header line of field names is emitted.
         */
        public boolean header;
        /**
         * Wrapped around both sides of every value, and of every name except format 3 names.
         */
        public String kakomimozi;
        /**
         * Placed between lines of output.
         */
        public String endOfLine;
        /**
         * Appended once at the end of every format.
         */
        public String endOfData;
        /**
         * Separator between name and value in format 3.
         */
        public String eq = "=";
    }

//--------------------------------------------------------------------------------
//  名称 ： OutputData
//  機能 ： 出力データの詳細定義。
//--------------------------------------------------------------------------------
    private class OutputData {
        /**
         * Name row 0, then value rows in repeat-slot order, one column per field.
         */
        public String[][] fData;
        /**
         * Highest 0-based merged column index reached before the last field.
         */
        public int fArrayFieldMax;
        public int fDataRepeat;
        /**
         * Merged table: row 0 holds distinct names, later rows stacked values of same-named
         * fields.
         */
        public String[][] fArray;
        /**
         * Repeat count per column; 0 marks a column whose row 1 value is copied down.
         */
        public int[] fArrayRepeat;
        public int repeatMax;
        /**
         * Field number to its 1-based merged column.
         */
        public int[] fDataNumber;
        /**
         * Buffer slot to its field number.
         */
        public int[] fDataNumber2;
        /**
         * One built output line per row, indexed as each format method lays out.
         */
        public String[] str;
        public String line;
        public String header;
        public String QROutputData;
    }

}
