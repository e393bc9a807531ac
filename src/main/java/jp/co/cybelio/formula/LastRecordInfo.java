/*
 * Tracks the last record output so the caller can judge whether a record ended partway. setAll
 * stores the position, name, return code and mode together, and starts curNo at that same
 * position. setCurNo then moves curNo on its own. clear(false) wipes everything except the mode,
 * so a mode saved with accumulateMode survives into the next check.
 */
package jp.co.cybelio.formula;

/**
 * 直前に出力したレコードの情報です。レコードの途中終端(自動伸長)の判定に使います。
 * mode は直前のレコード登録の動作指定値、no はそのレコードを出力した位置、
 * curNo は現在の出力位置です。
 */
public class LastRecordInfo {

	private Integer mode;

	private String name;

	private Integer no;

	private Integer curNo;

	private int retCode;

	/**
	 * すべての情報を消去します。
	 */
	public void clear() {
		clear(true);
	}

	/**
	 * 情報を消去します。
	 * @param all false の場合は動作指定値を残します
	 */
	public void clear(boolean all) {
		if (all) {
			mode = null;
		}
		name = null;
		no = null;
		curNo = null;
		retCode = 0;
	}

	/**
	 * 出力位置、レコード名、登録の戻り値、動作指定値をまとめて設定します。
	 */
	public void setAll(int no, String name, int retCode, Integer mode) {
		this.no = Integer.valueOf(no);
		// curNo starts equal to no, so the two differ only after setCurNo has been called.
		this.curNo = Integer.valueOf(no);
		this.name = name;
		this.retCode = retCode;
		this.mode = mode;
	}

	/**
	 * 今回のレコード登録の動作指定値を、次回の判定用に記録します。
	 */
	public void accumulateMode(int mode) {
		this.mode = Integer.valueOf(mode);
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public Integer getNo() {
		return no;
	}

	public Integer getCurNo() {
		return curNo;
	}

	public void setCurNo(int curNo) {
		this.curNo = Integer.valueOf(curNo);
	}
}
