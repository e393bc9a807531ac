/*
 * Turns report API calls into command strings of the form "/{NAME args}/" and sends them to a
 * print driver (VfrPrinter), except in lite mode, where field values go through setFieldData. The
 * constructor reads the main and printer property files, builds the search path and, when UseSRU
 * is on, takes a resource lock and reloads resources; VrQuit later releases that lock. VrInit or
 * VrSetPrinter must create the driver before any command has effect, and every command method
 * quietly does nothing while the driver is null. Adjust and page commands are recorded in shared
 * link-form state (fnLinkFormAPI, fsVrComoutData, fLinkFormSave, linkFormComouts), and VrSetForm
 * replays them when a form is loaded. Record, frame and form-copy ends also work with the driver's
 * AttrFormulaManager to end records midway or to replay stored text.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaDef;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.formula.LastRecordInfo;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.lock.SvfLockManager;
import jp.co.cybelio.resource.reload.SvfResourceReloader;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Nearly every public method returns an int where a negative value is an error. After each call,
 * dispDebugInf logs the message text for global.GlobalReturnCode when that code is negative.
 */
public class VR32MAIN{

	/**
	 * Revision keyword string; no code in this class reads it.
	 */
	public static final String cvsid = "$Revision: 8.26 $";

	/**
	 * Shared state handed to every VfrPrinter this class creates: properties, debugger, locale,
	 * encoding, message table and character classes.
	 */
	protected GlobalVariable global;

	/**
	 * Null until VrInit (when not spooling) or VrSetPrinter builds one; close sets it back to
	 * null, and so does a VrSetPrinter whose construction throws.
	 */
	protected VfrPrinter driver;

	/**
	 * Set by VrSetForm from driver.getFormInfo; stays null until a form has been loaded
	 * successfully.
	 */
	public FormInfo form;

	/**
	 * True only when vfreport.properties was read and found to exist as a file; otherwise VrInit
	 * returns -1, and the home directory falls back to ".".
	 */
	private boolean fReadMainProperties;

	// リンクフォームAPIの状態 (-1=無効、下位2bit=ADJT系の種別、bit2=SLSP保存済み)
	private int fnLinkFormAPI;
	/**
	 * Index 0 holds the last ADJT/ADJ2/ADM2 (or ADJM) command and index 1 the last SLSP command;
	 * LinkFormAPIset replays them when the link-form API mode is not 1.
	 */
	private String[] fsVrComoutData;
	/**
	 * Form names already passed to VrSetForm while the link-form API mode is not 1. A later
	 * VrSetForm finds repeats here, and the list is reset to null when a null-output command
	 * ending in " 0}" is sent.
	 */
	private ArrayList fLinkFormSave;

	/**
	 * Read from LinkForm.EnableAPI. When false, VrSetForm never calls LinkFormAPIset, so
	 * fnLinkFormAPI stays -1 and no adjust or page command is recorded.
	 */
	private boolean fEnableLinkFormAPI = true;
	/**
	 * Read from Attribute.DynamicChange. When true, tracing is suppressed for fields that an
	 * ExtendedFormInfo reports as record-number fields.
	 */
	private boolean fUseDynamicAttribute = true;

	public FileProperties prop;

	/**
	 * Read from LinkForm.APIMode. A value of 1 selects replay through linkFormComouts; -1 turns
	 * off null-output detection in the string-based save; any other value uses fsVrComoutData and
	 * fLinkFormSave.
	 */
	private int linkFormAPIMode = 0;
	/**
	 * Used in mode 1: [0] is the last ADJ2/ADM2 command and [1] the last SLSP command seen outside
	 * batch mode.
	 */
	private String[] linkFormComouts;
	/**
	 * Snapshot of linkFormComouts taken on each mode-1 VrSetForm; it is restored into
	 * linkFormComouts when batch print mode starts.
	 */
	private String[] prevLinkFormComouts;
	/**
	 * Mode-1 flag. A null-output command whose text does not end in " 0}/" sets it, and one that
	 * does end so clears it; while it is set, nothing is recorded and nothing is replayed.
	 */
	private boolean batchPrintMode;
	/**
	 * From Printer.RetainObject (default "True"). When true, VrSetPrinter keeps the existing
	 * driver for the same printer and option instead of building a new one.
	 */
	private boolean fKeepSamePrinter;

	/**
	 * Non-null when UseSRU is on, the lock was taken and getInstance returned; VrQuit then calls
	 * preUpdate and unlocks lockId.
	 */
	private final SvfResourceReloader sruReloader;
	/**
	 * Lock id returned by SvfLockManager.lock and passed back to unlock.
	 */
	private int lockId = 0;

	/**
	 * Last value VrsOut wrote for each field while the driver was not broken; the map is created
	 * on first use. VrSearchField resends this value when data3 is null and the driver is broken.
	 */
	private HashMap<String,String> lastValue;

	
	/**
	 * ReportWriter.AttributeWithData, which defaults to this field's initial 0. When it is 0,
	 * field data starting with "/{" is wrapped so it is sent as data, not as a command; for
	 * example "/{X}/" becomes "/{DATA /{X}/}/".
	 */
	protected int fAttrWithData;
	
	/**
	 * PrintDriver接続ラッパー
	 */
	private PrintDriverWrapper dataController;


	/**
	 * インスタンス生成。
	 */
	public VR32MAIN() {
		// Uses the JVM default locale.
		this( Locale.getDefault() );
	}

	/**
	 * インスタンス生成。
	 * @param locale ロケール
	 */
	public VR32MAIN( Locale locale ) {
	   	// A Debug built from the locale alone exists first, so isDebugMode works before any
	   	// property file has been read; getMainProperties replaces it.
	   	global = new GlobalVariable();
		global.GlobalReturnCode = 0;
		global.debug = new Debug(locale);
		global.locale = locale;

		String tempDir;

		// getMainProperties must run first: it rebuilds global.debug and reads the link-form,
		// dynamic-attribute and AttributeWithData settings. global.props is not assigned until it
		// returns, so it works on its own local copy.
		global.props = prop = getMainProperties();
		// The Unicode character classifier is attached later, in setEncoding.
		global.clusteredStringBuilder = new ClusteredStringBuilder( global.locale, prop );

		// temporary directory setup
		if( (tempDir = global.props.getProperty("Default","TempDir","")).length() > 0 ){
			try{
				// Default.TempDir is used only when non-empty; a failure to set it is only logged,
				// and the existing temp directory stays in effect.
				TemporaryFile.setTempDir( new File( tempDir ) );
			}catch( IOException e ){
				if( isDebugMode(1) ){
					debugPrint( "temporary directory setup error", 1 );
					debugPrint( e, 1 );
				}
			}
		}

		// ホームディレクトリ
		global.home = new File( fReadMainProperties ? new File(global.props.toString()).getParent() : "." );

		// プリンタプロパティ
		global.printers = getPrintersProperties();

		// 検索パスを取得
		boolean searchUsed = global.props.getProperty("SearchPath", "Used", "")
				.equalsIgnoreCase("True");
		// SearchPath.Used counts as on only for "True" in any case; Path and ParseMS (default
		// true) complete the search path that VrGetSearchPath and level-11 tracing use.
		String searchPathType = global.props.getProperty("SearchPath", "Path", "");
		boolean searchParseMS = global.props.getProperty("SearchPath", "ParseMS", true);
		global.path = new SearchPath(searchUsed, searchPathType, searchParseMS);

		// Debug level 11 also dumps the main and printer property files.
		if(isDebugMode(11)){
			global.debug.sendFile(global.props.toString(), false, 0);
			global.debug.sendFile(global.printers.toString(), false, 0);
		}

		// -1 means the link-form API is not yet active; the first LinkFormAPIset call sets it to
		// 0, and only then do the adjust, page and comout methods start recording.
		fnLinkFormAPI = -1;
		fsVrComoutData = new String[2];

		linkFormComouts = new String[2];
		prevLinkFormComouts = new String[2];

		fKeepSamePrinter = global.props.getProperty("Printer", "RetainObject", "True")
				.equalsIgnoreCase("True");

		// Resource locking and reloading happen only when ReportWriter.UseSRU is true.
		boolean useSRU = global.props.getProperty("ReportWriter", "UseSRU", false);
		SvfResourceReloader reloader = null;
		if(useSRU){
			// UseSRU が有効な場合のみリソースのロックと再読み込みを行う

			try{
				if(isDebugMode(6)){
        			debugPrint("sfm:****** Resource Updater Lock    Start ******",
        					6);
        		}

				// If locking throws, useSRU turns false, so no reload is tried and sruReloader
				// stays null.
				lockId = SvfLockManager.lock();

        		if(isDebugMode(6)){
					debugPrint("sfm:****** Resource Updater Lock[{0}] End   ******",
							6, new Object[]{lockId});
        		}
			}catch(IOException e){
				if(isDebugMode(1)){
					debugPrint(e, 1);
					debugPrint("sfm:Resource Updater Set [useSRU = false]",
							1);
				}
				useSRU = false;
			}

			if(useSRU){

				try{
					if(isDebugMode(6)){
		        			debugPrint("sfm:****** Resource Reload Start ******",
		        					6);
		        	}
					// If getInstance or reload throws, the lock is released here at once rather
					// than waiting for VrQuit.
					reloader = SvfResourceReloader.getInstance( global.debug );
					reloader.reload( global.debug );

					if(isDebugMode(6)){
						debugPrint("sfm:****** Resource Reload End   ******",
								6);
		        	}
				}catch(Exception e){
					if(isDebugMode(1)){
						debugPrint("Failed to reload font.",
								1);
						debugPrint(e, 1);
					}

					try{
						SvfLockManager.unlock(lockId);
					}catch(IOException ie){
						if(isDebugMode(1)){
							debugPrint("Failed to unlock.",
									1);
							debugPrint(ie, 1);
						}
					}
				}
			}
		}
		// The final field is assigned exactly once, after all branches.
		sruReloader = reloader;
	}

	/**
	 * フォーム情報取得。
	 * @return	フォーム情報
	 */
	public FormInfo getFormInfo(){
		return form;
	}

	/**
	 * 出力ドライバのポート取得。
	 * @return 出力ドライバのポート
	 */
	public Object VrGetDriverPort(){
		// Requires a driver, so VrInit or VrSetPrinter must have run first.
		return driver.getPrintDriver().getDriverPort();
	}

	/**
	 * 指定されたプレビューモードに設定する。
	 * 
	 * @param mode
	 * @param option 
	 */
	public void VrSetPreviewMode(int mode, Object option){
		
		// Requires a driver; mode and option are passed through unchanged.
		driver.getPrintDriver()
			.setPreviewMode(mode, option);
		
	}
	
	/**
	 * メインプロパティオプジェクト取得。
	 */
	private FileProperties getMainProperties(){
		// Locates vfreport.properties with the most specific FileLocator constructor that does not
		// throw: first with the home property, jar name, class and locale, then without the
		// locale, then by file name only.
		FileLocator fl;
		fReadMainProperties = false;
		//
		// vfreport.properties 読み込み～デバッガ設定
		//
		String fname = "vfreport.properties";

		// The home system property may be null; FileLocator receives it as it is.
		String home = System.getProperty("jp.co.cybelio.vfreport.home");
		String jar = "svf.jar";

		try{
			fl = new FileLocator( fname, home, jar, getClass(), global.locale );
		}catch( Exception e ){
			try{
				fl = new FileLocator( fname, home, jar, getClass() );
			}catch( Exception e2 ){
				fl = new FileLocator( fname );
			}
		}

		FileProperties prop = null;
		try{
			// If reading fails, the method returns early with fixed defaults (Debug ON at a fixed
			// level). The LinkField delimiter rewrite and the link-form and attribute flags below
			// are then skipped, so those fields keep their initial values.
			prop = getFileProperties( fl, Def.CHAR_ENCODING );
		}catch( IOException e ){

			// Init default properties
			prop = new FileProperties();
			prop.setProperty("Debug", "Debug", "ON");
			prop.setProperty("Debug", "Level", "1539");
			global.debug = new Debug(prop, global.locale);
			global.debug.debugPrint("["+fname+"] can't read", 1);
			global.debug.debugPrint(e, 1);
			Debug.debugDisplay("["+fname+"] can't read");
			Debug.debugDisplay(e);

			return prop;
		}

		// メインプロパティオブジェクト存在チェック
		boolean exist = false;
		// Local files are checked directly. Non-local locators count as existing only when they
		// are file: URLs that resolve to an existing canonical file; any other protocol, or any
		// exception, leaves exist false.
		if(fl.isLocalFile()){
			exist = (new File(fl.toString())).exists();
		}else{
			try{
				URL url = new URL(fl.toString());
				if(url.getProtocol().equalsIgnoreCase("file")){
					File f = new File( new File(url.toURI()).getCanonicalPath() );
					exist = f.exists();
				}
			}catch(Exception e){}
		}
		// メインプロパティオブジェクトが見つからない場合
		// デフォルト値が使用される
		if(exist){
			// The debugger is rebuilt from the loaded properties. In the not-found branch below,
			// Debug is also forced ON.
			global.debug = new Debug(prop, global.locale);
			fReadMainProperties = true;
		}else{
			// Init default properties
			prop.setProperty("Debug", "Debug", "ON");
			global.debug = new Debug(prop, global.locale);
			global.debug.debugPrint("["+fname+"] not found (use default properties)"
					, 1);
			Debug.debugDisplay("["+fname+"] not found (use default properties)");
		}

		//
		// デバッグモードのときはリソースに入っているデフォルトのプロパティも出力。
		//
		if(fReadMainProperties){
			debugPrint(0, 2
									, new Object[]{fl.toString()});
		}
		// At debug level 3 the bundled default properties are found on the classpath, trying
		// locale suffixes from most to least specific. For ja_JP it tries
		// "vfreport.properties.ja_JP", then ".ja", then no suffix. If none is found, fl keeps the
		// main locator.
		if(isDebugMode(3)){
			String loc = (global.locale != null)
						? global.locale.toString()
						: "";
			if(loc.length() > 0){
				loc = "." + loc;
			}

			// リソースのロケール毎のファイルを検索。
			URL url = null;
			for(;;){
				url = getClass().getResource( fname + loc );
				if( url != null ){
					fl = new FileLocator(url.toString());
					break;
				}
				if(loc.length() == 0){
					break;
				}
				// lastIndexOf returns -1 when no '_' is left, and that is clamped to 0, so the
				// suffix becomes "" and the next pass is the last one.
				int i = loc.lastIndexOf('_');
				loc = loc.substring(0, i > 0 ? i : 0);
			}

			FileProperties defProp = null;
			try{
				defProp = getFileProperties( fl, Def.CHAR_ENCODING );
			}catch(Exception e){
				defProp = new FileProperties();
				String cls = this.getClass().getPackage().getName();
				cls = cls.replace('.', '/');
				debugPrint(4, 3
										, new Object[]{cls, fname});
				debugPrint(e, 3);
			}

			debugPrint(5, 3, null);
			debugPrint(prop, defProp, 3);
		}
		// Delimiter.Use=OFF empties the delimiter list before it is parsed.
		if( prop.getProperty("LinkField", "Delimiter.Use", "").equalsIgnoreCase("OFF") ){
			prop.setProperty("LinkField", "Delimiter", "");
		}
		// Delimiters are comma-separated. Method 1 leaves them as they are; otherwise each is
		// rewritten and the list is re-joined with commas. For example "-" and "." with method 2
		// give "-/,./", and with method 3 give "/-,/.".
		String[] delim = prop.getProperty( "LinkField", "Delimiter", new String[0], "," );
		if( delim.length > 0 ){
			int mode = prop.getProperty( "LinkField", "Delimiter.Method", 1 );
			if( mode != 1 ){
				StringBuilder buf = new StringBuilder();
				for( int i = 0; i < delim.length; i++ ){
					switch( mode ){
					case 2:		// 文字/
						buf.append( delim[i] );
						buf.append( '/' );
						break;
					case 3:		// /文字
						buf.append( '/' );
						buf.append( delim[i] );
						break;
					default:	// 文字
						buf.append( delim[i] );
						break;
					}

					if( i + 1 < delim.length ){
						buf.append( ',' );
					}
				}
				prop.setProperty( "LinkField", "Delimiter", buf.toString() );
			}
		}

		// These settings are read only when the file was readable; see the early return above.
		fEnableLinkFormAPI = prop.getProperty( "LinkForm.EnableAPI", true );
		linkFormAPIMode = prop.getProperty( "LinkForm.APIMode", 0 );

		fUseDynamicAttribute = prop.getProperty("Attribute.DynamicChange", true);
		
		
		fAttrWithData = prop.getProperty("ReportWriter","AttributeWithData", fAttrWithData);

		return prop;
	}

	/**
	 * 指定された FileLocator から FileProperties を返す。
	 * 文字コードがプロパティファイル内に指定されている場合、その値で再読み込みする。
	 * @param loc ロケータ
	 * @param defCode デフォルト文字コード
	 * @return FileProperties
	 */
	public static FileProperties getFileProperties( FileLocator loc, String defCode )throws IOException{
		// 8859_1 で文字コードを指定するプロパティ項目を読み込み
		FileProperties p = FileProperties.getInstance( loc, "8859_1" );

		// 文字コードプロパティ項目を読み取り、それで読み込みする
		String code = p.getProperty( "encoding", defCode );
		// The file is read twice: first as ISO-8859-1 just to get its "encoding" key, then again
		// in that encoding (defCode if the key is missing).
		return FileProperties.getInstance( loc, code );
	}

	/**
	 * Reads vfreport.printers.properties from global.home, so global.home must be set first. It
	 * uses the main file's encoding key and falls back to empty properties if the file can't be
	 * read.
	 */
	private FileProperties getPrintersProperties(){
		FileLocator loc;
		String printersFname = "vfreport.printers.properties";
		FileProperties printersProp;

		String homeDir = global.home.getPath();

		String f = new File( homeDir, printersFname ).getPath();
		loc = new FileLocator( f );

		String encoding = global.props.getProperty( "encoding", Def.CHAR_ENCODING );
		try{
			printersProp = getFileProperties( loc, encoding );
			if(isDebugMode(2)){
				debugPrint(0, 2
										, new Object[]{loc.toString()});
			}
		}catch(  IOException e ){
			printersProp = new FileProperties();
			if(isDebugMode(1)){
				debugPrint("["+printersFname+"] can't read"
						, 1);
				debugPrint(e, 1);
			}
		}
		return printersProp;
	}

	public boolean useXmlForm(){
		// Requires a driver.
		return driver.useXmlForm();
	}

	/**
     * リンクフォーム呼び出し前の内部データの管理
     * 
     * @param sForm      リンクフォーム名
     */
    private void LinkFormAPIset(String sForm)
    {
		// In mode 1, the first call only activates the API. Later calls outside batch mode replay
		// the saved ADJ2/ADM2 and SLSP commands through VrComout while fnLinkFormAPI is -1, so the
		// replay is not recorded again. Then the current pair is copied into the snapshot.
		if (linkFormAPIMode == 1) {
			if (fnLinkFormAPI == -1) {
				fnLinkFormAPI = 0;
				return;
			}
			if (batchPrintMode) {
				return;
			}
			if (linkFormComouts != null) {
				fnLinkFormAPI = -1;
				if (linkFormComouts[0] != null)
					VrComout(linkFormComouts[0]);
				if (linkFormComouts[1] != null)
					VrComout(linkFormComouts[1]);
				fnLinkFormAPI = 0;
			}
			prevLinkFormComouts[0] = linkFormComouts[0];
			prevLinkFormComouts[1] = linkFormComouts[1];
			return;
		}
        // 既に同じリンクフォームが呼び出されていたか調べる
        boolean fLinkFormUsed = false;
        // The first form seen in non-mode-1 operation is only recorded and activates the API;
        // nothing has been saved yet that could be replayed.
        if (fLinkFormSave == null) {
            fLinkFormSave = new ArrayList();
            fLinkFormSave.add(sForm);
            fnLinkFormAPI = 0;

        } else {
            if (!fLinkFormSave.contains(sForm)) {
                fLinkFormSave.add(sForm);
            } else
                fLinkFormUsed = true;

            // ＡＤＪＴ類の呼び出しをするときはそのタイプの処理をする。
            // 初めて呼び出すとき、既に呼び出した経歴があるときなど。
            switch (fnLinkFormAPI & 3) {
            // The low two bits select the replay. 1 (ADJT from VrAdjust or VrComout) replays only
            // for a form not seen before; 2 (ADJ2/ADM2) replays every time; 3
            // (VrAdjustd/VrAdjustm) re-reads the form and then replays, again only for a new form.
            case 1:
                if (fLinkFormUsed == false) {
                    // fnLinkFormAPI is saved and set to -1 around the replay so VrComout does not
                    // record it; it is restored afterwards so the saved state survives.
                    int nSave = fnLinkFormAPI;
                    fnLinkFormAPI = -1;
                    VrComout(fsVrComoutData[0]);
                    fnLinkFormAPI = nSave;
                }
                break;
            case 2:
                int nSave = fnLinkFormAPI;
                fnLinkFormAPI = -1;

                VrComout(fsVrComoutData[0]);
                fnLinkFormAPI = nSave;
                break;
            case 3:
                if (fLinkFormUsed == false) {
                    nSave = fnLinkFormAPI;
                    fnLinkFormAPI = -1;
                    driver.comout("/{READ " + sForm + "}/");
                    VrComout(fsVrComoutData[0]);
                    fnLinkFormAPI = nSave;
                }
                break;
            }
            // ＳＬＳＰが呼び出されていたときは呼び出しなおし
            if ((fnLinkFormAPI & 4) != 0) {
                // Bit 4 means an SLSP page command was recorded; it is replayed for every form,
                // whether new or repeated.
                int nSave = fnLinkFormAPI;
                fnLinkFormAPI = -1;

                VrComout(fsVrComoutData[1]);
                fnLinkFormAPI = nSave;
            }
        }
    }

	private void LinkFormDataSave(int nFuncID, String fsBuf ){
		// In mode 1, only ADJ2/ADM2 and SLSP prefixes are kept. Of the commands the callers in
		// this class pass here, only VrPage's SLSP matches.
		if (linkFormAPIMode == 1) {
			if (fsBuf.startsWith("/{")) {
				if (!batchPrintMode) {
					if (fsBuf.startsWith("/{SLSP ")) {
						linkFormComouts[1] = fsBuf;
					} else if (fsBuf.startsWith("/{ADJ2 ")
							|| fsBuf.startsWith("/{ADM2 ")) {
						linkFormComouts[0] = fsBuf;
					}
				}

			}
			return;

		}
		// ＡＤＪＴ、ＡＤＪＭ類、ＳＬＳＰが呼び出されたなら保存
		int nLinkFormSave = fnLinkFormAPI & 4;
		// nFuncID 4 (SLSP) only sets bit 4. Other ids replace the low bits but keep bit 4; for
		// example, state 6 (ADJ2 plus SLSP) followed by VrAdjust's id 1 gives 1|4 = 5.
		if (nFuncID == 4) {
			fnLinkFormAPI |= 4;
			fsVrComoutData[1] = fsBuf;
		} else {
			fnLinkFormAPI = nFuncID;
			fnLinkFormAPI |= nLinkFormSave;
			fsVrComoutData[0] = fsBuf;
		}
	}

	/*************************************************************************
	 * Local Function: LinkFormDataSave
	 * 
	 * Type: void
	 * 
	 * Explanation: VrComout()内で呼び出されるファンクション リンクフォーム機能の為の処理を行う
	 * 
	 * Inputs: String fsBuf : VrComout()で渡された内容
	 * 
	 * Outputs: none
	 ************************************************************************/
	private void LinkFormDataSave(String fsBuf)
	{
		// Called for every VrComout command once the API is active. In mode 1 it records
		// ADJ2/ADM2/SLSP and also watches the driver's null-output command to switch batch print
		// mode.
		if (linkFormAPIMode == 1) {
			if (fsBuf.startsWith("/{")) {
				if (!batchPrintMode) {
					if (fsBuf.startsWith("/{ADJ2 ")
							|| fsBuf.startsWith("/{ADM2 ")) {
						linkFormComouts[0] = fsBuf;
					} else if (fsBuf.startsWith("/{SLSP ")) {
						linkFormComouts[1] = fsBuf;
					}
				}
				String nulloutputCmd = driver.getNullOutput();
				if (nulloutputCmd != null) {
					if (fsBuf.startsWith("/{" + nulloutputCmd + " ")) {
						// If getNullOutput returns "X", then "/{X 1}/" starts batch mode and
						// restores the snapshot taken at the last VrSetForm, while "/{X 0}/" ends
						// batch mode.
						if (fsBuf.endsWith(" 0}/")) {
							batchPrintMode = false;
						} else {
							batchPrintMode = true;
							linkFormComouts[0] = prevLinkFormComouts[0];
							linkFormComouts[1] = prevLinkFormComouts[1];
						}
					}
				}
			}
			return;
		}
		int j;
		String s;
		// Bit 4 (saved SLSP) is kept when an adjust command replaces the low bits.
		int nLinkFormSave = (fnLinkFormAPI & 4);
		try {
			// Prefixes are compared case-insensitively over the first six characters. A command
			// shorter than six characters, such as "/{A}/", throws IndexOutOfBoundsException,
			// which is caught below, so nothing is recorded for it.
			s = fsBuf.substring(0, 2);
			if (s.compareToIgnoreCase("/{") == 0) {
				s = fsBuf.substring(0, 6);
				if (s.compareToIgnoreCase("/{ADJT") == 0) {
					// ＡＤＪＴが呼び出されたなら保存
					fsVrComoutData[0] = fsBuf;
					fnLinkFormAPI = 1;
					fnLinkFormAPI |= nLinkFormSave;
				} else if (s.compareToIgnoreCase("/{ADJ2") == 0) {
					fsVrComoutData[0] = fsBuf;
					fnLinkFormAPI = 2;
					fnLinkFormAPI |= nLinkFormSave;
				} else if (s.compareToIgnoreCase("/{ADM2") == 0) {
					fsVrComoutData[0] = fsBuf;
					fnLinkFormAPI = 2;
					fnLinkFormAPI |= nLinkFormSave;
				} else if (s.compareToIgnoreCase("/{SLSP") == 0) {
					fsVrComoutData[1] = fsBuf;
					fnLinkFormAPI |= 4;
				}
				// リンクフォームＡＰＩ使用しないときはここで終了。他の処理はしない
				else if (linkFormAPIMode != -1) {
					// 先頭の「/{」を取り除く。
					s = fsBuf.substring(2, fsBuf.length()).trim();
					// The text after "/{" is split at its first space, and the first word is
					// compared with the driver's null-output command.
					if ((j = s.indexOf(' ')) != -1) {
						String nullcmd = driver.getNullOutput();
						if (nullcmd != null){
							nullcmd = nullcmd.trim();
						}
						if (nullcmd != null
								&& s.substring(0, j).compareToIgnoreCase(nullcmd) == 0) {
							// Looks for " 0}" starting at the space after the name; for s = "X
							// 0}/" with j = 1, substring(1,4) matches. A match clears the list of
							// seen forms and the saved commands, so the next VrSetForm treats
							// every form as new.
							for (int i = j; i < s.length() - 2; i++) {
								if (s.substring(i, i + 3).compareTo(" 0}") == 0) {
									fLinkFormSave = null;
									fsVrComoutData = new String[2];
									return;
								}
							}
						}
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}

	}

    /**
     * Quits nothing by itself: it closes the driver, drops it, and then closes the debugger.
     */
    public void close(){
    	if( driver != null ){
    		driver.close();
    		driver = null;
    	}

		global.debug.close();
    }

    public void finalize()throws Throwable{
    	// finalize delegates to close so the driver and debugger are closed when the object is
    	// collected.
    	close();

    	super.finalize();
    }

    /***************************************************************************
     * これ以降、ＡPI メソッドとその他のローカル関数
     **************************************************************************/

	/** デバッグモードチェック */
	protected boolean isDebugMode( int mode ){
		// Debug modes are the level numbers checked throughout: 9 traces calls, 2 traces results,
		// 1 traces errors.
		return global.debug.mode( mode );
	}

	/** デバッグメッセージ出力 */
	protected void debugPrint( String s, int level ){
		debugPrint(s, level, null);
	}

	protected void debugPrint( String s, int level, Object[] args ){
		// At level 11, a message starting with "VrSetQuery" whose third argument is "0" also sends
		// the query file (args[1], resolved through the search path) to the debugger.
		if(level == 11 ){
			if( s.startsWith( "VrSetQuery" ) ){
				if( "0".equals( args[2] ) ){
					String fnam = (String)args[1];
					String qfp = global.path.getSearchPath( fnam );
					global.debug.sendFile(qfp, false, 0);
				}
			}
		}
		global.debug.debugPrint( s, level, args );

	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int mode, int level, Object[] args ){
		// Overloads without a prefix pass 0.
		debugPrint( 0, mode, level, args);
	}

	public void debugPrint( int mode, int level, long val, Object[] args ){
		debugPrint( 0, mode, level, val, args);
	}

	public void debugPrint( int mode, int level, String func, Object[] args ){
		debugPrint( 0, mode, level, func, args);
	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int type, long id, Object[] args, Throwable th ){
		global.debug.debugPrint( type, id, global.locale, args, th );
	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int prefix, int mode, int level, Object[] args ){
		// The argument order is rearranged for Debug: mode and level come first, then prefix.
		global.debug.debugPrint( mode, level, prefix, global.locale, args );
	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int prefix, int mode, int level, long val, Object[] args ){
		global.debug.debugPrint( mode, level, prefix, val, global.locale, args );
	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int prefix, int mode, int level, String func, Object[] args ){
		global.debug.debugPrint( mode, level, prefix, func, global.locale, args );
	}

	/** デバッグメッセージ出力 */
	public void debugPrint( int prefix, int mode, long id, Object[] args, Throwable th ){
		global.debug.debugPrint( mode, prefix, id, global.locale, args, th );
	}

	/** デバッグメッセージ出力 */
	protected void debugPrint( Throwable th, int level ){
		global.debug.debugPrint( th, level );
	}

	/** デバッグメッセージ出力 */
	protected void debugPrint( FileProperties prop, FileProperties defProp, int level ){
		global.debug.debugPrint( prop, defProp, level );
	}

	/** デバッグメッセージバッファーフラッシュ */
	private void debugFlush(){
		global.debug.flush();
	}

	/** デバッグ情報の表示 */
	protected void dispDebugInf(){
		// Called after nearly every command so that a negative global return code is logged with
		// its message-table text.
		if( isDebugMode(1) && global.GlobalReturnCode < 0 ){
			String errString = VrGetErrorString( global.GlobalReturnCode );
			debugPrint( errString, 1 );
		}
	}

	/*---------------------------------------------------------------------*/
	/**
     * デバッグ出力用の文字列変換
     */
    protected static String toStr(int i){
    	return String.valueOf(i);
    }

    protected static String toStr(long l){
    	return String.valueOf(l);
    }

    protected static String toStr(double d){
    	return String.valueOf(d);
    }

    protected static String toStr(String s){
    	// Used when building trace arguments so that null prints as "(null)".
    	return s != null ? s : "(null)";
    }
    protected static String toStr(Object o){
    	return o != null ? o.toString() : "(null)";
    }

    /**
     * The bracket-and-bar format is also command text: VrSetRecord and VrCheckSpace embed it, so
     * {"A","B"} is sent as "[A|B]". A null array gives "[]".
     */
    protected static String toStr(String[] s){
    	if( s != null ){
    		StringBuilder sb = new StringBuilder();
	    	sb.append( '[' );
	    	for( int i = 0; i < s.length; i++ ){
	    		if( i > 0 ){
	    			sb.append( '|' );
	    		}
	    		sb.append( s[i] );
	    	}
	    	sb.append( ']' );
	    	return sb.toString();
    	}

    	return "[]";
    }
    
    /**
     * Each int is converted to text first; {1,2} becomes "[1|2]", and null gives "[]".
     */
    protected static String toStr(int[] i){
    	if(i != null){
    		String[] stringArray = new String[i.length];
    		
    		for(int j = 0; j < i.length; j++){
    			stringArray[j] = String.valueOf(i[j]);
    		}
    		return toStr(stringArray);
    	}
    	return toStr((String[])null);
    }
    
//===========================================================================


	public FormTree GetFormTree(){
		// Requires a loaded form.
		return form.FormTreeInfo;
	}

	/**
	 * エラーコードに対する文字列取得。
	 */
	public String VrGetErrorString( int nErrorCode ){
		// Without a message table (setEncoding not run, or its read failed) only the code is
		// shown, for example "Code=[-3], ". An unknown code gives "Unknown Error".
		String sErrorCode = "";
		if( global.message != null ){
			sErrorCode = String.valueOf(nErrorCode);
			sErrorCode = global.message.getProperty( sErrorCode, "Unknown Error" );
		}
		return "Code=["+nErrorCode+"]"+", "+sErrorCode;
	}
	/**
	 * 直前に発生したエラーコードの文字列取得。
	 */
	public String VrGetErrorString(){
		return VrGetErrorString( global.GlobalReturnCode );
	}

	/**
     * 検索パス取得。
     * @param sFname 基準ファイル名
     */
    public String VrGetSearchPath(String sFname)
    {
            return VrGetSearchPath(sFname, null);
    }

    /**
     * 検索パス取得
     * @param sFname    基準ファイル名
     * @param sFileType ファイル種別
     */
    public String VrGetSearchPath(String sFname, String sFileType)
    {
    	// These two fixed names are returned unchanged and never searched.
    	if(sFname != null){
	    	if(sFname.equals("FORM_FRAMEWORK*")){
	    			return sFname;
	    	}
	    	if(sFname.equals("FFWork")){
	    			return sFname;
	    	}
    	}


        int[] searchPathState = new int[1];
        searchPathState[0] = 0; // 0=NORMAL
        String sResult = sFname;
        // Only local-file names go through the search path; other locators (such as URLs) are
        // returned as given. If canonicalisation fails, the searched path is returned as it is.
        if(new FileLocator(sResult).isLocalFile()){

	  
	        sResult = global.path.getSearchPath( sResult, sFileType, searchPathState );
	        try{
	                sResult = (new File(sResult)).getCanonicalPath();
	
	                // getSearchPath sets searchPathState[0]; values of 2 or more and 0 or 1 log
	                // different level-2 messages, and negative values log nothing.
	                if(searchPathState[0] >= 2){
	                        if(isDebugMode(2))
	                                debugPrint( 16, 2
	                                                 , new Object[]{ sFname, sResult } );
	                }else if( searchPathState[0] >= 0){
	                        // --- 0=通常
	                        if(isDebugMode(2))
	                                debugPrint( 17, 2
	                                                 , new Object[]{ sFname, sResult } );
	                }
	        }catch(IOException e){
	        }
        }
        return sResult;
    }

    /**---------------------------------------------------------------------*/
	public int VrInit(){
		// Uses the default encoding and creates a driver.
		return VrInit( Def.CHAR_ENCODING );
	}

	public int VrInit( String encoding ){
		return VrInit( encoding, false );
	}

    /**
     * 内部ファンクション:VrInit(,,)
     * 初期化を行う。
     * @param 	encoding Fomを読み込むのに使用するキャラクタエンコーディング
     * @param 	isSpool trueの場合は出力ドライバを生成しない
     * @returns	 >=0:正常
     *          <0 :エラー
     *
     */
	protected int VrInit( String encoding, boolean isSpool ){
		
		// setEncoding runs first, so the message table and character classes exist before the
		// driver is built. An initialized driver is quit before being replaced; a constructor
		// exception gives -32. When the main properties weren't read, -1 overrides the driver
		// status even if the driver succeeded.
		int nRet = 0;
		
		setEncoding( encoding );
		
		if( !isSpool ){
		
			if( driver != null && driver.isDriverInitialized() ){
				driver.quitPrinter();
			}
			
			try{
				driver = new VfrPrinter( "", global, true, this );
				
				nRet = driver.getStatus();
			}catch( Exception e ){
				nRet = -32;
			}
		}
		
		if( !fReadMainProperties ){
			nRet = -1;
		}

		dispDebugInf();
		if( isDebugMode( 2 ) ){
			debugPrint( 18, 2
							 , new Object[]{ toStr(encoding)
									 		,toStr(nRet)} );
			debugPrint( 19, 2
							 , new Object[]{ toStr(global.home.getAbsolutePath()) } );
			debugPrint( 20, 2
							 , new Object[]{ global.locale!=null
							 					? global.locale.toString()
							 					: "null" } );
		}

		return nRet;
	}
	
	// エンコーディングの設定
	private void setEncoding( String encoding ){

		// Sets the form encoding. The debugger gets this encoding only when its own is unset or
		// empty. It also resets GlobalReturnCode to 0, loads the message table and picks the
		// character classes for this encoding.
		global.encoding = encoding;
		if(isDebugMode(3)){
			debugPrint(0, 3, null);
			debugPrint(1, 3
							, new Object[]{global.encoding});
		}

		// デバッガのエンコードを合わせる。
		String dbencode = global.debug.getEncoding();
		if(dbencode == null || dbencode.length() == 0){
			dbencode = encoding;
		}
		global.debug.setEncoding( dbencode );

		if( isDebugMode(9) ){
			debugPrint( 2, 9
							, new Object[]{toStr(encoding)} );
		}

		// メッセージテーブル読み込み。
		global.GlobalReturnCode = 0;
		try{
			String fname = "vrw32.messages";
			String jar = "svf.jar";
			String home = System.getProperty("jp.co.cybelio.vfreport.home");
			FileLocator loc;
			try{
				// vrw32.messages is located with the same fallback chain as the main properties.
				loc = new FileLocator( fname, home, jar, getClass(), global.locale );
			}catch( Exception e ){
				try{
					loc = new FileLocator( fname, home, jar, getClass() );
				}catch( Exception e2 ){
					loc = new FileLocator( fname );
				}
			}
			// A read failure leaves global.message null, which VrGetErrorString handles.
			global.message = getFileProperties( loc, encoding );
			if( this.isDebugMode(2) ){
				debugPrint( 0, 2
								,new Object[]{loc.toString()} );
			}
		}catch( IOException e ){
			global.message = null;
			if( isDebugMode(1) ){
				debugPrint(e, 1);
			}
		}
		
		global.singleByteCharacter = VR32MAIN.getMonoByteCharacter( prop, encoding );
		global.doubleByteCharacter = VR32MAIN.getMultiByteCharacter( prop, encoding );
		
		// Unicodeのデータの処理をどのように判断するか
		String uniCharAlgorithm = global.props.getProperty( "Unicode.Judgement", "UnicodeCharacter" );
		if( uniCharAlgorithm.equals( "UnicodeCharacter" ) ){
			global.unicodeCharacter = new UnicodeCharacter( encoding, "UnicodeCharacter", global.locale )
				.getEncodingDependence();
		}else
		// SUVFontCharacterで判断することが指示されているとき
		if( uniCharAlgorithm.equals( "SUVFontCharacter") ){
			global.unicodeCharacter = new UnicodeCharacter( encoding, "SUVFontCharacter", global.locale )
				.getEncodingDependence();
		}else
		// BasicResidentRegisterCharacterで判断することが指示されているとき
		if( uniCharAlgorithm.equals( "BasicResidentRegisterCharacter") ){
			global.unicodeCharacter = new UnicodeCharacter( encoding, "BasicResidentRegisterCharacter", global.locale )
				.getEncodingDependence();
		}else{
			uniCharAlgorithm = "<Invalid Setting> load default.(Unicode Character)";
			global.unicodeCharacter = new UnicodeCharacter( encoding, global.locale )
				.getEncodingDependence();
		}
		global.unicodeCharacter.setLog( global.debug );
		
		if( global.clusteredStringBuilder != null ){
			global.clusteredStringBuilder.setUnicodeCharacter(global.unicodeCharacter);
		}
		
		if( isDebugMode( 3 ) ){
			debugPrint( "<Character class settings>", 3 );
			debugPrint( "jp.co.cybelio.character.MonoByteCharacter = " + global.singleByteCharacter.getMonoByteCharacter()
			     .getClass().getName(), 3 );
			debugPrint( "jp.co.cybelio.character.MultiByteCharacter = " + global.doubleByteCharacter.getMultiByteCharacter()
					    .getClass().getName(), 3 );
			debugPrint( "jp.co.cybelio.util.UnicodeCharacter$EncodingDependence = "
						+ global.unicodeCharacter.getEncodingDependence().getClass().getName(), 3  );
			debugPrint( "Character Judgement = " + uniCharAlgorithm, 3  );
		}
		
	}
	
	// SBCS取得。
	public static MonoByteCharacter getMonoByteCharacter( FileProperties prop, String encoding ){
		// 文字コード設定で”-”があれば除去。以後、その除去後の設定を使う。
		int posHyphen;

		MonoByteCharacter mbc = null;
		// Hyphens are removed before the class name is built: "EUC-JP" becomes "EUCJP", while
		// "Shift_JIS" is unchanged.
		while( ( posHyphen = encoding.indexOf( '-' ) ) >= 0 ){
			encoding = encoding.substring( 0, posHyphen )
							 + encoding.substring( posHyphen + 1 );
		}

		// 設定された文字コードに向けたクラスをマッピングして、指定された
		// 文字コードでの処理を可能とする
		String def = prop.getProperty( "Default", "SingleByteCharacter", encoding )
								+ "SingleByteCharacter";
		// Tries, in order, the Default.SingleByteCharacter setting plus "SingleByteCharacter",
		// then encoding plus "SingleByteCharacter", then the SJIS class. If all three fail, it
		// prints the first exception and returns null. With the setting unset, the first two names
		// are the same.
		try{
			mbc = new MonoByteCharacter( def );
		}catch( Exception e ){
			try{
				mbc = new MonoByteCharacter( encoding + "SingleByteCharacter" );
			}catch( Exception e2 ){
				try{
					mbc = new MonoByteCharacter( "SJISSingleByteCharacter" );
				}catch( Exception e3 ){
					e.printStackTrace();
				}
			}
		}

		return mbc;
	}
	
	// DBCS取得。
	public static MultiByteCharacter getMultiByteCharacter( FileProperties prop, String encoding ){
		// 文字コード設定で”-”があれば除去。以後、その除去後の設定を使う。
		int posHyphen;

		MultiByteCharacter mbc = null;
		// Same hyphen removal as for single-byte classes; "EUC-JP" becomes "EUCJP".
		while( ( posHyphen = encoding.indexOf( '-' ) ) >= 0 ){
			encoding = encoding.substring( 0, posHyphen )
							 + encoding.substring( posHyphen + 1 );
		}

		// 設定された文字コードに向けたクラスをマッピングして、指定された
		// 文字コードでの処理を可能とする
		String def = prop.getProperty( "Default", "DoubleByteCharacter", encoding )
								+ "DoubleByteCharacter";
		// Same three-step fallback using the "DoubleByteCharacter" suffix and
		// Default.DoubleByteCharacter; returns null if every attempt throws.
		try{
			mbc = new MultiByteCharacter( def );
		}catch( Exception e ){
			try{
				mbc = new MultiByteCharacter( encoding + "DoubleByteCharacter" );
			}catch( Exception e2 ){
				try{
					mbc = new MultiByteCharacter( "SJISDoubleByteCharacter" );
				}catch( Exception e3 ){
					e.printStackTrace();
				}
			}
		}

		return mbc;
	}

        
        public int VrQuit(){
		// Clears the return code and quits the printer but keeps the driver object. When a
		// reloader exists, it then calls preUpdate and releases the lock; failures there are only
		// logged and do not change the returned value.
		int  nRet = 0;
	
	    if(isDebugMode(9))
	        debugPrint(25, 9, null);
	        
		// エラー情報全クリア
		global.GlobalReturnCode = 0;
		
		if( driver != null ){
			nRet = driver.quitPrinter();
		}
	                 
		dispDebugInf();
	    if(isDebugMode(2)){
	        debugPrint(28, 2
	                          , new Object[]{ toStr(nRet) } );
	        debugFlush();
	    }
	    
	    if( sruReloader!=null ){
	    	try{
	    		if(isDebugMode(6)){
		    		debugPrint("sfm:****** Font preUpdate Start ******"
		        					,6);
	    		}
		    	// リソースを更新して良い事を通知します
		    	
	    		sruReloader.preUpdate(global.debug);

		    	if(isDebugMode(6)){
		    		debugPrint("sfm:****** Font preUpdate End   ******"
		        					,6);
		    	}
		    }catch(Exception e){
		    	if(isDebugMode(1)){
		    		debugPrint("Failed to pre reload font."
		        					,1);
			    	debugPrint(e, 1);
		    	}
		    }
	    	
	    	try{
	    		if(isDebugMode(6)){
					debugPrint("sfm:****** Resource Updater Unlock[{0}] Start ******"
										, 6	
										, new Object[]{lockId});
	    		}
				SvfLockManager.unlock(lockId);
	    		if(isDebugMode(6)){
					debugPrint("sfm:****** Resource Updater Unlock[{0}] End   ******"
										, 6	
										, new Object[]{lockId});
	    		}
			}catch(IOException e){
				if(isDebugMode(1)){
					debugPrint("Failed to Unlock."
										, 1);
					debugPrint(e, 1);
				}
			}

	    }
	    
		return nRet;
	}

	/** プリンタメソッド *****************************************************/
	/**
     * [概 要] プリンタ設定を行う。
     * [関 数] VrSetPrinter
     * @param printerName	プリンタ名
     * @param option		予約
     * @return >=0:正常
     *          <0:エラー
     *
	 */
	public int VrSetPrinter( String printerName, String option ){
		// isSamePrinter is checked before RetainObject. When the driver is kept, only an invalid
		// locale is reported (-3). Otherwise the old driver is quit and replaced; if construction
		// throws, the result is -32 and the driver becomes null, so later commands do nothing.
		int nRet = 0;
		if(isDebugMode(9)){
			debugPrint(43, 9
            						 , new Object[]{toStr(printerName)
					      					,toStr(option)});
		}

        if( driver != null && driver.isSamePrinter( printerName, option )  && fKeepSamePrinter){
            if( driver.isOnInvalidLocale() ){
            	nRet = -3;
            }

        }else {

            if( driver != null ){
				driver.quitPrinter();
			}

            try{
				driver = new VfrPrinter( printerName, option, global, false, this );

				nRet = driver.getStatus();
            }catch( Exception e ){
				nRet = -32;

				driver = null;
            }

        }
		dispDebugInf();
		if(isDebugMode(2)){
			debugPrint(46, 2
							, new Object[]{toStr(printerName)
									,toStr(option)
									,toStr(nRet)});
		}
		return nRet;
	}

	/** フォームメソット *****************************************************/

	/**
     * [概 要] FOMファイルの設定を行う。
     * @param formName フォーム名
     * @param mode     モード
     * @return 0  : 正常
     *          < 0 : エラー
     * [関 数] VrSetForm
     */

    public int VrSetForm(String formName, int mode) {
    	// Sends READ and then MODE; each later step runs only if the one before returned 0 or
    	// more. An invalid locale returns -3 at once, skipping the link-form replay and the
    	// formula check.
    	int nRet = 0;

	    // パラメータ対応表 -- VrSetForm
	    if (isDebugMode(9)) {
	        debugPrint(36, 9,
	                new Object[] { toStr(formName), toStr(mode) });
	    }
        if (driver != null) {
            
            if (driver.isOnInvalidLocale()) {
                return -3;
            }
           
            nRet = driver.comout("/{READ " + formName + "}/");
            if (nRet >= 0) {
                nRet = driver.comout("/{MODE " + mode + "}/");
                if (nRet >= 0) {

                	form = driver.getFormInfo();
                    
                    if (null != form) {
                        // Each subform whose fFirstIsInvalid is not 1 is selected once, and SUBX
                        // then clears the selection. Each of these calls can throw
                        // FormulaException through checkAttrFormulaErrorStop.
                        for (int i = 0; i < form.nSubFormCnt; i++) {
                            if (form.SubForms[i].fFirstIsInvalid != 1) {
                                VrSetSubForm(form.SubForms[i].strName);
                            }
                        }
                        VrSetSubForm(null);
                    }
                }
            }
        }

        dispDebugInf();
        if (isDebugMode(2)) {
            // コマンド成功 -- VrSetForm()
            debugPrint(39, 2,
                    new Object[] { toStr(formName), toStr(mode), toStr(nRet) });
        }
        // リンクフォーム機能の為の処理
        if (fEnableLinkFormAPI && driver != null) {
            // リンクフォーム機能の為の処理の呼び出し
            LinkFormAPIset(formName);
        }
        
        // Link-form replay runs even when READ or MODE failed. This check can then throw
        // FormulaException instead of returning nRet.
        checkAttrFormulaErrorStop();
        
        return nRet;
    }

	/** ページメソッド *******************************************************/
	/**
     * [概 要] 印刷中のページを終了させる。
     * @return 0 : 正常終了
     *          < 0 : エラー
     * [関 数] VrEndPage
     */

	public int VrEndPage(){
		// endOfPage sends EOPG 0 and EOPG 1 first. A negative result returns at once, so EOFD is
		// not sent and no result is traced.
		int nRet = 0;

		nRet = endOfPage();
		if( nRet < 0 ){
			return nRet;
		}

		if(isDebugMode(9))
	        debugPrint(14, 9, null);

		if( driver != null ){
			nRet = driver.comout("/{EOFD}/");
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint(12, 2
	                          , new Object[]{ toStr(nRet) } );
	    }

		return nRet;
	}

	/** フィールドメソッド ***************************************************/
	/**
     * [概 要] フィールド内容を設定する。
     * @param 	fieldName フィールド名
     * @param 	data1 		フィールド内容
     * @return 0  : 正常終了
     *          < 0 : エラー
     * [関 数] VrSearchField
     */
    public int VrSearchField( String fieldName, String data1, String data2, String data3 ){
        // Lite mode uses only data1. Otherwise SCFD selects the field, then data1, data2 and data3
        // are sent in turn, and the returned code comes from the last one sent. data1 and data2
        // must be non-null when AttributeWithData is 0.
        int nRet = 0;
        if(isDebugMode(9)){
			if(!(form instanceof ExtendedFormInfo
							&& fUseDynamicAttribute
							&& ((ExtendedFormInfo)form).isRnoField(fieldName)) ){

                debugPrint( "VrSearchField(\"{0}\", \"{1}\", \"{2}\", \"{3}\")",
                		9
						, new Object[]{ toStr(fieldName)
                                		,toStr(data1)
                                		,toStr(data2)
                                		,toStr(data3)});
			}
        }
		if( driver != null ){

            if( driver.isLiteMode() ){
                nRet = driver.setFieldData( fieldName, 0, data1 );
            }else{
            	
            	driver.comout("/{SCFD " + fieldName + "}/");
            	
            	// See fAttrWithData: data starting with "/{" is wrapped in a DATA command so the
            	// driver takes it as text.
            	if ( (fAttrWithData == 0) && (data1.startsWith("/{")) ) {
            		data1 = "/{DATA " + data1 + "}/";
            	}
            	driver.comout(data1);
            	if ( (fAttrWithData == 0) && (data2.startsWith("/{")) ){
            		data2 = "/{DATA " + data2 + "}/";
            	}
            	nRet = driver.comout(data2);
            	if( data3 != null ){
            		if ( (fAttrWithData == 0) && (data3.startsWith("/{")) ) {
            			data3 = "/{DATA " + data3 + "}/";
            		}
            		nRet = driver.comout(data3);
            	}else if( driver.isBroken() && lastValue != null ){
            		String str = lastValue.get(fieldName);
            		if(str == null){
            			str = "";
            		}
            		nRet = driver.comout(str);
            	}
            }
		}

		dispDebugInf();
		if(isDebugMode(2)){
			if(!(form instanceof ExtendedFormInfo
							&& fUseDynamicAttribute
							&& ((ExtendedFormInfo)form).isRnoField(fieldName)) ){

				debugPrint( "VrSearchField(\"{0}\", \"{1}\", \"{2}\", \"{3}\") = [{4}]",
						2
		                , new Object[]{ toStr(fieldName)
		                				,toStr(data1)
		                				,toStr(data2)
		                				,toStr(data3)
		                				,toStr(nRet)} );

			}
		}

		return nRet;
    }

	/**
     * [概 要] フィールド内容を設定する。
     * レコード番号を直接指定する。
     * @param fieldName フィールド名
     * @param recno     レコード番号
     * @param data1     フィールド内容
     * @return 0  : 正常終了
     *          < 0 : エラー
     * @see VrSetRecord
     * [関 数] VrSearchFieldn
     */
    public int VrSearchFieldn( String fieldName, int recno, String data1, String data2, String data3 ){
        // Same as VrSearchField with an RPID record number after SCFD, but with no last-value
        // fallback. In lite mode recno is not used and record 0 is written.
        int nRet = 0;
        if(isDebugMode(9)){
			if(!(form instanceof ExtendedFormInfo
							&& fUseDynamicAttribute
							&& ((ExtendedFormInfo)form).isRnoField(fieldName)) ){

	            debugPrint( "VrSearchFieldn(\"{0}\", {1}, \"{2}\", \"{3}\", \"{4}\")",
	            		9
	                    , new Object[]{ toStr(fieldName)
	                    				,toStr(recno)
	                    				,toStr(data1)
	                    				,toStr(data2)
	                    				,toStr(data3)} );
	        }
        }

        if( driver != null){

			if( driver.isLiteMode() ){
				nRet = driver.setFieldData( fieldName, 0, data1 );
			}else{
				driver.comout("/{SCFD "+fieldName+"}/");

				driver.comout("/{RPID "+recno+"}/");

            	if ( (fAttrWithData == 0) && (data1.startsWith("/{")) ) {
                	data1 = "/{DATA " + data1 + "}/";
            	}
            	driver.comout(data1);
            	if ( (fAttrWithData == 0) && (data2.startsWith("/{")) ) {
            		data2 = "/{DATA " + data2 + "}/";
            	}
            	nRet = driver.comout(data2);
            	if( data3 != null ){
            		if ( (fAttrWithData == 0) && (data3.startsWith("/{")) ) {
            			data3 = "/{DATA " + data3 + "}/";
            		}
            		nRet = driver.comout(data3);
            	}
			}
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        
            if(!(form instanceof ExtendedFormInfo
                        && fUseDynamicAttribute
                        && ((ExtendedFormInfo)form).isRnoField(fieldName)) ){

				debugPrint( "VrSearchFieldn(\"{0}\", {1}, \"{2}\", \"{3}\", \"{4}\") = [{5}]",
						2
                        , new Object[]{ toStr(fieldName)
                        				,toStr(recno)
                        				,toStr(data1)
                        				,toStr(data2)
                        				,toStr(data3)
                        				,toStr(nRet) } );
			}
		}
		return nRet;
    }

	/**
    * [概 要] フィールド内容を設定する。
    * @param 	fieldName フィールド名
    * @param 	data 		フィールド内容
    * @return 0  : 正常終了
    *          < 0 : エラー
    * [関 数] VrsOut
    */
   public int VrsOut( String fieldName, String data ){
       // FDID selects the field and the data follows. The value sent, after any DATA wrapping, is
       // remembered in lastValue only while the driver is not broken.
       int nRet = 0;
       if(isDebugMode(9)){
           if( ! (form instanceof ExtendedFormInfo
                       && fUseDynamicAttribute
                       && ((ExtendedFormInfo)form).isRnoField(fieldName) ) ){
	           debugPrint( 59, 9
	                   , new Object[]{toStr(fieldName)
	                                    ,toStr(data) } );
           }
       }

		if( driver != null ){
            if( driver.isLiteMode() ){
                nRet = driver.setFieldData( fieldName, 0, data );
            }else{
            	
            	driver.comout("/{FDID " + fieldName + "}/");
            	if ( (fAttrWithData == 0) && (data.startsWith("/{")) ) {
            		data = "/{DATA " + data + "}/";
            	}
            	nRet = driver.comout(data);
            	if( ! driver.isBroken() ){
	            	if( lastValue == null ){
	            		lastValue = new HashMap<String,String>();
	            	}
	            	lastValue.put( fieldName, data );
            	}
            }
      }
      dispDebugInf();
      if(isDebugMode(2)){
          if( ! (form instanceof ExtendedFormInfo
                      && fUseDynamicAttribute
                      && ((ExtendedFormInfo)form).isRnoField(fieldName)) ){
	          debugPrint( 62, 2
	                  , new Object[]{toStr(fieldName)
	                  				,toStr(data)
                  					,toStr(nRet)} );
          }
		}
		return nRet;
    }

	public int VriOut( String fieldName, int nData ){
		// Numeric text can never start with "/{", so no DATA wrapping is needed here or in the
		// other numeric outputs.
		int nRet = 0;

	    if(isDebugMode( 9 )){
	        debugPrint( 18, 9
	                , new Object[]{ toStr(fieldName)
	        						,toStr(nData) } );
        }

		if( driver != null ){

            if( driver.isLiteMode() ){
                nRet = driver.setFieldData(fieldName, 0, String.valueOf(nData));
            }else{
            	driver.comout("/{FDID "+fieldName+"}/");

            	nRet = driver.comout(String.valueOf(nData));

            }
		}
		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 21, 2
	                , new Object[]{ toStr(fieldName)
	        						,toStr(nData)
									,toStr(nRet) } );
       }

       return nRet;
	}

	public int VrlOut( String fieldName, long lData ){
		int nRet = 0;

	    if(isDebugMode(9)){
	        debugPrint( 20, 9
	                , new Object[]{ toStr(fieldName)
	                				,toStr(lData) } );
        }

		if( driver != null ){
            if( driver.isLiteMode() ){
                nRet = driver.setFieldData(fieldName, 0, String.valueOf(lData));
            }else{
				driver.comout("/{FDID "+fieldName+"}/");

				nRet = driver.comout(String.valueOf(lData));
            }
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 23, 2
	                , new Object[]{ toStr(fieldName)
											,toStr(lData)
											,toStr(nRet)} );
       }

       return nRet;
	}

	public int VrrOut( String fieldName, double dData ){
		// String.valueOf gives Java's double format: 1.5 is sent as "1.5" and 1e7 as "1.0E7".
		int nRet = 0;

		if(isDebugMode(9)){
	        debugPrint( 26, 9
	                , new Object[]{ toStr(fieldName)
	                				,toStr(dData) } );
        }

		if( driver != null ){
            if( driver.isLiteMode() ){
                nRet = driver.setFieldData(fieldName, 0, String.valueOf(dData));
            }else{
            	driver.comout("/{FDID "+fieldName+"}/");

            	nRet = driver.comout(String.valueOf(dData));
            }
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 29, 2
	                , new Object[]{ toStr(fieldName)
											,toStr(dData)
											,toStr(nRet) } );
       }

       return nRet;
	}

	/**
	 * [概 要] フィールド内容を設定する。
	 * レコード番号を直接指定する。
	 * @param 	fieldName フィールド名
	 * @param 	recno     レコード番号
	 * @param 	data      フィールド内容
	 * @return 0  : 正常終了
	 *          < 0 : エラー
	 * @see VrSetRecord
	 * [関 数] VrsOutn
	 */
	public int VrsOutn( String fieldName, int recno, String data ){
		// In lite mode recno goes straight to setFieldData; otherwise an RPID command follows
		// FDID.
		int nRet = 0;

		if(isDebugMode(9)){
	        debugPrint( 60, 9
	                , new Object[]{ toStr(fieldName)
	                				,toStr(recno)
	                				,toStr(data) } );
		}

		if( driver != null){

			if( driver.isLiteMode() ){
				nRet = driver.setFieldData( fieldName, recno, data);
			}else{
				driver.comout("/{FDID " + fieldName + "}/");

				driver.comout("/{RPID " + recno + "}/");

            	if ( (fAttrWithData == 0) && (data.startsWith("/{")) ) {
                	data = "/{DATA " + data + "}/";
            	}

            	nRet = driver.comout(data);

			}
		}
		dispDebugInf();
		if(isDebugMode(2)){		        
			debugPrint( 63, 2
					, new Object[]{ toStr(fieldName)
	        						,toStr(recno)
	        						,toStr(data)
	        						,toStr(nRet)} );
	    }

		return nRet;
	}

	public int VriOutn( String fieldName, int recno, int data ){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 19, 9
	                , new Object[]{ toStr(fieldName)
	                	    			,toStr(recno)
	                				,toStr(data) } );
		if( driver != null){

			if( driver.isLiteMode() ){
				nRet = driver.setFieldData(fieldName, recno, String.valueOf(data));
			}else{
				driver.comout("/{FDID "+fieldName+"}/");

				driver.comout("/{RPID "+recno+"}/");

				nRet = driver.comout(String.valueOf(data));
			}
		}


		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 22, 2
	                , new Object[]{ toStr(fieldName)
	                				,toStr(recno)
	                				,toStr(data)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrlOutn( String fieldName, int recno, long data ){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 21, 9
	                , new Object[]{ toStr(fieldName)
	                				,toStr(recno)
	                				,toStr(data) } );
		if( driver != null ){

			if( driver.isLiteMode() ){
				nRet = driver.setFieldData(fieldName, recno, String.valueOf(data));
			}else{
				driver.comout("/{FDID "+fieldName+"}/");

				driver.comout("/{RPID "+recno+"}/");

				nRet = driver.comout(String.valueOf(data));
			}
		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 24, 2
	                , new Object[]{ toStr(fieldName)
	                				,toStr(recno)
	                				,toStr(data)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrrOutn( String fieldName, int recno, double data ){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 27, 9, new Object[]{ toStr(fieldName)
	                			,toStr(recno)
	                			,toStr(data) } );
		if( driver != null ){

			if( driver.isLiteMode() ){
				nRet = driver.setFieldData(fieldName, recno, String.valueOf(data));
			}else{
				driver.comout("/{FDID "+fieldName+"}/");

				driver.comout("/{RPID "+recno+"}/");

				nRet = driver.comout(String.valueOf(data));
			}
		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 30, 2
	                , new Object[]{ toStr(fieldName)
	                				,toStr(recno)
	                				,toStr(data)
									,toStr(nRet) } );

		return nRet;
	}

	/** その他メソッド *******************************************************/
	/**
    * [概 要] テスト印刷を行う。
    * @return 0  : 正常終了
    *          < 0 : エラー
    * [関 数] VrTest
    */

	public int VrTest(){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 64, 9, null);

		if( driver != null ){
			nRet = driver.comout("/{TEST}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 67, 2, new Object[]{ toStr(nRet) } );

		return nRet;
	}


	/**
	 * [概 要] 座標調整を行う。
	 * @param nX X 軸
	 * @param nY Y 軸
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrAdjust
	 */
	public int VrAdjust(int nX, int nY){
		// ADJT is recorded with id 1 only after it has been sent and only once the link-form API
		// is active, so the next VrSetForm of a new form can replay it.
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 4, 9
	                , new Object[]{ toStr(nX), toStr(nY)} );

	    if( driver != null ){
			nRet = driver.comout("/{ADJT "+nX+" "+nY+"}/");
		}

		dispDebugInf();
	    if(isDebugMode(2)){
	        debugPrint( 2, 2
	                , new Object[]{ toStr(nX)
	                    			,toStr(nY)
	                				,toStr(nRet)} );
	    }

	    if( driver != null && fnLinkFormAPI != -1 ){
			LinkFormDataSave( 1, "/{ADJT "+nX+" "+nY+"}/" );
		}

		return nRet;
	}



	/**
	 * [概 要] フォームを読み込み、座標調整を行う。
	 * @param formName  フォーム名
	 * @param nX X 軸
	 * @param nY Y 軸
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrAdjustd
	 */
	public int VrAdjustd(String formName, int nX, int nY){
		// READ's result is ignored; the returned code is ADJT's. It is recorded with id 3, so
		// LinkFormAPIset re-reads the new form before replaying.
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 5, 9
	                , new Object[]{ toStr(formName)
	                				,toStr(nX)
	                				,toStr(nY) } );

		if( driver != null ){

			driver.comout("/{READ "+formName+"}/");

			nRet = driver.comout("/{ADJT "+nX+" "+nY+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 3, 2
	                , new Object[]{ toStr(formName)
	                				,toStr(nX)
	                				,toStr(nY)
	                				,toStr(nRet)} );
		}

		if( driver != null && fnLinkFormAPI != -1 ){
			LinkFormDataSave( 3, "/{ADJT "+nX+" "+nY+"}/" );
		}

		return nRet;
	}

	/**
	 * [概 要] フォームを読み込み、ADJM による座標調整を行う。
	 * @param formName  フォーム名
	 * @param nX X 軸
	 * @param nY Y 軸
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrAdjustm
	 */
	public int VrAdjustm(String formName, int nX, int nY){
		// Like VrAdjustd but sends ADJM; it is recorded with the same id 3.
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 6, 9
	                , new Object[]{ toStr(formName)
	                				,toStr(nX)
	                				,toStr(nY) } );

		if( driver != null ){

			driver.comout("/{READ "+formName+"}/");

			nRet = driver.comout("/{ADJM "+nX+" "+nY+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 4, 2
	                , new Object[]{ toStr(formName)
	                				,toStr(nX)
	                				,toStr(nY)
									,toStr(nRet)} );
		}

		if( driver != null && fnLinkFormAPI != -1 ){
			LinkFormDataSave( 3, "/{ADJM "+nX+" "+nY+"}/" );
		}

		return nRet;
	}

	////////////////////////////////////////////////////////////////////
	/**
	 * [概 要] コマンドを出力する。
	 * @param cmd  コマンド文字列
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrComout
	 */
	public int VrComout(String cmd){
		// Sends any command as it is. Once the link-form API is active, each command is also
		// examined by LinkFormDataSave; replays are not, because LinkFormAPIset sets fnLinkFormAPI
		// to -1 around them.
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( (11), 9
							,new Object[]{ toStr(cmd)} );

	    if( driver != null ){
			nRet = driver.comout( cmd );
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 9, 2
	                , new Object[]{ toStr(cmd), toStr(nRet)} );
		}

		if( driver != null && fnLinkFormAPI != -1 ){
			// リンクフォーム機能の為の関数を呼び出す
			LinkFormDataSave(cmd);
		}

		return nRet;
	}

	/**
	 * [概 要] COPYコマンドの発行を行う
	 * @param copyVal コピー部数
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrCopy
	 */
	public int VrCopy(int copyVal){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 12, 9
	                , new Object[]{ toStr(copyVal)} );

		if( driver != null ){
			nRet = driver.comout("/{COPY "+copyVal+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint(10, 2
	                , new Object[]{ toStr(copyVal)
									,toStr(nRet)} );

		return nRet;
	}

	/**
	 * [概 要] SLSP コマンドを出力する。
	 * @param pageNo ページ指定
	 * @return >= 0  : 正常終了
	 *          < 0  : エラー
	 * [関 数] VrPage
	 */
	public int VrPage( String pageNo ){
	  	// SLSP is recorded with id 4, which sets bit 4 so the page command is replayed for each
	  	// later form.
	  	int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 22, 9
	                , new Object[]{ toStr(pageNo) } );		

		if( driver != null ){
			nRet = driver.comout("/{SLSP "+pageNo+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 25, 2
	                , new Object[]{ toStr(pageNo)
	                				,toStr(nRet) } );		

		if( driver != null && fnLinkFormAPI != -1 ){
			//リンクフォーム機能の為の処理
			LinkFormDataSave( 4, "/{SLSP "+pageNo+"}/" );
		}

		return nRet;
	}

	/**
	 * [概 要] 直前の処理のステータスを取得する。
	 * @return 直前のリターンコード
	 *          -1   : 出力ドライバ未生成
	 * [関 数] VrGetStatus 
	 */
	public int VrGetStatus(){

		// Returns -1 without a driver, whatever GlobalReturnCode holds.
		if( driver != null){
			return global.GlobalReturnCode;
		}else{
			return -1;
		}

	}

	/**
     * [概 要] 文字列をそのまま出力する
     * @param prnstr0 出力文字列
     * @return 0  : 正常終了
     *          < 0  : エラー
     * [関 数] VrSeqOut 
     */
    public int VrSeqOut(String prnstr0){
    	int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 29, 9
	                , new Object[]{ toStr(prnstr0)} );

		if( driver != null ){
			nRet = driver.comout(prnstr0);

		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 32, 2
	                , new Object[]{ toStr(prnstr0)
	                				,toStr(nRet) } );

		return nRet;
    }

    public int VrStack(){
    	int nRet = 0;

    	if(isDebugMode(9))
    		debugPrint( 61, 9, null );

    	if( driver != null ){
    		// STKM 1 starts stacking; VrStackOut sends STKP 1 999, STKD and STKM 0.
    		nRet = driver.comout("/{STKM 1}/");
    	}

    	dispDebugInf();
    	if(isDebugMode(2))
    		debugPrint( 64, 2, new Object[]{ toStr(nRet) } );

		return nRet;
    }


    public int VrStackOut(){
    	int nRet = 0;

    	if(isDebugMode(9))
    		debugPrint( 62, 9, null );

    	if( driver != null ){
    		// Only the final STKM 0 result is returned; errors from the first two commands show
    		// only through the global return code.
    		driver.comout("/{STKP 1 999}/");
	
    		driver.comout("/{STKD}/");
	
    		nRet = driver.comout("/{STKM 0}/");
    	}

    	dispDebugInf();
    	if(isDebugMode(2))
    		debugPrint( 65, 2, new Object[]{ toStr(nRet) } );

		return nRet;
    }

    public int VrStartSendFax( String fileName, String phoneNo ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 63, 9
					, new Object[]{ toStr(fileName)
									,toStr(phoneNo) } );

		if( driver != null ){

			// FAXF, FAXD and FAXS are sent in order; only FAXS's result is returned.
			driver.comout("/{FAXF "+fileName+"}/");

			driver.comout("/{FAXD "+phoneNo+"}/");

			nRet = driver.comout("/{FAXS}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 66, 2
					, new Object[]{ toStr(fileName)
									,toStr(phoneNo)
									,toStr(nRet) } );

		return nRet;

    }

    public int VrEndSendFax(){
    	int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 15, 9, null );

		if( driver != null ){
		
			nRet = driver.comout("/{FAXE}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 13, 2, new Object[]{ toStr(nRet) } );

	    return nRet;
    }

    public int VrSendFaxPress( String fileName ){
    	int nRet = 0;

		if( isDebugMode( 9 ) ){
			debugPrint( 28, 9, null );
		}

		// The file name is optional; null sends a bare FAXP.
		if( driver != null ){
			if( fileName != null ){
				nRet = driver.comout( "/{FAXP "+fileName+"}/" );
			}else{
				nRet = driver.comout( "/{FAXP}/" );
			}
		}

		dispDebugInf();
		if( isDebugMode( 2 ) ){
			debugPrint( 31, 2
					, new Object[]{ fileName, toStr(nRet) } );
		}

		return nRet;
    }

	/**
	 * [概 要] スプールモード設定
	 * @param setting 設定値
	 * @return 0   : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrSetSpoolMode
	 */
	public int VrSetSpoolMode( int setting ){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 52, 9
	                , new Object[]{ toStr(setting)} );

	    if( driver != null ){
			nRet = driver.comout("/{SPMD "+setting+"}/");
		}

		dispDebugInf();
	    if(isDebugMode(2)){
	        debugPrint( 55, 2
	                , new Object[]{ toStr(setting)
	                    			,toStr(nRet)} );
	    }
		return nRet;
	}

	/**
	 * [概 要] 出力するページの開始位置、終了位置をセット
	 * @param start 開始位置
	 * @param end   終了位置
	 * @return 0  : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrSetPageCount
	 */
	public int VrSetPageCount(int start, int end){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 42, 9
					, new Object[]{ toStr(start)
									,toStr(end) } );

		if( driver != null ){
			nRet = driver.comout("/{STPC "+start+" "+end+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 45, 2
					, new Object[]{ toStr(start)
									,toStr(end)
									,toStr(nRet) } );

		return nRet;
	}

	/**
	 * [概 要] 詳細番号のセット
	 * @param detailNo 詳細番号
	 * @return 0  : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrSetDetailNo
	 */
	public int VrSetDetailNo( String detailNo ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( "VrSetDetailNo({0})", 9
					, new Object[]{ toStr(detailNo) } );

		if( driver != null ){
			nRet = driver.comout("/{DTNO "+detailNo+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( "VrSetDetailNo({0}) = [{1}]", 2
					, new Object[]{ toStr(detailNo)
									,toStr(nRet)} );

		return nRet;
	}

	// デバッグ
	public void VrDebugPrint( String message, int type ){
		// type is the debug level.
		debugPrint( message, type );
	}

	public void VrDebugPrint( String message, int type, Object[] args ){
		debugPrint( message, type, args );
	}

	public void VrDebugPrint( int mode, int level, int prefix, Object[] args ){
		// The prefix argument moves to the front to match the internal overload.
		debugPrint( prefix, mode, level, args );
	}

	public void VrDebugPrint( Throwable th, int type ){
		debugPrint( th, type );
	}

	public void printEnvironment( String message, int type ){
		global.debug.printEnvironment( message, type );
	}

	public int VrPaperEject(){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 23, 9, null );

	    if( driver != null ){
			nRet = driver.comout("/{EJCT}/");
		}

		dispDebugInf();

	    if(isDebugMode(2)){
	        debugPrint( 26, 2
	                , new Object[]{ toStr(nRet)} );
	    }

		return nRet;
	}

	public int VrAttribute( String name, String attr ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 7, 9
					, new Object[]{ toStr(name)
									,toStr(attr) } );

	    if( driver != null ){
			// After ATTR is sent, an attribute-formula stop error throws FormulaException instead
			// of returning.
			nRet = driver.comout("/{ATTR "+name+","+attr+"}/");		
		}

		dispDebugInf();

	    if(isDebugMode(2)){
	        debugPrint( 5, 2
	                , new Object[]{ toStr(name)
	                    			,toStr(attr)
									,toStr(nRet)});
	    }
	    
	    checkAttrFormulaErrorStop();
	    
		return nRet;
	}

	public int VrAttributen( String name, int n, String attr ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 8, 9
					, new Object[]{ toStr(name)
									,toStr(n)
									,toStr(attr) } );

		if( driver != null ){
			nRet = driver.comout("/{ATTN "+name+","+n+","+attr+"}/");

		}

		dispDebugInf();

	    if(isDebugMode(2)){
	        debugPrint( 6, 2
	                , new Object[]{ toStr(name)
	                    			,toStr(n)
	                    			,toStr(attr)
									,toStr(nRet)} );
	    }
	    
	    checkAttrFormulaErrorStop();
	    
		return nRet;
	}


	public int VrXAttributen( String attrFormula, int textConvert,
	        String attr, int margin, int kaigyouTogiritai ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 66, 9
					, new Object[]{ toStr(attrFormula)
									,toStr(textConvert)
									,toStr(attr)
									,toStr(margin)
									,toStr(kaigyouTogiritai) } );

		// The command lists margin before attr, unlike the parameter order, and ends with the
		// bracket imbalance. The formula is sent wrapped and balanced by modifyAttrCmd; the
		// formula check may then throw.
		int nKakko = countBraces(attrFormula);
		if (driver != null) {
		    nRet = driver.comout("/{XATN " + modifyAttrCmd(attrFormula, nKakko) + ","
		            + textConvert + "," + margin + "," + attr + "," + kaigyouTogiritai + ","
		            + nKakko + "}/");
		}


		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 69, 2
	                , new Object[]{ toStr(attrFormula)
	                    			,toStr(textConvert)
	                    			,toStr(attr)
	                    			,toStr(margin)
	                				,toStr(kaigyouTogiritai)
	                				,toStr(nRet)} );
	    }
		
		checkAttrFormulaErrorStop();
		
		return nRet;
	}

	/**
	 * 開き括弧の数から閉じ括弧の数を引いた値を返す。
	 */
	private int countBraces(String s) {

	    // Only round brackets are counted; "(a)(b" gives 1 and "a))" gives -2.
	    int size = s.length();
	    int n = 0;

	    for (int i = 0; i < size; i++) {

	        switch (s.charAt(i)) {
	        case '(':
	            n++;
	            break;
	        case ')':
	            n--;
	            break;
	        default:
	        }
	    }
	    return n;
	}

	/**
	 * 式全体を括弧で囲み、不足している括弧を補う。
	 */
	private String modifyAttrCmd(String attrFormula, int nKakko) {

	    // Adds one '(' for each surplus ')', then an outer pair, then one ')' for each surplus
	    // '('. "a" becomes "(a)", "(a" (1) becomes "((a))", and "a)" (-1) also becomes "((a))".
	    StringBuilder buf = new StringBuilder();
	    for(int n=0; n+nKakko<0; n++){
	        buf.append('(');
	    }
	    buf.append('(');
	    buf.append(attrFormula);
	    buf.append(')');
	    for(int n=0; n<nKakko; n++){
	        buf.append(')');
	    }

	    return buf.toString();
	}

	public int VrXRecordNumber( String recordName, int recNo ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 67, 9
					, new Object[]{ toStr(recordName)
									,toStr(recNo) } );

	    if(driver != null){
			nRet = driver.comout("/{XRNO "+recordName+","+recNo+"}/");

		}

		dispDebugInf();

	    if(isDebugMode(2)){
	        debugPrint( 70, 2
	                , new Object[]{ toStr(recordName)
	                    			,toStr(recNo)
	                    			,toStr(nRet)} );
	    }

		return nRet;
	}

	public int VrXSetGlobalVariable( String name, String value ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 68, 9
					, new Object[]{ toStr(name)
									,toStr(value) } );

		if( driver != null ){

			// The value part is left out when value is null or empty.
			if(value!=null && value.length() > 0){
				nRet = driver.comout("/{XGLV "+name+","+value+"}/");

			}else{
				nRet = driver.comout("/{XGLV "+name+"}/");

			}
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 71, 2
	                , new Object[]{ toStr(name)
	                    			,toStr(value)
	                    			,toStr(nRet)} );
		}
		return nRet;
	}

	public int VrGetAttribute( String itemName, String attrName, StringBuffer result ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 16, 9
					, new Object[]{ toStr(itemName)
									,toStr(attrName)
									,toStr(result.toString()) } );

		if( driver != null ){
			// result must be non-null: the attribute value is written into it, and the trace calls
			// toString on it.
			nRet = driver.getAttribute( itemName, attrName, result );
		}

		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( 14, 2
	                , new Object[]{ toStr(itemName)
	                    			,toStr(attrName)
	                    			,toStr(result.toString())
									,toStr(nRet)
									} );
	    }

		return nRet;
	}

	public int VrSetSubForm( String subForm ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 55, 9
					, new Object[]{ toStr(subForm) } );

		// Any exception from the driver is logged and forces the return code to -65, replacing an
		// earlier one. The formula check then turns that into FormulaException only if FormulaDef
		// counts -65 as a stop error.
		try{
			if( driver != null ){

				if( subForm != null ){
					nRet = driver.comout("/{SUBF "+subForm+"}/");

				}else{
					nRet = driver.comout("/{SUBX}/");

				}
			}
		}catch(Exception e){
			if(isDebugMode(1)){
				debugPrint(e, 1);
			}
			setGlobalReturnCode(-65, true);
		}

		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( 58, 2
	                , new Object[]{ toStr(subForm)
									,toStr(nRet) } );
	    }

		checkAttrFormulaErrorStop();
		
		return nRet;
	}

	public int VrSetRecord( String name, int recno ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 48, 9
					, new Object[]{ toStr(name)
									,toStr(recno) } );

		if( driver != null ){

			// A null name sends RECX instead of RECS.
			if( name != null ){
				nRet = driver.comout("/{RECS "+name+" "+recno+"}/");

			}else{
				nRet = driver.comout("/{RECX}/");

			}
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 51, 2
	                , new Object[]{ toStr(name)
	                    			,toStr(recno)
									,toStr(nRet) } );
		}

		return nRet;
	}

	public int VrSetRecord( String recordName, int recno, String[] fieldName
				, int[] recno2 ){
		int nRet = 0;
		// Both arrays go into the command in bracket form; for example ("R", 3, {"A","B"}, {1,2})
		// sends "/{RECS R 3 [A|B] [1|2]}/".
		String field = toStr( fieldName );
		String rec = toStr( recno2 );

		if(isDebugMode(9))
			debugPrint( 47, 9
					, new Object[]{ toStr(recordName)
 									,toStr(recno)
 									,field
 									,rec } );

		if( driver != null ){

			if( recordName != null ){
				nRet = driver.comout("/{RECS "+recordName+" "+recno+" "+field+" "+rec+"}/");

			}else{
				nRet = driver.comout("/{RECX}/");

			}
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 50, 2
	                , new Object[]{ toStr(recordName)
	                    			,toStr(recno)
	                    			,field
	                    			,rec
									,toStr(nRet) } );
		}
		
		// 戻り値に応じてレコード途中終端の制御または準備を行う
		if( nRet == -133 ){
			// A -133 result starts the midway record-end control. Any other result, with a driver
			// present, only prepares the last-record info for the next call.
			endOfRecMidControl(recordName, recno, fieldName);
		}else if( driver != null ){
			endOfRecMidPrepare(recordName, recno, nRet);
		}

		return nRet;

	}


	/**
	 * [概 要] 項目単位のスペースチェックを行う。
	 * @param Field 項目名
	 * @return 0  : 正常終了
	 *          < 0 : エラー
	 * [関 数] VrCheckSpace
	 */
	public int VrCheckSpace( String Field ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 10, 9
					, new Object[]{ toStr(Field) } );

		if( driver != null ){
			nRet = driver.comout("/{CHKS "+Field+"}/");

		}

		dispDebugInf();

		if(isDebugMode(2)){
	        debugPrint( 8, 2
	                , new Object[]{ toStr(Field)
									,toStr(nRet)} );
	    }

		return nRet;
	}

	public int VrCheckSpace( String Field, String[] data, int[] kankaku ){
		int nRet = 0;
		// The data and spacing arrays are embedded in the same bracket format as VrSetRecord.
		String datas = toStr( data );
		String kakus = toStr( kankaku );

		if(isDebugMode(9))
			debugPrint( 9, 9
					, new Object[]{ toStr(Field)
									,datas
									,toStr(kakus) } );

		if( driver != null ){
			nRet = driver.comout("/{CHKS "+Field+" "+datas+" "+kakus+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 7, 2
	                , new Object[]{ toStr(Field)
	                    			,datas
	                    			,toStr(kakus)
									,toStr(nRet)} );
	    }

		return nRet;
	}

	public int VrAbortDoc(){

		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 3, 9, null );

		if( driver != null ){
			nRet = driver.comout("/{ABORT}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 1, 2, new Object[]{ toStr(nRet) } );

		return nRet;
	}

	public int VrTestPalette(){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 65, 9, null );

		if( driver != null ){
			nRet = driver.comout("/{TPAL}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 68, 2, new Object[]{ toStr(nRet) });

		return nRet;
	}

	public int VrSetSpoolFileName( String fileName ){
	    return VrSetSpoolFileName2( fileName );
	}

	public int VrSetSpoolFileName2( String fileName ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 51, 9
					, new Object[]{ toStr(fileName) } );

		if( driver != null ){
			nRet = driver.comout("/{SPF2 "+fileName+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 54, 2
	                , new Object[]{ toStr(fileName)
	                    			,toStr(nRet)} );

		return nRet;
	}

    public int VrSetSpoolStream(OutputStream out) {

        int nRet = 0;

        // out must be non-null whenever debug levels 9 or 2 are on, since its class name is
        // traced.
        if (this.isDebugMode(9))
            debugPrint(53, 9
                    , new Object[] { out.getClass().getName() });

        if (this.driver != null) {
            nRet = driver.setSpoolStream(out);
        }

        dispDebugInf();

        if (this.isDebugMode(2))
            debugPrint(56, 2
                    , new Object[] { toStr(out.getClass().getName()),
                    		toStr(nRet) });

        return nRet;
    }

	public int VrSetDocName( String fileName ){
	    return VrSetDocName2( fileName );
	}

	public int VrSetDocName2( String fileName ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 33, 9
					, new Object[]{ toStr(fileName) } );

		if( driver != null ){
			nRet = driver.comout("/{SDN2 "+fileName+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 36, 2
					, new Object[]{ toStr(fileName)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrGetManageNum(){
	    int nRet = 0;

	    if(isDebugMode(9))
	        debugPrint( 17, 9, null );

		// Returns -1 without a driver; unlike most methods, it does not call dispDebugInf.
		if( driver != null ){
		    nRet = driver.comout("/{GMNG}/");
		}else{
		    nRet = -1;
		}

	    if(isDebugMode(2))
	        debugPrint(15, 2
	        				, new Object[]{ toStr(nRet) });

	    return nRet;
	}

	public int VrSetOutputPrinter( String destNo, int emrgNo ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 39, 9
					, new Object[]{ toStr(destNo)
									,toStr(emrgNo) } );

		if( driver != null ){
			nRet = driver.comout("/{SOTP "+destNo+","+emrgNo+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
		        debugPrint( 42, 2
		                , new Object[]{ toStr(destNo)
		                    			,toStr(emrgNo)
										,toStr(nRet) } );

		return nRet;
	}

	public int VrSetOutputVPrinter( String available ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 40, 9
					, new Object[]{ toStr(available) } );

		if( driver != null ){
			nRet = driver.comout("/{SOVP "+available+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
		        debugPrint( 43, 2
		                , new Object[]{ toStr(available)
		                    			,toStr(nRet)} );

		return nRet;
	}

	public int VrSetOutputVPrinter2( String available ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 41, 9
					, new Object[]{ toStr(available) } );

		if( driver != null ){
			nRet = driver.comout("/{SOV2 "+available+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
		        debugPrint( 44, 2
		                , new Object[]{ toStr(available)
		                    			,toStr(nRet)} );

		return nRet;
	}

	public int VrSetServerName( String fileName ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 49, 9
					, new Object[]{ toStr(fileName) } );

		if( driver != null ){
			nRet = driver.comout("/{SSVN "+fileName+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 52, 2
					, new Object[]{ toStr(fileName)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrSetDocumentSaveMode( int setting, int docNum, String dirName, int ext ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 34, 9
					, new Object[]{ toStr(setting)
									,toStr(docNum)
									,toStr(dirName)
									,toStr(ext) } );

		if( driver != null ){
			nRet = driver.comout("/{DSVM "+setting+","+docNum+","+dirName+","+ext+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 37, 2
					, new Object[]{ toStr(setting)
									,toStr(docNum)
									,toStr(dirName)
									,toStr(ext)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrSetUseReportDirector( int use ){
	    int nRet = 0;

        if (this.isDebugMode(9))
            debugPrint(57, 9,
                    new Object[] { toStr(use) });

        if (this.driver != null) {
            nRet = driver.comout("/{USRD " + use + "}/");
        }

        this.dispDebugInf();

        if (this.isDebugMode(2))
            debugPrint(60, 2,
                    new Object[] { toStr(use), toStr(nRet) });

	    return nRet;
	}

	public int VrSetUserName( String name ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 58, 9, new Object[]{ toStr(name) } );

		if( driver != null ){
			nRet = driver.comout("/{USRN "+name+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 61, 2, new Object[]{ toStr(name), toStr(nRet) });

	    return nRet;
	}

	public int VrSetComputerName( String fileName ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 31, 9
					, new Object[]{ toStr(fileName) } );

		if( driver != null ){
			nRet = driver.comout("/{CMPN "+fileName+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 34, 2	
					, new Object[]{ toStr(fileName)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrEndDoc(){
		int nRet = 0;

		if(isDebugMode(9))
	        debugPrint( 13, 9, null );

		if( driver != null ){
			nRet = driver.comout("/{ENDDOC}/");
		}

		dispDebugInf();
		if(isDebugMode(2))
	        debugPrint( 11, 2, new Object[]{ toStr(nRet) } );

		return nRet;
	}

	public int VrSetCSVFileName( String fileName, int from, int to ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 32, 9
					, new Object[]{ toStr(fileName)
									,toStr(from)
									,toStr(to) } );

		if( driver != null ){

			// The file name is sent twice: first as SPF2, then with the page range in CSVF. Only
			// the CSVF result is returned.
			driver.comout("/{SPF2 "+fileName+"}/");

			nRet = driver.comout("/{CSVF "+fileName+" "+from+" "+to+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 35, 2, new Object[]{ toStr(fileName)
									,toStr(from)
									,toStr(to)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrSetDuplex( int mode, int bind ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 35, 9
					, new Object[]{ toStr(mode), toStr(bind) } );

		if( driver != null ){

			nRet = driver.comout("/{DUPL "+mode+","+bind+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 38, 2
					, new Object[]{ toStr(mode)
									,toStr(bind)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrSetTray( int no ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 56, 9
					, new Object[]{ toStr(no) } );

		if( driver != null ){

			nRet = driver.comout("/{TRAY "+no+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 59, 2
					, new Object[]{ toStr(no)
									,toStr(nRet)} );

		return nRet;
	}

	public int VrSetOutputBin( int no ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 38, 9
					, new Object[]{ toStr(no) } );

		if( driver != null ){

			nRet = driver.comout("/{OBIN "+no+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 41, 2
					, new Object[]{ toStr(no)
									,toStr(nRet) } );

		return nRet;
	}

	public int VrSetStaple( int type ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 54, 9
					, new Object[]{ toStr(type) } );

		if( driver != null ){

			nRet = driver.comout("/{STAP "+type+"}/");

		}

		dispDebugInf();

		if(isDebugMode(2))
			debugPrint( 57, 2, new Object[]{ toStr(type), toStr(nRet) });

		return nRet;
	}

	public int VrSetSort( int sort ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 50, 9
					, new Object[]{ toStr(sort) } );

		if( driver != null ){

			nRet = driver.comout("/{SORT "+sort+"}/");

		}

		dispDebugInf();

		if(isDebugMode(2))
			debugPrint( 53, 2, new Object[]{ toStr(sort), toStr(nRet) });

		return nRet;
	}

	public int VrSetPunch( int punch ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 46, 9
					, new Object[]{ toStr(punch) } );

		if( driver != null ){

			nRet = driver.comout("/{PNCH "+punch+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 49, 2, new Object[]{ toStr(punch), toStr(nRet) });

		return nRet;
	}

	public int VrSetMachineKind( int machine ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 37, 9
					, new Object[]{ toStr(machine) } );

		if( driver != null ){
			nRet = driver.comout("/{MCKD "+machine+"}/");


		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 40, 2
					, new Object[]{ toStr(machine), toStr(nRet) });

		return nRet;
	}

	public int VrSetPrinterKind( int printer ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 45, 9
					, new Object[]{ toStr(printer) } );

		if( driver != null ){

			nRet = driver.comout("/{STPK "+printer+"}/");

		}

		dispDebugInf();
		if(isDebugMode(2))
			debugPrint( 48, 2
					, new Object[]{ toStr(printer), toStr(nRet) });

		return nRet;
	}

	public int VrSetPrinterGroup( String group ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 44, 9
					, new Object[]{ toStr(group) } );

		if( driver != null ){

			nRet = driver.comout("/{STPG "+group+"}/");

		}

		dispDebugInf();

		if(isDebugMode(2))
			debugPrint( 47, 2, new Object[]{ toStr(group), toStr(nRet) });

		return nRet;
	}

	public int VrPreLoadForm( String fileName, int junle ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 24, 9
					, new Object[]{ toStr(fileName)
									,toStr(junle) } );

		if( driver != null ){

			nRet = driver.comout("/{PLDF "+fileName+","+junle+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 27, 2
	                , new Object[]{ toStr(fileName)
	                    			,toStr(junle)
									,toStr(nRet)} );
		}

		return nRet;
	}

	public int VrSetChartData( int type, Hashtable hash ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 30, 9, new Object[]{ toStr(type)
									,toStr(hash) } );

		if( driver != null ){
			// Builds "type,\"key\",\"value\",..." with embedded quotes doubled; for example type 1
			// with a→x"y sends /{CTDT 1,"a","x""y"}/. Pair order follows Hashtable enumeration,
			// and keys and values must be Strings.
			StringBuilder sb = new StringBuilder();
			sb.append(type);
			for( Enumeration keys = hash.keys(); keys.hasMoreElements(); ){
				
				String key = (String)keys.nextElement();
				String val = (String)hash.get(key);
				
				sb.append(",");
				sb.append("\"");
				sb.append(doubleQuotationMark(key));
				sb.append("\"");
				sb.append(",");
				sb.append("\"");
				sb.append(doubleQuotationMark((val == null) ? "" : val));
				sb.append("\"");
			}
			nRet = driver.comout("/{CTDT "+sb.toString()+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 33, 2
	                , new Object[]{ toStr(type)
	                    			,toStr(hash)
									,toStr(nRet) } );
		}
		return nRet;
	}

	public int VrSetChartRefData( int type, Map<String,String> attrs ){
		int nRet = 0;

		if(isDebugMode(9))
			debugPrint( 69, 9
					, new Object[]{ toStr(type)
									,toStr(attrs) } );

		if( driver != null ){
			// Same layout as VrSetChartData but sent as CTRD; pair order follows the map's key
			// set, and a null value becomes "".
			StringBuilder sb = new StringBuilder();
			sb.append(type);
			Set<String> keys = attrs.keySet();
			
			for( Iterator<String> i = keys.iterator(); i.hasNext(); ){
				
				String key = i.next();
				String val = attrs.get(key);
				
				sb.append(",");
				sb.append("\"");
				sb.append(doubleQuotationMark(key));
				sb.append("\"");
				sb.append(",");
				sb.append("\"");
				sb.append(doubleQuotationMark((val == null) ? "" : val));
				sb.append("\"");
			}
			nRet = driver.comout("/{CTRD "+sb.toString()+"}/");
		}

		dispDebugInf();
		if(isDebugMode(2)){
	        debugPrint( 74, 2
	                , new Object[]{ toStr(type)
	                    			,toStr(attrs)
	                				,toStr(nRet)
	                				 } );
		}
		return nRet;
	}

    /**
     * Doubles each '"': for a"b, the first match appends `a"`, then an extra `"`, then the rest,
     * giving a""b. Strings without quotes are returned unchanged.
     */
    private static String doubleQuotationMark(String s) {

        String result = s;

        // ダブルクォートがあるとき
        if (s.indexOf('"') >= 0) {

            StringBuilder buff = new StringBuilder();

            // ダブルクォートを二重にした文字列を生成する
            int pos = 0;
            int pos2;
            while ((pos2 = s.indexOf('"', pos)) >= 0) {
                buff.append(s.substring(pos, pos2 + 1));
                buff.append("\"");
                pos = pos2 + 1;
            }
            buff.append(s.substring(pos));

            result = buff.toString();
        }

        return result;
    }

	public void setAttributeManager( FieldObject attributeManager ){
		// These pass-throughs require a driver.
		driver.setAttributeManager( attributeManager );
	}

	public FieldObject getAttributeManager(){
		return driver.getAttributeManager();
	}

	/**
	 * 属性変更のグローバル変数を適用する
	 */
	public void applyGlobalVariables(){
		driver.applyGlobalVariables();
	}

	public boolean isNullOutput(){
		return driver.isNullOutput();
	}

	public boolean useDynamicAttribute(){
		return fUseDynamicAttribute;
	}

	public String getErrorString( int errCode ) {
		return global.debug.getErrorString( errCode, global.locale,false,null);
	}
	
	public String getErrorString( int errCode,Object[] msgargs ) {
		return global.debug.getErrorString( errCode, global.locale,false,msgargs);
	}
	

	// ----------------------------------------------------------------------

	/**
	 * PrintDriverWrapper を取得する。
	 * @return PrintDriverWrapper
	 */
	public PrintDriverWrapper getDataController(){
		return dataController;
	}

	/**
	 * PrintDriverWrapper を設定する。
	 * @param con PrintDriverWrapper
	 */
	public void setDataController( PrintDriverWrapper con ){
		dataController = con;
	}

	public void setGlobalReturnCode( int code, boolean force ){
		// A set code sticks: without force, a non-zero code is not replaced. For example, after
		// -5, setGlobalReturnCode(-10, false) keeps -5.
		if( global.GlobalReturnCode == 0 || force ){
			global.GlobalReturnCode = code;
		}
	}

	/**
	 * レコード終端処理
	 */
	public int endOfRecord( String recordName ){
		// EORD 0 and then, if it succeeds, EORD 1; EORM 1 is sent either way, but the EORD result
		// is returned. The driver is dereferenced afterwards to clear the last-record info, so a
		// driver is required.
		int nRet = 0;

		if(isDebugMode(9)){
		    debugPrint( "endOfRecord()", 9 );
		}

		if( driver != null){
			nRet = driver.comout("/{EORD 0 "+recordName+"}/");

			if( nRet >= 0 ){
				nRet = driver.comout("/{EORD 1 "+recordName+"}/");
			}

			driver.comout("/{EORM 1}/");
		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfRecord() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		// 通常の処理が全て終わったらlastRecInfoを初期化する。
		driver.getAttrFormulaManager().getLastRecInfo().clear();

		return nRet;
	}

	/**
	 * サブフォーム終端処理
	 * サブフォームの終端処理を行う。
	 */
	public int endOfSubForm( String subformName ){
		// Two-phase EOSF 0 and EOSF 1; the second runs only if the first returns 0 or more.
		int nRet = 0;

		if(isDebugMode(9)){
		    debugPrint( "endOfSubForm()", 9 );
		}

		if( driver != null){
			nRet = driver.comout("/{EOSF 0 "+subformName+"}/");

			if( nRet >= 0 ){
				nRet = driver.comout("/{EOSF 1 "+subformName+"}/");
			}
		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfSubForm() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		return nRet;
	}

	/**
	 * フォーム終端処理
	 * フォームの終端処理を行う
	 */
	public int endOfForm(){
		// Two-phase EOFM 0 and EOFM 1.
		int nRet = 0;

		if(isDebugMode(9)){
		    debugPrint( "endOfForm()", 9 );
		}

		if( driver != null ){
			nRet = driver.comout("/{EOFM 0}/");

			if( nRet >=0 ){
				nRet = driver.comout("/{EOFM 1}/");
			}
		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfForm() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		return nRet;
	}

	/**
	 * ページ終端処理
	 * ページの終端処理を行う
	 */
	public int endOfPage(){
		// Two-phase EOPG 0 and EOPG 1; VrEndPage depends on this result.
		int nRet = 0;

		if(isDebugMode(9)){
		    debugPrint( "endOfPage()", 9 );
		}

		if( driver != null ){
			nRet = driver.comout("/{EOPG 0}/");

			if( nRet >=0 ){
				nRet = driver.comout("/{EOPG 1}/");
			}
		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfPage() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		return nRet;
	}

	/**
	 * フォームコピー終端処理
	 * フォームコピーの終端処理を行う。
	 */
	public int endOfFormCopy( String formCopyName ){
		int nRet = 0;

		if(isDebugMode(9)){
		    debugPrint( "endOfFormCopy()", 9 );
		}

		if( driver != null ){

			// rdwrapper使わない場合。
			if(!driver.fromRD){
				// When the driver is not marked fromRD, two-phase EOFC commands are sent;
				// otherwise the stored text is replayed instead.
				nRet = driver.comout("/{EOFC 0 "+formCopyName+"}/");

				if( nRet >=0 ){
					nRet = driver.comout("/{EOFC 1 "+formCopyName+"}/");
				}

			// rdwrapperで処理する場合
			}else{
				// 格納していたテキストを出力する。
				nRet = executeStoredComouts();
			}
		}

		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfFormCopy() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		return nRet;
	}
	
	
	/**
	 * Attribute式評価のエラーで停止する場合
	 * Exception化する。
	 */
	protected void checkAttrFormulaErrorStop(){
		this.checkAttrFormulaErrorStop(null);
	}
	
	/**
	 * Attribute式評価のエラーで停止する場合
	 * Exception化する。
	 * 
	 * @param nParamErrorCode エラーコード (null の場合は直前のリターンコード)
	 */
	protected void checkAttrFormulaErrorStop( Integer nParamErrorCode ){
		// Uses the explicit code when given, else the global one. A stop error is stored globally
		// and thrown as FormulaException, which must be unchecked because no throws clause
		// declares it.
		int errorCode = ( nParamErrorCode != null ? nParamErrorCode.intValue() : global.GlobalReturnCode );
		if( FormulaDef.isFormulaStopError(errorCode) ){
			global.GlobalReturnCode = errorCode;
			throw new FormulaException(errorCode,"Attribute Formula Error Stop.");
		}
	}

	public int executeAttrFormulaChanges( String cmd, String name, int valueNum, String value ){
		int nRet = 0;

		if( driver != null ){
			AttrFormulaManager afM = driver.getAttrFormulaManager();
			String sEOFRinfo = "";
			try{
				String parentNm = afM.getEOFRparentNm();
				Integer parentNo = afM.getEOFRrecNo();
				// The frame parent suffix is added only when both name and number are present; a
				// lookup exception is logged and the suffix is left out. For example ("C", "F", 2,
				// "v") with parent P/5 sends "/{C F 2 v P 5}/".
				if(parentNm!=null && parentNo!=null){
					sEOFRinfo = " "+parentNm+" "+parentNo.toString();
				}
			}catch(Exception e){
				if(isDebugMode(1)){
					debugPrint(e, 1);
				}
			}
			nRet = driver.comout("/{"+cmd+" "+name+" "+valueNum+" "+value+sEOFRinfo+"}/");
		}

		dispDebugInf();

		return nRet;
	}

	/**
	 * UnicodeCharacterオブジェクトを返す。
	 *
	 * @return UnicodeCharacterオブジェクト
	 */
	public UnicodeCharacter getUnicodeCharacter(){
		return global.unicodeCharacter;
	}

	public int executeStoredComouts(){

		AttrFormulaManager afM = driver.getAttrFormulaManager();
		// The running flag is set only while the stored text is replayed and is cleared afterwards
		// even on failure, because the catch does not rethrow.
		afM.setRunningStoredComouts(true);
		try{
			// driver の AttributeFormulaManager クラスの中に貯めていたテキストを
			// 全部取り出す。
			List textlist = afM.getStoredComouts();

			if(textlist != null){
				// 貯めていたテキストを現在の driver のページに出力する。
				int size = textlist.size();
				for(int i=0; i<size; i++){
					String text = (String)textlist.get(i);
					driver.comout(text);
				}
				// The list is cleared only after a full replay; if a comout throws, the remaining
				// text stays stored.
				textlist.clear();
			}

		}catch(Exception e){
			if(isDebugMode(1)){
				debugPrint(e, 1);
			}
			setGlobalReturnCode(-65, true);
		}

		afM.setRunningStoredComouts(false);

		// Returns the global code, not any comout result, so an earlier sticky error is returned
		// here too.
		return global.GlobalReturnCode;
	}


	// ---------------------------------------------------------------------
	// レコード変更時にマージンを超える場合の制御方法を決定する。
	private void endOfRecMidControl( String newRecName, int newRecNo, String[] newRecValues ){
		AttrFormulaManager afM = driver.getAttrFormulaManager();
		try{
			FormInfo curForm = (FormInfo)afM.getCurForm();
			LastRecordInfo lastInfo = afM.getLastRecInfo();
			Integer prevRecNo = lastInfo.getMode();

			// A record counts as newly extended when its number is in extend mode and the previous
			// one, if any, is not. Both values are taken before accumulateMode records the new
			// number.
			boolean toBeExtended = afM.isRecordExtendMode(newRecNo)
											&& ( prevRecNo==null || !afM.isRecordExtendMode(prevRecNo) );
			boolean prevExNoPut = afM.isRecordAreaNoCheckExtendMode(newRecNo);

			lastInfo.accumulateMode(newRecNo);
			afM.setLastRecInfo(lastInfo);

			//////////////////////////////////////////////////////////////////
			// 通常マージン関連処理
			//////////////////////////////////////////////////////////////////
			int newRecPutCnt = curForm.nRecordPutCount;
			// Three cases. At the last linked row, the previous record is ended (reason "1"). On a
			// new extension, the record is ended when the previous one was a no-check area or the
			// data exceeds more than space (reason such as "2[true,false]"). Otherwise it is ended
			// when the subform check answers false (reason "3").
			if(afM.judgeAlnkLastRow(newRecPutCnt)){
				// 最終行と判定された場合、直前のレコード情報で途中終端処理を行う。
				this.endOfRecordInMidAlnk(lastInfo.getName(), lastInfo.getNo(), Integer.toString(1));

			}else if(toBeExtended){
				boolean isValueOverOnly = afM.checkSpaceVsData(newRecValues);
				if(prevExNoPut || !isValueOverOnly){
					String reason = Integer.toString(2)
							+ "["+Boolean.toString(prevExNoPut)+","
									+Boolean.toString(isValueOverOnly)+"]";
					this.endOfRecordInMidAlnk(newRecName, newRecPutCnt, reason);
				}

			}else{
				Boolean ans = afM.getOperator().checkSpaceWillOutOfSubf(newRecValues);
				if(ans != null && !ans.booleanValue()){
					this.endOfRecordInMidAlnk(newRecName, newRecPutCnt, Integer.toString(3));
				}
			}

			//////////////////////////////////////////////////////////////////
			// 通常マージン関連処理の後続処理
			//////////////////////////////////////////////////////////////////
			lastInfo.setCurNo(newRecPutCnt);
		}catch(Exception e){
			// Failures are only logged unless scriptErrorMode is 2 or more, which forces -65.
			afM.outLog("  ***** endOfRecMidControl error. describe=[{0}]", 1
						 , new Object[]{AttrFormulaManager.outException(e)});
			if(afM.getProps().traceException){
				afM.outLog(e, 1);
			}
			if(afM.getProps().scriptErrorMode>=2){
				setGlobalReturnCode(-65, true);
			}
		}
	}

	// ---------------------------------------------------------------------
	private void endOfRecMidPrepare( String newRecName, int newRecNo, int lastRetCode ){
		AttrFormulaManager afM = driver.getAttrFormulaManager();
		try{
			FormInfo curForm = (FormInfo)afM.getCurForm();

			boolean toBeExtended = afM.isRecordExtendMode(newRecNo);

			//lastInfo初期化処理。
			if(!toBeExtended){
				// Outside extend mode the last-record info is cleared (argument false); in extend
				// mode it stores the put count, name and return code for the next
				// endOfRecMidControl.
				afM.getLastRecInfo().clear(false);

			}else{
				afM.getLastRecInfo()
					.setAll(curForm.nRecordPutCount, newRecName, lastRetCode, null);
			}
		}catch(Exception e){
			afM.outLog("  ***** endOfRecMidPrepare error. describe=[{0}]", 1
						 , new Object[]{AttrFormulaManager.outException(e)});
			if(afM.getProps().traceException){
				afM.outLog(e, 1);
			}
			if(afM.getProps().scriptErrorMode>=2){
				setGlobalReturnCode(-65, true);
			}
		}
	}

	// ---------------------------------------------------------------------
	/**
	 * レコード途中終端処理
	 * 制御記号を出力した後、レコードの終端処理を行う。
	 */
	private int endOfRecordInMidAlnk( String recordName, Integer recordNo, String reason ){
		int nRet = 0;
		if(isDebugMode(9)){
			debugPrint( "endOfRecordInMidAlnk("+recordNo+")", 9);
		}

		if( driver != null){
			// The marker text goes inside EORM 0 before the two EORD commands; for record 4 with
			// reason "3" this sends "/{EORM 0 4 #InMidAlnk(3)# }/".
			String linecom = " #InMidAlnk("+reason+")#";

			// 制御記号を出力し、フィールド開始をわかるようにしてから、
			// 続いて endOfRecord を実行する。
			driver.comout("/{EORM 0 "+recordNo.toString()+linecom+" }/");

			nRet = driver.comout("/{EORD 0 "+recordName+"}/");

			if( nRet >= 0 ){
				nRet = driver.comout("/{EORD 1 "+recordName+"}/");
			}

		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfRecordInMidAlnk("+recordNo+") = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		// Clearing the mode means the next endOfRecMidControl sees no previous record number.
		driver.getAttrFormulaManager().getLastRecInfo().setMode(null);

		return nRet;
	}
	

	/**
	 * フレーム終端処理
	 * フレームに格納された帳票項目をスプールへ出力する。
	 */
	public int endOfFrame(){
		// The manager is fetched before the null check, so a driver is required.
		AttrFormulaManager afM = driver.getAttrFormulaManager();
		int nRet = 0;
		if(isDebugMode(9)){
		    debugPrint( "endOfFrame()", 9 );
		}
		if( driver != null ){
			// Without fromRD, two-phase EOFR commands are sent; with it, the text stored for frame
			// end is replayed instead.
			if(!driver.fromRD){
				nRet = driver.comout("/{EOFR 0}/");
				if( nRet >=0 ){
					nRet = driver.comout("/{EOFR 1}/");
				}
			}else{
				// rdwrapper使用時はafmに溜まっているテキストを出力する。
				nRet = executeStoredComouts4eofr();
			}

			// 残っていたら削除
			if(afM.getStoredComouts4eofr(true) != null){
				// All three frame lists are emptied after either path, so text stored for one
				// frame is not sent again with the next.
				afM.getStoredComouts4eofr(true).clear();
			}
			
			if(afM.getRstComouts4eofr(true) != null){
				afM.getRstComouts4eofr(true).clear();
			}
			
			if( afM.getRecFrames(true) != null ){
				afM.getRecFrames(true).clear();
			}
		}
		dispDebugInf();

		if(isDebugMode(2)){
			debugPrint( "endOfFrame() = [{0}]", 2
							, new Object[]{toStr(nRet)} );
		}

		return nRet;
	}

	/**
	 * フレーム終端用に蓄積されたテキストを出力する。
	 * @return 直前のリターンコード
	 */
	public int executeStoredComouts4eofr(){

		AttrFormulaManager afM = driver.getAttrFormulaManager();
		// Unlike executeStoredComouts, the list is not cleared here; endOfFrame clears it. The
		// EOFR flag is reset even after a failure.
		afM.setRunningEOFR(true);
		try{
			// driver の AttributeFormulaManager クラスの中に貯めていたテキストを
			// 全部取り出す。
			List textlist = afM.getStoredComouts4eofr(true);

			if(textlist != null){
				// 貯めていたテキストを現在の driver のページに出力する。
				int size = textlist.size();
				for(int i=0; i<size; i++){
					String text = (String)textlist.get(i);
					driver.comout(text);
				}
			}

		}catch(Exception e){
			if(isDebugMode(1)){
				debugPrint(e, 1);
			}
			setGlobalReturnCode(-65, true);
		}

		afM.setRunningEOFR(false);

		return global.GlobalReturnCode;
	}

	public void setItemOrder(List<String> orderList) {
		// Ignored without a driver.
		if(driver!=null) {
			driver.setItemOrder(orderList);

		}
	}

	/**
	 * ClusteredStringBuilderオブジェクトを返す。
	 *
	 * @return ClusteredStringBuilderオブジェクト
	 */
	public ClusteredStringBuilder getClusteredStringBuilder() {
		return global.clusteredStringBuilder;
	}
	
	/**
	 * 出力ドライバがメタデータを要求しているかを判定する。
	 * @return 出力ドライバ未生成の場合は false
	 */
	public boolean isMetaMode(){
		
		// False without a driver; otherwise the driver decides.
		if( this.driver != null ){	
			return this.driver.ifRequestsMetaData();
		}
		return false;
	}

}
