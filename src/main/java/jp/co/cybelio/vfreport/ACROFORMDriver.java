/*
 * Produces a PostScript print stream, written byte by byte to a VfrSpooler, that draws report
 * pages and carries pdfmark operators describing PDF form fields, bookmarks, document information
 * and JavaScript actions. Document-level methods follow the PostScript comment structure in call
 * order: header, prolog and resources, setup, per-page setup and drawing, then the trailer from
 * putAllPage. Each field writer follows the same pattern: a named object with a unique id, then
 * geometry, flags and appearance, then the scripts that initJS has just parsed into the shared js*
 * fields. GroupName and GroupCount carry radio-group numbering across calls, and fCalcData
 * collects text-field ids for the catalog's calculation order. Many string helpers build viewer
 * JavaScript that is already escaped for PostScript string literals.
 */
package jp.co.cybelio.vfreport;

import java.util.Date;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;
import java.util.StringTokenizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>Acrobatフォーム用PostScriptの出力ドライバ</p>
 *
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {

	public final static String cvsid = "$Revision: 5.0 $";
	/**
	 * Tray value that selectTray treats as "no particular tray": it writes ManualFeed false
	 * instead of an input priority list.
	 */
	public final static int DEFAULT=-1;
	protected static final int MAX_COLOR_TABLE = 256;
	protected boolean Cnt = false;
	/**
	 * When true, the list box, combo box and new-style text field writers let fFontSelect choose
	 * the /DA font. When false they always use the caller's font name and numeric size.
	 */
	protected boolean fFontSelectMode = true;

	/**
	 * Radio group names seen since putDocumentHeader, filled from slot 0 upward by
	 * pdfmarkRadioButton; the first empty string marks the unused part. Slots start as null, so
	 * putDocumentHeader must run before any radio button is written, or the equals call in the
	 * lookup fails.
	 */
	protected String[] GroupName = new String[50];
	/**
	 * Number of buttons already written for the group held in the same GroupName slot. Its value
	 * before the increment becomes the next button's state number, which gives 0, 1, 2 within a
	 * group.
	 */
	protected int[] GroupCount = new int[50];

	/**
	 * Field event scripts for the object being written. initJS clears all of them and fToolTip,
	 * then refills them from one tagged script string, so each value belongs only to the latest
	 * initJS call and must be read before the next one.
	 */
	protected String jsMouseDown = "";
	protected String jsMouseUp = "";
	protected String jsMouseEnter = "";
	protected String jsMouseExit = "";
	protected String jsKeyStroke = "";
	protected String jsFormat = "";
	protected String jsValidate = "";
	protected String jsCalculate = "";
	/**
	 * Document event scripts, parsed by initJS like the field scripts; only
	 * pdfmarkCatalogRegistration writes them, under the catalog's additional actions.
	 */
	protected String jsDocumentClose = "";
	protected String jsDocumentSave = "";
	protected String jsDocumentSaved = "";
	protected String jsDocumentPrint = "";
	protected String jsDocumentPrinted = "";
	protected String jsListChange = "";
	protected String jsSinChange = "";
	protected String jsOnFocus = "";
	protected String jsOutFocus = "";
	/**
	 * Tooltip from the TOOL tag, kept without the script escaping; writers convert it with
	 * pdfmarkStringConv before emitting /TU.
	 */
	protected String fToolTip = "";

	/**
	 * Font resource names, without the leading slash, that FontConversion and FontConversion2
	 * return for the mincho, gothic and fixed-pitch cases. setFontName can replace the first two,
	 * and empty arguments leave them unchanged.
	 */
	protected String fMinFont = "KaMi";
	protected String fGotFont = "KaGo";
	protected String fCouFont = "Cour";

	/**
	 * Set by setDebugMode. When true, each field writer first emits a PostScript comment banner
	 * with the object name, and pdfmarkProloge brackets its definitions with marker comments.
	 */
	protected boolean bDebug = false;

	/**
	 * Set by serDistillerAdjust. It is subtracted from both y values of /Rect in the checkbox,
	 * button, radio, list, combo and new text field writers, so all those fields move down by the
	 * same amount; zero leaves coordinates unchanged.
	 */
	protected int nDistillerAdjust = 0;

	/**
	 * Object ids appended by pdfmarkDrawTextFieldNew in write order; pdfmarkCatalogFont writes
	 * them as the calculation order when its mode is not OFF. Only initCalcData empties it, so ids
	 * accumulate across documents until it is called.
	 */
	protected Vector fCalcData = new Vector();
	/**
	 * Suffix that pdfmarkComboBox adds to one of its two field names when fieldType is 2, so the
	 * text field and the choice field get distinct names; set by setDummyName.
	 */
	protected String fDummyName = "";

	/**
	 * Read only while fFontSelectMode is true. true takes the font from the MSFont table by index,
	 * with a caller-supplied size string; false uses the caller's font name and integer size.
	 */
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

	/**
	 * Every byte of output ends up in this spooler, whether written one at a time or as an array.
	 */
	protected VfrSpooler out;

/**
 * ACROFORMDriver のコンストラクタ
 * 
 * @param out VfrSpooler
 * @param jmba MultiByteCharacter
 */
	public ACROFORMDriver(VfrSpooler out, MultiByteCharacter jmba) {
		// The multibyte character helper is handed to the base class constructor.
		super(jmba);
		this.out = out;
	}
/**
 * @param b byte
 */
	public void output(byte b) {
		// Single-byte sink that the char, int and String overloads all route through.
		out.write(b);
	}

/**
 * @param buf バイト配列
 */
	public void output( byte[] buf ) {
		// Writes the whole array in one call. Field writers pass name.getBytes(), which encodes
		// with the platform default charset, so multibyte names reach the stream as full byte
		// sequences instead of being cut down to one byte per character.
		out.write(buf,0,buf.length);
	}

	/**
	 * 
	 * @param c char
	 */
	protected void output(char c) {
		// The cast keeps only the low 8 bits of the character.
		output((byte) c);
	}

	/**
	 * 
	 * @param i int
	 */
	protected void output(int i) {
		// Writes the decimal digits as ASCII, for example -12 becomes the three bytes '-', '1',
		// '2'.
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
		// Each character is narrowed to its low byte, so only characters below 256 come through
		// intact. Text outside that range must be escaped beforehand, for example with
		// pdfmarkStringConv, or sent as a byte array.
		int len = str.length();
		for (int j=0; j<len; ++ j) {
			output((byte) str.charAt(j));
		}
	}

	/**
	 * 改行
	 */
	public void putEnter() {
		// PostScript lines written by this class end with CR LF.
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

		// fPDFMode selects the 3.0 conforming header line; otherwise the 2.0 header is written.
		if (fPDFMode) {
			output("%!PS-Adobe-3.0");
		} else {
			output("%!PS-Adobe-2.0");
		}
		putEnter();

		output("%%Pages:");

		// The page count is deferred with (atend); putAllPage later writes the real %%Pages line
		// in the trailer.
		output("(atend)");

		putEnter();

		output("%%Creator:");
		output("Visual Formade for Report");
		putEnter();

		output("%%For:");
		// The login name is run through pdfmarkStringConv, the same two-byte escaping that this
		// class uses for PDF text strings.
		String str = System.getProperty("user.name");
		output("<\\376\\377" + pdfmarkStringConv(str) + ">");
		putEnter();

		output("%%Title:");
		output("Visual Formade for Report Print");
		putEnter();

		// The creation date is written in the default java.util.Date text form.
		Date date = new Date();
		output("%%CreationDate:");
		output(date.toString());
		putEnter();

		output("%%EndComments");
		putEnter();

		// Resets the radio-group table for the new document. pdfmarkRadioButton tests slots for
		// these empty strings when it claims a free slot, so skipping this step leaves null slots
		// or stale group numbering.
		for (int i = 0; i < 50; i++) {
			GroupName[i] = "";
			GroupCount[i] = 0;
		}
	}

	/**
	 * ページ印刷の出力
	 */
	public void putEndDocument() {
		// Writes showpage with no line ending, unlike putEndPage.
		output("showpage");
	}

	/**
	 * 総印刷ページ数をUPDATEする。
	 * @param int tPage
	 */
	public void putAllPage(int tPage) {
		// end pops the dictionary that putResourcePS pushed with begin. The trailer then supplies
		// the page count deferred by the header, e.g. tPage 3 writes "%%Pages: 3".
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
		// Ends one page with showpage and a line break.
		output("showpage");
		putEnter();
	}

	/**
	 * 初期化処理
	 */
	public void putBeginSetUp() {
		// Opens the setup section; putBeginSetUp2 writes the matching %%EndSetup, so the two must
		// be called in that order.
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
		// Both device policies are set to 1 before any page size or tray request, so the later
		// setpagedevice calls in putPageSize and selectTray run under these policies instead of
		// the device defaults.
		int pageSizePolicy = 1;
		int notFoundPolicy = 1;
		output("1 dict dup /Policies 1 dict dup /PageSize " + pageSizePolicy + " put put setpagedevice"); putEnter();
		output("1 dict dup /Policies 1 dict dup /PolicyNotFound " + notFoundPolicy  + " put put setpagedevice"); putEnter();

		// A color job also asks for the CMYK process color model; otherwise the model is left to
		// the device.
		if (fColor) {
			output("1 dict dup /ProcessColorModel /DeviceCMYK put setpagedevice");
			putEnter();
		}

		// The same value is used for both axes, e.g. iResol 600 writes [600 600].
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
		// Writes the prolog resource. A dictionary is pushed with begin and stays current until
		// putAllPage writes end, so every abbreviation defined below is visible to the page
		// content.
		output("%%BeginProlog");
		putEnter();
		output("%%BeginResource: procset VFRPS97");
		putEnter();
		output("/VFRPS97 100 dict dup begin");
		putEnter();

		// Level 2 output also gets the pdfmark helper procedures, including the fallback pdfmark
		// definition, from pdfmarkProloge.
		if (fLevel2) {
			pdfmarkProloge();
		}

		//ダミーフォントの処理
		output("userdict /FXFontDirectory 20 dict put"); putEnter();
		// Replaces findfont with a caching version. The original operator is kept as
		// FXOrgFindfont; a name already in FXFontDirectory returns the stored font, and any other
		// name is looked up once and then stored, so repeated font selections reuse the same
		// dictionary.
		output("userdict /FXOrgFindfont /findfont load put"); putEnter();
		output("/findfont{"); putEnter();
		output("userdict /FXFontDirectory get exch 2 copy known{"); putEnter();
		output("get"); putEnter();
		output("}{"); putEnter();
		output("dup FXOrgFindfont dup"); putEnter();
		output("4 1 roll put"); putEnter();
		output("}ifelse"); putEnter();
		output("}bind def"); putEnter();

		// Short names follow. The drawing methods in this class write these abbreviations (M, L,
		// s, g, slw, sd, tr, gs, gr, r, f and others), so their output only works after this
		// prolog.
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
		// SF expects the size and then the font name on the stack and scales the font uniformly;
		// MF does the same with a matrix, through makefont.
		output("/SF{findfont exch scalefont setfont}bd");
		putEnter();
		// SM restores the matrix saved as cmtx, so CM, defined below, must have run earlier on the
		// page.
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
		// B closes the path and fills it inside gsave/grestore, so the same path is still there to
		// be stroked.
		output("/B{closepath gsave fill grestore stroke}bd");
		putEnter();
		// OUT draws outlined text: charpath adds the glyph outlines, the inside is filled white
		// and the outline stroked, and the path is then flattened.
		output("/OUT{moveto true charpath gs 1 g f gr s flattenpath}bd");
		putEnter();
		// MSB draws bold-looking text. It shows the string, moves back by the string width, and
		// strokes the glyph outlines with width blw; if charpath stops with an error, it instead
		// shows the string again, shifted by three times blw in both directions.
		output("/MSB{moveto gs blw slw dup show dup stringwidth neg exch neg exch rm{false charpath stroke}stopped{pop blw 3 mul dup rm show}if gr}bd");
		putEnter();
		output("/cf/currentfile ld");
		putEnter();
		output("/rh/readhexstring ld");
		putEnter();
		// Default stroke width for MSB's outline pass.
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
			// Defines 22 uncolored tiling patterns named Ptn1 to Ptn22. strSX and strSY hold each
			// tile's width and height, and the same values are used as XStep and YStep, so tiles
			// repeat edge to edge.
			int nMax = 22;//Max Pattern Count
			String strSX[] = {"16","3","3","4","4","4","16","16","16","16","16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};
			String strSY[] = {"3","16","3","4","4","4","16","16","16","16","16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};

			for (int i=0; i<nMax; i++)
			{
				output("<<");                                      putEnter();
                output("/PaintType 2");                            putEnter();
                output("/PatternType 1");                          putEnter();
                output("/TilingType 1");                           putEnter();

				// Tiles 3, 4, 10 and 11 get a box that starts one unit below and left of the
				// origin; the diagonal procedures for tiles 3 and 4 begin at -1, and this box
				// keeps that start inside the painted area.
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
				// Hatch lines are drawn 0.3 units wide in every pattern.
				output(".3 slw"); putEnter();

				// Index pairs share one drawing at different cell sizes: 0/16 draw a line along
				// the top edge, 1/17 along the right edge, 2/18 both, 3/19 a rising diagonal, 4/20
				// a falling diagonal, 5/21 both diagonals. Index 6 and all remaining indices fill
				// the whole cell. For example, tile 0 is 16 wide and 3 tall, giving a horizontal
				// rule every 3 units, while tile 16 repeats the same rule every 1.5 units.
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

				// makepattern with an identity matrix turns the dictionary into a pattern, and def
				// stores it, e.g. i 0 becomes /Ptn1.
				output(">>");
                putEnter();
                output("matrix");
				putEnter();
                output("makepattern");
				putEnter();
                output("/Ptn" + (i+1) +" exch def");
				putEnter();
			}
	}

	/**
	 * 呼び出し処理の開始
	 */
	public void myFormDrawStart() {
		// Opens the body of procedure Proc001; myFormDrawEnd closes it, and drawing written in
		// between is stored rather than run.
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
		// Same opening as myFormDrawStart, optionally followed by line settings inside the
		// procedure.
		output("/Proc001");
		putEnter();
		output("{");
		putEnter();
		// A value of 1 in either nLineConer or nLineUp sets line join and cap to 0 through
		// setLineAtt.
		if ((nLineConer == 1) || (nLineUp == 1)) {
			setLineAtt(); //角の設定の設定
		}

		// With nLineLeft equal to 1, the procedure also sets black, a solid dash pattern and a
		// line width taken from nLineRight.
		if (nLineLeft == 1) {
			output("0 g [] 0 sd");
			putEnter();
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
		// The page label and the ordinal are both tPage, e.g. 2 gives "%%Page: 2 2".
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
		// Sizes 0 to 6 take the pair from the CMT table, with the second entry as X offset and the
		// first as Y offset; any value of 7 or more is a custom size computed from the arguments.
		// Negative values fall into the table branch and fail with an index error.
		if (nPageSize < 7) {
			nXOffset = CMT[nPageSize][1];
			nYOffset = CMT[nPageSize][0];
		} else { //x 1/254 inch , y 1/6 inch
			// Converts the custom size to points. XSize is in 1/254 inch and YSize in 1/6 inch,
			// and both are multiplied by 72 per inch and truncated, e.g. YSize 66 gives 66 / 6 ×
			// 72 = 792.
			nYOffset = (int) (XSize / 254.0 * 72.0);
			nXOffset = (int) (YSize / 6.0 * 72.0);
		}
		// Only when the page device was not set and the direction is 1 does this move the origin
		// right by nXOffset and rotate 90 degrees, turning the drawing space sideways; otherwise
		// nothing is written. For size 2 it writes "842 0 translate 90 rotate".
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
		// Same offset calculation as setConfigXY: the table row for sizes 0 to 6, the converted
		// custom size otherwise.
		if (nPageSize < 7) {
			nXOffset = CMT[nPageSize][1];
			nYOffset = CMT[nPageSize][0];
		} else { //x 1/254 inch , y 1/6 inch
			nYOffset = (int) (XSize / 254.0 * 72.0);
			nXOffset = (int) (YSize / 6.0 * 72.0);
		}

		output("%%BeginFeauture");
		putEnter();
		// Without fLevel3, and for custom sizes, the page size is written as [first second] in
		// table order; only level 3 with a table size and direction 1 swaps the pair. For size 2
		// that gives [595 842] by default and [842 595] when swapped.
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

		// DEFAULT turns manual feed off, a tray of 0 or more gets a priority list, and any other
		// negative value writes only the empty feature comments.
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
		// The chosen tray comes first, followed by the other trays from 0 to 3 in ascending order,
		// e.g. 2 gives "[2 0 1 3]". A tray above 3 matches no case, so 5 gives only "[5 ]".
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
		// Mode 0 turns duplex off. Modes 1 and 3 turn it on with Tumble true only when nSubMode is
		// 1; mode 2 reverses that, with Tumble false when nSubMode is 1. Any other mode writes
		// nothing.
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
		// Scales by 72 / iRes so that one image pixel maps to its physical size in points, e.g.
		// 400 dpi gives 72 / 400 = 0.18 and 600 dpi gives 0.12. A resolution other than the six
		// listed adds no transform.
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
		// Sets line join and line cap to 0, the same as setLineAtt.
		output("0 slj");putEnter();/*角形状*/
		output("0 slc");putEnter();/*端形状*/
	}

	/**
	 * ヘアラインの出力
	 * @param nWidth int
	 */
	public void setLineConfig2(int nWidth){
		// Resets to black, a solid line and 0.1 width.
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
		// true paints white, used for backgrounds; false paints black.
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
		// 0 selects the horizontal font variant ending in -H; every other value selects the
		// vertical one ending in -V.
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
		// Rewrites a font name into its horizontal (strFont 0) or vertical variant. A name ending
		// in -H or -V gets its last letter replaced and a slash added in front, e.g. "Foo-V"
		// becomes "/Foo-H". A name with an inner "-V-" and no "-H-" has that letter replaced
		// without adding a slash, e.g. "A-V-B" becomes "A-H-B". Any other name is returned
		// unchanged.
		String strResult = strRet; 
		if (strFont == 0) {
			if ((strResult.endsWith("-H")) || (strResult.endsWith("-V"))) {
				/*EndLine Treatment*/
				strResult =
					"/" + strResult.substring(0, strResult.length() - 1) + "H";
			} else if (
				(strResult.indexOf("-H-") != -1)
					|| (strResult.indexOf("-V-") != -1)) {
				// The inner rewrite runs only when no "-H-" is present, so a name that already
				// holds the wanted letter is left alone.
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
			// Mirror of the horizontal case, producing -V endings and an inner "-V-".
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
		// Returns the gothic font name instead of writing it, using the same 0-versus-other rule
		// as setFontGo.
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
		// Only adds the slash, e.g. "Cour" becomes "/Cour".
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
		// Writes "(TXT FONT) x y JPFONT". FONT is appended inside the same parentheses after the
		// text, and JPFONT names the procedure that consumes the string and position. TXT is
		// written as is, so it must already be escaped for a PostScript string.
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
		// Writes one raw byte as the whole string, followed by the coordinates and the drawing
		// procedure named by FONT.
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
		// Like the byte version, but for a full string written without escaping.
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

		// Opens a graphics state that write_imageEnd closes with gr, after the caller has streamed
		// the hex image data and its closing '>'.
		output("gs");
		putEnter();
		// imsa other than -1 selects RGB so the mask can be painted in imcol; -1 keeps gray and
		// the current color.
		if (imsa != -1) {
			output("/DeviceRGB setcolorspace");
		} else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

		// Moves the origin to the image's lower-left corner, because y is the top edge, then
		// scales so the image spans TWidth by TLength units. For example, x 100, y 500 and height
		// 40 translate to 100 460.
		output("" + x + " " + (y - TLength) + " tr " + TWidth + " " + TLength+ " scale");
		putEnter();
		if (imsa != -1) {
			// imcol must be three numbers separated by spaces, which the r (setrgbcolor)
			// abbreviation consumes.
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
		// With Decode [1 0], sample bits of 1 paint and bits of 0 leave the page untouched.
		output("/Decode [1 0]");
		putEnter();

		// The negative height in the image matrix makes the first data row the top row of the
		// image.
		output("/ImageMatrix [" + TWidth + " 0 0 -" + TLength + " 0 " + TLength+ "]");
		putEnter();
		// The sample data follows in the same file as ASCII hex, so the very next thing written
		// must be the hex data.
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

		// Same as write_image, except that the painted size imWidth × imHeight can differ from the
		// sample grid TWidth × TLength, which stretches or shrinks the image.
		output("gs");
		putEnter();
		if (imsa != -1) {
			output("/DeviceRGB setcolorspace");
		} else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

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

    public void write_image_Color(
            int nImage_width, int nImage_height, int	nX_vec,
            int nY_vec, int nX_length, int nY_length, int nBit, int nColerCount) {
        // Draws a full-color image from 8-bit RGB samples read as hex from the stream;
        // write_imageEnd closes it.
        output("gs") ;
        putEnter() ;
        output("/DeviceRGB setcolorspace") ;
        putEnter() ;
        // nImage_width and nImage_height are used as the x and top y of the placement, and nX_vec
        // × nY_vec as the painted size; y is moved down by nY_vec so that the given y is the top
        // edge.
        output((new StringBuilder()).append(nImage_width).append(" ").append(nImage_height-nY_vec).append(" tr ").append(nX_vec).append(" ").append(nY_vec).append(" scale").toString()) ;
        putEnter() ;
        output("<<") ;
        putEnter() ;
        output("/ImageType 1") ;
        putEnter() ;
        output((new StringBuilder()).append("/Width ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Height ").append(nY_length).toString()) ;
        putEnter() ;
        output("/BitsPerComponent 8") ;
        putEnter() ;
        output("/Decode [0 1 0 1 0 1]") ;
        putEnter() ;
        // This image matrix has no flip, unlike the mask writers, so the first data row is placed
        // at the bottom of the area.
        output((new StringBuilder()).append("/ImageMatrix [").append(nX_length).append(" 0 0 ").append(nY_length).append(" 0 0]").toString()) ;
        putEnter() ;
        output("/DataSource currentfile") ;
        putEnter() ;
        output("/ASCIIHexDecode filter") ;
        putEnter() ;
        output(">>") ;
        putEnter() ;
        // image rather than imagemask is used, so the samples carry their own colors instead of
        // painting the current one.
        output("image") ;
        putEnter() ;
    }

    public void write_image_Encode(
            int nImage_width, int nImage_height, int nX_vec,
            int nY_vec, int nX_length, int nY_length, int nBit, int k) {
        // Draws a 1-bit mask whose hex data is also CCITT fax compressed; write_imageEnd_Encode
        // closes it.
        output("gs") ;
        putEnter() ;
        output("/DeviceGray setcolorspace") ;
        putEnter() ;
        output((new StringBuilder()).append(nImage_width).append(" ").append(nImage_height-nY_vec).append(" tr ").append(nX_vec).append(" ").append(nY_vec).append(" scale").toString()) ;
        putEnter() ;
        output("<<") ;
        putEnter() ;
        output("/ImageType 1") ;
        putEnter() ;
        output((new StringBuilder()).append("/Width ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Height ").append(nY_length).toString()) ;
        putEnter() ;
        output("/BitsPerComponent 1") ;
        putEnter() ;
        output("/Decode [1 0]") ;
        putEnter() ;
        output((new StringBuilder()).append("/ImageMatrix [").append(nX_length).append(" 0 0 ").append(nY_length*-1).append(" 0 ").append(nY_length).append("]").toString()) ;
        putEnter() ;
        output("/DataSource currentfile") ;
        putEnter() ;
        output("/ASCIIHexDecode filter") ;
        putEnter() ;
        // The inner dictionary and the /CCITTFaxDecode filter chain a second decoder onto the
        // ASCII hex filter. K, Columns and Rows come from the arguments, so the decoder knows the
        // line width and the line count.
        output("<<") ;
        putEnter() ;
        output((new StringBuilder()).append("/K ").append(k).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Columns ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Rows ").append(nY_length).toString()) ;
        putEnter() ;
        output(">> /CCITTFaxDecode filter") ;
        putEnter() ;
        output(">>") ;
        putEnter() ;
        output("imagemask") ;
        putEnter() ;
    }

    public void write_imageEnd_Encode(int nX_vec, int nY_vec, int nX_width, int nY_length, int nBit) {
        // '>' ends the ASCII hex data, and gr restores the state saved by write_image_Encode.
        output(">") ;
        putEnter() ;
        output("gr") ;
        putEnter() ;
    }

    public void write_imageEnd(int nX_vec, int nY_vec) {
        // '>' ends the hex data, and gr restores the state saved by write_image, write_image2 or
        // write_image_Color.
        output(">") ;
        putEnter() ;
        output("gr") ;
        putEnter() ;
    }

    //---------------Shadow描画 ------------------------------------------

  /**
   * Shadow開始
   */
    public void startShadow() {
        // Begins a gs and the definition of procedure spro; the drawing written next becomes its
        // body until endShadow or setShadow closes it.
        output("gs /spro {") ;
    }

  /**
   * Shadow終了
   */
    public void endShadow() {
        output("} def") ;
    }

  /**
   * 指定カウント数の影を描画する
   */
    public void setShadow(int nMode, int nSpro) {
        // Closes the spro definition, then runs it nSpro times, translating by -1, 1 after each
        // run, so copies step one unit left and up. For example, nSpro 2 draws at (0,0) and
        // (-1,1), and the final copy lands at (-2,2).
        endShadow() ;
        putEnter() ;
        output((new StringBuilder()).append("1 1 ").append(nSpro).append(" {spro -1 1 tr} for").toString()) ;
        putEnter() ;
        // The final copy is drawn in the current color for mode 1 and in white otherwise; gr then
        // discards the accumulated translations.
        if(nMode == 1) {
           output("spro gr") ;
           putEnter() ;
        } else {
           output("1 g spro gr") ;
           putEnter() ;
        }
    }

  /**
   * 線の太さを設定する
   */
    public void setLineWidth2(int lineWidth) {
        // Writes an integer line width, unlike the fixed 0.1 of setLineWidth.
        output((new StringBuilder()).append(lineWidth).append(" slw").toString()) ;
        putEnter() ;
    }

  /**
   * 線の種類を設定する値は次のうち何れか
   * 0：実線                     1：点線
   * 2:2点分線                   3:3点分線
   * 4:2点分線-点線              5:2点分線-1点分線-点線
   */
    public void setLineKind(int kind) {
        // Index into six dash patterns; a kind outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        String font[] = {"[] 0 sd","[7 6] 0 sd","[14 10] 0 sd","[20 15] 0 sd",
                         "[22 5 5 5] 0 sd","[22 5 5 5 5 5] 0 sd"} ;
        output(font[kind]) ;
        putEnter() ;
    }

  /**
   * 線を描く
   */
    public void drawLine(int nX1, int nX2, int nY1, int nY2, int nY_length, int tyokusen, int nY_vec) {
        // x values are shifted right by 66, and y values are flipped against nY_length and shifted
        // by nY_vec: y' = nY_length − y + nY_vec. For example, length 800, y 100 and vec 20 give
        // 720.
        output((new StringBuilder()).append(nX1+66).append(" ").append(nY_length-nY1+nY_vec).append(" M ").
                append(nX2+66).append(" ").append(nY_length-nY2+nY_vec).append(" L").toString()) ;
        putEnter() ;
        output("s") ;
        putEnter() ;
    }

    //------------------------------------------------------------------

    /**
     * Proc番号を3桁で出力する
     */
    public void setProc(int mainFieldCount) {
        output("Proc") ;
        // Zero-pads to three digits: 7 gives Proc007, 42 gives Proc042 and 1234 gives Proc1234.
        // Negative numbers also take the "00" branch, so -5 gives Proc00-5.
        if(mainFieldCount >= 100)  {
            output((new StringBuilder()).append("").append(mainFieldCount).toString()) ;
        } else {
            if(mainFieldCount >= 10) {
               output((new StringBuilder()).append("0").append(mainFieldCount).toString()) ;
            } else {
               output((new StringBuilder()).append("00").append(mainFieldCount).toString()) ;
            }
        }
        putEnter() ;
    }

    public void setFontSelect(boolean bFig) {
        fFontSelect = bFig ;
    }

    public boolean getFontSelect() {
        return fFontSelect ;
    }

    //---------------ACROBATFORM出力関連----------------------
    /**
     * pdfmark用の手続き定義を出力する
     */
    public void pdfmarkProloge() {
       if(bDebug) {
          output("%--------------- pdfmarkstart -------------------") ;
          putEnter() ;
       }
       // Defines bd, fsd, sms and ms. putResourcePS calls this before its own abbreviations, so bd
       // already exists here before that prolog defines it again.
       output("/bd {bind def} bind def") ;
       putEnter() ;
       output("/fsd {findfont exch scalefont def} bd") ;
       putEnter() ;
       output("/sms {setfont moveto show} bd") ;
       putEnter() ;
       output("/ms {moveto show} bd") ;
       putEnter() ;
       // When the interpreter has no pdfmark operator, pdfmark is defined as cleartomark, so every
       // "[ ... pdfmark" block written later is simply discarded when the stream is printed
       // directly instead of converted.
       output("/pdfmark where {pop} {userdict /pdfmark /cleartomark load put} ifelse") ;
       putEnter() ;
       if(bDebug) {
          output("%------------------------------------------------") ;
          putEnter() ;
       }
    }

    /**
     * 計算結果表示(JavaScript)
     */
    public String pdfmarkCalculation(String calc1,String calc2) {
       String startJava = "" ;
       // Returns a fixed calculate action that sets the value to field sample0 plus field sample1.
       // The returned text stops after the script body, without the closing parenthesis of the
       // string or the >> of the action.
       startJava = "/C << /S /JavaScript /JS (var b1=this.getField(\"sample0\");\rvar b2=this.getField(\"sample1\");\rvar i=b1.value+b2.value;\revent.value=i;\r\n" ;
       return  startJava ;
    }

    /**
     * 計算結果を表示させない方法
     */
    public String pdfmarkIndicationoffield(int mainField) {
       String startJava = "" ;
       // Builds a mouse-enter action that hides field sample<mainField>, e.g. 3 targets sample3.
       // The getField parentheses are backslash-escaped because the script sits inside a
       // PostScript string; the action dictionary's closing >> is not included.
       startJava = " /E << /S /JavaScript /JS (var t = this.getField\\(\"sample"+mainField+"\"\\);\rt.hidden = true;)" ;
       return  startJava ;
    }

    /**
     * 文書情報(DOCINFO)を出力する
     */
    protected void pdfmarkinfodictionary() {
       // Writes the DOCINFO mark with fixed title, creator and producer strings, and the login
       // name as author in the escaped two-byte form.
       output("[\r\n") ;
       output("/Title (Visual Comform)\r\n") ;
       output("/Author (\\376\\377" + pdfmarkStringConv( System.getProperty("user.name")) + ")\r\n") ;
       output("/Creator (Visual Comform)\r\n") ;
       output("/Producer (Acrobat Distiller)\r\n") ;
       output("/DOCINFO\r\n") ;
       output("pdfmark\r\n") ;
    }

    /**
     * X座標の移動
     * 左原点からのサイズを返す
     */
    public int PDFX(int set_x,int cal_x,int space_x,int apgs_height,int apgs_width,int apgs_length,int nAngle) {
       // Direction 1 gives set_x + cal_x; any other nAngle also adds space_x, e.g. 100, 20 and 5
       // give 120 or 125.
       int nPointX = 0 ;
       switch(nAngle) {
         case 1 : //Normal
                  nPointX = set_x + cal_x ;
                  break ;
         default:
                  nPointX = set_x + cal_x + space_x;
                  break;
       }
        return nPointX ;
    }

    /**
     *　Y座標の移動
     * 上原点からのサイズを返す
     */
    public int PDFY(int set_y,int cal_y,int apgs_length,int apgs_height,int nAngle,int space_y,int FieldCount,int nAdjust) {
       int nPointY = 0 ;
       switch(nAngle) {
         case 1 : //Normal
                  // Converts a top-based y into the bottom-based PDF system: page length minus top
                  // offset minus field height, raised by an eighth of the height (integer
                  // division) and by cal_y. Both branches compute the same value.
                  nPointY = apgs_length - set_y - apgs_height + (apgs_height/8) + cal_y ;
                  break ;
         default:
                  nPointY = apgs_length - set_y - apgs_height + (apgs_height/8) + cal_y ;
                  break;
       }
        // Worked example: length 842, set_y 100, height 24, cal_y 0 and nAdjust 2 give 842 − 100 −
        // 24 + 3 − 2 = 719.
        return nPointY-nAdjust ;
    }

    //-----------出力色の変更-----------------------------------

    /**
     * 指定時の指定色（＝表示）
     */
    public void pdfmarkStrokeColordisp(String sysColorH) {
       // Writes script text, not a dictionary. A non-empty color such as "1 0 0" has its spaces
       // turned into commas, giving f.strokeColor = ["RGB",1,0,0]; an empty string selects black.
       // Each \r written between statements is a backslash-r pair inside the PostScript string,
       // which reads as a carriage return.
       if(!sysColorH.equals("")) {
          output("var f = event.target;\\rf.strokeColor = [\"RGB\",") ;
          for(int i=0;i<sysColorH.length();i++) {
             char  outchar = sysColorH.charAt(i) ;
             if(outchar == (char)0x20)  {
                output(",") ;
             } else {
                output(outchar) ;
             }
          }
          output("];\\r") ;
       } else {
          output("var f = event.target;\\rf.strokeColor = color.black;\\r") ;
       }
    }

    /**
     * 常に表示色なし（＝非表示）
     */
    public void pdfmarkStrokeColorNodisp() {
       // Script that makes the event field's border transparent.
       output("var f = event.target;\\rf.strokeColor = color.transparent;\\r") ;
    }


    /**
     * 常に表示色と枠色なし
     */
    public void pdfmarkStrokeColorNodisp2() {
       // Also clears the background and sets a solid border style.
       output("var f = event.target;\\rf.strokeColor = color.transparent;\\rf.bgColor = color.transparent;\\rf.borderStyle = border.s;\\r") ;
    }

    /**
     * マウス位置が対象フィールド上の場合のみ表示色なし（＝非表示）
     */
    public void pdfmarkStrokeColorNodisp(String setColor) {
       // The argument is used as a field name: on mouse exit that field gets a solid border, and
       // the event field's stroke becomes transparent.
       output("    /X << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.s\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n") ;
    }


    /**
     * 表示色挿入
     */
    public void pdfmarkBorderStyledisp(String setColor) {
       // Mouse-down entry that gives the named field an inset border and white fill, and the event
       // field a gray border.
       output("    /D << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.i\\rf.fillColor = color.white;\\rvar g = event.target;\\rg.strokeColor = color.gray;\\r) >> \r\n") ;
    }
    /**
     * 表示色無し
     */
    public void pdfmarkBorderStyleNodisp(String setColor) {
       // Mouse-up entry that restores a solid border and makes fill and stroke transparent.
       output("    /U << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.s\\rf.fillColor = color.transparent;\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n") ;
    }

    //----------------------------------------------------------------------

    /**
     * 【処理明】
     *     ダミーフィールド名を設定する。
     * 【引数】
     *     String setFieldName ;  【in】
     */
    public void setDummyName(String setFieldName) {
        fDummyName = setFieldName ;
    }

    /**
     * 【処理明】
     *     フィールドを全てクリアーするボタンを作成する
     */
    public void pdfmarkAllFieldClearButton(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String FieldName,
                                           int nFieldCount,String ClearName,String notClearNameH,String notClearNameV[],int nNowFieldsCount[],
                                           String formHs,int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                           String setColorFlagH,String setLineColorH,String buttonText,int nFontSize,int nClearButtonFlag,
                                           String setClearNameH[],int nTagFont,String checkItemName) {

       // Writes a push button whose action resets form fields. The object id joins FieldName,
       // ClearName, nSiteSize and nFieldCount, and must be unique in the document because later
       // marks refer to objects by that name.
       String notJuddeNameH = "" ;
       if(bDebug) { pdfmarkCommentPrint(FieldName) ; } //----debug-------

       output("[ /_objdef {") ;
       output(FieldName.getBytes());
       output(ClearName+nSiteSize+""+nFieldCount+"}\r\n") ;
       output("    /Subtype /Widget\r\n") ;
       output("    /NeedAppearances true\r\n") ;
       output("    /SrcPg "+nSiteSize+"\r\n") ;
       // The rectangle is written as given, lower-left x and y and then upper-right x and y; no
       // nDistillerAdjust shift is applied in this writer.
       output("    /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;   //------------正しい指定--------------
       output("    /T (") ; output(FieldName.getBytes()) ; output(")\r\n") ;
       output("    /FT /Btn\r\n") ;
       output("    /Ff 65540\r\n") ;
       output("    /H /P\r\n") ;
       // nTextSize is passed as the border style index and nTextAngle as the width index, which
       // pdfmarkFieldBorderWidth increases by one.
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
       int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;          //--------- 枠線太　--------
       output("    /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       // The two flags go through pdfmarkFieldFlag, which returns the /F annotation flag string.
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("    /F "+FieldOnOf+"\r\n") ;                                   //----------- 表示 ----------
       //------- フォントの種類の指定 ---------
       if(buttonText.equals("")) { buttonText = FieldName ; }
       // nTagFont indexes the 18-row MSFont table, so it must be between 0 and 17; nFontSize
       // becomes the /DA font size.
       output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf 0 g)\r\n") ;
       // An empty buttonText was replaced by FieldName just above. The caption is written in the
       // escaped two-byte form after the byte-order prefix.
       output("    /MK << /BG["+setColorFlagH+"] /BC["+setLineColorH+"] /CA(\\376\\377"+pdfmarkStringConv(buttonText)+") >>\r\n") ;
       // Parses checkItemName into the script fields; of those, this button writes only the
       // tooltip.
       this.initJS(checkItemName) ;
       String javaHanzi = "" ;
       if(!fToolTip.equals("")) {
         output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                  //------ ToolTip
       }
       //------------------------------------
       if( nClearButtonFlag == 0 ) {
           // Flag 0 with an empty list resets every field. Otherwise notClearNameH is a
           // colon-separated list that is written as the /Fields array.
           if(notClearNameH.equals(""))  {
              output("    /A << /S /ResetForm >>\r\n") ;
           } else {
              output("    /A << /S /ResetForm /Fields [") ;
              for(int i=0;i<notClearNameH.length();i++) {
                 char  hanzi = notClearNameH.charAt(i) ;
                 // At each colon the collected name is compared with notClearNameV: a match at
                 // index 0 gets formHs appended, and a match at index j gets formHs plus j. For
                 // example, "a:b" with notClearNameV ["x","a"] and formHs "_R_" writes (a_R_1) and
                 // then (b); the name after the last colon is written without this lookup.
                 if(hanzi == (char)0x3A) {    //------- ： ---------------------
                    for(int j=0;j<notClearNameV.length;j++) {
                       if(notJuddeNameH.equals(notClearNameV[j])) {
                         if(j==0) {
                           notJuddeNameH += formHs ;
                         } else {
                           notJuddeNameH += formHs+j ;
                         }
                       }
                    }
                    output("("+notJuddeNameH+")") ; notJuddeNameH = "" ;
                 } else {
                    notJuddeNameH += hanzi ;
                 }
               }
                output("("+notJuddeNameH+")") ;
                output("] >>\r\n") ;
            }
       }else{
            // A flag other than 0 writes each setClearNameH entry in parentheses as the field
            // list; a null array resets all fields.
            if(setClearNameH!=null) {
              if(notClearNameH.equals(""))  { output("    /A << /S /ResetForm >>\r\n") ; }
              output("    /A << /S /ResetForm /Fields [") ;
              for(int i=0;i<setClearNameH.length;i++) {
                 output("("+setClearNameH[i]+")") ;
              }
              output("] >>\r\n") ;
            } else {
               output("    /A << /S /ResetForm >>\r\n") ;
            }
       }
       output("/ANN pdfmark\r\n") ;
       //---------------------------
    }
    /**
     * String形式から「＜Item」タグの個数を返す
     */
    protected int getStringTagCount(String notTagDataH) {
       // Counts consecutive tags <Item1>, <Item2>, ... from the start. Each step cuts the text
       // after the matching closing tag and looks for the next number, stopping at the first that
       // is absent. For example, "<Item1>a</Item1><Item2>b</Item2>" gives 2, while text that
       // starts at <Item2> gives 0.
       int notFound = -1 ;
       int countNumber = 0 ;
       String nowDataH = notTagDataH ;

       while(!nowDataH.equals("")) {
          if(nowDataH.indexOf("<Item"+(countNumber+1)) != -1) {
             nowDataH = nowDataH.substring(nowDataH.indexOf("</Item"+(countNumber+1)+">")+("</Item"+(countNumber+1)+">").length()) ;
             countNumber++ ;
          } else {
             nowDataH = "" ;
          }
       }
       return countNumber ;
    }

    /**
     * Webボタン
     */
    public void pdfmarkSubmitButton(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                    int textCount,String workH,String textColorType,String formHs,
                                    int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                    String firstColor,String secondColor,String firstText,String secondText,
                                    String sampleImage,String FDF,int nFontSize,int nTagFont,String checkItemName) {

       // Writes a button with a submit or link action. textColorType picks the action kind: XML,
       // PDF and FDF submit with different flags, LINK opens workH as a URI, and any other value
       // submits with flags 4.
       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       // The object id is fieldIn, formHs, nSiteSize and textCount joined together.
       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /NeedAppearances true\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       output("  /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;   //-----------正しい指定--------------
       output("  /T (") ;
       output(fieldIn.getBytes());
       output(")\r\n") ;
       output("  /FT /Btn\r\n") ;
       output("  /Ff 65540\r\n") ;
       // LINK buttons use highlight mode /N and take their text color from secondColor; all others
       // use /P and black text.
       if(textColorType.equals("LINK")) {
          output("  /H /N\r\n") ;
       } else {
          output("  /H /P\r\n") ;
       }
       // As in the clear button, nTextAngle is the width index and nTextSize the style index.
       int nowFieldWide = pdfmarkFieldBorderWidth(nTextAngle);
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
       output("  /BS << /W "+nowFieldWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                    //----------- 表示 ----------
       if(firstText.equals("")) { firstText = fieldIn ; }          //--- テキストなし
       if(textColorType.equals("LINK")) {
          output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf "+secondColor+" rg)\r\n") ;
       } else {
          output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf 0 g)\r\n") ;
       }
       output("  /MK << /BG["+firstColor+"] /BC["+secondColor+"] /CA(\\376\\377"+pdfmarkStringConv(firstText)+") >>\r\n") ;
       // For a non-link button with FDF set to "ON", "#FDF" is appended to the URL once; a URL
       // that already contains it is left unchanged.
       if(FDF.equals("ON") && !textColorType.equals("LINK")) {
         if(workH.indexOf("#FDF") == -1) { workH += "#FDF" ; } //--- FDFの設定　'#FDF'の追加
       }
       this.initJS(checkItemName) ;
       String javaHanzi = "" ;
       if(!fToolTip.equals("")) {
         output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                  //------ ToolTip
       }
       if(textColorType.equals("XML"))  {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 32 >>\r\n") ;
       } else if(textColorType.equals("PDF")) {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 256 >>\r\n") ;
       } else if(textColorType.equals("FDF")) {
           // FDF submissions use flags 64 when sampleImage is "ON" and flags 0 otherwise.
           if(sampleImage.equals("ON")) {
              output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 64 >>\r\n") ;
           } else {
              output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 0 >>\r\n") ;
           }
      } else if(textColorType.equals("LINK")) {
          output("  /A << /S /URI /URI ("+workH+") >>\r\n") ;
      } else {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 4 >>\r\n") ;
      }
      output("  /Subtype /Link\r\n") ;
      output("  /Border [ 1 1 1 ]\r\n") ;
      output("/ANN pdfmark\r\n") ;
      //---------------------------
    }

    /**
     * 署名フィールド
     */
    public void pdfmarkSignField(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                 int textCount,String firstColor,String secondColor,String nTagFont,int nTagSize,
                                 String textColor,String formHs,int nTextSize,int nTextAngle,
                                 String passwordType,int nTextColorFlag,int includeFigure,String checkItemName) {

       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       // Writes a signature field; the object id follows the fieldIn + formHs + page + count
       // pattern of the other writers.
       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /NeedAppearances true\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       output("  /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;    //----------正しい指定-----------------
       output("  /T (") ; output(fieldIn.getBytes()) ;  output(")\r\n") ;
       output("  /FT /Sig\r\n") ;
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                                          //----------- 表示 ----------
       //-------フィールドフラグの設定--------------
       if(passwordType.equals("1"))  {
             // passwordType "1" writes /Ff 2 and "3" writes /Ff 1; any other value leaves the
             // field flags out.
             output("  /Ff 2\r\n") ;
       } else if(passwordType.equals("3")) {
             output("  /Ff 1\r\n") ;
       }
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;
       int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;
       output("   /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+" >>\r\n") ;
       // Here nTagFont is already a font resource name and nTagSize the size; textColor is an RGB
       // triple for rg.
       output("  /DA ("+nTagFont+" "+nTagSize+" Tf "+textColor+" rg)\r\n") ;
       output("  /MK << /BG["+firstColor+"] /BC["+secondColor+"] >>\r\n") ;
       this.initJS(checkItemName) ;
       String javaHanzi = "";
       if(!fToolTip.equals("")) {
          output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                    //------ ToolTip
       }
       //------------------------------------------------------------------------------------------
       if(!jsMouseUp.equals("")) {
         // Mouse-up goes into /A, the primary action. The other events go into the /AA dictionary,
         // which is written even when every entry is empty.
         output("  /A << /S /JavaScript /JS ("+jsMouseUp+") >>\r\n") ;
       }
       output("   /AA << \r\n") ;
       if(!jsMouseDown.equals("")) {
         output("    /D << /S /JavaScript /JS ("+jsMouseDown+") >>\r\n") ;
       }
       if(!jsOnFocus.equals("")) {
         output("    /Fo << /S /JavaScript /JS ("+jsOnFocus+") >>\r\n") ;
       }
       if(!jsOutFocus.equals("")) {
         output("    /Bl << /S /JavaScript /JS ("+jsOutFocus+") >>\r\n") ;
       }
       if(!jsMouseEnter.equals("")) {
         output("    /E << /S /JavaScript /JS ("+jsMouseEnter+") >>\r\n") ;
       }
       if(!jsMouseExit.equals("")) {
         output("    /X << /S /JavaScript /JS ("+jsMouseExit+") >>\r\n") ;
       }
       if(!jsSinChange.equals("")) {
         // The S tag's script is placed under /F in this field's /AA.
         output("    /F << /S /JavaScript /JS ("+jsSinChange+") >>\r\n") ;
       }
       output("   >>\r\n") ;
       output("  /ANN pdfmark\r\n") ;
    }

    /**
     * チェックボックス
     */
    public void pdfmarkCheckBox(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                int textCount,String firstColor,String secondColor,int nTagSize,int nTagFont,
                                String formHs,String checkMark,String sampleImage,String checkFlag,
                                int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                String passwordType,String workH,String textFrame,String checkItemName) {

       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       // formHs "." is replaced by "_R_" before it is used in the id, the title and the state
       // names.
       if(formHs.equals(".")) { formHs = "_R_" ; }
       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       // Both y values are shifted down by nDistillerAdjust.
       output("  /Rect ["+nHorSize+" "+(nVecSize-nDistillerAdjust)+" "+nSpaceHor+" "+(nSpaceVec-nDistillerAdjust)+"]\r\n") ;   //----------正しい指定-----------------
       // workH "OFF" keeps the bare name as the title; otherwise formHs and textCount + 1 are
       // appended, e.g. "chk", "_R_" and 0 give chk_R_1.
       if(workH.equals("OFF")) {
          output("  /T ("+fieldIn+")\r\n") ;
       } else {
          output("  /T ("+fieldIn+formHs+""+(textCount+1)+")\r\n") ;
       }
       output("  /FT /Btn\r\n") ;
       //-------フィールドフラグの設定--------------
       if(passwordType.equals("1"))  {
             output("  /Ff 2\r\n") ;
       } else if(passwordType.equals("3")) {
             output("  /Ff 1\r\n") ;
       }
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                                          //----------- 表示 ----------
       // Background and border colors are each written only when non-empty; checkMark is the
       // caption character shown when the box is on.
       output("  /MK <<") ; //------------ チェックボックス内の色指示 -------------
        if(!firstColor.equals("")) { output(" /BG["+firstColor+"]") ; }
        if(!secondColor.equals("")) { output(" /BC["+secondColor+"]") ; }
        output(" /CA("+checkMark+")>>\r\n") ;
        //----------------------------------------------
        output("  /DA (/ZaDb 0 Tf 0 g)\r\n") ;  //----------元になる設定値 ----------------
        // checkFlag "1" makes the box start checked: the on-state name is written as value,
        // default value and appearance state. That name is textFrame when it is non-empty;
        // otherwise it is fieldIn with formHs and textCount appended, unless textCount is 0. For
        // example, "chk", "_R_" and 2 give /chk_R_2.
        if(checkFlag.equals("1")) { //-------- 初期選択してある物があった場合
           if(textCount!=0) { fieldIn += (formHs+""+textCount) ; }
           if(textFrame.equals("")) {
              output("  /V /"+fieldIn+"\r\n") ;
              output("  /DV /"+fieldIn+"\r\n") ;
              output("  /AS /"+fieldIn+"\r\n") ;
           } else {
              output("  /V /"+textFrame+"\r\n") ;
              output("  /DV /"+textFrame+"\r\n") ;
              output("  /AS /"+textFrame+"\r\n") ;
           }
        }
        //-------------------------------------------------
        int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
        output("  /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       // The appearance dictionary names the on state. fieldIn here includes the suffix only when
       // the checkFlag "1" branch above appended it.
       if(textFrame.equals("")) {
          output("  /AP << /N << /"+fieldIn+" /null >> >>\r\n") ;
       } else {
          output("  /AP << /N << /"+textFrame+" /null >> >>\r\n") ;
       }

        this.initJS(checkItemName) ;
        //--------------------------------
        String javaHanzi = "" ;
        if(!fToolTip.equals("")) {
          output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                   //------ ToolTip
        }
        //-----------------------------------------
        if(!jsMouseUp.equals("")) {
          output("  /A << /S /JavaScript /JS ("+jsMouseUp+") >>\r\n") ;
        }
        // The /AA dictionary is always written; entries appear only for non-empty scripts.
        output("   /AA << \r\n") ;
        if(!jsMouseDown.equals("")) {
          output("    /D << /S /JavaScript /JS ("+jsMouseDown+") >>\r\n") ;
        }
        if(!jsOnFocus.equals("")) {
          output("    /Fo << /S /JavaScript /JS ("+jsOnFocus+") >>\r\n") ;
        }
        if(!jsOutFocus.equals("")) {
          output("    /Bl << /S /JavaScript /JS ("+jsOutFocus+") >>\r\n") ;
        }
        if(!jsMouseEnter.equals("")) {
          output("    /E << /S /JavaScript /JS ("+jsMouseEnter+") >>\r\n") ;
        }
        if(!jsMouseExit.equals("")) {
          output("    /X << /S /JavaScript /JS ("+jsMouseExit+") >>\r\n") ;
        }
        output("   >>\r\n") ;
        output("/ANN pdfmark\r\n") ;
    }
    
    /////////////////////////////////////////////////////
    //エディット属性フィールド出力
    /////////////////////////////////////////////////////
    public void pdfmarkDrawTextFieldATTRIBUTE(String strTitle, String strAnnotations,
                                              String strFieldContents, int x, int y) {
                                              //+++++++++++エディット属性時のPDF定義の出力++++++++++++++
        output("[ /_objdef {" + strTitle + "}\r\n");
        // Writes a text field holding fixed content. The title also serves as the object id, and
        // /F 2 and /Q 0 are fixed.
        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg 1\r\n");
        // Titles starting with "jpcofit_" get a 5 × 5 rectangle at x, y; any other title gets a
        // fixed 10 × 10 rectangle at the origin.
        if (strTitle.startsWith("jpcofit_") != true) {
            output("   /Rect [0 0 10 10]\r\n");
        } else {
            output("   /Rect [" + x + " " + y + " " + (x + 5) + " " + (y + 5) + "]\r\n");
        }
        output("   /Title (");
        output(strTitle.getBytes());
        output(")\r\n");
        output("   /FT /Tx\r\n");
        output("   /F 2\r\n");
        output("   /Q 0\r\n");
        // Non-empty contents become both value and default value, in escaped two-byte form.
        if (strFieldContents.equals("") != true) {
            output("   /V (");
            output("\\376\\377" + pdfmarkStringConv(strFieldContents));
            output(")\r\n");
            output("   /DV (");
            output("\\376\\377" + pdfmarkStringConv(strFieldContents));
            output(")\r\n");
        }
        // Only the title "jpcofit_Go" selects the KaGo font; all others use KaMi.
        if ((strTitle.equals("jpcofit_Go")) != true) {
            output("   /DA (/KaMi 0 Tf 0 g)\r\n");
        }else{
            output("   /DA (/KaGo 0 Tf 0 g)\r\n");
        }
        //追加アクション
        if (strAnnotations.equals("") != true) {
            // strAnnotations is inserted into /AA as is, so it must already hold complete action
            // entries.
            output("   /AA << \r\n");
            output(strAnnotations + "\r\n");
            output("   >>\r\n");
        }
        output("/ANN pdfmark\r\n");
    }
    /////////////////////////////////////////////////////
    //テキストフィールド(Text)出力
    /////////////////////////////////////////////////////
    public void pdfmarkDrawTextFieldKeta(int nJust, String strFont, String name,
                                    int nPage, int llx, int lly, int urx, int ury,
                                    int nSize, String txtColor,
                                    int nBorderWidth,String strCategory, int flags,
                                    String pdfmarkStr1,String pdfmarkStr2,String pdfmarkStr3){

        //+++++++++++エディット属性時のPDF定義の出力++++++++++++++
        output("[ /_objdef {" + name + "}\r\n");
        // Writes a text field limited to one character. name serves as both object id and title,
        // and the caller supplies flags, alignment, border, and the /DA font, size and color
        // directly.
        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg " + nPage + "\r\n");
        output("   /Rect [" +llx + " " +lly+" "+urx +" "+ury + "]\r\n");
        output("   /Title (" + name + ")\r\n");
        output("   /FT /Tx\r\n");
        output("   /F " + flags + "\r\n");
        output("   /Q " + nJust + "\r\n");
        output("   /MaxLen 1\r\n");
        output("   /BS << /W "+ nBorderWidth + " /S /" +strCategory+ " >>\r\n");
        output("   /DA (" + strFont + " " + nSize + " Tf " + txtColor + " rg)\r\n");

        //出力
        output("/ANN pdfmark\r\n");
    }
    //
    //
    //ボタン出力(Push,Check)
    public void pdfmarkButton(int nPage, int llx, int lly, int urx, int ury,
                              String name, int nO, int nTabIndex, String buttontype,
                              int valueJUST, int valueFLAGS, int valueWIDTH,
                              int valueSTYLE, String valueBASIC, String valueBORDER, String caption,
                              String actionDefault,String actionMOUSE,
                              int valueFGCOLOR, int valueFONTNAME) {
        // The object id is name, buttontype, page and nO joined together; the title is name alone.
        if(bDebug) pdfmarkCommentPrint(name);
        output("[ /_objdef {");
        output(name.getBytes());
        //ユニークIDの生成
        output(buttontype+nPage+""+nO+"}\r\n");
        output("  /Subtype /Widget\r\n");
        output("  /NeedAppearances true\r\n");
        output("  /SrcPg "+nPage+"\r\n");
        // Both y values shift down by nDistillerAdjust.
        output("  /Rect [" +llx + " " +(lly-nDistillerAdjust)+" "+urx +" "+(ury-nDistillerAdjust)+ "]\r\n");
        output("  /T (" + name + ")\r\n");
        output("  /FT /Btn\r\n");
        output("  /Ff " + "65540" + "\r\n");
        // valueJUST and valueFLAGS feed pdfmarkFieldFlag; valueSTYLE and valueWIDTH select the
        // border style and width.
        String flags = pdfmarkFieldFlag(valueJUST,valueFLAGS);
        output("  /F " + flags + "\r\n");
        output("  /H /P\r\n");
        String BSStyle = pdfmarkFieldStyle(valueSTYLE);
        output("  /BS << /W " + pdfmarkFieldBorderWidth(valueWIDTH) + " /S /" + BSStyle + ">>\r\n");


        //captionが空の場合はオブジェクト名を表示
        String strMouseUp="";
        // An empty caption falls back to the button name.
        if (caption.equals("")) caption = name;
        // Parses actionMOUSE into the script fields read below.
        initJS(actionMOUSE);
        
        if (fToolTip.equals("") != true) output("/TU (\\376\\377" +pdfmarkStringConv(fToolTip)+")\r\n");
        //MouseUpアクション
        if (jsMouseUp.equals("") != true) {
            output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");
        }

        /*************************************************************************
         +追加アクション
         *MouseDown
         *OnFocus
         *OutFocus
         *MouseEnter
         *MouseExit
         ************************************************************************/
        output("   /AA << \r\n");
        // actionDefault is placed before the mouse-down script in the same /D action, and /D is
        // written when either of them is non-empty.
        if (jsMouseDown.equals("") != true || actionDefault.equals("") != true) {
            output("    /D << /S /JavaScript /JS ("+actionDefault+jsMouseDown + ") >>\r\n");
        }
        if (jsOnFocus.equals("") != true) {
            output("    /Fo << /S /JavaScript /JS (" + jsOnFocus+ ") >>\r\n");
        }
        if (jsOutFocus.equals("") != true) {
            output("    /Bl << /S /JavaScript /JS (" + jsOutFocus + ") >>\r\n");
        }
        if (jsMouseEnter.equals("") != true) {
            output("    /E << /S /JavaScript /JS (" + jsMouseEnter + ") >>\r\n");
        }

        if (jsMouseExit.equals("") != true) {
            output("    /X << /S /JavaScript /JS (" + jsMouseExit + ") >>\r\n");
        }
        // Next, /DA takes valueFONTNAME as an MSFont index and valueFGCOLOR as the font size.
        output("   >>\r\n");

        //フォント情報
        output("  /DA (" + MSFont[valueFONTNAME][1] + " " + valueFGCOLOR +" Tf 0 g)\r\n");
        //外観
        output("  /MK << /BG[" + valueBASIC + "] /BC[" + valueBORDER + "] /CA(\\376\\377" + pdfmarkStringConv(caption) + ") >>\r\n");
        output("  /Border [ 1 1 1 ]\r\n");
        output("/ANN pdfmark\r\n");
    }

    //ラジオボタン出力
    public void pdfmarkRadioButton(int nPage, int llx, int lly, int urx, int ury,
                                   String name, int nO, String strBKColor,
                                   String borderFrameColor, String[] strNames, int nTabOrder,
                                   String strText, String label ,String strOption,
                                   String checked, int valueJUST, int valueFLAGS,
                                   int valueWIDTH, int valueSTYLE,
                                   String buttontype,String[] groupNames,
                                   int[] groupValues,String IDnumber,
                                   String strSelectedOption, String strEvent){

        if(bDebug) pdfmarkCommentPrint(name);
 
        // label "." becomes "_R_". The object id is name, label, page and the nO passed in, so it
        // is fixed before any group renumbering below.
        if(label.equals(".")) label="_R_";

        //オブジェクト定義
        output("[ /_objdef {" + name + label + nPage+""+nO + "}\r\n");
        output("  /Subtype /Widget\r\n");
        output("  /SrcPg " + nPage + "\r\n");
        output("  /Rect [" +llx + " " +(lly-nDistillerAdjust)+" "+urx +" "+(ury-nDistillerAdjust)+ "]\r\n");
        //グループ指定がある場合はグループ名をタイトルにする
        if(strOption.equals("")){
            // With no group (strOption empty), the title is the button's own name. With a group,
            // all its buttons share the group name as title, which makes them one radio field.
            output("  /T (");
            output(name.getBytes());
            output(")\r\n");
        }else{
            output("  /T (");
            output(strOption.getBytes());
            output(")\r\n");
        }
        output("  /FT /Btn\r\n");
        // buttontype "1", "3" and any other value pick three fixed field-flag values.
        if (buttontype.equals("1")){
            output("  /Ff 49154\r\n");
        }else if(buttontype.equals("3")){
            output("  /Ff 49153\r\n");
        }else{
            output("  /Ff 49152\r\n");
        }
        //FieldFlag
        String FieldFlag = pdfmarkFieldFlag(valueJUST,valueFLAGS);
        output("  /F " + FieldFlag + "\r\n");
        output("  /MK << ");
        output("/BG[" + strBKColor + "]");
        output(" /BC[" + borderFrameColor + "]");
        output(" /CA(" + strText + ") >>\r\n");
        //BS
        String stylebuff = pdfmarkFieldStyle(valueSTYLE);
        output("  /BS << /W " + pdfmarkFieldBorderWidth(valueWIDTH) + " /S /" + stylebuff + " >>\r\n");
        //字の色
        output("  /DA (/ZaDb 0 Tf 0 g)\r\n");
        // j receives the slot of an existing group and k the slot newly claimed; both stay -1
        // until a slot is found.
        int i=-1;
        int j=-1;//登録済みグループの番号
        int k=-1;//新規登録したグループの番号
        if(strOption.equals("")!=true){
            //個別のグループの管理
            for(i=0;i<50;i++){
                if(GroupName[i].equals(strOption)){//同じものがあったらその番号連続させる
                    j=i;
                    break;
                }else{
                    if(GroupName[i].equals("")){
                        GroupName[i]=strOption;
                        k=i;
                        break;
                    }
                }
            }
            if(j==-1){//初めての登録
                nO=0;
                GroupCount[k]++;
            }else{
                nO=GroupCount[j];
                GroupCount[j]++;
            }
            //グループ先頭の場合、初期値を出力
            if(nO==0){
                for (i = 0; i < 50; i++){
                    if (strOption.equals(groupNames[i])) {
                        if(IDnumber.equals("")){
                            if(groupValues[i] != -1){
                                //グループでの値,V(現在の値),DV(初期値)
                                output("  /V /" + groupValues[i] + "\r\n");
                                output("  /DV /" + nO + "\r\n");
                                output("  /AS /" + nO + "\r\n");
                            }
                            break;
                        }else{
                            if(strSelectedOption.equals("") != true){
                                //グループでの値,V(現在の値),DV(初期値)
                                output("  /V /" + strSelectedOption + "\r\n");
                                output("  /DV /" + strSelectedOption + "\r\n");
                                output("  /AS /" + strSelectedOption + "\r\n");
                                break;
                            }else{
                                if(checked.equals("1")){
                                    //グループでの値,V(現在の値),DV(初期値)
                                    output("  /V /" + IDnumber + "\r\n");
                                    output("  /DV /" + IDnumber + "\r\n");
                                    output("  /AS /" + IDnumber + "\r\n");
                                    break;
                                }
                            }
                        }//IDnumber
                    }
                }
            }
        }else{ //グループ化がない場合
            if(checked.equals("1")){
                if(IDnumber.equals("")){
                    //グループでの値,V(現在の値),DV(初期値)
                    output("  /V /" + nO + "\r\n");
                    output("  /DV /" + nO + "\r\n");
                    output("  /AS /" + nO + "\r\n");
                 }else{
                    //グループでの値,V(現在の値),DV(初期値)
                    output("  /V /" + IDnumber + "\r\n");
                    output("  /DV /" + IDnumber + "\r\n");
                    output("  /AS /" + IDnumber + "\r\n");
                }//IDnumber
            }
        }//strOption

        //AP
        if(IDnumber.equals("")){
            output("  /AP << /N << /"+nO+" /null >> >>\r\n");
        }else{
            try{
                output("  /AP << /N << /");
                output(IDnumber.getBytes());
                output(" /null >> >>\r\n");
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        //初期化
        String JSbuff="";

        initJS(strEvent);
        if(fToolTip.equals("")!=true) output("/TU (\\376\\377" + pdfmarkStringConv(fToolTip) + ")\r\n");
        //MouseUpアクション
        if(jsMouseUp.equals("") != true){
            output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");
        }
        /*************************************************************************
         +追加アクション
         *MouseDown
         *OnFocus
         *OutFocus
         *MouseEnter
         *MouseExit
         ************************************************************************/
        if(jsMouseDown.equals("")!=true||jsOnFocus.equals("")!=true
           ||jsOutFocus.equals("")!=true || jsMouseEnter.equals("")!=true
           ||jsMouseExit.equals("")!=true){
            output("   /AA << \r\n");
            if(jsMouseDown.equals("") != true){
                output("    /D << /S /JavaScript /JS (" + jsMouseDown + ") >>\r\n");
            }
            if(jsOnFocus.equals("") != true){
                output("    /Fo << /S /JavaScript /JS (" + jsOnFocus + ") >>\r\n");
            }
            if(jsOutFocus.equals("") != true){
                output("    /Bl << /S /JavaScript /JS (" + jsOutFocus + ") >>\r\n");
            }
            if(jsMouseEnter.equals("") != true){
                output("    /E << /S /JavaScript /JS (" + jsMouseEnter + ") >>\r\n");
            }
            if(jsMouseExit.equals("") != true){
                output("    /X << /S /JavaScript /JS (" + jsMouseExit + ") >>\r\n");
            }
            output("   >>\r\n");
        }
        //PDFマークの出力
        output("/ANN pdfmark\r\n");
    }
    // 
    //////////////////////////////////////////////////////
    //keepfigure 
    //@param nKeta 桁数
    //@param nLeft nRight 始点、終点
    //@param nWidth 枠の大きさ
    //////////////////////////////////////////////////////
    public String pdfmarkKeepfigure(int nLeft, int nRight, int nWidth, int nKeta){
        String strJS="";
        if( (((nRight-nLeft)/nWidth)) > (nKeta/2)){
            strJS +="/F << ";
            strJS +="/S /JavaScript ";
            strJS +="/JS (var suji=event.value.toString();\\r";
            strJS +="n=suji.length;\\r";
            strJS +="var i;\\r";
            strJS +="var e=\"\";\\r";
            strJS +="for(i=0;i<n;i++){\\r";
            strJS +="e=e+\"";
            strJS +=" ";
            strJS +="\"";
            strJS +="+suji.substring(i,i+1)}\\r";
            strJS +="event.value=e;\\r";
            strJS +=")>> \r\n";
        }
        return strJS;
    }
    //////////////////////////////////////////////////////
    //Catalog : {Catalog}
    /////////////////////////////////////////////////////
    public void pdfmarkStartCatalog() {
        output("%%<<AcroForm Begin\r\n");
    }
    public void pdfmarkCatalogDocEncoding() {
        output("[ /_objdef {pdfDocEncoding}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
    }
    //pdfDocEncodingの定義
    public void pdfmarkCatalogDocEncoding2(){
        output("[ {pdfDocEncoding}\r\n");
        output("<<\r\n");
        output("/Type /Encoding\r\n");
        output("/Differences [\r\n");
        output("24 /breve /caron /circumflex /dotaccent /hungarumlaut \r\n");
        output("/ogonek /ring /tilde 39 /quotesingle 96 /grave 128 /bullet \r\n");
        output("/dagger /daggerdbl /ellipsis /emdash /endash /florin \r\n");
        output("/fraction /guilsinglleft /guilsinglright /minus \r\n");
        output("/perthousand /quotedblbase /quotedblleft /quotedblright \r\n");
        output("/quoteleft /quoteright /quotesinglbase /trademark /fi /fl \r\n");
        output("/Lslash /OE /Scaron /Ydieresis /Zcaron /dotlessi /lslash \r\n");
        output("/oe /scaron /zcaron 164 /currency 166 /brokenbar 168 /dieresis \r\n");
        output("/copyright /ordfeminine 172 /logicalnot /.notdef /registered \r\n");
        output("/macron /degree /plusminus /twosuperior /threesuperior \r\n");
        output("/acute /mu 183 /periodcentered /cedilla /onesuperior \r\n");
        output("/ordmasculine 188 /onequarter /onehalf /threequarters 192 \r\n");
        output("/Agrave /Aacute /Acircumflex /Atilde /Adieresis /Aring /AE \r\n");
        output("/Ccedilla /Egrave /Eacute /Ecircumflex /Edieresis /Igrave \r\n");
        output("/Iacute /Icircumflex /Idieresis /Eth /Ntilde /Ograve /Oacute \r\n");
        output("/Ocircumflex /Otilde /Odieresis /multiply /Oslash /Ugrave \r\n");
        output("/Uacute /Ucircumflex /Udieresis /Yacute /Thorn /germandbls \r\n");
        output("/agrave /aacute /acircumflex /atilde /adieresis /aring /ae \r\n");
        output("/ccedilla /egrave /eacute /ecircumflex /edieresis /igrave \r\n");
        output("/iacute /icircumflex /idieresis /eth /ntilde /ograve /oacute \r\n");
        output("/ocircumflex /otilde /odieresis /divide /oslash /ugrave \r\n");
        output("/uacute /ucircumflex /udieresis /yacute /thorn /ydieresis \r\n");
        output("]\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    //フィールドに使用されるフォントとAcroFormの定義
    
    public void pdfmarkCatalogFont(String[] fieldNames, String mode) {
        output("[ /_objdef {ZaDb}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {ZaDb}\r\n");
        output("<<\r\n");
        output("/Type /Font\r\n");
        output("/Subtype /Type1\r\n");
        output("/Name /ZaDb\r\n");
        output("/BaseFont /ZapfDingbats\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");

        output("[ /_objdef {Helv}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {Helv}\r\n");
        output("<<\r\n");
        output("/Type /Font\r\n");
        output("/Subtype /Type1\r\n");
        output("/Name /Helv\r\n");
        output("/BaseFont /Helvetica\r\n");
        output("/Encoding {pdfDocEncoding}\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");

        output("[ /_objdef {aform}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ /_objdef {afields}\r\n");
        output("/type /array\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {aform}\r\n");
        output("<<\r\n");
        output("/Fields {afields}\r\n");
        output("/DR << /Font << /ZaDb {ZaDb} /Helv {Helv} >> >>\r\n");
        output("/DA (/Helv 0 Tf 0 g)\r\n");        
        output("/NeedAppearances true\r\n");
        if (mode.equals("OFF")) {
            if((fieldNames[0]!=null)&&(!fieldNames[0].equals(""))){
                output("/CO [");
                int k = 0;
                while (!fieldNames[k].equals("")) {
                    output("{" + fieldNames[k] + "}");
                    k++;
                }
                output("]\r\n");
            }
        } else {
            if((fCalcData!=null)&&(fCalcData.size()!=0)){//計算データが存在しサイズが0でないとき
                output("/CO [");
                    int nArraySize=fCalcData.size();
                for (int k = 0; k <nArraySize; k++) {
                    output("{" + fCalcData.elementAt(k) + "}");
                }
                output("]\r\n");
            }
        }
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    
    public void pdfmarkCatalogRegistration(String strAllFieldRef,String strEvent) {
        output("[ {Catalog}\r\n");
        output("<<\r\n");
        if(strAllFieldRef.equals("") != true) output("/Names {"+strAllFieldRef+"}\r\n");
        output("/AcroForm {aform}\r\n");

        initJS(strEvent);
        /*************************************************************************
         +文書全体のイベント登録
         *BeforeClose
         *BeforeSave
         *AfterSave
         *BeforePrint
         *AfterPrint
         ************************************************************************/
        if(jsDocumentClose.equals("") != true || jsDocumentSave.equals("") != true
     	   ||jsDocumentSaved.equals("") != true || jsDocumentPrint.equals("") != true
           ||jsDocumentPrinted.equals("") != true){
			   output("/AA <<\r\n");
			   if(jsDocumentClose.equals("") != true){
                output("  /WC << /S /JavaScript /JS (" + jsDocumentClose + ") >> \r\n");
			   }
			   if(jsDocumentSave.equals("") != true){
                output("  /WS << /S /JavaScript /JS (" + jsDocumentSave + ") >> \r\n");
			   }
			   if(jsDocumentSaved.equals("") != true){
                output("  /DS << /S /JavaScript /JS (" + jsDocumentSaved + ") >> \r\n");
			   }
			   if(jsDocumentPrint.equals("") != true){
                output("  /WP << /S /JavaScript /JS (" + jsDocumentPrint + ") >> \r\n");
			   }
			   if(jsDocumentPrinted.equals("") != true){
                output("  /DP << /S /JavaScript /JS (" + jsDocumentPrinted + ") >> \r\n");
			   }
			   output(">>\r\n");
		}
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    public void pdfmarkEndCatalog() {
        output("%%>> %End AcroForm\r\n");
    }
    ///debug
    public void pdfmarkCommentPrint(String name){
        output("%%<<---------------------------------------------->>\r\n");
        output("%%       OBJ:"+name+"\r\n");
        output("%%<<---------------------------------------------->>\r\n");
    }
    public void pdfmarkCommentPrintEnd(){
        output("%%<<---------------------------------------------->>\r\n");
    }
    ////////////////////////////////////////////////////
    //PDF ポイント計算変換
    ////////////////////////////////////////////////////
    public int PointConversion(int vap) {
        vap = vap / 10;

        return vap;
    }
    ////////////////////////////////////////////////////
    //VF xlsスタイル[0:Text,1:MsoEditBoxMult,2:EdittableTextBox]
    ////////////////////////////////////////////////////
    public int EditStyleConversion(int vap) {
        switch (vap) {
            case 0:
                vap = 0;
                break;
            case 1:
                vap = 2;
                break;
            case 3:
                vap = 1;
                break;
            case 4:
                vap = 1;
                break;
            case 5:
                vap = 2;
                break;
            default:
                vap = 0;
                break;
        }
        return vap;
    }

    ////////////////////////////////////////////////////
    //システムフォント対応表変換
    ////////////////////////////////////////////////////
    public String FontConversion2(int typeFamily, int pitch, int vap3, int vap4,
                                 String vap5, String vap6) {
       String strFont="";
        if (pitch == 1) {
           if(vap6.equals("") != true){//システムフォントのみマップ確認
                for(int i=0;i<MSFont.length;i++){
                    if(vap6.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
            }else{//asciiのみ
                strFont= "/"+fCouFont;
            }
        } else if (typeFamily == 0) {//FF_DONTCARE
            strFont = "/"+fMinFont;
        } else {
            strFont = "/"+fGotFont;
        }
        return strFont;
    }
    ////////////////////////////////////////////////////
    //フォント対応表変換
    ////////////////////////////////////////////////////
    public String  FontConversion(int typeFamily, int pitch, int typeDBCS,
                                 int bDBCS, String lpszName, String FormeName) {

        String strFont = "";
        if (bDBCS == 0 && typeDBCS == 0) {
            if (FormeName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(FormeName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/TiRo"; //未発見の場合、Timesで
                }
            } else {//システム指定
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        } else if (bDBCS == 0) {// MultiByte
            if (lpszName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(lpszName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/"+fMinFont; //未発見の場合、明朝で
                }
            } else {//システム指定
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        } else {
            if (FormeName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(FormeName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/TiRo"; //未発見の場合、Timesで
                }
            } else {//システム指定
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        }
        return strFont;

    }

	/************************************************************************************
    * FieldConversion
    *
    * 【書  式】String FieldConversion(String fstr)
    *
    * 【説  明】フィールドオブジェクト判別
    *
    * 【引数値】fstr - フィールドタグ
    *
    * 【戻 り 値】フィールド名
    *
    ************************************************************************************/
	public String FieldConversion( String fstr){
		String	name="";

		if (fstr.indexOf("BTN_clear") != -1) {
			name="CLEAR";
		}
		else if (fstr.indexOf("BTN_submit") != -1) {
			name="SUBMIT";
		}
		else if (fstr.indexOf("BTN") != -1) {
			name="BTN";
		}
		else if (fstr.indexOf("CHK") != -1) {
			name="CHK";
		}
		else if (fstr.indexOf("RDO") != -1) {
			name="RDO";
		}
		else if (fstr.indexOf("LIST") != -1) {
			name="LIST";
		}
		else if (fstr.indexOf("COMBO") != -1) {
			name="COMBO";
		}
		else if (fstr.indexOf("SIGN") != -1) {
			name="SIGN";
		}
		else{
			name=fstr;
		}
		return name;
	}

	/************************************************************************************
	* BcColorR
	*
	* 【書  式】int BcColorR(String fstr)
	*
	* 【説  明】BGColorなら0、それ以外は-1を返す
	*
	************************************************************************************/
	public int BcColorR( String fstr){
		int	a=0;

		if(fstr.equals("BGColor")){
			fstr.indexOf("(");
		}else{
			a = -1;
		}
		return a;
	}

	/************************************************************************************
	* pdfmark_EDITING_FORMAT
	*
	* 【書  式】String pdfmark_EDITING_FORMAT(String format)
	*
	* 【説  明】数値書式からAFNumber_Formatの呼び出しを作る
	*
	************************************************************************************/
	public String pdfmark_EDITING_FORMAT(String format){
		String result = "";
		int decimal = 0; //小数点以下の桁数
		int use_separator = 1; //0：桁区切りする
		int negative_format = 0;
		int currency_format = 0;
		boolean use_currency = true;
		StringTokenizer st; //セパレータで各項目を取り出す
		String numberpattern ="";
		String currencypattern="";
		format = format.substring(7,format.length()-1);
		st = new StringTokenizer(format);
		st.nextToken(",");
		st.nextToken("\"");
		numberpattern = st.nextToken("\"");

		/*通貨表示で登録されていた時*/
		if(!numberpattern.equals("")){
			/*マイナス記号だったとき*/
			if (numberpattern.startsWith("-")){
				currencypattern = "-";
			/*▲*/
			}else if (numberpattern.startsWith("▲")){
				currencypattern = "\\u25B2";
			}else if (numberpattern.startsWith("\\")){
				currencypattern = "\\\\";
			/*△*/
			}else if (numberpattern.startsWith("△")){
				currencypattern = "\\376\\377%\\263";
			/*$*/
			}else if (numberpattern.startsWith("$")){
				currencypattern = "$";
			}else if(numberpattern.indexOf("%") != -1 ){
				currencypattern = "%";
				use_currency = false;
			}else{
				currencypattern="";
				use_currency = true;
			}
		}

		/*小数点以下の桁数*/
		if (numberpattern.indexOf('.') != -1){
			decimal = numberpattern.substring(numberpattern.indexOf(".")+1).length();
		}

		/*区切り文字*/
		if (numberpattern.indexOf(',') != -1){
			use_separator = 0;
		}

		result =
			"AFNumber_Format\\(" +
				decimal + ", "  +
				use_separator +  ", " +
				negative_format + ", " +
				currency_format + ", \"" +
				currencypattern + "\", " +
				use_currency +"\\);";

	return result;
	}

	public int pdfmark_EDITING_FORMAT_ZERO(String format){
		int zero = -1;
		String zerotag=null;
		/*小数点が登録されていない時（整数）*/
		if(format.indexOf(".") == -1 ) {
			zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9")){
				zero = 0;
			}
		}else{/*小数点の直前が９かどうか*/
			zerotag = format.substring(format.indexOf(".")-1,format.indexOf("."));
			if(zerotag.equals("9")){
				zero = 0;
			}
		}
		return zero;
	}

	/************************************************************************************
	* pdfmark_EDITING_DATE2
	*
	* 【書  式】String pdfmark_EDITING_DATE2(String format)
	*
	* 【説  明】日付を処理する  JavaScriptで現在の時間を取得
	*
	************************************************************************************/
	/*日付処理（現在の日付取得）*/
	public String pdfmark_EDITING_DATE2(String format){
		String calculation = "";
		String varyear = "yyyy"; //year
		String varmonth = "mm"; //month
		String	varday = "dd"; //day
		String vardayofweek = "yd"; //day of week

		calculation = "    /C << /S /JavaScript /JS (var now = new Date\\(\\);\\r";
		calculation = calculation + "var "+varyear+" = now.getFullYear\\(\\);\\r";
		calculation = calculation + "var "+varmonth+"   = now.getMonth\\(\\) + 1;\\r";
		calculation = calculation + "var "+varday+"   = now.getDate\\(\\);\\r";
		calculation = calculation + "var "+vardayofweek+"   = now.getDay\\(\\);\\r";

		/*yyyy/mm/dd形式（0をつけるかどうか判定しない）*/
		if(format.indexOf("DTOC(") != -1 ||
		   format.indexOf("CTOC(") != -1 ||
		   format.indexOf("dtoc(") != -1 ||
		   format.indexOf("ctoc(") != -1 ){
				/*月*/
				calculation = calculation +"if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
				calculation = calculation +"if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
				calculation = calculation +"event.value = "+varyear+" + \"/\" + "+varmonth+" + \"/\" + "+varday+";\\r) >>";
		}

		/*曜日*/
		else if(format.indexOf("CDOW(") != -1 || format.indexOf("cdow(") != -1){
			calculation = calculation +"if \\("+vardayofweek+" == 0\\) { event.value = \"\\376\\377e\\345\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 1\\) { event.value = \"\\376\\377g\\b\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 2\\) { event.value = \"\\376\\377pk\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 3\\) { event.value = \"\\376\\377l4\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 4\\) { event.value = \"\\376\\377g(\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 5\\) { event.value = \"\\376\\377\\221\\321\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 6\\) { event.value = \"\\376\\377W\\u001\";}\\r) >>";
		}

		/*year*/
		else if(format.indexOf("YEAR(") != -1 || format.indexOf("year(") != -1 ){
			calculation = calculation + "event.value = "+varyear+";\\r) >>";
		}

		/*month*/
		else if( format.indexOf("MONTH(") != -1 || format.indexOf("month(") != -1 ||
				format.indexOf("MONTH2(") != -1 || format.indexOf("month2(") != -1){

			/*表示桁に９があるかどうか*/
			String zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9"))calculation = calculation + "if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
			calculation = calculation +"event.value = "+varmonth+";\\r) >>";
		}

		/*day*/
		else if(format.indexOf("DAY(") != -1 || format.indexOf("day(") != -1){
			/*表示桁に９があるかどうか*/
			String zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9"))calculation = calculation+ "if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
			calculation = calculation +"event.value = "+varday+";\\r) >>";
		}else{
			/*yyyymmdd形式*/
			/*月*/
			calculation = calculation +"if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
			calculation = calculation +"if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
			calculation = calculation +"event.value = "+varyear+" + \"\" + "+varmonth+" + \"\" + "+varday+";\\r) >>";
		}
		return calculation;
	}

	/**************************************************************************************
	* pdfmark_EDITING_DATE_MONTH2
	*
	* 【書  式】String pdfmark_EDITING_DATE_MONTH2(String format)
	*
	* 【説  明】月名（May等）形式の日付書式を返す
	*
	************************************************************************************/
	public String pdfmark_EDITING_DATE_MONTH2(String format){
			String result = "";
			/*May等形式*/
			result = "AFDate_FormatEx\\(\"mmmm\"\\);";

			return result;
	}

	/*日付書式処理*/
	public String pdfmark_EDITING_DATE(String format,String mode){
		String result = "";
		/*yyyy/mm/dd形式*/
		if(format.indexOf("DTOC(") != -1 ||
			format.indexOf("CTOC(") != -1 ||
			format.indexOf("dtoc(") != -1 ||
			format.indexOf("ctoc(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyy/mm/dd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyy/mm/dd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyy/mm/dd\"\\);";
				}
		/*曜日（書式なし）*/
		}else if(format.indexOf("CDOW(") != -1 ||
				format.indexOf("cdow(") != -1){
		/*year*/
		}else if(format.indexOf("YEAR(") != -1 ||
				format.indexOf("year(") != -1 ){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyy\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyy\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyy\"\\);";
				}
		/*month*/
		}else if(format.indexOf("MONTH(") != -1 ||
				format.indexOf("month(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"mm\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"mm\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"mm\"\\);";
				}
		/*May等形式*/
		}else if(format.indexOf("MONTH2(") != -1 ||
				format.indexOf("month2(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"mmmm\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"mmmm\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"mmmm\"\\);";
				}
		/*day*/
		}else if(format.indexOf("DAY(") != -1 ||
				format.indexOf("day(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"dd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"dd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"dd\"\\);";
				}
		/*デフォルトはyyyymmdd形式*/
		}else{
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyymmdd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyymmdd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyymmdd\"\\);";
				}
			}
		return result;
	}

	/*日付計算*/
	public String pdfmark_EDITING_DATE_CALCULATION(String format){
			String result = "";
			/*曜日*/
			if(format.startsWith("CDOW(") || format.startsWith("cdow(")){
				result = "now = new Date\\(\\);\\revent.value = now.getDay\\(\\);\\r";
			}else{
				result = "now = new Date\\(\\);\\revent.value = now.getMonth\\(\\) + 1;\\r";
			}
		return result;
	}

	/*合計*/
	public String pdfmark_CALCULATION_SUM(String format,int cellkosu,String cellname){
		String sumresult = "";
		String fullpass = "";
		format = format.substring(4,format.length()-1);
		fullpass = format ;

		for(int j=0;j<cellkosu;j++){
			if(j==0){
				sumresult = sumresult + "var A" + j + " = this.getField\\(\"" + fullpass + cellname + (j + 1) + "\"\\).value;" +
							"\\rif\\(A" + j + "== 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}else{
				sumresult = sumresult + "var A" + j + " = this.getField\\(\"" + fullpass + cellname + (j + 1) + "\"\\).value;" +
				"\\rif\\(A" + j + "== 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}
		}

		sumresult = sumresult + "event.value = ";


		for(int j=0;j<cellkosu;j++){
			sumresult = sumresult + "A" + j;
			if( (j+1<cellkosu) ){
				sumresult = sumresult + "+";
			}
		}
		sumresult = sumresult + ";";
		return sumresult;
	}

	/*最大値*/
	public String pdfmark_CALCULATION_MAX(String format,int cellkosu,String cellname){
		String maxresult = "";
		String fullpass = "";

		maxresult = "AFSimple_Calculate\\(\"MAX\", new Array\\(";

		format = format.substring(4,format.length()-1);
		fullpass = format;

		for(int j=0;j<cellkosu;j++){
			if(j==0){
				maxresult = maxresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}else{
				maxresult = maxresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}
			if(j+1<cellkosu){
				maxresult = maxresult + ",";
			}
		}

		maxresult = maxresult + "\\)\\);\\r";

		return maxresult;
	}

	/*最小値*/
	public String pdfmark_CALCULATION_MIN(String format,int cellkosu,String cellname){
		String minresult = "";
		String fullpass = "";

		minresult = "AFSimple_Calculate\\(\"MIN\", new Array\\(";

		format = format.substring(4,format.length()-1);
		fullpass = format;


		for(int j=0;j<cellkosu;j++){
			if(j==0){
				minresult = minresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}else{
				minresult = minresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}
			if(j+1<cellkosu){
				minresult = minresult + ",";
			}
		}

		minresult = minresult + "\\)\\);\\r";

		return minresult;
	}

	/*登録フィールド*/
	public String pdfmark_EDITING_IF_SINGI(String str,int flag){
		String t = str.substring(str.indexOf("IF(")+3,str.length()-1);

		String token = "";
		String starttag[] = new String[2];
		String endtag[] =  new String[4];

		StringTokenizer st = new StringTokenizer(t);
		/*0:判定*/
		token = st.nextToken("\"");
		token = token.substring(0,token.length()-1);
		/*1:実行*/
		starttag[0] = st.nextToken("\"");
		if(starttag[0].equals(",")){starttag[0] ="";}

		starttag[1] = st.nextToken("\"");
		if(starttag.equals("")){
			starttag[1] = st.nextToken("\"");
		}else if(starttag[1].equals(",")){
			if(st.hasMoreTokens()){
				starttag[1] = st.nextToken("\"");
			}else{
				starttag[1] = "";
			}
		}


		 if(flag==0){	return starttag[0];
		 }else{			return starttag[1];	}

	}

	/*条件書式設定フィールド*/
	public String pdfmark_EDITING_IF(String str,String nextstr1,String nextstr2,String nextstr3,String nextstr4,String nextstr5,String nextstr6,int color,String val1,String val2){
		String result ="";

		result = pdfmark_editing_SINGI(str,val1,nextstr6,val2,nextstr1,nextstr2);

		return result;
	}

	/*自動計算関数*/
	//cellkosu：行番号、countflag：0の時は計算結果が0なら空欄にする
	public String pdfmark_CALCULATION(String str,Vector cliparglist,int cellkosu,int countflag){
			String beforecalculation = "";
			int p = 0;
			char c;
			int i_num =0;
			int a=0;
			int m =0;

			int ksNum = (str.length()/2)+1;	//配列の個数は最大の半分として
			String aqstr[] = new String[ksNum];
			int opstr_hesseikol[] = new int[ksNum];
			String opstr[] = new String[ksNum];
			int arraynum=0;
			for(int k=0; k < ksNum; k = k + 1 ){
				aqstr[k] ="";
				opstr[k] ="";
			}

			/*aqstr[m]...演算子のみを抽出した*/
			/*opstr[i_num]...オペランドを抽出*/
			for(int i=0; i < str.length(); i = i + 1 ){
					c = str.charAt(i);
					/*演算子の時*/
					if( c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')' ){
						aqstr[m] = aqstr[m] + c;
						opstr_hesseikol[m]=i;
						m++;
						/*先頭の文字でない時*/
						if( i !=0 ){
						/*最後の文字なら終了*/
							if( i + 1 == str.length() ){ break; }
							char tc = str.charAt(i+1);
							if(tc == '+' || tc == '-' || tc == '*' || tc == '/' || tc == '(' || tc == ')' ){
							}else{
								i_num ++;
							}
						}
					}else{
							opstr[i_num] = opstr[i_num] + c;
					}
			}

			beforecalculation = "";

			/*演算子の前を計算変数にする*/
			for(int j=0;j<i_num+1;j++){
				if(cliparglist.toString().indexOf(opstr[j]) != -1){ opstr[j] = opstr[j] + "_R_" + cellkosu;  }

				beforecalculation = beforecalculation +
									"var A" + j + " = this.getField\\(\"" + opstr[j] + "\"\\).value;" +
									"\\rif\\(A" + j + " == 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}

			beforecalculation = beforecalculation + "event.value = ";

			/*aqstr配列と計算数式を組み合わせる*/
			/*event.value = A0-A1の形成*/
			for(int j=0; j < ksNum; j++ ){
				/* aqstrが ただの演算子のない文字列「D」等 */
				if(aqstr[0] !="(" && opstr_hesseikol[0] != 0 && j == 0){
					beforecalculation = beforecalculation +  "A" + 0;
					a++;
				}
				beforecalculation += aqstr[j];//指定計算記号があれば足す

				/*aqstrが「A0-A1」等のとき A0,A1を足す*/
				if (ksNum != j+1 ) {
					if(opstr_hesseikol[j]+1 == opstr_hesseikol[j+1] ){
						j++;
						beforecalculation += aqstr[j];
					}else{
							if( !opstr[a].equals("") ){
								beforecalculation = beforecalculation + "A" + a + "";
								a++;
							}
					}
				}

				/*一番最後*/
				if(opstr.length == a){ break; }
			}

			/*0処理(値なしの時は0で処理されない) */
			/*計算終点は、最初に"（"がなく aqstr[0]がちゃんと計算記号が（ではないとき」かつ　最初が計算記号でない時*/
			if(countflag== 0){
				a=0;
		 		beforecalculation = beforecalculation + ";\\rif (";
				for(int j=0; j < ksNum; j++ ){
					/* aqstrが ただの演算子のない文字列「D」等 */
					if(aqstr[0] !="(" && opstr_hesseikol[0] != 0 && j == 0){
						beforecalculation = beforecalculation + "A" + 0;
						a++;
					}
					beforecalculation = beforecalculation + aqstr[j];//指定計算記号があれば足す

					/*aqstrが「A0-A1」等のとき A0,A1を足す*/
					if (ksNum != j+1 ) {
						if(opstr_hesseikol[j]+1 == opstr_hesseikol[j+1] ){
							j++;
							beforecalculation = beforecalculation +  aqstr[j];
						}else{
								if(!opstr[a].equals("") ){
									beforecalculation = beforecalculation + "A" + a + "";
									a++;
								}
						}
					}

					/*一番最後*/
					if(opstr.length == a){ break; }
				}
				beforecalculation =  beforecalculation + " == 0) {\\r  event.value = \"\";\\r}\\r";
			}

			return beforecalculation;
	}

	/*ブックマーク*/
	public void pdfmarkBookMark(int bookmarksnum){
		output("[ /Page " + bookmarksnum + " /View [/XYZ null null null] /Title (Page" + bookmarksnum + ") /OUT pdfmark\r\n");
	}

	/*件数とタイトルを指定したブックマーク*/
	public void pdfmarkBookMark(int bookmarksnum,int num,String emsg){
		emsg = pdfmarkStringConv(emsg);
		output("[ /Count " + num + " /Page " + bookmarksnum + " /View [/XYZ null null null] /Title (\\376\\377" + emsg + ") /OUT pdfmark\r\n");
	}

	public void pdfmarkBookMarkOpen(){
		/* アウトラインを表示するように */
		output("[ /PageMode /UseOutlines /Page 1 /DOCVIEW pdfmark\r\n");
	}

	/*フルパスから最後の要素を切り出す*/
	public String FullPassFieldNameChange(String str){
		int i_num = 0;

		/*変換フィールド名フル*/
		for(int i=0; i < str.length(); i = i + 1 ){
			if(str.charAt(i) == '\\'){ i_num = i_num + 1; }
		}

		i_num = i_num + 1;
		StringTokenizer st = new StringTokenizer(str);
		for(int i=0;i<i_num;i++){ str = st.nextToken("\\"); }
		/*末尾4文字を除く*/
		return str.substring(0,str.length()-4);
	}

	/*コード判定（全角文字と記号を8進数のエスケープにする）*/
	public String ConvertStringCode(String str){
		byte byteString[];
		String cr = "";
		int cc = 0;
		String ck = "";
		String aa = "";
		String charcode="";

		byteString=str.getBytes();
		for (  int i=0;i<byteString.length;){
			if(DoubleByteCharacter.chkctype(byteString[i],0) !=0){
				int x = byteString[i] & 0xff;
				int y = byteString[i+1] & 0xff;
				if(x>=224 || (x>=128 && x<160)){
					aa = cr +"\\";
					ck = Integer.toOctalString(x);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;

					aa = aa +"\\";
					ck = Integer.toOctalString(y);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;
					cr = aa;
				}
				i = i+2;
			}else{
				int z = byteString[i] & 0xff;
				/*怪しい文字列*/
				if((z >= 33 && z <= 47) ||  z == 92 || z == 44 || z == 60 || z == 62){
					aa = cr +"\\";
					ck = Integer.toOctalString(z);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;

					cr = aa;
				}else{
					cr = cr + (char)z;
				}
				i = i+1;
			}
		}
		if(cr.equals("")){ cr = str; }
		return cr;
	}

	/*ビューアのバージョン5以上で文字列を補正するJavaScript関数*/
	public String pdfmarkA4toA5maybeFixMyString(){
		String jsv5="function maybeFixMyString\\(str\\)\\r{\\r  if\\(app.viewerVersion >= 5\\)\\r    return util.fixOldString\\(str\\);\\r  else\\r    return str;\\r}\\r";
		return jsv5;
	}

	/*文字列を上位・下位バイトに分けてPDF文字列用に変換する*/
	public String pdfmarkStringConv(String str){
			String codata = "";
			char d = ' ';
			String hex = "";
			String colhe = "";
			String collo = "";
			byte[] byte1 = new byte[1];
			for(int i=0; i < str.length(); i = i + 1 ){
				d = str.charAt(i);
				if( Integer.toHexString(d).length() == 1 ){
					hex = "0" + Integer.toHexString(d);
				}else{
					hex = Integer.toHexString(d);
				}
				colhe = hex.substring(0,2);
				collo = hex.substring(2);
				if( collo.length() == 1  ) {
					colhe = hex.substring(0,1);
					collo = hex.substring(1);
				}

				if( !collo.equals(""))  {
					try {
					  byte1[0] = Byte.parseByte(colhe,16);
					  colhe = new String(byte1,"SJIS");
					  if(colhe.equals("\r")){
						  colhe = "\\r";
					  }else if(colhe.equals("\n")){
						  colhe = "\\n";
					  }else if(colhe.equals("\\")){
						  colhe = "\\\\";
					  }else if(colhe.equals("(")){
						  colhe = "\\(";
					  }else if(colhe.equals(")")){
						  colhe = "\\)";
					  }
					  codata = codata + colhe;
					}catch(Exception e){
					  /*バイトに変換できないときは8進数で出力*/
					  codata = codata + "\\" + Integer.toOctalString(Integer.decode("0x"+colhe).intValue());
					}
					try {
					  byte1[0] = Byte.parseByte(collo,16);
					  collo = new String(byte1,"SJIS");
					  if(collo.equals("\r")){
						  collo = "\\r";
					  }else if(collo.equals("\n")){
						  collo = "\\n";
					  }else if(collo.equals("\\")){
						  collo = "\\\\";
					  }else if(collo.equals("(")){
						  collo = "\\(";
					  }else if(collo.equals(")")){
						  collo = "\\)";
					  }
					  codata = codata + collo;
				  }catch(Exception e){
					/*バイトに変換できないときは8進数で出力*/
					codata = codata + "\\" + Integer.toOctalString(Integer.decode("0x"+collo).intValue());
				  }
				}else{
					colhe = ""+d;

					if(colhe.equals("\\")){
						 colhe = "\\\\";
					}else if(colhe.equals("(")){
						colhe = "\\(";
					}else if(colhe.equals(")")){
						colhe = "\\)";
					}
						codata = codata + "\\000"+colhe;
				}
			}
			return codata;
	}
	
	//  pdfmark（文字列変換）
	public String pdfmarkStringConv2(String str) {
		int type = 0x20;
		String hex0 = "";
		String hex1 = "";
		String chr  = "";
		byte[] buf  = new byte[1];
		String ret  = "";
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			String value = "";
			if(Integer.toHexString(str.charAt(i)).length() == 1) {
				value = "0" + Integer.toHexString(str.charAt(i));
			} else {
				value = Integer.toHexString(str.charAt(i));
			}
			hex0 = value.substring(0,2);
			hex1 = value.substring(2);
			if(hex1.length() == 1) {
				hex0 = value.substring(0,1);
				hex1 = value.substring(1);
			}
			if(!hex1.equals("")) {
				try { 
					buf[0] = Byte.parseByte(hex0,16); 
					String value0 = new String(buf, "SJIS"); 
					if      (value0.equals("\r"))	value0 = "\\r"; 
					else if (value0.equals("\n"))	value0 = "\\n"; 
					else if (value0.equals("\\"))	value0 = "\\\\"; 
					else if (value0.equals("("))	value0 = "\\("; 
					else if (value0.equals(")"))	value0 = "\\)"; 
					ret += value0; 
				} 
				catch (Exception e) { 
					ret += "\\"+Integer.toOctalString(Integer.decode("0x"+hex0).intValue());
				}
				try { 
					buf[0] = Byte.parseByte(hex1,16); 
					String value0 = new String(buf, "SJIS"); 
					if      (value0.equals("\r"))	value0 = "\\r"; 
					else if (value0.equals("\n"))	value0 = "\\n"; 
					else if (value0.equals("\\"))	value0 = "\\\\"; 
					else if (value0.equals("("))	value0 = "\\("; 
					else if (value0.equals(")"))	value0 = "\\)"; 
					ret += value0; 
				} 
				catch (Exception e) { 
					ret += "\\"+Integer.toOctalString(Integer.decode("0x"+hex1).intValue());
				}
			} else {
				chr = ""+str.charAt(i);
				if(chr.equals("\\")) {
					if(i + 1 < str.length() && str.charAt(i+1) == 'r') {
						chr = "\\15\\000\\n";
						i += 1;
					} else {
						chr = "\\\\";
					}
				} else if(chr.equals("(")) {
					chr = "\\(";
				} else if(chr.equals(")")) {
					chr = "\\)";
				}
				//  BMPコードなので先頭に\000を追加する
				chr = "\\000" + chr;
				ret += chr;
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（文字列変換：Acrobat 5.0）
	private String pdfmarkStringConvAcrobat5(String str) {
		int type = 0x20;
		String ret  = "\\\\u";
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			ret += Integer.toHexString(str.charAt(i));
			if(str.length() != i+1) {
				ret += "\\\\u";
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：Acrobat5以降）
	public String pdfmarkJavaScriptJP(String str) {
		String ret = "";
		String base = "abcdefghijklmnopqrstuvwxywzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890/*-+.=~|\\!\"#$%&'()<>{}@[];:,_^?";
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			if(dot == ' ' || dot == '\t') {
				ret += dot;
			} else {
				if(base.indexOf(""+dot) == -1) {
					ret += pdfmarkStringConvAcrobat5(""+dot);
				} else {
					ret += dot;
				}
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：初期化）
	public String pdfmark_JavaScript_AllReset(String[][] color) {
		String data = "";
		data += "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		data += "{\\r";
		data += "  //  I initialize a letter color of all fields, a setting color.\\r";
		data += "  //  An initial value save\\r";
		data += "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		data += "  field    = new Array\\(\\);\\r";
		for(int i = 0;i < color.length;i++) {
			data += "  field["+i+"] = new Array\\(\"" + color[i][0] + "\"," + color[i][1] + "," + color[i][2] + "," + color[i][3] + "," + color[i][4] + "," + color[i][5] + "," + color[i][6] + "," + color[i][7] + "," + color[i][8] + "," + color[i][9] + "\\);\\r";
		}
		data += "  //  An initialization start\\r";
		data += "  for\\(i = 0;i < field.length;i++\\){\\r";
		data += "    //  fontColor\\r";
		data += "    this.getField\\(field[i][0]\\).textColor     = [\"RGB\",field[i][1],field[i][2],field[i][3]];\\r";
		data += "    //  fillColor\\r";
		data += "    if\\(field[i][4] == 255\\){\\r";
		data += "      this.getField\\(field[i][0]\\).fillColor   = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(field[i][0]\\).fillColor   = [\"RGB\",field[i][4],field[i][5],field[i][6]];\\r";
		data += "    }\\r";
		data += "    //  strokeColorr\\r";
		data += "    if\\(field[i][7] == 255\\){\\r";
		data += "      this.getField\\(field[i][0]\\).strokeColor = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(field[i][0]\\).strokeColor = [\"RGB\",field[i][7],field[i][8],field[i][9]];\\r";
		data += "    }\\r";
		data += "  }\\r";
		data += "}\\r";
		return data;
	}

	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：初期化）
	public String pdfmark_JavaScript_AllReset(Vector color) {
		String data = "";
		data += "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		data += "{\\r";
		data += "  //  I initialize a letter color of all fields, a setting color.\\r";
		data += "  //  An initial value save\\r";
		data += "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		data += "  //  An initialization start\\r";
		data += "  for\\(var i = 0;i < global.field.length;i++\\){\\r";
		data += "    //  fontColor\\r";
		data += "    this.getField\\(global.field[i][0]\\).textColor     = [\"RGB\",global.field[i][1],global.field[i][2],global.field[i][3]];\\r";
		data += "    //  fillColor\\r";
		data += "    if\\(global.field[i][4] == 255\\){\\r";
		data += "      this.getField\\(global.field[i][0]\\).fillColor   = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(global.field[i][0]\\).fillColor   = [\"RGB\",global.field[i][4],global.field[i][5],global.field[i][6]];\\r";
		data += "    }\\r";
		data += "    //  strokeColorr\\r";
		data += "    if\\(global.field[i][7] == 255\\){\\r";
		data += "      this.getField\\(global.field[i][0]\\).strokeColor = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(global.field[i][0]\\).strokeColor = [\"RGB\",global.field[i][7],global.field[i][8],global.field[i][9]];\\r";
		data += "    }\\r";
		data += "  }\\r";
		data += "}\\r";
		return data;
	}
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：グローバル設定）
	public String pdfmark_JavaScript_Global(String allReset,String script) {
		Vector valuename = new Vector();
		Hashtable value  = new Hashtable();
		//  ＵＳＥＲＪＳの抜き出し
		if(!script.equals("") && script.indexOf("<jpcofit_") != -1) {
			while(!script.equals("")) {
				String name = script.substring(script.indexOf("<jpcofit_")+9,script.indexOf(">"));
				String out = script.substring(script.indexOf(">")+1,script.indexOf("</jpcofit_"));
				script = script.substring(script.indexOf("</jpcofit_")+11+name.length());
				valuename.addElement(name);
				value.put(name,pdfmarkJavaScriptJP(this.addYenMark(out)));
			}
		}
		//  自動生成のＪａｖａｓｃｒｉｐｔ設定
		if(!allReset.equals("")) {
			value.put("jp_co_cybelio_eforms_allReset",allReset);
			valuename.addElement("jp_co_cybelio_eforms_allReset");
		}
		//  順番に並び変える
		List list = new ArrayList();
		for(int i = 0,imax = valuename.size();i < imax;i++){
			list.add(valuename.elementAt(i));
		}
		Collections.sort(list);
		
		//  pdfmark（JavaScript）
		if(list.size() > 0) {
			output("[ /_objdef {" + "TMScript" + "} /type /dict /OBJ pdfmark\r\n");
			output("[ {" + "TMScript" + "} << /JavaScript << /Names[\r\n");
			for(int i = 0,imax = list.size();i < imax;i++){
				String chars = value.get(list.get(i).toString()).toString();
				output("  (" + list.get(i).toString() + ") << /S /JavaScript /JS (" + chars + ") >>\r\n");
			}
			output("] >> >>\r\n");
			output("/PUT pdfmark\r\n");
		}
		
		return "TMScript";
	}


	/**
	 * AcroFormへのJavaScriptを作成します。
	 * @return AcroFormへのJavaScript
	 */
	public String pdfmark_JavaScript_ATTRIBUTE() {

		/* 戻り文字列変数の用意 */
		String rtnStr = "";

		//フォームフィールド属性変更JavaScript ここから
		 rtnStr += "/F << /S /JavaScript /JS (";
		 //属性リストを各：単位に分解
		 rtnStr += "var fieldd      = event.value; var counter     = 0;\\r\\n";
		 rtnStr += "classdata       = new Array\\(\\); var colId1      = \"\";\\r\\n";
		 rtnStr += "var colId2      = -1; var changeClass = -1;\\r\\n";
		 //フィールド名が複数な場合を想定して配列を用意
		 rtnStr += "fieldname       = new Array\\(\\);\\r\\n";
		 //各属性色に対応する色表現の用意
		 rtnStr += "col     = new Array\\(\\);\\r\\n";
		 rtnStr += "col[0]  = new Array\\(\"red\",\"RGB\",1,0,0\\);\\r\\n";
		 rtnStr += "col[1]  = new Array\\(\"green\",\"RGB\",0,1,0\\);\\r\\n";
		 rtnStr += "col[2]  = new Array\\(\"blue\",\"RGB\",0,0,1\\);\\r\\n";
		 rtnStr += "col[3]  = new Array\\(\"cyan\",\"CMYK\",1,0,0,0\\);\\r\\n";
		 rtnStr += "col[4]  = new Array\\(\"magenta\",\"CMYK\",0,1,0,0\\);\\r\\n";
		 rtnStr += "col[5]  = new Array\\(\"yellow\",\"CMYK\",0,0,1,0\\);\\r\\n";
		 rtnStr += "col[6]  = new Array\\(\"dkGray\",\"G\",0.25\\);\\r\\n";
		 rtnStr += "col[7]  = new Array\\(\"gray\",\"G\",0.5\\);\\r\\n";
		 rtnStr += "col[8]  = new Array\\(\"ltGray\",\"G\",0.75\\);\\r\\n";
		 rtnStr += "col[9]  = new Array\\(\"black\",\"G\",0\\);\\r\\n";
		 rtnStr += "col[10] = new Array\\(\"white\",\"G\",1\\);\\r\\n";
		 rtnStr += "col[11] = new Array\\(\"transparent\",\"T\"\\);\\r\\n";
		 //フィールド指定とその属性色を表す文字単位で文字列を分解
		 rtnStr += "for\\(i = 0;" +
		 		"i < fieldd.length;" +
		 		"i++\\){\\r\\n";
		 //セパレータがあった場合に以降の解析用にセパレータまでの要素数をカウントアップ
		 rtnStr += "  if\\(fieldd.charAt\\(i\\) == ';'\\){\\r\\n";
		 rtnStr += "    counter++;\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "  else {\\r\\n";
		 //未定義の配列要素を初期化
		 rtnStr += "    if\\(classdata[counter] == null\\){\\r\\n";
		 rtnStr += "      classdata[counter] = \"\";\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    classdata[counter] += fieldd.charAt\\(i\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //フラグセットをリセット
		 rtnStr += "if\\(fieldd == \";\"\\){\\r\\n";
		 rtnStr += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		 rtnStr += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //セパレータがある場合もリセット
		 rtnStr += "if\\(counter != 0\\){\\r\\n";
		 rtnStr += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		 rtnStr += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //各属性指定を順に処理
		 rtnStr += "global.ik = 0;\\r\\n";
		 rtnStr += "for\\(global.ik = 0;" +
		 		"global.ik < classdata.length;" +
		 		"global.ik++\\){\\r\\n";
		 rtnStr += "  counter      =  0;\\r\\n";
		 rtnStr += "  fieldname[0] = \"\";\\r\\n";
		 //属性指定(単位)の内容をチェック
		 rtnStr += "  if\\(\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\) ||\\r\\n";
		 rtnStr += "     \\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\) ||\\r\\n";
		 rtnStr += "     \\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\)\\){\\r\\n";
		 rtnStr += "    if\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\){\\r\\n";
		 //前方のタグとイコールを削除
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		 rtnStr += "      changeClass = 1;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else if\\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\){\\r\\n";
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		 rtnStr += "      changeClass = 2;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else if\\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\){\\r\\n";
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(12\\);\\r\\n";
		 rtnStr += "      changeClass = 3;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //属性色表現を取得
		 rtnStr += "    colId1 = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\",\"\\)\\);\\r\\n";
		 //接頭記号付きの場合は該当箇所を剥す
		 rtnStr += "    if\\(colId1.indexOf\\(\".\"\\) != -1\\){\\r\\n";
		 rtnStr += "      colId1 = colId1.substring\\(colId1.indexOf\\(\".\"\\) + 1\\);\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //色表現より後方の文字列をフィールド名概算値とする
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\",\"\\) + 1\\);\\r\\n";
		 //上記の処理で,があれば,つなぎのフィールド名組分け
		 rtnStr += "    if\\(classdata[global.ik].indexOf\\(\",\"\\) != -1\\){\\r\\n";
		 rtnStr += "      for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(k\\) == \",\"\\){\\r\\n";
		 rtnStr += "          counter++;\\r\\n";
		 rtnStr += "          fieldname[counter] = \"\";\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        else {\\r\\n";
		 rtnStr += "          fieldname[counter] += classdata[global.ik].charAt\\(k\\);\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else {\\r\\n";
		 rtnStr += "      fieldname[0] = classdata[global.ik];\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    counter++;\\r\\n";
		 //どの色に判定するかのループ
		 rtnStr += "    for\\(k = 0;k < 12;k++\\){\\r\\n";
		 rtnStr += "      if\\(col[k][0].indexOf\\(colId1\\) != -1\\){\\r\\n";
		 rtnStr += "        colId2 = k;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //色に応じて色変更対象の属性変更
		 rtnStr += "    for\\(k = 0;k < counter;k++\\){\\r\\n";
		 rtnStr += "      if\\(\\(colId2 >= 0\\) && \\(colId2 <= 2\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //以下のコードは理論上RGBである
		 //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //以下のコードは理論上CMYKである
		 rtnStr += "      else if\\(\\(colId2 >= 3\\) && \\(colId2 <= 5\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //グレースケールの場合
		 rtnStr += "      else if\\(\\(colId2 >= 6\\) && \\(colId2 <= 10\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		   //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //transparentの場合(テキスト色は対象外)
		 rtnStr += "      else if\\(colId2 == 11\\){\\r\\n";
		 //フィールド背景色の場合
		 rtnStr += "        if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "      global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "  }\\r\\n";
		 //選択肢リスト指定の場合
		 rtnStr += "  else if\\(classdata[global.ik].indexOf\\(\"Option=\"\\) != -1\\){\\r\\n";
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(7\\);\\r\\n";
		 rtnStr += "    fieldname[0] = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\"\\(\"\\)\\);\\r\\n";
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\"\\(\"\\) + 1\\);\\r\\n";
		 rtnStr += "    var count = 0; var l = 0; var g = 0;\\r\\n";
		 rtnStr += "    for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		 rtnStr += "      if\\(classdata[global.ik].charAt\\(k\\) == \"\\)\"\\){\\r\\n";
		 //エスケープに対処する
    	 rtnStr += "        if\\(classdata[global.ik].charAt\\(k - 1\\) != '%'\\){\\r\\n";
		 rtnStr += "          count++;\\r\\n";
    	 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    Item = new Array\\(count\\); Output = new Array\\(count\\);\\r\\n";
		 rtnStr += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "      Item[k] = \"\"; Output[k] = \"\";\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		 //通常の区切りと判断された場合のみ抜ける
		 rtnStr += "        if\\(\\(classdata[global.ik].charAt\\(h\\) == \",\"\\) ||\\r\\n";
		 rtnStr += "          \\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) && \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\)\\){\\r\\n";
		 rtnStr += "          break;\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //エスケープの対処
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            g++; h++;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        Item[l] += classdata[global.ik].charAt\\(h\\); g++;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "      g++;\\r\\n";
		 rtnStr += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		 //エスケープされていない閉じ括弧の場合のみ抜ける
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == \"\\)\"\\){\\r\\n";
		 rtnStr += "          if\\(classdata[global.ik].charAt\\(h-1\\) != '%'\\){\\r\\n";
		 rtnStr += "            break;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) &&\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            break;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //エスケープの処理
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            g++; h++;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        Output[l] += classdata[global.ik].charAt\\(h\\);\\r\\n";
		 rtnStr += "        g++;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //次の,括弧越えのポインタをまたぐ
		 rtnStr += "      g += 2;\\r\\n";
		 rtnStr += "      l++;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //有効なリスト値の場合のみ処理
		 rtnStr += "    if\\(count != 0\\){\\r\\n";
		 rtnStr += "      var a = this.getField\\(fieldname[0]\\);\\r\\n";
		 rtnStr += "      a.clearItems\\(\\);\\r\\n";
		 rtnStr += "      for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "        a.insertItemAt\\(Item[k],Output[k],k\\);\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 rtnStr += "event.value = \"\";";
		 rtnStr += ") >>\r\n";
		 //フォームフィールド属性変更JavaScript ここまで

		 /* 戻り文字列返却 */
		return rtnStr;
	}
  /**
   * 特定の文字列に<br>
   * pdfmark JavaScript 拡張書式: ATTRIBUTE2 構文を生成
   *
   * @return String JavaScriptのpdfmark命令
   */
  public String pdfmark_JavaScript_ATTRIBUTE2() {
    String str;
    str = "<jpcofit_jAttribute>";
    str += "function jAttribute(sMode) {\\r";
    str += "var fieldd      = event.value; var counter     = 0;\\r";
    str += "classdata       = new Array(); var colId1      = \"\";\\r";
    str += "var colId2      = -1; var changeClass = -1;\\r";
    str += "fieldname       = new Array();\\r";
    str += "col     = new Array();\\r";
    str += "col[0]  = new Array(\"red\",\"RGB\",1,0,0);\\r";
    str += "col[1]  = new Array(\"green\",\"RGB\",0,1,0);\\r";
    str += "col[2]  = new Array(\"blue\",\"RGB\",0,0,1);\\r";
    str += "col[3]  = new Array(\"cyan\",\"CMYK\",1,0,0,0);\\r";
    str += "col[4]  = new Array(\"magenta\",\"CMYK\",0,1,0,0);\\r";
    str += "col[5]  = new Array(\"yellow\",\"CMYK\",0,0,1,0);\\r";
    str += "col[6]  = new Array(\"dkGray\",\"G\",0.25);\\r";
    str += "col[7]  = new Array(\"gray\",\"G\",0.5);\\r";
    str += "col[8]  = new Array(\"ltGray\",\"G\",0.75);\\r";
    str += "col[9]  = new Array(\"black\",\"G\",0);\\r";
    str += "col[10] = new Array(\"white\",\"G\",1);\\r";
    str += "col[11] = new Array(\"transparent\",\"T\");\\r";
    str += "for(i = 0;i < fieldd.length;i++){\\r";
    str += "  if(fieldd.charAt(i) == ';'){\\r";
    str += "    counter++;\\r";
    str += "  }\\r";
    str += "  else {\\r";
    str += "    if(classdata[counter] == null){\\r";
    str += "      classdata[counter] = \"\";\\r";
    str += "    }\\r";
    str += "    classdata[counter] += fieldd.charAt(i);\\r";
    str += "  }\\r";
    str += "}\\r";
    // In mode 0, if the value is a lone ";" or contains any ';', the reset function runs before
    // the new commands are applied. The reset runs only if an earlier command set
    // global.jp_co_cybelio_eforms_allReset.
    str += "if (sMode == 0) {\\r";
    str += "  if(fieldd == \";\"){\\r";
    str += "    if(global.jp_co_cybelio_eforms_allReset){\\r";
    str += "      jp_co_cybelio_eforms_allReset();\\r";
    str += "    }\\r";
    str += "  }\\r";
    str += "  if(counter != 0){\\r";
    str += "    if(global.jp_co_cybelio_eforms_allReset){\\r";
    str += "      jp_co_cybelio_eforms_allReset();\\r";
    str += "    }\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "global.ik = 0;\\r";
    str += "for(global.ik = 0;global.ik < classdata.length;global.ik++){\\r";
    str += "  counter      =  0;\\r";
    str += "  fieldname[0] = \"\";\\r";
    str += "  if((classdata[global.ik].indexOf(\"textColor=\") != -1) ||\\r";
    str += "     (classdata[global.ik].indexOf(\"fillColor=\") != -1) ||\\r";
    str += "     (classdata[global.ik].indexOf(\"strokeColor=\") != -1)){\\r";
    str +=
        "    if(classdata[global.ik].indexOf(\"textColor=\") != -1){\\r";
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(10);\\r";
    str += "      changeClass = 1;\\r";
    str += "    }\\r";
    str +=
        "    else if(classdata[global.ik].indexOf(\"fillColor=\") != -1){\\r";
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(10);\\r";
    str += "      changeClass = 2;\\r";
    str += "    }\\r";
    str +=
        "    else if(classdata[global.ik].indexOf(\"strokeColor=\") != -1){\\r";
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(12);\\r";
    str += "      changeClass = 3;\\r";
    str += "    }\\r";
    str += "    colId1 = classdata[global.ik].substring(0,classdata"
        + "[global.ik].indexOf(\",\"));\\r";
    str += "    if(colId1.indexOf(\".\") != -1){\\r";
    str += "      colId1 = colId1.substring(colId1.indexOf(\".\") + 1);\\r";
    str += "    }\\r";
    str += "    classdata[global.ik] = classdata[global.ik]"
        + ".substring(classdata[global.ik].indexOf(\",\") + 1);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else {\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else {\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    str += "    counter++;\\r";
    str += "    for(k = 0;k < 12;k++){\\r";
    str += "      if(col[k][0].indexOf(colId1) != -1){\\r";
    str += "        colId2 = k;\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < counter;k++){\\r";
    str += "      if((colId2 >= 0) && (colId2 <= 2)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      else if((colId2 >= 3) && (colId2 <= 5)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      else if((colId2 >= 6) && (colId2 <= 10)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      else if(colId2 == 11){\\r";
    str += "        if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "    }\\r";
    str += "  }\\r";
    str +=
        "  else if(classdata[global.ik].indexOf(\"Option=\") != -1){\\r";
    str += "    classdata[global.ik] = classdata[global.ik].substring(7);\\r";
    str += "    fieldname[0] = classdata[global.ik].substring(0,classdata["
        + "global.ik].indexOf(\"(\"));\\r";
    str += "    classdata[global.ik] = classdata[global.ik]"
        + ".substring(classdata[global.ik].indexOf(\"(\") + 1);\\r";
    str += "    var count = 0; var l = 0; var g = 0;\\r";
    str +=
        "    for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str += "      if(classdata[global.ik].charAt(k) == \")\"){\\r";
    str += "        if(classdata[global.ik].charAt(k - 1) != '%'){\\r";
    str += "          count++;\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    Item = new Array(count); Output = new Array(count);\\r";
    str += "    for(k = 0;k < count;k++){\\r";
    str += "      Item[k] = \"\"; Output[k] = \"\";\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < count;k++){\\r";
    str += "      for(h = g;h < classdata[global.ik].length;h++){\\r";
    str += "        if((classdata[global.ik].charAt(h) == \",\") ||\\r";
    str += "          ((classdata[global.ik].charAt(h-1) == '%') && "
        + "(classdata[global.ik].charAt(h-2) == '%'))){\\r";
    str += "          break;\\r";
    str += "        }\\r";
    str +=
        "        if(classdata[global.ik].charAt(h) == '%'){\\r";
    str += "          if((classdata[global.ik].charAt(h+1) == \"(\") || "
        + "(classdata[global.ik].charAt(h+1) == \")\") ||\\r";
    str += "             (classdata[global.ik].charAt(h+1) == \",\") || "
        + "(classdata[global.ik].charAt(h+1) == '%')){\\r";
    str += "            g++; h++;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str += "        Item[l] += classdata[global.ik].charAt(h); g++;\\r";
    str += "      }\\r";
    str += "      g++;\\r";
    str += "      for(h = g;h < classdata[global.ik].length;h++){\\r";
    str += "        if(classdata[global.ik].charAt(h) == \")\"){\\r";
    str += "          if(classdata[global.ik].charAt(h-1) != '%'){\\r";
    str += "            break;\\r";
    str += "          }\\r";
    str += "          if((classdata[global.ik].charAt(h-1) == '%') &&\\r";
    str += "             (classdata[global.ik].charAt(h-2) == '%')){\\r";
    str += "            break;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str +=
        "        if(classdata[global.ik].charAt(h) == '%'){\\r";
    str += "          if((classdata[global.ik].charAt(h+1) == \"(\") || "
        + "(classdata[global.ik].charAt(h+1) == \")\") ||\\r";
    str += "             (classdata[global.ik].charAt(h+1) == \",\") || "
        + "(classdata[global.ik].charAt(h+1) == '%')){\\r";
    str += "            g++; h++;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str += "        Output[l] += classdata[global.ik].charAt(h);\\r";
    str += "        g++;\\r";
    str += "      }\\r";
    str += "      g += 2;\\r";
    str += "      l++;\\r";
    str += "    }\\r";
    str += "    if(count != 0){\\r";
    str += "      var a = this.getField(fieldname[0]);\\r";
    str += "      a.clearItems();\\r";
    str += "      for(k = 0;k < count;k++){\\r";
    str += "        a.insertItemAt(Item[k],Output[k],k);\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str += "  else if(classdata[global.ik].indexOf(\"Visible.True=\") != -1){\\r";
    str += "    classdata[global.ik] = classdata[global.ik].substring(13);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else{\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else{\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < fieldname.length;k++){\\r";
    str +=
        "      this.getField(fieldname[k]).hidden = false;\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str +=
        "  else if(classdata[global.ik].indexOf(\"Visible.False=\") != -1){\\r";
    str += "    classdata[global.ik] = classdata[global.ik].substring(14);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else{\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else{\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < fieldname.length;k++){\\r";
    str +=
        "      this.getField(fieldname[k]).hidden = true;\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "event.value = \"\";\\r";
    str += "}\\r";
    str += "</jpcofit_jAttribute>";

    return (str);
  }

  /**
   * 特定の文字列に 任意の文字列、もしくは編集不可能に表示したい文字列の 複数対応をするためのpdfmark JavaScript 拡張書式:
   * FIELDREADONLY 構文を生成
   *
   * @return String JavaScriptのpdfmark命令
   */
  public String pdfmark_JavaScript_FIELDREADONLY() {
    String str;

    str = "";

    str += "/F << /S /JavaScript /JS (";
    str += "var fData   = event.value;\\r";
    str += "var counter = -1;\\r";
    str += "var fName   = new Array();\\r";
    str += "if (fData.indexOf(\"Option=\") != -1) {\\r";
    str += "  fData = fData.replace(\"Option=\", \"\");\\r";
    str += "}\\r";
    str += "while (fData != \"\") {\\r";
    str += "  counter++;\\r";
    str += "  if (fData.indexOf(\",\") != -1) {\\r";
    str += "    fName[counter] = new Array(fData.substring(0, fData"
        + ".indexOf(\",\")));\\r";
    str += "    fData = fData.substring(fData.indexOf(\",\") + 1);\\r";
    str += "  }\\r";
    str += "  else {\\r";
    str += "    if (fData.indexOf(\";\") != -1) {\\r";
    str += "      fName[counter] = new Array(fData.substring(0, fData"
        + ".indexOf(\";\")));\\r";
    str += "    }\\r";
    str += "    else {\\r";
    str += "      fName[counter] = new Array(fData);\\r";
    str += "    }\\r";
    str += "    fData = \"\";\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "try {\\r";
    str += "  for (i = 0;i < fName.length;i++) {\\r";
    str += "    this.getField(fName[i]).readonly = true;\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "catch (_error) {\\r";
    str += "}\\r";
    str += ") >>\r\n";

    return (str);
  }

  /**
   * 特定の文字列に<br>
   * pdfmark Javascript 拡張構文: Reference構文を生成
   *
   * @param strName
   *            String 対象フィールド名
   * @return pdfmark命令
   */
  public String pdfmark_JavaScript_Reference(final String strName) {
    String str;

    str = "";
    str += "var f = this.getField\\(\"" + strName + "\"\\);\\r";
    str += "f.browseForFileToSubmit\\(\\);";

    return (str);
  }

	public void pdfmarkListBox(int pageNo, int left, int top, int right, int bottom, String fieldName,
			int seq,
			String bgColor, String borderColor, String fontName, int fontSize, String fontColor,
			String prefix, String items, String selected, int flagAInt, int flagBInt, int borderIndex,
			int styleIndex, String reserved, String targetField, int fieldFlags, String value,
			String exportValues, String initScript, String visibility, int itemMode,
			int fontIndex, String fontStyle) {
		if (bDebug) pdfmarkCommentPrint(fieldName);

		// 0.pdfmark 文法
		output("[ /_objdef {");
		output(fieldName.getBytes());
		output(prefix + pageNo + "" + seq + "}\r\n");

		// 1.サブタイプ
		output("  /Subtype /Widget\r\n");
		output("  /NeedAppearances true\r\n");

		// 2.ページ番号
		output("  /SrcPg " + pageNo + "\r\n");

		// 3.デバイス座標
		output("  /Rect [" + left + " " + ( top - nDistillerAdjust ) + " "
				+ right + " " + ( bottom - nDistillerAdjust ) + "]\r\n");

		// 4.フィールド名
		if (visibility.equals("OFF")) {
			output("  /T (" + fieldName + ")\r\n");
		} else {
			output("  /T (" + fieldName + prefix + ""
					+ (seq + 1) + ")\r\n");
		}

		// 5.フォーム・フィールドの種類
		output("  /FT /Ch\r\n");

		// AnnotationFlag
		String flagString= this.pdfmarkFieldFlag(flagAInt, flagBInt);
		output("  /F " + flagString + "\r\n");

		// フィールドフラグ
		if (fieldFlags != -1) {
			output("  /Ff " + fieldFlags + "\r\n");
		}

		// DefaultAppearance
		if(fFontSelectMode){
			if(fFontSelect){
				output("  /DA (" + MSFont[fontIndex][1] +
						" " + fontStyle + " Tf " + fontColor + " rg)\r\n");
		 	}else{
				output("  /DA (" + fontName +
						" " + fontSize + " Tf " + fontColor + " rg)\r\n");
		 	}
		}else{
			output("  /DA (" + fontName +
					" " + fontSize + " Tf " + fontColor + " rg)\r\n");
		}

		// 7.ウィジェットの外見の特性
		if (!bgColor.equals("") || !borderColor.equals("")) {
			output("  /MK << /BG[" + bgColor + "] /BC["
					+ borderColor + "] >>\r\n");
		}

		// 8.アウトライン外見
		String styleName = pdfmarkFieldStyle(styleIndex);
		int width = pdfmarkFieldBorderWidth(borderIndex);
		output("  /BS << /W " + width + " /S /" + styleName
				+ " >>\r\n");
		int selcount = 0;
		// 9.オプション
		if (!items.equals("")) {
			int cnt = 0;

			// itemMode 0: ':'区切り、それ以外: <ItemN>タグ形式
			if(itemMode==0){
			for (int i = 0; i < items.length(); i++) {
				if (items.charAt(i) == ':')
					cnt++;
			}
			cnt++;
			}else{
				String s = items;
				do {
					if(s.indexOf("<Item")!=-1){
						cnt++;

						if(s.indexOf("><")!=-1){
							s=s.substring(s.indexOf("><")+1);
						}else{
							s="";
						}
					} else {
						s="";
					}
				} while (!s.equals(""));
			}

			String[] disp = new String[cnt];
			String[] dat = new String[cnt];
			String tmp = "";
			int pos = 0;
			if(itemMode==0){
			for (int i = 0; i < items.length(); i++) {
				if (items.charAt(i) != ':') {
					tmp += items.charAt(i);
				} else {
					String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
					disp[pos] = s;
					if (tmp.equals(selected)) {
						selcount = pos;
					}
					tmp = "";
					pos++;
				}
			}
			String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
			disp[pos] = s;
			}else{
				for(int i=0;i<cnt;i++){
					String s = "(\\376\\377"
							+ this.pdfmarkStringConv(this.getTagData("Item"
									+ (i + 1), items, ""))
							+ ")";
					disp[i] = s;

					if(selected.equals(this.getTagData("Item" + (i + 1),items, ""))){
						selcount=i;
					}
				}
			}

			if (tmp.equals(selected)) {
				selcount = pos;
			}

			pos = 0;
			tmp = "";
			if(itemMode==0){
			for (int i = 0; i < exportValues.length(); i++) {
				if (exportValues.charAt(i) != ':') {
					tmp += exportValues.charAt(i);
				} else {
					String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
					dat[pos] = s;

					tmp = "";
					pos++;
				}
			}
			dat[pos] = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
			}else{
				for(int i=0;i<cnt;i++){
					dat[i]="(\\376\\377"
							+ this.pdfmarkStringConv(this.getTagData("Item" + (i + 1),
									exportValues, "")) + ")";
				}
			}

			//	 リストボックス(/Ch)の場合: [エクスポート値 表示値] の組
			output("  /Opt [");
			for (int i = 0; i < cnt; i++) {
				output("[");
				output(dat[i]);
				output(disp[i]);
				output("]");
			}
			output("]\r\n");
		}

		// 10.初期値
		if (!selected.equals("")) {
			output("  /V (");
			output("\\376\\377" + pdfmarkStringConv(value) + ")\r\n");
			output("  /DV (");
			output("\\376\\377" + pdfmarkStringConv(value) + ")\r\n");

			output("  /I [ " + selcount + " ]\r\n");
		}

		// 12.テキスト位置
		output("  /Q 0\r\n");

		// 13.確定時に指定フィールドへフォーカスを移すアクション
		if (!targetField.equals("")) {
			output("   /AA << \r\n");
			output("      /K << /S /JavaScript /JS (if\\(event.commitKey == 2\\) {\\r  this.getField\\(\""
					+ targetField + "\"\\).setFocus\\(\\);\\r}\\r) >>\r\n");
			output("   >>\r\n");
		}

		this.initJS(initScript);

		String js = "";

		if (!fToolTip.equals("")) {
			output("/TU (\\376\\377" + pdfmarkStringConv(fToolTip) + ")\r\n");
		}
		if (!jsMouseUp.equals(""))
			output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");

		output("   /AA << \r\n");

		if (!jsMouseDown.equals("")) {
			output("    /D << /S /JavaScript /JS (" + jsMouseDown
					+ ") >>\r\n");
		}
		if (!jsOnFocus.equals("")) {
			output("    /Fo << /S /JavaScript /JS ("
					+ jsOnFocus + ") >>\r\n");
		}
		if (!jsOutFocus.equals("")) {
			output("    /Bl << /S /JavaScript /JS (" + jsOutFocus
					+ ") >>\r\n");
		}
		if (!jsMouseEnter.equals("")) {
			output("    /E << /S /JavaScript /JS (" + jsMouseEnter
					+ ") >>\r\n");
		}
		if (!jsMouseExit.equals("")) {
			output("    /X << /S /JavaScript /JS (" + jsMouseExit
					+ ") >>\r\n");
		}
		if (!jsListChange.equals("")) {
			output("    /K << /S /JavaScript /JS (" + jsListChange
					+ ") >>\r\n");
		}
		output("   >>\r\n");

		output("/ANN pdfmark\r\n");
	}

    /**
     * コンボボックス型フィールドを配置する
     * 
     * @param startPage
     *            フィールド定義ページ
     * @param xPos1
     *            表示開始座標X
     * @param yPos1
     *            表示開始座標Y
     * @param xPos2
     *            表示終了座標X
     * @param yPos2
     *            表示終了座標Y
     * @param fieldNameCode
     *            フィールド名
     * @param innerPage
     *            定義ページ内フィールド番号
     * @param backColor
     *            背景色
     * @param lineColor
     *            ライン色
     * @param fontName
     *            フォント名
     * @param fontSize
     *            フォントサイズ
     * @param fontColor
     *            フォント色
     * @param fieldSequence
     *            フィールド名に付加する文字列
     * @param itemList
     *            選択項目（画面での表示値）
     * @param initialValue
     *            表示用テキストフィールドの初期値
     * @param displayFlag
     *            表示形態
     * @param checkSign
     *            フィールドフラグ
     * @param borderWidth
     *            線幅
     * @param borderStyle
     *            線の種類
     * @param javaScript
     *            ＪａｖａＳｃｒｉｐｔ（未使用）
     * @param actionText
     *            確定時にフォーカスを移すフィールド名
     * @param choiceFieldFlag
     *            コンボボックスのフィールドフラグ（-1 のとき出力しない）
     * @param selectVal
     *            選択値
     * @param valueList
     *            選択項目（書き出し値）
     * @param initScript
     *            当初表示ＪａｖａＳｃｒｉｐｔ
     * @param OnList
     *            "OFF" のときフィールド名に番号を付けない
     * @param textFieldFlag
     *            表示用テキストフィールドのフィールドフラグ（-1 のとき出力しない）
     * @param fieldType
     *            表示タイプ（１：コンボボックスのみ、２：テキストフィールドとダミーのコンボボックス）
     * @param boolFlag
     *            ダミー名を付けるフィールド（０：コンボボックス、それ以外：テキストフィールド）
     * @param numFlag
     *            選択項目の形式（０：コロン区切り、それ以外：Itemタグ）
     * @param fontNameFlag
     *            フォント番号
     * @param fontTableName
     *            フォントサイズ
     */
    public void pdfmarkComboBox(int startPage, int xPos1, int yPos1, int xPos2, int yPos2, String fieldNameCode,
            int innerPage, String backColor, String lineColor, String fontName, int fontSize, String fontColor,
            String fieldSequence, String itemList, String initialValue, int displayFlag, int checkSign,
            int borderWidth, int borderStyle, String javaScript, String actionText, int choiceFieldFlag,
            String selectVal, String valueList, String initScript, String OnList, int textFieldFlag, int fieldType,
            int boolFlag, int numFlag, int fontNameFlag, String fontTableName) {
        if (bDebug) {
            pdfmarkCommentPrint(fieldNameCode);
        }
        String tmpfieldname = "";
        // 値を表示するテキストフィールド
        if (fieldType == 2) {
            output("[ /_objdef {");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("   /Subtype /Widget\r\n");
            output("   /NeedAppearances true\r\n");
            output("   /SrcPg " + startPage + "\r\n");
            output("   /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            if (boolFlag == 0) {
                if (OnList.equals("OFF")) {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(")\r\n");
                    tmpfieldname = fieldNameCode;
                } else {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1));
                    output(")\r\n");
                    tmpfieldname = fieldNameCode + fieldSequence + (innerPage + 1);
                }
            } else {
                if (OnList.equals("OFF")) {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(fDummyName + ")\r\n");
                    tmpfieldname = fieldNameCode + fDummyName;
                } else {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1) + fDummyName);
                    output(")\r\n");
                    tmpfieldname = fieldNameCode + fieldSequence + (innerPage + 1) + fDummyName;
                }
            }
            output("   /FT /Tx\r\n");
            if (textFieldFlag != -1) {
                output("   /Ff " + textFieldFlag + "\r\n");
            }
            output("   /F " + pdfmarkFieldFlag(displayFlag, checkSign) + "\r\n");
            output("   /Q 0 \r\n");
            output("   /BS << /W " + pdfmarkFieldBorderWidth(borderWidth) + " /S /" + pdfmarkFieldStyle(borderStyle)
                    + " >>\r\n");
            if (!initialValue.equals("")) {
                output("   /V (");
                output("\\376\\377" + pdfmarkStringConv(initialValue) + ")\r\n");
            } else {
                String defaultvalue = "";
                if (numFlag == 0) {
                    for (int cnt = 0; cnt < itemList.length(); cnt++) {
                        if (itemList.charAt(cnt) != ':') {
                            defaultvalue += itemList.charAt(cnt);
                        } else {
                            break;
                        }
                    }
                    defaultvalue = pdfmarkStringConv(defaultvalue);
                } else {
                    defaultvalue = pdfmarkStringConv(getTagData("Item1", itemList, ""));
                }
                output("  /V (");
                output("\\376\\377" + defaultvalue + ")\r\n");
            }
            if (!lineColor.equals("") || !backColor.equals("")) {
                output("   /MK << ");
                if (!lineColor.equals("")) {
                    output("/BC [" + lineColor + "] ");
                }
                if (!backColor.equals("")) {
                    output("/BG [" + backColor + "] ");
                }
                output(">>");
                output("\r\n");
            }
            if (fFontSelectMode) {
                if (fFontSelect) {
                    output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
                } else {
                    output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");
                }
            } else {
                output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");

            }

            output("   /AA <<\r\n");
            output("      /E << /S /JavaScript /JS (");
            if (boolFlag == 0) {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\"" + tmpfieldname
                        + fDummyName + "\"\\);\\r");
            } else {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\""
                        + tmpfieldname.substring(0, tmpfieldname.indexOf(fDummyName)) + "\"\\);\\r");
            }
            output("f.hidden = false;\\r");
            output(") >>\r\n");
            output("    /Fo << /S /JavaScript /JS (");
            if (boolFlag == 0) {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\"" + tmpfieldname
                        + fDummyName + "\"\\);\\r");
            } else {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\""
                        + tmpfieldname.substring(0, tmpfieldname.indexOf(fDummyName)) + "\"\\);\\r");
            }
            output("f.hidden = false;\\r");
            output("f.setFocus();\\r");
            output(") >>\r\n");
            output("   >>");
            output("/ANN pdfmark\r\n");
        }

        if (fieldType == 2) {
            // ダミーのコンボボックス
            output("[ /_objdef {Combobox_Dummy");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("  /Subtype /Widget\r\n");
            output("  /NeedAppearances true\r\n");
            output("  /SrcPg " + startPage + "\r\n");
            output("  /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + (xPos2 + 50) + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            output("  /T (");
            if (boolFlag == 0) {
                if (OnList.equals("OFF")) {
                    output(fieldNameCode.getBytes());
                    output(fDummyName);
                } else {
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1) + fDummyName);
                }
            } else {
                if (OnList.equals("OFF")) {
                    output(fieldNameCode.getBytes());
                } else {
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1));
                }
            }
        } else {
            output("[ /_objdef {");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("  /Subtype /Widget\r\n");
            output("  /NeedAppearances true\r\n");
            output("  /SrcPg " + startPage + "\r\n");
            output("  /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            output("  /T (");
            if (OnList.equals("OFF")) {
                output(fieldNameCode.getBytes());
            } else {
                output(fieldNameCode.getBytes());
                output(fieldSequence + (innerPage + 1));
            }
        }
        output(")\r\n");
        output("  /FT /Ch\r\n");
        if (choiceFieldFlag != -1) {
            output("  /Ff " + choiceFieldFlag + "\r\n");
        }
        if (fieldType == 1) {
            String tmpstr = pdfmarkFieldFlag(displayFlag, checkSign);
            output("  /F " + tmpstr + "\r\n");
        } else {
            String tmpstr = pdfmarkFieldFlag(1, 1);
            output("  /F " + tmpstr + "\r\n");
        }
        if (fFontSelectMode) {
            if (fFontSelect) {
                output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
            } else {
                output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");
            }
        } else {
            output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");

        }
        if (!backColor.equals("") || !lineColor.equals("")) {
            output("  /MK << /BG[" + backColor + "] /BC[" + lineColor + "] >>\r\n");
        }
        String tmpstr;
        tmpstr = pdfmarkFieldStyle(borderStyle);
        int borderwidth = pdfmarkFieldBorderWidth(borderWidth);
        output("  /BS << /W " + borderwidth + " /S /" + tmpstr + " >>\r\n");

        String addval = "";
        if (!itemList.equals("")) {
            // 項目数を数える
            int cnt = 0;
            if (numFlag == 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    if (itemList.charAt(i) == ':') {
                        cnt++;
                    }
                }
                cnt = cnt + 1;
            } else {
                String tmpstr2 = itemList;
                while (!tmpstr2.equals("")) {
                    int pos1 = tmpstr2.indexOf("<Item");
                    if (pos1 != -1) {
                        cnt++;
                        pos1 = tmpstr2.indexOf("><");
                        if (pos1 != -1) {
                            tmpstr2 = tmpstr2.substring(pos1 + 1);
                        } else {
                            tmpstr2 = "";
                        }
                    } else {
                        tmpstr2 = "";
                    }
                }
            }
            String optarray[] = new String[cnt];
            String optarray2[] = new String[cnt];
            String tmpstr2 = "";
            String tmpstr3 = "";
            cnt = 0;
            if (numFlag == 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    if (itemList.charAt(i) != ':') {
                        tmpstr2 = tmpstr2 + itemList.charAt(i);
                    } else {
                        optarray[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
                        if (cnt == 0) {
                            pdfmarkStringConv(tmpstr2);
                        }
                        tmpstr2 = "";
                        cnt = cnt + 1;
                    }
                }
                optarray[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
            } else {
                for (int i = 0; i < optarray.length; i++) {
                    optarray[i] = "(\\376\\377" + pdfmarkStringConv(getTagData("Item" + (i + 1), itemList, ""))
                            + ")";
                }
            }
            cnt = 0;
            tmpstr2 = "";
            if (numFlag == 0) {
                for (int i = 0; i < valueList.length(); i++) {
                    if (valueList.charAt(i) != ':') {
                        tmpstr2 = tmpstr2 + valueList.charAt(i);
                    } else {
                        optarray2[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
                        if (cnt == 0) {
                            addval = pdfmarkStringConv(tmpstr2);
                        }
                        tmpstr2 = "";
                        cnt = cnt + 1;
                    }
                }
                optarray2[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
            } else {
                for (int i = 0; i < optarray2.length; i++) {
                    if (i == 0) {
                        addval = pdfmarkStringConv(getTagData("Item" + (i + 1), valueList, ""));
                    }
                    optarray2[i] = "(\\376\\377" + pdfmarkStringConv(getTagData("Item" + (i + 1), valueList, ""))
                            + ")";
                }
            }
            output("  /Opt [");
            for (int i = 0; i < optarray2.length; i++) {
                output("[");
                output(optarray2[i]);
                output(optarray[i]);
                output("]");
            }
            output("]\r\n");
        }
        if (!selectVal.equals("")) {
            output("  /V (");
            output("\\376\\377" + pdfmarkStringConv(selectVal) + ")\r\n");
            output("  /DV (");
            output("\\376\\377" + pdfmarkStringConv(selectVal) + ")\r\n");
        } else {
            output("  /V (");
            output("\\376\\377" + addval + ")\r\n");
            output("  /DV (");
            output("\\376\\377" + addval + ")\r\n");
        }
        output("  /Q 0\r\n");
        // 当初表示ＪａｖａＳｃｒｉｐｔ設定
        initJS(initScript);

        //
        // ＪａｖａＳｃｒｉｐｔによる処理の抽出
        //
        String fieldValue = "";

        // フィールド表示ＴＯＯＬＴＩＰ
        fieldValue = fToolTip;
        if (!fieldValue.equals("")) {
            // ToolTip
            output("/TU (\\376\\377" + pdfmarkStringConv(fieldValue) + ")\r\n");
        }
        // Mouse Up 実行
        fieldValue = jsMouseUp;
        if (!fieldValue.equals("")) {
            output("  /A << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   /AA << \r\n");

        // Mouse Down 実行
        fieldValue = jsMouseDown;
        if (!fieldValue.equals("")) {
            output("    /D << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // On Focus 実行
        fieldValue = jsOnFocus;
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /Fo << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            output("    /Fo << /S /JavaScript /JS (");
            output("gCbHidden = true;\\r");
            output(fieldValue + ") >>\r\n");
        }

        // Out Focus 実行
        fieldValue = jsOutFocus;
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /Bl << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            output("    /Bl << /S /JavaScript /JS (");
            output("var f = this.event.target;\\r");
            output("f.hidden = true;\\r");
            output("if (f.currentValueIndices == -1) {\\r");
            output("  this.getField\\(\"" + tmpfieldname + "\"\\).value = f.value;\\r");
            output("  f.currentValueIndices = 0;\\r");
            output("}\\r");
            output("else {\\r");
            output("  this.getField\\(\"" + tmpfieldname
                    + "\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r");
            output("}\\r");
            output("this.getField\\(\"" + tmpfieldname + "\"\\).hidden = false;\\r");
            output("gCbHidden = false;\\r");
            output(fieldValue + ") >>\r\n");
        }
        // Mouse Enter 実行
        fieldValue = jsMouseEnter;
        if (!fieldValue.equals("")) {
            output("    /E << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Exit 実行
        fieldValue = jsMouseExit;
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /X << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            output("    /X << /S /JavaScript /JS (");
            output("if (!gCbHidden) {\\r");
            output("var f = this.event.target;\\r");
            output("f.hidden = true;\\r");
            output("this.getField\\(\"" + tmpfieldname + "\"\\).hidden = false;\\r");
            output("gCbHidden = false;\\r");
            output("}\\r");
            output(fieldValue + ") >>\r\n");

        }
        // Calculate 実行
        fieldValue = jsCalculate;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Validate 実行
        fieldValue = jsValidate;
        if (!fieldValue.equals("")) {
            output("    /V << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Format 実行
        fieldValue = jsFormat;
        output("    /F << /S /JavaScript /JS (");
        if (fieldType == 2) {
            output("var f = this.event.target;\\r");
            output("if (f.currentValueIndices == -1) {\\r");
            output("  this.getField\\(\"" + tmpfieldname + "\"\\).value = f.value\\r");
            output("}\\r");
            output("else {\\r");
            output("  this.getField\\(\"" + tmpfieldname
                    + "\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r");
            output("}\\r");
        }
        if (!fieldValue.equals("")) {
            output(fieldValue + ") >>\r\n");
        } else {
            output(") >>\r\n");
        }
        // Key Stroke 実行
        fieldValue = jsKeyStroke;
        String tmp = "";
        if (!actionText.equals("")) {
            tmp = "if\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionText
                    + "\"\\).setFocus\\(\\);\\r}\\r";
            fieldValue = tmp + fieldValue;
        }

        if (!fieldValue.equals("")) {
            output("    /K << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   >>\r\n");
        output("/ANN pdfmark\r\n");
        return;
    }

    /**
     * テキスト型フィールドを配置する
     * 
     * @param center
     *            中央寄せ（２）、右寄せ（１）、左寄せ（０）
     * @param fontName
     *            フォント名
     * @param fieldName
     *            フィールド名
     * @param pageIndex
     *            フィールド定義ページ番号
     * @param xPos1
     *            表示開始座標X
     * @param yPos1
     *            表示開始座標Y
     * @param xPos2
     *            表示終了座標X
     * @param yPos2
     *            表示終了座標Y
     * @param textSize
     *            フォントサイズ
     * @param cw
     *            文字間スペース（未使用）
     * @param fontColor
     *            フォント色
     * @param lineColor
     *            ライン色
     * @param backgroundColor
     *            背景色
     * @param lineWidth
     *            線幅
     * @param lineStyle
     *            線の種類
     * @param displayFlag
     *            表示形態
     * @param checkSign
     *            フィールドフラグ
     * @param calcScript
     *            計算ＪａｖａＳｃｒｉｐｔ
     * @param checkMark
     *            "ON" のとき Mouse Exit で別の枠線表示を使う
     * @param dummyField
     *            ダミーフィールド（未使用）
     * @param innerPage
     *            定義ページ内フィールド番号
     * @param formatScript
     *            書式ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param calcAddScript
     *            計算ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param formType
     *            フィールドタイプ
     * @param keyData
     *            パスワードキー情報（未使用）
     * @param convFlag
     *            変換フラグ
     * @param spaceFlag
     *            初期値空白表示フラグ
     * @param format
     *            書式
     * @param keyScript
     *            キーストロークＪａｖａＳｃｒｉｐｔ
     * @param fieldSequence
     *            フィールド名に付加する文字列
     * @param actionName
     *            確定時にフォーカスを移すフィールド名
     * @param fieldAttr
     *            フィールド属性（未使用）
     * @param validateScript
     *            検証ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param onList
     *            "OFF" のときフィールド名に番号を付けない
     * @param keyboardFlag
     *            フィールドフラグ（-1 のとき出力しない）
     * @param initialValue
     *            初期値
     * @param maxLength
     *            最大文字数
     * @param initScript
     *            当初表示ＪａｖａＳｃｒｉｐｔ
     * @param fontNameFlag
     *            フォント番号
     * @param fontTableName
     *            フォントサイズ
     * @param limit
     *            文字数（０以外のときコーム形式で出力）
     */
    public void pdfmarkDrawTextFieldNew(int center, String fontName, String fieldName, int pageIndex, int xPos1,
            int yPos1, int xPos2, int yPos2, int textSize, int cw, String fontColor, String lineColor,
            String backgroundColor, int lineWidth, int lineStyle, int displayFlag, int checkSign, String calcScript,
            String checkMark, String dummyField, int innerPage, String formatScript, String calcAddScript,
            int formType, String keyData, int convFlag, int spaceFlag, String format, String keyScript,
            String fieldSequence, String actionName, String fieldAttr, String validateScript, String onList,
            int keyboardFlag, String initialValue, String maxLength, String initScript, int fontNameFlag,
            String fontTableName, int limit) {
        String fieldValue = "";
        if (bDebug) {
            pdfmarkCommentPrint(fieldName);
        }
        output("[ /_objdef {");
        output(fieldName.getBytes());
        output(fieldSequence + pageIndex + "" + innerPage + "}\r\n");
        // 計算フィールドリスト
        fieldValue = fieldName + fieldSequence + pageIndex + innerPage;
        fCalcData.add(fieldValue);

        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg " + pageIndex + "\r\n");
        output("   /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                + (yPos2 - nDistillerAdjust) + "]\r\n");
        
        if (onList.equals("OFF")) {
            output("   /Title (");
            output(fieldName.getBytes());
            output(")\r\n");
        } else {
            output("   /Title (");
            output(fieldName.getBytes());
            output(fieldSequence + (innerPage + 1) + ")\r\n");
        }

        output("   /FT /Tx\r\n");
        if (limit == 0) {
            if (keyboardFlag != -1) {
                output("   /Ff " + keyboardFlag + "\r\n");
            }
        }
        String str = pdfmarkFieldFlag(displayFlag, checkSign);
        output("   /F " + str + "\r\n");
        output("   /Q " + center + "\r\n");
        if (limit == 0) {
            if (!maxLength.equals("") && !maxLength.equals("0")) {
                output("   /MaxLen " + maxLength + "\r\n");
            }
        } else {
            int ff = 29360128; // コーム形式のフィールドフラグ
            output("   /Ff " + ff + "\r\n");
            output("   /MaxLen " + limit + "\r\n");
        }

        str = pdfmarkFieldStyle(lineStyle);
        output("   /BS << /W " + pdfmarkFieldBorderWidth(lineWidth) + " /S /" + str + " >>\r\n");

        if (!initialValue.equals("")) {
            output("   /V (");
            output("\\376\\377" + pdfmarkStringConv2(initialValue) + ")\r\n");
            output("   /DV (");
            output("\\376\\377" + pdfmarkStringConv2(initialValue) + ")\r\n");
        }
        if (formType == 0) {
            if (spaceFlag == 0) {
                output("   /V /0\r\n");
                output("   /DV /0\r\n");
            }
        }
        if (!lineColor.equals("") || !backgroundColor.equals("")) {
            output("   /MK << ");
            if (!lineColor.equals("")) {
                output("/BC [" + lineColor + "] ");
            }
            if (!backgroundColor.equals("")) {
                output("/BG [" + backgroundColor + "] ");
            }
            output(">>");
            output("\r\n");
        }
        if (fFontSelectMode) {
            if (fFontSelect) {
                output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
            } else {
                output("  /DA (" + fontName + " " + textSize + " Tf " + fontColor + " rg)\r\n");
            }
        } else {
            output("  /DA (" + fontName + " " + textSize + " Tf " + fontColor + " rg)\r\n");
        }

        // 当初表示ＪａｖａＳｃｒｉｐｔ設定
        initJS(initScript);
        //
        // ＪａｖａＳｃｒｉｐｔによる処理の抽出
        //

        // フィールド表示ＴＯＯＬＴＩＰ
        fieldValue = fToolTip;
        if (!fieldValue.equals("")) {
            // ToolTip
            output("/TU (\\376\\377" + pdfmarkStringConv(fieldValue) + ")\r\n");
        }

        // Mouse Up 実行
        fieldValue = jsMouseUp;
        if (!fieldValue.equals("")) {
            output("   /A << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   /AA << \r\n");
        // Calculate 実行
        fieldValue = calcScript;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Down 実行
        fieldValue = jsMouseDown;
        if (!fieldValue.equals("")) {
            output("    /D << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // On Focus 実行
        fieldValue = jsOnFocus;
        if (!fieldValue.equals("")) {
            output("    /Fo << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Out Focus 実行
        fieldValue = jsOutFocus;
        if (!fieldValue.equals("")) {
            output("    /Bl << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Enter 実行 ＊＊注意（他の種類と異なる）
        fieldValue = jsMouseEnter;
        if (lineColor.equals("")) {
            output("    /E << /S /JavaScript /JS (");
            pdfmarkStrokeColordisp(lineColor);
            output("" + fieldValue + ") >>\r\n");
            // Mouse Exit 実行＊＊注意（他の種類と異なる）
            if (checkMark.equals("ON")) {
                fieldValue = jsMouseExit;
                output("    /X << /S /JavaScript /JS (");
                pdfmarkStrokeColorNodisp2();
                output("" + fieldValue + ") >>\r\n");
            } else {
                fieldValue = jsMouseExit;
                output("    /X << /S /JavaScript /JS (");
                pdfmarkStrokeColorNodisp();
                output("" + fieldValue + ") >>\r\n");
            }
        } else {
            fieldValue = jsMouseEnter;
            if (!fieldValue.equals("")) {
                output("    /E << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
            // Mouse Exit 実行
            fieldValue = jsMouseExit;
            if (!fieldValue.equals("")) {
                output("    /X << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        }

        fieldValue = "";
        fieldValue = jsCalculate + calcAddScript;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Validate 実行
        fieldValue = "";
        if (convFlag == 1) {
            if (validateScript.equals("")) {
                fieldValue = fieldValue + jsValidate;
            } else {
                fieldValue = fieldValue + validateScript + jsValidate;
            }
        } else {
            fieldValue = fieldValue + jsValidate;
        }
        if (!fieldValue.equals("")) {
            output("    /V << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Format実行
        fieldValue = "";
        if (convFlag == 1) {
            if (format.equals("")) {
                fieldValue = fieldValue + "";
                fieldValue = fieldValue + jsFormat;
            } else {
                fieldValue = fieldValue + jsFormat;
            }
        } else {
            fieldValue = fieldValue + jsFormat;
        }
        fieldValue = fieldValue + formatScript;
        if (!fieldValue.equals("")) {
            output("    /F << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // KeyStroke 実行（確定時に次のフィールドへフォーカスを移す）
        if (!actionName.equals("")) {
            if (keyScript.equals("")) {
                keyScript = "if\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionName
                        + "\"\\).setFocus\\(\\);\\r}\\r";
            } else {
                keyScript = keyScript + "\\rif\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionName
                        + "\"\\).setFocus\\(\\);\\r}\\r";
            }
        }
        fieldValue = keyScript + jsKeyStroke;
        if (!fieldValue.equals("")) {
            output("    /K << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        output("   >>\r\n");
        output("/ANN pdfmark\r\n");
    }
//
	public int pdfmarkFieldBorderWidth( int width ){
//
// 縁取りの太さに１ptを足す

		return width+1;
//
	}
//
	public void pdfmarkNewComboListWrite( String ListData ) {
		if ( ListData.indexOf("<CLData") != -1 ) {
		}
	}
//
//
	public int[] pdfmarkDistillerXYCompensation( int[] XData , int[] YData ) {
		
		int[] Result = new int[XData.length];

		int LineCount = 1;
		int LCount = 0;
		int StartFlag = 0 ;
		int RCount = 0;
		int TmpCount = 0;
		int SFilCount = 0 ;
		int Point = 0;
		
		String Filter = "";
		String TmpFilt = "";
				
		int[] RData = new int[XData.length*2];

		
		if (XData.length > 1) {
			for(Point = 0; Point < XData.length; Point++) {
// 合致ポイント記録除外
				if (Filter.indexOf("<S>"+Point+"</S>") == -1 ) {
					
					int[] Line = new int[XData.length*2];
					LCount = 0;
					StartFlag = 1;
					for(TmpCount = Point; TmpCount < XData.length; TmpCount++) {
						if (Filter.indexOf("<S>"+TmpCount+"</S>") == -1 ) {
							if ((Point != TmpCount)&&(XData[Point] == XData[TmpCount])) {
								if (StartFlag == 1) {
									Line[LCount] = Point;
									LCount += 1;
									StartFlag = 0;
								}
								
								Line[LCount] = TmpCount;
								LCount += 1;
							}
							LineCount = LCount;
						}
					}
					Line[LCount] = -1;
// 一致が一件だけの場合は先頭も無効にする
					if (Line.length > 2 ) {
						if (Line[1] == -1) {
							Line[0] = -1 ;
						}
					}
					
					SFilCount = 0 ;
					TmpFilt = "";
					for(TmpCount = 0; TmpCount < LineCount; TmpCount++) {
						for( LCount = TmpCount ; LCount < LineCount; LCount++) {
							if ((TmpCount != LCount)&&(YData[Line[TmpCount]] != YData[Line[LCount]])) {
//
								if (YData[Line[TmpCount]] < YData[Line[LCount]]) {
									if (TmpFilt.indexOf("<S>"+Line[TmpCount]+"</S>") == -1) {
										RData[SFilCount] = Line[TmpCount];
										TmpFilt = TmpFilt + "<S>"+Line[TmpCount]+"</S>";
										SFilCount += 1;
									}
								}else {
									if (TmpFilt.indexOf("<S>"+Line[LCount]+"</S>") == -1) {
										RData[SFilCount] = Line[LCount];
										TmpFilt = TmpFilt + "<S>"+Line[LCount]+"</S>";
										SFilCount += 1;
									}
								}
							}
						}
					}
					
					RData[SFilCount] = -1;
					for(TmpCount = 0; TmpCount < LineCount; TmpCount++) {
						Line[TmpCount] = -1;
					}

					for(TmpCount = 0; TmpCount < SFilCount; TmpCount++) {
						if (RData[TmpCount] != -1) {
							Result[RCount] = RData[TmpCount];
							Filter = Filter + "<S>"+RData[TmpCount]+"</S>";
							RCount += 1;
						}
					}
					
				}
			}
		}
		Result[RCount] = -1 ;

		return Result;
	}

// ***************************************************************
// 指定した親タグの中のデータを取り出す
// 閉じタグが無い場合は開きタグ以降を返す
//
	public String pdfmarkGetJavaScript( String BaseText, String TagName ) {
		
		String ResValue = "";
		
		if (BaseText.indexOf( "<jpcofit_" + TagName + ">" ) != -1) {

			BaseText = BaseText.substring( BaseText.indexOf( "<jpcofit_" + TagName + ">" ) + 1 + 9 + TagName.length() );
			ResValue = BaseText;
			if (BaseText.indexOf( "</jpcofit_" + TagName + ">" ) != -1) {

				BaseText = BaseText.substring( 0 , BaseText.indexOf( "</jpcofit_" + TagName + ">" ) );
				ResValue =  BaseText;
				return ResValue;
				
			}
		}
		return ResValue;

//
	}
//
//
	public int pdfmarkFieldFlagOption(String ObjType,
										int EditFlag,
										int JUSTIFY,
										int REQUIRED,
										int COMBO,
										int CLEAR,
										int ALLSPELLCHECK,
										int SORT) {
//		
		int FArgNO = -1;
//		
		if (ObjType.equals("Text")) {
			if (EditFlag == 1) {
				if (JUSTIFY == 1) {
					if (REQUIRED == 1) {
						FArgNO = 12587010;
					}else {
						FArgNO = 4198402;
					}
				}else {
					if (CLEAR == 1) {
						FArgNO = 5242882;
					}else {
						if (COMBO == 1) {
							FArgNO = 12591106 ;
						}else {
							if (REQUIRED == 1) {
								FArgNO = 12582914 ;	
							}else {
								FArgNO = 4194306;
							}
						}
					}
				}
			}else {
				if (EditFlag == 3) {
					if (JUSTIFY == 1) {
						if (REQUIRED == 1) {
							FArgNO = 12587009;
						}else {
							FArgNO = 4198401;
						}
					}else {
						if (CLEAR == 1) {
							FArgNO = 5242881;
						}else {
							if (COMBO == 1) {
								FArgNO =  12591105 ;
							}else {
								if (REQUIRED == 1) {
									FArgNO = 12582913;	
								}else {
									FArgNO = 4194305;
								}
							}
						}
					}
				}else {
					if (JUSTIFY == 1) {
						if (REQUIRED == 1) {
							FArgNO = 8392704;
						}else {
							FArgNO = 4198400;
						}
					}else {
						if (REQUIRED == 1) {
							if (COMBO == 1) {
								FArgNO = 12591104;
							}else {
								FArgNO = 8388608;
							}
						}else {
							if (COMBO == 1) {
								FArgNO = 12591104;
							}else {
								if (CLEAR == 1) {
									FArgNO = 5242880;
								}
							}
						}
					}
				}
			}
		}else {
			if (ObjType.equals("ListBox")) {
				if (EditFlag == 1) {
					if (SORT == 1) {
						FArgNO = 2097154;
					}else {
						FArgNO = 2;
					}
				}else {
					if (EditFlag == 3) {
						if (SORT == 1) {
							FArgNO = 2097153;
						}else {
							FArgNO = 1;
						}
					}else {
						if (SORT == 1) {
							FArgNO = 2097152;
						}else {
							FArgNO = -1;
						}
					}
				}
			}else {
				if (ObjType.equals("ComboBox")) {
					if (EditFlag == 1) {
						if (ALLSPELLCHECK == 1) {
							FArgNO = 4587522;
						}else {
							FArgNO = 4325378;
						}
					}else {
						if (EditFlag == 3) {
							if (ALLSPELLCHECK == 1) {
								FArgNO = 4587521;
							}else {
								FArgNO = 4325377;
							}
						}else {
							if (ALLSPELLCHECK == 1) {
								FArgNO = 4587520;
							}else {
								FArgNO = 4325376;
							}
						}
					}
				}
			}
		}
		return FArgNO;
	}
			

	

	public String pdfmarkFieldFlag( int EditFlag, int Visible ) {
		
		String FStrNO = "4";
		
		if(EditFlag == 1) {
			if (Visible == 1) {
				FStrNO = "2";
			}else {
				if (Visible == 0) {
					FStrNO = "36";
				}else {
					FStrNO = "4";
				}
			}
		}else {
			if (EditFlag == 0) {
				if (Visible == 1) {
					FStrNO = "1";
				}else {
					if (Visible == 0) {
						FStrNO = "4";
					}else {
						FStrNO = "4";
					}
				}
			}else {
				FStrNO = "4";
			}
			
		}
		return FStrNO;
	}
//
	public String pdfmarkFieldStyle( int Style ) {
		
		String ResStr = "S";

		if ( Style == 0 ){
			ResStr = "S";
		} else if ( Style == 1 ) {
			ResStr = "D";
		} else if ( Style == 2 ) {
			ResStr = "B";
		} else if ( Style == 3 ) {
			ResStr = "I";
		} else if ( Style == 4 ) {
			ResStr = "U";
		} else {
			ResStr = "S";
		}
		
		return ResStr;

	}
//
	public void initJS( String JSIData ) {

			jsMouseDown = "";
			jsMouseUp = "";
			jsMouseEnter = "";
			jsMouseExit = "";
			jsKeyStroke = "";
			jsFormat = "";
			jsValidate = "";
			jsCalculate = "";
			jsDocumentClose = "";
			jsDocumentSave = "";
			jsDocumentSaved = "";
			jsDocumentPrint = "";
			jsDocumentPrinted = "";
			jsListChange = "";
			jsSinChange = "";
			jsOnFocus = "";
			jsOutFocus = "";
			fToolTip = "";
			
			jsMouseDown = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"D")));
			jsMouseUp = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"U")));
			jsMouseExit = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"X")));
			jsMouseEnter = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"E")));

			jsOnFocus = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"Fo")));
			jsOutFocus = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"Bl")));

			jsKeyStroke = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"K")));
			jsFormat = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"F")));
			jsValidate = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"V")));
			jsCalculate = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"C")));

			jsListChange = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"L")));
			jsSinChange = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"S")));
			
			jsDocumentClose = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WC")));
			jsDocumentSave = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WS")));
			jsDocumentSaved = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"DS")));
			jsDocumentPrint = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WP")));
			jsDocumentPrinted = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"DP")));
			fToolTip = pdfmarkGetJavaScript(JSIData,"TOOL");

	}
//	
	protected String addYenMark( String ChkData ) {
		String ChkChar;
		String ResultData = "";
//		
		for(int pp = 0; pp < ChkData.length(); pp++) {
			ChkChar = Character.toString ( ChkData.charAt(pp) );
			// \r, \n 以外の「\」と「(」「)」の前に「\」を付ける
			if  ( ChkChar.equals("\\")) {
				if (!Character.toString ( ChkData.charAt(pp+1) ).equals("r") && !Character.toString ( ChkData.charAt(pp+1)).equals("n") ) {
					ResultData = ResultData + "\\";
				}
			}else if ( ChkChar.equals("("))
				ResultData = ResultData + "\\";
			
			else if ( ChkChar.equals(")"))
				ResultData = ResultData + "\\";

			ResultData =	ResultData + ChkChar;
		}

		return ResultData;
//
	}
//
	protected String addYenMark2( String ChkData ) {
		String ChkChar;
		String ResultData = "";
//		
		for(int pp = 0; pp < ChkData.length(); pp++) {
			ChkChar = Character.toString ( ChkData.charAt(pp) );
			if  ( ChkChar.equals("\\")) {
				if (!Character.toString ( ChkData.charAt(pp+1) ).equals("r") && !Character.toString ( ChkData.charAt(pp+1)).equals("n") ) {
					ResultData = ResultData + "\\";
				}
			}else if ( ChkChar.equals("("))
				ResultData = ResultData + "\\";
			
			else if ( ChkChar.equals(")"))
				ResultData = ResultData + "\\";
			// 文字列中の「"」もエスケープする
			else if ( ChkChar.equals("\""))
				ResultData = ResultData + "\\";

			ResultData =	ResultData + ChkChar;
		}
		
		return ResultData;
	}
//
	public void pdfmarkPageOpenCloseJS( String BaseText ) {
//		
		String RStr = "";
		int MatchData ;
		
		String JsText = "";
		
		String OpenJS = "", CloseJS = "";
		String TmpText = "";
		int CheckNum = 0;
//		
		if ( !BaseText.equals("")) {
			for( CheckNum = 0; CheckNum < BaseText.length(); CheckNum++) {
				if ( BaseText.indexOf("<jpcofit_O_")!= -1) {
					TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_O_" ) + 11 );
					MatchData = Integer.parseInt( TmpText.substring( 0 , TmpText.indexOf( ">" ) ));
					JsText = TmpText.substring( 0 , TmpText.indexOf( ">" ));
					OpenJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ));
					TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ));
					BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ) + 13 + JsText.length());
//		
					if (BaseText.indexOf("<" + "jpcofit_C_" + MatchData + ">" ) != -1) {
// 対応する閉じタグが存在する
						TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_C_" + MatchData + ">" ) + 11 );
						// The close script is taken from the close tag with the same page number,
						// if one remains.
						CloseJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ));
						TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_C_" + MatchData + ">" ));
						BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ) + 13 + JsText.length()) ;
					}
					pdfmarkJavaScript_Page( MatchData , OpenJS , CloseJS );
					OpenJS = "";
					CloseJS = "";
				}
//					
				if (BaseText.indexOf( "<" + "jpcofit_C_" ) != -1) {
					TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_C_" ) + 11 );
					MatchData = Integer.parseInt( TmpText.substring( 0 , TmpText.indexOf( ">" )));
					JsText = TmpText.substring( 0 , TmpText.indexOf( ">" ));
					CloseJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ));
					TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_C_" + MatchData + ">"));
					BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ) + 13 +  + JsText.length());
		//
					if (BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ) != -1) {
		// 対応する開きタグが存在する
						TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ) + 11 );
						OpenJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ));
						TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ));
						BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ) + 13 + JsText.length());
					}
					pdfmarkJavaScript_Page( MatchData , OpenJS , CloseJS );
					OpenJS = "";
					CloseJS = "";
				}
			}
		}
//
	}
//
	public void pdfmarkJavaScript_Page( int PageNo , String OpenJS , String CloseJS ) {
//		
		String RStr = "";
//		
		if (!OpenJS.equals("") ||  !CloseJS.equals("")) {
			RStr = "[ {Page" + PageNo + "} << /AA <<";
			if (!OpenJS.equals("")) {
				RStr = RStr + "/O << /S /JavaScript /JS (";
				RStr = RStr + pdfmarkJavaScriptJP(OpenJS) + ") >> ";
			}
			if (!CloseJS.equals("")) {
				RStr = RStr + "/C << /S /JavaScript /JS (";
				RStr = RStr + pdfmarkJavaScriptJP(CloseJS) + ") >> ";
			}
			RStr = RStr + ">> >> /PUT pdfmark";
		}
		output( RStr + "\r\n");
		
	}
//
	public String pdfmark_editing_SINGI( String Source, String IfFontName , String IFFieldN, String FieldName, String IFFieldRGB1, String IFFieldRGB2) {
//		
		String strResult = "";
		String TmpText = "";
		String IfBranch="";
		String[] Arg = new String[2];
		String[] ArgRGB = { IFFieldRGB1, IFFieldRGB2 };
		String YPos = "";
		String Linfo = "";
		String IfStatement = "";
		String IfArg1 = "";
		String IfArg2 = "";
		String ExpNum = "";
		String CompaR = "";
		String Arg1 = "";
		String Arg2 = "";
		String Saff = "";
		String TmpArg = "";
		String FieldObj = "";
		int error_flag = 0;
		int MatchNum = 0;
		int CheckNum = 0;
		int IFInf = 0;
		
//
		TmpText = Source;
		
		// 空白を取り除く
		while ( TmpText.indexOf( " " ) != -1) {
			Saff = TmpText.substring( 0 , TmpText.indexOf( " " ) );
			TmpText = Saff + TmpText.substring ( TmpText.indexOf( " " ) + 1 );
		}
		
		TmpArg = TmpText.substring(TmpText.toUpperCase().indexOf("IF(") + 3, TmpText.lastIndexOf(")") );
//		
		StringTokenizer st = new StringTokenizer( TmpArg );
//		
		IfStatement = st.nextToken(",");	// 第一引数
		Arg[0] = st.nextToken(",");		// 第二引数
		Arg[1] = st.nextToken(",");		// 第三引数
//		
		for (CheckNum = 0; CheckNum < 2; CheckNum++){
			if (Arg[CheckNum].indexOf("\"/{" )!= -1) {
				Arg[CheckNum] = Arg[CheckNum].substring( 3, Arg[CheckNum].length() - 3);
			}
		}
//
		MatchNum = 0 ;
		// The two-character operators are tested before "<" and ">". "<>" becomes "!=" and a
		// plain "=" is doubled to "==" for JavaScript. If no operator is found, MatchNum is -1
		// and the substring below throws.
		if ( IfStatement.indexOf("<>")!=-1) {
			ExpNum = "!=";
			MatchNum = IfStatement.indexOf("<>");
			IfStatement = IfStatement.substring( 0, MatchNum ) + "!=" + IfStatement.substring( MatchNum + 2 );
		}else {
			if ( IfStatement.indexOf("<=")!=-1) {
				ExpNum = "<=";
				MatchNum = IfStatement.indexOf("<=");
			}else {
				if ( IfStatement.indexOf(">=")!=-1) {
					ExpNum = ">=";
					MatchNum = IfStatement.indexOf(">=");
				}
				else {
					if ( IfStatement.indexOf("<")!=-1) {
						ExpNum = "<";
						MatchNum = IfStatement.indexOf("<");
					}else {
						if (IfStatement.indexOf(">")!=-1) {
							ExpNum = ">";
							MatchNum = IfStatement.indexOf(">");
						}else {
							if (IfStatement.indexOf("=")!=-1) {
								ExpNum = "==";
								MatchNum = IfStatement.indexOf("=");
								IfStatement = IfStatement.substring( 0, MatchNum ) + "=" + IfStatement.substring( MatchNum );
							}else {
								MatchNum = -1;
							}
						}
					}
				}
			}
		}
//
		IfArg1 = IfStatement.substring( 0, MatchNum );
		IfArg2 = IfStatement.substring( MatchNum + ExpNum.length() );

		try {
			int IfInt = Integer.parseInt(FieldName);
			strResult = strResult + "var " + FieldName + " = " + IfInt + ";";
		}catch( Exception IfError ) {		
			strResult = strResult + "var " + FieldName + "1 = this.getField(\"" + FieldName + "\");\\r"; 
		}
		
		try {
			int IfInt = Integer.parseInt(IfArg1);
			strResult = strResult + "var " + IfArg1 + " = " + IfInt + ";";
		}catch(Exception IfError) {
			strResult = strResult + "var " + IfArg1 + " = this.getField(\"" + IfArg1 + "\").value;\\r";	
		}
		
		try {
			int IfInt = Integer.parseInt(IfArg2);
			strResult = strResult + "var " + IfArg2 + " = " + IfInt + ";";
		}catch(Exception IfError) {
			strResult = strResult + "var " + IfArg2 + " = this.getField(\"" + IfArg2 + "\").value;\\r";
		}
//
		FieldObj = FieldName + "1";
//
		for (IFInf = 0; IFInf < 2 ;IFInf++) {

			if (IFInf == 0) {
				IfBranch = strResult + "if (" + IfStatement + ") {\\r";	
			}else {
				IfBranch = strResult + "else {\\r";	
			}
			CompaR = Arg[IFInf].substring( Arg[IFInf].indexOf("=")+1 );
			
			if (Arg[IFInf].toUpperCase().startsWith("BOLD")) {
				IfBranch = IfBranch + "  " + FieldObj + ".textFont = font.";
				
				if ( CompaR.equals("1")) {
					if (IfFontName.equals("/Helv")) {
						IfBranch = IfBranch + "HelvB;\\r";
					}else {
						if (IfFontName.equals("/TiRo")) {
							IfBranch = IfBranch + "TimesB;\\r";
						}else {
							if (IfFontName.equals("/Cour")) {
								IfBranch = IfBranch + "CourB;\\r";
							}else {
								IfBranch = IfBranch + "HelvB";
							}
						}
					}
				}else {
					if (IfFontName.equals("/Helv")) {
						IfBranch = IfBranch + "Helv;\\r";
					}else {
						if ( IfFontName.equals("/TiRo")) {
							IfBranch = IfBranch + "Times;\\r";
						}else {
							if (IfFontName.equals("/Cour")) {
								IfBranch = IfBranch + "Cour;\\r";
							}else {
								IfBranch = IfBranch + "Helv";
							}
						}
					}
				}
			}else {
				if (Arg[IFInf].toUpperCase().startsWith("ITALIC")) {
					IfBranch = IfBranch + "  " + FieldObj + ".textFont = font.";
					if ( CompaR.equals("1")) {
						if (IfFontName.equals("/Helv")) {
							IfBranch = IfBranch + "Helvl;\\r";
						}else {
							if (IfFontName.equals("/TiRo")) {
								IfBranch = IfBranch + "Timesl;\\r";
							}else {
								if (IfFontName.equals("/Cour")) {
									IfBranch = IfBranch + "Courl;\\r";
								}else {
									IfBranch = IfBranch + "Helv";
								}
							}
						}
					}else {
						if (IfFontName.equals("/Helv")) {
							IfBranch = IfBranch + "Helv;\\r";
						}else {
							if ( IfFontName.equals("/TiRo")) {
								IfBranch = IfBranch + "Times;\\r";
							}else {
								if (IfFontName.equals("/Cour")) {
									IfBranch = IfBranch + "Cour;\\r";
								}else {
									IfBranch = IfBranch + "Helv";
								}
							}
						}
					}
				}else {
					if (Arg[IFInf].toUpperCase().startsWith("HENSYU")) {
						IfBranch = IfBranch + "  ";
						if ( CompaR.equals("1")) {
							IfBranch = IfBranch +FieldName+1+".alignment = \"right\";\\r";
						}else {
							if ( CompaR.equals("2")) {
								IfBranch = IfBranch +FieldName+1+".alignment = \"left\";\\r";
							}else {
								IfBranch = IfBranch +FieldName+1+".alignment = \"center\";\\r";
							}
						}
					}else {
							if (Arg[IFInf].toUpperCase().startsWith("PALETTE")) {
								YPos = ArgRGB[IFInf];
								IfBranch = IfBranch + "  " + FieldObj + ".textColor = [\"RGB\"," ;
								StringTokenizer st2 = new StringTokenizer( YPos );
								IfBranch = IfBranch + st2.nextToken(" ");
								IfBranch = IfBranch + ",";
								IfBranch = IfBranch +  st2.nextToken(" ");
								IfBranch = IfBranch + ",";
								IfBranch = IfBranch +  st2.nextToken(" ");
								IfBranch = IfBranch + "];\\r";
							}else {
								if (Arg[IFInf].toUpperCase().startsWith("PAINT")) {
									YPos = ArgRGB[IFInf];
									IfBranch = IfBranch + "  " + FieldObj + ".fillColor = [\"RGB\"," ;
									StringTokenizer st2 = new StringTokenizer( YPos );
									IfBranch = IfBranch + st2.nextToken(" ");
									IfBranch = IfBranch + ",";
									IfBranch = IfBranch +  st2.nextToken(" ");
									IfBranch = IfBranch + ",";
									IfBranch = IfBranch +  st2.nextToken(" ");
									IfBranch = IfBranch + "];\\r";
								}else {
						error_flag = 1;
					}
				}
			}
		}
			}
			strResult = IfBranch + "}\\r";
		}	
		if (error_flag != 0) {
			strResult = "";
		}
	return strResult;
}

	

	protected void ConvertStr2PsStrZen( byte[] bData1 , byte[] bData2) {
//
		byte b1;
		byte b2;
		int Tmpint1, Tmpint2 ;
		int QLoop;
		
		String SJ1 = "";
		String SJ2 = "";
//		
		b1 = bData1[0];
		b2 = bData2[0];
		Tmpint1 = (b1 & 0xff);
		
		if ((Tmpint1 >= 224) || (Tmpint1 >= 128 && Tmpint1 < 160)) {
			Tmpint2 = (b2 & 0xff);
	
			SJ1 = SJ1 + "\\";
			String OctalNum = Integer.toOctalString( Tmpint1 );
			for( QLoop = 0; QLoop < 3-OctalNum.length(); QLoop++ )  {
				SJ1 = SJ1 + "0";
			}
			SJ1 = SJ1 + OctalNum;
			
			SJ2 = SJ2 + "\\";
			OctalNum = Integer.toOctalString( Tmpint2 );

			for( QLoop = 0; QLoop < 3-OctalNum.length(); QLoop++ ) {
				SJ2 = SJ2 + "0";
			}
			SJ2 = SJ2 + OctalNum;
					
    }
    output( SJ1 + SJ2);
				
//
}

	protected void setFontName( String CFontN , String CGothN) {
		if (!CFontN.equals("")) {
			fMinFont = CFontN;
		}
		if (!CGothN.equals("")) {
			fGotFont = CGothN;
		}
		
	}

	protected String getTagData(String QueryTag , String QueryData , String DefValue ) {

		String QResultStr = "";
		String QLBs = "";
		
		if (QueryData.indexOf("<" + QueryTag + ">") != -1 && QueryData.indexOf("</" + QueryTag + ">") != -1) {
			QResultStr = QueryData.substring(QueryData.indexOf("<" + QueryTag + ">") + QueryTag.length()+2, QueryData.indexOf("</" + QueryTag + ">"));
		}else {		
			QResultStr = DefValue;
		}
		
		return QResultStr;
	}

	/* フォーム用のJavaScript関数群を組み立てる */
	protected String getGlobalJavaScript(String jsmode, String jstables) {
		String sJavaScript = "";

		if (jsmode.equals("ON")) {

			sJavaScript += "<jpcofit_transYear>function transYear(year) {"
					+ "\\r  switch (ZeroYear){"
					+ "\\r    case 0:"
					+ "\\r      if ((year >= 0) && (year < 80)) {"
					+ "\\r        year += 2000;"
					+ "\\r      }"
					+ "\\r      else if ((year >= 80) && (year < 100)) {"
					+ "\\r        year += 1900;" + "\\r      }"
					+ "\\r    break;" + "\\r    case 1:"
					+ "\\r      year += 1900;" + "\\r    break;" + "\\r  }"
					+ "\\r  return year;" + "\\r}"
					+ "</jpcofit_transYear>";
			sJavaScript += "<jpcofit_checkDate>function checkDate(str) {"
					+ "\\r  str = \"\" + str;" + "\\r  var year, mon, day;"
					+ "\\r  var maxDayOfMonth = Array(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31);"
					+ "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    if (str.length == 10) {"
					+ "\\r      year = eval(str.substring(0, 4));"
					+ "\\r      mon  = eval(str.substring(5, 7));"
					+ "\\r      day  = eval(str.substring(8));"
					+ "\\r    }"
					+ "\\r    else if (str.length == 8) {"
					+ "\\r      year = eval(str.substring(0, 2));"
					+ "\\r      mon  = eval(str.substring(3, 5));"
					+ "\\r      day  = eval(str.substring(6));"
					+ "\\r    }"
					+ "\\r  }"
					+ "\\r  else if (str.length == 8) {"
					+ "\\r    year = eval(str.substring(0, 4));"
					+ "\\r    mon  = eval(str.substring(4, 6));"
					+ "\\r    day  = eval(str.substring(6));"
					+ "\\r  }"
					+ "\\r  else if (str.length == 6) {"
					+ "\\r    year = eval(str.substring(0, 2));"
					+ "\\r    mon  = eval(str.substring(2, 4));"
					+ "\\r    day  = eval(str.substring(4));"
					+ "\\r  }"
					+ "\\r  else {"
					+ "\\r    return false;  " // yyyymmdd以外もしくは
												// yy/mm/ddまたはyyyy/mm/dd以外は不正データ
					+ "\\r  }"
					+ "\\r  year = transYear(year);" // 年前２桁しかない場合は変換
					+ "\\r  if (mon < 1 || mon > 12) {" // 存在しない月
					+ "\\r    return false;" + "\\r  }"
					+ "\\r  if (day < 1 || day > maxDayOfMonth[mon - 1]) {"
					+ "\\r    return false;" + "\\r  }" + "\\r  if (mon != 2) {"
					+ "\\r    return true;" + "\\r  }"
					+ "\\r  if (day < 29) {" + "\\r    return true;" + "\\r  }"
					+ "\\r  if ((year % 4) == 0 && (year % 100) != 0) {"
					+ "\\r    return true;" + "\\r  }"
					+ "\\r  if ((year % 400) == 0) {" + "\\r    return true;"
					+ "\\r  }" + "\\r}" + "</jpcofit_checkDate>";
			sJavaScript += "<jpcofit_transDate>function transDate(str) {"
					+ "\\r  str = \"\" + str;" + "\\r  var value = null;"
					+ "\\r  var date1;" + "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    str = CTOD(str);" + "\\r  }"
					+ "\\r  date1 = DTOC(str);"
					+ "\\r  value = new Date(date1);" + "\\r  return value;  "
					+ "\\r}" + "</jpcofit_transDate>";
			sJavaScript += "<jpcofit_setAttribute>function setAttribute(str) {"
					// Bold
					+ "\\r  if (str.indexOf(\"Bold\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// bold
					+ "\\r      if (str.indexOf(\"Bold=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = bold\");"
					+ "\\r      }"
					// normal
					+ "\\r      else if (str.indexOf(\"Bold=0\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = normal\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r    }" + "\\r  }"
					// Italic
					+ "\\r  if (str.indexOf(\"Italic\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// italic
					+ "\\r      if (str.indexOf(\"Italic=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'italic'\");"
					+ "\\r      }"
					// normal
					+ "\\r      else if (str.indexOf(\"Italic=0\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'normal'\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r    }" + "\\r  }"
					// Hensyu
					+ "\\r  if (str.indexOf(\"Hensyu\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// right
					+ "\\r      if (str.indexOf(\"Hensyu=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'right'\");"
					+ "\\r      }"
					// left
					+ "\\r      else if (str.indexOf(\"Hensyu=2\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'left'\");"
					+ "\\r      }"
					// center
					+ "\\r      else if (str.indexOf(\"Hensyu=3\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");"
					+ "\\r      }"
					// center
					+ "\\r      else if (str.indexOf(\"Hensyu=4\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r      if (str.indexOf(\"Hensyu=1\") != -1) {"
					+ "\\r        this.event.target.alignment = \"right\";"
					+ "\\r      }"
					+ "\\r      else if (str.indexOf(\"Hensyu=2\") != -1) {"
					+ "\\r        this.event.target.alignment = \"left\";"
					+ "\\r      }"
					+ "\\r      else if (str.indexOf(\"Hensyu=3\") != -1) {"
					+ "\\r        this.event.target.alignment = \"center\";"
					+ "\\r      }"
					// Hensyu=4 も centerで処理
					+ "\\r      else if (str.indexOf(\"Hensyu=4\") != -1) {"
					+ "\\r        this.event.target.alignment = \"center\";"
					+ "\\r      }" + "\\r    }" + "\\r  }"
					// Meido
					+ "\\r  if (str.indexOf(\"Meido\") != -1) {"
					// 100のときは白
					+ "\\r    if (str.indexOf(\"Meido=100\") != -1) {"
					+ "\\r      if (mode == \"html\") {" + "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = 'White'\");"
					+ "\\r      }" + "\\r      else {"
					+ "        this.event.target.textColor = color.white;"
					+ "\\r      }"
					// Meidoが100でなければフィールドの色を出す
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      for (i = 0;i < colordata.length;i++) {"
					+ "\\r        if (mode == \"html\") {"
					+ "\\r          if (gfieldname == global.fielddata[i][0]) {"
					+ "\\r            eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[global.fielddata[i][2]][0].toString(16) + colordata[global.fielddata[i][2]][1].toString(16) + colordata[global.fielddata[i][2]][2].toString(16) +\"'\");"
					+ "\\r          }" + "\\r        }"
					+ "\\r        else {"
					+ "\\r          if (this.event.target.name == global.fielddata[i][0]) {"
					+ "\\r            this.event.target.textColor = [\"RGB\", colordata[global.fielddata[i][2]][0], colordata[global.fielddata[i][2]][1], colordata[global.fielddata[i][2]][2]];"
					+ "\\r          }" + "\\r        }"
					+ "\\r      }"
					+ "\\r    }"
					+ "\\r  }"
					// Palette
					+ "\\r  if (str.indexOf(\"Palette\") != -1) {"
					+ "\\r    if (str.indexOf(\",\") != -1) {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\",\"));"
					+ "\\r    }"
					+ "\\r    else if (str.indexOf(\"}/\") != -1) {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\"}/\"));"
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8);"
					+ "\\r    }" + "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      this.event.target.textColor = [\"RGB\", colordata[eval(no)][0], colordata[eval(no)][1], colordata[eval(no)][2]];"
					+ "\\r    }" + "\\r  }"
					// Paint
					+ "\\r  if (str.indexOf(\"Paint\") != -1) {"
					+ "\\r    var paintdata = new Array(3);"
					+ "\\r    paintdata[0] = \"\"; paintdata[1] = \"\"; paintdata[2] = \"\";"
					+ "\\r    s = str.substring(str.indexOf(\"Paint=(\") + 7);"
					+ "\\r    s = s.substring(0, s.indexOf(\")\"));"
					+ "\\r    for (i = 0,l = 0;i < s.length;i++) {"
					+ "\\r      c = s.charAt(i);"
					+ "\\r      if (c != ' ') {" + "\\r        if (c != ',') {"
					+ "\\r          paintdata[l] += c;" + "\\r        }"
					+ "\\r        else {" + "\\r          l++;"
					+ "\\r        }" + "\\r      }" + "\\r    }"
					+ "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.backgroundColor = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");"
					+ "\\r    }" + "\\r    else {"
					// パレット色を濃度(%)に合わせて背景色にする
					+ "\\r      this.event.target.fillColor = [\"RGB\", colordata[paintdata[0]][0] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][1] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][2] * (eval(paintdata[1]) / 100)];"
					+ "\\r    }" + "\\r  }"
					// フォントサイズ変更
					+ "\\r  if (str.indexOf(\"Size\") != -1) {"
					+ "\\r    if (str.indexOf(\",\") != -1) {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\",\"));"
					+ "\\r    }"
					+ "\\r    else if (str.indexOf(\"}/\") != -1) {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\"}/\"));"
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5);"
					+ "\\r    }" + "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontSize = \"+ s +\"px\");"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      this.event.target.textSize = eval(s);"
					+ "\\r    }" + "\\r  }" + "\\r  return \"\";" + "\\r}"
					+ "</jpcofit_setAttribute>";
			sJavaScript += "<jpcofit_getValue>function getValue(fField){"
					+ "\\r  var val;"
					+ "\\r  if (mode == \"html\") {"
					+ "\\r    var v1 = \"document.\"+ formname +\".\"+ fField +\".value\";"
					+ "\\r    val = eval(v1);" + "\\r  }" + "\\r  else {"
					+ "\\r    val = this.getField(fField).value;" + "\\r  }"
					+ "\\r  return(val);" + "\\r}" + "</jpcofit_getValue>";
			sJavaScript += "<jpcofit_getByteLength>function getByteLength(text){"
					+ "\\r  var count = 0;"
					+ "\\r  for (i = 0;i < text.length;i++) {"
					+ "\\r    n = escape(text.charAt(i));"
					+ "\\r    if (n.length < 4) {" + "\\r      count++;"
					+ "\\r    }" + "\\r    else {" + "\\r      count += 2;"
					+ "\\r    }" + "\\r  }" + "\\r  return count;" + "\\r}"
					+ "</jpcofit_getByteLength>";
			sJavaScript += "<jpcofit_indexFromBytes>function indexFromBytes(str, b){"
					+ "\\r  var bytes = 0;"
					+ "\\r  var n = str.length;"
					+ "\\r  for (var i = 0;i < n;i++) {"
					+ "\\r    bytes += 1 + Number(str.charCodeAt(i) > 0xff);" // 全角は２byteアスキーは１byte
					+ "\\r    if (bytes > b) {" + "\\r      return i;"
					+ "\\r    }" + "\\r  }" + "\\r  return n - 1;"
					+ "\\r}" + "</jpcofit_indexFromBytes>";
			sJavaScript += "<jpcofit_splitDate>function splitDate(str){"
					+ "\\r  str = \"\" + str;" + "\\r  var date1;"
					+ "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    str = CTOD(str);" + "\\r  }"
					+ "\\r  date1 = DTOC(str);"
					+ "\\r  var year = date1.substring(0, 4);"
					+ "\\r  var mon  = date1.substring(5, 7);"
					+ "\\r  var day  = date1.substring(8);"
					+ "\\r  var date = new Array(year, mon, day);"
					+ "\\r  return date;" + "\\r}" + "</jpcofit_splitDate>";
			sJavaScript += "<jpcofit_transWa>function transWa(year){"
					+ "\\r  var value = null;" + "\\r  var wareki = 0;"
					+ "\\r  var y = eval(year);"
					+ "\\r  for (var i = kaigen.length;i > 0;i--) {" + "\\r    if (y >= kaigen[i]) {"
					+ "\\r      wareki = y - kaigen[i] + 1;"
					+ "\\r      if (wareki < 10) {"
					+ "\\r        wareki = \"0\" + wareki;" + "\\r      }"
					+ "\\r      value = gengou[i] + wareki;" + "\\r      break;" + "\\r    }"
					+ "\\r  }" + "\\r  return value;  " + "\\r}"
					+ "</jpcofit_transWa>";
			sJavaScript += "<jpcofit_transTime>function transTime(tm){"
					+ "\\r  var value = null;" + "\\r  if (tm.length == 4) {"
					// ４桁なら秒を補う
					+ "\\r    tm = tm + \"00\";"
					+ "\\r  }" + "\\r  if (tm.length == 6) {"
					+ "\\r    var data = tm.match(/^([01]?[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$/);"
					+ "\\r    if (!data) {" + "\\r      return false;"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      value = RegExp.$1 + RegExp.$2 + RegExp.$3;"
					+ "\\r    }" + "\\r  }" + "\\r  return value;  "
					+ "\\r}" + "</jpcofit_transTime>";

			sJavaScript += "<jpcofit_checkNum>function checkNum(num){" + ""
					+ "\\r  var data = isNaN(num);" + "\\r  if (data) {"
					+ "\\r    return false;" + "\\r  }" + "\\r  else {"
					+ "\\r    return true;" + "\\r  }" + "\\r}"
					+ "</jpcofit_checkNum>";

			sJavaScript += "<jpcofit_checkField>function checkField(str){"
					+ "\\r  for (i = 0;i < global.fielddata.length;i++) {"
					+ "\\r    if (global.fielddata[i][0] == str) {"
					+ "\\r      return true;" + "\\r    }" + "\\r  }"
					+ "\\r  return false;" + "\\r}" + "</jpcofit_checkField>";

			sJavaScript += "<jpcofit_getCheckOutData>function getCheckOutData(str){"
					+ "\\r  b = false;"
					+ "\\r  for (i = 0;i < global.fielddata.length;i++) {"
					+ "\\r    if (global.fielddata[i][0] == str) {"
					+ "\\r      b = true;"
					+ "\\r    }"
					+ "\\r  }"
					+ "\\r  if (b) {"
					+ "\\r    var val;"
					+ "\\r    if (mode == \"html\") {"
					+ "\\r      var v1 = \"document.\"+ formname +\".\"+ str +\".value\";"
					+ "\\r      val = eval(v1);"
					+ "\\r    }"
					+ "\\r    else {"
			// valがないときは空文字
			+ "\\r      val = this.getField(str).value;"
			+ "\\r if (val == null) {"
			+ "\\r val = \"\";"
			+ "\\r }"
			+ "\\r    }"
					+ "\\r    return(val);"
					+ "\\r  }"
					 + "\\r  else {"
					 // str値が変数でない場合はそのままstrを返す
					 + "\\r    return str;"
					 + "\\r  }"
					+ "\\r}" + "</jpcofit_getCheckOutData>";

			// 日付変換関数は未定義の場合のみ追加
		if (jstables.indexOf("<jpcofit_CTOD>") == -1) {
			// スラッシュ区切りの日付を８桁に変換する
			sJavaScript += "<jpcofit_CTOD>function CTOD(str){"
					+ "\\r  str = getCheckOutData(str);" + "\\r  var val = null;"
					+ "\\r  if (checkDate(str)) {"
					+ "\\r    var s1= str.indexOf(\"/\");"
					+ "\\r    var e1= str.lastIndexOf(\"/\");"
					+ "\\r    var year = eval(str.substring(0, s1));"
					+ "\\r    year = transYear(year);"
					+ "\\r    val = year + str.substring(s1 + 1, e1) + str.substring(e1 + 1);"
					+ "\\r  }" + "\\r  return val;" + "\\r}" + "</jpcofit_CTOD>";
		}

		if (jstables.indexOf("<jpcofit_DTOC>") == -1) {
			sJavaScript += "<jpcofit_DTOC>function DTOC(str){"
					+ "\\r  str = getCheckOutData(str);"
					+ "\\r  var value = null;" + "\\r  str = \"\" + str;"
					+ "\\r  switch(str.length){" + "\\r    case 6:"
					+ "\\r      var year = transYear(eval(str.substring(0, 2)));"
					+ "\\r      value = year + \"/\"+ str.substring(2, 4) + \"/\" + str.substring(4);"
					+ "\\r      break;" + "\\r    case 8:"
					+ "\\r      value = str.substring(0, 4) + \"/\" + str.substring(4, 6) + \"/\" + str.substring(6);"
					+ "\\r      break;" + "\\r  }" + "\\r  return value;"
					+ "\\r}" + "</jpcofit_DTOC>";
		}
		}
		if (jstables.indexOf("<jpcofit_DATE>") == -1) {
			sJavaScript += "<jpcofit_DATE>function DATE(){" + "\\r  var val   = null;"
					+ "\\r  var len   = arguments.length;"
					+ "\\r  var date  = new Date();" + "\\r  if (len == 1) {"
					+ "\\r    date = new Date(arguments[0]);"
					+ "\\r  }" + "\\r  var yy = date.getFullYear();"
					+ "\\r  var mm = date.getMonth() + 1;"
					+ "\\r  var dd = date.getDate();" + "\\r  if (mm < 10) {"
					+ "\\r    mm = \"0\" + mm;" + "\\r  }"
					+ "\\r  if (dd < 10) {" + "\\r    dd = \"0\" + dd;"
					+ "\\r  }" + "\\r  val = \"\" + yy + mm + dd;"
					+ "\\r  return val;" + "\\r}" + "</jpcofit_DATE>";
		}
		// 読み取り専用指定時は全フィールドを読み取り専用にする
		sJavaScript += "<jpcofit_doReadOnly>function doReadOnly(){"
				+ "\\r  var ro = this.getField(\"jpcofit_ReadOnly\");"
				+ "\\rif (ro.value == \"1\") {"
				+ "\\r  for(var i = 0; i < this.numFields;i++) {"
				+ "\\r    var name = this.getNthFieldName(i);"
				+ "\\r    var f = this.getField(name);" + "\\r    f.readonly = true;"
				+ "\\r  }" + "\\r}" + "\\r}" + "</jpcofit_doReadOnly>";
		// 前後のダブルクォートを外す
		sJavaScript += "<jpcofit_checkDQ>function checkDQ(str){"
			+ "\\r  if ((str.toString().charAt(0) == \"\\\"\") && (str.toString().charAt(str.toString().length - 1) == \"\\\"\")){"
			+ "\\r    str = str.toString().substring(1);"
			+ "\\r    return str.toString().substring(0, str.toString().length - 1);"
			+ "\\r  }"
			+ "\\r  else {"
			+ "\\r    return str;"
			+ "\\r  }"
			+ "\\r}"
			+ "</jpcofit_checkDQ>";
		return sJavaScript;
	}

	protected void setDebugMode(boolean bd) {
		bDebug = bd;
	}

	protected void serDistillerAdjust(int iDis) {
		nDistillerAdjust = iDis;
	}
	
	protected void initCalcData(){
  	// 計算式のクリア
		fCalcData.clear();
		fCalcData.trimToSize();
	}
}
