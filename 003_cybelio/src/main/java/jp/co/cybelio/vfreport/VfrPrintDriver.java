package jp.co.cybelio.vfreport;
import java.io.File;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

public abstract class VfrPrintDriver extends VfrPrintOperator
{
	private static class LayerComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int result = 0;
			
			//両方がAbstractBasicPropertiesの場合のみレイヤー順で比較する
			//片方だけの場合はAbstractBasicPropertiesの方を前にする
			
			if ((o1 instanceof AbstractBasicProperties) && (o2 instanceof AbstractBasicProperties)) {
				// Both operands are AbstractBasicProperties here, so a lower layerOrder sorts
				// first; the subtraction assumes layer orders small enough that the difference
				// cannot overflow int.
				result = ((AbstractBasicProperties) o1).layerOrder - ((AbstractBasicProperties)o2).layerOrder;
			} else {
				// Mixed pair: the AbstractBasicProperties side sorts first. If neither side is
				// one, result stays 0 and the two compare equal.
				if (o1 instanceof AbstractBasicProperties) result = -1;
				if (o2 instanceof AbstractBasicProperties) result = 1; 
			}
			
			return result;
			
		}
	}
	
	public static final String cvsid = "$Revision: 8.75 $";
	//デフォルトの取り除きパス文字
	protected static final String PATH_DEFAULT_PROHIBITED_CHARS = "\\/:*?\"<>|";

	protected MonoByteCharacter SingleByteCharacter;
	protected MultiByteCharacter DoubleByteCharacter;
	protected UnicodeCharacter UnicodeCharacter;
	
	private VfrPrinter fPrinter;
	private VfrSpooler fSpooler;
	private DriverProperties fProps;
	private FileProperties fFileProps;
	private DriverSoftFontManager fFontManager;
	protected Vector fGraphics; //アプリからのグラフィックデータ保持
	protected Debug fDebug;
	
	private Hashtable fDownloadFiles;
	private boolean fOnInit; 
	protected FaxPressClient fFaxPressClient;
	
	private SoftFontTable[] fCacheTable;
	
	/*== JOB ========================================================*/
	//現在の描画対象レイヤ(-1は指定なし)
	protected int fCurrentLayer = -1;
	
	//出力しない(禁止する)レイヤを記憶するリスト
	protected ArrayList<Integer> fProhibitLayers;
	
	//ｿﾌﾄﾌｫﾝﾄ・ﾌｫﾝﾄが見つからない場合に該当ｺｰﾄﾞで置き換えられる文字
	private int fSoftFontFailReplaceChar1 = ' ';
	private int fSoftFontFailReplaceChar2 = 0x3000;
	
	//パターンファイル作成モードかどうか
	private boolean fCreatePatternFile;
	
	private boolean fEnablePJL = false;
	
	//0:グラフィック出力なし 1:データにより判定 2:常にグラフィック出力
	int fGraphicMode = 1;
	
	protected XmlGraphicDriver fGraphicDriver;
	
	private boolean fUseDynamicAttribute = false;
	
	private int fAnk3Kanji2Mode;
	private boolean fAnk3Kanji2SoftFont = true; //(ｿﾌﾄﾌｫﾝﾄ)ANK3KANJI2の外字を表示するなら、trueのまま、そうでないならfalse
	private boolean fAnk3Kanji2Correct;
	
	private Object formeAccess;
	
	private double minFreeWidth;
	private double maxFreeWidth;
	private double minFreeHeight;
	private double maxFreeHeight;
	
	//SOFTFONTのシステムフォントへの置換モードの設定
	private int fCommonPageCompatibility;
	private String fPathProhibitedChars;
	private int fReduceMode;
	
	protected HashMap<File,Integer> fBmpResolutionMap;
	
	public int SkipEmptyData = 0;
	
	//解析途中にチャートを読んだか
	private boolean chartLoaded;
	//バーコード四角化モード
	protected boolean fBarcodeByRect;
	private boolean fReduceFixedImage;
	
	private static Comparator comp = new LayerComparator();
	
	protected FormInfoAccess fForm;
	
	private int fPrintedPage;
	private int fDuplexMode;
	private boolean fPaperEjected = false;
	private int fProcessingPage = 1;
	
	private String[] zenFontNames;
	private String[] hanFontNames;
	private AlternativeFontHandler altFonts;
	private int displayType;
	private Object chartGraphicDriver;
	private String[] colorPalette;
	private HashMap<String,String> existFontNames;
	private Locale fontLocale;
	public ClusteredStringBuilder clusteredStringBuilder;
	protected boolean prepareDA;
	private HashMap<String, Reference<BitmapImage>> bmpDataStock;
	private double fixedImageRatioX = 1.0;
	private double fixedImageRatioY = 1.0;
	public boolean isPrinting;
	public double[] maskOffsetForGraphic;
	public boolean fReportFontMissing;
	public boolean fVisibleCompatible;
	protected LineData dummyLine;
	protected BoxData dummyBox;
	protected TextData dummyText;
	
	private Position fSoftFontOffset;
	protected boolean fIfSuspendingPaper = false;
	protected boolean fIfAssumeDuplexMode = false;
	CommonGraphics g;
	private PDFLayerManager pdfLayerManager;
	
	@Override
	public final void initialize(VfrPrinter printer, VfrSpooler spooler, FileProperties props, boolean fLoadedOnInit, Debug fDebug) throws Exception
	{
		this.SingleByteCharacter = printer.getSingleByteCharacter();
		this.DoubleByteCharacter = printer.getDoubleByteCharacter();
		this.UnicodeCharacter = printer.getUnicodeCharacter();
		
		this.fPrinter = printer;
		this.fSpooler = spooler;
		this.fFileProps = props;
		
		this.fProhibitLayers = new ArrayList<Integer>();
		this.fProps = new DriverProperties(props);
		this.fFontManager = new DriverSoftFontManager(this);
		
		this.fDebug = this.fPrinter.getDebug();
		this.fDownloadFiles = new Hashtable();
		this.fOnInit = fLoadedOnInit;
		
		FileProperties sysProps = printer.getMainProperties();
		String tmp1 = sysProps.getProperty("SoftFont.FailReplaceChar1", "");
		// Only the first code point of the setting is used, so "AB" gives 'A'. An empty or absent
		// setting keeps the default: a space for the first character, U+3000 (ideographic space)
		// for the second.
		if (tmp1.length() > 0) this.fSoftFontFailReplaceChar1 = tmp1.codePointAt(0);
		tmp1 = sysProps.getProperty("SoftFont.FailReplaceChar2", "");
		if (tmp1.length() > 0) this.fSoftFontFailReplaceChar2 = tmp1.codePointAt(0);
		
		fReportFontMissing = sysProps.getProperty("Font.ReportMissing", false);
		altFonts = new AlternativeFontHandler(sysProps, props);
		
		// The map exists only when ImageField.VariableResolution is true. Otherwise it is null,
		// and users must check for null.
		fBmpResolutionMap = sysProps.getProperty("ImageField", "VariableResolution", false) ? new HashMap<File,Integer>() : null ;
		
		// initPrinter runs before the fax client lookup and the graphic-mode choice, so subclass
		// overrides of canPrintGraphics and forceGraphic can depend on state it sets up.
		initPrinter(fSpooler, this.fProps);
		
		this.fFaxPressClient = FaxPressClient.getFaxPressClient(this.fProps, this.fDebug, this.SingleByteCharacter, this.DoubleByteCharacter);
		// A fax client fixes the spooler output to 3.
		if (fFaxPressClient != null) spooler.fixOutput(3);
		
		// fGraphicMode becomes 0 without graphics support, 2 when graphics are forced, and 1
		// otherwise, where each item's data decides (see useOldMethod).
		if (canPrintGraphics()) {
			if (forceGraphic()) {
				this.fGraphicMode = 2;
			} else {
					this.fGraphicMode = 1;
			}
		} else {
			this.fGraphicMode = 0;
		}
			
		this.fEnablePJL = this.fProps.getProperty("EnableSetPJL", false);
		//Default.FieldWidthが数値でなければ例外となる
		Integer.parseInt(getMainProperties().getProperty("Default.FieldWidth", "0"));
		
		String tmp = props.getProperty("FreeSize", "MinWidth", "-1.0");
		// A blank value becomes -1.0, which means no limit. A value that is not a number throws
		// NumberFormatException, and initialize fails.
		this.minFreeWidth = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MaxWidth", "-1.0");
		this.maxFreeWidth = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MinHeight", "-1.0");
		this.minFreeHeight = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MaxHeight", "-1.0");
		this.maxFreeHeight = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		
		this.fCommonPageCompatibility = props.getProperty("SoftFont", "CommonPageCompatibility", 2);
		this.fPathProhibitedChars = props.getProperty("FileSys", "ProhibitedChars", PATH_DEFAULT_PROHIBITED_CHARS);
		this.fAnk3Kanji2SoftFont = props.getProperty("Ank3Kanji2SoftFont", true);
		this.clusteredStringBuilder = this.fPrinter.getClusteredStringBuilder();
		this.fReduceMode = props.getProperty("ReduceFunc", 0);
		// Reduce mode 3 with a positive proportion scales fixed images evenly, for example
		// proportion 0.5 gives ratios 0.5 and 0.5. Zero or a missing value leaves both ratios at
		// 1.0.
		if(this.fReduceMode == 3){
			double proportion = this.fProps.getProperty("proportion", -1.0);
			if(proportion > 0){
				setFixedImageRatio(proportion, proportion);
			}
		}
		
		//固定イメージを縮小出力するか
		fReduceFixedImage = sysProps.getProperty("ReduceForm", "FixedImage", false);
		
		this.maskOffsetForGraphic = new double[2];
	}
	
	@Override
	public void setBarcodeRect(boolean b){
		this.fBarcodeByRect = b;
	}
	
	@Override
	public void setFontLocale(String locale) {
		// An empty string leaves fontLocale unchanged. "ja_JP" splits at the first underscore into
		// language "ja" and country "JP"; "ja" alone gives a language-only Locale. A null argument
		// would throw.
		if (!"".equals(locale)) {
			int idx = locale.indexOf("_");
			if (idx < 0) {
				this.fontLocale = new Locale(locale);
			} else {
				String lang = locale.substring(0, idx);
				String coun = locale.substring(idx + 1);
				this.fontLocale = new Locale(lang, coun);
			}
		}
	}
	
	public MonoByteCharacter getSingleByteCharacter() {
		return this.SingleByteCharacter;
	}
	public MultiByteCharacter getDoubleByteCharacter() {
		return this.DoubleByteCharacter;
	}
	public UnicodeCharacter getUnicodeCharacter() {
		return this.UnicodeCharacter;
	}
	
	protected void reinitialize(VfrPrinter printer, VfrPrintDriver origin) throws Exception
	{
		this.fPrinter = printer;
		// The origin's spooler, properties, load flag and debug are reused, and everything else is
		// rebuilt by a full initialize against the new printer.
		this.initialize(this.fPrinter, origin.fSpooler, origin.fFileProps, origin.fOnInit, origin.fDebug);
	}
	
	/*== Manager ====================================================*/

	@Override
	public Object getDriverPort() {
		return this;
	}
	
	/**
	 * ｽﾌﾟｰﾗｰ等によるﾌﾟﾚﾋﾞｭｰ・表示モード設定を通知します。<br>
	 */
	public void setPreviewMode(int mode, Object param) {
	}
			
	@Override
	public void close()
	{
		fFontManager.close();
	}
	
	public boolean isLoadedOnInit() {
		return this.fOnInit;
	}
	
	public abstract String getVersion();
	@Override
	public abstract String getName();
	public abstract int getResolution();
	
	final public FormInfoAccess getFormInfoAccess() {
		return fForm;
	}
	
	public final int getFormResolution() {
		return fForm.getResolution();
	}
	
	@Override
	public final DriverProperties getDriverProperties()
	{
		return fProps;
	}

	public final DriverSoftFontManager getSoftFontManager()
	{
		return fFontManager;
	}

	@Override
	public int comout(String id, String[] fields)
	{
		return 0;
	}

	@Override
	public boolean useSpooler() {
		return true;
	}
	
	@Override
	public boolean supportLiteMode() {
		return false;
	}
	
	@Override
	public boolean canExecuteLiteMode(FormInfoAccess form) {
		boolean result = true;
		int tfSize = form.getTextFieldCount();
		// The labelled break ends both loops at the first line that cannot run in lite mode. Each
		// text field is checked for getRpCnt()+1 lines.
		loop:
			for(int i = 0; i < tfSize; ++i) {
				TextFieldAccess tf = form.getTextField(i);
				int lineCount = tf.getRpCnt() + 1;
				for(int l = 0; l < lineCount; ++l) {
					boolean canLite = canExecuteLiteMode(tf, l);
					if(! canLite) {
						result = false;
						break loop;
					}
				}
			}
		
		return result;
	}
	
	public boolean canExecuteLiteMode(TextFieldAccess tf, int line) {
		return false;
	}
	
	public boolean createPatternFile() {
		return fCreatePatternFile;
	}
	
	// 以下、ﾌﾟﾘﾝﾀ・ｽﾌﾟｰﾗｰへのﾊﾟｽｽﾙｰAPI
	public final String getJobID() {
		return this.fPrinter.getJobID();
	} 
	public final String getDocumentName() {
		return this.fSpooler.getDocName();
	} 
	public final String getUserName() {
		return this.fPrinter.getUserName();
	} 
	public final String getComputerName() {
		return this.fPrinter.getComputerName();
	}
	
	public final boolean isPJLEnabled() {
		return this.fEnablePJL;
	}
	
	public void setPJLEnabled() {
		this.fEnablePJL = true;
	}
	
	/**
	 * Returns null when PJL is disabled, and an empty array when no command matches. Each entry
	 * has the form "<driver name> <command>"; only commands for this driver's getName() are kept,
	 * and entries without a space are dropped.
	 */
	public final String[] getPJLCommands() {
		String[] result = null; 
		if(this.isPJLEnabled()){
			String[] pjls = fPrinter.getPJLCommands();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < pjls.length; i++) {
				String pjl = pjls[i];
				int idx = pjl.indexOf(' ');
				if (idx >= 0) {
					String classId = pjl.substring(0, idx);
					String command = pjl.substring(idx + 1);
					if (classId.equals(getName())) {
						list.add(command);
					}
				}
			}
			result = new String[list.size()];
			list.toArray(result);
		}
		return result;
	}
	
	public final Hashtable getSecurityPrintParameter() {
		return this.fPrinter.getSecurityPrintParameter();
	}
	
	public final boolean isNullOutput() {
		return this.fPrinter.isNullOutput();
	}
	
	@Override
	boolean canPrintGraphics()
	{
		return false;
	}
	
	@Override
	public boolean canReadFreeResolution() {
		return false;
	}
	
	@Override
	boolean canPrintFreeSizePaper() {
		return false;
	}
	
	@Override
	boolean canPrintThisSize(FormInfoAccess form) {
		boolean result = true;
		MainFormAccess main = form.getMainForm();
		//フリーサイズの場合のみサイズの範囲を確認する
		if(form.getReduceSize() == 8) {
			result = canPrintFreeSizePaper();
			double scale = 1.0;
			if(result) { //用紙サイズを変えている場合チェック前にサイズを変換する
				double[] parames
				= form.getPaperSizeTransferParams();
				scale = parames[0];
			}
			
			double fsz = -1.0;
			double fsy = -1.0;
			
			if(result) fsy = main.getFreeHeightD();
			
			if (result) {
				double q = this.minFreeWidth;
				if(fsz < 0) fsz = main.getFreeWidthD() * scale;
				if (q >= 0 && fsz < q) {
					result = false;
				}
			}
			if (result) {
				double q = this.maxFreeWidth;
				if(fsz < 0) fsz = main.getFreeWidthD() * scale;
				if (q >= 0 && fsz > q) {
					result = false;
				}
			}
			
			if (result) {
				double q = this.minFreeHeight;
				if(fsy < 0) fsy = main.getFreeHeightD() * scale;
				if (q >= 0 && fsy < q) {
					result = false;
				}
			}
			if (result) {
				double q = this.maxFreeHeight;
				if(fsy < 0) fsy = main.getFreeHeightD() * scale;
				if (q >= 0 && fsy > q) {
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	public int getManageNum()
	{
		return this.fSpooler.getManageNum();
	}
	
	/**
	 * @return trueなら常にグラフィック出力を使用する
	 */
	@Override
	public boolean forceGraphic() {
		return false;
	}
	
	/*== JOB/PAGE ===================================================*/

	public abstract void initPrinter(VfrSpooler spooler, DriverProperties props) throws Exception;
	
	/**
	 * プリンタへのプリント終了処理を指定します。
	 */
	@Override
	public abstract void quitPrinter(); 
	
	@Override
	public void startDocument(FormInfoAccess form, boolean createPatternFile)
	{
		setFormInfo(form);
		fCreatePatternFile = createPatternFile;
		startDocument();
	}
	
	@Override
	public void startDocument() {
	}
	
	@Override
	protected void setFormInfo(FormInfoAccess form) {
		this.fForm = form;
	}

	@Override
	public FormInfoAccess getFormInfo()
	{
		return this.fForm;
	}
	
	@Override
	public XmlFormInfo getXmlForm()
	{
		return (XmlFormInfo) fForm1;
	}
	
	@Override
	public void endDocument() {
	}
	
	@Override
	public abstract void startJob();
	@Override
	public abstract void endJob();
	
	@Override
	public final void onPageStart(FormInfoAccess form)
	{
		setFormInfo(form);
		startPage();
	}
	@Override
	public final void onPageEnd()
	{
		// Files collected for the page are deleted before endPage, and the table is then emptied
		// so the next page starts with none. The return value of delete is ignored.
		if (fDownloadFiles.size() > 0)
		{
			Enumeration enumer = fDownloadFiles.elements();
			while (enumer.hasMoreElements())
				new File((String)enumer.nextElement()).delete();
			fDownloadFiles.clear();
		}
		endPage();
		
		// The processing page count advances only after endPage, so subclasses see the current
		// page number while they finish the page.
		incrementProcessingPage();
	}
	
	public void startPage()
	{
	}
	public void endPage()
	{
	}
	
	/**
	 * 前後のメインフォームとページ番号から、両面印刷を解除するかを判定する。
	 */
	protected boolean ifBreakDuplex(MainFormAccess mainformAccess,
					MainFormAccess mainformAccessPrev, int lastPrintedPage, int nextPrintingPage) {
		return DuplexBreakMode.ifBreakDuplex(mainformAccess, mainformAccessPrev, lastPrintedPage, nextPrintingPage, fReduceMode);
	}
	
	@Override
	protected final void onReadFormFile(FormInfoAccess form, int index)
	{
		// Duplex tracking happens here only when duplexControlMethod returns 0. A change of duplex
		// mode between forms restarts the printed-page count, and so does a forced eject on form
		// setup.
		int duplexMethod = this.duplexControlMethod();
		if(duplexMethod == 0) {
			int currentDuplexType = form.getMainForm().getDuplexMode();	
			if(currentDuplexType != this.getDuplexMode()) {
				initPrintedPage();
				this.setDuplexMode(currentDuplexType);
			} else if (ifEjectOnFormSetup()) {
				initPrintedPage();
			}
		}
		
		//現在読込中のformInfoAccessを保持
		this.fForm = form;
		
		// Mode 0 means the driver cannot print graphics. A fresh graphics vector is made for each
		// form read, and an XML form with hasForme switches the mode to 1 for the rest of the job,
		// so later forms skip this block.
		if (fGraphicMode == 0)
		{
			fGraphics = new Vector();
			if(this.usingXmlForm() && this.fForm1.hasForme) {
				fGraphicMode = 1;
			} else {
				fGraphics = new Vector();
			}
		}
		
		if(duplexMethod == 0) {
			refreshDuplexStatus();
		}
		// The target layer is reset for every form read, so each form starts with "no layer
		// specified" (-1) and onActiveLayer accepts every layer until one is chosen.
		fCurrentLayer = -1;
		formSetup();
		// These run after formSetup so the form receives the modes as they stand once the subclass
		// has set the form up.
		fForm.setAnk3Kanji2Mode(getAnk3Kanji2Mode(true));
		fForm.setAnk3Kanji2Correct(getAnk3Kanji2Correct(true));
	}
	
	protected abstract void formSetup();
	
	@Override
	protected void formOut()
	{
		formOutStart();
		// -1 passes no specific layer, so drawGraphicObjects is asked for every layer.
		formLayerOut(-1);
		formOutEnd();
	}
	
	protected void formOutStart() {
	}
	
	protected void formOutEnd() {
	}
	
	protected void formLayerOut(int targetLayer)	//(ﾚｲﾔ対応)
	{
		drawFormBoxes();
		drawFormLines();
		drawFormTexts();
		
		drawGraphicObjects(targetLayer, true);
	}
	
	
	/**
	 * レイヤを、パラメータ化による利用者設定により印刷しないようにするメソッド。
	 * 
	 * @param layer 制御するレイヤー
	 * @param setting on/offで指定。大文字小文字無視
	 */
	@Override
	public void prohibitLayer(int layer, String setting) {
		// "off" adds the layer, possibly twice. "on" removes every copy of it. Any other setting
		// is ignored; a null setting throws.
		if(setting.equalsIgnoreCase("off")) {
			//設定リストに指定レイヤーを追加
			this.fProhibitLayers.add(new Integer(layer));
		} else if(setting.equalsIgnoreCase("on")) {
			//設定リストから禁止解除されたレイヤーを削除する
			ArrayList<Integer> ps = new ArrayList<Integer>();
			for (int i = 0, iEnd = this.fProhibitLayers.size(); i < iEnd; ++i) {
				Integer ppp = this.fProhibitLayers.get(i);
				if (layer != (ppp.intValue())){
					//これ以外のレイヤーは禁止設定なのでそのまま残す
					ps.add(ppp);
				}
			}
			//入れ替える
			this.fProhibitLayers = ps;
		}
	}
	
	/**
	 * 印刷禁止レイヤー判断材料をクリアする
	 *
	 */
	@Override
	public void clearProhibitLayer() {
		this.fProhibitLayers.clear();
	}
	
	
	@Override
	public ArrayList<Integer> preserveProhibitLayer() {
		// The current list is handed to the caller and an empty one put in its place, so the
		// caller must pass it back through resumeProhibitLayer to restore it.
		ArrayList<Integer> result = this.fProhibitLayers;
		this.fProhibitLayers = new ArrayList<Integer>(); 
		return result;
	}
	
	@Override
	public void resumeProhibitLayer(ArrayList<Integer> preserved) {
		this.fProhibitLayers = preserved;
	}
	
	
	/**
	 * 指定レイヤーが出力禁止レイヤーかどうかを判定する
	 */
	@Override
	public boolean isProhibitedLayer(int layer) {
		boolean res = false;
		for (int i = 0, iEnd = this.fProhibitLayers.size(); !res && i < iEnd; ++i) {
			Integer lll = this.fProhibitLayers.get(i);
			if (layer == lll.intValue()) {
				res = true;
			}
		}
		return res;
	}
	
	//(ﾚｲﾔ対応) オブジェクトのレイヤーが描画対象レイヤーかどうかを判定する
	protected boolean onActiveLayer(ItemData d)
	{
		return onActiveLayer(d.getLayerNumber());
	}
	
	protected boolean onActiveLayer(int layerNumber)
	{
		boolean result = false;
		// Layer filtering applies only when active layers exist and a current layer has been
		// chosen (>= 0). Otherwise every layer passes. In every case a prohibited layer is
		// rejected.
		if (fActiveLayers != null && fCurrentLayer >= 0)
		{
			if (layerNumber == fCurrentLayer)
				result = true;
		} else
		{
			result = true;
		}
		
		if(result) {
			result = ! this.isProhibitedLayer(layerNumber);
		}
		
		return result;
	}
	
	/**
	 * A frm-compatible form always uses the old method. Otherwise mode 0 always uses it, mode 1
	 * uses it only for old-style-compatible data, and mode 2 never does.
	 */
	protected boolean useOldMethod(ItemData data)
	{
		boolean result = false;
		if(usingFrmCompatibleForm()){
			result = true;
		}
		else switch (fGraphicMode)
		{
		case 0:
			result = true;
			break;
		case 1:
			if(data.isOldStyleCompatible()) result = true;
			else result = false;
			break;
		case 2:
			result = false;
		}
		return result;
	}
}
