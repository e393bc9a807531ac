package jp.co.cybelio.vfreport;

import java.util.Date;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * <p>Acrobatフォーム用PostScriptの出力ドライバ</p>
 *
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {

	public final static String cvsid = "$Revision: 5.0 $";
	public final static int DEFAULT=-1;
	protected static final int MAX_COLOR_TABLE = 256;
	protected boolean Cnt = false;
	protected boolean fFontSelectMode = true;

	protected String[] GroupName = new String[50];
	protected int[] GroupCount = new int[50];

	protected String jsMouseDown = "";
	protected String jsMouseUp = "";
	protected String jsMouseEnter = "";
	protected String jsMouseExit = "";
	protected String jsKeyStroke = "";
	protected String jsFormat = "";
	protected String jsValidate = "";
	protected String jsCalculate = "";
	protected String jsDocumentClose = "";
	protected String jsDocumentSave = "";
	protected String jsDocumentSaved = "";
	protected String jsDocumentPrint = "";
	protected String jsDocumentPrinted = "";
	protected String jsListChange = "";
	protected String jsSinChange = "";
	protected String jsOnFocus = "";
	protected String jsOutFocus = "";
	protected String fToolTip = "";

	protected String fMinFont = "KaMi";
	protected String fGotFont = "KaGo";
	protected String fCouFont = "Cour";

	protected boolean bDebug = false;

	protected int nDistillerAdjust = 0;

	protected Vector fCalcData = new Vector();
	protected String fDummyName = "";

	protected boolean fFontSelect = true;

	/**
	 * 用紙サイズ変換用数値配列
	 */
	protected int CMT[][] = {
	{ 283, 419 }, { 421, 595 }, { 595, 842 }, { 842, 1190 },
	{ 516, 732 }, { 732, 1032 }, { 612, 792 }, { 1080, 792 }
	};

	/**
	 * PDF変換用FONT配列
	 */
	protected String MSFont[][] = {
	{ "平成明朝", "/KaMi" }, { "平成角ゴシック", "/KaGo" }, { "Courier", "/Cour" }, { "CourierOblique", "/CoOb" }, { "CourierBold",
			"/CoBo" }, { "CourierBoldOblique", "/CoBO" }, { "Helvetica", "/Helv" }, { "HelveticaOblique", "/HeOb" }, { "HelveticaBold",
			"/HeBo" }, { "HelveticaBoldOblique", "/HeBO" }, { "TimesRoman", "/TiRo" }, { "TimesItalic", "/TiIt" }, { "TimesBold", "/TiBo" },
			{ "TimesBoldItalic", "/TiBI" }, { "Symbol", "/Symb" }, { "ZapfDingbats", "/ZaDb" }, { "Arial", "/Arial" },
			{ "Century", "/Century" } };

	protected VfrSpooler out;

/**
 * ACROFORMDriver のコンストラクタ
 * 
 * @param out VfrSpooler
 * @param jmba MultiByteCharacter
 */
	public ACROFORMDriver(VfrSpooler out, MultiByteCharacter jmba) {
		super(jmba);
		this.out = out;
	}
/**
 * @param b byte
 */
	public void output(byte b) {
		out.write(b);
	}

/**
 * @param buf バイト配列
 */
	public void output( byte[] buf ) {
		out.write(buf,0,buf.length);
	}

	/**
	 * 
	 * @param c char
	 */
	protected void output(char c) {
		output((byte) c);
	}

	/**
	 * 
	 * @param i int
	 */
	protected void output(int i) {
		// Writes the decimal digits of the value, so -5 becomes the three bytes '-', '5' and
		// nothing else; no separator is added.
		String str = String.valueOf(i);
		int len = str.length();
		for (int j=0; j<len; ++ j) {
			output((byte) str.charAt(j));
		}
	}
/**
 * @param String str
 */
	protected void output(String str) 
	{
		// Each char is cast to a byte, so characters above 0xFF lose their high byte; multibyte
		// text must be converted before reaching here.
		int len = str.length();
		for (int j=0; j<len; ++ j) {
			output((byte) str.charAt(j));
		}
	}

	/**
	 * 改行
	 */
	public void putEnter() {
		// Every emitted line ends in CR LF.
		output((byte) 0x0d);
		output((byte) 0x0a);
	}

	/**
	 * ドキュメントヘッダの出力
	 * 
	 * @param   nPages   総ページ数
	 * @param   fPDFMode PDF変換モード
	 */
	public void putDocumentHeader(int nPages, boolean fPDFMode) {

		// The header level depends only on fPDFMode; fPDFMode true gives 3.0, otherwise 2.0.
		if (fPDFMode) {
			output("%!PS-Adobe-3.0");
		} else {
			output("%!PS-Adobe-2.0");
		}
		putEnter();

		output("%%Pages:");

		// Page count is deferred to the trailer; putAllPage must later write the matching
		// "%%Pages:" line.
		output("(atend)");

		putEnter();

		output("%%Creator:");
		output("Visual Formade for Report");
		putEnter();

		output("%%For:");
		String str = System.getProperty("user.name");
		// The user name is written as a UTF-16 hex string prefixed with the FE FF byte order mark,
		// escaped by pdfmarkStringConv.
		output("<\\376\\377" + pdfmarkStringConv(str) + ">");
		putEnter();

		output("%%Title:");
		output("Visual Formade for Report Print");
		putEnter();

		Date date = new Date();
		output("%%CreationDate:");
		output(date.toString());
		putEnter();

		output("%%EndComments");
		putEnter();

		// Resets both group tables for a new document; the loop bound 50 must match the array
		// sizes declared above.
		for (int i = 0; i < 50; i++) {
			GroupName[i] = "";
			GroupCount[i] = 0;
		}
	}

	/**
	 * ページ印刷の出力
	 */
	public void putEndDocument() {
		output("showpage");
	}

	/**
	 * 総印刷ページ数をUPDATEする。
	 * @param int tPage
	 */
	public void putAllPage(int tPage) {
		// Closes the dictionary opened by "begin" in putResourcePS, so it must follow all page
		// output and precede the trailer.
		output("end");
		putEnter();
		output("%%Trailer");
		putEnter();
		output("%%Pages: "+tPage);
		putEnter();
		output("%%EOF");
		putEnter();
	}

	/**
	 * PDF変換用（１ページ印刷）
	 */
	public void putEndPage() {
		output("showpage");
		putEnter();
	}

	/**
	 * 初期化処理
	 */
	public void putBeginSetUp() {
		output("%%BeginSetup");
		putEnter();
	}

	/**
	 * 初期化処理２
	 * 
	 * @param int iResol
	 * @param boolean fColor
	 * @param int iDupMode
	 */
	public void putBeginSetUp2(int iResol,boolean fColor,int iDupMode)
	{
		int nDuplexMode = 1;
		int nValue = 1;
		output("1 dict dup /Policies 1 dict dup /PageSize " + nDuplexMode + " put put setpagedevice"); putEnter();
		output("1 dict dup /Policies 1 dict dup /PolicyNotFound " + nValue  + " put put setpagedevice"); putEnter();

		if (fColor) {
			output("1 dict dup /ProcessColorModel /DeviceCMYK put setpagedevice");
			putEnter();
		}

		output("1 dict dup /HWResolution [" + iResol + " " + iResol + "] put setpagedevice");
		putEnter();

		output("%%EndSetup");
		putEnter();
	}

	/**
	 * リソースカタログおよび初期値の設定
	 * 
	 * @param boolean fLevel2
	 */
	public void putResourcePS(boolean fLevel2) {
		output("%%BeginProlog");
		putEnter();
		output("%%BeginResource: procset VFRPS97");
		putEnter();
		// Opens the procset dictionary; it stays on the dictionary stack until putAllPage emits
		// "end".
		output("/VFRPS97 100 dict dup begin");
		putEnter();

		// Pdfmark prologue is emitted only for Level 2 output and before the short operator
		// aliases below are defined.
		if (fLevel2) {
			pdfmarkProloge();
		}

		//ダミーフォントの処理
		output("userdict /FXFontDirectory 20 dict put"); putEnter();
		// Replaces findfont with a caching version: a name already in FXFontDirectory returns the
		// stored font, otherwise the original findfont result is stored and returned, so each font
		// is looked up once.
		output("userdict /FXOrgFindfont /findfont load put"); putEnter();
		output("/findfont{"); putEnter();
		output("userdict /FXFontDirectory get exch 2 copy known{"); putEnter();
		output("get"); putEnter();
		output("}{"); putEnter();
		output("dup FXOrgFindfont dup"); putEnter();
		output("4 1 roll put"); putEnter();
		output("}ifelse"); putEnter();
		output("}bind def"); putEnter();

		output("/bd{bind def}bind def");
		putEnter();
		output("/ld{load def}bd");
		putEnter();
		output("/ed{exch def}bd");
		putEnter();
		output("/a/currentpoint ld");
		putEnter();
		output("/c/curveto ld");
		putEnter();
		output("/d/dup ld");
		putEnter();
		output("/e/eofill ld");
		putEnter();
		output("/f/fill ld");
		putEnter();
		output("/tr/translate ld");
		putEnter();
		output("/gr/grestore ld");
		putEnter();
		output("/gs/gsave ld");
		putEnter();
		output("/L/lineto ld");
		putEnter();
		output("/M/moveto ld");
		putEnter();
		output("/n /newpath ld");
		putEnter();
		output("/cp/closepath ld");
		putEnter();
		output("/rm/rmoveto ld");
		putEnter();
		output("/slc/setlinecap ld");
		putEnter();
		output("/slj/setlinejoin ld");
		putEnter();
		output("/slw/setlinewidth ld");
		putEnter();
		output("/sd/setdash ld");
		putEnter();
		output("/g /setgray ld");
		putEnter();
		output("/r/setrgbcolor ld");
		putEnter();
		output("/s/stroke ld");
		putEnter();
		output("/t/show ld");
		putEnter();
		output("/aw/awidthshow ld");
		putEnter();

		output("/MS{moveto show}bd");
		putEnter();
		output("/SF{findfont exch scalefont setfont}bd");
		putEnter();
		output("/SM{cmtx setmatrix}bd");
		putEnter();
		output("/MF{findfont exch makefont setfont}bd");
		putEnter();
		output("/CM{/cmtx matrix currentmatrix def}bd");
		putEnter();
		output("/AS/ashow ld");
		putEnter();
		output("/RS/rectstroke ld");
		putEnter();
		output("/B{closepath gsave fill grestore stroke}bd");
		putEnter();
		output("/OUT{moveto true charpath gs 1 g f gr s flattenpath}bd");
		putEnter();
		// Bold text: shows the string, moves back by its width and strokes its outline with width
		// blw; if charpath fails it shows it again offset by three times blw instead.
		output("/MSB{moveto gs blw slw dup show dup stringwidth neg exch neg exch rm{false charpath stroke}stopped{pop blw 3 mul dup rm show}if gr}bd");
		putEnter();
		output("/cf/currentfile ld");
		putEnter();
		output("/rh/readhexstring ld");
		putEnter();
		// Default stroke width used by MSB.
		output("/blw 1 def");
		putEnter();

		output("%%EndResource");
		putEnter();
		output("%%EndProlog");
		putEnter();

	}

	/**
	 * パターンの登録
	 */
	public void registerPaintPattern( ) 
	{
			int nMax = 22;//Max Pattern Count
			// Index i in strSX and strSY gives the tile width and height of pattern Ptn(i+1); both
			// arrays must keep nMax entries.
			String strSX[] = {"16","3","3","4","4","4","16","16","16","16","16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};
			String strSY[] = {"3","16","3","4","4","4","16","16","16","16","16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};

			for (int i=0; i<nMax; i++)
			{
				output("<<");                                      putEnter();
                output("/PaintType 2");                            putEnter();
                output("/PatternType 1");                          putEnter();
                output("/TilingType 1");                           putEnter();

				// These tiles start at -1 so that diagonals drawn from -1 reach past the tile edge
				// and join with the neighbouring tile without gaps.
				if((i == 3) || (i == 4) || (i == 10) || (i == 11))
				{
					output("/BBox [-1 -1 " + strSX[i] + " " + strSY[i] + "]"); putEnter();
					output("/XStep " + strSX[i] + "/YStep " + strSY[i]);       putEnter();
				}
				else
				{
                    output("/BBox [0 0 " + strSX[i] + " " + strSY[i] + "]"); putEnter();
                    output("/XStep " + strSX[i] + "/YStep " + strSY[i]);     putEnter();
				}
				output("/PaintProc {"); putEnter();
				output("pop"); putEnter();
				output(".3 slw"); putEnter();

				// Indices 16 to 21 reuse the shapes of 0 to 5 with a smaller tile, giving a denser
				// hatch; indices 6 to 15 all fall to the solid fill.
				switch(i)
				{
					case 0:
					case 16:
						output("0 " + strSY[i] + " M"); //(左上)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 1:
					case 17:
						output("" + strSX[i] + " 0 M"); //(右下)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 2:
					case 18:
						output("0 " + strSY[i] + " M"); //(左上)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("" + strSX[i] + " 0 M"); //(右下)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 3:
					case 19:
						output("-1 -1 M"); //(左下)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 4:
					case 20:
						output("" + strSX[i] + " -1 M"); //(右下)
						putEnter();
						output("-1 " + strSY[i] + " L"); //(左上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 5:
					case 21:
						output("0 0 M"); //(左下)
						putEnter();
						output("" + strSX[i] + " " + strSY[i] + " L"); //(右上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("" + strSX[i] + " 0 M"); //(右下)
						putEnter();
						output("0 " + strSY[i] + " L"); //(左上)
						putEnter();
						output("s"); //stroke
						putEnter();
						output("}"); //Pattern Procを出力
						putEnter();
						break;
					case 6:
					default:
						output("0 0 " + strSX[i] + " " + strSY[i]+ " rectfill");
						putEnter();
						output("}");
						putEnter();
						break;
				}

				output(">>");
                putEnter();
                output("matrix");
				putEnter();
                output("makepattern");
				putEnter();
                // Patterns are numbered from 1, so index 0 defines Ptn1.
                output("/Ptn" + (i+1) +" exch def");
				putEnter();
			}
	}

	/**
	 * 呼び出し処理の開始
	 */
	public void myFormDrawStart() {
		output("/Proc001");
		putEnter();
		output("{");
		putEnter();
	}

	/**
	 * 角の設定のみの設定
	 */
	public void setLineAtt() {
		output("0 slj");
		putEnter(); /*角形状*/
		output("0 slc");
		putEnter(); /*端形状*/
	}

	/**
	 * 呼び出し処理の開始
	 */
	public void myFormDraw(int nStart, int nLineConer, int nLineLeft, int nLineUp, int nLineRight) {
		// Opens the Proc001 procedure body; myFormDrawEnd must follow to close it with "} def".
		output("/Proc001");
		putEnter();
		output("{");
		putEnter();
		if ((nLineConer == 1) || (nLineUp == 1)) {
			setLineAtt(); //角の設定の設定
		}

		if (nLineLeft == 1) {
			output("0 g [] 0 sd");
			putEnter();
			// nLineRight is used here as the line width.
			output("" + nLineRight + " slw");
			putEnter();
		}
	}

	/**
	 * 呼び出しの終了処理
	 */
	public void myFormDrawEnd() {
		output("} def");
		putEnter();
	}

	/**
	 * 1ページの出力処理
	 * 
	 * @param int tPage
	 */
	public void setPageNo(int tPage) {
		output("%%Page: " + tPage + " " + tPage);
		putEnter();
	}

	/**
	 * 
	 */
	public void putBeginPageSetup() {
		output("%%BeginPageSetup");
		putEnter();
	}

	/**
	 * OS側の設定値に変更があった場合に座標系をあわせる
	 * 
	 * @param int  nPageDir
	 * @param int  nPageSize
	 * @param int  YSize
	 * @param int  XSize
	 * @param boolean fSetPage
	 */
	public void setConfigXY(int nPageDir, int nPageSize,
					int YSize, int XSize, boolean fSetPage) { 
		int nXOffset;
		int nYOffset;
		// Sizes 0 to 6 come from the CMT table in points, portrait width then height; index 7
		// exists in CMT but falls to the custom branch here.
		if (nPageSize < 7) {
			nXOffset = CMT[nPageSize][1];
			nYOffset = CMT[nPageSize][0];
		} else { //x 1/254 inch , y 1/6 inch
			// Custom size: XSize is in 1/254 inch and YSize in 1/6 inch, converted to points; for
			// example XSize 2100 gives 595 and YSize 66 gives 792.
			nYOffset = (int) ((new Integer(XSize)).doubleValue() / 254.0 * 72.0);
			nXOffset = (int) ((new Integer(YSize)).doubleValue() / 6.0 * 72.0);
		}
		// Rotation is only applied when the page device was not set; landscape shifts right by the
		// page height before rotating 90 degrees.
		if (!fSetPage) {
			if (nPageDir == 1) {
				output("" + nXOffset + " 0 translate 90 rotate"); 
				putEnter();
			}
		}
	}

	/**
	 * 用紙情報のインストール
	 * 
	 * @param int  nPageSize
	 * @param int  nPageDir
	 * @param int  YSize
	 * @param int  XSize
	 * @param boolean fLevel3
	 */
	public void putPageSize(int nPageSize, int nPageDir,
					int YSize, int XSize, boolean fLevel3) { 
		int nXOffset;
		int nYOffset;
		if (nPageSize < 7) {
			nXOffset = CMT[nPageSize][1];
			nYOffset = CMT[nPageSize][0];
		} else { //x 1/254 inch , y 1/6 inch
			nYOffset = (int) ((new Integer(XSize)).doubleValue() / 254.0 * 72.0);
			nXOffset = (int) ((new Integer(YSize)).doubleValue() / 6.0 * 72.0);
		}

		output("%%BeginFeauture");
		putEnter();
		// Without Level 3 the size is always sent as width then height, ignoring orientation; only
		// Level 3 with a table size swaps them for landscape.
		if (!fLevel3) {
			output("2 dict dup /PageSize [" + nYOffset + " " + nXOffset + "] put dup /ImagingBBox null put setpagedevice");
		} else {
			if (nPageSize < 7) {
				if (nPageDir == 1) {
					output("2 dict dup /PageSize [" + nXOffset + " " + nYOffset
						+ "] put dup /ImagingBBox null put setpagedevice");
				} else {
					output("2 dict dup /PageSize [" + nYOffset + " " + nXOffset
						+ "] put dup /ImagingBBox null put setpagedevice");
				}
			} else { //その他
				output("2 dict dup /PageSize [" + nYOffset + " " + nXOffset + "] put dup /ImagingBBox null put setpagedevice");
			}
		}
		putEnter();
		output("%%EndFeauture");
		putEnter();
	}
	
	/**
	 * 
	 */
	public void putEndPageSetup() {
		output("%%EndPageSetup");
		putEnter();
	}

	/**
	 * 用紙のinput tray selectの出力
	 * 
	 * @param int nTray
	 */
	public void selectTray(int nTray) {
		output("%%BeginFeauture");
		putEnter();

		// A negative tray other than DEFAULT writes an empty feature block.
		if (nTray == DEFAULT)
		{
			output("1 dict dup /ManualFeed false put setpagedevice");
			putEnter();
		} else if (nTray >= 0) {
			output("1 dict dup /InputAttributes 1 dict dup /Priority "
				+ GetPriolityArray(nTray) + " put put setpagedevice");
			putEnter();
		}

		output("%%EndFeauture");
		putEnter();
	}

	/**
	 * 
	 * @param int nTray
	 * @return　String
	 */
	public String GetPriolityArray(int nTray) {
		String ss = "";
		// Lists the chosen tray first, then the remaining trays 0 to 3; a tray above 3 gives only
		// "[n ]".
		ss = ss + "[" + nTray + " ";
		switch (nTray) {
		case 0:
			ss = ss + "1 2 3";
			break;
		case 1:
			ss = ss + "0 2 3";
			break;
		case 2:
			ss = ss + "0 1 3";
			break;
		case 3:
			ss = ss + "0 1 2";
			break;
		}
		ss = ss + "]";
		return ss;
	}

	/**
	 * 両面印刷の設定
	 * 
	 * @param int nMode
	 * @param int nSubMode
	 */
	public void PageSetupDuplex(int nMode, int nSubMode) 
	{
		// Modes 1 and 3 map subMode 1 to Tumble true, while mode 2 inverts this mapping; any other
		// mode writes nothing.
		switch (nMode)
		{
			case 0:
				output("%%BeginFeauture");
				putEnter();
				output("1 dict dup /Duplex false put setpagedevice");
				putEnter();
				output("%%EndFeauture");
				putEnter();
				break;

			case 1:
			case 3:
				output("%%BeginFeauture");
				putEnter();
				if (nSubMode == 1){
					output("2 dict dup /Duplex true put dup /Tumble true put setpagedevice");
					putEnter();
				} else {
					output("2 dict dup /Duplex true put dup /Tumble false put setpagedevice");
					putEnter();
				}
				output("%%EndFeauture");
				putEnter();
				break;

			case 2:
				output("%%BeginFeauture");
				putEnter();
				if (nSubMode == 1){
					output("2 dict dup /Duplex true put dup /Tumble false put setpagedevice");
					putEnter();
				} else {
					output("2 dict dup /Duplex true put dup /Tumble true put setpagedevice");
					putEnter();
				}
				output("%%EndFeauture");
				putEnter();
				break;
		}
	}

	/**
	 * 出力画像解像度からPDF出力座標系への変換マトリックスセット
	 * @param iRes 画像解像度
	 */
	public void setCmtResol(int iRes) {
		// Each factor is 72 divided by the resolution, scaling image pixels to points, e.g. 72/400
		// = 0.18; other resolutions leave the matrix unchanged.
		if (iRes == 400) {
			output("[0.18 0 0 0.18 0 0] concat");
			putEnter();
		} else if (iRes == 800) {
			output("[0.09 0 0 0.09 0 0] concat");
			putEnter();
		} else if (iRes == 1600) {
			output("[0.045 0 0 0.045 0 0] concat");
			putEnter();
		} else if (iRes == 200) {
			output("[0.36 0 0 0.36 0 0] concat");
			putEnter();
		} else if (iRes == 300) {
			output("[0.24 0 0 0.24 0 0] concat");
			putEnter();
		} else if (iRes == 600) {
			output("[0.12 0 0 0.12 0 0] concat");
			putEnter();
		}
	}

	/**
	 * ラインのスタイルセット
	 */
	public void setLineConfig( ){
		output("0 slj");putEnter();/*角形状*/
		output("0 slc");putEnter();/*端形状*/
	}

	/**
	 * ヘアラインの出力
	 * @param nWidth int
	 */
	public void setLineConfig2(int nWidth){
		// nWidth is not used; the width is always 0.1 with solid black.
		output("0 g [] 0 sd");putEnter();
		output("0.1 slw");putEnter();
	}

	/**
	 * ヘアラインの出力
	 * @param nWidth int
	 */
	public void setLineWidth(int nWidth){
		output("0.1 slw");putEnter();
	}

	/**
	 * 文字の出力色指定
	 * 
	 * mode true:背景 false:文字
	 * @param boolean h 
	 */
	public void setBright(boolean h) {
		if (h) {
			output("1 g");
			putEnter();
		} else {
			output("0 g");
			putEnter();
		}
	}

	/**
	 * フォントセット明朝系のフォントセットする。
	 * 
	 * strFont = 0->横書きで設定 1->縦書きで設定 
	 * @param int strFont
	 */
	public void setFontMin(int strFont) {
		if (strFont == 0) {
			output("/Ryumin-Light-RKSJ-H");
		} else {
			output("/Ryumin-Light-RKSJ-V");
		}
	}

	/**
	 * フォントセット明朝系のフォントセットする。
	 * 
	 * strFont = 0->横書きで設定 1->縦書きで設定 
	 * @param int strFont
	 * @param String strRet
	 * @return String
	 */
	public String setFontMinR(int strFont, String strRet) //アクロバットフォーム「縦」「横」置き換え
	{
		String strResult = strRet; 
		if (strFont == 0) {
			// Strings ending in -H or -V get a leading "/" and their final letter set to H, while
			// strings with "-V-" inside are rewritten to "-H-" but get no "/" added.
			if ((strResult.endsWith("-H")) || (strResult.endsWith("-V"))) {
				/*EndLine Treatment*/
				strResult =
					"/" + strResult.substring(0, strResult.length() - 1) + "H";
			} else if (
				(strResult.indexOf("-H-") != -1)
					|| (strResult.indexOf("-V-") != -1)) {
				if ((strResult.indexOf("-H-") == -1)) {
					String strWk = "";
					strWk =
						strResult.substring(
							0,
							strResult.indexOf("-V-") + 1);
					strWk = strWk + "H";
					strWk =
						strWk + strResult.substring(strResult.indexOf("-V-") + 2);
					strResult = strWk;
				}
			}
		} else {
			// Same rewrite for vertical writing, setting the orientation letter to V.
			if ((strResult.endsWith("-H")) || (strResult.endsWith("-V"))) {
				/*EndLine Treatment*/
				strResult =
					"/" + strResult.substring(0, strResult.length() - 1) + "V";
			} else if (
				(strResult.indexOf("-H-") != -1)
					|| (strResult.indexOf("-V-") != -1)) {
				if ((strResult.indexOf("-V-") == -1)) {
					String strWk = "";
					strWk =
						strResult.substring(
							0,
							strResult.indexOf("-H-") + 1);
					strWk = strWk + "V";
					strWk =
						strWk + strResult.substring(strResult.indexOf("-H-") + 2);
					strResult = strWk;
				}
			}
		}
		return strResult;
	}

	/**
	 * GOフォントセット
	 * 
	 * strFont = 0->横書きで設定 1->縦書きで設定 
	 * @param   strFont 設定情報指定用
	 */
	public void setFontGo(int strFont) {
		if (strFont == 0) {
			output("/GothicBBB-Medium-RKSJ-H");
		} else {
			output("/GothicBBB-Medium-RKSJ-V");
		}
	}

	/**
	 * GOフォントセット
	 * 
	 * strFont = 0->横書きで設定 1->縦書きで設定 
	 * @param   strFont 設定情報指定用
	 * @return String
	 */
	public String setFontGoR(int strFont) {
		if (strFont == 0) {
			return "/GothicBBB-Medium-RKSJ-H";
		} else {
			return "/GothicBBB-Medium-RKSJ-V";
		}
	}

	/**
	 * 半角フォント名の出力
	 */
	public void setHanFont() {
		output("/Courier");
	}

	/**
	 * 半角フォント名の取得
	 * @return String
	 */
	public String setHanFontR( String aa ) 
	{
		// Prefixes "/" to make a PostScript name literal.
		return( "/" + aa );
	}

	/**
	 * テキスト情報の出力
	 * 
	 * ZENKAKU Font Draw 
	 * XX:文字の座標 XY:文字の座標 TXT:出力文字
	 * @param XX
	 * @param XY
	 * @param TXT
	 * @param FONT
	 * @param JPFONT
	 */
	public void write_textZen(int XX, int XY, String TXT, String FONT, String JPFONT) {
		// FONT is written inside the parentheses, directly after TXT, as part of the string
		// operand.
		output("(");
		output(TXT);
		output(FONT);
		output(")");
		output(XX);
		output(" ");
		output(XY);
		output(" ");
		output(JPFONT); 
	}

	/**
	 * テキスト情報の出力
	 * 
	 * HANKAKU Font Draw 
	 * XX:文字の座標 XY:文字の座標 TXT:出力文字　文字数=1 FONT:フォントの設定
	 * @param XX
	 * @param XY
	 * @param TXT
	 * @param FONT
	 */
	public void write_textHan(int XX, int XY, byte TXT, String FONT) {
		output("(");
		// The byte is written raw, not as its decimal value, because output(byte) is chosen.
		output(TXT);
		output(")");
		output(XX);
		output(" ");
		output(XY);
		output(" ");
		output(FONT); 
	}

	/**
	 * テキスト情報の出力
	 * 
	 * HANKAKU Font Draw 
	 * XX:文字の座標 XY:文字の座標 TXT:出力文字 FONT:フォントの設定
	 * @param XX
	 * @param XY
	 * @param TXT
	 * @param FONT
	 */
	public void write_textHan(int XX, int XY, String TXT, String FONT) {
		output("(");
		output(TXT);
		output(")");
		output(XX);
		output(" ");
		output(XY);
		output(" ");
		output(FONT);
	}

	/**
	 * カウンタのパラメータのクリア
	 */
	public void cCnt() {
		Cnt = false;
	}

	/**
	 * イメージの出力
	 * 
	 * x:x座標 y:y座標 TWidth:画像の幅 TLength:画像の高さ 
	 * imsa:-1以外のときRGBで色を指定する
	 * @param x
	 * @param y
	 * @param TWidth
	 * @param TLength
	 * @param imsa
	 * @param nReserved
	 * @param imcol
	 */
	public void write_image(int x, int y, int TWidth, int TLength, int imsa, 
			int nReserved, String imcol) {

		// The gsave here is never matched in this method; the caller must write the hex image data
		// and then the grestore.
		output("gs");
		putEnter();
		// imsa other than -1 means the mask is painted in the RGB colour given by imcol.
		if (imsa != -1) {
			output("/DeviceRGB setcolorspace");
		} else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

		// The origin is moved to the lower-left corner because y is the top edge, and the unit
		// square is scaled to the image size in pixels.
		output("" + x + " " + (y - TLength) + " tr " + TWidth + " " + TLength+ " scale");
		putEnter();
		if (imsa != -1) {
			output("" + imcol + " r");
			putEnter();
		}
		output("<<");
		putEnter();
		output("/ImageType 1");
		putEnter();
		output("/Width " + TWidth);
		putEnter();
		output("/Height " + TLength);
		putEnter();
		output("/BitsPerComponent 1");
		putEnter();
		// Decode [1 0] paints bits equal to 1.
		output("/Decode [1 0]");
		putEnter();

		// The negative height flips rows so data is read top-down.
		output("/ImageMatrix [" + TWidth + " 0 0 -" + TLength + " 0 " + TLength+ "]");
		putEnter();
		output("/DataSource currentfile");
		putEnter();
		output("/ASCIIHexDecode filter");
		putEnter();
		output(">>");
		putEnter();
		output("imagemask");
		putEnter();

	}

	/**
	 * イメージの出力
	 * 
	 * x:x座標 y:y座標 imWidth:出力幅 imHeight:出力高さ
	 * TWidth:オリジナル画像の幅 TLength:オリジナル画像の高さ 
	 * imsa:-1以外のときRGBで色を指定する
	 * @param x
	 * @param y
	 * @param imWidth
	 * @param imHeight
	 * @param TWidth
	 * @param TLength
	 * @param imsa
	 * @param nReserved
	 * @param imcol
	 */
	public void write_image2(int x, int y, int imWidth, int imHeight,
		int TWidth, int TLength, int imsa, int nReserved, String imcol) {

		output("gs");
		putEnter();
		if (imsa != -1) {
			output("/DeviceRGB setcolorspace");
		} else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

		// Output size is imWidth by imHeight while the sample grid stays TWidth by TLength, so the
		// image is stretched to fit.
		output("" + x + " " + (y - imHeight) + " tr " + imWidth + " " + imHeight
				+ " scale");
		putEnter();
		if (imsa != -1) {
			output("" + imcol + " r");
			putEnter();
		}
		output("<<");
		putEnter();
		output("/ImageType 1");
		putEnter();
		output("/Width " + TWidth);
		putEnter();
		output("/Height " + TLength);
		putEnter();
		output("/BitsPerComponent 1");
		putEnter();
		output("/Decode [1 0]");
		putEnter();
		output("/ImageMatrix [" + TWidth + " 0 0 -" + TLength + " 0 " + TLength
				+ "]");
		putEnter();
		output("/DataSource currentfile");
		putEnter();
		output("/ASCIIHexDecode filter");
		putEnter();
		output(">>");
		putEnter();
		output("imagemask");
		putEnter();

	}
}
