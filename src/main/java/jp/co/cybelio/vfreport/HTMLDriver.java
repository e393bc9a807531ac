/*
 * Writes an HTML page that draws a report with VML shapes, sending every byte to a VfrSpooler
 * through the output overloads. Markup goes out char by char as single bytes, while titles, font
 * names and image file names are first encoded with fEncoding, and text arrives as bytes already
 * in the page encoding. A page is built by calling startHTML, drawHEAD and startBODY, then the
 * drawing methods, then endBODY and endHTML; every method only appends text, so keeping that
 * sequence is up to the caller. fontRegistration and boxRegistration keep per-index caches in the
 * field arrays, so a CSS class ft<n> or VML shapetype bx<n> found in the first 50 slots is reused
 * instead of written again. VmlDrawBoxPattern overlays hatch lines whose ends are pulled in or
 * dropped near the corners described by the same cutNo, cutRatio and mode values the box methods
 * take.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * Holds the output spooler, the two encoding names and the style caches; the MultiByteCharacter
 * given to the constructor goes only to the superclass, and this class's own code does not read
 * it.
 */
public class HTMLDriver extends MultiByteCharacterHandler
{
	public static final String cvsid = "$Revision: 5.0 $";
	public static final int     DEFAULT = -1;
    /**
     * Font cache: slot n holds the attributes last written as CSS class ft<n> by fontRegistration.
     * Int slots start at 0 and String slots at null, and String.equals(null) is false, so an
     * untouched slot never matches a lookup. The arrays have 255 slots, but lookups scan only
     * indexes 0 to 49, so a font stored at 50 or above is written again on each call, and an index
     * of 255 or more throws ArrayIndexOutOfBoundsException.
     */
    protected int[]  		fFontSize    = new int[255];    		//font size
    protected int[]			fFontBold    = new int[255];    		//font bold
    protected int[]			fFontItalic  = new int[255];    		//font italic
    protected String[] 		fFontFamily  = new String[255];    		//font family
    protected int[]			fFontBright  = new int[255];			//font Bright
    protected String[]		fFontColorRGB = new String[255];		//font ColorRGB
    /**
     * Box cache for boxRegistration, indexed by shapetype id: slot n records the raw width code,
     * fill colour, stroke colour and dash style written as shapetype bx<n>. The same 0-to-49
     * lookup range and null-slot rule as the font cache apply.
     */
    protected int[]			fBoxWidth    = new int[255];
    protected String[]		fBoxFillRGB   = new String[255];
    protected String[]		fBoxStrokeRGB = new String[255];
    protected String[]		fBoxLineKind  = new String[255];

	protected String fEncoding;  // 文字列をバイト列に変換する文字コード
	protected String fHTMLEncoding;  // HTMLのMETAタグに出力する文字コード名
	/**
	 * Sink for every byte this class writes; each output overload ends in a call to out.write, and
	 * nothing is buffered or escaped at this level.
	 */
	protected VfrSpooler out;

	/**
	 * Starts with the Shift-JIS pair of encodings; fEncoding produces the bytes while
	 * fHTMLEncoding is only declared in the META tag, so a subclass that changes one of these
	 * protected fields must change the other to match.
	 */
	public HTMLDriver(VfrSpooler _out, MultiByteCharacter mbChar )
	{
		super(mbChar);
		 
		fEncoding = "SJIS";
		fHTMLEncoding = "Shift-JIS";
		 
		this.out = _out;
	}
	//---------------------------------------------------------------------------------
	//プリミティブ
	
	public void output(byte b)
	{
		// Lowest-level write: one byte straight to the spooler; every other overload funnels into
		// this one or into the array form below.
		out.write(b);
	}
	
	public void output(byte[] b)
	{
		// Writes the whole array in one call; used for text already converted with fEncoding so
		// multi-byte characters keep their encoded bytes. A null array throws
		// NullPointerException.
		out.write(b, 0, b.length);
	}
	
	protected void output(char c)
	{
		// The cast keeps only the low 8 bits of the char, so only characters up to U+00FF come out
		// unchanged; 'A' (0x41) is written as 0x41, while U+3042 would be written as 0x42.
		output((byte) c);
	}
	
	protected void output(int i)
	{
		// Writes the decimal digits of i, not a raw byte: output(14) emits the two bytes '1' and
		// '4', and a negative value gets a leading '-'. This is why the path builders can pass int
		// expressions such as x + v straight to output.
		String s = String.valueOf(i);
		int length = s.length();
		for (int x = 0; x < length; x++) {
			output((byte) s.charAt(x));
		}
	}
	protected void output(String s)
	{ 
		// Each char is cast to a byte as in output(char), so only ASCII markup should go through
		// this overload; text that may hold Japanese or other non-Latin characters is routed
		// through getBytes(fEncoding) and output(byte[]) instead. A null s throws
		// NullPointerException.
		int len = s.length();
		for (int i = 0; i < len; i++){
			output((byte) s.charAt(i)); 
		}
	}

	//---------------------------------------------------------------------------------
	//ユーティリティ
	public void startHTML()
	{
		// Writes the HTML start with the v and o namespace attributes that the VML elements
		// written later depend on.
		output("<HTML xmlns:v=\"urn:schemas-microsoft-com:vml\"\r\n");
		output("xmlns:o=\"urn:schemas-microsoft-com:office:office\"\r\n");
	}

	public void startBODY()
	{
		// The body tag names doPosition, the function that drawHEAD writes into the page script.
		output("<BODY onload2=\"doPosition()\">\r\n");
	}

	public void endHTML()
	{
		output("</HTML>\r\n");
	}

	public void endBODY()
	{
		output("</BODY>\r\n");
	}

	public void drawHEAD()
	{
		// Writes the page head: a style block binding the v:, o: and .shape selectors to the VML
		// behavior, the doPosition script and the charset META. The META declares fHTMLEncoding
		// while titles, font names and file names are encoded with fEncoding, so the two fields
		// must name the same character set.
		output("<HEAD>\r\n");
		output("<!--[if !mso]>\r\n");
		output("<style>\r\n");
		output("v\\:* {behavior:url(#default#VML);}\r\n");
		output("o\\:* {behavior:url(#default#VML);}\r\n");
		output(".shape {behavior:url(#default#VML);}\r\n");
		output("</style>\r\n");
		output("<![endif]-->\r\n");
		output("<SCRIPT LANGUAGE=\"JScript\">\r\n"); 
		output("function doPosition() {\r\n");
		// The script centres the element with id two inside the element with id one by subtracting
		// half of each offset size, reading both elements from the DOM when it runs.
		output("two.style.top  = document.all.one.offsetHeight/ 2 - two.offsetHeight / 2;\r\n");
		output("two.style.left = document.all.one.offsetWidth / 2 - two.offsetWidth  / 2;\r\n");
		output("}\r\n");
		output("</SCRIPT>\r\n");
		output("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; CHARSET="+fHTMLEncoding+"\">\r\n");
		output("</HEAD>\r\n");
    }
	public void drawTitle(String title)
	{
		// The title bytes come from fEncoding rather than output(String), so Japanese titles
		// survive; the text is not escaped. If the encoding is unsupported or title is null, the
		// exception is printed and the TITLE element is written empty.
		output("<TITLE>");
		// String型で出力
		try{
			output(title.getBytes(fEncoding));
		}catch(Exception e){
			e.printStackTrace();
		}
		output("</TITLE>\r\n");
	}
	public void endSPAN()
	{
		// Closes a SPAN; VmlDrawTextResiZen and VmlDrawTextResiHan open one without closing it, so
		// each of their calls needs a matching endSPAN.
		output("</SPAN>\r\n");
    }
	//---------------------------------------------------------------------------------
	//基本要素
	//線分
  	public void VmlDrawLine(int xs,int ys,int xe,int ye,int lid,int lwd,String lcl)
    {
		//変換テーブル取得
		String lineKind = LineConvert(lid);
		// Writes one v:line in page pixels. strokeColor is omitted for an empty lcl, strokeweight
		// is omitted when the converted width is 1, and a v:stroke child is added only for a
		// non-Solid dash. For (0,0,100,0) with lid 2, lwd 5 and "255,0,0" the output is a line
		// from 0px,0px to 100px,0px with strokeColor=RGB(255,0,0), strokeweight="2px" and
		// DashStyle="Dash". A null lcl throws NullPointerException.
		int lineWidth = LineWidthConvert(lwd);
		
		// 線描写
 		output("<v:line from=\""+ xs + "px,"+ ys + "px\" to=\"" + xe + "px," + ye + "px\" ");
	
		if(!lcl.equals("")){
		   output("strokeColor=RGB("+lcl+") ");
		}
		if(lineWidth!=1){
		    output(      "strokeweight=\"" + lineWidth + "px\" ");
		}
		output(">");
		// 線の種類を設定
		if(!lineKind.equals("Solid")){
			output("<v:stroke DashStyle=\""+ lineKind +"\"/>"); 
		}
	
		output("</v:line>");
	}

	// 線種コードをVMLのDashStyleに変換
	public String LineConvert(int lid){
		// Maps a line-kind code to a VML DashStyle value: 2 to 5 give named dash styles, 1 gives
		// the numeric pattern "4 0", and every other code, including 0 and negatives, gives
		// "Solid". Callers compare the result with "Solid" to decide whether to write a v:stroke
		// element, so that default string has to stay exactly as it is.
		String lineKind = "";
		if(lid == 1){
			lineKind = "4 0";
		}else if(lid == 2){
			lineKind = "Dash";
		}else if(lid == 3){
			lineKind = "LongDash";
		}else if(lid == 4){
			lineKind = "LongDashDot";
		}else if(lid == 5){
			lineKind = "LongDashDotDot";
		}else{
			lineKind = "Solid";
		}
		return lineKind;
	}
	// 箱
	public void VmlDrawBox(int lx, int ly, int rx, int ry,
					            int fid, int lwd, String lcl, int lid)
	{
		// Draws a rectangle as an absolutely placed SPAN with a CSS border rather than a VML
		// shape; the dash value from LineConvert goes into the border shorthand and fid becomes
		// the SPAN ID. For (10,20,110,70) the span sits at top 20px, left 10px with width 100 and
		// height 50.
		int lineWidth;
		String lineKind;

		lineWidth = LineWidthConvert(lwd);
    	lineKind  = LineConvert(lid);

    	output("<SPAN ID="+fid+" STYLE=\"position: absolute; top: "+ly+"px; left: "+lx+"px; width: "+(rx-lx)+"; color: red; height: "+(ry-ly)+"; border: "+lineWidth+"px "+lineKind + "; border-color:rgb("+lcl+")\">\r\n");
	    output("</SPAN>\r\n");
	}
	// 線幅コードをピクセル幅に変換
	public int LineWidthConvert(int lwd){
		// Maps a line-width code to pixels in steps: 1 to 4 give 1, 5 and 6 give 2, 7 to 12 give
		// 3, 13 to 16 give 4. Any code outside 1 to 16, such as 0, -3 or 20, is returned
		// unchanged, so 20 becomes a 20px stroke.
		if(lwd == 1){
			lwd = 1;
		}else if((lwd >= 2)&&(lwd <= 4)){
			lwd = 1;
		}else if(lwd == 5){
			lwd = 2;
		}else if(lwd == 6){
			lwd = 2;
		}else if((lwd >= 7)&&(lwd <= 8)){
			lwd = 3;
		}else if((lwd >= 9)&&(lwd <= 12)){
			lwd = 3;
		}else if((lwd >= 13)&&(lwd <= 16)){
			lwd = 4;	
		}
		return lwd;
	}

	// 角を斜めにカットした箱
	public void VmlDrawCutBox(int lx, int ly, int rx, int ry,
	boolean stroked, String lcl, int lwd,
	boolean filled, String fillColor,
	int lid,
	int cutNo, int cutRatio,
	int mode,
	int radius
	){
		// Builds a closed VML path for a rectangle whose corners selected by cutNo are cut off
		// diagonally. cutNo is a bit mask matched to the order the path visits the corners: 1
		// top-left (the start), 4 bottom-left, 8 bottom-right, 2 top-right. Path coordinates are
		// relative to the shape, and coordsize equals the pixel width and height, so one path unit
		// is one pixel.
		int sx      = lx;
		int ex      = rx;
		int sy      = ly;
		int ey      = ry;
		// 幅と高さを得る
		int width   = ex - sx;
		int height  = ey - sy;

		// 元のセグメント(x、y)
		int x1      = 0;
		int y1      = 0;

		// 未使用
 		int x2      = 0;
		int y2      = 0;
		// 現在処理中のセグメント(x、y)
 		int x       = 0;
		int y       = 0;

		// 線の種類と幅を変換
		String lineKind = LineConvert(lid);
		int lineWidth = LineWidthConvert(lwd);
		// The cut length in path units is cutRatio times the square root of 2, truncated: cutRatio
		// 10 gives v = 14, so each cut corner is replaced by a 45-degree edge starting 14 units
		// along both adjoining sides.
		int v = (int)(cutRatio * 1.4142135623730951);
		
		// The outer SPAN carries the absolute page position; the v:shape inside is sized to the
		// box, which is why every path point below starts from 0,0.
		output("<SPAN style=\"left: "+lx+"px; top: "+ly+"px; position: absolute\">\r\n");
		output("<v:shape style='top: "+lx+"px; left: "+ly+"px; width: "+(rx-lx)+"px; height: "+(ry-ly)+"px'\r\n");
		// stroked and filled are written as the literal text true or false; fillcolor is added
		// only when filled is true, so fillColor is not read otherwise.
		output("stroke=\""+stroked+"\" strokecolor=RGB("+lcl+") strokeweight=\""+lineWidth+"px\" fill=\""+filled+"\"\r\n");
		if(filled){
			output("fillcolor=RGB("+fillColor+") ");
		}
		output("coordorigin=\"0 0\" coordsize=\""+(rx-lx)+" "+(ry-ly)+"\">\r\n");
		
		// 線の種類を設定
		if(!lineKind.equals("Solid")){
			output("<v:stroke  DashStyle=\""+lineKind+"\" />\r\n");
		}
		// The path is written as m, a start point, l, then a comma-separated list of points; every
		// corner branch below ends its points with a comma so the list continues, and only the
		// closing point has none.
		output("<v:path v=\"");
		output(" m ");
		
		// 始めのコーナー
		if((cutNo & 1)!=0) {
			// Cut start: move to (v,0) and line to (0,v). y + v is added as ints before the comma
			// is appended, so with v = 14 this writes "14,0 l 0,14,".
			output(x + v);
			output(",");
			output(y);
			output(" l ");
			output(x);
			output(",");
			output(y + v + ",");
		} else {
			output("" + x + "," + y + " l ");
		}

		// 第２コーナー
		if((cutNo & 4)!=0) {
			// 接続する線の座標を修正
			x = x1;
			// With bit 4 set the left edge stops v short of the bottom and a second point (v,
			// height) forms the diagonal; otherwise the edge runs straight to (0, height).
			y = height - v;
		} else {
			x = x1;
			y = height;
		}
		output(x + "," + y + ",");
		if((cutNo & 4)!=0) {
			// 斜線を描く
			x = x1 + v;
			y = height;
			output(x + "," + y + ",");
		}

		// 第３コーナー
		if((cutNo & 8)!=0) {
			// 接続する線の座標を修正
			x = width - v;
			y = height;
		} else {
			x = width;
			y = height;	
		}
		output(x + "," + y + ",");
		if((cutNo & 8)!=0) {
			// 斜線を描く
			x = width;
			y = height - v;
			output(x + "," + y + ",");
		}

		// 第４コーナー
		if((cutNo & 2)!=0) {
			// 接続する線の座標を修正
			x = width;
			y = y1 + v;
		} else {
			x = width;
			y = y1;
		}
		output(x + "," + y + ",");
		if((cutNo & 2)!=0) {
			// 斜線を描く
			x = width - v;
			y = y1;
			output(x + "," + y + ",");
		}

		// 始めのコーナーに戻る
		if((cutNo & 1)!=0) {
			x = x1 + v;
			y = y1;
		} else {
			x = x1;
			y = y1;
		}
		// Tracing width 100, height 50, cutNo 1 and cutRatio 10 (v = 14): the path becomes m 14,0
		// l 0,14,0,50,100,50,100,0,14,0 followed by ns for mode 0 and x e. The final point repeats
		// the start so the outline meets itself.
		output(x + "," + y);
		if(mode==0) {
			// mode 0 appends the VML ns command, which turns the stroke off for this path so only
			// the fill is drawn; any other mode keeps the outline.
			output(" ns");
		}
		// x closes the subpath and e ends the path, completing the v attribute before the shape
		// and SPAN are closed.
		output(" x e\"/>\r\n"); 
		output("</v:shape>\r\n");
		output("</SPAN>\r\n");
	}
	
	// 角を丸めた箱
	public void VmlDrawCircleBox(int lx, int ly, int rx, int ry,
	boolean stroked, String lcl, int lwd,
	boolean filled, String fillColor,
	int lid,
	int cutNo, int cutRatio,
	int mode,
	int radius
	){
		// Same outline and corner bit mask as VmlDrawCutBox, but each selected corner is drawn
		// with a VML quarter-ellipse command (qx or qy) instead of a straight diagonal.
		int s       = lx;
		int e		= rx;
		int ts      = ly;
		int te      = ry;
		// 幅と高さを得る
		int rex     = e - s;
		int ret     = te - ts;

		// 元のセグメント(x1、y1)
   	 	int x1      = 0;
		int y1      = 0;

		// 未使用
    	int x2      = 0;
		int y2      = 0;

		// 現在処理中のセグメント(x、y)
		int x       = 0;
		int y       = 0;

		// 線の種類と幅を変換
		String lineKind = LineConvert(lid);
		int lineWidth = LineWidthConvert(lwd);

		// v = (int)(cutRatio * square root of 2) as in the cut box; here it is the size of each
		// rounded corner in path units, e.g. cutRatio 20 gives 28.
		int v = (int)(cutRatio * 1.4142135623730951);
		
		output("<SPAN style=\"left: "+(lx-1)+"px; top: "+(ly-1)+"px; position: absolute\">\r\n"); // （マイナス１は誤差）
		output("<v:shape style='top: "+lx+"px; left: "+ly+"px; width: "+(rx-lx)+"px; height: "+(ry-ly)+"px'\r\n");
		output("stroke=\""+stroked+"\" strokecolor=RGB("+lcl+") strokeweight=\""+lineWidth+"px\" fill=\""+filled+"\"\r\n");
		if(filled){
			output("fillcolor=RGB("+fillColor+")");
		}

		output(" coordorigin=\"0 0\" coordsize=\""+(rx-lx)+" "+(ry-ly)+"\">\r\n");
		
		// 線の種類を設定
		output("<v:stroke  DashStyle=\""+lineKind+"\" />\r\n");
		output("<v:path v=\"");
		output(" m ");
		
///// 描画開始
		// まずカット位置を見て左上から描画
		if((cutNo & 1)!=0) {
			// Rounded start: move to (v,0) and take a qx quarter ellipse to (0,v). The next point
			// is then appended with a comma rather than an l, so it continues the same command
			// list.
			output(x1 + v + "," + y1 + " qx " + x1 + "," + (y1 + v));
		} else {
			output("" + x1 + "," + y1);
		}

///// 次のセグメント（左下）
		if((cutNo & 4)!=0) {
			// 接続する線の座標を修正
			x = x1;
			y = ret - v;
		} else {
			x = x1;
			y = ret;
		}
		// 左上が曲線の場合は続けて描く
		if((cutNo & 1)!=0) {
			output("," + x + "," + y);
		} else {
			output(" l " + x + "," + y);
		}
		// Bit 4 adds a qy quarter ellipse from (0, height - v) to (v, height).
		if((cutNo & 4)!=0) {
			// 曲線を描く
			output(" qy " + (x1 + v) + "," + ret);
		}    				
		
////// 第３コーナー
		if((cutNo & 8)!=0) {
			// 接続する線の座標を修正
			x = rex - v;
			y = ret;
		} else {
			x = rex;
			y = ret;
		}
		// Each later point is joined with a leading comma, so it continues whichever command (l,
		// qx or qy) was written last.
		output("," + x + "," + y);
		if((cutNo & 8)!=0) {
			// 曲線を描く
			output(" qx " + rex + "," + (ret - v));
		}

////// 第４コーナー
		if((cutNo & 2)!=0) {
			// 接続する線の座標を修正
			x = rex;
			y = y1 + v;
		} else {
			x = rex;
			y = y1;
		}
		output("," + x + "," + y);
		if((cutNo & 2)!=0) {
			// 曲線を描く
			output(" qy " + (rex - v) + "," + y1);
		}
		
/////// 始めのコーナーに戻る
		if((cutNo & 1)!=0) {
			x = x1 + v;
			y = y1;
		} else {
			x = x1;
			y = y1;
		}
		// With cutNo 15, width 100, height 50 and v 14 the path reads m 14,0 qx 0,14,0,36 qy
		// 14,50,86,50 qx 100,36,100,14 qy 86,0,14,0, then ns for mode 0 and x e.
		output("," + x + "," + y);
		if(mode == 0) {
			output(" ns");
		}
		output(" x e\"/>\r\n");	
		output("</v:shape>\r\n");
		output("</SPAN>\r\n");
	}

	// ハッチングの種類に応じて模様を描く
	public void VmlDrawBoxPattern(int hatch, int s, int ts, int e, int te,
	int cutNo, int cutRatio,
	int id,
	int mode,
	int radius)
	{

		// Dispatches a hatch code to the line generators: 2 to 7 use 10px spacing and 18 to 23 use
		// 5px spacing; within each group the codes are horizontal, vertical, grid (both), /, \ and
		// X (both diagonals). Codes 0, 8, 17 and any other value draw nothing. The corner data
		// (cutNo, v, mode, radius) is passed along so the lines stay inside a cut or rounded
		// outline drawn on the same rectangle.
		int v = (int)(cutRatio * 1.4142135623730951);
		String lst = "Solid";
		int	delta = 1;

		// The *2 copies start equal to the originals; the generators use the copies for loop
		// bounds and the originals for coordinates, so both sets must describe the same rectangle.
		int ts2 = ts;
		int te2 = te;
		int s2 = s;
		int e2 = e;
		int cutRatio2 = cutRatio;
		
		if(hatch == 0 || hatch == 17) {
		}
// 間隔10の模様
		else if(hatch == 2) {  // 横線
			drawPtn2(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 3) {  // 縦線
			drawPtn3(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 4) {  // 格子
			drawPtn2(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
			drawPtn3(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 5) {  // / 斜線／
			drawPtn5(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 6) {  // \ 斜線＼
			drawPtn6(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch ==7) {   // X 斜線Ｘ
			drawPtn5(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
			drawPtn6(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 8) {
		}
// 間隔5の模様
		else if(hatch == 18) {  // 横線
			drawPtn18(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 19) {  // 縦線
			drawPtn19(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 20) {  // 格子
			drawPtn18(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
			drawPtn19(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 21) {  // / 斜線
			drawPtn21(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch == 22) {  // \ 斜線
			drawPtn22(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
		else if(hatch ==23) {   // X 斜線
			drawPtn21(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
			drawPtn22(s, ts, e, te, s2, ts2, e2, te2, cutRatio2, radius, cutNo, mode, v);
		}
	}
//////////////////////////////////////////////////////////////////////////////////////
	// 横線（間隔10）
	public void drawPtn2(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// Emits one horizontal v:line every 10px from ts + 10 while the offset stays strictly
		// above the bottom; for ts 0 and te 35 that is y = 10, 20 and 30, and c = 3 counts those
		// steps. Lines run from s + 1 to e, then each end is pulled inward where the line crosses
		// a selected corner region of depth v.
		int c = (te2 - ts2) / 10;
		for(int i = 1;(ts2 + i * 10) < te2; i++){              
			// ライン
			int x1 = s+1;
			int y1 = ts + (i * 10);
			int x2 = e;
			int y2 = ts + (i * 10);

			// 左上
 			if(((cutNo & 1) != 0)&&((y1) < (ts + v))) {
				if(mode == 1) {
					// mode 1 follows the 45-degree cut: at distance d below the top the cut edge
					// is v - d in from the side. With v 14 and y1 = ts + 10, x1 moves from s + 1
					// to s + 5.
					x1 = x1 + (v - ((y1) - ts));
				} else {
					// Other modes use a smaller inset computed from i and v, with separate
					// branches for the upper half of the corner, later lines and the first line.
					// For v 14, i 1 and y1 = ts + 10, ts + 7 is not below y1 and i is 1, so the
					// last branch gives x1 = s + 1 + 4 - 4 = s + 1.
					if(v / 2 + ts > y1) {
						x1 = x1 + (v - ((y1) - ts)) - (v / 2 - (i+1));
					} else if(i != 1) {
						x1 = x1 + (v - ((y1) - ts))  - (v / i - (i + 2));
					} else {
						x1 = x1 + (v - ((y1) - ts)) - v / 3;
					}
				}
			}

			// 右上
			if(((cutNo & 2) != 0)&&((y1) < (ts + v))){
				// Right-hand corners mirror the left: the inset is subtracted from x2, and outside
				// mode 1 one extra pixel is taken off.
				if(mode == 1) {
					x2 = x2 - (v - ((y1) - ts));
				} else {
					if(v / 2 + ts > y1) {
						x2 = x2 - (v - ((y1) - ts)) + (v / 2 - (i+1)) - 1;
					} else if(i != 1) {
						x2 = x2 - (v - ((y1) - ts)) + (v / i - (i + 2)) - 1;
					} else {
						x2 = x2 - (v - ((y1) - ts)) + v / 3 - 1;
					}
				}
			}

			// 右下
			if(((cutNo & 8) != 0)&&((y1) > (te - v))){
				if(mode == 1) {
					// Bottom corners measure the distance up from te instead of down from ts; for
					// mode 1 with v 14 and y2 = te - 6, x2 is pulled in by 8.
					x2 = x2 - (v - (te - y2));
				} else {
					if(te - v / 2 < y2){
						// Close to the bottom edge the correction depends on c + 1 - i, the steps
						// remaining before the bottom, and the line with i equal to c uses the
						// fixed v / 3 correction.
						if(i == c) {
							x2 = x2 - (v - (te - y2)) + v / 3 - 1; 
						} else {
							x2 = x2 - (v - (te - y2)) + v / (c + 1 - i) - (c + 1 - i);
						}
					} else if(y2 >= (te - (v / 2 + v / 2 / 2))) {
						x2 = x2 - (v - (te - y2)) + v / 3 - 1; 
					}
				}
			}

			//左下
			if(((cutNo & 4) != 0)&&((y1) > (te - v))){
				if(mode == 1) {
					x1 = x1 + (v - (te - y2));
				} else {
					if(te - v / 2 < y2){
						if(i == c) {
							x1 = x1 + (v - (te - y2)) - v / 3; 
						} else {
							x1 = x1 + (v - (te - y2)) - v / (c + 1 - i) + (c - i);
						}
					} else if(y2 >= (te - (v / 2 + v / 2 / 2))) {
						x1 = x1 + (v - (te - y2)) - v / 3; 
					}
				}
			}

			// Each hatch line is a separate v:line with a fixed 1px weight and no colour
			// attribute, in the same coordinate space as the box arguments.
			output("<v:line from=\""+x1+"px,"+y1+"px\"");
			output(" to=\""+x2+"px,"+y2+"px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}


	// 縦線（間隔10）
	public void drawPtn3(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// Vertical counterpart of drawPtn2: a v:line every 10px from s + 10 while strictly left of
		// the right edge, each running from ts + 1 to te, with top and bottom ends moved inward in
		// the selected corners. c = (e2 - s2) / 10 is the number of steps.
		int c = (e2 - s2) / 10;
		for(int i = 1;(s2 + i * 10) < e2; i++){              
		// ライン
			int x1 = s + (i * 10);
  			int y1 = ts + 1;
 			int x2 = s + (i * 10);
 			int y2 = te;

// 左上
			if(((cutNo & 1) != 0)&&((x1) < (s + v))) {
				if(mode == 1) {
					// mode 1 puts the top end on the 45-degree cut plus one pixel: with v 14 and
					// x1 = s + 10, y1 goes from ts + 1 to ts + 6.
					y1 = y1 + (v - ((x1) - s)) + 1;
				} else {
					// Other modes adjust only some lines: the first line when it lies within v/2
					// of the side, and later lines lying between v/2 and v/2 + v/4 from the side
					// (for v 14, between s + 7 and s + 10); every other line keeps y1 = ts + 1.
					if(v / 2 + s < x1) {
						if((x1) <= s + (v / 2 + v / 2 / 2)) {
							if(i != 1) y1 = y1 + (v - ((x1) - s)) - (v / i - (i + 2));
						}
					} else {
						if(i == 1) {
							y1 = y1 + (v - ((x1) - s)) - (v / 2 - (i+1));
						}
					}
				}
			}

//右上
			if(((cutNo & 2) != 0)&&((x1) > (e - v))){
				if(mode == 1) {
					y1 = y1 + (v - (e - x1));
				} else {
					if(e - v / 2 > x1) {
						if(x1 >= e - (v / 2 + v / 2 / 2)) {
							if(i != 1) y1 = y1 + (v - (e - x1)) - v / 3 + (c - i);
						}
					} else {
						if(i != 1) {
							y1 = y1 + (v - (e - x1)) - v / 3 - 2;
						}
					}
				}
			}

//右下
			if(((cutNo & 8) != 0)&&((x1) > (e - v))){
				// Bottom ends mirror the top: mode 1 lifts y2 by the cut overshoot less one pixel,
				// so v 14 and x1 = e - 10 give y2 = te - 3.
				if(mode == 1) {
					y2 = y2 - (v - (e - x1)) + 1; 
				} else{
					if(e - v / 2 > x2) {
						if(x2 >= e - (v / 2 + v / 2 / 2)) {
							if(i != 1) y2 = y2 - (v - (e - x1)) + v / 3; 
						}
					} else {
						if(i != 1) { 
							y2 = y2 - (v - (e - x1)) + v / 3;
						}
					}
				}
			}

//左下
			if(((cutNo & 4) != 0)&&((x1) < (s + v))){
				if(mode == 1) {
					y2 = y2 - (v - (x2 - s));
				} else {	
					if(s + v / 2 < x2) {
						if(x2 <= s + (v / 2 + v / 2 / 2)) {
							if(i != 1) y2 = y2 - (v - (x2 - s)) + (v / i - (i + 2));
						}
					} else {
						if(i == 1) {
							y2 = y2 - (v - (x2 - s)) + (v / 2 - (i+1));
						}	
					}
				}
			}

			output("<v:line from=\""+x1+"px,"+y1+"px\"");
			output(" to=\""+x2+"px,"+y2+"px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}


	// 斜線 /（間隔10）
	public void drawPtn5(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// Draws "/" diagonals 10px apart: line i starts at (s + 10i, ts) on the top edge and ends
		// at (s, ts + 10i) on the left edge, then both ends are slid along the line back inside
		// the rectangle. The loop runs while 10i is below twice the larger of width and height,
		// enough to sweep past the bottom-right corner.
		int lSide = s2;
		int rSide = (e2 - s2) + e2;

		// 線の両端を内側に詰める量
		int cutSide = 0; 

		if((te2 - ts2) > (e2 - s2)) {
			rSide = (te2 - ts2) + te2;
			lSide = ts2;
		}

		for(int i = 1;(lSide + i * 10) < rSide; i++){
			// 描画しない線の判別
			boolean skip = false;

			// ライン
 			int x1 = s + (i * 10);
 			int y1 = ts;
 			int x2 = s;
 			int y2 = ts + (i * 10);

			// Clip: a start past e is moved down by the same amount so it stays on the 45-degree
			// line, and an end below te is moved right. With s 0, ts 0, e 100, te 50 and i = 12,
			// (120,0)-(0,120) becomes (100,20)-(70,50).
			if(x1 > e) {      
				y1 = ts + (x1 - e);
				x1 = x1 - (x1 - e);
			}
			if(y2 > te) {
				x2 = s + (y2 - te); 
				y2 = y2 - (y2 - te);     
			}

// 左上
			if(((cutNo & 1) != 0)) {
				if(mode == 1) {
					if((x1 < s + v)&&(y1 < ts + v)&&(x2 > s - v)&&(y2 > ts - v)) skip = true;
				} else {
					if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
				}
			}

// 右上
			if(((cutNo & 2) != 0)&&((x1) > (e - v))&&((y1) < (ts + v))) {
				if(mode == 1) {
					if(e != x1) {
						y1 = y1 + (v - (e - x1)) / 2;
						x1 = x1 - (v - (e - x1)) / 2;	
					} else {
						x1 = x1 - (v - (y1 - ts)) / 2;
						y1 = y1 + (v - (y1 - ts)) / 2;
					}
				} else {
					// Other modes move the start less, reducing the half-step by a fifth, a
					// quarter or a third of the overshoot depending on how close the start is to
					// the corner.
					if(e != x1) {
						if(x1 > e - v/4) {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 5;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 5;
						} else if(x1 > e - v/3) {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 4;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 4;
						} else {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 3 + 1;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 3 - 1;
						}
					} else {
						if(y1 <= (ts + v / 4)) {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 5;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
						} else if(y1 <= (ts + v / 3)) {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 4;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
						} else {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 3 - 1;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
						}
					} 
				}
			} 

// 右下
			if(((cutNo & 8) != 0)) {
				if(mode == 1) {
					if((x1 > e - v)&&(y1 > te - v)&&(x2 > e - v)&&(y2 > te - v)) skip = true;
				} else {
					// Outside mode 1, radius (100 and above, 40 to 99, below 40) selects the
					// depths used for the skip test and for setting cutSide in the bottom-right
					// corner.
					if(radius >= 100) {
						if((x1 > e - (v - 8))&&(y1 > te - (v - 8))&&(x2 > e - (v - 8))&&(y2 > te - (v - 8))) skip = true;
						else if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
					} else if(radius >= 40) { 
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) skip = true;
						else if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
					}
					else {
						if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
						else if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) skip = true;
					}
				}
			}
			
// 左下
			if(((cutNo & 4) != 0)&&((x2) < (s + v))&&((y2) > (te - v))) {
				// The bottom-left corner is where ends land: the end is moved up and right by half
				// its overshoot, so in mode 1 with s 0, te 50 and v 14 the end (4,50) becomes
				// (9,45).
				if(mode == 1) {
					if(s != x2) {
						y2 = y2 - (v - (x2 - s)) / 2;
						x2 = x2 + (v - (x2 - s)) / 2;
					} else {
						x2 = x2 + (v - (te - y2)) / 2;
						y2 = y2 - (v - (te - y2)) / 2;
					}
				} else {
					if(s != x2) {
						if(x2 < s + v / 4) {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 5;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 5;
						} else if(x2 < s + v / 3) {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 4;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 4;
						} else {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 3 - 1;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 3 + 1;
						}
					} else {
						if(y2 > te - v / 4) {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 5;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
						} else if(y2 > te - v / 3) {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 4;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
						} else {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 3 + 1;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
						}
					}
				}
			}	
			
			// A line is written only if its end is still within the right edge and no corner test
			// marked it; cutSide pulls both ends 2px toward the middle along the "/" direction and
			// is cleared after the line is written.
			if((x2 <= e) && !skip) {
				output("<v:line from=\""+(x1 - cutSide)+"px,"+(y1 + cutSide)+"px\"");
				output(" to=\""+ (x2 + cutSide) +"px,"+ (y2 - cutSide) +"px\" strokeweight=\"1px\"></v:line>\r\n");
				cutSide = 0;
			}
		}
	}
			
	// 斜線 \（間隔10）
public void drawPtn6(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// Mirror of drawPtn5 for "\" diagonals: line i runs from (e - 10i, ts) to (e, ts + 10i),
		// clipping slides a start left of s down and an end below te left, and here the top-right
		// and bottom-left corners drop whole lines while the top-left and bottom-right corners
		// move the ends.
		int lSide = s2;
		int rSide = (e2 - s2) + e2;

		if((te2 - ts2) > (e2 - s2)) {
			rSide = (te2 - ts2) + te2;
			lSide = ts2;
		}
		
		for(int i = 1; (lSide + i * 10) < rSide; i++) {
			// 描画しない線の判別
			boolean skip = false;

			// ライン
 			int x1 = e - (i * 10);
 			int y1 = ts;
 			int x2 = e;
 			int y2 = ts + (i * 10);

			if(x1 < s) {
				y1 = ts + (s - x1);
				x1 = x1 + (s - x1);
			}
			if(y2 > te) {
				x2 = e - (y2 - te);
				y2 = y2 - (y2 - te);
			}
			// A start clipped onto the left edge at or below te means the whole line lies past the
			// bottom-left, so it is skipped.
			if((x1 <= s)&&(y1 >= te)) skip = true;
				
// 左上		
			if(((cutNo & 1) != 0)&&(x1 < s + v)&&(y1 < ts + v)) {
				// mode 1 moves the start half its overshoot down and right so it meets the
				// 45-degree cut: with s 0, v 14 and start (4,0) the overshoot is 10 and the start
				// becomes (9,5).
				if(mode == 1) {
					if(x1 != s) {
						y1 = y1 + (v - (x1 - s)) / 2;
						x1 = x1 + (v - (x1 - s)) / 2;	
					} else {
						x1 = x1 + (v - (y1 - ts)) / 2;
						y1 = y1 + (v - (y1 - ts)) / 2;
					}
				} else {
					if(x1 != s) {
						if(x1 < s + v / 4) {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 5;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 5;
						} else if(x1 < s + v / 3) {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 4;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 4;
						} else {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 3 + 1;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 3 + 1;
						}
					} else {
						if(y1 < ts + v / 4) {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
						} else if(y1 < ts + v / 3) {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
						} else {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
						}
					}
				}
			}

// 右上
			if(((cutNo & 2) != 0)) {
				if(mode == 1) {
					if((x1 > e- v)&&(y1 < ts + v)&&(x2 > e - v)&&(y2 < ts + v)) skip = true;
				} else {
					if((x1 > e - (v - 5))&&(y1 < ts + (v - 5))&&(x2 > e - (v - 5))&&(y2 < ts + (v - 5))) skip = true;
				}
			}

// 右下
			if(((cutNo & 8) != 0)&&(x2 > e - v)&&(y2 > te - v)) {
				// Bottom-right mirrors the top-left rule, moving the end up and left; in mode 1
				// the end (96,50) in a box with e 100, te 50 and v 14 becomes (91,45).
				if(mode == 1) {
					if(x2 != e) {
						y2 = y2 - (v - (e - x2)) / 2;
						x2 = x2 - (v - (e - x2)) / 2;
					} else {
						x2 = x2 - (v - (te - y2)) / 2;
						y2 = y2 - (v - (te - y2)) / 2;
					}
				} else {
					if(x2 != e) {
						if(x2 > e - v / 4) {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 5 + 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 5 + 1;
						} else if(x2 > e - v / 3) {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 4 + 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 4 + 1;
						} else {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 3 - 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 3 - 1;
						}	
					} else {
						if(y2 > te - v / 4) {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
						} else if(y2 > te - v / 3) {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
						} else {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
						}
					}
				}
			}

// 左下
			if(((cutNo & 4) != 0)) {
				if(mode == 1) {
					if((x1 < s + v)&&(y1 > te - v)&&(x2 < s + v)&&(y2 > te - v)) skip = true;
				} else {
					// Outside mode 1 the bottom-left skip depth uses two radius bands: v - 15 for
					// 100 and above, v - 5 below that.
					if(radius >= 100) {
						if((x1 < s + (v - 15))&&(y1 > te - (v - 15))&&(x2 < s + (v - 15))&&(y2 > te - (v - 15))) skip = true;
					} else {
						if((x1 < s + (v - 5))&&(y1 > te - (v - 5))&&(x2 < s + (v - 5))&&(y2 > te - (v - 5))) skip = true;
					}
				}
			}

			// Written when the start is within the right edge and no test skipped it; this 10px
			// "\" variant has no cutSide shortening.
			if((x1 <= e) && !skip) {
				output("<v:line from=\""+x1+"px,"+y1+"px\"");
				output(" to=\""+x2+"px,"+y2+"px\" strokeweight=\"1px\"></v:line>\r\n");
			}
		}
	}

	// 横線（間隔5）
	public void drawPtn18(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// 5px version of drawPtn2 with the same layout and mode 1 insets but different constants
		// in the other modes; for ts 0 and te 35, c = 7 and the lines fall at y = 5 through 30.
		int c = (te2 - ts2) / 5;

		for(int i = 1;(ts2 + i * 5) < te2; i++){              
		// ライン
			int x1 = s+1;
			int y1 = ts + (i * 5);
			int x2 = e;
			int y2 = ts + (i * 5);

//左上		
			if(((cutNo & 1) != 0)&&((y1) < (ts + v))) {
				if(mode == 1) {
					x1 = x1 + (v - ((y1) - ts));
				} else {
					if(v / 2 + ts > y1) {
						x1 = x1 + (v - ((y1) - ts)) - (v / 2 - (i+1));
					} else if(i != 1) {
						// In this band the correction applies only while y1 lies within v/2 + v/4
						// of the top; deeper lines keep x1 = s + 1.
						if((y1) <= (ts + (v / 2 + v / 2 / 2)))
						x1 = x1 + (v - ((y1) - ts)) - (v / 2 - (i+2));
					} else {
						x1 = x1 + (v - ((y1) - ts)) - v / 3;
					}
				}
			}
//右上
			if(((cutNo & 2) != 0)&&((y1) < (ts + v))){
				if(mode == 1) {
					x2 = x2 - (v - ((y1) - ts));
				} else {
					if(v / 2 + ts > y1) {
						x2 = x2 - (v - ((y1) - ts)) + (v / 2 - (i+1)) - 1;
					} else if(i != 1) {
						if((y1) <= (ts + (v / 2 + v / 2 / 2)))
						x2 = x2 - (v - ((y1) - ts)) + (v / 2 - (i+2)) - 1;
					} else {
						x2 = x2 - (v - ((y1) - ts)) + v / 3 - 1;
					}
				}
			}
//右下
			if(((cutNo & 8) != 0)&&((y1) > (te - v))){
				if(mode == 1) {
					x2 = x2 - (v - (te - y2));
				} else {
					if(te - v / 2 < y2){
						if(i == c) {
							x2 = x2 - (v - (te - y2)) + v / 3 - 1; 
						} else {
							x2 = x2 - (v - (te - y2)) + v / 2 - 3;
						}
					} else if(y2 >= (te - (v / 2 + v / 2 / 2))) {
						x2 = x2 - (v - (te - y2)) + v / 3 - 1; 
					}
				}
			}
//左下
			if(((cutNo & 4) != 0)&&((y1) > (te - v))){
				if(mode == 1) {
					x1 = x1 +(v - (te - y2));
				} else {
					if(te - v / 2 < y2){
						if(i == c) { 
							x1 = x1 + (v - (te - y2)) - v / 3; 
						} else {
							x1 = x1 + (v - (te - y2)) - v / 2 + 2;
						} 
					} else if(y2 >= (te - (v / 2 + v / 2 / 2))) {
						x1 = x1 + (v - (te - y2)) - v / 3; 
					}
				}
			}

			output("<v:line from=\""+x1+"px,"+y1+"px\"");
			output(" to=\""+x2+"px,"+y2+"px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}


	// 縦線（間隔5）
public void drawPtn19(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// 5px version of drawPtn3; apart from the spacing and c = (e2 - s2) / 5 the corner rules
		// match the 10px vertical pattern.
		int c = (e2 - s2) / 5;

  		for(int i = 1;(s2 + i * 5) < e2; i++){              
		// ライン
			int x1 = s + (i * 5);
  			int y1 = ts + 1;
  			int x2 = s + (i * 5);
  			int y2 = te;

//左上
			if(((cutNo & 1) != 0)&&((x1) < (s + v))){
				if(mode == 1) {
					y1 = y1 + (v - ((x1) - s)) + 1;
				} else {
					if(v / 2 + s < x1) {
						if((x1) <= s + (v / 2 + v / 2 / 2)) {
							if(i != 1) y1 = y1 + (v - ((x1) - s)) - (v / i - (i+2));
						}
					} else {
						if(i == 1) {
							y1 = y1 + (v - ((x1) - s)) - (v / 2 - (i+1));
						}
					}
				}
			} 	
	
//右上
			if(((cutNo & 2) != 0)&&((x1) > (e - v))){
				if(mode == 1) {
					y1 = y1 + (v - (e - x1));
				} else {
					if(e - v / 2 > x1) {
						if(x1 >= e - (v / 2 + v / 2 / 2)) {
							if(i != 1) y1 = y1 + (v - (e - x1)) - v / 3 + (c - i);
						}
					} else {
						if(i != 1) {
							y1 = y1 + (v - (e - x1)) - v / 3 - 2;
						}
					}
				}
			}

//右下
			if(((cutNo & 8) != 0)&&((x1) > (e - v))){
				if(mode == 1) {
					y2 = y2 - (v - (e - x1)) + 1; 
				} else{
					if(e - v / 2 > x2) {
						if(x2 >= e - (v / 2 + v / 2 / 2)) {
							if(i != 1) y2 = y2 - (v - (e - x1)) + v / 3; 
						}
					} else {
						if(i != 1){
							y2 = y2 - (v - (e - x1)) + v / 3; 
						}
					}
				}
			}
//左下
			if(((cutNo & 4) != 0)&&((x1) < (s + v))){
				if(mode == 1) {
					y2 = y2 - (v - (x2 - s));
				}else {	
					if(s + v / 2 < x2) {
						if(x2 <= s + (v / 2 + v / 2 / 2)) {
							if(i != 1) y2 = y2 - (v - (x2 - s)) + (v / i - (i+2));
						}
					} else {
						if(i == 1) {
							y2 = y2 - (v - (x2 - s)) + (v / 2 - (i+1));
						}	
					}
				}
			}

			output("<v:line from=\""+x1+"px,"+y1+"px\"");
			output(" to=\""+x2+"px,"+y2+"px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}

	// 斜線 /（間隔5）
	public void drawPtn21(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// 5px version of drawPtn5 with the same clipping, the same top-right and bottom-left end
		// moves and the same cutSide shortening; the top-left and bottom-right tests use finer
		// radius bands.
		int lSide = s2;
		int rSide = (e2 - s2) + e2;

		// 線の両端を内側に詰める量
		int cutSide = 0; 

		if((te2 - ts2) > (e2 - s2)) {
			rSide = (te2 - ts2) + te2;
			lSide = ts2;
		}

		for(int i = 1;(lSide + i * 5) < rSide; i++){
			// 描画しない線の判別
			boolean skip = false;
		
			// 始点
			int x1 = s + (i * 5);
 			int y1 = ts;
 			int x2 = s;
 			int y2 = ts + (i * 5);

			if(x1 > e) {      
				y1 = ts + (x1 - e);
				x1 = x1 - (x1 - e);
			}
			if(y2 > te) {
				x2 = s + (y2 - te); 
				y2 = y2 - (y2 - te);     
			}

			// 左上
			if(((cutNo & 1) != 0)) {
				if(mode == 1) {
					if((x1 < s + v)&&(y1 < ts + v)&&(x2 > s - v)&&(y2 > ts - v)) skip = true;
				} else {
					// Outside mode 1, radius 40 and above shortens the second line through cutSide
					// and radius 20 to 39 drops the first line; every band also drops lines wholly
					// inside a corner depth of v - 10 for radius 60 and above, v - 5 below.
					if(radius >= 80) {
						if(i == 2) cutSide = 2;
						if((x1 < s + (v - 10))&&(y1 < ts + (v - 10))&&(x2 > s - (v - 10))&&(y2 > ts - (v - 10))) skip = true;
					} else if(radius >= 60) {
						if(i == 2) cutSide = 2;
						if((x1 < s + (v - 10))&&(y1 < ts + (v - 10))&&(x2 > s - (v - 10))&&(y2 > ts - (v - 10))) skip = true;
					} else if(radius >= 50) {
						if(i == 2) cutSide = 2;
						if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
					} else if(radius >= 40) { 
						if(i == 2) cutSide = 2;
						if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
					} else if(radius >= 30) {
						if(i == 1) skip = true;
						if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
					} else if(radius >= 20) {
						if(i == 1) skip = true;
						if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
					} else {
						if((x1 < s + (v - 5))&&(y1 < ts + (v - 5))&&(x2 > s - (v - 5))&&(y2 > ts - (v - 5))) skip = true;
					}
				}
			}
	
			// 右上
			if(((cutNo & 2) != 0)&&((x1) > (e - v))&&((y1) < (ts + v))) {
				if(mode == 1) {
					if(e != x1) {
						y1 = y1 + (v - (e - x1)) / 2;
						x1 = x1 - (v - (e - x1)) / 2;	
					} else {
						x1 = x1 - (v - (y1 - ts)) / 2;
						y1 = y1 + (v - (y1 - ts)) / 2;
					}
				} else {
					if(e != x1) {
						if(x1 > e - v/4) {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 5;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 5;
						} else if(x1 > e - v/3) {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 4;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 4;
						} else {
							y1 = y1 + (v - (e - x1)) / 2 - (v - (e - x1)) / 3 + 1;
							x1 = x1 - (v - (e - x1)) / 2 + (v - (e - x1)) / 3 - 1;
						}
					} else {
						if(y1 <= (ts + v / 4)) {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 5;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
						} else if(y1 <= (ts + v / 3)) {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 4;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
						} else {
							x1 = x1 - (v - (y1 - ts)) / 2 + (v - (y1 - ts)) / 3 - 1;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
						}
					} 
				}
			} 

			// 右下
			if(((cutNo & 8) != 0)) {
				if(mode == 1) {
					if((x1 > e - v)&&(y1 > te - v)&&(x2 > e - v)&&(y2 > te - v)) skip = true;
				} else {
					// Each radius band has its own depths for shortening and skipping; below 30
					// the skip test comes first and the shorten test runs only for a line that was
					// not skipped.
					if(radius >= 100) {
						if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
						if((x1 > e - (v - 15))&&(y1 > te - (v - 15))&&(x2 > e - (v - 15))&&(y2 > te - (v - 15))) skip = true;
					} else if(radius >= 80) {
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) cutSide = 2;
						if((x1 > e - (v - 8))&&(y1 > te - (v - 8))&&(x2 > e - (v - 8))&&(y2 > te - (v - 8))) skip = true;
					} else if(radius >= 60) {
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) cutSide = 2;
						if((x1 > e - (v - 8))&&(y1 > te - (v - 8))&&(x2 > e - (v - 8))&&(y2 > te - (v - 8))) skip = true;
					} else if(radius >= 50) {
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) cutSide = 2;
						if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) skip = true;
					} else if(radius >= 40) {
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) cutSide = 2;
						if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) skip = true;
					} else if(radius >= 30) {
						if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) skip = true;
					} else if((x1 > e - (v - 5))&&(y1 > te - (v - 5))&&(x2 > e - (v - 5))&&(y2 > te - (v - 5))) {
						skip = true;
					} else if((x1 > e - (v - 10))&&(y1 > te - (v - 10))&&(x2 > e - (v - 10))&&(y2 > te - (v - 10))) {
						cutSide = 2;
					}
				}
			}

			// 左下
			if(((cutNo & 4) != 0)&&((x2) < (s + v))&&((y2) > (te - v))) {
				if(mode == 1) {
					if(s != x2) {
						y2 = y2 - (v - (x2 - s)) / 2;
						x2 = x2 + (v - (x2 - s)) / 2;
					} else {
						x2 = x2 + (v - (te - y2)) / 2;
						y2 = y2 - (v - (te - y2)) / 2;
					}
				} else {
					if(s != x2) {
						if(x2 < s + v / 4) {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 5;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 5;
						} else if(x2 < s + v / 3) {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 4;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 4;
						} else {
							y2 = y2 - (v - (x2 - s)) / 2 + (v - (x2 - s)) / 3 - 1;
							x2 = x2 + (v - (x2 - s)) / 2 - (v - (x2 - s)) / 3 + 1;
						}
					} else {
						if(y2 > te - v / 4) {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 5;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
						} else if(y2 > te - v / 3) {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 4;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
						} else {
							x2 = x2 + (v - (te - y2)) / 2 - (v - (te - y2)) / 3 + 1;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
						}
					}
				}
			}	

			// Same output rule as drawPtn5: write only if the end is within e and not skipped,
			// applying and then clearing cutSide.
			if((x2 <= e) && !skip) {
				output("<v:line from=\""+(x1 - cutSide)+"px,"+(y1 + cutSide)+"px\"");
				output(" to=\""+ (x2 + cutSide) +"px,"+ (y2 - cutSide) +"px\" strokeweight=\"1px\"></v:line>\r\n");
				cutSide = 0;					
			}
		}
	}
	// 斜線 \（間隔5）
	public void drawPtn22(int s, int ts, int e, int te,
	int s2, int ts2, int e2, int te2,
	int cutRatio2, int radius,
	int cutNo,
	int mode,
	int v)
	{
		// 5px version of drawPtn6 that adds cutSide shortening, set by radius bands in the
		// top-right and bottom-left corners.
		int lSide = s2;
		int rSide = (e2 - s2) + e2;

		// 線の両端を内側に詰める量
		int cutSide = 0; 

		if((te2 - ts2) > (e2 - s2)) {
			rSide = (te2 - ts2) + te2;
			lSide = ts2;
		}
		
		for(int i = 1;(lSide + i * 5) < rSide; i++) {
			// 描画しない線の判別
			boolean skip = false;
		
			// 終点
 			int x1 = e - (i * 5);
 			int y1 = ts;
 			int x2 = e;
 			int y2 = ts + (i * 5);

			if(x1 < s) {
				y1 = ts + (s - x1);
				x1 = x1 + (s - x1);
			}
			if(y2 > te) {
				x2 = e - (y2 - te);
				y2 = y2 - (y2 - te);
			}
			if((x1 <= s)&&(y1 >= te)) skip = true;

			// 左上		
			if(((cutNo & 1) != 0)&&(x1 < s + v)&&(y1 < ts + v)) {
				if(mode == 1) {
					if(x1 != s) {
						y1 = y1 + (v - (x1 - s)) / 2;
						x1 = x1 + (v - (x1 - s)) / 2;	
					} else {
						x1 = x1 + (v - (y1 - ts)) / 2;
						y1 = y1 + (v - (y1 - ts)) / 2;
					}
				} else {
					if(x1 != s) {
						if(x1 < s + v / 4) {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 5;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 5;
						} else if(x1 < s + v / 3) {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 4;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 4;
						} else {
							y1 = y1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 3 + 1;
							x1 = x1 + (v - (x1 - s)) / 2 - (v - (x1 - s)) / 3 + 1;
						}
					} else {
						if(y1 < ts + v / 4) {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 5;
						} else if(y1 < ts + v / 3) {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 4;
						} else {
							x1 = x1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
							y1 = y1 + (v - (y1 - ts)) / 2 - (v - (y1 - ts)) / 3 + 1;
						}
					}
				}
			}

			// 右上
			if(((cutNo & 2) != 0)) {
				if(mode == 1) {
					if((x1 > e- v)&&(y1 < ts + v)&&(x2 > e - v)&&(y2 < ts + v)) skip = true;
				} else {
					if(radius >= 80) {
						if(i == 2) cutSide = 2;
						if((x1 > e - (v - 10))&&(y1 < ts + (v - 10))&&(x2 > e - (v - 10))&&(y2 < ts + (v - 10))) skip = true;
					} else if(radius >= 40) {
						if(i == 1) skip = true;
						if(i == 2) cutSide = 2;
						if((x1 > e - (v - 10))&&(y1 < ts + (v - 10))&&(x2 > e - (v - 10))&&(y2 < ts + (v - 10))) skip = true;
					} else if(radius >= 20) {
						if(i == 1) skip = true;
						if((x1 > e - (v - 10))&&(y1 < ts + (v - 10))&&(x2 > e - (v - 10))&&(y2 < ts + (v - 10))) skip = true;
					} else {
						if((x1 > e - (v - 5))&&(y1 < ts + (v - 5))&&(x2 > e - (v - 5))&&(y2 < ts + (v - 5))) skip = true;
					}
				}
			}

			// 右下
			if(((cutNo & 8) != 0)&&(x2 > e - v)&&(y2 > te - v)) {
				if(mode == 1) {
					if(x2 != e) {
						y2 = y2 - (v - (e - x2)) / 2;
						x2 = x2 - (v - (e - x2)) / 2;
					} else {
						x2 = x2 - (v - (te - y2)) / 2;
						y2 = y2 - (v - (te - y2)) / 2;
					}
				} else {
					if(x2 != e) {
						if(x2 > e - v / 4) {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 5 + 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 5 + 1;
						} else if(x2 > e - v / 3) {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 4 + 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 4 + 1;
						} else {
							y2 = y2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 3 - 1;
							x2 = x2 - (v - (e - x2)) / 2 + (v - (e - x2)) / 3 - 1;
						}	
					} else {
						if(y2 > te - v / 4) {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 5;
						} else if(y2 > te - v / 3) {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 4;
						} else {
							x2 = x2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
							y2 = y2 - (v - (te - y2)) / 2 + (v - (te - y2)) / 3 - 1;
						}
					}
				}
			}

			// 左下
			if(((cutNo & 4) != 0)) {
				if(mode == 1) {
					if((x1 < s + v)&&(y1 > te - v)&&(x2 < s + v)&&(y2 > te - v)) skip = true;
				} else {
					// For the bottom-left corner the skip depth shrinks as radius falls, from v -
					// 12 at 90 and above to v - 3 at 30 to 39, while radii below 30 use v - 5 and
					// may set cutSide instead.
					if(radius >= 90) {
						if((x1 < s + (v - 12))&&(y1 > te - (v - 12))&&(x2 < s + (v - 12))&&(y2 > te - (v - 12))) skip = true;
						else if((x1 < s + (v - 10))&&(y1 > te - (v - 10))&&(x2 < s + (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
					} else if(radius >= 80) {
						if((x1 < s + (v - 8))&&(y1 > te - (v - 8))&&(x2 < s + (v - 8))&&(y2 > te - (v - 8))) skip = true;
					} else if(radius >= 60) { 
						if((x1 < s + (v - 6))&&(y1 > te - (v - 6))&&(x2 < s + (v - 6))&&(y2 > te - (v - 6))) skip = true;
					} else if(radius >= 50) { 
						if((x1 < s + (v - 5))&&(y1 > te - (v - 5))&&(x2 < s + (v - 5))&&(y2 > te - (v - 5))) skip = true;
					} else if(radius >= 40) {
						if((x1 < s + (v - 4))&&(y1 > te - (v - 4))&&(x2 < s + (v - 4))&&(y2 > te - (v - 4))) skip = true;
					} else if(radius >= 30) {
						if((x1 < s + (v - 3))&&(y1 > te - (v - 3))&&(x2 < s + (v - 3))&&(y2 > te - (v - 3))) skip = true;
					} else {
						if((x1 < s + (v - 5))&&(y1 > te - (v - 5))&&(x2 < s + (v - 5))&&(y2 > te - (v - 5))) skip = true;
						else if((x1 < s + (v - 10))&&(y1 > te - (v - 10))&&(x2 < s + (v - 10))&&(y2 > te - (v - 10))) cutSide = 2;
					}
				}
			}

			if((x1 <= e) && !skip) {
				// The "\" shortening adds cutSide to the start and subtracts it from the end on
				// both axes, so (10,0)-(60,50) with cutSide 2 becomes (12,2)-(58,48).
				output("<v:line from=\""+(x1 + cutSide)+"px,"+(y1 + cutSide)+"px\"");
				output(" to=\""+ (x2 - cutSide) +"px,"+ (y2 - cutSide) +"px\" strokeweight=\"1px\"></v:line>\r\n");
				cutSide = 0; 
			}
		}
	}

	// 画像を塗りつぶしとして貼り付けた矩形
	public void VmlDrawBitmap(int lx, int ly, int rx, int ry , String fillType, String fname)
	{

    	// Draws a rectangle whose fill is an image: a path around the full size with the stroke
    	// turned off (ns), placed at z-index -1 so it sits behind later content, and a v:fill
    	// whose type is fillType as given and whose src is fname.
    	int s       = lx;
		int e		= rx;
		int ts      = ly;
		int te      = ry;

		int rex     = e - s;
		int ret     = te - ts;

		int x       = 0;
		int y       = 0;

   	 	int x1      = 0;
		int y1      = 0;

		output("<SPAN style=\"left: "+lx+"px; top: "+ly+"px; position: absolute;z-index: -1\">\r\n");
		output("<v:shape style='top: "+lx+"px; left: "+ly+"px; width: "+(rx-lx)+"px; height: "+(ry-ly)+"px'");
		output("coordorigin=\"0 0\" coordsize=\""+(rx-lx)+" "+(ry-ly)+"\">\r\n");
		output("<v:path v=\"");
		output(" m ");

		// The outline runs origin, bottom-left, bottom-right, top-right and back in units equal to
		// pixels; for a 200 by 100 box it is m 0,0 l 0,100,200,100,200,0,0,0 ns x e.
		output("" + x + "," + y + " l ");
		output(x + "," + ret + ",");
		output(rex + "," + ret + ",");
		output(rex + "," + y + ",");
		output(x + "," + y);
		output(" ns");
		output(" x e\"/>");

		// 画像を貼り付ける
		output("<v:fill type=\"" + fillType + "\" src=\"");
		
		try{
			// The file name is encoded with fEncoding so non-ASCII names keep their bytes; it is
			// not escaped. On an encoding failure or a null fname the stack trace is printed and
			// src is left empty.
			output(fname.getBytes(fEncoding));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		output("\" />\r\n");
    	 
   		output("</v:shape>\r\n");
		output("</SPAN>\r\n");
	}

	public int calcX(int screenTotal, int pageValue, int docValue)
	{
		// Scales a document coordinate to screen units in integer arithmetic, multiplying before
		// dividing to keep precision: calcX(800, 105, 210) is 84000 / 210 = 400. The result
		// truncates toward zero, a docValue of 0 throws ArithmeticException, and a product above
		// Integer.MAX_VALUE wraps.
		return screenTotal * pageValue / docValue;
	}

	public int calcY(int screenTotal, int pageValue, int docValue)
	{
		// Same formula as calcX, used for the vertical axis.
		return screenTotal * pageValue / docValue;
	}

	/**
	 * Returns the index whose ft CSS class should be used for text with these attributes. It scans
	 * slots 0 to 49, and when several match the highest index wins because the loop does not stop
	 * early. With no match it writes a style rule named ft<_index>, stores the attributes in slot
	 * _index and returns _index, so a repeat call with the same attributes writes nothing.
	 */
	public int fontRegistration(int _index, int _fontSize, String _fontFamily, int _fontBold, int _fontItalic, int _fontBright, String _fontColorRGB){

int bufName = -1;

		for(int x=0; x<50; x++){
			// A null _fontFamily or _fontColorRGB throws NullPointerException here, before
			// anything is written.
			if((_fontSize   == fFontSize[x])&&
			   (_fontFamily.equals(fFontFamily[x]))&&
			   (_fontBold==fFontBold[x])&&
			   (_fontItalic==fFontItalic[x])&&
			   (_fontBright==fFontBright[x])&&
			   (_fontColorRGB.equals(fFontColorRGB[x]))){
				bufName = x;	
			}
		}
		if(bufName==-1){        //同じFont情報が無い場合はスタイルを出力して登録する
			output("<style>");
			// Registering new attributes under an _index already in use overwrites that slot and
			// writes a second .ft rule with the same name; in CSS the later rule overrides the
			// earlier one for the properties it sets.
			output(".ft" + _index +"{"); 
			output("position:absolute" );

			output(";font-size:"    + _fontSize + "px");
			output(";font-family:");
			try{
				// The family name is written with fEncoding so Japanese font names keep their
				// bytes; if encoding fails, font-family is left without a value and the rest of
				// the rule is still written.
				output(_fontFamily.getBytes(fEncoding)); 
			}catch(Exception e){
				e.printStackTrace();
			}
			if(_fontBold==1){
				output(";font-weight:bold");
			}
			if(_fontItalic==1){
				output(";font-style:italic");
			}
			// Bright takes precedence over the RGB value, and black ("0,0,0") writes no colour
			// property at all.
			if(_fontBright!=0){    //反転表示の場合は白
				output(";color:white");
				
			}else if(!_fontColorRGB.equals("0,0,0")){    //如果字体色不是黑色
				output(";color:RGB(" + _fontColorRGB + ")");
			}
			
			output("}</style>\r\n");

			// 後で比較できるように保存する
			fFontSize[_index]     = _fontSize;
			fFontFamily[_index]   = _fontFamily;
			fFontBold[_index]     = _fontBold;
			fFontItalic[_index]   = _fontItalic;
			fFontBright[_index]   = _fontBright;
			fFontColorRGB[_index] = _fontColorRGB;

			bufName = _index;
		}

		return bufName;

	}
    /**
     * Writes a run of text bytes in one SPAN placed at (sx, sy) with class ft<fnt>; the bytes must
     * already be in the page encoding. An empty array writes nothing, not even the SPAN.
     */
    public void VmlDrawTextResi(int sx, int sy, int fnt, int len, byte[] text)
    {

		int iPos=0;

		if(text.length != iPos){
			output("<SPAN style=\"left: "+sx+"px; top: "+sy+"px\" class=\"ft"+fnt+"\">");

			for(int i = iPos;i < text.length;i++){
				// When DoubleByteCharacter.chkctype returns nonzero for a byte, that byte and the
				// next are copied as a pair without escaping, so the second byte is never tested
				// as a character of its own. If such a byte is the last in the array, text[i]
				// reads past the end and throws ArrayIndexOutOfBoundsException.
				if(DoubleByteCharacter.chkctype(text[i],0)!=0){
					// out Double Byte
					byte b0 = text[i++];
					byte b1 = text[i];
					
					output(b0);
					output(b1);
				}else{
					byte c = text[i];
					// Markup characters are escaped. Spaces become &nbsp; so runs of spaces keep
					// their width.
					if(c=='<'){
						output("&lt;");
					}else if(c=='>'){
						output("&gt;");
					}else if(c=='&'){
						output("&amp;");
					}else if(c==' '){
						output("&nbsp;");
					}else{
						output(c);
					}
				}
			}
			output("</SPAN>\r\n");
		}

    }
    // 全角用モジュール
    public void VmlDrawTextResiZen(int sx, int sy, int fnt, byte zen1, byte zen2)
    {
      // Writes one two-byte character in its own SPAN at (sx, sy) with class ft<fnt>; the SPAN is
      // left open, so endSPAN must follow.
      output("<SPAN style=\"left: "+sx+"px; top: "+sy+"px\" class=\"ft"+fnt+"\">");
      output(zen1);
	  output(zen2);
 	}
	public void VmlDrawTextResiHan(int sx, int sy, int fnt, byte c)
    {
		// Single-byte counterpart of VmlDrawTextResiZen with the same escaping as VmlDrawTextResi;
		// the SPAN is likewise left open for endSPAN.
		output("<SPAN style=\"left: "+sx+"px; top: "+sy+"px\" class=\"ft"+fnt+"\">");
		if(c=='<'){
			output("&lt;");
		}else if(c=='>'){
			output("&gt;");
		}else if(c=='&'){
			output("&amp;");
		}else if(c==' '){
			output("&nbsp;");
		}else{
			output(c);
		}
    }

 	public void startRegistration()
	{
		// Opens a v:group; boxRegistration brackets each shapetype definition between this and
		// endRegistration.
		output("<v:group>");
	}
	public void endRegistration()
	{
		output("</v:group>");
	}


    /**
     * Returns the shapetype id whose bx definition matches this width code, fill, stroke colour
     * and dash style. It scans slots 0 to 49 and keeps the highest match; with no match it writes
     * a group holding shapetype bx<_id>, records the values at slot _id and returns _id. The
     * returned value is what VmlDrawCutBoxResi and VmlDrawCircleBoxResi take as idFill.
     */
    public int boxRegistration(int _id,int _lwd,String _fill,String _cl,String _lid){
int pNo = -1;

		for(int x=0; x<50; x++){
			// A null _fill, _cl or _lid throws NullPointerException in this scan, before anything
			// is written.
			if((_lwd  == fBoxWidth[x])&&
			   (_fill.equals(fBoxFillRGB[x]))&&
			   (_cl.equals(fBoxStrokeRGB[x]))&&
			   (_lid.equals(fBoxLineKind[x]))){
				pNo = x;	
			}
		}
		
		if(pNo == -1){
			startRegistration();
			// _lid is already a DashStyle string such as a LineConvert result, unlike the integer
			// codes of the draw methods; _lwd is stored raw for matching but converted with
			// LineWidthConvert for the written weight, so codes 2 and 3 register separately though
			// both draw 1px.
			output("<v:shapetype id=\"bx"+_id+"\"");
			output(" strokeweight=\""+LineWidthConvert(_lwd)+"px\"");
			output(" stroke=\"true\"");
			output(" fill=\"false\"");
			output(" strokecolor=RGB("+_cl+")");
			output(" fillcolor=RGB("+_fill+")");
			output(" coordorigin=\"0 0\" >");
			// set Dash(破線)
			if(!_lid.equals("Solid")){
				output("<v:stroke DashStyle=\""+_lid+"\" />");
			}
			output("</v:shapetype>");
			endRegistration();				


			fBoxWidth[_id]     = _lwd;
			fBoxFillRGB[_id]   = _fill;
			fBoxStrokeRGB[_id] = _cl;
			fBoxLineKind[_id]  = _lid;

			pNo = _id;
			output("\r\n");
		}

		return pNo;

    }


    // 登録済みの図形定義を使って角を斜めにカットした箱を描く
    public void VmlDrawCutBoxResi(int lx, int ly, int rx, int ry,
	int cutNo, int lwd, int cutRatio,
	int mode,
	int radius,
	int idFill
	){
		// Same cut-corner path as VmlDrawCutBox, but stroke, fill and dash come from shapetype
		// bx<idFill>, so boxRegistration must have written that id earlier in the page.
		int sx      = lx;
		int ex      = rx;
		int sy      = ly;
		int ey      = ry;
		// 幅と高さを得る
		int width   = ex - sx;
		int height  = ey - sy;

		// 元のセグメント(x、y)
		int x1      = 0;
		int y1      = 0;

		// 未使用
 		int x2      = 0;
		int y2      = 0;
		// 現在処理中のセグメント(x、y)
 		int x       = 0;
		int y       = 0;

		int v = (int)(cutRatio * 1.4142135623730951);
		
		// The outer SPAN is offset one pixel up and left, as in VmlDrawCircleBox, and the shape
		// carries only its type, size and coordsize.
		output("<SPAN style=\"left: "+(lx-1)+"px; top: "+(ly-1)+"px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx"+idFill+"\" style='top: "+lx+"px; left: "+ly+"px; width: "+(rx-lx)+"px; height: "+(ry-ly)+"px'");
		output(" coordsize=\""+(rx-lx)+" "+(ry-ly)+"\">\r\n");
		output("<v:path v=\"");
		output(" m ");
		
		// 始めのコーナー
		if((cutNo & 1)!=0) {
			output(x + v);
			output(",");
			output(y);
			output(" l ");
			output(x);
			output(",");
			output(y + v + ",");
		} else {
			output("" + x + "," + y + " l ");
		}

		// 第２コーナー
		if((cutNo & 4)!=0) {
			// 接続する線の座標を修正
			x = x1;
			y = height - v;
		} else {
			x = x1;
			y = height;
		}
		output(x + "," + y + ",");
		if((cutNo & 4)!=0) {
			// 斜線を描く
			x = x1 + v;
			y = height;
			output(x + "," + y + ",");
		}

		// 第３コーナー
		if((cutNo & 8)!=0) {
			// 接続する線の座標を修正
			x = width - v;
			y = height;
		} else {
			x = width;
			y = height;	
		}
		output(x + "," + y + ",");
		if((cutNo & 8)!=0) {
			// 斜線を描く
			x = width;
			y = height - v;
			output(x + "," + y + ",");
		}

		// 第４コーナー
		if((cutNo & 2)!=0) {
			// 接続する線の座標を修正
			x = width;
			y = y1 + v;
		} else {
			x = width;
			y = y1;
		}
		output(x + "," + y + ",");
		if((cutNo & 2)!=0) {
			// 斜線を描く
			x = width - v;
			y = y1;
			output(x + "," + y + ",");
		}

		// 始めのコーナーに戻る
		if((cutNo & 1)!=0) {
			x = x1 + v;
			y = y1;
		} else {
			x = x1;
			y = y1;
		}
		output(x + "," + y);
		if(mode==0) {
			output(" ns");
		}
		output(" x e\"/>");
		output("</v:shape>");
		output("</SPAN>\r\n");
	}
	
	// 登録済みの図形定義を使って角を丸めた箱を描く
	public void VmlDrawCircleBoxResi(int lx, int ly, int rx, int ry,
	int cutNo, int lwd, int cutRatio,
	int mode,
	int radius,
	int idFill
	){
		// Rounded-corner path identical to VmlDrawCircleBox, styled through shapetype bx<idFill>,
		// which boxRegistration must have written earlier in the page; here the outer SPAN sits at
		// lx, ly without the one-pixel offset.
		int s       = lx;
		int e		= rx;
		int ts      = ly;
		int te      = ry;
		// 幅と高さを得る
		int rex     = e - s;
		int ret     = te - ts;

		// 元のセグメント(x1、y1)
   	 	int x1      = 0;
		int y1      = 0;

		// 未使用
    	int x2      = 0;
		int y2      = 0;

		// 現在処理中のセグメント(x、y)
		int x       = 0;
		int y       = 0;

		LineWidthConvert(lwd);
		int v = (int)(cutRatio * 1.4142135623730951);
		
		output("<SPAN style=\"left: "+lx+"px; top: "+ly+"px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx"+idFill+"\" style='top: "+lx+"px; left: "+ly+"px; width: "+(rx-lx)+"px; height: "+(ry-ly)+"px'");
		output(" coordsize=\""+(rx-lx)+" "+(ry-ly)+"\">\r\n");
		output("<v:path v=\"");
		output(" m ");
		
///// 描画開始
		// まずカット位置を見て左上から描画
		if((cutNo & 1)!=0) {
			output(x1 + v + "," + y1 + " qx " + x1 + "," + (y1 + v));
		} else {
			output("" + x1 + "," + y1);
		}

///// 次のセグメント（左下）
		if((cutNo & 4)!=0) {
			// 接続する線の座標を修正
			x = x1;
			y = ret - v;
		} else {
			x = x1;
			y = ret;
		}
		// 左上が曲線の場合は続けて描く
		if((cutNo & 1)!=0) {
			output("," + x + "," + y);
		} else {
			output(" l " + x + "," + y);
		}
		if((cutNo & 4)!=0) {
			// 曲線を描く
			output(" qy " + (x1 + v) + "," + ret);
		}    				
		
////// 第３コーナー
		if((cutNo & 8)!=0) {
			// 接続する線の座標を修正
			x = rex - v;
			y = ret;
		} else {
			x = rex;
			y = ret;
		}
		output("," + x + "," + y);
		if((cutNo & 8)!=0) {
			// 曲線を描く
			output(" qx " + rex + "," + (ret - v));
		}

////// 第４コーナー
		if((cutNo & 2)!=0) {
			// 接続する線の座標を修正
			x = rex;
			y = y1 + v;
		} else {
			x = rex;
			y = y1;
		}
		output("," + x + "," + y);
		if((cutNo & 2)!=0) {
			// 曲線を描く
			output(" qy " + (rex - v) + "," + y1);
		}
		
/////// 始めのコーナーに戻る
		if((cutNo & 1)!=0) {
			x = x1 + v;
			y = y1;
		} else {
			x = x1;
			y = y1;
		}
		output("," + x + "," + y);
		if(mode == 0) {
			output(" ns");
		}
		output(" xe\"/>");	
		output("</v:shape>");
		output("</SPAN>\r\n");
	}
	//データテーブルの初期化（ローカル配列を生成するのみ）
	public void setInitStatus(int Idnum)
	{
		// The locals shadow the fields of the same names, so the cache arrays keep their 255 slots
		// and their contents; a negative Idnum throws NegativeArraySizeException.
		int[] fFontSize    = new int[Idnum];
		int[] fFontBold    = new int[Idnum];
		int[] fFontItalic  = new int[Idnum];
		int[] fFontFamily  = new int[Idnum];
		String[] fFontBright  = new String[Idnum];
		String[] fFontColorRGB  = new String[Idnum];
		
		int[] fBoxWidth    = new int[Idnum];
		String[] fBoxFillRGB   = new String[Idnum];
		String[] fBoxStrokeRGB   = new String[Idnum];
		String[] fBoxLineKind   = new String[Idnum];
	}
}
