/*
 * Builds the text payload for a two-dimensional barcode or text frame item from a form's fields.
 * The constructor takes the item's field order, record limits and data type. getDataString then
 * runs a fixed sequence: init (where a subclass fills option through option_store), fieldname_read
 * to size tables from names and repeat counts, f_buffer_read to copy buffer values into fData,
 * Fdata_to_Farray to lay them out as rows in fArray, and one formatter chosen by option.format.
 * These steps share state in outputData1 and the instance counters, so they must run in that
 * order; format 2 skips the buffer and array steps. Subclasses can override the no-op hooks for
 * field maps and logging.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.util.ClusteredString;

/**
 * ２次元バーコード共通用のデータ生成ロジッククラスです。<br>
 */
public abstract class Dim2BarcodeImageCreator {
    /**
     * バージョン
     */
    public static final String cvsid = "$Revision: 8.21 $";

    /**
     * データ作成エラーメッセージ
     */
    protected final String DATA_ERR_MSG = "QRCode data create error";

    /**
     * パターン作成エラーメッセージ
     */
    protected final String PATTERN_ERR_MSG = "QRCode pattern create error";

    /**
     * データ無しエラー
     */
    public final int DATA_IS_EMPTY = -16;

    /**
     * 繰り返しエラー
     */
    public final int REPEAT_IS_PLURAL = -17;

    /**
     * フィールド名解析エラー
     */
    public final int FIELD_NAME_READ_ERROR = -22;

    /**
     * バッファ解析エラー
     */
    public final int FIELD_BUFF_READ_ERROR = -23;

    /**
     * 配列データ作成エラー
     */
    public final int ARRAY_CONVERT_ERROR = -24;

    /**
     * セルサイズ計算エラー
     */
    public final int CELL_PITCH_CALC_ERROR = -27;

    /**
     * テキストフレーム文字数制限
     */
    private final int MAX_STRLENGTH = 0;

    /** データタイプ：QRコード */
    private static final int DATATYPE_QRCODE = 0x01;

    /** データタイプ：MAXIコード */
    private static final int DATATYPE_MAXICODE = 0x02;

    /** データタイプ：PDF417 */
    private static final int DATATYPE_PDF417 = 0x03;

    /** データタイプ：テキストフレーム */
    private static final int DATATYPE_TEXTFRAME = 0x04;

    /** データタイプ：DataMatrix */
    private static final int DATATYPE_DATAMATRIX = 0x05;

    /** 項目名と値の区切り文字列 */
    public final static String OPTION_EQ = "=";

    /**
     * オプション設定のデータ
     */
    protected Option option = new Option();

    /** フィールド */
    private FieldData[] fields;

    /**
     * 出力用データ域
     */
    private OutputData outputData1;

    /** 繰り返し数 */
    private int rep;

    /**
     * Total count of expanded value positions, the sum over all fields of repeat count plus one;
     * fields repeating 2, 0 and 1 times give 3 + 1 + 2 = 6. It bounds the scans over fDataNumber2.
     */
    private int field_all;

    /**
     * Per field, the next fArray row where a value of that name is placed; Fdata_to_Farray starts
     * every entry at 1 because row 0 holds titles.
     */
    private int[] cnt_num;

    /**
     * Largest repeat count found in Fdata_to_Farray; the formatters use it to choose the row where
     * output starts.
     */
    private int repeat_p;

    /** フィールド数 */
    private int fld_num;

    /**
     * フィールドインデックス
     */
    private int[] fieldIndex;

    /**
     * 最大繰り返し回数
     */
    private int maxRepeatCnt;

    /** 繰り返し出力の限定 */
    private int limit = -1;

    /** アイテムを共用する最小単位 */
    private boolean onlyInRecord;

    /**
     * Bit mask choosing which conditions restrict output to one row when onlyInRecord is set: 1
     * compares form copy numbers, 2 record numbers, 4 the repeat index; a clear bit counts as
     * satisfied.
     */
    private int limitLevel;

    /** ２次元バーコードのデータ */
    private ItemData item;

    /**
     * XMLデータ使用フラグ
     */
    private boolean useXML;

    /** 値変換の互換性における設定値 */
    private int compatible;

    /**
     * Form used to turn strings into ClusteredString when extended values are joined.
     */
    private FormInfo form;

    /** 値変換の互換性に関するマスク：XML繰り返し */
    private static final int COMPATIBLE_XML_REPEAT = 0x01<<0;

    /** 値変換の互換性に関するマスク：ヘッダ */
    private static final int COMPATIBLE_HEADER = 0x01<<1;

    /** 値変換の互換性に関するマスク：データ内繰り返し */
    private static final int COMPATIBLE_INNER_REPEAT = 0x01<<2;

    /** データ内繰り返し出力時の互換性 */
    private boolean oldMethodForInnerRepeat;

    /**
     * コンストラクタ
     * 
     * @param form
     *            フォーム情報
     * @param item
     *            ２次元バーコードデータ
     */
    public Dim2BarcodeImageCreator(FormInfo form, ItemData item) {
        // フィールド情報を取得する。
        fields = form.Fields;
        // The count is taken from the form as is and bounds every per-field loop, so it must not
        // exceed the length of Fields.
        fld_num = form.nFieldCnt;

        // ２次元情報。
        this.item = item;
        this.form = form;

        // Each of the five item types supplies the same three settings. outputData1 is created
        // only in these branches and init dereferences it at once, so item must be one of these
        // types.
        if (item instanceof QRCodeData) {
            QRCodeData qr = (QRCodeData) item;
            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            this.limitLevel = qr.Base.limitLevel;
            this.outputData1 = new OutputData(DATATYPE_QRCODE); // QRCode
        } else if (item instanceof MaxiCodeData) {
            MaxiCodeData qr = (MaxiCodeData) item;
            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            this.limitLevel = qr.Base.limitLevel;
            this.outputData1 = new OutputData(DATATYPE_MAXICODE); // MaxiCode
        } else if (item instanceof PDF417Data) {
            PDF417Data qr = (PDF417Data) item;
            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            this.limitLevel = qr.Base.limitLevel;
            this.outputData1 = new OutputData(DATATYPE_PDF417); // PDF417
        } else if (item instanceof TextFrameData) {
            TextFrameData qr = (TextFrameData) item;
            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            this.limitLevel = qr.Base.limitLevel;
            this.outputData1 = new OutputData(DATATYPE_TEXTFRAME); // TextFrame
        } else if (item instanceof DataMatrixData) {
            DataMatrixData qr = (DataMatrixData) item;
            fieldIndex = qr.getFieldIndex();
            onlyInRecord = qr.Base.onlyInRecord;
            this.limitLevel = qr.Base.limitLevel;
            this.outputData1 = new OutputData(DATATYPE_DATAMATRIX); // DataMatrix
        }

        // XMLデータ使用フラグ
        useXML = form instanceof ExtendedFormInfo;

        // 値変換の互換性
        this.compatible = item.getMainProperties().getProperty("Barcode.Dim2Barcode.Compatible", 0);
        
        // データ内繰り返し出力
        this.oldMethodForInnerRepeat = isCompatible(COMPATIBLE_INNER_REPEAT);
    }

    /**
     * ２次元バーコードデータを作成する。<br>
     * 
     * @return 作成したバーコードデータ
     */
    public String getDataString() throws Exception {
        // Dim2BarcodeImageCreator本クラスの初期化を実行する。
        init();

        // フィールド名を読み込む。
        try {
            // fieldname_read returns true when two fields have different nonzero repeat counts.
            // check_err accepts that code unconditionally, and the exception raised here is caught
            // by the catch below, which rethrows it with FIELD_NAME_READ_ERROR.
            if (fieldname_read()) {
                if (check_err(REPEAT_IS_PLURAL)) {
                    throw new Exception(DATA_ERR_MSG + " (" + REPEAT_IS_PLURAL + ")");
                }
            }
        } catch (Exception e) {
            // check_err is true for this code, so any failure while reading names ends the call
            // with that code in the message.
            if (check_err(FIELD_NAME_READ_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + FIELD_NAME_READ_ERROR + ")");
            }
        }

        // バッファを読み込む。
        try {
            // Format 2 builds its text straight from the field buffers in formattype2, so the
            // buffer copy and array steps are only needed for the other formats.
            if (option.format != 2) {
                f_buffer_read();
            }
        } catch (Exception e) {
            // As with the name step, check_err turns every failure here into an exception carrying
            // this step's code.
            if (check_err(FIELD_BUFF_READ_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + FIELD_BUFF_READ_ERROR + ")");
            }
        }

        // バッファ配列にデータを作成する。
        try {
            if (option.format != 2) {
                Fdata_to_Farray();
            }
        } catch (Exception e) {
            if (check_err(ARRAY_CONVERT_ERROR)) {
                throw new Exception(DATA_ERR_MSG + " (" + ARRAY_CONVERT_ERROR + ")");
            }
        }

        // 文字列の編集。
        if (option.format == 0) {
            formattype0();
        } else if (option.format == 1) {
            formattype1();
        } else if (option.format == 3) {
            formattype3();
        } else {
            // Any format value other than 0, 1 and 3 lands here, not only 2.
            formattype2();
        }

        // Throws with code -16 when the formatter left QROutputData null or empty.
        if (check_err(DATA_IS_EMPTY)) {
            throw new Exception(DATA_ERR_MSG + " (" + DATA_IS_EMPTY + ")");
        }

        return outputData1.QROutputData;
    }

    /**
     * Dim2BarcodeImageCreator本クラスの初期化を実行する。<br>
     */
    private void init() {
        // オプションの内容を読み込む。
        option_read();

        // 各データ領域の割り当て処理以降の初期化処理。
        maxRepeatCnt = 0;
        // Counters are reset on every call so the same creator can build data again; limit is not
        // reset here, only in reset.
        this.outputData1.repeatMax = 0;
        this.rep = 0;

        // テキストフレームの場合は初期化しない。
        if (DATATYPE_TEXTFRAME != this.outputData1.dataType) {
            // For text frames QROutputData is not cleared, so a formatter path that appends rather
            // than assigns starts from the previous value.
            this.outputData1.QROutputData = "";
        }
    }

    /**
     * オプションの内容を読み込む。<br>
     */
    private void option_read() {
        // オプション情報を読み込む。
        option_store();
    }

    /**
     * オプション情報を読み込む。
     */
    protected abstract void option_store();

    /**
     * フィールド名情報を読み込む。<br>
     * 
     * @return true:繰り返し数が一致しない false:正常
     */
    private boolean fieldname_read() throws Exception {
        // Builds the name table fData, the column layout fArray and the index maps from field
        // names and repeat counts alone; values are filled in later by f_buffer_read and
        // Fdata_to_Farray.
        int am; // 繰り返し数
        int am_cnt;
        boolean rep_err = false;
        int an_title = 0;
        CharSequence[] sl;
        int rc;
        boolean tf = (DATATYPE_TEXTFRAME == this.outputData1.dataType);
        int fld_num = this.fld_num;

        // フィールド数だけ繰り返し数を確認する。
        this.rep = 0;
        // Fields with a repeat count of 0 are ignored, and all fields with a positive count must
        // agree: counts 0, 3, 3 give rep = 3, while 0, 3, 2 stop the loop and report an error.
        for (int i = 0; fld_num > i; i++) {
            am = getRpCnt(fdReading(i));

            if (am > 0) {
                if (this.rep == 0) {
                    // 繰り返しの数を取得
                    this.rep = am;
                } else if (am != this.rep) {
                    // 繰り返しの数が他フィールドと一致しない場合
                    rep_err = true;
                }
            }
            if (rep_err) {
                break;
            }
        }
        if (rep_err) {
            return (true);
        }

        // データ用バッファ領域を作成する。第一行目はフィールド名。
        int rows = this.rep + 1 + 1;
        // Row 0 holds names and rows 1 to rep+1 the values, because a repeat count of n means n+1
        // values; with rep = 2 that is 4 rows.
        CharSequence[][] fData = new CharSequence[rows][fld_num];
        this.outputData1.fData = fData;
        // Text frames leave unset cells null instead of empty strings; the same holds for fArray
        // and str below.
        if (false == tf) {
            for (int i = 0; rows > i; i++) {
                Arrays.fill(fData[i], "");
            }
        }

        // 同一フィールド名の最大数と、重複しないフィールドの数を求める。
        int maxSame = 0;
        int distinct = 0;
        int total = 0;
        sl = fData[0];
        // For each field, rc counts earlier fields with the same name, so maxSame is the highest
        // number of earlier duplicates of any name: names A, B, A, A give maxSame = 2.
        for (int i = 0; fld_num > i; i++) {
            FieldData fd = fdReading(i);
            am = getRpCnt(fd);
            String strFieldName = fd.Base.strFieldName;
            sl[i] = strFieldName;

            // 繰り返し数を加算
            total += am + 1;
            boolean f_skip = false;
            // 一致するフィールドの数をカウントする。
            rc = 0;
            for (int k = 0; i > k; k++) {
                if (true == strFieldName.equals(sl[k])) {
                    if (f_skip != true) {
                        f_skip = true;
                    }
                    rc += 1;
                    if (rc > maxSame) {
                        maxSame = rc;
                    }
                }
            }
            // The count is stored before the current field is added, so after the loop it covers
            // every field but the last; with the one added below, fArray gets at least one column
            // per distinct name.
            this.outputData1.fArrayFieldMax = distinct;
            if (f_skip == false) {
                distinct += 1;
            }
        }
        this.field_all = total;

        // 配列の行数 = (繰り返し数 + 1) * (同一フィールドの最大数 + 1) + 1(基本情報も含める)
        am = (this.rep + 1) * (maxSame + 1) + 1;
        // With rep = 2 and maxSame = 1 the table gets (2+1)*(1+1)+1 = 7 rows: row 0 for titles and
        // one block of rep+1 rows for each occurrence of a name.
        am_cnt = this.outputData1.fArrayFieldMax + 1;
        CharSequence[][] fArray = new CharSequence[am][am_cnt];
        this.outputData1.repeatMax = am;
        this.outputData1.fArray = fArray;
        if (false == tf) {
            for (rc = 0; am > rc; rc++) {
                Arrays.fill(fArray[rc], "");
            }
        }
        // fDataNumber maps a field to its 1-based column, fDataNumber2 maps an expanded value
        // position to its field, and fArrayRepeat holds one repeat count per column; fDataNumber2
        // has one spare slot beyond field_all.
        this.outputData1.fDataNumber = new int[fld_num];
        this.outputData1.fDataNumber2 = new int[this.field_all + 1];
        this.outputData1.fArrayRepeat = new int[am_cnt];
        this.cnt_num = new int[fld_num];
        this.outputData1.str = new String[am]; // キーワードセットの配列を作成する。
        if (false == tf) {
            for (rc = 0; am > rc; rc++) {
                this.outputData1.str[rc] = "";
            }
        }

        // fArrayにキーワードのセット
        for (int i = 0, k = 0; fld_num > i; i++) {
            FieldData fd = fdReading(i);

            // 展開位置ごとのフィールド番号
            int cnt = getRpCnt(fd);
            // A field with repeat count n occupies n+1 consecutive positions, so counts 1 and 0
            // give fDataNumber2 = 0, 0, 1.
            for (int in = 0; cnt >= in; in++) {
                this.outputData1.fDataNumber2[k] = i;
                k++;
            }
            long bln_chk = 0;

            CharSequence strFieldName = sl[i];
            // Only columns created so far are searched; a repeated name reuses the first field's
            // column, and that column keeps the repeat count of its first field.
            for (int in = 0; an_title > in; in++) {
                if (true == strFieldName.equals(fArray[0][in])) {
                    bln_chk = 1;
                    this.outputData1.fDataNumber[i] = in + 1;
                    break;
                }
            }
            if (bln_chk == 0) {
                fArray[0][an_title] = fd.Base.strFieldName;
                this.outputData1.fArrayRepeat[an_title] = cnt;
                an_title += 1;
                this.outputData1.fDataNumber[i] = an_title; // １から始まる。
            }
        }

        return (false);
    }

    /**
     * フィールドデータを読み込む。<br>
     * 
     * @throws Exception
     *                バッファ解析エラー
     */
    private void f_buffer_read() throws Exception {
        int nn = 0;
        int cnt = 0;
        int ams = 2;
        byte dataType = this.outputData1.dataType;
        FieldData fd;
        CharSequence[][] fData = this.outputData1.fData;
        ClusteredString strImage;

        for (int fi = 0, fl = this.fld_num; fl > fi; fi++) {
            fd = fdReading(fi);
            // Only fields that are visible or have a negative record number are copied; for the
            // others the cells keep their initial empty strings, or null for text frames. nn
            // advances for every field, so the column always equals the field index and fld_num
            // ends unchanged.
            if ((fd.fcvisible) || (fd.getRecordNumber() < 0)) {
                cnt = getRpCnt(fd);
                if (ams < (cnt + 1)) {
                    ams = cnt + 1;
                }
                int fbi = 0;
                // Reads buffers 0 to cnt, one more than the repeat count, into rows 1 onward, so
                // Buff must hold at least that many entries.
                do {
                    // フィールドバッファ集合の取得
                    strImage = fbReading(fi, fbi).strImage;
                    if (DATATYPE_TEXTFRAME != dataType) {
                        String data = (strImage != null) ? strImage.getFullString() : "";
                        // For QR codes each value is passed through the item's getBinaryData,
                        // which yields null if that call cannot be made.
                        if (DATATYPE_QRCODE == dataType) {
                            data = getBinaryData(data);
                        }
                        fData[fbi + 1][nn] = data;
                    } else {
                        // Text frames keep the ClusteredString object itself, which the join of
                        // extended values and formattype3's maps rely on.
                        fData[fbi + 1][nn] = strImage; 
                    }

                } while (cnt >= ++fbi);
            }
            nn++;
        }
        this.fld_num = nn;
    }

    /**
     * バッファのデータを配列データにする。<br>
     */
    private void Fdata_to_Farray() {
        // Moves values from fData into fArray rows: each field is written to the column indexed by
        // the first field with the same name, starting at that name's next free row in cnt_num.
        int fi = 0;
        CharSequence cstr;
        int nn = 0;
        this.repeat_p = 0;
        int ritem_idx = item.getRepeatIdx();
        int fld_num = this.fld_num;
        int[] cnt_num = this.cnt_num;
        boolean tf = (DATATYPE_TEXTFRAME == this.outputData1.dataType);
        int am = 1;
        int ams = 0;
        int val;
        int hdrRepeat;

        for (nn = 0; fld_num > nn; nn++) {
            // Row 0 holds titles, so every name starts filling at row 1.
            cnt_num[nn] = 1;
        }

        CharSequence[][] fData = this.outputData1.fData;
        CharSequence[] list = fData[0];
        for (nn = 0; fld_num > nn; nn++) {
            for (fi = 0; nn >= fi; fi++) {
                if (fi > am) {
                    am = fi;
                }

                // The inner loop stops at the first field, possibly the current one, carrying the
                // same name; fi is that field's index.
                if (true == list[nn].equals(list[fi])) {
                    // フィールドの繰り返し情報をセット
                    FieldData fd = fdReading(nn);

                    // フィールドの繰り返し回数を取得
                    val = getRpCnt(fd);
                    // repeat_p ends as the largest repeat count among all fields.
                    if (this.repeat_p < val) {
                        this.repeat_p = val;
                    }

                    // Header行に対する繰り返し情報
                    if (this.oldMethodForInnerRepeat) {
                        // In the older mode the repeat entry is looked up through fDataNumber2 at
                        // position fi and re-read on every row; otherwise it is the column
                        // recorded for field fi and read once per field.
                        hdrRepeat = this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[fi]];
                    } else {
                        hdrRepeat = this.outputData1.fArrayRepeat[this.outputData1.fDataNumber[fi] - 1];
                    }

                    // 繰り返しの数だけ処理する。
                    for (int in = 0; in <= val; in++) {
                        if (this.oldMethodForInnerRepeat) {
                            hdrRepeat = this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[fi]];
                        }
                        // Values fill consecutive rows from cnt_num[fi]; with rep = 2, a first
                        // field named A fills rows 1 to 3 and a second one rows 4 to 6.
                        ams = cnt_num[fi] + in;
                        cstr = fData[in + 1][nn];

                        // 配列にデータを渡す
                        this.outputData1.fArray[ams][fi] = cstr;

                        // Header行の繰り返し数
                        if (this.oldMethodForInnerRepeat) {
                            if (0 == hdrRepeat) {
                                this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[fi]] = ams - 1;
                            }
                        } else {
                            // A column with no repeats gets its entry set to the row index minus
                            // one; a name appearing twice with rep = 0 writes 0 on row 1, then 1
                            // on row 2, so the formatters then treat it as repeating.
                            if (0 == hdrRepeat) {
                                this.outputData1.fArrayRepeat[this.outputData1.fDataNumber[fi] - 1] = ams - 1;
                            }
                        }

                        // Extended values are appended to the nearest non-null cell above in the
                        // same column, which is first turned into a ClusteredString, or cloned for
                        // text frames; the current cell is then set to null, and cnt_num is not
                        // advanced for extended fields.
                        if (fd.extended) {
                            // データ内繰り返しの拡張部分は結合してフィールド単位にする。
                            int am2 = ams - 1;
                            // 前回のデータ内繰り返し項目を検索。
                            while (null == this.outputData1.fArray[am2][fi]) {
                                am2--;
                            }
                            CharSequence str = this.outputData1.fArray[am2][fi];
                            if (str instanceof String) {
                                str = this.form.getClusteredString((String) str);
                                this.outputData1.fArray[am2][fi] = str;
                            } else if (tf) {
                                str = ((ClusteredString) str).clone();
                                this.outputData1.fArray[am2][fi] = str;
                            }
                            if (null != cstr) {
                                ((ClusteredString) str).append(form.getClusteredString(cstr.toString()));
                            }
                            // 結合済みのデータを無にする。
                            this.outputData1.fArray[ams][fi] = null;
                        } else if ((onlyInRecord) && (ams > 1)) {
                            // Each bit is set when its limitLevel bit is clear or the field
                            // matches the item on form copy number (1), record number (2) or
                            // repeat index (4); only when all three hold is this row chosen as the
                            // single row to output. With limitLevel 0 every row qualifies, so
                            // limit ends at the last row processed.
                            int limitFlag = 0x00;
                            if ((0 == (this.limitLevel & 1)) || fd.formCopyNo == item.formCopyNo) {
                                limitFlag |= 0x01;
                            }

                            if ((0 == (this.limitLevel & 2)) || fd.getRecordNumber() == item.getRecordNumber()) {
                                limitFlag |= 0x02;
                            }

                            if ((0 == (this.limitLevel & 4)) || in == ritem_idx) {
                                limitFlag |= 0x04;
                            }

                            if (limitFlag == 0x07) {
                                // 出力する繰り返しでの出力限定
                                this.limit = ams;
                            }
                            // If no row has qualified yet, limit falls back to cnt_num[fi] +
                            // (val+1)*fld_num + 1, e.g. 1 + 3*2 + 1 = 8 for block start 1, val 2
                            // and two fields; once any row qualifies this branch no longer
                            // applies.
                            if (0 > limit) {
                                // データ内繰り返しでの出力限定
                                this.limit = cnt_num[fi] + (val + 1) * fld_num + 1;
                            }
                        }
                    }
                    if (false == fd.extended) {
                        // The next field with this name starts after a full block: val+1 rows in
                        // the older mode, rep+1 rows otherwise, so in the newer mode every name's
                        // blocks have the same height.
                        cnt_num[fi] = cnt_num[fi] + 1 + (this.oldMethodForInnerRepeat ? val : this.rep);
                    }
                    break; // for (fi = 0; nn >= fi; fi++)
                }
            }
        }
        for (nn = am; fld_num > nn; nn++) {
            cnt_num[nn] = 0;
        }

        // maxRepeatCnt is the last row index of fArray, the final row the formatters build.
        this.maxRepeatCnt = this.outputData1.repeatMax - 1;
    }

    /**
     * オプション形式0(Header行有り)の文字列を作成する。<br>
     */
    private void formattype0() {
        // Builds one string per fArray row in str, joining fields in fieldIndex order, plus a
        // header from row 0; fieldIndex holds 1-based column numbers and ends at the first
        // negative entry.
        int fi = 0;
        int fmno;
        int m = 0;
        int fl = 0;

        this.outputData1.header = "";

        while (true) {
            // データの最初のフィールド位置を検索する。
            fmno = fiReading(fi);
            if (0 <= fmno) {
                for (int j = 0; j <= this.field_all - 1; j++) {
                    // Each listed column is resolved through the first expanded position whose
                    // field maps to it, so a duplicated name contributes once, via its first
                    // matching field.
                    if (fmno == this.outputData1.fDataNumber[this.outputData1.fDataNumber2[j]]) {
                        int fo = this.outputData1.fDataNumber[this.outputData1.fDataNumber2[j]];
                        int rc = getRpCnt(fdReading(this.outputData1.fDataNumber2[j]));
                        if (fi == 0) {
                            this.outputData1.header = option.kakomimozi
                                    + ins_space(this.outputData1.fArray[0][fo - 1])
                                    + option.kakomimozi;
                        }
                        // The delimiter depends on the position in fieldIndex, not on whether
                        // earlier entries matched, so an unmatched first entry leaves the header
                        // and rows starting with a delimiter.
                        if (fi != 0) {
                            this.outputData1.header = this.outputData1.header + option.delimiter
                                    + option.kakomimozi
                                    + ins_space(this.outputData1.fArray[0][fo - 1])
                                    + option.kakomimozi;
                        }

                        // fl records that at least one output field repeats; while it stays 0 only
                        // the first row emitted below is output.
                        if (rc > 0 || this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[j]] > 0) {
                            fl = 1;
                        }

                        // 繰り返しの数だけ処理する。
                        for (m = 0; m <= this.maxRepeatCnt; m++) {
                            // Non-repeating columns copy their row 1 value into every later row so
                            // each row string is complete.
                            if (m > 1 && this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[j]] == 0) {
                                this.outputData1.fArray[m][fo - 1] = this.outputData1.fArray[1][fo - 1];
                            }
                            if (fi == 0) {
                                this.outputData1.str[m] = option.kakomimozi
                                        + ins_space(this.outputData1.fArray[m][fo - 1])
                                        + option.kakomimozi;
                            }
                            if (fi != 0) {
                                this.outputData1.str[m] = this.outputData1.str[m] + option.delimiter
                                        + option.kakomimozi
                                        + ins_space(this.outputData1.fArray[m][fo - 1])
                                        + option.kakomimozi;

                            }
                        }
                        break;
                    }
                }
            } else {
                break;
            }
            fi++;
        }
        if (option.header) {
            this.outputData1.QROutputData = this.outputData1.header;
        }
        // Row 1 is the first data row. When there are more rows than repeat_p + 2, output starts
        // past the first block: with repeatMax 7 and repeat_p 2, at row 3 in compatible mode and
        // row 4 otherwise.
        int start = 1;

        // データ内繰り返しの出力単位。
        if (isCompatible(COMPATIBLE_HEADER)) {
            // 互換性を保持する。
            if (this.outputData1.repeatMax - 2 > this.repeat_p) {
                start = 1 + this.repeat_p;
            }
        } else {
            // 一括して出力する。
            if (this.outputData1.repeatMax - 2 > this.repeat_p) {
                start = 2 + this.repeat_p;
            }
        }

        for (int j = start; j <= (this.outputData1.repeatMax - 1); j++) {
            // 部分印字
            if (limit >= 0 && j != limit) {
                continue;
            }

            // Without a header, row 1 replaces the output rather than appending, so no line break
            // precedes it.
            if ((j == 1) && !option.header) {
                if (!option.header) {
                    this.outputData1.QROutputData = this.outputData1.str[j];
                    // option.endOfLineなし
                }
            } else {
                boolean comp = isCompatible(COMPATIBLE_HEADER);
                // Rows are joined without endOfLine when the header is off and either onlyInRecord
                // is set (from the row after start in compatible mode, from start otherwise) or,
                // outside compatible mode, the row is start and onlyInRecord is clear; every other
                // row is preceded by endOfLine.
                if ((comp && j > start && onlyInRecord && !option.header)
                        || (!comp && j >= start && onlyInRecord && !option.header)
                        || (!comp && j == start && !onlyInRecord && !option.header)
                        ) {
                    this.outputData1.QROutputData = this.outputData1.QROutputData + this.outputData1.str[j];
                } else {
                    this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfLine
                            + this.outputData1.str[j];
                }
            }
            // Without repeating fields the loop stops after the first row it emits.
            if (fl == 0) {
                break;
            }
        }
        this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfData;
    }

    /**
     * オプション形式1(繰り返しの有無で行を分ける)の文字列を作成する。<br>
     */
    private void formattype1() {
        // Lays the data out in str as row 0 with titles of non-repeating columns, row 1 with their
        // values, row 2 with titles of repeating columns, and from row 3 one line per fArray row,
        // where str[m+3] holds fArray row m+1.
        int fi = 0;
        int fmno;
        int m;
        int fo;

        // 文字列領域を初期化する。
        this.outputData1.str = new String[this.outputData1.repeatMax + 2];
        // Two extra slots cover the offset of 2 between str and fArray rows, up to str[repeatMax +
        // 1].
        for (int i = 0; i < this.outputData1.str.length; i++) {
            this.outputData1.str[i] = "";
        }

        while (true) {
            // データの最初のフィールド位置を検索する。
            fmno = fiReading(fi);
            if (0 <= fmno) {
                for (int j = 0; j <= this.field_all - 1; j++) {
                    if (fmno == this.outputData1.fDataNumber[this.outputData1.fDataNumber2[j]]) {
                        fo = this.outputData1.fDataNumber[this.outputData1.fDataNumber2[j]];
                        // 繰り返しの無いフィールドのヘッダは共通。
                        if (this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[j]] == 0) {
                            // 一行目
                            if (this.outputData1.str[0].length() > 0) {
                                // 区切り文字が必要な場合のみ印字する。
                                this.outputData1.str[0] = this.outputData1.str[0] + option.delimiter;
                            }
                            this.outputData1.str[0] = this.outputData1.str[0] + option.kakomimozi
                                    + ins_space(this.outputData1.fArray[0][fo - 1])
                                    + option.kakomimozi;
                            // 二行目
                            if (this.outputData1.str[1].length() > 0) {
                                // 区切り文字が必要な場合のみ印字する。
                                this.outputData1.str[1] = this.outputData1.str[1] + option.delimiter;
                            }
                            // The delimiter test looks at the text built so far, so with an empty
                            // kakomimozi and an empty first value no delimiter is added before the
                            // next field.
                            this.outputData1.str[1] = this.outputData1.str[1] + option.kakomimozi
                                    + ins_space(this.outputData1.fArray[1][fo - 1])
                                    + option.kakomimozi;
                        } else if (this.outputData1.fArrayRepeat[this.outputData1.fDataNumber2[j]] != 0) {

                            int start = 0;

                            // Repeating columns skip the first block of rows when there are more
                            // than repeat_p + 2 rows, matching the start row used when printing
                            // below.
                            if (this.outputData1.repeatMax - 2 > this.repeat_p) {
                                start = 1 + this.repeat_p;
                            }

                            // 繰り返し項目の場合はヘッダ情報に項目IDを見出しとし、項目データを続ける。
                            for (m = start; m <= (this.outputData1.repeatMax - 2); m++) {
                                // 三行目以降(繰り返しデータ印字)
                                if (m == start) {
                                    // The column title goes into row 2 only once, on the first
                                    // pass of the loop.
                                    if (this.outputData1.str[2].length() > 0) {
                                        // 区切り文字が必要な場合のみ印字する。
                                        this.outputData1.str[2] = this.outputData1.str[2] + option.delimiter;
                                    }
                                }
                                if (m == start) {
                                    this.outputData1.str[2] = this.outputData1.str[2] + option.kakomimozi
                                            + ins_space(this.outputData1.fArray[0][fo - 1])
                                            + option.kakomimozi;
                                }
                                if (m >= start) {
                                    if (this.outputData1.str[m + 3].length() > 0) {
                                        // 区切り文字が必要な場合のみ印字する。
                                        this.outputData1.str[m + 3] = this.outputData1.str[m + 3] + option.delimiter;
                                    }
                                    this.outputData1.str[m + 3] = this.outputData1.str[m + 3] + option.kakomimozi
                                            + ins_space(this.outputData1.fArray[m + 1][fo - 1])
                                            + option.kakomimozi;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                break;
            }
            fi++;
        }

        this.outputData1.QROutputData = "";

        // 繰り返しの無いフィールドであれば印字(ヘッダも含む)。
        if (this.outputData1.str[0].length() > 0) {
            // Non-repeating part: an optional header line, then the value line, with endOfLine
            // after it only if a repeating part follows.
            if (option.header) {
                this.outputData1.QROutputData = this.outputData1.str[0] + option.endOfLine;
            }
            this.outputData1.QROutputData = this.outputData1.QROutputData + this.outputData1.str[1];
        }

        // 繰り返しの有るフィールドあれば印字(ヘッダも含む)。
        if (this.outputData1.str[2].length() > 0) {
            if (this.outputData1.str[0].length() > 0) {
                this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfLine;
            }
            // ヘッダを印字する場合。
            if (option.header) {
                this.outputData1.QROutputData = this.outputData1.QROutputData + this.outputData1.str[2] + option.endOfLine;
            }
            // 繰り返しデータの印字
            int start = 3;

            // データ内繰り返しの出力単位。
            if (isCompatible(COMPATIBLE_HEADER)) {
                if (this.outputData1.repeatMax - 2 > this.repeat_p) {
                    // Both compatibility settings use the same start, 4 + repeat_p, which is the
                    // str row holding fArray row 1 + repeat_p.
                    start = 4 + this.repeat_p;
                }
            } else {
                if (this.outputData1.repeatMax - 2 > this.repeat_p) {
                    start = 4 + this.repeat_p;
                }
            }

            for (int j = start; j <= (this.maxRepeatCnt + 2); j++) {
                // limit is an fArray row, so it is shifted by 2 to match the str row holding that
                // data.
                if (limit >= 0 && j != limit + 2) {
                    continue;
                }
                // Rows are separated by endOfLine only when onlyInRecord is clear.
                if (j > start && !onlyInRecord) {
                    this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfLine;
                }
                this.outputData1.QROutputData = this.outputData1.QROutputData + this.outputData1.str[j];
            }
            this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfData;
        } else {
            // endOfData is appended whether or not any repeating fields exist.
            this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfData;
        }
    }

    /**
     * オプション形式2(カンマ区切り)の文字列を作成する。
     * 
     * @throws Exception
     *         フィールド名とデータの文字列作成のエラー時
     */
    private void formattype2() throws Exception {
        // Builds one header line and one data line directly from the field buffers, one item per
        // buffer, without fArray; fields appear in field order, and fieldIndex only decides which
        // of them are included.
        int fi = 0;
        int rc;
        int fmno;
        int m;
        FieldData fd;
        FieldBuffer fb;
        boolean delim = false;
        int f;

        this.outputData1.line = "";
        this.outputData1.header = "";

        // データ内繰り返し対応。
        for (f = 0; f <= this.fld_num - 1; f++) {
            fd = fdReading(f);
            rc = getRpCnt(fd);

            // データ情報を抜き出す。
            for (fi = 0;; fi++) {
                // データの最初のフィールド番号を得る。
                fmno = fiReading(fi);
                // The scan ends at the first negative entry or at the first entry equal to this
                // field's column, so each field is emitted at most once.
                if (0 <= fmno) {
                    if (fmno != this.outputData1.fDataNumber[f]) {
                        // フィールド番号以外の処理は行なわない。
                        continue;
                    }
                    // 繰り返しの数分、引数を生成する。
                    for (m = 0; m <= rc; m++) {
                        // A field with repeat count n yields n+1 items, each headed by the same
                        // field name, so names repeat in the header.
                        fb = fbReading(f, m);

                        // データが複数ある場合はデリミタを付加する。
                        if (true == delim) {
                            // delim turns true after the first item overall, so a delimiter
                            // precedes every later item across all fields.
                            this.outputData1.header = this.outputData1.header + option.delimiter;
                            this.outputData1.line = this.outputData1.line + option.delimiter;
                        }
                        if (false == delim) {
                            delim = true;
                        }
                        // ヘッダを設定する。
                        this.outputData1.header = this.outputData1.header + option.kakomimozi
                                + ins_space(fd.Base.strFieldName) + option.kakomimozi;
                        // データを設定する。
                        String data = (fb.strImage != null) ? fb.strImage.getFullString() : "";
                        // QR codes pass each value through getBinaryData, as in f_buffer_read.
                        if (DATATYPE_QRCODE == this.outputData1.dataType) {
                            data = getBinaryData(data);
                        }
                        this.outputData1.line = this.outputData1.line + option.kakomimozi + ins_space(data)
                                + option.kakomimozi;
                    }
                } else {
                    break;
                }
                break;
            }
        }
        // Without a header, QROutputData keeps the value init gave it, and the data line is
        // appended to that.
        if (option.header) {
            this.outputData1.QROutputData = this.outputData1.header + option.endOfLine;
        }
        this.outputData1.QROutputData = this.outputData1.QROutputData + this.outputData1.line;
        this.outputData1.QROutputData = this.outputData1.QROutputData + option.endOfData;
    }

    /**
     * オプション形式3(項目名=値)の文字列を作成する。<br>
     */
    private void formattype3() {

        // Builds name=value lines per fArray row for a text frame and, for each data row, a map
        // from title to value handed to resolveFieldData; item.original must be a
        // BasicPropTextFrame for the cast.
        this.doLoggingByPreludeFormattype();

        BasicPropTextFrame textFrame = (BasicPropTextFrame) this.item.original;
        boolean isFormCopyIVS = textFrame.isFormCopyIVS;

        Collection<FieldBaseData> fieldList = new ArrayList<FieldBaseData>();
        Map<String, ClusteredString>[] maps = null;

        int fmno;
        FieldData fd;
        CharSequence[][] fArray = this.outputData1.fArray;
        String[] str = this.outputData1.str;
        String kakomimozi = this.option.kakomimozi;
        String delimiter = this.option.delimiter;
        String eq = this.option.eq;
        int m;
        int fo;
        int fn;
        String s = null;
        StringBuilder sb = new StringBuilder(64);
        boolean isinit = false;
        boolean initMap = false;
        int fieldOrder = 0;
        int maxRepeatCnt = this.maxRepeatCnt;
        int field_all = this.field_all;
        int j;
        // Columns are visited in fieldIndex order until the first negative entry; maps is
        // allocated only once a column exists.
        for (;;) {
            // データの最初のフィールド位置を検索する。
            fmno = this.fiReading(fieldOrder);
            if (0 > fmno) {
                break;
            }
            if (!initMap) {
                maps = new Map[str.length];
                initMap = true;
            }
            // Each column is taken from the first expanded position whose field maps to it; fo
            // then becomes the zero-based column.
            for (j = 0; field_all > j; j++) {
                fn = this.outputData1.fDataNumber2[j];
                fo = this.outputData1.fDataNumber[fn];
                if (fmno != fo) {
                    continue;
                }
                fd = fdReading(fn);
                fo--;
                CharSequence title = fArray[0][fo];
                // s carries the header built so far; with kakomimozi Q and titles A and B it
                // becomes QAQ, the delimiter, then QBQ.
                if (0 != fieldOrder) {
                    sb.append(s).append(delimiter);
                }
                // ヘッダ項目を設定する。
                s = sb.append(kakomimozi).append(title).append(kakomimozi).toString();
                sb.setLength(0);
                if (0 < getRpCnt(fd) || 0 < this.outputData1.fArrayRepeat[fn]) {
                    isinit = true;
                }
                Object title2 = null;
                CharSequence cstr2;
                Map<String, ClusteredString> fieldMap;
                for (m = 0; m <= maxRepeatCnt; m++) {
                    // Non-repeating columns reuse their row 1 value on every later row.
                    if (1 < m && 0 == this.outputData1.fArrayRepeat[fn]) {
                        fArray[m][fo] = fArray[1][fo];
                    }
                    // 区切り文字を付加する。
                    if (0 != fieldOrder) {
                        sb.append(str[m]).append(delimiter);
                    }
                    cstr2 = fArray[m][fo];
                    // With eq as = and kakomimozi as ', a value x under title NAME gives NAME='x';
                    // for the first column the row is started afresh, replacing what str held.
                    str[m] = sb.append(title).append(eq).append(kakomimozi).append(cstr2).append(kakomimozi).toString();
                    sb.setLength(0);
                    // Row 0 is the title row, so maps exist only for data rows; title and value
                    // must be a String and a ClusteredString for these casts.
                    if (0 < m) {
                        fieldMap = maps[m];
                        if (null == fieldMap) {
                            maps[m] = fieldMap = getFieldMap(isFormCopyIVS);
                        }
                        fieldMap.put((String) title, (ClusteredString) cstr2);
                    }
                }
                fieldList.add(fd.Base);
                break;
            }
            fieldOrder++;
        }

        // 項目が無い場合
        if (!initMap) {
            // With no column selected the output is only endOfData, and the frame gets an empty
            // map whose kind depends on isFormCopyIVS.
            this.outputData1.QROutputData = option.endOfData;
            textFrame.ivsFieldData = (true != isFormCopyIVS) ? FormeAccess.EMPTY_MAP : Collections.EMPTY_MAP;
            return;
        }

        // データの編集
        this.outputData1.header = s;

        boolean header = this.option.header;
        String result = (true == header && null != s) ? s : null;

        // Output starts at row repeat_p + 1 when there are more than repeat_p + 2 rows, else at
        // row 1; with repeatMax 7 and repeat_p 2 it starts at row 3.
        int start = this.repeat_p;
        int repeatMax = this.outputData1.repeatMax;
        int lmt = this.limit;
        String endOfLine = this.option.endOfLine;
        boolean first = true;
        // 第二要素から繰り返し数。
        if (repeatMax - 2 > start) {
            start++;
        } else {
            // 繰り返し項目がない場合は第２項目まで。
            start = 1;
        }
        for (j = start; repeatMax - 1 >= j; j++) {
            // 部分印字
            if (-1 >= lmt || lmt == j) {
                // Without a header, row 1 becomes the result outright, with no leading endOfLine.
                if ((1 == j) && (true != header)) {
                    if (true != header) {
                        result = str[j];
                    }
                } else {
                    if (first) {
                        // The first line is appended to any earlier result after endOfLine. If result was
                        // null because the header is off, the output begins with a line break.
                        if (null != result) {
                            sb.append(result);
                        }
                        result = sb.append(endOfLine).append(str[j]).toString();
                        first = false;
                    } else {
                        result = sb.append(result).append(endOfLine).append(str[j]).toString();
                    }
                    sb.setLength(0);
                }
                // Only the first emitted row's map reaches resolveFieldData; initMap is reused as
                // a once-only flag.
                if (initMap) {
                    // 選択引数出力。
                    this.resolveFieldData(fieldList, maps[j], isFormCopyIVS);
                    initMap = false;
                }
                // When no selected field repeats, only the first emitted row is output.
                if (!isinit) {
                    break;
                }
            }
        }

        // A null result, when the header is off and no row was emitted, leaves only endOfData.
        String data = (null != result) ? result.concat(option.endOfData) : option.endOfData;
        this.doLoggingByEpilogueFormattype(data);
        this.outputData1.QROutputData = data;
    }

    /**
     * 項目インデックス。<br>
     * 
     * @param index インデックス
     * @return インデックス
     */
    private int fiReading(int index) {
        // Entries are 1-based column numbers; callers stop at the first negative one, so the array
        // must contain one before its end.
        return (this.fieldIndex[index]);
    }
    
    /**
     * 項目情報。<br>
     * 
     * @param index インデックス
     * @return 項目
     */
    private FieldData fdReading(int index) {
        return fields[index];
    }
    
    /**
     * 項目繰り返し回数。<br>
     * 
     * @param fd 項目情報
     * @return 項目繰り返し回数
     */
    private int getRpCnt(FieldData fd) {
        int rc;
        // XML forms, unless compatibility bit 1 is set, store one more than the repeat count, so
        // it is lowered by one and clamped at 0: nRpCnt 3 gives 2, and 0 gives 0.
        if (useXML) {
            if (isCompatible(COMPATIBLE_XML_REPEAT)) {
                // 従来通りに登録された項目繰り返し回数を返す。
                rc = fd.nRpCnt;
            } else {
                // XML繰り返しにおいて、項目繰り返し回数は1少ない。
                rc = fd.nRpCnt - 1;
                if (0 > rc) {
                    rc = 0;
                } 
            }
        } else {
            rc = fd.nRpCnt;
        }
        return rc;
    }

    /**
     * フィールドバッファ。<br>
     * 
     * @param fieldIdx フィールドのインデックス
     * @param bufIdx バッファのインデックス
     * @return フィールドバッファ
     */
    private FieldBuffer fbReading(int fieldIdx, int bufIdx) {
        // Callers pass buffer indexes from 0 up to the field's repeat count.
        return fields[fieldIdx].Buff[bufIdx];
    }

    /**
     * 文字列をそのまま返す。
     * 
     * @return データ文字列
     */
    private CharSequence ins_space(CharSequence str0) {
        return (str0);
    }

    /**
     * エラーチェックを行う。<br>
     * 
     * @param errcode
     *            エラーコード
     * @return 読み込み時のエラーチェック結果。true：エラーあり false：エラーなし
     */
    private boolean check_err(int errcode) {
        // Only DATA_IS_EMPTY depends on state; the other four listed codes always report an error,
        // and any other code never does.
        boolean rc = false;

        // データ無しエラー
        if (errcode == DATA_IS_EMPTY) {
            if (this.outputData1.QROutputData == null || this.outputData1.QROutputData.length() <= 0) {
                rc = true;
            }
            // 繰り返しエラー
        } else if (errcode == REPEAT_IS_PLURAL) {
            rc = true;
            // フィールド名解析エラー
        } else if (errcode == FIELD_NAME_READ_ERROR) {
            rc = true;
            // バッファ解析エラー
        } else if (errcode == FIELD_BUFF_READ_ERROR) {
            rc = true;
            // 配列データ作成エラー
        } else if (errcode == ARRAY_CONVERT_ERROR) {
            rc = true;
        }
        return (rc);
    }

    /**
     * アイテムの getBinaryData を呼び出し、文字列をBinaryデータ用に変換する。<br>
     * 
     * @param str 文字列データ
     * @return Binary形式に変換された文字列データ
     */
    protected String getBinaryData(String str) {
        String r = null;
        // str must not be null, as its class drives the lookup; callers pass an empty string for
        // missing images. getDeclaredMethod finds only a getBinaryData(String) declared on the
        // item's own class, and if lookup or call fails the result is null.
        Class<?>[] params = { str.getClass() };
        try {
            Method methodB = item.getClass().getDeclaredMethod("getBinaryData", params);
            Object[] objectsB = { str };
            r = (String) methodB.invoke(item, objectsB);
        } catch (NoSuchMethodException e) {
            // nop.
        } catch (InvocationTargetException e) {
            // nop.
        } catch (IllegalAccessException e) {
            // nop.
        }
        return r;
    }

    /**
     * 値変換の互換性があるかどうか。
     * 
     * @param test
     *            対象
     * @return true:互換性あり
     */
    private boolean isCompatible(int test) {
        // Bit test against the Barcode.Dim2Barcode.Compatible property: 1 keeps stored XML repeat
        // counts, 2 the older start row and joining in format 0, 4 the older inner-repeat layout;
        // a setting of 5 enables the first and third.
        return ((this.compatible & test) != 0);
    }

    /**
     * Hook called by formattype3 with the field bases and the first emitted row's map; does
     * nothing here.
     */
    @Deprecated
    protected void resolveFieldData(Collection<FieldBaseData> fieldList, Map<String, ClusteredString> fieldMap, boolean isFormCopyIVS) {
        //nop
    }

    /**
     * Supplies the per-row map that formattype3 fills with title to value entries; returns null
     * here.
     */
    @Deprecated
    protected Map<String, ClusteredString> getFieldMap(boolean isFormCopyIVS) {
        return null;
    }

    /**
     * Hook run at the start of formattype3; does nothing here.
     */
    protected void doLoggingByPreludeFormattype() {
        //nop
    }

    /**
     * Hook given the final format 3 string just before it is stored in QROutputData; does nothing
     * here.
     */
    protected void doLoggingByEpilogueFormattype(String data) {
        //nop
    }

    /**
     * 二次元バーコード生成用のクラスを再利用可能にするための初期化を行う。
     * @param form フォーム情報
     * @param formatTextFrameData テキストフレームデータ
     */
    protected void reset(FormInfo form, TextFrameData formatTextFrameData) {
        // Prepares the creator for another text frame: item, field index, row limits and limit are
        // replaced, and all output tables and options are cleared, while the field table and
        // compatibility settings from the constructor are kept; init refills the options through
        // option_store.
        this.item = formatTextFrameData;

        this.fieldIndex = formatTextFrameData.getFieldIndex();

        onlyInRecord = formatTextFrameData.Base.onlyInRecord;

        limitLevel = formatTextFrameData.Base.limitLevel;

        // limit is reset only here, so a row limit found in Fdata_to_Farray otherwise carries into
        // later calls.
        this.limit = -1;

        // 出力用データ域の初期化
        this.outputData1.fData = null;
        this.outputData1.fArrayFieldMax = 0;
        this.outputData1.fArray = null;
        this.outputData1.fArrayRepeat = null;
        this.outputData1.repeatMax = 0;
        this.outputData1.fDataNumber = null;
        this.outputData1.fDataNumber2 = null;
        this.outputData1.str = null;
        this.outputData1.line = null;
        this.outputData1.header = null;
        this.outputData1.QROutputData = null;

        // オプションの初期化
        this.option.format = 0;
        this.option.delimiter = null;
        this.option.header = false;
        this.option.kakomimozi = null;
        this.option.endOfLine = null;
        this.option.endOfData = null;
        this.option.eq = "=";
    }

    /**
     * オプション設定クラスです。<br>
     */
    protected class Option {
        /**
         * 形式オプション
         */
        public int format;

        /**
         * Text placed between items within a line.
         */
        public String delimiter;

        /**
         * Whether the header line is output.
         */
        public boolean header;

        /**
         * String written before and after each name and value.
         */
        public String kakomimozi;

        /**
         * Text placed between output lines.
         */
        public String endOfLine;

        /**
         * Text appended at the very end of the result.
         */
        public String endOfData;

        /**
         * eq文字列
         */
        public String eq = OPTION_EQ;
    }

    /**
     * 二次元コードアイテム用の出力データクラス。<br>
     */
    private class OutputData {
        /**
         * フィールド名と値のデータリスト。
         */
        public CharSequence[][] fData;

        /**
         * 重複しないフィールドの数(配列の列数 - 1)。
         */
        public int fArrayFieldMax;

        /**
         * 文字列領域として使用される配列。
         */
        public CharSequence[][] fArray;

        /**
         * 配列の列ごとの繰り返し数。
         */
        public int[] fArrayRepeat;

        /**
         * 文字列領域として使用される配列の大きさ。
         */
        public int repeatMax;

        /**
         * 各フィールドに対応する列の番号(１から始まる)。
         */
        public int[] fDataNumber;

        /**
         * 繰り返しを展開した位置ごとのフィールド番号。
         */
        public int[] fDataNumber2;

        /**
         * 文字列領域。
         */
        public String[] str;

        /**
         * Data line built by formattype2.
         */
        public String line;

        /**
         * ヘッダ行文字列領域。<br>
         */
        public String header;

        /**
         * QRコード生成用データ。<br>
         */
        public String QROutputData;

        /**
         * データタイプ
         */
        public final byte dataType;
        
        /**
         * Stores one of the DATATYPE constants, all of which fit in a byte.
         */
        protected OutputData(int type) {
            this.dataType = (byte) type;
        }
    }

}
