package jp.co.cybelio.calculate;

/* ---------------------------------------------------------------- */
/**
 * 最大値のデータ集計クラス。
 * 
 */
class MaxSummary extends MinSummary {

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。指定のオペランドを対象とした集計オペランドを作成する。
	 * 
	 * @param flag
	 *            既定値として設定するフラグ
	 * @param arg
	 *            引数となる項目オペランド
	 */
	public MaxSummary(int flag, Operand arg) {
		super(flag, arg);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * アクセス要因値が変化したかを判定する。
	 * 
	 * @param prevdata
	 *            現在の集計値
	 * @param newdata
	 *            集計処理対象データ
	 * @return アクセス要因値が変化した場合は<code>true</code>
	 */
	protected boolean isDataChanged(Object prevdata, Object newdata) {
		// Reuses the minimum logic with the comparison reversed: a new value replaces the current
		// one only when strictly greater, and the first value always replaces null.
		return (prevdata == null || compare(prevdata, newdata) < 0);
	}
}
