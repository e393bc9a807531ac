package jp.co.cybelio.vfreport;

import java.util.List;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;

public class FormInfo {
  private static final double M_SQRT_2 = Math.sqrt(0.5);

  private int reviseCornerRadius(int nRoundFlag, int nRoundSize, int lineWidth) {
    switch (nRoundFlag) {
      case 0:
      case 1:
        // Shrinks the radius by about half the line width, or by 1 for a one-pixel line. Example:
        // width 5 gives 5/2+1 = 3.
        nRoundSize -= lineWidth == 1 ? lineWidth : lineWidth / 2 + 1;
        break;
      case 3:
        // Flag 3 shrinks by the same amount scaled by sqrt(0.5), truncated toward zero. Width 5
        // gives (int)(3*0.707) = 2. Other flag values leave the radius unchanged.
        nRoundSize -= (int) ((lineWidth == 1 ? lineWidth : lineWidth / 2 + 1) * M_SQRT_2);
        break;
    }
    // The result is clamped so a thick line never produces a negative radius.
    if (nRoundSize < 0) nRoundSize = 0;

    return nRoundSize;
  }

  public MainForm FormInfo;

  public FormCopyData[] FormCopies;

  public int[] nFormCountsLine;
  public int[] nFormCountsBox;
  public LineData[][] FrmCpyLines;
  public BoxData[][] FrmCpyBoxes;

  public Debug debug;

  private String attributeStartMarker;
  private String attributeEndMarker;

  public boolean fAnk3Kanji2Correct;

  protected int fRepeatMaskCompatibility;

  public boolean fFlexibleBmpFieldPosition;
  int fImageAlignment;

  protected ClusteredStringBuilder clusteredStringBuilder;

  private boolean isOldAttrChangeExist;
  private boolean isAttrFormulaExist;
  private boolean isRestrictingAttrFormula;
  private boolean isAttrFormulaExistInRepeat;
  private int isAttrFormulaAndFormCopyExist;

  public boolean hasOldAttrChange() {
    return isOldAttrChangeExist;
  }

  public void setHasOldAttrChange(boolean isOldAttrChangeExist) {
    this.isOldAttrChangeExist = isOldAttrChangeExist;
  }

  public boolean hasAttrFormula() {
    return isAttrFormulaExist;
  }

  public void setHasAttrFormula(boolean isAttrFormulaExist) {
    this.isAttrFormulaExist = isAttrFormulaExist;
  }

  public boolean isRestrictingAttrFormula() {
    return isRestrictingAttrFormula;
  }

  public void setRestrictingAttrFormula(boolean isRestrictingAttrFormula) {
    this.isRestrictingAttrFormula = isRestrictingAttrFormula;
  }

  protected void checkExistOldAttrChange(String formula) {
    int pos = 0;
    int length = 0;
    if (isOldAttrChangeExist || isRestrictingAttrFormula || formula == null || formula.length() == 0) {
      return;
    }
    int attrStart = attributeStartMarker.length();
    int attrEnd = attributeEndMarker.length();
    // With both markers empty no marker can be searched for, so formulas are treated as restricted
    // and later calls return at once.
    if (attrStart == 0 && attrEnd == 0) {
      isRestrictingAttrFormula = true;
      return;
    }

    pos = formula.indexOf(attributeStartMarker);
    if (pos >= 0) {
      if (attrEnd > 0) {
        length = formula.indexOf(attributeEndMarker, pos + attrStart);
        if (length >= 0) {
          isOldAttrChangeExist = true;
        }
      } else {
        // Without an end marker, the start marker only counts when at least one character follows
        // it.
        if (pos + attrStart < formula.length()) {
          isOldAttrChangeExist = true;
        }
      }
    }
    return;
  }

  public boolean maskRepeatEach() {
    return fRepeatMaskCompatibility == 1;
  }

  public boolean hasAttrFormulaInRepeat() {
    return isAttrFormulaExistInRepeat;
  }

  public void setHasAttrFormulaInRepeat(boolean isAttrFormulaExistInRepeat) {
    this.isAttrFormulaExistInRepeat = isAttrFormulaExistInRepeat;
  }

  public int hasAttrFormulaAndFormCopy() {
    return isAttrFormulaAndFormCopyExist;
  }

  public void setHasAttrFormulaAndFormCopy(int isAttrFormulaAndFormCopyExist) {
    // The first nonzero value replaces the field; later values are ORed in, so bits accumulate and
    // are never cleared here.
    if(this.isAttrFormulaAndFormCopyExist == 0) {
      this.isAttrFormulaAndFormCopyExist = isAttrFormulaAndFormCopyExist;
    } else {
      this.isAttrFormulaAndFormCopyExist |= isAttrFormulaAndFormCopyExist;
    }
  }

  public List<QRCodeData> formCopyQRCodes;
  public List<MaxiCodeData> formCopyMaxiCodes;
  public List<PDF417Data> formCopyPDF417Datas;
  public List<DataMatrixData> formCopyDataMatrixDatas;
  public List<TextFrameData> formCopyTextFrames;

  /**
   * Afterwards all five lists are non-null and empty, and existing list objects are reused.
   */
  public void resetFormCopyD2Lists() {
    if (formCopyQRCodes != null) {
      formCopyQRCodes.clear();
    } else {
      formCopyQRCodes = new java.util.ArrayList<QRCodeData>();
    }
    if (formCopyMaxiCodes != null) {
      formCopyMaxiCodes.clear();
    } else {
      formCopyMaxiCodes = new java.util.ArrayList<MaxiCodeData>();
    }
    if (formCopyPDF417Datas != null) {
      formCopyPDF417Datas.clear();
    } else {
      formCopyPDF417Datas = new java.util.ArrayList<PDF417Data>();
    }
    if (formCopyDataMatrixDatas != null) {
      formCopyDataMatrixDatas.clear();
    } else {
      formCopyDataMatrixDatas = new java.util.ArrayList<DataMatrixData>();
    }
    if (formCopyTextFrames != null) {
      formCopyTextFrames.clear();
    } else {
      formCopyTextFrames = new java.util.ArrayList<TextFrameData>();
    }
  }

  public boolean isFormCopyD2ListsEmpty() {
    if (formCopyQRCodes != null && formCopyQRCodes.size() > 0)
      return false;
    if (formCopyMaxiCodes != null && formCopyMaxiCodes.size() > 0)
      return false;
    if (formCopyPDF417Datas != null && formCopyPDF417Datas.size() > 0)
      return false;
    if (formCopyDataMatrixDatas != null && formCopyDataMatrixDatas.size() > 0)
      return false;
    if (formCopyTextFrames != null && formCopyTextFrames.size() > 0)
      return false;
    return true;
  }

  public boolean hasXmlFormCopy() {
    if (FormCopies != null && FormCopies.length > 0) {
      // Only the first copy is checked; its original field decides the result for all copies.
      if (FormCopies[0].original == null) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean repeatLocateCompatible;

  public boolean isRepeatLocateCompatible() {
    return repeatLocateCompatible;
  }

  /**
   * 帳票枠の各ページ色指定。
   */
  protected class PageColor {
    public byte line;
    public byte box;
    public byte boxLine;
    public byte text;
    public byte field;
    public byte barcode;  
    public byte bitmap;
    public byte subFormLine;
    public byte record;
    public byte recordLine;

    public PageColor() {}
  }
  /**
   * 帳票枠のboxデータに追加領域を確保。<br>
   * 領域が足りない場合は後ろに領域を切り開く。
   * 
   * @param pageNo ページ番号
   * @param boxNum 追加領域の大きさ
   */
  protected void allocFrmCpyBox4Append(int pageNo, int boxNum) {
    if (nFormCountsBox == null) {
      return;
    }

    try {
      BoxData[] tmp;
      int data_size = nFormCountsBox[pageNo];
      // 領域確保
      if (data_size == 0) {
        // A page with no entries always gets a fresh 8-slot array, discarding any array already
        // held for it.
        FrmCpyBoxes[pageNo] = new BoxData[8];
      }
      // 追加領域が足りなければ、以降に割り当てを移動して確保する。
      tmp = FrmCpyBoxes[pageNo];
      // data_size becomes the required count after appending; the array grows to double its length
      // or to that count, whichever is larger, and only the existing entries are copied.
      data_size += boxNum;
      if (data_size > tmp.length) {
        int newSize = tmp.length * 2;
        int size2 = data_size;
        if (newSize < size2) {
          newSize = size2;
        }

        FrmCpyBoxes[pageNo] = new BoxData[newSize];
        System.arraycopy(tmp, 0, FrmCpyBoxes[pageNo], 0, data_size - boxNum);
      }
    } catch (Exception e) {
      debug.debugPrint(e, 1);
    }
  }

  /**
   * 帳票枠のLineデータに追加領域を確保。<br>
   * 領域が足りない場合は後ろに領域を切り開く。
   * 
   * @param pageNo ページ番号
   * @param lineNum 追加領域の大きさ
   */
  protected void allocFrmCpyLine4Append(int pageNo, int lineNum) {
    if (nFormCountsLine == null) {
      return;
    }

    try {
      LineData[] tmp;
      int data_size = nFormCountsLine[pageNo];
      // 領域確保
      if (data_size == 0) {
        FrmCpyLines[pageNo] = new LineData[8];
      }
      // Here the sum is taken before reading the array, unlike the box version, but the result is
      // the same.
      data_size += lineNum;
      // 追加領域が足りなければ、以降に割り当てを移動して確保する。
      tmp = FrmCpyLines[pageNo];
      if (data_size > tmp.length ) {
        int newSize = tmp.length * 2;
        int size2 = data_size;
        if (newSize < size2) {
          newSize = size2;
        }

        FrmCpyLines[pageNo] = new LineData[newSize];
        System.arraycopy(tmp, 0, FrmCpyLines[pageNo], 0, data_size - lineNum);
      }
    } catch (Exception e) {
      debug.debugPrint(e, 1);
    }
  }

  /**
   * An empty string leaves both fields unchanged; a null argument throws before any parsing.
   */
  public void parseImageAlignment(String imgAlignment) {
    if (imgAlignment.length() != 0) {
      try {
        if (imgAlignment.length() == 4 && Character.isDigit(imgAlignment.codePointAt(0))) {
          // 3進数として解釈できるかを確認
          fImageAlignment = Integer.parseInt(imgAlignment, 3);

          fFlexibleBmpFieldPosition = true;
          // The base-3 parse above only validates that every digit is 0, 1 or 2; the stored value
          // is the base-4 reading, so each digit occupies two bits. Example: "0120" gives
          // 0*64+1*16+2*4+0 = 24.
          fImageAlignment = Integer.parseInt(imgAlignment, 4);
        }
        // Reached with the flag still false when the string is not four characters long or does
        // not start with a digit, so those inputs are logged as ignored just like bad digits. Once
        // the flag has been set by an earlier call, later bad strings are no longer logged.
        if (fFlexibleBmpFieldPosition == false) {
          throw new NumberFormatException();
        }

      } catch (NumberFormatException e) {
        debug.debugPrint("Ignored: Image.Alignment={0}", 6, new Object[] {imgAlignment});
      }
    }
  }

  public int getImageAlignment(int pos) {
    // Returns the two-bit field for pos, where pos 0 is the last character of the four-digit
    // string. With the value 24, pos 1 gives (24 >> 2) & 3 = 2.
    return (fImageAlignment >> (pos * 2)) & 3;
  }


  public void setAnk3Kanji2Correct(boolean correct) {
    fAnk3Kanji2Correct = correct;
  }

  public ClusteredString getClusteredString(String str) {
    return getClusteredString(str, true);
  }

  public ClusteredString getClusteredString(String str, boolean strip) {
    return clusteredStringBuilder.getClusteredString(str, strip);
  }

  public void notifyDA() {
    // nothing
  }

  public boolean prepareDA() {
    // nothing
    return false;
  }

  public boolean hasSearchField() {
    // nothing
    return false;
  }
}
