/*
 * Generates a PostScript print job and writes it byte by byte to a VfrSpooler. The job holds DSC
 * header and trailer comments, a prolog of short procedure aliases, page-device setup and drawing
 * and image operators. It also holds pdfmark operators that, when a pdfmark-aware converter turns
 * the job into PDF, create form widgets, AcroForm and catalog entries, bookmarks, and document-,
 * page- and field-level JavaScript. Every emitter ends in the output overloads, which keep only
 * the low 8 bits of each char, so text is first turned into octal or UTF-16 escapes by
 * pdfmarkStringConv, ConvertStringCode or pdfmarkJavaScriptJP. Scripts reach widgets and the
 * catalog through shared js* fields that initJS overwrites from <jpcofit_TAG> sections.
 * putResourcePS pushes a procedure dictionary that putAllPage's end pops, so the prolog must
 * precede any call using its aliases and the trailer must come last.
 */
package jp.co.cybelio.vfreport;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * All fields below are per-instance mutable state reused across calls, so two jobs interleaved on
 * one instance would mix their script values, group tables and calculation list.
 */
public class ACROFORMAPIDriver extends MultiByteCharacterHandler {
	
	public static final String cvsid = "$Revision: 5.0 $";

	public final static int DEFAULT = -1;	

	protected static final int MAX_COLOR_TABLE = 256;
	protected boolean Cnt = false;
	/**
	 * Fifty group name and count slots, cleared to "" and 0 by putDocumentHeader, the call that
	 * starts a fresh job.
	 */
	protected String GroupName[] = new String[50];
	protected int GroupCount[] = new int[50];

	/**
	 * Escaped JavaScript bodies for the widget or catalog being written. initJS reassigns every
	 * one of them from the <jpcofit_TAG> section with the matching tag, and an empty string means
	 * the emitter writes no action for that trigger. pdfmarkObject reads the field-level ones and
	 * pdfmarkCatalogRegistration reads the jsDocument* ones, each right after its own initJS call.
	 */
	protected String jsMouseDown   = "";
	protected String jsMouseUp     = "";
	protected String jsMouseEnter  = "";
	protected String jsMouseExit   = "";
	protected String jsKeyStroke   = "";
	protected String jsFormat      = "";
	protected String jsValidate    = "";
	protected String jsCalculate   = "";
	protected String jsDocumentClose	= "";
	protected String jsDocumentSave	= "";
	protected String jsDocumentSaved	= "";
	protected String jsDocumentPrint	= "";
	protected String jsDocumentPrinted	= "";
	protected String jsListChange = "";
	protected String jsSinChange = "";
	protected String jsOnFocus     = "";
	protected String jsOutFocus    = "";
	/**
	 * Filled by initJS from the TOOL section without any escaping, unlike the script fields above.
	 */
	protected String fToolTip    = "";

	/**
	 * Font resource names without the leading slash. FontConversion and FontConversion2 prefix
	 * "/", and setFontName may replace the first two with non-empty values.
	 */
	protected String fMinFont = "KaMi";
	protected String fGotFont = "KaGo";
	protected String fCouFont = "Cour";
	
	/**
	 * When true, pdfmarkProloge and pdfmarkObject surround their output with % comment banners;
	 * set through setDebugMode.
	 */
	protected boolean bDebug = false;	
	protected int    nDistillerAdjust = 0;

	/**
	 * Field names for the AcroForm /CO calculation order, read by pdfmarkCatalogFont when its flag
	 * is not "OFF" and emptied by initCalcData. The CMT table that follows holds {width, height}
	 * pairs in points; putPageSize and setConfigXY index it only with values below 7.
	 */
	protected Vector  fCalcData = new Vector();

	// ページサイズ（ポイント）
	protected int CMT[][] = 
	{
		{283,  419},  /* A6 */
		{421,  595},  /* A5 */
		{595,  842},  /* A4 */
		{842, 1190},  /* A3 */
		{516,  732},  /* B5 */
		{732, 1032},  /* B4 */
		{612,  792},  /* Letter */
		{1080, 792},
	};
	/**
	 * Maps a font's display name in column 0, matched exactly, to the PDF font resource name that
	 * is emitted, in column 1. The first two rows are Unicode-escaped names mapped to /KaGo and
	 * /KaMi. The font-conversion loops scan every row, so the last match wins.
	 */
	protected String MSFont[][] = 
	{
		{"\u5e73\u6210\u89d2\u30b4\u30b7\u30c3\u30af", "/KaGo"},
		{"\u5e73\u6210\u660e\u671d",                   "/KaMi"},
		{"TimesRoman",                                  "/TiRo"},
		{"TimesItalic",                                 "/TiIt"},
		{"TimesBold",                                   "/TiBo"},
		{"TimesBoldItalic",                             "/TiBI"},
		{"Helvetica",                                   "/Helv"},
		{"HelveticaOblique",                            "/HeOb"},
		{"HelveticaBold",                               "/HeBo"},
		{"HelveticaBoldOblique",                        "/HeBO"},
		{"Courier",                                     "/Cour"},
		{"CourierOblique",                              "/CoOb"},
		{"CourierBold",                                 "/CoBo"},
		{"CourierBoldOblique",                          "/CoBO"},
		{"Symbol",                                      "/Symb"},
		{"ZapfDingbats",                                "/ZaDb"},
		{"Arial",                                       "/Arial"},
		{"Century",                                     "/Century"},
	};

	/**
	 * Destination of every byte; each output overload funnels into out.write.
	 */
	protected VfrSpooler out;

	public ACROFORMAPIDriver(VfrSpooler out, MultiByteCharacter mbc)
	{
		super( mbc );

		this.out = out;
	}

	public void output(byte c)
	{
		out.write(c);
	}

	/**
	 * Writes the array in one call. pdfmarkObject uses it with String.getBytes(), so object names
	 * and titles go out in the platform default charset instead of being cut to one byte per char.
	 */
	public void output(byte[] s)
	{	
		out.write(s, 0, s.length);
	}

	/**
	 * Keeps only the low 8 bits: U+3042 becomes byte 0x42, the letter B. Non-Latin-1 text must
	 * therefore be escaped before it gets here.
	 */
	protected void output(char ch)
	{
		output((byte)ch);
	}

	/**
	 * Writes the decimal form as ASCII digits; for example, -12 gives the bytes '-', '1', '2'.
	 */
	protected void output(int i)
	{
		String res = String.valueOf(i);
		int length = res.length();

		for (int j = 0; j < length; j++)
			output((byte)res.charAt(j));
	}

	/**
	 * Goes char by char through output(char), so the same 8-bit truncation applies to every string
	 * the emitters build.
	 */
	protected void output(String s)
	{
		int length = s.length();

		for (int i = 0; i < length; i++)
			output((byte)s.charAt(i));
	}

	/**
	 * CR LF ends each PostScript line; the pdfmark emitters instead embed CR LF directly in their
	 * strings.
	 */
	public void putEnter()
	{
		output((byte)13);
		output((byte)10);
	}

	public void putDocumentHeader(int Lang, boolean FLG1)
	{
		// Writes the DSC header. FLG1 picks the PS-Adobe-3.0 or 2.0 marker, %%Pages is deferred to
		// the trailer written by putAllPage, and the header ends with %%EndComments. It also
		// clears the group tables, making it the call that starts a new job.
		String ka01;

		if ( FLG1 )
			output("%!PS-Adobe-3.0");
		else
			output("%!PS-Adobe-2.0");
		putEnter();

		output("%%Pages:(atend)");
		putEnter();

		output("%%Creator:");
		output("Visual Formade for Report");
		putEnter();

		output("%%For:");
		// The user name is written as octal 376 377 (a UTF-16BE byte-order mark) followed by
		// pdfmarkStringConv's two-bytes-per-char form. A null user.name would make
		// pdfmarkStringConv throw NullPointerException.
		ka01 = System.getProperty("user.name");
		output("<\\376\\377" + pdfmarkStringConv( ka01) + ">");
		putEnter();

		output("%%Title:");
		output("Visual Formade for Report Print");
		putEnter();

		/* ###   CreationDate #### */
		Date nowdate = new Date();

		// Date.toString() uses the JVM default time zone and its fixed English layout.
		output("%%CreationDate:");
		output(nowdate.toString());
		putEnter();

		output("%%EndComments");
		putEnter();

		int i;
		for ( i = 0; i < 50; i++)
		{
			GroupName[i] = "";
			GroupCount[i] = 0;
		}
	}

	public void putEndDocument()
	{
		// Unlike putEndPage, writes showpage without a trailing CR LF.
		output("showpage");
	}

	public void putAllPage(int PageCount)
	{
		// end pops the VFRPS97 dictionary that putResourcePS pushed with begin; without it the
		// dictionary stack would stay unbalanced at %%Trailer. PageCount then fills the
		// %%Pages:(atend) promise made in the header.
		output("end");
		putEnter();
		output("%%Trailer");
		putEnter();

		output("%%Pages: " + PageCount);
		putEnter();

		output("%%EOF");
		putEnter();
	}

	public void putEndPage()
	{
		output("showpage");
		putEnter();
	}

	public void putBeginSetUp()
	{
		// Pairs with putBeginSetUp2, which writes the matching %%EndSetup.
		output("%%BeginSetup");
		putEnter();
	}

	public void putBeginSetUp2(int resol, boolean paper, int dbf01)
	{
		// Both Policies entries are fixed at 1 and are sent before the other setpagedevice
		// requests, so those later requests are handled under these policies.
		int pageSizePolicy = 1;
		int notFoundPolicy = 1;

		output("1 dict dup /Policies 1 dict dup /PageSize " + pageSizePolicy + " put put setpagedevice");
		putEnter();
		output("1 dict dup /Policies 1 dict dup /PolicyNotFound " + notFoundPolicy + " put put setpagedevice");
		putEnter();

		// paper true adds a DeviceCMYK process colour model request; resol is then used for both
		// the horizontal and vertical resolution.
		if ( paper) {
			output("1 dict dup /ProcessColorModel /DeviceCMYK put setpagedevice");
			putEnter();
		}

		output("1 dict dup /HWResolution [" + resol + " " + resol + "] put setpagedevice");
		putEnter();

		output("%%EndSetup");
		putEnter();
	}

	public void putResourcePS(boolean bf01)
	{
		// Opens the prolog and a 100-entry procset dictionary that begin leaves on the dictionary
		// stack, so every definition below lands in it and putAllPage's end must later pop it.
		// bf01 inserts the pdfmark helpers first.
		output("%%BeginProlog");
		putEnter();

		output("%%BeginResource: procset VFRPS97");
		putEnter();

		output("/VFRPS97 100 dict dup begin");
		putEnter();

		// put PDFMARK start Data 
		if ( bf01 )
		{
			pdfmarkProloge();
		}

		// Installs a caching findfont. The original operator is saved as FXOrgFindfont, and each
		// font found is stored in FXFontDirectory under its key, so later lookups of the same name
		// return the cached font.
		output("userdict /FXFontDirectory 20 dict put");
		putEnter();

		output("userdict /FXOrgFindfont /findfont load put");
		putEnter();

		output("/findfont{");
		putEnter();

		// For key K this leaves dict K on the stack; 2 copy known tests the dictionary for K, and
		// on a hit get returns the cached font.
		output("userdict /FXFontDirectory get exch 2 copy known{");
		putEnter();

		output("get");
		putEnter();

		output("}{");
		putEnter();

		// On a miss the stack goes dict K K, then dict K font after FXOrgFindfont, then dict K
		// font font. 4 1 roll gives font dict K font, and put stores the font, leaving one copy
		// for the caller.
		output("dup FXOrgFindfont dup");
		putEnter();

		output("4 1 roll put");
		putEnter();

		output("}ifelse");
		putEnter();

		output("}bind def");
		putEnter();

		// Short aliases used by the drawing methods below (M, L, s, slw, sd, g, r, tr, gs, gr and
		// others); the prolog must be emitted before any of them is used.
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

		// MS is moveto plus show; write_textZen and write_textHan emit (text) x y followed by an
		// operator name such as this one.
		output("/MS{moveto show}bd");
		putEnter();

		// SF and MF take a size or matrix first, then the font name. For example, 12 /KaMi SF
		// selects that font at 12 points through the caching findfont.
		output("/SF{findfont exch scalefont setfont}bd");
		putEnter();

		output("/SM{cmtx setmatrix}bd");
		putEnter();

		output("/MF{findfont exch makefont setfont}bd");
		putEnter();

		// CM saves the current matrix in cmtx and SM restores it, so CM must run before any SM.
		output("/CM{/cmtx matrix currentmatrix def}bd");
		putEnter();

		output("/AS/ashow ld");
		putEnter();

		output("/RS/rectstroke ld");
		putEnter();

		// B closes the path, fills it inside gsave/grestore so the path survives, then strokes the
		// same path.
		output("/B{closepath gsave fill grestore stroke}bd");
		putEnter();

		// OUT draws outlined text by filling the glyph outlines white and then stroking them.
		output("/OUT{moveto true charpath gs 1 g f gr s flattenpath}bd");
		putEnter();

		// MSB overprints text: it shows the string, moves back by its width and strokes the
		// charpath with width blw. If charpath fails, it instead shifts by three times blw and
		// shows the string again. blw defaults to 1 below.
		output("/MSB{moveto gs blw slw dup show dup stringwidth neg exch neg exch rm{false charpath stroke}stopped{pop blw 3 mul dup rm show}if gr}bd");
		putEnter();

		output("/cf/currentfile ld");
		putEnter();

		output("/rh/readhexstring ld");
		putEnter();

		output("/blw 1 def");
		putEnter();

		output("%%EndResource");
		putEnter();

		output("%%EndProlog");
		putEnter();
	}

	// 塗りつぶしパターン Ptn1～Ptn22 を定義する
	public void registerPaintPattern()
	{
		// Defines 22 uncoloured tiling patterns, /Ptn1 to /Ptn22, where index i becomes /Ptn(i+1).
		// PaintType 2 means the colour comes from the setcolor made when a pattern is used. Cases
		// 0 to 5 draw horizontal, vertical, crossed or diagonal hatching on wide cells, 16 to 21
		// repeat those shapes with 1.5 or 2 unit steps, and every other index fills its whole
		// cell.
		final int max_fp02 = 22;
		// fp03 holds each cell's width and X step, fp04 its height and Y step. For example, i=0
		// gives BBox [0 0 16 3] and a line from (0,3) to (16,3), i.e. horizontal hatching every 3
		// units.
		String fp03[] = 
		{ "16","3","3","4","4","4","16","16","16","16", "16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};
		String fp04[] = 
		{ "3","16","3","4","4","4","16","16","16","16", "16","16","16","16","16","16","1.5","1.5","1.5","2","2","2"};

		int i;
		for ( i = 0; i < max_fp02; i++)
		{
			output("<<");
			putEnter();

			output("/PaintType 2");
			putEnter();

			output("/PatternType 1");
			putEnter();

			output("/TilingType 1");
			putEnter();

			// 数値が一定で無いので。 
			if ( i==3 || i==4 || i==10 || i==11 )
			{
				// Indices 3, 4, 10 and 11 start the box at -1 -1; for 3 and 4 this covers the
				// diagonals, which begin at -1.
				output("/BBox [-1 -1 " + fp03[i] + " " + fp04[i] + "]");
				putEnter();

				output("/XStep " + fp03[i] + "/YStep " + fp04[i]);
				putEnter();
			}
			else
			{
				output("/BBox [0 0 " + fp03[i] + " " + fp04[i] + "]");
				putEnter();

				output("/XStep " + fp03[i] + "/YStep " + fp04[i]);
				putEnter();
			}

			output("/PaintProc {");
			putEnter();

			output("pop");
			putEnter();

			// pop discards the pattern dictionary that PaintProc receives; all strokes use width
			// 0.3.
			output(".3 slw");
			putEnter();

			// Paired case labels share one shape; only the cell size taken from fp03 and fp04
			// differs.
			switch ( i ) {
			case 0:
			case 16:
				output("0 " + fp04[i] + " M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 1:
			case 17:
				output("" + fp03[i] + " 0 M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 2:
			case 18:
				output("0 " + fp04[i] + " M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("" + fp03[i] + " 0 M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 3:
			case 19:
				output("-1 -1 M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 4:
			case 20:
				output("" + fp03[i] + " -1 M");
				putEnter();

				output("-1 " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 5:
			case 21:
				output("0 0 M");
				putEnter();

				output("" + fp03[i] + " " + fp04[i] + " L");
				putEnter();

				output("s");
				putEnter();

				output("" + fp03[i] + " 0 M");
				putEnter();

				output("0 " + fp04[i] + " L");
				putEnter();
				output("s");
				putEnter();

				output("}");
				putEnter();
				break;
			case 6:
				output("0 0 " + fp03[i] + " " + fp04[i] + " rectfill");
				putEnter();

				output("}");
				putEnter();
				break;
			default:
				output("0 0 " + fp03[i] + " " + fp04[i] + " rectfill");
				putEnter();
				output("}");
				putEnter();
				break;
			}

			output(">>");
			putEnter();

			// makepattern with an identity matrix fixes the pattern to the current user space and
			// binds it as /PtnN in the current dictionary.
			output("matrix");
			putEnter();

			output("makepattern");
			putEnter();

			output("/Ptn" + (i+1) + " exch def");
			putEnter();
		}
	}

	public void myFormDrawStart()
	{
		// Opens the body of procedure /Proc001 without closing it. The drawing operators that
		// follow are collected into it until myFormDrawEnd writes } def, and setProc(1) emits its
		// invocation.
		output("/Proc001");
		putEnter();

		output("{");
		putEnter();
	}

	public void setLineAtt()
	{
		// Miter joins and butt caps, written explicitly.
		output("0 slj");
		putEnter();

		output("0 slc");
		putEnter();
	}

	public void myFormDraw(int lnLEFT, int lnRIGHT, int lnTOP, int lnBOTTOM, int lnLineWidth)
	{
		// Also opens /Proc001 itself, so use either this method or myFormDrawStart before
		// myFormDrawEnd, not both, or the braces will not balance. lnRIGHT or lnBOTTOM equal to 1
		// adds the join and cap setup; lnTOP equal to 1 adds black, solid dashes and lnLineWidth.
		output("/Proc001");
		putEnter();

		output("{");
		putEnter();

		if ( lnRIGHT == 1 || lnBOTTOM == 1 )
		{
			setLineAtt();
		}

		if ( lnTOP == 1 )
		{
			output("0 g [] 0 sd");
			putEnter();

			output("" + lnLineWidth + " slw");
			putEnter();
		}
	}

	public void myFormDrawEnd()
	{
		output("} def");
		putEnter();
	}

	public void setPageNo( int gf01 ) 
	{
		// Writes both the label and the ordinal as gf01; for example, 3 gives %%Page: 3 3.
		output("%%Page: " + gf01 + " " + gf01);
		putEnter();
	}

	public void putBeginPageSetup() 
	{
		output("%%BeginPageSetup");
		putEnter();
	}

	public void setConfigXY(int fp01, int fp02, int fp03, int fp04, boolean fp05)
	{
		// Works out the page height fd01 the same way as putPageSize. When fp05 is false and fp01
		// is 1, it turns the page to landscape by translating right by that height and rotating 90
		// degrees. Values of fp02 below 7 pick a CMT row, and a negative one throws
		// ArrayIndexOutOfBoundsException.
		int fd01;
		int fd02;

		double doubleA = 0;
		double doubleB = 0;

		//ページサイズ決定 
		if ( fp02 < 7 ) 
		{
			fd01 = CMT[fp02][1];
			fd02 = CMT[fp02][0];
		}
		else {
			// Custom size: fd02 = fp04 / 254 * 72 and fd01 = fp03 / 6 * 72, both truncated, so
			// fp04 2100 gives 595 and fp03 70 gives 840.
			doubleA = (double) fp04 / 254;
			fd02 = (int)( doubleA * 72);
			
			doubleB = (double) fp03 / 6;
			fd01 = (int)( doubleB * 72);
		}

		// For A4 (fp02 2, fd01 842) this writes 842 0 translate 90 rotate, which moves the origin
		// so the rotated page stays on the sheet.
		if (!fp05 && fp01==1) {
			output("" + fd01 + " 0 translate 90 rotate");
			putEnter();
		}
	}

	public void putPageSize(int fp01, int fp02, int fp03, int fp04, boolean fp05)
	{
		// Emits the PageSize request between feature markers. The size comes from CMT for fp01
		// below 7, or from fp03 and fp04 as in setConfigXY. ImagingBBox null asks for the device's
		// default imageable area.
		int fd01;
		int fd02;

		double doubleA = 0;
		double doubleB = 0;

		//ページサイズ決定 
		if ( fp01 < 7 ) 
		{
			fd01 = CMT[fp01][1];
			fd02 = CMT[fp01][0];
		}
		else {
			doubleA = (double) fp04 / 254;
			fd02 = (int)( doubleA * 72);
			doubleB = (double) fp03 / 6;
			fd01 = (int)( doubleB * 72);
		}

		//ページ設定 
		output("%%BeginFeauture");
		putEnter();

		// The order is [fd02 fd01], short side first for CMT sizes, so A4 gives [595 842]. The
		// exception is a CMT size with fp05 true and fp02 equal to 1, which swaps to [842 595].
		if (!fp05) {
			output("2 dict dup /PageSize [" + fd02 + " " + fd01 + "] put dup /ImagingBBox null put setpagedevice");
		}
		else {
			if ( fp01 < 7 ) 
			{
				if ( fp02 == 1 ) {
					output("2 dict dup /PageSize [" + fd01 + " " + fd02 + "] put dup /ImagingBBox null put setpagedevice");
				}
				else 
				{
					output("2 dict dup /PageSize [" + fd02 + " " + fd01 + "] put dup /ImagingBBox null put setpagedevice");
				}
			}
			else {
				output("2 dict dup /PageSize [" + fd02 + " " + fd01 + "] put dup /ImagingBBox null put setpagedevice");
			}
		}
		putEnter();

		output("%%EndFeauture");
		putEnter();
	}

	public void putEndPageSetup()
	{
		output("%%EndPageSetup");
		putEnter();
	}

	public void selectTray(int fp01)
	{
		// fp01 -1 turns manual feed off, values below -1 write only the empty feature markers, and
		// 0 and above request a tray priority list from GetPriolityArray.
		output("%%BeginFeauture");
		putEnter();

		if  ( fp01 != -1 )
		{
			if ( fp01<-1 ) 
			{
			}
			else {
				output("1 dict dup /InputAttributes 1 dict dup /Priority " + GetPriolityArray( fp01) + " put put setpagedevice");
				putEnter();
			}
		}
		else
		{
			output("1 dict dup /ManualFeed false put setpagedevice");
			putEnter();
		}
		output("%%EndFeauture");
		putEnter();
	}

	public String  GetPriolityArray( int fp01)
	{
		// Puts the requested tray first, then the other three of 0 to 3 in order, so 2 gives [2 0
		// 1 3]. A value outside 0 to 3 gets no fallbacks; for example, 5 gives [5 ].
		String ret1 = "";

		ret1 = ret1 + "[" + fp01 + " ";
		
		switch ( fp01 ) 
		{
		case 0:
			ret1 = ret1 + "1 2 3";
			break;
		case 1:
			ret1 = ret1 + "0 2 3";
			break;
		case 2:
			ret1 = ret1 + "0 1 3";
			break;
		case 3:
			ret1 = ret1 + "0 1 2";
			break;
		}

		ret1 = ret1 + "]";
		return  ret1;
	}

	public void PageSetupDuplex(int fo01, int fo02)
	{
		// fo01 0 asks for simplex. 1 and 3 ask for duplex with Tumble true when fo02 is 1; 2 asks
		// for duplex with the Tumble choice inverted, false when fo02 is 1. Any other fo01 writes
		// nothing.
		switch ( fo01 ) 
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

			if ( fo02 == 1 )
			{
				output("2 dict dup /Duplex true put dup /Tumble true put setpagedevice");
				putEnter();
			}
			else {
				output("2 dict dup /Duplex true put dup /Tumble false put setpagedevice");
				putEnter();
			}

			output("%%EndFeauture");
			putEnter();
			break;
		case 2: 
			output("%%BeginFeauture");
			putEnter();

			if ( fo02 == 1 )
			{
				output("2 dict dup /Duplex true put dup /Tumble false put setpagedevice");
				putEnter();
			}
			else {
				output("2 dict dup /Duplex true put dup /Tumble true put setpagedevice");
				putEnter();
			}

			output("%%EndFeauture");
			putEnter();
			break;
		}
	}

	public void setCmtResol(int fp01)
	{
		// Scales user space by 72 / fp01 so coordinates given in device dots map to points; for
		// example, 400 gives 0.18 and 600 gives 0.12. Resolutions other than 200, 300, 400, 600,
		// 800 and 1600 emit nothing and leave coordinates unscaled.
		if ( fp01 == 400 ) {
			output("[0.18 0 0 0.18 0 0] concat");
			putEnter();
		}
		else if ( fp01 == 800 ) {
			output("[0.09 0 0 0.09 0 0] concat");
			putEnter();
		}
		else if ( fp01 == 1600 ) {
			output("[0.045 0 0 0.045 0 0] concat");
			putEnter();
		}
		else if ( fp01 == 200 ) {
			output("[0.36 0 0 0.36 0 0] concat");
			putEnter();
		}
		else if ( fp01 == 300 ) {
			output("[0.24 0 0 0.24 0 0] concat");
			putEnter();
		}
		else if ( fp01 == 600 ) {
			output("[0.12 0 0 0.12 0 0] concat");
			putEnter();
		}
	}

	public void setLineConfig()
	{
		// Writes the same join and cap settings as setLineAtt.
		output("0 slj");
		putEnter();

		output("0 slc");
		putEnter();
	}

	public void setLineConfig2(int lnLineWidth)
	{
		// Always black, solid and width 0.1; lnLineWidth does not change the output.
		output("0 g [] 0 sd");
		putEnter();

		output("0.1 slw");
		putEnter();
	}

	public void setLineWidth(int fp01)
	{
		// Width is fixed at 0.1 whatever fp01 is; setLineWidth2 writes a given width.
		output("0.1 slw");
		putEnter();
	}

	public void setBright(boolean fw)
	{
		if ( fw )		//   WHITE 
		{
			output("1 g");
			putEnter();
		}
		else {
			// BLACK 
			output("0 g");
			putEnter();
		}
	}

	public void setFontMin(int fp01)
	{
		// Writes only the font name, with no operator or line end, so the caller completes the
		// statement. 0 selects the -H name, anything else the -V one.
		if ( fp01==0 )
			output("/Ryumin-Light-RKSJ-H");
		else
			output("/Ryumin-Light-RKSJ-V");
	}

	// フォント名の縦書き/横書き指定（-H / -V）を切り替える
	public String setFontMinR(int fp01, String fp02)
	{
	
		// Rewrites a font name's direction suffix: fp01 0 asks for -H, anything else for -V. A
		// trailing -H or -V is replaced, and only on that path a leading slash is added; for
		// example, (0, "Ryumin-Light-RKSJ-V") gives "/Ryumin-Light-RKSJ-H". An inner -V- or -H- is
		// switched without a slash, so (0, "A-V-B") gives "A-H-B". A name already in the wanted
		// direction, holding both infixes or holding neither form comes back unchanged.
		String retp = fp02;

		if ( fp01 == 0 ) {
			// 末尾が-Hか-Vの場合は-Hに変更する
			if ( fp02.endsWith("-H") || fp02.endsWith("-V") ) {
				fp02 = "/" + fp02.substring(0,fp02.length()-1) + "H";
				retp = fp02;
			}
			// 途中に-V-がある場合は-H-に変更する
			else if ( fp02.indexOf("-H-") != -1 || fp02.indexOf("-V-") != -1 ) {
				if ( fp02.indexOf("-H-") == -1 ) {
					retp = fp02.substring(0,fp02.indexOf("-V-") + 1);
					retp += "H" ;
					retp += fp02.substring(fp02.indexOf("-V-") + 2);
				}
			}
		}
		else {
			// 末尾が-Hか-Vの場合は-Vに変更する
			if (fp02.endsWith("-H") || fp02.endsWith("-V") ) {
				fp02 = "/" + fp02.substring(0,fp02.length()-1) + "V";
				retp = fp02;
			}
			// 途中に-H-がある場合は-V-に変更する
			else if ( fp02.indexOf("-H-") != -1 || fp02.indexOf("-V-") != -1 ) {
				if ( fp02.indexOf("-V-") == -1 ) {
					retp = fp02.substring(0,fp02.indexOf("-H-") + 1);
					retp += "V" ;
					retp += fp02.substring(fp02.indexOf("-H-") + 2);
				}
			}
		}
		return retp;
	}
	
	public void setFontGo(int fp01)
	{
		if ( fp01 == 0 ) 
			output("/GothicBBB-Medium-RKSJ-H");
		else
			output("/GothicBBB-Medium-RKSJ-V");
	}

	public String setFontGoR(int fp01)
	{
		String od01;

		// Returns the name setFontGo would write: 0 gives -H and anything else gives -V.
		if (fp01 == 0)
			od01 = "/GothicBBB-Medium-RKSJ-H";
		else
			od01 = "/GothicBBB-Medium-RKSJ-V";

		return od01;
	}

	public void setHanFont()
	{
		// Writes /Courier with no operator or line end, like setFontMin.
		output("/Courier");
	}

	public String setHanFontR( String s01)
	{
		// Only prefixes a slash; for example, "Helvetica" gives "/Helvetica".
		String ret = "/" + s01;
		return ret;
	}

	public void write_textZen(int suu1p, int suu2p, String suu3p, String suu4p, String suu5p)
	{
		// Writes (suu3p suu4p) x y op with no line end; for example, 100, 200 and "MS" give
		// (...)100 200 MS. Both strings go inside the parentheses unchanged, so they must already
		// be escaped, for instance as octal pairs.
		output("(");
		output(suu3p);
		output(suu4p);
		output(")");
		output(suu1p);
		output(" ");
		output(suu2p);
		output(" ");
		output(suu5p);
	}

	public void write_textHan(int suu1p, int suu2p, byte suu3p, String suu4p)
	{
		// Single-byte form: the byte is written as is between the parentheses, with no escaping.
		output("(");
		output(suu3p);
		output(")");
		output(suu1p);
		output(" ");
		output(suu2p);
		output(" ");
		output(suu4p);
	}

	public void write_textHan(int suu1p, int suu2p, String suu3p, String suu4p)
	{
		// String form of the method above; suu3p is likewise written without escaping.
		output("(");
		output(suu3p);
		output(")");
		output(suu1p);
		output(" ");
		output(suu2p);
		output(" ");
		output(suu4p);
	}

	public void cCnt()
	{
		Cnt = false;
	}

	public void write_image(int fp01, int fp02, int fp03, int fp04, int fp05, int fp06, String fp07)
	{
		// Starts a 1-bit mask image with its top edge at y fp02. The origin moves to (fp01, fp02 -
		// fp04) and the unit square is scaled to fp03 by fp04, so 100, 500 and a height of 40
		// translate to 100 460. The opening gs must be balanced by write_imageEnd, and the caller
		// writes the hex sample data in between.
		output("gs");
		putEnter();

		// fp05 other than -1 selects RGB and paints the mask in colour fp07, which must hold three
		// numbers for the r alias; -1 stays gray.
		if ( fp05 != -1 )
		{
			output("/DeviceRGB setcolorspace");
		}
		else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

		int ff01;
		ff01 = fp02 - fp04;
		output("" + fp01 + " " + ff01 + " tr " + fp03 + " " + fp04 + " scale");
		putEnter();

		if ( fp05 != -1 )
		{
			output("" + fp07 + " r");
			putEnter();
		}

		output("<<");
		putEnter();

		output("/ImageType 1");
		putEnter();

		output("/Width " + fp03);
		putEnter();

		output("/Height " + fp04);
		putEnter();

		output("/BitsPerComponent 1");
		putEnter();

		// Decode [1 0] makes 1 bits paint, and the ImageMatrix flips Y so the first data row is
		// the top row. Width and Height equal the placed size, so one sample covers one unit.
		output("/Decode [1 0]");
		putEnter();

		output("/ImageMatrix [" + fp03 + " 0 0 -" + fp04 + " 0 " + fp04 + "]");
		putEnter();

		// Samples are read from the job itself through ASCIIHexDecode, which stops at the >
		// written by write_imageEnd.
		output("/DataSource currentfile");
		putEnter();

		output("/ASCIIHexDecode filter");
		putEnter();

		output(">>");
		putEnter();

		output("imagemask");
		putEnter();
	}

	public void write_image2(int fp01, int fp02, int fp03, int fp04, int fp05, int fp06, int fp07, int fp08, String fp09)
	{
		// Same as write_image, except that the sample grid fp05 by fp06 is independent of the
		// placed size fp03 by fp04, so the bitmap is stretched to fit. Colour is switched on by
		// fp07 and given by fp09.
		output("gs");
		putEnter();

		if ( fp07 != -1 )
		{
			output("/DeviceRGB setcolorspace");
		}
		else {
			output("/DeviceGray setcolorspace");
		}
		putEnter();

		int ff01;
		ff01 = fp02 - fp04;
		output("" + fp01 + " " + ff01 + " tr " + fp03 + " " + fp04 + " scale");
		putEnter();

		if ( fp07 != -1 )
		{
			output("" + fp09 + " r");
			putEnter();
		}

		output("<<");
		putEnter();

		output("/ImageType 1");
		putEnter();

		output("/Width " + fp05);
		putEnter();

		output("/Height " + fp06);
		putEnter();

		output("/BitsPerComponent 1");
		putEnter();

		output("/Decode [1 0]");
		putEnter();

		output("/ImageMatrix [" + fp05 + " 0 0 -" + fp06 + " 0 " + fp06 + "]");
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

	public void write_image_Color(int fp01, int fp02, int fp03, int fp04, int fp05, int fp06, int fp07, int fp08)
	{
		// Full-colour variant: 8 bits per RGB component, so each pixel takes six hex digits, drawn
		// with image instead of imagemask. The ImageMatrix here is not flipped, so the first data
		// row is drawn at the bottom.
		output("gs");
		putEnter();

		output("/DeviceRGB setcolorspace");
		putEnter();

		int ff01;
		ff01 = fp02 - fp04;
		output("" + fp01 + " " + ff01 + " tr " + fp03 + " " + fp04 + " scale");
		putEnter();

		output("<<");
		putEnter();

		output("/ImageType 1");
		putEnter();

		output("/Width " + fp05);
		putEnter();

		output("/Height " + fp06);
		putEnter();

		output("/BitsPerComponent 8");
		putEnter();

		output("/Decode [0 1 0 1 0 1]");
		putEnter();

		output("/ImageMatrix [" + fp05 + " 0 0 " + fp06 + " 0 0]");
		putEnter();

		output("/DataSource currentfile");
		putEnter();

		output("/ASCIIHexDecode filter");
		putEnter();

		output(">>");
		putEnter();

		output("image");
		putEnter();
	}

	public void write_image_Encode(int fp01, int fp02, int fp03, int fp04, int fp05, int fp06, int fp07, int k)
	{
		// 1-bit gray mask whose hex data is CCITT fax compressed: ASCIIHexDecode feeds
		// CCITTFaxDecode with K set to k and Columns and Rows equal to fp05 by fp06. In that
		// filter, K below 0 selects Group 4, 0 one-dimensional Group 3 and above 0 mixed Group 3.
		output("gs");
		putEnter();

		output("/DeviceGray setcolorspace");
		putEnter();

		int ff01;
		ff01 = fp02 - fp04;
		output(fp01 + " " + ff01 + " tr " + fp03 + " " + fp04 + " scale");
		putEnter();

		output("<<");
		putEnter();

		output("/ImageType 1");
		putEnter();

		output("/Width " + fp05);
		putEnter();

		output("/Height " + fp06);
		putEnter();

		output("/BitsPerComponent 1");
		putEnter();

		output("/Decode [1 0]");
		putEnter();

		output("/ImageMatrix [" + fp05 + " 0 0 " + fp06*-1 + " 0 " + fp06 + "]");
		putEnter();

		output("/DataSource currentfile");
		putEnter();

		output("/ASCIIHexDecode filter");
		putEnter();

		output("<<");
		putEnter();

		output("/K " + k);
		putEnter();

		output("/Columns " + fp05);
		putEnter();

		output("/Rows " + fp06);
		putEnter();

		output(">> /CCITTFaxDecode filter");
		putEnter();

		output(">>");
		putEnter();

		output("imagemask");
		putEnter();
	}

	public void write_imageEnd_Encode(int fp01, int fp02, int fp03, int fp04, int fp05)
	{
		// Closes the hex data with the > end-of-data marker and restores the graphics state saved
		// by the image start; the arguments are not read.
		output(">");
		putEnter();
		output("gr");
		putEnter();
	}

	public void write_imageEnd(int fp01, int fp02)
	{
		// Writes the same two lines as write_imageEnd_Encode, ending an image begun by
		// write_image, write_image2 or write_image_Color.
		output(">");
		putEnter();
		output("gr");
		putEnter();
	}

	public void startShadow()
	{
		// Opens gs and the body of procedure /spro with no line end; the shape drawn next becomes
		// its body until setShadow closes it.
		output("gs /spro {");
	}

	public void endShadow()
	{
		output("} def");
	}

	public void setShadow(int fp01, int fp02)
	{
		// Closes /spro, then draws it fp02 times, shifting the origin by -1, +1 after each copy. A
		// final copy is drawn on top in the current colour when fp01 is 1, otherwise in white. For
		// example, fp02 3 draws at (0,0), (-1,1) and (-2,2), with the top copy at (-3,3); gr then
		// restores the state saved by startShadow.
		endShadow();
		putEnter();

		output("1 1 " + fp02 + " {spro -1 1 tr} for");
		putEnter();

		if ( fp01 == 1 ) {
			output("spro gr");
			putEnter();
		}
		else {
			output("1 g spro gr");
			putEnter();
		}
	}

	public void setLineWidth2(int fp01)
	{
		output("" + fp01 + " slw");
		putEnter();
	}

	public void setLineKind(int fp01)
	{
		String sc01;
		// Index 0 is solid, 1 to 3 are dashes of growing length, 4 is dash-dot and 5 is
		// dash-dot-dot. An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		String sc02[] = { "[] 0 sd","[7 6] 0 sd","[14 10] 0 sd","[20 15] 0 sd","[22 5 5 5] 0 sd","[22 5 5 5 5 5] 0 sd"};
		sc01 = sc02[fp01];
		output(sc01);
		putEnter();
	}

	public void drawLine(int ptX, int ptX2, int ptY, int ptY2, int FormatSizeY, int leftMargine, int topMargine)
	{
		// Shifts both x values right by 66 and flips y with FormatSizeY - y + topMargine; for
		// example, FormatSizeY 3000, ptY 100 and topMargine 50 give 2950.
		ptX += 66;
		ptX2 += 66;
		output("" + ptX + " " + (FormatSizeY-ptY+topMargine) + " M " + ptX2 + " " + (FormatSizeY-ptY2+topMargine) + " L");
		putEnter();

		output("s");
		putEnter();
	}

	public void setProc(int fp01)
	{
		// Calls a numbered procedure padded to three digits, matching the /Proc001 name
		// myFormDrawStart defines: 7 gives Proc007 and 42 gives Proc042. Values of 100 and above
		// are written unpadded.
		output("Proc");
		if ( fp01 >= 100 ) 
			output("" + fp01);
		else if ( fp01 >= 10 ) 
			output("0" + fp01);
		else
			output("00" + fp01);
		putEnter();
	}

	public void pdfmarkProloge ()
	{
		if ( bDebug ) {
			output("%--------------- pdfmarkstart -------------------");
			putEnter();
		}

		// Defines small show helpers inside the procset dictionary that putResourcePS has just
		// opened.
		output("/bd {bind def} bind def");
		putEnter();

		output("/fsd {findfont exch scalefont def} bd");
		putEnter();

		output("/sms {setfont moveto show} bd");
		putEnter();

		output("/ms {moveto show} bd");
		putEnter();

		// When the interpreter has no pdfmark operator, as on a printer, pdfmark is defined as
		// cleartomark. Every [ ... pdfmark sequence in the job then just discards its operands,
		// while a PDF converter keeps its own operator.
		output("/pdfmark where {pop} {userdict /pdfmark /cleartomark load put} ifelse");
		putEnter();

		if ( bDebug ) {
			output("%------------------------------------------------");
			putEnter();
		}
	}

	public String pdfmarkCalculation ( String fp02, String fp03 )
	{
		// Returns a fixed /C calculate fragment that sets the field value to the sum of fields
		// sample0 and sample1; neither argument changes the result.
		String ret1 = "";

		ret1 = "/C << /S /JavaScript /JS (var b1=this.getField(\"sample0\");" +
			"\rvar b2=this.getField(\"sample1\");" +
			"\rvar i=b1.value+b2.value;" +
			"\revent.value=i;" +
			"\r\n";
		return ret1;
	}

	public String pdfmarkIndicationoffield ( int fp02 )
	{
		// Returns an /E entry that hides the field named sample plus fp02, so 3 targets sample3.
		// The backslash before each parenthesis keeps the PostScript string balanced.
		String ret1 = "";

		// フィールドを非表示にする
		ret1 = " /E << /S /JavaScript /JS (var t = this.getField\\(\"sample" + fp02 + "\"\\);\rt.hidden = true;)";

		return ret1;
	}

	protected void pdfmarkinfodictionary()
	{
		// ドキュメント情報辞書のオブジェクトを定義する
		output("[\r\n");
		// Writes a DOCINFO pdfmark whose author is the JVM user name as UTF-16BE behind the octal
		// byte-order mark, like %%For in the header.
		output("/Title (Visual Comform)\r\n");
		output("/Author (\\376\\377" + pdfmarkStringConv( System.getProperty("user.name") ) + ")\r\n" );
		output("/Creator (Visual Comform)\r\n");
		output("/Producer (Acrobat Distiller)\r\n");
		output("/DOCINFO\r\n");
		output("pdfmark\r\n");
	}
	
	public int PDFX(
		int x, 
		int fp02, 
		int offX, 
		int mgL, 
		int adX, 
		int adX2, 
		int rtn ) 
	{

		int num1;

		// Returns x + fp02 when rtn is 1, otherwise x + fp02 + offX; for example, x 100, fp02 10
		// and offX 5 give 110 or 115.
		if ( rtn == 1 ) 
		{
			num1 = x + fp02; 
		}
		else {
			num1 = x + fp02 + offX; 
		}

		return num1;
	}

	public int PDFY(int y, int fp02, int h, int offY, int fp04, int rtn, int adY, int adY2 ) {
		int num2;

		// Both branches compute h - y - offY + offY / 8 + fp02, and adY2 is then subtracted. offY
		// / 8 is integer division, so h 842, y 100, offY 16, fp02 0 and adY2 2 give 842 - 100 - 16
		// + 2 - 2 = 726.
		if ( fp04 == 1 ) {
			num2 = h - y - offY + ( offY / 8 ) + fp02;
		}
		else {
			num2 = h - y - offY + ( offY / 8 ) + fp02;
		}

		num2 = num2 - adY2;

		return num2;
	}

	public void pdfmarkStrokeColordisp( String fp02 ) 
	{
		char c01;
		// Writes JavaScript, with no line end, that sets the event target's border colour. A
		// space-separated colour such as "1 0 0" becomes ["RGB",1,0,0], and an empty one gives
		// black. Each \r in these Java literals emits a backslash and r, which the PostScript
		// string reader turns into a carriage return in the script.
		if (!fp02.equals("") )
		{
		    output("var f = event.target;\\rf.strokeColor = [\"RGB\",");
			int iks = 0;
			for ( iks = 0; iks < fp02.length(); iks++) {
				c01 = fp02.charAt(iks);
				if ( c01 == ' ' )
					output(",");
				else
					output(c01);
			}
			output("];\\r");
		}
		else {
			output("var f = event.target;\\rf.strokeColor = color.black;\\r");
		}
	}

	public void pdfmarkStrokeColorNodisp() 
	{
		// Makes the border transparent; pdfmarkObject writes this in a text box's /X exit action.
		output("var f = event.target;\\rf.strokeColor = color.transparent;\\r");
	}

	public void pdfmarkStrokeColorNodisp2() 
	{
		// Also clears the background and sets a solid border style.
		output("var f = event.target;\\rf.strokeColor = color.transparent;\\rf.bgColor = color.transparent;\\rf.borderStyle = border.s;\\r");
	}

	public void pdfmarkStrokeColorNodisp( 
		String fp02 ) 
	{
		// Writes a complete /X entry with its own CR LF: field fp02 gets a solid border and the
		// triggering widget's border is hidden.
		output("    /X << /S /JavaScript /JS (var f = this.getField\\(\"" 
			+ fp02 + "\"\\);\\rf.borderStyle = border.s\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n" );
	}

	public void pdfmarkBorderStyledisp( String fname ) {
		// Writes a complete /D entry: on mouse down, field fname gets an inset border on white and
		// the triggering widget a gray border.
		output("    /D << /S /JavaScript /JS (var f = this.getField\\(\""
			+ fname + "\"\\);\\rf.borderStyle = border.i\\rf.fillColor = color.white;\\rvar g = event.target;\\rg.strokeColor = color.gray;\\r) >> \r\n" );
	}

	public void pdfmarkBorderStyleNodisp(
		String fname ) 
	{
		// Writes a complete /U entry that undoes pdfmarkBorderStyledisp: solid border, transparent
		// fill and transparent border.
		output( "    /U << /S /JavaScript /JS (var f = this.getField\\(\""
			+ fname + "\"\\);\\rf.borderStyle = border.s\\rf.fillColor = color.transparent;\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n" );
	}

	public int pdfmarkButton(
		String a1, 
		String a2, 
		String a3, 
		int n1, 
		int n2, 
		int n3, 
		int nw, 
		int nh ) 
	{
		// Writes nothing and returns 0 for any arguments.
		int return1 = 0;

		return return1;
	}

	// フォームフィールド（ウィジェット注釈）を出力する
	public int pdfmarkObject(
		int type, 
		String ObjName, 
		String Name, 
		int page, 
		int flen, 
		int fupper, 
		int fwidth, 
		int fheight, 
		int ffont, 
		int ffs, 
		int center, 
		String size, 
		int thick, 
		int ti, 
		String fcol, 
		String LnColor, 
		String PntColor, 
		String ToolTip1,
		String eXb, 
		String eReadWrite, 
		String eVisible, 
		String e3, 
		String e4, 
		String e5, 
		String e6, 
		String e7, 
		String e8, 
		String e9, 
		String listdata[], 
		String listdata2[], 
		String listdata3, 
		String e13, 
		int ESCRIPT01, 
		String FLDReset, 
		String SUBMITURL, 
		String FLDList[], 
		String e18, 
		String FLDEXPTYPE, 
		String FLDATTR
	) 
	{

		// Writes one widget annotation as an /ANN pdfmark, in a fixed key order, and always
		// returns 0. type uses the codes of pdfmarkObjectTypeConvert: 0 text, 1 check box, 2 radio
		// button, 3 list, 4 combo, 5 signature, 6 push button. Text values are written as UTF-16BE
		// via the octal byte-order mark and pdfmarkStringConv. eXb supplies the tagged scripts,
		// which initJS loads partway through.
		int   ret1 = 0;
		String LN01;

		if (bDebug) {
			pdfmarkCommentPrintStart( ObjName);
		}

		// _objdef names the annotation {ObjName}, so other pdfmarks, such as the /CO list in
		// pdfmarkCatalogFont, can refer to it.
		output("[/_objdef {");
		output(ObjName.getBytes());
		output("}\r\n");

		LN01 = "  /Subtype /Widget\r\n";
		output(LN01);

		LN01 = "  /NeedAppearance true\r\n";
		output(LN01);

		LN01 = "  /SrcPg ";
		LN01 += page;
		LN01 += "\r\n";
		output(LN01);

		// /Rect gets the four numbers in the given order, so flen, fupper, fwidth and fheight must
		// already be the lower-left and upper-right corners in PDF user space.
		LN01 = "  /Rect [";
		LN01 += flen + " " + fupper + " " + fwidth + " " + fheight;
		LN01 += "]\r\n";
		output(LN01);

		// Name 
		if ( !e9.equals("") && type == 2 ) 
		{
			// A radio button with a non-empty e9 takes its field name from e9, so several radio
			// widgets can share one field; every other case uses Name. Titles go out through
			// getBytes in the default charset.
			LN01 = "  /Title (";
			output(LN01);
			output(e9.getBytes());
			LN01 = ")\r\n";
			output(LN01);
		}
		else 
		{
			LN01 = "  /Title (";
			output(LN01);
			output(Name.getBytes());
			LN01 = ")\r\n";
			output(LN01);
		}

		// obj型 
		if ( type != 6 ) 
		{
			// getPdfmarkFieldType has no case for 6 and would return an empty name, so push
			// buttons take the else branch and are written as Btn.
			LN01 = "  /FT /";
			LN01 += getPdfmarkFieldType( type);
			LN01 += "\r\n";
			output(LN01);
		}
		else {
			output("  /FT /Btn\r\n");
		}

		// オプション
		if ( type == 1 || type == 2 ) 
		{
			// For types 1 and 2 the base 49152 is 16384 + 32768; e6 "1" adds 2 (49154) and e6 "3"
			// adds 1 (49153). Type 6 uses 65540 = 65536 + 4. Other types take e5 verbatim unless
			// it is empty or "-1", the no-flags value pdfmarkFieldFlagOption returns.
			if ( e6.equals("1") ) 
			{
				output("  /Ff 49154\r\n");
			}
			else if ( e6.equals("3") ) 
			{
				output("  /Ff 49153\r\n");
			}
			else {
				output("  /Ff 49152\r\n");
			}
		}
		else if ( type == 6 ) 
		{
			output("  /Ff 65540\r\n");
		}
		else {
			if ( !e5.equals("") && !e5.equals("-1") ) 
			{
				LN01 = "  /Ff ";
				LN01 += e5;
				LN01 += "\r\n";
				output(LN01);
			}
		}

		// Push-button highlight: e18 "4" selects /N (none), anything else /P (push).
		if ( type == 6 )
		{
			// BUTTON highlight
			if ( e18.equals("4") )
				output("  /H /N\r\n");
			else
				output("  /H /P\r\n");
		}

		// フィールドフラグ
		LN01 = "  /F ";
		// The annotation /F value comes from pdfmarkFieldFlag, with ffont and ffs as its two
		// options.
		LN01 += pdfmarkFieldFlag( ffont, ffs );
		LN01 += "\r\n";
		output(LN01);

		// 配置
		if ( center != -1 ) 
		{
			// center -1 omits /Q, leaving the form's default alignment.
			LN01 = "  /Q ";
			LN01 += center;
			LN01 += "\r\n";
			output(LN01);
		}

		// Input max len.
		if ( !size.equals("") && !size.equals("0") ) 
		{
			// size "" or "0" omits /MaxLen, leaving the length unlimited.
			LN01 = "  /MaxLen ";
			LN01 += size;
			LN01 += "\r\n";
			output(LN01);
		}

		// ボーダー線設定
		LN01 = "  /BS << /W ";
		// Border width is thick + 1, so 0 gives a 1-unit border; the style letter comes from
		// pdfmarkFieldStyle.
		LN01 += pdfmarkFieldBorderWidth( thick);
		LN01 += " /S /";
		LN01 += pdfmarkFieldStyle( ti);
		LN01 += " >>";
		LN01 += "\r\n";

		output(LN01);

		// 初期値設定 
		if ( type == 0 || type == 1 ) 
		{
			// Text and check boxes get /V and /DV only when fcol is non-empty. Of these two types,
			// only type 1 reaches the /AS and /AP lines, because the outer test admits only 0 and
			// 1.
			if (!fcol.equals("") ) 
			{
				LN01 = "  /V (";
				output(LN01);
				output("\\376\\377" + pdfmarkStringConv(fcol));
				LN01 = ")\r\n";
				output(LN01);

				LN01 = "  /DV (";
				output(LN01);
				output("\\376\\377" + pdfmarkStringConv(fcol));
				LN01 = ")\r\n";
				output(LN01);

				if ( type == 1 || type == 2 ) {
					LN01 = "  /AS (";
					output(LN01);
					output("\\376\\377" + pdfmarkStringConv(fcol));
					LN01 = ")\r\n";
					output(LN01);

					if ( !e7.equals("") ) 
					{
						LN01 = "  /AP (";
						output(LN01);
						output("\\376\\377" + pdfmarkStringConv(e7));
						LN01 = ")\r\n";
						output(LN01);
					}
				}
			}
		}
		else if ( type == 3 || type == 4 ) 
		{
			// Lists and combos always get /V; when e13 is empty the value is just the byte-order
			// mark.
			LN01 = "  /V (";
			output(LN01);
			output("\\376\\377" + pdfmarkStringConv(e13));
			output( ")\r\n");
		}

		// ボーダー・背景色
		if ( type != 6 ) 
		{
			// /MK colours are written only when both colours are given; each holds space-separated
			// numbers placed inside [ ].
			if ( !LnColor.equals("")  && !PntColor.equals("") ) 
			{
				LN01 = "  /MK <<";
				output(LN01);

				if ( !LnColor.equals("") )
				{
					LN01 = " /BC [";
					LN01 += LnColor;
					LN01 += "]";
					output(LN01);
				}

				if ( !PntColor.equals("") ) 
				{
					LN01 = " /BG [";
					LN01 += PntColor;
					LN01 += "]";
					output(LN01);
				}
				LN01 = " >>\r\n";
				output(LN01);
			}
		}
		// Button EXTRA
		else {
			// A push button's caption /CA falls back to Name when SUBMITURL is empty, and its /BG
			// and /BC are written even if empty.
			if ( SUBMITURL.equals("") ) 
			{
				SUBMITURL = Name;
			}
			output("  /MK << /BG[" + PntColor + "] /BC[" + LnColor + "] /CA(\\376\\377" + pdfmarkStringConv( SUBMITURL ) + ") >>\r\n");
		}

		// BUTTON ATTRIBUTE	
		if ( type == 6 && FLDReset.equals("1") )
		{
			// Reset Button
			// 全フィールドの場合
			if ( null == FLDList || FLDList.length == 0 )
			{
				// FLDReset "1" makes a reset button that clears all fields when FLDList is null or
				// empty, otherwise only the named fields; for example, {"a","b"} gives /Fields
				// [(a)(b)].
				output("    /A << /S /ResetForm >>\r\n");
			}
			else 
			{
				output("    /A << /S /ResetForm /Fields [" );
				for( int i = 0; i < FLDList.length; i++)
				{
					output( "(" );
					output( FLDList[i].getBytes() );
					output( ")" );
				}
				output( "] >>\r\n" );
			}
		}
		else if ( type == 6 && FLDReset.equals("2") )
		{
			// FLDReset "2" makes a submit or link button aimed at FLDEXPTYPE, and e18 picks the
			// SubmitForm /Flags. "0" gives 32, "3" gives 256, "2" gives 64 when FLDATTR is "ON"
			// and 0 otherwise, and any other value gives 4. "4" writes a URI action instead.
			if ( e18.equals("0" ) )
			{
				output("  /A << /S /SubmitForm /F << /FS /URL /F (" + FLDEXPTYPE + ") >> /Flags 32 >>\r\n");
			}
			else if ( e18.equals("3" ) )
			{
				output("  /A << /S /SubmitForm /F << /FS /URL /F (" + FLDEXPTYPE + ") >> /Flags 256 >>\r\n");
			}
			else if ( e18.equals("2" ) )
			{
				if ( FLDATTR.equals("ON" ) )
					output("  /A << /S /SubmitForm /F << /FS /URL /F (" + FLDEXPTYPE + ") >> /Flags 64 >>\r\n");
				else
					output("  /A << /S /SubmitForm /F << /FS /URL /F (" + FLDEXPTYPE + ") >> /Flags 0 >>\r\n");
			}
			else if ( e18.equals("4") )
			{
				output("  /A << /S /URI /URI (" + FLDEXPTYPE + ") >>\r\n");
			}
			else
			{
				output("  /A << /S /SubmitForm /F << /FS /URL /F (" + FLDEXPTYPE + ") >> /Flags 4 >>\r\n");
			}

			// Submit and link buttons also get /Subtype /Link and a one-unit border; other push
			// buttons get only the border.
			output( "  /Subtype /Link\r\n");
			output( "  /Border [ 1 1 1 ]\r\n");
		}
		else if ( type == 6 )
		{
			output( "  /Border [ 1 1 1 ]\r\n");
		}

		if ( type == 1 ) 
		{
			// The check-box caption e8 is written without escaping, so it must already be valid
			// inside a PostScript string.
			LN01 = "  /CA(";
			LN01 += e8;
			LN01 += ")";
			LN01 += "\r\n";
			output(LN01);
		}

		// デフォルトの外観
		if (type == 0) 
		{
			// Default appearance: a text box uses eReadWrite as its font resource, e3 as size and
			// e4 as RGB, so "/KaMi", "10" and "0 0 0" give (/KaMi 10 Tf 0 0 0 rg). Radio buttons
			// use ZapfDingbats at auto size 0. Push buttons use /KaGo at size e3, coloured LnColor
			// only for e18 "4" reset buttons.
			LN01 = "  /DA (";
			LN01 += eReadWrite + " " + e3 + " Tf " + e4 + " rg)\r\n";
			output(LN01);
		}
		else if ( type == 2 ) 
		{
			LN01 = "  /DA (/ZaDb 0 Tf 0 g)\r\n";
			output(LN01);
		}
		else if ( type == 6 )
		{
			if ( e18.equals("4") && FLDReset.equals("1") )
				output("  /DA (/KaGo " + e3 + " Tf " +  LnColor + " rg)\r\n");
			else
				output("  /DA (/KaGo " + e3 + " Tf 0 g)\r\n");
		}

		// ツールヒント
		if ( !ToolTip1.equals("") ) 
		{
			LN01 = "  /TU (\\376\\377";
			output(LN01);
			LN01 = pdfmarkStringConv( ToolTip1);
			output(LN01);
			LN01 = ")\r\n";
			output( LN01);
		}

		// リスト値設定　listdata->表示値 , listdata2->出力値
		if ( type == 3 || type == 4 ) 
		{
			// Each /Opt entry is listdata2[i] then listdata[i] inside [ ], with no parentheses
			// added. Both must therefore already be PostScript string literals, such as
			// (v)(Label), and listdata2 must be at least as long as listdata.
			if ( listdata != null && listdata.length > 0 ) 
			{
				LN01 = "  /Opt [";
				output(LN01);

				for (int i = 0; i < listdata.length; i++) {
					output("[");
					output(listdata2[i]);
					output(listdata[i]);
					output("]");
				}

				LN01 = "]\r\n";
				output(LN01);
			}
		}

		// ==== JavaScript ===== //

		String ff01 = "";

		// 表示処理
		String ff03 = "";
		// With ESCRIPT01 2, a text box's enter script hides the widget and shows the field called
		// Name; ff01 is used below in its /E action.
		if ( type == 0 && ESCRIPT01 == 2 ) 
		{
			ff01 = "this.event.target.hidden = true;\\r";
			ff01 += "var f = this.getField\\(\"";
			ff01 += Name + "\"\\);\\r";
			ff01 += "f.hidden = false;\\r";
		}

		// コンボボックス処理
		if ( type == 4 && ESCRIPT01 == 2 ) 
		{

			// For a combo box with ESCRIPT01 2, the partner field is Name itself when Name already
			// contains _Dummy, otherwise Name + "_Dummy", so "pref" pairs with "pref_Dummy". ff01,
			// used on blur, copies the typed value or the selected item's display text to the
			// partner and shows it.
			ff01 = "if (f.currentValueIndices == -1) {\\r";
			if ( Name.lastIndexOf("_Dummy") != -1 ) {
				ff01 += "  this.getField\\(\"" + Name + "\"\\).value = f.value\\r";
			}
			else {
				ff01 += "  this.getField\\(\"" + Name + "_Dummy\"\\).value = f.value\\r";
			}
			ff01 += "}\\r";

			if ( Name.lastIndexOf("_Dummy") != -1 ) {
				ff01 += "else {\\r  this.getField\\(\"" + Name + "\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r" + "}\\r";
				ff01 += "this.getField\\(\"" + Name + "\"\\).hidden = false;\\r";
			}
			else  {
				ff01 += "else {\\r  this.getField\\(\"" + Name + "_Dummy\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r" + "}\\r";
				ff01 += "this.getField\\(\"" + Name + "_Dummy\"\\).hidden = false;\\r";
			}

			// ff03, used on mouse exit, hides this widget and shows the partner when the viewer
			// variable gCbHidden is false.
			ff03 = "if (!gCbHidden) {\\rvar f = this.event.target;\\rf.hidden = true;\\r";

			if ( Name.lastIndexOf("_Dummy") != -1 ) {
				ff03 += "this.getField\\(\"" + Name + "\"\\).hidden = false;\\r";
			}
			else {
				ff03 += "this.getField\\(\"" + Name + "_Dummy\"\\).hidden = false;\\r";
			}
			ff03 += "gCbHidden = false;\\r" + "}\\r";

		}

		// JavaScript ロード
		initJS(eXb);

		// initJS(eXb) has just loaded this widget's scripts into the shared js* fields, and
		// everything below reads them. A mouse-up script becomes the widget's /A action rather
		// than an /AA /U entry.
		if ( !jsMouseUp.equals("") )   // マウスクリックのみ
		{
			LN01 = "  /A << /S /JavaScript /JS (";
			output(LN01);
			LN01 = "" + jsMouseUp + ") >>\r\n";
			output(LN01);
		}

		// ＜ANOTHER SITUATION＞
		output("  /AA << \r\n");

		// The /AA dictionary opened just above is always written, even when it ends up with no
		// entries.
		if ( !jsMouseDown.equals("") )   // マウスダウン
		{
			LN01 = "    /D << /S /JavaScript /JS (" + jsMouseDown + ") >>\r\n";
			output(LN01);
		}
		if ( !jsOnFocus.equals("") )   // Focus
		{
			LN01 = "    /Fo << /S /JavaScript /JS (" + jsOnFocus + ") >>\r\n";
			output(LN01);
		}

		// Only for a combo box with ESCRIPT01 2 is ff01 placed ahead of the blur script, and only
		// when a blur script exists.
		if ( type == 4 && ESCRIPT01 == 2 ) 
		{
			if (!jsOutFocus.equals("") )  // OUT Focus
			{
				LN01 = "    /Bl << /S /JavaScript /JS (" + ff01 + jsOutFocus + ") >>\r\n";
				output(LN01);
			}
		}
		else
		{
			if ( !jsOutFocus.equals("") )  // OUT Focus
			{
				LN01 = "    /Bl << /S /JavaScript /JS (" + jsOutFocus + ") >>\r\n";
				output( LN01);
			}
		}
		// A text box always gets /E and /X. Entering sets the border to LnColor, plus ff01 when
		// ESCRIPT01 is 2, and exiting makes it transparent; each is followed by the user's enter
		// or exit script.
		if ( type == 0 )   // TEXT BOX ONLY 
		{
			// HILIGHT BORDERCOLOR
			output( "    /E << /S /JavaScript /JS (" );
			pdfmarkStrokeColordisp( LnColor );
			if ( ESCRIPT01 == 2 )
			{
				output( ff01 );
			}
			LN01 = "" +  jsMouseEnter + ") >>\r\n";
			output( LN01 );
			// NO HILIGHT BORDERCOLOR
			output( "    /X << /S /JavaScript /JS (" );
			pdfmarkStrokeColorNodisp();
			LN01 = "" + jsMouseExit + ") >>\r\n";
			output( LN01 );
		}
		else {
			if ( !jsMouseEnter.equals("") )   // Enter
			{
				LN01 = "    /E << /S /JavaScript /JS (" + jsMouseEnter + ") >>\r\n";
				output( LN01 );
			}

			// コンボボックスの場合は非表示処理を加える
			if ( type == 4 && ESCRIPT01 == 2 ) 
			{
				// A combo box with ESCRIPT01 2 always gets /X with ff03, even when no exit script
				// was supplied.
				LN01 = "    /X << /S /JavaScript /JS (" + ff03 + jsMouseExit + ") >>\r\n";
				output( LN01 );
			}
			else
			{
				if ( !jsMouseExit.equals("") )  // EXIT
				{
					LN01 = "    /X << /S /JavaScript /JS (" + jsMouseExit + ") >>\r\n";
					output( LN01 );
				}
			}
		}

		if ( !jsCalculate.equals("") )  // 計算式
		{
			LN01 = "    /C << /S /JavaScript /JS (" + jsCalculate + ") >>\r\n";
			output( LN01 );
		}

		if ( !jsValidate.equals("") )  // 検証
		{
			LN01 = "    /V << /S /JavaScript /JS (" + jsValidate + ") >>\r\n";
			output( LN01 );
		}

		if ( !jsFormat.equals("") )   // 出力値
		{
			LN01 = "    /F << /S /JavaScript /JS (" + jsFormat + ") >>\r\n";
			output( LN01 );
		}

		if ( !jsKeyStroke.equals("") )   // 特定キー押下時
		{
			LN01 = "    /K << /S /JavaScript /JS (" + jsKeyStroke + ") >>\r\n";
			output( LN01 );
		}

		output("  >>\r\n");
		// Closes /AA and issues the annotation; the matching [ was written with _objdef at the
		// start.
		output("/ANN pdfmark\r\n");

		if ( bDebug )
		{
			pdfmarkCommentPrintEnd( ObjName);
		}

		return ret1;
	}

	// 内部オブジェクト種別からフィールド型文字を返す
	public String getPdfmarkFieldType( int type ) 
	{
		// Returns "" for 6 and any other unlisted code; pdfmarkObject handles 6 itself.
		String oc01 = "";

		switch ( type ) 
		{
		case 0:
			oc01 = "Tx";
			break;
		case 1:
		case 2:
			oc01 = "Btn";
			break;
		case 3:
		case 4:
			oc01 = "Ch";
			break;
		case 5:
			oc01 = "Sig";
			break;
		}
		return oc01;
	}

	// テキストフィールドにデータを設定する
	public void pdfmarkDrawTextFieldATTRIBUTE( String fieldName, String darg1, String darg2, int l, int t ) {
		String fd18;

		// Writes a helper text field on page 1. Names starting with jpcofit_ get a 5 by 5 rect at
		// (l, t) and /F 1 (Invisible); other names get [0 0 10 10] and /F 2 (Hidden). darg2 sets
		// the value. darg1 is inserted verbatim inside /AA, so it must be complete entries, such
		// as the /F action string returned by pdfmark_JavaScript_ATTRIBUTE.
		output("[ /_objdef {" + fieldName + "}\r\n");
		output("   /Subtype /Widget\r\n");
		output("   /NeedAppearances true\r\n");
		output("   /SrcPg 1\r\n");
		if( !fieldName.startsWith( "jpcofit_" ) )
			output("   /Rect [0 0 10 10]\r\n");
		else
			output("   /Rect [" + l + " " + t + " " + (l+5) + " " + (t+5) + "]\r\n");
		output("   /Title (");
		output(fieldName.getBytes());
		output(")\r\n");
		output("   /FT /Tx\r\n");

		if( !fieldName.startsWith( "jpcofit_" ) )
			output( "   /F 2\r\n" );
		else
			output( "   /F 1\r\n" );

		output("   /Q 0\r\n");

		// 初期値 
		if ( !darg2.equals("") ) 
		{
			output("   /V (");
			output("\\376\\377" + pdfmarkStringConv(darg2));
			output(")\r\n");
			output("   /DV (");
			output("\\376\\377" + pdfmarkStringConv(darg2));
			output(")\r\n");
		}

		// WRITE DATA
		if ( !fieldName.equals( "jpcofit_Go" ) )
		{
			// jpcofit_Go uses the /KaGo font resource and every other name uses /KaMi, both at
			// size 1.
			fd18 = "   /DA (/KaMi 1 Tf 0 g)\r\n";
			output( fd18 );
		}
		else {
			fd18 = "   /DA (/KaGo 1 Tf 0 g)\r\n";
			output( fd18 );
		}

		if ( !darg1.equals("") ) 
		{
			// ＜ANOTHER SITUATION＞
			output("   /AA << \r\n");
			output(darg1+"\r\n");
			output("   >>\r\n");
		}

		output("/ANN pdfmark\r\n");
	}

	public void pdfmarkStartCatalog()
	{
		// Writes only a % comment; pdfmarkEndCatalog writes the matching closing one.
		output("%%<<AcroForm Begin\r\n");
	}

	public void pdfmarkCatalogDocEncoding()
	{
		// Declares the empty dictionary object {pdfDocEncoding}, which pdfmarkCatalogDocEncoding2
		// fills and the Helv font in pdfmarkCatalogFont refers to.
		output("[ /_objdef {pdfDocEncoding}\r\n");
		output("/type /dict\r\n");
		output("/OBJ pdfmark\r\n");
	}

	// エンコーディング指定
	public void pdfmarkCatalogDocEncoding2()
	{
		// Fills {pdfDocEncoding} with an /Encoding whose /Differences list renames codes from each
		// number onward; for example, 24 to 31 become breve through tilde.
		output("[ {pdfDocEncoding}\r\n");
		output("<<\r\n");
		output("/Type /Encoding\r\n");
		output("/Differences [\r\n");

		output("24 /breve /caron /circumflex /dotaccent /hungarumlaut \r\n" );
		output("/ogonek /ring /tilde 39 /quotesingle 96 /grave 128 /bullet \r\n" );
		output("/dagger /daggerdbl /ellipsis /emdash /endash /florin \r\n" );
		output("/fraction /guilsinglleft /guilsinglright /minus \r\n" );
		output("/perthousand /quotedblbase /quotedblleft /quotedblright \r\n" );
		output("/quoteleft /quoteright /quotesinglbase /trademark /fi /fl \r\n" );
		output("/Lslash /OE /Scaron /Ydieresis /Zcaron /dotlessi /lslash \r\n" );
		output("/oe /scaron /zcaron 164 /currency 166 /brokenbar 168 /dieresis \r\n" );
		output("/copyright /ordfeminine 172 /logicalnot /.notdef /registered \r\n" );
		output("/macron /degree /plusminus /twosuperior /threesuperior \r\n" );
		output("/acute /mu 183 /periodcentered /cedilla /onesuperior \r\n" );
		output("/ordmasculine 188 /onequarter /onehalf /threequarters 192 \r\n" );
		output("/Agrave /Aacute /Acircumflex /Atilde /Adieresis /Aring /AE \r\n" );
		output("/Ccedilla /Egrave /Eacute /Ecircumflex /Edieresis /Igrave \r\n" );
		output("/Iacute /Icircumflex /Idieresis /Eth /Ntilde /Ograve /Oacute \r\n" );
		output("/Ocircumflex /Otilde /Odieresis /multiply /Oslash /Ugrave \r\n" );
		output("/Uacute /Ucircumflex /Udieresis /Yacute /Thorn /germandbls \r\n" );
		output("/agrave /aacute /acircumflex /atilde /adieresis /aring /ae \r\n" );
		output("/ccedilla /egrave /eacute /ecircumflex /edieresis /igrave \r\n" );
		output("/iacute /icircumflex /idieresis /eth /ntilde /ograve /oacute \r\n" );
		output("/ocircumflex /otilde /odieresis /divide /oslash /ugrave \r\n" );
		output("/uacute /ucircumflex /udieresis /yacute /thorn /ydieresis \r\n" );

		output("]\r\n");
		output(">>\r\n");
		output("/PUT pdfmark\r\n");
	}

	// フォントと AcroForm 辞書のオブジェクト定義
	public void pdfmarkCatalogFont( String fd27[], String fromodeFlg )
	{
		// Declares the ZaDb and Helv font objects, an {aform} dictionary and an empty {afields}
		// array. It then fills {aform} with those fonts as default resources, auto-size black
		// Helvetica as the default appearance and an optional /CO calculation order.
		// pdfmarkCatalogRegistration links {aform} into the catalog.
		final String fromoJavaScriptOff = "OFF";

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

		// 計算順序
		if ( fromodeFlg.equals(fromoJavaScriptOff) )
		{
			// With fromodeFlg "OFF", the order comes from fd27, read until its first "" entry.
			// fd27 therefore needs an empty-string sentinel after its last name, and a null before
			// that throws NullPointerException. Otherwise every fCalcData element is used. Each
			// name is wrapped as {name}, so it must match an ObjName given to pdfmarkObject.
			if (fd27[0] != null && !fd27[0].equals("") ) 
			{
				output("/CO [");

				int jkd01 = 0;
				while (!fd27[jkd01].equals("") ) 
				{
					output("{" + fd27[jkd01] + "}");
					jkd01++;
				}
				output("]\r\n");
			}
		}
		else {
			if ( fCalcData != null && fCalcData.size() != 0)
			{
				output("/CO [");

				int size = fCalcData.size();
				for( int jkd01 = 0; jkd01 < size; jkd01++) 
				{
					output("{" + fCalcData.elementAt(jkd01) + "}");
				}
				output("]\r\n");
			}
		}

		output(">>\r\n");
		output("/PUT pdfmark\r\n");
	}

	// カタログオブジェクト登録
	public void pdfmarkCatalogRegistration( 
		String msie01, 
		String msie02
	) {
		// Adds entries to the document catalog: /Names pointing at msie01 (for instance the
		// "TMScript" returned by pdfmark_JavaScript_Global) and /AcroForm {aform}. If msie02 holds
		// any WC, WS, DS, WP or DP section, it also adds the document actions run on close, before
		// and after save, and before and after print.
		output("[ {Catalog}\r\n");
		output("<<\r\n");

		if ( !msie01.equals("") ) 
		{
			output("/Names {" + msie01 + "}\r\n");
		}

		output("/AcroForm {aform}\r\n");

		// JAVA Script initialize
		initJS(msie02);

		// initJS(msie02) just above also reset the field-level js* values, so any widget written
		// after this needs its own initJS, which pdfmarkObject performs.
		if (!jsDocumentClose.equals("")  || !jsDocumentSave.equals("") || 
		     !jsDocumentSaved.equals("") || !jsDocumentPrint.equals("") || 
		     !jsDocumentPrinted.equals("") ) 
		{
			output("/AA <<\r\n");

			if ( ! jsDocumentClose.equals("") ) 
			{
				output("  /WC << /S /JavaScript /JS (" + jsDocumentClose + ") >> \r\n");
			}
			if (! jsDocumentSave.equals("")  ) 
			{
				output("  /WS << /S /JavaScript /JS (" + jsDocumentSave + ") >> \r\n");
			}
			if (! jsDocumentSaved.equals("") ) 
			{
				output("  /DS << /S /JavaScript /JS (" + jsDocumentSaved + ") >> \r\n");
			}
			if (! jsDocumentPrint.equals("") ) 
			{
				output("  /WP << /S /JavaScript /JS (" + jsDocumentPrint + ") >> \r\n");
			}
			if (! jsDocumentPrinted.equals("") ) 
			{
				output("  /DP << /S /JavaScript /JS (" + jsDocumentPrinted + ") >> \r\n");
			}

			output(">>\r\n");
		}

		output(">>\r\n");
		output("/PUT pdfmark\r\n");
	}

	public void pdfmarkEndCatalog()
	{
		output("%%>> %End AcroForm\r\n");
	}

	// コメント付加
	public void pdfmarkCommentPrintStart( String ps02 ) 
	{
		output("%%<<---------------------------------------------->>\r\n");
		output("%%       OBJ:" + ps02 + " Start\r\n");
		output("%%<<---------------------------------------------->>\r\n");
	}

	// コメント付加
	public void pdfmarkCommentPrintEnd( String ps03 ) 
	{
		output("%%<<---------------------------------------------->>\r\n");
		output("%%       OBJ:" + ps03 + " End\r\n");
		output("%%<<---------------------------------------------->>\r\n");
	}

	public int PointConversion( int fp01 ) 
	{
		// Integer tenth, truncated toward zero: 105 gives 10 and -15 gives -1.
		int rtn = 0;
		rtn = (int)((double)fp01 / 10);
		return rtn;
	}

	public int EditStyleConversion( int fp01 ) 
	{
		int rtn = 0;

		// 1 and 5 give 2, 3 and 4 give 1, and anything else gives 0; these are the values /Q uses
		// for right, centred and left text.
		if ( fp01 == 1 || fp01 == 5 ) 
		{
			rtn = 2;
		}
		else if ( fp01 == 3 || fp01 == 4 ) 
		{
			rtn = 1;
		}

		return rtn;
	}

	// フォント変換
	public String FontConversion2( int MIN_GothicFlg, int FONTpitchFlg, int FONTemdup , int FONTweight , String FONTpitch , String FONT  ) {
		// FONTpitchFlg 1 looks FONT up in MSFont, where the last exact match wins and no match
		// gives "". An empty FONT with that flag gives the Courier resource. Any other flag gives
		// fMinFont when MIN_GothicFlg is 0 and fGotFont otherwise.
		String rtn = "";

		// MS FONT?
		if ( FONTpitchFlg == 1 )
		{
			if( !FONT.equals("") ) 
			{
				for( int i = 0; i < MSFont.length; i++) 
				{
					if ( FONT.equals( MSFont[i][0] ) ) 
					{
						rtn = MSFont[i][1];
					}
				}
			}
			else {
				rtn = "/" + fCouFont;                         //Courier
			}
		}
		else {
			if ( MIN_GothicFlg == 0 )
			{
				rtn = "/" + fMinFont;
			}
			else {
				rtn = "/" + fGotFont;
			}
		}
		return rtn;
	}

	// フォント変換
	public String FontConversion( 
		int MIN_GothicFlg, 
		int FONTpitchFlg, 
		int FONTemdup , 
		int FONTweight , 
		String FONTpitch , 
		String FONT 
	) {
		// Three branches by FONTweight and FONTemdup. With both 0, an empty FONT gives Courier
		// when FONTpitchFlg is 1, else fMinFont or fGotFont by MIN_GothicFlg; a non-empty FONT is
		// looked up in MSFont with /TiRo as fallback. With weight 0 and non-zero FONTemdup,
		// FONTpitch is the lookup key and the fallback is fMinFont. With non-zero weight it
		// behaves like the first branch, except that FONTemdup 1 forces the fMinFont or fGotFont
		// choice.
		String rtn = "";

		if ( FONTweight == 0 && FONTemdup == 0 )
		{
			if ( FONT.equals("") )
			{
				if ( FONTemdup == 1 )
				{
					if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
				else {
					if ( FONTpitchFlg == 1 )
						rtn = "/" + fCouFont;                         //Courier
					else if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
			}
			else {
				// MS FONT
				for( int i = 0; i < MSFont.length; i++) 
				{
					if ( FONT.equals( MSFont[i][0] ) ) 
					{
						rtn = MSFont[i][1];
					}
				}

				if ( rtn.equals("") ) 
				{
					rtn = "/TiRo";
				}
			}
		}
		else if ( FONTweight == 0 ) 
		{
			if ( FONTpitch.equals("") )  // MS FONTじゃない場合
			{
				if ( FONTemdup == 1 )
				{
					if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
				else {
					if ( FONTpitchFlg == 1 )
						rtn = "/" + fCouFont;                         //Courier
					else if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
			}
			else {
				for( int i = 0; i < MSFont.length; i++) 
				{
					if ( FONTpitch.equals( MSFont[i][0] ) ) 
					{
						rtn = MSFont[i][1];
					}
				}
				if ( rtn.equals("") ) 
				{
					rtn = "/" + fMinFont;
				}
			}
		}
		else {
			if ( FONT.equals("") )  // MS FONTかどうか
			{
				if ( FONTemdup == 1 )
				{
					if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
				else {
					if ( FONTpitchFlg == 1 )
						rtn = "/" + fCouFont;                         //Courier
					else if ( MIN_GothicFlg == 0 )
						rtn = "/" + fMinFont;
					else
						rtn = "/" + fGotFont;
				}
			}
			else {                                            //MS FONTの場合
				for( int i = 0; i < MSFont.length; i++) 
				{
					if ( FONT.equals( MSFont[i][0] ) ) 
					{
						rtn = MSFont[i][1];
					}
				}

				if ( rtn.equals("") ) 
				{
					rtn = "/TiRo";
				}
			}
		}

		return rtn;
	}

	// フィールド名からフィールド種別を判定する
	public String FieldConversion( String field1 ) 
	{
		// Checks substrings in a fixed priority, so BTN_clear and BTN_submit win over plain BTN,
		// and BTN wins over CHK. "BTN_clear1" gives CLEAR and "xCHK" gives CHK; a name containing
		// none of the markers is returned unchanged.
		String rtn = "";

		if ( field1.indexOf("BTN_clear") != -1 )
			rtn = "CLEAR";
		else if ( field1.indexOf("BTN_submit") != -1 )
			rtn = "SUBMIT";
		else if ( field1.indexOf("BTN") != -1 )
			rtn = "BTN";
		else if ( field1.indexOf("CHK") != -1 )
			rtn = "CHK";
		else if ( field1.indexOf("RDO") != -1 )
			rtn = "RDO";
		else if ( field1.indexOf("LIST") != -1 )
			rtn = "LIST";
		else if ( field1.indexOf("COMBO") != -1 )
			rtn = "COMBO";
		else if ( field1.indexOf("SIGN") != -1 )
			rtn = "SIGN";
		else
			rtn = field1;

		return rtn;
	}

	public int BcColorR( String fclr ) 
	{
		// Returns 0 only for exactly "BGColor" and -1 for anything else.
		int rtn = 0;

		if ( fclr.equals("BGColor") ) 
		{
			fclr.indexOf("(");
		}
		else {
			rtn = -1;
		}

		return rtn;
	}

	// ブックマーク
	public void pdfmarkBookMark(
		int page1
	) {
		// Outline entry for page page1, titled PageN; /XYZ with null values keeps the current
		// position and zoom when it is followed.
		output("[ /Page " + page1 + " /View [/XYZ null null null] /Title (Page" + page1 + ") /OUT pdfmark\r\n");
	}
	public void pdfmarkBookMark(
		int page1, 
		int Count, 
		String title
	) {
		// The next Count outline entries become this entry's children, shown collapsed when Count
		// is negative; the title is written as UTF-16BE like other text.
		output("[ /Count " + Count + " /Page " + page1 + " /View [/XYZ null null null] " + "/Title (\\376\\377" + pdfmarkStringConv( title ) + ") /OUT pdfmark\r\n" );
	}

	public void pdfmarkBookMarkOpen()
	{
		// Opens the PDF on page 1 with the bookmarks panel shown.
		output("[ /PageMode /UseOutlines /Page 1 /DOCVIEW pdfmark\r\n");
	}

	// フルパスのファイル名からファイル名部分（拡張子4文字を除く）を取り出す
	public String  FullPassFieldNameChange( String fname01 ) 
	{
		// Counts the backslashes, then reads one more token than that with backslash as the
		// delimiter to reach the last path part, and drops its last four characters; for example,
		// C:\forms\a.frm gives a.
		int su01 = 0;
		for( int i = 0; i < fname01.length(); i++) 
		{
			if ( fname01.charAt( i ) == '\\' ) 
			{
				su01 = su01 + 1;
			}
		}

		su01 = su01 + 1;

		// StringTokenizer skips empty tokens, so a doubled or trailing backslash leaves too few
		// tokens and nextToken throws NoSuchElementException. A final part shorter than four
		// characters makes substring throw StringIndexOutOfBoundsException.
		StringTokenizer  st = new StringTokenizer( fname01 );

		for( int i = 0; i < su01; i++) 
		{
			fname01 = st.nextToken("\\");
		}

		fname01 = fname01.substring(0, fname01.length()-4 );

		return fname01;
	}

	// 全角文字と記号を8進エスケープに変換する
	public String ConvertStringCode (
		String fp02
	) {
		// Encodes the default-charset bytes of fp02 as PostScript string text. A byte for which
		// chkctype returns non-zero is taken with the next byte as a pair. If the first byte is
		// 0x80 to 0x9F or 0xE0 and above, the pair becomes two three-digit octal escapes, so 0x82
		// 0xA0 gives \202\240; otherwise the pair adds nothing. Such a byte at the very end makes
		// code[i+1] throw.
		String rtn = "";

		byte[] code = fp02.getBytes();
		byte   a = 0;
		byte   b = 0;

		String zen1  = "";
		String zen2  = "";
		int    num1  = 0;

		for (int i = 0; i < code.length; i++) 
		{
			if ( DoubleByteCharacter.chkctype (code[i],0) != 0 ) 
			{
				a = code[i];
				b = code[i+1];

				num1  = (a & 0xff);
				if ( ((num1 >= 0xe0) || (num1 >= 0x80 && num1 < 0xa0)) ) 
				{
					num1  = (b & 0xff);

					zen1 = rtn + "\\";
					String zen3 = Integer.toOctalString( a& 0xff );
					for( int x = 0; x < (3-zen3.length()); x++) 
					{
						zen1 = zen1 + "0";
					}
					zen1 = zen1 +  zen3;

					zen2 = zen1 + "\\";
					String zen4 = Integer.toOctalString( b & 0xff );
					for( int p = 0; p < (3-zen4.length()); p++) 
					{
						zen2 = zen2 + "0";
					}

					zen2 = zen2 + zen4;
					rtn = zen2;
				}
				i++;
			}
			else {
				// Single bytes 0x21 to 0x2F, backslash, < and > become octal escapes (the comma
				// already lies in the first range), so "A(" gives A\050; other bytes are copied as
				// chars. An empty result returns fp02 itself.
				num1  = (code[i] & 0xff);
				if ( (  num1 >= 0x21 && num1 <= 0x2F ) ||
				     (  num1 == 0x5c ) ||
			             (  num1 == 0x2c ) || //カンマ
			             (  num1 == 0x3c ) || //<
			             (  num1 == 0x3e ) )  //>
				{

					a = code[i];
					num1  = (a & 0xff);                // 1 BYTE
					zen1 = rtn + "\\";

					zen2 = Integer.toOctalString( num1 );

					for( int x = 0; x < (3-zen2.length()); x++) 
					{
						zen1 = zen1 + "0";
					}

					zen1 = zen1 +  zen2;
					rtn = zen1;
				}
				else {
					rtn = rtn + (char)num1;
				}
			}
		}
		
		if ( rtn.equals("") ) 
		{
			return fp02;
		}
		else {
			return rtn;
		}
	}
	
	public String pdfmarkA4toA5maybeFixMyString()
	{
		// Returns document JavaScript defining maybeFixMyString, which passes a string to
		// util.fixOldString when app.viewerVersion is 5 or more and returns it unchanged
		// otherwise; the parentheses are pre-escaped for a PostScript string.
		return "function maybeFixMyString\\(str\\)\\r" +
			"{\\r" +
			"  if\\(app.viewerVersion >= 5\\)\\r" +
			"    return util.fixOldString\\(str\\);\\r" +
			"  else\\r" +
			"    return str;\\r" +
			"}\\r";
	}
	
	// 文字列を PDF 文字列用に上位・下位バイトへ分けて変換する
	public String pdfmarkStringConv(	String org )
	{
		// Turns each UTF-16 char into its two big-endian bytes as PostScript string text, for use
		// after the octal byte-order mark 376 377. The char's hex form is split into a high and a
		// low byte part. A byte up to 0x7F is written as the char Shift_JIS decodes it to, with
		// CR, LF, backslash and parentheses escaped. A byte of 0x80 or more fails Byte.parseByte
		// and becomes octal, so U+30A2 gives 0 then \242.
		String rtn = "";
		String ka02 = "";
		String ka03 = "";
		String ka05 = "";

		char   c03;
		byte[] bar = new byte[1];

		for ( int p = 0; p < org.length(); p++) 
		{
			c03 = org.charAt(p);

			ka05 = Integer.toHexString( c03 );
			// A one-digit form, such as 9 for a tab, is padded to 09. Any char below U+0100 then
			// has an empty low part and takes the \000 path at the end.
			if ( Integer.toHexString( c03 ).length() == 1 ) 
			{
				ka05 = "0" + Integer.toHexString( c03 );
			}

			ka02 = ka05.substring(0,2);
			ka03 = ka05.substring(2);

			// A three-digit form such as 100 for U+0100 is split as 1 and 00 rather than 10 and 0,
			// so the high byte is 0x01 and the low byte 0x00.
			if ( ka03.length() == 1 ) 
			{
				ka02 = ka05.substring(0,1);
				ka03 = ka05.substring(1);
			}

			if ( !ka03.equals("") )
			{
				// 上位
				try 
				{
					bar[0] = Byte.parseByte(ka02,16);

					ka05 = new String( bar ,"SJIS");

					if ( ka05.equals("\r") )
						ka05 = "\\r";
					else if ( ka05.equals("\n") )
						ka05 = "\\n";
					else if ( ka05.equals("\\") )
						ka05 = "\\\\";
					else if ( ka05.equals("(") )
						ka05 = "\\(";
					else if ( ka05.equals(")") )
						ka05 = "\\)";

					rtn = rtn + ka05;
				}
				catch( Exception e2 ) 
				{
					// Reached for bytes 0x80 to 0xFF, whose octal form always has three digits;
					// for example, 0xA2 gives \242.
					rtn = rtn + "\\" + Integer.toOctalString( Integer.decode("0x"+ka02).intValue() );
				}
	
				// 下位
				try 
				{
					bar[0] = Byte.parseByte(ka03,16);
					ka05 = new String( bar ,"SJIS");

					if ( ka05.equals("\r") )
						ka05 = "\\r";
					else if ( ka05.equals("\n") )
						ka05 = "\\n";
					else if ( ka05.equals("\\") )
						ka05 = "\\\\";
					else if ( ka05.equals("(") )
						ka05 = "\\(";
					else if ( ka05.equals(")") )
						ka05 = "\\)";

					rtn = rtn + ka05;
				}
				catch( Exception e3 ) 
				{
					rtn = rtn + "\\" + Integer.toOctalString( Integer.decode("0x"+ka03).intValue() );
				}
			}
			else {
				       // For chars below U+0100, the zero high byte is written as \000 and the
				       // char itself as the low byte, so 'A' gives \000A and '(' gives \000\(.
				       ka05 = c03 + "";

				        // ASCII CHAR WITH \

					if ( ka05.equals("\\") )
						ka05 = "\\\\";
					else if ( ka05.equals("(") )
						ka05 = "\\(";
					else if ( ka05.equals(")") )
						ka05 = "\\)";
	
					rtn = rtn + "\\000" + ka05;
			}
		}

		return rtn;
	}

	// 文字コード変換（Acrobat5 対応の \\u エスケープ）
	private String pdfmarkStringConvAcrobat5( String org ) {
		String rtn = "";

		char bar;

		rtn = "\\\\u";
		for( int p = 0; p < org.length(); p++) 
		{
			bar = org.charAt(p);

			String ka01 = Integer.toHexString( bar );
			rtn = rtn + ka01;
			if( org.length() != (p + 1 ) )
			{
				rtn = rtn + "\\\\u";
			}
		}
		return rtn;
	}

	// JavaScript 内の許可文字以外をエスケープする
	public String pdfmarkJavaScriptJP( String org )
	{
		// Copies spaces and the characters in ok unchanged, and replaces every other char, such as
		// a tab, a CR or a kana, with the escape from pdfmarkStringConvAcrobat5. Backslash and
		// parentheses are in ok, so escapes already added by addYenMark pass through intact.
		String ok = "abcdefghijklmnopqrstuvwxywzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890/*-+.=~|\\!\"#$%&'()<>{}@[];:,_^?";
		String rtn = "";

		char bar;

		for ( int p = 0; p < org.length(); p++) 
		{
			bar = org.charAt(p);

			if ( bar == ' ' )
			{
				rtn = rtn + bar;
			}
			else if ( ok.indexOf(""+bar) == -1 ) 
			{
				rtn = rtn + pdfmarkStringConvAcrobat5( ""+bar );
			}
			else {
				rtn = rtn + bar;
			}
		}
		return rtn;
	}

	// 初期化メソッド設定 
	public String pdfmark_JavaScript_AllReset( String tri[][] ) {
		// Returns document JavaScript defining the allReset function with an embedded field table.
		// Each tri row needs at least 10 entries: a name, which is quoted, then text RGB in 1 to
		// 3, fill RGB in 4 to 6 and border RGB in 7 to 9, inserted as raw numbers. A fill or
		// border red value of 255 makes that colour transparent, and the function clears the
		// global allReset flag.
		String ofs = "";
		ofs = ofs + "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		ofs = ofs + "{\\r";
		ofs = ofs + "  //  I initialize a letter color of all fields, a setting color.\\r";
		ofs = ofs + "  //  An initial value save\\r";
		ofs = ofs + "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		ofs = ofs + "  field    = new Array\\(\\);\\r";

		for( int i = 0; i < tri.length; i ++) {
			ofs = ofs + "  field[" + i + "] = new Array\\(\"" +
				tri[i][0]+"\","+tri[i][1]+","+tri[i][2]+","+tri[i][3]+","+tri[i][4]+","+tri[i][5]+","+ 
				tri[i][6]+","+tri[i][7]+","+tri[i][8]+","+tri[i][9]+"\\);\\r";
		}
		ofs = ofs + "  //  An initialization start\\r";
		ofs = ofs + "  for\\(i = 0;i < field.length;i++\\){\\r";
		ofs = ofs + "    //  fontColor\\r";
		ofs = ofs + "    this.getField\\(field[i][0]\\).textColor     = [\"RGB\",field[i][1],field[i][2],field[i][3]];\\r";
		ofs = ofs + "    //  fillColor\\r";
		ofs = ofs + "    if\\(field[i][4] == 255\\){\\r";
		ofs = ofs + "      this.getField\\(field[i][0]\\).fillColor   = color.transparent;\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    else {\\r";
		ofs = ofs + "      this.getField\\(field[i][0]\\).fillColor   = [\"RGB\",field[i][4],field[i][5],field[i][6]];\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    //  strokeColorr\\r";
		ofs = ofs + "    if\\(field[i][7] == 255\\){\\r";
		ofs = ofs + "      this.getField\\(field[i][0]\\).strokeColor = color.transparent;\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    else {\\r";
		ofs = ofs + "      this.getField\\(field[i][0]\\).strokeColor = [\"RGB\",field[i][7],field[i][8],field[i][9]];\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "  }\\r";
		ofs = ofs + "}\\r";

		return ofs;
	}

	// 初期化メソッド設定 
	public String pdfmark_JavaScript_AllReset() {
		// Same function, but instead of embedding a table it reads a global.field table that must
		// exist in the viewer at run time.
		String ofs = "";
		ofs = ofs + "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		ofs = ofs + "{\\r";
		ofs = ofs + "  //  I initialize a letter color of all fields, a setting color.\\r";
		ofs = ofs + "  //  An initial value save\\r";
		ofs = ofs + "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		ofs = ofs + "  //  An initialization start\\r";
		ofs = ofs + "  for\\(i = 0;i < global.field.length;i++\\){\\r";
		ofs = ofs + "    //  fontColor\\r";
		ofs = ofs + "    this.getField\\(global.field[i][0]\\).textColor     = [\"RGB\",global.field[i][1],global.field[i][2],global.field[i][3]];\\r";
		ofs = ofs + "    //  fillColor\\r";
		ofs = ofs + "    if\\(global.field[i][4] == 255\\){\\r";
		ofs = ofs + "      this.getField\\(global.field[i][0]\\).fillColor   = color.transparent;\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    else {\\r";
		ofs = ofs + "      this.getField\\(global.field[i][0]\\).fillColor   = [\"RGB\",global.field[i][4],global.field[i][5],global.field[i][6]];\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    //  strokeColorr\\r";
		ofs = ofs + "    if\\(global.field[i][7] == 255\\){\\r";
		ofs = ofs + "      this.getField\\(global.field[i][0]\\).strokeColor = color.transparent;\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "    else {\\r";
		ofs = ofs + "      this.getField\\(global.field[i][0]\\).strokeColor = [\"RGB\",global.field[i][7],global.field[i][8],global.field[i][9]];\\r";
		ofs = ofs + "    }\\r";
		ofs = ofs + "  }\\r";
		ofs = ofs + "}\\r";

		return ofs;
	}

	// ドキュメントレベル JavaScript（名前付き）を並べ替えて出力する
	public String pdfmark_JavaScript_Global( String globalJavaScript,
		String JAVASCRIPTWrite2 ) {

		// Builds the document-level named scripts as a name-tree object {TMScript} and returns
		// that name for pdfmarkCatalogRegistration's /Names. Each entry is kept as name=!=body:
		// globalJavaScript becomes the allReset entry, and JAVASCRIPTWrite2 is split into
		// <jpcofit_NAME>body</jpcofit_NAME> sections. With no entries nothing is written, but
		// "TMScript" is still returned.
		Vector vec = new Vector();
		Vector vic = new Vector();

		if ( !globalJavaScript.equals( "" ) )
			vec.addElement( new String( "jp_co_cybelio_eforms_allReset=!="+globalJavaScript ) );

		//   <jpcofit_name>data</jpcofit_name>
		if ( !JAVASCRIPTWrite2.equals("") && JAVASCRIPTWrite2.indexOf("<jpcofit_") != -1 ) {
			// Sections must follow each other with nothing between them. Each pass takes the name
			// up to the first >, the body up to the next closing tag, and then skips 11 + name
			// length characters past the closing tag's start, covering </jpcofit_, the name and >.
			// Bodies are escaped by addYenMark and then pdfmarkJavaScriptJP.
			while ( !JAVASCRIPTWrite2.equals("") ) 
			{
				String fname = JAVASCRIPTWrite2.substring(JAVASCRIPTWrite2.indexOf("<jpcofit_")+9,JAVASCRIPTWrite2.indexOf(">")); 
				String fls01 = JAVASCRIPTWrite2.substring(JAVASCRIPTWrite2.indexOf(">")+1, JAVASCRIPTWrite2.indexOf("</jpcofit_"));
				JAVASCRIPTWrite2 = JAVASCRIPTWrite2.substring(JAVASCRIPTWrite2.indexOf("</jpcofit_")+11+fname.length());
				vec.addElement( fname + "=!=" +  pdfmarkJavaScriptJP( addYenMark( fls01 ) ) );
			}
		}

		// 英大文字で始まるものは別リストへ移す
		String OK_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Entries whose name begins with an uppercase ASCII letter move to vic and leave an empty
		// slot; the next loop removes those slots, restarting from 0 after each removal.
		int fp01 = vec.size();
		for( int p = 0; p < fp01; p ++ ) {
			for( int i = 0; i < OK_STR.length(); i ++ ) {
				if ( vec.elementAt(p).toString().startsWith(""+OK_STR.charAt(i)) ) 
				{
					vic.add( vec.elementAt(p).toString() );
					vec.setElementAt("", p);
					break;
				}
			}
		}

		// 空行削除処理
		if ( vec != null ) 
		{
			for ( int i = 0; i < vec.size(); i++) 
			{
				if ( vec.elementAt( i ).toString().equals("") ) 
				{
					vec.remove(i);
					i = -1;
				}
			}
		}

		vec.trimToSize();
		vic.trimToSize();

		Collator cwo = Collator.getInstance();
		CollationKey gage[] = new CollationKey[vec.size()];
		CollationKey hage[] = new CollationKey[vic.size()];

		// Bubble sort on CollationKeys from the default-locale Collator; each swap rebuilds the
		// moved key from its source string.
		if ( vec.size() > 1 ) 
		{
			int tt = vec.size();
			for (int i = 0; i < tt; i++) 
			{
				gage[i] = cwo.getCollationKey(vec.elementAt(i).toString());
			}

			String str1 = "";
			for (int i = 0; i < tt; i++) 
			{
				for (int j = 0; j < tt -1; j++) 
				{
					if ( (j+1) <= vec.size() ) 
					{
						if ( gage[j].compareTo(gage[j + 1]) > 0 ) 
						{
							str1 = gage[j].getSourceString();
							gage[j]     = gage[j + 1];
							gage[j + 1] = cwo.getCollationKey(str1);
						}
					}
				}
			}
		}
		else if ( vec.size() == 1 ) {
			gage[0] = cwo.getCollationKey(vec.elementAt(0).toString());           // only one entry
		}


		if ( vic.size() > 1 ) 
		{
			int tt = vic.size();
			for (int i = 0; i < tt; i++) 
			{
				hage[i] = cwo.getCollationKey(vic.elementAt(i).toString());
			}

			String str2 = "";
			for (int i = 0; i < tt; i++) 
			{
				for (int j = 0; j < tt -1; j++) 
				{
					if ( (j+1) <= vic.size() ) 
					{
						if ( hage[j].compareTo(hage[j + 1]) > 0 ) 
						{
							str2 = hage[j].getSourceString();
							hage[j] = hage[j + 1];
							hage[j + 1] = cwo.getCollationKey(str2);
						}
					}
				}
			}
		}
		else if ( vic.size() == 1 ) {
			hage[0] = cwo.getCollationKey(vic.elementAt(0).toString());           // only one entry
		}

		// vic entries, those starting A to Z, go first, then vec, each group in Collator order.
		// Each entry is split at its first =!=, so a name must not itself contain =!=.
		if ( vec.size() > 0 || vic.size() > 0 ) 
		{
			output( "[ /_objdef {TMScript} /type /dict /OBJ pdfmark\r\n" );
			output( "[ {TMScript} << /JavaScript << /Names[\r\n" );

			String lvc = "";
			int fm1 = vic.size();
			for( int j = 0; j < fm1; j ++ ) 
			{
				lvc = hage[j].getSourceString();
				output( "  (" + lvc.substring(0,lvc.indexOf(("=!=") )) + ") << /S /JavaScript /JS (" + lvc.substring( lvc.indexOf("=!=")+3) + ") >>\r\n" );
			}

			fm1 = vec.size();
			for( int j = 0; j < fm1; j ++ ) 
			{
				lvc = gage[j].getSourceString();
				output( "  (" + lvc.substring(0,lvc.indexOf(("=!=") )) + ") << /S /JavaScript /JS (" + lvc.substring( lvc.indexOf("=!=")+3 ) + ") >>\r\n" );
			}

			output( "] >> >>\r\n" );
			output( "/PUT pdfmark\r\n" );
		}

		return "TMScript";
	}

	// 属性変更用の書式 JavaScript
	public String pdfmark_JavaScript_ATTRIBUTE() {
		// Returns a complete /F format action for a helper field such as the one from
		// pdfmarkDrawTextFieldATTRIBUTE. The script treats the field's value as ;-separated
		// commands, applies them to other fields and then blanks the value; for example,
		// textColor=red,f1,f2; gives f1 and f2 the text colour ["RGB",1,0,0]. If the global
		// allReset flag is set and the value contains a ;, the allReset function runs first.
		String ofs = "";

		// ATTRIBUTE SET 
		ofs += "/F << /S /JavaScript /JS (";
		ofs += "var fieldd      = event.value; var counter     = 0;\\r\\n";
		ofs += "classdata       = new Array\\(\\); var colId1      = \"\";\\r\\n";
		ofs += "var colId2      = -1; var changeClass = -1;\\r\\n";
		ofs += "fieldname       = new Array\\(\\);\\r\\n";
		ofs += "col     = new Array\\(\\);\\r\\n";
		// Colour table for the commands: name, colour space, then components. A command's colour
		// is found with indexOf against these names, and the last matching row wins.
		ofs += "col[0]  = new Array\\(\"red\",\"RGB\",1,0,0\\);\\r\\n";
		ofs += "col[1]  = new Array\\(\"green\",\"RGB\",0,1,0\\);\\r\\n";
		ofs += "col[2]  = new Array\\(\"blue\",\"RGB\",0,0,1\\);\\r\\n";
		ofs += "col[3]  = new Array\\(\"cyan\",\"CMYK\",1,0,0,0\\);\\r\\n";
		ofs += "col[4]  = new Array\\(\"magenta\",\"CMYK\",0,1,0,0\\);\\r\\n";
		ofs += "col[5]  = new Array\\(\"yellow\",\"CMYK\",0,0,1,0\\);\\r\\n";
		ofs += "col[6]  = new Array\\(\"dkGray\",\"G\",0.25\\);\\r\\n";
		ofs += "col[7]  = new Array\\(\"gray\",\"G\",0.5\\);\\r\\n";
		ofs += "col[8]  = new Array\\(\"ltGray\",\"G\",0.75\\);\\r\\n";
		ofs += "col[9]  = new Array\\(\"black\",\"G\",0\\);\\r\\n";
		ofs += "col[10] = new Array\\(\"white\",\"G\",1\\);\\r\\n";
		ofs += "col[11] = new Array\\(\"transparent\",\"T\"\\);\\r\\n";
		ofs += "for\\(i = 0;i < fieldd.length;i++\\){\\r\\n";
		ofs += "  if\\(fieldd.charAt\\(i\\) == ';'\\){\\r\\n";
		ofs += "    counter++;\\r\\n";
		ofs += "  }\\r\\n";
		ofs += "  else {\\r\\n";
		ofs += "    if\\(classdata[counter] == null\\){\\r\\n";
		ofs += "      classdata[counter] = \"\";\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    classdata[counter] += fieldd.charAt\\(i\\);\\r\\n";
		ofs += "  }\\r\\n";
		ofs += "}\\r\\n";
		ofs += "if\\(fieldd == \";\"\\){\\r\\n";
		ofs += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		ofs += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		ofs += "  }\\r\\n";
		ofs += "}\\r\\n";
		ofs += "if\\(counter != 0\\){\\r\\n";
		ofs += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		ofs += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		ofs += "  }\\r\\n";
		ofs += "}\\r\\n";

		// For each command, textColor=, fillColor= or strokeColor= is followed by a colour, with
		// any color. prefix dropped, then the comma-separated target fields; Option= is followed
		// by a list field name and its items.
		ofs += "global.ik = 0;\\r\\n";
		ofs += "for\\(global.ik = 0;global.ik < classdata.length;global.ik++\\){\\r\\n";
		ofs += "  counter      =  0;\\r\\n";
		ofs += "  fieldname[0] = \"\";\\r\\n";
		ofs += "  if\\(\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\) ||\\r\\n";
		ofs += "     \\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\) ||\\r\\n";
		ofs += "     \\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\)\\){\\r\\n";
		ofs += "    if\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\){\\r\\n";
		ofs += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		ofs += "      changeClass = 1;\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    else if\\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\){\\r\\n";
		ofs += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		ofs += "      changeClass = 2;\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    else if\\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\){\\r\\n";
		ofs += "      classdata[global.ik] = classdata[global.ik].substring\\(12\\);\\r\\n";
		ofs += "      changeClass = 3;\\r\\n";
		ofs += "    }\\r\\n";

		ofs += "    colId1 = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\",\"\\)\\);\\r\\n";
		ofs += "    if\\(colId1.indexOf\\(\".\"\\) != -1\\){\\r\\n";
		ofs += "      colId1 = colId1.substring\\(colId1.indexOf\\(\".\"\\) + 1\\);\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\",\"\\) + 1\\);\\r\\n";
		ofs += "    if\\(classdata[global.ik].indexOf\\(\",\"\\) != -1\\){\\r\\n";
		ofs += "      for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		ofs += "        if\\(classdata[global.ik].charAt\\(k\\) == \",\"\\){\\r\\n";
		ofs += "          counter++;\\r\\n";
		ofs += "          fieldname[counter] = \"\";\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else {\\r\\n";
		ofs += "          fieldname[counter] += classdata[global.ik].charAt\\(k\\);\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    else {\\r\\n";
		ofs += "      fieldname[0] = classdata[global.ik];\\r\\n";
		ofs += "    }\\r\\n";

		// counter becomes the number of target fields. Colours 0 to 2 are RGB, 3 to 5 CMYK, 6 to
		// 10 gray and 11 transparent (fill and border only). Any change sets the global allReset
		// flag, so the next batch restores defaults first.
		ofs += "    counter++;\\r\\n";
		ofs += "    for\\(k = 0;k < 12;k++\\){\\r\\n";
		ofs += "      if\\(col[k][0].indexOf\\(colId1\\) != -1\\){\\r\\n";
		ofs += "        colId2 = k;\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    for\\(k = 0;k < counter;k++\\){\\r\\n";
		ofs += "      if\\(\\(colId2 >= 0\\) && \\(colId2 <= 2\\)\\){\\r\\n";
		ofs += "        if\\(changeClass == 1\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 2\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 3\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      else if\\(\\(colId2 >= 3\\) && \\(colId2 <= 5\\)\\){\\r\\n";
		ofs += "        if\\(changeClass == 1\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 2\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 3\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      else if\\(\\(colId2 >= 6\\) && \\(colId2 <= 10\\)\\){\\r\\n";
		ofs += "        if\\(changeClass == 1\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 2\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 3\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      else if\\(colId2 == 11\\){\\r\\n";
		ofs += "        if\\(changeClass == 2\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        else if\\(changeClass == 3\\){\\r\\n";
		ofs += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1]];\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "  }\\r\\n";
		// Option=name(item,output)... replaces the items of list field name, with % escaping a
		// following (, ), comma or %. count is the number of ) not preceded by %. For example,
		// Option=L(A,1)(B,2) gives items A and B with exports 1 and 2.
		ofs += "  else if\\(classdata[global.ik].indexOf\\(\"Option=\"\\) != -1\\){\\r\\n";
		ofs += "    classdata[global.ik] = classdata[global.ik].substring\\(7\\);\\r\\n";
		ofs += "    fieldname[0] = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\"\\(\"\\)\\);\\r\\n";
		ofs += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\"\\(\"\\) + 1\\);\\r\\n";

		ofs += "    var count = 0; var l = 0; var g = 0;\\r\\n";
		ofs += "    for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		ofs += "      if\\(classdata[global.ik].charAt\\(k\\) == \"\\)\"\\){\\r\\n";
		ofs += "        if\\(classdata[global.ik].charAt\\(k - 1\\) != '%'\\){\\r\\n";
		ofs += "          count++;\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    Item = new Array\\(count\\); Output = new Array\\(count\\);\\r\\n";
		ofs += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		ofs += "      Item[k] = \"\"; Output[k] = \"\";\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		ofs += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		ofs += "        if\\(\\(classdata[global.ik].charAt\\(h\\) == \",\"\\) ||\\r\\n";
		ofs += "          \\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) && \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\)\\){\\r\\n";
		ofs += "          break;\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		ofs += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		ofs += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		ofs += "            g++; h++;\\r\\n";
		ofs += "          }\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        Item[l] += classdata[global.ik].charAt\\(h\\); g++;\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      g++;\\r\\n";
		ofs += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		ofs += "        if\\(classdata[global.ik].charAt\\(h\\) == \"\\)\"\\){\\r\\n";
		ofs += "          if\\(classdata[global.ik].charAt\\(h-1\\) != '%'\\){\\r\\n";
		ofs += "            break;\\r\\n";
		ofs += "          }\\r\\n";
		ofs += "          if\\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) &&\\r\\n";
		ofs += "             \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\){\\r\\n";
		ofs += "            break;\\r\\n";
		ofs += "          }\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		ofs += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		ofs += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		ofs += "            g++; h++;\\r\\n";
		ofs += "          }\\r\\n";
		ofs += "        }\\r\\n";
		ofs += "        Output[l] += classdata[global.ik].charAt\\(h\\);\\r\\n";
		ofs += "        g++;\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "      g += 2;\\r\\n";
		ofs += "      l++;\\r\\n";
		ofs += "    }\\r\\n";
		// With at least one item, the list is cleared and refilled in order with
		// insertItemAt(display, export, index).
		ofs += "    if\\(count != 0\\){\\r\\n";
		ofs += "      var a = this.getField\\(fieldname[0]\\);\\r\\n";
		ofs += "      a.clearItems\\(\\);\\r\\n";
		ofs += "      for\\(k = 0;k < count;k++\\){\\r\\n";
		ofs += "        a.insertItemAt\\(Item[k],Output[k],k\\);\\r\\n";
		ofs += "      }\\r\\n";
		ofs += "    }\\r\\n";
		ofs += "    global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		ofs += "  }\\r\\n";
		ofs += "}\\r\\n";
		// The helper field's own value is cleared, so it shows nothing after its commands run.
		ofs += "event.value = \"\";";
		ofs += ") >>\r\n";

		return ofs;
	}


	// JavaScript 読み取り専用
	// 値に列挙されたフィールドを読み取り専用に設定する
	public String pdfmark_JavaScript_FIELDREADONLY() {
		// Returns a complete /F format action that reads the field's value as a comma list of
		// field names, optionally prefixed Option= and ended by ;, and makes each named field
		// read-only, ignoring errors; Option=a,b; locks a and b. Its parentheses are left
		// unescaped because balanced pairs are allowed inside a PostScript string.
		String ofs = "";
		ofs += "/F << /S /JavaScript /JS (";
		ofs += "var fData   = event.value;\\r";
		ofs += "var counter = -1;\\r";
		ofs += "var fName   = new Array();\\r";
		ofs += "if (fData.indexOf(\"Option=\") != -1) {\\r";
		ofs += "  fData = fData.replace(\"Option=\", \"\");\\r";
		ofs += "}\\r";
		ofs += "while (fData != \"\") {\\r";
		ofs += "  counter++;\\r";
		ofs += "  if (fData.indexOf(\",\") != -1) {\\r";
		ofs += "    fName[counter] = new Array(fData.substring(0, fData.indexOf(\",\")));\\r";
		ofs += "    fData = fData.substring(fData.indexOf(\",\") + 1);\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    if (fData.indexOf(\";\") != -1) {\\r";
		ofs += "      fName[counter] = new Array(fData.substring(0, fData.indexOf(\";\")));\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      fName[counter] = new Array(fData);\\r";
		ofs += "    }\\r";
		ofs += "    fData = \"\";\\r";
		ofs += "  }\\r";
		ofs += "}\\r";
		ofs += "try {\\r";
		ofs += "  for (i = 0;i < fName.length;i++) {\\r";
		ofs += "    this.getField(fName[i]).readonly = true;\\r";
		ofs += "  }\\r";
		ofs += "}\\r";
		ofs += "catch (_error) {\\r";
		ofs += "}\\r";
		ofs += ") >>\r\n";

		return ofs;
	}

	// JavaScript 参照画面表示 
	public String pdfmark_JavaScript_Reference( String FLDNAME ) {
		String ofs = "";

		// Returns a script that opens the file picker of field FLDNAME through
		// browseForFileToSubmit.
		ofs += "var f = this.getField\\(\""+FLDNAME+"\"\\);\\r";
		ofs += "f.browseForFileToSubmit\\(\\);";

		return ofs;
	}

	public int pdfmarkFieldBorderWidth( int bd ) 
	{
		// 0 gives 1, so a non-negative width never yields a border thinner than one unit.
		return bd+1;
	}

	public void pdfmarkNewComboListWrite( String frdt ) 
	{
		if ( frdt.indexOf( "<CLData" ) != -1 ) 
		{
		}
	}

	// Y座標が同じ要素を X座標順に並べたインデックス配列を返す（末尾は -1）
	public int[] pdfmarkDistillerXYCompensation ( int pt[], int Xs[] ) 
	{

		// Walks the indices of the y values in pt. For each index not yet placed, it collects the
		// later indices with the same y, adding the first index only when such a match exists.
		// Then, for each pair in that row with different Xs values, it appends the index with the
		// smaller X once. Placed indices are tracked as <S>n</S> markers in Sstr, and the result
		// ends with -1. An index whose y is unique, or whose row shares one X, is not appended. pt
		// must not be empty.
		int ys[]= new int[pt.length       ];
		int Sct[] = new int[pt.length * 2 ];
		String Sstr = "";
		int cc02 = 0;
		int cc03 = 0;
		int x2 =  0;
		int y2 =  0;

		int tt2 = 0;

		// データ取り出し
		if ( pt.length > 1 ) {
			for( int k = 0; k < pt.length; k ++ ) {
				// check search completion
				if ( Sstr.indexOf("<S>"+k+"</S>") == -1 ) {
					int tmpv[] = new int[pt.length*2];

					//　Ｙ座標が一致するものを取り出す
					int tti = 0;                  //　分散処理カウンタ
					boolean cnt1 = true;
					for ( cc02=k;cc02<pt.length;cc02++) {
						// check search completion
						if ( Sstr.indexOf("<S>"+cc02+"</S>") == -1 ) {
							if ( k!=cc02 && pt[k] == pt[cc02] ) {
								if ( cnt1 ) {
									tmpv[tti] = k;
									tti = tti + 1;
									cnt1 = false;
								}
								tmpv[tti] = cc02;
								tti = tti + 1;
							}
							tt2 = tti;
						}
					}
					tmpv[tti] = -1;

					if ( tmpv.length > 2 && tmpv[1] == -1 ) {
						tmpv[0] = -1;
					}

					//　ここでは１行だけ処理　＜横分散処理＞
					int tt = 0;
					String tstr = "";
					for( x2 = 0;x2 < tt2; x2 ++ ) {
						for( y2 = x2;y2 < tt2; y2 ++ ) {
							if ( ((x2!=y2) && (Xs[tmpv[x2]] != Xs[tmpv[y2]]))
							   ) {
								if (Xs[tmpv[x2]] < Xs[tmpv[y2]] ) {
									if ( tstr.indexOf("<S>"+tmpv[x2]+"</S>") == -1 ) {
										Sct[tt] = tmpv[x2];
										tstr += "<S>"+tmpv[x2]+"</S>";
										tt = tt + 1;
									}
								}
								else {
									if (tstr.indexOf("<S>"+tmpv[y2]+"</S>") == -1 ) {
										Sct[tt] = tmpv[y2];
										tstr += "<S>"+tmpv[y2]+"</S>";
										tt = tt + 1;
									}
								}
							}
						}
					}
					Sct[tt] = -1;

					for( x2 = 0;x2 < tt2; x2 ++ ) {
						tmpv[x2] = -1;
					}

					// ソート配列データ再配置
					for( x2 = 0; x2 < tt ; x2++) {
						if ( Sct[x2] != -1 ) {
							ys[cc03] = Sct[x2];
							Sstr += "<S>"+Sct[x2]+"</S>";
							cc03 = cc03 + 1;
						}
					}
				}
			}
		}

		ys[cc03] = -1;

		return ys;
	}

	// <jpcofit_TAG>...</jpcofit_TAG> の中身を取り出す
	public String pdfmarkGetJavaScript ( String fps1, String fps2 ) {
		// Returns the text after <jpcofit_fps2>, up to </jpcofit_fps2> or to the end if that tag
		// is missing, and "" when the opening tag is absent. The offset 1 + 9 + tag length skips
		// <jpcofit_, the tag and >. Because > is part of the search, tag D does not match
		// <jpcofit_DS>. For example, ("<jpcofit_U>go()</jpcofit_U>", "U") gives go().
		String rtn = ""; 
		if ( fps1.indexOf("<jpcofit_" + fps2 + ">" ) != -1 ) 
		{
			rtn = fps1.substring(fps1.indexOf("<jpcofit_" + fps2 + ">")+1+9+fps2.length());
			if (rtn.indexOf("</jpcofit_" + fps2 + ">") != -1 ) 
			{
				rtn = rtn.substring(0,rtn.indexOf("</jpcofit_" + fps2 + ">"));
			}
		}

		return rtn;
	}

	// フィールドオプション設定
	public int pdfmarkFieldFlagOption (
		String type, 
		int EDIT_CATEGORY,
		int ROWEditFlg,
		int READ_ONLY,
		int NO_EXPORT,
		int MULTI_SELECT,
		int Autocomp,
		int PUSH_BUTTON
	)
	{
		// Returns the /Ff value for a field type, or -1 for no flags, which pdfmarkObject treats
		// as absent. Text values are sums of 1, 2, 4096, 8192, 1048576, 4194304 and 8388608, with
		// EDIT_CATEGORY 1 adding 2 and 3 adding 1. Text with EDIT_CATEGORY 1, ROWEditFlg 1 and
		// READ_ONLY 1 gives 12587010 = 8388608 + 4194304 + 4096 + 2. Checks run in order, so
		// ROWEditFlg outranks MULTI_SELECT, NO_EXPORT and READ_ONLY.
		int ret1 = -1;
		//　Field Type
		if (type.equals("Text")) {
			if ( EDIT_CATEGORY==1 ) {
				if ( ROWEditFlg == 1 ) {
					if ( READ_ONLY==1 )
						ret1 = 12587010;
					else
						ret1 = 4198402;
				} else if( MULTI_SELECT == 1 ) {
					ret1 = 5242882;
				} else if( NO_EXPORT==1 ){
					ret1 = 12591106;
				} else if( READ_ONLY == 1 ){
					ret1 = 12582914;
				} else {
					ret1 = 4194306;
				}
			} else if( EDIT_CATEGORY == 3 ){
				if ( ROWEditFlg == 1 ) {
					if ( READ_ONLY==1 )
						ret1 = 12587009;
					else
						ret1 = 4198401;
				} else if( MULTI_SELECT == 1 ) {
					ret1 = 5242881;
				} else if( NO_EXPORT==1 ){
					ret1 = 12591105;
				} else if( READ_ONLY == 1 ){
					ret1 = 12582913;
				} else {
					ret1 = 4194305;
				}
			} else if ( ROWEditFlg == 1 ) {
				if ( READ_ONLY==1 )
					ret1 = 8392704;
				else
					ret1 = 4198400;
			} else if ( READ_ONLY == 1 ) {
				if ( NO_EXPORT==1 )
					ret1 = 12591104;
				else
					ret1 = 8388608;
			} else if ( NO_EXPORT==1 ) {
				ret1 = 12591104;
			} else if ( MULTI_SELECT == 1 ) {
				ret1 = 5242880;
			}
		} else if (type.equals("ListBox")) {
			// List boxes use 2097152 for PUSH_BUTTON 1 plus the same 2 or 1 from EDIT_CATEGORY.
			// Combo boxes start at 4325376 = 4194304 + 131072, and Autocomp 1 adds 262144.
			if ( EDIT_CATEGORY==1 ) {
				if ( PUSH_BUTTON==1 )
					ret1 = 2097154;
				else
					ret1 = 2;
			} else if( EDIT_CATEGORY == 3 ){
				if ( PUSH_BUTTON==1 )
					ret1 = 2097153;
				else
					ret1 = 1;
			} else {
				if ( PUSH_BUTTON==1 )
					ret1 = 2097152;
				else
					ret1 = -1;
			}
		} else if (type.equals("ComboBox")) {
			if ( EDIT_CATEGORY == 1 ) {
				if ( Autocomp == 1 )
					ret1 = 4587522;
				else
					ret1 = 4325378;
			} else if( EDIT_CATEGORY == 3 ){
				if ( Autocomp == 1 )
					ret1 = 4587521;
				else
					ret1 = 4325377;
			} else {
				if ( Autocomp == 1 )
					ret1 = 4587520;
				else
					ret1 = 4325376;
			}
		} else {
			ret1 = -1;
		}

		return ret1;
	}

	// フィールドフラグ（/F）の値を返す
	public String pdfmarkFieldFlag( int ReadOnlyOption, int InvisibleOption ) 
	{
		// Annotation flags: both options 1 give 2 (Hidden), ReadOnlyOption alone gives 36 (32
		// NoView + 4 Print), InvisibleOption alone gives 1 (Invisible), and anything else gives 4
		// (Print).
		String ret1 = "4";

		if ( ReadOnlyOption == 1 && InvisibleOption == 1 ) 
		{
			ret1 = "2";
		}
		else
		if ( ReadOnlyOption == 1 && InvisibleOption == 0 )
		{
			ret1 = "36";
		}
		else
		if ( ReadOnlyOption == 0 && InvisibleOption == 1 )
		{
			ret1 = "1";
		}
		else
		{
			ret1 = "4";
		}
		return ret1;
	}

	// ボーダースタイル（/S）の値を返す
	public String pdfmarkFieldStyle( int type ) 
	{
		
		// Codes outside 0 to 4 fall back to S, solid.
		String ret = "S";

		if ( type == 0 ) // Solid
		{
			ret = "S";
		}
		else if ( type == 1 ) // Dash
		{
		        ret = "D";
		}
		else if ( type == 2 ) // Bevel
		{
		        ret = "B";
		}
		else if ( type == 3 ) // Inset
		{
			ret = "I";
		}
		else if ( type == 4 ) // Underline
		{
		        ret = "U";
		}
		else {
			ret = "S";
		}

		return ret;
	}

	// ＰＤＦＭＡＲＫスタイルコンバート 
	public String pdfmarkRadioButtonStyleConvert ( String fp02 ) 
	{
		// The result is a ZapfDingbats character, matching the /ZaDb default appearance
		// pdfmarkObject gives radio buttons.
		String ret1 = "";
		if ( fp02.equals("0") || fp02.equals("") )
		{
			ret1 = "4";    //check=レ印
		}
		else {
			ret1 = "l";    //circle
		}
		return ret1;
	}

	// ＰＤＦＭＡＲＫオブジェクト型変換 
	public String pdfmarkObjectTypeConvert ( String fp02 ) 
	{
		// Converts both ways using the same codes as pdfmarkObject's type: "ListBox" gives "3" and
		// "3" gives "ListBox". Unknown input gives "".
		String ret1 = "";

		// OBJECT型->数値
		if ( fp02.equals("Text") )
		{
			ret1 = "0";
		}
		else if ( fp02.equals("CheckBox") ) 
		{
			ret1 = "1";
		}
		else if ( fp02.equals("RadioButton") ) 
		{
			ret1 = "2";
		}
		else if ( fp02.equals("ListBox") ) 
		{
			ret1 = "3";
		}
		else if ( fp02.equals("ComboBox") ) 
		{
			ret1 = "4";
		}
		else if ( fp02.equals("Signature") ) 
		{
			ret1 = "5";
		}
		else if ( fp02.equals("Button") ) 
		{
			ret1 = "6";
		}
		// 数値->OBJECT型
		else if ( fp02.equals("0") ) 
		{
			ret1 = "Text";
		}
		else if ( fp02.equals("1") ) 
		{
			ret1 = "CheckBox";
		}
		else if ( fp02.equals("2") ) 
		{
			ret1 = "RadioButton";
		}
		else if ( fp02.equals("3") ) 
		{
			ret1 = "ListBox";
		}
		else if ( fp02.equals("4") ) 
		{
			ret1 = "ComboBox";
		}
		else if ( fp02.equals("5") ) 
		{
			ret1 = "Signature";
		}
		else if ( fp02.equals("6") ) 
		{
			ret1 = "Button";
		}
		return ret1;
	}

	// 初期化
	public void initJS( String JavaData ) 
	{
		// Reloads every script field from JavaData's tagged sections: D, U, E and X are mouse
		// down, up, enter and exit; Fo and Bl are focus and blur; K, F, V and C are keystroke,
		// format, validate and calculate; L and S fill jsListChange and jsSinChange; WC, WS, DS,
		// WP and DP are document events; TOOL fills fToolTip. Each script passes through
		// addYenMark and then pdfmarkJavaScriptJP, and a missing section leaves "".
		jsMouseDown     = ""; jsMouseUp    = ""; jsMouseEnter = ""; jsMouseExit   = "";
		jsKeyStroke   = ""; jsFormat     = ""; jsValidate = "";  jsCalculate  = "";

		jsDocumentClose = ""; 	
		jsDocumentSave  = ""; 
		jsDocumentSaved = "";
		jsDocumentPrint = ""; 
		jsDocumentPrinted = "";

		jsListChange = "";
		jsSinChange = "";

		jsOnFocus  = ""; jsOutFocus = "";
		fToolTip = "";

		jsMouseDown    = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "D"  ) ));
		jsMouseUp      = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "U"    ) ));
		jsMouseExit    = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "X"  ) ));
		jsMouseEnter   = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "E" ) ));

		jsOnFocus  = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "Fo"  ) ));
		jsOutFocus = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "Bl" ) ));

		jsKeyStroke = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "K" ) ));
		jsFormat    = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "F" ) ));
		jsValidate  = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "V" ) ));
		jsCalculate = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "C" ) ));

		jsListChange = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "L" ) ));
		jsSinChange  = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "S" ) ));

		jsDocumentClose = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "WC"   ) ));
		jsDocumentSave  = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "WS"    ) ));
		jsDocumentSaved = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "DS"   ) ));
		jsDocumentPrint = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "WP"   ) ));
		jsDocumentPrinted = pdfmarkJavaScriptJP ( addYenMark ( pdfmarkGetJavaScript( JavaData , "DP"   ) ));

		fToolTip = pdfmarkGetJavaScript( JavaData, "TOOL" );
	}

	// 円記号（\）と括弧をエスケープする（\r, \n はそのまま）
	private String addYenMark( String str ) {
		// Escapes text for a PostScript string: ( and ) get a backslash, and a backslash is
		// doubled unless the next char is r or n, so a written \r or \n stays an escape that
		// becomes CR or LF. For example, a(b) gives a\(b\). A backslash as the last char makes
		// charAt(i+1) throw StringIndexOutOfBoundsException.
		String returnstr = "";

		for( int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if ( ch == '\\' ) {
				if ( str.charAt(i+1) !='r' && str.charAt(i+1) !='n' ) {
					returnstr = returnstr + "\\";
				}
			}
			else if ( ch == '(' || ch == ')') {
				returnstr = returnstr + "\\";
			}
			returnstr = returnstr + ch;
		}
		return returnstr;
	}

	// ページを開いた時・閉じた時の JavaScript を出力する
	public void pdfmarkPageOpenCloseJS( String js ) 
	{
		// Pulls page-open sections <jpcofit_O_n>...</jpcofit_O_n> and page-close sections
		// <jpcofit_C_n>...</jpcofit_C_n> out of js, pairs them by page number n and writes each
		// page's actions with pdfmarkJavaScript_Page. Each pass removes at most one O section and
		// one C section. The bound js.length() is reread as js shrinks, so the loop stops once js
		// is used up; n must parse as an int.
		String ProcOff = "";
		String ProcCo = "";

		// チェック
		if ( !js.equals("") ) 
		{
			for( int i = 0; i < js.length(); i++ ) {
				if ( js.indexOf("<jpcofit_O_") != -1 ) 
				{
					String top = js.substring(js.indexOf("<jpcofit_O_")+11);
					int pageNo2 = Integer.parseInt(top.substring(0,top.indexOf(">")));
					String tfs = top.substring(0,top.indexOf(">"));
					ProcOff = top.substring(top.indexOf(">")+1,top.indexOf("</jpcofit_O_"+pageNo2+">"));
					// 13 + digits skips </jpcofit_O_ (12 chars), the number and >. For example,
					// <jpcofit_O_2>a()</jpcofit_O_2><jpcofit_C_2>b()</jpcofit_C_2> yields one call
					// with page 2, a() and b().
					js = js.substring(0, js.indexOf("<jpcofit_O_" + pageNo2 +">")) + js.substring( js.indexOf("</jpcofit_O_" + pageNo2 + ">")+13+tfs.length());
					if ( js.indexOf("<jpcofit_C_"+pageNo2+">") != -1 ) 
					{
						top = js.substring(js.indexOf("<jpcofit_C_")+11);
						ProcCo = top.substring(top.indexOf(">")+1,top.indexOf("</jpcofit_C_"+pageNo2+">"));
						js = js.substring(0, js.indexOf("<jpcofit_C_" + pageNo2 +">")) + js.substring( js.indexOf("</jpcofit_C_" + pageNo2 + ">")+13+tfs.length());
					}

					pdfmarkJavaScript_Page ( pageNo2 , ProcOff, ProcCo );
					ProcOff = "";
					ProcCo  = "";
				}
				if ( js.indexOf("<jpcofit_C_") != -1 ) 
				{
					String top = js.substring(js.indexOf("<jpcofit_C_")+11);
					int pageNo2 = Integer.parseInt(top.substring(0,top.indexOf(">")));
					String tfs = top.substring(0,top.indexOf(">"));
					ProcCo = top.substring(top.indexOf(">")+1,top.indexOf("</jpcofit_C_"+pageNo2+">"));
					js = js.substring(0, js.indexOf("<jpcofit_C_" + pageNo2 +">")) + js.substring( js.indexOf("</jpcofit_C_" + pageNo2 + ">")+13+tfs.length());
					if ( js.indexOf("<jpcofit_O_"+pageNo2+">") != -1 ) 
					{
						top = js.substring(js.indexOf("<jpcofit_O_"+pageNo2+">")+11);
						ProcOff = top.substring(top.indexOf(">")+1,top.indexOf("</jpcofit_O_"+pageNo2+">"));
						js = js.substring(0, js.indexOf("<jpcofit_O_" + pageNo2 +">")) + js.substring( js.indexOf("</jpcofit_O_" + pageNo2 + ">")+13+tfs.length());
					}

					pdfmarkJavaScript_Page ( pageNo2 , ProcOff, ProcCo );
					ProcOff = "";
					ProcCo  = "";
				}
			}
		}
	}

	// ページの /AA（/O:開いた時, /C:閉じた時）を出力する
	public void pdfmarkJavaScript_Page( int pt, String ProcOff, String ProcCo )
	{

		// Adds /O (page opened) and /C (page closed) actions to the predefined {PageN} object. The
		// scripts go through pdfmarkJavaScriptJP only, not addYenMark. With both scripts empty,
		// only a line end is written.
		String fp01 = "";

		if ( !ProcOff.equals("") || !ProcCo.equals("") ) 
		{
			fp01 += "[ {Page" + pt + "} << /AA <<";
			if ( !ProcOff.equals("") ) 
			{
				fp01 += "/O << /S /JavaScript /JS (";
				fp01 += pdfmarkJavaScriptJP ( ProcOff );
				fp01 += ") >> ";
			}

			if ( !ProcCo.equals("") ) 
			{
				fp01 += "/C << /S /JavaScript /JS (";
				fp01 += pdfmarkJavaScriptJP ( ProcCo );
				fp01 += ") >> ";
			}
			fp01 += ">> >> /PUT pdfmark";
		}

		output( fp01 + "\r\n" );
	}

	// 編集可能フィールド
	//   IF(条件,真の処理,偽の処理) 形式の式から JavaScript を作成する
	//   処理: BOLD=n, ITALIC=n, HENSYU=n, PALETTE=..., PAINT=...
	public String pdfmark_editing_SINGI( 
		String SConveas, 
		String OldFontFamily, 
		String value1,
		String ThisFld1, 
		String YES_NO_PALETTE, 
		String YES_NO_PAINT 
	) {
		// Turns IF(condition,then,else) into field JavaScript for ThisFld1, or returns "" when
		// either branch names an unknown action. For example, "IF(a>b,HENSYU=1,HENSYU=2)" with
		// ThisFld1 "t" declares t1 = this.getField("t") and a and b as field values. It then
		// writes if (a>b) { t1.alignment = "right"; } else { t1.alignment = "left"; }.
		String ret1 = "";
		int ret2 = 0;
		String value2;
		String value3;
		String value4;
		String valuea[] = new String[2];
		String valueb[] = new String[2];

		valueb[0] = YES_NO_PALETTE;
		valueb[1] = YES_NO_PAINT;

		// 空白を取り除く
		while( SConveas.indexOf(" ") != -1 ) 
		{
			// Each pass removes the first remaining space; the value1 argument is overwritten here
			// before any use.
			value1 = SConveas.substring(0,SConveas.indexOf(" "));
			SConveas = value1 + SConveas.substring(SConveas.indexOf(" ")+1);
		}

		// IF( ) の中身を取り出す
		value1 = SConveas.substring(SConveas.toUpperCase().indexOf("IF(")+3,SConveas.lastIndexOf(")"));

		// The text between the first IF( (in any case) and the last ) is split at commas into
		// condition, then-action and else-action. An action containing a comma is therefore cut
		// short, and fewer than three parts make nextToken throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer( value1 );

		// 条件部分
		value2 = st.nextToken(",");

		// 実行処理１（True)
		value3 = st.nextToken(",");

		// 実行処理２（False)
		value4 = st.nextToken(",");

		valuea[0] = value3;
		valuea[1] = value4;

		// 真偽値設定
		for( int i = 0; i < 2; i ++) 
		{
			// An action wrapped as "/{...}/" loses three characters at each end, so "/{BOLD=1}/"
			// becomes BOLD=1.
			if ( valuea[i].indexOf("\"/{") !=-1 ) 
			{
				valuea[i] = valuea[i].substring(3,valuea[i].length()-3);
			}
		}

		// 比較演算子による分岐処理
		int px1;
		String tmpT;
		// Two-character operators are tested before < and >, so a<=b is not split at <. <> is
		// rewritten to != and a single = to ==, and px1 marks where the left operand CBS_FLD ends
		// and the right operand CBS_COM begins. With no operator, px1 is -1 and the substring call
		// throws.
		if ( value2.indexOf("<>") !=-1 ) 
		{
			px1 = value2.indexOf("<>");
			tmpT = "!=";
			value2 = value2.substring(0,px1) + "!=" + value2.substring(px1+2);
		}
		else if ( value2.indexOf("<=") !=-1 ) 
		{
			px1 = value2.indexOf("<=");
			tmpT = "<=";
		}
		else if ( value2.indexOf(">=") !=-1 ) 
		{
			px1  = value2.indexOf(">=");
			tmpT = ">=";
		}
		else if ( value2.indexOf("<") !=-1 ) 
		{
			px1  = value2.indexOf("<");
			tmpT = "<";
		}
		else if ( value2.indexOf(">") !=-1 ) 
		{
			px1  = value2.indexOf(">");
			tmpT = ">";
		}
		else if ( value2.indexOf("=") != -1 )
		{
			px1  = value2.indexOf("=");
			tmpT = "==";
			value2 = value2.substring(0,px1) + "=" + value2.substring(px1);
		}
		else {
			px1  = -1;
			tmpT = "";
		}

		String CBS_FLD = value2.substring(0,px1);
		String CBS_COM = value2.substring( px1 + tmpT.length() );
	
		// 対象フィールド設定
		try {
			// A non-numeric ThisFld1 declares ThisFld1 + "1" as its field object, which is the
			// target of every action below. The operands are declared the same way but hold field
			// values.
			int sf = Integer.parseInt( ThisFld1 );
			ret1 += "var " + ThisFld1 + " = " + sf + ";";
		}
		catch(Exception od) 
		{
			ret1 += "var " + ThisFld1 + "1 = this.getField(\"" + ThisFld1 + "\");\\r";
		}

		// フィールド１設定
		try {
			int sx = Integer.parseInt( CBS_FLD );
			ret1 += "var " + CBS_FLD + " = " + sx + ";";
		}
		catch(Exception oc) 
		{
			ret1 += "var " + CBS_FLD + " = this.getField(\"" + CBS_FLD + "\").value;\\r";
		}

		// フィールド２設定
		try {
			int sx = Integer.parseInt( CBS_COM );
			ret1 += "var " + CBS_COM + " = " + sx + ";";
		}
		catch(Exception oc1) 
		{
			ret1 += "var " + CBS_COM + " = this.getField(\"" + CBS_COM + "\").value;\\r";
		}

		String TargetField = ThisFld1 + "1";

		// 真偽それぞれの処理
		for( int l = 0; l < 2; l ++) 
		{
			if ( l == 0 )
			{
				// 条件文記述
				ret1 += "if (" + value2 + ") {\\r";
			}
			else {
				ret1 += "else {\\r";
			}

			// "=" の次の位置から値を取り出す
			int posT = valuea[l].indexOf("=") + 1;
			// ExeData is the text after the first =, such as 1 in BOLD=1; actions are recognised
			// by a case-insensitive prefix.
			String ExeData = valuea[l].substring( posT );

			// 太字
			if ( valuea[l].toUpperCase().startsWith("BOLD") ) 
			{
				// BOLD and ITALIC map the OldFontFamily resource /Helv, /TiRo or /Cour to the
				// matching font names, and any other family falls back to Helv. 1 switches the
				// style on; any other value restores the plain face.
				ret1 += "  " + TargetField + ".textFont = font.";
				if ( ExeData.equals("1") ) 
				{
					if ( OldFontFamily.equals("/Helv") )
					{
						ret1 += "HelvB;\\r";
					}
					else if ( OldFontFamily.equals("/TiRo") ) 
					{
						ret1 += "TimesB;\\r";
					}
					else if ( OldFontFamily.equals("/Cour") ) 
					{
						ret1 += "CourB;\\r";
					}
					else {
						ret1 += "HelvB";
					}
				}
				else {
					if ( OldFontFamily.equals("/Helv") )
					{
						ret1 += "Helv;\\r";
					}
					else if ( OldFontFamily.equals("/TiRo") ) 
					{
						ret1 += "Times;\\r";
					}
					else if ( OldFontFamily.equals("/Cour") ) 
					{
						ret1 += "Cour;\\r";
					}
					else {
						ret1 += "Helv";
					}
				}
			}
			// 斜体
			else if ( valuea[l].toUpperCase().startsWith("ITALIC") ) 
			{
				ret1 += "  " + TargetField + ".textFont = font.";
				if ( ExeData.equals("1") ) 
				{
					if ( OldFontFamily.equals("/Helv") )
					{
						ret1 += "Helvl;\\r";
					}
					else if ( OldFontFamily.equals("/TiRo") ) 
					{
						ret1 += "Timesl;\\r";
					}
					else if ( OldFontFamily.equals("/Cour") ) 
					{
						ret1 += "Courl;\\r";
					}
					else {
						ret1 += "Helv";
					}

				}
				else {
					if ( OldFontFamily.equals("/Helv") )
					{
						ret1 += "Helv;\\r";
					}
					else if ( OldFontFamily.equals("/TiRo") ) 
					{
						ret1 += "Times;\\r";
					}
					else if ( OldFontFamily.equals("/Cour") ) 
					{
						ret1 += "Cour;\\r";
					}
					else {
						ret1 += "Helv";
					}
				}
			}
			// 編集
			else if ( valuea[l].toUpperCase().startsWith("HENSYU") ) 
			{
				// HENSYU 1 aligns right, 2 left and anything else centre.
				ret1 += "  ";
				if ( ExeData.equals("1") ) 
				{
					ret1 += TargetField + ".alignment = \"right\";\\r";
				}
				else if( ExeData.equals("2") ) 
				{
					ret1 += TargetField + ".alignment = \"left\";\\r";
				}
				else {
					ret1 += TargetField + ".alignment = \"center\";\\r";
				}
			}
			// パレット
			else if ( valuea[l].toUpperCase().startsWith( "PALETTE" ) ) 
			{
				// PALETTE and PAINT take three space-separated numbers: from YES_NO_PALETTE in the
				// then-branch and from YES_NO_PAINT in the else-branch, whichever action is named.
				// Fewer than three numbers make nextToken throw NoSuchElementException.
				String color01 = valueb[l];
				String st01 = "  " + TargetField + ".textColor = [\"RGB\",";
				StringTokenizer st02 = new StringTokenizer( color01 );
				st01 += st02.nextToken(" ");
				st01 += ",";
				st01 += st02.nextToken(" ");
				st01 += ",";
				st01 += st02.nextToken(" ") + "];\\r";
				ret1 += st01;
			}
			// 塗りつぶし
			else if ( 
				valuea[l].toUpperCase().startsWith("PAINT") ) 
			{
				String color01 = valueb[l];
				String st01 = "  " + TargetField + ".fillColor = [\"RGB\",";
				StringTokenizer st02 = new StringTokenizer( color01 );
				st01 += st02.nextToken(" ");
				st01 += ",";
				st01 += st02.nextToken(" ");
				st01 += ",";
				st01 += st02.nextToken(" ") + "];\\r";
				ret1 += st01;
			}
			// エラー処理
			else {
				ret2 = 1;
			}
			ret1 += "}\\r";
		}

		// エラーの場合は空文字を返す
		if ( ret2 != 0 ) 
		{
			ret1 = "";
		}
		return ret1;
	}

	// 日本語コードコンバート（2バイト文字を8進エスケープで出力する）
	protected void ConvertStr2PsStrZen(
		byte   a_b[], 
		byte   b_b[] 
	)
	{
		// Writes one two-byte char, held in the first elements of a_b and b_b, as two three-digit
		// octal escapes; for example, 0x88 and 0x9F give \210\237. This happens only when the
		// first byte is 0x80 to 0x9F or 0xE0 and above; otherwise nothing is written.
		byte   a = 0;
		byte   b = 0;

		String zen1  = "";
		String zen2  = ""; 
		int    num1  = 0;

		a = a_b[0];
		b = b_b[0];

		num1  = (a & 0xff); /* no signed byte to int */
		if ( (num1 >= 0xe0) ||
                  (num1 >= 0x80 && num1 < 0xa0)) {
			num1  = (b & 0xff); /* no signed byte to int */
			zen1 += "\\";
			String zen3 = Integer.toOctalString( a& 0xff );
			for( int x = 0; x < (3-zen3.length()); x++) {
				zen1 += "0";
			}
			zen1 += zen3;

			zen2 += "\\";
			String zen4 = Integer.toOctalString( b & 0xff );
			for( int p = 0; p < (3-zen4.length()); p++) {
				zen2 += "0";
			}
			zen2 += zen4;
		}
		output(zen1+zen2);
	}

	// 明朝フォント＆ゴシックフォント変更
	protected void setFontName( String min , String got )
	{
		if ( !min.equals("")) 
		{
			fMinFont = min;
		}
		if ( !got.equals("")) 
		{
			fGotFont = got;
		}
	}

	// <Tag>...</Tag> の値を返す。無い場合は SEED を返す
	protected String getTagData( 
		String Tag 
		,String RSC 
		,String SEED 
	) {
		// Needs both tags. The value starts Tag length + 2 characters after the opening tag's
		// start, past < and >, so ("W", "<W>12</W>", "0") gives 12. A missing tag gives SEED.
		String rtn = "";
		if ( RSC.indexOf("<"+Tag+">") != -1 && 
		     RSC.indexOf("</"+Tag+">") != -1 ) 
		{
			rtn = RSC.substring(RSC.indexOf("<"+Tag+">")+Tag.length()+2,RSC.indexOf("</"+Tag+">"));
		}
		else {
			rtn = SEED;
		}
		return rtn;
	}

	//  PARA=i
	//  PARA=i,j
	protected String getCommaData( 
		String Tag 
		,String RSC 
		,String SEED 
	) {
		// Splits RSC at commas and returns what follows Tag= in the first token containing it, so
		// ("PARA", "X=1,PARA=3,4", "0") gives 3. The match is by substring but the cut assumes the
		// token starts with Tag=, so a token XPARA=5 would give =5. RSC without Tag= gives SEED.
		String rtn = "";

		String Token = "";

		if ( RSC.indexOf( Tag + "=" ) != -1 ) 
		{
			StringTokenizer tk = new StringTokenizer ( RSC );
			while( tk.hasMoreTokens() ) 
			{
				Token = tk.nextToken(",");
				if ( Token.indexOf( Tag + "=" ) != -1 ) 
				{
					return Token.substring( Tag.length()+1 );
				}
			}
			rtn = Token;
		}
		else {
			rtn = SEED;
		}
		return rtn;
	}

	protected int getStringTokenCount( String RSC ) 
	{
		// Counts colon-separated tokens. The first nextToken(":") also makes : the delimiter for
		// countTokens, so a:b:c gives 2 + 1 = 3. Empty input, or only colons, makes nextToken
		// throw, which is reported as -1; empty parts between colons are not counted.
		int ret = -1;

		try {
			StringTokenizer tk = new StringTokenizer ( RSC );

			tk.nextToken(":");
			ret = tk.countTokens();
			ret += 1;
		}
		catch(Exception od) 
		{
			ret = -1;                 // Error
		}

		return ret;
	}

	//   <Item Code=1 />
	protected int getStringTagCount( String RSC ) 
	{
		// Returns -1 when there is no <Item; otherwise 1 plus one for each >< joining consecutive
		// tags, so <Item Code=1 /><Item Code=2 /> gives 2.
		int ret = -1;
		while( !RSC.equals("") ) 
		{
			if ( RSC.indexOf("<Item") != -1 ) 
			{
				if ( ret == -1 ) ret = 1;
				if ( RSC.indexOf("><") != -1 ) 
				{
					RSC = RSC.substring( RSC.indexOf("><") + 1 );
					ret = ret + 1;
				}
				else {
					RSC = "";
				}
			}
			else {
				RSC = "";
			}
		}
	
		return ret;
	}

	// 共通 JavaScript 関数群をタグ付きで返す（FLG が "ON" の時のみ）
	protected String getGlobalJavaScript( String FLG, String JavaScript) 
	{
		// With FLG "ON", returns a library of JavaScript functions, each wrapped as
		// <jpcofit_NAME>source</jpcofit_NAME> so pdfmark_JavaScript_Global can split them into
		// named document scripts; any other FLG gives "". CTOD, DTOC and DATE are added only when
		// JavaScript lacks their opening tag, so versions the caller supplies take their place.
		// The functions read viewer variables such as mode, formname, gfieldname, colordata,
		// ZeroYear, kaigen, gengou and global.field.
		final String FromoJavaScriptOn  = "ON";
		final String fc01 = "<jpcofit_transYear>";
		final String fc18 = "</jpcofit_transYear>";
		final String fc02 = "<jpcofit_transWa>";
		final String fc20 = "</jpcofit_transWa>";
		final String fc03 = "<jpcofit_transDate>";
		final String fc22 = "</jpcofit_transDate>";
		final String fc04 = "<jpcofit_CTOD>";
		final String fc23 = "</jpcofit_CTOD>";
		final String fc05 = "<jpcofit_DTOC>";
		final String fc24 = "</jpcofit_DTOC>";
		final String fc06 = "<jpcofit_DATE>";
		final String fc25 = "</jpcofit_DATE>";
		final String fc07 = "<jpcofit_splitDate>";
		final String fc26 = "</jpcofit_splitDate>";
		final String fc08 = "<jpcofit_transTime>";
		final String fc27 = "</jpcofit_transTime>";
		final String fc09 = "<jpcofit_checkDate>";
		final String fc28 = "</jpcofit_checkDate>";
		final String fc10 = "<jpcofit_checkField>";
		final String fc29 = "</jpcofit_checkField>";
		final String fc11 = "<jpcofit_checkNum>";
		final String fc30 = "</jpcofit_checkNum>";
		final String fc12 = "<jpcofit_getValue>";
		final String fc31 = "</jpcofit_getValue>";
		final String fc13 = "<jpcofit_setAttribute>";
		final String fc32 = "</jpcofit_setAttribute>";
		final String fc14 = "<jpcofit_getCheckOutData>";
		final String fc33 = "</jpcofit_getCheckOutData>";
		final String fc15 = "<jpcofit_getByteLength>";
		final String fc34 = "</jpcofit_getByteLength>";
		final String fc16 = "<jpcofit_indexFromBytes>";
		final String fc35 = "</jpcofit_indexFromBytes>";
		final String fc17 = "<jpcofit_doReadOnly>";
		final String fc36 = "</jpcofit_doReadOnly>";
		final String fc37 = "<jpcofit_checkDQ>";
		final String fc38 = "</jpcofit_checkDQ>";

		String ofs = "";
		if ( !FLG.equals( FromoJavaScriptOn ) ) 
		{
			return ofs;
		}

		// 西暦変換
		ofs += fc01;
		// transYear with ZeroYear 0 adds 2000 to years 0 to 79 and 1900 to years 80 to 99, so 5
		// gives 2005 and 85 gives 1985. ZeroYear 1 adds 1900 to every year; other years and modes
		// pass through unchanged.
		ofs += "function transYear(year) {\\r";
		ofs += "  switch (ZeroYear){\\r";
		ofs += "    case 0:\\r";
		ofs += "      if ((year >= 0) && (year < 80)) {\\r";
		ofs += "        year += 2000;\\r";
		ofs += "      }\\r";
		ofs += "      else if ((year >= 80) && (year < 100)) {\\r";
		ofs += "        year += 1900;\\r";
		ofs += "      }\\r";
		ofs += "    break;\\r";
		ofs += "    case 1:\\r";
		ofs += "      year += 1900;\\r";
		ofs += "    break;\\r";
		ofs += "  }\\r";
		ofs += "  return year;\\r";
		ofs += "}"; 
		ofs += fc18;

		// 日付検証
		ofs += fc09;
		// checkDate accepts yyyy/mm/dd, yy/mm/dd, yyyymmdd and yymmdd, checks the month and the
		// day against the month table, and allows 29 February only in leap years. A non-leap 29
		// February reaches the end and returns undefined, which tests as false.
		ofs += "function checkDate(str) {\\r";
		ofs += "  str = \"\" + str;\\r";
		ofs += "  var year, mon, day;\\r";
		ofs += "  var maxDayOfMonth = Array(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31);\\r";
		ofs += "  if (str.indexOf(\"/\") > 0) {\\r";
		ofs += "    if (str.length == 10) {\\r";
		ofs += "      year = eval(str.substring(0, 4));\\r";
		ofs += "      mon  = eval(str.substring(5, 7));\\r";
		ofs += "      day  = eval(str.substring(8));\\r";
		ofs += "    }\\r";
		ofs += "    else if (str.length == 8) {\\r";
		ofs += "      year = eval(str.substring(0, 2));\\r";
		ofs += "      mon  = eval(str.substring(3, 5));\\r";
		ofs += "      day  = eval(str.substring(6));\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  else if (str.length == 8) {\\r";
		ofs += "    year = eval(str.substring(0, 4));\\r";
		ofs += "    mon  = eval(str.substring(4, 6));\\r";
		ofs += "    day  = eval(str.substring(6));\\r";
		ofs += "  }\\r";
		ofs += "  else if (str.length == 6) {\\r";
		ofs += "    year = eval(str.substring(0, 2));\\r";
		ofs += "    mon  = eval(str.substring(2, 4));\\r";
		ofs += "    day  = eval(str.substring(4));\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    return false;  \\r";
		ofs += "  }\\r";
		ofs += "  year = transYear(year);\\r";
		ofs += "  if (mon < 1 || mon > 12) {\\r";
		ofs += "    return false;\\r";
		ofs += "  }\\r";
		ofs += "  if (day < 1 || day > maxDayOfMonth[mon - 1]) {\\r";
		ofs += "    return false;\\r";
		ofs += "  }\\r";
		ofs += "  if (mon != 2) {\\r";
		ofs += "    return true;\\r";
		ofs += "  }\\r";
		ofs += "  if (day < 29) {\\r";
		ofs += "    return true;\\r";
		ofs += "  }\\r";
		ofs += "  if ((year % 4) == 0 && (year % 100) != 0) {\\r";
		ofs += "    return true;\\r";
		ofs += "  }\\r";
		ofs += "  if ((year % 400) == 0) {\\r";
		ofs += "    return true;\\r";
		ofs += "  }\\r";
		ofs += "}";
		ofs += fc28;

		// 日付変換
		ofs += fc03;
		// transDate normalises slash dates through CTOD, formats them with DTOC and returns a Date
		// built from that text.
		ofs += "function transDate(str) {\\r";
		ofs += "  str = \"\" + str;\\r";
		ofs += "  var value = null;\\r";
		ofs += "  var date1;\\r";
		ofs += "  if (str.indexOf(\"/\") > 0) {\\r";
		ofs += "    str = CTOD(str);\\r";
		ofs += "  }\\r";
		ofs += "  date1 = DTOC(str);\\r";
		ofs += "  value = new Date(date1);\\r";
		ofs += "  return value;  \\r";
		ofs += "}";
		ofs += fc22;

		// 属性設定
		ofs += fc13;
		// setAttribute reads Bold, Italic, Hensyu, Meido, Palette, Paint and Size settings from
		// str. When mode is "html" it sets DOM styles on document.formname.gfieldname through
		// eval; otherwise it changes the event target field. Hensyu 1 is right, 2 left, and 3 and
		// 4 centre.
		ofs += "function setAttribute(str) {\\r";

		// Bold
		ofs += "  if (str.indexOf(\"Bold\") != -1) {\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      if (str.indexOf(\"Bold=1\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = bold\");\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Bold=0\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = normal\");\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		// Italic
		ofs += "  if (str.indexOf(\"Italic\") != -1) {\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      if (str.indexOf(\"Italic=1\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'italic'\");\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Italic=0\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'normal'\");\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (str.indexOf(\"Hensyu\") != -1) {\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'right'\");\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'left'\");\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r";
		ofs += "        this.event.target.alignment = \"right\";\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r";
		ofs += "        this.event.target.alignment = \"left\";\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r";
		ofs += "        this.event.target.alignment = \"center\";\\r";
		ofs += "      }\\r";
		ofs += "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r";
		ofs += "        this.event.target.alignment = \"center\";\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (str.indexOf(\"Meido\") != -1) {\\r";
		ofs += "    if (str.indexOf(\"Meido=100\") != -1) {\\r";
		ofs += "      if (mode == \"html\") {\\r";
		ofs += "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = 'White'\");\\r";
		ofs += "      }\\r";
		ofs += "      else {        this.event.target.textColor = color.white;\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      for (i = 0;i < colordata.length;i++) {\\r";
		ofs += "        if (mode == \"html\") {\\r";
		ofs += "          if (gfieldname == global.field[i][0]) {\\r";
		ofs += "            eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[global.field[i][10]][0].toString(16) + colordata[global.field[i][10]][1].toString(16) + colordata[global.field[i][10]][2].toString(16) +\"'\");\\r";
		ofs += "          }\\r";
		ofs += "        }\\r";
		ofs += "        else {\\r";
		ofs += "          if (this.event.target.name == global.field[i][0]) {\\r";
		ofs += "            this.event.target.textColor = [\"RGB\", colordata[global.field[i][10]][0], colordata[global.field[i][10]][1], colordata[global.field[i][10]][2]];\\r";
		ofs += "          }\\r";
		ofs += "        }\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (str.indexOf(\"Palette\") != -1) {\\r";
		ofs += "    if (str.indexOf(\",\") != -1) {\\r";
		ofs += "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\",\"));\\r";
		ofs += "    }\\r";
		ofs += "    else if (str.indexOf(\"}/\") != -1) {\\r";
		ofs += "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\"}/\"));\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      var no = str.substring(str.indexOf(\"Palette=\") + 8);\\r";
		ofs += "    }\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      this.event.target.textColor = [\"RGB\", colordata[eval(no)][0], colordata[eval(no)][1], colordata[eval(no)][2]];\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (str.indexOf(\"Paint\") != -1) {\\r";
		ofs += "    var paintdata = new Array(3);\\r";
		ofs += "    paintdata[0] = \"\"; paintdata[1] = \"\"; paintdata[2] = \"\";\\r";
		ofs += "    s = str.substring(str.indexOf(\"Paint=(\") + 7);\\r";
		ofs += "    s = s.substring(0, s.indexOf(\")\"));\\r";
		ofs += "    for (i = 0,l = 0;i < s.length;i++) {\\r";
		ofs += "      c = s.charAt(i);\\r";
		ofs += "      if (c != ' ') {\\r";
		ofs += "        if (c != ',') {\\r";
		ofs += "          paintdata[l] += c;\\r";
		ofs += "        }\\r";
		ofs += "        else {\\r";
		ofs += "          l++;\\r";
		ofs += "        }\\r";
		ofs += "      }\\r";
		ofs += "    }\\r";

		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.backgroundColor = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      this.event.target.fillColor = [\"RGB\", colordata[paintdata[0]][0] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][1] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][2] * (eval(paintdata[1]) / 100)];\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (str.indexOf(\"Size\") != -1) {\\r";
		ofs += "    if (str.indexOf(\",\") != -1) {\\r";
		ofs += "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\",\"));\\r";
		ofs += "    }\\r";
		ofs += "    else if (str.indexOf(\"}/\") != -1) {\\r";
		ofs += "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\"}/\"));\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      var s = str.substring(str.indexOf(\"Size=\") + 5);\\r";
		ofs += "    }\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontSize = \"+ s +\"px\");\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      this.event.target.textSize = eval(s);\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return \"\";\\r";
		ofs += "}"; 
		ofs += fc32;

		// 指定値代入
		ofs += fc12;
		// getValue returns the named field's value, from the HTML form or from the PDF field
		// depending on mode.
		ofs += "function getValue(fField){\\r";
		ofs += "  var val;\\r";
		ofs += "  if (mode == \"html\") {\\r";
		ofs += "    var v1 = \"document.\"+ formname +\".\"+ fField +\".value\";\\r";
		ofs += "    val = eval(v1);\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    val = this.getField(fField).value;\\r";
		ofs += "    if (val == \"\") {\\r";
		ofs += "      val = \"\";\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return(val);\\r";
		ofs += "}"; 
		ofs += fc31;

		// 文字バイト数取り出し処理
		ofs += fc15;
		// getByteLength counts a char as 2 when escape() gives four or more characters (a %uXXXX
		// form) and as 1 otherwise, so "a" plus a kana gives 3.
		ofs += "function getByteLength(text){\\r";
		ofs += "  var count = 0;\\r";
		ofs += "  for (i = 0;i < text.length;i++) {\\r";
		ofs += "    n = escape(text.charAt(i));\\r";
		ofs += "    if (n.length < 4) {\\r";
		ofs += "      count++;\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      count += 2;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return count;\\r";
		ofs += "}";
		ofs += fc34;

		// バイト数から文字位置を求める
		ofs += fc16;
		// indexFromBytes counts chars above 0xFF as 2 bytes and returns the first index whose
		// running total exceeds b, or n - 1 when none does; "ab" plus a kana with b 2 gives 2.
		ofs += "function indexFromBytes(str, b){\\r";
		ofs += "  var bytes = 0;\\r";
		ofs += "  var n = str.length;\\r";
		ofs += "  for (var i = 0;i < n;i++) {\\r";
		ofs += "    bytes += 1 + Number(str.charCodeAt(i) > 0xff);\\r";
		ofs += "    if (bytes > b) {\\r";
		ofs += "      return i;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return n - 1;\\r";
		ofs += "}";
		ofs += fc35;

		ofs += fc07;
		// splitDate returns [yyyy, mm, dd] as strings cut from DTOC's yyyy/mm/dd text.
		ofs += "function splitDate(str){\\r";
		ofs += "  str = \"\" + str;\\r";
		ofs += "  var date1;\\r";
		ofs += "  if (str.indexOf(\"/\") > 0) {\\r";
		ofs += "    str = CTOD(str);\\r";
		ofs += "  }\\r";
		ofs += "  date1 = DTOC(str);\\r";
		ofs += "  var year = date1.substring(0, 4);\\r";
		ofs += "  var mon  = date1.substring(5, 7);\\r";
		ofs += "  var day  = date1.substring(8);\\r";
		ofs += "  var date = new Array(year, mon, day);\\r";
		ofs += "  return date;\\r";
		ofs += "}";
		ofs += fc26;

		ofs += fc02;
		// transWa finds the latest kaigen entry not after the year and returns the matching gengou
		// label plus the years counted from that entry, starting at 1 and zero-padded below 10.
		ofs += "function transWa(year){\\r";
		ofs += "  var value = null;\\r";
		ofs += "  var wareki = 0;\\r";
		ofs += "  var y = eval(year);\\r";
		ofs += "  for (var i = kaigen.length;i > 0;i--) {\\r";
		ofs += "    if (y >= kaigen[i]) {\\r";
		ofs += "      wareki = y - kaigen[i] + 1;\\r";
		ofs += "      if (wareki < 10) {\\r";
		ofs += "        wareki = \"0\" + wareki;\\r";
		ofs += "      }\\r";
		ofs += "      value = gengou[i] + wareki;\\r";
		ofs += "      break;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return value;  \\r";
		ofs += "}";
		ofs += fc20;

		ofs += fc08;
		// transTime pads hhmm to hhmmss. It returns the six digits when hours are 0 to 23 and
		// minutes and seconds 0 to 59, false when they are not, and null for other lengths.
		ofs += "function transTime(tm){\\r";
		ofs += "  var value = null;\\r";
		ofs += "  if (tm.length == 4) {\\r";
		ofs += "    tm = tm + \"00\";\\r";
		ofs += "  }\\r";
		ofs += "  if (tm.length == 6) {\\r";
		ofs += "    var data = tm.match(/^([01]?[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$/);\\r";
		ofs += "    if (!data) {\\r";
		ofs += "      return false;\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      value = RegExp.$1 + RegExp.$2 + RegExp.$3;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return value;  \\r";
		ofs += "}";
		ofs += fc27;

		ofs += fc11;
		// checkNum returns true exactly when isNaN(num) is false.
		ofs += "function checkNum(num){\\r";
		ofs += "  var data = isNaN(num);\\r";
		ofs += "  if (data) {\\r";
		ofs += "    return false;\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    return true;\\r";
		ofs += "  }\\r";
		ofs += "}";
		ofs += fc30;

		ofs += fc10;
		// checkField reports whether str is a name in global.field. getCheckOutData below returns
		// that field's value ("" when null), or str itself when it is not a field name.
		ofs += "function checkField(str){\\r";
		ofs += "  for (i = 0;i < global.field.length;i++) {\\r";
		ofs += "    if (global.field[i][0] == str) {\\r";
		ofs += "      return true;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  return false;\\r";
		ofs += "}";
		ofs += fc29;

		// フィールド名なら値を、そうでなければそのまま返す
		ofs += fc14;
		ofs += "function getCheckOutData(str){\\r";
		ofs += "  b = false;\\r";
		ofs += "  for (i = 0;i < global.field.length;i++) {\\r";
		ofs += "    if (global.field[i][0] == str) {\\r";
		ofs += "      b = true;\\r";
		ofs += "    }\\r";
		ofs += "  }\\r";
		ofs += "  if (b) {\\r";
		ofs += "    var val;\\r";
		ofs += "    if (mode == \"html\") {\\r";
		ofs += "      var v1 = \"document.\"+ formname +\".\"+ str +\".value\";\\r";
		ofs += "      val = eval(v1);\\r";
		ofs += "    }\\r";
		ofs += "    else {\\r";
		ofs += "      val = this.getField(str).value;\\r";
		ofs += " if (val == null) {\\r";
		ofs += " val = \"\";\\r";
		ofs += " }\\r";
		ofs += "    }\\r";
		ofs += "    return(val);\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    return str;\\r";
		ofs += "  }\\r";
		ofs += "}";
		ofs += fc33;

		// 既に定義されていない場合のみ追加する
		if ( JavaScript.indexOf( fc04 ) == -1 )
		{
			// CTOD turns a valid slash date into yyyymmdd digits, expanding the year with
			// transYear, so 05/03/07 gives 20050307 when ZeroYear is 0; invalid input gives null.
			ofs += fc04;
			ofs += "function CTOD(str){\\r";
			ofs += "  str = getCheckOutData(str);\\r";
			ofs += "  var val = null;\\r";
			ofs += "  if (checkDate(str)) {\\r";
			ofs += "    var s1= str.indexOf(\"/\");\\r";
			ofs += "    var e1= str.lastIndexOf(\"/\");\\r";
			ofs += "    var year = eval(str.substring(0, s1));\\r";
			ofs += "    year = transYear(year);\\r";
			ofs += "    val = year + str.substring(s1 + 1, e1) + str.substring(e1 + 1);\\r";
			ofs += "  }\\r";
			ofs += "  return val;\\r";
			ofs += "}";
			ofs += fc23;
		}
		if ( JavaScript.indexOf( fc05 ) == -1 )
		{
			ofs += fc05;
			// DTOC formats six digits as yyyy/mm/dd after transYear and eight digits by inserting
			// slashes, so 20050307 gives 2005/03/07; other lengths give null.
			ofs += "function DTOC(str){\\r";
			ofs += "  str = getCheckOutData(str);\\r";
			ofs += "  var value = null;\\r";
			ofs += "  str = \"\" + str;\\r";
			ofs += "  switch(str.length){\\r";
			ofs += "    case 6:\\r";
			ofs += "      var year = transYear(eval(str.substring(0, 2)));\\r";
			ofs += "      value = year + \"/\"+ str.substring(2, 4) + \"/\" + str.substring(4);\\r";
			ofs += "      break;\\r";
			ofs += "    case 8:\\r";
			ofs += "      value = str.substring(0, 4) + \"/\" + str.substring(4, 6) + \"/\" + str.substring(6);\\r";
			ofs += "      break;\\r";
			ofs += "  }\\r";
			ofs += "  return value;\\r";
			ofs += "}";
			ofs += fc24;
		}
		if ( JavaScript.indexOf( fc06 ) == -1 )
		{
			ofs += fc06;
			ofs += "function DATE(){\\r";
			ofs += "  var val   = null;\\r";
			ofs += "  var len   = arguments.length;\\r";
			ofs += "  var date  = new Date();\\r";
			ofs += "  if (len == 1) {\\r";
			ofs += "    date = new Date(arguments[0]);\\r";
			ofs += "  }\\r";
			ofs += "  var yy = date.getFullYear();\\r";
			ofs += "  var mm = date.getMonth() + 1;\\r";
			ofs += "  var dd = date.getDate();\\r";
			ofs += "  if (mm < 10) {\\r";
			ofs += "    mm = \"0\" + mm;\\r";
			ofs += "  }\\r";
			ofs += "  if (dd < 10) {\\r";
			ofs += "    dd = \"0\" + dd;\\r";
			ofs += "  }\\r";
			ofs += "  val = \"\" + yy + mm + dd;\\r";
			ofs += "  return val;\\r";
			ofs += "}";
			ofs += fc25;
		}

		ofs += fc17;
		ofs += "function doReadOnly(){\\r";
		ofs += "  var ro = this.getField(\"jpcofit_ReadOnly\");\\r";
		ofs += "if (ro.value == \"1\") {\\r";
		ofs += "  for(var i = 0; i < this.numFields;i++) {\\r";
		ofs += "    var name = this.getNthFieldName(i);\\r";
		ofs += "    var f = this.getField(name);\\r";
		ofs += "    f.readonly = true;\\r";
		ofs += "  }\\r";
		ofs += "}\\r";
		ofs += "}";
		ofs += fc36;

		ofs += fc37;
		ofs += "function checkDQ(str){\\r";
		ofs += "  if ((str.toString().charAt(0) == \"\\\"\") && (str.toString().charAt(str.toString().length - 1) == \"\\\"\")){\\r";
		ofs += "    str = str.toString().substring(1);\\r";
		ofs += "    return str.toString().substring(0, str.toString().length - 1);\\r";
		ofs += "  }\\r";
		ofs += "  else {\\r";
		ofs += "    return str;\\r";
		ofs += "  }\\r";
		ofs += "}";
		ofs += fc38;
		return ofs;
	}

	protected void setDebugMode(
		boolean x
	) {
		bDebug = x;
	}

	protected void serDistillerAdjust(
		int k
	) {
		nDistillerAdjust = k;
	}

	// 計算式データを初期化する
	protected void initCalcData() 
	{
		fCalcData.clear();
		fCalcData.trimToSize();
	}
}
