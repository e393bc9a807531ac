/*
 * Converts report text into plain fixed-width text lines and ignores boxes, lines, images and
 * other graphics. initPrinter reads the output properties, and formSetup then uses them with the
 * form's paper size and grid to work out the cell pitch, the row and column counts and the record
 * width, so initPrinter has to run first. For each page, pageOut clears the row buffer, lets
 * drawFields place each string into its row through drawText, and then pageWrite sends rows 0
 * through usedMaxLine to the spooler. Each row can carry an ASA header byte and always ends with
 * the configured line ending.
 */
package jp.co.cybelio.vfreport;

/**
 * テキスト変換用ドライバで、罫線やイメージなどはすべて無視し、text情報のみ変換します。
<PRE>
　属性は以下の通りです。
  Dir=１ページの出力方向 ( $PAPER_DIR )
  Size=用紙サイズ ( $PAPER_SIZE )
  EndLine=復帰コードの指定 (CRLF/LF/CR)
  Layer=
  Endorse=
  OutputASA=ノーキャリッジコードを付加するか(Ture/False)
  PageHeader=改頁ヘッダのASA
  LineHeader=通常行のヘッダのASAコード
  PitchX=
  PitchY=
  datalength=１データレコードの最大長
  DataEncode=text側のエンコードタイプ(SJIS/EUC/UTF8/UNICODE)
  RecordType=固定長にするか不定長にするか(True/False)
  PositionMode=位置情報の扱いをどうするか(0 解像度Fix 1 情報で切替え)
</PRE>
 */
public class PlainTXT extends VfrPrintDriver {
  // ソースコード管理用
  /**
   * ソースコードのバージョン
   */
  public static final String cvsid = "$Revision: 5.0 $";
  // -----------------
  // メンバー
  // -----------------
  /**
   * 横方向移動ピッチ。
   */
  private double LSX_dot;
  /**
   * 縦方向移動ピッチ。
   */
  private double LSY_dot;
  /**
   * ページデータの領域
   */
  private byte[][] fPage;
  /**
   * 出力プロパティのハンドル。
   */
  private DriverProperties Props;
  //内部で持つDriverの情報
  /**
   * 解像度。
   */
  private int fResolution;
  //内部でもつSpoolerの情報
  /**
   * スプーラのハンドル。
   */
  private VfrSpooler Spooler;
  //出力用のデータ
  /**
   * 行データに実データが予め出力されていた最大の行番号を記憶します。
   */
  private int usedMaxLine;
  /**
   * 最大データ長
   */
  private int fRecMaxLength;
  /**
   * レコードの固定サイズのキャラクタ数
   */
  private int textLength;
  /**
   * テキストエンコーディング *
   */
  private static String Encoding = "MS932";
  /**
   * 行末コード
   */
  private byte[] Eoln;
  /**
   * ASAコードの行頭ヘッダ
   */
  private byte[] lineHeader;
  /**
   * ASAコードの改頁ヘッダ
   */
  private byte[] pageHeader;
  /**
   * ASAコードの付加有無
   */
  private boolean fOutputASA;
  /**
   * 固定長にするか不定長にするか(True/False)
   */
  private boolean fRecordType;
  /**
   * 空白行のデータ領域
   */
  private byte[] fSpaceRecord;
  /**
   * ページの行数 *
   */
  private int fRowNum;
  /**
   * ページの桁数 *
   */
  private int fColNum;
  /**
   * 位置情報の扱いをどうするか(0 Props.getResolution()Fix 1 情報で切替え)
   */
  private int fPositionMode;
  /**
   * 取得した用紙サイズ(CTM計算時に利用する)
   */
  private Size fPaperSize;

  // ------------------------------------
  // 以下、組込メソッド
  // ------------------------------------
  //エンジンが登録を明示的に指示した場合のみ true

  /**
   * @see VfrPrintDriver#canRegister(BoxDataAccess)
   */
  protected boolean canRegister(BoxDataAccess item) {
    // Returns false here and in the line and text overloads, so no item type is registered by this
    // driver.
    return false;
  }
  /**
   * @see VfrPrintDriver#canRegister(LineDataAccess)
   */
  protected boolean canRegister(LineDataAccess item) {
    return false;
  }
  /**
   * @see VfrPrintDriver#canRegister(TextDataAccess)
   */
  protected boolean canRegister(TextDataAccess item) {
    return false;
  }
  //---------------------------------------
  /**
   * @see VfrPrintDriver#drawText(TextDataAccess)
   */
  protected void drawText(TextDataAccess tt) {
    try { //1:取得したCharacterSetによりバイト列へ変換
      // Runs before the coordinates are converted because in PositionMode 1 it can replace both
      // pitches and reallocate fPage.
      resetPageTableData(tt.getPoint());
      int tx = tt.getPosX(); //2:位置指定 デバイス座標→論理座標へ変換
      int ty = tt.getPosY();
      // Adding half a pitch before dividing rounds to the nearest cell: with LSX_dot 20, tx 29
      // gives 39/20 = 1, and tx 31 gives 41/20 = 2.
      int cx = (int) ((tx + LSX_dot / 2) / LSX_dot);
      int cy = (int) ((ty + LSY_dot / 2) / LSY_dot);
      // usedMaxLine only grows, and only for rows inside the buffer, because pageWrite writes
      // every row up to it.
      if (cy > usedMaxLine && cy < fPage.length) { //fPage使用範囲の更新
        usedMaxLine = cy;
      }
      int len;
      // Text whose row is at or past the end of the page is dropped without any message.
      if ((cy + 1) <= fPage.length) {
        if (fPage[cy] == null) {
          // Rows are created only when first used and are pre-filled with spaces, so gaps between
          // strings print as blanks.
          fPage[cy] = new byte[textLength];
          System.arraycopy(fSpaceRecord, 0, fPage[cy], 0, textLength);
        }

        try { // 画面上の文字列を指定デコーディング形式の文字コードでByte列へ変換
          byte[] b = tt.getStringObject().getBytes(getEncoding());
               //書き込み先に文字列が収まる場合と収まらない場合で場合分け
          if (cx + b.length < textLength) {
            len = b.length;
          } else {
            len = textLength - cx;
          }
               // バッファへコピー(上書き)
          System.arraycopy(b, 0, fPage[cy], cx, len);
        } catch (Exception io) {
          // Encoding failures and copy failures, such as a cx beyond the row, are only logged, and
          // the item is skipped.
          super.debugPrint("!! Error Encoding : " + io + "(" + tt.getStringObject() + ")");
        }
      }
    } catch (Throwable t) {
      throw t;
    }
  }
  /**
   * @return ドライバ名
   */
  public String getName() {
    return "PlainTXT";
  }
  /**
   * @return 解像度
   */
  public int getResolution() {
    // Holds the value read from the properties in initPrinter and stays 0 until then.
    return fResolution;
  }
  /**
   * @return バージョン情報
   */
  public String getVersion() {
    return PlainTXT.cvsid;
  }
  //---------------------------------------
  //データ受信側
  /**
   * @see VfrPrintDriver#initPrinter(VfrSpooler,DriverProperties)
   */
  public void initPrinter(VfrSpooler s, DriverProperties p) {
    // The spooler kept here receives every byte that pageWrite outputs.
    Props = p;
    fResolution = p.getResolution();
    Spooler = s;

    Eoln = new byte[0];
    pageHeader = new byte[]{'1'};
    lineHeader = new byte[]{' '};
    // The comparison is case-sensitive. Exactly "CR" or "LF" picks that single byte, and any other
    // value, including the default, gives CR LF.
    String wk = Props.getProperty("EndLine", "CRLF");
    if (wk.equals("CR")) {
      Eoln = new byte[]{'\r'};
    } else if (wk.equals("LF")) {
      Eoln = new byte[]{'\n'};
    } else {
      Eoln = new byte[]{'\r', '\n'};
    }
    // Used as the row width only when RecordType is true. The default is 300.
    this.fRecMaxLength = Props.getProperty("datalength", 300);
    // "blank" in any case gives form feed 0x0C. Any other value is parsed as a decimal byte, so
    // "49" gives 49, and text that cannot be parsed or lies outside -128..127 also falls back to
    // form feed.
    wk = this.Props.getProperty("PageHeader", "blank");
    if (wk.toLowerCase().equals("blank")) {
      pageHeader = new byte[]{0x0c};
    } else {
      try {
        pageHeader = new byte[]{new Byte(wk).byteValue()};
      } catch (Exception Ex) {
        pageHeader = new byte[]{0x0c}; //デフォルトは改頁
      }
    }

    // Parsed the same way as PageHeader, but the fallback is a space.
    wk = this.Props.getProperty("LineHeader", "blank");
    if (wk.toLowerCase().equals("blank")) {
      lineHeader = new byte[]{' '};
    } else {
      try {
        lineHeader = new byte[]{new Byte(wk).byteValue()};
      } catch (Exception Ex) {
        lineHeader = new byte[]{' '}; //デフォルトは ' '
      }
    }
    // Only "true", in any case, enables the ASA byte, and the default is true.
    wk = Props.getProperty("OutputASA", "True");
    this.fOutputASA = wk.equalsIgnoreCase("True");
    wk = Props.getProperty("RecordType", "True");
    this.fRecordType = wk.equalsIgnoreCase("True");

    // When the value is 1, the first drawText recomputes the pitches from the text's point size.
    fPositionMode = Props.getProperty("PositionMode", 0);

  }
  /**
   * @see VfrPrintDriver#quitPrinter()
   */
  public void quitPrinter() {
  }

  /**
   * @see VfrPrintDriver#formSetup()
   */
  protected void formSetup() {
    //用紙サイズ、各方向サイズ(俯瞰マップ用)の取得
    int paperSize = fForm.getMainForm().getSize();
    int dir = fForm.getMainForm().getDir();
    Size sizePaper = fForm.getPaperSize(paperSize, dir);
    // Kept so that resetPageTableData can recompute the row and column counts later.
    fPaperSize = sizePaper;
    //LSX_PITCH 縦方向トップからのアドレスを決める
    double LSX_PITCH = Double.valueOf(fForm.getEditorInfo().getGridHeight()).doubleValue();
        //LSY_PITCH 横方向トップからのアドレスを決める
    double LSY_PITCH = Double.valueOf(fForm.getEditorInfo().getGridWidth()).doubleValue();
    // Dots per cell are the resolution divided by the per-inch grid counts. Note that the
    // horizontal pitch uses the grid width read into LSY_PITCH, so with resolution 400 and grid
    // width 10, LSX_dot is 40.
    LSX_dot = fResolution / LSY_PITCH;
    LSY_dot = fResolution / LSX_PITCH;

    // Dividing by 25.4 turns millimetres into inches, so a 297 mm height at 6 lines per inch gives
    // 70 rows.
    fRowNum = (int) (sizePaper.getHeight() / 25.4 * LSX_PITCH);
    fColNum = (int) (sizePaper.getWidth() / 25.4 * LSY_PITCH);

    // RecordType true gives fixed records of datalength bytes. Otherwise each record is as wide as
    // the paper's column count.
    textLength = fRecordType ? fRecMaxLength : fColNum;

    // This template fills new rows and stands in for rows that have no text.
    fSpaceRecord = new byte[textLength];
    for (int i = 0; i < textLength; i++) {
      fSpaceRecord[i] = ' ';
    }

    initPageData();
  }

  // ------------------------------------
  // 以下、各ドライバでの機能 ページデータクラス生成
  // ------------------------------------
  //PositionMode が 1のとき位置情報からLSX_dot、LSY_dotを再設計
  private void resetPageTableData(int point) {
    // Does nothing unless PositionMode is 1. It sets the mode to 0 at the end, so it acts only
    // once per initPrinter.
    if (fPositionMode != 1) {
   		//切替え指定を行っていないときは処理しない
      return;
    }
       	//設計点単位からY/XPitchを
       	//計算し、それをもとに行数、桁数の初期化を行う
    if (point == 72) {
      // Point 72 gives pitches of 20 and 40 dots, and any other size gives 25 and 50. These do not
      // depend on fResolution.
      LSX_dot = (200d / 10d);
      LSY_dot = (400d / 10d);
    } else { //default
      LSX_dot = (200d / 8d);
      LSY_dot = (400d / 8d);
    }
    // With the default pitch, 400/50 is 8 lines per inch, so 297 mm gives 93 rows. textLength and
    // fSpaceRecord keep the widths set by formSetup.
    fRowNum = (int) (fPaperSize.getHeight() / 25.4 * (400d / LSY_dot));
    fColNum = (int) (fPaperSize.getWidth() / 25.4 * (400d / LSX_dot));

    	//無効化するために切替え設定をOFF
    fPositionMode = 0;

    // Reallocation happens on the first drawText, while the buffer is still empty.
    initPageData();
  }

  /**
   * @see VfrPrintDriver#pageOutStart()
   */
  public void pageOutStart() {
    initPageData();
  }
  /**
   * @see VfrPrintDriver#pageOutEnd()
   */
  public void pageOutEnd() {
    pageWrite();
  }

  /**
   * <BR>
   * ページ終了処理の実行。 行データの改行を行い、ASAコードを作成後、書き込みを行う
   * <BR>
   */
  private void pageWrite() {
    int row;
    // Any write failure ends this page's output silently and leaves the remaining rows unwritten.
    try {
      // Writes rows 0 through usedMaxLine, so trailing empty rows are omitted, but row 0 is
      // written even for an empty page.
      for (row = 0; row <= usedMaxLine; row++) {
        if (fOutputASA) {
          if (row == 0) {
            Spooler.write(pageHeader, 0, pageHeader.length);
          } else {
            Spooler.write(lineHeader, 0, lineHeader.length);
          }
        }
        // Empty rows use the space template, which is textLength wide like filled rows.
        if (fPage[row] == null) {
          Spooler.write(fSpaceRecord, 0, fSpaceRecord.length);
        } else {
          Spooler.write(fPage[row], 0, fPage[row].length);
        }
        //通常行、頁終了とも、改行を出力して次ページへ
        Spooler.write(Eoln, 0, Eoln.length);
      }
    } catch (Exception io) {
    }
  }

  /**
   * ページデータのバッファクリア<BR>
   */
  private void initPageData() {
    usedMaxLine = 0;
    // Every row starts as null and is allocated by drawText only when text lands on it.
    fPage = new byte[fRowNum][];
  }

  /**
   * @see VfrPrintDriver#drawBox(BoxDataAccess)
   */
  protected void drawBox(BoxDataAccess item) {
  }
  /**
   * @see VfrPrintDriver#drawFormText(TextDataAccess)
   */
  protected void drawFormText(TextDataAccess item) {
  }
  /**
   * @see VfrPrintDriver#drawTextsEnd()
   */
  protected void drawTextsEnd() {
  }
  /**
   * @see VfrPrintDriver#drawLine(LineDataAccess)
   */
  protected void drawLine(LineDataAccess tt) {
  }
  /**
   * @see VfrPrintDriver#drawVariablePitchText(TextDataAccess)
   */
  protected void drawVariablePitchText(TextDataAccess tt) {
  }
  /**
   * @see VfrPrintDriver#startJob()
   */
  public void startJob() {
  }
  /**
   * @see VfrPrintDriver#endJob()
   */
  public void endJob() {
  }
  /**
   * @see VfrPrintDriver#pageOut()
   */
  protected void pageOut() {
    // Clearing the buffer must come before drawFields, and the write only after it.
    pageOutStart();
    drawFields();
    pageOutEnd();
  }
  /**
   * @see VfrPrintDriver#drawMonochromeImage(int,int,int,int,int,int,byte[])
   */
  protected void drawMonochromeImage(int x, int y, int width, int height,
      int lineBytes, int bitLength, byte[] buf) {
  }
}
