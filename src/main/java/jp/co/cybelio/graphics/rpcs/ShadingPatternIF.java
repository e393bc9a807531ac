package jp.co.cybelio.graphics.rpcs;

/**
 * シェーディングパターン(リニア、ラジアルグラデーーションなど)のIF.
 */

public interface ShadingPatternIF {

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * シェーディングパターンのIndexを返す.
	 * @return index
	 */
	public int getIndex();
	
	/**
	 * ストリームを書き出す(PS DataSource or PDF Stream data(binary))
	 * @param maxWidth 出力結果として得られるイメージの最大の大きさ(幅)
	 * @param maxHeight 出力結果として得られるイメージの最大の大きさ(高さ)
	 */
	public byte[] getDataSourceByte(int maxWidth, int maxHeight);

}
