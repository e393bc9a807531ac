package jp.co.cybelio.barcode.gs1;

import java.io.IOException;

/**
 * GS1 DataBar と合成シンボルの行を出力する先です。{@link GS1DataBarEncoder} が行ごとに
 * フィールドを設定して {@link #printElmnts(boolean)} を呼びます。
 * <p>
 * 行は左の余白 {@link #_leftPad}、要素 {@link #_pattern} (先頭 {@link #_elmCnt} 個、
 * {@link #_whtFirst} が true ならスペースから、false ならバーから交互)、右の余白 {@link #_rightPad} で、
 * 幅はモジュール数に {@link #_pixMult} を掛けたものです。
 * </p>
 */
public abstract class Prints {

	/** シンボルの種類 */
	public enum SymbolType {
		/**
		 * GS1DataBarEncoder treats OMNIDIRECTIONAL and TRUNCATED alike as one linear row. STACKED
		 * must give three linear rows and STACKED_OMNIDIRECTIONAL five.
		 */
		OMNIDIRECTIONAL, TRUNCATED, STACKED, STACKED_OMNIDIRECTIONAL, LIMITED, EXPANDED
	}

	/** 出力中の行の種類 */
	public enum Printing {
		/** 1段のシンボルの行 */
		BAR,
		/** 2段のシンボルの上段 */
		BAR_STACKED_UPPER,
		/** 2段のシンボルの下段 */
		BAR_STACKED_LOWER,
		/** 2段のシンボルの区切り行 (行番号 {@link Prints#_separatorLine}) */
		STACKED_SEPARATOR,
		/** 拡張型の行 (段番号 {@link Prints#_expStackNum}) */
		BAR_EXP,
		/** 拡張型の段 {@link Prints#_expStackNum} の下の区切り行 (行番号 {@link Prints#_separatorLine}) */
		EXP_STACKED_SEPARATOR,
		/** 2次元シンボルの行 (行番号 {@link Prints#_cc2dLine}) */
		CC_2D,
		/** 2次元シンボルと1次元シンボルの区切り行 */
		CC_SEPARATOR
	}

	/** シンボルの種類 */
	protected SymbolType _symType = SymbolType.OMNIDIRECTIONAL;
	/** 出力中の行の種類 */
	protected Printing _nowPrinting = Printing.BAR;
	/** 要素の幅 (モジュール数) */
	protected int[] _pattern;
	/** 要素数 */
	protected int _elmCnt;
	/** 先頭の要素がスペースなら true */
	protected boolean _whtFirst;
	/** 要素を逆順に出力するなら true */
	protected boolean _reverse;
	/** 左の余白 (モジュール数) */
	protected int _leftPad;
	/** 右の余白 (モジュール数) */
	protected int _rightPad;
	/** モジュール数に掛ける倍率 */
	protected int _pixMult = 1;
	/** 拡張型の段番号 (1から) */
	protected int _expStackNum;
	/** 区切り行の番号 (1から) */
	protected int _separatorLine;
	/** 2次元シンボルの行番号 (1から) */
	protected int _cc2dLine;

	/**
	 * シンボルの種類を設定します。
	 */
	public void setSymbologyType(SymbolType type) {
		// Must be called before GS1DataBarEncoder.encode, which reads this type. Without it the
		// type stays OMNIDIRECTIONAL.
		_symType = type;
	}

	/**
	 * 出力の前に呼ばれます。
	 *
	 * @param aWidth シンボルの幅 (モジュール数)
	 * @param aLinearRows 1次元シンボルの行数 (区切り行を含む)
	 * @param aDim2Rows 2次元シンボルの行数 (無い場合 0)
	 * @param aStacks 拡張型の段数
	 */
	public abstract void init(long aWidth, long aLinearRows, int aDim2Rows, int aStacks) throws IOException;

	/**
	 * 設定された1行を出力します。
	 *
	 * @param aAddGuard 要素の前後にガード (1モジュールのバーとスペース) を加える場合 true
	 */
	protected abstract void printElmnts(boolean aAddGuard) throws IOException;
}
