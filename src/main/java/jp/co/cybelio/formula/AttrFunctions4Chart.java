/*
 * Provides the function table for chart attribute formulas. Any name the calculation functions do
 * not know is accepted by getMethod and registered on the fly with the next id above CHART_BASE.
 * The name is kept in chartNames at the matching index, and invoke reverses that mapping. Names
 * starting with get or is give numbers. Other names give no value and, when compiled outside value
 * mode, mark the formula through the resolver as one to run before drawing. That marking only
 * happens after setResolver has been called.
 */
package jp.co.cybelio.formula;

import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.ScriptMethod;
import jp.co.cybelio.calculate.SvfrFunctionsEx;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * チャートの属性式で使える関数の表です。計算式の関数のほか、チャートアイテムの
 * 公開メソッドを呼ぶ属性関数を使えます(対応は {@link AttrFunctionsInvoker4Chart})。
 * 名前が get または is で始まる属性関数は数値を返し、それ以外は値を持ちません。
 */
public class AttrFunctions4Chart extends SvfrFunctionsEx {

	private static final int CHART_BASE = 400;

	/**
	 * 属性関数の実行時期(描画前)です。
	 */
	private static final int FORMULA_TYPE_SET = 1;

	/**
	 * Index i holds the lower-cased name of the function with id CHART_BASE + i; entries are only
	 * ever appended, so ids already handed out stay stable.
	 */
	private final List<String> chartNames = new ArrayList<String>();

	private AttrResolver4Chart resolver;

	public AttrFunctions4Chart(FileProperties props, ClusteredStringBuilder builder) {
		super(props, builder);
	}

	public void setResolver(AttrResolver4Chart resolver) {
		this.resolver = resolver;
	}

	/**
	 * 計算式の関数になければ、チャートの属性関数として返します。
	 * 使えるかどうかはコンパイル時に処理中のアイテムで判定します。
	 */
	public ScriptMethod getMethod(String name) throws NoSuchMethodException {
		try {
			return super.getMethod(name);
		} catch (NoSuchMethodException e) {
			// Lower-casing lets "GetValue" and "getvalue" share one registration, and storing the
			// method in the inherited functions table makes a later lookup of the same name reuse
			// it.
			String key = name.toLowerCase();
			ScriptMethod m = (ScriptMethod) functions.get(key);
			if (m == null) {
				boolean getter = key.startsWith("get") || key.startsWith("is");
				m = new ScriptMethod(key, this, CHART_BASE + chartNames.size(),
						getter ? ScriptMethod.ATTR_GET : ScriptMethod.ATTR_SET);
				chartNames.add(key);
				functions.put(key, m);
			}
			return m;
		}
	}

	public Operand invoke(int id, boolean valueMode, Operand[] args) {
		int i = id - CHART_BASE;
		if (i < 0 || i >= chartNames.size()) {
			return super.invoke(id, valueMode, args);
		}
		String name = chartNames.get(i);
		if (name.startsWith("get") || name.startsWith("is")) {
			return NUMBER;
		}
		if (!valueMode && resolver != null) {
			// The flag is ORed in, so bits already set in the formula type are kept.
			resolver.setCurrentFormulaType(resolver.getCurrentFormulaType() | FORMULA_TYPE_SET);
		}
		return NULL;
	}
}
