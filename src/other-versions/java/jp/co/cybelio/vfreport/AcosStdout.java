/*
 * Builds printer output on top of STDOUTTXT, writing each page row as one record of
 * cursor-position, font-select and text bytes. initPrinter must run first, since it reads the
 * SAPCmd, OutputFNTMode, KIKOOutputForTEXT and ForceOutputFullString settings that pageWrite,
 * outputText and the font builders rely on. pageWrite sorts each row's fields by column, appends
 * position, font and text bytes for them to a RecordControl, then sends the record to fSpooler
 * with optional fixed-length padding. outputText and the two font builders share fCurrrentCharType
 * to track whether kanji-in mode is active, and pageWrite resets fCurrrentFontSel at the start of
 * every row.
 */
package jp.co.cybelio.vfreport;

/**
* 汎用ACOS印刷エミュレータ  AcosStdout.java
*/
public class AcosStdout extends STDOUTTXT {

  public static final String cvsid = "$Revision: 5.1 $";

  // フィールドデータ 
  private byte[] fSAP; // ｶｰｿﾙ移動指示をあらわします。 本マシンでは、フォームデータを一括でカーソル絶対位置指示モードで出力します。

  // フィールドデータ
  private int fFontSelectMode;     // フォント指定・・・フォントシーケンスを指定するモードを定義する。
  private int fKIKOTextMode;       // 漢字IN,漢字OUTの出力モード
  
  // 機種定数
  protected static final String MASINE_NAME = "AcosStdout";  // マシン名。
  protected static final int MASINE_RESOLUTION = 400; // 解像度。
  protected static final String DEVELOP_VERSION = "$Revision: 5.1 $"; // 開発時バージョン。
  // 機種別制御コード
  private static final String[] CMD_KI = { "1A", "70"};
  private static final String[] CMD_KO = { "1A", "71"};
  private static final String[] CMD_FNT = { "1A", "A4"};      // 書体セット・拡大指示 1A A4
  private static final String[] CMD_SAP = { "1A", "22"};      // カーソル絶対位置指示
  // 制御コード
  protected boolean fForceOutputFullString;  // 抜け文字制限を解除するためのフラグ
  
  public AcosStdout() {
  }

  /**
  * プリンタを初期化を行う。
  *
  * @param Spooler  出力スプーラー
  */
  public void initPrinter(VfrSpooler Spooler, DriverProperties prop) {
    // The base setup runs first so the settings below can override it. fSAP is then read as a
    // comma-separated byte list from SAPCmd, with CMD_SAP as the default.
    super.initPrinter(Spooler, prop);

    // カーソル絶対位置指示 
    fSAP = super.getRecordControlCmd(prop.getProperty("SAPCmd", CMD_SAP, ","));
    fFontSelectMode    = prop.getProperty("OutputFNTMode", 1);    // 0:漢字INOUTでGO、 １:フォントで圧縮拡大指定  
    fKIKOTextMode    = prop.getProperty("KIKOOutputForTEXT", 0);    // 0:外字のみ漢字INOUTする 1:TEXTも出力する
    // With mode 0 both kanji-in and kanji-out become null, so the font builders add no such bytes
    // and non-EBCDIC text is copied without them.
    if (fKIKOTextMode == 0) {
      fKanjiIN = null;
      fKanjiOUT = null;
    }
    // Only a value equal to "True", ignoring case, turns the flag on; a missing key gives "False".
    fForceOutputFullString = prop.getProperty("ForceOutputFullString", "False").equalsIgnoreCase("True");
  }

  /**
  * 実際に指定された用紙に印刷処理を行う。
  */ 
  protected void pageOut() {
    // Fields are drawn before barcodes, and both happen between the start and end hooks.
    pageOutStart();     // 印刷情報の前処理、初期化などを行う。
    
    drawFields();       // フィールドデータの印刷。
    drawBarcodes();     // バーコードのエンコードと印刷。

    pageOutEnd();       // 印刷情報の終了処理を行う。
  }
    
  /**
  * フリー解像度を指定できるか？
  * @return  boolean フリー解像度指定可能？
  */
  public boolean canReadFreeResolution() {
    // Always true, so any output resolution is accepted.
    return true;
  }

  /**
   * Writes one record for each row from 0 through the last row that holds a field, each framed by
   * the record start and end commands.
   */
  protected void pageWrite() {
    // fPaperRows is a sentinel meaning no row with fields was found.
    int LastRow = fPaperRows;    // 最終改行
    int MinMargin = (int)(fPageColW - fPageColW / 8.0);

    // 実際の最終行を調べる。Rowテーブルを。
    for (int iLine = fPaperRows - 1; iLine >= 0; iLine--) {
      if (fPageMatrix.getFieldCount(iLine) > 0) {
        LastRow = iLine;
        break;
      }
    }

    // フィールドが無い場合は用紙の最終行までとする
    if (LastRow >= fPaperRows) {
      // For an empty page every paper row is still written, e.g. 66 rows give records 0 to 65;
      // with fields only in rows 0 to 9, LastRow is 9 and ten records are written.
      LastRow = fPaperRows - 1;
    }

    for (int nLoopRow = 0; nLoopRow < (LastRow + 1); nLoopRow++) {
      int nRows = fPageMatrix.getFieldCount(nLoopRow);
      int nPostion = 0;           // 現在書いている位置
      int nRightEdge = 0;         // 印字済みデータのうち最も右の位置座標を表す
      int nOutputLength = 0;
      int nWriteLength;
      // Collects this row's commands and text so that the whole record is written to the spooler
      // in one call.
      RecordControl RecordCMD = new RecordControl(fRecordLength);   // レコード単位に情報を保持する情報。

      // 1行目か2行目以降かでレコード開始コマンドを出力する
      if (nLoopRow ==  0 ) outputCtrlCmd(fRecordStart1st);
      else                 outputCtrlCmd(fRecordStart2nd);
      
      // A row without fields still gets its start command and, on a fixed-length record, a full
      // line of padding.
      if (nRows > 0) {
        // オブジェクト取り出し。
        int aSeqNo[] = new int[nRows];              // 出力順序を示す。

        // 先ずは順に指定
        for (int j=0;j<nRows;j++) aSeqNo[j] = j;

        // フィールドを列位置順にソートする
        for (int Top= 0; Top<nRows -1;Top++) {
          // Exchange sort on indices into the row: after the inner loop aSeqNo[Top] holds the
          // smallest column among the remaining fields. The tie rules below decide which field
          // comes first at a shared column, and only that field is printed later.
          for (int Lower = Top+1; Lower<nRows; Lower++){
            int pos_C = fPageMatrix.getColumn(nLoopRow, aSeqNo[Lower]);
            int pos_P = fPageMatrix.getColumn(nLoopRow, aSeqNo[Top]);
            if ( pos_C < pos_P) {
              int temp;
              // 交換
              temp = aSeqNo[Lower];
              aSeqNo[Lower] = aSeqNo[Top];
              aSeqNo[Top]   = temp;
            } else if (pos_C == pos_P) {
              // When two fields share a column, the field with text comes before a blank one; two
              // text fields are ordered by priority; two blank fields are ordered by kind.
              ColumnField fieldC = fPageMatrix.get(nLoopRow, aSeqNo[Lower]);
              ColumnField fieldP = fPageMatrix.get(nLoopRow, aSeqNo[Top]);
              byte[] aSrc1 = fPageMatrix.getText(nLoopRow, aSeqNo[Lower]);
              byte[] aSrc2 = fPageMatrix.getText(nLoopRow, aSeqNo[Top]);
              boolean C_Space = checkAllSpaceString(aSrc1);
              boolean P_Space = checkAllSpaceString(aSrc2);

              // 同じ位置で両方ともスペースのみの場合
              if (C_Space && P_Space) {
                // A blank field of kind 0 is moved ahead of the other blank field.
                if (fieldC.getKind() == 0 ) {
                  int temp;
                  // 交換
                  temp = aSeqNo[Lower];
                  aSeqNo[Lower] = aSeqNo[Top];
                  aSeqNo[Top]   = temp;
                }
              }
              // 同じ位置で両方ともスペース以外の場合は優先度順にする
              else if (!C_Space && !P_Space) {
                // The smaller priority value wins the column.
                if (fieldC.getPriority() < fieldP.getPriority()) {
                  int temp;
                  // 交換
                  temp = aSeqNo[Lower];
                  aSeqNo[Lower] = aSeqNo[Top];
                  aSeqNo[Top]   = temp;
                }
              }
              // 片方だけがスペースのみの場合
              else {
                // スペースでない方を前にする
                if (!C_Space) {
                  // The non-blank field moves to the front.
                  int temp;
                  // 交換
                  temp = aSeqNo[Lower];
                  aSeqNo[Lower] = aSeqNo[Top];
                  aSeqNo[Top]   = temp;
                }
              }
            }
          }
        }

        // 実データの取り出し フィールド出力
        int tempX = -1;
        // -1 matches no font number from 0 to 6, so the current-font checks in the font builders
        // cannot suppress the first selection on a new row.
        fCurrrentFontSel = -1;    // 毎行フォント状態はクリアされます。
        // Stops early once text already reaches the paper width, so fields that start past the
        // edge are dropped.
        for (int k = 0; ((k < nRows) && (nRightEdge < fPaperColumns)); k++) {
          ColumnField field = fPageMatrix.get(nLoopRow, aSeqNo[k]);
          int nColumn = field.getColumn();
          // A field whose column is not greater than the previous printed one is skipped, so only
          // the first sorted field at a column is output.
          if (nColumn > tempX) {
            // The column is 0-based and the position command is 1-based, so column 0 is sent as
            // position 1.
            RecordCMD.addCMD(setCurrentPos(nColumn + 1));     // カーソル絶対指示コマンドを
            
            int EndColumn;
            // The last field has no right neighbour and is never trimmed; otherwise text may run
            // only up to the next field's column.
            if (k == (nRows - 1)) EndColumn = Integer.MAX_VALUE;
            else EndColumn = fPageMatrix.get(nLoopRow, aSeqNo[k + 1]).getColumn();

            byte font = field.getFont();
            int iHanZen = field.getHanZen();
            RecordCMD.addCMD(outputSelectFont(font, iHanZen));
            byte[] Item_Src = field.getText();

            nWriteLength = Item_Src.length;

            // 次のフィールドの列位置を超える場合は切り詰める
            if (nWriteLength > (EndColumn - nColumn)) {
              // E.g. a field at column 10 with 8 bytes and the next field at 15 is cut by
              // checkStringTrim to fit 5 columns.
              nWriteLength = checkStringTrim(Item_Src, (EndColumn - nColumn));
            }
            // Forced mode prints the whole text even past the next field, while nRightEdge still
            // uses the trimmed length.
            if (fForceOutputFullString) {
				if (Item_Src.length > 0) {
				  RecordCMD.addTEXT(outputText(Item_Src, Item_Src.length));
				}
            }
			else {
			  if (nWriteLength > 0) {
			    RecordCMD.addTEXT(outputText(Item_Src, nWriteLength));
			  }
			}
            // Returns to font 0 after each field, so the next field's selection starts from the
            // default.
            RecordCMD.addCMD(super.outputSelectFont(0, iHanZen));
            tempX = nColumn;
            // Later fields stop being written once this reaches fPaperColumns.
            nRightEdge = nColumn + nWriteLength;
          }
        }
      }

      // コマンド・テキストを一括出力する。
      byte[] aRecord = RecordCMD.getRecord();
      // getCount is the number of bytes actually used; only that many are written.
      nWriteLength = RecordCMD.getCount();
      fSpooler.write(aRecord, 0, nWriteLength);

      // 固定長の場合の不足分のスペース出力
      if ((fFixedRecord) && (nWriteLength < fRecordLength)) {
        // Pads a fixed-length record up to fRecordLength, e.g. 100 bytes written out of 136 adds
        // 36 pad bytes, taken from the EBCDIC pad row when fCharCode is 1.
        if (fCharCode == 1) {
          fSpooler.write(SPACE_RECORD_CHAR[2], 0, (fRecordLength - nWriteLength));
        } else {
          fSpooler.write(SPACE_RECORD_CHAR[0], 0, (fRecordLength - nWriteLength));
        }
      }
      // Only rows before the last get the in-between end command; the last row gets fRecordEndlast
      // after the loop.
      if (nLoopRow < LastRow) outputCtrlCmd(fRecordEnd2nd);
    }

    outputCtrlCmd(fRecordEndlast);
  }

  /**
  * 文字列出力処理 ＜マシン別＞
  * @param  CharacterData  文字列データ
  * @param  nLength        書き込み文字数
  * return  byte[]          文字コマンドのバイト配列
  */
  protected byte[] outputText(byte[] CharacterData, int nLength) {
    // Converts nLength bytes of field text into printer bytes. Kanji-in and kanji-out are inserted
    // only when the mode changes, starting from the state saved in fCurrrentCharType by earlier
    // calls.
    RecordControl RecordCmd = new RecordControl(fRecordLength);
    int ScanDataPos=0;
    // 漢字モード制御 0:半角モード 1:漢字モード
    int Temp_CharModeStatus = fCurrrentCharType;

    // nLength counts bytes; a double-byte lead consumes its following byte as well.
    for (int j = 0; j < nLength; j++) {
      ScanDataPos = j;
      // 全角文字処理
      if (DoubleByteCharacter.chkctype(CharacterData[ScanDataPos], 0) != 0) {
        // In EBCDIC mode, kanji-in is always emitted before double-byte text, regardless of
        // fKIKOTextMode.
        if (fCharCode == 1) { // ＥＢＣＤＩＣコード系
          if (Temp_CharModeStatus != 1)  {
            // 漢字INコマンド出力
            RecordCmd.addCMD(fKanjiIN);
            Temp_CharModeStatus = 1;
          }

          byte[] temCodeBuf = new byte[2];
          // ＥＢＣＤＩＣ ２バイトコード　＞　ＪＩＳ ２バイトコードに変換
          int KanjiCodeTemp = (((int)(CharacterData[ScanDataPos] & 0xff)) << 8) + (int)(CharacterData[ScanDataPos + 1] & 0xff);
          // Forms the lookup key from the two bytes, e.g. 0x45 and 0x41 give 0x4541 and the key
          // "4541".
          String Temp_str2 = Integer.toHexString(KanjiCodeTemp).toUpperCase();
          // A key missing from fExtChar yields "FFFF", which selects the standard conversion
          // below.
          int Temp_JIScode = convertHexStrToInt(fExtChar.getProperty(Temp_str2, "FFFF"));
          if (Temp_JIScode == 0xFFFF) {
            // 外字対応表に無い場合は標準の変換を行う
            Temp_JIScode = DoubleByteCharacter.toJISCode(KanjiCodeTemp);
          }

          // Writes the converted code high byte first.
          temCodeBuf[0] = (byte)((Temp_JIScode >> 8) & 0xff); // ＪＩＳ コード
          temCodeBuf[1] = (byte)(Temp_JIScode & 0xff);
          RecordCmd.addTEXT(temCodeBuf,0,2);
        } else {
          // Outside EBCDIC the two bytes are copied unchanged; kanji-in is added only when
          // fKIKOTextMode is 1.
          if (fKIKOTextMode == 1) {
            if (Temp_CharModeStatus != 1) {
              RecordCmd.addCMD(fKanjiIN);
              Temp_CharModeStatus = 1;
            }
          }
          RecordCmd.addTEXT(CharacterData, ScanDataPos, 2);
        }
        // Skips the second byte of the pair.
        j++;
      } else {
        // 半角文字処理
        if (fCharCode == 1) { // ＥＢＣＤＩＣコード系
          if (Temp_CharModeStatus != 0) {
            // 漢字OUTコマンド出力
            RecordCmd.addCMD(fKanjiOUT);
            Temp_CharModeStatus = 0;
          }
          // 変換テーブルで変換して出力する
          int aaby = (int)(CharacterData[ScanDataPos] & 0xff);
          // The byte value masked to 0 to 255 indexes CNV_EBCDIKTABLE, and one translated byte is
          // written.
          RecordCmd.addTEXT(CNV_EBCDIKTABLE,aaby, 1);
        } else {
          // Single-byte text is copied as is; kanji-out is added only when fKIKOTextMode is 1.
          if (fKIKOTextMode == 1) {
            if (Temp_CharModeStatus != 0) {
              RecordCmd.addCMD(fKanjiOUT);
              Temp_CharModeStatus = 0;
            }
          }
          RecordCmd.addTEXT(CharacterData, ScanDataPos, 1);
        }
      }
    }

    // 漢字モードのままであれば半角モードに戻す
    if (Temp_CharModeStatus != 0) {
      Temp_CharModeStatus = 0;
      // Leaves the text in single-byte mode: always in EBCDIC, and outside it only when kanji-out
      // codes are in use; the saved state becomes 0 in every case.
      if (fCharCode == 1) { // ＥＢＣＤＩＣコード系
        RecordCmd.addCMD(fKanjiOUT);// 漢字OUTコマンド出力
      } else {
        if (fKIKOTextMode == 1) {
          RecordCmd.addCMD(fKanjiOUT);// 漢字OUTコマンド出力
          Temp_CharModeStatus = 0;
        }
      }
    }

    // Saved so the next outputText call or font builder knows the current mode.
    fCurrrentCharType = Temp_CharModeStatus;   // 漢字モード状態を保存

    byte [] aBuffer = RecordCmd.getRecord();
    int nLen = RecordCmd.getCount();
    byte[] tempCode = new byte[nLen];
    // Copies exactly the used bytes, since the record buffer may be larger than its content.
    System.arraycopy(aBuffer, 0, tempCode, 0, nLen);
    return tempCode;
  }

  /**
  * 1バイト文字用のフォント選択コマンドを作成する
  * @param  CodeNo   フォント番号
  * retrun   文字コマンドのバイト配列
  */
  protected byte[] outputSelectFont1bytecode (int CodeNo) {

    // 文字コードデータ
    byte[] MoveFONTSEL = new byte[0];

    // Only font numbers 0 to 6 produce a command, and nothing is produced unless fFontCMD exists
    // and the font differs from fCurrrentFontSel; otherwise an empty array is returned.
    if ((CodeNo >= 0) && (CodeNo < 7)) {
      if (fFontCMD != null) {       // マシン側で固有コマンドをもつか
        if (fCurrrentFontSel != CodeNo) {
          int Temp_VLength = 0;
          if (fFontCMDANK[CodeNo] == null) {Temp_VLength = 0;}
          else                             {Temp_VLength = fFontCMDANK[CodeNo].length; }
          if (Temp_VLength > 0) {
            int Temp_VOutLength = 0;
            int Temp_VLength1 = 0;
            if (fKanjiOUT == null) {
              Temp_VOutLength = 0;
            } else {
              // In mode 0 kanji-out is placed in front of the selection; in mode 1 it is omitted.
              if (fFontSelectMode == 0) {  // 漢字OUTを付けるモード
                Temp_VOutLength = fKanjiOUT.length;
              } else {
                Temp_VOutLength = 0;
              }
            }
            if (fFontCMDANK[CodeNo] == null) { Temp_VLength1 = 0; }
            else                          { Temp_VLength1 = fFontCMDANK[CodeNo].length; }
            // Layout is optional kanji-out, then fFontSEL, then the ANK font command, e.g. 2 + 2 +
            // 3 gives 7 bytes.
            MoveFONTSEL = new byte[Temp_VOutLength + fFontSEL.length + Temp_VLength1];
            int wCMDPosition = 0;
            if (Temp_VOutLength > 0) {
              // 漢字OUTコードをコピーする
              System.arraycopy(fKanjiOUT, 0, MoveFONTSEL, wCMDPosition, Temp_VOutLength);
              wCMDPosition += Temp_VOutLength;
              // Kanji-out has been emitted, so the printer is back in single-byte mode.
              fCurrrentCharType = 0;
            }

            //ＦＯＮＴ選択出力（ＳＥＬマシン固有）
            System.arraycopy(fFontSEL, 0, MoveFONTSEL, wCMDPosition, fFontSEL.length);
            wCMDPosition += fFontSEL.length;

            //ＦＯＮＴ文字コマンド出力
            System.arraycopy(fFontCMDANK[CodeNo], 0, MoveFONTSEL, wCMDPosition, fFontCMDANK[CodeNo].length);
          }
        }
      }
    }

    return MoveFONTSEL;
  }

  /**
  * 2バイト文字用のフォント選択コマンドを作成する
  * @param  CodeNo   フォント番号
  * retrun   文字コマンドのバイト配列
  */
  protected byte[] outputSelectFont2bytecode (int CodeNo) {

    byte[] MoveFONTSEL = new byte[0];

    // Builds kanji-in, fFontSEL, the double-byte font command and optional kanji-out for fonts 0
    // to 6, under the same checks as the single-byte builder, returning an empty array when the
    // font command is missing.
    if ((CodeNo >= 0) && (CodeNo < 7)) {
      if (fFontCMD != null) {
        if (fCurrrentFontSel != CodeNo) {
          byte[] MoveKI_NAKI = null;   // 漢字IN
          byte[] MoveKO_NAKO = null;   // 漢字OUT
          MoveKI_NAKI = fKanjiIN ;
          int Temp_VOutLength = 0;
          int Temp_VLength1 = 0;
          int Temp_VLength2 = 0;
          int Temp_VLength3 = 0;

          if (fKanjiOUT == null) {
            Temp_VOutLength = 0;
          } else {
            // Here mode 1 appends kanji-out after the selection, so the output ends in single-byte
            // mode; mode 0 leaves kanji mode on.
            if (fFontSelectMode != 0) {       // 漢字OUTを付けるモード
              MoveKO_NAKO = fKanjiOUT;
              Temp_VOutLength = fKanjiOUT.length;
            } else {
              Temp_VOutLength = 0;
            }
          }
          if (fFontCMD[CodeNo] == null) { Temp_VLength1 = 0; }
          else                          { Temp_VLength1 = fFontCMD[CodeNo].length; }

          if (MoveKI_NAKI == null) { Temp_VLength2 = 0; }
          else                     { Temp_VLength2 = MoveKI_NAKI.length; }

          if (MoveKO_NAKO == null) { Temp_VLength3 = 0; }
          else                     { Temp_VLength3 = MoveKO_NAKO.length; }

          if ((Temp_VLength1) > 0) {
            // E.g. 2 bytes of kanji-in, 2 of fFontSEL, 3 of font command and 2 of kanji-out give 9
            // bytes.
            MoveFONTSEL = new byte[Temp_VLength2 + fFontSEL.length + Temp_VLength1 + Temp_VLength3];
            int wCMDPosition = 0;
            if (Temp_VLength2 > 0) {
              // 漢字INコードをコピーする
              System.arraycopy(MoveKI_NAKI, 0, MoveFONTSEL, wCMDPosition, Temp_VLength2);
              wCMDPosition += Temp_VLength2;
              // Kanji-in emitted, so the printer is now in double-byte mode until kanji-out
              // follows.
              fCurrrentCharType = 1;
            }

            // ＦＯＮＴ選択出力（ＳＥＬマシン固有）
            System.arraycopy(fFontSEL, 0, MoveFONTSEL, wCMDPosition, fFontSEL.length);
            wCMDPosition += fFontSEL.length;

            //ＦＯＮＴ文字コマンド出力
            System.arraycopy(fFontCMD[CodeNo], 0, MoveFONTSEL, wCMDPosition, fFontCMD[CodeNo].length);
            wCMDPosition += fFontCMD[CodeNo].length;

            if (Temp_VLength3 > 0) {
              // 漢字OUTコードをコピーする
              System.arraycopy(MoveKO_NAKO, 0, MoveFONTSEL, wCMDPosition, Temp_VLength3);
              wCMDPosition += Temp_VLength3;
              // Kanji-out closes the selection, so text mode is single-byte again.
              fCurrrentCharType = 0;
            }
          }
        }
      }
    }

    return MoveFONTSEL;
  }

  /**
  * 絶対位置出力
  */
  private byte[] setCurrentPos(int Position) {
    byte[] SetPOS = new byte[0];

    // Without a configured prefix no position bytes are produced and text follows the previous
    // output.
    if (fSAP != null) {
      SetPOS = new byte[6];
      // The prefix is copied to the start of a 6-byte array and bytes 2 to 5 are then overwritten
      // with digits, so only its first two bytes survive; a prefix over six bytes makes arraycopy
      // throw.
      System.arraycopy(fSAP, 0, SetPOS, 0, fSAP.length);

      // 位置を4バイトで指示する（千・百・十の位は+32、一の位は+112）
      int n_3 = (Position / 1000);
      // E.g. 1234 gives thousands 1 as 33, hundreds 2 as 34, tens 3 as 35 and units 4 as 116.
      SetPOS[2] = (byte)(n_3 + 32);
      int nMOD100 = (Position - ((n_3 * 1000)));
      int n_2 = (nMOD100 / 100);
      SetPOS[3] = (byte)(n_2 + 32);
      nMOD100 = nMOD100 - (n_2 * 100);
      int n_1 = (nMOD100 / 10);
      SetPOS[4] = (byte)(n_1 + 32);
      int n_0 = (nMOD100 - (n_1 * 10));
      SetPOS[5] = (byte)(n_0 + 112);
    }
    return SetPOS;
  }

 }
