/*
 * Parses a form-layout XML document with SAX into a tree of property objects, and records
 * form-wide settings such as fonts, palette, page colours, layers and barcode options in the
 * shared XmlFormInfo. startElement maps each element name to a code through the static
 * BasicProperties table and creates a "BasicProp"+name instance by reflection. push and pop keep
 * parallel stacks of the enclosing property and its list, so each child lands in its parent's
 * subProperties and endElement finishes and appends it. Chart elements are loaded instead by a
 * reflective object-graph walk indexed by chartDepth. doParse and getCacheData run doParseEx,
 * which parses registered embedded forms against the base form's settings before building repeat
 * clones; initForme acts only after a parse has found a text frame.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.util.converter.ChartConverterUtilities;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropComposition;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropPaper;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropSearchFields;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;
import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.designer.fcconv.CheckXML;
import jp.co.cybelio.designer.fcconv.FlowchartConverter;
import jp.co.cybelio.font.FontData;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.DataConvertor;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in instance fields that startElement and endElement change, so one
 * instance serves one parse at a time; the static lockSAX only serializes doParse across instances
 * when the SAX ReadLock option is on.
 */
public class VfrXmlHandler extends DefaultHandler
{
	/** CVS において開発者が記述するバージョン番号 */
	public static final String cvsid = "$Revision: 8.37 $";

	/**
	 * The list that new items are added to: the top-level list at first, then push swaps in the
	 * subProperties of the element being read and pop restores the enclosing list, so after a
	 * balanced parse it again holds the top-level items that doParse returns.
	 */
	private			XmlProperties	props;

	/**
	 * Property built by the latest startElement, or restored by pop in endElement; it stays null
	 * for elements that produce no property, and push records that null too.
	 */
	private			AbstractBasicProperties	newProp;
	private			String defaultCopy = "true";
	private			XmlFormInfo form;
	/**
	 * Highest layer number activateLayer has seen; -1 while both layer arrays are empty.
	 */
	private			int nMaxLayer = -1;
	
	/**
	 * Status per layer number, one of the three LAYER_ values below; activateLayer only ever
	 * raises a status, so a layer that has items keeps LAYER_HASITEM.
	 */
	private			byte			fActiveLayers[] = new byte[0];
	public	static	final	byte	LAYER_INVALID	= 0;	// Layer not in this Form
	public	static	final	byte	LAYER_EXISTS	= 1;	// Layer(attribute) readed, but no item exist
	public	static	final	byte	LAYER_HASITEM	= 2;	// Layer(item) readed
	
	/**
	 * Running count of activations per layer; endElement copies the count into each item's
	 * layerOrder right after counting that item.
	 */
	private			int				fLastLayerOrders[] = new int[0];

	/**
	 * stack1 holds the enclosing properties and stack2 the list that was current when each was
	 * pushed; stackcount always equals their size, so index stackcount-1 is the top.
	 */
	private			ArrayList		stack1;
	private			ArrayList		stack2;
	private			int				stackcount;
	private			boolean 		barcodeelement = false;	//バーコードエレメントの取得中を表すフラグ
	private			ReportWriter	rw;
	private			VfrPrintDriver	printDriver;
	private			boolean			hasChart = false;
	private			Debug			debug;
	private			boolean			debugout = true;	//XmL読込み時のデバッグ出力を行うかどうか
	private			FontManager fontManager = null;
	private			Class classChartGraphicDriver = null;
	private			String strCountry;
	private			boolean	fUseColor;

	protected		FormeAccess	formeAccess;// フォーメオブジェクト
	private			boolean		fWriteEach;	// 文字個別指定フラグ
	private			String				fFontPath = "";	// フォントパスセパレータ区切りのフォルダ名
	private			boolean				fReadLock = false;	// フォーム読み込み時のロックフラグ
	private			boolean				fUseAlternativeFont = true; // 代替フォントの使用の可否
	private			boolean				fLogicalFont;	// 論理フォント指定フラグ
	private			boolean				fFormeAccessDebug;	// FormeAccessデバッグ
	private			boolean				fRequestParse;	// プロポーショナルフォントが指定された時の文字幅の設定
	private			int					fTabCodeTo;	// タブコード変換先情報
	private			byte				fFormeLineBreakBehavior; // テキスト行区切り動作
	private			byte				fFormeTextAutoSpaceBasisVer; // 行末テキスト自動適用指針バージョン

	private			String				xmlFileName;	// テキストフレームの際に受け取るFormファイルのフルパス

	private			int					layerNumber;
	private			PDFLayerManager		pdfLayerManager;
	private			BasicPropBarcode	barcode;

	/**
	 * Level d of the chart walk: chartObject[d] is the object being filled, chartField[d] the
	 * field through which it was stored into level d-1, and chartArrayIdx[d] the next list or
	 * array slot to fill; the arrays hold 32 levels, so deeper chart nesting would index past
	 * them.
	 */
	private			Object[] chartObject = null;
	private			Field[] chartField = null;
	private			int[] chartArrayIdx = null;
	private			int chartDepth = 0;
	/**
	 * Raised by every startElement and lowered once in every endElement branch, so the value
	 * passed to setFieldValues is the nesting level; the FormData root undoes its own raise and
	 * stays at 0.
	 */
	private			int	depth			= 0;
	private			boolean initialsetting = false;	//initialsettting 中を表すフラグ

	DriverProperties fProps;
	private			boolean	inForme;// フォーメの中身が解析中かどうか（linedataに該当）
	private			boolean	xmlForme;// フォーメを使用するか否かの判定フラグ

	//マルチスレッド対応
	private static final Object lockSAX = new Object();
// BasicProperties の実体は下で定義
	private	static final BasicProperties	elements = new BasicProperties();

	// 空文字列のデータ指定に応じた処理
	private int		fSkipEmptyData = 0;
	
	/** フォント幅調整フラグ */
	private			boolean		fFormeFontSizeCompatible = false;
	
	// 埋め込みForm
	private			boolean		isEmbed;
	/**
	 * Embedded forms in registration order; null until the first EmbeddedForm element, and read by
	 * doParseEx only after the base form has been parsed.
	 */
	private			ArrayList<EmbedFormInfo>	embeddedForms;
	/**
	 * Offset of the embedded form being parsed, applied through translate to its items;
	 * registerEmbeddedForm adds this to each nested form's own offset, so offsets build up through
	 * nesting.
	 */
	private			double		offsetX;
	private			double		offsetY;
	/**
	 * Map a font index of the embedded form to an index in the base form's font lists; slots with
	 * no matching name stay 0, the first base font.
	 */
	private			int[]		zenFontReplace;
	private			int[]		hanFontReplace;
	/**
	 * Maps the canonical path of an embedded form to the canonical path of the form that embedded
	 * it, so registerEmbeddedForm can walk up the chain to detect a form that embeds itself.
	 */
	private			HashMap<String, String> embedMap;
	private			boolean		embedError = false;
	private			SearchPath path;
	
	/**
	 * The base form's Paper and GridSetting, kept so embedded forms can be checked against them;
	 * adjustPrintCount also reads printCount from masterPaper.
	 */
	private			AbstractBasicProperties	masterPaper;
	private			AbstractBasicProperties	masterGridSetting;
	
	/**
	 * Layers whose LayerInfo visibility in an embedded form differs from the base form while the
	 * base still shows them; endElement gives embedded items on these layers the default page
	 * flags.
	 */
	private			HashSet<Integer>		awakenLayers;
	private         boolean         fOverlayBitmapField;
	private         boolean         fSkipFlowChartConvert;

	/**
	 * Set once any SearchFields element is read.
	 */
	public          boolean         hasSearchField;

	/**
	 * 属性式解析フラグ
	 */
	private boolean  isParsingAttrFormula;
	
	/**
	 * コンストラクタ
	 */
	public VfrXmlHandler(XmlFormInfo form, GlobalVariable gvar)
	{
// doParseExが呼ばれるまでprintDriver は null
		this.form = form;
		// Initial capacity 20 only sizes the lists; the stacks grow with the nesting depth.
		stack1 = new ArrayList(20);
		stack2 = new ArrayList(20);
		stackcount = 0;
		debug = gvar.debug;
		path = gvar.path;
		debugout = gvar.props.getProperty("Debug", "XmlRead", false);
		fWriteEach = gvar.props.getProperty( "Forme", "WriteEach", true );
		fFontPath = gvar.props.getProperty( "Forme", "FontPath", "" );
		fReadLock = gvar.props.getProperty( "SAX", "ReadLock", false);
		fUseAlternativeFont = gvar.props.getProperty( "Forme", "UseAlternativeFont", true);
		fLogicalFont = gvar.props.getProperty( "Forme", "LogicalFont", false);
		fFormeAccessDebug = gvar.props.getProperty( "Forme", "Debug", false);
		fRequestParse = gvar.props.getProperty("Forme", "RequestParse", false);
		// With no TabCodeTo entry the target is 9 (tab) when TabCodeIsTab is true and 32 (space)
		// otherwise.
		fTabCodeTo = gvar.props.getProperty("Forme", "TabCodeTo", gvar.props.getProperty("Forme", "TabCodeIsTab", false) ? ( 9 ) : ( 32 ));
		//多言語対応用動的設定項目の設定値解析
		Iterator i = FormeAccess.validMultiLocaleSettings(gvar.locale, gvar.props.getProperty("Forme.TextAutospace.Basis"), gvar.props.getProperty("Forme.LineBreak.Behavior"));
		// The iterator yields two Byte values, auto-space basis version first and line-break
		// behaviour second, so these two next() calls must stay in this order.
		fFormeTextAutoSpaceBasisVer = ((Byte)(i.next())).byteValue();
		fFormeLineBreakBehavior = ((Byte)(i.next())).byteValue();
		fFormeFontSizeCompatible = gvar.props.getProperty("Forme", "FormeFontSizeCompatible", false);

		props			= new XmlProperties();
		//空データのキャンバス描画処理(Bind代替サポート版・特殊サポート版)
		String t = gvar.props.getProperty("Chart.SkipEmptyData", "false");
		// Chart.SkipEmptyData "true" or "skip" gives 2, "bind" gives 1 and anything else 0,
		// matched without regard to case; startElement copies the value to the print driver on
		// each chart child element.
		if("true".equalsIgnoreCase(t) || "skip".equalsIgnoreCase(t)) {
			fSkipEmptyData = 2;
		} else if("bind".equalsIgnoreCase(t)) {
			fSkipEmptyData = 1;
		} else {
			fSkipEmptyData = 0;
		}
		fOverlayBitmapField = gvar.props.getProperty("Bitmap", "FieldOverlay", false);
		// Defaults to true, so doParseEx checks for flowcharts only when Form.SkipFlowChartConvert
		// is set to false.
		fSkipFlowChartConvert = gvar.props.getProperty("Form.SkipFlowChartConvert", true);
	}

	/**
	 *  デバッグモードの場合、メッセージを表示
	 *
	 * @param str メッセージ
	 * @param param パラメータ
	 */
	private void debugPrint(String str, Object[] param) {
		// Messages go out at debug level 2 and are dropped when no Debug object was supplied.
		if(debug != null) {
			debug.debugPrint(str, 2, param);
		}
	}

	//ドキュメント処理開始時呼び出される
	@Override
	public void startDocument( ) throws SAXException
	{
	}

	//ドキュメント処理終了時呼び出される
	@Override
	public void endDocument( ) throws SAXException
	{
	}

	//要素処理開始時呼び出される
	@Override
	public void startElement( String namespaceURI, String localName,
		String name, Attributes atts ) throws SAXException
	{
		int elementCode;

		// Every branch of endElement lowers depth once, so each start and end pair leaves depth
		// where it was.
		depth++;

		// Cleared before dispatch so an element that builds no property pushes null and its end
		// pops null back.
		newProp = null;

		// Lookup is by qualified name; a name missing from the table gets -1 and reaches the
		// default branch, which still tries a "BasicProp"+name class.
		Integer code = elements.get(name);
		if (code != null) {
			elementCode = code.intValue();
		} else {
			elementCode = -1;	/* 不明な要素の場合 */
		}

		boolean isSub = false;

		// Strips "SubProperties." so "SubProperties.Box" becomes "Box" and resolves to
		// BasicPropBox.
		final int namePrefixLength = 14 /* "SubProperties." */;

		switch( elementCode ){
			case BasicProperties.FormData:	//フォームデータの開始タグ
				//フォームデータの場合ここでは処理を行わない
				depth--;
				break;
			default:
				// Branch order decides who owns an element: inside a chart every child,
				// AttrFormula and Formula included, goes to loadChartObject; then InitialSetting
				// content is skipped, barcode elements and partial barcode options are handled,
				// and inside a text frame only SubProperties.Box is read while the rest is left
				// untouched.
				if (chartDepth > 0) {
					// チャートの初期値読込み
					loadChartObject(name, atts, elementCode);
					printDriver.setChartLoaded(true);
					//空データのキャンバス描画処理(Bind代替サポート版、特殊サポート版)
					printDriver.SkipEmptyData = fSkipEmptyData;
				} else if(initialsetting) {	
				     // InitialSetting content is ignored here; endElement's initialsetting branch
				     // lowers depth for each skipped child so the count stays balanced.
				     break;		//InitialSetting(Chart)を読み込むためスキップ
				} else if (barcodeelement) {
					//バーコードエレメント情報読み込み
					loadBarcodeElement(elementCode, form, atts);
				} else if(barcode != null && isPartialBarcodeElement(elementCode)) {
					// This push is matched by the pop in endElement's default branch, which is
					// where the partial barcode element's end tag falls.
					loadPartialBarcodeElement(elementCode, form, atts);
					push();
				} else 
				// フォーメ(テキストフレーム)情報中にサブプロパティ情報を含めない場合
				if (inForme && elementCode != BasicProperties.SubPropertiesBox) {
				} else {
					// The property whose element encloses this one, or null at top level;
					// AttrFormula and Formula use it to decide where a formula belongs.
					AbstractBasicProperties parentProp = null;
					if (stack1 != null && stack1.size() > 0) {
						parentProp = (AbstractBasicProperties)stack1.get(stack1.size() - 1);
					}
					
					switch( elementCode ){
						case BasicProperties.BarcodeElement:
							// The BarcodeElement tag is not pushed; until its end tag every nested
							// element goes to loadBarcodeElement.
							barcodeelement = true;
						break;
						case BasicProperties.ColorPalette:
							loadColorPalette(form, atts);
							break;
						case BasicProperties.FontSetting:
							loadFontSetting(form, atts);
							break;
						case BasicProperties.LocalVariable:
							loadLocalVariable(atts);
							break;
						case BasicProperties.LayerInfo:
							loadLayerInfo(atts);
							break;
						case BasicProperties.PageColorSubForm: /* 罫線－サブフォーム */
						case BasicProperties.PageColorField: /* 罫線－フィールド */
						case BasicProperties.PageColorRecordLine: /* 罫線－レコード */
						case BasicProperties.PageColorRecordPaint: /* 網掛－レコード */
						case BasicProperties.PageColorBarcode: /* 網掛－バーコード */
						case BasicProperties.PageColorBitmap: /* 網掛－ビットマップ */
						case BasicProperties.PageColorText: /* テキスト－テキスト */
						case BasicProperties.PageColorBoxLine: /* 罫線－ボックス */
						case BasicProperties.PageColorBoxPaint: /* 網掛－ボックス */
						case BasicProperties.PageColorLine: /* 罫線－罫線 */
							loadPageColor(elementCode, form, atts);
							break;
						case BasicProperties.InitialSetting:
							initialsetting = true;
							break;
						case BasicProperties.PDFLayer:
							loadPDFLayer(atts);
							break;
						case BasicProperties.AttrFormula:
							// 属性式解析フラグを有効にする
							isParsingAttrFormula = true;
							// Only while the report writer has not yet noted it, an AttrFormula
							// under a Line whose grandparent is a SubForm sets
							// fAttrFormulaInSubFormLine when AttrFormulaManager.isExtendDirection
							// accepts that line for the subform.
							if (!rw.fAttrFormulaInSubFormLine
									&& parentProp instanceof BasicPropLine
									&& stack1 != null) {
								AbstractBasicProperties subFormProp = null;
								if (stack1.size() > 1) {
									subFormProp = (AbstractBasicProperties)stack1.get(stack1.size() - 2);
								}
								if (subFormProp instanceof BasicPropSubForm) {
									// サブフォーム内直線の属性式
									BasicPropLine lineProp = (BasicPropLine)parentProp;
									if (AttrFormulaManager.isExtendDirection((BasicPropSubForm)subFormProp, lineProp)) {
										// サブフォーム内直線に属性式があることを記録する
										rw.fAttrFormulaInSubFormLine = true;
									}
								}
							}
							break;
						// A Formula counts only inside an AttrFormula, and its parent must report
						// enableAttrFormula; otherwise an error message names the parent and
						// nothing is stored.
						case BasicProperties.Formula:
							// 属性式解析フラグが無効の場合は何もしない
							if (!isParsingAttrFormula) {
								break;
							}

							// 属性式解析対応項目以外の場合
							if (parentProp == null || !parentProp.enableAttrFormula()) {
								errorAtLoadAttrFormula(parentProp);
								break;
							}
							// 属性式情報読込み
							loadAttrFormula(parentProp, atts);
							break;
						case BasicProperties.EmbeddedForm:
							registerEmbeddedForm(atts);
							break;
						default:
							// strCountry and fUseColor come only from the base form's Paper; an
							// embedded Paper still falls through to build a BasicPropPaper, which
							// is later compared with the base and dropped.
							if(elementCode == BasicProperties.Paper) {
								int i = 0, j = atts.getLength();
								for(i=0; i<j; i++) {
									final String qn = atts.getQName(i);
									if("strCountry".equals(qn)) {
										if(!isEmbed) {
											strCountry = atts.getValue(i);
										}
									}
									if("fUseColor".equals(qn)) {
										String s = atts.getValue(i);
										if(s != null) {
											if(!isEmbed) {
												fUseColor = Boolean.valueOf(s).booleanValue();
											}
										}
									}
								}
							}
							else
							if( elementCode == BasicProperties.SubPropertiesBox || elementCode == BasicProperties.SubPropertiesText ){
								// The sub-property flag travels with the property, and text
								// sub-properties are marked as not convertible below.
								isSub = true;
								name = name.substring(namePrefixLength);
							}
							else if( elementCode == BasicProperties.Vectorparts ){
								// The ClassName value loses its first 19 and last 10 characters,
								// and the middle part becomes the name used for the "BasicProp"
								// class lookup.
								int i = 0, j = atts.getLength();
								for(i=0; i<j; i++) {
									final String qn = atts.getQName(i);
									if(qn.equals("ClassName")) {
										final String v = atts.getValue(i);
										// クラス名から前置部と接尾部を除く
										name = v.substring(19, v.length() - 10);
									}
								}
							}
							try {
								// For example element "Line" resolves to class BasicPropLine in
								// the component package, while the three chart codes look in its
								// chart subpackage.
								final String propClassName = "BasicProp" + name;
								Class cls;
								switch( elementCode ){
									//チャートクラス
									case BasicProperties.RectChart:		// 矩形チャート
									case BasicProperties.DiscChart:		// 円形チャート
									case BasicProperties.Chart:			// チャート
										// The first chart element hands the fonts, palette and
										// country read so far to the print driver and creates its
										// chart graphic driver once, so FontSetting, ColorPalette
										// and Paper must come before the first chart to take
										// effect there.
										cls = Class.forName("jp.co.cybelio.component.chart." + propClassName);
										if (!hasChart) {
											hasChart = true;
											printDriver.setFontInfo(form.zenFontNames, form.hanFontNames);
											printDriver.setColorPalette(form.colorPalette);
											printDriver.createChartGraphicDriver(strCountry);
										}
										break;
									default:
										cls = Class.forName("jp.co.cybelio.component." + propClassName);
								}
								try {
									// When the named class can't be instantiated, the "class"
									// attribute, matched without regard to case, names the class
									// to build instead.
									newProp = (AbstractBasicProperties)cls.newInstance();
								}
								catch (InstantiationException e) {
									// 生成できない場合は class 属性で指定されたクラスを生成する
									int i = 0, j = atts.getLength();
									for(i=0; i<j; i++) {
										final String qn = atts.getQName(i);
										if("class".equalsIgnoreCase(qn)) {
											final String v = atts.getValue(i);
											newProp = (AbstractBasicProperties)Class.forName(v).newInstance();
										}
									}
								}
								if(newProp != null) {
									newProp.setFieldValues(atts, form, depth, fProps);
									// Embedded items get font numbers remapped through the
									// replacement tables, for example embedded font 2 whose name
									// matches base font 0 becomes 0, and are shifted by the
									// accumulated offset; charts and text frames are shifted in
									// endElement after their content is read.
									if(isEmbed) {
										if(newProp instanceof BasicPropText) {
											BasicPropText t = (BasicPropText)newProp;
											t.fontNum = zenFontReplace[t.fontNum];
											t.hanFontNum = hanFontReplace[t.hanFontNum];
										}
										if(newProp instanceof BasicPropField) {
											BasicPropField t = (BasicPropField)newProp;
											t.fontNum = zenFontReplace[t.fontNum];
											t.hanFontNum = hanFontReplace[t.hanFontNum];
										}
										// チャートとテキストフレームは要素終了時に移動する
										if(!(newProp instanceof BasicPropChart) && !(newProp instanceof BasicPropTextFrame)) {
											newProp.translate(offsetX, offsetY);
										}
									}
								}
								// An embedded Paper or GridSetting is only compared with the base
								// copy and then discarded; newProp becomes null, so the push below
								// records null for it.
								if(isEmbed && (elementCode == BasicProperties.GridSetting || elementCode == BasicProperties.Paper)) {
									if (elementCode == BasicProperties.GridSetting) {
										checkAttributes("GridSetting", atts, newProp, masterGridSetting);
									} else if (elementCode == BasicProperties.Paper) {
										checkAttributes("Paper", atts, newProp, masterPaper);
									}
									newProp = null;
									
								} else {
									// From here every created property gets its sub-property flag
									// and the setup for its kind: chart roots start the chart
									// walk, text frames start text-frame mode, barcodes are
									// remembered, and text without a string gets an empty
									// clustered string.
									newProp.getXmlName();
									newProp.isSubProperty = isSub;
									if (isSub && newProp instanceof BasicPropText) {
										newProp.frmComvertible = false;	 // コンバート不可のフラグ設定
									}	
									//チャートクラス
									if( newProp instanceof BasicChartProperties ){
										// Level 0 of the chart walk is the chart property itself;
										// raising chartDepth to 1 sends all of its nested elements
										// to loadChartObject until endElement brings chartDepth
										// back to 0.
										if (chartObject == null) {
											chartObject = new Object[32];
											chartField = new Field[32];
											chartArrayIdx = new int[32];
										}
										chartObject[0] = newProp;
										chartField[0] = null;
										chartArrayIdx[0] = 0;
										newProp.printDriver = printDriver;
										chartDepth++;
									}
									// Text frames get the handler's Forme options and the form
									// path, and set inForme so that only SubProperties.Box
									// children are read until the frame ends; xmlForme stays set
									// for initForme.
									if( newProp instanceof BasicPropTextFrame ){
										BasicPropTextFrame newTextFrame = (BasicPropTextFrame)newProp;
										//文字個別指定フラグ設定
										newTextFrame.writeEach = fWriteEach;
										//デバッグモード登録
										newTextFrame.debug = debug;
										//テキストフレームの際に受け取るFormファイルのフルパス
										newTextFrame.xmlFileName = this.xmlFileName;
										//フォント幅調整フラグ
										newTextFrame.fFormeFontSizeCompatible = fFormeFontSizeCompatible;
										//テキストフレーム＝フォーメの開始フラグ
										inForme = true;
										xmlForme = true;
									}
									if( newProp instanceof BasicPropBarcode ){
										// Kept so partial barcode option elements can attach to
										// this barcode; endElement clears it when the barcode
										// ends.
										barcode = (BasicPropBarcode)newProp;
									}
									if( newProp instanceof BasicPropText){
										BasicPropText o = (BasicPropText)newProp;
										if(o.strText == null) {
											o.strText = printDriver.getClusteredString("");
										}
									}
								}
								if( newProp instanceof BasicPropPaper ){
									// The Paper's format parameters are loaded into the form as
									// soon as the Paper element starts.
									form.loadFormatParams((BasicPropPaper)newProp);
								}
								// Every property on the stack, that is each enclosing ancestor, is
								// marked as containing search fields.
								if(newProp instanceof BasicPropSearchFields) {
									int j = stack1.size();
									for(int i=0; i<j; i++) {
										AbstractBasicProperties a = (AbstractBasicProperties)(stack1.get(i));
										if(a != null) {
											a.isSearchField = true;
										}
									}
									hasSearchField = true;
								}
							}
							catch( ClassNotFoundException ee ){
							}
							catch( IllegalAccessException ee ){
							}
							catch( InstantiationException ee ){
							}
						// Every element that reaches this branch is pushed, even when no property
						// was built, because endElement's default branch always pops.
						push();
						break;
					}
				}
			break;
		}
	}
	
	
	/**
	 * 埋め込みフォームの属性値をマスタと比較し、異なる場合は警告を出力する
	 *
	 * @param section
	 * @param atts
	 * @param newProp
	 * @param orig
	 */
	private void checkAttributes(String section, Attributes atts, AbstractBasicProperties newProp, AbstractBasicProperties orig) {
		// Compares only when both objects have the same class; each attribute name is looked up as
		// a declared field up the superclass chain, and any differing value is reported at debug
		// level 2 with section, name, embedded value and base value.
		Class origClass = orig.getClass();
		if (origClass.equals(newProp.getClass())) {
			int i = 0, j = atts.getLength();
			for (i=0; i<j; i++){
				String qn = atts.getQName(i);
				Field field = null;
				Class cls = origClass;
				while (field == null && cls != null) {
					try {
						field = cls.getDeclaredField(qn);
					} catch (NoSuchFieldException e) {
						cls = cls.getSuperclass();
					}
				}
				
				if (field != null) {
					try {
						Object m = field.get(orig);
						Object j1 = field.get(newProp);
						if (!m.equals(j1)) {
							debug.debugPrint(2, 1, 0, null, new Object[]{section, qn, j1, m});
						}
					} catch (Exception e) {
					}
				}
				
			}
		}
		
	}

	//要素処理終了時呼び出される
	@Override
	public void endElement( String namespaceURI, String localName, String name )
		throws SAXException{
		// Unknown names get -1, which falls through to the default branch and its pop, matching
		// the push done by startElement.
		Integer e = elements.get(name);
		int	elementCode = -1;
		if (e != null) {
			elementCode = e.intValue();
		}

		// The chart branch sits before the Formula and AttrFormula branches so formula elements
		// inside a chart, which loadChartObject pushed as chart levels, unwind chartDepth instead.
		if (elementCode == BasicProperties.FormData) {
			// フォームデータ終了(FormData)
			depth--;
		}
		else if (chartDepth > 0) {
			// チャートの親要素終了
			depth--;
			// Each nested chart element pushed a level in loadChartObject and the chart root
			// pushed level 0, so chartDepth returns to 0 only at the chart root's own end tag.
			chartDepth--;
			if (chartDepth == 0) {
				pop();
				// pop has already restored the list that encloses the chart, so the finished chart
				// object is appended there and its layer counted.
				props.add( chartObject[0] );
				if (chartObject[0] instanceof AbstractBasicProperties) {
					activateLayer(((AbstractBasicProperties)chartObject[0]).layerNumber, LAYER_HASITEM);
				}
				//埋め込みの時、印刷枚数不足対応
				if(isEmbed) {
					adjustPrintCount();
				}
			}
		}
		else if( elementCode == BasicProperties.Formula ) {
			// 属性式 終了
			depth--;
		}
		else if( elementCode == BasicProperties.AttrFormula ) {
			// 属性式解析 終了
			// 属性式解析フラグを無効にする
			isParsingAttrFormula = false;
			depth--;
		}
		else if( initialsetting && elementCode != BasicProperties.InitialSetting ) {
			//InitialSetting(Chart)終了を読み込むためスキップ
			depth--;
		}
		//以下endElementの状態遷移。順番に注意
		else if( elementCode == BasicProperties.BarcodeElement) {
			//バーコードエレメント終了
			barcodeelement = false;
			depth--;
		}
		else if( barcodeelement ) {
			depth--;
		}
		// フォーメ(テキストフレーム)情報中にサブプロパティ情報を含めない場合
		else if( inForme && elementCode != BasicProperties.TextFrame && elementCode != BasicProperties.SubPropertiesBox) {
			depth--;
		}
		else {
			// Settings elements were never pushed, so their end tags only lower depth.
			switch( elementCode ){
				case BasicProperties.ColorPalette:
					depth--;
					break;
				case BasicProperties.FontSetting:
					depth--;
					break;
				case BasicProperties.LocalVariable:
					depth--;
					break;
				case BasicProperties.LayerInfo:
					depth--;
					break;
				case BasicProperties.PageColorSubForm: /* 罫線－サブフォーム */
				case BasicProperties.PageColorField: /* 罫線－フィールド */
				case BasicProperties.PageColorRecordLine: /* 罫線－レコード */
				case BasicProperties.PageColorRecordPaint: /* 網掛－レコード */
				case BasicProperties.PageColorBarcode: /* 網掛－バーコード */
				case BasicProperties.PageColorBitmap: /* 網掛－ビットマップ */
				case BasicProperties.PageColorText: /* テキスト－テキスト */
				case BasicProperties.PageColorBoxLine: /* 罫線－ボックス */
				case BasicProperties.PageColorBoxPaint: /* 網掛－ボックス */
				case BasicProperties.PageColorLine: /* 罫線－罫線 */
					depth--;
					break;
				case BasicProperties.InitialSetting:
					initialsetting = false;
					depth--;
					break;
				case BasicProperties.PDFLayer:
					depth--;
					break;
				case BasicProperties.EmbeddedForm:
					depth--;
					break;
				default:
					// Restores newProp to the property of the element now ending and props to the
					// list that encloses it.
					pop();
					if (newProp != null) {
						// Runs before initializeOtherItems so a boundary box child already carries
						// the parent's layer, flags and colours.
						setBoundaryBoxAttributes(elementCode);	//プロパティの補正
						//プロパティを設定
						newProp.formInfo = form;
						newProp.initializeOtherItems();
						// && binds tighter than ||, so base-form items always activate their layer
						// while embedded items only count on layers the base form already knows.
						if(!isEmbed || newProp.layerNumber < fActiveLayers.length && fActiveLayers[newProp.layerNumber] > 0) {
							activateLayer(newProp.layerNumber, LAYER_HASITEM);
						}
						// チャートおよびテキストフレームの時
						if(isEmbed) {
							if((newProp instanceof BasicPropChart) || (newProp instanceof BasicPropTextFrame)) {
								newProp.translate(offsetX, offsetY);
							}
							//埋め込みの時、印刷枚数不足対応
							adjustPrintCount();
						}
					}
					// A Composition keeps its children as parts and remembers its starting
					// position in orgX and orgY.
					if (elementCode == BasicProperties.Composition) {
						BasicPropComposition comp = (BasicPropComposition)newProp;
						comp.parts = newProp.subProperties;
						comp.orgX = comp.x;
						comp.orgY = comp.y;
					}
					if (newProp != null) {
						// For example LayerInfo for visible layer 3 raises its count to 1, and the
						// first item on layer 3 raises it to 2 and gets layerOrder 2.
						if (newProp.layerNumber < fLastLayerOrders.length) {
							newProp.layerOrder = fLastLayerOrders[newProp.layerNumber];
						}
						// Guarantees a non-null child list so later recursive walks such as
						// buildRepeats and changeProperties4Cache can descend without checks.
						if (newProp.subProperties == null) {
							newProp.subProperties = new XmlProperties(); 
						}
					}

					// Ending a text frame leaves text-frame mode, and a frame read as common to
					// all pages becomes a per-page item using the form's default copy flags.
					if (elementCode == BasicProperties.TextFrame) {
						inForme = false;
						// 項目情報から読み込まれるテキストフレーム情報は常に固定値
						if (newProp.commonPage) {
							newProp.commonPage = false;
							newProp.pageFlags = form.defaultCopy;
						}
					}else if(!fOverlayBitmapField && elementCode == BasicProperties.Bitmap){
						//overlayビットマップとして登録されたフィールドは通常のフィールドとしてアサインする
						if(((BasicPropBitmap)newProp).bmpKind == 1 && newProp.commonPage){
							newProp.commonPage = false;
							newProp.pageFlags = form.defaultCopy;
						}
					}
					else if (inForme) {
						// SubProperties.Box items inside a text frame are always per-page with the
						// default copy flags.
						newProp.commonPage = false;
						newProp.pageFlags = form.defaultCopy;
					}
					else if (newProp == barcode) {
						barcode = null;
					}

					// props is null only when the enclosing element pushed no property, and then
					// the item is not stored.
					if( props != null ){
						// 埋め込みの時は Paper/GridSetting を出力しない
						if (!isEmbed || elementCode != BasicProperties.GridSetting && elementCode != BasicProperties.Paper) {
							// Embedded items on a layer recorded in awakenLayers switch to the
							// default copy flags before being stored.
							if (isEmbed && newProp != null && awakenLayers.contains(new Integer(newProp.layerNumber))) {
								newProp.pageFlags = form.defaultCopy;
							}
							props.add( newProp );
							if (elementCode == BasicProperties.Paper) {
								//埋め込みフォームとの比較用
								masterPaper = newProp;
							}
							if(elementCode == BasicProperties.GridSetting){
								//埋め込みフォームとの比較用
								masterGridSetting = newProp;
							}
						}
						// Cleared so a stale property can't reach the next start or end tag.
						newProp = null;
					}
					
					depth--;
					break;
			}
		}
	}

	/**
	 * 印刷枚数調整
	 */
	private void adjustPrintCount() {
		int length;
		final int origCount;
		// Pads an embedded per-page item's flags to the base Paper's printCount with false: flags
		// [true,false] with printCount 4 become [true,false,false,false]; longer arrays and common
		// items stay as they are, and the base Paper must already have been read.
		if (!newProp.commonPage) {
			// 印刷枚数調整
			origCount = ((BasicPropPaper)masterPaper).printCount;
			if (newProp.pageFlags == null) {
				newProp.pageFlags = new boolean[origCount];
				for (int b = 0; b < origCount; b++){
					newProp.pageFlags[b] = false;
				}
			} else {
				length = newProp.pageFlags.length;
				if ( length < origCount) {
					boolean[] f = new boolean[origCount];
					System.arraycopy(newProp.pageFlags, 0, f, 0, newProp.pageFlags.length);
					for (int b = length; b < origCount; b++){
						f[b] = false;
					}
					newProp.pageFlags = f;
				}
			}
		}
		
	}

	/**
	 * Grows both layer arrays to n+1 when n is new, for example from length 3 to length 6 for n=5
	 * with slots 3 to 5 at zero, then raises layer n's status and counts one more activation on
	 * it.
	 */
	private void activateLayer(int n, byte nNewStatus)
	{
		// 新しいレイヤーの時、配列サイズを調節する
		if (nMaxLayer < n) {
			nMaxLayer = n;
			byte[] fNewState = new byte[nMaxLayer + 1]; 
			System.arraycopy(fActiveLayers, 0, fNewState, 0, fActiveLayers.length);
			for (int i = fActiveLayers.length; i < nMaxLayer; i++) {
				fNewState[i] = LAYER_INVALID;
			}
			fActiveLayers = fNewState;
			int[] fNewOrder = new int[nMaxLayer + 1];
			System.arraycopy(fLastLayerOrders, 0, fNewOrder, 0, fLastLayerOrders.length);
			for (int i = fLastLayerOrders.length; i < nMaxLayer; i++) {
				fNewOrder[i] = 0;
			}
			fLastLayerOrders = fNewOrder;
		}
		// レイヤーを記録
		if (nNewStatus > fActiveLayers[n]) {
			fActiveLayers[n] = nNewStatus;
		}
		// layerOrderを計算
		fLastLayerOrders[n]++;		
	}

	/**
	 * Walks the tree depth first; each Repeat looks for its target items among the siblings in the
	 * list that holds it, and the walk then goes on into every child list.
	 */
	private void buildRepeats(XmlProperties props2) {
		int i, j;
		AbstractBasicProperties a;
		j = props2.size();
		for (i = 0; i < j; i++){
			a = (AbstractBasicProperties)props2.get(i);
			if (a != null) {
				if (a instanceof BasicPropRepeat) {
					buildRepeatProps((BasicPropRepeat)a, props2);
				}
				if (a.subProperties != null) {
					buildRepeats(a.subProperties);
				}
			}
		}		
	}

	private void buildRepeatProps(BasicPropRepeat a, Vector v) {
		int i, j, l;
		AbstractBasicProperties b;
		l = v.size();
		// For each name in strIncludeComp, a matching item gets a back link to the Repeat and
		// count clones in repeat; boundary boxes of subforms or records and SearchFields are never
		// matched, and items that don't match are searched through their own children.
		for (i = 0; i < a.strIncludeComp.length; i++) {
			// 繰り返し対象項目を検索
			for (j = 0; j < l; j++) {
				b = (AbstractBasicProperties)v.get(j);
				if(b instanceof BasicPropBox) {
					if(((BasicPropBox)b).forSubFormOrRecord) {
						b = null;
					}
				}
				else if (b instanceof BasicPropSearchFields) {
					// 繰り返し機能の対象とならない
					b = null;
				}
				if (b != null) {
					if (b.getXmlName().equals(a.strIncludeComp[i])) {
						b.repeatprop = a;
						b.repeat = new AbstractBasicProperties[a.count];
						for (int k = 0; k < a.count; k++) {
							b.repeat[k] = b.getClone();
						}
						// Non-field items always shift their clones; fields do so only when the
						// form has an attribute formula inside a repeat, a flag beforeBuildRepeats
						// sets first.
						if( !(b instanceof BasicPropField) || 
								( b instanceof BasicPropField && ((FormInfo)form).hasAttrFormulaInRepeat()) ){
							b.adjustRepeatCoordinate();
						}
					}
					else if (b.subProperties != null) {
						buildRepeatProps(a, b.subProperties);
					}
				}
			}
		}
	}

	private void setBoundaryBoxAttributes(int element) {
		BasicPropBox boundaryBox;
		AbstractBasicProperties sub;

		final int	BoundaryBoxNone = 0;	//なにもない
		final int	BoundaryBoxSubform = 2;	//サブフォームの場合
		final int	BoundaryBoxRecord = 1;	//レコードの場合
		final int	BoundaryBoxForm = 3;	//フォームの場合

		int	ParentType = BoundaryBoxNone;

		// Only Record, TextFrame and SubForm parents change boundary boxes; every child of any
		// parent still gets parentProp set.
		switch(element){
			case BasicProperties.Record:
				ParentType = BoundaryBoxRecord;
				break;
			case BasicProperties.TextFrame:
				ParentType = BoundaryBoxForm;
				break;
			case BasicProperties.SubForm:
				ParentType = BoundaryBoxSubform;
				break;
			default:
				break;
		}

		//フォーム
		int i, j;
		j = newProp.subProperties.size();
		for (i = 0; i < j; i++){
			sub = (AbstractBasicProperties)newProp.subProperties.get(i);
			if (sub != null) {
				sub.parentProp = newProp;
				// A child box flagged forSubFormOrRecord takes the parent's page, layer,
				// visibility and colour settings, and the parent type decides the extras: a
				// SubForm or Record copies frmCompatible from the box, a Record also shares its
				// paint colours and stores the box, and a TextFrame box is marked as not
				// convertible.
				if (ParentType > BoundaryBoxNone && sub instanceof BasicPropBox) {
					boundaryBox = (BasicPropBox)sub;
					if ((boundaryBox).forSubFormOrRecord) {
						if( ParentType == BoundaryBoxSubform ) {
							boundaryBox.parentType = BoundaryBoxSubform;
							newProp.frmCompatible = (boundaryBox).frmCompatible;
						}else if( ParentType == BoundaryBoxRecord ) {
							BasicPropRecord	record;
							record = (BasicPropRecord)newProp;
							boundaryBox.parentType = BoundaryBoxRecord;
							boundaryBox.paintColorIndex = newProp.paintColorIndex;
							boundaryBox.paintColorIndexes = newProp.paintColorIndexes;
							record.box = boundaryBox;
							// For example a box with fillingType 1 makes the record filled, while
							// 0 leaves filling unchanged.
							if (boundaryBox.fillingType > 0) {
								record.filling = true;
							}
							newProp.frmCompatible = (boundaryBox).frmCompatible;
						}else if( ParentType == BoundaryBoxForm) {
							boundaryBox.parentType = BoundaryBoxForm;
							boundaryBox.frmComvertible = false;	// フォーム移行先用のプロパティでありコンバート不可のフラグ設定
						}
						boundaryBox.copyReason = 4;
						boundaryBox.commonPage = newProp.commonPage;
						boundaryBox.layerNumber = newProp.layerNumber;
						boundaryBox.visible = newProp.visible;
						boundaryBox.pageFlags = newProp.pageFlags;
						boundaryBox.colorIndex = newProp.colorIndex;
						boundaryBox.colorIndexes = newProp.colorIndexes;
					}
				}
			}
		}
	}

	/**
	 * フォームデータに対し、キャッシュアウトが行われている場合にはキャッシュデータを使用し
	 * そうでない場合には解析を行ったうえでプロパティデータを返却する
	 * 
	 * @param a	読込み対象フォーム
	 * @return フォームデータ
	 * @throws Exception
	 */
	public XmlProperties getCacheData(String a, ReportWriter rw) throws Exception{
		
		// XmlForm.CacheSize defaults to -1 and is handed to the cache manager unchanged on both
		// lookup and store.
		final XmlFormCacheManager manager = XmlFormCacheManager.getInstance();
		
		// キャッシュサイズを取得
        final int cacheSize = rw.global.props.getProperty("XmlForm.CacheSize", -1);
        
		// キャッシュデータが存在するかチェック
		final XmlFormCacheData cache = manager.getCacheData(a, cacheSize);
		// On a miss the form is parsed, and a clone of the result together with the form settings
		// it filled is stored only when the form is frmCompatible.
		if(cache == null) {
			// キャッシュデータが存在しない場合
			
			// Formファイル読み込みを行う
			doParseEx(a, rw);
			
			// フォーム互換の場合にcacheoutを行う
			if(form.frmCompatible) {
				XmlFormCacheData c = new XmlFormCacheData();
				c.props = props;
				c.barElmInfo = form.BarElmInfo;
				c.zenFontNum = form.zenFontNum;
				c.zenFontNames = form.zenFontNames;
				c.hanFontNum = form.hanFontNum;
				c.hanFontNames = form.hanFontNames;
				c.fProhibitLayers = printDriver.fProhibitLayers;
				c.colorPalette = form.colorPalette;
				c.PaletteRGBs = form.PaletteRGBs;
				c.pageColors = form.pageColors;
				c.fActiveLayers = fActiveLayers;
				c.defaultCopy = form.defaultCopy;
				c.repeatItems = form.repeatItems;
				
				c.globalList = form.getGlobalAttribute().values();

				manager.setCacheData(a, (XmlFormCacheData)c.clone(), cacheSize);
			}
		} else {
			// キャッシュデータが存在する場合
			
			// Formファイルに依存する変数を再設定する
			this.rw = rw;
			// A hit skips parsing, so the driver references that doParseEx would have set are
			// taken from the report writer here before the cached copy is applied.
			printDriver = rw.getPrintDriver();
			fProps = printDriver.getDriverProperties();
			
			// キャッシュデータからデータをコピーしてくる
			XmlFormCacheData c = (XmlFormCacheData)cache.clone();
			
			props = c.props;
			form.BarElmInfo = c.barElmInfo;
			form.zenFontNum = c.zenFontNum;
			form.zenFontNames = c.zenFontNames;
			form.hanFontNum = c.hanFontNum;
			form.hanFontNames = c.hanFontNames;
			printDriver.fProhibitLayers = c.fProhibitLayers;
			form.colorPalette = c.colorPalette;
			form.PaletteRGBs = c.PaletteRGBs;
			form.pageColors = c.pageColors;
			fActiveLayers = c.fActiveLayers;
			form.defaultCopy = c.defaultCopy;
			form.repeatItems = c.repeatItems;	
			
			// Cached global variables are put back one by one so they are registered on this form.
			Iterator it = c.globalList.iterator();
			while(it.hasNext()) {
				XmlFormInfo.Variable o = (XmlFormInfo.Variable) it.next(); 
				form.setGlobalAttribute(o);	
			}
			
			// フォントペアに対しキャッシュで記録されている漢字フォントを
			// 全角フォントペアに影響のないものに変更する (Courier New/MS Gothic 対応)
			int hanFontNum = fProps.getProperty("Courier", 1);

			// キャッシュデータ中のプロパティに対しフォーム情報の再設定とフォント番号の調整を行う
			changeProperties4Cache(props, hanFontNum);
			
			// 繰り返しプロパティの再構築をする
			buildRepeats(props);
			
			// プロパティ中の繰り返し対象項目を個別処理対象とする
			int i, j;
			// Repeat clones and uncommonized items are rebuilt on the cached copy just as after a
			// fresh parse; the half-width font number comes from the driver's Courier property,
			// default 1, and is applied by changeProperties4Cache.
			j = form.repeatItems.size();
			for (i = 0; i < j; i++){
				uncommonizeItem((String)form.repeatItems.get(i));
			}
			
		}
		
		return props;
	
	}
	
	/**
	 * Re-points every cached item, at each depth, at this handler's form and adjusts half-width
	 * font numbers of fields and texts.
	 */
	private void changeProperties4Cache(XmlProperties props, int hanFontNum) {
		Object o;
		BasicPropField f;
		BasicPropText t;
		AbstractBasicProperties abp;
		for (Iterator it=props.iterator(); it.hasNext(); ){
			if ((o = it.next()) != null) {
				abp = (AbstractBasicProperties)o;
				abp.setFormInfo(form);
				if (o instanceof BasicPropField) {
					f = (BasicPropField)o;
					f.adjustHanFontNum(hanFontNum);
				} else if(o instanceof BasicPropText) {
					t = (BasicPropText)o;
					t.adjustHanFontNum(hanFontNum);
				}
				changeProperties4Cache(abp.subProperties, hanFontNum);
			}
		}
	}
	
	/**
	 * フォームデータに対し読み込みを行いそのプロパティデータを返却する
	 * @param a	読込み対象フォーム
	 * @return フォームデータ
	 * @throws Exception
	 */
	public XmlProperties doParse(String a, ReportWriter rw) throws Exception{
		// マルチスレッド対応時にfReadLockはtrueとなる
		isEmbed = false;
		// With the ReadLock option on, parses from all handler instances run one at a time on the
		// static lock; isEmbed is reset first so doParseEx takes the base-form path.
		if (fReadLock) {
			synchronized( lockSAX ) {
				doParseEx(a, rw);
			}
		}else{
			doParseEx(a, rw);
		}
		return props;
	}

	/**
	 * Base and embedded parses share this method: a base parse picks up the driver objects, and
	 * each embedded parse gets a fresh set of awakened layers.
	 */
	private void doParseEx(String a, ReportWriter rw) throws Exception{
		SAXParser	saxparser;
		this.rw = rw;
		if (!isEmbed) {
			this.printDriver			= rw.getPrintDriver();
			this.fProps					= printDriver.getDriverProperties();
			this.pdfLayerManager = printDriver.getPDFLayerManager();
			this.xmlForme				= false;
		} else {
			this.awakenLayers = new HashSet<Integer>();
		}

		this.xmlFileName = a;

		FileLocator locator = null;
		InputStream is;
		// ワークファイル対応
		if(this.xmlFileName.indexOf("FFWork") > -1) {
			// Names containing "FFWork" read the print driver's input stream once into the report
			// writer's buffer, and later parses reuse those bytes.
			if(rw.bFFData == null) {
				BufferedInputStream bis = new BufferedInputStream(printDriver.getFFInputStream());
				rw.bFFData = new byte[bis.available()];
				bis.read(rw.bFFData);
			}
			is = new BufferedInputStream(new ByteArrayInputStream(rw.bFFData));
		} else {
			locator = new FileLocator(this.xmlFileName);
			is = new BufferedInputStream(locator.getInputStream());
		}
		// The flowchart check consumes the stream, so it is opened again (the work-file stream is
		// reset first); a form with a flowchart is converted to a DOM document and serialized to
		// UTF-8 bytes that replace the input.
		if(!this.fSkipFlowChartConvert){
			// フローチャート変換チェック
			boolean isFia = (new CheckXML()).isIncludeFlowChart(is);
			// 再度ストリーム取得
			// ワークファイル対応
			if(this.xmlFileName.indexOf("FFWork") > -1) {
				printDriver.getFFInputStream().reset();
				is = new BufferedInputStream(printDriver.getFFInputStream());
			} else {
				is = new BufferedInputStream(locator.getInputStream());
			}

			// フローチャートが含まれている場合
			if (isFia) {
			 	// フォーマット情報取得
			 	FlowchartConverter fcConverter = new FlowchartConverter();
				org.w3c.dom.Document doc= fcConverter.convert(is);
				 
				// transform処理(変換後バイナリストリームを生成)
				javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
				java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
				java.io.OutputStreamWriter sw;
				sw = new java.io.OutputStreamWriter(b,"UTF-8");

				transformer.transform(
				  	new javax.xml.transform.dom.DOMSource(doc),
				  	new javax.xml.transform.stream.StreamResult(sw)
				);

				java.io.InputStream convertedStream = new java.io.ByteArrayInputStream(b.toByteArray());

				// InputStreamを変換後データに置き換え
				is = convertedStream;
			}
		}
		
		try {
			// depth starts at 0 for each file, and the stream is closed whether or not parsing
			// fails.
			depth = 0;
			saxparser = newSAXParser();
			saxparser.parse(is, this);
		} finally {
			is.close();
		}
		
		// Embedded forms are parsed only after the whole base form; size() is read on each pass,
		// so forms registered while parsing an embedded form are appended and processed in the
		// same loop.
		if (!isEmbed) {
			if (null != embeddedForms) {
				isEmbed = true;
				for(int i=0; i<embeddedForms.size(); i++) {
					EmbedFormInfo ef = embeddedForms.get(i);
					String newName = ef.name;
					offsetX = ef.offsetX;
					offsetY = ef.offsetY;
					int sType[] = new int[1];
					// The search path resolves the name against xmlFileName, the most recently
					// parsed file, and sType tells which debug message reports the resolved path;
					// a path that can't be canonicalized is used as returned.
					String fullName = path.getSearchPath(newName, xmlFileName, sType);
					try {
						File f = new File(fullName);
						fullName = f.getCanonicalPath();
						if (sType[0] >= 2) {
							if (debug.mode(2)) {
								debug.debugPrint(16, 2, 0, null, new Object[]{newName, fullName});
							}
						} else if (sType[0] >= 0 && debug.mode(2)) {
							debug.debugPrint(17, 2, 0, null, new Object[]{newName, fullName});
						}
					} catch (IOException e) { } // 正規化に失敗
					// An empty or null resolved name skips that form without error.
					if(fullName != null && !"".equals(fullName)) {
						doParseEx(fullName, rw);
					}
				}
			}
			// beforeBuildRepeats must run first because it sets the repeat attribute-formula flag
			// that buildRepeatProps reads when shifting field clones.
			beforeBuildRepeats(props);
			buildRepeats(props);
			
			int i, j;
			// Each repeated item name is made per-page in the top-level list.
			j = form.repeatItems.size();
			for (i = 0; i < j; i++){
				uncommonizeItem((String)form.repeatItems.get(i));
			}
		}
		
		
	}

	public static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory	saxfactory;
		SAXParser			saxparser;

		// The parser is namespace aware, may accept Java encoding names, and does not load
		// external entities; a factory that rejects a feature still builds a parser because those
		// failures are ignored.
		saxfactory	= SAXParserFactory.newInstance( );
		try {
			saxfactory.setNamespaceAware(true);
			saxfactory.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
		} catch (Exception e) {}
		// 外部エンティティを読み込まない
		try {
			saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {}
		saxparser	= saxfactory.newSAXParser( );
		return saxparser;
	}

	/**
	 * フォーメオブジェクトへ初期化パラメータ渡す
	 * @param globalVariable 解析結果を格納するオブジェクト
	 */
	public void initForme(GlobalVariable globalVariable) throws Exception{
		// Nothing happens unless the parse read a text frame; the Forme object is created once,
		// and only when the product check passes, otherwise the return code becomes -9 unless an
		// earlier code is already set.
		if(true == xmlForme) {
			//フォームのオブジェクトが生成されていなければモジュールのコンストラクタへ渡す
			if(null == formeAccess){
				//製品構成のチェック
				if (true == ProductInfo.checkConsistency(4)) {
					formeAccess= new FormeAccess( form, globalVariable, printDriver );
					printDriver.setFormeRequestInterface(formeAccess);
				} else {
					if (globalVariable.GlobalReturnCode == 0) {
						globalVariable.GlobalReturnCode = -9;
					}
				}
			}
			//フォーメライブラリチェック
			if ( null != formeAccess) {
				try {
					FileProperties props = globalVariable.props;
					// AbortOnError defaults to "-1", which casts to a nonzero byte, so by default
					// bit 8 is set; with the other defaults (alternative font on, logical font and
					// debug off) the option word passed to initForme is 1|8 = 9, and RequestParse
					// adds the sign bit.
					byte abortOnError = 0;
					final String ABORTONERROR = "AbortOnError";
					try {
						abortOnError = (byte)Integer.parseInt(
								props.getProperty( "Forme", ABORTONERROR, "-1" ));
					} catch (NumberFormatException e) {
					}
					// オートシュリンク採用可否
					boolean autoShrink = (0 < Integer.parseInt(
							props.getProperty( "Forme", "AutoShrink", "0,1,0.5" ).split(",")[0]));
					int borderLevel = 0;
					double shrinkPoint = Double.NaN;
					double amountPoint = Double.NaN;
					// AutoShrink is "enabled,shrink,amount", default "0,1,0.5"; for example
					// "1,0.8,0.2" turns it on with shrinkPoint 0.8 and amountPoint 0.2 and sets
					// adjustWidespread to -128 on every frame.
					if (autoShrink) {
						String[] sa = props.getProperty( "Forme", "AutoShrink", "0,1,0.5" ).split(",");
						shrinkPoint = Double.parseDouble(sa[1]);
						amountPoint = Double.parseDouble(sa[2]);
					}
					//
					List listFrmProp = salvageTextFrameProperties(this.props, new LinkedList());
					// Every text frame found at top level or inside a subform, record or form copy
					// gets the abort and shrink settings before the Forme library is initialized.
					do {
						BasicPropTextFrame frmProp = (BasicPropTextFrame)listFrmProp.remove(0);
						frmProp.abortOnError = abortOnError;
						if (autoShrink) {
							frmProp.adjustWidespread = -128;
							frmProp.shrinkPoint = shrinkPoint;
							frmProp.amountPoint = amountPoint;
						}
					} while (0 < listFrmProp.size());
					//
					formeAccess.initForme( fFontPath,
										   fTabCodeTo,
										   (fUseAlternativeFont ? 1 : 0)	
										 | (fLogicalFont ? 2 : 0)
										 | (fFormeAccessDebug? 4 : 0)
										 | (0 != abortOnError ? 8 : 0)
										 | (fRequestParse ? Integer.MIN_VALUE : 0),
										 fFormeLineBreakBehavior,
										 fFormeTextAutoSpaceBasisVer
									  );
				} catch (Exception e) {
					debug.debugPrint(e, 1);
					throw e; // 例外を再スローする
				}
			}
		}
	}

	/**
	 * プロパティ中にフォームが内部的に扱うプロパティが存在するか否かを調べ、存在する場合にはその内容をリストとして返す。
	 * このメソッドは再帰呼び出しされる。
	 *
	 * @param props プロパティ
	 * @param listFrmProp 内部的に扱うプロパティを格納するリスト
	 * @return 内部的に扱うプロパティを格納したリスト
	 */
	private List salvageTextFrameProperties(XmlProperties props, List listFrmProp) {
		// Text frames are collected without looking inside them, and only SubForm, Record and
		// FormCopy children are searched further.
		for (Object obj : props.toArray()) {
			if (true == obj instanceof BasicPropTextFrame) {
				listFrmProp.add((BasicPropTextFrame)obj);
			} else if (true == obj instanceof BasicPropSubForm
								|| true == obj instanceof BasicPropRecord
								|| true == obj instanceof BasicPropFormCopy) {
				salvageTextFrameProperties(((AbstractBasicProperties)obj).subProperties, listFrmProp);
			}
		}
		//
		return listFrmProp;
	}

	/**
	 * Looks only at the top-level list; each common item whose name field equals the given name
	 * becomes per-page with the default copy flags.
	 */
	protected void uncommonizeItem(String a) {
		int i, j;
		AbstractBasicProperties p;
		j = props.size();
		for (i = 0; i < j; i++){
			p = (AbstractBasicProperties)props.get(i);
			if (p != null && p.commonPage) {
				String x = p.getNameFieldValue();
				if (x != null && x.equals(a)) {
					p.commonPage = false;
					p.pageFlags = form.defaultCopy;
				}
			}
		}
	}

	public boolean[] getLayerActiveList() {
		// With 40 layers the result has 40 entries; with 60 layers and the last LAYER_HASITEM at
		// 55 it has 56, and if no layer from 51 up has items it has 51; an entry is true only for
		// LAYER_HASITEM.
		int n = 51;
		if (fActiveLayers.length > n) {
			for (int i = n; i < fActiveLayers.length; i++) {
				if (fActiveLayers[i] == 2) {
					n = i + 1;
				}
			}
		} else {
			n = fActiveLayers.length;
		}
		boolean[] r = new boolean[n];
		for (int i = 0; i < n; i++) {
			r[i] = fActiveLayers[i] == 2;
		}
		return r;
	}

	/**
	 * 埋め込みFormを登録する。読込自体は行わない。
	 * 
	 * @param atts
	 */
	public void registerEmbeddedForm(Attributes atts){
		// The list and the parent map are created together on the first registration and persist
		// through the whole parse, nested embeds included.
		if(embeddedForms == null) {
			embeddedForms = new ArrayList<EmbedFormInfo>();
			embedMap = new HashMap<String, String>();
		}
		int i = 0, j = atts.getLength();
		try {
			EmbedFormInfo ef = new EmbedFormInfo();
			boolean f = false;
			// 1,同一フォーム２重のエラーチェック
			// 2,相対フォーム名を絶対パスに変換
			for(; i<j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);

				String k = new File(v).getCanonicalPath();


				if("strFileName".equalsIgnoreCase(qn)) {
					String lastk = embedMap.get(new File(xmlFileName).getCanonicalPath());
					String relk = new File(xmlFileName).getCanonicalPath();
					// Walks from the current form up through the forms that embedded it; if A
					// embeds B (map B to A) and B then embeds A, the walk reaches A, the embedded
					// file matches it, and the form is refused as self-embedding.
					while(lastk != null && !k.equals(relk)) {
						relk = lastk;
						lastk = embedMap.get(relk);
					}
					// 2重のエラー情報
					if(!k.equals(relk)) {
						ef.name = v;
						f = true;
						embedMap.put(k, new File(xmlFileName).getCanonicalPath());
					}else{
						// 自フォームを埋め込んでいるフォーム
						debugPrint("Form[{0}] recursively embeds itself.", new Object[]{v});
						embedError = true;
					}
				}
				else if("offsetX".equalsIgnoreCase(qn)) {
					// Offsets add the current form's own offset, so a form at 10 inside a form at
					// 5 lands at 15.
					ef.offsetX = this.offsetX + Double.parseDouble(v);
				}
				else if("offsetY".equalsIgnoreCase(qn)) {
					ef.offsetY = this.offsetY + Double.parseDouble(v);
				}
			}
			// A form is registered only when a file name passed the recursion check; any
			// exception, such as an unparsable offset, is logged and the form is not registered.
			if (f) {
				embeddedForms.add(ef);
			}
		} catch(Exception e) {
			debug.debugPrint(e, 2);
		}
	}

	public boolean hasEmbedError() {
		return embedError;
	}

	public void loadColorPalette(FormInfo form, Attributes atts) {
		int i = 0, j = atts.getLength();
		int n;

		// The base form sizes the palette by its attribute count and stores each entry; an
		// embedded form only compares its colours with the base entries and reports differences.
		if(!isEmbed) {
			form.colorPalette = new String[j];
			form.PaletteRGBs = new PaletteColorRGB[j];
		}
		try{
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				// The palette index is the attribute name after its first character, and each
				// value is "r,g,b" cast to byte, so 200 is stored as -56.
				n = Integer.parseInt(qn.substring(1));
				
				String[] ss = v.split(",");
				try{
					if(!isEmbed) {
						form.colorPalette[n] = v;
						form.PaletteRGBs[n] = new PaletteColorRGB();
						form.PaletteRGBs[n].nRed		= (byte)Integer.parseInt(ss[0]);
						form.PaletteRGBs[n].nGreen	= (byte)Integer.parseInt(ss[1]);
						form.PaletteRGBs[n].nBlue		= (byte)Integer.parseInt(ss[2]);
					} else {
						PaletteColorRGB	r;
						r = form.PaletteRGBs[n];
						boolean	f = r != null;
						if(f) {
							f = r.nRed == (byte)Integer.parseInt(ss[0]);
						}
						if(f) {
							f = r.nGreen == (byte)Integer.parseInt(ss[1]);
						}
						if(f) {
							f = r.nBlue		== (byte)Integer.parseInt(ss[2]);
						}
						if(!f){
							try {
								debug.debugPrint(
								2,
								1,
								0,
								null,
								new Object[]{"ColorPalette", qn, v, form.colorPalette[n]}
								);
							} catch(Exception ee) {
								debug.debugPrint(
								2,
								1,
								0,
								null,
								new Object[]{"ColorPalette", qn, v, null}
								);
							}
						}
					}
				}catch(Exception e){
					//データが欠けている場合仕方がないので黒にしておく
					if (form.PaletteRGBs[n] == null) {
						// A missing or unparsable channel leaves the entry black when the base had
						// none, so later lookups never meet a null slot.
						form.PaletteRGBs[n] = new PaletteColorRGB();
						form.PaletteRGBs[n].nRed		= 0;
						form.PaletteRGBs[n].nGreen		= 0;
						form.PaletteRGBs[n].nBlue		= 0;
					}
				}
			}
		} catch (Exception e){
			debug.debugPrint(e, 2);
		}
	}

	public void loadPageColor(int elementID, FormInfo f, Attributes atts) {
		if (f instanceof XmlFormInfo) {
			XmlFormInfo form = (XmlFormInfo)f;
			
			int i = 0, j = atts.getLength();
			int n;
			int[] v = new int[30];
			try{
				for(; i < j; i++) {
					String qn = atts.getQName(i);
					String vv = atts.getValue(i);
					// The index is the attribute name after its first character, and the integer
					// value is cast to byte into the existing pageColors entry; any failure prints
					// the stack trace and stops the remaining attributes.
					n = Integer.parseInt(qn.substring(1));
					int c = Integer.parseInt(vv);
					v[n] = c;
					// The element code picks which page-colour field is written, or for embedded
					// forms compared with the base and reported when different.
					switch(elementID) {
						case BasicProperties.PageColorSubForm: {
							if(!isEmbed) {
								form.pageColors[n].nSubLine	= (byte)c;
							} else {
								if(form.pageColors[n].nSubLine != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorSubForm",
											qn, vv, new Byte(form.pageColors[n].nSubLine)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorField: {
							if(!isEmbed) {
								form.pageColors[n].nField = (byte)c;
							} else {
								if(form.pageColors[n].nField != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorField",
											qn, vv, new Byte(form.pageColors[n].nField)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorRecordLine: {
							if(!isEmbed) {
								form.pageColors[n].nRecordLine = (byte)c;
							} else {
								if(form.pageColors[n].nRecordLine != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorRecordLine",
											qn, vv, new Byte(form.pageColors[n].nRecordLine)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorRecordPaint: {
							if(!isEmbed) {
								form.pageColors[n].nRecord = (byte)c;
							} else {
								if(form.pageColors[n].nRecord != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorRecordPaint",
											qn, vv, new Byte(form.pageColors[n].nRecord)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorBarcode: {
							if(!isEmbed) {
								form.pageColors[n].nBarcode = (byte)c;
							} else {
								if(form.pageColors[n].nBarcode != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorBarcode",
											qn, vv, new Byte(form.pageColors[n].nBarcode)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorBitmap: {
							if(!isEmbed) {
								form.pageColors[n].nBitmap = (byte)c;
							} else {
								if(form.pageColors[n].nBitmap != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorBitmap",
											qn, vv, new Byte(form.pageColors[n].nBitmap)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorText: {
							if(!isEmbed) {
								form.pageColors[n].nText = (byte)c;
							} else {
								if(form.pageColors[n].nText != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorText",
											qn, vv, new Byte(form.pageColors[n].nText)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorBoxLine: {
							if(!isEmbed) {
								form.pageColors[n].nBoxLine = (byte)c;
							} else {
								if(form.pageColors[n].nBoxLine != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorBoxLine",
											qn, vv, new Byte(form.pageColors[n].nBoxLine)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorBoxPaint: {
							if(!isEmbed) {
								form.pageColors[n].nBox = (byte)c;
							} else {
								if(form.pageColors[n].nBox != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorBoxPaint",
											qn, vv, new Byte(form.pageColors[n].nBox)}
									);
								}
							}
						}
						break;
						case BasicProperties.PageColorLine: {
							if(!isEmbed) {
								form.pageColors[n].nLine = (byte)c;
							} else {
								if(form.pageColors[n].nLine != (byte)c) {
									debug.debugPrint(
									2,
									1,
									0,
									null,
									new Object[]{"PageColorLine",
											qn, vv, new Byte(form.pageColors[n].nLine)}
									);
								}
							}
						}
						break;
						default : {
							break;
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void loadBarcodeElement(int elementID, FormInfo f, Attributes atts) {
		Object bar = null;
		String BarType = "";	//デバッグメッセージ用
		// Barcode settings are created on first use and shared by the form; each attribute X is
		// written as an Integer to the public field nX of the selected barcode type, or compared
		// with it in an embedded form.
		if (f.BarElmInfo == null) {
			f.BarElmInfo = new BarElement();
		}
		int i = 0, j = atts.getLength();
		try{
			switch(elementID) {
				case BasicProperties.Code128:
					bar = f.BarElmInfo.Code128;
					BarType = "Code128";
					break;
				case BasicProperties.Code39:
					bar = f.BarElmInfo.Code39;
					BarType = "Code39";
					break;
				case BasicProperties.NW7:
					bar = f.BarElmInfo.CodeNW7;
					BarType = "NW7";
					break;
				case BasicProperties.ITF:
					bar = f.BarElmInfo.CodeITF;
					BarType = "ITF";
					break;
				case BasicProperties.JAN:
					bar = f.BarElmInfo.CodeJAN;
					BarType = "JAN";
					break;
			}
			Class cls = bar.getClass();
			for(i = 0; i < j; i++){
				Field fi;
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				fi = cls.getField("n" + qn);
				if(!isEmbed) {
					fi.set(bar, Integer.valueOf(v));
				} else {
					Integer q = (Integer)fi.get(bar);
					if(q != null && !q.equals(Integer.valueOf(v))) {
						debug.debugPrint(
						2,
						1,
						0,
						null,
						new Object[]{"BarcodeElement " + BarType, qn, v, q}
						);
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private static final boolean isPartialBarcodeElement(int elementCode) {
		// Depends on the codes from Code128Element to JANElement being consecutive in
		// BasicProperties.
		return BasicProperties.Code128Element <= elementCode && elementCode <= BasicProperties.JANElement;
	}
	
	private void loadPartialBarcodeElement(int elementCode,FormInfo form,Attributes atts) {
		Class cls = null;
		int i = 0, j = atts.getLength();
		try{
			// Code39 and NW7 share one option class; each element replaces the current barcode's
			// option object, and attribute names without a matching nX field are skipped.
			switch(elementCode) {
				case BasicProperties.Code128Element:
					cls = BarElm128.class;
					break;
				case BasicProperties.Code39Element:
					cls = BarElm39NW7.class;
					break;
				case BasicProperties.NW7Element:
					cls = BarElm39NW7.class;
					break;
				case BasicProperties.ITFElement:
					cls = BarElmITF.class;
					break;
				case BasicProperties.JANElement:
					cls = BarElmJAN.class;
					break;
			}
			
			if(cls != null) {
				barcode.barElment = (BarElmOption)cls.newInstance();
				for(i = 0; i < j; i++){
					Field fi;
					String qn = atts.getQName(i);
					String v = atts.getValue(i);
					try {
						fi = cls.getField("n" + qn);
						fi.set(barcode.barElment, Integer.valueOf(v));
					} catch(NoSuchFieldException e) {
						// invalid attribute
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void loadFontSetting(FormInfo form, Attributes atts) {
		if(!isEmbed) {
			loadFontSettingBase(form, atts);
		} else {
			loadFontSettingEmbed(form, atts);
		}
	}
	
	private void loadFontSettingBase(FormInfo form, Attributes atts){
		int i = 0, j = atts.getLength();
		try{
			// Counts are read in a first pass so the name arrays exist before the second pass
			// fills them; NameN and HanNameN are 1-based, so Name1 goes to index 0.
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				if(qn.equals("count")) {
					form.zenFontNum = Integer.parseInt(v);
					form.zenFontNames = new String[form.zenFontNum];
				}else if(qn.equals("hanCount")) {
					form.hanFontNum = Integer.parseInt(v);
					form.hanFontNames = new String[form.hanFontNum];
				}
			}
			i=0;
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				if(qn.startsWith("Name")) {
					int n = Integer.parseInt(qn.substring(4));
					form.zenFontNames[n - 1] = v;
				}
				else if(qn.startsWith("HanName")) {
					int n = Integer.parseInt(qn.substring(7));
					form.hanFontNames[n - 1] = v;
				}
			}
		} catch(Exception e) {}
		// Clears the replacement tables so a following base parse does not reuse mappings from an
		// earlier embedded form.
		zenFontReplace = null;
		hanFontReplace = null;
	}

	private void loadFontSettingEmbed(FormInfo form, Attributes atts){
		int i;
		try{
			i = 0;
			int j = atts.getLength();
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				// Tables start at 0 for every font, so an embedded font with no match falls back
				// to the base form's first font.
				if(qn.equals("count")) {
					int n = Integer.parseInt(v);
					zenFontReplace = new int[n];
					for(int k=0; k<n; k++) {
						zenFontReplace[k] = 0;
					}
				}
				else if(qn.equals("hanCount")) {
					int n = Integer.parseInt(v);
					hanFontReplace = new int[n];
					for(int k=0; k<n; k++) {
						hanFontReplace[k] = 0;
					}
				}
			}
			i = 0;
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				if(v == null)continue;
				// For example if embedded Name3 equals base font name index 1, zenFontReplace[2]
				// becomes 1.
				if(qn.startsWith("Name")) {
					int n = Integer.parseInt(qn.substring(4));
					boolean f = false;
					for(int k=0; k<form.zenFontNames.length && !f; k++) {
						if(v.equals(form.zenFontNames[k])) {
							zenFontReplace[n - 1] = k;
							f = true;
						}
					}
					if(f == false) {
						debugPrint("Font[{0}] not found in base form. Replaced as [{1}]"
							, new Object[]{v, form.zenFontNames[0]});
					}
				}
				else if(qn.startsWith("HanName")) {
					int n = Integer.parseInt(qn.substring(7));
					boolean f = false;
					for(int k=0; k<form.hanFontNames.length && !f; k++) {
						if(v.equals(form.hanFontNames[k])) {
							hanFontReplace[n - 1] = k;
							f = true;
						}
					}
					if(f == false) {
						debugPrint("Font[{0}] not found in base form. Replaced as [{1}]"
							, new Object[]{v, form.hanFontNames[0]});
					}
				}
			}
		} catch(Exception e) {
			debug.debugPrint(e, 2);
		}
	}

	public void loadLocalVariable(Attributes atts) {
		String name = null, data = "";
		boolean init = true;
		int i = 0, j = atts.getLength();
		try{
			for(; i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i);
				if("init".equalsIgnoreCase(qn)) {
					init = Boolean.valueOf(v).booleanValue();
				}
				else if("name".equalsIgnoreCase(qn)) {
					name = v;
				}
				else if("data".equalsIgnoreCase(qn)) {
					data = v;
				}
			}
			// init defaults to true and data to ""; the negated init flag is passed on, and any
			// exception is ignored.
			form.setGlobalAttribute(name, data, !init);
		} catch(Exception e) {
			//例外は無視する
		}
	}

	public void loadLayerInfo(Attributes atts) {
		// layerNumber stays set after this element and is read by the following PDFLayer element;
		// it is -1 when no Number attribute is present.
		layerNumber = -1;
		boolean v = true;
		int i = 0, j = atts.getLength();
		for(; i < j; i++) {
			String qn = atts.getQName(i);
			String qv = atts.getValue(i);
			if("Number".equals(qn)) {
				layerNumber = Integer.parseInt(qv);
			}
			else if("Visible".equals(qn)) {
				v = Boolean.valueOf(qv).booleanValue();
			}
		}
		// An embedded form changes no layer state; it reports layers the base form has no record
		// of, and reports visibility that differs from the base's prohibition state.
		if(isEmbed) {
			if(layerNumber >= 0) {
				boolean f = !rw.isProhibitedLayer(layerNumber);
				if(fActiveLayers.length <= layerNumber || fActiveLayers[layerNumber] == LAYER_INVALID) {
					//レイヤーのアイテム（オブジェクト）が存在しないとき
					debug.debugPrint(
					3,
					1,
					0,
					null,
					new Object[]{"LayerInfo Number=" + layerNumber}
					);
				} else {
					if(v != f) {
						debug.debugPrint(
						2,
						1,
						0,
						null,
						new Object[]{"LayerInfo Number=" + layerNumber, "Visible", Boolean.toString(v), Boolean.toString(f)}
						);
						if(f) {
							// レイヤが表示される場合
							awakenLayers.add(new Integer(layerNumber));
						}
					}
				}
			}
		} else {
			// In the base form an invisible layer is prohibited as "off" and a visible one is
			// activated as LAYER_EXISTS.
			if(layerNumber >= 0) {
				if(!v){
					rw.prohibitLayer(layerNumber, "off");
				}else{
					activateLayer(layerNumber, LAYER_EXISTS);
				}
			}
		}
	}

	public void loadPDFLayer(Attributes atts) {
		// Uses the layer number left by the latest LayerInfo, so LayerInfo must precede PDFLayer;
		// the base form fills a new PDF layer, while an embedded form compares each attribute with
		// the base layer.
		if(!isEmbed) {
			pdfLayerManager.setNewLayer(layerNumber);
		}
		boolean n = false;
		int i = 0, j = atts.getLength();
		for(; !n && i < j; i++) {
			String qn = atts.getQName(i);
			String qv = atts.getValue(i);
			if("name".equals(qn)) {
				if(isEmbed) {
					String nm = pdfLayerManager.getLayerName(layerNumber);
					if(nm == null) {
						n = true;
					} else {
						if(!nm.equals(qv)) {
							debug.debugPrint(
							2,
							1,
							0,
							null,
							new Object[]{"PDFLayer", "name", qv, nm}
							);
						}
					}
				} else {
					pdfLayerManager.setLayerName(qv);
				}
			}
			else if("visible".equals(qn)) {
				if(isEmbed) {
					String nm = pdfLayerManager.getLayerName(layerNumber);
					boolean f = pdfLayerManager.isLayerToShow(layerNumber);
					if(nm == null) {
						n = true;
					} else {
						if(f != Boolean.parseBoolean(qv)) {
							debug.debugPrint(
							2,
							1,
							0,
							null,
							new Object[]{"PDFLayer", "visible", qv, new Boolean(f)}
							);
						}
					}
				} else {
					pdfLayerManager.setVisible(qv.equalsIgnoreCase("true"));
				}
			}
			else if("locked".equals(qn)) {
				if(isEmbed) {
					String nm = pdfLayerManager.getLayerName(layerNumber);
					boolean f = pdfLayerManager.isLayerToLock(layerNumber);
					if(nm == null) {
						n = true;
					}
					if(f != Boolean.parseBoolean(qv)) {
						debug.debugPrint(
						2,
						1,
						0,
						null,
						new Object[]{"PDFLayer", "locked", qv, new Boolean(f)}
						);
						continue;
					}
				} else {
					pdfLayerManager.setLocked(qv.equalsIgnoreCase("true"));
				}
			}
			else if("printMode".equals(qn)) {
				if(isEmbed) {
					String nm = pdfLayerManager.getLayerName(layerNumber);
					int f = pdfLayerManager.getLayerPrintMode(layerNumber);
					if(nm == null) {
						n = true;
					}
					if(nm != null && f != Integer.parseInt(qv)) {
						debug.debugPrint(
						2,
						1,
						0,
						null,
						new Object[]{"PDFLayer", "printMode", qv, new Integer(f)}
						);
					}
				} else {
					pdfLayerManager.setPrintMode(Integer.parseInt(qv));
				}
			}
			// Once a layer is found missing from the PDF layer manager the message is printed and
			// the loop ends.
			if(n) {
				debug.debugPrint(
				3,
				1,
				0,
				null,
				new Object[]{"PDFLayer Number=" + layerNumber}
				);
			}
		}
	}

	public void loadChartObject(String local, Attributes atts, int elementId) {
		// Builds the child of the object at level chartDepth-1 from one element, stores it there
		// and opens a new level for it, so endElement's chartDepth decrement matches each call.
		Object parentObj = this.chartObject[this.chartDepth - 1];
		int idx = this.chartArrayIdx[this.chartDepth - 1], idx1;
		Object childObj = null;
		Class childObjClass = null;
		if (parentObj != null) {
			Class cls = parentObj.getClass();
			try {
				Field field;
				// AttrFormula opens the chart's formula list, or on a nested object the field
				// named by converting the element name; Formula adds its statement to the open
				// list or AttrFormula object.
				if(elementId == BasicProperties.AttrFormula) {
					if(parentObj instanceof BasicPropChart) {
						BasicPropChart parent = (BasicPropChart)parentObj;
						// 属性式を取得
						childObj = parent.getAttrFormulas();
					} else {
						// 属性式情報処理
						local = ChartConverterUtilities.getAttrFormulaPropertyNameConverter().toProprtyName(local);
						field = cls.getDeclaredField(local);
						childObj = field.get(parentObj);
					}
				} else if(elementId == BasicProperties.Formula) {
					AttrFormula parent;
					//属性式リスト情報
					String statement = atts.getValue("statement");
					childObj = statement;
					if(parentObj instanceof ArrayList) {
						((ArrayList)parentObj).add(statement);
						((FormInfo)form).setHasAttrFormula(true);
					} else {
						parent = (AttrFormula)parentObj;
						List l = parent.getFormula();
						l.add(statement);
					}
				} else {
				// 親プロパティが Collection 系インスタンスの場合
					if (parentObj instanceof ArrayList) {
						// インスタンス生成 Style-1
						childObj = getChartObject(atts);
						// 親プロパティにセット
						((ArrayList)parentObj).add(idx, childObj);
						// For a list parent the child comes from the CLASS attribute and is
						// inserted at the level's next slot, which then advances.
						this.chartArrayIdx[this.chartDepth - 1]++;
					} else if (cls.isArray()) {
						childObjClass = cls.getComponentType();
						int len = Array.getLength(parentObj);
						// An array is grown one slot at a time: a length-2 array receiving a third
						// child is copied into a length-3 array, the new element goes at index 2,
						// and the new array replaces the old one in its level and, through
						// chartField, in the owning object.
						if (idx >= len) {
							Object array = Array.newInstance(childObjClass, len + 1);
							for (idx1 = 0; idx1 < len; idx1++) {
								Object o = Array.get(parentObj, idx1);
								Array.set(array, idx1, o);
							}
							parentObj = array;
							chartObject[chartDepth - 1] = parentObj;
							childObj = getChartObject(childObjClass, null, atts);
							Array.set(parentObj, len, childObj);
						} else {
							childObj = Array.get(parentObj, idx);
						}
						this.chartArrayIdx[this.chartDepth - 1]++;
						if (childObj != null) {
							setChartAttributes(childObj, atts, false);
						}
						if (chartField[this.chartDepth - 1] != null) {
							chartField[this.chartDepth - 1].set(this.chartObject[this.chartDepth - 2], parentObj);
						}
					} else {
						// 属性値をセットするためインスタンス(childObj)の取得・生成
						field = cls.getDeclaredField(local);
						// Otherwise the element names a declared field of the parent class; an
						// existing value is kept and refined, and interface or Object types need a
						// CLASS attribute to build anything.
						childObjClass = field.getType();
						childObj = field.get(parentObj);
						if (childObjClass.isInterface() || childObjClass == Object.class) {
							// インターフェースからはインスタンスを得られないため CLASS 属性から生成する
							if (childObj == null || (atts.getIndex("CLASS")) != -1) {
								childObj = getChartObject(atts);
							}
						} else if (childObjClass.isArray()) {
							Class objCls = childObjClass.getComponentType();
							final int len = atts.getLength();
							if(childObj == null) {
								childObj = Array.newInstance(objCls, len);
							}
							if (childObj != null) {
								setChartAttributesForArrayItems(childObj, atts);
							}
						} else {
							// childObjectがNull時にインスタンス生成
							if (childObj == null) {
								// インスタンス生成 Style-2
								childObj = getChartObject(childObjClass, null, atts);
							}
							if (childObj != null) {
								setChartAttributes(childObj, atts, false);
							}
						}
						// 親プロパティにセット
						field.set(parentObj, childObj);
						// The field is kept for the next level so an array child can later write
						// its grown array back into this parent.
						this.chartField[this.chartDepth] = field;
					}
				}
			} catch (NoSuchFieldException e) {
				if(debugout) {
					debugPrint("Field [{0}] not found in [{1}]",
						new Object[]{local, cls});
				}
			} catch (IllegalAccessException e) {
				if(debugout) {
					debugPrint("Cannot set value for field [{0}] in [{1}]",
						new Object[]{local, childObjClass});
				}
			}
		}
		// A level is opened even when the child is null; children of a null level are then skipped
		// because their parentObj is null.
		this.chartObject[this.chartDepth] = childObj;
		this.chartArrayIdx[this.chartDepth] = 0;
		this.chartDepth++;
	}

	/**
	 * CLASS 属性で指定されたクラスのインスタンスを生成する
	 *
	 * @param att {@link Attributes}
	 * @return 生成されたオブジェクト 
	 */
	private Object getChartObject(Attributes att) {
		String cls = null;
		Object obj = null;
		String value = null;
		int i;

		i = 0;
		// value is optional and CLASS is required; without a CLASS attribute or with an unknown
		// class the result is null.
		int len = att.getLength();
		for(; i < len; i++) {
			if("CLASS".equalsIgnoreCase(att.getQName(i)))
				cls = att.getValue(i);
			else if("value".equalsIgnoreCase(att.getQName(i)))
				value = att.getValue(i);
		}
		// inner=true keeps CLASS and VALUE, which are not fields, out of the missing-field
		// messages.
		if(cls != null) {
			try {
				Class c = Class.forName(cls);
				obj = getChartObject(c, value, att);
				setChartAttributes(obj, att, true);
			} catch(ClassNotFoundException e) {
				if(debugout) {
					debugPrint("Class [{0}] not found", new Object[]{cls});
				}
			}
		}

		return obj;
	}
	
	private Object getChartObject(Class c, String value, Attributes att){
		Constructor con = null;
		Object[] objs = null;
		Object obj = null;
		try {

			// CLASS replaces the requested type only when it is a direct subclass of it, and
			// VALUE, matched without regard to case, overrides the passed value after conversion
			// from its XML form.
			if(att != null) {
				try {
					int i = 0, len = att.getLength();
					for(; i < len; i++) {
						if("CLASS".equalsIgnoreCase(att.getQName(i))) {
							Class cc = Class.forName(att.getValue(i));
							if(cc.getSuperclass().equals(c)) {
								c = cc;
							}
						}
						if("VALUE".equalsIgnoreCase(att.getQName(i))) {
							value = att.getValue(i);
							value = DataConvertor.convertFormatStringFromXML(value);
						}
					}
				} catch(ClassNotFoundException e) {}
			}

			if(value != null) {
				try {
					if(value == null) {
						con = c.getConstructor();
						objs = new Object[]{};
					}else{
						con = c.getConstructor(new Class[]{"".getClass()});
						objs = new Object[]{value};
					}
				} catch (NoSuchMethodException e) {
					// Without a String constructor the value is split on commas into int
					// arguments: "10,20,30" calls a constructor taking three ints.
					StringTokenizer st = new StringTokenizer(value, ",");
					int l = st.countTokens();
					Class[] cls = new Class[l];
					for (int i = 0; i < cls.length; i++){
						cls[i] = int.class;
					}
					con = c.getConstructor(cls);
					objs = new Object[l];
					for (int i = 0; i < objs.length; i++){
						objs[i] = new Integer(st.nextToken());
					}
				}
			} else {
				// With no value a no-argument constructor is used, except array types, which get
				// an empty array.
				if(!c.isArray()) {
					con = c.getConstructor();
					objs = new Object[]{};
				} else {
					return Array.newInstance(c.getComponentType(), 0);
				}
			}

			if(con != null) {
				obj = con.newInstance(objs);
			}
		} catch (NoSuchMethodException e) {
			if(debugout) {
				debugPrint("Constructor for class [{0}] not found",
					new Object[]{c});
			}
		} catch (InvocationTargetException e) {
			if(debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
					new Object[]{c});
			}
		} catch (IllegalAccessException e) {
			if(debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
					new Object[]{c});
			}
		} catch (InstantiationException e) {
			if(debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
					new Object[]{c});
			}
		}

		return obj;
	}

	private void setChartAttributes(Object obj, Attributes att, boolean inner) {
		Field f = null;
		Object v = null;
		Class cls = obj.getClass();
		int i = 0,		
		    len = att.getLength();
		// Each attribute is written to a field of the same name declared on the object's own
		// class; array-typed fields are skipped.
		for(; i < len; i++) {
			String local = att.getQName(i);
			String value = att.getValue(i);
			try {
				f = cls.getDeclaredField(local);
				if(f == null)continue;
				Class c = f.getType();

				if(c.isPrimitive()) {
					if(c == boolean.class) {
						f.setBoolean(obj, Boolean.valueOf(value).booleanValue());
					} else if(c == int.class) {
						f.setInt(obj, Integer.parseInt(value));					
					} else if(c == byte.class) {
						f.setByte(obj, Byte.parseByte(value));
					} else if(c == double.class) {
						// A double attribute that isn't a number leaves the field unchanged.
						try {
							f.setDouble(obj, Double.parseDouble(value));
						} catch(NumberFormatException e) {
							// 数値でない値は無視する
						}
					} else if(c == float.class) {
						f.setFloat(obj, Float.parseFloat(value));
					}
				} else if(!c.isArray()){
					if(c == String.class) {
						f.set(obj, DataConvertor.convertFormatStringFromXML(value));
					}
					else if(c == FontData.class) {
						// The font manager is fetched by reflection from the chart graphic driver
						// on first use and kept; font names are mapped to an available font before
						// lookup.
						if(fontManager == null) {
							try {
								if(classChartGraphicDriver == null) {
									classChartGraphicDriver
										 = Class.forName("jp.co.cybelio.graphics.ChartGraphicDriver");
								}
								if(classChartGraphicDriver != null) {
									Object driver = printDriver.getChartGraphicDriver();
									Class[] parameterClasses = {};
									Method m = classChartGraphicDriver.getDeclaredMethod("getDocumentFontManager", parameterClasses);
									fontManager = (FontManager)m.invoke(driver);
								}
							} catch (ClassNotFoundException e) {
							} catch (NoSuchMethodException e) {
							} catch (InvocationTargetException e) {
							}
						}
						if(fontManager != null) {
							String fontName = printDriver.getAvailableFontName(value);
							f.set(obj, fontManager.getFontData(fontName));
						}
					} else {
						// Any other field type is built from the attribute value through the same
						// constructor rules as getChartObject.
						Object child = getChartObject(c, value, att);
						f.set(obj, child);
					}
				}
			} catch(NoSuchFieldException e) {
				if(debugout && !(inner && ("CLASS".equalsIgnoreCase(local) || "VALUE".equalsIgnoreCase(local)))) {
					debugPrint("Field [{0}] not found in [{1}]",
						new Object[]{local, cls});
				}
			} catch(IllegalAccessException e) {
				if(debugout) {
					debugPrint("Cannot set value for field [{0}] in [{1}]",
						new Object[]{local, cls});
				}
			}
		}
	}
	
	/**
	 * 配列項目に対する属性設定
	 * @param chartObject
	 * @param att
	 */
	private void setChartAttributesForArrayItems(Object chartObject, Attributes att) {
		int i;
		String value;
		Class cls = chartObject.getClass();
		if(!cls.isArray()) {
			return;
		}
		
		Class c;
		c = cls.getComponentType();
		// 親オブジェクトの配列要素数が0の場合処理対象なし
		final int len = Math.min(att.getLength(), Array.getLength(chartObject));
		// Element i is built from the i-th attribute value, and only as many elements are filled
		// as both the attributes and the array allow: 3 attributes on a length-2 array fill 2.
		for(i = 0; i < len; i++) {
			try {
				Constructor con = null;
				Object[] objs = null;
				Object obj = null;
				value = att.getValue(i);
				try {
					con = c.getConstructor(new Class[]{"".getClass()});
					objs = new Object[]{value};
				} catch (NoSuchMethodException e) {
					StringTokenizer st = new StringTokenizer(value, ",");
					int l = st.countTokens();
					Class[] cls1 = new Class[l];
					for (int j = 0; j < cls1.length; ++j){
						cls1[j] = int.class;
					}
					con = c.getConstructor(cls1);
					objs = new Object[l];
					for (int j = 0; j < objs.length; ++j){
						objs[j] = new Integer(st.nextToken());
					}
				}
				if(con != null) {
					obj = con.newInstance(objs);
					Array.set(chartObject, i, obj);
				}
			} catch (NoSuchMethodException e) {
				if(debugout) {
					debugPrint("Constructor for class [{0}] not found",
						new Object[]{c});
				}
			} catch (InvocationTargetException e) {
				if(debugout) {
					debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[]{c});
				}
			} catch (IllegalAccessException e) {
				if(debugout) {
					debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[]{c});
				}
			} catch (InstantiationException e) {
				if(debugout) {
					debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[]{c});
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	void push()
	{
		// Saves the current property and list, then makes the property's child list current; a
		// null property leaves props null for its children.
		stack1.add( stackcount, newProp);
		stack2.add( stackcount, props );
		stackcount++;
		if (newProp != null) {
			props	= newProp.subProperties;
		} else {
			props = null;
		}
	}

	@SuppressWarnings("unchecked")
	void pop()
	{
		// Undoes the matching push; because stackcount equals the list sizes, the removed entries
		// are always the last ones.
		stackcount--;
		newProp = (AbstractBasicProperties)stack1.get( stackcount);
		props	= (XmlProperties)stack2.get( stackcount );
		stack1.remove( stackcount );
		stack2.remove( stackcount );
	}

	/**
	 * AttrFormula情報を属性に対し保存する
	 * 
	 * @param prop
	 * @param atts
	 * @return
	 */
	private boolean loadAttrFormula(AbstractBasicProperties	prop
								  , Attributes atts){
		if(prop == null) {
			return false;
		}

		try {
			// Only "statement" attributes count; values are trimmed, empty ones ignored, and each
			// stored statement marks the form as having attribute formulas.
			for(int i = 0, j = atts.getLength(); i < j; i++) {
				String qn = atts.getQName(i);
				String v = atts.getValue(i).trim();
				if(qn.equals("statement")) {
					if(v.equals("")) continue;

					List l = prop.getAttrFormulas();
					
					l.add(v);
					
					if(debugout) {
						int m = l.size();
						debugPrint("----- Loaded AttrFormula item={0}({1}), name={2}, attrFormula[{3}]={4}", new Object[]{prop.toPropName(), new Integer(prop.getId()), prop.getXmlName(), new Integer(m), v});
					}
					
					((FormInfo)form).setHasAttrFormula(true);
				}
			}
		} catch(Exception e) {
			debug.debugPrint(e, 1);
			return false;
		}
		return true;
	}

	/**
	 * 属性式警告
	 * @param parentProp
	 */
	private void errorAtLoadAttrFormula(AbstractBasicProperties parentProp){
		String format;
		// The message format depends on whether the parent is common to all pages, a box or text
		// sub-property, or another item.
		if(parentProp == null) {
			debug.debugPrint("***** error at read AttrFormula -- parentProp=null", 1);
			return;
		} else if(parentProp.commonPage) {
			format = "***** error at read AttrFormula -- parentProp[common]:id={0}, item={1}, name={2}";
		} else if(parentProp.isSubProperty) {
			if((parentProp instanceof BasicPropBox) || (parentProp instanceof BasicPropText)) {
				format = "***** error at read AttrFormula -- parentProp[sub]:id={0}, item={1}, name={2}";
			} else {
				format = "***** error at read AttrFormula -- parentProp:id={0}, item={1}, name={2}";
			}
		} else {
			format = "***** error at read AttrFormula -- parentProp:id={0}, item={1}, name={2}";
		}
		debug.debugPrint(format, 1, new Object[]{new Integer(parentProp.getId()), parentProp.toPropName(), parentProp.getXmlName()});
		
	}

	private void beforeBuildRepeats(XmlProperties props2) {
		int i, j;
		AbstractBasicProperties a;
		// Children are checked before a Repeat in the same list, depth first, so the flag can be
		// set from any level.
		j = props2.size();
		for (i = 0; i < j; i++){
			a = (AbstractBasicProperties)props2.get(i);
			if (a != null && a.subProperties != null) {
				beforeBuildRepeats(a.subProperties);
			}
			if (a != null && a instanceof BasicPropRepeat) {
				beforeBuildRepeats((BasicPropRepeat)a, props2);
			}
		}
	}

	private void beforeBuildRepeats(BasicPropRepeat a, XmlProperties props2) {
		// Once the form has the flag, later Repeats are skipped.
		if (((FormInfo)form).hasAttrFormulaInRepeat()) {			
			return;
		}
		int i, j, l;
		AbstractBasicProperties b;
		// A Repeat that names at least one item sets the flag when any non-sub-property sibling in
		// its list has an attribute formula.
		l = a != null && a.strIncludeComp != null ? a.strIncludeComp.length : 0;
		j = props2.size();
		// 繰り返し対象項目を検索
		for (i = 0; i < l; i++) {
			for (j = 0; j < props2.size(); j++) {
				b = (AbstractBasicProperties)props2.get(j);
				if (b != null && !b.isSubProperty && b.hasAttrFormula()) {
					((FormInfo)form).setHasAttrFormulaInRepeat(true);					
					return;
				}
			}			
		}
	}

	public List<String> getEmbeddedForms(){
		// Returns the names as written in the attributes, in registration order, or null when no
		// form was embedded.
		List<String> ef = null;
		if(this.embeddedForms != null) {
			final int s = this.embeddedForms.size();
			ef = new ArrayList<String>(s);
			for(int i=0; i<s; i++) {
				ef.add(this.embeddedForms.get(i).name);
			}
		}
		return ef;
	}

	/**
	 * offsetX and offsetY already include the offset of the form that embeds this one.
	 */
	private class EmbedFormInfo{
		/** フォーム名 **/
		private String name;
		/** x座標オフセット値 **/ 
		private double offsetX;
		/** y座標オフセット値 **/ 
		private double offsetY;
	}

	/**
	 * Maps element names to the integer codes that startElement and endElement switch on; each
	 * constant must equal the code put for its name, and names absent from the map are handled as
	 * -1.
	 */
	private static class BasicProperties extends HashMap<String, Integer> {
		private static final long serialVersionUID = 0L;
		
		final static int FormData = 0;
		final static int Arc = 1;
		final static int BA1 = 2;
		final static int BAC = 3;
		final static int BAL = 4;
		final static int BAU = 5;
		final static int BOBox = 6;
		final static int BOCloud = 7;
		final static int BOOval = 8;
		final static int Barcode = 9;
		final static int Bitmap = 10;
		final static int Box = 11;
		final static int Circle = 12;
		final static int CircularArc = 13;
		final static int Composition = 14;
		final static int Cubic = 15;
		final static int FCAnnotation = 16;
		final static int FCCard = 17;
		final static int FCConnector = 18;
		final static int FCData = 19;
		final static int FCDecision = 20;
		final static int FCDirAccStorage = 21;
		final static int FCDisplay = 22;
		final static int FCDocument = 23;
		final static int FCIntStorage = 24;
		final static int FCLink = 25;
		final static int FCLoopEnd = 26;
		final static int FCLoopStart = 27;
		final static int FCManInput = 28;
		final static int FCManOperation = 29;
		final static int FCParallel = 30;
		final static int FCPreProcess = 31;
		final static int FCPreparation = 32;
		final static int FCProcess = 33;
		final static int FCPunchedTape = 34;
		final static int FCSeqStorage = 35;
		final static int FCStoredData = 36;
		final static int FCTerminator = 37;
		final static int FCTransfer = 38;
		final static int Field = 39;
		final static int FormCopy = 40;
		final static int GMClock = 41;
		final static int GMMemo = 42;
		final static int GMStar = 43;
		final static int GridSetting = 44;
		final static int Line = 45;
		final static int Mask = 46;
		final static int Oval = 47;
		final static int Paper = 48;
		final static int Polygon = 49;
		final static int QRCode = 50;
		final static int Record = 51;
		final static int RegPolygon = 52;
		final static int Repeat = 53;
		final static int Spline = 54;
		final static int SubForm = 55;
		final static int Text = 56;
		final static int TextArea = 57;
		final static int TextFrame = 58;
		final static int Vectornodes = 59;
		final static int SubPropertiesBox = 60;
		final static int SubPropertiesText = 61;
		final static int BarcodeElement = 62;
		final static int ColorPalette = 63;
		final static int FontSetting = 64;
		final static int LocalVariable = 65;
		final static int LayerInfo = 66;
		final static int Vectorparts = 67;
		final static int RectChart = 68;
		final static int DiscChart = 69;
		final static int Chart = 70;
		final static int Code128 = 71;
		final static int Code39 = 72;
		final static int NW7 = 73;
		final static int ITF = 74;
		final static int JAN = 75;
		final static int PageColorSubForm = 76; /* 罫線－サブフォーム */
		final static int PageColorField = 77; /* 罫線－フィールド */
		final static int PageColorRecordLine = 78; /* 罫線－レコード */
		final static int PageColorRecordPaint = 79; /* 網掛－レコード */
		final static int PageColorBarcode = 80; /* 網掛－バーコード */
		final static int PageColorBitmap = 81; /* 網掛－ビットマップ */
		final static int PageColorText = 82; /* テキスト－テキスト */
		final static int PageColorBoxLine = 83; /* 罫線－ボックス */
		final static int PageColorBoxPaint = 84; /* 網掛－ボックス */
		final static int PageColorLine = 85; /* 罫線－罫線 */
		final static int InitialSetting = 86;
		final static int PDFLayer = 87;
		final static int GS1DataBar = 88;
		final static int AttrFormula = 89; /* 属性式 */
		final static int Formula = 90; /* 属性式式 */
		final static int EmbeddedForm = 91; /* 埋め込みフォーム */
		final static int Code128Element = 92;
		final static int Code39Element = 93;
		final static int NW7Element = 94;
		final static int ITFElement = 95;
		final static int JANElement = 96;
		final static int SearchFields = 97;
		final static int SearchField = 98;

		/**
		 * Built once into the static elements table, which every handler instance reads.
		 */
		BasicProperties() {
			super();
			put("FormData", new Integer(0));
			put("Arc", new Integer(1));
			put("BA1", new Integer(2));
			put("BAC", new Integer(3));
			put("BAL", new Integer(4));
			put("BAU", new Integer(5));
			put("BOBox", new Integer(6));
			put("BOCloud", new Integer(7));
			put("BOOval", new Integer(8));
			put("Barcode", new Integer(9));
			put("Bitmap", new Integer(10));
			put("Box", new Integer(11));
			put("Circle", new Integer(12));
			put("CircularArc", new Integer(13));
			put("Composition", new Integer(14));
			put("Cubic", new Integer(15));
			put("FCAnnotation", new Integer(16));
			put("FCCard", new Integer(17));
			put("FCConnector", new Integer(18));
			put("FCData", new Integer(19));
			put("FCDecision", new Integer(20));
			put("FCDirAccStorage", new Integer(21));
			put("FCDisplay", new Integer(22));
			put("FCDocument", new Integer(23));
			put("FCIntStorage", new Integer(24));
			put("FCLink", new Integer(25));
			put("FCLoopEnd", new Integer(26));
			put("FCLoopStart", new Integer(27));
			put("FCManInput", new Integer(28));
			put("FCManOperation", new Integer(29));
			put("FCParallel", new Integer(30));
			put("FCPreProcess", new Integer(31));
			put("FCPreparation", new Integer(32));
			put("FCProcess", new Integer(33));
			put("FCPunchedTape", new Integer(34));
			put("FCSeqStorage", new Integer(35));
			put("FCStoredData", new Integer(36));
			put("FCTerminator", new Integer(37));
			put("FCTransfer", new Integer(38));
			put("Field", new Integer(39));
			put("FormCopy", new Integer(40));
			put("GMClock", new Integer(41));
			put("GMMemo", new Integer(42));
			put("GMStar", new Integer(43));
			put("GridSetting", new Integer(44));
			put("Line", new Integer(45));
			put("Mask", new Integer(46));
			put("Oval", new Integer(47));
			put("Paper", new Integer(48));
			put("Polygon", new Integer(49));
			put("QRCode", new Integer(50));
			put("Record", new Integer(51));
			put("RegPolygon", new Integer(52));
			put("Repeat", new Integer(53));
			put("Spline", new Integer(54));
			put("SubForm", new Integer(55));
			put("Text", new Integer(56));
			put("TextArea", new Integer(57));
			put("TextFrame", new Integer(58));
			put("Vectornodes", new Integer(59));
			put("SubProperties.Box", new Integer(60));
			put("SubProperties.Text", new Integer(61));
			put("BarcodeElement", new Integer(62));
			put("ColorPalette", new Integer(63));
			put("FontSetting", new Integer(64));
			put("LocalVariable", new Integer(65));
			put("LayerInfo", new Integer(66));
			put("Vectorparts", new Integer(67));
			put("Chart", new Integer(70));
			put("RectChart", new Integer(68));
			put("DiskChart", new Integer(69));
			put("Code128", new Integer(71));
			put("Code39", new Integer(72));
			put("NW7", new Integer(73));
			put("ITF", new Integer(74));
			put("JAN", new Integer(75));
			put("PageColorSubForm", new Integer(76)); /* 罫線－サブフォーム */
			put("PageColorField", new Integer(77)); /* 罫線－フィールド */
			put("PageColorRecordLine", new Integer(78)); /* 罫線－レコード */
			put("PageColorRecordPaint", new Integer(79)); /* 網掛－レコード */
			put("PageColorBarcode", new Integer(80)); /* 網掛－バーコード */
			put("PageColorBitmap", new Integer(81)); /* 網掛－ビットマップ */
			put("PageColorText", new Integer(82)); /* テキスト－テキスト */
			put("PageColorBoxLine", new Integer(83)); /* 罫線－ボックス */
			put("PageColorBoxPaint", new Integer(84)); /* 網掛－ボックス */
			put("PageColorLine", new Integer(85)); /* 罫線－罫線 */
			put("InitialSetting", new Integer(86));
			put("PDFLayer", new Integer(87));
			put("GS1DataBar", new Integer(88));
			put("AttrFormula", new Integer(89)); /* 属性式 */
			put("Formula", new Integer(90)); /* 属性式式 */
			put("EmbeddedForm", new Integer(91));
			put("Code128Element", new Integer(92));
			put("Code39Element", new Integer(93));
			put("NW7Element", new Integer(94));
			put("ITFElement", new Integer(95));
			put("JANElement", new Integer(96));
			put("SearchFields", new Integer(97));
			put("SearchField", new Integer(98));
		}
	}
}
