/*
 * Encodes 10 or 11 decimal digits as a UPC-A barcode and turns the result into rectangles and text
 * on a Barcode object. getBarcode clears the Barcode and prefixes the configured number system
 * digit to 10-digit input. BarCodeUPC_A then writes 59 element codes into a stream: guard, six
 * left digits, center, five right digits, check digit, guard. An inherited adjust method chosen by
 * getOption sizes the barcode, and for non-ROM output or AGLoad finishing, CreateImgData places
 * the bars through DrawBarImage and the digits through addText. adjustWidth sizes a test barcode
 * for an area, and checkBarcode rejects barcodes narrower than twice their default width.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * BarcodeUPC_A.java
 *
 * UPC-A専用のバーコード生成
 */
public class BarcodeUPC_A extends BarcodeFactory {
						///RCSID
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Kept so that adjustWidth can build the JAN13 and JAN8 generators with the same properties.
	 */
	private FileProperties prop;

	/**
	 * Bitmap size set by CreateImgData and swapped when rotated; DrawBarImage reads it for 90 and
	 * 270 degree placement, so it must be set before drawing.
	 */
	private int nBitmapWidth;
	private int nBitmapHeight;

	/**
	 * Element codes written by setLRGuard and setCGuard.
	 */
	private static final byte P_BAR1 = 0;
	private static final byte P_BAR2 = 1;
	private static final byte P_BAR3 = 2;
	private static final byte P_BAR4 = 3;
	// spaceデータ用
	private static final byte P_SPC1 = 4;
	private static final byte P_SPC2 = 5;
	private static final byte P_SPC3 = 6;
	private static final byte P_SPC4 = 7;

	// 数字'0'～'9'ごとに4要素
	private static final byte aUpcOddData[] =
		{
			6,1,4,0, 5,1,5,0, 5,0,5,1, 4,3,4,0, 4,0,6,1,
			4,1,6,0, 4,0,4,3, 4,2,4,1, 4,1,4,2, 6,0,4,1
		};
	// 数字'0'～'9'ごとに4要素
	private static final byte aUpcEvenAData[] =
		{
			2,5,0,4, 1,5,1,4, 1,4,1,5, 0,7,0,4, 0,4,2,5,
			0,5,2,4, 0,4,0,7, 0,6,0,5, 0,5,0,6, 2,4,0,5
		};

	/**
	 * ファクトリメソッド<br>
	 *
	 * @param mode_Sil
	 * @param fp プロパティ引数
	 * @return 生成済インスタンス
	 */
	public static BarcodeFactory createInstance(int mode_Sil, FileProperties fp) {
		return new BarcodeUPC_A(mode_Sil, fp );
	}

	// 数値システム キャラクタ用
	private int nNumberSystem;

	/**
	 * コンストラクタ
	 * @param mode 出力形態(0:ROM 1:JST 2:CT)
	 * @param prop プロパティ
	 *
	 */
	public BarcodeUPC_A(int mode, FileProperties prop) {
		super(mode, prop);
		this.prop = prop;
		// Number system digit from the Barcode section's UPC_A.NumberSystem, 0 by default;
		// getBarcode prefixes '0' plus this value to 10-digit data.
		nNumberSystem = prop.getProperty("Barcode",
										 "UPC_A.NumberSystem",
										 0);


	}

	/**
	 * バーコードデータとして正しい値かを確認する<br>
	 *
	 * @param barcodeString バーコードデータ
	 * @param zFactor 縮率
	 * @return  0:正常 1:数字以外 6:桁数異常
	 */
	public int checkData(StringBuffer barcodeString, int zFactor) {
		// With fCheckBarCode at 0, data is only cut to its first 11 characters and never rejected
		// here; BarCodeUPC_A checks the digits later.
		if (fCheckBarCode == 0) {
			if (barcodeString.length() > 11) {
				barcodeString.setLength(11);
			}
		} else {
			//10桁または11桁
			if (barcodeString.length() != 10 && barcodeString.length() != 11) {
				return 6;
			}

			//数字チェック
			for (int i = 0; i < barcodeString.length(); i++) {
				if (!Character.isDigit(barcodeString.charAt(i))) {
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * データ、領域の値からバーコード指定の必要幅を取得する<br>
	 * バーコードの情報は構造体に設定される
	 *
	 * @param strBuffer バーコードデータ
	 * @param nW 幅
	 * @param nZ 縮率 -1~
	 * @param nAreaWidth バーコードの描画領域の幅(Loaderの仕様)
	 * @return バーコード指定における必要幅
	 */
	public int adjustWidth(String strBuffer, int nW, int nZ, int nAreaWidth) {

		//ベース版の分岐(2版用例外処理)
		if (getOption() == 2
			|| (nZ == -1 && fBarAdj == 0)
			|| nZ == 0) {
			// The area width is returned unchanged for option 2, for nZ 0, or for nZ -1 when
			// fBarAdj is 0.
			return nW;
		}

		int nBcaWidth = nAreaWidth;

		//展開したときの横幅を取得の為に、最小のチェックのためのバーコードが
		//書き込まれる幅のバーコード展開用コマンドを生成
		int nRpBarWidth = strBuffer.length();
		// A 10-digit input gains the number system digit, so it is counted as 11.
		if(nRpBarWidth == 10) {
			nRpBarWidth += 1;
		}

		//算出した展開コマンドデータ長と比較
		if(nAreaWidth == nRpBarWidth) {
			return nW;
		}
		// The test data is nAreaWidth-1 cycling digits, e.g. area 12 gives "01234567890".
		StringBuilder buffChkBarcode = new StringBuilder(nBcaWidth - 1);

		//FIXME: マジックナンバー
		for (int i = 0; i < (nBcaWidth -1); i++) {
			buffChkBarcode.append( (char)(0x30 + i % 10) );
		}

		Barcode barcode = new Barcode();

		// Areas of 13 and 8 are sized with the JAN13 and JAN8 generators and any other area with
		// this class; a failure from any of them returns nW unchanged.
		if (nBcaWidth == 13) {
			//JAN13用
			BarcodeJAN13 b13 = new BarcodeJAN13(getOption() , prop);
			if (b13.getBarcode(buffChkBarcode.toString(), nW, 1, barcode, 0, 0, 0, null, false, 0) != 0) {
				return nW;
			}
		} else if (nBcaWidth == 8) {
			//JAN8用
			BarcodeJAN8 b8 = new BarcodeJAN8(getOption() , prop);
			if (b8.getBarcode(buffChkBarcode.toString(), nW, 1, barcode, 0, 0, 0, null, false, 0) != 0) {
				return nW;
			}
		} else if (getBarcode(buffChkBarcode.toString(), nW, 1, barcode, 0, 0, 0, null, false , 0) != 0) {
					return nW;
		}
		int nTmpBarWidth;
		int nBW = 0;

		if (getOption() == 1) {
			// The narrow size is read from the test barcode before getBarcode below clears the
			// barcode for the real data.
			int nNarrow = barcode.getNarrowSize();
			//実際の長さを求めるため、展開したバーコードの長さからスペース分を引いた長さを実際の長さとみなす
			if (getBarcode(strBuffer, nW, 1, barcode, 0, 0, 0, null, false, 0
) != 0) {
				return nW;
			}
			// The space part is the real width minus defWidth times its narrow size; e.g. width
			// 210, defWidth 95 and narrow 2 give 20, and a test narrow of 3 then gives 95*3+20 =
			// 305.
			int nTmpSpcPattNum = barcode.getWidth() - barcode.getDefWidth() * barcode.getNarrowSize();
			nTmpBarWidth = barcode.getDefWidth() * nNarrow + nTmpSpcPattNum;
		} else {
			nBW = barcode.getNarrowSize();
			if (getBarcode(strBuffer, nW, 1, barcode, 0, 0, 0, null, false, 0
) != 0) {
				return nW;
			}
			// E.g. a test narrow size of 2 and a real defWidth of 95 give 190.
			nTmpBarWidth = barcode.getDefWidth() * nBW;
		}

		return nTmpBarWidth;
	}

	/**
	 * バーコード文字列の縮小率を取得する
	 *
	 * @param fontX 文字サイズX
	 * @param fontY 文字サイズY
	 * @param nMode 文字出力形態 0:なし
	 * @param nFontID 文字ID
	 * @param strBuffer データ文字列
	 * @return 縮小率SX,SYの値が設定される
	 */
	public int[] getCharWH(int fontX, int fontY, int nMode, int nFontID, String strBuffer) {
		int[] zFactor = new int[] { 0, 0 };

		// Both factors are 1 for any nonzero text mode and 0 otherwise; the font and data
		// arguments do not affect the result.
		if (nMode != 0) {
			zFactor[1] = 1;
			zFactor[0] = 1;
		}
		return zFactor;
	}

	/**
	 * 受け取った情報よりバーコードデータを生成する<br>
	 * バーコードの情報は構造体に設定される
	 *
	 * @param barcodeData バーコードデータ(10桁または11桁の数字)
	 * @param magnification バーコードの描画領域の幅
	 * @param originalDataLength バーコードの描画領域の高さ
	 * @param barcode 生成したデータの設定先
	 * @param nMode 動作モード
	 * @param fontX 文字サイズX
	 * @param fontY 文字サイズY
	 * @param strFont フォント名称
	 * @param fAGLoadMode AGLoad仕上げ指示
	 * @param nDirection 回転(0:回転無し それ以外:回転有り)
	 * @return 0:正常 それ以外:エラー
	 */
	public int getBarcode(String barcodeData, int magnification, int originalDataLength, Barcode barcode, int nMode, int fontX, int fontY, String strFont, boolean fAGLoadMode, int nDirection) {

		// Rejects a non-positive width or height, or a height smaller than the font height.
		if (originalDataLength <= 0 || magnification <= 0 || originalDataLength < fontY) {
			return 1;
		}

		// Option 2 keeps the element size across clear; other options start from a fully cleared
		// Barcode.
		if (getOption() == 2) {
			//追加分
			int[] elementSize = barcode.getElementSize();
			barcode.clear();
			barcode.setElementSize(elementSize);
		} else {
			barcode.clear();
		}

		/*
		 * バーコード形態により使用する位置を異なる
		 */
		barcode.setOrgString(barcodeData);
		barcode.setOrgWidth(magnification);
		barcode.setOrgHeight(originalDataLength);
		barcode.setType(7);
		barcode.setRotation(nDirection == 0 ? 0 : nRotAngle);

		// E.g. number system 0 turns "3600029145" into "03600029145"; a value outside 0 to 9 gives
		// a non-digit that BarCodeUPC_A rejects.
		if(barcodeData.length() == 10) {
			// 数値システムcharをはめ込む
			barcodeData = ((char)(0x30 + nNumberSystem)) + barcodeData;
		}

		ByteArrayOutputStream grBMap = new ByteArrayOutputStream( 60 );
		int[] pCheckCode = new int[1];
		int nFontSize = 0;

		// ROMデータ作成・コードチェック／チェックコード作成
		int rc =  0;
		// An encoding error returns at once, before any sizing.
		if( (rc = BarCodeUPC_A( barcodeData, grBMap, pCheckCode )) != 0) {
			return rc;
		}

		// 展開データの要素数
		int nBMapSize = 59;
		// The stored string is the 11 digits plus the check character, 12 characters in all.
		barcode.setString(barcodeData + ((char)pCheckCode[0]));
		barcode.setCheckCode(pCheckCode[0]);

		if(fontX > 0) {
			nFontSize = getFontWidth(fontX, fontY, strFont, barcodeData, 1);
			// The font width is widened by half, e.g. 20 becomes 30, and is passed on as the
			// margin before the bars.
			nFontSize += nFontSize/2;
		}

		switch (getOption()) {
			case 1 :
				//JST
				rc = adjustSizeJANEx(grBMap, nBMapSize, magnification, barcode, nMode);
				break;
			case 2 :
				//CT(BaseDLL)
				rc = adjustSizeEx2(grBMap, nBMapSize, magnification, barcode);
				break;
			default :
				//Loader,CT
				rc = adjustSizeJAN(grBMap, nBMapSize, magnification, barcode, nMode);
		}
		if(rc != 0) {
			try {
				grBMap.close();
			}
			catch(Exception e) {}
			return rc;
		}

		if(nMode != 0) {	// OriginalHeightに実寸が入っているので1とする
			originalDataLength = 1;
		}

		// Rectangles and text are built only for non-ROM modes or when AGLoad finishing is
		// requested.
		if(nMode != 0 || fAGLoadMode == true) {
			//ROM以外の場合 or AGLoad仕上げ指示時
			rc = CreateImgData(nMode,nFontSize, barcode.getWidth(), originalDataLength,
					grBMap.toByteArray(),nBMapSize,barcode.getString(),fontX,fontY,strFont,nDirection,barcode);
		}
		try {
			grBMap.close();
		}
		catch(Exception e) {}

		return rc;
	}

	/**
	 * UPC_A スタートキャラクタ、チェックコード、エンドキャラクタを付加<br>
	 *
	 * @param originalData バーコードデータ
	 * @param grBMap バーコードデータ格納先
	 * @param pCheckCode チェックコードの格納先
	 * @return 0:正常 それ以外:エラー
	 */
	private int BarCodeUPC_A(String originalData, ByteArrayOutputStream grBMap, int[] pCheckCode) {
		// Requires exactly 11 ASCII digits; anything else returns 1 before anything is written.
		if (originalData.length() != 11) {
			// バーコードデータ長が異常である
			return 1;
		}
		//数値チェック
		for (int pos = 0; pos < 11; pos++) {
			char c = originalData.charAt(pos);
			if ((c > 0x39) || (c < 0x30))
				return 1;
		}

		int nCheckDegit = 0;
		int pos = 0;

		// スタータキャラクタ設定
		setLRGuard(grBMap);

		//  左半分セット
		for (int i = 0; i < 6; i++) {

			// Each digit writes four table entries, starting at index digit*4.
			int nIndex = originalData.charAt(pos++) - 0x30;
			grBMap.write(aUpcOddData, nIndex * 4 , 4);

			// Digits at even positions of the data get weight 3 and those at odd positions weight
			// 1; the right loop restarts i at 0 at position 6, which keeps the alternation.
			if ((i & 1) != 0) {
				nCheckDegit += nIndex;
			} else {
				nCheckDegit += (nIndex * 3); //重み付けをする
			}
		}

		// センターキャラクタ設定
		setCGuard(grBMap);

		//  右半分セット
		for (int i = 0; i < 5; i++) {
			int nIndex = originalData.charAt(pos++) - 0x30;
			grBMap.write(aUpcEvenAData, nIndex * 4, 4 );

			if ((i & 1) != 0) {
				nCheckDegit += nIndex;
			} else {
				nCheckDegit += (nIndex * 3); //重み付けをする
			}
		}

		//  チェックデジット作成
		nCheckDegit = nCheckDegit % 10;
		// The check digit is what brings the sum up to a multiple of 10, e.g. "03600029145" sums
		// to 58, 58 % 10 = 8, so the check digit is 2.
		if (nCheckDegit != 0) {
			nCheckDegit = (10 - nCheckDegit);
		}

		// Stored as its ASCII character, e.g. 2 becomes '2'.
		pCheckCode[0] = nCheckDegit + 0x30;

		// The check digit fills the sixth right-hand slot, using the same right-side table.
		grBMap.write(aUpcEvenAData ,nCheckDegit * 4,4 );

		// エンドキャラクタ設定
		setLRGuard(grBMap);

		return 0;
	}

	/**
	 * バーコードデータのLRガードデバイスを設定する
	 *
	 * @param grBMap　バーコードデータ格納先(内部データ)
	 */
	private void setLRGuard(ByteArrayOutputStream grBMap) {
		// Three elements, bar, space and bar, so the bars fall on even indices; the end guard
		// reuses this method.
		grBMap.write(P_BAR1);
		grBMap.write(P_SPC1);
		grBMap.write(P_BAR1);
	}

	/**
	 * バーコードデータのセンターガードデバイスを設定する
	 *
	 * @param grBMap　バーコードデータ格納先(内部データ)
	 */
	private void setCGuard(ByteArrayOutputStream grBMap) {
		// The center guard has five elements starting with a space, so it occupies indices 27 to
		// 31 and the right digits start at even index 32.
		grBMap.write(P_SPC1);
		grBMap.write(P_BAR1);
		grBMap.write(P_SPC1);
		grBMap.write(P_BAR1);
		grBMap.write(P_SPC1);
	}

	/**
	 * 生成したバーコードデータより出力形態に合わせたイメージデータを作成する<br>
	 * 作成したデータはBarcodeオブジェクトに設定される
	 *
	 * @param nMode　出力形態
	 * @param nFontSize 文字幅
	 * @param nBCWidth バーコードの幅
	 * @param nBCHeight バーコードの高さ
	 * @param grBMap バーコードデータ
	 * @param nBMapMax バーコードデータの要素数
	 * @param rcString バーコードデータ(ASCIIコード)
	 * @param fontX 文字サイズX
	 * @param fontY 文字サイズY
	 * @param strFont フォント名称
	 * @param nDirection 回転
	 * @param barcode 設定先
	 * @return 0:正常
	 */
	private int CreateImgData(int nMode, int nFontSize, int nBCWidth, int nBCHeight, byte[] grBMap, int nBMapMax, String rcString, int fontX, int fontY, String strFont, int nDirection, Barcode barcode) {
		int nLen = rcString.length();
		int nTmpFontSizeLeft = 0;
		int nTmpFontSizeRight = 0;
		int nTmpOffset = 0;
		int nResult = 0;
		int nRotState = 0;
		// With both font sizes set, the font size is recomputed from the pattern, and the barcode
		// width grows by two font margins.
		if (fontX > 0 && fontY > 0) {
			int w = rcString.length();
			int nTmpFontSizeCenter = getPatWidth(grBMap, 3, 20);
			int nTmpFontSizeRight2 = getPatWidth(grBMap, 28, 20);
			// The font height and width both become a fifth of the smaller getPatWidth result,
			// minus 1, e.g. 100 gives 19.
			if (nTmpFontSizeCenter < nTmpFontSizeRight2) {
				nTmpFontSizeLeft = nTmpFontSizeRight = nTmpFontSizeCenter / 5 - 1;
			} else {
				nTmpFontSizeLeft = nTmpFontSizeRight = nTmpFontSizeRight2 / 5 - 1;
			}
			if (nTmpFontSizeCenter < nTmpFontSizeRight2) {
				fontX = fontY = nTmpFontSizeCenter / 5 - 1;
			} else {
				fontX = fontY = nTmpFontSizeRight2 / 5 - 1;
			}
			nTmpOffset = (nTmpFontSizeLeft - fontX) / 2;
			nFontSize = getFontWidth(fontX, fontY, strFont, rcString, 1);
			nFontSize += nFontSize / 2;
			// The width gains the font size once on each side, e.g. bars of 200 with font size 30
			// give 260.
			nBCWidth += nFontSize * 2;
		}
		// Rotated output swaps bitmap width and height, and DrawBarImage relies on these values.
		if (nDirection == 0) {
			nBitmapWidth = nBCWidth;
			nBitmapHeight = nBCHeight;
		} else {
			nBitmapWidth = nBCHeight;
			nBitmapHeight = nBCWidth;
		}
		// In ROM mode with a font, the margin becomes 1.5 times the measured text width of the
		// whole string.
		if (fontX > 0 && fontY > 0 && nMode == 0) {
			if (nDirection != 0) {
				// 文字の回転角(1/10度単位)
				nRotState = nRotAngle * 10;
			}
			int nTextWidth = getTextExtent(fontX, fontY, strFont, nDirection, rcString, 1)[0];
			nFontSize = nTextWidth + nTextWidth / 2;
		}
		// バー本体
		DrawBarImage(grBMap, 0, nBMapMax, nFontSize, 0, nBCHeight - fontY, nDirection, barcode);
		if (fontX > 0 && fontY > 0 && nMode == 0) {
			if (nDirection == 0) {
				// The first digit sits in the left margin at x 0; the rotated cases place it along
				// the bitmap height instead.
				barcode.addText(rcString.charAt(0), 0, nBCHeight - fontY, fontX, fontY, nRotState);
			} else if (nRotAngle == 90) {
				barcode.addText(rcString.charAt(0), nBCHeight - fontY, nBitmapHeight - 1, fontX, fontY, nRotState);
			} else if (nRotAngle == 270) {
				barcode.addText(rcString.charAt(0), fontY, 0, fontX, fontY, nRotState);
			}
			// Digits 1 to 5 share the 20 elements from index 7, each centered in one fifth of
			// their width, after the first 7 elements and the margin.
			int nOffset = getPatWidth(grBMap, 0, 7);
			int nWW = getPatWidth(grBMap, 7, 20);
			int nSizeZ = 0;
			for (int i = 0; i < 5; i++) {
				int[] pwh = new int[2];
				String str = null;
				str = rcString.substring(1 + i);
				pwh = getTextExtent(fontX, fontY, strFont, nDirection, str, 1);
				int nPos = i == 0 ? 0 : i * nWW / 5;
				// E.g. nWW 100, text width 12, offset 20 and margin 30 place digit i=1 at 20 +
				// (20-12)/2 + 20 + 30 = 74.
				nSizeZ = nPos + (nWW / 5 - pwh[0]) / 2 + nOffset + nFontSize;
				if (nDirection == 0) {
					barcode.addText(rcString.charAt(1 + i), nSizeZ, nBCHeight - fontY, fontX, fontY, nRotState);
				} else if (nRotAngle == 90) {
					// At 90 degrees the same offset is measured from the bitmap's far edge.
					barcode.addText(rcString.charAt(1 + i), nBCHeight - fontY, (nBitmapHeight - 1) - nSizeZ, fontX, fontY, nRotState);
				} else if (nRotAngle == 270) {
					barcode.addText(rcString.charAt(1 + i), fontY, nSizeZ, fontX, fontY, nRotState);
				}
			}
			// Digits 6 to 10 are placed the same way over the 20 elements starting at index 32.
			nOffset = getPatWidth(grBMap, 0, 32);
			nWW = getPatWidth(grBMap, 32, 20);
			for (int i = 0; i < 5; i++) {
				int[] pwh = new int[2];
				String str = null;
				str = rcString.substring(6 + i);
				pwh = getTextExtent(fontX, fontY, strFont, nDirection, str, 1);
				int nPos = i == 0 ? 0 : i * nWW / 5;
				nSizeZ = nPos + (nWW / 5 - pwh[0]) / 2 + nOffset + nFontSize;
				if (nDirection == 0) {
					barcode.addText(rcString.charAt(6 + i), nSizeZ, nBCHeight - fontY, fontX, fontY, nRotState);
				} else if (nRotAngle == 90) {
					barcode.addText(rcString.charAt(6 + i), nBCHeight - fontY, (nBitmapHeight - 1) - nSizeZ, fontX, fontY, nRotState);
				} else if (nRotAngle == 270) {
					barcode.addText(rcString.charAt(6 + i), fontY, nSizeZ, fontX, fontY, nRotState);
				}
			}
			int nFontWidth = getTextExtent(fontX, fontY, strFont, nDirection, rcString, 1)[0];
			// The check digit is placed past all 59 elements plus half a text width, to the right
			// of the bars.
			nSizeZ = getPatWidth(grBMap, 0, 59) + (nFontWidth / 2);
			if (nDirection == 0) {
				barcode.addText(rcString.charAt(11), nFontSize + nSizeZ, nBCHeight - fontY, fontX, fontY, nRotState);
			} else if (nRotAngle == 90) {
				barcode.addText(rcString.charAt(11), nBCHeight - fontY, (nBitmapHeight - 1) - (nFontSize + nSizeZ), fontX, fontY, nRotState);
			} else if (nRotAngle == 270) {
				barcode.addText(rcString.charAt(11), fontY, nFontSize + nSizeZ, fontX, fontY, nRotState);
			}
			// ガードバーを文字の領域まで伸ばす
			DrawBarImage(grBMap, 0, 7, nFontSize, nBCHeight - fontY, nBCHeight - (fontY / 2), nDirection, barcode);
			DrawBarImage(grBMap, 27, 5, nFontSize, nBCHeight - fontY, nBCHeight - (fontY / 2), nDirection, barcode);
			DrawBarImage(grBMap, 52, 7, nFontSize, nBCHeight - fontY, nBCHeight - (fontY / 2), nDirection, barcode);
		}
		// 長さをセットする
		if (nDirection == 0) {
			barcode.setWidth(nBitmapWidth);
			barcode.setHeight(nBitmapHeight);
		} else {
			barcode.setWidth(nBitmapWidth);
			barcode.setHeight(nBitmapHeight);
		}

		return nResult;
	}

	/**
	 * バーコードデータより画像描画領域を抜き取り、座標値を現在のバーコードに合わせ加算しながら格納する<br>
	 *
	 * @param grBMap バーコードデータ
	 * @param nStartP 開始位置
	 * @param nLoopC ループ回数
	 * @param nFontWidth 文字縮小率
	 * @param nStartAxis 上段描画開始位置
	 * @param nEndAxis 上段描画終了位置
	 * @param nDirection 回転
	 * @param barcode 格納先
	 */
	private void DrawBarImage(byte[] grBMap, int nStartP, int nLoopC, int nFontWidth, int nStartAxis, int nEndAxis, int nDirection, Barcode barcode) {

		if (nDirection == 0) {
			// Drawing starts after the widths of the earlier elements plus the margin;
			// even-indexed elements become rectangles and odd ones only advance x, e.g. widths
			// 1,1,1 from index 0 with margin 30 give bars at 30-31 and 32-33.
			int x = getPatWidth(grBMap, 0, nStartP) + nFontWidth;
			int y0 = nStartAxis;
			int y1 = nEndAxis;
			for (int i = nStartP; i < nStartP + nLoopC; i++) {

				// Masking with 0xFF reads each element as a width from 0 to 255.
				int nRWidth = ((grBMap[i] & 0xFF));

				int x1 = x + nRWidth; // 最後のデータ
				if ((i & 1) == 0) {
					barcode.addRect(x, y0, x1, y1);
				}
				x += nRWidth;
			}
		} else {
			// At 90 degrees the bars are laid out from nBitmapHeight downward, so y decreases by
			// each width.
			if (nRotAngle == 90) {
				int y = nBitmapHeight - (getPatWidth(grBMap, 0, nStartP) + nFontWidth);
				int x0 = nStartAxis;
				int x1 = nEndAxis;
				for (int i = nStartP; i < nStartP + nLoopC; i++) {

					int nRWidth = ((grBMap[i] & 0xFF));

					int y0 = y - nRWidth; // 最後のデータ
					if ((i & 1) == 0) {
						barcode.addRect(x0, y0, x1, y);
					}
					y -= nRWidth;
				}
			} else if (nRotAngle == 270) {
				// At 270 degrees the running position becomes the second coordinate, and the bar
				// span is mirrored against nBitmapWidth.
				int x = getPatWidth(grBMap, 0, nStartP) + nFontWidth;
				int y0 = nBitmapWidth - nEndAxis;
				int y1 = nBitmapWidth - nStartAxis;
				for (int i = nStartP; i < nStartP + nLoopC; i++) {

					int nRWidth = ((grBMap[i] & 0xFF));

					int x1 = x + nRWidth; // 最後のデータ
					if ((i & 1) == 0) {
						barcode.addRect(y0, x, y1, x1);
					}
					x += nRWidth;
				}
			}
		}
	}

	/**
	 * バーコードオプション処理(ROBIN2用)<br>
	 *
	 * <p>チェックバーコード呼び出しとして実行される</p>
	 *
	 * @param barcode バーコードデータ
	 * @return 0:正常 8:幅が狭い
	 */
	public int checkBarcode(Barcode barcode) {
		int nRet = 0;
		// Option 2 always passes; otherwise the width, or the height when rotated, must be at
		// least twice defWidth, e.g. a defWidth of 95 needs 190.
		if ( getOption() != 2 ) {
			if( barcode.getRotation() == 0 ) {
				// 横
				if( barcode.getWidth() < barcode.getDefWidth() * 2 ) {
					// 幅が狭い
					nRet = 8;
				}
			}
			else {
				// 縦
				if( barcode.getHeight() < barcode.getDefWidth() * 2 ) {
					// 幅が狭い
					nRet = 8;
				}
			}
		}
		return nRet;
	}
}
