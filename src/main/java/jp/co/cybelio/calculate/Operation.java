/*
 * A call of a script method or operator on argument nodes. init looks up the method and checks the
 * argument types, retrying once with any PAGE argument wrapped in VAL. It then takes the fixed and
 * summary flags, makes this operation the parent of each argument, and applies rules that hold
 * only for an AttrResolver. Summary and attribute methods must also be accepted by the resolver.
 * Later, getValue either asks the resolver for data or runs the method on the arguments. Every
 * value accessor calls getValue again, so each call evaluates the operation anew, with no caching.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

import jp.co.cybelio.formula.AttrResolver;
import jp.co.cybelio.formula.FormulaException;

/**
 * 演算子オペランドです.
 */
public class Operation extends Operand
{
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	private ExternalDataResolver resolver;
	private ScriptMethod method;		// 自身のメソッド
	private Operand args[];			// メソッドの引数
	/**
	 * This is a node standing for the result type, and getType asks it for the real type.
	 */
	private Operand result;			// オペランド型で示す戻り値の型

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public Operation(OperandFactory factory)
	{
		super(factory);
		// Do nothing
	}

	/**
	 * メソッド名を指定して演算オペランドを作成します.
	 * @param resolver 外部関数クラスを定義します.
	 *		 {@link ExternalDataResolver ExternalDataResolver}実装クラスのオブジェクトを渡します.
	 * @param methods 本メソッドで使用可能なメソッドを定義させます.
	 *		 {@link BasicFunctions BasicFunctions}実装クラスのオブジェクトを渡します.
	 * @param methodName メソッド名
	 * @param vargs 引数ベクタ
	 */
	public Operation valueOf(ExternalDataResolver resolver, BasicFunctions methods, String methodName, Vector vargs) throws IllegalArgumentException
	{
		Operand array[] = new Operand[vargs.size()];
		vargs.copyInto(array);

		return valueOf(resolver, methods, methodName, array);
	}

	/**
	 * メソッド名を指定して演算オペランドを作成します.
	 * @param resolver 外部関数クラスを定義します.
	 *		 {@link ExternalDataResolver ExternalDataResolver}実装クラスのオブジェクトを渡します.
	 * @param methods 本メソッドで使用可能なメソッドを定義させます.
	 *		 {@link BasicFunctions BasicFunctions}実装クラスのオブジェクトを渡します.
	 * @param methodName メソッド名
	 * @param operands 引数オペランド配列
	 */
	public Operation valueOf(ExternalDataResolver resolver, BasicFunctions methods, String methodName, Operand operands[]) throws IllegalArgumentException
	{
		Operation self = new Operation(factory);
		self.init(resolver, methods, methodName, operands);
		return self;
	}

	/**
	 * メソッド名を指定して演算オペランドを作成します.
	 * @param resolver 外部メソッド解決クラス
	 * @param methods 本メソッドで使用可能なメソッドを定義させます.
	 *		 {@link BasicFunctions BasicFunctions}実装クラスのオブジェクトを渡します.
	 * @param methodName メソッド名
	 * @param operands 引数オペランド配列
	 */
	private void init(ExternalDataResolver resolver, BasicFunctions methods, String methodName, Operand operands[]) throws IllegalArgumentException
	{
		this.resolver = resolver;
		this.args = operands;
		try {
			// 先に名前から作成する
			method = methods.getMethod(methodName);

			// 型をチェック
			try {
				// The type check fails with IllegalArgumentException when the method does not
				// accept these argument types.
				result = method.getType(args);
			} catch (IllegalArgumentException ex) {
				// 1回目の型チェックに失敗
				// PAGEの型は変動するため、VAL(PAGE(...))に置き換えて再度チェックする
				// PAGEが引数に含まれていなければ例外をスローする
				boolean retry = false;
				// Every PAGE argument is wrapped in VAL, in place in args, before the single
				// retry.
				for(int i = 0; i < args.length; i++) {
					if(args[i] instanceof Operation) {
						if(args[i].getName().equalsIgnoreCase("PAGE")) {		//$NON-NLS-1$
							Operand op[] = new Operand[1];
							op[0] = args[i];	// PAGE(...)
							args[i] = valueOf(this.resolver, methods, "VAL", op);	//$NON-NLS-1$ 	// VAL(PAGE(...))
							retry = true;
						}
					}
				}
				// With no PAGE argument the first failure is thrown again as it was.
				if(!retry) {
					throw ex;
				}
				// If the wrapped arguments still do not fit, this second failure is not caught
				// here and goes out through the outer handler.
				result = method.getType(args);	// 再解析
			}

			// スクリプトメソッドの属性を設定
			setStabile(method.isStabile());
			// The method's flags come first, and the loop below can then clear the fixed flag.
			setSummary(method.isSummary());

			// 引数の項目名を確定(STABILEとPARENTを反映)
			for(int i = 0; i < args.length; i++) {
				// A fixed argument is replaced by its value now; a single argument that is not
				// fixed makes this whole operation not fixed, so it is fixed only if the method
				// and every argument are.
				if(args[i].isStabile()) {
					args[i] = args[i].getValue();
				} else {
					// The flag is never turned on again once cleared.
					setStabile(false);
				}
				args[i].setParent(this);
			}

			// The checks below run only for an AttrResolver; other resolvers skip them.
			if(this.resolver instanceof AttrResolver) {
				if(getName().equalsIgnoreCase("if") || getName().equalsIgnoreCase("select")) {	//$NON-NLS-1$	//$NON-NLS-2$
					// 2番目以降の引数の型を2番目の引数の型と比較する
					Class typeclass = args[1].getType().getClass();
					// The result types are compared from the second argument on, the first being
					// the condition: with if(c, 1, "x") the third type is not that of the second,
					// so the operation is marked as having several result types.
					for(int i = 2; i < args.length; i++) {
						Operand op = args[i];
						if( !(typeclass.isInstance(op.getType())) || op.isField()) {
							// 1つでも型が異なるか、フィールドであれば複数の戻り値型とする
							setMultiRetType(true);
							break;
						}
					}
				} else {
					// フィールドアイテムを引数に持つことができないメソッド
					if(!method.isAttr()) {	// 属性設定メソッドのみ除外
						// Other methods, apart from attribute methods, reject an item that is not
						// a field, such as an ItemOperand.
						int count = (args != null) ? args.length : 0;
						for(int i = 0; i < count; i++) {
							Operand op = args[i];
							if(op.isItem() && (!op.isField()) ) {
								throw new IllegalArgumentException("Illegal Argument of " + getName());
							}
						}
					}
				}
			}

			// 最後に通常メソッドかの判定を行う
			if(isSummary() || method.isAttr()) {
				// 集計・集約結果や属性メソッドの場合、
				// resolver で解決できなければ例外とする
				if(!this.resolver.resolveExternalMethod(getName(), args, getTypeId())) {
					// This exception is caught below and turned into IllegalArgumentException with
					// the same message.
					throw new NoSuchMethodException("Not Supported Script Method " + getName());
				}
			}
		} catch (FormulaException ex) {
			// A FormulaException, such as an item that cannot be found, is passed on unchanged so
			// its code is kept.
			throw ex;
		} catch (Exception ex) {
			// Every other failure, including the type check and the argument rules above, reaches
			// the caller as IllegalArgumentException with only the message kept.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}

	/**
	 * 値を評価して比較します.
	 */
	public int compareTo(Operand anotherValue)
	{
		// Each accessor here evaluates the operation anew through getValue before reading the
		// value.
		return getValue().compareTo(anotherValue);
	}

	/**
	 * 実数(FloatDecimal)数値を評価して返します.
	 */
	public FloatDecimal decimalValue()
	{
		return getValue().decimalValue();
	}

	/**
	 * 浮動小数点型(double)数値を評価して返します.
	 */
	public double doubleValue()
	{
		return getValue().doubleValue();
	}

	/**
	 * 数値型(double)を、整数型(long)に変換します.
	 */
	public long longValue()
	{
		return getValue().longValue();
	}

	/**
	 * 数値型(double)を、整数型(int)に変換します.
	 */
	public int intValue()
	{
		return getValue().intValue();
	}

	/**
	 * 論理型(boolean)を評価して返します.
	 */
	public boolean booleanValue()
	{
		return getValue().booleanValue();
	}

	/**
	 * 文字列型(String)を評価して返します.
	 */
	public String stringValue()
	{
		return getValue().stringValue();
	}

	/**
	 * 式要素が属する関数名(他メソッド)型を識別する文字列を取得します.
	 */
	public String getTypeId()
	{
		return getType().getTypeId();
	}

	/**
	 * 属する関数の発行型を取得します.
	 */
	public Operand getType()
	{
		// When the result can be of several types and is a field, the field node itself is used as
		// the type, so no fixed type is checked.
		if(isMultiRetType() && result.isField()) {
			return result;	// 複数戻り型の場合は型チェックを行わない
		}
		return result.getType();	// 本当の型を取得
	}

	/**
	 * このオペランドに対応する値を取得します.
	 * @return value
	 * @throws IllegalArgumentException 外部から渡されたデータのタイプが自身のタイプと異なっている場合
	 */
	public Operand getValue() throws IllegalArgumentException
	{
		Operand op;
		// Summary and attribute methods never run the method here; the resolver's data is turned
		// into a node through getValue(Object), which checks it against this operation's type.
		if(isSummary() || method.isAttr()) {
			// 集計・集約結果や属性メソッドの場合、必ず resolver から値を受け取る
			op = getValue(resolver.getExternalMethodData(getName(), args, getTypeId()));
		} else {
			// The method's result goes through getValue once more, so a result that is itself an
			// operation is evaluated down to a value.
			op = method.getValue(args).getValue();
			// The result takes this operation's fixed flag, so a parent's init can tell whether to
			// keep the value.
			op.setStabile(isStabile());				// 固定かの判定フラグのみは転送しておく
		}
		return op;
	}

	/**
	 * メソッド名を取得します.
	 */
	public String getName()
	{
		return method.getName();
	}

	/**
	 * 属する関数の引数を取得します.
	 */
	public Operand[] getArguments()
	{
		return args;
	}

	/**
	 * 基本加減乗除(2項演算子)メソッドか否かを戻します.
	 */
	private boolean isBasicOperator2(Operand op)
	{
		return op.isOperation() && ((Operation) op).method.isBasicOp() && op.getArguments().length == 2;
	}

	/**
	 * オペランドが基本2項演算かつこのオペランドより優先順位が低いかを戻します.
	 */
	private boolean isLowBasicOperator2(Operand op)
	{
		// Equal priority does not count as lower here; the right operand of a binary operator is
		// bracketed at equal priority too, checked in toExpression.
		return isBasicOperator2(op) && (((Operation) op).method.getPriority() < this.method.getPriority());
	}

	/**
	 * Operandを構成する式表現片を文字列バッファとして取得します.
	 * @param regular 正規化出力するか<b>true</b>しないか<b>false</b>
	 */
	public String toExpression(boolean regular)
	{
		StringBuilder sb = new StringBuilder();
		if(regular && method.isBasicOp()) {
			switch(args.length) {
			case	1:
					// 正規表記単項演算子PREFIX
					sb.append(method.getRegularName());
					// A single argument that is a binary basic operation is bracketed, so minus
					// applied to a+b prints as -(a+b).
					if(isBasicOperator2(args[0])) {
						// 引数が2項演算であれば式を()で囲む
						sb.append('(');
						sb.append(args[0].toExpression(regular));
						sb.append(')');
					} else {
						sb.append(args[0].toExpression(regular));
					}
					break;
			case	2:
					{
						// 正規表記二項演算子INFIX
						if(isLowBasicOperator2(args[0])) {
							// 優先順位が異なれば式を()で囲む
							sb.append('(');
							sb.append(args[0].toExpression(regular));
							sb.append(')');
						} else {
							sb.append(args[0].toExpression(regular));
						}
						sb.append(method.getRegularName());
						// The right side is also bracketed at equal priority: with equal
						// priorities a-(b-c) keeps its brackets, while (a-b)-c prints as a-b-c.
						if(isBasicOperator2(args[1]) && ((Operation) args[1]).method.getPriority() <= this.method.getPriority()) {
							// 優先順位が低いか同じであれば式を()で囲む
							sb.append('(');
							sb.append(args[1].toExpression(regular));
							sb.append(')');
						} else {
							sb.append(args[1].toExpression(regular));
						}
					}
					break;
			default:
					sb.append('(');
					// For other argument counts this prints the evaluated string value in
					// brackets, because the base toExpression returns toString.
					sb.append(super.toExpression(regular));
					sb.append(')');
					break;
			}
		} else {
			// 関数名出力(大文字に正規化)
			String name = getName().toUpperCase();
			// The property section $TOEXPRESSION.RENAME can map a function name to another one for
			// printing; without an entry the upper-case name is used.
			sb.append(factory.props.getProperty("$TOEXPRESSION.RENAME", name, name).toUpperCase());
			sb.append('(');
			for(int i = 0; i < args.length; i++) {
				if(i > 0) {
					sb.append(',');
				}
				sb.append(args[i].toExpression(regular));
			}
			sb.append(')');
		}
		return	sb.toString();
	}

	/**
	 * 属性設定式要素か否かを戻します.
	 */
	public boolean isAttrSet()
	{
		return method.isAttrSet();
	}

	/**
	 * 括弧演算子式要素か否かを戻します.
	 */
	public boolean isBracket()
	{
		// An operation counts as a bracket when its method's modifiers are exactly zero.
		return method.getModifiers() == 0;
	}
}
