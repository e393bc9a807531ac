/*
 * Wraps another VfrPrintDriver and forwards almost every call to it, while itself driving
 * layer-by-layer output of form and page content. The constructor links the two drivers to each
 * other, gives them the same form and graphic property list, and reinitializes this wrapper when
 * layer compatibility mode is 1. formOut and pageOut either walk the active layer flags, placing
 * per-layer calls between start and end calls on the wrapped driver, or hand the whole output to
 * it. Barcodes and bitmaps are turned into images here and reach the wrapped driver as monochrome
 * image calls. Lifecycle hooks such as initialize and onPageStart go to the base class in
 * compatibility mode and to the wrapped driver otherwise.
 */
package jp.co.cybelio.vfreport;

import java.util.Comparator;
import java.util.Vector;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * ＸＭＬ帳票用のグラフィックドライバーです。
 *
 * <p>このクラスは受け取ったオリジナルのドライバーに処理を委ねるための変換クラスです。</p>
 */
public class XmlGraphicDriver extends ExtendedPrintDriver 
{

	// バージョン
	/**
	 * 本ドライバーのバージョンです。
	 */
	public static final String cvsid = "$Revision: 5.9 $";

	/**
	 * 処理を委ねるオリジナルのプリンタードライバーです。
	 */
	VfrPrintDriver fDriver = null;

	private boolean fContainGraphic = true;
	private char fSoftFontFailReplaceChar1 = ' ';
	private char fSoftFontFailReplaceChar2 = '\u3000';

	/**
	 * 本コンストラクタです。
	 * 
	 * 実際に帳票イメージを生成するドライバーを指定して渡して下さい。
	 * 
	 * @param pd	プリンターオブジェクト
	 * @param drv	処理を委ねるドライバー
	 * @param form	帳票フォーム情報
	 * @throws Exception	初期化に失敗した場合
	 */
	public XmlGraphicDriver(VfrPrinter pd, VfrPrintDriver drv, FormInfo form) throws Exception
	{
		super();
		// ドライバーの各フラグを共有する
		fDriver = drv;
		// The wrapped driver gets a back-reference to this wrapper, so the two driver objects
		// point at each other.
		drv.fGraphicDriver = this;	// 実処理用に親ドライバーにもこのドライバーを設定
		
		// Reads the Layer/Compatibility setting and falls back to 1 when it is absent. The value
		// is stored once and later picks the base class or the wrapped driver in
		// getDriverProperties, initialize and the page and form-file hooks.
		fLayerCompatibility = pd.getMainProperties().getProperty("Layer", "Compatibility", 1);	// 互換モード

		// 互換モードの場合は再初期化する
		if (fLayerCompatibility == 1) {
			// reinitialize runs before fForm1 is assigned below, so during it this wrapper has no
			// form set.
			reinitialize(pd, drv);
		}
		this.fForm1 = form;
		drv.fForm1 = form;
		fProhibitLayers = drv.fProhibitLayers;
		// The chained assignment makes this wrapper and the wrapped driver share one props object.
		// The cast throws ClassCastException unless the form passed in is an XmlFormInfo.
		fGraphics = fDriver.fGraphics = ((XmlFormInfo)this.fForm1).props;
		this.fDriver.setFontInfo(form.zenFontNames, form.hanFontNames);
	}

	/**
	 * 実際のインスタンスを返します。
	 * @return	実行中のドライバー
	 */
	public Object getDriverPort()
	{
		// Returns the wrapped driver rather than this wrapper, so callers reach the driver that
		// actually produces output.
		return fDriver;
	}

	/**
	 * プレビューモードを設定します。
	 * 
	 * @param dpi	解像度
	 * @param g 描画用グラフィックコンテキスト
	 * @see ExtendedPrintDriver#setPreviewMode(int, Object)
	 */
	public void setPreviewMode(int dpi, Object g)
	{
		fDriver.setPreviewMode(dpi, g);
	}
	
	/**
	 * オリジナルドライバーの1バイト文字処理用インスタンスを取得します。
	 * @return	1バイト文字処理用インスタンス
	 */
	public MonoByteCharacter getSingleByteCharacter() {
		return fDriver.SingleByteCharacter;
	}

	/**
	 * オリジナルドライバーの2バイト文字処理用インスタンスを取得します。
	 * @return	2バイト文字処理用インスタンス
	 */
	public MultiByteCharacter getDoubleByteCharacter() {
		return fDriver.DoubleByteCharacter;
	}
	
	/**
	 * プリンタードライバーの持つ文字処理インスタンスを取得します。
	 * @return	文字処理
	 */
	public UnicodeCharacter getUnicodeCharcter()
	{
		return fDriver.getUnicodeCharacter();
	}
	
	/**
	 * Closing is left entirely to the wrapped driver, and this wrapper keeps no resources of its
	 * own to release.
	 */
	public void close()
	{
		fDriver.close();
	}

	/**
	 * 実際に出力するオリジナルのドライバーを返します。
	 */
	public VfrPrintDriver getPrintDriver()
	{
		return fDriver;
	}

	/**
	 * レイヤーを意識するドライバーです。
	 */
	boolean isLayerConcious()
	{
		// Always true, so callers treat this wrapper as handling layers itself.
		return true;
	}

	/**
	 * オリジナルのドライバーを取得します。
	 * @param clearForm	trueのときオリジナルドライバーの帳票フォーム参照を外す
	 * @return	オリジナルドライバー
	 */
	public VfrPrintDriver getOriginalDriver(boolean clearForm)
	{
		// With clearForm true, only the wrapped driver's fForm1 is cleared, and this wrapper's own
		// form reference stays in place.
		if (clearForm) fDriver.fForm1 = null;
		return fDriver;
	}
	
	/**
	 * This and the capability queries that follow take their answers from the wrapped driver, so
	 * both drivers report the same capabilities.
	 */
	public boolean isLoadedOnInit() 		// 実行時にデータ送信のため帳票フォームデータが必要ならtrue
	{
		return fDriver.isLoadedOnInit();
	}
	public String getVersion()
	{
		// Returns this class's own revision string, not the wrapped driver's version.
		return cvsid;
	}
	public String getName()
	{
		return fDriver.getName();
	}
	public int getResolution()
	{
		return fDriver.getResolution();
	}
	public boolean canReadFreeResolution()
	{
		return fDriver.canReadFreeResolution();
	}
	public int comout(String filename, String args[])
	{
		return fDriver.comout(filename, args);
	}
	public boolean useSpooler()
	{
		return fDriver.useSpooler();
	}
	public boolean supportLiteMode()
	{
		return fDriver.supportLiteMode();
	}
	public boolean canExecuteLiteMode(FormInfoAccess form)
	{
		return fDriver.canExecuteLiteMode(form);
	}
	public boolean canExecuteLiteMode(TextFieldAccess field, int id)
	{
		return fDriver.canExecuteLiteMode(field, id);
	}
	// ----------------------------------------------------------------------------------------
	/**
	 * 何も行いません。
	 * @param sp	スプーラー
	 * @param properties	ドライバープロパティ
	 */
	public void initPrinter(VfrSpooler sp, DriverProperties properties) throws Exception
	{
	}
	/**
	 * プリンター設定を終了します。
	 *  @see ExtendedPrintDriver#quitPrinter()
	 */
	public void quitPrinter()
	{
		fDriver.quitPrinter();
	}
	
	public void startDocument(FormInfoAccess form, boolean backToForm)
	{
		fDriver.startDocument(form, backToForm);
	}
	protected void setFormInfo(FormInfoAccess form) {
		// Both the base-class state and the wrapped driver get the same form, keeping the two in
		// step.
		super.setFormInfo(form);
		fDriver.setFormInfo(form);
	}
	/**
	 * ドキュメント開始時のトリガーです。
	 * @see ExtendedPrintDriver#startDocument()
	 */
	public void startDocument()
	{
		fDriver.startDocument();
	}

	/**
	 * ドキュメント終了時のトリガーです。
	 */
	public void endDocument()
	{
		fDriver.endDocument();
	}
	public void startJob()
	{
		fDriver.startJob();
	}
	public void endJob()
	{
		fDriver.endJob();
	}
	/**
	 * ページ開始のトリガーです。
	 */
	public void startPage()
	{
		fDriver.startPage();
	}
	/**
	 * ページ終了のトリガーです。
	 */
	public void endPage()
	{
		fDriver.endPage();
	}
	protected boolean ifBreakDuplex(MainFormAccess form, MainFormAccess next, 
			int duplex, int backside)
	{
		return fDriver.ifBreakDuplex(form, next, duplex, backside);
	}
	protected boolean isGraphicDrawable()
	{
		return fDriver.isGraphicDrawable();
	}
	boolean canPrintGraphics()
	{
		return fDriver.canPrintGraphics();
	}
	boolean canPrintThisSize(FormInfoAccess form)	// 用紙サイズに合っているかどうか
	{
		return fDriver.canPrintThisSize(form);
	}

	/**
	 * グラフィックを強制的に出力するかどうかをオリジナルドライバーから取得します。
	 */
	public boolean forceGraphic()
	{
		return fDriver.forceGraphic();
	}
	
	// ----------------------------------------------------------------------------------------
	// 帳票データの上書き処理系
	/**
	 *  レイヤ情報をオリジナルドライバーに渡してから帳票の準備を委ねます。
	 *  @see ExtendedPrintDriver#formSetup()
	 */
	protected void formSetup()
	{
		// Layer flags and graphic mode are copied into the wrapped driver before its formSetup
		// runs, so it reads this wrapper's values rather than its own.
		fDriver.fActiveLayers = fActiveLayers;
		fDriver.fGraphicMode = fGraphicMode;
		// 帳票印刷時のモード設定
		fDriver.fCurrentLayer = -1;
		// 重なり帳票用印刷オブジェクトを生成
		if (fGraphicMode == 0) {
			// In graphic mode 0 this wrapper gets a new empty Vector. From then on only the
			// wrapped driver's fGraphics still refers to the props list shared in the constructor.
			fGraphics = new Vector();
		}
		fDriver.formSetup();
	}
	/**
	 * The layered path needs three things: the wrapped driver can print graphics, layer flags
	 * exist, and either there are more than 51 flags or the form is not compatible. Example: with
	 * 64 flags of which only 0 and 3 are true, the calls are formOutStart, formLayerOut(0),
	 * formLayerOut(3) and formOutEnd. Otherwise fDriver.formOut draws the form in one call.
	 */
	protected void formOut()
	{
		// レイヤモードでないなら通常出力
		if (fDriver.canPrintGraphics() && fActiveLayers != null && 
				(fActiveLayers.length > 51 ||	// 新モード？
				!fForm1.frmCompatible)) {		// 旧モード？
			// 上書き表示させる場合
			int fCurrentLayer = 0;
			fDriver.formOutStart();
			do {
				if (fActiveLayers == null || fActiveLayers[fCurrentLayer]) {
					// レイヤ単位の出力はドライバーに任せる。
					fDriver.fCurrentLayer = fCurrentLayer;
					// fCurrentLayer on the wrapped driver is set before each formLayerOut call, so
					// the layer being drawn is visible in its state as well as in the argument.
					fDriver.formLayerOut(fCurrentLayer);
				}
				fCurrentLayer++;
			} while (fCurrentLayer != 0 && fCurrentLayer < fActiveLayers.length);
			fDriver.formOutEnd();
		} else {
			fDriver.formOut();
		}

	}
	protected void formOutStart()
	{
		fDriver.formOutStart();
	}
	protected void formOutEnd()
	{
		fDriver.formOutEnd();
	}
	protected boolean canRegister(BoxDataAccess box)
	{
		return fDriver.canRegister(box);
	}
	protected void drawFormBoxes(BoxDataAccess[] boxes)
	{
		// Each box goes through drawBox to the wrapped driver, between that driver's
		// drawBoxesStart and drawBoxesEnd.
		drawFormBoxesStart();
		for(int i=0;i<boxes.length;i++){
			drawFormBox(boxes[i]);
		}
		drawFormBoxesEnd();
	}
	protected void drawFormBoxesStart()
	{
		fDriver.drawBoxesStart();
	}
	protected void drawFormBoxesEnd()
	{
		fDriver.drawBoxesEnd();
	}
	protected void drawFormBox(BoxDataAccess box)
	{
		drawBox(box);
	}
	protected boolean canRegister(LineDataAccess line)
	{
		return fDriver.canRegister(line);
	}
	protected void drawFormLines(LineDataAccess[] lines)
	{
		// The start and end hooks used here are the inherited drawLinesStart and drawLinesEnd.
		// Each line still reaches the wrapped driver through drawLine.
		drawFormLinesStart();
		for(int i=0;i<lines.length;i++){
			drawFormLine(lines[i]);
		}
		drawFormLinesEnd();
	}
	protected void drawFormLinesStart()
	{
		drawLinesStart();
	}
	protected void drawFormLinesEnd()
	{
		drawLinesEnd();
	}
	protected void drawFormLine(LineDataAccess line)
	{
		drawLine(line);
	}
	protected boolean canRegister(TextDataAccess text)
	{
		return fDriver.canRegister(text);			// 帳票テキストは出力するかどうか
	}
	
	// 帳票フォームのテキスト
	protected void drawFormTextsStart()
	{
		drawTextsStart();
	}
	protected void drawFormTextsEnd()
	{
		drawTextsEnd();
	}
	protected void drawFormText(TextDataAccess text)
	{
		drawText(text);
	}
	
	// ----------------------------------------------------------------------------------------

	// 各ページ情報
	public void pageOut(int currentPage)
	{
		// The page number is stored on the wrapped driver before the base-class page output runs.
		fDriver.fCurrentPage = currentPage;
		super.pageOut(currentPage);
	}
	/**
	 * Compared with formOut, this test first needs layer flags to exist. The layered path is also
	 * taken whenever the form has hasForme set, even if the wrapped driver cannot print graphics.
	 * The active flags and current page are copied to the wrapped driver before pageOutStart.
	 */
	protected void pageOut()
	{
		// レイヤモードでないなら通常出力
		if (fActiveLayers != null && 
				((fDriver.canPrintGraphics() && 
				 (fActiveLayers.length > 51 ||	// 新モード？
				  !fForm1.frmCompatible))	// 旧モード？
				// また、フォームが存在するときにも上書きとする
				|| fForm1.hasForme)) {
			fDriver.fActiveLayers = fActiveLayers;
			fDriver.fCurrentPage = fCurrentPage;
			fDriver.pageOutStart();
			
			// 上書き表示させる場合
			int fCurrentLayer = 0;
			do {
				if (fActiveLayers == null || fActiveLayers[fCurrentLayer]) {
					// レイヤ単位で出力
					fDriver.fCurrentLayer = fCurrentLayer;
					// Each active layer is drawn by the wrapped driver only after its
					// fCurrentLayer has been updated to that layer.
					fDriver.pageLayerOut(fCurrentLayer);
				}
				fCurrentLayer++;
			} while (fCurrentLayer != 0 && fCurrentLayer < fActiveLayers.length);
			fDriver.pageOutEnd();
		} else {
			fDriver.pageOut();
		}

	}
	protected void pageOutStart()
	{
		fDriver.pageOutStart();
	}
	protected void pageOutEnd()
	{
		fDriver.pageOutEnd();
	}
	// 帳票レイアウト情報
	protected void drawBoxes(BoxDataAccess[] boxes)
	{
		// Unlike drawLines, boxes are sent one at a time between this class's start and end hooks,
		// and those hooks also delegate.
		drawBoxesStart();
		for(int i=0;i<boxes.length;i++){
			drawBox(boxes[i]);
		}
		drawBoxesEnd();
	}
	protected void drawBoxesStart()
	{
		fDriver.drawBoxesStart();
	}
	protected void drawBoxesEnd()
	{
		fDriver.drawBoxesEnd();
	}
	protected void drawBox(BoxDataAccess box)
	{
		fDriver.drawBox(box);
	}
	protected void drawLines(LineDataAccess[] lines)
	{
		// The whole array goes straight to the wrapped driver, which does its own start and end
		// handling.
		fDriver.drawLines(lines);
	}
	protected void drawLine(LineDataAccess line)
	{
		fDriver.drawLine(line);
	}
	// テキスト
	protected void drawTextsStart()
	{
		fDriver.drawTextsStart();
	}
	protected void drawTextsEnd()
	{
		fDriver.drawTextsEnd();
	}
	protected boolean isFixedPitchTextApplicable(TextDataAccess text)
	{
		return fDriver.isFixedPitchTextApplicable(text);
	}
	protected void drawText(TextDataAccess text)
	{
		fDriver.drawText(text);
	}
	protected void drawFixedPitchText(TextDataAccess text)
	{
		fDriver.drawFixedPitchText(text);
	}
	protected void drawVariablePitchText(TextDataAccess text)
	{
		fDriver.drawVariablePitchText(text);
	}
	
	protected void maskSoftFont(TextDataAccess field)
	{
		 fDriver.maskSoftFont(field);
	}
	/**
	 * 文字コード変換を登録します。
	 * 
	 * @param charCode	Unicodeコード値
	 * @param converted	変換後文字列
	 */
	public void addCharCodeMapping(int charCode, String converted)
	{
		fDriver.addCharCodeMapping(charCode, converted);
	}

	protected void drawSoftFont(TextDataAccess text)
	{
		fDriver.drawSoftFont(text);
	}
	/**
	 * The soft-font start and end hooks do nothing here, while drawSoftFont itself delegates.
	 */
	protected void drawSoftFontStart()
	{
		// 処理なし
	}
	protected void drawSoftFontEnd()
	{
		// 処理なし
	}
	// 可変帳票フィールド
	protected void drawFieldsStart()
	{
		// Variable fields reuse the text start and end hooks, so the wrapped driver sees them as
		// ordinary text.
		drawTextsStart();
	}
	protected void drawFieldsEnd()
	{
		drawTextsEnd();
	}

	/**
	 * Gets the field's text data for the current page at the driver resolution, then draws it
	 * through the TextDataAccess overload.
	 */
	protected void drawField(TextFieldAccess field, int id)
	{
		// 実データの取得
		drawField(field.getTextData(id, fCurrentPage, getResolution()));
	}

	protected void drawField(TextDataAccess text)
	{
		// save and restore wrap both drawing calls, so the text object leaves in the state it had
		// before soft-font and text drawing.
		text.save();
		// ソフトフォントを描画してからテキストを描画する
		drawSoftFont(text);
		drawText(text);
		text.restore();
	}
	
	protected void drawBarcodesStart()
	{
	}
	protected void drawBarcodesEnd()
	{
	}
	/**
	 * Position is converted to dots at the driver resolution and the colour is looked up for the
	 * current page. The barcode is then drawn as a bitmap, so only 1-bit images appear. On a
	 * VfrException the error code and message are reported, then the exception itself. Other
	 * exceptions are only reported. Either way nothing is drawn and the caller carries on.
	 */
	protected void drawBarcode(BarcodeDataAccess barcode)
	{
		try {
			int dpi = getResolution();
			int x = barcode.getPosX(dpi);
			int y = barcode.getPosY(dpi);
			int color = barcode.getColorNo(fCurrentPage);

			// バーコードはビットマップイメージとして出力する
			BitmapImage image = barcode.getBitmapImage(dpi);
			drawBitmapImage(x,y, color, dpi, image);
		} catch (VfrException e) {
			warningPrint(e.getErrorCode(), e.getMessage());		// バーコード仕様エラー
			warningPrint(e);					// どんなデータだったのか
		} catch (Exception e) {
			warningPrint(e);
		}
	}
	protected void drawBarcodeTextsStart()
	{
		drawTextsStart();
	}
	protected void drawBarcodeTextsEnd()
	{
		drawTextsEnd();
	}
	protected void drawBarcodeText(TextDataAccess text)
	{
		// Same save, soft-font, text and restore sequence as drawField, used here for the text
		// printed with barcodes.
		text.save();
		// ソフトフォントを描画してからテキストを描画する
		drawSoftFont(text);
		drawText(text);
		text.restore();
	}
	/**
	 * drawQRCodesStart is called only just before the first code valid on the current page, and
	 * drawQRCodesEnd only if the start was called. Example: with 3 codes where only index 2 is
	 * valid, the calls are start, drawQRCode(2), end. With no valid codes neither hook runs.
	 */
	protected void drawQRCodes()
	{
		int count = fForm.getQRCodeCount();
		if (count > 0) {
			boolean first = true;
			getResolution();
			for(int i=0;i<count;i++){
				QRCodeDataAccess qrcode = fForm.getQRCodeData(i);
				if (!qrcode.isValid(fCurrentPage)) continue;
				if (first) {
					drawQRCodesStart();
					first = false;
				}
				drawQRCode(qrcode);
			}
			if (!first) drawQRCodesEnd();
		}
	}
	protected void drawQRCodesStart()
	{
	}
	protected void drawQRCodesEnd()
	{
	}
	/**
	 * Uses the same deferred start and end pattern as drawQRCodes, applied to MaxiCodes.
	 */
	protected void drawMaxiCodes()
	{
		int count = fForm.getMaxiCodeCount();
		if (count > 0) {
			boolean first = true;
			getResolution();
			for(int i=0;i<count;i++){
				MaxiCodeDataAccess maxicode = fForm.getMaxiCodeData(i);
				if (!maxicode.isValid(fCurrentPage)) continue;
				if (first) {
					drawMaxiCodesStart();
					first = false;
				}
				drawMaxiCode(maxicode);
			}
			if (!first) drawMaxiCodesEnd();
		}
	}
	protected void drawMaxiCodesStart()
	{
	}
	protected void drawMaxiCodesEnd()
	{
	}
	/**
	 * Fixed bitmaps and bitmap fields share one first flag, so the two sources together get a
	 * single start and end pair.
	 */
	protected void drawBitmaps()
	{
		int count = fForm.getBitmapCount();
		int fCount = fForm.getBitmapFieldCount();
		if(count + fCount > 0) {
			boolean first = true;
			getResolution();
			for(int i=0;i<count;i++){
				BmpDataAccess bmp = fForm.getBmpData(i);
				if (!bmp.isValid(fCurrentPage)) continue;
				if (first) {
					drawBitmapsStart();
					first = false;
				}
				drawBitmap(bmp);
			}
			for(int i=0;i<fCount;i++){
				BitmapField field = fForm.getBitmapField(i);
				if (!field.isValid(fCurrentPage)) continue;
				int rpCnt = field.getRpCnt();
				// 繰り返しも含めた描画を行う。
				for(int l=0;l <= rpCnt;l++){
					if (field.getString(l).length == 0) continue;

					if (first) {
						drawBitmapsStart();
						first = false;
					}
					drawBitmap(field.getBmpData(l));
				}
			}
			if (!first) drawBitmapsEnd();
		}
	}
	protected void drawBitmapsStart()
	{
	}
	protected void drawBitmapsEnd()
	{
	}
	/**
	 * ビットマップを描画します。
	 * @param bmp	ビットマップデータ
	 */
	protected void drawBitmap(BmpDataAccess bmp) 
	{
		// The file name is resolved through getSearchPath before loading, so the loader is given a
		// path that includes the directory.
		int dpi = getResolution();
		int x = bmp.getPosX(dpi);
		int y = bmp.getPosY(dpi);
		int color = bmp.getColorNo(fCurrentPage);
		// ディレクトリまで含む
		String fileName = getSearchPath(bmp.getName());

		try {
			BitmapImage image = bmp.getBitmapImage(dpi, fileName);
			drawBitmapImage(x,y, color, dpi, image);
		} catch (VfrException e) {
			// A failed image load is reported as a warning and the bitmap is skipped, and the rest
			// of the page keeps drawing.
			warningPrint(e.getErrorCode(), e.getMessage());		// 画像エラー
			warningPrint(e);					// どんなデータだったのか
		} catch (Exception e) {
			warningPrint(e);
		}
	}
	/**
	 * Only images with a bit count of 1 are passed on. Images of any other depth are dropped
	 * without a warning.
	 */
	protected void drawBitmapImage(int x, int y, int color, int dpi, BitmapImage image)
	{
		// イメージ固有のサイズで処理
		// 今のところ白黒データのみ
		if (image.getBitCount() == 1) {
			drawMonochromeImage(x,y,image.getWidth(),image.getHeight(),color,dpi, image.get1bitImageBits(false,false,false));
		}
	}

	protected void drawMonochromeImage(int startx, int starty, int width, int height, int color, int resolution, byte[] images) 
	{
		fDriver.drawMonochromeImage(startx, starty, width, height, color, resolution, images);
	}



	/**
	 * テキストフレームを出力します。
	 * @param frame	TextFrameData
	 */
	public void drawTextFrame(TextFrameData frame)
	{
		fDriver.drawTextFrame(frame);
	}

	// ----------------------------------------------------------------------------------------
	// キャッシュ処理はオリジナルドライバーに委ねる

	public void createCache(int records, int recSize)
	{
		fDriver.createCache(records, recSize);
	}
	public void resetCache()
	{
		fDriver.resetCache();
	}
	public void resetCache(int page)
	{
		fDriver.resetCache(page);
	}
	public void checkCacheFormsTexts()
	{
		fDriver.checkCacheFormsTexts();
	}
	public void checkCacheFields()
	{
		fDriver.checkCacheFields();
	}
	/**
	 * ソフトフォントのイメージをオリジナルドライバーから取得します。
	 * 
	 * @param text	帳票テキスト
	 * @param index	オリジナルドライバーに渡す値
	 * @param flag	オリジナルドライバーに渡すフラグ
	 * @param resolution	オリジナルドライバーに渡す値
	 * @return	ソフトフォントのイメージ
	 */
	protected BitmapImage getSoftFontImage(TextDataAccess text, int index, boolean flag, int resolution)
	{	
		return fDriver.getSoftFontImage(text, index, flag, resolution);
	}
	
	/**
	 * ソフトフォントの位置オフセットを取得します。
	 * @return	オフセット位置
	 */
	protected Position getSoftFontOffset()
	{
		return fDriver.getSoftFontOffset();
	}

	/**
	 * 登録コードをオリジナルドライバーに設定します。
	 * @param regNo	登録番号
	 * @param fontNo	フォントＩＤ
	 * @param color	カラーナンバー
	 * @param scale	スケール
	 */
	public void setRegisterCode(int regNo, int fontNo, int color, double scale)
	{
		fDriver.setRegisterCode(regNo, fontNo, color, scale);
	}

	/**
	 * ソフトフォントの登録名を取得します。
	 * @param no	番号
	 * @return	登録名
	 */
	public String getSoftFontName(int no)
	{
		return fDriver.getSoftFontName(no);
	}

	/**
	 * ソフトフォントの登録名を取得します。
	 * @param no	番号
	 * @param index	添字
	 * @return	登録名
	 */
	public String getSoftFontName(int no, int index)
	{
		return fDriver.getSoftFontName(no, index);
	}

	public TextDataAccess getTextData(int i)
	{
		return fDriver.getTextData(i);
	}
	
	public int[] getNewEntry(int len)
	{
		return fDriver.getNewEntry(len);
	}

	public int getRegisterCode(int regNo, int fontNo)
	{
		return fDriver.getRegisterCode(regNo, fontNo);
	}
	public double getRegisterScale(int regNo, int fontNo)
	{
		return fDriver.getRegisterScale(regNo, fontNo);
	}

	public int getSoftFontID(int regNo, int fontNo)
	{
		return fDriver.getSoftFontID(regNo, fontNo);
	}
	public int getCurrentFontID(int regNo)
	{
		return fDriver.getCurrentFontID(regNo);
	}
	/**
	 * 排紙処理です。
	 */
	protected void ejectPaperEx()
	{
		fDriver.ejectPaperEx();
	}
	// 排紙処理はオリジナルドライバーで実行する
	public void ejectPaper()
	{
		fDriver.ejectPaper();
	}
	protected boolean ifEjectOnFormSetup()
	{
		return fDriver.ifEjectOnFormSetup();
	}

	protected int getPrinterCopyMode()
	{
		return fDriver.getPrinterCopyMode();
	}
	protected int ifExecAutoEject()
	{
		return fDriver.ifExecAutoEject();
	}


	/**
	 * Graphic objects are ignored by this wrapper, so anything sent here is not drawn.
	 */
	protected void drawGraphicObject(jp.co.cybelio.component.AbstractBasicProperties data)
	{
		// 処理なし
	}

	public void convertPropsToNewStyle()
	{
	}

	/**
	 * グラフィックオブジェクトをリセットします。
	 */
	public void resetGraphicObjects()
	{
		fDriver.resetGraphicObjects();
	}

	/**
	 * Sets the form's current page before converting, so the conversion works with this wrapper's
	 * page. The first instanceof match picks the converter. If no type matches, dest is left
	 * untouched and no flag is set.
	 */
	protected void convertToNewStyle(ItemData data, Vector dest, boolean copySame)
	{
		XmlFormInfo form = (XmlFormInfo)this.fForm1;
		form.setCurrentPage(fCurrentPage);
		// 旧タイプのアイテムを新タイプのプロパティに変換してdestに追加する
		boolean success = false;
		if (data instanceof TextData) {
			form.convertTextToNewText((TextData)data, dest);
			success = true;
		} else if (data instanceof LineData) {
			form.convertLineToNewLine((LineData)data, dest);
			success = true;
		} else if (data instanceof BoxData) {
			form.convertBoxToNewBox((BoxData)data, dest);
			success = true;
		} else if (data instanceof FormText) {
			form.convertFormTextToNewText((FormText)data, dest);
			success = true;
		} else if (data instanceof FormLine) {
			form.convertFormLineToNewLine((FormLine)data, dest);
			success = true;
		} else if (data instanceof FormBox) {
			form.convertFormBoxToNewBox((FormBox)data, dest);
			success = true;
		} else if (data instanceof BmpData) {
			form.convertBitmapToNewBitmap((BmpData)data, dest);
			success = true;
		}
		if (success) {
			// 追加された最後のプロパティ
			AbstractBasicProperties props = (AbstractBasicProperties)dest.get(dest.size() - 1);
			if (!copySame) {
				// When copySame is false, the new property's copyReason is set to 10. Otherwise
				// copyReason keeps whatever value the converter gave it.
				props.copyReason = 10;
			}
		}
	}
	public void setUseDynamicAttribute(boolean flag)
	{
		// The flag is set on the base class and on the wrapped driver, so both use the same
		// dynamic-attribute setting.
		super.setUseDynamicAttribute(flag);
		fDriver.setUseDynamicAttribute(flag);	// 下位に設定
	}
	/**
	 * ANK3KANJI2モードを設定する。
	 * @param mode	プリンターモード
	 */
	protected void setAnk3Kanji2Mode(int mode)
	{
		fDriver.setAnk3Kanji2Mode(mode);
	}
	
	/**
	 * ANK3KANJI2モード
	 */
	protected int getAnk3Kanji2Mode(boolean storage)
	{
		return fDriver.getAnk3Kanji2Mode(storage);	
	}

	public void setAnk3Kanji2Correct(boolean correct)
	{
		fDriver.setAnk3Kanji2Correct(correct);
	}
	protected boolean getAnk3Kanji2Correct(boolean correct)
	{
		return fDriver.getAnk3Kanji2Correct(correct);
	}
	public void setHyperlink(int x, int y, int w, int h, int targetPage, String target, int type)
	{
		fDriver.setHyperlink(x, y, w, h, targetPage, target, type);
	}
	
	protected void initPrintedPage()
	{
		fDriver.initPrintedPage();
	}
	protected void incrementPrintedPage()
	{
		fDriver.incrementPrintedPage();
	}
	protected int getPrintedPage()
	{
		return fDriver.getPrintedPage();
	}
	protected boolean printedPageIsEven()
	{
		return fDriver.printedPageIsEven();
	}
	protected void incrementProcessingPage()
	{
		fDriver.incrementProcessingPage();
	}
	protected int getProcessingPage()
	{
		return fDriver.getProcessingPage();
	}
	protected void setDuplexMode(int mode)
	{
		fDriver.setDuplexMode(mode);
	}
	protected int getDuplexMode()
	{
		return fDriver.getDuplexMode();
	}
	protected void setPaperEjected(boolean flag)
	{
		fDriver.setPaperEjected(flag);
	}
	protected boolean isPaperEjected()
	{
		return fDriver.isPaperEjected();
	}
	public int getAttribute(String tag, String attr, StringBuffer sb)
	{
		return fDriver.getAttribute(tag, attr, sb);
	}
	// デュプレックス制御方法の取得
	protected int duplexControlMethod()
	{
		return fDriver.duplexControlMethod();
	}
	public void updateDuplexStatus()
	{
		fDriver.updateDuplexStatus();
	}

		
	/**
	 * プロパティを取得します。
	 * 互換モードでない場合はオリジナルドライバーから取得します。
	 * 
	 * @see ExtendedPrintDriver#getDriverProperties()
	 */
	public DriverProperties getDriverProperties()
	{
		// A compatibility value of 1 means the base-class result is used, and any other value
		// sends the call to the wrapped driver. initialize, onPageEnd, onPageStart and
		// onReadFormFile switch in the same way.
		if (fLayerCompatibility == 1) {
			return super.getDriverProperties();
		} else {
			return fDriver.getDriverProperties();
		}
	}

	/**
	 * 初期化処理
	 * @see ExtendedPrintDriver#initialize(VfrPrinter, VfrSpooler, FileProperties, boolean, Debug)
	 */
	public void initialize(VfrPrinter pd, VfrSpooler spooler, FileProperties properties, boolean lite, Debug deb) 
	throws Exception
	{
		if (fLayerCompatibility == 1) {
			// In compatibility mode the base class initializes with the printer, spooler and
			// properties given, and the wrapped driver is not initialized through this path.
			super.initialize(pd, spooler, properties ,lite, deb);
		} else {
			fDriver.initialize(pd, spooler, properties, lite, deb);
		}
	}

	/**
	 * ページ終了時処理
	 * @see ExtendedPrintDriver#onPageEnd()
	 */
	public void onPageEnd()
	{
		if (fLayerCompatibility == 1) {
			super.onPageEnd();
		} else {
			fDriver.onPageEnd();
		}
	}
	/**
	 * ページ開始時処理
	 * @see ExtendedPrintDriver#onPageStart(FormInfoAccess)
	 */
	public void onPageStart(FormInfoAccess form)
	{
		if (fLayerCompatibility == 1) {
			super.onPageStart(form);
		} else {
			fDriver.onPageStart(form);
		}
	}
	/**
	 * 帳票ファイル読み込み時処理
	 */
	public void onReadFormFile(FormInfoAccess form, int index, boolean[] flags)
	{
		if (fLayerCompatibility == 1) {
			super.onReadFormFile(form, index, flags);
		} else {
			fDriver.onReadFormFile(form, index, flags);
		}
	}
	// ----------------------------------------------------------------------------------------

	/**
	 * オブジェクトをレイヤ番号順に並べるための比較オブジェクト
	 */
	private static class LayerComparator implements Comparator {
		/**
		 * Orders ItemData objects by ascending layerNumber, places every ItemData before any other
		 * object, and treats two non-ItemData objects as equal. Example: layers 5 and 2 give 5 - 2
		 * = 3, which is positive, so the layer-2 item sorts first.
		 */
		public int compare(Object o1, Object o2)
		{
			int flag = 0;
			if (o1 instanceof ItemData) {
				if (o2 instanceof ItemData) {
					flag = ((ItemData)o1).layerNumber - ((ItemData)o2).layerNumber;
				} else {
					flag = -1;
				}
			} else {
				if (o2 instanceof ItemData) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
			return flag;
		}
		/**
		 * This two-argument equals is an overload, not the one-argument Object.equals. It is true
		 * exactly when compare returns 0.
		 */
		public boolean equals(Object o1, Object o2)
		{
			return compare(o1, o2) == 0;
		}
	}
	/**
	 * A single stateless comparator instance is shared by every driver instance.
	 */
	private static Comparator compare = new LayerComparator();

	/**
	 * レイヤ互換モード
	 */
	private int fLayerCompatibility;

}
