/*
 * Wraps a CODE128 encoder for convenience-store payment data. Any leading ">F" is stripped and put
 * back, so every delegated call reaches CODE128 with FNC1 first, and 43-digit input gains a check
 * digit. All sizing, drawing and checking go to the inner instance, with getBarcode forcing the
 * result type to CVS128.
 */
package jp.co.cybelio.barcode;

import jp.co.cybelio.util.FileProperties;

/**
 * コンビニ収納用 (CVS) EAN128 バーコード作成クラス。
 * データは数字で、43桁の場合はチェックデジット (モジュラス10、左から奇数桁の重み3) を付けて44桁にし、
 * FNC1 を先頭に置いた CODE128 (コードセットC) で表します。
 */
public class BarcodeCVS128 extends BarcodeFactory {

	public static final String cvsid = "$Revision: 5.0 $";

	/** CODE128 の作成処理 */
	private final BarcodeCODE128 code128;

	public static BarcodeFactory createInstance(int option, FileProperties property) {
		return new BarcodeCVS128(option, property);
	}

	public BarcodeCVS128(int option, FileProperties property) {
		super(option, property);
		code128 = new BarcodeCODE128(option, property);
	}

	/**
	 * 43桁の数字にチェックデジットを付けます。それ以外はそのまま返します。
	 */
	static String appendCheckDigit(String data) {
		if (data.length() != 43) {
			return data;
		}
		int sum = 0;
		for (int i = 0; i < 43; i++) {
			char c = data.charAt(i);
			// A non-digit returns the data unchanged, so that checkData can report it.
			if (c < '0' || c > '9') {
				return data;
			}
			// Weight 3 goes on indexes 0, 2, 4 and so on, that is the first, third and later odd
			// digits from the left. The check digit raises the weighted sum to a multiple of 10: a
			// sum of 127 gives 3 and a sum of 130 gives 0.
			sum += (c - '0') * ((i % 2 == 0) ? 3 : 1);
		}
		return data + (char) ('0' + (10 - sum % 10) % 10);
	}

	private static String body(String data) {
		return data.startsWith(">F") ? data.substring(2) : data;
	}

	/**
	 * データチェック。43桁ならチェックデジットを付けます。チェックする設定の場合、
	 * 数字以外は 1、44桁でない場合は 6 を返します。
	 */
	public int checkData(StringBuffer sb, int maxLen) {
		// sb is rewritten with the stripped and possibly extended data even when checking is off,
		// so callers see the 44-digit form.
		String data = appendCheckDigit(body(sb.toString()));
		sb.setLength(0);
		sb.append(data);
		if (fCheckBarCode == 0) {
			return 0;
		}
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) < '0' || data.charAt(i) > '9') {
				return 1;
			}
		}
		return data.length() == 44 ? 0 : 6;
	}

	public int adjustWidth(String s, int wid, int rot, int paramlen) {
		return code128.adjustWidth(">F" + body(s), wid, rot, paramlen);
	}

	public int[] getCharWH(int wid, int wsize, int rot, int size, String s) {
		return code128.getCharWH(wid, wsize, rot, size, body(s));
	}

	public int getBarcode(String s, int wid, int hei, Barcode br, int option, int charwid, int charhei,
			String font, boolean haveCharacter, int rot) {
		// The inner instance reads its own nCharWidth and designer flag, so this instance's values
		// are copied to it before delegating.
		code128.setForDesigner(isForDesigner());
		code128.setCharWidth(nCharWidth);
		return code128.getBarcode(">F" + body(s), wid, hei, br, option, charwid, charhei, font,
				haveCharacter, rot, Barcode.kXchCVS128);
	}

	public int checkBarcode(Barcode br) {
		return code128.checkBarcode(br);
	}
}
