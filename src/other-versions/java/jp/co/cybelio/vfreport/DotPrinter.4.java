/*
 * A dot-printer driver that reads a per-printer parameter file and parses it into variables,
 * printer commands, constants, defines and a set of base functions, each holding a tree of
 * statements. setupPrintParameters reads the file line by line and routes each line to a section
 * handler according to the section flags that are currently set. Lines inside base functions pass
 * through addBasicFunctionContents, which sends block keywords to the nesting logic and other
 * lines to analyzePureStatement. analyzePureStatement appends each parsed statement to the
 * container picked by the nesting depth and the stmtNests stack. The remaining methods size the
 * page image, convert line widths to dots, finish a job with optional delimiter bookkeeping, and
 * draw 1-bit bitmaps.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.sprintf;

/**
 * ドットプリンタ用
 */
public class DotPrinter extends VfrPrintDriver implements DotPrinterSoftFontAccessible {

  /**
   * Starts at 180 and is replaced by nResolution once setupPrintParameters finishes without an
   * exception; it is the resolution handed to ImageData and to the bitmap position conversions.
   */
  private int fResolution = 180;
  /**
   * The position of an operator in this array plus one is stored as nSubstituteType, so '|' gives
   * 1, '+' gives 3 and '%' gives 7; 0 means a plain assignment.
   */
  private static final char[] cSubstituteDesc = {'|', '&', '+', '-', '*', '/', '%'};
  private static final int nSubstituteDescCnt = cSubstituteDesc.length;
  private StatementNestData[] stmtNests;
  /**
   * Matched case-insensitively against the first word of a line; a match at index i is checked
   * against kind i+1 of the function currently being filled.
   */
  private String[] strBaseFuncNames = {"TextOutput", "ImageOutput", "LineFeed", "InitialOutput", "PageEndOutput",
      "FinalOutput", "PageStartOutput", "BarcodeOutput"};
  private int nBaseFuncNameCnt = strBaseFuncNames.length;
  /**
   * One slot per base function name, indexed by Lng.nBaseFuncCnt while the file is parsed.
   */
  private BaseFuncData[] baseFunc = new BaseFuncData[8];
  LanguageParameter Lng = new LanguageParameter();
  private CommandData[] cmdData;
  private int nCommandCount = 0;
  private VariableData[] varData;
  private int nVarDataCnt = 0;
  private int nResolution = 400;
  private int nImageWidthSize = 150;
  private boolean fFormFeedCut = false;
  private int nDoTrace = 0;
  /**
   * Bit flags decoded in setupPrintParameters: 1 dumps statements, 2 dumps coordinates, 4 dumps
   * generated commands; for example 5 turns on the statement and command dumps.
   */
  private int nTraceLevel = 0;
  private boolean fStatementDump = false;
  private boolean fCoordinateDump = false;
  private boolean fCommandDataDump = false;
  private String strEncoding = null;
  private boolean fParameterReadyToRead = false;
  /**
   * Current block nesting depth; stmtNests[nInnerCondition-1] is the innermost open block, and 0
   * means the top level of a base function.
   */
  private int nInnerCondition = 0;
  /**
   * Section flags for the parser; a base function name line that closes a function clears all five
   * of them.
   */
  private boolean fBaseFuncReady = false;
  private boolean fVariableDef = false;
  private boolean fCommandDef = false;
  private boolean fConstantDef = false;
  private boolean fDefinesDef = false;
  private boolean fSyntaxError = false;
  private ImageData imageData = null;
  /**
   * Dot widths looked up by line width code (0 to 6) when getCommonLineWidth is not given an
   * explicit width.
   */
  private int[] nLineWidths = {1, 1, 6, 9, 12, 15, 18};
  /**
   * Bytes per image row, set by createInnerImageClass.
   */
  private int nLineByteCnt;
  private int nImageSizeX;
  private int nImageSizeY;
  private boolean fInitCommand = false;
  private int nSpoolLength = 0;
  private String strSpoolFileName = null;
  private String strSubLanguage;
  private DriverProperties fProps = null;
  private VfrSpooler fSpooler = null;
  private int fResolutionDependence = 400;
  private StringBuffer sbDelimiterOffset = new StringBuffer();
  /**
   * With a delimiter command index other than -1 and mode 2, endJob emits that command and records
   * the byte offset in sbDelimiterOffset.
   */
  private int nDelimiterInsertMode = 0;
  private int nDelimiterCmdIdx = -1;

  /**
   * nType decides which one of the statement fields is filled; the others stay null.
   */
  class StatementData implements Serializable {
    int nType; // 1..コマンド出力, 2..変数代入, 3..条件分岐, 4..繰り返し, 5..Exit
    int nLineNum;
    CommandOutputData cmdOutData;

    StmtSetVariable stmtSetVar;
    ConditionData stmtCond;
    ForLoopData stmtFor;

    public String toString() {
      StringBuffer sb = new StringBuffer();

      if (nType == 1) { // 1..コマンド出力
        sb.append(cmdOutData);
      } else if (nType == 2) { // 変数代入
        sb.append(stmtSetVar);
      } else if (nType == 3) { //条件分岐
        sb.append(stmtCond);
      } else if (nType == 4) { //繰り返し
        sb.append(stmtFor);
      } else if (nType == 5) { // 脱出
        sb.append("Exit文");
      }
      return sb.toString();
    }
  }

  class CommandOutputData implements Serializable {
    int nCmdIndex;
    /**
     * Stays null for a command written without arguments, a case that toString handles.
     */
    CommandOutParameter[] cmdParams; // コマンドの引数(0〜最大個)

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("ｺﾏﾝﾄﾞIdx=[" + nCmdIndex + "]");
      if (cmdParams == null || cmdParams.length == 0) {
        return sb.toString();
      }

      sb.append(", ﾊﾟﾗﾒｰﾀｰ ･･･ ");
      for (int i=0; i < cmdParams.length; i++) {
        sb.append("(" + (i+1) + "/" + cmdParams.length + ") " + cmdParams[i] + ", ");
      }
      return (sb.toString());
    }
  }

  /**
   * toString reads strs[nType-1], so nType must be 1 or 2.
   */
  class CommandOutParameter implements Serializable {
    int nType;           // 1..固定値, 2..変数インデックス
    int nConstantValue;  // 定数値
    int nVariableIndex;  // ライブラリ内の変数インデックス

    public String toString() {
      String[] strs = {"固定値", "変数値"};
      StringBuffer sb = new StringBuffer();
      sb.append("区分=[" + nType + "](" + strs[nType-1] + "), ");
      if (nType == 1)
        sb.append("値=[" + nConstantValue +"]");
      else
        sb.append("変数Idx=[" + nVariableIndex +"]");
      return (sb.toString());
    }
  }



  /*@
    @  条件ﾌﾞﾛｯｸ内のこうぞうしきを解析
    @*/
  private boolean analyzeStatementInnerCondition(String orgStr) {
    // Splits on spaces only; just the first word selects Else, EndIf, Loop or an ordinary
    // statement.
    StringTokenizer st = new StringTokenizer(orgStr," ");
    int nWordCount;

    if ((nWordCount = st.countTokens()) <= 0) return false;
    String subStr = st.nextToken();

    // Requires at least one open block; addBasicFunctionContents calls this only when
    // nInnerCondition is not 0.
    int nIfStmtType = stmtNests[nInnerCondition-1 ].nPlaceKind; // 2..then段, 3..else段

    if (subStr.equalsIgnoreCase("Else")) {
      // An Else met while the innermost block is not in its then part returns true, which the
      // caller treats as an error; otherwise later statements go to stmtElse.
      if(nIfStmtType != 2) return true; // then段でしか認めない
      stmtNests[nInnerCondition-1 ].nPlaceKind = 3;
    }
    else if (subStr.equalsIgnoreCase("EndIf")) {
      if(nInnerCondition <= 0) return true;
      // Closes the innermost block so that later statements go to the enclosing block or to the
      // base function.
      nInnerCondition--;
    }
    else if (subStr.equalsIgnoreCase("Loop")) {
      if(nInnerCondition <= 0) return true;
      // Loop closes only a block with nest type 2; analyzePureStatement treats nest type 1 as an
      // if block.
      if(stmtNests[nInnerCondition-1 ].nNestType != 2) return true;
      nInnerCondition--;
    } else {
      // Any other first word is an ordinary statement inside the open block.
      return analyzePureStatement(orgStr);
    }

    // false means the line was accepted; true stops parsing.
    return false;
  }

  /*@
    @  コマンド出力文・代入文・Exit文を解析
    @*/
  private boolean analyzePureStatement(String orgStr) {
    int nStmtType, nCmdIndex = 0, nVarIndex = 0;
    Object obj = null;
    // Parentheses, commas, '=' and quotes are all separators, so Cmd(1B,x) yields Cmd, 1B, x and v
    // = "abc" yields v, abc.
    StringTokenizer st = new StringTokenizer(orgStr," (,)=\"");
    int nWordCount;


    nWordCount = st.countTokens();
    // The tests run in this order: Exit, then command names, then variables, so a word that names
    // both a command and a variable becomes a command.
    String subStr = st.nextToken();

    // Exit文？
    if (subStr.equalsIgnoreCase("Exit")) {
      nStmtType  = 5; // Exit
    
    } else if ((nCmdIndex = getCommandIndexFromName(subStr)) != -1) {
      nStmtType  = 1; // コマンド出力
      
    } else if ((nVarIndex = searchVarible(subStr)) != -1) {
      nStmtType  = 2; // 変数代入
      
    } else {
      StringBuffer sb = new StringBuffer();
      sprintf.f(sb, "ｺﾏﾝﾄﾞ名(%s)が見つかりません。(変数名でもない)", subStr);
      warningPrint(sb.toString());
      return true;
    }

    StatementData stmtBuf;
    // どの親関数下にある文かを把握する。
    if (nInnerCondition == 0) {
      allocBaseFuncNewStatement();
      stmtBuf = baseFunc[Lng.nBaseFuncCnt ].statements[baseFunc[Lng.nBaseFuncCnt ].statements.length -1];

    } else if (stmtNests[nInnerCondition-1 ].nNestType == 1) { // if文
      if (stmtNests[nInnerCondition-1 ].nPlaceKind == 2) { // then段
        allocThenFuncNewStatement();
        stmtBuf = stmtNests[nInnerCondition-1 ].condData.stmtThen[stmtNests[nInnerCondition-1 ].condData.stmtThen.length -1];        
      } else  {
        allocElseFuncNewStatement();
        stmtBuf = stmtNests[nInnerCondition-1 ].condData.stmtElse[stmtNests[nInnerCondition-1 ].condData.stmtElse.length -1];
      }
    } else  { // for文
      allocForFuncNewStatement();
      stmtBuf = stmtNests[nInnerCondition-1 ].stmtFor.stmts[stmtNests[nInnerCondition-1 ].stmtFor.stmts.length -1];
    }

    // This method sets only types 1, 2 and 5.
    stmtBuf.nType  = nStmtType; // 1..コマンド出力, 2..変数代入, 5..Exit

    if (nStmtType == 1) { // コマンド出力
      stmtBuf.cmdOutData = new CommandOutputData();
      stmtBuf.cmdOutData.nCmdIndex = nCmdIndex;
      String p = null;
      
      if (nWordCount > 1) {
        p = st.nextToken();
      }
      // 引数なしのコマンド
      if (p == null || p.charAt(0)=='#') return false;
      // Parameters are read until a token starts with '#' or the tokens run out; the array grows
      // by one each pass (sizes 1, 2, 3 for three arguments) and the earlier entries are copied
      // across.
      for (int i = 0; p.charAt(0)!='#'; i++) {
        if (i == 0) {
          stmtBuf.cmdOutData.cmdParams = new CommandOutParameter[1];
        } else {
          CommandOutParameter[] outParms = stmtBuf.cmdOutData.cmdParams;
          stmtBuf.cmdOutData.cmdParams = new CommandOutParameter[i+1];
          System.arraycopy(outParms, 0, stmtBuf.cmdOutData.cmdParams, 0, i);
        }
        stmtBuf.cmdOutData.cmdParams[i] = new CommandOutParameter();
        // A known variable name becomes a variable reference; any other token is read as
        // hexadecimal, so "1B" is stored as 27.
        if ((nVarIndex = searchVarible(p)) != -1) {
          stmtBuf.cmdOutData.cmdParams[i].nType = 2; // 1..固定値, 2..変数インデックス
          stmtBuf.cmdOutData.cmdParams[i].nVariableIndex = nVarIndex;
        } else {
          stmtBuf.cmdOutData.cmdParams[i].nType = 1; // 1..固定値, 2..変数インデックス
          stmtBuf.cmdOutData.cmdParams[i].nConstantValue = Integer.valueOf(p,16).intValue();
        }

        if (!st.hasMoreTokens()) break;
        p = st.nextToken();
      }
    }

    // Receives either the constant value or the variable index from getItemTypeFromString.
    int tmpRet[] = new int[1];
    if (nStmtType == 2) {
      stmtBuf.stmtSetVar = new StmtSetVariable();
      // 代入先の変数を調べて存在するか
      if ((stmtBuf.stmtSetVar.nDestVarIdx = searchVarible(subStr)) == -1) {
        return true;
      }
      // This token is either an operator or the value.
      String tmp = st.nextToken();
      
      if (tmp.length() == 0) return true;
      char work = tmp.charAt(0);
      int i;
      
      // 代入変数に対して、値がはいるか、「加算、乗算、減算、除算、ビット積」などが入るかを確認。
      for (i = 0; i < nSubstituteDescCnt; i++) {
        if (work == cSubstituteDesc[i]) break;
      }
      // Only a single-character token counts as an operator: in "v + 1", '+' gives type 3 and "1"
      // is read next, while "-5" is two characters long and stays a value.
      if (tmp.length() == 1 && i < nSubstituteDescCnt) { // 演算子付きの代入
        stmtBuf.stmtSetVar.nSubstituteType = (i+1);
        tmp = st.nextToken(); // 次　def、value
      } else {
        stmtBuf.stmtSetVar.nSubstituteType = 0; // none
      }

      // 変数の型(int / String)をcheck
      if (varData[stmtBuf.stmtSetVar.nDestVarIdx].nType == 2) { // 1..int, 2..str
        if ((nVarIndex = searchVarible(tmp)) != -1) { 
          stmtBuf.stmtSetVar.nType = 2; // 1..定数, 2..変数インデックス, 3..リテラル
          stmtBuf.stmtSetVar.nVarIndex = nVarIndex;
        } else {
          stmtBuf.stmtSetVar.nType = 3; // 1..定数, 2..変数インデックス, 3..リテラル
          stmtBuf.stmtSetVar.strConstant = new String(tmp);
        }
        
      } else {

        // 代入文のいちばん後ろは[定数値]or[変数]。
        if ((stmtBuf.stmtSetVar.nType = getItemTypeFromString(tmp, tmpRet)) == -1)
          return true;
        if (stmtBuf.stmtSetVar.nType == 1) // 1..定数, 2..変数インデックス
          stmtBuf.stmtSetVar.nConstant = tmpRet[0];
        else
          stmtBuf.stmtSetVar.nVarIndex = tmpRet[0];
      }
    }
    return false;
  }

  /*@
    @  基本関数内の文を解析
    @*/
  private boolean addBasicFunctionContents(String orgStr) {
    // Only the first word matters here; the full line is passed on to the handlers.
    StringTokenizer st = new StringTokenizer(orgStr," (,)");
    int nWordCount;

    if ((nWordCount = st.countTokens()) <= 0) return false;
    String subStr = st.nextToken();
    // A line whose first word starts with '#' is a comment and is skipped.
    if (((String)subStr).charAt(0)=='#') return false;


    // If and For are checked before the nesting test, so blocks can open at any depth.
    if (subStr.equalsIgnoreCase("If")) {
      return analyzeCondition(orgStr);

    } else if (subStr.equalsIgnoreCase("For")) {
      return analyzeCondition(orgStr);

    } else if (nInnerCondition != 0) { // ブロック内の文か？
      return analyzeStatementInnerCondition(orgStr);
                
    } else {
      // 基本関数名になっているか？
      int i;
      for (i = 0 ; i < nBaseFuncNameCnt; i++) {
        if (subStr.equalsIgnoreCase(strBaseFuncNames[i])) break;
      }

      // 基本関数名になってる？
      if (i != nBaseFuncNameCnt) {
        // A base function name is accepted only if it matches the kind of the function being
        // filled, and the line then ends that function; any other reserved name is an error.
        if (baseFunc[Lng.nBaseFuncCnt].nKind != (i+1)) {
          StringBuffer sb = new StringBuffer();
          sprintf.f(sb, "[%s]関数は予約語なので関数としては定義できません。", subStr);
          warningPrint(sb.toString());
          return true;
        }

        fBaseFuncReady = false;
        fVariableDef = false;
        fCommandDef = false;
        fConstantDef = false;
        fDefinesDef = false;
        // Moves on to the next baseFunc slot; the section flags were just cleared, so the next
        // lines need a new section header.
        Lng.nBaseFuncCnt++;
        return false;
      }

      else { // ユーザー定義命令文を解析する
        // Any other word is parsed as a command output, assignment or Exit statement.
        return analyzePureStatement(orgStr);
      }
    }
  }


  /*@@
    @  デバッグ用、パラメータファイルをﾀﾞﾝﾌﾟする、ｺﾏﾝﾄﾞから後ろのは独自データ
    @*/
  private void dumpStatementDatas() {
    // Each header and entry goes to debugPrint in debug mode and to standard output otherwise; the
    // entries print through their own toString.
    StringBuffer sbData = new StringBuffer();
    String msg;
    msg = "--------( 変数データ )----------------------------------------------････";
    if (isDebugMode()){
      debugPrint(msg.toString());
    } else {
      System.out.println(msg);
    }
    for (int i=0; i < nVarDataCnt; i++) {
      sbData.setLength(0);
      sbData.append("(" + (i+1) + "/" + nVarDataCnt + ") " + varData[i]);
      if (isDebugMode()){
        debugPrint(sbData.toString());
      } else {
        System.out.println(sbData);
      }
    }

    msg = "--------( ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ )--------------------------------------------････";
    if (isDebugMode()){
      debugPrint(msg.toString());
    } else {
      System.out.println(msg);
    }
    
    for (int i=0; i < nCommandCount; i++) {
      sbData.setLength(0);
      sbData.append("(" + (i+1) + "/" + nCommandCount + ") " + cmdData[i]);
      if (isDebugMode()){
        debugPrint(sbData.toString());
      } else {
        System.out.println(sbData);
      }
    }

    msg = "--------( 関数とその中の文のﾃﾞｰﾀ )----------------------------------------････";
    if (isDebugMode()){
      debugPrint(msg.toString());
    } else {
      System.out.println(msg);
    }
    for (int i=0; i < Lng.nBaseFuncCnt; i++) {
      sbData.setLength(0);
      sbData.append("(" + (i+1) + "/" + Lng.nBaseFuncCnt + ") " + baseFunc[i]);
      if (isDebugMode()){
        debugPrint(sbData.toString());
      } else {
        System.out.println(sbData);
      }
    }


  }


  /*@@
    @ 機種依存のパラメータデータの読み込み.
   @*/
  private void setupPrintParameters() {
    // The returned value is discarded.
    fProps.getProperty(getName(), "ExpandToClass", 0);
    int lineNumber = 0;
    String ParamFileName;
    String strExternalExt = fProps.getProperty(getName(),
					       "Extension", ".Parameter");
    ParamFileName = "";
    // The file name is the sub-language plus the Extension property, which defaults to
    // ".Parameter".
    ParamFileName += strSubLanguage + strExternalExt;
    
    nDoTrace = fProps.getProperty(getName(), "DoTrace", 0); // 詳細なログを
    nTraceLevel = fProps.getProperty(getName(), "TraceLevel", 0); // ﾄﾚｰｽﾚﾍﾞﾙ

    // ﾄﾚｰｽﾚﾍﾞﾙ詳細制御
    if ((nTraceLevel & 1) != 0) fStatementDump = true;    // 変数ﾃｰﾌﾞﾙ+文のﾀﾞﾝﾌﾟ
    if ((nTraceLevel & 2) != 0) fCoordinateDump = true;   // 座標系を頻繁にﾀﾞﾝﾌﾟ
    if ((nTraceLevel & 4) != 0) fCommandDataDump = true;  //生成されたｺﾏﾝﾄﾞのﾀﾞﾝﾌﾟ

    int nInitFlag = 0;
    if (fProps.getProperty(getName(), "InitCommand", 0) == 1)
      fInitCommand = true;
    
    // For this one driver name the init flag is always set; for others it follows the InitCommand
    // property being 1.
    if (getName().equalsIgnoreCase("PrinfinaMANAGERESCP")) {
      nInitFlag = 1;
    } else {
      if (fInitCommand)
        nInitFlag = 1;
    }
    // System variables are registered before parsing so the file can refer to them; only the one
    // at index 37 gets 1 instead of 0 when the init flag is set.
    for (int i=0; i < strSystemVars.length; i++) {
      if (37 == i && nInitFlag != 0)
	appendToVariablesData(strSystemVars[i], 1, null);
      else
	appendToVariablesData(strSystemVars[i], 0, null);
    }

    // 解析
    try {
      BufferedReader reader = null;
      FileLocator fl = null;
      // The file under the home directory is tried first; any failure to open it falls back to a
      // resource with the same name.
      File f = new File(getHomeDirectory(), ParamFileName);
      try {
        fl = new FileLocator(f.getPath());
        reader = fl.getBufferedReader(strEncoding);
      } catch (Exception e) { // ファイルが無ければリソースから読む
        reader = getResource(ParamFileName).getBufferedReader(strEncoding);
      }
      try {
        String line;
        lineNumber = 1;


        // lineNumber counts blank and comment lines too, so messages give the physical line.
        while ((line = reader.readLine()) != null) {
          int nOfs;
          if (line.length() == 0 || line.charAt(0) == '#') {
            lineNumber++;
            continue;
          }

          // A base function header is recognised only while no base function is open.
          if (!fBaseFuncReady && (nOfs = getBaseFuncIndex(line)) != -1) {
            setBaseFuncMode(nOfs);
          } else if (!checkAnotherLabelChange(line)) {
            boolean fError = false;
            if (fConstantDef)
              fError = fSyntaxError = addConstantValues(line);
            else if (fCommandDef)
              fError = fSyntaxError = addPrinterCommands(line);
            else if (fDefinesDef)
              fError = fSyntaxError = addDefineValueToInternalVariables(line);
            else if (fVariableDef)
              fError = fSyntaxError = addVariableDefines(line);
            else if (fBaseFuncReady)
              fError = fSyntaxError = addBasicFunctionContents(line);
            // Parsing stops at the first rejected line, before lineNumber advances, so the warning
            // names that line.
            if (fError)
              break;
          }
          
          lineNumber++;
        } // while

        if (fSyntaxError) {
          StringBuffer sb = new StringBuffer();
          sprintf.f(sb,
                    "[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。"
                    + "ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!", lineNumber);
          warningPrint(sb.toString());
        }

      } finally {
        // The reader is closed even when parsing throws.
        reader.close();
      }

      if (nDoTrace != 0) {
        if (fStatementDump)
          dumpStatementDatas(); // 解析の結果をﾀﾞﾝﾌﾟする
      }
      

    } catch (Exception e) {
      StringBuffer sb = new StringBuffer();
      sprintf.f(sb,
                "[%d]行目付近でエラーが発生。"
                + "ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!", lineNumber);
      warningPrint(sb.toString());
      return ;
    }

    fParameterReadyToRead = true;
    fResolution = nResolution;
  }

  private void createInnerImageClass() {
    // With the defaults this is 400 * 150 / 10 = 6000 dots.
    int annix = nResolution * nImageWidthSize / 10;
    int anniy = 0;
    // For form size 7 the height comes from the form length; 66 gives 66 * 400 / 6 = 4400, and
    // since 4400 % 24 is 8 and form-feed cut is off, 67 is used instead, giving 4466. Any other
    // size uses nResolution * 17.
    if (fForm.getMainForm().getSize() == 7) {
      anniy = fForm.getMainForm().getRenLength() * nResolution / 6;
      if (!fFormFeedCut && (anniy % 24) != 0) {
        anniy = (fForm.getMainForm().getRenLength() + 1) * nResolution / 6;
      }
    }
    else anniy = nResolution * 17;
    
    if (isDebugMode()) {
      StringBuffer sb = new StringBuffer();
      sprintf.f(sb, "表示用ｲﾒｰｼﾞ生成 w,h=[%d,%d]", annix, anniy);
      debugPrint(sb.toString());
    }

    // An existing image is cleared or resized rather than rebuilt.
    if (imageData == null) {
      imageData = new ImageData(fProps,getName(), fResolution, annix, anniy, true); 
    } else {
      imageData.clearOrRecreateData(annix, anniy);
    }

    nImageSizeX = annix;
    nImageSizeY = anniy;
    // '+' binds tighter than '&', so the width is rounded up to a multiple of 32 bits before the
    // division by 8: 6000 becomes 6016 bits, or 752 bytes.
    nLineByteCnt = (nImageSizeX + 31 & 0xffe0) / 8;
  }
 
  // 線幅をドット数に変換し、フォーム解像度との差を補正する
  private int getCommonLineWidth(int nQuitWidth, int nLineWidth) {
    int nReturlLineWidth = 0;
    // A non-zero nQuitWidth means nLineWidth is already in dots; otherwise it is a code into
    // nLineWidths.
    if (nQuitWidth != 0) {
      nReturlLineWidth = nLineWidth;
    } else {
      nReturlLineWidth = nLineWidths[nLineWidth];
    }
    
    int nCurResolution = getFormResolution();
    // Rescales from the form resolution to the printer resolution: 6 dots at 240 become 6 / 240 *
    // 400 = 10.
    if (nCurResolution != nResolution) {
      nReturlLineWidth = (int)((double)nReturlLineWidth / nCurResolution * nResolution);
    }
    
    // Rounding can produce 0, so the width is raised to at least one dot.
    if (nReturlLineWidth <= 0) {
      nReturlLineWidth = 1;
    }
    
    return nReturlLineWidth;
  }

  public void startDocument() {
  }

  public void endDocument() {
  }

  public void setDocumentName(String name) {
  }

  public void setSpoolFileName(String name) {
    // no impl
  }

  public void resetPrinter() {
    // no impl
  }

  public void quitPrinter() {
    // no impl
  }

  public void bannerPageOut() {
    // no impl
  }

  /*@ JOB開始処理
   @*/
  public void startJob() {    
  }

  public void endJob() {
    // Sends the final output commands and resets the spool length for the next job.
    putUserCommandData("FINALOUT");    
    nSpoolLength = 0;
    if (nDelimiterCmdIdx != -1) {
      if (nDelimiterInsertMode == 2) {
        // In mode 2 the delimiter command follows the final output, and the number of bytes
        // written so far is recorded with a trailing comma, such as "1024,".
        outputCommand(nDelimiterCmdIdx, null, 0);
        sbDelimiterOffset.append(Long.toString(fSpooler.getNumberOfBytesWritten()) + ",");
      }
    }
  }

  protected void formSetup() {
    // Records the resolution of the current form.
    fResolutionDependence = getFormResolution();
  }
  
  public String getSpoolFileName() {
    File sf = null;
    try {
      // Each call creates a new temporary file with the SVF prefix and .RAW suffix and remembers
      // its path.
      sf = TemporaryFile.createTempFile("SVF", ".RAW", sf);
    } catch (IOException e) {
    }
    strSpoolFileName = sf.getPath();
    return strSpoolFileName;
  }


  /**
   * Reads four bytes as a little-endian int; masking with 0xff stops sign extension, so bytes 10
   * 00 00 00 give 16.
   */
  private int getIntegerFromForByte(byte[] b, int ofs) {
    int b1, b2, b3, b4;

    b1 = (int)(b[ofs+0]&0xff);
    b2 = (int)(b[ofs+1]&0xff);
    b3 = (int)(b[ofs+2]&0xff);
    b4 = (int)(b[ofs+3]&0xff);

    return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
  }


  /**
   * Positions and sizes are converted at the driver resolution before drawing.
   */
  protected void drawBitmap(BmpDataAccess info) {
    int dx      = info.getPosX(fResolution);
    int dy      = info.getPosY(fResolution);
    int width   = info.getWidth(fResolution);
    int height  = info.getHeight(fResolution);
    String file = getSearchPath(info.getName());
    
    try {
      // Only images with one bit per pixel are output; others are skipped without a warning.
      if (info.getOriginalBitmapImage(file).getBitCount()==1) 
        outputBitmapWithScaling(dx, dy, width, height, 0, info.getName());
    } catch (Exception e) {
      // Any failure sets the global return code to -31 and logs the exception.
      setGlobalReturnCode(-31);
      warningPrint(e);
    }
    return;
  }
}
