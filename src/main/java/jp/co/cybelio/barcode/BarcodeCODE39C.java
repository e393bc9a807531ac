/*
 * Encodes a string as a Code 39 barcode with a modulo-43 check character, then lays the result out
 * as rectangles and optional text in a Barcode object. getBarcode drives the work: BarCodeCODE39
 * turns each character into its table index and writes nine element types per symbol, with a gap
 * element between symbols. An inherited adjustSize variant, chosen by getOption(), then works on
 * that stream. CreateImgData and DrawBarImage draw it, treating each byte as a width. checkData
 * and adjustWidth prepare input and target width. CreateImgData sets nBitmapWidth and
 * nBitmapHeight before DrawBarImage reads them, so that call order must be kept.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

public class BarcodeCODE39C extends BarcodeFactory {
  public final static String cvsid = "$Revision: 5.2 $";
  /*
   *		要素
   */
  private static final byte P_NB		= 0;
  private static final byte P_WB		= 1;
  private static final byte P_NS		= 2;
  private static final byte P_WS		= 3;
  private static final byte P_GAP	= 4;
  /*
   *		パターン
   */
  private static final byte[] aCode39Data = {
    P_NB, P_NS, P_NB, P_WS, P_WB, P_NS, P_WB, P_NS, P_NB,		/* 0 */ /* CODE 39  0   */
    P_WB, P_NS, P_NB, P_WS, P_NB, P_NS, P_NB, P_NS, P_WB,		/* 1 */ /* CODE 39  1   */
    P_NB, P_NS, P_WB, P_WS, P_NB, P_NS, P_NB, P_NS, P_WB,		/* 2 */ /* CODE 39  2   */
    P_WB, P_NS, P_WB, P_WS, P_NB, P_NS, P_NB, P_NS, P_NB,		/* 3 */ /* CODE 39  3   */
    P_NB, P_NS, P_NB, P_WS, P_WB, P_NS, P_NB, P_NS, P_WB,		/* 4 */ /* CODE 39  4   */
    P_WB, P_NS, P_NB, P_WS, P_WB, P_NS, P_NB, P_NS, P_NB,		/* 5 */ /* CODE 39  5   */
    P_NB, P_NS, P_WB, P_WS, P_WB, P_NS, P_NB, P_NS, P_NB,		/* 6 */ /* CODE 39  6   */
    P_NB, P_NS, P_NB, P_WS, P_NB, P_NS, P_WB, P_NS, P_WB,		/* 7 */ /* CODE 39  7   */
    P_WB, P_NS, P_NB, P_WS, P_NB, P_NS, P_WB, P_NS, P_NB,		/* 8 */ /* CODE 39  8   */
    P_NB, P_NS, P_WB, P_WS, P_NB, P_NS, P_WB, P_NS, P_NB,		/* 9 */ /* CODE 39  9   */
    P_WB, P_NS, P_NB, P_NS, P_NB, P_WS, P_NB, P_NS, P_WB,		/* 10 */ /* CODE 39  A  */
    P_NB, P_NS, P_WB, P_NS, P_NB, P_WS, P_NB, P_NS, P_WB,		/* 11 */ /* CODE 39  B  */
    P_WB, P_NS, P_WB, P_NS, P_NB, P_WS, P_NB, P_NS, P_NB,		/* 12 */ /* CODE 39  C  */
    P_NB, P_NS, P_NB, P_NS, P_WB, P_WS, P_NB, P_NS, P_WB,		/* 13 */ /* CODE 39  D  */
    P_WB, P_NS, P_NB, P_NS, P_WB, P_WS, P_NB, P_NS, P_NB,		/* 14 */ /* CODE 39  E  */
    P_NB, P_NS, P_WB, P_NS, P_WB, P_WS, P_NB, P_NS, P_NB,		/* 15 */ /* CODE 39  F  */
    P_NB, P_NS, P_NB, P_NS, P_NB, P_WS, P_WB, P_NS, P_WB,		/* 16 */ /* CODE 39  G  */
    P_WB, P_NS, P_NB, P_NS, P_NB, P_WS, P_WB, P_NS, P_NB,		/* 17 */ /* CODE 39  H  */
    P_NB, P_NS, P_WB, P_NS, P_NB, P_WS, P_WB, P_NS, P_NB,		/* 18 */ /* CODE 39  I  */
    P_NB, P_NS, P_NB, P_NS, P_WB, P_WS, P_WB, P_NS, P_NB,		/* 19 */ /* CODE 39  J  */
    P_WB, P_NS, P_NB, P_NS, P_NB, P_NS, P_NB, P_WS, P_WB,		/* 20 */ /* CODE 39  K  */
    P_NB, P_NS, P_WB, P_NS, P_NB, P_NS, P_NB, P_WS, P_WB,		/* 21 */ /* CODE 39  L  */
    P_WB, P_NS, P_WB, P_NS, P_NB, P_NS, P_NB, P_WS, P_NB,		/* 22 */ /* CODE 39  M  */
    P_NB, P_NS, P_NB, P_NS, P_WB, P_NS, P_NB, P_WS, P_WB,		/* 23 */ /* CODE 39  N  */
    P_WB, P_NS, P_NB, P_NS, P_WB, P_NS, P_NB, P_WS, P_NB,		/* 24 */ /* CODE 39  O  */
    P_NB, P_NS, P_WB, P_NS, P_WB, P_NS, P_NB, P_WS, P_NB,		/* 25 */ /* CODE 39  P  */
    P_NB, P_NS, P_NB, P_NS, P_NB, P_NS, P_WB, P_WS, P_WB,		/* 26 */ /* CODE 39  Q  */
    P_WB, P_NS, P_NB, P_NS, P_NB, P_NS, P_WB, P_WS, P_NB,		/* 27 */ /* CODE 39  R  */
    P_NB, P_NS, P_WB, P_NS, P_NB, P_NS, P_WB, P_WS, P_NB,		/* 28 */ /* CODE 39  S  */
    P_NB, P_NS, P_NB, P_NS, P_WB, P_NS, P_WB, P_WS, P_NB,		/* 29 */ /* CODE 39  T  */
    P_WB, P_WS, P_NB, P_NS, P_NB, P_NS, P_NB, P_NS, P_WB,		/* 30 */ /* CODE 39  U  */
    P_NB, P_WS, P_WB, P_NS, P_NB, P_NS, P_NB, P_NS, P_WB,		/* 31 */ /* CODE 39  V  */
    P_WB, P_WS, P_WB, P_NS, P_NB, P_NS, P_NB, P_NS, P_NB,		/* 32 */ /* CODE 39  W  */
    P_NB, P_WS, P_NB, P_NS, P_WB, P_NS, P_NB, P_NS, P_WB,		/* 33 */ /* CODE 39  X  */
    P_WB, P_WS, P_NB, P_NS, P_WB, P_NS, P_NB, P_NS, P_NB,		/* 34 */ /* CODE 39  Y  */
    P_NB, P_WS, P_WB, P_NS, P_WB, P_NS, P_NB, P_NS, P_NB,		/* 35 */ /* CODE 39  Z  */
    P_NB, P_WS, P_NB, P_NS, P_NB, P_NS, P_WB, P_NS, P_WB,		/* 36 */ /* CODE 39  -  */
    P_WB, P_WS, P_NB, P_NS, P_NB, P_NS, P_WB, P_NS, P_NB,		/* 37 */ /* CODE 39  .  */
    P_NB, P_WS, P_WB, P_NS, P_NB, P_NS, P_WB, P_NS, P_NB,		/* 38 */ /* CODE 39  SP */
    P_NB, P_WS, P_NB, P_WS, P_NB, P_WS, P_NB, P_NS, P_NB,		/* 39 */ /* CODE 39  $  */
    P_NB, P_WS, P_NB, P_WS, P_NB, P_NS, P_NB, P_WS, P_NB,		/* 40 */ /* CODE 39  /  */
    P_NB, P_WS, P_NB, P_NS, P_NB, P_WS, P_NB, P_WS, P_NB,		/* 41 */ /* CODE 39  +  */
    P_NB, P_NS, P_NB, P_WS, P_NB, P_WS, P_NB, P_WS, P_NB,		/* 42 */ /* CODE 39  %  */
    P_NB, P_WS, P_NB, P_NS, P_WB, P_NS, P_WB, P_NS, P_NB		/* 43 */ /* CODE 39  *  */
  };
    /*
     *		コード
     */
  private static final char[] aCode39Code = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
    'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
    'U', 'V', 'W', 'X', 'Y', 'Z', '-', '.', ' ', '$',
    '/', '+', '%',
    '*'			// スタート／ストップ記号
  };
  /**
   * Bitmap size after any rotation swap. CreateImgData sets these and DrawBarImage reads them for
   * rotated coordinates.
   */
  private int nBitmapWidth;
  private int nBitmapHeight;
  /**
   *         インスタンス生成
   *         @param nOpt       タイプ番号
   *         @param cProps     設定ファイルクラス
   *         @return           クラス
   */
  public static BarcodeFactory createInstance (int nOpt, FileProperties cProps) {
    return	(new BarcodeCODE39C(nOpt, cProps));
  }
  /**
   *         コンストラクタ
   *         @param nOpt       タイプ番号
   *         @param cProps     設定ファイルクラス
   */
  public BarcodeCODE39C (int nOpt, FileProperties cProps) {
    super(nOpt, cProps);
  }
  /**
   *         読み込みデータチェック
   *         各バーコード毎に差替え可能
   *         @param cbuf       読み込みデータ
   *         @param nBarMax    最大指定可能文字数
   *         @return           エラーコード（正常=0）
   */
  public int checkData(StringBuffer cbuf, int nBarMax) {
    int	x, y;
    // Leading and trailing '*' are removed before any other check, because BarCodeCODE39 adds them
    // itself and rejects '*' in data.
    if (cbuf.length() > 0 && (cbuf.charAt(0) == '*' || cbuf.charAt(cbuf.length()-1) == '*')) {
      String	str = cbuf.toString();
      cbuf.setLength(0);
      // Example: "*AB*" becomes "AB" and "*AB" becomes "AB". A lone "*" becomes "" because the end
      // index stays at 1 when the length is 1.
      cbuf.append(str.substring((str.charAt(0) == '*') ? 1 : 0, (str.length() > 1 && str.charAt(str.length()-1) == '*') ? str.length()-1 : str.length()));
    }
    if (fCheckBarCode == 0) {	// チェックしない
      return(0);
    }
    // The data may use at most nBarMax-2 characters.
    if (cbuf.length() > nBarMax-2) {
      return(6);
    }
    for (x = 0; x < cbuf.length(); x++) {
      final char key = cbuf.charAt(x);
      int	index = aCode39Code.length-1;
      for (y = 0; y < index; y++) {
        if (aCode39Code[y] == key) {
          break;
        }
      }
      if (y >= index) {
        return(1);
      }
    }
    return(0);
  }
  /**
   *         桁数に合わせてバーコードの幅を調整する
   *         @param cOrg    元文字列
   *         @param nHColor 指定横幅
   *         @param nMode   0=調整しない  -1=設定に従う
   *         @param nDigit  桁数
   *         @return        調整後の幅
   */
  public int adjustWidth(String cOrg, int nHColor, int nMode, int nDigit) {
    if (getOption() == 2) {
      return(nHColor);
    }
    if ((nMode == -1 && fBarAdj == 0) || nMode == 0) {
      return(nHColor);
    }
    if (nDigit < 4)
      return(nHColor);
    // nlen counts the data plus start, stop and check symbols, and is compared with nDigit.
    int	nlen = cOrg.length()+3;	// +3:開始、終了、チェックコード
    if (nDigit == nlen) {
      return(nHColor);
    }
    StringBuilder cOrg2 = new StringBuilder(nDigit-3);
    for (int x = 0; x < nDigit-3; x++) {
      // Builds the dummy data "0123456789012…" of nDigit-3 characters so that, with the three
      // added symbols, it has nDigit symbols.
      cOrg2.append((char)('\u0030' + x % 10));
    }
    final Barcode bc = new Barcode();
    if (getBarcode(cOrg2.toString(), nHColor, 1, bc, 0, 0, 0, null, false, 0) != 0)
      return(nHColor);
    int nResult = 0;
    if (getOption() == 1) {
      int narrowSize = bc.getNarrowSize()+1;
      int wideSize = bc.getWideSize();
      // Example: narrow 2 and wide 5 give 2*3 + 3*4 + 6*2 + 7 = 37 per symbol. For nlen 5 that is
      // 185, minus the trailing narrowSize of 3, so 182.
      nResult = bc.getNarrowSize()*3 + narrowSize*4 + (wideSize+1)*2 + (wideSize+2);
      nResult *= nlen;
      nResult -= narrowSize;
    }
    else {
      int narrowSize = bc.getNarrowSize();
      int wideSize = bc.getWideSize();
      // Per symbol this counts six narrow elements and four wide-sized ones. Example: narrow 2 and
      // wide 5 give 32, so for nlen 5 the result is 160 - 5 = 155, the final gap being dropped.
      nResult = narrowSize*6 + wideSize*4;
      nResult *= nlen;
      nResult -= wideSize;
    }
    return(nResult);
  }
  /**
   *         バーコード１文字分の幅を取得する
   *         @param nMax          横幅
   *         @param nHColor       未使用
   *         @param cDataLen      データ長
   *         @param nCharWidth    文字数（文字幅指定時に使用）
   *         @param cOrdStr       データ文字列
   *         @return              配列　[0]=幅、[1]＝高さ
   */
  public int[] getCharWH(int nMax, int nHColor, int cDataLen, int nCharWidth, String cOrdStr) {
    int nWH[] = {0, 0};
    // 表示するデータが無い場合は計算しない
    if (cDataLen == 0)
      return(nWH);

    if (getOption() == 2) {
      nWH[0] = 1;
      nWH[1] = 1;
      return(nWH);
    }
    if (cOrdStr.length() != 0) {
      if (isForDesigner()) {
        if (fDelStartEnd != 0) {	// スタート、ストップを表示しない
          if (fDelCheck != 0) {
            nWH[0] = nWH[1] = nMax/cOrdStr.length();
          } else {
            nWH[0] = nWH[1] = nMax/(cOrdStr.length()+1);
          }
        } else {	// スタート、ストップを表示する
          if (fDelCheck != 0) {
            nWH[0] = nWH[1] = nMax/(cOrdStr.length()+2);
          } else {
            nWH[0] = nWH[1] = nMax/(cOrdStr.length()+3);
          }
        }
      }
      else {
        nWH[0] = nWH[1] = nMax/cOrdStr.length();
      }
    }
    // The test reads the inherited nCharWidth field, but the divisor is the parameter of the same
    // name.
    if (this.nCharWidth > 0) {	// 指定された場合
      nWH[0] = nWH[1] = nMax/nCharWidth;
    }
    return(nWH);
  }
  /**
   *         バーコード作成
   *         @param cCode     作成条コードデータ文字列
   *         @param nWidth    指定横幅
   *         @param nMode     指定高さ
   *         @param bCode     作成先バーコード
   *         @param nHColor   描画モード
   *         @param nDir      文字幅
   *         @param nRotAngle 文字高さ
   *         @param cFont     フォント名
   *         @param bAdjust   イメージデータを作成する
   *         @param nAngle    0以外で回転する
   *         @return          エラーコード（正常=0）
   */
  public int getBarcode(String cCode, int nWidth, int nMode, Barcode bCode, int nHColor, int nDir, int nRotAngle, String cFont, boolean bAdjust, int nAngle) {
    if (nWidth <= 0 || nMode <= 0 || nMode < nRotAngle) {
      return(1);
    }
    if (getOption() == 2) {
      // Option 2 keeps the element size across clear(), because the Option 2 sizing path may
      // depend on it.
      int[] nWHPM = bCode.getElementSize();
      bCode.clear();
      bCode.setElementSize(nWHPM);
    }
    else
      bCode.clear();
    bCode.setOrgString(cCode);	// コードデータ
    bCode.setOrgWidth(nWidth);	// 指定横幅
    bCode.setOrgHeight(nMode);	// 指定高さ
    bCode.setType(2);
    int nLevel;
    // Rotation is stored from the inherited nRotAngle field, not from the parameter of the same
    // name.
    bCode.setRotation(nAngle == 0 ? 0 : this.nRotAngle);

    int	nlen = (cCode.length()+1+2)*10;
    final ByteArrayOutputStream cTarget1 = new ByteArrayOutputStream(nlen);

    final int[] nCheck = new int[1];
    if ((nLevel = BarCodeCODE39(cCode, cTarget1, nCheck)) != 0) {
      return(nLevel);
    }

    nlen = cCode.length() * 10;
    // Counts (length+3) symbols of ten elements each, minus the final gap. Example: "AB" gives 20
    // + 29 = 49 elements.
    nlen += 3*10-1;
    // Displayed string includes start, stop and the check character, for example "*ABL*" for "AB".
    bCode.setString("*"+cCode+(char) nCheck[0]+"*");
    bCode.setCheckCode(nCheck[0]);
    switch (getOption()) {
    case 1:
      // Option 1 with draw mode 0 uses adjustSizeEx. Other non-zero modes and other non-2 options
      // use adjustSize with nHColor.
      if (nHColor == 0) {
        nLevel = adjustSizeEx(cTarget1, nlen, nWidth, bCode);
      }
      else {
        nLevel = adjustSize(cTarget1, nlen, nWidth, bCode, nHColor);
      }
      break;
    case 2:
      nLevel = adjustSizeEx2(cTarget1, nlen, nWidth, bCode);
      break;
    default:
      nLevel = adjustSize(cTarget1, nlen, nWidth, bCode, nHColor);
      break;
    }
    if (nLevel != 0) {
      try {
        cTarget1.close();
      }
      catch (Exception e) {
        ;
      }
      return(nLevel);
    }
    if (nHColor != 0) {
      // The width returned here is discarded. Setting nMode to 1 makes a non-zero draw mode
      // produce a one-unit-high image.
      bCode.getWidth();
      nMode = 1;
    }
    // Image data is built only for a non-zero draw mode or when bAdjust is requested. Otherwise
    // only the sizing result is kept.
    if (nHColor != 0 || bAdjust) {
      nLevel = CreateImgData(nHColor, 0, bCode.getWidth(), nMode, cTarget1.toByteArray(), nlen, bCode.getString(), nDir, nRotAngle, cFont, nAngle, bCode);
    }
    try {
      cTarget1.close();
    }
    catch (Exception e) {
    }
    return(nLevel);
  }

  /**
   * Returns 1 for empty input or a character outside the table, '*' included. On success cTarget
   * holds the nine element types for each of start, data, check and stop, with a gap between
   * symbols, and nCheck[0] holds the check character.
   */
  private int BarCodeCODE39(String cCode, ByteArrayOutputStream cTarget, int[] nCheck) {
    int	nType;
    int	nlen = cCode.length();
    if (nlen == 0)
    {
      return(1);
    }
    final ByteArrayOutputStream temp = new ByteArrayOutputStream(nlen+3);
    int	y = 0;
    // 0x2B is 43, the index of '*', so the start symbol is written as a table index like the data
    // characters.
    temp.write('\u002B');	// スタート記号（'*' のインデックス）
    int	nCheckDigit = 0;
    for (int x = 0; x < nlen; x++) {
      final char key = cCode.charAt(x);
      int	index = aCode39Code.length-1;
      for (y = 0; y < index; y++) {
        if (aCode39Code[y] == key)
        {
          temp.write(y);
          nCheckDigit += y;
          break;
        }
      }
      if (y >= index)	// Error, code not found
      {
        try {
          temp.close();
        }
        catch (Exception e) {
          ;
        }
        return(1);
      }
    }
    if (nCheck != null) {	// チェックコードあり
      // Example: "AB" sums 10+11 = 21, and 21 % 43 selects 'L'. The index goes into the stream,
      // while the character goes back to the caller.
      nCheck[0] = aCode39Code[nCheckDigit % 43]; // 文字
      temp.write(nCheckDigit % 43); // 値
      nlen++;
    }
    temp.write('\u002B');	// ストップ記号（'*' のインデックス）
    // After this, nlen equals the number of symbols to emit.
    nlen += 1+1;
    final ByteArrayInputStream read = new ByteArrayInputStream(temp.toByteArray());
    while (nlen > 0) {
      nType = read.read();
      cTarget.write(aCode39Data, nType*9, 9);	// &aCode39Data[nType*9], nElement 9
      // No gap follows the last symbol, which matches the minus one in getBarcode's element count.
      if (--nlen == 0) {
        break;
      }
      setGap(cTarget);
    }
    try {
      read.close();
      temp.close();
    }
    catch (Exception e) {
      ;
    }
    return(0);
  }
  private void	setGap(ByteArrayOutputStream cTarget) {
    cTarget.write(P_GAP);
    return;
  }

  /**
   *         バーコードの描画処理
   *         @param nDir   描画モード（0の場合のみ文字を配置する）
   *         @param nHC    幅方向の開始位置
   *         @param nLen   横幅
   *         @param nWidth 高さ
   *         @param cMain  作成条コードデータ
   *         @param nRows  バー要素数
   *         @param cCode  データ文字列
   *         @param nCellWidth  文字幅
   *         @param nCellHeight 文字高さ
   *         @param cFont  フォント名
   *         @param nRot   0以外で回転する
   *         @param bc     作成先バーコード
   *         @return       エラーコード（正常=0）
   */
  private int CreateImgData(int nDir, int nHC, int nLen, int nWidth, byte[] cMain, int nRows, String cCode, int nCellWidth, int nCellHeight, String cFont, int nRot, Barcode bc) {
    int	i, nPP;
    int nCount = cCode.length();
    int nResult = 0;
    int nCW = 0;
    int nCH = 0;
    if (nCellWidth > 0 && nCellHeight > 0) {
      double dRatio = nCharWidthRatio / 100.0;
      // 表示しない記号を取り除く
      if (fDelStartEnd != 0) {
        if (fDelCheck != 0) {
          cCode = cCode.substring(1, cCode.length()-2);
        } else {
          cCode = cCode.substring(1, cCode.length()-1);
        }
      } else if (fDelCheck != 0) {
        cCode = cCode.substring(0, 1) + cCode.substring(1, cCode.length()-2) + cCode.substring(cCode.length()-1);
      }
      nCount = cCode.length();
      if (nCharWidth == 1) {
        int nPatWidth = getPatWidth(cMain, 0, nRows);
        nCW = (int)(nWidth * dRatio);
        // Shrinks cells so the text fits within the pattern width. Example: height 50 at ratio 40
        // gives 20, and five characters against a width of 80 give 20 - 20/5 = 16.
        if (nCW * nCount > nPatWidth) {
          nCW = (int)(nCW - (double)(nCW * nCount - nPatWidth) / nCount);
        }
        nCellHeight = nCW;
        nCellWidth = nCW;
        nCH = (nCW - nCellWidth) / 2;
      } else if (nCharWidth == 2) {
        int nPatWidth = getPatWidth(cMain, 0, nRows);
        nCW = nCellWidth;
        if (nCW * nCount > nPatWidth) {
          nCW = (int)(nCW - (double)(nCW * nCount - nPatWidth) / nCount);
        }
        nCellHeight = nCW;
        nCellWidth = nCW;
        nCH = (nCW - nCellWidth) / 2;
      } else {
        int nPatWidth = getPatWidth(cMain, 0, nRows);
        nCW = nPatWidth / nCount;
        nCellWidth = nCellHeight = nPatWidth / nCount - 1;
        nCH = (nCW - nCellWidth) / 2;
      }
    }
    // A rotated bitmap swaps width and height.
    if (nRot == 0) {
      nBitmapWidth = nLen;
      nBitmapHeight = nWidth;
    } else {
      nBitmapWidth = nWidth;
      nBitmapHeight = nLen;
    }
    int nAngle = 0;
    if (nCellWidth > 0 && nCellHeight > 0 && nDir == 0 && nRot != 0) {
      nAngle = nRotAngle * 10;
    }
    // Must run after nBitmapWidth and nBitmapHeight are set, because rotated drawing reads them.
    DrawBarImage(cMain, 0, nRows, nHC, 0, nWidth-nCellHeight, nRot, bc);
    if (nCellWidth > 0 && nCellHeight > 0 && nDir == 0) {
      for (i = 0, nPP = 0; i < nCount; i++, nPP += nCW) {
        // Centres the text row. Example: nLen 200 with five cells of 16 starts at 60, then 76, 92
        // and so on.
        int nX = ((nLen-(nCW*nCount))/2 + nPP) + nCH;
        if (nRot == 0) {
          bc.addText(cCode.charAt(i), nX, nWidth-nCellHeight, nCellWidth, nCellHeight, nAngle);
        } else {
          // Only 90 and 270 place text when rotated, and other angles add none.
          if (nRotAngle == 90) {
            bc.addText(cCode.charAt(i), nWidth-nCellHeight, nBitmapHeight-1-nX, nCellWidth, nCellHeight, nAngle);
          } else if (nRotAngle == 270) {
            bc.addText(cCode.charAt(i), nCellHeight, nX, nCellWidth, nCellHeight, nAngle);
          }
        }
      }
    }
    if (nRot == 0) {
      bc.setWidth(nLen);
      bc.setHeight(nWidth);
    } else {
      bc.setWidth(nBitmapWidth);
      bc.setHeight(nBitmapHeight);
    }
    return(nResult);
  }

  /**
   *         バーのイメージを書き込み
   *         @param cMain  作成条コードデータ
   *         @param nSP    セグメントの開始要素
   *         @param nCount セグメントの要素数
   *         @param nPadX  幅方向の開始位置
   *         @param nPadY  高さ方向の開始位置
   *         @param nH     高さ
   *         @param nRot   0以外で回転する
   */
  private void DrawBarImage(byte[] cMain, int nSP, int nCount, int nPadX, int nPadY, int nH, int nRot, Barcode bc) {
    int	nX = getPatWidth(cMain, 0, nSP)+nPadX;
    int	nLen = nPadY;
    int	nLen2 = nH;
    // nLS is the bitmap extent along which rotated coordinates are mirrored.
    int nLS = nRot == 0 ? 0 : (nRotAngle == 90 ? nBitmapHeight : nBitmapWidth);
    for (int x = nSP, nNum; x < nSP+nCount; x++) {
      nNum = cMain[x] & 0x00FF;
      if ((x & 1) == 0) {	// バー要素のみ描画する
        int nLX = nX + nNum;
        if (nRot == 0) {
          bc.addRect(nX, nLen, nLX, nLen2);
        } else {
          if (nRotAngle == 90) {
            // For 90 degrees, x runs along the height and is mirrored as nLS-x. For 270, the
            // height is mirrored across the bitmap width. Other angles draw nothing.
            bc.addRect(nLen, nLS-nLX, nLen2, nLS-nX);
          } else if (nRotAngle == 270) {
            bc.addRect(nLS-nLen2, nX, nLS-nLen, nLX);
          }
        }
      }
      nX += nNum;
    }
    return;
  }
  /**
   *         バーコードのエンコードデータチェック
   *         @param bc    バーコードクラス
   *         @return        エラーコード（正常=0）
   */
  public int  checkBarcode(Barcode bc) {
    int result = 0;
    if (getOption() == 2)
      return(result);
    if (bc.getNarrowSize() < 2) {
      result = 8;
    }
    return(result);
  }
}
