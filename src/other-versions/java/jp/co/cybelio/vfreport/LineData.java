/*
 * Represents a ruled line of a form: start and end points, shared base attributes (kind, width,
 * caps, color numbers, validity string) and optional extended attributes. Coordinate getters add
 * the ItemData adjustment and can rescale from the form resolution to a requested dpi. Width and
 * color are resolved through tables on the owning FormInfo. copyMyself makes a copy that shares
 * Base and duplicates Extend, while getRepeated builds an independent line shifted by the repeat
 * pitch. Getters that read Base need one, which exists only after construction with fMakeBaseData
 * true or assignment by a copy.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: 罫線クラス</p>
 */
public class LineData extends ItemData implements LineDataAccess, Cloneable
{
	public static final String	cvsid	= "$Revision: 5.1 $";

  //罫線始点
  Point Start;
  //罫線終点
  Point End;

  LineBaseData Base;
  //罫線基本属性データを生成するか否か
  boolean fMakeBaseData;

  LineExtendData Extend;
  boolean fMakeExtendData;

  byte fCopyReason;				//!< このオブジェクトが生成された理由
  byte fValid;						//!< 当のオブジェクトを描画すべきか
  byte fFixDraw;          //!< 下地に埋め込まれているかのフラグ

  //保存用の罫線終点
  Point SaveEnd;
  Object nextObj;					//!< オブジェクトリンクリスト用

  //罫線終点が画面端のとき画面端の様子への修正位置及び端の様子
  byte nEdgePos;

  /**
   * Creates a line with no owning form.
   */
  LineData(boolean makeBaseData)
  {
    this(null, makeBaseData);
  }

  /**
   * コンストラクタ
   * @param formInfo 所属するフォーム
   * @param fMakeBaseData 罫線基本属性データを生成するか
   */
  LineData(FormInfo formInfo, boolean fMakeBaseData)
  {
    super(formInfo);

    this.fMakeBaseData = fMakeBaseData;

    Start = new Point();
    End = new Point();
    // Base stays null when fMakeBaseData is false; copyMyself relies on this before it assigns the
    // shared Base.
    if (fMakeBaseData)
      Base = new LineBaseData();
    SaveEnd = new Point();
  }

  protected LineData copyMyself()
  {
  	LineData newData = new LineData(getFormInfo(), false);

  	// The copy refers to the same LineBaseData object, so attribute changes made through either
  	// line are seen by both. Only the fields handled in CopyWithoutBase are duplicated.
  	newData.Base = this.Base;
  	CopyWithoutBase(newData);
  	return newData;
  }

	public Object clone()
	{
		return copyMyself();
	}

  protected void CopyWithoutBase(LineData newData)
  {
    newData.Start.nX = Start.nX;
    newData.Start.nY = Start.nY;
    newData.End.nX = End.nX;
    newData.End.nY = End.nY;
    newData.fCopyReason = fCopyReason;
    newData.fValid = fValid;
    newData.fFixDraw = fFixDraw;
    newData.nSubFormIdx = nSubFormIdx;
    newData.SaveEnd.nX = SaveEnd.nX;
    newData.SaveEnd.nY = SaveEnd.nY;

    this.copyRecordNumbers(newData);
    this.copyRepeatAttrs(newData);

  	// Extend is duplicated through its own copyMyself, giving the copy independent arrays and
  	// strings; a null Extend stays null in the copy.
  	if (Extend != null)
  	{
  		newData.Extend = this.Extend.copyMyself();
  	}

  	newData.layerNumber	= this.layerNumber;
  	newData.original		= this.original;
  	newData.visible			= this.visible;
  }

  public int getStartX()
  {
  	// Stored coordinates are relative, and getAdjustX supplies the offset added on every read.
  	return Start.nX + getAdjustX();
  }
  public int getStartX(int dpi)
  {
    // Rescales the adjusted coordinate from the form resolution to dpi.
    return UnitConverter.convertDpi(getStartX(),
		getResolution(), dpi);
  }

  public int getStartY()
  {
  	return Start.nY + getAdjustY();
  }
  public int getStartY(int dpi)
  {
    return UnitConverter.convertDpi(getStartY(),
		getResolution(), dpi);
  }

  public int getEndX()
  {
  	return End.nX + getAdjustX();
  }
  public int getEndX(int dpi)
  {
    return UnitConverter.convertDpi(getEndX(),
		getResolution(), dpi);
  }

  public int getEndY()
  {
  	return End.nY + getAdjustY();
  }
  public int getEndY(int dpi)
  {
    return UnitConverter.convertDpi(getEndY(),
		getResolution(), dpi);
  }

  public int getKind()
  {
    return Base.Attr.nKind;
  }

  public int getWidth()
  {
    return getWidth(getResolution());
  }
  public int getWidth(int dpi)
  {
    int nWidth;

    nWidth = Base.Attr.nWidth;

    // 太さ種別0のときだけ線幅テーブルから求める
    if (getThickKind() != 0)
    return nWidth;

    // For thickness kind 0, the stored width indexes the form's width table row for this line
    // kind, and the table value is then rescaled to dpi.
    nWidth = getFormInfo().nLineWidthTbl[getKind()][nWidth];

    nWidth= UnitConverter.convertDpi(nWidth, getResolution(), dpi);

    return nWidth;
  }

  public int getThickKind()
  {
    return Base.Attr.nThickKind;
  }

  public int getCaps()
  {
    return Base.Attr.nCaps;
  }

  public int getLog()
  {
    return Base.Attr.nLog;
  }

  public int getColorNo(int type)
  {
    byte nColorNo[] = null;

    // Outside color mode, or when there is no color array, the result is -1.
    if (isColorMode())
      nColorNo = Base.Attr.nColor;

    return ( nColorNo == null ) ? -1 : (int) nColorNo[type];
  }

  public PaletteColorRGBAccess getColor(int type)
  {
    PaletteColorRGBAccess pal;

    final int nColorNo = getColorNo(type);
    // -1 falls back to the form's black palette entry; any other number indexes PaletteRGBs
    // directly.
    if ( nColorNo == -1 )
      pal = getFormInfo().PaletteBlack;
    else
      pal = getFormInfo().PaletteRGBs[nColorNo];

    return pal;
  }

  public String getCpy()
  {
    return Base.strCpy;
  }

  public int getValid()
  {
    return fValid;
  }

  public boolean isValid(int ofs)
  {
  	// Both conditions must hold: the line is valid overall, and the character at ofs in the Base
  	// copy string is not '0'.
  	return getValid() != 0 && getCpy().charAt(ofs) != '0';
  }

  public Object getNextObject()
  {
    return nextObj;
  }

  public LineData getRepeated(int idx)
  {
    // The repeated line has no owning form, and setRepeated on ItemData receives it before its
    // points are filled in.
    LineData R = new LineData(null, fMakeBaseData);

    ItemData r = (ItemData) this;
    r.setRepeated(R);

    // Direction 0 shifts all three points down by nRpPitch in Y; any other direction shifts them
    // in X.
    if  (nRpDir == 0)
    {
      R.Start.nX = Start.nX;
      R.Start.nY = Start.nY + nRpPitch;
      R.End.nX = End.nX;
      R.End.nY = End.nY + nRpPitch;
      R.SaveEnd.nX = SaveEnd.nX;
      R.SaveEnd.nY = SaveEnd.nY + nRpPitch;
    }
    else
    {
      R.Start.nX = Start.nX + nRpPitch;
      R.Start.nY = Start.nY;
      R.End.nX = End.nX + nRpPitch;
      R.End.nY = End.nY;
      R.SaveEnd.nX = SaveEnd.nX + nRpPitch;
      R.SaveEnd.nY = SaveEnd.nY;
    }

    R.fCopyReason = fCopyReason;
    R.fValid = fValid;
    R.fFixDraw = fFixDraw;
    this.copyRecordNumbers(R);
    R.nSubFormIdx = nSubFormIdx;
    // The repeated line is detached from the object chain.
    R.nextObj = null;

    R.fMakeExtendData = this.fMakeExtendData;

    // Unlike copyMyself, this rebuilds Base field by field, so the repeated line's attributes can
    // change without touching the source. It also replaces any Base the constructor created.
    if(Base != null){
      R.Base = new LineBaseData();
      R.Base.Attr.nKind = Base.Attr.nKind;
      R.Base.Attr.nWidth = Base.Attr.nWidth;
      R.Base.Attr.nCaps = Base.Attr.nCaps;
      R.Base.Attr.nLog = Base.Attr.nLog;
      R.Base.Attr.nThickKind = Base.Attr.nThickKind;
      for(int i=0; i < Base.Attr.nColor.length; i++){
        R.Base.Attr.nColor[i] = Base.Attr.nColor[i];
      }
      R.Base.strCpy = Base.strCpy;
      R.Base.nRepeatID = Base.nRepeatID;
    }
    // Extend gets a fresh LineExtendData carrying the fields listed below.
    if(Extend != null){
      R.Extend = new LineExtendData();
      R.Extend.name = Extend.name;
      R.Extend.arrowPos = Extend.arrowPos;
      R.Extend.arrowSide = Extend.arrowSide;
      R.Extend.arrowType = Extend.arrowType;
      R.Extend.arrowAngle = Extend.arrowAngle;
      R.Extend.arrowSize = Extend.arrowSize;
      R.Extend.curvePattern = Extend.curvePattern;
      R.Extend.curveTileType = Extend.curveTileType;
      R.Extend.curveTileLineWidth = Extend.curveTileLineWidth;
      R.Extend.curveTileLineDist = Extend.curveTileLineDist;
      R.Extend.curveColor2 = Extend.curveColor2;
    }

    return R;
  }


  public void clear()
  {
    super.clear();
    // Drops references after ItemData's clear; any getter that reads Start, End or Base fails
    // afterwards.
    Base = null;
    Start = null;
    End = null;
    Extend = null;
    SaveEnd = null;
    nextObj = null;
  }

  public int getOffsetX(ItemData prm)
  {
    int offsetX;

    // Between two lines the offset compares raw start points without getAdjustX; other item types
    // use ItemData's rule.
    if (prm instanceof LineData)
    {
      LineData lineData = (LineData) prm;
      offsetX = Start.nX - lineData.Start.nX;
    }
    else
    {
      offsetX = super.getOffsetX(prm);
    }

    return offsetX;
  }
  public int getOffsetY(ItemData prm)
  {
    int offsetY;

    if (prm instanceof LineData)
    {
      LineData lineData = (LineData) prm;
      offsetY = Start.nY - lineData.Start.nY;
    }
    else
    {
      offsetY = super.getOffsetY(prm);
    }

    return offsetY;
  }
}
