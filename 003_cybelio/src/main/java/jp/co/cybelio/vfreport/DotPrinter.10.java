package jp.co.cybelio.vfreport;
import java.io.Serializable;
import java.util.Formatter;

public class DotPrinter extends VfrPrintDriver {

	private String[] strBaseFuncNames = {"TextOutput","ImageOutput","LineFeed","InitialOutput","PageEndOutput","FinalOutput","PageStartOutput","BarcodeOutput"};
	/**
	 * The name count is fixed when the instance is built and caps the kinds BaseFuncData can name.
	 */
	private int nBaseFuncNameCnt = strBaseFuncNames.length;

	// 保持するデータ内部クラス群を定義
	/** 基本関数データ */
	class BaseFuncData implements Serializable {
		int nKind;							// 分類
		StatementData[] statements;			// 文リスト
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			// nKind is 1-based: kind 1 maps to index 0 ("TextOutput"). Values above the name count
			// print an empty name, but zero or negatives still index out of range.
			fmt.format("分類=[%s](%s)", this.nKind, (this.nKind > nBaseFuncNameCnt ? "" : strBaseFuncNames[this.nKind - 1]));
			// A null statement list becomes -1, so null and empty both skip the loop and print
			// only the kind.
			int nStatementCnt = (null == this.statements ? -1 : this.statements.length);
			if (0 < nStatementCnt) {
				for (int i = 0; nStatementCnt > i; i ++) {
					fmt.format("%n     %s", this.statements[i]);
				}
			}
			return sb.toString();
		}
	}

	/** 文データ */
	class StatementData implements Serializable {
		int nType;							// 文区分(1～5)
		int nLineNum;						// 行番号
		CommandOutputData cmdOutData;		// コマンド出力データ(区分1の場合使用)
		StmtSetVariable stmtSetVar;			// 変数設定文データ(区分2の場合使用)
		ConditionData stmtCond;				// If条件文データ(区分3の場合使用)
		ForLoopData stmtFor;				// For文データ(区分4の場合使用)
		@Override
		public String toString() {
			// The switch reads only the field matching nType, so that field must be non-null. Any
			// other nType prints "Unknown".
			switch (nType) {
			case 1: return cmdOutData.toString();
			case 2: return stmtSetVar.toString();
			case 3: return stmtCond.toString();
			case 4: return stmtFor.toString();
			case 5: return "Exit文";
			}
			return "Unknown";
		}
	}

	/** 文の入れ子データ */
	class StatementNestData {
		int nNestType;						// 入れ子区分
		ConditionData condData;				// 条件データ
		int nPlaceKind;						// 位置区分
		ForLoopData stmtFor;				// For文データ
	}

	/** 条件データ(IF文用)<br>
	 *     条件数　条件　論理演算子<br>
	 *     Then文リスト<br>
	 *     (Else文リスト)<br>
	 */
	class ConditionData implements Serializable {
		int nCount;							// 条件数
		StmtCondition[] conditions;			// 条件
		int[] nLogicalConditions;			// 論理演算子
		StatementData[] stmtThen;			// Then文リスト
		StatementData[] stmtElse;			// Else文リスト
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(192);
			Formatter fmt = new Formatter(sb);
			final int nCondCnt = this.nCount;
			fmt.format("条件数=[%s]", nCondCnt);
			if (0 < nCondCnt) {
				sb.append(", ");
				final StmtCondition[] conds = this.conditions;
				final int[] logiConds = this.nLogicalConditions;
				for (int i = 0; nCondCnt > i; i ++) {
					if (0 < i) fmt.format(", %n                 ");
					// conditions and nLogicalConditions must each hold at least nCount entries.
					// Every condition, including the last, is printed with its logical operator.
					fmt.format("(%s/%s) %s+%s", (1 + i), nCondCnt, conds[i], logiConds[i]);
				}
			}
			// Pass 0 prints the Then list and pass 1 the Else list, so Then always comes first. A
			// null or empty list prints no header at all.
			for (int i = 0;  2 > i; i ++) {
				String typeName;
				StatementData[] stmts;
				if (1 <= i) {
					typeName = "Else";
					stmts = this.stmtElse;
				} else {
					typeName = "Then";
					stmts = this.stmtThen;
				}
				int nStatementCnt = (null == stmts ? -1 : stmts.length);
				if (0 < nStatementCnt) {
					fmt.format("%n      ... %s の中", typeName);
					for (int j = 0; nStatementCnt > j; j ++) {
						if (0 < j) fmt.format("%n                   ");
						fmt.format("(%s/%s) %s", 1 + j, nStatementCnt, stmts[j]);
					}
				}
			}
			return sb.toString();
		}
	}

	/** 条件 */
	class StmtCondition implements Serializable {
		int nLeftSideType;					// 左辺区分
		int nLeftSideValue;					// 左辺値
		int nCmpOperator;					// 比較演算子
		int nRightSideType;					// 右辺区分
		int nRightSideValue;				// 右辺値
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(64);
			Formatter fmt = new Formatter(sb);
			fmt.format("<左辺 ﾀｲﾌﾟ=[%s], 値=[%s]> 比較=[%s], <右辺 ﾀｲﾌﾟ=[%s], 値=[%s]>", 
					this.nLeftSideType, this.nLeftSideValue,
					this.nCmpOperator,
					this.nRightSideType, this.nRightSideValue);
			return sb.toString();
		}
	}

	/** 変数設定文 */
	class StmtSetVariable implements Serializable {
		int nDestVarIdx;					// 格納先変数Idx
		int nType;							// 代入区分(1:固定値/2:変数値/3:固定文字列)
		int nConstant;						// 固定値
		int nVarIndex;						// 変数Idx
		int nSubstituteType;				// 代入演算子(0:＝/1:|=/2:&=/3:+=/4:-=/5:*=/6:/=/7:%=)
		String strConstant;					// 固定文字列
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			// Type 3 prints nVarIndex, not strConstant. An nType outside 1 to 3 prints only the
			// operator part.
			switch (this.nType) {
			case 1:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[1](固定値), 値=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nConstant);
				break;
			case 2:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[2](変数値), 変数Idx=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nVarIndex);
				break;
			case 3:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[3](固定文字列), 変数Idx=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nVarIndex);
				break;
			}
			final String[] strSuffix = {"=", "|=", "&=", "+=", "-=", "*=", "/=", "%="};
			// The operator code indexes strSuffix directly, so only 0 to 7 print; 3 gives "3(+=)".
			fmt.format("%s(%s)", this.nSubstituteType, strSuffix[this.nSubstituteType]);
			return sb.toString();
		}
	}

	/** 繰返し文データ */
	class ForLoopData implements Serializable {
		ConditionData stmtCond;				// 条件
		int[] nLogicalConditions;			// 論理
		StatementData[] stmts;				// 文リスト
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);

			// stmtCond is printed even when null; Formatter writes it as "null".
			fmt.format("(For文)%s%n      ... For･･･Loop の中", this.stmtCond);
			int nStatementCnt = (null == this.stmts ? -1 : this.stmts.length);
			if (0 < nStatementCnt) {
				for (int j = 0; nStatementCnt > j; j ++) {
					if (0 < j) fmt.format("%n                   ");
					fmt.format("(%s/%s) %s", 1 + j, nStatementCnt, this.stmts[j]);
				}
			}
			return sb.toString();
		}
	}

	/** コマンド出力データ */
	class CommandOutputData implements Serializable {
		int nCmdIndex;						// コマンドインデックス
		CommandOutParameter[] cmdParams;	// コマンド出力パラメータ
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			fmt.format("ｺﾏﾝﾄﾞIdx=[%s]", this.nCmdIndex);
			// Null parameters become -1, so null and empty both print the command index alone.
			int nParamCnt = (null == this.cmdParams ? -1 : this.cmdParams.length);
			if (0 <nParamCnt) {
				sb.append(", ﾊﾟﾗﾒｰﾀｰ ･･･ ");
				for (int i = 0; nParamCnt > i; i ++) {
					if (0 < i) sb.append(", ");
					fmt.format("(%s/%s) %s", 1 + i, nParamCnt, this.cmdParams[i]);
				}
			}
			return sb.toString();
		}
	}

	/** コマンドパラメータ */
	class CommandOutParameter implements Serializable {
		int nType;							// 区分(1:固定値, 2:変数値)
		int nConstantValue;					// ﾊﾟﾗﾒｰﾀ値(数値)
		int nVariableIndex;					// 変数Index
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(128);
			Formatter fmt = new Formatter(sb);
			// Any nType other than 1 is printed as a variable reference.
			if (1 == this.nType) {
				fmt.format("区分=[1](固定値), 値=[%s]", this.nConstantValue);
			} else {
				fmt.format("区分=[2](変数値), 変数Idx=[%s]", this.nVariableIndex);
			}
			return sb.toString();
		}
	}

	/** 出力コマンド */
	class CommandData implements Serializable {
		String strCommandName;				// 出力コマンド名
		byte[] bData;						// コマンドデータ本体
		CommandParameter[] param;			// パラメータ情報
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			fmt.format("ｺﾏﾝﾄﾞ名=[%s], Code=[", this.strCommandName);
			// Unlike the other arrays here, bData is not null-checked, so it must be set before
			// this is printed.
			int nDataCnt = this.bData.length;
			if (0 < nDataCnt) {
				for (int i = 0;nDataCnt > i; i ++) {
					if (0 < i) sb.append(',');
					// Masking with 0xff turns a negative byte into 0..255, so 0xF3 prints as "F3"
					// and not a sign-extended "FFFFFFF3".
					String strHex = Integer.toHexString(0xff & this.bData[i]);
					// Single hex digits get a leading zero, so byte 0x0A prints as "0A" and every
					// byte takes two characters.
					if (2 > strHex.length()) sb.append(0);
					sb.append(strHex.toUpperCase());
				}
			}
			sb.append(']');
			int nParamCnt = (null == this.param ? -1 : this.param.length);
			if (0 < nParamCnt) {
				for (int i = 0; nParamCnt > i; i ++) {
					fmt.format("%n             (%s/%s) %s", 1 + i, nParamCnt, this.param[i]);
				}
			}
			return sb.toString();
		}
	}

	/** コマンドパラメータ */
	class CommandParameter implements Serializable {
		int nCharPos;						// ﾊﾟﾗﾒｰﾀ部の文字位置
		int nType;							// ﾊﾟﾗﾒｰﾀ区分
		int nWidth;							// ﾊﾟﾗﾒｰﾀ桁数
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(64);
			Formatter fmt = new Formatter(sb);
			String[] typeName = {"%c","%d","%w","%v","%s"};
			fmt.format("文字ｲﾝﾃﾞｯｸｽ=[%s], ﾀｲﾌﾟ=[%s](%s), 桁数=[%s]",
					this.nCharPos,
					this.nType, typeName[this.nType - 1],
					this.nWidth);
			return sb.toString();
		}
	}

	/** 変数データ */
	class VariableData implements Serializable {
		String strVarName;					// 変数名
		int nType;							// 種類
		String strContent;					// 内容(文字列の場合)
		int nContent;						// 内容(数値の場合)
		byte[] bHugeData;					// 内容(ﾊﾞｲﾅﾘの場合)
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			// The numeric content is always printed; string content is added only when it is
			// non-null. bHugeData is never printed.
			fmt.format("変数名=[%s], 内容(数値)=[%s]", this.strVarName, this.nContent);
			if (null != this.strContent) {
				fmt.format(", 内容=[%s]", this.strContent);
			}
			return sb.toString();
		}
	}

}
