/*
 * Holds rows of chart data, each a map from field name to value, together with the range of detail
 * numbers they cover. The constructor copies the given row references into its own list, so later
 * changes to the caller's list do not affect the table, although the row maps themselves are
 * shared.
 */
package jp.co.cybelio.formula;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * チャートが参照するデータの表です。各行はフィールド名(大文字)と値の対応で、
 * 明細番号 minDetailNo から maxDetailNo までの明細に対応します。
 * 明細番号で対応しない表では maxDetailNo は 0 以下です。
 */
public class ChartAttrDataTable {

	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	private final int minDetailNo;

	private final int maxDetailNo;

	public ChartAttrDataTable(int minDetailNo, int maxDetailNo, List<Map<String, Object>> rows) {
		this.minDetailNo = minDetailNo;
		this.maxDetailNo = maxDetailNo;
		if (rows != null) {
			this.rows.addAll(rows);
		}
	}

	/**
	 * 行の数を返します。
	 */
	public int getSize() {
		return rows.size();
	}

	public int getMinDetailNo() {
		return minDetailNo;
	}

	public int getMaxDetailNo() {
		return maxDetailNo;
	}

	/**
	 * 指定した行(0から)のフィールドの値を返します。行やフィールドがない場合は null です。
	 */
	public Object getDetailData(int row, String field) {
		// An out-of-range row gives null just as a missing field does, so the caller cannot tell
		// the two cases apart from the result.
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return rows.get(row).get(field);
	}

	/**
	 * すべての行を消去します。
	 */
	public void clear() {
		rows.clear();
	}
}
