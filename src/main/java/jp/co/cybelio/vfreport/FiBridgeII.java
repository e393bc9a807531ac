/*
 * Printer driver that turns report pages into text records for a VfrFiBridgeIIDriver and writes a
 * CNV control file beside the spool file. initPrinter must run first: it stores the spooler and
 * DriverProperties, creates the driver and reads the character and offset switches. comout can
 * record DBID, cabinet, drawer, folder and config values, and startJob prefers them over the
 * property values when it builds the ConvertFile and chooses the output name. Each page runs
 * through pageOutStart, field drawing and pageOutEnd, using the form name and offsets from
 * formSetup. endJob writes the CNV file.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * FB-II用プリンタードライバ
 */
public class FiBridgeII extends VfrPrintDriver
{
    /** RCSコマンドの作業用 */
    public static final String cvsid = "$Revision: 5.3 $";

    // プリンタ名
    private static final String MASINE_NAME = "FiBridgeII";

    // 解像度
    private static final int MASINE_RESOLUTION = 300;

    // ドライバのバージョン
    private static final String DEVELOP_VERSION = cvsid;

    /**
     * Output resolution read from DriverProperties in initPrinter; getResolution returns it and
     * formSetup scales the form's offsets to it.
     */
    private int fResolution;
    /**
     * Set by formSetup and handed to the driver in pageOutStart on every page while fSingleForm is
     * false.
     */
    private String fFormName;
    private String fSpoolName;
    private int fPaperSize;
    private int fDirection;
    /**
     * Counts the pages finished by pageOutEnd; initPrinter resets it to zero.
     */
    private int fCurrentPage;
    private int fMaxRecordSize;
    private boolean fSingleForm;
    /**
     * Offsets in output dots, computed by formSetup and added to every text position in
     * drawVariablePitchText.
     */
    private int fAdjustX;
    private int fAdjustY;

    //ユーザー外字の使用可否
    private boolean fUsersExt;

    // WINDOWS外字の使用可否
    private boolean fWindowsExt;

    /**
     * 0 keeps the spool file's extension, 1 always replaces it with fExtName, 2 replaces only .ucx
     * or .tmp; startJob reads it.
     */
    private int fExtMode;
    private String fExtName;

    /**
     * Read in initPrinter by the one-argument getProperty, so these keys are not looked up under
     * the printer-name section the way the gaiji switches are.
     */
    protected boolean fFillWithFullWidthSpace;
    protected boolean fAddPrintOffset;
    protected boolean fIgnoreNegativeOffset;
    protected boolean fFontID63Compat;

    // コンバートファイルの出力に関する設定
    private ConvertFile fCnvFile;

    //ローカルな(使う機能限定)スプール
    private VfrSpooler fSpooler;

    //CORBE APIから取得したDBID, Folder, Drawer, Cabinet, Config
    private String fAPI_DBID;
    /**
     * Only comout sets these; while they are null, startJob keeps the ConvertFile.* property
     * values.
     */
    private String fAPI_Folder;
    private String fAPI_Drawer;
    private String fAPI_Cabinet;
    private String fAPI_Config;
    /**
     * Half/full-width kind of the field being drawn, from getHanZen; drawVariablePitchText fills
     * leading spaces only when it is 1.
     */
    private int fFieldType;

    // FB-II ドライバ
    private VfrFiBridgeIIDriver fDriver;

    private DriverProperties fProps;

    // バグフィックス用フラグ
    private int fBugFix      = -1;

    public String getName() {
        return MASINE_NAME;
    }

    public int getResolution() {
        return this.fResolution;
    }

    public String getVersion() {
        return DEVELOP_VERSION;
    }

    public boolean canReadFreeResolution() {
        return true;
    }

    //コンストラクタ
    public FiBridgeII()
    {
    }

    //プリンターを初期化する。配下のドライバーがあれば順に呼び出して初期化する
    public void initPrinter(VfrSpooler spooler, DriverProperties dp)
    {
        // FBII ドライバを生成
        this.fSpooler = spooler;
        // The driver shares the spooler and the inherited DoubleByteCharacter helper, so it has to
        // exist before any page is output.
        fDriver = new VfrFiBridgeIIDriver(spooler, super.DoubleByteCharacter);

        this.fProps = dp;
        this.fResolution = fProps.getResolution();
        this.fCurrentPage = 0;

        // Defaults to 1024 when the property is absent; the driver is initialised with this size
        // right after.
        this.fMaxRecordSize =
            fProps.getProperty(getName(), "MaxRecordSize", 1024);

        fDriver.initilize(this.fMaxRecordSize);

        //ユーザー外字の使用可否
        fUsersExt =
            fProps.getProperty(getName(), "UsingGaiji.USERS", "False").equalsIgnoreCase("True");

        // WINDOWS外字の使用可否
        fWindowsExt =
            fProps.getProperty(getName(), "UsingGaiji.Windows", "False").equalsIgnoreCase("True");

        // 全角スペース補填
        fFillWithFullWidthSpace =
            dp.getProperty("FillWithFullWidthSpace", "False").equalsIgnoreCase("True");

        // 印字基準位置を左上に変更
        fAddPrintOffset =
            dp.getProperty("AddPrintOffset", "False").equalsIgnoreCase("True");

        // 印字開始位置のマイナス値を無視／有効とする
        fIgnoreNegativeOffset =
            dp.getProperty("IgnoreNegativeOffset", "True").equalsIgnoreCase("True");

        // 外字機能 デフォルト：出力しない
        fFontID63Compat =
            dp.getProperty("FontID63Compat", "False").equalsIgnoreCase("True");

        // The driver keeps its own copy of the switch, so it is forwarded as soon as it has been
        // read.
        fDriver.setFontID63Compat(fFontID63Compat);

        // バグフィックス用フラグ取得
        fBugFix = fProps.getProperty("BugFix", -1);
    }

    //スプールの開始
    public void startJob()
    {
        int i_temp;
        String s_temp;

        fSingleForm = false;

        // CNV ファイルの出力に関する設定
        i_temp = fProps.getProperty(getName(), "ConvertFile.Output", 0);
        // i_temp is the CNV write mode (0 none, 1 create, 2 create only if missing) and s_temp the
        // spool delete flag, defaulting to "N".
        s_temp = fProps.getProperty(getName(), "ConvertFile.DELETE_FLAG", "N");

        String cnvConfig = fProps.getProperty(getName(), "ConvertFile.CONFIG", "");
        String cnvFolder = fProps.getProperty(getName(), "ConvertFile.FOLDER_NAME", "");
        String cnvDrawer = fProps.getProperty(getName(), "ConvertFile.DRAWER_NAME", "");
        String cnvCabinet = fProps.getProperty(getName(), "ConvertFile.CABINET_NAME", "");
        String cnvUserHost = fProps.getProperty(getName(), "ConvertFile.USER_HOST", "");
        String cnvDbid = fProps.getProperty(getName(), "ConvertFile.DBID", "");

        // 出力拡張子の設定
        fExtMode = fProps.getProperty(getName(), "OutputExt.Mode", 0);
        fExtName = fProps.getProperty(getName(), "OutputExt.Name", ".svf");
        // Adds a leading dot when it is missing, so "svf" becomes ".svf".
        if (fExtName.charAt(0) != '.'){
            fExtName = "." + fExtName;
        }

        // CORBE APIから取得したDBID, Folder, Drawer, Cabinet, Config を設定
        if (fAPI_DBID != null) {
            cnvDbid = fAPI_DBID;
        }
        if (fAPI_Folder != null) {
            cnvFolder = fAPI_Folder;
        }
        if (fAPI_Drawer != null) {
            cnvDrawer = fAPI_Drawer;
        }
        if (fAPI_Cabinet != null) {
            cnvCabinet = fAPI_Cabinet;
        }
        if (fAPI_Config != null) {
            cnvConfig = fAPI_Config;
        }

        fCnvFile = new ConvertFile(i_temp, s_temp, cnvConfig, cnvFolder,
                                   cnvDrawer, cnvCabinet, cnvUserHost, cnvDbid);

        // Reuses the spooler's existing file and creates one only when none is open yet.
        File f = fSpooler.getSpoolFile();
        if (f == null)
        {
            try
            {
                f = fSpooler.createSpoolFile();
            }
            catch(IOException e)
            {
                warningPrint(e);
            }
        }
        // The spool path, with any extension change below applied, becomes the base of the CNV
        // file name and its DATA record.
        fSpoolName = f.getAbsolutePath();

        // CNVファイルの出力拡張子の編集 --- ここから
        if (fExtMode == 1) {    // 指定拡張子
            // Example for mode 1: "/spool/a.tmp" becomes "/spool/a.svf"; a path with no dot is
            // left unchanged.
            int posExt = fSpoolName.lastIndexOf(".");
            if (posExt >= 0) {
                fSpoolName = fSpoolName.substring(0,posExt) + fExtName;
            }
        }
        else if (fExtMode == 2) {   // 未定義拡張子 (ucx, tmp) のみ

            int posExt = fSpoolName.lastIndexOf(".");
            if (posExt >= 0) {
                String extStr = fSpoolName.substring(posExt);
                // Example for mode 2: "/spool/a.tmp" becomes "/spool/a.svf", but "/spool/a.dat"
                // keeps its extension.
                if (extStr.equalsIgnoreCase(".ucx")
                 || extStr.equalsIgnoreCase(".tmp")) {
                    fSpoolName = fSpoolName.substring(0,posExt) + fExtName;
                }
            }
        }
        // CNV ファイルの出力拡張子の編集 --- ここまで

        fCnvFile.setName(this.fSpoolName);
    }

    //スプールの終了
    public void endJob()
    {
        // fCnvFile stays null until startJob has run, so an endJob without a startJob writes
        // nothing.
        if (fCnvFile != null) {
            fCnvFile.output();
        }
    }

    // プリンタの終了処理 (未使用)
    public void quitPrinter()
    {
    }

    // s_resetPrinter
    public void resetPrinter()
    {
    }

    ////////////////////////////////////////////////////////////////////////////

    // ページ出力
    protected void pageOut()
    {
        // The order matters: the driver opens the page and sets the form, fields are queued, then
        // pageOutEnd flushes the text and closes the page.
        pageOutStart();
        drawFields();
        pageOutEnd();
    }

    // ページ開始
    public void pageOutStart() {
        fDriver.outputStartPage();
        // fSingleForm is false after startJob, so the form name is sent again on every page.
        if (fSingleForm == false) {
            fDriver.setForm(fFormName);
        }
    }
    // ページ終了
    public void pageOutEnd() {
        // Queued text has to be written before the end-of-page record, otherwise it would land
        // after the page is closed.
        fDriver.writeTextData();
        fDriver.outputEndPage();
        fCurrentPage++;
    }

    //オーバーレイの出力
    protected void formOut()
    {

    }

    //名前の設定とオーバーレイの属性のコピー （用紙方向、用紙サイズ、位置ずれ）
    protected void formSetup()
    {
        // Provides the default form name from the form file name when no RD name is used.
        FBFilenameString FBName = new FBFilenameString();

        FBName.set(fForm.getFormFileName());

        // With an RD name the text after the last dot is removed, e.g. "ABC.xml" gives "ABC";
        // extpos > 0 keeps a name such as ".xml", which starts with its only dot, whole.
        if (isRDProcessed() && fForm.getFormFileNameForRD() != null) {
            int extpos = fForm.getFormFileNameForRD().lastIndexOf(".");
            if (extpos > 0) {
                fFormName = fForm.getFormFileNameForRD().substring(0, extpos);
            } else {
                fFormName = fForm.getFormFileNameForRD();
            }
        } else {
            fFormName = FBName.getFileName();
        }
        // Negative form offsets are clamped to 0 here and positive ones are scaled and negated;
        // with AddPrintOffset both offsets are simply 0.
        if (fAddPrintOffset == false) {
            fAdjustX = fForm.getMainForm().getAdjustX();
            if (fAdjustX < 0)
                fAdjustX = 0;
            fAdjustY = fForm.getMainForm().getAdjustY();
            if (fAdjustY < 0)
                fAdjustY = 0;
            // Example: an adjust of 30 at form resolution 600 and driver resolution 300 gives
            // roundOff(15.0) = 15, stored as -15 after the sign change.
            fAdjustX = roundOff((double) fAdjustX * this.fResolution / fForm.getResolution());
            fAdjustY = roundOff((double) fAdjustY * this.fResolution / fForm.getResolution());
            //原点の設定（印字基準位置を左上にする場合は0に設定）
            fAdjustX *= -1;
            fAdjustY *= -1;
        } else {
            fAdjustX = 0;
            fAdjustY = 0;
        }

        // Runs after the block above, so a negative form offset overrides the 0 it set (or the 0
        // from AddPrintOffset): -20 at 600 to 300 dpi gives -10, stored as +10.
        if (fIgnoreNegativeOffset == true){
            int tempX;
            int tempY;

            tempX = fForm.getMainForm().getAdjustX();
            if (tempX < 0){
                fAdjustX = tempX;
                fAdjustX = roundOff((double) fAdjustX * this.fResolution / fForm.getResolution());
                fAdjustX *= -1;
            }

            tempY = fForm.getMainForm().getAdjustY();
            if (tempY < 0){
                fAdjustY = tempY;
                fAdjustY = roundOff((double) fAdjustY * this.fResolution / fForm.getResolution());
                fAdjustY *= -1;
            }
        }

        // Direction and paper size are copied from the main form on every formSetup call.
        fDirection = fForm.getMainForm().getDir();
        fPaperSize = fForm.getMainForm().getSize();
    }

    //指定されたボックスデータが登録可能かを調べる（FB-IIは登録出来ない）
    protected boolean canRegister(BoxDataAccess data)
    {
        // Because every canRegister returns false, no box, line or text is registered on this
        // printer, and the matching draw methods do nothing.
        return false;
    }

    //指定されたラインデータが登録可能かを調べる（FB-IIは登録出来ない）
    protected boolean canRegister(LineDataAccess data)
    {
        return false;
    }

    //指定されたテキストデータが登録可能かを調べる（FB-IIは登録出来ない）
    protected boolean canRegister(TextDataAccess data)
    {
        return false;
    }

    //四角の出力
    protected void drawBox(BoxDataAccess data)
    {

    }

    //テキストデータの登録
    protected void drawFormText(TextDataAccess data)
    {

    }

    //テキストデータの出力
    protected void drawTextsEnd()
    {

    }

    //ラインの出力
    protected void drawLine(LineDataAccess data)
    {

    }

    //単色イメージの出力
    protected void drawMonochromeImage(int x, int y, int width,
                                       int height, int size,
                                       int max, byte data[])
    {

    }

    //フィールドの出力(方向指定有り、文字位置指定無し)
    protected void drawField(TextFieldAccess f, int pos)
    {
        // fFieldType is stored before the shared drawField(td) runs, so variable-pitch output for
        // this field sees the full/half-width kind of this position.
        TextDataAccess td = f.getTextData(pos, super.fCurrentPage, getResolution());
        fFieldType = f.getHanZen(pos);
        drawField(td);
    }

    //アクセスポイントが WINDOWS外字の範囲内にあるか調べる
    private boolean isWindowsExt(int c)
    {
        int p1, p2;

        boolean rc = false;
        // Splits the two-byte code into a lead byte p1 and a trail byte p2.
        p1 = (c >> 8) & 0xff;
        p2 = c & 0xff;

        // Lead bytes 0x85 to 0x87 accept trail bytes 0x40 to 0xfc, lead 0x88 accepts 0x40 to 0x9e,
        // and 0x7f is excluded as a trail byte in both cases.
        if ((p1 >= 0x85) && (p1 <= 0x87)) {
            if ((p2 >= 0x40) && (p2 <= 0xfc) && (p2 != 0x7f)) rc = true;
        }else if (p1 == 0x88) {
            if ((p2 >= 0x40) && (p2 <= 0x9e) && (p2 != 0x7f)) rc = true;
        }
        return rc;
    }

    //外字の置き換え
    private void convertGaijiCharacter(boolean fWindowsExt, boolean fUsersExt, byte[] buff)
    {
        for (int i = 0; i < buff.length ;i++) {
            // A lead byte starts a two-byte character made of buff[i] and buff[i+1]; the i++
            // further down skips the trail byte so it is never read as a lead byte.
            if (DoubleByteCharacter.chkctype(buff[i],0) !=0) {

                int c = (buff[i] & 0xff) << 8 | (buff[i+1] & 0xff);
                boolean gaijiFlag = DoubleByteCharacter.isGaiji(c);
                boolean winGaijiFlag = this.isWindowsExt(c);

                // A character is replaced when it is user gaiji and user gaiji is off, or when it
                // is in the Windows range and Windows gaiji is off; all other bytes stay
                // unchanged.
                if ((gaijiFlag == true && fUsersExt == false) ||
                    (winGaijiFlag == true && fWindowsExt == false))
                {
                    //外字は出力せず 0x81A0 に置き換える
                    buff[i]  = (byte) 0x81;
                    buff[i+1] = (byte) (0xa0);
                }

                i++;
            }
        }
    }

    // 文字間隔が可変のフィールド出力
    protected void drawVariablePitchText(TextDataAccess data)
    {
        byte[] bytes;
        try {
            // Any encoding failure gives an empty array, and the check below then skips the field
            // completely.
            bytes = data.getStringObject().getBytes(getEncoding());
        } catch (Exception e) {
            bytes = new byte[0];
        }
        int bright = data.getBright();

        // Text is sent to the driver only when there are bytes and getBright() is 0.
        if ((bytes.length > 0) && (bright == 0)) {
            int res = getResolution();
            int posX = data.getPosX(res);
            int posY = data.getPosY(res);
            data.getKind();
            int ppi = data.getPoint();
            int hSizeU = data.getHSizeU();
            int hSizeD = data.getHSizeD();
            int wSizeU = data.getWSizeU();
            int wSizeD = data.getWSizeD();
            int dir = data.getDir();

            // 解像度に合わせて補正する
            int dsize = pointToDpi(ppi, 1);
            int hsize = (dsize * hSizeU) / hSizeD;
            int wsize = (dsize * wSizeU) / wSizeD;
            // 文字のピッチ
            double ppid2 = data.getPitchDot();
            // Rounds three quarters of the dot pitch, e.g. 20.0 gives 15.5, truncated to 15; only
            // the horizontal branch passes it to the driver.
            int pitch = (int)(ppid2 * (double)3/4 + 0.5);

            // 外字判定(WINDOWS外字)
            this.convertGaijiCharacter(fWindowsExt , fUsersExt , bytes);

            // For a non-zero direction, each character is placed at its own position from the
            // pitch. cpos advances by one per character, so each character takes its own entry.
            if (dir != 0) {
                // Positions come from the pitch at output resolution; cpos moves one entry per
                // character, so a two-byte character uses two bytes but only one position.
                Position[] spos = data.getPitch(res).getPositions(posX, posY);
                int cpos = 0;
                for (int i = 0; i < bytes.length; i++) {
                    int pos = i;
                    double x0 = (double) spos[cpos].getX();
                    double y0 = (double) spos[cpos].getY();

                    int x = roundOff(x0) + fAdjustX;
                    int y = roundOff(y0) + fAdjustY;

                    int dbcs;
                    byte[] str;
                    // Example: the bytes 'A', lead, trail go out as one single-byte call at
                    // spos[0] and one two-byte call at spos[1].
                    if (super.DoubleByteCharacter.chkctype(bytes[pos], 0) != 0) {
                        dbcs = 1;
                        str = new byte[2];
                        str[0] = bytes[pos];
                        str[1] = bytes[pos + 1];
                        i++;
                    } else {
                        dbcs = 0;
                        str = new byte[1];
                        str[0] = bytes[pos];
                    }

                    fDriver.setText(x, y, dbcs, wsize, str, dir);
                    cpos++;
                }
            } else {

                //全角スペース補填
                if((fFillWithFullWidthSpace == true) && (fFieldType == 1)) {
                    // Pairs of ASCII spaces at the start are replaced two bytes at a time until
                    // the first pair that is not two spaces, e.g. four leading spaces become two
                    // 0x81 0x40 pairs.
                    for(int i=0; i < (bytes.length);) {
                       if((bytes.length >= (i + 2)) && (bytes[i] == 0x20 && bytes[i + 1] == 0x20)) {
                           bytes[i]  = (byte)0x81;
                           bytes[i + 1] = (byte)0x40;
                       } else {
                           break;
                       }
                       i = i + 2;
                    }
                }

                // Horizontal text is sent as a single call with the field origin plus the form
                // offset, and the driver spaces the characters by pitch.
                fDriver.setText(posX + fAdjustX , posY + fAdjustY , wsize, bytes, dir, pitch);
            }
        }
    }

    //com コマンド処理
    public int comout(String formName, String opename[])
    {
        // {FBCV DBID, Cabinet, Drawer, Folder, Config }
        //  0    1     2        3       4       5
        // コマンドを表す opename[0]が FBCV か 判定
        if (opename[0].equalsIgnoreCase("FBCV")) {
            // CNVファイルに使用される以下に文字列に対しての正当性チェック
            //   DBID : 有効文字数20文字まで
            //   Cabinet : 有効文字数60文字まで
            //   Drawer : 有効文字数60文字まで
            //   Folder : 有効文字数60文字まで
            //   Config : 有効文字数60文字まで
            try {
                // 有効文字数を超過した場合にはカットして適用
                // バイト数で判断し、超過した場合に文字数で文字列をカットする
                    if (opename.length > 1){
                        // Length is measured in default-charset bytes but the cut counts
                        // characters, keeping at most 19 (20 - 1); e.g. a 25-byte ASCII DBID keeps
                        // its first 19 characters.
                        if (opename[1].getBytes().length > 20) {
                            debugPrint("CNV File: DBID名が有効文字数を越えました。カットします。("
                                    + opename[1].getBytes().length + ")");
                            String dbid = new String(opename[1].getBytes());
                            opename[1] = dbid.substring(0, Math.min(20 - 1, dbid.length()));                            
                        }
                    // Stored only; startJob uses it when it next builds the ConvertFile.
                    this.fAPI_DBID = opename[1];
                }
                    if (opename.length > 2){
                        // Same rule as DBID, with a 60-byte limit and at most 59 characters kept.
                        if (opename[2].getBytes().length > 60) {
                            debugPrint("CNV File: キャビネット名が有効文字数を越えました。カットします。("
                                    + opename[2].getBytes().length + ")");
                            String cabinet = new String(opename[2].getBytes());
                            opename[2] = cabinet.substring(0, Math.min(60 - 1, cabinet.length()));
                        }
                    this.fAPI_Cabinet = opename[2];
                }
                    if (opename.length > 3){
                        if (opename[3].getBytes().length > 60) {
                            debugPrint("CNV File: ドロア名が有効文字数を越えました。カットします。("
                                    + opename[3].getBytes().length + ")");
                            String drawer = new String(opename[3].getBytes());
                            opename[3] = drawer.substring(0, Math.min(60 - 1, drawer.length()));
                        }
                    this.fAPI_Drawer = opename[3];
                }
                    if (opename.length > 4){
                        if (opename[4].getBytes().length > 60) {
                            debugPrint("CNV File: フォルダ名が有効文字数を越えました。カットします。("
                                    + opename[4].getBytes().length + ")");
                            String folder = new String(opename[4].getBytes());
                            opename[4] = folder.substring(0, Math.min(60 - 1, folder.length()));
                        }
                    this.fAPI_Folder = opename[4];
                }
                    if (opename.length > 5){
                        if (opename[5].getBytes().length > 60) {
                            debugPrint("CNV File: フォルダ名が有効文字数を越えました。カットします。("
                                    + opename[5].getBytes().length + ")");
                            String config = new String(opename[5].getBytes());
                            opename[5] = config.substring(0, Math.min(60 - 1, config.length()));
                        }
                    this.fAPI_Config = opename[5];
                }
            } catch (Exception e) {
                // Any exception ends processing of the remaining values and is only logged; the
                // method returns 0 in every case.
                debugPrint("Comout(/{FBCV ...}/):エラーが発生しました。: " + e.toString());
            }
        }
        return 0;
    }

    // 小数点以下を四捨五入する
    protected int roundOff(double value) {
        // The cast truncates toward zero, so 2.5 gives 3 and 2.4 gives 2, while for negatives the
        // difference is never positive: -2.7 gives -2.
        int intValue = (int)value;
        if(value - intValue >= 0.5){
            return intValue + 1;
        }else{
            return intValue;
        }
    }

    //内部クラス
    //CNVファイルを管理するためのクラス
    private class ConvertFile
    {
        // ファイルの 書込モード (0:無し 1:作成 2:無ければ作成)
        private  int    fMode;

        // CNVファイル名
        private  String fFileName;

        // パス無のSPOOLファイル名
        private  String fData;

        // SPOOLファイルの削除区分 (D:削除する N: 削除しない[デフォルトは"N")
        private  String fDeleteFlag;

        // フォルダ名
        private  String fFolderName;

        // コンフィグ
        private String fConfig;

        // ユーザーホスト
        private String fUserHost;

        // DBID
        private String fDBID;

        // キャビネット名
        private String fCabinetName;

        // ドロア名
        private String fDrawerName;

        // 解像度
        private int fResolution;


        //コンストラクタ
        public ConvertFile()
        {
           // Empty values with mode 0, so output() writes nothing for an object built this way.
           fMode = 0;
           fFileName = "";
           fData = "";
           fDeleteFlag = "";
           fConfig = "";                  //  コンフィグ
           fFolderName = "";              //  フォルダ名
           fDrawerName = "";
           fCabinetName = "";
           fUserHost = "";
           fDBID = "";
           fResolution = MASINE_RESOLUTION;
        }

        /**
         * All fields are set through set(), which normalises and truncates them.
         */
        public ConvertFile(int mode,
                           String flag, String config, String folder, String drawer, String cabinet,
                           String user, String dbid
                           )
        {
            set(mode, flag, config, folder, drawer, cabinet, user, dbid);
        }


        /**
         * Same as the main constructor with the write mode fixed at 1, so the file is always
         * created.
         */
        public ConvertFile(String flag, String config, String folder, String drawer, String cabinet,
                           String user, String dbid
                           )
        {
            // default is output.
            set(1, flag, config, folder, drawer, cabinet, user, dbid);
        }


        //メンバーの設定
        public void set(int mode,
                        String flag, String config, String folder, String drawer, String cabinet,
                        String user, String dbid
                        )
        {
            // The DPI record always carries MASINE_RESOLUTION (300), whatever resolution the outer
            // driver was given.
            this.fResolution = MASINE_RESOLUTION; // 解像度の初期化

            // 書込モード の設定 (無し／作成／無ければ作成)
            this.fMode = mode;

            // 削除区分の設定("D" or "N" [デフォルトは"N"])
            if (flag != "")
            {
                // Any flag other than "D" (case-insensitive) is stored as "N".
                this.fDeleteFlag = flag;
                if(!this.fDeleteFlag.equalsIgnoreCase("D"))
                {
                    this.fDeleteFlag = "N";
                }
            }
            else
            {
                this.fDeleteFlag = "";
            }

            // コンフィグ の設定
            if (config != "")
            {
                this.fConfig = config;
                // Limited to 64 characters; the same limit applies to folder, drawer, cabinet and
                // user host below.
                if(this.fConfig.length() > 64){
                    this.fConfig = this.fConfig.substring(0, 64);
                }
            }
            else
            {
                this.fConfig = "";
            }

            // フォルダ名 の設定
            if (folder != "")
            {
                this.fFolderName = folder;
                if(this.fFolderName.length() > 64){
                    this.fFolderName = this.fFolderName.substring(0, 64);
                }
            }
            else
            {
                this.fFolderName = "";
            }

            // ドロア名 の設定
            if (drawer != "")
            {
                this.fDrawerName = drawer;
                if(this.fDrawerName.length() > 64){
                    this.fDrawerName = this.fDrawerName.substring(0, 64);
                }
            }
            else
            {
                this.fDrawerName = "";
            }

            // キャビネット の設定
            if (cabinet != "")
            {
                this.fCabinetName = cabinet;
                if(this.fCabinetName.length() > 64){
                    this.fCabinetName = this.fCabinetName.substring(0, 64);
                }
            }
            else
            {
                this.fCabinetName = "";
            }

            // ユーザーホスト の設定
            if (user != "")
            {
                this.fUserHost = user;
                if(this.fUserHost.length() > 64){
                    this.fUserHost = this.fUserHost.substring(0, 64);
                }
            }
            else
            {
                this.fUserHost = "";
            }

            // DBID の設定
            if (dbid != "")
            {
                this.fDBID = dbid;
                // The DBID limit is 20 characters, which is tighter than the 64 used for the other
                // fields.
                if(this.fDBID.length() > 20){
                    this.fDBID = this.fDBID.substring(0, 20);
                }
            }
            else
            {
                this.fDBID = "";
            }

        }


        //CNVファイルの名前の設定
        public void setName(String name){
            int pos;

            // A null name leaves the earlier file name and data unchanged, so output() uses what
            // was there before.
            if (name == null)
            {
                return;
            };
            // CNVファイル名
            this.fFileName =  name + ".cnv";

            // POSの取得
            pos = name.lastIndexOf(File.separator);
            // Example: "/spool/a.svf" gives CNV file "/spool/a.svf.cnv" and DATA name "a.svf";
            // with no separator the whole name is used.
            if (pos >= 0)
            {
                pos++;
            }
            else
            {
                pos = 0;
            }

            // パス無SPOOLファイル名
            this.fData = name.substring(pos);
        }

        //CNVファイルの内容の出力
        public int output(){
            int rc = 0;
            OutputStreamWriter f;
            // The mode is copied into a local, so a skipped write in mode 2 does not change fMode
            // for later calls.
            int MODE = fMode;
            String lineSep;

            // 書込モード が 無ければ作成 で既に、ファイルが存在している場合には
            // 書き込まない（上書きでなく）
            if ((MODE == 2) && (new File(this.fFileName)).exists())
            {
                // Mode 2 leaves an existing CNV file alone rather than overwriting it.
                MODE = 0;
            }
            // 書込モード が 無し 以外の場合、書込処理へ
            if (MODE != 0)
            {
                try {
                    // Bit 1 of fBugFix selects EUC_JP; otherwise FileWriter uses the platform
                    // default charset.
                    if ((fBugFix & 1) == 1) {
                        f = new OutputStreamWriter(new FileOutputStream(this.fFileName), Charset.forName("EUC_JP"));
                        lineSep = "\n";
                    } else {
                        f = new FileWriter(this.fFileName);
                        lineSep = "\n";
                    }

                    // Records are written in a fixed order, one "KEY:value:" per line, between
                    // CONVSTART and CONVEND, each ending with "\n".
                    f.write("CONVSTART:" + lineSep);
                    f.write("DATA:" + "L:" + this.fData + ":" + this.fDeleteFlag + ":" + lineSep);
                    f.write("OVERLAY_NAME:" + ":" + lineSep);
                    f.write("CONFIG:" + this.fConfig + ":" + lineSep);
                    f.write("FOLDER_NAME:" + this.fFolderName + ":" + lineSep);
                    f.write("DRAWER_NAME:" + this.fDrawerName + ":" + lineSep);
                    f.write("CABINET_NAME:" + this.fCabinetName + ":" + lineSep);
                    f.write("MULTI_VOLUME:" + "N:" + "1" + ":" + lineSep);
                    f.write("USER_HOST:" + this.fUserHost + ":" + lineSep);
                    f.write("HOST_MAKER:" + "SUNIX" + ":" + "0" + ":" + lineSep);

                    f.write("DPI:" + this.fResolution + ":" + lineSep);
                    f.write("RECORD_TYPE:" + "V" +  ":" + "0" + ":" + lineSep);
                    f.write("DBID:" + this.fDBID + ":" + lineSep);
                    f.write("CONVEND:" + lineSep);
                    f.close();
                } catch (Exception e) {
                    // Any failure while writing gives -1; endJob does not look at the result.
                    rc = -1;
                }
            }
            return rc;
        }
    }
}
