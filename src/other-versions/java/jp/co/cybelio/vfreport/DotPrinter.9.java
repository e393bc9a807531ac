/*
 * A dot-printer driver that stores named user command byte sequences and writes them out by name,
 * converts coordinates given at a base resolution of 400 into the printer's horizontal and feed
 * resolutions, and reports a delimiter offset string through getAttribute. comout passes
 * INITIALOUT, FINALOUT, PAGESTARTOUT and PAGEENDOUT parameters to storeUserCommandData, which adds
 * or replaces an entry in cmdUserData; putUserCommandData later finds that entry by name, ignoring
 * case, and sends its bytes to putPrintData, so a command must be stored before it can be written.
 * The nested classes hold a parsed command language (functions, statements, conditions, loops,
 * assignments, command output and variables), and their toString methods build debug text.
 */
package jp.co.cybelio.vfreport;
import java.io.Serializable;

import jp.co.cybelio.barcode.Barcode;

public class DotPrinter extends VfrPrintDriver
		implements DotPrinterSoftFontAccessible {
	/**
	 * Horizontal resolution; when it equals fResolutionDependence, convert400toMyResol returns its
	 * input unchanged.
	 */
	private int nResolution = 400;
	/**
	 * Feed resolution, used only by convert400toMyResolY.
	 */
	private int nFeedResol = 240;
	/**
	 * Resolution that incoming coordinates are expressed in; both conversions divide by it.
	 */
	private int fResolutionDependence = 400;
	/**
	 * Grows one slot per new command name, so its length always equals nCmdUserDataCount once
	 * anything is stored.
	 */
	private CommandData[] cmdUserData;
	private int nCmdUserDataCount = 0;
	/**
	 * getAttribute drops the last character of this shared buffer on each call before copying it
	 * out.
	 */
	private StringBuffer sbDelimiterOffset = new StringBuffer();
	/**
	 * Set by a COMOUT JBID request, only to values 0 through 2.
	 */
	private int nDelimiterInsertMode = 0;

	// 400dpi基準の座標データをプリンタの解像度に変換する。
	private int convert400toMyResol(int data) {
		int result;

		// With the defaults both values are 400, so the scaling is skipped.
		if (fResolutionDependence != nResolution) {
			// Dividing as double before multiplying keeps large values from overflowing int; the
			// cast truncates toward zero, e.g. 800 at 400 to 240 dpi gives 480.
			result = (int) ((double) data / fResolutionDependence * (double) nResolution);
		} else {
			result = data;
		}
		return result;
	}

	private int convert400toMyResolY(int data) {
		// No equality shortcut here: with the defaults 100 becomes 60, and 1 becomes 0.6,
		// truncated to 0.
		return (int) ((double) data / fResolutionDependence * (double) nFeedResol);
	}


	// ユーザー定義情報から、コマンド名が一致する配列インデックスを取得
	private int getIndexFromCommandName(String str) {
		int result;
		int index;

		result = -1;
		// Linear scan of the used entries; the first case-insensitive match wins, and -1 means not
		// found. A null str throws NullPointerException.
		for (index = 0; index < nCmdUserDataCount; index++) {
			if (str.equalsIgnoreCase(cmdUserData[index].strCommandName)) {
				result = index;
				break;
			}
		}
		return result;
	}

	// ユーザー定義情報を記憶
	private void storeUserCommandData(String[] strParams) throws Exception {
		int iCmdIndex;
		int nParamLen;
		String[] strCmdParam;
		CommandData[] oldData;

		// A name already stored is reused, so storing it again replaces its bytes instead of
		// adding a duplicate.
		if ((iCmdIndex = getIndexFromCommandName(strParams[0])) < 0) {
			if (nCmdUserDataCount == 0) {
				cmdUserData = new CommandData[1];
				iCmdIndex = 0;
			} else {
				// The array is copied into one that is a single slot longer, and the new entry
				// goes in the last slot.
				oldData = cmdUserData;
				nParamLen = cmdUserData.length;
				cmdUserData = new CommandData[nParamLen + 1];
				System.arraycopy(oldData, 0, cmdUserData, 0, nParamLen);
				iCmdIndex = cmdUserData.length - 1;
			}
			cmdUserData[iCmdIndex] = new CommandData();
			nCmdUserDataCount++;
		}

		// The name is rewritten with the caller's casing even when an existing entry matched.
		cmdUserData[iCmdIndex].strCommandName = strParams[0];
		// Everything after the name is the command data, e.g. {"PAGEENDOUT","A","B"} passes
		// {"A","B"} to the converter.
		strCmdParam = new String[strParams.length - 1];
		System.arraycopy(strParams, 1, strCmdParam, 0, strParams.length - 1);
		cmdUserData[iCmdIndex].bData = ASCII.convertAsciiToHex(strCmdParam);
	}

	// COMOUTコマンド
	@Override
	public int comout(String strName, String[] strParam) {
		int iResult;
		int iModeSet;

		iResult = 0;
		// A null array, or one with only a name and no values, is ignored and still returns 0.
		if (strParam == null || strParam.length <= 1) {
		} else if (strParam[0].equalsIgnoreCase("INITIALOUT")
				|| strParam[0].equalsIgnoreCase("FINALOUT")
				|| strParam[0].equalsIgnoreCase("PAGESTARTOUT")
				|| strParam[0].equalsIgnoreCase("PAGEENDOUT")) {
			try {
				storeUserCommandData(strParam);
			} catch (Exception e) {
				// A failure while storing returns -40 after printing a warning; the table may be
				// left partly updated.
				iResult = -40;
				warningPrint(e);
			}
		} else if (strParam[0].equalsIgnoreCase("JBID")) {
			// A value outside 0 to 2 leaves the current mode unchanged; a non-numeric value throws
			// NumberFormatException out of comout.
			iModeSet = Integer.parseInt(strParam[1]);
			if (0 <= iModeSet && iModeSet <= 2) {
				nDelimiterInsertMode = iModeSet;
			}
		}

		return iResult;
	}

	private void putUserCommandData(String strCmdName) {
		int i;

		// An unknown name, or an entry with no data, writes nothing.
		i = getIndexFromCommandName(strCmdName);
		if (i >= 0) {
			if (cmdUserData[i].bData != null) {
				putPrintData(cmdUserData[i].bData, -1);
			}
		}
	}

	@Override
	public int getAttribute(String strName, String strAttrName,
			StringBuffer strSetVal) {
		int iResult;

		iResult = 0;
		// Only DelimiterCodeOffset is handled; any other name leaves strSetVal untouched, and the
		// result is always 0.
		if (strAttrName.equalsIgnoreCase("DelimiterCodeOffset")) {
			if (sbDelimiterOffset.length() > 0) {
				// Because this trims the shared buffer itself, repeated calls return shorter text:
				// "ab" appends "a" and leaves "a" behind, and the next call appends an empty
				// string.
				sbDelimiterOffset.deleteCharAt(sbDelimiterOffset.length() - 1);
				strSetVal.append(sbDelimiterOffset.toString());
			}
		}

		return iResult;
	}

	/**
	 * Always true, so free-size paper is accepted by this driver.
	 */
	@Override
	boolean canPrintFreeSizePaper() {
		return true;
	}

	// スプールした出力要素の座標情報
	class CoordinateData {
		int nEndX;
		int nIndex;
		int nX;
		int nY;
		int nRealY;
		int nKind;
		Barcode barcode;
		/**
		 * Neighbours are linked by integer indexes rather than object references.
		 */
		int nNextIndex;
		int nPrevIndex;
	}

	class TextSpoolData {
		int nSjisCode;
		int nUniCode;
		int nX;
		int nY;
		byte bOutChar1;
		byte bOutChar2;
		int nDir;
		boolean fZenkaku;
		int nHorzSize;
		int nVertSize;
		int nBold;
		int nRoll;
		int nFontNum;
		int nPoint;
		int nItalic;
		int nOutline;
		int nShadow;
		boolean fHanToZenConvert;
		int nUniqIndex;
		int swCodeIsGaiji;
	}

	class LanguageParameter {
		// ドットプリンタ用言語データの情報を保持する構造体
		int nBaseFuncCnt;

		LanguageParameter() {
			nBaseFuncCnt = 0;
		}
	}

	class BaseFuncData implements Serializable {
		// 実行ブロックの一覧

		int nKind;
		StatementData[] statements;

		BaseFuncData() {
			statements = null;
		}

		@Override
		public String toString() {
			final String[] strFuncName = { "TextOutput", "ImageOutput",
					"LineFeed", "InitialOutput", "PageEndOutput",
					"FinalOutput", "PageStartOutput", "BarcodeOutput" };
			StringBuffer sb = new StringBuffer();
			final String LINESEP = Constants.LINE_SEPARATOR;

			// nKind is a 1-based index into strFuncName, e.g. 3 gives "LineFeed" and 8 gives
			// "BarcodeOutput".
			sb.append("分類=[" + nKind + "](" + (nKind > strFuncName.length ? ""
					: strFuncName[nKind - 1]) + ")");
			if (statements != null) {
				if (statements.length == 0)
					return sb.toString();

				// Appends each statement on its own indented line until the array ends.
				for (int i = 0;; i++) {
					if (i >= statements.length)
						break;
					sb.append(LINESEP + "     ");
					sb.append(statements[i]);
				}
				return sb.toString();
			} else {
				return sb.toString();
			}
		}
	}

	class StatementNestData {
		// ネスト記憶用

		int nNestType;
		ConditionData condData;
		int nPlaceKind;
		ForLoopData stmtFor;
	}

	class StatementData implements Serializable {
		// 基本構文

		int nType; // 1=出力命令文, 2=変数設定文, 3=条件文, 4=For文, 5=Exit文
		int nLineNum;
		CommandOutputData cmdOutData;
		StmtSetVariable stmtSetVar;
		ConditionData stmtCond;
		ForLoopData stmtFor;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			// An nType outside 1 to 5 produces an empty string.
			if (nType == 1) { // 1=出力命令文
				sb.append(cmdOutData);
			} else if (nType == 2) { // 2=変数設定文
				sb.append(stmtSetVar);
			} else if (nType == 3) { // 3=条件文
				sb.append(stmtCond);
			} else if (nType == 4) { // 4=For文
				sb.append(stmtFor);
			} else if (nType == 5) { // 5=Exit文
				sb.append("Exit文");
			}
			return sb.toString();
		}
	}

	class ForLoopData implements Serializable {
		// FOR文
		ConditionData stmtCond;
		int[] nLogicalConditions;
		StatementData[] stmts;

		ForLoopData() {
			stmts = null;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			final String LINESEP = Constants.LINE_SEPARATOR;

			sb.append("(For文)" + stmtCond);
			sb.append(LINESEP + "      ... For\uff65\uff65\uff65Loop の中");
			// stmts must be set before toString is called; the constructor leaves it null.
			for (int i = 0; i < stmts.length; i++) {
				if (i > 0)
					sb.append(LINESEP + "                   ");
				sb.append("(" + (i + 1) + "/" + stmts.length + ") " + stmts[i]);
			}
			return sb.toString();
		}
	}

	class ConditionData implements Serializable {
		// IF文／For文

		int nCount;
		StmtCondition[] conditions;
		int[] nLogicalConditions; // 接続子
		StatementData[] stmtThen; // if文Then部
		StatementData[] stmtElse; // if文Else部

		ConditionData() {
			nCount = 0;
			conditions = null;
			nLogicalConditions = null;
			stmtThen = null;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			final String LINESEP = Constants.LINE_SEPARATOR;

			sb.append("条件数=[" + nCount + "], ");
			// conditions and nLogicalConditions need at least nCount entries each, since both are
			// indexed together here.
			for (int i = 0; i < nCount; i++) {
				if (i > 0)
					sb.append(LINESEP + "                 ");
				sb.append("(" + (i + 1) + "/" + nCount + ") " + conditions[i]
						+ "+" + nLogicalConditions[i] + ", ");
			}
			if (stmtThen != null && stmtThen.length != 0) {
				sb.append(LINESEP + "      ... Then の中");
				for (int i = 0; i < stmtThen.length; i++) {
					if (i > 0)
						sb.append(LINESEP + "                   ");
					sb.append("(" + (i + 1) + "/" + stmtThen.length + ") "
							+ stmtThen[i]);
				}
			}
			// The Else heading appears only when the array holds at least one statement.
			if (stmtElse != null) {
				if (stmtElse.length == 0)
					return sb.toString();
				sb.append(LINESEP + "      ... Else の中");
				for (int i = 0; i < stmtElse.length; i++) {
					if (i > 0)
						sb.append(LINESEP + "                   ");
					sb.append("(" + (i + 1) + "/" + stmtElse.length + ") "
							+ stmtElse[i]);
				}
			}
			return sb.toString();
		}
	}

	class StmtCondition implements Serializable {
		// if文の条件式

		int nLeftSideType;
		int nLeftSideValue;
		int nCmpOperator;
		int nRightSideType;
		int nRightSideValue;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			sb.append("<左辺 \uff80\uff72\uff8c\uff9f=[" + nLeftSideType + "]" + ", 値=["
					+ nLeftSideValue + "]> 比較=[" + nCmpOperator
					+ "], <右辺 \uff80\uff72\uff8c\uff9f=[" + nRightSideType + "]" + ", 値=["
					+ nRightSideValue + "]>");
			return sb.toString();
		}
	}

	class StmtSetVariable implements Serializable {
		// 変数設定文

		int nDestVarIdx;
		int nType;
		int nConstant;
		int nVarIndex;
		int nSubstituteType;
		String strConstant;

		@Override
		public String toString() {
			final String[] strConstType = { "固定値", "変数値", "固定文字列" };
			final String[] strSubstType = { "=", "|=", "&=", "+=", "-=", "*=",
					"/=", "%=" };
			StringBuffer sb = new StringBuffer();

			// nType is 1-based (1 to 3) for strConstType, while nSubstituteType below is 0-based,
			// e.g. 3 shows "+=".
			sb.append("格納先変数Idx=[" + nDestVarIdx + "], <元> \uff80\uff72\uff8c\uff9f=["
					+ nType + "](" + strConstType[nType - 1] + "), ");
			// Only type 1 prints the constant; types 2 and 3 both print nVarIndex, so strConstant
			// never appears.
			if (nType == 1) {
				sb.append("値=[" + nConstant + "]");
				sb.append(", 代入\uff80\uff72\uff8c\uff9f=[");
			} else {
				sb.append("変数Idx=[" + nVarIndex + "]");
				sb.append(", 代入\uff80\uff72\uff8c\uff9f=[");
			}
			sb.append(nSubstituteType + "(" + strSubstType[nSubstituteType]
					+ ")");
			return sb.toString();
		}
	}

	class CommandOutputData implements Serializable {
		// コマンド出力文

		int nCmdIndex;
		CommandOutParameter[] cmdParams;

		CommandOutputData() {
			cmdParams = null;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			sb.append("\uff7a\uff8f\uff9d\uff84\uff9eIdx=[" + nCmdIndex + "]");
			if (cmdParams != null) {
				if (cmdParams.length == 0)
					return sb.toString();
				sb.append(", \uff8a\uff9f\uff97\uff92\uff70\uff80\uff70 \uff65\uff65\uff65 ");
				for (int i = 0; i < cmdParams.length; i++) {
					sb.append("(" + (i + 1) + "/" + cmdParams.length + ") "
							+ cmdParams[i] + ", ");
				}
				return sb.toString();
			} else {
				return sb.toString();
			}
		}
	}

	class CommandOutParameter implements Serializable {
		// コマンド文を成すコマンドパラメータ

		int nType; // 1=固定値, 2=変数値
		int nConstantValue;
		int nVariableIndex;

		@Override
		public String toString() {
			final String[] strConstType = { "固定値", "変数値" };
			StringBuffer sb = new StringBuffer();

			// nType must be 1 or 2 to index strConstType.
			sb.append("区分=[" + nType + "](" + strConstType[nType - 1] + "), ");
			if (nType == 1)
				sb.append("値=[" + nConstantValue + "]");
			else
				sb.append("変数Idx=[" + nVariableIndex + "]");
			return sb.toString();
		}
	}

	class CommandData implements Serializable {
		String strCommandName;
		byte[] bData;
		CommandParameter[] param;

		CommandData() {
			bData = null;
			param = null;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			final String LINESEP = Constants.LINE_SEPARATOR;

			sb.append("\uff7a\uff8f\uff9d\uff84\uff9e名=[" + strCommandName + "], Data=[");
			// bData must be non-null here; masking with 0xff shows a byte of -1 as "ff" rather
			// than a sign-extended value.
			for (int i = 0; i < bData.length; i++) {
				sb.append(Integer.toHexString(bData[i] & 0xff) + ",");
			}
			sb.append("]");
			if (param != null) {
				if (param.length == 0)
					return sb.toString();
				for (int i = 0; i < param.length; i++) {
					sb.append(LINESEP);
					sb.append("             (" + (i + 1) + "/" + param.length
							+ ") " + param[i]);
				}
				return sb.toString();
			} else {
				return sb.toString();
			}
		}
	}

	class CommandParameter implements Serializable {
		int nCharPos;
		int nType; // %[cdwvs]
		int nWidth;

		@Override
		public String toString() {
			final String[] strTypeString = { "%c", "%d", "%w", "%v", "%s" };
			StringBuffer sb = new StringBuffer();

			// nType 1 to 5 maps to %c, %d, %w, %v, %s, e.g. 2 shows "%d".
			sb.append("文字\uff72\uff9d\uff83\uff9e\uff6f\uff78\uff7d=[" + nCharPos
					+ "], \uff80\uff72\uff8c\uff9f=[" + nType + "]("
					+ strTypeString[nType - 1] + "), 桁数=[" + nWidth + "]");
			return sb.toString();
		}
	}

	class VariableData implements Serializable {
		String strVarName;
		int nType;
		String strContent;
		int nContent;
		byte[] bHugeData;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			// nContent is always shown, strContent only when non-null, and bHugeData is never
			// included.
			sb.append("変数名=[" + strVarName + "], 内容(数値)=[" + nContent + "]");
			if (strContent != null)
				sb.append(", 内容=[" + strContent + "]");
			return sb.toString();
		}
	}
}
