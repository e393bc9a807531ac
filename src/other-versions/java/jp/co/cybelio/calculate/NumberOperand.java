package jp.co.cybelio.calculate;

/**
 * 数値のためのオペランドクラス。OperandFactoryから常にインスタンスが生成される。
 * 
 */
public abstract class NumberOperand extends Operand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/** オペランドの型ID */
	public static final String TYPEID = "number";
	
	public NumberOperand(OperandFactory factory) {
		super(factory);
	}

	public String getTypeId() {
		return TYPEID;
	}

	/**
	 * Each concrete subclass returns a fresh operand of its own representation; the factory's
	 * NUMBER instance is used only as a prototype for these calls.
	 */
	public abstract NumberOperand valueOf(String value) throws IllegalArgumentException;

	/**
	 * Integer and long values reach this overload as doubles when converted by
	 * Operand.getValue(Object).
	 */
	public abstract NumberOperand valueOf(double value);

	/**
	 * Conversions from decimals may lose precision in a binary subclass.
	 */
	public abstract NumberOperand valueOf(FloatDecimal value);
	
	/* ---------------------------------------------------------------- */
	/**
	 * 算術演算子 / - 数値 のとき使用する。
	 *
	 * @return 自分自身の符号を逆転した新しい NumberOperand を返す。
	 */
	public abstract NumberOperand negate();
	
	/* ---------------------------------------------------------------- */
	/**
	 * 算術関数 / ABS - 数値 のとき使用する。
	 *
	 * @return 自分自身の絶対値の NumberOperand を返す。
	 */
	public abstract NumberOperand abs();

	/* ---------------------------------------------------------------- */
	/**
	 * 算術演算子 / 数値 + 数値 のとき使用する。
	 *
	 * @return 自分自身と引数の足し算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand add(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 算術演算子 / 数値 - 数値 のとき使用する。
	 *
	 * @return 自分自身と引数の引き算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand subtract(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 算術演算子 / 数値 * 数値 のとき使用する。
	 *
	 * @return 自分自身と引数の掛け算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand multiply(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 算術演算子 / 数値 / 数値 のとき使用する。
	 *
	 * @return 自分自身と引数の割り算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand divide(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 算術関数 / MOD(数値, 数値) のとき使用する。
	 *
	 * @return 自分自身と引数のMOD計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand mod(NumberOperand operand);

	/**
	 * 算術関数 / ROUND(数値, 数値) のとき使用する。
	 * 10進数の四捨五入演算を行い、算出された NumberOperand を返す。
	 * 数値は丸める桁位置を表す。
	 *
	 * @return 自分自身の ROUND 計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand round(int pos);

	/* ---------------------------------------------------------------- */
	/**
	 * 算術関数 / RINT(数値) のとき使用する。
	 *
	 * @return 自分自身を整数化し、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand rint();

	/* ---------------------------------------------------------------- */
	/**
	 * 論理関数 / NOT(数値) のとき使用する。
	 * 自分自身のビット反転を算出する。
	 *
	 * @return 自分自身の NOT 計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand not();

	/* ---------------------------------------------------------------- */
	/**
	 * 論理関数 / AND(数値, 数値) のとき使用する。
	 *
	 * @return 自分自身と引数の AND 計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand and(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 論理関数 / OR(数値, 数値) のとき使用する。
	 *
	 * @return 自分自身と引数の OR 計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand or(NumberOperand operand);

	/* ---------------------------------------------------------------- */
	/**
	 * 論理関数 / XOR(数値, 数値) のとき使用する。
	 *
	 * @return 自分自身と引数の XOR 計算を行い、算出された NumberOperand を返す。
	 */
	public abstract NumberOperand xor(NumberOperand operand);
}
