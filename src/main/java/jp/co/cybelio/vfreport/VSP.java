/*
 * Drives three printer families chosen by the PrinterType property (0 by default, 1 for FMLBP, 2
 * for FNP), turning report forms and pages into calls on a VfrVSPDriver. initPrinter reads the
 * properties and binds the attribute switches to the driver, and startJob resets the device and
 * clears the per-job state. formOut and pageOut both begin with resetJob, which follows main-form
 * changes and can end and restart the job when a duplex break is needed. Boxes, lines and text set
 * their attributes through switches that are re-initialised at each form and page start, then send
 * geometry to the driver. Text goes through the inner VSPText, which computes point sizes and
 * offsets and converts bytes to JIS codes, or to UTF-8 for FNP; images and text outside the
 * printable area computed in formSetup are skipped.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.image.BitmapImage;

/**
* VSPシリーズ プリンタドライバ
*/
public class VSP extends VfrPrintDriver
  implements VSPAccessible
{
	/**
	 * Returned as is by getVersion.
	 */
	public static final String cvsid =
		"$Revision: 5.12 $";
	private static final boolean DBG = false;	// デバッグ用


	/**
	 * Set once in initPrinter and sent to the device in startJob; the value 2 turns off wide
	 * character mode, forces the hankaku font, selects UTF-8 text and polygon boxes, and disables
	 * printable-area checks.
	 */
	private int printerType; 	// 0:VSP 1:FMLBP 2:FNP

	private VfrVSPDriver fDriver;									// プリンタドライバ

	private DriverProperties fProps;
	private int fResolution;									// 解像度（dpi）
	private boolean fUseIBMExtCode;					// IBM拡張文字
	/**
	 * Added to the text start position only on the shadow pass whose count is 2.
	 */
	private int [] shadowWidth;							// 影のずらし幅（x, y）
	/**
	 * Holds the main form of the last form or page handled and stays null until the first
	 * resetJob; endJob and pageOutStart read it, so they need resetJob to have run first.
	 */
	protected MainFormAccess mainForm = null;
	/**
	 * Cleared by startJob; the first pageOutStart after that sends the duplex setting and sets it
	 * again.
	 */
	private boolean started;									// 印字開始状態か
	private boolean fIfUseForm;								// フォームオーバーレイを使用するか

	/**
	 * Counts pages output since startJob; FNP output bin, staple and punch settings are sent only
	 * while it is 0, so once per job.
	 */
	private int page;
	private VSPNormalSwitch fCurLineKind;				// デバイスへ送った線種
	private VSPNormalSwitch fCurLineWidth;			// デバイスへ送った線幅
	private VSPJointSwitch fCurBoxPaint;				// デバイスへ送ったボックスの模様
	private VSPJointSwitch fCurTextBoldItalic;	// デバイスへ送った太字・斜体指定
	private VSPNormalSwitch fCurTextOutline;		// デバイスへ送った白抜き指定
	private VSPNormalSwitch fCurTextRoll;				// デバイスへ送った文字の回転
	private VSPNormalSwitch fCurTextBright;			// デバイスへ送った濃度指定
	private VSPJointSwitch fCurTextSize;				// デバイスへ送ったテキストサイズ
	private VSPJointSwitch fCurCharType;				// デバイスへ送った文字種
	private VSPNormalSwitch fCurCompressMode;		// デバイスへ送った圧縮文字モード
	private VSPJointSwitch fCurTextPitch;				// デバイスへ送ったテキストのピッチ
	private VSPNormalSwitch fCurTextDir;				// デバイスへ送ったテキストの向き（横書き／縦書き）
	/**
	 * Supplies the per-corner side indexes, direction vectors and angles used by every
	 * cornered-box routine.
	 */
	private VSPCornerTuneTbl tuner = new VSPCornerTuneTbl();	// 角丸計算テーブル
	private WideCharMode fWideCharMode;			// ワイド文字モード
	private VSPText textProc;												// テキスト描画演算クラス
	private boolean fRenchoPrinter = false;		// 連帳対応プリンタ

	private int fUseHankakuFont;								// 半角フォント使用
	/**
	 * These four start at -9999 and are updated only in pageOutStart, right after selectPaper is
	 * sent.
	 */
	private int fCurDir = -9999;								// デバイスへ送った用紙の向き
	private int fCurSize = -9999;								// デバイスへ送った用紙サイズ
	private int fCurMini = -9999;								// デバイスへ送ったフォーム符号
	private int fCurTray = -9999;								// デバイスへ送った給紙トレイ
	/**
	 * Read from the DuplexBreaker property (default 1) and passed to ifBreakDuplex; when it is 1,
	 * a main form change also forces the paper settings to be resent.
	 */
	private int fMultiDuplexMode = 1;
	private int fDuplexBreakMargin = 0;
	/**
	 * When true, the next pageOutStart sends selectPaper even if tray, direction, size and mini
	 * match the last values sent.
	 */
	private boolean fIsFirstForm= true;		// 最初のフォームか
	/**
	 * Both stay 0 for paper sizes without a table entry, and zero means isPrintablePosition does
	 * no area check.
	 */
	private int fPrintableWidthDot;							// 用紙サイズから求める、印字可能な横幅（ドット単位）
	private int fPrintableHeightDot;						// 用紙サイズから求める、印字可能な縦幅（ドット単位）


	/**
	* ドライバ名を返すメッセージです。
	* <br>引数     : なし
	* <br>返り値   : String     ドライバ名
	*/
	public String getName()
	{
		return "VSP";
	}

	/**
	* ドライバのバージョンを返すメッセージです。
	* <br>引数     : なし
	* <br>返り値   : String     リビジョン文字列
	*/
	public String getVersion() {
		return cvsid;
	}

	/**
	* 解像度（単位：dpi）を返します。
	* <br>引数     : なし
	* <br>返り値   : int        解像度
	*/
	public int getResolution() {
		return fResolution;
	}

	/**
	* 解像度を設定します。
	* <br>引数     : 解像度（dpi）
	* <br>返り値   : なし
	*/
	private void setResolution(int _int) {
		fResolution= _int;
	}

	/**
	* プリンタを初期化します。
	* ドライバの開始時に呼ばれ、各クラス変数等の初期化をします。
	* <br>引数     : VfrSpooler, DriverProperties
	* <br>返り値   : なし
	*/
	public void initPrinter(VfrSpooler spooler, DriverProperties props)
	{
		try
		{
			String [] defaultPrinterType = {"VSP"};
			// Only the first listed value counts; anything other than FMLBP or FNP, including the
			// default, selects type 0.
			String [] useFt = props.getProperty("VSP", "PrinterType", defaultPrinterType, ",");
			if(useFt[0].equals("FMLBP")) {
				this.printerType = 1;
			} else if (useFt[0].equals("FNP")) {
				this.printerType = 2;
			} else {
				this.printerType = 0;
			}
			// The driver is created before the switches because each switch is bound to it
			// together with the name of a driver method.
			fDriver= new VfrVSPDriver(spooler, props);
			
			fCurLineKind = new VSPNormalSwitch(fDriver, "setLineType");
			fCurLineWidth = new VSPNormalSwitch(fDriver, "setLineWidth");
			fCurBoxPaint = new VSPJointSwitch(fDriver, "setDrawPattern");
			fCurTextBoldItalic = new VSPJointSwitch(fDriver, "setTextBoldItalic");
			fCurTextSize = new VSPJointSwitch(fDriver, "setTextSize");
			fCurCharType = new VSPJointSwitch(fDriver, "selectTypeFace");
			fCurTextPitch = new VSPJointSwitch(fDriver, "setTextPitch");
			fCurTextDir = new VSPNormalSwitch(fDriver,"setTextDirection");
			fCurTextRoll = new VSPNormalSwitch(fDriver,"setTextRotation");

			// Stored before the resolution is read, since the next step reads it through this
			// field.
			fProps= props;
			// 解像度指定
			setResolution(fProps.getResolution());
			
			// 影のずらし幅を設定
			{
				String[] defaultvalue = { "9", "9" };
				String[] values = props.getProperty("VSP", "ShadowWidth", defaultvalue, ",");
				shadowWidth = new int[2];
				for (int i= 0; i<2; i++) {
					// ShadowWidth gives two integers for x and y; a missing value takes the default,
					// spaces around a value are ignored, and a non-number throws at startup.
					shadowWidth[i] = Integer.parseInt(i < values.length ? values[i].trim() : defaultvalue[i]);
				}
			}
			
			// When false, the form is not drawn as an overlay, each page is drawn once, and
			// pageOutStart sends the copy count to the device instead.
			fIfUseForm = props.getProperty("UseFormOverlay", true);

			// ワイド文字モード（FNPでは使用しない）
			int wideCharMode = props.getProperty("WideCharMode", 0);
			if(this.printerType == 2) {
				wideCharMode = 0;
			}
			// The mode is built from the final value, so FNP always gets mode 0 whatever the
			// property says.
			fWideCharMode = new WideCharMode(wideCharMode, this.DoubleByteCharacter);
			
			mainForm= null;
			
			// 連帳プリンタ用設定
			fRenchoPrinter = this.fProps.getProperty("Rencho", 0 ) != 0;

			// Both duplex values are read from the section named by getName, here "VSP".
			fMultiDuplexMode = props.getProperty(getName(), "DuplexBreaker", 1);

			fDuplexBreakMargin = props.getProperty(getName(), "DuplexBreakMargin", 0);

			// 半角フォントを使用するかどうか
			this.fUseHankakuFont = this.fProps.getProperty("HankakuFontUse", 0);

			// FNP forces the hankaku font on whatever HankakuFontUse says.
			if(this.printerType == 2) {
				this.fUseHankakuFont = 1;
			}
		}
		catch (NoSuchMethodException e)
			{ System.out.println(e);
				e.printStackTrace();
			}

	}
	

	/**
	* プリンタを終了します。ドライバの終了時に呼ばれます。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	public void quitPrinter() {
		// The driver is dropped after closing, so any later call that uses fDriver needs a new
		// initPrinter.
		fDriver.close();
		fDriver= null;
	}
	
	/**
	* ジョブ開始時のデバイス初期化動作です。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	public void startJob() {
		
		// The software reset is sent first so the printer type, resolution, fill patterns and text
		// control that follow are applied to a freshly reset device.
		fDriver.softwareReset();
		fDriver.setPrinterType(this.printerType); 
		fDriver.setResolution(fResolution);
		// カスタム塗りつぶしパターンの登録
		fDriver.vfrSetupCustomFillPattern();
		// テキスト形式の初期化
		fDriver.initTextCtrl();
		// Clearing these makes the next pageOutStart send duplex and paper selection again, and
		// lets FNP finishing be sent on the next first page.
		started= false;
		fIsFirstForm = true;
		page = 0;

	}

	/**
	* ジョブ終了時のデバイス動作です。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	public void endJob() {
		// Uses the main form recorded by resetJob; during a duplex break this is still the old
		// form, so duplex is ended according to the form that started it.
		if ( mainForm.getDuplexMode() > 0 ) {
			fDriver.endDuplex();
		}
		// FNPの場合ジョブ終了時に排出設定を解除する。
		if (this.printerType == 2) {
			// Counterpart of the pu1OBC2(1, punch, staple) sent on the first FNP page.
			fDriver.pu1OBC2(0,0,0);
		}
	}

	/**
	* プリンタをリセットします。
	* ドライバにリセットコマンドを送信します。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	public void resetPrinter() {
		fDriver.softwareReset();
	}


	// VfrPrintDriver override

	/**
	* フォーム登録時のセットアップ動作をオーバーライドします。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	protected void formSetup() {
		// Size numbers 0 to 6 have table entries; larger ones leave the printable area at zero,
		// which disables the check, and set return code -30 when fRenchoPrinter is false.
		int size = fForm.getMainForm().getSize();
		calcPrintableSize(size, fForm.getMainForm().getDir());
		// 連帳対応でないプリンタは対応外の用紙サイズをエラーとする
		if(size > 6 && !fRenchoPrinter){
			setGlobalReturnCode(-30);
		}
		
	}


	/**
	* フォーム出力動作をオーバーライドします。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	protected void formOut() {
		
		// Passing false updates mainForm without calling formOut back from resetJob, which would
		// otherwise recurse.
		resetJob(false);
		
		if (fIfUseForm) {
			formOutStart();
			drawFormBoxes();
			drawFormLines();
			drawFormTexts();
			formOutEnd();
		}
	}

	/**
	 * Brackets the form definition between startForm and endForm and resets the line, box and text
	 * switches before any form element is drawn.
	 */
	protected void formOutStart() {
		
		fDriver.startForm();
		initLineStatus();
		initBoxStatus();
		initTextStatus();

	}

	protected void formOutEnd(){
		
		fDriver.endForm();
		
	}

	/**
	 * Every box, line and text is accepted for form registration.
	 */
	protected boolean canRegister(BoxDataAccess b) { return true; }

	protected void drawFormBoxesStart() {
		drawBoxesStart();
	}
	
	protected void drawFormBoxesEnd() {
		drawBoxesEnd();
	}
	
	protected void drawFormBox(BoxDataAccess b) {
		drawBox(b);
	}


	protected boolean canRegister(LineDataAccess l) {
		return true;
	}

	protected boolean canRegister(TextDataAccess t) {
		return true;
	}

	/**
	* ページ出力
	*/
	protected void pageOut() {
		
		// Passing true lets resetJob end and restart the job on a duplex break and output the form
		// overlay again when the main form has changed.
		resetJob(true);

		// FNPの場合、最初のページで排出口・ステープル・パンチを設定する。
		if(  page == 0 && this.printerType == 2 ) {
			// 排出口の設定
			int iBin = mainForm.getOutputBin();
			// A negative bin number leaves the output bin unset.
			if ( iBin >= 0 )
			{
				// The form's logical bin, staple and punch numbers are mapped to device values
				// through the properties.
				int bin = fProps.getOutputBinDevice(iBin, 0);
				fDriver.pu1OBC(bin, 0);
			}

			// ステープル・パンチ設定
			int staple = fProps.getStapleDevice(mainForm.getStaple(), 0);
			int punch= fProps.getPunchDevice(mainForm.getPunch(), 0);

			// Finishing is sent only if staple or punch maps to a positive device value.
			if ( staple > 0 || punch > 0 ) 
			{
				fDriver.pu1OBC2 ( 1, punch, staple );
			}
		}
		// Incremented after the first-page check, so the FNP finishing block runs once per job.
		page++;
		
		// コピー枚数
		int cnt;
	
		// With the overlay, copies are made by repeating the whole page here; without it, one pass
		// is drawn and the device repeats it using the count sent in pageOutStart.
		if (fIfUseForm) { // Use Form
			cnt = mainForm.getCopyCnt();
		} else {
			cnt = 1;
		}

		// For example, a copy count of 3 with the overlay gives three cycles of paper check,
		// drawing and form feed.
		for ( int i = 0; i < cnt; i++ ) {

			pageOutStart();

			// The overlay starts after pageOutStart has selected paper and ends after pageOutEnd's
			// form feed.
			if ( fIfUseForm ) fDriver.startFormOverlay();

			drawBoxes(); 
			drawLines(); 
			drawTexts(); 
			drawFields(); 
			drawBitmaps(); 
			drawBarcodes();
			
			pageOutEnd();

			if ( fIfUseForm ) 
				fDriver.endFormOverlay();
			
		}
		
	}
	
	protected void resetJob(boolean bAfterUserJob) {
		// Compares the form's current main form with the recorded one to detect a switch, then
		// records the new one last so endJob during a break still sees the old form.
		MainFormAccess newMainForm = fForm.getMainForm();
		
		// メインフォームが切り替わったかをチェック
		if (mainForm != null)
		{
			// Identity comparison: a different main form object counts as a switch even if its
			// settings are equal.
			if ( newMainForm != mainForm )
			{
				// 両面ブレークを行うかチェック
				if ( ifBreakDuplex(newMainForm, mainForm, fMultiDuplexMode , this.fDuplexBreakMargin)  )
				{
					// endJob then startJob closes duplex and resets the device, clearing started,
					// page and fIsFirstForm so duplex, paper and FNP finishing are sent again.
					endJob();
					startJob();
				}
			
				// Only the page path outputs the form again for the new main form; formOut itself
				// passes false.
				if ( bAfterUserJob ) formOut();
			}
		}
		// Also true on the very first call, when mainForm is still null; with DuplexBreaker 1 this
		// forces selectPaper on the next page.
		if ( newMainForm != mainForm && this.fMultiDuplexMode == 1 ) {
			// 用紙設定を送り直す
			this.fIsFirstForm = true;
		} 
		this.mainForm = newMainForm;
		
	}

	/**
	* ページ出力動作の始まりをオーバーライドします。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	protected void pageOutStart() {

		// 最初のページなら両面印刷を設定する。
		if (!started) {
			// Duplex is set up only on the first page after startJob, using that page's main form.
			int duplex = mainForm.getDuplexMode();
			if ( duplex > 0 ) {
				fDriver.startDuplex(duplex, mainForm.getDuplexMargin());
			}
			started= true;
		}

		// フォームオーバーレイを使用しない場合はデバイスでコピー枚数を指定する。
		if (fIfUseForm) {
		} else {
			// Without the overlay, pageOut draws a single pass, so the copy count is left to the
			// device.
			int cnt = mainForm.getCopyCnt();
			fDriver.setCopyCnt(cnt);
		}

		int dir = mainForm.getDir();
		int size = mainForm.getSize();
		int mini = mainForm.getMini();
		// The tray is mapped to its device value before comparison, so two logical trays with the
		// same device value count as unchanged.
		int tray = fProps.getTrayDevice(mainForm.getTray(), 0);

		// 設定を保持し、変化があるものに対して設定をデバイスに送信する。
		if ( fCurTray != tray 
			|| fCurDir != dir 
			|| fCurSize != size 
			|| fCurMini != mini 
			|| ( this.fIsFirstForm )
			) 
		{

			// Sent only when something differs from the last values sent or fIsFirstForm is set;
			// mini is compared but not passed. For example, two pages with the same size,
			// direction and tray send it only for the first.
			fDriver.selectPaper(size, tray, dir,mainForm.getRenWidth(), mainForm.getRenLength());

			fCurTray = tray;
			fCurDir = dir;
			fCurSize = size;
			fCurMini = mini;
			fIsFirstForm = false;
		}

		// Every page starts with reset attribute switches, including each copy in the pageOut
		// loop.
		initLineStatus();
		initBoxStatus();
		initTextStatus();

	}

	/**
	* ページ出力動作の終わりをオーバーライドします。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	protected void pageOutEnd() {
		// One form feed ends each copy drawn by pageOut.
		fDriver.FF();
	}

	/**
	* ページを排出します。
	* <br>引数     : なし
	* <br>返り値   : なし
	*/
	protected void ejectPaperEx() {
		// Only FNP gets an extra form feed on eject; other types do nothing here.
		if (this.printerType == 2) {
			fDriver.FF();
		}
	}

	/**
	* ボックス図形の描画の呼び出し元となるメッセージです。
	* <br>引数     : ボックスの配列
	* <br>返り値   : なし
	*/
	protected void drawBoxes(BoxDataAccess [] boxes)
	{
		// Two passes: boxes without an outline first, then outlined boxes, so borders are drawn
		// after all fills. For example, boxes [A outlined, B filled] are drawn as B then A.
		drawBoxesStart();
		// 枠なしのボックスを先に、枠ありのボックスを後に描画
		for ( int outlineF=0; outlineF<2; ++outlineF )
		{
			for ( int i=0; i<boxes.length; ++i )
			{
				BoxDataAccess box = boxes[i];
				// && binds tighter than ||, so each pass takes exactly the boxes whose outline
				// matches it.
				if ( outlineF==0 && box.getOutline()==0
						|| outlineF==1 && box.getOutline()!=0 )
					{ drawBox(box); }
			}
		}
		drawBoxesEnd();
	}

	protected void drawBoxesStart()
	{
	}

	protected void drawBoxesEnd()
	{
	}

	protected void drawBox(BoxDataAccess d)
	{
		// All coordinates and the line width are converted at the driver resolution.
		int resolution= getResolution();
		int sX = d.getStartX(resolution);
		int sY = d.getStartY(resolution);
		int eX  = d.getEndX(resolution);
		int eY  = d.getEndY(resolution);
		int kind = d.getKind();
		int o = d.getOutline();
		int w = d.getWidth(resolution);
		int corner = d.getCorner();
		int ncorner = d.getCornerKind();
		int r = d.getRadius();
		d.getLineColorNo(fCurrentPage);
		d.getPaintColorNo(fCurrentPage);
		int p = d.getPaint();
		int pb = d.getGrayLevel();

		// VSPはパターン塗りが使用できないので、パターンに合った濃度指定があれば変更する。
		if ( p==8) {
			// Pattern 8 becomes paint 17 at level 50, pattern 1 becomes paint 17 at level 0, and 0
			// or 9 to 16 become no paint at level 100; other patterns keep their own level.
			p = 17;
			pb = 50;
		} else if (p==1) {
			p = 17;
			pb = 00;
		} else if (p==0 || ( p>=9 && p<=16)){
			p = 0;
			pb = 100;
		}
		
		// A box with neither outline nor paint sends nothing, not even attribute changes.
		if ( o != 0 || p != 0 )
		{
			// Line kind, width and paint are set before the geometry so the driver state matches
			// this box.
			fCurLineKind.turn(kind );
			fCurLineWidth.turn(w );
			fCurBoxPaint.turn(p, pb);

			drawBox(sX, sY, eX, eY, corner, ncorner, r, o, p, kind);
		}
	}

	private void drawBox(int sX, int sY, int eX, int eY, int corner, int ncorner, int r, int o, int p, int kind)
	{
		// 始点が左上になるよう座標を入れ替える
		if ( sX > eX ) {
			// The corners are swapped so that sX, sY is top left and eX, eY is bottom right, which
			// the radius clamp and the corner tables need.
			int tmp = sX;
			sX = eX;
			eX = tmp;
		}
		if ( sY > eY ) {
			int tmp = sY;
			sY = eY;
			eY = tmp;
		}
		
		if (o != 0 || p != 0 )
		{
			// Corner value 0 means a plain rectangle; any other value is a mask interpreted by
			// tuner.isCornerred.
			if( corner == 0 )
			{
					fDriver.drawRectangle(sX, sY, eX, eY, o, p);
			} else { // 角あり
				// 角の半径の補正
				int vL = eX - sX;
				int vH = eY - sY;
							
				if ( vL - vH > 0 ) vL = vH;
	
				int vR = r;
				if ( r > vL / 2 )
							vR = vL / 2;
				// rc[0] is the top-left and rc[1] the bottom-right point; tuner.getSideValue picks
				// which row supplies each coordinate of a given corner.
				int[][] rc = new int[2][2];
				rc[0][0]= sX;
				rc[0][1]= sY;
				rc[1][0]= eX;
				rc[1][1]= eY;

				// FNP draws the whole shape as one polygon whose element count comes from the
				// tuner; other types fill first and outline after, so the border lies on top.
				if(this.printerType == 2) {
					fDriver.startPolygon(kind, p, this.tuner.countBoxElement_FNP(corner, ncorner, vR));
					drawBox_FNP(rc, corner, ncorner,vR);
				} else {
					// 内側塗りつぶし
					if (p > 0)
						drawBoxCorneredPaint(rc, corner, ncorner, vR);
		
					// 枠線の表示
					if (o > 0 )
						drawBoxCorneredOutline(rc,corner,ncorner,vR);
				}
			}
		}

	}

	private void drawBoxCorneredOutline(int [][] rc, int corner, int ncorner, int vR)
	{
		// Walks the four corners in order, adding plain corners as path points and two points
		// offset by vR for cut or rounded corners.
		VSPPath boxPath = new VSPPath(fDriver);
		int [] dest = new int [2];

		for(int i=0; i<4; ++i ) {
			if(this.tuner.isCornerred(i,corner) == false)
			{
				for(int j=0; j<2; ++j) {
					dest[j] = rc[tuner.getSideValue(i, j)][j];
				}
				boxPath.setCorner(dest[0], dest[1]);
			} else {
				// j runs 1 then 0 so the two offset points of a corner follow the walking
				// direction around the box.
				for(int j=1; j>=0; --j) {
					for(int k=0; k<2; ++k ) {
						dest[k] = rc[tuner.getSideValue(i, k)][k]
							+ vR * tuner.getTuneValue(i+j, k);
					}
					boxPath.setCorner(dest[0], dest[1]);
					
					// For a rounded corner the path is flushed after the first point and the arc
					// is drawn around a centre vR inside the corner, so the path resumes at the
					// second point.
					if(ncorner == 0 && j==1)
					{
						boxPath.flush();
						for(int k=0; k<2; ++k) {
							dest[k] = rc[tuner.getSideValue(i, k)][k]
								+ vR * tuner.getShiftValue(i, k);
						}
						fDriver.drawArc(dest[0], dest[1], vR,
							tuner.getAngleValue(i+3),tuner.getAngleValue(i+2));
					}
				}
			}
		}
		// Closing the path joins the last corner back to the first.
		boxPath.close();

	}


	/**
	* 角切り/角丸の指定がある場合に、ボックスの内部を矩形・扇形・三角形に
	* 分けて塗りつぶします。
	*/
	private void drawBoxCorneredPaint(int [][] rc, int corner, int ncorner, int vR)
	{

		// Splits the inside into a central rectangle inset by vR, four edge strips and four corner
		// pieces, each drawn with outline 0 and paint 1.
		int[] total1= new int [2];
		int[] total2= new int [2];
		int[] total3= new int [2];

		// 中央の矩形部分を塗りつぶす。
		for(int i=0; i<2; ++i ) {
			total1[i] = rc[tuner.getSideValue(0,i)][i] + vR * tuner.getShiftValue(0, i);
			total2[i] = rc[tuner.getSideValue(2,i)][i] + vR * tuner.getShiftValue(2, i);
		}
		fDriver.drawRectangle(total1[0],total1[1],total2[0],total2[1],
			0, 1);

		// 各辺に沿った矩形部分を塗りつぶす。
		for(int i=0; i<4; ++i ) {
			// Wraps from corner 3 back to 0 so the last strip joins the first corner.
			int next = (i+1) % 4;
			for(int j=0; j<2; ++j ) {
				total1[j] = rc[tuner.getSideValue(i,j)][j] + vR * tuner.getTuneValue(i, j);
				total2[j] = rc[tuner.getSideValue(next,j)][j] + vR * tuner.getShiftValue(next, j);
			}
			fDriver.drawRectangle(total1[0],total1[1],total2[0],total2[1],
				0, 1);
		}
		
		// 角部分の塗りつぶし
		// 1. 角なしの場合は矩形の塗りつぶし
		// 2. 角丸の場合は扇形の塗りつぶし
		// 3. 角切りの場合は三角形の塗りつぶし
		for (int i=0; i<4; i++)
		{
			// 次の角の番号
			int symbol = (i+1) % 4;

			// A corner that is not cut or rounded is filled as a vR square.
			if( this.tuner.isCornerred(i,corner) == false)
			{
				for(int j=0; j<2; ++j) {
					total1[j] = rc[tuner.getSideValue(i, j)][j];
					total2[j] = rc[tuner.getSideValue(i, j)][j] + vR * tuner.getShiftValue(i, j);
				}
				fDriver.drawRectangle(total1[0],total1[1],total2[0],total2[1],
					0, 1);
			} else if (ncorner == 0)
			{
				for(int j=0; j<2; ++j) {
					total1[j] = rc[tuner.getSideValue(i, j)][j]
						+ vR * tuner.getShiftValue(i, j);
				}
								
				// A rounded corner is filled as a quarter fan around the inset centre.
				fDriver.drawFan(total1[0],total1[1],vR,
					tuner.getAngleValue(i+3),
					tuner.getAngleValue(i+2), 0, 1);

			} else
			{
				for(int j=0; j<2; ++j ) {
						total1[j] = rc[tuner.getSideValue(i, j)][j] + vR * tuner.getTuneValue(i, j);
						total2[j] = rc[tuner.getSideValue(i, j)][j] + vR * tuner.getTuneValue(symbol, j);
						total3[j] = rc[tuner.getSideValue(i, j)][j] + vR * tuner.getShiftValue(i, j);
				}

				// A cut corner is filled as the triangle between its two cut points and the inset
				// corner point.
				fDriver.drawTriangle(
					total1[0],total1[1],
					total2[0],total2[1],
					total3[0],total3[1],
					0, 1);
			}
		}
	}

	// FNP用：角付きボックスを多角形として描画する
	private void drawBox_FNP(int [][] rc, int corner, int ncorner, int vR)
	{

		// The first vertex emitted is a move and every later one a line, whichever corner kind
		// comes first.
		boolean bDrawStart = false;
		int[] dest= new int [2];
		int[][] dest2= new int [2][2];

		for(int i=0; i<4; ++i ) {

			if(this.tuner.isCornerred(i,corner) == false)
			{
				for(int j=0; j<2; ++j) {
					dest[j] = rc[tuner.getSideValue(i, j)][j];
				}
				
				if ( bDrawStart ) 
				{
					fDriver.drawPolygonLine(dest);
				} else {
					fDriver.drawPolygonMove(dest);
					bDrawStart = true;
				}
				
			} else {
				
				// A rounded corner with radius 0 is emitted as the plain vertex.
				if ( ncorner == 0 && vR == 0 ) 
				{
					// 半径0の角丸は頂点のみ
					for(int j=0; j<2; ++j) {
						dest[j] = rc[tuner.getSideValue(i, j)][j];
					}
					
					if ( bDrawStart ) 
						{
						fDriver.drawPolygonLine(dest);
					} else {
						fDriver.drawPolygonMove(dest);
						bDrawStart = true;
					}

				}
				else{
					if ( ncorner != 0 ) {
						
						// 角（角切り）
						for(int j=1; j>=0; --j) {
							for(int k=0; k<2; ++k ) {
								dest[k] = rc[tuner.getSideValue(i, k)][k]
									+ vR * tuner.getTuneValue(i+j, k);
							}
	
							if ( bDrawStart ) 
							{
								fDriver.drawPolygonLine(dest);
							} else {
								fDriver.drawPolygonMove(dest);
								bDrawStart = true;
							}
						} 
						
					} else {
						// 角（角丸）
						for(int j=0; j<2; ++j) {
							// dest2 becomes the arc's 2vR square: each coordinate equals the
							// corner's own value when j matches its side row, otherwise it is
							// offset by 2vR inward.
							for(int k=0; k<2; ++k ) {
								int side = tuner.getSideValue(i, k); 
								if ( j==side ) {
									dest2[j][k] = rc[j][k];
								} else {
									int srt = i + ( ( i + k ) % 2 ); 
									int base = rc[side][k];
									dest2[j][k] = base + ( vR * tuner.getTuneValue(srt,k) * 2 );
								}
							}
						}
						
						// 角丸の始点指定時は始点座標のみを指定する。
						if ( ! bDrawStart ) {
							// When the polygon starts at a rounded corner, only the arc's start
							// point is moved to before the arc itself.
							for(int j=0; j<2; ++j) {
								dest[j] = rc[tuner.getSideValue(i, j)][j]
								          + vR * tuner.getTuneValue(i+1, j);
							}
							fDriver.drawPolygonMove(dest);
							bDrawStart = true;
						} 
						
						// Per corner the arc spans 90 to 180 degrees for i 0, 0 to 90 for i 1, 270
						// to 0 for i 2 and 180 to 270 for i 3.
						fDriver.drawPolygonArc(dest2, (450 - 90 * i) % 360 , (540 - 90 * i) % 360, 1);
					}
										
				}
				
			}
			
		}

		// Closing joins the last vertex or arc end back to the first move.
		fDriver.drawPolygonClose();

	}



	protected void drawLinesStart()
	{
	}

	protected void drawLinesEnd()
	{
	}

	protected void drawLine(LineDataAccess d)
	{
		// Each line is sent as a two-point path that is flushed at once.
		int resolution= getResolution();
		int sX = d.getStartX(resolution);
		int sY = d.getStartY(resolution);
		int eX  = d.getEndX(resolution);
		int eY  = d.getEndY(resolution);
		int w = d.getWidth(resolution);
		int k = d.getKind();
		d.getColorNo(fCurrentPage);
		VSPPath myPath = new VSPPath(fDriver);
				
		fCurLineKind.turn(k );
		fCurLineWidth.turn(w );
		// Resets the box-paint switch before each line.
		initLineEnvironment();
		myPath.setCorner(sX,sY);
		myPath.setCorner(eX,eY);
		myPath.flush();
	}

	
	protected void drawTextsStart()
	{
	}
	
	protected boolean isFixedPitchTextApplicable(TextDataAccess a)
	{
		// 文字描画の準備
		textProc = new VSPText(a, DoubleByteCharacter);
		int point = a.getPoint();
		textProc.calcDataSize( pointToDpi(point, 1) );
	
		int cnt;
		byte [] str = a.getString();
		
		// An empty string is accepted for fixed pitch; both draw methods then skip it.
		if (str.length > 0)
		{
			// 座標補正が必要なテキストの場合は固定ピッチ使用不可
			if ( !textProc.isNormalSize() ) return false;
		
			cnt = countZenHan(a);
	
			int res = getResolution();
			a.getPitch(res);
	
			// 縦書き・回転がある場合は使用不可
			if ( cnt >= 3 || a.getDir() != 0 || a.getRoll() != 0 )
				return false;
	
			// ピッチが3ドット未満なら使用不可
			TextPitch pitchData = a.getPitch(fResolution);
			int specifyPitch = pitchData.getActivePitch(1);
			// For example, at 240 dpi an active pitch of 80 gives 3 and is accepted, while 100
			// gives 2 and is rejected.
			int pureVpitch = fResolution/specifyPitch;
			if (pureVpitch < 3) return false;
	
			// 使用できない先頭バイトの2バイト文字があれば使用不可
			for( int i=0; i<str.length; i++)
			{
				// Single-byte characters are accepted; a double-byte lead byte is checked and its
				// trail byte skipped.
				if (DoubleByteCharacter.chkctype(str[i], 0) == 0)
					continue;
				// Lead bytes 0x85 to 0x88 or above 0xEB reject fixed pitch for the whole string.
				int base = (str[i]) & 0x00ff;
				if (( base >= 0x85 && base < 0x89 )
				|| ( base > 0xeb ))
					return false;
				else
					i++;
			}
		}
		else 
		{
			return true;
		}
		
		return true;
	}

	protected void drawFixedPitchText(TextDataAccess a)
	{
		// Resets the text switches before the whole string is sent as one block.
		initTextStatus();

		byte [] str = a.getString();
		if (str.length > 0)
		{

			try
			{
				int point = a.getPoint();
				// Rebuilt from the text, so it does not depend on the object left by
				// isFixedPitchTextApplicable.
				textProc = new VSPText(a, DoubleByteCharacter);
				textProc.calcDataSize( pointToDpi(point, 1) );
				textProc.draw(fResolution,
					fWideCharMode, true);
			}
			catch (UnsupportedEncodingException e)
				{ System.out.println(e); 
				}
		}

		// メモリの解放
		textProc= null;
	
	}
	
	protected void drawVariablePitchText(TextDataAccess a)
	{
		// Unlike the fixed-pitch path, text switches are not reset here, so their state carries
		// over from earlier text on the page.
		byte [] str = a.getString();
		if (str.length > 0)
		{
			try
			{
				int point = a.getPoint();
				textProc = new VSPText(a, DoubleByteCharacter);
				textProc.calcDataSize( pointToDpi(point, 1) );
				textProc.draw(fResolution,
					fWideCharMode, false);
			}
			catch (UnsupportedEncodingException e)
				{ System.out.println(e); 
				}
		}

		// メモリの解放
		textProc = null;

	}

	
	/**
	* ビットマップ画像の描画動作です。1ビット画像のみ描画します。
	* <br>引数     ：ｘ座標，ｙ座標，横幅（dot）、縦幅(dot)，ビットマップ画像
	* <br>返り値   ：なし
	*/
	protected void drawBitmapImage(int x , int y , int w , int h , BitmapImage bitmap ){

		// Images of other bit depths are ignored.
		if (bitmap.getBitCount() == 1) {
			byte [] tempMainBitmap =  bitmap.get1bitImageBits(false, false, false);
			// The bitmap's own pixel size is passed as the image size, with w and h as the target
			// size.
			drawMonochromeImage(x, y, bitmap.getWidth(), bitmap.getHeight(), w, h, tempMainBitmap);
		}

	}


	/**
	* モノクロ画像の描画動作です。
	* <br>引数     ：ｘ座標，ｙ座標，画像の幅(dot)，画像の高さ(dot), 横幅（dot）、縦幅(dot)，画像データ
	* <br>返り値   ：なし
	*/
	protected void drawMonochromeImage(int x, int y, int tempImageWidth, int tempImageHeight,
		int w, int h, byte [] tempMainBitmap) {

		// Only the start point is checked against the printable area.
		if (isPrintablePosition(x, y)) {
			fDriver.drawImage(x, y, tempImageWidth,tempImageHeight,tempMainBitmap);
		}
	}

	public void initLineEnvironment()
	{
		fCurBoxPaint.init();
	}	

	private void calcPrintableSize(int size, int dir)
	{
		// 240dpiの印字可能エリア（用紙サイズ番号順）
		int[] wholePrintableWidth           = {850 ,1304,1890,2712,1625,2336,1946};
		// Example: size 0 upright at 240 dpi gives 850×1304 dots, and direction 1 swaps it to
		// 1304×850.
		int[] wholePrintableHeight          = {1304 ,1890,2712,3875,2334,3346,2546};
		
		// それ以外の解像度の印字可能エリア（用紙サイズ番号順）
		int[] normalPrintableWidth           = {1418 ,2174,3150,4520,2709,3890,3243};
		int[] normalPrintableHeight          = {2174 ,3150,4520,6457,3890,5574,4243};
		
		int printableWidth;
		int printableHeight;
	
		if (size <= 6) {
			if (this.fResolution == 240) {
				if ( dir == 0 ) {
					printableWidth = wholePrintableWidth[size];
					printableHeight = wholePrintableHeight[size];
				} else {
					printableWidth = wholePrintableHeight[size];
					printableHeight = wholePrintableWidth[size];
				}
			} else {
				if ( dir == 0 ) {
					printableWidth = normalPrintableWidth[size];
					printableHeight = normalPrintableHeight[size];
				} else {
					printableWidth = normalPrintableHeight[size];
					printableHeight = normalPrintableWidth[size];
				}
			}
		} else {
			// 対応外の用紙サイズでは印字可能領域のチェックを行わない。
			printableWidth = 0;
			// Zero width and height make isPrintablePosition accept every position.
			printableHeight  = 0;
		}
		
		this.fPrintableWidthDot = printableWidth;
		this.fPrintableHeightDot = printableHeight;
	
	}
	/**
	 * 渡されたｘ軸　ｙ軸座標が印字可能かどうかチェックします。
	 * FNPの場合は常にｔｒｕｅを返します。
	 * @param x 印字位置ｘ軸
	 * @param y 印字位置ｙ軸
	 * @return boolean   
	 */
	private boolean isPrintablePosition(int x, int y) {
		// FNP positions are never checked.
		if(this.printerType == 2) {
			return true;
		}
		if ( this.fPrintableWidthDot != 0 && this.fPrintableHeightDot != 0 ) {
			// Bounds are inclusive, and the last 14/96 inch is also refused: at 240 dpi
			// floor(35.0) is 35, so with height 3346 any y of 3311 or more is rejected.
			if (x < 0 || x > this.fPrintableWidthDot || y < 0 || y > this.fPrintableHeightDot )
				return false;
			// 用紙下端付近（14/96インチ以内）は印字不可
			if (this.fPrintableHeightDot - y <= (int)Math.floor(14.0 / 96.0 * this.fResolution))
				return false;
		} else {
			return true;
		}
		return true;
	}

	
    // 線属性を初期化します
    private void initLineStatus()
    {
    	// Called at each form and page start so the line attributes are set again there.
    	fCurLineKind.init();
    	fCurLineWidth.init();
    }
    // ボックス属性を初期化します
    private void initBoxStatus()
    {
    	// Boxes also use line kind and width for their border, so those switches are reset along
    	// with the paint switch.
    	fCurLineKind.init();
    	fCurLineWidth.init();
        fCurBoxPaint.init();
    }

    // テキスト属性を初期化します
    private void initTextStatus()
    {
    	// Roll and direction are turned only for FNP, but are reset here for every type.
    	fCurTextBoldItalic.init();
    	fCurTextSize.init();
    	fCurTextPitch.init();
    	fCurCharType.init();
        fCurTextDir.init();
    	fCurTextRoll.init();
    }

	
	/**
	 * Inner class using the outer printerType, fDriver, shadowWidth and switches; calcDataSize
	 * must run before draw because it sets roll, sizes and offsets.
	 */
	class VSPText implements VSPAccessible
	{
		

		// テキスト描画
		private TextDataAccess text;							// テキストデータ
		/**
		 * True when the string holds both single-byte and double-byte characters.
		 */
		private boolean mixed;
		private byte [] strBytes;
		private int dir;
		/**
		 * Non-zero only for FNP; other types always lay out text unrotated.
		 */
		private int roll;
		// 全角バイト
		private int off2byteX = 0;				// 全角オフセットＸ
		private int off2byteY= 0;				// 全角オフセットＹ
		/**
		 * Point sizes are sent as text size; the dot sizes set the rotation offsets.
		 */
		private int x2HPoint;	// 全角高さポイント
		private int x2WPoint;	// 全角幅ポイント
		private int x2HDot;		// 全角高さdot
		private int x2WDot;		// 全角幅dot
		private int diff2byteX = 0;
		private int diff2byteY= 0;
		// 半角バイト
		private int off1byteX = 0;				// 半角オフセット
		private int off1byteY = 0;				// 半角オフセット
		private int x1HPoint;	// 半角高さポイント
		private int x1WPoint;	// 半角幅ポイント
		private int diff1byteX = 0;
		private int diff1byteY = 0;
		private MultiByteCharacter DoubleByteCharacter;

		public VSPText(TextDataAccess text, MultiByteCharacter DoubleByteCharacter) {

			this.text = text;
			this.DoubleByteCharacter = DoubleByteCharacter;
			
			// The bytes are read once here, and mixed and dir are fixed for the life of this
			// object.
			strBytes = this.text.getString();

			// 混在タイプ文字チェック
			checkIfMixedType();

			dir = this.text.getDir();

		}

		/**
		 * テキストを描画する。
		 * 影付きの場合は影の数だけ繰り返し描画する。白抜きでない場合は
		 * カウントを２ずつ減らす。
		 */
		public void draw(int resolution, WideCharMode fWideCharMode, boolean mono) throws UnsupportedEncodingException 
		{	
			int shadow = text.getShadow();
			int outline = text.getOutline();

			// Counts down from twice the shadow value. With shadow 1 and no outline it draws count
			// 2 (shifted) and 0; with outline 1 it draws 2, 1 and 0, the middle pass unshifted but
			// bold; shadow 0 draws only count 0.
			int shadowCnt = shadow * 2;
			while (shadowCnt >= 0) {

				setAttribute(shadowCnt, outline);
				if (mono) {	
					layoutFixedPitch(shadowCnt, outline, resolution);
				} else {
					layoutVariablePitch(shadowCnt, outline, resolution, fWideCharMode);
				}
				
				shadowCnt--;
				if ( shadowCnt <= 0 )	continue;
				if ( outline == 0 )	{shadowCnt--;}

			}
		}

		public void calcDataSize(int dpi)
		{
			// Height uses HSizeU/HSizeD and width WSizeU/WSizeD; for example point 10, height 2/1
			// and width 1/1, upright, give x2H 20, x2W 10, x1H 20 and x1W 5.
			int point = text.getPoint();
			int startXMag = text.getHSizeU();
			int startYMag = text.getHSizeD();
			int endXMag = text.getWSizeU();
			int endYMag = text.getWSizeD();
			if (printerType == 2) {
				// Vertical FNP text adds 270 degrees, so roll 0 becomes 270 and 90 becomes 0.
				this.roll = text.getRoll();
			} else {
				this.roll = 0;
			}
			int startYPoint = dpi * startXMag / startYMag ;
			int endYPoint = dpi * endXMag / endYMag ;

			if (printerType == 2) {
				// 縦書きの場合は回転角を270度ずらす。
				if ( dir == 1 )
						this.roll = (this.roll + 270) % 360;
			}

			// For roll 0 or 180 the height and width keep their axes; for 90 or 270 they are
			// swapped.
			if ( this.roll != 90 && this.roll != 270 ) {
				x2HDot = dpi * startXMag / startYMag;
				x2WDot = dpi * endXMag / endYMag;
				int hPoint = point * startXMag / startYMag;
				int wPoint = point * endXMag / endYMag;
				if ( dir == 0 ) {
					x2HPoint = hPoint;
					x2WPoint = wPoint;
					x1HPoint = x2HPoint;
					x1WPoint = x2WPoint / 2;
				} else if (printerType == 2) {
					x2WPoint = hPoint;
					x2HPoint = wPoint;
					x1HPoint = x2HPoint / 2;
					x1WPoint = x2WPoint;
				} else {
					x2WPoint = wPoint;
					x2HPoint = hPoint;
					x1HPoint = x2HPoint;
					x1WPoint = x2WPoint / 2;
				}
				if (this.roll == 0) {
					off1byteX = 0;
					// At roll 0 FNP moves the glyph down by a full-width height; other types need
					// no offset.
					off1byteY = printerType != 2 ? 0 : x2HDot;
					off2byteX = 0;
					off2byteY = printerType != 2 ? 0 : x2HDot;
				}  else if (this.roll == 180) { // 180度回転
					off1byteX = x2WDot / 2;
					off1byteY = printerType != 2 ? x2HDot : 0;
					off2byteX = x2WDot;
					off2byteY = printerType != 2 ? x2HDot : 0;
				}
			} else {
				// 縦横反転
				x2HDot = dpi * endXMag / endYMag;
				x2WDot = dpi * startXMag / startYMag;
				int wPoint = point * endXMag / endYMag;
				int hPoint = point * startXMag / startYMag;
				if ( dir == 0 ) {
					x2HPoint = wPoint;
					x2WPoint = hPoint;
					x1HPoint = x2HPoint / 2;
					x1WPoint = x2WPoint;
				} else {
					x2HPoint = hPoint;
					x2WPoint = wPoint;
					x1HPoint = printerType == 2 ? x2HPoint : x2HPoint / 2;
					x1WPoint = printerType == 2 ? x2WPoint / 2 : x2WPoint;
				} 
				if (this.roll == 90) {
					off1byteX = x2HDot / 2;
					off1byteY = x2WDot;
					off2byteX = x2HDot;
					off2byteY = x2WDot;
				} else { // 270度回転
					off1byteX = 0;
					off1byteY = 0;
					off2byteX = 0;
					off2byteY = 0;
				}
			}

			// テキストサイズの差分による補正
			if (printerType != 2 ) {
				// For non-FNP types a quarter of the driver's size difference for each point size
				// is added to the offsets.
				this.diff2byteX = fDriver.getTextSizeDiff(this.x2WPoint);
				this.diff2byteY = fDriver.getTextSizeDiff(this.x2HPoint);
				this.diff1byteX = fDriver.getTextSizeDiff(this.x1WPoint);
				this.diff1byteY = fDriver.getTextSizeDiff(this.x1HPoint);
				off2byteX += diff2byteX/4;
				off2byteY += diff2byteY/4;
				off1byteX += diff1byteX/4;
				off1byteY += diff1byteY/4;
			}

			// 縦書きで全角・半角が混在する場合は半角を中央寄せする。
			if (dir == 1) {
				if (mixed) {
					// In mixed vertical text, single-byte glyphs move right by a quarter of the
					// width-based size to sit centred.
					off1byteX+= endYPoint / 4;
				}
			}

		}

		public boolean isNormalSize() {
			
			// True only when all four offsets are zero; isFixedPitchTextApplicable uses it because
			// the fixed-pitch path places the whole string at one position.
			if( this.off2byteX == 0  && this.off2byteY == 0 
			&&  this.off1byteX == 0 && this.off1byteY == 0 )
				{
					return true;
				} else {
					return false;
				}
		}


		// 2バイト文字と1バイト文字が混在しているかをチェックする。
		private void checkIfMixedType() {
			// Bit 1 marks a double-byte character and bit 2 a single-byte one; scanning stops once
			// both are seen, so a single-byte letter followed by a double-byte character gives 3
			// and mixed is true.
			int type = 0;
			for( int i=0;
				i<strBytes.length && type != 3;
				i++)
			{
			if (DoubleByteCharacter.chkctype(strBytes[i], 0) != 0)
			{
			type |= 1;
			i++;
			}
			else {
			type |= 2;
			}
			}
		
			mixed = (type == 3) ? true : false;

		}


		private void setAttribute(int count, int outline) {

				text.getBright();
				int bold = text.getBold();
				int italic = text.getItalic();
				
				// 白抜きの影は太字で描画する
				if ( count > 0 && outline == 1) {
					bold = 1;
				}
				
				fCurTextBoldItalic.turn(bold, italic );
				
				// Roll and direction are sent only for FNP, matching calcDataSize, which keeps
				// roll 0 for the other types.
				if ( printerType == 2 ) {
					fCurTextRoll.turn(this.roll);
					fCurTextDir.turn(dir);
				}
		}

		/**
		* 固定ピッチテキストを文字列単位で描画します。
		*/
		private void layoutFixedPitch(int count, int outline, int dpi)throws UnsupportedEncodingException
		{
			// Sends the whole string with one position and one size, chosen by whether the first
			// byte is a lead byte.
			int kind = text.getKind();
			text.getHanKind();
			
			byte[] bytes = null;
			
			int cx = text.getPosX(dpi);
			int cy = text.getPosY(dpi);
			
			int spacecount= 0;

			// Only count 2 is shifted by the shadow width; counts 1 and 0 use the base position.
			if ( count == 2 )
			{
					// 影の位置
					cx += shadowWidth[0];
					cy += shadowWidth[1];
			}

			TextPitch textPitch = text.getPitch(dpi);
			// Only the first position is used, since the device spaces the string by the pitch
			// sent below.
			Position [] position = textPitch.getPositions(cx, cy);
			textPitch.getMojiYDot();

			int currentCx = position[0].getX();
			int currentCy = position[0].getY();

			// 横拡大時は先頭の空白分だけ左にずらす
			if (text.getWSizeU() / text.getWSizeD() > 1) {
				// The quotient is integer division, so a width magnification of 3/2 gives 1 and no
				// shift; with 2/1, point 10 and two leading spaces the start moves 10 left.
				for (int i = 0; i < strBytes.length && SingleByteCharacter.isWhitespace(strBytes[i]); i++) {
					spacecount++;
				}
				currentCx -= text.getPoint() * spacecount / 2;
			}

			// strBytes is non-empty here because both draw callers in this class skip empty
			// strings.
			fDriver.setActivateOffset(false);
			boolean printable;
			
			if (DoubleByteCharacter.chkctype(strBytes[0], 0) != 0) 
			{
				int powx = currentCx + off2byteX;
				int powy = currentCy + off2byteY;
				printable = isPrintablePosition(powx,powy);	// 座標チェック
				if (printable) {
					bytes = codeConvert(strBytes);
					int mixPitch = textPitch.getActivePitch(1);
					fCurCharType.turn(2, kind );
					fCurTextSize.turn(x2WPoint, x2HPoint);
					fCurTextPitch.turn(2, mixPitch);
					fDriver.setTextPosition(powx, powy);
				}
			} else {
				int powx = currentCx + off1byteX;
				int powy = currentCy + off1byteY;
				printable = isPrintablePosition(powx,powy);	// 座標チェック
				if (printable) {
					fDriver.setTextPosition(powx, powy);

					// Every byte is converted to its full-width two-byte code, so "AB" yields four
					// bytes.
					byte[] strPow = new byte[strBytes.length * 2];

					for(int i=0;i< strBytes.length;i++){
						int mojiCode = DoubleByteCharacter.toZenkaku(strBytes[i]);
						strPow[i*2] = (byte) ((mojiCode >> 8) & 0xff);
						strPow[i*2+1] = (byte) (mojiCode & 0xff);
					}

					// Hankaku font 0 sends the full-width codes at half width; otherwise
					// half-width codes at full width.
					if (fUseHankakuFont == 0) {
						bytes = codeConvert(strPow);
					} else {
						bytes = toHankaku(strBytes);
					}
 
					fCurCharType.turn(2, kind );

					int mixPitch = textPitch.getActivePitch(1);
					fCurTextPitch.turn(2, mixPitch);
					if (fUseHankakuFont == 0) {
						fCurTextSize.turn(x1WPoint, x1HPoint);
					} else {
						fCurTextSize.turn(x2WPoint, x1HPoint);
					}
				}
			}
			// Nothing is sent for a string whose start point is unprintable.
			if (printable) {
				fDriver.showChar(bytes);
			}
		}


		/**
		* 可変ピッチテキストを一文字ずつ描画します。
		*/
		private void layoutVariablePitch(int count, int outline, int dpi, WideCharMode fWideCharMode) throws UnsupportedEncodingException {

			int kind = text.getKind();
			text.getHanKind();
			
			// Draws one character at a time at its own position, skipping whitespace, negative
			// positions and unprintable points.
			int x = text.getPosX(dpi);
			int y = text.getPosY(dpi);
			text.getPoint();
			text.getRoll();
			// 半角サイズを送り直す必要があるか
			boolean needHankakuSize = true;
			
			if ( count == 2 )
			{
					// 影の位置
					x += shadowWidth[0];
					y += shadowWidth[1];
			}

			TextPitch textPitch = text.getPitch(dpi);
			Position [] position = textPitch.getPositions(x, y);
			textPitch.getMojiYDot();

			// atPos counts characters and i counts bytes, so a double-byte character followed by
			// "A" uses positions 0 and 1 for bytes 0 and 2.
			int atPos = 0;
			for (int i = 0; i < strBytes.length; i++, atPos++)
			{
				int posX = position[atPos].getX();
				int posY = position[atPos].getY();

				if (DoubleByteCharacter.chkctype(strBytes[i], 0) != 0)
				{
					needHankakuSize = true;
					// Joins lead and trail byte into one code; the position is still consumed when
					// the character is skipped.
					int code = ((strBytes[i] & 0xff) << 8) | (strBytes[i + 1] & 0xff);
					if (!DoubleByteCharacter.isWhitespace(code) && posX >= 0 && posY >= 0) {
						int powx = posX + off2byteX;
						int powy = posY + off2byteY;
						if (isPrintablePosition(powx, powy)) {
							fDriver.setActivateOffset(false);
							fDriver.setTextPosition(powx, powy);
							// 外字は描画しない
							if (!DoubleByteCharacter.isGaiji(code)) {
								// Type face 3 is chosen for codes 0x8740 to 0x879C and, when
								// fUseIBMExtCode is set, for the extended sets; otherwise 2, or 1
								// on FNP.
								if (fUseIBMExtCode && DoubleByteCharacter.isIBMExtendedChar(code)) {
									fCurCharType.turn(3, kind);
								} else if (fUseIBMExtCode && DoubleByteCharacter.isNECIBMExtendedChar(code)) {
									fCurCharType.turn(3, kind);
								} else if (code >= 0x8740 && code <= 0x879c) {
									fCurCharType.turn(3, kind);
								} else if (printerType != 2) {
									fCurCharType.turn(2, kind);
								} else {
									fCurCharType.turn(1, kind);
								}
								fCurTextSize.turn(x2WPoint, x2HPoint);
								byte[] bytes = codeConvert(code);
								fDriver.showChar(bytes);
							}
						}
					}
					i++;
				}
				else if (!SingleByteCharacter.isWhitespace(strBytes[i]) && posX >= 0 && posY >= 0)
				{
					int powx = posX + off1byteX;
					int powy = posY + off1byteY;
					if (isPrintablePosition(powx, powy)) {
						// The full-width code gives the byte length that chooses the type face; on
						// non-FNP types JIS output is always two bytes.
						int zenkaku = DoubleByteCharacter.toZenkaku(strBytes[i]);
						byte[] bytes = codeConvert(zenkaku);
						byte[] hankaku = toHankaku(strBytes[i]);
						if (bytes.length == 2) {
							fCurCharType.turn(2, kind);
						} else {
							fCurCharType.turn(1, kind);
						}
						// Wide characters get full width at half height with the driver offset
						// turned on.
						if (fWideCharMode.useWide(zenkaku)) {
							fCurTextSize.turn(x2WPoint, x1HPoint);
							fDriver.setActivateOffset(true);
						} else {
							if (fUseHankakuFont == 0) {
								fCurTextSize.turn(x1WPoint, x1HPoint);
							} else if (printerType == 2) {
								fCurTextSize.turn(x2WPoint, x1HPoint);
							} else {
								// needHankakuSize makes the half-width size be sent once per run
								// of single-byte characters; each double-byte character sets it
								// again.
								if (needHankakuSize) {
									fDriver.setTextSizeHankaku(x2WPoint, x1HPoint);
								}
								needHankakuSize = false;
							}
							fDriver.setActivateOffset(false);
						}
						fDriver.setTextPosition(powx, powy);
						// Hankaku font 0 prints the full-width code; otherwise the half-width code
						// from toHankaku.
						if (fUseHankakuFont == 0) {
							fDriver.showChar(bytes);
						} else {
							fDriver.showChar(hankaku);
						}
					}
				}
			}
		}

			/**
			* 1バイト文字を半角文字コードに変換する。
			*/
			private byte[] toHankaku(byte b)
			{
					byte[] result = null;
					// FNP gets the UTF-8 bytes of the byte read as MS932.
					if (printerType == 2) {
						result = this.toUnicode( new byte[] {b} );
					} else {
						result = new byte[2];
						// Java bytes are signed, so values 0x80 to 0xFF are negative and take the
						// else branch; for example (byte)0xB1 gives 0x2E then 0x31.
						if (b >= 0x20 && b <= 0x7f) {
							result[0] = 0x2d;
							result[1] = b;
						} else {
							result[0] = 0x2e;
							result[1] = (byte)((b - 0x80) & 0xff);
						}
					}
				return result;
			}
			/**
			* 1バイト文字列を半角文字コードに変換する。
			*/

			private byte[] toHankaku(byte[] str) 
			{
				byte[] result = null;
				
				// FNP converts a copy of the whole string to UTF-8.
				if (printerType == 2) {
					byte[] param = new byte[str.length];
					System.arraycopy(str, 0, param, 0, param.length);
					result = this.toUnicode(param);
				} else {
					// Same two-byte mapping as the single-byte version, applied to every byte.
					int len = str.length;
					result = new byte[len * 2];
					for (int i=0,j=0; i<len; i++,j+=2)
					{
						if (str[i] >= 0x20 && str[i] <= 0x7f) {
							result[j] = 0x2d;
							result[j+1] = str[i];
						} else {
							result[j] = 0x2e;
							result[j+1] = (byte)((str[i] - 0x80) &0xff);
						}
					}
				}
				return result;
			}

			// シフトJISコードをJISコードに変換する
			private byte[] toJISCode(int val) {
				
				// Example: 0x8140 gives 0x21 0x21, and 0x889F gives 0x30 0x21 because a trail byte
				// of 0x9F or above moves to the next row.
				int src = ( ((val >> 8) & 0xFF) << 8 ) | (val&0xFF);
				int d2 = (src >> 8) & 0xff;
				if ( d2 <= 0x9f) {
					d2 = ((d2 - 0x71) << 1) + 1;
				} else {
					d2 = ((d2 - 0xb1) << 1) + 1;
				}
				int d3 = src & 0xff;
				if (d3 >= 0x9f) {
					d3 -= 0x7e;
					d2++;
				} else if (d3 > 0x7f) {
					d3 -= 0x20;
				} else {
					d3 -= 0x1f;
				}

				byte[] result = new byte[2];
				result[0] = (byte) d2;
				result[1] = (byte) d3;

				return result;
		
			}
	
			private byte[] toJISCode(byte[] src) {
		
				// Output never holds more bytes than the input, so the buffer is sized to the
				// input and trimmed at the end.
				byte[] result= new byte[src.length];
				
				int cnt = 0;
				for ( int i = 0; i<src.length; i++ )
				{
					int s1, s2; //上位、下位
					s1 = (src[i] & 0xff);
					if (i + 1 < src.length) {
						s2 = (src[i + 1] & 0xff);
					} else {
						s2 = 0;
					}
					
					// A lead byte from 0x80 to 0x9F or from 0xE0 up is converted with the
					// following byte; every other byte is copied as is.
					if ( s1 >= 0x80 && s1 < 0xa0 || s1>=0xe0 )
					{
						int d1 = s1 << 8 | s2;
						byte[] dest = toJISCode(d1);
						for ( int j = 0; j < dest.length; j++)
							result[cnt++] = dest[j];
						
						// Skips the trail byte that was just consumed.
						i += dest.length - 1;
					} else
					{
						result[cnt++] = src[i];
					}

				}

				byte[] returnbytes = new byte[cnt];
				for ( int i = 0; i < cnt; i++ )
				{
					returnbytes[i] = result[i];
				}

				return returnbytes;
		
			}


		/**
		 * MS932の文字列をUTF-8に変換する
		 */
		private byte[] toUnicode(byte[] src)
		{
			byte[] result = null;
			try {
				// Decodes as MS932 and re-encodes as UTF-8; null is returned if either charset is
				// unsupported.
				result = new String(src, "MS932").getBytes("UTF-8");
	        } catch (UnsupportedEncodingException e) {
	        }
	        return result;
		}


		/**
		 * プリンタに送る文字コードに変換する。
		 * FNPはUTF-8、それ以外はJISコードとする。
		 */
		protected byte[] codeConvert (byte[] src) {
			
			byte[] dst = null;
			// FNP receives UTF-8 and every other type JIS codes.
			if ( printerType != 2 ) {
				dst = toJISCode(src);
			} else {
				dst = toUnicode(src);
			}
				
			return dst;
		}


		/**
		 * 2バイト文字をプリンタに送る文字コードに変換する。
		 */

		protected byte[] codeConvert(int ch)
		{
			
				// Splits the code into a big-endian pair, so 0x8140 becomes 0x81, 0x40 and then
				// JIS 0x21 0x21 on non-FNP types.
				byte[] bytes = new byte[2];
		
				bytes[0] = (byte) ((ch >> 8) & 0xff);
				bytes[1] = (byte) (ch & 0xff);

				return this.codeConvert(bytes);
		}

	}
}
