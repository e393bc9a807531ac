/*
 * Writes a report form as a PostScript print job. formSetup copies the current main form's paper,
 * duplex, staple, punch, sort and copy settings into fields. startDocument then writes optional
 * PJL job commands, the DSC header, the setup section and SPD-derived feature blocks through
 * fDriver. Form content is drawn boxes, then lines, then texts between myFormDrawStart and
 * myFormDrawEnd. endDocument writes the page total and closes the PJL wrapper only if
 * startDocument opened it, and resetPrinter pads an odd duplex page count with a blank page.
 */
package jp.co.cybelio.vfreport;
import java.util.ArrayList;
import jp.co.cybelio.component.AbstractBasicProperties;

/**
 * PostScriptに出力するクラスです。
 */
public class POSTSCRIPT extends VfrPrintDriver {

    /** PostSriptドライバ*/
	protected VfrPOSTSCRIPTDriver fDriver;
	/** 用紙方向*/
	protected int fDirection;
	/** 用紙サイズ*/
	protected int fPaperSize;
	/** 倍率*/
	protected int fMinifyMode;
	/** 両面印刷*/
	protected int fDuplexMode;
	/** 両面印刷のときの余白*/
	protected int fDuplexMargin;
	/** オーバーレイ用使用フラグ*/
	protected boolean OVER_RAY = false;
	// 用紙サイズ
    protected int fnSizeY;		// 高さ
    /**
     * The two size fields are read by startDocument for the DSC header after baseKeisan has run
     * with the form's size, direction and continuous-form length and width.
     */
    protected int fnSizeX	;		// 幅
	/**部数*/
	protected int fnCopyCnt;
	/**印刷ページ数*/
	protected int fpageNo = 0;
	/** 連続帳票の長さ*/
	protected int fnRenL = 0;
	/** 連続帳票の幅*/
	protected int fnRenW = 0;
	/** カラーの有無*/
	protected boolean fColor = false;
	/** ステイプル*/
	protected int fnStaple = 0;
	/** ソート*/
	protected int fnSort = 0;
	/** 両面時のページ数*/
	protected int fDuplexPageCount = 0;
	/** ターゲットフォームがカーボンかどうか*/
	protected boolean fCopyForm;
	/** 解像度*/
	protected int fHWResolution = 400;
	/** パンチング*/
	protected int fPunch = -1;
	/** PJLを使用するかしないか*/
	protected boolean fPJL = false;
	/** 現在のPJL状態*/
	protected boolean fCurPJL = false;
	/** 出力デバイスコメントを行う*/
	protected boolean fOutputDeviceComment = false;

	/**
	 * Never assigned in this class; while it is null, defineIPSiOSP9302 writes no orientation,
	 * comment or feature blocks.
	 */
	private SPDReader spd;
	/**
	 * PostScript出力時に出力する独自コメントです。
	 */
	public String fSPDComout = "";
	/**PostScript出力時にセットアップ部へByte列で出力します。
	 */
	public byte[] fInitialOut = null;
    /** 最後に使用したメインフォームです。フォームが変わった時にステープル指定を解除する為に使います*/
    protected MainFormAccess lastMainForm = null;
    /** ステープルユニット 0は無し*/
    protected int fStapleUnit = 0;

    public void quitPrinter() {
    }
    /**
     * 使用する用紙・書式設定などを記述します。
     */
     public void startDocument() {
        // プリンタタイプを指定
    	fDriver.setMasineType( this.getName() );
        // These are read straight from the current main form, not from the fields that formSetup
        // fills.
        int size = fForm.getMainForm().getSize();
		int dir = fForm.getMainForm().getDir();

        // 縦/横の長さまでをパラメータとする
        baseKeisan(size,dir,fForm.getMainForm().getRenLength(),fForm.getMainForm().getRenWidth());

        // PJLコマンドが存在すれば出力する
        if(fPJL && this.getPJLCommands() != null) {
        	// The default entries are built from the user, document and computer names, cut by
        	// checkPJLString to 24 or 32 characters; a null name leaves its entry empty.
        	String user = "";
        	String job  = "";
        	String attrUser = "";
        	String attrComputer = "";

            if(getUserName() != null) user = "USERNAME=\""+checkPJLString(this.getUserName(),1,24)+"\"";
            if(getDocumentName() != null) job = "JOBNAME=\""+checkPJLString(this.getDocumentName(),1,32)+"\"";
            if(getUserName() != null) attrUser = "JOBATTR=\"@JOAU="+checkPJLString(
            		this.getUserName(),1,32)+"\"";
            if(getComputerName() != null) attrComputer = "JOBATTR=\"@CNAM="+checkPJLString(
            		this.getComputerName(),1,32)+"\"";

            ArrayList alist = new ArrayList();

            String [] arr = getPJLCommands();

            boolean isKeepJob = false;
            boolean isHoldKey = false;
            boolean isHoldKeyType = false;
            boolean isPJL = false;

            // Entries from getPJLCommands replace the default USERNAME, JOBNAME, @JOAU and @CNAM
            // values, and every other entry is passed through in order. HOLDTYPE and HOLDKEY are
            // tested before HOLD because all three share that prefix, so "HOLDKEY=1234" sets only
            // isHoldKey and is rewritten by checkPJLString.
            for(int i = 0; i < arr.length; i++) {
            	if(arr[i].startsWith("USERNAME")) {
            		user = checkPJLStringEndEquals(arr[i],1,24);
            	}else if(arr[i].startsWith("JOBNAME")) {
            		job  = checkPJLStringEndEquals(arr[i],1,32);
            	}else if(arr[i].startsWith("JOBATTR=\"@JOAU")) {
            		attrUser = checkPJLStringEndEquals(arr[i],1,32);
            	}else if(arr[i].startsWith("JOBATTR=\"@CNAM")) {
            		attrComputer = checkPJLStringEndEquals(arr[i],1,32);
            	}else {
            		if(arr[i].startsWith("HOLDTYPE")) {
            			isHoldKeyType = true;
            		}else if(arr[i].startsWith("HOLDKEY")) {
            			isHoldKey = true;
            			arr[i] = checkPJLString(arr[i]);
            		}else if(arr[i].startsWith("HOLD")) {
            			isKeepJob = true;
            		}
            		alist.add(arr[i]);
            	}
            }

            alist.trimToSize();

            // A user name or job name alone does not start PJL, but any hold entry, a non-empty
            // attribute or any pass-through command does. For example, a non-null getUserName
            // fills attrUser, so PJL output begins.
            if(	isKeepJob
            	|| isHoldKeyType
            	|| isHoldKey
            	|| !attrUser.equals("")
            	|| !attrComputer.equals("")
            	|| alist.size() > 0
            	) isPJL = true;

	        if(isPJL) {
	            fDriver.putStartUELforPJL();
	            fDriver.putJOBMODEforPJL();
	            // USERNAME and JOBNAME are written only for held jobs, while both JOBATTR entries
	            // are always passed to putSETforPJL, even when they are empty strings.
	            if(isKeepJob || isHoldKeyType || isHoldKey) {
					fDriver.putSETforPJL(user);
		            fDriver.putSETforPJL(job);
	            }
				fDriver.putSETforPJL(attrUser);
				fDriver.putSETforPJL(attrComputer);

				int n = alist.size();
				for(int i = 0; i < n; i++) {
		            fDriver.putSETforPJL(alist.get(i).toString());
				}
				fDriver.putENTERLANGUAGEforPJL();
				// Records that the UEL was opened, so that endDocument writes the matching end
				// sequence.
				fCurPJL = true;
	        }
        }

        //----------------
        // DSCヘッダを出力する
        fDriver.putDocumentHeader(fDirection,fnSizeX,fnSizeY);
        // Setup order is resources, the setup start, the resolution and colour setup, the SPD
        // features, the optional raw bytes, and then putEndSetUp.
        fDriver.putResourcePS();
        fDriver.putBeginSetUp();
        fDriver.putBeginSetUp2(fHWResolution,fColor);
        defineIPSiOSP9302(dir);
        //----------------
        if(fInitialOut != null) {
            fDriver.output(fInitialOut);
            fDriver.putEnter();
        }
        //定義を終了する
        fDriver.putEndSetUp();
    }


    /**
     * SPDの定義とフォームの設定に従って、各機能の設定を出力します。
     */
     public void defineIPSiOSP9302(int dir) {

         // Both an SPD and fOutputDeviceComment are required; otherwise the orientation and custom
         // comment are skipped as well.
         if (spd == null || !fOutputDeviceComment) return;

         fDriver.putOrientation(dir,fOutputDeviceComment);
         // コメントを出力
         if(!fSPDComout.equals("")) {
             fDriver.output(fSPDComout);
             // Cleared after writing so the custom comment appears once per set value.
             fSPDComout = "";
         }
         // Collate設定
     if(spd.GetCollate() != null && spd.GetCollate().size() > 0){
	        // Each of the five features uses the form's setting as an index into the SPD list; a
	        // negative or too-large index skips the block, e.g. getSort() of 2 with two collate
	        // entries writes nothing. A block is "%%BeginFeature: " plus the comment or nothing, a
	        // line break, the SPD string, then "%%EndFeature" and a line break.
	        int setidx = fForm.getMainForm().getSort();
	        if(setidx >= 0 && setidx < spd.GetCollate().size()){
		        String comment = "";
		        String set = ((String)spd.GetCollate().get(setidx));
		        comment = spd.GetCommentCollate(setidx);
		        fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
		        fDriver.putEnter();
		        fDriver.output(set);
		        fDriver.output("%%EndFeature");
                fDriver.putEnter();
	        }
     }

     // 排紙トレイ
     if(spd.GetOutputbin() != null && spd.GetOutputbin().size() > 0){
	        int setidx = fForm.getMainForm().getOutputBin();
	        if(setidx >= 0 && setidx < spd.GetOutputbin().size()){
		        String comment = "";
		        String set = ((String)spd.GetOutputbin().get(setidx));
		        comment = spd.GetCommentOutputbin(setidx);
		        fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
		        fDriver.putEnter();
		        fDriver.output(set);
		        fDriver.output("%%EndFeature");
                fDriver.putEnter();
	        }
     }


     // 両面設定
        if(spd.GetDuplex() != null && spd.GetDuplex().size() > 0){
	        int setidx = fForm.getMainForm().getDuplexMode();
	        if(setidx >= 0 && setidx < spd.GetDuplex().size()){
		        String comment = "";
		        String set = ((String)spd.GetDuplex().get(setidx));
		        comment = spd.GetCommentDuplex(setidx);
		        fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
		        fDriver.putEnter();
		        fDriver.output(set);
		        fDriver.output("%%EndFeature");
                fDriver.putEnter();
	        }
        }

        // ステープル
        if(spd.GetStaple() != null && spd.GetStaple().size() > 0){
	        int setidx = fForm.getMainForm().getStaple();
	        if(setidx >= 0 && setidx < spd.GetStaple().size()){
		        String comment = "";
		        String set = ((String)spd.GetStaple().get(setidx));
		        comment = spd.GetCommentStaple(setidx);
		        fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
		        fDriver.putEnter();
		        fDriver.output(set);
		        fDriver.output("%%EndFeature");
                fDriver.putEnter();
	        }
        }
        // パンチング
        if(spd.GetPunch() != null && spd.GetPunch().size() > 0){
            int setidx = fForm.getMainForm().getPunch();
            if(setidx >= 0 && setidx < spd.GetPunch().size()){
                String comment = "";
                String set = ((String)spd.GetPunch().get(setidx));
                comment = spd.GetCommentPunch(setidx);
                fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
                fDriver.putEnter();
                fDriver.output(set);
                fDriver.output("%%EndFeature");
                fDriver.putEnter();
            }
        }
     }

    /**
     * 出力を終了します
     */
    public void endDocument() {
        // The total is the fpageNo counter as it stands when the document ends.
        fDriver.putAllPage(fpageNo);
        if(fCurPJL) {
            fDriver.putEndUELforPJL();
        }
    }

	/**
	 * 印刷終了後の処理を行います。
	 */
	public void resetPrinter() {
		// 両面で奇数ページの場合は空白ページを出力する
		if (fDuplexMode > 0 && fDuplexPageCount % 2 == 1) {

			// The dummy-page flag is on only while pageOut runs. For example, duplex with
			// fDuplexPageCount 3 gives 3 % 2 == 1, so one blank page is added.
			fDriver.setOutputDummyPage(true);
			pageOut();
			fDriver.setOutputDummyPage(false);

			// ページを終了する
			fDriver.setPageNo( fpageNo );
			fDriver.putEndPage();
		}

		if (fDriver != null) {
		}
	}

    /**
     * 現在のフォームの設定を読み込みます。
     */
    protected void formSetup() {
        //get current foms
        MainFormAccess current = fForm.getMainForm();

        boolean isNeedReset = false;
        // A form change is detected by reference: a different MainFormAccess object from the
        // previous call. On the first call lastMainForm is null, so there is no reset.
        if(lastMainForm != null && lastMainForm != current) {
           isNeedReset = true;
        }

        //準備
        fPaperSize = fForm.getMainForm().getSize();
        fMinifyMode = fForm.getMainForm().getMini();
        fDuplexMode = fForm.getMainForm().getDuplexMode();
        // The duplex margin is stored in mm on the form and converted to device units by mmToDpi.
        fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());
        fDirection = fForm.getMainForm().getDir();
        fColor = fForm.isColor();

        fnRenL = fForm.getMainForm().getRenLength();
        fnRenW = fForm.getMainForm().getRenWidth();
        fnCopyCnt =fForm.getMainForm().getCopyCnt();
        fCopyForm = fForm.isCopyForm();
		fPunch = fForm.getMainForm().getPunch();
        fnStaple = fForm.getMainForm().getStaple();
        // When the form changes and a staple unit exists, -1 cancels stapling instead of carrying
        // the new form's value over.
        if(isNeedReset) {
            if(fStapleUnit > 0) {
               fnStaple = -1;
            }
        }
        fnSort = fForm.getMainForm().getSort();

        baseKeisan(fPaperSize, fDirection, fnRenL, fnRenW);

        // Updated last, so that the comparison above always sees the form from the previous call.
        lastMainForm = current;
    }

	/** グラフィックを印刷可能かどうかを返します。*/
	boolean canPrintGraphics() { return true; }

    /**
     * Boxes, lines and texts are drawn in that order; OVER_RAY is set just before the texts and is
     * not cleared anywhere in this class.
     */
    protected void formOut() {
        formOutStart();
        drawFormBoxes();
        drawFormLines();
        OVER_RAY = true;
        drawFormTexts();
        formOutEnd();
    }

    protected void formOutStart() {
        fDriver.myFormDrawStart();
        fDriver.setLineAtt();
    }

    protected void formOutEnd() {
    	fDriver.myFormDrawEnd();
    }

    /**
     * Every box is accepted; canRegister(Object) relies on this for box components.
     */
    protected boolean canRegister(BoxDataAccess data) {
        return true;
    }

    protected void drawFormBoxesStart() {
        initBoxStatus();
    }

    protected void drawFormBoxesEnd() {
    }

    protected void drawFormBox(BoxDataAccess data) {
        drawPrimitiveBox(data);
    }

    /**
     * Every line is accepted.
     */
    protected boolean canRegister(LineDataAccess data) {
        return true;
    }

    protected void drawFormLinesStart() {
        initLineStatus();
    }

    protected void drawFormLinesEnd() {
    }

    protected void drawFormLine(LineDataAccess data) {
        drawPrimitiveLine(data);
    }

    /**
     * Every text is accepted.
     */
    protected boolean canRegister(TextDataAccess data) {
        return true;
    }

    protected void drawFormTextsStart() {
        initTextStatus();
    }

    protected void drawFormTextsEnd() {
    }

    protected void drawFormText(TextDataAccess data) {
    	drawPrimitiveText(data);
    }

    /**
     * 部品のクラス名から、登録可能かどうかを判定します。
     */
    public boolean canRegister(Object o) {
        // Components that are not FRM-compatible are rejected first. The type is then matched by
        // substring on getClass().toString(), which has the form "class jp.co...". The dummy data
        // objects are created once, reused, and handed to the typed overloads above. A bitmap is
        // refused, other AbstractBasicProperties follow commonPage, and any other object gives
        // false. A null argument reaches o.getClass() and throws NullPointerException.
        boolean result = false;
        if(o instanceof AbstractBasicProperties && !((AbstractBasicProperties)o).isFrmCompatible()) {
            return false;
        }
        if(o.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropLine") > -1) {
            if(dummyLine == null) {
                dummyLine = new LineData(getXmlFormInfo(), false);
            }
            result = canRegister(dummyLine);
        } else if(o.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBox") > -1) {
            if(dummyBox == null) {
                dummyBox = new BoxData(getXmlFormInfo(), false);
            }
            result = canRegister(dummyBox);
        } else if(o.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropText") > -1) {
            if(dummyText == null) {
                dummyText = new TextData(getXmlFormInfo(), false);
            }
            result = canRegister(dummyText);
        } else if(o instanceof AbstractBasicProperties) {
            // ビットマップは登録しない
            if(o.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBitmap") > -1) {
                result = false;
            } else {
                result = ((AbstractBasicProperties)o).commonPage;
            }
        }
        return result;
    }

}
