/*
 * Extends SvfrFunctions with its own handling of the if and select function ids and passes every
 * other id to the superclass. In type mode both return the distinct result types of their value
 * arguments, and invoke attaches that array to the returned operand with setMultiRetTypes; in
 * value mode they return the chosen argument's value. The isSameTypes overloads and
 * isSameTypesStrictly helpers check that value arguments agree in type, letting two items differ.
 * isValidCond requires both sides of a two-argument condition to share a type class and otherwise
 * throws FormulaException -740, whose message uses short class names cached in typeMap.
 */
package jp.co.cybelio.calculate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

public class SvfrFunctionsEx extends SvfrFunctions {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.3 $";

	/**
	 * Function ids intercepted by invoke; all other ids go to the superclass.
	 */
	private static final int SCRIPT_IF = 22;
	private static final int SCRIPT_SELECT = 102;

	/**
	 * Maps an operand class to its simple name, filled lazily by getStrictTypeName.
	 */
	private HashMap<Class<?>, String> typeMap = new HashMap<Class<?>, String>();

	/**
	 * 基本的には、SvfrFunctionsと同じ振る舞いをします。
	 */
	public SvfrFunctionsEx(FileProperties props, ClusteredStringBuilder strBuf) {
		super(props, strBuf);
	}

	/**
	 * 関数if( bool, <value>, <value> )を実行します。
	 * 引数の<value>の値がNull,またはAttrPos以外にしてください。
	 */
	private Operand[] _if_ex(boolean valueMode, Operand[] params) {
		// With two arguments the value must be an attribute-set operation or null, and a false
		// condition yields NULL's value; with three both values must agree under isSameTypes with
		// nulls allowed. Any other count returns null.
		switch (params.length) {
		case 2:
			if (params[0].isBoolean() && isValidCond(params[0])
					&& super.isSameTypes(params, 1, 1, NULL)
					&& (params[1].isAttrSetOperation() || params[1].isNull())) {
				if (!valueMode) {
					// The single-operand getReturnType falls back to the operand's own type for
					// operations and items.
					Operand op = getReturnType(params[1]);
					return new Operand[] { op };
				} else {
					return new Operand[] { params[0].booleanValue() ? params[1]
							.getValue() : NULL.getValue() };
				}
			}
			break;
		case 3:
			if (params[0].isBoolean() && isValidCond(params[0])
					&& isSameTypes(params, 1, 2, true)) {
				if (!valueMode) {
					return getReturnType(params);
				} else {
					return new Operand[] { params[0].booleanValue() ? params[1]
							.getValue() : params[2].getValue() };
				}
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * 関数select(<number>, <value>, <value>...)を実行します。
	 * <number>が1以上の範囲の値を与える必要があり、引数の<value>の値がNull,またはAttrPos以外にしてください。
	 */
	private Operand[] _select_ex(boolean valueMode, Operand[] params) {
		// Arguments 1 to length-1 must agree in type. In value mode a position outside 1 to
		// length-1 returns null: select(3, a, b) has length 3, so 3 is rejected.
		if (params.length >= 2 && params[0].isNumber()
				&& isSameTypes(params, 1, params.length - 1, true)) {
			if (!valueMode) {
				return getReturnType(params);
			} else {
				int pos = params[0].intValue();
				if (pos > 0 && pos < params.length) {
					return new Operand[] { params[pos].getValue() };
				}
			}
		}
		return null;
	}
	
	/**
	 * 関数方法IDを元に、関数を実行します。
	 * @param funcId 関数ID。
	 * @param valueMode 値返しモードにするか。falseで型返しモード。
	 * @param params 変数を含む引数リスト。
	 */
	public Operand invoke(int funcId, boolean valueMode, Operand[] params) {
		Operand operand;
		switch (funcId) {
		case SCRIPT_IF:
			Operand[] ret = _if_ex(valueMode, params);
			// The last entry of the result array becomes the returned operand, and the whole array
			// is attached to it so later type checks can see every possible result type.
			operand = ret[ret.length - 1];
			operand.setMultiRetTypes(ret);
			break;
		case SCRIPT_SELECT:
			ret = _select_ex(valueMode, params);
			operand = ret[ret.length - 1];
			operand.setMultiRetTypes(ret);
			break;
		default:
			operand = super.invoke(funcId, valueMode, params);
			break;
		}
		return operand;
	}

	/**
	 * オペランドから、型を抽出します。
	 */
	@Override
	protected Operand getReturnType(Operand rvalue) {
		// The superclass is asked first; only when it gives null do operations and items supply
		// their own type, and other operands stay null.
		Operand operand = super.getReturnType(rvalue);
		if (operand == null) {
			if (rvalue.isOperation() || rvalue.isItem()) {
				return rvalue.getType();
			}
		}
		return operand;
	}

	/**
	 * オペランドから、型をユニークに抽出します。
	 */
	private Operand[] getReturnType(Operand[] rvalues) {
		Operand[] returnType = null;

		int len = rvalues.length;

		// Keyed by type id, keeping the first argument seen for each type; HashMap order means the
		// position of each type in the result does not follow argument order.
		Map<String, Operand> operands = new HashMap<String, Operand>();
		for (int i = 1; i < len; i++) {
			Operand operand = super.getReturnType(rvalues[i]);
			if (operand == null) {
				if (rvalues[i].isOperation() || rvalues[i].isItem()) {
					operand = rvalues[i].getType();
				}
			}
			if (operand != null) {
				String typeId = operand.getTypeId();
				if (!operands.containsKey(typeId)) {
					operands.put(typeId, rvalues[i]);
				}
			}
		}
		Set<String> typeSet = operands.keySet();
		returnType = new Operand[typeSet.size()];
		int idx = 0;
		for (String type : typeSet) {
			Operand operand = operands.get(type);
			// Only the entry placed first is converted to its type (unless it is a field); the
			// rest stay the argument operands themselves.
			if (idx == 0 && !operand.isField()) {
				returnType[idx] = operand.getType();
			} else {
				returnType[idx] = operand;
			}
			idx++;
		}
		return returnType;
	}
	
	/**
	 * トークン配列の指定範囲内に型が等しすべてのオペランドが含まれているかをチェックします。
	 */
	@Override
	protected boolean isSameTypes(Operand[] operands, int baseIndex, int endIndex) {
		// Nulls not allowed: operands[baseIndex] is the base and comparison starts at the next
		// index.
		return isSameTypes(operands, baseIndex + 1, endIndex,
			operands[baseIndex], operands[baseIndex].getType(), false);
	}

	/**
	 * トークン配列の指定範囲内に型が等しすべてのオペランドが含まれているかをチェックします。
	 */
	@Override
	protected boolean isSameTypes(Operand[] operands, int baseIndex, int endIndex, Operand baseOperand) {
		// The given base operand serves both as the strict-check base and as the class source.
		return isSameTypes(operands, baseIndex, endIndex,
			baseOperand, baseOperand, false);
	}

	/**
	 * トークン配列の指定範囲内に型が等しすべてのオペランドが含まれているかをチェックします。
	 */
	private boolean isSameTypes(Operand[] operands, int baseIndex, int endIndex, boolean allowedNull) {
		return isSameTypes(operands, baseIndex + 1, endIndex,
			operands[baseIndex], operands[baseIndex].getType(), allowedNull);
	}

	/**
	 * トークン配列の指定範囲内に型が等しすべてのオペランドが含まれているかをチェックします。
	 */
	private boolean isSameTypes(Operand[] operands, int beginIndex, int endIndex, Operand baseOperand, Operand baseOper, boolean allowedNull) {

		// The strict pass runs only when nulls are not allowed, checking the base and then each
		// operand in range with isSameTypesStrictly.
		if (!allowedNull) {
			if (!isSameTypesStrictly(baseOperand, baseOperand)) {
				return false;
			}
			for (int i = beginIndex; i <= endIndex; i++) {
				if (!isSameTypesStrictly(baseOperand, operands[i])) {
					return false;
				}
			}
		}
		Class<? extends Operand> cls = baseOper.getClass();

		for (int i = beginIndex; i <= endIndex; i++) {
			Operand operand = operands[i];

			// Each operand's type must be an instance of the base type's class, unless both base
			// and operand are items.
			if (!cls.isInstance(operand.getType())) {
				if (!baseOperand.isItem() || !operand.isItem()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Operations are checked through their return types; an item passes only if it is a field; any
	 * other operand passes.
	 */
	private boolean isSameTypesStrictly(Operand baseOperand, Operand operand) {
		if (operand instanceof Operation) {
			if (!isSameTypesStrictly(baseOperand, (Operation) operand)) {
				return false;
			}
		} else if (operand.isItem()) {
			if (!operand.isField()) {
				return false;
			}
		}
		return true;
	}

	private boolean isSameTypesStrictly(Operand baseOperand, Operation operation) {
		Operand ret = operation.getType();
		// A multi-type operation whose type is not a field, number or string fails; otherwise
		// every recorded return type must match the base type's class.
		if (operation.isMultiRetType()
			&& !ret.isField()
			&& !ret.isNumber()
			&& !ret.isString()) {
			return false;
		}
		Class<? extends Operand> baseCls = baseOperand.getType().getClass();

		Operand operationType = operation.getType();
		if (baseCls != null && operationType != null) {
			Operand[] rets = operation.getMultiRetTypes();
			if (rets != null) {
				for (Operand operand : rets) {
					if (!baseCls.isInstance(operand.getType())) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * 条件オペレーションの妥当性チェック。
	 */
	private boolean isValidCond(Operand rvalue) {
		// Only conditions with exactly two arguments are checked; any other condition passes.
		Operand[] params = rvalue.getArguments();
		if (params != null && params.length == 2) {
			if (!isSameTypesInCond(params)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * トークン配列内で型が等しいのかをチェックします。 
	 */
	private boolean isSameTypesInCond(Operand[] operands) {
		Operand leftOperand = operands[0];
		Operand rightOperand = operands[1];

		Operand leftOperandType = getTypeStrictly(leftOperand);
		Class<? extends Operand> leftCls = leftOperandType.getClass();

		Operand rightOperandType = getTypeStrictly(rightOperand);
		Class<? extends Operand> rightCls = rightOperandType.getClass();

		// Comparing, say, a number with a string throws FormulaException -740 naming both short
		// class names, so this method never returns false.
		if (leftCls != rightCls) {
			String leftTypeName = getStrictTypeName(leftOperandType);
			String rightTypeName = getStrictTypeName(rightOperandType);
			String msg = "Type error. [" + leftTypeName + "] exists in [" + rightTypeName +"]";
			throw new FormulaException(-740, msg);
		}
		return true;
	}
	
	/**
	 * この型の厳密な型名を取得します。 
	 */
	private String getStrictTypeName(Operand leftOperandType) {
		Class<?> cls = getTypeStrictly(leftOperandType).getClass();
		String name = typeMap.get(cls);
		if (name == null) {
			// For example a class named jp.co.cybelio.calculate.StringOperand is stored and
			// reported as StringOperand.
			String clsName = cls.getName();
			String[] tokens = clsName.split("\\.");
			name = tokens[tokens.length - 1];
			typeMap.put(cls, name);
		}
		return name;
	}
	
	
	/**
	 * 型を慎重に取得します。 
	 */
	private Operand getTypeStrictly(Operand operand) {
		if (operand instanceof FieldOperand) {
			return ((FieldOperand) operand).getType();
		}
		return operand.getType();
	}
}
