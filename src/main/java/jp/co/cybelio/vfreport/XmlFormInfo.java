package jp.co.cybelio.vfreport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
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
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropText;
import java.util.ArrayList;
import jp.co.cybelio.component.BasicPropBarcode;
import java.lang.reflect.Field;
import jp.co.cybelio.component.BasicPropComposition;
import jp.co.cybelio.component.BasicPropGridSetting;
import jp.co.cybelio.component.BasicPropMask;
import java.util.StringTokenizer;
import java.util.Enumeration;
import jp.co.cybelio.chart.ChartReference;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.FormatParameters;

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

	/** 項目を外部(ODF)から登録するフォームか */
	public boolean forExternal;

	/** フォームの用紙設定にあるフォーマット変換設定 */
	private FormatParameters formFormatParams;

	/**
	 * コンストラクタ フォーム情報を読み込みます。
	 * @param strFormFileName フォーム情報ファイル名
	 *
	 */
	public XmlFormInfo( String strFormFileName, String strFormEncoding, GlobalVariable gv, ReportWriter rw )  throws Exception {
		this( strFormFileName, strFormEncoding, gv, rw, false, null, null );
	}

	public XmlFormInfo( String strFormFileName, String strFormEncoding, GlobalVariable gv, ReportWriter rw, boolean forExternal, FormInfo base )  throws Exception {
		this( strFormFileName, strFormEncoding, gv, rw, forExternal, base, null );
	}

	/**
	 * コンストラクタ フォーム情報を読み込みます。
	 * @param strFormFileName フォーム情報ファイル名
	 * @param forExternal 真の場合、項目は外部(ODF)から登録されるため、フォームファイルを読み込まない
	 * @param base 読み込むフォームの元となるフォーム情報。nullの場合はstrFormFileNameを読み込む
	 * @param itemOrder 項目の並び順(項目名)。nullの場合はフォームファイルの順
	 */
	public XmlFormInfo( String strFormFileName, String strFormEncoding, GlobalVariable gv, ReportWriter rw,
			boolean forExternal, FormInfo base, Iterator<String> itemOrder )  throws Exception {

		super( strFormFileName, strFormEncoding, gv );
		this.forExternal = forExternal;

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
		if ( forExternal ) {
			forceNewStyle = gv.props.getProperty( "ForceNewStyle", false );
			readComplete = true;
			return;
		}
		// まずxml-formファイルを読み込む
		loadProperties( base != null ? base.strFormFileName : strFormFileName, gv );
		sortByItemOrder( itemOrder );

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

	/**
	 * 項目のプロパティを指定された項目名の順に並べ替えます。
	 * 指定されていない項目は先頭側に元の順で残ります。
	 */
	private void sortByItemOrder( Iterator<String> itemOrder ) {
		if ( itemOrder == null ) {
			return;
		}
		final List<String> order = new ArrayList<String>();
		while ( itemOrder.hasNext() ) {
			order.add( itemOrder.next() );
		}
		Collections.sort( props, new Comparator() {
			public int compare( Object a, Object b ) {
				return indexOf( a ) - indexOf( b );
			}
			private int indexOf( Object o ) {
				return o == null ? -1 : order.indexOf( ((AbstractBasicProperties)o).getXmlName() );
			}
		} );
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
				// The fixed prefix "jp.co.cybelio.vfreport." is 23 characters, so a FieldData item
				// looks up setFieldDataAsNewStyle. getDeclaredMethod needs parameter types that
				// exactly match the runtime classes of data and props.
				String recName = className.substring( 23 );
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
						break;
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
		// The fixed prefix "jp.co.cybelio.component.BasicProp" is 33 characters, so BasicPropField
		// maps to convertFieldToOldStyle(BasicPropField, ItemData). The method must be public for
		// getMethod to find it.
		String recName = className.substring( 33 );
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

	/**
	 * 共通ページ処理.
	 *
	 * @param prop
	 *            プロパティ
	 * @param colorIndexes
	 *            カラーインデックス
	 * @param d
	 *            オブジェクト
	 * @return 共通か否か
	 */
	private boolean isCommonF(AbstractBasicProperties prop,
			int[] colorIndexes, ItemData d) {

		//レコードの場合、共通扱いにしない
		boolean commonPage = (prop.commonPage)
		&& !((d instanceof RecordData) || (d instanceof SubForm));
		if( commonPage ) {
			int nPrintCnt = FormInfo.nPrintCnt;
			int base = getColorndex(0, prop.paintColorIndexes, colorIndexes);
			for (int i = 1; commonPage && i < nPrintCnt; i++) {
				if (base != getColorndex(i, prop.paintColorIndexes, colorIndexes)) {
					commonPage = false;
				}
			}
		}
		return commonPage;
	}

	/**
	 * 描画色インデックスを設定順に格納
	 *
	 * @param idx
	 *            番号
	 * @param paintColors
	 *            描画色
	 * @param offsetColors
	 *            オフセット
	 * @return インデックスを設定順に格納
	 */
	private int getColorndex(int idx, int[] paintColors, int []offsetColors) {
		int colorIdx = 0;
		if (paintColors != null) {
			if (idx >= 0 && idx < paintColors.length) {
				colorIdx = paintColors[idx];
			}
			if (colorIdx == 0) {
				if (idx >= 0 && idx < offsetColors.length) {
					colorIdx= offsetColors[idx];
				}
			}
		} else {
			if (idx >= 0 && idx < offsetColors.length) {
				colorIdx = offsetColors[idx];
			}
		}
		return colorIdx;
	}

	/**
	 * オフセットインデックス
	 *
	 * @param idx
	 *            インデックス
	 *  @param paintColors
	 *            描画色
	 * @param useFirstDefault
	 *            選択したものをデフォルトに切り替える
	 * @param offsetColors
	 *            オフセット
	 * @return offsetIndex オフセットインデックス
	 */
	public byte[] getColorIndeces(int idx, int[] paintColors, boolean useFirstDefault,
			int[] offsetColors) {
		byte[] offsetIndex = new byte[FormInfo.nPrintCnt];

		for (int i = 0; i < offsetIndex.length; ++i) {
			if (paintColors == null) {
				if (offsetColors != null && idx == 0 && !useFirstDefault){
					offsetIndex[i] = (byte)offsetColors[i];
				} else {
					offsetIndex[i] = (byte) (idx - 1);
				}
			} else {
				if (i < paintColors.length && !useFirstDefault) {
					if (offsetColors != null && paintColors[i] == 0) {
						offsetIndex[i] = (byte)offsetColors[i];
					}else {
						offsetIndex[i] = (byte) (paintColors[i] - 1);
					}
				} else {
					if (offsetColors != null && paintColors[0] == 0) {
						if (!useFirstDefault) {
							offsetIndex[i] = (byte)offsetColors[i];
						} else {
							offsetIndex[i] = (byte)offsetColors[0];
						}
					} else {
						offsetIndex[i] = (byte) (paintColors[0] - 1);
					}
				}
			}
		}
		return offsetIndex;
	}

	/*
	 * プロパティから新型のデータへ
	 */
	public void setItemDataAsNewStyle(ItemData d, AbstractBasicProperties prop, boolean transform) {
		if (d instanceof LineData) {
			if (prop instanceof BasicPropLine) {
				setLineDataAsNewStyle((LineData)d, (BasicPropLine)prop, transform);
			} else {
				setLineDataAsNewStyle((LineData)d, (BasicPropBox)prop, transform);
			}
		} else
		if (d instanceof FormLine) {
			setFormLineAsNewStyle((FormLine)d, (BasicPropLine)prop, transform);
		} else
		if (d instanceof BoxData) {
			setBoxDataAsNewStyle((BoxData)d, (BasicPropBox)prop, transform);
		} else
		if (d instanceof FormBox) {
			setFormBoxAsNewStyle((FormBox)d, (BasicPropBox)prop, transform);
		} else
		if (d instanceof TextData) {
			setTextDataAsNewStyle((TextData)d, (BasicPropText)prop, transform);
		} else
		if (d instanceof FormText) {
			setFormTextAsNewStyle((FormText)d, (BasicPropText)prop, transform);
		} else
		if (d instanceof FieldData) {
			if (prop instanceof BasicPropField) {
				setFieldDataAsNewStyle((FieldData)d, (BasicPropField)prop, transform);
			} else
			if (prop instanceof BasicPropBitmap) {
				setFieldDataAsNewStyle((FieldData)d, (BasicPropBitmap)prop, transform);
			}
		} else
		if (d instanceof BmpData) {
			setBmpDataAsNewStyle((BmpData)d, (BasicPropBitmap)prop, transform);
		}
	}

	/*
	 * データから旧型のプロパティへ
	 */
	public void setPropertyAsOldStyle(AbstractBasicProperties prop, ItemData d) {
		if (prop instanceof BasicPropLine) {
			if (d instanceof LineData) {
				setLineAsOldStyle((BasicPropLine)prop, (LineData)d);
			} else if (d instanceof FormLine) {
				setLineAsOldStyle((BasicPropLine)prop, (FormLine)d);
			}
		} else
		if (prop instanceof BasicPropBox) {
			if (d instanceof BoxData) {
				setBoxAsOldStyle((BasicPropBox)prop, (BoxData)d);
			} else if (d instanceof FormBox) {
				setBoxAsOldStyle((BasicPropBox)prop, (FormBox)d);
			}
		} else
		if (prop instanceof BasicPropText) {
			if (d instanceof TextData) {
				setTextAsOldStyle((BasicPropText)prop, (TextData)d);
			} else if (d instanceof FormText) {
				setTextAsOldStyle((BasicPropText)prop, (FormText)d);
			}
		} else
		if (prop instanceof BasicPropField) {
			if (d instanceof FieldData) {
				setFieldAsOldStyle((BasicPropField)prop, (FieldData)d);
			}
		} else
		if (prop instanceof BasicPropBitmap) {
			if (d instanceof BmpData) {
				setBitmapAsOldStyle((BasicPropBitmap)prop, (BmpData)d);
			}
		}
	}

	private void setMainFormAsNewStyle(final MainForm form, final BasicPropPaper prop, boolean transform) {

		/* 用紙サイズなど */
		nResolution = prop.resolution;
		form.nSize = (byte)prop.size;
		form.nDir = (byte)(1 - prop.direction);
		form.nMini = (byte)prop.scale;
		form.nHopper = prop.bin;
		form.nAdjustX = (int)prop.adjustX;
		form.nAdjustY = (int)prop.adjustY;
		form.nCopyCnt = prop.copyCount;
		form.nPrintCnt = prop.printCount;
		form.nZenPitch = (byte)prop.zenPitch;
		form.nStackMode = prop.stackMode;
		form.nRenLength = prop.renLength;
		form.nRenWidth = (int)(prop.renWidth * 254 + 0.5);
		form.nPagingMode = evalBooleanToByte(prop.pagingMode);
		form.nBarDensity = (byte)prop.barDensity;
		form.dFreeWidth = prop.freeWidth;
		form.dFreeHeight = prop.freeHeight;
		form.nBarAdjust = evalBooleanToByte(prop.fBarAdjust);
		form.nBarUseElement = evalBooleanToByte(prop.fBarUseElement);
		form.nDuplexMode = prop.duplexMode;
		form.nDuplexMargin = prop.duplexMargin;

		/* ライブラリ情報 */
		form.strFormTitle = prop.strFormTitle;
		form.strFormTitleKana = prop.strFormTitleKana;
		form.strLinkForm = replacePathSeparator(prop.strLinkFormName); //\をスラッシュに。
		form.strPaperCode = prop.strPaperCode;

		/* コピー指定 */
		StringBuilder builder = new StringBuilder(0);
		for (int i = 0; i < form.nPrintCnt; i++) {
			builder.append("1");
		}
		form.strCpy = builder.toString();

		/* 使用しない */
		form.nOutputBin = -1;
		form.nStaple = -1;
		form.nSort = -1;
		form.nPunch = -1;

		/*カラー情報*/
		form.nColorInfo = evalBooleanToByte(prop.fUseColor);
		fUseColorInfo = prop.fUseColor;
		if (!fUseColorInfo) {

		}
		form.paperColor = prop.paperColor;
		PaletteBlack = new PaletteColorRGB();
		PaletteBlack.nRed = 0;
		PaletteBlack.nGreen = 0;

		form.frmCompatible = prop.frmCompatible;
		/* 8桁帳票移行モード(使用しない) */
		form.nLiteMode = -1;

		form.strCountry = prop.strCountry;
	}

	/*
	 * FormCopyData の新規作成
	 */
	public FormCopyData convertFormCopyToOldStyle(BasicPropFormCopy prop, ItemData parent){
		FormCopyInfoAlloc4Append(1);
		FormCopies[nFormCopyCnt] = new FormCopyData(this);
		FormCopies[nFormCopyCnt].parent = parent;
		setFormCopyDataAsNewStyle(FormCopies[nFormCopyCnt], prop, false);
		nFormCopyCnt++;
		return FormCopies[nFormCopyCnt-1];
	}

	private void setFormCopyDataAsNewStyle(FormCopyData fc, BasicPropFormCopy prop , boolean transform) {
		fc.nDir = prop.direction;
		double width = prop.x2 - prop.x1;
		double height = prop.y2 - prop.y1;
		fc.Pitch.nX = (int)width;
		fc.Pitch.nY = (int)height;
		fc.rcOrg.left = (int)prop.x1;
		fc.rcOrg.top = (int)prop.y1;
		fc.rcOrg.right = (int)prop.x2;
		fc.rcOrg.bottom = (int)prop.y2;
		fc.rcArea.left = (int)prop.x1;
		fc.rcArea.top = (int)prop.y1;
		fc.rcArea.right = (int)(prop.x1 + width * prop.countHorz);
		fc.rcArea.bottom = (int)(prop.y1 + height * prop.countVert);
		fc.nCountX = prop.countHorz;
		fc.nCountY = prop.countVert;
		fc.nCount = prop.countHorz * prop.countVert;
		fc.nOption1 = prop.noPrintOnEmptyField ? 1 : 0;
		if (prop.outputLine) {
			int w;
			if (prop.lineWidth == 6) { // 線幅をドットで指定
				w = prop.lineWidthDot;
			} else { // 線幅の段階をドット数に変換(3dotごと)
				w= prop.lineWidth * 3 + 1;
			}
			fc.nOption2 = prop.lineType + w * 16;

		} else { // 記述しない場合は -1 にする
			fc.nOption2 = -1;
		}
		fc.layerNumber = prop.layerNumber;
		fc.visible = prop.visible;
	}

	/*
	 * SubFormData の新規作成
	 */
	public SubForm convertSubFormToOldStyle(BasicPropSubForm prop, ItemData parent) {
		SubFormDataAlloc4Append(1);
		SubForms[nSubFormCnt] = new SubForm(this, true);
		SubForm sf = SubForms[nSubFormCnt];
		sf.parent = parent;
		setSubFormAsNewStyle(sf, prop, false);
		sf.nOrgIdx = 0;
		nSubFormCnt++;
		return sf;
	}

	private void setSubFormAsNewStyle(SubForm sf, final BasicPropSubForm prop, boolean transform) {
		if (transform) {
			sf.rcArea = new RectPoint();
			sf.Box = new ReportBoxDef();
		}
		sf.strName = prop.name;
		sf.rcArea.left = (int)prop.x1;
		sf.rcArea.top = (int)prop.y1;
		sf.rcArea.right = (int)prop.x2;
		sf.rcArea.bottom = (int)prop.y2;
		sf.nDir = (byte)prop.direction;

		//初回情報無しの場合：fFirstIsInvalid=1
		sf.fFirstIsInvalid = evalBooleanToByte(prop.noPrintOnEmpty);

		sf.strLinkName = (prop.linkName != null) ? prop.linkName : "";
		sf.nFlag1 &= ~0x03; //bitf_OVERLAP or bitf_CHG_OVERLAP;
		sf.nFlag1 |= prop.printMode;
		if (prop.keyDifferSuppress) {
			sf.nFlag1 |= 0x02; //bitf_CHG_OVERLAP;
		}
		sf.nLastOffset = -1;
		sf.nLastHatch = -1;
		sf.nPrevRecIdx = -1;
		double offset = 2147483647; /* あとで最小値と比べる */

		/* レコードをチェックして、1行目に一番近いものを求める */
		int recCount = 0;
		int cnt = prop.subProperties.size();
		for (int i = 0; i < cnt; i++) {
			AbstractBasicProperties r = (AbstractBasicProperties)prop.subProperties.get(i);
			if (r instanceof BasicPropRecord) {
				BasicPropRecord rec = (BasicPropRecord)r;
				if (prop.direction == 0) { // 横
					offset = Math.min(offset, rec.x1 - prop.x1);
				} else { // 縦
					offset = Math.min(offset, rec.y1 - prop.y1);
				}
				recCount++;
			}
		}
		if (recCount == 0) {
			offset = 0; // レコードが無い場合は0にする
		}
		sf.nOffset = (int)(offset);

		sf.Box.nBoxFlag = 0;
		sf.Box.fCorner = 0;
		sf.Box.nRadius = 0;
		sf.Box.nCornerKind = 0;
		sf.Box.nFixDraw = (byte)(prop.frameSizeFix ? 1 : 0);
		for( int i = 0, offsetCommand = 0x0f; i < 4; i++, offsetCommand += 0x03 ) {
			sf.Box.nKind[i] = 0;
			sf.Box.nWidth[i] = 0;
			sf.Box.nThickKind[i] = 1;
		}

		/* レイヤ番号と印刷＆非印刷 */
		sf.layerNumber = prop.layerNumber;
		sf.visible = prop.visible;
	}

	/*
	 * RecordData の新規作成
	 */
	public RecordData convertRecordToOldStyle(BasicPropRecord prop, ItemData parent) {
		SubForm sf = (SubForm)parent;

		RecordDataAlloc4Append(1);
		Records[nRecordCnt] = new RecordData(this, true);
		RecordData data = Records[nRecordCnt];
		data.parent = parent;

		setRecordDataAsNewStyle(data, prop, false);
		data.rcArea.left = (int)prop.x1 - sf.rcArea.left;
		data.rcArea.top = (int)prop.y1 - sf.rcArea.top;
		data.rcArea.right = (int)prop.x2 - sf.rcArea.left;
		data.rcArea.bottom = (int)prop.y2 - sf.rcArea.top;

		/* レイヤ番号と印刷＆非印刷 */
		data.layerNumber = prop.layerNumber;

		data.nSubFormIdx = nSubFormCnt - 1;

		data.nPercentage = 0;

		if (fUseDynamicAttribute) {
			setRnoField(data);
		}

		nRecordCnt++;

		return data;
	}

	/**
	 * 各レコードの行番号フィールドに値を設定する。<br>
	 *
	 * @param dmy
	 *            出力先
	 * @param recNo
	 *            レコードNo
	 */
	public void setDataRecordNumber(PrintDriverWrapper dmy, int recNo) {
		if(dmy != null && fUseDynamicAttribute){
			FormObject fo = dmy.getFormObject();
			for(int i = 0; i < nRecordCnt; i++){
				RecordData rec = Records[i];
				String srcName = rec.strName;
				fo.findRecordObjectAll(srcName);

				//レコード設定
				//1.レコード名から行番号フィールド名を作成
				String fieldName = getRnoFieldName(srcName);
				//2.recNoを行番号フィールドへセット
				String value = Integer.toString(recNo);
				if (attrManager != null) {
					attrManager.debugPrint("set rno field {0}={1}", new Object[]{srcName, value});
				}
				dmy.VrsOut(fieldName, value);
			}
		}
	}

	private void setRecordDataAsNewStyle(final RecordData rec, final BasicPropRecord prop, boolean transform) {
		if (transform) {
			rec.rcArea = new RectPoint();
			rec.Box = new ReportBoxDef();
		}
		rec.strName = prop.name;

		// フラグ類
		int flags = rec.nFlag1;
		flags &= ~0x2ff; // 下位8ビットと bitf_ROK_TOPPAGE_FG
		if (prop.forcePrint) {
			flags |= 1; // bitf_ROK_ALWAYS
		}
		switch (prop.type) {
		case 0:
			flags += 2; // bitf_ROK_BEFORE
			flags = flags & (~1); // prop.forcePrintはここでは落しておく
			break;
		case 1:
			flags += 16 * 2; // bitf_ROK_AFTERLEVEL
			break;
		case 2:
			flags += 8 * 2; // bitf_ROK_AFTER0
			break;
		case 3:
			flags += 2 * 2; // bitf_ROK_AFTER1;
			break;
		default:
			break;
		}
		if (prop.topOfDetail) {
			flags += 4 * 2; // bitf_ROK_HEAD_DTL
		}
		if (prop.notPrintWhenDetailOne) {
			flags += 32 * 2; // bitf_ROK_ONEDTL_OFF
		}
		if (prop.notPrintOnEmpty) {
			flags += 64 * 2; // bitf_ROK_NOTEMPTY
		}
		if (prop.printOnTopOfPage) {
			flags += 256 * 2; // bitf_ROK_TOPPAGE_FG
		}
		rec.nFlag1 = flags;

		switch(prop.paintLineSelection) {
		case 0:
			rec.nLineFlags = new byte[1];
			rec.nLineFlags[0] = '1';
			break;
		case 1:
			rec.nLineFlags = new byte[2];
			rec.nLineFlags[0] = '1';
			rec.nLineFlags[1] = '0';
			break;
		case 2:
			rec.nLineFlags = new byte[2];
			rec.nLineFlags[0] = '0';
			rec.nLineFlags[1] = '1';
			break;
		case 3 :
			int len;
			len = prop.strLineSelection.length();
			rec.nLineFlags = new byte[len];
			for (int i = 0 ; i < len; i++) {
				if (prop.strLineSelection.charAt(i) == '0') {
					rec.nLineFlags[i] = '0';
				} else {
					rec.nLineFlags[i] = '1';
				}
			}
			break;
		default:
			break;
		}
		rec.nFieldPitch = (int)(prop.autoLinkPitch * 10);

		if (prop.heightUnit == 0) {
			rec.nBaseInch = 0; // inchNum は Dot 単位
		} else if (prop.heightUnit == 1) {
			rec.nBaseInch = 6; // inchNum は 1/6 in 単位
		} else {
			rec.nBaseInch = 8; // inchNum は 1/8 in 単位
		}
		rec.nInchNum = prop.height;

		rec.Box.nBoxFlag = 0;
		rec.Box.fCorner = 0;
		rec.Box.nRadius = 0;
		rec.Box.nCornerKind = 0;
		rec.Box.nFixDraw = 0;
		for(int i = 0, offsetCommand = 0x10; i < 4; i++, offsetCommand += 0x03 ) {
			rec.Box.nKind[i] = 0;
			rec.Box.nWidth[i] = 0;
			rec.Box.nThickKind[i] = 1;
		}

		//固定位置情報
		rec.fixedPosition = prop.fixedPosition;

		/* レイヤ番号と印刷＆非印刷 */
		rec.layerNumber = prop.layerNumber;
		rec.visible = prop.visible;
	}

	/**
	 * get rno field name
	 * @param recName
	 * @return findName
	 */
	public String getRnoFieldName(String recName) {
		return "\u0007\u0007" + recName + "\u0007\u0007";
	}

	/**
	 * get rno field value
	 * @param recName
	 * @return recordCount
	 */
	public int getRnoFieldValue(String recName) {
		return attrManager.getRnoFieldValue(recName);
	}

	/**
	 * is rno field
	 * @return isRnoField
	 */
	public boolean isRnoField(String fieldName) {
		return fieldName != null && fieldName.startsWith("\u0007\u0007")
				&& fieldName.endsWith("\u0007\u0007");
	}

	/**
	* レコードのindex情報を持ったフィールドを追加する。<br>
	*
	* @param rec
	*            レコードデータ
	*/
	private void setRnoField(RecordData rec) {
		/* フィールドを置く場所をアロケート */
		FieldDataAlloc4Append(1);

		// レポートフィールドの追加
		FieldData fd = Fields[nFieldCnt] = new FieldData(this, true);
		FieldBaseData base = fd.Base;
		fd.Base = new FieldBaseData();

		fd.pos.nX = rec.rcArea.left + 1;
		fd.pos.nY = rec.rcArea.top + 1;
		fd.nEndPos = rec.rcArea.right - 1;

		fd.Base.Attr.nKind = 0;
		fd.Base.Attr.nHanKind = 0;
		fd.Base.Attr.nHSizeU = 1;
		fd.Base.Attr.nHSizeD = 1;
		fd.Base.Attr.nWSizeU = 1;
		fd.Base.Attr.nWSizeD = 1;
		fd.Base.Attr.nDir = 0;
		fd.Base.Attr.nPoint = debug ? 100 : 0;
		fd.Base.Attr.nBright = 0;
		fd.Base.Attr.nBold = 0;
		fd.Base.Attr.nItalic = 0;
		fd.Base.Attr.nOutline = 0;
		fd.Base.Attr.nShadow = 0;
		fd.Base.Attr.nThreeD = 0;
		fd.Base.Attr.nRoll = 0;
		fd.Base.Attr.nPitchType = 0;
		fd.Base.Attr.nPitchDot = 1;

		fd.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];

		for (int j = 0; j < FormInfo.nPrintCnt; j++) {
			fd.Base.Attr.nColor[j] = pageColors[j].nField;
		}

		fd.Base.strFieldName = getRnoFieldName(rec.strName);
		fd.Base.nKeta = 10;
		fd.Base.nEditStyle = 0;
		fd.Base.strEditFormula = "";
		fd.Base.strCalcFormula = "";
		StringBuilder builder = new StringBuilder(0);
		for (int j = 0; j < FormInfo.nPrintCnt; j++) {
			builder.append("1");
		}
		fd.Base.strCpy = builder.toString();
		fd.Base.nZenPitch = 1;
		fd.Base.nType = 0;
		fd.Base.strLnkFldName = "";
		fd.Base.strLinkDelim = "";
		fd.Base.nHanZen = 0;
		fd.Base.nRpPitchAmari = 0;
		fd.Base.nLockFlag = 0;
		fd.Base.nFlag1 = 1;
		fd.Base.nFlag2 = 0;
		fd.Base.nFlag3 = (byte) 0x01;
		fd.Base.nBuffLen = 30;
		fd.Base.strRecName = "";
		fd.Base.strHdrRecName = "";
		fd.Base.nBookmarkLevel = 0;
		fd.Base.nBanner = 0;
		fd.Base.nFFEject = 0;
		fd.Extend = new FieldExtendData();
		fd.visible = false;
		fd.layerNumber = rec.layerNumber;
		fd.modified = true;
		fd.parent = rec;

		fd.nRpCnt = 0;

		allocateFieldBuffer(nFieldCnt);
		nFieldCnt += 1; /* 専用のデータがあるものは個別にカウントアップ */
	}

	/*
	 * FieldData の新規作成（プロパティから）
	 */
	public ItemData convertFieldToOldStyle(BasicPropField prop, ItemData parent){
		//プロパティを直接新型のフィールドへ
		if (prop.forMoveField) {
			// 移動フィールド固定の場合
			MFieldDataAlloc4Append(1);
			MoveFields[nMFieldCnt] = new MoveFieldData(this, true);
			MoveFieldData info = MoveFields[nMFieldCnt];
			info.parent = parent;
			setMoveFieldDataAsNewStyle(info, prop, false);
			info.Buff = new FieldBuffer[info.nRpCnt+1];
			info.pos.nX = (int)prop.x;
			info.pos.nY = (int)prop.y;
			info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCount, 0, prop.pitch, prop.point,
					prop.direction == 0 ? prop.horzRatio : prop.vertRatio, prop.charType);
			info.fValid = 1;

			for(int i=0; i<=info.nRpCnt; i++){
				info.Buff[i] = new FieldBuffer();
			}
			nMFieldCnt++;

			MoveDataAlloc4Append(1);
			MoveDatas[nMoveCnt] = new MoveData();
			setMoveDataAsNewStyle(MoveDatas[nMoveCnt], prop, false);
			nMoveCnt++;
			return info;

		} else {
			// 通常フィールドの場合
			FieldDataAlloc4Append(1);
			Fields[nFieldCnt] = new FieldData(this, true);
			FieldData info = Fields[nFieldCnt];
			info.parent = parent;
			setFieldDataAsNewStyle(info, prop, false);
			info.nRpID = 0;
			info.nRpCnt = 0;
			info.nRpDir = 0;
			info.nRpPitch = 0;
			info.nRpPitchAmari = 0;
			info.fValid = 1;
			info.fOriginal = 0;
			info.nRecordCount = 0;

			allocateFieldBuffer(nFieldCnt);
			info.pos.nX = (int)prop.x;
			info.pos.nY = (int)prop.y;
			if (prop.direction == 0) {
				info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCount, 0, prop.pitch, prop.point,
						prop.horzRatio, prop.charType);
			} else {
				info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCountDisp, 1, prop.pitch, prop.point,
						prop.vertRatio, prop.charType);
			}
			info.Base.strComment = prop.strComment;

			// 内部フィールド id を採番
			info.Base.nNo = nFieldCnt +1;

			info.fCopyReason = 0;

			setFieldAttribute(info, (BasicPropField)prop.org);
			info.modified = false;

			// 抑制・非表示フィールドを数える
			if( (info.Base.nFlag1 & 0x82) != 0 ) {
				nSupressFieldCnt++;
			}
			nFieldCnt += 1; /* 専用のデータがあるものは個別にカウントアップ */
		}
		return Fields[nFieldCnt-1];
	}

	private void findMask(FieldData field) {
		ArrayList<Integer> maskNumbers = new ArrayList<Integer>();
		// A field rotated by an angle that is not a multiple of 90 skips the overlap test, so
		// every mask is attached to it.
		boolean rotated = field.Base.Attr.nRoll % 90 != 0;

		for (int maskIndex = 0; maskIndex < nMaskCnt; maskIndex++) {
			MaskData mask = MaskDatas[maskIndex];
			if (!rotated) {
				RectPoint frame = getFieldRect(field);
				// Rectangles that only touch at an edge count as overlapping.
				if (frame.right < mask.rcArea.left
						|| frame.left > mask.rcArea.right
						|| frame.top > mask.rcArea.bottom
						|| frame.bottom < mask.rcArea.top) {
					continue;
				}
			}
			maskNumbers.add(new Integer(mask.Base.nNo));
		}

		int maskCount = maskNumbers.size();
		// Replaces any earlier list. If no mask overlaps, the result is an empty array, not null.
		field.MskNo = new int[maskCount];
		for (int idx = 0; idx < maskCount; idx++) {
			field.MskNo[idx] = maskNumbers.get(idx).intValue();
		}
	}

	private void findMask(FieldData field, int repeatIndex) {
		ArrayList<Integer> maskNumbers = new ArrayList<Integer>();
		boolean rotated = field.Base.Attr.nRoll % 90 != 0;

		for (int maskIndex = 0; maskIndex < nMaskCnt; maskIndex++) {
			MaskData mask = MaskDatas[maskIndex];
			// A mask is tried at every repeat position only when maskRepeatEach() holds and the
			// mask repeats; otherwise it is tried once at its own area. Its number is added once
			// per overlapping position, so it may appear more than once.
			int repeats = maskRepeatEach() && mask.nRpCnt > 0 ? mask.nRpCnt : 1;
			for (int repeat = 0; repeat < repeats; repeat++) {
				int left = mask.rcArea.left;
				int right = mask.rcArea.right;
				int top = mask.rcArea.top;
				int bottom = mask.rcArea.bottom;
				// The remainder is in ten-thousandths and is multiplied before the divide, so
				// fractions add up across repeats. Pitch 100, remainder 5000, repeat 3 gives 300 +
				// 15000/10000 = 301.
				int offset = mask.nRpPitch * repeat + mask.nRpPitchAmari
						* repeat / 10000;
				if (mask.nRpDir == 0) {
					left += offset;
					right += offset;
				} else {
					top += offset;
					bottom += offset;
				}
				if (!rotated) {
					RectPoint frame = getFieldRect(field, repeatIndex);
					if (frame.right < left || frame.left > right
							|| frame.top > bottom || frame.bottom < top) {
						continue;
					}
				}
				maskNumbers.add(new Integer(mask.Base.nNo));
			}
		}

		int maskCount = maskNumbers.size();
		// The per-repeat table is created once, sized nRpCnt (at least 1), and kept for later
		// calls. repeatIndex must be below that size.
		if (field.MskNoR == null || field.MskNoR.length == 0) {
			field.MskNoR = new int[field.nRpCnt > 0 ? field.nRpCnt : 1][];
		}
		field.MskNoR[repeatIndex] = new int[maskCount];
		for (int idx = 0; idx < maskCount; idx++) {
			field.MskNoR[repeatIndex][idx] = maskNumbers.get(idx).intValue();
		}
	}

	/**
	 * Property types other than field, bitmap and barcode are ignored.
	 */
	public void setFieldDataAsNewStyle(FieldData field, AbstractBasicProperties properties,
			boolean useAsModel) {
		if (properties instanceof BasicPropField) {
			setFieldDataAsNewStyle(field, (BasicPropField) properties, useAsModel);
		} else if (properties instanceof BasicPropBitmap) {
			setFieldDataAsNewStyle(field, (BasicPropBitmap) properties, useAsModel);
		} else if (properties instanceof BasicPropBarcode) {
			setFieldDataAsNewStyle(field, (BasicPropBarcode) properties, useAsModel);
		}
	}

	private void setFieldDataAsNewStyle(FieldData field, BasicPropField properties,
			boolean useAsModel) {
		FieldBaseData temp = field.Base;
		// With useAsModel the values go into a fresh FieldBaseData. The previous one stays in temp
		// and receives only the bookmark level below.
		if (useAsModel) {
			field.Base = new FieldBaseData();
		}

		// Coordinates are copied only on axes the parent layout does not fix.
		int parentLayout = checkParentDirection(field.parent);
		if (!fixedX(parentLayout)) {
			field.pos.nX = (int) properties.x;
		}
		if (!fixedY(parentLayout)) {
			field.pos.nY = (int) properties.y;
		}

		if (properties.direction == 0) {
			field.nEndPos = (int) getFieldEndPos(field.pos.nX, field.pos.nY,
					properties.direction, properties.charCount, 0,
					properties.pitch, properties.point, properties.horzRatio, properties.charType);
		} else {
			field.nEndPos = (int) getFieldEndPos(field.pos.nX, field.pos.nY,
					properties.direction, properties.charCountDisp, 1,
					properties.pitch, properties.point, properties.vertRatio, properties.charType);
		}

		field.Base.Attr.nKind = (byte) properties.fontNum;
		field.Base.Attr.nHanKind = (byte) properties.hanFontNum;
		// Only a ratio of 0.5 is stored as a fraction. Other ratios are cast to a whole byte over
		// 1, so 1.5 is stored as 1/1.
		if (properties.vertRatio == 0.5) {
			field.Base.Attr.nHSizeU = 1;
			field.Base.Attr.nHSizeD = 2;
		} else {
			field.Base.Attr.nHSizeU = (byte) properties.vertRatio;
			field.Base.Attr.nHSizeD = 1;
		}
		if (properties.horzRatio == 0.5) {
			field.Base.Attr.nWSizeU = 1;
			field.Base.Attr.nWSizeD = 2;
		} else {
			field.Base.Attr.nWSizeU = (byte) properties.horzRatio;
			field.Base.Attr.nWSizeD = 1;
		}
		field.Base.Attr.nDir = (byte) properties.direction;
		// Stored in tenths of a point, rounded to the nearest tenth: 10.46 becomes 105.
		field.Base.Attr.nPoint = (int) ((properties.point + 0.05) * 10);
		// This is 100 when whiteChar is set and 0 otherwise; it is read back by dividing by 100.
		field.Base.Attr.nBright = (byte) (evalBooleanToByte(properties.whiteChar) * 100);
		field.Base.Attr.nBold = evalBooleanToByte(properties.bold);
		field.Base.Attr.nItalic = evalBooleanToByte(properties.italic);
		field.Base.Attr.nOutline = evalBooleanToByte(properties.outline);
		field.Base.Attr.nShadow = evalBooleanToByte(properties.shadow);
		field.Base.Attr.nThreeD = (byte) 0;
		field.Base.Attr.nRoll = (int) (properties.rotation);

		field.Base.Attr.nPitchType = evalBooleanToByte(properties.fixPitch);
		field.Base.Attr.nPitchDot = (int) (properties.pitch + 0.5);

		field.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];
		for (int ndx = 0; ndx < FormInfo.nPrintCnt; ndx++) {
			// pageColors starts as null and must hold at least nPrintCnt entries before this runs.
			field.Base.Attr.nColor[ndx] = pageColors[ndx].nField;
		}
		field.Base.strFieldName = properties.name;
		field.Base.nKeta = properties.charCount;
		field.Base.nEditStyle = (byte) properties.editStyle;
		field.Base.strEditFormula = properties.strEditFormula;
		field.Base.strCalcFormula = properties.strCalcFormula;

		if (properties.commonPage) {
			StringBuilder tmp = new StringBuilder(0);
			for (int ndx = 0; ndx < FormInfo.nPrintCnt; ndx++) {
				tmp.append("1");
			}
			field.Base.strCpy = tmp.toString();
		} else {
			field.Base.strCpy = getCopyFlagString(properties.pageFlags);
		}

		field.Base.strCpy = getStrCpy(properties);

		field.Base.nZenPitch = (int) properties.pitch;

		field.Base.nType = (byte) properties.type;

		field.Base.strLnkFldName = properties.strLinkFieldName != null ? properties.strLinkFieldName
				: "";
		field.Base.strLinkDelim = "";
		field.Base.nHanZen = (byte) properties.charType;
		field.Base.nLockFlag = evalBooleanToByte(properties.lockFlag);
		int nFlag1;
		// The bit layout, from bit 0 for mask through bit 10 for clearPageCount, must match the
		// decoding in setFieldAsOldStyle.
		nFlag1 = properties.maskFlag ? 1 : 0;
		nFlag1 |= properties.suppressLineOnDuplicated ? 1 << 1 : 0;
		nFlag1 |= properties.groupSuppressFree ? 1 << 2 : 0;
		nFlag1 |= properties.pageFeed ? 1 << 3 : 0;
		nFlag1 |= properties.onlyFirstPage ? 1 << 4 : 0;
		nFlag1 |= properties.onlyLastPage ? 1 << 5 : 0;
		nFlag1 |= properties.centeringOnDuplicated ? 1 << 6 : 0;
		nFlag1 |= properties.groupSuppress ? 1 << 7 : 0;
		nFlag1 |= properties.printLastOfGroup ? 1 << 8 : 0;
		nFlag1 |= properties.clearAccumulateCount ? 1 << 9 : 0;
		nFlag1 |= properties.clearPageCount ? 1 << 10 : 0;
		field.Base.nFlag1 = nFlag1;

		// The sign holds the sort order and the magnitude holds the key number, so key 3
		// descending gives -3. With keyNum 0 the result is 0, and descending reads back as false.
		field.Base.nFlag2 = properties.isDescending ? -1 : 1;
		field.Base.nFlag2 = field.Base.nFlag2 * properties.keyNum;
		field.Base.nFlag3 = properties.keyNum;
		field.Base.nBuffLen = properties.bufferLen;
		field.Base.strRecName = properties.strTotalRecName;
		field.Base.strHdrRecName = properties.strHeaderRecName;

		field.Base.strComment = properties.strComment;
		field.Base.nBookmarkLevel = properties.annotationLevel;
		if (field.Base != temp) {
			temp.nBookmarkLevel = field.Base.nBookmarkLevel;
		}

		field.Base.nBanner = evalBooleanToByte(properties.banner);
		field.Base.nFFEject = evalBooleanToByte(properties.ffeject);
		field.Base.strFitCmd = properties.strFitCmd;
		field.Base.Attr.strHighlightFgColor = properties.strHighlightFgColor;
		field.Base.Attr.strHighlightBgColor = properties.strHighlightBgColor;

		field.Base.fCenteringByLine = isToCenteringByLine(properties);
		
		// Each call replaces any earlier FieldExtendData with a new one.
		field.Extend = new FieldExtendData();
		field.Extend.point = properties.point;
		field.Extend.pitch = properties.pitch;
		field.Extend.horzRatio = properties.horzRatio;
		field.Extend.vertRatio = properties.vertRatio;
		field.Extend.outlineWidth = properties.outlineWidth;
		field.Extend.rotation = properties.rotation;
		field.Extend.strImagePath = getClusteredString(properties.strImage);
		field.Extend.useGradientPaint = properties.useGradientPaint;
		field.Extend.colorGradient1 = properties.colorGradient1;
		field.Extend.colorGradient2 = properties.colorGradient2;
		field.Extend.gradientKind = properties.gradientKind;
		field.Extend.commonPage = properties.commonPage;
		field.Extend.pageFlags = properties.pageFlags;
		field.Extend.colorIndex = properties.colorIndex;
		field.Extend.colorIndexes = properties.colorIndexes;
		field.Extend.preferredWidth = properties.preferredWidth;
		field.Extend.preferredHeight = properties.preferredHeight;
		field.Extend.x = properties.x;

		field.Base.Attr.nColor = this.getColorIndeces(properties.colorIndex,
				properties.colorIndexes, false, PageColorField);
		
		field.visible = properties.visible;
		field.layerNumber = properties.layerNumber;
		if(properties.repeatprop != null) {
			field.Extend.repeatName = ((BasicPropRepeat)properties.repeatprop).name;
		}

		field.modified = true;
	}

	/**
	 * Copies a FieldData back into field properties. Values kept in Extend override the rounded
	 * ones taken from Base.
	 */
	public void setFieldAsOldStyle(BasicPropField properties, FieldData field) {

		properties.x = field.pos.nX;
		properties.y = field.pos.nY;

		properties.fontNum = field.Base.Attr.nKind;
		properties.hanFontNum = field.Base.Attr.nHanKind;
		properties.vertRatio = (double) field.Base.Attr.nHSizeU
				/ (double) field.Base.Attr.nHSizeD;
		properties.horzRatio = (double) field.Base.Attr.nWSizeU
				/ (double) field.Base.Attr.nWSizeD;
		properties.direction = field.Base.Attr.nDir;
		// Integer division drops the tenths. When Extend is present, the exact point below
		// overrides this.
		properties.point = field.Base.Attr.nPoint / 10;
		properties.whiteChar = evalByteToBoolean((byte) (field.Base.Attr.nBright / 100));
		properties.bold = evalByteToBoolean(field.Base.Attr.nBold);
		properties.italic = evalByteToBoolean(field.Base.Attr.nItalic);
		properties.outline = evalByteToBoolean(field.Base.Attr.nOutline);
		properties.shadow = evalByteToBoolean(field.Base.Attr.nShadow);
		properties.rotation = field.Base.Attr.nRoll;
		properties.pitch = field.Base.Attr.nPitchDot;
		properties.fixPitch = evalByteToBoolean(field.Base.Attr.nPitchType);
		properties.name = field.Base.strFieldName;
		properties.charCount = field.Base.nKeta;
		properties.type = field.Base.nType;
		properties.charType = field.Base.nHanZen;
		if (field.Base.nHanZen == 0) {
			properties.charCountDisp = properties.charCount;
		} else {
			// The half-width count is rounded up: 7 becomes 4.
			properties.charCountDisp = (properties.charCount + 1) / 2;
		}
		properties.editStyle = field.Base.nEditStyle;
		properties.strEditFormula = field.Base.strEditFormula;
		properties.strCalcFormula = field.Base.strCalcFormula;
		properties.commonPage = false;
		properties.pageFlags = getCopyFlagArray(field.Base.strCpy);
		properties.pitch = field.Base.nZenPitch;

		properties.strLinkFieldName = field.Base.strLnkFldName;

		properties.lockFlag = evalByteToBoolean(field.Base.nLockFlag);
		properties.maskFlag = (field.Base.nFlag1 & 1) != 0;
		properties.suppressLineOnDuplicated = (field.Base.nFlag1 & (1 << 1)) != 0;
		properties.groupSuppressFree = (field.Base.nFlag1 & (1 << 2)) != 0;
		properties.pageFeed = (field.Base.nFlag1 & (1 << 3)) != 0;
		properties.onlyFirstPage = (field.Base.nFlag1 & (1 << 4)) != 0;
		properties.onlyLastPage = (field.Base.nFlag1 & (1 << 5)) != 0;
		properties.centeringOnDuplicated = (field.Base.nFlag1 & (1 << 6)) != 0;
		properties.groupSuppress = (field.Base.nFlag1 & (1 << 7)) != 0;
		properties.printLastOfGroup = (field.Base.nFlag1 & (1 << 8)) != 0;
		properties.clearAccumulateCount = (field.Base.nFlag1 & (1 << 9)) != 0;
		properties.clearPageCount = (field.Base.nFlag1 & (1 << 10)) != 0;
		properties.keyNum = field.Base.nFlag3;
		// The order is read from the sign of nFlag2, while the key number comes from nFlag3.
		properties.isDescending = (field.Base.nFlag2 < 0);
		properties.bufferLen = field.Base.nBuffLen;
		properties.strTotalRecName = field.Base.strRecName;
		properties.strHeaderRecName = field.Base.strHdrRecName;

		properties.annotationLevel = field.Base.nBookmarkLevel;
		properties.banner = evalByteToBoolean(field.Base.nBanner);
		properties.ffeject = evalByteToBoolean(field.Base.nFFEject);
		properties.strFitCmd = field.Base.strFitCmd;
		properties.strHighlightFgColor = field.Base.Attr.strHighlightFgColor;
		properties.strHighlightBgColor = field.Base.Attr.strHighlightBgColor;

		if (field.Extend != null) {
			properties.point = field.Extend.point;
			properties.pitch = field.Extend.pitch;
			properties.horzRatio = field.Extend.horzRatio;
			properties.vertRatio = field.Extend.vertRatio;
			properties.outlineWidth = field.Extend.outlineWidth;
			properties.rotation = field.Extend.rotation;
			properties.strImage = field.Extend.strImagePath != null ? field.Extend.strImagePath.getFullString() : "";
			properties.useGradientPaint = field.Extend.useGradientPaint;
			properties.colorGradient1 = field.Extend.colorGradient1;
			properties.colorGradient2 = field.Extend.colorGradient2;
			properties.gradientKind = field.Extend.gradientKind;
			properties.colorIndex = field.Extend.colorIndex;
			properties.colorIndexes = field.Extend.colorIndexes;
			properties.layerOrder = field.original.layerOrder;
		}

		setPageColor(properties, PageColorField, currentPage);

		properties.visible = field.visible;
		properties.layerNumber = field.layerNumber;
		properties.frmCompatible = field.original != null ? field.original.frmCompatible : true;
		properties.forPaint = true;
		if (field.original != null) {
			properties.moveAttrChanges(field.original);
		}

	}

	/**
	 * Centering by line needs all of these: multi-centering on, group suppression, centering and
	 * line suppression on duplicates, a record parent, and a filled outline box.
	 */
	private boolean isToCenteringByLine(BasicPropField properties) {
		boolean isToCentering = true;
		if (fMultiCentering == false) {
			isToCentering = false;
		} else if (properties.groupSuppress == false) {
			isToCentering = false;
		} else if (properties.centeringOnDuplicated == false) {
			isToCentering = false;
		} else if (properties.suppressLineOnDuplicated == false) {
			isToCentering = false;
		} else if (!(properties.parentProp instanceof BasicPropRecord)) {
			isToCentering = false;
		} else {
			BasicPropRecord parentRecord = (BasicPropRecord) properties.parentProp;
			int subSize = parentRecord.subProperties.size();
			BasicPropBox lineBox = null;
			// Only the first box sub-property of the parent record is used. The parent record must
			// contain one, because lineBox is dereferenced without a check.
			for (int nIdx = 0; lineBox == null && nIdx < subSize; nIdx++) {
				AbstractBasicProperties subProp = (AbstractBasicProperties) parentRecord.subProperties.get(nIdx);
				if (subProp.isSubProperty == true && subProp instanceof BasicPropBox) {
					lineBox = (BasicPropBox) subProp;
				}
			}
			if (!lineBox.fillingOutline) {
				isToCentering = false;
			} else if (lineBox.frameKind == 1) {
				if (!lineBox.topEdge) {
					isToCentering = false;
				} else if (!lineBox.bottomEdge) {
					isToCentering = false;
				}
			}
		}
		return isToCentering;
	}

	private void allocateFieldBuffer(int ndx) {
		// There is one more buffer than the repeat count, so indices 0 through nRpCnt are valid.
		// nRpCnt 0 gives one buffer.
		Fields[ndx].Buff = new FieldBuffer[Fields[ndx].nRpCnt + 1];
		for (int j = 0; j <= Fields[ndx].nRpCnt; j++) {
			Fields[ndx].Buff[j] = new FieldBuffer();
		}
	}

	// full-width characters count as one unit, half-width characters as half a unit
	protected double calculateEndPos(double x, double y, double point,
			int charCount, int offsetCount, double ratio, boolean regularWidth,
			int adjust) {
		double width = (double) nResolution / 72.0;
		double lstepX = width * (point * ratio * (charCount + offsetCount * 0.5));

		// Adds one y per gap between characters. Example: nResolution 400, kind 0, 10 characters,
		// point 10, ratio 1, y 2, regular width gives 400/72 * 10 * 5 ≈ 277.8, plus 9 gaps * 2 =
		// 18, so the end is x + 295.8.
		lstepX = x
				+ (lstepX
				+ y
				* ((double) (offsetCount + charCount * adjust - (regularWidth ? 1
						: 2))));
		return lstepX;
	}

	protected double getFieldEndPos(double x, double y, int direction, int charCount,
			int kind, double point, double size, double ratio, int characterType) {
		double lstepX;
		if (direction == 0) {
			// calculateEndPos takes point as its y and size as its point. From
			// setFieldDataAsNewStyle, that means y carries the pitch and point the font size. Kind
			// 0 passes the count as half-width units; any other kind passes it as full-width
			// units.
			lstepX = calculateEndPos(x, point, size, kind == 0 ? 0 : charCount,
					kind == 0 ? charCount : 0, ratio, characterType == 0, 2);
		} else {
			// With vertical compatibility on, one gap is subtracted whatever the character type.
			if (fVerticalCompatibility == 1) {
				lstepX = calculateEndPos(y, point, size, kind == 0 ? 0 : charCount,
						kind == 0 ? charCount : 0, ratio, true, 1);
			} else {
				lstepX = calculateEndPos(y, point, size, kind == 0 ? 0 : charCount,
						kind == 0 ? charCount : 0, ratio, characterType == 0, 1);
			}

		}
		return lstepX;
	}

	protected double getEndPos(double x, double y, int direction, String text, double point,
			double size, double ratio) {
		int twoByteCount = 0;
		int oneByteCount = 0;
		int textLength = text.length();
		// isRegular ends up reflecting only the last character. Empty text leaves both counts at 0
		// and gives the start coordinate minus the point argument. text must not be null.
		boolean isRegular = true;
		for (int index = 0; index < textLength; index++) {
			char charValue = text.charAt(index);
			// In this mode, Basic Latin and the halfwidth range U+FF61 to U+FF9F count as
			// half-width, and everything else counts as full-width.
			if (fHalfWidthCompatibility == 0) {
				Character.UnicodeBlock blockType = Character.UnicodeBlock.of(charValue);
				if (blockType == Character.UnicodeBlock.BASIC_LATIN) {
					oneByteCount++;
					isRegular = true;
				} else if (blockType == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
					if ((int) charValue >= 0xff61 && (int) charValue <= 0xff9f) {
						oneByteCount++;
						isRegular = true;
					} else {
						twoByteCount++;
						isRegular = false;
					}
				} else {
					twoByteCount++;
					isRegular = false;
				}
			} else {
				if (unicodeCharacter.isHalfWidth(charValue)) {
					oneByteCount++;
					isRegular = true;
				} else {
					twoByteCount++;
					isRegular = false;
				}
			}
		}
		double lstepX;
		if (direction == 0) {
			lstepX = calculateEndPos(x, point, size, twoByteCount, oneByteCount, ratio, isRegular, 2);
		} else {
			// Vertical text counts every character as one full unit and always subtracts one gap.
			lstepX = calculateEndPos(y, point, size, twoByteCount + oneByteCount, 0, ratio, true, 1);
		}
		return lstepX;

	}

	public ItemData convertTextToOldStyle(BasicPropText properties, ItemData parent) {
		ItemData text;
		if (properties.commonPage && isCommon(properties, PageColorText, parent)) {
			text = convertTextToOldFormText(properties, parent);
		} else {
			text = convertTextToOldText(properties, parent);
		}
		return text;
	}

	public ItemData convertTextToOldStyle(AbstractBasicProperties properties) {
		ItemData text = null;
		if (properties instanceof BasicPropText) {
			if (properties.commonPage && isCommon(properties, PageColorText, null)) {
				text = convertTextToOldFormText((BasicPropText) properties, null);
				// The slot is filled but the count is stepped back, so the returned item does not
				// stay counted and the next append reuses that slot.
				nFormTextCnt--;
			} else {
				text = convertTextToOldText((BasicPropText) properties, null);
				nTextCnt--;
			}
		}
		return text;
	}

	public FormText convertTextToOldFormText(BasicPropText properties, ItemData parent) {

		FormTextAlloc4Append(1);
		FormTexts[nFormTextCnt] = new FormText(this);
		FormTexts[nFormTextCnt].parent = parent;
		setFormTextAsNewStyle(FormTexts[nFormTextCnt], properties, false);
		// The count goes up only after the item is filled, through the post-increment.
		return FormTexts[nFormTextCnt++];
	}

	/***********************************************************************
	 * BasicPropTextの内容をFormTextに設定する
	 */
	private void setFormTextAsNewStyle(FormText txt,BasicPropText bpt,boolean isNew){

		// When isNew is false, txt.Attr must already exist, because every attribute below is
		// written into it.
		if(isNew){
			txt.Attr = new TextAttribute();
		}

		//font型
		txt.Attr.nKind = (byte)bpt.fontNum;

		//垂直方向
		if(bpt.vertRatio == 0.5){
			// A ratio of exactly 0.5 is stored as the fraction 1/2. Any other ratio is truncated
			// to a whole numerator over 1, so 2.0 becomes 2/1 and 1.5 becomes 1/1.
			txt.Attr.nHSizeU = 1;
			txt.Attr.nHSizeD = 2;
		}else{
			txt.Attr.nHSizeU = (byte)(int)bpt.vertRatio;
			txt.Attr.nHSizeD = 1;
		}
		//水平方向
		if(bpt.horzRatio == 0.5){
			txt.Attr.nWSizeU = 1;
			txt.Attr.nWSizeD = 2;
		}else{
			txt.Attr.nWSizeU = (byte)(int)bpt.horzRatio;
			txt.Attr.nWSizeD = 1;
		}

		//文字列の向き
		txt.Attr.nDir = (byte)bpt.direction;

		//位置
		txt.pos.nX = (int)bpt.x;
		txt.pos.nY = (int)bpt.y;

		//終了位置
		txt.nEndPos =(int)getEndPos(
			txt.pos.nX,
			txt.pos.nY,
			bpt.direction,
			bpt.strText.getFullString(),
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		//ポイント 0.1倍
		double dPoint = bpt.point;
		// Adding 0.05 before scaling rounds the point size half up to tenths, e.g. 10.46 becomes
		// 105 and 9.96 becomes 100.
		dPoint += 0.05;
		txt.Attr.nPoint = (int)(dPoint * 10);

		txt.Attr.nBright = (byte)(evalBooleanToByte(bpt.whiteChar) * 100);//白ヌキ反転
		txt.Attr.nBold = evalBooleanToByte(bpt.bold);//         太字
		txt.Attr.nItalic = evalBooleanToByte(bpt.italic);//        斜体
		txt.Attr.nOutline = evalBooleanToByte(bpt.outline);//       袋
		txt.Attr.nShadow = evalBooleanToByte(bpt.shadow);//        影
		txt.Attr.nThreeD = 0;//        立体
		txt.strImage = bpt.strText;//テキスト文字列
		txt.Attr.nRoll = (int)bpt.rotation;//回転角度

		//半角フォント
		txt.Attr.nHanKind = (byte)bpt.hanFontNum;

		//ピッチ
		txt.Attr.nPitchType = evalBooleanToByte(bpt.fixPitch);
		// Adding 0.5 rounds a non-negative pitch to whole dots, e.g. 2.5 becomes 3 and 2.4 becomes
		// 2.
		txt.Attr.nPitchDot = (int)(bpt.pitch + 0.5);  //ドット単位のピッチ0.5四捨五入

		txt.Attr.nColor = getColorIndeces(bpt.colorIndex, bpt.colorIndexes, true, PageColorText);

		txt.Attr.strHighlightFgColor = bpt.strHighlightFgColor;
		txt.Attr.strHighlightBgColor = bpt.strHighlightBgColor;

		// Extend is always replaced, so earlier extend data on txt is discarded.
		txt.Extend = new TextExtendData();

		txt.Extend.point = bpt.point;
		txt.Extend.pitch = bpt.pitch;
		txt.Extend.horzRatio = bpt.horzRatio;
		txt.Extend.vertRatio = bpt.vertRatio;
		txt.Extend.outlineWidth = bpt.outlineWidth;
		txt.Extend.rotation = bpt.rotation;
		txt.Extend.strImagePath = getClusteredString(bpt.strImage);
		txt.Extend.textColor = bpt.textColor;
		txt.Extend.x = bpt.x;
		txt.Extend.name = bpt.name;

		txt.Extend.useGradientPaint = bpt.useGradientPaint;
		txt.Extend.colorGradient1 = bpt.colorGradient1;
		txt.Extend.colorGradient2 = bpt.colorGradient2;
		txt.Extend.gradientKind = bpt.gradientKind;

		txt.Extend.colorIndex = bpt.colorIndex;
		txt.Extend.colorIndexes = bpt.colorIndexes;

		txt.fMakeExtendData = true;

		txt.layerNumber = bpt.layerNumber;
		txt.visible = bpt.visible;
	}

	/**
	 * 旧フォーム仕様に従いテキストデータを用意する
	 * @param bpt 設定元のTextオブジェクト
	 * @param parent 親アイテム
	 * @return 旧テキストデータ
	 */
	public TextData convertTextToOldText(BasicPropText bpt,ItemData parent){

		// The slot is grown and filled at index nTextCnt, and the count is raised only at the end,
		// so the new entry counts only once it is complete.
		TextDataAlloc4Append(1);
		Texts[nTextCnt] = new TextData(this, true);

		TextData txt = Texts[nTextCnt];
		txt.parent = parent;
		// With isNew false no TextBaseData is created here, so txt.Base must already be non-null.
		setTextDataAsNewStyle(txt,bpt,false);

		//位置
		txt.pos.nX = (int)bpt.x;
		txt.pos.nY = (int)bpt.y;

		//終了位置
		txt.nEndPos =(int)getEndPos(
			bpt.x,
			bpt.y,
			bpt.direction,
			bpt.strText.getFullString(),
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		txt.fCopyReason = 0;
		txt.fValid = 1;

		nTextCnt++;
		return txt;
	}

	private void setTextDataAsNewStyle(TextData txt, BasicPropText bpt, boolean isNew){
		if(isNew){
			txt.Base = new TextBaseData();
		}

		// On an axis the parent direction fixes, the position already in txt is kept. The end
		// position below is computed from whichever position results.
		int parentDirection = checkParentDirection(txt.parent);
		//位置
		if(!fixedX(parentDirection)){
			txt.pos.nX = (int)bpt.x;
		}
		if(!fixedY(parentDirection)){
			txt.pos.nY = (int)bpt.y;
		}

		//font型
		txt.Base.Attr.nKind = (byte)bpt.fontNum;

		//垂直方向
		if(bpt.vertRatio == 0.5){
			txt.Base.Attr.nHSizeU = 1;
			txt.Base.Attr.nHSizeD = 2;
		}else{
			txt.Base.Attr.nHSizeU = (byte)(int)bpt.vertRatio;
			txt.Base.Attr.nHSizeD = 1;
		}
		//水平方向
		if(bpt.horzRatio == 0.5){
			txt.Base.Attr.nWSizeU = 1;
			txt.Base.Attr.nWSizeD = 2;
		}else{
			txt.Base.Attr.nWSizeU = (byte)(int)bpt.horzRatio;
			txt.Base.Attr.nWSizeD = 1;
		}

		//終了位置
		txt.nEndPos =(int)getEndPos(
			txt.pos.nX,
			txt.pos.nY,
			bpt.direction,
			bpt.strText.getFullString(),
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		//文字列の向き
		txt.Base.Attr.nDir = (byte)bpt.direction;

		//ポイント 0.1倍
		double dPoint = bpt.point;
		// Same rounding as in setFormTextAsNewStyle: the point size is stored in tenths, e.g.
		// 10.46 becomes 105.
		dPoint += 0.05;
		txt.Base.Attr.nPoint = (int)(dPoint * 10);

		txt.Base.Attr.nBright = (byte)(evalBooleanToByte(bpt.whiteChar) * 100);//白ヌキ反転
		txt.Base.Attr.nBold = evalBooleanToByte(bpt.bold);//         太字
		txt.Base.Attr.nItalic = evalBooleanToByte(bpt.italic);//        斜体
		txt.Base.Attr.nOutline = evalBooleanToByte(bpt.outline);//       袋
		txt.Base.Attr.nShadow = evalBooleanToByte(bpt.shadow);//        影
		txt.Base.Attr.nThreeD = 0;//        立体
		txt.Base.strImage = bpt.strText;//テキスト文字列
		txt.Base.strCpy = getCopyFlagString(bpt.pageFlags);
		txt.Base.Attr.nRoll = (int)bpt.rotation;//回転角度

		//半角フォント
		txt.Base.Attr.nHanKind = (byte)bpt.hanFontNum;

		//ピッチ
		txt.Base.Attr.nPitchType = evalBooleanToByte(bpt.fixPitch);
		txt.Base.Attr.nPitchDot = (int)(bpt.pitch + 0.5);  //ドット単位のピッチ0.5四捨五入

		txt.Base.Attr.nColor = getColorIndeces(bpt.colorIndex, bpt.colorIndexes, false, PageColorText);

		txt.Base.Attr.strHighlightFgColor = bpt.strHighlightFgColor;
		txt.Base.Attr.strHighlightBgColor = bpt.strHighlightBgColor;

		txt.Extend = new TextExtendData();

		txt.Extend.point = bpt.point;
		txt.Extend.pitch = bpt.pitch;
		txt.Extend.horzRatio = bpt.horzRatio;
		txt.Extend.vertRatio = bpt.vertRatio;
		txt.Extend.outlineWidth = bpt.outlineWidth;
		txt.Extend.rotation = bpt.rotation;
		txt.Extend.strImagePath = getClusteredString(bpt.strImage);
		txt.Extend.textColor = bpt.textColor;
		txt.Extend.pageFlags = bpt.pageFlags;
		txt.Extend.x = bpt.x;
		txt.Extend.name = bpt.name;

		txt.Extend.useGradientPaint = bpt.useGradientPaint;
		txt.Extend.colorGradient1 = bpt.colorGradient1;
		txt.Extend.colorGradient2 = bpt.colorGradient2;
		txt.Extend.gradientKind = bpt.gradientKind;

		txt.Extend.colorIndexes = bpt.colorIndexes;

		txt.fMakeExtendData = true;

		txt.layerNumber = bpt.layerNumber;
		txt.visible = bpt.visible;
	}

	/**
	 * 新形式のビットマップオブジェクトを旧形式のアイテムに変換する
	 * レイアウト用画像の場合は何もしない
	 * @param bpb 設定元のBitmapオブジェクト
	 * @param parent 親アイテム
	 * @return 旧形式のアイテム（変換しない場合はnull）
	 */
	public ItemData convertBitmapToOldStyle(BasicPropBitmap bpb,ItemData parent){
		ItemData result = null;
		// Layout images produce no item, and null is returned, so callers must accept null.
		if(!bpb.forDraftImage){//レイアウト用画像の場合は登録しない
			// Kind 0 becomes a plain BmpData. Any other kind becomes an image field.
			if(bpb.bmpKind == 0){
				result = convertBitmapToOldBitmap(bpb,parent);
			}else{
				result = convertBitmapToOldField(bpb,parent);
			}
		}
		return result;
	}

	/**
	 * 旧フォーム仕様のBmpDataオブジェクトを用意する
	 * @param bpb 設定元のBitmapオブジェクト
	 * @return 旧BmpDataオブジェクト
	 */
	public ItemData convertBitmapToOldBitmap(BasicPropBitmap bpb,ItemData parent){

		BitmapDataAlloc4Append(1);
		Bitmaps[nBitmapCnt] = new BmpData(this, true);

		BmpData bmp = Bitmaps[nBitmapCnt];
		bmp.parent = parent;
		setBmpDataAsNewStyle(bmp, bpb, false);

		//位置
		bmp.pos.nX = (int)bpb.x1;
		bmp.pos.nY = (int)bpb.y1;

		bmp.fCopyReason = 0;
		bmp.fValid = 1;

		nBitmapCnt++;
		return bmp;
	}

	private void setBmpDataAsNewStyle(BmpData bmp, BasicPropBitmap bpb, boolean isNew){

		if(isNew){
			bmp.Base = new BmpBaseData();
		}

		//set params
		int parentDirection = checkParentDirection(bmp.parent);
		//位置
		if(!fixedX(parentDirection)){
			bmp.pos.nX = (int)bpb.x1;
		}
		if(!fixedY(parentDirection)){
			bmp.pos.nY = (int)bpb.y1;
		}

		// Size is the corner difference, e.g. x1 10 and x2 110 give 100. It is negative when x2
		// lies left of x1.
		bmp.Base.nWidth = (int)(bpb.x2 - bpb.x1);
		bmp.Base.nHeight = (int)(bpb.y2 - bpb.y1);
		bmp.Base.strName = replacePathSeparator(bpb.strFileName);
		bmp.Base.strCpy = getStrCpy(bpb);

		bmp.Base.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBitmap);

		bmp.Base.strHighlightFgColor = bpb.strHighlightFgColor;
		bmp.Base.strHighlightBgColor = bpb.strHighlightBgColor;

		bmp.Extend = new BmpExtendData();

		bmp.Extend.name = bpb.name;
		bmp.Extend.width = bpb.x2 - bpb.x1;
		bmp.Extend.height = bpb.y2 - bpb.y1;
		bmp.Extend.commonPage = bpb.commonPage;
		bmp.Extend.forDraftImage = bpb.forDraftImage;
		bmp.Extend.rotation = bpb.rotation;
		bmp.Extend.pageFlags = bpb.pageFlags;
		bmp.Extend.colorIndex = bpb.colorIndex;
		bmp.Extend.colorIndexes = bpb.colorIndexes;

		bmp.layerNumber = bpb.layerNumber;
		bmp.visible = bpb.visible;
	}

	/**
	 * 旧フォーム仕様のBmp用Fieldオブジェクトを用意する
	 * @param bpb 設定元のBitmapオブジェクト
	 * @return 旧FieldDataオブジェクト
	 */
	public FieldData convertBitmapToOldField(BasicPropBitmap bpb,ItemData parent){

		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);

		FieldData fld = Fields[nFieldCnt];
		fld.parent = parent;

		setFieldDataAsNewStyle(fld, bpb, false);

		//head
		fld.nRpID = 0;
		fld.nRpCnt = 0;
		fld.nRpDir = 0;
		fld.nRpPitch = 0;
		fld.nRpPitchAmari = 0;

		//pos
		fld.pos.nX = (int)bpb.x1;
		fld.nEndPos = (int)bpb.x2;
		fld.pos.nY = (int)bpb.y1;

		//original sub
		fld.Extend.iWidth = bpb.x2 - bpb.x1;
		fld.Extend.iHeight = bpb.y2 - bpb.y1;
		fld.Extend.iFileName = bpb.strFileName;
		//バッファ確保
		allocateFieldBuffer(nFieldCnt);
		//ファイル名
		if (bpb.strFileName != null && !(bpb.strFileName.equals(""))) {
			fld.Buff[0].strImage = getClusteredString(bpb.strFileName);
		}

		fld.fCopyReason = 0;
		fld.fValid = 1;

		nFieldCnt++;
		return fld;
	}

	private void setFieldDataAsNewStyle(FieldData fld, BasicPropBitmap bpb, boolean isNew) {

		if (isNew) {
			fld.Base = new FieldBaseData();
		}

		//set params
		String msgBmp = "";
		int parentDirection = checkParentDirection(fld.parent);
		//位置
		if(!fixedX(parentDirection)){
			fld.pos.nX = (int)bpb.x1;
			fld.nEndPos = (int)bpb.x2;
		}
		if(!fixedY(parentDirection)){
			fld.pos.nY = (int)bpb.y1;
		}

		//head
		fld.Base.Attr.nKind = (byte)bpb.fixSize;
		fld.Base.Attr.nHanKind = 0;
		fld.Base.Attr.nHSizeU = 1;
		fld.Base.Attr.nHSizeD = 1;
		fld.Base.Attr.nWSizeU = 1;
		fld.Base.Attr.nWSizeD = 1;
		// For image fields nPoint holds the image height, e.g. y1 20 and y2 70 give 50.
		fld.Base.Attr.nPoint = (int)(bpb.y2 - bpb.y1);
		fld.Base.Attr.nThreeD = 0;
		fld.Base.Attr.nRoll = (int)bpb.rotation;
		fld.Base.Attr.nPitchType = 0;
		fld.Base.Attr.nPitchDot = 0;
		fld.Base.Attr.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBitmap);

		// nFieldCnt is not yet raised, so field numbers start at 1.
		fld.Base.nNo = nFieldCnt + 1;
		fld.Base.strFieldName = bpb.name;
		fld.Base.nKeta = 1;
		fld.Base.nEditStyle = 0;
		fld.Base.strEditFormula = "";
		fld.Base.strCalcFormula = "";
		fld.Base.strStr = msgBmp;
		fld.Base.strCpy = getStrCpy(bpb);
		fld.Base.nZenPitch = -1;
		// Type 3 marks an image field. Barcode fields use type 2.
		fld.Base.nType = 3;
		fld.Base.strLnkFldName = "";
		fld.Base.strLinkDelim = "";
		fld.Base.nHanZen = 0;
		fld.MskNo = new int[0];
		fld.MskNoR = new int[0][0];
		fld.Base.nLockFlag = 0;
		fld.Base.nFlag1 = 0;
		fld.Base.nFlag2 = 0;
		fld.Base.nFlag3 = 0;
		fld.Base.nBuffLen = 0;
		fld.Base.strRecName = "";
		fld.Base.strHdrRecName = "";
		fld.Base.strComment = "";
		fld.Base.nBookmarkLevel = 0;
		fld.fOriginal = 0;
		fld.nRecordCount = 0;

		fld.Extend = new FieldExtendData();
		fld.Extend.iWidth = bpb.x2 - bpb.x1;
		fld.Extend.iHeight = bpb.y2 - bpb.y1;
		fld.Extend.iFileName = bpb.strFileName;
		fld.Extend.forDraftImage = bpb.forDraftImage;
		fld.Extend.commonPage = bpb.commonPage;
		fld.Extend.pageFlags = bpb.pageFlags;
		fld.Extend.colorIndex = bpb.colorIndex;
		fld.Extend.colorIndexes = bpb.colorIndexes;
		fld.Extend.strImagePath = getClusteredString(bpb.strFileName);
		fld.Extend.rotation = bpb.rotation;

		fld.layerNumber = bpb.layerNumber;
		fld.visible = bpb.visible;
	}

	/**
	 * 互換用のFieldデータからプロパティを設定する
	 * @param bpb プロパティデータ
	 * @param ibmp Fieldのアイテムデータ
	 */
	public void setBitmapAsOldStyle(BasicPropBitmap bpb,FieldData ibmp){
		//位置
		bpb.x1 = ibmp.pos.nX;
		bpb.x2 = ibmp.pos.nX + ibmp.nEndPos;
		bpb.y1 = ibmp.pos.nY;
		// The bottom edge is rebuilt from the height kept in nPoint, e.g. y 20 and nPoint 50 give
		// y2 70.
		bpb.y2 = ibmp.pos.nY + ibmp.Base.Attr.nPoint;

		bpb.name = ibmp.Base.strFieldName;
		bpb.fixSize = ibmp.Base.Attr.nKind;
		// Without extend data the part is treated as not common to all pages.
		bpb.commonPage = false;
		if (ibmp.Extend != null){
			bpb.strFileName = ibmp.Extend.iFileName;
			bpb.forDraftImage = ibmp.Extend.forDraftImage;
			bpb.rotation = ibmp.Extend.rotation;
			bpb.commonPage = ibmp.Extend.commonPage;
			bpb.colorIndex = ibmp.Extend.colorIndex;
			bpb.colorIndexes = ibmp.Extend.colorIndexes;
			setPageColor(bpb, PageColorBitmap, currentPage);
			bpb.layerOrder = ibmp.original.layerOrder;
		}
		bpb.pageFlags = getCopyFlagArray(ibmp.Base.strCpy);

		bpb.layerNumber = ibmp.layerNumber;
		bpb.visible = ibmp.visible;

		bpb.formInfo = this;
		// Without an original object the part is treated as compatible.
		bpb.frmCompatible = ibmp.original != null ? (ibmp.original).frmCompatible : true;
		bpb.forPaint = true;
	}

	/**
	 * 新形式のバーコードオブジェクトから旧フォーム仕様のFieldオブジェクトを用意する
	 * @param bpb 設定元のBarcodeオブジェクト
	 * @param parent 親アイテム
	 * @return 旧FieldDataオブジェクト
	 */
	public FieldData convertBarcodeToOldStyle(BasicPropBarcode bpb,ItemData parent) {
		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);

		FieldData fld = Fields[nFieldCnt];
		fld.parent = parent;
		setFieldDataAsNewStyle(fld,bpb,false);
		//head
		fld.nRpID = 0;
		fld.nRpCnt = 0;
		fld.nRpDir = 0;
		fld.nRpPitch = 0;
		fld.nRpPitchAmari = 0;

		//pos
		fld.pos.nX = (int)bpb.x;
		fld.pos.nY = (int)bpb.y;
		// Direction 0 ends the field along x, any other direction along y, e.g. x 100 and width
		// 300 give 400.
		if(bpb.nDir == 0){
			fld.nEndPos = (int)(bpb.x + bpb.width);
		}else{
			fld.nEndPos = (int)(bpb.y + bpb.width);
		}

		//バッファ確保
		allocateFieldBuffer(nFieldCnt);

		fld.fCopyReason = 0;
		fld.fValid = 1;

		nFieldCnt++;
		return fld;
	}

	private void setFieldDataAsNewStyle(FieldData fld, BasicPropBarcode bpb, boolean isNew){
		if (isNew){
			fld.Base = new FieldBaseData();
		}

		//set params
		int parentDirection = checkParentDirection(fld.parent);
		//位置
		if(!fixedX(parentDirection)){
			fld.pos.nX = (int)bpb.x;
		}
		if(!fixedY(parentDirection)){
			fld.pos.nY = (int)bpb.y;
		}

		//終了位置
		if(bpb.nDir == 0){
			fld.nEndPos = (int)(fld.pos.nX + bpb.width);
		}else{
			fld.nEndPos = (int)(fld.pos.nY + bpb.width);
		}

		//head
		if(bpb.nKind <=6){
			fld.Base.Attr.nKind = (byte)(10 + bpb.nKind);
		}else{
			switch(bpb.nKind){
			case 7:
				fld.Base.Attr.nKind = 19;
				break;
			case 8:
				fld.Base.Attr.nKind = 20;
				break;
			case 9:
				fld.Base.Attr.nKind = 21;
				break;
			case 10:
				fld.Base.Attr.nKind = 22;
				break;
			}
		}

		// The half-width font slot carries the human-readable text flag as 1 or 0.
		if(bpb.humanChar){
			fld.Base.Attr.nHanKind = 1;
		}else{
			fld.Base.Attr.nHanKind = 0;
		}
		fld.Base.Attr.nHSizeU = 1;
		fld.Base.Attr.nHSizeD = 1;
		fld.Base.Attr.nWSizeU = 1;
		fld.Base.Attr.nWSizeD = 1;
		fld.Base.Attr.nDir = (byte)bpb.nDir;
		fld.Base.Attr.nPoint = (int)bpb.height;

		// Kind 7 replaces the height with the point size in tenths, truncated, e.g. 12.56 becomes
		// 125.
		if(bpb.nKind == 7){
			fld.Base.Attr.nPoint = (int)(bpb.point * 10);
		}

		fld.Base.Attr.nThreeD = 0;
		fld.Base.Attr.nRoll = 0;
		fld.Base.Attr.nPitchType = 0;
		fld.Base.Attr.nPitchDot = bpb.nZenPitch;
		fld.Base.Attr.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBarcode);

		fld.Base.Attr.strHighlightFgColor = bpb.strHighlightFgColor;
		fld.Base.Attr.strHighlightBgColor = bpb.strHighlightBgColor;

		fld.Base.nNo = nFieldCnt+1;
		fld.Base.strFieldName = bpb.name;
		fld.Base.nKeta = bpb.nKeta;
		fld.Base.nEditStyle = 0;
		fld.Base.strEditFormula = bpb.strEditFormula;
		fld.Base.strCalcFormula = bpb.strCalcFormula;
		fld.Base.strStr = "";

		if(bpb.commonPage){
			StringBuilder sb = new StringBuilder(0);
			for(int i = 0;i<FormInfo.nPrintCnt;i++){
				sb.append("1");
			}
			fld.Base.strCpy = sb.toString();
		}else{
			fld.Base.strCpy = getCopyFlagString(bpb.pageFlags);
		}
		fld.Base.strCpy = getStrCpy(bpb);
		// The stored full-width pitch is one less than the property value, e.g. 5 becomes 4, while
		// nPitchDot above keeps the value as given.
		fld.Base.nZenPitch = bpb.nZenPitch - 1;
		fld.Base.nType = 2;
		fld.Base.strLnkFldName = "";
		fld.Base.nHanZen = 0;
		fld.MskNo = new int[0];
		fld.MskNoR = new int[0][0];
		fld.Base.nLockFlag = 0;
		fld.Base.strLinkDelim = "";
		// Each option adds its own bit to nFlag1, so the flags combine without overlap, e.g.
		// maskFlag plus pageFeed gives 1 + 8 = 9.
		int tmpNumber = 0;
		if(bpb.maskFlag){
			tmpNumber+=1;
		}
		if(bpb.suppressLineOnDuplicated){
			tmpNumber+=2;
		}
		if(bpb.groupSuppressFree){
			tmpNumber+=4;
		}
		if(bpb.pageFeed){
			tmpNumber+=8;
		}
		if(bpb.onlyFirstPage){
			tmpNumber+=0x10;
		}
		if(bpb.onlyLastPage){
			tmpNumber+=0x20;
		}
		if(bpb.centeringOnDuplicated){
			tmpNumber+=0x40;
		}
		if(bpb.groupSuppress){
			tmpNumber+=0x80;
		}
		if(bpb.printLastOfGroup){
			tmpNumber+=0x100;
		}
		if(bpb.clearAccumulateCount){
			tmpNumber+=0x200;
		}
		if(bpb.clearPageCount){
			tmpNumber+=0x400;
		}
		fld.Base.nFlag1 = tmpNumber;
		// The sort direction travels in the sign of nFlag2 while nFlag3 keeps keyNum unsigned,
		// e.g. keyNum 3 descending gives -3 and 3. With keyNum 0 the direction is lost.
		tmpNumber = bpb.isDescending ? -1 : 1;
		tmpNumber *= bpb.keyNum;
		fld.Base.nFlag2 = tmpNumber;
		fld.Base.nFlag3 = bpb.keyNum;
		fld.Base.strRecName = bpb.strTotalRecName;
		fld.Base.strHdrRecName = bpb.strHeaderRecName;
		fld.Base.strComment = bpb.strComment;
		fld.Base.nBookmarkLevel = 0;
		fld.Base.nBuffLen = 0;
		fld.fOriginal = 0;
		fld.nRecordCount = 0;

		fld.barElment = bpb.barElment;
		fld.layerNumber = bpb.layerNumber;
		fld.visible = bpb.visible;
	}

	/**
	 * Fills barcode properties from a FieldData and links them back to this form.
	 */
	public void setBarcodeAsOldStyle(BasicPropBarcode bas, FieldData fd){
		bas.formInfo = this;
		bas.x 		= fd.pos.nX;
		bas.y 		= fd.pos.nY;
		bas.nDir 	= fd.Base.Attr.nDir;
		
		// 長さを計算
		if (bas.nDir == 0){
			bas.width = fd.nEndPos - fd.pos.nX;
		}
		else{
			bas.width = fd.nEndPos - fd.pos.nY;
		}

		// Kinds up to 16 shift down by 10, so 13 becomes 3. Only 19 to 22 map to 7 to 10. Any
		// other kind leaves bas.nKind unchanged.
		if (fd.Base.Attr.nKind <= 16) {
			bas.nKind = fd.Base.Attr.nKind - 10;
		} else {
			switch (fd.Base.Attr.nKind) {
			case 19 :
				bas.nKind = 7;
				break;
			case 20 :
				bas.nKind = 8;
				break;
			case 21 :
				bas.nKind = 9;
				break;
			case 22 :
				bas.nKind = 10;
				break;
			default :
				break;
			}
		}
		bas.humanChar 			= evalByteToBoolean(fd.Base.Attr.nHanKind);
		bas.point = bas.height	= fd.Base.Attr.nPoint;
		// For barcode kind 7, point is a tenth of nPoint, so 125 gives 12.5. height keeps the raw
		// nPoint.
		if (bas.nKind == 7)
			bas.point = fd.Base.Attr.nPoint / 10.0;
		bas.nZenPitch			= fd.Base.Attr.nPitchDot;
		bas.strHighlightFgColor = fd.Base.Attr.strHighlightFgColor;
		bas.strHighlightBgColor = fd.Base.Attr.strHighlightBgColor;
		
		bas.name 		= fd.Base.strFieldName;
		bas.nKeta 		= fd.Base.nKeta;
		bas.strEditFormula = fd.Base.strEditFormula;
		bas.strCalcFormula = fd.Base.strCalcFormula;
		
		bas.commonPage = false;		//アイテム単位の共通指定は無しに固定
		bas.pageFlags = getCopyFlagArray(fd.Base.strCpy);
		// This replaces the pitch taken from nPitchDot above. The stored value is nZenPitch plus
		// one, so 3 becomes 4.
		bas.nZenPitch	= fd.Base.nZenPitch + 1;

		/*-- nFlag1 のビットから各フラグを設定 --*/
		bas.maskFlag                  = (fd.Base.nFlag1 & 0x01) != 0;		/* マスク使用     */
		bas.suppressLineOnDuplicated  = (fd.Base.nFlag1 & 0x02) != 0;
		bas.groupSuppressFree         = (fd.Base.nFlag1 & 0x04) != 0;
		bas.pageFeed                  = (fd.Base.nFlag1 & 0x08) != 0;		/* 改ページ指定   */
		bas.onlyFirstPage             = (fd.Base.nFlag1 & 0x10) != 0;		/* 先頭印刷       */
		bas.onlyLastPage              = (fd.Base.nFlag1 & 0x20) != 0;		/* 最終印刷       */
		bas.centeringOnDuplicated     = (fd.Base.nFlag1 & 0x40) != 0;
		bas.groupSuppress             = (fd.Base.nFlag1 & 0x80) != 0;		/* グループ抑止   */
		bas.printLastOfGroup          = (fd.Base.nFlag1 & 0x100) != 0;		/* 最終印字       */
		bas.clearAccumulateCount      = (fd.Base.nFlag1 & 0x200) != 0;		/* 集計カウントクリア */
		bas.clearPageCount            = (fd.Base.nFlag1 & 0x400) != 0;		/* 頁カウントクリア */

		// Only the sign matters. Any negative nFlag2 means descending, while zero or positive
		// means ascending.
		bas.isDescending        = fd.Base.nFlag2 < 0;		/* 降順処理       */

		bas.keyNum		= fd.Base.nFlag3;
		bas.strTotalRecName =  fd.Base.strRecName;		/* 合計レコード名 */
		bas.strHeaderRecName=  fd.Base.strHdrRecName;	/* ヘッダレコード名 */
		
		/* コメント行 */
		bas.strComment = fd.Base.strComment;
		
		bas.layerNumber = fd.layerNumber;
		bas.visible     = fd.visible;
				
		setPageColor(bas, this.PageColorBarcode ,  this.currentPage);
		
		// An item without an original is treated as compatible.
		if(fd.original != null){
			bas.frmCompatible  = (fd.original).frmCompatible;
		}else{
			bas.frmCompatible  = true;
		}
		
		bas.forPaint = true;
	}

	public ItemData convertLineToOldStyle(BasicPropLine line, ItemData parent) {
		ItemData converted;
		// 全ページ共通で属性が一致すればフォーム罫線として変換
		if (line.commonPage && isCommon(line, PageColorLine, parent)) {
			converted = convertLineToOldFormLine(line, parent);
		} else {
			converted = convertLineToOldLine(line, parent);
		}
		return converted;
	}

	public ItemData convertLineToOldStyle(AbstractBasicProperties properties) {
		ItemData converted = null;
		if (properties instanceof BasicPropLine) {
			// 変換結果は配列に追加せず返すだけなので件数を戻す
			if (properties.commonPage && isCommon(properties, PageColorLine, null)) {
				converted = convertLineToOldFormLine((BasicPropLine) properties, null);
				// The next append writes to the slot at nFormLineCnt again, so the returned
				// FormLine can be overwritten in FormLines.
				nFormLineCnt--;
			} else {
				converted = convertLineToOldLine((BasicPropLine) properties, null);
				nLineCnt--;
			}
		}
		return converted;
	}

	public FormLine convertLineToOldFormLine(BasicPropLine line, ItemData parent) {
		// Room for one more entry is requested before writing at index nFormLineCnt. The count
		// rises only after setup, so the returned element is the one just built.
		FormLineAlloc4Append(1);
		FormLines[nFormLineCnt] = new FormLine(this);
		FormLines[nFormLineCnt].parent = parent;
		setFormLineAsNewStyle(FormLines[nFormLineCnt], line, false);
		return FormLines[nFormLineCnt++];
	}

	/**
	 * With createAttr false, ol.Attr must already be non-null.
	 */
	private void setFormLineAsNewStyle(FormLine ol, BasicPropLine line, boolean createAttr) {
		if (createAttr) {
			ol.Attr = new LineAttribute();
		}
		ol.Start.nX = (int) line.x1;
		ol.Start.nY = (int) line.y1;
		ol.End.nX   = (int) line.x2;
		ol.End.nY   = (int) line.y2;
		ol.Attr.nKind = (byte) line.lineType;
		// 6未満は段階指定、それ以上はドット指定
		if (line.lineWidth < 6) {
			ol.Attr.nWidth = (byte) (line.lineWidth + 1);
			ol.Attr.nThickKind = 0;
		} else {
			ol.Attr.nWidth = (byte) line.lineWidthDot;
			ol.Attr.nThickKind = 1;
		}
		ol.Attr.nColor = getColorIndeces(line.colorIndex, line.colorIndexes, true, PageColorLine);
		ol.Extend = new LineExtendData();
		ol.Extend.name = line.name;
		ol.Extend.lineWidthDot = line.lineWidthDot;
		ol.Extend.arrowPos = line.arrowPos;
		ol.Extend.arrowSide = line.arrowSide;
		ol.Extend.arrowType = line.arrowType;
		ol.Extend.arrowAngle = line.arrowAngle;
		ol.Extend.arrowSize = line.arrowSize;
		ol.Extend.curvePattern		= line.curvePattern;
		ol.Extend.curveTileType		= line.curveTileType;
		ol.Extend.curveTileLineDist	= (int) line.curveTileLineDist;
		ol.Extend.curveTileLineWidth= (int) line.curveTileLineWidth;
		ol.Extend.colorIndex = line.colorIndex;
		ol.Extend.colorIndexes = line.colorIndexes;
		ol.Extend.curveColor2 = line.curveColor2;
		ol.fMakeExtendData = true;
		ol.layerNumber = line.layerNumber;
		ol.visible     = line.visible;
	}

	public LineData convertLineToOldLine(BasicPropLine line, ItemData parent) {
		LineDataAlloc4Append(1);
		Lines[nLineCnt] = new LineData(this, true);
		LineData lineData = Lines[nLineCnt];
		lineData.parent = parent;
		setLineDataAsNewStyle(lineData, line, false);
		// These assignments always overwrite all four coordinates. The result keeps the line's own
		// endpoints even when the parent's direction made setLineDataAsNewStyle skip an axis.
		lineData.Start.nX = (int) line.x1;
		lineData.End.nX = (int) line.x2;
		lineData.Start.nY = (int) line.y1;
		lineData.End.nY = (int) line.y2;
		lineData.fCopyReason = 0;
		lineData.fValid = 1;
		nLineCnt++;
		return lineData;
	}

	private void setLineDataAsNewStyle(LineData lineData, BasicPropLine line, boolean createBase) {
		if (createBase) {
			lineData.Base = new LineBaseData();
		}
		// 親の方向で固定される座標は変更しない
		int direction = checkParentDirection(lineData.parent);
		if (!fixedX(direction)) {
			lineData.Start.nX = (int) line.x1;
			lineData.End.nX = (int) line.x2;
		}
		if (!fixedY(direction)) {
			lineData.Start.nY = (int) line.y1;
			lineData.End.nY = (int) line.y2;
		}
		lineData.Base.Attr.nKind = (byte) line.lineType;
		if (line.lineWidth < 6) {
			lineData.Base.Attr.nWidth = (byte) (line.lineWidth + 1);
			lineData.Base.Attr.nThickKind = 0;
		} else {
			lineData.Base.Attr.nWidth = (byte) line.lineWidthDot;
			lineData.Base.Attr.nThickKind = 1;
		}
		lineData.Base.Attr.nCaps = 0;
		lineData.Base.Attr.nLog = 0;
		lineData.Base.Attr.nColor = getColorIndeces(line.colorIndex, line.colorIndexes, false, PageColorLine);
		lineData.Base.strCpy = getCopyFlagString(line.pageFlags);
		lineData.fFixDraw = 0;
		lineData.SaveEnd.nX = -9999;
		lineData.SaveEnd.nY = -9999;
		lineData.Extend = new LineExtendData();
		lineData.Extend.name = line.name;
		lineData.Extend.lineWidthDot = line.lineWidthDot;
		lineData.Extend.arrowPos = line.arrowPos;
		lineData.Extend.arrowSide = line.arrowSide;
		lineData.Extend.arrowType = line.arrowType;
		lineData.Extend.arrowAngle = (int) line.arrowAngle;
		lineData.Extend.arrowSize = line.arrowSize;
		lineData.Extend.curvePattern = line.curvePattern;
		lineData.Extend.curveTileType = line.curveTileType;
		lineData.Extend.curveTileLineDist = (int) line.curveTileLineDist;
		lineData.Extend.curveTileLineWidth = (int) line.curveTileLineWidth;
		lineData.Extend.pageFlags = line.pageFlags;
		lineData.Extend.colorIndexes = line.colorIndexes;
		lineData.Extend.curveColor2 = line.curveColor2;
		lineData.fMakeExtendData = true;
		lineData.layerNumber = line.layerNumber;
		lineData.visible = line.visible;
	}

	private void setLineDataAsNewStyle(LineData lineData, BasicPropBox box, boolean createBase) {
		if (createBase) {
			lineData.Base = new LineBaseData();
		}
		// 矩形のどの辺かによって端点を選ぶ
		int direction = checkParentDirection(lineData.parent);
		if (!fixedX(direction)) {
			// nEdgePos picks the edge when neither axis is fixed. 0 gives (x1,y1)-(x2,y1), the top
			// edge. 1 gives (x1,y2)-(x2,y2), the bottom. 2 gives (x1,y1)-(x1,y2), the left. 3
			// gives (x2,y1)-(x2,y2), the right. Any other value spans (x1,y1)-(x2,y2).
			lineData.Start.nX = (int) (lineData.nEdgePos != 3 ? box.x1 : box.x2);
			lineData.End.nX = (int) (lineData.nEdgePos != 2 ? box.x2 : box.x1);
		}
		if (!fixedY(direction)) {
			lineData.Start.nY = (int) (lineData.nEdgePos != 1 ? box.y1 : box.y2);
			lineData.End.nY = (int) (lineData.nEdgePos != 0 ? box.y2 : box.y1);
		}
		lineData.Base.Attr.nKind = (byte) box.lineType;
		if (box.lineWidth < 6) {
			lineData.Base.Attr.nWidth = (byte) (box.lineWidth + 1);
			lineData.Base.Attr.nThickKind = 0;
		} else {
			lineData.Base.Attr.nWidth = (byte) box.lineWidthDot;
			lineData.Base.Attr.nThickKind = 1;
		}
		lineData.Base.Attr.nCaps = 0;
		lineData.Base.Attr.nLog = 0;
		lineData.Base.Attr.nColor = getColorIndeces(box.colorIndex, box.colorIndexes, false, PageColorLine);
		lineData.Base.strCpy = getCopyFlagString(box.pageFlags);
		lineData.fFixDraw = 0;
		lineData.SaveEnd.nX = -9999;
		lineData.SaveEnd.nY = -9999;
		lineData.Extend = new LineExtendData();
		lineData.Extend.name = box.name;
		lineData.Extend.lineWidthDot = box.lineWidthDot;
		// Boxes carry no arrows, so the arrow fields are cleared.
		lineData.Extend.arrowPos = 0;
		lineData.Extend.arrowSide = 0;
		lineData.Extend.arrowType = 0;
		lineData.Extend.arrowAngle = 0.0;
		lineData.Extend.arrowSize = 0.0;
		lineData.Extend.curvePattern = box.curvePattern;
		lineData.Extend.curveTileType = box.curveTileType;
		lineData.Extend.curveTileLineDist = (int) box.curveTileLineDist;
		lineData.Extend.curveTileLineWidth = (int) box.curveTileLineWidth;
		lineData.Extend.pageFlags = box.pageFlags;
		lineData.Extend.colorIndexes = box.colorIndexes;
		lineData.Extend.curveColor2 = box.curveColor2;
		lineData.fMakeExtendData = true;
		lineData.layerNumber = box.layerNumber;
		lineData.visible = box.visible;
	}

	public ItemData convertBoxToOldStyle(BasicPropBox framebox, ItemData parent) {
		int[] lineColors = PageColorBoxLine;
		int[] paintColors = PageColorBoxPaint;
		boolean incompatibleOnly = false;
		if (parent != null) {
			AbstractBasicProperties original = parent.original;
			if (original instanceof BasicPropSubForm) {
				if (framebox.forSubFormOrRecord) {
					// サブフォームの枠として登録
					BasicPropSubForm subForm = (BasicPropSubForm) original;
					subForm.framebox = framebox;
					((BasicPropSubForm) subForm.org).framebox = (BasicPropBox) framebox.org;
					((SubForm) parent).Box = convertBoxToOldReportBoxDef(framebox, parent);
					incompatibleOnly = true;
					lineColors = PageColorSubForm;
					paintColors = null;
				}
			} else if ((Object) original instanceof BasicPropRecord && framebox.forSubFormOrRecord) {
				// レコードの枠として登録
				((BasicPropRecord) (Object) original).framebox = framebox;
				((BasicPropRecord) (Object) original.org).framebox = (BasicPropBox) framebox.org;
				RecordData record = (RecordData) parent;
				record.Box = convertBoxToOldReportBoxDef(framebox, parent);
				setRecordHatch(framebox, record);
				incompatibleOnly = true;
				lineColors = PageColorRecordLine;
				paintColors = PageColorRecordPaint;
				// The colors set from PageColorBoxLine and PageColorBoxPaint inside
				// convertBoxToOldReportBoxDef are replaced here by the record tables, using the
				// frame box's own indexes.
				record.Box.nLineColor = getColorIndeces(framebox.colorIndex, framebox.colorIndexes, false,
						PageColorRecordLine);
				record.Box.nPaintColor = getColorIndeces(framebox.paintColorIndex, framebox.paintColorIndexes, false,
						PageColorRecordPaint);
			}
		}
		// Frames under a SubForm or RecordData are never common. This mutates framebox so they
		// always become ordinary boxes.
		if (parent instanceof SubForm || parent instanceof RecordData) {
			framebox.commonPage = false;
		}
		ItemData converted;
		// A form box needs both the line colors and the paint colors to be common across pages.
		if (framebox.commonPage && isCommon(framebox, lineColors, parent) && isCommonF(framebox, paintColors, parent)) {
			converted = convertBoxToOldFormBox(framebox, parent);
		} else {
			converted = convertBoxToOldBox(framebox, parent);
		}
		if (incompatibleOnly) {
			converted.incompatibleonly = true;
		}
		return converted;
	}

	private void setRecordHatch(BasicPropBox box, RecordData record) {
		record.fPaint = (byte) box.fillingType;
		// Only case 1 writes nPercentage. Cases 0 and 3 leave it unchanged.
		switch (box.fillingType) {
			case 0:
				record.nHatch = 0;
				break;
			case 1:
				record.nHatch = 17;
				record.nPercentage = (byte) (box.grayScaleType * grayScaleMultiplyer);
				break;
			case 2:
				record.nHatch = 17;
				record.nPercentage = 0;
				break;
			case 3:
				// Tiles 0 to 5 map to hatch 2 to 7, and tiles 6 to 11 to 18 to 23. For example,
				// tile 8 gives 20. Other tiles fall through to 100.
				if (box.lineTileType >= 0 && box.lineTileType <= 5) {
					record.nHatch = (byte) (box.lineTileType + 2);
					break;
				}
				if (box.lineTileType >= 6 && box.lineTileType <= 11) {
					record.nHatch = (byte) (box.lineTileType + 12);
					break;
				}
				// 範囲外のタイルは既定値へ
			default:
				record.nHatch = 100;
				break;
		}
	}

	public ItemData convertBoxToOldStyle(AbstractBasicProperties properties) {
		ItemData converted = null;
		if (properties instanceof BasicPropBox) {
			int[] lineColors = PageColorBoxLine;
			int[] paintColors = PageColorBoxPaint;
			// 変換結果は配列に追加せず返すだけなので件数を戻す
			if (properties.commonPage && isCommon(properties, lineColors, null) && isCommonF(properties, paintColors, null)) {
				converted = convertBoxToOldFormBox((BasicPropBox) properties, null);
				nFormBoxCnt--;
			} else {
				converted = convertBoxToOldBox((BasicPropBox) properties, null);
				nBoxCnt--;
			}
		}
		return converted;
	}

	/**
	 * Returns null for anything other than a BasicPropBox.
	 */
	public ReportBoxDef convertBoxToOldReportBoxDef(AbstractBasicProperties properties, ItemData parent) {
		ReportBoxDef def = null;
		if (properties instanceof BasicPropBox) {
			def = convertBoxToOldReportBoxDef((BasicPropBox) properties, parent);
		}
		return def;
	}

	/**
	 * Reuses the parent's existing Box when there is one. parent and parent.original must be
	 * non-null.
	 */
	private ReportBoxDef convertBoxToOldReportBoxDef(BasicPropBox box, ItemData parent) {
		ReportBoxDef def = null;
		if (parent instanceof SubForm) {
			def = ((SubForm) parent).Box;
		} else if (parent instanceof RecordData) {
			def = ((RecordData) parent).Box;
		}
		if (def == null) {
			def = new ReportBoxDef();
		}
		setReportBoxDefAsNewStyle(def, box);
		AbstractBasicProperties original = parent.original;
		def.nLineColor = getColorIndeces(original.colorIndex, original.colorIndexes, false, PageColorBoxLine);
		def.nPaintColor = getColorIndeces(original.paintColorIndex, original.paintColorIndexes, false,
				PageColorBoxPaint);
		if (parent instanceof RecordData) {
			RecordData record = (RecordData) parent;
			record.fPaint = (byte) box.fillingType;
			switch (box.fillingType) {
				case 0:
					record.nHatch = 0;
					break;
				case 1:
					record.nHatch = 17;
					record.nPercentage = (byte) (box.grayScaleType * grayScaleMultiplyer);
					break;
				case 2:
					record.nHatch = 17;
					record.nPercentage = 0;
					break;
				case 3:
					if (box.lineTileType >= 0 && box.lineTileType <= 5) {
						record.nHatch = (byte) (box.lineTileType + 2);
						break;
					}
					// Unlike setRecordHatch, a lineTileType outside 0 to 11 leaves nHatch as it
					// was rather than setting 100.
					if (box.lineTileType >= 6 && box.lineTileType <= 11) {
						record.nHatch = (byte) (box.lineTileType + 12);
					}
					break;
				default:
					record.nHatch = 100;
					break;
			}
		}
		return def;
	}

	private void setReportBoxDefAsNewStyle(ReportBoxDef def, BasicPropBox box) {
		// nBoxFlag: 0 枠なし、1 四辺同一、2 辺ごとに指定
		if (!box.fillingOutline) {
			def.nBoxFlag = 0;
		} else if (box.frameKind == 0) {
			def.nBoxFlag = 1;
			def.nKind = new byte[4];
			for (int i = 0; i < 4; i++) {
				def.nKind[i] = (byte) box.lineType;
			}
		} else if (box.topEdge && box.bottomEdge && box.leftEdge && box.rightEdge && box.lineTypeUP == box.lineTypeDN
				&& box.lineTypeUP == box.lineTypeL && box.lineTypeUP == box.lineTypeR
				&& box.lineWidthUP == box.lineWidthDN && box.lineWidthUP == box.lineWidthL
				&& box.lineWidthUP == box.lineWidthR && (box.lineWidthUP < 6 || box.lineWidthDotUP == box.lineWidthDotDN
				&& box.lineWidthDotUP == box.lineWidthDotL && box.lineWidthDotUP == box.lineWidthDotR)) {
			def.nBoxFlag = 1;
			def.nKind = new byte[4];
			for (int i = 0; i < 4; i++) {
				def.nKind[i] = (byte) box.lineTypeUP;
			}
		} else if (!box.topEdge && !box.bottomEdge && !box.leftEdge && !box.rightEdge) {
			def.nBoxFlag = 0;
		} else {
			def.nBoxFlag = 2;
			def.nKind = new byte[4];
			applyBoxToReportBoxDef(0, def, box.topEdge, box, box.lineTypeUP, box.lineWidthUP, box.lineWidthDotUP);
			applyBoxToReportBoxDef(1, def, box.bottomEdge, box, box.lineTypeDN, box.lineWidthDN, box.lineWidthDotDN);
			applyBoxToReportBoxDef(2, def, box.leftEdge, box, box.lineTypeL, box.lineWidthL, box.lineWidthDotL);
			applyBoxToReportBoxDef(3, def, box.rightEdge, box, box.lineTypeR, box.lineWidthR, box.lineWidthDotR);
		}
		// For flags 0 and 1, the width comes from the box-wide lineWidth and fills slot 0 only.
		if (def.nBoxFlag != 2) {
			if (box.lineWidth < 6) {
				def.nWidth[0] = (byte) (box.lineWidth + 1);
				def.nThickKind[0] = 0;
			} else {
				def.nWidth[0] = (byte) box.lineWidthDot;
				def.nThickKind[0] = 1;
			}
		}
		def.fCorner = parseCornerMiter(box);
		def.nCornerKind = (byte) (box.cornerType == 1 ? 1 : 0);
		// Any cornerType above 0 uses the radius, truncated to int, but only type 1 sets
		// nCornerKind.
		def.nRadius = box.cornerType > 0 ? (int) box.cornerRadius : 0;
	}

	/**
	 * def.nWidth and def.nThickKind are not allocated here and must already hold four slots. Edge
	 * indexes are 0 top, 1 bottom, 2 left and 3 right.
	 */
	private static void applyBoxToReportBoxDef(int edgeIndex, ReportBoxDef def, boolean hasEdge, BasicPropBox box,
			int lineType, int lineWidth, int lineWidthDot) {
		// A missing edge gets kind -1, and its width entries are left untouched.
		if (hasEdge) {
			def.nKind[edgeIndex] = (byte) lineType;
			if (lineWidth < 6) {
				def.nWidth[edgeIndex] = (byte) (lineWidth + 1);
				def.nThickKind[edgeIndex] = 0;
			} else {
				def.nWidth[edgeIndex] = (byte) lineWidthDot;
				def.nThickKind[edgeIndex] = 1;
			}
		} else {
			// 辺なし
			def.nKind[edgeIndex] = -1;
		}
	}

	/**
	 * Same pattern as convertLineToOldFormLine: fill the slot at nFormBoxCnt, then advance the
	 * count.
	 */
	public FormBox convertBoxToOldFormBox(BasicPropBox box, ItemData parent) {
		FormBoxAlloc4Append(1);
		FormBoxes[nFormBoxCnt] = new FormBox(this);
		FormBoxes[nFormBoxCnt].parent = parent;
		setFormBoxAsNewStyle(FormBoxes[nFormBoxCnt], box, false);
		return FormBoxes[nFormBoxCnt++];
	}

    /**
     * Fills a FormBox from box properties. With createBase false the existing Attr is updated in
     * place, so Attr must already be set. Extend is always replaced with a new object.
     */
    private void setFormBoxAsNewStyle(FormBox formbox, BasicPropBox propbox, boolean createBase) {
        int[] lineColorTable;
        int[] paintColorTable;		
        if (createBase) {
            formbox.Attr = new BoxAttribute();
        }

        formbox.Attr.nKind = (byte) propbox.lineType;
        // Widths 0 to 5 are steps stored one higher, so 2 gives nWidth 3 with nThickKind 0. Six or
        // more switches to the dot width with nThickKind 1.
        if (propbox.lineWidth < 6) {
            formbox.Attr.nWidth = (byte) (propbox.lineWidth + 1);
            formbox.Attr.nThickKind = 0;
        } else {
            formbox.Attr.nWidth = (byte) propbox.lineWidthDot;
            formbox.Attr.nThickKind = 1;
        }

        // This is set before the fill switch on purpose, because fill type 0 may override it for
        // boxes that stand alone.
        formbox.Attr.fOutline = evalBooleanToByte(propbox.fillingOutline);
        formbox.Start.nX = (int) propbox.x1;
        formbox.Start.nY = (int) propbox.y1;
        formbox.End.nX = (int) propbox.x2;
        formbox.End.nY = (int) propbox.y2;

        formbox.Attr.fCorner = parseCornerMiter(propbox);

        // Cleared here so that only fill type 1 leaves a grey level behind.
        formbox.Attr.nGrayLevel = 0;
        formbox.Attr.nCornerKind = (byte) (propbox.cornerType == 1 ? 1 : 0);
        formbox.Attr.nRadius = propbox.cornerType > 0 ? (int) propbox.cornerRadius : 0;
                
        switch (propbox.fillingType) {
            case 0:
                formbox.Attr.nPaint = 0;
                if (!propbox.forSubFormOrRecord) {
                    formbox.Attr.fOutline = 1;
                }
                break;
            case 1:
                formbox.Attr.nPaint = 17;
                // The product is cast to byte, so a result above 127 wraps to a negative value.
                formbox.Attr.nGrayLevel = (byte) (propbox.grayScaleType * grayScaleMultiplyer);
                break;
            case 2:
                formbox.Attr.nPaint = 17;
                formbox.Attr.nGrayLevel = 0;
                break;
            case 3:
                // Tile types 0 to 5 become paints 2 to 7, and 6 to 11 become paints 18 to 23. For
                // example, 7 gives 19, and anything else gives 100.
                if (propbox.lineTileType >= 0 && propbox.lineTileType <= 5) {
                    formbox.Attr.nPaint = (byte) (propbox.lineTileType + 2);
                } else if (propbox.lineTileType >= 6 && propbox.lineTileType <= 11) {
                    formbox.Attr.nPaint = (byte) (propbox.lineTileType + 12);
                } else {
                    formbox.Attr.nPaint = 100;
                }
                break;
            default:
                formbox.Attr.nPaint = 100;
                break;
        }
                
        formbox.Extend = new BoxExtendData();
        formbox.Extend.frameKind = propbox.frameKind;
        formbox.Extend.topEdge = propbox.topEdge;
        formbox.Extend.bottomEdge = propbox.bottomEdge;
        formbox.Extend.leftEdge = propbox.leftEdge;
        formbox.Extend.rightEdge = propbox.rightEdge;
        formbox.Extend.lineWidthDot = propbox.lineWidthDot;
        formbox.Extend.lineWidthUP = propbox.lineWidthUP;
        formbox.Extend.lineWidthDN = propbox.lineWidthDN;
        formbox.Extend.lineWidthL = propbox.lineWidthL;
        formbox.Extend.lineWidthR = propbox.lineWidthR;
        formbox.Extend.lineWidthDotUP = propbox.lineWidthDotUP;
        formbox.Extend.lineWidthDotDN = propbox.lineWidthDotDN;
        formbox.Extend.lineWidthDotL = propbox.lineWidthDotL;
        formbox.Extend.lineWidthDotR = propbox.lineWidthDotR;
        formbox.Extend.lineTypeUP = propbox.lineTypeUP;
        formbox.Extend.lineTypeDN = propbox.lineTypeDN;
        formbox.Extend.lineTypeL = propbox.lineTypeL;
        formbox.Extend.lineTypeR = propbox.lineTypeR;
        formbox.Extend.leftUpperCorner = propbox.leftUpperCorner;
        formbox.Extend.leftLowerCorner = propbox.leftLowerCorner;
        formbox.Extend.rightUpperCorner = propbox.rightUpperCorner;
        formbox.Extend.rightLowerCorner = propbox.rightLowerCorner;
        formbox.Extend.cornerType = propbox.cornerType;
        formbox.Extend.cornerRadius = propbox.cornerRadius;
        formbox.Extend.direction = propbox.direction;
        // newStyle is only ever set to true here. A box with direction 0, all four edges, no
        // mitred corners, cornerType 0 to 2, no curve pattern and no fill keeps the default of the
        // fresh BoxExtendData.
        if (propbox.direction != 0) {
            formbox.Extend.newStyle = true;
        }
        else if (! (propbox.topEdge && propbox.bottomEdge && propbox.leftEdge && propbox.rightEdge)) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.leftUpperCorner || propbox.leftLowerCorner
                 || propbox.rightUpperCorner || propbox.rightLowerCorner) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.cornerType > 2) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.curvePattern > 0 || propbox.fillingType > 0) {
            formbox.Extend.newStyle = true;
        }
        formbox.Extend.name = propbox.name;
        formbox.Extend.fillingType = propbox.fillingType;
        formbox.Extend.fillingOutline = propbox.fillingOutline;
        formbox.Extend.curvePattern = propbox.curvePattern;
        formbox.Extend.curveTileType = propbox.curveTileType;
        formbox.Extend.curveTileLineWidth = propbox.curveTileLineWidth;
        formbox.Extend.curveGradientI = propbox.curveGradientI;
        formbox.Extend.curveColor1 = propbox.curveColor1;
        formbox.Extend.curveColor2 = propbox.curveColor2;
        formbox.Extend.curveTileLineDist = propbox.curveTileLineDist;
        formbox.Extend.lineTileType = propbox.lineTileType;
        formbox.Extend.tileLineWidth = propbox.tileLineWidth;
        formbox.Extend.tileLineDistance = propbox.tileLineDistance;
        formbox.Extend.tileImageFilePath = propbox.tileImageFilePath;
        formbox.Extend.tileImageFitting = propbox.tileImageFitting;
        formbox.Extend.gradientX1 = propbox.gradientX1;
        formbox.Extend.gradientY1 = propbox.gradientY1;
        formbox.Extend.gradientX2 = propbox.gradientX2;
        formbox.Extend.gradientY2 = propbox.gradientY2;
        formbox.Extend.gradientCyclic = propbox.gradientCyclic;
        formbox.Extend.gradientI = propbox.gradientI;
        formbox.Extend.gradientX = propbox.gradientX;
        formbox.Extend.roundGradientX = propbox.roundGradientX;
        formbox.Extend.roundGradientY = propbox.roundGradientY;
        formbox.Extend.gradientColor1 = propbox.gradientColor1;
        formbox.Extend.gradientColor2 = propbox.gradientColor2;
        formbox.Extend.roundGradientRadius = propbox.roundGradientRadius;
        formbox.Extend.colorIndex = propbox.colorIndex;
        formbox.Extend.colorIndexes = propbox.colorIndexes;
        formbox.Extend.paintColorIndex = propbox.paintColorIndex;
        formbox.Extend.paintColorIndexes = propbox.paintColorIndexes;

        // Record boxes use the record tables. Subform boxes take line colours from the subform
        // table but paint colours from the box paint table.
        if (!propbox.forSubFormOrRecord) {
            lineColorTable = PageColorBoxLine;
            paintColorTable = PageColorBoxPaint;
        }else{
            if(propbox.parentProp instanceof BasicPropRecord){
                //transform the colorIndex for a record
                lineColorTable = PageColorRecordLine;
                paintColorTable = PageColorRecordPaint;
            }else{
                lineColorTable = PageColorSubForm;
                paintColorTable = PageColorBoxPaint;
            }
        }
        formbox.Attr.nLineColor =

            getColorIndeces(propbox.colorIndex, propbox.colorIndexes, false, lineColorTable);
        formbox.Attr.nPaintColor =

            getColorIndeces(propbox.paintColorIndex, propbox.paintColorIndexes, false, paintColorTable);
        formbox.layerNumber = propbox.layerNumber;
        formbox.visible = propbox.visible;
    }

    // Packs the four corner flags into one byte, one bit per corner.
    protected static byte parseCornerMiter(BasicPropBox propbox) {
        // Each corner adds its own bit. For example, left upper plus right lower gives 1 + 8 = 9.
        return (byte) (
                       (propbox.leftUpperCorner ? 1 : 0)
                       + (propbox.rightUpperCorner ? 2 : 0)
                       + (propbox.leftLowerCorner ? 4 : 0)
                       + (propbox.rightLowerCorner ? 8 : 0));
    }

    protected static void restoreCornerMiter(BasicPropBox propbox, byte corner) {
        propbox.leftUpperCorner = (corner & 1) != 0;
        propbox.rightUpperCorner = (corner & 2) != 0;
        propbox.rightLowerCorner = (corner & 4) != 0;
        propbox.leftLowerCorner = (corner & 8) != 0;
    }

    /**
     * Appends one BoxData at Boxes[nBoxCnt] and counts it only after it is fully set up.
     */
    public BoxData convertBoxToOldBox(BasicPropBox propbox, ItemData parent) {
        BoxDataAlloc4Append(1);
        Boxes[nBoxCnt] = new BoxData(this, true);
        BoxData boxd = Boxes[nBoxCnt];
        // The parent must be set before the style call, because that call reads the parent's
        // direction.
        boxd.parent = parent;
        setBoxDataAsNewStyle(boxd, propbox, false);
        // These assignments come after the style call, so the coordinates always come from
        // propbox, even on axes the style call leaves alone for a fixed direction.
        boxd.Start.nX = (int) propbox.x1;
        boxd.End.nX = (int) propbox.x2;
        boxd.Start.nY = (int) propbox.y1;
        boxd.End.nY = (int) propbox.y2;
        boxd.fCopyReason = (byte) propbox.copyReason;
        boxd.fValid = 1;

        // Links the box and the record both ways. OR-ing keeps any corner bits the record box
        // already had.
        if (parent instanceof RecordData
            && propbox.parentType == 1) {
            RecordData rec = (RecordData) parent;
                    
            boxd.record = rec;
            ((RecordData) parent).boxData = boxd;
            rec.Box.fCorner |= boxd.Base.Attr.fCorner;
        }
        else if (parent instanceof SubForm
                 && propbox.parentType == 2) {
            // This takes the most recently counted subform as this box's owner.
            boxd.nSubFormIdx = nSubFormCnt - 1;

            SubForm subform = (SubForm) parent;
                    
            subform.boxData = boxd;
            subform.Box.fCorner |= boxd.Base.Attr.fCorner;

            subform.Box.nRadius = boxd.Base.Attr.nRadius;
            subform.Box.nCornerKind = boxd.Base.Attr.nCornerKind;
        }
        nBoxCnt++;

        return boxd;

    }

    /**
     * Fills a BoxData from box properties. Outside a subform or record, positions follow the
     * parent direction and an axis the parent fixes is left untouched. With createBase false, Base
     * must already exist.
     */
    protected void setBoxDataAsNewStyle(BoxData boxd, BasicPropBox propbox, boolean createBase) {
        int[] lineColorTable;
        int[] paintColorTable;
        if (createBase) {
            boxd.Base = new BoxBaseData();
        }
        if (!propbox.forSubFormOrRecord) {
            int direction = checkParentDirection(boxd.parent);
            if (!fixedX(direction)) {
                boxd.Start.nX = (int) propbox.x1;
                boxd.End.nX = (int) propbox.x2;
            }
            if (!fixedY(direction)) {
                boxd.Start.nY = (int) propbox.y1;
                boxd.End.nY = (int) propbox.y2;
            }
        }
        // When the frame kind is 1 and all four sides share one type and width, the bottom side's
        // values are used. When the bottom width is 6, the dot widths must match too. In any other
        // case the box-wide line type and width are used.
        if (propbox.frameKind != 1
            || propbox.lineTypeDN != propbox.lineTypeL
            || propbox.lineTypeR != propbox.lineTypeUP
            || propbox.lineTypeL != propbox.lineTypeUP
            || propbox.lineWidthDN != propbox.lineWidthL
            || propbox.lineWidthR != propbox.lineWidthUP
            || propbox.lineWidthL != propbox.lineWidthUP
            || (propbox.lineWidthDN == 6
                && (propbox.lineWidthDotDN != propbox.lineWidthDotL
                    || propbox.lineWidthDotR != propbox.lineWidthDotUP
                    || propbox.lineWidthDotL != propbox.lineWidthDotUP))) {
            boxd.Base.Attr.nKind = (byte) propbox.lineType;
            if (propbox.lineWidth < 6) {
                boxd.Base.Attr.nWidth = (byte) (propbox.lineWidth + 1);
                boxd.Base.Attr.nThickKind = 0;
            } else {
                boxd.Base.Attr.nWidth = (byte) propbox.lineWidthDot;
                boxd.Base.Attr.nThickKind = 1;
            }
        } else {
            boxd.Base.Attr.nKind = (byte) propbox.lineTypeDN;
            if (propbox.lineWidthDN < 6) {
                boxd.Base.Attr.nWidth = (byte) (propbox.lineWidthDN + 1);
                boxd.Base.Attr.nThickKind = 0;
            } else {
                boxd.Base.Attr.nWidth = (byte) propbox.lineWidthDotDN;
                boxd.Base.Attr.nThickKind = 1;
            }
        }
        boxd.Base.Attr.fOutline = evalBooleanToByte(propbox.fillingOutline);
        boxd.Base.Attr.fCorner = parseCornerMiter(propbox);
        // An empty page-flag array falls back to the form-wide copy string. A null array would
        // throw here.
        if (propbox.pageFlags.length > 0) {
            boxd.Base.strCpy = getCopyFlagString(propbox.pageFlags);
        } else {
            boxd.Base.strCpy = FormInfo.strCpy;
        }
        boxd.Base.Attr.nCornerKind = (byte) (propbox.cornerType == 1 ? 1 : 0);
        boxd.Base.Attr.nRadius = propbox.cornerType > 0 ? (int) propbox.cornerRadius : 0;
        boxd.fFixDraw = 0;
        boxd.SaveEnd.nX = -9999;
        boxd.SaveEnd.nY = -9999;
        switch (propbox.fillingType) {
            case 0:
                boxd.Base.Attr.nPaint = 0;
                if (!propbox.forSubFormOrRecord) {
                    boxd.Base.Attr.fOutline = 1;
                }
                break;
            case 1:
                boxd.Base.Attr.nPaint = 17;
                boxd.Base.Attr.nGrayLevel = (byte) (propbox.grayScaleType * grayScaleMultiplyer);
                break;
            case 2:
                boxd.Base.Attr.nPaint = 17;
                boxd.Base.Attr.nGrayLevel = 0;
                break;
            case 3:
                if (propbox.lineTileType >= 0 && propbox.lineTileType <= 5) {
                    boxd.Base.Attr.nPaint = (byte) (propbox.lineTileType + 2);
                } else if (propbox.lineTileType >= 6 && propbox.lineTileType <= 11) {
                    boxd.Base.Attr.nPaint = (byte) (propbox.lineTileType + 12);
                } else {
                    boxd.Base.Attr.nPaint = 100;
                }
                break;
            default:
                boxd.Base.Attr.nPaint = 100;
                break;
        }

        // Extend is rebuilt before the colour lookup below, and the fill switch runs first.
        setBoxExtendData(boxd, propbox);
        if (!propbox.forSubFormOrRecord) {
            lineColorTable = PageColorBoxLine;
            paintColorTable = PageColorBoxPaint;
        }else{
            if(propbox.parentProp instanceof BasicPropRecord){
                //transform the colorIndex for a record
                lineColorTable = PageColorRecordLine;
                paintColorTable = PageColorRecordPaint;
            }else{
                lineColorTable = PageColorSubForm;
                paintColorTable = PageColorBoxPaint;
            }
        }
        boxd.Base.Attr.nLineColor =

            getColorIndeces(propbox.colorIndex, propbox.colorIndexes, false, lineColorTable);
        boxd.Base.Attr.nPaintColor =

            getColorIndeces(propbox.paintColorIndex, propbox.paintColorIndexes, false, paintColorTable);
        
        boxd.layerNumber = propbox.layerNumber;
        boxd.visible = propbox.visible;
    }

    /**
     * Does nothing for properties that are not a box, and leaves any existing Extend as it is. The
     * array fields are shared with propbox, not copied.
     */
    public void setBoxExtendData(BoxData boxd, AbstractBasicProperties absprops) {
        if (!(absprops instanceof BasicPropBox)) {
            return;
        }

        BasicPropBox propbox = (BasicPropBox) absprops;

        boxd.Extend = new BoxExtendData();
        boxd.Extend.frameKind = propbox.frameKind;
        boxd.Extend.topEdge = propbox.topEdge;
        boxd.Extend.bottomEdge = propbox.bottomEdge;
        boxd.Extend.leftEdge = propbox.leftEdge;
        boxd.Extend.rightEdge = propbox.rightEdge;
        boxd.Extend.lineWidthDot = propbox.lineWidthDot;
        boxd.Extend.lineWidthUP = propbox.lineWidthUP;
        boxd.Extend.lineWidthDN = propbox.lineWidthDN;
        boxd.Extend.lineWidthL = propbox.lineWidthL;
        boxd.Extend.lineWidthR = propbox.lineWidthR;
        boxd.Extend.lineWidthDotUP = propbox.lineWidthDotUP;
        boxd.Extend.lineWidthDotDN = propbox.lineWidthDotDN;
        boxd.Extend.lineWidthDotL = propbox.lineWidthDotL;
        boxd.Extend.lineWidthDotR = propbox.lineWidthDotR;
        boxd.Extend.lineTypeUP = propbox.lineTypeUP;
        boxd.Extend.lineTypeDN = propbox.lineTypeDN;
        boxd.Extend.lineTypeL = propbox.lineTypeL;
        boxd.Extend.lineTypeR = propbox.lineTypeR;
        boxd.Extend.leftUpperCorner = propbox.leftUpperCorner;
        boxd.Extend.leftLowerCorner = propbox.leftLowerCorner;
        boxd.Extend.rightUpperCorner = propbox.rightUpperCorner;
        boxd.Extend.rightLowerCorner = propbox.rightLowerCorner;
        boxd.Extend.cornerType = propbox.cornerType;
        boxd.Extend.cornerRadius = propbox.cornerRadius;
        boxd.Extend.direction = propbox.direction;
        boxd.Extend.forSubFormOrRecord = propbox.forSubFormOrRecord;
        if (propbox.direction != 0) {
            boxd.Extend.newStyle = true;
        }
        else if (! (propbox.topEdge && propbox.bottomEdge && propbox.leftEdge && propbox.rightEdge)) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.leftUpperCorner || propbox.leftLowerCorner
                 || propbox.rightUpperCorner || propbox.rightLowerCorner) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.cornerType > 2) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.curvePattern > 0 || propbox.fillingType > 0) {
            boxd.Extend.newStyle = true;
        }
        boxd.Extend.name = propbox.name;
        boxd.Extend.fillingType = propbox.fillingType;
        boxd.Extend.fillingOutline = propbox.fillingOutline;
        boxd.Extend.curvePattern = propbox.curvePattern;
        boxd.Extend.curveTileType = propbox.curveTileType;
        boxd.Extend.curveTileLineWidth = propbox.curveTileLineWidth;
        boxd.Extend.curveGradientI = propbox.curveGradientI;
        boxd.Extend.curveColor1 = propbox.curveColor1;
        boxd.Extend.curveColor2 = propbox.curveColor2;
        boxd.Extend.curveTileLineDist = propbox.curveTileLineDist;
        boxd.Extend.lineTileType = propbox.lineTileType;
        boxd.Extend.tileLineWidth = propbox.tileLineWidth;
        boxd.Extend.tileLineDistance = propbox.tileLineDistance;
        boxd.Extend.tileImageFilePath = propbox.tileImageFilePath;
        boxd.Extend.tileImageFitting = propbox.tileImageFitting;
        boxd.Extend.gradientX1 = propbox.gradientX1;
        boxd.Extend.gradientY1 = propbox.gradientY1;
        boxd.Extend.gradientX2 = propbox.gradientX2;
        boxd.Extend.gradientY2 = propbox.gradientY2;
        boxd.Extend.gradientCyclic = propbox.gradientCyclic;
        boxd.Extend.gradientI = propbox.gradientI;
        boxd.Extend.gradientX = propbox.gradientX;
        boxd.Extend.roundGradientX = propbox.roundGradientX;
        boxd.Extend.roundGradientY = propbox.roundGradientY;
        boxd.Extend.gradientColor1 = propbox.gradientColor1;
        boxd.Extend.gradientColor2 = propbox.gradientColor2;
        boxd.Extend.roundGradientRadius = propbox.roundGradientRadius;
        boxd.Extend.colorIndexes = propbox.colorIndexes;
        boxd.Extend.paintColorIndexes = propbox.paintColorIndexes;
        boxd.Extend.parentType = propbox.parentType;
        boxd.Extend.pageFlags = propbox.pageFlags;
    }

    /**
     * Kind 0 is QR, 1 is MaxiCode and 2 is PDF417. Any other kind appends nothing and returns
     * null.
     */
    public ItemData convertQRCodeToOldStyle(BasicPropQRCode qrProps, ItemData parent) {
        switch (qrProps.kind) {
        case 0:
            return convertQRCodeToOldQRCode(qrProps, parent);
        case 1:
            return convertQRCodeToOldMaxiCode(qrProps, parent);
        case 2:
            return convertQRCodeToOldPDF417Code(qrProps, parent);
        }
        return null;
    }

    /**
     * Appends one QRCodeData and counts it only after setup. The position is set again after the
     * style call, so it ignores any fixed parent axis.
     */
    public ItemData convertQRCodeToOldQRCode(BasicPropQRCode qrProps, ItemData parent) {
        QRCodeAlloc4Append(1);
        QRCodes[nQRCodeCnt] = new QRCodeData(this, true);
        QRCodeData qrd = QRCodes[nQRCodeCnt];

        qrd.parent = parent;

        setQRCodeDataAsNewStyle(qrd, qrProps, false);

        qrd.pos.nX = (int) qrProps.x;
        qrd.pos.nY = (int) qrProps.y;

        qrd.fCopyReason = 0;
        qrd.fValid = 1;

        nQRCodeCnt++;

        return qrd;
    }

    private void setQRCodeDataAsNewStyle(QRCodeData qrd, BasicPropQRCode qrProps, boolean createBase) {
        qrd.name = qrProps.name;
        int direction = checkParentDirection(qrd.parent);
        if (!fixedX(direction)) {
            qrd.pos.nX = (int) qrProps.x;
        }
        if (!fixedY(direction)) {
            qrd.pos.nY = (int) qrProps.y;
        }
        // Keeps nCreationMethod when a Base already exists, so that rebuilding Base does not reset
        // it to the default.
        boolean isOrg       = false;
        int     orgCreation = 1;

        if (qrd.Base != null) {
            isOrg = true;
            orgCreation = qrd.Base.nCreationMethod;
        }
        if (createBase) {
            qrd.Base = new QRCodeBaseData();
        }
        if (isOrg) {
            qrd.Base.nCreationMethod = orgCreation;
        }
        qrd.Base.nWidth = (int) qrProps.width;
        // Height is taken from the width, so the symbol is always square.
        qrd.Base.nHeight = (int) qrProps.width;

        // The property model starts at 0, while the stored model number starts at 1.
        qrd.Base.nModelNum = qrProps.model + 1;
        qrd.Base.nErrLevel = qrProps.errorLevel;

        qrd.Base.nCellAdjust = qrProps.adjustCellSize;
        qrd.Base.nRotate = qrProps.rotation;
        qrd.Base.nColumnHeader = evalBooleanToByte(qrProps.outputHeader);
        qrd.Base.nKind = evalBooleanToByte(qrProps.headerOneTime);
                
        String charcode = qrProps.strDelimiter;

        // A delimiter the helper does not recognise is stored as kind 3 together with its raw
        // text.
        if (!setQRCodeDelimiter(charcode, qrd)) {
            qrd.Base.nDelimiter = 3;
            qrd.Base.strDelimiter = charcode;
        }
                
        charcode = qrProps.strEncloser;
                
        // A double quote maps to 1 and a single quote to 2. Any other non-empty encloser stores
        // the character code of its first character, and an empty one stores 0. A null string
        // would throw.
        if (!setQRCodeEncloser(charcode, qrd)) {
            if (charcode.equals("\"")) {
                qrd.Base.nEncloseChar = 1;
            } else if (charcode.equals("'")) {
                qrd.Base.nEncloseChar = 2;
            } else if (charcode.length() > 0) {
                qrd.Base.nEncloseChar = charcode.charAt(0);
            } else {
                qrd.Base.nEncloseChar = 0;
            }
        }
                
        String code = qrProps.strLFCodeRow;
                
        // Only "", CR, LF and CRLF are matched, ignoring case. Any other value leaves
        // nLineDelimLine unchanged, and a null value throws.
        if (code.equalsIgnoreCase("")) {
            qrd.Base.nLineDelimLine = 0;
        } else if (code.equalsIgnoreCase("CR")) {
            qrd.Base.nLineDelimLine = 1;
        } else if (code.equalsIgnoreCase("LF")) {
            qrd.Base.nLineDelimLine = 2;
        } else if (code.equalsIgnoreCase("CRLF")) {
            qrd.Base.nLineDelimLine = 3;
        }
                
        code = qrProps.strLFCodeLast;
                
        // Works the same way as the row delimiter. Unmatched values leave nLineDelimEnd as it was.
        if (code.equalsIgnoreCase("")) {
            qrd.Base.nLineDelimEnd = 0;
        } else if (code.equalsIgnoreCase("CR")) {
            qrd.Base.nLineDelimEnd = 1;
        } else if (code.equalsIgnoreCase("LF")) {
            qrd.Base.nLineDelimEnd = 2;
        } else if (code.equalsIgnoreCase("CRLF")) {
            qrd.Base.nLineDelimEnd = 3;
        }
                
        qrd.Base.nFieldIndex = getFieldIndices(qrProps.strFields);
        qrd.Base.strCopyFlags = getStrCpy(qrProps);
        qrd.Base.onlyInRecord = qrProps.onlyInRecord;
        // The limit level is only computed for record-only codes. Otherwise it keeps its previous
        // value.
        if (qrProps.onlyInRecord) {
            qrd.Base.limitLevel = getLimitLevel(qrd);
        }
        qrd.layerNumber = qrProps.layerNumber;
        qrd.visible = qrProps.visible;
        // Only bit 0 of d2barOutputMode decides whether null output is enabled.
        qrd.Base.outputNull = (d2barOutputMode & 1) != 0;
    }

	//----------------------------
	// QRコード
	private boolean setQRCodeDelimiter(String str, QRCodeData code)
	{
		boolean ret = false;

		// A null country or "Japan" selects the Japanese labels, and anything else the English
		// ones. "TAB" works in both. A label from the other language is not recognised and returns
		// false.
		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Only the "none" label is recognised here; the caller maps every other encloser.
	 */
	private boolean setQRCodeEncloser(String str, QRCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * The slot is reserved before indexing. The count rises only after the item is filled, so the
	 * new item sits at the old count. The position is written again afterwards, so it applies even
	 * where the parent direction fixed X or Y.
	 */
	public ItemData convertQRCodeToOldMaxiCode(BasicPropQRCode qrcode, ItemData parent)
	{
	    MaxiCodeAlloc4Append(1);
		MaxiCodes[nMaxiCodeCnt] = new MaxiCodeData(this, true);
		MaxiCodeData code = MaxiCodes[nMaxiCodeCnt];
		code.parent = parent;
		setMaxiCodeDataAsNewStyle(code, qrcode, false);
		code.pos.nX = (int)qrcode.x;
		code.pos.nY = (int)qrcode.y;
		code.fCopyReason = 0;
		code.fValid = 1;
		nMaxiCodeCnt++;
		return code;
	}

	private void setMaxiCodeDataAsNewStyle(
		MaxiCodeData code, BasicPropQRCode qrcode, boolean fCopy)
	{
		code.name = qrcode.name;

		int pdir = checkParentDirection(code.parent);
		if (!fixedX(pdir))
			code.pos.nX = (int)qrcode.x;
		if (!fixedY(pdir))
			code.pos.nY = (int)qrcode.y;

		// With fCopy false, the Base made by the constructor is filled in place.
		if (fCopy)
			code.Base = new MaxiCodeBaseData();

		code.Base.nWidth = (int) qrcode.width;
		// Height is taken from width, so the symbol is square.
		code.Base.nHeight = (int) qrcode.width;

		code.Base.nErrLevel = qrcode.errorLevel;
		code.Base.nCellAdjust = qrcode.adjustCellSize;
		code.Base.nRotate = qrcode.rotation;
		code.Base.nAppend = qrcode.symbolCombination ? 1 : 0;
		code.Base.nColumnHeader = evalBooleanToByte(qrcode.outputHeader);
		code.Base.nKind = evalBooleanToByte(qrcode.headerOneTime);

	    String str = qrcode.strDelimiter;
	    // An unrecognised label becomes custom delimiter 3, with the text kept verbatim.
	    if (!setMaxiCodeDelimiter(str, code)) {
	        code.Base.nDelimiter = 3;
	        code.Base.strDelimiter = str;
	    }

	    str = qrcode.strEncloser;
	    if (!setMaxiCodeEncloser(str, code)) {
	        // A double quote maps to 1 and a single quote to 2. Any other text stores its first
	        // char code, e.g. "#" gives 35. An empty string gives 0.
	        if (str.equals("\""))
	            code.Base.nEncloseChar = 1;
	        else if (str.equals("'"))
	            code.Base.nEncloseChar = 2;
	        else if (str.length()>0)
	            code.Base.nEncloseChar = str.charAt(0);
	        else
	        	code.Base.nEncloseChar = 0;
	    }

	    str = qrcode.strLFCodeRow;
	    // Matching is case-insensitive and an empty string means 0. Any other value leaves
	    // nLineDelimLine unchanged; the same applies to the end delimiter below.
	    if (str.equalsIgnoreCase(""))
	    	code.Base.nLineDelimLine = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	code.Base.nLineDelimLine = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	code.Base.nLineDelimLine = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	code.Base.nLineDelimLine = 3;

	    str = qrcode.strLFCodeLast;
	    if (str.equalsIgnoreCase(""))
	    	code.Base.nLineDelimEnd = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	code.Base.nLineDelimEnd = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	code.Base.nLineDelimEnd = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	code.Base.nLineDelimEnd = 3;

	    // フィールド
    	code.Base.nCountryCodeField = 0;
    	// Field numbers are 1-based: Fields[0] gives 1, and 0 means no field has that name.
    	for (int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strCountryField)) {
    	    	code.Base.nCountryCodeField = i+1;
    			break;
    		}
    	}
    	code.Base.nPostalCodeField = 0;
    	for(int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strPostalField)) {
    	    	code.Base.nPostalCodeField = i+1;
    			break;
    		}
    	}
    	code.Base.nServiceClassField = 0;
    	for(int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strServiceClassField)) {
    	    	code.Base.nServiceClassField = i+1;
    			break;
    		}
    	}

	    // コードに出力するフィールド
		code.Base.nFieldIndex = getFieldIndices(qrcode.strFields);
		code.Base.strCopyFlags = getStrCpy(qrcode);
		code.Base.onlyInRecord = qrcode.onlyInRecord;
		// limitLevel is computed only for onlyInRecord; otherwise it is left as it was.
		if (qrcode.onlyInRecord)
			code.Base.limitLevel = getLimitLevel(code);

		code.layerNumber = qrcode.layerNumber;
		code.visible = qrcode.visible;

		// 空データ出力の有無
		code.Base.outputNull = ((d2barOutputMode & 2)!=0);
	}

	private boolean setMaxiCodeDelimiter(String str, MaxiCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	private boolean setMaxiCodeEncloser(String str, MaxiCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}

	public ItemData convertQRCodeToOldPDF417Code(BasicPropQRCode code, ItemData parent)
	{
	    PDF417CodeAlloc4Append(1);
		PDF417Codes[nPDF417CodeCnt] = new PDF417Data(this, true);
		PDF417Data pdf = PDF417Codes[nPDF417CodeCnt];
		pdf.parent = parent;
		setPDF417DataAsNewStyle(pdf, code, false);
		pdf.pos.nX = (int)code.x;
		pdf.pos.nY = (int)code.y;
		pdf.fCopyReason = 0;
		pdf.fValid = 1;

		nPDF417CodeCnt++;
		return pdf;
	}

	private void setPDF417DataAsNewStyle(
		PDF417Data pdf, BasicPropQRCode qrcode, boolean fCopy)
	{
		int pdir = checkParentDirection(pdf.parent);
		if (!fixedX(pdir))
			pdf.pos.nX = (int)qrcode.x;
		if (!fixedY(pdir))
			pdf.pos.nY = (int)qrcode.y;

	    // Rotation 0 or 2 keeps width and height; any other value swaps them.
	    if (qrcode.rotation==0 || qrcode.rotation==2) {
	    	pdf.Base.nWidth = (int) qrcode.width;
	    	pdf.Base.nHeight = (int) qrcode.height;
	    	
	    } else {
	    	pdf.Base.nWidth = (int) qrcode.height;
	    	pdf.Base.nHeight = (int) qrcode.width;
	    }

		pdf.Base.nErrLevel = qrcode.errorLevel;
		pdf.Base.nCellAdjust = qrcode.adjustCellSize;
		pdf.Base.nRotate = qrcode.rotation;
		pdf.Base.nColumnHeader = evalBooleanToByte(qrcode.outputHeader);

	    String str = qrcode.strDelimiter;
	    if (!setPDF417Delimiter(str, pdf)) {
	        pdf.Base.nDelimiter = 3;
	        pdf.Base.strDelimiter = str;
	    }

		pdf.Base.strCopyFlags = getStrCpy(qrcode);

		str = qrcode.strEncloser;
	    if (!setPDF417Encloser(str, pdf)) {
	        if (str.equals("\""))
	            pdf.Base.nEncloseChar = 1;
	        else if (str.equals("'"))
	            pdf.Base.nEncloseChar = 2;
	        else if (str.length()>0)
	            pdf.Base.nEncloseChar = str.charAt(0);
	        else
	        	pdf.Base.nEncloseChar = 0;
	    }

	    str = qrcode.strLFCodeRow;
	    // Here no delimiter is the literal text "null", matched case-insensitively. An unmatched
	    // value leaves the field unchanged.
	    if (str.equalsIgnoreCase("null"))
    		pdf.Base.nLineDelimLine = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	pdf.Base.nLineDelimLine = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	pdf.Base.nLineDelimLine = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	pdf.Base.nLineDelimLine = 3;

	    str = qrcode.strLFCodeLast;
	    if (str.equalsIgnoreCase("null"))
	    	pdf.Base.nLineDelimEnd = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	pdf.Base.nLineDelimEnd = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	pdf.Base.nLineDelimEnd = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	pdf.Base.nLineDelimEnd = 3;

		// コードに出力するフィールド
		pdf.Base.nFieldIndex = getFieldIndices(qrcode.strFields);
		pdf.Base.nKind = evalBooleanToByte(qrcode.headerOneTime);
		pdf.Base.onlyInRecord = qrcode.onlyInRecord;
		if (qrcode.onlyInRecord)
			pdf.Base.limitLevel = getLimitLevel(pdf);

		pdf.layerNumber = qrcode.layerNumber;
		pdf.visible = qrcode.visible;

		// 空データ出力の有無
		pdf.Base.outputNull = ((d2barOutputMode & 4)!=0);
	}

	private boolean setPDF417Delimiter(String str, PDF417Data pdf)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				pdf.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				pdf.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				pdf.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				pdf.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				pdf.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				pdf.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	private boolean setPDF417Encloser(String str, PDF417Data pdf)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				pdf.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				pdf.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Walks from the item itself up the parent chain. Bit 1 marks a FormCopyData and bit 2 a
	 * RecordData, so both give 3 and neither gives 0.
	 */
	private int getLimitLevel(ItemData data)
	{
	    int level = 0;
	    for(ItemData pdt=data; pdt!=null; pdt=pdt.parent) {
	        if (pdt instanceof FormCopyData)
	            level |= 1;
	        else if (pdt instanceof RecordData)
	            level |= 2;
	    }
	    return level;
	}

	//----------------------------
	// テキストフレーム
	@Override
	protected void saveInitialCounts() {
		super.saveInitialCounts();
		// Keeps the text frame count as a baseline together with the counts saved by super.
		nTextFrameBaseCnt = nTextFrameCnt;
	}
	
	public void TextFrameAlloc4Append(int num)
	{
		// When the count is 0, a fresh 8-slot array replaces any existing one. Growth doubles, but
		// at least to the needed size: length 8, count 8, num 1 gives 16; num 20 gives 28.
		if (nTextFrameCnt==0) TextFrames = new TextFrameData[8];
		int newSize = nTextFrameCnt+num;
		if (newSize > TextFrames.length) {
			TextFrameData[] tmpTextFrames = TextFrames;
			newSize = tmpTextFrames.length*2 < newSize? newSize:tmpTextFrames.length*2;
			TextFrames = new TextFrameData[newSize];
			System.arraycopy(tmpTextFrames, 0, TextFrames, 0, nTextFrameCnt);
		}
	}
	
	public ItemData convertTextFrameToOldStyle(BasicPropTextFrame textframe, ItemData parent) {
		return convertTextFrameToOldTextFrame(textframe, parent);
	}
	
	public ItemData convertTextFrameToOldTextFrame(BasicPropTextFrame textframe, ItemData parent)
	{
		TextFrameAlloc4Append(1);
		TextFrames[nTextFrameCnt] = new TextFrameData(this, true);
		TextFrameData frm = TextFrames[nTextFrameCnt];
		frm.parent = parent;
		setTextFrameDataAsNewStyle(frm, textframe, false);
		frm.pos.nX = (int)textframe.x1;
		frm.pos.nY = (int)textframe.y1;
		frm.fCopyReason = 0;
		frm.fValid = 1;
		nTextFrameCnt++;
		return frm;
	}

	/**
	 * 2次元コード(QRコード・MaxiCode・PDF417)またはテキストフレームのプロパティから、
	 * フォームの配列に登録しないアイテムを作成します(重複印字の退避・復元用)。
	 * @param prop 変換元のプロパティ
	 * @param fCopy 真の場合、ベースデータを作り直す
	 * @return 作成したアイテム。対象外のプロパティの場合はnull
	 */
	public ItemData convertD2ToOldStyle(AbstractBasicProperties prop, boolean fCopy) {
		ItemData d = null;
		if (prop instanceof BasicPropTextFrame) {
			TextFrameData frm = new TextFrameData(this, true);
			setTextFrameDataAsNewStyle(frm, (BasicPropTextFrame) prop, fCopy);
			d = frm;
		} else if (prop instanceof BasicPropQRCode) {
			BasicPropQRCode qr = (BasicPropQRCode) prop;
			if (qr.kind == 0) {
				QRCodeData q = new QRCodeData(this, true);
				setQRCodeDataAsNewStyle(q, qr, fCopy);
				d = q;
			} else if (qr.kind == 1) {
				MaxiCodeData m = new MaxiCodeData(this, true);
				setMaxiCodeDataAsNewStyle(m, qr, fCopy);
				d = m;
			} else if (qr.kind == 2) {
				PDF417Data p = new PDF417Data(this, true);
				setPDF417DataAsNewStyle(p, qr, fCopy);
				d = p;
			}
		}
		return d;
	}

	private void setTextFrameDataAsNewStyle(
		TextFrameData frm, BasicPropTextFrame data, boolean fCopy)
	{
		int pdir = checkParentDirection(frm.parent);
		if (!fixedX(pdir))
			frm.pos.nX = (int)data.x1;
		if (!fixedY(pdir))
			frm.pos.nY = (int)data.y1;

	    frm.name = data.name;
	    
	    // フレームでは回転は０固定
	    frm.Base.nRotate = 0;
	    
	    // Size comes from the two corners, e.g. x1=10 and x2=110 give a width of 100.
	    frm.Base.nWidth = (int)(data.x2 - data.x1);
	    frm.Base.nHeight = (int)(data.y2 - data.y1);

		frm.Base.nColumnHeader = 0; // なし
		frm.Base.nDelimiter = 3; 	// デリミタ＝その他
		frm.Base.strDelimiter = "\u001b"; // Escキー
		frm.Base.strCopyFlags = getStrCpy(data);
		frm.Base.nEncloseChar = 1;	// ダブルクォーテーション
		frm.Base.nLineDelimLine = 2; // 改行=LF
		frm.Base.nLineDelimEnd = 2;	// 改行=LF

		// コードに出力するフィールド
		frm.Base.nFieldIndex = getFieldIndices(data.fields);
		frm.Base.nKind = 0;	// 出力先 = 全てのページ
		frm.Base.onlyInRecord = true; 	// レコード行のみ
		// onlyInRecord is fixed to true just above, so the limit level is always computed for
		// frames.
		frm.Base.limitLevel = getLimitLevel(frm);
		frm.layerNumber = data.layerNumber;
		frm.visible = data.visible;
	}

    /**
     * Always returns null; the effect is the attributes set on matched items.
     */
    public ItemData convertRepeatToOldStyle(BasicPropRepeat repeat, ItemData parent) {
    	// 帳票拡張用の繰り返しデータから帳票標準の繰り返しデータへの変換
    	// 1: Form50のオブジェクトに対して設定
    	// 2: subPropertiesに対して設定
    	boolean[] done = new boolean[repeat.strIncludeComp.length];
    	for (int i=0; i < repeat.strIncludeComp.length; i++) {
    		done[i] =  false;
    	}
    	convertRepeatToOldStyle(repeat, parent, done);
    	return null;
    }

    /**
     * 繰り返し情報をフィールドのベースに設定します。
     * @param data フィールド
     */
    public void setRepeatInfoToBase(FieldData data) {
    	// These values are read back from the ItemData side, which setRepeatAttribute
    	// filled. Base keeps the count minus one, so a repeat of 5 stores 4.
    	data.Base.nRpCnt = ((ItemData)data).nRpCnt - 1;
    	data.Base.nRpDir = ((ItemData)data).nRpDir;
    	data.Base.nRpPitch = ((ItemData)data).nRpPitch;
    	data.Base.nRpPitchAmari = ((ItemData)data).nRpPitchAmari;
    	data.Base.nRpID = ((ItemData)data).nRpID;
    }

    /**
     * Each name in strIncludeComp is claimed by the first match, searched in this order: fields,
     * form lines, lines, boxes, form boxes, form texts, texts, bitmaps, QR codes, MaxiCodes,
     * masks. done[n] carries that result across calls, so a name already claimed is not applied
     * again. Each call advances lastRpId.
     */
    private void convertRepeatToOldStyle(BasicPropRepeat repeat, ItemData parent, boolean[] done) {
    	Object obj = null;
    	boolean fRepeat = false;
    	lastRpId++;
    	for (int n=0; n < repeat.strIncludeComp.length; n++) {
    		String name = repeat.strIncludeComp[n];
    		boolean findf = done[n];

    		// 項目展開
    		for (int k=0; !findf && k < nFieldCnt; k++) {
    			FieldData data = Fields[k];
    			if (name.equals(data.Base.strFieldName)) {
    				setRepeatAttribute(data, repeat);
    				allocateFieldBuffer(k);
    				setRepeatInfoToBase(data);
    				findf = true;
    				fRepeat = true;
    			}
    		}

    		// フォーム罫線
        	for (int i = 0; !findf && i < nFormLineCnt; i++) {
        		obj = FormLines[i];
        		if (name.equals(((FormLine)obj).Extend.name)) {
    				setRepeatAttribute((FormLine)obj, repeat);
    				findf = true;
    			} 
        	}

        	// 一般罫線
        	for (int i = 0; !findf && i < nLineCnt; i++) {
        		obj = Lines[i];
        		if (name.equals( ((LineData)obj).Extend.name)) {
        			setRepeatAttribute((LineData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// 一般四角
        	for (int i = 0; !findf && i < nBoxCnt; i++) {
        		obj = Boxes[i];
        		// Boxes that are sub-properties are not matched here. Texts follow the same rule
        		// below.
        		if ((name.equals(((BoxData)obj).Extend.name)) && !((BoxData)obj).original.isSubProperty) {
        			setRepeatAttribute((BoxData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// フォーム四角
        	for (int i = 0; !findf && i < nFormBoxCnt; i++) {
        		obj = FormBoxes[i];
        		if (name.equals(((FormBox)obj).Extend.name)) {
        			setRepeatAttribute((FormBox)obj, repeat);
        			findf = true;
        		} 
        	}

        	// フォームテキスト
        	for (int i = 0; !findf && i < nFormTextCnt; i++) {
        		obj = FormTexts[i];
        		if (name.equals(((FormText)obj).Extend.name)) {
        			setRepeatAttribute((FormText)obj, repeat);
        			findf = true;
        		} 
        	}

            // 一般テキスト
        	for (int i = 0; !findf && i < nTextCnt; i++) {
        		obj = Texts[i];
        		if ((name.equals(((TextData)obj).Extend.name)) && !((TextData)obj).original.isSubProperty) {
        			setRepeatAttribute((TextData)obj, repeat);
        			findf = true;
        		}
        	}
        	
        	// ビットマップ
        	for (int i = 0; !findf && i < nBitmapCnt; i++) {
        		obj = Bitmaps[i];
        		if (name.equals(((BmpData)obj).Extend.name)) {
        			setRepeatAttribute((BmpData)obj, repeat);
        			findf = true;
        		} 
        	}
        	
        	// QRコード
        	for (int i = 0; !findf && i < nQRCodeCnt; i++) {
        		obj = QRCodes[i];
        		if (name.equals(((QRCodeData)obj).name)) {
        			setRepeatAttribute((QRCodeData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// MaxiCode
        	for (int i = 0; !findf && i < nMaxiCodeCnt; i++) {
        		obj = MaxiCodes[i];
        		if (name.equals(((MaxiCodeData)obj).name)) {
        			setRepeatAttribute((MaxiCodeData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// マスク
        	if (maskRepeatEach()) {
        		// Masks take part only when maskRepeatEach() is true; otherwise a mask name stays
        		// unclaimed at this level.
        		for (int i = 0; !findf && i < nMaskCnt; i++) {
        			obj = MaskDatas[i];
        			if (name.equals(((MaskData)obj).Base.name)) {
        				setRepeatAttribute((MaskData)obj, repeat);
        				findf = true;
        			} 
        		}
        	}

        	done[n] = findf;
    	}

    	// Only field matches set fRepeat. The first repeat that touches a field records its count.
    	// Any later one sets -1 even when the counts are equal, and -1 then stays.
    	if (fRepeat) {
    		if (nFormCopyRepeatCount==0)
    			nFormCopyRepeatCount = repeat.count;
    		else if (nFormCopyRepeatCount>0)
    			nFormCopyRepeatCount = -1; // 不正データ
    	}

    	// ここまで設定対象が見つからなかったものを拡張オブジェクトの中から探す
    	if (props!=null && props.size()>0) {
    		// Names still unclaimed are looked up in the extension property tree, sharing the same
    		// done array.
    		convertRepeatToOldStyle(repeat, parent, (XmlProperties)props, done);
    	}

    }

    /**
     * Recursive over subProperties. Every level reads and writes the one done array passed in from
     * the top.
     */
    private void convertRepeatToOldStyle(BasicPropRepeat repeatprop, ItemData parent,
		XmlProperties props, boolean[] done) {
        String name;
        Object obj = null;
    	int size = props.size();
        for (int n=0; n < repeatprop.strIncludeComp.length; n++) {
        	boolean findf = done[n];
        	
        	for (int i = 0; !findf && i < size; i++) {
        		AbstractBasicProperties prop = (AbstractBasicProperties)props.get(i);
        		try {
        			// Only properties with a repeat setting that are not frmComvertible and not
        			// children of a composition are matched; their subProperties are still
        			// searched below.
        			if (prop!=null && prop.repeatprop!=null && !prop.frmComvertible && 
        					(prop.parentProp==null || !(prop.parentProp instanceof BasicPropComposition))) {
        				// The name is read from a public field "name". A class without it throws
        				// NoSuchFieldException, which is swallowed; that also skips the
        				// subProperties search for that property.
        				Field f = prop.getClass().getField("name");
        				name = (String)f.get(prop);
	        			if (repeatprop.strIncludeComp[n].equals(name)) {
	        				// 元の繰り返し配列を共有している場合は新たに確保
	        				if (prop.repeat == prop.org.repeat)
	        					prop.repeat = new AbstractBasicProperties[repeatprop.count];

	        				// prop.org.repeat must hold at least repeatprop.count entries. Each
	        				// copy gets its index k and a link back to its original.
	        				for (int k=0; k < repeatprop.count; k++) {
	        					AbstractBasicProperties copy = prop.org.repeat[k].getClone();
	        					copy.commonPage = prop.commonPage;
	        					copy.layerNumber = prop.layerNumber;
	        					copy.visible = repeatprop.visible;
	        					copy.formInfo = this;
	        					copy.repeatprop = repeatprop;
	        					copy.rpIdx = k;
	        					if (copy instanceof BasicPropComposition) {
	        						// コンポジションは元の位置を保存
	        						BasicPropComposition comp = (BasicPropComposition)copy;
	        						comp.orgX = comp.x;
	        						comp.orgY = comp.y;
	        					}
	        					prop.repeat[k] = copy;
	        					prop.repeat[k].org = prop.org.repeat[k];
	        				}
	        				findf = true;
	        				done[n] = true;
	        			}
        			}
	        		// Children are searched whether or not this property matched.
	        		if (prop!=null && prop.subProperties!=null && prop.subProperties.size()>0) {
	        			convertRepeatToOldStyle(repeatprop, parent, prop.subProperties, done);
	            	}
        		} catch (NoSuchFieldException e) {}
        		  catch (IllegalAccessException e) {}
        	}
        	done[n] = findf;
    	}

    }
	
	private void setRepeatAttribute(ItemData data, BasicPropRepeat rp) {
		data.nRpID = lastRpId;
		data.nRpCnt = rp.count;
		data.nRpDir = (byte) rp.direction;
		data.nRpPitch = (int) rp.pitch;
		// The pitch is split into a whole part and hundredths. For example, 12.5 is stored as
		// nRpPitch 12 and nRpPitchAmari 50.
		data.nRpPitchAmari = (int) ((rp.pitch - data.nRpPitch) * 100);
		data.visible = rp.visible;		
		if (data.original != null) {
			// The array is only allocated on the first call. Later calls overwrite its entries in
			// place.
			if (data.original.convertedArray == null) {
				data.original.convertedArray = new Object[rp.count];
			}
			// Each repeat slot gets its own clone of data, linked both ways to original.repeat[i].
			// original.repeat needs at least rp.count entries.
			for(int i=0; i<rp.count; i++){
				ItemData newData = (ItemData) data.clone();
				newData.original = data.original.repeat[i]; 
				data.original.repeat[i].converted = newData;
				data.original.convertedArray[i] = newData;
				if(newData!=null)newData.parent = data;
			}
		}

		// For 2D codes limited to a record, bit 0x04 is set. The other bits of limitLevel are
		// kept.
		if(data instanceof QRCodeData){
			QRCodeData qrData = (QRCodeData)(data);
			if(qrData.Base.onlyInRecord){
				qrData.Base.limitLevel |= 0x04; 
			}
		}else if(data instanceof MaxiCodeData){
			MaxiCodeData maxiData = (MaxiCodeData)(data);
			if(maxiData.Base.onlyInRecord){
				maxiData.Base.limitLevel |= 0x04; 
			}
		}else if(data instanceof PDF417Data){
			PDF417Data pdfData = (PDF417Data)(data);
			if(pdfData.Base.onlyInRecord){
				pdfData.Base.limitLevel |= 0x04; 
			}
		}

	}
	
	public ItemData convertMaskToOldStyle(BasicPropMask mask, ItemData parentRp) {
	    MaskDataAlloc4Append(1);
	    MaskDatas[nMaskCnt] = new MaskData(this,true);
	    MaskData data = MaskDatas[nMaskCnt];
	    data.parent = parentRp;
	    setMaskDataAsNewStyle(data, mask, false);
	    // The rectangle is set again unconditionally, so it comes from the mask even on axes that
	    // setMaskDataAsNewStyle skipped for a fixed parent direction.
	    data.rcArea.left = (int)mask.x1;
	    data.rcArea.right = (int)mask.x2;
	    data.rcArea.top = (int)mask.y1;
	    data.rcArea.bottom = (int)mask.y2;
	    data.fCopyReason = 0;
	    data.fValid = (byte) 1;
	    // The count is raised only after the slot is filled, so the new entry is never counted
	    // half-built.
	    this.nMaskCnt++;
		return data;
	}
	private void setMaskDataAsNewStyle(MaskData data, BasicPropMask mask,
            boolean allocNew) {
		
		// Masks are numbered 1, 2, 3... in the order this method is called.
		seqMaskNo++;
		if (allocNew) {
			data.Base = new MaskBaseData();
		}
		// A coordinate on an axis fixed by the parent's repeat direction keeps its current value.
		int direction = checkParentDirection(data.parent);
		if (!fixedX(direction)) {
		    data.rcArea.left = (int)mask.x1;
            data.rcArea.right = (int)mask.x2;
		}
		if (!fixedY(direction)) {
			data.rcArea.top = (int)mask.y1;
			data.rcArea.bottom = (int)mask.y2;
		}
		data.Base.nNo = seqMaskNo;
		data.Base.strCpy = getStrCpy(mask);
		// An empty copy string becomes one "1" per print copy. For example, nPrintCnt 3 gives
		// "111".
		if (data.Base.strCpy.length() == 0) {
			StringBuilder b = new StringBuilder(0);
			for (int i = 0; i < FormInfo.nPrintCnt; i++) {
				b.append("1");
			}
			data.Base.strCpy = b.toString();
		}
		data.Base.name = mask.name;
	
    }

	private void setMoveFieldDataAsNewStyle(MoveFieldData data,
            BasicPropField field, boolean allocNew) {
        if (allocNew) {
            data.Base = new MoveFieldBase();
        }
        int direction = checkParentDirection(data.parent);
        if (!fixedX(direction)) {
            data.pos.nX = (int) field.x;
        }
        if (!fixedY(direction)) {
            data.pos.nY = (int) field.y;
        }
        data.Base.strName = field.name;
        data.Base.nNo = 0;
        data.Base.Attr.nKind = (byte) field.fontNum;
        data.Base.nKeta = field.charCount;
        // A ratio of 0.5 is stored as the fraction 1/2. Any other ratio is cut to a whole number
        // over 1, so 1.5 becomes 1/1.
        if (field.vertRatio == 0.5) {
            data.Base.Attr.nHSizeU = 1;
            data.Base.Attr.nHSizeD = 2;
        } else {
            data.Base.Attr.nHSizeU = (byte) (int) field.vertRatio;
            data.Base.Attr.nHSizeD = 1;
        }
        if (field.horzRatio == 0.5) {
            data.Base.Attr.nWSizeU = 1;
            data.Base.Attr.nWSizeD = 2;
        } else {
            data.Base.Attr.nWSizeU = (byte) (int) field.horzRatio;
            data.Base.Attr.nWSizeD = 1;
        }
        // The horizontal ratio is used for direction 0, and the vertical ratio for any other
        // direction.
        data.nEndPos = (int)getFieldEndPos(data.pos.nX, data.pos.nY, field.direction, field.charCount, 0, field.pitch, field.point, (field.direction == 0 ? field.horzRatio : field.vertRatio), field.charType);
        data.Base.Attr.nDir = (byte) field.direction;
        // The point size is stored in tenths, with 0.05 added before truncation. For example,
        // 10.46 gives 105.
        data.Base.Attr.nPoint = (int) ((field.point + 0.05) * 10);
        data.Base.Attr.nBright = evalBooleanToByte(field.whiteChar);
        data.Base.Attr.nBold = evalBooleanToByte(field.bold);
        data.Base.Attr.nItalic = evalBooleanToByte(field.italic);
        data.Base.Attr.nOutline = evalBooleanToByte(field.outline);
        data.Base.Attr.nShadow = evalBooleanToByte(field.shadow);
        data.Base.Attr.nThreeD = 0;
        data.Base.nEditStyle = (byte) field.editStyle;
        data.Base.strCpy = getStrCpy(field);
        data.Base.nZenPitch = (byte)(field.pitch);
        data.Base.Attr.nRoll = (int) field.rotation;
        data.Base.nType = (byte) field.type;
        // Move fields are never repeated, so the repeat attributes are cleared.
        data.nRpID = 0;
        data.nRpCnt = 0;
        data.nRpDir = 0;
        data.nRpPitch = 0;
        data.Base.nHanZen = 0;
        data.Base.Attr.nHanKind = (byte) field.hanFontNum;
        data.Base.Attr.nPitchType = 0;
        // The pitch is rounded to the nearest dot, so 2.5 gives 3.
        data.Base.Attr.nPitchDot = (int) (field.pitch + 0.5);

        if (fUseColorInfo) {
            data.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];
            for (int i = 0; i < FormInfo.nPrintCnt; i++) {
                // A color number of 17 is replaced by this page's field color from pageColors.
                // nColorRefIdx moves on by one row per converted field, so fields must be
                // converted in the same order that the rows of nColorNums were built.
                if (nColorNums == null || nColorNums[nColorRefIdx][i] == 17) {
                    data.Base.Attr.nColor[i] = this.pageColors[i].nField;
                } else {
                    data.Base.Attr.nColor[i] = nColorNums[nColorRefIdx][i];
                }
            }
            nColorRefIdx++;
        }
        data.layerNumber = field.layerNumber;
    }

	private void setMoveDataAsNewStyle(MoveData data, BasicPropField field, boolean allocNew) {
		data.strName1 = field.strMoveField;
		data.nStartCharPos = field.moveStartPos;
		data.nCnt = field.moveCharCount;
		data.strName2 = field.name;
		data.strCpy = getStrCpy(field);
		if (data.strCpy.length() == 0) {
			StringBuilder b = new StringBuilder(0);
			for (int i = 0; i < FormInfo.nPrintCnt; i++) {
				b.append("1");
			}
			data.strCpy = b.toString();
		}
	}

	public void convertGridSettingToOldStyle(BasicPropGridSetting gridSetting,ItemData data){
		// Editor is replaced on every call. A unit outside 1 to 4 leaves the grid strings at their
		// new-object values.
		Editor = new EditorInfo();
		Editor.nGridAlignment = 1;
		Editor.nGridShow = evalBooleanToByte(gridSetting.gridIsDisplayed);
		// One spacing serves both axes unless the vertical and horizontal settings are kept
		// separate.
		if(!(gridSetting.gridSettingSeparateVH)){
			switch(gridSetting.gridUnit){
			// This is the number of grid steps per inch. A 5 mm spacing gives "5.08", and the
			// label "5.00mm".
			case 1 : Editor.strGridWidth = getGridDataString(25.4/gridSetting.dGridSpacing);
			                      Editor.strGridHeight = getGridDataString(25.4/gridSetting.dGridSpacing);
			                      Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "mm";
			                      Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "mm";
								  break;
			// A spacing of molecular/denominator inch gives denominator/molecular steps per inch,
			// so 1/8 inch gives "8.00".
			case 2 : Editor.strGridWidth = getGridDataString(gridSetting.gridSpacingDenominator/gridSetting.gridSpacingMolecular);
                                    Editor.strGridHeight = getGridDataString(gridSetting.gridSpacingDenominator/gridSetting.gridSpacingMolecular);
                                    Editor.strGridWidth2 = getGridDataString((double)gridSetting.gridSpacingMolecular)  + "/" + getGridDataString(gridSetting.gridSpacingDenominator) + "ｲﾝﾁ";
                                    Editor.strGridHeight2 = getGridDataString((double)gridSetting.gridSpacingMolecular)  + "/" + getGridDataString(gridSetting.gridSpacingDenominator) + "ｲﾝﾁ";
                									  break;
			case 3 : Editor.strGridWidth = getGridDataString(72.0/gridSetting.dGridSpacing);
					                 Editor.strGridHeight = getGridDataString(72.0/gridSetting.dGridSpacing);
					                 Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "ﾎﾟｲﾝﾄ";
					                 Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "ﾎﾟｲﾝﾄ";
					                 					  break;
			case 4 : Editor.strGridWidth = getGridDataString(nResolution/gridSetting.dGridSpacing);
		                           Editor.strGridHeight = getGridDataString(nResolution/gridSetting.dGridSpacing);
		                           Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "ﾄﾞｯﾄ";
		                           Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "ﾄﾞｯﾄ";
		                                              break;
			}
		}else{
			switch(gridSetting.gridUnitX){
			case 1 : Editor.strGridWidth = getGridDataString(25.4/gridSetting.dGridSpacingX);
                                  Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "mm";
				                  break;
			case 2 : Editor.strGridWidth = getGridDataString(gridSetting.gridSpacingDenominatorX/gridSetting.gridSpacingMolecularX);
				                    Editor.strGridWidth2 = getGridDataString((double)gridSetting.gridSpacingMolecularX) + "/" + getGridDataString(gridSetting.gridSpacingDenominatorX) + "ｲﾝﾁ";
		                            break;
			case 3 : Editor.strGridWidth = getGridDataString(72.0/gridSetting.dGridSpacingX);
					                 Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "ﾎﾟｲﾝﾄ";
					                 break;
			case 4 : Editor.strGridWidth = getGridDataString(nResolution/gridSetting.dGridSpacingX);
	                               Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "ﾄﾞｯﾄ";
                                   break;
			default: break;
			}
			switch(gridSetting.gridUnitY){
			case 1 : Editor.strGridHeight = getGridDataString(25.4/gridSetting.dGridSpacingY);
                                  Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "mm";
				                  break;
			case 2 : Editor.strGridHeight = getGridDataString(gridSetting.gridSpacingDenominatorY/gridSetting.gridSpacingMolecularY);
				                    Editor.strGridHeight2 = getGridDataString((double)gridSetting.gridSpacingMolecularY) + "/" + getGridDataString(gridSetting.gridSpacingDenominatorY) + "ｲﾝﾁ";
		                            break;
			case 3 : Editor.strGridHeight = getGridDataString(72.0/gridSetting.dGridSpacingY);
					                 Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "ﾎﾟｲﾝﾄ";
					                 break;
			case 4 : Editor.strGridHeight = getGridDataString(nResolution/gridSetting.dGridSpacingY);
	                               Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "ﾄﾞｯﾄ";
                                   break;
			default: break;
			}
		}
		Editor.nGridAlignment2 = gridSetting.nGridLocationMode;
		Editor.nGridWidthIndex = 0;
		Editor.nGridHeightIndex = 0;
		Editor.strVersion = "";
		Editor.nMode = 1;
	}

	private String getGridDataString(double d) {
		return getNumString(d, 2);
	}

	/**
	 * Formats data with exactly nFra decimals and cuts off extra digits without rounding. For
	 * example, 3.14159 with 2 gives "3.14", and 2.5 with 2 gives "2.50".
	 */
	private String getNumString(double data, int nFra) {
		double dV = data;
		int nNum = 0;

		for (int i = 0; i < nFra; i++) {
			// Multiplying stops before it would pass Double.MAX_VALUE. Fewer shifted digits are
			// then recorded in nNum.
			if ((dV * 10) > Double.MAX_VALUE) {
				break;
			}
			dV *= 10;
			nNum++;
		}

		String strV;
		// This branch is reached only when nothing was shifted, and then the value is rounded to a
		// whole number.
		if (nNum == 0) {
			strV = Double.toString(Math.round(dV));
		} else {
			strV = Double.toString(dV);
		}

		int nDotPos = strV.indexOf(".");
		if (nDotPos >= 0) {
			// Digits after the dot add to the count of fractional digits before the dot is
			// removed.
			nNum += strV.length() - nDotPos - 1;
			strV = strV.substring(0, nDotPos) + strV.substring(nDotPos + 1);
		}

		String strRet = strV;
		if (nNum > 0) {
			strRet = strV.substring(0, strV.length() - nNum);
			if (nFra > 0) {
				strRet += ".";
				if (nNum >= nFra) {
					strRet += strV.substring(strV.length() - nNum,
							strV.length() - nNum + nFra);
				} else {
					strRet += strV.substring(strV.length() - nNum);
					for (int i = 0; i < nFra - nNum; i++) {
						strRet += "0";
					}
				}
			}

		} else {
			if (nFra > 0) {
				strRet += ".";
				for (int i = 0; i < nFra - nNum; i++) {
					strRet += "0";
				}
			}
		}

		return strRet;
	}

	// 色番号が0以下ならページの既定色、それ以外はパレットの(番号-1)番目を使う
	public void setPageColor(AbstractBasicProperties props, int[] pageColorNums, int page) {
		// A per-page index array is used only when it covers this page. Otherwise the single
		// colorIndex applies. Index 3 picks colorPalette[2].
		if (props.colorIndexes != null && props.colorIndexes.length > page) {
			if (props.colorIndexes[page] <= 0) {
				props.color = colorPalette[pageColorNums[page]];
			} else {
				props.color = colorPalette[props.colorIndexes[page] - 1];
			}
		} else if (props.colorIndex <= 0) {
			props.color = colorPalette[pageColorNums[page]];
		} else {
			props.color = colorPalette[props.colorIndex - 1];
		}
	}

	// 塗りつぶし色も同じ規則で決める
	public void setPagePaintColor(AbstractBasicProperties props, int[] pageColorNums, int page) {
		if (props.paintColorIndexes != null && props.paintColorIndexes.length > page) {
			if (props.paintColorIndexes[page] <= 0) {
				props.paintColor = colorPalette[pageColorNums[page]];
			} else {
				props.paintColor = colorPalette[props.paintColorIndexes[page] - 1];
			}
		} else if (props.paintColorIndex <= 0) {
			props.paintColor = colorPalette[pageColorNums[page]];
		} else {
			props.paintColor = colorPalette[props.paintColorIndex - 1];
		}
	}

	/**
	 * 従来フォーマットで選択されているテキスト関数を変換します。
	 * 
	 * @param vector
	 *            変換後のテキストを追加するリスト
	 */
    public void convertFormTextToNewText(Vector vector) {
        for (int i = 0; i < nFormTextCnt; i++) {
            // forceNewStyle starts true, so every text is converted unless it is cleared. When it
            // is false, only texts the old format cannot hold are converted.
            if (forceNewStyle || !FormTexts[i].isOldStyleCompatible()) {
    			convertFormTextToNewText(FormTexts[i], vector);
            }
		}
	}

	public void convertFormTextToNewText(FormText formText, Vector vector) {
		BasicPropText props = new BasicPropText();
		setTextAsOldStyle(props, formText);
		vector.add(props);
	}

	private void setTextAsOldStyle(BasicPropText props, FormText formText) {
	    props.formInfo = this;
	    props.commonPage = true;
	    
        // The stored fraction becomes a ratio, so 1/2 gives 0.5.
        props.vertRatio = ((float) formText.Attr.nHSizeU / formText.Attr.nHSizeD);
        props.horzRatio = ((float) formText.Attr.nWSizeU / formText.Attr.nWSizeD);
		props.direction = formText.Attr.nDir;
		props.x = formText.pos.nX;
		props.y = formText.pos.nY;
        props.point = formText.Attr.nPoint / 10.0;
		props.fontNum = formText.Attr.nKind;
		props.hanFontNum = formText.Attr.nHanKind;
		// Only the hundreds part of nBright is passed on. 100 gives 1, and 50 gives 0.
		props.whiteChar = evalByteToBoolean((byte) (formText.Attr.nBright / 100));
		props.bold = evalByteToBoolean(formText.Attr.nBold);
		props.italic = evalByteToBoolean(formText.Attr.nItalic);
		props.outline = evalByteToBoolean(formText.Attr.nOutline);
		props.shadow = evalByteToBoolean(formText.Attr.nShadow);
		props.strText = formText.strImage;
		props.rotation = formText.Attr.nRoll;
		props.pitch = formText.Attr.nPitchDot;
		props.fixPitch = evalByteToBoolean(formText.Attr.nPitchType);
		props.strHighlightFgColor = formText.Attr.strHighlightFgColor;
		props.strHighlightBgColor = formText.Attr.strHighlightBgColor;
		
		// Extendにあれば拡張版の属性を取得したものを最優先
		if (formText.Extend != null) {
		    props.name = formText.Extend.name;

	        props.point = formText.Extend.point;
	        props.pitch = formText.Extend.pitch;
	        props.horzRatio = formText.Extend.horzRatio;
	        props.vertRatio = formText.Extend.vertRatio;
	        
	        props.outlineWidth = formText.Extend.outlineWidth;
	        props.rotation = formText.Extend.rotation;

	        props.strImage = formText.Extend.strImagePath.getFullString();
	        
			props.useGradientPaint = formText.Extend.useGradientPaint;
			props.gradientKind = formText.Extend.gradientKind;
			props.colorGradient1 = formText.Extend.colorGradient1;
			props.colorGradient2 = formText.Extend.colorGradient2;

	        props.textColor = formText.Extend.textColor;
	        
	        props.colorIndex = formText.Extend.colorIndex;
	        props.colorIndexes = formText.Extend.colorIndexes;
	        this.setPageColor(props, this.PageColorText, this.currentPage);
	        
			// When Extend is set, formText.original must not be null.
			props.layerOrder = formText.original.layerOrder;
		}

		props.layerNumber = formText.layerNumber;
		props.visible = formText.visible;
		
		props.formInfo = this;
		// A text without an original counts as frm compatible.
		props.frmCompatible = formText.original!=null? (formText.original).frmCompatible : true;
		props.forPaint = true;
    }

	/**
	 * 従来フォーマットで選択されているテキスト関数を変換します。
	 * 
	 * @param vector
	 *            変換後のテキストを追加するリスト
	 */
	public void convertTextToNewText(Vector vector) {
		for (int i = 0; i < nTextCnt; i++) {
            if (forceNewStyle || !Texts[i].isOldStyleCompatible()) {
			    convertTextToNewText(Texts[i], vector);
            }
		}
	}

	public void convertTextToNewText(TextData textData, Vector vector) {
		BasicPropText props = new BasicPropText();
	    setTextAsOldStyle(props, textData);
		vector.add(props);
	}

	public void setTextAsOldStyle(BasicPropText props, TextData textData) {
	    props.formInfo = this;
        props.vertRatio = ((double) textData.Base.Attr.nHSizeU / textData.Base.Attr.nHSizeD);
        props.horzRatio = ((double) textData.Base.Attr.nWSizeU / textData.Base.Attr.nWSizeD);
		props.direction = textData.Base.Attr.nDir;
		props.x = textData.pos.nX;
		props.y = textData.pos.nY;
		props.point = textData.Base.Attr.nPoint / 10.0;
		props.fontNum = textData.Base.Attr.nKind;
		props.hanFontNum = textData.Base.Attr.nHanKind;
		props.whiteChar = evalByteToBoolean((byte) (textData.Base.Attr.nBright / 100));
		props.bold = evalByteToBoolean(textData.Base.Attr.nBold);
		props.italic = evalByteToBoolean(textData.Base.Attr.nItalic);
		props.outline = evalByteToBoolean(textData.Base.Attr.nOutline);
		props.shadow = evalByteToBoolean(textData.Base.Attr.nShadow);
		props.strText = textData.Base.strImage;
		props.rotation = textData.Base.Attr.nRoll;
		props.pitch = textData.Base.Attr.nPitchDot;
		props.fixPitch = evalByteToBoolean(textData.Base.Attr.nPitchType);
        props.strHighlightFgColor = textData.Base.Attr.strHighlightFgColor;
        props.strHighlightBgColor = textData.Base.Attr.strHighlightBgColor;

		// Extendにあれば拡張版の属性を取得したものを最優先
		if (textData.Extend != null) {
		    props.name = textData.Extend.name;
	        
	        props.point = textData.Extend.point;
	        props.pitch = textData.Extend.pitch;
	        props.horzRatio = textData.Extend.horzRatio;
	        props.vertRatio = textData.Extend.vertRatio;
	        
	        props.outlineWidth = textData.Extend.outlineWidth;
	        props.rotation = textData.Extend.rotation;

	        props.strImage = textData.Extend.strImagePath.getFullString();

			props.useGradientPaint = textData.Extend.useGradientPaint;
			props.gradientKind = textData.Extend.gradientKind;
			props.colorGradient1 = textData.Extend.colorGradient1;
			props.colorGradient2 = textData.Extend.colorGradient2;

	        props.textColor = textData.Extend.textColor;

	        props.commonPage = textData.Extend.commonPage;
	        props.pageFlags = textData.Extend.pageFlags;

	        props.colorIndex = textData.Extend.colorIndex;
	        props.colorIndexes = textData.Extend.colorIndexes;
	        // fType chooses which page default color applies. Any other fType leaves the color as
	        // it is.
	        switch(textData.fType){
	        case 0 :
	            this.setPageColor(props, this.PageColorText, this.currentPage);
	            break;
	        case 1:
	            this.setPageColor(props, this.PageColorField, this.currentPage);
	            break;
	        case 2:
                this.setPageColor(props, this.PageColorBarcode, this.currentPage);
	            break;
	        }

	        props.preferredWidth= textData.Extend.preferredWidth;
	        props.preferredHeight= textData.Extend.preferredHeight;
	        // The Extend offsets are subtracted, so x and y refer to the item's own origin.
	        props.x = props.x - textData.Extend.offsetX;
	        props.y = props.y - textData.Extend.offsetY;
	        
	        props.alignment = textData.Extend.alignment;
			if(textData.original != null){
				props.layerOrder = textData.original.layerOrder;
			}

		}
		// This replaces any pageFlags taken from Extend with the flags from the copy string.
		props.pageFlags = getCopyFlagArray(textData.Base.strCpy);
		props.layerNumber = textData.layerNumber;
		props.visible = textData.visible;
		// 共通ページ指定は全ページを有効にしたフラグに置き換える
        if(props.commonPage){
        	props.commonPage = false; 	
        	boolean[] pageFlags = new boolean[FormInfo.nPrintCnt];
        	for(int i = 0; i < FormInfo.nPrintCnt ; i++){
        		pageFlags[i] = true;
        	}
        	props.pageFlags = pageFlags;
        }
		props.formInfo = this;
		props.frmCompatible = textData.original!=null? (textData.original).frmCompatible : true;
		props.forPaint = true;
		props.isField = textData.isField;
		if(textData.original!=null){
			// This runs last so that it sees every attribute set above.
			props.moveAttrChanges(textData.original);
		}
	}

	/**
	 * OldLineをLinePropertyに変換します。
	 * 変換したデータはvectorに追加されます。
	 * 線の色はPageColorLineを参照します。
	 * @param line OldLine
	 * @param v LineProperty格納用Vector
	 */
	public void convertLineToNewLine(LineData line, Vector v) {

		BasicPropLine lp = new BasicPropLine();
		setLineAsOldStyle(lp, line);
		if (line.original != null) {
			// Runs after the old-style fields are set so the changes recorded on original are
			// applied on top of them and are not overwritten.
			lp.moveAttrChanges(line.original);
		}
		v.add(lp);
	}
	private void setLineAsOldStyle(BasicPropLine lp, LineData line) {
		lp.commonPage = false;
		lp.lineType = line.Base.Attr.nKind;
		// nThickKind 0 stores the width zero-based (nWidth 1 gives lineWidth 0). Otherwise
		// lineWidth is set to 6 and the width itself goes into lineWidthDot.
		if (line.Base.Attr.nThickKind == 0) {
			lp.lineWidth = line.Base.Attr.nWidth - 1;
		} else {
			lp.lineWidth = 6;
			lp.lineWidthDot = line.Base.Attr.nWidth;
		}
		lp.x1 = (float) line.Start.nX;
		lp.y1 = (float) line.Start.nY;
		lp.x2 = (float) line.End.nX;
		lp.y2 = (float) line.End.nY;
		if (line.Extend != null) {
			lp.name = line.Extend.name;
			// Overrides the lineWidthDot set in the thick branch above whenever Extend exists.
			lp.lineWidthDot = line.Extend.lineWidthDot;
			lp.arrowPos = line.Extend.arrowPos;
			lp.arrowSide = line.Extend.arrowSide;
			lp.arrowType = line.Extend.arrowType;
			lp.arrowAngle = line.Extend.arrowAngle;
			lp.arrowSize = line.Extend.arrowSize;
			lp.curvePattern = line.Extend.curvePattern;
			lp.curveTileType = line.Extend.curveTileType;
			lp.curveTileLineDist = line.Extend.curveTileLineDist;
			lp.curveTileLineWidth = line.Extend.curveTileLineWidth;
			lp.colorIndex = line.Extend.colorIndex;
			lp.colorIndexes = line.Extend.colorIndexes;
			lp.curveColor2 = line.Extend.curveColor2;
			// Assumes original is set whenever Extend is; a line with Extend but no original
			// throws NullPointerException here.
			lp.layerOrder = line.original.layerOrder;
			// Color source depends on the parent. Record and subform frame lines use their own
			// arrays. A flagged line whose parent is neither gets no page color. A TextFrameData
			// parent gets PageColorLine only when Extend exists.
			if (line.Extend.forSubFormOrRecord) {
				if (line.parent instanceof RecordData) {
					// currentPage indexes the PAGE_NUM-sized color arrays, so it must stay within
					// 0..PAGE_NUM-1.
					setPageColor(lp, PageColorRecordLine, currentPage);
				} else if (line.parent instanceof SubForm) {
					setPageColor(lp, PageColorSubForm, currentPage);
				}
			} else if (!(line.parent instanceof TextFrameData)) {
				setPageColor(lp, PageColorLine, currentPage);
			} else {
				// TODO ★なんでこれで動いてるんだ？
				setPageColor(lp, PageColorLine, currentPage);
			}
		} else if (!(line.parent instanceof TextFrameData)) {
			setPageColor(lp, PageColorLine, currentPage);
		}
		// Page membership comes from the strCpy copy string, not from Extend.
		lp.pageFlags = getCopyFlagArray(line.Base.strCpy);
		lp.layerNumber = line.layerNumber;
		lp.visible = line.visible;
		lp.formInfo = this;
		// With no original to inherit from, the converted line is treated as frm-compatible.
		lp.frmCompatible = line.original != null ? (line.original).frmCompatible : true;
		lp.forPaint = true;
	}

	/**
	 * ボックスの一辺から線データを生成します。
	 * @param line 生成した線を格納する線データ
	 * @param box 元のボックス
	 * @param direction 辺の方向 (0:上 1:下 2:左 3:右)
	 */
	public void getNewLineFromNewBox(LineData line, AbstractBasicProperties box, int direction) {

		// Non-box input yields null; then original is cleared and the line is otherwise left
		// untouched.
		line.original = generateNewLineFromNewBox(box, direction);
		if (line.original != null) {
			setLineDataAsNewStyle(line, (BasicPropLine) line.original, true);
			if (line.Extend != null) {
				// The cast holds because a non-null original implies box was a BasicPropBox.
				line.Extend.forSubFormOrRecord = ((BasicPropBox) box).forSubFormOrRecord;
			}
		}
	}

	protected AbstractBasicProperties generateNewLineFromNewBox(AbstractBasicProperties bp, int direction) {
		BasicPropLine lp = null;
		if (bp instanceof BasicPropBox) {
			lp = new BasicPropLine();
			setLineAsNewBox(lp, (BasicPropBox) bp, direction);
		}
		return lp;
	}

	/**
	 * 線データを、ボックスの指定された辺として設定し直します。
	 * @param line 設定する線データ
	 * @param bp 元のボックス
	 * @param direction 辺の方向 (0:上 1:下 2:左 3:右、それ以外は何もしない)
	 */
	public void setLineAsNewBox(LineData line, BasicPropBox bp, int direction) {
		if (direction >= 0 && direction <= 3) {
			BasicPropLine lp = new BasicPropLine();
			setLineAsNewBox(lp, bp, direction);
			setLineDataAsNewStyle(line, lp, false);
		}
	}

	private void setLineAsNewBox(BasicPropLine lp, BasicPropBox bp, int direction) {
		lp.commonPage = bp.commonPage;
		// frameKind 0 means one style for all sides; any other value takes each side's own style
		// in the switch.
		if (bp.frameKind == 0) {
			lp.lineType = bp.lineType;
			lp.lineWidth = bp.lineWidth;
			lp.lineWidthDot = bp.lineWidthDot;
		}
		switch (direction) {
		case 0:	/* 上 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeUP;
				lp.lineWidth = bp.lineWidthUP;
				lp.lineWidthDot = bp.lineWidthDotUP;
			}
			// The top edge is horizontal at y1 and spans x1 to x2; the other sides follow the same
			// pattern.
			lp.y1 = bp.y1;
			lp.y2 = bp.y1;
			lp.x1 = bp.x1;
			lp.x2 = bp.x2;
			break;
		case 1:	/* 下 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeDN;
				lp.lineWidth = bp.lineWidthDN;
				lp.lineWidthDot = bp.lineWidthDotDN;
			}
			lp.y1 = bp.y2;
			lp.y2 = bp.y2;
			lp.x1 = bp.x1;
			lp.x2 = bp.x2;
			break;
		case 2:	/* 左 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeL;
				lp.lineWidth = bp.lineWidthL;
				lp.lineWidthDot = bp.lineWidthDotL;
			}
			lp.y1 = bp.y1;
			lp.y2 = bp.y2;
			lp.x1 = bp.x1;
			lp.x2 = bp.x1;
			break;
		case 3:	/* 右 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeR;
				lp.lineWidth = bp.lineWidthR;
				lp.lineWidthDot = bp.lineWidthDotR;
			}
			lp.y1 = bp.y1;
			lp.y2 = bp.y2;
			lp.x1 = bp.x2;
			lp.x2 = bp.x2;
			break;
		// An unknown direction keeps the box-wide style and leaves the coordinates at their
		// defaults.
		default:
			lp.lineType = bp.lineType;
			lp.lineWidth = bp.lineWidth;
			lp.lineWidthDot = bp.lineWidthDot;
		}

		lp.curvePattern = bp.curvePattern;
		lp.curveTileType = bp.curveTileType;
		lp.curveTileLineDist = bp.curveTileLineDist;
		lp.curveTileLineWidth = bp.curveTileLineWidth;

		lp.curveColor1 = bp.curveColor1;
		lp.curveColor2 = bp.curveColor2;

		lp.pageFlags = bp.pageFlags;
		lp.name = bp.name;

		lp.colorIndexes = bp.colorIndexes;
		lp.color = bp.color;

		lp.layerNumber = bp.layerNumber;
		lp.visible = bp.visible;
		lp.formInfo = bp.formInfo;
		lp.frmCompatible = bp.frmCompatible;
	}

	/**
	 * FormLineをLinePropertyに変換します。
	 * 変換したデータはvectorに追加されます。
	 * 線の色は「共通」とします。
	 * @param v LineProperty格納用Vector
	 */
	public void convertFormLineToNewLine(FormLine line, Vector v) {

		BasicPropLine lp = new BasicPropLine();
		setLineAsOldStyle(lp, line);
		v.add(lp);
	}
	private void setLineAsOldStyle(BasicPropLine lp, FormLine line) {
		// Form lines are common to all pages, unlike LineData, which is per page.
		lp.commonPage = true;
		lp.lineType = line.Attr.nKind;
		if (line.Attr.nThickKind == 0) {
			lp.lineWidth = line.Attr.nWidth - 1;
		} else {
			lp.lineWidth = 6;
			lp.lineWidthDot = line.Attr.nWidth;
		}
		lp.x1 = (float) line.Start.nX;
		lp.y1 = (float) line.Start.nY;
		lp.x2 = (float) line.End.nX;
		lp.y2 = (float) line.End.nY;
		if (line.Extend != null) {
			lp.name = line.Extend.name;
			lp.lineWidthDot = line.Extend.lineWidthDot;
			lp.arrowPos = line.Extend.arrowPos;
			lp.arrowSide = line.Extend.arrowSide;
			lp.arrowType = line.Extend.arrowType;
			lp.arrowAngle = line.Extend.arrowAngle;
			lp.arrowSize = line.Extend.arrowSize;
			lp.curvePattern = line.Extend.curvePattern;
			lp.curveTileType = line.Extend.curveTileType;
			lp.curveTileLineDist = line.Extend.curveTileLineDist;
			lp.curveTileLineWidth = line.Extend.curveTileLineWidth;
			lp.colorIndex = line.Extend.colorIndex;
			lp.colorIndexes = line.Extend.colorIndexes;
			// Form lines take a page color only when Extend exists.
			setPageColor(lp, PageColorLine, currentPage);
			lp.curveColor2 = line.Extend.curveColor2;
			lp.layerOrder = line.original.layerOrder;
		}
		lp.layerNumber = line.layerNumber;
		lp.visible = line.visible;
		lp.formInfo = this;
		lp.frmCompatible = line.original != null ? (line.original).frmCompatible : true;
		lp.forPaint = true;
	}

	/**
	 * BoxDataをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertBoxToNewBox(Vector v) {

		// Only the first nBoxCnt entries of Boxes are read.
		for (int i = 0; i < nBoxCnt; i++) {
			if (forceNewStyle || ! Boxes[i].isOldStyleCompatible()) {
				convertBoxToNewBox(Boxes[i], v);
			}
		}
	}

	/**
	 * OldBoxをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertBoxToNewBox(BoxData box, Vector v) {

		BasicPropBox bp = new BasicPropBox();
		setBoxAsOldStyle(bp, box);
		v.add(bp);
	}
	/**
	 * 旧データからBasicPropBoxに変換します。
	 * @param bp BasicPropBox
	 * @param box 旧Boxデータ
	 */
	public void setBoxAsOldStyle(BasicPropBox bp, BoxData box) {
		bp.commonPage = false;
		bp.lineType = box.Base.Attr.nKind;
		if (box.Base.Attr.nThickKind == 0) {
			bp.lineWidth = box.Base.Attr.nWidth - 1;
		} else {
			bp.lineWidth = 6;
			bp.lineWidthDot = box.Base.Attr.nWidth;
		}
		bp.fillingOutline = evalByteToBoolean(box.Base.Attr.fOutline);
		bp.x1 = box.Start.nX;
		bp.y1 = box.Start.nY;
		bp.x2 = box.End.nX;
		bp.y2 = box.End.nY;
		restoreCornerMiter(bp, box.Base.Attr.fCorner);
		bp.cornerRadius = box.Base.Attr.nRadius;
		bp.cornerType = bp.cornerRadius == 0.0 ? 0
				: box.Extend != null ? box.Extend.cornerType
						: 2 - box.Base.Attr.nCornerKind;
		// nPaint maps to fillingType as follows. 0 gives 0. 17 gives 1 (gray). 2..7 gives hatch
		// with lineTileType 0..5. 18..23 gives hatch with lineTileType 6..11 (nPaint 20 gives 8).
		// Any other value is taken from Extend, and without Extend the fill type stays at its
		// default.
		switch (box.Base.Attr.nPaint) {
		case 0:	// 透過
			bp.fillingType = 0;
			break;
		case 17:	// 濃淡
			bp.fillingType = 1;
			bp.grayScaleType = box.Base.Attr.nGrayLevel / grayScaleMultiplyer;
			break;
		default:
			if (box.Base.Attr.nPaint >= 2 && box.Base.Attr.nPaint <= 7) {	// ハッチング
				bp.fillingType = 3;
				bp.lineTileType = box.Base.Attr.nPaint - 2;
			} else if (box.Base.Attr.nPaint >= 18 && box.Base.Attr.nPaint <= 23) {	// 方向付きハッチング
				bp.fillingType = 3;
				bp.lineTileType = box.Base.Attr.nPaint - 12;
			} else {	// その他は拡張セットの情報から設定
				if (box.Extend != null) {
					bp.fillingType = box.Extend.fillingType;
					// Only the BoxData variant computes a gray level for extended fills; the
					// FormBox variant copies fillingType alone.
					bp.grayScaleType = box.Base.Attr.nGrayLevel / grayScaleMultiplyer;
				}
			}
			break;
		}
		if (box.Extend != null) {
			bp.frameKind = box.Extend.frameKind;
			bp.topEdge = box.Extend.topEdge;
			bp.bottomEdge = box.Extend.bottomEdge;
			bp.leftEdge = box.Extend.leftEdge;
			bp.rightEdge = box.Extend.rightEdge;
			bp.lineWidthDot = box.Extend.lineWidthDot;
			bp.lineWidthUP = box.Extend.lineWidthUP;
			bp.lineWidthDN = box.Extend.lineWidthDN;
			bp.lineWidthL = box.Extend.lineWidthL;
			bp.lineWidthR = box.Extend.lineWidthR;
			bp.lineWidthDotUP = box.Extend.lineWidthDotUP;
			bp.lineWidthDotDN = box.Extend.lineWidthDotDN;
			bp.lineWidthDotL = box.Extend.lineWidthDotL;
			bp.lineWidthDotR = box.Extend.lineWidthDotR;
			bp.lineTypeUP = box.Extend.lineTypeUP;
			bp.lineTypeDN = box.Extend.lineTypeDN;
			bp.lineTypeL = box.Extend.lineTypeL;
			bp.lineTypeR = box.Extend.lineTypeR;
			bp.leftUpperCorner = box.Extend.leftUpperCorner;
			bp.leftLowerCorner = box.Extend.leftLowerCorner;
			bp.rightUpperCorner = box.Extend.rightUpperCorner;
			bp.rightLowerCorner = box.Extend.rightLowerCorner;
			// Extend's cornerType and cornerRadius replace what was computed from Attr above, so
			// the Attr-based corner values only last when Extend is null.
			bp.cornerType = box.Extend.cornerType;
			bp.cornerRadius = box.Extend.cornerRadius;
			bp.direction = box.Extend.direction;
			bp.forSubFormOrRecord = box.Extend.forSubFormOrRecord;
			bp.name = box.Extend.name;
			bp.curvePattern = box.Extend.curvePattern;
			bp.curveTileType = box.Extend.curveTileType;
			bp.curveTileLineWidth = box.Extend.curveTileLineWidth;
			bp.curveGradientI = box.Extend.curveGradientI;
			bp.curveColor1 = box.Extend.curveColor1;
			bp.curveColor2 = box.Extend.curveColor2;
			bp.curveTileLineDist = box.Extend.curveTileLineDist;
			// When Extend is present, its lineTileType replaces the hatch index that the nPaint
			// switch derived above.
			bp.lineTileType = box.Extend.lineTileType;
			bp.tileLineWidth = box.Extend.tileLineWidth;
			bp.tileLineDistance = box.Extend.tileLineDistance;
			bp.tileImageFilePath = box.Extend.tileImageFilePath;
			bp.tileImageFitting = box.Extend.tileImageFitting;
			bp.gradientX1 = box.Extend.gradientX1;
			bp.gradientY1 = box.Extend.gradientY1;
			bp.gradientX2 = box.Extend.gradientX2;
			bp.gradientY2 = box.Extend.gradientY2;
			bp.gradientCyclic = box.Extend.gradientCyclic;
			bp.gradientI = box.Extend.gradientI;
			bp.gradientX = box.Extend.gradientX;
			bp.roundGradientX = box.Extend.roundGradientX;
			bp.roundGradientY = box.Extend.roundGradientY;
			bp.gradientColor1 = box.Extend.gradientColor1;
			bp.gradientColor2 = box.Extend.gradientColor2;
			bp.roundGradientRadius = box.Extend.roundGradientRadius;
			bp.parentType = box.Extend.parentType;
			// This value is overwritten further down by the flags built from strCpy, so
			// Extend.pageFlags never survives this method.
			bp.pageFlags = box.Extend.pageFlags;
			bp.colorIndex = box.Extend.colorIndex;
			bp.colorIndexes = box.Extend.colorIndexes;
			bp.paintColorIndex = box.Extend.paintColorIndex;
			bp.paintColorIndexes = box.Extend.paintColorIndexes;
			// Like the line variant, this requires original to be non-null whenever Extend is
			// present.
			bp.layerOrder = box.original.layerOrder;

			// A RecordData parent gets both outline and paint colors, but a SubForm parent gets
			// only the outline color.
			if (box.Extend.forSubFormOrRecord) {
				if (box.parent instanceof RecordData) {
					setPageColor(bp, PageColorRecordLine, currentPage);
					setPagePaintColor(bp, PageColorRecordPaint, currentPage);
				} else if (box.parent instanceof SubForm) {
					setPageColor(bp, PageColorSubForm, currentPage);
				}
			} else if (!(box.parent instanceof TextFrameData)) {
				setPageColor(bp, PageColorBoxLine, currentPage);
				setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			} else {
				// TODO ★なんでこれで動いてるんだ？
				setPageColor(bp, PageColorBoxLine, currentPage);
				setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			}
		} else if (!(box.parent instanceof TextFrameData)) {
			setPageColor(bp, PageColorBoxLine, currentPage);
			setPagePaintColor(bp, PageColorBoxPaint, currentPage);
		}
		bp.pageFlags = getCopyFlagArray(box.Base.strCpy);
		bp.layerNumber = box.layerNumber;
		bp.visible = box.visible;
		bp.formInfo = this;
		bp.frmCompatible = box.original != null ? (box.original).frmCompatible : true;
		// Called after every field is assigned so that the derived items see the final values.
		bp.initializeOtherItems();
		bp.forPaint = true;
	}
	/**
	 * FormBoxをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertFormBoxToNewBox(Vector v) {
		for (int i = 0; i < nFormBoxCnt; i++) {
			if (forceNewStyle || ! FormBoxes[i].isOldStyleCompatible()) {
				convertFormBoxToNewBox(FormBoxes[i], v);
			}
		}
	}

	/**
	 * FormBoxをBasicPropBoxに変換します。
	 * 色は「共通」とします。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertFormBoxToNewBox(FormBox box, Vector v) {

		BasicPropBox bp = new BasicPropBox();
		setBoxAsOldStyle(bp, box);
		v.add(bp);
	}
	/**
	 * @param bp BasicPropBox
	 * @param box FormBox
	 */
	public void setBoxAsOldStyle(BasicPropBox bp, FormBox box) {
		bp.commonPage = true;
		bp.lineType = box.Attr.nKind;
		if (box.Attr.nThickKind == 0) {
			bp.lineWidth = box.Attr.nWidth - 1;
		} else {
			bp.lineWidth = 6;
			bp.lineWidthDot = box.Attr.nWidth;
		}
		bp.fillingOutline = evalByteToBoolean(box.Attr.fOutline);
		bp.x1 = box.Start.nX;
		bp.y1 = box.Start.nY;
		bp.x2 = box.End.nX;
		bp.y2 = box.End.nY;
		restoreCornerMiter(bp, box.Attr.fCorner);
		bp.cornerRadius = box.Attr.nRadius;
		// Unlike setBoxAsOldStyle(BoxData), the Extend block below does not override cornerType or
		// cornerRadius, so this result is final. A nonzero radius with no Extend gives 2 -
		// nCornerKind, so nCornerKind 1 gives 1.
		bp.cornerType = bp.cornerRadius == 0.0 ? 0
				: box.Extend != null ? box.Extend.cornerType
						: 2 - box.Attr.nCornerKind;
		switch (box.Attr.nPaint) {
		case 0:
			bp.fillingType = 0;
			break;
		case 17:
			bp.fillingType = 1;
			bp.grayScaleType = box.Attr.nGrayLevel / grayScaleMultiplyer;
			break;
		default:
			if (box.Attr.nPaint >= 2 && box.Attr.nPaint <= 7) {
				bp.fillingType = 3;
				bp.lineTileType = box.Attr.nPaint - 2;
			} else if (box.Attr.nPaint >= 18 && box.Attr.nPaint <= 23) {
				bp.fillingType = 3;
				bp.lineTileType = box.Attr.nPaint - 12;
			} else {
				if (box.Extend != null) {
					bp.fillingType = box.Extend.fillingType;
				}
			}
			break;
		}
		if (box.Extend != null) {
			bp.frameKind = box.Extend.frameKind;
			bp.topEdge = box.Extend.topEdge;
			bp.bottomEdge = box.Extend.bottomEdge;
			bp.leftEdge = box.Extend.leftEdge;
			bp.rightEdge = box.Extend.rightEdge;
			bp.lineWidthDot = box.Extend.lineWidthDot;
			bp.lineWidthUP = box.Extend.lineWidthUP;
			bp.lineWidthDN = box.Extend.lineWidthDN;
			bp.lineWidthL = box.Extend.lineWidthL;
			bp.lineWidthR = box.Extend.lineWidthR;
			bp.lineWidthDotUP = box.Extend.lineWidthDotUP;
			bp.lineWidthDotDN = box.Extend.lineWidthDotDN;
			bp.lineWidthDotL = box.Extend.lineWidthDotL;
			bp.lineWidthDotR = box.Extend.lineWidthDotR;
			bp.lineTypeUP = box.Extend.lineTypeUP;
			bp.lineTypeDN = box.Extend.lineTypeDN;
			bp.lineTypeL = box.Extend.lineTypeL;
			bp.lineTypeR = box.Extend.lineTypeR;
			bp.leftUpperCorner = box.Extend.leftUpperCorner;
			bp.leftLowerCorner = box.Extend.leftLowerCorner;
			bp.rightUpperCorner = box.Extend.rightUpperCorner;
			bp.rightLowerCorner = box.Extend.rightLowerCorner;
			bp.direction = box.Extend.direction;
			bp.forSubFormOrRecord = box.Extend.forSubFormOrRecord;
			bp.name = box.Extend.name;
			bp.curvePattern = box.Extend.curvePattern;
			bp.curveTileType = box.Extend.curveTileType;
			bp.curveTileLineWidth = box.Extend.curveTileLineWidth;
			bp.curveGradientI = box.Extend.curveGradientI;
			bp.curveColor1 = box.Extend.curveColor1;
			bp.curveColor2 = box.Extend.curveColor2;
			bp.curveTileLineDist = box.Extend.curveTileLineDist;
			bp.lineTileType = box.Extend.lineTileType;
			bp.tileLineWidth = box.Extend.tileLineWidth;
			bp.tileLineDistance = box.Extend.tileLineDistance;
			bp.tileImageFilePath = box.Extend.tileImageFilePath;
			bp.tileImageFitting = box.Extend.tileImageFitting;
			bp.gradientX1 = box.Extend.gradientX1;
			bp.gradientY1 = box.Extend.gradientY1;
			bp.gradientX2 = box.Extend.gradientX2;
			bp.gradientY2 = box.Extend.gradientY2;
			bp.gradientCyclic = box.Extend.gradientCyclic;
			bp.gradientI = box.Extend.gradientI;
			bp.gradientX = box.Extend.gradientX;
			bp.roundGradientX = box.Extend.roundGradientX;
			bp.roundGradientY = box.Extend.roundGradientY;
			bp.gradientColor1 = box.Extend.gradientColor1;
			bp.gradientColor2 = box.Extend.gradientColor2;
			bp.roundGradientRadius = box.Extend.roundGradientRadius;
			bp.colorIndex = box.Extend.colorIndex;
			bp.colorIndexes = box.Extend.colorIndexes;
			// As with form lines, FormBox page colors are applied only when Extend exists, and
			// pageFlags are never set in this variant.
			setPageColor(bp, PageColorBoxLine, currentPage);
			bp.paintColorIndex = box.Extend.paintColorIndex;
			bp.paintColorIndexes = box.Extend.paintColorIndexes;
			setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			bp.layerOrder = box.original.layerOrder;
		}
		bp.layerNumber = box.layerNumber;
		bp.visible = box.visible;
		bp.formInfo = this;
		bp.frmCompatible = box.original != null ? (box.original).frmCompatible : true;
		bp.initializeOtherItems();
		bp.forPaint = true;
	}

	/**
	 * BmpDataをBasicPropBitmapに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBitmap格納用Vector
	 */
	public void convertBitmapToNewBitmap(Vector v) {

		for (int i = 0; i < nBitmapCnt; i++) {
			if (forceNewStyle || ! Bitmaps[i].isOldStyleCompatible()) {
				convertBitmapToNewBitmap(Bitmaps[i], v);
			}
		}
	}

	/**
	 * BmpDataをBasicPropBitmapに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param bmp ビットマップデータ
	 * @param v BasicPropBitmap格納用Vector
	 */
	public void convertBitmapToNewBitmap(BmpData bmp, Vector v) {

		BasicPropBitmap bp = new BasicPropBitmap();
		setBitmapAsOldStyle(bp, bmp);
		v.add(bp);
	}

	private class AttrToken {
		int id;

		AbstractBasicProperties prop;
		String field = null;
		AttrToken() {
			// Each token takes the next value of the change counter, so later tokens have higher
			// ids.
			id = ++attrChangeId;
		}
		void applyValue(String value, String compName, int fieldindex, String attrName, int repeatCount, int formCopyCount)
			throws IllegalAccessException{
			// When checks are skipped, the field is changed directly and reported with count 0.
			// Otherwise the change goes through changeAttribute with this token's id.
			if (attrManager.toSkipCheck()){
				prop.changeFieldValue(field, value);
				attrManager.reportAttributeChange(compName, 0, fieldindex, attrName, repeatCount, formCopyCount, prop);
			}
			else
				prop.changeAttribute(this.field, value, compName, fieldindex, attrName, repeatCount, formCopyCount, new Integer(id), attrManager);

			attrChanged = true;
		}
	}


	/**
	 * ビットマップ描画用クラスのオブジェクトに情報を設定する。
	 * @param Props 設定先のビットマッププロパティ
	 * @param bmp ビットマップデータ
	 */
	public void setBitmapAsOldStyle(BasicPropBitmap Props, BmpData bmp){
		Props.x1 = bmp.pos.nX;
		// The right and bottom edges come from position plus size: x 10 with width 40 gives x2 50.
		Props.x2 = Props.x1 + bmp.Base.nWidth;
		Props.y1 = bmp.pos.nY;
		Props.y2 = Props.y1 + bmp.Base.nHeight;
		Props.strFileName = bmp.Base.strName;
		Props.commonPage = false;
		Props.strHighlightFgColor = bmp.Base.strHighlightFgColor;
		Props.strHighlightBgColor = bmp.Base.strHighlightBgColor;
		if (bmp.Extend != null){
			Props.name = bmp.Extend.name;
			Props.forDraftImage = bmp.Extend.forDraftImage;
			Props.rotation = bmp.Extend.rotation;
			Props.commonPage = bmp.Extend.commonPage;
			Props.pageFlags = bmp.Extend.pageFlags;
			Props.colorIndex = bmp.Extend.colorIndex;
			Props.colorIndexes = bmp.Extend.colorIndexes;
			setPageColor(Props, PageColorBitmap, currentPage);
			Props.layerOrder = bmp.original.layerOrder;
		}
		// This runs after the Extend block, so the flags from strCpy replace bmp.Extend.pageFlags.
		Props.pageFlags = this.getCopyFlagArray(bmp.Base.strCpy);
		Props.layerNumber = bmp.layerNumber;
		Props.visible = bmp.visible;
		Props.formInfo = this;
		Props.frmCompatible = bmp.original != null? bmp.original.frmCompatible: true;
		Props.forPaint = true;
		Props.isField = bmp.isField;
	}

	private void setColor(AbstractBasicProperties props, boolean Is_4_4d){

		// colorIndex is 1-based: 3 selects colorPalette[2]. Zero or less falls back to the first
		// page's line colour.
		if(props.colorIndex <= 0){
			props.color = colorPalette[PageColorLine[0]];
		}
		else{
			props.color = colorPalette[props.colorIndex-1];
		}
		return;
	}

	public void copyGraphicParts
			(ItemData pItem_d, ItemData pItem_s,
				int nCopyFlag,
				int nBuild, int nBuildOffsetX, int nBuildOffsetY, int nPackNo,
				int nOffsetX, int nOffsetY, int nFontIndex,
				ReportWriter pDriver, int nCount, int nFormCopys, VfrPrintDriver driver)
	{
		XmlProperties destinationProperties = (XmlProperties)pItem_d.subProperties;
		XmlProperties sourceProperties = (XmlProperties)pItem_s.subProperties;

		if (destinationProperties != null){
			// The source item's property list is created the first time a part is copied into it.
			if (sourceProperties == null){
				pItem_s.subProperties = new XmlProperties();
				sourceProperties = (XmlProperties)pItem_s.subProperties;
			}
			RectPoint clipDest = new RectPoint();
			RectPoint clipSrc  = new RectPoint();
			int nComponents = destinationProperties.size();
			// 位置固定のレコードの部品は移動しない
			boolean fixedPosition = pItem_d instanceof RecordData && ((RecordData)pItem_d).fixedPosition;

			AbstractBasicProperties pProp = null;
			for (int nCompNo = 0;  nCompNo < nComponents;  nCompNo++) {
				pProp = (AbstractBasicProperties)destinationProperties.get(nCompNo);
				if (pProp != null && !pProp.commonPage) {
					if(!pProp.frmComvertible){
						// Reads as nCopyFlag != 0 || (copyReason != 1 && copyReason != 4). Copies
						// get copyReason = nCopyFlag + 1, so with nCopyFlag 0, parts that came
						// from a copy with flag 0 or 3 are not copied again.
						if (nCopyFlag != 0 || pProp.copyReason != 1 &&
								pProp.copyReason != 4){
							try {
								AbstractBasicProperties Props = (AbstractBasicProperties)pProp.getClass().newInstance();
								Props.copyProperties(pProp, true);
								if(!fixedPosition){
									Props.translate(nOffsetX, nOffsetY);
								}
								Props.commonPage = false;
								Props.layerNumber = pProp.layerNumber;
								Props.visible = pProp.visible;
								Props.pageFlags = pProp.pageFlags;
								Props.copyReason = nCopyFlag + 1;
								Props.setRecordNumber(nCount, nFormCopys);
								// Repeat entries are replaced with getClone(false) results and
								// shifted by the same offset as their parent.
								if (pProp.repeat != null) {
									Props.repeat = new AbstractBasicProperties[pProp.repeat.length];
									for (int i = 0; i < pProp.repeat.length; i++) {
										Props.repeat[i] = pProp.repeat[i].getClone(false);
										if(!fixedPosition){
											Props.repeat[i].translate(nOffsetX, nOffsetY);
										}
									}
								}
								Props.formInfo = this;
								Props.setPrintDriver(driver);
								// A sub-form copied with flag 1 goes to the form-wide list only
								// for the first form copy. All other copies go to the source item.
								if(nCopyFlag == 1 && pItem_d instanceof SubForm){
									if (nFormCopyIdx < 1){
										addProperties(Props);
									}
								}else{
									sourceProperties.add(Props);
								}
							} catch (InstantiationException e) {
							} catch (IllegalAccessException e) {
							}
						}
					}
				}
			}
		}
	}

	public void addProperties(AbstractBasicProperties props){
		// Convertible components are never kept in the form-wide list.
		if (! props.frmComvertible){
			this.props.add(props);
		}
	}

	public void addProperties(AbstractBasicProperties props, Vector vec){
		if (vec != null) {
			vec.add(props);
		}
	}
	private AbstractBasicProperties findCompProp(String recname, XmlProperties compCollection, StringTokenizer tkn, int idx, boolean multitokens, String name, AttrToken flushInfo){

		AbstractBasicProperties comp = null, prev_comp = null;
		int i;
		XmlProperties swp = compCollection;
		String compName = null;
		String compname = null;

		if (tkn == null){
			tkn = new StringTokenizer(name, ".");
		}

		int ntok = tkn.countTokens();
		// With several tokens, the last one is left in the tokenizer so the caller can read it as
		// the field name.
		int max = multitokens?ntok - 1: ntok;
		boolean f = recFound;

		for (i = 0; i < max; i++){
			compName = tkn.nextToken().trim();
			if(i == 0){
				compname = compName;
			}
			if (i == 0 && compName.equals("Layer")) {
				comp = virtualLayerComp;
				// "Layer" as the first token always resolves to the shared virtual layer
				// component, and i = ntok ends the walk.
				i = ntok;
			}
			else if (i == 0 && compName.equals(recname)) {
				recFound = true;
			}else{

				// Once a record has been passed, children are looked up by record number idx
				// instead of -1.
				comp = compCollection.getCompProperty(compName, f?idx:-1, compname);
				if (comp != null) {
					if(comp instanceof BasicPropTextFrame) {
						//項目名＋その他の組み合わせに対応するため、さらに掘り下げる
						prev_comp = comp;
					}
					else{
						prev_comp = null;
						flushInfo.field = null;
					if ((Object)comp instanceof BasicPropRecord) {
						f = true;
						recFound = true;
					}
					}
					compCollection = comp.subProperties;
				}
				else{
					// A token that is not found after a text frame is taken as the frame's field
					// name, and the frame is returned instead of null.
					i = ntok;
					if (prev_comp != null){
						comp = prev_comp;
						flushInfo.field = compName;
					}
					break;
				}
			}
		}
		// If the walk went into a child collection and the match belongs to another record, the
		// last token is looked up again in the top collection with idx. The first match is kept
		// when this finds nothing.
		if (comp != null && comp.getRecordNumber() != idx && swp != compCollection){
			BasicPropBox box = null;
			if (comp instanceof BasicPropBox) {
				box = (BasicPropBox)comp;
			}
			if(box == null || !(box.forSubFormOrRecord && box.parentProp instanceof BasicPropTextFrame)){
				prev_comp = comp;

				comp = swp.getCompProperty(compName, idx, compname);
				if (comp == null) {
					comp = prev_comp;
				}else{
					recFound = true;
				}
			}
		}

		return comp;
	}

	/**
	 * 項目名から対象コンポーネントを検索する。
	 * @param name 項目名
	 * @param recname レコード名
	 * @param idx レコード番号
	 * @param recordconcious レコードを意識して検索するかどうか
	 * @return 検索結果
	 */
	private AttrToken findCompProp(String name, final String recname, final int idx, boolean recordconcious){

		int ti = 0;
		StringTokenizer tkn = new StringTokenizer(name, ".");
		AttrToken prop = new AttrToken();

		int ntok = tkn.countTokens();
		/*
		 * 最初にデータレコードから該当項目を検索し、
		 * 見つからない場合はフォーム全体のプロパティから検索する。
		 */
		boolean f = false;
		boolean f2 = false;
		AbstractBasicProperties p = null;
		StringTokenizer tkn2 = null;

		int fRecs = nRecordCnt;

		if (recname != null || recordconcious == false){
			// Records are searched first and the loop stops at the first accepted match. A miss
			// puts back the previous result and tokenizer.
			for (ti=0; (!f) && ti < fRecs; ti++) {
				String strName = this.Records[ti].strName;
				currentRecName = null;
				p = prop.prop;
				prop.prop = this.Records[ti].original;
				if (prop.prop != null) {
					tkn = new StringTokenizer(name, ".");
					recFound = true;
					prop.prop = findCompProp(strName, prop.prop.subProperties, tkn, idx, (ntok > 1), name, prop);
					if (prop.prop != null){
						tkn2 = tkn;
						if (prop.prop.getRecordNumber() == idx){
							f2 = true;
						}
						else if (prop.prop instanceof BasicPropBox) {
							BasicPropBox box = (BasicPropBox)prop.prop;
							f2 = box.forSubFormOrRecord && !(box.parentProp instanceof BasicPropTextFrame);
						}

						f = (currentRecName != null)? currentRecName.equals(strName): strName.equals(recname)|| prop.prop instanceof BasicLayerProperties ||
												(!recordconcious &&
													(!(prop.prop instanceof BasicPropBox) ||
													!((BasicPropBox)prop.prop).isSubProperty));
					}
					else{
						prop.prop = p;
						tkn = tkn2;
					}
				}
			}
		}
		if (prop.prop == null || !f2 || (prop.prop instanceof BasicPropBox && (((BasicPropBox)prop.prop).forSubFormOrRecord && !(prop.prop.parentProp instanceof BasicPropTextFrame)))){
			p = prop.prop;
			tkn = new StringTokenizer(name, ".");

			// Instance lookup in the form-wide properties uses idx. Otherwise the declared
			// originalProps are searched with -1.
			if (idx >= 0 && (!(prop.prop instanceof BasicPropBox) || !((BasicPropBox)prop.prop).forSubFormOrRecord || prop.prop.parentProp instanceof BasicPropTextFrame)){
				prop.prop = findCompProp(null, (XmlProperties)props, tkn, idx, (ntok > 1), name, prop);
				if (prop.prop != null && prop.prop.getRecordNumber() == idx){
					recFound = true;
				}
				else{
					recFound = false;
				}
			}
			else{
				recFound = false;
				prop.prop = findCompProp(null, originalProps, tkn, -1, (ntok > 1), name, prop);
			}
			if (prop.prop == null){
				prop.prop = p;
			}
		}
		/*
		* テキストフレームの場合は、項目名＋その他の組み合わせに対応する
		*/
		if (ntok > 1){
			if (tkn != null) {
				// A text frame gets all remaining tokens joined with ".", so "Frame.a.b" gives
				// field "a.b". Other components keep only the last remaining token.
				if (prop.prop instanceof BasicPropTextFrame){
					if (tkn.hasMoreTokens()){
						if (prop.field == null){
							prop.field = tkn.nextToken();
						} else {
							prop.field += "." + tkn.nextToken();
						}
						while(tkn.hasMoreTokens()){
							prop.field += "." + tkn.nextToken();
						}
					}
				} else {
					while(tkn.hasMoreTokens()){
						prop.field = tkn.nextToken();
					}
				}
			} else {
				prop.field = null;
			}
		}

		return prop;
	}


	public int checkSingleAttr(String val, String compName, FieldObject ctx) {
		int rv = 0;

		// val must contain "=". The text before the first "=" is the attribute path and the rest
		// is the value, so "a.b=c=d" gives value "c=d".
		int pos = val.indexOf("=");
		String attrName = val.substring(0, pos).trim();
		String attrValue = val.substring(pos + 1).trim();
		AttrToken prop = findCompProp(attrName, compName, -1, ((XmlAttributeManager)ctx).isRecordConcious());
		if (prop != null && prop.prop != null){
			rv = XmlAttributeChecker.checkAttr(prop.prop, prop.field, attrValue, !prop.prop.frmCompatible, (XmlAttributeManager)ctx, this);
			int rc = -1;
			if(prop.prop.repeat != null) {
				rc = prop.prop.repeat.length;
			} else if (prop.prop instanceof BasicPropText) {
                BasicPropText tp = (BasicPropText)prop.prop;
                if (tp.isSubProperty && tp.parentProp != null && tp.parentProp.repeat != null){
                    rc = tp.parentProp.repeat.length;
                }
            }
			((XmlAttributeManager)ctx).setItemRepeatCount(rc);
			if (rv == 0){
				//レコード配下のコンポーネントかどうかを調べる
				rv = 1;
				AbstractBasicProperties p = prop.prop;
				// rv 0 from the checker becomes 0 only if some ancestor is a record, and 1
				// otherwise. Any other checker result is returned unchanged.
				while (rv == 1 && p != null){
					if ((Object)p instanceof BasicPropRecord){
						rv = 0;
					}
					p = p.parentProp;
				}
			}
		}
		else{
			// -11 means no component matches the attribute path.
			rv = -11;
		}
		if (debug) attrManager.debugPrint("checkSingleAttr({0},{1}) rv=[{2}]", new Object[]{val, compName, new Integer(rv)});
		return rv;
	}

	public void getOuterMostField(String[] fnames){
		int i;
		BasicPropField repf0 = null;
		BasicPropField repf1 = null;
		fnames[1] = null;
		fnames[0] = null;
		int repcount = -1;
		for (i=0; i<nFieldCnt; i++){
			AbstractBasicProperties fp = Fields[i].original;
			// Only top-level fields count, meaning no parent or a form copy parent. fnames needs
			// at least two slots.
			if (fp instanceof BasicPropField && (fp.parentProp == null || fp.parentProp instanceof BasicPropFormCopy)){
				if (fp.repeat == null){
					if (repf0 == null){
						repf0 = (BasicPropField)fp;
					}
				}
				else{
					if (repf1 == null){
						repf1 = (BasicPropField)fp;
					}
					else{
						// With >=, ties go to the later field in Fields.
						if(fp.repeat.length >= repf1.repeat.length){
							repf1 = (BasicPropField)fp;
						}
					}
				}
			}
		}
		if (repf0 != null){
			fnames[0] = repf0.name;
		}
		if (repf1 != null){
			fnames[1] = repf1.name;
		}
		return;
	}

	public int setSingleAttrAt(String val, int fieldindex, String compName, int idx, int formCopyIndex, FieldObject ctx) {
		XmlAttributeManager attrManager = (XmlAttributeManager) ctx;
		boolean recordConscious = attrManager.isRecordConcious();
		if (debug) attrManager.debugPrint("setSingleAttrAt({0},{1},{2},{3},{4})", new Object[]{val, new Integer(fieldindex), compName, new Integer(idx), new Integer(formCopyIndex)});
		int rv = -24;
        try {
            // 帳票コピー数を超えるインデックスは循環させる
            if(FormCopies != null
               && FormCopies.length > 0
               && FormCopies[0] != null
               && FormCopies[0].nCount > 0
               && formCopyIndex >= FormCopies[0].nCount) {
            	// Indexes past the form copy count wrap around: with nCount 3, index 7 becomes 1.
            	// Negative indexes are left unchanged.
            	formCopyIndex %= FormCopies[0].nCount;
            }
            int pos = val.indexOf("=");
			String attrName = val.substring(0, pos).trim();
			String attrValue = val.substring(pos + 1).trim();
			/* 該当する帳票フォーム定義コンポーネントを検索する */
			AttrToken prop = findCompProp(attrName, compName, -1, recordConscious);
			if (debug) attrManager.debugPrint("  found declared prop={0}[{1}] parent={2}",
					new Object[]{(prop!=null && prop.prop != null)? prop.prop.getClass(): null, new Integer(prop!=null && prop.prop != null? prop.prop.getId():-1), prop!=null && prop.prop != null? prop.prop.parentProp:null});
			if (prop != null && prop.prop != null) {
				// The first lookup used -1 and found the declared component. Inside a record, it
				// is looked up again by idx to get the instance.
				if (recFound && idx >= 0 && !(prop.prop instanceof BasicPropSubForm)) {
					if (!prop.prop.frmComvertible){
						prop = findCompProp(attrName, compName, idx, recordConscious);
						if (debug) attrManager.debugPrint("  found instance prop={0}[{1}] parent={2}",
								new Object[]{(prop!=null && prop.prop != null)? prop.prop.getClass(): null, new Integer(prop!=null && prop.prop != null? prop.prop.getId():-1), prop!=null && prop.prop != null? prop.prop.parentProp:null});
						if (prop == null || prop.prop == null) {
							rv = -24;
						}
					}
				}else {
					idx = -1;
				}
			}else{
				rv = -11;
			}

			// recFound is a shared field that any lookup overwrites, so the value from this lookup
			// is saved for the index passed below.
			boolean recFound0 = recFound;
			if (prop != null && prop.prop != null) {
				// A field index past the repeat count fails with -24. In paging mode, an index
				// past the converted array gives -31 and reports the available count.
				if (fieldindex != 0 && (prop.prop.repeat == null || fieldindex >= prop.prop.repeat.length) &&
						!(prop.prop instanceof BasicPropText && ((BasicPropText)prop.prop).isSubProperty)) {
					if (prop.prop.convertedArray != null && fieldindex >= prop.prop.convertedArray.length && FormInfo.nPagingMode > 0){
						rv = -31;
						attrManager.setRepeatCount(prop.prop.convertedArray.length);
					}else{
						rv = -24;
					}
				}
				else {
					Boolean v = Boolean.TRUE;
					if (prop.prop instanceof BasicPropField) {
						// annotationLevel is set on the properties but applied to the item with
						// FALSE.
						if ("annotationLevel".equals(prop.field)) {
							v = Boolean.FALSE;
						}
						// The fresh instance takes over the declared component's repeat and
						// conversion data so repeat handling still works.
						AbstractBasicProperties np = getPropForSetAttr(prop.prop, idx, fieldindex, formCopyIndex);
						if (np != null) {
							np.repeat = prop.prop.repeat;
							np.repeatprop = prop.prop.repeatprop;
							np.convertedArray = prop.prop.convertedArray;
							np.converted = prop.prop.converted;
							prop.prop = np;
						}
					}

					ItemData item = null;
					if (prop.prop != virtualLayerComp){

						item = getTargetItemForAttr(prop, fieldindex, idx, formCopyIndex);

						if (debug) attrManager.debugPrint("  found item={0}[{1}]",
								new Object[]{(item != null)? item.getClass(): null, new Integer(item != null? item.id:-1)});

						if (item != null){
							if (debug) attrManager.debugPrint("      recno={0}", new Object[]{new Integer(item.getMeisaiNumber())});
							// The item's original is cloned so the attribute change hits only this
							// instance. The clone is shifted by the item's offset and tagged with
							// idx.
							if (fAttrScope != 0 && (idx >= 0 || nFormCopyCnt != 0)){
								AbstractBasicProperties cln = item.original.getClone();
								cln.moveAttrChanges(item.original);
								cln.translate(item.getOffsetX((ItemData)item.original.converted), item.getOffsetY((ItemData)item.original.converted));
								item.original = cln;
								prop.prop = cln;
								cln.setRecordNumber(idx, idx);
								cln.converted = item;
								cln.forPaint = false;
								copyRepeatProp(cln, item, fieldindex);
							}else{
								prop.prop = item.original;
							}
						}
					}

					// A convertible component without a target item cannot take the attribute.
					if (item == null && prop.prop != virtualLayerComp && prop.prop.frmComvertible &&
							!(prop.prop instanceof BasicPropText && ((BasicPropText)prop.prop).isSubProperty)) {
						rv = -24;
					}else{
						rv = setPropertyAttribute(val, fieldindex, compName, recFound0?idx:-1, formCopyIndex, prop, attrValue, attrManager);
						if (debug) attrManager.debugPrint("    set attr rv={0}", new Object[]{new Integer(rv)});
						if (rv == 0){
							if (!prop.prop.frmCompatible){
								this.frmCompatible = false;
							}
							if (prop.prop.frmComvertible){
								boolean recSet = false;
								if (prop.prop instanceof BasicPropBox){
									recSet = ((BasicPropBox)prop.prop).forSubFormOrRecord;
								}
								rv = applyItemAttribute(item, fieldindex, (recFound0 || recSet)? idx: -1, prop, v);
								if (debug) attrManager.debugPrint("    apply attr rv={0} item={1} id={2}", new Object[]{new Integer(rv), item, new Integer(item != null? item.id:-1)});
							}
						}
					}
				}
			}
		}catch (java.lang.IllegalAccessException e) {
		}catch (java.lang.reflect.InvocationTargetException e) {
		}catch (java.lang.InstantiationException e) {
		}
        return rv;
	}

	private void copyRepeatProp(AbstractBasicProperties cln, ItemData item, int fieldIndex){
		if (item.original.repeat != null){
			int def_count = item.original.repeat.length;
			cln.convertedArray = new ItemData[def_count];
			for (int i = def_count - 1; i >=0; i--){
				cln.convertedArray[i] = (ItemData)item.clone();
				// Only the entry at fieldIndex gets a fresh clone, so the change does not spread
				// to the other repeats. One item clone is made per repeat entry.
				if (fieldIndex == i){
					cln.repeat[i] = cln.repeat[i].getClone();
				}
				((ItemData)cln.convertedArray[i]).original = cln.repeat[i];
			}
		}
	}


	private AbstractBasicProperties getPropForSetAttr(AbstractBasicProperties prop, int idx, int fieldindex, int formCopyIndex)
		throws java.lang.reflect.InvocationTargetException, java.lang.IllegalAccessException, java.lang.InstantiationException{
		AbstractBasicProperties p = null;
		try {
			ItemData d = (ItemData)getInstanceForAttr(prop, idx, fieldindex, formCopyIndex);
			if (d != null) {
				Class fc = prop.getClass();
				String className = fc.getName();
				Class[] args = {};
				Object[] args2 = {};
				p = (AbstractBasicProperties)fc.getConstructor(args).newInstance(args2);
				p.formInfo = this;
				p.org = prop.org;
				// クラス名から set〜AsOldStyle メソッドを求めて呼び出す
				String methodName = "set" + className.substring(22+7) + "AsOldStyle";
				Class[] argc = {fc, d.getClass()};
				Method method = this.getClass().getDeclaredMethod(methodName, argc);
				Object[] argv = {p, d};
				method.invoke(this, argv);
				d.original = p;
			}
		}catch (NoSuchMethodException e) {
			p = null;
		}
		return p;
	}
	
	/** Propertyに設定されたXMLファイル中の原紙属性要素を設定する。
	 * @param filename
	 * @param index
	 * @param eleName
	 * @param compIndex
	 * @param formCopyNo
	 * @param token
	 * @param setValue
	 * @param attrManager
	 * @return エラーの場合は、エラーコードが返る。
	 * @throws IllegalAccessException
	 */
	private int setPropertyAttribute(String filename, int index, String eleName, 
			int compIndex, int formCopyNo, AttrToken token, String setValue,
			XmlAttributeManager attrManager) throws IllegalAccessException {
		
		int exceptionCode = 0;
		
		AbstractBasicProperties prop = null;
		
		// A value in parentheses is cut to its content up to the first ')'. "(abc)x" becomes
		// "abc", and "(abc" with no ')' also becomes "abc".
		if (setValue.length() > 0 && setValue.charAt(0) == '(') {
	    	/* (item)の中身を抜き出す */
	    	int last = setValue.indexOf(")");
	    	if (last > 0)
	    		setValue = setValue.substring(1, last);
	    	else
	    		setValue = setValue.substring(1);
		}
	    
		boolean ok = false;
		// Identity check against the shared static marker. token.field then holds the layer
		// number, and a non-numeric field makes parseInt throw NumberFormatException out of this
		// method.
		if (token.prop == virtualLayerComp) {
			/* 仮想layer-styleを処理する */
			int layer = Integer.parseInt(token.field);
			rw.prohibitLayer(layer, setValue);
		} else if (token.prop != null) {
			prop = token.prop;
			if (prop instanceof BasicPropText && ((BasicPropText) prop).isSubProperty)
				prop = prop.parentProp;
			if (formCopyGraphicProps != null) {
				/* 重ね写しフォームに対しても設定を行う */
				int count = formCopyGraphicProps.size();
				for (int i = 0; i < count; i++) {
					AbstractBasicProperties fcProp = 
						(AbstractBasicProperties)formCopyGraphicProps.get(i);
					// The loop does not stop at the first match. Once prop becomes a copy, later
					// entries match only if their base is that copy, so the last link of such a
					// chain wins.
					if (fcProp.formCopyBase == prop && 
							fcProp.formCopyNo == formCopyNo) {
						prop = fcProp;
						ok = true;
					}
				}
				/* バージョンをチェックする */
				if (ok == false && prop.frmComvertible == false &&
						prop.getRecordNumber() < 0) {
					exceptionCode = -24;
				}
			}
			if (index >= 0 && prop.repeat != null) {
				/* 複製されたコンポーネントを指定した場合 */
				if (prop.repeat.length > index) {
					prop = prop.repeat[index];
				} else if (FormInfo.nPagingMode > 0 && prop.repeat.length > 0) {
					/* ページングモードの場合には、ページを折り返して使う */
					prop = prop.repeat[(index - 1) % prop.repeat.length];
				} else {
					exceptionCode = -24;
				}
			}
			// token.prop is rewritten here even when exceptionCode is already -24, so a failed
			// call still leaves the token on the resolved property.
			if (token.prop instanceof BasicPropText && ((BasicPropText)token.prop).isSubProperty) {
				// The sub-property token becomes the only entry in prop.subProperties. The first
				// existing entry is kept, or a new BasicPropText is made if there is none, and all
				// others are dropped.
				if (prop.subProperties.size() > 0) {
					token.prop = (AbstractBasicProperties)prop.subProperties.get(0);
				} else
					token.prop = new BasicPropText();
				prop.subProperties.clear();
				prop.subProperties.add(token.prop);
			} else
				token.prop = prop;
			if (exceptionCode == 0) {
				// A '$' value names a global variable. If the variable has no value, nothing is
				// applied and 0 is returned.
				if (setValue.length() > 0 && setValue.charAt(0) == '$') {
					String v = attrManager.getGlobalVariableValue(setValue);
					if (v != null) {
						if (attrManager.toSkipCheck() == false)
							exceptionCode = XmlAttributeChecker.checkAttr(
									token.prop, token.field, v,
									!(token.prop).frmCompatible, attrManager, this);
						// Checker code -13 reaches the caller as -23; other nonzero codes pass
						// through unchanged.
						if (exceptionCode == 0)
							token.applyValue(v, filename, index, eleName, compIndex, formCopyNo);
						else if (exceptionCode == -13)
							exceptionCode = -23;
					}
				} else {
					/* コンポーネントプロパティの設定をする。 */
					AttrToken compToken = findCompProp(
							setValue, eleName, compIndex, attrManager.isRecordConcious());
					if (compToken != null && compToken.prop != null) {
						Object dim = null;
						try {
							// getDeclaredField is used only as an existence test, and it sees only
							// fields declared on the runtime class itself, not inherited ones.
							// NoSuchFieldException, or any NullPointerException raised in this
							// block, makes setValue apply as a literal.
							compToken.prop.getClass().getDeclaredField(compToken.field);
							// From index 1 up, the per-index converted instance is read. In paging
							// mode an index past the end wraps as index % length, without the
							// minus one used for repeat: 5 with length 2 gives entry 1.
							if (index >= 1 && compToken.prop.convertedArray != null) {
								/* 複写単位の場合 */
								if (compToken.prop.convertedArray.length > index)
									dim = compToken.prop.convertedArray[index];
								else if (FormInfo.nPagingMode > 0 && token.prop.repeat.length > 0)
									dim = compToken.prop.convertedArray[
									                                    index % compToken.prop.convertedArray.length];
								else
									exceptionCode = -24;
							} else
								dim = compToken.prop.converted;
							// Only a FieldData source is resolved to its current value. Other
							// kinds, or a null instance, apply nothing and leave the code at 0.
							if (dim instanceof FieldData) {
								FieldData fd = (FieldData)getInstanceForAttr(
										compToken.prop, compIndex, index, formCopyNo);
								if (fd != null) {
									String v = attrManager.getFieldValue(fd.Base.strFieldName, index);
									// A field with no value gives -24, and nothing is applied.
									if (v != null) {
										if (attrManager.toSkipCheck() == false)
											exceptionCode = XmlAttributeChecker.checkAttr(
													token.prop, token.field, v, !(token.prop).frmCompatible, attrManager, this);
										else
											exceptionCode = 0;
										if (exceptionCode == 0)
											token.applyValue(v, filename, index, eleName, compIndex, formCopyNo);
										else if (exceptionCode == -13)
											exceptionCode = -23;
									} else
										exceptionCode = -24;
								}
							}
						} catch (NoSuchFieldException e) {
							token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
						} catch (NullPointerException e) {
							token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
						}
					} else
						token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
				}
			}
		} else {
			// -11 means the token holds no component property.
			exceptionCode = -11;
		}
		
		return exceptionCode;
	}

	/** 祖先フレーム以外のフレームと
	 * フレーム外コンポーネントのインスタンスに対して原紙属性の変更を適用する。
	 * @param comp
	 * @param index
	 * @param compIndex
	 * @param token
	 * @param inLoopFlag
	 * @return エラーの場合は、エラーコードが返る。
	 */
	private int applyItemAttribute(ItemData comp, int index, int compIndex,
			AttrToken token, Boolean inLoopFlag) {
		// The result stays -24 when nothing is applied, including when a reflection exception is
		// swallowed below. A frame box skips the per-instance setter and goes through
		// applyFrameBoxAttribute.
		int exceptionCode = -24;
		AbstractBasicProperties prop = token.prop;

		try {
			if ((comp instanceof BoxData) == false || isFrame((BoxData)comp, comp.parent) == false) {
				exceptionCode = applyItemAttributeEx(prop, comp, index, inLoopFlag);
			}
			if (comp instanceof FieldData) {
				if (prop instanceof BasicPropField) {
				}
			} else if (comp instanceof BoxData && 
					isFrame((BoxData)comp, comp.parent)) {
				exceptionCode = applyFrameBoxAttribute(
						comp.parent, (BasicPropBox)prop, compIndex, index, inLoopFlag);
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		
		return exceptionCode;
	}
	
	/** 変化させるべき帳票コンポーネントを返す。
	 * @param token
	 * @param index
	 * @param recNum
	 * @param formCopyNo
	 * @return 対象のコンポーネント。なければnull。
	 */
	private ItemData getTargetItemForAttr(AttrToken token, int index, int recNum, int formCopyNo) {
		ItemData target = null;
		
		AbstractBasicProperties prop = token.prop;
		if (prop.converted != null) {
			Object conv = null;
			if (debug)
				attrManager.debugPrint("getTarget() index={0} array={1}",
						new Object[] {
						new Integer(index), token.prop.convertedArray});
			// Past the end of convertedArray the index wraps only in paging mode (length 2, index
			// 5 gives entry 1). Otherwise no target is found.
			if (index >= 0 && token.prop.convertedArray != null) {
				if (token.prop.convertedArray.length > index)
					conv = token.prop.convertedArray[index];
				else if (FormInfo.nPagingMode > 0 && token.prop.convertedArray.length > 0)
					conv = token.prop.convertedArray[index % token.prop.convertedArray.length];
			} else
				conv = token.prop.converted;
			if (conv != null) {
				BasicPropBox bbox = (prop instanceof BasicPropBox ? (BasicPropBox)prop : null); 
				// A target is returned only if graphics are enabled or the property is
				// frm-compatible. Boxes flagged forSubFormOrRecord use the converted instance
				// directly.
				if (graphicOK || prop.isFrmCompatible()) {
					if (bbox != null && bbox.forSubFormOrRecord)
						target = (ItemData)conv;
					else
						target = (ItemData)getInstanceForAttr(prop, recNum, index, formCopyNo);
				}
			}
		}
		return target;
	}

	/**　複製リスト中の個々のインスタンスに対して原紙属性を変更する。
	 * @param prop
	 * @param comp
	 * @param index
	 * @param inLoopFlag
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private int applyItemAttributeEx(AbstractBasicProperties prop, ItemData comp,
			int index, Boolean inLoopFlag) 
	throws NoSuchMethodException, 
	InvocationTargetException, IllegalAccessException {
		int exceptionCode = -24;
		
		Class clazz = prop.converted.getClass();
		/* インスタンス変数をセットするメソッドを取得。 */
		String methodName = "set" + 
			clazz.getName().substring(23) + "AsNewStyle";
		Class[] argClass = new Class[3];
		argClass[0] = clazz;
		argClass[1] = prop.getClass();
		argClass[2] = Boolean.TYPE;  /* boolean */
		Method method = this.getClass().getDeclaredMethod(methodName, argClass);
		
		if (comp != null) {
			/* インスタンス変数をセットするメソッドを動的に呼び出す。 */
			Object[] args = new Object[3];
			args[0] = comp;
			args[1] = prop;
			args[2] = inLoopFlag;
			method.invoke(this, args);
			// Changes recorded on prop move to the instance's own original property when the two
			// differ, unless checks are skipped.
			if (prop != comp.original && attrManager.toSkipCheck() == false)
				comp.original.moveAttrChanges(prop);
			exceptionCode = 0;
		}

		return exceptionCode;
	}
	
	/** 重複枠かどうかを調べる
	 * @param box
	 * @param root
	 * @return true: 重複枠
	 */
	private boolean isFrame(BoxData box, ItemData root) {
		boolean ret = false;
		
		if (root instanceof SubForm) {
			// Casts original to BasicPropBox. Only a box under a SubForm or RecordData whose
			// original is flagged forSubFormOrRecord counts as a frame.
			ret = (box.original != null ? 
				((BasicPropBox)(box.original)).forSubFormOrRecord : false);
		} else if (root instanceof RecordData) {
			ret = (box.original != null ? 
					((BasicPropBox)(box.original)).forSubFormOrRecord : false);
		}
		
		return ret;
	}
	
	/**　参照用の枠要素に対し直接位置を設定する。
	 * @param comp　参照用の枠要素を持つコンポーネント
	 * @param prop　原紙属性
	 * @param compIndex　設定すべきインスタンスの明細番号
	 * @param pageIndex
	 * @param inLoopFlag
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	private int applyFrameBoxAttribute(
			ItemData comp, 
			BasicPropBox prop, int compIndex, int pageIndex,
			Boolean inLoopFlag) 
	throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		int exceptionCode = -24;
		
		/* インスタンス変数をセットするメソッドを取得。 */
		String methodName = "setReportBoxDefAsNewStyle";
		Class[] argClass = new Class[2];
		argClass[0] = Class.forName("jp.co.cybelio.vfreport.ReportBoxDef");
		argClass[1] = prop.getClass();
		Method method = this.getClass().getDeclaredMethod(methodName, argClass);
		
		Object[] args = new Object[2];
		ReportBoxDef exTbl = null;
		// Only a SubForm carries a shared frame box. Under a RecordData, exTbl stays null, and
		// only the matching box instances below are updated.
		if (comp instanceof SubForm)
			exTbl = ((SubForm)comp).Box;
		if (exTbl != null) {
			/* インスタンス変数をセットするメソッドを動的に呼び出す。 */
			args[0] = exTbl;
			args[1] = prop;
			method.invoke(this, args);
			exceptionCode = 0;
		}
		/* 複製枠インスタンスに対して原紙属性を設定する。 */
		for (int i = 0; i < nBoxCnt; i++) {
			// An instance matches when it comes from the same org and its getMeisaiNumber() equals
			// compIndex.
			boolean ok = Boxes[i].original != null && 
			Boxes[i].original.org == prop.org &&
			Boxes[i].getMeisaiNumber() == compIndex;
			if (ok && applyItemAttributeEx(prop, Boxes[i], pageIndex, inLoopFlag) == 
				0)
				exceptionCode = 0;
		}

		// For a framed box, one line per side index 0 to 3 is created once on the shared frame box
		// and appended to Lines. Every call then refreshes it from prop.
		if (prop.frameKind != 0) {
			for (int i = 0; i < 4; i++) {
				/* 重複枠の線引き設定 */
				ReportBoxDef exBox = exTbl;
				if ((exBox) != null) {
					if (exBox.instanceLines[i] == null) {
						LineDataAlloc4Append(1);
						Lines[nLineCnt] = exBox.instanceLines[i] = 
							new LineData(this, true);
						nLineCnt++;
					} 
					getNewLineFromNewBox(
							exBox.instanceLines[i], prop, i);
					exceptionCode = 0;
				}
			}
		}
		return exceptionCode;
	}

	/** テキストフィールドの書式情報を更新するための準備を行う。
	 * @param prop
	 * @param comp
	 * @param pageIndex
	 * @return エラーの場合は、エラーコードが返る。
	 */
	private int applyTextFieldAttribute(
			AbstractBasicProperties prop, FieldData comp, int pageIndex) {
		final int ret = 0;
		FieldData fld = comp;
		// A nested field hands its text-field formatting to the parent field, while the position
		// update below still goes to comp.
		if (fld.parent instanceof FieldData) {
			fld = (FieldData)fld.parent;
		}
		if (ret == 0) {
			/* x,y,endPosの更新 */
			BasicPropField bprop = (BasicPropField)prop;
			int vvmode = checkParentDirection(comp.parent);
			// Coordinates that the parent's direction holds fixed keep their values. The end
			// position is recomputed from the resulting position.
			if (fixedX(vvmode) == false)
				comp.pos.nX = (int)bprop.x;
			if (fixedY(vvmode) == false)
				comp.pos.nY = (int)bprop.y;
			comp.nEndPos = 
				(int)getFieldEndPos(comp.pos.nX, comp.pos.nY, 
				bprop.direction, bprop.charCount, 0, bprop.pitch, 
				bprop.point,
				bprop.direction == 0 ? bprop.horzRatio : bprop.vertRatio, 
				bprop.charType);
		}
		if (fld.fTextField != null) {
			fld.fTextField.applyNewAttribute(comp, pageIndex);
		} else {
			return -24;
		}
		
		return 0;
	}
	
	/**　コンポーネントプロパティに対応するインスタンスを返す。
	 * @param prop
	 * @param recNum　レコード番号
	 * @param index　明細固定文字の明細番号
	 * @param formCopyNo　重ね写しの番号
	 * @return 対応するインスタンス。なければnull。
	 */
	private Object getInstanceForAttr(AbstractBasicProperties prop, int recNum, int index, int formCopyNo) {
		Object result = null;
		
		if (prop != null) {
			// With form copies and a record number, the search restarts at copy 0 and tries each
			// copy until an instance is found or FormCopies[0].nCount is reached. Otherwise the
			// given copy is tried once.
			if (nFormCopyCnt > 0 && recNum >= 0)
				formCopyNo = 0;
			do {
				if (prop.isSubProperty)
					result = getSubPropertyInstanceForAttr(prop, recNum, index, formCopyNo);
				else
					result = getNormalInstanceForAttr(prop, recNum, index, formCopyNo);
				formCopyNo++;
			} while (result == null && nFormCopyCnt > 0 && recNum >= 0 &&
					formCopyNo < FormCopies[0].nCount);
		}
		return result;
	}


	/**　サブプロパティに対応する掃き出しリスト中のインスタンスが存在すればそれを返す。
	 * なければ、変換済みのインスタンスを返す。
	 * @param prop
	 * @param targetRecNum
	 * @param index
	 * @param formCopyNo
	 * @return 対応するインスタンス
	 */
	private Object getSubPropertyInstanceForAttr(AbstractBasicProperties prop, int targetRecNum, int index, int formCopyNo) {
		Object result = prop.converted;
		// && binds tighter than ||. The search runs for a record other than the property's own, or
		// whenever a form copy number is given.
		if (targetRecNum >= 0 && targetRecNum != prop.getRecordNumber() ||
				formCopyNo >= 0) {
			boolean matched = true;
			
			// Only boxes are looked up, newest first. If none matches, the converted instance is
			// kept rather than null.
			if ( result instanceof BoxData) {
				matched = false;
				BoxData tbl = (BoxData)result;
				BoxData[] box = null;
				if (FrmCpyBoxes == null)
					box = Boxes;
				else
					box = FrmCpyBoxes[formCopyNo];
				for (int i = nBoxCnt - 1; matched == false && i >= 0; i--) {
					if (box == null || box.length <= i)
						continue;
					if ((box[i].onTheMeisai(targetRecNum) ||
							tbl.parent instanceof SubForm || tbl.parent instanceof RecordData) &&
						box[i].Extend != null &&
						(box[i].onTheMeisai(targetRecNum)) &&
						box[i].original.isSubProperty &&
						((ItemData)result).original.isSubProperty) {
						if (box[i].parent == tbl.parent) {
							result = box[i];
							matched = true;
						} else if (box[i].parent instanceof RecordData &&
								tbl.parent instanceof RecordData &&
								box[i].Extend.forSubFormOrRecord == tbl.Extend.forSubFormOrRecord) {
							/* 同じレコード要素の中に複数の変換済み要素があり得るので */
							RecordData rec1 = (RecordData)box[i].parent;
							RecordData rec2 = (RecordData)tbl.parent;
							if (rec1.strName.equals(rec2.strName)) {
								result = box[i];
								matched = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	/**　原紙内位置に対応する掃き出しリスト中のインスタンスが存在すればそれを返す。
	 * なければ、変換済みのインスタンスを返す。
	 * @param prop
	 * @param targetRecNum　明細番号
	 * @param index
	 * @param formCopyNo　重ね写しの番号
	 * @return 対応するインスタンス。なければnull。
	 */
	private Object getNormalInstanceForAttr(AbstractBasicProperties prop, int targetRecNum, int index, int formCopyNo) {
		Object result = prop.converted;
		if (debug)
			attrManager.debugPrint("getInstance() prop={0} prop.rec={1} convert.rec={2}",
				new Object[] {new Integer(prop.getId()), new Integer(prop.getRecordNumber()),
				new Integer(result != null ? ((ItemData)result).getMeisaiNumber() : -1)});
		// Each kind is searched from the newest entry back, so the last match wins. Fields match
		// on field name, lines, boxes, texts and bitmaps on Extend.name, and the code kinds and
		// TextFrameData on name plus formCopyNo, since they share one array across copies.
		// Unlisted kinds keep the converted instance.
		if (targetRecNum >= 0 || formCopyNo >= 0) {
			boolean matched = true;
			
			if ( result instanceof FieldData) {
				matched = false;
				FieldData tbl = (FieldData)result;
				FieldData[] fld = null;
				int fldCnt = 0;
				if (FrmCpyFields == null) {
					fld = Fields;
					fldCnt = nFieldCnt;
				} else {
					fld = FrmCpyFields[formCopyNo];
					fldCnt = nFormCountsField[formCopyNo];
				}
				for (int i = fldCnt - 1; matched == false && i >= 0; i--) {
					if (fld == null || fld.length <= i)
						continue;
					if (fld[i].Base != null && 
							fld[i].onTheMeisai(targetRecNum) &&
							fld[i].Base.strFieldName.equals(tbl.Base.strFieldName)) {
						result = fld[i];
						matched = true;
					}
				}
			} else if ( result instanceof LineData) {
				matched = false;
				LineData tbl = (LineData)result;
				LineData[] lin = null;
				int linCnt = 0;
				if (FrmCpyLines == null) {
					lin = Lines;
					linCnt = nLineCnt;
				} else {
					lin = FrmCpyLines[formCopyNo];
					linCnt = nFormCountsLine[formCopyNo];
				}
				for (int i = linCnt - 1; matched == false && i >= 0; i--) {
					if (lin == null || lin.length <= i)
						continue;
					if (lin[i].Base != null && 
							lin[i].onTheMeisai(targetRecNum) &&
							lin[i].Extend != null &&
							lin[i].Extend.name.equals(tbl.Extend.name)) {
						result = lin[i];
						matched = true;
					}
				}
			} else if ( result instanceof BoxData) {
				matched = false;
				BoxData tbl = (BoxData)result;
				BoxData[] box = null;
				int boxCnt = 0;
				if (FrmCpyBoxes == null) {
					box = Boxes;
					boxCnt = nBoxCnt;
				} else {
					box = FrmCpyBoxes[formCopyNo];
					boxCnt = nFormCountsBox[formCopyNo];
				}
				for (int i = boxCnt - 1; matched == false && i >= 0; i--) {
					if (box == null || box.length <= i)
						continue;
					if (box[i].Base != null &&
						(box[i].onTheMeisai(targetRecNum) ||
							tbl.parent instanceof SubForm || tbl.parent instanceof RecordData) &&
						box[i].Extend != null &&
						box[i].Extend.name.equals(tbl.Extend.name) &&
						(box[i].onTheMeisai(targetRecNum)) &&
						box[i].original.isSubProperty == ((ItemData)result).original.isSubProperty) {
						if (box[i].parent == tbl.parent) {
							result = box[i];
							matched = true;
						} else if (box[i].parent instanceof RecordData &&
								tbl.parent instanceof RecordData &&
								box[i].Extend.forSubFormOrRecord == tbl.Extend.forSubFormOrRecord) {
							/* 同じレコード要素の中に複数の変換済み要素があり得るので */
							RecordData rec1 = (RecordData)box[i].parent;
							RecordData rec2 = (RecordData)tbl.parent;
							if (rec1.strName.equals(rec2.strName)) {
								result = box[i];
								matched = true;
							}
						}
					}
				}
			} else if ( result instanceof TextData) {
				matched = false;
				TextData tbl = (TextData)result;
				TextData[] txt = null;
				int txtCnt = 0;
				if (FrmCpyTexts == null) {
					txt = Texts;
					txtCnt = nTextCnt;
				} else {
					txt = FrmCpyTexts[formCopyNo];
					txtCnt = nFormCountsText[formCopyNo];
				}
				for (int i = txtCnt - 1; matched == false && i >= 0; i--) {
					if (txt == null || txt.length <= i)
						continue;
					if (txt[i].Base != null &&
						txt[i].onTheMeisai(targetRecNum) &&
						txt[i].Extend.name.equals(tbl.Extend.name)) {
						result = txt[i];
						matched = true;
					}
				}
			} else if ( result instanceof BmpData ) {
				matched = false;
				BmpData tbl = (BmpData)result;
				BmpData[] bmp = null;
				int bmpCnt = 0;
				if (FrmCpyBitmaps == null) {
					bmp = Bitmaps;
					bmpCnt = nBitmapCnt;
				} else {
					bmp = FrmCpyBitmaps[formCopyNo];
					bmpCnt = nFormCountsBitmap[formCopyNo];
				}
				for (int i = bmpCnt - 1; matched == false && i >= 0; i--) {
					if (bmp == null || bmp.length <= i)
						continue;
					if (bmp[i].Base != null &&
						bmp[i].onTheMeisai(targetRecNum) &&
						bmp[i].Extend.name.equals(tbl.Extend.name)) {
						result = bmp[i];
						matched = true;
					}
				}
			} else if ( result instanceof QRCodeData ) {
				matched = false;
				QRCodeData qr = (QRCodeData)result;
				QRCodeData[] qrs = QRCodes;
				for (int i = nQRCodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof MaxiCodeData ) {
				matched = false;
				MaxiCodeData qr = (MaxiCodeData)result;
				MaxiCodeData[] qrs = MaxiCodes;
				for (int i = nMaxiCodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof PDF417Data ) {
				matched = false;
				PDF417Data qr = (PDF417Data)result;
				PDF417Data[] qrs = PDF417Codes;
				for (int i = nPDF417CodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof TextFrameData ) {
				matched = false;
				TextFrameData qr = (TextFrameData)result;
				TextFrameData[] qrs = TextFrames;
				for (int i = nTextFrameCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if (result instanceof SubForm) {
				matched = true;
			}
			// Only a listed kind with no match yields null.
			if (matched == false)
				result = null;
		}
		// && binds tighter than ||. An index above zero, or a field not inside the first form
		// copy, switches to convertedArray[index] when the array covers the index; a field at
		// index 0 takes entry 0.
		if (
				(index > 0 && (result instanceof ItemData)) 
			||
				((result instanceof FieldData) &&
						(nFormCopyCnt == 0 || rw.IsSubItem(FormCopies[0], (ItemData)result) == false))) {
			/* targetRecNumからもとめた掃き出しリストのアイテムではなく、
			 * 掃き出しリストの変換済みアイテムを使うように。 */
			ItemData item = (ItemData)result;
			if (item.original != null && item.original.convertedArray != null &&
					item.original.convertedArray.length > index) {
				result = item.original.convertedArray[index];
			}
		}
		return result;
	}

    public int getAttr( String strAttr, StringBuffer strValue )
    {
        StringTokenizer stoken;
        AbstractBasicProperties target = null;
        Object objAtr = null;
        XmlProperties props = originalProps;
        int nRC = 0;
        int nTokenCnt, nTarTokenCnt;
        String strTar;
        String strWkProp = null;

        /*属性無指定の場合エラーとする。*/
        stoken = new StringTokenizer( strAttr, "." );
        nTokenCnt = stoken.countTokens();
        if ( nTokenCnt <= 1 ) {
            return -11;
        }

        /*対象コンポーネントを取得する*/
        nTarTokenCnt = nTokenCnt - 1;
        // Each component is looked up in the previous component's subProperties, with the previous
        // token passed as its parent name. The first unresolved name stops the walk with -11.
        for ( int i = 0; i < nTarTokenCnt; i++ ) {
            strTar = stoken.nextToken();
            target = props.getCompProperty( strTar, -1, strWkProp );
            if ( target != null ) {
                props = target.subProperties;
            } else {
                nRC = -11;
                break;
            }
            strWkProp = strTar;
        }
        String strAtr = stoken.nextToken();

        /*指定された属性による値を取得する*/
        if ( target != null ) {
            Class targetClass = target.getClass();
            /*old-styleの場合、変換メソッドを呼び出す*/
            if ( target.converted != null ) {
                try {
                    String aowsf = targetClass.getName();
                    // The runtime class name minus its first 33 characters gives the conversion
                    // method name "set<rest>AsOldStyle". getDeclaredMethod only searches methods
                    // declared directly on the runtime class, so a subclass instance would not
                    // find them here.
                    aowsf = "set" + aowsf.substring( 33 ) + "AsOldStyle";
                    Method setAttr = getClass().getDeclaredMethod( aowsf,
                            new Class[] { targetClass,
                            target.converted.getClass() } );
                    setAttr.invoke( this, new Object[] { target,
                                    target.converted } );
                } catch ( NoSuchMethodException nsme ) {
                    //変換メソッドが無い場合は何もしない。
                } catch ( IllegalAccessException f3 ) {
                    nRC = -25;
                } catch ( InvocationTargetException f3 ) {
                    nRC = -25;
                }
            }
            try {
                objAtr = targetClass.getDeclaredField( strAtr );
            } catch ( NoSuchFieldException f2 ) {
                // Only the immediate superclass is searched. A field declared two or more levels
                // up yields -12.
                try { //継承関係調査（一階層だけみる）
                    objAtr = targetClass.getSuperclass().getDeclaredField( strAtr );
                } catch ( NoSuchFieldException f3 ) {
                    nRC = -12;
                }
            }
            try {
                if ( objAtr != null ) {
                    Field field = ( Field ) objAtr;
                    strValue.append( getCompAttributeValue( field, target ) );
                } else {
                    // Reached only when the field lookup failed, so this returns -12.
                    return nRC;
                }
            } catch ( IllegalAccessException f3 ) {
                nRC = -25;
            }
        }
        return nRC;
    }

    private String getCompAttributeValue( Field ch, AbstractBasicProperties target ) throws IllegalAccessException
    {
        Object obj = ch.get( target );

        // Arrays are joined with commas and no spaces. For example, {1,2,3} gives "1,2,3" and
        // {true,false} gives "true,false". Other values use toString().
        if ( obj instanceof int[] ) {
            int[] arr = ( int[] ) obj;
            int size = arr.length;
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < size; i++ ) {
                if ( i != 0 ) {
                    temp.append( ',' );
                }
                temp.append( arr[ i ] );
            }
            return temp.toString();
        }
        else if ( obj instanceof boolean[] ) {
            boolean[] arr = ( boolean[] ) obj;
            int size = arr.length;
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < size; i++ ) {
                if ( i != 0 ) {
                    temp.append( ',' );
                }
                temp.append( arr[ i ] );
            }
            return temp.toString();
        }
        else {
            return obj.toString();
        }
    }

    public void setFieldAttribute( FieldAttribute field, int nArrayIdx, int nStyle )
    {
        if ( attrManager != null ) {
            attrManager.setFieldAttribute( field, nArrayIdx, nStyle );
        }
    }

    protected void setFieldAttribute( FieldData data, BasicPropField prop )
    {
        // Base field attributes are set by the superclass first, then banner and form-feed flags
        // are copied to the component.
        super.setFieldAttribute( data );
        prop.banner = evalByteToBoolean( data.Base.nBanner );
        prop.ffeject = evalByteToBoolean( data.Base.nFFEject );
    }

    public void processAttribute()
    {
        if ( attrManager != null ) {
            attrManager.processAttribute();
        }
    }

    public void checkAttribute( AbstractBasicProperties target )
    {
        // Consistency checks are skipped when there is no manager or the manager asks for no
        // checks.
        if ( attrManager != null && !attrManager.toSkipCheck() ) {
            target.checkAttrConsistency( attrManager );
        }
    }

    private String getStrCpy( AbstractBasicProperties target )
    {
        String strCpy = "";
        // Components printed on every page get '1' for all nPrintCnt copies.
        if ( target.commonPage ) {
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < FormInfo.nPrintCnt; i++ ) {
                temp.append( '1' );
            }
            strCpy = temp.toString();
        } else {
            strCpy = getCopyFlagString( target.pageFlags );
        }
        return strCpy;
    }

    private String getCopyFlagString( boolean[] pfs )
    {
        StringBuilder temp = new StringBuilder( 0 );
        for ( int i = 0; i < FormInfo.nPrintCnt; i++ ) {
            // Pages beyond the flag array, or all pages when it is null, default to '1'. With
            // nPrintCnt 4 and flags {false,true}, the result is "0111".
            if ( pfs != null && i < pfs.length ) {
                temp.append( pfs[ i ] ? '1' : '0' );
            } else {
                temp.append( '1' );
            }
        }
        return temp.toString();
    }

    public static final boolean[] getCopyFlagArray( String strCopy )
    {
        int nLen = strCopy.length();
        boolean[] bCopy = new boolean[ nLen ];
        for ( int i = 0; i < nLen; i++ ) {
            // Only '1' counts as set. Any other character gives false.
            bCopy[ i ] = ( strCopy.charAt( i ) == '1' ) ? true : false;
        }
        return bCopy;
    }

    private int[] getFieldIndices( String names )
    {
        int[] values;
        if ( names != null ) {
            String[] strs = names.split( "," );
            int[] indices = new int[ strs.length ];
            int cnt = 0;
            for ( int i = 0; i < strs.length; i++ ) {
                indices[ i ] = -1;
                if ( strs[ i ].length() != 0 ) {
                    for ( int j = 0; j < nFieldCnt; j++ ) {
                        if ( Fields[ j ].Base.strFieldName.equals( strs[ i ] ) ) {
                            indices[ i ] = j;
                            cnt++;
                            break;
                        }
                    }
                }
            }
            // The result holds 1-based field indices in input order, followed by a -1 terminator.
            // Empty or unknown names are dropped and duplicates are kept. With fields A, B, C, the
            // names "C,,X,A" give {3,1,-1}. Matching here is case-sensitive.
            values = new int[ cnt + 1 ];
            if ( cnt > 0 ) {
                for ( int i = 0, idx = 0; i < strs.length; i++ ) {
                    if ( indices[ i ] >= 0 ) {
                        values[ idx++ ] = indices[ i ] + 1;
                    }
                }
            }
            values[ cnt ] = -1;
        } else {
            // A null list gives an empty array with no -1 terminator.
            values = new int[ 0 ];
        }
        return values;
    }

    protected boolean BuildStructuredFormTree()
    {
        int i, j;
        FormTreeInfo = new FormTree();

        // チャートに関連しているフィールドのリストの作成
        ArrayList chartFields = new ArrayList();
        int chartCount;
        int cCount = props.size();
        for ( i = 0; i < cCount; i++ ) {
            AbstractBasicProperties prop = ( AbstractBasicProperties ) props.elementAt( i );
            if ( prop instanceof BasicChartProperties ) {
                ChartReference cr = ( ( BasicChartProperties ) prop ).getChartReference();
                ArrayList fieldNames = new ArrayList();
                // Collected names are the row title(s), then the width cell names, then the width
                // column titles. Only cell fields get refChart. Matching ignores case and stops at
                // the first field with that name.
                if ( cr.rowTitleInRowProp ) {
                    fieldNames.add( cr.rowTitle );
                } else {
                    for ( j = 0; j < cr.height; j++ ) {
                        fieldNames.add( cr.rowTitleNames.get( j ) );
                    }
                }
                for ( j = 0; j < cr.width; j++ ) {
                    String fn = ( String ) cr.cellNames.get( j );
                    fieldNames.add( fn );
                    for ( int k = 0; k < nFieldCnt; k++ ) {
                        FieldData field = Fields[ k ];
                        if ( field.Base.strFieldName.equalsIgnoreCase( fn ) ) {
                            field.Base.refChart = true;
                            break;
                        }
                    }
                }
                for ( j = 0; j < cr.width; j++ ) {
                    fieldNames.add( cr.columnTitleNames.get( j ) );
                }
                chartCount = fieldNames.size();
                for ( j = 0; j < chartCount; j++ ) {
                    String fn = ( String ) fieldNames.get( j );
                    for ( int k = 0; k < nFieldCnt; k++ ) {
                        FieldData field = Fields[ k ];
                        // chartFields holds each field once, in order of first appearance.
                        if ( field.Base.strFieldName.equalsIgnoreCase( fn ) && !chartFields.contains( field ) ) {
                            chartFields.add( field );
                            break;
                        }
                    }
                }
            }
        }
        FormTreeInfo.ChartFields = new FieldData[ chartFields.size() ];
        chartFields.toArray( FormTreeInfo.ChartFields );
        FormTreeInfo.nChartFieldCnt = FormTreeInfo.ChartFields.length;
        FormTreeInfo.FormInfo = FormInfo;

        //サブフォームが無いとき
        if ( nSubFormCnt == 0 ) {
            // With no subforms the tree shares this Fields array instead of copying it.
            FormTreeInfo.Fields = Fields;
            FormTreeInfo.nFieldCnt = nFieldCnt;
            return true;
        }
        //サブフォームどれにも属さないフィールドの登録
        int fo;
        for ( i = 0, fo = 0; i < nFieldCnt; i++ ) {
            for ( j = 0; j < nSubFormCnt; j++ ) {
                // A field inside any subform is left out of the top level.
                if ( rw.IsSubItem( SubForms[ j ], Fields[ i ] ) ) {
                    break;
                }
            }
            if ( j == nSubFormCnt ) {
                if ( fo == 0 ) {
                    // The array grows in steps of 64, so its length can exceed the count.
                    // nFieldCnt is the number of valid entries, and the array is not assigned here
                    // when no field qualifies.
                    FormTreeInfo.Fields = new FieldData[ 64 ];
                } else if ( fo >= FormTreeInfo.Fields.length ) {
                    FieldData[] temp = FormTreeInfo.Fields;
                    FormTreeInfo.Fields = new FieldData[ temp.length + 64 ];
                    System.arraycopy( temp, 0, FormTreeInfo.Fields, 0, temp.length );
                }
                FormTreeInfo.Fields[ fo++ ] = Fields[ i ];
            }
        }
        FormTreeInfo.nFieldCnt = fo;

        /*サブフォームの登録*/
        FormTreeInfo.SubForms = new SubFormTree[ nSubFormCnt ];
        FormTreeInfo.nSubFormCnt = nSubFormCnt;
        for ( i = 0; i < nSubFormCnt; i++ ) {
            FormTreeInfo.SubForms[ i ] = new SubFormTree();
            SubFormTree sft = FormTreeInfo.SubForms[ i ];
            sft.SubFormInfo = SubForms[ i ];

            for ( j = 0, fo = 0; j < nFieldCnt; j++ ) {
                //このフィールドがこのサブフォームに属するかどうか
                if ( rw.IsSubItem( SubForms[ i ], Fields[ j ] ) ) {
                    int k;
                    //このサブフォームのレコードにこのフィールドが含まれているか
                    for ( k = 0; k < nRecordCnt; k++ ) {
                        if ( Records[ k ].nSubFormIdx == i ) {
                            if ( rw.IsSubItem( Records[ k ], Fields[ j ] ) ) {
                                break;
                            }
                        }
                    }
                    // レコードに属さないフィールドのとき
                    if ( nRecordCnt == 0 || k == nRecordCnt ) {
                        if ( fo == 0 ) {
                            sft.Fields = new FieldData[ 64 ];
                        } else if ( fo >= sft.Fields.length ) {
                            FieldData[] temp = sft.Fields;
                            sft.Fields = new FieldData[ temp.length +
                                    64 ];
                            System.arraycopy( temp, 0, sft.Fields, 0, temp.length );
                        }
                        sft.Fields[ fo++ ] = Fields[ j ];
                    }
                }
            }
            sft.nFieldCnt = fo;

            /*レコードの登録*/
            for ( j = 0, fo = 0; j < nRecordCnt; j++ ) {
                if ( Records[ j ].nSubFormIdx == i ) {
                    fo++;
                }
            }
            if ( fo == 0 ) {
                continue;
            }
            sft.Records = new RecordTree[ fo ];
            sft.nRecordCnt = fo;
            for ( j = 0, fo = 0; j < nRecordCnt; j++ ) {
                if ( Records[ j ].nSubFormIdx == i ) {
                    sft.Records[ fo ] = new RecordTree();
                    RecordTree rt = sft.Records[ fo++ ];
                    rt.RecInfo = Records[ j ];

                    int k, l;
                    for ( k = 0, l = 0; k < nFieldCnt; k++ ) {
                        //このフィールドはこのレコードに属するか
                        if ( rw.IsSubItem( Records[ j ], Fields[ k ] ) ) {
                            if ( l == 0 ) {
                                rt.Fields = new FieldData[ 64 ];
                            } else if ( l >= rt.Fields.length ) {
                                FieldData[] temp = rt.Fields;
                                rt.Fields = new FieldData[ temp.length +
                                        64 ];
                                System.arraycopy( temp, 0, rt.Fields, 0, temp.length );
                            }
                            rt.Fields[ l++ ] = Fields[ k ];
                        }
                    }
                    rt.nFieldCnt = l;

                }
            }
        }
        return true;
    }

    public void setAttrManager( FieldObject mtr )
    {
        // Any manager that is not an XmlAttributeManager throws ClassCastException here.
        attrManager = ( XmlAttributeManager ) mtr;
    }

    public void applyGlobalVariableInitValues()
    {
        Variable temp;
        boolean unapplied = false;
        for ( Enumeration e = globals.keys(); e.hasMoreElements(); ) {
            String name = ( String ) e.nextElement();
            temp = ( Variable ) globals.get( name );
            temp.applied = attrManager.setGlobalAttribute( name, temp.value, temp.init );
            if ( !temp.applied ) {
                unapplied = true;
            }
        }
        // すべての初期値を反映できた場合はHashtableを空にする
        if ( !unapplied ) {
            globals.clear();
        }
        attrManager.refreshGlobalVariables();
    }

    public FieldObject getAttrManager()
    {
        return attrManager;
    }

    @Override
    protected RectPoint getFieldRect( FieldData data )
    {
        return getFieldRect( data, 0 );
    }

    /**
     * 繰り返し位置と回転を考慮したフィールドの外接矩形を返す<br>
     *@param repeat 繰り返しフィールドの場合の繰り返し回数
     */
    protected RectPoint getFieldRect( FieldData data, int repeat )
    {
        RectPoint rp = super.getFieldRect( data );

        // nRoll is in degrees and is converted to radians for Math.cos and Math.sin.
        double rad = Math.toRadians( data.Base.Attr.nRoll );

        if ( repeat > 0 && repeat <= data.nRpCnt ) {
            // nRpPitchAmari is scaled by 1/10000 after multiplying by repeat, so the fraction
            // accumulates. With pitch 100 and remainder 2500, repeat 3 moves 300 and repeat 4
            // moves 401. A repeat of 0 or beyond nRpCnt gives no offset.
            int move = data.nRpPitch * repeat + ( data.nRpPitchAmari *
                    repeat / 10000 );
            //縦横の繰り返しで場合分け
            if ( data.Base.nRpDir == 0 ) {
                //水平方向
                rp.left += move;
                rp.right += move;
            } else {
                rp.top += move;
                rp.bottom += move;
            }
        }

        // Rotation is applied only to fields backed by properties that are not frmCompatible.
        if ( data.original != null ) {
            if ( !( data.original ).frmCompatible ) {
                //回転処理（左上を軸として回転）
                //フィールドの各頂点を求める
                Point vertex = new Point();
                vertex.nY = rp.bottom - rp.top;
                vertex.nX = rp.right - rp.left;
                Point vertexA = new Point();
                Point vertexB = new Point();
                Point vertexC = new Point();
                vertexA.nX = rp.left + ( int ) ( vertex.nX * Math.cos( rad ) );
                vertexA.nY = rp.top + ( int ) ( vertex.nX * Math.sin( rad ) );
                vertexB.nX = rp.left + ( int ) ( vertex.nY * Math.sin( rad ) );
                vertexB.nY = rp.top + ( int ) ( vertex.nY * Math.cos( rad ) );
                vertexC.nX = rp.left + ( int ) ( vertex.nX * Math.cos( rad ) ) +
                        +( int ) ( vertex.nY * Math.sin( rad ) );
                vertexC.nY = rp.top + ( int ) ( vertex.nX * Math.sin( rad ) ) +
                        +( int ) ( vertex.nY * Math.cos( rad ) );
                //外周となる（上下左右の最端）点を設定
                rp.bottom = rp.top;
                rp.right = rp.left;
                //各頂点を外周（上下左右の最端）と比較する
                compareRect( rp, vertexA );
                compareRect( rp, vertexB );
                compareRect( rp, vertexC );
            }
        }

        return rp;
    }

    /**
     * getFieldRectから呼ばれる回転処理後のフィールドサイズ決定のための<br>
     * ユーティリティメソッド。<br>
     * 頂点を外周(上下左右の最端)と比較する<br>
     */
    private void compareRect( RectPoint rp, Point vertex )
    {
        //上下左右の最端点を設定
        if ( rp.left > vertex.nX ) {
            rp.left = vertex.nX;
        }
        if ( rp.right < vertex.nX ) {
            rp.right = vertex.nX;
        }
        if ( rp.top > vertex.nY ) {
            rp.top = vertex.nY;
        }
        if ( rp.bottom < vertex.nY ) {
            rp.bottom = vertex.nY;
        }
    }

    /**
     * 指定した(サブ)アイテムの親アイテム(レコード/フォームコピー/サブフォーム)<br>
     * の方向を返す<br>
     *
     * @param node アイテム
     * @return 親アイテムの方向(どの親にも属さない:0 /
     *         nDirが0のサブフォーム:1 / それ以外のサブフォーム:2 / フォームコピー:3)
     */
    private int checkParentDirection( ItemData node )
    {
        int result = 0;

        // レコードのときは親情報で考える
        if ( node instanceof RecordData ) {
            node = ( ( RecordData ) node ).parent;
        }
        // サブフォームのとき
        if ( node instanceof SubForm ) {
            if ( ( ( SubForm ) node ).nDir == 0 ) {
                result = 1;
            } else {
                result = 2;
            }
        }
        // 親がフォームコピーのときは親で考える
        if ( node != null && node.parent instanceof FormCopyData ) {
            node = node.parent;
        }
        // フォームコピーの下のアイテム
        if ( node instanceof FormCopyData ) {
            result = 3;
        }

        return result;
    }

    /**
     * X方向が固定される親方向か
     *
     * @param dir checkParentDirectionの戻り値
     * @return true:親方向が1または3 false:違う
     */
    private final boolean fixedX( int dir )
    {
        return ( dir == 1 || dir == 3 );
    }

    /**
     * Y方向が固定される親方向か
     *
     * @param dir checkParentDirectionの戻り値
     * @return true:親方向が2または3 false:違う
     */
    private final boolean fixedY( int dir )
    {
        return ( dir == 2 || dir == 3 );
    }

    public void setGlobalAttribute( String name, String value, boolean init )
    {
        Variable gv = new Variable( name, value, init );
        // A second variable with the same name replaces the first.
        globals.put( name, gv );
    }

    public Hashtable getGlobalAttribute()
    {
        return globals;
    }

    public void setGlobalAttribute( Variable value )
    {
        globals.put( value.name, value );
    }

    public void forceFrmCompatible( boolean flag )
    {
        frmCompatible = flag;
    }

    public void resetGraphicObjects()
    {
        if ( fAttrScope == 1 ) {
            recoverItems( FormLines, nFormLineCnt );
            recoverItems( FormBoxes, nFormBoxCnt );
            recoverItems( FormTexts, nFormTextCnt );
            recoverItems( Lines, nLineCnt );
            recoverItems( Boxes, nBoxCnt );
            recoverItems( Texts, nTextCnt );
            recoverItems( Fields, nFieldCnt );
            recoverItems( MaskDatas, nMaskCnt );
            recoverItems( SubForms, nSubFormCnt );
            recoverItems( Records, nRecordCnt );
            recoverItems( FormCopies, nFormCopyCnt );
            recoverItems( Bitmaps, nBitmapCnt );
            recoverItems( QRCodes, nQRCodeCnt );
            recoverItems( MaxiCodes, nMaxiCodeCnt );
            recoverItems( PDF417Codes, nPDF417CodeCnt );
            recoverItems( TextFrames, nTextFrameCnt );

            // Current properties are restored before props is emptied. props always ends as a
            // fresh clone of unconvertedProps, whether or not the scope is 1.
            recoverProperties( ( XmlProperties ) props );
        }

        props.removeAllElements();
        if ( fAttrScope == 1 ) {
            recoverProperties( originalProps );
            recoverProperties( unconvertedProps );
        }
        props = ( XmlProperties ) unconvertedProps.clone();
    }

    /**
     * 有効化された層を登録するメソッド<br>
     */
    public void activateLayer( int layerId )
    {
        if ( fActiveLayers == null ) {
            // 初期値設定時
            fActiveLayers = new boolean[ layerId + 1 ];
            for ( int i = 0; i < layerId; i++ ) {
                fActiveLayers[ i ] = false;
            }
        } else if ( fActiveLayers.length <= layerId ) {
            // The array grows to layerId*2+1, so length 3 with layerId 5 becomes 11. New slots are
            // false.
            boolean[] layers = new boolean[ layerId * 2 + 1 ];
            System.arraycopy( fActiveLayers, 0, layers, 0, fActiveLayers.length );
            // コピーされている所以外はfalseに
            for ( int i = fActiveLayers.length; i < layers.length; i++ ) {
                layers[ i ] = false;
            }
            fActiveLayers = layers;
        }
        fActiveLayers[ layerId ] = true;
    }

    public AbstractBasicProperties getVirtualLayer()
    {
        return virtualLayerComp;
    }

    /**
     * mergeInfoで真とされたレイヤーを有効なレイヤーに加えます。
     */
    public void mergeLayers( boolean mergeInfo[] )
    {
        for ( int i = 0; mergeInfo != null && i < mergeInfo.length; i++ ) {
            if ( mergeInfo[ i ] ) {
                activateLayer( i );
            }
        }
    }

    /**
     * 用紙設定のフォーマット変換設定を保持します。
     */
    public void loadFormatParams( BasicPropPaper prop )
    {
        formFormatParams = FormatParameters.collectFormatParameters( prop );
    }

    /**
     * 保持したフォーマット変換設定を、空でないものだけプロパティに反映します。
     */
    public void activateFormFormatParams( FileProperties prop )
    {
        if ( formFormatParams != null ) {
            formFormatParams.activateFormatParameters( prop, false );
        }
    }

    public class Variable implements Cloneable {
        String name, value;
        boolean init;
        boolean applied;

        Variable( String name, String value, boolean init )
        {
            this.name = name;
            this.value = value;
            this.init = init;
            applied = false;
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }
}
