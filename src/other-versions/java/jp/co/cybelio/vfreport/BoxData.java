/*
 * Models one box drawing element and serves it to callers through BoxDataAccess: start and end
 * points, a base attribute record read through Base.Attr, and optional extended attributes.
 * Coordinate getters add the offsets from getAdjustX/getAdjustY. The overloads that take a
 * resolution convert that result from getResolution() to the requested DPI. clone goes through
 * copyMyself, which builds an instance without its own base record, points it at this object's
 * Base and lets CopyWithoutBase copy the rest. Attribute getters dereference Base, so it must be
 * set, and after clear they throw NullPointerException.
 */
package jp.co.cybelio.vfreport;

public class BoxData extends ItemData implements BoxDataAccess {
    public static final String cvsid = "$Revision: 5.0 $";
    
    byte fCopyReason;
    byte fValid,fFixDraw;
    Point Start,End,SaveEnd;
    BoxBaseData Base;
    boolean fMakeBaseData;
    BoxExtendData Extend = null;
    boolean fMakeExtendData;
    int nNewCorner[];
    Object nextObj;
    RecordData record = null;
    
   BoxData(boolean fBase) {
       this(null, fBase);
    }
   
   /**
    * fBase decides whether a fresh BoxBaseData is allocated; with false, Base stays null until a
    * caller assigns one, as copyMyself does.
    */
   BoxData(FormInfo formInfo, boolean fBase) {
   		super(formInfo);
		fMakeBaseData = fBase;
		Start = new Point();
		End = new Point();
		if(fBase)
			Base = new BoxBaseData();
		SaveEnd = new Point();
	}
   
   protected BoxData copyMyself() {
       // The copy shares this object's Base instance instead of holding its own, so changing base
       // attributes through either box affects both.
       BoxData data2 = new BoxData(getFormInfo(), false);
       data2.Base = this.Base;
       CopyWithoutBase(data2);
       return data2;
   }
   
   public Object clone() {
       return copyMyself();
   }
   
   /**
    * Copies values into dst's own Point objects, so moving the copy later leaves this box
    * untouched; nextObj, record and nNewCorner keep whatever dst already held.
    */
   protected void CopyWithoutBase(BoxData dst) {
       dst.Start.nX = this.Start.nX;
       dst.Start.nY = this.Start.nY;
       dst.End.nX = this.End.nX;
       dst.End.nY = this.End.nY;
       dst.fCopyReason = this.fCopyReason;
       dst.fValid = this.fValid;
       dst.fFixDraw = this.fFixDraw;
  
       dst.nSubFormIdx = this.nSubFormIdx;
       
       dst.SaveEnd.nX = this.SaveEnd.nX;
       dst.SaveEnd.nY = this.SaveEnd.nY;
       
       // オリジナルデータ、レコードフラグ、親レコード番号のコピー
       this.copyRecordNumbers(dst);
       this.copyRepeatAttrs(dst);
       
       if(Extend != null) {
       	// Extended attributes are duplicated through an unshifted shiftedCopy, so the copy owns a
       	// separate object; when Extend is null, dst.Extend is left as it was.
       	dst.Extend = Extend.shiftedCopy(0, 0);
		}
       
       dst.layerNumber = this.layerNumber;
       dst.original = this.original;
       dst.visible = this.visible;
   }
   
   public int getStartX() {	return Start.nX+getAdjustX(); }
   public int getStartX(int destResolution) {
		return UnitConverter.convertDpi(getStartX(), getResolution(), destResolution);}
   public int getStartY() {	return Start.nY+getAdjustY(); }
   public int getStartY(int destResolution) {
   		return UnitConverter.convertDpi(getStartY(), getResolution(), destResolution);}
   public int getEndX() {	return End.nX+getAdjustX(); }

	public int getEndX(int destResolution) {
		return UnitConverter.convertDpi(getEndX(), getResolution(), destResolution);
	}
   public int getEndY() {	return End.nY+getAdjustY(); }
   public int getEndY(int destResolution) {
   		return UnitConverter.convertDpi(getEndY(), getResolution(), destResolution);}
   public int getKind() {	return Base.Attr.nKind;	}
   public int getWidth() {	return getWidth(getResolution()); }
   /**
    * With thick kind 0, nWidth is an index: for kind 1 and nWidth 2 the width is
    * nLineWidthTbl[1][2], converted to destResolution. Any other thick kind returns nWidth as
    * stored, without conversion.
    */
   public int getWidth(int destResolution) {
   		int iVal = Base.Attr.nWidth;
		if(getThickKind() == 0)
			iVal = UnitConverter.convertDpi(
				getFormInfo().nLineWidthTbl[getKind()][iVal],
				getResolution(), destResolution);
		return(iVal);
	}
   public int getThickKind() {	return Base.Attr.nThickKind;}
   public int getLog() {	return 0;          }/* 固定値 */
   public int getCorner() {		return Base.Attr.fCorner;   }
   public int getRadius() {	return Base.Attr.nRadius;	}
   public int getRadius(int destResolution) {
   		return UnitConverter.convertDpi(getRadius(), getResolution(), destResolution);
   	}
   public int getPaint() {	return Base.Attr.nPaint;  }
   public int getOutline() {	return Base.Attr.fOutline;   }
   public int getGrayLevel() {	return Base.Attr.nGrayLevel;	}
   public int getCornerKind() {	return Base.Attr.nCornerKind;   }
   /**
    * Returns -1 outside color mode or when no line color array is set; otherwise returns the
    * palette number stored at position kind.
    */
   public int getLineColorNo(int kind) {
   	   byte a[] = null;
       if(isColorMode())
		   a = Base.Attr.nLineColor;

		return(a == null ? -1 : a[kind]);
	}
	
	public PaletteColorRGBAccess getLineColor(int kind) {
		int iNo = getLineColorNo(kind);
		
		// -1 falls back to the form's black palette entry; any other number indexes PaletteRGBs
		// directly.
		return( iNo == -1 ?
			getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[iNo]);
	}
	
	public int getPaintColorNo(int kind) {
   	   byte a[] = null;
       if(isColorMode()) {
				a = Base.Attr.nPaintColor;
	   }
		return(a == null ? -1 : a[kind]);
	}
	
	public PaletteColorRGBAccess getPaintColor(int kind) {
		int iNo = getPaintColorNo(kind);
		
		return( iNo == -1 ?
			getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[iNo]);
	} 
   public String getCpy() {	return Base.strCpy;   }
   public int getValid() {	return fValid;   }
   /**
    * Needs a nonzero fValid and a character other than '0' at idx in the copy string; with fValid
    * 1 and strCpy "101", idx 1 gives false and idx 2 gives true.
    */
   public boolean isValid(int idx) {	return((getValid() != 0) && (getCpy().charAt(idx) != '0'));   }
   public Object getNextObject() { return nextObj;	}
   /**
    * Boxes without extended attributes report an empty path rather than null.
    */
   public String getTileImageFilePath() { return Extend != null ? Extend.tileImageFilePath : ""; }
   
   /**
    * Drops every reference the box holds; afterwards any getter that reads Base, Start or End
    * throws NullPointerException.
    */
   public void clear() {
   		Base = null;
   		Start = null;
   		End = null;
   		Extend = null;
   		SaveEnd = null;
   		nextObj = null;
   		record = null;
   		nNewCorner = null;
   	}
   	
   	public int getXlsIndex() {
   		return( Base.Attr.xlsIndex );
	}


	/**
	 * Box-to-box offsets use the raw Start coordinates without the getAdjustX shift; other item
	 * types use the superclass rule.
	 */
	public int getOffsetX(ItemData item2) {
		int ret = 0;
		if (item2 instanceof BoxData) {
			ret = this.Start.nX - ((BoxData) item2).Start.nX;
		} else {
			ret = super.getOffsetX(item2);
		}
		return ret;
	}


	public int getOffsetY(ItemData item2) {
		int ret = 0;
		if (item2 instanceof BoxData) {
			ret = this.Start.nY - ((BoxData) item2).Start.nY;
		} else {
			ret = super.getOffsetY(item2);
		}
		return ret;
	}

}
