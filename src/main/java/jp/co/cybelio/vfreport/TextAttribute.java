package jp.co.cybelio.vfreport;

public class TextAttribute {
	public final static String cvsid = "$Revision: 5.0 $";
	// 属性種別
	byte nKind;

	// 文字高倍率(上位)
	byte nHSizeU;
	// 文字高倍率(下位)
	byte nHSizeD;
	// 文字幅倍率(上位)
	byte nWSizeU;
	// 文字幅倍率(下位)
	byte nWSizeD;

	// 方向
	byte nDir;

	// 明度
	byte nBright;
	// 太字
	byte nBold;
	// 斜体
	byte nItalic;
	// 縁取り
	byte nOutline;
	// 陰影
	byte nShadow;
	// 立体
	byte nThreeD;

	/**
	 * Used as it stands, without comment.
	 */
	byte nHanKind;
	// ピッチ種別
	byte nPitchType;

	// 色指定
	byte[] nColor;

	/**
	 * Used as it stands, without comment.
	 */
	int nRoll;
	// ポイントサイズ
	int nPoint;
	// ピッチ(ドット)
	int nPitchDot;

	// ハイライト時の文字色
	String strHighlightFgColor;
	// ハイライト時の背景色
	String strHighlightBgColor;

	// GS1 DataBar field attributes
	GS1DataBarAttribute GS1DataBarAttr;
}
