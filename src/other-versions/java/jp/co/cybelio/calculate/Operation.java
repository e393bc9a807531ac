/*
 * Represents one call of a script method inside an expression. init looks up the method, checks
 * the argument types, sets the flags, replaces stable arguments by their values and links each
 * argument back to this node. Every value accessor goes through getValue, which evaluates again on
 * each call. It either runs the method on the arguments or, for a summary, fetches the data from
 * the resolver. getType answers with the type operand fixed at init, and toExpression prints the
 * tree back as text.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

/**
 * EXPRESSIONの要素項目. 算術、関数、論理、条件などの演算を1つ表現するオペランド。
 * 演算に使用するスクリプトメソッドと引数オペランドを保持する。
 * 
 */
public class Operation extends Operand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 外部データ取得インスタンス */
	private ExternalDataResolver resolver;

	/** 執行されるスクリプトメソッド */
	private ScriptMethod method;

	/** 計算で使う各オペランドの引数 */
	private Operand[] args;

	/** 演算結果の型を表すオペランド */
	private Operand result;

	/*----------------------------------------------------------------*/
  /**
   * コンストラクタ。
   */
	public Operation(OperandFactory factory) {
		super(factory);
	}

	/**
	 * スクリプトオペランドを新しく得る。
	 * 
	 * @param resolver 外部データ取得インスタンス
	 * @param functions 関数解析・実行エンジン
	 * @param name スクリプト名
	 * @param args 引数
	 */
	public Operation valueOf(ExternalDataResolver resolver,
			BasicFunctions functions, String name, Vector args)
			throws IllegalArgumentException {
	
		Operand[] arg = new Operand[args.size()];
		// The elements are copied into a new array, so later changes made by init do not reach the
		// caller's Vector.
		args.copyInto(arg);
		return valueOf(resolver, functions, name, arg);
	}
	
	/* ---------------------------------------------------------------- */
  /**
   * スクリプトオペランドを新しく得る。
   * 
   * @param resolver 外部データ取得インスタンス
   * @param functions 関数解析・実行エンジン
   * @param name スクリプト名
   * @param args 引数
   */
	public Operation valueOf(ExternalDataResolver resolver,
			BasicFunctions functions, String name, Operand[] args)
			throws IllegalArgumentException {

		Operation script = new Operation(factory);
		script.init(resolver, functions, name, args);

		return script;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトオペランドを初期化する。
	 * 
	 * @param resolver 外部データ取得インスタンス
	 * @param functions 関数解析・実行エンジン
	 * @param name スクリプト名
	 * @param args 引数
	 */
	private void init(ExternalDataResolver resolver,
			BasicFunctions functions, String name, Operand[] args)
			throws IllegalArgumentException {

		this.resolver = resolver;
		// No copy is made, so the PAGE wrapping and the stable-value replacement below are visible
		// through the caller's array.
		this.args = args;

		// 
		// 引数の型とソースをチェックする。
		//
		try {
			method = functions.getMethod(name);

			try {
				// 型が合わない場合は、PAGE関数の引数をVAL関数で
				// 変換してから再チェックする。
				result = method.getType(this.args);
			} catch (IllegalArgumentException e) {
				boolean mod = false;

				// Only direct arguments whose method is named PAGE, in any case, are wrapped in
				// VAL. If none is found the first type error is thrown again, and a failure on the
				// retry propagates as is.
				for (int i = 0; i < this.args.length; i++) {
					if (this.args[i] instanceof Operation) {
						if (this.args[i].getName().equalsIgnoreCase("PAGE")) {
							this.args[i] = valueOf(this.resolver, functions,
									"VAL", new Operand[] { this.args[i] });
							mod = true;
						}
					}
				}

				if (!mod) {
					throw e;
				}

				result = method.getType(this.args);
			}

			// 各種フラグを設定する。	
			setStabile(method.isStabile());
			setSummary(method.isSummary());

			//
			// 各引数に親子関係を作り、安定しているものは値に置き換える。
			//
			for (int i = 0; i < args.length; i++) {
				// A stable argument is evaluated once and replaced by its value. Any other
				// argument clears the flag first taken from the method, so the node is stable only
				// when its method and every argument are.
				if (this.args[i].isStabile()) {
					this.args[i] = this.args[i].getValue();
				} else {
					setStabile(false); // 引数に非定数があれば非定数になる
				}

				// The parent is set after the replacement, so it lands on the node actually kept
				// in args.
				this.args[i].setParent(this);
			}

			//
			// サマリーの場合は外部メソッドのサポートを確認する。
			//
			if (isSummary()
					&& !this.resolver.resolveExternalMethod(getName(),
							this.args, getTypeId())) {
				// A summary method must be supported by the resolver for this name, these
				// arguments and this type id.
				throw new NoSuchMethodException("Not Supported Script Method "
						+ getName());
			}
		}

		catch (Exception e) {
			// Every failure, from lookup, type checks or the resolver, leaves init as an
			// IllegalArgumentException carrying only the message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	/* ---------------------------------------------------------------- */
	/**
	 * 演算結果の値と比較する。
	 * 
	 */

	public int compareTo(Operand value) {
		return getValue().compareTo(value);
	}

	public FloatDecimal decimalValue() {
		return getValue().decimalValue();
	}

	public double doubleValue() {
		return getValue().doubleValue();
	}

	public long longValue() {
		return getValue().longValue();
	}

	public int intValue() {
		return getValue().intValue();
	}

	public boolean booleanValue() {
		return getValue().booleanValue();
	}

	public String stringValue() {
		return getValue().stringValue();
	}

	public String getTypeId() {
		return getType().getTypeId();
	}
	
	public Operand getType() {
		return result.getType();
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 演算結果の値を得る。サマリーの場合は外部データから取得する。
	 */
	public Operand getValue() throws IllegalArgumentException {
		Operand value;

		if (isSummary()) {
			// Resolver data is converted to a leaf of the result type through getValue(Object),
			// which throws if the data does not fit.
			value = getValue(resolver.getExternalMethodData(getName(), args,
					getTypeId()));
		} else {
			value = method.getValue(args).getValue();
			value.setStabile(isStabile());
		}

		return value;
	}

	public String getName() {
		return method.getName();
	}

	public Operand[] getArguments() {
		return args;
	}

	/* ---------------------------------------------------------------- */
  /**
   * 指定オペランドが2項の基本演算子オペランドであるかを調べる。
   */
	private boolean isBasicOperator2(Operand script) {
		return script.isOperation()
				&& ((Operation) script).method.isBasicOp()
				&& script.getArguments().length == 2;
	}
	
	/* ---------------------------------------------------------------- */
  /**
   * 指定オペランドが2項の基本演算子オペランドであり、かつ演算子の優先順位が自身よりも
   * 低いかを調べる。
   */
	private boolean isLowBasicOperator2(Operand script) {
		// Equal priority does not count as lower here; the right operand of a binary operator
		// also checks equal priority where this is called.
		return isBasicOperator2(script) &&
			((Operation) script).method
				.getPriority() < this.method.getPriority();
	}

	// 計算式の文字列表現へ変換
	public String toExpression(boolean infix) {
		StringBuilder script = new StringBuilder();
		
	  // 中置き記法・基本演算子
		if (infix && method.isBasicOp()) {
			// One argument prints as operator then operand, and two as left, operator, right. Any
			// other count prints this node's toString(), its evaluated value, in parentheses.
			switch (args.length) {
				case 1:
					script.append(method.getRegularName());
					if (isBasicOperator2(args[0])) {
						script.append('(');
						script.append(args[0].toExpression(infix));
						script.append(')');
					} else {
						script.append(args[0].toExpression(infix));
					}
					break;
	
				case 2:
					if (isLowBasicOperator2(args[0])) {
						script.append('(');
						script.append(args[0].toExpression(infix));
						script.append(')');
					} else {
						script.append(args[0].toExpression(infix));
					}
					
					script.append(method.getRegularName());
					
					// The right side is also wrapped at equal priority, but the left only at lower
					// priority. So a-(b-c) keeps its parentheses while (a-b)-c prints as a-b-c.
					if (isLowBasicOperator2(args[1])
							|| (isBasicOperator2(args[1]) && ((Operation) args[1]).method
									.getPriority() == this.method.getPriority())) {
						script.append('(');
						script.append(args[1].toExpression(infix));
						script.append(')');
					} else {
						script.append(args[1].toExpression(infix));
					}
					
					break;
					
				default:
					script.append('(');
					script.append(super.toExpression(infix));
					script.append(')');
					break;
			}
		}	
		
	  // 前置き記法・基本演算子以外
	  else {
			// The upper-cased name is looked up as a key in the $TOEXPRESSION.RENAME section,
			// defaulting to itself, and is upper-cased again. Arguments follow, comma-separated
			// with no spaces, as NAME(x,y).
			String name = getName().toUpperCase();
			
			// 関数名変換
			script.append(factory.props.getProperty(
					"$TOEXPRESSION.RENAME", name, name).toUpperCase());
			script.append('(');
			
			// 関数演算子の引数
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					script.append(',');
				}
	
				script.append(args[i].toExpression(infix));
			}
			 
			script.append(')');
	  }

		return script.toString();
	}
}
