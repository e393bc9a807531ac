/*
 * Adds byte 0x80 to the graphic, printable and punctuation checks, and lets isAsciiEx accept
 * 0x00-0x80. The other checks keep SingleByteCharacter's behaviour.
 */
package jp.co.cybelio.character;

/**
 * Cp950（ＭＳデフォルト繁体字）の半角文字を操作するクラス<br>
 */
public class Cp950SingleByteCharacter extends SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	//
	// Ascii各種チェックメソッド
	//
	protected boolean isAsciiEx(byte chdt) {
		int io = chdt & 0xff;
		// Testing against 128 rather than 127 lets the masked value of (byte)0x80 count as ASCII.
		if (io >= 0 && io <= 128)
			return true;
		return false;
	}

	protected boolean isGraphEx(byte chdt) {
		int io = chdt & 0xff;
		if ((io >= 0x21 && io <= 0x7E) || io == 0x80)
			return true;
		return false;
	}

	protected boolean isPrintEx(byte chdt) {
		int io = chdt & 0xff;
		if ((io >= 0x20 && io <= 0x7E) || io == 0x80)
			return true;
		return false;
	}

	protected boolean isPunctEx(byte chdt) {
		int io = chdt & 0xff;
		if ((io >= 0x21 && io <= 0x2F) || (io >= 0x3A && io <= 0x40)
			|| (io >= 0x5B && io <= 0x60) || (io >= 0x7B && io <= 0x7E)
			|| io == 0x80)
			return true;
		return false;
	}
}
