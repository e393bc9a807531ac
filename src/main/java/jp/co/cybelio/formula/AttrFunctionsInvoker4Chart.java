/*
 * Maps chart attribute function names to Command objects and converts formula operands into Java
 * argument values for reflective calls. One shared instance caches a Command per lower-cased name,
 * and each Command caches its matching method per item class. isDefinition turns the lookup and
 * the argument-count check into a yes or no answer. getConvertDatas builds the argument array once
 * a method is known.
 */
package jp.co.cybelio.formula;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.object.GraphicProperties;

/**
 * チャートの属性関数をチャートアイテムのメソッドに対応させ、引数を変換します。
 */
public class AttrFunctionsInvoker4Chart {

	/**
	 * One instance serves every caller; getCommand is synchronized, which guards the shared
	 * HashMap below.
	 */
	private static final AttrFunctionsInvoker4Chart INSTANCE = new AttrFunctionsInvoker4Chart();

	private final Map<String, Command> commands = new HashMap<String, Command>();

	public static AttrFunctionsInvoker4Chart getInstance() {
		return INSTANCE;
	}

	/**
	 * 関数名に対応する {@link Command} を返します。
	 * @throws ChartFormulaException 指定したクラスに対応するメソッドがない場合
	 */
	public synchronized Command getCommand(Class<?> itemClass, String methodName) {
		String key = methodName.toLowerCase();
		Command c = commands.get(key);
		if (c == null) {
			// The Command is cached even when this class has no matching method, because another
			// item class may still have one.
			c = new Command(key);
			commands.put(key, c);
		}
		if (c.getMethod(itemClass) == null) {
			// -715 reports a function with no matching method on the given item class.
			throw new ChartFormulaException(-715, "Unknown chart function " + methodName
					+ " for " + itemClass.getName());
		}
		return c;
	}

	/**
	 * アイテムで関数を使えるか(対応メソッドがあり引数の数が合うか)を返します。
	 */
	public boolean isDefinition(GraphicProperties item, String methodName, Operand[] options,
			String optionString) {
		if (item == null) {
			return false;
		}
		try {
			// Any FormulaException turns into false, whether it comes from the missing-method
			// check in getCommand or from the argument-count check in checkData.
			getCommand(item.getClass(), methodName).checkData(item, options);
			return true;
		} catch (FormulaException e) {
			return false;
		}
	}

	/**
	 * 引数をメソッドの引数の型の値にします。真偽値は 0 以外を真とします。
	 */
	public Object[] getConvertDatas(Method method, Operand[] options) {
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			// Each operand is resolved with getValue before conversion; options needs at least one
			// entry per method parameter, which checkData ensures by requiring equal counts.
			Operand op = options[i].getValue();
			Class<?> t = types[i];
			if (t == String.class) {
				values[i] = op.stringValue();
			} else if (t == boolean.class || t == Boolean.class) {
				// Example: an operand 2.5 passed to a boolean parameter becomes true and 0 becomes
				// false, while an operand that is already boolean keeps its value.
				values[i] = Boolean.valueOf(op.isBoolean() ? op.booleanValue() : op.doubleValue() != 0);
			} else if (t == int.class || t == Integer.class) {
				values[i] = Integer.valueOf(op.intValue());
			} else if (t == long.class || t == Long.class) {
				values[i] = Long.valueOf(op.longValue());
			} else if (t == float.class || t == Float.class) {
				values[i] = Float.valueOf((float) op.doubleValue());
			} else if (t == short.class || t == Short.class) {
				values[i] = Short.valueOf((short) op.intValue());
			} else if (t == byte.class || t == Byte.class) {
				values[i] = Byte.valueOf((byte) op.intValue());
			} else {
				// Every remaining parameter type, including double and Double, receives a Double.
				values[i] = Double.valueOf(op.doubleValue());
			}
		}
		return values;
	}
}
