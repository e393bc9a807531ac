package jp.co.cybelio.graphics.lips4;

import java.awt.Color;

/**
 * 罫線処理のPatternの情報を保持する。
 */
public class LineTilingPattern extends TilingPattern {

	public static final String cvsid = "$Revision: 5.0 $";

	/**線タイプ。*/
	int lineType = 0;
	/**線の太さ。*/
	double lineWidth = 1.0;
	/**線の間隔。*/
	double lineDist = 64.0;
	/**背景色。*/
	Color bgColor = null;
	/**線色。*/
	Color lineColor = null;

	/**
	 * コンストラクタ。
	 * @param lineType 線タイプ。
	 * @param lineWidth 線の太さ。
	 * @param lineDist 線の間隔。
	 * @param basex X方向基準座標。
	 * @param basey Y方向基準座標。
	 * @param bgColor 背景色。
	 * @param lineColor 線色。
	 * @param index Pattern番号。
	 */
	public LineTilingPattern(int lineType, double lineWidth, double lineDist, double basex, double basey,
							Color bgColor, Color lineColor, int index) {
		this.lineType = lineType;
		this.lineWidth = lineWidth;
		this.lineDist = lineDist;
		bBox.setRect(0, 0, lineDist, lineDist);
		xStep = lineDist;
		yStep = lineDist;
		// The pattern origin is offset by half the spacing, which matches the linew offset in
		// TilePaint.
		matrix.setTransform(1, 0, 0, 1, basex+(lineDist/2), basey+(lineDist/2));
		this.index = index;
		this.bgColor = bgColor;
		this.lineColor = lineColor;
	}

	/**
	 * ラインタイリングパターンかどうか。
	 * @return 常にtrue。
	 */
	public boolean isLineTiling() {
		return true;
	}

	/**
	 * イメージタイリングパターンかどうか。
	 * @return 常にfalse。
	 */
	public boolean isImageTiling() {
		return false;
	}
}
