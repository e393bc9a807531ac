package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/* ---------------------------------------------------------------- */
/**
 * 最小値のデータ集計クラス。
 * 
 */
class MinSummary extends Summary {

	/*----------------------------------------------------------------*/
	/**
	 * コンストラクタ。指定のオペランドを対象とした集計オペランドを作成する。
	 * 
	 * @param flag
	 *            既定値として設定するフラグ
	 * @param arg
	 *            引数となる項目オペランド
	 */
	public MinSummary(int flag, Operand arg) {
		super(flag, arg);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * オブジェクトを比較して、大小比較の結果を返却する。
	 * 
	 * @param obj1 比較元オブジェクト
	 * @param obj2 比較先オブジェクト
	 * @return 比較元オブジェクトが大きい場合は正数、等しい場合は0、
	 * 						小さい場合は負数を返却
	 */
	protected int compare(Object obj1, Object obj2) {
		// Decimal values compare numerically; anything else compares by its string form, so "10"
		// sorts before "9".
		return (obj1 instanceof FloatDecimal) ? ((FloatDecimal)obj1).compareTo(obj2) : obj1.toString().compareTo(obj2.toString());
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
		// A strictly smaller value counts as a change, so an equal value keeps the earlier one; a
		// null current value means nothing has been collected yet.
		return (prevdata == null || compare(prevdata, newdata) > 0);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 集計値にオブジェクトを設定する。
	 * 
	 * @param obj
	 *            設定するオブジェクト
	 */
	public void set(Object obj) {
		super.set(obj);
		
		// Stores a decimal when the target is numeric and a string otherwise, so compare() later
		// sees the same kind of object on both sides.
		obj = isNumber() ? new FloatDecimal(obj.toString())
						 : NumberString.toString(obj);
		// Every slot gets the same value, making the current and shifted values agree after an
		// explicit set.
		for (int i = 0; i < prevdata.length; i++) {
			prevdata[i] = obj;
		}
	}

	/* ---------------------------------------------------------------- */
	/**
	 * アクセス要因値をキーとした集計値を取得する。集計値が存在しない場合は、
	 * 数値型であれば0、それ以外は空文字列を返却する。
	 * 
	 * @param flag
	 *            アクセス要因値
	 * @return 指定されたアクセス要因値に対応する集計値
	 */
	public Object get(boolean flag) {
		Object obj = prevdata[flag ? 1 : 0];
		// An empty slot reads as 0 for numbers and as an empty string otherwise, never as null.
		return obj != null ? obj : (isNumber() ? new FloatDecimal(0) : "");
	}
}
