/*
 * Parses a form-definition XML file with SAX into a tree of item property objects and stores
 * form-wide settings such as fonts, palette, page colours, barcode parameters, variables and
 * hidden layers on the XmlFormInfo. startElement maps each tag to an ID through the static
 * elements table. It then loads a setting into the form, extends a chart's object graph by
 * reflection, or instantiates a BasicProp class and pushes it; endElement pops the item, finishes
 * it and appends it to its parent's list. Start and end handling must push and pop in the same
 * cases. After a parse or cache restore, repeat targets are linked and repeated items are made
 * per-page.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropComposition;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextArea;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;
import jp.co.cybelio.font.FontData;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.DataConvertor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VfrXmlHandler extends DefaultHandler {

	public final static String cvsid = "$Revision: 5.7 $";

	/**
	 * List that receives each finished item; push switches it to the open item's subProperties and
	 * pop restores the parent's list, so after a complete parse it is the top-level list that
	 * doParse returns.
	 */
	private XmlProperties props;
	/**
	 * Item opened by the latest start tag; cleared at every start, then set again by pop in
	 * endElement to the item whose end tag is being handled.
	 */
	private AbstractBasicProperties newProp;
	private String defaultCopy = "true";
	private XmlFormInfo form;
	/**
	 * Highest layer number passed to activateLayer, -1 before any; the two arrays below are kept
	 * at length nMaxLayer + 1 and indexed by layer number.
	 */
	private int nMaxLayer = -1;
	private boolean[] fActiveLayers = new boolean[] {};
	/**
	 * Per layer, how many items have been finished on it so far; the count right after an item's
	 * own increment becomes its layerOrder.
	 */
	private int[] fLastLayerOrders = new int[] {};

	/**
	 * stack1 holds the open items and stack2 the list each was opened under, entry for entry;
	 * stackcount is the depth of both and doubles as the next insert index.
	 */
	private ArrayList stack1; // 1つ目のスタック 1次・2次スタック共通
	private ArrayList stack2; // 2つ目のスタック
	private int stackcount; // スタックのカウント

	/**
	 * True between the BarcodeElement start and end tags; child tags in that range only fill
	 * barcode parameters and are never pushed.
	 */
	private boolean barcodeelement = false;

	private ReportWriter rw;
	private VfrPrintDriver printDriver;
	/**
	 * Makes the chart driver setup in startElement run only for the first chart element this
	 * handler sees.
	 */
	private boolean hasChart = false;

	private Debug debug;
	private boolean debugout = true;

	/**
	 * Both are cached after the first FontData field is set, so the reflective lookup of the
	 * document font manager happens once per handler.
	 */
	private FontManager fontManager = null;
	private Class classChartGraphicDriver = null;
	private String strCountry;
	private boolean fUseColor;

	/**
	 * Created lazily by initForme or sampleForme and registered with the print driver, which then
	 * shares it.
	 */
	protected FormeAccess fri = null;
	/**
	 * Class name from the Forme/Test setting; when set, sampleForme adds that class's test areas
	 * after each parse.
	 */
	private String fTestForme = null;
	private boolean fWriteEach = false;
	private boolean fWriteFormeOutline = false;
	private boolean fUseAlternativeFont = true;
	private String fFormeColor = null;
	private boolean fReadLock = false;
	private String xmlFileName;

	/**
	 * Chart parse stack: chartObject[k] is the object at chart nesting level k, chartField[k] the
	 * field through which level k was stored on its parent, chartArrayIdx[k] the next slot to fill
	 * when level k is a list or array. chartDepth counts open levels and is 0 outside a chart;
	 * level 0 is the chart item itself.
	 */
	private Object chartObject[] = null;
	private Field chartField[] = null;
	private int chartArrayIdx[] = null;
	private int chartDepth = 0;

	/**
	 * Open-element count handed to setFieldValues; the FormData root is excluded because its start
	 * and end handling each cancel their own change.
	 */
	private int depth = 0;
	/**
	 * While true, start tags do nothing and end tags other than InitialSetting's are ignored.
	 */
	private boolean initialsetting = false;

	DriverProperties fProps;

	/**
	 * inForme is true between a TextFrame's start and end, where only SubProperties.Box children
	 * are built; xmlForme stays true for the rest of the parse once any TextFrame was seen and
	 * gates initForme.
	 */
	private boolean inForme = false;
	private boolean xmlForme = false;
	private String fFontPath = "";

	/**
	 * Static, so the SAX.ReadLock option serialises doParse across every handler instance, not
	 * just this one.
	 */
	private static final Object lockSAX = new Object();

	// set up all elements
	private static final BasicProperties elements = new BasicProperties();

	private boolean fSkipEmptyData = false;

	private boolean fFormeFontSizeCompatible = false;

	/**
	 * Reads the options once; the values used while parsing come from these fields rather than
	 * from global.props.
	 */
	public VfrXmlHandler(XmlFormInfo form, GlobalVariable global) {
		this.form = form;
		stack1 = new ArrayList(20);
		stack2 = new ArrayList(20);
		stackcount = 0;
		debug = global.debug;
		debugout = global.props
				.getProperty("Debug", "XmlRead", false);
		fTestForme = global.props.getProperty("Forme", "Test",
				null);
		fWriteEach = global.props.getProperty("Forme", "WriteEach", true);
		fWriteFormeOutline = global.props.getProperty("Forme", "WriteOutline",
				false);
		fFormeColor = global.props.getProperty("Forme", "DefaultAreaColor",
				null);
		fFontPath = global.props.getProperty("Forme", "FontPath", "");
		fReadLock = global.props.getProperty("SAX", "ReadLock",
				false);
		fUseAlternativeFont = global.props.getProperty("Forme",
				"UseAlternativeFont", true);
		fFormeFontSizeCompatible = global.props.getProperty("Forme",
				"FormeFontSizeCompatible", false);

		props = new XmlProperties();
		fSkipEmptyData = global.props.getProperty("Chart.SkipEmptyData", false);
	}

	/**
	 * Forwards at debug level 2 with message arguments; does nothing when the global Debug object
	 * is null.
	 */
	private void debugPrint(String message, Object[] parrm) {
		// ｐｐckage プライベートのｄｅｂｕｇＰｒｉｎｔを呼び出す
		if (debug != null) {
			debug.debugPrint(message, 2, parrm);
		}
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every start tag counts, including ignored and chart tags; the FormData branch below
		// takes its own increment back.
		depth++;
		newProp = null;
		// Tags missing from the table get -1, which no case matches, so they fall to the generic
		// path and are looked up as a class named "BasicProp" plus the tag name.
		Integer elmObject = (Integer) elements.get(qName);
		int elementID = (elmObject != null) ? elmObject.intValue() : -1;
		boolean isSubProperty = false;
		/* ------ベース情報--------------- */
		if (elementID == BasicProperties.FormData) {
			depth--;
			/* --------チャート用--------------- */
		} else if (chartDepth > 0) {
			loadChartObject(qName, attributes);
			printDriver.chartLoaded = true;
			printDriver.SkipEmptyData = fSkipEmptyData;
			/* ------被参照情報--------------- */
		} else if (!initialsetting) {
			if (barcodeelement) {
				loadBarcodeElement(elementID, form, attributes);
			} else if (inForme && elementID != 60) {
				return;
			} else {
				// Setting elements return without push, and endElement returns early for the same
				// IDs, so the stacks stay balanced.
				switch (elementID) {
				case BasicProperties.BarcodeElement:
					barcodeelement = true;
					return;
				case BasicProperties.ColorPalette:
					loadColorPalette(form, attributes);
					return;
				case BasicProperties.FontSetting:
					loadFontSetting(form, attributes);
					return;
				case BasicProperties.LocalVariable:
					loadLocalVariable(attributes);
					return;
				case BasicProperties.LayerInfo:
					loadLayerInfo(attributes);
					return;
				case BasicProperties.PageColorSubForm:
				case BasicProperties.PageColorField:
				case BasicProperties.PageColorRecordLine:
				case BasicProperties.PageColorRecordPaint:
				case BasicProperties.PageColorBarcode:
				case BasicProperties.PageColorBitmap:
				case BasicProperties.PageColorText:
				case BasicProperties.PageColorBoxLine:
				case BasicProperties.PageColorBoxPaint:
				case BasicProperties.PageColorLine:
					loadPageColor(elementID, form, attributes);
					return;
				case BasicProperties.InitialSetting:
					initialsetting = true;
					return;
				// Paper records the country and colour flags, then breaks instead of returning, so
				// it is also built and pushed as an item.
				case BasicProperties.Paper:
					int size = attributes.getLength();
					for (int i = 0; i < size; i++) {
						String tmp = attributes.getQName(i);
						if ("strCountry".equals(tmp)) {
							strCountry = attributes.getValue(i);
						}
						if ("fUseColor".equals(tmp)) {
							if (attributes.getValue(i) != null) {
								fUseColor = Boolean
										.valueOf(attributes.getValue(i))
										.booleanValue();
							}
						}
					}
					break;
				case BasicProperties.SubPropertiesBox:
				case BasicProperties.SubPropertiesText:
					// Dropping the 14 characters of "SubProperties." turns "SubProperties.Box"
					// into "Box", so the class looked up is BasicPropBox, flagged as a
					// sub-property.
					isSubProperty = true;
					qName = qName.substring(14);
					break;
				case BasicProperties.Vectorparts:
					int cnt = attributes.getLength();
					String val = null;
					for (int i = 0; i < cnt; i++) {
						if (attributes.getQName(i).equals("ClassName")) {
							val = attributes.getValue(i);
							// The class lookup uses the ClassName value without its first 19 and
							// last 10 characters; a value shorter than 29 characters throws
							// StringIndexOutOfBoundsException out of the parse.
							qName = val.substring(19, val.length() - 10);
						}
					}
					break;
				case BasicProperties.Chart:
					break;
				}
				try {
					String clazzName = "BasicProp" + qName;
					Class c;
					// Chart classes live in the chart subpackage; the first one also hands the
					// driver the font names and palette, so FontSetting and ColorPalette must come
					// before any chart in the file for the driver to receive them.
					switch (elementID) {
					case BasicProperties.DiscChart:
					case BasicProperties.RectChart:
					case BasicProperties.Chart:
						c = Class.forName("jp.co.cybelio.component.chart."
								+ clazzName);
						// チャート用ドライバを生成
						if (!hasChart) {
							hasChart = true;
							printDriver.setFontInfo(form.zenFontNames,
									form.hanFontNames);
							printDriver.setColorPalette(form.colorPalette);
							printDriver.createChartGraphicDriver(strCountry);
						}
						break;
					default:
						c = Class.forName("jp.co.cybelio.component." + clazzName);
						break;
					}
					try {
						// An abstract class or interface throws InstantiationException; the
						// element's "class" attribute, matched in any case, then names the
						// concrete class, and without it newProp stays null.
						newProp = (AbstractBasicProperties) c.newInstance();
					} catch (InstantiationException e) {
						int size = attributes.getLength();
						for (int i = 0; i < size; i++) {
							String tmp = attributes.getQName(i);
							if ("class".equalsIgnoreCase(tmp)) {
								newProp = (AbstractBasicProperties) Class
										.forName(attributes.getValue(i))
										.newInstance();
							}
						}
					}
					if (newProp != null) {
						// Copies the tag's attributes onto the item's fields; depth and the driver
						// properties are passed through for that conversion.
						newProp.setFieldValues(attributes, form, depth,
								fProps);
					}
					newProp.getXmlName();
					newProp.isSubProperty = isSubProperty;
					// TODO TEXTは決めつけだがいいのかな？
					if (isSubProperty && (newProp instanceof BasicPropText)) {
						newProp.frmComvertible = false;
					}
					// Starts the chart stack with this item at level 0 and chartDepth 1, so its
					// child tags go to loadChartObject until the matching end tag brings
					// chartDepth back to 0; the arrays hold 32 levels and are allocated once.
					if (newProp instanceof BasicChartProperties) {
						if (chartObject == null) {
							// とりあえず、ネストは32とする
							chartObject = new Object[32];
							chartField = new Field[32];
							chartArrayIdx = new int[32];
						}
						chartObject[0] = newProp;
						chartField[0] = null;
						chartArrayIdx[0] = 0;
						chartDepth++;
					}
					// Form
					if (newProp instanceof BasicPropTextFrame) {
						BasicPropTextFrame format = ((BasicPropTextFrame) newProp);
						format.writeEach = fWriteEach;
						format.debug = debug;
						format.xmlFileName = xmlFileName;

						format.fFormeFontSizeCompatible = fFormeFontSizeCompatible;
						inForme = true;
						xmlForme = true;
					}
				} catch (ClassNotFoundException e) {
				} catch (IllegalAccessException e) {
				} catch (InstantiationException e) {
				}
				// Makes newProp's subProperties the list that child items are appended to until
				// the matching endElement pops.
				push();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		Integer elmObject = (Integer) elements.get(qName);
		int elementID = (elmObject != null) ? elmObject.intValue() : -1;
		// Mirrors startElement's branch order so that each end tag undoes what its start tag did.
		if (elementID == BasicProperties.FormData) {
			depth--;
			/* ------チャート用情報--------------- */
		} else if (chartDepth > 0) {
			// Each end tag closes one chart level; at 0 the chart item's own end tag pops the
			// entry pushed at its start, restoring the parent list, and the root object from level
			// 0 is appended.
			depth--;
			chartDepth--;
			if (chartDepth == 0) {
				pop();
				props.add(chartObject[0]);
				if (chartObject[0] instanceof AbstractBasicProperties)
					activateLayer(((AbstractBasicProperties) chartObject[0]).layerNumber);
			}
			/* ------ベースプロパティ--------------- */
		} else if (initialsetting && elementID != BasicProperties.InitialSetting) {
		} else if (elementID == BasicProperties.BarcodeElement) {
			barcodeelement = false;
			depth--;
		} else if (barcodeelement) {
			depth--;
		} else if (inForme && elementID != BasicProperties.TextFrame
				&& elementID != BasicProperties.SubPropertiesBox) {
			depth--;
		} else {
			switch (elementID) {
			case BasicProperties.ColorPalette:
			case BasicProperties.FontSetting:
			case BasicProperties.LocalVariable:
			case BasicProperties.LayerInfo:
			case BasicProperties.PageColorSubForm:
			case BasicProperties.PageColorField:
			case BasicProperties.PageColorRecordLine:
			case BasicProperties.PageColorRecordPaint:
			case BasicProperties.PageColorBarcode:
			case BasicProperties.PageColorBitmap:
			case BasicProperties.PageColorText:
			case BasicProperties.PageColorBoxLine:
			case BasicProperties.PageColorBoxPaint:
			case BasicProperties.PageColorLine:
				depth--;
				return;
			case BasicProperties.InitialSetting:
				initialsetting = false;
				depth--;
				return;
			}
			// Restores newProp to the item this tag closes and props to the parent list it will be
			// appended to.
			pop();
			if (newProp != null) {
				// Links children to their parent and copies the parent's state onto its frame box
				// before the item runs its own initialisation.
				setBoundaryBoxAttributes(elementID);
				newProp.formInfo = form;
				newProp.initializeOtherItems();
				// Counts this item on its layer; the count is read back as layerOrder below.
				// Example: the first two items finished on layer 3 get layerOrder 1 and 2.
				activateLayer(newProp.layerNumber);
			}
			if (elementID == BasicProperties.Composition) {
				// A Composition keeps its children as parts and remembers its starting x and y.
				BasicPropComposition compAttr = (BasicPropComposition) newProp;
				compAttr.parts = newProp.subProperties;
				compAttr.orgX = compAttr.x;
				compAttr.orgY = compAttr.y;
			}
			if (newProp != null) {
				newProp.layerOrder = fLastLayerOrders[newProp.layerNumber];
				if (newProp.subProperties == null) {
					newProp.subProperties = new XmlProperties();
				}
			}
			if (elementID == BasicProperties.TextFrame) {
				inForme = false;
				// テキストフレームに共用フラグが立っていたら、通常のアイテムに変換する
				if (newProp.commonPage) {
					newProp.commonPage = false;
					newProp.pageFlags = form.defaultCopy;
				}
			} else if (elementID == BasicProperties.Bitmap) {
				// Only bitmaps with bmpKind 1 are made per-page; other shared bitmaps keep
				// commonPage.
				if (((BasicPropBitmap) newProp).bmpKind == 1
						&& newProp.commonPage) {
					newProp.commonPage = false;
					newProp.pageFlags = form.defaultCopy;
				}
			} else if (inForme) {
				// SubProperties.Box items inside a TextFrame are always made per-page with the
				// default copy flags.
				newProp.commonPage = false;
				newProp.pageFlags = form.defaultCopy;
			}
			// props is null when the parent was an unknown tag, and in that case the item is
			// dropped.
			if (props != null) {
				// 親のリストにプロパティを追加する
				props.add(newProp);
				newProp = null;
			}
			depth--;
		}
	}

	/**
	 * Grows both per-layer arrays to newLayer + 1 when needed, keeping existing entries, then
	 * marks the layer active and bumps its item count. Example: with nMaxLayer -1,
	 * activateLayer(2) creates arrays of length 3, sets fActiveLayers[2] true and
	 * fLastLayerOrders[2] to 1. A negative layer throws ArrayIndexOutOfBoundsException.
	 */
	private void activateLayer(int newLayer) {
		int i = 0;
		if (nMaxLayer < newLayer) {
			nMaxLayer = newLayer;
			boolean arrNew[] = new boolean[nMaxLayer + 1];
			System.arraycopy(fActiveLayers, 0, arrNew, 0, fActiveLayers.length);
			for (i = fActiveLayers.length; i < nMaxLayer; i++) {
				arrNew[i] = false;
			}
			fActiveLayers = arrNew;
			int arrOrderNew[] = new int[nMaxLayer + 1];
			System.arraycopy(fLastLayerOrders, 0, arrOrderNew, 0,
					fLastLayerOrders.length);
			for (i = fLastLayerOrders.length; i < nMaxLayer; i++) {
				arrOrderNew[i] = 0;
			}
			fLastLayerOrders = arrOrderNew;
		}
		fActiveLayers[newLayer] = true;
		fLastLayerOrders[newLayer]++;
	}

	/**
	 * Walks the item tree depth first; each Repeat searches its own list, so it can only reach its
	 * siblings and their descendants.
	 */
	private void buildRepeats(XmlProperties list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			AbstractBasicProperties prop = (AbstractBasicProperties) list
					.get(i);
			if (prop == null) {
				continue;
			}
			if (prop instanceof BasicPropRepeat) {
				buildRepeatProps((BasicPropRepeat) prop, list);
			}
			if (prop.subProperties != null) {
				buildRepeats(prop.subProperties);
			}
		}
	}

	/**
	 * For each name in strIncludeComp, every item in the list whose XML name matches gets
	 * repeatprop and an array of repeatprop.count clones; a non-matching item's children are
	 * searched recursively, a matching item's are not. Boxes that frame a subform or record are
	 * skipped entirely. Example: count 3 gives repeat[0] to repeat[2], three clones of the item.
	 * Fields skip the coordinate adjustment.
	 */
	private void buildRepeatProps(BasicPropRepeat repeatprop, Vector list) {
		int sizeList = list.size();
		for (int iInclude = 0; iInclude < repeatprop.strIncludeComp.length; iInclude++) {
			for (int i = 0; i < sizeList; i++) {
				AbstractBasicProperties prop = (AbstractBasicProperties) list
						.get(i);
				if (prop instanceof BasicPropBox
						&& ((BasicPropBox) prop).forSubFormOrRecord) {
					prop = null;
				}
				if (prop == null) {
					continue;
				}
				if (prop.getXmlName().equals(repeatprop.strIncludeComp[iInclude])) {
					prop.repeatprop = repeatprop;
					prop.repeat = new AbstractBasicProperties[repeatprop.count];
					for (int j = 0; j < repeatprop.count; j++) {
						prop.repeat[j] = prop.getClone();
					}
					if (!(prop instanceof BasicPropField))
						prop.adjustRepeatCoordinate();
				} else if (prop.subProperties != null) {
					buildRepeatProps(repeatprop, prop.subProperties);
				}
			}
		}
	}

	/**
	 * type is 1 for Record, 2 for SubForm, 3 for TextFrame and 0 otherwise; every child gets
	 * parentProp, but only frame boxes (forSubFormOrRecord) under one of these three take on the
	 * parent's state.
	 */
	private void setBoundaryBoxAttributes(int elementID) {
		int type = 0;
		switch (elementID) {
		case BasicProperties.Record:
			type = 1;
			break;
		case BasicProperties.SubForm:
			type = 2;
			break;
		case BasicProperties.TextFrame:
			type = 3;
			break;
		}
		int size = newProp.subProperties.size();
		for (int i = 0; i < size; i++) {
			AbstractBasicProperties subProp = (AbstractBasicProperties) newProp.subProperties
					.get(i);
			if (subProp == null) {
				continue;
			}
			// レコード、サブフォームの親プロパティをセットする
			subProp.parentProp = newProp;
			if (type > 0 && subProp instanceof BasicPropBox) {
				BasicPropBox subPropBox = (BasicPropBox) subProp;
				if (subPropBox.forSubFormOrRecord) {
					// A SubForm takes its compatibility flag from its frame box.
					if (type == 2) {
						subPropBox.parentType = 2;
						newProp.frmCompatible = subPropBox.frmCompatible;
					} else if (type == 1) {
						// A Record gives its fill colours to the box, keeps the box, and is marked
						// filling when the box has a fill type above 0.
						BasicPropRecord recordProp = (BasicPropRecord) newProp;
						subPropBox.parentType = 1;
						subPropBox.paintColorIndex = newProp.paintColorIndex;
						subPropBox.paintColorIndexes = newProp.paintColorIndexes;
						recordProp.box = subPropBox;
						if (subPropBox.fillingType > 0) {
							recordProp.filling = true;
						}
						newProp.frmCompatible = subPropBox.frmCompatible;
					} else if (type == 3) {
						// Rectangleの場合、フォルマへ変換しない
						subPropBox.parentType = 3;
						subPropBox.frmComvertible = false;
					}
					// フォルマ変換の際にわかるように、理由をセットしておく
					subPropBox.copyReason = 4;
					// The box also inherits the parent's page sharing, layer, visibility, page
					// flags and line colours so it prints with the parent.
					subPropBox.commonPage = newProp.commonPage;
					subPropBox.layerNumber = newProp.layerNumber;
					subPropBox.visible = newProp.visible;
					subPropBox.pageFlags = newProp.pageFlags;
					subPropBox.colorIndex = newProp.colorIndex;
					subPropBox.colorIndexes = newProp.colorIndexes;
				}
			}
		}
	}

	/**
	 * Returns the item list for xmlFile, reusing a cached parse when XmlFormCacheManager has one
	 * under XmlForm.CacheSize (default -1). On a miss the file is parsed directly through
	 * doParseEx, so the ReadLock serialisation in doParse does not apply, and the result is cached
	 * only when the form is frmCompatible. On a hit the handler works on data.clone() rather than
	 * the cached object and restores every form setting the parse would have set.
	 */
	public XmlProperties getCacheData(String xmlFile, ReportWriter rw)
			throws Exception {
		XmlFormCacheManager mgr = XmlFormCacheManager.getInstance();
		XmlFormCacheData data;
		int cacheSize = rw.global.props.getProperty("XmlForm.CacheSize", -1);
		data = mgr.getCacheData(xmlFile, cacheSize);
		if (data == null) {
			doParseEx(xmlFile, rw);
			// フォルマ対応にする場合、キャッシュ情報を作成
			if (form.frmCompatible) {
				data = new XmlFormCacheData();
				data.props = props;
				data.barElmInfo = form.BarElmInfo;
				data.zenFontNum = form.zenFontNum;
				data.zenFontNames = form.zenFontNames;
				data.hanFontNum = form.hanFontNum;
				data.hanFontNames = form.hanFontNames;
				data.fProhibitLayers = printDriver.fProhibitLayers;
				data.colorPalette = form.colorPalette;
				data.PaletteRGBs = form.PaletteRGBs;
				data.pageColors = form.pageColors;
				data.fActiveLayers = fActiveLayers;
				data.defaultCopy = form.defaultCopy;
				data.repeatItems = form.repeatItems;
				data.globalList = form.getGlobalAttribute().values();
				mgr.setCacheData(xmlFile, (XmlFormCacheData) data.clone(),
						cacheSize);
			}
		} else {
			// With no parse, the writer, driver and driver properties must be set here because
			// later steps and items use them.
			this.rw = rw;
			printDriver = rw.getPrintDriver();
			fProps = printDriver.getDriverProperties();
			XmlFormCacheData work = (XmlFormCacheData) data.clone();
			props = work.props;
			form.BarElmInfo = work.barElmInfo;
			form.zenFontNum = work.zenFontNum;
			form.zenFontNames = work.zenFontNames;
			form.hanFontNum = work.hanFontNum;
			form.hanFontNames = work.hanFontNames;
			printDriver.fProhibitLayers = work.fProhibitLayers;
			form.colorPalette = work.colorPalette;
			form.PaletteRGBs = work.PaletteRGBs;
			form.pageColors = work.pageColors;
			fActiveLayers = work.fActiveLayers;
			form.defaultCopy = work.defaultCopy;
			form.repeatItems = work.repeatItems;
			for (Iterator it = work.globalList.iterator(); it.hasNext();) {
				form.setGlobalAttribute((XmlFormInfo.Variable) it.next());
			}
			int courierFontID = fProps.getProperty("Courier", 1);
			// Re-binds every cached item to this form and adjusts half-width font numbers to the
			// driver's Courier font ID (default 1), then redoes the repeat and un-sharing steps
			// that a parse ends with.
			changeProperties4Cache(props, courierFontID);
			buildRepeats(props);
			int size = form.repeatItems.size();
			for (int idx = 0; idx < size; idx++) {
				uncommonizeItem((String) form.repeatItems.get(idx));
			}
		}
		return props;
	}

	/**
	 * Recurses through subProperties, skipping null entries; only BasicPropField and BasicPropText
	 * get the font adjustment, and every item gets the form.
	 */
	private void changeProperties4Cache(XmlProperties ptemp,
			int courierFontID) {
		for (Iterator it = ptemp.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o == null) {
				continue;
			}
			AbstractBasicProperties absProp = (AbstractBasicProperties) o;
			absProp.setFormInfo(form);
			if (o instanceof BasicPropField) {
				((BasicPropField) o).adjustHanFontNum(courierFontID);
			} else if (o instanceof BasicPropText) {
				((BasicPropText) o).adjustHanFontNum(courierFontID);
			}
			changeProperties4Cache(absProp.subProperties, courierFontID);
		}
	}

	/**
	 * Returns props, which after balanced start and end handling is the top-level list.
	 */
	public XmlProperties doParse(String sourceFileName, ReportWriter rw)
			throws Exception {
		if (fReadLock) {
			synchronized (lockSAX) {
				doParseEx(sourceFileName, rw);
			}
		} else {
			doParseEx(sourceFileName, rw);
		}
		return props;
	}

	/**
	 * The driver and its properties must be set before parsing because startElement passes fProps
	 * to every item and configures the driver for charts.
	 */
	private void doParseEx(String sourceFileName, ReportWriter rw)
			throws Exception {
		this.rw = rw;
		printDriver = rw.getPrintDriver();
		fProps = printDriver.getDriverProperties();
		xmlForme = false;
		xmlFileName = sourceFileName;
		InputStream file = new BufferedInputStream(new FileLocator(sourceFileName).getInputStream());

		SAXParser parser = null;
		try {
			parser = newSAXParser();
			parser.parse(file, this);
		} finally {
			// The stream is closed even when the parse throws.
			file.close();
		}
		// Forme対応
		if (fTestForme != null) {
			sampleForme();
			form.hasForme = true;
		}
		// Repeat対応
		buildRepeats(props);
		int size = form.repeatItems.size();
		for (int idx = 0; idx < size; idx++) {
			uncommonizeItem((String) form.repeatItems.get(idx));
		}
	}

	/**
	 * Builds a namespace-aware parser. Each block ignores failures, so an implementation lacking a
	 * feature still yields a parser; where the features are supported, external general and
	 * parameter entities and external DTDs are not loaded.
	 */
	public static SAXParser newSAXParser() throws ParserConfigurationException,
			SAXException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		try {
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature(
					"http://apache.org/xml/features/allow-java-encodings", true);
		} catch (Exception e) {
		}
		// 外部エンティティを読み込まない
		try {
			parserFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
		}
		return parserFactory.newSAXParser();
	}

	// Formeのイニシャライズ
	public void initForme(GlobalVariable global) throws Exception {
		if (xmlForme) { // フォルマがある場合のみ
			if (fri == null) {
				if (ProductInfo
						.checkConsistency(4)) {
					fri = new FormeAccess(form, printDriver, debug);
					printDriver.setFormeRequestInterface(fri);
				} else if (global.GlobalReturnCode == 0) {
					global.GlobalReturnCode = -9;
				}
			}
			if (fri != null) {
				try {
					fri.initForme(fFontPath, fUseAlternativeFont);
				} catch (Exception e) { // 例外発生の場合
					debug.debugPrint(e, 1);
					throw e;
				}
			}
		}
	}

	// リピートが指定された該当項目非共有化処理
	protected void uncommonizeItem(String itemName) {
		int nCount = props.size();
		for (int i = 0; i < nCount; i++) {
			AbstractBasicProperties absProp = (AbstractBasicProperties) props
					.get(i);
			if (absProp == null)
				continue;
			if (absProp.commonPage) {
				String name = absProp.getNameFieldValue();
				if (name != null && name.equals(itemName)) {
					absProp.commonPage = false;
					absProp.pageFlags = form.defaultCopy;
				}
			}
		}
	}

	/**
	 * Returns the handler's own array, indexed by layer number, not a copy.
	 */
	public boolean[] getLayerActiveList() {
		return fActiveLayers;
	}

	/**
	 * Each attribute name is one leading character followed by a palette index, and each value a
	 * "red,green,blue" triple. Arrays are sized by attribute count, so indexes must run from 0 to
	 * count - 1. Example: index 2 with "255,0,128" stores the string and RGB bytes -1, 0 and -128,
	 * since the casts keep the low 8 bits. Any bad entry stops the loop, prints the stack trace
	 * and leaves later entries unset.
	 */
	public void loadColorPalette(FormInfo form, Attributes attributes) {
		int size = attributes.getLength();
		form.colorPalette = new String[size];
		form.PaletteRGBs = new PaletteColorRGB[size];
		try {
			for (int i = 0; i < size; i++) {
				String tmp = attributes.getQName(i);
				String val = attributes.getValue(i);
				int index = Integer.parseInt(tmp.substring(1));
				form.colorPalette[index] = val;
				String[] colorStr = val.split(",");
				form.PaletteRGBs[index]=new PaletteColorRGB();
				form.PaletteRGBs[index].nRed = (byte) Integer.parseInt(colorStr[0]);
				form.PaletteRGBs[index].nGreen = (byte) Integer.parseInt(colorStr[1]);
				form.PaletteRGBs[index].nBlue = (byte) Integer.parseInt(colorStr[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same attribute naming as the palette: the index after the first character selects
	 * an existing pageColors entry, and the element type picks which byte field the value goes
	 * into. Only XmlFormInfo forms are filled; any parse or index error stops the loop and prints
	 * a trace.
	 */
	public void loadPageColor(int element, FormInfo form, Attributes attributes) {
		if (form instanceof XmlFormInfo) {
			XmlFormInfo xmlform = (XmlFormInfo) form;
			int[] temp = new int[30];
			int size = attributes.getLength();
			try {
				for (int i = 0; i < size; i++) {
					String tmp = attributes.getQName(i);
					String val = attributes.getValue(i);
					int index = Integer.parseInt(tmp.substring(1));
					int intdata = Integer.parseInt(val);
					temp[index] = intdata;
					switch (element) {
					case BasicProperties.PageColorSubForm:
						xmlform.pageColors[index].nSubLine = (byte) intdata;
						break;
					case BasicProperties.PageColorField:
						xmlform.pageColors[index].nField = (byte) intdata;
						break;
					case BasicProperties.PageColorRecordLine:
						xmlform.pageColors[index].nRecordLine = (byte) intdata;
						break;
					case BasicProperties.PageColorRecordPaint:
						xmlform.pageColors[index].nRecord = (byte) intdata;
						break;
					case BasicProperties.PageColorBarcode:
						xmlform.pageColors[index].nBarcode = (byte) intdata;
						break;
					case BasicProperties.PageColorBitmap:
						xmlform.pageColors[index].nBitmap = (byte) intdata;
						break;
					case BasicProperties.PageColorText:
						xmlform.pageColors[index].nText = (byte) intdata;
						break;
					case BasicProperties.PageColorBoxLine:
						xmlform.pageColors[index].nBoxLine = (byte) intdata;
						break;
					case BasicProperties.PageColorBoxPaint:
						xmlform.pageColors[index].nBox = (byte) intdata;
						break;
					case BasicProperties.PageColorLine:
						xmlform.pageColors[index].nLine = (byte) intdata;
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the BarElement on first use, then picks the parameter object for the child tag's
	 * symbology; each attribute X sets the public field nX on it to an Integer. An unrecognised
	 * tag leaves bae null, and the resulting exception, like a missing field, is printed and ends
	 * the loop.
	 */
	private void loadBarcodeElement(int elementID, FormInfo form,
			Attributes attributes) {
		Object bae = null;
		if (form.BarElmInfo == null) {
			form.BarElmInfo = new BarElement();
		}
		int size = attributes.getLength();
		try {
			switch (elementID) {
			case BasicProperties.Code128:
				bae = form.BarElmInfo.Code128;
				break;
			case BasicProperties.Code39:
				bae = form.BarElmInfo.Code39;
				break;
			case BasicProperties.NW7:
				bae = form.BarElmInfo.CodeNW7;
				break;
			case BasicProperties.ITF:
				bae = form.BarElmInfo.CodeITF;
				break;
			case BasicProperties.JAN:
				bae = form.BarElmInfo.CodeJAN;
				break;
			}
			Class c = bae.getClass();
			for (int i = 0; i < size; i++) {
				String tmp = attributes.getQName(i);
				String val = attributes.getValue(i);
				Field fld;
				fld = c.getField("n" + tmp);
				fld.set(bae, Integer.valueOf(val));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two passes, because the counts must allocate both name arrays before any name is stored,
	 * whatever the attribute order. Example: count="2" then Name1 and Name2 fill zenFontNames[0]
	 * and zenFontNames[1]. Errors are swallowed, leaving the arrays partly filled.
	 */
	public void loadFontSetting(FormInfo form, Attributes attributes) {
		int size = attributes.getLength();
		try {
			for (int i = 0; i < size; i++) {
				String tmp = attributes.getQName(i);
				String val = attributes.getValue(i);
				if (tmp.equals("count")) {
					form.zenFontNum = Integer.parseInt(val);
					form.zenFontNames = new String[form.zenFontNum];
				} else if (tmp.equals("hanCount")) {
					form.hanFontNum = Integer.parseInt(val);
					form.hanFontNames = new String[form.hanFontNum];
				}
			}
			for (int i = 0; i < size; i++) {
				String tmp = attributes.getQName(i);
				String val = attributes.getValue(i);
				if (tmp.startsWith("Name")) {
					int no = Integer.parseInt(tmp.substring(4));
					form.zenFontNames[no - 1] = val;
				} else if (tmp.startsWith("HanName")) {
					int no = Integer.parseInt(tmp.substring(7));
					form.hanFontNames[no - 1] = val;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Missing attributes leave name null, data empty and init true; the variable is registered
	 * with the inverse of init.
	 */
	public void loadLocalVariable(Attributes attributes) {
		String name = null;
		String data = "";
		boolean init = true;
		int size = attributes.getLength();
		try {
			for (int i = 0; i < size; i++) {
				String tmp = attributes.getQName(i);
				String val = attributes.getValue(i);
				if ("init".equalsIgnoreCase((tmp))) {
					init = Boolean.valueOf(val).booleanValue();
				} else if ("name".equalsIgnoreCase((tmp))) {
					name = val;
				} else if ("data".equalsIgnoreCase((tmp))) {
					data = val;
				}
			}
			form.setGlobalAttribute(name, data, !init);
		} catch (Exception e) {
		}
	}

	/**
	 * Only layers marked not visible with a non-negative Number are reported to the writer as
	 * prohibited; a non-numeric Number throws NumberFormatException out of the parse.
	 */
	public void loadLayerInfo(Attributes attributes) {
		int number = -1;
		boolean visible = true;
		int size = attributes.getLength();
		for (int i = 0; i < size; i++) {
			String tmp = attributes.getQName(i);
			String val = attributes.getValue(i);
			if ("Number".equals(tmp)) {
				number = Integer.parseInt(val);
			} else if ("Visible".equals(tmp)) {
				visible = Boolean.valueOf(val).booleanValue();
			}
		}
		if (!visible && number >= 0) {
			rw.prohibitLayer(number, "off");
		}
	}

	/**
	 * Adds one chart level for qName beneath the object at chartDepth - 1, then pushes the
	 * resulting value, possibly null, as the new level. A list parent gets a new object built from
	 * the CLASS attribute; an array parent is filled slot by slot; any other parent has its
	 * declared field named qName read, created if needed, updated from the attributes and set
	 * back. A null parent, as after a failed lookup, pushes null too, so a failure silences the
	 * whole subtree.
	 */
	public void loadChartObject(String qName, Attributes attributes) {
		Object parent = chartObject[chartDepth - 1];
		int arrayIndex = chartArrayIdx[chartDepth - 1];
		Object value = null;
		Class c = null;
		if (parent != null) {
			Class parentClass = parent.getClass();
			try {
				int l;
				// parentがリストの場合
				if (parent instanceof ArrayList) {
					value = getChartObject(attributes);
					((ArrayList) parent).add(arrayIndex, value);
					// The next child tag under the same list goes into the next slot.
					chartArrayIdx[chartDepth - 1] = arrayIndex + 1;
					// parentが配列の場合
				} else if (parentClass.isArray()) {
					// 配列の親の次のタグ
					c = parentClass.getComponentType();
					l = Array.getLength(parent);
					// 配列のサイズ拡張が必要な場合
					if (arrayIndex >= l) {
						Object tmp = Array.newInstance(c, l + 1);
						for (int i = 0; i < l; i++) {
							Array.set(tmp, i, Array.get(parent, i));
						}
						chartObject[chartDepth - 1] = parent = tmp;
						value = getChartObject(c, null, attributes);
						Array.set(parent, l, value);
					} else {
						// An existing element is reused and only updated from the attributes.
						value = Array.get(parent, arrayIndex);
					}
					// 配列のポイントを１つ進める
					chartArrayIdx[chartDepth - 1] = arrayIndex + 1;
					// 配列要素が設定されている場合は、変数よりも配列要素を優先とする
					if (value != null) {
						setChartAttributes(value, attributes, false);
					}
					// Arrayを親に追加
					if (chartField[chartDepth - 1] != null) {
						// The grown array is a new object, so it is written back, through the
						// field recorded when this level was opened, onto the object one level up.
						chartField[chartDepth - 1].set(
								chartObject[chartDepth - 2], parent);
					}
					// parentが通常のクラスの場合
				} else {
					// getDeclaredField sees only fields declared on the parent's own class, not
					// inherited ones.
					Field fld = parentClass.getDeclaredField(qName);
					c = fld.getType();
					value = fld.get(parent);
					// フィールドが抽象インタフェースの場合、CLASSに対する値を優先する
					if (c.isInterface() || c == Object.class) {
						// 実際に設定されている値があれば、それを利用する。
						if (value == null
								|| attributes.getIndex("CLASS") != -1) {
							value = getChartObject(attributes);
						}
					} else if (c.isArray()) {
						Class componentClass = c.getComponentType();
						// 配列の優先順位は配列要素 > 変数 > クラス
						// 属性による配列処理(属性値の優先)
						l = attributes.getLength();
						// An array field without a value is created with one slot per attribute
						// and filled by position.
						if (value == null) {
							value = Array.newInstance(componentClass, l);
						}
						if (value != null) {
							setChartAttributesForArrayItems(value, attributes);
						}
					} else {
						if (value == null) {
							value = getChartObject(c, null, attributes);
						}
						if (value != null) {
							setChartAttributes(value, attributes, false);
						}
					}
					fld.set(parent, value);
					// Recorded so that an array at the next level can be written back to this
					// parent after it grows.
					chartField[chartDepth] = fld;
				}
			} catch (NoSuchFieldException e) {
				if (debugout) {
					debugPrint("Field [{0}] not found in [{1}]",
							new Object[] {
									qName,
									parentClass,
								});
				}
			} catch (IllegalAccessException e) {
				if (debugout) {
					debugPrint("Cannot set value for field [{0}] in [{1}]",
							new Object[] {
									qName,
									c,
								});
				}
			}
		}
		chartObject[chartDepth] = value;
		chartArrayIdx[chartDepth] = 0;
		chartDepth++;
	}

	/**
	 * Builds an object only when a CLASS attribute names a class; its fields are then set from the
	 * attributes without reporting CLASS and VALUE as missing fields. Returns null otherwise.
	 */
	private Object getChartObject(Attributes attributes) {
		String clazzName = null;
		Object ret = null;
		String value = null;
		Object param = null;
		int l = attributes.getLength();
		for (int i = 0; i < l; i++) {
			if ("CLASS".equalsIgnoreCase(attributes.getQName(i))) {
				clazzName = attributes.getValue(i);
			} else if ("value".equalsIgnoreCase(attributes.getQName(i))) {
				value = attributes.getValue(i);
			}
		}
		if (clazzName != null) {
			try {
				Class c = Class.forName(clazzName);
				ret = getChartObject(c, value, attributes);
				setChartAttributes(ret, attributes, true);
			} catch (ClassNotFoundException e) {
				if (debugout) {
					debugPrint("Class [{0}] not found",
							new Object[] {
								clazzName,
							});
				}
			}
		}
		return ret;
	}

	// Integerは配列タイプで配列要素の指定のと聞き違えるのでクラス側に渡す時Integerにしてはだめ
	// 属性を引数に渡すのは、configクラスがデフォルトコンストラクタをつくるためそのさい、簡単パラメータから属性
	// 値に戻すタイミングをはかるため。
	private Object getChartObject(Class c, String value, Attributes attributes) {
		Object ret = null;
		try {
			Constructor con = null;
			Object[] param = null;
			if (attributes != null) {
				try {
					Class temp = null;
					Object[] tmp = null;
					int l = attributes.getLength();
					for (int i = 0; i < l; i++) {
						if ("CLASS".equalsIgnoreCase(attributes.getQName(i))) {
							temp = Class.forName(attributes.getValue(i));
							Class superclass = temp.getSuperclass();
							if (superclass.equals(c)) {
								c = temp;
							}
						}
						if ("VALUE".equalsIgnoreCase(attributes.getQName(i))) {
							value = attributes.getValue(i);
							value = DataConvertor.convertFormatStringFromXML(value);
						}
					}
				} catch (ClassNotFoundException e) {
				}
			}
			// 引数のコンストラクタを探す
			if (value != null) {
				try {
					if (value == null) {
						con = c.getConstructor();
						param = new Object[] {};
					} else {
						con = c.getConstructor("".getClass());
						param = new Object[] {
							value,
						};
					}
				} catch (NoSuchMethodException e) {
					// 整数カンマ で編成されたデータとみなす
					StringTokenizer st = new StringTokenizer(value, ",");
					int l = st.countTokens();
					Class cls[] = new Class[l];
					for (int i = 0; i < l; cls[i++] = int.class)
						;
					con = c.getConstructor(cls);
					param = new Object[l];
					for (int i = 0; i < l; i++) {
						param[i] = new Integer(st.nextToken());
					}
				}
			} else {
				if (!c.isArray()) {
					con = c.getConstructor();
					param = new Object[] {};
				} else {
					ret = Array.newInstance(c.getComponentType(), 0);
				}
			}
			if (con != null) {
				ret = con.newInstance(param);
			}
		} catch (NoSuchMethodException e) {
			if (debugout) {
				debugPrint("Constructor for class [{0}] not found",
						new Object[] {
							c,
						});
			}
		} catch (InvocationTargetException e) {
			if (debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[] {
							c,
						});
			}
		} catch (IllegalAccessException e) {
			if (debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[] {
							c,
						});
			}
		} catch (InstantiationException e) {
			if (debugout) {
				debugPrint("Cannot generate instance for class [{0}] not found",
						new Object[] {
							c,
						});
			}
		}
		return ret;
	}

	// 同じ項目が複数ある場合は上から順に設定し、終わったらそのままになってしまうため、対応が必要かも ....
	private void setChartAttributes(Object obj, Attributes attributes,
			boolean flg) {
		Field fld = null;
		Object value = null;
		Class objClass = obj.getClass();
		int l = attributes.getLength();
		for (int i = 0; i < l; i++) {
			String qName = attributes.getQName(i);
			String val = attributes.getValue(i);
			// 利用するフィールドを探す
			try {
				fld = objClass.getDeclaredField(qName);
				if (fld != null) {
					Class type = fld.getType();
					if (type.isPrimitive()) {
						if (type == boolean.class) {
							fld.setBoolean(obj, Boolean.valueOf(val)
									.booleanValue());
						} else if (type == int.class) {
							fld.setInt(obj, Integer.parseInt(val));
						} else if (type == byte.class) {
							fld.setByte(obj, Byte.parseByte(val));
						} else if (type == double.class) {
							try {
								fld.setDouble(obj, Double.parseDouble(val));
							} catch (NumberFormatException e) {
								// not a number
							}
						} else if (type == float.class) {
							fld.setFloat(obj, Float.parseFloat(val));
						}
					} else {
						if (type.isArray()) {
							// 配列に対しては先頭タグは配列の要素として扱う.
							// そのためここではなにもしない。(下の要素タグで処理する)
						} else {
							// フィールドがStringクラスの場合
							if (type == String.class) {
								fld.set(obj, DataConvertor
										.convertFormatStringFromXML(val));
								// フォントクラスの場合
							} else if (type == FontData.class) {
								// The font manager is fetched once by calling
								// getDocumentFontManager reflectively on the driver's chart
								// graphic driver; if that fails, FontData fields stay unset.
								if (fontManager == null) {
									try {
										if (classChartGraphicDriver == null) {
											classChartGraphicDriver = Class
													.forName("jp.co.cybelio.graphics.ChartGraphicDriver");
										}
										if (classChartGraphicDriver != null) {
											Object driver = printDriver
													.getChartGraphicDriver();
											Class[] cls = new Class[] {};
											Method met = classChartGraphicDriver
													.getDeclaredMethod(
															"getDocumentFontManager",
															cls);
											fontManager = (FontManager) met
													.invoke(driver);
										}
									} catch (ClassNotFoundException e) {
									} catch (NoSuchMethodException e) {
									} catch (InvocationTargetException e) {
									}
								}
								if (fontManager != null) {
									// The requested name is first mapped to a font the driver can
									// use.
									String name = printDriver
											.getAvailableFontName(val);
									fld.set(obj, fontManager.getFontData(name));
								}
								// フィールドがオブジェクトクラスの場合
							} else {
								// フィールドの設定クラスを変更する
								value = getChartObject(type, val, attributes);
								fld.set(obj, value);
							}
						}
					}
				}
			} catch (NoSuchFieldException e) {
				if (debugout
						&& (!flg || ("CLASS".equalsIgnoreCase(qName) == false && "VALUE"
								.equalsIgnoreCase(qName) == false))) {
					debugPrint("Field [{0}] not found in [{1}]",
							new Object[] {
									qName,
									objClass,
								});
				}
			} catch (IllegalAccessException e) {
				if (debugout) {
					debugPrint("Cannot set value for field [{0}] in [{1}]",
							new Object[] {
									qName,
									objClass,
								});
				}
			}
		}
	}

	/**
	 * Matches attributes to elements by position, not by name: attribute i becomes element i, for
	 * as many as both lengths allow. Each element is built like getChartObject's value path, with
	 * a String constructor or else one int per comma-separated token. A missing constructor or
	 * failed construction is logged and leaves that element as it was.
	 */
	private void setChartAttributesForArrayItems(Object obj,
			Attributes attributes) {
		Class objClass = obj.getClass();
		if (objClass.isArray()) {
			Class c = objClass.getComponentType();
			Object value = null;
			int l = Math.min(attributes.getLength(), Array.getLength(obj));
			for (int i = 0; i < l; i++) {
				try {
					Constructor con = null;
					Object[] param = null;
					String val = attributes.getValue(i);
					// 引数のコンストラクタを探す
					try {
						con = c.getConstructor("".getClass());
						param = new Object[] {
							val,
						};
					} catch (NoSuchMethodException e) {
						// 整数カンマ で編成されたデータとみなす
						StringTokenizer st = new StringTokenizer(val, ",");
						int l2 = st.countTokens();
						Class cls[] = new Class[l2];
						for (int j = 0; j < l2; cls[j++] = int.class)
							;
						con = c.getConstructor(cls);
						param = new Object[l2];
						for (int j = 0; j < l2; j++) {
							param[j] = new Integer(st.nextToken());
						}
					}
					if (con != null) {
						Array.set(obj, i, con.newInstance(param));
					}
				} catch (NoSuchMethodException e) {
					if (debugout) {
						debugPrint("Constructor for class [{0}] not found",
								new Object[] {
									c,
								});
					}
				} catch (InvocationTargetException e) {
					if (debugout) {
						debugPrint(
								"Cannot generate instance for class [{0}] not found",
								new Object[] {
									c,
								});
					}
				} catch (IllegalAccessException e) {
					if (debugout) {
						debugPrint(
								"Cannot generate instance for class [{0}] not found",
								new Object[] {
									c,
								});
					}
				} catch (InstantiationException e) {
					if (debugout) {
						debugPrint(
								"Cannot generate instance for class [{0}] not found",
								new Object[] {
									c,
								});
					}
				}
			}
		}
	}

	/**
	 * Adding at stackcount appends, since both lists always hold exactly stackcount entries.
	 * Afterwards props is the new item's subProperties, or null when no item was created, which
	 * makes child items be dropped.
	 */
	void push() {
		stack1.add(stackcount, newProp); // 1次スタックにセット
		stack2.add(stackcount, props); // 2次スタックにセット
		stackcount++;
		if (newProp != null) {
			props = newProp.subProperties;
		} else {
			props = null;
		}
	}

	/**
	 * Must pair with one earlier push; takes the top entry off both stacks and restores newProp
	 * and props from it.
	 */
	void pop() {
		stackcount--;
		// 1次スタックから読み出し
		newProp = (AbstractBasicProperties) stack1.get(stackcount);
		// 2次スタックから読み出し
		props = (XmlProperties) stack2.get(stackcount);
		// スタックのデータを消す
		stack1.remove(stackcount);
		stack2.remove(stackcount);
	}

	/**
	 * Reflectively loads the fTestForme class, asks its static getTestCount for a count and lets
	 * its static setupTest fill that many new text areas, which are placed on layer 13 and
	 * appended to the top-level list. Each failure is logged at debug level 2 and leaves the areas
	 * already added in place.
	 */
	private void sampleForme() {
		BasicPropTextArea area;
		Method getTestCount = null;
		try {
			if (fri == null) {
				fri = new FormeAccess(form, printDriver, debug);
				printDriver.setFormeRequestInterface(fri);
			}
			Class cls = Class.forName(fTestForme);
			getTestCount = cls.getDeclaredMethod("getTestCount");
			int cnt = ((Integer) getTestCount.invoke(null)).intValue();
			Class[] cls2 = {
					BasicPropTextArea.class, int.class,
			};
			Method setupTest = cls.getDeclaredMethod("setupTest", cls2);
			Object obj[] = new Object[2];
			for (int i = 0; i < cnt; i++) {
				area = new BasicPropTextArea();
				obj[0] = area;
				obj[1] = new Integer(i);
				setupTest.invoke(null, obj);
				area.formInfo = form;
				area.writeEach = fWriteEach;
				if (fFormeColor != null) {
					area.paintColor = fFormeColor;
				}
				area.writeOutline = fWriteFormeOutline;
				area.xmlFileName = xmlFileName;
				area.layerNumber = 13;
				activateLayer(13);
				props.add(area);
			}
		} catch (ClassNotFoundException e) {
			debugPrint("Test class {0} not found",
					new Object[] { fTestForme, });
		} catch (NoSuchMethodException e) {
			if (getTestCount == null) {
				debugPrint("Test class {0} has no getTestCount method",
						new Object[] { fTestForme, });
			} else {
				debugPrint("Test class {0} has no setupTest method",
						new Object[] { fTestForme, });
			}
		} catch (InvocationTargetException e) {
			debug.debugPrint(e, 2);
		} catch (IllegalAccessException e) {
			debug.debugPrint(e, 2);
		} catch (Exception e) {
			debug.debugPrint(e, 2);
		}
	}

	/**
	 * Tag-name lookup table; the int constants are the element IDs used in the handler's switch
	 * statements, so each must stay unique.
	 */
	private static class BasicProperties extends Hashtable {
		static final long serialVersionUID = 0L;

		static final int FormData = 0;
		static final int Arc = 1;
		static final int BA1 = 2;
		static final int BAC = 3;
		static final int BAL = 4;
		static final int BAU = 5;
		static final int BOBox = 6;
		static final int BOCloud = 7;
		static final int BOOval = 8;
		static final int Barcode = 9;
		static final int Bitmap = 10;
		static final int Box = 11;
		static final int Circle = 12;
		static final int CircularArc = 13;
		static final int Composition = 14;
		static final int Cubic = 15;
		static final int FCAnnotation = 16;
		static final int FCCard = 17;
		static final int FCConnector = 18;
		static final int FCData = 19;
		static final int FCDecision = 20;
		static final int FCDirAccStorage = 21;
		static final int FCDisplay = 22;
		static final int FCDocument = 23;
		static final int FCIntStorage = 24;
		static final int FCLink = 25;
		static final int FCLoopEnd = 26;
		static final int FCLoopStart = 27;
		static final int FCManInput = 28;
		static final int FCManOperation = 29;
		static final int FCParallel = 30;
		static final int FCPreProcess = 31;
		static final int FCPreparation = 32;
		static final int FCProcess = 33;
		static final int FCPunchedTape = 34;
		static final int FCSeqStorage = 35;
		static final int FCStoredData = 36;
		static final int FCTerminator = 37;
		static final int FCTransfer = 38;
		static final int Field = 39;
		static final int FormCopy = 40;
		static final int GMClock = 41;
		static final int GMMemo = 42;
		static final int GMStar = 43;
		static final int GridSetting = 44;
		static final int Line = 45;
		static final int Mask = 46;
		static final int Oval = 47;
		static final int Paper = 48;
		static final int Polygon = 49;
		static final int QRCode = 50;
		static final int Record = 51;
		static final int RegPolygon = 52;
		static final int Repeat = 53;
		static final int Spline = 54;
		static final int SubForm = 55;
		static final int Text = 56;
		static final int TextArea = 57;
		static final int TextFrame = 58;
		static final int Vectornodes = 59;
		static final int SubPropertiesBox = 60;
		static final int SubPropertiesText = 61;
		static final int BarcodeElement = 62;
		static final int ColorPalette = 63;
		static final int FontSetting = 64;
		static final int LocalVariable = 65;
		static final int LayerInfo = 66;
		static final int Vectorparts = 67;
		static final int RectChart = 68;
		static final int DiscChart = 69;
		static final int Chart = 70;
		static final int Code128 = 71;
		static final int Code39 = 72;
		static final int NW7 = 73;
		static final int ITF = 74;
		static final int JAN = 75;
		static final int PageColorSubForm = 76;
		static final int PageColorField = 77;
		static final int PageColorRecordLine = 78;
		static final int PageColorRecordPaint = 79;
		static final int PageColorBarcode = 80;
		static final int PageColorBitmap = 81;
		static final int PageColorText = 82;
		static final int PageColorBoxLine = 83;
		static final int PageColorBoxPaint = 84;
		static final int PageColorLine = 85;
		static final int InitialSetting = 86;

		/**
		 * Registers each tag name with its ID; the keys are the qualified names compared against
		 * qName, including the dotted SubProperties names.
		 */
		BasicProperties() {
			put("FormData", new Integer(FormData));
			put("Arc", new Integer(Arc));
			put("BA1", new Integer(BA1));
			put("BAC", new Integer(BAC));
			put("BAL", new Integer(BAL));
			put("BAU", new Integer(BAU));
			put("BOBox", new Integer(BOBox));
			put("BOCloud", new Integer(BOCloud));
			put("BOOval", new Integer(BOOval));
			put("Barcode", new Integer(Barcode));
			put("Bitmap", new Integer(Bitmap));
			put("Box", new Integer(Box));
			put("Circle", new Integer(Circle));
			put("CircularArc", new Integer(CircularArc));
			put("Composition", new Integer(Composition));
			put("Cubic", new Integer(Cubic));
			put("FCAnnotation", new Integer(FCAnnotation));
			put("FCCard", new Integer(FCCard));
			put("FCConnector", new Integer(FCConnector));
			put("FCData", new Integer(FCData));
			put("FCDecision", new Integer(FCDecision));
			put("FCDirAccStorage", new Integer(FCDirAccStorage));
			put("FCDisplay", new Integer(FCDisplay));
			put("FCDocument", new Integer(FCDocument));
			put("FCIntStorage", new Integer(FCIntStorage));
			put("FCLink", new Integer(FCLink));
			put("FCLoopEnd", new Integer(FCLoopEnd));
			put("FCLoopStart", new Integer(FCLoopStart));
			put("FCManInput", new Integer(FCManInput));
			put("FCManOperation", new Integer(FCManOperation));
			put("FCParallel", new Integer(FCParallel));
			put("FCPreProcess", new Integer(FCPreProcess));
			put("FCPreparation", new Integer(FCPreparation));
			put("FCProcess", new Integer(FCProcess));
			put("FCPunchedTape", new Integer(FCPunchedTape));
			put("FCSeqStorage", new Integer(FCSeqStorage));
			put("FCStoredData", new Integer(FCStoredData));
			put("FCTerminator", new Integer(FCTerminator));
			put("FCTransfer", new Integer(FCTransfer));
			put("Field", new Integer(Field));
			put("FormCopy", new Integer(FormCopy));
			put("GMClock", new Integer(GMClock));
			put("GMMemo", new Integer(GMMemo));
			put("GMStar", new Integer(GMStar));
			put("GridSetting", new Integer(GridSetting));
			put("Line", new Integer(Line));
			put("Mask", new Integer(Mask));
			put("Oval", new Integer(Oval));
			put("Paper", new Integer(Paper));
			put("Polygon", new Integer(Polygon));
			put("QRCode", new Integer(QRCode));
			put("Record", new Integer(Record));
			put("RegPolygon", new Integer(RegPolygon));
			put("Repeat", new Integer(Repeat));
			put("Spline", new Integer(Spline));
			put("SubForm", new Integer(SubForm));
			put("Text", new Integer(Text));
			put("TextArea", new Integer(TextArea));
			put("TextFrame", new Integer(TextFrame));
			put("Vectornodes", new Integer(Vectornodes));
			put("SubProperties.Box", new Integer(SubPropertiesBox));
			put("SubProperties.Text", new Integer(SubPropertiesText));
			put("BarcodeElement", new Integer(BarcodeElement));
			put("ColorPalette", new Integer(ColorPalette));
			put("FontSetting", new Integer(FontSetting));
			put("LocalVariable", new Integer(LocalVariable));
			put("LayerInfo", new Integer(LayerInfo));
			put("Vectorparts", new Integer(Vectorparts));
			put("Chart", new Integer(Chart));
			put("RectChart", new Integer(RectChart));
			put("DiskChart", new Integer(DiscChart));
			put("Code128", new Integer(Code128));
			put("Code39", new Integer(Code39));
			put("NW7", new Integer(NW7));
			put("ITF", new Integer(ITF));
			put("JAN", new Integer(JAN));
			put("PageColorSubForm", new Integer(PageColorSubForm));
			put("PageColorField", new Integer(PageColorField));
			put("PageColorRecordLine", new Integer(PageColorRecordLine));
			put("PageColorRecordPaint", new Integer(PageColorRecordPaint));
			put("PageColorBarcode", new Integer(PageColorBarcode));
			put("PageColorBitmap", new Integer(PageColorBitmap));
			put("PageColorText", new Integer(PageColorText));
			put("PageColorBoxLine", new Integer(PageColorBoxLine));
			put("PageColorBoxPaint", new Integer(PageColorBoxPaint));
			put("PageColorLine", new Integer(PageColorLine));
			put("InitialSetting", new Integer(InitialSetting));
		}
	}

}
