/*
 * Builds barcode images for the form designer from plain arguments, and produces sample data
 * strings for GS1 DataBar previews. Both builders fill a fresh FormInfo and MainForm from the
 * arguments, create a BarcodeOption and a BarcodeData from that FormInfo, set the BarcodeData's
 * Base fields and call getBarcode. createBarcode adds an automatic width mode: it renders once
 * with generated bar elements, then renders again without them, widening until the narrow bar is
 * thick enough, and finally checks that the human-readable text fits beside the bars.
 * createGS1DataBarTestData shares none of that state and only builds a digit string, optionally
 * split by the configured separator.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.barcode.BarcodeText;
import jp.co.cybelio.util.FileProperties;

/**
 * デザイナ用ユーティリティメソッド定義クラス
 */
public class SvfDesignerUtils extends SvfUtils {

	/** Revision */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Kind codes passed as nKind to createBarcode; they are written straight into the BarcodeData
	 * Base, and the switch in the automatic width path picks a bar element table by them.
	 */
	public static final int BARCODE_TYPE_NW7 = 10;

	public static final int BARCODE_TYPE_CODE39 = 11;

	public static final int BARCODE_TYPE_CODE39_C = 12;

	public static final int BARCODE_TYPE_JAN13 = 13;

	public static final int BARCODE_TYPE_JAN8 = 14;

	public static final int BARCODE_TYPE_ITF = 15;

	public static final int BARCODE_TYPE_CODE128 = 16;

	public static final int BARCODE_TYPE_POST_NUMBER = 19;


	public static final int BARCODE_TYPE_CVS128 = 20;
	public static final int BARCODE_TYPE_JAN13BOOK = 21;
	public static final int BARCODE_TYPE_EAN128 = 22;
	public static final int BARCODE_TYPE_CODE93 = 23;

	/**
	 * Direction values for nDir; the code below tests nDir == 1 directly for the rotated case,
	 * both when seeding the width and when moving text positions.
	 */
	public static final int BARCODE_DIR_HORIZONTAL = 0;
	public static final int BARCODE_DIR_VERTICAL = 1;


	/**
	 * Width modes for nWidth: BARCODE_WIDTH_CONFIG is never rendered as such, because
	 * createBarcode replaces it with BARCODE_WIDTH_DIGIT on both of its paths.
	 */
	public static final int BARCODE_WIDTH_CONFIG = -1;
	public static final int BARCODE_WIDTH_DESIGNE = 0;
	public static final int BARCODE_WIDTH_DIGIT = 1;


	/**
	 * Density values; in the automatic width search HIGH gives a base module of 2, and any other
	 * value gives 3.
	 */
	public static final int BARCODE_DENSITY_NORMAL = 0;
	public static final int BARCODE_DENSITY_HIGH = 1;


	/**
	 * Sub kinds for createGS1DataBar and createGS1DataBarTestData; createGS1DataBar maps them in
	 * order, 0 to 6, onto nKind 24 to 30.
	 */
	public static final int BARCODE_TYPE_GS1_DATABAR_OMNIDIRECTIONAL = 0;
	public static final int BARCODE_TYPE_GS1_DATABAR_TRUNCATED = 1;
	public static final int BARCODE_TYPE_GS1_DATABAR_STACKED = 2;
	public static final int BARCODE_TYPE_GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 3;
	public static final int BARCODE_TYPE_GS1_DATABAR_LIMITED = 4;
	public static final int BARCODE_TYPE_GS1_DATABAR_EXPANDED = 5;
	public static final int BARCODE_TYPE_GS1_DATABAR_EXPANDED_STACKED = 6;

	/**
	 * Alignment and layout values are passed through unchanged into GS1DataBarAttribute by
	 * createGS1DataBar.
	 */
	public static final int BARCODE_CHAR_ALIGN_LEFT  = 0;
	public static final int BARCODE_CHAR_ALIGN_CENTER = 1;
	public static final int BARCODE_CHAR_ALIGN_RIGHT = 2;

	public static final int BARCODE_CHAR_LAYOUT_TOP = 0;
	public static final int BARCODE_CHAR_LAYOUT_BOTTOM = 1;

	/** スペースまで改行（人間可読表記のみ） */
	public static final int BARCODE_CHAR_LF_NONE = 0;
	/** 幅で改行（人間可読表記のみ） */
	public static final int BARCODE_CHAR_LF_WIDTH = 1;
	/** GS1DataBar用：AI括弧で改行 */
	public static final int BARCODE_CHAR_LF_AI = 2;
	/** GS1DataBar用：AI区切りで改行 */
	public static final int BARCODE_CHAR_LF_AI_2 = 3;

	/** 無し */
	public static final int BARCODE_GS1_CC_NONE = 0;
	/** CC-A */
	public static final int BARCODE_GS1_CC_A = 1;
	/** CC-B */
	public static final int BARCODE_GS1_CC_B = 2;

	/**
	 * FormMakerのバーコードデータを作成します。
	 * 
	 * @param strData バーコードデータ
	 * @param nKind バーコード種別
	 * @param nWidth 幅
	 * @param nHeight 高さ
	 * @param nDir 方向
	 * @param nKeta 人間可読桁数
	 * @param nZenPitch 人間可読文字幅
	 * @param humanChar 人間可読印字有無
	 * @param element バーエレメント
	 * @param density バーコード密度
	 * @param barAdjust バーコード幅調整フラグ
	 * @param properties グローバル環境設定情報
	 * @param strEncoding 文字コード
	 * @param resolution 解像度
	 * @return Barcode
	 * @throws Exception
	 */
	public static Barcode createBarcode(String strData, int nKind, int nWidth, int nHeight,
		int nDir, int nKeta, int nZenPitch, boolean humanChar, BarElement element,
		int density, boolean barAdjust, FileProperties properties,
		String strEncoding, int resolution) throws Exception {

		Barcode barcode = null;
		// 人間可読設定初期化
		// CHAR_WIDTHとCHAR_WIDTH_RATIOのデフォルト設定
		properties.setProperty("Barcode.CharWidth","0");
		// These defaults are set on the caller's properties object before BarcodeOption and
		// BarcodeData are constructed from it, so the caller's object keeps these values after the
		// call.
		properties.setProperty("Barcode.CharWidthRatio","25");

		// チェックディジットのデフォルト設定（OFF）
		properties.setProperty("Barcode.JAN8.CheckCode","0");
		properties.setProperty("Barcode.JAN13.CheckCode","0");
		properties.setProperty("Barcode.CODE128.CheckCode","0");

		FormInfo formInfo = new FormInfo();
		formInfo.MainProps = properties;
		formInfo.strEncoding = strEncoding;
		formInfo.strFormEncoding = strEncoding;
		formInfo.FormInfo = new MainForm();
		formInfo.FormInfo.nBarAdjust  = barAdjust  ? (byte)1 : 0;
		formInfo.FormInfo.nBarDensity = (byte)density;
		// The use-element flag is 1 exactly when element is non-null, so the flag and BarElmInfo
		// stay consistent; the automatic path below changes both together.
		formInfo.FormInfo.nBarUseElement = element != null ? (byte)1 : 0;
		formInfo.BarElmInfo = element;

		// バーコードオプション
		formInfo.BarcodeOpt = new BarcodeOption(formInfo, properties);

		// バーコードデータ作成
		BarcodeData barData = new BarcodeData(formInfo, true);
		barData.Base.strData      = strData;
		barData.Base.nKind        = nKind;
		barData.Base.nWidth       = nWidth;
		barData.Base.nHeight      = nHeight;
		barData.Base.nDir         = nDir;
		barData.Base.nKeta        = nKeta;
		barData.Base.nZenPitch    = nZenPitch;
		barData.Base.nHumanChar   = humanChar ? (short)1 : 0;

		// Automatic width applies only when nWidth is BARCODE_WIDTH_CONFIG, the kind is not
		// POST_NUMBER and no element was given; every other combination takes the else branch and
		// renders once with the given values.
		if ( nWidth == SvfDesignerUtils.BARCODE_WIDTH_CONFIG &&
						nKind != BARCODE_TYPE_POST_NUMBER &&
						element == null ) {

			// 自動幅調整
			barData.Base.nWidth = SvfDesignerUtils.BARCODE_WIDTH_DIGIT;
			// For the dummy render the generated table stands in for the missing caller element,
			// so the flag is forced to 1 to match it.
			formInfo.FormInfo.nBarUseElement = 1;
			formInfo.BarElmInfo = new BarElement();

			int wideBar;
			int wideSpace;
			// Every table below scales from this base module; for example normal density gives NW7
			// a narrow bar of 3, a wide bar of 6 and a character gap of 3.
			if( density == BARCODE_DENSITY_HIGH ) {
				wideBar = 2;
				wideSpace = 2;
			} else {
				wideBar = 3;
				wideSpace = 3;
			}

			// Kinds without a case here leave the new BarElement with no table filled for them.
			switch ( nKind ) {
			case BARCODE_TYPE_NW7:
				formInfo.BarElmInfo.CodeNW7 = new BarElm39NW7();
				formInfo.BarElmInfo.CodeNW7.nNarrowBar = wideBar;
				formInfo.BarElmInfo.CodeNW7.nWideBar = wideBar * 2;
				formInfo.BarElmInfo.CodeNW7.nNarrowSpace = wideSpace;
				formInfo.BarElmInfo.CodeNW7.nWideSpace = wideSpace * 2;
				formInfo.BarElmInfo.CodeNW7.nCharGap = wideBar;
				break;
			case BARCODE_TYPE_CODE39_C:
			case BARCODE_TYPE_CODE39:
				formInfo.BarElmInfo.Code39 = new BarElm39NW7();
				formInfo.BarElmInfo.Code39.nNarrowBar = wideBar;
				formInfo.BarElmInfo.Code39.nWideBar = wideBar * 2;
				formInfo.BarElmInfo.Code39.nNarrowSpace = wideSpace;
				formInfo.BarElmInfo.Code39.nWideSpace = wideSpace * 2;
				formInfo.BarElmInfo.Code39.nCharGap = wideBar;
				break;
			case BARCODE_TYPE_JAN13:
			case BARCODE_TYPE_JAN13BOOK:
			case BARCODE_TYPE_JAN8:
				formInfo.BarElmInfo.CodeJAN = new BarElmJAN();
				// JAN widths are one to four modules; with high density that gives bars and spaces
				// of 2, 4, 6 and 8.
				formInfo.BarElmInfo.CodeJAN.nBar1 = wideBar * 1;
				formInfo.BarElmInfo.CodeJAN.nBar2 = wideBar * 2;
				formInfo.BarElmInfo.CodeJAN.nBar3 = wideBar * 3;
				formInfo.BarElmInfo.CodeJAN.nBar4 = wideBar * 4;
				formInfo.BarElmInfo.CodeJAN.nSpace1 = wideSpace * 1;
				formInfo.BarElmInfo.CodeJAN.nSpace2 = wideSpace * 2;
				formInfo.BarElmInfo.CodeJAN.nSpace3 = wideSpace * 3;
				formInfo.BarElmInfo.CodeJAN.nSpace4 = wideSpace * 4;
				break;
			case BARCODE_TYPE_ITF:
				formInfo.BarElmInfo.CodeITF = new BarElmITF();
				formInfo.BarElmInfo.CodeITF.nNarrowBar = wideBar;
				formInfo.BarElmInfo.CodeITF.nWideBar = wideBar * 2;
				formInfo.BarElmInfo.CodeITF.nNarrowSpace = wideSpace;
				formInfo.BarElmInfo.CodeITF.nWideSpace = wideSpace * 2;
				break;
			case BARCODE_TYPE_CODE128:
			case BARCODE_TYPE_CVS128:
			case BARCODE_TYPE_EAN128:
			case BARCODE_TYPE_CODE93:
				formInfo.BarElmInfo.Code128 = new BarElm128();
				// The 128 table also serves CVS128, EAN128 and CODE93, with the same one to four
				// module scaling as JAN.
				formInfo.BarElmInfo.Code128.nBar1 = wideBar * 1;
				formInfo.BarElmInfo.Code128.nBar2 = wideBar * 2;
				formInfo.BarElmInfo.Code128.nBar3 = wideBar * 3;
				formInfo.BarElmInfo.Code128.nBar4 = wideBar * 4;
				formInfo.BarElmInfo.Code128.nSpace1 = wideSpace * 1;
				formInfo.BarElmInfo.Code128.nSpace2 = wideSpace * 2;
				formInfo.BarElmInfo.Code128.nSpace3 = wideSpace * 3;
				formInfo.BarElmInfo.Code128.nSpace4 = wideSpace * 4;
				break;
			}

			// ダミーのバーコード作成
			barcode = barData.getBarcode(resolution, 0, true);

			// バーコードのパラメータを変更して再生成
			formInfo.FormInfo.nBarUseElement = 0;
			// The second pass drops the generated table, restores the caller's element (null on
			// this path) with the flag cleared, and rebuilds BarcodeOption from the updated
			// FormInfo.
			formInfo.BarElmInfo = element;
			formInfo.BarcodeOpt = new BarcodeOption(formInfo, properties);
			BarcodeData barData2 = new BarcodeData(formInfo, true);
			barData2.Base.strData	  = strData;
			barData2.Base.nKind		  = nKind;
			// The dummy's rendered size seeds the width; when nDir is 1 the image is rotated, so
			// its height is the bar length. Example: a horizontal dummy 240 wide starts the search
			// at nWidth 240.
			barData2.Base.nWidth      = nDir == 1 ? barcode.getHeight() : barcode.getWidth();
			barData2.Base.nHeight	  = nHeight;
			barData2.Base.nDir		  = nDir;
			barData2.Base.nKeta		  = nKeta;
			// The second pass always uses a pitch of 0, whatever nZenPitch was passed.
			barData2.Base.nZenPitch   = 0;
			barData2.Base.nHumanChar  = humanChar  ? (short)1 : 0;

			// 細バーの幅が指定値以上になるまで幅を広げる
			while ( true ) {
				// Each pass renders at the current width and stops once the narrow bar reaches the
				// base module; error code -71 is swallowed so the width keeps growing, and any
				// other error is rethrown. Example: base 3 with a narrow bar of 2 at width 240
				// retries at 241.
				try {
					barcode = barData2.getBarcode(resolution, 0, true);
					if ( barcode.getNarrowSize() >= wideBar ) {
						break;
					}
				} catch ( VfrException exp ) {
					if( exp.getErrorCode() != -71 ) {
						throw exp;
					}
				}
				barData2.Base.nWidth++;
			}
		} else {
			// Without the automatic search, CONFIG is still mapped to digit width, for example for
			// POST_NUMBER or when a caller element is given.
			if ( nWidth == SvfDesignerUtils.BARCODE_WIDTH_CONFIG ) {
				barData.Base.nWidth = SvfDesignerUtils.BARCODE_WIDTH_DIGIT;
			}
			barcode = barData.getBarcode(resolution, 0, true);
		}


		// 左回転は人間可読文字座標を変換
		if ( barcode != null ) {
			BarcodeText[] texts = barcode.getTexts();
			// Positions are moved only for the rotated direction; texts at escapement 900 shift
			// down by their own height and those at 2700 right by their own width, while other
			// escapements stay as they are.
			if ( texts.length > 0 && nDir == 1 ) {
				for ( int i = 0; i < texts.length; i++ ) {
					BarcodeText text = texts[i];
					if        ( text.escapement == 900 ) {
						// 90度
						text.posY += text.sizeY;
					} else if ( text.escapement == 2700 ) {
						// 270度
						text.posX += text.sizeX;
					}
				}
			}

			// The fit check compares the first text's sizeY with the extent across the bars, width
			// when nDir is 1 and height otherwise; an equal size already fails with -70.
			if ( texts.length > 0 ) {
				if ( nDir == 1 ) {
					int txtSize = texts[0].sizeY;

					// CVS128は2行になるので特別対応
					if ( nKind == BARCODE_TYPE_CVS128 ) {
						// Example: a sizeY of 12 becomes 24 for CVS128, so a barcode 24 high
						// throws.
						txtSize = txtSize * 2;
					}
					if ( txtSize >= barcode.getWidth() ) {
						throw new VfrException(-70);
					}

				} else {
					int txtSize = texts[0].sizeY;
					// CVS128は2行になるので特別対応
					if ( nKind == BARCODE_TYPE_CVS128 ) {
						txtSize = txtSize * 2;
					}
					if ( txtSize >= barcode.getHeight() ) {
						throw new VfrException(-70);
					}
				}
			}
		}

		return barcode;
	}

	/**
	 * GS1DataBarバーコードを作成します。
	 * @param strData			バーコードデータ
	 * @param nSubKind			GS1DataBarバーコード種別
	 * @param nWidth			幅
	 * @param nHeight			高さ
	 * @param nDir				回転方向（0:0度 1:90度）
	 * @param nKeta				人間可読桁数
	 * @param moduleWidth		モジュール幅
	 * @param moduleHeight		モジュール高さ
	 * @param segmentCount		セグメント数(GS1DataBarExpanded, GS1DataBarExpandedStacked のみ)
	 * @param separatorHeightRatio	区切高さ(GS1DataBarExpandedStacked のみ)
	 * @param humanChar		人間可読文字印字有無
	 * @param reduceRatio	表示調整％（未使用）
	 * @param humanCharSize	人間可読文字サイズ
	 * @param humanCharOffset	人間可読文字オフセット
	 * @param humanCharAlignment	人間可読文字配置（0:左 1:中央 2:右）
	 * @param humanCharLF			人間可読文字改行方法（0:なし 1:幅で改行 2:AIカッコで改行 3:AI区切りで改行）
	 * @param composite				複合コード設定（0:なし 1:CC-A 2:CC-B）
	 * @param dim2ModuleHeightRatio	人間可読文字２次元高さ比
	 * @param dim2HumanCharLayout	人間可読文字２次元配置（0:上 1:下）
	 * @param dim2HumanCharAlignment	人間可読文字２次元配置（0:左 1:中 2:右）
	 * @param dim2HumanCharLF			人間可読文字２次元改行方法
	 * @param nZenPitch			人間可読文字全角文字間隔
	 * @param element			バーエレメント
	 * @param density			バーコード密度
	 * @param barAdjust			バーコード幅調整フラグ
	 * @param barFWide			未使用
	 * @param properties		グローバルプロパティ
	 * @param strEncoding		記入文字コード
	 * @param nResolution		出力解像度
	 * @return バーコード
	 * @throws Exception
	 */
	public static Barcode createGS1DataBar(String strData, int nSubKind,
					int nWidth, int nHeight,
					int nDir, int nKeta,
					double moduleWidth, double moduleHeight,
					int segmentCount,
					double separatorHeightRatio,
					boolean humanChar, int reduceRatio,
					double humanCharSize, double humanCharOffset, int humanCharAlignment, int humanCharLF,
					int composite,
					double dim2ModuleHeightRatio, int dim2HumanCharLayout, int dim2HumanCharAlignment, int dim2HumanCharLF,
					int nZenPitch,
					BarElement element, int density, boolean barAdjust, int barFWide,
					FileProperties properties, String strEncoding, int nResolution)
						throws Exception {

		Barcode barcode = null;

		// Same FormInfo setup as createBarcode, but without the property defaults and with
		// nResolution also stored on FormInfo.
		FormInfo formInfo = new FormInfo();
		formInfo.MainProps = properties;
		formInfo.strEncoding = strEncoding;
		formInfo.strFormEncoding = strEncoding;
		formInfo.nResolution = nResolution;
		formInfo.FormInfo = new MainForm();
		formInfo.FormInfo.nBarAdjust = barAdjust ? (byte)1 : 0;
		formInfo.FormInfo.nBarDensity = (byte)density;
		formInfo.FormInfo.nBarUseElement = element != null ? (byte)1 : 0;
		formInfo.BarElmInfo = element;
	
		// バーコードオプション
	  	formInfo.BarcodeOpt = new BarcodeOption(formInfo, properties);
	
		// バーコードデータ作成
    	BarcodeData barData = new BarcodeData(formInfo, true);
		// An nSubKind outside 0 to 6 matches no case and leaves nKind as BarcodeData set it.
		switch (nSubKind) {
			case BARCODE_TYPE_GS1_DATABAR_OMNIDIRECTIONAL:
				barData.Base.nKind = 24;
				break;
			case BARCODE_TYPE_GS1_DATABAR_TRUNCATED:
				barData.Base.nKind = 25;
				break;
			case BARCODE_TYPE_GS1_DATABAR_STACKED:
				barData.Base.nKind = 26;
				break;
			case BARCODE_TYPE_GS1_DATABAR_STACKED_OMNIDIRECTIONAL:
				barData.Base.nKind = 27;
				break;
			case BARCODE_TYPE_GS1_DATABAR_LIMITED:
				barData.Base.nKind = 28;
				break;
			case BARCODE_TYPE_GS1_DATABAR_EXPANDED:
				barData.Base.nKind = 29;
				break;
			case BARCODE_TYPE_GS1_DATABAR_EXPANDED_STACKED:
				barData.Base.nKind = 30;
				break;
		}
		barData.Base.strData = strData;
		barData.Base.nWidth = nWidth;
		barData.Base.nHeight = nHeight;
		barData.Base.nDir = nDir;
		barData.Base.nKeta = nKeta;
		barData.Base.nZenPitch = nZenPitch;
		barData.Base.nHumanChar = humanChar ? (short)1 : 0;
		// All GS1 layout values travel in a new GS1DataBarAttribute; element, density and
		// barAdjust reach only the FormInfo flags above.
		barData.Base.GS1DataBarAttr = new GS1DataBarAttribute();
		barData.Base.GS1DataBarAttr.moduleWidth = moduleWidth;
		barData.Base.GS1DataBarAttr.moduleHeight = moduleHeight;
		barData.Base.GS1DataBarAttr.segmentCount = segmentCount;
		barData.Base.GS1DataBarAttr.separatorHeightRatio = separatorHeightRatio;
		barData.Base.GS1DataBarAttr.humanCharSize = humanCharSize;
		barData.Base.GS1DataBarAttr.humanCharOffset = humanCharOffset;
		barData.Base.GS1DataBarAttr.humanCharAlignment = humanCharAlignment;
		barData.Base.GS1DataBarAttr.humanCharLF = humanCharLF;
		barData.Base.GS1DataBarAttr.composite = composite;
		barData.Base.GS1DataBarAttr.dim2ModuleHeightRatio = dim2ModuleHeightRatio;
		barData.Base.GS1DataBarAttr.dim2HumanCharLayout = dim2HumanCharLayout;
		barData.Base.GS1DataBarAttr.dim2HumanCharAlignment = dim2HumanCharAlignment;
		barData.Base.GS1DataBarAttr.dim2HumanCharLF = dim2HumanCharLF;
		barData.Base.GS1DataBarAttr.reduceRatio = 1;
		// A single render, with neither the width search nor the text fit check that createBarcode
		// performs.
		barcode = barData.getBarcode(nResolution, 0, true);

		return barcode;
	}

	/**
	 * GS1DataBarバーコード プレビュー/印刷用試験データを作成します
	 * @param nSubKind			GS1DataBarバーコード種別
	 * @param maxLength			最大桁数
	 * @param composite			複合コード設定（0:なし 1:CC-A 2:CC-B）
	 * @param properties		グローバルプロパティ
	 * @return 試験データ
	 */
	public static String createGS1DataBarTestData(int nSubKind, int maxLength,
					int composite,
					FileProperties properties) {

		StringBuilder testData = new StringBuilder();

		// Composite data is digits, the separator, then more digits; without composite it is
		// digits only.
		if ( composite == BARCODE_GS1_CC_A || composite == BARCODE_GS1_CC_B ) {
			// 複合コードサンプル作成
			String token = properties.getProperty("Barcode", "GS1DataBar.DataSeparator", "|");
			// The separator falls back to "|" and its length counts toward maxLength, so a longer
			// separator leaves room for fewer digits.
			int nTokenLen = token.length();
			if (nSubKind == BARCODE_TYPE_GS1_DATABAR_OMNIDIRECTIONAL ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_TRUNCATED ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_STACKED ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_STACKED_OMNIDIRECTIONAL ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_LIMITED) {
				// For the five fixed-length kinds the separator goes at position 13, and ccCount
				// caps the digits after it, chosen by kind and composite type.
				int ccPos = 13;
				int ccCount;
				ccCount = 0;
				switch (nSubKind) {
				case BARCODE_TYPE_GS1_DATABAR_OMNIDIRECTIONAL:
				case BARCODE_TYPE_GS1_DATABAR_TRUNCATED:
					if (composite == BARCODE_GS1_CC_A) {
						ccCount = 56;
					} else if (composite == BARCODE_GS1_CC_B) {
						ccCount = 338;
					}
					break;
				case BARCODE_TYPE_GS1_DATABAR_STACKED:
				case BARCODE_TYPE_GS1_DATABAR_STACKED_OMNIDIRECTIONAL:
					if (composite == BARCODE_GS1_CC_A) {
						ccCount = 47;
					} else if (composite == BARCODE_GS1_CC_B) {
						ccCount = 95;
					}
					break;
				case BARCODE_TYPE_GS1_DATABAR_LIMITED:
					if (composite == BARCODE_GS1_CC_A) {
						ccCount = 47;
					} else if (composite == BARCODE_GS1_CC_B) {
						ccCount = 219;
					}
					break;
				}
				// i counts output characters and j the digit, which restarts at 1 after the
				// separator. Example: maxLength 20 with "|" gives 1234567890123|123456.
				int i = 0;
				int j = 1;
				while (i < maxLength) {
					if (i == ccPos) {
						// If the separator would run past maxLength, the string stops at the
						// digits before it.
						if (i + nTokenLen <= maxLength) {
							testData.append(token);
							i += nTokenLen;
						} else {
							break;
						}
						j = 1;
					} else {
						// The difference is negative before the separator, so only the digits
						// after it are capped at ccCount.
						if ((i - (ccPos + nTokenLen)) < ccCount) {
							testData.append(j % 10);
							j++;
						} else {
							break;
						}
						i++;
					}
				}
			} else {
				// GS1DataBarExpandedは区切り位置を残り桁数の半分（最大70）にする
				int ccPos = maxLength - token.length();
				// ccPos is half of what remains after the separator, rounded up and capped at 70.
				// Example: maxLength 30 with "|" gives 29, then 15, so 15 digits, the separator
				// and 14 digits.
				if (ccPos > 0) {
					ccPos = (ccPos / 2) + ((ccPos % 2) == 1 ? 1 : 0);
					if (ccPos > 70) {
						ccPos = 70;
					}
					int ccCount = 0;
					if (composite == BARCODE_GS1_CC_A) {
						ccCount = 56;
					} else if (composite == BARCODE_GS1_CC_B) {
						ccCount = 338;
					}
					int i = 0;
					int j = 1;
					while (i < maxLength) {
						if (i == ccPos) {
							if (i + nTokenLen <= maxLength) {
								testData.append(token);
								i += nTokenLen;
							} else {
								break;
							}
							j = 1;
						} else {
							if ((i - (ccPos + nTokenLen)) < ccCount) {
								testData.append(j % 10);
								j++;
							} else {
								break;
							}
							i++;
						}
					}
				} else {
					// When the separator leaves no room, only digits are produced, up to
					// maxLength.
					for (int i = 0; i < maxLength; i++) {
						testData.append((i + 1) % 10);
					}
				}
			}
		} else {
			// 数字のみのサンプル作成
			int count = maxLength;
			if (nSubKind == BARCODE_TYPE_GS1_DATABAR_OMNIDIRECTIONAL ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_TRUNCATED ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_STACKED ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_STACKED_OMNIDIRECTIONAL ||
				nSubKind == BARCODE_TYPE_GS1_DATABAR_LIMITED) {
				// Caps are 13 digits for the five fixed-length kinds and 70 otherwise; for example
				// maxLength 20 gives 1234567890123.
				count = maxLength > 13 ? 13 : maxLength;
			} else {
				count = maxLength > 70 ? 70 : maxLength;
			}
			for (int i = 0; i < count; i++) {
				// Digits cycle 1 to 9 then 0.
				testData.append((i + 1) % 10);
			}
		}

		return testData.toString();
	}
}
