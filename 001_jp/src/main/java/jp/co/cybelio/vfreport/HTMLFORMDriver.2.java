package jp.co.cybelio.vfreport;

public class HTMLFORMDriver extends MultiByteCharacterHandler {

    /**
	 * 点線の描画を行う(パターン３)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn3(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int i = 0;
		int tuusuu = 0;
		// tuusuu is the stroke count (span/10); only the right-edge branch uses it, to vary the
		// vertical offset by how many strokes remain.
		tuusuu = (x2 - x1) / 10;
		// Vertical strokes are placed every 10 px from xmin, but the count comes from x1 and x2,
		// so xmin is assumed to correspond to x1; a span of 10 or less draws nothing.
		for (i = 1; x1 + (i * 10) < x2; i++) {
			int px1 = xmin + (i * 10);
			int py1 = ymin + 1;
			int px2 = xmin + (i * 10);
			int py2 = ymax;
			// Bits of mode select rounded corners to trim: 1 top-left, 2 top-right, 4 bottom-left,
			// 8 bottom-right. With model 1 the trim equals the remaining overlap, e.g. size 30 at
			// px1 = xmin+10 moves py1 down 21 px.
			if ((mode & 1) != 0 && px1 < xmin + size) {
				if(model == 1){
					py1 = py1 + (size - (px1 - xmin))+ 1;
				} else if(size / 2 + xmin < px1 ) {
					if(px1 <= xmin + (size / 2 + size / 2 / 2 )){
						// The first stroke is left untrimmed in this sub-range, while later ones
						// subtract an amount that shrinks with i.
						if (i == 1){
						} else {
							py1 = py1 + (size - (px1 - xmin)) - (size / i - (i + 2));
						}
					}
				} else if( i == 1 ) {
					py1 = py1 + (size - (px1 - xmin)) - (size / 2 - (i + 1));
				}
			}
			if ((mode & 2) != 0 && px1 > xmax - size) {
				if(model == 1){
					py1 = py1 + (size - (xmax - px1));
				} else if(xmax - size / 2 > px1) {
					if(px1 >= xmax - (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py1 = py1 + (size - (xmax - px1))  - (size / 3) + (tuusuu - i);
						}
					}
				} else {
					if( i != 1 ) {
						py1 = py1 + (size - (xmax - px1)) - (size / 3) - 2;
					}
				}
			}
			if ((mode & 8) != 0 && px1 > xmax - size) {
				if(model == 1){
					py2 = py2 - (size - (xmax - px1)) + 1;
				} else if(xmax - size / 2 > px2) {
					if(px2 >= xmax - (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py2 = py2 - (size - (xmax - px1)) + (size / 3);
						}
					}
				} else {
					if( i != 1 ) {
						py2 = py2 - (size - (xmax - px1)) + (size / 3);
					}
				}
			}
			if ((mode & 4) != 0 && px1 < xmin + size) {
				if(model == 1){
					py2 = py2 - (size - (px2 - xmin));
				} else if(size / 2 + xmin < px2 ) {
					if(px2 <= xmin + (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py2 = py2 - (size - (px2 - xmin)) + (size / i - (i + 2));
						}
					}
				} else if( i == 1 ) {
					py2 = py2 - (size - (px2 - xmin)) + (size / 2 - (i + 1));
				}
			}
			// Each stroke is written as a one-pixel VML line element; width and colorno are not
			// used in the emitted markup.
			output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
			output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}
	
	/**
	 * 点線の描画を行う(パターン５)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn5(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int px1 = 0;
		int py1 = 0;
		int px2 = 0;
		int py2 = 0;
		int ptnmode = 0;
		int i = 0;
		int tuusuu = 0;
		int plus = 0;
		// The longer side picks the loop axis; the bound adds the far coordinate to the span, so
		// for x1=0, x2=100 the loop runs while i*10 < 200, giving 19 strokes, enough for diagonals
		// that start past the corner to still sweep the whole box.
		if ((x2 - x1) < (y2 - y1)) {
			tuusuu = (y2 - y1) + y2;
			ptnmode = 1;
		} else {
			tuusuu = (x2 - x1) + x2;
			ptnmode = 0;
		}
		for (i = 1; (ptnmode == 0 ? x1 + (i * 10) : y1 + (i * 10)) < tuusuu; i++) {
			boolean kaihi = false;
			//開始点座標
			px1 = xmin + (i * 10);
			py1 = ymin;
			//終点座標
			px2 = xmin;
			py2 = ymin + (i * 10);
			// Same folding as the start point: a start past xmax slides down the right edge by the
			// overshoot, and an end below ymax slides right along the bottom edge, keeping every
			// stroke at 45 degrees and inside the box.
			if(px1 > xmax){
				py1 = ymin + (px1 - xmax);
				px1 = px1 - (px1 - xmax);
			}
			if(py2 > ymax){
				px2 = xmin + (py2 - ymax);
				py2 = py2 - (py2 - ymax);
			}
			if ((mode & 1) != 0){
				if(model == 1){
					if(px1 < xmin + size && py1 < ymin + size && px2 > xmin - size && py2 > ymin - size){
						kaihi = true;
					}
				} else if(px1 < xmin + (size - 5) && py1 < ymin + (size - 5) && px2 > xmin - (size - 5) && py2 > ymin - (size - 5)){
					kaihi = true;
				}
			} 
			// Strokes meeting the top-right corner are pulled back along their own 45-degree
			// direction by half the corner overlap; for size 20 and a start 6 px left of xmax the
			// shift is (20-6)/2 = 7 px.
			if ((mode & 2) != 0 && px1 > xmax - size && py1 < ymin + size) {
				if(model == 1){
					if(xmax != px1){
						py1 = py1 + ((size - (xmax - px1)) / 2);
						px1 = px1 - ((size - (xmax - px1)) / 2);
					} else {
						px1 = px1 - ((size - (py1 - ymin)) / 2);
						py1 = py1 + ((size - (py1 - ymin)) / 2);
					}
				} else {
					// With model other than 1 the pull-back is reduced by a fifth, quarter or
					// third of the overlap depending on how deep the point sits in the corner, so
					// strokes nearest the edge move least.
					if(xmax != px1){
						if(px1 > xmax - size / 4){
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 5);
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 5);
						} else if(px1 > xmax - size / 3){
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 4);
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 4);
						} else {
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 3) + 1;
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 3) - 1;
						}
					} else {
						if(py1 <= ymin + size / 4){
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 5);
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
						} else if(py1 <= ymin + size / 3){
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 4);
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
						} else {
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 3)- 1;
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
						}
					}
				}
			}
			// Near the bottom-right corner the thresholds depend on line width: thick lines (width
			// >= 100 or >= 40) drop strokes within size-8 or size-5 and only pull in by 2 px
			// within size-10, while thinner ones test size-10 first, so the 2 px pull-in wins over
			// dropping.
			if ((mode & 8) != 0) {
				if(model == 1){
					if(px1 > xmax - size && py1 > ymax - size && px2 > xmax - size && py2 > ymax - size){
						kaihi = true;
					}
				} else if(width >= 100){
					if(px1 > xmax - (size - 8) && py1 > ymax - (size - 8) && px2 > xmax - (size - 8) && py2 > ymax - (size - 8)){
						kaihi = true;
					} else if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						// plus shortens the stroke by 2 px at each end along its direction (start
						// moves left and down, end right and up) instead of removing it.
						plus = 2;
					}
				} else if(width >= 40){
					if(px1 > xmax - (size - 5) && py1 > ymax - (size - 5) && px2 > xmax - (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					} else if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						plus = 2;
					}
				} else {
					if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						plus = 2;
					} else if(px1 > xmax - (size - 5) && py1 > ymax - (size - 5) && px2 > xmax - (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					}
				}
			}
			if ((mode & 4) != 0 && px2 < xmin + size && py2 > ymax - size) {
				if(model == 1){
					if(xmin != px2){
						py2 = py2 - ((size - (px2 - xmin)) / 2);
						px2 = px2 + ((size - (px2 - xmin)) / 2);
					} else {
						px2 = px2 + ((size - (ymax - py2)) / 2);
						py2 = py2 - ((size - (ymax - py2)) / 2);
					}
				} else {
					if(xmin != px2){
						if(px2 < xmin + size / 4){
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 5);
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 5);
						} else if(px2 < xmin + size / 3){
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 4);
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 4);
						} else {
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 3) - 1;
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 3) + 1;
						}
					} else {
						if(py2 > ymax - size / 4){
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 5);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
						} else if(py2 > ymax - size / 3){
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 4);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
						} else {
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 3) + 1;
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
						}
					}
				}
			}
			// A stroke is emitted only if its end is still within the box and no corner check
			// marked it to be skipped; plus is reset after output, but a skipped stroke keeps the
			// plus value set in its pass into the next one.
			if (px2 <= xmax && kaihi == false) {
				output("<v:line from=\"" + (px1 - plus) + "px,"  + (py1 + plus) + "px\"");
				output(" to=\"" + (px2 + plus) + "px," + (py2 - plus) + "px\" strokeweight=\"1px\"></v:line>\r\n");
				plus = 0;
			}
		}
	}
	
	/**
	 * 点線の描画を行う(パターン６)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn6(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int tuusuu = 0;
		int px1 = 0;
		int py1 = 0;
		int px2 = 0;
		int py2 = 0;
		int ptnmode = 0;
		int i = 0;
		if ((x2 - x1) < (y2 - y1)) {
			tuusuu = (y2 - y1) + y2;
			ptnmode = 1;
		} else {
			tuusuu = (x2 - x1) + x2;
			ptnmode = 0;
		}
		// The bound runs past the box on purpose: each stroke starts i*10 left of xmax and drops
		// i*10 down, and strokes that overrun are folded back onto the edges below, so the
		// hatching covers the box and ends at the opposite corner.
		for (i = 1; (ptnmode == 0 ? x1 + (i * 10) : y1 + (i * 10)) < tuusuu; i++) {
			boolean kaihi = false;
			//開始点座標
			px1 = xmax - (i * 10);
			py1 = ymin;
			//終点座標
			px2 = xmax;
			py2 = ymin + (i * 10);
			//各種イレギュラー処理
			if(px1 < xmin){
				py1 = ymin + (xmin - px1);
				px1 = px1 + (xmin - px1);
			}
			if(py2 > ymax){
				px2 = xmax - (py2 - ymax);
				py2 = py2 - (py2 - ymax);
			}
			// A stroke whose start has been folded to the bottom-left corner or beyond has zero or
			// reversed length, so it is suppressed rather than emitted.
			if(px1 <= xmin && py1 >= ymax){
				kaihi = true;
			}
			if ((mode & 1) != 0) {
				if (px1 < xmin + size && py1 < ymin + size) {
					if(model == 1){
						if(px1 != xmin){
							py1 = py1 + ((size - (px1 - xmin)) / 2);
							px1 = px1 + ((size - (px1 - xmin)) / 2);
						} else {
							px1 = px1 + ((size - (py1 - ymin)) / 2);
							py1 = py1 + ((size - (py1 - ymin)) / 2);
						}
					} else {
						if(px1 != xmin){
							if(px1 < xmin + size / 4){
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 5);
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 5);
							} else if(px1 < xmin + size / 3){
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 4);
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 4);
							} else {
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 3) + 1;
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 3) + 1;
							}
						} else {
							if(py1 < ymin + size / 4){
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
							} else if(py1 < ymin + size / 3){
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
							} else {
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
							}
						}
					}
				}
			}
			if ((mode & 2) != 0) {
				if(model == 1){
					if(px1 > xmax - size && py1 < ymin + size && px2 > xmax - size && py2 < ymin + size){
						kaihi = true;
					}
				} else if(px1 > xmax - (size - 5) && py1 < ymin + (size - 5) && px2 > xmax - (size - 5) && py2 < ymin + (size - 5)){
					kaihi = true;
				}
			}
			if ((mode & 8) != 0 && px2 > xmax - size && py2 > ymax - size) {
				if(model == 1){
					if(px2 != xmax){
						py2 = py2 - ((size - (xmax - px2)) / 2);
						px2 = px2 - ((size - (xmax - px2)) / 2);
					} else {
						px2 = px2 - ((size - (ymax - py2)) / 2);
						py2 = py2 - ((size - (ymax - py2)) / 2);
					}
				} else {
					if(px2 != xmax){
						if(px2 > xmax - size / 4){
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 5) + 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 5) + 1;
						} else if(px2 > xmax - size / 3){
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 4) + 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 4) + 1;
						} else {
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 3) - 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 3) - 1;
						}
					} else {
						if(py2 > ymax - size / 4){
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
						} else if(py2 > ymax - size / 3){
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
						} else {
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
						}
					}
				}
			}
			if ((mode & 4) != 0){
				if(model == 1){
					if(px1 < xmin + size && py1 > ymax - size && px2 < xmin + size && py2 > ymax - size){
						kaihi = true;
					}
				} else if(width >= 100){
					if(px1 < xmin + (size - 15) && py1 > ymax - (size - 15) && px2 < xmin + (size - 15) && py2 > ymax - (size - 15)){
						kaihi = true;
					}
				} else {
					if(px1 < xmin + (size - 5) && py1 > ymax - (size - 5) && px2 < xmin + (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					}
				}
			}
			// 開始X座標(px1)がX最大座標(xmax)以下の場合処理実行
			if (px1 <= xmax && kaihi == false) {
				output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
				output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
			}
		}
	}
	
	/**
	 * 点線の描画を行う(パターン１８)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn18(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int i = 0;
		int tuusuu = 0;
		// Horizontal strokes are placed every 5 px from ymin; tuusuu is their count (span/5), so i
		// == tuusuu picks out the last stroke, which gets a smaller pull-in at the bottom corners.
		tuusuu = (y2 - y1) / 5;
		for (i = 1; y1 + (i * 5) < y2; i++) {
			int px1 = xmin + 1;
			int py1 = ymin + (i * 5);
			int px2 = xmax;
			int py2 = ymin + (i * 5);
			// Each corner bit moves the affected end inward by the remaining corner overlap, e.g.
			// size 20 at py1 = ymin+5 with model 1 shifts px1 right by 15 px.
			if ((mode & 1) != 0 && py1 < ymin + size) {
				if(model == 1){
					px1 = px1 + (size - (py1 - ymin));
				} else if(ymin + size / 2 > py1) {
					px1 = px1 + (size - (py1 - ymin)) - (size / 2 - (i + 1));
				} else {
					if( i != 1 ) {
						// Strokes beyond three quarters of size from the top edge keep their full
						// length in this mode.
						if(py1 > ymin + (size / 2 + size / 2 / 2)){
						} else {
							px1 = px1 + (size - (py1 - ymin)) - size / 2 + (i + 2);
						}
					} else {
						px1 = px1 + (size - (py1 - ymin)) - size / 3;
					}
				}
			}
			if ((mode & 2) != 0 && py1 < ymin + size) {
				if(model == 1){
					px2 = px2 - (size - (py1 - ymin));
				} else if(ymin + size / 2 > py1) {
					px2 = px2 - (size - (py1 - ymin)) + (size / 2 - (i + 1)) - 1;
				} else {
					if( i != 1 ) {
						if(py1 > ymin + (size / 2 + size / 2 / 2)){
						} else {
							px2 = px2 - (size - (py1 - ymin)) + (size / 2 - (i + 2)) - 1;
						}
					} else {
						px2 = px2 - (size - (py1 - ymin)) + (size / 3) - 1;
					}
				}
			}
			if ((mode & 8) != 0 && py1 > ymax - size) {
				if(model == 1){
					px2 = px2 - (size - (ymax - py2));
				} else if(ymax - size / 2 < py2) {
					if(i == tuusuu){
						px2 = px2 - (size - (ymax - py2)) + (size / 3) - 1;
					} else {
						px2 = px2 - (size - (ymax - py2)) + (size / 2) - 3;
					}
				} else {
					if(py2 >= ymax - (size / 2 + size / 2 / 2)){
						px2 = px2 - (size - (ymax - py2)) + (size / 3) - 1;
					}
				}
			}
			if ((mode & 4) != 0 && py1 > ymax - size) {
				if(model == 1){
					px1 = px1 + (size - (ymax - py2));
				} else if(ymax - size / 2 < py2) {
					if(i == tuusuu){
						px1 = px1 + (size - (ymax - py2)) - (size / 3);
					} else {
						px1 = px1 + (size - (ymax - py2)) - (size / 2) + 2;
					}
				} else {
					if(py2 >= ymax - (size / 2 + size / 2 / 2)){
						px1 = px1 + (size - (ymax - py2)) - (size / 3);
					}
				}
			}
			output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
			output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}
}
