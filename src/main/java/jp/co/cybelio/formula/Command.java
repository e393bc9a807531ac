/*
 * Represents one chart attribute function name, with a per-class cache of the public method it
 * maps to. getMethod resolves a class once through find. find compares names with underscores
 * removed and case ignored, accepting either the bare name or "set" plus the name. Only methods
 * whose parameters can all be built from an operand qualify. checkData then rejects classes
 * without a method (-715) and calls whose argument count differs (-728).
 */
package jp.co.cybelio.formula;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.object.GraphicProperties;

/**
 * チャートの属性関数1つと、チャートアイテムのクラスごとの対応メソッドです。
 * 関数名の下線を除き大文字小文字を区別せずに、同名のメソッドか、set を前に付けた名前の
 * メソッドに対応します。例: show_value_grad_line は setShowValueGradLine。
 */
public class Command {

	private final String name;

	private final Map<Class<?>, Method> methods = new HashMap<Class<?>, Method>();

	public Command(String name) {
		this.name = name;
	}

	/**
	 * 指定したクラスで関数に対応するメソッドを返します。ない場合は null です。
	 */
	public synchronized Method getMethod(Class<?> clazz) {
		// containsKey is used instead of a null check so that a class with no matching method is
		// cached as null and is not searched again.
		if (!methods.containsKey(clazz)) {
			methods.put(clazz, find(clazz));
		}
		return methods.get(clazz);
	}

	/**
	 * アイテムに対応するメソッドがあり、引数の数が合うかを確かめます。
	 * @throws ChartFormulaException 合わない場合
	 */
	public void checkData(GraphicProperties item, Operand[] options) {
		Method m = getMethod(item.getClass());
		if (m == null) {
			throw new ChartFormulaException(-715, "Unknown chart function " + name
					+ " for " + item.getClass().getName());
		}
		if (m.getParameterTypes().length != options.length) {
			throw new ChartFormulaException(-728, "Illegal argument count of " + name);
		}
	}

	private Method find(Class<?> clazz) {
		String key = normalize(name);
		// getMethods lists public methods, inherited ones included, and the first match wins; when
		// several overloads qualify, the winner depends on the order reflection returns, which is
		// not specified.
		for (Method m : clazz.getMethods()) {
			String n = normalize(m.getName());
			if ((n.equals(key) || n.equals("set" + key)) && isConvertible(m)) {
				return m;
			}
		}
		return null;
	}

	private static boolean isConvertible(Method m) {
		for (Class<?> c : m.getParameterTypes()) {
			// Parameters may only be primitives, String, Number or a subclass of it, or Boolean; a
			// method taking any other object type is skipped, even when its name matches.
			if (!(c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c)
					|| c == Boolean.class)) {
				return false;
			}
		}
		return true;
	}

	private static String normalize(String s) {
		return s.replace("_", "").toLowerCase();
	}
}
