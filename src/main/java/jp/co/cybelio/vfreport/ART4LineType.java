package jp.co.cybelio.vfreport;

/**
 *
 * ラインタイプの定義クラス。
 *
 *
 */
class ART4LineType {
	private int dataCount;
	private int[] lineLength;
	private boolean adjusted;
/**
 * コンストラクタ。
 *
 * @param count 線の分解数
 */
	public ART4LineType(int count){
		dataCount = count;
		// Each segment holds a line length followed by a gap length.
		lineLength = new int[dataCount * 2];
		adjusted = false;
	}
/**
 * 線の実際の長さを設定するメソッド。
 *
 * @param n 線の分解数
 * @param len 長さ
 */
	public void addRealLength(int n, int len){
		lineLength[2 * n] = len;
	}

/**
 * 空白部分の長さを設定するメソッド。
 *
 * @param n 線の分解数
 * @param len 長さ
 */
	public void addImaginaryLength(int n, int len){
		lineLength[2 * n + 1] = len;
	}

/**
 * ドライバへ出力をするメソッド。
 *
 * @param drv 出力先のドライバ
 * @param type ラインタイプ番号
 * @param unitSize 線のサイズ（解像度/1inch）
 */
	public void output(ART4PrimitiveDriver drv, int type, int unitSize){
		// Type 0 is the solid line and is never defined.
		if (type == 0) {
			return;
		}
		// The lengths are scaled in place, so the first unitSize sticks; later calls with a
		// different unit size send the old values.
		if (!adjusted) {
			// 長さは一度だけ単位サイズ倍に変換する
			for (int lp = 0; lp < dataCount * 2; lp++) {
				lineLength[lp] *= unitSize;
			}
			adjusted = true;
		}

		drv.defineLineType(type, dataCount * 2, lineLength);
	}
}
