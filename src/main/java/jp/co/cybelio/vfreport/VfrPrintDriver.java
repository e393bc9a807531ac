/*
 * Turns a loaded form and its page data into drawing calls for a concrete output driver.
 * initialize reads driver and main properties once. onReadFormFile then draws the overlay: form
 * boxes, lines and texts, plus common graphic objects. pageOut draws per-page items such as data
 * boxes, lines, texts, fields, barcodes, two-dimensional codes and bitmaps. For every item kind,
 * repeated items are expanded into shifted copies and filtered by layer, page validity and
 * visibility. useOldMethod and fGraphicMode then decide whether each item is batched for the
 * subclass's primitive draw methods between start/end hooks, or converted through the graphic
 * driver into fGraphics for component painting. Soft-font glyphs, the layer prohibition list,
 * soft-font cache tables and duplex paper-eject counters are shared across these passes;
 * subclasses supply getResolution, the canRegister tests and the primitive drawBox, drawLine,
 * drawVariablePitchText and drawMonochromeImage.
 */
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
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.component.BasicPropText;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import java.awt.Font;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.BasicCompTextArea;
import jp.co.cybelio.graphics.BasicGraphics;
import java.awt.Color;
import java.awt.FontMetrics;
import java.lang.reflect.Field;
import java.util.StringTokenizer;
import jp.co.cybelio.util.CharConverter;

public abstract class VfrPrintDriver extends VfrPrintOperator
{
	/**
	 * Orders drawing objects for sortGraphics. Two AbstractBasicProperties compare by layerOrder,
	 * so layerOrder 3 against 5 gives -2 and the first sorts earlier. A mixed pair puts the
	 * AbstractBasicProperties instance first. Two objects of any other type compare equal.
	 */
	private static class LayerComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int result = 0;
			
			//両方がAbstractBasicPropertiesの場合のみレイヤー順で比較する
			//片方だけの場合はAbstractBasicPropertiesの方を前にする
			
			if ((o1 instanceof AbstractBasicProperties) && (o2 instanceof AbstractBasicProperties)) {
				// The subtraction gives a negative, zero or positive result that follows the sign
				// rule Comparator needs.
				result = ((AbstractBasicProperties) o1).layerOrder - ((AbstractBasicProperties)o2).layerOrder;
			} else {
				// Only one of these two assignments can fire, because the else branch is reached
				// only when at most one argument is an AbstractBasicProperties.
				if (o1 instanceof AbstractBasicProperties) result = -1;
				if (o2 instanceof AbstractBasicProperties) result = 1; 
			}
			
			return result;
			
		}
	}
	
	public static final String cvsid = "$Revision: 8.75 $";
	//デフォルトの取り除きパス文字
	protected static final String PATH_DEFAULT_PROHIBITED_CHARS = "\\/:*?\"<>|";

	/**
	 * Character helpers taken from the printer in initialize; countZenHan calls the classification
	 * methods through the UnicodeCharacter field.
	 */
	protected MonoByteCharacter SingleByteCharacter;
	protected MultiByteCharacter DoubleByteCharacter;
	protected UnicodeCharacter UnicodeCharacter;
	
	/**
	 * Printer that owns this driver; the job, user, debug, metadata and font-path passthrough
	 * methods all call through it.
	 */
	private VfrPrinter fPrinter;
	private VfrSpooler fSpooler;
	/**
	 * Driver-specific properties built in initialize from the FileProperties the driver was loaded
	 * with.
	 */
	private DriverProperties fProps;
	private FileProperties fFileProps;
	/**
	 * Soft-font manager shared by the text, field and barcode-text passes; close() closes it.
	 */
	private DriverSoftFontManager fFontManager;
	protected Vector fGraphics; //アプリからのグラフィックデータ保持
	protected Debug fDebug;
	
	/**
	 * Maps each remote resource name to the temporary file it was downloaded to. getSearchPath
	 * fills it, and onPageEnd deletes the files and clears the map, so downloads live for one
	 * page.
	 */
	private Hashtable fDownloadFiles;
	/**
	 * Remembers the load-on-init flag so reinitialize can pass it on to a fresh initialize.
	 */
	private boolean fOnInit; 
	protected FaxPressClient fFaxPressClient;
	
	/**
	 * Two soft-font cache tables created by createCache and indexed by a text's getKind().
	 * isCacheFont treats a null table as "not cached", but checkSoftFont and the public cache
	 * accessors index it directly.
	 */
	private SoftFontTable[] fCacheTable;
	
	/*== JOB ========================================================*/
	//現在の描画対象レイヤ(-1は指定なし)
	protected int fCurrentLayer = -1;
	
	//出力しない(禁止する)レイヤを記憶するリスト
	protected ArrayList<Integer> fProhibitLayers;
	
	//ｿﾌﾄﾌｫﾝﾄ・ﾌｫﾝﾄが見つからない場合に該当ｺｰﾄﾞで置き換えられる文字
	private int fSoftFontFailReplaceChar1 = ' ';
	/**
	 * Replacement used for a full-width character whose soft-font image could not be built;
	 * fSoftFontFailReplaceChar1 is the half-width counterpart. Both can be overridden from the
	 * main properties in initialize.
	 */
	private int fSoftFontFailReplaceChar2 = 0x3000;
	
	//パターンファイル作成モードかどうか
	private boolean fCreatePatternFile;
	
	/**
	 * Gate for getPJLCommands. It is read from the EnableSetPJL driver property and can be
	 * switched on later by setPJLEnabled.
	 */
	private boolean fEnablePJL = false;
	
	//0:グラフィック出力なし 1:データにより判定 2:常にグラフィック出力
	int fGraphicMode = 1;
	
	/**
	 * When set, new-style conversion and XML overlay output are delegated to it. convertToNewStyle
	 * does nothing while it is null.
	 */
	protected XmlGraphicDriver fGraphicDriver;
	
	/**
	 * Enables the checkAttribute calls in the drawing passes. Most of those calls also require
	 * prepareDA, which notifyDA sets.
	 */
	private boolean fUseDynamicAttribute = false;
	
	/**
	 * Driver-level ANK3KANJI2 setting. onReadFormFile pushes it into the form through
	 * getAnk3Kanji2Mode(true).
	 */
	private int fAnk3Kanji2Mode;
	private boolean fAnk3Kanji2SoftFont = true; //(ｿﾌﾄﾌｫﾝﾄ)ANK3KANJI2の外字を表示するなら、trueのまま、そうでないならfalse
	private boolean fAnk3Kanji2Correct;
	
	/**
	 * Opaque access object stored by setFormeRequestInterface. When it is non-null, the page pass
	 * of drawGraphicObjects also draws text frames.
	 */
	private Object formeAccess;
	
	/**
	 * Free-size paper bounds read from the FreeSize section. A negative value, including the -1.0
	 * used for blank entries, disables that bound in canPrintThisSize.
	 */
	private double minFreeWidth;
	private double maxFreeWidth;
	private double minFreeHeight;
	private double maxFreeHeight;
	
	//SOFTFONTのシステムフォントへの置換モードの設定
	private int fCommonPageCompatibility;
	/**
	 * Characters cut out of a downloaded file's extension in getSearchPath before the temp file is
	 * created.
	 */
	private String fPathProhibitedChars;
	/**
	 * ReduceFunc setting. Value 3 with a positive proportion makes initialize set the fixed image
	 * ratio; ifBreakDuplex also passes it on.
	 */
	private int fReduceMode;
	
	/**
	 * Per-file pixel requirements for image fields. It is created only when
	 * ImageField.VariableResolution is true, otherwise it stays null and setBitMapResolution
	 * ignores requests.
	 */
	protected HashMap<File,Integer> fBmpResolutionMap;
	
	public int SkipEmptyData = 0;
	
	//解析途中にチャートを読んだか
	private boolean chartLoaded;
	//バーコード四角化モード
	protected boolean fBarcodeByRect;
	/**
	 * When true, drawBitmaps passes fixedImageRatioX/Y to image fields whose ratio differs from
	 * 1.0.
	 */
	private boolean fReduceFixedImage;
	
	/**
	 * Single shared comparator used by the static sortGraphics.
	 */
	private static Comparator comp = new LayerComparator();
	
	/**
	 * Form currently being drawn; set by startDocument, onPageStart and onReadFormFile, and read
	 * by almost every drawing pass.
	 */
	protected FormInfoAccess fForm;
	
	/**
	 * Count of sheets output, used for duplex decisions. ejectPaper increments it and
	 * initPrintedPage resets it.
	 */
	private int fPrintedPage;
	private int fDuplexMode;
	private boolean fPaperEjected = false;
	/**
	 * Logical page number, starting at 1 and advanced by onPageEnd.
	 */
	private int fProcessingPage = 1;
	
	/**
	 * Font names copied from the form by setFontInfo. Index 0 of hanFontNames is treated as "none"
	 * by getHanFontName and getHanFontNum.
	 */
	private String[] zenFontNames;
	private String[] hanFontNames;
	/**
	 * Alternative-font table parsed from the properties in initialize.
	 */
	private AlternativeFontHandler altFonts;
	/**
	 * Passed to every setEditStyleParameter call on fields.
	 */
	private int displayType;
	private Object chartGraphicDriver;
	private String[] colorPalette;
	/**
	 * Cache of resolved font names for getAvailableFontName; an empty string marks a name already
	 * found to be missing.
	 */
	private HashMap<String,String> existFontNames;
	/**
	 * Extra locale tried by fontExists when it differs from the printer locale; setFontLocale sets
	 * it.
	 */
	private Locale fontLocale;
	public ClusteredStringBuilder clusteredStringBuilder;
	protected boolean prepareDA;
	/**
	 * Image cache created lazily by drawBitmaps and handed to every BmpData and BitmapField
	 * through setBmpLocations. Entries are held through Reference objects.
	 */
	private HashMap<String, Reference<BitmapImage>> bmpDataStock;
	/**
	 * Scale factors handed to image fields when fReduceFixedImage is on; 1.0 in both axes means no
	 * scaling.
	 */
	private double fixedImageRatioX = 1.0;
	private double fixedImageRatioY = 1.0;
	/**
	 * When true, checkMask shifts the caller's points by maskOffsetForGraphic and the form
	 * adjustment before testing, then shifts them back.
	 */
	public boolean isPrinting;
	public double[] maskOffsetForGraphic;
	/**
	 * Enables the Kanpo warning channel and the dump attempt in fontExists.
	 */
	public boolean fReportFontMissing;
	public boolean fVisibleCompatible;
	/**
	 * Placeholder items created lazily by canRegister(Object) so the type-specific canRegister
	 * overloads can be asked about property objects.
	 */
	protected LineData dummyLine;
	protected BoxData dummyBox;
	protected TextData dummyText;
	
	private Position fSoftFontOffset;
	/**
	 * True while the current sheet's ejection is held back for duplex output; refreshDuplexStatus
	 * sets it and ejectPaper clears it.
	 */
	protected boolean fIfSuspendingPaper = false;
	/**
	 * When the form's duplex mode is negative, this flag decides whether the form is still treated
	 * as duplex; it comes from the AssumeDefaultDuplex property.
	 */
	protected boolean fIfAssumeDuplexMode = false;
	/**
	 * Created fresh in drawGraphicObjects(List) and disposed at its end; drawGraphicObject paints
	 * into it.
	 */
	CommonGraphics g;
	/**
	 * Created only by getPDFLayerManager; the layer query methods below read the field directly.
	 */
	private PDFLayerManager pdfLayerManager;
	
	/**
	 * Wires the driver to its printer and spooler and reads every setting the drawing passes
	 * depend on. The subclass's initPrinter runs only after the driver properties and soft-font
	 * manager exist, and the graphic mode is chosen after it returns, so the capability checks see
	 * an initialized printer.
	 */
	@Override
	public void initialize(VfrPrinter printer, VfrSpooler spooler, FileProperties props, boolean fLoadedOnInit, Debug fDebug) throws Exception
	{
		this.SingleByteCharacter = printer.getSingleByteCharacter();
		this.DoubleByteCharacter = printer.getDoubleByteCharacter();
		this.UnicodeCharacter = printer.getUnicodeCharacter();
		// The same UnicodeCharacter object is reachable under three field names, and different
		// drawing methods use different ones, so all three must be assigned here.
		this.UnicodeCharacter_2 = this.UnicodeCharacter;
		this.unicodeCharacter = this.UnicodeCharacter;
		
		this.fPrinter = printer;
		this.fSpooler = spooler;
		this.fFileProps = props;
		
		// Starts with no prohibited layers; prohibitLayer and preserveProhibitLayer change this
		// list later.
		this.fProhibitLayers = new ArrayList<Integer>();
		this.fProps = new DriverProperties(props);
		this.fFontManager = new DriverSoftFontManager(this);
		
		this.fDebug = this.fPrinter.getDebug();
		this.fDownloadFiles = new Hashtable();
		this.fOnInit = fLoadedOnInit;
		
		FileProperties sysProps = printer.getMainProperties();
		// Only the first code point of a non-empty property value is used, so "XY" yields the code
		// point of 'X'; an empty value keeps the default.
		String tmp1 = sysProps.getProperty("SoftFont.FailReplaceChar1", "");
		if (tmp1.length() > 0) this.fSoftFontFailReplaceChar1 = tmp1.codePointAt(0);
		tmp1 = sysProps.getProperty("SoftFont.FailReplaceChar2", "");
		if (tmp1.length() > 0) this.fSoftFontFailReplaceChar2 = tmp1.codePointAt(0);
		
		fReportFontMissing = sysProps.getProperty("Font.ReportMissing", false);
		altFonts = new AlternativeFontHandler(sysProps, props);
		
		// The map exists only when variable image resolution is enabled, which turns
		// setBitMapResolution on.
		fBmpResolutionMap = sysProps.getProperty("ImageField", "VariableResolution", false) ? new HashMap<File,Integer>() : null ;
		
		initPrinter(fSpooler, this.fProps);
		
		// A fax client being available makes the spooler fix its output mode before the graphic
		// capability is checked.
		this.fFaxPressClient = FaxPressClient.getFaxPressClient(this.fProps, this.fDebug, this.SingleByteCharacter, this.DoubleByteCharacter);
		if (fFaxPressClient != null) spooler.fixOutput(3);
		
		// Mode 0 when the driver cannot print graphics, 2 when it forces graphic output, else 1 so
		// each item decides through isOldStyleCompatible in useOldMethod.
		if (canPrintGraphics()) {
			if (forceGraphic()) {
				this.fGraphicMode = 2;
			} else {
					this.fGraphicMode = 1;
			}
		} else {
			this.fGraphicMode = 0;
		}
			
		// PJL output is off unless the EnableSetPJL driver property says otherwise.
		this.fEnablePJL = this.fProps.getProperty("EnableSetPJL", false);
		initDuplexStatus();
		//Default.FieldWidthが数値でなければ例外となる
		Integer.parseInt(getMainProperties().getProperty("Default.FieldWidth", "0"));
		
		// A blank value maps to -1.0, so the bound is ignored; a non-numeric value makes
		// Double.parseDouble throw and initialize fails.
		String tmp = props.getProperty("FreeSize", "MinWidth", "-1.0");
		this.minFreeWidth = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MaxWidth", "-1.0");
		this.maxFreeWidth = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MinHeight", "-1.0");
		this.minFreeHeight = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		tmp = props.getProperty("FreeSize", "MaxHeight", "-1.0");
		this.maxFreeHeight = (tmp.trim().length() == 0) ? -1.0 : Double.parseDouble(tmp);
		
		// Default 2 makes drawTexts mask soft-font characters on form texts instead of drawing
		// their bitmaps.
		this.fCommonPageCompatibility = props.getProperty("SoftFont", "CommonPageCompatibility", 2);
		this.fPathProhibitedChars = props.getProperty("FileSys", "ProhibitedChars", PATH_DEFAULT_PROHIBITED_CHARS);
		this.fAnk3Kanji2SoftFont = props.getProperty("Ank3Kanji2SoftFont", true);
		this.clusteredStringBuilder = this.fPrinter.getClusteredStringBuilder();
		this.fReduceMode = props.getProperty("ReduceFunc", 0);
		// Only ReduceFunc 3 with a positive proportion sets a fixed image ratio; the same
		// proportion is used for both axes.
		if(this.fReduceMode == 3){
			double proportion = this.fProps.getProperty("proportion", -1.0);
			if(proportion > 0){
				setFixedImageRatio(proportion, proportion);
			}
		}
		
		//固定イメージを縮小出力するか
		fReduceFixedImage = sysProps.getProperty("ReduceForm", "FixedImage", false);
		
		// Offset used by checkMask while isPrinting is set; it starts at (0, 0).
		this.maskOffsetForGraphic = new double[2];
	}
	
	/**
	 * Chooses between drawBarcodeByRect and drawBarcode for linear barcodes, and between
	 * rectangles and bitmaps for QR codes.
	 */
	@Override
	public void setBarcodeRect(boolean b){
		this.fBarcodeByRect = b;
	}
	
	/**
	 * An empty string leaves the current font locale unchanged. "ja_JP" splits at the first
	 * underscore into language "ja" and country "JP"; "en" with no underscore becomes a
	 * language-only Locale.
	 */
	@Override
	public void setFontLocale(String locale) {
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
	
	/**
	 * Replaces the printer and then runs a full initialize using the spooler, properties, init
	 * flag and debug object of another driver instance.
	 */
	protected void reinitialize(VfrPrinter printer, VfrPrintDriver origin) throws Exception
	{
		this.fPrinter = printer;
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
			
	/**
	 * Closes only the soft-font manager; downloaded temp files are removed per page in onPageEnd.
	 */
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
	public DriverProperties getDriverProperties()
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
	
	/**
	 * Checks every line of every text field, getRpCnt() + 1 lines each, and stops at the first
	 * line the per-line test rejects. A form with no text fields therefore returns true; with the
	 * base per-line test returning false, any text field makes the result false.
	 */
	@Override
	public boolean canExecuteLiteMode(FormInfoAccess form) {
		boolean result = true;
		int tfSize = form.getTextFieldCount();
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
	
	/**
	 * Per-line hook for lite mode; the base version rejects every line.
	 */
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
	 * Returns null when PJL is disabled. Otherwise each printer command is split at its first
	 * space into a driver name and a command, and only commands whose name equals getName() are
	 * kept. "DRV A B" keeps "A B" for a driver named DRV; entries with no space are dropped.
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
	
	/**
	 * Base drivers cannot print graphics, which makes initialize choose graphic mode 0 unless a
	 * subclass overrides this.
	 */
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
	
	/**
	 * Only free-size forms, reduce size 8, are range-checked; every other form passes. For free
	 * size, the driver must support free-size paper, and the width and height are scaled by the
	 * first paper-size transfer parameter before being compared with the four bounds.
	 */
	@Override
	boolean canPrintThisSize(FormInfoAccess form) {
		boolean result = true;
		MainFormAccess main = form.getMainForm();
		//フリーサイズの場合のみサイズの範囲を確認する
		if(form.getReduceSize() == 8) {
			// If the driver cannot print free-size paper, result stays false and none of the bound
			// checks below run.
			result = canPrintFreeSizePaper();
			// Scale factor applied to the free width and height; with width 90 and scale 1.0
			// against MinWidth 100, the first check fails.
			double scale = 1.0;
			if(result) { //用紙サイズを変えている場合チェック前にサイズを変換する
				double[] parames
				= form.getPaperSizeTransferParams();
				scale = parames[0];
			}
			
			double fsz = -1.0;
			double fsy = -1.0;
			
			// Height is computed once here, so the later height checks reuse it instead of the
			// -1.0 sentinel.
			if(result) fsy = main.getFreeHeightD() * scale;
			
			// The width is computed lazily on the first bound check; each check runs only while
			// result is still true, so the first failing bound decides.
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
		// True for any form that is not free size.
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
	
	/**
	 * Stores the form before the no-argument startDocument hook runs, so subclasses can read fForm
	 * there.
	 */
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
	
	/**
	 * Exposes the XML form as XmlFormInfo; the cast assumes fForm1 is of that type or null.
	 */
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
	
	/**
	 * Sets the current form before startPage so the subclass hook sees it.
	 */
	@Override
	public void onPageStart(FormInfoAccess form)
	{
		setFormInfo(form);
		startPage();
	}
	/**
	 * Per-page cleanup runs before endPage: every resource downloaded by getSearchPath during the
	 * page is deleted and forgotten.
	 */
	@Override
	public void onPageEnd()
	{
		if (fDownloadFiles.size() > 0)
		{
			Enumeration enumer = fDownloadFiles.elements();
			while (enumer.hasMoreElements())
				new File((String)enumer.nextElement()).delete();
			fDownloadFiles.clear();
		}
		// The processing page counter advances after endPage, so endPage still sees the page it is
		// ending.
		endPage();
		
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
		// Delegates the decision to DuplexBreakMode, adding this driver's ReduceFunc setting.
		return DuplexBreakMode.ifBreakDuplex(mainformAccess, mainformAccessPrev, lastPrintedPage, nextPrintingPage, fReduceMode);
	}
	
	/**
	 * Runs once per form file read, drawing the overlay content. When duplex is left to the
	 * printer (method 0), a change of the form's duplex mode resets the printed page count and
	 * records the new mode; a driver that ejects on form setup also resets the count.
	 */
	@Override
	protected final void onReadFormFile(FormInfoAccess form, int index)
	{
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
		
		// With graphics off, fGraphics starts empty. An XML form that has forme data moves the
		// mode to 1 so its graphic objects are still drawn.
		if (fGraphicMode == 0)
		{
			fGraphics = new Vector();
			if(this.usingXmlForm() && this.fForm1.hasForme) {
				fGraphicMode = 1;
			} else {
				fGraphics = new Vector();
			}
		}
		
		// Under printer-controlled duplex, the suspend-eject flag is recomputed after the printed
		// count may have been reset above.
		if(duplexMethod == 0) {
			refreshDuplexStatus();
		}
		// -1 means no particular layer is selected, so onActiveLayer accepts every layer that is
		// not prohibited.
		fCurrentLayer = -1;
		formSetup();
		// The driver's configured values are forced into the form, using the forced variants of
		// the getters.
		fForm.setAnk3Kanji2Mode(getAnk3Kanji2Mode(true));
		fForm.setAnk3Kanji2Correct(getAnk3Kanji2Correct(true));
		// 帳票内容は readFormFile 時にだけ出力する。XML帳票はレイヤ単位に描くグラフィックドライバー経由
		if (fGraphicDriver != null) {
			// XML forms draw layer by layer through the graphic driver; other forms use this
			// class's formOut.
			fGraphicDriver.formOut();
		} else {
			formOut();
		}
	}
	
	protected abstract void formSetup();
	
	/**
	 * Overlay output: the start hook, every layer through formLayerOut(-1), then the end hook.
	 */
	@Override
	protected void formOut()
	{
		formOutStart();
		formLayerOut(-1);
		formOutEnd();
	}
	
	protected void formOutStart() {
	}
	
	protected void formOutEnd() {
	}
	
	/**
	 * Draws the overlayable form boxes, lines and texts, then the common graphic objects of the
	 * given layer.
	 */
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
		// "off" appends the layer, so the same layer can appear more than once; "on" rebuilds the
		// list without any entry for that layer; any other string changes nothing. Matching
		// ignores case.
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
		// Empties the prohibition list in place; anyone holding a reference from
		// preserveProhibitLayer keeps their own list.
		this.fProhibitLayers.clear();
	}
	
	
	@Override
	public ArrayList<Integer> preserveProhibitLayer() {
		// Hands the current list to the caller and starts an empty one, so drawing in between
		// ignores earlier prohibitions until resumeProhibitLayer puts the saved list back.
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
		// Linear scan that stops at the first matching entry.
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
		// If active layers are set and a current layer is selected, only that layer passes;
		// otherwise every layer passes. Either way a prohibited layer is rejected afterwards.
		boolean result = false;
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
	 * True means the item is drawn with the driver's primitive methods; false means it is
	 * converted into a graphic object. Frm-compatible forms and mode 0 always use the primitive
	 * path, mode 2 never does, and mode 1 asks the item whether it is old-style compatible.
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

	/**
	 * Alias of UnicodeCharacter set in initialize; it carries the current font number for the
	 * soft-font and field passes.
	 */
	protected UnicodeCharacter UnicodeCharacter_2;

	/**
	 * Overlay pass for form boxes. Each box that can be registered as overlay is expanded into its
	 * repeats and filtered. Primitive-path boxes are collected and drawn in one batch; the rest
	 * are converted into fGraphics with the attributed flag set.
	 */
	protected final void drawFormBoxes() {
		int nBoxes = fForm.getFormBoxCount();
		if (nBoxes > 0) {
			ArrayList old = new ArrayList();
			for (int i = 0; i < nBoxes; i++) {
				BoxDataAccess boxSrc0 = fForm.getFormBox(i);
				// canOverlay asks the subclass whether this box belongs in the overlay; the rest
				// are drawn per page by drawBoxes.
				if (canOverlay(boxSrc0)) {
					FormBox boxSrc = (FormBox) boxSrc0;
					FormBox[] boxnSrc = null;
					// A repeat count of 0 or 1 means a single box.
					if (boxSrc.nRpCnt > 1) {
						boxnSrc = new FormBox[boxSrc.nRpCnt];
						// With attribute formulas inside repeats, every repeat must come from the
						// pre-built convertedArray, index 0 included.
						if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
							boxnSrc = setFrontLoadedRepeatItems(boxSrc,
									boxnSrc);
						} else {
							// Repeat 0 is the source box itself; later repeats reuse the
							// pre-converted entry when one exists, so its coordinates are
							// overwritten in place.
							boxnSrc[0] = boxSrc;
							for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
								FormBox boxChgSrc = null;
								if (boxSrc.original != null
										&& boxSrc.original.convertedArray != null) {
									boxChgSrc = (FormBox) boxSrc.original.convertedArray[iCnt];
								}
								// With no pre-converted entry, a fresh FormBox shares the source's
								// Attr object.
								if (boxChgSrc == null) {
									boxChgSrc = new FormBox(boxSrc
											.getFormInfo());
									boxChgSrc.Attr = boxSrc.Attr;
								}
								boxChgSrc.layerNumber = boxSrc.layerNumber;
								// Offset of repeat iCnt along the repeat direction; for example
								// pitch 100, remainder 50, repeat 2 gives 200 + 100/100 = 201.
								int offset = getRepeatOffset(boxSrc.nRpPitch,
										boxSrc.nRpPitchAmari, iCnt);
								// Direction 0 shifts along X and copies Y unchanged; any other
								// direction shifts along Y.
								if (boxSrc.nRpDir == 0) {
									boxChgSrc.Start.nX = boxSrc.Start.nX
											+ offset;
									boxChgSrc.End.nX = boxSrc.End.nX + offset;
									// The extension is shifted by the same offset, but only when
									// the source has one.
									if (boxSrc.Extend != null) {
										boxChgSrc.Extend = boxSrc.Extend
												.shiftedCopy(offset, 0.0);
									}
									boxChgSrc.Start.nY = boxSrc.Start.nY;
									boxChgSrc.End.nY = boxSrc.End.nY;
								} else {
									boxChgSrc.Start.nY = boxSrc.Start.nY
											+ offset;
									boxChgSrc.End.nY = boxSrc.End.nY + offset;
									if (boxSrc.Extend != null) {
										boxChgSrc.Extend = boxSrc.Extend
												.shiftedCopy(0.0, offset);
									}
									boxChgSrc.Start.nX = boxSrc.Start.nX;
									boxChgSrc.End.nX = boxSrc.End.nX;
								}
								boxnSrc[iCnt] = boxChgSrc;
							}// for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++)
						}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
					} else {
						boxnSrc = new FormBox[1];
						boxnSrc[0] = boxSrc;
					}// if (boxSrc.nRpCnt > 1)
					for (int idx = 0; idx < boxnSrc.length; idx++) {
						FormBox boxChgSrc = boxnSrc[idx];
						// Attributes are refreshed before visibility and layer are tested, because
						// a formula may change them.
						if (fUseDynamicAttribute && prepareDA) {
							checkAttribute(boxChgSrc);
						}
						if (boxChgSrc.visible && onActiveLayer(boxChgSrc)) {
							// Outline suppression must happen before the box is drawn or
							// converted.
							checkAndDisableBoxOutline(boxChgSrc);

							if (useOldMethod(boxChgSrc)) {
								old.add(boxChgSrc);
							} else if (!usingFrmCompatibleForm()) {
								// New-style output is skipped for frm-compatible forms even when
								// useOldMethod says false.
								convertToNewStyle(boxChgSrc, fGraphics, true);
							}
						} // if visible and onActiveLayer
					} // for for boxchgSrc
				} // if canOverlay
			} // for forms

			// The batch hooks run only when at least one primitive-path box was collected.
			if (old.size() > 0) {
				BoxDataAccess[] cachedBoxes = new BoxDataAccess[old.size()];
				old.toArray(cachedBoxes);
				drawFormBoxes(cachedBoxes);
			}
		} // if count
	}// void drawFormBoxes()

	/**
	 * Primitive-path items ask with themselves; new-style items ask with their original property
	 * object.
	 */
	protected boolean canOverlay(BoxDataAccess boxDataAccess) {
		ItemData itemData = (ItemData) boxDataAccess;
		return useOldMethod(itemData) ? canRegister(boxDataAccess)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(BoxDataAccess boxDataAccess);

	/**
	 * Draws a prepared batch between the form-box start and end hooks.
	 */
	protected void drawFormBoxes(BoxDataAccess[] boxes) {
		drawFormBoxesStart();
		for (int i = 0; i < boxes.length; i++) {
			drawFormBox(boxes[i]);
		}
		drawFormBoxesEnd();
	}

	/**
	 * Overlay boxes reuse the ordinary box batch hooks unless a subclass overrides this.
	 */
	protected void drawFormBoxesStart() {
		drawBoxesStart();
	}

	protected void drawFormBoxesEnd() {
		drawBoxesEnd();
	}

	/**
	 * FormBoxを描画する。
	 */
	protected void drawFormBox(BoxDataAccess box) {
		drawBox(box);
	}

	/**
	 * Overlay pass for form lines, built the same way as drawFormBoxes. Repeats that had no
	 * extension inherit the source's extension instead of receiving a shifted copy.
	 */
	protected final void drawFormLines() {
		int nLines = fForm.getFormLineCount();
		if (nLines > 0) {
			ArrayList old = new ArrayList();

			for (int i = 0; i < nLines; i++) {
				LineDataAccess lineSrc = fForm.getFormLine(i);
				if (!canOverlay(lineSrc))
					continue;

				FormLine lineSrc0 = (FormLine) lineSrc;
				FormLine[] linenSrc = null;
				if (lineSrc0.nRpCnt > 1) {
					linenSrc = new FormLine[lineSrc0.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						linenSrc = setFrontLoadedRepeatItems(lineSrc0, linenSrc);
					} else {
						linenSrc[0] = lineSrc0;
						for (int iCnt = 1; iCnt < lineSrc0.nRpCnt; iCnt++) {
							FormLine lineChgSrc = null;
							if (lineSrc0.original != null
									&& lineSrc0.original.convertedArray != null) {
								lineChgSrc = (FormLine) lineSrc0.original.convertedArray[iCnt];
							}
							if (lineChgSrc == null) {
								lineChgSrc = new FormLine(lineSrc0
										.getFormInfo());
								lineChgSrc.Attr = lineSrc0.Attr;
							}
							lineChgSrc.layerNumber = lineSrc0.layerNumber;
							int offset = getRepeatOffset(lineSrc0.nRpPitch,
									lineSrc0.nRpPitchAmari, iCnt);
							if (lineSrc0.nRpDir == 0) {
								lineChgSrc.Start.nX = lineSrc0.Start.nX
										+ offset;
								lineChgSrc.End.nX = lineSrc0.End.nX
										+ offset;
								lineChgSrc.Start.nY = lineSrc0.Start.nY;
								lineChgSrc.End.nY = lineSrc0.End.nY;
							} else {
								lineChgSrc.Start.nY = lineSrc0.Start.nY
										+ offset;
								lineChgSrc.End.nY = lineSrc0.End.nY
										+ offset;

								lineChgSrc.Start.nX = lineSrc0.Start.nX;
								lineChgSrc.End.nX = lineSrc0.End.nX;
							}
							// Only a missing extension is filled in; one already present on a
							// reused entry is kept.
							if (lineChgSrc.Extend == null) {
								lineChgSrc.Extend = lineSrc0.Extend;
							}
							linenSrc[iCnt] = lineChgSrc;
						}// for (int iCnt = 1; iCnt < lineSrc0.nRpCnt; iCnt++) {
					} // if(fForm1 != null && fForm1.hasAttrFormulaInRepeat()){
				} else {
					linenSrc = new FormLine[1];
					linenSrc[0] = lineSrc0;
				}

				for (int idx = 0; idx < linenSrc.length; idx++) {

					ItemData infoChg = linenSrc[idx];
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(infoChg);
					}
					if (infoChg.visible && onActiveLayer(infoChg)) {

						if (useOldMethod(infoChg)) {
							old.add(infoChg);

						} else if (!usingFrmCompatibleForm()) {
							convertToNewStyle(infoChg, fGraphics, true);
						}
					}
				}

			} // for line

			if (old.size() > 0) {
				LineDataAccess[] cachedLines = new LineDataAccess[old.size()];
				old.toArray(cachedLines);
				drawFormLines(cachedLines);
			}
		} // if
	}

	protected boolean canOverlay(LineDataAccess lineData) {
		ItemData itemData = (ItemData) lineData;
		return useOldMethod(itemData) ? canRegister(lineData)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(LineDataAccess lineData);

	protected void drawFormLines(LineDataAccess[] lines) {
		drawFormLinesStart();
		for (int i = 0; i < lines.length; i++) {
			drawFormLine(lines[i]);
		}
		drawFormLinesEnd();
	}

	protected void drawFormLinesStart() {
		drawLinesStart();
	}

	protected void drawFormLinesEnd() {
		drawLinesEnd();
	}

	protected void drawFormLine(LineDataAccess line) {
		drawLine(line);
	}

	/**
	 * Overlay pass for form texts. Local alternatives in the clustered-string builder are on for
	 * the whole pass and turned off at its end.
	 */
	protected final void drawFormTexts() {
		clusteredStringBuilder.enableLocalAlternative(true); // localAlternative有効
		int nTexts = fForm.getFormTextCount();
		// Tracks whether drawFormTextsStart ran, so the end hook is called only when it did.
		boolean bFirst = false;

		if (nTexts > 0) {
			for (int i = 0; i < nTexts; i++) {
				TextDataAccess textSrc = fForm.getFormText(i);
				if (!canOverlay(textSrc))
					continue;

				FormText textSrc0 = (FormText) textSrc;
				FormText[] textnSrc = null;
				if (textSrc0.nRpCnt > 1) {
					textnSrc = new FormText[textSrc0.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						textnSrc = setFrontLoadedRepeatItems(textSrc0,
								textnSrc);
					} else {
						textnSrc[0] = textSrc0;
						for (int iCnt = 1; iCnt < textSrc0.nRpCnt; iCnt++) {
							FormText textChgSrc = null;
							if (textSrc0.original != null
									&& textSrc0.original.convertedArray != null) {
								textChgSrc = (FormText) textSrc0.original.convertedArray[iCnt];
							}

							if (textChgSrc == null) {
								textChgSrc = new FormText(textSrc0
										.getFormInfo());
								textChgSrc.strImage = textSrc0.strImage;
								textChgSrc.Extend = textSrc0.Extend;
								textChgSrc.Attr = textSrc0.Attr;
							}
							textChgSrc.layerNumber = textSrc0.layerNumber;

							int offset = getRepeatOffset(textSrc0.nRpPitch,
									textSrc0.nRpPitchAmari, iCnt);
							if (textSrc0.nRpDir == 0) {
								textChgSrc.pos.nX = textSrc0.pos.nX + offset;
								if (textSrc0.Attr.nDir == 0)
									textChgSrc.nEndPos = textSrc0.nEndPos
											+ offset;
								else
									textChgSrc.nEndPos = textSrc0.nEndPos;
								textChgSrc.pos.nY = textSrc0.pos.nY;
							} else {
								textChgSrc.pos.nY = textSrc0.pos.nY + offset;
								if (textSrc0.Attr.nDir != 0)
									textChgSrc.nEndPos = textSrc0.nEndPos
											+ offset;
								else
									textChgSrc.nEndPos = textSrc0.nEndPos;
								textChgSrc.pos.nX = textSrc0.pos.nX;
							}
							if (textChgSrc.Extend == null) {
								textChgSrc.Extend = textSrc0.Extend;
							}
							textnSrc[iCnt] = textChgSrc;
						}// for (int iCnt = 1; iCnt < textSrc0.nRpCnt; iCnt++) {
					}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
				} else {
					textnSrc = new FormText[1];
					textnSrc[0] = textSrc0;
				}

				for (int idx = 0; idx < textnSrc.length; idx++) {

					FormText infoChg = textnSrc[idx];
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(infoChg);
					}
					if (!(infoChg.visible && onActiveLayer(infoChg)))
						continue; // for text

					// A point size of 0 means nothing to draw, so the text is skipped before
					// decoding.
					if (infoChg.getPoint() == 0)
						continue;

					(infoChg).decode(fPrinter.getCharConverter());
					// Text is decoded through the printer's character converter before either
					// output path is chosen.
					if (useOldMethod(infoChg)) {
						// The font number is set before the soft-font manager sizes the text.
						UnicodeCharacter_2.setFontNum(infoChg.getFontIndex());

						if (!bFirst) {
							drawFormTextsStart();
							bFirst = true;
						}
						// drawText後に文字列データを戻す
						(infoChg).save();
						// save/restore bracket the sizing, masking and drawing, so characters
						// overwritten by maskSoftFont return to the text afterwards.
						fFontManager.setTextSize(infoChg,
								getResolution());

						// Soft-font characters are blanked here rather than drawn as bitmaps.
						maskSoftFont(infoChg);
						drawFormText(infoChg);
						(infoChg).restore();
					} else if (!usingFrmCompatibleForm()) {
						convertToNewStyle(infoChg, fGraphics, true);
					}
				}
			}// for text
			if (bFirst) {
				drawFormTextsEnd();
			}

		}// if

		clusteredStringBuilder.enableLocalAlternative(false); // localAlternative無効
	}// void drawFormTexts()

	protected boolean canOverlay(TextDataAccess textData) {
		ItemData itemData = (ItemData) textData;
		return useOldMethod(itemData) ? canRegister(textData)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(TextDataAccess textData);

	protected void drawFormTextsStart() {
		drawTextsStart();
	}

	protected void drawFormTextsEnd() {
		drawTextsEnd();
	}

	protected void drawFormText(TextDataAccess text) {
		drawText(text);
	}

	/**
	 * Page output: the start hook, every layer through pageLayerOut(-1), then the end hook.
	 */
	@Override
	protected void pageOut() {
		pageOutStart();
		pageLayerOut(-1);
		pageOutEnd();
	}

	/**
	 * Fixed drawing order for one page: boxes, lines, texts, fields, barcodes and two-dimensional
	 * codes, bitmaps, then graphic objects. Later kinds print over earlier ones.
	 */
	protected void pageLayerOut(int layer) {

		drawBoxes();
		drawLines();
		drawTexts();
		drawFields();
		drawBarcodes();
		drawBitmaps();
		// Graphic objects are drawn only when the graphic mode is not 0.
		if (fGraphicMode != 0) {
			drawGraphicObjects(layer, false);
		}

	}

	/**
	 * ページ出力開始時に呼び出される。
	 */
	protected void pageOutStart() {
	}

	/**
	 * ページ出力終了時に呼び出される。
	 */
	protected void pageOutEnd() {
	}

	/**
	 * 重ね合わせ対象外のFormBoxとBoxDataを描画する。
	 */
	protected final void drawBoxes() {
		// Per-page box pass. It first draws the form boxes that were not placed in the overlay,
		// then the data boxes, all collected into one primitive-path batch.
		int nFormBoxes = fForm.getFormBoxCount();
		int nBoxes = fForm.getBoxCount();
		if (nFormBoxes + nBoxes > 0) {
			ArrayList old = new ArrayList();
			for (int i = 0; i < nFormBoxes; i++) {
				BoxDataAccess boxSrc0 = fForm.getFormBox(i);
				// Overlay boxes were already drawn by drawFormBoxes, so only the rest are handled
				// here.
				if (canOverlay(boxSrc0)) {
					continue;
				}
				FormBox boxSrc = (FormBox) boxSrc0;
				FormBox[] boxnSrc = null;
				if (boxSrc.nRpCnt > 1) {
					boxnSrc = new FormBox[boxSrc.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						boxnSrc = setFrontLoadedRepeatItems(boxSrc, boxnSrc);
					} else {
						boxnSrc[0] = boxSrc;
						for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
							FormBox boxChgSrc = null;
							if (boxSrc.original != null
									&& boxSrc.original.convertedArray != null) {
								boxChgSrc = (FormBox) boxSrc.original.convertedArray[iCnt];
							}
							if (boxChgSrc == null) {
								boxChgSrc = new FormBox(boxSrc.getFormInfo());
								boxChgSrc.Attr = boxSrc.Attr;
							}
							boxChgSrc.layerNumber = boxSrc.layerNumber;
							int offset = getRepeatOffset(boxSrc.nRpPitch,
									boxSrc.nRpPitchAmari, iCnt);
							if (boxSrc.nRpDir == 0) {
								boxChgSrc.Start.nX = boxSrc.Start.nX + offset;
								boxChgSrc.End.nX = boxSrc.End.nX + offset;
								if (boxSrc.Extend != null) {
									boxChgSrc.Extend = boxSrc.Extend
											.shiftedCopy(offset, 0.0);
								}
								boxChgSrc.Start.nY = boxSrc.Start.nY;
								boxChgSrc.End.nY = boxSrc.End.nY;
							} else {
								boxChgSrc.Start.nY = boxSrc.Start.nY + offset;
								boxChgSrc.End.nY = boxSrc.End.nY + offset;
								if (boxSrc.Extend != null) {
									boxChgSrc.Extend = boxSrc.Extend
											.shiftedCopy(0.0, offset);
								}
								boxChgSrc.Start.nX = boxSrc.Start.nX;
								boxChgSrc.End.nX = boxSrc.End.nX;
							}
							boxnSrc[iCnt] = boxChgSrc;
						}// for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
					}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat()){
				} else { // if (boxSrc.nRpCnt > 1 ){

					boxnSrc = new FormBox[1];
					boxnSrc[0] = boxSrc;
				}
				for (int idx = 0; idx < boxnSrc.length; idx++) {
					FormBox boxChgSrc = boxnSrc[idx];

					if (onActiveLayer(boxChgSrc)) {
						if (fUseDynamicAttribute && prepareDA) {
							checkAttribute(boxChgSrc);
						}
						// RDSPOOL drivers never output page boxes; others need the box to be valid
						// for the current page.
						if (!(this instanceof RDSPOOL)
								&& boxChgSrc.isValid(this.fCurrentPage)) {
							if (boxChgSrc.visible && onActiveLayer(boxChgSrc)) {
								checkAndDisableBoxOutline((BoxDataAccess) boxChgSrc);

								// A consistency check runs only when the XML form has no attribute
								// formulas in repeats and bit 1 of its formula/form-copy flags is
								// off.
								if (fForm1 != null
										&& !fForm1.hasAttrFormulaInRepeat()
										&& !AttrFormulaManager.isBitwiseON(
												1,
												fForm1.hasAttrFormulaAndFormCopy())) {
									((ExtendedFormInfo) fForm1)
											.checkConsistency(boxChgSrc,
													boxChgSrc.original);
								}

								if (useOldMethod(boxChgSrc)) {
									old.add(boxChgSrc);
								} else if (!usingFrmCompatibleForm()) {
									convertToNewStyle(boxChgSrc, fGraphics,
											false);
								}
							}
						} // !(this instanceof RDSPOOL) && isValid(fCurrentPage)
					}
				} // for (int idx = 0; idx < boxnSrc.length; idx++) {
			} // for (int i = 0; i < nFormBoxes; i++) {

			// Data boxes. A box with a next object, or one hidden by form copy, is not drawn in
			// this pass.
			for (int i = 0; i < nBoxes; i++) {
				BoxDataAccess box = fForm.getBoxData(i);

				if (box.getNextObject() == null
				&& ((ItemData) box).fcvisible) {
					// The parent's attributes are refreshed first; if the parent's original is
					// then invisible, the child box is skipped.
					ItemData par = ((ItemData) box).parent;
					if (par != null) {
						checkAttribute(par);
						if (par.original != null && !par.original.visible) {
							// 直前の親のvisibleがfalseならこのboxは描画しない
							continue;
						}
					}

					BoxDataAccess[] boxDataArray = null;

					// Only BoxData instances expand repeats; any other BoxDataAccess is drawn once
					// as given.
					if (box instanceof BoxData) {
						BoxData boxData = (BoxData) box;
						if (boxData.nRpCnt > 1) {
							boxDataArray = new BoxDataAccess[boxData.nRpCnt];
							if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
								boxDataArray=setFrontLoadedRepeatItems(boxData,boxDataArray);
							} else {
								// Repeat 0 is a copy here, unlike form boxes, so the position
								// edits never reach the stored box.
								boxDataArray[0] = boxData.copyMyself();
								for (int iCnt = 1; iCnt < boxData.nRpCnt; iCnt++) {
									BoxData boxChgData;
									if (boxData.original != null
											&& boxData.original.convertedArray != null) {
										boxChgData = (BoxData) boxData.original.convertedArray[iCnt];
									} else {
										// Baseは元のBoxDataと共有する
										boxChgData = boxData.copyMyself();
										// A copied repeat keeps sharing Base with the source, so
										// changing attributes through one repeat affects them all.
										boxChgData.Base = boxData.Base;
									}
									boxChgData.layerNumber = boxData.layerNumber;
									boxDataArray[iCnt] = boxChgData;
	
									int offset = getRepeatOffset(boxData.nRpPitch,
											boxData.nRpPitchAmari, iCnt);
									if (boxData.nRpDir == 0) {
										boxChgData.Start.nX = boxData.Start.nX
												+ offset;
										boxChgData.End.nX = boxData.End.nX + offset;
										if (boxData.Extend != null) {
											boxChgData.Extend = boxData.Extend
													.shiftedCopy(offset, 0.0);
										}
										boxChgData.Start.nY = boxData.Start.nY;
										boxChgData.End.nY = boxData.End.nY;
									} else {
										boxChgData.Start.nY = boxData.Start.nY
												+ offset;
										boxChgData.End.nY = boxData.End.nY + offset;
										if (boxData.Extend != null) {
											boxChgData.Extend = boxData.Extend
													.shiftedCopy(0.0, offset);
										}
										boxChgData.Start.nX = boxData.Start.nX;
										boxChgData.End.nX = boxData.End.nX;
									}
								} // for loop end
							}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
						}
					}
					// Non-repeating boxes draw the original object.
					if (boxDataArray == null) {
						boxDataArray = new BoxDataAccess[1];
						boxDataArray[0] = box;
					}
					for (int idx = 0; idx < boxDataArray.length; idx++) {
						BoxDataAccess boxChgData = boxDataArray[idx];
						if (!onActiveLayer((ItemData) boxChgData)) {
							continue;
						}
						// Data boxes refresh attributes whenever dynamic attributes are on;
						// prepareDA is not required here.
						if (fUseDynamicAttribute) {
							checkAttribute(boxChgData);
						}

						if (fForm1 != null && !fForm1.hasAttrFormulaInRepeat()
								&& !AttrFormulaManager.isBitwiseON(
										1,
										fForm1.hasAttrFormulaAndFormCopy())) {
							((ExtendedFormInfo) fForm1).checkConsistency(
									((ItemData) boxChgData), ((ItemData) boxChgData).original);
						}

						// Visibility is read after the attribute refresh above, so a formula can
						// hide the box.
						if (!(this instanceof RDSPOOL)
								&& boxChgData.isValid(this.fCurrentPage)
								&& ((ItemData) boxChgData).visible) {
							checkAndDisableBoxOutline(boxChgData);

							if (useOldMethod((ItemData) boxChgData)) {
								old.add(boxChgData);
							} else if (!usingFrmCompatibleForm()) {
								convertToNewStyle((ItemData) boxChgData,
										fGraphics, false);
							}

						}// if (!(this instanceof RDSPOOL) ... )

					} // for (int idx=0;idx< boxDataArray.length;idx++)
				} // if fcvisible
			} // for end

			// A single batch covers both form boxes and data boxes.
			if (old.size() > 0) {
				BoxDataAccess[] cachedBoxes = new BoxDataAccess[old.size()];
				old.toArray(cachedBoxes);
				drawBoxes(cachedBoxes);
			}
		}
	}

	/**
	 * Turns off the outline of boxes whose original is a BasicPropBox for a sub form or record
	 * that has both a frame kind and a filling type. Boxes whose formula bits have bit 1 set are
	 * left alone.
	 */
	private void checkAndDisableBoxOutline(BoxDataAccess box) {
		if (((ItemData) box).original != null
				&& ((ItemData) box).original instanceof BasicPropBox) {
			BasicPropBox bItem = (BasicPropBox) ((ItemData) box).original;
			// Data boxes keep their attributes in Base.Attr and form boxes in Attr, so the outline
			// flag is cleared on whichever one the box type has.
			if (AttrFormulaManager.isBitwiseON(
					1,
					bItem.bits4Formula)) {
				return;
			}

			if (bItem.forSubFormOrRecord
					&& bItem.frameKind != 0
					&& bItem.fillingType != 0
			) {
				if(box instanceof BoxData){
					((BoxData)box).Base.Attr.fOutline = 0;
				}
				else if (box instanceof FormBox){
					((FormBox)box).Attr.fOutline = 0;
				}
			}
		}
	}

	/**
	 * 与えられたBoxを描画する。
	 */
	protected void drawBoxes(BoxDataAccess[] boxes) {
		// Draws one batch of boxes between the start and end hooks.
		drawBoxesStart();
		for (int i = 0; i < boxes.length; i++) {
			drawBox(boxes[i]);
		}
		drawBoxesEnd();
	}

	/**
	 * Empty hook; subclasses override it to set up state before a batch of drawBox calls.
	 */
	protected void drawBoxesStart() {
	}

	protected void drawBoxesEnd() {
	}

	protected abstract void drawBox(BoxDataAccess boxSrc);
    
    /**
     * アクティブな書式上の線とデータ線をすべて描画
     */
    protected final void drawLines() {
        // Per-page line pass: non-overlay form lines first, then data lines, gathered into a
        // single primitive-path batch.
        int nFCnt = fForm.getFormLineCount();
        int nCnt = fForm.getLineCount();
        if (nFCnt + nCnt > 0) {
            ArrayList<LineDataAccess> alist = new ArrayList<LineDataAccess>();
            for (int i = 0; i < nFCnt; i++) {// 書式上の線
                LineDataAccess lda = fForm.getFormLine(i);
                if (canOverlay(lda)) {
                    continue;
                }
                FormLine fl = (FormLine) lda;
                FormLine[] convertedLines;
                if (fl.nRpCnt > 1) {
                    convertedLines = new FormLine[fl.nRpCnt];
                    if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                        convertedLines = setFrontLoadedRepeatItems(fl,
                                convertedLines);
                    } else {
                        convertedLines[0] = fl;
                        for (int jj = 1; jj < fl.nRpCnt; jj++) {
                            FormLine newLine = null;
                            if (fl.original != null
                                    && fl.original.convertedArray != null) {
                                newLine = (FormLine) fl.original.convertedArray[jj];
                            }
                            if (newLine == null) {
                                newLine = new FormLine(fl.getFormInfo());
                                newLine.Attr = fl.Attr;
                            }
                            newLine.layerNumber = fl.layerNumber;
                            int offset = getRepeatOffset(fl.nRpPitch,
                                    fl.nRpPitchAmari, jj);
                            if (fl.nRpDir == 0) {
                                newLine.Start.nX = fl.Start.nX + offset;
                                newLine.End.nX = fl.End.nX + offset;
                                newLine.Start.nY = fl.Start.nY;
                                newLine.End.nY = fl.End.nY;
                            } else {
                                newLine.Start.nY = fl.Start.nY + offset;
                                newLine.End.nY = fl.End.nY + offset;
                                newLine.Start.nX = fl.Start.nX;
                                newLine.End.nX = fl.End.nX;
                            }
                            if (newLine.Extend == null) {
                                newLine.Extend = fl.Extend;
                            }
                            convertedLines[jj] = newLine;
                        }
                    }
                } else {
                    convertedLines = new FormLine[1];
                    convertedLines[0] = fl;
                }
                for (int kk = 0; kk < convertedLines.length; kk++) {
                    FormLine f = convertedLines[kk];
                    if (onActiveLayer(f)) {
                        if (fUseDynamicAttribute && prepareDA) {
                            checkAttribute(f);
                        }
                        if (!(this instanceof RDSPOOL)
                                && f.isValid(fCurrentPage) && f.visible) {
                            if (useOldMethod(f)) {
                                alist.add(f);
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle(f, fGraphics, false);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < nCnt; i++) {// データ線
                LineDataAccess ld = fForm.getLineData(i);
                // Lines with a next object are skipped; drawCharts draws such chains by following
                // getNextObject.
                if (ld.getNextObject() != null) {
                    continue;
                }
                if (!((ItemData) ld).fcvisible) {
                    continue;
                }
                // A line whose parent's original is invisible is skipped.
                ItemData parent = ((ItemData) ld).parent;
                if (parent != null && parent.original != null
                        && !parent.original.visible) {
                    continue;
                }
                LineDataAccess ldatas[] = null;
                if (ld instanceof LineData) {
                    LineData l = (LineData) ld;
                    if (l.nRpCnt > 1) {
                        ldatas = new LineDataAccess[l.nRpCnt];
                        if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                            ldatas = setFrontLoadedRepeatItems(l, ldatas);
                        } else {
                            ldatas[0] = l;
                            for (int jj = 1; jj < l.nRpCnt; jj++) {
                                LineData ld2 = null;
                                if (l.original != null
                                        && l.original.convertedArray != null) {
                                    ld2 = (LineData) l.original.convertedArray[jj];
                                } else {
                                    // Without a pre-converted entry, a full copy is made, and its
                                    // position is set below.
                                    ld2 = l.copyMyself();
                                }
                                ldatas[jj] = ld2;
                                ld2.layerNumber = l.layerNumber;
                                int offset = getRepeatOffset(l.nRpPitch,
                                        l.nRpPitchAmari, jj);
                                if (l.nRpDir == 0) {
                                    ld2.Start.nX = l.Start.nX + offset;
                                    ld2.End.nX = l.End.nX + offset;
                                    ld2.Start.nY = l.Start.nY;
                                    ld2.End.nY = l.End.nY;
                                } else {
                                    ld2.Start.nY = l.Start.nY + offset;
                                    ld2.End.nY = l.End.nY + offset;
                                    ld2.Start.nX = l.Start.nX;
                                    ld2.End.nX = l.End.nX;
                                }
                                if (ld2.Extend == null) {
                                    ld2.Extend = l.Extend;
                                }
                            }
                        }
                    }
                }
                if (ldatas == null) {
                    ldatas = new LineDataAccess[1];
                    ldatas[0] = ld;
                }
                for (int kk = 0; kk < ldatas.length; kk++) {
                    LineDataAccess l = ldatas[kk];
                    if (onActiveLayer((ItemData) l)) {
                        if (fUseDynamicAttribute) {
                            checkAttribute(l);
                        }
                        if (!(this instanceof RDSPOOL)
                                && l.isValid(fCurrentPage)
                                && ((ItemData) l).visible) {
                            if (useOldMethod((ItemData) l)) {
                                alist.add(l);
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle((ItemData) l, fGraphics, false);
                            }
                        }
                    }
                }
            }
            // drawLines(array) brackets the batch with drawLinesStart and drawLinesEnd.
            if (alist.size() > 0) {
                LineDataAccess[] lineDataArray = new LineDataAccess[alist
                        .size()];
                alist.toArray(lineDataArray);
                drawLines(lineDataArray);
            }
        }
    }

    /**
     * Draws one batch of lines between the start and end hooks.
     */
    protected void drawLines(LineDataAccess[] lineDataArray) {
        drawLinesStart();
        for (int i = 0; i < lineDataArray.length; i++) {
            drawLine(lineDataArray[i]);
        }
        drawLinesEnd();
    }

    protected void drawLinesStart() {
    }

    protected void drawLinesEnd() {
    }

    /**
     * DrawLineの為のインタフェース
     */
    protected abstract void drawLine(LineDataAccess ci);

    /**
     * 該当ページ上に表示されるテキストをすべて描画
     */

    protected final void drawTexts() {
        // Per-page text pass in three parts: non-overlay form texts, data texts, then a
        // soft-font-only pass over form texts. Local alternatives are on for the whole method.
        clusteredStringBuilder.enableLocalAlternative(true);
        int nFCnt = fForm.getFormTextCount();
        int nCnt = fForm.getTextCount();
        // Shared by all three parts, so drawTextsStart and drawTextsEnd run at most once per page.
        boolean isDrawTextAlreadyCalled = false;
        if (nFCnt + nCnt > 0) {
            for (int i = 0; i < nFCnt; i++) {// 書式上のテキスト
                TextDataAccess td = fForm.getFormText(i);
                // Overlay form texts were drawn by drawFormTexts and are handled only by the
                // soft-font pass further down.
                if (canOverlay(td)) {
                    continue;
                }
                FormText ft = (FormText) td;
                FormText[] convertedTexts;
                if (ft.nRpCnt > 1) {
                    convertedTexts = new FormText[ft.nRpCnt];
                    if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                        convertedTexts = setFrontLoadedRepeatItems(ft,
                                convertedTexts);
                    } else {
                        convertedTexts[0] = ft;
                        for (int jj = 1; jj < ft.nRpCnt; jj++) {
                            FormText newText = null;
                            if (ft.original != null
                                    && ft.original.convertedArray != null) {
                                newText = (FormText) ft.original.convertedArray[jj];
                            }
                            if (newText == null) {
                                newText = new FormText(ft.getFormInfo());
                                newText.strImage = ft.strImage;
                                newText.Attr = ft.Attr;
                            }
                            newText.layerNumber = ft.layerNumber;
                            int offset = getRepeatOffset(ft.nRpPitch,
                                    ft.nRpPitchAmari, jj);
                            if (ft.nRpDir == 0) {
                                newText.pos.nX = ft.pos.nX + offset;
                                if (ft.Attr.nDir == 0) {
                                    newText.nEndPos = ft.nEndPos + offset;
                                } else {
                                    newText.nEndPos = ft.nEndPos;
                                }
                                newText.pos.nY = ft.pos.nY;
                            } else {
                                newText.pos.nY = ft.pos.nY + offset;
                                if (ft.Attr.nDir != 0) {
                                    newText.nEndPos = ft.nEndPos + offset;
                                } else {
                                    newText.nEndPos = ft.nEndPos;
                                }
                                newText.pos.nX = ft.pos.nX;
                            }
                            if (newText.Extend == null) {
                                newText.Extend = ft.Extend;
                            }
                            convertedTexts[jj] = newText;
                        }
                    }
                } else {
                    convertedTexts = new FormText[1];
                    convertedTexts[0] = ft;
                }
                for (int kk = 0; kk < convertedTexts.length; kk++) {
                    FormText t = convertedTexts[kk];
                    if (onActiveLayer(t)) {
                        if (fUseDynamicAttribute && prepareDA) {
                            checkAttribute(t);
                        }
                        if (!(this instanceof RDSPOOL)
                                && t.isValid(fCurrentPage) && t.visible
                                && t.getPoint() != 0) {
                            // Decoding happens only after validity, visibility and a non-zero
                            // point size have been checked.
                            t.decode(fPrinter.getCharConverter());
                            if (useOldMethod(t)) {
                                unicodeCharacter.setFontNum(t.getFontIndex());
                                if (!isDrawTextAlreadyCalled) {
                                    isDrawTextAlreadyCalled = true;
                                    drawTextsStart();
                                }
                                t.save();
                                fFontManager.setTextSize(t, getResolution());
                                // Setting 2, the default, masks soft-font characters as the
                                // overlay pass does; any other value draws their bitmaps at the
                                // text's positions.
                                if (fCommonPageCompatibility != 2) {
                                    drawSoftFont(t);
                                } else {
                                    maskSoftFont(t);
                                }
                                drawText(t);
                                t.restore();
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle(t, fGraphics, false);
                            }
                        }
                    }
                }
            }
            // Data texts. On a ChartDrawable driver, chained texts are drawn through
            // drawTextDummy; texts hidden by form copy are skipped.
            for (int i = 0; i < nCnt; i++) {// データテキスト
                TextDataAccess td = fForm.getTextData(i);
                if (this instanceof ChartDrawable && td.getNextObject() != null) {
                    ((ChartDrawable) this).drawTextDummy(td);
                    continue;
                } else if (!((ItemData) td).fcvisible) {
                    continue;
                }

                TextDataAccess tdatas[] = null;
                if (td instanceof TextData) {
                    TextData t = (TextData) td;
                    if (t.nRpCnt > 1) {
                        tdatas = new TextDataAccess[t.nRpCnt];
                        if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                            tdatas = setFrontLoadedRepeatItems(t, tdatas);
                        } else {
                            tdatas[0] = t;
                            for (int jj = 1; jj < t.nRpCnt; jj++) {
                                TextData td2 = null;
                                if (t.original != null
                                        && t.original.convertedArray != null) {
                                    td2 = (TextData) t.original.convertedArray[jj];
                                } else {
                                    td2 = t.copyMyself();
                                }
                                tdatas[jj] = td2;
                                td2.layerNumber = t.layerNumber;
                                int offset = getRepeatOffset(t.nRpPitch,
                                        t.nRpPitchAmari, jj);
                                if (t.nRpDir == 0) {
                                    td2.pos.nX = t.pos.nX + offset;
                                    if (t.Base.Attr.nDir == 0) {
                                        td2.nEndPos = t.nEndPos + offset;
                                    } else {
                                        td2.nEndPos = t.nEndPos;
                                    }
                                    td2.pos.nY = t.pos.nY;
                                } else {
                                    td2.pos.nY = t.pos.nY + offset;
                                    if (t.Base.Attr.nDir != 0) {
                                        td2.nEndPos = t.nEndPos + offset;
                                    } else {
                                        td2.nEndPos = t.nEndPos;
                                    }
                                    td2.pos.nX = t.pos.nX;
                                }
                                if (td2.Extend == null) {
                                    td2.Extend = t.Extend;
                                }
                            }
                        }
                    }
                }
                if (tdatas == null) {
                    tdatas = new TextDataAccess[1];
                    tdatas[0] = td;
                }
                for (int kk = 0; kk < tdatas.length; kk++) {
                    TextDataAccess t = tdatas[kk];
                    if (onActiveLayer((ItemData) t)) {
                        if (fUseDynamicAttribute) {
                            checkAttribute(t);
                        }
                        if (!(this instanceof RDSPOOL)
                                && t.isValid(fCurrentPage)
                                && ((ItemData) t).visible && t.getPoint() != 0) {
                            t.decode(fPrinter.getCharConverter());
                            // The output path is chosen from the source text td rather than the
                            // repeat t.
                            if (useOldMethod((ItemData) td)) {
                                unicodeCharacter.setFontNum(t.getFontIndex());
                                if (!isDrawTextAlreadyCalled) {
                                    isDrawTextAlreadyCalled = true;
                                    drawTextsStart();
                                }
                                t.save();
                                fFontManager.setTextSize(t, getResolution());
                                // Data texts always have their soft-font bitmaps drawn before the
                                // remaining characters.
                                drawSoftFont(t);
                                drawText(t);
                                t.restore();
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle((ItemData) tdatas[kk],
                                        fGraphics, false);
                            }
                        }
                    }
                }
            }
            // rdspoolは出力しない
            if (nFCnt > 0 && !(this instanceof RDSPOOL)) {
                for (int i = 0; i < nFCnt; i++) {// 書式上のテキスト(fc_text相当)
                    TextDataAccess td = fForm.getFormText(i);
                    // This part is skipped for RDSPOOL drivers. It draws only soft-font glyphs,
                    // without drawText, for form texts: every overlay text, and non-overlay texts
                    // too unless the compatibility setting is 1.
                    if (!canOverlay(td) && fCommonPageCompatibility == 1) {
                        continue;
                    }
                    if (this instanceof ChartDrawable
                            && td.getNextObject() != null) {
                        ((ChartDrawable) this).drawTextDummy(td);
                    } else {
                        FormText ft = (FormText) td;
                        FormText[] convertedTexts;
                        // Repeats here are always fresh FormText objects sharing the source's
                        // string and Attr, never pre-converted entries.
                        if (ft.nRpCnt > 1) {
                            convertedTexts = new FormText[ft.nRpCnt];
                            convertedTexts[0] = ft;
                            for (int jj = 1; jj < ft.nRpCnt; jj++) {
                                convertedTexts[jj] = new FormText(
                                        ft.getFormInfo());
                                FormText newText = convertedTexts[jj];
                                newText.strImage = ft.strImage;
                                newText.Attr = ft.Attr;
                                newText.layerNumber = ft.layerNumber;
                                int offset = getRepeatOffset(ft.nRpPitch,
                                        ft.nRpPitchAmari, jj);
                                if (ft.nRpDir == 0) {
                                    newText.pos.nX = ft.pos.nX + offset;
                                    newText.pos.nY = ft.pos.nY;
                                    if (ft.Attr.nDir == 0) {
                                        newText.nEndPos = ft.nEndPos + offset;
                                    } else {
                                        newText.nEndPos = ft.nEndPos;
                                    }
                                } else {
                                    newText.pos.nX = ft.pos.nX;
                                    newText.pos.nY = ft.pos.nY + offset;
                                    if (ft.Attr.nDir == 0) {
                                        newText.nEndPos = ft.nEndPos;
                                    } else {
                                        newText.nEndPos = ft.nEndPos + offset;
                                    }
                                }
                            }
                        } else {
                            convertedTexts = new FormText[1];
                            convertedTexts[0] = ft;
                        }
                        for (int kk = 0; kk < convertedTexts.length; kk++) {
                            FormText t = convertedTexts[kk];
                            if (onActiveLayer(t)) {
                                if (fUseDynamicAttribute) {
                                    checkAttribute(t);
                                }
                                // Only primitive-path texts get their soft-font glyphs drawn;
                                // save/restore undo the character replacements.
                                if (t.visible && t.getPoint() != 0
                                        && useOldMethod(t)) {
                                    unicodeCharacter
                                            .setFontNum(t.getFontIndex());
                                    if (!isDrawTextAlreadyCalled) {
                                        isDrawTextAlreadyCalled = true;
                                        drawTextsStart();
                                    }
                                    t.save();
                                    fFontManager.setTextSize(t, getResolution());
                                    drawSoftFont(t);
                                    t.restore();
                                }
                            }
                        }
                    }
                }
            }
            // The end hook matches a start hook run by any of the three parts.
            if (isDrawTextAlreadyCalled) {
                drawTextsEnd();
            }
        }
        clusteredStringBuilder.enableLocalAlternative(false);
    }

    protected void drawTextsStart() {
    }

    protected void drawTextsEnd() {
    }

    /**
     * テキストの全半角タイプを判定します 返値は各フラグのビットごとのORです<br>
     * 
     * e.g. <code><pre>
     * 
     *        // 引数のTextDataAccessが外字を含むとき
     *        int flag = countZenHan(t); // flag = 0x10
     *    
     *        // 引数のTextDataAccessが半角文字と全角文字を含むとき
     *        int flag2 = countZenHan(u); // flag2 = 0x03
     *    
     * </pre></code>
     * <table>
     * <tr>
     * <td>値</td>
     * <td>意味</td>
     * </tr>
     * <tr>
     * <td>0x01</td>
     * <td>半角文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x02</td>
     * <td>全角文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x04</td>
     * <td>IBM拡張文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x08</td>
     * <td>NEC選定IBM拡張文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x10</td>
     * <td>外字を含むことを表す</td>
     * </tr>
     * </table>
     * 
     * @return 全半角判別フラグ。
     */
    protected int countZenHan(TextDataAccess t) {
        // Each code point counts toward exactly one category, tested in the order external,
        // NEC-selected IBM extended, IBM extended, full-width, half-width, and the result is the
        // OR of every category seen. "aあ" gives 0x01 | 0x02 = 0x03; an empty string gives 0.
        int flag = 0;
        ClusteredString cs = t.getClusteredString();
        int length = cs.length();
        for (int i = 0; i < length; i++) {
            int codePoint = cs.codePointAt(i);
            if (UnicodeCharacter.isExternalChar(codePoint)) {
                flag |= 0x10;
            } else if (UnicodeCharacter
                    .isNECSelectedIBMExtendedChar(codePoint)) {
                flag |= 0x08;
            } else if (UnicodeCharacter.isIBMExtendedChar(codePoint)) {
                flag |= 0x04;
            } else if (!unicodeCharacter.isHalfWidth(codePoint)) {
                flag |= 0x02;
            } else {
                flag |= 0x01;
            }
        }
        return flag;

    }

    /**
     * A result below 3 allows only all-half-width (1), all-full-width (2) or empty (0) text, so
     * mixed widths and any extended or external character force variable pitch. Direction and
     * rotation must also be 0.
     */
    protected boolean isFixedPitchTextApplicable(TextDataAccess t) {
        // リルートおよび配列倍角は固定ピッチ出力不可
        if (countZenHan(t) < 3 && t.getDir() == 0
                && t.getRoll() == 0) {
            return true;
        }
        return false;
    }

    protected void drawText(TextDataAccess t) {
        // Fixed pitch is used only when the text requests pitch type 1 and passes
        // isFixedPitchTextApplicable; everything else goes through drawVariablePitchText.
        boolean isFixedPitchApplicable = false;
        if (t.getPitchType() == 1) {
            if (isFixedPitchTextApplicable(t)) {
                isFixedPitchApplicable = true;
            }
        }
        if (isFixedPitchApplicable) {
            drawFixedPitchText(t);
        } else {
            drawVariablePitchText(t);
        }
    }

    protected void resetAnk3Kanji2Mode(TextDataAccess t) {
        // Only texts with a non-zero hanKind are scanned. The loop keeps no result, so any effect
        // comes from calling codePointAt on each index.
        if (t.getHanKind() != 0) {
            // 半角・２全角モードの時のみ文字列を走査する
            ClusteredString cs = t.getClusteredString();
            int length = cs.length();
            for (int i = 0; i < length; i++) {
                cs.codePointAt(i);
            }
        }
    }

    protected abstract void drawVariablePitchText(TextDataAccess t);

    /**
     * Fallback for drivers without a fixed-pitch renderer.
     */
    protected void drawFixedPitchText(TextDataAccess t) {
        drawVariablePitchText(t);
    }

    /**
     * 前提：ClusteredStringを使用する
     */
    @SuppressWarnings("deprecation")
    protected void maskSoftFont(TextDataAccess t) {
        // Builds the soft-font image for every soft-font character of the text that is not already
        // cached and blanks that character in the clustered string, without drawing the bitmap.
        // Does nothing unless soft fonts are adaptable.
        if (!fFontManager.isSoftFontAdaptable())
            return;

        int resolution = getResolution();
        ClusteredString localString = t.getClusteredString();
        String original = t.getBaseString();
        // Filled by useSoftFont. Index 0 says the character uses a soft font; index 1 says a
        // failure should leave the character unchanged.
        boolean[] rewriteData = new boolean[2];
        if (localString != null) {
            int length = localString.length();
            int localStringIndex = 0;
            int powerIndex = 0;
            int upperLSIIntro = 0;
            for (int i = 0; i < length; i++) {
                // powerIndex is the UTF-16 offset of the current code point in the base string:
                // the sum of the char counts of all earlier code points. After a supplementary
                // character it advances by 2.
                powerIndex += upperLSIIntro;
                int upperChar = localString.codePointAt(i);
                upperLSIIntro = Character.charCount(upperChar);
                fFontManager.useSoftFont(original, powerIndex,
                        t.getEncoding(), false, rewriteData);
                // Already-cached characters are left in the string and only move the index.
                if (rewriteData[0] && !isCacheFont(t, upperChar)) {
                    try {
                        fFontManager.createFontImage(t, localStringIndex,
                                resolution);
                        // The bitmap is fetched but not drawn; only the character replacement
                        // matters for masking.
                        fFontManager.getBitmapImage();
                        // A half-width character becomes an ASCII space and a full-width one
                        // becomes the full-width form of a space, keeping the text's layout.
                        if (unicodeCharacter.isHalfWidth(upperChar)) {
                            localString.setCharAt(i, ' ');
                        } else {
                            localString.setCharAt(i, unicodeCharacter
                                    .toFullWidth(' '));
                        }
                    } catch (Exception e) {
                        // When the manager flagged the character as not to be replaced on failure,
                        // the exception is swallowed silently.
                        if ((rewriteData[1])) {
                            // 失敗してもreplaceしない
                        } else {
                            warningPrint(e);
                            if (unicodeCharacter.isHalfWidth(upperChar)) {
                                localString.setCharAt(i,
                                        fSoftFontFailReplaceChar1);
                            } else {
                                localString.setCharAt(i,
                                        fSoftFontFailReplaceChar2);
                            }
                        }
                    }
                    // Soft-font characters advance the index passed to createFontImage by one,
                    // whatever their char count.
                    localStringIndex++;
                    continue;
                } else {
                    localStringIndex += upperLSIIntro;// ペア文字
                    continue;
                }
            }
        }
    }

    /**
     * Parses a mapping written as "(" code, space, code, space, font name ")", with any number of
     * spaces between fields. Both codes are hex, so "(A1 B2 FontX)" maps 0xA1 to 0xB2 in FontX.
     * DotPrinter drivers keep the mapping themselves; all others pass it to the font manager.
     * Either way soft fonts become adaptable.
     */
    @Override
    public void addCharCodeMapping(int state, String sjisHex) {
        int openParenIndex;
        int startIndex, endIndex;

        int len = sjisHex.length();
        // CHECKSTYLE:OFF
        for (openParenIndex = 0; openParenIndex <= len
                && sjisHex.charAt(openParenIndex) != '('; openParenIndex++) {
        }
        // Every field scan first skips spaces and then reads up to the next space; the last field
        // also stops at ')'.
        startIndex = openParenIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        endIndex = startIndex + 1;
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '; endIndex++) {
        }
        // An empty or non-hex field makes Integer.parseInt throw NumberFormatException.
        int sjis_cp = Integer.parseInt(sjisHex.substring(startIndex, endIndex),
                16);
        startIndex = endIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        endIndex = startIndex + 1;
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '; endIndex++) {
        }
        int uni_cp = Integer.parseInt(sjisHex.substring(startIndex, endIndex),
                16);
        startIndex = endIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        endIndex = startIndex + 1;
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '
                && sjisHex.charAt(endIndex) != ')'; endIndex++) {
        }
        // CHECKSTYLE:ON
        String fontName = sjisHex.substring(startIndex, endIndex);
        if (this instanceof DotPrinter) {
            ((DotPrinter) this).addCharCodeMapping(state, sjis_cp, uni_cp,
                    fontName);
        } else {
            fFontManager.addCharCodeMapping(state, sjis_cp, uni_cp, fontName);
        }
        // Registering any mapping switches on the soft-font passes that check isSoftFontAdaptable.
        fFontManager.setSoftFontAdaptable();
    }

    /**
     * Same object as UnicodeCharacter; the text passes use this name for setFontNum and width
     * tests.
     */
    protected UnicodeCharacter unicodeCharacter;

  /**
   * Draws a bitmap for every soft-font character of the text that is not already cached, at the
   * pitch position of that character plus the font offset, then blanks the character so drawText
   * will not print it again. The start hook, pitch generation and end hook run only if at least
   * one bitmap is drawn.
   */
  protected void drawSoftFont( TextDataAccess text )
  {
    if( !fFontManager.isSoftFontAdaptable() )
      return;

    // skipcnt is the index passed to createFontImage: it rises by 1 per soft-font character and by
    // the char count for every other character.
    int skipcnt = 0;
    int startCnt = 0;
    int resolution = getResolution();
    int posx = text.getPosX( resolution ), posy = text.getPosY( resolution );
    int color = text.getColorNo(fCurrentPage);
    TextPitch pitch = null;
    ClusteredString sb = text.getClusteredString();
    String cpystr = text.getBaseString();
    boolean[] result = new boolean[2];
    boolean started = false;

    for( int i=0, len=sb.length(), offset=0;
          i<len;
          ++i )
    {
      // offset is the UTF-16 position of character i in the base string, built from the char count
      // of the previous code point.
      offset += startCnt;

      int ch = sb.codePointAt(i);
      startCnt = Character.charCount(ch);

      // result[0] reports soft-font use and result[1] suppresses replacement on failure, as in
      // maskSoftFont.
      fFontManager.useSoftFont(cpystr, offset, text.getEncoding(), false, result);
      if( result[0] ) //isSoftFont
      {
        if(!isCacheFont(text, ch))
        {
          // Pitch positions are generated lazily at the first uncached soft-font character, so
          // texts without one never compute them.
          if(!started)
          {
            this.drawSoftFontStart();
            started = true;

            if( pitch == null )
              pitch = text.getPitch( resolution );

            // When soft fonts should not follow ANK3KANJI2 spacing, the mode is cleared and the
            // positions reset before they are generated.
            if( pitch.getAnk3Kanji2Mode() != 0 && !fAnk3Kanji2SoftFont )
            {
              pitch.setAnk3Kanj2Mode( 0 );
              pitch.resetPositions();
            }
            pitch.generatePositions( posx, posy );
          }

          try
          {
            fFontManager.createFontImage(text, skipcnt, resolution);

            Position offsetPos = fFontManager.getFontOffset();
            // Character i is drawn at its pitch position shifted by the manager's offset for this
            // glyph.
            int x = pitch.getPosX(i) + offsetPos.getX();
            int y = pitch.getPosY(i) + offsetPos.getY();
            this.drawBitmapImage(x, y, color, resolution, fFontManager.getBitmapImage());
            // Blanking the drawn character keeps drawText from printing it a second time; callers
            // restore the string afterwards.
            if(UnicodeCharacter_2.isHalfWidth(ch))
              sb.setCharAt(i, ' ');
            else
              sb.setCharAt(i, UnicodeCharacter_2.toFullWidth(' '));
          }
          catch(Exception e)
          {
            // On failure the character is replaced by the configured fail character, unless
            // replacement is suppressed, in which case it is left untouched for drawText.
            if(!result[1])
            {
              warningPrint(e);

              if(UnicodeCharacter_2.isHalfWidth(ch))
                sb.setCharAt(i, fSoftFontFailReplaceChar1);
              else
                sb.setCharAt(i, fSoftFontFailReplaceChar2);
            }
          }
        }

        // Cached soft-font characters also advance skipcnt by one, matching uncached ones.
        ++skipcnt;
      }
      else
        skipcnt += startCnt;
    }

    if( started )
      this.drawSoftFontEnd();
  }

  protected void drawSoftFontStart()
  {

  }

  protected void drawSoftFontEnd()
  {

  }

  /**
   * Turns a text frame into a graphic object: its data string is set, its original properties are
   * copied into a new BasicPropTextFrame marked for painting with copyReason 1, and the result is
   * appended to fGraphics. Any failure is logged at debug level and the frame is not drawn.
   */
  public void drawTextFrame( TextFrameData tf )
  {
    tf.setDataString(fDebug);

    try {
      // The class is loaded by name at run time.
      AbstractBasicProperties converted = (AbstractBasicProperties) Class.forName( "jp.co.cybelio.component.BasicPropTextFrame" ).newInstance();
      converted.copyProperties(tf.original, false);
      converted.moveAttrChanges(tf.original);
      converted.forPaint   = true;
      // copyReason 1 lets drawGraphicObjects draw it even under a record parent and remove it
      // after use when it is frm-convertible.
      converted.copyReason = 1;
      fGraphics.add(converted);
    }
    catch (Exception e) {
      debugPrint(e);
    }
  }

  /**
   * Per-page field pass. Text fields and move fields are expanded per repeat line; each line is
   * either drawn through drawField or converted into a graphic object that keeps mask and field
   * data.
   */
  protected void drawFields()
  {
    clusteredStringBuilder.enableLocalAlternative(true);

    int textFieldCnt = fForm.getTextFieldCount();
    int moveFieldCnt = fForm.getMoveFieldCount();

    if( textFieldCnt + moveFieldCnt > 0 )
    {
      boolean started = false;
      int resolution = getResolution();

      for( int i = 0 ; i < textFieldCnt ; ++i )
      {
        TextFieldAccess field = fForm.getTextField(i);
        if( !((ItemData)field).fcvisible )
          continue ;

        int rpCnt = field.getRpCnt();
        if( rpCnt == 0 || !usingXmlForm()  )
          ++rpCnt;

        for( int j = 0 ; j < rpCnt ; ++j )
        {
          // Line-level layer, visibility and RDSPOOL checks use the pre-converted data of that
          // line when it exists.
          if(!isAvailableField((TextField)field, j))
            continue ;

          if( fUseDynamicAttribute && prepareDA )
            checkAttribute(field);

          // The field must be valid for this line and page, visible, on an active layer and have a
          // non-zero point size on this line.
          if( !(this instanceof RDSPOOL)
             && field.isValid(j, fCurrentPage)
             && ((ItemData)field).visible
             && this.onActiveLayer((ItemData)field)
             && field.getPoint(j) != 0
              )
          {
            // The field's font for this line is set before the edit style is computed.
            UnicodeCharacter_2.setFontNum( field.getFontIndex(j) );

            ((TextField)field).rpNo = j;
            // The edit style is set after rpNo, so the parameters apply to line j.
            field.setEditStyleParameter(this.displayType, this, this.fFontManager);

            // Primitive-path fields share one start/end bracket across text and move fields.
            if( this.useOldMethod((ItemData)field) )
            {
              if( !started )
              {
                this.drawFieldsStart();
                started = true;
              }

              this.drawField(field, j);
            }
            else if(!usingFrmCompatibleForm())
            {
              // Annotation comes before conversion; the base makeAnnotation does nothing.
              makeAnnotation(field, j);
              TextData rawdata = (TextData)field.getTextData(j, fCurrentPage, resolution);
              // Suppressed fields still get an annotation but produce no graphic object.
              if(!((TextField)field).field.suppressed)
              {
                // Mask numbers are read from the raw data before conversion and copied onto the
                // converted object.
                int[][] maskNames = ((BasicPropText)rawdata.original).MskNo;
                this.convertToNewStyle( rawdata, fGraphics, false );

                // Relies on convertToNewStyle having appended the converted text as the last
                // element of fGraphics; that element is then tagged with field, repeat and mask
                // data.
                BasicPropText converted = (BasicPropText)fGraphics.get(fGraphics.size() - 1);
                converted.MskNo = maskNames;
                converted.isField = true;
                converted.rpNo = j;

                //position and offset of mask
                converted.parentProp = rawdata.original.parentProp;
                converted.subFormNo = ((TextField)field).nSubFormIdx;
                converted.name = field.getFieldName();
                // Unless the form says masks repeat per line, the converted text carries the
                // offset of line j so masks can be moved with it.
                if( rpCnt > 0
                    && !this.getXmlFormInfo().maskRepeatEach() )
                {
                  if( ((TextField)field).field.nRpDir == 0 )
                  {
                    converted.offsetw = ((TextField)field).field.nRpPitch * j + ((TextField)field).field.nRpPitchAmari * j / (double)10000;
                    converted.offseth = 0;
                  }
                  else
                  {
                    converted.offsetw = 0;
                    converted.offseth = ((TextField)field).field.nRpPitch * j + ((TextField)field).field.nRpPitchAmari * j / (double)10000;
                  }
                }
                else
                {
                  converted.offsetw = 0;
                  converted.offseth = 0;
                }
                converted.isSearchField = ((TextField)field).isSearchField;
                converted.field = ((TextField) field).field;
                converted.meta = fPrinter.getMetaDataManager();
              }
            }
          }
        }
      }

      // Move fields are checked for page validity before their lines are expanded.
      for( int i = 0 ; i < moveFieldCnt ; ++i )
      {
        TextFieldAccess field = fForm.getMoveField(i);
        // Move fields refresh attributes whenever dynamic attributes are on, even without
        // prepareDA.
        if(fUseDynamicAttribute)
          checkAttribute(field);
        if( !(this instanceof RDSPOOL)
            && field.isValid(fCurrentPage) )
        {
          int rpCnt = field.getRpCnt();
          // Move fields add a line only when the count is 0, whatever the form type.
          if( rpCnt == 0 )
            ++rpCnt;

          for( int j = 0 ; j < rpCnt ; ++j )
          {
            if( field.isValid(j, fCurrentPage) )
            {
              UnicodeCharacter_2.setFontNum( field.getFontIndex(j) );

              field.setEditStyleParameter(displayType, this, fFontManager);

              if( this.useOldMethod((ItemData)field) )
              {
                if( !started )
                {
                  this.drawFieldsStart();
                  started = true;
                }

                this.drawField(field, j);
              }
              else if(!usingFrmCompatibleForm())
              {
                makeAnnotation(field, j);
                TextData rawdata = (TextData)field.getTextData(j, fCurrentPage, resolution);
                this.convertToNewStyle( rawdata, fGraphics, false );
              }
            }
          }
        }
      }

      // The end hook runs only when a primitive-path field was drawn.
      if( started )
        this.drawFieldsEnd();
    }
    // Local alternatives are switched off even when there were no fields.
    clusteredStringBuilder.enableLocalAlternative(false);
  }

  /**
   * Reports whether a four-corner shape touches any listed mask on the current page: a corner
   * inside a mask area, or an edge crossing a mask edge as judged by cross. Mask numbers are
   * 1-based indexes into the form's mask list.
   */
  public boolean checkMask( double[][] points, int[] maskNames )
  {
    MainForm mf = this.getXmlFormInfo().FormInfo;
    int adjustX = mf.nAdjustX;
    int adjustY = mf.nAdjustY;

    // While printing, the caller's points are moved into form coordinates here and moved back
    // before returning, so the array comes back unchanged.
    if(isPrinting)
    {
      for (int i=0; i<points.length; ++i)
      {
        points[i][0] += -maskOffsetForGraphic[0] + adjustX;
        points[i][1] += -maskOffsetForGraphic[1] + adjustY;
      }
    }

    MaskData[] maskDatas = fForm1 != null ? fForm1.MaskDatas : null;
    int maskCount = fForm1 != null ? fForm1.nMaskCnt : 0;

    int resolution = this.getFormResolution();

    boolean isIn = false;
    int cnt = maskNames != null ? maskNames.length : 0;
    for (int i=0; !isIn && i<cnt; ++i)
    {
      // Numbers of 0 or less, or above the mask count, are ignored.
      if(maskNames[i] <= 0 || maskNames[i] > maskCount) continue;

      MaskData maskData = maskDatas[maskNames[i]-1];

      // Masks that are invalid, or whose copy string has '0' at the current page index, do not
      // apply on this page.
      if( maskData.fValid == 0
         || maskData.Base.strCpy.charAt(fCurrentPage) == '0' )
      {
        continue ;
      }

      // A mask with repeat count 0 is tested once.
      int rpCnt = maskData.nRpCnt > 0 ? maskData.nRpCnt : 1;

      for (int j=0; !isIn && j<rpCnt; ++j)
      {
        int x = 0, y = 0;

        // Integer repeat offset: pitch 120, remainder 2500, repeat 3 gives 360 + 7500/10000 = 360.
        if( maskData.nRpDir == 0 )
        {
          x = maskData.nRpPitch * j
              + maskData.nRpPitchAmari * j / 10000;
        }
        else
        {
          y = maskData.nRpPitch * j
              + maskData.nRpPitchAmari * j / 10000;
        }

        // Area as left, right, top, bottom, converted from the mask's own resolution to the form
        // resolution, with the mask's adjustment and repeat offset added.
        int[] area =
        {
          UnitConverter.convertDpi(maskData.rcArea.left + maskData.getAdjustX() + x, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.right + maskData.getAdjustX() + x, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.top + maskData.getAdjustY() + y, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.bottom + maskData.getAdjustY() + y, maskData.getResolution(), resolution)
        };

        // Only the first four points are read, so points must have at least four rows.
        for (int k=0; !isIn && k<4; ++k)
        {
          if( points[k][0] >= area[0] && points[k][0] <= area[1]
              && points[k][1] >= area[2] && points[k][1] <= area[3] )
          {
            isIn = true;
          }

          // np wraps from the fourth corner back to the first, closing the shape.
          int np = (k+1) % 4;

          // Each shape edge is tested against the left, top, bottom and right mask edges in turn,
          // stopping at the first hit.
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[0], area[2],
              area[0], area[3] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[0], area[2],
              area[1], area[2] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[1], area[3],
              area[0], area[3] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[1], area[3],
              area[1], area[2] );
        }
      }
    }

    // Reverses the shift applied at the start so the caller's points are unchanged.
    if(isPrinting)
    {
      for (int i=0; i<points.length; ++i)
      {
        points[i][0] += maskOffsetForGraphic[0] - adjustX;
        points[i][1] += maskOffsetForGraphic[1] - adjustY;
      }
    }
    return isIn;
  }

  /**
   * Tests segment (x1,y1)-(x2,y2) against segment (x3,y3)-(x4,y4) with two cross-product ratios
   * over the common denominator dd. It returns true only when both ratios are positive and their
   * sum is above 1.
   */
  private boolean cross( double x1, double y1,
                         double x2, double y2,
                         double x3, double y3,
                         double x4, double y4 )
  {
    boolean ret = false;
    double dd = (x1-x3) * (y2-y3) - (x2-x3) * (y1-y3);

    // A zero denominator, as for parallel or degenerate segments, gives false without dividing.
    if (dd != 0)
    {
      double ar = ((x4-x3)*(y2-y3) - (x2-x3)*(y4-y3)) / dd;
      double br = ((x1-x3)*(y4-y3) - (x4-x3)*(y1-y3)) / dd;

      if (ar > 0 && br > 0 && ar+br>1)
      {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Lets callers set a field's edit style with this driver's display type and a font manager of
   * their choice.
   */
  public void setEditStyleParameter(TextField field, DriverSoftFontManager fontmanager)
  {
    field.setEditStyleParameter(displayType, this, fontmanager);
  }

  /**
   * Decides whether repeat line rpNo of a text field may be drawn: the line's data must be on an
   * active layer and visible, the driver must not be RDSPOOL, and a non-repeating field must be
   * valid for the current page.
   */
  private boolean isAvailableField( TextField field, int rpNo )
  {
    //XMLでも実際に表示するか判断すべき
    ItemData data = field.field;
    // Without an original, the field itself is tested; otherwise the pre-converted data of line
    // rpNo is preferred, except under a form copy.
    if( data.original == null )
      data = field;
    else
    {
      if( !(data.parent instanceof FormCopyData) )
      {
        if( data.original.convertedArray != null )
        {
          data = (ItemData)data.original.convertedArray[rpNo];
        }
        else if( rpNo == 0 && data.original.converted != null )
        {
          data = (ItemData)data.original.converted;
        }
      }
    }

    // Each check below is ANDed in, so any failing check makes the result false.
    boolean result = true;

    if(data != null)
    {
      result &= this.onActiveLayer(data);

      if(fUseDynamicAttribute && prepareDA)
        checkAttribute(data);

      result &= !(this instanceof RDSPOOL);

      // A non-repeating field must also be valid for the current page as a whole.
      result &= !(field.field.nRpCnt == 0 && !field.isValid(fCurrentPage));

      result &= data.visible;
    }
    else
    {
      // With no data object only the RDSPOOL check applies, so the line is allowed.
      result &= !(this instanceof RDSPOOL);
    }
    return result;
  }

  /**
   * Hook called before a field line is converted to a graphic object; the base class adds nothing.
   */
  protected void makeAnnotation(TextFieldAccess field, int rpNo) {}

  /**
   * Field batches use the text batch hooks unless overridden.
   */
  protected void drawFieldsStart()
  {
    this.drawTextsStart();
  }

  protected void drawFieldsEnd()
  {
    this.drawTextsEnd();
  }

  /**
   * Draws one field line unless the field is suppressed.
   */
  protected void drawField( TextFieldAccess field, int rpcnt )
  {
    TextDataAccess text = field.getTextData(rpcnt, fCurrentPage, getResolution());

    if( !field.isSuppressed() )
      this.drawField(text);
  }

  /**
   * Suppressed text is skipped. save/restore bracket the soft-font pass because drawSoftFont
   * overwrites drawn characters in the clustered string.
   */
  protected void drawField( TextDataAccess text )
  {
    if(text.isSuppressed())
      return ;

    text.save();
    this.drawSoftFont(text);
    drawText(text);
    text.restore();
  }

  /**
   * Per-page barcode pass. Linear barcodes are drawn first and their human-readable texts are
   * collected, then drawn in a separate text batch. QR, Maxi, PDF417 and DataMatrix codes follow
   * even when there are no linear barcodes.
   */
  protected final void drawBarcodes()
  {
    int barcodeCnt = fForm.getBarcodeFieldCount();

    if( barcodeCnt > 0 )
    {
      boolean started = false;
      int resolution = getResolution();
      // Human-readable texts wait here until every barcode bitmap has been drawn.
      ArrayList text = new ArrayList();

      for( int i = 0 ; i < barcodeCnt ; ++i )
      {
        BarcodeField field = fForm.getBarcodeField(i);
        // Layer and form-copy visibility are checked before the attribute refresh; visibility is
        // tested again after it.
        if( !field.fcvisible
            || !this.onActiveLayer(field) )
          continue ;
        if(fUseDynamicAttribute && prepareDA)
            checkAttribute(field);
        if( !(this instanceof RDSPOOL) && field.isValid(fCurrentPage)
            && field.visible )
        {
          int rpCnt = field.getRpCnt();
          // Same repeat rule as text fields: one extra line for non-XML forms or a count of 0.
          if( rpCnt == 0 || !usingXmlForm()  )
            ++rpCnt;

          for( int j = 0 ; j < rpCnt ; ++j )
          {
            if( field.isValid(j, fCurrentPage) )
            {
              // An empty value draws nothing but still records the field's area in the metadata,
              // with zero width.
              if( field.getString(j).length == 0 )
              {
                writeBarcodeMetaArea(field.getBarcodeData(j, this.getMetaDataManager()), null, resolution);
              }
              else
              {
                if( !started )
                {
                  this.drawBarcodesStart();
                  started = true;
                }

                BarcodeDataAccess barcode = field.getBarcodeData(j, getMetaDataManager());
                // Barcodes whose element size is invalid or whose bar elements report an error are
                // skipped silently.
                if(invalidElementSize(barcode)) {
                  continue;
                }
                // setBarcodeRect chooses between drawing bars as boxes and drawing a bitmap.
                if(fBarcodeByRect) {
                  this.drawBarcodeByRect(barcode);
                }
                else {
                  this.drawBarcode(barcode);
                }

                // Human-readable text is produced only when the barcode requests it.
                if(barcode.getHumanChar() != 0)
                {
                  TextDataAccess[] barcodeText = barcode.getBarcodeText(resolution);
                  for( int k=0; k<barcodeText.length; ++k )
                    text.add(barcodeText[k]);
                }
              }
            }
          }
        }
      }

      if( started )
        this.drawBarcodesEnd();

      // Human-readable text is never output on RDSPOOL drivers.
      if( !(this instanceof RDSPOOL) )
      {
        int cnt = text.size();

        if( cnt > 0 )
        {
          this.drawBarcodeTextsStart();

          for( int j = 0 ; j < cnt ; ++j )
          {
            // Each text is sized by the soft-font manager before drawBarcodeText.
            fFontManager.setTextSize((TextDataAccess)text.get(j), getResolution());
            this.drawBarcodeText((TextDataAccess)text.get(j));
          }

          this.drawBarcodeTextsEnd();
        }
      }
    }
    // Two-dimensional codes are drawn here so they follow the linear barcodes.
    this.drawQRCodes();
    this.drawMaxiCodes();
    this.drawPDF417Codes();
    this.drawDataMatrixCodes();
  }

  /**
   * Combines the data's own element-size check for its barcode kind with the error state of its
   * bar elements, when present.
   */
  private static final boolean invalidElementSize(BarcodeDataAccess bd)
  {
    BarcodeData data = (BarcodeData)bd;

    return data.invalidElementSize(data.Base.nKind) || (
        data.barElment != null && data.barElment.isError());
  }

  protected void drawBarcodesStart() {}

  protected void drawBarcodesEnd() {}

  /**
   * Draws one barcode as a bitmap at its position and colour, recording its area in the metadata
   * first. A VfrException is logged with its code and the field is marked invalid in active
   * metadata; other exceptions are only logged.
   */
  protected void drawBarcode( BarcodeDataAccess data )
  {
    try {
      int resolution = getResolution();

      int x = data.getPosX(resolution);
      int y = data.getPosY(resolution);
      int color = data.getColorNo(fCurrentPage);
      BitmapImage image = data.getBitmapImage(resolution);

      // The metadata area is written before drawing, so it is recorded even if drawing fails
      // later.
      writeBarcodeMetaArea(data, image, resolution);

      this.drawBitmapImage(x, y, color, resolution, image);
    }
    catch (VfrException vfre) {
      // The error code and message are logged first, then the exception itself.
      warningPrint(vfre.getErrorCode(), vfre.getMessage());
      warningPrint(vfre);
      FieldData field = data.getFieldData();
      if(field != null)
      {
        MetaDataManager metaManager = fPrinter.getMetaDataManager();
        if(metaManager != null && metaManager.isActive())
        {
          metaManager.setField(field);
          metaManager.setFieldInvalid();
        }
      }
    }
    catch (Exception e) {
      warningPrint(e);
    }
  }

  protected void drawBarcodeByRect(BarcodeDataAccess data) {
    try  {
      int resolution = getResolution();
      MainFormAccess mainForm = this.getFormInfo().getMainForm();
      // Positions are relative to the main form's adjustment, which is subtracted here.
      int posX = data.getPosX(resolution) - mainForm.getAdjustX();
      int posY = data.getPosY(resolution) - mainForm.getAdjustY();
      int color = data.getColorNo(fCurrentPage);
      // One black box is reused for every bar; only its coordinates change per rectangle.
      BoxData box = BoxData.getBlackBox(getXmlFormInfo());
      // The box takes the barcode's copy string so it is valid on the same pages.
      box.Base.strCpy = ((BarcodeData)data).getCpy();
      int pNum = mainForm.getPrintCnt();
      // The paint colour array has one entry per print copy, but only the current page's entry is
      // set.
      box.Base.Attr.nPaintColor = new byte[pNum];
      box.Base.Attr.nPaintColor[fCurrentPage] = (byte)(color&0xff);
      BarcodeRect[] rectArray = data.getRects(resolution);
      for (int i=0; i<rectArray.length; ++i) {
        BarcodeRect rect = rectArray[i];
        // Negative rectangle edges are clamped to 0 before the position is added.
        int left = rect.left < 0 ? 0 : rect.left;
        int top = rect.top < 0 ? 0 : rect.top;
        int right = rect.right < 0 ? 0 : rect.right;
        int bottom = rect.bottom < 0 ? 0 : rect.bottom;
        box.Start.nX = posX + left;
        box.Start.nY = posY + top;
        box.End.nX = posX + right;
        box.End.nY = posY + bottom;
        drawBox(box);
      }
    }
    catch (VfrException vfre) {
      warningPrint(vfre.getErrorCode(), vfre.getMessage());
      warningPrint(vfre);
      FieldData field = data.getFieldData();
      if(field != null)
      {
        MetaDataManager metaManager = fPrinter.getMetaDataManager();
        if(metaManager != null && metaManager.isActive())
        {
          metaManager.setField(field);
          metaManager.setFieldInvalid();
        }
      }
    }
    catch (Exception e) {
      warningPrint(e);
    }
  }

  /**
   * Records the barcode's area in form-resolution units when the data belongs to a field and the
   * metadata manager is active. The right and bottom edges come from the image size converted from
   * the output resolution; without an image the width is 0 and the height comes from the data.
   */
  private void writeBarcodeMetaArea( BarcodeDataAccess data, BitmapImage image, int resolution )
  {
    FieldData field = data.getFieldData();
    if(field != null)
    {
      MetaDataManager manager = fPrinter.getMetaDataManager();
      if(manager != null && manager.isActive())
      {
        // mark holds left, top, right, bottom.
        int[] mark = new int[4];

        mark[0] = data.getPosX();
        mark[1] = data.getPosY();

        if(image != null) {
          mark[2] = mark[0] + UnitConverter.convertDpi(image.getWidth(), resolution, fForm1.nResolution);
          mark[3] = mark[1] + UnitConverter.convertDpi(image.getHeight(), resolution, fForm1.nResolution);
        }
        else {
          mark[2] = mark[0];
          mark[3] = mark[1] + UnitConverter.convertDpi(data.getHeight(), resolution, fForm1.nResolution);
        }

        manager.setField(field);
        manager.setFieldArea(mark);
      }
    }
  }

  protected void drawBarcodeTextsStart()
  {
    this.drawTextsStart();
  }

  protected void drawBarcodeTextsEnd()
  {
    this.drawTextsEnd();
  }

	// バーコード上に印刷する文字もソフトフォントを利用する。
	protected void drawBarcodeText(TextDataAccess txt) {
		// save/restore undo the characters drawSoftFont replaced. POSTSCRIPT drivers size the text
		// again here, in addition to the sizing done in drawBarcodes.
		txt.save();
		if (this instanceof POSTSCRIPT) {
			this.fFontManager.setTextSize(txt, getResolution());
		}
		drawSoftFont(txt);
		drawText(txt);
		txt.restore();
	}

	/**
	 * QRｺｰﾄﾞの描画処理を行う
	 */
	protected void drawQRCodes() {
		// Draws QR codes for the current page. Codes hidden by form copy (checked only when the
		// XML form has form copies) and codes on inactive layers are skipped; repeats are expanded
		// into shifted copies.
		int QRCodeNum = fForm.getQRCodeCount();
		if (QRCodeNum > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < QRCodeNum; i++) {
				QRCodeDataAccess qrcode = fForm.getQRCodeData(i);
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;
				
				QRCodeData targetQRCodes = (QRCodeData) qrcode;
				QRCodeData[] targetQRCodeList;
				// 繰り返し処理の有無
				if (targetQRCodes.nRpCnt > 1) {

					targetQRCodeList = new QRCodeData[targetQRCodes.nRpCnt];
					targetQRCodeList[0] = targetQRCodes;
					// Repeats reuse pre-converted entries when they exist and copies otherwise;
					// every repeat takes the source's layer.
					for (int j = 1; j < targetQRCodes.nRpCnt; j++) {
						if (targetQRCodes.original == null || targetQRCodes.original.convertedArray == null) {
							targetQRCodeList[j] = targetQRCodes.copyMyself();
						} else {
							targetQRCodeList[j] = (QRCodeData) targetQRCodes.original.convertedArray[j];
						}
						// The layer is copied so onActiveLayer-based checks treat repeats like
						// their source.
						targetQRCodeList[j].layerNumber = targetQRCodes.layerNumber;
						
						int repeatOffset = getRepeatOffset(targetQRCodes.nRpPitch, targetQRCodes.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (targetQRCodes.nRpDir == 0) {
							targetQRCodeList[j].pos.nX = targetQRCodes.pos.nX + repeatOffset;
							targetQRCodeList[j].pos.nY = targetQRCodes.pos.nY;
						} else {
							targetQRCodeList[j].pos.nY = targetQRCodes.pos.nY + repeatOffset;
							targetQRCodeList[j].pos.nX = targetQRCodes.pos.nX;
						}
					}
				} else {
					targetQRCodeList = new QRCodeData[1];
					targetQRCodeList[0] = targetQRCodes;
				}

				// The start hook runs once, on the first code that passes the layer check, even if
				// none of its repeats is drawn later.
				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawQRCodesStart();
				}
				for (int j = 0; j < targetQRCodeList.length; j++) {
					QRCodeData targetQRcode = targetQRCodeList[j];
					// Attributes are refreshed only when both dynamic attributes and prepareDA are
					// on.
					if (fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(targetQRcode);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						// RDSPOOL drivers never draw codes; others need page validity and
						// visibility.
						if (targetQRcode.isValid(fCurrentPage) && targetQRcode.visible) {
							drawQRCode(targetQRcode);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawQRCodesEnd();
			}
		}
	}
	
	/**
	 * 最初のQRコード描画時に呼び出すメソッド
	 */
	protected void drawQRCodesStart() {
	}
	
	/**
	 * QRコード描画終了時に呼び出すメソッド
	 */
	protected void drawQRCodesEnd() {
	}

	/**
	 * Draws a QR code and every symbol linked after it. Each symbol is marked processed before
	 * recursing to the next, so a chain is never drawn twice. The image or rectangles are built
	 * first but drawn only after the recursion returns, so an exception from a later symbol stops
	 * the earlier ones from being drawn.
	 */
	protected void drawQRCodeEx(QRCodeDataAccess qrcode, String dataStr)
		throws Exception {
		// Already-processed symbols return immediately, which also stops repeated visits of a
		// chain.
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		// The driver property takes precedence; a 0 value falls back to the main property, and an
		// unparsable main property value is ignored, leaving 0.
		double cellPitch = fProps.getProperty("QRCode.CellPitch", 0.);
		if (cellPitch == 0) {
			try {
			String cellPitchProp = this.getMainProperties()
				.getProperty("Barcode.QRCode.CellPitch", "");
			if (cellPitchProp.length() > 0) {
				cellPitch = Double.valueOf(cellPitchProp).doubleValue();
			}
			} catch (Exception ex) {
			}
		}
		BitmapImage bitmapImage = null;
		BarcodeRect[] rects = null;
		// Rectangle mode builds cell boxes; otherwise a bitmap is built.
		if (this.fBarcodeByRect) {
			rects = qrcode.getRects(pix, cellPitch);
		} else {
			bitmapImage = qrcode.getBitmapImage(pix, cellPitch);
		}
		qrcode.setProcessed(true);
		String linkCode = ((QRCodeData) qrcode).Base.strLinkQRCode;

		// Linked symbols share the creator of the first one.
		QRCodeDataAccess nextQRCode = (QRCodeDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawQRCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			// Data longer than 20 characters is shortened for the error message to its first 10
			// and last 10 characters around " - "; a 26-letter alphabet becomes "ABCDEFGHIJ -
			// QRSTUVWXYZ".
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			// The error code differs depending on whether the symbol has a link code.
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
		// Rectangles are drawn at the coordinates they were returned with, as black boxes coloured
		// for the current page.
		if (rects != null) {
			int pageCnt = getFormInfo().getMainForm().getPrintCnt();
			BoxData blackBox = BoxData.getBlackBox(((ItemData) qrcode).getFormInfo());
			for (int i = 0, len = rects.length; i < len; i++) {
				// The copy string and colour array are reset for every rectangle on the shared
				// black box.
				blackBox.Base.strCpy = ((QRCodeData) qrcode).getCpy();
				blackBox.Base.Attr.nPaintColor = new byte[pageCnt];
				blackBox.Base.Attr.nPaintColor[fCurrentPage] = (byte) color;
				blackBox.Start.nX = rects[i].left;
				blackBox.Start.nY = rects[i].top;
				blackBox.End.nX = rects[i].right;
				blackBox.End.nY = rects[i].bottom;
				this.drawBox(blackBox);
			}
		}
	}
	/**
	 * qrcodeに含まれる描画文字列をQRコードとして描画する。
	 * 失敗時は処理済みにして警告を出力する。
	 * @param qrcode 描画するQRコード
	 */
	protected void drawQRCode(QRCodeDataAccess qrcode) {
		// Draws a QR code chain from its trimmed data. Any failure marks the whole chain
		// processed, so it is not retried, and logs a warning.
		try {
			drawQRCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}
	
	/**
	 * Same flow as drawQRCodes, for MaxiCode symbols.
	 */
	protected void drawMaxiCodes()
	{
		int MaxiCodeNum = fForm.getMaxiCodeCount();
		if (MaxiCodeNum > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < MaxiCodeNum; i++) {
				// Form-copy visibility is tested only when the XML form has form copies.
				MaxiCodeDataAccess qrcode = fForm.getMaxiCodeData(i);
				
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				MaxiCodeData qrcd = (MaxiCodeData) qrcode;
				MaxiCodeData[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new MaxiCodeData[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = qrcd.copyMyself();
						} else {
							qrcdList[j] = (MaxiCodeData) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX + repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY + repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new MaxiCodeData[1];
					qrcdList[0] = qrcd;
				}

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawMaxiCodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					MaxiCodeData qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawMaxiCode(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawMaxiCodesEnd();
			}
		}
	}

	protected void drawMaxiCodesStart() {
	}
	
	protected void drawMaxiCodesEnd() {
	}

	/**
	 * Same chain handling as drawQRCodeEx without the cell pitch or rectangle mode: the symbol is
	 * marked processed, later links are drawn first, an incomplete chain throws, and the bitmap is
	 * drawn last.
	 */
	protected void drawMaxiCodeEx(MaxiCodeDataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		// The bitmap is built before the processed flag is set, so an exception here leaves the
		// symbol unprocessed until drawMaxiCode marks the chain.
		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((MaxiCodeData) qrcode).Base.strLinkQRCode;

		MaxiCodeDataAccess nextQRCode = (MaxiCodeDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawMaxiCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	/**
	 * Draws a MaxiCode chain from its trimmed data; failures mark the chain processed and are
	 * logged.
	 */
	protected void drawMaxiCode(MaxiCodeDataAccess qrcode)
	{
		try {
			drawMaxiCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}

	/**
	 * Same flow as drawQRCodes, for PDF417 symbols.
	 */
	protected void drawPDF417Codes() {
		int count = fForm.getPDF417CodeCount();
		if (count > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < count; i++) {
				PDF417DataAccess qrcode = fForm.getPDF417Data(i);
				
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				PDF417Data qrcd = (PDF417Data) qrcode;
				PDF417Data[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new PDF417Data[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = qrcd.copyMyself();
						} else {
							qrcdList[j] = (PDF417Data) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX + repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY + repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new PDF417Data[1];
					qrcdList[0] = qrcd;
				}

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawPDF417CodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					PDF417Data qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawPDF417Code(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawPDF417CodesEnd();
			}
		}
	}
	
	protected void drawPDF417CodesStart() {
	}
	
	protected void drawPDF417CodesEnd() {
	}

	/**
	 * Chain drawing for PDF417, following drawMaxiCodeEx: processed marking, recursion, shortened
	 * error data and a final bitmap draw.
	 */
	protected void drawPDF417CodeEx(PDF417DataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((PDF417Data) qrcode).Base.strLinkQRCode;

		PDF417DataAccess nextQRCode = (PDF417DataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawPDF417CodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	/**
	 * Draws a PDF417 chain from its trimmed data; failures mark the chain processed and are
	 * logged.
	 */
	protected void drawPDF417Code(PDF417DataAccess qrcode)
	{
		try {
			drawPDF417CodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}

	/**
	 * Same flow as drawQRCodes, for DataMatrix symbols.
	 */
	protected void drawDataMatrixCodes() {
		int count = fForm.getDataMatrixCodeCount();
		if (count > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < count; i++) {
				DataMatrixDataAccess qrcode = fForm.getDataMatrixData(i);
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				DataMatrixData qrcd = (DataMatrixData) qrcode;
				DataMatrixData[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new DataMatrixData[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = qrcd.copyMyself();
						} else {
							qrcdList[j] = (DataMatrixData) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX
								+ repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY
								+ repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new DataMatrixData[1];
					qrcdList[0] = qrcd;
				} 

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawDataMatrixCodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					DataMatrixData qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawDataMatrixCode(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawDataMatrixCodesEnd();
			}
		}
	}

	protected void drawDataMatrixCodesStart() {
	}
	
	protected void drawDataMatrixCodesEnd() {
	}

	/**
	 * Chain drawing for DataMatrix, following drawMaxiCodeEx.
	 */
	protected void drawDataMatrixCodeEx(DataMatrixDataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((DataMatrixData) qrcode).Base.strLinkQRCode;

		DataMatrixDataAccess nextQRCode = (DataMatrixDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawDataMatrixCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	/**
	 * Draws a DataMatrix chain from its trimmed data; failures mark the chain processed and are
	 * logged.
	 */
	protected void drawDataMatrixCode(DataMatrixDataAccess qrcode)
	{
		try {
			drawDataMatrixCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}
	
	/**
	 * Marks the given symbol and every later link as processed. code must not be null, because the
	 * body runs before the test.
	 */
	protected void setStructProcessed(Dim2MultiSymbolAccess code) {
		do {
			code.setProcessed(true);
			code = code.getNext();			
		} while (code != null);		
	}
	
	
	/**
	 * Draws XML text frames valid on the current page by turning each visible, active-layer frame
	 * and its repeats into graphic objects through drawTextFrame. Non-XML forms and forms without
	 * text frames return at once.
	 */
	protected final void drawTextFrames()
	{
		if (!usingXmlForm())
			return;
			
		int dataNum = ((ExtendedFormInfo) fForm1).nTextFrameCnt;
		
		if(dataNum <= 0)
			return;
		
		// When set, each drawn frame is allowed to log its field access to the console.
		boolean useConsole = this.getMainProperties()
		.getProperty("Forme.FieldAccessToConsole", false);
		
		boolean alreadyStarted = false;
		for (int i = 0; i < dataNum; i++) {
			TextFrameData textFrame = ((ExtendedFormInfo) fForm1).TextFrames[i];
			// 動的非表示要素か?
			if (fForm1.hasXmlFormCopy() && ! textFrame.fcvisible)
				continue;
			// レイヤー非表示か？
			if (! onActiveLayer(textFrame))
				continue;

			TextFrameData tf = textFrame;
			TextFrameData[] tfList;
			// 繰り返し処理の有無
			if (tf.nRpCnt > 1) {

				tfList = new TextFrameData[tf.nRpCnt];
				tfList[0] = tf;
				// Repeats reuse pre-converted frames or copies; only the coordinate along the
				// repeat direction is changed, since a copy already carries the other one.
				for (int j = 1; j < tf.nRpCnt; j++) {
					if (tf.original == null || tf.original.convertedArray == null) {
						tfList[j] = tf.copyMyself();
					} else {
						tfList[j] = (TextFrameData) tf.original.convertedArray[j];
					}
					tfList[j].layerNumber = tf.layerNumber;
					
					int repeatOffset = getRepeatOffset(tf.nRpPitch, tf.nRpPitchAmari, j);
					
					// 繰り返し項目の座標設定
					if (tf.nRpDir == 0) {
						tfList[j].pos.nX = tf.pos.nX + repeatOffset;
					} else {
						tfList[j].pos.nY = tf.pos.nY + repeatOffset;
					}
				}
			} else {
				tfList = new TextFrameData[1];
				tfList[0] = tf;
			}

			// The start hook runs once, for the first frame on an active layer.
			if (! alreadyStarted) {
				alreadyStarted = true;
				this.drawTextFramesStart();
			}
			for (int j = 0; j < tfList.length; j++) {
				TextFrameData textFrame1 = tfList[j];
				if(fUseDynamicAttribute) {
					if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
						this.checkAttribute(textFrame1);
					}
				}
				// 非表示なら描画しない
				if(!textFrame1.visible)
					continue;
				
				// RDSPOOL drivers draw no frames.
				if (this instanceof RDSPOOL) {
				} else {
					if (textFrame1.isValid(fCurrentPage)) {
						if (true == useConsole) {
							textFrame1.allowFieldAccessLogToConsole();	
						}
						this.drawTextFrame(textFrame1);
					}
				}
			}
		}
		if (alreadyStarted) {
			this.drawTextFramesEnd();
		}
	}

	protected void drawTextFramesStart() {
	}
	
	protected void drawTextFramesEnd() {
	}	
	
	/**
	 * Only ChartDrawable drivers draw polygons; the others return without touching the form.
	 */
	protected final void drawPolygons() {
		if(!(this instanceof ChartDrawable))
			return;
		
		int polys = fForm.getPolygonCount();
		for (int i = 0; i < polys; i++) {
			PolygonDataAccess poly= fForm.getPolygonData(i);
			((ChartDrawable)this).drawPolygon(poly);
		}
	}

	/**
	 * Only ChartDrawable drivers draw arcs.
	 */
	protected final void drawArcs() {
		if(!(this instanceof ChartDrawable))
			return;
		
		int polys = fForm.getArcCount();
		for (int i = 0; i < polys; i++) {
			ArcDataAccess arc= fForm.getArcData(i);
			((ChartDrawable)this).drawArc(arc);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         帳票データの登録・印字                             //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * チャートを描画します。
	 * 描画オブジェクトは Integer が現れるまで順にたどります。
	 */
	protected final void drawCharts() {
		// Walks the chart chain from the form's start object, drawing each line, box, text,
		// polygon or arc that is valid for the current page and moving on through getNextObject.
		// The loop ends only when it reaches an Integer.
		if (this instanceof ChartDrawable) {
			if (fForm.getChartStartObj() == null) {
				return;
			}
			Object chartObj = fForm.getChartStartObj();
			while (!(chartObj instanceof Integer)) {
				if (chartObj instanceof LineData) {
					LineDataAccess access = (LineDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawLine(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof BoxData) {
					BoxDataAccess access = (BoxDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawBox(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof TextData) {
					TextDataAccess access = (TextDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawText(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof PolygonData) {
					PolygonDataAccess access = (PolygonDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						((ChartDrawable) this).drawPolygon(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof ArcData) {
					ArcDataAccess access = (ArcDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						((ChartDrawable) this).drawArc(access);
					}
					// Arcs also advance the chain; as the last type tested, no continue is needed.
					chartObj = access.getNextObject();
				}
			}
		}
	}

	/**
	 * 固定画像と画像フィールドを描画します。
	 */
	protected void drawBitmaps() {
		// Per-page image pass for fixed images and image fields. Both share one start/end bracket
		// and the bmpDataStock cache.
		int bitmapCount = fForm.getBitmapCount();
		int bitmapFieldCount = fForm.getBitmapFieldCount();
		if (bitmapCount + bitmapFieldCount > 0) {
			// The cache is created on first use and kept across pages.
			if (bmpDataStock == null) {
				bmpDataStock = new HashMap<>();
			}
			// 0 until the start hook has run, 1 afterwards.
			int started = 0;
			// 固定画像
			for (int index = 0; index < bitmapCount; index++) {
				BmpDataAccess bmpData = fForm.getBmpData(index);
				if (((ItemData) bmpData).fcvisible) {
					if (started == 0) {
						drawBitmapsStart();
						started = 1;
					}
					// A repeat count of 0 means one image.
					int nRpCnt = ((BmpData) bmpData).nRpCnt;
					if (nRpCnt == 0) {
						nRpCnt = 1;
					}
					BmpDataAccess[] items = new BmpDataAccess[nRpCnt];
					// With attribute formulas in repeats, a non-repeating image is copied and
					// repeating ones take their pre-converted entries.
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						BmpData data = (BmpData) bmpData;
						if (data.nRpCnt == 0) {
							items[0] = data.copyMyself();
						} else {
							items = setFrontLoadedRepeatItems(data, items);
						}
					} else {
						BmpData data = (BmpData) bmpData;
						// Repeat 0 is a copy, so position changes never reach the stored image.
						items[0] = data.copyMyself();
						// 繰り返し分の画像を位置をずらして作成する
						for (int rp = 1; rp < nRpCnt; rp++) {
							BmpData copy;
							if (((BmpData) bmpData).original != null
									&& ((BmpData) bmpData).original.convertedArray != null) {
								copy = ((BmpData) data.original.convertedArray[rp]).copyMyself();
							} else {
								copy = data.copyMyself();
								// Copies without a pre-converted entry share Base with the source.
								copy.Base = data.Base;
							}
							copy.layerNumber = data.layerNumber;
							items[rp] = copy;
							int repeatOffset = getRepeatOffset(data.nRpPitch, data.nRpPitchAmari, rp);
							if (data.nRpDir == 0) {
								copy.pos.nX = data.pos.nX + repeatOffset;
								copy.pos.nY = data.pos.nY;
							} else {
								copy.pos.nY = data.pos.nY + repeatOffset;
								copy.pos.nX = data.pos.nX;
							}
						}
					}
					for (int rp = 0; rp < nRpCnt; rp++) {
						BmpDataAccess access = items[rp];
						// Each repeat must be on an active layer. For XML forms with graphics
						// enabled, the entry must also be non-null.
						if (onActiveLayer((ItemData) access)
								&& (usingFrmCompatibleForm() || fGraphicMode == 0 || access != null)) {
							// The attribute check uses the source image, not the repeat.
							if (fUseDynamicAttribute && prepareDA) {
								checkAttribute(bmpData);
							}
							if (!(this instanceof RDSPOOL) && access.isValid(fCurrentPage)
									&& ((ItemData) access).visible) {
								((BmpData) access).setBmpLocations(bmpDataStock);
								// Primitive-path images go through drawFixedBitmap; the rest
								// become graphic objects.
								if (useOldMethod((ItemData) access)) {
									drawFixedBitmap(access);
								} else if (!usingFrmCompatibleForm()) {
									convertToNewStyle((ItemData) access, fGraphics, false);
								}
							}
						}
					}
				}
			}
			// 画像フィールド
			for (int index = 0; index < bitmapFieldCount; index++) {
				// Image fields must be shown by form copy and on an active layer before attributes
				// are refreshed.
				BitmapField bitmapField = fForm.getBitmapField(index);
				if (bitmapField.fcvisible && onActiveLayer(bitmapField)) {
					if (fUseDynamicAttribute) {
						checkAttribute(bitmapField);
					}
					if (!(this instanceof RDSPOOL) && bitmapField.isValid(fCurrentPage)) {
						if (!usingFrmCompatibleForm() && fGraphicMode != 0) {}
						if (bitmapField.visible) {
							if (started == 0) {
								drawBitmapsStart();
								started = 1;
							}
							// Image fields always get one line more than their repeat count,
							// whatever the form type.
							int rpCnt = bitmapField.getRpCnt();
							rpCnt++;
							for (int rp = 0; rp < rpCnt; rp++) {
								// A line needs page validity and a non-empty value.
								if (bitmapField.isValid(rp, fCurrentPage) && bitmapField.getString(rp).length != 0) {
									bitmapField.setBmpLocations(bmpDataStock);
									bitmapField.setResolutionMap(fBmpResolutionMap);
									// Fixed-image scaling is applied only when enabled and at
									// least one ratio differs from 1.0.
									if (fReduceFixedImage && (fixedImageRatioX != 1.0 || fixedImageRatioY != 1.0)) {
										bitmapField.setFixedImageRatio(fixedImageRatioX, fixedImageRatioY);
									}
									BmpDataAccess bmpData = bitmapField.getBmpData(rp);
									// Without attribute formulas in repeats, line rp is moved by
									// one pitch along its repeat direction.
									if ((fForm1 == null || !fForm1.hasAttrFormulaInRepeat()) && rp > 0) {
										if (((BmpData) bmpData).nRpDir == 0) {
											((BmpData) bmpData).pos.nX += ((BmpData) bmpData).nRpPitch;
										} else {
											((BmpData) bmpData).pos.nY += ((BmpData) bmpData).nRpPitch;
										}
									}
									if (useOldMethod((ItemData) bmpData)) {
										drawBitmapField(bitmapField, rp);
									} else if (!usingFrmCompatibleForm()) {
										convertToNewStyle((ItemData) bmpData, fGraphics, false);
									}
								}
							}
						}
					}
				}
			}
			// The end hook runs only if some fixed image or image field started the batch.
			if (started != 0) {
				drawBitmapsEnd();
			}
		}
	}

	protected void drawBitmapsStart() {}

	protected void drawBitmapsEnd() {}

	/**
	 * Fixed images use the shared drawBitmap path unless a subclass overrides this.
	 */
	protected void drawFixedBitmap(BmpDataAccess access) {
		drawBitmap(access);
	}

	protected void drawBitmapField(BitmapFieldAccess access, int index) {
		drawBitmap(access.getBmpData(index));
	}

	/**
	 * Draws one image at its output-resolution position and colour. The image is located through
	 * getSearchPath, so remote names are downloaded to a temp file first; failures are logged as
	 * warnings and the image is skipped.
	 */
	protected void drawBitmap(BmpDataAccess access) {
		int resolution = getResolution();
		int posX = access.getPosX(resolution);
		int posY = access.getPosY(resolution);
		int colorNo = access.getColorNo(fCurrentPage);
		String searchPath = getSearchPath(access.getName());
		try {
			drawBitmapImage(posX, posY, colorNo, resolution, access.getBitmapImage(resolution, searchPath));
		} catch (VfrException err) {
			warningPrint(err.getErrorCode(), err.getMessage());
			warningPrint(err);
		} catch (Exception err) {
			warningPrint(err);
		}
	}

	/**
	 * 画像を描画します。1ビット画像のみ描画します。
	 */
	protected void drawBitmapImage(int x, int y, int colorNo, int resolution, BitmapImage image) {
		// Only 1-bit images are passed on to drawMonochromeImage; images of any other depth are
		// skipped.
		if (image.getBitCount() == 1) {
			drawMonochromeImage(x, y, image.getWidth(), image.getHeight(), colorNo, resolution,
					image.get1bitImageBits(false, false, false));
		}
	}

	protected abstract void drawMonochromeImage(int x, int y, int width, int height, int colorNo, int resolution, byte[] bits);

	/**
	 * Factors passed to image fields when fReduceFixedImage is set; initialize calls this for
	 * ReduceFunc 3.
	 */
	public void setFixedImageRatio(double ratioX, double ratioY) {
		this.fixedImageRatioX = ratioX;
		fixedImageRatioY = ratioY;
	}

	/**
	 * Draws the form's watermark as text when it exists, is visible, is on an active layer and is
	 * valid for the current page.
	 */
	protected void drawWatermark() {
		WatermarkDataAccess watermarkData = fForm.getWatermarkData();
		if (watermarkData != null) {
			if (!((ItemData) watermarkData).visible) {
				return;
			}
			if (!onActiveLayer((ItemData) watermarkData)) {
				return;
			}
			if (!watermarkData.isValid(fCurrentPage)) {
				return;
			}
			drawWatermarkStart();
			drawWatermark(watermarkData);
			drawWatermarkEnd();
		}
	}

	protected void drawWatermarkStart() {
		drawTextsStart();
	}

	protected void drawWatermarkEnd() {
		drawTextsEnd();
	}

	/**
	 * The watermark is drawn as ordinary text, so it follows the same pitch selection.
	 */
	protected void drawWatermark(WatermarkDataAccess access) {
		drawText(access);
	}

	/**
	 * 現在のレイヤに属するオブジェクトを描画対象に追加します。
	 */
	protected void appendObjectToDraw(Vector source, Vector target) {
		// Copies the non-null objects of source into target: all of them when no active layers are
		// set, otherwise only those on fCurrentLayer.
		int size = source.size();
		for (int i = 0; i < size; i++) {
			AbstractBasicProperties properties = (AbstractBasicProperties) source.get(i);
			if (properties != null && (fActiveLayers == null || properties.layerNumber == fCurrentLayer)) {
				target.add(properties);
			}
		}
	}

	/**
	 * 指定レイヤのグラフィックオブジェクトを描画します。
	 */
	protected final void drawGraphicObjects(int layer, boolean overlay) {
		// Draws the graphic objects of one layer for either the overlay pass or the page pass. On
		// the page pass with a forme access object, text frames are generated first so they join
		// fGraphics before it is scanned.
		if (!overlay && formeAccess != null) {
			drawTextFrames();
		}
		// An inactive or prohibited layer draws nothing.
		if (!onActiveLayer(layer)) {
			return;
		}
		if (fGraphicMode != 0 && fGraphics != null) {
			Vector drawList = new Vector<>();
			// The scan runs backwards so that removing index leaves the unscanned indexes valid,
			// and inserting at the front keeps drawList in the order of fGraphics.
			for (int index = fGraphics.size() - 1; index >= 0; index--) {
				AbstractBasicProperties properties = (AbstractBasicProperties) fGraphics.get(index);
				// Layer 0 excludes sub-properties, draft-image bitmaps are never drawn, and only
				// objects of this layer still marked for painting are considered.
				if (properties != null && (layer != 0 || !properties.isSubProperty)
						&& (!(properties instanceof BasicPropBitmap) || !((BasicPropBitmap) properties).forDraftImage)
						&& properties.layerNumber == layer && properties.forPaint) {
					// After the refresh, the next condition sends common-page objects that the
					// driver can register to the overlay pass, and all others to the page pass.
					// Page-pass objects must be flagged for the current page, with a missing flag
					// counting as printable; objects with copyReason 0 under a record parent are
					// excluded.
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(properties);
					}
					// オーバーレイとして共通に登録するものと、ページごとに描画するものを振り分ける
					if ((!(this instanceof RDSPOOL) || !properties.frmComvertible) && (overlay && properties.commonPage
							&& canRegister(properties) && fForm.getFormOverlay()
							|| !overlay && (!properties.commonPage || !canRegister(properties) || !fForm.getFormOverlay()))
							&& (overlay || properties.pageFlags.length <= fCurrentPage || properties.pageFlags[fCurrentPage])
							&& properties.visible && properties.forPaint
							&& (properties.copyReason != 0 || !(properties.parentProp instanceof BasicPropRecord))) {
						// An object with repeats contributes its repeat items instead of itself.
						if (properties.repeatprop != null && properties.repeat != null) {
							int length = properties.repeat.length;
							for (int rp = 0; rp < length; rp++) {
								AbstractBasicProperties repeatItem = properties.repeat[rp];
								if (fUseDynamicAttribute && prepareDA) {
									checkAttribute(repeatItem);
								}
								// With attribute formulas, a repeat item also needs its own page
								// flag for the current page.
								int printable = 1;
								if (properties.hasAttrFormula()) {
									printable = printable != 0 && repeatItem.pageFlags[fCurrentPage] ? 1 : 0;
								}
								if (repeatItem != null && repeatItem.forPaint && repeatItem.visible && printable != 0
										&& !drawList.contains(repeatItem) && !(this instanceof RDSPOOL)) {
									// contains() avoids adding the same item twice; RDSPOOL
									// drivers never collect anything.
									drawList.add(0, repeatItem);
								}
							}
						} else if (!drawList.contains(properties) && !(this instanceof RDSPOOL)) {
							drawList.add(0, properties);
						}
						// Frm-convertible copies are removed once used, so they are not drawn
						// again on later pages.
						if (properties.copyReason > 0 && properties.frmComvertible) {
							fGraphics.remove(index);
						}
					}
				}
			}
			// The list is sorted by layer order, then drawn with local alternatives on.
			if (!(this instanceof RDSPOOL) && drawList.size() > 0) {
				sortGraphics(drawList);
				clusteredStringBuilder.enableLocalAlternative(true);
				drawGraphicObjects(drawList);
				clusteredStringBuilder.enableLocalAlternative(false);
			}
		}
	}

	/**
	 * Sorts by LayerComparator through an array and refills the same Vector. Arrays.sort on
	 * objects is stable, so objects with equal layer order keep their original order.
	 */
	public static void sortGraphics(Vector list) {
		Object[] ar = list.toArray();
		Arrays.sort(ar, comp);
		list.removeAllElements();
		for (int i = 0; i < ar.length; i++) {
			list.add(ar[i]);
		}
	}

	/**
	 * Maps a property object to the type-specific canRegister through a placeholder item. Only the
	 * exact classes BasicPropLine, BasicPropBox and BasicPropText are recognised, by class name,
	 * so subclasses and other types give false.
	 */
	protected boolean canRegister(Object item) {
		boolean result = false;
		//LineData
		if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropLine")) {
			// Placeholders are created once per driver and reused.
			if (dummyLine == null)
				dummyLine = new LineData(getXmlFormInfo(), false);
			result = canRegister(dummyLine);
		} else if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropBox")) {
			if (dummyBox == null)
				dummyBox = new BoxData(getXmlFormInfo(), false);
			result = canRegister(dummyBox);
		} else if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropText")) {
			if (dummyText == null)
				dummyText = new TextData(getXmlFormInfo(), false);
			result = canRegister(dummyText);
		}
		return result;
	}

	/**
	 * True when no flag after index is set; index itself is not checked.
	 */
	private boolean allPrinted(boolean[] flags, int index) {
		int max = flags.length;
		for (int i = index + 1; i < max; i++) {
			if (flags[i])
				return false;
		}
		return true;
	}

	/**
	 * 背景画像の描画をします。
	 */
	protected void drawCommonImages() {
	}

	////////////////////////////////////////////////////////////////////////////////
	//                              補助メソッド                                  //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * xml フォームとフォームの解像度から、印字解像度座標への座標変換を行います。
	 * 変換する値は原点を基準とするものと想定しています。このため、倍率変換のみ行い
	 * 座標変換はしません。
	 *
	 * @param size 座標/長さ
	 * @return 変換後の座標
	 */
	protected final int convertDpi(int size) {
		// Scales a form-resolution length to the output resolution with no origin shift.
		return convertDpi(size, fForm.getResolution(), getResolution());
	}

	/**
	 * 原画像解像度から印字解像度座標への座標変換を行います。
	 * 変換する値は原点を基準とするものと想定しています。このため、倍率変換のみ行い
	 * 座標変換はしません。
	 *
	 * @param size 座標/長さ
	 * @return 変換後の座標
	 */
	protected final int convertDpi(int size, int orgResolution, int nowResolution) {
		// Plain scaling through UnitConverter between two resolutions.
		return UnitConverter.convertDpi(size, orgResolution, nowResolution);
	}

	/**
	 * ポイント値から印字解像度座標への座標変換を行います。
	 *
	 * @param size ポイント値
	 * @return 変換後の座標
	 */
	protected final int pointToDpi(int size, int nowResolution) {
		// Uses the driver's resolution as the source resolution.
		return pointToDpi(size, getResolution(), nowResolution);
	}

	/**
	 * ポイント値から現在の印字解像度へ変換します。
	 *
	 * @param value 座標/長さ
	 * @param nowResolution 変換後の解像度
	 * @return 変換後の座標
	 */
	protected final int pointToDpi(int value, int orgResolution,
			int nowResolution) {
		return UnitConverter.pointToDpi(value, orgResolution, nowResolution);
	}

	/**
	 * ミリ値から印字解像度座標への座標変換を行います。
	 * 縦方向/横方向で解像度が違う場合、処理を変えて呼びだすようにして下さい。
	 *
	 * @param mm ミリ値
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double mm) {
		// Converts millimetres for the Y axis at the driver's resolution.
		return mmToDpi(mm, getResolution(), false);
	}

	/**
	 * ミリ値から印字解像度座標への座標変換を行います。
	 * 縦方向/横方向で解像度が違う場合、処理を変えて呼びだすようにして下さい。
	 *
	 * @param mm ミリ値
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double mm, boolean isXaxis) {
		return mmToDpi(mm, getResolution(), isXaxis);
	}

	/**
	 * ミリ値から現在の印字解像度へ変換します。
	 *
	 * @param value 座標/長さ
	 * @param nowResolution 変換後の解像度
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double value, int nowResolution,
			boolean isXaxis) {
		// The axis flag lets UnitConverter use a different resolution per axis.
		return UnitConverter.mmToDpi(value, nowResolution, isXaxis);
	}

	/**
	 * ストリームデータをファイルデータに変換します。
	 * ローカルファイル以外は一時ファイルにダウンロードし、そのパスを返します。
	 *
	 * @param name フォーム名称
	 * @return ファイル
	 */

	public final String getSearchPath(String name) {
		// Returns a readable file path for a resource name. Local names go through the printer's
		// search path, remote names already downloaded this page reuse their temp file, and other
		// remote names are downloaded to a new temp file that onPageEnd deletes.
		String filePath = name;
		FileLocator file;
		file = new FileLocator(name);

		if (file.isLocalFile()) {
			filePath = fPrinter.getSearchPath(name);
		} else if (fDownloadFiles.containsKey(name)) {
			filePath = (String) fDownloadFiles.get(name);
		} else {
			File tempFile = null;
			try {
				InputStream in = file.getInputStream();
				try {
					// The extension is taken from the last '.' and cut at the first prohibited
					// character of each kind. With the default set, "img.png?x=1" gives ".png"; a
					// name without '.' gives an empty extension.
					int index = name.lastIndexOf('.');
					String ext = index != -1 ? name.substring(index) : "";
					int len = fPathProhibitedChars.length();
					for (int i = 0; i < len; i++) {
						int position = ext.indexOf(fPathProhibitedChars.charAt(i));
						if (position >= 0) {
							ext = ext.substring(0, position);
						}
					}
					tempFile = TemporaryFile.createTempFile("svf", ext);
					filePath = tempFile.toString();
					OutputStream out = new FileOutputStream(tempFile);
					try {
						// The copy uses a 64 KiB buffer until read returns nothing more.
						byte[] buffer = new byte[65536];
						int length;
						while ((length = in.read(buffer)) > 0) {
							out.write(buffer, 0, length);
						}
					} finally {
						out.close();
					}
					// The mapping is recorded only after a full copy, so a failed download is
					// retried on the next request.
					fDownloadFiles.put(name, filePath);
				} finally {
					in.close();
				}
			} catch (IOException err) {
				// On an I/O error the partial temp file is deleted.
				if (tempFile != null) {
					tempFile.delete();
				}
			}
		}
		return filePath;
	 }

	/**
	 * VFR 用リソース名称からリソース取得を行います。
	 *
	 * @param name リソース名称
	 * @return 対応するオブジェクト
	 */
	protected final FileLocator getResource(String name) {
		// Looks up a resource first with the printer's locale, then without a locale, then as a
		// plain name, keeping the first lookup that does not throw.
		FileLocator file;
		try {
			file = new FileLocator(name, null, "svf.jar", getClass(),
					fPrinter.getLocale());
		} catch (Exception err1) {
			try {
				file = new FileLocator(name, null, "svf.jar", getClass());
			} catch (Exception err2) {
				file = new FileLocator(name);
			}
		}
		return file;
	}

	/**
	 * セットアップで設定されたプロパティ情報を取得します。
	 *
	 * @return プロパティ情報
	 */
	public final FileProperties getMainProperties() {
		return fPrinter.getMainProperties();
	}

	/**
	 * SVF のホームディレクトリの値を取得します。
	 *
	 * @return ホームディレクトリ
	 */
	protected final File getHomeDirectory() {
		return fPrinter.getHomeDirectory();
	}

	/**
	 * 現在設定されている文字エンコーディング方式を返します。
	 *
	 * @return 文字エンコード
	 */
	public final String getEncoding() {
		return fPrinter.getEncoding();
	}

	/**
	 * 現在設定されている地域コードを返します。
	 *
	 * @return 地域コード
	 */
	public final Locale getLocale() {
		return fPrinter.getLocale();
	}

	/**
	 * プリンタのステータスを返します。
	 */
	protected final int getStatus() {
		return fPrinter.getStatus();
	}

	/**
	 * 実行結果を設定します。
	 *
	 * @param returnCode 実行結果
	 */
	@Override
	protected final void setGlobalReturnCode(int returnCode) {
		fPrinter.setGlobalReturnCode(returnCode, true);
	}

	////////////////////////////////////////////////////////////////////////////////
	//                            ＳＶＦドライバでのデバッグ                      //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * 警告メッセージを出力します。
	 *
	 * @param msg 警告メッセージ
	 */
	public final void warningPrint(String msg) {
		// Warnings go to the printer's debug output at level 1; the debugPrint family below uses
		// level 5.
		fPrinter.debugPrint(msg, 1);
	}

	/**
	 * 警告メッセージを出力します。
	 *
	 * @param id ID
	 * @param msg 警告メッセージ
	 */
	public final void warningPrint(int id, String msg) {
		fPrinter.debugPrint(id, msg, 1);
	}

	/**
	 * 警告例外を出力します。
	 *
	 * @param err 警告例外
	 */
	public final void warningPrint(Throwable err) {
		fPrinter.debugPrint(err, 1);
	}

	/**
	 * フォント欠落の報告が有効なときに警告メッセージを出力します。
	 *
	 * @param msg 警告メッセージ
	 */
	public final void warningPrintForKanpo(String msg) {
		// Kanpo messages are sent at level 32, and only when font-missing reporting is enabled.
		if (fReportFontMissing) {
			fPrinter.debugPrint(msg, 32);
		}
	}

	/**
	 * フォント欠落の報告が有効なときに警告例外を出力します。
	 *
	 * @param err 警告例外
	 */
	public final void warningPrintForKanpo(Throwable err) {
		if (fReportFontMissing) {
			fPrinter.debugPrint(err, 32);
		}
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param msg デバッグメッセージ
	 */
	public final void debugPrint(String msg) {
		fPrinter.debugPrint(msg, 5);
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param key 警告メッセージのキー
	 * @param args 警告メッセージの引数
	 */
	public final void debugPrint(int key, Object[] args) {
		fPrinter.debugPrint(key, 5, args);
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param id ID
	 * @param msg デバッグメッセージ
	 */
	public final void debugPrint(int id, String msg) {
		fPrinter.debugPrint(id, msg, 5);
	}

	/**
	 * デバッグ例外を出力します。
	 *
	 * @param err デバッグ例外
	 */
	public final void debugPrint(Throwable err) {
		fPrinter.debugPrint(err, 5);
	}

	/**
	 * デバッグモードかどうかを返します。
	 *
	 * @return デバッグモードならtrue
	 */
	protected final boolean isDebugMode() {
		return fPrinter.isDebugMode(5);
	}

	/**
	 * FAXPressに文字列を転送します。
	 *
	 * @param text FAXPress の傍注
	 */
	@Override
	public void setFaxPressInfo(String text) {
		// Does nothing when no fax client was created in initialize.
		if (fFaxPressClient != null) fFaxPressClient.setSendInfo(text);
	}

	/**
	 * tiffファイルを、FAXPress機能により送信します。
	 *
	 * @param fname tiffファイル名
	 *
	 * @return 送信結果。FAXPressが使用できない場合は0
	 */
	@Override
	public final int sendFaxPress(String fname) {
		int i = 0;
		// 0 when no fax client exists; otherwise the client's result.
		if (fFaxPressClient != null) i = fFaxPressClient.sendFile(fname);
		return i;
	}

	////////////////////////////////////////////////////////////////////////////////
	//                            ソフトフォントキャッシュ                        //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ソフトフォントキャッシュテーブルを作成します。
	 */
	public void createCache(int sizeX, int sizeY) {
		// Replaces any existing tables with two fresh ones of the given glyph size.
		fCacheTable = new SoftFontTable[2];
		fCacheTable[0] = new SoftFontTable(1, 0, 0, 0, sizeX, sizeY);
		fCacheTable[1] = new SoftFontTable(101, 1, 0, 0, sizeX, sizeY);
	}

	/**
	 * ソフトフォントキャッシュテーブルを初期化します。
	 */
	public void resetCache() {
		// Resets every table; nothing happens before createCache.
		if (fCacheTable != null) {
			for (int i = 0; i < fCacheTable.length; i++) {
				fCacheTable[i].resetTable();
			}
		}
	}

	/**
	 * ソフトフォントキャッシュテーブルを初期化します。
	 */
	public void resetCache(int index) {
		if (fCacheTable != null) {
			fCacheTable[index].resetTable();
		}
	}

	/**
	 * テキストフィールドで使用するソフトフォントを確認します。
	 */
	protected final void checkCacheTexts() {
		// Walks every line of every text and move field valid on the current page and registers
		// its soft-font glyphs in the cache through checkSoftFont. The edit style is set before
		// validity is checked.
		int length1 = fForm.getTextFieldCount();
		int length2 = fForm.getMoveFieldCount();

		if ((length1 + length2) > 0) {
			int nResolution = getResolution();

			// テキストフィールドのデータを設定する
			for (int i = 0; i < length1; i++) {
				TextFieldAccess field = fForm.getTextField(i);
				field.setEditStyleParameter(displayType, this, fFontManager);
				if (field.isValid(fCurrentPage)) { // このページで印字すべきか
					// 繰り返し数
					int rpCnt = field.getRpCnt();
					if ((rpCnt == 0) || (usingXmlForm() == false)) {
						rpCnt++; //１はxmlフォーム->rp=0の場合・ファイルフォームの場合
					}
					for (int j = 0; j < rpCnt; j++) {
						// 繰り返し行に対してもそのページで印字するかチェックする
						if (field.isValid(j, fCurrentPage)) {
							TextDataAccess textData = field.getTextData(j,
									fCurrentPage, nResolution);
							checkSoftFont(textData);
						}
					}
				}
			}
			// 移動フィールドのデータを設定する
			for (int i = 0; i < length2; i++) {
				TextFieldAccess field = fForm.getMoveField(i);
				field.setEditStyleParameter(displayType, this, fFontManager);
				if (field.isValid(fCurrentPage)) { // このページで印字すべきか
					// 繰り返し数
					int rpCnt = field.getRpCnt();
					if ((rpCnt == 0) || (usingXmlForm() == false)) {
						rpCnt++; //１はxmlフォーム->rp=0の場合・ファイルフォームの場合
					}
					for (int j = 0; j < rpCnt; j++) {
						// 繰り返し行に対してもそのページで印字するかチェックする
						if (field.isValid(j, fCurrentPage)) {
							TextDataAccess textData = field.getTextData(j,
									fCurrentPage, nResolution);
							checkSoftFont(textData);
						}
					}
				}
			}
		}
	}

	/**
	 * 帳票中のテキストデータのソフトフォントキャッシュが有効かどうかをチェックする。
	 *
	 */
	public void checkCacheFormsTexts() {
		// ラベル系
		int formTextCount = fForm.getFormTextCount();
		// Registers soft-font glyphs for overlay form texts; save/restore protect the texts while
		// the cache is filled.
		if (formTextCount > 0)
			for (int i = 0; i < formTextCount; i++) {
				TextDataAccess textData = fForm.getFormText(i);
				if (canOverlay(textData)) {
					textData.save();
					checkSoftFont(textData);
					textData.restore();
				}
			}
	}

	/**
	 * 現在のフォーム上のフィールドのソフトフォントキャッシュが有効かどうかをチェックする。
	 *
	 */
	public void checkCacheFields() {
		// フィールド系
		int textFieldCount = fForm.getTextFieldCount();
		// Like checkCacheTexts, but a repeat count of 0 becomes 1 for every form type, without the
		// extra line for non-XML forms.
		int moveFieldCount = fForm.getMoveFieldCount();

		if (textFieldCount + moveFieldCount > 0) {
			// The value passed to getTextData is the driver resolution.
			int page = getResolution();
			for (int i = 0; i < textFieldCount; i++) {
				TextFieldAccess textField = fForm.getTextField(i);
				textField.setEditStyleParameter(displayType, this, fFontManager);
				if (textField.isValid(fCurrentPage)) {
					int rpCnt = textField.getRpCnt();
					if (rpCnt == 0) rpCnt = 1;
					for (int j = 0; j < rpCnt; j++) {
						if (textField.isValid(j, fCurrentPage)) {
							checkSoftFont(textField.getTextData(j, fCurrentPage, page));
						}
					}
				}
			}

			for (int i = 0; i < moveFieldCount; i++) {
				TextFieldAccess textField = fForm.getMoveField(i);
				textField.setEditStyleParameter(displayType, this, fFontManager);
				if (textField.isValid(fCurrentPage)) {
					int rpCnt = textField.getRpCnt();
					if (rpCnt == 0) rpCnt = 1;
					for (int j = 0; j < rpCnt; j++) {
						if (textField.isValid(j, fCurrentPage)) {
							checkSoftFont(textField.getTextData(j, fCurrentPage, page));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 指定したテキストデータのソフトフォントを利用する文字について、<br>
	 * フォントイメージを作成しキャッシュに登録する。
	 * ただしソフトフォント利用対象外のときは何もしない。
	 *
	 * @param textData 帳票に含まれるテキストデータ
	 */
	private void checkSoftFont(TextDataAccess textData) {
		// Creates and caches glyph images for the soft-font characters of one text, but only when
		// the cache table for the text's kind accepts the text. Failures for single characters are
		// ignored. Requires createCache to have run when soft fonts are adaptable.
		if (!fFontManager.isSoftFontAdaptable())
			return;

		int page = getResolution();

		int n = textData.getKind();
		boolean[] flag = new boolean[2];
		// The equality test runs once per text; when it fails, nothing is cached, though the scan
		// still runs.
		boolean isEqual = fCacheTable[n].isEqual(textData, true);
		
		ClusteredString cs = textData.getClusteredString();
		String string = textData.getBaseString();
		int i = cs.length();
		// j counts code points and s tracks the matching UTF-16 offset in the base string.
		for (int j = 0, s = 0; j < i; j++) {
			int codePoint = cs.codePointAt(j);
			fFontManager.useSoftFont(string, s, textData.getEncoding(), false, flag);

			if (flag[0]) {
				if (isEqual) {
					try {
						fFontManager.createFontImage(textData, s, page);
						// The code point is registered only after its image was built without an
						// exception.
						fCacheTable[n].setCode(codePoint);
					} catch (Exception e) {}
				}
			}
			s += Character.charCount(codePoint);
		}
	}

	/**
	 * ソフトフォントキャッシュデータを返す。<br>
	 * VfrPrintDriverでは常にnullを返す。
	 * @param textData ソフトフォント描画制御に利用されるテキストデータのインスタンス。
	 * @param index テキストのインデックス。
	 * @param isVertical テキストの描画が縦書きであるかどうか。
	 * @param page 出力の解像度。
	 * @return ソフトフォントのキャッシュデータ。キャッシュされないときはnull。
	 */
	protected BitmapImage getSoftFontImage(TextDataAccess textData, int index, boolean isVertical, int page) {
		// Base drivers keep no glyph cache images.
		return null;
	}

	/**
	 * ソフトフォントイメージの描画原点からの相対位置を返す。
	 * @return ソフトフォントイメージの描画原点からの相対位置。
	 */
	protected Position getSoftFontOffset() {
		return fSoftFontOffset;
	}

	/**
	 * 指定したキャッシュ種別にソフトフォントの登録コードを設定する。
	 *
	 * @param no キャッシュ種別
	 */
	public void setRegisterCode(int no, int index, int code, double userSize) {
		// Requires createCache to have run; indexes outside the two tables throw.
		fCacheTable[no].setRegisterCode(index, code, userSize);
	}

	/**
	 * 現在の項目のソフトフォント名取得。
	 *
	 * @return 現在のフォント名
	 */
	public String getSoftFontName(int no) {
		return fCacheTable[no].getName();
	}

	/**
	 * 指定したキャッシュ種別のソフトフォント名の取得。
	 * @param no キャッシュ種別
	 * @return フォント名。
	 */
	public String getSoftFontName(int no, int index) {
		return fCacheTable[no].getName(index);
	}

	/**
	 * キャッシュフォントの保持しているテキストデータを返す。
	 *
	 * @return キャッシュフォントの保持しているテキストデータ
	 */
	public TextDataAccess getTextData(int no) {
		return fCacheTable[no].getTextData();
	}

	/**
	 * キャッシュテーブルの最上位に登録する領域を取得する。
	 *
	 * @param no キャッシュ種別
	 * @return 最上位の記録領域
	 */
	public int[] getNewEntry(int no) {
		return fCacheTable[no].getTopRank();
	}

	/**
	 * 指定したテキストデータのキャッシュ種別で指定文字がキャッシュ済みかどうかをチェックする。
	 *
	 * @param textData チェックするテキストデータ
	 * @param code チェックする文字
	 * @return キャッシュ有無
	 */
	private boolean isCacheFont(TextDataAccess textData, int code) {
		// A character counts as cached only if its table has a registered code for it and the
		// table accepts this text; a missing table means not cached.
		boolean res = false;
		
		int no = textData.getKind();
		if (fCacheTable != null && fCacheTable[no] != null)
			res = (fCacheTable[no].getRegisterCode(code) >= 0 && fCacheTable[no].isEqual(textData, true));
		return res;
	}

	/**
	 * 指定文字のキャッシュ済みのフォントコードを取得する。
	 *
	 * @param no キャッシュ種別
	 * @param code チェックする文字
	 * @return キャッシュされていたフォントコード 見つからなければ-1
	 */
	public int getRegisterCode(int no, int code) {
		// -1 when the table is missing or the character is not registered.
		int res = -1;
		if (fCacheTable[no] != null)
			res = fCacheTable[no].getRegisterCode(code);
		return res;
	}

	/**
	 * 指定文字のソフトフォントの登録倍率を取得する。
	 * 
	 * @param code チェックする文字
	 * @return 登録倍率
	 */
	public double getRegisterScale(int no, int code) {
		return fCacheTable[no].getRegisterScale(code);
	}

	/**
	 * 指定テーブルIDのソフトフォントIDを取得する。
	 * 
	 * @param id チェックするテーブルID
	 * @return ソフトフォントID
	 */
	public int getSoftFontID(int no, int id) {
		return fCacheTable[no].getSoftFontID(id);
	}

	/**
	 * 指定キャッシュ種別の現在のフォントIDを取得する。
	 * 
	 * @return 現在のフォントID
	 */
	public int getCurrentFontID(int no) {
		return fCacheTable[no].getCurrentFontID();
	}

	/**
	 * 用紙排出。<br>
	 * 両面印刷時、排出が抑止されている用紙などを排出する。
	 */
	@Override
	public void ejectPaper() {
		// Outside a form nothing happens. Otherwise the suspend flag is recomputed and a held
		// sheet is ejected on duplex forms (or on forms with negative duplex mode when duplex is
		// assumed), also when duplex control method 2 is used.
		if (fForm == null) return;
		refreshDuplexStatus();

		int duplex = fForm.getMainForm().getDuplexMode();

		// With duplex 1 and a sheet held, the sheet is ejected, the hold is cleared and the
		// printed count rises.
		if ((duplex > 0 || duplex < 0 && fIfAssumeDuplexMode) 
				&& (fIfSuspendingPaper || duplexControlMethod() == 2)) {
			ejectPaperEx();                                          // 用紙排出
			fIfSuspendingPaper = false;                              // 排出抑止の解除
			incrementPrintedPage();                                  // 排出したページカウント
		}
	}
	
	/**
	 * 用紙排出イベントを受け取り、用紙排出状態を変更する。
	 */
	protected final void firePaperEjected() {
		// Records that a real ejection happened; setPaperEjected stores the flag.
		setPaperEjected(true);
	}

	/**
	 * 用紙排出状態を初期化し、両面指定が無い場合に両面と見なすかどうかを設定から読み込む。
	 */
	private void initDuplexStatus () {
		// Called once from initialize.
		fIfSuspendingPaper = false;                     // 排出抑止なしに初期化
		fIfAssumeDuplexMode = fProps.getProperty("AssumeDefaultDuplex", false);            // 両面指定のデフォルトの見なし設定
	}

	/**
	 * 用紙排出状態を更新する。<br>
	 * 両面印刷のとき、複写方式と自動排出の設定に応じたページ数から
	 * 現在の用紙の排出を抑止するかどうかを決める。
	 */
	private void refreshDuplexStatus () {
		// On duplex forms, decides from a page count whether the current sheet must be held back.
		// An odd count holds it.
		MainFormAccess mainForm = fForm.getMainForm();
		int duplex = mainForm.getDuplexMode();
		if (duplex > 0 || duplex < 0 && fIfAssumeDuplexMode) {
			int nNumberOfPages = 0;
			
			// Copy mode 0 or auto-eject 0 falls back to the printed page count, and so do the base
			// defaults.
			int nCopyMode = getPrinterCopyMode();
			int ifExecAutoEect = ifExecAutoEject();
			// Copy mode 1 with auto-eject 2 uses the form's copy count: 3 copies give 3 % 2 == 1,
			// so the sheet is held. Any other auto-eject value leaves the count at 0 and releases
			// it.
			if (nCopyMode != 0
			&&  ifExecAutoEect != 0) {
				if (nCopyMode == 1) {
					if (ifExecAutoEect == 2) {
						nNumberOfPages = mainForm.getCopyCnt();
								// コピー枚数で判定
					}
				}
				else {
					if (ifExecAutoEect == 2) {
						nNumberOfPages = getPrintedPage();
								// 出力されたページ数で判定
					}
				}
			}
			else {
				nNumberOfPages = getPrintedPage();
								// 出力されたページ数で判定
			}
			// Non-duplex forms leave the flag unchanged.
			fIfSuspendingPaper = nNumberOfPages % 2 == 1;
								// 奇数の場合は用紙排出を抑止する
		}
		return;
	}

	/**
	 * 用紙排出の実行。
	 */    
	protected void ejectPaperEx() {

	}

	/**
	 * フォーム設定時に用紙排出を行うかどうか。
	 * @return  boolean
	 */
	protected boolean ifEjectOnFormSetup() {
		// Base drivers do not eject when a form is set up, so onReadFormFile resets the printed
		// count only on a duplex change.
		return false;
	}
	
	/**
	 * プリンタの複写方式を取得する。既定では0。
	 * @return int
	 */
	protected int  getPrinterCopyMode() {
		return 0;
	}
	
	/**
	 * 自動排出の実行方法を取得する。既定では0。
	 * @return int
	 */
	protected int  ifExecAutoEject() {
		return 0;
	}

	/**
	 * 作成済みのプロパティのリストで帳票を描画する。
	 * @param drawingComps 作成済みプロパティオブジェクトのリスト
	 * @param textDrawing VfrPrintDriverでは未使用。
	 */
	public void drawGraphicObjects(List drawingComps, boolean textDrawing) {
		// The text flag is not used here; both overloads draw the same way.
		drawGraphicObjects(drawingComps);
	}
	
	/**
	 * 作成済みのプロパティのリストをグラフィック情報に変換する。
	 * @param drawingComps 作成されたプロパティのリスト
	 */
	protected void drawGraphicObjects(List drawingComps) {
		// A fresh graphics context bound to this driver with scale 1.0 and zero offsets is created
		// for each list and disposed at the end.
		g = new BasicGraphics();
		g.setGraphics(this, null, 1.0, 0.0, 0.0,
			0.0, 0.0, (Object) null, (Object) null, null, null, null, 0, 0, 0);
		for (int i = 0, n = drawingComps.size(); i < n; i++) {
			AbstractBasicProperties props = (AbstractBasicProperties)drawingComps.get(i);
			drawGraphicObject(props);
		}
		g.dispose();
	}
	
	/**
	 * プロパティに対応するコンポーネントを生成し、{@link jp.co.cybelio.component.BasicCompTextArea}であれば描画する。
	 * @param props データ保存オブジェクト
	 */
	protected void drawGraphicObject(AbstractBasicProperties props) {
		// Creates the component class for the property's name by reflection through a constructor
		// taking AbstractBasicProperties, and paints it only if it is a text area. Reflection
		// failures are swallowed and the object is skipped.
		try {
			props.setPrintDriver(this);
			Class cl = Class.forName(AbstractBasicProperties.getComponentClassName(props.getName()));
			Constructor ct = cl.getConstructor(new Class[]{AbstractBasicProperties.class});
			AbstractBasicComponent comp = (AbstractBasicComponent)ct.newInstance(new Object[] {props});
			
			if (comp != null) {
				// The graphics buffer follows the object's common-page flag.
				if (comp instanceof BasicCompTextArea) {
					g.setBuffer(props.commonPage);
					// Common-page objects are painted once and then unmarked, so later passes skip
					// them.
					if (props.commonPage) {
						if (props.forPaint) {
							comp.setGraphicData();
							comp.paint(g);
							props.forPaint = false; 
						}
					} else {
						comp.setGraphicData();
						comp.paint(g);
					}
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 帳票中で指定されたフォント名を設定する。
	 * @param zenfont 帳票に設定された全角フォント名リスト
	 * @param hanfont 帳票に設定された半角フォント名リスト
	 */
	public void setFontInfo(String[] zenfont, String[] hanfont) {
		// Copies each non-null list; a null argument keeps the previous list.
		if (zenfont != null) {
			int zenCount = zenfont.length;
			zenFontNames = new String[zenCount];
			for (int i = 0; i < zenCount; i++) {
				zenFontNames[i] = zenfont[i];
			}
		}
		if (hanfont != null) {
			int hanCount = hanfont.length;
			hanFontNames = new String[hanCount];
			for (int i = 0; i < hanCount; i++) {
				hanFontNames[i] = hanfont[i];
			}
		}
	}
	
	/**
	 * 現在処理中の帳票で指定された全角フォント名取得。
	 * @param zenfontnum 全角フォント設定番号
	 * @return 全角フォント名
	 */
	public String getDesignerZenFontName(int zenfontnum) {
		// Out-of-range numbers, or names not set yet, give an empty string.
		if (zenfontnum < 0 || zenFontNames == null || zenfontnum >= zenFontNames.length)
			return "";

		return zenFontNames[zenfontnum];
	}

	/**
	 * 現在処理中の帳票で指定された半角フォント名取得。
	 * @param hanfontnum 半角フォント設定番号
	 * @return 半角フォント名
	 */
	public String getDesignerHanFontName(int hanfontnum) {
		if (hanfontnum < 0 || hanFontNames == null || hanfontnum >= hanFontNames.length)
			return "";

		return hanFontNames[hanfontnum];
	}
	
	/**
	 * 実際の出力で使用される全角フォント名取得。
	 * @param zenfontnum 全角フォント設定番号
	 * @return 全角フォント名
	 */
	public String getZenFontName(int zenfontnum) {
		// The "/P" proportional marker is removed and the name resolved through alternatives, so
		// the result may be another font or null.
		if (zenfontnum < 0 || zenFontNames == null || zenfontnum >= zenFontNames.length)
			return "";

		String fontName = zenFontNames[zenfontnum];

		if (fontName.endsWith("/P"))                                                       // プロポーショナル指定の文字列が付加されている場合
			fontName = fontName.substring(0, fontName.length() - 2);            // 末尾の"/P"を除去
		
		return getAvailableFontName(fontName);
	}

	/**
	 * 帳票中で指定された全角フォント名から該当する全角フォント設定番号取得。
	 * @param fontname 全角フォント名
	 * @return 全角フォント設定番号（負数の場合は未発見）
	 */
	public int getZenFontNum(String fontname) {
		// First looks for an exact match, or a match with the "/P" marker removed. Then it
		// compares against the resolved available names without logging. -1 means not found.
		boolean finding = false;
		int zenfontnum = -1;
		
		for (int i = 0; !finding && i < zenFontNames.length; i++) {
			if (fontname.equals(zenFontNames[i])) {
				zenfontnum = i;
				finding = true;
			} else {
				// プロポーショナルフォントの場合は末尾の"/P"を除いた名前でも比較する
				if (zenFontNames[i].endsWith("/P")) {
					String psName = zenFontNames[i].substring(0, zenFontNames[i].length() - 2);
					if (fontname.equals(psName)) {
						zenfontnum = i;
						finding = true;
					}
				}
			}
		}
		// The second pass runs only when the first found nothing, so direct names win over
		// resolved ones.
		if (!finding) {
			for (int i = 0; !finding && i < zenFontNames.length; i++) {
				String zenFontName = zenFontNames[i];
				if (zenFontName.endsWith("/P")) {
					zenFontName = zenFontName.substring(0, zenFontName.length() - 2);
				}
				if (fontname.equals(getAvailableFontName(zenFontName, false))) {
					zenfontnum = i;
					finding = true;
				}
			}
		}

		return zenfontnum;
	}
	
	/**
	 * 実際の出力で使用される半角フォント名取得。
	 * @param hanfontnum 半角フォント設定番号
	 * @return 半角フォント名（0の場合はnull）
	 */
	public String getHanFontName(int hanfontnum) {
		// Number 0 stands for no half-width font and gives null; out-of-range numbers give an
		// empty string.
		if (hanfontnum == 0)
			return null;
		if (hanfontnum < 0 || hanFontNames == null || hanfontnum >= hanFontNames.length)
			return "";

		String fontName = hanFontNames[hanfontnum];

		if (fontName.endsWith("/P"))                                                                   // プロポーショナル指定の文字列が付加されている場合
			fontName = fontName.substring(0, fontName.length() - 2);                        // 末尾の"/P"を除去
		
		return getAvailableFontName(fontName);
	}

	/**
	 * 帳票中で指定された半角フォント名から該当する半角フォント設定番号取得。
	 * @param fontname 半角フォント名
	 * @return 半角フォント設定番号（0の場合は未発見）
	 */
	public int getHanFontNum(String fontname) {
		boolean finding = false;
		int hanfontnum = 0;

		// The search starts at 1 because 0 is reserved for "none" and also serves as the not-found
		// result.
		for (int i = 1; !finding && i < hanFontNames.length; i++) {
			if (fontname.equals(hanFontNames[i])) {
				hanfontnum = i;
				finding = true;
			} else {
				// getZenFontNum同様、末尾の"/P"を除いた名前でも比較する
				if (hanFontNames[i].endsWith("/P")) {
					String psName = hanFontNames[i].substring(0, hanFontNames[i].length() - 2);
					if (fontname.equals(psName)) {
						hanfontnum = i;
						finding = true;
					}
				}
			}
		}
		if (!finding) {
			for (int i = 1; !finding && i < hanFontNames.length; i++) {
				String hanFontName = hanFontNames[i];
				if (hanFontName.endsWith("/P")) {
					hanFontName = hanFontName.substring(0, hanFontName.length() - 2);
				}
				if (fontname.equals(getAvailableFontName(hanFontName, false))) {
					hanfontnum = i;
					finding = true;
				}
			}
		}
		return hanfontnum;
	}

	/**
	 * 出力環境にフォントが存在するかチェックする。
	 *
	 * @param fontname チェックするフォント名
	 * @return 指定フォントがあればtrue。無い場合false。
	 */
	public boolean fontExists(String fontname) {
		// Builds a 16-point plain Font for the name and checks its family or font name under the
		// printer locale, then under fontLocale when that differs. A runtime failure is logged on
		// the Kanpo channel and rethrown.
		try {
			Font font = new Font(fontname, Font.PLAIN, 16);              // とりあえずサイズ16で取得
			Locale locale = getLocale();
			
			// 現在のロケールでフォント名を確認する
			if(isTargetFont(font, fontname,locale))
				return true;
			else {	// 別のロケールが指定されていればそのロケールでも確認する
				if (fontLocale != null && !fontLocale.equals(locale))
					if(isTargetFont(font, fontname, fontLocale))
						return true;
			}
			
			// When reporting missing fonts, a system dump is requested through a JVM-specific
			// class looked up by name; each reflection failure is only logged.
			if (fReportFontMissing) {                                    // フォント未発見を報告する場合
				try {
					Class clazz = Class.forName("com.ibm.jvm.Dump");
					Method dump = clazz.getDeclaredMethod("SystemDump"); // SystemDump()を呼び出します
					dump.invoke(clazz);
				} catch (ClassNotFoundException e) {
					warningPrintForKanpo(" Cannot find class com.ibm.jvm.Dump");
				} catch (NoSuchMethodException e) {
					warningPrintForKanpo(" Cannot find method SystemDump");
				} catch (IllegalAccessException e) {
					warningPrintForKanpo(" Calling SystemDump is prohibited.");
				} catch (InvocationTargetException e) {
					warningPrintForKanpo(e.getTargetException());
				}
			}
			return false;
		} catch (RuntimeException e) {
			warningPrintForKanpo(e);
			throw e;
		}
	}

	/**
	 * 引数のロケールに対するフォントの存在を確認する.
	 * @param font チェックする{@link java.awt.Font}
	 * @param fontname チェックするフォント名
	 * @param locale フォントのファミリ名・フォント名の取得に使うロケール
	 * @return 指定のロケールに対する指定フォントが存在する場合true.存在しない場合false
	 */
	private boolean isTargetFont(Font font, String fontname, Locale locale) {
		// Compares the requested name with the font's family name, then with its font name, under
		// the given locale; a miss is logged on the Kanpo channel.
		String name = null;
		if (sameAsFontName(fontname, font.getFamily(locale)))                      // フォントファミリ名との比較
			return true;
		
		name = font.getFontName(locale);											//フォント名の取得
		if (sameAsFontName(fontname, name))											//フォント名との比較
			return true;
			
		warningPrintForKanpo("fontExists: Font required name=["+fontname+"] acquired family=["+name+"] ");
		warningPrintForKanpo("fontExists:      acquired toString=["+font.toString()+"] locale=["+locale+"] ");
		warningPrintForKanpo(new Throwable("font not found")); 
		return false;
	}
	
	/**
	 * 出力環境に存在する同等のフォント名を取得する。
	 * @param fontname 指定されたフォント名。
	 * @return 指定されたフォント名と同等の役割をもつフォント名。
	 * 代替フォントが設定されている場合、
	 * 代替するフォント名として設定された名前が使用される。
	 */
	public String getAvailableFontName(String fontname) {
		// Resolves with replacement logging and warnings switched on.
		return getAvailableFontName(fontname, true);
	}

	/**
	 * 出力環境に存在する同等のフォント名を取得する。
	 * @param fontname 指定されたフォント名。
	 * @param replaced 置き換えのデバッグ出力と警告出力をするかどうか。
	 * @return 指定されたフォント名と同等の役割をもつフォント名。見つからない場合はnull。
	 * 代替フォントが設定されている場合、
	 * 代替するフォント名として設定された名前が使用される。
	 */
	public String getAvailableFontName(String fontname, boolean replaced) {

		// 存在チェック用の一覧が未作成の場合は作る
		if (existFontNames == null) {
			// The first call only creates the cache; later calls return cached results, with an
			// empty string mapped back to null.
			existFontNames = new HashMap<String, String>();
		} else {
			String has = existFontNames.get(fontname);
			if (has != null)
				return "".equals(has)? null: has;
		}
			
		// An alternatives entry holds the alternatives followed by the original name, so the
		// original is tried last. The first existing name wins and is cached.
		String altNames[] = getAlternativeFontNames(fontname);
		if (altNames != null) {
			for (String name : altNames)
				if (fontExists(name)) {
					if (replaced && isDebugMode())
						debugPrint("Font ["+fontname+"] replaced by ["+name+"].");
					existFontNames.put(fontname, name);
					return name;
				}
		} else {
			// Without alternatives only the name itself is tried.
			if (fontExists(fontname)) {
				existFontNames.put(fontname, fontname);
				return fontname;
			}
		}
		// The missing-font warning goes to the Kanpo channel when reporting is on and that debug
		// mode is active; otherwise it is a plain warning, but only when replaced is true.
		if (fReportFontMissing && fDebug.mode(32)) {
			warningPrintForKanpo("FONT ERROR: Can not find font ["+fontname+"] and its alternatives!!!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (replaced) {
			warningPrint("FONT ERROR: Can not find font ["+fontname+"] and its alternatives!!!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (altNames != null && altNames.length != 0) {
			StringBuilder buf = new StringBuilder("  --- alternative font table ["); //$NON-NLS-1$
			for (int i = 0; i < altNames.length; i++) {
				if (i != 0)
					buf.append("|"); //$NON-NLS-1$
				buf.append(altNames[i]);
			}
			buf.append("]"); //$NON-NLS-1$
			warningPrint(buf.toString());
		} else {
			warningPrintForKanpo("  --- alternative font table not found."); //$NON-NLS-1$
		}
		
		// The miss is cached as an empty string, so later lookups return null without warnings.
		existFontNames.put(fontname, "");
		return null;
	}
	
	/**
	 * 指定された2つのフォント名が同じかどうかを、空白を除き大文字小文字を区別せずに調べる.
	 * いずれかの引数がnullの場合はfalseを返す
	 * @param fontname01 フォント名
	 * @param fontname02 比較対象のフォント名
	 * @return 指定された2つのフォント名が等しい場合はtrue.異なる場合はfalse
	 */
	public boolean sameAsFontName(String fontname01, String fontname02) {		
		// A null name never matches.
		if (fontname01 == null || fontname02 == null) {
			warningPrintForKanpo("sameAsFontName: font name different required=["+fontname01+"] acquired=["+fontname02+"]");
			return false;
		}

		// Spaces are removed and case is ignored: "Foo Bar" matches "foobar".
		String trimmed01 = removeSpaces(fontname01);
		String trimmed02 = removeSpaces(fontname02);
		if(trimmed01.equalsIgnoreCase(trimmed02))
			return true;
		else {
			warningPrintForKanpo("sameAsFontName: font name different required=["+fontname01+"] acquired=["+fontname02+"]");
			warningPrintForKanpo("sameAsFontName:             trimmed required=["+trimmed01+"] acquired=["+trimmed02+"]");
			return false;
		}
	}
	
	/**
	 * 指定された文字列から半角スペースと全角スペースを除去する。
	 * 除去された文字列はnewされるため既存のものは破壊されない
	 * @param s 半角スペースと全角スペースが含まれている元文字列
	 * @return 半角スペースと全角スペースが除去された文字列
	 */
	public String removeSpaces(String s) {
		// 		"\\s"では全角スペースが置換されないので全角半角で置換
		return s.replaceAll(" ", "").replaceAll("　", "");
	}
	
	/**
	 * 引数のフォント名がプロポーショナルフォントとして登録されているかを判断。<br>
	 * 登録時のフォント名は「フォント名+"/P"」として比較する。
	 * @return プロポーショナルフォントと判定した場合true。
	 */
	public boolean isProportionalFont(String fontname) {
		// Only names registered with the "/P" suffix in either list count as proportional.
		fontname = fontname + "/P";
		int zenFontCount = zenFontNames.length;
		for (int i = 0; i < zenFontCount; i++)
			if (fontname.equals(zenFontNames[i]))
				return true;
		int hanFontCount = hanFontNames.length;
		for (int i = 0; i < hanFontCount; i++)
			if (fontname.equals(hanFontNames[i]))
				return true;
		return false;
	}

	/**
	 * 現在設定されている拡大縮小率を返す。<br>
	 * VfrPrintDriverでは常に1.0を返す。
	 * @return 現在設定されている拡大縮小率
	 */
	public double getMetricsRatioForText() {
		// Text metrics are not scaled in the base driver.
		return 1.0;
	}

	/**
	 * 現在設定されている拡大縮小率を返す。<br>
	 * VfrPrintDriverでは常に1.0を返す。
	 * @return 現在設定されている拡大縮小率
	 */
	public double getPointRatioForText() {
		return 1.0;
	}

	/**
	 * グラフコンポーネントを利用する場合に呼び出され、ChartGraphicDriverオブジェクトを作成する。
	 * クラスは動的に読み込んで生成する。
	 */
	public void createChartGraphicDriver(String classpath) {
		try{
			// Loads the chart driver class by name and builds it with this driver and the class
			// path. On failure the stack trace is printed and the chart driver stays null.
			Class pdClass = Class.forName("jp.co.cybelio.graphics.ChartGraphicDriver");
			Class gdClass = Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver");      
			Constructor ct = pdClass.getConstructor(new Class[] {gdClass, String.class});
			chartGraphicDriver =  ct.newInstance(new Object[] {this, classpath});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * ChartGraphicDriverオブジェクトを返す。
	 * @return ChartGraphicDriverオブジェクト
	 */
	public Object getChartGraphicDriver() {
		return chartGraphicDriver;
	}

	/**
	 * 日本語改行禁止処理関連。
	 * 行頭にあってはいけない文字群。
	 *
	 * @return 禁止行頭文字を列挙した文字列
	 */
	public String getCharactersForbiddenAtLineStart() {
		// Returns an empty string when the property is not set.
		return getMainProperties().getProperty("ForbiddenChars.start", "");
	}

	/**
	 * 日本語改行禁止処理関連。<br>
	 * 行末にあってはいけない文字群。<br>
	 *
	 * @return 禁止行末文字を列挙した文字列
	 */
	public String getCharactersForbiddenAtLineEnd() {
		return getMainProperties().getProperty("ForbiddenChars.end", "");
	}

	/**
	 * カラーパレットの色情報文字列配列を保持する。
	 * @param palette カラーパレットの色情報文字列配列
	 */
	public void setColorPalette(String[] palette) {
		this.colorPalette = palette;
	}

	/**
	 * カラーパレットの取得。
	 * @return パレットの色文字列配列。
	 */
	public String[] getColorPalette() {
		return colorPalette;
	}

	/**
	 * @return textDrawMode
	 */
	public int getChartTextDrawMode() {
		return 0;
	}

	/**
	 * @return textDrawMode
	 */
	public int getTextFrameTextDrawMode() {
		return 1;
	}

	/**
	 * 新定義書式に変換する。GraphicDriverがある場合はそれに委譲する。
	 * @param param フィールドデータ{@link ItemData}
	 * @param user 変換結果を受け取るリスト
	 * @param attributed 属性付きかどうか
	 */
	@Override
	protected void convertToNewStyle(ItemData param, Vector user, boolean attributed) {
		// Without a graphic driver the item is not converted and nothing is added to user.
		if (fGraphicDriver != null) {
			fGraphicDriver.convertToNewStyle(param, user, attributed);
		}
	}
	
	/**
	 * ドライバの全角フォント定義を設定する。
	 * VfrPrintDriverでは空文字列を返す。
	 * @param font フォント名
	 * @return 利用されたフォント名
	 */
	public String setZenFontInfo(String font, boolean reverse, boolean land) {
		return "";
	}

	/**
	 * ドライバの半角フォント定義を設定する。
	 * VfrPrintDriverでは空文字列を返す。
	 * @param font フォント名
	 * @return 利用されたフォント名
	 */
	public String setHanFontInfo(String font, boolean reverse, boolean land) {
		return "";
	}

	// グラフィック描画属性の外部からの利用
	/**
	 * 線の先端付加属性を取得する。
	 * @return 線の先端付加属性（未設定時は-1）
	 */
	public int getEndCap() {
		return -1;
	}
	/**
	 * 線の角結合属性を取得する。
	 * @return 線の角結合属性（未設定時は-1）
	 */
	public int getLineJoin() {
		return -1;
	}
	/**
	 * 線の角結合制限属性。
	 * @return 線の角結合制限属性（未設定時は-1）
	 */
	public float getMiterLimit() {
		return -1;
	}
	/**
	 * 破線の形状を取得する。
	 * @param index 破線パターンインデックス
	 * @return 指定のindexに対応する破線パターン（未設定時はnull）
	 */
	public float[] getDashArray(int index) {
		return null;
	}

	/**
	 * 文字イメージを合成する際の背景(0:白 それ以外:黒)を返します。
	 */
	public int getImageCompBackground(boolean isImageMask) {
		return 0;
	}

	/**
	 * XMLフォーム定義情報を返す。
	 * @return XMLフォーム定義情報
	 */
	public FormInfo getXmlFormInfo() {
		return fForm1;
	}

	protected boolean usingXmlForm () {
		return fForm1 != null;
	}
	
	protected boolean usingFrmCompatibleForm() {
		// A form counts as frm-compatible when there is no XML form, or when the XML form says so;
		// such forms never produce new-style output.
		return fForm1 == null || fForm1.frmCompatible;
	}

	/**
	 * 指定フォントの代替フォント名の一覧を返す。
	 */
	public String[] getAlternativeFontNames(String key) {
		// The returned array ends with the original name, as built by AlternativeFontHandler;
		// names without an entry give null.
		return (String[]) altFonts.get(key);
	}

	/**
	 * XMLフォームのグラフィックオブジェクトを必要に応じてリセットする。
	 */
	@Override
	public void resetGraphicObjects() {
		
		// Rebuilds the XML form's graphic objects only when attributes changed, a chart was
		// loaded, the form has form copies, or the formula manager asked for a page reset.
		// fGraphics then points at the rebuilt list.
		if (!usingXmlForm())
			return;
		AttrFormulaManager afm = fPrinter.getAttrFormulaManager();
		boolean afmFlag = false;
		if (afm != null && afm.hasAttrFormula() && afm.isNeedPageReset()) {
			afmFlag = true;
		}
		
		ExtendedFormInfo fi = (ExtendedFormInfo)fForm1;
		if (fi.attrChanged || chartLoaded || fi.nFormCopyCnt > 0 || afmFlag) {
			/* fGraphics will be changed, the field table must be reduced */
			MetaDataManager metaDataManager = fPrinter.getMetaDataManager();
			// The metadata field table is reduced before fGraphics is replaced.
			if (metaDataManager != null && metaDataManager.isActive()) {
				metaDataManager.reduceFieldTable(fi.Fields, fi.nFieldBaseCnt);
			}

			fi.resetGraphicObjects();
			fGraphics = fi.props;
			fi.attrChanged = false;
			// The reset request and the formula manager's per-form-copy caches are cleared so the
			// next page starts clean.
			if (afm != null) {
				afm.setNeedPageReset(false);
				if (afm.getRefDatas4fc(true) != null) {
					afm.getRefDatas4fc(true).clear();
				}
				if (afm.getSubfRects4fc(true) != null) {
					afm.getSubfRects4fc(true).clear();
				}
			}
		}
	}
	
	/**
	 * 代替フォントの使用を強制するかどうかを返す。
	 * @return 代替フォントの使用を強制する場合true
	 */
	public boolean forceAltFont() {
		return altFonts.getForce();
	}
/**
 * 属性の取得。VfrPrintDriverでは常に0を返す。
 */
@Override
public int getAttribute(String zendata, String hdata, StringBuffer attr) {
	// The base driver reports no attributes.
	return 0;
}
/**
 * プリンタに保持されたフォームデータのストリームを提供する。
 */
public InputStream getFFInputStream() {
	return fPrinter.ffWorkInputStream;
}
/**
 * フォームデータの格納状態を取得する。
 * @return フォームデータが保持されている場合true
 */
protected boolean hasFFInputStream() {
	return fPrinter.ffWorkInputStream != null;
}
/**
 * フォームデータを生データとして提供する。
 * @return フォームデータの生データ
 */
protected byte[] getFormData_FF() {
	return fPrinter.formData_FF;
}
/**
 * フィールドデータに関連する属性をチェックする。
 * @param data チェックするフィールドデータ
 */
protected void checkAttribute(Object data) {
	// Fields are checked through their inner field data, then every item through its original
	// properties.
	if (data instanceof ItemData) {
		if (data instanceof TextField)
			checkAttribute(((TextField)data).field);
		else if (data instanceof BitmapField)
			checkAttribute(((BitmapField)data).field);
		checkAttribute(((ItemData)data).original);
	}
}

/**
 * XMLフォーム使用時にプロパティの属性をチェックする。
 * @param data チェックするGO/スタイルデータ
 */
protected void checkAttribute(AbstractBasicProperties data) {
	// Only XML forms have attributes to refresh; null properties are ignored.
	if (fForm1 != null && data != null)
		((ExtendedFormInfo)fForm1).checkAttribute(data);
}

/**
 * 指定オブジェクトの値をストリームへ出力してチェックする。
 */
public static void checkValues(Object field, int flags, OutputStream stream) {
	// The flags value is passed on as the starting depth of the dump.
	checkValues(field, flags, new PrintWriter(stream));
}

	/**
	 * 指定のオブジェクトのフィールドを再帰的にチェックして出力する.
	 *
	 * @param	o		check対象のルートオブジェクト
	 * @param	depth	現在の再帰の深さ(20を超えると打ち切り)
	 * @param	ps		チェック結果出力先
	 */
	public static void checkValues(Object o,
							int depth,
							PrintWriter ps) {
		// Prints an object and, recursively, all its declared fields indented by depth. Primitive
		// values are printed for int, long, short, boolean, double and float; reflection errors
		// are ignored.
		for (int j = 0 ; j < depth ; j++)
			ps.print("  ");
		ps.println("check obj=" + o);
		// Recursion stops beyond depth 20, and Color objects are not expanded.
		if (depth <= 20 && !(o instanceof Color)) {
			Field[] fields = o.getClass().getDeclaredFields();
			for (int i = 0 ; i < fields.length ; i++) {
				Class cls = fields[i].getType();
				for (int j = 0 ; j <= depth ; j++)
					ps.print("  ");
				ps.print("field " + fields[i].getName());
				if (cls.isPrimitive()) {
					try {
						if (cls == int.class)
							ps.print(" value=" + fields[i].getInt(o));
						else if (cls == long.class)
							ps.print(" value=" + fields[i].getLong(o));
						else if (cls == short.class)
							ps.print(" value=" + fields[i].getShort(o));
						else if (cls == boolean.class)
							ps.print(" value=" + fields[i].getBoolean(o));
						else if (cls == double.class)
							ps.print(" value=" + fields[i].getDouble(o));
						else if (cls == float.class)
							ps.print(" value=" + fields[i].getFloat(o));
					} catch(Exception e) {}
					ps.println();
				} else {
					// Reference fields are dumped one level deeper, whatever their type.
					try {
						ps.println();
						checkValues(fields[i].get(o), depth + 1, ps);
					} catch(Exception e) {
					}
				}
			}
		} else {
			if (depth > 20) {
				for (int j = 0 ; j < depth ; j++)
					ps.print("  ");
				ps.println("too deep");
			}
		}
	}


	@Override
	public void setUseDynamicAttribute(boolean na) {
		fUseDynamicAttribute = na;
	}
	public boolean getUseDynamicAttribute() {
		return fUseDynamicAttribute;
	}

	/**
	 * ANK->3Kanjiモード(２倍モード）の設定
	 * @param value : コンフィグ設定値
	 */
	protected void setAnk3Kanji2Mode(int value) {
		this.fAnk3Kanji2Mode = value;
	}
	protected int getAnk3Kanji2Mode() {
		return getAnk3Kanji2Mode(false);
	}
	protected int getAnk3Kanji2Mode(boolean forced) {
		// forced picks the driver's setting; otherwise the form's current value is returned.
		return (forced ? fAnk3Kanji2Mode : fForm.getAnk3Kanji2Mode());
	}

	/**
	 * 1→2 倍サイズ補正 のコンフィグ設定値
	 * @param value : コンフィグ設定値
	 */
	public void setAnk3Kanji2Correct(boolean value) {
		this.fAnk3Kanji2Correct = value;
	}
	protected boolean getAnk3Kanji2Correct(boolean forced) {
		return (forced ? fAnk3Kanji2Correct : fForm.getAnk3Kanji2Correct());
	}

	/**
	 * 現在のドライバがRDで呼ばれたのかの確認
	 */
	protected boolean isRDProcessed() {
		return fPrinter.fromRD;
	}

	/**
	 * Hyperlink設定(このクラスでは何もしない)
	 */
	public void setHyperlink(int nBox, int nRow, int nCol, int nByte, int nDiff, String sMapUri, int nCnt) {
		return;
	}

	/**
	 * 印字済みページ数の初期化
	 */
	protected void initPrintedPage() {
		// Subclasses may add to this; the base version only zeroes the count.
		resetPrintCount();
	}
	/**
	 * 印字済みページ数を0に戻す
	 */
	protected final void resetPrintCount() {
		fPrintedPage = 0;
	}

	/**
	 * 印字完了の印付け
	 */
	@Override
	protected void incrementPrintedPage() {
		fPrintedPage++;
	}
	protected int getPrintedPage() {
		return fPrintedPage;
	}

	/**
	 * @return 印字済みページ数が偶数か
	 */
	@Override
	protected boolean printedPageIsEven() {
		// A count of 0 is treated as even.
		return fPrintedPage % 2 == 0;
	}


	/**
	 * 処理中の論理ページ番号を進める
	 */
	protected void incrementProcessingPage() {
		// Called by onPageEnd after endPage.
		fProcessingPage++;
	}
	@Override
	protected int getProcessingPage() {
		return fProcessingPage;
	}

	protected void setDuplexMode(int mode) {
		fDuplexMode = mode;
	}
	protected int getDuplexMode() {
		return fDuplexMode;
	}

    /**
     * 本当の排紙をしたかどうかのフラグ.
     */
	@Override
	protected void setPaperEjected(boolean flag) {
		fPaperEjected = flag;
	}
	@Override
	protected boolean isPaperEjected() {
		return fPaperEjected;
	}




	/**
	 * 処理依頼に使うアクセス口
	 */
	public void setFormeRequestInterface(Object access) {
		this.formeAccess = access;
	}
	/**
	 * Returns the stored access object cast to whatever type the caller expects; a wrong type
	 * fails at the caller's assignment.
	 */
	public <T> T getFormeRequestInterface() {
		@SuppressWarnings("unchecked")
		T ret = (T)formeAccess;
		return ret;
	}

	/**
	 * 文字列描画
	 * @param	fX1	    書き込みX座標
	 * @param	fY1	    書き込みY座標
	 * @param	nHanMode    半全指定
	 * @param	fPoint	    文字ポイント
	 * @param	boolBold    ボールドモード
	 * @param	boolItalic  イタリック(斜体)モード
	 * @param	bOutlineMode   白抜きモード(true時はあり)
	 * @param	bShadowMode    影モード(true時はあり)
	 * @param	nDirByte 文字方向
	 * @param	fRoll 回転角度
	 * @param	sData		描画文字列
	 * @param	aFillColor  描画色
	 */
	public void drawText(double fX1, double fY1,
						int nHanMode, double fPoint,
						double fSpaceX, double fPitch,
						String sTypeface, String sStyle,
						Font aHeightFont, Font aWidthFont,
						FontMetrics aHeightFontMetrics,
						FontMetrics aWidthFontMetrics,
						boolean bUnderlineMode, boolean boolStrike, double dbInterLineY,
						int nColor, double VertCharX,
						boolean boolBold, boolean boolItalic, boolean bOutlineMode,
						double  fUnderlinePoint,
						boolean bShadowMode, int nDirByte, double fRoll,
						String  sKanjiPointDraw, String sData,
						java.awt.Color aFillColor,
						double fDensity,
						double   dbMulti_Y)
	{

		// Builds a text item for the current XML form from drawing parameters and draws it with
		// drawText. Coordinates are truncated to int, the point size is stored in tenths (10.5
		// becomes 105), and all size factors are 1.
		TextData text = new TextData(fForm1, true);

		/*/ 座標指定
		 */
		text.pos.nX = (int) fX1;
		text.pos.nY = (int) fY1;

		/*/ テキスト
		 */
		text.Base.strImage = getClusteredString(sData);

		/*/ 属性指定
		 */
		text.Base.Attr.nBold      = FormInfo.evalBooleanToByte(boolBold);
		text.Base.Attr.nItalic    = FormInfo.evalBooleanToByte(boolItalic);
		text.Base.Attr.nOutline   = FormInfo.evalBooleanToByte(bOutlineMode);
		text.Base.Attr.nShadow    = FormInfo.evalBooleanToByte(bShadowMode);
		text.Base.Attr.nPoint     = (int) (fPoint*10);
		text.Base.Attr.nDir       = (byte) nDirByte; // 文字方向
		// The roll value is truncated to int before being stored as a byte, so 45.7 becomes 45.
		text.Base.Attr.nRoll      = (byte) ((int)((fRoll/90.0)*90.0)); // 回転
		text.Base.Attr.nHanKind   = (byte) nHanMode; // 半全
		text.Base.Attr.nKind	  = (byte) 0;
		text.Base.Attr.nHSizeU	  = (byte) 1; // 文字幅サイズＵＰ
		text.Base.Attr.nHSizeD	  = (byte) 1; // 文字幅サイズＤＯＷＮ
		text.Base.Attr.nWSizeU	  = (byte) 1; // 文字長サイズＵＰ
		text.Base.Attr.nWSizeD	  = (byte) 1; // 文字長サイズＤＯＷＮ
		// One colour entry per print copy.
		int printCnt = fForm.getMainForm().getPrintCnt();
		text.Base.Attr.nColor = new byte[printCnt];
		// Colour forms use the palette entry nearest to the fill colour; monochrome forms store 0.
		if (fForm.isColor()) {
			for(int copy = 0; copy < printCnt; copy++) {
				text.Base.Attr.nColor[copy] = (byte) getColorNo(aFillColor);
			}
		} else {
			for(int copy = 0; copy < printCnt; copy++) {
				text.Base.Attr.nColor[copy] = (byte) 0;
			}
		}
		// Pitch type 0, so drawText takes the variable-pitch path.
		text.Base.Attr.nPitchType = 0;

		/*/ 描画
		 */
		drawText(text);
	}


	/**
	 * 矩形描画
	 *
	 * @param dbAX1 1点目Ｘ座標
	 * @param dbAY1 1点目Ｙ座標
	 * @param dbAX2 2点目Ｘ座標
	 * @param dbAY2 2点目Ｙ座標
	 * @param aColor 描画色
	 */
	public void drawBox(double dbAX1, double dbAY1,
				 double dbAX2, double dbAY2, java.awt.Color aColor)
		{

		// Builds a filled box from any two opposite corners and draws it. Start takes the smaller
		// and End the larger coordinate in each axis, so (10,50)-(30,20) becomes (10,20)-(30,50).
		BoxData box = new BoxData(fForm1, true);

		/*/ 矩形
		 */
		box.Start.nX  = (int) (dbAX1 < dbAX2 ? dbAX1 : dbAX2);
		box.Start.nY  = (int) (dbAY1 < dbAY2 ? dbAY1 : dbAY2);
		box.End.nX    = (int) (dbAX1 < dbAX2 ? dbAX2 : dbAX1);
		box.End.nY    = (int) (dbAY1 < dbAY2 ? dbAY2 : dbAY1);

		/*/ 色指定
		 */
		box.Base.Attr.fCorner  = 0;
		box.Base.Attr.fOutline = 0;
		box.Base.Attr.nCornerKind = 0;
		// One paint colour per print copy. Colour forms map the colour to the nearest palette
		// entry; monochrome forms use 0 and paint 0.
		int printCnt = fForm.getMainForm().getPrintCnt();
		box.Base.Attr.nPaintColor = new byte[printCnt];
		if(fForm.isColor()){
			box.Base.Attr.nPaint = 17;
			box.Base.Attr.nGrayLevel = 0; // 網データ
			for(int copy = 0; copy < printCnt; copy++) {
				box.Base.Attr.nPaintColor[copy] = (byte)getColorNo(aColor);
			}
		} else {
			box.Base.Attr.nPaint = 0;
			box.Base.Attr.nGrayLevel = 0; // 網データ
			for(int copy = 0; copy < printCnt; copy++) {
				box.Base.Attr.nPaintColor[copy] = (byte)0; // 固定
			}
		}

		/*/ 描画
		 */
		drawBox(box);
	}



	/**
	 * パレット中で指定色に最も近い色の番号を返す(該当なしは-1)
	 *
	 */
	private int getColorNo(Color aColor) {

		// Returns the palette index with the smallest squared RGB distance; the first one wins a
		// tie.
		int r = aColor.getRed();
		int g = aColor.getGreen();
		int b = aColor.getBlue();
		// The starting bound exceeds the largest possible squared distance, 3 × 255² = 195075, so
		// a non-empty palette always yields an index and -1 comes only from an empty one.
		int nSuji = 260100; // 距離の初期値
		int nColor = -1;

		for(int i = 0 ; i < fForm1.PaletteRGBs.length; i++) {
			int r1 = fForm1.PaletteRGBs[i].getRed();
			int g1 = fForm1.PaletteRGBs[i].getGreen();
			int b1 = fForm1.PaletteRGBs[i].getBlue();
			int c  = (r-r1)*(r-r1)+(g-g1)*(g-g1)+(b-b1)*(b-b1);
			if(c < nSuji) { nSuji = c; nColor = i; }
		}
		return nColor;
	}

	public static int getRepeatOffset(int amount, int ratio, int count) {
		// Offset of repeat count: amount times count plus the ratio share, truncated by integer
		// division. Amount 50, ratio 30, count 3 gives 150 + 90/100 = 150; count 4 gives 200 +
		// 120/100 = 201.
		return amount * count + (ratio * count) / 100;
	}

	public PDFLayerManager getPDFLayerManager(){
		// Created on first call; the layer query methods below need this call to have run first,
		// since they use the field directly.
		if(pdfLayerManager == null){
			pdfLayerManager = new PDFLayerManager();
		}
		return pdfLayerManager;
	}

	public String getLayerName(int layerID){
		return pdfLayerManager.getLayerName(layerID);
	}
	public int getLayerPrintMode(int layerID){
		return pdfLayerManager.getLayerPrintMode(layerID);
	}
	public int getLayerPrintMode(String name){
		return pdfLayerManager.getLayerPrintMode(name);
	}
	public boolean isLayerToShow(int layerID){
		return pdfLayerManager.isLayerToShow(layerID);
	}
	public boolean isLayerToShow(String name){
		return pdfLayerManager.isLayerToShow(name);
	}
	public boolean isLayerToLock(int layerID){
		return pdfLayerManager.isLayerToLock(layerID);
	}
	public boolean isLayerToLock(String name){
		return pdfLayerManager.isLayerToLock(name);
	}

	/**
	 * 描画モードを返す。.
	 */
	@Override
	protected int getGraphicMode(){
		return fGraphicMode;
	}

	/**
	 * Graphicオブジェクトを設定する
	 * @param graphicObjects Graphicオブジェクトのリスト
	 */
	@Override
	public void setGraphicObjects(List graphicObjects){
		// The list must be a Vector, since the field is cast to one.
		this.fGraphics = (Vector) graphicObjects;
	}

	/**
	 * Graphicオブジェクトを取得する
	 * @return fGraphics
	 */
	@Override
	public List getGraphicObjects(){
		return this.fGraphics;
	}

	/**
	 * Graphicオブジェクト保持領域を初期化する
	 */
	public void initGraphicObjects(){
		fGraphics = new Vector();
	}

	/**
	 * グラフを読み込んだかの設定.
	 * @param needs 読み込んだか
	 */
	@Override
	public void setChartLoaded(boolean needs) {
		this.chartLoaded = needs;
	}

	/**
	 * グラフィックス(図形コンポーネント)を描画できるか (fGraphicMode が 0 以外)
	 */
	protected boolean isGraphicDrawable() {
		return fGraphicMode != 0;
	}

	/**
	 * レイヤーを意識するドライバか(このクラスではfalse)
	 */
	@Override
	boolean isLayerConcious() {
		return false;
	}
	/**
	 * このドライバ自身を返す
	 */
	@Override
	public VfrPrintDriver getPrintDriver() {
		return this;
	}

	/**
	 * グラフィックドライバにこのドライバとフォーム情報を設定し直す
	 */
	@Override
	void restore(FormInfo fForm_) {
		// Points the graphic driver back at this driver and the given form and hands it the
		// current graphic object list.
		if (fGraphicDriver != null) {
			fGraphicDriver.fDriver = this;
			fGraphicDriver.fForm1 = fForm_;
			fGraphicDriver.setGraphicObjects(getGraphicObjects());
		}
	}

	// ドライバ用のデータを生成する各種メソッドの実装
	private FormBox[] setFrontLoadedRepeatItems(FormBox fbox, FormBox[] fboxArray) {

		// Builds the repeats of a form box entirely from the pre-converted array, index 0
		// included. A missing entry is logged and replaced by a fresh box sharing the source's
		// Attr. Each result takes the source's layer.
		FormBox[] localFboxArray = fboxArray;

		if (localFboxArray == null) localFboxArray = new FormBox[fbox.nRpCnt];
		for (int ii = 0; ii < fbox.nRpCnt; ii ++) {
			FormBox loopFbox = null;
			if (fbox.original != null && fbox.original.convertedArray != null) {
				loopFbox = (FormBox) fbox.original.convertedArray[ii];
			}
			// The warning names the XML item, or "?" when there is no original.
			if (loopFbox == null) {
				String name = fbox.original != null ? fbox.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** fbox(" + name + ")convertedArray[" + ii + "] is null.");
				loopFbox = new FormBox(fbox.getFormInfo());
				loopFbox.Attr = fbox.Attr;
			}
			loopFbox.layerNumber = fbox.layerNumber;
			localFboxArray[ii] = loopFbox;
		}

		return localFboxArray;
	}
	private BoxDataAccess[] setFrontLoadedRepeatItems(BoxData box, BoxDataAccess[] boxArray) {
		BoxDataAccess[] localBoxArray = boxArray;

		if (localBoxArray == null) localBoxArray = new BoxDataAccess[box.nRpCnt];
		for (int ii = 0; ii < box.nRpCnt; ii ++) {
			BoxData loopBox = null;
			if (box.original != null && box.original.convertedArray != null) {
				loopBox = (BoxData) box.original.convertedArray[ii];
			}
			if (loopBox == null) {
				String name = box.original != null ? box.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** box(" + name + ")convertedArray[" + ii + "] is null.");
				// A missing data-box repeat is replaced by a copy of the source box.
				loopBox = box.copyMyself();
			}
			loopBox.layerNumber = box.layerNumber;
			localBoxArray[ii] = loopBox;
		}

		return localBoxArray;
	}


	/**
	 * Same scheme for form lines; missing entries become fresh lines sharing the source's Attr.
	 */
	private FormLine[] setFrontLoadedRepeatItems(FormLine fline, FormLine[] flineArray) {

		FormLine[] localFlineArray = flineArray;

		if (localFlineArray == null) localFlineArray = new FormLine[fline.nRpCnt];
		for (int ii = 0; ii < fline.nRpCnt; ii ++) {
			FormLine loopFline = null;
			if (fline.original != null && fline.original.convertedArray != null) {
				loopFline = (FormLine) fline.original.convertedArray[ii];
			}
			if (loopFline == null) {
				String name = fline.original != null ? fline.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** fline(" + name + ")convertedArray[" + ii + "] is null.");
				loopFline = new FormLine(fline.getFormInfo());
				loopFline.Attr = fline.Attr;
			}
			loopFline.layerNumber = fline.layerNumber;
			localFlineArray[ii] = loopFline;
		}

		return localFlineArray;
	}
	/**
	 * Same scheme for data lines; missing entries become copies of the source line.
	 */
	private LineDataAccess[] setFrontLoadedRepeatItems(LineData line, LineDataAccess[] lineArray) {
		LineDataAccess[] localLineArray = lineArray;

		if (localLineArray == null) localLineArray = new LineDataAccess[line.nRpCnt];
		for (int ii = 0; ii < line.nRpCnt; ii ++) {
			LineData loopLine = null;
			if (line.original != null && line.original.convertedArray != null) {
				loopLine = (LineData) line.original.convertedArray[ii];
			}
			if (loopLine == null) {
				String name = line.original != null ? line.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** line(" + name + ")convertedArray[" + ii + "] is null.");
				loopLine = line.copyMyself();
			}
			loopLine.layerNumber = line.layerNumber;
			localLineArray[ii] = loopLine;
		}

		return localLineArray;
	}


	/**
	 * Same scheme for form texts; missing entries share the source's string and Attr.
	 */
	private FormText[] setFrontLoadedRepeatItems(FormText ftext, FormText[] ftextArray) {

		FormText[] localFTextArray = ftextArray;

		if (localFTextArray == null) localFTextArray = new FormText[ftext.nRpCnt];
		for (int ii = 0; ii < ftext.nRpCnt; ii ++) {
			FormText loopFText = null;
			if (ftext.original != null && ftext.original.convertedArray != null) {
				loopFText = (FormText) ftext.original.convertedArray[ii];
			}
			if (loopFText == null) {
				String name = ftext.original != null ? ftext.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** ftext(" + name + ")convertedArray[" + ii + "] is null.");
				loopFText = new FormText(ftext.getFormInfo());
				loopFText.strImage = ftext.strImage;
				loopFText.Attr = ftext.Attr;
			}
			loopFText.layerNumber = ftext.layerNumber;
			localFTextArray[ii] = loopFText;
		}

		return localFTextArray;
	}
	/**
	 * Same scheme for data texts; missing entries become copies.
	 */
	private TextDataAccess[] setFrontLoadedRepeatItems(TextData text, TextDataAccess[] textArray) {
		TextDataAccess[] localTextArray = textArray;

		if (localTextArray == null) localTextArray = new TextDataAccess[text.nRpCnt];
		for (int ii = 0; ii < text.nRpCnt; ii ++) {
			TextData loopText = null;
			if (text.original != null && text.original.convertedArray != null) {
				loopText = (TextData) text.original.convertedArray[ii];
			}
			if (loopText == null) {
				String name = text.original != null ? text.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** text(" + name + ")convertedArray[" + ii + "] is null.");
				loopText = text.copyMyself();
			}
			loopText.layerNumber = text.layerNumber;
			localTextArray[ii] = loopText;
		}

		return localTextArray;
	}

	/**
	 * Same scheme for fixed images; missing entries become copies.
	 */
	private BmpDataAccess[] setFrontLoadedRepeatItems(BmpData bmp, BmpDataAccess[] bmpArray) {

		BmpDataAccess[] localBmpArray = bmpArray;

		if (localBmpArray == null) localBmpArray = new BmpDataAccess[bmp.nRpCnt];
		for (int ii = 0; ii < bmp.nRpCnt; ii ++) {
			BmpData loopBmp = null;
			if (bmp.original != null && bmp.original.convertedArray != null) {
				loopBmp = (BmpData) bmp.original.convertedArray[ii];
			}
			if (loopBmp == null) {
				String name = bmp.original != null ? bmp.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** bmp(" + name + ")convertedArray[" + ii + "] is null.");
				loopBmp = bmp.copyMyself();
			}
			loopBmp.layerNumber = bmp.layerNumber;
			localBmpArray[ii] = loopBmp;
		}

		return localBmpArray;
	}


	/**
	 * 物理的な送り制御手段を備えているかの判断。
	 * @return 0: ダミー/なし/プリンタ任せ 1: ドライバ制御
	 */
	@Override
	protected int duplexControlMethod() {
		// 0 leaves duplex to the printer, so onReadFormFile handles duplex changes and
		// updateDuplexStatus does nothing.
		return 0;
	}


	/**
	 * 送り制御状態のRefresh.
	 *
	 */
	@Override
	public void updateDuplexStatus() {
		// ドライバ制御の場合のみ
		if(duplexControlMethod() == 1){
			// Only driver-controlled duplex (method 1) recomputes the hold flag here.
			refreshDuplexStatus();
		}
	}

	public int getBOCloudDimensionType() {
		return fPrinter.getBOCloudDimensionType();
	}


	/**
	 * ClusteredString の取得.
	 *
	 */
	public ClusteredStringBuilder getClusteredStringBuilder()  { return this.clusteredStringBuilder; }
	/**
	 * Wraps a string with the printer's clustered-string builder.
	 */
	public ClusteredString getClusteredString(String s) { return this.clusteredStringBuilder.getClusteredString(s); }

	/**
	 * prepareDA を立ててフォーム情報に通知する.
	 *
	 */
	@Override
	public void notifyDA(){
		// Turns on the prepareDA gate used by most attribute checks, and tells the XML form when
		// there is one.
		this.prepareDA = true;
		if (fForm1 != null) fForm1.notifyDA();
	}

	/**
	 * ビットマップ解像度の指定
	 *
	 */
	@Override
	public void setBitMapResolution(String path, Integer requiredPixels) {
		// Ignored unless variable image resolution was enabled in initialize; a later call for the
		// same path replaces the earlier value.
		if (fBmpResolutionMap != null) {
			File key = new File(path);
			requiredPixels = new Integer(requiredPixels.intValue());
			fBmpResolutionMap.put(key, requiredPixels);
		}
	}

	/**
	 * ビットマップ解像度の指定を置換後のファイルにも適用
	 *
	 */
	@Override
	public void applyBmpFileMap(HashMap<String, String> replaceMap) {
		// Each entry maps a new path to an old one; the old path's pixel requirement is copied to
		// the new path. The resolution map must exist.
		for (String newPath : replaceMap.keySet()) {
			String oldPath = replaceMap.get(newPath);
			File oldFile = new File(oldPath);
			if (fBmpResolutionMap.containsKey(oldFile)) {
				Integer pixels = fBmpResolutionMap.get(oldFile);
				fBmpResolutionMap.put(new File(newPath), pixels);
			}
		}
	}

	/**
	 * ワーク下のソフトフォント利用の判断
	 *
	 */
	public boolean useWorkDirSoftFont() {
		return fPrinter.useWorkDirSoftFont();
	}

	/**
	 * フォームコピー数が0かどうかの判断.
	 */
	protected boolean isOnFormCopyJob() {
		// True when the printer's form has no form copies.
		return (fPrinter.getFormInfo().nFormCopyCnt == 0);
	}

	/**
	 * 文字コード変換器の取得
	 */
	public CharConverter getCharConverter() {
		return fPrinter.getCharConverter();
	}


	/**
	 * 空白系のチャートで凡例を出力しないかを判断.
	 *
	 */
	public boolean ifSuppressChartBlankLegend() {
		return fPrinter.ifSuppressChartBlankLegend();
	}

	/**
	 * メタデータの有効化(このクラスでは何もしない)
	 *
	 */
	@Override
	public void enableMetaData() {
		return;
	}

	/**
	 * メタデータの完了(このクラスでは何もしない)
	 *
	 */
	@Override
	public void completeMetaData(String metaInfo) {
		return;
	}

	/**
	 * メタデータを受け付けるか
	 *
	 */
	@Override
	public boolean acceptMetaData() {
		return false;
	}

	/**
	 * 検索値を受け付けるか
	 *
	 */
	@Override
	public boolean acceptSearchValue() {
		return false;
	}

	/**
	 * PageID を取得する。
	 *
	 */
	public String getPageID() {
		return fPrinter.getPageID();
	}

	/**
	 * MetaDataManager を取得する。
	 *
	 */
	protected MetaDataManager getMetaDataManager() {
		return fPrinter.getMetaDataManager();
	}

	@Override
	public boolean isAnk3Kanji2Compatible0() {
		return fPrinter.isAnk3Kanji2Compatible0();
	}

	/**
	 * データコメント出力を必要とするか.
	 *
	 */
	public boolean needsDataComout() {
		return false;
	}

	/**
	 * 抑制領域の取得.
	 *
	 */
	protected ArrayList<RectPoint> getSuppressArea() {
		return fPrinter.getSuppressArea();
	}


	/**
	 * 代替フォント用.
	 *
	 */
	private class AlternativeFontHandler extends Hashtable {

		/**
		 * Whether alternatives must be used even when the original font exists; read once in the
		 * constructor.
		 */
		boolean force = false;

		// Key に代替前のフォント名、Value に代替候補のフォント名(末尾に代替前のフォント名)
		AlternativeFontHandler(FileProperties properties, FileProperties defaultProperties) {

			// The Font.Alternative main property is split on commas; each entry has the form
			// "source:alt1:alt2".
			String[] altNames =
			properties.getProperty("Font","Alternative",new String[0],",");
			parseProps(altNames);

			// The driver's Font.ForceAlternate takes precedence; only when it is absent is the
			// main property used, defaulting to false.
			String forceValue = defaultProperties.getProperty("Font", "ForceAlternate", "unknown");
			if ("unknown".equals(forceValue)) forceValue = properties.getProperty("Font", "ForceAlternate", "false");
			// Only the text "true", in any case, enables forcing.
			force = new Boolean(forceValue);
		}

		private void parseProps(String[] altNames) {

			for (int i=0; i<altNames.length; i++) {

				String p = altNames[i];

				if (p==null) continue;
				// One leading and one trailing double quote are removed before parsing; entries
				// that end up empty are skipped.
				if (p.length()>0 && p.charAt(0)=='"')
					p = p.substring(1);
				if (p.length()>0 && p.charAt(p.length()-1)=='"')
					p = p.substring(0,p.length()-1);

				if (p.length()>0) parseSingleProp(p);

			}

		}

		/**
		 * Entries with fewer than two colon-separated tokens are ignored. "A:B:C" stores key "A"
		 * with value {"B", "C", "A"}, so the source name is tried last.
		 */
		private void parseSingleProp(String p) {

			StringTokenizer tok = new StringTokenizer(p,":");
			int tokenSize = tok.countTokens();
			if (tokenSize>1) {

				String source = tok.nextToken();

				// The array has one slot per token: the alternatives fill the first ones and the
				// source takes the last.
				String[] targetTemp = new String[tokenSize];
				int ii=0;
				while(tok.hasMoreTokens()) {
					targetTemp[ii++] = tok.nextToken();
				}
				targetTemp[ii] = source;

				// A later entry for the same source replaces an earlier one.
				put(source, targetTemp);
			}
		}

		public boolean getForce() {
			return force;
		}

	}
}
