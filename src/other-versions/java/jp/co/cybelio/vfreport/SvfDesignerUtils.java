/*
 * Builds a Barcode from values supplied by the caller. It assembles a temporary FormInfo, MainForm
 * and BarcodeData around the given properties, which are changed in place first. A fixed width
 * gets one render. With BARCODE_WIDTH_CONFIG, a postal-number barcode or one with caller element
 * info renders at width 1. Other kinds are first rendered with generated element widths to measure
 * them, then rebuilt without those widths and widened one unit at a time until the narrow element
 * reaches the density target. Vertical text is then shifted, and an exception is thrown when the
 * text is as tall as the barcode's cross size.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.barcode.BarcodeText;
import jp.co.cybelio.util.FileProperties;

/**
 * バーコードで使用される値を外部から使用するための<BR>
 * クラスです。<BR>
 */

public class SvfDesignerUtils extends SvfUtils {
	/** CVSバージョン */
	public static final String cvsid =
			"$Revision: 5.0 $";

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

	public static final int BARCODE_DIR_HORIZONTAL = 0;
	public static final int BARCODE_DIR_VERTICAL = 1;

	/**
	 * As an int, this is -1.
	 */
	public static final int BARCODE_WIDTH_CONFIG = 0xFFFFFFFF;
	public static final int BARCODE_WIDTH_DESIGNE = 0;
	public static final int BARCODE_WIDTH_DIGIT = 1;

	public static final int BARCODE_DENSITY_NORMAL = 0;
	public static final int BARCODE_DENSITY_HIGH = 1;

	// バーコードを生成します。
	// 幅にBARCODE_WIDTH_CONFIGを指定した場合は、細エレメントが
	// 密度に応じた太さ以上になるまで幅を広げて生成します。
	public static Barcode createBarcode( //
				String strData, // バーコードの値
				int nKind, // バーコードの種類
				int nWidth, // 幅
				int nHeight, // 高さ
				int nDir, // 方向
				int nKeta, // 桁数
				int nZenPitch, // 文字幅
				boolean nHumanChar, // 読み取り文字
				BarElement info, // バーコード要素
				int nIsHighDensity, // 密度
				boolean fBarAdjust, // 太さの自動調整
				FileProperties mainProp, // プロパティ
				String encoding, // エンコーディング
				int dpi) throws Exception { // DPI
		
		// Writes into the caller's properties object, so these five settings remain after the
		// call; they must be set before BarcodeOption is built from it below.
		mainProp.setProperty( "Barcode.CharWidth", "0" );
		mainProp.setProperty( "Barcode.CharWidthRatio", "25" );
		mainProp.setProperty( "Barcode.JAN8.CheckCode", "0" );
		mainProp.setProperty( "Barcode.JAN13.CheckCode", "0" );
		mainProp.setProperty( "Barcode.CODE128.CheckCode", "0" );

		FormInfo  fmi= new FormInfo();
		fmi.MainProps = mainProp;
		fmi.strEncoding = encoding;
		fmi.strFormEncoding = encoding;
		fmi.FormInfo= new MainForm();
		fmi.FormInfo.nBarAdjust = (byte) (fBarAdjust ? 1 : 0);
		fmi.FormInfo.nBarDensity = (byte) nIsHighDensity;
		// Element widths are used only when the caller supplied element info.
		fmi.FormInfo.nBarUseElement = (byte) (info != null ? 1 : 0);
		fmi.BarElmInfo = info;
		fmi.BarcodeOpt = new BarcodeOption( fmi, mainProp );
		BarcodeData bc = new BarcodeData( fmi, true );
		
		bc.Base.strData = strData;
		bc.Base.nKind = nKind;
		bc.Base.nWidth = nWidth;
		bc.Base.nHeight = nHeight;
		bc.Base.nDir = nDir;
		bc.Base.nKeta = nKeta;
		bc.Base.nZenPitch = nZenPitch;
		bc.Base.nHumanChar = nHumanChar ? 1 : 0;

		Barcode ret = null;
		if (nWidth == BARCODE_WIDTH_CONFIG) {
			// Postal-number barcodes, and barcodes with caller element info, skip the widening
			// search and render once at width 1.
			if ((nKind == BARCODE_TYPE_POST_NUMBER ) || (info != null)) {
				bc.Base.nWidth = 1;
				ret = bc.getBarcode( dpi, 0, true);
			} else {
				bc.Base.nWidth = 1;
				fmi.FormInfo.nBarUseElement = 1;
				fmi.BarElmInfo = new BarElement();

				// Target narrow width is 2 for high density and 3 otherwise; for example,
				// normal-density CODE39 gets narrow 3, wide 6 and gap 3, and JAN gets bars 3, 6, 9
				// and 12.
				final int NW = (nIsHighDensity == BARCODE_DENSITY_HIGH) ? 2 : 3;
				// Kinds not listed here leave the new BarElement with no per-kind widths.
				switch (nKind) {
					case BARCODE_TYPE_NW7:
						fmi.BarElmInfo.CodeNW7 = new BarElm39NW7();
						fmi.BarElmInfo.CodeNW7.nNarrowBar = NW;
						fmi.BarElmInfo.CodeNW7.nWideBar = NW* 2;
						fmi.BarElmInfo.CodeNW7.nNarrowSpace = NW;
						fmi.BarElmInfo.CodeNW7.nWideSpace = NW * 2;
						fmi.BarElmInfo.CodeNW7.nCharGap = NW;
						break;
					case BARCODE_TYPE_CODE39:
					case BARCODE_TYPE_CODE39_C:
						fmi.BarElmInfo.Code39 = new BarElm39NW7();
						fmi.BarElmInfo.Code39.nNarrowBar = NW;
						fmi.BarElmInfo.Code39.nWideBar = NW * 2;
						fmi.BarElmInfo.Code39.nNarrowSpace = NW;
						fmi.BarElmInfo.Code39.nWideSpace = NW * 2;
						fmi.BarElmInfo.Code39.nCharGap = NW;
						break;
					case BARCODE_TYPE_JAN13:
					case BARCODE_TYPE_JAN8:
					case BARCODE_TYPE_JAN13BOOK:
						fmi.BarElmInfo.CodeJAN = new BarElmJAN();
						fmi.BarElmInfo.CodeJAN.nBar1 = NW;
						fmi.BarElmInfo.CodeJAN.nBar2 = NW * 2;
						fmi.BarElmInfo.CodeJAN.nBar3 = NW * 3;
						fmi.BarElmInfo.CodeJAN.nBar4 = NW * 4;
						fmi.BarElmInfo.CodeJAN.nSpace1 = NW;
						fmi.BarElmInfo.CodeJAN.nSpace2 = NW * 2;
						fmi.BarElmInfo.CodeJAN.nSpace3 = NW * 3;
						fmi.BarElmInfo.CodeJAN.nSpace4 = NW * 4;
						break;
					case BARCODE_TYPE_ITF:
						fmi.BarElmInfo.CodeITF = new BarElmITF();
						fmi.BarElmInfo.CodeITF.nNarrowBar = NW;
						fmi.BarElmInfo.CodeITF.nWideBar = NW * 2;
						fmi.BarElmInfo.CodeITF.nNarrowSpace = NW;
						fmi.BarElmInfo.CodeITF.nWideSpace = NW * 2;
						break;
					case BARCODE_TYPE_EAN128:
					case BARCODE_TYPE_CVS128:
					case BARCODE_TYPE_CODE128:
						fmi.BarElmInfo.Code128 = new BarElm128();
						fmi.BarElmInfo.Code128.nBar1 = NW;
						fmi.BarElmInfo.Code128.nBar2 = NW * 2;
						fmi.BarElmInfo.Code128.nBar3 = NW * 3;
						fmi.BarElmInfo.Code128.nBar4 = NW * 4;
						fmi.BarElmInfo.Code128.nSpace1 = NW;
						fmi.BarElmInfo.Code128.nSpace2 = NW * 2;
						fmi.BarElmInfo.Code128.nSpace3 = NW * 3;
						fmi.BarElmInfo.Code128.nSpace4 = NW * 4;
						break;
				}// switch
 
				// This render with the generated widths is used only to measure the barcode's
				// size.
				ret = bc.getBarcode( dpi, 0, true);
				// Restores the caller's element settings and rebuilds the option and data objects,
				// since the earlier ones were built with the generated widths.
				fmi.FormInfo.nBarUseElement = 0;
				fmi.BarElmInfo = info;
				fmi.BarcodeOpt = new BarcodeOption( fmi, mainProp );
				bc = new BarcodeData( fmi, true);
				bc.Base.strData = strData;
				bc.Base.nKind = nKind;
				// Starts the search from the measured extent along the bar direction: height for
				// vertical, width otherwise.
				bc.Base.nWidth = (nDir == BARCODE_DIR_VERTICAL) ? ret.getHeight()
						: ret.getWidth();
				bc.Base.nHeight = nHeight;
				bc.Base.nDir = nDir;
				bc.Base.nKeta = nKeta;
				// The rebuilt data uses a character pitch of 0, unlike the first render, which
				// used the caller's pitch.
				bc.Base.nZenPitch = 0;
				bc.Base.nHumanChar = nHumanChar ? 1 : 0;

				// Each pass renders and stops once the narrow element is at least NW. A
				// VfrException with code -71 is swallowed and the width is tried again one unit
				// larger; any other code is rethrown. For example, a measured width of 120 with NW
				// 3 tries 120, 121 and so on.
				while (true) {
					try {
						ret = bc.getBarcode( dpi, 0, true);
						if (ret.getNarrowSize() >= NW)
							break;
					} catch (VfrException v) {
						if (v.getErrorCode() != -71)
							throw v;
					}

					bc.Base.nWidth++;
				} // while
			}
		} else {
			ret = bc.getBarcode( dpi, 0, true);
		}

		if (ret != null) {
			BarcodeText[] texts = ret.getTexts();
			if (texts.length > 0) {
				// Only vertical barcodes move their text: escapement 900 shifts a text down by its
				// height, and 2700 shifts it right by its width.
				if (nDir == BARCODE_DIR_VERTICAL) {
					for (int i = 0; i < texts.length; i++) {
						BarcodeText Text = texts[i];
						if (Text.escapement == 900)
							Text.posY = Text.posY + Text.sizeY;
						else if (Text.escapement == 2700)
							Text.posX = Text.posX + Text.sizeX;
					}
				}
			}

			if (texts.length > 0) {
				if (nDir == BARCODE_DIR_VERTICAL) {
					// Compares the first text's height with the barcode's cross size (its width
					// when vertical, its height otherwise); CVS128 doubles the height first, and a
					// value that reaches the cross size throws -70.
					int nHeight1 = texts[0].sizeY;
					if( nKind == BARCODE_TYPE_CVS128) nHeight1 = nHeight1 * 2; 
					if (nHeight1 >= ret.getWidth()) {
						throw new VfrException(-70);
					}
				} else {
					int nHeight1 = texts[0].sizeY;
					if( nKind == BARCODE_TYPE_CVS128) nHeight1 = nHeight1 * 2; 
					if (nHeight1 >= ret.getHeight()) {
						throw new VfrException(-70);
					}
				}
			}
		}

		return ret;
	}
}
