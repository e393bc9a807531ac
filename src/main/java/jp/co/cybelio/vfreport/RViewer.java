/*
 * Produces a text-only spool for the RViewer target by collecting positioned text fields per page,
 * regrouping them into lines by baseline, and writing each line as Shift_JIS bytes framed by fixed
 * header and delimiter byte sequences. initPrinter must run first to store the spooler and
 * resolution. startJob writes the job start record, formSetup derives the form name and paper
 * size, and endJob writes the job end record and closes the spooler. For each page, drawField
 * records geometry, drawVariablePitchText attaches text, and pageOut writes the start records and
 * then the lines.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.cybelio.io.TemporaryFile;

/**
 * RViewer用のスプールを出力するドライバ
 *
 */
public class RViewer extends VfrPrintDriver {
    /**
     * このクラスのIDを表す文字列
     */
    public static final String cvsid = "$Revision: 5.0 $";

    private DriverProperties fProps;

    private VfrSpooler fSpooler;

    /**
     * Dots per inch from the driver properties; turns millimetre paper sizes and point sizes into
     * dot coordinates.
     */
    private int fResolution;

    /**
     * Form file base name without extension, cut to FORMNAME_LIMIT characters, or null when the
     * form has no file name; written into the page and form start records.
     */
    private String fFormName;

    /**
     * Field table for the current page; only the first fCount entries belong to the page, and it
     * grows in steps of FIELD_ADD_COUNT without shrinking.
     */
    private LipsField fField[] = new LipsField[0];

    /**
     * Fields completed on this page; reset by startJob and pageOutStart and advanced only when
     * drawVariablePitchText attaches text, so addLipsField keeps writing the same slot until then.
     */
    private int fCount;

    /**
     * Text direction for the current form, -1 until the first drawField after formSetup reads it;
     * value 1 selects the rotated coordinate handling.
     */
    private int fDirection;

    private int fCurrentPage;

    /**
     * Baseline tolerance in dots for line grouping: with a smallest baseline of 100, fields at 95
     * to 105 join one output line and a field at 106 waits for a later line.
     */
    private int fPermissibleRange = 5;

    private int fPaperSizeX;

    private int fPaperSizeY;

    private static final String MASINE_NAME = "RViewer";

    private static final int MASINE_RESOLUTION = 240;

    private static final String DEVELOP_VERSION = "$Revision: 5.0 $";

    /**
     * Header written before each command record.
     */
    private static final byte SFF_HEAD_LF0[] = {(byte) 0x00, (byte) 0x84,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0xe2, (byte) 0x4e};

    /**
     * Header written before every text line of a page after the first.
     */
    private static final byte SFF_HEAD_LF1[] = {(byte) 0x00, (byte) 0x84,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0xe2, (byte) 0x40};

    /**
     * Header written before the first text line of each page.
     */
    private static final byte SFF_HEAD_FF[] = {(byte) 0x00, (byte) 0x84,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0xe2, (byte) 0xf1};

    private static final byte SFF_DELIMITER[] = {(byte) 0x9b, (byte) 0x2a,
            (byte) 0x7a};

    private static final String CMD_JOB_START = "!pJSSVF:";

    private static final String CMD_JOB_END = "*q";

    private static final String CMD_PAGE_START = "!pPS";

    private static final String CMD_FORM_START = "!pFS";

    private static final String CMD_TERM_CHAR = ":";

    private static final int FORMNAME_LIMIT = 7;

    private static final int FIELD_ADD_COUNT = 100;

    private static final byte CSI = (byte) 0x9b;

    /**
     * Capacity of the index buffer that collectBaselineData fills with the fields of one output
     * line.
     */
    private static final int SORT_MAX = 512;

    /**
     * Divisor for converting points to dots: 100 points at 240 dpi gives 100 * 240 / 720 = 33
     * dots.
     */
    private static final int POINT_RES = 720;

    /**
     * <p>
     * 引数のないコンストラクタ。
     * </p>
     * 
     */
    public RViewer() {
        // -1 marks direction and paper size as unset; formSetup fills the sizes, and the first
        // drawField fills the direction.
        fDirection = -1;
        fPaperSizeX = -1;
        fPaperSizeY = -1;
    }

    // ////////////////////////////////////////////////////////
    //
    // プリンタメソッド
    //
    // ////////////////////////////////////////////////////////

    /**
     * 機種名を取得します
     * 
     * @return 機種名
     */
    public String getName() {
        return MASINE_NAME;
    }

    /**
     * <p>
     * 初期化時に指定された解像度を返します。
     * </p>
     * 
     * @return 解像度(dpi)
     */
    public int getResolution() {
        return fResolution;
    }

    /**
     * 関連するバージョンを取得します。
     * 
     * @return バージョンを表す文字列
     */
    public String getVersion() {
        return DEVELOP_VERSION;
    }

    /**
     * Must run before startJob, which reads the spool file from the spooler stored here; the page
     * counter restarts at zero.
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {
        fProps = props;

        // 指定された解像度を参照
        fResolution = props.getResolution();
        // VfrSpoolerの保持
        fSpooler = spooler;
        // 現在ページの初期化
        fCurrentPage = 0;
    }

    public void quitPrinter() {

    }

    public void resetPrinter() {
        // 特になにもなし
    }

    /**
     * {@inheritDoc}.
     * <p/>
     * <p/>
     * スプールファイルがNULLでかつ一時ファイルディレクトリが設定されている時は一時ファイルを
     * 作成します．
     * </p>
     */
    public void startJob() {
        // If the spooler has no spool file and TemporaryFile reports a temporary directory, a
        // temporary file is created and set on the spooler before the job start record is written;
        // an exception from any of these steps is caught, and startJob returns normally.
        File tempf;
        // フィールド数の初期化
        fCount = 0;

        // スプールファイルにが設定されていない場合、一時ファイルを生成して設定する
        tempf = fSpooler.getSpoolFile();
        try {
            if (tempf == null) {
                if (TemporaryFile.getTempDir() != null) {
                    tempf = TemporaryFile.createTempFile("fgl", ".spl",
                            tempf);
                    fSpooler.setSpoolFile(tempf);
                }
            }
            // 開始コマンドの出力
            outputJobStartCommand();
        } catch (Exception e) {
        }
    }

    /**
     * ジョブ終了コマンドを出力し、スプーラーを閉じます。
     * <p/>
     * 
     */
    public void endJob() {
        // The job end record is written first, so it lands in the spool before the spooler is
        // closed.
        outputJobEndCommand();

        // スプーラーの閉鎖
        fSpooler.close();
    }

    /**
     * ページ内容を出力します。
     */
    protected void pageOut() {
        // Pageの開始出力
        pageOutStart();

        // フィールドから取得したデータを再構成して出力
        drawFields();

        // Pageの終了出力
        pageOutEnd();
    }

    /**
     * Both start records carry fFormName; emptying the field table afterwards makes drawFields
     * collect only this page's fields.
     */
    public void pageOutStart() {
        // ページ開始コマンドを送出する。
        outputPageStartCommand(fFormName);
        // フォーム開始コマンドの送出
        outputFormStartCommand(fFormName);

        // フィールド数の初期化
        fCount = 0;
    }

    /**
     * pageWrite reads fields up to fCount, so it must run before the next pageOutStart resets it;
     * the increment gives the next page's getTextData a new page number.
     */
    public void pageOutEnd() {
        // ベースライン順にソートして出力
        pageWrite();
        // 現在ページを進める。
        fCurrentPage++;
    }

    // 前処理なし
    protected void formOut() {
    }

    /**
     * <p>
     * フォームファイル名からフォーム名を取得し、用紙サイズを設定します。
     * </p>
     */
    protected void formSetup() {

        // フォーム名を取得
        String path = fForm.getFormFileName();
        // 取得したフォーム名がnullでない場合、パスに分解する
        if (path != null) {
            try {
                // A URL yields its path part; for example, file:/forms/INVOICE01.xml gives
                // INVOICE01, which is later cut to INVOICE.
                URL url = new URL(path);
                fFormName = new File(url.getFile()).getName();
                // Cuts at the first dot, or keeps the whole name when there is none: a.b.xml gives
                // a.
                fFormName = fFormName.substring(0, fFormName.indexOf(".") < 0
                        ? fFormName.length() : fFormName.indexOf("."));

            } catch (MalformedURLException e) {
                // A string that is not a URL is treated as a plain file path, with the same
                // extension stripping.
                try {
                    fFormName = new File(path).getName();
                    fFormName = fFormName.substring(0, fFormName.indexOf(".") < 0
                            ? fFormName.length() : fFormName.indexOf("."));
                } catch (NullPointerException e1) {
                    fFormName = null;
                }
            }
        } else {
            fFormName = null;
        }

        // 7文字より長い場合は切り詰める
        if (fFormName != null && fFormName.length() > FORMNAME_LIMIT) {
            fFormName = fFormName.substring(0, FORMNAME_LIMIT);
        }

        // フォーム定義のサイズ情報（サイズ、向き）
        int size = fForm.getMainForm().getSize();
        // Width and height come from the form's size and direction as millimetres times dpi /
        // 25.4, truncated: 210 mm at 240 dpi gives 1984 dots. Afterwards, the direction is reset
        // so the next drawField reads it again.
        int dir = fForm.getMainForm().getDir();
        // フォーム定義のサイズの取得
        Size s = fForm.getPaperSize(size, dir);
        // 用紙サイズ(幅)
        fPaperSizeX = (int) (s.getWidth() * fResolution / 25.4);
        // 用紙サイズ(高さ)
        fPaperSizeY = (int) (s.getHeight() * fResolution / 25.4);

        // 向きの初期化
        fDirection = -1;

    }

    // /////////////////////////////////////////////////////////
    //
    // 描画操作関連
    //
    // /////////////////////////////////////////////////////////

    /**
     * <p>
     * 文字列とベクタグラフィックスの混在をスプールすることができるかを判定する．
     * このクラスでは常時false。
     * </p>
     */
    protected boolean canRegister(BoxDataAccess box) {
        return false;
    }

    /**
     * <p>
     * 文字列とベクタグラフィックスの混在をスプールすることができるかを判定する．
     * このクラスでは常時false。
     * </p>
     */
    protected boolean canRegister(LineDataAccess line) {
        return false;
    }

    /**
     * <p>
     * 文字列とベクタグラフィックスの混在をスプールすることができるかを判定する．
     * このクラスでは常時false。
     * </p>
     */
    protected boolean canRegister(TextDataAccess text) {
        return false;
    }

    /**
     * 枠線を出力します。このクラスではなにもしません。
     * 
     * @param box 枠線情報
     */
    protected void drawBox(BoxDataAccess box) {
        return;
    }

    /**
     * このクラスでは使いません。
     * <p>フォーム内に静的な文字を出力します。</p>
     * @param text フォーム内の文字列情報
     */
    protected void drawFormText(TextDataAccess text) {
        return;
    }

    /**
     * このクラスでは使いません。
     */
    protected void drawTextsEnd() {
    }

    /**
     * 直線を出力します。このクラスではなにもしません。
     * @param line 線情報
     */
    protected void drawLine(LineDataAccess line) {
        return;
    }

    /**
     * モノクロ画像を出力します。このクラスではなにもしません。
     */
    protected void drawMonochromeImage(int llx, int lly, int dstx, int dsty,
            int bytes, int height, byte image[]) {
        return;
    }

    /**
     * フィールド構造体に文字列情報を追加します。論理行の折り返しを再現するために必要です。
     * 文字列の出力は実行しません。
     * @param field フィールド情報
     * @param page フィールド内の位置
     */
    protected void drawField(TextFieldAccess field, int page) {
        // Records one field's geometry without printing anything; the text reaches the same slot
        // later through drawVariablePitchText.
        int x = field.getPosX(page, fResolution);
        int y = field.getPosY(page, fResolution);
        int point = field.getPoint(page);
        int keta = field.getKeta(page);
        int hanzen = field.getHanZen(page);
        // 現在の文字出力方向の取得。
        if (fDirection == -1) {
            // The first field after formSetup fixes the direction for the rest of that form.
            fDirection = field.getDir(page);
        }
        int basey;
        // Vertical text rotates the coordinates: with paper width 1984, x 400 and y 300 become x
        // 300 and y 1584; the baseline is that new y, and the pitch uses the width multiplier.
        if (fDirection == 1) { // 縦方向か？
            int temp = y;
            point = point * field.getWSizeU(page); // ピッチ値（幅）
            y = fPaperSizeX - x; // Y座標
            x = temp; // X座標
            basey = y; // ベースライン

        } else {
            // Horizontal text scales the point size by the height multiplier and puts the baseline
            // one scaled height below y: y 300 and point 100 at 240 dpi, with a multiplier of 1,
            // give baseline 300 + 33 = 333.
            point = point * field.getHSizeU(page); // ピッチ値（高さ）
            basey = (y + point * fResolution / POINT_RES); // ベースライン
        }

        addLipsField(x, y, point, keta, hanzen, basey);
        // テキスト情報の取得と出力
        drawField(field.getTextData(page, fCurrentPage, fResolution));
    }

    /**
     * テキスト情報をフィールドに追加します。
     * <p/>
     * <p/>
     * 表示位置はベースラインで保持します。
     * </p>
     * @param x x位置
     * @param y y位置
     * @param width 幅
     * @param keta 桁数
     * @param hanzen 半全
     * @param basey ベースライン
     */
    private void addLipsField(int x, int y, int width, int keta, int hanzen,
            int basey) {
        // フィールド配列の要素数が不足している場合、FIELD_ADD_COUNT分要素数を追加する。
        if (fField.length <= fCount) {
            // First use allocates FIELD_ADD_COUNT slots; after that, a full table is copied into
            // one FIELD_ADD_COUNT larger, so 100 full slots become 200 with the first 100 kept.
            if (fField.length == 0) {
                fField = new LipsField[FIELD_ADD_COUNT];
            } else {
                LipsField newField[] = new LipsField[fField.length];
                System.arraycopy(fField, 0, newField, 0, fField.length);
                fField = new LipsField[fField.length + FIELD_ADD_COUNT];
                System.arraycopy(newField, 0, fField, 0, newField.length);
            }
        }
        // LipsFieldオブジェクトの生成
        fField[fCount] = new LipsField(x, y, width, keta, hanzen, basey);
    }

    /**
     * <p/>
     * <p/>
     * フィールド構造体に文字列情報を追加します。論理行の折り返しを再現するために必要です。
     * </p>
     * <p/>
     * <p/>
     * 文字列の出力は実行しません。
     * </p>
     * @param text 文字列情報
     */
    protected void drawVariablePitchText(TextDataAccess text) {

        // Attaches the text to the record at fCount that addLipsField created, then counts the
        // field as complete; nothing happens while the table has never been allocated.
        if (fField.length > 0) {
            String str = text.getStringObject();
            // バイト列に変換できるかの確認
            try {
                str.getBytes();
            } catch (Exception e) {
                byte dmy[] = new byte[1];
                dmy[0] = 0x20;
            }
            // 変換文字列の保持
            fField[fCount].setText(str);
            // フィールド数の加算
            fCount++;
        }
    }

    /**
     * ジョブ開始コマンドの出力
     */
    private void outputJobStartCommand() {
        // 印刷コマンドのセット(先頭)
        fSpooler.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);

        // 制御コードの開始部分
        fSpooler.write(CSI);
        // 印刷コマンド
        fSpooler.write(CMD_JOB_START.getBytes(), 0, CMD_JOB_START.length());
        // 印刷コマンドのセット(終端)
        fSpooler.write(SFF_DELIMITER, 0, SFF_DELIMITER.length);

    }

    /**
     * ジョブ終了コマンドの出力
     */
    private void outputJobEndCommand() {
        // 印刷コマンドのセット(先頭)
        fSpooler.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);

        // 制御コードの開始部分
        fSpooler.write(CSI);
        // 印刷コマンド
        fSpooler.write(CMD_JOB_END.getBytes(), 0, CMD_JOB_END.length());

        // 印刷コマンドのセット(終端)
        fSpooler.write(SFF_DELIMITER, 0, SFF_DELIMITER.length);

    }

    /**
     * ページ開始コマンドの出力
     */
    private void outputPageStartCommand(String name) {
        // 印刷コマンドのセット(先頭)
        fSpooler.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);

        // 制御コードの開始部分
        fSpooler.write(CSI);
        // 印刷コマンド
        fSpooler.write(CMD_PAGE_START.getBytes(), 0, CMD_PAGE_START.length());
        // フォーム名の出力
        byte t[] = (name + CMD_TERM_CHAR).getBytes();
        // The name and terminator go out together, such as INVOICE:, between the command and the
        // delimiter.
        fSpooler.write(t, 0, t.length);
        // 印刷コマンドのセット(終端)
        fSpooler.write(SFF_DELIMITER, 0, SFF_DELIMITER.length);
    }

    /**
     * フォーム開始コマンドの出力
     */
    private void outputFormStartCommand(String name) {
        // 印刷コマンドのセット(先頭)
        fSpooler.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);

        // 制御コードの開始部分
        fSpooler.write(CSI);
        // 印刷コマンド
        fSpooler.write(CMD_FORM_START.getBytes(), 0, CMD_FORM_START.length());
        // フォーム名の出力
        byte t[] = (name + CMD_TERM_CHAR).getBytes();
        fSpooler.write(t, 0, t.length);
        // 印刷コマンドのセット(終端)
        fSpooler.write(SFF_DELIMITER, 0, SFF_DELIMITER.length);

    }

    /**
     * ベースライン値の取得
     * @return ベースライン値
     */
    private int getBaseline() {

        // Returns -1 when every field is used; otherwise returns the smallest baseline among
        // unused fields, so 333, 330 and 500 give 330.
        int num = -1;
        // フィールドの数まで繰り返す
        for (int i = 0; i < fCount; i++) {
            // 使用済みでなければ以下の処理を実行
            if (fField[i].isUsed() == false) {
                int temp = fField[i].getBaseLine();
                // 一度も値がセットされていない、もしくは現在のベースライン値より小さい場合値の更新
                if (num > temp || num == -1) {
                    num = temp;
                }
            }
        }

        return num;
    }

    /**
     * 同一ベースラインデータのインデックスを収集
     * @param baseline 収集したインデックスを格納する配列
     * @return 収集したインデックスの数
     */
    private int collectBaselineData(int baseline[]) {
        // Takes every unused field within fPermissibleRange of the smallest baseline and marks it
        // used, so later passes skip it: with base 330, baselines 330 and 333 join, and 336 waits
        // for a later pass.
        int num = 0;
        // ベースライン値の取得
        int base = getBaseline();

        for (int i = 0; i < fCount; i++) {
            if (fField[i].isUsed() == false) {
                int temp = fField[i].getBaseLine();
                // 許容範囲外の場合は対象外
                if (base - fPermissibleRange <= temp
                        && base + fPermissibleRange >= temp) {
                    baseline[num] = i;
                    // 使用済みとマーク
                    fField[i].setUsed();
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * ページ内容をファイルに出力
     */
    private void pageWrite() {

        // Each loop pass emits one output line; i counts the fields consumed so far, so the loop
        // ends once all fCount fields are used, and an empty page writes nothing.
        String output = new String();
        int pageWidth[] = new int[SORT_MAX];

        int comp = 0;
        // フィールドの数まで繰り返す
        for (int i = 0; i < fCount;) {
            int temppos = 0;
            comp = collectBaselineData(pageWidth);
            // X座標順に並べ替え
            for (int k = 0; k < comp - 1; k++) {
                // Exchange sort by x puts the line's fields in left-to-right order by swapping
                // indices, not fields.
                for (int j = k + 1; j < comp; j++) {
                    // 比較
                    if (fField[pageWidth[k]].getX() > fField[pageWidth[j]]
                            .getX()) {
                        temppos = pageWidth[k];
                        pageWidth[k] = pageWidth[j];
                        pageWidth[j] = temppos;
                    }
                }
            }

            // Field texts are joined with no separator.
            for (int k = 0; k < comp; k++) {
                output += fField[pageWidth[k]].getText();
            }

            if (i == 0) {
                fSpooler.write(SFF_HEAD_FF, 0, SFF_HEAD_FF.length);
            } else {
                fSpooler.write(SFF_HEAD_LF1, 0, SFF_HEAD_LF1.length);
            }
            byte temp[];
            try {
                // If Shift_JIS encoding throws, a single space byte is written in place of the
                // line.
                temp = output.getBytes("SJIS");
            } catch (Exception e) {
                temp = new byte[1];
                temp[0] = 0x20;
            }
            fSpooler.write(temp, 0, temp.length);
            // 改行を出力
            fSpooler.write(SFF_DELIMITER, 0, SFF_DELIMITER.length);
            output = new String();
            // Each pass consumes at least the field holding the smallest baseline, so i always
            // advances.
            i += comp;
        }
    }
}
