/*
 * Builds the function table for attribute formulas by adding the attribute functions in ATTR_DEFS
 * to the calculation-formula functions. createScriptMethods registers one ScriptMethod per table
 * row, with id ATTR_BASE plus the row index. invoke maps that id back to its row, checks the
 * argument count, and reports the result type. Ids outside the table go to the superclass, so both
 * function sets share one id space split at ATTR_BASE.
 */
package jp.co.cybelio.formula;

import java.util.Hashtable;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.ScriptMethod;
import jp.co.cybelio.calculate.SvfrFunctionsEx;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * 属性式で使える関数の表です。計算式の関数に、アイテムの属性を変える関数(値なし)、
 * 属性値を返す関数(文字列)、位置を返す関数(数値)を加えます。
 * 属性関数の名前 xxx はアイテムのメソッド _xxx に対応し、実行は
 * {@link AttrFormulaManager} が処理中のアイテムに対して行います。
 */
public class AttrFunctions extends SvfrFunctionsEx {

	/**
	 * Ids from 300 upward belong to this table; invoke hands every other id to the superclass, so
	 * superclass ids must stay outside 300 to 335.
	 */
	private static final int ATTR_BASE = 300;

	private static final int SET = ScriptMethod.ATTR_SET;
	private static final int GET = ScriptMethod.ATTR_GET;
	/**
	 * Position functions carry both the get flag and the position flag; invoke gives them a
	 * numeric result through its default branch.
	 */
	private static final int POS = ScriptMethod.ATTR_GET | ScriptMethod.ATTR_POS;

	/**
	 * {名前, {種別, 最少引数の数, 最多引数の数}}
	 */
	private static final Object[][] ATTR_DEFS = {
		{ "visible", new int[] { SET, 1, 1 } },
		{ "page_visible", new int[] { SET, 2, 2 } },
		{ "fill_color", new int[] { SET, 1, 1 } },
		{ "fill_page_color", new int[] { SET, 2, 2 } },
		{ "fill_style", new int[] { SET, 1, 1 } },
		{ "fill_bright", new int[] { SET, 1, 1 } },
		{ "stroke_color", new int[] { SET, 1, 1 } },
		{ "stroke_page_color", new int[] { SET, 2, 2 } },
		{ "stroke_style", new int[] { SET, 1, 1 } },
		{ "stroke_bright", new int[] { SET, 1, 1 } },
		{ "move", new int[] { SET, 2, 3 } },
		{ "pos", new int[] { SET, 2, 3 } },
		{ "scale", new int[] { SET, 2, 2 } },
		{ "start_pos", new int[] { SET, 2, 3 } },
		{ "end_pos", new int[] { SET, 2, 3 } },
		{ "rotate", new int[] { SET, 1, 1 } },
		{ "justify", new int[] { SET, 2, 4 } },
		{ "attr", new int[] { SET, 2, 2 } },
		{ "bold", new int[] { SET, 1, 1 } },
		{ "italic", new int[] { SET, 1, 1 } },
		{ "font_id", new int[] { SET, 1, 1 } },
		{ "half_font_id", new int[] { SET, 1, 1 } },
		{ "font_size", new int[] { SET, 1, 1 } },
		{ "font_style", new int[] { SET, 1, 1 } },
		{ "text", new int[] { SET, 1, 1 } },
		{ "text_color", new int[] { SET, 1, 1 } },
		{ "text_page_color", new int[] { SET, 2, 2 } },
		{ "text_bright", new int[] { SET, 1, 1 } },
		{ "size", new int[] { SET, 2, 2 } },
		{ "attrval", new int[] { GET, 1, 1 } },
		{ "xval", new int[] { POS, 0, 1 } },
		{ "yval", new int[] { POS, 0, 1 } },
		{ "start_xval", new int[] { POS, 0, 1 } },
		{ "start_yval", new int[] { POS, 0, 1 } },
		{ "end_xval", new int[] { POS, 0, 1 } },
		{ "end_yval", new int[] { POS, 0, 1 } },
	};

	/**
	 * Created around the same manager passed to this table, so the checker returned by getChecker
	 * judges values against the same current form.
	 */
	private final AttrFuncChecker checker;

	public AttrFunctions(FileProperties props, ClusteredStringBuilder builder,
			AttrFormulaManager manager) {
		super(props, builder);
		this.checker = new AttrFuncChecker(manager);
	}

	/**
	 * 属性関数の引数の値を判定する部品を返します。
	 */
	public AttrFuncChecker getChecker() {
		return checker;
	}

	protected Hashtable createScriptMethods() {
		Hashtable ht = super.createScriptMethods();
		for (int i = 0; i < ATTR_DEFS.length; i++) {
			String name = (String) ATTR_DEFS[i][0];
			// Only the kind goes into the ScriptMethod; the argument bounds stay in ATTR_DEFS and
			// are checked in invoke. Row order fixes the ids, so inserting a row shifts the id of
			// every later function.
			int kind = ((int[]) ATTR_DEFS[i][1])[0];
			ht.put(name, new ScriptMethod(name, this, ATTR_BASE + i, kind));
		}
		return ht;
	}

	/**
	 * 属性関数は型だけを返します(値は {@link AttrFormulaManager} から受け取ります)。
	 * 引数の数が合わない場合は null です。
	 */
	public Operand invoke(int id, boolean valueMode, Operand[] args) {
		// Example: "move" is row 10 and is registered as 310, so invoke(310, ...) gives i = 10 and
		// accepts 2 or 3 arguments.
		int i = id - ATTR_BASE;
		if (i < 0 || i >= ATTR_DEFS.length) {
			return super.invoke(id, valueMode, args);
		}
		int[] def = (int[]) ATTR_DEFS[i][1];
		if (args.length < def[1] || args.length > def[2]) {
			// A count outside the row's minimum and maximum gives null instead of a type operand;
			// for example, xval takes 0 or 1 arguments, so passing two gives null.
			return null;
		}
		// Only the result type is decided here: SET gives no value, GET gives a string, and any
		// other kind falls to a number.
		switch (def[0]) {
		case SET:
			return NULL;
		case GET:
			return STRING;
		default:
			return NUMBER;
		}
	}
}
