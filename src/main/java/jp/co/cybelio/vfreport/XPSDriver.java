/*
 * Abstract base for drivers that write XPS output: it holds the output settings (resolution,
 * rounding, text and graphics drawing modes, XML formatting, zip compression, print-ticket and
 * document-info options) and caches one reusable line, box, image and text component each.
 * Subclasses load dash patterns, box paint patterns, fonts and input bin names from
 * DriverProperties through the get...Property methods, then push the collected fonts into the XPS
 * model with addFontToXPS. Point, dot and millimetre conversions go through round, so the chosen
 * rounding mode and scale apply to every converted coordinate. setResolution must run before
 * getMetricsRatio is used, because only it recomputes the ratio.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.Deflater;

import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.xps.XPSStroke;
import jp.c2software.documentparser.xaml.xps.brush.XPSHatchBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSViewBox;
import jp.c2software.documentparser.xaml.xps.brush.XPSViewPort;
import jp.c2software.documentparser.xaml.xps.component.XPSBox;
import jp.c2software.documentparser.xaml.xps.component.XPSImageComponent;
import jp.c2software.documentparser.xaml.xps.component.XPSLine;
import jp.c2software.documentparser.xaml.xps.component.XPSTextComponent;
import jp.c2software.documentparser.xaml.xps.font.XPSFont;
import jp.c2software.documentparser.xaml.xps.printticket.XPSPrintTicketPageMedia;

/**
 * XPSファイルを出力するドライバー用のスーパークラス.<br>
 */
public abstract class XPSDriver extends VfrPrintDriver {
	public static final String cvsid = "$Revision: 5.0 $";
	
	/** デバッグフラグ */
	private boolean fIsDebug = false;
	/** 処理開始時間 */
	private long fStartTime = 0;
	/** 処理終了時間 */
	private long fEndTime = 0;
	/** XPSモデルオブジェクト */
	private jp.c2software.documentparser.xaml.XPS  fXPS = null;
	/** 解像度(DPI) */
	private int fResolution = 400;
	/** VfrSpoolerオブジェクトの格納場所 */
	private VfrSpooler fSpooler = null;
	/** XMLファイルのエンコード名 */
	private String fXmlEncoding = "UTF-8";
	/** XMLファイルの整形有無フラグ */
	private boolean fIsXmlIndent = false;
	/** XMLファイルの整形のインデントスペース数 */
	private int fXmlIndentSize = 0;
	/** XMLファイルのコメント有無フラグ */
	private boolean fIsXmlComment = true;
	/** XPS用のOutputStream */
	private XPSOutputStream fXPSOutputStream = null;
	/** 線コンポーネントの出力用 */
	private XPSLine fXPSLine = null;
	/** 画像コンポーネントの出力用 */
	private XPSImageComponent fXPSImage = null;
	/** 矩形コンポーネントの出力用 */
	private XPSBox fXPSBox = null;
	/** VF帳票破線種の配列  */
	private int[][] fLineDashArray = {
								{5, 7},			//点線
								{14, 10},		//破線
								{22, 20},		//細かい破線
								{22, 5, 5, 5},	//一点鎖線
								{22, 5, 5, 5, 5, 5} //二点鎖線
	};
	/** 塗りつぶしパターンの配列  */
	private ArrayList fBoxPaintPatternArray = null;
	/** テキストコンポーネントの出力用 */
	private XPSTextComponent fXPSText = null;
	/** XPS用フォント配列 */
	private ArrayList fFontArray = new ArrayList();
	/** ZIPエントリのパス、属性、名前の文字列を保持する配列(String[]のリスト)<br> */
    private ArrayList fImageEntryPathList = new ArrayList();
	/** 透かし文字プロパティファイルを利用するかどうかのフラグ */
	private boolean fIsSampleWaterMark = true;
	/** ZIPファイルの圧縮レベル */
	private int fZipCompressionLevel = Deflater.BEST_COMPRESSION;
	/** 線、矩形コンポーネントの出力モード */
	public static final int MODE_IMAGE = 0;
	public static final int MODE_COMMAND = 1;
	/**
	 * Defaults to command drawing, but setDrawingModeOfGraphicsComponent maps any unknown value to
	 * MODE_IMAGE, so an invalid setting does not keep this default.
	 */
	private int fDrawingModeOfGraphicsComponent = MODE_COMMAND;
	/** ピクセル-ポイント変換係数 */
	private double fMetricsRasio = 72d / fResolution;
	/** XPS文字のベースラインの扱いをPDFと合わせるかのフラグ。true:PDFに合わせる */
	private boolean fMatchedCharacterBaseLineForPDF = true;	
	/** 文字のアウトラインを制御するためのフラグ */
	private boolean fCharacterOutlineSimulation = false;
	/** 文字のアウトラインの太さ */
	private double fCharacterOutlineWidth = 5;
	/** 計算結果を丸めるか。0:丸めない, 1:四捨五入, 2:切り上げ, 3:切り捨て */
	private static final int ROUNDING_NONE = 0;
	private static final int ROUNDING_ROUND = 1;
	private static final int ROUNDING_ROUND_UP = 2;
	private static final int ROUNDING_ROUND_DOWN = 3;
	/**
	 * With the default ROUNDING_NONE, both round overloads return their input unchanged;
	 * setRoundingMode accepts only 0 to 3 and turns anything else back into 0.
	 */
	private int fRoundingMode = ROUNDING_NONE;
	/** 計算結果を丸める小数点位置。デフォルトは小数第三位で丸める(0.000XXが０．００１となる) */
	private int fRoundingScale = 3;
	/** テキストの描画力法を指定 */
	public static final int DRAWING_NONE = 0;      //描画しない
	public static final int DRAWING_STRING = 1;    //文字列単位で一括描画 
	public static final int DRAWING_CHARACTER = 2;  //一文字単位で描画
	/**
	 * Protected so subclasses can read it directly; setDrawingModeOfTextComponent turns any value
	 * other than 0, 1 or 2 into DRAWING_NONE.
	 */
	protected int fDrawingModeOfTextComponent = DRAWING_NONE;
	
	/** XPS出力で指定する可能性のある各XML情報 */
	private XPSInfo fXPSInfo = null;
	
	/** どこにドキュメント情報を出力するか定義して選択 */
	public static final int DOC_INFO_NONE = 0;  			// 出力しない
	public static final int DOC_INFO_ZIP_ENTRY = 1; 		// ZIPエントリへ出力
	public static final int DOC_INFO_FILE = 2;      		// ファイルへ出力
	/**
	 * Holds one of DOC_INFO_NONE, DOC_INFO_ZIP_ENTRY or DOC_INFO_FILE, because setOutputSvfInfo
	 * replaces any other value with DOC_INFO_NONE.
	 */
	private int fIsOutputSvfInfo = DOC_INFO_NONE;
	/**
	 * Default zip entry name for the document info; setXPSInfoZipEntryName can replace it.
	 */
	private String fXPSInfoZipEntryName = "SvfProp/SvfDocProp.xml";
	/** 描画続行されているコンポーネント名前 */
	private String fCurrentComponentName = null;
	/** XPSの固定ページのピクセルあたりの解像度(DPI) */
	private double fFixedPagePixcelResolution = 96;
	
	/** 目次の階層レベル */
	private int fCurrentComponentBookmarkLevel = 0;
	/** XPSDocumentProperty */
	private String fXpsDocTitle = null;
	private String fXpsDocSubject = null;
	private String fXpsDocCreator = null;
	/** アウトラインの作成フラグ */
	private boolean fDocOutline = false;
	
	/** Web Client対応のPrintTicketClass */
	private XPSPrintTicket4WebClient fPTforWebClient = null;
	/** Web Client対応のPrintTicket出力のON/OFF */
	private boolean fIsPTforWebClient = false;
	/** Web Client対応のPrintTicket出力のentry名のプレフィクス */
	private String fPTforWebClientZipEntryPrefix = "SvfProp/WebClientPage";
	/** Web Client対応のPrintTicket出力のentry名のサフィックス */
	private String fPTforWebClientZipEntrySuffix = "PT.xml";
	/** 画像の強制コンバート可否 */
	private boolean fImageCompulsorilyConvert = false;
	
	/**
	 * Each size is the paper's millimetre size times 1000, with the shorter side first; for
	 * example A4 at 210 by 297 mm gives 210000 and 297000.
	 */
	protected static final XPSPrintTicketPageMedia[] PAGE_MEDIA_LIST = {
		new XPSPrintTicketPageMedia("JapanHagakiPostcard",100000,148000),	//ハガキ
		new XPSPrintTicketPageMedia("ISOA5",148000,210000),
		new XPSPrintTicketPageMedia("ISOA4",210000,297000),
		new XPSPrintTicketPageMedia("ISOA3",297000,420000),
		new XPSPrintTicketPageMedia("JISB5",182000,257000),
		new XPSPrintTicketPageMedia("JISB4",257000,364000),
		new XPSPrintTicketPageMedia("NorthAmericaLetter",215900,279400)
	};
	
	/** PrintTicketの設定可否 */
	private boolean fIsPrintTicket = false;
	/** PrintTickePageScalingの設定可否 */
	private boolean fIsPrintTicketPageScaling = false;	
	
	/** JobInputBinNames */
	private ArrayList fPrintTicketJobInputBinNamesArray = null;
	
	/**
	 * 解像度(DPI)を取得.<br>
	 * 
	 * @return 解像度(DPI)
	 */
	@Override
	public int getResolution() {
		// setMetricsRatio and all the instance unit conversions call this method rather than
		// reading the field, so a subclass override changes all of them.
		return fResolution;
	}
	
	/**
	 * The list is created on the first add; names are kept in insertion order and duplicates are
	 * not filtered.
	 */
	protected void addPrintTicketJobInputBinName(String value) {
		if(null == fPrintTicketJobInputBinNamesArray)
			fPrintTicketJobInputBinNamesArray = new ArrayList();		
		fPrintTicketJobInputBinNamesArray.add(value);
	}
	
	protected String getPrintTicketJobInputBinName(int index){
		String result = null;
		// Returns null while no names are registered; otherwise index must be below the list size,
		// or ArrayList.get throws IndexOutOfBoundsException.
		if(null != fPrintTicketJobInputBinNamesArray && 0 != fPrintTicketJobInputBinNamesArray.size())
			result = (String)fPrintTicketJobInputBinNamesArray.get(index);
		return result;
	}
	
	/**
	 * Splits the property on commas and appends each name, so "Tray1,Tray2" adds two entries at
	 * indexes 0 and 1. StringTokenizer skips empty tokens, so "A,,B" adds only two entries, and
	 * each call appends again rather than replacing.
	 */
	protected void getJobInputBinNamesProperty(DriverProperties prop) {
		String strData = null;

		strData = prop.getProperty("Driver.PrintTicket.JobInputBin.Names", "");
		if (strData == null || strData.length() == 0) {
			return;
		}

		StringTokenizer st = new StringTokenizer(strData, ",");
		while (st.hasMoreElements()) {
			String cordTable = st.nextToken();
			addPrintTicketJobInputBinName(cordTable);
		}
		System.out.println();
	}
	
	protected void isPrintTicketPageScaling(boolean fIsPrintTicketPageScaling) {
		this.fIsPrintTicketPageScaling = fIsPrintTicketPageScaling;
	}
	
	protected boolean isPrintTicketPageScaling() {
		return this.fIsPrintTicketPageScaling;
	}	
	
	protected void isPrintTicket(boolean fIsPrintTicket) {
		this.fIsPrintTicket = fIsPrintTicket;
	}
	
	protected boolean isPrintTicket() {
		return this.fIsPrintTicket;
	}	
	
	/**
	 * 画像の強制コンバートが可能かのフラグをセット<br>
	 * 
	 * @param f
	 */
	protected void isImageCompulsorilyConvert(boolean f) {
		fImageCompulsorilyConvert = f;
	}
	
	/**
	 * 画像の強制コンバートが可能かを取得<br>
	 * 
	 * @return true:強制可能, false:強制不可能.
	 */
	public boolean isImageCompulsorilyConvert() {
		return fImageCompulsorilyConvert;
	}
	
	protected void setPrintTicketForWebClient(XPSPrintTicket4WebClient pt) {
		this.fPTforWebClient = pt;
	}
	
	protected XPSPrintTicket4WebClient getPrintTicketForWebClient() {
		return fPTforWebClient;
	}
	
	protected void isPrintTicketForWebClient(boolean b) {
		fIsPTforWebClient = b;
	}
	
	/**
	 * PTforWebClientの出力指定が行われているかフラグを返す。
	 * 
	 * @return boolean 
	 */
	protected boolean isPrintTicketForWebClient() {
		return fIsPTforWebClient;
	}
	
	/**
	 * PTforWebClient ZIPエントリのプレフィクス名を設定
	 *
	 */
	protected void setPrintTicketForWebClientZipEntryPrefix(String name) {
		fPTforWebClientZipEntryPrefix = name;
	}
	
	/**
	 * PTforWebClient ZIPエントリのプレフィクス名を返す
	 * 
	 * @return PTforWebClient ZIPエントリのプレフィクス名
	 */
	protected String getPrintTicketForWebClientZipEntryPrerix() {
		return fPTforWebClientZipEntryPrefix;
	}
	
	/**
	 * PTforWebClient ZIPエントリのサフィックス名を設定
	 *
	 */
	protected void setPrintTicketForWebClientZipEntrySuffix(String name) {
		fPTforWebClientZipEntrySuffix = name;
	}
	
	/**
	 * PTforWebClient ZIPエントリのサフィックス名を返す
	 * 
	 * @return PTforWebClient ZIPエントリのサフィックス名
	 */
	protected String getPrintTicketForWebClientZipEntrySuffix() {
		return fPTforWebClientZipEntrySuffix;
	}
	
	/**
	 * アウトライン作成フラグをセット
	 * 
	 * @param f
	 */
	protected void isDocOutline(boolean f) {
		fDocOutline = f;
	}
	
	/**
	 * アウトライン作成フラグを取得<br>
	 * 
	 * @return fDocOutline
	 */
	public boolean isDocOutline() { 
		return fDocOutline;
	}
	
	/**
	 * XPSのDocTitleを設定<br>
	 * 
	 * @param title
	 */
	protected void setXPSDocTitle(String title) {
		fXpsDocTitle = title;
	}
	
	/**
	 * XPSのDocTitleを取得<br>
	 * 
	 * @return XPSDocTitle
	 */
	protected String getXPSDocTitle() {
		return fXpsDocTitle;
	}
	
	/**
	 * XPSのDocSubjectを設定<br>
	 * 
	 * @param subject
	 */
	protected void setXPSDocSubject(String subject) {
		fXpsDocSubject = subject;
	}
	
	/**
	 * XPSのDocSubjectを取得<br>
	 * 
	 * @return XPSDocSubject
	 */
	protected String getXPSDocSubject() {
		return fXpsDocSubject;
	}
	
	/**
	 * XPSのDocCreatorを設定<br>
	 * 
	 * @param creator
	 */
	protected void setXPSDocCreator(String creator) {
		fXpsDocCreator = creator;
	}
	
	/**
	 * XPSのDocCreatorを取得<br>
	 * 
	 * @return XPSDocCreator
	 */
	protected String getXPSDocCreator() {
		return fXpsDocCreator;
	}
	
	/**
	 * XPSの固定ページのピクセルあたりの解像度(DPI)を設定<br>
	 * 
	 * @param dpi
	 */
	protected void setFixcedPagePixcelResolution(double dpi) {
		fFixedPagePixcelResolution = dpi;
	}

	/**
	 * XPSの固定ページのピクセルあたりの解像度(DPI)を取得<br>
	 * 
	 * @return fixedPagePixcelResolution
	 */
	protected double getFixcedPagePixcelResolution() {
		return fFixedPagePixcelResolution;
	}

	/**
	 * 目次の階層レベルを設定
	 * 
	 * @param level
	 */
	protected void setCurrentComponentBookmarkLevel(int level) {
		fCurrentComponentBookmarkLevel = level;
	}
	
	/**
	 * 目次の階層レベル取得<br>
	 * 
	 * @return int
	 */
	public int getCurrentComponentBookmarkLevel() {
		return fCurrentComponentBookmarkLevel;
	}
	
	/**
	 * 現在描画続行されているコンポーネント名前セット<br>
	 * 
	 * @param name
	 */
	protected void setCurrentComponentName(String name) {
		fCurrentComponentName = name;
	}
	
	/**
	 * 現在描画続行されているコンポーネント名前取得<br>
	 * 
	 * @return String
	 */
	public String getCurrentComponentName() {
		return fCurrentComponentName;
	}
	
	/**
	 * XPSInfoのZIPエントリ名設定
	 * 
	 * @param entryName
	 */
	protected void setXPSInfoZipEntryName(String entryName) {
		fXPSInfoZipEntryName = entryName;
	}
	
	/**
	 * XPSInfoのZIPエントリ名の取得
	 * 
	 * @return XPSInfoのZIPエントリ名
	 */
	protected String getXPSInfoZipEntryName() {
		return fXPSInfoZipEntryName;
	}
	
	/**
	 * svfInfoの設定
	 * 
	 * @param info
	 */
	protected void setXPSInfo(XPSInfo info) {
		fXPSInfo = info;
	}
	
	/**
	 * svfInfoの取り出し.
	 * 
	 * @return svfInfo
	 */
	public XPSInfo getXPSInfo() {
		return fXPSInfo;
	}
	
	/**
	 * SvfInfoのファイルへの出力有無と取り出し先セット<br>
	 * 
	 * @param isOutputInfo
	 */
	protected void setOutputSvfInfo(int isOutputInfo) {
		// Only the three DOC_INFO constants are stored; any other value, such as 5, becomes
		// DOC_INFO_NONE.
		switch (isOutputInfo) {
		case DOC_INFO_NONE:
			fIsOutputSvfInfo = isOutputInfo;
			break;
		case DOC_INFO_ZIP_ENTRY:
			fIsOutputSvfInfo = isOutputInfo;
			break;
		case DOC_INFO_FILE:
			fIsOutputSvfInfo = isOutputInfo;
			break;
		default:
			fIsOutputSvfInfo = DOC_INFO_NONE;
		}
	}
	
	/**
	 * SvfInfoの出力先の取得<br>
	 * 0:出力しない、1:ZipEntryに出力、2:ファイルに出力
	 * 
	 * @return int
	 */
	public int getOutputSvfInfo() {
		return fIsOutputSvfInfo;
	}
	
	/**
	 * テキスト描画方法のセット
	 * 0:描画しない(DRAWING_NONE)、1:文字列単位で描画(DRAWING_STRING)、 2:一文字単位で描画(DRAWING_CHARACTER)
	 * 
	 * @param mode
	 */
	protected void setDrawingModeOfTextComponent(int mode) {
		// Any value other than the three DRAWING constants, such as 3, becomes DRAWING_NONE.
		switch (mode) {
		case DRAWING_NONE:
			fDrawingModeOfTextComponent = DRAWING_NONE;
			break;
		case DRAWING_CHARACTER:
			fDrawingModeOfTextComponent = DRAWING_CHARACTER;
			break;
		case DRAWING_STRING:
			fDrawingModeOfTextComponent = DRAWING_STRING;
			break;
		default:
				fDrawingModeOfTextComponent = DRAWING_NONE;
		}
	}
	
	/**
	 * テキスト描画方法の取り出し
	 * 0:描画しない、1:文字列単位で描画、2:一文字単位で描画
	 * 
	 * @return drawingModeOfTextComponent
	 */
	public int getDrawingModeOfTextComponent() {
		return fDrawingModeOfTextComponent;
	}
	
	/**
	 * 計算結果を丸める小数点位置の指定
	 * @param scale
	 */
	protected void setRoundingScale(int scale) {
		fRoundingScale = scale;
	}
	
	/**
	 * 計算結果を丸める小数点位置の取得<br>
	 * @return fRoundingScale
	 */
	protected int getRoundingScale() {
		return fRoundingScale;
	}
	
	/**
	 * 描画時に小数点数を計算する場合に丸めるかどうかを指定<br>
	 * 0:丸めない, 1:四捨五入, 2:切り上げ, 3:切り捨て<br>
	 */
	protected void setRoundingMode(int mode) {
		// Any value outside 0 to 3, such as 4, becomes ROUNDING_NONE, so the round methods then
		// return their input unchanged.
		switch (mode) {
		case ROUNDING_NONE:
			fRoundingMode = ROUNDING_NONE;
			break;
		case ROUNDING_ROUND:
			fRoundingMode = ROUNDING_ROUND;
			break;
		case ROUNDING_ROUND_UP:
			fRoundingMode = ROUNDING_ROUND_UP;
			break;
		case ROUNDING_ROUND_DOWN:
			fRoundingMode = ROUNDING_ROUND_DOWN;
			break;
		default: 
			fRoundingMode = ROUNDING_NONE;
		}
	}
	
	/**
	 * 描画時に小数点数を計算する場合に丸めるかどうかを取得<br>
	 * 0:丸めない, 1:四捨五入, 2:切り上げ, 3:切り捨て<br>
	 * @return fRoundingMode
	 */
	protected int getRoundingMode() {
		return fRoundingMode;
	}
	
	/**
	 * 文字のアウトラインの太さを指定<br>
	 */
	protected void setCharacterOutlineWidth(double value) {
		fCharacterOutlineWidth = value;
	}
	/**
	 * 文字のアウトラインの太さを取得
	 * @return fCharacterOutlineWidth
	 */
	protected double getCharacterOutlineWidth() {
		return fCharacterOutlineWidth;
	}
	
	/**
	 * 縁取り文字対応のEnableフラグ
	 */
	protected void isCharacterOutlineSimulation(boolean flag) {
		fCharacterOutlineSimulation = flag;
	}
	
	/**
	 * 縁取り文字対応のEnableフラグを取得
	 */
	public boolean isCharacterOutlineSimulation() {
		return fCharacterOutlineSimulation;
	}
	
	/**
	 * 文字位置を合わせるかのモード設定
	 * @param mode
	 */
	public void isMatchedCharacterBaseLineForPDF(boolean mode) {
		fMatchedCharacterBaseLineForPDF = mode;
	}
	
	/**
	 * 文字位置を合わせるかのモード取得
	 */
	public boolean isMatchedCharacterBaseLineForPDF() {
		return fMatchedCharacterBaseLineForPDF;
	}
	
	/**
	 * ピクセル-ポイント変換係数の計算。<br>
	 * 
	 */
	private void setMetricsRatio() {
		// Points per dot: at the default 400 dpi this gives 72 / 400 = 0.18. The division is done
		// in double, so a resolution of 0 yields Infinity rather than throwing.
		fMetricsRasio = 72d / (getResolution());
	}
	
	/**
	 * ピクセル-ポイント変換係数の取得。<br>
	 * 解像度が決定してからコールすること。<br>
	 *
	 * @return double
	 */
	protected double getMetricsRatio() {
		// Only setResolution refreshes this value; before it is called the field holds the
		// initializer value 72 / 400.
		return fMetricsRasio;
	}
	
	/**
	 * 線、矩形コンポーネントの描画を、イメージもしくは、命令で行うかを選択
	 * 0:画像(MODE_IMAGE)、1:命令(MODE_COMMAND)
	 * 
	 * @param mode
	 */
	protected void setDrawingModeOfGraphicsComponent(int mode) {
		// Unknown modes such as 7 fall back to MODE_IMAGE, not to the field's MODE_COMMAND
		// default.
		switch (mode) {
		case MODE_IMAGE:
			fDrawingModeOfGraphicsComponent = MODE_IMAGE;
			break;
		case MODE_COMMAND:
			fDrawingModeOfGraphicsComponent = MODE_COMMAND;
			break;
		default:
				fDrawingModeOfGraphicsComponent = MODE_IMAGE;
		}
	}
	
	/**
	 * 線、矩形コンポーネント描画方法の取り出し
	 * 0:画像、1:命令
	 * 
	 * @return int
	 */
	protected int getDrawingModeOfGraphicsComponent() {
		return fDrawingModeOfGraphicsComponent;
	}
	
	/**
	 * ZIPファイルの圧縮レベルを指定
	 * 
	 * @param level
	 */
	protected void setZipCompressionLevel(int level) {
		// The level is stored without any range check.
		fZipCompressionLevel = level;
	}
	
	/**
	 * ZIPファイルの圧縮レベルを取得
	 * 
	 * @return level
	 */
	protected int getZipCompressionLevel() {
		return fZipCompressionLevel;
	}
	
	/**
	 * サンプルの透かし文字の使用フラグ設定
	 * 
	 * @param f
	 */
	protected void isSampleWaterMark(boolean f) {
		fIsSampleWaterMark = f;
	}
	
	/**
	 * サンプルの透かし文字の使用フラグ取得
	 * 
	 * @return boolean
	 */
	protected boolean isSampleWaterMark() {
		return fIsSampleWaterMark;
	}
	
	/**
	 * XPS用のOutputStreamのセット
	 * 
	 * @param os
	 */
	protected void setXPSOutputStream(XPSOutputStream os) {
		fXPSOutputStream = os;
	}
	
	/**
	 * XPS用のOutputStreamの取り出し
	 * 
	 * @return XPSOutputStream
	 */
	protected XPSOutputStream getXPSOutputStream() {
		return fXPSOutputStream;
	}
	
	/**
	 * fImageEntryPathList（ZIPエントリのパス、属性、名前の文字列を保持する配列）への追加メソッド。
	 * <br><br>
	 * @param path ZIPエントリーのパス
	 * @param attribute 属性
	 * @param name 画像の名前
	 */
	public void addImageEntryList(String path, String attribute, String name) {
		// Registration is keyed on path alone: when the same path is added twice, the first
		// attribute and name stay and the second call does nothing.
		if ( !existsImageEntry(path) ) {
			String[] settings = new String[3];
			settings[0] = path;
			settings[1] = attribute;
			settings[2] = name; 
			fImageEntryPathList.add(settings);
		}
	}
	
	/**
	 * 引数のパスがfImageEntryPathListにすでに格納されているかどうかをチェックする。
	 * <br><br>
	 * @param path　パス
	 * @return fImageEntryPathListに存在する場合は、true。なければfalse。
	 */
	public boolean existsImageEntry(String path) {
		// Linear scan comparing each stored path with equals; because addImageEntryList calls this
		// every time, adding n entries costs on the order of n squared comparisons.
		boolean result  = false;
		int count = fImageEntryPathList.size();
		String[] settings;
		for (int i = 0; i < count; i++) {
			settings = (String[])fImageEntryPathList.get(i);
			if ( settings[0].equals(path) ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
    /**
     * 登録されたエントリの属性の部分を返すメソッド。
     * <br><br>
     * @param path ZIPエントリーのパス
	 * @return パスが登録されていない場合はnull
	 */
    public String getImageEntryAttribute(String path) {
        // Same linear scan as existsImageEntry, returning element 1 of the first match, or null
        // when the path was never registered.
        String result = null;
        int count = fImageEntryPathList.size();
        String[] settings;
        for (int i = 0; i < count; i++) {
            settings = (String[])fImageEntryPathList.get(i);
            if ( settings[0].equals(path) ) {
                result = settings[1];
                break;
            }
        }
        return result;
    }

    /**
     * 登録されたエントリの名前を返すメソッド。
     * <br><br>
     * @param path ZIPエントリーのパス
     * @return パスが登録されていない場合はnull
     */
    public String getImageEntryName(String path) {
        // Returns element 2 (the name) of the first entry whose path matches, or null when none
        // does.
        String result = null;
        int count = fImageEntryPathList.size();
        String[] settings;
        for (int i = 0; i < count; i++) {
            settings = (String[])fImageEntryPathList.get(i);
            if ( settings[0].equals(path) ) {
                result = settings[2];
                break;
            }
        }
        return result;
        
    }
	
	/**
	 * 矩形コンポーネントの塗りつぶしパターンの配列をセット
	 * @param patternArray
	 */
	protected void setBoxPaintPatternArray(ArrayList patternArray) {
		// Stores the caller's list itself, so later changes the caller makes to it are seen here.
		fBoxPaintPatternArray = patternArray;
	}
	
	/**
	 * 矩形コンポーネントの塗りつぶしパターンの配列を取得
	 * @return patternArray
	 */
	protected ArrayList getBoxPaintPatternArray() {
		return fBoxPaintPatternArray;
	}

	/**
	 * 処理開始時間のセット
	 * 
	 * @param startTime
	 */
	protected void setStartTime(long startTime) {
		fStartTime = startTime;
	}
	
	/**
	 * 処理開始時間の取り出し
	 * 
	 * @return startTime
	 */
	protected long getStartTime() {
		return fStartTime;
	}
	
	/**
	 * 処理終了時間のセット
	 * 
	 * @param endTime
	 */
	protected void setEndTime(long endTime) {
		fEndTime = endTime;
	}
	
	/**
	 * 処理終了時間の取り出し
	 * 
	 * @return endTime
	 */
	protected long getEndTime() {
		return fEndTime;
	}
	
	/**
	 * デバッグフラグの状態取得.
	 * 
	 * @return true/false
	 */
	protected boolean isDebug() {
		return fIsDebug;
	}
	
	/**
	 * デバッグフラグを設定.
	 * 
	 * @param flag
	 */
	protected void isDebug(boolean flag) {
		fIsDebug = flag;
	}
	
	/**
	 * 解像度を設定.
	 * 
	 * @param resolution
	 */
	protected void setResolution(int resolution) {
		// The ratio is recomputed right after storing the value, which keeps getMetricsRatio in
		// step; assigning fResolution any other way would leave the ratio stale.
		fResolution = resolution;
		//掛け算の係数を計算
		setMetricsRatio();
	}
	
	/**
	 * VfrSpooler オブジェクトをセット.
	 * 
	 * @param spooler
	 */
	protected void setSpooler(VfrSpooler spooler) {
		fSpooler = spooler;
	}
	
	/**
	 * VfrSpoolerオブジェクトを取り出し.
	 * 
	 * @return spooler
	 */
	protected VfrSpooler getSpooler() {
		return fSpooler;
	}
	
	/**
	 * XPS オブジェクトをセット.
	 * 
	 * @param xps
	 */
	protected void setXPSObject(jp.c2software.documentparser.xaml.XPS xps) {
		fXPS = xps;
	}
	
	/**
	 * xpsオブジェクトを取り出し.
	 * 
	 * @return xps
	 */
	public jp.c2software.documentparser.xaml.XPS getXPSObject() {
		return fXPS;
	}
	
	/**
	 * XPSLineオブジェクトをセット.
	 * 
	 * @param xpsLine
	 */
	protected void setXPSLineObject(XPSLine xpsLine) {
		fXPSLine = xpsLine;
	}
	
	/**
	 * fXPSLineオブジェクトを取り出し.
	 * 
	 * @return xpsLine
	 */
	protected XPSLine getXPSLineObject() {
		// Created on first use and then reused, so every caller gets the same XPSLine instance and
		// must set each property it relies on.
		if (fXPSLine == null) {
			setXPSLineObject(new XPSLine());
		}
		return fXPSLine;
	}
	
	/**
	 * XML用エンコード名をセット.<br>
	 * デフォルトは"UTF-8"
	 * 
	 * @param encoding
	 */
	protected void setXmlEncoding(String encoding) {
		fXmlEncoding = encoding;
	}
	
	/**
	 * XML用エンコード名を取り出し.<br>
	 * デフォルトは"UTF-8"
	 * 
	 * @return encoding
	 */
	protected String getXmlEncoding() {
		return fXmlEncoding;
	}
	
	/**
	 *  XML出力時に整形するインデントを付けるか選択
	 *  
	 * @param is 
	 */
	protected void isXmlIndent(boolean is) {
		fIsXmlIndent = is;
	}
	
	/**
	 * インデントを付けるかどうかを取得.
	 * 
	 * @return true:付ける false:付けない
	 */
	protected boolean isXmlIndent() {
		return fIsXmlIndent;
	}
	
	/**
	 * インデント幅をセット.
	 * 
	 * @param value
	 */
	protected void setXmlIndentSize(int value) {
		fXmlIndentSize = value;
	}
	
	/**
	 * XML要素にコメントを追加するかどうか選択<br>
	 * コメントを付ける場合は、true. 付けない場合はfalse.
	 * 
	 * @param is
	 */
	protected void isXmlComment(boolean is) {
		fIsXmlComment  = is;
	}
	
	/**
	 * XML要素にコメントを追加するか取得.<br>
	 * 
	 * @return true:付ける false:付けない
	 */
	protected boolean isXmlComment() {
		return fIsXmlComment ;
	}
	
	/**
	 * インデント幅を取得.
	 * 
	 * @return インデント幅
	 */
	protected int getXmlIndentSize() {
		return fXmlIndentSize;
	}
	
	/**
	 * XPSImageオブジェクトをセット.
	 * 
	 * @param xpsImage
	 */
	protected void setXPSImageObject(XPSImageComponent xpsImage) {
		fXPSImage = xpsImage;
	}
	
	/**
	 * fXPSImageオブジェクトを取り出し.
	 * 
	 * @return xpsImage
	 */
	public XPSImageComponent getXPSImageObject() {
		// Lazily created single instance, shared by all callers in the same way as the line
		// object.
		if (fXPSImage == null) {
			setXPSImageObject(new XPSImageComponent()); 
		}
		return fXPSImage;
	}
	
	/**
	 * XPSBoxオブジェクトをセット.
	 * 
	 * @param xpsBox
	 */
	protected void setXPSBoxObject(XPSBox xpsBox) {
		fXPSBox = xpsBox;
	}
	
	/**
	 * fXPSBoxオブジェクトを取り出し.
	 * 
	 * @return xpsBox
	 */
	protected XPSBox getXPSBoxObject() {
		// Lazily created single instance; the box settings left by one drawing carry over to the
		// next unless they are overwritten.
		if (fXPSBox == null) {
			setXPSBoxObject(new XPSBox()); 
		}
		return fXPSBox;
	}
	
	/**
	 * 破線種情報を取り出し.
	 * 
	 * @param Dash
	 * @return 破線種配列
	 */
	protected int[] getLineDashArray(int Dash) {
		// Dash is a 0-based row index, so getLineDashArray(1) returns {14, 10} from the default
		// table; an index outside the table throws ArrayIndexOutOfBoundsException.
		return fLineDashArray[Dash];
	}
	
	/**
	 * 破線種の配列をセット
	 * 
	 * @param LineDashArray
	 */
	protected void setLineDashArrays(int[][] LineDashArray) {
		// Replaces the table with the given array itself, not a copy.
		fLineDashArray = LineDashArray;
	}
	
	/**
	 * XPSTextオブジェクトをセット.
	 * 
	 * @param xpsText
	 */
	protected void setXPSTextObject(XPSTextComponent xpsText) {
		fXPSText = xpsText;
	}
	
	/**
	 * fXPSTextオブジェクトを取り出し.
	 * 
	 * @return xpsText
	 */
	protected XPSTextComponent getXPSTextObject() {
		// Lazily created single text component, shared by all callers.
		if (fXPSText == null) {
			setXPSTextObject(new XPSTextComponent()); 
		}
		return fXPSText;
	}
	
	/**
	 * 命令で描画する破線のプロパティファイル取得
	 * 
	 * @param prop
	 */
	protected void getLineDashProperty(DriverProperties prop) {
		String strData = null;
		ArrayList dashList = new ArrayList();
		String key = null;
		int[] dashArray = null;
		// The number of keys read equals the current table length, so with the default five rows
		// only Driver.Line.Dash1 to Dash5 are read and no extra rows can be added.
		for (int i = 0; i < fLineDashArray.length; i++) {
			key = "Driver.Line.Dash" + (i + 1);
			strData = prop.getProperty(key, "");
			// Missing keys are skipped rather than kept as gaps, so if only Dash2 to Dash5 are set
			// the new table has four rows and Dash2 becomes row 0.
			if (strData == null || strData.length() == 0) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(strData, ",");
			dashArray = new int[st.countTokens()];
			int index = 0;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();	
				// Integer.parseInt throws NumberFormatException on any token that is not a plain
				// integer, including one with surrounding spaces such as " 5".
				dashArray[index++] = Integer.parseInt(token);
			}
			dashList.add(dashArray);
		}
		
		// If no key is set, the current table is kept.
		if (dashList.size() == 0) {
			return;
		}
		// Copies the collected rows into a jagged array in order; each row keeps its own length,
		// for example {3, 3} for "Driver.Line.Dash1=3,3".
		int[][] result = new int[dashList.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = (int[])dashList.get(i); 
		}
		setLineDashArrays(result);
	}
	
	/**
	 * 命令で描画する矩形のプロパティファイル取得
	 * 
	 * @param prop
	 */
	protected void getBoxPaintPatternProperty(DriverProperties prop) {
		String strData = null;
		ArrayList pathDataList = new ArrayList();
		String key = null;
		// Always builds exactly 30 entries, with null for unset keys, so paint number n is found
		// at index n - 1 regardless of which keys are present.
		for (int i = 1; i <= 30; i++) {
			key = "Driver.Box.PaintPattern" + i;
			strData = prop.getProperty(key, "");
			if (strData.length() == 0) {
				pathDataList.add(null);
				continue;
			}
			pathDataList.add(strData);
		}
		setBoxPaintPatternArray(pathDataList);
	}
	
	/**
	 * Boxコンポーネントの塗りつぶし種に対応するpathデータ文字列からストロークを作成するメソッド
	 * @param access
	 * @param color
	 * @return 塗りつぶしパターンが無い場合はnull
	 */
	protected XPSStroke getBoxPaintPatternStroke(BoxDataAccess access, RGBColor color) {
		// getBoxPaintPatternProperty must have run first, because otherwise
		// getBoxPaintPatternArray returns null and the lookup fails with a NullPointerException.
		XPSStroke resultStroke = null;
		String pathData = null;
		
		// Only paint codes 2 to 7 and 18 to 23 look up a pattern; any other code leaves pathData
		// null and the method returns null. For example, code 4 reads index 3, which is
		// Driver.Box.PaintPattern4.
		switch ((access).getPaint()) {
		case 2 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 3 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 4 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 5 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 6 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 7 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 18 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 19 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 20 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 21 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 22 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		case 23 :
			pathData = (String)getBoxPaintPatternArray().get(access.getPaint() - 1);
			break;
		default : 
			break;
		}
		
		// An unset pattern (stored as null) or an empty string produces no stroke, so callers must
		// handle a null result.
		if (pathData != null && pathData.length() > 0) {
			resultStroke = new XPSStroke();
			XPSHatchBrush hatchBrush = new XPSHatchBrush();
			// The pattern is drawn in a 10 by 10 view box. Codes 21 to 23 map it into a 2.5 by 2.5
			// viewport with scale 2, and the other codes map it into a 5 by 5 viewport.
			hatchBrush.setViewBox(new XPSViewBox(0, 0, 10, 10));
			if (access.getPaint() >= 21 && access.getPaint() <= 23) {
				hatchBrush.setViewPort(new XPSViewPort(0, 0, 2.5, 2.5));
				hatchBrush.setScale(2d);
			} else {
				hatchBrush.setViewPort(new XPSViewPort(0, 0, 5, 5));
			}
			hatchBrush.setColor(color);
			hatchBrush.setPathDataString(pathData);
			resultStroke.setBrush(hatchBrush);
		}
		
		return resultStroke;
	}
	
	/**
	 * Appends without a duplicate check; a font only reaches the model after addFontToXPS runs.
	 */
	protected void addFont(XPSFont font) {
		getFontArray().add(font);
	}
	
	/**
	 * XPS用フォントの指定をプロパティファイルから読み込む
	 * 
	 * @param prop
	 * @throws Exception 
	 */
	protected void getFontArrayProperty(DriverProperties prop) throws Exception {
		//フォント格納ディレクトリのプロパティを取得
		String strData = prop.getProperty("Driver.Font.BaseDir", "");
		//フォント格納ディレクトリを取得
		ArrayList list = new ArrayList();
		// Comma-separated base directories; entries that are not existing directories are dropped
		// without any message.
		if (strData.length() != 0) {
			StringTokenizer st = new StringTokenizer(strData, ",");
			while (st.hasMoreElements()) {
				File file = new File(st.nextToken());
				if (file.isDirectory()) {
					list.add(file);
				}
			}
		}
		
		//フォント情報取り出し
		strData = prop.getProperty("Driver.Font.Entry", "");
		// The entry property is required, unlike BaseDir; without it an exception is thrown before
		// any font is added.
		if (strData.length() == 0) {
			throw new Exception(
					"'Driver.Font.Entry' is not property setting."
			);
		}
		String errorMessage = "'Driver.Font.Entry' is analysys error.";
		//フォントエントリ作成
		StringTokenizer st = new StringTokenizer(strData, "|");
		if (st.countTokens() == 0) {
			throw new Exception(errorMessage);
		}
		while (st.hasMoreElements()) {
			String str = st.nextToken();
			StringTokenizer sst = new StringTokenizer(str, ",");
			if (sst.countTokens() == 0) {
				throw new Exception(errorMessage);
			}
			// Each pass reads three tokens, so one group may hold several triples; a token count
			// that is not a multiple of three makes nextToken throw NoSuchElementException.
			while (sst.hasMoreElements()) {
				String name = sst.nextToken();
				String path = sst.nextToken();
				int index = Integer.parseInt(sst.nextToken());
				
				File file = null;
				File baseDir = null;
				// Base directories are tried in the order given, and the first one that contains
				// the path wins.
				for (int i = 0, size = list.size(); i < size; i++) {
					baseDir = (File)list.get(i);
					file = new File(baseDir.getAbsolutePath() + File.separatorChar + path);
					if (!file.exists()) {
						file = null;
						continue;
					}
					break;
				}
				// When no base directory holds the file, the path is tried as given, which
				// resolves relative paths against the working directory.
				if (file == null) {
					file = new File(path);
					if (!file.exists()) {
						file = null;
					}
				}
				
				// A missing file stops the load with an IOException, but fonts added earlier in
				// the same call stay in the array.
				if (file == null) {
					throw new IOException("'" + path + "' is not found.");
				} else {
					XPSFont font = new XPSFont();
					// Spaces are removed from the name before it is stored, so "Font A" is
					// registered as "FontA"; the file is recorded by its absolute path.
					name = cutSpace(name);
					font.setName(name);
					font.setURL(file.getAbsolutePath());
					font.setFontIndex(index);
					getFontArray().add(font);
					debugPrintToFontSettings(name, file.getAbsolutePath(), index);
				}
			}
		}
	}
	
	/**
	 * フォント定義をデバッグ出力するメソッド
	 * 
	 * @param name
	 * @param url
	 * @param index
	 */
	private void debugPrintToFontSettings(String name, String url, int index) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("XPS Font Entry: name=[");
		buffer.append(name);
		buffer.append("],path=[");
		buffer.append(url);
		buffer.append("],index=[");
		buffer.append(String.valueOf(index));
		buffer.append("]");
		debugPrint(buffer.toString());		
	}
	
	/**
	 * 文字列内の半角・全角スペースを削除するメソッド
	 * 
	 * @param src
	 * @return スペースを除いた文字列
	 */
	protected String cutSpace(String src) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			char ch = src.charAt(i);
			if (ch != ' ' && ch != '\u3000') {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 要求されたフォントを保持する配列を返すメソッド
	 * 
	 * @return フォント配列
	 */
	private ArrayList getFontArray() {
		return fFontArray;
	}
	
	/**
	 * XPSモデルオブジェクトにフォントを追加するメソッド
	 * 
	 * @param xps
	 */
	protected void addFontToXPS(jp.c2software.documentparser.xaml.XPS xps) {
		// Passes every collected font to the model's font manager in insertion order; fonts added
		// after this call are not passed on unless it is called again.
		int size = getFontArray().size();
		for (int i = 0; i < size; i++) {
			xps.getFontManager().addFont((XPSFont)getFontArray().get(i));
		}
	}
	
	/**
	 * ポイント(1/72)を解像度のドットに変換します。<br>
	 * 結果はgetRoundingMode()の指定にしたがって丸める。<br><br>
	 * 
	 * @return 座標変換後の値
	 * @param value ポイントで表した値
	 */
	public double pointToDot(double value){
		// The value is converted first and then rounded, so the rounding mode and scale apply to
		// the dot result, not to the input points.
		return round(jp.c2software.documentparser.xaml.util.UnitConverter.pointToDot(value, getResolution()));
	}
	
	/**
	 * ドットをポイントに変換します。<br>
	 * 結果はgetRoundingMode()の指定にしたがって丸める。<br>
	 * 
	 * @return 座標変換後の値
	 * @param dotValue 変換前のドットで表した値
	 */
	public double dotToPoint(int dotValue) {
		// Widens to double and delegates, so int and double inputs are rounded the same way.
		return dotToPoint((double)dotValue);
	}
	
	/**
	 * ドットをポイントに変換します。<br>
	 * 結果はgetRoundingMode()の指定にしたがって丸める。<br>
	 * 
	 * @return 座標変換後の値
	 * @param dotValue 変換前のドットで表した値
	 */
	public double dotToPoint(double dotValue) {
		return round(jp.c2software.documentparser.xaml.util.UnitConverter.dotToPoint(dotValue, getResolution()));
	}
	
	/**
	 * ドットをポイントに変換<br>
	 * 
	 * @return result
	 * @param value 変換前のドットで表した値
	 * @param res 解像度
	 */
	protected static double dotToPoint(double value, int res){
		// Unlike the instance overloads, this static variant takes the resolution explicitly and
		// applies no rounding.
		return jp.c2software.documentparser.xaml.util.UnitConverter.dotToPoint(value, res);
	}
	
	/**
	 * ミリメートルをポイント【1/72インチ】に変換<br><br>
	 * 
	 * @return 座標変換後の値
	 * @param mmValue 変換前のミリメートルで表した値
	 */
	protected double mmToPoint(double mmValue){
		// mmToPoint and mmToPixcel round the result the same way; mmToPixcel uses its resolution
		// argument instead of getResolution().
		return round(jp.c2software.documentparser.xaml.util.UnitConverter.mmToPoint(mmValue));
	}
	
	/**
	 * ミリメートルをピクセルに変換<br><br>
	 * 
	 * @return 座標変換後の値
	 * @param mmValue 変換前のミリメートルで表した値
	 */
	protected double mmToPixcel(double mmValue, double resolution){
		return round(jp.c2software.documentparser.xaml.util.UnitConverter.mmToPixcel(mmValue, resolution));
	}
	
	/**
	 * getRoundingMode()の指定にしたがって与えた値を丸める。
	 * 
	 * @param value 変換前の値
	 * @return 変換後の値
	 */
	protected float round(float value) {
		// The library rounding works in double and the result is cast back to float, so float
		// precision can change the last digits; mode values outside 0 to 3 cannot occur because
		// setRoundingMode normalizes them.
		float result = value;
		switch(getRoundingMode()) {
		case ROUNDING_NONE:
			break;
		case ROUNDING_ROUND:
			result = (float)jp.c2software.documentparser.xaml.util.UnitConverter.round(value, getRoundingScale());
			break;
		case ROUNDING_ROUND_UP:
			result = (float)jp.c2software.documentparser.xaml.util.UnitConverter.roundUp(value, getRoundingScale());
			break;
		case ROUNDING_ROUND_DOWN:
			result = (float)jp.c2software.documentparser.xaml.util.UnitConverter.roundDown(value, getRoundingScale());
			break;
		}
		return result;
	}
	
	/**
	 * Same dispatch as the float version without the cast; with ROUNDING_NONE the value is
	 * returned untouched.
	 */
	protected double round(double value) {
		double result = value;
		switch(getRoundingMode()) {
		case ROUNDING_NONE:
			break;
		case ROUNDING_ROUND:
			result = jp.c2software.documentparser.xaml.util.UnitConverter.round(value, getRoundingScale());
			break;
		case ROUNDING_ROUND_UP:
			result = jp.c2software.documentparser.xaml.util.UnitConverter.roundUp(value, getRoundingScale());
			break;
		case ROUNDING_ROUND_DOWN:
			result = jp.c2software.documentparser.xaml.util.UnitConverter.roundDown(value, getRoundingScale());
			break;
		}
		return result;
	}
	
	/**
	 * Catches every Throwable, including Errors and the NullPointerException raised when no XPS
	 * model has been set, and reports it through warningPrint, so a failing component does not
	 * stop the ones that follow.
	 */
	protected void draw(Component c) {
		try {
			getXPSObject().draw(c);
		} catch (Throwable t) {
			warningPrint(t);
		}
	}
}
