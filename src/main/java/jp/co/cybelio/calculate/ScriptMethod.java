/*
 * Holds one script function's description: the executor object and numeric function id it
 * dispatches to, a bit-flag set of its properties, and parser settings (alias, priority, bracket
 * handling, argument cut count). getType and getValue both pass through one private invoke that
 * calls instance.invoke with the id, a mode flag and the arguments, so type checking and
 * evaluation share one code path. The is* methods each test bits of modifiers; the ATTR_* flags
 * sit at bits 4 to 6, above the bits 0 to 2 used by BASICOP, STABILE and SUMMARY, so any of them
 * can be combined without overlap.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.vfreport.AttributeMarkerException;

/**
 * スクリプト関数に関する情報を保持するクラスです。
 */
public class ScriptMethod {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.1 $";

	/**
	 * 基本の四則演算スクリプト式のビットマスク値。
	 */
	public static final int
		BASICOP = 1,
		/**
		 *  副作用のないスクリプト式のビットマスク値。true, false,が返されるとき、
		 *  結果が不変。*/
		STABILE = 2,
		/**
		 *  集計フィールドで利用可能なビットマスク値。
		 */
		SUMMARY = 4,

		/**
		 * 属性書き込み関数. 特殊な属性スクリプト関数。属性をセット場合。*/
		ATTR_SET = 0x1 << 4,
		/**
		 * 属性読み込み関数. 特殊な属性スクリプト関数。属性を読み込む場合。
		 */
		ATTR_GET = 0x1 << 5,
		/**
		 * 属性レイアウト参照関数. 特殊な属性スクリプト関数。
		 * 属性のサイズや位置のみなら、こちらになる
		 */
		ATTR_POS = 0x1 << 6;

	/**
	 * Used as the function name in the IllegalArgumentException that invoke throws.
	 */
	private String name;
	private BasicFunctions instance;
	/**
	 * Function id handed unchanged to instance.invoke; the executor picks its behaviour from it.
	 */
	private int method;
	/**
	 * Bit set built from the constants above; for example BASICOP | STABILE gives 3.
	 */
	private int modifiers;
	private String alias;
	private int priority;
	private int typeOpenClose;
	private int cutArgNum;

	/**
	 * 関数スクリプトを構築します。*/
	public ScriptMethod(String name, BasicFunctions instance, int method,
			int modifiers) {
		// Delegates with a null alias and priority 0, so getRegularName returns null for functions
		// built this way.
		this(name, null, instance, method, modifiers, 0);
	}

	/**
	 * 関数スクリプトを構築します。
	 * */
	public ScriptMethod(String name, String alias, BasicFunctions instance,
			int method, int modifiers, int priority) {
		// The alias and priority passed in are forwarded, with -1 for both parser settings.
		this(name, alias, instance, method, modifiers, priority, -1, -1);
	}

	/**
	 * 関数スクリプトを構築します。
	 * @param typeOpenClose 構文解析のときの括弧の扱い方の種別。
	 */
	public ScriptMethod(String name, String alias, BasicFunctions instance,
			int method, int modifiers, int priority, int typeOpenClose,
			int cutArgNum) {

		this.name = name;
		this.alias = alias;
		this.instance = instance;
		this.method = method;
		this.modifiers = modifiers;
		this.priority = priority;
		this.typeOpenClose = typeOpenClose;
		this.cutArgNum = cutArgNum;
	}

	/**
	 * Only FormulaException and AttributeMarkerException propagate to the caller; any other
	 * exception from the executor is dropped, and that case and a null result both end as the same
	 * IllegalArgumentException naming the function, so callers cannot tell the two apart.
	 */
	private Operand invoke(boolean valueNotType, Operand[] args)
										throws IllegalArgumentException {
		Operand result = null;
		try {
			// valueNotType false asks the executor for the result type only; true asks for the
			// computed value.
			result = instance.invoke(method, valueNotType, args);
		} catch (FormulaException e) {
			throw e;
		} catch (AttributeMarkerException e) {
			throw e;
		} catch (Exception ignored) {
		}
		if (result == null) {
			throw new IllegalArgumentException("Illegal Argument of " + getName());
		}
		return result;
	}

	/**
	 * 引数リストをもとに、返値の型を判定します。 */
	public Operand getType(Operand[] args)
									throws IllegalArgumentException {
		return invoke(false, args);
	}

	/**
     * 引数リストをもとに、返値を計算します。
     * 計算前に型が正しいかチェックされているものとします。 */
    public Operand getValue(Operand[] args)
            				throws IllegalArgumentException {
		return invoke(true, args);
	}

	/**
	 * この関数の性質。
	 * @return BASICOP, STABILE, SUMMARYの組み合わせ。
	 */
	public int getModifiers() {
		return modifiers;
	}

	/**
	 * 基本的な演算子かどうかを判定します。
	 * @return BASICOPなら、true
	 */
	public boolean isBasicOp() {
		// For example modifiers 6 (STABILE | SUMMARY) gives false here but true from isStabile and
		// isSummary.
		return (modifiers & BASICOP) != 0;
	}

	/**
	 * 副作用がない関数かどうかを判別します。
	 * @return STABILEなら、true
	 */
	public boolean isStabile() {
		return (modifiers & STABILE) != 0;
	}

	/**
	 * 集計演算指定かどうか。
	 * @return SUMMARYなら、true
	 */
	public boolean isSummary() {
		return (modifiers & SUMMARY) != 0;
	}

	/**
	 * 関数名を取得します。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 関数名の正式名称を取得します。
	 */
	public String getRegularName() {
		return alias;
	}

	/**
	 * 優先順位を求めます。 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 構文解析のときの１つの括弧の扱い方を取得します。
	 */
	public int getOpenCloseType() {
		return typeOpenClose;
	}

	/**
	 * 構文解析のとき括弧付き引数を分離、利用する方の割合を取得します。
	 */
	public int getCutArgNum() {
		return cutArgNum;
	}

	/**
	 * 属性スクリプトを判定します。
	 */
	public boolean isAttr() {
		// Only the set and get bits count; a function flagged with ATTR_POS alone returns false
		// here.
		return isAttrSet() || isAttrGet();
	}

	/**
	 * 属性書き込み処理が設定されているかを判定します。
	 */
	public boolean isAttrSet() {
		return (modifiers & ATTR_SET) != 0;
	}

	/**
	 * 属性読み込み処理が設定されているかを判定します。
	 */
	public boolean isAttrGet() {
		return (modifiers & ATTR_GET) != 0;
	}

	/**
	 * 属性レイアウト参照処理。
	 */
	public boolean isAttrPos() {
		return (modifiers & ATTR_POS) != 0;
	}
}
