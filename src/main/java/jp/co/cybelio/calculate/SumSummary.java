/*
 * Keeps a running sum of the values passed through the summary as FloatDecimal totals. update lets
 * the base class decide which value, if any, counts for the row, and adds it to slot 0. Slot 1
 * holds the total as it stood at the last shift and is read through get(true). set overwrites both
 * slots with one parsed value, and init creates the array before any of these run.
 */
package jp.co.cybelio.calculate;

/* ---------------------------------------------------------------- */
/**
 * 合計のデータ集計クラス。
 * 
 */
class SumSummary extends Summary {

	/** アクセス要因値をキーとした集計値を格納する配列 */
	protected FloatDecimal[] result;

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。指定のオペランドを対象とした集計オペランドを作成する。
	 * 
	 * @param flag
	 *            既定値として設定するフラグ(値2のビットが追加される)
	 * @param arg
	 *            引数となる項目オペランド
	 */
	public SumSummary(int flag, Operand arg) {
		// The bit with value 2 is always added to the flag given to Summary.
		super(flag | 2, arg);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * オブジェクトの複製を作成して返す。共有されている場合は同じインスタンスを返す。
	 * 
	 * @return このインスタンスの複製
	 */
	public Object clone() {
		if (isShared()) {
			return this;
		} else {
			SumSummary summary = (SumSummary) super.clone();

			System.arraycopy(result, 0, summary.result, 0, result.length);

			return summary;
		}
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 現在の集計値とアクセス要因値を初期化する。
	 */
	protected void init() {
		super.init();
		// Both totals start from zero, so get returns 0 rather than null before any data arrives.
		result = new FloatDecimal[] { new FloatDecimal(0),
				new FloatDecimal(0) };
	}

	/* ---------------------------------------------------------------- */
	/**
	 * アクセス要因値をアップデートする。このとき、現在の集計値は変化させない。
	 */
	protected void shift() {
		super.shift();
		// Slot 1 takes the current total, while slot 0 keeps it and goes on accumulating from
		// there.
		for (int i = result.length; i-- > 1;) {
			result[i] = result[i - 1];
		}
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 集計処理を行う。
	 * 
	 * @param newdata
	 *            集計処理対象データ
	 * @param shifted
	 *            上位クラスの集計処理に渡すフラグ
	 * @return 上位クラスの集計処理の結果。nullでなければ合計に加算される
	 */
	protected Object update(Object newdata, Boolean shifted) {
		newdata = super.update(newdata, shifted);

		if (newdata != null) {
			// The cast needs the base class to return a FloatDecimal for any non-null value, and a
			// null result adds nothing. add returns a new value, which replaces slot 0.
			result[0] = result[0].add((FloatDecimal) newdata);
		}

		return newdata;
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

		// obj is parsed from its toString form, so the string "12.5" sets both totals to 12.5, and
		// both slots refer to the same FloatDecimal.
		FloatDecimal sum = new FloatDecimal(obj.toString());

		for (int i = 0; i < result.length; i++) {
			result[i] = sum;
		}
	}

	/* ---------------------------------------------------------------- */
	/**
	 * アクセス要因値をキーとした集計値を取得する。
	 * 
	 * @param flag
	 *            アクセス要因値
	 * @return 指定されたアクセス要因値に対応する集計値
	 */
	public Object get(boolean flag) {
		return result[flag ? 1 : 0];
	}
}
