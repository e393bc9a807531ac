/*
 * Accumulates one aggregate (count, sum, average, minimum, maximum or rank) over values fed one at
 * a time through put, with the concrete subclass chosen by create and the result read through get.
 * Index 0 of count, prevdata, curr_values and curr_conds describes the latest input and index 1
 * the one before; shift moves them one step on every update. update applies, in order, the lock
 * check, the optional condition, null handling under ALL, conversion to decimal (NUMBER) or
 * string, and duplicate skipping under DISTINCT, returning null whenever the value is left out.
 * LOCKED blocks both update and clear, and SHARE makes clone return the same instance and clear
 * keep no rows.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.CloneableObject;
import jp.co.cybelio.util.NumberString;

/**
 * 集計処理を実行するクラスです。
 */
public abstract class Summary implements CloneableObject {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 個数を求める集計方法。
	 */
	public static final int COUNT = 0;

	/**
	 * 合計値を求める集計方法。
	 */
	public static final int SUM = 1;

	/**
	 * 平均値を求める集計方法。
	 */
	public static final int AVG = 2;

	/**
	 * 最小値を求める集計方法。
	 */
	public static final int MIN = 3;

	/**
	 * 最大値を求める集計方法。
	 */
	public static final int MAX = 4;

	/**
	 * 順位を求める集計方法。
	 */
	public static final int RANK = 5;

	/**
	 * 集計式の集計対象選択オプション。
	 * ヌル項目も集計対象に含めます。 */
	public static final int ALL = 1;

	/**
	 * 単精度引数をとる集計方法を利用する場合に指定するオプション。 */
	public static final int NUMBER = 2;

	/**
	 * 集計式での重複排除オプション。
	 * 同じ順序に同じ値が並んだ場合１つの値とみなします。*/
	public static final int DISTINCT = 4;

	/**
	 * 処理を加速するためのオプション。
	 * シェアードの指定がある集計項目では、変更があればレコードセット作成し直し
	 * を行いません。*/
	public static final int SHARE = 8;

	/**
	 * Set by lock and by set(Object); while it is present update ignores input and clear does
	 * nothing.
	 */
	public static final int LOCKED = 16;

	/**
	 * インスタンスを生成します。*/
	public static Summary create(int kind, int options, Operand condition) {
		// Unknown kinds give null. RANK uses RankSummary only with DISTINCT; without it, a
		// CountSummary is returned.
		switch (kind) {
		case COUNT:
			return new CountSummary(options, condition);
		case SUM:
			return new SumSummary(options, condition);
		case AVG:
			return new AvgSummary(options, condition);
		case MIN:
			return new MinSummary(options, condition);
		case MAX:
			return new MaxSummary(options, condition);
		case RANK:
			if ((options & DISTINCT) != 0) {
				return new RankSummary(options, condition);
			} else {
				return new CountSummary(options, condition);
			}
		default:
			return null;
		}
	}

	/**
	 * 集計処理オプション。*/
	protected int options;

	/**
	 * 絞込条件。 */
    protected Operand condition;

	/**
	 * Counts every value passed to update after the lock check, including those later rejected;
	 * clear uses it to limit how many recent rows can be carried over.
	 */
	protected int input;
	/**
	 * 集計に含まれるレコード情報。 */
    protected int[] count;
    /**
     * 集計に含まれる現在値。 */
    protected Object[] curr_values;
    /**
     * Cached condition result per history slot; null means the condition has not been evaluated
     * for that row.
     */
    protected Boolean[] curr_conds;

    /**
     * 重複排除処理のための情報。 */
    protected Object[] prevdata;

	/**
	 * インスタンスを構築します。*/
	protected Summary(int options, Operand condition) {
		this.options = options;
		this.condition = condition;
		init();
	}

	/**
	 * インスタンスのレプリカを作成します。 */
	public Object clone() {
		// Shared summaries are not copied: every clone refers to the same accumulator.
		if (isShared()) {
			return this;
		} else {
			try {
				Summary newObj = (Summary) super.clone();
				// super.clone leaves the copy pointing at the original's arrays, so init gives it
				// fresh ones before their contents are copied in; without this both objects would
				// write to the same history.
				newObj.init();
				newObj.options = options;
				newObj.condition = condition;
				newObj.input = input;
				System.arraycopy(count, 0, newObj.count, 0, count.length);
				System.arraycopy(prevdata, 0, newObj.prevdata, 0, prevdata.length);
				System.arraycopy(curr_values, 0, newObj.curr_values, 0, curr_values.length);
				System.arraycopy(curr_conds, 0, newObj.curr_conds, 0, curr_conds.length);
				return newObj;

			} catch (CloneNotSupportedException ignored) {
				throw new InternalError();
			}
		}
	}


	/**
	 * 内部変数を初期化します。 */
	protected void init() {
		input = 0;
		count = new int[] { 0, 0 };
		prevdata = new Object[] { null, null };
		curr_values = new Object[] { null, null };
		curr_conds = new Boolean[] {null, null};
	}

	/**
	 * データを区切ります。 */
	protected void shift() {
		// Each loop moves slots one step older and drops the oldest; slot 0 keeps its old content
		// until update overwrites it, so prevdata[0] still holds the last accepted value.
		for (int i = count.length; i-- > 1;) {
			count[i] = count[i-1];
		}
		for (int i = prevdata.length; i-- > 1;) {
			prevdata[i] = prevdata[i-1];
		}
		for (int i = curr_values.length; i-- > 1;) {
			curr_values[i] = curr_values[i-1];
		}
		for (int i = curr_conds.length; i-- > 1;) {
			curr_conds[i] = curr_conds[i-1];
		}
	}

	/**
	 * ALLオプションがあるかどうかを求めます。
	 * @return 指定があればtrue
	 */
	public boolean isAll() {
		return (options & ALL) != 0;
	}

	/**
	 * NUMBERオプションがあるかどうかを求めます。
	 * @return 指定があればtrue
	 */
	public boolean isNumber() {
		return (options & NUMBER) != 0;
	}

	/**
	 * DISTINCTオプションがあるかどうかを求めます。
	 * @return 指定があればtrue
	 */
	public boolean isDistinct() {
		return (options & DISTINCT) != 0;
	}

	/**
	 * SHAREDオプションがあるかどうかを求めます。
	 * @return 指定があればtrue
	 */
	public boolean isShared() {
		return (options & SHARE) != 0;
	}

	/**
	 * ロックされているかどうかを求めます。
	 * ロックされていれば、クリアできません。
	 * @return ロック指定があればtrue
	 */
	public boolean isLocked() {
		return (options & LOCKED) != 0;
	}

	/**
	 * クリア出来ないようにロックします。
	 * 通常、共有された集計条件を利用可能にするときにセットされます。
	 */
	public void lock() {
		options |= LOCKED;
	}

	/**
	 * 集計項目を初期化します。
	 * @param remain 引き継がれる行数。
	 */
	public void clear(int remain) {
		if (isLocked()) {
			return;
		}
		// Example: remain 1, input 5, two history slots gives len 1, so only the latest value and
		// its cached condition survive the reset. Shared summaries always keep nothing.
		int len = isShared() ? 0 : Math.min(remain, Math.min(input, curr_values.length));
		if (len > 0) {
			Object[] values = new Object[len];
			Boolean[] conds = new Boolean[len];
			System.arraycopy(curr_values, 0, values, 0, values.length);
			System.arraycopy(curr_conds, 0, conds, 0, conds.length);
			init();
			// Replays oldest first so the latest value ends in slot 0 again; the cached condition
			// results are passed back so the condition is not evaluated a second time.
			for (int i = values.length; i-- > 0;) {
				put(values[i], conds[i]);
			}
		} else {
			init();
		}
	}

	/**
	 * 集計項目に値を追加します。
	 * @param data 集約対象となる値。
	 * @return 新規レコードに登録されたかどうか。
	 */
	protected Object update(Object data, Boolean condResult) {
		if (isLocked()) {
			return null;
		}

		// The row enters the history and input grows before any filtering, so rejected rows still
		// occupy a slot.
		shift();
		curr_values[0] = data;
		curr_conds[0] = condResult;
		input++;

		if (condition != null) {
			try {
				Boolean result = condResult;
				// The condition is evaluated only when the caller gave no result, and the outcome
				// is stored in curr_conds[0] for clear to reuse; any exception while evaluating it
				// rejects the row.
				if (result == null) {
					curr_conds[0] = result = condition.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
				}
				if (!result) {
					return null;
				}
			} catch (Exception ignored) {
				return null;
			}
		}

		// A null value is skipped unless ALL is set; with ALL it counts as "0" under NUMBER and as
		// "" otherwise.
		if (data == null) {
			if (!isAll()) {
				return null;
			} else {
				data = isNumber() ? (Object)"0" : "";
			}
		}

		Object actualData;
		if (isNumber()) {
			actualData = new FloatDecimal(data.toString());
		} else {
			actualData = NumberString.toString(data);
		}

		// Under DISTINCT only a change from the last accepted value counts: inputs 5, 5, 7, 5 add
		// 3 to count[0], not 4.
		if (isDataChanged(prevdata[0], actualData)) {
			prevdata[0] = actualData;
		} else if (isDistinct()) {
			return null;
		}

		count[0]++;
		return actualData;
	}

	/**
	 * 項目の内容が変わったかを比較します。*/
	protected boolean isDataChanged(Object last, Object current) {
		// With no previous value the first input always counts as a change.
		return last != null ? !last.equals(current) : true;
	}

	/**
	 * 集計項目に値を追加します。
	 * @param o 集約対象となる値。
	 */
	public void put(Object o) {
		put(o, null);
	}

	/**
     * 集計項目に値を追加します。
     * @param o 集約対象となる値。
	 */
	public void put(Object o, Boolean cond) {
		update(o, cond);
	}

	/**
	 * 集計処理に値をセットします。
	 * @param o 集計された値。
	 */
	public void set(Object o) {
		// Zeroes every counter slot and then locks, so later put and clear calls leave this state
		// untouched.
		for (int i = 0; i < count.length; i++) {
			count[i] = 0;
		}
		lock();
	}

	/**
	 * 集計処理結果を取得します。
	 * @return 集計された値。
	 */
	public Object get() {
		return get(false);
	}

	/**
	 * 集計処理結果を取得します。
	 * 
	 * @param forceDec
	 *            trueなら前後のゼロ文字列を取り除きます。 falseなら限定しません。
	 * @return 集計された値。
	 */
	public abstract Object get(boolean forceDec);

	/**
	 * 集計処理結果を取得します。
	 * @return 集計された値。
	 */
	public String toString() {
		return NumberString.toString(get(false));
	}
}
