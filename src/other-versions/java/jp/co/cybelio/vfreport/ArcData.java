/*
 * Holds the geometry of a circle, ellipse, fan or solid shape and serves it through ArcDataAccess.
 * Coordinates get the item's adjust offsets added, and each resolution overload rescales its base
 * value with UnitConverter.convertDpi from getResolution() to the requested resolution. Line,
 * paint, kind, colour and CPY getters read Base, which exists only when the object was built with
 * fMakeBaseData true; otherwise they throw NullPointerException.
 */
package jp.co.cybelio.vfreport;

/**
*     円・楕円・扇形・立体情報
*/
public class ArcData extends ItemData implements ArcDataAccess {
  static final public String cvsid = "$Revision: 5.0 $";
  
  Point Center;           // 中心座標
  int nWidth;            // 長軸
  int nHeight;           // 短軸
  int nLength;           // 立体の長さ
  int nStartAngle;       // 始まり角度
  int nArcAngle;         // 回転角度
  ArcBaseData Base;      // 立体ＢＧ情報 

  boolean fMakeBaseData; // 立体ＢＧ情報作成 
  Object nextObj;

  ArcData(boolean fMakeBaseData) {
    // Builds the item without a form.
    this(null,fMakeBaseData);
  }

  ArcData(FormInfo newForm, boolean fMakeBaseData) {
    super(newForm);
    this.fMakeBaseData = fMakeBaseData;

    Center = new Point();

    if (fMakeBaseData) Base = new ArcBaseData();
  }

  /**
   * Stored centre plus the inherited adjust offset, e.g. nX 100 with adjust 5 gives 105.
   */
  public int getCenterX() { return Center.nX + getAdjustX();}
  public int getCenterX(int outResolution) { 
    return UnitConverter.convertDpi(getCenterX(),getResolution(),outResolution); 
  }
  public int getCenterY() { return Center.nY + getAdjustY();}
  public int getCenterY(int outResolution) { 
    return UnitConverter.convertDpi(getCenterY(),getResolution(),outResolution); 
  }
  public int getLineWidth() { return Base.Attr.nWidth; }
  public int getLineWidth(int outResolution) { 
    return UnitConverter.convertDpi(getLineWidth(),getResolution(),outResolution); 
  }
  public int getLineType() { return Base.Attr.nLineType; }
  public int getKind() { return Base.Attr.nKind;}                            // 種類
  public int getWidth() { return nWidth; }
  public int getWidth(int outResolution) { 
    return UnitConverter.convertDpi(getWidth(),getResolution(),outResolution); 
  }
  public int getHeight() { return nHeight; }
  public int getHeight(int outResolution) { 
    return UnitConverter.convertDpi(getHeight(),getResolution(),outResolution); 
  }
  public int getLength() { return nLength; }
  public int getLength(int outResolution) { 
    return UnitConverter.convertDpi(getLength(),getResolution(),outResolution); 
  }
  public int getStartAngle() { return nStartAngle; }  // 始点角度
  public int getArcAngle() { return nArcAngle; } 

  public int getPaint() { return Base.Attr.nPaint; } // 塗りパターン
  public int getOutline() { return Base.Attr.fOutline; } // アウトライン
  public int getGrayLevel() { return Base.Attr.nGrayLevel; } // 塗り濃度
  public int getLineColorNo(int indexEachKind) {
    byte[] tmpByte = Base.Attr.nLineColor;
    // A missing colour array gives -1; otherwise indexEachKind must lie within the array.
    return (tmpByte == null) ? -1 : (int)tmpByte[indexEachKind];
  }
  public int getCrestColorNo() {return Base.Attr.nCrestColor;}
  public PaletteColorRGBAccess getLineColor(int indexEachKind) {
    int wLineColorNo = getLineColorNo(indexEachKind);
    // Colour number -1 falls back to the form's black palette entry; any other number indexes
    // PaletteRGBs.
    return (wLineColorNo == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[wLineColorNo];
  }
  public int getPaintColorNo(int indexEachKind) {
    byte[] tmpByte = Base.Attr.nPaintColor;
    return (tmpByte == null) ? -1 : (int)tmpByte[indexEachKind];
  }
  public PaletteColorRGBAccess getPaintColor(int indexEachKind) {
    int wPaintColorNo = getPaintColorNo(indexEachKind);
    return (wPaintColorNo == -1) ? getFormInfo().PaletteBlack:getFormInfo().PaletteRGBs[wPaintColorNo];
  }
  public String getCpy() { return Base.strCpy; }        // ＣＰＹ情報
  /**
   * Reads the CPY character at position category: '0' means false and any other character true,
   * e.g. "01" gives false for 0 and true for 1.
   */
  public boolean isValid(int category) {return getCpy().charAt(category) == '0' ? false : true; }
  public Object getNextObject() { return nextObj; }

}
