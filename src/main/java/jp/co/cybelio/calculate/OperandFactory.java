/*
 * Builds one prototype of each operand kind and shares them with every formula made with this
 * factory. Code creates new operands by calling valueOf or similar on these fields, and each
 * created operand keeps this factory. The Fclib settings decide two things at construction: the
 * number class behind NUMBER, and whether fixed parts of a formula are evaluated once. Neither
 * choice can change later.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * {@link Operand Operand}とその継承クラス生成インスタンス毎のパラメータを管理して、ファクトリを提供します.
 * このクラスが生成するインスタンスは１つ以上のルート式クラスが共用可能です。
 */
public class OperandFactory
{
	public static final String cvsid = "$Revision: 8.2 $";	// $NO-NLS-1$

	/**
	 * Factory属性のセクション名.
	 */
	public final static String SECTION = "Fclib";	//$NON-NLS-1$

	/**
	 * Null値オペランド.
	 */
	public final NullOperand NULL;

	/**
	 * 論理値オペランド.
	 */
	public final BooleanOperand BOOLEAN;

	/**
	 * 数値オペランド
	 */
	public final NumberOperand NUMBER;

	/**
	 * 文字列値オペランド
	 */
	public final StringOperand STRING;

	/**
	 * 日付値オペランド.
	 */
	public final DateOperand DATE;

	/**
	 * 時刻値オペランド.
	 */
	public final TimeOperand TIME;

	/**
	 * フィールドオペランド.
	 */
	public final FieldOperand FIELD;

	/**
	 * アイテムオペランド.
	 */
	public final ItemOperand ITEM;

	/**
	 * 関数オペランド.
	 */
	public final Operation OPERATION;

	/**
	 * 属性値管理クラス.
	 */
	public final FileProperties props;

	/**
	 * 最適化を実施するか否か.
	 */
	public final boolean optimize;

	private ClusteredStringBuilder builder;

	/**
	 * 属性を指定してファクトリ(クラスファクトリ)を作成します.
	 * @param props 動作属性セット
	 * @param builder ClusteredStringBuilder
	 */
	public OperandFactory(FileProperties props, ClusteredStringBuilder builder)
	{
		this.props = props;
		this.builder = builder;
		// Each prototype gets this factory while the constructor is still running, so they must
		// not depend on optimize, which is assigned last.
		NULL = new NullOperand(this);
		BOOLEAN = new BooleanOperand(this);
		STRING = new StringOperand(this);
		DATE = new DateOperand(this);
		TIME = new TimeOperand(this);
		FIELD = new FieldOperand(this);
		ITEM = new ItemOperand(this);
		OPERATION = new Operation(this);
		// UseMPL chooses how numbers are held: "true" in any case gives DecimalOperand, and a
		// missing or other value gives FloatOperand.
		if(props.getProperty(SECTION, "UseMPL", "").equalsIgnoreCase("true")) {	//$NON-NLS-1$
			NUMBER = new DecimalOperand(this);
		} else {
			NUMBER = new FloatOperand(this);
		}
		// Optimizing is on unless Optimize is "false" in any case, so a missing setting turns it
		// on.
		optimize = !props.getProperty(SECTION, "Optimize", "").equalsIgnoreCase("false");	//$NON-NLS-1$
	}

	/**
	 * このFactoryが使用するClusteredStringBuilderを返す
	 * @return ClusteredStringBuilder
	 */
	public ClusteredStringBuilder getClusteredStringBuilder()
	{
		return builder;
	}
}
