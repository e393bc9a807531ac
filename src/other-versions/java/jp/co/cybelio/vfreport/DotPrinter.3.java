/*
 * Parses the lines of a dot printer's parameter definitions into in-memory tables: printer
 * commands as byte templates with parameter slots, and named settings that bind roles such as line
 * feed, carriage return or horizontal positioning to command indexes. It also stores variables and
 * turns If/For headers into a statement tree. Command lines fill cmdData, and the define lines
 * look those commands up by name, so commands must be read before the settings that name them.
 * Condition parsing appends statements to baseFunc[Lng.nBaseFuncCnt] or to the innermost open
 * block on the stmtNests stack, whose depth is nInnerCondition. The add and analyze methods return
 * false when a line was accepted or skipped, and true on an error or unusable line.
 */
package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.util.StringTokenizer;
import jp.co.cybelio.util.sprintf;

public class DotPrinter extends VfrPrintDriver implements
        DotPrinterSoftFontAccessible {

    /**
     * Comparison operators for condition lines; a match at array index i is stored as operator
     * code i + 1, so "=" is 1 and "<=" is 6.
     */
    private static final String strCmpOperators[] = { "=", "<>", ">", ">=",
            "<", "<=" };

    /**
     * When nonzero, this value overrides any HANKAKU_KUBUN value from the definitions at the time
     * that line is read.
     */
    private int fHan_Kubun                                   = 0;
    private int fUseRelPosCmd                                  = 0;
    private int nHankakuKubun                                  = 0;
    /**
     * Each ...CmdIdx field holds an index into cmdData chosen by a define line, or -1 while no
     * command has been bound to that role.
     */
    private int nAbsHorizPosSetCmdIdx                          = -1;
    private int nRelHorizPosSetCmdIdx                          = -1;
    /**
     * Set from MAX_FEED_COUNT; 1 until that line is read.
     */
    private int nMaxFeedDotCount                                 = 1;
    private int nLineFeedCmdIdx                                = -1;
    private int nLineBackFeedCmdIdx                            = -1;
    private int nPureLineFeedCmdIdx                            = -1;
    private int nCariageReturnCmdIdx                           = -1;
    private int nResetSizeAndCRcmdIdx                          = -1;
    private int nGaijiRegistCmdIdx                             = -1;
    private int nKanjiCharSizeCmdIdx                           = -1;
    private int nCharWidthXXCmdIdx                             = -1;
    private int nDelimiterCmdIdx                               = -1;

    /** 得られた命令を一時的に蓄えておく構造体
     */
    class CommandData implements Serializable {
        String               strCommandName;
        /**
         * Byte template; each parameter slot occupies nWidth bytes that are left at zero.
         */
        byte                 bData[]       = null;
        CommandParameter     param[]       = null;
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append( "ｺﾏﾝﾄﾞ名=[" + strCommandName + "], Data=[" );
            // Prints each byte as unsigned hex followed by a comma, e.g. ESC gives "1b,".
            for( int i = 0; i < bData.length; ++i ) {
                buffer.append( Integer.toHexString( ( bData[i] & 0xff ) ) + "," );
            }
            buffer.append( "]" );
            if( param == null || param.length == 0 ) {
                return buffer.toString();
            }
            // Each parameter goes on its own line, numbered as position/total, e.g. "(2/3)".
            for( int i = 0; i < param.length; ++i ) {
                buffer.append( Constants.LINE_SEPARATOR );
                buffer.append( "             (" + (i+1) + "/" + param.length + ") " + param[i] );
            }
            return buffer.toString();
        }
    }

    /** コマンドで使われるパラメータを読み込んだデータ
     */
    class CommandParameter  implements Serializable {
        /**
         * Type codes 1 to 5 index varNames in toString; %0n is stored as type 2 with width n.
         */
        int                  nType;         /* 1:%c 2:%d,%0n 3:%w 4:%v 5:%s */
        /**
         * Byte offset of the slot within bData.
         */
        int                  nCharPos;      /* パラメータ位置 */
        int                  nWidth;        /* 桁数 */
        public String toString() {
            final String varNames[] = { "%c", "%d", "%w", "%v", "%s" };
            StringBuffer buffer = new StringBuffer();
            buffer.append( "文字ｲﾝﾃﾞｯｸｽ=[" + nCharPos + "], ﾀｲﾌﾟ=[" + nType + "](" + varNames[nType-1] + "), 桁数=[" + nWidth + "]" );
            return buffer.toString();
        }
    }

    /**
     * Number of filled entries in cmdData; the array itself grows in blocks of 20 and may be
     * longer.
     */
    private int                  nCommandCount = 0;   /* コマンド数 */
    private CommandData          cmdData[]     = null;/* コマンドを保存する */

    /**
     * Turns one definition line such as "LF (ESC, 4A, %c)" into a CommandData. The first token is
     * the name, ESC and FS become 0x1B and 0x1C, other plain tokens are read as hex bytes, and
     * %-tokens reserve slots that are recorded as parameters.
     */
    private boolean addPrinterCommands( String line ) {
        int count; /* 命令の個数 */
        int nIndex; /* カウンタ */
        int nIndex2; /* カウンタ */
        int nLineNum = 0; /* 行番号 */
        String strToken1 = null;
        String strToken2 = null;
        boolean lerror = false; /* エラーの有無 */
        // A fresh zeroed buffer is made on each call, so reserved parameter slots stay 0; a
        // command longer than 1024 bytes would run past it and throw.
        byte tempData[] = new byte[1024]; /* 一時保管用buffer */

        /* tokenを分解する */
        StringTokenizer tokens = new StringTokenizer( line, " (,)" );
        int nCount = tokens.countTokens();
        if( nCount <= 0 ) {
            return false; /* スペースや空文字列しかない行 */
        }
        strToken1 = tokens.nextToken(); /* コマンド名を取得 */
        // A line whose name token starts with '#' is a comment and counts as accepted.
        if( strToken1.charAt( 0 ) == '#' ) {
            return false; /* 残りをチェック必要なく終了 */
        }

        count = tokens.countTokens();
        // At least two tokens must follow the name; otherwise nothing is stored.
        if( count < 2 ) {
            return true; /* コマンドの中身がない */
        }

        if( nCommandCount == 0 ) {
            cmdData = new CommandData[20];
        }
        else {
            // Grows by 20 slots when full, copying the existing entries.
            if( nCommandCount >= cmdData.length ) {
                CommandData temp[] = cmdData;
                int nLen = cmdData.length;
                cmdData = new CommandData[nLen + 20];
                System.arraycopy( temp, 0, cmdData, 0, nLen );
            }
        }
        // The new entry is only counted at the end; after an error nCommandCount stays the same
        // and the next command overwrites this slot.
        cmdData[nCommandCount] = new CommandData();
        nIndex = 1; /* 次のtoken */
        nIndex2 = 0; /* dataの位置 */
        // nIndex2 and nIndex3 advance by the same amounts, so both end equal to the template
        // length.
        int nIndex3 = 0; /* char位置 */
        while( nIndex <= count ) {
            strToken2 = tokens.nextToken();
            if( strToken2.length() == 0 ) {
                lerror = true;
                break;
            }
            if( strToken2.equalsIgnoreCase( "ESC" ) ) {
                tempData[nIndex2] = 0x1b; /* エスケープ文字 */
            }
            else if( strToken2.equalsIgnoreCase( "FS" ) ) {
                tempData[nIndex2] = 0x1c; /* FS文字 */
            }
            else if( strToken2.charAt( 0 ) == '#' ) {
                // A '#' token ends the definition; the bytes read so far are kept.
                break; /* 残りは無視 */
            }
            else if( strToken2.charAt( 0 ) == '%' ) {
                if( cmdData[nCommandCount].param == null ) {
                    cmdData[nCommandCount].param = new CommandParameter[1];
                }
                else {
                    CommandParameter temp[] = cmdData[nCommandCount].param;
                    int nLen = cmdData[nCommandCount].param.length;
                    cmdData[nCommandCount].param = new CommandParameter[nLen + 1];
                    System.arraycopy( temp, 0, cmdData[nCommandCount].param, 0, nLen );
                }
                int nLen = cmdData[nCommandCount].param.length - 1; /* 配列のindex */
                int nType = 0, nWidth = 1; /* 型,桁数 */
                if( strToken2.charAt( 1 ) == 'c' ) {
                    nType = 1;
                }
                else if( strToken2.charAt( 1 ) == 'd' ) {
                    nType = 2;
                }
                else if( strToken2.charAt( 1 ) == 'w' ) {
                    nType = 3;
                    // %w reserves a two-byte slot: the extra byte is skipped here and the shared
                    // increment at the end of the loop covers the other.
                    nWidth = 2;
                    nIndex2 += nWidth - 1;
                }
                else if( strToken2.charAt( 1 ) == 'v' ) {
                    nType = 4;
                }
                else if( strToken2.charAt( 1 ) == 's' ) {
                    nType = 5;
                }
                else if( strToken2.charAt( 1 ) == '0' ) {
                    nType = 2; /* %d と同じ */
                    // Only the single digit after "%0" is read, so "%03" gives width 3 and "%012"
                    // still gives width 1.
                    int nCCnt = Integer.parseInt( new String(
                            strToken2.toCharArray(), 2, 1 ) ); /* 何個? */
                    nWidth = nCCnt;
                    nIndex2 += nCCnt - 1;
                }
                else {
                    lerror = true;
                    break;
                }
                cmdData[nCommandCount].param[nLen] = new CommandParameter();
                cmdData[nCommandCount].param[nLen].nCharPos = nIndex3;
                cmdData[nCommandCount].param[nLen].nType = nType;
                cmdData[nCommandCount].param[nLen].nWidth = nWidth;
                // Moves past the remaining bytes of a wide slot, e.g. %w at offset 1 leaves the
                // next byte at offset 3.
                nIndex3 += nWidth - 1;
            }
            else {
                /* 文字の時は変換 */
                tempData[nIndex2]=(byte)Integer.valueOf(strToken2,16).intValue();
            }
            nIndex++; /* 次のtoken */
            nIndex3++; /* 文字位置 */
            nIndex2++; /* dataの位置を進める */
        }
        // On a parse error nothing is stored and true is returned.
        if( lerror ) {
            return true;
        }

        /* エラーチェック */
        if( nIndex3 == 0 ) {
            // Reached when a '#' follows the name directly and leaves no bytes; a warning is
            // printed and the line is rejected.
            StringBuffer buffer = new StringBuffer();
            sprintf.f(  buffer,"[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ･ﾃﾞｰﾀの定義が不十分。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!", nLineNum );
            warningPrint( buffer.toString() );
            return true;
        }
        // The template is exactly nIndex3 bytes long, e.g. "ESC 4A %c" gives 3 bytes with the
        // parameter at offset 2.
        cmdData[nCommandCount].bData = new byte[nIndex3];
        System.arraycopy( tempData, 0, cmdData[nCommandCount].bData, 0, nIndex3 );
        cmdData[nCommandCount].strCommandName = new String( strToken1 ); /* コマンド名のコピー */
        nCommandCount++;
        return false;
    }

    /** 定数 or 変数の定義を追加
     */
    private boolean addDefineValueToInternalVariables( String line ) {
        /* tokenを分解する */
        StringTokenizer tokens = new StringTokenizer( line, " =" );
        // Reads "NAME = value" or "NAME=value", since both space and '=' split tokens; fewer than
        // two tokens is an error.
        int count = tokens.countTokens();
        if( count < 2 ) {
            return true;
        }

        String strToken1 = tokens.nextToken();
        String strToken2 = tokens.nextToken();
        // A first token starting with '#' marks a comment line, which is accepted with no effect.
        if( strToken1.charAt( 0 ) == '#' ) {
            return false;
        }
        if( strToken1.equalsIgnoreCase( "USE_REL_POS_CMD" ) ) {
            // Numeric settings use Integer.parseInt, so a non-numeric value throws
            // NumberFormatException out of this method.
            fUseRelPosCmd = Integer.parseInt( strToken2 );
        }
        else if( strToken1.equalsIgnoreCase( "HANKAKU_KUBUN" ) ) {
            /* 半角 */
            if( fHan_Kubun != 0 ) {
                // A nonzero fHan_Kubun wins over the file's value, which is then not parsed.
                nHankakuKubun = fHan_Kubun; /* fHan_Kubunを優先 */
            }
            else {
                nHankakuKubun = Integer.parseInt( strToken2 ); /* 変数の値 */
            }
        }
        else if( strToken1.equalsIgnoreCase( "ABS_HORZ_CMD" ) ) {
            /* 絶対桁設定ｺﾏﾝﾄﾞ */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            // Role keys name a command defined earlier; a lookup result of -1 leaves the previous
            // index, initially -1, unchanged.
            if( nCommandNo != -1 ) {
                nAbsHorizPosSetCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "REL_HORZ_CMD" ) ) {
            /* 相対桁設定ｺﾏﾝﾄﾞ */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nRelHorizPosSetCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "MAX_FEED_COUNT" ) ) {
            nMaxFeedDotCount = Integer.parseInt( strToken2 );
        }
        else if( strToken1.equalsIgnoreCase( "LINE_FEED_CMD" ) ) {
            /* LineFeed */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nLineFeedCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "LINE_BACK_CMD" ) ) {
            /* 逆改行コマンド */
            int nCommandNo = getCommandIndexFromName( strToken2 );
            if( nCommandNo != -1 ) {
                nLineBackFeedCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "PURE_LINE_FEED" ) ) {
            /* 純改行 */
            int nCommandNo = getCommandIndexFromName( strToken2 );
            if( nCommandNo != -1 ) {
                nPureLineFeedCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "CR_COMMAND" ) ) {
            /* キャリッジリターン(CR) */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nCariageReturnCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "RESET_CR_CMD" ) ) {
            /* サイズのリセットとCRを一緒に行うコマンド */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nResetSizeAndCRcmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "GAIJI_REG_CMD" ) ) {
            /* 外字登録 */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nGaijiRegistCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "CHAR_WIDTH_CMD" ) ) {
            /* 文字幅設定 */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nCharWidthXXCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "KANJI_CAHR_CMD" ) ) {
            /* 漢字文字サイズコマンド */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nKanjiCharSizeCmdIdx = nCommandNo;
            }
        }
        else if( strToken1.equalsIgnoreCase( "DELIMITER_CMD" ) ) {
            /* 区切り文字発生コマンド */
            int nCommandNo = getCommandIndexFromName( strToken2 ); /* コマンドID */
            if( nCommandNo != -1 ) {
                nDelimiterCmdIdx = nCommandNo;
            }
        }
        // Unrecognized keys fall through and are accepted without effect.
        return false;
    }

    /** 変数の定義
     */
    private boolean addVariableDefines( String line ) {
        /* tokenを分解する */
        StringTokenizer tokens = new StringTokenizer( line, " =" );
        // Splits like the define lines, so a string value ends at its first space: "$T = ab cd"
        // stores only "ab".
        int count = tokens.countTokens();
        if( count < 2 ) {
            return true;
        }
        String strToken1 = tokens.nextToken();
        String strToken2 = tokens.nextToken();
        if( strToken1.charAt( 0 ) == '#' ) {
            return false;
        }
        // A '$' prefix makes a string variable: "$NAME = abc" appends ("$NAME", 0, "abc"), while
        // "N = 5" appends ("N", 5, null).
        if( strToken1.charAt( 0 ) == '$' ) {
            /* 文字列 */
            if( appendToVariablesData( strToken1, 0, strToken2 ) == false ) {
                // A false result from appendToVariablesData is reported as an error.
                return true;
            }
        }
        else {
            if( appendToVariablesData( strToken1, Integer
                    .parseInt( strToken2 ), null ) == false ) {
                return true;
            }
        }
        return false;
    }

    /** 単一の項目の種類をstringから取得 (2:変数 1:定数 -1:不明)
     */
    private int getItemTypeFromString( String item, int value[] ) {
        // Variables are tried first, so a name found by searchVarible wins over a literal reading;
        // value[0] carries its result back to the caller.
        if( ( value[0] = searchVarible( item ) ) != -1 ) {
            return 2;
        }
        // A literal is an optional leading '-' followed by digits: "-12" gives type 1 and value
        // -12, while "1-2" gives -1.
        for( int i = 0; i < item.length(); i++ ) {
            if( ( i == 0 && item.charAt( i ) == '-' )
                    || Character.isDigit( item.charAt( i ) ) ) {
                continue;
            }
            return -1;
        }
        // Digit strings beyond the int range make parseInt throw NumberFormatException.
        value[0] = Integer.parseInt( item );
        return 1;
    }

    /**
     * One entry per open If or For block on the nesting stack; new statements go to the block at
     * the top.
     */
    class StatementNestData {
        int                               nNestType;   /* 1:If 2:For */
        ConditionData                     condData;    /* IF文の場合のみ */
        int                               nPlaceKind;  /* IF文の場合 2:Then それ以外:Else */
        ForLoopData                       stmtFor;     /* FOR文の場合のみ */
    }

    /**
     * Stack of open blocks, reallocated to exactly nInnerCondition entries on each push;
     * nInnerCondition is the current depth, and 0 means statements go directly to the base
     * function.
     */
    private StatementNestData           stmtNests[];
    private int                         nInnerCondition = 0;

    /**
     * Eight base-function slots indexed by Lng.nBaseFuncCnt; the slots start null, so the entry in
     * use must exist before statements are added.
     */
    private BaseFuncData                baseFunc[] = new BaseFuncData[8];
    LanguageParameter Lng = new LanguageParameter();


    /**
     * Parses an If or For header into a new statement and opens a block for the lines that follow,
     * e.g. "If A = 1 And B <> 2 Then" yields two StmtConditions joined by And.
     */
    private boolean analyzeCondition(String line ){
        StringTokenizer tokens;

        StatementData      newStmt;
        ConditionData      pCond;

        int                nTokenCount;
        String             strToken1;
        int                nTokenIndex;
        String             strToken2;

        int                value[] = new int[1];

        boolean            fForStmt  = false;

        /* 1行でdataを分解する */
        tokens = new StringTokenizer(line, " ");
        // Tokens split on spaces only, so operators must stand apart: "A=1" is one token. The line
        // needs at least one token, or nextToken throws.
        nTokenCount = tokens.countTokens();

        strToken1= tokens.nextToken();

        if(strToken1.equalsIgnoreCase( "If" )){
            /* If文 */
        } else if(strToken1.equalsIgnoreCase( "For" )){
            fForStmt = true;
        } else {
            // Lines that are neither If nor For are not handled here and report true.
            return true;
        }

        /*---------------------- 条件文を文関数に取り込む --------------------- */

        /* 現在の基本関数(またはネスト中のIf/For)に文を一つ追加し、それを条件文として使う */
        allocBaseFuncNewStatement();

        /* 文関数の現在の文 */
        if( nInnerCondition == 0 ) {
            // The statement just appended is the last element of whichever array
            // allocBaseFuncNewStatement grew, chosen by the same top-of-stack test.
            int index = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
            newStmt = baseFunc[Lng.nBaseFuncCnt].statements[index];
        }
        else {
            if( stmtNests[nInnerCondition - 1].nNestType == 1 ) {
                if( stmtNests[nInnerCondition-1].nPlaceKind == 2 ){
                    int index = stmtNests[nInnerCondition-1].condData.stmtThen.length - 1;
                    newStmt = stmtNests[nInnerCondition - 1].condData.stmtThen[index];
                }
                else {
                    int index = stmtNests[nInnerCondition-1].condData.stmtElse.length - 1;
                    newStmt = stmtNests[nInnerCondition - 1].condData.stmtElse[index];
                }
            }
            else {
                int index = stmtNests[nInnerCondition-1].stmtFor.stmts.length - 1;
                newStmt = stmtNests[nInnerCondition - 1].stmtFor.stmts[index];
            }
        }
        if(fForStmt==false){
            newStmt.nType = 3; /* If文 */
            newStmt.stmtCond = new ConditionData();
            pCond = newStmt.stmtCond;
        } else {
            newStmt.nType = 4; /* For文 */
            newStmt.stmtFor = new ForLoopData();
            // A For statement keeps its condition inside ForLoopData rather than in the
            // statement's own stmtCond.
            newStmt.stmtFor.stmtCond = new ConditionData();
            pCond = newStmt.stmtFor.stmtCond;
        }
        nTokenIndex=1; /* 条件 If or Forの部分を飛ばしてある */
        // Consumes conditions four tokens at a time: left side, operator, right side and
        // connector. With 9 tokens the loop runs at nTokenIndex 1 and 5. A header with no Then or
        // Do stops once fewer than four tokens remain, and "If A = 1" alone parses no condition
        // yet still opens a block.
        while(nTokenIndex + 3 < nTokenCount) {
            strToken1 = tokens.nextToken();
            strToken2 = tokens.nextToken();
            String strToken3 = tokens.nextToken();
            String strToken4 = tokens.nextToken();
            StmtCondition cond;

            int index = pCond.nCount;
        // conditions and nLogicalConditions grow together by one, so nLogicalConditions[i] joins
        // condition i to condition i+1.
        if( pCond.nCount == 0 ) {
            pCond.conditions = new StmtCondition[1];
            pCond.nLogicalConditions = new int[1];
        }else{
            StmtCondition tempc[] = pCond.conditions;
            pCond.conditions = new StmtCondition[index+1];
            System.arraycopy( tempc, 0, pCond.conditions, 0, index );

            int [] tempn = pCond.nLogicalConditions;
            pCond.nLogicalConditions = new int[index + 1];
            System.arraycopy( tempn, 0, pCond.nLogicalConditions, 0, index );

        }
        pCond.conditions[index] = new StmtCondition();
            cond = pCond.conditions[index];

        /* LEFT side */
        int nType;
        // Side types are 2 for a variable and 1 for a literal. An unknown item aborts with true
        // after the statement was already appended, and no block is opened.
        if( ( nType = getItemTypeFromString( strToken1, value ) ) == -1 ) { return true; }
            cond.nLeftSideType = nType;
            cond.nLeftSideValue = value[0];

            /* RIGHT side */
        if((nType=getItemTypeFromString(strToken3,value))==-1){ return true;}
            cond.nRightSideType = nType;
            cond.nRightSideValue = value[0];

            /* cmpop */
            int index2;
            for( index2 = 0; index2 < 6; index2++ ) {
                if( strCmpOperators[index2].equals( strToken2 ) ) {
                    break;
                }
            }
            if( index2 >= 6 ) { return true; }
            // The operator code is the strCmpOperators index plus 1, e.g. ">=" becomes 4.
            cond.nCmpOperator = index2 + 1;

            pCond.nCount++;

            // Then or Do ends the header for either statement kind; the last condition's connector
            // stays 0.
            if(strToken4.equalsIgnoreCase("Then")||
                strToken4.equalsIgnoreCase("Do")){
                break; /* ループを抜けてTokenに対する処理をやめる */
            }
            else if( strToken4.equalsIgnoreCase( "And" ) ) {
                // And is stored as 1 and Or as 2, in the slot of the condition just read.
                pCond.nLogicalConditions[index] = 1;
            }
            else if( strToken4.equalsIgnoreCase( "Or" ) ) {
                pCond.nLogicalConditions[index] = 2;
            }
            else { return true; } /* エラー */
        /* 次にAnd OrがあるならOK */
            nTokenIndex+=4;
        }

    /*-----------------------Nest(If,For)情報追加---------------------------*/

        if( nInnerCondition == 0 ) {
            // Pushes the new block; the stack array is replaced by a copy one entry longer.
            stmtNests = new StatementNestData[1];
        }
        else {
            StatementNestData temp[] = stmtNests;
            stmtNests = new StatementNestData[nInnerCondition + 1];
            System.arraycopy( temp, 0, stmtNests, 0, nInnerCondition );
        }
        stmtNests[nInnerCondition] = new StatementNestData();
        if( fForStmt == false )
        {
            stmtNests[nInnerCondition].nNestType = 1;
            // The nest shares pCond with the statement, so Then and Else lines appended later land
            // inside the If statement itself, starting in the Then branch.
            stmtNests[nInnerCondition].condData = pCond;
            stmtNests[nInnerCondition].nPlaceKind = 2; /* Then */
        }
        else
        {
            stmtNests[nInnerCondition].nNestType = 2;
            // The nest shares the statement's ForLoopData, so body lines appended later land in
            // this loop.
            stmtNests[nInnerCondition].stmtFor = newStmt.stmtFor;
        }
        nInnerCondition++;                /* カウンタを進める */
        return false;
    }


    /** メソッド   :   allocBaseFuncNewStatement
    * (現在の基本関数の)文がある（取得・新規生成）
     */
    private void allocBaseFuncNewStatement(){
        // Appends one empty StatementData to the innermost open block, choosing the Then, Else or
        // For body from the top of stmtNests, or to the current base function at depth 0.
        if( nInnerCondition != 0 )
        {
            if( stmtNests[nInnerCondition-1].nNestType == 1 )
            {
                if( stmtNests[nInnerCondition-1].nPlaceKind == 2 ){
                    allocThenFuncNewStatement();    /* If文に関する Then文 */
                }
                else{
                    allocElseFuncNewStatement();    /* If文に関する Else文 */
                }
            }
            else{
                allocForFuncNewStatement(); /* For文に関する文 */
            }
            return;
        }

        // Each append copies into an array one entry longer, so the new statement is always the
        // last element.
        if( baseFunc[Lng.nBaseFuncCnt].statements == null ) {
            baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[1];
        }
        else {
            StatementData temp[] = baseFunc[Lng.nBaseFuncCnt].statements;
            int size = baseFunc[Lng.nBaseFuncCnt].statements.length;
            baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[size + 1];
            System.arraycopy( temp, 0, baseFunc[Lng.nBaseFuncCnt].statements,
                              0, size );
        }
        int index = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
        baseFunc[Lng.nBaseFuncCnt].statements[index] = new StatementData();
    }

    private void allocThenFuncNewStatement() {
        // Grows the Then array of the top If block by one and fills the new last slot.
        ConditionData condData = stmtNests[nInnerCondition - 1].condData;
        if( condData.stmtThen == null ) {
            condData.stmtThen = new StatementData[1];
        }
        else {
            StatementData temp[] = condData.stmtThen;
            int index = condData.stmtThen.length;
            condData.stmtThen = new StatementData[index + 1];
            System.arraycopy( temp, 0, condData.stmtThen, 0, index );
        }
        int index = condData.stmtThen.length - 1;
        condData.stmtThen[index] = new StatementData();
    }

    private void allocElseFuncNewStatement() {
        // Same pattern as the Then case, applied to stmtElse of the top If block.
        ConditionData condData = stmtNests[nInnerCondition - 1].condData;
        if( condData.stmtElse == null ) {
            condData.stmtElse = new StatementData[1];
        }
        else {
            StatementData temp[] = condData.stmtElse;
            int index = condData.stmtElse.length;
            condData.stmtElse = new StatementData[index + 1];
            System.arraycopy( temp, 0, condData.stmtElse, 0, index );
        }
        int index = condData.stmtElse.length - 1;
        condData.stmtElse[index] = new StatementData();
    }

    private void allocForFuncNewStatement(){
        // Appends to the body of the top For block in the same way.
        ForLoopData pStmt = stmtNests[nInnerCondition-1].stmtFor;

        if(pStmt.stmts==null){
            pStmt.stmts = new StatementData[1];
        }else{
            StatementData temp[] = pStmt.stmts;
            int index = pStmt.stmts.length;
            pStmt.stmts = new StatementData[index+1];
            System.arraycopy( temp, 0, pStmt.stmts, 0, index );
        }
        int index = pStmt.stmts.length-1;
        pStmt.stmts[index]= new StatementData();
    }

    /** 文のデータ定義　(nType==0のときは有効なし)
    */
    class StatementData implements Serializable  {
        /**
         * Selects which field is filled: toString prints cmdOutData for 1, stmtSetVar for 2,
         * stmtCond for 3 (If), stmtFor for 4 and a fixed text for 5; 0 or any other value prints
         * nothing.
         */
        int                                 nType;
        int                                 nLineNum;       /* 文のある行数(1-) */
        CommandOutputData                   cmdOutData;
        StmtSetVariable                     stmtSetVar;
        ConditionData                       stmtCond;       /* If文 */
        ForLoopData                         stmtFor;        /* For文 */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            if( nType == 1 ) {
                buffer.append( cmdOutData );
            }
            else if( nType == 2 ) {
                buffer.append( stmtSetVar );
            }
            else if( nType == 3 ) {
                buffer.append( stmtCond );
            }
            else if( nType == 4 ) {
                buffer.append( stmtFor );
            }
            else if( nType == 5 ) {
                buffer.append( "Exit文" );
            }
            return buffer.toString();
        }
    }

    /** If文で使われる条件文のデータ定義
     */
    class StmtCondition implements Serializable {
        /**
         * Side types are 1 for a literal and 2 for a variable, as set by getItemTypeFromString;
         * the value is the literal or the searchVarible result.
         */
        int                                 nLeftSideType;      /* 左辺 変数か 定数か */
        int                                 nLeftSideValue;     /* 左辺 値*/
        /**
         * Code 1 to 6, the strCmpOperators index plus 1.
         */
        int                                 nCmpOperator;       /* ＝ ＜　＞ など */
        int                                 nRightSideType;     /* 右辺 変数か 定数か */
        int                                 nRightSideValue;    /* 右辺 値*/
        public String toString() {
            StringBuffer buffer = new StringBuffer();
        buffer.append("<左辺 ﾀｲﾌﾟ=["+nLeftSideType+"], 値=["+nLeftSideValue+"]>");
            buffer.append(" 比較=["+nCmpOperator+"], <右辺 ﾀｲﾌﾟ=["+nRightSideType+"], 値=["+nRightSideValue+"]>");
            return buffer.toString();
        }
    }

    /** For文のデータ定義
     */
    class ForLoopData implements Serializable {
        /**
         * Holds the loop's condition; analyzeCondition stores the And/Or codes in
         * stmtCond.nLogicalConditions.
         */
        ConditionData                       stmtCond;
        int [] nLogicalConditions;
        /**
         * Loop body, appended to by allocForFuncNewStatement while this For is the innermost
         * block.
         */
        StatementData                       stmts[] = null;
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append( "(For文)" + stmtCond );
            buffer.append( Constants.LINE_SEPARATOR + "      ... For･･･Loop の中" );
            // Lists the body statements numbered as position/total, with continuation lines
            // indented.
            for( int i = 0; i < stmts.length; ++i ) {
                if( i > 0 ) {
                    buffer.append( Constants.LINE_SEPARATOR + "                   " );
                }
                buffer.append( "(" + ( i + 1 ) + "/" + stmts.length + ") " + stmts[i] );
            }
            return buffer.toString();
        }
    }

}
