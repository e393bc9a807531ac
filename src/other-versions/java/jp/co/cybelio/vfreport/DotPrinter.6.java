/*
 * Interprets a small printer-control language to drive a dot printer: each function body in
 * baseFunc is a list of statements that emit command byte templates, assign variables, branch,
 * loop or exit. putTextData, putImageData and putBarcodeData load the current item's values into
 * the shared varData slots, then run the function of kind 1, 2 or 8 through executeFunction.
 * Statements read and change the same varData array, and outputCommand writes each finished
 * command through putPrintData. Image and gaiji glyph bitmaps are first turned into 24-dot
 * vertical column blocks by cutAndPasteFromWholeImage. cmdData, varData, coordData and baseFunc
 * are used without null checks, so they must be filled before any output method runs.
 */
package jp.co.cybelio.vfreport;
import java.io.Serializable;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.SoftFontManager;

public class DotPrinter extends VfrPrintDriver implements DotPrinterSoftFontAccessible {
  /***********************************************/
  /**** クラス変数  **************************/
  /***********************************************/
  //
  // 制御文
  // 基本制御処理
  private BaseFuncData[] baseFunc = new BaseFuncData[8];
  // 言語パラメータ
  LanguageParameter Lng = new LanguageParameter();
  // コマンド
  private CommandData[] cmdData;
  // 変数
  private VariableData[] varData;
  // イメージデータビット並び
  private int nImageDataBitDir = 0;
  // ポイント数と、それに対応した実サイズ(ドット数)
  private int[] nMultiCharPoints = null;
  /**
   * Parallel to nMultiCharPoints: entry i is the full-width dot size for point sizes from
   * nMultiCharPoints[i] up to the next entry. If either array is null or their lengths differ,
   * convertPointSizeToDotSize returns its default instead.
   */
  private int[] nMultiCharDotCnts = null;
  // 2バイト文字文字コードバイト入れ替えフラグ(true:2バイト文字文字コード高位、低位を入れ替え)
  private boolean fChangeByte = false;
  // 文字列パラメータのエンコード方式文字列
  private String strEncoding = null;

  /**
   * -1 means no gaiji registration command is set, and outputGaiji then sends nothing.
   */
  private int nGaijiRegistCmdIdx = -1;
  /**
   * Source bitmap for putImageData: bDataBuffer.getImage() gives the whole image and nLineByteCnt
   * gives the bytes per image line.
   */
  private ImageData imageData = null;
  /**
   * Holds the last column block cut by putImageData, which also stores it in the variable named by
   * strSystemVars[5].
   */
  private byte[] bImageWorkData = null;
  /**
   * Set to true by addCharCodeMapping once a soft-font mapping has been registered.
   */
  private boolean fUseSoftFont = false;

  // コーディネートデータ部
  private CoordinateData[] coordData = null;

  // ビットマスク(MSB から順)
  private final byte bMaskBits[] = { -128, 64, 32, 16, 8, 4, 2, 1 };

  /***********************************************/
  /**** 汎用ステートメントデータクラス ************************/
  /***********************************************/
  class StatementData implements Serializable {
    /*************************************************************/
    /*   汎用ステートメントを実現するクラス                                   */
    /*   nType:1 コマンド出力文                                         */
    /*           2 変数代入文                                          */
    /*           3 条件分岐                                             */
    /*           4 For文                                                  */
    /*           5 Exit文                                                */
    /*************************************************************/
    int nType; // 文の種別
    int nLineNum; // 行番号(エラー処理用)
    /**
     * Only the payload field picked by nType is meaningful, and toString prints that same field.
     */
    CommandOutputData cmdOutData; // コマンド出力文のときに有効
    StmtSetVariable stmtSetVar; // 変数代入文のときに有効
    ConditionData stmtCond; // 条件分岐のときに有効
    ForLoopData stmtFor; // For文のときに有効

    /**
     * Type 5 prints a fixed label, and an unknown nType gives an empty string.
     */
    public String toString() {
      StringBuffer sb = new StringBuffer();

      if (nType == 1) {
        sb.append(cmdOutData);
      } else if (nType == 2) {
        sb.append(stmtSetVar);
      } else if (nType == 3) {
        sb.append(stmtCond);
      } else if (nType == 4) {
        sb.append(stmtFor);
      } else if (nType == 5) {
        sb.append("Exit文");
      }
      return sb.toString();
    }
  } // class StatementData

  /***********************************************/
  /**** Forループデータクラス ************************/
  /***********************************************/
  class ForLoopData implements Serializable {
    ConditionData stmtCond; // For文の条件
    int[] nLogicalConditions; // 条件が複数の場合、この配列に
    // 1(and), 2(or)がセットされる。
    StatementData[] stmts = null; // For文に続くstatementブロック

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("(For文)" + stmtCond);
      sb.append(Constants.LINE_SEPARATOR + "      ... For･･･Loop の中");
      for (int i = 0; i < stmts.length; i++) {
        if (i > 0)
          sb.append(Constants.LINE_SEPARATOR + "                   ");
        sb.append("(" + (i + 1) + "/" + stmts.length + ") " + stmts[i]);
      }
      return sb.toString();
    }
  } // class ForLoopData

  /***********************************************/
  /**** 条件式クラス  **************************/
  /***********************************************/
  class StmtCondition implements Serializable {
    int nLeftSideType; // 左辺の定数/変数の別(1:定数, 2:変数)
    int nLeftSideValue; // 左辺の値(定数のときnLeftSideTypeで1の定数値, 変数のときnLeftSideTypeで2の変数index)
    /**
     * getResultCondition reads 1 as ==, 2 as !=, 3 as >, 4 as >=, 5 as < and 6 as <=; any other
     * code makes the comparison false.
     */
    int nCmpOperator; // 比較演算子
    /**
     * Same coding as the left side: 1 means nRightSideValue is a constant, 2 means it is a varData
     * index.
     */
    int nRightSideType; // 右辺の定数/変数の別、およびそれぞれの内容
    int nRightSideValue;

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("<左辺 ﾀｲﾌﾟ=[" + nLeftSideType + "], 値=[" + nLeftSideValue + "]> 比較=[" + nCmpOperator
          + "], <右辺 ﾀｲﾌﾟ=[" + nRightSideType + "], 値=[" + nRightSideValue + "]>");
      return sb.toString();
    }
  } // class StmtCondition


  /***********************************************/
  /**** コマンド出力文クラス  **************************/
  /***********************************************/
  class CommandOutputData implements Serializable {
    /*************************************************************/
    /** コマンド出力文を実現するクラス                 */
    /*************************************************************/
    int nCmdIndex; // 出力するコマンドの配列index
    /**
     * Matched by position to CommandData.param: entry j gives the value for template parameter j,
     * and outputCommand walks this array's length.
     */
    CommandOutParameter[] cmdParams; // コマンドの出力パラメータ

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("ｺﾏﾝﾄﾞIdx=[" + nCmdIndex + "]");
      if (cmdParams != null && cmdParams.length != 0) {
        sb.append(", ﾊﾟﾗﾒｰﾀ ･･･ ");
        for (int j = 0; j < cmdParams.length; j++) {
          sb.append("(" + (j + 1) + "/" + cmdParams.length + ") " + cmdParams[j]
              + ", ");
        }
        return sb.toString();
      } else {
        return sb.toString();
      }

    }
  } // class CommandOutputData


  /***********************************************/
  /**** コマンド構造体クラス  **************************/
  /***********************************************/
  class CommandData implements Serializable {
    /*************************************************************/
    /** コマンドを実現するクラス                               */
    /*************************************************************/
    String strCommandName; // コマンド名
    /**
     * Template bytes; each entry of param names a position in them that is overwritten at output
     * time.
     */
    byte[] bData = null; // コマンドのバイトデータ
    CommandParameter[] param = null; // コマンドのパラメータ

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("ｺﾏﾝﾄﾞ名=[" + strCommandName + "], Data=[");
      // Each byte is masked to 0..255 before the hex dump, so a byte of -1 prints as "ff".
      for (int i = 0; i < bData.length; i++) {
        sb.append(Integer.toHexString(bData[i] & 0x00ff) + ",");
      }
      sb.append("]");
      if (param != null && param.length != 0) {

        for (int j = 0; j < param.length; j++) {
          sb.append(Constants.LINE_SEPARATOR);
          sb.append("             (" + (j + 1) + "/" + param.length + ") " + param[j]);
        }
        return sb.toString();
      } else {
        return sb.toString();
      }
    }

  } // class CommandData

  /***********************************************/
  /**** 変数クラス  **************************/
  /***********************************************/
  class VariableData implements Serializable {
    /*************************************************************/
    /*  変数を実現するクラス                                      */
    /*************************************************************/
    String strVarName; // 変数名
    int nType; // 変数のタイプ
    String strContent; // 内容
    /**
     * Numeric value used by assignments, conditions and byte/decimal parameters.
     */
    int nContent; // 内容(数値)
    /**
     * Raw bytes spliced in by template parameter type 4, and set to the barcode string by
     * putBarcodeData.
     */
    byte[] bHugeData;// 内容(バイト配列)

    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("変数名=[" + strVarName + "], 内容(数値)=[" + nContent + "]");
      if (strContent != null)
        sb.append(", 内容=[" + strContent + "]");
      return sb.toString();
    }


  } // 変数構造体クラス

  /******************************************************************/
  /**** outputCommand()                                          ****/
  /**** 戻り値なし                                                        ****/
  /**** 機能: コマンドを出力する                                  ****/
  /**** parm: nCmdIndex コマンド名のインデックス        ****/
  /******************************************************************/
  private void outputCommand(int nCmdIndex, int[] cmdParams, int nValue) {
    // Forwards to the four-argument overload with null as the last argument.
    outputCommand(nCmdIndex, cmdParams, nValue, null);
  }

  /******************************************************************/
  /**** outputCommand()                                          ****/
  /**** 戻り値なし                                                        ****/
  /**** 機能: コマンドを出力する                                 ****/
  /**** parm: cmdOutData   CommandOutputData コマンドに出力する引数値を記述 */
  /******************************************************************/
  private void outputCommand(CommandOutputData cmdOutData) {

    // Template parameter types: 1 is one byte, 2 is decimal digits of nWidth, 3 is two bytes, 4 is
    // a byte block and 5 is a string. Constant output values support only types 1 and 2.
    CommandData cmdData_ = cmdData[cmdOutData.nCmdIndex];
    byte[] stringBytes = null; // コマンドデータ中に文字列データがある場合に使う

    if (cmdData_.param == null || cmdData_.param.length == 0) {
      // 変数の入らないコマンドは、コマンド部に設定したバイトデータをそのまま出力
      this.putPrintData(cmdData_.bData, -1);
      return;
    }
    // コマンドのバイトデータを複製し、パラメータ部分を置き換える
    int cntParams = cmdOutData.cmdParams.length;
    // The template is copied so that the stored cmdData bytes stay unchanged for the next call.
    byte[] commandBytes = new byte[cmdData_.bData.length];

    System.arraycopy(cmdData_.bData, 0, commandBytes, 0, cmdData_.bData.length);
    for (int j = 0; j < cntParams; j++) {
      if (cmdOutData.cmdParams[j].nType == 1) {
        // 定数で出力の場合

        if (cmdData_.param[j].nType == 1) {
          // 一文字替えの場合
          commandBytes[cmdData_.param[j].nCharPos] = (byte) (cmdOutData.cmdParams[j].nConstantValue);

        } else if (cmdData_.param[j].nType == 2) {
          // 数字列の場合
          this.setDecimalChar(commandBytes, cmdData_.param[j].nCharPos,
              cmdOutData.cmdParams[j].nConstantValue, cmdData_.param[j].nWidth);
        }

      } else if (cmdOutData.cmdParams[j].nType == 2) {
        // 変数で出力の場合
        // 変数index:
        int nVarIdx = cmdOutData.cmdParams[j].nVariableIndex;

        // 一文字替えの場合
        if (cmdData_.param[j].nType == 1) {
          commandBytes[cmdData_.param[j].nCharPos] = (byte) varData[nVarIdx].nContent;

          // ニ文字替えの場合
        } else if (cmdData_.param[j].nType == 3) {
          // With fChangeByte set, nContent 0x1234 is written as 0x12 then 0x34 at nCharPos and
          // nCharPos+1; without it, the order is 0x34 then 0x12.
          if (this.fChangeByte) {
            commandBytes[cmdData_.param[j].nCharPos] = (byte) ((byte) (varData[nVarIdx].nContent >> 8));
            commandBytes[cmdData_.param[j].nCharPos + 1] = (byte) ((byte) (varData[nVarIdx].nContent));
          } else {
            commandBytes[cmdData_.param[j].nCharPos] = (byte) ((byte) (varData[nVarIdx].nContent));
            commandBytes[cmdData_.param[j].nCharPos + 1] = (byte) ((byte) (varData[nVarIdx].nContent >> 8));
          }

          // 数字列の場合
        } else if (cmdData_.param[j].nType == 2) {
          this.setDecimalChar(commandBytes, cmdData_.param[j].nCharPos,
              varData[nVarIdx].nContent, cmdData_.param[j].nWidth);


          // 文字列の場合(対応バイトも文字列で終わることを想定)
        } else if (cmdData_.param[j].nType == 5) {

          // The placeholder is one byte, so the new buffer is the template length minus 1 plus the
          // string's byte count. Example: a 6-byte template with the placeholder at index 5 and
          // "AB" gives 7 bytes, with A at 5 and B at 6. Template bytes after the placeholder would
          // be overwritten, so the placeholder must be the last byte.
          byte[] tmpBytes = commandBytes;
          // strContent must not be null here.
          int stringLength = varData[nVarIdx].strContent.length(); // 文字列長

          if (stringLength == 0) {
            // 文字列の長さが0の場合は置換しない
            continue;
          }
          // If the encoding lookup throws, the platform default encoding is used instead.
          try {
            // 指定エンコードでのバイト値を取得
            stringBytes = varData[nVarIdx].strContent.getBytes(strEncoding);
          } catch (Exception e) {
            // The fallback also covers a null strEncoding, since String.getBytes(String) rejects a
            // null charset name.
            stringBytes = varData[nVarIdx].strContent.getBytes();
          }


          // 置き換えデータ(文字列変数)は固定データ(ﾊﾟﾗﾒｰﾀ部)のバイト数-1 の差分があるので
          // 用意すべきバイト領域の計算に加える
          commandBytes = new byte[cmdData_.bData.length - 1 + stringBytes.length];

          // 一旦データバイトを退避
          System.arraycopy(tmpBytes, 0, commandBytes, 0, tmpBytes.length);


          // 元の位置に新データを上書き
          System.arraycopy(stringBytes, 0, commandBytes, cmdData_.param[j].nCharPos,
              stringBytes.length);

          // イメージデータの場合
        } else if (cmdData_.param[j].nType == 4) {
          // Same one-byte placeholder rule as strings. Example: a 72-byte block in a 5-byte
          // template with the placeholder at index 4 gives 76 bytes.
          byte[] tmpBytes = commandBytes;
          commandBytes = new byte[cmdData_.bData.length - 1
              + varData[nVarIdx].bHugeData.length];
          System.arraycopy(tmpBytes, 0, commandBytes, 0, tmpBytes.length);
          System.arraycopy(varData[nVarIdx].bHugeData, 0, commandBytes,
              cmdData_.param[j].nCharPos, varData[nVarIdx].bHugeData.length);

        }
      } // if

    } // for
    // The command is sent once, only after every parameter has been applied.
    this.putPrintData(commandBytes, -1);
  }

  /******************************************************************/
  /**** substituteValueToVariable()                 ****/
  /**** 戻り値なし                                                         ****/
  /**** 機能: 変数代入文の実行                                      ****/
  /******************************************************************/
  private void substituteValueToVariable(StmtSetVariable stmtSubst) {
    // Right-hand types: 1 is a constant, 2 is a variable, 3 is a string constant. Any other type
    // returns without changing anything.
    int rightValue = 0; // 代入される右辺の値(数値の場合)
    int isLeftStringVariable = 0; // 右辺に文字列が来た時に1
    String rightValueStr = null; // 代入される右辺の値(文字列の場合)

    // 代入される右辺の値を取得する。
    if (stmtSubst.nType == 1) {
      rightValue = stmtSubst.nConstant;
    } else if (stmtSubst.nType == 2) {
      rightValue = varData[stmtSubst.nVarIndex].nContent;
    } else if (stmtSubst.nType == 3) {
      rightValueStr = stmtSubst.strConstant;
      isLeftStringVariable = 1;
    } else {
      // いずれの種別でもない場合は何もしない
      return;
    }
    // 代入実行
    switch (stmtSubst.nSubstituteType) {
      // Case 0 assigns, 1 ORs, 2 ANDs, 3 adds or appends, and 4 to 7 subtract, multiply, divide
      // and take the remainder. Cases 1 to 7 use the numeric rightValue, which stays 0 for a
      // string right side, so case 2 would then clear the target. Cases 6 and 7 throw
      // ArithmeticException when the right value is 0.
      case 0: // 直代入
        if (isLeftStringVariable != 0) {
          varData[stmtSubst.nDestVarIdx].strContent = rightValueStr;
        } else {
          varData[stmtSubst.nDestVarIdx].nContent = rightValue;
        }
        break;
      case 1:
        varData[stmtSubst.nDestVarIdx].nContent |= rightValue;
        break;
      case 2:
        varData[stmtSubst.nDestVarIdx].nContent &= rightValue;
        break;
      case 3:
        if (isLeftStringVariable != 0) {
          // The word "Kanma", in any letter case, appends a single comma instead of the word
          // itself. A null target string is concatenated as the text "null".
          if (rightValueStr.equalsIgnoreCase("Kanma")) {
            varData[stmtSubst.nDestVarIdx].strContent = varData[stmtSubst.nDestVarIdx].strContent + ",";
          } else {
            varData[stmtSubst.nDestVarIdx].strContent = varData[stmtSubst.nDestVarIdx].strContent
                + rightValueStr;
          }
        } else {
          varData[stmtSubst.nDestVarIdx].nContent += rightValue;
        }
        break;
      case 4:
        varData[stmtSubst.nDestVarIdx].nContent -= rightValue;
        break;
      case 5:
        varData[stmtSubst.nDestVarIdx].nContent *= rightValue;
        break;
      case 6:
        varData[stmtSubst.nDestVarIdx].nContent /= rightValue;
        break;
      case 7:
        varData[stmtSubst.nDestVarIdx].nContent %= rightValue;
        break;
      default: // いずれでもない場合
        break;
    }
    return;
  }


  /******************************************************************/
  /**** getResultCondition()                                                  ****/
  /**** 戻り値の意味: 条件の判定結果  true...条件を満たした               ****/
  /****                                        (=If文のThen節を実行する)              ****/
  /**** 機能: If/For文の条件を判定する                                                   ****/
  /**** parm: stmtCond 判定する条件式                    ****/
  /******************************************************************/
  private boolean getResultCondition(ConditionData stmtCond) {
    // Conditions are evaluated left to right with no precedence, and the result is that of the
    // last condition evaluated. nCount 0 returns false.
    boolean ret = false; // If/For文の条件判定結果
    int leftSide = 0; // 左辺の値
    int rightSide = 0; // 右辺の値

    // 条件の数だけ処理ループ
    for (int i = 0; i < stmtCond.nCount; i++) {
      // nLogicalConditions[i] is the connector after condition i: 1 is AND, 2 is OR.
      int nLVarRefType = stmtCond.conditions[i].nLeftSideType; // 左辺のﾀｲﾌﾟ(定数or変数)
      int nRVarRefType = stmtCond.conditions[i].nRightSideType; // 右辺のﾀｲﾌﾟ(定数or変数)
      int nOp = stmtCond.conditions[i].nCmpOperator; // 比較演算子


      // A side type other than 1 or 2 keeps the value from the previous condition, or 0 on the
      // first one.
      if (nLVarRefType == 1) {
        // 左辺が定数の場合
        leftSide = stmtCond.conditions[i].nLeftSideValue;
      } else if (nLVarRefType == 2) {
        // 左辺が変数の場合
        leftSide = varData[stmtCond.conditions[i].nLeftSideValue].nContent;
      }


      if (nRVarRefType == 1) {
        // 右辺が定数の場合
        rightSide = stmtCond.conditions[i].nRightSideValue;
      } else if (nRVarRefType == 2) {
        // 右辺が変数の場合
        rightSide = varData[stmtCond.conditions[i].nRightSideValue].nContent;
      }


      boolean left_right_flag = false; // 左辺・右辺の演算結果
      switch (nOp) {
        case 1:
          if (leftSide == rightSide) {
            left_right_flag = true;
          }
          break;
        case 2:
          if (leftSide != rightSide) {
            left_right_flag = true;
          }
          break;
        case 3:
          if (leftSide > rightSide) {
            left_right_flag = true;
          }
          break;
        case 4:
          if (leftSide >= rightSide) {
            left_right_flag = true;
          }
          break;
        case 5:
          if (leftSide < rightSide) {
            left_right_flag = true;
          }
          break;
        case 6:
          if (leftSide <= rightSide) {
            left_right_flag = true;
          }
          break;
      }
      ret = left_right_flag;

      // もし条件が複数あり、一つ目の条件が真で後続の条件がOR条件だったら
      // ループを抜ける
      if (ret && stmtCond.nCount > 1) {
        // Short cut: true before OR gives true, and false before AND gives false. Otherwise the
        // next condition's result replaces ret. Example: A false, OR, B true gives true; A true,
        // AND, B false gives false.
        if (stmtCond.nLogicalConditions[i] == 2) {
          ret = true;
          break;
        }
      }
      // もし条件が複数あり、一つ目の条件が偽で後続の条件がAND条件だった場合も
      // 更なる判定は不要
      else if (!ret && stmtCond.nCount > 1) {
        if (stmtCond.nLogicalConditions[i] == 1) {
          ret = false;
          break;
        }
      }
    }

    return ret;
  }

  /******************************************************************/
  /**** executeCondition()                                                    ****/
  /**** 戻り値の意味: 処理の継続可否   true.....継続                                   ****/
  /****                                                false...Exit 文出現              ****/
  /**** 機能: If文の条件を判定する(結果により所定行へ処理を移す)  ****/
  /**** parm: stmtCond If文の条件式で構造体   ****/
  /******************************************************************/
  private boolean executeCondition(ConditionData stmtCond) {

    StatementData[] statements;

    // A missing branch (null) counts as done, and processing continues.
    if (getResultCondition(stmtCond)) {
      statements = stmtCond.stmtThen; // then節を実行
    } else {
      statements = stmtCond.stmtElse; // else節を実行
    }
    if (statements == null) {
      return true;
    }

    int nStCnt = statements.length; // ステートメント数
    for (int i = 0; i < nStCnt; i++) {
      // An Exit anywhere in the branch, including nested blocks, stops the enclosing function.
      if (!executeStatement(statements[i])) {
        // Exit 文が出現したら...
        return false;
      }
    }
    return true;
  }

  /******************************************************************/
  /**** executeForLoop()                                                        ****/
  /**** 戻り値の意味: 処理の継続可否   true.....継続                                  ****/
  /****                                                false...Exit 文出現              ****/
  /**** 機能: For文の条件を判定、実行する(結果により所定行へ処理を移す)  ****/
  /**** parm: stmtFor For文のデータ   ****/
  /******************************************************************/
  private boolean executeForLoop(ForLoopData stmtFor) {
    // With no conditions, or an empty body, the loop returns at once without running anything.
    if (stmtFor.stmtCond.nCount == 0) {
      return true;
    }
    if (stmtFor.stmts == null || stmtFor.stmts.length == 0) {
      return true;
    }
    // The condition is re-checked before every pass, so the body must change a variable it reads.
    // Otherwise the loop ends only through Exit.
    while (getResultCondition(stmtFor.stmtCond)) {
      int nStCnt = stmtFor.stmts.length; // ステートメント数
      for (int i = 0; i < nStCnt; i++) {
        if (!executeStatement(stmtFor.stmts[i])) {
          // Exit 文が出現したら...
          return false;
        }
      }
    }

    return true;
  }

  /******************************************************************/
  /**** executeStatement()                                                          ****/
  /**** 戻り値の意味: 処理の継続可否   true.....継続                                   ****/
  /****                                                false...Exit 文出現              ****/
  /**** 機能: ステートメントを一つ実行する         ****/
  /**** parm: stmtData 実行するステートメント       ****/
  /******************************************************************/
  private boolean executeStatement(StatementData stmtData) {
    // An unknown statement type does nothing and lets execution continue.
    switch (stmtData.nType) {
      case 1:
        outputCommand(stmtData.cmdOutData); // コマンドを出力する
        break;

      case 2:
        substituteValueToVariable(stmtData.stmtSetVar); // 変数代入文の実行
        break;

      case 3:
        if (!executeCondition(stmtData.stmtCond)) {
          return false; // Exit 文が来る場合
        }
        break;

      case 4:
        if (!executeForLoop(stmtData.stmtFor)) {
          return false; // Exit 文が来る場合
        }
        break;
      case 5: // Exit文の場合
        // 関数の実行終了
        return false;
    }

    return true;
  }


  /******************************************************************/
  /**** executeFunction()                                                       ****/
  /**** 戻り値の意味: なし                                                     ****/
  /**** 機能: 基本制御を実行する(対象：一文字列、イメージデータ、バーコード) ****/
  /******************************************************************/
  private void executeFunction(int kind) {

    int i;
    // Uses the first entry whose nKind matches among the first Lng.nBaseFuncCnt slots. Kinds used
    // here are 1 for text, 2 for image and 8 for barcode.
    for (i = 0; i < Lng.nBaseFuncCnt; i++) {
      if (baseFunc[i].nKind == kind)
        break;
    }
    if (i >= Lng.nBaseFuncCnt) { // 該当する基本制御なし
      return;
    }

    // 関数部のステートメント数
    int nStCnt = baseFunc[i].statements.length;
    // Exit ends only this function body; the caller carries on.
    for (int j = 0; j < nStCnt; j++) {
      if (!executeStatement(baseFunc[i].statements[j])) {
        // Exit 文が出現したら...
        break;
      }
    }
  }


  /******************************************************************/
  /**** cutAndPasteFromWholeImage()                ****/
  /**** 戻り値の意味: 切り出したイメージデータ                          ****/
  /**** 機能: イメージデータから指定列範囲の24ライン分を縦方向に切り出す ****/
  /******************************************************************/
  private byte[] cutAndPasteFromWholeImage(int nFromColm, int nFromLineY, int nToColm,
                                      byte[] ImageData, int nOneLineBytes) {
    // Transposes a 24-line band: each source column from nFromColm to nToColm becomes 3 bytes
    // holding its 24 pixels top to bottom, column after column.
    int nWorkLen; // 作業用データバイト数 = 1列分データを24ライン分含むだけのサイズ
    byte[] bImageWorkData; // 作業用データ
    int i, j, l;
    int nBitIdx; // 転記先バイトデータのビットindex
    int nSrcColm, nDestIdx; // 切り出し元のビット位置、転記先のバイトindex
    int nOfstLine = 0; // 切り出し元のバイトオフセット
    int nFirstByteNo;



    // 作業用データ領域を取得
    nWorkLen = (nToColm - nFromColm + 1) * 3;
    // Requires nToColm >= nFromColm, or the length is negative and allocation throws. Example:
    // columns 10..12 give 9 bytes.
    bImageWorkData = new byte[nWorkLen];


    // Example: nFromColm 10 starts at byte 1 of each row, at bit index 2 (mask 32), counting from
    // the MSB.
    nSrcColm = nFromColm % 8;
    nBitIdx = 7;
    nDestIdx = 0;

    // 切り出し開始列 /8 分だけ先頭データを飛ばす
    nFirstByteNo = nFromColm / 8 + nFromLineY * nOneLineBytes;
    // offsets[k] is the first byte of source row nFromLineY+k. The source must hold 24 rows from
    // nFromLineY. nOfstLine then adds the byte offset of the current column.
    int[] offsets = new int[24];
    for (int k = 0; k < 24; k++) {
      offsets[k] = nFirstByteNo + nOneLineBytes * k;
    }

    for (i = 0; i < nWorkLen; i++)
      bImageWorkData[i] = 0x00; // ワークﾃﾞｰﾀ格納ｴﾘｱにいったん0x00ｾｯﾄ

    // 指定列分ループ
    for (j = 0; j < (nToColm - nFromColm + 1); j++) {
      // 24ラインのデータ分ループ

      for (l = 0; l < 24; l++) {
        // 指定ビットのデータが0以外(つまりON)の場合のみ転記先のビットをONにする
        if ((ImageData[offsets[l] + nOfstLine] & bMaskBits[nSrcColm]) != 0) {
          // nImageDataBitDir が1なら上位ビットから、それ以外は下位ビットから詰める
          if (nImageDataBitDir == 1) {
            // With nImageDataBitDir 1, the top pixel lands in 0x80 of each byte; otherwise it
            // lands in 0x01.
            bImageWorkData[nDestIdx] |= (1 << nBitIdx);
          } else {
            bImageWorkData[nDestIdx] |= bMaskBits[nBitIdx];
          }
        }

        // 転記先のビット変更
        nBitIdx--;
        if (nBitIdx < 0) {
          nBitIdx = 7;

          // 転記先を一バイト進める
          nDestIdx++;
          // After the final column nDestIdx equals the buffer length, so this guard avoids writing
          // past the end.
          if (nDestIdx < bImageWorkData.length) {
            // 転記先領域内の場合は、一応初期化もする
            bImageWorkData[nDestIdx] = 0x00;
          }
        }
      } // for l

      // 切り出し元のビット位置を進める
      nSrcColm++;
      if (nSrcColm >= 8) {
        // 切り出し元を次のバイトへ
        nSrcColm = 0;
        // Every 8 columns the read moves one byte to the right in all 24 rows.
        nOfstLine++;
      }

    } // for j

    return bImageWorkData;
  }


  /******************************************************************/
  /**** putImageData()                                                         ****/
  /**** 戻り値の意味: なし                                                    ****/
  /**** 機能: イメージデータを出力する                            ****/
  /**** parm: nCoordIdx  cordData[]のindex         ****/
  /******************************************************************/
  private void putImageData(int nCoordIdx) {
    // イメージ画像データの切出し
    int nFromColm = coordData[nCoordIdx].nX;
    // nRealY is the top line of the 24-line band cut from the image.
    int nFromLineY = coordData[nCoordIdx].nRealY;
    int nToColm = coordData[nCoordIdx].nEndX;

    // 元イメージの全データから指定エリア分の一部データを抜き出す
    bImageWorkData =
        this.cutAndPasteFromWholeImage(nFromColm, nFromLineY, nToColm,
            imageData.bDataBuffer.getImage(), imageData.nLineByteCnt);

    // 変数に値をセット
    this.updateVaribleContents(strSystemVars[4],
        nToColm - nFromColm + 1);
    // Both variables are set before executeFunction, because the image function's statements read
    // them: first the column count, then the column data.
    this.updateVaribleContents(strSystemVars[5], bImageWorkData);

    // 関数実行
    executeFunction(2);
  }


  /******************************************************************/
  /**** convertPointSizeToDotSize()                                              ****/
  /**** 機能: フォントサイズ(ポイント数)をプリンタのドット数に変換する ****/
  /**** parm: nPoint  フォントサイズポイント数  ****/
  /**** parm: nDefaultDots  ﾊﾟﾗﾒｰﾀによる規定値    ****/
  /**** return: 変換後のドット数                           ****/
  /******************************************************************/
  private int convertPointSizeToDotSize(int nPoint, int nDefaultDots) {
    // Picks the band i with points[i] <= nPoint < points[i+1]. Points below points[1] use index 0,
    // and points at or above the last entry use the last index. Example: points {8,10,12} with
    // dots {24,30,36} map 5→24, 9→24, 11→30 and 20→36. Empty arrays return the default.
    int nIdx = -1;

    if (this.nMultiCharPoints == null || this.nMultiCharDotCnts == null) {
      return nDefaultDots;
    }
    if (this.nMultiCharPoints.length != this.nMultiCharDotCnts.length) {
      return nDefaultDots;
    }

    int nCntMulti = this.nMultiCharPoints.length;

    // Assumes nMultiCharPoints is in ascending order.
    for (int i = 0; i < nCntMulti; i++) {
      if (i >= nCntMulti - 1) {
        nIdx = nCntMulti - 1;
        break;
      } else if (nPoint < this.nMultiCharPoints[i + 1]) {
        nIdx = i;
        break;
      }
    }

    if (nIdx != -1) {
      return this.nMultiCharDotCnts[nIdx];
    } else {
      return nDefaultDots;
    }
  }


  /******************************************************************/
  /**** outputGaiji()                                                              ****/
  /**** 戻り値の意味: なし                                                    ****/
  /**** 機能: 外字を出力する                              ****/
  /**** parm: nSjisHi  外字文字コード上位(シフトＪＩＳ) ****/
  /**** parm: nSjisLo  外字文字コード下位(シフトＪＩＳ) ****/
  /**** parm: nDir 外字フォント登録用出力コマンド引数 ****/
  /**** parm: nBold  外字フォント登録用出力コマンド引数 ****/
  /**** parm: nItalic  外字フォント登録用出力コマンド引数 ****/
  /**** parm: nOutline  外字フォント登録用出力コマンド引数 ****/
  /**** parm: nShadow  外字フォント登録用出力コマンド引数 ****/
  /**** parm: nRoll  外字フォント登録用出力コマンド引数 ****/
  /******************************************************************/
  private void outputGaiji(int fontNum, int nSjisHi, int nSjisLo, int nDir,
      int nBold, int nItalic, int nOutline, int nShadow, int nRoll, int nUniCode) {
    SoftFontManager srcfm = null;
    byte[] imageData = new byte[72]; // 外字のイメージデータ(24x24ドット)
    int[] fontParams = new int[6]; // ソフトフォント取得時の出力情報
    int[] outputParams = new int[2]; // 外字登録コマンドの引数

    // Joins the two bytes into a 16-bit code; e.g. 0xF0 and 0x40 give 0xF040.
    int nGaijiCode =
        (((int) ((byte) (nSjisHi) & 0x00ff)) << 8) | ((byte) (nSjisLo) & 0x00ff);
    boolean fUseImageByARIB = false;

    // フォージ外字の2バイトコード検査
    int nOrgCode = fSoftFontManager.getForgeFont(fontNum, nGaijiCode);

    // フォージに登録済みの場合のみ処理分岐
    if (nOrgCode != 0) {
      // 登録済みのコードでフォントを取得する
      nGaijiCode = nOrgCode;
      // A non-zero code from getForgeFont replaces the gaiji code and selects the manager from
      // getManager(); otherwise the per-font manager is used.
      srcfm = fSoftFontManager.getManager();
    } else {
      // 通常の外字処理
      srcfm = fSoftFontManager.getManager(fontNum);
    }

    if (srcfm == null) {
      // 登録されているソフトフォントではなかった
      fUseImageByARIB = true;
    } else {
      // nUniCode overrides the code only when a soft-font manager was found.
      if (nUniCode != 0)
        nGaijiCode = nUniCode; // Unicodeが指定されていればそれを使う
      // Requests a 24-dot glyph. The steps below treat it as 72 bytes, i.e. 24 rows of 3 bytes.
      imageData =
          srcfm.getSoftFont(nGaijiCode, 24,
              nDir, fontParams, (nBold != 0), (nItalic != 0));

      if (imageData == null) {
        // イメージが取得できなかった
        fUseImageByARIB = true;
      }
    }

    // After the inversion below, this all-0xff fallback becomes all-zero bits.
    if (fUseImageByARIB == true) {
      // 画像データが取得できなかった場合は全ビットONのデータとする
      imageData = new byte[72];
      for (int i = 0; i < 72; i++)
        imageData[i] = (byte) 0xff;
    }


    // ビットを反転する
    for (int i = 0; i < 72; i++) {
      // Every bit of the 72 bytes is flipped, so set and clear pixels swap before the cut-out.
      imageData[i] = (byte) (imageData[i] ^ 0xff);
    }


    // 得られたイメージデータを縦方向に切り出して
    // プリンタのイメージデータにする
    byte[] bWork =
        cutAndPasteFromWholeImage(0, 0, 23, imageData, 3);

    // コマンド引数のセット
    outputParams[0] = 0x77;
    // The glyph is always registered under code 0x77 0x21, the same bytes putTextData then puts
    // into varData[6] and [7] for printing. The 72-byte column block from
    // cutAndPasteFromWholeImage is the command data.
    outputParams[1] = 0x21;
    // Without a registration command nothing is sent, but the caller still prints 0x77 0x21.
    if (nGaijiRegistCmdIdx != -1) {
      // 外字登録コマンドを出力
      this.outputCommand(nGaijiRegistCmdIdx, outputParams, -1, bWork);
    }
  }

  /******************************************************************/
  /**** addCharCodeMapping()                                          ****/
  /**** 戻り値の意味: なし                                         ****/
  /**** 機能: 外字の文字コード割付けを登録し、ソフトフォント出力を有効にする ****/
  /**** parm: fontNum  フォント種別  ****/
  /**** parm: nSjisCode  外字文字コード(シフトＪＩＳ) ****/
  /**** parm: nUniCode Unicode値 ****/
  /**** parm: strMapping 割付け情報  ****/
  /******************************************************************/
  public void addCharCodeMapping(int fontNum, int nSjisCode, int nUniCode,
      String strMapping) {
    // Registers the mapping with the soft-font manager and turns on soft-font image output for
    // later glyph requests.
    fSoftFontManager.addCharCodeMapping(fontNum, nSjisCode, nUniCode, strMapping);
    fSoftFontManager.setSoftFontImageOut(true);
    fUseSoftFont = true;
  }

  /******************************************************************/
  /**** putBarcodeData()                                                          ****/
  /**** 戻り値の意味: なし                                                     ****/
  /**** 機能: バーコードを出力する                                  ****/
  /**** parm: nCoordIdx cordData[]のindex              ****/
  /******************************************************************/
  private void putBarcodeData(int nCoordIdx) {
    Barcode barcode = coordData[nCoordIdx].barcode;
    byte[] bw = barcode.getOrgString().getBytes();
    // 変数にデータをセットする
    varData[30].nContent = barcode.getType();
    // Fixed slots: 30 is the barcode type, 31 the source string bytes in the default charset, 32
    // their length and 33 the height converted by convert400toMyResol. varData needs at least 34
    // entries.
    varData[31].bHugeData = bw;
    varData[32].nContent = bw.length;
    // 縦幅を設定する
    varData[33].nContent = convert400toMyResol(barcode.getOrgHeight());
    // 関数実行
    executeFunction(8);
  }

  /******************************************************************/
  /**** putTextData()                                                           ****/
  /**** 戻り値の意味: 実行の有無  true...関数を実行した                   ****/
  /****                                               false...関数を実行しなかった           ****/
  /**** ret:   nSize 文字サイズ(行送り値)                                        ****/
  /**** 機能: 文字列テキストを出力する                             ****/
  /**** parm: nCoordIdx cordData[]のindex              ****/
  /******************************************************************/
  private boolean putTextData(int nCoordIdx, int[] nSize) {
    // Returns whether the text function ran. nSize (length at least 2) is always filled with the
    // horizontal and vertical advance, so spacing moves on even when nothing is printed.
    boolean ret = false;
    // Base dot size: full-width uses nCharBaseSize and half-width uses half of it, e.g. 24 and 12.
    // A half-width character with a zero horizontal ratio and fHanToZenConvert set uses the full
    // size.
    TextSpoolData txd = this.textSpool[coordData[nCoordIdx].nIndex];
    // 一文字のドットサイズ(角)
    int nCharDotSize = (txd.fZenkaku == true) ? this.nCharBaseSize : (this.nCharBaseSize / 2);
    if (txd.nHorzSize == 0) {
      if (txd.fHanToZenConvert) {
        nCharDotSize = this.nCharBaseSize;
      }
    }
    // 変数にデータをセットする
    // 拡大率の上限
    int nHorzSize =
        (this.nMaxMagnifyRatio < txd.nHorzSize) ? this.nMaxMagnifyRatio : txd.nHorzSize;
    // Both ratios are capped at nMaxMagnifyRatio; e.g. a maximum of 4 with 6 requested gives 4.
    int nVertSize =
        (this.nMaxMagnifyRatio < txd.nVertSize) ? this.nMaxMagnifyRatio : txd.nVertSize;

    // スペース以外、またはPR201でスペースを削らない場合に出力する
    if (0 == DotPrinterLanguage.PR201.compareToIgnoreCase(this.fPrinterLanguage)
        && true != this.fHanSpaceCut || txd.bOutChar1 != 0
        || txd.bOutChar2 != 0x20) {
      // && binds before ||, so the test is (PR201 and no half-width space cut) or a first byte
      // other than 0 or a second byte other than 0x20. A single-byte space (0, 0x20) is skipped on
      // other printer languages, or when fHanSpaceCut is set.
      ret = true;
      // Fixed slots: 8 and 9 hold the ratios, 3 the full-width flag, 6 and 7 the character bytes,
      // 10 the point size (only with multi-point on), 13 the font, and 15 to 18 the bold, italic,
      // outline and shadow flags.
      varData[8].nContent = nHorzSize;
      varData[9].nContent = nVertSize;
      varData[3].nContent = (txd.fZenkaku == true) ? 1 : 0;
      varData[6].nContent = (char) txd.bOutChar1;
      varData[7].nContent = (char) txd.bOutChar2;
      if (this.fUseMultiPoint && this.fUseMultiPointProcOn)
        varData[10].nContent = txd.nPoint;
      varData[13].nContent = txd.nFontNum;
      varData[15].nContent = txd.nBold;
      varData[16].nContent = txd.nItalic;
      varData[17].nContent = txd.nOutline;
      varData[18].nContent = txd.nShadow;

      // 外字フォント登録を行っておく
      if (txd.fZenkaku && txd.swCodeIsGaiji == 1) {
        // The cast binds before the shift, so 0xF040 gives 0xF0 and 0x40. The glyph is registered
        // before the character code is replaced and the function runs.
        outputGaiji(txd.nFontNum, ((char) txd.nSjisCode >> 8), ((char) txd.nSjisCode & 0x00ff),
            txd.nDir, txd.nBold, txd.nItalic, txd.nOutline, txd.nShadow, txd.nRoll, txd.nUniCode);
        // 登録した外字のコード(0x77,0x21)を出力する
        varData[6].nContent = 0x77;
        varData[7].nContent = 0x21;
      }

      // 関数実行
      executeFunction(1);
    }


    // 指定されたポイント数の表現が可能ならば一文字のサイズを置き換え
    if (this.fUseMultiPoint && this.fUseMultiPointProcOn) {
      // The table gives a full-width size, which is halved for half-width text; e.g. 30 gives 15.
      nCharDotSize = convertPointSizeToDotSize(txd.nPoint, nCharDotSize);
      if (txd.fZenkaku == false)
        nCharDotSize = nCharDotSize / 2;
    }

    // 文字サイズ(行送り値)の設定
    // 半角文字でフォント番号が-1の場合は、固定の文字ピッチの値を送る
    if (!txd.fZenkaku && txd.nFontNum == -1 && this.nCourierPitch != -1)
      nSize[0] = this.nCourierPitch;
    else if (nHorzSize == 0) {
      // Horizontal advance: half-width text with font -1 and a set Courier pitch uses that pitch.
      // Otherwise ratio 0 gives half the character size, ratio 2 or more multiplies it, and ratio
      // 1 keeps it. Example: 24 dots at ratio 3 gives 72, and at ratio 0 gives 12.
      nSize[0] = nCharDotSize / 2;
    } else if (nHorzSize >= 2) {
      nSize[0] = nCharDotSize * nHorzSize;
    } else {
      nSize[0] = nCharDotSize;
    }



    // The vertical advance always starts from nCharBaseSize, not from the point-adjusted size;
    // e.g. base 24 at ratio 2 gives 48.
    if (nVertSize == 0) {
      nSize[1] = this.nCharBaseSize / 2;
    } else if (nVertSize >= 2) {
      nSize[1] = this.nCharBaseSize * nVertSize;
    } else {
      nSize[1] = this.nCharBaseSize;
    }

    // ESCPで全角・倍率指定なしの場合は横サイズを1ドット補正する
    if (this.fBugFixQuarterWidthAdjust) {
      if (this.fPrinterLanguage.compareToIgnoreCase("ESCP") == 0) {
        // Uses the unclamped ratios from the spool entry, so only text with no magnification at
        // all gets the extra dot.
        if (txd.fZenkaku == true && txd.nVertSize == 0 && txd.nHorzSize == 0) {
          nSize[0]++;
        }
      }
    }



    return ret;
  }

}
