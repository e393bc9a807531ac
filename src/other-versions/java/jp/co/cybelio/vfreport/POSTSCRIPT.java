/*
 * Output driver that turns form data into PostScript print data through a VfrPOSTSCRIPTDriver
 * bound to the spooler. initPrinter must run first: it creates that driver and reads every setting
 * from the driver properties under the section named by getName(), falling back to defaults. It
 * then splits comma-separated font lists into separate font names and may replace the resolution
 * with one read from a printer definition file. Finally it derives metricsRatio from the
 * resolution and rewrites the dash patterns into space-separated form. The getters expose the
 * values read there, and endJob writes the closing bytes through the same driver.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.util.Vector;
import jp.co.cybelio.component.BasicPropText;

/**
 * Vform のデータを <bold>POSTSCRIPT</bold> コマンドに変換して <code>VfrSpooler</code> にプリント データとして
 * 転送する出力ドライバです。
 */
public class POSTSCRIPT extends VfrPrintDriver
{
    /**
     * Holds the same revision string that getVersion returns.
     */
    public final static String cvsid = "$Revision: 5.7 $";

    protected VfrPOSTSCRIPTDriver fDriver;
    protected DriverProperties fProps;
    /**
     * Public, static and not final, so a change here only affects instances created afterwards;
     * initPrinter overwrites fResolution in any case.
     */
    public static int DEFAULT_RESOLUTION = 400;
    protected int fResolution = DEFAULT_RESOLUTION;
    protected boolean fdirhanKind = true;   //  true:半角 false:全角文字
    protected boolean fdirKind = false;
    protected int fCassetteOnForm;
    protected int fDirection;       // 印刷方向
    protected int fPaperSize;           // 印刷用紙(サイズ)
    protected int fMinifyMode;
    protected int fDuplexMode;
    protected int fDuplexMargin;
    protected int[] adjust = { 689, 901, 1306, 1868, 1134, 1601, 934, -66 };

    /**
     * initPrinter resets these (except fCurRenW's neighbours listed below) together with
     * fCurMinifyMode to -1 on every call.
     */
    protected int fCurPaperSize, fCurDirection, fCurRenL, fCurRenW;
    protected int fCurMinifyMode;
    protected boolean OVER_RAY = false;
    protected String fBitmapEncode;
    protected String fBitmapString;
    protected String fJpegBitmapString;
    protected int fImageInDictDataSize;
    protected String fImageInDictBitmapString;
    protected String fJpegInDictBitmapString;
    protected int fTilingImageInDictDataSize;
    protected String fTilingImageInDictBitmapString;
    protected int fShadingImageInDictAreaSize;
    protected String fShadingImageInDictBitmapString;
    protected boolean fCurBoxRegisterPaint = false;
    protected boolean Rectangular_Revision = true;
    protected boolean AdjustmentCorner = true;
    protected int fCurLineColor, fCurLineKind, fCurLineWidth;
    protected int fCurTextHDot,fCurTextWDot,fCurTextKind, fCurTextHanKind,fCurTextBright ;
    protected int fCurTextBold,fCurTextnItalicAdjX,fCurTextHanZen,fCurTextRoll,fCurTextDir;
    protected int fCurTextColor;
    protected String fCurMsg = "";
    protected int count = 0;
    protected int fencode ;
    protected int fPageSetupDuplex = 0;
    protected int fnDotY, fnSizeY, fnSizeX, fnWidth, fnAdjustY, fnAdjustX, fnShadowWidth, fnShadowRatio, fnCopyCnt;
    protected int fpageNo = 0;
    protected int fnRenL = 0;
    protected int fnRenW = 0;
    protected boolean fColor = false, fnShadow = false;
    protected byte firstByte;
    protected byte secondByte;
    protected String textdata,textdata2;
    protected int fOutPut = 0;
    protected int fnStaple = 0;
    protected int fnSort = 0;
    protected int fnPunch = 0;
    protected int fDuplexPageCount = 0;
    public String fFontName = "";
    public String fHanFontName = "";

    /** 明朝体 */
    public String MinFont = "";
    /** ゴシック体 */
    public String GoFont = "";
    /** 半角かな */
    public String HanFont = "";
    public Color pagecolor = Color.white;

    public String fpropFontName = "";

    public String fHanFont_Times = "";

    public String fHanFont_Helvetica = "";

    public String propMinFont = "";

    public String propGoFont = "";
    public String HanFont_Courier="";
    public String HanFont_OCRB = "";
    public String HanFont_Times = "";
    public String HanFont_Helvetica = "";
    public String fHanKanaFont_Courier = "";
    public int fItalicAdjX =  18;

    /** プロパティから取得する　線の端の設定　*/
    private int linecap = -1;

    /** プロパティから取得する　線の繋がり */
    private int linejoin = -1;
    protected String fAdjust = "";
    protected boolean fHanCentering = true;
    protected boolean fCopyForm;
    protected int fHWResolution = 400;
    protected String fOutline = "0.1";
    /**
     * Comma-separated defaults; initPrinter replaces each entry from the LineDash1 to LineDash5
     * properties and then turns the commas into spaces, so "22,5,5,5" ends up as "22 5 5 5", the
     * whitespace-separated form a PostScript dash array uses.
     */
    protected String[] fLD = { "7,6", "14,10", "22,15", "22,5,5,5","22,5,5,5,5,5" };
    protected MainFormAccess fCurrentForm;
    protected int fDuplexBreaker;
    protected int fDuplexBreakMargin;
    /**
     * Used only as the fallback when the DuplexBreaker property is absent.
     */
    private  static final int fDuplexChack = 0x7fe;     // DuplexBreaker の既定値
    protected boolean fEjectOnDuplexSetup;
    protected boolean fRoundGrayScale;
    protected boolean fAdjustFixedPitchText;

    protected int fDefaultSort;

    /**
     * The DICT_* constants below are the possible values of the fDict* fields, chosen in
     * initPrinter from string properties.
     */
    protected static final int DICT_COLLATE_NONE = 0;
    protected static final int DICT_COLLATE_COLLATE = 1;

    protected static final int DICT_INPUT_SLOT_NONE = 0;
    protected static final int DICT_INPUT_SLOT_INPUTATTRIBUTES = 1;
    protected static final int DICT_INPUT_SLOT_XJXSETTRAYSEL = 2;

    protected static final int DICT_OUTPUT_BIN_NONE = 0;
    protected static final int DICT_OUTPUT_BIN_OUTPUTATTRIBUTES = 1;

    protected static final int DICT_MEDIA_COLOR_NONE = 0;
    protected static final int DICT_MEDIA_COLOR_MEDIACOLOR = 1;

    protected static final int DICT_MEDIA_TYPE_NONE = 0;
    protected static final int DICT_MEDIA_TYPE_MEDIATYPE = 1;
    protected static final int DICT_MEDIA_TYPE_XJXSETMEDIATYPE = 2;


    /**
     * Starting values before initPrinter; initPrinter reassigns all five from properties on every
     * call.
     */
    protected int fDictCollate = DICT_COLLATE_COLLATE;
    protected int fDictInputSlot = DICT_INPUT_SLOT_INPUTATTRIBUTES;
    protected int fDictOutputBin = DICT_OUTPUT_BIN_OUTPUTATTRIBUTES;
    protected int fDictMediaColor = DICT_MEDIA_COLOR_NONE;
    protected int fDictMediaType = DICT_MEDIA_TYPE_NONE;

    // 最近設定したデバイスプロパティの内容。
    // ＜値＞ 0<=: 設定している値
    //        初期値: -99
    //        無効値: -1
    protected int fCurCopyCnt = -99;
    /**
     * These follow the -99 initial / -1 invalid / 0 or more set convention described above.
     */
    protected int fCurSort = -99;
    protected int fCurTray = -99;
    protected int fCurOutputBin = -99;
    protected String fCurMediaColor = null;
    protected String fCurMediaType = null;

    protected int fPunch = -1;
    /**
     * Filled by initPrinter from the PunchDeviceCommand property, with -1 when it is absent.
     */
    protected int fproPunch = -1;

    /**
     * Filled by initPrinter from the TrayCompulsion property, with -1 when it is absent.
     */
    protected int fTrayCompulsion = -1;

    // PJL コマンドを出力するかどうか
    // 　　＜値＞
    //   true　 ：出力する。
    //   false ：出力しない。
    protected boolean fPJL = false;
    protected boolean fCurPJL = false;
    protected boolean fOutputDeviceComment = false;
    protected boolean fPrevFormIsBanner = false;
    /**
     * Points per device dot; 72/400 = 0.18 before initPrinter, then recomputed there, e.g. a 600
     * resolution gives 0.12; a zero resolution yields Infinity, since double division does not
     * throw.
     */
    double metricsRatio = 72.0 / 400;

    private Vector commonImages=new Vector();		//  Image(共通)オブジェクト
    private Vector tilingPatterns=new Vector();		//  TilingPatternオブジェクト
    private Vector shadingPatterns=new Vector();	//  ShadingPatternオブジェクト
    private Vector imageObjects=new Vector();		//  ImageObject

    /**
     * The six counters below start at zero and are not touched by initPrinter.
     */
    private int commonTilingPatternNum = 0;			//  TilingPattern(共通)オブジェクト数
    private int commonShadingPatternNum = 0;		//  ShadingPattern(共通)オブジェクト数
    private int commonImageObjectNum = 0; 			//  Image(共通)オブジェクト数

    private int tilingPatternNum = 0;				//  TilingPatternオブジェクト数
    private int shadingPatternNum = 0;				//  ShadingPatternオブジェクト数
    private int imageObjectNum = 0; 				//  ImageObject数


    /**
     * Stays null unless SPDFileName is non-empty and the SPDReader constructor completed without
     * throwing.
     */
    private SPDReader spd;
    /** プリンタ定義ファイルの名前 */
	public String fSPDFileName = "";
    /** プリンタ定義ファイルに記述されていたコメント */
	public String fSPDComout = "";
	/** 開始時に出力する文字列 */
	public byte[] fInitialOut = null;
    /** 終了時に出力する文字列 */
    public byte[] fFinalOut = null;
	/** ページの開始時毎に出力する文字列 */
	public byte[] fPageStartOut = null;
	/** ページの終了時毎に出力する文字列 */
	public byte[] fPageEndOut = null;
    protected int fImageMode;
    private boolean imageMode = false;

	protected boolean fUseTateMojiImage = true;

	/* プロパティデータ*/
	protected BasicPropText imageTextProp = null;
	private boolean firstLayer = true;
  protected MainFormAccess lastMainForm = null;           // 直前のmainform
	protected int fStapleUnit = 0;  //ステープルのPostscriptがステープラを操作する場合のステープルの位置。

	int imageIndex = 0;

    /**
     * このドライバの名前を返します。
     * ここでは、<code>POSTSCRIPT</code> を返します。
     *
     * @return ドライバの名前
     */
    public String getName()
    {
        // The returned name is also the section key for every property lookup in initPrinter, so
        // changing it changes which settings are read.
        return "POSTSCRIPT";
    }

    /**
     * 変換に用いるディスプレイ解像度を返します。
     */
    public int getResolution()
    {
        // Value set by initPrinter from the properties and possibly replaced by the printer
        // definition file, or by setResolution.
        return fResolution;
    }
    
    /**
     * bmp変換に用いるエンコード情報を返します。
     *
     * @return エンコード情報
     */
    public String getBitmapEncode()
    {
        return fBitmapEncode;
    }

    /**
     * BMP変換　で用いる文字列を返します。
     *
     * @return BMP変換で用いる文字列
     */
    public String  getBitmapString()
    {
        return fBitmapString;
    }
    
    /**
     * JPEG変換　で用いる文字列を返します。
     *
     * @return JPEG変換で用いる文字列
     */
    public String  getJpegBitmapString()
    {
        return fJpegBitmapString;
    }


    /**
     * Dictionary中のImage で用いるデータサイズを返します。
     *
     * @return データサイズ
     */
    public int getImageInDictDataSize()
    {
        return fImageInDictDataSize;
    }

    /**
     * Dictionary中のImage(BMP変換する場合) で用いる文字列を返します。
     *
     * @return Dictionary中のImageで用いる文字列
     */
    public String  getImageInDictBitmapString()
    {
        return fImageInDictBitmapString;
    }

    /**
     * Dictionary中のImage(JPEG変換する場合) で用いる文字列を返します。
     *
     * @return Dictionary中のJPEGで用いる文字列
     */
    public String  getJpegInDictBitmapString()
    {
        return fJpegInDictBitmapString;
    }

    /**
     * Dictionary中のTilingImage で用いるデータサイズを返します。
     *
     * @return データサイズ
     */
    public int getTilingImageInDictDataSize()
    {
        return fTilingImageInDictDataSize;
    }

    /**
     * Dictionary中のTilingImage(BMP変換する場合) で用いる文字列を返します。
     *
     * @return Dictionary中のTilingImageで用いる文字列
     */
    public String  getTilingImageInDictBitmapString()
    {
        return fTilingImageInDictBitmapString;
    }

    /**
     * Dictionary中のShadingImage(BMP変換する場合) で用いる面積を返します。
     *
     * @return 面積
     */
    public int getShadingImageInDictAreaSize()
    {
        return fShadingImageInDictAreaSize;
    }

    /**
     * Dictionary中のShadingImage(BMP変換する場合) で用いる文字列を返します。
     *
     * @return Dictionary中のShadingImageで用いる文字列
     */
    public String  getShadingImageInDictBitmapString()
    {
        return fShadingImageInDictBitmapString;
    }

    /**
     * この出力ドライバのバージョンを返します。
     *
     * @return ドライババージョン
     */
    public String getVersion()
    {
        return "$Revision: 5.7 $";
    }

    /**
     * 変換に用いるディスプレイ解像度を指定します。
     *
     * @param reso 解像度
     * @see jp.co.cybelio.vfreport.VfrPrintDriver
     */
    protected void setResolution(int reso)
    {
        // Does not recompute metricsRatio; only initPrinter derives that from the resolution.
        fResolution = reso;
    }

    /**
     * このドライバのプリント開始を宣言します。 <br> ここではなにもしません。
     */
    public void startJob()
    {
    }

    /**
     * このドライバのプリント終了を宣言します。 <br> 終了時に出力する文字列があれば出力します。
     */
    public void endJob()
    {
        // fFinalOut is null by default, so nothing is written unless it was assigned; fDriver only
        // exists after initPrinter, so a non-null fFinalOut before that call causes a
        // NullPointerException.
        if(fFinalOut != null){
            fDriver.output(fFinalOut);
            fDriver.putEnter();
        }
    }

    /**
     * 初期プリンタ状態を出力します。
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties prop)
    {
        // Loop counters for the dash-pattern conversion at the end of the method.
        int i, j;
        // -- プリンタを初期化
        fDriver = new VfrPOSTSCRIPTDriver(spooler);
        // プロパティ値を設定
        fProps = prop;
        // First source of the resolution; the printer definition file below may replace it.
        fResolution = prop.getResolution();
        fBitmapEncode = prop.getProperty(getName(),"BitmapEncode", VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_ENCODE);
        fBitmapString = prop.getProperty(getName(),"BitmapString", VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_STRING);
        fJpegBitmapString = prop.getProperty(getName(),"JpegBitmapString",VfrPOSTSCRIPTDriver.DEFAULT_JPEG_STRING);
        // Default 64 * 1024 = 65536; the tiling size below uses the same default.
        fImageInDictDataSize = prop.getProperty(getName(),"ImageInDictDataSize", 64 * 1024);
        fImageInDictBitmapString = prop.getProperty(getName(),"ImageInDictBitmapString", VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_IN_DICT_STRING);
        fJpegInDictBitmapString = prop.getProperty(getName(),"JpegInDictBitmapString",VfrPOSTSCRIPTDriver.DEFAULT_JPEG_IN_DICT_STRING);
        fTilingImageInDictDataSize = prop.getProperty(getName(),"TilingImageInDictDataSize", 64 * 1024);
        fTilingImageInDictBitmapString = prop.getProperty(getName(),"TilingImageInDictBitmapString", VfrPOSTSCRIPTDriver.DEFAULT_TILING_IMAGE_IN_DICT_STRING);
        // Default 1000 * 1000 = 1,000,000, an area rather than a byte count.
        fShadingImageInDictAreaSize = prop.getProperty(getName(),"ShadingImageInDictAreaSize", 1000 * 1000);
        fShadingImageInDictBitmapString = prop.getProperty(getName(),"ShadingImageInDictBitmapString", VfrPOSTSCRIPTDriver.DEFAULT_SHADING_IMAGE_IN_DICT_STRING);
        fFontName = prop.getProperty(getName(),"FontName", VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME);
        fHanFontName = prop.getProperty(getName(),"HanFontName",VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME);
        fAdjust = prop.getProperty(getName(),"Adjust", VfrPOSTSCRIPTDriver.DEFAULT_ADJUST);
        // The ShadowWidth property fills fnShadowRatio, not fnShadowWidth.
        fnShadowRatio = prop.getProperty(getName(),"ShadowWidth", VfrPOSTSCRIPTDriver.DEFAULT_SHADOWRATIO);
        fHWResolution = prop.getProperty(getName(),"HWResolution", VfrPOSTSCRIPTDriver.DEFAULT_RESOL);
        fOutline = prop.getProperty(getName(),"OutlineWidth", VfrPOSTSCRIPTDriver.DEFAULT_OUTLINE);
        fHanCentering = prop.getProperty(getName(),"HanCentering", VfrPOSTSCRIPTDriver.DEFAULT_HANCEN);
        // The ItalicAngle property replaces the field's initial value of 18.
        fItalicAdjX = prop.getProperty(getName(),"ItalicAngle", VfrPOSTSCRIPTDriver.DEFAULT_ITALIC);
        fLD[0] = prop.getProperty(getName(),"LineDash1",VfrPOSTSCRIPTDriver.DEFAULT_LD1);
        fLD[1] = prop.getProperty(getName(),"LineDash2",VfrPOSTSCRIPTDriver.DEFAULT_LD2);
        fLD[2] = prop.getProperty(getName(),"LineDash3",VfrPOSTSCRIPTDriver.DEFAULT_LD3);
        fLD[3] = prop.getProperty(getName(),"LineDash4",VfrPOSTSCRIPTDriver.DEFAULT_LD4);
        fLD[4] = prop.getProperty(getName(),"LineDash5",VfrPOSTSCRIPTDriver.DEFAULT_LD5);
        fDuplexBreaker = prop.getProperty(getName(),"DuplexBreaker", fDuplexChack);
        fDuplexBreakMargin = prop.getProperty(getName(),"DuplexBreakMargin", 0);
        fEjectOnDuplexSetup = prop.getProperty(getName(),"EjectOnDuplexSetup", false);
        fRoundGrayScale = prop.getProperty(getName(),"RoundGrayScale", true);
        fAdjustFixedPitchText = prop.getProperty(getName(),"AdjustFixedPitchText", true);

        fDefaultSort = prop.getProperty(getName(),"DefaultSort", 0);

        fproPunch = prop.getProperty(getName(),"PunchDeviceCommand", -1);
        fTrayCompulsion = prop.getProperty(getName(),"TrayCompulsion", -1);

        fPJL = prop.getProperty(getName(),"EnableSetPJL", false);
        fOutputDeviceComment = prop.getProperty(getName(),"OutputDeviceComment", false);
        fHanKanaFont_Courier = prop.getProperty(getName(),"HanKanaFont_Courier", "");
        // These current-state values are reset to -1 on every initPrinter call, together with the
        // two below.
        fCurPaperSize = -1;
        fCurDirection = -1;
        fCurRenL = -1;
        fCurRenW = -1;
        fCurMinifyMode = -1;
        fStapleUnit = prop.getProperty(getName(),"StapleUnit",0);

        // fDictCollate: dictionary化したPostscript での Collate の設定内容。
        if ( prop.getProperty(getName(), "PageDeviceCollate", "Collate").equalsIgnoreCase("Collate") )
        {
            fDictCollate = DICT_COLLATE_COLLATE;
        }
        else
        {
            fDictCollate = DICT_COLLATE_NONE;
        }


        // fDictInputSlot: dictionary化したPostscript での InputSlot の設定内容。
        // ＜値＞   0：出さない
        //           1：/InputAttributes。
        //           2：XJXsettraysel
        String outputAttribute = prop.getProperty(getName(), "PageDeviceInputAttributes", "True");
        // "true" in any case gives 1 and "xjxsettraysel" in any case gives 2; everything else
        // gives 0.
        if ( outputAttribute.equalsIgnoreCase("True") )
        {
            fDictInputSlot = DICT_INPUT_SLOT_INPUTATTRIBUTES;
        }
        else if (outputAttribute.equalsIgnoreCase("XJXsettraysel"))
        {
            fDictInputSlot = DICT_INPUT_SLOT_XJXSETTRAYSEL;
        }
        else
        {
            fDictInputSlot = DICT_INPUT_SLOT_NONE;
        }

        // fDictOutputBin: dictionary化したPostscript での OutputBin の設定内容。
        if ( prop.getProperty(getName(), "PageDeviceOutputBin", "OutputAttributes").equalsIgnoreCase("OutputAttributes") )
        {
            fDictOutputBin = DICT_OUTPUT_BIN_OUTPUTATTRIBUTES;
        }
        else
        {
            fDictOutputBin = DICT_OUTPUT_BIN_NONE;
        }

        // fDictMediaColor: dictionary化したPostscript での MediaColor の設定内容。
        if ( prop.getProperty(getName(), "PageDeviceMediaColor", "").equalsIgnoreCase("True") )
        {
            fDictMediaColor = DICT_MEDIA_COLOR_MEDIACOLOR;
        }
        else
        {
            fDictMediaColor = DICT_MEDIA_COLOR_NONE;
        }

        // fDictMediaType: dictionary化したPostscript での MediaType の設定内容。
        String mediaType = prop.getProperty(getName(), "PageDeviceMediaType", "");
        // Same three-way choice as the input slot: MediaType gives 1, XJXsetmediatype gives 2, and
        // anything else gives 0, all ignoring case.
        if ( mediaType.equalsIgnoreCase("MediaType") )
        {
            fDictMediaType = DICT_MEDIA_TYPE_MEDIATYPE;
        }
        else if ( mediaType.equalsIgnoreCase("XJXsetmediatype") )
        {
            fDictMediaType = DICT_MEDIA_TYPE_XJXSETMEDIATYPE;
        }
        else
        {
            fDictMediaType = DICT_MEDIA_TYPE_NONE;
        }


        fpropFontName = prop.getProperty(getName(),"PropFontName", VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME);
        fHanFont_Times = prop.getProperty(getName(),"HanFont_Times","Times-Roman");
        fHanFont_Helvetica = prop.getProperty(getName(),"HanFont_Helvetica","Helvetica");

        /**
         * 明朝体とゴシック体の設定
         */
        if( fFontName.indexOf(",") > -1 ){
            MinFont = fFontName.substring(0 ,fFontName.indexOf(","));
            GoFont  = fFontName.substring(fFontName.indexOf(",")+1);
        }else{
            MinFont = fFontName;
            // Without a comma, the Gothic name comes from the default list's part after its first
            // comma; if that default had no comma, indexOf gives -1, +1 gives 0, and the whole
            // default is used.
            GoFont  = VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME.substring(VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME.indexOf(",")+1);
        }

        // Same split as above, but the no-comma fallback takes its second name from
        // DEFAULT_PROPFONTNAME, while the property's own default is DEFAULT_FONTNAME.
        if( fpropFontName.indexOf(",") > -1 ){
            propMinFont = fpropFontName.substring(0 ,fpropFontName.indexOf(","));
            propGoFont  = fpropFontName.substring(fpropFontName.indexOf(",")+1);
        }else{
            propMinFont = fpropFontName;
            propGoFont  = VfrPOSTSCRIPTDriver.DEFAULT_PROPFONTNAME.substring(VfrPOSTSCRIPTDriver.DEFAULT_PROPFONTNAME.indexOf(",")+1);
        }

        if( fHanFontName.indexOf(",") > -1 ){
            HanFont_Courier = fHanFontName.substring(0 ,fHanFontName.indexOf(","));
            HanFont_OCRB  = fHanFontName.substring(fHanFontName.indexOf(",")+1);
        }else{
            HanFont_Courier = fHanFontName;
            HanFont_OCRB  = VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME.substring(VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME.indexOf(",")+1);
        }
        // The Courier part of the half-width list becomes the general half-width font.
        HanFont = HanFont_Courier;
        HanFont_Times = fHanFont_Times;
        HanFont_Helvetica = fHanFont_Helvetica;

        // -1 is kept when LineCap or LineJoin is absent.
        this.linecap = prop.getProperty(getName(), "LineCap", -1);
        this.linejoin = prop.getProperty(getName(), "LineJoin", -1);

        // Case-sensitive equals, unlike the other flags: only the exact text "True" enables it, so
        // "true" disables it.
        fUseTateMojiImage = prop.getProperty(getName(), "UsePFontImage", "True").equals("True");

/*		取得終了　　*/

		fSPDFileName = prop.getProperty(getName(),"SPDFileName", "");
		try{
			if( !fSPDFileName.equals("") ) spd = new SPDReader(fSPDFileName);
		}catch(Exception e){;}
	    String Resolution = "";
	    // Only the first entry of the definition file's resolution list is used.
	    if( spd != null && spd.GetResolution().size() > 0) {
			 Resolution = spd.GetResolution().get(0).toString();
			 // When the entry contains "DPI" in any case, the number is cut out between the ":."
			 // marker and "DPI"; e.g. "X:.600dpi" gives "600"; without ":." the start index is -1
			 // + 2 = 1, and without "DPI" the whole entry is parsed.
			 if( Resolution.toUpperCase().indexOf("DPI") != -1) {
				Resolution = Resolution.substring(
				Resolution.toUpperCase().indexOf(":.")+2,
				Resolution.toUpperCase().indexOf("DPI"));
			}
			 // Only parseInt is guarded; a non-numeric result leaves fResolution at the property
			 // value.
			 try{fResolution = Integer.parseInt(Resolution);
			}catch(Exception ee){;}
	    }
		// Computed after any resolution override from the definition file, so the ratio matches
		// the resolution finally in effect.
		metricsRatio = 72.0/(double)getResolution();/*参考解像度/解像度*/

    	// 線種のカンマ区切りをスペース区切りに変換する
    	String str = "";
        // Each entry is copied character by character with commas turned into spaces, e.g. "7,6"
        // becomes "7 6"; existing spaces are kept.
        for(j=0;j<fLD.length;j++){
        	for( i=0; i <fLD[j].length(); i++){
	        	char at = fLD[j].charAt(i);
            	if(at == ',') str += " ";
                else		  str += at;
        	}
        	fLD[j] = str;
        	// Cleared per entry so one pattern's text is not prefixed to the next.
        	str = "";
        }
    }

}
