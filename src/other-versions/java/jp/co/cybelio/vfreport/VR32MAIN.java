/*
 * Exposes a report-printing API as public methods that mostly build a bracketed command string of
 * the form /{NAME args}/, send it through the VfrPrinter driver and return the driver's status,
 * tracing the call at debug level 9, the result at level 2 and negative codes through
 * dispDebugInf. The constructor loads the main and per-printer settings and the search path.
 * VrInit sets up encoding, messages and character classes and builds a driver, and VrSetPrinter
 * may replace that driver. VrSetForm must come before field output. Adjustment and page commands
 * are recorded in the LinkForm fields and replayed by later VrSetForm calls.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

import sun.io.CharToByteConverter;

/**
 * VFReport の Java 版 API インターフェースです。
 */
public class VR32MAIN {

    public static final String cvsid = "$Revision: 5.6 $";

    // 共通データ
    protected GlobalVariable global;

    /** VFreportのドライバ */
    protected VfrPrinter driver;

    /** 出力対象となるフォーム情報 */
    public FormInfo form;

    /** vfreport.propertiesが読み込めたかどうか */
    private boolean fReadMainProperties;

    /** LinkFormAPIの動作状態。-1=処理しない、下位2ビット: 1=ADJT保持、2=ADJ2/ADM2保持、3=READ付きの調整保持、ビット4=VrPage保持 */
    private int fnLinkFormAPI;

    /**
     * LinkFormAPIを有効にするかどうか
     */
    private boolean fEnableLinkFormAPI = true;

    /** 属性の動的変更機能の使用の有無 */
    private boolean fUseDynamicAttribute = true;

    /** LinkFormAPI用にコメントアウトを保持しておく配列<br>
     * <br>
     * [0]... VrAdjust系のコメントアウトコマンド<br>
     * [1]... VrPage のコメントアウトコマンド */
    private String[] fsVrComoutData;

    /** LinkFormAPI用にVrSetFormで設定済みのフォーム名を保持しておくリスト */
    private ArrayList fLinkFormSave;

    /** メイン設定プロパティ */
    public FileProperties prop;
    
    /** LinkFormAPI の動作モード
     * <br>
     * <dl>
     * <dt>1</dt><dd>VrSetForm実行時に、保持しておいたADJ2/ADM2とSLSPのコメントアウトを再実行する。</dd>
     * <dt>0</dt><dd>VrSetForm実行時に、保持しておいた調整とページ切り替えのコメントアウトを再実行する。</dd>
     * </dl>
     */
    private int linkFormAPIMode = 0;

    /** LinkFormAPI用にコメントアウトを保持しておく配列<br>
     * <br>
     * [0]... ADJ2 または ADM2 のコメントアウトコマンド<br>
     * [1]... SLSP のコメントアウトコマンド */
    private String[] linkFormComouts;

    /** 前回VrSetForm時に実行した linkFormComouts の内容<br>
     * <br>
     * [0]... ADJ2 または ADM2 のコメントアウトコマンド<br>
     * [1]... SLSP のコメントアウトコマンド */
    private String[] prevLinkFormComouts;

    /** バッチプリント中はtrue */
    private boolean batchPrintMode;
    
    /** Main プロパティのPrinter.RetainObjectの値（同一プリンタならドライバを再利用する） */
    private boolean fKeepSamePrinter;
    
    /**
     * システムのデフォルトロケールを取得し、vfreportを初期化します。
     */
    public VR32MAIN() {
        // Delegates to the locale constructor, so the system default locale decides which
        // locale-specific settings file and messages file are searched for first.
        this(Locale.getDefault());
    }

    /**
     * 指定されたロケールを使い、vfreportを初期化します。
     * @param locale ロケール
     */
    public VR32MAIN(Locale locale) {
        // グローバル変数を初期化
        global = new GlobalVariable();
        // The shared return code starts at zero; dispDebugInf, VrGetErrorString and VrGetStatus
        // all read it later, and setEncoding and VrQuit reset it again.
        global.GlobalReturnCode = 0;
        // A plain Debug object is installed first because isDebugMode and the logging inside
        // getMainProperties go through global.debug, and that method replaces it with one built
        // from the loaded settings.
        global.debug = new Debug();
        // Must be set before getMainProperties runs, because the settings lookup uses this locale
        // for its first, locale-specific attempt.
        global.locale = locale;

        // 設定ファイルを読み込む
        prop = getMainProperties();
        // getPrintersProperties and the search-path setup read settings through global.props, so
        // it has to point at the loaded settings before they run.
        global.props = prop;

        // An empty TempDir value leaves the temporary directory as it is; a directory that cannot
        // be set only produces level-1 debug output, and construction carries on.
        String tempDir = global.props.getProperty("Default", "TempDir", "");
        if (tempDir.length() > 0) {
            try {
                TemporaryFile.setTempDir(new File(tempDir));

            } catch (IOException exception) {
                if (isDebugMode(1)) {
                    debugPrint("temporary directory setup error", 1);
                    debugPrint(exception, 1);
                }
            }
        }
        // ホームディレクトリを設定
        global.home = new File(fReadMainProperties ? new File(global.props.toString()).getParent() : ".");

        // プリンタ毎設定ファイルを読み込む
        global.printers = getPrintersProperties();

        // 検索パス用
        boolean useSearchPath = global.props.getProperty("SearchPath", "Used", "").equalsIgnoreCase("True");
        // The search path is built from three settings: Used must equal True ignoring case to turn
        // it on, Path holds the list itself, and ParseMS defaults to true when absent.
        String sSearchPath = global.props.getProperty("SearchPath", "Path", "");
        global.path = new SearchPath(
        						useSearchPath,
        						sSearchPath,
        						global.props.getProperty("SearchPath", "ParseMS", true));

        // デバッグ
        if (isDebugMode(11)) {
            // At debug level 11 both settings files are sent to the debug output, using each
            // FileProperties toString as the file's location, the same way the home directory is
            // derived from it.
            global.debug.sendFile(global.props.toString(), false, 0);
            global.debug.sendFile(global.printers.toString(), false, 0);
        }

        // LinkFormAPI用のコメントアウトを保持しておく配列を初期化し、動作状態を-1にする
        fnLinkFormAPI = -1;
        // fnLinkFormAPI starts at -1 so VrAdjust, VrAdjustd, VrAdjustm, VrComout and VrPage record
        // nothing until the first VrSetForm moves it to 0 in either LinkForm mode.
        fsVrComoutData = new String[2];
        // LinkFormAPI(動作モード1)用のコメントアウトを保持しておく配列を初期化
        linkFormComouts = new String[2];
        // prevLinkFormComouts holds the commands replayed at the previous VrSetForm in mode 1;
        // LinkFormDataSave copies them back into linkFormComouts when a NullOut job starts.
        prevLinkFormComouts = new String[2];
        
        // Defaults to True, so unless the setting says otherwise VrSetPrinter keeps the existing
        // driver when it is asked for the printer it already uses.
        fKeepSamePrinter = global.props.getProperty("Printer", "RetainObject", "True").equalsIgnoreCase("True");
    }

    /**
     * フォーム情報を取得します。
     * @return フォーム情報
     */
    public FormInfo getFormInfo() {
        // Returns the form captured by the last VrSetForm whose READ succeeded; it stays null
        // until then.
        return form;
    }

    /**
     * ドライバーのポートを返します。
     * @return ドライバーのポート
     */
    public Object VrGetDriverPort() {
        // Unlike most API methods this one does not check for a driver, so VrInit or VrSetPrinter
        // must have created one first.
        return driver.getPrintDriver().getDriverPort();
    }

    /**
     * プレビューモードを変更します。
     * @param mode プレビューモード
     * @param object プレビュークラスの引数
     */
    public void VrSetPreviewMode(int mode, Object object) {
        // Also reaches the driver without a null check, so a driver has to exist before the
        // preview mode can be changed.
        driver.getPrintDriver().setPreviewMode(mode, object);
    }

    /**
     * 設定ファイルを取得します。
     * @return 設定ファイル
     */
    private FileProperties getMainProperties() {

        FileLocator fileLocator;
        FileProperties properties = null;
        
        // Cleared first; only the branch that confirms the file exists sets it to true, and while
        // it stays false VrInit returns -1 and the home directory falls back to the current
        // directory.
        fReadMainProperties = false;
        String propertiesName = "vfreport.properties";
        // The home system property may be absent; the value, null or not, is handed to FileLocator
        // as is.
        String vfrHome = System.getProperty("jp.co.cybelio.vfreport.home");
        String jarName = "svf.jar";
        
        // まずロケール付きで検索する
        try {
            // The lookup falls back in three steps: with the locale, then without it, then by bare
            // file name; any exception from one step moves on to the next.
            fileLocator = new FileLocator(propertiesName, vfrHome, jarName, getClass(), global.locale);
        } catch (Exception e) {
            //上記で見つからないかエラーになる場合、ロケールなしで検索しなおす。
            try{
                fileLocator = new FileLocator(propertiesName, vfrHome, jarName, getClass());
            }catch(Exception ex){
                //上記でも見つからない場合。
                fileLocator = new FileLocator(propertiesName);
            }
        }

        try {
            // getFileProperties reads the file once as ISO-8859-1 to find its own encoding entry
            // and then again in that encoding, with the package default as fallback.
            properties = getFileProperties(fileLocator, Def.CHAR_ENCODING);

        } catch (IOException exception) {
            // ファイルが読み込めなかったらデバッグ出力に画面出力等を設定してメッセージを出す
            properties = new FileProperties();
            // When the file cannot be read, debugging is forced on at a fixed level and empty
            // settings are returned at once, skipping the delimiter and LinkForm settings below,
            // so those fields keep their initial values.
            properties.setProperty("Debug", "Debug", "ON");
            properties.setProperty("Debug", "Level", "1539");
            global.debug = new Debug(properties);
            global.debug.debugPrint("[" + propertiesName + "] can't read", 1);
            global.debug.debugPrint(exception, 1);
            // デバッグ設定に関係なく画面メッセージを出す
            Debug.debugDisplay("[" + propertiesName + "] can't read");
            Debug.debugDisplay(exception);
            return properties;
        }

        // Existence is checked apart from reading: a local locator is tested with File, a URL only
        // when its protocol is file, and any other URL or a malformed one counts as missing.
        boolean fileExist = false;
        if (fileLocator.isLocalFile()) {
            fileExist = new File(fileLocator.toString()).exists();
        } else {
            try {
                URL URL = new URL(fileLocator.toString());
                if (URL.getProtocol().equalsIgnoreCase("file")) {
                    fileExist = new File(new File(URL.getFile()).getCanonicalPath()).exists();
                }
            } catch (IOException exception) {
                // 例外時は存在しないことと同じとする
            }
        }

        // A missing file turns debugging on and prints a notice regardless of debug settings, but
        // the settings that were read are still used; fReadMainProperties stays false, so VrInit
        // will return -1.
        if (!fileExist) {
            properties.setProperty("Debug", "Debug", "ON");
            global.debug = new Debug(properties);
            global.debug.debugPrint("[" + propertiesName + "] not found (use default properties)", 1);
            // デバッグ設定に関係なく画面メッセージを出す
            Debug.debugDisplay("[" + propertiesName + "] not found (use default properties)");

        } else {
            global.debug = new Debug(properties);
            fReadMainProperties = true;
        }
        if (fReadMainProperties) {
            global.debug.debugPrint("Loaded {0}", 2, new Object[] { fileLocator.toString()});
        }

        // At debug level 3 the active settings are printed next to a copy found as a class
        // resource, so differences between the two show up in the debug output.
        if (isDebugMode(3)) {
            String locales;
            if(global.locale != null){
                locales = global.locale.toString();
            }else{
                locales = "";
            }
            if (locales.length() > 0) {
                locales = "." + locales;
            }
            //ロケール付きのリソースを検索する。
            for (;;) {
                // The resource is tried with the locale suffix trimmed one underscore part at a
                // time. Example: locale ja_JP tries the name plus .ja_JP, then .ja, then the bare
                // name, and stops once the suffix is empty; if none is found, fileLocator still
                // points at the main file.
                URL url = this.getClass().getResource(propertiesName + locales);
                if (url != null) {
                    // クラスパス上のファイルからMainプロパティを読み込む
                    fileLocator = new FileLocator(url.toString());
                    break;
                }
                //ロケールを削りきったら終了
                if (locales.length() == 0) {
                    break;
                }

                // 末尾から"_"以降を削る
                int aa = locales.lastIndexOf('_');
                // An underscore found after position 0 keeps the text before it; with no
                // underscore left the suffix becomes empty, which gives the bare name one last try
                // on the next pass.
                locales = locales.substring(0, aa > 0 ? aa : 0);
            }

            FileProperties properties_All = null;
            try {
                properties_All = getFileProperties(fileLocator, Def.CHAR_ENCODING);
            } catch (Exception exception) {
                // If the resource copy cannot be read, an empty set is compared instead and the
                // failure is logged at level 3 under the package path.
                properties_All = new FileProperties();
                String className = this.getClass().getPackage().getName().replace('.', '/');
                debugPrint("[" + className + "/" + propertiesName + "] can't read", 3);
                debugPrint(exception, 3);
            }
            // Classデバッグモードを選択していたら全体を読み込んで出力
            debugPrint("<Main settings>", 3);
            // properties is the active set and properties_All the reference copy; Debug decides
            // how the two are shown side by side.
            debugPrint(properties, properties_All, 3);
        }

        // LinkFieldの区切り文字補正
        if (properties.getProperty("LinkField", "Delimiter.Use", "").equalsIgnoreCase("OFF")) {
            // ","区切り無効かどうか判定
            properties.setProperty("LinkField", "Delimiter", "");
        }
        // The Delimiter value is split on commas into an array, empty when unset or blanked by
        // Delimiter.Use set to OFF just above, which skips the rewrite below.
        String[] deli = properties.getProperty("LinkField", "Delimiter", new String[0], ",");

        if (deli.length > 0) {
            // ","区切りが有効な場合に補正する
            int method = properties.getProperty("LinkField", "Delimiter.Method", 1);
            // Method 1, the default, leaves delimiters unchanged; 2 appends a slash to each, 3
            // prepends one, and any other value copies them as they are. Example: delimiters a and
            // b give a/,b/ with method 2 and /a,/b with method 3.
            if (method != 1) {
                // ","区切りの補正
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < deli.length; i++) {
                    switch (method) {
                    case 2:
                        list.append(deli[i]);
                        list.append('/');
                        break;
                    case 3:
                        list.append('/');
                        list.append(deli[i]);
                        break;
                    default:
                        list.append(deli[i]);
                        break;
                    }
                    // Commas are written only between entries, so the rebuilt list has no trailing
                    // comma and splits back into the same number of delimiters.
                    if (i + 1 < deli.length) {
                        list.append(',');
                    }
                }
                properties.setProperty("LinkField", "Delimiter", list.toString());
            }
        }

        // These three settings are read only on this successful path; they decide whether
        // VrSetForm replays LinkForm commands, which replay mode is used, and whether VrsOut hides
        // traces for Rno fields.
        fEnableLinkFormAPI = properties.getProperty("LinkForm.EnableAPI", true);
        
        // LinkFormAPIの動作モード
        linkFormAPIMode = properties.getProperty("LinkForm.APIMode", 0);

        // 属性の動的変更機能のデフォルト設定値
        fUseDynamicAttribute = properties.getProperty("Attribute.DynamicChange", true);

        return properties;

    }

    /**
     * プリンタ毎の設定ファイルを取得します。
     * @return プリンタ毎の設定ファイル
     */
    private FileProperties getPrintersProperties() {
        String printersName = "vfreport.printers.properties";
        // The printers file is looked for only in the home directory, which is the main file's
        // parent when that was read and the current directory otherwise.
        String path = global.home.getPath();        
        FileLocator fileLocator = new FileLocator(new File(path, printersName).getPath());
        FileProperties properties;
        // This value is only the fallback: getFileProperties still prefers an encoding entry found
        // inside the printers file itself.
        String encoding = global.props.getProperty("encoding", Def.CHAR_ENCODING);

        // A missing or unreadable printers file is not an error; an empty set is used instead and
        // the failure is logged at level 1 only.
        try {
            properties = getFileProperties(fileLocator, encoding);
            // 正常に読み込まれたらデバッグ出力
            if (isDebugMode(2)) {
                debugPrint("Loaded {0}", 2, new Object[] { fileLocator.toString()});
            }
        } catch (IOException exception) {
            // ファイルが読み込めなかったらデバッグ出力だけする
            properties = new FileProperties();
            if (isDebugMode(1)) {
                debugPrint("[" + printersName + "] can't read", 1);
                debugPrint(exception, 1);
            }
        }

        return properties;
    }

    /**
     * プロパティファイルを取得します。
     * @param fileLocator ファイルの位置
     * @param defaultEncoding デフォルトのエンコード
     * @return プロパティ
     * @throws IOException 読み込みに失敗した場合
     */
    protected static FileProperties getFileProperties(FileLocator fileLocator, String defaultEncoding)
            throws IOException {
        // The first read as ISO-8859-1 only has to pick out the encoding key, which is plain ASCII
        // text in any common encoding; defaultEncoding applies when the key is absent.
        FileProperties encodingProp = FileProperties.getInstance(fileLocator, "8859_1");

        CharToByteConverter converter = CharToByteConverter
                .getConverter(encodingProp.getProperty("encoding", defaultEncoding));

        // The second read uses the converter's own name for the encoding; an encoding the
        // converter does not know throws UnsupportedEncodingException, an IOException, which
        // callers treat as an unreadable file.
        FileProperties result = FileProperties.getInstance(fileLocator, converter.getCharacterEncoding());
        return result;
    }

    /**
     * XMLフォームを使用するかどうかを返します。
     * @return XMLフォームを使用する場合は「true」
     */
    public boolean useXmlForm() {
        // Delegates to the driver without a null check, so it may only be called once a driver
        // exists.
        return driver.useXmlForm();
    }

    /**
     * LinkFormAPI用の処理（VrSetForm）
     * @param formname フォーム名
     */
    private void LinkFormAPIset(String formname) {

        // Mode 1 replays only the last ADJ2/ADM2 and SLSP commands kept in linkFormComouts; any
        // other mode follows the bit flags in fnLinkFormAPI and the per-form list fLinkFormSave.
        if(linkFormAPIMode == 1){
            // LinkFormAPI 動作モード1の処理
            if (fnLinkFormAPI == -1) {
                // 初回は処理しない
                fnLinkFormAPI = 0;
                
            } else {
                // NullOut中は処理しない
                if(batchPrintMode){
                    // While a NullOut job is running, mode 1 neither replays commands nor updates
                    // prevLinkFormComouts.
                    return;
                }
                
                // fnLinkFormAPI is set to -1 around the replay so VrComout does not hand the
                // replayed commands to LinkFormDataSave again; it is put back to 0 afterwards.
                if (linkFormComouts != null) {
                    //処理の動作を切り替える
                    fnLinkFormAPI = -1;
                    if (linkFormComouts[0] != null) {
                        //ADJ2、ADM2のコメントアウト
                        VrComout(linkFormComouts[0]);
                    }
                    if (linkFormComouts[1] != null) {
                        //SLSPのコメントアウト
                        VrComout(linkFormComouts[1]);
                    }
                    //処理の動作を元に戻す。
                    fnLinkFormAPI = 0;
                }
                
                // NullOut開始時に戻すため、前回のコメントアウトを保持しておく。
                prevLinkFormComouts[0] = linkFormComouts[0];
                // prev now holds what this call replayed; when a NullOut job starts,
                // LinkFormDataSave copies it back so commands recorded after this VrSetForm are
                // dropped.
                prevLinkFormComouts[1] = linkFormComouts[1];

            }
        }else{
            // VFreportの仕様で処理する
            boolean fEx;

            fEx = false; // formname の重複チェック
            // fLinkFormSave is null before the first VrSetForm and again after a NullOut job ends,
            // so the next call after either starts over without replay.
            if (fLinkFormSave == null) {
                // 最初のデータ
                fLinkFormSave = new ArrayList();
                // The first form name is only recorded; no adjustment has been recorded yet, so
                // nothing is replayed and the state flags start from 0.
                fLinkFormSave.add(formname);
                // 帳票テーブルが読まれていないのでコメントアウトの送信はしない
                fnLinkFormAPI = 0;
            } else {
                // fLinkFormSaveがnullの時はVrSetForm()が実行されていないことを示す
                // また、nullでない場合は VrSetForm() が1度以上実行されている
                if (!fLinkFormSave.contains(formname)) {
                    fLinkFormSave.add(formname);
                } else {
                    // fEx marks a form that was already set once; an ADJT (case 1) or READ-based
                    // adjustment (case 3) is then not replayed, while ADJ2/ADM2 (case 2) and the
                    // page bit are replayed on every call.
                    fEx = true; // 設定済みのフォームの場合
                }

                // まず帳票テーブルの読み取り
                switch (fnLinkFormAPI & 3) {
                // The low two bits pick the stored adjustment: 1 for ADJT, 2 for ADJ2 or ADM2, 3
                // for VrAdjustd or VrAdjustm; 0 replays nothing. Example: fnLinkFormAPI 5 is 1
                // plus the page bit, so ADJT and then SLSP are replayed.
                case 1:
                    if (fEx == false) {
                        //コメントアウト処理の動作を切り替え
                        int fnSaveLinkAPI = fnLinkFormAPI;
                        // The flags are saved and set to -1 so the nested VrComout skips
                        // recording; restoring the saved value keeps both the adjustment bits and
                        // the page bit intact.
                        fnLinkFormAPI = -1;
                        VrComout(fsVrComoutData[0]);
                        //コメントアウト処理の動作を元に戻す
                        fnLinkFormAPI = fnSaveLinkAPI;
                    }
                    break;
                // ADJ2 and ADM2 are replayed for every form, new or already used, since this case
                // does not test fEx.
                case 2:
                    {
                        //コメントアウト処理の動作を切り替え
                        int fnSaveLinkAPI = fnLinkFormAPI;
                        fnLinkFormAPI = -1;
                        VrComout(fsVrComoutData[0]);
                        //コメントアウト処理の動作を元に戻す
                        fnLinkFormAPI = fnSaveLinkAPI;
                    }
                    break;
                // Case 3 comes from VrAdjustd and VrAdjustm, which sent a READ before their
                // adjustment, so the replay repeats that order with the newly set form.
                case 3:
                    if (fEx == false) {
                        //コメントアウト処理の動作を切り替え
                        int fnSaveLinkAPI = fnLinkFormAPI;
                        fnLinkFormAPI = -1;

                        // Sent straight to the driver, so this READ is neither traced nor passed
                        // to LinkFormDataSave, and its status is ignored.
                        driver.comout("/{READ " + formname + "}/");
                        VrComout(fsVrComoutData[0]);

                        //コメントアウト処理の動作を元に戻す
                        fnLinkFormAPI = fnSaveLinkAPI;

                    }
                    break;
                default:
                    break;
                }

                // 帳票テーブル読み取り後ページ切り替えを行う
                if ((fnLinkFormAPI & 4) != 0) {
                    //コメントアウト処理の動作を切り替え
                    int fnSaveLinkAPI = fnLinkFormAPI;
                    // The SLSP page selection is replayed after any adjustment and regardless of
                    // fEx, so a VrPage setting follows each form set after it.
                    fnLinkFormAPI = -1;
                    VrComout(fsVrComoutData[1]);
                    //コメントアウト処理の動作を元に戻す
                    fnLinkFormAPI = fnSaveLinkAPI;

                }
            }
        }
    }

    /**
     * データの保存（VrAdjustd使用時など）
     * @param page 動作状態（1、3 または VrPage の場合は 4）
     * @param comout コメントアウト
     */
    private void LinkFormDataSave(int page, String comout) {
        // page is 1 from VrAdjust, 3 from VrAdjustd and VrAdjustm and 4 from VrPage; in mode 1 it
        // is ignored and only the command text decides what is kept.
        if(linkFormAPIMode == 1){
            //　ADJ2、ADM2とSLSPのコメントアウトを保持
            if(comout.startsWith("/{")){
                // Mode 1 keeps SLSP in slot 1 and ADJ2/ADM2 in slot 0, and only outside a NullOut
                // job; the ADJT and ADJM commands these callers pass are not kept in this mode.
                if(!batchPrintMode){
                    if(comout.startsWith("/{SLSP ")){
                        linkFormComouts[1] = comout;
                    }else if(comout.startsWith("/{ADJ2 ") || comout.startsWith("/{ADM2 ")){
                        linkFormComouts[0] = comout;
                    }
                }
            }
        }else{
            // VrPage sets the page bit and stores the SLSP text without touching the adjustment
            // bits or slot 0.
            if(page == 4) {
                // ページ切り替えを保持
                fnLinkFormAPI |= 4;
                fsVrComoutData[1] = comout;
            }else {
                // An adjustment replaces the low bits with page while keeping the page bit.
                // Example: flags 4 with page 3 give 3 or 4, that is 7, so the next new form gets
                // READ, the adjustment and then SLSP.
                int fSPAG = (fnLinkFormAPI & 4);
                fnLinkFormAPI = page;
                fnLinkFormAPI |= fSPAG;
                fsVrComoutData[0] = comout;
            }
        }
    }
    
    /**
     * データの保存（VrComout実行時）
     * @param comout コメントアウト
     */
    private void LinkFormDataSave(String comout) {
        // Called from VrComout with any text it sent; mode 1 and mode 0 recognise the same
        // commands differently, as the two branches show.
        if(linkFormAPIMode == 1){
            if(comout.startsWith("/{")){
                // NullOut中でなければ ADJ2、ADM2、SLSP を保持する
                if(!batchPrintMode){
                    // Prefixes include the trailing space and are compared case-sensitively, so
                    // only ADJ2, ADM2 and SLSP followed by arguments are kept, and only outside a
                    // NullOut job.
                    if(comout.startsWith("/{ADJ2 ") || comout.startsWith("/{ADM2 ")){
                        linkFormComouts[0] = comout;
                    }else if(comout.startsWith("/{SLSP ")){
                        linkFormComouts[1] = comout;
                    }
                    
                }
                // The driver supplies the NullOut command name; this check runs after the storing
                // above, so the start command is examined while batchPrintMode still has its old
                // value.
                String nullOutJobName = driver.getNullOutput();
                if(nullOutJobName != null && comout.startsWith("/{" + nullOutJobName + " ")){
                    // A command ending in an argument of 0 ends the job and anything else starts
                    // it. Example: with a name N, /{N 1}/ starts a job and /{N 0}/ ends it.
                    if(comout.endsWith(" 0}/")){
                        batchPrintMode = false;
                    }else{
                        batchPrintMode = true;
                        // Starting a job rolls the kept commands back to what the last VrSetForm
                        // replayed, dropping ADJ2/ADM2/SLSP recorded since then.
                        linkFormComouts[0] = prevLinkFormComouts[0];
                        linkFormComouts[1] = prevLinkFormComouts[1];
                    }
                }
            }
        }else{
            // Mode 0 keeps the page bit aside so an adjustment can replace the low bits without
            // losing a pending SLSP.
            int fSPAG = (fnLinkFormAPI & 4);
            try {
                // Text shorter than six characters makes a substring call throw
                // IndexOutOfBoundsException, which the empty catch turns into no change, so short
                // commands and plain data are ignored here.
                if (comout.substring(0, 2).compareToIgnoreCase("/{") == 0) {
                    String SubCmd = comout.substring(0, 6);

                    // The first six characters are matched ignoring case: ADJT sets the low bits
                    // to 1, ADJ2 and ADM2 to 2, each storing the text in slot 0; SLSP only sets
                    // the page bit and slot 1.
                    if (SubCmd.compareToIgnoreCase("/{ADJT") == 0) {
                        fsVrComoutData[0] = comout;
                        fnLinkFormAPI = 1;
                        // ページ切り替えを一緒にする
                        fnLinkFormAPI |= fSPAG;
                    } else if (SubCmd.compareToIgnoreCase("/{ADJ2") == 0) {
                        fsVrComoutData[0] = comout;
                        fnLinkFormAPI = 2;
                        // ページ切り替えを一緒にする
                        fnLinkFormAPI |= fSPAG;
                    } else if (SubCmd.compareToIgnoreCase("/{ADM2") == 0) {
                        fsVrComoutData[0] = comout;
                        fnLinkFormAPI = 2;
                        // ページ切り替えを一緒にする
                        fnLinkFormAPI |= fSPAG;
                    } else if (SubCmd.compareToIgnoreCase("/{SLSP") == 0) {
                        // ページ切り替えを保持
                        fnLinkFormAPI |= 4;
                        fsVrComoutData[1] = comout;
                    } else if (linkFormAPIMode != -1) {
                        // NullOut コマンドの解除を検出する
                        String strs = comout.substring(2, comout.length()).trim();
                        int fPos;
                        fPos = strs.indexOf(' ');
                        if (fPos != -1) {
                            String skip = driver.getNullOutput();
                            if (skip != null) {skip = skip.trim();}
                            if (skip != null && strs.substring(0, fPos).compareToIgnoreCase(skip) == 0) {
                                // A three-character window slides over everything after the first
                                // word. Example: /{N 0}/ trims to N 0}/, fPos is 1, and the window
                                // at 1 matches.
                                for (int i = fPos; i < strs.length() - 2; i++) {
                                    if (strs.substring(i, i + 3).compareTo(" 0}") == 0) {
                                        // NullOut解除時は保持している情報を初期化する
                                        fLinkFormSave = null;
                                        fsVrComoutData = new String[2];
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (IndexOutOfBoundsException exception) {}
        }
    }
    
    // -----------------------------------------------------------------------
    // [3]終了関連のAPI
    // -----------------------------------------------------------------------
    /**
     * vfreportを終了します。
     */
    public void close() {
        // The driver is closed and the field cleared, so a second call, such as the one from
        // finalize, skips the driver; the debug output is closed on each call.
        if (driver != null) {
            driver.close();
            driver = null;
        }
        global.debug.close();
    }
    
    /**
     * ガベージコレクションが実行される時、自動的に呼び出されます。
     */
    @Override
    public void finalize() throws Throwable {
        // Runs close when the garbage collector finalizes the object, so an instance that was
        // never closed still gets its driver closed.
        close();
        super.finalize();
    }

    // -----------------------------------------------------------------------
    // [3.1]デバッグ支援関連のメソッド
    // -----------------------------------------------------------------------
    /**
     * 指定したデバッグモードが有効かどうかを返します。
     * 
     * @param mode
     *            調べるデバッグモード
     * @return デバッグモードが有効ならtrue。
     */
    protected boolean isDebugMode(int mode) {
        // Levels are plain integers interpreted by Debug; this class uses 1 for errors, 2 for
        // results and loaded files, 3 for settings, 9 for call traces and 11 for file dumps.
        return global.debug.mode(mode);
    }

    /**
     * デバッグ情報を表示します。
     * @param message メッセージ
     * @param level デバッグレベル。
     */
    protected void debugPrint(String message, int level) {
        debugPrint(message, level, (Object[]) null);
    }
    
    /**
     * デバッグ情報を表示します。
     * @param message メッセージ
     * @param level 表示するかどうかを決めるログレベル
     * @param arguments 出力メッセージ(MessageFormat)
     */
    protected void debugPrint(String message, int level, Object[] arguments) {
        // VrSetQuery の詳細デバッグ時は対象ファイルを送信する
        if (level == 11 && message.startsWith("VrSetQuery") && "0".equals(arguments[2])) {
            // For a level-11 message starting with VrSetQuery whose third argument is the string
            // 0, the second argument is resolved through the search path and that file is sent
            // before the message is printed.
            String search = (String) arguments[1];
            String fullPath = global.path.getSearchPath(search);
            // デバッグ出力
            global.debug.sendFile(fullPath, false, 0);
        }
        global.debug.debugPrint(message, level, arguments);
    }
    
    /**
     * デバッグ情報を表示します。 
     * @param t 例外オブジェクト
     * @param level デバッグレベル。
     */
    protected void debugPrint(Throwable t, int level) {
        global.debug.debugPrint(t, level);
    }
    
    /**
     * 設定情報を表示します。 
     * @param fileProp1 現行パラメータ
     * @param fileProp2 オリジナル設定情報
     * @param mode モード
     */
    protected void debugPrint(FileProperties fileProp1, FileProperties fileProp2, int mode) {
        global.debug.debugPrint(fileProp1, fileProp2, mode);
    }    
    
    /**
     * デバッグ出力をフラッシュします。
     */
    private void debugFlush() {
        global.debug.flush();
    }

    /**
     * vfreportの状態を表示します。 DebugMode付きの場合エラー発生時にエラーを表示します。
     */
    protected void dispDebugInf() {
        // Only negative return codes count as errors, and only when level 1 is on; the text comes
        // from the messages file through VrGetErrorString.
        if (isDebugMode(1)) {
            if (global.GlobalReturnCode < 0) {
                debugPrint(VrGetErrorString(global.GlobalReturnCode), 1);
            }
        }
    }
    
    // -----------------------------------------------------------------------
    // [3.2]デバッグ支援関連のprotected メソッド
    // -----------------------------------------------------------------------
    /**
     * int値を文字列にします。
     * @param i int値
     * @return int値の文字列
     */
    protected static String toStr(int i) {
        return String.valueOf(i);
    }

    /**
     * long値を文字列にします。
     * @param l long値
     * @return long値の文字列
     */
    protected static String toStr(long l) {
        return String.valueOf(l);
    }

    /**
     * double値を文字列にします。
     * @param d double値
     * @return double値の文字列
     */
    protected static String toStr(double d) {
        return String.valueOf(d);
    }

    /**
     * 文字列を構築します。
     * @param s このオブジェクトの文字列
     * @return 文字列
     */
    protected static String toStr(String s) {
        // A null string is shown as (null) in the traces instead of the word null.
        return s != null ? s : "(null)";
    }

    /**
     * オブジェクトの文字列を取得します。<br>
     * nullが指定された場合は"(null)"を返します。
     * @param o 文字列を取得したいオブジェクト
     * @return オブジェクトの文字列表現を表す文字列
     */
    protected static String toStr(Object o) {
        return o != null ? o.toString() : "(null)";
    }

    /**
     * 文字列を構築します。
     * @param sa このオブジェクトを表す文字列
     * @return 文字列
     */
    protected static String toStr(String[] sa) {
        // Entries are joined with a bar inside brackets; null and an empty array both give [].
        // Example: a and b give [a|b]. The same text is embedded in the RECS and CHKS commands.
        if (sa != null) {
            StringBuilder printStrs = new StringBuilder();
            printStrs.append('[');
            for (int i = 0; i < sa.length; i++) {
                if (i > 0) {
                	printStrs.append('|');
                }
                printStrs.append(sa[i]);
            }
            printStrs.append(']');
            return printStrs.toString();
        }
        return "[]";
    }

    /**
     * 整数の配列を文字列に変換します。
     * @param ia 配列
     * @return 文字列
     */
    protected static String toStr(int[] ia) {
        // Each int is turned into text first so the numeric form shares the bracket format.
        // Example: 1 and 0 give [1|0]; null gives [].
        String[] sa = null;
        if (ia != null) {
            sa = new String[ia.length];
            for (int i = 0; i < ia.length; i++) {
                sa[i] = String.valueOf(ia[i]);
            }
        }
        return toStr(sa);
    }

    // -----------------------------------------------------------------------
    // [4]フォーム情報関連のメソッド
    // -----------------------------------------------------------------------
    /**
     * フォームツリー取得します。
     * @return フォームツリー
     */
    public FormTree GetFormTree() {
        // Reads from the form set by the last successful VrSetForm, so form must not be null when
        // this is called.
        return form.FormTreeInfo;
    }

    // -----------------------------------------------------------------------
    // [5]エラー関連のAPI
    // -----------------------------------------------------------------------
    /**
     * エラーステータスから得られるエラー文字列を返します。
     * @param errorcode エラーステータス
     * @return エラー文字列
     */
    public String VrGetErrorString(int errorcode) {
        String sRes = "";
        // Without a messages file, which setEncoding loads, the text part stays empty; an unknown
        // code gives Unknown Error. Example: code -1 gives Code=[-1], followed by the message
        // stored under key -1.
        if (global.message != null) {
            sRes = global.message.getProperty(String.valueOf(errorcode), "Unknown Error");
        }
        return "Code=[" + errorcode + "], " + sRes;
    }

    /**
     * エラーステータスから得られるエラー文字列を返します。
     * @return エラー文字列
     */
    public String VrGetErrorString() {
        return VrGetErrorString(global.GlobalReturnCode);
    }

    /**
     * ファイルの絶対パス(フルパス)を取得します。
     * @param filepath ファイルパス
     * @return ファイルの絶対パス
     */
    public String VrGetSearchPath(String filepath) {
        return VrGetSearchPath(filepath, null);
    }
    
    /**
     * ファイルの絶対パス(フルパス)を取得します。
     * @param filepath ファイルパス
     * @param basepath ベースパス
     * @return ファイルの絶対パス
     */
    public String VrGetSearchPath(String filepath, String basepath) {
        String sRet = filepath;

        // Only paths the locator treats as local files are resolved; anything else is returned
        // unchanged and nothing is logged.
        if (new FileLocator(sRet).isLocalFile()) {
            File pFilePath = new File(filepath);

            // If the path is not an existing file and a local base path is given, the bare file
            // name is tried beside the base path. Example: filepath x/form.xml with basepath
            // /data/main.xml gives /data/form.xml.
            if (!pFilePath.isFile() && basepath != null && new FileLocator(basepath).isLocalFile()) {
                // ファイルが見つからないのでベースパスの親ディレクトリからさがす
            	File rbasepath = new File(basepath);
                String sBasePath = rbasepath.getParent();

                if (sBasePath != null) {

                    pFilePath = new File(sBasePath, pFilePath.getName());
                }
            }
            // level is an out parameter filled by the search path; this code treats 2 or more as a
            // changed path, and it stays 0 when the file was found without searching.
            int[] level = new int[1];
            if (!pFilePath.isFile()) {
                // vfreport内部検索パスを検索します
                sRet = global.path.getSearchPath(pFilePath.toString(), level);
            } else {
                sRet = pFilePath.toString();
            }
            try {
            	File rbasepath = new File(sRet);
                // The result is made canonical; if that throws IOException, sRet keeps the path as
                // found and nothing is logged.
                sRet = rbasepath.getCanonicalPath();
                if (level[0] >= 2) {
                    // 検索パスによりパスが変わった場合
                    if (isDebugMode(2)) {
                        debugPrint(MessageFormat.format("Change File Path [{0}] --> [{1}]",
                                new Object[] { filepath, sRet}), 2);
                    }
                } else if (level[0] >= 0 &&  isDebugMode(2)) {
                    // パスが変わらなかった場合
                    debugPrint(MessageFormat.format("File Full Path [{0}] --> [{1}]", new Object[] { filepath, sRet}),
                            2);
                }
            } catch (IOException exception) {}
        }

        return sRet;
    }

    // -----------------------------------------------------------------------
    // [6]初期化系のAPI
    // -----------------------------------------------------------------------
    /**
     * VFReportの使用を開始します。
     * @return エラーステータス
     */
    public int VrInit() {
        // Uses the package default encoding and, through the next overload, always builds a new
        // driver.
        return VrInit(Def.CHAR_ENCODING);

    }

    /**
     * 文字コードを指定してVFReportの使用を開始します。
     * @param strEncode 使用文字コード
     * @return エラーステータス
     */
    public int VrInit(String strEncode) {
        return VrInit(strEncode, false);
    }

    /**
     * VFReportの使用を開始します。
     * @param strEncode エンコード
     * @param keepDriver ドライバの同一性維持の有無
     * @return エラーステータス
     */
    protected int VrInit(String strEncode, boolean keepDriver) {

        // setEncoding runs before the driver is built, so messages and character classes are
        // already in global when it is passed to VfrPrinter.
        int ret = 0;

        //エンコードを設定する。
        setEncoding(strEncode);

        // keepDriver true leaves the current driver in place; otherwise an initialized driver is
        // quit before a new one replaces it.
        if (!keepDriver) {
            if (driver != null && driver.isDriverInitialized()) {
                // 連続でVrInit（リトライのケース）
                driver.quitPrinter();
            }
            try {
                // The driver's own status is returned unless its constructor throws, which maps to
                // -32.
                driver = new VfrPrinter("", global, true, this);
                ret = driver.getStatus();
            } catch (Exception exception) {
                ret = -32;
            }
        }

        // A main settings file that was not found or not read overrides any driver status with -1,
        // even when the driver was built.
        if (!fReadMainProperties) {
            // 設定ファイルが読み込めない場合はエラー
            ret = -1;
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrInit(\"{0}\") = [{1}]", 2, new Object[] { toStr(strEncode), toStr(ret)});
            debugPrint("Product Home   is ["+ global.home.getAbsolutePath() + "]", 2);
            debugPrint("Product Locale is ["+ (global.locale != null ? global.locale.toString() : "null") + "]", 2);
        }

        return ret;
    }

    /**
     * Stores the encoding in global, picks the debug output encoding, loads the messages file and
     * builds the three character classes; it also resets the shared return code.
     */
    private void setEncoding(String encoding){

        global.encoding = encoding;
        if (isDebugMode(3)) {
            debugPrint("<Encoding settings>", 3);
            debugPrint("encoding = " + global.encoding, 3);
        }

        String charSet = global.debug.getEncoding();
        String debugEncoding;
        // Debug's own encoding wins when it is set and known to the converter; an empty or unknown
        // name falls back to the report encoding.
        if (charSet != null && charSet.length() != 0) {
            try {
                debugEncoding = CharToByteConverter.getConverter(charSet).getCharacterEncoding();
            } catch (UnsupportedEncodingException exception) {
                debugEncoding = encoding;
            }
        }else{
            debugEncoding = encoding;
        }
        global.debug.setEncoding(debugEncoding);

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrInit(\"{0}\")", 9, new Object[] { toStr(encoding)});
        }

        global.GlobalReturnCode = 0;

        // 言語に依存するメッセージプロパティを読み込む
        try {
            String messagesName = "vrw32.messages";
            FileLocator fileLocator;
            String jarName = "svf.jar";
            String vfrHome = System.getProperty("jp.co.cybelio.vfreport.home"); // vfreportホーム指定が有る場合だけ意識する
            // まずロケール付きで検索する
            try {
                // Same three-step lookup as the main settings: with the locale, without it, then
                // by bare file name.
                fileLocator = new FileLocator(messagesName, vfrHome, jarName, getClass(), global.locale);
            }catch(Exception e) {
                //上記で見つからないかエラーになる場合、ロケールなしで検索しなおす。
                try{
                    fileLocator = new FileLocator(messagesName, vfrHome, jarName, getClass());
                }catch(Exception ex){
                    //上記でも見つからなかった場合。
                    fileLocator = new FileLocator(messagesName);
                }
            }

            // The messages file falls back to the report encoding, not the package default, unless
            // the file names its own encoding.
            global.message = getFileProperties(fileLocator, encoding);
            // 正常に読み込まれたらデバッグ出力
            if (isDebugMode(2)) {
                debugPrint("Loaded {0}", 2, new Object[] { fileLocator.toString()});
            }

        } catch (IOException exception) {
            // A missing messages file leaves global.message null, and VrGetErrorString then
            // returns codes without text.
            global.message = null;
            // ファイルが読み込めなかったらデバッグ出力だけする
            if (isDebugMode(1)) {
                debugPrint(exception, 1);
            }
        }

        // 文字クラスも初期化する(設定から取得する)
        global.singleByteCharacter = getMonoByteCharacter(prop, encoding);
        // Both character classes are chosen from the settings with the report encoding as
        // fallback, and either may end up null; see getMonoByteCharacter for the search order.
        global.doubleByteCharacter = getMultiByteCharacter(prop, encoding);
        // -- 文字判断クラスを設定に従って生成する
        String uniCharKind = global.props.getProperty("Unicode.Judgement", "UnicodeCharacter");
        // Unicode.Judgement picks one of three named kinds by exact, case-sensitive match; any
        // other value uses the encoding-only constructor and is labelled invalid in the level-3
        // output.
        if (uniCharKind.equals("UnicodeCharacter")) {
            global.unicodeCharacter = new UnicodeCharacter(encoding, "UnicodeCharacter", global.locale)
                    .getEncodingDependence();
        } else if (uniCharKind.equals("SUVFontCharacter")) {
            global.unicodeCharacter = new UnicodeCharacter(encoding, "SUVFontCharacter", global.locale)
                    .getEncodingDependence();
        } else if (uniCharKind.equals("BasicResidentRegisterCharacter")) {
            global.unicodeCharacter = new UnicodeCharacter(encoding, "BasicResidentRegisterCharacter", global.locale)
                    .getEncodingDependence();
        } else {
            // 不正な設定の場合 (エンコードを指定して生成)
            global.unicodeCharacter = new UnicodeCharacter(encoding, global.locale).getEncodingDependence();
            uniCharKind = "<Invalid Setting> load default.(Unicode Character)";
        }
        // The chosen judgement object is also stored in the main settings under
        // Default.UnicodeCharacter, where code holding only the settings can reach it.
        global.props.put("Default.UnicodeCharacter", global.unicodeCharacter);
        if (isDebugMode(3)) {
            // 文字クラスの出力
            debugPrint("<Character class settings>", 3);
            debugPrint("jp.co.cybelio.character.MonoByteCharacter = "
                    + global.singleByteCharacter.getMonoByteCharacter().getClass().getName(), 3);
            debugPrint("jp.co.cybelio.character.MultiByteCharacter = "
                    + global.doubleByteCharacter.getMultiByteCharacter().getClass().getName(), 3);
            debugPrint("jp.co.cybelio.util.UnicodeCharacter$EncodingDependence = "
                    + global.unicodeCharacter.getEncodingDependence().getClass().getName(), 3);
            debugPrint("Character Judgement = " + uniCharKind, 3);
        }

    }

    /**
     * 指定されたエンコード向けの{@link jp.co.cybelio.character.MonoByteCharacter}を生成して返します。
     * @param prop プロパティ
     * @param encoding エンコード
     * @return {@link jp.co.cybelio.character.MonoByteCharacter}
     */
    public static MonoByteCharacter getMonoByteCharacter(FileProperties prop, String encoding) {
        MonoByteCharacter singleByteCharacter = null;
        String className;
        int h;
        // Hyphens are removed so the encoding can prefix a class name. Example: EUC-JP becomes
        // EUCJP.
        while ((h = encoding.indexOf('-')) >= 0) {
            encoding = encoding.substring(0, h) + encoding.substring(h + 1);
        }
        // -- まずデフォルトプロパティ内に Defaultとして与えられている文字コードの指定内容を利用する
        className = prop.getProperty("Default", "SingleByteCharacter", encoding) + "SingleByteCharacter";
        // Three class names are tried in order: the Default.SingleByteCharacter setting
        // (defaulting to the encoding) plus the suffix, then the encoding plus the suffix, then
        // the SJIS class. With no setting the first two attempts use the same name.
        try {
            singleByteCharacter = new MonoByteCharacter(className);
        } catch (Exception exception1) {
            try {
                // -- 次に、指定されたエンコーディングを利用する
                className = encoding + "SingleByteCharacter";
                singleByteCharacter = new MonoByteCharacter(className);
            } catch (Exception exception2) {
                try {
                    className = "SJISSingleByteCharacter";
                    singleByteCharacter = new MonoByteCharacter(className);
                } catch (Exception exception3) { 
                	// If all three attempts fail, only the first exception's stack trace is
                	// printed and null is returned.
                	exception1.printStackTrace(); //これでも駄目なら最初の例外を出して終了
                }
            }
        }
        return singleByteCharacter;
    }

    /**
     * 指定されたエンコード向けの{@link jp.co.cybelio.character.MultiByteCharacter}を生成して返します。
     * @param prop プロパティ
     * @param encoding エンコード
     * @return {@link jp.co.cybelio.character.MultiByteCharacter}
     */
    public static MultiByteCharacter getMultiByteCharacter(FileProperties prop, String encoding) {
        MultiByteCharacter doubleByteCharacter = null;
        String className;
        int h;

        // Same hyphen removal and three-step fallback as getMonoByteCharacter, using the
        // DoubleByteCharacter setting and suffix.
        while ((h = encoding.indexOf('-')) >= 0) {
            encoding = encoding.substring(0, h) + encoding.substring(h + 1);
        }
        // -- まずデフォルトプロパティ内に Defaultとして与えられている文字コードの指定内容を利用する
        className = prop.getProperty("Default", "DoubleByteCharacter", encoding) + "DoubleByteCharacter";
        try {
            doubleByteCharacter = new MultiByteCharacter(className);
        } catch (Exception exception1) {
            try {
                // -- 次に、指定されたエンコーディングを利用する
                className = encoding + "DoubleByteCharacter";
                doubleByteCharacter = new MultiByteCharacter(className);
            } catch (Exception exception2) {
                try {
                    className = "SJISDoubleByteCharacter";
                    doubleByteCharacter = new MultiByteCharacter(className);
                } catch (Exception exception3) { 
                	// If every attempt fails, the first exception is printed and null is returned
                	// to the caller.
                	exception1.printStackTrace(); //これでも駄目なら最初の例外を出して終了
                }
            }
        }
        return doubleByteCharacter;
    }

    /**
     * VFReportの使用を終了します。
     * @return エラーステータス
     */
    public int VrQuit() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrQuit", 9);
        }

        // Reset before quitting so dispDebugInf reports only what the quit itself stores.
        global.GlobalReturnCode = 0;

        // ドライバーを終了する
        if (driver != null) {
            // The driver object stays assigned after quitPrinter; only close clears the field, and
            // VrInit or VrSetPrinter quit it again before replacing it.
            ret = driver.quitPrinter();
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrQuit() = [{0}]", 2, new Object[] { toStr(ret) });
            // Debug output is flushed only when level 2 is on.
            debugFlush();
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [7]出力準備系のAPI
    // -----------------------------------------------------------------------
    /**
     * 出力先プリンタを設定します。
     * @param putPrinterLang プリンタランゲージ
     * @param printer プリンタ名
     * @return エラーステータス
     */
    public int VrSetPrinter(String putPrinterLang, String printer) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetPrinter(\"{0}\", \"{1}\")", 9, new Object[] { toStr(putPrinterLang), toStr(printer) });
        }
        
        // 同じプリンタでドライバを再利用する設定なら作り直さない
        if(driver == null || !driver.getPrinterName().equals(printer) || !fKeepSamePrinter){

            // A new driver is built when there is none, the printer name differs, or RetainObject
            // is off; the old one is quit first. Example: two calls for the same printer with the
            // default setting reuse the driver and return 0.
            if (driver != null) {
            	// 作り直すため終了する
                driver.quitPrinter();
            }
        
            try {
                driver = new VfrPrinter(putPrinterLang, printer, global, false, this);
                ret = driver.getStatus();
            } catch (Exception exception) {
                // On failure the driver is cleared, so most later API calls skip sending and
                // return 0, and VrGetStatus returns -1, until a driver exists again.
                ret = -32;
                driver = null;
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetPrinter(\"{0}\", \"{1}\") = [{2}]", 2, new Object[] { toStr(putPrinterLang), toStr(printer), toStr(ret)});
        }

        return ret;

    }
    
    // -----------------------------------------------------------------------
    // [8]出力設定系のAPI
    // -----------------------------------------------------------------------
    /**
     * 帳票を設定します。
     * @param formname フォーム名
     * @param fOverlay 重ね合わせモード
     * @return エラーステータス
     */
    public int VrSetForm(String formname, int fOverlay) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetForm(\"{0}\", \"{1}\")", 9, new Object[] { toStr(formname), toStr(fOverlay) });
        }

        if (driver != null) {

            // READ loads the form; MODE with the overlay flag is sent only when READ returned a
            // non-negative status, and its own status is ignored.
            ret = driver.comout("/{READ " + formname + "}/");
            if (ret >= 0) {
                driver.comout("/{MODE " + fOverlay + "}/");

                // The form info is taken from the driver after reading, so form reflects the form
                // just loaded.
                form = driver.getFormInfo();
                // サブフォームに対するinitを行う
                if (form != null) {
                    for (int i = 0; i < form.nSubFormCnt; i++) {
                        // Each subform not marked with 1 in fFirstIsInvalid is selected once with
                        // SUBF; VrSetSubForm(null) then returns to the main form with SUBX.
                        if (form.SubForms[i].fFirstIsInvalid != 1) {
                            VrSetSubForm(form.SubForms[i].strName);
                        }
                    }

                    // -- メインフォームに戻す
                    VrSetSubForm(null);
                }
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetForm(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(formname), toStr(fOverlay), toStr(ret)});
        }

        // LinkForm replay runs after the form is read and even when READ failed, but only when
        // enabled in the settings and a driver exists; replayed commands do not change the value
        // returned.
        if (fEnableLinkFormAPI && driver != null) {
            // LinkFormAPIを有効にするときは行う
            LinkFormAPIset(formname);
        }

        return ret;
    }

    /**
     * 現在のページを出力し、次ページを開始します。
     * @return エラーステータス
     */
    public int VrEndPage() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrEndPage()", 9);
        }

        if (driver != null) {
            // EOFD's status is returned directly; no LinkForm state is touched at page end.
            ret = driver.comout("/{EOFD}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrEndPage() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [9]印字系のAPI
    // -----------------------------------------------------------------------
    /**
     * 文字列を印字します。
     * @param fieldname フィールド名
     * @param data 書き込むデータ
     * @return エラーステータス
     */
    public int VrsOut(String fieldname, String data) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9) && !(form instanceof ExtendedFormInfo && fUseDynamicAttribute && ((ExtendedFormInfo) form).isRnoField(fieldname))) {
            // Call and result traces are suppressed for fields the extended form reports as Rno
            // fields while dynamic attributes are on; the other output methods have no such
            // filter.
            debugPrint("VrsOut(\"{0}\", \"{1}\")", 9, new Object[] { toStr(fieldname), toStr(data) });
        }

        // フィールド名fieldNameのフィールドにdataを書き込みます。
        // 呼び出しを行う前にVrSetFormを使って帳票をセットしておく必要があります。

        if (driver != null) {
            // Lite mode writes the value straight into the field at index 0; otherwise the field
            // is selected with FDID and the data follows as its own command.
            if (driver.isLiteMode()) {
                ret = driver.setFieldData(fieldname, 0, data);
            } else {
                // FDID's status is ignored; only the data command's status reaches the caller.
                driver.comout("/{FDID " + fieldname + "}/");
                ret = driver.comout(data);
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2) && !(form instanceof ExtendedFormInfo && fUseDynamicAttribute && ((ExtendedFormInfo) form).isRnoField(fieldname))) {
            debugPrint("VrsOut(\"{0}\", \"{1}\") = [{2}]", 2, new Object[] { toStr(fieldname), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * int値を印字します。
     * @param fieldname フィールド名
     * @param data 書き込むint値
     * @return エラーステータス
     */
    public int VriOut(String fieldname, int data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VriOut(\"{0}\", {1})", 9, new Object[] { toStr(fieldname), toStr(data) });
        }

        if (driver != null) {
            if (driver.isLiteMode()) {
                // Numbers are sent as their String.valueOf text, so the driver receives the same
                // kind of string as from VrsOut. Example: -12 is sent as -12.
                ret = driver.setFieldData(fieldname, 0, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VriOut(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(fieldname), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * long値を印字します。
     * @param fieldname フィールド名
     * @param data 書き込むlong値
     * @return エラーステータス
     */
    public int VrlOut(String fieldname, long data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrlOut(\"{0}\", {1})", 9, new Object[] { toStr(fieldname), toStr(data) });
        }

        if (driver != null) {
            if (driver.isLiteMode()) {
                // long values are sent in full decimal, so this differs from VriOut only in range.
                ret = driver.setFieldData(fieldname, 0, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrlOut(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(fieldname), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * double値を印字します。
     * @param fieldname フィールド名
     * @param data 書き込むdouble値
     * @return エラーステータス
     */
    public int VrrOut(String fieldname, double data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrrOut(\"{0}\", {1})", 9, new Object[] { toStr(fieldname), toStr(data) });
        }

        if (driver != null) {
            if (driver.isLiteMode()) {
                // double values use Java's String.valueOf text. Example: 1.5 stays 1.5, 100.0 is
                // sent as 100.0 and 1e7 as 1.0E7.
                ret = driver.setFieldData(fieldname, 0, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrrOut(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(fieldname), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * 繰り返しフィールドの指定インデックスに文字列を印字します。
     * @param fieldname フィールド名
     * @param index インデックス
     * @param data 書き込みデータ
     * @return エラーステータス
     */
    public int VrsOutn(String fieldname, int index, String data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrsOutn(\"{0}\", {1}, \"{2}\")", 9, new Object[] { toStr(fieldname), toStr(index), toStr(data) });
        }

        // フィールド名fieldNameのフィールドにdataを書き込みます
        if (driver != null) {
            if (driver.isLiteMode()) {
                // Lite mode passes the index directly; the command path selects the field with
                // FDID and the repeat position with RPID before sending the data.
                ret = driver.setFieldData(fieldname, index, data);
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                // RPID's status is ignored like FDID's; only the data command's status is
                // returned.
                driver.comout("/{RPID " + index + "}/");
                ret = driver.comout(data);
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrsOutn(\"{0}\", {1}, \"{2}\") = [{3}]", 2, new Object[] { toStr(fieldname), toStr(index), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * 繰り返しフィールドの指定インデックスにint値を印字します。
     * @param fieldname フィールド名
     * @param index インデックス
     * @param data 書き込みデータ
     * @return エラーステータス
     */
    public int VriOutn(String fieldname, int index, int data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VriOutn(\"{0}\", {1}, {2})", 9, new Object[] { toStr(fieldname), toStr(index), toStr(data) });
        }

        // フィールド名fieldNameのフィールドにdataを書き込みます。
        if (driver != null) {
            if (driver.isLiteMode()) {
                ret = driver.setFieldData(fieldname, index, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                driver.comout("/{RPID " + index + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VriOutn(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(fieldname), toStr(index), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * 繰り返しフィールドの指定インデックスにlong値を印字します。
     * @param fieldname フィールド名
     * @param index インデックス
     * @param data 書き込みデータ
     * @return エラーステータス
     */
    public int VrlOutn(String fieldname, int index, long data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrlOutn(\"{0}\", {1}, {2})", 9, new Object[] { toStr(fieldname), toStr(index), toStr(data) });
        }

        // フィールド名fieldNameのフィールドにdataを書き込みます。
        if (driver != null) {
            if (driver.isLiteMode()) {
                ret = driver.setFieldData(fieldname, index, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                driver.comout("/{RPID " + index + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrlOutn(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(fieldname), toStr(index), toStr(data), toStr(ret)});
        }
        return ret;
    }

    /**
     * 繰り返しフィールドの指定インデックスにdouble値を印字します。
     * @param fieldname フィールド名
     * @param index インデックス
     * @param data 書き込みデータ
     * @return エラーステータス
     */
    public int VrrOutn(String fieldname, int index, double data) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrrOutn(\"{0}\", {1}, {2})", 9, new Object[] { toStr(fieldname), toStr(index), toStr(data) });
        }

        // フィールド名fieldNameのフィールドにdataを書き込みます。
        if (driver != null) {
            if (driver.isLiteMode()) {
                ret = driver.setFieldData(fieldname, index, String.valueOf(data));
            } else {
                driver.comout("/{FDID " + fieldname + "}/");
                driver.comout("/{RPID " + index + "}/");
                ret = driver.comout(String.valueOf(data));
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrrOutn(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(fieldname), toStr(index), toStr(data), toStr(ret)});
        }
        return ret;
    }

    // -----------------------------------------------------------------------
    // [10]出力ダイレクト系のAPI
    // -----------------------------------------------------------------------
    /**
     * テスト印字をします。
     * @return エラーステータス
     */
    public int VrTest() {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrTest()", 9);
        }

        if (driver != null) {
            ret = driver.comout("/{TEST}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrTest() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    /**
     * 印字位置を調整します。
     * @param x X方向
     * @param y Y方向
     * @return エラーステータス
     */
    public int VrAdjust(int x, int y) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAdjust({0}, {1})", 9, new Object[] { toStr(x), toStr(y) });
        }

        if (driver != null) {
            // ADJT carries both offsets separated by a space. Example: VrAdjust(5, -3) sends
            // /{ADJT 5 -3}/.
            ret = driver.comout("/{ADJT " + x + " " + y + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAdjust({0}, {1}) = [{2}]", 2, new Object[] { toStr(x), toStr(y), toStr(ret) });
        }

        // Recording happens after sending and only once the first VrSetForm has moved
        // fnLinkFormAPI off -1; page 1 marks a plain ADJT in mode 0.
        if (driver != null && fnLinkFormAPI != -1) {
            // LinkFormAPIを行う
            LinkFormDataSave(1, "/{ADJT " + x + " " + y + "}/");
        }

        return ret;
    }

    /**
     * フォームを読み込んで印字位置を調整します。
     * @param formName フォーム名
     * @param x X方向
     * @param y Y方向
     * @return エラーステータス
     */
    public int VrAdjustd(String formName, int x, int y) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAdjustd(\"{0}\", {1}, {2}", 9, new Object[] { toStr(formName), toStr(x), toStr(y) });
        }

        if (driver != null) {
            // READ's status is ignored; the value returned is that of ADJT.
            driver.comout("/{READ " + formName + "}/");
            ret = driver.comout("/{ADJT " + x + " " + y + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAdjustd(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(formName), toStr(x), toStr(y), toStr(ret)});
        }

        // Recorded with page 3, so in mode 0 the next VrSetForm of a form not set before sends
        // READ for that form and then this ADJT.
        if (driver != null && fnLinkFormAPI != -1) {
            // LinkFormAPIを行う
            LinkFormDataSave(3, "/{ADJT " + x + " " + y + "}/");
        }

        return ret;
    }

    /**
     * フォームを読み込んでADJMコマンドで印字位置を調整します。
     * @param formName フォーム名
     * @param x X方向
     * @param y Y方向
     * @return エラーステータス
     */
    public int VrAdjustm(String formName, int x, int y) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAdjustm(\"{0}\", {1}, {2})", 9, new Object[] { toStr(formName), toStr(x), toStr(y) });
        }

        if (driver != null) {
            driver.comout("/{READ " + formName + "}/");
            // READ's status is ignored; the value returned is that of ADJM.
            ret = driver.comout("/{ADJM " + x + " " + y + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAdjustm(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(formName), toStr(x), toStr(y), toStr(ret) });
        }

        // Also recorded with page 3 and replayed through VrComout as ADJM; mode 1 keeps neither
        // ADJT nor ADJM from these calls.
        if (driver != null && fnLinkFormAPI != -1) {
            // LinkFormAPIを行う
            LinkFormDataSave(3, "/{ADJM " + x + " " + y + "}/");
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [11]出力ダイレクト系のAPI
    // -----------------------------------------------------------------------
    /**
     * コメントアウトコマンドを送信します。
     * @param command コメントアウトのコマンド
     * @return エラーステータス
     */
    public int VrComout(String command) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrComout(\"{0}\")", 9, new Object[] { toStr(command) });
        }

        // コメントアウトコマンドを送信します。
        if (driver != null) {
            // The text goes to the driver unchanged; it may be any command or text that does not
            // start with /{.
            ret = driver.comout(command);
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrComout(\"{0}\") = [{1}]", 2, new Object[] { toStr(command), toStr(ret)});
        }

        // Each VrComout made while a driver exists and fnLinkFormAPI is not -1 is inspected, so
        // ADJT, ADJ2, ADM2, SLSP and NullOut commands sent this way feed the LinkForm state.
        if (driver != null && fnLinkFormAPI != -1) {
            // LinkFormAPIを行う
            LinkFormDataSave(command);
        }

        return ret;

    }

    // -----------------------------------------------------------------------
    // [12]出力補助制御系のAPI
    // -----------------------------------------------------------------------
    /**
     * コピー枚数を設定します。
     * @param copyNum コピー枚数
     * @return エラーステータス
     */
    public int VrCopy(int copyNum) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrCopy({0})", 9, new Object[] { toStr(copyNum) });
        }

        if (driver != null) {
            // Example: VrCopy(2) sends /{COPY 2}/.
            ret = driver.comout("/{COPY " + copyNum + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrCopy({0}) = [{1}]", 2, new Object[] { toStr(copyNum), toStr(ret)});
        }

        return ret;
    }

    /**
     * 出力ページ情報を設定します。
     * @param pageInfo 印刷するページ情報
     * @return エラーステータス
     */
    public int VrPage(String pageInfo) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrPage({0})", 9, new Object[] { toStr(pageInfo) });
        }

        if (driver != null) {
            // pageInfo is inserted as text after SLSP with no checking.
            ret = driver.comout("/{SLSP " + pageInfo + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrPage(\"{0}\") = [{1}]", 2, new Object[] { toStr(pageInfo), toStr(ret)});
        }

        // Recorded with page 4, which sets the page bit without replacing a stored adjustment.
        if (driver != null && fnLinkFormAPI != -1) {
            // LinkFormAPIを行う
            LinkFormDataSave(4, "/{SLSP " + pageInfo + "}/");
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [13]ステータス取得のAPI
    // -----------------------------------------------------------------------
    /**
     * ステータスを取得します。
     * @return ステータス
     */
    public int VrGetStatus() {
        // Without a driver -1 is returned whatever the shared code holds; with one, the code last
        // stored in global, which this class resets in the constructor, setEncoding and VrQuit.
        if (driver != null) {
            return global.GlobalReturnCode;
        }
        return -1;
    }

    // -----------------------------------------------------------------------
    // [14]出力ダイレクト系のAPI
    // -----------------------------------------------------------------------
    /**
     * SEQプリンタ用コメントを送信します。
     * @param buf 文字列
     * @return エラーステータス
     */
    public int VrSeqOut(String buf) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSeqOut(\"{0}\")", 9, new Object[] { toStr(buf) });
        }

        if (driver != null) {
            // Sent as is, with no /{ }/ wrapping and no LinkForm recording, even if the text is an
            // ADJT or SLSP command.
            ret = driver.comout(buf);
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSeqOut(\"{0}\") = [{1}]", 2, new Object[] { toStr(buf), toStr(ret)});
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [15]データ操作系のAPI
    // -----------------------------------------------------------------------
    /**
     * スタックを設定します。<br>
     *
     * @return エラーステータス
     */
    public int VrStack() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrStack()", 9);
        }

        if (driver != null) {
            // STKM 1 is the counterpart of the STKM 0 that VrStackOut sends last.
            ret = driver.comout("/{STKM 1}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrStack() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    /**
     * スタックから呼び出します。
     * @return エラーステータス
     */
    public int VrStackOut() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrStackOut()", 9);
        }

        if (driver != null) {
            // Three commands in fixed order: STKP with 1 and 999, then STKD, then STKM 0; only the
            // last status is returned.
            driver.comout("/{STKP 1 999}/");
            driver.comout("/{STKD}/");
            ret = driver.comout("/{STKM 0}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrStackOut() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [16]FAX機能系のAPI
    // -----------------------------------------------------------------------
    /**
     * パラメータで指定したFaxDataを送信する指定をします。
     * @param fileName ファイル名
     * @param faxNum FAX番号
     * @return エラーステータス
     */
    public int VrStartSendFax(String fileName, String faxNum) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrStartSendFax(\"{0}\", \"{1}\")", 9, new Object[] { toStr(fileName), toStr(faxNum) });
        }

        if (driver != null) {
            // FAXF and FAXD set the file and the number before FAXS; only FAXS's status is
            // returned.
            driver.comout("/{FAXF " + fileName + "}/");
            driver.comout("/{FAXD " + faxNum + "}/");
            ret = driver.comout("/{FAXS}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrStartSendFax(\"{0}\", \"{1}\") = [{2}]", 2, new Object[] { toStr(fileName), toStr(faxNum), toStr(ret)});
        }

        return ret;
    }

    /**
     * 直前に登録したFaxの送信を終了します。
     * @return エラーステータス
     */
    public int VrEndSendFax() {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrEndSendFax()", 9);
        }

        if (driver != null) {
            // FAXE's status is returned; it follows a VrStartSendFax.
            ret = driver.comout("/{FAXE}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrEndSendFax() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    /**
     * FAXPコマンドを送信します。
     * @param param パラメータ（nullの場合は省略）
     * @return エラーステータス
     */
    public int VrSendFaxPress(String param) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSendFaxPress()", 9);
        }

        if (driver != null) {
            // A null param sends FAXP with no argument; an empty string still sends FAXP followed
            // by a space, /{FAXP }/.
            if (param != null) {
                ret = driver.comout("/{FAXP " + param + "}/");
            } else {
                ret = driver.comout("/{FAXP}/");
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSendFaxPress({0}) = [{1}]", 2, new Object[] { param, toStr(ret)});
        }

        return (ret);
    }

    // -----------------------------------------------------------------------
    // [17]制御系のAPI
    // -----------------------------------------------------------------------
    /**
     * 印字データの出力を制御します。
     * @param spoolMode スプールモード
     * @return エラーステータス
     */
    public int VrSetSpoolMode(int spoolMode) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetSpoolMode({0})", 9, new Object[] { toStr(spoolMode) });
        }

        if (driver != null) {
            // Example: VrSetSpoolMode(1) sends /{SPMD 1}/.
            ret = driver.comout("/{SPMD " + spoolMode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetSpoolMode({0}) = [{1}]", 2, new Object[] { toStr(spoolMode), toStr(ret)});
        }

        return ret;
    }

    /**
     * ページ情報を設定します。
     * @param currentpage 現在のページ
     * @param maxpage 文章の最終ページ
     * @return エラーステータス
     */
    public int VrSetPageCount(int currentpage, int maxpage) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetPageCount({0}, {1})", 9, new Object[] { toStr(currentpage), toStr(maxpage) });
        }

        if (driver != null) {
            // Example: page 2 of 5 sends /{STPC 2 5}/.
            ret = driver.comout("/{STPC " + currentpage + " " + maxpage + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetPageCount({0}, {1}) = [{2}]", 2, new Object[] { toStr(currentpage), toStr(maxpage), toStr(ret)});
        }

        return ret;
    }

    /**
     * DetailNoを指定します。
     * @param detailNo DetailNo
     * @return エラーステータス
     */
    public int VrSetDetailNo(String detailNo) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetDetailNo({0})", 9, new Object[] { toStr(detailNo) });
        }

        if (driver != null) {
            // detailNo is inserted as text; null becomes the word null in the command.
            ret = driver.comout("/{DTNO " + detailNo + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetDetailNo({0}) = [{1}]", 2, new Object[] { toStr(detailNo), toStr(ret)});
        }

        return ret;
    }
    
    // -----------------------------------------------------------------------
    // [18]デバッグ出力系のAPI
    // -----------------------------------------------------------------------
    /**
     * デバッグ用メッセージを出力します。
     * @param msg 文字列
     * @param level 表示するかどうかを決めるログレベル
     */
    public void VrDebugPrint(String msg, int level) {
        // Public wrappers route to the protected debugPrint overloads, so callers share the same
        // level filtering and output.
        debugPrint(msg, level);
    }

    /**
     * デバッグ用メッセージを出力します。
     * @param msg 文字列
     * @param level 表示するかどうかを決めるログレベル
     * @param arguments 出力メッセージ(MessageFormat)
     */
    public void VrDebugPrint(String msg, int level, Object[] arguments) {
        debugPrint(msg, level, arguments);
    }

    /**
     * デバッグ用の例外オブジェクトを出力します。
     * @param t 例外オブジェクト
     * @param level デバッグレベル。
     */
    public void VrDebugPrint(Throwable t, int level) {
        debugPrint(t, level);
    }

    /**
     * 実行環境の情報を出力します。
     * @param description 表示情報
     * @param level デバッグレベル
     */
    public void printEnvironment(String description, int level) {
        global.debug.printEnvironment(description, level);
    }
    
    /**
     * 用紙排出をします。
     * @return 実行ステータス
     */
    public int VrPaperEject() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrPaperEject()", 9);
        }

        if (driver != null) {
            // EJCT's status is returned directly.
            ret = driver.comout("/{EJCT}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrPaperEject() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }
    
    // -----------------------------------------------------------------------
    // [19]属性関連のAPI
    // -----------------------------------------------------------------------
    /**
     * ATTRコマンドを発行します。
     * @param command 帳票コマンド
     * @param mode モード
     * @return 発行ステータス
     */
    public int VrAttribute(String command, String mode) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAttribute(\"{0}\", \"{1}\")", 9, new Object[] { toStr(command), toStr(mode) });
        }

        // ATTRコマンドを発行
        if (driver != null) {
            // command and mode are joined by a comma and not quoted. Example: ("Field", "Bold")
            // sends /{ATTR Field,Bold}/.
            ret = driver.comout("/{ATTR " + command + "," + mode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAttribute(\"{0}\", \"{1}\") = [{2}]", 2, new Object[] { toStr(command), toStr(mode), toStr(ret)});
        }

        return ret;
    }

    /**
     * ATTNコマンドを発行します。
     * @param name フィールド名
     * @param index インデックス
     * @param mode モード
     * @return 発行ステータス
     */
    public int VrAttributen(String name, int index, String mode) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAttributen(\"{0}\", {1}, \"{2}\")", 9, new Object[] { toStr(name), toStr(index), toStr(mode) });
        }

        // ATTNコマンドを発行
        if (driver != null) {
            // Example: ("F", 3, "Bold") sends /{ATTN F,3,Bold}/.
            ret = driver.comout("/{ATTN " + name + "," + index + "," + mode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAttributen(\"{0}\", \"{1}\", \"{2}\") = [{3}]", 2, new Object[] { toStr(name), toStr(index), toStr(mode), toStr(ret)});
        }

        return ret;
    }

    /**
     * XATNコマンドを発行します。
     * @param name フィールド名
     * @param index1 インデックス1
     * @param data 文字列
     * @param index2 インデックス2
     * @param length 文字長
     * @return 発行ステータス
     */
    public int VrXAttributen(String name, int index1, String data, int index2, int length) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrXAttributen(\"{0}\", {1}, \"{2}\", {3}, {4})", 9,
                    new Object[] { toStr(name), toStr(index1), toStr(data), toStr(index2), toStr(length) });
        }
        
        // kind is the parenthesis balance of name; it sizes the repair in modifyAttrCmd and is
        // also sent as the last argument.
        int kind = countBraces(name);
        
        // XATNコマンドを発行
        if (driver != null) {
            // index2 comes before data in the command though it follows data in the parameter
            // list. Example: name a(b, index1 1, data x, index2 2, length 3 sends /{XATN
            // (a(b)),1,2,x,3,1}/.
            ret = driver.comout("/{XATN " + modifyAttrCmd(name, kind) + "," + index1 + "," + index2 + "," + data + ","
                    + length + "," + kind + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrXAttributen(\"{0}\", \"{1}\", \"{2}\", {3}, {4}) = [{5}]", 2,
                    new Object[] { toStr(name), toStr(index1), toStr(data), toStr(index2), toStr(length), toStr(ret) });
        }

        return ret;
    }
    
    /**
     * 括弧の対応を数える。
     * @param s 対象文字列
     * @return 開き括弧の数から閉じ括弧の数を引いた値（正なら閉じ括弧が、負なら開き括弧が不足）
     */
    private int countBraces(String s) {
        // Counts an opening parenthesis as +1 and a closing one as -1 over the whole string,
        // ignoring order. Example: a)(b gives 0, (a(b gives 1, an empty string gives 0.
        int len = s.length();
        int li = 0;
        for (int i = 0; i < len; i++) {
            switch (s.charAt(i)) {
            case '(':
                li++;
                break;
            case ')':
                li--;
                break;
            }
        }
        return li;
    }

    /**
     * 括弧で囲み、不足している括弧を補う。
     * @param s 対象文字列
     * @param li 括弧の過不足
     * @return 対応するように修復されたコマンド
     */
    private String modifyAttrCmd(String s, int li) {
        // The name is wrapped in one extra pair, with -li opening parentheses added in front for a
        // negative balance and li closing ones at the end for a positive one.
        StringBuilder sb = new StringBuilder();
        // Example: li -1 with a)b gives ((a)b); li 0 gives just (a)b) with its own parentheses
        // unchanged.
        for (int i = 0; i + li < 0; i++) {
            sb.append('(');
        }
        sb.append('(');
        sb.append(s);
        sb.append(')');
        for (int i = 0; i < li; i++) {
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * XRNOコマンドを発行します。
     * @param name フィールド名
     * @param index インデックス
     * @return 発行ステータス
     */
    public int VrXRecordNumber(String name, int index) {
        int ret = 0;
        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrXRecordNumber(\"{0}\", {1})", 9, new Object[] { toStr(name), toStr(index) });
        }

        // XRNOコマンドを発行
        if (driver != null) {
            // Example: ("F", 2) sends /{XRNO F,2}/.
            ret = driver.comout("/{XRNO " + name + "," + index + "}/");
        }
        dispDebugInf();
        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrXAttributen(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(name), toStr(index), toStr(ret)});
        }

        return ret;
    }
    /**
     * XGLVコマンドを発行します。
     * @param name 変数名
     * @param value 値
     * @return 発行ステータス
     */
    public int VrXSetGlobalVariable(String name, String value) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrXSetGlobalVariable(\"{0}\", \"{1}\")", 9, new Object[] { toStr(name), toStr(value) });
        }

        // XGLVコマンドを発行
        if (driver != null) {
            // A null or empty value sends XGLV with the name only; otherwise name and value are
            // joined by a comma.
            if (value != null && value.length() > 0) {
                ret = driver.comout("/{XGLV " + name + "," + value + "}/");
            } else {
                ret = driver.comout("/{XGLV " + name + "}/");
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrXSetGlobalVariable(\"{0}\", \"{1}\") = [{2}]", 2, new Object[] { toStr(name), toStr(value), toStr(ret)});
        }

        return ret;
    }
    
    /**
     * 属性の値の取得を行います。
     * @param fieldName フィールド名
     * @param attrName 属性名
     * @param values 値を格納するStringBuffer
     * @return 実行ステータス
     */
    public int VrGetAttribute(String fieldName, String attrName, StringBuffer values) {
        int ret = 0;
        
        // デバッグ出力
        if (isDebugMode(9)) {
            // values must not be null: its current text is logged before the call, and it is
            // handed to the driver to hold the result shown in the level-2 trace.
            debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\")", 9, new Object[] { toStr(fieldName), toStr(attrName), toStr(values.toString()) });
        }

        if (driver != null) {
            ret = driver.getAttribute(fieldName, attrName, values);
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\") = [{3}]", 2, new Object[] { toStr(fieldName), toStr(attrName), toStr(values.toString()), toStr(ret)});
        }
        
        return ret;
    }
    
    // ----------------------------------------------------------------------------
    // [X3]可変帳票用
    // ----------------------------------------------------------------------------
    /**
     * 可変帳票用サブフォームを設定します。
     * @param subformName サブフォーム名
     * @return エラーステータス
     */
    public int VrSetSubForm(String subformName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetSubForm(\"{0}\")", 9, new Object[] { toStr(subformName) });
        }

        if (driver != null) {
            if (subformName != null) {
                // null selects the main form with SUBX; VrSetForm relies on this after setting up
                // subforms.
                ret = driver.comout("/{SUBF " + subformName + "}/");
            } else {
                // subformNameの省略はメインフォーム処理
                ret = driver.comout("/{SUBX}/");
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetSubForm(\"{0}\") = [{1}]", 2, new Object[] { toStr(subformName), toStr(ret)});
        }

        return ret;
    }

    /**
     * 可変帳票用レコードを設定します。
     * @param recordName レコード名
     * @param indexNum インデックス番号
     * @return エラーステータス
     */
    public int VrSetRecord(String recordName, int indexNum) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetRecord(\"{0}\", {1})", 9, new Object[] { toStr(recordName), toStr(indexNum) });
        }

        if (driver != null) {
            if (recordName != null) {
                // Example: ("R", 2) sends /{RECS R 2}/; a null name sends RECX instead.
                ret = driver.comout("/{RECS " + recordName + " " + indexNum + "}/");
            } else {
                // recordNameの省略はレコード設定の解除
                ret = driver.comout("/{RECX}/");
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetRecord(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(recordName), toStr(indexNum), toStr(ret)});
        }

        return ret;
    }

    /**
     * 可変帳票用のレコードコントロールとフィールドのリンクをつけます。
     * @param recordName 可変レコード名
     * @param indexNum インデックス番号
     * @param fieldArr フィールド名
     * @param flagArr フラグ
     * @return エラーステータス
     */
    public int VrSetRecord(String recordName, int indexNum, String[] fieldArr, int[] flagArr) {
        int ret = 0;
        // Rendered once before the debug check because the same text goes into both traces and the
        // command.
        String strInfo = toStr(fieldArr);
        String numInfo = toStr(flagArr);

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetRecord(\"{0}\", {1}, {2}, {3})", 9, new Object[] { toStr(recordName), toStr(indexNum), strInfo, numInfo });
        }

        if (driver != null) {
            if (recordName != null) {
                // Example: fields a and b with flags 1 and 0 and record R at 2 send /{RECS R 2
                // [a|b] [1|0]}/.
                ret = driver.comout("/{RECS " + recordName + " " + indexNum + " " + strInfo + " " + numInfo + "}/");
            } else {
                // recordNameの省略はレコード設定の解除
                ret = driver.comout("/{RECX}/");
            }
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetRecord(\"{0}\", {1}, {2}, {3}) = [{4}]", 2, new Object[] { toStr(recordName), toStr(indexNum), strInfo, numInfo,
                    toStr(ret) });
        }

        return ret;
    }

    /**
     * 次に印字するレコードが印字できるかをチェックします。
     * @param recordName 可変レコード名
     * @return エラーステータス
     */
    public int VrCheckSpace(String recordName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrCheckSpace(\"{0}\")", 9, new Object[] { toStr(recordName) });
        }

        if (driver != null) {
            // There is no null branch here, so a null recordName is sent as the word null.
            ret = driver.comout("/{CHKS " + recordName + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrCheckSpace(\"{0}\") = [{1}]", 2, new Object[] { toStr(recordName), toStr(ret)});
        }

        return ret;
    }

    /**
     * 次に印字するレコードが印字できるかをチェックします。
     * @param recordName 可変レコード名
     * @param fieldArr フィールド名
     * @param flagArr フラグ
     * @return エラーステータス
     */
    public int VrCheckSpace(String recordName, String[] fieldArr, int[] flagArr) {
        int ret = 0;
        String strInfo = toStr(fieldArr);
        String numInfo = toStr(flagArr);

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrCheckSpace(\"{0}\", {1}, {2})", 9, new Object[] { toStr(recordName), strInfo, toStr(flagArr) });
        }

        if (driver != null) {
            // Same bracket format as VrSetRecord. Example: R with field a and flag 1 sends /{CHKS
            // R [a] [1]}/.
            ret = driver.comout("/{CHKS " + recordName + " " + strInfo + " " + numInfo + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrCheckSpace(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(recordName), strInfo, toStr(flagArr), toStr(ret)});
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [20]補助系のAPI
    // -----------------------------------------------------------------------
    /**
     * ABORTコマンドを発行します。
     * @return エラーステータス
     */
    public int VrAbortDoc() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrAbortDoc()", 9);
        }

        // ABORTコマンドを発行します。
        if (driver != null) {
            // ABORT's status is returned directly.
            ret = driver.comout("/{ABORT}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrAbortDoc() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }

    /**
     * TPALコマンドを送信します。
     * @return エラーステータス
     */
    public int VrTestPalette() {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrTestPalette()", 9);
        }
        if (driver != null) {
            // TPAL's status is returned directly.
            ret = driver.comout("/{TPAL}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrTestPalette() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return ret;
    }
    
    /**
     * スプールファイル名を指定します。
     * 内部ではVrSetSpoolFileName2()を呼び出しています。
     * @param filename ファイル名
     * @return エラーステータス
     */
    public int VrSetSpoolFileName(String filename) {
        // Both spool file name methods send the same SPF2 command.
        return VrSetSpoolFileName2(filename);

    }

    /**
     * SPF2コマンドで、スプールファイル名を指定します。<br>
     * @param outputFilePath スプールファイルパス
     * @return エラーステータス
     */
    public int VrSetSpoolFileName2(String outputFilePath) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetSpoolFileName2(\"{0}\")", 9, new Object[] { toStr(outputFilePath) });
        }

        if (driver != null) {
            // The path is inserted as text; spaces in it are not quoted.
            ret = driver.comout("/{SPF2 " + outputFilePath + "}/");
        }
        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetSpoolFileName2(\"{0}\") = [{1}]", 2, new Object[] { toStr(outputFilePath), toStr(ret)});
        }

        return ret;
    }
    
    /**
     * 出力ストリームを設定します。
     * @param stream 出力ストリーム
     * @return エラーステータス
     */
    public int VrSetSpoolStream(OutputStream stream) {
        int ret = 0;
        // デバッグ出力
        if (isDebugMode(9)) {
            // stream must not be null: its class name is read for both traces even when no driver
            // exists.
            debugPrint("VrSetSpoolStream(\"{0}\")", 9, new Object[] { stream.getClass().getName() });
        }

        if (driver != null) {
            ret = driver.setSpoolStream(stream);
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetSpoolStream(\"{0}\") = [{1}]", 2, new Object[] { toStr(stream.getClass().getName()), toStr(ret)});
        }

        return ret;
    }

    /**
     * ドキュメント名を指定します。
     * 内部ではVrSetDocName2()を呼び出しています。
     * @param docName ドキュメント名
     * @return エラーステータス
     */
    public int VrSetDocName(String docName) {
        // Both document name methods send the same SDN2 command.
        return VrSetDocName2(docName);

    }

    /**
     * SDN2コマンドで、ドキュメント名を指定します。
     * @param docName ドキュメント名
     * @return エラーステータス
     */
    public int VrSetDocName2(String docName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetDocName2(\"{0}\")", 9, new Object[] { toStr(docName) });
        }

        if (driver != null) {
            ret = driver.comout("/{SDN2 " + docName + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetDocName2(\"{0}\") = [{1}]", 2, new Object[] { toStr(docName), toStr(ret) });
        }

        return ret;
    }

    /**
     * GMNGコマンドで、現在の帳票管理番号を取得します。<br>
     * @return 帳票管理番号
     */
    public int VrGetManageNum() {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrGetManageNum()", 9);
        }

        if (driver != null) {
            // GMNG's status is returned as the number itself, and dispDebugInf is not called, so a
            // negative value is not reported as an error at level 1.
            ret = driver.comout("/{GMNG}/");
        }

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrGetManageNum() = [{0}]", 2, new Object[] { toStr(ret) });
        }

        return (ret);
    }

    /**
     * SOTPコマンドを送信します。出力先プリンタ名を設定します。
     * @param printerName プリンタ名
     * @param vrCopyKind 出力種別
     * @return エラーステータス
     */
    public int VrSetOutputPrinter(String printerName, int vrCopyKind) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetOutputPrinter(\"{0}\", {1})", 9, new Object[] { toStr(printerName), toStr(vrCopyKind) });
        }

        if (driver != null) {
            // Example: ("P", 1) sends /{SOTP P,1}/.
            ret = driver.comout("/{SOTP " + printerName + "," + vrCopyKind + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetOutputPrinter(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(printerName), toStr(vrCopyKind), toStr(ret)});
        }

        return ret;
    }

    /**
     * SOVPコマンドを送信します。仮想プリンタを指定します。
     * @param lang 仮想プリンタ
     * @return エラーステータス
     */
    public int VrSetOutputVPrinter(String lang) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetOutputVPrinter(\"{0}\")", 9, new Object[] { toStr(lang) });
        }

        if (driver != null) {
            // lang is inserted as the SOVP argument without checking.
            ret = driver.comout("/{SOVP " + lang + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetOutputVPrinter(\"{0}\") = [{1}]", 2, new Object[] { toStr(lang), toStr(ret) });
        }

        return ret;
    }

    /**
     * SOV2コマンドを送信します。仮想プリンタを指定します。
     * @param vpPrinter 仮想プリンタ
     * @return エラーステータス
     */
    public int VrSetOutputVPrinter2(String vpPrinter) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetOutputVPrinter2(\"{0}\")", 9, new Object[] { toStr(vpPrinter) });
        }

        if (driver != null) {
            // vpPrinter is inserted as the SOV2 argument without checking.
            ret = driver.comout("/{SOV2 " + vpPrinter + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetOutputVPrinter2(\"{0}\") = [{1}]", 2, new Object[] { toStr(vpPrinter), toStr(ret) });
        }

        return ret;
    }

    /**
     * SSVNコマンドを送信します。サーバー名を指定します。
     * @param serverName サーバー名
     * @return エラーステータス
     */
    public int VrSetServerName(String serverName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetServerName(\"{0}\")", 9, new Object[] { toStr(serverName) });
        }

        if (driver != null) {
            // serverName is inserted as the SSVN argument without checking.
            ret = driver.comout("/{SSVN " + serverName + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetServerName(\"{0}\") = [{1}]", 2, new Object[] { toStr(serverName), toStr(ret) });
        }

        return ret;
    }

    /**
     * DSVMコマンドを送信します。ドキュメント保存モードを設定します。
     * @param srcKind     原稿種類
     * @param outputKind  最終出力機器
     * @param outputPaper 最終出力用紙 
     * @param fixSize フォーム指定サイズ
     * @return エラーステータス
     */
    public int VrSetDocumentSaveMode(int srcKind, int outputKind, String outputPaper, int fixSize) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetDocumentSaveMode({0}, {1}, \"{2}\", {3})", 9, new Object[] { toStr(srcKind), toStr(outputKind),
                    toStr(outputPaper), toStr(fixSize) });
        }

        if (driver != null) {
            // Four values are joined by commas in parameter order, with outputPaper inserted as
            // text. Example: (1, 2, "A4", 0) sends /{DSVM 1,2,A4,0}/.
            ret = driver.comout("/{DSVM " + srcKind + "," + outputKind + "," + outputPaper + "," + fixSize + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetDocumentSaveMode({0}, {1}, \"{2}\", {3}) = [{4}]", 2,
                    new Object[] { toStr(srcKind), toStr(outputKind), toStr(outputPaper), toStr(fixSize), toStr(ret) });
        }

        return ret;
    }

    /**
     * USRDコマンドを送信します。ReportDirectorでの帳票の利用を設定します。
     * @param isuse 利用設定
     * @return エラーステータス
     */
    public int VrSetUseReportDirector(int isuse) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetUseReportDirector({0})", 9, new Object[] { toStr(isuse) });
        }

        if (driver != null) {
            // Example: VrSetUseReportDirector(1) sends /{USRD 1}/.
            ret = driver.comout("/{USRD " + isuse + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetUseReportDirector({0}) = [{1}]", 2, new Object[] { toStr(isuse), toStr(ret) });
        }

        return ret;
    }

    /**
     * USRNコマンドを送信します。ユーザー名を指定します。
     * @param userName ユーザー名
     * @return エラーステータス
     */
    public int VrSetUserName(String userName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetUserName(\"{0}\")", 9, new Object[] { toStr(userName) });
        }

        if (driver != null) {
            // userName is inserted as the USRN argument without checking.
            ret = driver.comout("/{USRN " + userName + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetUserName(\"{0}\") = [{1}]", 2, new Object[] { toStr(userName), toStr(ret) });
        }

        return ret;
    }

    /**
     * CMPNコマンドを送信します。コンピュータ名を指定します。
     * @param computerName コンピュータ名
     * @return エラーステータス
     */
    public int VrSetComputerName(String computerName) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetComputerName(\"{0}\")", 9, new Object[] { toStr(computerName) });
        }

        if (driver != null) {
            // computerName is inserted as the CMPN argument without checking.
            ret = driver.comout("/{CMPN " + computerName + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetComputerName(\"{0}\") = [{1}]", 2, new Object[] { toStr(computerName), toStr(ret) });
        }

        return ret;
    }

    /**
     * ENDDOCコマンドを送信します。
     * @return エラーステータス
     */
    public int VrEndDoc() {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrEndDoc()", 9);
        }

        if (driver != null) {
            // ENDDOC's status is returned directly.
            ret = driver.comout("/{ENDDOC}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrEndDoc() = [{0}]", 2, new Object[] { toStr(ret) });
        }
        return ret;
    }

    /**
     * CSVFコマンドを送信します。ファイル出力先を指定します。
     * @param fileName ファイル名
     * @param fOverWrite ファイルが重複の場合の指定
     * @param idx 連番開始
     * @return エラーステータス
     */
    public int VrSetCSVFileName(String fileName, int fOverWrite, int idx) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetCSVFileName(\"{0}\", {1}, {2})", 9, new Object[] { toStr(fileName), toStr(fOverWrite), toStr(idx) });
        }
        if (driver != null) {
            // スプールファイル名も同じファイル名にする
            driver.comout("/{SPF2 " + fileName + "}/");
            // SPF2 with the same name is sent first and its status ignored; CSVF then takes name,
            // overwrite flag and start index separated by spaces. Example: ("out.csv", 1, 0) sends
            // /{SPF2 out.csv}/ then /{CSVF out.csv 1 0}/.
            ret = driver.comout("/{CSVF " + fileName + " " + fOverWrite + " " + idx + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetCSVFileName(\"{0}\", {1}, {2}) = [{3}]", 2, new Object[] { toStr(fileName), toStr(fOverWrite), toStr(idx), toStr(ret)});
        }

        return ret;

    }

    /**
     * DUPLコマンドを送信します。片面/両面の設定をします。
     * @param mode 片面/両面の指定
     * @param bindOffset とじ方向の指定
     * @return エラーステータス
     */
    public int VrSetDuplex(int mode, int bindOffset) {       
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetDuplex({0}, {1})", 9, new Object[] { toStr(mode), toStr(bindOffset) });
        }

        if (driver != null) {
            // Example: (1, 0) sends /{DUPL 1,0}/.
            ret = driver.comout("/{DUPL " + mode + "," + bindOffset + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetDuplex({0}, {1}) = [{2}]", 2,
                    new Object[] { toStr(mode),  toStr(bindOffset), toStr(ret) });
        }

        return ret;
    }

    /**
     * TRAYコマンドを送信します。用紙トレイを指定します。
     * @param tray 用紙トレイ
     * @return エラーステータス
     */
    public int VrSetTray(int tray) {              
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetTray({0})", 9, new Object[] { toStr(tray) });
        }

        if (driver != null) {
            // Example: VrSetTray(2) sends /{TRAY 2}/.
            ret = driver.comout("/{TRAY " + tray + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetTray({0}) = [{1}]", 2, new Object[] { toStr(tray), toStr(ret) });
        }

        return ret;
    }

    /**
     * OBINコマンドを送信します。排出先を指定します。
     * @param bin 排出先指定
     * @return エラーステータス
     */
    public int VrSetOutputBin(int bin) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetOutputBin({0})", 9, new Object[] { toStr(bin) });
        }

        if (driver != null) {
            // Example: VrSetOutputBin(1) sends /{OBIN 1}/.
            ret = driver.comout("/{OBIN " + bin + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetOutputBin({0}) = [{1}]", 2, new Object[] { toStr(bin), toStr(ret) });
        }

        return ret;
    }

    /**
     * STAPコマンドを送信します。ステープルする・しないを設定します。
     * @param stapleMode ステープルモード
     * @return エラーステータス
     */
    public int VrSetStaple(int stapleMode) {

        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetStaple({0})", 9, new Object[] { toStr(stapleMode) });
        }

        // ステープルの指定
        if (driver != null) {
            // Example: VrSetStaple(1) sends /{STAP 1}/.
            ret = driver.comout("/{STAP " + stapleMode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetStaple({0}) = [{1}]", 2, new Object[] { toStr(stapleMode), toStr(ret) });
        }

        return ret;
    }

    /**
     * SORTコマンドを送信します。ソートする・しないを設定します。
     * @param SortMode ソートモード
     * @return エラーステータス
     */
    public int VrSetSort(int SortMode) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetSort({0})", 9, new Object[] { toStr(SortMode) });
        }

        if (driver != null) {
            // Example: VrSetSort(1) sends /{SORT 1}/.
            ret = driver.comout("/{SORT " + SortMode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetSort({0}) = [{1}]", 2, new Object[] { toStr(SortMode), toStr(ret) });
        }

        return ret;
    }

    /**
     * PNCHコマンドを送信します。パンチ機能の設定をします。
     * @param punchMode パンチモード
     * @return エラーステータス
     */
    public int VrSetPunch(int punchMode) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetPunch({0})", 9, new Object[] { toStr(punchMode) });
        }

        if (driver != null) {
            // Example: VrSetPunch(1) sends /{PNCH 1}/.
            ret = driver.comout("/{PNCH " + punchMode + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetPunch({0}) = [{1}]", 2, new Object[] { toStr(punchMode), toStr(ret) });
        }

        return ret;
    }

    /**
     * MCKDコマンドを送信します。機種種類を指定します。
     * @param kind 機種種類
     * @return エラーステータス
     */
    public int VrSetMachineKind(int kind) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetMachineKind({0})", 9, new Object[] { toStr(kind) });
        }

        if (driver != null) {
            // Example: VrSetMachineKind(3) sends /{MCKD 3}/.
            ret = driver.comout("/{MCKD " + kind + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetMachineKind({0}) = [{1}]", 2, new Object[] { toStr(kind), toStr(ret) });
        }

        return ret;
    }
    
    /**
     * STPKコマンドを送信します。プリンタ種類を指定します。
     * @param kind プリンタ種類
     * @return エラーステータス
     */
    public int VrSetPrinterKind(int kind) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetPrinterKind({0})", 9, new Object[] { toStr(kind) });
        }

        if (driver != null) {
            // Example: VrSetPrinterKind(3) sends /{STPK 3}/.
            ret = driver.comout("/{STPK " + kind + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetPrinterKind({0}) = [{1}]", 2, new Object[] { toStr(kind), toStr(ret) });
        }

        return ret;
    }

    /**
     * STPGコマンドを送信します。プリンタグループを指定します。
     * @param group プリンタグループ
     * @return エラーステータス
     */
    public int VrSetPrinterGroup(String group) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetPrinterGroup(\"{0}\")", 9, new Object[] { toStr(group) });
        }

        if (driver != null) {
            // group is inserted as the STPG argument without checking.
            ret = driver.comout("/{STPG " + group + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetPrinterGroup(\"{0}\") = [{1}]", 2, new Object[] { toStr(group), toStr(ret) });
        }

        return ret;
    }

    // -----------------------------------------------------------------------
    // [22]事前帳票読み込み系のAPI
    // -----------------------------------------------------------------------
    /**
     * PLDFコマンドを送信します。帳票を事前に読み込みます。
     * @param formname フォーム名
     * @param fOverLay 重ね合わせモード
     * @return エラーステータス
     */
    public int VrPreLoadForm(String formname, int fOverLay) {
        int ret = 0;

        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrPreLoadForm(\"{0}\", {1})", 9, new Object[] { toStr(formname), toStr(fOverLay) });
        }

        if (driver != null) {
            // PLDF puts a comma between form name and overlay flag, while VrSetForm sends the two
            // as separate READ and MODE commands; no LinkForm replay runs here.
            ret = driver.comout("/{PLDF " + formname + "," + fOverLay + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrPreLoadForm(\"{0}\", {1}) = [{2}]", 2, new Object[] { toStr(formname), toStr(fOverLay), toStr(ret)});
        }

        return ret;
    }

    /**
     * グラフ用データを設定します。
     * @param RecordIndex レコード指定
     * @param kvData 凡例名と値の組
     * @return エラーステータス
     */
    public int VrSetChartData(int RecordIndex, Hashtable kvData) {
        int lret = 0;
        // デバッグ出力
        if (isDebugMode(9)) {
            debugPrint("VrSetChartData({0}, {1})", 9, new Object[] { toStr(RecordIndex), toStr(kvData) });
        }

        if (driver != null) {
            // RecordIndex,"凡例1","値1","凡例2","値2",... の形式でデータを組み立てる
            StringBuilder sb = new StringBuilder();
            // Hashtable enumeration order is not defined, so legends may appear in any order.
            // Example: record 1 with A mapped to 10 sends /{CTDT 1,"A","10"}/.
            sb.append(RecordIndex);
            for (Enumeration keyenum = kvData.keys(); keyenum.hasMoreElements();) {
                // Keys and values are cast to String, so kvData must hold only strings.
                String key = (String) keyenum.nextElement();
                String value = (String) kvData.get(key);
                sb.append(",");
                // Each key and value is quoted, with inner quotes doubled by doubleQuotationMark.
                sb.append("\"").append(doubleQuotationMark(key)).append("\"");
                sb.append(",");
                sb.append("\"").append(doubleQuotationMark(value == null ? "" : value)).append("\"");
            }

            lret = driver.comout("/{CTDT " + sb.toString() + "}/");
        }

        dispDebugInf();

        // デバッグ出力
        if (isDebugMode(2)) {
            debugPrint("VrSetChartData({0}, {1}) = [{2}]", 2, new Object[] { toStr(RecordIndex), toStr(kvData), toStr(lret) });
        }

        return lret;
    }

    /**
     * チャートデータ設定用に、ダブルクオートのエスケープを行います。
     * @param src 対象文字列
     * @return ダブルクオートのエスケープを行った文字列
     */
    private static String doubleQuotationMark(String src) {
        String sret = src;
        // A string without quotes is returned as the same object; otherwise a new string is built.
        if (src.indexOf('"') >= 0) {
            StringBuilder sb = new StringBuilder();
            int oldi = 0;
            // Each pass copies up to and including the next quote and adds a second one. Example:
            // a"b becomes a""b, and a trailing quote in ab" becomes ab"".
            for (int i = 0; (i = src.indexOf('"', oldi)) >= 0; oldi = i + 1) {
                sb.append(src.substring(oldi, i+1)); // i 文字目まで出力し、
                sb.append("\""); // 追加のダブルクオートをはさむ
            }
            sb.append(src.substring(oldi)); // 残りのテキストを出力する
            sret = sb.toString();
        }

        return sret;

    }

    /**
     * 属性管理用のFieldObjectを設定します。
     * @param obj 属性管理用のFieldObject
     */
    public void setAttributeManager(FieldObject obj) {
        // No null check on the driver, so this needs a driver created by VrInit or VrSetPrinter.
        driver.setAttributeManager(obj);
    }

    /**
     * 属性管理用のFieldObjectを取得します。
     * @return 属性管理用のFieldObject
     */
    public FieldObject getAttributeManager() {
        return driver.getAttributeManager();
    }

    /**
     * 保持しているグローバル変数を適用します。
     */
    public void applyGlobalVariables(){
     // Reaches the driver without a null check, like the other attribute helpers.
     this.driver.applyGlobalVariables(); 
    }
    
    /**
     * NullOut中の場合trueを返す
     * @return NullOut中の場合true
     */
    public boolean isNullOutput(){
        // Asks the driver directly, unlike batchPrintMode, which this class tracks only for
        // LinkForm mode 1.
        return this.driver.isNullOutput();
    }
    
    /**
     * 属性の動的変更機能の使用の有無を返す
     * @return 使用する場合true
     */
    public boolean useDynamicAttribute(){
        return this.fUseDynamicAttribute;
    }
    
}
