package jp.co.cybelio.calculate;

/**
 * 数式アイテムインターフェイスです.
 */
public interface IFOperand
{
	/**
	 * Interface for items and imitated definitions; getType and getValue may stand in for the real
	 * definition.
	 */
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	/**
	 * アイテム名を取得します.
	 */
	public String getName();

	/**
	 * 定義の型を取得(模倣)します.
	 */
	public Operand getType();

	/**
	 * 定義の型を識別する文字列を取得(模倣)します.
	 */
	public String getTypeId();

	/**
	 * 定義の値を取得(模倣)します.
	 */
	public Operand getValue();

	/**
	 * 親式(Operand)を設定します.
	 */
	public void setParent(Operand parent);

	public void setSource(Object data);

	public Object getSource();

	/**
	 * アイテム要素か否かを戻します.
	 */
	public boolean isItem();

	/**
	 * アイテムがデータか否かを戻します.
	 * アイテムがデータの場合　true を、アイテムが定義の場合　false を　返します.
	 */
	public boolean isField();

	/**
	 * アイテムの動的な値を取得します.
	 * @return 値
	 */
	public Object getCurrent();
}
