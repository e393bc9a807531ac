/*
 * Computes a rank over the rows fed to the summary. Each call to isDataChanged counts one more
 * row, and when the base class reports a change, the pending count is added into the current rank.
 * So tied rows share a rank and the next distinct row skips past them. result keeps the current
 * rank at index 0 and, after shift, the earlier one at index 1, which get(true) reads.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/* ---------------------------------------------------------------- */
/**
 * ランクのデータ集計クラス。
 * 
 */
class RankSummary extends Summary {

	/** アクセス要因値をキーとしたランクを格納する配列 */
	int[] result;
	
	/** 暫定ランク値 */
	int rank;

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。指定のオペランドを対象としたランクを取得するオペランドを作成する。
	 * 
	 * @param flag
	 *            既定値として設定するフラグ(値4のビットは落とされる)
	 * @param arg
	 *            引数となる項目オペランド
	 */
	public RankSummary(int flag, Operand arg) {
		// The bit with value 4 is cleared from the flag before it reaches Summary.
		super(flag & ~4, arg);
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
			RankSummary summary = (RankSummary) super.clone();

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
		// Both slots and the pending row count start at 0, so get returns 0 until a change is
		// seen.
		result = new int[] { 0, 0 };
		rank = 0;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * アクセス要因値をアップデートする。このとき、現在の集計値は変化させない。
	 */
	protected void shift() {
		super.shift();
		// With two slots the loop runs once, copying the current rank into slot 1 before new rows
		// update slot 0.
		for (int i = result.length; i-- > 1;) {
			result[i] = result[i - 1];
		}
	}

	/* ---------------------------------------------------------------- */
	/**
	 * ランク値にオブジェクトを設定する。
	 * 
	 * @param obj
	 *            設定するオブジェクト
	 */
	public void set(Object obj) {
		super.set(obj);

		// The value is read as an integer through its string form, and both slots take it so
		// current and previous agree.
		int rank = NumberString.toInt(NumberString.toString(obj));

		for (int i = 0; i < result.length; i++) {
			result[i] = rank;
		}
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
		boolean changed = super.isDataChanged(prevdata, newdata);

		// The count grows on every call, changed or not. Trace: the first row changes, so rank
		// becomes 1 and result[0] goes from 0 to 1. The second row ties, so its count is held
		// back. The third row differs, so rank reaches 2 and result[0] becomes 1+2=3.
		rank++;

		if (changed) {
			result[0] += rank;
			rank = 0;
		}

		return changed;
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
		return new FloatDecimal(result[flag ? 1 : 0]);
	}
}
