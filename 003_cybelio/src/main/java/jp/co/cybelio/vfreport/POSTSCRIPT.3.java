package jp.co.cybelio.vfreport;
import jp.co.cybelio.component.AbstractBasicProperties;

/**
 * å¸³ç¥¨å°å‰·ãƒ‰ãƒ©ã‚¤ãƒï¼ˆPOSTSCRIPTç”¨ï¼‰<br>
 * 
 */
public class POSTSCRIPT extends VfrPrintDriver {

	/**
	 * ï¼°ï¼³å‡ºåŠ›ãƒ‰ãƒ©ã‚¤ãƒ
	 */
	protected VfrPOSTSCRIPTDriver fDriver;
	/**
	 * æ–¹å‘
	 */
	protected int fDirection;
	/**
	 * ç”¨ç´™SIZE
	 */
	protected int fPaperSize;
	/**
	 *æ‹¡å¤§ç¸®å°
	 */
	protected int fMinifyMode;
	/**
	 *ä¸¡é¢å°å­—
	 */
	protected int fDuplexMode;
	/**
	 *å¥‡æ•°é ä¸Šä¸‹ãƒãƒ¼ã‚¸ãƒ³
	 */
	protected int fDuplexMargin;
	/**
	 *ã‚ªãƒ¼ãƒãƒ¼ãƒ¬ã‚¤
	 */
	protected boolean OVER_RAY = false;
	/**
	 * ãƒ†ã‚­ã‚¹ãƒˆã®æ¿ƒåº¦
	 */
	protected int fCurTextBright;
	/**
	 * çµŒå¸¸éƒ¨å‡ºåŠ›æ•°
	 */
	protected int fnCopyCnt;
	/**
	 * ãƒšãƒ¼ã‚¸ç•ªå·
	 */
	protected int fpageNo = 0;
	/**
	 * ãƒ•ãƒªãƒ¼ç”¨ç´™è¡Œæ•°
	 */
	protected int fnRenL = 0;
	/**
	 * ãƒ•ãƒªãƒ¼ç”¨ç´™æ¡æ•°
	 */
	protected int fnRenW = 0;
	/**
	 * å‹•çš„ç”¨ç´™ã®é«˜ã•
	 */
	protected double fnFreeL = 0.0;
	/**
	 * å‹•çš„ç”¨ç´™ã®å¹…
	 */
	protected double fnFreeW = 0.0;
	
	protected boolean fColor = false;
	
	protected int fnStaple = 0;
	protected int fnSort = 0;
	
	/**
	 * ä¸¡é¢å°å­—ãƒ¢ãƒ¼ãƒ‰æ™‚ã€å°å­—ã•ã‚ŒãŸãƒšãƒ¼ã‚¸æ•°
	 */
	protected int fDuplexPageCount = 0;

	/**
	 * çµŒå¸¸éƒ¨å‡ºåŠ›ã™ã‚‹ã‹å¦ã‹
	 */
	protected boolean fCopyForm;
	
	
	protected int fPunch = -1;
	
	protected boolean fCurPJL = false;
	/**
	 * SPDã‚³ãƒ¡ãƒ³ãƒˆã‚’å‡ºåŠ›ã™ã‚‹ã‹ã€ã—ãªã„ã‹ï¼Ÿ
	 */
	protected boolean fOutputDeviceComment = false;
	
	
	/**
	 * SPDãƒ•ã‚¡ã‚¤ãƒ«è§£æã‚’ã—ãŸçµæœã‚’å…¥ã‚Œã‚‹é …ç›®
	 */
	private SPDReader spd;
	
	/**
	 * Featureã®ãƒ©ã‚¤ãƒ³ã®Featureä¸²
	 */
	public String fSPDComout = "";
	
	/**
	 * ç›´å‰ã®å°å­—ã«ä½¿ç”¨ã—ãŸãƒ•ã‚©ãƒ¼ãƒ åï¼ˆãƒ‡ãƒã‚¤ã‚¹ã‚³ãƒ¡ãƒ³ãƒˆã®å‡ºåŠ›æ¤œæŸ»ç”¨ï¼‰
	 */
	protected MainFormAccess lastMainForm = null;
	
	/**
	 * è¨­å®šã•ã‚ŒãŸãƒ›ãƒã‚­ã‚¹é…ç½®æ•°
	 */
	protected int fStapleUnit = 0;
	
	
	/**
	 * Writes the orientation and the SPD device features (collate, output bin,
	 * duplex, staple, punch) selected by the current main form.
	 */
	public void defineIPSiOSP9302(int ori) {
		// Nothing is written unless an SPD file was parsed and device comments are enabled; the
		// orientation is written only past this check.
		if(spd == null || fOutputDeviceComment == false)
			return;
		fDriver.putOrientation(ori,fOutputDeviceComment);
		// A pending Feature string is written once and then cleared, so it never repeats on the
		// next call.
		if (!fSPDComout.equals("")) {
			fDriver.output(fSPDComout);
			fSPDComout = "";
		}
		
		//Collate
		if (spd.GetCollate() != null && spd.GetCollate().size() > 0) {
			int index = fForm.getMainForm().getSort();
			
			if (index >= 0 && index < spd.GetCollate().size()) {
				String comment = (String)spd.GetCollate().get(index);
				
				String strComents = spd.GetCommentCollate(index);
				if (strComents == null) {
					strComents = "";
				}
				// Each block is written in the order Collate, Output bin, Duplex, Staple, Punch,
				// and opens with "%%BeginFeature:" and closes with "%%EndFeature".
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetOutputbin() != null
			&& spd.GetOutputbin().size() > 0) {
			int index = fForm.getMainForm().getOutputBin();
			
			if (index >= 0 && index < spd.GetOutputbin().size()) {
				String comment = (String)spd.GetOutputbin().get(index);
				
				String strComents = spd.GetCommentOutputbin(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetDuplex() != null && spd.GetDuplex().size() > 0) {
			int index = fForm.getMainForm().getDuplexMode();

			if (index >= 0 && index < spd.GetDuplex().size()) {
				String comment = (String)spd.GetDuplex().get(index);
				
				String strComents = spd.GetCommentDuplex(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetStaple() != null && spd.GetStaple().size() > 0) {
			int index = fForm.getMainForm().getStaple();

			if (index >= 0 && index < spd.GetStaple().size()) {
				String comment = (String)spd.GetStaple().get(index);
				
				String strComents = spd.GetCommentStaple(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();
			}
		}
		if (spd.GetPunch() != null && spd.GetPunch().size() > 0) {
			int index = fForm.getMainForm().getPunch();

			if (index >= 0 && index < spd.GetPunch().size()) {
				String comment = (String)spd.GetPunch().get(index);
				
				String strComents = spd.GetCommentPunch(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();
			}
		}
	}

	/**
	 * çµ‚äº†å‡¦ç†
	 */
	public void endDocument() {
		fDriver.putAllPage(fpageNo);
		// The closing PJL sequence is written only when PJL is active, after the total page count.
		if(fCurPJL)
			fDriver.putEndUELforPJL();
		
	}

	/**
	 * In duplex mode, pads an odd page count with a dummy page.
	 */
	public void resetPrinter() {
		// With duplex on, an odd page count such as 5 gets one dummy page, giving 6, so the last
		// sheet is complete; the dummy flag is cleared straight after pageOut so that later pages
		// print normally.
		if(fDuplexMode > 0){
			if(fDuplexPageCount % 2 == 1){
				fDriver.setOutputDummyPage(true);
				pageOut();
				fDriver.setOutputDummyPage(false);
				fDriver.setPageNo(fpageNo);
				fDriver.putEndPage();
			}
		}
			if(fDriver != null)
		;
	}

	/**
	 * ç¾åœ¨ã®ãƒ•ã‚©ãƒ¼ãƒ æƒ…å ±ã«åŸºã¥ã„ã¦å„ç¨®ãƒ•ãƒ©ã‚°ãƒ»å€¤ã‚’ã‚»ãƒƒãƒˆã—ã¾ã™ã€‚
	 */
	protected void formSetup() {
		MainFormAccess mainForm = fForm.getMainForm();
		// A changed form is judged by object identity; on the first call lastMainForm is null, so
		// no change is reported.
		boolean isDiffMainFormSelected = lastMainForm != null && lastMainForm != mainForm;
		
		fPaperSize = fForm.getMainForm().getSize();
		fMinifyMode = fForm.getMainForm().getMini();
		fDuplexMode = fForm.getMainForm().getDuplexMode();
		fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());
		fDirection = fForm.getMainForm().getDir();
		fColor = fForm.isColor();
		fnRenL = fForm.getMainForm().getRenLength();
		fnRenW = fForm.getMainForm().getRenWidth();
		fnFreeL = fForm.getMainForm().getFreeHeightD();
		fnFreeW = fForm.getMainForm().getFreeWidthD();
		
		/* keep the longer side as the free paper height */
		if(fnFreeL < fnFreeW) {
			fnFreeL = fForm.getMainForm().getFreeWidthD();
			fnFreeW = fForm.getMainForm().getFreeHeightD();
		}
		
		fnCopyCnt = fForm.getMainForm().getCopyCnt();
		fCopyForm = fForm.isCopyForm();
		
		fPunch = fForm.getMainForm().getPunch();
		fnStaple = fForm.getMainForm().getStaple();
		// When a different main form follows an earlier one and staple units were set, staple is
		// forced to -1 rather than taken from the new form.
		if (isDiffMainFormSelected && fStapleUnit > 0) {
			fnStaple = -1;
		}
		fnSort = fForm.getMainForm().getSort();
		// baseKeisan must run after the free sizes are ordered, because it receives the swapped
		// values.
		baseKeisan(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW);
		lastMainForm = mainForm;
	}

	/*
	 * @see jp.co.cybelio.vfreport.VfrPrintDriver#canPrintGraphics()
	 */
	boolean canPrintGraphics() {
		return true;
	}

	protected void formOut() {
		formOutStart();
		drawFormBoxes();
		drawFormLines();
		// OVER_RAY is set before the texts are drawn and is not reset here.
		OVER_RAY = true;
		drawFormTexts();
		// Brightness is reset only for monochrome output when the text brightness is 100.
		if(!fColor && fCurTextBright ==100){
			fDriver.setBright(false);
		}
		formOutEnd();
	}

	protected void formOutStart() {
		fDriver.myFormDrawStart();
		fDriver.setLineAtt();
	}

	protected void formOutEnd() {
		fDriver.myFormDrawEnd();
	}


	protected boolean canRegister(BoxDataAccess box) {
		return true;
	}

	protected void drawFormBoxesStart() {
		initBoxStatus();
	}

	protected void drawFormBoxesEnd() {
	}

	protected void drawFormBox(BoxDataAccess box) {
		drawPrimitiveBox(box);
	}


	protected boolean canRegister(LineDataAccess line) {
		return true;
	}

	protected void drawFormLinesStart() {
		initLineStatus();
	}

	protected void drawFormLinesEnd() {
	}

	protected void drawFormLine(LineDataAccess line) {
		drawPrimitiveLine(line);
	}


	protected boolean canRegister(TextDataAccess text) {
		// Texts that use a PostScript font are not registered into the form.
		if(usePSFont(text)){
			return false;
		}else {
			return true;
		}
	}

	protected void drawFormTextsStart() {
		initTextStatus();
	}

	protected void drawFormTextsEnd() {
	}

	protected void drawFormText(TextDataAccess text) {
		drawPrimitiveText(text);
	}

	/**
	 * Objects that report themselves as not frm-compatible are rejected before any type check,
	 * whatever their kind.
	 */
	public boolean canRegister(Object aObject) {
		boolean isEnabled = false;
		//frm äºˆç´„å±æ€§ã®åˆ¤å®š
		if(aObject instanceof AbstractBasicProperties){
			AbstractBasicProperties target = ((AbstractBasicProperties)aObject);
			if(!(target).isFrmCompatible()){
				return false;
			}
		}
		
		// The class is matched by name within Class.toString(), which yields "class " plus the
		// fully qualified name, so subclasses with other names fall through to the later branches.
		if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropLine") > -1) {
			// The dummy line, box and text are created once and reused, so each type check after
			// the first only asks the overload for that type.
			if (dummyLine == null) {
				dummyLine = new LineData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((LineDataAccess)dummyLine);
		} else if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBox") > -1) {
			if (dummyBox == null) {
				dummyBox = new BoxData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((BoxDataAccess)dummyBox);
		} else if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropText") > -1) {
			if (dummyText == null) {
				dummyText = new TextData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((TextDataAccess)dummyText);
		} else if (aObject instanceof AbstractBasicProperties) {
			if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBitmap") > -1) {
				isEnabled = false;
			} else {
				isEnabled = ((AbstractBasicProperties)aObject).commonPage;
			}
		}
		return isEnabled;
	}
	
	
	boolean canPrintFreeSizePaper() {
		return true;
	}

}
