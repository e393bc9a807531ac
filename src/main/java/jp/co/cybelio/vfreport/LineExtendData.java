/*
 * Stores a line's extended attributes: name, arrow and curve settings, page visibility flags and
 * colour indexes.
 */
package jp.co.cybelio.vfreport;

/*********************************************************
	オブジェクトの拡張属性
**********************************************************/
public class LineExtendData {
	public static final String cvsid="$Revision: 8.0 $";

	public boolean		newStyle;					// 新形式転送
	public String		name				= "";	// オブジェクトの名前
	public int			lineWidthDot;				// ライン幅(ドット)
	public int			arrowPos;					// 矢印の位置
	public int			arrowSide;					// 矢印の向き
	public int			arrowType;					// 矢印の形状
	public double		arrowAngle;					// 矢印の角度
	public double		arrowSize;					// 矢印のサイズ
	public int			curvePattern;				// 曲線:補間パターン
	public int			curveTileType;				// 曲線:タイル種別(0:Normal, 1:Inter, 2:Bold)
	public int			curveTileLineWidth;			// 曲線:タイル線幅。タイル種別=Interのとき
	public int			curveTileLineDist;			// 曲線:タイル線の間隔。タイル種別=Interのとき
	public String		curveColor2			= "";	// 曲線:２重線の色
	public boolean		forSubFormOrRecord	= false;	// サブフォームまたはレコード単位のフィールドが
														// 含まれる。
	public boolean[]	pageFlags;						// ページ表示有無のフラグ(各ページ)
	public int			colorIndex;						// 色インデックス
	public int[]		colorIndexes;					// 複数ページ上のフィールドの色インデックス

	/**
	 * copyMyself builds a new instance and copies each field. Strings are re-created as new String
	 * objects with equal content, and arrays are copied element by element, so the copy shares no
	 * array with the original.
	 */
	LineExtendData copyMyself() {
		LineExtendData copy = new LineExtendData();
		copy.newStyle			= newStyle;
		copy.name 				= new String(name);
		copy.lineWidthDot		= lineWidthDot;
		copy.arrowPos			= arrowPos;
		copy.arrowSide			= arrowSide;
		copy.arrowType			= arrowType;
		copy.arrowAngle			= arrowAngle;
		copy.arrowSize			= arrowSize;
		copy.curvePattern		= curvePattern;
		copy.curveTileType		= curveTileType;
		copy.curveTileLineWidth	= curveTileLineWidth;
		copy.curveTileLineDist	= curveTileLineDist;
		copy.curveColor2 		= new String(curveColor2);
		// The new arrays are sized from the originals, so changing one copy's flags or indexes
		// leaves the other's unchanged.
		copy.pageFlags = new boolean[pageFlags.length];
		for (int i = 0; i < pageFlags.length; i++) {
			copy.pageFlags[i] = pageFlags[i];
		}
		copy.colorIndex = colorIndex;
		copy.colorIndexes = new int[colorIndexes.length];
		for (int i = 0; i < colorIndexes.length; i++) {
			copy.colorIndexes[i] = colorIndexes[i];
		}
		copy.forSubFormOrRecord = forSubFormOrRecord;
		return copy;
	}
}
