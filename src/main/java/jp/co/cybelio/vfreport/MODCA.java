/*
 * Turns the print driver's form and page drawing calls into a stream of paired begin/end records
 * written through a VfrMODCADriver, then hands the finished spool file to MODCAConnect.
 * initPrinter reads every setting and must run first. startJob writes the job header and form
 * definition. formSetup, formOutStart and formOutEnd decide on and emit a single overlay for the
 * first form, and each pageOut collects text, lines, boxes and images into the inner
 * ModcaDrawTable before pageOutEnd writes them as one presentation page. The draw table, overlay
 * names, page counter and deduplicated font list are shared state, and the draw table is emptied
 * per form and per page. Text goes out as PTOCA, images and pattern fills as IOCA, and fonts as
 * MCF entries numbered from the table.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Hashtable;

import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;

/**
 * MODCA DRIVER
 * 
 */
public class MODCA extends VfrPrintDriver {
    /**
     * Revision tag that startJob writes into a NOP record, together with the special mode and the
     * TLE flag.
     */
    public static final String cvsid = "$Revision: 5.1 $";

    // ドライバ
    private VfrMODCADriver fDriver;

    // 設定値
    private DriverProperties fProps;

    // 解像度(縦、横一緒を仮定)
    private int fResolution;

    // フォーム名
    private String fFormName;

    // スプールファイル名
    private String fSpoolName;

    // 基底単位(10インチあたりの単位数)
    private static int fBaseUnits = 1440 * 10;

    /**
     * Base units per output dot. initPrinter recomputes it as fBaseUnits / (fResolution * 10),
     * e.g. 14400 / 2400 = 6 at resolution 240. It scales dot sizes and positions into base units
     * for images, leading-space offsets and boxes.
     */
    private int fBaseScale = 6;

    // 現在のページ
    private int fCurrentPage;

    // ページ文字列
    private String fPageString;

    // 用紙サイズ
    private int fPaperSize;

    // AFPフォント名
    private static final String[] AFP_FONTNAME = { "CZJHMN  ", "CZJHKG  ",
            "CZ420P  ", "CZ920B  " };

    // AFPコードページ
    private static final String[] AFP_CODEPAGE = { "T1H01027", "T10300  ",
            "T1H00290", "T1000293", "T1000893" };

    // PTX RESOLUTION
    private static int PTX_RESOLUION = 1440;

    // MCF RESOLUTION
    private static final int MCF_RESOLUION = 1440;

    // GOCA使用
    private boolean fGoca = false;

    // ドキュメント名の最大長
    private static final int FORMNAME_LEN = 8;

    // DRAW管理テーブル
    private ModcaDrawTable fModcaDrawTable = new ModcaDrawTable();

    // 最大レコードサイズ(バイト)
    private int fMaxRecordSize;

    // バンドサイズ(バイト)
    private int fBandSize;

    // 方向
    private int fDirection;

    // TLE出力有無
    private boolean fOutputTLE;

    // TLE出力データ
    private MODCATLE fTleData;

    // 終了処理(ファイル送出)
    private MODCAConnect fEndProcess;

    // フォーム定義名
    private String fCurFormDefi;

    // オーバレイ定義情報
    private Hashtable fFormOverlay;

    // オーバレイ定義名称
    private String fCurOvrlay;

    // オーバレイ作成フラグ
    private boolean fCreateOverlay;

    // オーバレイ出力番号
    private int fOverlayNo;

    // BDT出力の有無
    private boolean fOutputBDT;

    // BGR出力の有無
    private boolean fOutputBGR;

    // BOGのネスティング管理
    private int fBOGCount;

    // 特殊処理モード
    private int fSpecialMode;

    // 一枚のみのフォーム定義
    private boolean fSigleForm;

    // 線種を無視するフラグ
    private boolean fIgnoreLineType;

    // 通常モード
    private static final int SPECIALMODE_NORMAL = 0;

    // 特殊モード
    private static final int SPECIALMODE_KOBELCO = 1;

    // フォームのトレイ
    protected int fCassetteOnForm;

    // 排紙トレイ
    protected int fOutputBin;

    // スプーラ
    private VfrSpooler fSpooler;

    // 装置名
    private final static String MACHINE_NAME = "MODCA";

    // 解像度
    private final static int MACHINE_RESOLUTION = 240;

    // バージョン
    private final static String DEVELOP_VERSION = "$Revision: 5.1 $";

    // MMCのID
    private int fMMCid = 1;

    // ドキュメント名
    private String fDocName = "";

    // 排紙コード
    private byte outputMedia = 0x00;

    // 給紙コード
    private byte inputMedia = 0x00;

    // 色テーブル
    private final static int[] modocaColorTable = { 0, 1, 2, 3, 4, 5, 6, 8, 10 };

    // 色テーブル
    private final static int[][] colorTable = { { 0, 0, 0 }, { 0, 0, 255 },
            { 255, 0, 0 }, { 255, 0, 255 }, { 0, 255, 0 }, { 0, 255, 255 },
            { 255, 255, 0 }, { 0, 0, 0 }, { 128, 0, 0 } };
    // 現在のフィールド名
    private String fCurFieldName;

    // フィールド出力しているか
    private boolean fCurOutputField;

    // 色
    private Hashtable fColorTable;

    // デフォルトのトレイコード
    private int fDefTray = 1;

    // トレイコードの順序
    private static final int[] TRAYCODE_TABLE = { 1, 2, 3, 4, 0x41, 0x64 };

    // 用紙サイズごとのトレイテーブル
    private static int[] fTrayTable = { -1, -1, -1, -1, -1, -1, -1, -1 };

    // 装置名を返す
    public String getName() {
        return MACHINE_NAME;
    }

    // 解像度を返す
    public int getResolution() {
        return fResolution;
    }

    // 解像度を設定する
    public void setResolution(int resolution) {
        fResolution = resolution;
    }

    // バージョンを返す
    public String getVersion() {
        return DEVELOP_VERSION;
    }

    // 拡張ドライバ出力の初期化
    public void initPrinter(VfrSpooler spooler, DriverProperties prop) {
        // Must be called before any other output method, because it creates the record writer and
        // fills the settings later steps read. Property defaults apply when a key is missing:
        // MaxRecordSize 32 gives 32 * 1024 = 32768 bytes per record, and BandSize 16 gives 16384
        // bytes per image band.
        fSpooler = spooler;
        fDriver = new VfrMODCADriver(spooler, DoubleByteCharacter);
        fProps = prop;
        fResolution = prop.getResolution();
        fCurrentPage = 1;
        fMaxRecordSize = fProps.getProperty("MaxRecordSize", 32) * 1024;

        // The record size is handed to the writer before any record is written, so this call must
        // follow the writer's creation.
        fDriver.initilize(fMaxRecordSize);
        fBandSize = fProps.getProperty("BandSize", 16) * 1024;
        // BaseUnits replaces the static resolution used for PTOCA text, lines and boxes, and
        // fBaseUnits becomes ten times that value.
        PTX_RESOLUION = fProps.getProperty("BaseUnits", 1440);
        fBaseUnits = PTX_RESOLUION * 10;
        // Integer division: resolution 300 with 14400 base units gives 14400 / 3000 = 4, not 4.8.
        // A resolution of zero would divide by zero here.
        fBaseScale = fBaseUnits / (fResolution * 10);

        // GOCA使用フラグ
        String goca = fProps.getProperty(getName(), "UseGOCA", "false");
        // UseGOCA is read under this driver's name section, and only a case-insensitive TRUE
        // enables it. When enabled, lines and boxes are not written as PTOCA, and drawBox adds no
        // corner or fill images.
        fGoca = goca.equalsIgnoreCase("TRUE");
        
        // TLE情報の出力フラグ
        fOutputTLE = fProps.getProperty("TLE.Output", "false").equalsIgnoreCase(
        "TRUE");
        // MODCATLE is created even when TLE output is off, because formSetup and field drawing
        // always write into it.
        String filename = fProps.getProperty("TLE.Filename", "MODCA.TLE");
        fTleData = new MODCATLE(filename);

        // Holds the delivery step that quitPrinter uses to send the spool file.
        fEndProcess = new MODCAConnect(fProps,fDebug);

        // 色変換テーブルを作成する
        makeMODCAColoerTable();

        // 用紙サイズごとのトレイを設定
        fDefTray = fProps.getProperty("MediaOnTray", 1);
        // Each key MediaOnTray0 to MediaOnTray5 names a paper-size index, whose tray becomes the
        // TRAYCODE_TABLE entry at the same position. For example, MediaOnTray2=4 sets
        // fTrayTable[4] to 3. Indexes outside 0..7 are ignored, and entries set here are never
        // reset to -1.
        for (int i = 0; i < 6; i++) {
            int index = fProps.getProperty("MediaOnTray" + i, -1);
            if (index >= 0 && index < fTrayTable.length) {
                fTrayTable[index] = TRAYCODE_TABLE[i];
            }
        }

        // 特殊運用モード
        fSpecialMode = fProps.getProperty("Special.Mode", SPECIALMODE_NORMAL);
        // Starts out true, so canRegister accepts items until formSetup recomputes the flag for a
        // new form.
        fSigleForm = true;
        // DrawLineTypeがFALSE以外なら線種を無視する
        fIgnoreLineType = !fProps.getProperty("DrawLineType", "TRUE")
                .equalsIgnoreCase("FALSE");

        // オーバレイの管理テーブル
        fFormOverlay = new Hashtable();
        // Overlay numbers start at 1. formSetup only creates an overlay while this is still 1, so
        // at most one overlay is built after each initPrinter call.
        fOverlayNo = 1;
        // Counter for image object group names; it is reset only here.
        fBOGCount = 0;
    }

    // 色変換テーブルを作成する
    private void makeMODCAColoerTable() {
        // Builds a key with getLocalColorName from each colorTable RGB row and maps it to the code
        // at the same index of modocaColorTable; e.g. (0,0,255) maps to 1 and (255,0,0) to 2. The
        // first and eighth rows build the same key, so the later put wins and that colour maps to
        // 8, the same code getColor returns for unknown colours.
        fColorTable = new Hashtable();
        for (int i = 0; i < modocaColorTable.length; i++) {
            String key = getLocalColorName(new PaletteColorRGB(
                    (byte) colorTable[i][0], (byte) colorTable[i][1],
                    (byte) colorTable[i][2]));
            fColorTable.put(key, new Integer(modocaColorTable[i]));
        }
    }

    // 新ジョブ開始
    public void startJob() {
        // The document name is the spool file's base name without directory or extension, or a
        // fixed name when spooling has no file. It is then cut to FORMNAME_LEN characters, so
        // REPORTABCD.spl becomes REPORTABCD and then REPORTAB.
        if (fSpooler.getSpoolFile() != null) {
            fSpoolName = fSpooler.getSpoolFile().getName();
            fDocName = getFileName(fSpoolName, false, false);
        } else {
            fDocName = "SVF";
        }
        if (fDocName.length() > FORMNAME_LEN) {
            fDocName = fDocName.substring(0, FORMNAME_LEN);
        }
        fModcaDrawTable.clearCounter();

        // BGRは最初に一度だけ出力する
        fDriver.outputBRG();
        // This flag lets setOverlayObjectEnd write the closing ERG record only once, after the
        // first overlay is written.
        fOutputBGR = true;
        fDriver.outputNOP("SVF rev.=" + cvsid + "(" + fSpecialMode + ","
                + (fOutputTLE ? "1" : "0") + ")");

        // The form definition name uses the current overlay number, which is 1 right after
        // initPrinter. setFormDefinition reads fForm's main form, so a form must already be set
        // before startJob runs.
        fCurFormDefi = "F1SVF" + fOverlayNo;
        setFormDefinition();
        fOutputBDT = false;
    }

    // フォーム出力の開始
    protected void formOutStart() {
        // Empties the draw table, so the overlay that formOutEnd may build holds only items added
        // after this point.
        fModcaDrawTable.clearCounter();
    }

    // フォーム出力の終了
    protected void formOutEnd() {
        // Writes the overlay only when formSetup marked one for creation, using whatever the draw
        // table holds now. It then opens the document with BDT once per job; endJob clears the
        // flag so the next job opens a new one.
        setOverlayObject();
        if (fOutputBDT == false) {
            fDriver.outputBDT(fDocName, "");
            fOutputBDT = true;
        }
    }

    // フォーム定義を出力
    private void setFormDefinition() {
        // Writes the form definition resource: a BR/ER pair around BFM/EFM that holds a design
        // group (BDG to EDG) and a medium map (BMM to EMM). Page position and medium descriptor
        // use fBaseUnits on both axes and the main form's direction.
        fDriver.outputBR(fCurFormDefi);
        fDriver.outputBFM();
        fDriver.outputBDG();

        // 領域デザイン
        fDirection = fForm.getMainForm().getDir();
        fDriver.outputPGP2(0, 0, 0, 0);
        fDriver.outputMDD(0, 0, fBaseUnits, fBaseUnits, 0, 0, 0, fDirection);
        fDriver.outputEDG();

        // 主管理
        fDriver.outputBMM("SVF");
        fDriver.outputPGP2(0, 0, 0, 0);
        fDriver.outputMDD(0, 0, fBaseUnits, fBaseUnits, 0, 0, 0, fDirection);

        // 片面or両面
        int duplex = fForm.getMainForm().getDuplexMode();

        // 用紙のサイズ
        fPaperSize = fForm.getMainForm().getSize();
        // A tray from the form wins when the properties map it to a positive device number.
        // Otherwise fTrayTable picks the tray for the paper size, falling back to the MediaOnTray
        // default. fPaperSize must lie in 0..7, the length of fTrayTable.
        int inputTray = fProps.getTrayDevice(fForm.getMainForm()
        .getTray(), -1);
        if (inputTray <= 0) {
            // トレイ指定がない場合は用紙サイズからトレイを決める
            inputTray = fTrayTable[fPaperSize] < 0 ? fDefTray
                    : fTrayTable[fPaperSize];
        }

        // The output bin defaults to 0 when the form's bin has no mapping. outputBinMode turns it
        // into the byte placed in each MMC.
        fOutputBin = fProps.getOutputBinDevice(fForm
                .getMainForm().getOutputBin(), 0);
        byte outputTray = fDriver.outputBinMode(fOutputBin, 1);

        int dupCopy = fForm.getMainForm().getCopyCnt();
        // Simplex (duplex 0) writes one MCC entry and one MMC with mode 1. Any other value writes
        // an MCC with 0x0c and two MMCs, with ids fMMCid and fMMCid + 1 for front and back. Mode
        // is 3 for duplex 1 and 2 otherwise, and copy count and trays are the same on both sides.
        if (duplex == 0) {
            fDriver.outputMCC(1, dupCopy, fMMCid);
            // MMC明示指定
            int mode = duplex == 0 ? 1 : duplex == 1 ? 3 : 1;
            fDriver.outputMMC(fMMCid, mode, 1, outputTray,
                    (byte) inputTray);
        } else {
            fDriver.outputMCC(1, dupCopy, fMMCid, 0x0c);

            // 表裏の2つのMMCを出力する
            int mode = duplex == 0 ? 1 : duplex == 1 ? 3 : 2;

            // 表面出力MMC
            fDriver.outputMMC(fMMCid, mode, 1, outputTray,
                    (byte) inputTray);
            // 裏面出力MMC
            fDriver.outputMMC(fMMCid + 1, mode, 1, outputTray,
                    (byte) inputTray);
        }
        fDriver.outputEMM("SVF");
        fDriver.outputEFM();
        fDriver.outputER(fCurFormDefi);
    }

    // 新ジョブ終了
    public void endJob() {
        // Closes the document opened by formOutEnd and resets the flag, so the next job writes a
        // new BDT.
        fDriver.outputEDT(fDocName);
        fOutputBDT = false;
    }

    // ジョブを送出する
    public void quitPrinter() {
            // ステータス確認
            if (getStatus() == 0) {
                // Delivery runs only when the driver status is 0 and output was spooled to a file.
                // The spool file's absolute path is what sendFile receives.
                if(fSpooler.getSpoolFile() == null)
                    return;
                String spoolDir = fSpooler.getSpoolFile().getAbsolutePath();
                fEndProcess.sendFile(spoolDir);
            }
    }

    // リセットが来た場合は何もしない
    public void resetPrinter() {
    }

    /**
     * Removes the extension when ext is false and the directory when path is false, in that order.
     * The extension is cut at the last dot and the directory at the last File.separator. A dot or
     * separator at index 0 is kept, so .tmp stays .tmp, and null is returned unchanged.
     */
    public String getFileName(String fn, boolean path, boolean ext) {
        if (fn != null) {
            int id;
            if (!ext) {
                id = fn.lastIndexOf(".");
                if (id > 0) {
                    fn = fn.substring(0, id);
                }
            }
            if (!path) {
                id = fn.lastIndexOf(File.separator);
                if (id > 0) {
                    fn = fn.substring(id + 1);
                }
            }
        }
        return fn;
    }

    // フォームセットアップ
    protected void formSetup() {
        // フォーム名作成
        String fmtName = fForm.getFormFileName();
        // The short form name is the form file's base name cut to 8 characters. The full file
        // name, not this short name, is the key of fFormOverlay.
        fFormName = getFileName(fmtName, false, false);
        if (fFormName.length() > FORMNAME_LEN) {
            fFormName = fFormName.substring(0, FORMNAME_LEN);
        }

        // すでにオーバレイ定義しているものを検索
        Integer oNo = (Integer) fFormOverlay.get(fmtName);

        // A first-seen form gets an overlay only while none exists (fOverlayNo still 1): it is
        // named with number 1, stored in fFormOverlay, marked for creation, and the counter moves
        // to 2. Any later new form clears fSigleForm and both names, so its pages get no overlay
        // and canRegister refuses items. A repeated form reuses its stored number, never rebuilds
        // the overlay, and leaves fSigleForm as it was.
        if (oNo == null) {
            // オーバレイ名がない=同じフォームは出ていない場合
            fSigleForm = (fOverlayNo == 1);
            if (fSigleForm) {
                fCurOvrlay = "O1SVF" + fOverlayNo;
                fCurFormDefi = "F1SVF" + fOverlayNo;
                fFormOverlay.put(fmtName, new Integer(fOverlayNo));
                fCreateOverlay = fSigleForm;
                fOverlayNo++;
            } else {
                fCurOvrlay = "";
                fCurFormDefi = "";
                fCreateOverlay = false;
            }
        } else {
            // すでにオーバレイ定義している場合、オーバレイは作成しない
            fCurOvrlay = "O1SVF" + oNo;
            fCurFormDefi = "F1SVF" + oNo;
            fCreateOverlay = false;
        }
        // On every form setup, the TLE data is tagged with the short form name and the spooler's
        // document name, and direction and paper size are refreshed from the new main form.
        fTleData.set(fFormName);
        fTleData.setDocName(fSpooler.getDocName());
        fDirection = fForm.getMainForm().getDir();
        fPaperSize = fForm.getMainForm().getSize();
    }

    // 各種描画の調整と出力
    protected void pageOut() {
        // pageOutStart must run first to empty the draw table and open the TLE group, and
        // pageOutEnd must run last to write everything collected. Fields are drawn while
        // fCurOutputField is true, so text reaching drawVariablePitchText in that window is also
        // recorded as a TLE field value.
        pageOutStart();

        // 変動文字(フィールド)を取るための出力キック
        fCurOutputField = true;
        drawFields();
        fCurOutputField = false;

        drawTexts();
        drawBitmaps();
        drawLines();
        drawBoxes();
        drawBarcodes();

        pageOutEnd();
    }

    // 各ページの出力開始時の処理
    public void pageOutStart() {
        // 描画テーブルをクリア
        fModcaDrawTable.clearCounter();
        if (fFormName.length() > FORMNAME_LEN) {
            fFormName = fFormName.substring(0, FORMNAME_LEN);
        }
        // Page names run P1, P2 and so on from fCurrentPage, which initPrinter sets to 1 and
        // pageOutEnd increments. The same name opens and closes the TLE group, the environment
        // group and the page.
        fPageString = "P" + fCurrentPage;

        // ページ出力
        if (fOutputTLE) {
            fDriver.outputBNG(fPageString);
        }
    }

    // オーバレイとして出力するデータを指定
    private void setOverlayObjectStart() {
        // The overlay resource is named by fCurOvrlay, and its object gets the same name with X
        // appended. setOverlayObjectEnd closes both using the same names.
        fDriver.outputBR2(fCurOvrlay);
        fDriver.outputBMO(fCurOvrlay + "X");
    }

    // オーバレイとして出力するデータを指定
    private void setOverlayObject() {
        // fCreateOverlay stays true while the overlay's images are written, which makes drawIOCA
        // use O in their resource ids. It is cleared only afterwards, so pages then get P ids and
        // the overlay is never written twice.
        if (fCreateOverlay) {
            setOverlayObjectStart();
            setEnvironmentForOverlay();
            drawIOCA();
            drawPOTCA();
            setOverlayObjectEnd();
            // オーバレイ作成は最初だけ出力する
            fCreateOverlay = false;
        }
    }

    // オーバレイとして出力するデータ指定 終了
    private void setOverlayObjectEnd() {
        fDriver.outputEMO(fCurOvrlay + "X");
        fDriver.outputER(fCurOvrlay);
        if (fOutputBGR) {
            fDriver.outputERG();
            fOutputBGR = false;
        }
    }

    // TLEの出力
    private void setTLE() {
        // Writes one TLE record for each tag and value pair held by MODCATLE, in the order get()
        // returns them.
        ModcaTleData[] fTLE = fTleData.get();
        for (int i = 0; i < fTLE.length; i++) {
            fDriver.outputTLE(fTLE[i].fTag, fTLE[i].fData);
        }
    }

    // プリゼンテーションページの出力
    private void outputPresentationPage() {
        // TLE records come before BPG, inside the group opened by pageOutStart. The page body is
        // environment, text, images, then GOCA. The overlay is included with IPO at 0,0 only when
        // this form has an overlay name.
        if (fOutputTLE) {
            setTLE();
        }
        fDriver.outputBPG(fPageString);
        setEnvironment();
        drawPOTCA();
        drawIOCA();
        drawGOCA();
        // オーバレイが存在する場合オーバレイを出力
        if (fCurOvrlay != "") {
            fDriver.outputIPO(fCurOvrlay, 0, 0, 0);
        }
        fDriver.outputEPG(fPageString);
    }

    // 各ページの出力終了時の処理
    public void pageOutEnd() {
        // When TLE output is on, ENG closes the group opened by BNG in pageOutStart. The counter
        // moves on only after the page is fully written, so the next page gets the next name.
        outputPresentationPage();

        if (fOutputTLE) {
            fDriver.outputENG(fPageString);
        }
        fCurrentPage++;
    }

    // 単一フォームの場合のみ登録する
    protected boolean canRegister(BoxDataAccess aBox) {
        // Returns fSigleForm, which formSetup sets false once a second, different form appears.
        // The line and text overloads below follow the same rule.
        return fSigleForm;
    }

    protected boolean canRegister(LineDataAccess aLine) {
        return fSigleForm;
    }

    protected boolean canRegister(TextDataAccess aText) {
        return fSigleForm;
    }

    // フィールド名を保持してから描画する
    protected void drawField(TextFieldAccess aField, int dataType) {
        // The field name is kept for drawVariablePitchText, which pairs it with the field's string
        // in the TLE data.
        fCurFieldName = aField.getFieldName();
        super.drawField(aField, dataType);
    }

    // 変動文字の出力
    protected void drawVariablePitchText(TextDataAccess aText) {

        // The untrimmed string is stored for TLE before the blank check, so blank fields still
        // reach the TLE data.
        if (fCurOutputField) {
            // 変動文字割り付けの際はTLEの文字を合わせるために取り出す
            String curString = aText.getDataString();
            fTleData.setField(fCurFieldName, curString);
        }
        // 文字列がすべて空白の場合は出力させない。
        String trim = spTrim(aText.getDataString());
        // Empty text, or text made only of ASCII or ideographic spaces, registers nothing: no
        // fonts and no text entry.
        if (trim.length() == 0) {
            return;
        }

        int size = aText.getDataBytes().length;
        // An empty byte array also registers nothing, even when the string is not blank.
        if (size > 0) {
            // SVF拡張　フォント拡大率
            int hSizeUpper = aText.getHSizeU();
            // With txtHeight from pointToDpi at 1440, the sizes are h = txtHeight * hSizeUpper /
            // hSizeLower and w = txtHeight * wSizeUpper / wSizeLower. For example, 200 with ratios
            // 2/1 and 1/2 gives h 400 and w 100, truncated by integer division. A zero lower value
            // would divide by zero.
            int hSizeLower = aText.getHSizeD();
            int wSizeUpper = aText.getWSizeU();
            int wSizeLower = aText.getWSizeD();

            // メインフォントの高さをドット数で求める
            int txtHeight = pointToDpi(aText.getPoint(), 1440, 1);
            // 縦横のドット数
            int h = (txtHeight * hSizeUpper) / hSizeLower;// フォントのHeight
            int w = (txtHeight * wSizeUpper) / wSizeLower;// フォントのWidth

            // フォント種別の決定
            int font1 = aText.getKind();
            // The code page type stays 0 and the font kind follows the main font, unless the
            // half-width kind is 1 (kind 2, type 3) or 2 (kind 3, type 4). Types index
            // AFP_CODEPAGE and kinds index AFP_FONTNAME when MCF is written.
            int ankType = 0;
            int hanKind = aText.getHanKind();
            int ankKind;

            // 半角文字のフォント種とコードページを決める
            switch (hanKind) {
            case 1:
                ankKind = 2;
                ankType = 3;
                break;
            case 2:
                ankKind = 3;
                ankType = 4;
                break;
            default:
                ankKind = font1;
                break;
            }

            // フォントの装飾修飾取得
            int bold = aText.getBold();
            int italic = aText.getItalic();
            int flicker = aText.getBright();
            int outline = aText.getOutline();
            int shadow = aText.getShadow();
            // Roll is turned the other way, so 90 becomes 270 and 0 stays 0. Vertical text (dir 1)
            // adds 270 more, so roll 0 gives 270 and roll 90 gives 180.
            int rotate = aText.getRoll();
            // フォントの装飾文字を取得
            int deco = (new ModcaFontItem()).makeDeco(bold, italic, shadow,
                    outline, flicker);
            // フォントの回転を取得
            rotate = (360 - rotate) % 360;

            // 横書縦書きによる回転
            if (aText.getDir() == 1) {
                rotate = (rotate + 270) % 360;
            }

            // 以下すべてのフォントを使用するわけではないが、事前に定義の準備だけしておく
            int fontSB = 0;
            int fontDB = 0;
            int fontKana = 0;

            int fontSB_Rotate = 0;
            int fontKana_Rotate = 0;

            // 使用される文字コードを取得
            boolean[] codes = getUsedCharacterCode(aText.getDataBytes());

            // ANKが存在した場合処理
            if (codes[0]) {
                // ANK
                ModcaFontItem anAnkFont = new ModcaFontItem();
                // 縦横を設定する
                if (aText.getDir() == 0) {
                    if (ankKind == 2) {
                        w = (int) (((double) w) * 1.00);
                    } else if (ankKind == 3) {
                        w = (int) (((double) w) * 1.00);
                    }
                    // Sizes go in as (w, h) for upright horizontal text and are swapped to (h, w)
                    // when horizontal text is at 90 or 270, or vertical text is at 0 or 180. The
                    // same swap rule is used for the double-byte and kana fonts below.
                    if (rotate == 90 || rotate == 270) {
                        anAnkFont.set(ankType, ankKind, h, w, deco, rotate);
                    } else {
                        anAnkFont.set(ankType, ankKind, w, h, deco, rotate);
                    }
                } else {
                    if (ankKind == 2) {
                        h = (int) (((double) h) * 1.00);
                    } else if (ankKind == 3) {
                        h = (int) (((double) h) * 1.00);
                    }
                    if (rotate == 0 || rotate == 180) {
                        anAnkFont.set(ankType, ankKind, h, w, deco, rotate);
                    } else {
                        anAnkFont.set(ankType, ankKind, w, h, deco, rotate);
                    }
                }
                // The table merges identical fonts, so texts with the same type, kind, size,
                // decoration and rotation share one number.
                fontSB = fModcaDrawTable.add(anAnkFont);

                if (aText.getDir() == 0) {
                    // In the swapped orientations, a second ANK font at half width (w / 2, e.g.
                    // 100 from 200) is also registered, and its number is passed on as
                    // fontSB_Rotate.
                    if (rotate == 90 || rotate == 270) {
                        // 半分の大きさの英字も必要なので作成する
                        // 別フォントとして作成し、番号を把握する
                        ModcaFontItem halfFont = new ModcaFontItem();
                        halfFont.set(ankType, ankKind, h, w / 2, deco,
                                rotate);
                        fontSB_Rotate = fModcaDrawTable.add(halfFont);
                    }
                } else {
                    if (rotate == 0 || rotate == 180) {
                        // 半分の大きさの英字も必要なので作成する
                        // 別フォントとして作成し、番号を把握する
                        ModcaFontItem halfFont = new ModcaFontItem();
                        halfFont.set(ankType, ankKind, h, w / 2, deco,
                                rotate);
                        fontSB_Rotate = fModcaDrawTable.add(halfFont);
                    }
                }
            }
            // GB
            if (codes[1]) {
                // Double-byte text always uses code page type 1 and the main font kind, whatever
                // the half-width setting is.
                ModcaFontItem aGBFont = new ModcaFontItem();
                if (aText.getDir() == 0) {
                    if (rotate == 90 || rotate == 270) {
                        aGBFont.set(1, font1, h, w, deco, rotate);
                    } else {
                        aGBFont.set(1, font1, w, h, deco, rotate);
                    }
                } else {
                    if (rotate == 0 || rotate == 180) {
                        aGBFont.set(1, font1, h, w, deco, rotate);
                    } else {
                        aGBFont.set(1, font1, w, h, deco, rotate);
                    }
                }
                fontDB = fModcaDrawTable.add(aGBFont);
            }
            // KANA
            if (codes[2]) {
                // Kana uses type 2 with the main font kind. Like ANK, it gets an extra half-width
                // font in the swapped orientations, passed on as fontKana_Rotate.
                ModcaFontItem aKNFont = new ModcaFontItem();
                if (aText.getDir() == 0) {
                    if (rotate == 90 || rotate == 270) {
                        aKNFont.set(2, font1, h, w, deco, rotate);
                    } else {
                        aKNFont.set(2, font1, w, h, deco, rotate);
                    }
                } else {
                    if (rotate == 0 || rotate == 180) {
                        aKNFont.set(2, font1, h, w, deco, rotate);
                    } else {
                        aKNFont.set(2, font1, w, h, deco, rotate);
                    }
                }
                fontKana = fModcaDrawTable.add(aKNFont);
                // 半分の大きさのKANAも作成する
                if (aText.getDir() == 0) {
                    if (rotate == 90 || rotate == 270) {
                        ModcaFontItem halfFont = new ModcaFontItem();
                        halfFont.set(2, font1, h, w / 2, deco, rotate);
                        fontKana_Rotate = fModcaDrawTable.add(halfFont);
                    }
                } else {
                    if (rotate == 0 || rotate == 180) {
                        ModcaFontItem halfFont = new ModcaFontItem();
                        halfFont.set(2, font1, h, w / 2, deco, rotate);
                        fontKana_Rotate = fModcaDrawTable.add(halfFont);
                    }
                }
            }

            // 使用するフォントをテーブルに登録
            fModcaDrawTable.add(aText, fontSB, fontDB, fontKana, fontSB_Rotate,
                    fontKana_Rotate);
        }
    }

    // 文字列両末端の空白を取り除く
    private String spTrim(String aStr) {
        // Trims ASCII spaces (32) and ideographic spaces (12288) from both ends. For an all-space
        // string st reaches len, the second loop does not run, and substring(len, len) gives an
        // empty string; an empty input also gives an empty string.
        int st = 0;
        int len = aStr.length();
        int end = len - 1;
        for (st = 0; st < len; st++) {
            char bc = aStr.charAt(st);
            if (bc == 32 || bc == 12288) {
                continue;
            } else {
                break;
            }
        }
        for (end = len - 1; end > st; end--) {
            char bc = aStr.charAt(end);
            if (bc == 32 || bc == 12288) {
                continue;
            } else {
                break;
            }
        }
        return aStr.substring(st, end + 1);
    }

    // 使用されている文字コードの種類を取得
    // 返り値はboolean[3]の配列
    // 0 : ANK, 1 : 漢字, 2 : カナ
    private boolean[] getUsedCharacterCode(byte[] dataBytes) {
        // Each byte's class from getLocalCharCodeType indexes the array directly, so it must be 0,
        // 1 or 2. Class 1 (double-byte) also consumes the following byte, so a three-byte ANK plus
        // double-byte sequence is read in two steps.
        boolean check[] = new boolean[3];
        check[0] = false;
        check[1] = false;
        check[2] = false;

        for (int i = 0; i < dataBytes.length; i++) {
            int hit = fDriver
            .getLocalCharCodeType(dataBytes[i]);
            check[hit] = true;
            // 2バイトの場合、次のバイトをスキップ
            if (hit == 1)
                ++i;
        }

        return check;

    }

    // フォントタイプをコードページに変換
    private String getCodePageOfModca(int fontKind) {
        // Types outside AFP_CODEPAGE fall back to the first code page, just as out-of-range kinds
        // fall back to the first font name below.
        if (fontKind >= 0 && fontKind < AFP_CODEPAGE.length) {
            return AFP_CODEPAGE[fontKind];
        }
        return AFP_CODEPAGE[0];
    }

    // フォントコードをフォント名に変換
    private String getFontNameOfModca(int fontKind) {
        if (fontKind >= 0 && fontKind < AFP_FONTNAME.length) {
            return AFP_FONTNAME[fontKind];
        }
        return AFP_FONTNAME[0];
    }

    // 線種パターンを返す(dir 0:横線, 1:縦線)
    protected byte[] getLineKindPattern(int type, int dir) {
        // Types from 1 up to the table length minus one select their own pattern for the
        // direction. Zero, negative and larger types get entry 0.
        byte[] ret = null;
        if (type > 0 && type < MODCADef.LINETYPEPATTERN_TABLE[dir].length) {
            ret = MODCADef.LINETYPEPATTERN_TABLE[dir][type];
        } else {
            ret = MODCADef.LINETYPEPATTERN_TABLE[dir][0];
        }
        return ret;
    }

    // 線の描画
    protected void drawLine(LineDataAccess aLine) {
        // 線種の指定なしは実線と見なす
        int kind = aLine.getKind();
        // Solid lines, lines in special mode and lines whose type is ignored are only queued for
        // PTOCA or special output. With DrawLineType left at its TRUE default fIgnoreLineType is
        // true, so the patterned images below are built only when it is FALSE.
        if (kind == 0 || fSpecialMode == SPECIALMODE_KOBELCO || fIgnoreLineType) {
            fModcaDrawTable.add(aLine);
            return;
        }

        // 表示領域のドットにセット
        int startX = aLine.getStartX(fResolution);
        int startY = aLine.getStartY(fResolution);
        int endX = aLine.getEndX(fResolution);
        int endY = aLine.getEndY(fResolution);
        int width = aLine.getWidth(fResolution);

        // 縦線 or 横線判定
        int dir = (startX == endX) ? 1 : 0;

        // パターン画像の大きさ
        int xWidth = (dir == 1) ? 1 : 48;
        int yWidth = (dir == 1) ? 48 : 1;

        // イメージのパターンを取得
        byte pattern[] = getLineKindPattern(kind, dir);

        // 線の太さ分だけ領域を広げる
        if (dir == 0) {
            // The area is widened across the line by the larger of the line width and the tile's
            // cross size. For example, (100,200) to (400,200) with width 3 gives endY 203 and a
            // 300 by 3 area tiled with the 48 by 1 pattern. Equal start and end X count as
            // vertical.
            endY += (yWidth < width) ? width : yWidth;
        } else {
            endX += (xWidth < width) ? width : xWidth;
        }

        // 表示領域
        int fWidth = endX - startX;
        int fHeight = endY - startY;

        // パターンを繰り返す画像として登録
        ModcaImageItem drawLine = new ModcaImageItem(startX, startY, fWidth,
                fHeight, xWidth, yWidth, fResolution, 0, pattern, 0, 96);

        // Map mode 96 (0x60) marks a repeated pattern, which drawIOCA writes as a pattern fill
        // instead of an image object.
        fModcaDrawTable.add(drawLine);
    }

    // ボックスの描画(輪郭線とパターン)
    protected void drawBox(BoxDataAccess aBox) {
        
        // 角丸とかの準備
        int rad = aBox.getRadius();
        int corner = aBox.getCorner();
        int cornerKind = aBox.getCornerKind();

        // The box is always queued for line output. Corner and fill images are added only in
        // normal mode without GOCA.
        fModcaDrawTable.add(aBox);
        if (fGoca || fSpecialMode != SPECIALMODE_NORMAL){
            return;
        }
        
        // isCornerDeco gets the size from the unscaled coordinates, while the images are placed in
        // dots at fResolution. Each 48 by 48 corner image sits inside the box: bit 1 top-left at
        // 0, bit 2 top-right at 90, bit 4 bottom-left at 270, bit 8 bottom-right at 180. Corner
        // kind 1 selects the cut image, and map mode 32 makes them plain image objects.
        if (fDriver.isCornerDeco(corner, rad, (aBox.getEndX() - aBox
                .getStartX()), (aBox.getEndY() - aBox.getStartY()))) {

            // コーナーデコレーションの画像
            int startX = aBox.getStartX(fResolution);
            int startY = aBox.getStartY(fResolution);
            int endX = aBox.getEndX(fResolution);
            int endY = aBox.getEndY(fResolution);
            int width = 48;
            int height = 48;

            byte[] image = (cornerKind == 1) ? MODCADef.CORNERIAMGE_5MM1DOT_LT_CUT
                    : MODCADef.CORNERIAMGE_5MM1DOT_LT;

            // 左上
            if ((corner & 1) != 0) {
                ModcaImageItem cornerLT = new ModcaImageItem(startX, startY,
                        width, height, fResolution, 0, image, 0, 32);
                fModcaDrawTable.add(cornerLT);
            }

            // 右上
            if ((corner & 2) != 0) {
                ModcaImageItem cornerRT = new ModcaImageItem(endX - width,
                        startY, width, height, fResolution, 0, image, 90,
                        32);
                fModcaDrawTable.add(cornerRT);
            }

            // 左下
            if ((corner & 4) != 0) {
                ModcaImageItem cornerLB = new ModcaImageItem(startX, endY
                        - height, width, height, fResolution, 0, image, 270,
                        32);
                fModcaDrawTable.add(cornerLB);
            }

            // 右下
            if ((corner & 8) != 0) {
                ModcaImageItem cornerRB = new ModcaImageItem(endX - width, endY
                        - height, width, height, fResolution, 0, image, 180,
                        32);
                fModcaDrawTable.add(cornerRB);
            }
        }

        // ボックスの塗りつぶしパターン
        int paint = aBox.getPaint();
        // A paint code above 0 tiles a 32 by 32 pattern over the whole box. Code 17 takes the gray
        // pattern for the box's gray level, and any other code takes the form's paint pattern. Map
        // mode 96 again routes it to pattern fill.
        if (paint > 0) {
            int startX = aBox.getStartX(fResolution);
            int startY = aBox.getStartY(fResolution);
            int endX = aBox.getEndX(fResolution);
            int endY = aBox.getEndY(fResolution);

            int width = 32;
            int height = 32;
            byte[] pattern = null;

            if (paint == 17) {
                // グレイパターン
                pattern = fForm.getGrayPattern(aBox.getGrayLevel());
            } else {
                // 塗りつぶしパターン
                pattern = fForm.getPaintPattern(paint);
            }
            ModcaImageItem drawLine = new ModcaImageItem(startX, startY, endX
                    - startX, endY - startY, width, height, fResolution, 0,
                    pattern, 0, 96);
            fModcaDrawTable.add(drawLine);
        }
    }

    // モノクロイメージ
    protected void drawMonochromeImage(int fPosX, int fPosY, int fWidth,
            int fHeight, int fColor, int fResolution, byte[] fImage) {

        // Monochrome bitmaps become plain image objects (map mode 32, no rotation) whose data size
        // equals the placed size. The resolution is the caller's parameter, which hides the field
        // of the same name.
        ModcaImageItem anImage = new ModcaImageItem(fPosX, fPosY, fWidth,
                fHeight, fResolution, fColor, fImage, 0, 32);
        anImage.fPosX = fPosX;
        anImage.fPosY = fPosY;
        anImage.fWidth = fWidth;
        anImage.fHeight = fHeight;
        anImage.fResolution = fResolution;
        anImage.fColor = fColor;
        anImage.fImage = fImage;
        fModcaDrawTable.add(anImage);
    }

    // MCF用のフォントを設定
    private void setMCF() {
        // Fonts are declared in table order with ids i + 1, matching the 1-based numbers that
        // add(ModcaFontItem) handed to texts. Only the first fFontCount entries are valid.
        fDriver.outputMCFStart();
        ModcaFontItem[] fFontInfo = fModcaDrawTable.getFont();
        for (int i = 0; i < fModcaDrawTable.fFontCount; i++) {
            String codePage = getCodePageOfModca(fFontInfo[i].fType);
            String fontName = getFontNameOfModca(fFontInfo[i].fKind);
            fDriver.outputMCF(codePage.getBytes(), fontName.getBytes(),
                    (i + 1), fFontInfo[i].fWidth, fFontInfo[i].fHeight,
                    fFontInfo[i].fDeco, fFontInfo[i].fRotate, fFontInfo[i].fType);
        }
        fDriver.outputMCFEnd();
    }

    // ページ環境の設定
    private void setEnvironment() {
        // 環境
        fDriver.outputBAG(fPageString);
        // フォントの設定
        setMCF();

        // オーバーレイが存在すれば、オーバーレイを指定
        if (fCurOvrlay != "") {
            // The page environment maps the overlay only when the form has one, matching the IPO
            // in outputPresentationPage.
            fDriver.outputMPO(fCurOvrlay, 1);
        }

        // 用紙サイズ
        int size = fForm.getMainForm().getSize();
        int dir = fForm.getMainForm().getDir();
        Size pSize = fForm.getPaperSize(size, dir);
        // The paper size is converted with rounding: a width of 2100 gives 2100 * 14400 / 254,
        // about 119055.1, stored as 119055. fBaseUnits is cast to short for PGD, which holds its
        // value only up to 32767.
        int w = (int) (pSize.getWidth() * fBaseUnits / 254.0 + 0.5); // 0.1mmから基底単位に変換
        int h = (int) (pSize.getHeight() * fBaseUnits / 254.0 + 0.5);
        fDriver.setPaperSize(w, h);

        // 領域デザイン定義
        fDriver
        .outputPGD((short) fBaseUnits, (short) fBaseUnits, w, h);
        fDriver.outputEAG(fPageString);
    }

    /**
     * Builds the same environment as setEnvironment but for the overlay. It has no overlay map and
     * adds CTC and CTD colour records after the page descriptor, with CTD sized from fBaseUnits
     * and the paper size.
     */
    private void setEnvironmentForOverlay() {
        // 環境
        fDriver.outputBAG(fPageString);
        // フォントの設定
        setMCF();

        // 用紙サイズ
        int size = fForm.getMainForm().getSize();
        int dir = fForm.getMainForm().getDir();
        Size pSize = fForm.getPaperSize(size, dir);
        int w = (int) (pSize.getWidth() * fBaseUnits / 254.0 + 0.5); // 0.1mmから基底単位に変換
        int h = (int) (pSize.getHeight() * fBaseUnits / 254.0 + 0.5);
        fDriver.setPaperSize(w, h);

        // 領域デザイン定義
        fDriver.outputPGD((short) fBaseUnits, (short) fBaseUnits, w, h);

        // カラー指定の出力
        fDriver.outputCTC();
        fDriver.outputCTD(0, 0, fBaseUnits, fBaseUnits, w, h);
        fDriver.outputEAG(fPageString);
    }

    // PTOCAの出力
    private void drawPOTCA() {
        // Text, and lines and boxes when GOCA is off, share one presentation text object with a
        // fixed name, written between the PTX start and end calls.
        fDriver.outputBPT("BCT     ");
        fDriver.outputPTXTextStart();
        drawTextsPOTCA();
        // GOCAを使わない場合は線と枠もPTOCAで出力する
        if (!fGoca)
            drawGraphicsPTOCA();
        fDriver.outputPTXTextEnd();
        fDriver.outputEPT("BCT     ");
    }

    // POTCAの文字列の出力
    private void drawTextsPOTCA() {
        byte[] data = null;
        ModcaTextItem[] anAfpText = fModcaDrawTable.getText();
        for (int i = 0; i < fModcaDrawTable.fTextCount; i++) {
            try {
                // Text that cannot be encoded with getEncoding() is skipped entirely. These bytes
                // only serve to count leading spaces in editStringRight.
                data = anAfpText[i].fText.getStringObject().getBytes(
                        getEncoding());
            } catch (Exception e) {
                data = new byte[0];
                continue;
            }
            // Positions, font heights and pitch are computed at PTX_RESOLUION, the BaseUnits
            // setting.
            int xDots = anAfpText[i].fText.getPosX(MODCA.PTX_RESOLUION);
            int yDots = anAfpText[i].fText.getPosY(MODCA.PTX_RESOLUION);
            int dir = anAfpText[i].fText.getDir();
            int udlr = anAfpText[i].fText.getRoll();
            // 基底ポイントをドットに変換
            int mainHeightDot = pointToDpi(anAfpText[i].fText.getPoint(),
                    MODCA.PTX_RESOLUION, 1);

            int hSizeUpper = anAfpText[i].fText.getHSizeU();
            int hSizeLower = anAfpText[i].fText.getHSizeD();
            int wSizeUpper = anAfpText[i].fText.getWSizeU();
            int wSizeLower = anAfpText[i].fText.getWSizeD();

            int fontKind1 = anAfpText[i].fText.getKind();

            // ドット数の計算
            int wDot = (mainHeightDot * wSizeUpper) / wSizeLower;// フォントのWidth
            int hDot = (mainHeightDot * hSizeUpper) / hSizeLower;// フォントのHeight

            int pitch_mm = anAfpText[i].fText.getPitchDot();
            // 文字ピッチをドット数に変換
            TextPitch pitch = anAfpText[i].fText.getPitch(PTX_RESOLUION);

            int color = getColor(anAfpText[i].fText
                    .getColor(super.fCurrentPage));

            // Horizontal spacing is the active pitch minus moji1XDot for the first value and
            // moji2XDot for the second. Vertical text (dir 1) subtracts the Y glyph size from both
            // instead.
            int xChar1 = pitch.getActivePitch(0) - pitch.getMoji1XDot();
            int yChar1 = pitch.getActivePitch(1) - pitch.getMoji2XDot();

            // 縦書きの場合、Y方向の文字間指定
            if (dir == 1) {
                xChar1 = pitch.getActivePitch(0) - pitch.getMojiYDot();
                yChar1 = pitch.getActivePitch(1) - pitch.getMojiYDot();
            }

            // The string is trimmed before output, so the start position is advanced by the width
            // of its leading spaces, along X for horizontal text and along Y for vertical text.
            int editRight = editStringRight(xDots, yDots, dir, wDot, hDot,
                    xChar1, fBaseScale, data);
            if (dir == 0) {
                xDots += editRight;
            } else {
                yDots += editRight;
            }

            // Output bytes use Def.CHAR_ENCODING after String.trim, which removes ASCII spaces and
            // control characters at both ends but keeps ideographic spaces.
            byte[] ptocaData = anAfpText[i].fText.getDataString()
            .trim().getBytes(java.nio.charset.Charset.forName(Def.CHAR_ENCODING));
            // All five font numbers from the text's entry are passed along; 0 means the text has
            // no font for that class.
            fDriver.outputPTXText(xDots, yDots, anAfpText[i].fFontDB,
                    anAfpText[i].fFontSB, anAfpText[i].fFontKana,
                    anAfpText[i].fFontSB_Rotate,
                    anAfpText[i].fFontKana_Rotate, ptocaData, dir, udlr, wDot,
                    hDot, xChar1, yChar1, color, fBaseScale);
        }
    }

    // 先頭空白分の位置補正
    private int editStringRight(int startX, int startY, int dir, int dotW,
            int dotH, int xChar, int baseScale, byte[] data) {
        // Counts leading 0x20 bytes. For horizontal text each one adds half the font width plus
        // the scaled spacing, and for vertical text the full height plus the spacing. With two
        // spaces, dotW 200, xChar 5 and scale 6 the offset is 100 * 2 + 30 * 2 = 260; with no
        // leading spaces it is 0.
        int sp = 0;
        for (; sp < data.length; sp++) {
            if (data[sp] != 32) {
                break;
            }
        }
        int val = 0;
        if (sp != 0) {
            // 先頭の空白分だけ開始位置をずらす
            xChar = xChar * baseScale;
            if (dir == 0) {
                val = (int) (((double) dotW) / 2.0) * sp + xChar * sp;
            } else {
                val = dotH * sp + xChar * sp;
            }
        }
        return val;
    }

    // 色からテーブル用の色コードを生成
    private String getLocalColorName(PaletteColorRGBAccess color) {
        // The key is red, two underscores, green, an underscore, then blue, taken from the
        // accessor values. makeMODCAColoerTable and getColor both build keys here, so lookups
        // match only through this method.
        StringBuffer buf = new StringBuffer();
        buf.append("");
        buf.append(color.getRed());
        buf.append("_");
        buf.append("_");
        buf.append(color.getGreen());
        buf.append("_");
        buf.append(color.getBlue());
        return buf.toString();
    }

    // ページ色を振り分け
    private int getColor(PaletteColorRGBAccess color) {
        // Colours not in the table map to 8.
        String key = getLocalColorName(color);
        Integer id = (Integer) fColorTable.get(key);
        if (id == null)
            id = new Integer(8);
        return id.intValue();

    }

    // PTOCAの線の出力
    private void drawGraphicsPTOCA() {

        // 線の送出
        LineDataAccess[] lineData = fModcaDrawTable.getLine();
        // Special mode hands each line object to the record writer with the resolution and page.
        // Normal mode sends coordinates, width and kind at PTX_RESOLUION, plus a colour code from
        // getColor.
        if (fSpecialMode == SPECIALMODE_KOBELCO) {
            for (int i = 0; i < fModcaDrawTable.fLineCount; i++) {
                fDriver.outputSpecialLine(lineData[i], PTX_RESOLUION,
                        super.fCurrentPage);
            }
        } else {
            for (int i = 0; i < fModcaDrawTable.fLineCount; i++) {
                // 色設定 DISPATCHERで処理された色を使う
                int color = getColor(lineData[i]
                        .getColor(super.fCurrentPage));
                fDriver.outputPTXLine(lineData[i]
                                                           .getStartX(PTX_RESOLUION), lineData[i]
                                                                                               .getStartY(PTX_RESOLUION), lineData[i]
                                                                                                                                   .getEndX(PTX_RESOLUION), lineData[i]
                                                                                                                                                                     .getEndY(PTX_RESOLUION), lineData[i]
                                                                                                                                                                                                         .getWidth(PTX_RESOLUION), lineData[i]
                                                                                                                                                                                                                                             .getKind(), color);
            }
        }

        // 4角枠の出力
        BoxDataAccess[] boxData = fModcaDrawTable.getBox();
        if (fSpecialMode == SPECIALMODE_KOBELCO) {
            for (int i = 0; i < fModcaDrawTable.fBoxCount; i++) {
                fDriver.outputSpecialBox(boxData[i], PTX_RESOLUION,
                        super.fCurrentPage);
            }
        } else {

            for (int i = 0; i < fModcaDrawTable.fBoxCount; i++) {
                // 色設定 DISPATCHERで処理された色を使う
                int color = getColor(boxData[i]
                        .getLineColor(super.fCurrentPage));
                // Boxes carry separate outline and paint colour codes, both looked up through
                // getColor, so unknown colours become 8.
                int colorPaint = getColor(boxData[i]
                        .getPaintColor(super.fCurrentPage));
                fDriver.outputPTXBox(boxData[i]
                                                           .getStartX(PTX_RESOLUION), boxData[i]
                                                                                                  .getStartY(PTX_RESOLUION), boxData[i]
                                                                                                                                    .getEndX(PTX_RESOLUION), boxData[i]
                                                                                                                                                                      .getEndY(PTX_RESOLUION),
                                                                                                                                                                      boxData[i]
                                                                                                                                                                              .getWidth(PTX_RESOLUION),
                                                                                                                                                                              boxData[i]
                                                                                                                                                                                      .getKind(),
                                                                                                                                                                                      boxData[i]
                                                                                                                                                                                              .getCorner(),
                                                                                                                                                                                              boxData[i]
                                                                                                                                                                                                      .getRadius(), color, colorPaint, fBaseScale,
                                                                                                                                                                                                      boxData[i]
                                                                                                                                                                                                              .getOutline());
            }
        }
    }

    // GOCAの出力(現状は何も出力しない)
    private void drawGOCA() {
        if (fGoca) {
            // 線の送出
            LineDataAccess[] lineData = fModcaDrawTable.getLine();
            for (int i = 0; i < lineData.length; i++) {
            }

            // 4角枠の出力
            BoxDataAccess[] boxData = fModcaDrawTable.getBox();
            for (int i = 0; i < boxData.length; i++) {
            }
        }
    }

    // 画像(IOCA)の出力
    private void drawIOCA() {

        // Nothing is written when no images were queued.
        if (fModcaDrawTable.fImageCount > 0) {
            int localResolution = getResolution();
            String searchPath = getSearchPath(this
                    .getName());
            String calibrate = searchPath.substring(searchPath
                    .lastIndexOf('\\') + 1);

            ModcaImageItem[] images = fModcaDrawTable
            .getImage();

            // The coordinate system value is ten times the resolution, e.g. 2400 at 240, and is
            // used for both axes.
            int coordinatedSystemValue = fResolution * 10;
            // 画像のループ
            for (int i = 0; i < fModcaDrawTable.fImageCount; i++) {
                int x = images[i].fPosX;
                int y = images[i].fPosY;

                // Pattern items (0x60) become a fill with a resource id starting with F; other
                // images get one starting with P. The second letter is O while the overlay is
                // written and P on pages, and the number is the item's 1-based table position, as
                // in FO3 or PP1.
                if (images[i].fMapMode == 0x60) {
                    // パターンの繰り返しの場合
                    // BIM A
                    String resourceID = "F" + (fCreateOverlay ? "O" : "P");
                    fDriver.outputBIM(resourceID + (i + 1), true);

                    // The anchor moves by the width for rotations 90 and 180 and by the height for
                    // 180 and 270. Rotation 90 at (100,50) with size 48 by 48 anchors at (148,50).
                    int px = x
                    + (images[i].fRotate % 270 == 0 ? 0
                            : images[i].fWidth);
                    int py = y
                    + (images[i].fRotate / 180 == 0 ? 0
                            : images[i].fHeight);
                    fDriver.outputPatternFill(coordinatedSystemValue,
                            coordinatedSystemValue, px, py,
                            images[i].fWidth, images[i].fHeight,
                            images[i].fImage, images[i].fColor);

                    fDriver.outputEIM(resourceID + (i + 1), true);
                } else {
                    // BIM A
                    String resourceID = "P" + (fCreateOverlay ? "O" : "P");
                    fDriver.outputBIM(resourceID + (i + 1), false);

                    // BOG
                    String groupID = (fCreateOverlay ? "BOG" + fBOGCount : "");
                    fBOGCount++;
                    fDriver.outputBOG(groupID);

                    // オブジェクト領域
                    fDriver.outputOBD(coordinatedSystemValue,
                            coordinatedSystemValue,
                            images[i].fWidth * fBaseScale,
                            images[i].fHeight * fBaseScale, (i + 1));

                    // 回転を考慮した配置位置
                    int wide = x + (images[i].fRotate % 270 == 0 ? 0: images[i].fWidth);
                    int length = y + (images[i].fRotate / 180 == 0 ? 0: images[i].fHeight);
                    int nextrotate = (images[i].fRotate + 90) % 360;

                    // The object area and position are dot values times fBaseScale, so the
                    // (148,50) anchor at scale 6 gives 888 and 300. The second rotation passed is
                    // 90 degrees further on.
                    fDriver.outputOBP(wide * fBaseScale , length * fBaseScale 
                            , images[i].fRotate, nextrotate, 0, 0, (i + 1));

                    // イメージ出力
                    fDriver.outputMIO(images[i].fMapMode);
                    fDriver.outputIDD(coordinatedSystemValue,
                            coordinatedSystemValue,
                            images[i].fWidth * fBaseScale,
                            images[i].fHeight * fBaseScale);
                    // EOG
                    fDriver.outputEOG(groupID);
                    // PDT

                    fDriver.outputIPDStart(localResolution,
                            images[i].fImageWidth, images[i].fImageHeight,
                            false, 3);

                    // 画像はバンドサイズ単位で出力する
                    fDriver.outputIPD(images[i].fImageWidth, images[i].fImageHeight,
                                    images[i].fImage, fBandSize);

                    fDriver.outputIPDEnd(images[i].fMapMode == 0x60);

                    // EIM B
                    fDriver.outputEIM(resourceID + (i + 1), false);
                }
            }
        }
    }

    // 画像圧縮
    protected byte[] compressG3(int scanline, int lines, byte imagedata[],
            int compressType) {
        // A compressType of 0 or less returns the input unchanged. Type 1 selects group 0 and any
        // other positive type group 1, always with black as 1 and EOL and RTC codes inserted. On a
        // compression error the stack trace is printed and the uncompressed data returned.
        if (compressType > 0) {
            CCITTFaxCompressionSpec g3spec = new CCITTFaxCompressionSpec();
            // 黒を1とする
            g3spec.setBlackIs1(true);
            if (compressType == 1) {
                g3spec.setGroup(0);
            } else {
                g3spec.setGroup(1);
            }
            g3spec.setInsertRTC(true);
            g3spec.setInsertEOL(true);
            CCITTFaxCompressor g3comp = new CCITTFaxCompressor(g3spec);
            byte[] destdata = null;
            try {
                destdata = g3comp.compress(imagedata, scanline, lines);
            } catch (Exception e) {
                e.printStackTrace();
                return imagedata;
            }
            return destdata;
        } else {
            return imagedata;
        }
    }

    // データテーブル
    class ModcaDrawTable {

        // テキスト
        private ModcaTextItem[] fTextTable;

        /**
         * Count of valid text entries. After clearCounter the array can still hold older items
         * beyond this count.
         */
        public int fTextCount;

        // ライン
        private LineDataAccess[] fLineTable;

        public int fLineCount;

        // ボックス
        private BoxDataAccess[] fBoxTable;

        public int fBoxCount;

        // 画像
        private ModcaImageItem[] fImageTable;

        public int fImageCount;

        // 使用フォント
        public ModcaFontItem[] fFontTable;

        /**
         * Fonts are deduplicated, so this count can be smaller than the number of add calls.
         */
        public int fFontCount;

        /**
         * Every table starts with 20 slots and all counters at 0.
         */
        public ModcaDrawTable() {
            initalize();
        }

        public void initalize() {
            // 初期サイズ20で確保し、足りなくなったら拡張する
            fTextTable = new ModcaTextItem[20];
            fLineTable = new LineDataAccess[20];
            fBoxTable = new BoxDataAccess[20];
            fImageTable = new ModcaImageItem[20];
            fFontTable = new ModcaFontItem[20];
            clearCounter();
        }

        /**
         * Resets only the counts. The arrays and their old references are kept and overwritten by
         * new items, so readers must stop at the count, not the array length.
         */
        public void clearCounter() {
            fTextCount = 0;
            fLineCount = 0;
            fBoxCount = 0;
            fImageCount = 0;
            fFontCount = 0;
        }

        // テキスト
        public int add(TextDataAccess textItem, int fontSB, int fontDB,
                int fontKana, int fontSB_Rotate, int fontKana_Rotate) {
            // The table grows by 20 when the next add would fill its last slot. Adding at count 19
            // replaces a 20-slot array with a 40-slot one and copies all entries. It always
            // returns 0.
            if ((fTextCount + 1) >= fTextTable.length) {
                ModcaTextItem[] tmp = fTextTable;
                fTextTable = new ModcaTextItem[fTextTable.length + 20];
                System.arraycopy(tmp, 0, fTextTable, 0, tmp.length);
            }
            fTextTable[fTextCount] = new ModcaTextItem(textItem, fontSB,
                    fontDB, fontKana, fontSB_Rotate, fontKana_Rotate);
            fTextCount++;
            return 0;
        }

        /**
         * Returns the live internal array; only the first fTextCount entries are current.
         */
        public ModcaTextItem[] getText() {
            return fTextTable;
        }

        // ライン
        public int add(LineDataAccess lineItem) {

            // Same growth rule as the text table, and again the method returns 0.
            if ((fLineCount + 1) >= fLineTable.length) {
                LineDataAccess[] tmp = fLineTable;
                fLineTable = new LineDataAccess[fLineTable.length + 20];
                System.arraycopy(tmp, 0, fLineTable, 0, tmp.length);
            }
            fLineTable[fLineCount] = lineItem;
            fLineCount++;
            return 0;
        }

        public LineDataAccess[] getLine() {
            return fLineTable;
        }

        // ボックス
        public int add(BoxDataAccess boxItem) {

            if ((fBoxCount + 1) >= fBoxTable.length) {
                BoxDataAccess[] tmp = fBoxTable;
                fBoxTable = new BoxDataAccess[fBoxTable.length + 20];
                System.arraycopy(tmp, 0, fBoxTable, 0, tmp.length);
            }
            fBoxTable[fBoxCount] = boxItem;
            fBoxCount++;
            return 0;
        }

        public BoxDataAccess[] getBox() {
            return fBoxTable;
        }

        // 画像
        public int add(ModcaImageItem imageItem) {

            if ((fImageCount + 1) >= fImageTable.length) {
                ModcaImageItem[] tmp = fImageTable;
                fImageTable = new ModcaImageItem[fImageTable.length + 20];
                System.arraycopy(tmp, 0, fImageTable, 0, tmp.length);
            }
            fImageTable[fImageCount] = imageItem;
            fImageCount++;
            return 0;
        }

        public ModcaImageItem[] getImage() {
            return fImageTable;
        }

        // 同じフォントが登録済みか判定し、その位置を返す
        private int checkFont(ModcaFontItem aFont) {
            // Linear search comparing getKey strings; returns the 0-based index of the first
            // match, or -1.
            String c1 = aFont.getKey();
            int fontID = -1;
            for (int i = 0; i < fFontCount; i++) {
                String c2 = fFontTable[i].getKey();
                if (c1.equalsIgnoreCase(c2)) {
                    fontID = i;
                    break;
                }
            }
            return fontID;
        }

        // フォントを登録し、1から始まるフォント番号を返す
        public int add(ModcaFontItem fontItem) {
            // Returns a 1-based font number: an equal font already present keeps its old number,
            // and a new one is appended. The first font gets 1, and adding an identical font again
            // also gives 1.
            int i = checkFont(fontItem);

            if (i < 0) {
                if ((fFontCount + 1) >= fFontTable.length) {
                    ModcaFontItem[] tmp = fFontTable;
                    fFontTable = new ModcaFontItem[fFontTable.length + 20];
                    System.arraycopy(tmp, 0, fFontTable, 0, tmp.length);
                }
                fFontTable[fFontCount] = fontItem;
                i = fFontCount;
                fFontCount++;
            }
            return i + 1;
        }

        public ModcaFontItem[] getFont() {
            return fFontTable;
        }
    }

    // 画像格納
    class ModcaImageItem {

        /**
         * Placement position in dots at the resolution used when the item was built.
         */
        public int fPosX;

        public int fPosY;

        /**
         * Area the item covers; for pattern items this can be larger than the tile.
         */
        public int fWidth;

        public int fHeight;

        /**
         * Size of the image data itself: the tile size for patterns, otherwise equal to the area.
         */
        public int fImageWidth;

        public int fImageHeight;

        public int fResolution;

        public int fColor;

        public byte[] fImage;

        /**
         * Rotation in degrees: 0, 90, 180 or 270 for the corner images, and 0 for the other images
         * built here.
         */
        public int fRotate;

        /**
         * Map mode: 96 (0x60) makes drawIOCA write a pattern fill, and any other value (32 here)
         * an image object.
         */
        public int fMapMode;

        /**
         * Constructor for tiled patterns, where the area (w, h) and the tile (image_w, image_h)
         * differ.
         */
        public ModcaImageItem(int px, int py, int w, int h, int image_w,
                int image_h, int resolution, int color, byte[] data,
                int rotate, int mapMode) {
            fPosX = px;
            fPosY = py;
            fWidth = w;
            fHeight = h;
            fResolution = resolution;
            fColor = color;
            fImage = data;
            fRotate = rotate;
            fMapMode = mapMode;
            fImageWidth = image_w;
            fImageHeight = image_h;
        }

        /**
         * Constructor for single images, whose data size equals the placed area.
         */
        public ModcaImageItem(int px, int py, int w, int h, int resolution,
                int color, byte[] data, int rotate, int mapMode) {
            fPosX = px;
            fPosY = py;
            fWidth = w;
            fHeight = h;
            fResolution = resolution;
            fColor = color;
            fImage = data;
            fRotate = rotate;
            fMapMode = mapMode;
            fImageWidth = w;
            fImageHeight = h;
        }
    }

    // テキスト格納
    class ModcaTextItem {

        /**
         * Text to write. The fields below hold the 1-based font numbers chosen for each character
         * class, with 0 marking a class the text does not use.
         */
        public TextDataAccess fText;

        public int fFontSB;

        public int fFontDB;

        public int fFontKana;

        public int fFontSB_Rotate;

        public int fFontKana_Rotate;

        public ModcaTextItem(TextDataAccess text, int fontSB, int fontDB,
                int fontKana, int fontSB_R, int fontKana_R) {
            fText = text;
            fFontSB = fontSB;
            fFontDB = fontDB;
            fFontKana = fontKana;
            fFontSB_Rotate = fontSB_R;
            fFontKana_Rotate = fontKana_R;
        }
    }

    // フォント情報
    class ModcaFontItem {

        /**
         * Code page type, used as the index into AFP_CODEPAGE when MCF is written.
         */
        public int fType;

        /**
         * Font kind, used as the index into AFP_FONTNAME.
         */
        public int fKind;

        /**
         * Width and height as passed to set, already swapped for rotated text.
         */
        public int fWidth;

        public int fHeight;

        public int fDeco;

        public int fRotate;

        public ModcaFontItem() {
        }

        public void set(int type, int kind, int w, int h, int deco, int rotate) {
            fType = type;
            fKind = kind;
            fWidth = w;
            fHeight = h;
            fDeco = deco;
            fRotate = rotate;
        }

        public int makeDeco(int bold, int italic, int shadow, int outline,
                int flicker) {
            // Packs the style flags into bits: bold 1, italic 2, outline 4, flicker 8, shadow 16.
            // Any non-zero input sets its bit, so bold and italic give 3.
            int ret = 0x0000;
            ret |= (bold == 0) ? 0x0000 : 0x0001;
            ret |= (italic == 0) ? 0x0000 : 0x0002;
            ret |= (flicker == 0) ? 0x0000 : 0x0008;
            ret |= (outline == 0) ? 0x0000 : 0x0004;
            ret |= (shadow == 0) ? 0x0000 : 0x0010;
            return ret;
        }

        public String getKey() {
            // Builds a key such as F_1_0_200_400_0_270 from all six fields, so the table treats
            // two fonts as equal only when type, kind, width, height, decoration and rotation all
            // match.
            StringBuffer buf = new StringBuffer();
            buf.append("F_");
            buf.append(fType);
            buf.append("_");
            buf.append(fKind);
            buf.append("_");
            buf.append(fWidth);
            buf.append("_");
            buf.append(fHeight);
            buf.append("_");
            buf.append(fDeco);
            buf.append("_");
            buf.append(fRotate);
            return buf.toString();
        }
    }
}
