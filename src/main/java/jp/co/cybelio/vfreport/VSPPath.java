package jp.co.cybelio.vfreport;

/**
 * 直線と線分などの合成ポリゴンを描くためのクラス
 *
 *
 *
 */
class VSPPath
{

	private Point[] points;
	private int count;
	private Point start;
	protected VfrVSPDriver pDriver;

	/**
	 * コンストラクタ
	 *
	 * @param drv 出力先
	 *
	 * @return なし
	 * @see
	 */
	public VSPPath( VfrVSPDriver drv )
	{
		count = 0;
		// Nine slots: up to eight corners plus room for close() to repeat the start point.
		points = new Point[9];
		start = null;
		pDriver = drv;

	}

	/**
	 * 次の頂点座標を設定する
	 *
	 * @param nX X座標
	 * @param nY Y座標
	 *
	 * @return なし
	 * @see
	 */
	public void setCorner(int nX, int nY)
	{

		// 閉じる際の始点追加分を残して最大8頂点まで保存
		if (count < 8) {
			// 頂点情報を Point 構造体の配列に保存
			points[count] = new Point();

			points[count].nX = nX;
			points[count].nY = nY;
			count++;
		}

		// 最初のポイントを保存
		if (start == null) {
			start = new Point();
			start.nX = nX;
			start.nY = nY;
		}

	}


	/**
	 * パスをキャンバスに描く
	 *
	 * @return なし
	 * @see
	 */
	public void close()
	{
		if (start != null && count > 0) {
			// 現在のポイントが始点と同じなら、現在のポイント追加しない
			// ---> 始点と同じとみなす座標変更誤差範囲の問題がある
			if ((points[count - 1].nX != start.nX) || (points[count - 1].nY != start.nY)) {
				// 始点を追加
				points[count] = new Point();
				points[count].nX = start.nX;
				points[count].nY = start.nY;
				count++;
			}
		}
		// 描画
		flush();

		// 開始ポイントをクリア
		start = null;
	}


	/**
	 * パスをキャンバスに描く
	 *
	 * @return なし
	 * @see
	 */
	public void flush()
	{
		// A single point draws nothing, but it is still discarded below.
		if (count > 1) {
			// 実際に頂点情報を保存している配列のみを抜き出す
			Point[] realPoints = new Point[count];
			for (int i = 0; i < count; i++) {
				realPoints[i] = points[i];
			}

			// 登録された頂点群を出力
			pDriver.drawPath( realPoints );

		}

		// count is reset but start is kept, so after flush() alone the next corners continue the
		// same path's start.
		count = 0;
	}


}
