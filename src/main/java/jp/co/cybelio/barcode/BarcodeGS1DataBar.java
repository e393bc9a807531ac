/*
 * Turns one input string into GS1 DataBar bar rectangles and human-readable text on a Barcode
 * object. getGS1DataBar splits the input at the data separator into a linear part and a composite
 * (2D) part and validates each against the configured markers. It then calls drawBarcode, which
 * normalises the data, feeds it to a GS1DataBarEncoder and collects rectangles through an
 * anonymous Prints subclass. drawHumanChar runs next and lays out the text. The marker strings
 * read by the constructor are shared by every parsing helper, so the same settings must govern
 * validation, encoding and text. drawHumanChar must run after drawBarcode because it reads the
 * symbol's width and height, and getGS1DataBar swaps width and height for 90/270 degrees only
 * after both have run.
 */
package jp.co.cybelio.barcode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.barcode.gs1.GS1DataBarEncoder;
import jp.co.cybelio.barcode.gs1.Prints;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

/**
 * Bar types 14 to 18 take a fixed 13- or 14-digit GTIN; 19 and 20 take AI-structured data. The
 * switch in drawBarcode maps 14 to 18 to OMNIDIRECTIONAL, TRUNCATED, STACKED,
 * STACKED_OMNIDIRECTIONAL and LIMITED, and maps 19 and 20 to EXPANDED.
 */
public class BarcodeGS1DataBar extends BarcodeFactory{
	/** Version */
	public static final String cvsid = "$Revision: 8.0 $";

	/** 文字位置 (0:左寄せ, 1:中央寄せ, 2:右寄せ) */
	private static final int CHAR_ALIGN_LEFT        = 0;
	private static final int CHAR_ALIGN_CENTER      = 1;
	private static final int CHAR_ALIGN_RIGHT       = 2;

	/** 文字改行方法  */
	private static final int CHAR_LF_NONE           = 0;
	/**
	 * drawHumanChar picks the break mode per call: it forces NONE for types 14-18, and forces
	 * SEPARATOR whenever a segment holds the char separator, whatever the caller asked for.
	 */
	private static final int CHAR_LF_WIDTH          = 1;
	private static final int CHAR_LF_AI             = 2;
	private static final int CHAR_LF_AI_2           = 3;
	private static final int CHAR_LF_SEPARATOR      = 4;

	/** バーコード付加仕様の設定 */
	private static final int CC_NONE = 0;
	/**
	 * These are the values of aCCType: 1 encodes the 2D part as CCA, 2 as CCB, and 0 makes
	 * drawBarcode reject any non-empty 2D data.
	 */
	private static final int CC_A    = 1;
	private static final int CC_B    = 2;

	/** 人読の配置レイアウト */
	private static final int CHAR_LAYOUT_TOP        = 0;
	/**
	 * drawHumanChar tests only for BOTTOM, so any other aCharLog value places the 2D text above
	 * the symbol.
	 */
	private static final int CHAR_LAYOUT_BOTTOM     = 1;

	/** 入力データ許容文字（数字） */
	private static final String DIGITS = "1234567890";

	/** 入力データ許容文字（AI） */
	private static final String EXPANDED_CODES =
	    "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ "
	  + "!\"%&'()*+,-./:;<=>?_";

	/** 入力データ許容文字（2D） */
	private static final String PDF417_CODES =
	    "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ "
	  + "!\"%&'()*+,-./:;<=>?_";

	/** 種類  */
	private int type;

	/** データ区切り文字  */
	private String dataSeparator     = "|";

	/** FNC1  */
	private String fnc1              = "#";

	/** シンボル区切り文字  */
	private String symbolSeparator   = "^";

	/** 文字区切り文字  */
	private String charSeparator     = "$";

	/** AI開始マーカー  */
	private String aiStartMarker     = "{";

	/** AI終了マーカー  */
	private String aiEndMarker       = "}";

	/** GTINチェックコードの扱い（通常 / 拡張型）  */
	private int gtinCDCheck          = 0;
	/**
	 * The first value governs the digit count of types 14-18: 1 requires 14 digits, 2 accepts 13
	 * or 14, anything else requires 13. The second, unless it is 1, makes the expanded types
	 * compute and insert the GTIN check digit after AI 01.
	 */
	private int gtinCDCheckExp       = 0;

	/** 人読のキャラクタピッチ  */
	private double charPitchRatio  = 1.0;


	// ************************************************************
	// Factory Method
	// ************************************************************
	/**
	 * Factory Method
	 * @param            aBarWidth    バーコードのバー幅
	 * @param            prop           設定情報
	 * @param            type         種類
	 * @return                        Factoryメソッドのクラス
	 */
	public static BarcodeFactory createInstance(
						int aBarWidth, FileProperties prop, int type) {
		// Returns a fresh instance on each call; the property values are read once, in the
		// constructor.
		return new BarcodeGS1DataBar(aBarWidth, prop, type);
	}


	/**
	 * コンストラクタ
	 * @param            aBarWidth    バーコードのバー幅
	 * @param            prop           設定情報
	 * @param            type         種類
	 */
	public BarcodeGS1DataBar(
						int aBarWidth, FileProperties prop, int type) {

		//-----------------------------------------------------------
		// シンボル最小サイズのチェックの基準値 を設定
		//-----------------------------------------------------------
		super(aBarWidth, prop);

		//-----------------------------------------------------------
		// 種類を保持
		//-----------------------------------------------------------
		this.type = type;

		//-----------------------------------------------------------
		// バーコード作成に必要な情報をプロファイルから取得
		//-----------------------------------------------------------
		// データ区切り文字
		dataSeparator = prop.getProperty("Barcode", "GS1DataBar.DataSeparator", dataSeparator);

		// FNC1
		fnc1 = prop.getProperty("Barcode", "GS1DataBar.FNC1", fnc1);

		// シンボル区切り文字
		symbolSeparator = prop.getProperty("Barcode", "GS1DataBar.SymbolSeparator", symbolSeparator);

		// 文字区切り文字
		charSeparator = prop.getProperty("Barcode", "GS1DataBar.CharSeparator", charSeparator);

		// AIマーカー
		String aiMarker = prop.getProperty("Barcode", "GS1DataBar.AIMarker", aiStartMarker + " " + aiEndMarker).trim();
		// The setting holds the start and end markers separated by a space, e.g. "{ }" gives "{"
		// and "}". A value with no inner space, such as "<<", becomes the start marker, and the
		// end marker is left empty. Because of the trim, idx is never 0 for a non-empty value.
		int idx = aiMarker.indexOf(' ');
		if (idx > 0) {
			aiStartMarker = aiMarker.substring(0, idx);
			aiEndMarker = aiMarker.substring(idx + 1).trim();
		} else {
			aiStartMarker = aiMarker.substring(0);
			aiEndMarker = "";
		}
		// An empty marker would match at every index, so startsWith(…, i) would advance i by 0 and
		// the scan loops would never end. A NUL character stands in for it instead.
		if (aiStartMarker.length() == 0) {
			aiStartMarker = "\0";
		}
		if (aiEndMarker.length() == 0) {
			aiEndMarker = "\0";
		}

		// GTINチェックコード
		gtinCDCheck = prop.getProperty("Barcode", "GS1DataBar.GTINCDCheck", gtinCDCheck);
		// These keys are read with an int default, so a missing key keeps 0.
		gtinCDCheckExp = prop.getProperty("Barcode", "GS1DataBar.Expanded.GTINCDCheck", gtinCDCheckExp);

		// 人読のキャラクタピッチ比率
		String charPitchRatioText = prop.getProperty("Barcode", "GS1DataBar.CharPitchRatio", String.valueOf(charPitchRatio));
		try {
			// An unparsable ratio is ignored and the default 1.0 stays, so the character pitch
			// equals the font width.
			charPitchRatio = Double.parseDouble(charPitchRatioText);
		} catch (NumberFormatException e) {
		}
	}


	/**
	 * 値の妥当性をチェックする(バーコードデータ)
	 * @param            aStrBuf      バーコードデータ
	 * @param            aStrSize     バーコードデータサイズ
	 * @return                        エラーコード
	 */
	public int checkData(
						StringBuffer aStrBuf, int aStrSize) {
		// Accepts any data; the real character and length checks happen in getGS1DataBar, which
		// throws on bad input.
		return 0;
	}

	/**
	 * バーコードの幅の微調整をする
	 * @param            aData        バーコードデータ
	 * @param            aWidth       バーコードの幅
	 * @param            aRSize       バーコードの高さ
	 * @param            aFntSize     フォントサイズ
	 * @return                        微調整なしないので変更前の幅を返す
	 */
	public int adjustWidth(
						String aData, int aWidth, int aRSize, int aFntSize) {
		// Returns the width unchanged, so callers get the width they passed.
		return aWidth;
	}

	/**
	 * 文字セルの位置と大きさを計算する
	 * @param            aBarWidth   バーコードのバーの幅
	 * @param            aRSize      バーコードの全体の縦幅
	 * @param            aPosX       文字セルの X 座標外形
	 * @param            aPosY       文字セルの Y 座標外形
	 * @param            aData       バーコードデータ
	 * @return                       文字セル位置 幅 高さ
	 */
	public int[] getCharWH(
						int aBarWidth, int aRSize, int aPosX, int aPosY, String aData) {

		// Reports a zero-size character cell; text positions are computed per character in
		// drawHumanChar.
		return new int[] { 0, 0 };
	}


	/**
	 * 各IDバーコードを作成する
	 * @param            aData         バーコードデータ
	 * @param            aRSize       バーコードの高さ
	 * @param            aFntSize       フォントサイズ(mm単位)
	 * @param            aBarcode       作成したバーコード情報
	 * @param            aRotation      回転角 基本(0) / 右90度回転(90)
	 * @param            aPosX          出力する X 座標
	 * @param            aPosY          出力する Y 座標
	 * @param            aFontName      フォント名
	 * @param            aPrintHuman    人読出力
	 * @param            aDotPerInch    DPI（ドット/インチ）
	 * @return                        エラーメッセージ
	 */
	public int getBarcode(
					String    aData,
					int       aRSize,
					int       aFntSize,
					Barcode   aBarcode,
					int       aRotation,
					int       aPosX,
					int       aPosY,
					String    aFontName,
					boolean   aPrintHuman,
					int       aDotPerInch) {
		// Returns 0 without drawing; drawing is done through getGS1DataBar.
		return 0;
	}

	/**
	 * GS1 DataBarを作成する
	 * @param            aData           バーコードデータ
	 * @param            aWidth          デザイン時のバーコードの幅
	 * @param            aRSize          デザイン時のバーコードの高さ
	 * @param            aRotation       回転角 基本(0) / 右90度回転(1)
	 * @param            aXMult          基本単位長（ｘ方向）mm単位
	 * @param            aYMult          基本単位長（ｙ方向）mm単位
	 * @param            aBasicElmCnt    基本要素数
	 * @param            aSeparatorRatio ラインセパレータの比率
	 * @param            aPrintHuman     人読出力
	 * @param            aFontSize       フォントサイズ（ポイント単位）
	 * @param            aCharSpace      文字セル間隔mm単位
	 * @param            aCharPos        文字位置
	 * @param            aCharLF         文字改行方法
	 * @param            aCCType         バーコード付加仕様
	 * @param            aCCHRatio       2次元シンボルの高さのモジュール単位長比率
	 * @param            aCharLog        二次人読レイアウト
	 * @param            aCharLogCharPos 二次文字位置
	 * @param            aCharLogCharLF  二次文字改行方法
	 * @param            aScalingFactor  スケール係数
	 * @param            aSrcDPI         人読文字幅計算用解像度
	 * @param            aDPI            解像度
	 * @param            aBarcode        バーコード情報
	 * @return                           エラーメッセージ
	 */
	public int getGS1DataBar(
					String    aData,
					int       aWidth,
					int       aRSize,
					int       aRotation,
					double    aXMult,
					double    aYMult,
					int       aBasicElmCnt,
					double    aSeparatorRatio,
					boolean   aPrintHuman,
					double    aFontSize,
					double    aCharSpace,
					int       aCharPos,
					int       aCharLF,
					int       aCCType,
					double    aCCHRatio,
					int       aCharLog,
					int       aCharLogCharPos,
					int       aCharLogCharLF,
					double    aScalingFactor,
					int       aSrcDPI,
					int       aDPI,
					Barcode   aBarcode)
	throws Exception {

		//-----------------------------------------------------------
		// 初期化
		//-----------------------------------------------------------
		// バーオブジェクト 初期化
		aBarcode.clear();

		// バーコードの種類
		aBarcode.setType(type);

		// 回転角
		aBarcode.setRotation(aRotation == 0 ? 0 : nRotAngle);

		//-----------------------------------------------------------
		// データをチェック
		//-----------------------------------------------------------
		String[] data = splitDataIntoGS1AndPDF(aData);
		// Everything before the first data separator is the linear part and the rest is the 2D
		// part; with no separator the 2D part is empty.
		String data1D = data[0];
		String data2D = data[1];
		int data1DLen = data1D.length();

		// The type was just copied from the field into aBarcode, so bcType equals this.type.
		int bcType = aBarcode.getType();

		// データ長をチェック（標準型・切捨て型・二層型・二層全方向型・限定型の場合）
		if (   bcType == 14
			|| bcType == 15
			|| bcType == 16
			|| bcType == 17
			|| bcType == 18) {

			// Only the length is checked here, e.g. with gtinCDCheck 2 both "0491234567890" and
			// "04912345678904" pass. A 14th digit is dropped later, because only 13 digits are
			// encoded.
			if (gtinCDCheck == 1) {
				if (data1DLen != 14) {
					throw new Exception("data must be 14 digits");
				}
			} else if (gtinCDCheck == 2) {
				if (data1DLen != 13 && data1DLen != 14) {
					throw new Exception("data must be 13 or 14 digits");
				}
			} else {
				if (data1DLen != 13) {
					throw new Exception("data must be 13 digits");
				}
			}

			// 1次元データの文字をチェック
			for (int i = 0; i < data1DLen; ++i) {
				// The fixed types accept digits only; marker and separator strings are not skipped
				// here, so any of them is rejected as an invalid character.
				char c = data1D.charAt(i);
				if (DIGITS.indexOf(c) < 0) {
					throw new Exception("invalid character '" + c + "'");
				}
			}

		} else {
			if (data1DLen == 0) {
				throw new Exception("data must be more than 1 digit");
			}

			// 1次元データの文字をチェック
			for (int i = 0; i < data1DLen;) {
				// Multi-character tokens are consumed before single characters, in the order FNC1,
				// char separator, start marker, end marker. When two tokens share a prefix, the
				// earlier one in this chain wins. A character matching none of them must appear in
				// EXPANDED_CODES.
				if (data1D.startsWith(fnc1, i)) {
					i += fnc1.length();
				} else if (data1D.startsWith(charSeparator, i)) {
					i += charSeparator.length();
				} else if (data1D.startsWith(aiStartMarker, i)) {
					i += aiStartMarker.length();
				} else if (data1D.startsWith(aiEndMarker, i)) {
					i += aiEndMarker.length();
				} else {
					char c = data1D.charAt(i);
					if (EXPANDED_CODES.indexOf(c) < 0) {
						throw new Exception("invalid character '" + c + "'");
					}
					++i;
				}
			}
		}

		// 2次元データの文字をチェック
		int data2DLen = data2D.length();
		// The same token scan as the expanded branch, with the symbol separator also accepted; the
		// 2D part may be empty, in which case the loop is skipped.
		for (int i = 0; i < data2DLen;) {
			if (data2D.startsWith(fnc1, i)) {
				i += fnc1.length();
			} else if (data2D.startsWith(symbolSeparator, i)) {
				i += symbolSeparator.length();
			} else if (data2D.startsWith(charSeparator, i)) {
				i += charSeparator.length();
			} else if (data2D.startsWith(aiStartMarker, i)) {
				i += aiStartMarker.length();
			} else if (data2D.startsWith(aiEndMarker, i)) {
				i += aiEndMarker.length();
			} else {
				char c = data2D.charAt(i);
				if (PDF417_CODES.indexOf(c) < 0) {
					throw new Exception("invalid character '" + c + "'");
				}
				++i;
			}
		}


		//-----------------------------------------------------------
		// バーコードを作成
		//-----------------------------------------------------------
		int rc = drawBarcode(
					aBarcode,
					data1D,
					data2D,
					aXMult,
					aYMult,
					aBasicElmCnt,
					aSeparatorRatio,
					aCCType,
					aCCHRatio,
					aScalingFactor,
					aDPI);

		// エラーが発生した場合
		if (rc != 0) {
			// A nonzero code from drawBarcode skips text drawing and leaves the drag area and
			// restore parameters unset.
			return rc;
		}

		//-----------------------------------------------------------
		// 人読を作成
		//-----------------------------------------------------------
		rc = drawHumanChar(
					aBarcode,
					data1D,
					data2D,
					aXMult,
					aYMult,
					aBasicElmCnt,
					aSeparatorRatio,
					aCCType,
					aCCHRatio,
					aPrintHuman,
					aFontSize,
					aCharSpace,
					aCharPos,
					aCharLF,
					aCharLog,
					aCharLogCharPos,
					aCharLogCharLF,
					aScalingFactor,
					aSrcDPI,
					aDPI);

		// エラーが発生した場合
		if (rc != 0) {
			return rc;
		}

		//-----------------------------------------------------------
		// 座標変換
		//-----------------------------------------------------------
		int rot = aBarcode.getRotation();

		// 90 度/270 度回転の場合
		if (rot == 90 || rot == 270) {

			// x,yを入れ替える
			int tmpWidth = aBarcode.getWidth();
			// The rectangles were already rotated inside drawBarcode, and the text inside
			// drawHumanChar. Both read the unswapped size, so this swap must stay after both
			// calls.
			aBarcode.setWidth(aBarcode.getHeight());
			aBarcode.setHeight(tmpWidth);
		}

		// テキストのx,y計算
		BarcodeText aTexts[] = aBarcode.getTexts();

		// The drag area is the bounding box of the symbol (0,0,W,H) and every character cell. Text
		// placed above the symbol has negative posY, so minY can go below 0: with cells starting
		// at y = -70 on a 100x50 symbol the area is (0,-70,100,120).
		if(aTexts.length > 0) {
			int dataWidth    = aBarcode.getWidth();
			int dataHeight   = aBarcode.getHeight();

			int minX = 0;
			int minY = 0;
			int maxX = dataWidth;
			int maxY = dataHeight;

			// バーコードおよび人読のサイズを計算
			for(int cnt = 0; cnt < aTexts.length; cnt ++) {
				BarcodeText wkText = aTexts[cnt];

				int setX = wkText.posX;
				int setY = wkText.posY;
				int limX = wkText.posX + wkText.sizeX;
				int limY = wkText.posY + wkText.sizeY;


				if(setX < minX) minX = setX;
				if(setY < minY) minY = setY;
				if(limX > maxX) maxX = limX;
				if(limY > maxY) maxY = limY;
			}

			aBarcode.setDragArea(minX, minY, maxX - minX, maxY - minY);
		} else {
			aBarcode.setDragArea(0,0, aBarcode.getWidth(), aBarcode.getHeight());
		}


		//-----------------------------------------------------------
		// 復元用のパラメータを保持
		//-----------------------------------------------------------
		aBarcode.setOrgString(aData);
		// The raw input and the design size are kept so the barcode can be rebuilt from them.
		aBarcode.setOrgWidth(aWidth);
		aBarcode.setOrgHeight(aRSize);

		return 0;
	}

	/**
	 * バーの大きさを矯正する（処理なし）
	 * @param            aBarcode         バーコード情報
	 * @return                        エラーコード
	 */
	public int checkBarcode(
						Barcode aBarcode) {

		// Returns 0 and leaves the rectangles as drawn.
		return 0;
	}

	//************************************************************
	//* バーコードの作成
	//************************************************************
	//============================================================
	// プリンタクラスを定義
	//============================================================
	private int drawBarcode(
			final Barcode   barcode,
			String          aData1D,
			String          aData2D,
			double          aXMult,
			double          aYMult,
			int             aBasicElmCnt,
			double          aSeparatorRatio,
			int             aCCType,
			double          aCCHRatio,
			double          aScalingFactor,
			int             aDPI)
			throws Exception {

			//-------------------------------------------------------
			// シンボルデータの変換
			//-------------------------------------------------------
			// 1次元データ
			String symbolData1D;
			// The type is read from the passed Barcode rather than the field, because
			// drawHumanChar also calls this with a separate measuring Barcode.
			int type = barcode.getType();
			if (   type == 14
				|| type == 15
				|| type == 16
				|| type == 17
				|| type == 18) {
				// Only the first 13 digits reach the encoder, so a supplied 14th check digit is
				// never encoded; the human-readable text shows the computed one.
				symbolData1D = aData1D.substring(0, 13);
			} else {
				// Removes char separators and AI markers, and rewrites custom FNC1 and symbol
				// separators to "#" and "^".
				symbolData1D = convertToSymbolData(aData1D);

				// GTINチェックコードを追加
				if (   gtinCDCheckExp != 1
					&& symbolData1D.length() >= 15
					&& symbolData1D.startsWith("01")) {
					// This applies only when the data, after normalisation, starts with AI 01
					// followed by 13 digits. The check digit is spliced in at index 15:
					// "010491234567890" becomes "0104912345678904", because
					// modulus10Wait3("0491234567890") is 4 and an int concatenates as its decimal
					// digit.
					boolean allDigits = true;
					for (int i = 2; i < 15; ++i) {
						char c = symbolData1D.charAt(i);
						if (DIGITS.indexOf(c) < 0) {
							allDigits = false;
							break;
						}
					}
					if (allDigits) {
						String _gtin = symbolData1D.substring(2, 15);
						symbolData1D = symbolData1D.substring(0, 15)
								+ modulus10Wait3(_gtin)
								+ symbolData1D.substring(15);
					}
				}
			}

			// 2次元データ
			String symbolData2D = convertToSymbolData(aData2D);

			// 限定型は先頭桁が0または1
			if (type == 18) {
				// The check runs after the first 13 digits are taken, and the length check in
				// getGS1DataBar ensures charAt(0) exists.
				char c = symbolData1D.charAt(0);
				if (c != '0' && c != '1') {
					throw new Exception("highest order digit must be 0 or 1");
				}
			}

			if (type == 20) {
				if (aCCType == 1 || aCCType == 2) {
					// This applies to type 20 with a CCA or CCB component: a segment count below 4
					// is rejected before encoding.
					if (aBasicElmCnt < 4) {
						throw new Exception("segment count must be more than 4");
					}
				}
			}

			// Without a composite type the 2D part must be empty once the separators and markers
			// are stripped, so a 2D part holding only markers is still accepted.
			if (aCCType == 0) {
				if (symbolData2D.length() > 0) {
					throw new Exception("2D symbol data is invalid");
				}
			}


			//-------------------------------------------------------
			// 倍率の調整
			//-------------------------------------------------------
			double xmult = aXMult;
			double ymult = aYMult;
			// The scaling is applied to the millimetre sizes before conversion to dots, so the
			// later rounding happens once, on the scaled value.
			if(aScalingFactor != 1.0) {
				xmult *= aScalingFactor;
				ymult *= aScalingFactor;
			}

			// Values are truncated toward zero: 0.33 mm at 600 dpi is 7.79, which becomes 7 dots
			// per module. This w is also the narrow size stored on the barcode.
			final int w = mmToDpi(xmult, aDPI);
			final int h = mmToDpi(ymult, aDPI);
			final int h1;

			// 詰込タイプの場合
			if (type == 16) {
				// Type 16 draws its lower row 1.4 times the module height (used as h1 in
				// BAR_STACKED_LOWER); every other type uses h for all rows.
				double _ymult = ymult * 1.4;
				h1 = mmToDpi(_ymult, aDPI);
			} else {
				h1 = h;
			}
			// The separator and 2D row heights are derived from the x module width, not the y one.
			final int separatorD = mmToDpi(xmult * aSeparatorRatio, aDPI);
			final int dim2ModuleHeightD = mmToDpi(xmult * aCCHRatio, aDPI);

			// モジュールサイズが0でないか確認
			if (w == 0 || h == 0) {
				// This catches a module smaller than one dot at the target DPI, e.g. 0.03 mm at
				// 600 dpi truncates to 0.
				throw new Exception("module size is zero");
			}

			// This Prints subclass turns element widths into rectangles on barcode. It captures w,
			// h, h1, separatorD and dim2ModuleHeightD, and widens barcode's width and height as it
			// goes.
			Prints prn = new Prints() {

				// 2次元シンボルの有無と高さ
				private boolean _with2D;
				private int _dim2SymbolHeightD;

				@Override
				public void init(long aWidth, long aLinearRows, int aDim2Rows,
						int aStacks) throws IOException {
					// Any 2D component (aDim2Rows above 0) pushes all linear
					// rows down by its height plus one separator.
					_with2D = aDim2Rows > 0;
					_dim2SymbolHeightD = aDim2Rows * dim2ModuleHeightD;
				}

				@Override
				protected void printElmnts(boolean aAddGuard) throws IOException {
					// flag: 1 = バー（黒）, 0 = スペース（白）
					int[] posX = { 0 };
					// flag is 1 for a bar and 0 for a space; it alternates through the pattern by
					// XOR with 1.
					int flag;
					int shatsu = 0;
					if (_whtFirst) {
						flag = 0;
					} else {
						flag = 1;
					}
					// When the pattern is walked backwards and the element count is even, the
					// first element printed was a space in forward order, so the starting colour
					// is flipped to keep each element's colour.
					if (_reverse && (_elmCnt & 0x01) == 0) {
						flag ^= 1;
						shatsu = -shatsu;
					}
					// posX is a one-element array so that each printElmRect call can advance the
					// running x. The left padding is always printed as a space.
					printElmRect(_leftPad * _pixMult, 0, posX);
					// With guards, one module of the current colour and one of the opposite colour
					// are printed before the pattern.
					if (aAddGuard) {
						printElmRect(_pixMult + shatsu, flag, posX);
						printElmRect(_pixMult - shatsu,
								flag ^ 1, posX);
					}
					int elmIdx = 0;
					// The loop consumes elements in bar/space pairs; for an odd count one element
					// is left for the branch below.
					for (; elmIdx < _elmCnt - 1; elmIdx += 2) {
						int val;
						if (_reverse) {
							val = _pattern[_elmCnt - 1 - elmIdx] * _pixMult
									+ shatsu;
						} else {
							val = _pattern[elmIdx] * _pixMult + shatsu;
						}
						printElmRect(val, flag, posX);
						if (_reverse) {
							val = _pattern[_elmCnt - 2 - elmIdx] * _pixMult
									- shatsu;
						} else {
							val = _pattern[elmIdx + 1] * _pixMult - shatsu;
						}
						printElmRect(val, flag ^ 1, posX);
					}
					// An odd element count leaves one final element of the starting colour. With
					// guards, it is followed by a module of the opposite colour and then a module
					// of the starting colour.
					if (elmIdx < _elmCnt) {
						if (aAddGuard) {
							int val;
							if (_reverse) {
								val = _pattern[0] * _pixMult + shatsu;
							} else {
								val = _pattern[elmIdx] * _pixMult + shatsu;
							}
							printElmRect(val, flag, posX);
							printElmRect(_pixMult - shatsu,
									flag ^ 1, posX);
							printElmRect(_pixMult, flag, posX);
						} else {
							int val;
							if (_reverse) {
								val = _pattern[0] * _pixMult;
							} else {
								val = _pattern[elmIdx] * _pixMult;
							}
							printElmRect(val, flag, posX);
						}
					} else if (aAddGuard) {
						printElmRect(_pixMult + shatsu, flag, posX);
						printElmRect(_pixMult - shatsu,
								flag ^ 1, posX);
					}
					// The right padding, like the left, is a space that adds width but no
					// rectangle.
					printElmRect(_rightPad * _pixMult, 0, posX);
				}

				protected void printElmRect(int aWidth, int aFlags,
						int[] aPosX) {
					// Each case sets the top and height for one kind of row. The linear rows start
					// below the 2D component plus one separator whenever init saw 2D rows, and the
					// default case draws nothing and does not move posX.
					int x = 0, y = 0, width = 0, height = 0;
					switch(_nowPrinting) {
					case BAR:
						x = aPosX[0];
						y = _with2D ? (_dim2SymbolHeightD + separatorD) : 0;
						width = w * aWidth;
						height = h;
						break;
					case BAR_STACKED_UPPER:
						x = aPosX[0];
						y = _with2D ? (_dim2SymbolHeightD + separatorD) : 0;
						width = w * aWidth;
						height = h;
						break;
					case BAR_STACKED_LOWER:
						x = aPosX[0];
						// The lower stacked row sits one row height plus one separator below the
						// upper row. The omnidirectional variant adds two more separator heights,
						// leaving room for its three-line separator.
						y = (_with2D ? (_dim2SymbolHeightD + separatorD) : 0) + h + separatorD;
						if (_symType == Prints.SymbolType.STACKED_OMNIDIRECTIONAL) {
							y += separatorD * 2;
						}
						width = w * aWidth;
						height = h1;
						break;
					case BAR_EXP:
						x = aPosX[0];
						// Expanded stack n starts (h + 3·sep)·(n−1) below the first stack, e.g.
						// with h 40 and sep 4, stack 3 starts at 104.
						y = (_with2D ? (_dim2SymbolHeightD + separatorD) : 0)
								+ (h + separatorD * 3) * (_expStackNum - 1);
						width = w * aWidth;
						height = h;
						break;
					case STACKED_SEPARATOR:
						x = aPosX[0];
						y = (_with2D ? (_dim2SymbolHeightD + separatorD) : 0)
								+ h + separatorD * (_separatorLine - 1);
						width = w * aWidth;
						height = separatorD;
						break;
					case EXP_STACKED_SEPARATOR:
						x = aPosX[0];
						// The separator lines of expanded stack n follow that stack's own row,
						// counted from the top of the linear part.
						y = (_with2D ? (_dim2SymbolHeightD + separatorD) : 0)
								+ (h * _expStackNum + separatorD * 3 * (_expStackNum - 1))
								+ separatorD * (_separatorLine - 1);
						width = w * aWidth;
						height = separatorD;
						break;
					case CC_2D:
						x = aPosX[0];
						// The 2D rows start at y 0 and are each dim2ModuleHeightD tall, so they
						// fill the space the linear rows were pushed down by.
						y = dim2ModuleHeightD * (_cc2dLine - 1);
						width = w * aWidth;
						height = dim2ModuleHeightD;
						break;
					case CC_SEPARATOR:
						x = aPosX[0];
						y = _dim2SymbolHeightD;
						width = w * aWidth;
						height = separatorD;
						break;
					default:
						return;
					}
					// Only bars become rectangles, but spaces and padding still run the size
					// update below, so trailing spaces widen the symbol.
					if (aFlags == 1) {
						barcode.addRect(x, y, x + width, y + height);
					}
					if (x + width > barcode.getWidth()) {
						barcode.setWidth(x + width);
					}
					if (y + height > barcode.getHeight()) {
						barcode.setHeight(y + height);
					}
					// x advances by the drawn width, so the next element starts where this one
					// ends.
					aPosX[0] += width;
				}

			};

			// ベースの設定
			switch (type) {
			case 14:
				prn.setSymbologyType(Prints.SymbolType.OMNIDIRECTIONAL);
				break;
			case 15:
				prn.setSymbologyType(Prints.SymbolType.TRUNCATED);
				break;
			case 16:
				prn.setSymbologyType(Prints.SymbolType.STACKED);
				break;
			case 17:
				prn.setSymbologyType(Prints.SymbolType.STACKED_OMNIDIRECTIONAL);
				break;
			case 18:
				prn.setSymbologyType(Prints.SymbolType.LIMITED);
				break;
			case 19:
			case 20:
				prn.setSymbologyType(Prints.SymbolType.EXPANDED);
				break;
			default:
				break;
			}
			// データエンコード
			GS1DataBarEncoder enc = new GS1DataBarEncoder(prn);
			enc.setPrimaryData(symbolData1D);
			if (symbolData2D.length() > 0) {
				if (aCCType == 1) {
					enc.setSecondaryData(symbolData2D,
							GS1DataBarEncoder.CCType.CCA);
				} else if (aCCType == 2) {
					enc.setSecondaryData(symbolData2D,
							GS1DataBarEncoder.CCType.CCB);
				}
			}
			// A segment width is passed only for type 20; type 19 uses the same EXPANDED symbology
			// without it.
			if (type == 20) {
				enc.setExpSegmentWidth(aBasicElmCnt);
			}
			enc.encode();

			//-------------------------------------------------------
			// その他の項目を設定
			//-------------------------------------------------------
			// ナロー幅としてモジュール幅を設定
			barcode.setNarrowSize(w);

			// 回転角に応じて座標変換
			int rot = barcode.getRotation();
			// For 90 degrees, (x,y) maps to (y, W−x−rw), where W is the unrotated width. E.g. with
			// W 100, a rect at x 10, y 0, 5 wide and 40 tall becomes left 0, top 85, right 40,
			// bottom 90.
			if (rot == 90) {
				// x,w->h-y,x
				int barcodeHeight = barcode.getWidth();
				BarcodeRect[] rects = barcode.getRects();
				for (int i = 0; i < rects.length; ++i) {
					BarcodeRect rect = rects[i];
					int x = rect.left;
					int y = rect.top;
					int rectWidth = rect.right - rect.left;
					int rectHeight = rect.bottom - rect.top;
					// The factor expressions reduce to x2 = y and y2 = −x.
					int x2 = 0 * x - -1 * y;
					int y2 = 1 * -1 * x + 0 * y;
					rect.left = x2;
					rect.top = y2 + barcodeHeight - rectWidth;
					rect.right = rect.left + rectHeight;
					rect.bottom = rect.top + rectWidth;
				}
			} else if (rot == 270){
				// x,w->y,h-x
				int barcodeHeight = barcode.getHeight();
				BarcodeRect[] rects = barcode.getRects();
				for (int i = 0; i < rects.length; ++i) {
					BarcodeRect rect = rects[i];
					int x = rect.left;
					int y = rect.top;
					int rectWidth = rect.right - rect.left;
					int rectHeight = rect.bottom - rect.top;
					int x2 = 0 * x - 1 * y;
					int y2 = 1 * x + 0 * y;
					// For 270 degrees, (x,y) maps to (H−y−rh, x), where H is the unrotated height.
					// E.g. with H 50, a rect at y 0 and 40 tall lands at left 10.
					rect.left = x2 + barcodeHeight - rectHeight;
					rect.top = y2;
					rect.right = rect.left + rectHeight;
					rect.bottom = rect.top + rectWidth;
				}
			}

			return 0;
		}

		//============================================================
		// 人読の作成
		//============================================================
		private int drawHumanChar(
						final Barcode   barcode,
						String          aData1D,
						String          aData2D,
						double          aXMult,
						double          aYMult,
						int             aBasicElmCnt,
						double          aSeparatorRatio,
						int             aCCType,
						double          aCCHRatio,
						boolean         aPrintHuman,
						double          aFontSize,
						double          aCharSpace,
						int             aCharPos,
						int             aCharLF,
						int             aCharLog,
						int             aCharLogCharPos,
						int             aCharLogCharLF,
						double          aScalingFactor,
						int             aSrcDPI,
						int             aDPI)
			throws Exception {

			//-------------------------------------------------------
			// データを人読可能な文字に変換
			//-------------------------------------------------------
			// 1次元データ
			String[] segments1D;
			String[] segments1DHuman;
			int type = barcode.getType();
			if (   type == 14
				|| type == 15
				|| type == 16
				|| type == 17
				|| type == 18) {
				// The fixed types have a single segment. The text is "(01)", the first 13 digits
				// and the computed check digit, e.g. "(01)04912345678904" for "0491234567890".
				segments1D = new String[] { aData1D };
				// The check digit is computed for the human-readable text; a supplied 14th digit
				// is replaced by it, as only the first 13 digits are encoded.
				segments1DHuman = new String[]
					{ "(01)" + aData1D.substring(0, 13) + modulus10Wait3(aData1D.substring(0, 13)) };

			} else {
				// When the check digit is on, this pass scans the raw expanded data, skipping char
				// separators and markers. If the first two remaining characters are "01" and the
				// next 13 are all digits, the check digit goes in after them, e.g.
				// "{01}0491234567890{10}ABC" becomes "{01}04912345678904{10}ABC".
				String _data1D = aData1D;
				if (gtinCDCheckExp != 1) {
					StringBuilder _sb1 = new StringBuilder();
					StringBuilder _sb2 = new StringBuilder();
					boolean beforeAI01 = true;
					int _dataLen = aData1D.length();
					// FNC1 is not skipped here, so an FNC1 among the first characters ends the
					// match and no digit is added.
					for (int i = 0; i < _dataLen;) {
						if (aData1D.startsWith(charSeparator, i)) {
							i += charSeparator.length();
							continue;
						} else if (aData1D.startsWith(aiStartMarker, i)) {
							i += aiStartMarker.length();
							continue;
						} else if (aData1D.startsWith(aiEndMarker, i)) {
							i += aiEndMarker.length();
							continue;
						}

						// AI(01)追加
						char c = aData1D.charAt(i);
						// Any other first AI makes the pass stop at once and leaves the data
						// unchanged.
						if (beforeAI01) {
							_sb1.append(c);
							if (_sb1.length() >= 2) {
								if (_sb1.toString().equals("01")) {
									beforeAI01 = false;
								} else {
									break;
								}
							}
						// GTIN追加
						} else {
							_sb2.append(c);
							// The scan stops after 13 characters whether or not they are all
							// digits; it never looks for a second AI 01.
							if (_sb2.length() >= 13) {
								boolean allDigits = true;
								int _gtinLen = _sb2.length();
								for (int j = 0; j < _gtinLen; ++j) {
									char c2 = _sb2.charAt(j);
									if (DIGITS.indexOf(c2) < 0) {
										allDigits = false;
										break;
									}
								}
								// i is the index of the 13th GTIN character in aData1D, so the
								// digit goes right after it.
								if (allDigits) {
									_data1D = aData1D.substring(0, i + 1)
											+ modulus10Wait3(_sb2.toString())
											+ aData1D.substring(i + 1);
								}
								break;
							}
						}

						++i;
					}
				}

				// After the pass above the GTIN is 14 characters long, so convertToHumanChar,
				// which adds a digit only to a 13-character GTIN, does not add a second one.
				segments1D = splitDataIntoAI(_data1D);
				segments1DHuman = new String[segments1D.length];
				for (int i = 0; i < segments1D.length; ++i) {
					segments1DHuman[i] = convertToHumanChar(segments1D[i], false);
				}
			}

			// 2次元データ
			String[] segments2D = splitDataIntoAI(aData2D);
			String[] segments2DHuman = new String[segments2D.length];
			for (int i = 0; i < segments2D.length; ++i) {
				segments2DHuman[i] = convertToHumanChar(segments2D[i], false);
			}

			// 人読可能文字を連結
			String human1D = concatStringArray(segments1DHuman);
			String human2D = concatStringArray(segments2DHuman);
			// The joined text is stored even when it is not printed.
			barcode.setString(human1D + human2D);

			// When text is not printed, no character cells are added, so getGS1DataBar sizes the
			// drag area from the symbol alone.
			if (!aPrintHuman) {
				return 0;
			}


			//-------------------------------------------------------
			// 設定
			//-------------------------------------------------------
			double fontSize = aFontSize;
			double charPitch = aCharSpace;

			// 倍率の調整
			if (aScalingFactor != 1.0) {
				fontSize *= aScalingFactor;
				charPitch *= aScalingFactor;
			}

			int rot = barcode.getRotation();
			int barcodeWidth = barcode.getWidth();
			int barcodeHeight = barcode.getHeight();
			// Points are converted at 72 per inch, e.g. 8 pt at 600 dpi becomes 66 dots. The same
			// value serves as both width and height.
			int fontWidth = ptToDpi(fontSize, aDPI);
			// The horizontal step between characters is the font width times the configured ratio,
			// truncated.
			int charPitchD = (int)(fontWidth * charPitchRatio);
			int fontHeight = ptToDpi(fontSize, aDPI);
			int charPitchY = fontHeight;
			// charPitchY is the step between rows, while charPitchY2 is the gap between the symbol
			// and the text, in millimetres converted to dots.
			int charPitchY2 = mmToDpi(charPitch, aDPI);

			// フォントサイズが0でないか確認
			if (fontWidth == 0 || fontHeight == 0) {
				throw new Exception("human character size is zero");
			}

			// 標準型・切捨て型・二層型・二層全方向型・限定型では1次元人読を改行しない
			if (   type == 14
				|| type == 15
				|| type == 16
				|| type == 17
				|| type == 18) {
				// Any break mode the caller passed for the fixed types is overridden here.
				aCharLF = CHAR_LF_NONE;
			} else {
				// A char separator anywhere in a linear segment forces separator breaks, so the
				// split points come from the data.
				for (int i = 0; i < segments1D.length; ++i) {
					if (segments1D[i].indexOf(charSeparator) >= 0) {
						aCharLF = CHAR_LF_SEPARATOR;
						break;
					}
				}
			}
			for (int i = 0; i < segments2D.length; ++i) {
				if (segments2D[i].indexOf(charSeparator) >= 0) {
					aCharLogCharLF = CHAR_LF_SEPARATOR;
					break;
				}
			}
			// By default the text is measured against the drawn symbol at the target DPI.
			int measureWidth = barcodeWidth;
			int measureFontWidth = fontWidth;
			int measureCharPitchD = charPitchD;
			// 幅に合わせて改行する場合はファイルと同じ解像度で作成して幅を計算
			if (   (   aCharLF == CHAR_LF_WIDTH || aCharLF == CHAR_LF_AI_2
					|| aCharLogCharLF == CHAR_LF_WIDTH || aCharLogCharLF == CHAR_LF_AI_2)
				&& aSrcDPI != aDPI) {
				// With width-based breaking and differing DPIs, the symbol is redrawn unscaled at
				// the source DPI into a throwaway Barcode. The breaks then fall where they would
				// at that resolution; the drawing itself still uses target-DPI sizes.
				Barcode barcodeForMeasure = new Barcode();
				barcodeForMeasure.setType(type);
				barcodeForMeasure.setRotation(0);
				drawBarcode(barcodeForMeasure, aData1D, aData2D, aXMult, aYMult, aBasicElmCnt,
						aSeparatorRatio, aCCType, aCCHRatio, 1.0, aSrcDPI);
				measureWidth = barcodeForMeasure.getWidth();
				// Here the unscaled aFontSize is used, matching the unscaled measuring symbol.
				measureFontWidth = ptToDpi(aFontSize, aSrcDPI);
				measureCharPitchD = (int)(measureFontWidth * charPitchRatio);
			}

			//-------------------------------------------------------
			// 人読を配置
			//-------------------------------------------------------
			int charPosY = barcodeHeight + charPitchY2;
			String[] humanChars1D;

			// 幅に合わせて改行する場合
			if (aCharLF == CHAR_LF_WIDTH) {
				// バーコードの幅毎に文字を分割
				humanChars1D = splitHumanCharIntoWidth(human1D, measureWidth,
						measureFontWidth, measureCharPitchD);

				// 人読を描画
				drawHumanRowChars2(
						barcode, humanChars1D, fontWidth, fontHeight,
						aCharPos, charPosY, charPitchD, charPitchY);

			// AI単位で改行の場合
			} else if (aCharLF == CHAR_LF_AI) {
				// Each AI segment is one row; a leading segment without a marker is its own row.
				humanChars1D = segments1DHuman;

				// 人読を描画
				drawHumanRowChars(
						barcode, humanChars1D, fontWidth, fontHeight,
						aCharPos, charPosY, charPitchD, charPitchY);

			// AI単位で改行（幅に収まるAIをまとめる）の場合
			} else if (aCharLF == CHAR_LF_AI_2) {
				// 複数（n個）のAIを１つの文字(列)にして分割
				humanChars1D = splitHumanCharsIntoAI2(segments1DHuman,
						measureWidth, measureFontWidth, measureCharPitchD);

				// 人読を描画
				drawHumanRowChars(
						barcode, humanChars1D, fontWidth, fontHeight,
						aCharPos, charPosY, charPitchD, charPitchY);

			// [$]（文字区切り文字）で改行する場合
			} else if (aCharLF == CHAR_LF_SEPARATOR) {
				// [$]（文字区切り文字）でAIの人読が改行されているので、その部分毎に分割
				for (int i = 0; i < segments1D.length; ++i) {
					// The segments are converted again with the separators kept, so the joined
					// text can then be split at them.
					segments1DHuman[i] = convertToHumanChar(segments1D[i], true);
				}
				String _humanChars = concatStringArray(segments1DHuman);
				humanChars1D = splitHumanCharIntoSeparator(_humanChars, charSeparator);

				// 人読を描画
				drawHumanRowChars(
						barcode, humanChars1D, fontWidth, fontHeight,
						aCharPos, charPosY, charPitchD, charPitchY);
			} else {
				// A single row holding the whole text, which may overrun the symbol width.
				humanChars1D = new String[] { human1D };

				// 人読を描画
				drawHumanRowChars(
						barcode, humanChars1D, fontWidth, fontHeight,
						aCharPos, charPosY, charPitchD, charPitchY);
			}

			//-------------------------------------------------------
			// 二次人読を配置
			//-------------------------------------------------------
			String[] charsLog2D;

			// 幅に合わせて改行する場合
			if (aCharLogCharLF == CHAR_LF_WIDTH) {
				// バーコードの幅毎に文字を分割
				charsLog2D = splitHumanCharIntoWidth(human2D, measureWidth,
						measureFontWidth, measureCharPitchD);

				// 1次元人読の下に配置
				if (aCharLog == CHAR_LAYOUT_BOTTOM) {
					// Below the symbol, the 2D rows follow the rows already used by the linear
					// text.
					charPosY += charPitchY * humanChars1D.length;

				// シンボルの上側に配置
				} else {
					// Above the symbol, the start is chosen so that the last row's bottom sits one
					// gap above y 0. E.g. with gap 10, row step 30, font height 30 and 2 rows: −10
					// − 30 − 30 = −70, rows at −70 and −40, last bottom at −10.
					charPosY = -charPitchY2 - charPitchY
							* (charsLog2D.length - 1) - fontHeight;
				}

				// 人読を描画
				drawHumanRowChars2(
						barcode, charsLog2D, fontWidth, fontHeight,
						aCharLogCharPos, charPosY, charPitchD, charPitchY);

			// AI単位で改行の場合
			} else if (aCharLogCharLF == CHAR_LF_AI) {
				charsLog2D = segments2DHuman;

				// 1次元人読の下に配置
				if (aCharLog == CHAR_LAYOUT_BOTTOM) {
					charPosY += charPitchY * humanChars1D.length;

				// シンボルの上側に配置
				} else {
					charPosY = -charPitchY2 - charPitchY
							* (charsLog2D.length - 1) - fontHeight;
				}

				// 人読を描画
				drawHumanRowChars(
						barcode, charsLog2D, fontWidth, fontHeight,
						aCharLogCharPos, charPosY, charPitchD, charPitchY);

			// AI単位で改行（幅に収まるAIをまとめる）の場合
			} else if (aCharLogCharLF == CHAR_LF_AI_2) {
				// 複数（n個）のAIを１つの文字(列)にして分割
				charsLog2D = splitHumanCharsIntoAI2(segments2DHuman,
						measureWidth, measureFontWidth, measureCharPitchD);

				// 1次元人読の下に配置
				if (aCharLog == CHAR_LAYOUT_BOTTOM) {
					charPosY += charPitchY * humanChars1D.length;

				// シンボルの上側に配置
				} else {
					charPosY = -charPitchY2 - charPitchY
							* (charsLog2D.length - 1) - fontHeight;
				}

				// 人読を描画
				drawHumanRowChars(
						barcode, charsLog2D, fontWidth, fontHeight,
						aCharLogCharPos, charPosY, charPitchD, charPitchY);

			// [$]（文字区切り文字）で改行する場合
			} else if (aCharLogCharLF == CHAR_LF_SEPARATOR) {
				// [$]（文字区切り文字）でAIの人読が改行されているので、その部分毎に分割
				for (int i = 0; i < segments2D.length; ++i) {
					segments2DHuman[i] = convertToHumanChar(segments2D[i], true);
				}
				String _humanChars = concatStringArray(segments2DHuman);
				charsLog2D = splitHumanCharIntoSeparator(_humanChars, charSeparator);

				// 1次元人読の下に配置
				if (aCharLog == CHAR_LAYOUT_BOTTOM) {
					charPosY += charPitchY * humanChars1D.length;

				// シンボルの上側に配置
				} else {
					charPosY = -charPitchY2 - charPitchY
							* (charsLog2D.length - 1) - fontHeight;
				}

				// 人読を描画
				drawHumanRowChars(
						barcode, charsLog2D, fontWidth, fontHeight,
						aCharLogCharPos, charPosY, charPitchD, charPitchY);

			} else {
				charsLog2D = new String[] { human2D };

				// 1次元人読の下に配置
				if (aCharLog == CHAR_LAYOUT_BOTTOM) {
					charPosY += charPitchY * humanChars1D.length;

				// シンボルの上側に配置
				} else {
					charPosY = -charPitchY2 - charPitchY
							* (charsLog2D.length - 1) - fontHeight;
				}

				// 人読を描画
				drawHumanRowChars(
						barcode, charsLog2D, fontWidth, fontHeight,
						aCharLogCharPos, charPosY, charPitchD, charPitchY);
			}

			//-------------------------------------------------------
			// 座標変換
			//-------------------------------------------------------
			// 90 度回転の場合
			if (rot == 90) {
				// The text is rotated here with the symbol size read before drawBarcode's
				// rectangles were counted into the swap, i.e. the unrotated width and height.
				BarcodeText[] texts = barcode.getTexts();
				for (int i = 0; i < texts.length; ++i) {
					BarcodeText text = texts[i];
					int x = text.posX;
					int y = text.posY;
					// This is the same mapping as for the rectangles: x2 = y and y2 = −x, offset
					// by the unrotated width minus one font width.
					int x2 = 0 * x - -1 * y;
					int y2 = 1 * -1 * x + 0 * y;
					text.posX = x2;
					text.posY = y2 + barcodeWidth - fontWidth;
					int _tmp = text.sizeX;
					text.sizeX = text.sizeY;
					text.sizeY = _tmp;
					// The escapement is the angle times 10, e.g. 900 for 90 degrees; the cell
					// sizes are swapped to match the turned glyph.
					text.escapement = rot * 10;
				}

			// 270 度回転の場合
			} else if (rot == 270) {
				BarcodeText[] texts = barcode.getTexts();
				for (int i = 0; i < texts.length; ++i) {
					BarcodeText text = texts[i];
					int x = text.posX;
					int y = text.posY;
					int x2 = 0 * x - 1 * y;
					int y2 = 1 * x + 0 * y;
					// For 270 degrees the offset is the unrotated height minus one font height.
					text.posX = x2 + barcodeHeight - fontHeight;
					text.posY = y2;
					int _tmp = text.sizeX;
					text.sizeX = text.sizeY;
					text.sizeY = _tmp;
					text.escapement = rot * 10;
				}
			}

			return 0;
		}


	//************************************************************
	//* Private methods
	//************************************************************
	/**
	 * データをＧＳ１部分とＰＤＦ部分に分割する
	 */
	private String[] splitDataIntoGS1AndPDF(String aData) {
		String data1D;
		String data2D;
		// Only the first data separator splits; any later separator stays inside the 2D part and
		// then fails validation unless its characters are allowed there.
		int idx = aData.indexOf(dataSeparator);
		if (idx >= 0) {
			data1D = aData.substring(0, idx);
			data2D = aData.substring(idx + dataSeparator.length());
		} else {
			data1D = aData;
			data2D = "";
		}

		return new String[] { data1D, data2D };
	}

	/**
	 * シンボルデータに変換する
	 */
	private String convertToSymbolData(String aData) {
		// Produces the string the encoder reads: separators and markers removed, FNC1 as "#" and
		// the symbol separator as "^".
		StringBuilder sb = new StringBuilder(aData);

		// [$]（文字区切り文字）を削除
		for (int i = 0; i < sb.length();) {
			// After a delete, the same index is searched again, so adjacent separators are all
			// removed.
			i = sb.indexOf(charSeparator, i);
			if (i < 0) {
				break;
			}
			sb.delete(i, i + charSeparator.length());
		}

		// [{][}]を削除
		for (int i = 0; i < sb.length();) {
			// Both markers are searched from i, the nearer one is deleted, and the search restarts
			// from the same i, until neither remains.
			int pos1 = sb.indexOf(aiStartMarker, i);
			int pos2 = sb.indexOf(aiEndMarker, i);
			if (pos1 < 0 && pos2 < 0) {
				break;
			}
			// [{]だけの場合
			if (pos1 >= 0 && pos2 < 0) {
				sb.delete(pos1, pos1 + aiStartMarker.length());
			// [}]だけの場合
			} else if (pos2 >= 0 && pos1 < 0) {
				sb.delete(pos2, pos2 + aiEndMarker.length());
			// [{][}]両方の場合
			} else {
				// [{]から始まる場合
				if (pos1 < pos2) {
					sb.delete(pos1, pos1 + aiStartMarker.length());
				// [}]から始まる場合
				} else {
					sb.delete(pos2, pos2 + aiEndMarker.length());
				}
			}
		}

		// fnc1を置換
		if (!fnc1.equals("#")) {
			// After each replacement i moves past the "#" just written, so a custom FNC1
			// containing "#" is not matched again.
			for (int i = 0; i < sb.length(); ++i) {
				i = sb.indexOf(fnc1, i);
				if (i < 0) {
					break;
				}
				sb.replace(i, i + fnc1.length(), "#");
			}
		}

		// symbolSeparatorを置換
		if (!symbolSeparator.equals("^")) {
			for (int i = 0; i < sb.length(); ++i) {
				i = sb.indexOf(symbolSeparator, i);
				if (i < 0) {
					break;
				}
				sb.replace(i, i + symbolSeparator.length(), "^");
			}
		}

		return sb.toString();
	}

	/**
	 * データをＡＩ単位に分割する（シンボルデータ、人読可能文字）
	 */
	private String[] splitDataIntoAI(String aData) {
		// Splits the data into marker-delimited AI groups, each keeping its own markers. Text
		// before the first start marker becomes a separate element, and empty input gives an empty
		// array.
		List<String> result = new ArrayList<String>();
		int startIdx1 = -1;
		int startIdx2 = -1;
		boolean finish = false;
		int dataLen = aData.length();

		// The loop continues only through continue. Any path that ends in an add reaches finish,
		// so the tail after the last AI is always the final element.
		for (int i = 0; i < dataLen && !finish;) {
			if (startIdx1 < 0) {
				startIdx1 = aData.indexOf(aiStartMarker, i);
				if (startIdx1 >= 0) {
					if (startIdx1 > i) {
						result.add(aData.substring(i, startIdx1));
					}
					i = startIdx1 + aiStartMarker.length();
					continue;
				} else {
					if (dataLen > i) {
						result.add(aData.substring(i, dataLen));
					}
				}
			} else {
				int endIdx = aData.indexOf(aiEndMarker, i);
				if (endIdx >= 0) {
					i = endIdx + aiEndMarker.length();
					if (dataLen > i) {
						// A group runs from its start marker up to the next start marker after its
						// end marker. E.g. "{01}0491234567890{10}ABC" gives "{01}0491234567890"
						// and "{10}ABC".
						startIdx2 = aData.indexOf(aiStartMarker, i);
						if (startIdx2 >= 0) {
							if (startIdx2 > startIdx1) {
								result.add(aData.substring(startIdx1, startIdx2));
							}
							i = startIdx2;
							startIdx1 = -1;
							startIdx2 = -1;
							continue;
						} else {
							if (dataLen > startIdx1) {
								result.add(aData.substring(startIdx1, dataLen));
							}
						}
					} else {
						if (dataLen > startIdx1) {
							result.add(aData.substring(startIdx1, dataLen));
						}
					}
				} else {
					if (dataLen > startIdx1) {
						result.add(aData.substring(startIdx1, dataLen));
					}
				}
			}

			// ループ脱出
			finish = true;
		}

		return result.toArray(new String[0]);
	}

	/**
	 * 人読可能文字に変換する
	 */
	private String convertToHumanChar(String aData, boolean aIgnoreSeparator) {
		// FNC1 and symbol separators are always removed. Char separators are removed unless
		// aIgnoreSeparator is set, so that the separator-break mode can split on them afterwards.
		StringBuilder sb = new StringBuilder(aData);

		// fnc1を削除
		for (int i = 0; i < sb.length();) {
			i = sb.indexOf(fnc1, i);
			if (i < 0) {
				break;
			}
			sb.delete(i, i + fnc1.length());
		}

		// symbolSeparatorを削除
		for (int i = 0; i < sb.length();) {
			i = sb.indexOf(symbolSeparator, i);
			if (i < 0) {
				break;
			}
			sb.delete(i, i + symbolSeparator.length());
		}

		// [$]（文字区切り文字）を削除
		if (!aIgnoreSeparator) {
			for (int i = 0; i < sb.length();) {
				i = sb.indexOf(charSeparator, i);
				if (i < 0) {
					break;
				}
				sb.delete(i, i + charSeparator.length());
			}
		}

		// GTINのチェックコードを追加
		int startIdx1 = -1;
		int startIdx2 = -1;
		boolean finish = false;

		// For each start/end marker pair whose content is "01", the text up to the next start
		// marker (or the end) is treated as the GTIN.
		for (int i = 0; i < sb.length() && !finish;) {
			if (startIdx1 < 0) {
				startIdx1 = sb.indexOf(aiStartMarker, i);
				if (startIdx1 >= 0) {
					i = startIdx1 + aiStartMarker.length();
					continue;
				}
			} else {
				int endIdx = sb.indexOf(aiEndMarker, i);
				if (endIdx >= 0) {
					i = endIdx + aiEndMarker.length();

					// AI(01)の場合
					if (sb.substring(startIdx1 + aiStartMarker.length(), endIdx).equals("01")) {
						// チェックコードを計算
						startIdx2 = sb.indexOf(aiStartMarker, i);
						if (startIdx2 < 0) {
							// The check digit is appended only when exactly 13 characters follow
							// AI 01; a GTIN that already has 14 is left alone.
							String _gtin = sb.substring(i);
							if (_gtin.length() == 13) {
								sb.append((char)('0' + modulus10Wait3(_gtin)));
							}
							break;
						}
						String _gtin = sb.substring(i, startIdx2);
						if (_gtin.length() == 13) {
							// i steps past the inserted digit to the next start marker, and the
							// marker reset below lets the loop look for the next AI.
							sb.insert(startIdx2, (char)('0' + modulus10Wait3(_gtin)));
							i = startIdx2 + 1;
						} else {
							i = startIdx2;
						}
					}

					startIdx1 = -1;
					startIdx2 = -1;
					continue;
				}
			}

			// ループ脱出
			finish = true;
		}

		// [{][}]を’(’および)’に置換
		if (!aiStartMarker.equals("(") || !aiEndMarker.equals(")")) {
			// The conversion runs only when the markers differ from "(" and ")". Each marker is
			// replaced by one parenthesis and i is set just past it, so the loop cannot match text
			// it has just written.
			for (int i = 0; i < sb.length();) {
				int pos1 = sb.indexOf(aiStartMarker, i);
				int pos2 = sb.indexOf(aiEndMarker, i);
				if (pos1 < 0 && pos2 < 0) {
					break;
				}
				// [{]だけの場合
				if (pos1 >= 0 && pos2 < 0) {
					sb.replace(pos1, pos1 + aiStartMarker.length(), "(");
					i = pos1 + 1;
				// [}]だけの場合
				} else if (pos2 >= 0 && pos1 < 0) {
					sb.replace(pos2, pos2 + aiEndMarker.length(), ")");
					i = pos2 + 1;
				// [{][}]両方の場合
				} else {
					// [{]から始まる場合
					if (pos1 <= pos2) {
						sb.replace(pos1, pos1 + aiStartMarker.length(), "(");
						i = pos1 + 1;
					// [}]から始まる場合
					} else {
						sb.replace(pos2, pos2 + aiEndMarker.length(), ")");
						i = pos2 + 1;
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * バーコードの幅に収まる文字数ごとに分割する
	 */
	private static String[] splitHumanCharIntoWidth(
						String aData, int aBarcodeWidth, int aFontWidth,
						int aCharPitch) {
		// Cuts the text into rows of the most characters that fit the width. Every row but the
		// last has that length.
		List<String> result = new ArrayList<String>();
		int dataLen = aData.length();

		// テキスト幅から 1 行に印字できる文字数を計算する
		int charsPerRow = 0;
		// n characters occupy pitch·(n−1) + font width. E.g. with width 200, font 20 and pitch 20
		// the loop stops at 10 characters, since 10 take 200 and 11 would take 220.
		for (; charsPerRow < dataLen
				&& aCharPitch * charsPerRow + aFontWidth <= aBarcodeWidth;) {
			++charsPerRow;
		}
		if (charsPerRow == 0) {
			charsPerRow = 1;
		}

		// Even when a single character does not fit, rows hold at least one character. An empty
		// string yields no rows.
		int rows = dataLen / charsPerRow;
		int last = dataLen % charsPerRow;
		for (int i = 0; i < rows; ++i) {
			int start = charsPerRow * i;
			result.add(aData.substring(start, start + charsPerRow));
		}
		if (last > 0) {
			int start = charsPerRow * rows;
			result.add(aData.substring(start, start + last));
		}

		return result.toArray(new String[0]);
	}

	/**
	 * バーコードの幅に収まる限りAIを連結して分割する
	 */
	private static String[] splitHumanCharsIntoAI2(
						String[] aComponents, int aBarcodeWidth, int aFontWidth,
						int aCharPitch) {
		// Joins neighbouring AI texts greedily while the joined text fits. E.g. with width 200 and
		// pitch 20, texts of 6, 3 and 5 characters give "6+3" and "5".
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < aComponents.length; ++i) {
			String text = aComponents[i];
			// 次のAIを追加できるか確認
			for (int j = i + 1; j < aComponents.length; ++j) {
				String _text2 = aComponents[j];
				int textLen = text.length() + _text2.length();
				// Each test measures only the current text plus the next one, using the same
				// pitch·(n−1) + font width rule.
				if (aCharPitch * (textLen - 1) + aFontWidth > aBarcodeWidth) {
					break;
				}
				text += _text2;
				++i;
			}
			result.add(text);
		}
		return result.toArray(new String[0]);
	}

	/**
	 * 区切り文字で分割する
	 */
	private static String[] splitHumanCharIntoSeparator(
						String aData, String aSeparator) {
		// Empty pieces between adjacent separators are dropped, and text after the last separator
		// becomes the final row.
		List<String> result = new ArrayList<String>();
		int dataLen = aData.length();
		int start;
		int idx = 0;

		for (start = 0; start < dataLen;) {
			idx = aData.indexOf(aSeparator, start);
			if (idx < 0) {
				break;
			}
			if (idx > start) {
				result.add(aData.substring(start, idx));
			}
			start = idx + aSeparator.length();
		}

		if (start < dataLen) {
			result.add(aData.substring(start, dataLen));
		}

		return result.toArray(new String[0]);
	}

	/**
	 * 人読を描画
	 */
	private static void drawHumanRowChars(
						Barcode aBarcode, String[] aHumanChars,
						int aFontWidth, int aFontHeight, int aCharPos,
						int aPosY, int aCharPitch, int aCharPitch2) {
		// Each row is aligned on its own; any other aCharPos adds no text.
		if (aCharPos == CHAR_ALIGN_LEFT) {
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				int startX = 0;
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		} else if (aCharPos == CHAR_ALIGN_CENTER) {
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				// A row is centred on the symbol width, e.g. 5 characters at pitch 20 and font 20
				// span 100 dots on a 200-dot symbol, so the row starts at 50. A row wider than the
				// symbol gets a negative start.
				int startX = (aBarcode.getWidth()
							- (aCharPitch * (length - 1) + aFontWidth)) / 2;
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		} else if (aCharPos == CHAR_ALIGN_RIGHT) {
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				// Right alignment puts the last character's cell flush with the symbol's right
				// edge.
				int startX = aBarcode.getWidth()
							- (aCharPitch * (length - 1) + aFontWidth);
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		}
	}

	/**
	 * 人読を描画（全体を１つのまとまりとして配置）
	 */
	private static void drawHumanRowChars2(
						Barcode aBarcode, String[] aHumanChars,
						int aFontWidth, int aFontHeight, int aCharPos,
						int aPosY, int aCharPitch, int aCharPitch2) {
		// Unlike drawHumanRowChars, the centred and right-aligned modes compute the start from the
		// first row only, so all rows share one left edge and the block keeps its shape.
		if (aCharPos == CHAR_ALIGN_LEFT) {
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				int startX = 0;
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		} else if (aCharPos == CHAR_ALIGN_CENTER) {
			int startX = 0;
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				// Only the first row is measured; a shorter last row stays flush with the first
				// row's start instead of being re-centred.
				if (i == 0) {
					startX = (aBarcode.getWidth()
							- (aCharPitch * (length - 1) + aFontWidth)) / 2;
				}
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		} else if (aCharPos == CHAR_ALIGN_RIGHT) {
			int startX = 0;
			for (int i = 0; i < aHumanChars.length; ++i) {
				String text = aHumanChars[i];
				int length = text.length();
				if (i == 0) {
					startX = aBarcode.getWidth()
							- (aCharPitch * (length - 1) + aFontWidth);
				}
				int y = aPosY + aCharPitch2 * i;
				for (int j = 0; j < length; ++j) {
					aBarcode.addText(text.charAt(j),
							startX + aCharPitch * j, y,
							aFontWidth, aFontHeight, 0);
				}
			}
		}
	}

	/**
	 * GTIN modulus10 weight3 計算
	 */
	private static int modulus10Wait3(String aData) {
		// Computes the check digit of a digit string: counting from the right, the 1st, 3rd, 5th…
		// digits are weighted 3 and the others 1. The result is the amount that brings the sum up
		// to a multiple of 10, from 0 to 9.
		int modulusOdd = 0;
		int modulusEven = 0;
		int dataLen = aData.length();

		// 末尾から数えて奇数桁目に重み3を掛ける
		for (int i = 0; i < dataLen; ++i) {
			// Non-digit characters are not rejected; they enter the sum as their offset from '0'.
			if (i % 2 == 0) {
				modulusOdd += (aData.charAt(dataLen - 1 - i) - '0') * 3;
			} else {
				modulusEven += aData.charAt(dataLen - 1 - i) - '0';
			}
		}

		// E.g. for "0491234567890" the weighted digits sum to 87 and the others to 29; 116 mod 10
		// is 6, so the check digit is 10 − 6 = 4.
		int ch = (modulusOdd + modulusEven) % 10;
		if (ch == 0) {
			ch = 0;
		} else {
			ch = 10 - ch;
		}

		return ch;
	}

	/**
	 * 文字列単位に変換（ポイントからドット）
	 */
	private static int ptToDpi(double aPt, int aDPI) {
		// The result is truncated, e.g. 10.5 pt at 300 dpi is 43.75 dots, which becomes 43.
		return (int)(aPt * aDPI / 72);
	}

	/**
	 * 文字列単位に変換（mmからドット）
	 */
	private static int mmToDpi(double aMm, int aDPI) {
		// The result is truncated, so any size below one dot becomes 0, which the callers check
		// for.
		return (int)(aMm / 25.4 * aDPI);
	}

	/**
	 * 文字列配列を連結
	 */
	private static String concatStringArray(String[] aData) {
		// Joins the parts in order with nothing between them; an empty array gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < aData.length; ++i) {
			sb.append(aData[i]);
		}
		return sb.toString();
	}

	/** デバッグ用*/
	private static void outputToBitmap(Barcode aBarcode){
		// Writes the barcode as a 1-bit BMP to a temporary file; write failures are printed and
		// swallowed.
		try {
			int barcodeWidth  = aBarcode.getWidth();
			int barcodeHeight = aBarcode.getHeight();
			byte[] bitmapData = aBarcode.get1bitImageBits(true, true, true);
			File tempFile = TemporaryFile.createTempFile("svf_gs1databar_", ".bmp");
			LittleEndianDataOutputStream dataOutStream = new LittleEndianDataOutputStream(
											new BufferedOutputStream(
											new FileOutputStream(tempFile)));
			try {
				// ファイルヘッダーを出力
				int fileSize = 14 + 40 + 8 + bitmapData.length;
				// The pixel data starts after the 14-byte file header, the 40-byte info header and
				// an 8-byte colour table of two 4-byte entries.
				dataOutStream.write(new byte[] { 'B', 'M' });
				dataOutStream.writeInt(fileSize);
				dataOutStream.writeShort(0);
				dataOutStream.writeShort(0);
				dataOutStream.writeInt(14 + 40 + 8);

				// ビットマップヘッダーを出力
				dataOutStream.writeInt(40);
				dataOutStream.writeInt(barcodeWidth);
				dataOutStream.writeInt(barcodeHeight);
				dataOutStream.writeShort(1);
				dataOutStream.writeShort(1);
				dataOutStream.writeInt(0);
				dataOutStream.writeInt(0);
				dataOutStream.writeInt(0);
				dataOutStream.writeInt(0);
				// This is the colour count for the two-entry table written next: index 0 is black
				// and index 1 is white.
				dataOutStream.writeInt(2);
				dataOutStream.writeInt(0);

				// カラーテーブルを出力
				dataOutStream.write(new byte[]{ 0x00, 0x00, 0x00, 0x00 });
				dataOutStream.write(new byte[]{ (byte)0xFF, (byte)0xFF,(byte)0xFF, (byte)0xFF });

				// ビットマップデータを出力
				dataOutStream.write(bitmapData);
			} finally {
				dataOutStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
