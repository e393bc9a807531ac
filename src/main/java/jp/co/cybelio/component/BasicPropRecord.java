/*
 * Holds a record frame's layout (the frame box, the line segment x1,y1 to x2,y2, and the hatch row
 * selection) and lets attribute formulas read its corner coordinates and change its stroke or fill
 * color and style while a form runs. Every setter follows the same path: validate the input,
 * choose the record number, fetch the RecordData through identifyCurrentRecord, and under command
 * "EORD" return early when nothing would change. identifyCurrentRecordPut then edits a frame box
 * cached per record number in frameBoxList and registers a clone under the current key in
 * getRstCurrents. Under "EOFR" the change is also pushed into the page color tables or the frame
 * style. bConcernFrame and bFormulaChanged are raised before the put and cleared again if it
 * throws.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.Map;

import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.formula.LastRecordInfo;
import jp.co.cybelio.formula.RecordFrameInfo;
import jp.co.cybelio.vfreport.AttrOperator;
import jp.co.cybelio.vfreport.FormInfo;
import jp.co.cybelio.vfreport.ItemData;
import jp.co.cybelio.vfreport.MetaXMLElement;
import jp.co.cybelio.vfreport.RecordData;
import jp.co.cybelio.vfreport.RectPoint;
import jp.co.cybelio.vfreport.SubForm;
import jp.co.cybelio.vfreport.VfrPrinter;
import jp.co.cybelio.vfreport.XmlFormInfo;

/**
 * レイアウト情報のうち画面やプリンターに対して罫線、ハッチの指定を折り返し記入により行うものの 書式を保存するクラス
 * 
 */
public class BasicPropRecord extends AbstractBasicProperties implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 4080452750617504459L;
    /** CVS revision */
    public static final String cvsid = "$Revision: 8.7 $";
    /** name */
    public String name;
    /** x1 */
    public double x1;
    /** y1 */
    public double y1;
    /** x2 */
    public double x2;
    /** y2 */
    public double y2;
    /** box */
    public BasicPropBox box;
    /** type */
    public int type;
    
    /** true if "print always" is specified at this object */
    public boolean forcePrint;
    /** Trueの場合は詳細名罫線記入 */
    public boolean topOfDetail;
    /** Trueの場合は見出しページ等繰り返しのない場合でも先頭ページに記入する */
    public boolean printOnTopOfPage;
    /** Trueの場合は詳細が1行のときは記入しない */
    public boolean notPrintWhenDetailOne;
    /** Trueの場合は空表記入しない */
    public boolean notPrintOnEmpty;
    /** ハッチ対象行の選択 0:全行 1:偶数行 2:奇数行 3:strLineSelectionのパターン */
    public int paintLineSelection;
    /**
     * ハッチ対象行のパターン ('0'以外の文字に当たる行が対象)
     */
    public String strLineSelection;
    /** heightUnit */
    public int heightUnit;
    /** height */
    public int height;
    /** autoLinkPitch */
    public double autoLinkPitch; // 自動連結ピッチ高さ
    /** displayLineCount */
    public int displayLineCount; // 表示行数
    /** fixedPosition */
    public boolean fixedPosition;
    /** filling */
    public boolean filling;
    /** framebox */
    public BasicPropBox framebox;
    /** attrNoPrintCondition */
    public String attrNoPrintCondition = "";
    /** レコード番号ごとの枠 */
    private Map<Integer, BasicPropBox> frameBoxList;

    /** コンストラクタ。 */
    public BasicPropRecord() {
        // enableAttrFormula lets formula calls reach this object. frmCompatible and frmComvertible
        // start true; they are passed later to isValidColorIndex and getWhiteIndex.
        super();

        enableAttrFormula = true;

        name = "";
        x1 = 0;
        y1 = 0;
        x2 = 0;
        y2 = 0;
        strLineSelection = "";
        filling = false;
        frmCompatible = true;
        frmComvertible = true;
        framebox = null;
        attrNoPrintCondition = "";
    }

    /**
     * m_Recordの内容をコピーする
     * 
     * @param  newValue        新しいmmpRecord
     */
    public void copyProperties(AbstractBasicProperties newValue) {
        // The cast throws ClassCastException for any other property type. framebox is copied by
        // reference, so afterwards both objects share one BasicPropBox and a change made through
        // either one shows in both.
        BasicPropRecord mmp = (BasicPropRecord) newValue;

        name = mmp.name;
        x1 = mmp.x1;
        y1 = mmp.y1;
        x2 = mmp.x2;
        y2 = mmp.y2;
        forcePrint = mmp.forcePrint;
        topOfDetail = mmp.topOfDetail;
        printOnTopOfPage = mmp.printOnTopOfPage;
        notPrintWhenDetailOne = mmp.notPrintWhenDetailOne;
        notPrintOnEmpty = mmp.notPrintOnEmpty;
        paintLineSelection = mmp.paintLineSelection;
        strLineSelection = mmp.strLineSelection;
        heightUnit = mmp.heightUnit;
        height = mmp.height;
        autoLinkPitch = mmp.autoLinkPitch;
        type = mmp.type;
        displayLineCount = mmp.displayLineCount;
        fixedPosition = mmp.fixedPosition;
        filling = mmp.filling;
        framebox = mmp.framebox;
        attrNoPrintCondition = mmp.attrNoPrintCondition;
    }

    /**
     * 追加の初期化処理(このクラスでは何もしない)
     * 
     */
    public void initializeOtherItems() {

    }

    /**
     * 並行移動する。この関数を実行する前に{@link AbstractBasicProperties#initializeOtherItems}をコールしなければならない
     * 
     * @param dx
     *            X方向の移動量
     * @param dy
     *            Y方向の移動量
     */
    public void translate(double dx, double dy) {
        // Both endpoints move by the same amounts, so the segment keeps its length and direction.
        // box and framebox are not moved here.
        x1 += dx;
        y1 += dy;

        x2 += dx;
        y2 += dy;
    }

    /**
     * 拡大/縮小する この関数を実行する前に{@link AbstractBasicProperties#initializeOtherItems}をコールしなければならない
     * 
     * @param mx
     *            X座標を拡大する係数
     * @param my
     *            Y座標を拡大する係数
     * @param osx
     *            拡大する際の原点X
     * @param osy
     *            拡大する際の原点Y
     */
    public void magnify(double mx, double my, double osx, double osy) {
    }

    /** 名前を得る */
    public String getName() {
        // Always returns the fixed label "Record", whatever the name field holds; the field itself
        // is read through getXmlName.
        return "Record";
    }

    public String toString() {
        return "Record";
    }

    public boolean isTextComponent() {
        return false;
    }

    public boolean isImageComponent() {
        return false;
    }

    public boolean isGraphicComponent() {
        return true;
    }

    public boolean isRotated() {
        return false;
    }

    public boolean isColorsUsed() {
        return true;
    }

    /**
     * The path is the single open segment from (x1,y1) to (x2,y2), with each coordinate narrowed
     * to float.
     */
    public GeneralPath toGeneralPath() {
        GeneralPath p = new GeneralPath();
        p.moveTo((float) this.x1, (float) this.y1);
        p.lineTo((float) this.x2, (float) this.y2);
        return p;
    }

    public String getXmlName() {
        return this.name;
    }

    public void setXmlName(String nm) {
        this.name = nm;
    }

    /**
     * 枠の右下X座標を返します。
     * 
     * @return 枠の右下X座標
     */
    public double _end_xval() {
        // nSubFormIdx and nRecordIndex are 1-based, so both must be at least 1 or the array access
        // throws. The last argument to getRecordRectPos selects the coordinate: 3 here, 6 in
        // _end_yval, 1 in _start_xval and 4 in _start_yval.
        FormInfo frm = (FormInfo) this.execMgr.getCurForm();
        SubForm sf = frm.SubForms[frm.nSubFormIdx - 1];
        RecordData rd = frm.Records[frm.nRecordIndex - 1];
        return this.execMgr.getOperator().getRecordRectPos(sf, rd,
                3);
    }

    /**
     * 枠の右下X座標を返します。
     * 
     * @param aBProps
     *            現在の操作対象のプロパティオブジェクト
     * @return 枠の右下X座標
     */
    public double _end_xval(Object aBProps) {
        // Calls the no-argument version on the given object, so the value comes from that object's
        // execMgr. Any other type raises FormulaException -728, and a null argument fails at
        // getClass.
        if (aBProps instanceof BasicPropRecord)
            return ((BasicPropRecord) aBProps)._end_xval();
        else
            throw new FormulaException(-728,
                    "Illegal Record._end_xval object:"
                    + aBProps.getClass().getName());
    }

    /**
     * 枠の右下Ｙ座標を返します。
     * 
     * @return 枠の右下Ｙ座標
     */
    public double _end_yval() {
        FormInfo frm = (FormInfo) this.execMgr.getCurForm();
        SubForm sf = frm.SubForms[frm.nSubFormIdx - 1];
        RecordData rd = frm.Records[frm.nRecordIndex - 1];
        return this.execMgr.getOperator().getRecordRectPos(sf, rd,
                6);
    }

    /**
     * 枠の右下Ｙ座標を返します。
     * 
     * @param aBProps
     *            現在の操作対象のプロパティオブジェクト
     * @return 枠の右下Ｙ座標
     */
    public double _end_yval(Object aBProps) {
        if (aBProps instanceof BasicPropRecord)
            return ((BasicPropRecord) aBProps)._end_yval();
        else
            throw new FormulaException(-728,
                    "Illegal Record._end_yval object:"
                    + aBProps.getClass().getName());
    }

    /**
     * 枠の塗り潰し色を変更します。
     * 
     * 
     * @param aColorID
     *            カラーＩＤ
     */
    public void _fill_color(int aColorID) {
    	// The command is read once up front. It decides both the "EORD" early exit and the "EOFR"
    	// follow-up at the end.
    	String cmd = this.execMgr.getCurCmd();
    	
        // The color index is checked before any state is touched, so a bad index leaves the flags
        // and the cached boxes unchanged.
        if (!this.checker.isValidColorIndex(aColorID, !frmCompatible, frmComvertible))
            throw new FormulaException(-728,
                    "Illegal fill_color index:"
                    + Integer.toString(aColorID));
        
        // tuzuriCnt is the number of per-page entries compared in the color arrays below.
        int tuzuriCnt = this.execMgr.getOperator().getTuzuriCnt();
		int recno = identifyCurrentRecNo();
		// When both the EOFR parent name and the EOFR record number are set, that record number
		// replaces the one found by identifyCurrentRecNo. The same override appears in every
		// setter.
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		// targetBox is read from rd.original after identifyCurrentRecord has run, because that
		// call may have replaced original with a frame changed earlier for another record.
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;
		
		// Under "EORD" the call returns only when all three conditions hold: every page already
		// has aColorID, the record counts as hatched, and fillingType is 2. For example, with
		// tuzuriCnt 3 and paintColorIndexes {5,5,5}, asking for 5 on a hatched, filled record does
		// nothing.
		if(cmd != null &&  cmd.equals("EORD")) {
			boolean componentChanged = false;
            for(int i=0; i<tuzuriCnt; i++) {
            	if(aColorID != rd.original.paintColorIndexes[i]) {
            		componentChanged = true;
            		break;
            	}
            }
			boolean hatch = isHatchRecord(((FormInfo)this.execMgr.getCurForm()).nRecordHatchPos, targetBox);
            if(!componentChanged && hatch && targetBox.fillingType == 2)
            	return;
			// The current record number is set only after deciding to proceed, so a skipped call
			// leaves it unchanged.
			this.execMgr.setCurRecNo(recno);
		}

        // Both flags are set before the put and reset in the catch, so a failed put does not leave
        // the object marked as changed.
        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            // Page 0 tells identifyCurrentRecordPut to apply the paint color to all pages.
            newFB = identifyCurrentRecordPut(
                    null, 
                    Integer.valueOf(aColorID),
                    0, null, targetBox, recno);
        }
        catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
        	throw new FormulaException(
                    -756, e);
        }
        
		// Under "EOFR" the new color is also written into the page paint color table for this
		// record name and number. Page 0 means all pages.
		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	            XmlFormInfo frmInfo = (XmlFormInfo) this.execMgr.getCurForm();
	            applyFrameFillColorChange(this.name, recno, frmInfo.PageColorRecordPaint,
	            		aColorID, 0, newFB);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 枠の塗り潰し色を変更します。
     * 
     * 
     * @param aColorID
     *            カラーＩＤ
     * @param aPageNo
     *            対象ページ
     */
    public void _fill_page_color(int aColorID, int aPageNo) {
    	// Works like _fill_color but changes a single page.
    	String cmd = this.execMgr.getCurCmd();
    	
        if (!this.checker.isValidColorIndex(aColorID, !frmCompatible, frmComvertible))
            throw new FormulaException(-728,
                    "Illegal fill_color index:"
                    + Integer.toString(aColorID));
        
        int tuzuriCnt = this.execMgr.getOperator().getTuzuriCnt();

        // Pages are 1-based and must lie within 1..tuzuriCnt. For example, with tuzuriCnt 2, pages
        // 0 and 3 raise FormulaException -728.
        if (aPageNo <= 0 || aPageNo > tuzuriCnt)
            throw new FormulaException(-728,
                    "Illegal fill_page_color page:"
                    + Integer.toString(aPageNo));
        

		int recno = identifyCurrentRecNo();
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;

		if(cmd != null &&  cmd.equals("EORD")) {
			boolean hatch = isHatchRecord(((FormInfo)this.execMgr.getCurForm()).nRecordHatchPos, targetBox);
			// Proceeds when the page's current paint color differs, or when the record is not
			// hatched. Only an unchanged color on a hatched record returns early.
			if(aColorID != rd.original.paintColorIndexes[aPageNo - 1] || !hatch) {
				this.execMgr.setCurRecNo(recno);
			}
			else return;
		}
		
        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            // With a page above 0, only that page's entry changes. If the box had no fill, the
            // other pages are set to white inside the put.
            newFB = identifyCurrentRecordPut(
                    null,
                    Integer.valueOf(aColorID),
                    aPageNo, null, targetBox, recno);
        }
        catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
        	throw new FormulaException(
                    -756, e);
        }
        
		// Under "EOFR" the page-specific color goes into PageColorRecordPaint together with the
		// updated frame box.
		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	            XmlFormInfo frmInfo = (XmlFormInfo) this.execMgr.getCurForm();
	            applyFrameFillColorChange(this.name, recno, frmInfo.PageColorRecordPaint,
	            		aColorID, aPageNo, newFB);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 枠の塗り潰しスタイルを変更します。
     * 
     * 
     * フォームライブラリのプロパティを使用します
     * 
     * @param aFillStyle
     *            枠の塗り潰しに使用する FillStyle オブジェクト
     */
    public void _fill_style(Object aFillStyle) {
    	FillStyle fs = null;
    	String cmd = this.execMgr.getCurCmd();
    	
        // A name is resolved to a property object first, so getFrameFillStyle receives either a
        // property or the original reference.
        aFillStyle = confirmRefProp4Frame(aFillStyle);
    	try {
			fs = getFrameFillStyle(this.name, aFillStyle);
		}
    	catch(FormulaException fe) {
    		throw fe;
    	}
    	
		int recno = identifyCurrentRecNo();
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;

		if(cmd != null &&  cmd.equals("EORD")) {
			try {
	            // Under "EORD" an equal fill style means nothing to do. If the comparison throws,
	            // the exception is logged and the call returns without changing anything.
	            if(!targetBox.getFillStyle().equals(fs))
					this.execMgr.setCurRecNo(recno);
	            else return;
			}
			catch (Exception e) {
	            if(this.execMgr != null) this.execMgr.outLog(
	            		"***** Exception occured. (_fill_style.equals)"
	            		+" describe=[{0}]",
	                    1, 
	                    new Object[]{ AttrFormulaManager.outException(e) });
				return;	//何もしない
			}
		}
		
        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            // Null colors and page -1 mean only the style branch of identifyCurrentRecordPut runs.
            newFB = identifyCurrentRecordPut(null, null, -1, fs, targetBox, recno);
        } catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
            throw new FormulaException(-756, e);
        }

		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	    	    // The stored frame info for this record's key supplies the rectangle that
	    	    // setFrameStyle applies to the new box.
	    	    Map rcmkeyurf = this.execMgr.getRecFrames(true);
	    	    String rcmkeyurfky = this.execMgr.decideCurrentKey(recno);
	    	    RecordFrameInfo rfinfo = (RecordFrameInfo)rcmkeyurf.get(rcmkeyurfky);
	    	    setFrameStyle(this.name, recno, rd, rfinfo, newFB, true);
	    	    // Bit 4 is set on the new box after the style is applied. updateRstCurrent then
	    	    // copies the box's bits onto the EOFR target record.
	    	    newFB.bits4Formula |= 4;
	    	    updateRstCurrent(this.execMgr, newFB);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 枠の開始位置X座標を返します。
     * 
     * @return 枠の開始位置X座標
     */
    public double _start_xval() {
        FormInfo frm = (FormInfo) this.execMgr.getCurForm();
        SubForm sf = frm.SubForms[frm.nSubFormIdx - 1];
        RecordData rd = frm.Records[frm.nRecordIndex - 1];
        return this.execMgr.getOperator().getRecordRectPos(sf, rd,
                1);
    }

    /**
     * 枠の開始位置X座標を返します。
     * 
     * @param aBProps
     *            現在の操作対象のプロパティオブジェクト
     * @return 枠の開始位置X座標
     */
    public double _start_xval(Object aBProps) {
        if (aBProps instanceof BasicPropRecord)
            return ((BasicPropRecord) aBProps)._start_xval();
        else
            throw new FormulaException(-728,
                    "Illegal Record._start_xval object:"
                    + aBProps.getClass().getName());
    }

    /**
     * 枠の開始位置Ｙ座標を返します。
     * 
     * @return 枠の開始位置Ｙ座標
     */
    public double _start_yval() {
        FormInfo frm = (FormInfo) this.execMgr.getCurForm();
        SubForm sf = frm.SubForms[frm.nSubFormIdx - 1];
        RecordData rd = frm.Records[frm.nRecordIndex - 1];
        return this.execMgr.getOperator().getRecordRectPos(sf, rd,
                4);
    }

    /**
     * 枠の開始位置Ｙ座標を返します。
     * 
     * @param aBProps
     *            現在の操作対象のプロパティオブジェクト
     * @return 枠の開始位置Ｙ座標
     */
    public double _start_yval(Object aBProps) {
        if (aBProps instanceof BasicPropRecord)
            return ((BasicPropRecord) aBProps)._start_yval();
        else
            throw new FormulaException(-728,
                    "Illegal Record._start_yval object:"
                    + aBProps.getClass().getName());
    }

    /**
     * 枠の線色を変更します。
     * 
     * 
     * @param aColorID
     *            カラーＩＤ
     */
    public void _stroke_color(int aColorID) {
    	// Works like _fill_color but edits colorIndexes, the line colors, instead of
    	// paintColorIndexes.
    	String cmd = this.execMgr.getCurCmd();
    	
        if (!this.checker.isValidColorIndex(aColorID, !frmCompatible, frmComvertible))
            throw new FormulaException(-728,
                    "Illegal stroke_color index:"
                    + Integer.toString(aColorID));

        int tuzuriCnt = this.execMgr.getOperator().getTuzuriCnt();
		int recno = identifyCurrentRecNo();
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;
		
		if(cmd != null &&  cmd.equals("EORD")) {
			boolean componentChanged = false;
            for(int i=0; i<tuzuriCnt; i++) {
            	if(aColorID != rd.original.colorIndexes[i]) {
            		componentChanged = true;
            		break;
            	}
            }
            // Unlike the fill path, there is no hatch test here. The call returns whenever every
            // page already has aColorID.
            if(!componentChanged) return;
			this.execMgr.setCurRecNo(recno);
		}
		
        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            newFB = identifyCurrentRecordPut(
                    Integer.valueOf(aColorID),
                    null, 0, null, targetBox, recno);
        }
        catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
        	throw new FormulaException(
                    -756, e);
        }
        
		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	            XmlFormInfo frmInfo = (XmlFormInfo) this.execMgr.getCurForm();
	            // Only the color and page are passed on; the new frame box is not sent to the
	            // stroke color table.
	            applyFrameStrokeColorChange(this.name, recno, frmInfo.PageColorRecordLine,
	                    		aColorID, 0);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 枠の線色を変更します。
     * 
     * 
     * @param aColorID
     *            カラーＩＤ
     * @param aPageNo
     *            対象ページ
     */
    public void _stroke_page_color(int aColorID, int aPageNo) {
    	String cmd = this.execMgr.getCurCmd();

    	if (!this.checker.isValidColorIndex(aColorID, !frmCompatible, frmComvertible))
            throw new FormulaException(-728,
                    "Illegal stroke_color index:"
                    + Integer.toString(aColorID));
        
        int tuzuriCnt = this.execMgr.getOperator().getTuzuriCnt();

        // The same 1..tuzuriCnt page range is enforced as in _fill_page_color.
        if (aPageNo <= 0 || aPageNo > tuzuriCnt)
            throw new FormulaException(-728,
                    "Illegal stroke_page_color page:"
                    + Integer.toString(aPageNo));
        
		int recno = identifyCurrentRecNo();
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;

		if(cmd != null &&  cmd.equals("EORD")) {
			// The early exit compares only the requested page's line color, at index aPageNo - 1.
			if(aColorID != rd.original.colorIndexes[aPageNo - 1])
				this.execMgr.setCurRecNo(recno);
			else return;
		}

        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            newFB = identifyCurrentRecordPut(
                    Integer.valueOf(aColorID),
                    null, aPageNo, null, targetBox, recno);
        }
        catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
        	throw new FormulaException(
                    -756, e);
        }
        
		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	            XmlFormInfo frmInfo = (XmlFormInfo) this.execMgr.getCurForm();
	            applyFrameStrokeColorChange(this.name, recno, frmInfo.PageColorRecordLine,
	            		aColorID, aPageNo);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 枠の線スタイルを変更します。
     * 
     * 
     * フォームライブラリのプロパティを使用します
     * 
     * @param aStrokeStyle
     *            枠の線に使用する StrokeStyle オブジェクト
     */
    public void _stroke_style(Object aStrokeStyle) {
        StrokeStyle ss = null;
    	String cmd = this.execMgr.getCurCmd();

    	// Resolves a name reference the same way _fill_style does before looking up the stroke
    	// style.
    	aStrokeStyle = confirmRefProp4Frame(aStrokeStyle);
    	try {
			ss = getFrameStrokeStyle(this.name, aStrokeStyle);
		}
    	catch(FormulaException fe) {
    		throw fe;
    	}

		int recno = identifyCurrentRecNo();
		if(this.execMgr.getEOFRparentNm() != null && this.execMgr.getEOFRrecNo() != null) {
			recno = this.execMgr.getEOFRrecNo();
		}
		RecordData rd = identifyCurrentRecord(recno);
		BasicPropBox targetBox = ((BasicPropRecord)rd.original).framebox;

		if(cmd != null &&  cmd.equals("EORD")) {
			try {
	            if(!targetBox.getStrokeStyle().equals(ss))
					this.execMgr.setCurRecNo(recno);
	            else return;
			}
			catch (Exception e) {
	            if(this.execMgr != null) this.execMgr.outLog(
	            		"***** Exception occured. (_stroke_style.equals)"
	            		+" describe=[{0}]",
	                    1, 
	                    new Object[]{ AttrFormulaManager.outException(e) });
				return;	//何もしない
			}
		}

        this.bConcernFrame = true;
        this.bFormulaChanged = true;
        
        BasicPropBox newFB = null;
        try {
            // A StrokeStyle on a record that is not hatched also clears the fill inside the put
            // and sets bit 8.
            newFB = identifyCurrentRecordPut(null, null, -1, ss, targetBox, recno);
        } catch (Exception e) {
            this.bConcernFrame = false;
            this.bFormulaChanged = false;
            newFB = null;
            throw new FormulaException(-756, e);
        }
        
		if(cmd != null &&  cmd.equals("EOFR")) {
	        try {
	    	    Map rcmkeyurf = this.execMgr.getRecFrames(true);
	    	    String rcmkeyurfky = this.execMgr.decideCurrentKey(recno);
	    	    RecordFrameInfo rfinfo = (RecordFrameInfo)rcmkeyurf.get(rcmkeyurfky);
	    	    // Unlike _fill_style, no extra flag is passed and the EOFR target's bits are not
	    	    // updated.
	    	    setFrameStyle(this.name, recno, rd, rfinfo, newFB);
	        }
	        catch (Exception e) {
	            throw new FormulaException(
	                    -755, e);
	        }
		}
    }

    /**
     * 一時出力時の属性書式を指定します
     * 
     * 
     * @param key
     * 
     * @param value
     */
    public void _attr(String key, String value) {
    	//レコードには無い
    }

    /**
     * 一時出力時の属性値を取得します
     * 
     * 
     * @param name
     * 
     * @return 属性値
     */
    public String _attrval(String name) {
    	//レコードには無い
        return null;
    }

    //----- private modules

	/**
	 * 識別子'Record Name'で示されるキーのRecordDataのオブジェクト
	 * 
	 * @param aRec
	 * 
	 * @return 対象のRecordData
	 */
	private RecordData identifyCurrentRecord(int aRec) {

	    // The base RecordData is found by record name alone. The invoker lookup below may then
	    // overwrite its original.
	    RecordData rd = (RecordData)this.execMgr.getOperator().findCurrent(this.name);
	    try {
	        BasicPropRecord fbtmp = (BasicPropRecord) this.execMgr.getInvoker()
	            .identifyCurrent(this.name, Integer.valueOf(aRec));
	        if (fbtmp != null) {
	            // When the current record found by the invoker carries a frame for a different
	            // record number and that frame was changed by a formula, its line colors, paint
	            // colors and a clone of its frame are copied into rd.original, so later reads see
	            // the change.
	            if (aRec != fbtmp.framebox.getRecordItemNumber()) {
	            	BasicPropBox tmp = (BasicPropBox)fbtmp.framebox.getClone();
	    	        if (tmp.bFormulaChanged) {
	        	        AttrOperator aot = this.execMgr.getOperator();
	        	        BasicPropRecord japo = (BasicPropRecord)rd.original;
	        	        japo.colorIndexes = aot.copyColorIndexes(tmp.colorIndexes);
	        	        japo.paintColorIndexes = aot.copyColorIndexes(tmp.paintColorIndexes);
		                BasicPropBox orgBox = japo.framebox;
		                japo.framebox = (BasicPropBox)tmp.getClone();
		                // Bit 8 is set when a stroke style cleared the fill. In that case the
		                // original fillingType is put back, so this copy does not lose the fill.
		                if(AttrFormulaManager.isBitwiseON(8, tmp.bits4Formula)) {
		                	japo.framebox.fillingType = orgBox.fillingType;
			            }
	        	        rd.original = japo;
	    	        }
	            }
	        }	       
	    }
	    catch(Exception e) {
            // Any failure is only logged, and rd is returned as found by the operator.
            if(this.execMgr != null) this.execMgr.outLog(
            		"***** Exception occured. (identifyCurrentRecord)"
            		+" describe=[{0}]",
                    1, 
                    new Object[]{ AttrFormulaManager.outException(e) });
    	}

	    return rd;
	}

	/**
	 * 対象レコードの枠に線色、塗り潰し色、スタイルの指定を反映し、現在値として登録する
	 * 
	 * @param aStrokeColor
	 * @param aPaintColor
	 * @param aPageNo
	 * @param aStyle
	 * @param aNewFB
	 * @param aRc
	 * @return 反映後の枠
	 */
	private BasicPropBox identifyCurrentRecordPut(
	        Integer aStrokeColor, Integer aPaintColor,
	        int aPageNo, Object aStyle,
	        BasicPropBox aNewFB, int aRc) {

	    AttrOperator aot = this.execMgr.getOperator();
	    
        FormInfo frmInfo = (FormInfo) this.execMgr.getCurForm();
	    // hatchPos and meisaiNo start from the form. When stored frame info exists for this
	    // record's key, its values take over.
	    int hatchPos = frmInfo.nRecordHatchPos;
        int meisaiNo = frmInfo.nMeisaiPutCount;

	    Map rcmkeyurf = this.execMgr.getRecFrames(false);

	    // The clone of this object becomes the registered current record once its framebox is
	    // replaced below.
	    BasicPropRecord rtnObj = (BasicPropRecord) this.getClone();
	    BasicPropBox newBox;
        // On the first call, frameBoxList is bound to the map from getFrameMap and the lookup is
        // skipped. Later calls reuse the cached box for aRc, so repeated changes to one record add
        // up.
        if (this.frameBoxList == null)
        {
        	this.frameBoxList = this.execMgr.getFrameMap();
        	newBox = null;
        }
        else newBox = this.frameBoxList.get(Integer.valueOf(aRc));
	    
        if (newBox == null)
        {
            // A record number not yet cached starts from a clone of aNewFB, so the record's own
            // framebox is not edited in place.
            newBox = (BasicPropBox)aNewFB.getClone();
        	this.frameBoxList.put(Integer.valueOf(aRc), newBox);
        }

	    if (aStrokeColor != null) {
	        int[] clrs = null;

	        // 線色処理
	        if (aPageNo > 0) {
	            // The per-page line colors start from this object's colorIndexes, with only page
	            // aPageNo replaced.
	            clrs = aot.copyColorIndexes(this.colorIndexes,
	                    aStrokeColor.intValue(), aPageNo);
	        } else {
	            clrs = aot.copyColorIndexes(aStrokeColor.intValue());
	        }
	        if (clrs != null)  {
	        	newBox.colorIndexes = aot.copyColorIndexes(clrs);
	        }
	    }
	    
	    if (aPaintColor != null) {
	        int[] clrs = null;
	        // 塗り潰し色処理
	        if (aPageNo > 0) {
	            clrs = aot.copyColorIndexes(this.paintColorIndexes,
	                    aPaintColor.intValue(), aPageNo);
	            // 塗り潰し未設定の場合は対象ページ以外を白にする
	            if(newBox.fillingType == 0) {
	            	aPageNo--;
	            	int whiteIndex = aot.getWhiteIndex(frmCompatible);
	            	for(int i = 0; i < clrs.length; i++) {
	            		if(i != aPageNo) clrs[i] = whiteIndex;
	            	}
	            	newBox.fillingType = 2;
	            	aPageNo++;
	            }
	        } else {
	            clrs = aot.copyColorIndexes(aPaintColor.intValue());
	            // A color for all pages always turns filling on (fillingType 2).
	            newBox.fillingType = 2;
	        }
	        if (clrs != null) newBox.paintColorIndexes = aot.copyColorIndexes(clrs);
	        RecordFrameInfo rfinfo = (RecordFrameInfo)rcmkeyurf.get(this.execMgr.decideCurrentKey(aRc));
		    if(rfinfo != null && rfinfo.getHatchPos() != null)
		    	hatchPos = rfinfo.getHatchPos();
	        // Bit 0x10 marks a page-specific paint on a record that is not hatched.
	        if(!isHatchRecord(hatchPos, newBox) && aPageNo > 0) {
	        	newBox.bits4Formula |= 0x10;
	        }
			// Bit 2 marks that paint was set. isHatchRecord returns true whenever this bit is on,
			// so later checks treat the box as hatched.
			newBox.bits4Formula |= 2;
		    if(newBox.fillingOutline) newBox.bits4Formula |= 1;
	    }

	    if (aStyle != null) { // stroke/fillStyle の指定
	        RecordFrameInfo rfinfo = (RecordFrameInfo)rcmkeyurf.get(this.execMgr.decideCurrentKey(aRc));
		    if(rfinfo != null && rfinfo.getMeisaiNo() != null)
		    	meisaiNo = rfinfo.getMeisaiNo();
		    if(rfinfo != null && rfinfo.getHatchPos() != null)
		    	hatchPos = rfinfo.getHatchPos();
		    if(aStyle instanceof StrokeStyle) {
		    	newBox.setStrokeStyle((StrokeStyle)aStyle);
		    	// A stroke style on a record that is not hatched removes the fill and sets bit 8,
		    	// which identifyCurrentRecord reads to restore the fill.
		    	if(!isHatchRecord(hatchPos, newBox)) {
		        	newBox.fillingType = 0;
		        	newBox.bits4Formula |= 8;
			 	}
		    }
		    else if(aStyle instanceof FillStyle) {
		    	newBox.setExecMgr(this.execMgr);
		    	RectPoint aRect = null;
		        // The rectangle comes from the stored frame info when present, otherwise from the
		        // operator. It is set before initializeOtherItems and setFillStyle, which follow
		        // it.
		        if (rfinfo != null) {
		        	aRect = new RectPoint();
		        	aRect.setRect(rfinfo.getLeft(), rfinfo.getTop(), 
		                    rfinfo.getRight(), rfinfo.getBottom());
		        }
		        else {
			        aRect = aot.getRecordRect(this);
		        }
		        newBox.setBoxCornerPos(aRect.getLeft(), aRect.getTop(), aRect.getRight(), aRect.getBottom());
		    	newBox.initializeOtherItems();
			    
		    	newBox.setFillStyle((FillStyle)aStyle);
		    	
		    	newBox.bits4Formula |= 2;
		    }
	    }

	    // A clone is registered and returned, so the cached newBox and the registered box stay
	    // separate objects.
	    BasicPropBox newfbtmp = (BasicPropBox) newBox.getClone();
	    newfbtmp.bFormulaChanged = true;
	    String cmd = this.execMgr.getCurCmd();
	    if(cmd != null && cmd.equals("EORD")) {
		    // The record number is stamped only under "EORD".
		    newfbtmp.setRecordNumber(meisaiNo, aRc);
	    }
	    rtnObj.framebox = newfbtmp;
	    this.execMgr.getRstCurrents().put(
	        this.execMgr.decideCurrentKey(aRc), rtnObj);

	    if(cmd != null && cmd.equals("EORD")) {
	        // Checks for existing frame info before the put below, so the "ATFR" line is written
	        // only the first time a key is seen.
	        boolean comphrcurkey = rcmkeyurf.get(this.execMgr.decideCurrentKey(
	            	Integer.valueOf(aRc))) != null;
	        RecordFrameInfo rfinfo = new RecordFrameInfo();
	    	rfinfo.setRect(aot.getRecordRect(this));
	        rfinfo.setHatchPos(hatchPos);
	        rfinfo.setMeisaiNo(meisaiNo);
	    	rcmkeyurf.put(this.execMgr.decideCurrentKey(aRc), rfinfo);

	        // 初回登録時のみ枠情報を出力する
	        if (this.execMgr.isDriverRDSPOOL() && !comphrcurkey) {
	            VfrPrinter pr = this.execMgr.getCenter();
	            if (pr != null)
	            {
		            String str = this.execMgr.createAtFrStr(this.getXmlName(), aRc, rfinfo);
		            // Writes the frame info to the spool printer as an "ATFR" command string.
		            pr.comout("/{" + "ATFR" + " " + str + "}/");
	            }
	        }
	    }

	    return newfbtmp;
	}

	/**
	 * 変数をもとにオブジェクトを得る
	 * 
	 * @param ref
	 * 
	 * @return 対象のプロパティ、見つからなければ引数そのもの
	 */
	private Object confirmRefProp4Frame(Object ref) {
	    Object rtn = ref;
	    
	    // A reference that is not a property is cast to String; any other type throws
	    // ClassCastException. The lookups run in order: the invoker, then findCurrentCtrl with the
	    // EOFR parent and record number.
	    if (!(ref instanceof AbstractBasicProperties)) {
        	Object tmpobj = this.execMgr.getInvoker().identifyCurrent( (String)ref );
	        if (tmpobj == null) {
	        	tmpobj = this.execMgr.findCurrentCtrl( (String)ref, 0, this.execMgr.getEOFRparentNm(), this.execMgr.getEOFRrecNo());
	        	if(tmpobj != null && tmpobj instanceof ItemData) {
	        		ItemData id = (ItemData)tmpobj;
	        		// An ItemData whose original was changed by a formula and whose record number
	        		// is below 0 is looked up again by name through the resolver.
	        		if(id.original != null && id.original.bFormulaChanged
	        				&& id.getRecordNumber() < 0) {//直接指定
			        	tmpobj = this.execMgr.getResolver().findItem((String)ref);
	        		}
	        	}
	        }
	        // Only a found object is converted to a property. Otherwise the reference is returned
	        // as it was passed in.
	        if (tmpobj != null) rtn = execMgr.convertToProp(tmpobj, true);
	    }
	    
	    return rtn;
	}
	
	private boolean isHatchRecord(int hatchPos, BasicPropBox baseObj) {
	    boolean hatchFlg = false;
		// Paint set by a formula (bit 2) counts as hatched, regardless of the row rules below.
		if(AttrFormulaManager.isBitwiseON(2, baseObj.bits4Formula)) return true;
		// No fill, or a negative hatchPos, means the record is not hatched.
		if(baseObj.fillingType == 0 || hatchPos < 0) hatchFlg = false;
		else {
			// fillingType is already known to be non-zero here, so a fixed-position record is
			// always hatched.
			if(this.fixedPosition) hatchFlg = (baseObj.fillingType != 0);

			else {
				// Examples with hatchPos 4: selection 1 gives true (even), selection 2 gives
				// false. Selection 3 with pattern "010" reads index 4 % 3 = 1, which is '1', so
				// true. An empty pattern or any other selection value gives false.
				switch (this.paintLineSelection) {
				case 0:
					hatchFlg = true;
					break;
				case 1:
					hatchFlg = hatchPos % 2 == 0 ? true : false;
					break;
				case 2:
					hatchFlg = hatchPos % 2 == 1 ? true : false;
					break;
				case 3:
					int strlen = this.strLineSelection.length();
				if (strlen > 0) {
					hatchFlg = this.strLineSelection.charAt(hatchPos % strlen) != '0' ? true : false;
				}
				break;
				}
			}
		}
		return hatchFlg;
	}
	
	/**
	 * Acts only while both EOFR values are set and a record is found. It copies the bit flags into
	 * that record's framebox in place and registers the record under its key.
	 */
	public static void updateRstCurrent(AttrFormulaManager mf, BasicPropBox baseObj)
	{
		String nm = mf.getEOFRparentNm();
		Integer rcno = mf.getEOFRrecNo();

	    if(nm != null && rcno != null) {	//EOFRのレコードの場合
		    BasicPropRecord target = (BasicPropRecord) mf.getInvoker()
	            .identifyCurrent(nm, rcno);
		    if(target != null) {
			    BasicPropBox newbox = target.framebox;
	    		newbox.bits4Formula = baseObj.bits4Formula;
	    		target.framebox = newbox;
				mf.getRstCurrents().put(mf.decideCurrentKey(rcno), target);
		    }
	    }
	}

	private int identifyCurrentRecNo() {
        FormInfo frmInfo = (FormInfo) this.execMgr.getCurForm();
        // Defaults to the form's put count. While EORM is running and the last record info has a
        // current number, that number is used instead. Any failure is logged and the default is
        // kept.
        int recno = frmInfo.nRecordPutCount;
        
        try {
            LastRecordInfo lastrinfo = this.execMgr
                .getLastRecInfo(true);
            if (lastrinfo != null && this.execMgr.isRunningEORM()
                    && lastrinfo.getCurNo() != null)
                recno = lastrinfo.getCurNo().intValue();
        } catch (Exception e1) {
            if (this.execMgr != null)
                this.execMgr.outLog(
                    "***** Exception occured. (identifyCurrentRecNo)"
                    + " describe=[{0}]",
                    1,
                    new Object[]{ AttrFormulaManager.outException(e1) });
        }
		return recno;
	}
	
	  /**
	   * メタデータを構成する
	   * 
	   * @return xmlのタグデータ
	   * @param e
	   *            現在のxmlのタグデータ
	   */
	  protected MetaXMLElement getMetaDataEx(MetaXMLElement e) {
	    // Adds the name, the type as a decimal string, and the sub-properties to the element built
	    // by the superclass.
	    MetaXMLElement el = super.getMetaDataEx(e);
	      el.addName(this.name);
	      el.addAttribute("type", Integer.toString(this.type));
	      el.addSubProps(this.subProperties);

	    return el;
	  }

}
