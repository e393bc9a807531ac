package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.util.Formatter;

public class DotPrinter extends VfrPrintDriver
{
    private static final String[] strCmpOperators = {
        "=", "<>", ">", ">=", "<", "<=",
    };
    /* 入れ子になった If 文／For 文の情報 */
    class StatementNestData
    {
    	/* If 文(1)か For 文(2)かの種別情報 */
    	int nNestType;
    	/* 条件文用データへのポインタ(もし For ｸﾞﾙｰﾌﾟなら無意味) */
    	ConditionData condData;
    	/* その条件文に属する場合は、Then 節または Else 節のいずれに属する
    	   かの情報 */
    	int nPlaceKind;
    	/* もし For ｸﾞﾙｰﾌﾟならば、そのﾃﾞｰﾀへのﾎﾟｲﾝﾀ(なお、もし条件文グルー
    	   プなら無意味) */
    	ForLoopData stmtFor;
    }
    /* コマンド出力文および内部条件文共通のデータ構造体 */
    class StatementData implements Serializable
    {
    	/* その文が、ｺﾏﾝﾄﾞ出力文、変数代入文、分岐条件文、For ｸﾞﾙｰﾌﾟ
    	   もしくは Exit 文のいずれに属するのかという種別情報 */
    	int nType;
    	/* その文の行番号 */
    	int nLineNum;
    	/* ｺﾏﾝﾄﾞ出力文用構造体へのポインタ */
    	CommandOutputData cmdOutData;
    	/* 変数代入文用のデータ構造体へのポインタ */
    	StmtSetVariable stmtSetVar;
    	/* 分岐条件文用のデータ構造体へのポインタ */
    	ConditionData stmtCond;
    	/* For ｸﾞﾙｰﾌﾟ用のデータ構造体へのポインタ */
    	ForLoopData stmtFor;
        @Override
        public String toString()
        {
            // Type codes: 1 command output, 2 variable set, 3 If, 4 For, 5 Exit; the matching
            // field must be set for the type, or this throws.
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
    }
    /* for ｸﾞﾙｰﾌﾟ用文データ */
    class ForLoopData implements Serializable
    {
        /* 条件判定文構造体へのポインタ */
        ConditionData stmtCond;
        /* 論理演算子の種別 */
        int[] nLogicalConditions;
    	/* そのｆｏｒ文内における条件判定結果がＴｒｕｅの場合に実行す
    	   べき文データへのポインタ */
    	StatementData[] stmts;
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(256);
            Formatter f = new Formatter(s);
            String fmtb = "(For文)%s%n      ... For･･･Loop の中";
            f.format(fmtb, stmtCond);

            // stmts is null for a loop body with no statements; the count becomes -1 and only the
            // condition is printed.
            StatementData[] aThenElseData = ((null != stmts)? stmts: null);
            int nThenElseCnt = ((null != aThenElseData)?
                                aThenElseData.length : -1);
            String fmtt = "(%s/%s) %s";
            if (0 < nThenElseCnt) {
                for (int i = 0;  i < nThenElseCnt;  ++i) {
                    if (0 < i) {
                        f.format("%n                   ");
                    }
                    f.format(fmtt, i+1, nThenElseCnt, aThenElseData[i]);
                }
            }
            return s.toString();
        }
    }
    /* 単体の比較条件文定義構造体 */
    class StmtCondition implements Serializable
    {
    	/* 左辺値種別(1:定数、2:変数)を示す情報 */
    	int nLeftSideType;
    	/* 左辺が定数値ならその内容、あるいは参照すべき変数名の
    	   テーブル内位置情報 */
    	int nLeftSideValue;
    	/* 比較演算子の種別 */
    	int nCmpOperator;
    	/* 右辺値種別(1:定数、2:変数)を示す情報 */
    	int nRightSideType;
    	/* 右辺が定数値ならその内容、あるいは参照すべき変数名の
    	   テーブル内位置情報 */
    	int nRightSideValue;
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(64);
            Formatter f = new Formatter(s);
            String fmt = ("<左辺 ﾀｲﾌﾟ=[%s], 値=[%s]> "
                          + "比較=[%s], "
                          + "<右辺 ﾀｲﾌﾟ=[%s], 値=[%s]>");
            f.format(fmt, nLeftSideType, nLeftSideValue,
                     nCmpOperator,
                     nRightSideType, nRightSideValue);
            return s.toString();
        }
    }
    /* コマンドパラメータ条件情報 */
    class CommandParameter implements Serializable
    {
    	/* パラメータ指定位置情報 */
    	int nCharPos;
    	/* コマンドパラメータ種別
    	   1:%c、2:%d または %0n、3:%w(2 バイト)、4:%v、5:%s */
    	int nType;
    	/* そのコマンドパラメータのバイト幅を示す情報 */
    	int nWidth;
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(64);
            Formatter f = new Formatter(s);
            String fmt = "文字ｲﾝﾃﾞｯｸｽ=[%s], ﾀｲﾌﾟ=[%s](%s), 桁数=[%s]";
            String[] fmts = new String[]{
                "%c", "%d", "%w", "%v", "%s"};
            // nType must be 1 to 5, or the table lookup goes out of bounds.
            f.format(fmt, nCharPos, nType, fmts[nType-1], nWidth);
            
            return s.toString();
        }
    }
    /* 開かれている If 文／For 文の入れ子情報 */
    private StatementNestData[] stmtNests;
    private BaseFuncData[] baseFunc = new BaseFuncData[8];
    LanguageParameter Lng = new LanguageParameter();
    /* このﾄﾞﾗｲﾊﾞで使用するｺﾏﾝﾄﾞﾃﾞｰﾀの配列 */
    private CommandData[] cmdData;
    /* この汎用ﾌﾟﾘﾝﾀﾄﾞﾗｲﾊﾞで扱うべき全ｺﾏﾝﾄﾞの個数 */
    private int nCommandCount = 0;
    /* 外部から指定された文字幅の種別(0 なら未指定) */
    private int fHan_Kubun = 0;
    /* 相対位置指定コマンドを使用するか否か */
    private int fUseRelPosCmd = 0;
    /* 設定・定義ファイル上の設定などから、文字幅が半角に設定されて
       いるか、全角文字にするかの種別 */
    private int nHankakuKubun = 0;
    /* 絶対位置指定コマンドの配列内位置番号 */
    private int nAbsHorizPosSetCmdIdx = -1;
    /* 相対位置指定コマンドの配列内位置番号 */
    private int nRelHorizPosSetCmdIdx = -1;
    /* このプリンタが一度に送れる最大ドット行数 */
    private int nMaxFeedDotCount = 1;
    /* 改行用コマンドの、配列内位置 */
    private int nLineFeedCmdIdx = -1;
    /* 逆改行用コマンドの配列内位置 */
    private int nLineBackFeedCmdIdx = -1;
    /* 純粋(文字サイズ指定初期化等、その他の付加的コマンドも含まない)
       な改行コマンドの配列位置 */
    private int nPureLineFeedCmdIdx = -1;
    /* ｷｬﾘｯｼﾞ・ﾘﾀｰﾝｺﾏﾝﾄﾞの配列内位置 */
    private int nCariageReturnCmdIdx = -1;
    /* 文字サイズ初期化および復帰用コマンドの配列位置 */
    private int nResetSizeAndCRcmdIdx = -1;
    /* 外字登録コマンドの配列位置 */
    private int nGaijiRegistCmdIdx = -1;
    /* 漢字・半角文字切り替えコマンドの配列内位置 */
    private int nKanjiCharSizeCmdIdx = -1;
    /* 文字幅のドット構成を指定するコマンドの配列内位置 */
    private int nCharWidthXXCmdIdx = -1;
    /* 内部条件文がすでに開かれている入れ子の数 */
    private int nInnerCondition = 0;
    /* デリミタ制御用コマンドの配列内位置 */
    private int nDelimiterCmdIdx = -1;
    /* プリンタコマンド定義行を解析してコマンドデータに登録する。
       書式エラーなら true を返す */
    private boolean addPrinterCommands(String strCmdText)
    {
        /* テキスト情報を分割するためのトークンオブジェクト */    
        java.util.StringTokenizer tokens;
        int n, nParams;
        /* 書式エラーを検出したか否かのﾌﾗｸﾞ */
        boolean fError = false;
        /* メッセージ表示用の行番号 */
        int nLinePos = 0;

        tokens =
            new java.util.StringTokenizer(strCmdText, " (,)");
        
        // The delimiters " (,)" let a definition be written as "NAME(ESC, 40)" or "NAME ESC 40"
        // with the same result.
        if ((n = tokens.countTokens()) > 0) {
            /* 先頭はｺﾏﾝﾄﾞ名 */
            String cmdTitl = tokens.nextToken();

            /* まず、行頭文字が # ﾏｰｸの時には、無視する */
            if (cmdTitl.charAt(0) == '#') {
                fError = false;
            } else {
                /* ｺﾏﾝﾄﾞ名の後のﾄｰｸﾝが 2 個未満の場合は終了 */
                if ((nParams = tokens.countTokens()) < 2) {
                    // A definition needs at least two tokens after the command name, or it is
                    // rejected as a format error before any array is allocated.
                    return true;
                }

                /* 確保済みの数と合わせて、配列の拡張が必要か否 */
                if (nCommandCount == 0) {
                    // The command array grows 20 slots at a time; nCommandCount is the number
                    // filled, and a new slot is always created before parsing its bytes.
                    cmdData = new CommandData[20];
                } else if (nCommandCount >=  cmdData.length) {
                    CommandData[] a = cmdData;
                    int k = cmdData.length;
                    cmdData = new CommandData[k + 20];
                    System.arraycopy(a, 0, cmdData, 0, k);
                }
                /* コマンドデータ構造体を新規に確保 */
                cmdData[nCommandCount] = new CommandData();

                int nBytePos = 0, nCharPos;
                String param;
                /* 作業用一時バッファ */
                byte[] buf = new byte[1024];
                
                nCharPos = 0;
                int nTokenIdx = 0;
                while (nTokenIdx < nParams) {
                    ++nTokenIdx;
                    param = tokens.nextToken();
                    /* 空のトークンは書式エラー */
                    if (param.length() == 0) {
                        fError = true;
                        break;
                    }

                    if (param.equalsIgnoreCase("ESC")) {
                        /* ESC は 0x1B */
                        buf[nBytePos] = 27;
                    } else if (param.equalsIgnoreCase("FS")) {
                        /* FS は 0x1C */
                        buf[nBytePos] = 28;
                    } else {
                        /* 行内コメント以降は無視 */
                        if (param.charAt(0) == '#') {
                            // A token starting with "#" ends the definition; the bytes already
                            // read are kept.
                            break;
                        }
                        
                        /* パラメータ指定の場合 */
                        if (param.charAt(0) == '%') {
                            /* 配列確保済みの数と合わせて、配列を
                               拡張する必要があるかどうか */
                            if (cmdData[nCommandCount].param
                                == null) {
                                cmdData[nCommandCount].param =
                                    new CommandParameter[1];
                            } else {
                                CommandParameter[] a;
                                a = cmdData[nCommandCount].param;
                                int k =
                                    cmdData[nCommandCount].param
                                    .length;
                                cmdData[nCommandCount].param =
                                    new CommandParameter[k+1];
                                System.arraycopy(a, 0,
                                                 cmdData[nCommandCount]
                                                 .param, 0, k);
                            }
                            /* 新たに追加したパラメータの添え字 */
                            n = cmdData[nCommandCount].param
                                    .length - 1;
                            int nType, nWidth = 1;
                            if (param.charAt(1) == 'c') {
                                nType = 1;
                            } else if (param.charAt(1) == 'd') {
                                nType = 2;
                            } else if (param.charAt(1) == 'w') {
                                nType = 3;
                                nWidth = 2;
                            } else if (param.charAt(1) == 'v') {
                                nType = 4;
                            } else if (param.charAt(1) == 's') {
                                nType = 5;
                            } else if (param.charAt(1) == '0') {
                                nType = 2;
                                /* 3 文字目をバイト幅として読む */
                                nWidth = Integer.parseInt
                                    (new String
                                     (param.toCharArray(),
                                      2, 1));
                                // Advance the byte position by the extra width so the slots for a
                                // multi-byte parameter stay free in buf; the shared ++nBytePos at
                                // the loop end adds the last one.
                                nBytePos += nWidth - 1;
                            } else {
                                // An unknown "%" letter is a format error and returns at once,
                                // leaving this slot uncounted.
                                return true;
                            }
                            cmdData[nCommandCount].param[n]
                                = new CommandParameter();
                            cmdData[nCommandCount].param[n]
                                .nCharPos = nCharPos;
                            cmdData[nCommandCount].param[n]
                                .nType = nType;
                            cmdData[nCommandCount].param[n]
                                .nWidth = nWidth;
                            /* 本来のパラメータ指定位置と、
                               長さの調整 */
                            nCharPos += nWidth - 1;
                        } else {
                            /* 16 進数で指定されたバイト値 */
                            buf[nBytePos] = (byte)Integer.valueOf
                                (param, 16).intValue();
                        }
                    }
                    ++nCharPos;
                    ++nBytePos;
                }
                if (fError) {
                    return true;
                }
                // A line whose only tokens after the name are an inline "#" comment leaves
                // nCharPos at 0; this is reported as a definition error and stops the load.
                if (nCharPos == 0) {
                    String strMes = (new Formatter(new StringBuilder
                                                   (128)))
                        .format(("[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ･ﾃﾞｰﾀの"
                                 + "定義が不十分。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙ"
                                 + "の読み込み段階で失敗したので続"
                                 + "行不能!!"), nLinePos).toString();

                    if (isDebugMode()) {
                        warningPrint(strMes);
                    } else {
                        System.out.println(strMes);
                    }
                    
                    return true;
                }
                /* とりあえずは、ここでコマンドバイナリのメモリ領域確保*/
                cmdData[nCommandCount].bData = new byte[nCharPos];
                System.arraycopy(buf, 0, cmdData[nCommandCount]
                                 .bData, 0, nCharPos);
                /* ｺﾏﾝﾄﾞ名称をとりあえず記録 */
                cmdData[nCommandCount].strCommandName =
                    new String(cmdTitl);
                /* 登録済みコマンド数を増やす */
                ++nCommandCount;
            }
        }
        return fError;
    }
    /**
     * プリンタドライバ用の設定行(設定名 = 値)を解析し、対応する
     * 内部変数へ設定する。コマンド名を値とする設定では、そのコマンドの
     * 配列内位置を記録する。
     *
     * @param strLine 対象とする設定行
     * @return 書式エラーなら true
     */
    private boolean addDefineValueToInternalVariables(String strLine)
    {
        String firstword, secondword;
        int nVal;
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;
        int n;

        tokens = new java.util.StringTokenizer(strLine, " =");
        n = tokens.countTokens();
        // Fewer than two tokens, including an empty line, is a format error; a line starting with
        // "#" is checked only after this.
        if (n < 2) {
            return true;
        }
        
        /* 設定名と値の組(例： USE_REL_POS_CMD = 0) */
        firstword = tokens.nextToken();
        secondword = tokens.nextToken();

        /* まず、行頭文字が # ﾏｰｸの時には、無視する */
        if (firstword.charAt(0) == '#') {
            return false;
        }
        /* 相対位置指定コマンドを使用するか否か */
        if (firstword.equalsIgnoreCase(("USE_REL_POS_CMD"))) {
            fUseRelPosCmd = Integer.parseInt(secondword);
        /* 文字幅の種別 */
        } else if (firstword.equalsIgnoreCase(("HANKAKU_KUBUN"))) {
            // An externally given width type (non-zero fHan_Kubun) overrides the value in the
            // file.
            if (fHan_Kubun != 0) {
                nHankakuKubun = fHan_Kubun;
            } else {
                nHankakuKubun = Integer.parseInt(secondword);
            }
        }
        /* 絶対位置指定コマンド */
        else if (firstword.equalsIgnoreCase(("ABS_HORZ_CMD"))) {
            // A command name not yet defined gives -1 and leaves the stored index unchanged, so
            // commands must be defined before the settings that name them.
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nAbsHorizPosSetCmdIdx = nVal;
            }
        }
        /* 相対位置指定コマンド */
    else if (firstword.equalsIgnoreCase(("REL_HORZ_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nRelHorizPosSetCmdIdx = nVal;
            }
        }
        /* 一度に送れる最大ドット行数 */
        else if (firstword.equalsIgnoreCase(("MAX_FEED_COUNT"))) {
            nMaxFeedDotCount = Integer.parseInt(secondword);
        }
        /* 改行用ｺﾏﾝﾄﾞ */
        else if (firstword.equalsIgnoreCase(("LINE_FEED_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nLineFeedCmdIdx = nVal;
            }
        } else if (firstword.equalsIgnoreCase(("LINE_BACK_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nLineBackFeedCmdIdx = nVal;
            }
        } else if (firstword.equalsIgnoreCase(("PURE_LINE_FEED"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nPureLineFeedCmdIdx = nVal;
            }
        }
        /* ｷｬﾘｯｼﾞﾘﾀｰﾝ用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("CR_COMMAND"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nCariageReturnCmdIdx = nVal;
            }
        }
        /* 文字サイズ初期化および復帰用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("RESET_CR_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nResetSizeAndCRcmdIdx = nVal;
            }
        }
        /* 外字登録用 */
    else if (firstword.equalsIgnoreCase(("GAIJI_REG_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nGaijiRegistCmdIdx = nVal;
            }
        }
        /* 文字幅の構成情報を与えるｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("CHAR_WIDTH_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nCharWidthXXCmdIdx = nVal;
            }
            /* 漢字・半角文字切り替え用のｺﾏﾝﾄﾞ情報 */
    } else if (firstword.equalsIgnoreCase(("KANJI_CAHR_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nKanjiCharSizeCmdIdx = nVal;
            }
    }
        /* デリミタ制御用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("DELIMITER_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nDelimiterCmdIdx = nVal;
            }
        }

        // An unknown setting name is ignored rather than reported.
        return false;
    }
    /**
     * プリンタドライバ用の変数定義行(変数名 = 値)を解析し、変数テーブルへ
     * 追加する。変数名が $ で始まれば値を文字列として、それ以外は整数として
     * 登録する。
     *
     * @param strLine 対象とする設定行
     * @return 書式エラーまたは登録に失敗した場合は true
     */
    private boolean addVariableDefines(String strLine)
    {
        String firstword, secondword;
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;

        tokens = new java.util.StringTokenizer(strLine, " =");
        if (tokens.countTokens() < 2) {
            return true;
        }
        
        firstword = tokens.nextToken();
        secondword = tokens.nextToken();

        /* まず、行頭文字が # ﾏｰｸの時には、無視する */
        if (firstword.charAt(0) == '#') {
            return false;
        }

        // A "$" name stores the text value with 0 as its number; any other name needs an integer
        // value, and a non-numeric value throws NumberFormatException.
        if (firstword.charAt(0) == '$') {
            /* 文字列の値を持つ変数 */
            if (!appendToVariablesData(firstword, 0, secondword)) {
                return true;
            }
        } else if (!appendToVariablesData(firstword,
                                          Integer.parseInt(secondword),
                                          null)) {
            return true;
        }

        return false;
    }
    /**
     * 条件式の項となる文字列の種別を判定する。
     *
     * @param strPara 判定する文字列
     * @param nGetValue [0] に変数のテーブル内位置、または整数値を返す
     * @return 変数なら 2、整数なら 1、いずれでもなければ -1
     */
    private int getItemTypeFromString(String strPara, int[] nGetValue)
    {
        int nType;

        // A variable name takes precedence over a number, so a variable called "10" would be read
        // as a variable.
        nType = searchVarible(strPara);
        nGetValue[0] = nType;
        if (nType != -1) {
            return 2;
        }

        /* パラメータがただの整数 */
        for (int i = 0;  i < strPara.length();  ++i) {
            // A leading "-" is allowed for negative constants; a lone "-" passes the digit check
            // and then fails in parseInt.
            if (i == 0 && strPara.charAt(i) == '-') {
                continue;
            }
            if (!Character.isDigit(strPara.charAt(i))) {
                return -1;
            }
        }
        nGetValue[0] = Integer.parseInt(strPara);
        return 1;
    }
    /* If 文または For 文の条件部(左辺 演算子 右辺 And/Or/Then/Do の
       繰り返し)を解析し、文データと入れ子情報を登録する。
       書式エラーなら true を返す */
    private boolean analyzeCondition(String strLine)
    {
        int nCount, nTokenCount;
        boolean isFor;
        /* 左・右辺の値の受け取り用 */
        int[] nGetValue = new int[1];
        String[] st = new String[1];
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;
        int n;

        tokens = new java.util.StringTokenizer(strLine, " ");
        nTokenCount = tokens.countTokens();
        /* 最初の引数が If または For であることを確認 */
        st[0] = tokens.nextToken();
        if (!(st[0].equalsIgnoreCase("If")
              || st[0].equalsIgnoreCase("For"))) {
            return true;
        }

        if (st[0].equalsIgnoreCase("For")) {
            isFor = true;
        } else {
            isFor = false;
        }

        // The new statement slot is added to whichever block is innermost (base, Then, Else or For
        // body), and the lookup below must pick the same block to find it.
        allocBaseFuncNewStatement();

        StatementData stmtmain;
        if (nInnerCondition == 0) {
            nCount = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
            stmtmain = baseFunc[Lng.nBaseFuncCnt].statements[nCount];
        } else if (stmtNests[nInnerCondition-1].nNestType
                   == 1) {
            if (stmtNests[nInnerCondition-1].nPlaceKind
                == 2) {
                nCount = stmtNests[nInnerCondition-1]
                    .condData.stmtThen.length - 1;
                stmtmain = stmtNests[nInnerCondition-1]
                    .condData.stmtThen[nCount];
            } else {
                nCount = stmtNests[nInnerCondition-1]
                    .condData.stmtElse.length - 1;
                stmtmain = stmtNests[nInnerCondition-1]
                    .condData.stmtElse[nCount];
            }
        } else {
            nCount = stmtNests[nInnerCondition-1].stmtFor.stmts.length - 1;
            stmtmain = stmtNests[nInnerCondition-1].stmtFor.stmts[nCount];
        }
        
        ConditionData stmtMain;
        if (isFor == false) {
            stmtmain.nType = 3;
            stmtmain.stmtCond = new ConditionData();
            stmtMain = stmtmain.stmtCond;
        } else {
            stmtmain.nType = 4;
            stmtmain.stmtFor = new ForLoopData();
            stmtmain.stmtFor.stmtCond = new ConditionData();
            stmtMain = stmtmain.stmtFor.stmtCond;
        }

        /* 左辺、比較演算子、右辺、論理演算子の 4 ﾄｰｸﾝずつ読み取る */
        for (int i = 1; i + 3 < nTokenCount; i+=4) {
            String strLeft = tokens.nextToken();
            String strOpe = tokens.nextToken();
            String strRight = tokens.nextToken();
            String strLogic = tokens.nextToken();

            nCount = stmtMain.nCount;
            // conditions and nLogicalConditions grow together, one entry per comparison, so they
            // always share a length equal to nCount.
            if (stmtMain.nCount == 0) {
                stmtMain.conditions = new StmtCondition[1];
                stmtMain.nLogicalConditions = new int[1];
            } else {
                StmtCondition[] aa = stmtMain.conditions;
                stmtMain.conditions = new StmtCondition[nCount+1];
                System.arraycopy(aa, 0, stmtMain.conditions, 0, nCount);
                int[] bb = stmtMain.nLogicalConditions;
                stmtMain.nLogicalConditions = new int[nCount+1];
                System.arraycopy(bb, 0, stmtMain.nLogicalConditions, 0, nCount);
            }
            stmtMain.conditions[nCount] = new StmtCondition();

            /* 左辺値の調査 */
            n = getItemTypeFromString(strLeft, nGetValue);
            if (n == -1) {
                return true;
            }
            stmtMain.conditions[nCount].nLeftSideType = n;
            stmtMain.conditions[nCount].nLeftSideValue = nGetValue[0];

            /* 右辺値の調査 */
            n = getItemTypeFromString(strRight, nGetValue);
            if (n == -1) {
                return true;
            }
            stmtMain.conditions[nCount].nRightSideType = n;
            stmtMain.conditions[nCount].nRightSideValue = nGetValue[0];

            /* 比較演算子の調査 */
            findOperator:
            {
                for (int k = 0;  k < 6;  k++) {
                    if (strCmpOperators[k].equals(strOpe)) {
                        // Operators are stored 1 to 6 in the order of strCmpOperators, e.g. ">="
                        // gives 4.
                        stmtMain.conditions[nCount].nCmpOperator = k+1;
                        // The count rises only after the operator is found, so a failed operator
                        // check leaves a created but uncounted condition.
                        stmtMain.nCount++;
                        break findOperator;
                    }
                }
                // An operator that matches none of the six is a format error.
                return true;
            }

            /* Then または Do で条件部の終わり */
            if (strLogic.equalsIgnoreCase(("Then"))
                || strLogic.equalsIgnoreCase(("Do"))) {
                // The last condition has no logical operator, so its nLogicalConditions entry
                // stays 0.
                break;
            }
            if (strLogic.equalsIgnoreCase(("And"))) {
                stmtMain.nLogicalConditions[nCount] = 1;
            } else if (strLogic.equalsIgnoreCase(("Or"))) {
                stmtMain.nLogicalConditions[nCount] = 2;
            } else {
                return true;
            }
        }

        /* 入れ子情報の登録 */
        if (nInnerCondition == 0) {
            // The nesting stack is rebuilt one slot larger each time; nInnerCondition is its depth
            // and always indexes the new top.
            stmtNests = new StatementNestData[1];
        } else {
            StatementNestData[] a = stmtNests;
            stmtNests = new StatementNestData[nInnerCondition + 1];
            System.arraycopy(a, 0, stmtNests, 0, nInnerCondition);
        }
        stmtNests[nInnerCondition] = new StatementNestData();
        if (isFor == false) {
            /* If 文は Then 節から始まる */
            stmtNests[nInnerCondition].nNestType = 1;
            stmtNests[nInnerCondition].condData = stmtMain;
            // An If block starts collecting statements in its Then clause (place kind 2); later
            // statements go to Else only after the place kind changes.
            stmtNests[nInnerCondition].nPlaceKind = 2;
        } else {
            stmtNests[nInnerCondition].nNestType = 2;
            stmtNests[nInnerCondition].stmtFor = stmtmain.stmtFor;
        }
        ++nInnerCondition;

        return false;
    }

    private void allocBaseFuncNewStatement()
    {
        int nCount;
        // Statements inside an open If or For go to that innermost block; only at depth 0 do they
        // go to the current base function.
        if (nInnerCondition != 0) {
            if (stmtNests[nInnerCondition-1].nNestType == 1) {
                if (stmtNests[nInnerCondition-1].nPlaceKind == 2) {
                    allocThenFuncNewStatement();
                } else {
                    allocElseFuncNewStatement();
                }
            } else {
                allocForFuncNewStatement();
            }
        } else {
            if (baseFunc[Lng.nBaseFuncCnt].statements == null) {
                // Every alloc method grows its array by exactly one and puts a fresh StatementData
                // at the end, which callers read back as the last element.
                baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[1];
            } else {
                StatementData[] aa = baseFunc[Lng.nBaseFuncCnt].statements;
                nCount = baseFunc[Lng.nBaseFuncCnt].statements.length;
                baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[nCount+1];
                System.arraycopy(aa, 0, baseFunc[Lng.nBaseFuncCnt].statements,
                                 0, nCount);
            }
            nCount = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
            baseFunc[Lng.nBaseFuncCnt].statements[nCount] = new StatementData();
        }
    }
    private void allocThenFuncNewStatement()
    {
        int nCount;
        ConditionData stmtCondNest = stmtNests[nInnerCondition-1].condData;
        if (stmtCondNest.stmtThen == null) {
            stmtCondNest.stmtThen = new StatementData[1];
        } else {
            StatementData[] aa = stmtCondNest.stmtThen;
            nCount = stmtCondNest.stmtThen.length;
            stmtCondNest.stmtThen = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtCondNest.stmtThen, 0, nCount);
        }
        nCount = stmtCondNest.stmtThen.length - 1;
        stmtCondNest.stmtThen[nCount] = new StatementData();
    }
    private void allocElseFuncNewStatement()
    {
        int nCount;
        ConditionData stmtCondNest = stmtNests[nInnerCondition-1].condData;
        if (stmtCondNest.stmtElse == null) {
            stmtCondNest.stmtElse = new StatementData[1];
        } else {
            StatementData[] aa = stmtCondNest.stmtElse;
            nCount = stmtCondNest.stmtElse.length;
            stmtCondNest.stmtElse = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtCondNest.stmtElse, 0, nCount);
        }
        nCount = stmtCondNest.stmtElse.length - 1;
        stmtCondNest.stmtElse[nCount] = new StatementData();
    }
    private void allocForFuncNewStatement()
    {
        int nCount;
        ForLoopData stmtForNest = stmtNests[nInnerCondition-1].stmtFor;
        if (stmtForNest.stmts == null) {
            stmtForNest.stmts = new StatementData[1];
        } else {
            StatementData[] aa = stmtForNest.stmts;
            nCount = stmtForNest.stmts.length;
            stmtForNest.stmts = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtForNest.stmts, 0, nCount);
        }
        nCount = stmtForNest.stmts.length - 1;
        stmtForNest.stmts[nCount] = new StatementData();
    }
}
