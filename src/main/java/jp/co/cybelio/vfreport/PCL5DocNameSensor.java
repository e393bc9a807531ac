/*
 * Fetches the document name from the spooler and rewrites it so that each character is Latin or in
 * the U+FF60 to U+FF9F halfwidth range, turning every other character into '?'.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * 文書名を半角文字のみの文字列にして返す。
 */
class PCL5DocNameSensor {
	private VfrSpooler fOut;

	public PCL5DocNameSensor(VfrSpooler out) { fOut = out; }

	/**
	 * 入力文字列をUnicodeBlock.BASIC_LATIN、UnicodeBlock.LATIN_1_SUPPLEMENT、
	 * UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMSのいずれかである文字のみの
	 * 文字列にして返します。ただし、HALFWIDTH_AND_FULLWIDTH_FORMSのうち含めるのは、
	 * Unicodeが65376から65439までの文字（半角カナ）のみです。
	 */
	private String getHanStr(String str){
		// Encodes to ISO-8859-1 and decodes with the platform default charset, so any character
		// ISO-8859-1 cannot encode has already become '?' before the block check runs.
		try {
			 // とりあえずISO8859-1にする。
			str = new String(str.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			// 元の形で使う。
			str = new String(str.getBytes());
		}
		// 各文字に対して上記のBlockの文字のみを許可するようにする。
		int length = str.length();
		StringBuffer buffer = new StringBuffer(length);
		for (int i=0; i<length; i++) {
			char ble = str.charAt(i);
			boolean sw = false;
			if (Character.UnicodeBlock.of(ble) == Character.UnicodeBlock.BASIC_LATIN) {
				sw = true;
			} else if (Character.UnicodeBlock.of(ble) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT) {
				sw = true;
			} else if (Character.UnicodeBlock.of(ble) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				// Only U+FF60 to U+FF9F pass from this block, so a fullwidth letter such as U+FF21
				// is replaced with '?'.
				if (ble >= '\uff60' && ble < '\uffa0') {
					sw = true;
				}
			}
			if (sw) {
				buffer.append(ble);
			} else { // 該当なしのときは「?」にする。
				buffer.append('?');
			}
		}
		return buffer.toString();
	}

	public String getDocName() {
		return getHanStr(fOut.getDocName());
	}
}
