/*
 * A dot-printer driver that turns driver properties into settings fields, and holds the helpers
 * that read a printer definition script into tables of base functions, commands and variables.
 * initPrinter must run first: it stores the property and spooler references, creates the soft-font
 * manager, reads each flag under this driver's name, and calls getEncoding and
 * setupPrintParameters before applying the settings that hold only for ESC/P. While a script is
 * read, checkAnotherLabelChange and setBaseFuncMode switch a shared set of section flags so that
 * only one section is active at a time. addConstantValues writes Constants lines straight into the
 * same fields that initPrinter fills, so whichever writes a field last wins. The variable helpers
 * keep a growable table of named numeric and string values that is searched by name, ignoring
 * case.
 */
package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * ドットプリンタドライバ.
 * <p>
 * ESC/Pの場合, 半角コードの扱いをドライバのプロパティ Han_Kubun で指定できる. <BR>
 * <pre>
 * # Han_Kubun : 0～2 (範囲外の値は0として扱う).
 * Han_Kubun = 0
 * </pre>
 */
public class DotPrinter extends VfrPrintDriver
implements jp.co.cybelio.vfreport.DotPrinterSoftFontAccessible {

    // 基本印字要素(関数種別).
    private String[] strBaseFuncNames = { "TextOutput", "ImageOutput",
                "LineFeed", "InitialOutput", "PageEndOutput", "FinalOutput",
                "PageStartOutput", "BarcodeOutput" };
    /**
     * Kept equal to the number of names in strBaseFuncNames; getBaseFuncIndex grows that array by
     * one entry and increments this count each time it registers a user-defined name.
     */
    private int nBaseFuncNameCnt = strBaseFuncNames.length;

    /**
     * One parsed base function: nKind is the 1-based position of its name in the name table, and
     * statements holds its body lines; toString renders both for debug output.
     */
    class BaseFuncData implements Serializable {
        int nKind; // 基本関数の種別(1～).
        StatementData[] statements = null; // ステートメント群.

        public String toString() {
            // A local list of the eight built-in names only, so kinds registered later through
            // getBaseFuncIndex print with an empty name.
            String[] strNames = { "TextOutput", "ImageOutput", "LineFeed",
                                        "InitialOutput", "PageEndOutput",
                                        "FinalOutput", "PageStartOutput",
                                        "BarcodeOutput" };

            StringBuffer buffer = new StringBuffer();
            // nKind is 1-based, hence the index nKind - 1; for example nKind 3 prints "LineFeed",
            // while any kind above eight prints an empty name instead of indexing past the list.
            buffer.append("分類=[" + nKind + "](" + (nKind > strNames.length ? "" : strNames[nKind - 1]) + ")");

            // With no statements the result is just the kind label, with no trailing line
            // separator.
            if (null == statements || 0 == statements.length) {
                return buffer.toString();
            }

            for (int loopCnt = 0; loopCnt < statements.length; loopCnt++) {
                // Each statement goes on its own indented line below the kind label.
                buffer.append(Constants.LINE_SEPARATOR + "     ");
                buffer.append(statements[loopCnt]);
            }

            return buffer.toString();
        }
    }

    // 基本関数テーブル.
    private BaseFuncData[] baseFunc = new BaseFuncData[8];

    // 言語パラメータ.
    LanguageParameter Lng = new LanguageParameter();

    // コマンド情報テーブル
    private CommandData[] cmdData;
    /**
     * Only the first nCommandCount slots of cmdData are searched by getCommandIndexFromName.
     */
    private int nCommandCount = 0; // コマンド定義数.

    // 変数定義テーブル.
    class VariableData implements Serializable {
        String strVarName; // 変数名.
        /**
         * Set by appendToVariablesData to 1 for '@' names, 2 for '$' names and 3 for '[' names;
         * any other first character leaves it 0.
         */
        int nType; // 変数の型.
        /**
         * Filled only for '$' variables, where a literal "null" in any case becomes an empty
         * string.
         */
        String strContent; // 変数の中身(文字列).
        /**
         * Set for every variable kind from the numeric argument, and replaced by the int overload
         * of updateVaribleContents.
         */
        int nContent; // 変数の中身(数値).
        /**
         * Filled only by the byte-array overload of updateVaribleContents; toString does not print
         * it.
         */
        byte[] bHugeData;// 大きな文字列変数の中身.

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            // Prints the name and the numeric content for every kind; the string content is added
            // below only when it is non-null, which in practice means '$' variables.
            buffer.append("変数名=[" + strVarName + "], 内容(数値)=[" + nContent + "]");
            if (null != strContent) {
                buffer.append(", 内容=[" + strContent + "]");
            }

            return buffer.toString();
        }
    }

    /**
     * Grows in steps of 20 slots; only the first nVarDataCnt entries are valid, and searchVarible
     * scans just those.
     */
    private VariableData[] varData;
    private int nVarDataCnt = 0;

    // Printer Parameter Information
    private int nResolution = 400; // デフォルトは400dpi.
    /**
     * The default is replaced when a Constants line sets FeedDPI, just as Resolution replaces
     * nResolution.
     */
    private int nFeedResol = 240; // デフォルトは240dpi.

    // 全角変換タイプ(HanToZen).
    private int nZenkakuConvType = 0;

    /**
     * Set by the ImageData Constants line.
     */
    private int nImageDataBitDir = 0; // イメージデータのビット方向.
    /**
     * Set by the CharSize Constants line.
     */
    private int nCharBaseSize = 0; // 文字のベースサイズ.

    /**
     * Set by the ImageFeedHeight Constants line.
     */
    private int nImageFeedHeight = 24; // イメージ出力時の行送り高さ.

    // 最大拡大率.
    private int nMaxMagnifyRatio = 2;

    /**
     * Set by the TateBaiAdjust Constants line.
     */
    private int nTateBaiAdjust = 24; // 縦倍角の調整値.

    // 実印字ピッチ値の候補値群.
    private boolean fUseMultiPoint = false;
    /**
     * Stays null until a MultiPoint line is read, and is then sized to exactly the values read
     * from it.
     */
    private int[] nMultiCharPoints = null;

    // nMultiCharPointsと関連づいたドット数.
    private int[] nMultiCharDotCnts = null;

    // 絶対位置コマンドの使用モード.
    private int nAbsPosCmdUseMode = 0;

    /**
     * Becomes true as soon as a UseZeroFeed Constants line appears, because its value token is
     * never read.
     */
    private boolean fUseZeroFeed = false;

    // Courier文字の処理種別.
    private int nCourierProcessKind = 0;

    // Courierの印字ピッチ値.
    private int nCourierPitch = -1;

    /**
     * These flags default as shown and are set from the CanBarcode, BarcodeValid, BarHumanChar,
     * CanBarVertical, TateBaiFeed, Encoding and ChangeByte Constants lines, where any nonzero
     * value means true.
     */
    private boolean fUseBarcodeCommand = false;
    private boolean[] fBarValidates = null;
    private boolean fUseBarHumanChar = false;
    private boolean fUseBarVertical = false;
    private boolean fTateBaiFeed = true; // デフォルトは有効.
    private boolean fEncoding = false;
    private boolean fChangeByte = false;

    // 絶対位置命令の最小値.
    private int nAbsPosMinimumValue = 0;

    /**
     * Replaced by the ImageWidthSize Constants line.
     */
    private int nImageWidthSize = 0x96; // 画像幅（デフォルトは150）.
    /**
     * Set by the HalfSizeChack Constants line; any nonzero value means true.
     */
    private boolean fHalfSizeChack = false;
    /**
     * Set by the MultiPointProcOn Constants line; any nonzero value means true.
     */
    private boolean fUseMultiPointProcOn = false;

    // CourierCR設定値.
    private int fCourierCR = -1; // -1:未指定.

    // 半角スペースカット.
    private boolean fHanSpaceCut = false;

    // FormFeedカット(ESC/Pのみ).
    private boolean fFormFeedCut = false;

    // 半角コード使用モード(0～2).
    private int fHan_Kubun = 0;

    // 印字時テキストのエンコーディング.
    private String strEncoding = null;

    // 定義中の状態値.
    private int nInnerCondition = 0;

    // 内部状態数値
    // true=ベースファンクション定義中.
    private boolean fBaseFuncReady = false;
    // true=Variables定義中.
    private boolean fVariableDef = false;
    // true=Commands定義中.
    private boolean fCommandDef = false;
    // true=Constants定義中.
    private boolean fConstantDef = false;
    // true=Defines定義中.
    private boolean fDefinesDef = false;

    // [プロパティ取得]
    // テキスト要素印字可否.
    private boolean fTextIsPrint = false;
    // 線要素印字可否.
    private boolean fLineIsPrint = false;
    // ビットマップ要素印字可否.
    private boolean fBitmapIsPrint = false;
    // ビットマップのファイル名.
    private String strBmpFileName;

    // [プロパティ取得]
    // 用紙サイズを使用する.
    private boolean fUsePageSize = false;
    // カットシートフィーダーの有効/無効.
    private boolean fUseCutSheetFeeder = false;
    // フォントオプションを使用する.
    private boolean fUseFontOption = false;
    // 言語ごとのCourierフォント番号.
    private int nCourierFontNumESCP = 0;
    /**
     * Read in initPrinter from the CourierPR201 and Courier5577 properties, with a default of 0.
     */
    private int nCourierFontNumPR201 = 0;
    private int nCourierFontNum5577 = 0;

    /**
     * Turned on only when the UseSoftFont property equals exactly 1; other nonzero values leave it
     * false.
     */
    private boolean fUseSoftFont = false;
    // PR201新モード.
    private boolean fUsePR201Synchro = false;

    // 印字方向.
    private int nPrintDirection = 1;

    // パフォーマンス向上モード.
    private boolean fPerformanceUp = false;

    // [プロパティ取得]
    // ソフトフォント強制モード.
    private boolean fSoftFontCompulsionMode = false;
    // ソフトフォント強制モードのサイズ(SoftFontCompulsionSizeの10倍).
    private int fSoftFontCompulsionSize = 0;

    // [プロパティ取得]
    // 給紙ビン.
    private int fBin = 0;

    // ソフトウェアリセット指定.
    private int fSoftwareReset = 0;

    // PrinterLanguage;
    private String fPrinterLanguage = "";

    // データなしページの改ページ.
    private boolean fNoDataPageFeed = false;
    // 文字コード指定.
    private int fCharacterCode = 1;

    // PR201新フォントコマンド指定.
    private int fPR201NewFontCommand = 0;

    // 縦倍角の不具合修正.
    private boolean fBugFixTateBai = false;
    // 1/4幅調整の不具合修正.
    private boolean fBugFixQuarterWidthAdjust = false;

    // ページ開始拡張コマンドを出力するか.
    private boolean isPublishVS20PgSttOutCmd = true;

    // タブコードを半角スペースに変換する.
    private boolean isTabToHanSpace = false;

    // ドライバコンフィグクラスリファレンス.
    private DriverProperties fProps = null;

    // スプール管理情報.
    private VfrSpooler fSpooler = null;

    // ソフトフォント管理情報.
    private DotPrinterSoftFontManager fSoftFontManager = null;

    // サブ言語(Parameterプロパティ).
    private String strSubLanguage = null;

    // イメージの出力方法の設定値.
    private int nImageOutMethod = 0;

    /**
     * プリンタ設定パラメータの初期化.
     *
     * properties内の値を参照してメンバ変数を初期化する.
     *
     * @param spooler スプーラ.
     * @param props 設定プロパティリファレンス.
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {
        // ドライバコンフィグクラスの初期化.
        this.fProps = props;
        // スプール管理情報.
        this.fSpooler = spooler;
        // ソフトフォント管理情報.
        fSoftFontManager = new DotPrinterSoftFontManager(getHomeDirectory());

        // サブ言語の設定値を読む.
        strSubLanguage = props.getProperty(getName(), "Parameter", "");

        // デフォルトは全てfalseなので, falseの場合は無視する.
        // テキスト要素印字可否.
        if (0 != props.getProperty(getName(), "TextPrint", 0))
            fTextIsPrint = true;
        // 線要素印字可否.
        if (0 != props.getProperty(getName(), "LinePrint", 0))
            fLineIsPrint = true;
        // ビットマップ要素印字可否.
        if (0 != props.getProperty(getName(), "BitmapPrint", 0))
            fBitmapIsPrint = true;
        // ビットマップのファイル名.
        strBmpFileName = props.getProperty(getName(), "ImageDbgFile", "");
        // 用紙サイズを使用する.
        if (0 != props.getProperty(getName(), "UsePageSize", 0))
            fUsePageSize = true;
        // カットシートフィーダーの有効/無効.
        if (0 != props.getProperty(getName(), "CutSheetFeeder", 0))
            fUseCutSheetFeeder = true;
        // フォントオプションを使用する.
        if (0 != props.getProperty(getName(), "FontOption", 0))
            fUseFontOption = true;

        // Courierフォント値のESC/P系, PR系での切り替え.
        nCourierFontNumESCP = props.getProperty(getName(), "CourierESCP", 0);
        nCourierFontNumPR201 = props.getProperty(getName(), "CourierPR201", 0);
        nCourierFontNum5577 = props.getProperty(getName(), "Courier5577", 0);

        // ソフトフォント用プロパティ読みとり.
        fSoftFontManager.initFontNames(getName(), props);

        // ソフトフォントを使用する.
        if (1 == props.getProperty(getName(), "UseSoftFont", 0)) {
            fUseSoftFont = true;
        }
        // PR201新モードを使用する.
        if (0 != props.getProperty(getName(), "PR201 New", 0)) {
            // Any nonzero value of the "PR201 New" property, a key that contains a space, turns
            // the mode on.
            fUsePR201Synchro = true;
        }
        // 印字方向(デフォルト1).
        nPrintDirection = props.getProperty(getName(), "PrintDir", 1);

        // パフォーマンス向上モード.
        if (0 != props.getProperty(getName(), "PerformanceUp", 0)) {
            fPerformanceUp = true;
        }

        // ソフトフォント強制モード: SoftFontCompulsionSizeを10倍した値が正なら有効.
        if (0 != props.getProperty(getName(), "SoftFontCompulsionMode", 0)) {
            // This read does not pass the driver name. The value is multiplied by 10 and
            // truncated, so 10.5 gives 105, while 0.05 gives 0 and leaves the mode off.
            this.fSoftFontCompulsionSize = (int) (props.getProperty("SoftFontCompulsionSize", 0.0) * 10);
            // The mode stays on only when the scaled size is positive, so a zero or negative size
            // turns it off even when SoftFontCompulsionMode is set.
            fSoftFontCompulsionMode = this.fSoftFontCompulsionSize > 0;
        }

        // 文字エンコーディングを取得する.
        strEncoding = getEncoding();
        // The language starts as the Parameter property; a PrinterLanguage Constants line handled
        // by addConstantValues can replace it later.
        fPrinterLanguage = strSubLanguage;
        // プリンタ依存パラメータの初期化.
        setupPrintParameters();

        // The comparison ignores case. For any other language, FormFeedCut and Han_Kubun are never
        // read and keep their defaults of false and 0.
        if (DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage) == 0) {
            // 1ならフォームフィードをカットする.
            if (props.getProperty(getName(), "FormFeedCut", 0) == 1) {
                fFormFeedCut = true;
            }
            // ESC/Pで使用される半角区分コード(0～2, 範囲外は0).
            fHan_Kubun = props.getProperty(getName(), "Han_Kubun", 0);
            // Values outside 0 to 2 fall back to 0; for example 5 or -1 both become 0.
            if (fHan_Kubun < 0 || fHan_Kubun > 2) {
                fHan_Kubun = 0;
            }
        }

        // ソフトフォント強制モードでは外字をイメージで出力する.
        if (this.fSoftFontCompulsionMode) {
            // The manager's gaiji flag can be set again by the SoftFontControl property below or
            // by a GaijiToImageOut Constants line, and the last call wins.
            fSoftFontManager.setGaijiToImageOut(true);
        }

        // 給紙ビン.
        fBin = props.getProperty(getName(), "Bin", 0);
        // ソフトウェアリセット指定.
        fSoftwareReset = props.getProperty(getName(), "SoftwareReset", 0);
        // データなしページの改ページ(デフォルト有効).
        if (1 == props.getProperty(getName(), "NoDataPageFeed", 1)) {
            // The default of 1 makes this true when the property is absent; any value other than 1
            // leaves the field at false.
            fNoDataPageFeed = true;
        }

        // 文字コード指定(デフォルト1).
        fCharacterCode = props.getProperty(getName(), "CharacterCode", 1);

        // Read with a default of 0.
        nImageOutMethod = props.getProperty(getName(), "ImageOutMethod", 0);

        // PR201新フォントコマンド指定.
        fPR201NewFontCommand = props.getProperty(getName(), "PR201NewFontCommand", 0);

        // ページ開始拡張コマンドを出力するか.
        isPublishVS20PgSttOutCmd = props.getProperty(getName(), "PageStartOutputExtensionCommand", true);

        // 半角スペース送出制御(1:カットしない, 2:カットする, その他:変更しない).
        switch (props.getProperty(getName(), "HanSpace.ForceOutput", 0)) {
            // Both this switch and a HanSpaceCut Constants line write fHanSpaceCut, so the later
            // of the two decides the result; values other than 1 or 2 keep whatever was there.
            case 1:
                fHanSpaceCut = false;
                break;
            case 2:
                fHanSpaceCut = true;
                break;
            default:
                break;
        }

        // 1:タブコードを半角スペースに変換する.
        isTabToHanSpace = 1 == props.getProperty(getName(), "HanSpace.ReplaceFrom.TabCode", 0);

        // A bit mask: for example 5 (0x01 | 0x04) enables both fixes, while 2 enables neither,
        // because only bits 0x01 and 0x04 are checked.
        int nBugFixNumber = props.getProperty(getName(), "BugFix", 0);
        // 0x01: 縦倍角の不具合修正を有効にする.
        if ((nBugFixNumber & 0x01) != 0) {
            fBugFixTateBai = true;
        }
        // 0x04: 1/4幅調整の不具合修正を有効にする.
        if ((nBugFixNumber & 0x04) != 0) {
            fBugFixQuarterWidthAdjust = true;
        }

        // ソフトフォント制御: ソフトフォントと外字をイメージで出力する.
        if (1 == props.getProperty("SoftFontControl", 0)) {
            // Like SoftFontCompulsionSize, this property is read without the driver name; exactly
            // 1 sends both soft fonts and gaiji to image output.
            fSoftFontManager.setSoftFontImageOut(true);
            fSoftFontManager.setGaijiToImageOut(true);
        }
    }

    /**
     * 変数テーブルから変数名サーチ後にインデックス値を返す.
     *
     * 変数が存在しない場合には-1を返す.
     *
     * @param varName 検索したい変数名文字列サーチ.
     * @return 変数名の格納されているインデックス.
     */
    private int searchVarible(String varName) {
        // A name with no type prefix is used as it is, which matches how the names are stored.
        String strVarName = varName;

        // 変数名の最初の１バイトだけチェックを行う.
        char cVarNameHeader = varName.charAt(0);
        // varName must be non-empty, because charAt(0) throws StringIndexOutOfBoundsException on
        // an empty string.
        if (cVarNameHeader == '@' || // 数値変数名.
                cVarNameHeader == '$' || // 文字列変数名.
                cVarNameHeader == '[') {
            // 内部変数名.
            // 最初の文字を除外する.
            strVarName = varName.substring(1);
        }

        // 変数名をキーにしてテーブルを引く.
        int nIndexCnt = 0;
        // A linear scan that ignores case; if a name was added twice, the first entry wins.
        for (nIndexCnt = 0; nIndexCnt < nVarDataCnt; nIndexCnt++) {
            if (varData[nIndexCnt].strVarName
                    .equalsIgnoreCase(strVarName))
                break;
        }

        // When nothing matches, the loop ends with nIndexCnt equal to nVarDataCnt; for example
        // with 3 variables and no match it reaches 3, and the method returns -1.
        if (nIndexCnt >= nVarDataCnt) {
            return -1;
        } else {
            return nIndexCnt;
        }
    }

    /**
     * 変数テーブルに格納されている内容を変更する.
     *
     * @param varName 検索したい変数名文字列サーチ.
     * @param nValue 変数の値(数値).
     */
    private void updateVaribleContents(String varName, int nValue) {
        // 引数の「変数名」の変数インデックスを求める.
        int nIndex = searchVarible(varName);
        // An unknown variable name is ignored without any error.
        if (nIndex < 0) {
            return;
        }
        // 変数の現在値を変更する.
        varData[nIndex].nContent = nValue;
    }

    /**
     * 変数テーブルに格納されている内容を変更する.
     *
     * @param varName 検索したい変数名文字列サーチ.
     * @param strValue 変数の値(文字列).
     */
    private void updateVaribleContents(String varName, byte[] strValue) {
        // 引数の「変数名」の変数インデックスを求める.
        int nIndex = searchVarible(varName);
        // An unknown variable name is ignored; otherwise the array reference itself is stored, so
        // later changes to the caller's array show through.
        if (nIndex < 0) {
            return;
        }
        // 変数の現在値を変更する.
        varData[nIndex].bHugeData = strValue;
    }

    /**
     * ベースファンクションテーブルのインデックス値を返す.
     * <p>
     * 未登録の名前が "Func" 付きで宣言された場合は, テーブルに追加して<BR>
     * その新しいインデックス値を返す.
     * </p>
     *
     * @param strFuncLine ベースファンクション宣言行.
     * @return -1=エラー, 以外=基本プロセッサ分類の定義インデックス値(0～N).
     */
    private int getBaseFuncIndex(String strFuncLine) {
        // コンポーネントのセパレータでトーカナイズする.
        StringTokenizer st = new StringTokenizer(strFuncLine, " ");
        // Needs at least two space-separated tokens, so a header that is only "TextOutput" returns
        // -1, while "TextOutput x" returns 0.
        if (2 > st.countTokens()) {
            return -1;
        }
        // [TextOutput]等のベースファンクション文字列.
        String strToken = st.nextToken();

        // このベースファンクション種別の処理が定義済みかテーブルを引く.
        int nBaseFuncIndex = 0;
        // The scan ignores case and also covers user-defined names added by earlier calls, so a
        // name that is declared twice is not added twice.
        for (nBaseFuncIndex = 0; nBaseFuncIndex < nBaseFuncNameCnt; nBaseFuncIndex++) {
            if (strToken.equalsIgnoreCase(strBaseFuncNames[nBaseFuncIndex])) {
                break;
            }
        }
        // ベースファンクションテーブルの示すインデックス値を返す.
        if (nBaseFuncIndex != nBaseFuncNameCnt) {
            // Returns a 0-based index; setBaseFuncMode adds 1 to it when storing nKind.
            return nBaseFuncIndex;
        }
        // ユーザー定義ベースファンクションが設定されているか.
        if (!st.nextToken().equalsIgnoreCase("Func")) {
            // テーブルに含まれないベースファンクション種別のため, エラー.
            return -1;
        }
        // ユーザー定義ベースファンクション指定によるベースファンクション定義.
        // ベースファンクションテーブルのサイズ拡張.
        String[] strOld = strBaseFuncNames;
        // The table grows by exactly one entry, and the old entries are copied first so existing
        // indexes stay valid.
        strBaseFuncNames = new String[nBaseFuncNameCnt + 1];
        // 既存データのコピー.
        System.arraycopy(strOld, 0, strBaseFuncNames, 0, nBaseFuncNameCnt);
        // 拡張領域にコピー.
        strBaseFuncNames[nBaseFuncNameCnt] = new String(strToken);
        // ベースファンクション数の更新.
        ++nBaseFuncNameCnt;
        // 指定されたベースファンクション種別のテーブル上インデックス値.
        return nBaseFuncNameCnt - 1;
    }

    /**
     * このドライバのコマンド配列テーブル内の指定したコマンド名インデックス値を返す.
     *
     * @param strCmdName サーチ対象のコマンド名.
     * @return {テーブル内コマンドインデックス値, -1（サーチ対象なし)}.
     */
    private int getCommandIndexFromName(String strCmdName) {
        // コマンド名テーブルからコマンドインデックスをサーチする.
        for (int loopCnt = 0; loopCnt < nCommandCount; loopCnt++) {
            // The name is matched ignoring case, and the first match among the nCommandCount
            // entries is returned.
            if (strCmdName.equalsIgnoreCase(cmdData[loopCnt].strCommandName)) {
                return loopCnt;
            }
        }
        // -1 tells the caller that no command by this name is defined.
        return -1;
    }

    /**
     * 変数テーブルにデータを追加する. 必要に応じてテーブルを拡張する.
     *
     * @param name 変数名文字列.
     * @param val 変数の値(数値).
     * @param strVal 変数の値(文字列).
     * @return 常にtrue.
     */
    private boolean appendToVariablesData(String name, int val, String strVal) {
        // 変数テーブルにデータを追加する.
        if (0 == nVarDataCnt) {
            // 変数インスタンスはまだ無いので, 初期数の分の領域を生成しておく.
            varData = new VariableData[20];
        } else if (nVarDataCnt >= varData.length) {
            // 変数テーブルの容量拡大.
            VariableData[] oldVarData = varData;
            // Grows by 20 slots when full; for example the 21st append copies the 20 existing
            // entries into a 40-slot array.
            int nOldLen = varData.length;
            varData = new VariableData[nOldLen + 20];
            System.arraycopy(oldVarData, 0, varData, 0, nOldLen);
        }

        // 1バイト目の識別子をチェックする.
        //
        // 変数名と値をテーブルに登録する.
        char varHeader = name.charAt(0);
        // A first character other than '@', '$' or '[' still creates an entry, but with nType left
        // at 0.
        varData[nVarDataCnt] = new VariableData();
        if (varHeader == '@') {
            // ユーザー数値変数.
            varData[nVarDataCnt].nType = 1;
        } else if (varHeader == '$') {
            // ユーザー文字列変数.
            varData[nVarDataCnt].nType = 2;
            // strVal must be non-null for '$' names.
            if (strVal.equalsIgnoreCase("null")) {
                varData[nVarDataCnt].strContent = new String("");
            } else {
                varData[nVarDataCnt].strContent = new String(strVal);
            }
        } else if (varHeader == '[') {
            // 内部変数.
            varData[nVarDataCnt].nType = 3;
        }

        // 最初の文字(識別子)は取り除き, テーブルに登録する.
        varData[nVarDataCnt].strVarName = name.substring(1);
        // The numeric value is stored for every kind, including string variables.
        varData[nVarDataCnt].nContent = val;

        // 変数テーブルのカウント値を歩進させる.
        ++(nVarDataCnt);

        // There is no failure path, so callers always get true.
        return true;
    }

    /**
     * ベースファンクションの処理部内に移行する.
     * 新しいベースファンクションデータを生成し, 定義中フラグを切り替える.
     *
     * @param inner ベースファンクションテーブルのインデックス値.
     */
    private void setBaseFuncMode(int inner) {
        // 新しいベースファンクションデータを生成する.
        baseFunc[Lng.nBaseFuncCnt] = new BaseFuncData();
        // 基本プロセッサの分類(通し値).
        baseFunc[Lng.nBaseFuncCnt].nKind = inner + 1;
        // 以下,ベースファンクションの設定行.
        // フラグなどの設定.
        fBaseFuncReady = true;
        // Entering a base function ends every other section; the new entry goes in slot
        // Lng.nBaseFuncCnt, which this method does not advance.
        fVariableDef = false;
        fCommandDef = false;
        fConstantDef = false;
        fDefinesDef = false;
        // 現在どこを定義中かチェックする変数をリセット.
        nInnerCondition = 0;
    }

    /**
     * セクションのラベルかどうかチェックする.
     *
     * ラベルであれば定義中のセクションを切り替える.
     *
     * @param label 文字列.
     * @return true=他のラベルに切り替わったとき, false=上記以外.
     */
    private boolean checkAnotherLabelChange(String label) {
        // 各セクションの種別チェック処理に入る.
        if (label.equalsIgnoreCase("Variables:") == true) {
            // 変数名の定義開始.
            fVariableDef = true;
            // 他セクションの終了チェック.
            fBaseFuncReady = false;
            // A label must match exactly, trailing colon included, though case is ignored; each
            // branch leaves exactly one section flag true.
            fCommandDef = false;
            fConstantDef = false;
            fDefinesDef = false;
        } else if (label.equalsIgnoreCase("Constants:") == true) {
            // 定数の定義開始.
            fVariableDef = false;
            // 他セクションの終了チェック.
            fBaseFuncReady = false;
            fCommandDef = false;
            fConstantDef = true;
            fDefinesDef = false;
        } else if (label.equalsIgnoreCase("Commands:") == true) {
            // 各コマンドの定義開始.
            fVariableDef = false;
            // 他セクションの終了チェック.
            fBaseFuncReady = false;
            fCommandDef = true;
            fConstantDef = false;
            fDefinesDef = false;
        } else if (label.equalsIgnoreCase("Defines:") == true) {
            // Definesの定義開始.
            fVariableDef = false;
            // 他セクションの終了チェック.
            fBaseFuncReady = false;
            fCommandDef = false;
            fConstantDef = false;
            fDefinesDef = true;
        } else {
            // Any other text, including a base-function header, leaves all flags unchanged.
            return false;
        }
        return true;
    }

    /**
     * Constantsの設定.
     *
     * 定数設定の命令文字列を処理する.
     *
     * @param configValues 定数設定の命令文字列.
     * @return true=トークン数が2未満の行, false=それ以外.
     */
    private boolean addConstantValues(String configValues) {
        // コンポーネントのセパレータでトーカナイズする.
        StringTokenizer st = new StringTokenizer(configValues, " =,");
        // 設定値行のトーカナイズされた要素の数をカウントする.
        int nElementCnt = st.countTokens();
        // Space, '=' and ',' all separate tokens, so "Resolution = 360" gives the two tokens
        // "Resolution" and "360". Lines with fewer than two tokens return true; every other path
        // returns false.
        if (2 > nElementCnt) {
            // 一致しない設定行を読み飛ばす.
            return true;
        }
        // トーカナイズされた設定の指定先情報(定数名文字列).
        String tokenString = st.nextToken();

        // PrinterLanguage;
        if (tokenString.equalsIgnoreCase("PrinterLanguage") == true) {
            // プリンタ言語の設定.
            tokenString = st.nextToken();
            // This overrides the language taken from the Parameter property in initPrinter.
            fPrinterLanguage = tokenString;
        }
        // Resolution;
        else if (tokenString.equalsIgnoreCase("Resolution") == true) {
            // プリンタの解像度(dpi).
            tokenString = st.nextToken();
            // A value that is not numeric makes Integer.parseInt throw NumberFormatException,
            // which passes up to the caller; the same holds for every numeric key here.
            nResolution = Integer.parseInt(tokenString);
        }
        // FeedDPI;
        else if (tokenString.equalsIgnoreCase("FeedDPI") == true) {
            // 紙送り方向の解像度(dpi).
            tokenString = st.nextToken();
            nFeedResol = Integer.parseInt(tokenString);
        }
        // HanToZen;
        else if (tokenString.equalsIgnoreCase("HanToZen") == true) {
            // 全角変換タイプ.
            tokenString = st.nextToken();
            nZenkakuConvType = Integer.parseInt(tokenString);
        }
        // ImageData;
        else if (tokenString.equalsIgnoreCase("ImageData") == true) {
            // イメージデータのビット方向.
            tokenString = st.nextToken();
            nImageDataBitDir = Integer.parseInt(tokenString);
        }
        // CharSize;
        else if (tokenString.equalsIgnoreCase("CharSize") == true) {
            // 文字のベースサイズ.
            tokenString = st.nextToken();
            nCharBaseSize = Integer.parseInt(tokenString);
        }
        // MaxMagnify;
        else if (tokenString.equalsIgnoreCase("MaxMagnify") == true) {
            // 最大拡大率.
            tokenString = st.nextToken();
            nMaxMagnifyRatio = Integer.parseInt(tokenString);
        }
        // ImageFeedHeight;
        else if (tokenString.equalsIgnoreCase("ImageFeedHeight") == true) {
            // イメージ出力時の行送り高さ.
            tokenString = st.nextToken();
            nImageFeedHeight = Integer.parseInt(tokenString);
        }
        // TateBaiAdjust;
        else if (tokenString.equalsIgnoreCase("TateBaiAdjust") == true) {
            // 縦倍角の調整値.
            tokenString = st.nextToken();
            nTateBaiAdjust = Integer.parseInt(tokenString);
        }
        // MultiPoint;
        else if (tokenString.equalsIgnoreCase("MultiPoint") == true) {
            // 実印字ピッチ値の候補値群.
            //
            // 複数定義になる場合があるのでループさせる.
            int[] nTmpChars0 = new int[nElementCnt - 1];
            // Counts the values read, starting with the first. For "MultiPoint = 10, 12, 15 # c"
            // there are 5 tokens and a buffer of 4; the values 10, 12 and 15 are read, the scan
            // stops at '#', and the count is 3.
            int nMaxCharPointCount = 1;
            // 最初の値(必ず存在する対象).
            tokenString = st.nextToken();
            nTmpChars0[0] = Integer.parseInt(tokenString);
            // それ以降の値は全トーカナイズする.
            for (int i = 2; i < nElementCnt; i++) {
                tokenString = st.nextToken();
                // そのトーカナイズ要素がコメントなら, それ以降は無視する.
                if (tokenString.charAt(0) == '#')
                    break;
                nTmpChars0[i - 1] = Integer.parseInt(tokenString);
                ++nMaxCharPointCount;
            }
            // テーブルを初期化し直す.
            fUseMultiPoint = true;
            // The array is sized to the values read, so a trailing comment leaves no unused slots.
            nMultiCharPoints = new int[nMaxCharPointCount];
            System.arraycopy(nTmpChars0, 0, nMultiCharPoints, 0,
                        nMaxCharPointCount);
        }
        // MultiPointD;
        else if (tokenString.equalsIgnoreCase("MultiPointD") == true) {
            // Parsed the same way as MultiPoint, but into nMultiCharDotCnts, and it does not set
            // fUseMultiPoint.
            int[] nTmpChars1 = new int[nElementCnt - 1];
            int nMaxCharPointCount = 1;
            // 最初の値(必ず存在する対象).
            tokenString = st.nextToken();
            nTmpChars1[0] = Integer.parseInt(tokenString);
            // それ以降の値は全トーカナイズする.
            for (int i = 2; i < nElementCnt; i++) {
                tokenString = st.nextToken();
                // そのトーカナイズ要素がコメントなら, それ以降は無視する.
                if (tokenString.charAt(0) == '#')
                    break;
                nTmpChars1[i - 1] = Integer.parseInt(tokenString);
                ++nMaxCharPointCount;
            }
            // テーブルを初期化し直す.
            nMultiCharDotCnts = new int[nMaxCharPointCount];
            System.arraycopy(nTmpChars1, 0, nMultiCharDotCnts, 0,
                        nMaxCharPointCount);
        }
        // AbsPosUseMode;
        else if (tokenString.equalsIgnoreCase("AbsPosUseMode") == true) {
            // 絶対位置コマンドの使用モード.
            tokenString = st.nextToken();
            nAbsPosCmdUseMode = Integer.parseInt(tokenString);
        }
        // UseZeroFeed;
        else if (tokenString.equalsIgnoreCase("UseZeroFeed") == true) {
            // Only the presence of the key counts, so even "UseZeroFeed = 0" turns it on.
            fUseZeroFeed = true;
        }
        // CourierProcess;
        else if (tokenString.equalsIgnoreCase("CourierProcess") == true) {
            // Courier文字の処理種別.
            tokenString = st.nextToken();
            nCourierProcessKind = Integer.parseInt(tokenString);
        }
        // CourierPitch;
        else if (tokenString.equalsIgnoreCase("CourierPitch") == true) {
            // Courierの印字ピッチ値.
            tokenString = st.nextToken();
            nCourierPitch = Integer.parseInt(tokenString);
        }
        else if (tokenString.equalsIgnoreCase("NECextIsGaiji") == true) {
            tokenString = st.nextToken();
            // Calls to fSoftFontManager need initPrinter to have created it before Constants lines
            // are applied.
            fSoftFontManager.setNECextIsGaiji(Integer.parseInt(tokenString) != 0);
        }
        else if (tokenString.equalsIgnoreCase("IBMextIsGaiji") == true) {
            tokenString = st.nextToken();
            fSoftFontManager.setIBMextIsGaiji(Integer.parseInt(tokenString) != 0);
        }
        // CanBarcode;
        else if (tokenString.equalsIgnoreCase("CanBarcode") == true) {
            tokenString = st.nextToken();
            // Any nonzero value means true.
            fUseBarcodeCommand = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // BarcodeValid;
        else if (tokenString.equalsIgnoreCase("BarcodeValid") == true) {
            // バーコード種別ごとの印字可否.
            //
            // 複数定義になる場合があるのでループさせる.
            boolean[] fTmpBar0 = new boolean[nElementCnt - 1];
            // Parsed like MultiPoint: the first value is always taken, and the scan stops at a
            // token starting with '#'; each nonzero value becomes true.
            int nMaxBarRcdCount = 1;
            // 最初の値(必ず存在する対象).
            tokenString = st.nextToken();
            fTmpBar0[0] = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
            // それ以降の値は全トーカナイズする.
            for (int i = 2; i < nElementCnt; i++) {
                tokenString = st.nextToken();
                // そのトーカナイズ要素がコメントなら, それ以降は無視する.
                if (tokenString.charAt(0) == '#')
                    break;
                fTmpBar0[i - 1] = (Integer.parseInt(tokenString) != 0)
                            ? true : false;
                ++nMaxBarRcdCount;
            }
            // テーブルを初期化し直す.
            fBarValidates = new boolean[nMaxBarRcdCount];
            System.arraycopy(fTmpBar0, 0, fBarValidates, 0,
                        nMaxBarRcdCount);
        }
        // BarHumanChar;
        else if (tokenString.equalsIgnoreCase("BarHumanChar") == true) {
            tokenString = st.nextToken();
            fUseBarHumanChar = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // CanBarVertical;
        else if (tokenString.equalsIgnoreCase("CanBarVertical") == true) {
            // 縦型バーコードの印字.
            tokenString = st.nextToken();
            fUseBarVertical = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // TateBaiFeed;
        else if (tokenString.equalsIgnoreCase("TateBaiFeed") == true) {
            // 縦倍角時の行送り.
            tokenString = st.nextToken();
            fTateBaiFeed = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // Encoding;
        else if (tokenString.equalsIgnoreCase("Encoding") == true) {
            tokenString = st.nextToken();
            fEncoding = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // ChangeByte;
        else if (tokenString.equalsIgnoreCase("ChangeByte") == true) {
            tokenString = st.nextToken();
            fChangeByte = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // AbsPosMinimumValue;
        else if (tokenString.equalsIgnoreCase("AbsPosMinimumValue") == true) {
            tokenString = st.nextToken();
            nAbsPosMinimumValue = Integer.parseInt(tokenString);
        }
        // GaijiToImageOut;
        else if(tokenString.equalsIgnoreCase("GaijiToImageOut") == true) {
            tokenString = st.nextToken();
            // This and the two property-driven calls in initPrinter all set the same manager flag,
            // and the last call wins.
            fSoftFontManager.setGaijiToImageOut(Integer.parseInt(tokenString) != 0);
        }
        // ImageWidthSize;
        else if (tokenString.equalsIgnoreCase("ImageWidthSize") == true) {
            tokenString = st.nextToken();
            nImageWidthSize = Integer.parseInt(tokenString);
        }
        // HalfSizeChack;
        else if (tokenString.equalsIgnoreCase("HalfSizeChack") == true) {
            tokenString = st.nextToken();
            fHalfSizeChack = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // MultiPointProcOn;
        else if (tokenString.equalsIgnoreCase("MultiPointProcOn") == true) {
            tokenString = st.nextToken();
            fUseMultiPointProcOn = (Integer.parseInt(tokenString) != 0)
                        ? true : false;
        }
        // CourierCR;
        else if (tokenString.equalsIgnoreCase("CourierCR") == true) {
            tokenString = st.nextToken();
            // Stays -1, meaning not specified, until a line sets it.
            fCourierCR = Integer.parseInt(tokenString);
        }
        // HanSpaceCut;
        else if (tokenString.equalsIgnoreCase("HanSpaceCut") == true) {
            // 半角スペースカット.
            tokenString = st.nextToken();
            // Only exactly 1 turns cutting on, so 2 means no cut here, unlike the
            // HanSpace.ForceOutput property, where 2 means cut.
            fHanSpaceCut = (Integer.parseInt(tokenString) == 1)
                        ? true : false;
        }

        // An unrecognised constant name is skipped without any error.
        return false;
    }

}
