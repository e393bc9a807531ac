package jp.co.cybelio.formula;

/**
 * 属性式で変える前のアイテムと、それがフォームのどこにあるかを保持します。
 */
public class BeforeChangeItem {

	/**
	 * Only before and sideIdx can change. The location fields are fixed when the object is built.
	 */
	private Object before;
	private final int zone;
	private final int type;
	private final boolean inBase;
	private final int idx1;
	private final int idx2;
	private final int formCopyIdx;
	private final int rpIdx;
	/**
	 * Stays -1 (no side specified) until setSideIdx is called.
	 */
	private int sideIdx = -1;

	/**
	 * @param before 変更前アイテム
	 * @param zone アイテムのゾーン値
	 * @param type 格納先の種別(0:配列 1:繰り返し配列 2:上位アイテムのリスト 3:リスト 4:繰り返し用リスト)
	 * @param inBase フォームの基本部分にあるかどうか
	 * @param idx1 第1位置
	 * @param idx2 第2位置
	 * @param formCopyIdx 繰り返しの位置(繰り返しがなければ -1)
	 * @param rpIdx 繰り返し番号
	 */
	public BeforeChangeItem(Object before, int zone, int type, boolean inBase, int idx1,
			int idx2, int formCopyIdx, int rpIdx) {
		this.before = before;
		this.zone = zone;
		this.type = type;
		this.inBase = inBase;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.formCopyIdx = formCopyIdx;
		this.rpIdx = rpIdx;
	}

	public Object getBefore() {
		return before;
	}

	public void setBefore(Object before) {
		this.before = before;
	}

	public int getZone() {
		return zone;
	}

	public int getType() {
		return type;
	}

	public int getIdx1() {
		return idx1;
	}

	public int getIdx2() {
		return idx2;
	}

	public int getRpIdx() {
		return rpIdx;
	}

	/**
	 * 表裏の面の指定です(0:表 1:裏 -1:指定なし)。
	 */
	public void setSideIdx(int sideIdx) {
		this.sideIdx = sideIdx;
	}
}
