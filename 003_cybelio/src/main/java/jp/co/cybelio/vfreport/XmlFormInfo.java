package jp.co.cybelio.vfreport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropPaper;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;

/**
 *  XMLフォーム情報管理クラス
 *
 */
public class XmlFormInfo extends ExtendedFormInfo {

	public static final String cvsid = "$Revision: 5.26 $";

	private static final boolean ucxcompatible = true;

	private static final int FIX_NONE = 0;
	private static final int FIX_X = 1;
	private static final int FIX_Y = 2;
	private static final int FIX_BOTH = 3;

	/** 背景色情報テーブルサイズ */
	int PAGE_NUM = 30;				// 背景色情報テーブルサイズ
	/** SubFormの線色番号 */
	public int[] PageColorSubForm = new int[PAGE_NUM];
	/** フィールドの背景色番号 */
	public int[] PageColorField = new int[PAGE_NUM];
	/** フレームの線色番号 */
	public int[] PageColorRecordLine = new int[PAGE_NUM];
	/** フレームの背景色番号 */
	public int[] PageColorRecordPaint = new int[PAGE_NUM];
	/** バーコードの背景色番号 */
	public int[] PageColorBarcode  = new int[PAGE_NUM];
	/** ビットマップの背景色番号 */
	public int[] PageColorBitmap   = new int[PAGE_NUM];
	/** テキストの背景色番号 */
	public int[] PageColorText     = new int[PAGE_NUM];
	/** ボックスの線色番号 */
	public int[] PageColorBoxLine  = new int[PAGE_NUM];
	/** ボックスの背景色番号 */
	public int[] PageColorBoxPaint = new int[PAGE_NUM];
	/** ラインの色番号 */
	public int[] PageColorLine     = new int[PAGE_NUM];

	/** ページ別背景色情報格納配列 */
	public PageColorInfo[] pageColors = null;

	/** ページ情報 */
	private int currentPage = 0;
	/** XMLフォーム文字単位情報 */
	int textSizeUnit = 0;
	/** デフォルトコピーが必要か */
	boolean defaultCopy[] = { true };
	/** 無条件に新フォーマットに変換するか */
	boolean forceNewStyle = true;

	/** 未変換データ */
	public XmlProperties unconvertedProps = new XmlProperties();

	/** 変換前のプロパティ */
	public XmlProperties originalProps = null;

	/** 複製前のプロパティ */
	private XmlProperties savedProps = null;

	/** 描画情報の変換を行うか */
	private boolean graphicOK = false;				// 描画情報を変換するか

	protected ReportWriter rw;

	protected VfrPrintDriver driver;

	/** ファイルの絶対パス */
	String filename = "";
	/** フォームクラス */
	static Class thisClass = null;

	/** 背景色情報configuration格納域 */
	private byte[][] nColorNums;
	/** 背景色情報の個数 */
	private int nColorInfoCnt = 0;
	/** 参照する背景色情報のインデックス */
	private int nColorRefIdx = 0;
	/** 描画系以外の属性変換処理モジュール */
	public XmlAttributeManager attrManager = null;

	/** 濃淡画像で使用する定数 */
	private int grayScaleMultiplyer;

	/** グルーバル変数 */
	private Hashtable globals = new Hashtable();

	/** 繰り返し項目の座標等を設定し直すもの */
	public Vector repeatItems = new Vector();

	private final static AbstractBasicProperties virtualLayerComp = new BasicLayerProperties();

	/** Attributeの適用範囲 */
	private int fAttrScope = 1;

	/** Attribute変換のフェイズ */
	private int nPhase;

	/** 属性の動的変換を行うか */
	private boolean fUseDynamicAttribute = true;

	private boolean debug = false;

	private int fVerticalCompatibility = 0;

	private boolean fMultiCentering;

	private int fHalfWidthCompatibility = 1;

	private int lastRpId = 0;

	private int seqMaskNo = 0;

	private boolean recFound;

	private String currentRecName;

	private int attrChangeId = 0;

	/**
	 * コンストラクタ フォーム情報を読み込みます。
	 * @param strFormFileName フォーム情報ファイル名
	 *
	 */
	public XmlFormInfo( String strFormFileName, String strFormEncoding, GlobalVariable gv, ReportWriter rw )  throws Exception {

		super( strFormFileName, strFormEncoding, gv );

		props = new XmlProperties();
		grayScaleMultiplyer = gv.grayScaleMultiplyer;

		this.rw				= rw;
		rw.setFormInfo( this );
		this.driver			= rw.getPrintDriver();

		// The class is looked up once and shared by all instances.
		if ( thisClass == null ) {
			thisClass = Class.forName( "jp.co.cybelio.vfreport.XmlFormInfo" );
		}
		fUseDynamicAttribute = gv.props.getProperty( "Attribute.DynamicChange", true );
		// Turning off dynamic attributes forces scope 0, which skips duplicating the properties.
		if ( fUseDynamicAttribute ) {
			fAttrScope = gv.props.getProperty( "Attribute", "Scope", 1 );
		} else {
			// Scope 0 also means convertProperties works on the parsed list directly.
			fAttrScope = 0;
		}
		fMultiCentering = gv.props.getProperty( "ReportWriter", "CenteringMultiRow", false );

		this.strFormFileName = strFormFileName;
		this.strFormEncoding = strFormEncoding;
		this.fVerticalCompatibility = gv.props.getProperty( "Field", "VerticalCompatibility", 0 );
		this.fHalfWidthCompatibility = gv.props.getProperty( "Text", "HalfWidthCompatibility", 1 );
		this.fRepeatMaskCompatibility = gv.props.getProperty( "Mask", "RepeatCompatibility", 1 );
		// まずxml-formファイルを読み込む
		loadProperties( strFormFileName, gv );

		driver.setFontInfo( zenFontNames, hanFontNames );

		BarcodeOpt = new BarcodeOption( this, gv.props );

		// 属性を変換する
		convertProperties();

		resetBoxForRef();

		// UCXMLの枠構造とわせるツリーを構成する
		BuildStructuredFormTree();

		// This runs only after conversion and the tree build, so the counts include converted
		// items.
		saveInitialCounts();

		forceNewStyle = gv.props.getProperty( "ForceNewStyle", false );

		// This is set last, so it is true only when every earlier step finished without throwing.
		readComplete = true;
	}

	private static class SubFormComparator implements Comparator {
		public int compare( Object a, Object b ) {
			int ret = 0;
			if ( a instanceof SubForm && b instanceof SubForm) {
				SubForm a1 = (SubForm)a;
				SubForm a2 = (SubForm)b;
				// b linking to a sorts a after b, and a linking to b sorts a before b. Unrelated
				// pairs compare equal, and the stable object sort keeps their order.
				if ( a1.strName.equals( a2.strLinkName ) ) {
					ret = 1;
				} else if ( a2.strName.equals( a1.strLinkName ) ) {
					ret = -1;
				}
			}
			return ret;
		}
	}

		/** Subformコンパレータ */
	private final static SubFormComparator subFormCompare = new SubFormComparator();

	/**
	 * 描画情報の変換を行うかのフラグをセットします
	 * @param graphicACpt 変換をするか？
	 * @return フォーム中に描画情報が含まれていれば、trueを返します
	 */
	public boolean setGraphicAcceptable ( boolean graphicACpt ) {
		graphicOK = graphicACpt;
		// This is true whenever the form is frm-compatible, whatever flag is passed.
		return ( frmCompatible || graphicOK );
	}

	/**
	 * 現在のページを設定します。
	 *
	 * @param nPage int
	 */
	public void setCurrentPage( int nPage ) {
		currentPage = nPage;
	}

	/**
	 * XMLの属性読み込みルーチン
	 * @param strFormFileName フォーム情報ファイル名
	 */

	private void loadProperties( String strFormFileName, GlobalVariable gv )  throws Exception {

		// All PAGE_NUM slots are filled before parsing, so the copy loop below never reads a null
		// entry.
		pageColors = new PageColorInfo[PAGE_NUM];

		VfrXmlHandler xmlHandler = new VfrXmlHandler( this, gv );
			for ( int i = 0; i < PAGE_NUM; i++ ) {
				pageColors[i] = new PageColorInfo();
			}
		if ( ! gv.props.getProperty( "XmlForm.UseCache", false ) ) {
			props = xmlHandler.doParse ( strFormFileName, rw );
		} else {
			props = xmlHandler.getCacheData( strFormFileName, rw );
		}

		// This assumes the palette holds at least 16 entries; otherwise arraycopy throws
		// IndexOutOfBoundsException.
		if ( frmCompatible ) {
			// Truncate the palette to 16 colors.
				String[] nc = new String[16];
				System.arraycopy( colorPalette, 0, nc, 0, 16 );
				colorPalette = nc;
				PaletteColorRGB[] rgbs = new PaletteColorRGB[16];
				System.arraycopy ( PaletteRGBs, 0, rgbs, 0,16 );
				PaletteRGBs = rgbs;
		}
		fActiveLayers = xmlHandler.getLayerActiveList();

		for( int i=0; i < PAGE_NUM; i++ ) {
			PageColorInfo colors = pageColors[i];
			PageColorField[i]     = colors.nField;
			PageColorLine[i]      = colors.nLine;
			PageColorBoxPaint[i]  = colors.nBox;
			PageColorBoxLine[i]   = colors.nBoxLine;
			PageColorText[i]      = colors.nText;
			PageColorBarcode[i]   = colors.nBarcode;
			PageColorRecordPaint[i] = colors.nRecord;
			PageColorRecordLine[i]  = colors.nRecordLine;
			PageColorSubForm[i]     = colors.nSubLine;
			PageColorBitmap[i]      = colors.nBitmap;
		}

		// ハンドラが持っている情報をフォーム情報クラスに転写する
		xmlHandler.initForme( gv );

		initChart();
	}

	private void initChart() {
		clearChartSampleData( props );
	}

	private static void clearChartSampleData( Vector props ) {
		int cnt = props.size();
		for ( int i=0; i<cnt; i++ ) {
			AbstractBasicProperties prop = (AbstractBasicProperties)( props.elementAt( i ) );
			if ( prop != null ) {
				if ( prop instanceof BasicChartProperties ) {
					BasicChartProperties cp = (BasicChartProperties)prop;
					cp.setSampleDataName( "" );
					if ( !cp.useFixedSampleData() ) {
						cp.setChartData( null );
					}
				}
				// Nested properties are cleared the same way at every depth.
				clearChartSampleData( prop.subProperties );
			}
		}
	}

	/**
	 * ボックス中のrefタグの影響を取り除くルーチン
	 * フォーム構造ツリーを構築すると消える
	 *
	 */
	private void resetBoxForRef() {
		// This must run before BuildStructuredFormTree, as the method comment notes.
		for ( int i=0; i<nBoxCnt; i++ ) {
			if ( ( Boxes[i].parent instanceof RecordData || Boxes[i].parent instanceof SubForm )	&&
				Boxes[i].incompatibleonly ) {
				// Removal shifts the tail left in place. With nBoxCnt 5 and i 2, two entries move,
				// and i is stepped back so the shifted entry is checked too.
				if ( nBoxCnt-i-1 > 0 ) {
					System.arraycopy( Boxes, i+1, Boxes, i, nBoxCnt-i-1 );
				}
				i--;
				nBoxCnt--;
			}
		}
		for ( int i=0; i<nFormBoxCnt; i++ ) {
			if ( ( FormBoxes[i].parent instanceof RecordData || FormBoxes[i].parent instanceof SubForm )	&&
				FormBoxes[i].incompatibleonly ) {
				if ( nFormBoxCnt-i-1 > 0 ) {
					System.arraycopy( FormBoxes, i+1, FormBoxes, i, nFormBoxCnt-i-1 );
				}
				i--;
				nFormBoxCnt--;
			}
		}
	}

	/**
	 * xml-formから読んだ属性を複製する
	 *  fAttrScopeがFIELDの場合に使用される
	 * @param origin　複製するxml-formから読んだ属性のリスト
	 * @param dup 複製先のリスト
	 * @param parentProp 複製した属性の親
	 */
	private void duplicateProperties( XmlProperties origin, XmlProperties dup, AbstractBasicProperties parentProp ) {
		// dup is emptied first. An element whose class has no usable no-argument constructor is
		// skipped, so dup can be shorter than origin.
		dup.removeAllElements();
		dup.setName( origin.getName() );
		int cnt = origin.size();
		AbstractBasicProperties prop = null;
		for( int i=0; i<cnt; i++ ) {
			try {
				Class[] noArguments = {};
				Object[] noParams = {};
				prop = (AbstractBasicProperties) origin.get( i );
				AbstractBasicProperties aprop = null;
				// The paper is shared with the source list, not copied.
				if ( prop instanceof BasicPropPaper ) {
					aprop = prop;
				} else if ( prop != null ) {
					aprop = (AbstractBasicProperties) prop.getClass().getConstructor( noArguments ).newInstance( noParams );
					aprop.succeedProperties( prop );
					aprop.parentProp = parentProp;
					if ( prop.subProperties != null ) {
						aprop.subProperties = new XmlProperties();
						duplicateProperties( prop.subProperties, aprop.subProperties, aprop );
					}
				}
				if ( aprop != null ) {
					dup.add( aprop );
				}
			} catch ( NoSuchMethodException nse ) {
				continue;
			} catch ( InstantiationException ie ) {
				continue;
			} catch ( InvocationTargetException te ) {
				continue;
			} catch ( IllegalAccessException iae ) {
				continue;
			}
		}
	}

	/**
	 * checkConsistency動的属性の変更によるデータの変更に伴ってXMLのデータ構造に変化を加える
	 *		AbstractBasicDataとAbstractBasicPropertiesのデータ分離に伴いそのデータの変換か行う
	 * @param data xml-formから生成されたAbstractBasicProperties
	 * @param props 動的属性を加味してバインドIDの生成を行う
	 */
	public void checkConsistency( ItemData data, AbstractBasicProperties props ) {
		if ( fUseDynamicAttribute ) {
			ItemData bak = data.parent;
			// A repeated item is bound under fixcoord so its bind id stays unique. The real parent
			// is restored right after recoverItem.
			if ( data.nRpCnt > 0 && ucxcompatible ) {
				// <fixcoord>はソースXMLに存在しない。このために現在の座標をダブらすと
				// バインドIDが重複する可能性がある。
				data.parent = fixcoord;
			}
			recoverItem( data, props );
			data.parent = bak;
		}
	}

	/**
	 * 部品情報をttyの出力形式に変換します。
	 * xml-formの情報を可変情報プロパティに設定することでXMLFormのデータを
	 * 作成できるようにするもの
	 * @param data 新ttyに直される前のデータで、可変情報を持った状態
	 * @param props  可変情報を持っているデータの変更後の値
	 *
	 */
	private void recoverItem( ItemData data, AbstractBasicProperties props ) {
		try {
			if ( data != null && props != null ) {
				String className = data.getClass().getName();
				// The fixed prefix "jp.co.cybelio.vfreport." is 19 characters, so a FieldData item
				// looks up setFieldDataAsNewStyle. getDeclaredMethod needs parameter types that
				// exactly match the runtime classes of data and props.
				String recName = className.substring( 19 );
				String convertMethodName = "set" + recName + "AsNewStyle";
				Class[] classParams = new Class[] { data.getClass(), props.getClass(), Boolean.TYPE };
				Method method = this.getClass().getDeclaredMethod( convertMethodName, classParams );
				Object[] params2 = new Object[] { data, props, Boolean.valueOf( false )};
				method.invoke( this, params2 );
				if ( data instanceof RecordData && props instanceof BasicPropRecord ) {
					ReportBoxDef def = ((RecordData) data).Box;
					BasicPropBox box = ((BasicPropRecord)props).framebox;
					if ( def != null && box != null ) {
						setReportBoxDefAsNewStyle( def, box );
						// Hatching is applied only when both the record's box and its frame box
						// are present.
						setRecordHatch( box, (RecordData)data );
					}
				} else if ( data instanceof SubForm && props instanceof BasicPropSubForm ) {
					ReportBoxDef def = ((SubForm) data).Box;
					BasicPropBox box = ((BasicPropSubForm) props).framebox;
					if ( def != null && box != null ) {
						setReportBoxDefAsNewStyle( def, box );
					}
				}
			}
		} catch ( NoSuchMethodException nse ) {
		} catch ( InvocationTargetException te ) {
		} catch ( IllegalAccessException iae ) {
		}
	}


	/**
	 * recoverItem( AbstractBasicProperties prop )の再配布
	 * 繰り返し項目の繰り返し数に応じて、データの配列化などを行うもの
	 *
	 * @param props XmlProperties 設定の再配布を行う項目
	 */
	private void recoverProperties( XmlProperties props ) {
		int cnt = props.size();
		for( int i=0; i<cnt; i++ ) {
			AbstractBasicProperties prop = (AbstractBasicProperties) props.get( i );
			if ( prop != null ) {
				// Only top-level copies that differ from their origin and were not made for a
				// special reason are restored. Other copies drop their children.
				if ( prop != prop.org && prop.getRecordItemNumber() < 0 && prop.copyReason == 0 ) {
					prop.copyProperties( prop.org, false );
					if ( prop.org.converted != null ) {
						recoverItem( (ItemData)prop.org.converted, prop );
					}
					if ( prop.repeat != null ) {
						for ( int j=0; j<prop.repeat.length; j++ ) {
							prop.repeat[j].copyProperties( prop.repeat[j].org, false );
						}
						// Fields are left out of the repeat coordinate adjustment.
						if( ! (prop instanceof BasicPropField ) ) {
							prop.adjustRepeatCoordinate();
						}
					}
					if ( prop.org.convertedArray != null ) {
						for ( int j=0; j<prop.org.convertedArray.length; j++ ) {
							recoverItem( (ItemData)prop.org.convertedArray[j], prop.org.repeat[j] );
						}
					}
					if ( prop.subProperties != null && prop.subProperties.size() > 0 ) {
						recoverProperties( prop.subProperties );
					}
				} else if ( prop.subProperties != null && prop.subProperties.size() > 0 ) {
					prop.subProperties.clear();
				}
			}
		}
	}

	private void recoverItems( ItemData[] items,int cnt ) {
		for( int i=0; i<cnt; i++ ) {
			ItemData item = items[i];
			if ( item.original != null ) {
				if ( item.original.org != null ) {
					item.original.copyProperties( item.original.org, false );
					recoverItem( item, item.original.org );
				}
				if ( item.original.convertedArray != null ) {
					for ( int j=0; j<item.original.convertedArray.length; j++ ) {
						ItemData newItem = (ItemData)item.original.convertedArray[j];
						if ( newItem != null ) {
							recoverItem( newItem, newItem.original.org );
						}
					}
				}
			}
		}
	}

	/**
	 * プロパティ情報を新ttyに直すルーチン
 	 *
	 */
	protected void convertProperties() throws IllegalAccessException {
		// With scope 1 the conversion runs on copies, and savedProps keeps the parsed originals.
		// Papers are shared rather than copied.
		if ( fAttrScope == 1 ) {
			savedProps = (XmlProperties)props;
			props = new XmlProperties();
			duplicateProperties( savedProps, (XmlProperties)props, null );
		}
		int cnt = props.size();
		nPhase = 0;
		for( int i=0; i<cnt; i++ ) {
			Object obj = props.get( i );
			try {
				convertProperty ( (AbstractBasicProperties)obj, null, unconvertedProps );
			} catch ( ClassNotFoundException e ) {
				continue;
			}
		}
		nPhase = 1;
		for( int i=0; i<cnt; i++ ) {
			Object obj = props.get( i );
			try {
				convertProperty ( (AbstractBasicProperties)obj, null, unconvertedProps );
			} catch ( ClassNotFoundException e ) {
				continue;
			}
		}
		// Assign mask numbers to every Field.
		nPhase = 2;
		for (int i = 0; i < nFieldCnt; i++) {
			this.findMask(this.Fields[i]);
			FieldData f = Fields[i];
			if ( this.maskRepeatEach() ) {
				findMask(f, 0);
				if (f.nRpCnt > 1) {
					for (int rpi = 1; rpi < f.nRpCnt; rpi++) {
						findMask(f, rpi);
					}
				}
			} else {
				// same mask must be used in all iterations.
				int iterationCount = (f.nRpCnt > 0) ? f.nRpCnt : 1;
				f.MskNoR = new int[iterationCount][];
				for ( int j=0; j<iterationCount; j++ ) {
					f.MskNoR[j] = f.MskNo;
				}
			}
		}
		// サブフォームのうち名前参照の強い順にソートする
		if ( SubForms != null ) {
			// nOrgIdx keeps each subform's pre-sort position, so record and box indices can be
			// remapped after sorting. It is reset to 0 once remapping is done.
			for( int i=0; i<nSubFormCnt; i++ ) {
				SubForms[i].nOrgIdx = i;
			}
			Arrays.sort( SubForms, 0, nSubFormCnt, subFormCompare );
			for ( int i=0; i<nRecordCnt; i++ ) {
				for ( int j=0; j<nSubFormCnt; j++ ) {
					if ( Records[i].nSubFormIdx == SubForms[j].nOrgIdx ) {
						Records[i].nSubFormIdx = j;
						break;
					}
				}
			}
			for ( int i=0; i<nBoxCnt; i++ ) {
				for ( int j=0; j<nSubFormCnt; j++ ) {
					if ( Boxes[i].nSubFormIdx == SubForms[j].nOrgIdx ) {
						Boxes[i].nSubFormIdx = j;
					}
				}
			}
			for( int i=0; i<nSubFormCnt; i++ ) {
				SubForms[i].nOrgIdx = 0;
			}
		}
		for( int i=0; i<nQRCodeCnt; i++ ) {
			if ( QRCodes[i].original != null ) {
				QRCodes[i].Base.nFieldIndex = getFieldIndices( ((BasicPropQRCode)QRCodes[i].original).strFields );
			}
		}
		for( int i=0; i<nMaxiCodeCnt; i++ ) {
			if ( MaxiCodes[i].original != null ) {
				MaxiCodes[i].Base.nFieldIndex = getFieldIndices( ((BasicPropQRCode)MaxiCodes[i].original).strFields );
			}
		}
		for( int i=0; i<nPDF417CodeCnt; i++ ) {
			if ( PDF417Codes[i].original != null ) {
				PDF417Codes[i].Base.nFieldIndex = getFieldIndices( ((BasicPropQRCode)PDF417Codes[i].original).strFields );
			}
		}
		for( int i=0; i<nTextFrameCnt; i++ ) {
			if ( TextFrames[i].original != null ) {
				TextFrames[i].Base.nFieldIndex = getFieldIndices( ((BasicPropTextFrame)TextFrames[i].original).fields );
			}
		}
		// After this, originalProps holds the converted tree, and props holds only a shallow copy
		// of the unconverted list.
		originalProps = (XmlProperties)props;
		props = (XmlProperties)unconvertedProps.clone();
	}

	/**
	 * コンポーネントを変換処理メソッドに渡すユーティリティ
	 *
	 * @param prop 変換前のデータ
	 * @param data 変換後のデータを格納する部品
	 * @param props2 未実装部品に当たった場合、そのまま使用する
	 */
	protected void convertProperty ( AbstractBasicProperties prop, ItemData data, XmlProperties props2 ) throws ClassNotFoundException, IllegalAccessException  {

		if ( prop == null ) {
			return;
		}
		Object comp = null;
		if ( prop.frmComvertible ) {
			// Phase 0 converts everything except QR codes, repeats and text frames. Phase 1
			// converts those, and for other types reuses the phase 0 result, so the recursion
			// below reaches deferred children nested inside already converted parents.
			switch ( nPhase ) {
				case 0:
					if ( prop instanceof BasicPropQRCode || prop instanceof BasicPropRepeat ||
						 prop instanceof BasicPropTextFrame ) {
						// Nulling prop here also keeps the deferred item out of unconvertedProps
						// in phase 0.
						prop = null;
						break;
					}
					comp = convertSingleProperty( prop, data );
					break;
				case 1:
					if ( prop instanceof BasicPropQRCode || prop instanceof BasicPropRepeat ||
						 prop instanceof BasicPropTextFrame ) {
						comp = convertSingleProperty( prop, data );
					} else {
						comp = prop.converted;
					}
					break;
			}
		}
		boolean storeToUnconv = false;
		if ( comp == null && prop != null ) {
			// Phase 0 keeps failed conversions of ordinary convertible types. Phase 1 keeps failed
			// QR codes and repeats, plus non-convertible properties unless their parent is a text
			// frame. Together this adds each property to the unconverted list in one phase only.
			switch( nPhase ) {
				case 0:
					if ( ! ( prop instanceof BasicPropQRCode || prop instanceof BasicPropRepeat ) &&
						 ( prop.frmComvertible ) ) {
						storeToUnconv = true;
					}
					break;
				case 1:
					if ( prop instanceof BasicPropQRCode || prop instanceof BasicPropRepeat ||
						 ! ( prop.frmComvertible || prop.parentProp instanceof BasicPropTextFrame ) ) {
						storeToUnconv = true;
					}
					break;
			}
		}
		if ( storeToUnconv ) {
			if ( prop.parentProp != null ) {
				uncommonize( prop );
			}
			props2.add( prop );
			// When recursing below a non-FormCopyData item, props2 is that item's local list, so
			// the property is also mirrored into the global list.
			if ( props2 != unconvertedProps ) {
				unconvertedProps.add( prop );
			}
			return;
		} else if ( ! (comp instanceof ItemData )) {
			return;
		}
		XmlProperties subProp = prop.subProperties;
		XmlProperties includedProps = new XmlProperties();
		int cnt = ( subProp != null ) ? subProp.size() : 0;
		if ( cnt > 0 ) {
			for( int i=0; i<cnt; i++ ) {
				AbstractBasicProperties props3 = (AbstractBasicProperties) prop.subProperties.get( i );
				if ( props3 != null ) {
					props3.parentProp = prop;
					// Children of a FormCopyData go to the caller's list; children of any other
					// item are gathered per item.
					if ( comp instanceof FormCopyData  ) {
						convertProperty( props3, (ItemData)comp, props2 );
					} else {
						convertProperty( props3, (ItemData)comp, includedProps );
					}
				}
			}
		}
		// Records keep their full child list; every other item keeps only the children that were
		// not converted.
		if ( prop instanceof BasicPropRecord ) {
			((ItemData)comp).subProperties = subProp;
		} else {
			((ItemData)comp).subProperties = includedProps;
		}
		((ItemData)comp).original = prop;
	}

	/**
	 * プロパティ1件を、クラス名に対応するconvert～ToOldStyleメソッドで変換する
	 *
	 * @param prop 変換前のデータ
	 * @param data 変換後のデータを格納する部品
	 * @return コンポーネント
	 */
	private Object convertSingleProperty( AbstractBasicProperties prop, ItemData data ) throws ClassNotFoundException, IllegalAccessException {
		Object comp = null;
		Class originalClass = prop.getClass();
		Class[] classParams = new Class[2];
		Object[] params = new Object[2];
		Method method;
		String className = originalClass.getName();
		// The fixed prefix "jp.co.cybelio.component.BasicProp" is 29 characters, so BasicPropField
		// maps to convertFieldToOldStyle(BasicPropField, ItemData). The method must be public for
		// getMethod to find it.
		String recName = className.substring( 29 );
		String convertMethodName = "convert" + recName + "ToOldStyle";
		classParams[0] = originalClass;
		classParams[1] = Class.forName( "jp.co.cybelio.vfreport.ItemData" );
		try {
			if ( data != null ) {
				uncommonize( prop );
				if (data instanceof RecordData) {
					prop.forPaint = false;
				}
			}
			method = thisClass.getMethod( convertMethodName, classParams );
			params[0] = prop;
			params[1] = data;
			comp = method.invoke( this, params );
			prop.converted = comp;
			if ( comp != null && comp instanceof ItemData ) {
				((ItemData)comp).original = prop;
			}
		} catch ( NoSuchMethodException e ) {
		} catch ( InvocationTargetException te ) {
			driver.debugPrint( te.getTargetException() );
		}
		return comp;
	}

	private void uncommonize(AbstractBasicProperties prop) {
		if ( prop.commonPage ) {
			prop.commonPage = false;
			// A shared item gets per-page flags, one per printed copy, all set to true, so it
			// still prints on every page.
			prop.pageFlags = new boolean[FormInfo.nPrintCnt];
			for ( int i=0; i<FormInfo.nPrintCnt; i++ ){
				prop.pageFlags[i] = true;
			}
		}
	}


	/**
	 * 部品情報をttyの出力形式に変換します。
	 *
	 * @param propPaper 用紙データ
	 * @param dummy ダミー部品
	 * @return メインフォームデータ
	 */
	public MainForm convertPaperToOldStyle( BasicPropPaper propPaper, ItemData dummy )
	{
		FormInfo = new MainForm();
		this.setMainFormAsNewStyle ( FormInfo, propPaper, false );
		this.textSizeUnit = propPaper.sizeUnit;
		return FormInfo;
	}

	private boolean isCommon( AbstractBasicProperties prop, int[] intArray, ItemData parent ){
		boolean isCommon = prop.commonPage;

		// Items inside a record or subform are never common. Others stay common only when the
		// color index is the same on every page.
		if ( isCommon ) {
			if (	parent instanceof RecordData || parent instanceof SubForm	) {
				isCommon = false;
			} else {
				int pageCount = FormInfo.nPrintCnt;
				int clrIdxNO1 = getColorndex( 0, prop.colorIndexes, intArray );

				// The loop stops at the first page whose color differs.
				for ( int i=1; isCommon && i< pageCount; i++ ){
					int clrIdxNo2 = getColorndex( i, prop.colorIndexes, intArray );
					if ( clrIdxNO1 != clrIdxNo2 )
						isCommon = false;
				}
			} // ifend RecordData or SubForm
		} // ifend commonPage

		return isCommon;
	}
}
