/*
 * Turns report drawing requests into RPCS device commands by calling the primitive writers
 * inherited from RPCSPrimitiveDriver. Colours come from the page palette in rh.pageInfo: three RGB
 * bytes in colour mode, or one density byte otherwise. Font definitions live in the fFont table
 * shared through rh, and brush definitions are tracked in brushDefined. initializeAtPage clears
 * both at each page start, so a font or brush is sent to the device on its first use in a page and
 * only selected after that. Shapes with cut or rounded corners are built as closed polylines or
 * Bezier paths, and images are bit-packed before output.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;

import jp.co.cybelio.image.RGBQuad;

/**
 * RPCS drawing commands at the level the RPCS driver works on: palette colours, line styles,
 * brushes, device fonts, text, boxes, lines and images, built on the primitive command writer.
 * Fonts and brushes are defined on the device the first time a page uses them.
 */
class RPCSDriver extends RPCSPrimitiveDriver {

	private static final int FONTTYPE_2BYTE = 0;

	/** 全角書体の装置フォント番号 */
	private static final short[] font2Tbl = { 8, 12 };
	/** 半角書体の装置フォント番号 (OCR-B 3.0 あり/なし) */
	private static final short[] font1Tbl = { 8, 24, 8, 8, 8, 8 };
	/**
	 * Used instead of font1Tbl when rh.useOCRB30 is set; the two tables differ only at kind 2.
	 */
	private static final short[] font1Tbl2 = { 8, 24, 48, 8, 8, 8 };

	/** 濃淡ブラシの番号は GRAY_BRUSH_BASE + 濃度 (塗りパターンは 1～23) */
	private static final int GRAY_BRUSH_BASE = 24;

	/** 円弧をベジェで近似するときの角から制御点までの比 */
	private static final double CIR_VAL = 0.44771525017;

	/**
	 * Shared header holding the font table, current font id, page palette, colour mode and dash
	 * patterns; getFontId and initializeAtPage change its font fields.
	 */
	private RPCSHeader rh;

	/** このページで定義済みのブラシ */
	private boolean[] brushDefined = new boolean[GRAY_BRUSH_BASE + 101];

	public RPCSDriver(VfrSpooler spooler, RPCSHeader rh) {
		super(spooler);
		this.rh = rh;
	}

	/** ページ開始時: 装置はページごとにフォントとブラシの定義を忘れる */
	public void initializeAtPage() {
		// Must run at every page start: otherwise getFontId would hand back ids, and selectBrush
		// would skip definitions, that the device no longer holds.
		rh.fFontCount = 0;
		rh.fFontID = -1;
		brushDefined = new boolean[brushDefined.length];
	}

	public void outputPageStartEx(int colorMode, int resolution,
			int spoolerAreaSize, int objectSize, int fontSize, int brushSize,
			int[] printArea, byte[] qualityG, byte[] qualityD, byte[] printColor,
			int[] qualityP, int savePage, int savePageType) {
		// The colour mode is reduced to 0 or 1, and the same resolution is passed for both axes.
		outputPageStart(printArea[0], printArea[1], (byte) (colorMode != 0 ? 1 : 0),
				(byte) 0, (byte) 0, (byte) brushSize,
				resolution, resolution, spoolerAreaSize, objectSize, fontSize,
				qualityG, qualityD, printColor, qualityP, savePage, savePageType);
	}

	// 色

	private byte[] paletteColor(int no) {
		if (!rh.pageInfo.colorMode) {
			// A mono palette entry holds only the density.
			int[][] p = rh.pageInfo.palette;
			// An out-of-range palette number falls back to entry 0; for example, -1 reads
			// palette[0][0].
			return new byte[] { (byte) p[no >= 0 && no < p.length ? no : 0][0] };
		}
		RGBQuad rgb = rh.pageInfo.getRgb(no);
		return new byte[] { (byte) rgb.getRed(), (byte) rgb.getGreen(), (byte) rgb.getBlue() };
	}

	private byte colorType() {
		return rh.pageInfo.colorMode ? COLOR_RGB : COLOR_MONO;
	}

	/** 描画色を 1 色設定します */
	public void outputSingleColor(int no) {
		outputSetColor(colorType(), (byte) 0, (byte) 0, (byte) 0, (byte) 1,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, paletteColor(no), new byte[0]);
	}

	/** 塗りつぶし色 (no0) と線の色 (no1) を設定します */
	public void outputFillDrawColor(int no0, int no1) {
		outputSetColor(colorType(), (byte) 0, (byte) 0, (byte) 1, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, paletteColor(no0), paletteColor(no1));
	}

	/** RGB を直接指定して描画色を設定します (モノクロでは濃度) */
	public void outputDirectColor(Color rgb) {
		// Mono density is the inverted weighted luminance (30/59/11 percent) with integer
		// division: white gives 0, black 255, and pure red (255,0,0) gives 255 - 7650/100 = 255 -
		// 76 = 179.
		byte[] color = rh.pageInfo.colorMode
			? new byte[] { (byte) rgb.getRed(), (byte) rgb.getGreen(), (byte) rgb.getBlue() }
			: new byte[] { (byte) (255 - (rgb.getRed() * 30 + rgb.getGreen() * 59 + rgb.getBlue() * 11) / 100) };
		outputSetColor(colorType(), (byte) 0, (byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, color, new byte[0]);
	}

	// 線種・ブラシ

	/** 線幅 (ドット) と線種 0～5 (RPCSHeader の破線パターン) を設定します */
	public void outputLineStyle(int width, int kind) {
		// A kind outside the dash table uses pattern 0; only the first two values of the chosen
		// pattern are sent.
		int[] dash = rh.lineDash_CommandDraw[(kind >= 0 && kind < rh.lineDash_CommandDraw.length) ? kind : 0];
		outputSetLineStyle(width, dash[0], dash[1]);
	}

	public void outputSelectDefaultBrush() {
		outputBrushControl(OPERATION_SELECT, (byte) 0);
	}

	/** 塗りパターン (1～23) のブラシを選びます。0 は既定のブラシです */
	public void outputSelectPatternBrush(int patternNo) {
		// Zero, negative numbers and numbers from GRAY_BRUSH_BASE up go to the default brush, so
		// gray brush numbers cannot be reached through this method.
		if (patternNo <= 0 || patternNo >= GRAY_BRUSH_BASE) {
			outputSelectDefaultBrush();
			return;
		}
		selectBrush(patternNo, FormInfoWrapper.paintPattern(patternNo));
	}

	/** 濃淡 (0: 黒 ～ 100: 白) のブラシを選びます */
	public void outputSelectGrayBrush(int grayLevel, byte[] pattern) {
		// The level is clamped, so 150 becomes 100 and selects brush 124, the last slot of
		// brushDefined (24 + 101 entries). Brush numbers therefore stay within 1 to 124 and fit
		// the byte cast.
		int level = Math.max(0, Math.min(100, grayLevel));
		selectBrush(GRAY_BRUSH_BASE + level, pattern);
	}

	private void selectBrush(int brushNo, byte[] pattern) {
		// The pattern is sent only on the first use of this number in the page; later calls just
		// select it.
		if (!brushDefined[brushNo]) {
			// 32x32 ドットのパターン (1 行 32/8 バイト)
			outputDefineBrush((byte) 0, (byte) 0, (byte) brushNo, (byte) (256 / 8), (byte) 1,
					pattern.length, pattern);
			brushDefined[brushNo] = true;
		}
		outputBrushControl(OPERATION_SELECT, (byte) brushNo);
	}

	public void outputDeleteAllBrush() {
		outputBrushControl(OPERATION_ALLDEL, (byte) 0);
		// The device has dropped every brush, so the flags are cleared to force redefinition on
		// next use.
		brushDefined = new boolean[brushDefined.length];
	}

	// フォント・文字

	/**
	 * 書体・方向・角度・スタイル・セル寸法の装置フォントの番号を返します。未定義なら定義し
	 * (定義したフォントが選択状態になります)、okng[0] を true にします。
	 *
	 * @param mainKind true: 全角書体 kind, false: 半角書体 kind
	 */
	public int getFontId(boolean mainKind, int dir, int kaku, boolean bold, boolean italic,
			int kind, int width, int height, Boolean[] okng) {
		// okng is reset first and set to true only when a new definition is sent, which tells the
		// caller whether the font is already selected.
		okng[0] = Boolean.FALSE;
		// Bold sets bit 1 and italic bit 2, so bold italic gives style 3.
		int style = (bold ? 1 : 0) | (italic ? 2 : 0);
		short[] tbl = mainKind ? font2Tbl : (rh.useOCRB30 ? font1Tbl2 : font1Tbl);
		// A kind outside the table uses entry 0.
		int attr = tbl[(kind >= 0 && kind < tbl.length) ? kind : 0];
		// 縦書きの全角フォントは装置番号の最上位ビットを立てる
		if (mainKind && dir == 1) {
			attr |= 0x8000;
		}
		// A font is reused only when all six stored attributes match. A match returns its index
		// without selecting it, so the caller must call outputSelectFont.
		for (int i = 0; i < rh.fFontCount; i++) {
			int[] f = rh.fFont[i];
			if (f[0] == dir && f[1] == kaku && f[2] == style && f[3] == attr
					&& f[4] == width && f[5] == height) {
				return i;
			}
		}
		int id = rh.fFontCount++;
		// Grows the table by exactly one row, copying the old rows into the new array.
		if (id >= rh.fFont.length) {
			int[][] tmp = new int[id + 1][7];
			System.arraycopy(rh.fFont, 0, tmp, 0, rh.fFont.length);
			rh.fFont = tmp;
		}
		int[] f = rh.fFont[id];
		f[0] = dir;
		f[1] = kaku;
		f[2] = style;
		f[3] = attr;
		f[4] = width;
		f[5] = height;
		rh.fFontID = id;
		// The angle is sent in quarter turns: 270 becomes 3, and 45 truncates to 0.
		outputDefineFont(FONTTYPE_DEVICE, (byte) dir, (byte) (kaku / 90), (byte) style,
				id, attr, width, height);
		okng[0] = Boolean.TRUE;
		return id;
	}

	public void outputSelectFont(int fontNo) {
		outputFontControl(OPERATION_SELECT, fontNo);
	}

	/** 1 文字 (装置フォントの文字コード) を基点 x,y に出力します */
	public void outputCharacter(int orgX, int orgY, int charId) {
		outputPutChar(FONTTYPE_DEVICE, (byte) 0, (byte) 0, (byte) 0, orgX, orgY, charId);
	}

	public void outputString(int orgX, int orgY, int[] textCode) {
		// The code count is the full array length.
		outputPutString(FONTTYPE_DEVICE, (byte) 0, (byte) 0, (byte) 0, textCode.length,
				orgX, orgY, textCode);
	}

	// 図形

	/** 描画フラグ: 0 線のみ、2 塗りのみ、4 塗りと線 */
	private static byte drawFlag(boolean fill, boolean outline) {
		// Without fill the outline flag is ignored and 0 (line only) is returned.
		return (byte) (fill ? (outline ? 0x04 : 0x02) : 0x00);
	}

	public void outputRectangle(boolean fill, boolean outline,
			int startX, int startY, int endX, int endY) {
		outputRectangle(drawFlag(fill, outline), (byte) 0, (byte) 0, startX, startY, endX, endY);
	}

	public void outputLine(int startX, int startY, int endX, int endY) {
		// The counts 3 and 1 follow the same formula as outputCutRectangle with two vertices: (2 -
		// 1) * 2 + 1 and 2 - 1.
		outputPolyLine((byte) 0, (byte) 0, 3, 1,
				new int[] { startX, endX }, new int[] { startY, endY });
	}

	/**
	 * 角を切った矩形。corner のビット 0x01 左上、0x02 右上、0x08 右下、0x04 左下の角を
	 * radius だけ切り落とします。
	 */
	public void outputCutRectangle(boolean fill, boolean outline, int corner,
			int x0, int y0, int x1, int y1, int radius) {
		// Corners run top-left, top-right, bottom-right, bottom-left; bit[i] pairs each with its
		// corner flag.
		int[] cx = { x0, x1, x1, x0 };
		int[] cy = { y0, y0, y1, y1 };
		int[] bit = { 0x01, 0x02, 0x08, 0x04 };
		int[] xs = new int[8];
		int[] ys = new int[8];
		int n = 0;
		for (int i = 0; i < 4; i++) {
			if ((corner & bit[i]) == 0) {
				xs[n] = cx[i];
				ys[n++] = cy[i];
				continue;
			}
			// 時計回りに、角に入る辺の上の点と角から出る辺の上の点
			int inX = cx[(i + 3) % 4] - cx[i], inY = cy[(i + 3) % 4] - cy[i];
			int outX = cx[(i + 1) % 4] - cx[i], outY = cy[(i + 1) % 4] - cy[i];
			xs[n] = cx[i] + Integer.signum(inX) * radius;
			ys[n++] = cy[i] + Integer.signum(inY) * radius;
			xs[n] = cx[i] + Integer.signum(outX) * radius;
			ys[n++] = cy[i] + Integer.signum(outY) * radius;
		}
		// 閉じた多角形: n 頂点, n - 1 辺 (最後の辺は装置が閉じる)
		outputPolyLine(drawFlag(fill, outline), (byte) 1, (n - 1) * 2 + 1, n - 1, xs, ys);
	}

	/**
	 * 角を丸めた矩形。corner は outputCutRectangle と同じビットで、丸める角は半径 radius の
	 * 4 分円をベジェ曲線で描きます。
	 */
	public void outputRoundRectangle(boolean fill, boolean outline, int corner,
			int x0, int y0, int x1, int y1, int radius) {
		int[] cx = { x0, x1, x1, x0 };
		int[] cy = { y0, y0, y1, y1 };
		int[] bit = { 0x01, 0x02, 0x08, 0x04 };
		// Control points sit c from the corner along each edge, while the curve ends sit radius
		// away. With radius 100, c is about 44.77.
		double c = radius * CIR_VAL;
		byte[] types = new byte[9];
		double[] xs = new double[20];
		double[] ys = new double[20];
		int nt = 0, np = 0;
		double startX = 0, startY = 0;
		for (int i = 0; i < 4; i++) {
			int inX = Integer.signum(cx[(i + 3) % 4] - cx[i]), inY = Integer.signum(cy[(i + 3) % 4] - cy[i]);
			int outX = Integer.signum(cx[(i + 1) % 4] - cx[i]), outY = Integer.signum(cy[(i + 1) % 4] - cy[i]);
			boolean round = (corner & bit[i]) != 0;
			// The anchor lies on the incoming edge, at radius from the corner when it is rounded,
			// or at the corner itself otherwise.
			double ax = cx[i] + (round ? inX * radius : 0), ay = cy[i] + (round ? inY * radius : 0);
			// The first anchor is the path start rather than a segment; the path closes back to it
			// at the end.
			if (i == 0) {
				startX = ax;
				startY = ay;
			} else {
				types[nt++] = 0;
				xs[np] = ax;
				ys[np++] = ay;
			}
			if (round) {
				// Type 1 is a Bezier segment: two control points, then the curve end on the
				// outgoing edge.
				types[nt++] = 1;
				xs[np] = cx[i] + inX * c;
				ys[np++] = cy[i] + inY * c;
				xs[np] = cx[i] + outX * c;
				ys[np++] = cy[i] + outY * c;
				xs[np] = cx[i] + outX * radius;
				ys[np++] = cy[i] + outY * radius;
			}
		}
		types[nt++] = 0;
		xs[np] = startX;
		ys[np++] = startY;
		int corners = 0;
		for (int i = 0; i < nt; i++) {
			corners += types[i];
		}
		// Each Bezier adds 7 and each line adds 3, plus 3 for the start. With all four corners
		// rounded, nt = 8 and corners = 4, giving 28 + 12 + 3 = 43; with none rounded, 12 + 3 =
		// 15.
		outputPolyBezier(drawFlag(fill, outline), (byte) 1, 7 * corners + 3 * (nt - corners) + 3,
				nt, startX, startY, types, xs, ys);
	}

	// イメージ

	/**
	 * 1 ビットイメージ (行はバイト境界まで詰め) を bmWidth x bmHeight から width x height に
	 * 拡大縮小して x,y に描きます。イメージは圧縮せずに送ります。
	 */
	public void outputMonochromeImage(int orgX, int orgY, int bmWidth, int bmHeight,
			int width, int height, byte[] bitmapData, boolean useM9, int imageAttr) {
		byte[] data = packRows(bitmapData, 0, bitmapData.length, bmWidth, bmHeight, 1);
		outputImage(0, (byte) 0, (byte) 0, false, new byte[0], orgX, orgY,
				bmWidth, bmHeight, width, height, data);
	}

	/**
	 * 1/4/8/24 ビットイメージ (bitmapData の offBits から bmiSize バイト) を
	 * width x height から orgWidth x orgHeight に拡大縮小して描きます。usePltFlg が 1 なら
	 * pltData をパレットとして付けます (24 ビットを除く)。
	 */
	public void outputColorImage(int bitCount, int usePltFlg, int orgX, int orgY,
			int width, int height, int orgWidth, int orgHeight, int nClrUsed,
			RGBQuad[] pltData, int bmiSize, byte[] bitmapData, int offBits,
			boolean useM9, int imageAttr) {
		// Colour space by depth: 24 bits gives 3, 8 gives 2, 4 gives 1, and any other depth gives
		// 0.
		int area = bitCount == 24 ? 3 : bitCount == 8 ? 2 : bitCount == 4 ? 1 : 0;
		// A palette is attached only when asked for and never for 24-bit data.
		boolean palette = usePltFlg == 1 && area < 3;
		byte[] plt = new byte[palette ? nClrUsed * 3 : 0];
		for (int i = 0; palette && i < nClrUsed; i++) {
			plt[i * 3] = (byte) pltData[i].getRed();
			plt[i * 3 + 1] = (byte) pltData[i].getGreen();
			plt[i * 3 + 2] = (byte) pltData[i].getBlue();
		}
		byte[] data = packRows(bitmapData, offBits, bmiSize, width, height, bitCount);
		// Fitting is 1 whenever imageAttr is non-zero.
		outputImage(area, (byte) 1, (byte) (imageAttr != 0 ? 1 : 0), palette, plt,
				orgX, orgY, width, height, orgWidth, orgHeight, data);
	}

	private void outputImage(int area, byte drawMode, byte fitting, boolean palette, byte[] plt,
			int x, int y, int sizeX, int sizeY, int width, int height, byte[] data) {
		// 0x51: 色空間, 描画モード, 圧縮なし; イメージ寸法, 描画位置, 描画寸法, パレット,
		// データ長 (4 バイト), データ
		outputStretchBlt((byte) area, drawMode, (byte) 0, (byte) 0, fitting,
				(byte) (palette ? 1 : 0), (byte) 0,
				sizeX, sizeY, x, y, width, height, width, height,
				plt.length, plt, data.length, data);
	}

	/**
	 * Rows padded to whole bytes become one continuous bit stream, as the device reads it; rows
	 * that end on a byte boundary are copied as they are.
	 */
	private static byte[] packRows(byte[] src, int off, int len, int width, int height, int bpp) {
		int rowBits = width * bpp;
		// Rows that fill whole bytes are copied verbatim, len bytes from off.
		if (rowBits % 8 == 0) {
			byte[] out = new byte[len];
			System.arraycopy(src, off, out, 0, len);
			return out;
		}
		// Each source row occupies stride bytes. For example, width 10 at 1 bpp gives a stride of
		// 2, and 3 rows pack into (30 + 7) / 8 = 4 bytes.
		int stride = (rowBits + 7) / 8;
		byte[] out = new byte[(rowBits * height + 7) / 8];
		int o = 0;
		for (int r = 0; r < height; r++) {
			for (int b = 0; b < rowBits; b++, o++) {
				int s = off + r * stride + b / 8;
				// Bits beyond len or the source array read as 0.
				if (s < off + len && s < src.length && (src[s] & (0x80 >> (b % 8))) != 0) {
					// Bits are written most significant first, in a continuous stream across rows.
					out[o / 8] |= (byte) (0x80 >> (o % 8));
				}
			}
		}
		return out;
	}
}
