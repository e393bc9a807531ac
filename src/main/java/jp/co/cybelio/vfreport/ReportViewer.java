/*
 * Turns report pages into output through VfrReportViewerDriver. Each form file's boxes, lines and
 * texts are collected once into an overlay. Each page's boxes, lines and bitmaps go into an
 * RVFormPage, and its texts go into a row and column matrix. At page end, page and form formats
 * are found by content or registered, then selected, and the text rows are written. The call order
 * is initPrinter, startJob, formSetup, then pageOut for each page, then endJob. startJob creates
 * fCurPageForm and the page format history, which formSetup and page output fill and read.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import jp.co.cybelio.io.TemporaryFile;

/**
 * VFreportの帳票データを作成するVfrPrintDriverクラス。
 *
 */
public class ReportViewer extends VfrPrintDriver {

    /** ＣＶＳのID記録用 */
    public static final String cvsid = "$Revision: 5.2 $";

    /** プリンタドライバ */
    private VfrReportViewerDriver fDriver;
    /**
     * Profile properties from initPrinter; they supply the resolution, the record length, the
     * repeat count and the text output flags.
     */
    private DriverProperties fProps;

    /** スプーラ */
    private VfrSpooler fSpooler;

    /** 帳票定義解析の精度 */
    private int fResolution;

    /** フォームファイル名 */
    private String fFormFile;

    // フォームの登録状態を示すフラグ
    private boolean fEntryForm;

    // フォームフォーマット名
    private String fFormName;

    // ページフォーマット名
    private String fPageName;

    // 用紙の指定
    private int fPaper;

    /** 用紙の向き */
    private int fOrient;

    /** 文字印字の向き */
    private int fDirection;

    /** 有効印字範囲判定誤差 */
    private double fPermissibleRange = 5;

    /** 用紙サイズＸ */
    private int fPaperSizeX = -1;

    /** 用紙サイズＹ */
    private int fPaperSizeY = -1;


    /** 帳票オーバーレイ・テーブル */
    private RVFormOverlayTable fOverlayTable;

    /** フォーム図形情報リスト */
    private RVGraphicData fGraphicData;

    /** テキスト記述情報リスト */
    private RVTextData fTextData;

    /** 帳票オーバーレイファイルテーブルのインデックス */
    private int fOverlayIndex;

    /** フォーム記述情報テーブル */
    private RVFormPage fCurrentFormData;

    /** テキスト記述情報テーブル */
    private RVTextPage fCurrentPageData;

    /** フォーム・フォーマット・テーブル (Form Format Table) */
    private RVFormFormatTable fFormTable;


    /** ページ・フォーマット・テーブル (Page Format Table) */
    private RVPageFormatTable fPageTable;

    /** テキスト・フィールド・タイプ (TextItem Field Type) */
    private int fFieldType;

    /** ページフォーム有効印字領域の行数のテーブル */
    private int[] fRowTable;

    /** ページフォーマットの縦方向の行数 */
    private int fRowCount;

    /** テキストファイルの出力処理対象フラグ */
    private boolean fOutputText;

    /** RVBシーケンスデータ １レコード長 */
    private int fRecordLength;

    /** RVBシーケンスデータ 現在設定されている１レコード長 */
    private int fCurRecordLength;

    /** 繰り返し文字の連続数 */
    private int fRepeatCharNum;

    /** 白文字の出力設定フラグ */
    private boolean fOutputBrightChar;

    /** LPI表現 (DPIから変換されたもの) */
    private double fLPI;

    /** ドットベースの1行の長さ */
    private double fLPIDot;

    /** ページフォーム設定の履歴テーブル */
    private Vector fPageFormTable;

    /** 現在のページフォーム設定 {行ピッチ, 行数 } */
    private int[] fCurPageForm;

    /** ページテキスト設定情報 */
    private PageFormMatrix fPageText;

    /** アンダーラインの出力設定フラグ */
    private boolean fUnderBaseline;

    /** テキスト印字のベースラインを行ピッチに合わせるかを指定するフラグ
        false = ベースラインを合わせない, true = ベースラインを合わせる */
    private boolean fTextAdjustField;

    /** ベースラインを行ピッチに合わせる閾値 (指定したポイント数以下なら適用) */
    private int fTextAdjustThreshold;

    /** 段落印字モード */
    private int fParagraphOutput;


    //===== 製品・ドライバに関連する定数 =====
    /** ドライバの識別名称 */
    private static final String MASINE_NAME = "ReportViewer";

    /** ドライバの解像度 */
    private static final int MASINE_RESOLUTION = 240;

    /** ＣＶＳ開発版番号 */
    private static final String DEVELOP_VERSION = "$Revision: 5.2 $";


    //===== RVBシーケンスデータに関連する定数 =====
    /** デフォルトの１レコード長 */
    private static final int DEF_MAX_TEXT_RECORD = 133;

    /** １個のスペース文字で表現する繰り返し文字の連続数のデフォルト値 */
    private static final int DEF_REPEAT_CHAR_NUM = 10;


    /** スペースを指定する各文字の数値 (半角スペース, 全角スペース) */
    private static final byte[][] SPACE_CHARACTER_TABLE = new byte[][] {{ 0x20 }, { (byte)0x81, 0x40 }};


    /** 行ピッチを示すfCurPageFormの添字 */
    private static final int ROW_PITCH_IDX = 0;

    /** 行数を示すfCurPageFormの添字 */
    private static final int ROW_COUNT_IDX = 1;


    /**
     * ドライバの識別名称を返す。 <BR>
     *
     * @return  ドライバの識別名称
     */
    public String getName() {
        // A fixed identifier, independent of the profile.
        return MASINE_NAME;
    }


    /**
     * ドライバの解像度を返す。 <BR>
     *
     * @return  ドライバの解像度
     */
    public int getResolution() {
        
    	// Returns the resolution read from the profile in initPrinter, not MASINE_RESOLUTION;
    	// before initPrinter runs this is 0.
    	return fResolution;
    }


    /**
     * 開発版番号を返す。 <BR>
     *
     * @return  開発版番号
     */
    public String getVersion() {
        // Returns the same revision string that cvsid holds.
        return DEVELOP_VERSION;
    }


    /**
     * プリンタ ドライバを初期化する。 <BR>
     *
     * @param spooler   プリンタの動作状態を格納するスプーラ
     * @param props     プロファイルの情報
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {

    	// The output driver is built from the spooler and the inherited DoubleByteCharacter
    	// setting, so every later output call assumes initPrinter has run.
    	fDriver = new VfrReportViewerDriver(spooler, DoubleByteCharacter);
        fProps = props;
        fResolution = fProps.getResolution();

        //--- スプーラ ---
        fSpooler = spooler;

        // The record length is clamped: values under 10 fall back to 133 and values over 500
        // become 500, so 5 gives 133, 600 gives 500 and 200 is kept.
        fRecordLength = fProps.getProperty("RecordLength", DEF_MAX_TEXT_RECORD);
        if (fRecordLength < 10) {
            fRecordLength = DEF_MAX_TEXT_RECORD;
        } else if (fRecordLength > 500) {
            fRecordLength = 500;
        }
        fDriver.setRecordLength(fRecordLength);


        // Passed to outputMixedTextData for every text field in writeTextData.
        fRepeatCharNum = fProps.getProperty("RepeatCharacterNum", DEF_REPEAT_CHAR_NUM);

        // Flags compare against the exact string "True", so "true" or "TRUE" count as false.
        fOutputBrightChar = fProps.getProperty("OutputBrightChar", "False").equals("True");

        fUnderBaseline = fProps.getProperty("FieldBaseUnderline", "False").equals("True");

        fTextAdjustField = fProps.getProperty("TextBaseAdjustField", "True").equals("True");
        // Font point limit at and below which form text is snapped to the nearest row baseline in
        // entryFormFormat.
        fTextAdjustThreshold = fProps.getProperty("TextAdjustThreshold", 48);

        // Bit 1 adds a dummy half-width space at the head of each form row, and bit 2 adds a
        // full-width space at the head of each text row; the default 3 sets both.
        fParagraphOutput = fProps.getProperty("ParagraphOutputMode", 3);

        // This assignment overrides the FieldBaseUnderline property read above.
        fUnderBaseline = true;


        // The overlay table and the form format table live for the whole driver, so forms and
        // formats are reused across jobs.
        fOverlayTable = new RVFormOverlayTable();

        fCurrentFormData = new RVFormPage();
        fCurrentPageData = new RVTextPage();

        fFormTable = new RVFormFormatTable();
    }


    /**
     * プリンタを終了状態にする。 <BR>
     */
    public void quitPrinter() {
    }


    /**
     * プリンタをリセットする。 <BR>
     */
    public void resetPrinter() {

    }


    //===== 印刷時の操作 =====

    /**
     * プリンタに印刷の開始を告げる。 <BR>
     */
    public void startJob() {

        // If the spooler has no spool file and a temp directory exists, a temporary ".spl" file is
        // created and handed back to the spooler.
        File spoolFile = fSpooler.getSpoolFile();
        try {
            if (spoolFile == null && TemporaryFile.getTempDir() != null) {
                File file = TemporaryFile.createTempFile("fgl", ".spl", spoolFile);
                spoolFile = file;
                fSpooler.setSpoolFile(spoolFile);
            }
            fDriver.outputJobStart();

        } catch (Exception e) {
            // Any failure is only logged, and the job carries on.
            super.debugPrint("startJob error!!:" + e);
        }

        // Reset on every job, after the try block so they exist even on failure; formSetup writes
        // fCurPageForm and entryPageFormat reads the history, so startJob must come first.
        fPageFormTable = new Vector();
        fCurPageForm = new int[2];
    }


    /**
     * プリンタに印刷の終了を告げる。 <BR>
     */
    public void endJob() {
        // Only closes the job in the output driver; the page format history stays until the next
        // startJob.
        fDriver.outputJobEnd();
    }


    //=====================
    // 登録系のメソッド実装
    //=====================

    /**
     * プリンタ ドライバの出力領域を初期化する。 (Vfrパッケージ限定) <BR>
     */
    protected void formSetup() {

        // フォームファイル名
        this.fFormFile = fForm.getFormFileName();

        // The overlay key is the file's base name up to its first dot, for example "a.b.frm" gives
        // "a"; a name with no dot makes substring throw.
        if (this.fFormFile != null) {
            // フォームファイル名は、ディレクトリ名を除いたフォームファイル名
            // (拡張子を含む)のメインフォーム名から拡張子を除いたもの
            String basename = (new File(fFormFile)).getName();
            fFormFile = basename.substring(0, basename.indexOf("."));
        }

        // 用紙の指定
        fPaper = fForm.getMainForm().getSize();

        // 用紙の向き
        fOrient = fForm.getMainForm().getDir();

        // The returned size is not used; paper width and height come from Lips50ValueConvert
        // below.
        fForm.getPaperSize(fPaper, fOrient);

        // 用紙サイズＸ
        fPaperSizeX = Lips50ValueConvert.convertPaperSizeX(fPaper, fOrient);

        // 用紙サイズＹ
        fPaperSizeY = Lips50ValueConvert.convertPaperSizeY(fPaper, fOrient);


        // Maps alignment values 1 to 3 to themselves and any other value to 0.
        int gridalign;
        switch(gridalign = fForm.getEditorInfo().getGridAlignment()) {
            case 1:
                gridalign = 1;
                break;

            case 2:
                gridalign = 2;
                break;

            case 3:
                gridalign = 3;
                break;

            default:
                gridalign = 0;
                break;
        }

        // Grid height index 10 means the height is taken as an integer n and LPI becomes 400/n, so
        // n = 50 gives 8; a parse failure or a zero also falls back to 400/50.
        if (fForm.getEditorInfo().getGridHeightIndex() == 10) {
            try {
                int i = Integer.parseInt(fForm.getEditorInfo().getGridHeight2());
                fLPI = 400D / i;
            } catch(Exception ex) {
                fLPI = 400D / 50;
            }

        } else {
            // Otherwise the grid height string is read directly as lines per inch; a non-numeric
            // value throws here.
            fLPI = Double.parseDouble(fForm.getEditorInfo().getGridHeight());
        }

        // 行ピッチ (ドット)
        fCurPageForm[0] = (int)((double)fResolution / fLPI + 0.5f);

        // 行ピッチから実際のLPIと行数を算出
        fLPI = (double)fResolution / (double)fCurPageForm[0];
        // The pitch is rounded to whole dots and fLPI is recomputed from it, so at resolution 240
        // and 6 LPI the pitch is (240/6 + 0.5) = 40 and fLPI stays 6.
        double page_size= fPaperSizeY;
        // The row count adds fPermissibleRange before dividing, so a 3000-dot page at pitch 40
        // gives (3000 + 5) / 40 = 75 rows. On the first call the range is the initial 5, and later
        // calls see the half-pitch value set below.
        fCurPageForm[1] = (int)((page_size + fPermissibleRange) / fCurPageForm[0]);

        // Half a row pitch becomes the snap tolerance and one full pitch becomes fLPIDot; at pitch
        // 40 these are 20 and 40, used in entryFormFormat to snap Y coordinates to row boundaries.
        fPermissibleRange = fResolution / fLPI / 2;
        fLPIDot = fResolution / fLPI;

        // 文字印字の向き
        fDirection = -1;
    }


    /**
     * フォーム出力を行う。 (Vfrパッケージで限定) <BR>
     */
    protected void formOut() {
        // formOutStart decides whether this form file still needs an overlay. Only then are its
        // boxes, lines and texts collected into fGraphicData and fTextData, and formOutEnd stores
        // them.
        this.formOutStart();
        // 帳票定義情報の登録
        if (fEntryForm) {
            this.drawFormBoxes();
            this.drawFormLines();
            this.drawFormTexts();
        }
        this.formOutEnd();
    }

    /**
     * フォーム出力の開始処理を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void formOutStart() {

        // オーバーレイファイルテーブルに同じファイル名は存在するか
        if ((fOverlayIndex = fOverlayTable.find(fFormFile)) < 0) {
            // 同じファイルは存在しないので新たな登録が必要
            fEntryForm = true;

            // 図形情報の生成
            fGraphicData = new RVGraphicData();

            // テキスト記述情報の生成
            fTextData = new RVTextData();

        } else {
            // 同じファイル名が存在するので、登録しない
            fEntryForm = false;
        }
    }


    /**
     * フォーム出力の終了処理を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void formOutEnd() {
        // Only a new form stores an overlay; otherwise fOverlayIndex keeps the index that find
        // returned in formOutStart.
        if (fEntryForm) {
            // 新たなオーバーレイファイルのデータを登録
            RVFormOverlay overlayData =
                new RVFormOverlay(fFormFile, fGraphicData, fTextData);

            // The index returned by add is what entryFormFormat later uses to fetch this overlay.
            fOverlayIndex = fOverlayTable.add(overlayData);
        }
    }

    //===================================
    // ドライバへの機能対応/非対応の設定
    //===================================
    protected boolean canRegister(BoxDataAccess boxData) {
        // Every box, line and text is accepted for registration by this driver.
        return true;
    }
    protected boolean canRegister(LineDataAccess lineData) {
        return true;
    }
    protected boolean canRegister(TextDataAccess text) {
        return true;
    }

    //=====================
    // ページ出力系メソッド
    //=====================

    /**
     * ページ出力を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void pageOut() {
        // Graphics go into the per-page RVFormPage created in pageOutStart. Texts go into
        // fPageText, and pageOutEnd turns both into formats and text rows.
        pageOutStart();

        this.drawBoxes();
        this.drawLines();
        this.drawBitmaps();
        fOutputText = true;
        this.drawTexts();
        fOutputText = false;
        this.drawFields();

        this.pageOutEnd();
    }

    /**
     * ページ出力の開始処理を行う。 <BR>
     */
    public void pageOutStart() {
        // The form overlay is registered once per form file (formOutStart finds it afterwards);
        // pageOutEnd selects it.
        formOut();

        // ページフォーマットデータ (ページ毎に生成)
        fCurrentPageData = new RVTextPage();

        // フォームフォーマットデータ (ページ毎に生成)
        fCurrentFormData = new RVFormPage(8, fCurPageForm[0], fResolution);
        // The form file name is part of the page's form data, which fFormTable.find compares
        // against, so pages over different forms can still match different formats.
        fCurrentFormData.setFormFile(fFormFile);

        // ページテキスト設定 (ページ毎に生成)
        // 現在のページフォームの行数で生成する
        fPageText = new PageFormMatrix(fCurPageForm[1]);
    }


    /**
     * ページ出力の終了処理を行う。 <BR>
     */
    public void pageOutEnd() {
        // Page format comes first, then form format; both may emit registration sequences, which
        // must finish before the selects below.
        byte[] pageFormat = this.entryPageFormat();

        byte[] formFormat = entryFormFormat();

        // Formatが登録しなくても、記録は必要。
        // クリア&RecLen指定
        fCurRecordLength = 0;
        // Registration leaves the record length at fRecordLength, so it is set back to 0 before
        // the page and form selects and the text data.
        this.fDriver.outputSetResordLength(fCurRecordLength);

        this.fDriver.outputPageSelect(pageFormat);

        this.fDriver.outputFormSelect(formFormat);
        this.writeTextData();
    }

    /**
     * フォーム罫線の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawFormBox(BoxDataAccess box) {
        // 図形情報の登録
        fGraphicData.add(box);
    }


    /**
     * 罫線の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawBox(BoxDataAccess box) {
        // 図形情報の登録
        fCurrentFormData.add(box);
    }


    /**
     * フォーム線の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawFormLine(LineDataAccess line) {
        // 図形情報の登録
        fGraphicData.add(line);
    }


    /**
     * 線の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawLine(LineDataAccess line) {
        // 図形情報の登録
        fCurrentFormData.add(line);
    }


    /**
     * フォーム文字列の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawFormText(TextDataAccess textData) {
        byte[] text;
        try {
            // Text is encoded with the inherited encoding; on failure an empty byte array is
            // stored, so the entry still takes part in form output.
            text = textData.getStringObject().getBytes(getEncoding());
        } catch (Exception e) {
            super.debugPrint("!! Encoding Error !! drawText(): " + e);
            text = new byte[] { };
        }

        fFieldType = textData.getHanZen();

        // テキスト記述情報の登録
        int posX = textData.getPosX(fResolution);
        int posY = textData.getPosY(fResolution);
        // Stores raw resolution-based positions; entryFormFormat later rounds X to 8 dots and may
        // snap Y to a row baseline.
        RVTextBaseData textBase = new RVTextBaseData(
                                        text,
                                        posX,
                                        posY,
                                        textData.getEndPos(fResolution),
                                        textData.getPoint(),
                                        textData.getWSizeU(),
                                        textData.getHSizeU(),
                                        textData.getKind(),
                                        -1,
                                        DoubleByteCharacter);
        fTextData.add(textBase);
    }


    /**
     * 文字列の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawText(TextDataAccess textData) {
        // White text is dropped unless OutputBrightChar is "True", and vertical text (direction
        // not 0) is always dropped.
        if (textData.getBright() != 0 && !fOutputBrightChar) {
            super.debugPrint("drawText() : No output String (Text white character):\"" + textData.getStringObject() + "\"");
            return;
        }

        if (textData.getDir() != 0) {
            super.debugPrint("drawText() : No output String (Text vertical String):\"" + textData.getStringObject() + "\"");
            return;
        }

        byte[] text;
        try {
            text = textData.getStringObject().getBytes(super.getEncoding());
        } catch (Exception e) {
            super.debugPrint("!! Encoding Error !! drawText(): " + e);
            text = new byte[] { };
        }

        int fontsize = textData.getPoint();

        // vpos is the character height in dots from the point size; it sets the baseline and is
        // stored as the field's size.
        int vpos = Lips50ValueConvert.convertCharacterPoint(fontsize);

        // 文字列長の補正 (奇数バイト長ならスペースを1バイト付加する)
        byte[] stringByte;
        // Padding depends on both tests: if vpos/2 is not a multiple of 8 and the byte length is
        // odd, a 0x20 byte is appended. For example, a 3-byte string with vpos/2 = 10 gets 4
        // bytes.
        if ((vpos / 2 % 8 > 0) && (text.length % 2 == 1)) {
            stringByte = new byte[text.length + 1];
            System.arraycopy(text, 0, stringByte, 0, text.length);
            stringByte[stringByte.length - 1] = 0x20;

        } else {
            stringByte = new byte[text.length];
            System.arraycopy(text, 0, stringByte, 0, text.length);
        }

        // 全角 or 半角 (このマシンでは無視する)
        int zen = textData.getHanZen();
        int scaleW = textData.getKind();

        // ページ内での垂直方向の位置を算出 (文字の下辺基準)
        int baseline = textData.getPosY(fResolution) + vpos;
        // The row is the baseline rounded to the nearest pitch, minus one. With top Y 100, vpos 20
        // and pitch 40, the baseline is 120 and (120 + 20) / 40 - 1 = 2.
        int row = ((baseline + fCurPageForm[0] / 2) / fCurPageForm[0]) - 1;

        if (row < 0) {
            row = 0;
        }
        // 文字印字カラム位置
        int rem = 8;
        int halfColumn = 4;
        // The column is X rounded to the nearest 8-dot cell, so X = 13 gives (13 + 4) / 8 = 2.
        int col = (textData.getPosX(fResolution) + halfColumn) / rem;


        int fontid = Lips50ValueConvert.convertFontID(fontsize, scaleW, 0);

        ColumnField columnText =
            new ColumnField(col, fontid, stringByte, vpos);

        // ページテキストテーブルに文字列データを設定する
        fPageText.setField(row, columnText);
    }


    /**
     * 可変ピッチ文字列の印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawVariablePitchText(TextDataAccess textData) {
    }

    /**
     * ビットマップの印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawBitmap(BmpDataAccess bmpData) {
        // 画像情報の登録
        fCurrentFormData.add(bmpData);
    }

    /**
     * モノクロ・ビットマップの印刷を行う。 (Vfrパッケージ限定) <BR>
     */
    protected void drawMonochromeImage(int x, int y, int w, int h, int graySize,
                          int imgWidth, byte[] stringByte) {

    }

    //=========================================
    // 登録されたデータを変換するメソッド
    //========================================
    private int findPageForm(int[] form) {
        // Matches by content with Arrays.equals, so any earlier form with the same pitch and row
        // count is reused.
        for (int i = 0; i < fPageFormTable.size(); i++) {
            if (Arrays.equals((int[])fPageFormTable.elementAt(i), form)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the page format name, and sends the page format definition first if the current
     * pitch and row count have not been seen in this job.
     */
    private byte[] entryPageFormat() {

        // ページフォーマットを新規にすべきかどうか
        boolean forcelyEntry = false;

        // ページフォーマットの行数
        fRowCount = fCurPageForm[1];

        // ページフォーマットデータの登録
        int idx = findPageForm(fCurPageForm);
        if (idx < 0) {
            forcelyEntry = true;
            // A clone is stored because formSetup later overwrites fCurPageForm in place; storing
            // the array itself would change the recorded entry too.
            if (fPageFormTable.add(fCurPageForm.clone())) {
                idx = fPageFormTable.size() - 1;
            } else {
                super.debugPrint("!! Entry Error !! (Page Format data) ");
                idx = 0;
            }
        }

        // ページフォーマットデータの登録/選択
        // - 現在のページフォームデータを検索し、同じ内容のフォーマットがない場合は新規登録して選択状態にする。
        // - 現在のページフォームデータの内容が登録済みの内容と同じ場合はそれを再選択状態にする。
        String index = "0000000" + idx;
        // The name is "P" plus the index zero-padded to 7 digits, so index 3 gives "P0000003".
        byte[] pageFormat = fDriver.convertFormatName("P" + index.substring(index.length() - 7));

        if (forcelyEntry) {
            // ページフォーマットの登録
            fCurRecordLength = fRecordLength;
            fDriver.outputSetResordLength(fCurRecordLength);
            fDriver.outputPageFormatStart(pageFormat, fPaper, fOrient);
            fDriver.outputLogicalPageStart(pageFormat, 0, 0, 0, fPaperSizeX, fPaperSizeY);

            // Sized by the current row count; nothing shown reads it after this.
            fRowTable = new int[fRowCount];

            // Row attributes carry the pitch in dots and the row count, so text rows written later
            // are spaced by the same pitch used in drawText.
            fDriver.outputSetRawAtribute(0, fCurPageForm[0], fRowCount);
            fDriver.outputSetBaseline();
            fDriver.outputSetColumnAtribute(1, fRowCount);
            fDriver.outputLogicalPageEnd();
            fDriver.outputPageFormatEnd();
        }

        return pageFormat;
    }


    /**
     * Returns the form format name. If this page's form data is not yet in fFormTable, it first
     * emits a full form definition: overlay boxes, page boxes, overlay lines, page lines, overlay
     * images, page images, optional row-head spaces, then overlay texts.
     */
    private byte[] entryFormFormat() {

        /*
         * フォームフォーマットデータの登録
         */
        boolean forcelyEntry = false;                       // フォーマット新規登録フラグ

        // オーバーレイ固有のフォームフォーマットか調べる
        int formIndex = fFormTable.find(fCurrentFormData);
        // fFormTable dedupes across pages, so a page whose own boxes, lines and bitmaps match an
        // earlier page reuses that format without output.
        if (formIndex < 0) {
            // テーブルに同じフォーマットデータはないので登録
            formIndex = fFormTable.add(fCurrentFormData);
            forcelyEntry = true;
        }

        // フォームフォーマット名
        RVFormPage currentFormData = fFormTable.get(formIndex);
        byte[] formFormat = fDriver.convertFormatName(currentFormData.getFormName());

        if (forcelyEntry) {

            /*
             * フォームフォーマットの新規登録
             */

            // クリア&RecLen指定
            fCurRecordLength = fRecordLength;
            fDriver.outputSetResordLength(fCurRecordLength);

            // The overlay is the one from this page's formOut, chosen by fOverlayIndex.
            RVFormOverlay curOverlayData = fOverlayTable.get(fOverlayIndex);

            // フォームフォーマットの登録
            fDriver.outputFormFormatStart(formFormat, fPaper, fOrient);
            fDriver.outputLogicalFormStart(formFormat, 0, 0, 0, fPaperSizeX, fPaperSizeY);
            fDriver.outputSetMode();
            fDriver.outputSetSizeUnit();

            RVGraphicData graphicData;

            // フォーム罫線
            graphicData = curOverlayData.getGraphic();
            BoxDataAccess[] formBoxes = graphicData.getBoxTable();
            for (int i = 0; i < formBoxes.length; i++ ) {
                // X rounds to the nearest multiple of 8 dots, for example 13 becomes 16 and 11
                // becomes 8.
                int startX = ((formBoxes[i].getStartX(fResolution) + 4) / 8) * 8;

                // Y is snapped down to a row boundary after adding half a pitch. With range 20 and
                // pitch 40, a Y of 105 gives (125 / 40) = 3 rows, or 120.
                int startY = (int)((formBoxes[i].getStartY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                int endX = ((formBoxes[i].getEndX(fResolution) + 4) / 8) * 8;
                int endY = (int)((formBoxes[i].getEndY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawBox(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        formBoxes[i].getOutline(),
                                        formBoxes[i].getKind(),
                                        formBoxes[i].getWidth(),
                                        formBoxes[i].getRadius(fResolution),
                                        formBoxes[i].getCorner(),
                                        formBoxes[i].getPaint(),
                                        formBoxes[i].getGrayLevel());
            }

            // ページ固有の罫線
            BoxDataAccess[] uniqueBoxes = currentFormData.getBoxTable();
            // Page-unique boxes come after the overlay's boxes and use the same rounding.
            for (int i = 0; i < uniqueBoxes.length; i++) {
                int startX = ((uniqueBoxes[i].getStartX(fResolution) + 4) / 8) * 8;

                int startY = (int)((uniqueBoxes[i].getStartY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                int endX = ((uniqueBoxes[i].getEndX(fResolution) + 4) / 8) * 8;
                int endY = (int)((uniqueBoxes[i].getEndY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawBox(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        uniqueBoxes[i].getOutline(),
                                        uniqueBoxes[i].getKind(),
                                        uniqueBoxes[i].getWidth(),
                                        uniqueBoxes[i].getRadius(fResolution),
                                        uniqueBoxes[i].getCorner(),
                                        uniqueBoxes[i].getPaint(),
                                        uniqueBoxes[i].getGrayLevel());
            }

            // フォーム線
            LineDataAccess[] formLines = graphicData.getLineTable();
            // Lines use the same X rounding and Y row snapping as boxes.
            for (int i = 0; i < formLines.length; i++) {
                int startX = ((formLines[i].getStartX(fResolution) + 4) / 8) * 8;

                int startY = (int)((formLines[i].getStartY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                int endX = ((formLines[i].getEndX(fResolution) + 4) / 8) * 8;
                int endY = (int)((formLines[i].getEndY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawLine(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        formLines[i].getKind(),
                                        formLines[i].getWidth());
            }

            LineDataAccess[] uniqueLines = currentFormData.getLineTable();
            for (int i = 0; i < uniqueLines.length; i++) {
                int startX = ((uniqueLines[i].getStartX(fResolution) + 4) / 8) * 8;

                int startY = (int)((uniqueLines[i].getStartY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                int endX = ((uniqueLines[i].getEndX(fResolution) + 4) / 8) * 8;
                int endY = (int)((uniqueLines[i].getEndY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawLine(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        uniqueLines[i].getKind(),
                                        uniqueLines[i].getWidth());
            }


            // フォームイメージ
            BmpDataAccess[] formImage = graphicData.getBmpTable();
            for (int i = 0; i < formImage.length; i++) {
                // The image is named by its upper-cased base name up to the first dot, so
                // "logo.bmp" gives "LOGO"; a name without a dot makes substring throw.
                String bmpfile = (new File(formImage[i].getName())).getName();
                String newname = bmpfile.substring(0, bmpfile.indexOf("."));
                newname = newname.toUpperCase();
                int posX = ((formImage[i].getPosX(fResolution) + 4) / 8) * 8;

                int posY = (int)((formImage[i].getPosY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawImage(newname, posX, posY);
            }

            BmpDataAccess[] uniqueImage = currentFormData.getBmpTable();
            for (int i = 0; i < uniqueImage.length; i++) {
                String bmpfile = (new File(uniqueImage[i].getName())).getName();
                String newname = bmpfile.substring(0, bmpfile.indexOf("."));
                newname = newname.toUpperCase();
                int posX = ((uniqueImage[i].getPosX(fResolution) + 4) / 8) * 8;

                int posY = (int)((uniqueImage[i].getPosY(fResolution) + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;

                fDriver.outputDrawImage(newname, posX, posY);
            }

            // 段落印字モードのビット1が立っている場合は、
            // フォームの各行の先頭にダミーテキスト(半角スペース)を印字する
            if ((fParagraphOutput & 1) != 0) {
                // One dummy space per row, each at X 0, with its top at i times the pitch.
                for (int i = 0; i < fCurPageForm[1]; i++) {
                    int posX = 0;
                    int pitch = 0;
                    int endX = (int)(fLPIDot / 2);
                    // The base point scales one row pitch by 720 over the resolution; at pitch 40
                    // and resolution 240 this is 120.
                    int basePoint = (int)(fLPIDot / fResolution * 720D);

                    int posY = (int)(i * fLPIDot);
                    int kind = 0;
                    int zen = 0;
                    int scaleW = 1;
                    int scaleH = 1;
                    fDriver.outputDrawFormText(
                            posX, posY, endX, kind,
                            basePoint, zen,
                            pitch, scaleW, scaleH, pitch,
                            SPACE_CHARACTER_TABLE[0]);
                }
            }

            // フォームテキスト
            RVTextBaseData[] formTexts = curOverlayData.getText().getTextTable();
            // Row pitch and half pitch drive the nearest-baseline choice for small fonts below.
            int half_pitch = fCurPageForm[0] / 2;
            int row_pitch = fCurPageForm[0];
            for (int i = 0; i < formTexts.length; i++) {

                byte[] txtdata = formTexts[i].getString();

                // Entries with a null string are skipped.
                if (txtdata != null) {
                    int pitch = formTexts[i].getZen() - 1;	// 半角:0 全角:1
                    int posX = ((formTexts[i].getPosX() + 4) / 8) * 8;

                    int point = formTexts[i].getFontSize();
                    int posY = formTexts[i].getPosY();
                    int line_sum;

                    // ベースラインを計算
                    if (fTextAdjustField) {
                        // Above the threshold, Y gets the same row snapping as boxes. At or below
                        // it, the text bottom (Y plus point) moves to the nearer row boundary and
                        // the text is then raised by its point size.
                        if (point > fTextAdjustThreshold) {
                            // フォントサイズが閾値を超える場合、解像度単位のベースラインにする。
                            posY = (int)((formTexts[i].getPosY() + (int)fPermissibleRange) / fLPIDot) * (int)fLPIDot;
                        } else {
                            // 上位、下位のベースラインの近い方を選択
                            line_sum = posY + point;
                            int minus = line_sum / row_pitch * row_pitch;
                            // plus is minus plus one pitch only when the remainder is at least
                            // half a pitch. With pitch 40 and bottom 112, minus is 80 and plus is
                            // 120, so 120 is chosen and Y becomes 120 - 12 = 108.
                            int plus  = (line_sum + half_pitch) / row_pitch * row_pitch;
                            if (minus < plus) {
                                if ((line_sum - minus) < (plus - line_sum)) {
                                    posY = minus;
                                } else {
                                    posY = plus;
                                }
                            } else {
                                // When both candidates are equal (remainder under half a pitch),
                                // the lower boundary is used.
                                posY = minus;
                            }

                            posY = posY - point;
                            // Clamped so text near the top is never given a negative Y.
                            if (posY < 0) {
                                posY = 0;
                            }
                        }
                    }

                    // The end position gets the same 8-dot rounding as X.
                    int endX = ((formTexts[i].getEndPos() + 4) / 8) * 8;
                    int kind = formTexts[i].getKind();
                    int str_point = formTexts[i].getPoint();

                    fDriver.outputDrawFormText(posX,
                            posY,
                            endX,
                            kind,
                            str_point,
                            pitch,
                            0,
                            formTexts[i].getScaleW(),
                            formTexts[i].getScaleH(),
                            0,
                            txtdata);
                }
            }

            // Closing the logical form and the format ends the definition begun by
            // outputFormFormatStart.
            fDriver.outputLogicalFormEnd();
            fDriver.outputFormFormatEnd();
        }

        // The name is returned whether the format was just defined or already known.
        return formFormat;
    }


    /**
     * Empty; form texts are written inside entryFormFormat.
     */
    private void outputFormText() {
    }


    /**
     * 文字データをＲＶＢシーケンスに変換して記録します。 <BR>
     */
    private void writeTextData() {

        // Rows are written from 0 up to the last row holding text; if no text was set, getLastRow
        // is -1 and no row is written.
        fRowCount = fPageText.getLastRow();

        for (int row = 0; row <= fRowCount; row++) {
            int columnBase = 0;
            // Every row up to the last one gets a start and end pair, even when it has no fields.
            fDriver.outputTextDataStart(row);

            if ((fParagraphOutput & 2) != 0) {
                // 行頭にダミーの全角スペースを出力
                int basePoint = (int)(fLPIDot / fResolution * 720D);
                int fontInfo = Lips50ValueConvert.convertCharacterPoint(basePoint);
                int fontid = Lips50ValueConvert.convertFontID(basePoint, 0, 1);

                // Each write returns how many columns it used, and columnBase adds these up. Later
                // columns are passed relative to it, so field columns must be in ascending order.
                columnBase += fDriver.outputMixedTextData(0, fontid, fontInfo, SPACE_CHARACTER_TABLE[1], fRepeatCharNum);
            }

            // getFieldCount returns -1 for a row that was never set, so the count test skips such
            // rows as well as empty ones.
            int count = fPageText.getFieldCount(row);
            if (count > 0) {
                // ページフォームに記述されたデータを出力
                for (int index = 0; index < count; index++) {
                    ColumnField columnField = fPageText.get(row, index);
                    if (columnField != null) {
                        // With fields at columns 2 and 10, where the first one uses 5 columns, the
                        // second is sent at 10 - 5 = 5.
                        int col = columnField.getColumn() - columnBase;

                        columnBase += fDriver.outputMixedTextData(col, columnField.getFont(), columnField.getSize(),
                                    columnField.getText(), fRepeatCharNum);
                    }
                }
            }

            fDriver.outputTextDataEnd();
        }
    }


    /**
     * ページ毎の帳票設定データ
     *
     */
    class PageFormMatrix {

        /** 行の設定数 */
        private int fRows;

        /** 各行で設定されたカラム数の数 */
        private int[] fFieldCount;

        /** 各カラム設定データ */
        private Vector[] fMatrixField;

        /** 文字列が存在する最後の行数 */
        private int fLastRow;


        /**
         * Leaves all arrays null, so only the row-count constructor gives a usable matrix.
         */
        PageFormMatrix() {
        }


        /**
         * インスタンス初期化
         * @param rows      行数
         */
        PageFormMatrix(int rows) {
            // One slot per row; each row's Vector is only created on its first setField.
            fRows = rows;

            fFieldCount = new int[rows];

            fMatrixField = new Vector[rows];

            // -1 means no row holds text yet, which writeTextData treats as nothing to write.
            fLastRow = -1;
        }


        /**
         * 指定行のカラム設定を調べ、カラム位置の昇順で挿入に適した
         * 位置を返します。同じカラムが既にある場合は -1 を返します。 <BR>
         *
         */
        private int getSortedIndex(int row, ColumnField column) {

            int limit;

            try {

                // A null row Vector ends up in the generic catch and returns -1; setField creates
                // the Vector before calling this.
                limit = fMatrixField[row].size();
                for (int i = 0; i < limit; i++) {

                    ColumnField tmpField = (ColumnField)fMatrixField[row].elementAt(i);

                    // Returns the first index whose column is larger. With columns [2, 5, 9],
                    // column 7 gives 2, column 12 gives 3 and column 5 gives -1.
                    if (column.getColumn() < tmpField.getColumn()) {
                        return i;
                    }

                    if (column.getColumn() == tmpField.getColumn()) {
                        // 指定された行に同じ位置のフィールドがすでに設定されている
                        return -1;
                    }
                }

                // 既存のすべてのフィールドより後ろのカラムなので末尾に追加する
                return limit;

            } catch (ArrayIndexOutOfBoundsException e) {
                // 指定した行数が１ページの行数以上だった
            } catch (Exception e) { }

            // エラー
            return -1;
        }


        public int setField(int row, ColumnField field) {

            // Only an out-of-range row returns -1; a duplicate column is ignored and still returns
            // 0.
            if (row >= 0 && row < fRows) {

                if (fMatrixField[row] == null) {
                    fMatrixField[row] = new java.util.Vector();
                }

                int index = getSortedIndex(row, field);
                if (index >= 0) {
                    fMatrixField[row].insertElementAt(field, index);
                    // The last row only moves forward, so inserting into an earlier row leaves it
                    // as it is.
                    if (row > fLastRow) {
                        fLastRow = row;
                    }
                    return 0;
                }

            } else {
                return -1;
            }

            // 同じカラムが既に設定されている場合は登録しない
            return 0;
        }


        public int getFieldCount(int row) {
            // -1 marks a row that was never set, unlike 0 for an empty one.
            return (fMatrixField[row] == null ? -1 : fMatrixField[row].size());
        }


        public ColumnField get(int row, int column) {
            if (fMatrixField[row] == null) {
                return null;
            }

            // The index must be below getFieldCount for this row, or Vector.elementAt throws.
            return (ColumnField)fMatrixField[row].elementAt(column);
        }


        public int getLastRow() {
            return fLastRow;
        }

    }


    /**
     * 列データ クラス (Column Text Data)  <BR>
     */
    class ColumnField {

        /**
         * Holds a column in 8-dot cells, a font id from convertFontID, encoded text bytes and the
         * character height that drawText sets.
         */
        private int fColumn;
        private int fFont;
        private byte[] fText;
        private int fSize;


        /**
         * Leaves every field at its default.
         */
        ColumnField() { }


        /**
         * インスタンスの生成
         */
        ColumnField(int column, int fontattr, byte[] text, int size) {
            // The text array is kept as passed, not copied.
            fColumn = column;
            fText = text;
            fFont = fontattr;
            fSize = size;
        }

        public int getColumn() {
            return fColumn;
        }

        public int getFont() {
            return fFont;
        }

        public byte[] getText() {
            return fText;
        }

        public int getSize() {
            return fSize;
        }

    }

}
