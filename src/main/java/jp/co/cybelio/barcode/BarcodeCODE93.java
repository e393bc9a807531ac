/*
 * Builds CODE93 symbols by letting ZXing's Code93Writer produce the module pattern. That pattern
 * is run-length coded into the same bar and space element codes that createImgData receives, then
 * passed to one of three inherited size adjustments. Data is checked only for characters above 127
 * and for length, and anything ZXing refuses comes back as error 1 from getBarcode. adjustWidth
 * estimates modules per character, counting characters outside the basic set twice, so the width
 * can follow the actual data.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

import com.google.zxing.oned.Code93Writer;

/**
 * CODE93 バーコード作成クラス。
 * シンボル (スタート、データ、チェックキャラクタ C と K、ストップ、終端バー) は ZXing で作り、
 * フルASCII の文字はシフト文字との組で表します。
 */
public class BarcodeCODE93 extends BarcodeFactory {

	public static final String cvsid = "$Revision: 5.0 $";

	public static BarcodeFactory createInstance(int option, FileProperties property) {
		return new BarcodeCODE93(option, property);
	}

	public BarcodeCODE93(int option, FileProperties property) {
		super(option, property);
	}

	/**
	 * モジュールの列を要素のパターンにします。バー 1-4 モジュールを 0-3、スペース 1-4 モジュールを 4-7 で表します。
	 * @return 要素数。データが不正な場合 -1
	 */
	private static int createElements(String message, ByteArrayOutputStream os) {
		boolean[] modules;
		try {
			// ZXing signals content it cannot encode with IllegalArgumentException, which is
			// mapped to -1.
			modules = new Code93Writer().encode(message);
		} catch (IllegalArgumentException e) {
			return -1;
		}
		int n = 0;
		for (int i = 0; i < modules.length;) {
			int j = i;
			while (j < modules.length && modules[j] == modules[i]) {
				j++;
			}
			// Each run of equal modules becomes one element, with true as a bar. For example,
			// modules true, true, false give 1 (a two-module bar) and then 4 (a one-module space).
			// Runs longer than four are written as four.
			int w = Math.min(j - i, 4) - 1;
			os.write(modules[i] ? w : 4 + w);
			n++;
			i = j;
		}
		return n;
	}

	/**
	 * データチェック。チェックする設定の場合、ASCII 以外は 1、桁数超過は 6 を返します。
	 */
	public int checkData(StringBuffer sb, int maxLen) {
		if (fCheckBarCode == 0) {
			return 0;
		}
		// Only code points above 127 are rejected, and the length limit uses the raw string
		// length.
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) > 127) {
				return 1;
			}
		}
		if (maxLen > 0 && sb.length() > maxLen) {
			return 6;
		}
		return 0;
	}

	/**
	 * 様式の桁数 strLen で設計された幅を、実データのモジュール数に合わせた幅にして返します。
	 */
	public int adjustWidth(String orgStr, int width, int type, int strLen) {
		if (getOption() == 2 || (type == -1 && fBarAdj == 0) || type == 0
				|| strLen <= 0 || strLen == orgStr.length()) {
			return width;
		}
		// 1文字9モジュール (シフト文字との組で表す文字は18)、スタート・チェック2文字・ストップで 9*4+1 モジュール
		int ratio = width / (strLen * 9 + 37);
		return (ratio == 0) ? width : (dataModules(orgStr) + 37) * ratio;
	}

	private static int dataModules(String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			// Characters in the 43-character set take one symbol; all other characters take a
			// shift pair.
			n += ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(s.charAt(i)) >= 0) ? 9 : 18;
		}
		return n;
	}

	public int[] getCharWH(int barWidth, int textW, int k, int nFontSize, String inView) {
		int[] ret = new int[2];
		if (k == 0) {
			return ret;
		}
		if (getOption() == 2) {
			ret[0] = ret[1] = 1;
			return ret;
		}
		// Unlike CODE128, the raw message length is used here, since no markers are stripped.
		if (inView.length() != 0) {
			ret[0] = ret[1] = barWidth / inView.length();
		}
		if (nCharWidth > 0 && nFontSize > 0) {
			ret[0] = ret[1] = barWidth / nFontSize;
		}
		return ret;
	}

	public int getBarcode(String message, int width, int height, Barcode result,
			int mode, int charWidth, int charHeight, String fontName,
			boolean createImg, int rotation) {
		if (width <= 0 || height <= 0 || height < charHeight) {
			return 1;
		}
		if (getOption() == 2) {
			int[] elementSize = result.getElementSize();
			result.clear();
			result.setElementSize(elementSize);
		} else {
			result.clear();
		}
		result.setOrgString(message);
		result.setOrgWidth(width);
		result.setOrgHeight(height);
		result.setType(Barcode.kXchCODE93);
		result.setRotation((rotation == 0) ? 0 : nRotAngle);
		result.setString(message);

		// This is only the initial capacity; the stream grows as needed.
		ByteArrayOutputStream data = new ByteArrayOutputStream(message.length() * 12 + 40);
		int nLen = createElements(message, data);
		// Zero or negative means ZXing rejected the message.
		if (nLen <= 0) {
			return 1;
		}
		int error;
		switch (getOption()) {
		case 2:
			error = adjustSizeEx2(data, nLen, width, result);
			break;
		case 1:
			error = adjustSizeJANEx(data, nLen, width, result, mode);
			break;
		default:
			error = adjustSizeJAN(data, nLen, width, result, mode);
			break;
		}
		if (error != 0) {
			return error;
		}
		if (mode != 0) {
			height = 1;
		}
		if (mode == 0 && !createImg) {
			return 0;
		}
		createImgData(mode, result.getWidth(), height, data.toByteArray(), nLen, message,
				charWidth, charHeight, rotation, result);
		return 0;
	}

	/**
	 * 作成したバーコードのモジュール幅が 2 画素未満の場合 8 を返します。
	 */
	public int checkBarcode(Barcode barstruct) {
		if (getOption() != 2 && barstruct.getNarrowSize() < 2) {
			return 8;
		}
		return 0;
	}
}
