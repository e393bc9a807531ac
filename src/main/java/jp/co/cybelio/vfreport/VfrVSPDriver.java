/*
 * Turns form drawing requests into VSP printer commands using the command methods inherited from
 * VSPDriver. Some state is kept between calls: line width and pattern are always sent together, as
 * are text direction and rotation, so changing one resends the other. The bold flag, the offset
 * flag and the text x position shape later character output. The form is registered once as
 * overlay 1 between startForm and endForm, and printed under a page between startFormOverlay and
 * endFormOverlay. Gray fills use the 16 patterns registered by vfrSetupCustomFillPattern.
 */
package jp.co.cybelio.vfreport;

/**
 * VSP command composer of the VSP driver: the page, form overlay, figure and text operations of
 * VSP put together from the commands of VSPDriver. Coordinates are device dots, text sizes are
 * in 1/720 inch as the form gives them.
 */
class VfrVSPDriver extends VSPDriver implements VSPAccessible {

	/** フォームを登録するオーバーレイ番号 */
	private static final int FORM_ID = 1;
	/** 連帳の用紙サイズ番号（これ以上は連帳） */
	private static final int CONTINUOUS = 7;
	/** 濃度パターンの登録番号の先頭（16段階、30〜45） */
	private static final int GRAY_PATTERN = 30;
	/** 濃度パターンを作る4x4のディザ行列 */
	private static final int[][] DITHER = {
		{ 0,  8,  2, 10},
		{12,  4, 14,  6},
		{ 3, 11,  1,  9},
		{15,  7, 13,  5}
	};
	/** 線種（実線、破線、点線、破線2、一点鎖線、二点鎖線）から線パターン番号への変換テーブル */
	private static final int[] LINE_PATTERN = { 0, 1, 2, 1, 3, 3 };

	private int printerType = VSP_2;
	/**
	 * Device dots per inch. It starts at 0, so setResolution must run before selectPaper or
	 * getTextSizeDiff, which would otherwise compute 0.
	 */
	private int resolution;
	/**
	 * Kept because selectPaper sends it again with every paper selection.
	 */
	private int copyCnt = 1;
	private int linePattern;
	private int lineWidth;
	private boolean bold;
	private boolean offsetActive;
	/**
	 * The x from the last setTextPosition; showChar places the bold second stroke one dot right of
	 * it.
	 */
	private int textX;
	private int textDir;
	private int textRoll;

	public VfrVSPDriver(VfrSpooler spooler, DriverProperties props) {
		super(spooler);
	}

	/**
	 * 出力先のスプーラは呼び出し元のものなので、ここでは何も解放しない。
	 */
	public void close() {
	}

	public void setPrinterType(int type) {
		printerType = type;
	}

	public void setResolution(int res) {
		resolution = res;
	}

	// ----------------------------- ジョブ・用紙 ---------------------------------------

	/**
	 * 濃度の塗りつぶしパターン（16x16ドット）を16段階分、30〜45番に登録する。
	 * 段階 n はディザ行列の値が n*16/15 未満の点を黒にする（0:白 〜 15:ベタ）。
	 */
	public void vfrSetupCustomFillPattern() {
		// Worked cases. Level 0 never passes the test, so the pattern is all white. Level 15
		// passes for every matrix value (15*15=225 < 240), so the pattern is solid. Level 8 passes
		// for values 0 to 8 (120 < 128, 135 is not), so 9 of every 16 dots are black.
		for (int level = 0; level < 16; level++) {
			byte[] bits = new byte[32];
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 16; x++) {
					if (DITHER[y % 4][x % 4] * 15 < level * 16) {
						// Each 16-dot row takes two bytes, with the leftmost dot in the high bit.
						// For example, x=9 sets 0x40 in byte y*2+1.
						bits[y * 2 + x / 8] |= (byte)(0x80 >> (x % 8));
					}
				}
			}
			pu1NPE(GRAY_PATTERN + level, bits);
		}
	}

	/**
	 * 文字コードの指定。FNPはUTF-8、それ以外はJISコードで文字を送る。
	 */
	public void initTextCtrl() {
		if (printerType == FNP) {
			escSCSUTF8();
		} else {
			escSCSJIS83();
		}
		// Flags are reset without sending a command, so a later setActivateOffset(false) sends
		// nothing.
		bold = false;
		offsetActive = false;
	}

	public void startDuplex(int mode, int margin) {
		// 綴じ代はVSPの両面指定にないため送らない
		pu1DUP(mode, 0, 0, 0);
	}

	public void endDuplex() {
		pu1DUP(0, 0, 0, 0);
	}

	public void setCopyCnt(int cnt) {
		copyCnt = cnt;
		pu1COPY(cnt);
	}

	/**
	 * 用紙サイズ・給紙段と、印刷パターンとして用紙の向きを指定する。
	 * 連帳（サイズ番号7以上）は連帳のサイズ番号で送り、改ページ後の印字再開位置を
	 * 1ページの長さ（1/6インチの行数）から求める。
	 */
	public void selectPaper(int size, int tray, int dir, int renWidth, int renLength) {
		// Sizes from 7 upward all go out as 7.
		pu1PAPER(Math.min(size, CONTINUOUS), tray, 0, 1);
		pu1PAPER3(dir, tray, copyCnt);
		if (size >= CONTINUOUS) {
			// renLength counts 1/6-inch lines. For example, 66 lines at 240 dpi gives 66*240/6 =
			// 2640 dots.
			cexCP(renLength * resolution / 6);
		}
	}

	// ----------------------------- フォームオーバーレイ -------------------------------

	/** オーバーレイの登録を開始する。登録はページ区切りで閉じる。 */
	public void startForm() {
		pu1OVE(0, FORM_ID);
	}

	public void endForm() {
		FF();
	}

	/** 登録したオーバーレイを重ねて印刷する。 */
	public void startFormOverlay() {
		pu1OVE(1, FORM_ID);
	}

	public void endFormOverlay() {
		pu1OVCL();
	}

	// ----------------------------- 線・図形 -------------------------------------------

	public void setLineType(int kind) {
		// A kind outside the table falls back to pattern 0. Because width and pattern share one
		// command, the current width is sent again as well.
		linePattern = (kind >= 0 && kind < LINE_PATTERN.length) ? LINE_PATTERN[kind] : 0;
		pu1WID(lineWidth, linePattern);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
		pu1WID(lineWidth, linePattern);
	}

	/**
	 * 塗りつぶしの指定。17は濃度（0:黒〜100:白）を登録した濃度パターンで、
	 * それ以外は内蔵パターンの番号で選ぶ。0は塗りつぶしなし。
	 */
	public void setDrawPattern(int paint, int gray) {
		if (paint == 17) {
			// Maps gray 100 to pattern 30 and gray 0 to pattern 45. For example, gray 50 gives
			// 50*15/100 = 7, which is pattern 37. A paint of 0 or below sends no command.
			pu1NPC(GRAY_PATTERN + (100 - gray) * 15 / 100);
		} else if (paint > 0) {
			pu1NPC(paint);
		}
	}

	/** 折れ線を現在の線パターンで描く。 */
	public void drawPath(Point[] points) {
		pu1VCK1(linePattern, points);
	}

	/**
	 * 円弧を折れ線で描く。角度は反時計回り（度）で、終了角が開始角以下なら1周足す。
	 */
	public void drawArc(int x, int y, int r, int angle1, int angle2) {
		// For example, 300 to 60 becomes 300 to 420, which covers 120 degrees through 0.
		if (angle2 <= angle1) {
			angle2 += 360;
		}
		// Nine points give eight chords. Subtracting the sine from y puts 90 degrees above the
		// center.
		Point[] points = new Point[9];
		for (int i = 0; i < points.length; i++) {
			double a = Math.toRadians(angle1 + (angle2 - angle1) * i / 8.0);
			points[i] = new Point(x + (int)Math.round(r * Math.cos(a)),
				y - (int)Math.round(r * Math.sin(a)));
		}
		drawPath(points);
	}

	public void drawRectangle(int sx, int sy, int ex, int ey, int outline, int paint) {
		// Normalizes the corners. For example, (100,50)-(40,80) gives origin (40,50) and size
		// (60,30).
		pu1BOX(areaMode(outline, paint), 0, new Point(Math.min(sx, ex), Math.min(sy, ey)),
			new Point(Math.abs(ex - sx), Math.abs(ey - sy)));
	}

	/** 扇を中心、半径、開始角、終了角で描く。 */
	public void drawFan(int x, int y, int r, int angle1, int angle2, int outline, int paint) {
		pu1FAN(areaMode(outline, paint), 0, new Point(x, y), r, angle1, angle2);
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int outline, int paint) {
		pu1TRI(areaMode(outline, paint), 0, new Point(x1, y1), new Point(x2, y2), new Point(x3, y3));
	}

	/** 図形の描き方：0 枠のみ、1 塗りつぶしのみ、2 塗りつぶしと枠 */
	private static int areaMode(int outline, int paint) {
		// Without paint the shape is outline only, whatever the outline value is.
		if (paint == 0) {
			return 0;
		}
		return outline != 0 ? 2 : 1;
	}

	/** 多角形（FNP）の開始。以降 count 個の要素を送る。 */
	public void startPolygon(int kind, int paint, int count) {
		// Uses the same fallback to pattern 0 as setLineType for kinds outside the table.
		pu1PLY((kind >= 0 && kind < LINE_PATTERN.length) ? LINE_PATTERN[kind] : 0, paint, count);
	}

	public void drawPolygonMove(int[] point) {
		plyMA(point[0], point[1]);
	}

	public void drawPolygonLine(int[] point) {
		plyLA(point[0], point[1]);
	}

	/** 外接矩形の2点、開始角、終了角、向きで円弧を送る。 */
	public void drawPolygonArc(int[][] rect, int angle1, int angle2, int dir) {
		plyAA(rect[0][0], rect[0][1], rect[1][0], rect[1][1], angle1, angle2, dir);
	}

	public void drawPolygonClose() {
		plyCL();
	}

	/**
	 * 1ビット画像の転送。行を16ドット単位に詰め直し、画像の領域を指定してから送る。
	 */
	public void drawImage(int x, int y, int w, int h, byte[] data) {
		// For example, w=20 gives 3 input bytes and 4 output bytes per row, and the extra byte
		// stays zero. data must hold h rows of inRow bytes each.
		int inRow = (w + 7) / 8;
		int outRow = (w + 15) / 16 * 2;
		byte[] raster = new byte[outRow * h];
		for (int i = 0; i < h; i++) {
			System.arraycopy(data, i * inRow, raster, i * outRow, inRow);
		}
		// The image area is sent before the raster data.
		pu1VKK6(x, w, y, h, 0, 0);
		pu1RTGIMG(raster.length, 0, raster);
	}

	// ----------------------------- 文字 -----------------------------------------------

	/** 文字サイズはポイント単位で送る。 */
	public void setTextSize(int width, int height) {
		// Input sizes are in 1/720 inch and a point is 1/72 inch, so toPoint divides by 10.
		pu1KGS2(toPoint(width), toPoint(height));
	}

	/** H半角の文字サイズ。幅は全角の幅で指定する。 */
	public void setTextSizeHankaku(int width, int height) {
		setTextSize(width, height);
	}

	/**
	 * ポイント単位に丸めたことで生じる、指定サイズとの差（ドット）を返す。
	 */
	public int getTextSizeDiff(int size) {
		// For example, size 123 rounds to 12 pt (120), leaving 3, which is 3*240/720 = 1 dot at
		// 240 dpi. Size 127 rounds up to 130, giving -1 dot.
		return (size - toPoint(size) * 10) * resolution / 720;
	}

	private static int toPoint(int size) {
		// Rounds half up for positive sizes. For negative sizes, integer division truncates toward
		// zero.
		return (size + 5) / 10;
	}

	/** 字体（kind）と文字の種類（type 1:半角 2:全角 3:拡張文字）を指定する。 */
	public void selectTypeFace(int type, int kind) {
		cexKGS(kind, type);
	}

	/** 固定ピッチの文字送り（ドット）。 */
	public void setTextPitch(int type, int pitch) {
		csiSPI(-1, pitch);
	}

	/**
	 * 太字は1ドットずらした重ね打ちで表す。VSPには斜体の指定がないため、斜体は送らない。
	 */
	public void setTextBoldItalic(int bold, int italic) {
		this.bold = bold != 0;
	}

	public void setTextDirection(int dir) {
		textDir = dir;
		// roll/90 converts degrees to quarter turns; for example, 270 gives 3. Angles that are not
		// multiples of 90 truncate down to the lower multiple.
		cexSAP(textDir, textRoll / 90);
	}

	public void setTextRotation(int roll) {
		textRoll = roll;
		cexSAP(textDir, textRoll / 90);
	}

	/**
	 * 全角の字形を半角の幅に縮める（横方向50%）かどうか。
	 */
	public void setActivateOffset(boolean active) {
		// Sends a command only when the requested state differs from the tracked flag.
		if (active != offsetActive) {
			csiGSM(active ? 50 : 100, 100);
			offsetActive = active;
		}
	}

	public void setTextPosition(int x, int y) {
		textX = x;
		csiHPAVPA(x, y);
	}

	public void showChar(byte[] code) {
		output(code);
		// The second copy starts at textX+1, the x from the last setTextPosition plus one dot.
		if (bold) {
			csiHPA(textX + 1);
			output(code);
		}
	}
}
