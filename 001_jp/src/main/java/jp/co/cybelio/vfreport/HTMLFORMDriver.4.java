package jp.co.cybelio.vfreport;

/**
 * Per-slot caches for fontRegistration and boxRegistration, indexed by the caller's fontIndex or
 * boxIndex. Valid indexes are 0 to 254; any other index throws ArrayIndexOutOfBoundsException when
 * a new entry is stored.
 */
public class HTMLFORMDriver extends MultiByteCharacterHandler {
	protected int [] fFontSize   = new int[255];
	protected int [] fFontBold   = new int[255];
	protected int [] fFontItalic = new int[255];
	protected String[] fFontFamily = new String[255];
	protected int [] fFontBright = new int[255];
	protected String[] fFontColorRGB = new String[255];

	protected int [] fBoxWidth = new int[255];
	protected String[] fBoxFillRGB   = new String[255];
	protected String[] fBoxStrokeRGB = new String[255];
	protected String[] fBoxLineKind  = new String[255];
	protected String   fEncoding = "SJIS";


	/* 斜線パターンの描画 */
	public void drawPtn22(int x1, int y1, int x2, int y2,			/* パターン描画の領域 */
	                     int x3, int y3, int x4, int y4,			/* 傾きの起点と終点の座標  */
	                     int p2,
	                     int density,
	                     int p1,									/* 角の指定（ビット） */
	                     int mode,
	                     int height           	                    /* 高さ */
	                     ){
		// Lines are 5px apart along the edge. Each pass i moves the start 5*i left along the top
		// edge and the end 5*i down the right edge, so every line is a 45-degree diagonal.
		final int interval = 5;           //パターンの間
		// The loop bound is mirrored past the end point: pc = 2*x4 - x3. For example, x3=0 and
		// x4=20 give pc=40, so i runs from 1 to 7 (5*7=35 < 40).
		int pa = x3; int pc = x4 - x3 + x4;
		int x   = 0;
		// ey2 pulls both ends of a line inward by 2px. It is reset only after a line is written,
		// so a value set on a skipped line carries over to the next line that is written.
		int ey2 = 0;                      //線の両端をずらす量

		//縦横の差が大きい方をとる
		if(y4-y3 > x4-x3){
			// When the vertical extent is the larger one, the bound is taken from y3 and y4
			// instead, with the same mirroring.
			pc = y4 - y3 + y4; pa = y3;
			int offset = 1;
		}

		for (int i = 1; pa + interval*i < pc ; i++) {
			boolean outputFlag = false; //出力しないフラグ
			int x_s2 = x2 - interval * i; int y_s2 = y1;
			int x_e2 = x2; int y_e2 = y1 + interval * i;
			//始点を判断
			if(x_s2 < x1){
				y_s2 = y1 + (x1 - x_s2);
				x_s2 = x_s2 + (x1 - x_s2);
			}
			//終点を判断
			if(y_e2 > y2){
				x_e2 = x2 - (y_e2 - y2);
				y_e2 = y_e2 - (y_e2 - y2);
			}

			//始点が範囲外へ出る場合ははずす
			if((x_s2 <= x1) && (y_s2 >= y2)){
				outputFlag = true;
			}

			//左上の角（p1 & 1）の範囲内に入る始点を調整
			if (((p1 & 1) != 0) && (x_s2 < x1 + height) && (y_s2 < y1 + height)) {
				// In mode 1 the start moves half of the remaining corner depth. The other modes
				// move by half minus a fifth, a quarter or a third, depending on how deep into the
				// corner the point lies. All of this uses integer division.
				if (mode == 1){
					if (x_s2 != x1){
						y_s2 = y_s2 + (height - (x_s2-x1))/2;
						x_s2 = x_s2 + (height - (x_s2-x1))/2;
					}else{
						x_s2 = x_s2 + (height - (y_s2-y1))/2;
						y_s2 = y_s2 + (height - (y_s2-y1))/2;
					}
				} else {
					if (x_s2 != x1){
						if(x_s2 < x1 + height/4){
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/5;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/5;
						}else if (x_s2 < x1 + height/3){
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/4;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/4;
						}else {
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/3 + 1;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/3 + 1;
						}
					}else{
						if(y_s2 < y1 + height/4){
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/5;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/5;
						}else if (y_s2 < y1 + height/3){
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/4;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/4;
						}else {
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/3 + 1;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/3 + 1;
						}
					}
				}
			}

			//右上の角（p1 & 2）の範囲内に入る線をはずす
			if ((p1 & 2) != 0) {
				if (mode == 1){
					if (( x_s2 > x2 - height) && ( y_s2 < y1 + height) &&
						( x_e2 > x2 - height) && ( y_e2 < y1 + height)){
						outputFlag = true;
					}
				} else {
					// The right-hand corner margin shrinks with lower density thresholds. At 40 or
					// above and at 20 or above, the first line (i == 1) is always dropped.
					if (density >= 80) {
						if (i == 2) ey2=2;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
							( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else if (density >= 40) {
						if (i == 1) outputFlag = true;
						if (i == 2) ey2=2;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
							( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else if (density >= 20) {
						if (i == 1) outputFlag = true;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
						( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else {
						if (( x_s2 > x2 - (height - 5)) && ( y_s2 < y1 + (height - 5)) &&
						( x_e2 > x2 - (height - 5)) && ( y_e2 < y1 + (height - 5))){
							outputFlag = true;
						}
					}
				}
			}
			//右下の角（p1 & 8）の範囲内に入る終点を調整
			if ((p1 & 8) != 0) {
				if (( x_e2 > x2 - height) &&
					( y_e2 > y2 - height)){
					if (mode == 1){
						if (x_e2 != x2){
							y_e2 = y_e2 - (height - (x2-x_e2))/2;
							x_e2 = x_e2 - (height - (x2-x_e2))/2;
						}else{
							x_e2 = x_e2 - (height - (y2-y_e2))/2;
							y_e2 = y_e2 - (height - (y2-y_e2))/2;
						}
					} else {
						if (x_e2 != x2){
							if(x_e2 > x2 - height/4){
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/5 + 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/5 + 1;
							}else if (x_e2 > x2 - height/3) {
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/4 + 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/4 + 1;
							}else {
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/3 - 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/3 - 1;
							}
						}else{
							if(y_e2 > y2 - height/4){
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/5;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/5;
							}else if (y_e2 > y2 - height/3){
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/4;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/4;
							}else {
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/3 - 1;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/3 - 1;
							}
						}
					}
				}
			}

			//左下の角（p1 & 4）の範囲内に入る線をはずす
			if ((p1 & 4) != 0) {
				if (mode == 1){
					if (( x_s2 < x1 + height) && ( y_s2 > y2 - height) &&
						( x_e2 < x1 + height) && ( y_e2 > y2 - height)){
						outputFlag = true;
					}
				} else {
					// A finer density narrows the bottom-left exclusion: height-12 at 90 or above,
					// down to height-3 at 30 or above. Lines just outside the height-12 or
					// height-10 band are kept but shortened through ey2.
					if (density >= 90) {
						if (( x_s2 < x1 + (height - 12)) && ( y_s2 > y2 - (height - 12)) &&
							( x_e2 < x1 + (height - 12)) && ( y_e2 > y2 - (height - 12))){
							outputFlag = true;
						}else if (( x_s2 < x1 + (height - 10)) && ( y_s2 > y2 - (height - 10)) &&
							( x_e2 < x1 + (height - 10)) && ( y_e2 > y2 - (height - 10))) {
							ey2=2;
						}
					}else if (density >= 80) {
						if (( x_s2 < x1 + (height - 8)) && ( y_s2 > y2 - (height - 8)) &&
							( x_e2 < x1 + (height - 8)) && ( y_e2 > y2 - (height - 8))){
							outputFlag = true;
						}
					}else if (density >= 60) {
						if (( x_s2 < x1 + (height - 6)) && ( y_s2 > y2 - (height - 6)) &&
							( x_e2 < x1 + (height - 6)) && ( y_e2 > y2 - (height - 6))){
							outputFlag = true;
						}
					}else if (density >= 50) {
						if (( x_s2 < x1 + (height - 5)) && ( y_s2 > y2 - (height - 5)) &&
							( x_e2 < x1 + (height - 5)) && ( y_e2 > y2 - (height - 5))){
							outputFlag = true;
						}
					}else if (density >= 40) {
						if (( x_s2 < x1 + (height - 4)) && ( y_s2 > y2 - (height - 4)) &&
							( x_e2 < x1 + (height - 4)) && ( y_e2 > y2 - (height - 4))){
							outputFlag = true;
						}
					}else if (density >= 30) {
						if (( x_s2 < x1 + (height - 3)) && ( y_s2 > y2 - (height - 3)) &&
							( x_e2 < x1 + (height - 3)) && ( y_e2 > y2 - (height - 3))){
							outputFlag = true;
						}
					}else {
						if (( x_s2 < x1 + (height - 5)) && ( y_s2 > y2 - (height - 5)) &&
							( x_e2 < x1 + (height - 5)) && ( y_e2 > y2 - (height - 5))){
							outputFlag = true;
						}else if (( x_s2 < x1 + (height - 10)) && ( y_s2 > y2 - (height - 10)) &&
							( x_e2 < x1 + (height - 10)) && ( y_e2 > y2 - (height - 10))) {
							ey2=2;
						}
					}
				}
			}
			//
			//開始 X 座標が領域内で、はずす線でなければ出力する
			//
			if( x_s2 <= x2 && !outputFlag ){
				output("<v:line from=\"" + (x_s2 + ey2) + "px,"+ (y_s2 + ey2) + "px\"");
				output(" to=\"" + (x_e2 - ey2) + "px,"+ (y_e2 - ey2) + "px\" strokeweight=\"1px\"></v:line>\r\n");
				ey2 = 0; //初期化
			}
		}
	}

	/* 画像 */
	public void VmlDrawBitmap(int x1, int y1, int x2, int y2, String type, String src) {
		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		//横幅
		int x_sz = rx - lx;
		//縦幅
		int y_sz = by - ty;
		int left = 0;
		int top = 0;
		int bottom = 0;
		int right = 0;

		// The SPAN carries the absolute page position. The path inside uses local coordinates
		// starting at 0,0, with coordsize equal to the pixel size, so one path unit equals one
		// pixel.
		output("<SPAN style=\"left: " + x1 + "px; top: " + y1 + "px; position: absolute;z-index: -1\">\r\n");
		output("<v:shape style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");
		output("coordorigin=\"0 0\" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");
		// The rectangle is traced top-left, bottom-left, bottom-right, top-right, then back to
		// top-left.
		output("<v:path v=\"");
		output(" m ");
		//左上
		output("" + left +"," + top + " l ");
		//左下
		output(left + "," + y_sz + ",");
		//右下
		output(x_sz + "," + y_sz + ",");
		//右上
		output(x_sz + "," + top + ",");
		//左上
		output(left + "," + top);

		output(" ns");
		output(" x e\"/>");

		output("<v:fill type=\"" + type + "\" src=\"");
		try {
			// src goes through escapeAttribute so that quotes in the path cannot end the attribute
			// early.
			output(escapeAttribute(src));
		} catch(Exception e) {
			e.printStackTrace();
		}

		output("\" />\r\n");
		output("</v:shape>\r\n");
		output("</SPAN>\r\n");
	}

	/*　座標の変換（横方向） */
	public int calcX(int gx, int xSize, int xRes) {
		// This truncates. For example, gx=5, xSize=1 and xRes=3 give 1. The product gx*xSize is
		// formed in int and can overflow before the division. An xRes of 0 throws
		// ArithmeticException.
		return gx * xSize / xRes;
	}

	/*　座標の変換（横方向）　*/
	public int calcXX(int gx, int xSize, int xRes) {
		// This is the same mapping, but rounded half up: 5*1/3 = 1.67 becomes 2. The product is
		// still an int multiplication. An xRes of 0 gives Infinity, which the cast turns into
		// Integer.MAX_VALUE instead of throwing.
		return (int)(new Integer(gx * xSize).doubleValue() / new Integer(xRes).doubleValue()
					+ 0.5);
	}

	/*  座標の変換（縦方向）  */
	public int calcY(int gy, int ySize, int yRes) {
		// This is the vertical counterpart of calcXX, with the same rounding and the same int
		// product.
		return (int)(new Integer(gy * ySize).doubleValue() / new Integer(yRes).doubleValue()
					+ 0.5);
	}

	/*　フォントの登録　*/
	public int fontRegistration(int fontIndex,
	 							int fsize,
	                     		String family,
	                     		int bold,
	                            int italic,
	                     		int bright,
	                     		String colorRgb) {
		int res=-1;

		//登録チェック
		for (int i=0; i<fFontSize.length; i++) {
			if (fsize  == fFontSize[i]    &&
				family.equals(fFontFamily[i])   &&
				bold   == fFontBold[i]    &&
				italic == fFontItalic[i]  &&
				bright == fFontBright[i]  &&
				colorRgb.equals(fFontColorRGB[i])) {

				res=i;
			}
		}

		// A style rule .ft<fontIndex> is emitted only the first time. When an equal font already
		// exists, its slot is returned instead, so callers must use the returned index as the
		// class number, not fontIndex.
		if (res==-1) {
			//新規登録
			output("<style>");
			output(".ft" + fontIndex + "{");
			output("position:absolute");
			output(";font-size:" + fsize + "px");
			output(";font-family:");
			try {
				output(family);
			} catch(Exception e) {
				e.printStackTrace();
			}

			//タグ　太字
			if (bold == 1) {
				output(";font-weight:bold");
			}
			//タグ　斜体
			if (italic == 1) {
				output(";font-style:oblique");
			}

			//タグ　色
			if ( bright != 0) {
				output(";color:white");
			}else if(!colorRgb.equals("0,0,0")) {
				output(";color:RGB(" + colorRgb  + ")");
			}

			output("}</style>\r\n");

			res             = fontIndex;
			fFontSize[res]  = fsize;
			fFontFamily[res]= family;
			fFontBold[res]  = bold;
			fFontItalic[res]= italic;
			fFontBright[res]= bright;
			fFontColorRGB[res]= colorRgb;
		}
		return res;
	}

	/* 文字のコピー(DrawTextResi) */
	public void VmlDrawTextResi(int lx, int ty, int fontIndex,
	                            int rotate, byte[] strBinary ) {

		output("<SPAN style=\"left: " + lx  +  "px; top: " + ty + "px\" class=\"ft" + fontIndex + "\">");

		for (int i=0; i<strBinary.length; ) {
			byte b1,b2;

			// A lead byte of a double-byte character is copied together with the following byte,
			// unescaped. The input must not end on a lead byte, or i+1 runs past the array.
			if (DoubleByteCharacter.chkctype(strBinary[i],0)!=0) {
				b1=strBinary[i];
				b2=strBinary[i+1];
				i+=2;
				output(b1);
				output(b2);
			}else {
				b1 = strBinary[i];
				i++;
				if (b1 == '<') {
					output("&lt;");
				} else if (b1 == '>') {
					output("&gt;");
				} else if (b1 == '&') {
					output("&amp;");
				} else if (b1 == ' ') {
					// Within this method a space is written as "&nbsp" without the semicolon,
					// unlike in VmlDrawTextResiHan.
					output("&nbsp");
				} else {
					output(b1);
				}
			}
		}

		output("</SPAN>\r\n");
	}

	/* 全角文字のコピー(DrawTextResiZen)　*/
	public void VmlDrawTextResiZen(int  lx, int  ty,  int fontIndex,
	                               byte b1, byte b2, int rotate) {

		// The SPAN is left open here and in VmlDrawTextResiHan. Closing it is up to the caller.
		output("<SPAN style=\"left: " + lx  + "px; top: " + ty + "px\" class=\"ft" + fontIndex + "\">");
		output(b1);
		output(b2);
	}

	/* 半角文字のコピー(DrawTextResiHan)　*/
	public void VmlDrawTextResiHan(int lx, int ty, int fontIndex,
	                               byte str, int rotate) {

		output("<SPAN style=\"left: " + lx + "px; top: " + ty + "px\" class=\"ft" +fontIndex + "\">");

		if (str == '<') {
			output("&lt;");
		} else if (str == '>') {
			output("&gt;");
		} else if (str == '&') {
			output("&amp;");
		} else if (str == ' ') {
			output("&nbsp;");
		} else {
			output(str);
		}
	}

	/* グルーピング開始 */
	public void startRegistration() {
		output("<v:group>");
	}

	/* グルーピング終了 */
	public void endRegistration() {
		output("</v:group>");
	}

	/* 四角枠の線の登録　*/
	public int boxRegistration(int boxIndex,
	                    		int width,
	                    		String fillRgb,
	                    		String strokeRgb,
	                    		String lineKind) {
		int res   = -1;

		//登録チェック
		for (int i=0; i<fBoxWidth.length; i++) {
			if (width    == fBoxWidth[i]  &&
				fillRgb.equals(fBoxFillRGB[i])  &&
				strokeRgb.equals(fBoxStrokeRGB[i])  &&
				lineKind.equals(fBoxLineKind[i])
				) {
				res = i;
			}
		}

		if (res == -1) {
			//新規登録
			startRegistration();
			output("<v:shapetype id=\"bx" + boxIndex + "\"");
			output(" strokeweight=\"" + LineWidthConvert(width) + "px\"");
			output(" stroke=\"true\"");
			output(" fill=\"false\"");
			output(" strokecolor=RGB(" + strokeRgb + ")");
			output(" fillcolor=RGB(" + fillRgb + ")");
			output(" coordorigin=\"0 0\" >");
			// "Solid" needs no stroke element. Any other lineKind is passed through as the
			// DashStyle value.
			if (!lineKind.equals("Solid")) {
				output("<v:stroke DashStyle=\"" + lineKind + "\" />");
			}
			output("</v:shapetype>");
			endRegistration();

			res=boxIndex;
			fBoxWidth[res]          = width;
			fBoxFillRGB[res]        = fillRgb;
			fBoxStrokeRGB[res]      = strokeRgb;
			fBoxLineKind[res]       = lineKind;

			output("\r\n");
		}
		return res;
	}

	/* 四角枠の座標のコピー　*/
	public void VmlDrawCutBoxResi( int x1, int y1,
								   int x2, int y2,
	                               int cutMark,
	                               int lineWidth,
	                               int cut,
	                               int closed,
	                               int rotate,
	                               int boxIndex) {

		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		int x_sz         = rx - lx;
		int y_sz         = by - ty;
		int x_byte_sz    = 0;
		int y_byte_sz    = 0;
		int x1_byte      = 0;
		int y1_byte      = 0;

		int  utCutLen;

		// The cut length is the leg multiplied by the square root of 2, then truncated. For
		// example, cut 10 gives 14.
		utCutLen =(int)(new Integer(cut).doubleValue()
                      		* 1.4142135623730951);

		//折り線つき四角形
		//位置を１ｐｘずらす
		output("<SPAN style=\"left: " + (x1 - 1) + "px; top: " + (y1 - 1) + "px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx" + boxIndex + "\" style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");

		//座標の設定
		output(" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");

		//四角の判断
		output("<v:path v=\"");

		output(" m ");

		/******** 初期位置へ移動 **********/
		//左上角の判断
		if ((cutMark & 1) != 0) {                // 1:左上角のみ
			output(x_byte_sz + utCutLen);
			output(",");
			output(y_byte_sz);
			output(" l ");
			output(x_byte_sz);
			output(",");
			output(y_byte_sz + utCutLen + ",");
		}else{
			output("" + x_byte_sz + "," + y_byte_sz + " l ");                // 角の点から開始
		}
		/*******************************/

		/* ポリライン開始 */

		//左下角の判断
		if ((cutMark & 4) != 0) {                // 4:左下角のみ
			// The path runs counter-clockwise, down the left edge first. That is why each corner
			// emits its cut points in the order that follows the direction of travel.
			x1_byte = x_byte_sz;
			y1_byte = y_sz - utCutLen;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 4) != 0) {
			output(x_byte_sz + utCutLen + "," + y_sz + ",");
		}

		//右下角の判断
		if ((cutMark & 8) != 0) {                /* 8:右下角のみ */
			x1_byte = x_sz - utCutLen;
			y1_byte = y_sz;
		}else{
			x1_byte = x_sz;
			y1_byte = y_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 8) != 0) {
			output(x_sz + "," + (y_sz - utCutLen) + ",");
		}
		//右上角の判断
		if ((cutMark & 2) != 0) {                /* 2:右上角のみ */
			x1_byte = x_sz;
			y1_byte = y_byte_sz + utCutLen;
		}else{
			x1_byte = x_sz;
			y1_byte = y_byte_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 2) != 0) {
			output((x_sz - utCutLen) + "," + y_byte_sz + ",");
		}
		//左上角の判断
		if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_byte_sz;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_byte_sz;
		}
		output(x1_byte + "," + y1_byte);

  		/* 線を完全に閉じる */
  		if(closed == 0){
    		output(" ns");
  		}

  		/* 四角の書き込みを終了 */
		output(" x e\"/>");

		output("</v:shape>");
 		output("</SPAN>\r\n");
	}


	/* 四角の座標のコピー　*/
	public void VmlDrawCircleBoxResi( int x1,
                                      int y1,
                                      int x2,
                                      int y2,
                                      int cutMark,
                                      int lineWidth,
                                      int cut,
                                      int closed,
                                      int rotate,
                                      int boxIndex) {

		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		int x_sz         = rx - lx;
		int y_sz         = by - ty;
		int x_byte_sz    = 0;
		int y_byte_sz    = 0;
		int x1_byte      = 0;
		int y1_byte      = 0;

		int utCutLen;
		int utLineWidth;

		// utLineWidth is computed but not used in the path.
		utLineWidth=LineWidthConvert(lineWidth);

		utCutLen = (int)(new Integer(cut).doubleValue()
                 		/* ********** double -> int  ********************/
                      	*  1.4142135623730951);

		//四角
		//位置を１ｐｘずらす
		output("<SPAN style=\"left: " + (x1 - 1) + "px; top: " + (y1 - 1) + "px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx" + boxIndex + "\" style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");

		//座標の設定
		output(" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");

		//四角の判断
		output("<v:path v=\"");

		output(" m ");
			//左上角の判断
			if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			output(x_byte_sz + utCutLen + "," +
			y_byte_sz +
			" qx " +
			x_byte_sz + "," +
			(y_byte_sz + utCutLen));
		} else {
			output("" + x_byte_sz + "," + y_byte_sz);
		}

			//左下角の判断
			if ((cutMark & 4) != 0) {                /* 4:左下角のみ */
			x1_byte = x_byte_sz;
			y1_byte = y_sz - utCutLen;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_sz;
		}

			//線座標（左下）
			if ((cutMark & 1) != 0) {
			output("," + x1_byte + "," + y1_byte);
		} else {
			output(" l " +  x1_byte + "," + y1_byte);
		}

			if ((cutMark & 4) != 0) {
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_sz;
			output(" qy " + x1_byte + "," + y1_byte);
		}

			//右下角の判断
			if ((cutMark & 8) != 0) {                /* 8:右下角のみ */
			x1_byte = x_sz - utCutLen;
			y1_byte = y_sz;
		} else {
			x1_byte = x_sz;
			y1_byte = y_sz;
		}

		output("," + x1_byte + "," + y1_byte);

			if ((cutMark & 8) != 0) {
			x1_byte = x_sz;
			y1_byte = y_sz - utCutLen;
			output(" qx " + x1_byte + "," + y1_byte);
		}

			//右上角の判断
			if ((cutMark & 2) != 0) {                /* 2:右上角のみ */
			x1_byte = x_sz;
			y1_byte = y_byte_sz + utCutLen;
		} else {
			x1_byte = x_sz;
			y1_byte = y_byte_sz;
		}

		output("," + x1_byte + "," + y1_byte);

			if ((cutMark & 2) != 0) {
			x1_byte = x_sz - utCutLen;
			y1_byte = y_byte_sz;
			output(" qy " + x1_byte + "," + y1_byte);
		}

			//左上角の判断
			if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_byte_sz;
		} else {
			x1_byte = x_byte_sz;
			y1_byte = y_byte_sz;
		}

		output("," + x1_byte + "," + y1_byte);

		/* 線を完全に閉じる */
		if (closed == 0) {
			output(" ns");
		}

		/* 四角の書き込みを終了 */
		output(" xe\"/>");

		output("</v:shape>");
		output("</SPAN>\r\n");
	}

	/**
	 * テキストの出力処理を行ないます。
	 * @param s 出力するテキストデータ
	 */
	public void outputText(String s) {
		byte[] strBinary;

		try {
			// An encoding that is not supported falls back to the platform default. The byte loop
			// below still treats lead bytes as double-byte characters.
			strBinary = s.getBytes(fEncoding);
		} catch(Exception e) {
			strBinary = s.getBytes();
		}

		for (int i = 0; i < strBinary.length; ) {
			byte b1, b2;

			if (DoubleByteCharacter.chkctype(strBinary[i], 0) != 0) {
				b1 = strBinary[i];
				b2 = strBinary[i + 1];
				i += 2;
				output(b1);
				output(b2);
			} else {
				output(strBinary[i]);
				i++;
			}
		}
	}

	/**
	 * 隠しフィールドのコードを出力します。
	 * @param pScrp フィールド名
	 */
	public void tagHiddenField(String pScrp) {
		output("<INPUT TYPE=HIDDEN NAME=\"" + escapeAttribute(pScrp) + "\">\r\n");
	}

	/**
	 * 隠しフィールドのコードを出力します。
	 * @param pScrp フィールド名
	 * @param value 初期値
	 */
	public void tagHiddenField(String pScrp, String value) {
		output("<INPUT TYPE=HIDDEN NAME=\"" + escapeAttribute(pScrp) + "\" value=\"" + escapeAttribute(value) + "\">\r\n");
	}

	/**
	 * The result is null for null input, and string concatenation then writes the text "null".
	 * Single quotes are escaped too, so the result can sit inside either kind of quoted attribute.
	 */
	private static String escapeAttribute(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
}
