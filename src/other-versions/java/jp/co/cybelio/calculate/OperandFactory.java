package jp.co.cybelio.calculate;

import jp.co.cybelio.util.FileProperties;

/**
 * Operand(およびサブクラス)を生成するためのクラス。
 * プログラムではすべてのヌル値、論理値、数値、文字列などはオペランドとして操作される。
 * プロパティで2種類の数値オペランドの1つが選択される。
 * 既定では数値が2進浮動小数点数で内部表現される。（{@link FloatOperand}クラス）
 * プロパティ UseMPL が true の場合は{@link DecimalOperand}クラスが利用される。
 * 
 */
public class OperandFactory {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	// プロパティセクション名
	public final static String SECTION = "Fclib";

	/** Pseudo operand for null value */
	public final NullOperand NULL;

	/** Pseudo operand for boolean */
	public final BooleanOperand BOOLEAN;

	/** Pseudo operand for number */
	public final NumberOperand NUMBER;

	/** Pseudo operand for string */
	public final StringOperand STRING;

	/** Pseudo operand for date */
	public final DateOperand DATE;

	/** Pseudo operand for time */
	public final TimeOperand TIME;

	/** Pseudo operand for field (dictionary item) */
	public final FieldOperand FIELD;

	/** Pseudo operand for operation */
	public final Operation OPERATION;

	/** properties */
	public final FileProperties props;

	/** use Operand optimize */
	public final boolean optimize;

	/**
	 * コンストラクタ。
	 * 
	 * @param _props
	 *            数値オペランドの種類と最適化の有無を決めるプロパティ
	 */
	public OperandFactory(FileProperties _props) {
		props = _props;

		// These prototypes are built before NUMBER and optimize are assigned, so their
		// constructors must not read those fields.
		NULL = new NullOperand(this);
		BOOLEAN = new BooleanOperand(this);
		STRING = new StringOperand(this);
		DATE = new DateOperand(this);
		TIME = new TimeOperand(this);

		FIELD = new FieldOperand(this);
		OPERATION = new Operation(this);

		// Only the exact text "true", ignoring case, selects DecimalOperand; any other value or
		// absence selects FloatOperand.
		if (props.getProperty(SECTION, "UseMPL", "").equalsIgnoreCase("true")) {
			NUMBER = new DecimalOperand(this);
		} else {
			NUMBER = new FloatOperand(this);
		}

		// Optimization is on unless the property is exactly "false", ignoring case.
		optimize = !props.getProperty(SECTION, "Optimize", "")
				.equalsIgnoreCase("false");
	}

}
