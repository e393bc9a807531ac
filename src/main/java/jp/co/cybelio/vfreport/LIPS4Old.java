/*
 * Turns the form's boxes, lines, texts, fields, bitmaps and barcodes into printer commands through
 * a VfrLIPS4OldDriver that initPrinter builds on the spooler, with settings read from the "LIPS4"
 * property section. startJobActually runs at the start of each form, overlay and page; it compares
 * consecutive main forms through ifBreakDuplex, ends and restarts the job when they differ, and
 * sends the JL or CPCA header before the first page. The form overlay is recorded between
 * formOutStart and formOutEnd and replayed by pageOutStart and pageOutEnd around each page. Boxes
 * and lines are drawn in vector mode and text in text mode. Many fCur* fields cache the last value
 * sent so a command goes out only on change, and the init*Status methods reset them to -1 to force
 * every setting to be sent again.
 */
package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;

import jp.co.cybelio.image.BitmapImage;

/**
 * Implements the VfrPrintDriver hooks; every drawing call goes to fDriver, so initPrinter must run
 * before any other hook that prints.
 */
public class LIPS4Old extends VfrPrintDriver {
/** CVSのID */
public static final String cvsid = "$Revision: 5.0 $";

/**
 * One overlay number is used to register the overlay (startRegisteringOverlayPage) and to print it
 * (startPrintingOverlayPage, endPrintingOverlayPage), so both sides always refer to the same
 * stored page. These statics are not final, so a change affects every instance.
 */
public static int OVERLAY_NO = 0;
/**
 * Starting value of fResolution; initPrinter replaces it with props.getResolution().
 */
public static int DEFAULT_RESOLUTION = 300;
public static int DEFAULT_GRAYSCALE_BITMAPSIZE = 32;
/**
 * GRAYSCALE_PATTERN and GRAYSCALE_RGB are the values read into fGrayScalePattern from the
 * GrayScalePattern property.
 */
public static int GRAYSCALE_PATTERN = 0;
public static int GRAYSCALE_RGB = 1;
/**
 * TEXT_MODE and VECTOR_MODE serve two roles: the ImageMode setting in fImageMode and the current
 * printer mode in fCurMode.
 */
public static int TEXT_MODE = 0;
public static int VECTOR_MODE = 1;

/**
 * 外字フォント名称（全角OCR-Bフォントの名称）
 */
protected String OCR_B = "A2032.OCR_B";

/**
 * 印刷データの出力先ドライバ
 */
protected VfrLIPS4OldDriver fDriver;

/**
 * ドライバ全般のパラメータ
 */
protected DriverProperties fProps;

/**
 * 現在設定されている解像度。dpi
 */
protected int fResolution = DEFAULT_RESOLUTION;

/**
 * 標準給紙段
 */
protected int fDefaultCassette;

/**
 * 前回処理したメインフォーム
 */
private MainFormAccess mainForm;

/**
 * フォームの給紙段設定
 */
protected int fCassetteOnForm;

/**
 * ページ方向
 */
protected int fDirection;

/**
 * 用紙サイズ
 */
protected int fPaperSize;

/**
 * 用紙縮小モード
 */
protected int fMinifyMode;

/**
 * メインフォームの両面印刷の設定
 */
protected int fDuplexMode = -1;

/**
 * メインフォームの両面とじシロの設定
 */
protected int fDuplexMargin;

/**
 * 両面ブレイカーを使用するか
 */
protected int fMultiDuplexMode;

/**
 * 両面ブレイカーマージンの許容誤差
 */
protected int fDuplexMarginTolerance;

/**
 * 太さ種類指定時の罫線幅調整
 */
protected int fLineWidthOffset;

/**
 * 太字サイズ調整
 */
protected int fBoldWidth;

/**
 * 現在設定されている罫線種類
 */
protected int fCurLineKind;

/**
 * 現在設定されている罫線幅
 */
protected int fCurLineWidth;

/**
 * 現在設定されている罫線太さ種類
 */
protected int fCurLineThickKind;

/**
 * 現在設定されているラスターモード
 */
protected int fCurLineRasterMode;

/**
 * 現在設定されている罫線端点
 */
protected int fCurLineCaps;

/**
 * 現在設定されている枠線の塗りつぶし
 */
protected int fCurBoxPaint;

/**
 * 現在設定されている枠線の塗りつぶしグレーレベル
 */
protected int fCurBoxGrayLevel;

/**
 * 現在設定されている枠線の縁取り
 */
protected int fCurBoxOutline;

/**
 * 角丸枠の輪郭描画を開始した角
 */
protected int fCurBoxStart;

/**
 * 角丸枠の輪郭描画で次に処理する角
 */
protected int fCurBoxNext;

/**
 * 現在設定されている枠の描画パターン
 */
protected int fCurBoxDrawPattern;


/**
 * 現在設定されている文字種類
 */
protected int fCurTextKind;

/**
 * 現在設定されている文字種類（半角、全角）
 */
protected int fCurTextHanKind;

/**
 * 現在設定されているポイント幅
 */
protected int fCurTextPoint;

	/**
 * 現在設定されていれる縦拡大率の分子
 */
protected int fCurTextHSizeU;

/**
 * 現在設定されていれる縦拡大率の分母
 */
protected int fCurTextHSizeD;

	/**
 * 現在設定されていれる横拡大率の分子
 */
protected int fCurTextWSizeU;

/**
 * 現在設定されていれる横拡大率の分母
 */
protected int fCurTextWSizeD;

/**
 * 現在設定されている文字の明度
 */
protected int fCurTextBright;

	/**
 * 現在設定されている文字の太さ
 */
protected int fCurTextBold;

	/**
 * 現在設定されている文字の傾き
 */
protected int fCurTextItalic;

	/**
 * 現在設定されている文字の縁取り
 */
protected int fCurTextOutline;

	/**
 * 現在設定されている文字の影映し
 */
protected int fCurTextShadow;

/**
 * 現在設定されているパイカモード
 */
protected int fCurTextPaikaMode;

/**
 * 現在設定されている文字の縦拡大率
 */
protected int fCurTextHSize;

/**
 * 現在設定されている文字の横拡大率
 */
protected int fCurTextWSize;

	/**
 * 現在設定されている文字ピッチの半角・全角
 */
protected int fCurTextHanZen;

/**
 * 現在設定されている文字の回転角度
 */
protected int fCurTextRoll;

/**
 * 現在設定されているフォント
 */
protected int fCurTextFont;

/**
 * 現在設定されている文字色
 */
protected int fCurTextColor;

/**
 * 現在設定されている文字サイズ（縦書き記号用のサイズ設定中は1）
 */
protected int fCurTextSize;

/**
 * Set to -1 by initTextStatus along with the other text caches.
 */
protected int fCurText2Italic;
protected int fCurText2Bright;
protected int fCurText2Bold;
protected int fCurText2Outline;
protected int fCurText2Shadow;
/**
 * Lead and trail byte of the double-byte character being drawn. The dirStringK methods rewrite
 * them in place, so drawPrimitiveText must load both before calling those methods and send them
 * afterwards.
 */
protected byte c1;
protected byte c2;
/**
 * Becomes true when the OCR-B character set is selected, and initTextStatus clears it.
 */
protected boolean fCurTextOCR_B;
protected int init = 0;
/**
 * Becomes 1 after drawTextsStart has sent the character-set and decoration setup. formSetup and
 * pageOut reset it to 0 so each form and page sends that setup again.
 */
protected int init2 = 0;
protected byte[] color;
/**
 * Last zoom ratios sent with setTextZoomRatio, recorded after the 90/270 degree swap.
 * initTextStatus sets them to 100 (printer default) or to -1.
 */
protected int fCurTextTHSize;
protected int fCurTextTWSize;
/**
 * Counts calls to initTextStatus since formSetup. While the count is 0 or 1, the text caches
 * assume printer defaults instead of -1.
 */
protected int start = 0;//1枚目はほとんどの属性がない
/**
 * A second copy of each decoration's last value. setTextAttribute sends a command only when the
 * new value differs from both this copy and the matching fCur field. initTextStatus leaves these
 * untouched; only formSetup resets them.
 */
protected int tBold = 0;
protected int tItalic = 0;
protected int tBright = 0;
protected int tShadow = 0;
protected int tOutline = 0;
/**
 * 線結合方式
 */
protected int fCurLineConnecting;

/**
 * カラー印刷かどうか
 */
protected boolean tColor = false;

/**
 * 現在設定されている罫線色
 */
protected int fCurLineColor;

/**
 * ジョブを開始済みかどうか
 */
protected boolean fStarted = false;

/**
 * 現在のドローモード
 */
protected int fCurMode;

/**
 * 本体（外付け）の制御の種類
 */
protected String fPeripheralControl;

//OCR-Bオプションを使用するか
public boolean fUseOCRBOption;

/**
 * グレースケールをパターンで出力する場合はGRAYSCALE_PATTERN、RGBカラーで出力する場合はGRAYSCALE_RGB
 */
protected int fGrayScalePattern;

/**
 * グレーレベルのカラー係数：0%より大きく100%未満が指定された場合に使用
 */
protected double fGrayScaleCoefficient;


/**
 * プリントモード（テキスト印刷か、画像出力か）
 */
protected int fImageMode;

/**
 * フォームのソフトフォント描画中判定
 */
protected boolean fSoftFontDrawing;


/**
 * Dash patterns in millimetres. Index 0 is solid, and indexes 1 to 5 can be replaced by the
 * LinePattern1 to LinePattern5 properties. registerLinePattern stores entry i under id -11-i, and
 * a line of kind k selects id -11-k. For example, kind 2 uses -13, which is {0.5, 0.4}.
 */
protected double[][] fLinePatterns = {
	{0},
	{0.6, 0.6},
	{0.5, 0.4},
	{0.5, 0.8},
	{2.7, 1.0, 0.8, 1.0},
	{2.7, 0.7, 0.4, 0.7, 0.4, 0.7}
};


public LIPS4Old() {
		super();
}

@Override
public String getName() {
		// This name is also the section key for every props.getProperty lookup in initPrinter.
		return "LIPS4";
}

@Override
public int getResolution() {
		// drawPrimitiveBox, drawPrimitiveLine and drawPrimitiveText pass this value to the data
		// accessors so coordinates come back in printer dots.
		return fResolution;
}

protected void setResolution(int resolution) {
		// Only updates the field; nothing goes to the printer. Later jobs and text-mode setups
		// pick up the new value.
		fResolution = resolution;
}

@Override
public String getVersion() {
		return cvsid;
}



/**
 * Returns true only when ifBreakDuplex reports that the current main form cannot continue the
 * previous one, and in that case it ends the running job. If no job is running afterwards, it
 * opens one. formSetup uses the return value to choose between a software reset and a manual state
 * reset.
 */
private boolean startJobActually() {
		boolean brk = false;

	MainFormAccess cur = fForm.getMainForm();

	//ブレイクかどうか
	if (ifBreakDuplex(mainForm, cur, fMultiDuplexMode, fDuplexMarginTolerance)) {
		// endJob is called only for a job that was actually started, so no end sequence goes out
		// before the first start.
		if (fStarted) {
		endJob();
	}
	fStarted = false;
	brk = true;
	}
	// Must be stored after the comparison so the next call compares against this form.
	mainForm = cur;

		//第一ページの場合は、ジョブを開始する
		if (!fStarted) {
				//周辺制御の開始
				if (fPeripheralControl.equals("JL")) {
						// "JL" must match exactly. The CPCA branch needs a value longer than four
						// characters that starts with "CPCA", so "CPCA1" matches but "CPCA" alone
						// does not. Any other value, such as "None", sends no header.
						outputJL(mainForm, fProps);
				} else if (fPeripheralControl.length() > 4 && fPeripheralControl.substring(0, 4).equals("CPCA")) {
						fDriver.startCpca(mainForm, fProps);
				}

				// Text mode is entered before the job start command, which carries the current
				// resolution in dpi.
				fDriver.startTextMode();
				fDriver.startLipsJob(fResolution);
				fStarted = true;
		}
	return brk;
}

/**
 * Wraps the copy, staple, sort and output-bin settings between JLstart/JLstartCJL and
 * JLstartLIPS/JLend. The fProps parameter hides the field with the same name.
 */
public void outputJL(MainFormAccess mainForm, DriverProperties fProps) {
		//JL開始
		fDriver.JLstart();

		fDriver.JLstartCJL();
		//部数を設定する
		int copies = mainForm.getCopyCnt();
		if (copies > 0) {
				// The count is sent as decimal text, so 3 copies becomes the single byte of "3". A
				// count of 0 or less sends no copies command.
				fDriver.JLcopies(Integer.toString(copies).getBytes());
		}

		//ステイプル
		int staple;
		staple = mainForm.getStaple();
		if (staple >= 0) {
				// Staple, sort and output bin are sent only when they are 0 or more. Each index is
				// mapped through DriverProperties, with "OFF", "OFF" and "TRAY" as fallbacks.
				fDriver.JLstaple(fProps.getStapleDevice(staple, "OFF"));
		}

		//ソートの設定
		int sort;
		sort = mainForm.getSort();
		if (sort >= 0) {
				fDriver.JLsort(fProps.getSortDevice(sort, "OFF"));
		}

		//ビンの設定
		int outputBin;
		outputBin = mainForm.getOutputBin();
		if (outputBin >= 0) {
				fDriver.JlEject(fProps.getOutputBinDevice(outputBin, "TRAY"));
		}

		//LIPSパラメータ開始
		fDriver.JLstartLIPS();
		// JLend follows JLstartLIPS, so the job commands that come next are in the printer
		// language.
		fDriver.JLend();
}

/**
 * 印刷ジョブを開始する。
 * 以降に印刷ページを送出する前に呼ばれる。
 */
@Override
public void startJob() {
		//フラグをクリア
		fStarted = false;

	//両面ブレイカー未使用で両面印刷の場合はオーバーレイを使わない
	if (((fMultiDuplexMode & 1) != 0) || fForm.getMainForm().getDuplexMode() <= 0) {
//何もしない
	} else
	fForm.setFormOverlay(false);
}


/**
 * 新たにページを送る前に呼ばれる
 * データがページの途中までしか到達されていなくても
 * 呼ばれる
 */
@Override
public void startPage() {
	//両面ブレイカー未使用で両面印刷の場合はオーバーレイを使わない
	if (((fMultiDuplexMode & 1) != 0) || fForm.getMainForm().getDuplexMode() <= 0) {
//何もしない
	} else
	fForm.setFormOverlay(false);
}

/**
 * 印刷ジョブを終了する。
 * 以降のページの送出はできない。
 */
@Override
public void endJob() {
		//プリンタを使い終わったことを宣言
		fDriver.finishLipsJob();

		//JL抜け
		if (fPeripheralControl.equals("JL")) {
				// After finishLipsJob, a JL-controlled job sends JLstart again to close the job.
				// The CPCA end follows separately.
				fDriver.JLstart();
		}

	//CPCA終了
	if(fPeripheralControl.length() > 4 && fPeripheralControl.substring(0, 4).equals("CPCA"))
		fDriver.endCpca();

}

/**
 * ドライバを使用するプリンタを初期化する。
 *
 * プロパティにおける各設定は下記のように記述される。
 * プリンタ名の冠詞はPrintDevice#getName()で返される名前となる。
 *
 * [プリンタ名]
 *		PeripheralControl = JL
 *		DuplexBreaker = 0
 *
 * @param spooler 印刷データの送出先スプーラ
 * @param props ドライバ全般のプロパティ
 */
@Override
public void initPrinter(VfrSpooler spooler, DriverProperties props) {
		//ドライバを作成
		fDriver = new VfrLIPS4OldDriver(spooler);

		//プロパティを控える
		fProps = props;

		//解像度
		fResolution = props.getResolution();

	// Read with the driver's default cassette when the property is missing.
	fDefaultCassette = props.getProperty(getName(),
			"DefaultCassette", VfrLIPS4OldDriver.DEFAULT_CASSETTE);

		// Defaults to "JL". startJobActually calls equals and length on this value, so it must not
		// be null.
		fPeripheralControl = props.getProperty(getName(), "PeripheralControl", "JL");



	//OCR-Bオプション
	fUseOCRBOption = props.getProperty(getName(), "UseOCRBOption", false);

	//グレースケール設定
	fGrayScalePattern = props.getProperty(getName(), "GrayScalePattern", GRAYSCALE_PATTERN);

	// LineWidthOffset is added to a line or box width only when its thickness kind is nonzero.
	// BoldWidth is passed to setTextDecorationAttribute in drawTextsStart.
	fLineWidthOffset = props.getProperty(getName(), "LineWidthOffset", 0);
	fBoldWidth = props.getProperty(getName(), "BoldWidth", 4);

		//両面ブレイカー設定
		fMultiDuplexMode = props.getProperty(getName(), "DuplexBreaker", 0);
		// DuplexBreaker bit 0 decides whether overlays stay on for duplex forms and whether paper
		// is ejected on form setup. DuplexBreakMargin is the tolerance handed to ifBreakDuplex.
		fDuplexMarginTolerance = props.getProperty(getName(), "DuplexBreakMargin", 0);

	// Multiplies the RGB gray and tint values; "0.9" scales 200 down to 180. Text that is not a
	// number falls back to 1.0.
	String argStr = props.getProperty(getName(), "GrayScaleCoefficient", "1.0");
	try {
			fGrayScaleCoefficient = Double.valueOf(argStr).doubleValue();
	} catch(NumberFormatException e) {
			fGrayScaleCoefficient = 1.0;
	}

	// VECTOR_MODE adds a vector pass for soft fonts and draws bitmaps and barcodes in vector mode.
	// TEXT_MODE keeps everything except boxes and lines in text mode.
	fImageMode = props.getProperty(getName(), "ImageMode", TEXT_MODE);

	// Only indexes 1 to 5 can be replaced, so solid pattern 0 always stays. An empty property
	// keeps the default. The new array is sized by the number of comma-separated tokens, so
	// "1.0,0.5" becomes {1.0, 0.5}, and any token that cannot be parsed stays 0.
	for (int i = 1; i <= 5; i++) {
		String patternStr = props.getProperty(getName(), "LinePattern" + i, "");
	if (patternStr.length() > 0) {
		StringTokenizer tokens = new StringTokenizer(patternStr, ",");
		fLinePatterns[i] = new double[tokens.countTokens()];
		for (int j = 0; tokens.hasMoreTokens(); j++) {
		try {
			fLinePatterns[i][j] = Double.valueOf(tokens.nextToken()).doubleValue();
		} catch(NumberFormatException e) {
			//数値変換できない値は0のままにする
		}
	}
	}
	}
}

/**
 * ドライバを使用するプリンタを終了する。
 */
@Override
public void quitPrinter() {
}

/**
 * フォーム印刷を開始する。
 * 全ページの印刷データを送出する前に呼ばれる。
 */
@Override
public void startDocument() {
}

/**
 * フォーム印刷を終了する。
 * 全ページの印刷データを送出した後に呼ばれる。
 */
@Override
public void endDocument() {
}

/**
 * プリンタレベルでのリセットを行う。
 */
public void resetPrinter() {
		// Does nothing if initPrinter has not created the driver yet.
		if(fDriver != null)
		fDriver.softwareReset();
}

/*********************
 * フォーム印刷関係
 *********************/

@Override
protected void formSetup() {
		//ジョブが開始されているかチェックし、必要なら開始する

	boolean tmp = startJobActually();
		// Starting each form with start and init2 at 0 makes initTextStatus assume printer
		// defaults again and makes drawTextsStart resend its setup.
		start = 0;
		init2 = 0;
		fDirection = fForm.getMainForm().getDir();
		fPaperSize = fForm.getMainForm().getSize();
		fMinifyMode = fForm.getMainForm().getMini();
	// Job colour mode is 1 for colour forms and 0 otherwise, and it is sent for every form.
	tColor = fForm.isColor();

	if(tColor)
	fDriver.setJobColorMode(1);
	else
	fDriver.setJobColorMode(0);

	//両面印刷について
	int nmod = fForm.getMainForm().getDuplexMode();

		//まず、プリントの設定
		//プリンタリセットする
	if(tmp) //本当にスタートしたときのみ
		fDriver.softwareReset();
	else {
	start = 0;
		// When no job restart happened, a reset command would lose job state, so the text
		// decorations from the last page are switched off here instead. Every value is compared
		// with the fCur caches, so only decorations still on get an end command.
		setTextAttribute(0, 0, 0, 0, 0, 0, 0, 0, 0);

		//各属性値初期化
		initLineStatus();
		initBoxStatus();
		initTextStatus();
		// The shadow copies are zeroed after the state reset so both caches agree that every
		// decoration is off. After this the plain-paper parameters are reset only for simplex
		// forms (nmod 0).
		tShadow = 0;
		tOutline = 0;
		tBright = 0;
		tItalic = 0;
		tBold = 0;
		//両面設定も
			if(nmod == 0)
			fDriver.parameterReset();


	}

		//VirtualPrinterの場合はコピー数が常にあるのでその数を指定する
		if(fPeripheralControl.equals("None"))
		fDriver.setPrintingCount(fForm.getMainForm().getCopyCnt());

		//テキスト位置指定モードを設定する
		fDriver.enterTextPositionModeToSizedMode();

		//給紙設定
		fCassetteOnForm = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
		// The form's tray index is mapped to a device cassette number, with 0 when no mapping
		// exists.
		fDriver.setCassetteMode(fCassetteOnForm);

	//ページ設定を改めて行ってみる
	fDriver.vfrSelectPageFormat(fDirection, fPaperSize);

		// The character encoding and text resolution are set before the line-feed and form-feed
		// settings, on every form.
		fDriver.startShiftJIS();
		fDriver.setTextModeResolution(3, fResolution);

		//改行モードと改ページモードは禁止
		fDriver.disableAutomaticLineFeed();
		// Automatic line feed and form feed are both disabled because every string is placed by
		// absolute position.
		fDriver.disableAutomaticFormFeed();


		//両面設定
		if(nmod != fDuplexMode)
		{
		//設定を切り替えた場合はDirectionも送信する
		fDuplexMode = nmod;
		// fDuplexMode starts at -1, so the first form always counts as a change. The duplex
		// command is sent only for JL, but the cached mode changes for any peripheral setting.
		if(fPeripheralControl.equals("JL"))
		{
			// The binding margin is given in mm and converted to printer dots before it is sent
			// together with the direction.
			fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());
			fDriver.vfrSelectDuplexMode(fDuplexMode, fDirection, fDuplexMargin);
		}
		}
}


@Override
protected void formOut() {
		// startJob and startPage turn the overlay off for duplex forms when DuplexBreaker bit 0 is
		// clear, and in that case nothing is registered.
		if (!fForm.getFormOverlay()) {
				return;
		}

		// Registration starts here, which also starts vector mode and registers the line patterns
		// before any box or line refers to them.
		formOutStart();

		// All boxes are drawn before all lines, in vector mode.
		drawFormBoxes();//枠＆色枠
		drawFormLines();

	//ソフトフォントはベクターモード
	if(fImageMode == VECTOR_MODE) {
			 //ベクターモードでの描画に
		fDriver.vfrSetRasterMode(1);  //半透明可
		// Soft-font text is drawn in a vector pass while fSoftFontDrawing is true. The draw
		// methods check this flag so that only soft fonts are drawn in this pass.
		fSoftFontDrawing = true;
		drawFormTexts();
		fSoftFontDrawing = false;
	}

	endVectorMode();
	beginTextMode();

	// The second text pass runs in text mode, where soft-font characters are masked and everything
	// else is printed.
	drawFormTexts();
	endTextMode();
	formOutEnd();
}

/**
 * データ登録時の開始処理を実行する。
 */
@Override
protected void formOutStart() {
	// Starts the job if needed so the job header precedes the overlay registration commands.
	startJobActually();


	fDriver.startRegisteringOverlayPage(OVERLAY_NO, 0);

		// Vector mode and the dash patterns are set before the form's boxes and lines are drawn.
		beginVectorMode();
		registerLinePattern();
}

/**
 * データ登録時の終了処理を実行する。
 */
@Override
protected void formOutEnd() {
		fDriver.endRegisteringOverlayPage();
	// Text decorations are switched off at the end of the overlay so page content starts from
	// plain text.
	setTextAttribute(0, 0, 0, 0, 0, 0, 0, 0, 0);
}

/**
 * 枠線が登録可能かどうかを返す。
 */
@Override
protected boolean canRegister(BoxDataAccess data) {
		//RGB指定で輪郭付きの枠は直接描画
		if (fGrayScalePattern == GRAYSCALE_RGB && data.getOutline() != 0) {
				// An outlined box in RGB gray mode is not registered in the overlay. All other
				// boxes can be.
				return false;
		}
		return true;
}

/**
 * 枠線を出力する。
 */
@Override
protected void drawFormBoxes(BoxDataAccess[] datas) {
		drawFormBoxesStart();
		// Runs two passes: the first draws boxes without an outline, the second draws outlined
		// boxes. Outlined boxes are therefore drawn over filled ones whatever their order in the
		// array.
		for (int i = 0; i < 2; i++) {
				for (int k = 0; k < datas.length; k++) {
						BoxDataAccess data = datas[k];
						if (((i != 0 || data.getOutline() == 0) && (i != 1 || data.getOutline() != 0))) {
								drawFormBox(data);
						}
				}
		}
		drawFormBoxesEnd();
}

/**
 * 枠線描画開始処理を実行する。
 */
@Override
protected void drawFormBoxesStart() {
		// Resets the line and box caches so the first box sends every setting.
		initBoxStatus();
}

/**
 * 枠線描画終了処理を実行する。
 */
@Override
protected void drawFormBoxesEnd() {
}

/**
 * 一つの枠線を出力する。
 */
@Override
protected void drawFormBox(BoxDataAccess data) {
		drawPrimitiveBox(data);
}

/**
 * 罫線が登録可能かどうかを返す。
 */
@Override
protected boolean canRegister(LineDataAccess data) {
		//RGB指定の場合は直接描画
		if (fGrayScalePattern == GRAYSCALE_RGB) {
				// In RGB gray mode, lines are never registered.
				return false;
		}
		return true;
}

/**
 * 罫線描画開始処理を実行する。
 */
@Override
protected void drawFormLinesStart() {
		initLineStatus();
}

/**
 * 罫線描画終了処理を実行する。
 */
@Override
protected void drawFormLinesEnd() {
}


/**
 * 一つの罫線を出力する。
 */
@Override
protected void drawFormLine(LineDataAccess data) {
		drawPrimitiveLine(data);
}


/**
 * テキストが登録可能かどうかを返す。
 */
@Override
protected boolean canRegister(TextDataAccess data) {
		//RGB指定の場合は直接描画
		if (fGrayScalePattern == GRAYSCALE_RGB) {
				return false;
		}
		//明度指定の文字は登録しない。
		if (data.getBright() != 0) {
				// Text with any nonzero brightness is not registered. In RGB gray mode, no text
				// is.
				return false;
		}
		return true;
}

/**
 * テキスト描画開始処理を実行する。
 */
@Override
protected void drawFormTextsStart() {
		// Only the cached text state is reset here. The character-set setup comes from
		// drawTextsStart through beginTextMode.
		initTextStatus();
}

/**
 * テキスト描画終了処理を実行する。
 */
@Override
protected void drawFormTextsEnd() {
}


/*********************
 * 画像出力共通処理
 *********************/



/**
 * データを送出する。
 */
@Override
protected void pageOut() {
		// Page order: overlay start, vector mode with dash patterns, boxes then lines, an optional
		// soft-font vector pass, then text mode for texts, fields, bitmaps and barcodes, and
		// finally the form feed.
		pageOutStart();
		beginVectorMode();
		registerLinePattern();
		drawBoxes();//枠＆色枠
		drawLines();

	//ベクターオプション時はソフトフォントもベクターモードで描画
	if(fImageMode == VECTOR_MODE) {
			fDriver.vfrSetRasterMode(1);  //半透明可
			fSoftFontDrawing = true;
			drawTexts();
			drawFields();
			fSoftFontDrawing = false;
	}

	endVectorMode();
	beginTextMode();
	//各属性値初期化
	init2 = 0;
	drawTexts();
		drawFields();
		// In VECTOR_MODE, the bitmap and barcode start hooks switch back to vector mode and their
		// end hooks return to text mode.
		drawBitmaps();
		drawBarcodes();
		endTextMode();
		pageOutEnd();
}

/**
 * 出力開始処理を実行する。
 */
@Override
protected void pageOutStart() {
		startJobActually();

		// The overlay is only printed when it is still enabled for this form.
		if (fForm.getFormOverlay()) {
				fDriver.startPrintingOverlayPage(OVERLAY_NO);
		}
}

/**
 * 出力終了処理を実行する。
 */
@Override
protected void pageOutEnd() {
		//ページ処理終了
		fDriver.FF();
		// The overlay print is closed after the form feed has ended the page.
		if (fForm.getFormOverlay()) {
				fDriver.endPrintingOverlayPage(OVERLAY_NO);
		}
}


/**
 * ベクターモードに変更する。
 */
protected void beginVectorMode() {
	//画面モード切替
	fDriver.enterVectorMode();

	//縦、横だけ変更する
	fDriver.setPageOrientation((fDirection == 0)? 0 :-1);

		//ピクチャ開始
		fDriver.startPicture();

	//解像度設定
	fDriver.setVectorModeResolution(fResolution);

		//描画開始
		fDriver.startDrawing();

		// Records vector mode so the bitmap and barcode hooks know whether a mode switch is
		// needed. Direction 0 sends orientation 0; any other direction sends -1.
		fCurMode = VECTOR_MODE;
}

/**
 * ベクターモードを終了する。
 */
protected void endVectorMode() {
		//描画終了
		fDriver.endPicture();
}

/**
 * テキストモードに変更する。
 */
protected void beginTextMode() {
		//テキスト印字モード
		fDriver.enterTextMode();

		//テキスト出力を開始する
		drawTextsStart();
		// drawTextsStart runs each time text mode is entered, and then the current mode is
		// recorded.
		fCurMode = TEXT_MODE;
}

/**
 * テキストモードを終了する。
 */
protected void endTextMode() {
}



/**
 * 罫線パターンを登録する。
 */
private void registerLinePattern() {
		// Each pattern is converted from mm to dots and registered as id -11-i, so entries 0 to 5
		// become ids -11 to -16. At 300 dpi, 0.6 mm comes to about 7 dots, depending on mmToDpi's
		// rounding.
		for (int i = 0; i < fLinePatterns.length; i++) {
				int [] patterns = new int[fLinePatterns[i].length];
				for (int j = 0; j < fLinePatterns[i].length; j++) {
						patterns[j] = mmToDpi(fLinePatterns[i][j], true);
				}
				fDriver.registerLinePattern2(-11 - i, 1, 0, patterns);
		}
}


/**
 * 枠線を出力する。
 */
@Override
protected void drawBoxes(BoxDataAccess[] datas) {
		drawBoxesStart();
		// Uses the same two passes as drawFormBoxes: boxes without an outline first, then outlined
		// ones on top.
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < datas.length; k++) {
				BoxDataAccess data = datas[k];
				if (((i != 0 || data.getOutline() == 0) && (i != 1 || data.getOutline() != 0))) {
					drawBox(data);
				}
			}
		}
		drawBoxesEnd();
}

/**
 * 枠線描画開始処理を実行する。
 */
@Override
protected void drawBoxesStart() {
		// Resets both line and box caches, because boxes also use the line settings.
		initBoxStatus();
}

/**
 * 枠線描画終了処理を実行する。
 */
@Override
protected void drawBoxesEnd() {
}

/**
 * 一つの枠線を出力する。
 */
@Override
protected void drawBox(BoxDataAccess data) {
	drawPrimitiveBox(data);
}

protected void drawPrimitiveBox(BoxDataAccess data) {
		// Registers the palette colours, sends line settings only where they differ from the
		// caches, sets the fill, and then draws a plain, fully rounded, partly rounded or
		// cut-corner box.
		int resolution = getResolution();
		//LIPSドライバ処理
		int x1 = data.getStartX(resolution);
		int y1 = data.getStartY(resolution);
		int x2 = data.getEndX(resolution);
		int y2 = data.getEndY(resolution);
		data.getLog();
		int kind = data.getKind();
		int width = data.getWidth(resolution);
		// The low four bits of the corner value flag the corners: 1 top-left, 2 top-right, 4
		// bottom-left, 8 bottom-right. 0 means square corners and 15 means all four.
		int box_kind = data.getCorner() & 0x0f;
		int corner_kind = data.getCornerKind();
		int corner = data.getRadius(resolution);
		int paint = data.getPaint();
		int gray = data.getGrayLevel();
		int outline = data.getOutline();
		int thick = data.getThickKind();
		int line_color = -1;
		int area_color = -1;

		// -1 means no colour. Otherwise the palette entry is refreshed from the form before the
		// colour is selected below.
		line_color = data.getLineColorNo(fCurrentPage);
		if(line_color != -1)
		{
		 	PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(line_color);
			int R = rgb.getRed();
			int G = rgb.getGreen();
			int B = rgb.getBlue();
			fDriver.PaletteColorEntry(line_color,R,G,B);
		}
		//塗り色がカラー指定の場合
		area_color = data.getPaintColorNo(fCurrentPage);
		// In RGB gray mode, the fill colour is tinted toward white by the gray level. For example,
		// R=100 at gray 50 gives 100+155*0.5=177, which is then multiplied by the coefficient.
		// Gray 100 gives pure white and gray 0 leaves the colour unchanged.
		if(fGrayScalePattern == GRAYSCALE_RGB) {

			if(area_color != -1) {

					 	PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(area_color);
					int R = rgb.getRed();
					int G = rgb.getGreen();
					int B = rgb.getBlue();

				if (gray == 100) {
						R = 255;
						G = 255;
						B = 255;
				} else if (gray > 0) {
					int Rd = R + (int)((255 - R) * (gray / 100.0));
					int rGd = G + (int)((255 - G) * (gray / 100.0));
					int Bd = B + (int)((255 - B) * (gray / 100.0));
					R = (int)(Rd * fGrayScaleCoefficient);
					G = (int)(rGd * fGrayScaleCoefficient);
					B = (int)(Bd * fGrayScaleCoefficient);
				}
			fDriver.PaletteColorEntry(area_color,R,G,B);
			}
		} else {
		 	if(area_color != -1) {
				PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(area_color);
				int R = rgb.getRed();
				int G = rgb.getGreen();
				int B = rgb.getBlue();
				fDriver.PaletteColorEntry(area_color,R,G,B);
			}
		}

		//ラスターモード設定
		if(fCurLineRasterMode != 1) {
				fDriver.vfrSetRasterMode(1);
				fCurLineRasterMode = 1;
		}

		//罫線設定
		if (fCurLineKind != kind) {
		// Kind 0 selects solid. Any other kind selects the registered pattern -11-kind, so kind 3
		// uses -14, which holds fLinePatterns[3].
		if (kind == 0) {
				fDriver.selectLineKind(0, 0);
		} else {
			fDriver.selectLineKind(-11 - kind, 0);
		}
		fCurLineKind = kind;
		}

		//罫線幅設定
		if (fCurLineWidth != width) {
		fDriver.setLineWidth(width + ((thick == 0)? 0 : fLineWidthOffset));
		fCurLineWidth = width;
		}

		//角がある場合は角マイター設定
		if (fCurLineConnecting != 2) {
				fDriver.setLineConnectingMethod(2);
				fCurLineConnecting = 2;
		}

	//ここで線の色設定
		if(line_color != -1) {
				fDriver.setLineColor(line_color);
		}

	//塗り色設定
	if(area_color != -1) {
			fDriver.setDrawColor(area_color);
	}

		//囲いの形の設定
		if (corner_kind == 0) {
		// Square corners on every side produce a plain rectangle with corner radius 0.
		if (box_kind == 0) {
				fDriver.setRectCornerRound(0);
		setBoxFillPattern(paint, outline, gray, area_color);
		fDriver.drawRect(x1, x2, y1, y2);
		} else if (box_kind == 15) {
				//全角丸の四角
				int w = Math.abs(x1 - x2);
				int t = Math.abs(y1 - y2);
				int tmp = (w < t)? w : t;
				if (corner > tmp / 2 - 2) {
						fDriver.setRectCornerRound(tmp / 2 - 2);
				} else {
			fDriver.setRectCornerRound(corner);
				}
		setBoxFillPattern(paint, outline, gray, area_color);
		fDriver.drawRect(x1, x2, y1, y2);
		} else {

		//一部の角だけ丸める
		setBoxFillPattern(paint, 0, gray, area_color);
		drawNewBox(x1, x2, y1, y2, corner, box_kind, outline);
			}
		} else {
		//角カット四角を描画する
		setBoxFillPattern(paint, outline, gray, area_color);

		// Cut corners use the same corner bits. The fill pattern carries the outline, and the
		// polygon supplies the shape.
		drawCutBox(x1, x2, y1, y2, box_kind, corner);
		}
}

/**
 * 枠の塗りつぶしとその色をセットする。
 *
 * @param paint
 * @param pen
 * @param gray
 * @param color 塗り色（指定なしは-1）
 */
protected void setBoxFillPattern(int paint, int pen, int gray, int color) {

		// Paint 0 means no fill but still passes the pen flag. The gray cache is set to -1 so the
		// next gray fill is sent again.
		if (paint == 0) {
				fDriver.setPaintFillPattern(0, pen, 0, 0, 0);
				fCurBoxGrayLevel = -1;
		} else if (paint == 17) {
				//グレースケールの場合
			if(fCurBoxGrayLevel != gray || pen != fCurBoxOutline) {
					if (fGrayScalePattern == GRAYSCALE_RGB) {
						if(color == -1) {
						// When no fill colour is given, the gray percentage sets all three
						// channels: gray 30 gives (int)(255*0.3)=76. Only levels strictly between
						// 0 and 100 are multiplied by the coefficient. Palette entry 0 is
						// overwritten and selected.
						int R = (int)(255.0 * (gray / 100.0));
						int G = (int)(255.0 * (gray / 100.0));
						int B = (int)(255.0 * (gray / 100.0));
						if (gray > 0 && gray < 100) {
								R = (int)(R * fGrayScaleCoefficient);
								G = (int)(G * fGrayScaleCoefficient);
								B = (int)(B * fGrayScaleCoefficient);
						}
					fDriver.PaletteColorEntry(0, R, G, B);
					fDriver.setDrawColor(0);
						}
							fDriver.setPaintFillPattern(1, pen, 0, 0, 0);
					} else {
					//グレーパターンを-11に登録して使用する
							byte[] gdata = fForm.getGrayPattern(gray);
						// Pattern mode takes the form's gray bitmap for this level and sends it as
						// fill pattern -11.
						fDriver.vfrSetPaintFillPattern(1, -11, gdata, pen, 0, 0, 0);
					}
			fCurBoxGrayLevel = gray;
		}
		} else {
				//通常のLIPS4コマンド
				fDriver.vfrSetPaintFillPattern2(paint, pen);
				fCurBoxPaint = paint;
				fCurBoxGrayLevel = -1;
		}
		// The outline flag is cached on every path so the gray check above can compare it.
		fCurBoxOutline = pen;
}

/**
 * 罫線出力開始処理を実行する。
 */
@Override
protected void drawLinesStart() {
		// Resets the line caches so the first line sends every setting.
		initLineStatus();
}

/**
 * 罫線出力終了処理を実行する。
 */
@Override
protected void drawLinesEnd() {
}


/**
 * 罫線を出力する。
 */
@Override
protected void drawLine(LineDataAccess data) {
		drawPrimitiveLine(data);
}


/**
 * Uses the same cached settings as boxes, plus the end-cap style, and join method 0 instead of the
 * box miter.
 */
protected void drawPrimitiveLine(LineDataAccess data) {
		int resolution = getResolution();
		//LIPSドライバ処理
		int x1 = data.getStartX(resolution);
		int y1 = data.getStartY(resolution);
		int x2 = data.getEndX(resolution);
		int y2 = data.getEndY(resolution);
		int width = data.getWidth(resolution);
		int kind = data.getKind();
		int caps = data.getCaps();
		data.getLog();
		int thick = data.getThickKind();
		int line_color = -1;

	line_color = data.getColorNo(fCurrentPage);
	if(line_color != -1) {
		PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(line_color);
			int R = rgb.getRed();
			int G = rgb.getGreen();
			int B = rgb.getBlue();
		fDriver.PaletteColorEntry(line_color, R, G, B);
	}

		//ラスターモード設定
		if(fCurLineRasterMode != 1) {
				fDriver.vfrSetRasterMode(1);
				fCurLineRasterMode = 1;
		}

		//罫線設定
		if (fCurLineKind != kind) {
		if (kind == 0) {
				fDriver.selectLineKind(0, 0);
		} else {
			fDriver.selectLineKind(-11 - kind, 0);
		}
		fCurLineKind = kind;
		}

		//罫線幅設定
		if (fCurLineWidth != width) {
		fDriver.setLineWidth(width + ((thick == 0)? 0 : fLineWidthOffset));
		fCurLineWidth = width;
		}

		//線端連結方式
		if (fCurLineConnecting != 0) {
				fDriver.setLineConnectingMethod(0);
				fCurLineConnecting = 0;
		}

		//線端点スタイル設定
		if (fCurLineCaps != caps) {
				fDriver.vfrSetLineTerminatingStyle(caps);
				fCurLineCaps = caps;
		}

	if(line_color != -1) {
			fDriver.setLineColor(line_color);
	}

		// drawLine takes start point then end point, while drawRect takes x1, x2, y1, y2.
		fDriver.drawLine(x1, y1, x2, y2);
}

/*********************
 * 文字描画関係
 *********************/

/**
 * 文字列描画開始処理を実行する。
 */
@Override
protected void drawTextsStart() {
	//ソフトフォント描画指定の場合
	if(fImageMode == VECTOR_MODE && fSoftFontDrawing) {
		 //処理なし
	} else if (init2 != 1) {
		//GL0にグラフィックセットを設定
		fDriver.callCharSetTableToGL(0);
		// This setup is skipped during the vector soft-font pass, and otherwise sent only while
		// init2 is not 1. Each part is sent after callCharSetTableToGL selects its table: the GL0
		// and GL2 graphic sets, the decoration parameters that include fBoldWidth, and the HMI
		// lock.
		fDriver.setGraphicSetToGL(0, 74);

		fDriver.setGraphicSetToGL(0, 73);

			//GL2にグラフィックセットを設定
		fDriver.callCharSetTableToGL(2);
		fDriver.setGraphicSetToGL(0, 74);

	//文字修飾属性の設定
	fDriver.setTextDecorationAttribute(9, 0, 3, 0, 7, 4, 1, fBoldWidth, 346);

		//HMIの自動変更を禁止
		fDriver.disableHMIAutoChange();

			// The setup is not resent until formSetup or pageOut clears init2. The text caches are
			// reset on every call regardless.
			init2 = 1;
	}

		//変数初期化
		initTextStatus();
}

/**
 * 文字列描画終了処理を実行する。
 */
@Override
protected void drawTextsEnd() {
}


/**
 * ソフトフォントを描画する。
 */
@Override
protected void drawSoftFont(TextDataAccess data) {
	//通常のテキストで、ソフトフォントのみ表示する
	if(fImageMode == VECTOR_MODE && (!fSoftFontDrawing)) {
	// In VECTOR_MODE, soft fonts are drawn only in the vector pass; the text-mode pass masks them
	// out instead.
	return;
	}

	super.drawSoftFont(data);
}

/**
 * プロポーショナルフォントの文字列を描画する。
 */
@Override
protected void drawVariablePitchText(TextDataAccess data) {
	//ソフトフォント描画指定時
	if(fImageMode == VECTOR_MODE && fSoftFontDrawing) {
	// Ordinary text is skipped in the vector pass, which is for soft fonts only.
	return;
	}

	drawPrimitiveText(data, false);
}

/**
 * 固定ピッチフォントの文字列を描画する。
 */
@Override
protected void drawFixedPitchText(TextDataAccess data) {
	//ソフトフォント描画指定時
	if(fImageMode == VECTOR_MODE && fSoftFontDrawing) {
	return;
	}
	drawPrimitiveText(data, true);
}

protected void drawPrimitiveText(TextDataAccess data, boolean monospace) {
		int resolution = getResolution();
		//LIPSドライバ処理
		byte[] buff = data.getString();
		// An empty string returns before any command is sent or any cache changes.
		if(buff.length == 0)
		return;

		int x = data.getPosX(resolution);
		int y = data.getPosY(resolution);
		int size = data.getKind();
		int stype = data.getHanKind();
		int log = data.getPoint();
		int sx = data.getHSizeU();
		int sy = data.getHSizeD();
		int sxHan = data.getWSizeU();
		int syHan = data.getWSizeD();
		int dir = data.getDir(); //テキスト表示方向
		int roll = data.getRoll(); //文字回転方向
		int picthHanZen = data.getHanZen(); //ピッチベース（半角or全角）
		int bright = data.getBright();
		int bold = data.getBold();
		int italic = data.getItalic();
		int outline = data.getOutline();
		int shadow = data.getShadow();
		TextPitch pitch = data.getPitch(resolution);
		int width1 = pitch.getMoji1XDot();
		int width2 = pitch.getMoji2XDot();
		int height = pitch.getMojiYDot();
		Position[] positions = pitch.getPositions(x, y);
		// The fractional pitch is added to pitchRemain for each character. Every 100000 carries
		// one dot into the next character's X.
		long pitchSyosu = pitch.getPitchSyosu();
		int pitchRemain = 0; //ピッチ小数部の累積
		int rotateHS = 0;
		int rotateWS = 0;
		int rotateY = 0;
		int rotateX = 0;
		int area_color = -1;


	//ソフトフォントを隠した文字列で描画する
	if(fImageMode == VECTOR_MODE && (!fSoftFontDrawing)) {
	data.save();
	maskSoftFont(data);
	buff = data.getString();
	}

		//フォント色を事前に設定しておく。
		area_color = data.getColorNo(fCurrentPage);
	if(area_color != -1) {
			PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(area_color);
			int R = rgb.getRed();
			int G = rgb.getGreen();
			int B = rgb.getBlue();
	 	fDriver.setColorTbl(area_color, R, G, B);
	}


		//文字拡大率（%）
		int ratioH = sx * 100 / sy;
		int ratioW = sxHan * 100 / syHan;

		// Sets the offsets for each rotation. Roll 0 drops the baseline to 90% of the height, so
		// height 40 gives rotateY 36. Other rolls use the cell widths, the direction and the pitch
		// base. Any other angle leaves both offsets at 0.
		switch (roll) {
		case 0:
				rotateY = height - height / 10;
				break;
		case 90:
				rotateY = height;
				if (dir == 0) {//横書き
				if (picthHanZen == 0) {
					rotateX = width1 - width1 / 10;
						if (sxHan == 8) {
					rotateX--;
						}
				} else {
					rotateX = width2 - width2 / 10;
				}
				} else {//縦書き
				rotateY = height;
				if (picthHanZen == 1) {
					rotateX = width2;
				} else {
					rotateX = width1;
				}
				}
				break;
		case 180:
				rotateY = height / 10;
				if (dir == 0) {//横書き
				if (picthHanZen == 0) {
					rotateX = width1;
						if (sxHan == 8) {
					rotateX--;
						}
				} else if (picthHanZen == 1) {
					rotateX = width1 * 2;
				}
				} else {//縦書き
				if (picthHanZen == 1) {
					rotateX = width2;
				} else {
					rotateX = width2 / 2;
				}
				}
				break;
		case 270:
				if (dir == 1) {//縦書き
				if (picthHanZen == 1) {
					rotateX = width2 / 13;
				}
				} else {//横書き
				if (picthHanZen == 0) {
						if (sxHan == 8) {
					rotateX--;
						}
				} else {
					rotateX = width2 / 13;
				}
				}
				break;

		default:
				break;
		}

		// When hasCharcterSizeChanged reports no change, rotateHS and rotateWS stay 0.
		if (hasCharcterSizeChanged(sx, sy, sxHan, syHan, log)) {
			// Scales of 50/50 give 12 (50/4) and 100/100 give 100. Otherwise whole multiples are
			// scaled by 200/8, so 200% and 100% give 50 and 25. A zero multiple takes half of the
			// other axis's value.
			if(ratioH == 50 && ratioW == 50) {
					rotateHS = ratioH / 4;
					rotateWS = ratioW / 4;
			} else if(ratioH == 100 && ratioW == 100) {
					rotateHS = ratioH;
					rotateWS = ratioW;
			} else {
			ratioH = ratioH / 100;
			ratioW = ratioW / 100;
			if(ratioH == 0) {
					rotateWS = ratioW * 200 / 8; //8dot基準
					rotateHS = ratioW * 200 / 8 / 2;
			} else if(ratioW == 0) {
					rotateHS = ratioH * 200 / 8; //8dot基準
					rotateWS = ratioH * 200 / 8 / 2;
			} else {
					rotateHS = ratioH * 200 / 8; //8dot基準
					rotateWS = ratioW * 200 / 8;
			}
			}
		}

		//半角側(GL0)のフォント設定
		fDriver.callCharSetTableToGL(0);
	// The test (sx*10/sy == 10) holds for scales from 1.0 up to 1.1, such as 21/20. Outside that
	// range, four times the point size is used.
	int pitchAll1;
	if((sx * 10 / sy == 10) && (sxHan * 10 / syHan == 10))
		 pitchAll1 = log / 2;
	else
		pitchAll1 = log / 2 * 4;
	// For log 10 at 1:1, pitchAll1=5, so hanPitch=72000/5=14400, halved to 7200 at 90 or 270
	// degrees. A point value below 2 makes pitchAll1 zero and throws ArithmeticException.
	int hanPitch = 72000 / pitchAll1;
	if (roll == 90 || roll == 270)
		hanPitch = hanPitch / 2;
	fDriver.selectCharPitch(false, true, hanPitch);

	// The half-width size follows the same 1:1 test and is halved for sideways rotation.
	int hanSize;
	if((sx * 10 / sy == 10) && (sxHan * 10 / syHan == 10))
		hanSize = pointToDpi(log, 1);
	else
		hanSize = pointToDpi(log * 4, 1);
	if (roll == 90 || roll == 270)
		hanSize = hanSize / 2;
	fDriver.setCharSize(hanSize);

		 //書体選択
		 if (stype == 1) {
				 // Half-width kind 1 takes precedence over size; otherwise size 1 and all other
				 // sizes choose between two faces. The full-width side repeats the same choice.
				 fDriver.selectFontFace(3, 10);
		 } else if (size == 1) {
			fDriver.selectFontFace(81, 10);
		} else {
			 fDriver.selectFontFace(80, 10);
		}

		//全角側(GL2)のフォント設定
		fDriver.callCharSetTableToGL(2);
	// The full-width pitch uses the whole point value, so log 10 gives 7200. Unlike the half-width
	// side, it is not halved for rotation.
	int pitchAll2;
	if((sx * 10 / sy == 10) && (sxHan * 10 / syHan == 10))
		pitchAll2 = log;
	else
		pitchAll2 = log * 4;
	int zenPitch = 72000 / pitchAll2;
	fDriver.selectCharPitch(false, true, zenPitch);

	int zenSize;
	if((sx * 10 / sy == 10) && (sxHan * 10 / syHan == 10))
		zenSize = pointToDpi(log, 1);
	else
		zenSize = pointToDpi(log * 4, 1);
	fDriver.setCharSize(zenSize);

		 //書体選択
		 if (stype == 1) {
				 fDriver.selectFontFace(3, 10);
		 } else if (size == 1) {
			fDriver.selectFontFace(81, 10);
		} else {
			 fDriver.selectFontFace(80, 10);
		}


	// Turns decorations on or off to match this text, using both sets of caches.
	setTextAttribute(size, stype, log, bright, bold, italic, outline, shadow, area_color);

	//外字描画フラグセット
	if((stype == 2) && (fUseOCRBOption))
	{
	//外字セット設定
	fDriver.callCharSetTableToGL(0);
	// The OCR-B set named by OCR_B goes into GL0 for kind 2 only when UseOCRBOption is on.
	fDriver.selectCharSetByName(OCR_B);
	fCurTextOCR_B = true;
	}

	//文字サイズ設定
	if((fCurTextHSize != rotateHS) || (fCurTextWSize != rotateWS))
	{
	fCurTextHSize = rotateHS;
	fCurTextWSize = rotateWS;
	}
	// At 90 and 270 degrees the vertical and horizontal zoom values are swapped before comparing
	// and sending.
	if (roll == 90 || roll == 270)//文字回転方向は90度、270度の場合縦横が逆になる
	{
	int tmp = rotateHS;
	rotateHS = rotateWS;
	rotateWS = tmp;
	}
	// The zoom is sent only when it differs from the last ratios sent. When sent, it goes out both
	// before and after GL0 is called, and either way GL0 is called last.
	if ((fCurTextTHSize == rotateHS) && (fCurTextTWSize == rotateWS))
	{
	fDriver.callCharSetTableToGL(0);
	}
	else
	{
	fDriver.setTextZoomRatio(rotateHS, rotateWS);
	fDriver.callCharSetTableToGL(0);
	fDriver.setTextZoomRatio(rotateHS, rotateWS);
	fCurTextTHSize = rotateHS;
	fCurTextTWSize = rotateWS;
	}

	//フォント色を変えたいときに利用
	if(fCurTextColor != area_color && area_color != -1) {
			fDriver.setTextColor1(0, area_color);
			fCurTextColor = area_color;
	}


	int vertCount = 0; //縦書き記号の出力数
	int posIndex = 0;
	int curTable = 0;
	int carry = 0; //ピッチ小数部の繰り上がり
	// Proportional text places each character at its own entry in positions. posIndex counts
	// characters, not bytes.
	if (!monospace) {
		int k = 0;
		while (k < buff.length) {
			int table = 0;
			int charRoll = roll;
			int offsetX = rotateX;
			int offsetY = rotateY;
			// A nonzero result marks a double-byte lead byte. buff[k+1] is read without a bounds
			// check, so a lead byte must always be followed by its trail byte.
			if (DoubleByteCharacter.chkctype(buff[k], 0) != 0) {
				//全角文字
				c1 = buff[k];
				c2 = buff[k + 1];
				int code = (buff[k] & 0xff) << 8 | buff[k + 1] & 0xff;
				// Whitespace prints nothing but still advances posIndex and the carry.
				if (!DoubleByteCharacter.isWhitespace(code)) {
					//縦書きの場合は縦書き用の文字に置き換える
					if (dir == 1) {
						if ((c1 & 0xff) == 129) {
							table = dirStringK(table);
						} else if ((c1 & 0xff) == 130) {
							table = dirStringK2(table);
						} else if ((c1 & 0xff) == 131) {
							table = dirStringK3(table);
						}
					}
					// Tables and rotation are sent only when they change.
					if (curTable != table) {
						fDriver.callCharSetTableToGL(table);
						curTable = table;
					}
					if (fCurTextRoll != charRoll) {
						fDriver.setTextRotation(charRoll);
						fCurTextRoll = charRoll;
					}
					// The carry from the previous character shifts this one right by 0 to 2 dots.
					fDriver.setTextAbsolutePosition(positions[posIndex].getX() + offsetX + carry, positions[posIndex].getY() + offsetY);
					fDriver.output(c1);
					fDriver.output(c2);
				}
				if (k < buff.length) {
					// Double-byte characters carry up to 2 dots. With pitchSyosu 60000, the second
					// character reaches 120000, so it sets carry 1 for the next character and
					// keeps 20000.
					pitchRemain = (int)(pitchRemain + pitchSyosu);
					if (pitchRemain > 199999) {
						carry = 2;
						pitchRemain -= 200000;
					} else if (pitchRemain > 99999) {
						carry = 1;
						pitchRemain -= 100000;
					} else {
						carry = 0;
					}
				}
				k += 2;
			} else {
				//半角文字
				c1 = buff[k];
				if (!SingleByteCharacter.isWhitespace(buff[k])) {
					if (dir == 1) {
						// In vertical writing, bytes other than 45, 61, 40, 41 and 165 print
						// upright. If a rotated symbol was printed before, the half-width pitch
						// and size are restored first.
						if ((c1 & 0xff) != 45 && (c1 & 0xff) != 61 && (c1 & 0xff) != 40 && (c1 & 0xff) != 41
								&& (c1 & 0xff) != 165) {
							if (fCurTextSize == 1) {
								fDriver.selectCharPitch(false, true, hanPitch);
								fDriver.setCharSize(hanSize);
								fCurTextSize = -1;
							}
							offsetY = rotateY;
						} else if ((c1 & 0xff) != 165) {
							//縦書きの記号は回転して出力する
							charRoll = 270;
							if ((c1 & 0xff) != 45 && (c1 & 0xff) != 61) {
								fDriver.selectCharPitch(false, true, hanPitch);
								fDriver.setCharSize(hanSize);
								fDriver.selectCharPitch(false, true, zenPitch);
								fDriver.setCharSize(zenSize / 2);
							} else {
								fDriver.selectCharPitch(false, true, zenPitch);
								fDriver.setCharSize(zenSize / 2);
							}
							fCurTextSize = 1;
							// At 50/50 scale the offset is (1,0). Otherwise X is syHan*3 and Y
							// moves 1 dot down after the first rotated symbol.
							if (ratioH == 50 && ratioW == 50) {
								offsetX = 1;
								offsetY = 0;
							} else {
								offsetX = syHan * 3;
								if (vertCount > 0) {
									offsetY = 1;
								} else {
									offsetY = 0;
								}
							}
							vertCount++;
						} else {
							// Byte 165 offsets scale with the point size and whole scale ratios.
							// log 10 at 1:1 gives X=110/108=1 and Y=410/108=3, and a 1/2 ratio
							// gives 0.
							offsetX = 11 * log / 108 * (sxHan / syHan);
							offsetY = 41 * log / 108 * (sx / sy);
						}
					}
					if (curTable != table) {
						fDriver.callCharSetTableToGL(table);
						curTable = table;
					}
					if (fCurTextRoll != charRoll) {
						fDriver.setTextRotation(charRoll);
						fCurTextRoll = charRoll;
					}
					// In vertical writing, this replaces any X offset chosen above: width2/4 for a
					// full-width pitch base, otherwise rotateX.
					if (dir == 1) {
						if (picthHanZen == 1) {
							offsetX = width2 / 4;
						} else {
							offsetX = rotateX;
						}
					} else if (roll == 90 && picthHanZen == 1) {
						offsetX = width1 - width2 / 20;
					}
					fDriver.setTextAbsolutePosition(positions[posIndex].getX() + offsetX + carry, positions[posIndex].getY() + offsetY);
					fDriver.output(c1);
				}
				if (k < buff.length) {
					pitchRemain = (int)(pitchRemain + pitchSyosu);
					// Single-byte characters carry at most 1 dot.
					if (pitchRemain > 99999) {
						carry = 1;
						pitchRemain -= 100000;
					} else {
						carry = 0;
					}
				}
				k++;
			}
			posIndex++;
		}
	} else {
		//固定ピッチは文字列をまとめて出力する
		int baseY = rotateY;
		if (buff.length > 0) {
			if (DoubleByteCharacter.chkctype(buff[0], 0) != 0) {
				fDriver.callCharSetTableToGL(2);
				fDriver.setCharSize(zenSize);
				fDriver.setCharPitch(pitch.getActivePitch(1));
			} else {
				fDriver.callCharSetTableToGL(0);
				fDriver.setCharSize(hanSize);
				fDriver.setCharPitch(pitch.getActivePitch(0));
			}
			if (fCurTextRoll != 0) {
				fDriver.setTextRotation(0);
				fCurTextRoll = 0;
			}
			fDriver.setTextAbsolutePosition(positions[0].getX() + carry, positions[0].getY() + baseY);
			fDriver.output(buff);
		}
	}


	//元の処理を戻す
	if(fImageMode == VECTOR_MODE && (!fSoftFontDrawing)) {
	// Undoes the masking done for VECTOR_MODE's text pass.
	data.restore();
	}
}

/**
 * 属性に基づき設定されている文字属性を適切に設定する。
 *
 * @param kind  文字サイズ
 * @param hanKind  文字種（半角・全角）
 * @param log  ポイント数
 * @param bright  文字の明度
 * @param bold  太字
 * @param italic  斜体
 * @param outline  中抜き
 * @param shadow  影映し
 * @param area_color  文字色
 */
private void setTextAttribute(int kind, int hanKind, int log, int bright, int bold, int italic, int outline, int shadow, int area_color) {
	//OCR-B外字セットを選択する
	if((hanKind == 2) && (fUseOCRBOption))
	{
	//外字セット設定
	fDriver.selectCharSetByName(OCR_B);
	// The OCR-B set is selected into whichever table is currently called. Kind and OCR flag are
	// cached only on this path.
	fCurTextOCR_B = true;
	fCurTextHanKind = hanKind;
	}

	//太字
	if (bold != fCurTextBold) if (bold != tBold) {
		// A start or end command goes out only when the value differs from both caches. Any value
		// other than 1 sends the end command. Brightness below follows the same rule, except that
		// any nonzero value starts pattern fill.
		if (bold == 1) {
				fDriver.startBoldPrintMode();
		} else {
				fDriver.endBoldPrintMode();
		}
		fCurTextBold = bold;
		tBold = bold;
	}

	//斜体
	if(italic != fCurTextItalic) if (italic != tItalic) {
			if (italic == 1) {
					fDriver.startItalicPrintMode();
			} else {
					fDriver.endItalicPrintMode();
			}
			fCurTextItalic = italic;
			tItalic = italic;
	}

	//アウトライン
	if(outline != fCurTextOutline) if (outline != tOutline) {
			if (outline == 1) {
					fDriver.startOutlinePrintMode();
			} else {
					fDriver.endOutlinePrintMode();
			}
			fCurTextOutline = outline;
			tOutline = outline;
	}

	//影付き
	if (shadow != fCurTextShadow) if (shadow != tShadow) {
			if (shadow == 1) {
					fDriver.startShadowPrintMode();
			} else {
					fDriver.endShadowPrintMode();
			}
			fCurTextShadow = shadow;
			tShadow = shadow;
	}

	//明度設定
	if (bright != fCurTextBright) if (bright != tBright) {
			if (bright != 0) {
					fDriver.startPatternFillPrintMode();
			} else {
					fDriver.endPatternFillPrintMode();
			}
			fCurTextBright = bright;
			tBright = bright;
	}
}


/**
 * 角カット枠を描画する。
 *
 * @param x1
 * @param x2
 * @param y1
 * @param y2
 * @param ct_kind
 * @param size
 */
private void drawCutBox(int x1, int x2, int y1, int y2, int ct_kind, int size) {
		int tmpX, tmpY, x3, y3;
		int wx, wy;
		int kind;
		int i;

		// The cut size is capped at half the shorter side when all four corners are cut, otherwise
		// at a third. For a 300x150 box, cutting two corners by 80 is limited to 50.
		wx = Math.abs(x2 - x1);
		wy = Math.abs(y2 - y1);
		if (wx - wy < 0) {
				kind = wx;
		} else {
				kind = wy;
		}
		if (ct_kind == 15) {
				if (size > kind / 2) {
			size = kind / 2;
		}
		} else {
				if (size > kind / 3) {
			size = kind / 3;
		}
		}

		Point[] pt = new Point[16];
		i = 0;

		// The outline goes clockwise from the top-left corner. The first point is absolute and
		// each later point is a delta from the previous one. A cut corner adds two points, a
		// square corner one, so at most 8 of the 16 slots are used.
		if ((ct_kind & 1) != 0) {//左上
				pt[i] = new Point();
				pt[i].nX = x1;
				pt[i].nY = y1 + size;
				i++;

				tmpX = x1;
				tmpY = y1 + size;
				pt[i] = new Point();
			pt[i].nX = x1 + size - tmpX;
			pt[i].nY = y1 - tmpY;
		i++;
			x3 = x1 + size;
			y3 = y1;
		} else {//カットなし
			pt[i] = new Point();
				pt[i].nX = x1;
			pt[i].nY = y1;
				i++;

				x3 = x1;
				y3 = y1;
		}

		// x3 and y3 hold the current absolute point so the next delta can be computed from it.
		if ((ct_kind & 2) != 0) {//右上
				pt[i] = new Point();
				pt[i].nX = (x2 - size) - x3;
				pt[i].nY = y1 - y3;
				i++;

				tmpX = x2 - size;
				tmpY = y1;
				pt[i] = new Point();
				pt[i].nX = x2 - tmpX;
				pt[i].nY = y1 + size - tmpY;
				i++;
				x3 = x2;
				y3 = y1 + size;
		} else {
				pt[i] = new Point();
				pt[i].nX = x2 - x3;
				pt[i].nY = y1 - y3;
				i++;

				x3 = x2;
				y3 = y1;
		}

		if ((ct_kind & 8) != 0) {//右下
				pt[i] = new Point();
				pt[i].nX = x2 - x3;
				pt[i].nY = (y2 - size) - y3;
				i++;

				tmpX = x2;
				tmpY = y2 - size;
				pt[i] = new Point();
				pt[i].nX = (x2 - size) - tmpX;
				pt[i].nY = y2 - tmpY;
				i++;
				x3 = x2 - size;
				y3 = y2;
		} else {
				pt[i] = new Point();
				pt[i].nX = x2 - x3;
				pt[i].nY = y2 - y3;
				i++;

				x3 = x2;
				y3 =  y2;
		}

		if ((ct_kind & 4) != 0) {//左下
			pt[i] = new Point();
			pt[i].nX = (x1 + size) - x3;
				pt[i].nY = y2 - y3;
				i++;

				tmpX = x1 + size;
				tmpY = y2;
				pt[i] = new Point();
				pt[i].nX = x1 - tmpX;
				pt[i].nY = (y2 - size) - tmpY;
				i++;
		} else {
				pt[i] = new Point();
				pt[i].nX = x1 - x3;
				pt[i].nY = y2 - y3;
				i++;
		}

		//2点目以降は直前の点からの相対座標
		fDriver.drawPolygon(2, pt, i);

		i = 0;
}


/**
 * 半角文字のX方向補正値を返す。
 */
private int hanKindX(int hanKind, int hanZen, int width) {
		// Returns an offset only for kind 1: three widths, or one and a half when hanZen is 2.
		// Width 10 gives 30 or 15; any other kind gives 0.
		int offset = 0;
		if (hanKind == 1) {
				if (hanZen != 2) {
						offset = width * 3;
				} else {
						offset = width * 3 / 2;
				}
		}
		return offset;
}


/**
 * 一部の角が丸い枠を描画する。
 *
 * @param x1
 * @param x2
 * @param y1
 * @param y2
 * @param size 角の半径
 * @param ct_kind 丸める角（1:左上 2:右上 4:左下 8:右下）
 * @param outline 輪郭を描くかどうか
 */
private void drawNewBox(int x1, int x2, int y1, int y2, int size, int ct_kind, int outline) {
		int wx, wy;
		int kind;

		// Uses the same radius cap as drawCutBox. A radius that ends up 0 clears every corner bit,
		// so every corner is drawn square.
		wx = Math.abs(x2 - x1);
		wy = Math.abs(y2 - y1);
		if (wx - wy < 0) {
				kind = wx;
		} else {
				kind = wy;
		}
		if (ct_kind == 15) {
				if (size > kind / 2) {
			size = kind / 2;
		}
		} else {
				if (size > kind / 3) {
			size = kind / 3;
		}
		}
		if (size == 0) {
				ct_kind = 0;
		}

		//中央部分の塗りつぶし
		fDriver.setRectCornerRound(0);
		fDriver.drawRect(x1 + size, x2 - size, y1, y2);
		fDriver.setRectCornerRound(0);
		fDriver.drawRect(x1, x1 + size, y1 + size, y2 - size);
		fDriver.setRectCornerRound(0);
		fDriver.drawRect(x2 - size, x2, y1 + size, y2 - size);

		//角部分の塗りつぶし
		if ((ct_kind & 1) != 0) {//左上
				fDriver.drawCircle(1, x1 + size, y1 + size, size, -90, -90, 0);
		} else {
				fDriver.drawRect(x1, x1 + size, y1, y1 + size);
		}
		if ((ct_kind & 2) != 0) {//右上
				fDriver.drawCircle(1, x2 - size, y1 + size, size, 0, -90, 0);
		} else {
				fDriver.drawRect(x2 - size, x2, y1, y1 + size);
		}
		if ((ct_kind & 8) != 0) {//右下
				fDriver.drawCircle(1, x2 - size, y2 - size, size, 0, 90, 0);
		} else {
				fDriver.drawRect(x2 - size, x2, y2 - size, y2);
		}
		if ((ct_kind & 4) != 0) {//左下
				fDriver.drawCircle(1, x1 + size, y2 - size, size, 90, 90, 0);
		} else {
				fDriver.drawRect(x1, x1 + size, y2 - size, y2);
		}

		// With an outline, each rounded corner gets an arc. The straight sides are drawn as
		// polylines that break at every rounded corner.
		if (outline == 1) {
				//輪郭の描画
				fDriver.setLineConnectingMethod(2);
				if ((ct_kind & 1) != 0) {
						fDriver.drawCircle(0, x1 + size, y1 + size, size, -90, -90, 0);
				}
				if ((ct_kind & 2) != 0) {
						fDriver.drawCircle(0, x2 - size, y1 + size, size, 0, -90, 0);
				}
				if ((ct_kind & 8) != 0) {
						fDriver.drawCircle(0, x2 - size, y2 - size, size, 0, 90, 0);
				}
				if ((ct_kind & 4) != 0) {
						fDriver.drawCircle(0, x1 + size, y2 - size, size, 180, -90, 0);
				}

				Point[] pt = new Point[16];
				int i = 0;
				int curX, curY, endX, endY;

				//最初に丸めてある角の直後から直線部分を描き始める
				if ((ct_kind & 1) != 0) {
						pt[i] = new Point();
						pt[i].nX = x1 + size;
						pt[i].nY = y1;
						i++;
						curX = x1 + size;
						curY = y1;
						endX = x1;
						endY = y1 + size;
						fCurBoxStart = 1;
						fCurBoxNext = 2;
				} else if ((ct_kind & 2) != 0) {
						pt[i] = new Point();
						pt[i].nX = x2;
						pt[i].nY = y1 + size;
						i++;
						curX = x2;
						curY = y1 + size;
						endX = x2 - size;
						endY = y1;
						fCurBoxStart = 2;
						fCurBoxNext = 8;
				} else if ((ct_kind & 8) != 0) {
						pt[i] = new Point();
						pt[i].nX = x2 - size;
						pt[i].nY = y2;
						i++;
						curX = x2 - size;
						curY = y2;
						endX = x2;
						endY = y2 - size;
						fCurBoxStart = 8;
						fCurBoxNext = 4;
				} else if ((ct_kind & 4) != 0) {
						pt[i] = new Point();
						pt[i].nX = x1;
						pt[i].nY = y2 - size;
						i++;
						curX = x1;
						curY = y2 - size;
						endX = x1 + size;
						endY = y2;
						fCurBoxStart = 4;
						fCurBoxNext = 1;
				} else {
						pt[i] = new Point();
						pt[i].nX = x1;
						pt[i].nY = y1;
						i++;
						curX = x1;
						curY = y1;
						endX = x1;
						endY = y1;
						fCurBoxStart = 1;
						fCurBoxNext = 2;
				}

				//角を時計回りにたどる。丸めた角で線を区切る
				do {
						switch (fCurBoxNext) {
						case 1:
								if ((ct_kind & 1) != 0) {
										pt[i] = new Point();
										pt[i].nX = x1 - curX;
										pt[i].nY = y2 - size - curY;
										i++;
										fDriver.drawPolygon(1, pt, i);
										i = 0;
										pt[i] = new Point();
										pt[i].nX = x1 + size;
										pt[i].nY = y1;
										i++;
										curX = x1 + size;
										curY = y1;
								} else {
										pt[i] = new Point();
										pt[i].nX = x1 - curX;
										pt[i].nY = y1 - curY;
										i++;
										curX = x1;
										curY = y1;
								}
								fCurBoxNext = 2;
								break;
						case 2:
								if ((ct_kind & 2) != 0) {
										pt[i] = new Point();
										pt[i].nX = x2 - size - curX;
										pt[i].nY = y1 - curY;
										i++;
										fDriver.drawPolygon(1, pt, i);
										i = 0;
										pt[i] = new Point();
										pt[i].nX = x2;
										pt[i].nY = y1 + size;
										i++;
										curX = x2;
										curY = y1 + size;
								} else {
										pt[i] = new Point();
										pt[i].nX = x2 - curX;
										pt[i].nY = y1 - curY;
										i++;
										curX = x2;
										curY = y1;
								}
								fCurBoxNext = 8;
								break;
						case 4:
								if ((ct_kind & 4) != 0) {
										pt[i] = new Point();
										pt[i].nX = x1 + size - curX;
										pt[i].nY = y2 - curY;
										i++;
										fDriver.drawPolygon(1, pt, i);
										i = 0;
										pt[i] = new Point();
										pt[i].nX = x1;
										pt[i].nY = y2 - size;
										i++;
										curX = x1;
										curY = y2 - size;
								} else {
										pt[i] = new Point();
										pt[i].nX = x1 - curX;
										pt[i].nY = y2 - curY;
										i++;
										curX = x1;
										curY = y2;
								}
								fCurBoxNext = 1;
								break;
						case 8:
								if ((ct_kind & 8) != 0) {
										pt[i] = new Point();
										pt[i].nX = x2 - curX;
										pt[i].nY = y2 - size - curY;
										i++;
										fDriver.drawPolygon(1, pt, i);
										i = 0;
										pt[i] = new Point();
										pt[i].nX = x2 - size;
										pt[i].nY = y2;
										i++;
										curX = x2 - size;
										curY = y2;
								} else {
										pt[i] = new Point();
										pt[i].nX = x2 - curX;
										pt[i].nY = y2 - curY;
										i++;
										curX = x2;
										curY = y2;
								}
								fCurBoxNext = 4;
								break;
						default:
								break;
						}
				} while (fCurBoxNext != fCurBoxStart);

				pt[i] = new Point();
				pt[i].nX = endX - curX;
				pt[i].nY = endY - curY;
				i++;
				fDriver.drawPolygon(1, pt, i);
		}
}


/**
 * 文字列のスタイルが変更されたどうかを返す。
 */
protected boolean hasCharcterSizeChanged(int sx, int sy, int sxHan, int syHan, int log) {
	// Returns true unless all five values equal the cached ones, and initTextStatus sets those
	// caches to -1.
	boolean changed = true;
	if (fCurTextHSizeU == sx
					&& fCurTextHSizeD == sy
					&& fCurTextWSizeU == sxHan
					&& fCurTextWSizeD == syHan
					&& fCurTextPoint == log)
	changed = false;
	return changed;
}


/*********************
 * 画像出力処理
 *********************/

@Override
protected void drawMonochromeImage(int x, int y, int width, int height, int color, int logical, byte[] buff) {
		// In vector mode, rows are padded to whole bytes. Width 13 and height 4 give 2*4=8 bytes.
		// A colour of -1 keeps the current image colour.
		if(fImageMode == VECTOR_MODE) {
	if(color != -1) {
			PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(color);
			int R = rgb.getRed();
			int G = rgb.getGreen();
			int B = rgb.getBlue();
			 fDriver.PaletteColorEntry(color, R, G, B);
				fDriver.setImageColor(color);
	}
		fDriver.reserveImageArea2(x, y, x + width, y + height, x, y + height, height, width, 1, 0, 0, 1);

			int xPixl = ((width % 8 != 0) ? 1 : 0) + (width / 8);
			fDriver.drawImage(1, 1, 0, xPixl * height);
	fDriver.output(buff);
		} else {
	// In text mode, the raster is placed at the text position. A given colour goes through the
	// text colour table.
	fDriver.setTextAbsolutePosition(x, y);
			int xPixl = ((width % 8 != 0) ? 1 : 0) + (width / 8);
	if(color != -1) {
			PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(color);
			int R = rgb.getRed();
			int G = rgb.getGreen();
			int B = rgb.getBlue();
			 fDriver.setColorTbl(color, R, G, B);
			 fDriver.setTextColor1(0, color);
	}
			fDriver.drawRasterImage(xPixl, logical, 0, height, width, 1, 0, 1, 0, buff);
		}
}

public void drawColorImage(int x, int y, int width, int height, int color, int logical, byte[] buff) {
		//ラスター出力
		if(fImageMode == VECTOR_MODE) {
			// Colour data takes 3 bytes per pixel, so a 10x2 image sends 60 bytes.
			fDriver.reserveImageArea2(x, y, x + width, y + height, x, y + height, height, width, 8, 10, 0, 1);
			fDriver.drawImage(1, 1, 0, width * 3 * height);
	fDriver.output(buff);
		} else {
	fDriver.setTextAbsolutePosition(x, y);
			fDriver.drawRasterImage(width * 3, logical, 0, height, width, 8, 10, 1, 0, buff);
		}
}

/**
 * ビットマップイメージを出力する。
 *
 * @param x X方向位置（dpi）
 * @param y Y方向位置（dpi）
 * @param color 白黒画像の場合の色の指定
 * @param logical 拡大処理の指定
 * @param bitmap 描画するイメージ
 */
@Override
protected void drawBitmapImage(int x, int y, int color, int logical, BitmapImage bitmap) {
		// A bit count of 1 goes to the monochrome path. Any other count is sent as 24-bit colour.
		if(bitmap.getBitCount() == 1) {
				drawMonochromeImage(x, y, bitmap.getWidth(), bitmap.getHeight(), color, logical, bitmap.get1bitImageBits(false, false, false));
		} else {
				drawColorImage(x, y, bitmap.getWidth(), bitmap.getHeight(), color, logical, bitmap.get24bitImageBits(false, false, false));
		}
}

@Override
protected void drawBitmapsStart() {
	super.drawBitmapsStart();
	// Bitmaps in VECTOR_MODE need vector mode, so text mode is left first. The end hook switches
	// back so later text still works.
	if(fImageMode == VECTOR_MODE && fCurMode == TEXT_MODE) {
	endTextMode();
	beginVectorMode();
	fDriver.vfrSetRasterMode(1);
	}
}

@Override
protected void drawBitmapsEnd() {
	if(fImageMode == VECTOR_MODE && fCurMode == VECTOR_MODE) {
	endVectorMode();
	beginTextMode();
	}

	super.drawBitmapsEnd();
}

@Override
protected void drawBarcodesStart() {
	super.drawBarcodesStart();
	// Barcodes switch modes the same way bitmaps do.
	if(fImageMode == VECTOR_MODE && fCurMode == TEXT_MODE) {
	endTextMode();
	beginVectorMode();
	fDriver.vfrSetRasterMode(1);
	}
	}

@Override
protected void drawBarcodesEnd() {
	if(fImageMode == VECTOR_MODE && fCurMode == VECTOR_MODE) {
	endVectorMode();
	beginTextMode();
	}

	super.drawBarcodesEnd();
}

/**
 * 第1バイトが0x83の文字を縦書き用の文字コードに置き換える。
 */
protected int dirStringK3(int k) {
		// Each listed trail byte replaces both c1 and c2 and returns 2. An unlisted trail byte
		// leaves them unchanged and returns k as passed in.
		if ((c2 & 0xff) == 64) {
			c1 = (byte)0x84;
			c2 = (byte)0xED;
			k = 2;
		} else if ((c2 & 0xff) == 66) {
			c1 = (byte)0x84;
			c2 = (byte)0xEE;
			k = 2;
		} else if ((c2 & 0xff) == 68) {
			c1 = (byte)0x84;
			c2 = (byte)0xEF;
			k = 2;
		} else if ((c2 & 0xff) == 70) {
			c1 = (byte)0x84;
			c2 = (byte)0xF0;
			k = 2;
		} else if ((c2 & 0xff) == 72) {
				c1 = (byte)0x84;
			c2 = (byte)0xF1;
			k = 2;
		} else if ((c2 & 0xff) == 98) {
				c1 = (byte)0x84;
			c2 = (byte)0xF6;
			k = 2;
		} else if ((c2 & 0xff) == 131) {
			c1 = (byte)0x84;
			c2 = (byte)0xF2;
			k = 2;
		} else if ((c2 & 0xff) == 133) {
			c1 = (byte)0x84;
			c2 = (byte)0xF3;
			k = 2;
		} else if ((c2 & 0xff) == 135) {
			c1 = (byte)0x84;
			c2 = (byte)0xF4;
			k = 2;
		} else if ((c2 & 0xff) == 142) {
			c1 = (byte)0x84;
			c2 = (byte)0xF5;
			k = 2;
		} else if ((c2 & 0xff) == 149) {
			c1 = (byte)0x84;
			c2 = (byte)0xF7;
			k = 2;
		} else if ((c2 & 0xff) == 150) {
			c1 = (byte)0x84;
			c2 = (byte)0xF8;
			k = 2;
		}
	return k;
}

/**
 * 第1バイトが0x82の文字を縦書き用の文字コードに置き換える。
 */
protected int dirStringK2(int k) {
		// Same contract as dirStringK3, for lead byte 130.
		if ((c2 & 0xff) == 159) {
			c1 = (byte)0x84;
			c2 = (byte)0xE3;
			k = 2;
		} else if ((c2 & 0xff) == 161) {
			c1 = (byte)0x84;
			c2 = (byte)0xE4;
			k = 2;
		} else if ((c2 & 0xff) == 163) {
			c1 = (byte)0x84;
			c2 = (byte)0xE5;
			k = 2;
		} else if ((c2 & 0xff) == 165) {
			c1 = (byte)0x84;
			c2 = (byte)0xE6;
			k = 2;
		} else if ((c2 & 0xff) == 167) {
			c1 = (byte)0x84;
			c2 = (byte)0xE7;
			k = 2;
		} else if ((c2 & 0xff) == 193) {
			c1 = (byte)0x84;
			c2 = (byte)0xEC;
			k = 2;
		} else if ((c2 & 0xff) == 225) {
			c1 = (byte)0x84;
			c2 = (byte)0xE8;
			k = 2;
		} else if ((c2 & 0xff) == 227) {
			c1 = (byte)0x84;
			c2 = (byte)0xE9;
			k = 2;
		} else if ((c2 & 0xff) == 229) {
			c1 = (byte)0x84;
			c2 = (byte)0xEA;
			k = 2;
		} else if ((c2 & 0xff) == 236) {
			c1 = (byte)0x84;
			c2 = (byte)0xEB;
			k = 2;
		}
	return k;
}

/**
 * 第1バイトが0x81の文字を縦書き用の文字コードに置き換える。
 */
protected int dirStringK(int k) {
		// Same contract for lead byte 129; some replacements keep lead byte 0x81 and only change
		// the trail byte.
		if ((c2 & 0xff) == 91) {
			c1 = (byte)0x84;
			c2 = (byte)0xC8;
			k = 2;
		} else if ((c2 & 0xff) == 96) {
			c1 = (byte)0x84;
			c2 = (byte)0xCB;
			k = 2;
		} else if ((c2 & 0xff) == 68) {
			c1 = (byte)0x87;
			c2 = (byte)0xA0;
			k = 2;
		} else if ((c2 & 0xff) == 107) {
			c1 = (byte)0x84;
			c2 = (byte)0xD2;
			k = 2;
		} else if ((c2 & 0xff) == 108) {
			c1 = (byte)0x84;
			c2 = (byte)0xD3;
			k = 2;
		} else if ((c2 & 0xff) == 109) {
			c1 = (byte)0x84;
			c2 = (byte)0xD4;
			k = 2;
		} else if ((c2 & 0xff) == 110) {
			c1 = (byte)0x84;
			c2 = (byte)0xD5;
			k = 2;
		} else if ((c2 & 0xff) == 105) {
			c1 = (byte)0x84;
			c2 = (byte)0xD0;
			k = 2;
		} else if ((c2 & 0xff) == 111) {
			c1 = (byte)0x84;
			c2 = (byte)0xD6;
			k = 2;
		} else if ((c2 & 0xff) == 112) {
			c1 = (byte)0x84;
			c2 = (byte)0xD7;
			k = 2;
		} else if ((c2 & 0xff) == 113) {
			c1 = (byte)0x84;
			c2 = (byte)0xD8;
			k = 2;
		} else if ((c2 & 0xff) == 119) {
			c1 = (byte)0x84;
			c2 = (byte)0xDE;
			k = 2;
		} else if ((c2 & 0xff) == 121) {
			c1 = (byte)0x84;
			c2 = (byte)0xE0;
			k = 2;
		} else if ((c2 & 0xff) == 122) {
			c1 = (byte)0x84;
			c2 = (byte)0xE1;
			k = 2;
		} else if ((c2 & 0xff) == 129) {
			c1 = (byte)0x84;
			c2 = (byte)0xE2;
			k = 2;
		} else if ((c2 & 0xff) == 120) {
			c1 = (byte)0x84;
			c2 = (byte)0xDF;
			k = 2;
		} else if ((c2 & 0xff) == 114) {
			c1 = (byte)0x84;
			c2 = (byte)0xD9;
			k = 2;
		} else if ((c2 & 0xff) == 115) {
			c1 = (byte)0x84;
			c2 = (byte)0xDA;
			k = 2;
		} else if ((c2 & 0xff) == 116) {
			c1 = (byte)0x84;
			c2 = (byte)0xDB;
			k = 2;
		} else if ((c2 & 0xff) == 106) {
			c1 = (byte)0x84;
			c2 = (byte)0xD1;
			k = 2;
		} else if ((c2 & 0xff) == 117) {
			c1 = (byte)0x84;
			c2 = (byte)0xDC;
			k = 2;
		} else if ((c2 & 0xff) == 118) {
			c1 = (byte)0x84;
			c2 = (byte)0xDD;
			k = 2;
		} else if ((c2 & 0xff) == 67) {
			c1 = (byte)0x87;
			c2 = (byte)0x9F;
			k = 2;
		} else if ((c2 & 0xff) == 65) {
			c1 = (byte)0x84;
			c2 = (byte)0xC4;
			k = 2;
		} else if ((c2 & 0xff) == 66) {
			c1 = (byte)0x84;
			c2 = (byte)0xC5;
			k = 2;
		} else if ((c2 & 0xff) == 168) {
			c1 = (byte)0x81;
			c2 = (byte)0xAB;
			k = 2;
		} else if ((c2 & 0xff) == 169) {
			c1 = (byte)0x81;
			c2 = (byte)0xAA;
			k = 2;
		} else if ((c2 & 0xff) == 170) {
			c1 = (byte)0x81;
			c2 = (byte)0xA8;
			k = 2;
		} else if ((c2 & 0xff) == 171) {
			c1 = (byte)0x81;
			c2 = (byte)0xA9;
			k = 2;
		}
		return k;
}

/** 行ステータス初期化 */
protected void initLineStatus() {
		// Setting every field to -1 makes the next line or box resend each setting.
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineThickKind = -1;
		fCurLineRasterMode = -1;
		fCurLineCaps = -1;
		fCurLineConnecting = -1;
		fCurLineColor = -1;
}

/** 枠ステータス初期化 */
protected void initBoxStatus() {
		// Also resets the line fields, because boxes send width, kind, join, raster mode and
		// colour through them.
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineThickKind = -1;
		fCurLineRasterMode = -1;
		fCurLineCaps = -1;
		fCurLineConnecting = -1;
	 fCurLineColor = -1;
		fCurBoxPaint = -1;
		fCurBoxGrayLevel = -1;
		fCurBoxOutline = -1;
		fCurBoxStart =  -1;
		fCurBoxNext =  -1;
		fCurBoxDrawPattern = -1;
}

/** 文字列描画ステータス初期化 */
protected void initTextStatus() {
	// Caches for size, font and colour always go to -1, so the next text sends them again.
	fCurText2Italic = -1;
	fCurText2Bright = -1;
	fCurText2Bold = -1;
	fCurText2Outline = -1;
	fCurText2Shadow = -1;
	fCurTextColor = -1;
	fCurTextSize = -1;
	fCurTextKind = -1;
	fCurTextHanKind = -1;
	fCurTextPoint = -1;
	fCurTextHSizeU = -1;
	fCurTextHSizeD = -1;
	fCurTextFont = -1;
	fCurTextWSizeU = -1;
	fCurTextWSizeD = -1;
	fCurTextHSize = -1;
	fCurTextWSize = -1;
	fCurTextPaikaMode = -1;
	fCurTextOCR_B = false;

	//最初の2回はプリンタの初期状態を前提にする
	if (start <= 1) {
		// For the first two calls after formSetup, decorations, zoom 100 and roll 0 are assumed to
		// be at printer defaults and are not resent. From the third call on they are -1, so every
		// value is sent again.
		fCurTextBright = 0;
		fCurTextBold = 0;
		fCurTextItalic = 0;
		fCurTextOutline = 0;
		fCurTextHanZen = 0;
		fCurTextShadow = 0;
		fCurTextTHSize = 100;
		fCurTextTWSize = 100;
		fCurTextRoll = 0;
		start++;
	} else {
	//細かく状態を書いておかないと、変化する場合を取りこぼす可能性がある。
		fCurTextBright = -1;
		fCurTextBold = -1;
		fCurTextItalic = -1;
		fCurTextOutline = -1;
		fCurTextHanZen = -1;
		fCurTextShadow = -1;
		fCurTextTHSize = -1;
		fCurTextTWSize = -1;
		fCurTextRoll = -1;
	}
}

@Override
protected void ejectPaperEx() {
		// A single space byte is sent before the form feed.
		fDriver.output(' ');
		fDriver.FF();
}

@Override
protected boolean ifEjectOnFormSetup() {
		// True exactly when DuplexBreaker bit 0 is set, the same bit that keeps the overlay on in
		// startJob and startPage.
		if ((fMultiDuplexMode & 1) != 0) {
			return true;
		}
		return false;
}
}
