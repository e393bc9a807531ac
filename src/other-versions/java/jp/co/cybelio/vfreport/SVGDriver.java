/*
 * Builds an SVG document as raw bytes written through a VfrSpooler. putDocumentHeader emits the
 * XML declaration, the DOCTYPE and the opening svg and g elements. The drawing methods then append
 * text, polyline, polygon, pattern and image elements, and putDocumentfuuder closes the g and svg
 * elements, so calls must come in that order. Every output overload ends in one of the two spooler
 * writes; output(String) and output(char) keep only the low byte of each character, so markup goes
 * through them while multibyte text goes through output(byte[]). Most drawing and text methods
 * divide incoming coordinates by 5 before writing them.
 */
package jp.co.cybelio.vfreport;

/**
 * ＳＶＧドライバ<BR>
 *
 */
public class SVGDriver {
	/**
	 * Shared by every SVGDriver instance; writeText_roll adds one for each rotated character it
	 * writes.
	 */
	static int count_path = 0;
	public static final int DEFAULT = -1;		// カラー設定
	protected static final int MAX_COLOR_TABLE = 256;
	//CMT (cm to point table)
	protected int[][] CMT = {
		{ 283,419}, {421,595}, {595,842}, {842,1190},
		{ 516,732}, {732,1032},
		{ 612,792}, {1080,792}
	};
	/**
	 * Destination of every byte; all output overloads end in out.write.
	 */
	protected VfrSpooler out;

	/**
	 * コンストラクタ
	 */
	public SVGDriver(VfrSpooler out) {
		this.out = out;
	}

	/**
	 * 出力ハンドラ(byte)
	 */
	public void output(byte v) {
		out.write(v);
	}

	/**
	 * 出力ハンドラ(byte[])
	 */
	public void output(byte[] b) {
		// A null array throws NullPointerException at b.length.
		out.write(b, 0, b.length);
	}

	/**
	 * 出力ハンドラ(char)
	 */
	protected void output(char v) {
		// The cast keeps only the low 8 bits, so only chars below 256 come out unchanged.
		output((byte) v);
	}

	/**
	 * 出力ハンドラ(int)
	 */
	protected void output(int v) {
		// Writes the decimal form one char at a time, e.g. -42 becomes the bytes '-', '4', '2'.
		String s = String.valueOf(v);

		int len = s.length();
		for (int i = 0; i < len; i++) {
			output((byte) s.charAt(i));
		}
	}

	/**
	 * 出力ハンドラ(string)
	 */
	protected void output(String str) {

		// Each char is cut to its low byte by the cast, so strings passed here should be ASCII
		// markup; a null str throws NullPointerException at str.length().
		int len = str.length();
		for (int i = 0; i < len; i++) {
			output((byte) str.charAt(i));
		}
	}

	/**
	 * 改行
	 */
	public void putEnter() {
		// CR LF ends each line of the generated document.
		output((byte) 13);
		output((byte) 10);
	}
	/**
	 * ＸＭＬヘッダの出力
	 */
	public void putDocumentHeader(int pageMax) {
		// The canvas is fixed at 1000 by 800 with viewBox "0 0 1000 800", so user units map one to
		// one onto the declared size.
		String Version 		= new String("1.0");
		String Encoding 	= new String("UTF-8");
		String Standalone 	= new String("no");
		String dtdHeader	= new String(" \"-//W3C//DTD SVG 20001102//EN\"");
		String dtdURL		= new String("\"http://www.w3.org/TR/2000/CR-SVG-20001102/DTD/svg-20001102.dtd");
		String[] styleSheet = new String[256];
		int width			= 1000;
		int height			= 800;
		String viewBox		= "0 0 " + width + " " + height;

		output("<?xml version=\""+Version+"\""
					+"?>");
		putEnter();
		output("<!DOCTYPE svg PUBLIC"+dtdHeader);
		putEnter();
		// The DOCTYPE spans two lines: dtdURL carries the opening quote of the system identifier,
		// and this output adds the closing quote and '>'.
		output(dtdURL+"\">");
		putEnter();
		output("<svg width=\""+width+"\""
					+" height=\""+height+"\""
		          	+" viewBox=\""+viewBox+"\">");		// <svg>
		putEnter();
		// This group stays open for all drawing calls until putDocumentfuuder closes it.
		output("<g>");
		putEnter();
	}
	/**
	 *
	 * ＳＶＧフッタを出力
	 */
	public void putDocumentfuuder() {
		// Closes g before svg, the reverse of the order in which putDocumentHeader opened them.
		String gEnd  = new String("  </g>");
		String svgEnd = new String("</svg>");
			output(gEnd);
			putEnter();
			output(svgEnd);
			putEnter();
	}

	/**
	 * ドキュメント終了
	 */
	public void putEndDocument() {}

		/**
	 * 線の設定
	 */
	public void setLineAtt() {}

	/**
	 * 罫線開始
	 */
	public void myFormDraw(int x1, int kind1, int y1, int kind3, int count) {
		// Either kind1 or kind3 equal to 1 triggers setLineAtt; the non-short-circuit | evaluates
		// both comparisons, which has no side effect here.
		if ((kind1 == 1) | (kind3 == 1)) {
			setLineAtt();
		}
	}

	/**
	 * 罫線終了
	 */
	public void myFormDrawEnd() {}

	/**
	 * ページ移動
	 */
	public void setPageNo(int index) {

	}

	/**
	 * 座標系の設定
	 */
	public void setConfigXY(int ofstX, int ofstY, int x, int y) {

	}

	/**
	 * cm to point table
	 */
	public void setCmtResol(int p_POINT) {

	}

	/**
	 * cm to point
	 */
	public void setCmtResol2(int p_POINT) {

	}


	/**
	 * 線の状態設定
	 */
	public void setLineConfig() {

	}

	/**
	 * 漢字のフォーマット設定
	 */
	public void setHanFont() {}


	/**
	 * 漢字のフォントファミリ設定
	 */
	public String setHanFontR(String hfont) {
		// Returns an empty string for any hfont.
		String str = "";
		return str;
	}
	/**
	 * 全角文字排出
	 */
	public void write_textZen(int x, int y, int add_y, String fname, String fsize,
								String moji, byte[] byteMoji, int MojiSize, int tate, int syu, int eikanzi,
								int itaritk, int hutoit, int ikanzi,
								int data_lesp, int kaiten, String moji2, int[] rgb, int hidden_flag) {

		// Font size is MojiSize divided by 9.5 in float arithmetic, e.g. 95 gives 10.0.
		float MojiSize1 = (float) MojiSize / (float) 9.5 ;
		String rgb2 = "";
		String outstr = "";
		String fname2 = "";
		String font_style="";
		String wring_mode = "";
		float gawalessp = 0;

		//絵寸法は1/5になるから。
		int nx = x/5;
		// Integer division truncates toward zero, e.g. y = 1234 gives 246; nadd_y becomes the end
		// x toward which writeText_roll spaces the characters.
		int ny = y/5;
		int nadd_y = add_y/5;
		// ny is pushed down 10 units, e.g. y = 1000 ends as 200 + 10 = 210.
		int ntm = 10;		//とりあえずベースライン？モレが出ない位置
		ny = ny + ntm;

		// Counts chars after decoding byteMoji with the platform default charset; moji2 must be at
		// least this long, since both mojiceck and writeText_roll cut it with substring.
		int length = Count_moji(byteMoji);
		// <,>,& をエスケープした文字列があれば差し替える
		byte[] byteMojiTmp = mojiceck(moji2, length);
		if(byteMojiTmp != null){
			byteMoji = byteMojiTmp;
		}

		// Any nonzero hidden_flag overrides the given colour with a white fill.
		rgb2 = hex_color(rgb);
		if (hidden_flag != 0) {
			rgb2 = "#FFFFFF";
		}

		// fname 0:明朝,1:ゴシック,
		if (syu == 0) {
			fname = "MS-PMincho,Ryumin-Light-KL";
		} else {
			fname = "MS-PGothic,'Osaka-Regular'";
		}

		// フォント書式
		if(itaritk == 1){
			font_style = "italic";
		} else if(hutoit == 1) {
			font_style = "bold";
		} else {
			font_style = "none";
		}
	
		// 書き込み方向
		if (tate == 1) {
			wring_mode = "tb";
		} else {
			wring_mode = "lr";
		}
		//文字間隔の調整
		gawalessp = (float) data_lesp * (float) 0.37 ;
		// A nonzero kaiten sends the text to writeText_roll, which writes one rotated group per
		// character; the else branch covers every zero value.
		if(kaiten != 0){
			writeText_roll(nx,ny, nadd_y ,length,moji2 ,kaiten,fname,wring_mode,font_style,
			gawalessp,MojiSize1,rgb2);
		} else if(kaiten == 0){
			output("    <text x=\""+nx+"\" y=\""+ny+
				"\" style=\"font-size:"+MojiSize1+";font-family:"+fname+"; writing-mode:"+wring_mode+
				";font-style:"+font_style+";fill:"+rgb2+
				"; fill-opacity:1;letter-spacing:"+ gawalessp +"\">");
			putEnter();
			output("        ");
			// byteMoji goes out as raw bytes, skipping the low-byte cast of output(String), so
			// multibyte text reaches the spooler intact.
			output(byteMoji);
			output("    </text>");
			putEnter();
		}
	}

	/**
	 * 半角文字排出
	 */
	public void write_textHan(int x,int y, byte h1,
								String hfont ){
		// Writes the single byte h1 as the text content, with font-size 0, a fixed family and lr
		// writing mode.
		int font_size = 0;
		int s;

		String fname = "MS-PGothic,'Osaka-Regular'";
		String wring_mode = "lr";

		//絵寸法は1/5になるから。
		int nx = x/5;
		// Unlike write_textZen, no baseline offset is added to ny.
		int ny = y/5;

		output("<text x=\""+nx+"\" y=\""+ny+
			"\" style=\"font-size:"+font_size+";font-family:"+fname+"; writing-mode:"+wring_mode+
			";\">");
		output(h1);
		output("</text>");
		putEnter();
	}
	/**
	 * Same element as the byte overload, but the content is hfont passed through output(String),
	 * so each char is cut to its low byte.
	 */
	public void write_textHan(int x,int y,String hfont,
								 String hfont2){
		int font_size = 0;
		int s;
		String fname = "MS-PGothic,'Osaka-Regular'";
		String wring_mode = "lr";
		//絵寸法は1/5になるから。
		int nx = x/5;
		int ny = y/5;
		output("<text x=\""+nx+"\" y=\""+ny+
			"\" style=\"font-size:"+font_size+";font-family:"+fname+"; writing-mode:"+wring_mode+
			";\">");
		output(hfont);
		output("</text>");
		putEnter();
	}
	//roll wring
	public void writeText_roll(int nx,int ny, int add_y,int length,String moji2,
		int kaiten, String fname, String wring_mode, String font_style,
		float gawalessp, float MojiSize1, String rgb2){
			// Splits moji2 into length one-char strings, escapes each &, < or >, and spaces their
			// x positions evenly from nx toward add_y with a step of (add_y - nx) / length in
			// integer division. For example, nx 100, add_y 160 and length 3 give step 20 and x =
			// 100, 120, 140. A length of 0 creates empty arrays and writes nothing, so the
			// division never runs with a zero divisor.
			String rstr ="";
			int mode = 0;
			int count_mode = 0;
			// mode starts at 0, so this test holds for any non-negative length; during the first
			// loop mode rises by one per character and ends equal to length.
			if(mode <= length ) {
				String moji_roll[]  = new String[length];
				float x[] = new float[length];
				for(  int count_push = 0 ;count_push <  length ; count_push++){
				moji_roll[count_push] = moji2.substring(count_push,count_push+1);
				if(mojiceck(moji_roll[count_push],"flg") != null){
					moji_roll[count_push] = mojiceck(moji_roll[count_push],"flg");
				}
					// The first character sits at nx, the second one step on, and each later one a
					// step past its predecessor.
					if(mode < 1){
						x[0] = nx;
						mode ++;
					} else if (mode == 1){
						x[1] = nx + (add_y - nx)/length;
						mode ++;
					} else if (1 < length ){
						x[count_push] = x[count_push-1] + (add_y - nx)/length;
						mode++;
						}
					}
					// 角度変換
					int kaiten_axi = (360 - kaiten);

					for(  int count_roll = 0 ;count_roll < mode ; count_roll++){
					// For 270 and 180 the x position shifts right by 0.8 of the font size and is
					// written back into x; for 180 and 90 the y position rises by the same amount;
					// other angles use the position unchanged.
					if(kaiten_axi == 270){
						x[count_roll] = x[count_roll] + (MojiSize1 * (float)0.8);
						output(
						"    <g transform=\"translate("+x[count_roll]+" "+ny+")\" >");
					} else if(kaiten_axi == 180){
						x[count_roll] = x[count_roll] + (MojiSize1 * (float)0.8);
						output(
						"    <g transform=\"translate("+x[count_roll]+" "+(ny - (MojiSize1 * (float)0.8))+")\" >");
					} else if(kaiten_axi ==  90){
						output(
						"    <g transform=\"translate("+x[count_roll]+" "+(ny - (MojiSize1 * (float)0.8))+")\" >");
					} else {
						output(
						"    <g transform=\"translate("+x[count_roll]+" "+ny+")\" >");
					}
					putEnter();
					output(
					"        <text transform=\"rotate("+kaiten_axi+")\""
					);
				output(
					" style=\"font-size:"+MojiSize1+";font-family:"+fname+
					"; writing-mode:"+wring_mode+
					";font-style:"+font_style+ ";fill:"+rgb2+
					"; fill-opacity:1;letter-spacing:"+
					gawalessp +
					"\">"
				);
				putEnter();
				output("            ");
				// getBytes encodes with the platform default charset.
				output(moji_roll[count_roll].getBytes());
				output("</text>");
				output("</g>");
				putEnter();
				// One count per character written.
				count_path++;
			}
		}
	}
	/**
	 * Escapes &, < and > in the first mojilen chars of moji, e.g. "a<b" becomes the bytes of
	 * "a&lt;b" in the default charset; returns null when nothing was replaced, including when
	 * mojilen is 0.
	 */
	public byte[] mojiceck(String moji, int mojilen){
		String  moji_array[]  = new String[mojilen];
		int check_zero = 0;
		byte[] result = null;
		
		for(int count = 0 ;count < mojilen ; count++){
			moji_array[count] = moji.substring(count,count+1);

			// The three tests run in turn on the same slot, and an entity written by one test
			// never equals the single char tested next, so no char is escaped twice.
			if(moji_array[count].equals("&")){
				moji_array[count] = "&amp;";
				check_zero++;
			}
			if(moji_array[count].equals("<")){
				moji_array[count] = "&lt;";
				check_zero++;
			}
			if(moji_array[count].equals(">")){
				moji_array[count] = "&gt;";
				check_zero++;
			}
		}
		//置換がなければnullを返す
		if(check_zero != 0){
			String output_moji = "";
			for(int count2 = 0 ;count2 < mojilen ; count2++){
				output_moji = output_moji + moji_array[count2];
				// result is rebuilt on each pass, so the value returned is the one from the last
				// pass, the whole string.
				result = output_moji.getBytes();
			}
		return result;
		}else{
			return null;
		}
	}
	/**
	 * Single-string form: returns the entity when moji is exactly "<", ">" or "&", e.g. ">" gives
	 * "&gt;", and null for anything else.
	 */
	public String mojiceck(String moji, String flg){
		String  moji_flg;

		int check_zero = 0;
		
			moji_flg = moji;

			if(moji.equals("<")){
				moji_flg = "&lt;";
				check_zero++;
			}else if(moji.equals(">")){
				moji_flg = "&gt;";
				check_zero++;
			}else if(moji.equals("&")){
				moji_flg = "&amp;";
				check_zero++;
			}
		//置換がなければnullを返す
		if(check_zero != 0){
			return moji_flg;
		}else{
			return null;
		}
	}
	public void startShadow(){

	}

	public void endShadow(){

	}
	/**
	 * 線の描画
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int thin, int l_kind, int rgb[]) {
		//絵寸法は座標1/5になるから。
		int nx1 = x1/5;
		// Coordinates are divided by 5 like the text methods, and the stroke width is half of
		// thin, e.g. 5 gives 2.
		int ny1 = y1/5;
		int nx2 = x2/5;
		int ny2 = y2/5;
		int nthin = thin/2;
		int line_kind = l_kind;
		// sen1, sen2 and sen3 become the dash pattern. Kind 1 gives 3,3,0; kinds 2, 3 and 5 give
		// 20,7,0; kind 4 gives 20,7,5. Kind 0 or any other value leaves 0,0,0, which SVG draws as
		// a solid stroke because the dash lengths sum to zero.
		int sen1 = 0;
		int sen2 = 0;
		int sen3 = 0;
		String rgb1 = hex_color(rgb);

		// 線種変換 0:実線，1:点線，2:破線，3:１点鎖線，4:２点鎖線，5:幕線
		if (line_kind == 1) {
			sen1		= 3;
			sen2		= 3;
		} else if (line_kind == 2) {
			sen1		= 20;
			sen2		= 7;
		} else if (line_kind == 3) {
			sen1		= 20;
			sen2		= 7;
		} else if (line_kind == 4) {
			sen1		= 20;
			sen2		= 7;
			sen3		= 5;
		} else if (line_kind == 5) {
			sen1		= 20;
			sen2		= 7;
		}

		// 線分を出力
		output("<polyline stroke=\""+rgb1+"\"");
		output(" stroke-width=\""+nthin+"\""	);
		output(" stroke-opacity=\"1\"");
		output(" stroke-dasharray=\""+ sen1 + "," + sen2 + "," + sen3 + "\"");
		// The polyline's fill also uses the stroke colour.
		output(" fill=\""+rgb1+"\"");
		output(" points=\""+nx1+" "+nx2+" "+ny1+" "+ny2+"\"/>");
		putEnter();
	}

	/**
	 * 四角形描画
	 */
	public void drawBox(int x1, int y1, int x2, int y2,
						int thin, int kind, int l_kind,
						int ptn_kind, int ptn_dark, int skado_cls,
						int skadoclr_kinds, int rgb[]) {
		// kind:塗りパターンの種類

		//絵寸法は座標1/5になるから。
		int nx1 = x1/5;
		// Same divide-by-5 scaling as drawLine.
		int ny1 = y1/5;
		int nx2 = x2/5;
		int ny2 = y2/5;
		int line_kind = l_kind;
		int sen1 = 0;
		int sen2 = 0;
		int sen3 = 0;
	
		// Dash, gap and third length for the border, e.g. line_kind 4 gives 8, 3 and 2.
		sen1 = draw_linekind(line_kind, 1);
		sen2 = draw_linekind(line_kind, 2);
		sen3 = draw_linekind(line_kind, 3);

		// skado_cls 0 forces thin to 0, so the border stroke width written below is 0.
		if(skado_cls == 0){		//影さなし
			thin = 0;
		}
		String rgbl = hex_color(rgb);
		String zengaku_dt = "";
		String hankaku_dt = "";

		// make_Skado returns the points attribute of the outline, with corners cut according to
		// ptn_kind. For a ptn_kind outside 0 to 15 it returns null, and writing that through
		// output(String) throws NullPointerException.
		String points = make_Skado(ptn_kind, ptn_dark, nx1, nx2, ny1, ny2);
		int width = ny1 - nx1;				// [箱の横幅]
		int hight = ny2 - nx2;				// [箱の縦幅]

		// Border width is a quarter of thin in integer division, e.g. 10 gives 2.
		int nthin_out = thin/4;			// [線の太さ]
		String skado_color="";

		// kind picks the fill: 2 to 7 map to the hatch names drawRect knows, 17 uses the grey
		// overload with skadoclr_kinds as the level, and any other value writes an unfilled
		// polygon.
		if (kind == 2) {
			drawRect(points, "yoko", nthin_out, 
					nx1, nx2, 
					width, hight, 
					sen1, sen2, sen3,
					line_kind, ptn_kind, ptn_dark,
					skado_cls, rgbl);
		} else if (kind == 3) {
			drawRect(points, "tate", nthin_out, nx1, nx2, width, hight, 
			sen1, sen2, sen3, 
			line_kind, ptn_kind, ptn_dark, 
			skado_cls, rgbl);
		} else if (kind == 4) {
			drawRect(points, "tateyoko", nthin_out, 
					nx1, nx2, 
					width, hight, 
					sen1, sen2, sen3, 
					line_kind, ptn_kind, ptn_dark, 
					skado_cls, rgbl);
		} else if (kind == 5) {
			drawRect(points, "naname1", nthin_out, 
					nx1, nx2, 
					width, hight, 
					sen1, sen2, sen3, 
					line_kind, ptn_kind, ptn_dark, 
					skado_cls, rgbl);
		} else if (kind == 6) {
			drawRect(points, "naname2", 
					nthin_out, nx1, nx2, width, hight, 
					sen1, sen2, sen3, 
					line_kind, ptn_kind, ptn_dark, 
					skado_cls, rgbl);
		} else if (kind == 7) {
			drawRect(points, "ami", 
					nthin_out, nx1, nx2, width, hight, 
					sen1, sen2, sen3, 
					line_kind, ptn_kind, ptn_dark, 
					skado_cls, rgbl);
		} else if (kind == 17) { //グレーのパターン　１７
			drawRect(points, "gray", 
					nthin_out, nx1, nx2, width, hight, 
					sen1, sen2, sen3, 
					line_kind, ptn_kind, ptn_dark, 
					skado_cls, skadoclr_kinds, rgbl);
		} else {
			// Unfilled outline; the dasharray 0,0 sums to zero, so the stroke is solid.
			output("    <polygon fill=\"none\" stroke=\""+rgbl+"\""
			+ " stroke-width=\"");
			output(nthin_out+
					"\" stroke-dasharray=\"0,0");
			output("\" ");
			output(points);
			output("/>");
			putEnter();
		}
	}
	/**
	 * Writes a 15 by 15 tile pattern named pattern_ plus kind, with black hatch lines chosen by
	 * kind, then a polygon filled with that pattern and stroked in rgbl. kind is compared with ==,
	 * which matches the literals drawBox passes because identical string literals are interned; a
	 * kind built at run time would match none of the branches.
	 */
	public void drawRect(String points, String kind, 
						int nthin_out, int nx1, int nx2, 
						int swidth, int shight, 
						int sen1, int sen2, int sen3, 
						int line_kind, int ptn_kind, int ptn_dark, 
						int skado_cls, String rgbl) {

	double p1 = 0; 
	double p2 = 0;
	double p3 = 0;
	double p4 = 0; 
	double p5 = 0; 
	double p6 = 0; 
	double p7 = 0; 
	double p8 = 0; 
	double p9 = 0; 
	double p10 = 0;
	double p11 = 0; 
	double p12 = 0; 
	double p13 = 0; 
	double p14 = 0; 
	double p15 = 0; 
	double p16 = 0; 

		// p1 to p16 are endpoint pairs inside the tile. tate is a vertical line at x 7.5, yoko a
		// horizontal line at y 7.5 and tateyoko both. naname1 and naname2 are two parallel
		// diagonal segments each, sloping in opposite directions, and ami draws all four
		// diagonals.
		if (kind == "tate") {
			p1 = 7.5;	p2 = 0;		p3 = 7.5;	p4 = 15;
		} else if (kind == "yoko") {
			p1 = 0;		p2 = 7.5;	p3 = 15;	p4 = 7.5;
		} else if (kind == "tateyoko") {
			p1 = 0;		p2 = 7.5;		p3 = 15;	p4 = 7.5;
			p5 = 7.5;		p6 = 0;		p7 = 7.5;	p8 = 15;
		} else if (kind == "naname1") {
			p1 = 7.5;	p2 = 0;		p3 = 15;	p4 = 7.5;
			p5 = 0;		p6 = 7.5;	p7 = 7.5;	p8 = 15;
		} else if (kind == "naname2") {
			p1 = 7.5;	p2 = 0;		p3 = 0;		p4 = 7.5;
			p5 = 15;	p6 = 7.5;	p7 = 7.5;	p8 = 15;
		} else if (kind == "ami") {
			p1 = 7.5;	p2 = 0;		p3 = 15;	p4 = 7.5;
			p5 = 0;		p6 = 7.5;	p7 = 7.5;	p8 = 15;
			p9 = 7.5;	p10= 0;		p11= 0;		p12= 7.5;
			p13 = 15;	p14 = 7.5;	p15 = 7.5;	p16 = 15;	
		}
		// パターン定義
		output("    <pattern id=\"pattern_" + kind +"\" x=\"0\" y=\"0\""
			+ " width=\"15\" height=\"15\" patternContentUnits=\"userSpaceOnUse\" " + "patternUnits=\"userSpaceOnUse\">");
		putEnter();
		// The tile's own rectangle has no fill, so only the hatch lines are painted.
		output("    <rect width=\"15\" height=\"15\" style=\"fill:none\""+"/>");
		

		// The hatch path is always stroked black; its d attribute follows on the next line, chosen
		// by kind.
		output("<path fill=\"none\" stroke=\"black\" ");
		putEnter();

		if (kind == "yoko"  | kind == "tate") {
			output("    d=\"M "+p1+","+p2+" L "+p3+","+p4+"\"/>");
			putEnter();
		} else if(kind == "naname1" | kind == "naname2") {
			output("    d=\"M "+p1+","+p2+" L "+p3+","+p4+" M "+p5+","+p6+" L "+p7+","+p8+"\" />");
			putEnter();
		} else if(kind == "ami") {
			output("    d=\"M "+p1+","+p2+" L "+p3+","+p4+" M "+p5+","+p6+" L "+p7+","+p8);
			output("M "+p9+","+p10+" L "+p11+","+p12+" M "+p13+","+p14+" L "+p15+","+p16+" \"/>");
			putEnter();
		} else if(kind == "tateyoko") {
			output("    d=\"M "+p1+","+p2+" L "+p3+","+p4+" M "+p5+","+p6+" L "+p7+","+p8+"\" />");
			putEnter();
		}
		output("    </pattern>");
		putEnter();
		// パターンで塗った枠を出力
		output(" <polygon fill=\"url(#pattern_" + kind + ")\" stroke=\"" + rgbl + "\" stroke-width=\"");
		// The border dash pattern depends on line_kind. 4 writes sen1,sen2,sen3,sen2, e.g.
		// 8,3,2,3, and 5 writes sen1,sen2,sen3,sen3,sen3,sen2, e.g. 6,2,2,2,2,2. Other kinds write
		// sen1,sen2, e.g. 3,2 for kind 1, or 0,0, a solid line, for kind 0.
		if(line_kind == 4){
			output(nthin_out+"\" stroke-dasharray=\""+ sen1 + "," + sen2 + "," + sen3 + "," + sen2 + "\" ");
			putEnter();
			output(points);
			output("/>");
		} else if(line_kind == 5){
			output(nthin_out+"\" stroke-dasharray=\""+ sen1 + "," + sen2 + "," + sen3 + "," + sen3 + 
			"," + sen3 + "," + sen2 + "\" ");
			putEnter();
			output(points);
			output("/>");
		} else {
			output(nthin_out+"\" stroke-dasharray=\""+ sen1 + "," + sen2 + "\" ");
			putEnter();
			output(points);
			output("/>");
		}
		// Two CRLFs leave a blank line after each patterned box.
		putEnter();
		putEnter();
	}
	/**
	 * Grey variant: the pattern id appends skado_data, e.g. kind "gray" and 45 give
	 * pattern_gray45, so each grey level gets its own id; the tile is filled solid with the grey
	 * from gray2RGB.
	 */
	public void drawRect(String points, String kind, 
						int nthin_out, int nx1, int nx2, 
						int swidth, int shight, 
						int sen1, int sen2, int sen3, 
						int line_kind, int ptn_kind, int ptn_dark, 
						int skado_cls, int skado_data, String rgbl) {
		
		String rgbl2 = gray2RGB(skado_data);
		//グレーを設定する

		output("    <pattern id=\"pattern_" + kind + skado_data +"\" x=\"0\" y=\"0\""
			+ " width=\"15\" height=\"15\" patternContentUnits=\"userSpaceOnUse\" " + "patternUnits=\"userSpaceOnUse\">");
		putEnter();
		output("    <rect width=\"15\" height=\"15\" style=\"fill:#"+rgbl2+"\"/>");
		
		output("<path fill=\"none\" stroke=\"black\""+"/>");
		output("</pattern>");
		putEnter();
		output(
				"    <polygon fill=\"url(#pattern_" + kind + skado_data + 
				")\" stroke=\"" + rgbl + "\" stroke-width=\"");
		// No stroke-dasharray is written here, so this border is solid whatever line_kind is.
		output(nthin_out+"\" ");
		output(points);
		output(" />");
		putEnter();
		putEnter();
	}
	// メモ・グレーグラデーションを設定
	public String gray2RGB(int int_data){
		// Maps a level to a six-digit hex grey without '#'. 80 and above give DDDDDD because the
		// first test catches them, and 70 to 79 give CCCCCC. Each lower band of ten is one step
		// darker, down to 666666 for 10 to 19, and below 10 gives FFFFFF. Every int lands in a
		// branch, e.g. 45 gives 999999.
		String base16 = "";

		if(80 <= int_data ) {
			base16 = "DDDDDD";
		} else if(90 <= int_data & int_data <100 ) {
			base16 = "EEEEEE";
		} else if(80 <= int_data & int_data <90 ) {
			base16 = "DDDDDD";
		} else if(70 <= int_data & int_data <80 ) {
			base16 = "CCCCCC";
		} else if(60 <= int_data & int_data <70 ) {
			base16 = "BBBBBB";
		} else if(50 <= int_data & int_data <60 ) {
			base16 = "AAAAAA";
		} else if(40 <= int_data & int_data <50 ) {
			base16 = "999999";
		} else if(30 <= int_data & int_data <40 ) {
			base16 = "888888";
		} else if(20 <= int_data & int_data <30 ) {
			base16 = "777777";
		} else if(10 <= int_data & int_data <20 ) {
			base16 = "666666";
		} else if(int_data < 10 ) {
			base16 = "FFFFFF";
		}
		return base16;
	}

	// メモ・線種変数の値を出力する
	public int draw_linekind(int line_kind, int base_data){
		// Looks up dash, gap and third lengths for line_kind and returns one of them: base_data 1
		// gives the dash, 2 the gap and any other value the third, e.g. (4, 3) gives 2. Unknown
		// line_kind values give 0.
		int sen_dt1 = 0;
		int sen_dt2 = 0;
		int sen_dt3 = 0;

		if(line_kind == 0) {
			 	sen_dt1 = 0;		
			  	sen_dt2 = 0;		
				sen_dt3 = 0;
		} else if (line_kind == 1 ) {
			 	sen_dt1 = 3;		//	線分1つ分
			  	sen_dt2 = 2;		//	間空間
				sen_dt3 = 0;
		} else if (line_kind == 2 | line_kind == 3) {
			 	sen_dt1 = 15;		//	線分1つ分
			  	sen_dt2 = 2;		//	間空間
				sen_dt3 = 0;
		} else if (line_kind == 4) {
			 	sen_dt1 = 8;		//	線分1つ分
			  	sen_dt2 = 3;		//	間空間
				sen_dt3 = 2;		//	線分2つ分
		} else if(line_kind == 5) {
			 	sen_dt1 = 6;		//	線分1つ分
			  	sen_dt2 = 2;		//	間空間
			  	sen_dt3 = 2;		//	線分2つ分
		}

		// 変数を固定
		if (base_data == 1) {
			return sen_dt1;
		} else if(base_data == 2) {
			return sen_dt2;
		} else {
			return sen_dt3;
		}
	}
	/**
	 * Builds the points attribute for a box whose corners are cut by mode = ptn_dak / 5, e.g. 25
	 * gives 5. kind works as corner flags (1 top-left, 2 top-right, 4 bottom-left, 8
	 * bottom-right), and sums combine them, so 5 cuts top-left and bottom-left. Each cut corner
	 * becomes two points mode apart, giving 4 plus the number of cut corners, e.g. 7 points for
	 * kind 7; kind 0 keeps the plain rectangle. Any other kind prints a message to standard output
	 * and returns null.
	 */
	public String make_Skado(int kind , int ptn_dak, int nx1, int ny1, int nx2, int ny2) {
		int mode;
		int[] double_sozx = new int[8];
		int[] double_sozy = new int[8];
		String mojiline;
		String rsult = "";
		String[] bigline = new String[50];
		mode  = ptn_dak /5;

		if(kind == 0)			// 角を落とさない四角形
		{
			double_sozx[0] = nx1;	double_sozy[0] = ny1;	//左上
			double_sozx[1] = nx2;	double_sozy[1] = ny1;	//右上
			double_sozx[2] = nx2;	double_sozy[2] = ny2;	//右下
			double_sozx[3] = nx1;	double_sozy[3] = ny2;	//左下
			mojiline = Box_line_data(double_sozx, double_sozy, 4);
			return mojiline;
		} else if(kind == 1) //左上
		{
			double_sozx[0] = nx1 + mode;	double_sozy[0] = ny1;		//斜左上
			double_sozx[1] = nx2;			double_sozy[1] = ny1;		//右上
			double_sozx[2] = nx2;			double_sozy[2] = ny2;		//右下
			double_sozx[3] = nx1;			double_sozy[3] = ny2;		//左下
			double_sozx[4] = nx1;			double_sozy[4] = ny1 + mode; //斜左上
			mojiline = Box_line_data(double_sozx, double_sozy, 5);
			return mojiline;
		} else if(kind == 2) 
		{
			double_sozx[0] = nx1; double_sozy[0] = ny1; //左上
			double_sozx[1] = nx2 - mode; double_sozy[1] = ny1; //斜右上
			double_sozx[2] = nx2; double_sozy[2] = ny1 + mode; //斜右上
			double_sozx[3] = nx2; double_sozy[3] = ny2; //右下
			double_sozx[4] = nx1; double_sozy[4] = ny2; //左下
			mojiline = Box_line_data(double_sozx, double_sozy, 5);
			return mojiline;
		} else if(kind == 3) {
			double_sozx[0] = nx1 + mode	;	double_sozy[0] = ny1;		// #斜左上
			double_sozx[1] = nx2 - mode	;	double_sozy[1] = ny1;		// #斜右上
			double_sozx[2] = nx2;			double_sozy[2] = ny1 + mode;	// #斜右上
			double_sozx[3] = nx2;			double_sozy[3] = ny2;		//右下
			double_sozx[4] = nx1;			double_sozy[4] = ny2;		//左下
			double_sozx[5] = nx1;			double_sozy[5] = ny1 + mode;	//斜左上
			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;
		} else if(kind == 4) 
		{
			double_sozx[0] = nx1;		double_sozy[0] = ny1;			//左上
			double_sozx[1] = nx2;		double_sozy[1] = ny1;			//右上
			double_sozx[2] = nx2;		double_sozy[2] = ny2;			//右下
			double_sozx[3] = nx1 + mode;	double_sozy[3] = ny2;			//斜左下
			double_sozx[4] = nx1;		double_sozy[4] = ny2 - mode;	//斜左下
			mojiline = Box_line_data(double_sozx, double_sozy, 5);
			return mojiline;
		} else if(kind == 5) 
		{
			double_sozx[0] = nx1 + mode;	double_sozy[0] = ny1;			//斜左上
			double_sozx[1] = nx2;			double_sozy[1] = ny1;			//右上
			double_sozx[2] = nx2;			double_sozy[2] = ny2;			//右下
			double_sozx[3] = nx1 + mode;	double_sozy[3] = ny2;			//斜左下
			double_sozx[4] = nx1;			double_sozy[4] = ny2 - mode;	//斜左下
			double_sozx[5] = nx1;			double_sozy[5] = ny1 + mode;	//斜左上

			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;
		} else if(kind == 6) 
		{
			double_sozx[0] = nx1;			double_sozy[0] = ny1;			//左上
			double_sozx[1] = nx2 - mode;	double_sozy[1] = ny1;			//斜右上
			double_sozx[2] = nx2;			double_sozy[2] = ny1 + mode;	//斜右上
			double_sozx[3] = nx2;			double_sozy[3] = ny2;			//右下
			double_sozx[4] = nx1 + mode;	double_sozy[4] = ny2;			//斜左下
			double_sozx[5] = nx1;			double_sozy[5] = ny2 - mode;	//斜左下

			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;

		} else if(kind == 7) 
		{
			double_sozx[0] = nx1 + mode	;	double_sozy[0] = ny1;		// #斜左上
			double_sozx[1] = nx2 - mode	;	double_sozy[1] = ny1;		// #斜右上
			double_sozx[2] = nx2;			double_sozy[2] = ny1 + mode;	// #斜右上
			double_sozx[3] = nx2;			double_sozy[3] = ny2;		//右下
			double_sozx[4] = nx1 + mode;	double_sozy[4] = ny2;		//斜左下
			double_sozx[5] = nx1;			double_sozy[5] = ny2 - mode;// #斜左下
			double_sozx[6] = nx1;			double_sozy[6] = ny1 + mode;// #斜左上
			mojiline = Box_line_data(double_sozx, double_sozy, 7);
			return mojiline;
		} else if(kind == 8) 
		{
			double_sozx[0] = nx1;		double_sozy[0] = ny1;
			double_sozx[1] = nx2;		double_sozy[1] = ny1;
			double_sozx[2] = nx2;		double_sozy[2] = ny2 - mode;
			double_sozx[3] = nx2 - mode;	double_sozy[3] = ny2;
			double_sozx[4] = nx1;	double_sozy[4] = ny2;
			mojiline = Box_line_data(double_sozx, double_sozy, 5);
			return mojiline;
		} else if(kind == 9) 
		{
			double_sozx[0] = nx1 + mode;
			double_sozy[0] = ny1;
			double_sozx[1] = nx2;
			double_sozy[1] = ny1;
			double_sozx[2] = nx2;
			double_sozy[2] = ny2 - mode;
			double_sozx[3] = nx2 - mode;
			double_sozy[3] = ny2;
			double_sozx[4] = nx1;
			double_sozy[4] = ny2;
			double_sozx[5] = nx1;
			double_sozy[5] = ny1 + mode;
			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;
		} else if(kind == 10) 
		{

			double_sozx[0] = nx1;
			double_sozy[0] = ny1;
			double_sozx[1] = nx2 - mode;
			double_sozy[1] = ny1;
			double_sozx[2] = nx2;
			double_sozy[2] = ny1 + mode;
			double_sozx[3] = nx2;
			double_sozy[3] = ny2 - mode;
			double_sozx[4] = nx2 - mode;
			double_sozy[4] = ny2;
			double_sozx[5] = nx1;
			double_sozy[5] = ny2;
			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;
		} else if(kind == 11) 
		{
			double_sozx[0] = nx1 + mode	;	double_sozy[0] = ny1;		// #斜左上
			double_sozx[1] = nx2 - mode	;	double_sozy[1] = ny1;		// #斜右上
			double_sozx[2] = nx2;			double_sozy[2] = ny1 + mode;	// #斜右上
			double_sozx[3] = nx2;			double_sozy[3] = ny2 - mode;		//斜右下
			double_sozx[4] = nx2 - mode;	double_sozy[4] = ny2;		//斜右下
			double_sozx[5] = nx1;			double_sozy[5] = ny2;		//左下
			double_sozx[6] = nx1;			double_sozy[6] = ny1 + mode;//斜左上
			mojiline = Box_line_data(double_sozx, double_sozy, 7);
			return mojiline;
		} else if(kind == 12) 
		{
			double_sozx[0] = nx1;
			double_sozy[0] = ny1;
			double_sozx[1] = nx2;
			double_sozy[1] = ny1;
			double_sozx[2] = nx2;
			double_sozy[2] = ny2 - mode;
			double_sozx[3] = nx2 - mode;
			double_sozy[3] = ny2;
			double_sozx[4] = nx1 + mode;
			double_sozy[4] = ny2;
			double_sozx[5] = nx1;
			double_sozy[5] = ny2 - mode;
			mojiline = Box_line_data(double_sozx, double_sozy, 6);
			return mojiline;
			
		} else if(kind == 13) 
		{
			double_sozx[0] = nx1 + mode;
			double_sozy[0] = ny1;
			double_sozx[1] = nx2;
			double_sozy[1] = ny1;
			double_sozx[2] = nx2;
			double_sozy[2] = ny2 - mode;
			double_sozx[3] = nx2 - mode;
			double_sozy[3] = ny2;
			double_sozx[4] = nx1 + mode;
			double_sozy[4] = ny2;
			double_sozx[5] = nx1;
			double_sozy[5] = ny2 - mode;
			double_sozx[6] = nx1;
			double_sozy[6] = ny1 + mode;
			mojiline = Box_line_data(double_sozx, double_sozy, 7);
			return mojiline;
		} else if(kind == 14) 
		{
			double_sozx[0] = nx1;
			double_sozy[0] = ny1;
			double_sozx[1] = nx2 - mode;
			double_sozy[1] = ny1;
			double_sozx[2] = nx2;
			double_sozy[2] = ny1 + mode;
			double_sozx[3] = nx2;
			double_sozy[3] = ny2 - mode;
			double_sozx[4] = nx2 - mode;
			double_sozy[4] = ny2;
			double_sozx[5] = nx1 + mode;
			double_sozy[5] = ny2;
			double_sozx[6] = nx1;
			double_sozy[6] = ny2 - mode;
			mojiline = Box_line_data(double_sozx, double_sozy, 7);
			return mojiline;
		} else if(kind == 15) 
		{
			double_sozx[0] = nx1 + mode	;	double_sozy[0] = ny1;		// #斜左上
			double_sozx[1] = nx2 - mode	;	double_sozy[1] = ny1;		// #斜右上
			double_sozx[2] = nx2;			double_sozy[2] = ny1 + mode;		// #斜右上
			double_sozx[3] = nx2;			double_sozy[3] = ny2 - mode;		//斜右下
			double_sozx[4] = nx2 - mode;	double_sozy[4] = ny2;		//斜右下
			double_sozx[5] = nx1 + mode;	double_sozy[5] = ny2;		//斜左下
			double_sozx[6] = nx1;			double_sozy[6] = ny2 - mode;//斜左下
			double_sozx[7] = nx1;			double_sozy[7] = ny1 + mode;//斜左上
			mojiline = Box_line_data(double_sozx, double_sozy, 8);
			return mojiline;
		} else 
		{
			System.out.println("なんかおかしいと思われ");
		}
		return null;
	}
	
	/**
	 * 座標列を points 属性の文字列にする
	 */	
	public String Box_line_data(int[] one, int[] two, int dt) {
		String str = "";
		String dataY = "";
		String[] sou2 = new String[256];

		str = "points=\"";
		for(int count = 0 ; count < dt; count++){
			sou2[count] = one[count] + ","+ two[count] + " ";
			str = str + sou2[count];
		}
		str = str + "\"";
		return str;
	}
	// 画像を貼り付ける。
	public void drawPng(int x, int y, int w, int h, String f) {
		// x, y, w and h are written as given, without the division by 5 that the other drawing
		// methods apply, and f becomes the xlink:href value.
		output("    <image x=\""+x
					+"\" y=\""+y
					+"\" width=\""+w
					+"\" height=\""+h
					+"\" xlink:href=\""+f+"\" >");
		output("</image>");
		putEnter();
	}
	/**
	 * Returns the number of chars after decoding with the platform default charset, so the result
	 * depends on that charset; a multibyte character counts once when the charset decodes it as
	 * one char.
	 */
	public int Count_moji(byte[] space){
		String  moji = new String(space);
		int ziss = 0 ;
		int nagasa = 0;
		nagasa = moji.length();
		return nagasa;
	}
	//hex_color
	public String hex_color(int[] rgb){
		// Formats rgb[0..2] as #rrggbb in lower-case hex, e.g. {255, 0, 16} gives "#ff0010".
		// Single digits are padded to two, while values above 255 give longer fields and negative
		// values give eight digits each from toHexString. rgb needs at least three elements.
		String RGB1 = "";		//作業用
		String R = Integer.toHexString(rgb[0]);
		String G = Integer.toHexString(rgb[1]);
		String B = Integer.toHexString(rgb[2]);

		// 1桁の値は2桁にそろえる
		if(R.length() == 1){
			R = "0" + R;
		}
		if(G.length() == 1){
			G = "0" + G;
		}
		if(B.length() == 1){
			B = "0" + B;
		}
		RGB1 = "#"+R+G+B;
		return RGB1;
	}
}
