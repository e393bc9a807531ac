package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;
import java.util.StringTokenizer;
import jp.co.cybelio.io.FileLocator;

public class DotPrinter extends VfrPrintDriver {
	/** 出力解像度 */
	private int fResolution = 180;

	private static final char cSubstituteDesc[] = { '|', '&', '+', '-', '*',
			'/', '%' };
	private static final int nSubstituteDescCnt = cSubstituteDesc.length;

	private StatementNestData[] stmtNests;

	private String strBaseFuncNames[] = { "TextOutput", "ImageOutput",
			"LineFeed", "InitialOutput", "PageEndOutput", "FinalOutput",
			"PageStartOutput", "BarcodeOutput" };
	private int nBaseFuncNameCnt = strBaseFuncNames.length;
	/** 基本となる８個の'関数'それぞれ用のデータ */
	private BaseFuncData baseFunc[] = new BaseFuncData[8];

	LanguageParameter Lng = new LanguageParameter();

	class StatementData implements Serializable {
		/** 1=コマンド出力 2=変数代入 3=条件 4=For 5=Exit */
		int nType;
		int nLineNum;
		CommandOutputData cmdOutData;
		StmtSetVariable stmtSetVar;
		ConditionData stmtCond;
		ForLoopData stmtFor;

		@Override
		public String toString() {
			switch (nType) {
			case 1:
				return cmdOutData.toString();
			case 2:
				return stmtSetVar.toString();
			case 3:
				return stmtCond.toString();
			case 4:
				return stmtFor.toString();
			case 5:
				return "Exit文";
			default:
				return "Unknown";
			}
		}
	};

	private CommandData cmdData[];
	private int nCommandCount = 0;

	private VariableData varData[];
	private int nVarDataCnt = 0;

	private int nResolution = 400;

	private boolean fStatementDump;

	private StringBuilder dumpBuffer;
	private Formatter dumpFormatter;
	private String strEncoding;

	private boolean isLocaleOtherThanJapanese;

	private boolean fParameterReadyToRead = false;

	/** If/For の入れ子の深さ */
	private int nInnerCondition = 0;

	private boolean fBaseFuncReady = false;
	private boolean fVariableDef = false;
	private boolean fCommandDef = false;
	private boolean fConstantDef = false;
	private boolean fDefinesDef = false;

	private int[] nLineWidths = { 1, 1, 6, 9, 12, 15, 18 };

	class CommandOutParameter implements Serializable {
		/** 1=constant 2=variable */
		int nType;
		/** 定数値 */
		int nConstantValue;
		/** 変数定義領域参照Index */
		int nVariableIndex;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(128);
			Formatter fmt = new Formatter(sb);
			if (1 == nType) {
				fmt.format("区分=[1](固定値), 値=[%s]", nConstantValue);
			} else {
				fmt.format("区分=[2](変数値), 変数Idx=[%s]", nVariableIndex);
			}
			return sb.toString();
		}
	};

	class CommandOutputData implements Serializable {

		/** キック対象コマンドIdx */
		int nCmdIndex;
		/** キック対象コマンド実行用parameter配列 */
		CommandOutParameter cmdParams[];

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			fmt.format("ｺﾏﾝﾄﾞIdx=[%s]", nCmdIndex);

			// A null parameter array gives -1, so nothing is listed for a command with no
			// parameters.
			final int N = null != cmdParams ? cmdParams.length : -1;
			if (0 < N) {
				sb.append(", ﾊﾟﾗﾒｰﾀｰ ･･･ ");
				for (int xx = 0;; xx++) {
					if (0 < xx)
						sb.append(", ");

					fmt.format("(%s/%s) %s", xx + 1, N, cmdParams[xx]);

					if (N <= xx + 1)
						break;
				}
			}
			return sb.toString();
		}
	};

	/**
	 * Handles a line inside an If or For block. Returns true on error, although some misplaced
	 * EndIf or Loop lines return true with no message.
	 */
	private boolean analyzeStatementInnerCondition(String strSource) {
		StringTokenizer tokStmt = new StringTokenizer(strSource, " ");

		int nTokensCount = tokStmt.countTokens();
		/* 空文だよ? */
		if (nTokensCount <= 0) {
			return false;
		}

		String strToken1 = tokStmt.nextToken();

		// Callers reach here only with nInnerCondition above zero, so the index is at least 0.
		int nPlaceKind = stmtNests[nInnerCondition - 1].nPlaceKind;

		/* Then句とElse句の切替り */
		if (strToken1.equalsIgnoreCase("Else")) {
			// Else is accepted only while in the Then part (nPlaceKind 2); a second Else or an
			// Else inside a For fails.
			if (nPlaceKind == 2) {

				/* 正常, Else部へ切替 */
				stmtNests[nInnerCondition - 1].nPlaceKind = 3;
			} else {

				/* 異常, Then部の中ではない */
				return true;
			}

		} else if (strToken1.equalsIgnoreCase("EndIf")) {
			if (nInnerCondition <= 0) {

				/* Then or Else からの復帰位置, 補正...この部分は無警告!! */
				return true;
			}

			// EndIf does not check that the top nest is an If, so it also closes a For.
			nInnerCondition--;

		} else if (strToken1.equalsIgnoreCase("Loop")) {
			if (nInnerCondition <= 0) {

				/* For からの復帰位置, 補正...この部分は無警告!! */
				return true;
			} else if (stmtNests[nInnerCondition - 1].nNestType != 2) {

				/* 異常, 入れ子位置で For でないよ?...この部分は無警告!! */
				return true;
			}

			nInnerCondition--;

		} else {

			/* 通常の文 */
			return analyzePureStatement(strSource);
		}

		/* たぶん正常 */
		return false;
	}

	/**
	 * Builds one statement of type 1 (command output), 2 (assignment) or 5 (Exit) in the innermost
	 * open block. Returns true on error.
	 */
	private boolean analyzePureStatement(String strSource) {
		StringTokenizer tokStmt;
		int nStatementType;
		int nFuncIndex = 0;

		// Quotes, parentheses, commas and '=' act as separators, so in "A = B" the tokens are A
		// and B only.
		tokStmt = new StringTokenizer(strSource, " (,)=\"");
		int nTokensCount = tokStmt.countTokens();
		// Callers have already skipped empty lines, so there is at least one token.
		String strToken1 = tokStmt.nextToken();
		String[] strToken2 = null;
		if (strToken1.equalsIgnoreCase("Exit")) {
			nStatementType = 5;
		} else {
			// Command names are searched before variables, so a variable named like a command is
			// taken as a command.
			nFuncIndex = getCommandIndexFromName(strToken1);
			if (nFuncIndex == -1) {
				nFuncIndex = searchVarible(strToken1);
				if (nFuncIndex == -1) {
					/* コマンド名でも変数名でもない */
					String msg = new Formatter(new StringBuilder(96)).format(
							"ｺﾏﾝﾄﾞ名(%s)が見つかりません。(変数名でもない)", strToken1).toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					return true;
				}
				nStatementType = 2;
			} else {
				nStatementType = 1;
			}
		}

		StatementData stmtnew;

		/* もし、If 句等の入れ子状態なら、それに準ずる */
		if (nInnerCondition == 0) {
			allocBaseFuncNewStatement();
			int i = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
			stmtnew = baseFunc[Lng.nBaseFuncCnt].statements[i];
		} else {
			if (stmtNests[nInnerCondition - 1].nNestType == 1) {
				if (stmtNests[nInnerCondition - 1].nPlaceKind == 2) {
					allocThenFuncNewStatement();
					int i = stmtNests[nInnerCondition - 1].condData.stmtThen.length - 1;
					stmtnew = stmtNests[nInnerCondition - 1].condData.stmtThen[i];
				} else {
					allocElseFuncNewStatement();
					int i = stmtNests[nInnerCondition - 1].condData.stmtElse.length - 1;
					stmtnew = stmtNests[nInnerCondition - 1].condData.stmtElse[i];
				}
			} else {
				allocForFuncNewStatement();
				int i = stmtNests[nInnerCondition - 1].stmtFor.stmts.length - 1;
				stmtnew = stmtNests[nInnerCondition - 1].stmtFor.stmts[i];
			}
		}

		stmtnew.nType = nStatementType;
		/* コマンド出力文 */
		if (nStatementType == 1) {
			stmtnew.cmdOutData = new CommandOutputData();
			stmtnew.cmdOutData.nCmdIndex = nFuncIndex;

			String strToken = null;
			if (nTokensCount > 1) {
				strToken = tokStmt.nextToken();
			}
			/* パラメータなし, または '#' 以降はパラメータとしない */
			if (null != strToken && strToken.charAt(0) != '#') {
				/** param count+1 */
				int xx = 0;
				// Parameters end at the first token that starts with '#', which makes the rest of
				// the line a comment.
				while (strToken.charAt(0) != '#') {
					if (xx == 0) {
						stmtnew.cmdOutData.cmdParams = new CommandOutParameter[1];
					} else {
						CommandOutParameter oldStack[] = stmtnew.cmdOutData.cmdParams;
						// The parameter array grows by one slot for each parameter and keeps the
						// earlier entries.
						stmtnew.cmdOutData.cmdParams = new CommandOutParameter[xx + 1];
						System.arraycopy(oldStack, 0,
								stmtnew.cmdOutData.cmdParams, 0, xx);
					}

					stmtnew.cmdOutData.cmdParams[xx] = new CommandOutParameter();

					int nVariableIdx = searchVarible(strToken);
					if (nVariableIdx != -1) {
						stmtnew.cmdOutData.cmdParams[xx].nType = 2;;
						stmtnew.cmdOutData.cmdParams[xx].nVariableIndex = nVariableIdx;
					} else {
						stmtnew.cmdOutData.cmdParams[xx].nType = 1;

						/* 変数名でなければ16進数の定数値 */
						stmtnew.cmdOutData.cmdParams[xx].nConstantValue = Integer
								.valueOf(strToken, 16);
					}

					if (tokStmt.hasMoreTokens()) {
						strToken = tokStmt.nextToken();
					} else {
						break;
					}
					xx++;
				}
			}
		}

		int substraction[] = new int[1];
		if (nStatementType == 2) {
			stmtnew.stmtSetVar = new StmtSetVariable();
			if ((stmtnew.stmtSetVar.nDestVarIdx = searchVarible(strToken1)) == -1) {
				/* 異常 */
				return true;
			}

			String strSubstitute;
			strToken2 = new String[1];
			// Throws NoSuchElementException when an assignment has no right-hand side.
			strToken2[0] = tokStmt.nextToken();

			if (strToken2[0].length() <= 0) {
				/* ... */
				return true;
			}

			char cTmp = strToken2[0].charAt(0);
			int ii = 0;
			for (; ii < nSubstituteDescCnt; ii++) {
				if (cTmp == cSubstituteDesc[ii])
					break;
			}

			// Only a one-character token from cSubstituteDesc counts as an operator; its type is
			// its index plus 1, so '|' is 1 and '%' is 7. Otherwise the token itself is the
			// source, with type 0.
			if (strToken2[0].length() == 1 && ii < nSubstituteDescCnt) {
				stmtnew.stmtSetVar.nSubstituteType = ii + 1;

				/* 演算子の次が代入元 */
				strSubstitute = tokStmt.nextToken();
			} else {
				stmtnew.stmtSetVar.nSubstituteType = 0;
				strSubstitute = strToken2[0];
			}

			// For a destination of variable type 2, the source is either a variable index (type 2)
			// or the raw text kept as a string constant (type 3).
			if (varData[stmtnew.stmtSetVar.nDestVarIdx].nType == 2) {
				int nSrcVarIdx;
				if ((nSrcVarIdx = searchVarible(strSubstitute)) != -1) {
					stmtnew.stmtSetVar.nType = 2;
					// 変数の ndx
					stmtnew.stmtSetVar.nVarIndex = nSrcVarIdx;
				} else {
					stmtnew.stmtSetVar.nType = 3;
					stmtnew.stmtSetVar.strConstant = new String(strSubstitute);
				}
			} else {
				// For other destinations, getItemTypeFromString returns the kind and writes the
				// number or variable index into substraction[0].
				stmtnew.stmtSetVar.nType = getItemTypeFromString(
						strSubstitute, substraction);
				if (stmtnew.stmtSetVar.nType == -1) {
					/* ... */
					return true;
				}

				if (stmtnew.stmtSetVar.nType == 1) {
					stmtnew.stmtSetVar.nConstant = substraction[0];
				} else {
					stmtnew.stmtSetVar.nVarIndex = substraction[0];
				}
			}
		}
		/* I'm safe!! */
		return false;
	}

	/**
	 * 基本関数定義内の1行を解析する.
	 * 
	 * @param strSource
	 *            解析する行
	 * @return <code>true</code> if an error occurred.
	 */
	private boolean addBasicFunctionContents(String strSource) {
		StringTokenizer strTok = new StringTokenizer(strSource, " (,)");
		int nTokensCount = strTok.countTokens();
		/* 空文であるぅ!! */
		if (nTokensCount <= 0) {
			return false;
		}

		String strToken1 = strTok.nextToken();
		/* 文頭'#' はコメント */
		if (strToken1.charAt(0) == '#') {
			return false;
		}

		// If and For lines are both handed to analyzeCondition, which opens the nest.
		if (strToken1.equalsIgnoreCase("If")) {
			return analyzeCondition(strSource);

		} else if (strToken1.equalsIgnoreCase("For")) {
			return analyzeCondition(strSource);

		} else {
			// Inside a block, every line, including a base-function name, is handled as block
			// content.
			if (nInnerCondition != 0) {
				return analyzeStatementInnerCondition(strSource);
			}
			/* 基本関数名の検索 */
			int ii;
			for (ii = 0; ii < nBaseFuncNameCnt; ii++) {
				if (strToken1.equalsIgnoreCase(strBaseFuncNames[ii]))
					break;
			}
			if (ii != nBaseFuncNameCnt) {
				// A base-function name other than the one being defined is reserved and cannot be
				// used here. Only the matching name closes the function.
				if (baseFunc[Lng.nBaseFuncCnt].nKind != ii + 1) {
					/* 定義中の関数とは別の予約語 */
					String msg = new Formatter(new StringBuilder(96)).format(
							"[%s]関数は予約語なので関数としては定義できません。", strToken1)
							.toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					return true;
				}
			} else {
				/* 通常の文 */
				return analyzePureStatement(strSource);
			}
			// Closing a function clears every section flag, so the next lines are treated as top
			// level until a new label.
			fBaseFuncReady = false;
			fVariableDef = false;
			fCommandDef = false;
			fConstantDef = false;
			fDefinesDef = false;

			/* +1 = Done. */
			Lng.nBaseFuncCnt++;
		}
		return false;
	}

	/**
	 * Writes variables, commands and base functions through dumpFormatter into dumpBuffer, then
	 * prints and clears the buffer.
	 */
	private void dumpStatementDatas() {
		Formatter fmt = dumpFormatter;

		for (int nStage = 0;; nStage++) {
			String strTitle;
			Object[] objList;
			int nMax;

			switch (nStage) {
			case 0:
				strTitle = "--------( 変数データ )----------------------------------------------････";
				objList = varData;
				nMax = nVarDataCnt;
				break;
			case 1:
				strTitle = "--------( ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ )--------------------------------------------････";
				objList = cmdData;
				nMax = nCommandCount;
				break;
			case 2:
				strTitle = "--------( 関数とその中の文のﾃﾞｰﾀ )----------------------------------------････";
				objList = baseFunc;
				nMax = Lng.nBaseFuncCnt;
				break;
			default:
				return;
			}

			fmt.format("%s%n", strTitle);
			for (int i = 0; nMax > i; i++) {
				fmt.format("(%s/%s) %s%n", i + 1, nMax, Array.get(objList, i));
			}

			// Stops after stage 2, so the three stages run in order.
			if (3 <= nStage + 1)
				break;
		}
		StringBuilder sb = dumpBuffer;

		if (true == isDebugMode()) {
			debugPrint(sb.toString());
		} else {
			System.out.println(sb);
		}

		sb.setLength(0);
	}

	boolean getESCPInitCommand() {
		int esc = fProps.getProperty("InitCommand", 0);

		if (true == isDebugMode()) {
			debugPrint(String.format("DotPrinter(ESC/P) calibration; Reset command: %s",
					1 == esc ? "Enable" : "Disable"));
		}
		return 1 == esc;
	}

	private void setupPrintParameters(String strParameterName,
			boolean fWriteDebugLogInto) {
		int nCurrentParse = 0;
		try {
			String strName = null;
			if (true == fWriteDebugLogInto) {
				String v = getName();
				if (true == "DotPrinter".equals(v))
					v = String.format("[%s]DotPrinter(%s)",
							true == fPrinterLanguage
									.equals(strSubLanguage) ? "SVF" : "RDE",
							DotPrinterLanguage.valueOf(fPrinterLanguage));
				strName = v;
			}
			BufferedReader br = null;
			InputStream is = null;
			/* 読込元 (File, URL, FileLocator) */
			Object obj = null;
			/* 1=読込元が見つかった */
			int nLoaded = 0;
			int Value = fProps.getProperty("Parameter.LoadControl", 1);
			switch (Value) {
			default:
			// The default label shares this block, so any LoadControl value other than 1 or 2
			// behaves like 0 and tries the locale-specific file first.
			case 0: {
				Locale ll = getLocale();
				String strValue = ll.toString();
				// Reserves room for the prefix inserted later plus the separator and locale text,
				// so setLength(baseLen) cuts back to the name and the dot. With a 10-character
				// name, baseLen is 31: the 20-character resource prefix, the 10-character name and
				// the dot.
				int baseLen = strParameterName.length() + 21;
				StringBuilder sb = new StringBuilder(baseLen + 5);
				boolean GiveUpByJre = true;

				/* Home dir or Java library Resources */
				try {
					sb.append(strParameterName).append('.')
							.append(strValue);
					File targetFile = new File(getHomeDirectory(), sb
							.toString());
					if (true == targetFile.exists()) {
						is = new FileInputStream(targetFile);
						obj = targetFile;
						GiveUpByJre = false;
						sb = null;
					}
				} catch (Exception ar) {
					if (true == fWriteDebugLogInto) {
						debugPrint(String.format("%s calibration; Home directory find error: %s<%s>", strName, strParameterName, strValue));
					}
				}

				if (true == GiveUpByJre) {
					try {
						Class<? extends DotPrinter> c = getClass();
						// The same builder is reused for the resource lookup, so the locale suffix
						// from the home-directory attempt is kept here.
						sb.insert(0, "/jp/co/cybelio/vfreport/");
						URL url = c.getResource(sb.toString());
						if (null == url) {
							sb.setLength(baseLen);
							/* 言語名のみで再検索 */
							sb.append(ll.getLanguage());
							url = c.getResource(sb.toString());
						}
						is = url.openStream();
						obj = url;
						GiveUpByJre = false;
					} catch (Exception ar) {
						if (true == fWriteDebugLogInto) {
							debugPrint(String.format("%s calibration; Java library find error: %s<%s>", strName, strParameterName, strValue));
						}
					}
				}

				if (false == GiveUpByJre) {
					nLoaded = 1;
					br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					// Only set when a locale-specific source was found; a case 1 or case 2 load
					// leaves the previous value.
					isLocaleOtherThanJapanese = !(strValue.startsWith("ja"));
					break;
				}
			}
				/* 見つからなければ case 1 の方法で読み込む */
			case 1: {
				FileLocator lc;
				try {
					File targetFile = new File(getHomeDirectory(),
							strParameterName);
					lc = new FileLocator(targetFile.getPath());
					br = lc.getBufferedReader(strEncoding);
				} catch (Exception fe) {
					lc = getResource(strParameterName);
					br = lc.getBufferedReader(strEncoding);
				}
				nLoaded = 1;
				obj = lc;
				break;
			}
			case 2:
				if (true == fWriteDebugLogInto) {
					debugPrint(fPrinterLanguage
							.concat(" not available the High-maneuverability mode.; Comming soon."));
				}
				br = new BufferedReader(new StringReader(""));
				break;
			}

			if (true == fWriteDebugLogInto) {
				if (1 == nLoaded) {
					debugPrint(String.format("%s calibration; Loading success: %s", strName, obj));
				} else {
					// nLoaded stays 0 only on the LoadControl=2 path, so the failure message names
					// that setting.
					debugPrint(strName.concat(" calibration; Loading failure on Parameter.LoadControl=2."));
				}
			}

			/* ESC/P(日本語)のみ、リセットコマンドの有効無効をシステム変数に反映する */
			if (0 == DotPrinterLanguage.ESCP
					.compareToIgnoreCase(fPrinterLanguage)
					&& true != isLocaleOtherThanJapanese) {
				boolean fInitCommand = getESCPInitCommand();
				int ii = 0;
				for (; ii < strSystemVars.length; ii++) {
					if (37 != ii || false == fInitCommand) {
						// System variables are added before the parameter file is read, so they
						// hold the first slots of the variable table.
						appendToVariablesData(strSystemVars[ii], 0, null);
						continue;
					}
					appendToVariablesData(strSystemVars[ii], 1, null);
				}
			} else {
				int ii = 0;
				for (; ii < strSystemVars.length; ii++) {
					appendToVariablesData(strSystemVars[ii], 0, null);

				}
			}
			boolean fAnalizeMode = false;

			try {
				// nCurrentParse counts lines from 1 so the error message names the line where
				// parsing stopped.
				nCurrentParse++;
				while (true) {
					String str = br.readLine();
					if (null == str) {
						break;
					}
					if (str.length() == 0 || str.charAt(0) == '#') {
						nCurrentParse++;
						continue;
					}

					int nFuncIndex;
					// Once a base function is open, every line goes to the section handlers, and
					// getBaseFuncIndex is no longer tried.
					if (fBaseFuncReady || (nFuncIndex = getBaseFuncIndex(str)) == -1) {
						if (true == checkAnotherLabelChange(str)) {
							nCurrentParse++;
							continue;
						}

						if (fConstantDef) {
							if (true == (fAnalizeMode = addConstantValues(str))) {
								break;
							}
						} else if (fCommandDef) {
							if (true == (fAnalizeMode = addPrinterCommands(str))) {
								break;
							}
						} else if (fDefinesDef) {
							if (true == (fAnalizeMode = addDefineValueToInternalVariables(str))) {
								break;
							}
						} else if (fVariableDef) {
							if (true == (fAnalizeMode = addVariableDefines(str))) {
								break;
							}
						} else if (fBaseFuncReady) {
							if (true == (fAnalizeMode = addBasicFunctionContents(str))) {
								break;
							}
						}

					} else {
						setBaseFuncMode(nFuncIndex);
					}

					nCurrentParse++;
				}

				// A handler returning true stops reading at the current line; the reader is still
				// closed by the finally block.
				if (fAnalizeMode) {
					String msg = new Formatter(new StringBuilder(64)).format(
							"[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!",
							nCurrentParse).toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					setGlobalReturnCode(-30);
				}
			} finally {
				// If br is still null, this throws, and the outer catch reports a syntax error
				// with return code -30.
				br.close();
			}

			if (true == fStatementDump) {
				dumpStatementDatas();
			}
		} catch (Exception fe) {
			String msg = new Formatter(new StringBuilder(64)).format(
					"[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!",
					nCurrentParse).toString();
			if (true == isDebugMode()) {
				warningPrint(msg);
			} else {
				System.out.println(msg);
			}
			setGlobalReturnCode(-30);
			return;
		}
		// Not reached when an exception is thrown; a plain syntax error still sets it after
		// recording -30.
		fParameterReadyToRead = true;

		fResolution = nResolution;
	}

	/**
	 * 線幅をフォームの解像度からプリンタの解像度へ換算する. 最小値は1.
	 */
	private int getCommonLineWidth(int nBaseKind, int nSize) {
		int desired = 0;
		if (nBaseKind != 0) {
			desired = nSize;
		} else {
			// A nonzero kind treats nSize as a width already given in dots; kind 0 looks it up in
			// nLineWidths, so nSize must be 0 to 6.
			desired = nLineWidths[nSize];
		}
		int nFormResolution = getFormResolution();
		if (nFormResolution != nResolution) {
			// Rescales from form to printer resolution, truncating; for example 6 at 720 to 400
			// gives 3.
			desired = (int) ((double) desired / nFormResolution * nResolution);
		}

		// A width that truncates to 0 or below is raised to 1 so a line is never dropped.
		return desired > 0 ? desired : 1;
	}

	private String fPrinterLanguage = "";

	/**
	 * 出力内容の長さ(Byte単位).
	 */
	private int nSpoolLength = 0;

	private String strSubLanguage;

	private DriverProperties fProps = null;

	private VfrSpooler fSpooler = null;

	private StringBuffer sbDelimiterOffset = new StringBuffer();

	private int nDelimiterInsertMode = 0;

	private int nDelimiterCmdIdx = -1;

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	public void setDocumentName(String strName) {
	}

	public void setSpoolFileName(String strName) {
	}

	public void resetPrinter() {
		// not supported.
	}

	@Override
	public void quitPrinter() {
		// not supported.
	}

	public void bannerPageOut() {
		// not supported.
	}

	/**
	 * レポート印刷の開始.
	 */
	@Override
	public void startJob() {
	}

	/**
	 * レポート印刷の終了.
	 */
	@Override
	public void endJob() {
		putUserCommandData("FINALOUT");

		nSpoolLength = 0;
		// Whether a delimiter is written depends on the delimiter command and insert mode. Its
		// byte offset is appended after the command, so it counts the delimiter bytes.
		if (-1 != nDelimiterCmdIdx) {
			if (2 == nDelimiterInsertMode) {
				outputCommand(nDelimiterCmdIdx, null, 0);
				sbDelimiterOffset.append(Long.toString(fSpooler
						.getNumberOfBytesWritten()) + ",");
			}
		}
	}
}
