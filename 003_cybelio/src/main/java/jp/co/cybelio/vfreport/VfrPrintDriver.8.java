package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.util.CharConverter;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

public abstract class VfrPrintDriver extends VfrPrintOperator {

	private VfrPrinter fPrinter;

	protected Vector fGraphics;
	int fGraphicMode = 1;
	protected XmlGraphicDriver fGraphicDriver;

	private boolean fUseDynamicAttribute = false;

	private int     fAnk3Kanji2Mode;
	private boolean fAnk3Kanji2Correct; // 強制指定時はXmlの指定を上書き

	private Object	formeAccess;

	protected HashMap<File, Integer> fBmpResolutionMap;

	private boolean chartLoaded;

	/**
	 * 保存するフォーム情報
	 */
	protected FormInfoAccess fForm;

	// 印字済みページ数
	private int fPrintedPage;

	// 送り制御状態の保持
	private int fDuplexMode;

	// 排紙イベントのフラグ
	private boolean fPaperEjected = false;

	// 処理中の論理ページ番号
	private int fProcessingPage = 1;

	// 印刷中テキスト等
	public ClusteredStringBuilder clusteredStringBuilder;

	// notifyDA() で立てられるフラグ
	protected boolean prepareDA;

	/**
	 * PDF(J)レイヤー管理情報
	 */
	private PDFLayerManager pdfLayerManager;

	/**
	 * 指定のオブジェクトのフィールドを再帰的にチェックして出力する.
	 *
	 * @param	o		check対象のルートオブジェクト
	 * @param	depth	現在の再帰の深さ(20を超えると打ち切り)
	 * @param	ps		チェック結果出力先
	 */
	public static void checkValues(Object o,
							int depth,
							PrintWriter ps) {
		for (int j = 0 ; j < depth ; j++)
			ps.print("  ");
		ps.println("check obj=" + o);
		// Recursion stops after depth 20 and at Color objects; null fields throw inside the
		// getClass call below.
		if (depth <= 20 && !(o instanceof Color)) {
			Field[] fields = o.getClass().getDeclaredFields();
			for (int i = 0 ; i < fields.length ; i++) {
				Class cls = fields[i].getType();
				for (int j = 0 ; j <= depth ; j++)
					ps.print("  ");
				ps.print("field " + fields[i].getName());
				if (cls.isPrimitive()) {
					try {
						if (cls == int.class)
							ps.print(" value=" + fields[i].getInt(o));
						else if (cls == long.class)
							ps.print(" value=" + fields[i].getLong(o));
						else if (cls == short.class)
							ps.print(" value=" + fields[i].getShort(o));
						else if (cls == boolean.class)
							ps.print(" value=" + fields[i].getBoolean(o));
						else if (cls == double.class)
							ps.print(" value=" + fields[i].getDouble(o));
						else if (cls == float.class)
							ps.print(" value=" + fields[i].getFloat(o));
					} catch(Exception e) {}
					ps.println();
				} else {
					try {
						ps.println();
						// Exceptions are swallowed, so an inaccessible or null field only shows
						// its name.
						checkValues(fields[i].get(o), depth + 1, ps);
					} catch(Exception e) {
					}
				}
			}
		} else {
			if (depth > 20) {
				for (int j = 0 ; j < depth ; j++)
					ps.print("  ");
				ps.println("too deep");
			}
		}
	}


	@Override
	public void setUseDynamicAttribute(boolean na) {
		fUseDynamicAttribute = na;
	}
	public boolean getUseDynamicAttribute() {
		return fUseDynamicAttribute;
	}

	/**
	 * ANK->3Kanjiモード(２倍モード）の設定
	 * @param value : コンフィグ設定値
	 */
	protected void setAnk3Kanji2Mode(int value) {
		this.fAnk3Kanji2Mode = value;
	}
	protected int getAnk3Kanji2Mode() {
		return getAnk3Kanji2Mode(false);
	}
	protected int getAnk3Kanji2Mode(boolean forced) {
		// Unless forced, the form's setting is used and the configured value is ignored.
		return (forced ? fAnk3Kanji2Mode : fForm.getAnk3Kanji2Mode());
	}

	/**
	 * 1→2 倍サイズ補正 のコンフィグ設定値
	 * @param value : コンフィグ設定値
	 */
	public void setAnk3Kanji2Correct(boolean value) {
		this.fAnk3Kanji2Correct = value;
	}
	protected boolean getAnk3Kanji2Correct(boolean forced) {
		return (forced ? fAnk3Kanji2Correct : fForm.getAnk3Kanji2Correct());
	}

	/**
	 * 現在のドライバがRDで呼ばれたのかの確認
	 */
	protected boolean isRDProcessed() {
		return fPrinter.fromRD;
	}

	/**
	 * Hyperlink設定(このクラスでは何もしない)
	 */
	public void setHyperlink(int nBox, int nRow, int nCol, int nByte, int nDiff, String sMapUri, int nCnt) {
		return;
	}

	/**
	 * 印字済みページ数の初期化
	 */
	protected void initPrintedPage() {
		resetPrintCount();
	}
	/**
	 * 印字済みページ数を0に戻す
	 */
	protected final void resetPrintCount() {
		fPrintedPage = 0;
	}

	/**
	 * 印字完了の印付け
	 */
	@Override
	protected void incrementPrintedPage() {
		fPrintedPage++;
	}
	protected int getPrintedPage() {
		return fPrintedPage;
	}

	/**
	 * @return 印字済みページ数が偶数か
	 */
	@Override
	protected boolean printedPageIsEven() {
		// Zero printed pages counts as even.
		return fPrintedPage % 2 == 0;
	}


	/**
	 * 処理中の論理ページ番号を進める
	 */
	protected void incrementProcessingPage() {
		fProcessingPage++;
	}
	@Override
	protected int getProcessingPage() {
		return fProcessingPage;
	}

	protected void setDuplexMode(int mode) {
		fDuplexMode = mode;
	}
	protected int getDuplexMode() {
		return fDuplexMode;
	}

    /**
     * 本当の排紙をしたかどうかのフラグ.
     */
	@Override
	protected void setPaperEjected(boolean flag) {
		fPaperEjected = flag;
	}
	@Override
	protected boolean isPaperEjected() {
		return fPaperEjected;
	}




	/**
	 * 処理依頼に使うアクセス口
	 */
	public void setFormeRequestInterface(Object access) {
		this.formeAccess = access;
	}
	public <T> T getFormeRequestInterface() {
		@SuppressWarnings("unchecked")
		T ret = (T)formeAccess;
		return ret;
	}

	/**
	 * 文字列描画
	 * @param	fX1	    書き込みX座標
	 * @param	fY1	    書き込みY座標
	 * @param	nHanMode    半全指定
	 * @param	fPoint	    文字ポイント
	 * @param	boolBold    ボールドモード
	 * @param	boolItalic  イタリック(斜体)モード
	 * @param	bOutlineMode   白抜きモード(true時はあり)
	 * @param	bShadowMode    影モード(true時はあり)
	 * @param	nDirByte 文字方向
	 * @param	fRoll 回転角度
	 * @param	sData		描画文字列
	 * @param	aFillColor  描画色
	 */
	public void drawText(double fX1, double fY1,
						int nHanMode, double fPoint,
						double fSpaceX, double fPitch,
						String sTypeface, String sStyle,
						Font aHeightFont, Font aWidthFont,
						FontMetrics aHeightFontMetrics,
						FontMetrics aWidthFontMetrics,
						boolean bUnderlineMode, boolean boolStrike, double dbInterLineY,
						int nColor, double VertCharX,
						boolean boolBold, boolean boolItalic, boolean bOutlineMode,
						double  fUnderlinePoint,
						boolean bShadowMode, int nDirByte, double fRoll,
						String  sKanjiPointDraw, String sData,
						java.awt.Color aFillColor,
						double fDensity,
						double   dbMulti_Y)
	{

		TextData text = new TextData(fForm1, true);

		/*/ 座標指定
		 */
		text.pos.nX = (int) fX1;
		text.pos.nY = (int) fY1;

		/*/ テキスト
		 */
		text.Base.strImage = getClusteredString(sData);

		/*/ 属性指定
		 */
		text.Base.Attr.nBold      = FormInfo.evalBooleanToByte(boolBold);
		text.Base.Attr.nItalic    = FormInfo.evalBooleanToByte(boolItalic);
		text.Base.Attr.nOutline   = FormInfo.evalBooleanToByte(bOutlineMode);
		text.Base.Attr.nShadow    = FormInfo.evalBooleanToByte(bShadowMode);
		// Point size is stored in tenths, truncated: 10.5pt becomes 105.
		text.Base.Attr.nPoint     = (int) (fPoint*10);
		text.Base.Attr.nDir       = (byte) nDirByte; // 文字方向
		// Dividing by 90 and multiplying back only restores the same angle; the int cast truncates
		// fractions, and the byte cast wraps values above 127, so 180 becomes -76.
		text.Base.Attr.nRoll      = (byte) ((int)((fRoll/90.0)*90.0)); // 回転
		text.Base.Attr.nHanKind   = (byte) nHanMode; // 半全
		text.Base.Attr.nKind	  = (byte) 0;
		text.Base.Attr.nHSizeU	  = (byte) 1; // 文字幅サイズＵＰ
		text.Base.Attr.nHSizeD	  = (byte) 1; // 文字幅サイズＤＯＷＮ
		text.Base.Attr.nWSizeU	  = (byte) 1; // 文字長サイズＵＰ
		text.Base.Attr.nWSizeD	  = (byte) 1; // 文字長サイズＤＯＷＮ
		int printCnt = fForm.getMainForm().getPrintCnt();
		// One color slot per print copy; every copy gets the same value here.
		text.Base.Attr.nColor = new byte[printCnt];
		if (fForm.isColor()) {
			for(int copy = 0; copy < printCnt; copy++) {
				// On a color form the palette index nearest to the fill color is stored; -1 (no
				// palette entry) becomes byte -1.
				text.Base.Attr.nColor[copy] = (byte) getColorNo(aFillColor);
			}
		} else {
			for(int copy = 0; copy < printCnt; copy++) {
				text.Base.Attr.nColor[copy] = (byte) 0;
			}
		}
		text.Base.Attr.nPitchType = 0;

		/*/ 描画
		 */
		drawText(text);
	}


	/**
	 * 矩形描画
	 *
	 * @param dbAX1 1点目Ｘ座標
	 * @param dbAY1 1点目Ｙ座標
	 * @param dbAX2 2点目Ｘ座標
	 * @param dbAY2 2点目Ｙ座標
	 * @param aColor 描画色
	 */
	public void drawBox(double dbAX1, double dbAY1,
				 double dbAX2, double dbAY2, java.awt.Color aColor)
		{

		BoxData box = new BoxData(fForm1, true);

		/*/ 矩形
		 */
		box.Start.nX  = (int) (dbAX1 < dbAX2 ? dbAX1 : dbAX2);
		box.Start.nY  = (int) (dbAY1 < dbAY2 ? dbAY1 : dbAY2);
		box.End.nX    = (int) (dbAX1 < dbAX2 ? dbAX2 : dbAX1);
		box.End.nY    = (int) (dbAY1 < dbAY2 ? dbAY2 : dbAY1);

		/*/ 色指定
		 */
		box.Base.Attr.fCorner  = 0;
		box.Base.Attr.fOutline = 0;
		box.Base.Attr.nCornerKind = 0;
		int printCnt = fForm.getMainForm().getPrintCnt();
		box.Base.Attr.nPaintColor = new byte[printCnt];
		if(fForm.isColor()){
			// Only color forms use paint mode 17 with a palette color; monochrome forms use paint
			// 0 and color 0 for every copy.
			box.Base.Attr.nPaint = 17;
			box.Base.Attr.nGrayLevel = 0; // 網データ
			for(int copy = 0; copy < printCnt; copy++) {
				box.Base.Attr.nPaintColor[copy] = (byte)getColorNo(aColor);
			}
		} else {
			box.Base.Attr.nPaint = 0;
			box.Base.Attr.nGrayLevel = 0; // 網データ
			for(int copy = 0; copy < printCnt; copy++) {
				box.Base.Attr.nPaintColor[copy] = (byte)0; // 固定
			}
		}

		/*/ 描画
		 */
		drawBox(box);
	}



	/**
	 * パレット中で指定色に最も近い色の番号を返す(該当なしは-1)
	 *
	 */
	private int getColorNo(Color aColor) {

		int r = aColor.getRed();
		int g = aColor.getGreen();
		int b = aColor.getBlue();
		// Larger than the largest possible squared RGB distance, 3*255*255 = 195075, so the first
		// palette entry always wins the first comparison; an empty palette returns -1.
		int nSuji = 260100; // 距離の初期値
		int nColor = -1;

		for(int i = 0 ; i < fForm1.PaletteRGBs.length; i++) {
			int r1 = fForm1.PaletteRGBs[i].getRed();
			int g1 = fForm1.PaletteRGBs[i].getGreen();
			int b1 = fForm1.PaletteRGBs[i].getBlue();
			// Squared Euclidean distance in RGB; ties keep the earlier palette index because the
			// test is strictly less-than.
			int c  = (r-r1)*(r-r1)+(g-g1)*(g-g1)+(b-b1)*(b-b1);
			if(c < nSuji) { nSuji = c; nColor = i; }
		}
		return nColor;
	}

	public static int getRepeatOffset(int amount, int ratio, int count) {
		// Offset for the count-th repetition: the fixed step times count plus ratio percent of
		// count, truncated. With amount 50, ratio 25 and count 3 the result is 150 + 0 = 150,
		// since 75/100 truncates to 0.
		return amount * count + (ratio * count) / 100;
	}

	public PDFLayerManager getPDFLayerManager(){
		// Created lazily on first request; the layer queries below use the field directly and need
		// this method to have run first.
		if(pdfLayerManager == null){
			pdfLayerManager = new PDFLayerManager();
		}
		return pdfLayerManager;
	}

	public String getLayerName(int layerID){
		return pdfLayerManager.getLayerName(layerID);
	}
	public int getLayerPrintMode(int layerID){
		return pdfLayerManager.getLayerPrintMode(layerID);
	}
	public int getLayerPrintMode(String name){
		return pdfLayerManager.getLayerPrintMode(name);
	}
	public boolean isLayerToShow(int layerID){
		return pdfLayerManager.isLayerToShow(layerID);
	}
	public boolean isLayerToShow(String name){
		return pdfLayerManager.isLayerToShow(name);
	}
	public boolean isLayerToLock(int layerID){
		return pdfLayerManager.isLayerToLock(layerID);
	}
	public boolean isLayerToLock(String name){
		return pdfLayerManager.isLayerToLock(name);
	}

	/**
	 * 描画モードを返す。.
	 */
	@Override
	protected int getGraphicMode(){
		return fGraphicMode;
	}

	/**
	 * Graphicオブジェクトを設定する
	 * @param graphicObjects Graphicオブジェクトのリスト
	 */
	@Override
	public void setGraphicObjects(List graphicObjects){
		// The list must actually be a Vector, otherwise a ClassCastException is thrown.
		this.fGraphics = (Vector) graphicObjects;
	}

	/**
	 * Graphicオブジェクトを取得する
	 * @return fGraphics
	 */
	@Override
	public List getGraphicObjects(){
		return this.fGraphics;
	}

	/**
	 * Graphicオブジェクト保持領域を初期化する
	 */
	public void initGraphicObjects(){
		fGraphics = new Vector();
	}

	/**
	 * グラフを読み込んだかの設定.
	 * @param needs 読み込んだか
	 */
	@Override
	public void setChartLoaded(boolean needs) {
		this.chartLoaded = needs;
	}

	/**
	 * レイヤーを意識するドライバか(このクラスではfalse)
	 */
	@Override
	boolean isLayerConcious() {
		return false;
	}
	/**
	 * このドライバ自身を返す
	 */
	@Override
	public VfrPrintDriver getPrintDriver() {
		return this;
	}

	/**
	 * グラフィックドライバにこのドライバとフォーム情報を設定し直す
	 */
	@Override
	void restore(FormInfo fForm_) {
		// Re-points the graphic driver at this driver, form and graphics list, so it draws into
		// the current state rather than a stale copy.
		if (fGraphicDriver != null) {
			fGraphicDriver.fDriver = this;
			fGraphicDriver.fForm1 = fForm_;
			fGraphicDriver.setGraphicObjects(getGraphicObjects());
		}
	}

	// ドライバ用のデータを生成する各種メソッドの実装
	private FormBox[] setFrontLoadedRepeatItems(FormBox fbox, FormBox[] fboxArray) {

		FormBox[] localFboxArray = fboxArray;

		// A null array gets one sized to nRpCnt; a supplied array must hold at least nRpCnt
		// elements.
		if (localFboxArray == null) localFboxArray = new FormBox[fbox.nRpCnt];
		for (int ii = 0; ii < fbox.nRpCnt; ii ++) {
			FormBox loopFbox = null;
			// The per-repeat converted object is used when present; otherwise a warning is logged
			// and a substitute sharing the template's attributes is used instead.
			if (fbox.original != null && fbox.original.convertedArray != null) {
				loopFbox = (FormBox) fbox.original.convertedArray[ii];
			}
			if (loopFbox == null) {
				String name = fbox.original != null ? fbox.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** fbox(" + name + ")convertedArray[" + ii + "] is null.");
				loopFbox = new FormBox(fbox.getFormInfo());
				loopFbox.Attr = fbox.Attr;
			}
			// Each element always takes the layer of the template, including converted ones.
			loopFbox.layerNumber = fbox.layerNumber;
			localFboxArray[ii] = loopFbox;
		}

		return localFboxArray;
	}
	private BoxDataAccess[] setFrontLoadedRepeatItems(BoxData box, BoxDataAccess[] boxArray) {
		BoxDataAccess[] localBoxArray = boxArray;

		// Same scheme as for FormBox: the converted object is used when present, otherwise a copy
		// of the template, and the layer is forced to the template's.
		if (localBoxArray == null) localBoxArray = new BoxDataAccess[box.nRpCnt];
		for (int ii = 0; ii < box.nRpCnt; ii ++) {
			BoxData loopBox = null;
			if (box.original != null && box.original.convertedArray != null) {
				loopBox = (BoxData) box.original.convertedArray[ii];
			}
			if (loopBox == null) {
				String name = box.original != null ? box.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** box(" + name + ")convertedArray[" + ii + "] is null.");
				loopBox = (BoxData) box.copyMyself();
			}
			loopBox.layerNumber = box.layerNumber;
			localBoxArray[ii] = loopBox;
		}

		return localBoxArray;
	}


	private FormLine[] setFrontLoadedRepeatItems(FormLine fline, FormLine[] flineArray) {

		FormLine[] localFlineArray = flineArray;

		if (localFlineArray == null) localFlineArray = new FormLine[fline.nRpCnt];
		for (int ii = 0; ii < fline.nRpCnt; ii ++) {
			FormLine loopFline = null;
			if (fline.original != null && fline.original.convertedArray != null) {
				loopFline = (FormLine) fline.original.convertedArray[ii];
			}
			if (loopFline == null) {
				String name = fline.original != null ? fline.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** fline(" + name + ")convertedArray[" + ii + "] is null.");
				loopFline = new FormLine(fline.getFormInfo());
				loopFline.Attr = fline.Attr;
			}
			loopFline.layerNumber = fline.layerNumber;
			localFlineArray[ii] = loopFline;
		}

		return localFlineArray;
	}
	private LineDataAccess[] setFrontLoadedRepeatItems(LineData line, LineDataAccess[] lineArray) {
		LineDataAccess[] localLineArray = lineArray;

		if (localLineArray == null) localLineArray = new LineDataAccess[line.nRpCnt];
		for (int ii = 0; ii < line.nRpCnt; ii ++) {
			LineData loopLine = null;
			if (line.original != null && line.original.convertedArray != null) {
				loopLine = (LineData) line.original.convertedArray[ii];
			}
			if (loopLine == null) {
				String name = line.original != null ? line.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** line(" + name + ")convertedArray[" + ii + "] is null.");
				loopLine = (LineData) line.copyMyself();
			}
			loopLine.layerNumber = line.layerNumber;
			localLineArray[ii] = loopLine;
		}

		return localLineArray;
	}


	private FormText[] setFrontLoadedRepeatItems(FormText ftext, FormText[] ftextArray) {

		FormText[] localFTextArray = ftextArray;

		if (localFTextArray == null) localFTextArray = new FormText[ftext.nRpCnt];
		for (int ii = 0; ii < ftext.nRpCnt; ii ++) {
			FormText loopFText = null;
			if (ftext.original != null && ftext.original.convertedArray != null) {
				loopFText = (FormText) ftext.original.convertedArray[ii];
			}
			if (loopFText == null) {
				String name = ftext.original != null ? ftext.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** ftext(" + name + ")convertedArray[" + ii + "] is null.");
				loopFText = new FormText(ftext.getFormInfo());
				loopFText.Attr = ftext.Attr;
			}
			loopFText.layerNumber = ftext.layerNumber;
			localFTextArray[ii] = loopFText;
		}

		return localFTextArray;
	}
	private TextDataAccess[] setFrontLoadedRepeatItems(TextData text, TextDataAccess[] textArray) {
		TextDataAccess[] localTextArray = textArray;

		if (localTextArray == null) localTextArray = new TextDataAccess[text.nRpCnt];
		for (int ii = 0; ii < text.nRpCnt; ii ++) {
			TextData loopText = null;
			if (text.original != null && text.original.convertedArray != null) {
				loopText = (TextData) text.original.convertedArray[ii];
			}
			if (loopText == null) {
				String name = text.original != null ? text.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** text(" + name + ")convertedArray[" + ii + "] is null.");
				loopText = (TextData) text.copyMyself();
			}
			loopText.layerNumber = text.layerNumber;
			localTextArray[ii] = loopText;
		}

		return localTextArray;
	}

	private BmpDataAccess[] setFrontLoadedRepeatItems(BmpData bmp, BmpDataAccess[] bmpArray) {

		BmpDataAccess[] localBmpArray = bmpArray;

		if (localBmpArray == null) localBmpArray = new BmpDataAccess[bmp.nRpCnt];
		for (int ii = 0; ii < bmp.nRpCnt; ii ++) {
			BmpData loopBmp = null;
			if (bmp.original != null && bmp.original.convertedArray != null) {
				loopBmp = (BmpData) bmp.original.convertedArray[ii];
			}
			if (loopBmp == null) {
				String name = bmp.original != null ? bmp.original.getXmlName() : "?";
				warningPrint("***[AttrFormulaInRepeat]*** bmp(" + name + ")convertedArray[" + ii + "] is null.");
				loopBmp = (BmpData) bmp.copyMyself();
			}
			loopBmp.layerNumber = bmp.layerNumber;
			localBmpArray[ii] = loopBmp;
		}

		return localBmpArray;
	}


	/**
	 * 物理的な送り制御手段を備えているかの判断。
	 * @return 0: ダミー/なし/プリンタ任せ 1: ドライバ制御
	 */
	@Override
	protected int duplexControlMethod() {
		return 0;
	}


	/**
	 * 送り制御状態のRefresh.
	 *
	 */
	@Override
	public void updateDuplexStatus() {
		// ドライバ制御の場合のみ
		if(duplexControlMethod() == 1){
			refreshDuplexStatus();
		}
	}

	public int getBOCloudDimensionType() {
		return fPrinter.getBOCloudDimensionType();
	}


	/**
	 * ClusteredString の取得.
	 *
	 */
	public ClusteredStringBuilder getClusteredStringBuilder()  { return this.clusteredStringBuilder; }
	public ClusteredString getClusteredString(String s) { return this.clusteredStringBuilder.getClusteredString(s); }

	/**
	 * prepareDA を立ててフォーム情報に通知する.
	 *
	 */
	@Override
	public void notifyDA(){
		this.prepareDA = true;
		if (fForm1 != null) fForm1.notifyDA();
	}

	/**
	 * ビットマップ解像度の指定
	 *
	 */
	@Override
	public void setBitMapResolution(String path, Integer requiredPixels) {
		if (fBmpResolutionMap != null) {
			File key = new File(path);
			// Stores a separate Integer copy of the value; the map is keyed by File so equivalent
			// path strings match. Nothing is recorded while the map is null.
			requiredPixels = new Integer(requiredPixels.intValue());
			fBmpResolutionMap.put(key, requiredPixels);
		}
	}

	/**
	 * ビットマップ解像度の指定を置換後のファイルにも適用
	 *
	 */
	@Override
	public void applyBmpFileMap(HashMap<String, String> replaceMap) {
		// Keys are new paths and values are old paths; a replacement file inherits the resolution
		// recorded for its old file. The map must be non-null here.
		for (String newPath : replaceMap.keySet()) {
			String oldPath = replaceMap.get(newPath);
			File oldFile = new File(oldPath);
			if (fBmpResolutionMap.containsKey(oldFile)) {
				Integer pixels = fBmpResolutionMap.get(oldFile);
				fBmpResolutionMap.put(new File(newPath), pixels);
			}
		}
	}

	/**
	 * ワーク下のソフトフォント利用の判断
	 *
	 */
	public boolean useWorkDirSoftFont() {
		return fPrinter.useWorkDirSoftFont();
	}

	/**
	 * フォームコピー数が0かどうかの判断.
	 */
	protected boolean isOnFormCopyJob() {
		// True when the form copy count is 0.
		return (fPrinter.getFormInfo().nFormCopyCnt == 0);
	}

	/**
	 * 文字コード変換器の取得
	 */
	public CharConverter getCharConverter() {
		return fPrinter.getCharConverter();
	}


	/**
	 * 空白系のチャートで凡例を出力しないかを判断.
	 *
	 */
	public boolean ifSuppressChartBlankLegend() {
		return fPrinter.ifSuppressChartBlankLegend();
	}

	/**
	 * メタデータの有効化(このクラスでは何もしない)
	 *
	 */
	@Override
	public void enableMetaData() {
		return;
	}

	/**
	 * メタデータの完了(このクラスでは何もしない)
	 *
	 */
	@Override
	public void completeMetaData(String metaInfo) {
		return;
	}

	/**
	 * メタデータを受け付けるか
	 *
	 */
	@Override
	public boolean acceptMetaData() {
		return false;
	}

	/**
	 * 検索値を受け付けるか
	 *
	 */
	@Override
	public boolean acceptSearchValue() {
		return false;
	}

	/**
	 * PageID を取得する。
	 *
	 */
	public String getPageID() {
		return fPrinter.getPageID();
	}

	/**
	 * MetaDataManager を取得する。
	 *
	 */
	protected MetaDataManager getMetaDataManager() {
		return fPrinter.getMetaDataManager();
	}

	@Override
	public boolean isAnk3Kanji2Compatible0() {
		return fPrinter.isAnk3Kanji2Compatible0();
	}

	/**
	 * データコメント出力を必要とするか.
	 *
	 */
	public boolean needsDataComout() {
		return false;
	}

	/**
	 * 抑制領域の取得.
	 *
	 */
	protected ArrayList<RectPoint> getSuppressArea() {
		return fPrinter.getSuppressArea();
	}


	/**
	 * 代替フォント用.
	 *
	 */
	private class AlternativeFontHandler extends Hashtable {

		boolean force = false;

		// Key に代替前のフォント名、Value に代替候補のフォント名(末尾に代替前のフォント名)
		AlternativeFontHandler(FileProperties properties, FileProperties defaultProperties) {

			String[] altNames =
			properties.getProperty("Font","Alternative",new String[0],",");
			parseProps(altNames);

			String forceValue = defaultProperties.getProperty("Font", "ForceAlternate", "unknown");
			// The default properties take precedence; the form properties are consulted only when
			// the default has no ForceAlternate entry, and the fallback is false.
			if ("unknown".equals(forceValue)) forceValue = properties.getProperty("Font", "ForceAlternate", "false");
			force = new Boolean(forceValue);
		}

		private void parseProps(String[] altNames) {

			for (int i=0; i<altNames.length; i++) {

				String p = altNames[i];

				if (p==null) continue;
				// One leading and one trailing double quote are stripped; an entry that becomes
				// empty is ignored.
				if (p.length()>0 && p.charAt(0)=='"')
					p = p.substring(1);
				if (p.length()>0 && p.charAt(p.length()-1)=='"')
					p = p.substring(0,p.length()-1);

				if (p.length()>0) parseSingleProp(p);

			}

		}

		private void parseSingleProp(String p) {

			StringTokenizer tok = new StringTokenizer(p,":");
			int tokenSize = tok.countTokens();
			// An entry without a colon names no alternative and is skipped.
			if (tokenSize>1) {

				String source = tok.nextToken();

				// Sized by the token count including the source, which leaves exactly one free
				// slot after the targets for the source itself.
				String[] targetTemp = new String[tokenSize];
				int ii=0;
				while(tok.hasMoreTokens()) {
					targetTemp[ii++] = tok.nextToken();
				}
				// The slot left after the targets receives the source name, so every candidate
				// list ends with the font being replaced; "A:B:C" stores A -> [B, C, A].
				targetTemp[ii] = source;

				put(source, targetTemp);
			}
		}

		public boolean getForce() {
			return force;
		}

	}

	/**
	 * レイヤーの描画順序を比較する。
	 * AbstractBasicPropertiesを継承する子孫以外同士の場合は等しいと見なす。
	 */
	private static class LayerComparator implements java.util.Comparator {
		public int compare(Object arg0, Object arg1) {
			int result = 0;
			// Properties objects sort before any other object; two non-properties objects compare
			// equal, so a stable sort keeps their relative order.
			if (arg0 instanceof AbstractBasicProperties) {
				if (arg1 instanceof AbstractBasicProperties) {
					// Lower layerOrder sorts first; subtraction is fine for ordinary layer numbers
					// but would overflow for values far apart near the int limits.
					result = ((AbstractBasicProperties) arg0).layerOrder - ((AbstractBasicProperties) arg1).layerOrder;
				} else {
					result = -1;
				}
			} else if (arg1 instanceof AbstractBasicProperties) {
				result = 1;
			}
			return result;
		}
	}

}
