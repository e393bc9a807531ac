/*
 * Holds one report item's name, drawing area, fill, hatch and percentage settings, line flags, box
 * definition, subform indices and auto-pitch values, on top of the form-linked data in ItemData.
 * The constructors create a fresh area, create a box only on request, and set the variable subform
 * index to -1. copyMyself makes a shallow copy in which rcArea, nLineFlags, Box and boxData are
 * the same objects as in the source, so changes made to those objects through one item show
 * through the other.
 */
package jp.co.cybelio.vfreport;

public class RecordData extends ItemData {
	final static public String cvsid="$Revision: 8.1 $";
	String             strName;             /* アイテム名 */
	RectPoint          rcArea;              /* アイテムの描画位置 */
	int                nFlag1;              /* アイテムの描画タイプ */
	byte               fPaint;              /* 塗り指定 */
	byte               nHatch;              /* ハッチ 0=指定なし 1から6まで */
	byte               nPercentage;         /* 網掛け印刷の場合の印刷比率 */
	byte[]             nLineFlags;           /* draw linetype tablebegin-tableend informations. */
	ReportBoxDef      Box;                 /* Box, Line定義情報 */
	int                nSubFormIdx;         /* このアイテムが所属する サブフォームインデックス(絶対)*/
	int                nSubFormIdxFixed;    /* このアイテムが所属する サブフォームインデックス(変化)*/
	int                nFieldPitch;         /* フィールド自動ピッチでのピッチ幅 */
	int                nBaseInch;           /* フィールド自動ピッチでのピッチ数 */
	int                nInchNum;            /* フィールド自動ピッチの同グループ内idx */
	BoxData boxData=null;
	boolean fixedPosition=false;             //ウォーターマークのデータ
	/**
	 * Builds the item with a null form.
	 */
	RecordData(boolean hasBox) {
		this(null, hasBox);
	}
	RecordData(FormInfo form,boolean hasBox) {
		super(form);
  	rcArea=new RectPoint();
		// Without hasBox, Box stays null.
		if (hasBox) {
			Box=new ReportBoxDef();
		}
		// -1 sets the variable subform index apart from nSubFormIdx, which starts at 0.
		nSubFormIdxFixed=-1;
	}	

  protected RecordData copyMyself() {
    // false skips building a ReportBoxDef, because Box is replaced with the source's reference
    // below.
    RecordData item=new RecordData(getFormInfo(), false);
    item.strName=strName;
    item.rcArea=rcArea;
    item.nFlag1=nFlag1;
    item.fPaint=fPaint;
    item.nHatch=nHatch;
    item.nPercentage=nPercentage;
    item.nLineFlags=nLineFlags;
    item.Box=Box;
    item.nSubFormIdx=nSubFormIdx;
    item.nSubFormIdxFixed=nSubFormIdxFixed;
    item.nFieldPitch=nFieldPitch;
    item.nBaseInch=nBaseInch;
    item.nInchNum=nInchNum;
    item.fixedPosition=fixedPosition;
    // layerNumber, original and isSearchField come from ItemData and are copied together with the
    // item's own fields.
    item.layerNumber=layerNumber;
    item.original=original;
    item.boxData=boxData;
    item.isSearchField=isSearchField;
    return item;
  }

  public void translate(int x, int y) {
    rcArea.translate(x, y);
  }
  
  private String attrNoPrintCondition4FF;
  public String getNoPrintCondition4FF() {
    return attrNoPrintCondition4FF;
  }
  public void setNoPrintCondition4FF(String cond) {
    attrNoPrintCondition4FF=cond;
  }

}
