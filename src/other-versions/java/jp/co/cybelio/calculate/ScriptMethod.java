package jp.co.cybelio.calculate;

/* ---------------------------------------------------------------- */
/**
 * スクリプトメソッドの情報を管理するクラス。
 * 
 */
public class ScriptMethod {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 基本演算子・優先順位宣言 */
	public static final int BASICOP = 1;

	/** 定数扱い宣言 */
	public static final int STABILE = 2;

	/** サマリー扱い宣言 */
	public static final int SUMMARY = 4;

	/** スクリプトメソッド名 */
	private String name;

	/** スクリプトメソッドの自然言語名 */
	private String alias;

	/** 基本関数管理クラスの実装クラス */
	private BasicFunctions instance;

	/** スクリプトメソッドを実装するメソッドの番号 */
	private int method;

	/** スクリプトメソッドの修飾子 */
	private int modifiers;

	/** スクリプトメソッドの優先順位 */
	private int priority;

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。実装クラスのメソッド番号を指定し、
	 * スクリプトメソッドを定義する。
	 * 
	 * @param name スクリプトメソッド名
	 * @param instance 基本関数管理クラスの実装クラス
	 * @param method スクリプトメソッドを実装するメソッドの番号
	 * @param modifiers スクリプトメソッドの修飾子
	 */
	public ScriptMethod(String name, BasicFunctions instance, int method,
			int modifiers) {
		// No natural-language name and priority 0 are used, so infix output prints a null operator
		// name for such a method.
		this(name, null, instance, method, modifiers, 0);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。実装クラスのメソッド番号を指定し、
	 * スクリプトメソッドを定義する。
	 * 
	 * @param name スクリプトメソッド名
	 * @param alias スクリプトメソッドの自然言語名
	 * @param instance 基本関数管理クラスの実装クラス
	 * @param method スクリプトメソッドを実装するメソッドの番号
	 * @param modifiers スクリプトメソッドの修飾子
	 * @param priority スクリプトメソッドの優先順位
	 */
	public ScriptMethod(String name, String alias, BasicFunctions instance, int method,
			int modifiers, int priority) {
		this.name = name;
		this.alias = alias;
		this.instance = instance;
		this.method = method;
		this.modifiers = modifiers;
		this.priority = priority;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドを実行する。
	 * 
	 * @param evaluate 値が必要な場合に<code>true</code>、型のみの場合に<code>false</code>を指定。
	 * @param args 引数
	 * @return 実行結果
	 */
	private Operand invoke(boolean evaluate, Operand[] args)
			throws IllegalArgumentException {
		Operand result = null;

		// Any exception and a null result are both reported as the same IllegalArgumentException
		// naming the method.
		try {
			result = instance.invoke(method, evaluate, args);
		} catch (Exception e) {
			// 例外は結果なしとして下で引数エラーに変換する。
		}

		if (result == null) {
			throw new IllegalArgumentException("Illegal Argument of "
					+ getName());
		}

		return result;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドの結果の型を表すオペランドを得る。
	 * 
	 * @param args 引数
	 * @return スクリプトメソッドの結果の型を表すオペランド
	 */
	public Operand getType(Operand[] args) throws IllegalArgumentException {
		// With evaluate false the implementation returns only an operand of the result type, used
		// for type checking.
		return invoke(false, args);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドを実行し、実行結果を得る。
	 * 
	 * @param args 引数
	 * @return スクリプトメソッドの実行結果
	 */
	public Operand getValue(Operand[] args) throws IllegalArgumentException {
		return invoke(true, args);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドの修飾子を返す。
	 * 
	 * @return スクリプトメソッドの修飾子を返す
	 */
	public int getModifiers() {
		return modifiers;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドが基本演算子か否かを調べる。
	 * 
	 * @return 基本演算子であれば<code>true</code>
	 */
	public boolean isBasicOp() {
		return (modifiers & BASICOP) != 0;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドの定数指定か否かを調べる。
	 * 
	 * @return 定数指定であれば<code>true</code>
	 */
	public boolean isStabile() {
		return (modifiers & STABILE) != 0;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドがサマリーか否かを調べる。
	 * 
	 * @return サマリーであれば<code>true</code>
	 */
	public boolean isSummary() {
		return (modifiers & SUMMARY) != 0;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドのメソッド名を返す。
	 * 
	 * @return スクリプトメソッドのメソッド名
	 */
	public String getName() {
		return name;
	}
	
	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドの自然言語名を返す。
	 */
	public String getRegularName() {
		return alias;
	}
	
	/* ---------------------------------------------------------------- */
	/**
	 * スクリプトメソッドの優先順位を返す。
	 */
	public int getPriority() {
		return priority;
	}
}
