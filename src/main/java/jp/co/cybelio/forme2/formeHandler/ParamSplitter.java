/*
 * Splits a parameter string on one separator character and hands out the pieces in order through
 * hasMoreTokens and nextToken. index only ever holds 0 (a separator is still ahead), -1 (the rest
 * is the last piece) or -2 (finished). After each call, param shrinks to the unread tail, so a
 * trailing separator as in "a;" yields "a" and then "".
 */
package jp.co.cybelio.forme2.formeHandler;

/**
 * パラメータ文字列からキーと値を抽出するためのクラスです
 */
final class ParamSplitter {

	/**
	 * 解析対象のパラメータ文字列
	 */
	private String param;

	/**
	 * 値を終了し、次の値を開始させる場合のセパレータ
	 */
	private final char separator;

	/**
	 * 現在の値に対する開始インデックス
	 */
	private int index;

	/**
	 * 現在の値に対する終了インデックス
	 */
	private int nextIndex;

	/**
	 * 引数付きのコンストラクタ<br>
	 * 解析対象のパラメータ文字列とセパレータを外部より引数として渡します。
	 *
	 * @param param パラメータ文字列
	 */
	public ParamSplitter(String param, char separator) {
		this.param = param;
		this.separator = separator;
		// A null param throws NullPointerException here; an empty string has no separator and
		// yields one empty token.
		this.nextIndex = param.indexOf(separator);
		if (0 > nextIndex) {

			// 値と値の間にセパレータが存在しない場合は最後の値のみ
			this.index = -1;
		}
	}

	/**
	 * パラメータに次の値が存在するかを返す。<br>
	 *
	 * @return 次の値が存在するならtrue
	 */
	public boolean hasMoreTokens() {

		// -2 より大きければ次の値が存在する
		return -2 < index;
	}

	/**
	 * パラメータ文字列から次の値を返します。<br>
	 * もし次の値が存在しない(<code>hasMoreTokens()</code>の値がfalse)に対して
	 * このメソッドを呼び出した場合の動作は非定義です。<br>
	 *
	 * @return 次の値
	 */
	public String nextToken() {

		String buffParam = param;
		final int buffIndex = index;

		// 最後の値を返す場合は-2を入れて終了状態にします
		if (-1 == buffIndex) {
			this.index = -2;
			this.param = null;
			return buffParam;
		}

		final int buffNextIndex = nextIndex;
		String ret = buffParam.substring(buffIndex, buffNextIndex);

		// Drops the returned piece and its separator: with "a=1;b=2" and ';', the first call
		// returns "a=1" and keeps "b=2", and since no ';' is left that tail becomes the last
		// piece.
		this.param = buffParam = buffParam.substring(buffNextIndex + 1);
		this.nextIndex = buffParam.indexOf(separator);
		if (0 > nextIndex) {

			// 値と値の間にセパレータが存在しない場合
			this.index = -1;
		}

		return ret;
	}
}
