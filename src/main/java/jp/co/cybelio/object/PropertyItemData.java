/*
 * Public-field record of one property-list entry: its kind, its value and the editor used to
 * change it.
 */
package jp.co.cybelio.object;

/**
 * プロパティ一覧に出す1項目の値と、その編集方法です。
 */
public class PropertyItemData {

	/**
	 * 項目の種別です。
	 */
	public int type;

	/**
	 * 項目の値です。
	 */
	public Object value;

	/**
	 * 編集方法の種別です(0 は標準)。
	 */
	public int editorType;

	/**
	 * 編集方法の名前です。
	 */
	public String editorName;

	/**
	 * 値が同じでも常に更新を通知するかどうかです。
	 */
	public boolean alwaysUpdate;

	public PropertyItemData(int type, Object value) {
		// Editor type 0 with a null editor name selects the standard editor.
		this(type, value, 0, null);
	}

	public PropertyItemData(int type, Object value, int editorType, String editorName) {
		this.type = type;
		this.value = value;
		this.editorType = editorType;
		this.editorName = editorName;
	}
}
