/*
 * Stores the header attributes of a PCL5 downloadable bitmap font and turns them into a
 * fixed-layout byte header. Most setters clamp out-of-range input back to a default constant.
 * Baseline, cell size, orientation, spacing, pitch and the character code range are read from a
 * wrapped DownloadFontAttribute. Style is kept both as three separate fields and as one packed
 * value. makeFontHeader reads whatever state the setters left, advancing a write position through
 * a 64-byte array (68 for the resolution-bearing bitmap format) and storing 16-bit values high
 * byte first through setInt.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

class PCL5DownloadFontAttribute {
	// ヘッダVer
	public static final int FH_HEADERFORMAT_BITMAP = 0;
	public static final int FH_HEADERFORMAT_INTELLI_BND = 10;
	public static final int FH_HEADERFORMAT_INTELLI_UNBND = 11;
	public static final int FH_HEADERFORMAT_TRUETYPE = 15;
	public static final int FH_HEADERFORMAT_RES_BITMAP = 20;
	// タイプ
	public static final int FH_FONTTYPE_SINGLE = 0;
	public static final int FH_FONTTYPE_DOUBLE = 1;
	public static final int FH_FONTTYPE_ALL = 2;
	// 姿勢（斜体）
	public static final int FH_STYLE_POSTURE_UPRIGHT = 0;
	public static final int FH_STYLE_POSTURE_ITALIC = 1;
	public static final int FH_STYLE_POSTURE_ALTITALIC = 2;
	// 幅
	public static final int FH_STYLE_WIDTH_NORMAL = 0;
	public static final int FH_STYLE_WIDTH_CONDENSED = 1;
	public static final int FH_STYLE_WIDTH_EXCONDENSED = 2;
	public static final int FH_STYLE_WIDTH_EXCOMPRESSED = 3;
	public static final int FH_STYLE_WIDTH_ULCOMPRESSED = 4;
	public static final int FH_STYLE_WIDTH_EXPANDED = 6;
	public static final int FH_STYLE_WIDTH_EXEXPANDED = 7;
	// 構造（線種）
	public static final int FH_STYLE_STRUCTURE_SOLID = 0;
	public static final int FH_STYLE_STRUCTURE_OUTLINE = 1;
	public static final int FH_STYLE_STRUCTURE_INLINE = 2;
	public static final int FH_STYLE_STRUCTURE_CONTOUR = 3;
	public static final int FH_STYLE_STRUCTURE_SOLID_S = 4;
	public static final int FH_STYLE_STRUCTURE_OUTLINE_S = 5;
	public static final int FH_STYLE_STRUCTURE_INLINE_S = 6;
	public static final int FH_STYLE_STRUCTURE_CONTOUR_S = 7;
	// オリエンテーション
	public static final int FH_ORIENTATION_0 = 0;
	public static final int FH_ORIENTATION_90 = 1;
	public static final int FH_ORIENTATION_180 = 2;
	public static final int FH_ORIENTATION_270 = 3;
	// スペーシング
	public static final int FH_SPACING_FIXED = 0;
	public static final int FH_SPACING_PROPORTTIONAL = 1;
	// シンボルセット
	public static final int FH_SYMBOLSET_ID = 2000;
	// ワイド
	public static final int FH_WIDTHTYPE_ULTRACOMPRESS = -5;
	public static final int FH_WIDTHTYPE_EXTRACOMPRESS = -4;
	public static final int FH_WIDTHTYPE_EXTRACONDENSE = -3;
	public static final int FH_WIDTHTYPE_CONDENSE = -2;
	public static final int FH_WIDTHTYPE_NORMAL = 0;
	public static final int FH_WIDTHTYPE_EXPAND = 2;
	public static final int FH_WIDTHTYPE_EXTRAEXPAND = 3;
	// 線幅
	public static final int FH_STROKEWAEIGHT_ULTRATHIN = -7;
	public static final int FH_STROKEWAEIGHT_EXTRATHIN = -6;
	public static final int FH_STROKEWAEIGHT_THIN = -5;
	public static final int FH_STROKEWAEIGHT_EXTRALIGHT = -4;
	public static final int FH_STROKEWAEIGHT_LIGHT = -3;
	public static final int FH_STROKEWAEIGHT_SEMILIGHT = -2;
	public static final int FH_STROKEWAEIGHT_DEMILIGHT = -1;
	public static final int FH_STROKEWAEIGHT_MEDIUM = 0;
	public static final int FH_STROKEWAEIGHT_DEMIBOLD = 1;
	public static final int FH_STROKEWAEIGHT_SEMIBOLD = 2;
	public static final int FH_STROKEWAEIGHT_BOLD = 3;
	public static final int FH_STROKEWAEIGHT_EXTRABOLD = 4;
	public static final int FH_STROKEWAEIGHT_BLACK = 5;
	public static final int FH_STROKEWAEIGHT_EXTRABLACK = 6;
	public static final int FH_STROKEWAEIGHT_ULTRABLACK = 7;
	// セリフ形状
	public static final int FH_SERIFSTYLE_SSERIFSQUARE = 0;			// サンセリフ/スクエア
	public static final int FH_SERIFSTYLE_SSERIFROUND = 1;			// サンセリフ/ラウンド
	public static final int FH_SERIFSTYLE_SERIFLINE = 2;			// セリフ/ライン
	public static final int FH_SERIFSTYLE_SERIFTRIANGLE = 3;		// セリフ/トライアングル
	public static final int FH_SERIFSTYLE_SERIFSWATCH = 4;			// セリフ/スソ
	public static final int FH_SERIFSTYLE_SERIFBLOCK = 5;			// セリフ/ブロック
	public static final int FH_SERIFSTYLE_SERIFBRACKET = 6;			// セリフ/ブラケット
	public static final int FH_SERIFSTYLE_ROUNDBRACKET = 7;			// セリフ/ラウンドブラケット
	public static final int FH_SERIFSTYLE_FAIRSERIF = 8;			// セリフ/フェア
	public static final int FH_SERIFSTYLE_SCRIPTNONC = 9;			// スクリプト/ノンコネクト
	public static final int FH_SERIFSTYLE_SCRIPTJOIN = 10;			// スクリプト/ジョイン
	public static final int FH_SERIFSTYLE_SCRIPTCALL = 11;			// スクリプト/カリグラフィク
	public static final int FH_SERIFSTYLE_SCRIPTBROK = 12;			// スクリプト/ブロークン
	public static final int FH_SERIFSTYLE_SANSSERIF = 64;			// サンセリフ
	public static final int FH_SERIFSTYLE_SERIF = 128;				// セリフ
	public static final int FH_SERIFSTYLE_RESERVED = 192;
	// 品質
	public static final int FH_QUALITY_DRAFT = 0;
	public static final int FH_QUALITY_NEARLETTER = 1;
	public static final int FH_QUALITY_LETTER = 2;
	// 行配置
	public static final int FH_PLACEMENT_SUPERIOR = -1;				// 上付き
	public static final int FH_PLACEMENT_NORMAL = 0;				// 上下付きなし
	public static final int FH_PLACEMENT_INTERIOR = 1;				// 下付き

	/**
	 * Source of baseline, cell width and height, orientation, spacing, pitch and first/last code
	 * for makeFontHeader; setFontType is the only method here that writes its code range.
	 */
	private DownloadFontAttribute fBase;
	private int fHeaderFormat;		// ヘッダ形式(0/10/11/15/20)
	private int fFontType;			// フォントタイプ(0/1/2)
	private int fStylePosture;		// ↓fStyleを合成順に展開 実際に出力で使うのはfStyle
	private int fStyleWidth;
	private int fStyleStructure;
	private int fStyle;				// スタイルデータ
	private int fSymbolSet;			// シンボルセットID
	private int fHeight;			// フォント高さ
	private int fxHeight;			// Xドット高さ
	private int fWidthType;
	private int fStrokeWeight;
	private int fTypeface;
	private int fSerifStyle;
	private int fQuality;			// 品質(0-2)
	private int fPlacement;			// 文字配置位置
	private int fUnderlinePosition;	// アンダーライン位置
	private int fUnderlineTickness;	// アンダーライン太さ
	private int fTextHeight;		// 文字部高さ
	private int fTextWidth;			// 文字部幅
	private int fCapHeight;			// キャップハイト
	private int fFontNumber;
	private String fFontName;
	private int fResolutionX;
	private int fResolutionY;
	/**
	 * Divisor in calcPitch and calcHeightExt; with 0, the integer division in calcPitch throws
	 * ArithmeticException when makeFontHeader runs.
	 */
	private int fResolution;
	/**
	 * No setter changes this, so the header height field always comes from 10.80: 10.80 * 1200 /
	 * 72 = 180.
	 */
	private float fPoint;

	// 解像度を与えて初期化
	public PCL5DownloadFontAttribute(int phignt, int width, int height, int resolution) {
		// Sets fFontType to ALL but never calls setFontType, so fBase's first/last code stay as
		// DownloadFontAttribute sets them until setFontType is called.
		fBase = new DownloadFontAttribute(phignt, width, height);
		fHeaderFormat = FH_HEADERFORMAT_BITMAP;
		fFontType = FH_FONTTYPE_ALL;
		setStyle(FH_STYLE_POSTURE_UPRIGHT, FH_STYLE_WIDTH_NORMAL, FH_STYLE_STRUCTURE_SOLID);
		fSymbolSet = FH_SYMBOLSET_ID;
		fHeight = 0;
		fxHeight = 0;
		fWidthType = FH_WIDTHTYPE_NORMAL;
		fStrokeWeight = FH_STROKEWAEIGHT_MEDIUM;
		fTypeface = 0;
		fSerifStyle = FH_SERIFSTYLE_SERIFLINE;
		fQuality = FH_QUALITY_DRAFT;
		fPlacement = FH_PLACEMENT_NORMAL;
		fUnderlinePosition = 0;
		fUnderlineTickness = 0;
		fTextHeight = 0;
		fTextWidth = 0;
		fCapHeight = 0;
		fFontNumber = 0;
		this.fFontName = "";
		fResolutionX = 0;
		fResolutionY = 0;
		this.fResolution = resolution;
		fPoint = 10.80f;
	}
	// 解像度300で初期化
	public PCL5DownloadFontAttribute() {
		fBase = new DownloadFontAttribute();
		fHeaderFormat = FH_HEADERFORMAT_BITMAP;
		fFontType = FH_FONTTYPE_ALL;
		setStyle(FH_STYLE_POSTURE_UPRIGHT, FH_STYLE_WIDTH_NORMAL, FH_STYLE_STRUCTURE_SOLID);
		fSymbolSet = FH_SYMBOLSET_ID;
		fHeight = 0;
		fxHeight = 0;
		fWidthType = FH_WIDTHTYPE_NORMAL;
		fStrokeWeight = FH_STROKEWAEIGHT_MEDIUM;
		fTypeface = 0;
		fSerifStyle = FH_SERIFSTYLE_SERIFLINE;
		fQuality = FH_QUALITY_DRAFT;
		fPlacement = FH_PLACEMENT_NORMAL;
		fUnderlinePosition = 0;
		fUnderlineTickness = 0;
		fTextHeight = 0;
		fTextWidth = 0;
		fCapHeight = 0;
		fFontNumber = 0;
		this.fFontName = "";
		fResolutionX = 0;
		fResolutionY = 0;
		this.fResolution = 300;
		fPoint = 10.80f;
	}
	// ヘッダ形式を設定
	public void setHeaderFormat(int format) {
		// Values outside the five listed formats fall back to BITMAP. The resolution pair is left
		// untouched, so choosing RES_BITMAP here writes whatever pair was last set (0, 0 after
		// construction).
		switch(format) {
		case FH_HEADERFORMAT_BITMAP:
		case FH_HEADERFORMAT_INTELLI_BND:
		case FH_HEADERFORMAT_INTELLI_UNBND:
		case FH_HEADERFORMAT_TRUETYPE:
		case FH_HEADERFORMAT_RES_BITMAP:
			fHeaderFormat = format;
			break;
		default:
			fHeaderFormat = FH_HEADERFORMAT_BITMAP;
			break;
		}
	}
	// ヘッダ形式をビットマップに設定
	public void setHeaderFormatBtimap() {
		// Zeroing the pair keeps a later switch to RES_BITMAP through setHeaderFormat from writing
		// stale resolution values.
		fHeaderFormat = FH_HEADERFORMAT_BITMAP;
		fResolutionX = 0;
		fResolutionY = 0;
	}

	// ヘッダ形式をビットマップに設定する(解像度通知)
	public void setHeaderFormatResolutionBtimap(int resolutionx , int resolutiony) {
		fHeaderFormat = FH_HEADERFORMAT_RES_BITMAP;
		fResolutionX = resolutionx;
		fResolutionY = resolutiony;
	}
	// ヘッダ形式をByte型で返す
	public byte getHeaderFormat() {
		return (byte)fHeaderFormat;
	}
	// 通知する解像度Xを返す
	public int getfResolutionX() {
		return fResolutionX;
	}
	// 通知する解像度Yを返す
	public int getfResolutionY() {
		return fResolutionY;
	}
	// 文字コードのレンジとフォント種類を設定
	public void setFontType(int type) {
		int fc;
		int lc;
		// DOUBLE gives codes 0x20 to 0xff, ALL gives 0x00 to 0xff, and SINGLE or any unknown value
		// gives 0x20 to 0x7f and stores SINGLE.
		switch(type) {
		case FH_FONTTYPE_DOUBLE:
			fc = 0x20;
			lc = 0xff;
			fFontType = type;
			break;
		case FH_FONTTYPE_ALL:
			fc = 0x00;
			lc = 0xff;
			fFontType = type;
			break;
		case FH_FONTTYPE_SINGLE:
		default:
			fc = 0x20;
			lc = 0x7f;
			fFontType = FH_FONTTYPE_SINGLE;
			break;
		}
		// This range is written to header bytes 36 to 39 by makeFontHeader.
		fBase.setCode(fc, lc);
	}

	// 変数fFontTypeをbyte型に
	public byte getFontType() {
		return (byte)fFontType;
	}

	// 文字属性を設定する
	public void setStyle(int posture, int width, int structure) {
		// Each part outside its constant range is reset to its first constant; for example, width
		// 5 is inside 0 to 7 and is kept even though no constant names it.
		fStylePosture = (posture < FH_STYLE_POSTURE_UPRIGHT || posture > FH_STYLE_POSTURE_ALTITALIC) ? FH_STYLE_POSTURE_UPRIGHT : posture;
		fStyleWidth = (width < FH_STYLE_WIDTH_NORMAL || width > FH_STYLE_WIDTH_EXEXPANDED) ? FH_STYLE_WIDTH_NORMAL : width;
		fStyleStructure = (structure < FH_STYLE_STRUCTURE_SOLID || structure > FH_STYLE_STRUCTURE_CONTOUR_S) ? FH_STYLE_STRUCTURE_SOLID : structure;
		// Structure occupies bits 5 and up, width bits 2 to 4, and posture bits 0 to 1. Posture 1,
		// width 2 and structure 1 pack to 32 + 8 + 1 = 41. The arguments are packed as passed, not
		// the clamped fields.
		fStyle = ((structure & 0x1f) << 5) + ((width & 0x07) << 2) + (posture & 0x03);
	}
	// ↓変数fStylePostureの値を戻り値として出力
	public int getStylePosture() {
		return this.fStylePosture;
	}
	// ↓変数fStyleWidthの値を戻り値として出力
	public int getStyleWidth() {
		return this.fStyleWidth;
	}
	// ↓変数fStyleStructureの値を戻り値として出力
	public int getStyleStructure() {
		return this.fStyleStructure;
	}

	// 展開済みの値からスタイルデータを再合成して返す
	public int getStyle() {
		// Overwrites fStyle from the clamped fields. makeFontHeader reads fStyle directly, so
		// whichever of setStyle or getStyle ran last decides the bytes written.
		fStyle = ((this.fStyleStructure & 0x1f) << 5) + ((this.fStyleWidth & 0x07) << 2) + (this.fStylePosture & 0x03);
		return fStyle;
	}

	// SymbolSet設定
	public void setSymbolSet(int symbolset) {
		fSymbolSet = symbolset;
	}
	// 変数fSymbolSetの値を戻り値として出力
	public int getSymbolSet() {
		return this.fSymbolSet;
	}
	// フォント高さを設定
	public void setHeight(int height, int xheight) {
		fHeight = height;
		fxHeight = xheight;
	}
	// 変数fHeightの値を戻り値として出力
	public int getHeight() {
		return this.fHeight;
	}
	// 変数fxHeightの値を戻り値として出力
	public int getxHeight() {
		return this.fxHeight;
	}
	// フォント幅を表す自動幅調整コードを設定
	public void setWidthType(int type) {
		// Accepts -5 to 3, including -1 and 1, which have no constant; anything else becomes 0
		// (NORMAL).
		fWidthType = (type < FH_WIDTHTYPE_ULTRACOMPRESS || type > FH_WIDTHTYPE_EXTRAEXPAND) ? 0 : type;
	}
	// 変数fWidthTypeの値を戻り値として出力
	public int getWidthType() {
		return this.fWidthType;
	}
	// フォントストロークの太さを設定
	public void setStrokeWeight(int weight) {
		fStrokeWeight = (weight < FH_STROKEWAEIGHT_ULTRATHIN || weight > FH_STROKEWAEIGHT_ULTRABLACK) ? FH_STROKEWAEIGHT_MEDIUM : weight;
	}
	// 変数fStrokeWeightをbyte型に
	public byte getStrokeWeight() {
		return (byte)fStrokeWeight;
	}
	// タイプフェイスを設定
	public void setTypeface(int typeface) {
		fTypeface = typeface;
	}
	// 変数fTypefaceの値を戻り値として出力
	public int getTypeface() {
		return fTypeface;
	}
	// セリフ形状を設定
	public void setSerifStyle(int style) {
		// Only 0 to 12 pass, so the 64, 128 and 192 constants are replaced by SERIFLINE.
		fSerifStyle = (style < FH_SERIFSTYLE_SSERIFSQUARE || style > FH_SERIFSTYLE_SCRIPTBROK) ? FH_SERIFSTYLE_SERIFLINE : style;
	}
	// 変数fSerifStyleをbyte型に(データストリーム用に)
	public byte getSerifStyle() {
		return (byte)fSerifStyle;
	}
	// 品質を設定
	public void setQuality(int quality) {
		fQuality = (quality < FH_QUALITY_DRAFT || quality > FH_QUALITY_LETTER) ? FH_QUALITY_DRAFT : quality;
	}
	// 変数fQualityをbyte型に(データストリーム用に)
	public byte getQuality() {
		return (byte)fQuality;
	}
	// 行配置位置を設定
	public void setPlacement(int position) {
		fPlacement = (position < FH_PLACEMENT_SUPERIOR || position > FH_PLACEMENT_INTERIOR) ? FH_PLACEMENT_NORMAL : position;
	}
	// 変数fPlacementをbyte型にして返す
	public byte getPlacement() {
		return (byte)fPlacement;
	}
	// 下線の位置と太さを設定
	public void setUnderline(int position, int tickness) {
		fUnderlinePosition = position;
		fUnderlineTickness = tickness;
	}
	// 下線の位置データをbyte型にして出力するように調整
	public byte getUnderlinePosition() {
		return (byte)fUnderlinePosition;
	}
	// 下線の太さをbyte型にして出力するように調整
	public byte getUnderlineTickness() {
		return (byte)fUnderlineTickness;
	}
	// 文字部の描画枠を指定
	public void setText(int height, int width) {
		fTextHeight = height;
		fTextWidth = width;
	}
	// データストリーム用
	public int getTextHeight() {
		return fTextHeight;
	}
	// データストリーム用
	public int getTextWidth() {
		return fTextWidth;
	}
	// Capline設定
	public void setCapHeight(int height) {
		fCapHeight = height;
	}
	// Capline設定取得
	public int getCapHeight() {
		return fCapHeight;
	}
	// フォント名を設定
	//   fcs：フォント番号
	//   name：フォント名
	public void setFont(int fcs, String name) {
		fFontNumber = fcs;
		fFontName = name;
	}
	// フォント番号を返す
	public int getFontNumber() {
		return fFontNumber;
	}
	// 文字ピッチ計算
	private int calcPitch(int pitch) {
		// Scales a pitch to quarter units at 300 dpi: pitch 30 at resolution 600 gives 30 * 1200 /
		// 600 = 60, and at resolution 300 it gives 120.
		return pitch * 300 * 4 / fResolution;
	}
	// 文字間隔小数点用に精度を上げる
	private byte calcPitchExt(int pitch) {
		int NumeritorBits = 10;
		float flog = 4;
		int num = pitch * 300 * 4;
		int demo = calcPitch(pitch);
		// Both operands are integer divisions of the same product, and the difference is scaled by
		// 2^10 / 4 = 256 into one byte.
		float i = num / fResolution - demo;
		return (byte)(i*((1<<NumeritorBits)) / flog);
	}
	// 文字高さ(pt)計算
	private int calcHeight(float fPoint) {
		// Converts points to quarter dots at 300 dpi with no resolution term; 10.80 gives 12960 /
		// 72 = 180.
		int height = (int)(fPoint * 300 * 4);
		height /= 72;
		return height;
	}
	// 文字高さの小数点用に精度を上げる
	private byte calcHeightExt(float fPoint) {
		int NumeritorBits = 10;
		float flog = 4;
		// Unlike calcHeight, this value is divided by fResolution before calcHeight's result is
		// subtracted. The difference is scaled by 256 and cast to a byte.
		float num = (fPoint * 300 * 4) / fResolution;
		int demo = calcHeight(fPoint);
		float i = (num - demo);
		return (byte)(i*(1<<NumeritorBits) / flog);
	}
	// 2バイトをバイト配列に
	// bmは書き込む配列変数名
	// s_pは現在バイト数
	// tは数値
	private int setInt(byte[] bm, int s_p, int t) {
		// Writes the low 16 bits of t high byte first, so 0x1234 becomes 0x12, 0x34. The return
		// value of 2 lets callers advance s_p.
		bm[s_p] = (byte)((t >> 8) & 0xff);
		bm[s_p + 1] = (byte)(t & 0xff);
		return 2;
	}
	// フォント構造を生成
	public byte[] makeFontHeader() {
		int s_p = 0;
		// 64 bytes is the base header; the 4 extra bytes hold the resolution pair for RES_BITMAP.
		int l_p = 64;
		// 解像度書き込みの時だけ足す
		if(fHeaderFormat == PCL5DownloadFontAttribute.FH_HEADERFORMAT_RES_BITMAP)
			l_p += 4;
		byte bm[] = new byte[l_p];
		// Bytes 0 to 1 hold the total header length, so they must agree with the array size chosen
		// above.
		s_p += setInt(bm, s_p, l_p);
		bm[s_p++] = (byte)fHeaderFormat;
		bm[s_p++] = (byte)fFontType;
		// The packed style is split: its high byte goes here at offset 4 and its low byte at
		// offset 23.
		bm[s_p++] = (byte)((fStyle>>8) & 0xff);
		bm[s_p++] = 0; // reserved
		s_p += setInt(bm, s_p, fBase.getBaseline());
		s_p += setInt(bm, s_p, fBase.getCellWidth());
		s_p += setInt(bm, s_p, fBase.getCellHeight());
		// Degrees become a quarter-turn index, so 270 gives 3.
		bm[s_p++] = (byte)(fBase.getOrientation() / 90);
		bm[s_p++] = (byte)(fBase.isProportional() ? 1 : 0);
		s_p += setInt(bm, s_p, this.fSymbolSet);
		s_p += setInt(bm, s_p, calcPitch(this.fBase.getPitch()));
		s_p += setInt(bm, s_p, calcHeight(fPoint));
		// The x-height and, below, the text height and width are multiplied by 4 to match the
		// quarter-unit pitch and height fields.
		s_p += setInt(bm, s_p, (fxHeight * 4));
		bm[s_p++] = (byte)fWidthType;
		bm[s_p++] = (byte)(fStyle & 0xff);
		bm[s_p++] = (byte)fStrokeWeight;
		// The typeface is stored low byte first at offset 25 and high byte at 26, the opposite
		// order from setInt.
		bm[s_p++] = (byte)(fTypeface);
		bm[s_p++] = (byte)((fTypeface>>8) & 0xff);
		bm[s_p++] = (byte)fSerifStyle;
		bm[s_p++] = (byte)fQuality;
		bm[s_p++] = (byte)fPlacement;
		bm[s_p++] = (byte)fUnderlinePosition;
		bm[s_p++] = (byte)fUnderlineTickness;
		s_p += setInt(bm, s_p, (fTextHeight * 4));
		s_p += setInt(bm, s_p, (fTextWidth * 4));
		s_p += setInt(bm, s_p, fBase.getFirstCode());
		s_p += setInt(bm, s_p, fBase.getLastCode());
		bm[s_p++] = calcPitchExt(fBase.getPitch());
		// The extended height byte is computed from the integer fHeight set by setHeight, not from
		// fPoint.
		bm[s_p++] = calcHeightExt(fHeight);
		s_p += setInt(bm, s_p, fCapHeight);
		// Offsets 44 to 47 are zero; the 16-byte name field starts at offset 48.
		bm[s_p++] = 0;
		bm[s_p++] = 0;
		bm[s_p++] = 0;
		bm[s_p++] = 0;
		// フォント名
		byte[] name;
		try {
			// Only the first 16 bytes of the name in ISO-8859-1 are used. A
			// shorter name leaves zero padding after it.
			name = fFontName.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			name = fFontName.getBytes();
		}
		// Copying at most 16 bytes keeps a long name inside its field; s_p still advances the full
		// 16 so later fields keep fixed offsets.
		System.arraycopy(name,0, bm, s_p, Math.min(name.length, 16));
		s_p += 16;
		// 解像度通知を行う場合
		if(fHeaderFormat == PCL5DownloadFontAttribute.FH_HEADERFORMAT_RES_BITMAP) {
			// The resolution pair goes directly after the 16-byte name field, at a fixed
			// offset.
			s_p += setInt(bm, s_p, fResolutionX);
			s_p += setInt(bm, s_p, fResolutionY);
		}
		return bm;
	}
}
