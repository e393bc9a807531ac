package jp.co.cybelio.vfreport;

	/**
	 * ポリゴンの属性
	 */
	public class PolygonAttribute {
		/**
	   * CVS情報
	   */
		public static final String cvsid = "$Revision: 5.0 $";
		/**
		 * 線の種別
		 */
		byte nType;
		/**
		 * 線幅
		 */
		byte nWidth;
		/**
		 * 内部の塗の状態（種別）
		 */
		byte nPaint;
		/**
		 * アウトライン 0:塗りつぶし 1:アウトラインのみ陰影あり 2:アウトラインのみ陰影なし 3:アウトラインは陰影なし内部だけ陰影あり
		 */
		byte fOutline;
		/**
		 * グラデーシーション （内部の色が単色の場合は濃度を示す、グラディエーションの場合は、その開始濃度）
		 */
		byte nGrayLevel;
		/**
		 * パレット指向で色情報が入るときの領域 線が入る
		 */
		byte[] nLineColor;
		/**
		 * パレット指向で色情報が入るときの領域 塗りが入る。線の直後。
		 */
		byte[] nPaintColor;
	}
