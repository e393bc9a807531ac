package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * <b>PRESCRIBEドライバ</b><br>
 * プリズライブコマンドの出力を管理する。
 */
public class PRESCRIBE2Driver extends MultiByteCharacterHandler {
	public static final String cvsid = "$Revision: 5.0 $";
	private VfrSpooler fOut;

	/**
	 * コンストラクタ
	 * 
	 * @param out 出力ストリーム
	 * @param mbcs MBCSクラスの参照
	 */
	public PRESCRIBE2Driver(VfrSpooler out, MultiByteCharacter mbcs) {
		super(mbcs);
		this.fOut = out;
	}

	/**
	 * クローズ処理(何もしない)
	 */
	public void close() {
	}

	/**
	 * バイトを出力
	 * @param b 出力バイト
	 */
	public void output(byte b) {
		fOut.write(b);
	}
	
	/**
	 * バイト配列を出力
	 * @param b 出力バイト配列
	 */
	public void output(byte[] b) {
	    fOut.write(b, 0, b.length);
	}
	
	/*
	 * 文字を出力
	 * @param c 出力文字
	 */
	private void output(char c) {
		output((byte)c);
	}

	/**
	 * 整数値を出力
	 * @param i 出力する整数
	 */
	public void output(int i) {
		String s = String.valueOf(i);
		
		for (int j = 0, l = s.length(); j < l; j++) {
			// Each character is cast straight to a byte, so only characters below 256 come out as
			// written; this also holds for output(String).
			output((byte)s.charAt(j));
		}
	}
	
	/**
	 * 文字列を出力
	 * @param s 出力文字列
	 */
	public void output(String s) {
		for (int i = 0, l = s.length(); i < l; i++) {
			output((byte)s.charAt(i));
		}
	}

	/**
	 * PRESCRIBEモードを開始
	 */
	public void startPreScribe2() {
		output("!R!");
	}

	/**
	 * PRESCRIBEモードを終了
	 */
	public void exitPreScribe2() {
		output("EXIT;");
	}

	/**
	 * コマンドキャラクタ設定
	 * @param sc コマンドキャラクタ
	 */
	public void setCommandChar(char sc) {
		output("SCRC " + sc + ";");
	}
 
	/**
	 * 給排紙指定
	 * @param cass 給排紙
	 */
	public void setCassetteMode(int cass) {
		output("CASS " + cass + ";");
	}
 
	/**
	 * コピー枚数指定
	 * @param n 枚数
	 */
	public void setCopyCount(int n) {
		output("COPY " + n + ";");
	}
	
	/**
	 * ユーザプリントオフセット設定
	 * @param x 横方向オフセット
	 * @param y 縦方向オフセット
	 */
	public void setUserOffset(int x, int y) {
		output("CUOS " + x + "," + y + ";");
	}
 
	/**
	 * フォントスロット0のフォント設定
	 * @param n フォントセット
	 * @param type フォント種別
	 */
	public void setFirmware(int n, int type) {
		output("FRPO " + n + "," + type + ";");
	}
	
	/**
	 * フォントスロット0の初期化
	 */
	public void initFirmware() {
		output("FRPO INIT;");
	}
 
	/**
	 * スケーラブルフォント変更
	 * 
	 * @param id ID
	 * @param p 設定値
	 * @param h 設定値
	 * @param v 設定値
	 * @param s 設定値
	 * @param t 設定値
	 */
	public void alterCharFont(int id, double p, double h, int v, int s, int t) {
		// Doubles are appended with Java's default formatting, e.g. 10.5 stays "10.5" and 12.0
		// becomes "12.0".
		output("FSET " + id + "p" + p + "h" + h + "v" + v + "s" + s + "b" + t + "t" + ";");
	}
 
	// リセット
	
	/**
	 * リセット
	 */
	public void reset() {
		output("RES;");
	}
	
	/**
	 * エミュレーションモード設定
	 * 
	 * @param n エミュレーションモード
	 */
	public void setEmulationMode(int n) {
		output("SEM " + n + ";");
	}
	
	// プリント関連
	
	/**
	 * スプリットを設定
	 * @param position 位置
	 */
	public void splitPage(int position) {
		output("SPLT " + position + ";");
	}
	
	/**
	 * 最大用紙サイズ設定
	 * 
	 * @param widthunit 幅
	 * @param heightunit 高さ
	 */
	public void setPaperSize(int widthunit, int heightunit) {
		output("SPSZ " + widthunit + "," + heightunit + ";");
	}
	
	/**
	 * スタッカー選択
	 * @param n スタッカー
	 */
	public void setStacker(int n) {
		output("STAK " + n + ";");
	}
	
	/**
	 * 単位設定
	 * @param unit 単位
	 */
	public void setUnit(char unit) {
		output("UNIT " + unit + ";");
	}

	/**
	 * コメント設定
	 * @param comment コメント
	 */
	public void setComment(String comment) {
		output("CMNT " + comment + ";");
	}
	
	/**
	 * 中央揃えの文字列描画
	 * @param text 文字列
	 * @param m1 オプション
	 * @param m2 オプション
	 */
	public void setCenteredText(String text, char m1, char m2) {
		output("CTXT " + text + "," + m1 + "," + m2 + ";");
	}
	
	/**
	 * 改ページ
	 */
	public void setNewPage() {
		output("PAGE;");
	}
	
	/**
	 * 右揃えの文字列描画
	 * @param text 文字列
	 * @param m1 オプション
	 * @param m2 オプション
	 */
	public void setRightText(String text, char m1, char m2) {
		output("RTXT " + text + "," + m1 + "," + m2 + ";");
	}

	/**
	 * 文字列描画
	 * @param text 文字列
	 * @param m1 オプション
	 * @param m2 オプション
	 */
	public void setText(String text, char m1, char m2) {
		output("TEXT " + text + "," + m1 + "," + m2 + ";");
	}
	
	/**
	 * 下マージン設定
	 * @param width 幅
	 */
	public void setBottomMargin(int width) {
		// This emits the bottom-margin command, alongside SLM, SRM and STM.
		output("SBM " + width + ";");
	}
	
	/**
	 * 左マージン設定
	 * @param width 幅
	 */
	public void setLeftMargin(int width) {
		output("SLM " + width + ";");
	}
	
	/**
	 * 1ページあたりの行数設定
	 * @param lines 行
	 */
	public void setLinesPerPage(int lines) {
		output("SLPP " + lines + ";");
	}
	
	/**
	 * 紙送り方法設定
	 * @param m 設定値
	 */
	public void setPageOrientation(char m) {
		output("SPO " + m + ";");
	}

	/**
	 * ページ幅設定
	 * @param i 設定値
	 */
	public void setPageWidth(int i) {
		output("SPW " + i + ";");
	}
	
	/**
	 * 右マージン設定
	 * @param width 幅
	 */
	public void setRightMargin(int width) {
		output("SRM " + width + ";");
	}
	
	/**
	 * 上マージン設定
	 * @param width 幅
	 */
	public void setTopMargin(int width) {
		output("STM " + width + ";");
	}
	
	//　１バイト文字関連
	
	/**
	 * 文字間隔設定
	 * @param n 設定値
	 */
	public void setCharPerInch(int n) {
		output("SCPI " + n + ";");
	}

	/**
	 * 文字間隔設定
	 * @param width 設定値
	 */
	public void setCharSpace(double width) {
		// The width is cut to two decimals after adding 0.05, e.g. 1.234 gives "1.28"-free 1.28?
		// No: 1.234*100+0.05 = 123.45, truncated to 123, written as 1.23.
		output("SCS " + (int)(width * 100.0 + 0.05) / 100.0 + ";");
	}
	
	/**
	 * 行間設定
	 * @param i 設定値
	 */
	public void setLineSpace(int i) {
		output("SLS " + i + ";");
	}
	
	/**
	 * 下線指定
	 * @param position 位置
	 * @param thickness 太さ
	 */
	public void setUnderLine(int position, int thickness) {
		output("SULP " + position + "," + thickness + ";");
	}

	/**
	 * すべての文字セット削除
	 */
	public void deleteAllFont() {
		output("DAF;");
	}
	
	/**
	 * フォント削除
	 * @param n フォント
	 */
	public void deleteFont(int n) {
		output("DELF " + n + ";");
	}

	/**
	 * フォントリスト
	 */
	public void setFontList() {
		output("FLST;");
	}
	
	/**
	 * フォント指定
	 * @param n フォント
	 */
	public void set1byteCharFont(int n) {
		output("FONT " + n + ";");
	}
	
	/**
	 * フォントモード設定
	 * @param n フォントモード
	 */
	public void set1byteFontMode(int n) {
		output("FTMD " + n + ";");
	}
	
	/**
	 * フォントセット定義
	 * 
	 * @param n フォントセット番号(0-15)
	 * @param s フォントセット名
	 */
	public void set1byteCharFontset(int n, String s) {
		output("INTL " + n + "," + s + ";");
	}

	/**
	 * 1つ前のフォント復元
	 */
	public void returnToPreFont() {
		output("RPF;");
	}
	
	/**
	 * 現在のフォントを保存
	 */
	public void saveCurrentFont() {
		output("SCF;");
	}
	
	/**
	 * スケーラブルフォント指定
	 */
	public void set1byteCharFontTypeface(String fontname, double key1, int key2, int key3, double key4, double key5) {
		// key4 is rounded to one decimal, e.g. 10.46 gives 105 after truncation, written as 10.5;
		// the other doubles use default formatting.
		output("SFNT '"+ fontname + "'" + "," + key1 + "," + key2 + "," + key3 + "," + (int)(key4 * 10.0 + 0.5) / 10.0 + ","+ key5 + ";");
	}
	
	//　位置設定関連
	
	/**
	 * 絶対座標移動
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void moveToAbsolutePosition(int x, int y) {
		output("MAP " + x + "," + y + ";");
	}

	
	/**
	 * 相対座標移動
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void moveToRelativePosition(int x, int y) {
		output("MRP " + x + "," + y + ";");
	}

	/**
	 * 原点座標移動
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void moveToZeroPosition(int x, int y) {
		output("MZP " + x + "," + y + ";");
	}
	
	/**
	 * １つ前の印字位置を復帰
	 */
	public void returnToPrePosition() {
		output("RPP;");
	}
	
	/**
	 * 現在の印字位置を保存
	 */
	public void saveCurrentPosition() {
		output("SCP;");
	}
	
	// グラフィックス関連

	/**
	 * 扇形を描画
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param i3 設定値
	 * @param i4 設定値
	 */
	public void drawSector(int i1, int i2, int i3, int i4) {
		output("ARC " + i1 + "," + i2 + "," + i3 + "," + i4 + ";");
	}
	
	/**
	 * 筆中心から矩形
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param m 設定値
	 */
	public void drawBlock(int i1, int i2, char m) {
		output("BLK " + i1 + "," + i2 + "," + m + ";");
	}

	/**
	 * 筆中心から矩形
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param m 設定値
	 */
	public void drawBox(int i1, int i2, char m) {
		output("BOX " + i1 + "," + i2 + "," + m + ";");
	}
	
	/**
	 * 円を描画
	 * @param radius 半径
	 */
	public void drawCircle(int radius) {
		output("CIR " + radius + ";");
	}
	
	/**
	 * 絶対座標まで線を引く
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void drawToAbsolutePosition(int x, int y) {
		output("DAP " + x + "," + y + ";");
	}
	
	/**
	 * ダッシュパターン指定
	 * @param n 設定値
	 */
	public void defineDashPattern(int n) {
		output("DPAT " + n + ";");
	}
	
	/**
	 * 相対座標まで線を引く
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void drawToRelativePosition(int x, int y) {
		output("DRP " + x + "," + y + ";");
	}
	
	/**
	 * 原点座標まで線を引く
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void drawToZeroPosition(int x, int y) {
		output("DZP " + x + "," + y + ";");
	}

	/**
	 * グレーパターン指定
	 * @param density 設定値
	 */
	public void setGrayPattern(double density) {
		output("GPAT " + density + ";");
	}
	
	/**
	 * ハッチングパターン指定
	 * @param n 設定値
	 */
	public void setHatchingPattern(int n) {
		output("PAT " + n + ";");
	}
	
	/**
	 * 筆径指定
	 * @param diameter 設定値
	 */
	public void setPenDiameter(int diameter) {
		output("SPD " + diameter + ";");
	}
	
	/**
	 * パスを閉じる
	 */
	public void closePath() {
		output("CLSP;");
	}
	
	/**
	 * 文字列をパス設定
	 * @param s 文字列
	 */
	public void setCharPath(String s) {
		output("CPTH " + s + ";");
	}
	
	/**
	 * 閉パスの塗り潰し
	 * @param n 設定値
	 */
	public void fillClosedPath(int n) {
		output("FILL " + n + ";");
	}
	
	/**
	 * パス廃棄及び生成
	 */
	public void setNewPath() {
		output("NEWP;");
	}
	
	/**
	 * パス内円弧を描画
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param i3 設定値
	 * @param i4 設定値
	 * @param i5 設定値
	 */
	public void drawArcInPath(int i1, int i2, int i3, int i4, int i5) {
		output("PARC " + i1 + "," + i2 + "," + i3 + "," + i4 + "," + i5 + ";");
	}
	
	/**
	 * 印刷方向指定
	 * @param n 設定値
	 */
	public void setPrintDirection(int n) {
		output("PDIR " + n + ";");
	}

	/**
	 * 相対座標まで線を引く
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param i3 設定値
	 * @param i4 設定値
	 * @param i5 設定値
	 * @param i6 設定値
	 */
	public void drawToRelativePositionInPath(int i1, int i2, int i3, int i4, int i5, int i6) {
		output("PDRP " + i1 + "," + i2 + "," + i3 + "," + i4 + "," + i5 + "," + i6 + ";");
	}

	/**
	 * 原点相対座標まで線を引く
	 * @param i1 設定値
	 * @param i2 設定値
	 */
	public void drawToZeroRelativePositionInPath(int i1, int i2) {
		output("PDZP " + i1 + "," + i2 + ";");
	}

	/**
	 * 相対座標移動
	 * @param i1 設定値
	 * @param i2 設定値
	 */
	public void moveToRelativePositionInPath(int i1, int i2) {
		output("PMRP " + i1 + "," + i2 + ";");
	}

	/**
	 * 原点相対座標移動
	 * @param i1 設定値
	 * @param i2 設定値
	 */
	public void moveToZeroRelativePositionInPath(int i1, int i2) {
		output("PMZP " + i1 + "," + i2 + ";");
	}

	/**
	 * １つ前のグラフィック設定を復帰
	 */
	public void returnToPreGraphics() {
		output("RPG;");
	}
	
	/**
	 * 線端形状指定
	 * @param i 設定値
	 */
	public void setLineCap(int i) {
		output("SCAP " + i + ";");
	}
	
	/**
	 * 現在のグラフィック設定を保存
	 */
	public void saveCurrentGraphics() {
		output("SCG;");
	}

	/**
	 * イメージモデル
	 * @param i 設定値
	 */
	public void setImageModel(int i) {
		output("SIMG " + i + ";");
	}
	
	/**
	 * 線の接合形状指定
	 * @param i 設定値
	 */
	public void setLineJoin(int i) {
		output("SLJN " + i + ";");
	}
	
	/**
	 * パスを描画
	 */
	public void strokePath() {
		output("STRK;");
	}
	
	// ラスタ関連処理
	
	/**
	 * ラスタオペレーション終了
	 */
	public void endRaster() {
		output("ENDR;");
	}
	
	/**
	 * 圧縮ラスター送信
	 * @param i 設定値
	 */
	public void receiveCompressedRasterDate(int i) {
		output("RVCD " + i + ";");
	}
	
	/**
	 * ラスター転送
	 */
	public void receiveRaster() {
		output("RVRD;");
	}
	
	/**
	 * ラスタオプション設定
	 * @param pixelwidth 設定値
	 * @param pixellength 設定値
	 * @param datalength 設定値
	 */
	public void setRasterOption(int pixelwidth, int pixellength, int datalength) {
		output("SRO " + pixelwidth + "," + pixellength + "," + datalength + ";");
	}

	/**
	 * ラスタオプション設定
	 * @param pixelwidth 設定値
	 */
	public void setRasterOption(int pixelwidth) {
		output("SRO " + pixelwidth + ";");
	}
	
	/**
	 * ドット密度指定
	 * @param n 設定値
	 */
	public void setDotResolution(int n) {
		output("STR " + n + ";");
	}

	// マクロ関連処理
	
	/**
	 * 自動マクロ呼び出し
	 * @param n 設定値
	 * @param cmd 設定値
	 */
	public void autoMacro(char n, String cmd) {
		output("AMCR " + n + "," + cmd + ";");
	}

	/**
	 * 自動マクロ呼び出し
	 * @param n 設定値
	 */
	public void autoMacro(char n) {
		output("AMCR " + n + ";");
	}

	/**
	 * マクロの呼び出し
	 * @param n 設定値
	 * @param reset 設定値
	 * @param cmd 設定値
	 */
	public void callMacro(int n, char reset, int cmd) {
		// No semicolon ends this command, and reset follows n with no separator, e.g. n 3 and
		// reset 'R' give "CALL 3R,5".
		output("CALL " + n + reset + "," + cmd);
	}
	
	/**
	 * すべてのマクロ削除
	 */
	public void deleteAllMacro() {
		output("DAM;");
	}
	
	/**
	 * マクロ削除
	 * @param n 設定値
	 */
	public void deleteMacro(String n) {
		output("DELM " + n + ";");
	}
	
	/**
	 * マクロ定義終了
	 */
	public void endMacro() {
		output("ENDM;");
	}
	
	/**
	 * マクロ定義
	 * @param n 設定値
	 */
	public void defineMacro(String n) {
		output("MCRO " + n + ";");
	}
	
	// ダンプ
	
	/**
	 * ダンプ終了
	 */
	public void endDump() {
		output("ENDD;");
	}
	
	/**
	 * ダンプ開始
	 */
	public void receivedDump() {
		output("RDMP;");
	}

	// 2バイト関連
	
	/**
	 * カナフォントを指定
	 * @param n 設定値
	 */
	public void setKanaFont(String n) {
		output("AKFT " + "'" + n + "'"+ ";");
	}

	/**
	 * ビットマップカナフォントを指定
	 * @param n 設定値
	 */
	public void setBitmapKanaFont(int n) {
		output("ASKF " + n + ";");
	}
	
	/**
	 * 文字修飾を指定
	 * @param n 設定値
	 */
	public void decorateText(int n) {
		output("DCT " + n + ";");
	}
	
	/**
	 * ビットマップ漢字フォントを指定
	 * @param n 設定値
	 */
	public void setBitmapKanjiFont(int n) {
		output("KFNT " + n + ";");
	}
	
	/**
	 * 漢字方向を指定
	 * @param m 設定値
	 */
	public void setKanjiWritingMode(char m) {
		output("KWM " + m + ";");
	}
	
	/**
	 * 漢字間隔設定
	 * @param dx 設定値
	 * @param dy 設定値
	 */
	public void setKanjiCharSpace(double dx, double dy){
		// Both spacings are cut to two decimals the same way as in setCharSpace.
		output("SKCS " + (int)(dx * 100.0 + 0.05) / 100.0 + "," + (int)(dy * 100.0 + 0.05) / 100.0 + ";");
	}
	
	/*
	 * 漢字フォントを指定
	 * @param fontName フォント名
	 * @param key1 設定値
	 * @param key2 設定値
	 * @param key3 設定値
	 */
	public void setKanjiFont(String fontName, double key1, double key2, double key3) {
		// Only key2 is rounded to one decimal; key1 and key3 use default double formatting.
		output("SKFT '"+ fontName + "'" + "," + key1 + "," + (int)(key2 * 10.0 + 0.5) / 10.0 + "," + key3 + ";");
	}
	
	/*
	 * テキストスケールを指定
	 * @param x 設定値
	 * @param y 設定値
	 */
	public void textScale(double x, double y){
		output("TSCL " + x + "," + y + ";");
	}

	// プリントオプション
	
	/**
	 * デュプレックスモード設定
	 * @param i 設定値
	 */
	public void setDuplexMode(int i) {
		output("DUPX " + i + ";");
	}
	
	/**
	 * 両面印刷ページ面の指定
	 * @param i 設定値
	 */
	public void selectDuplexPageSide(int i) {
		output("DXPG " + i + ";");
	}
	
	/**
	 * ジョブオフセット設定
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param i3 設定値
	 * @param i4 設定値
	 */
	public void jobs(int i1, int i2, int i3, int i4) {
		output("JOBS " + i1 + "," + i2 + "," + i3 + "," + i4 + ";");
	}
	
	/**
	 * ジョブオフセット選択
	 */
	public void jobt() {
		output("JOBT;");
	}
	
	/**
	 * 封筒印刷位置指定
	 * @param i1 設定値
	 * @param i2 設定値
	 */
	public void jobp(int i1, int i2) {
		output("JOBP " + i1 + "," + i2+ ";");
	}
	
	/**
	 * 段取り設定
	 * @param i 設定値
	 */
	public void jobo(int i) {
		output("JOBO " + i + ";");
	}
	
	// ソーターモード
	
	/**
	 * 集約印刷設定
	 */
	public void jog() {
		output("JOG;");
	}
	
	/**
	 * 束印刷設定
	 * @param l 設定値
	 */
	public void stpl(int l) {
		output("STPL " + l + ";");
	}
	
	/**
	 * パンチ印刷設定
	 */
	public void pnch() {
		output("PNCH;");
	}
	
	// 分折関連
	/**
	 * ソーター（素通し）印刷設定
	 * @param src 設定値
	 */
	public void psrc(int src) {
		output("PSRC " + src + ";");
	}
	
	// カラー指定
	
	/**
	 * カラー値設定
	 * @param i1 設定値
	 * @param i2 設定値
	 * @param i3 設定値
	 * @param i4 設定値
	 */
	public void acli(int i1, int i2, int i3, int i4) {
		output("ACLI " + i1 + "," + i2 + "," + i3 + "," + i4 + ";");
	}

	/**
	 * カラーモード設定
	 * @param color 設定値
	 */
	private void cmod(int color) {
		output("CMOD " + color + ";");
	}

	/**
	 * 指定パレットのIDの色指定
	 * @param i1 設定値
	 * @param i2 設定値
	 */
	public void cid(int i1, int i2) {
		output("CID " + i1 + "," + i2 + ";");
	}
	
	/**
	 * 書き込み対象指定
	 * @param type 設定値
	 * @param pal 設定値(-1のときは省略)
	 */
	public void cpal(char type, int pal) {
		// -1 drops the palette operand, so the command has only the type.
		if (pal == -1) {
			output("CPAL " + type + ";");
		} else {
			output("CPAL " + type + "," + pal + ";");
		}
	}
	
	/**
	 * 表示カラーパレット指定
	 * @param n 設定値
	 */
	public void spal(int n) {
		output("SPAL " + n + ";");
	}

	/**
	 * 表示カラー指定
	 * @param n 設定値
	 */
	public void scol(int n) {
		output("SCOL " + n + ";");
	}
	
	/**
	 * GRREDの読み出し色設定
	 * @param param 読み出し形式指定
	 * @param cpid カラーパレットID指定
	 * @param colorid カラーID指定
	 */
	public void grrd(char param, int cpid, int colorid) {
		output("GRRD " + param + "," + cpid + "," + colorid + ";");
	}
	
	/**
	 * グラフィックエンド
	 */
	public void endg() {
		// The leading semicolon ends any command still open before ENDG.
		output(";ENDG;");
	}

	/**
	 * カラーモード選択
	 * @param color モノクロ/カラー 0/1
	 */
	public void selectColorMode(boolean color) {
		if (color) {
			cmod(1);
		} else {
			cmod(0);
		}
	}
	
	/**
	 * カラー指定(-1のときは何もしない)
	 * @param color パレットインデックス
	 * @param param1 設定値
	 * @param param2 設定値
	 * @param param3 設定値
	 */
	public void selectColor(int color, int param1, int param2, int param3) {
		// -1 means no colour, so nothing at all is emitted.
		if (color == -1) return;
		cpal('C', color);
		spal(color);
		cid(0, 1);

		// Palette index 0 gets no ACLI colour value; its settings are kept as they are.
		if (color != 0) {
			acli(color, param1, param2, param3);
		}
		scol(color);
	}

	/**
	 * MTYPコマンド出力
	 * @param mtyp 設定値
	 */
	public void mtyp(int mtyp) {
		output("MTYP " + mtyp + ";");
	}
}
